/*
 * Connects a PDFActivity to its layout. The constructor finds the title text view and the PDF
 * view, stores them into the activity's fields, and sends clicks on the back icon to backClick
 * through a debouncing listener. unbind undoes all of this and can run only once.
 */
package com.zennolix.jrzfcxs.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zennolix.jrzfcxs.R;
import com.zennolix.jrzfcxs.widget.pdfview.PDFView;

public class PDFActivity_ViewBinding implements Unbinder {
    private PDFActivity target;

    private View backView;

    /**
     * Uses the window's decor view as the lookup root, so the content view must already be set or
     * the required lookups fail.
     */
    public PDFActivity_ViewBinding(PDFActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public PDFActivity_ViewBinding(final PDFActivity target, View source) {
        this.target = target;

        View view;
        target.title_tv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'title_tv'", TextView.class);
        target.pdfView = Utils.findRequiredViewAsType(source, R.id.pdf_view, "field 'pdfView'", PDFView.class);
        // The back view is kept in a field only so unbind can detach its listener later.
        view = Utils.findRequiredView(source, R.id.back_iv, "method 'backClick'");
        backView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.backClick();
            }
        });
    }

    @Override
    public void unbind() {
        PDFActivity target = this.target;
        // Clearing target first makes a second unbind call throw rather than repeat the cleanup.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.title_tv = null;
        target.pdfView = null;

        backView.setOnClickListener(null);
        backView = null;
    }
}
