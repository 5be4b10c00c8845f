/*
 * Exercises sign-in and the member-centre screens end to end against the data that
 * StubServer.reset restores before each test. Each test launches a screen through Robolectric and
 * taps or pulls as a user would. It then waits on the main looper until the answer shows, and
 * checks the started intents or the rendered rows. The expected texts and counts mirror that data,
 * so they must change together with it. One test recreates the application to prove that a sign-in
 * persists.
 */
package com.eltetro.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;

import com.eltetro.android.activity.CenterActivity;
import com.eltetro.android.activity.DepartmentAccountActivity;
import com.eltetro.android.activity.DepartmentActivity;
import com.eltetro.android.activity.DepartmentMemberActivity;
import com.eltetro.android.activity.DepartmentPostActivity;
import com.eltetro.android.activity.DepartmentSearchActivity;
import com.eltetro.android.activity.LoginActivity;
import com.eltetro.android.activity.MainActivity;
import com.eltetro.android.activity.SplashActivity;
import com.eltetro.android.activity.TopicActivity;
import com.eltetro.android.activity.TopicDetailActivity;
import com.eltetro.android.activity.TopicPublishActivity;
import com.eltetro.android.activity.VoteActivity;
import com.eltetro.android.activity.VoteDetailActivity;
import com.eltetro.android.constant.AppConstant;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.viewpagerindicator.IconPageIndicator;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Sign-in and the member centre. */
public class CenterTest extends AppTestCase {

    /**
     * Walks the login checks in order. An empty account, then an empty password, must each raise
     * an alert without sending anything. A wrong password must raise an alert and keep the screen
     * open, and the right one finishes it.
     */
    @Test
    public void signInChecksItsFieldsAndTheSessionOutlivesARestart() {
        MainActivity main = launch(MainActivity.class);
        // A signed-out main screen must send the centre button to the login screen.
        click(main.findViewById(R.id.btn_main_center));
        // Robolectric only records started activities, so the login screen is launched here from
        // the intent the main screen started.
        LoginActivity login = launch(LoginActivity.class, nextStartedActivity(main));
        EditText account = (EditText) login.findViewById(R.id.edit_account);
        EditText password = (EditText) login.findViewById(R.id.edit_password);

        click(login.findViewById(R.id.btn_login));
        // assertAlert also dismisses and clears the alert, so the next check sees only a newly
        // shown one.
        assertAlert(login.getString(R.string.account_empty));
        account.setText("wangwei");
        click(login.findViewById(R.id.btn_login));
        assertAlert(login.getString(R.string.password_empty));
        // A loading dialog owned by the login screen would mean a request went out despite the
        // empty field; only alert dialogs are allowed.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertTrue("a request was sent", dialog.getOwnerActivity() != login || dialog instanceof AlertDialog);
        }
        password.setText("000000");
        click(login.findViewById(R.id.btn_login));
        // The refusal arrives asynchronously, so the test polls the looper until the alert carries
        // that text.
        waitUntil(() -> "用户名或密码错误".equals(alertMessage()));
        assertFalse(login.isFinishing());
        password.setText("123456");
        click(login.findViewById(R.id.btn_login));
        // Only the correct password finishes the login screen, and the wait lasts until the answer
        // has been handled.
        waitUntil(login::isFinishing);

        // Once signed in, the same button starts CenterActivity instead of the login screen.
        click(main.findViewById(R.id.btn_main_center));
        assertStarted(main, CenterActivity.class);

