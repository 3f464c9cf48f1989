/*
 * Drives the privacy settings screen under Robolectric with real clicks and touches, then checks
 * which editor each row starts and what the shared PasswordUtils singleton holds afterwards.
 * Before each test, digitPasswordOnly sets digit mode with the password 1234. The helpers draw
 * patterns on a GestureLockView, read the mipmap an ImageView was inflated from, and read the text
 * of the latest toast. Each editor and check screen is built as its own activity from the class
 * the previous screen started. The screens therefore pass results only through PasswordUtils and
 * the preferences reached by sp().
 */
package com.zennolix.jrzfcxs.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.wangnan.library.GestureLockView;
import com.zennolix.jrzfcxs.AppTest;
import com.zennolix.jrzfcxs.R;
import com.zennolix.jrzfcxs.utils.PasswordUtils;
import com.zennolix.jrzfcxs.widget.DigitLockView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * Job 11: the privacy settings screen, its two password editors and the check screens that take
 * the changed password afterwards.
 */
public class PrivacySettingTest extends AppTest {
    /**
     * The singleton every screen writes to; tests read the result of each editor back from it.
     */
    private PasswordUtils pwd;

    @Before
    public void digitPasswordOnly() {
        // Runs before every test, so each one starts in digit mode with 1234. Nothing here sets a
        // gesture password, which is why the first test can expect none before a matching pattern
        // is drawn.
        pwd = PasswordUtils.getInstance();
        pwd.setDigitPassword("1234");
        pwd.setPasswordModel(PasswordUtils.MODEL_DIGIT);
    }

