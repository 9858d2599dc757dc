/*
 * Static helpers for Robolectric tests that drive the app's screens as a user would. They start
 * the launcher activity, send search intents, follow and finish started activities, answer dialogs
 * found by tag, and dispatch taps and long presses. Helpers that trigger UI work end by idling the
 * main looper, so posted work and fragment commits have run before the caller asserts. Subclasses
 * inherit the Robolectric runner from this class.
 */
package com.alvedor.chinese;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.EditText;
import android.widget.TextView;

import java.time.Duration;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Helpers that drive the app's screens as a user would. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    /**
     * With no active network info, the app under test sees itself as offline.
     */
    static void offline() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Launched as the launcher would launch it, with ACTION_MAIN and CATEGORY_LAUNCHER, and taken
     * through create, start and resume.
     */
    static ActivityController<MainActivity> startMain() {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
        idle();
        return c;
    }

    static Intent search(String text) {
        return new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, text);
    }

    /** Enters text on the main screen and opens the characters screen that it starts. */
    static ActivityController<MyCharActivity> enter(ActivityController<MainActivity> main, String text) {
        // Delivered as a new intent to the main screen that is already running, as a repeated
        // search would be.
        main.newIntent(search(text));
        idle();
        return open(main.get());
    }

    /** Starts the activity that `from` asked for last. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> ActivityController<T> open(Activity from) {
        // The intent that from most recently queued. The named class is built with that intent so
        // it sees the same extras, and an unknown class fails the test.
        Intent next = shadowOf(from).getNextStartedActivity();
        try {
            ActivityController<T> c = (ActivityController<T>) Robolectric.buildActivity(
                    (Class<T>) Class.forName(next.getComponent().getClassName()), next).setup();
            idle();
            return c;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Finishes a screen started for a result and hands its result back. */
    static void back(ActivityController<? extends Activity> child, Activity parent) {
        // The child is torn down first. The parent then receives RESULT_OK with empty data for the
        // child's intent, which Robolectric matches to the original request code.
        child.pause().stop().destroy();
        shadowOf(parent).receiveResult(child.getIntent(), Activity.RESULT_OK, new Intent());
        idle();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static View dialogView(FragmentActivity a, String tag, int id) {
        // Idles first so a dialog that was just shown is attached; a tag with no fragment throws
        // NullPointerException.
        idle();
        return ((DialogFragment) a.getSupportFragmentManager().findFragmentByTag(tag)).getDialog().findViewById(id);
    }

    static String alert(FragmentActivity a) {
        return ((TextView) dialogView(a, "fragment_doAlert", com.alvedor.awlib.R.id.lbl_alert_dialog)).getText().toString();
    }

    static void answer(FragmentActivity a, String tag, boolean yes) {
        dialogView(a, tag, yes ? R.id.btn_yes_confirm_dialog : R.id.btn_no_confirm_dialog).performClick();
        idle();
    }

    static void type(FragmentActivity a, String tag, String text) {
        ((EditText) dialogView(a, tag, R.id.txt_edit_dialog)).setText(text);
        dialogView(a, tag, R.id.btn_ok_edit_dialog).performClick();
        idle();
    }

    static void tap(View v) {
        // Down and up at (10, 10) in view coordinates, 50 ms apart, well under the long-press
        // timeout.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        idle();
    }

    static void longPress(View v) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // The clock is advanced past the long-press timeout so the pending long-press callback
        // runs before the up event, which carries the later time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        long u = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, u, MotionEvent.ACTION_UP, 10, 10, 0));
        idle();
    }
}
