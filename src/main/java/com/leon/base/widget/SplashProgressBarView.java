/*
 * Draws a rounded track and a filled portion whose width follows a 0-to-1 animation begun by
 * start(). Each animation frame stores the fraction in progress and invalidates the view, and
 * onDraw scales the fill width by that fraction.
 */
package com.leon.base.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * A horizontal bar that fills from left to right over DURATION once started.
 */
public class SplashProgressBarView extends View {
    public static final long DURATION = 3000;

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private ValueAnimator animator;
    private float progress;

    public SplashProgressBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        trackPaint.setColor(0xFFE9E9E9);
        progressPaint.setColor(0xFF1A7AD9);
    }

    public void start() {
        // Cancelling any previous animator first keeps two animators from writing progress at
        // once; a stopped bar keeps its last progress.
        stop();
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(DURATION);
        // Linear timing makes progress proportional to time: 1500 ms in, progress is 0.5.
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    public void stop() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float radius = getHeight() / 2f;
        rect.set(0, 0, getWidth(), getHeight());
        canvas.drawRoundRect(rect, radius, radius, trackPaint);
        // A 600 px wide bar at progress 0.25 fills 150 px; the one rect object is reused so onDraw
        // allocates nothing.
        rect.set(0, 0, getWidth() * progress, getHeight());
        canvas.drawRoundRect(rect, radius, radius, progressPaint);
    }
}