    private static int mark(Activity a, int id) {
        // Compares selection marks by the resource id the drawable was created from, which the
        // Robolectric shadow records, rather than by pixels.
        return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** Draws the pattern through the given point indexes (0-8, row by row) with real touches. */
    private static void draw(GestureLockView v, int... points) {
        // The grid is a centred square whose side is the view's shorter side, split into three
        // cells. Point p sits in column p % 3 and row p / 3, so on a 300 by 600 view point 5 lands
        // at x = 0 + 100 * 2.5 = 250 and y = 150 + 100 * 1.5 = 300.
        float side = Math.min(v.getWidth(), v.getHeight()), cell = side / 3;
        float left = (v.getWidth() - side) / 2, top = (v.getHeight() - side) / 2;
        // Runs points.length + 1 times: DOWN on the first point, MOVE on each later one, then an
        // extra UP on the last. For 0,1,2,5 this gives DOWN 0, MOVE 1, MOVE 2, MOVE 5, UP 5. At
        // least one point is needed, because index length - 1 is read.
        for (int i = 0; i <= points.length; i++) {
            int p = points[Math.min(i, points.length - 1)];
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == points.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, left + cell * (p % 3 + .5f), top + cell * (p / 3 + .5f), 0));
        }
    }

    private static String toastText() {
        View v = ShadowToast.getLatestToast().getView();
        TextView t = v.findViewById(R.id.toast_tv);
        // Uses the custom toast's toast_tv when the view has one, and otherwise the first child of
        // the view taken as a ViewGroup. It fails if no toast has been shown.
        return (t != null ? t : (TextView) ((ViewGroup) v).getChildAt(0)).getText().toString();
    }

    @Test
    public void gestureRowCreatesAGestureThatBecomesTheModelAndDigitSwitchesBack() throws Exception {
        // Kept as a controller so the settings screen can be paused while the editor runs, then
        // resumed so it redraws its marks.
        ActivityController<PrivacySettingActivity> controller = Robolectric.buildActivity(PrivacySettingActivity.class).setup();
        PrivacySettingActivity privacy = controller.get();
        assertEquals(R.mipmap.setting_selected, mark(privacy, R.id.digit_select_iv));
        assertEquals(R.mipmap.setting_unselect, mark(privacy, R.id.pattern_select_iv));

        // Choosing gesture only opens the editor; the model stays digit until a pattern has been
        // confirmed.
        privacy.findViewById(R.id.gesture_pwd_layout).performClick();
        assertEquals(EditPwdGestureActivity.class, next(privacy));
        assertEquals(PasswordUtils.MODEL_DIGIT, pwd.getPasswordModel());

        controller.pause();
        Activity edit = Robolectric.buildActivity(EditPwdGestureActivity.class).setup().get();
        GestureLockView view = edit.findViewById(R.id.gesture_lock_view);
        // Two different patterns give the mismatch toast, store no gesture and leave the editor
        // open for another try.
        draw(view, 0, 1, 2, 5);
        draw(view, 0, 1, 2, 4);
        assertEquals("两次密码不一致", toastText());
        assertNull(pwd.getGesturePassword());
        assertFalse(edit.isFinishing());

        // The same pattern drawn twice is stored as its point indexes joined, 0,4,8,5 becoming
        // "0485". It also switches the model to gesture and closes the editor.
        draw(view, 0, 4, 8, 5);
        draw(view, 0, 4, 8, 5);
        assertEquals("0485", pwd.getGesturePassword());
        assertEquals(PasswordUtils.MODEL_GESTURE, pwd.getPasswordModel());
        assertEquals("设置成功", toastText());
        assertTrue(edit.isFinishing());

        // On resume the screen rereads the model, so the selected mark moves to the pattern row.
        controller.resume();
        assertEquals(R.mipmap.setting_unselect, mark(privacy, R.id.digit_select_iv));
        assertEquals(R.mipmap.setting_selected, mark(privacy, R.id.pattern_select_iv));

        // The digit row starts no editor here; it switches the model straight back and swaps the
        // marks at once.
        privacy.findViewById(R.id.digit_pwd_layout).performClick();
        assertNull(next(privacy));
        assertEquals(PasswordUtils.MODEL_DIGIT, pwd.getPasswordModel());
        assertEquals(R.mipmap.setting_selected, mark(privacy, R.id.digit_select_iv));
        assertEquals(R.mipmap.setting_unselect, mark(privacy, R.id.pattern_select_iv));
    }

    @Test
    public void editPasswordChangesWhatTheCheckScreenAccepts() throws Exception {
        PrivacySettingActivity privacy = Robolectric.buildActivity(PrivacySettingActivity.class).setup().get();
        // In digit mode the edit row opens the digit editor.
        privacy.findViewById(R.id.edit_pwd_layout).performClick();
        assertEquals(EditPwdDigitActivity.class, next(privacy));

        Activity edit = Robolectric.buildActivity(EditPwdDigitActivity.class).setup().get();
        DigitLockView pad = edit.findViewById(R.id.digit_lock_view);
        // Mismatched entries keep the old 1234.
        type(pad, "5678");
        type(pad, "8765");
        assertEquals("两次密码不一致", toastText());
        assertEquals("1234", pwd.getDigitPassword());
        // Matching entries save 5678, finish the editor and start nothing after it.
        type(pad, "5678");
        type(pad, "5678");
        assertTrue(edit.isFinishing());
        assertNull(next(edit));
        assertEquals("5678", pwd.getDigitPassword());

        // The check screens read the locked app's package from pkg_name.
        Intent check = new Intent().putExtra("pkg_name", "com.example.locked");
        Activity digit = Robolectric.buildActivity(CheckPwdDigitActivity.class, check).setup().get();
        // The old password no longer opens the check. The new one finishes the screen and sets the
        // check flag in preferences.
        type(digit.findViewById(R.id.digit_lock_view), "1234");
        assertFalse(digit.isFinishing());
        type(digit.findViewById(R.id.digit_lock_view), "5678");
        assertTrue(digit.isFinishing());
        assertTrue(sp().getCheckAppLock());

        // With gesture as the model the row opens the gesture editor, whose pattern the check takes.
        pwd.setGesturePassword("0125");
        pwd.setPasswordModel(PasswordUtils.MODEL_GESTURE);
        privacy.findViewById(R.id.edit_pwd_layout).performClick();
        assertEquals(EditPwdGestureActivity.class, next(privacy));
        Activity editGesture = Robolectric.buildActivity(EditPwdGestureActivity.class).setup().get();
        // The editor stores 6,7,8 over the preset 0125, so the check below rejects a different
        // pattern and accepts only 6,7,8.
        draw(editGesture.findViewById(R.id.gesture_lock_view), 6, 7, 8);
        draw(editGesture.findViewById(R.id.gesture_lock_view), 6, 7, 8);
        Activity gesture = Robolectric.buildActivity(CheckPwdGestureActivity.class, check).setup().get();
        draw(gesture.findViewById(R.id.gesture_lock_view), 0, 1, 2, 5);
        assertFalse(gesture.isFinishing());
        draw(gesture.findViewById(R.id.gesture_lock_view), 6, 7, 8);
        assertTrue(gesture.isFinishing());
    }

    @Test
    public void permissionRowOpensThisAppsSettingsPage() {
        PrivacySettingActivity privacy = Robolectric.buildActivity(PrivacySettingActivity.class).setup().get();
        // The permission row opens the system details page for this app, addressed by a package:
        // URI.
        privacy.findViewById(R.id.permission_layout).performClick();
        Intent intent = shadowOf(privacy).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, intent.getAction());
        assertEquals("package:com.zennolix.jrzfcxs", intent.getDataString());
    }
}
