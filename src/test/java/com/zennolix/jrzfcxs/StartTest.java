/*
 * Drives the app's first launch under Robolectric with native graphics. launch() calls backend()
 * and then starts the splash from the launch intent the package manager resolves for this package.
 * Each test then reads back the dialog or the next activity that follows. start() draws the splash
 * window and the latest dialog's window into one bitmap, writes it to target/start.png, and checks
 * that the user agreement dialog is showing. The other tests cover three paths: agreeing and then
 * creating a digit password, mismatched password entries, and refusing followed by a later run
 * that skips the dialog.
 */
package com.zennolix.jrzfcxs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.leon.base.dialog.UserAgreeDialog;
import com.zennolix.jrzfcxs.activity.AddPwdDigitActivity;
import com.zennolix.jrzfcxs.activity.HomeActivity;
import com.zennolix.jrzfcxs.activity.SplashActivity;
import com.zennolix.jrzfcxs.utils.PasswordUtils;
import com.zennolix.jrzfcxs.widget.DigitLockView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start as Android runs it: the launcher intent on the splash, the backend stand-in up, the
 * main looper run. The README's start command runs start(), which prints what is on screen and
 * saves it as target/start.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest extends AppTest {

    /**
     * backend() runs before the activity is built, so it is already up when setup() drives the
     * splash through its startup lifecycle.
     */
    private Activity launch() throws Exception {
        backend();
        Intent launcher = App.app.getPackageManager().getLaunchIntentForPackage(App.app.getPackageName());
        return Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
    }

    @Test
    public void start() throws Exception {
        // The splash is built from the resolved launcher intent, the same way a tap on the
        // launcher icon would start it.
        Activity splash = launch();
        // The condition is already true, so the call only gives queued main-looper work a pass and
        // lets the dialog appear before it is read.
        waitFor(() -> true);
        Dialog dialog = ShadowDialog.getLatestDialog();
        System.out.println("On screen: " + splash.getClass().getSimpleName()
                + (dialog != null && dialog.isShowing() ? " with " + dialog.getClass().getSimpleName() : ""));
        // The decor view's laid-out width and height set the bitmap's size, and ARGB_8888 keeps
        // full colour and alpha for the PNG.
        View screen = splash.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        screen.draw(canvas);
        // A dialog draws in its own window, so its decor view is painted separately onto the same
        // canvas, over the splash.
        View box = dialog.getWindow().getDecorView();
        // This centres the box. For example, a 1080x1920 screen and a 900x600 box give an offset
        // of (90, 660).
        canvas.translate((screen.getWidth() - box.getWidth()) / 2f, (screen.getHeight() - box.getHeight()) / 2f);
        box.draw(canvas);
        // A false result from mkdirs(), such as when target already exists, is ignored, and the
        // stream then creates or overwrites start.png.
        new File("target").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            // PNG is lossless, so the quality argument of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        assertTrue(dialog instanceof UserAgreeDialog && dialog.isShowing());
    }

    @Test
    public void agreeingLeadsToPasswordCreationThenHome() throws Exception {
        Activity splash = launch();
        // The click goes to the agree button inside the dialog the splash just showed, and the
        // agreement must be stored before the splash moves on.
        ShadowDialog.getLatestDialog().findViewById(R.id.agree_btn).performClick();
        assertTrue(sp().getUserAgree());
        // The next activity may be started only after queued work runs, so the test waits until
        // one is recorded before reading it.
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        assertEquals(AddPwdDigitActivity.class, next(splash));
        assertTrue(splash.isFinishing());

        Activity add = Robolectric.buildActivity(AddPwdDigitActivity.class).setup().get();
        DigitLockView pad = add.findViewById(R.id.digit_lock_view);
        // Two equal entries confirm the code, and only then does the activity start Home and store
        // digit mode with that code.
        type(pad, "1234");
        type(pad, "1234");
        assertEquals(HomeActivity.class, next(add));
        assertEquals(PasswordUtils.MODEL_DIGIT, PasswordUtils.getInstance().getPasswordModel());
        assertEquals("1234", PasswordUtils.getInstance().getDigitPassword());
    }

    @Test
    public void twoDifferentEntriesAreRefused() {
        Activity add = Robolectric.buildActivity(AddPwdDigitActivity.class).setup().get();
        DigitLockView pad = add.findViewById(R.id.digit_lock_view);
        type(pad, "1234");
        type(pad, "4321");
        // A mismatch starts nothing and leaves the password model at MODEL_NONE.
        assertNull(shadowOf(add).getNextStartedActivity());
        assertEquals(PasswordUtils.MODEL_NONE, PasswordUtils.getInstance().getPasswordModel());
        // It starts over: the same entry twice is then taken.
        type(pad, "5555");
        // The second "5555" entry matches the first, so this pair is accepted after the refused
        // one.
        type(pad, "5555");
        assertEquals("5555", PasswordUtils.getInstance().getDigitPassword());
    }

    @Test
    public void refusingClosesAndLaterRunsSkipTheDialog() throws Exception {
        Activity splash = launch();
        ShadowDialog.getLatestDialog().findViewById(R.id.refuse_btn).performClick();
        assertTrue(splash.isFinishing());
        assertFalse(sp().getUserAgree());

        // These two settings set up the later run, in which the user has already agreed and a
        // digit password exists.
        sp().setUserAgree(true);
        PasswordUtils.getInstance().setPasswordModel(PasswordUtils.MODEL_DIGIT);
        // This build passes no launcher intent, unlike launch(). The check that follows passes
        // when there is no dialog, when the latest dialog is closed, or when the latest dialog is
        // another type, because the refused run's dialog can still be the latest one recorded.
        Activity again = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertFalse(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog() instanceof UserAgreeDialog);
        waitFor(() -> shadowOf(again).peekNextStartedActivity() != null);
        assertEquals(HomeActivity.class, next(again));
    }
}
