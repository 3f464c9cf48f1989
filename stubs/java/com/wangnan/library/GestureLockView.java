// Stand-in for the com.wangnan.library gesture lock view (no registry serves the library): a small
// working 3x3 pattern view written from this project's callers; not the real library.
package com.wangnan.library;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.wangnan.library.listener.OnGestureLockListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Nine points in a 3x3 grid, indexed 0-8 row by row. Touching a point starts a gesture, moving
 * over further points adds each of them once, and lifting reports the touched indexes as a string
 * (e.g. "0124"). The pattern is then cleared, unless showErrorStatus keeps it on screen in red.
 */
public class GestureLockView extends View {

    private static final int COLOR_NORMAL = Color.parseColor("#1a7ad9");
    private static final int COLOR_IDLE = Color.parseColor("#a2a2a2");
    private static final int COLOR_ERROR = Color.parseColor("#fd2624");

    private final float[] pointX = new float[9];
    private final float[] pointY = new float[9];
    private float pointRadius;
    private float hitRadius;

    private final List<Integer> selected = new ArrayList<>();
    private boolean drawing;
    private boolean errorShowing;
    private float touchX;
    private float touchY;

    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private OnGestureLockListener listener;

    private final Runnable clearError = new Runnable() {
        @Override
        public void run() {
            errorShowing = false;
            selected.clear();
            invalidate();
        }
    };

    public GestureLockView(Context context) {
        this(context, null);
    }

    public GestureLockView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GestureLockView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        linePaint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
    }

    public void setGestureLockListener(OnGestureLockListener listener) {
        this.listener = listener;
    }

    /**
     * Draws the last pattern in red for millis ms, then clears it.
     */
    public void showErrorStatus(long millis) {
        removeCallbacks(clearError);
        errorShowing = true;
        invalidate();
        postDelayed(clearError, millis);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        float side = Math.min(w - getPaddingLeft() - getPaddingRight(), h - getPaddingTop() - getPaddingBottom());
        float cell = side / 3f;
        float left = getPaddingLeft() + (w - getPaddingLeft() - getPaddingRight() - side) / 2f;
        float top = getPaddingTop() + (h - getPaddingTop() - getPaddingBottom() - side) / 2f;
        for (int i = 0; i < 9; i++) {
            pointX[i] = left + cell * (i % 3 + 0.5f);
            pointY[i] = top + cell * (i / 3 + 0.5f);
        }
        pointRadius = cell * 0.12f;
        hitRadius = cell * 0.35f;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        touchX = event.getX();
        touchY = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A new touch ends a pending error display at once.
                removeCallbacks(clearError);
                errorShowing = false;
                selected.clear();
                drawing = false;
                addPointAt(touchX, touchY);
                break;
            case MotionEvent.ACTION_MOVE:
                addPointAt(touchX, touchY);
                break;
            case MotionEvent.ACTION_UP:
                addPointAt(touchX, touchY);
                finishGesture();
                break;
            case MotionEvent.ACTION_CANCEL:
                drawing = false;
                selected.clear();
                break;
        }
        invalidate();
        return true;
    }

    private void addPointAt(float x, float y) {
        for (int i = 0; i < 9; i++) {
            if (selected.contains(i)) {
                continue;
            }
            float dx = x - pointX[i];
            float dy = y - pointY[i];
            if (dx * dx + dy * dy <= hitRadius * hitRadius) {
                selected.add(i);
                if (!drawing) {
                    drawing = true;
                    if (listener != null) {
                        listener.onStarted();
                    }
                }
                if (listener != null) {
                    listener.onProgress(patternString());
                }
                return;
            }
        }
    }

    private void finishGesture() {
        if (!drawing) {
            return;
        }
        drawing = false;
        String result = patternString();
        if (listener != null) {
            listener.onComplete(result);
        }
        // The listener may have asked for the error display, which keeps the pattern for a while.
        if (!errorShowing) {
            selected.clear();
        }
    }

    private String patternString() {
        StringBuilder builder = new StringBuilder();
        for (int index : selected) {
            builder.append(index);
        }
        return builder.toString();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int color = errorShowing ? COLOR_ERROR : COLOR_NORMAL;

        linePaint.setColor(color);
        for (int i = 1; i < selected.size(); i++) {
            int from = selected.get(i - 1);
            int to = selected.get(i);
            canvas.drawLine(pointX[from], pointY[from], pointX[to], pointY[to], linePaint);
        }
        if (drawing && !selected.isEmpty()) {
            int last = selected.get(selected.size() - 1);
            canvas.drawLine(pointX[last], pointY[last], touchX, touchY, linePaint);
        }

        for (int i = 0; i < 9; i++) {
            boolean on = selected.contains(i);
            circlePaint.setStyle(Paint.Style.FILL);
            circlePaint.setColor(on ? color : COLOR_IDLE);
            canvas.drawCircle(pointX[i], pointY[i], pointRadius, circlePaint);
            if (on) {
                circlePaint.setStyle(Paint.Style.STROKE);
                circlePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
                canvas.drawCircle(pointX[i], pointY[i], hitRadius * 0.8f, circlePaint);
            }
        }
    }
}
