/*
 * Binds PermissionCheckDialog's text view and its cancel and confirm buttons from the window's
 * decor view, failing at once on a missing id. Each button is routed through a debouncing listener
 * to the matching dialog method. unbind nulls the text field and detaches both listeners.
 */
package com.zennolix.jrzfcxs.dialog;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zennolix.jrzfcxs.R;

public class PermissionCheckDialog_ViewBinding implements Unbinder {
    private PermissionCheckDialog target;

    private View cancelView;
    private View confirmView;

    public PermissionCheckDialog_ViewBinding(PermissionCheckDialog target) {
        this(target, target.getWindow().getDecorView());
    }

    public PermissionCheckDialog_ViewBinding(final PermissionCheckDialog target, View source) {
        this.target = target;

        // Once this is set, the dialog's setPermissionContent starts updating the text instead of
        // skipping it.
        target.permission_tv = Utils.findRequiredViewAsType(source, R.id.permission_tv, "field 'permission_tv'", TextView.class);
        View view;
        view = Utils.findRequiredView(source, R.id.cancel_btn, "method 'cancelClick'");
        cancelView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.cancelClick();
            }
        });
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
        PermissionCheckDialog target = this.target;
        // Bindings can be cleared only once; a second call throws IllegalStateException.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clearing this field turns setPermissionContent into a no-op from here on.
        target.permission_tv = null;

        cancelView.setOnClickListener(null);
        cancelView = null;
        confirmView.setOnClickListener(null);
        confirmView = null;
    }
}
