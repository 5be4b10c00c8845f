package com.eltetro.android;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.eltetro.stub.StubServer;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * Runs each test against a fresh copy of the server stand-in's data, and drives screens as a
 * person would: launch, tap, pull, wait for the answers.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTestCase {

    @Before
    public void startServer() {
        StubServer.start();
        StubServer.reset();
    }

    /** Runs the main looper until the condition holds, or fails after ten seconds. */
    protected static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    protected static <T extends Activity> T launch(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    protected static <T extends Activity> T launch(Class<T> cls) {
        return Robolectric.buildActivity(cls).setup().get();
    }

    /** Waits until the screen's loading dialog (the latest dialog shown) is hidden again. */
    protected static void waitLoadingHidden() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        waitUntil(() -> !dialog.isShowing() || dialog.getWindow().getDecorView().getVisibility() != View.VISIBLE);
    }

    protected static Intent nextStartedActivity(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    protected static void assertStarted(Activity activity, Class<?> cls) {
        Intent intent = nextStartedActivity(activity);
        assertTrue("no activity started", intent != null);
        assertTrue(intent.getComponent().getClassName(), intent.getComponent().getClassName().equals(cls.getName()));
    }

    protected static int rows(PullToRefreshListView listView) {
        return listView.getRefreshableView().getAdapter() == null ? 0 : listView.getRefreshableView().getAdapter().getCount();
    }

    /** Drags a finger down (from the list's start) or up (at its end) and lets go. */
    protected static void pull(PullToRefreshListView view, boolean down) {
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = view.getRefreshableView();
        if (!down) {
            list.setSelection(list.getCount() - 1);
            shadowOf(Looper.getMainLooper()).idle();
        }
        float x = view.getWidth() / 2f;
        float start = down ? 10 : view.getHeight() - 10;
        float sign = down ? 1 : -1;
        float[] moves = {0, 30, 40, 600};
        long time = SystemClock.uptimeMillis();
        for (int i = 0; i < moves.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(time, time + i * 10, action, x, start + sign * moves[i], 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, start + sign * 600, 0));
    }

    /** Whether a shown TextView of the activity's screen holds exactly this text. */
    protected static boolean shows(Activity activity, String text) {
        return shows(activity.getWindow().getDecorView(), text);
    }

    private static boolean shows(View view, String text) {
        if (!view.isShown()) {
            return false;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    protected static void click(View view) {
        assertTrue("not clickable: " + view, view.isShown());
        view.performClick();
    }
}
