/*
 * Wires views from a root view into HomeActivity's fields and attaches debounced click listeners
 * that call appListClck and settingClick. The clickable views are kept here so that unbind, which
 * nulls the activity's fields, can also detach their listeners. A null target marks the binding as
 * cleared, and a second unbind throws.
 */
package com.zennolix.jrzfcxs.activity;

import android.view.View;
import android.widget.FrameLayout;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zennolix.jrzfcxs.R;
import com.leon.base.widget.DragMenuView;

/**
 * Binds HomeActivity's lists, ad places, floating menu and the two click handlers. unbind()
 * reverses this and may run only once.
 */
public class HomeActivity_ViewBinding implements Unbinder {
    private HomeActivity target;

    private View appListCvView;
    private View settingIvView;

    public HomeActivity_ViewBinding(HomeActivity target) {
        // With no root given, the activity's decor view is searched, so the content view must be
        // set before this runs.
        this(target, target.getWindow().getDecorView());
    }

    public HomeActivity_ViewBinding(final HomeActivity target, View source) {
        this.target = target;

        View view;
        // Each required lookup throws an exception naming the quoted description when the id is
        // missing or the view has another type.
        target.unlock_rc = Utils.findRequiredViewAsType(source, R.id.unlock_rc, "field 'unlock_rc'", RecyclerView.class);
        target.locked_rc = Utils.findRequiredViewAsType(source, R.id.locked_rc, "field 'locked_rc'", RecyclerView.class);
        view = Utils.findRequiredView(source, R.id.app_list_cv, "field 'app_list_cv' and method 'appListClck'");
        target.app_list_cv = Utils.castView(view, R.id.app_list_cv, "field 'app_list_cv'", CardView.class);
        appListCvView = view;
        // The debouncing listener drops a click that arrives before the previous one's reset has
        // run, so a fast double tap calls appListClck once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.appListClck();
            }
        });
        target.ad_layout = Utils.findRequiredViewAsType(source, R.id.ad_layout, "field 'ad_layout'", FrameLayout.class);
        target.bottom_ad_layout = Utils.findRequiredViewAsType(source, R.id.bottom_ad_layout, "field 'bottom_ad_layout'", FrameLayout.class);
        target.float_menu = Utils.findRequiredViewAsType(source, R.id.float_menu, "field 'float_menu'", DragMenuView.class);
        // setting_iv has no activity field; the View is held only so unbind can reach it.
        view = Utils.findRequiredView(source, R.id.setting_iv, "method 'settingClick'");
        settingIvView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.settingClick();
            }
        });
    }

    @Override
    public void unbind() {
        HomeActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target first means a repeated unbind hits the check above instead of nulling
        // the fields twice.
        this.target = null;

        target.unlock_rc = null;
        target.locked_rc = null;
        target.app_list_cv = null;
        target.ad_layout = null;
        target.bottom_ad_layout = null;
        target.float_menu = null;

        // The listeners capture target, so they are detached to keep the views from holding the
        // activity after unbind.
        appListCvView.setOnClickListener(null);
        appListCvView = null;
        settingIvView.setOnClickListener(null);
        settingIvView = null;
    }
}
