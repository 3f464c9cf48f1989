/*
 * Connects RecentTaskLockPromptDialog's left and right buttons, found in its window's decor view,
 * to leftBtnClick and rightBtnClick through debouncing listeners. unbind detaches both listeners.
 */
package com.zennolix.jrzfcxs.dialog;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zennolix.jrzfcxs.R;

public class RecentTaskLockPromptDialog_ViewBinding implements Unbinder {
    private RecentTaskLockPromptDialog target;

    private View leftView;
    private View rightView;

    public RecentTaskLockPromptDialog_ViewBinding(RecentTaskLockPromptDialog target) {
        // Searches from the window's decor view, so the content layout must already be in place or
        // the lookups throw.
        this(target, target.getWindow().getDecorView());
    }

    public RecentTaskLockPromptDialog_ViewBinding(final RecentTaskLockPromptDialog target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.left_btn, "method 'leftBtnClick'");
        leftView = view;
        // Because of debouncing, a quick double tap on the left button writes the preference and
        // dismisses only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.leftBtnClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.right_btn, "method 'rightBtnClick'");
        rightView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.rightBtnClick();
            }
        });
    }

    @Override
    public void unbind() {
        // A second unbind throws IllegalStateException rather than touching views that are already
        // cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;


        leftView.setOnClickListener(null);
        leftView = null;
        rightView.setOnClickListener(null);
        rightView = null;
    }
}
