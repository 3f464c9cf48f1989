/*
 * Looks up PermissionGuideDialog's two RecyclerViews in the window's decor view and assigns them,
 * failing if either id is missing. There are no click bindings, so unbind only refuses a second
 * call and nulls the two fields.
 */
package com.zennolix.jrzfcxs.dialog;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zennolix.jrzfcxs.R;

public class PermissionGuideDialog_ViewBinding implements Unbinder {
    private PermissionGuideDialog target;

    public PermissionGuideDialog_ViewBinding(PermissionGuideDialog target) {
        this(target, target.getWindow().getDecorView());
    }

    public PermissionGuideDialog_ViewBinding(PermissionGuideDialog target, View source) {
        this.target = target;

        // Both views must be assigned before the dialog's init configures their layout managers
        // and adapters.
        target.recycler_view = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recycler_view'", RecyclerView.class);
        target.indicator_rv = Utils.findRequiredViewAsType(source, R.id.indicator_rv, "field 'indicator_rv'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        PermissionGuideDialog target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.recycler_view = null;
        target.indicator_rv = null;
    }
}
