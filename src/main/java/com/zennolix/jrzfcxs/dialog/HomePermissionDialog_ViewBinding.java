/*
 * Connects HomePermissionDialog's two text fields and two click methods to the views of its
 * window. The constructor finds every view by id and fails at once if one is missing. It then
 * wires each button to its dialog method through a debouncing listener. unbind reverses all of
 * this and can run only once.
 */
package com.zennolix.jrzfcxs.dialog;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zennolix.jrzfcxs.R;

public class HomePermissionDialog_ViewBinding implements Unbinder {
    private HomePermissionDialog target;

    private View confirmView;
    private View cancelView;

    public HomePermissionDialog_ViewBinding(HomePermissionDialog target) {
        // Uses the dialog window's decor view as the root for every lookup, so the content layout
        // must already be in place.
        this(target, target.getWindow().getDecorView());
    }

    public HomePermissionDialog_ViewBinding(final HomePermissionDialog target, View source) {
        this.target = target;

        target.permission_name_tv = Utils.findRequiredViewAsType(source, R.id.permission_name_tv, "field 'permission_name_tv'", TextView.class);
        target.permission_desc_tv = Utils.findRequiredViewAsType(source, R.id.permission_desc_tv, "field 'permission_desc_tv'", TextView.class);
        View view;
        // The button views are kept in fields only so that unbind can detach their listeners.
        view = Utils.findRequiredView(source, R.id.confirm_tv, "method 'confirmClick'");
        confirmView = view;
        // DebouncingOnClickListener ignores taps that arrive in quick succession, so a fast double
        // tap calls confirmClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.confirmClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.cancel_tv, "method 'cancelClick'");
        cancelView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.cancelClick();
            }
        });
    }

    @Override
    public void unbind() {
        HomePermissionDialog target = this.target;
        // A second unbind throws instead of running again on views that are already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.permission_name_tv = null;
        target.permission_desc_tv = null;

        confirmView.setOnClickListener(null);
        confirmView = null;
        cancelView.setOnClickListener(null);
        cancelView = null;
    }
}
