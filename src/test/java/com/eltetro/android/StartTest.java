/*
 * Runs the app's start under Robolectric. It launches the splash activity and moves the main
 * looper's clock to check that the next activity starts at the splash delay and not earlier. It
 * then launches that activity from the captured intent. The launch, shows, nextStartedActivity and
 * waitUntil helpers come from AppTestCase.
 */
package com.eltetro.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.TextView;

import com.eltetro.android.activity.MainActivity;
import com.eltetro.android.activity.SplashActivity;
import com.eltetro.android.constant.AppConstant;
import com.viewpagerindicator.IconPageIndicator;

import java.time.Duration;

import org.junit.Test;

/**
 * The app's start: the splash screen, then after five seconds the home screen with the server's
 * tips. README's start command runs this test.
 */
public class StartTest extends AppTestCase {

    @Test
    public void splashOpensHomeWithTheServersTips() {
        SplashActivity splash = launch(SplashActivity.class);
        assertTrue(shows(splash, splash.getString(R.string.app_name)));

        // Stops 100 ms short of the delay, so an activity started by this point would mean the
        // delay fires early. With a five-second delay, the clock moves 4900 ms here and the last
        // 100 ms below.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(AppConstant.SPLASH_DELAY_TIME - 100));
        assertNull(nextStartedActivity(splash));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Intent intent = nextStartedActivity(splash);
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        MainActivity main = launch(MainActivity.class, intent);
        ViewPager pager = (ViewPager) main.findViewById(R.id.view_pager);
        // The tips arrive asynchronously, so the test polls until the pager has more than one page
        // and has laid out the child that getChildAt(0) reads below.
        waitUntil(() -> pager.getAdapter().getCount() > 1 && pager.getChildCount() > 0);
        TextView firstTip = (TextView) pager.getChildAt(0).findViewById(R.id.txt_desc);
        assertEquals("不忘初心，牢记使命。", firstTip.getText().toString());
        IconPageIndicator indicator = (IconPageIndicator) main.findViewById(R.id.page_indicator);
        // The indicator's first child holds one icon for each pager page, so its child count must
        // equal the adapter's page count.
        assertEquals(pager.getAdapter().getCount(), ((ViewGroup) indicator.getChildAt(0)).getChildCount());
        System.out.println("Home screen shows " + pager.getAdapter().getCount() + " tips, the first: " + firstTip.getText());
    }
}