        // The next start: the application creates its managers afresh and the splash screen
        // restores the saved session, whose token lets the server accept a new topic.
        ElteTroApplication.getInstance().onCreate();
        SplashActivity splash = launch(SplashActivity.class);
        // Advancing the main looper by the splash delay fires the splash screen's delayed start of
        // the main screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(AppConstant.SPLASH_DELAY_TIME));
        assertStarted(splash, MainActivity.class);
        // There is no signIn call here, so the publish depends only on what the splash screen
        // restored.
        TopicPublishActivity publish = launch(TopicPublishActivity.class);
        ((EditText) publish.findViewById(R.id.edit_body)).setText("重启后发的话题");
        click(publish.findViewById(R.id.btn_publish));
        waitUntil(publish::isFinishing);
        // The detail must open with the new topic's id, which is 8 in the server's data. If the
        // topic were refused, the screen would stay open and the earlier wait would time out.
        assertOpened(publish, TopicDetailActivity.class, 8);
    }

    /**
     * With the HTTP manager's onExit called first, the login attempt must end in an alert while
     * the screen stays open and the signed-in flag stays false.
     */
    @Test
    public void signInWithTheServerUnreachableStaysOnTheScreen() {
        LoginActivity login = launch(LoginActivity.class);
        ((EditText) login.findViewById(R.id.edit_account)).setText("wangwei");
        ((EditText) login.findViewById(R.id.edit_password)).setText("123456");
        ElteTroApplication.getHttpManager().onExit();
        click(login.findViewById(R.id.btn_login));
        // Any alert counts here; its text is not checked.
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertFalse(login.isFinishing());
        assertFalse(ElteTroApplication.getConfigManager().isLogined());
    }

    /**
     * Returns null when no alert has been shown since the last reset, and otherwise the alert's
     * message as a String.
     */
    private static String alertMessage() {
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        return alert == null ? null : String.valueOf(shadowOf(alert).getMessage());
    }

    private static void assertAlert(String message) {
        assertEquals(message, alertMessage());
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        // Resetting clears the latest-alert record, so alertMessage afterwards reports only alerts
        // shown later.
        ShadowAlertDialog.reset();
    }

    /**
     * The banner pager fills once the announcements load. The indicator's first child holds one
     * icon per page, so both counts must be 3.
     */
    @Test
    public void centreShowsAnnouncementsAndOpensItsFourScreens() {
        CenterActivity center = launch(CenterActivity.class);
        ViewPager pager = (ViewPager) center.findViewById(R.id.view_pager);
        waitUntil(() -> pager.getAdapter().getCount() == 3);
        IconPageIndicator indicator = (IconPageIndicator) center.findViewById(R.id.page_indicator);
        assertEquals(3, ((ViewGroup) indicator.getChildAt(0)).getChildCount());

        // assertStarted takes the next recorded intent off the queue, so the order of the clicks
        // must match the order of the checks.
        click(center.findViewById(R.id.btn_department_search));
        assertStarted(center, DepartmentSearchActivity.class);
        click(center.findViewById(R.id.btn_topic));
        assertStarted(center, TopicActivity.class);
        click(center.findViewById(R.id.btn_department_post));
        assertStarted(center, DepartmentPostActivity.class);
        click(center.findViewById(R.id.btn_department));
        assertStarted(center, DepartmentActivity.class);
    }

    /**
     * pagedList waits for a first page of 5 rows, then pulls up once for the rest, 6 in all.
     */
    @Test
    public void departmentsPageByPulling() {
        PullToRefreshListView list = pagedList(launch(DepartmentSearchActivity.class), 6);
        // row renders position 0 through the list's own adapter, so the texts are checked with
        // their labels, as the user sees them.
        View first = row(list, 0);
        assertEquals("第一党支部", text(first, R.id.txt_name));
        assertEquals("书记：王伟", text(first, R.id.txt_secretary));
        assertEquals("党员：32人", text(first, R.id.txt_member_count));
        assertEquals("地址：幸福路1号", text(first, R.id.txt_address));
    }

    /**
     * Seven topics arrive over two pages. The first row is then checked for its author, time, text
     * and both counts.
     */
    @Test
    public void topicsPageAndOpenTheirDetailThePublishScreenAndTheRowMenu() {
        TopicActivity topics = launch(TopicActivity.class);
        PullToRefreshListView list = pagedList(topics, 7);
        View first = row(list, 0);
        assertEquals("张敏", text(first, R.id.txt_user_name));
        assertEquals("2024-06-20 09:30", text(first, R.id.txt_time));
        assertEquals("大家对小区停车难的问题有什么好的建议？", text(first, R.id.txt_desc));
        assertEquals("7", text(first, R.id.txt_reply_count));
        assertEquals("6", text(first, R.id.txt_favourite_count));

        // Tapping the row must open the detail with the topic's id in the id extra.
        tapRow(list, 0);
        assertOpened(topics, TopicDetailActivity.class, 1);
        click(topics.findViewById(R.id.btn_edit));
        assertStarted(topics, TopicPublishActivity.class);
        // The row was rendered off screen, so click's isShown check would fail; performClick is
        // called directly instead.
        first.findViewById(R.id.btn_more).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The menu must have content, not merely be showing.
        assertTrue(((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildCount() > 0);
    }

    /**
     * Signs in first, so the published topic later shows the signed-in account's display name.
     */
    @Test
    public void publishRefusesAnEmptyTextAndOpensThePublishedTopic() {
        signIn();
        TopicPublishActivity publish = launch(TopicPublishActivity.class);
        ((EditText) publish.findViewById(R.id.edit_body)).setText("   ");
        click(publish.findViewById(R.id.btn_publish));
        assertAlert(publish.getString(R.string.content_empty));
        assertFalse(publish.isFinishing());

        ((EditText) publish.findViewById(R.id.edit_body)).setText("楼下的路灯修好了");
        click(publish.findViewById(R.id.btn_publish));
        waitUntil(publish::isFinishing);
        // The detail is launched from the intent that publishing started, and the test waits until
        // the new text has loaded.
        TopicDetailActivity detail = launch(TopicDetailActivity.class, nextStartedActivity(publish));
        waitUntil(() -> shows(detail, "楼下的路灯修好了"));
        assertTrue(shows(detail, "王伟"));
    }

    /**
     * Opens topic 1 directly by its id extra and waits for its text before reading the counts.
     */
    @Test
    public void topicDetailShowsTheTopicItsTabsRepliesAndLike() {
        TopicDetailActivity detail = launch(TopicDetailActivity.class, new Intent().putExtra("id", 1));
        waitUntil(() -> shows(detail, "大家对小区停车难的问题有什么好的建议？"));
        assertTrue(shows(detail, "张敏") && shows(detail, "2024-06-20 09:30"));
        assertEquals("7", text(detail.getWindow().getDecorView(), R.id.txt_reply_count));

        // The lists hold 6 likes and 7 replies in all. checkTabsAndComment leaves the test signed
        // in, with one reply added at the top.
        checkTabsAndComment(detail, R.id.list_reply, R.id.btn_reply, 6, 7);

        // The like is checked through a second detail screen for the same topic, whose count must
        // rise from 6 to 7 once it loads.
        click(detail.findViewById(R.id.btn_favourite));
        TopicDetailActivity reopened = launch(TopicDetailActivity.class, new Intent().putExtra("id", 1));
        waitUntil(() -> "7".equals(text(reopened.getWindow().getDecorView(), R.id.txt_favourite_count)));
        click(detail.findViewById(R.id.btn_publish));
        assertStarted(detail, TopicPublishActivity.class);
    }

    /**
     * Six posts arrive over two pages. Tapping the first opens WebActivity with a fixed title and
     * a URL that ends in the post's id.
     */
    @Test
    public void departmentPostsPageAndOpenThePostsPage() {
        DepartmentPostActivity posts = launch(DepartmentPostActivity.class);
        PullToRefreshListView list = pagedList(posts, 6);
        assertEquals("第一党支部开展主题党日活动", text(row(list, 0), R.id.txt_name));
        assertEquals("2024-06-19 14:00", text(row(list, 0), R.id.txt_time));
        tapRow(list, 0);
        assertWebPage(posts, "详情", "http://portal.example/wx/department_posts/1");
    }

    /**
     * The notice indicator holds 5 icons and the intro texts are checked at once after launch.
     * Only the third text is waited for, since it appears later.
     */
    @Test
    public void departmentShowsNoticesAndIntroAndOpensItsScreens() {
        DepartmentActivity department = launch(DepartmentActivity.class);
        assertEquals(5, ((ViewGroup) ((IconPageIndicator) department.findViewById(R.id.page_indicator)).getChildAt(0)).getChildCount());
        assertTrue(shows(department, "静安区街道支部") && shows(department, "陈立新  书记"));
        waitUntil(() -> shows(department, "王书记"));

        click(department.findViewById(R.id.btn_department_member));
        assertStarted(department, DepartmentMemberActivity.class);
        click(department.findViewById(R.id.btn_department_account));
        assertStarted(department, DepartmentAccountActivity.class);
        click(department.findViewById(R.id.btn_department_post));
        assertStarted(department, DepartmentPostActivity.class);
        click(department.findViewById(R.id.btn_vote));
        assertStarted(department, VoteActivity.class);
        // The more button leads to the member list too, the same screen that btn_department_member
        // opens.
        click(department.findViewById(R.id.btn_more));
        assertStarted(department, DepartmentMemberActivity.class);
    }

    /**
     * Eight members arrive over two pages; the first row's name and description are then checked.
     */
    @Test
    public void membersPageByPulling() {
        PullToRefreshListView list = pagedList(launch(DepartmentMemberActivity.class), 8);
        assertEquals("王伟", text(row(list, 0), R.id.txt_user_name));
        assertEquals("社区党支部书记", text(row(list, 0), R.id.txt_desc));
    }

    /**
     * Expects two month groups, both expanded on load. Group 0's header shows the month with its
     * income and spending totals, and group 1 holds 4 entries.
     */
    @Test
    public void accountsShowOneExpandedGroupAMonthWithItsTotals() {
        DepartmentAccountActivity accounts = launch(DepartmentAccountActivity.class);
        ExpandableListView list = (ExpandableListView) accounts.findViewById(R.id.list_view);
        waitUntil(() -> list.getExpandableListAdapter().getGroupCount() == 2);
        assertTrue(list.isGroupExpanded(0) && list.isGroupExpanded(1));
        // getGroupView renders the header through the adapter with isExpanded true, matching its
        // state in the list.
        View june = list.getExpandableListAdapter().getGroupView(0, true, null, list);
        assertEquals("6月", text(june, R.id.txt_account_month));
        assertEquals("收入：800元", text(june, R.id.txt_account_incoming));
        assertEquals("支出：570元", text(june, R.id.txt_account_outgoing));
        assertEquals(4, list.getExpandableListAdapter().getChildrenCount(1));
        // shows walks only views on screen, so this proves an entry row is actually displayed and
        // not just held by the adapter.
        assertTrue(shows(accounts, "收缴党费"));
    }

    /**
     * Six votes arrive over two pages. Tapping the first opens its detail, whose header texts and
     * option rows must all appear.
     */
    @Test
    public void votesPageAndOpenTheVoteWithItsOptions() {
        VoteActivity votes = launch(VoteActivity.class);
        PullToRefreshListView list = pagedList(votes, 6);
        assertEquals("社区文化节节目评选", text(row(list, 0), R.id.txt_name));
        assertEquals("发起人：王伟", text(row(list, 0), R.id.txt_sponsor));
        tapRow(list, 0);
        VoteDetailActivity detail = launch(VoteDetailActivity.class, nextStartedActivity(votes));
        waitUntil(() -> shows(detail, "社区文化节节目评选"));
        assertTrue(shows(detail, "请选出你最喜欢的节目。") && shows(detail, "王伟") && shows(detail, "2024-06-19 09:00"));
        // The options appear as children of layout_option; the first must show its name, and there
        // must be 6 in all.
        ViewGroup options = (ViewGroup) detail.findViewById(R.id.layout_option);
        assertEquals("合唱《我和我的祖国》", text(options.getChildAt(0), R.id.txt_name));
        assertEquals(6, options.getChildCount());
    }
}
