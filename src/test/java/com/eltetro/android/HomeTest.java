/*
 * Robolectric tests that open each screen reachable from the home page, wait until its data has
 * loaded, and check the names, counts and visibility it shows. They then tap the screen's buttons
 * and rows and check which screen or web page each tap starts. The tests use helpers inherited
 * from AppTestCase to launch screens, poll a condition with waitUntil, read a text by view id and
 * check started screens, so each test reads as launch, wait, assert, tap. Two tests call onExit on
 * the HTTP manager before launching and expect a failed load. The like tests confirm a change
 * either by reopening the screen or through the manager's callback.
 */
package com.eltetro.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.TextView;

import com.eltetro.android.activity.AgencyActivity;
import com.eltetro.android.activity.BrandActivity;
import com.eltetro.android.activity.BuildingActivity;
import com.eltetro.android.activity.BuildingDetailActivity;
import com.eltetro.android.activity.EpisodeActivity;
import com.eltetro.android.activity.EventActivity;
import com.eltetro.android.activity.EventDetailActivity;
import com.eltetro.android.activity.LearnActivity;
import com.eltetro.android.activity.LoginActivity;
import com.eltetro.android.activity.MainActivity;
import com.eltetro.android.activity.MapActivity;
import com.eltetro.android.activity.PhotoActivity;
import com.eltetro.android.activity.PostActivity;
import com.eltetro.android.activity.ShopActivity;
import com.eltetro.android.activity.ShopDetailActivity;
import com.eltetro.android.activity.WebActivity;
import com.eltetro.android.widget.SegmentBar;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The home screen, agency, events, episodes, shops and web pages. */
public class HomeTest extends AppTestCase {

    /**
     * Each click is checked right after it, so a button that starts the wrong screen is caught
     * before the next click; the centre button is expected to start the login screen.
     */
    @Test
    public void homeButtonsOpenTheirScreens() {
        MainActivity main = launch(MainActivity.class);
        click(main.findViewById(R.id.btn_main_learn));
        assertStarted(main, LearnActivity.class);
        click(main.findViewById(R.id.btn_main_center));
        assertStarted(main, LoginActivity.class);
        click(main.findViewById(R.id.btn_main_map));
        assertStarted(main, ShopActivity.class);
        click(main.findViewById(R.id.btn_main_episode));
        assertStarted(main, EpisodeActivity.class);
        click(main.findViewById(R.id.btn_main_event));
        assertStarted(main, EventActivity.class);
        click(main.findViewById(R.id.btn_main_agency));
        assertStarted(main, AgencyActivity.class);
    }

    /**
     * The wait is on the first post's name because the posts arrive after launch; once that name
     * matches, the later assertions read filled views instead of an empty layout.
     */
    @Test
    public void agencyShowsTipsDescriptionAndPostsAndOpensItsPages() {
        AgencyActivity agency = launch(AgencyActivity.class);
        ViewGroup posts = (ViewGroup) agency.findViewById(R.id.layout_post);
        waitUntil(() -> text(posts.getChildAt(0), R.id.txt_name).equals("社保年度缴费开始办理"));
        // Three tips pages are expected, and the post layout holds more row views than it fills:
        // rows 0 to 2 show while row 3 stays gone.
        assertEquals(3, ((ViewPager) agency.findViewById(R.id.view_pager)).getAdapter().getCount());
        assertEquals(View.VISIBLE, posts.getChildAt(2).getVisibility());
        assertEquals(View.GONE, posts.getChildAt(3).getVisibility());
        TextView desc = (TextView) agency.findViewById(R.id.layout_desc).findViewById(R.id.txt_desc);
        assertTrue(desc.getText().toString().startsWith("社区代办服务中心"));
        checkDescriptionOpens(agency.findViewById(R.id.layout_desc));

        // The second post row opens the web page for post 2, so here row index i maps to post id i
        // + 1.
        click(posts.getChildAt(1));
        assertWebPage(agency, "资讯", "http://portal.example/wx/agency_posts/2");
        click(agency.findViewById(R.id.btn_idea));
        assertWebPage(agency, "金点子", "http://portal.example/wx/idea");
        click(agency.findViewById(R.id.btn_service));
        assertWebPage(agency, "服务", "http://portal.example/wx/service");
        click(agency.findViewById(R.id.btn_wish));
        assertWebPage(agency, "微心愿", "http://portal.example/wx/wish");
        // Brand, building, photo and more start native screens instead of web pages.
        click(agency.findViewById(R.id.btn_brand));
        assertStarted(agency, BrandActivity.class);
        click(agency.findViewById(R.id.btn_building));
        assertStarted(agency, BuildingActivity.class);
        click(agency.findViewById(R.id.btn_photo));
        assertStarted(agency, PhotoActivity.class);
        click(agency.findViewById(R.id.btn_more));
        assertStarted(agency, PostActivity.class);
    }

