/*
 * Wires NotifyDialog's confirm button, found in the window's decor view, to confirmClick through a
 * debouncing listener. unbind detaches that listener again.
 */
package com.zennolix.jrzfcxs.dialog;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zennolix.jrzfcxs.R;

public class NotifyDialog_ViewBinding implements Unbinder {
    private NotifyDialog target;

    private View confirmView;

    public NotifyDialog_ViewBinding(NotifyDialog target) {
        this(target, target.getWindow().getDecorView());
    }

    public NotifyDialog_ViewBinding(final NotifyDialog target, View source) {
        this.target = target;

        View view;
        // Fails with a message naming confirmClick if the layout lacks confirm_btn.
        view = Utils.findRequiredView(source, R.id.confirm_btn, "method 'confirmClick'");
        confirmView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.confirmClick();
            }
        });
    }

    @Override
    public void unbind() {
        // Guards against a second unbind. The dialog has no bound fields to clear, so only the
        // button's listener is detached.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;


        confirmView.setOnClickListener(null);
        confirmView = null;
    }
}
