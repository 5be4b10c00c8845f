package com.eltetro.android;

import static org.junit.Assert.assertEquals;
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
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.eltetro.android.activity.WebActivity;
import com.eltetro.stub.StubServer;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.time.Duration;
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
        // Resetting on every test means each one starts from the same data, whatever earlier tests
        // changed.
        StubServer.start();
        StubServer.reset();
    }

    /** Runs the main looper until the condition holds, or fails after twenty seconds. */
    protected static void waitUntil(BooleanSupplier condition) {
        // Deadline of 20000 ms, that is 20 seconds.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            // Idling the main looper runs posted callbacks such as request results; the short
            // sleep gives background threads time to work.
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
        // Captured once before waiting, so a dialog shown later is not the one checked.
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Counts as hidden whether the screen dismisses the dialog or only makes its window
        // invisible.
        waitUntil(() -> !dialog.isShowing() || dialog.getWindow().getDecorView().getVisibility() != View.VISIBLE);
    }

    protected static Intent nextStartedActivity(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    protected static void assertStarted(Activity activity, Class<?> cls) {
        assertEquals(cls.getName(), nextStartedActivity(activity).getComponent().getClassName());
    }

    protected static void assertOpened(Activity activity, Class<?> cls, int id) {
        Intent intent = nextStartedActivity(activity);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        // A missing extra reads as 0, so a missing id fails unless 0 is expected.
        assertEquals(id, intent.getIntExtra("id", 0));
    }

    /** Waits for a list screen's first page of 5 rows, then pulls its second page in. */
    protected static PullToRefreshListView pagedList(Activity screen, int all) {
        PullToRefreshListView list = (PullToRefreshListView) screen.findViewById(R.id.list_view);
        // The first page has 5 rows; `all` is the total after the second page, so 6 means one more
        // row.
        waitUntil(() -> rows(list) == 5);
        pull(list, false);
        waitUntil(() -> rows(list) == all);
        return list;
    }

    protected static void assertWebPage(Activity activity, String title, String url) {
        Intent intent = nextStartedActivity(activity);
        assertEquals(WebActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(title, intent.getStringExtra("title"));
        assertEquals(url, intent.getStringExtra("url"));
    }

    protected static int rows(PullToRefreshListView listView) {
        // Before the first answer arrives the adapter is null, which counts as 0 rows.
        return listView.getRefreshableView().getAdapter() == null ? 0 : listView.getRefreshableView().getAdapter().getCount();
    }

    protected static void signIn() {
        boolean[] signedIn = {false};
        // Only a successful result sets the flag, so a failed sign-in ends in the timeout.
        ElteTroApplication.getUserManager().signIn("wangwei", "123456", (result, error) -> signedIn[0] = result);
        waitUntil(() -> signedIn[0]);
    }

    /**
     * A detail screen's two tabs: each list pages by pulling from its end; the dialog posts a
     * comment (or reply) of the signed-in user that shows on top.
     */
    protected static void checkTabsAndComment(Activity detail, int secondListId, int sendId, int favourites, int comments) {
        PullToRefreshListView favouriteList = (PullToRefreshListView) detail.findViewById(R.id.list_favourite);
        PullToRefreshListView commentList = (PullToRefreshListView) detail.findViewById(secondListId);
        ViewSwitcher switcher = (ViewSwitcher) detail.findViewById(R.id.view_switcher);
        ViewGroup segmentBar = (ViewGroup) detail.findViewById(R.id.segment_bar);
        // Both tabs load their first page of 5 before anything is switched.
        waitUntil(() -> rows(favouriteList) == 5 && rows(commentList) == 5);

        // Tab 1 shows the second list and tab 0 the favourites.
        click(segmentBar.getChildAt(1));
        assertEquals(1, switcher.getDisplayedChild());
        pull(commentList, false);
        waitUntil(() -> rows(commentList) == comments);
        click(segmentBar.getChildAt(0));
        assertEquals(0, switcher.getDisplayedChild());
        pull(favouriteList, false);
        waitUntil(() -> rows(favouriteList) == favourites);

        // Signing in here, just before posting, is what gives the new row the signed-in user's
        // name.
        signIn();
        click(detail.findViewById(sendId));
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edit_body)).setText("说得好");
        click(dialog.findViewById(sendId));
        // A post adds one row, for example 7 comments become 8, and the new row is at position 0.
        waitUntil(() -> rows(commentList) == comments + 1);
        assertEquals("说得好", text(row(commentList, 0), R.id.txt_desc));
        assertEquals("王伟", text(row(commentList, 0), R.id.txt_user_name));
    }

    /** The description under layoutDesc shows three lines and its arrow; a tap opens it whole. */
    protected static void checkDescriptionOpens(View layoutDesc) {
        TextView desc = (TextView) layoutDesc.findViewById(R.id.txt_desc);
        assertEquals(3, desc.getMaxLines());
        assertEquals(View.VISIBLE, layoutDesc.findViewById(R.id.img_desc_more).getVisibility());
        click(layoutDesc);
        assertEquals(Integer.MAX_VALUE, desc.getMaxLines());
        assertEquals(View.GONE, layoutDesc.findViewById(R.id.img_desc_more).getVisibility());
    }

    /** The row the list's own adapter draws at this position. */
    protected static View row(PullToRefreshListView listView, int position) {
        ListView list = listView.getRefreshableView();
        // A null convertView makes the adapter build a fresh row from current data rather than
        // reuse an old view.
        return list.getAdapter().getView(position, null, list);
    }

    protected static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    protected static void tapRow(PullToRefreshListView listView, int position) {
        // The position is passed as the row id as well.
        listView.getRefreshableView().performItemClick(row(listView, position), position, position);
    }

    /** Drags a finger down (from the list's start) or up (at its end) and lets go. */
    protected static void pull(PullToRefreshListView view, boolean down) {
        ListView list = view.getRefreshableView();
        // Scrolls to the end the finger pulls from, as a person would first, and lets the list
        // settle before each try.
        for (int attempt = 0; attempt < 5 && !view.isRefreshing(); attempt++) {
            list.setSelection(down ? 0 : list.getCount() - 1);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            float x = view.getWidth() / 2f;
            // Starts 10 px inside the edge the finger pulls from.
            float start = down ? 10 : view.getHeight() - 10;
            // A pull down moves the finger toward larger y, and a pull up toward smaller y.
            float sign = down ? 1 : -1;
            // Finger offsets in pixels, 10 ms apart; the finger lifts at 600.
            float[] moves = {0, 30, 40, 600};
            long time = SystemClock.uptimeMillis();
            for (int i = 0; i < moves.length; i++) {
                int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
                view.dispatchTouchEvent(MotionEvent.obtain(time, time + i * 10, action, x, start + sign * moves[i], 0));
            }
            view.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, start + sign * 600, 0));
        }
        // Up to five drags are tried; none starting a refresh fails the test.
        assertTrue("the pull did not start a refresh", view.isRefreshing());
    }

    /** Whether a shown TextView of the activity's screen holds exactly this text. */
    protected static boolean shows(Activity activity, String text) {
        return shows(activity.getWindow().getDecorView(), text);
    }

    private static boolean shows(View view, String text) {
        // A view that is not shown hides its whole subtree, so the search stops there.
        if (!view.isShown()) {
            return false;
        }
        // Only an exact match of the whole text counts.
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
        // Refuses views that are not on screen, since a person could not tap them.
        assertTrue("not clickable: " + view, view.isShown());
        view.performClick();
    }
}