    @Test
    public void afterAFailedLoadNoAgencyPostRowIsThereToTap() {
        // With the HTTP manager shut before launch, the test waits for the loading indicator to go
        // away and then expects the first post row to be hidden, so there is nothing to tap.
        ElteTroApplication.getHttpManager().onExit();
        AgencyActivity agency = launch(AgencyActivity.class);
        waitLoadingHidden();
        assertFalse(((ViewGroup) agency.findViewById(R.id.layout_post)).getChildAt(0).isShown());
    }

    @Test
    public void aDescriptionThatComesBeforeTheFirstLayoutCanStillBeOpened() {
        // The controller stops at resume without calling visible, so the screen is not laid out
        // while the description text arrives; only after the text is there is it shown, proving
        // that a description filled before the first layout still opens.
        ActivityController<AgencyActivity> agency = Robolectric.buildActivity(AgencyActivity.class).create().start().resume();
        View agencyDesc = agency.get().findViewById(R.id.layout_desc);
        waitUntil(() -> text(agencyDesc, R.id.txt_desc).length() > 0);
        agency.visible();
        checkDescriptionOpens(agencyDesc);

        // The same order is repeated for an event detail screen, given event 1 through its id
        // extra.
        Intent intent = new Intent().putExtra("id", 1);
        ActivityController<EventDetailActivity> event = Robolectric.buildActivity(EventDetailActivity.class, intent).create().start().resume();
        View eventDesc = event.get().findViewById(R.id.layout_desc);
        waitUntil(() -> text(eventDesc, R.id.txt_desc).length() > 0);
        event.visible();
        checkDescriptionOpens(eventDesc);
    }

    @Test
    public void postsPageAndOpenThePostsPage() {
        PostActivity posts = launch(PostActivity.class);
        // Row 5 opens post 6, again id = row + 1.
        PullToRefreshListView list = pagedList(posts, 6);
        assertEquals("代办中心端午节值班安排", text(row(list, 5), R.id.txt_name));
        tapRow(list, 5);
        assertWebPage(posts, "资讯", "http://portal.example/wx/agency_posts/6");
    }

    @Test
    public void brandsPageAndOpenTheBrandsPage() {
        BrandActivity brands = launch(BrandActivity.class);
        PullToRefreshListView list = pagedList(brands, 6);
        // The brand page URL is on a different host from the agency post URLs above, so it is
        // written out in full.
        assertEquals("红色管家", text(row(list, 0), R.id.txt_name));
        tapRow(list, 0);
        assertWebPage(brands, "品牌", "http://app-host.example/wx/agency_brands/1");
    }

    @Test
    public void buildingsPageAndOpenTheirDetail() {
        BuildingActivity buildings = launch(BuildingActivity.class);
        PullToRefreshListView list = pagedList(buildings, 6);
        assertEquals("地址：幸福路1号", text(row(list, 0), R.id.txt_address));
        // Tapping the third building row starts its detail screen with id 3; that detail screen is
        // then launched on its own with id 3 to check its title and that back finishes it.
        tapRow(list, 2);
        assertOpened(buildings, BuildingDetailActivity.class, 3);

        BuildingDetailActivity detail = launch(BuildingDetailActivity.class, new Intent().putExtra("id", 3));
        assertTrue(shows(detail, "楼盘详情"));
        click(detail.findViewById(R.id.btn_back));
        assertTrue(detail.isFinishing());
    }

    @Test
    public void photosPageWithTheirCaptions() {
        // Only captions are checked, on rows 0 and 5.
        PullToRefreshListView list = pagedList(launch(PhotoActivity.class), 6);
        assertEquals("代办中心服务大厅", text(row(list, 0), R.id.txt_desc));
        assertEquals("邻里节合影", text(row(list, 5), R.id.txt_desc));
    }

    @Test
    public void eventsByStatePageAndOpenTheirDetail() {
        EventActivity events = launch(EventActivity.class);
        // Row 0 joins the start and end time of the event into one line after a time label.
        PullToRefreshListView list = pagedList(events, 7);
        assertEquals("夏季邻里文化节", text(row(list, 0), R.id.txt_name));
        assertEquals("时间：2024-07-06 09:00 - 2024-07-06 17:00", text(row(list, 0), R.id.txt_time));

        // Choosing the second segment reloads the list for the other event state. Waiting for
        // exactly two rows keeps the old rows from being read, and the second of the two opens
        // event 9.
        click(((SegmentBar) events.findViewById(R.id.segment_bar)).getChildAt(1));
        waitUntil(() -> rows(list) == 2);
        assertEquals("端午包粽子活动", text(row(list, 0), R.id.txt_name));
        tapRow(list, 1);
        assertOpened(events, EventDetailActivity.class, 9);
    }

