/*
 * Connects a PrivacySettingActivity to its layout. The constructor finds the two check icons and
 * stores them into the activity's fields. It also sends clicks on five views (back, gesture,
 * digit, edit password, permission) to the matching activity methods through debouncing listeners.
 * unbind nulls the fields and detaches every listener, and it may run only once.
 */
package com.zennolix.jrzfcxs.activity;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zennolix.jrzfcxs.R;

public class PrivacySettingActivity_ViewBinding implements Unbinder {
    private PrivacySettingActivity target;

    /**
     * The clicked views are kept only so unbind can remove their listeners. None of them is
     * exposed to the activity.
     */
    private View backView;
    private View gesturePwdView;
    private View digitPwdView;
    private View editPwdView;
    private View permissionView;

    public PrivacySettingActivity_ViewBinding(PrivacySettingActivity target) {
        // Looks views up under the window's decor view, so the layout must be set before this
        // runs.
        this(target, target.getWindow().getDecorView());
    }

    public PrivacySettingActivity_ViewBinding(final PrivacySettingActivity target, View source) {
        this.target = target;

        // One local is reused for each clickable view. Each view is saved into its own field
        // before the next lookup overwrites the local.
        View view;
        target.digit_select_iv = Utils.findRequiredViewAsType(source, R.id.digit_select_iv, "field 'digit_select_iv'", ImageView.class);
        target.pattern_select_iv = Utils.findRequiredViewAsType(source, R.id.pattern_select_iv, "field 'pattern_select_iv'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.back_iv, "method 'backClick'");
        backView = view;
        // Butter Knife's debouncing listener drops rapid repeated clicks, so a double tap calls
        // backClick only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.backClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.gesture_pwd_layout, "method 'gesturePwdClick'");
        gesturePwdView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.gesturePwdClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.digit_pwd_layout, "method 'digitPwdClick'");
        digitPwdView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.digitPwdClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.edit_pwd_layout, "method 'editPwdClick'");
        editPwdView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.editPwdClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.permission_layout, "method 'permissionClick'");
        permissionView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.permissionClick();
            }
        });
    }

    @Override
    public void unbind() {
        PrivacySettingActivity target = this.target;
        // A second unbind throws because target was nulled on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.digit_select_iv = null;
        target.pattern_select_iv = null;

        // Removing the listeners drops the anonymous classes that capture the activity, so the
        // views no longer reference it.
        backView.setOnClickListener(null);
        backView = null;
        gesturePwdView.setOnClickListener(null);
        gesturePwdView = null;
        digitPwdView.setOnClickListener(null);
        digitPwdView = null;
        editPwdView.setOnClickListener(null);
        editPwdView = null;
        permissionView.setOnClickListener(null);
        permissionView = null;
    }
}
