/*
 * Draws a filled circle with a centred label and lets the user move it around its parent by
 * dragging. ACTION_DOWN records the finger's screen position and the view's position. ACTION_MOVE
 * becomes a drag once the finger passes the touch slop, then offsets the view by the finger's
 * travel through moveTo. ACTION_UP reports a click only if no drag began. The down fields and
 * isDragging hold the state of one gesture, and every new ACTION_DOWN resets them.
 */
package com.leon.base.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * A round floating button that the user can drag inside its parent. A tap without a drag reports
 * the button's position in the parent.
 */
public class DragMenuView extends View {
    private static final String TEXT = "去广告";

    public interface OnClickListener {
        void onClick(int x, int y);
    }

    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int touchSlop;
    /**
     * 56 dp in pixels; on a density-3 screen this is 168.
     */
    private final int defaultSize;
    private OnClickListener onClickListener;

    private float downRawX;
    private float downRawY;
    private float downX;
    private float downY;
    private boolean isDragging;

    public DragMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        circlePaint.setColor(0xFFFD2624);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        defaultSize = (int) (56 * getResources().getDisplayMetrics().density);
    }

    public void setOnClickListener(OnClickListener l) {
        onClickListener = l;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An EXACTLY spec wins outright; an AT_MOST limit of 120 against the default of 168 gives
        // 120.
        setMeasuredDimension(resolveSize(defaultSize, widthMeasureSpec), resolveSize(defaultSize, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = Math.min(cx, cy);
        canvas.drawCircle(cx, cy, radius, circlePaint);
        textPaint.setTextSize(radius * 0.5f);
        // Centres the text vertically around cy.
        float baseline = cy - (textPaint.descent() + textPaint.ascent()) / 2f;
        canvas.drawText(TEXT, cx, baseline, textPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates stay stable while the view itself moves under the finger.
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                downX = getX();
                downY = getY();
                isDragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - downRawX;
                float dy = event.getRawY() - downRawY;
                // With a slop of 24, a travel of (10, 20) is 22.4 px and stays a tap, while (20,
                // 20) is 28.3 px and starts a drag that lasts until the next down.
                if (!isDragging && Math.hypot(dx, dy) > touchSlop) {
                    isDragging = true;
                }
                if (isDragging) {
                    moveTo(downX + dx, downY + dy);
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (!isDragging && onClickListener != null) {
                    // Reports the button's top-left position in its parent, not the touch point.
                    onClickListener.onClick((int) getX(), (int) getY());
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Keeps the whole button inside the parent.
     */
    private void moveTo(float x, float y) {
        View parent = (View) getParent();
        // In a parent 1080 wide, a button 168 wide keeps x within 0..912; a parent narrower than
        // the button pins x to 0.
        x = Math.max(0, Math.min(x, parent.getWidth() - getWidth()));
        y = Math.max(0, Math.min(y, parent.getHeight() - getHeight()));
        setX(x);
        setY(y);
    }
}
