/*
 * Builds in code a vertical layout with a row of PASSWORD_LENGTH dots above a four-row keypad, and
 * keeps the typed digits in a buffer. Each key press goes through onKey, which edits the buffer.
 * On the press that reaches PASSWORD_LENGTH digits, onKey copies the buffer, empties it and passes
 * the copy to the listener. updateDots redraws every dot from the buffer length and the
 * errorShowing flag, so it must run after any change to either. onShowErrorStatus and clearError
 * share that flag and one posted runnable, which a key press can cancel.
 */
package com.zennolix.jrzfcxs.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zennolix.jrzfcxs.listener.OnDigitLockViewListener;

/**
 * A digit keypad under a row of entry dots. Once PASSWORD_LENGTH digits are entered the entry is
 * reported to the listener and cleared. Keys carry their digit as tag ("0"-"9"); the delete key
 * has the tag "delete".
 */
public class DigitLockView extends LinearLayout {

    /**
     * Sizes the dot array and sets the completion threshold; the keypad layout does not depend on
     * it.
     */
    public static final int PASSWORD_LENGTH = 4;
    public static final String TAG_DELETE = "delete";

    private static final int COLOR_NORMAL = Color.parseColor("#1a7ad9");
    private static final int COLOR_ERROR = Color.parseColor("#fd2624");

    private final StringBuilder entry = new StringBuilder();
    private final View[] dots = new View[PASSWORD_LENGTH];
    private OnDigitLockViewListener listener;
    private boolean errorShowing;

    /**
     * A single shared instance, so removeCallbacks can find and cancel a pending run posted by
     * onShowErrorStatus.
     */
    private final Runnable clearError = new Runnable() {
        @Override
        public void run() {
            errorShowing = false;
            updateDots();
        }
    };

    public DigitLockView(Context context) {
        this(context, null);
    }

    public DigitLockView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DigitLockView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        initDots();
        initKeys();
        updateDots();
    }

    public void setOnDigitLockViewListener(OnDigitLockViewListener listener) {
        this.listener = listener;
    }

    /**
     * Shows every dot in red for millis ms, then the empty entry again.
     */
    public void onShowErrorStatus(long millis) {
        // Cancelling first restarts the timer rather than stacking runs. For example, a call with
        // 1000 and a second call 500 ms later with 1000 keep the dots red until 1500 ms, not 1000.
        removeCallbacks(clearError);
        errorShowing = true;
        updateDots();
        postDelayed(clearError, millis);
    }

    private void initDots() {
        LinearLayout dotRow = new LinearLayout(getContext());
        dotRow.setOrientation(HORIZONTAL);
        dotRow.setGravity(Gravity.CENTER);
        // dp rounds to pixels, so at density 2.0 each dot is 28 px square and has 20 px on each
        // side.
        int size = dp(14);
        int margin = dp(10);
        for (int i = 0; i < PASSWORD_LENGTH; i++) {
            View dot = new View(getContext());
            LayoutParams params = new LayoutParams(size, size);
            params.leftMargin = margin;
            params.rightMargin = margin;
            dotRow.addView(dot, params);
            dots[i] = dot;
        }
        LayoutParams rowParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        rowParams.bottomMargin = dp(30);
        addView(dotRow, rowParams);
    }

    private void initKeys() {
        // The null cell becomes an empty spacer, which keeps 0 under 8 and delete under 9.
        String[][] rows = {
                {"1", "2", "3"},
                {"4", "5", "6"},
                {"7", "8", "9"},
                {null, "0", TAG_DELETE}
        };
        int size = dp(68);
        int margin = dp(12);
        for (String[] row : rows) {
            LinearLayout keyRow = new LinearLayout(getContext());
            keyRow.setOrientation(HORIZONTAL);
            for (String key : row) {
                LayoutParams params = new LayoutParams(size, size);
                params.leftMargin = margin;
                params.rightMargin = margin;
                // Half margins above and below make the vertical gap between rows one margin,
                // while keys in a row are two margins apart. For an odd pixel margin, the integer
                // division drops a pixel: 18 px gives 9.
                params.topMargin = margin / 2;
                params.bottomMargin = margin / 2;
                if (key == null) {
                    keyRow.addView(new View(getContext()), params);
                } else {
                    keyRow.addView(createKey(key), params);
                }
            }
            addView(keyRow, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
    }

    private TextView createKey(final String key) {
        TextView keyView = new TextView(getContext());
        keyView.setTag(key);
        keyView.setGravity(Gravity.CENTER);
        keyView.setTextColor(COLOR_NORMAL);
        // The delete key gets no oval outline; only digit keys are drawn as circles.
        if (TAG_DELETE.equals(key)) {
            keyView.setText("删除");
            keyView.setTextSize(16);
        } else {
            keyView.setText(key);
            keyView.setTextSize(26);
            GradientDrawable background = new GradientDrawable();
            background.setShape(GradientDrawable.OVAL);
            background.setStroke(dp(1), COLOR_NORMAL);
            keyView.setBackground(background);
        }
        keyView.setClickable(true);
        keyView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onKey(key);
            }
        });
        return keyView;
    }

    private void onKey(String key) {
        // A key press ends a pending error display at once.
        if (errorShowing) {
            // The flag is cleared here without a redraw, because every path below ends in
            // updateDots.
            removeCallbacks(clearError);
            errorShowing = false;
        }
        if (TAG_DELETE.equals(key)) {
            // Delete on an empty entry changes nothing but still redraws, which drops a red
            // display.
            if (entry.length() > 0) {
                entry.deleteCharAt(entry.length() - 1);
            }
            updateDots();
            return;
        }
        entry.append(key);
        if (entry.length() < PASSWORD_LENGTH) {
            updateDots();
            return;
        }
        // The buffer is emptied before the listener runs. For example, after 1,2,3,4 the listener
        // gets "1234" while the dots already show empty, so the listener may call
        // onShowErrorStatus straight away.
        String password = entry.toString();
        entry.setLength(0);
        updateDots();
        if (listener != null) {
            listener.onComplete(password);
        }
    }

    private void updateDots() {
        for (int i = 0; i < dots.length; i++) {
            // A new drawable is made for each dot on each call. The error state wins over the
            // filled and outlined looks.
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            if (errorShowing) {
                dot.setColor(COLOR_ERROR);
            } else if (i < entry.length()) {
                dot.setColor(COLOR_NORMAL);
            } else {
                dot.setColor(Color.TRANSPARENT);
                dot.setStroke(dp(1), COLOR_NORMAL);
            }
            dots[i].setBackground(dot);
        }
    }

    private int dp(float value) {
        // Adding 0.5 before truncating rounds positive sizes to the nearest pixel: 10 at density
        // 1.75 is 17.5, which becomes 18.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }
}