    @Test
    public void eventDetailShowsTheEventItsTabsCommentsAndLike() {
        Intent intent = new Intent().putExtra("id", 1);
        EventDetailActivity detail = launch(EventDetailActivity.class, intent);
        // The time and address lines are matched in full, so a change to their label or separator
        // fails here.
        waitUntil(() -> shows(detail, "夏季邻里文化节"));
        assertTrue(shows(detail, "时间：2024-07-06 09:00 - 2024-07-06 17:00") && shows(detail, "地址：社区文体广场"));
        // The comment count 6 shown here is the same number passed as the last argument of
        // checkTabsAndComment below.
        assertEquals("6", text(detail.getWindow().getDecorView(), R.id.txt_comment_count));
        checkDescriptionOpens(detail.findViewById(R.id.layout_desc));

        checkTabsAndComment(detail, R.id.list_comment, R.id.btn_comment, 6, 6);

        // The like is read back on a second launch of the same event, so the expected 7 comes from
        // a new load and not from the first screen updating its own counter.
        click(detail.findViewById(R.id.btn_favourite));
        EventDetailActivity reopened = launch(EventDetailActivity.class, intent);
        waitUntil(() -> "7".equals(text(reopened.getWindow().getDecorView(), R.id.txt_favourite_count)));
    }

    @Test
    public void episodesShowEachCatalogueAndOpenTheEpisodesPage() {
        EpisodeActivity episodes = launch(EpisodeActivity.class);
        ExpandableListView list = (ExpandableListView) episodes.findViewById(R.id.list_view);
        // Both catalogue groups must be expanded without a tap, so all their episode titles are
        // visible at once.
        waitUntil(() -> list.getExpandableListAdapter().getGroupCount() == 2);
        assertTrue(list.isGroupExpanded(0) && list.isGroupExpanded(1));
        assertTrue(shows(episodes, "党史故事") && shows(episodes, "身边的榜样") && shows(episodes, "南湖红船"));

        // Flat positions count group headers and the expanded children above them, so the packed
        // position of group 1, child 0 is converted before the click; a raw index of 1 would hit a
        // row of the first group instead.
        int position = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(1, 0));
        list.performItemClick(null, position, 0);
        // The episode's own title is used as the web page title.
        assertWebPage(episodes, "老书记的账本", "http://webportal.example/wx/episodes/4");
    }

    @Test
    public void shopsByCategoryPageAndOpenTheirDetailAndTheMap() {
        ShopActivity shops = launch(ShopActivity.class);
        PullToRefreshListView list = pagedList(shops, 7);
        GridView grid = (GridView) shops.findViewById(R.id.grid_view);
        // The category grid fills along with the shop list, here with two categories.
        assertEquals(2, grid.getAdapter().getCount());
        assertTrue(shows(shops, "餐饮美食") && shows(shops, "生活服务"));

        // Clicking grid position 1, the second category, refilters the list, and the test waits
        // for its new row count of 3.
        grid.performItemClick(null, 1, 1);
        waitUntil(() -> rows(list) == 3);
        assertEquals("便民修理铺", text(row(list, 0), R.id.txt_name));
        assertEquals("地址：和平街10号", text(row(list, 0), R.id.txt_address));
        tapRow(list, 0);
        assertOpened(shops, ShopDetailActivity.class, 5);
        // The map button starts MapActivity straight from the list screen; the detail and map
        // screens are then each launched alone to check a title or the back button.
        click(shops.findViewById(R.id.btn_map));
        assertStarted(shops, MapActivity.class);

        assertTrue(shows(launch(ShopDetailActivity.class, new Intent().putExtra("id", 5)), "商家详情"));
        MapActivity map = launch(MapActivity.class);
        click(map.findViewById(R.id.btn_back));
        assertTrue(map.isFinishing());
    }

    @Test
    public void webPageShowsItsTitleAndLoadsItsUrl() {
        // The title and url extras are the same pair the agency idea button was expected to open.
        Intent intent = new Intent().putExtra("title", "金点子").putExtra("url", "http://portal.example/wx/idea");
        WebActivity web = launch(WebActivity.class, intent);
        assertTrue(shows(web, "金点子"));
        // Robolectric's WebView shadow records the last URL passed to loadUrl, which is read here.
        assertEquals("http://portal.example/wx/idea", shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());
        click(web.findViewById(R.id.btn_back));
        assertTrue(web.isFinishing());
    }

    @Test
    public void unlikeRemovesTheSignedInUsersLikeAndAnswersTheNewCount() {
        // The like removed belongs to the signed-in user, so signIn runs first; book 2 is expected
        // to drop to one fan.
        signIn();
        // One-element arrays let the callback store results, since a lambda cannot assign to plain
        // locals. fans starts at -1 so that any real count, zero included, ends the wait.
        int[] fans = {-1};
        boolean[] success = {false};
        ElteTroApplication.getFavouriteManager().unlike(2, "Book", (ok, fansCount) -> {
            success[0] = ok;
            fans[0] = fansCount;
        });
        waitUntil(() -> fans[0] >= 0);
        assertTrue(success[0]);
        assertEquals(1, fans[0]);
    }
}
