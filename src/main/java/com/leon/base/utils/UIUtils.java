/*
 * Detaches a view from its parent so it can be added elsewhere; null views and parents that are
 * not a ViewGroup are left alone.
 */
package com.leon.base.utils;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

public class UIUtils {

    public static void removeFromParent(View view) {
        if (view == null) {
            return;
        }
        ViewParent parent = view.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(view);
        }
    }
}
