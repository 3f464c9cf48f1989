/*
 * Finds the cancel and rate buttons in RateAppDialog's window, failing at once on a missing id.
 * Each button is routed through a debouncing listener to cancelClick or rateAppClick, and unbind
 * detaches both listeners.
 */
package com.zennolix.jrzfcxs.dialog;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zennolix.jrzfcxs.R;

public class RateAppDialog_ViewBinding implements Unbinder {
    private RateAppDialog target;

    private View cancelView;
    private View rateView;

    public RateAppDialog_ViewBinding(RateAppDialog target) {
        this(target, target.getWindow().getDecorView());
    }

    public RateAppDialog_ViewBinding(final RateAppDialog target, View source) {
        this.target = target;

        View view;
        // The lookup message names the target method, so a missing view reports which binding
        // failed.
        view = Utils.findRequiredView(source, R.id.cancel_tv, "method 'cancelClick'");
        cancelView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.cancelClick();
            }
        });
        // The button views are held in fields only so that unbind can remove their listeners.
        view = Utils.findRequiredView(source, R.id.rate_tv, "method 'rateAppClick'");
        rateView = view;
        // Debouncing means a quick double tap on rate calls rateAppClick, and so the listener,
        // only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.rateAppClick();
            }
        });
    }

    @Override
    public void unbind() {
        // A repeat unbind throws. The dialog has no bound fields, so only the two listeners are
        // cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;


        cancelView.setOnClickListener(null);
        cancelView = null;
        rateView.setOnClickListener(null);
        rateView = null;
    }
}
