/*
 * Robolectric tests for the learning tab host and its screens. They cover the segment bar
 * switching tabs, consultation posts by category, the educational resource overview, and paged
 * lists of books, videos and audios. They also cover the detail screens with their comments and
 * likes, and what stays on screen after a failed request. checkPagedList runs one list screen
 * through paging and opening a row, and checkDetail runs one detail screen through its fields,
 * related item, comments and like. Pulling a list with false adds a page and with true reloads the
 * first page, as the row counts waited on show. The last test feeds raw touch events to the
 * section scroll view to see when it takes a drag away from the comment list.
 */
package com.eltetro.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TabHost;

import com.eltetro.android.activity.BookActivity;
import com.eltetro.android.activity.BookDetailActivity;
import com.eltetro.android.activity.ConsultationActivity;
import com.eltetro.android.activity.EducationalResourceActivity;
import com.eltetro.android.activity.KnowledgeTestActivity;
import com.eltetro.android.activity.LearnActivity;
import com.eltetro.android.activity.LearnTaskActivity;
import com.eltetro.android.activity.MovieActivity;
import com.eltetro.android.activity.MovieDetailActivity;
import com.eltetro.android.activity.MusicActivity;
import com.eltetro.android.activity.MusicDetailActivity;
import com.eltetro.android.widget.SectionScrollView;
import com.eltetro.android.widget.SegmentBar;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The learning section: its tabs, consultation posts, resources and their detail screens. */
public class LearnTest extends AppTestCase {

    /**
     * TabHost makes the first tab current once tabs are added, so the loop runs from the last tab
     * down, making every click move to a different tab and prove the switch.
     */
    @Test
    public void segmentBarSwitchesTheFourTabsAndBackCloses() {
        LearnActivity learn = launch(LearnActivity.class);
        TabHost tabHost = learn.getTabHost();
        SegmentBar segmentBar = (SegmentBar) learn.findViewById(R.id.segment_bar);

        Class<?>[] screens = {ConsultationActivity.class, EducationalResourceActivity.class,
                LearnTaskActivity.class, KnowledgeTestActivity.class};
        for (int i = screens.length - 1; i >= 0; i--) {
            click(segmentBar.getChildAt(i));
            assertEquals(i, tabHost.getCurrentTab());
            assertTrue(segmentBar.getChildAt(i).isSelected());
            // Robolectric's shadows expose the intent each tab was built with, so the check is on
            // the activity class named in that intent and not on a started activity.
            Intent content = shadowOf(shadowOf(tabHost).getCurrentTabSpec()).getContentAsIntent();
            assertEquals(screens[i].getName(), content.getComponent().getClassName());
        }

        click(learn.findViewById(R.id.btn_back));
        assertTrue(learn.isFinishing());
    }

    @Test
    public void consultationShowsEachCategorysPostsAndOpensThePostsPage() {
        ConsultationActivity consultation = launch(ConsultationActivity.class);
        PullToRefreshListView list = (PullToRefreshListView) consultation.findViewById(R.id.list_view);
        // Five rows are the first page of the first category, and the category names are expected
        // to show by then.
        waitUntil(() -> rows(list) == 5);
        assertTrue(shows(consultation, "时政要闻") && shows(consultation, "理论学习") && shows(consultation, "党建动态"));
        assertEquals("全国两会胜利闭幕", text(row(list, 0), R.id.txt_name));
        assertEquals("新华社", text(row(list, 0), R.id.txt_from));
        assertEquals("2024-06-20 08:00", text(row(list, 0), R.id.txt_time));

        // Pulling up appends a page, reaching 6 rows; pulling down reloads the first page alone,
        // back to 5.
        pull(list, false);
        waitUntil(() -> rows(list) == 6);
        pull(list, true);
        waitUntil(() -> rows(list) == 5);

        // The second category holds two rows, and its first row opens post 7 in the web view.
        click(((SegmentBar) consultation.findViewById(R.id.segment_bar)).getChildAt(1));
        waitUntil(() -> rows(list) == 2);
        assertEquals("如何理解新发展理念", text(row(list, 0), R.id.txt_name));

        tapRow(list, 0);
        assertWebPage(consultation, "资讯详情", "http://newsportal.example/wx/posts/7");
    }

    @Test
    public void educationalResourcesFillTheRowsAndOpenDetailsAndLists() {
        EducationalResourceActivity resources = launch(EducationalResourceActivity.class);
        ViewGroup books = (ViewGroup) resources.findViewById(R.id.layout_book);
        ViewGroup audios = (ViewGroup) resources.findViewById(R.id.layout_music);
        ViewGroup videos = (ViewGroup) resources.findViewById(R.id.layout_movie);
        // The wait is on the first book name only; the other groups' rows are then read as already
        // filled.
        waitUntil(() -> text(books.getChildAt(0), R.id.txt_name).equals("社区治理实务"));
        assertEquals(3, ((ViewPager) resources.findViewById(R.id.view_pager)).getAdapter().getCount());
        assertEquals("作者：王建国", text(books.getChildAt(0), R.id.txt_author));
        assertEquals("演唱：社区广播站", text(audios.getChildAt(0), R.id.txt_author));
        assertEquals("主讲：社区融媒体中心", text(videos.getChildAt(0), R.id.txt_author));
        // The book group shows rows 0 to 2 and hides row 3.
        assertEquals(View.VISIBLE, books.getChildAt(2).getVisibility());
        assertEquals(View.GONE, books.getChildAt(3).getVisibility());

        // Row index i opens id i + 1: book row 1 opens 2, audio row 0 opens 1, and video row 2
        // opens 3.
        click(books.getChildAt(1));
        assertOpened(resources, BookDetailActivity.class, 2);
        click(audios.getChildAt(0));
        assertOpened(resources, MusicDetailActivity.class, 1);
        click(videos.getChildAt(2));
        assertOpened(resources, MovieDetailActivity.class, 3);
        click(resources.findViewById(R.id.btn_more_book));
        assertStarted(resources, BookActivity.class);
        click(resources.findViewById(R.id.btn_more_music));
        assertStarted(resources, MusicActivity.class);
        click(resources.findViewById(R.id.btn_more_movie));
        assertStarted(resources, MovieActivity.class);
    }

    @Test
    public void booksPageByPullingAndOpenTheirDetail() {
        checkPagedList(BookActivity.class, BookDetailActivity.class, "社区治理实务", "作者：王建国");
    }

    @Test
    public void videosPageByPullingAndOpenTheirDetail() {
        checkPagedList(MovieActivity.class, MovieDetailActivity.class, "老小区的新生", "主讲：社区融媒体中心");
    }

    @Test
    public void audiosPageByPullingAndOpenTheirDetail() {
        checkPagedList(MusicActivity.class, MusicDetailActivity.class, "老党员讲党史", "演唱：社区广播站");
    }

    /** Page 1 fills the list, pulling up appends page 2, pulling down puts page 1 back alone. */
    private void checkPagedList(Class<? extends Activity> cls, Class<? extends Activity> detail, String title, String author) {
        Activity screen = launch(cls);
        PullToRefreshListView list = pagedList(screen, 6);
        assertEquals(title, text(row(list, 0), R.id.txt_name));
        assertEquals(author, text(row(list, 0), R.id.txt_author));
        // After the pull down, only the first page of 5 rows is left, and its second row opens id
        // 2; back then finishes the list screen.
        pull(list, true);
        waitUntil(() -> rows(list) == 5);

        tapRow(list, 1);
        assertOpened(screen, detail, 2);
        click(screen.findViewById(R.id.btn_back));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void afterAFailedLoadNoRowShowsAndTheRelatedItemOpensNothing() {
        // The loads below are expected to fail, leaving the first row of every resource group
        // hidden.
        ElteTroApplication.getHttpManager().onExit();
        EducationalResourceActivity resources = launch(EducationalResourceActivity.class);
        waitLoadingHidden();
        for (int id : new int[] {R.id.layout_book, R.id.layout_music, R.id.layout_movie}) {
            assertFalse(((ViewGroup) resources.findViewById(id)).getChildAt(0).isShown());
        }
        // Each detail screen, given id 1, is expected to start nothing from its related row after
        // its load failed, so nextStartedActivity must give null.
        for (Class<? extends Activity> cls : List.of(BookDetailActivity.class, MovieDetailActivity.class, MusicDetailActivity.class)) {
            Activity detail = launch(cls, new Intent().putExtra("id", 1));
            waitLoadingHidden();
            click(detail.findViewById(R.id.layout_related));
            assertNull(nextStartedActivity(detail));
        }
    }

    @Test
    public void bookDetailShowsTheBookItsTabsCommentsAndLike() {
        checkDetail(BookDetailActivity.class, "社区治理实务", "分类：基层治理", "作者：王建国", "党章学习读本", 7);
    }

    @Test
    public void videoDetailShowsTheVideoItsTabsCommentsAndLike() {
        checkDetail(MovieDetailActivity.class, "老小区的新生", "分类：纪录片", "主讲：社区融媒体中心", "初心", 6);
    }

    @Test
    public void audioDetailShowsTheAudioItsTabsCommentsAndLike() {
        checkDetail(MusicDetailActivity.class, "老党员讲党史", "分类：党史", "演唱：社区广播站", "党章诵读", 6);
    }

    /**
     * Checks one detail screen for item 1: its fields, a favourite count of 6 and the given
     * comment count, the description, a related row that opens item 2 of the same kind, the
     * comment tabs, and a like that shows 7 on a new launch. comments is both the count shown and
     * the last argument to checkTabsAndComment.
     */
    private void checkDetail(Class<? extends Activity> cls, String title, String catalog, String author,
            String related, int comments) {
        Intent intent = new Intent().putExtra("id", 1);
        Activity detail = launch(cls, intent);
        waitUntil(() -> shows(detail, title));
        assertTrue(shows(detail, catalog) && shows(detail, author));
        assertEquals("6", text(detail.getWindow().getDecorView(), R.id.txt_favourite_count));
        assertEquals(String.valueOf(comments), text(detail.getWindow().getDecorView(), R.id.txt_comment_count));
        checkDescriptionOpens(detail.findViewById(R.id.layout_desc));

        View relatedRow = detail.findViewById(R.id.layout_related);
        assertEquals(related, text(relatedRow, R.id.txt_name));
        click(relatedRow);
        // The related item is of the same kind as the screen, so the same class opens again, with
        // id 2.
        assertOpened(detail, cls, 2);

        checkTabsAndComment(detail, R.id.list_comment, R.id.btn_comment, 6, comments);

        // The new count is read on a second launch, so it must come from a load made after the
        // like.
        click(detail.findViewById(R.id.btn_favourite));
        Activity reopened = launch(cls, intent);
        waitUntil(() -> "7".equals(text(reopened.getWindow().getDecorView(), R.id.txt_favourite_count)));
    }

    @Test
    public void learnTaskAndKnowledgeTestOpen() {
        // Both screens are checked only for their empty-state text.
        assertTrue(shows(launch(LearnTaskActivity.class), "暂无学习任务"));
        assertTrue(shows(launch(KnowledgeTestActivity.class), "暂无知识测试"));
    }

    @Test
    public void failedRequestLeavesTheListAndHidesTheDialog() {
        BookActivity books = launch(BookActivity.class);
        PullToRefreshListView list = (PullToRefreshListView) books.findViewById(R.id.list_view);
        waitUntil(() -> rows(list) == 5);

        // Requests fail from here on, after a first page has loaded.
        ElteTroApplication.getHttpManager().onExit();
        pull(list, false);
        waitLoadingHidden();
        // The five rows stay, and the pull-to-refresh state ends even though the load failed.
        assertEquals(5, rows(list));
        assertFalse(list.isRefreshing());
    }

    @Test
    public void commentWithoutSignInIsRefusedAndTheListStays() {
        // This test never calls signIn, so the comment is sent without a user.
        BookDetailActivity detail = launch(BookDetailActivity.class, new Intent().putExtra("id", 1));
        PullToRefreshListView comments = (PullToRefreshListView) detail.findViewById(R.id.list_comment);
        waitUntil(() -> rows(comments) == 5);

        click(detail.findViewById(R.id.btn_comment));
        // The screen's comment button opens a dialog; the btn_comment looked up inside that dialog
        // is the one that sends the body.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edit_body)).setText("说得好");
        click(dialog.findViewById(R.id.btn_comment));
        waitLoadingHidden();
        // The list keeps its five rows and its first comment text, so the refused comment added
        // nothing.
        assertEquals(5, rows(comments));
        assertEquals("内容很实用，值得一读。", text(row(comments, 0), R.id.txt_desc));
    }

    @Test
    public void detailListTakesTheTouchOnceItsSectionIsAtTheTopAndTheListIsScrolled() {
        BookDetailActivity detail = launch(BookDetailActivity.class, new Intent().putExtra("id", 1));
        SectionScrollView scrollView = (SectionScrollView) detail.findViewById(R.id.scroll_view);
        PullToRefreshListView comments = (PullToRefreshListView) detail.findViewById(R.id.list_comment);
        // The second segment shows the comments; pulling up then loads a further page, to 7 rows,
        // so the list has room to scroll.
        click(((ViewGroup) detail.findViewById(R.id.segment_bar)).getChildAt(1));
        waitUntil(() -> rows(comments) == 5);
        pull(comments, false);
        waitUntil(() -> rows(comments) == 7);
        // Selecting row 0 and running the main looper for 100 ms puts the list at its start before
        // the first drag.
        comments.getRefreshableView().setSelection(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue("a drag below the top goes to the page", drags(scrollView));

        // fullScroll takes the page to its bottom and the comment section to the top; half a
        // second of looper time lets any animated scroll finish.
        scrollView.fullScroll(View.FOCUS_DOWN);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue("a list at its start leaves the drag to the page", drags(scrollView));
        // Selecting row 6 moves the list away from its start, after which the list is expected to
        // keep the drag.
        comments.getRefreshableView().setSelection(6);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertFalse("a scrolled list keeps the drag", drags(scrollView));
    }

    /** Whether the scroll view takes a finger's upward drag for itself. */
    private static boolean drags(SectionScrollView scrollView) {
        // The drag goes from y 300 to y 200, 100 pixels up at the same x, and only the answer to
        // the MOVE event is returned.
        long time = SystemClock.uptimeMillis();
        scrollView.onInterceptTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 100, 300, 0));
        boolean taken = scrollView.onInterceptTouchEvent(MotionEvent.obtain(time, time + 10, MotionEvent.ACTION_MOVE, 100, 200, 0));
        // The UP event ends the gesture, so the next call starts again from a fresh DOWN.
        scrollView.onInterceptTouchEvent(MotionEvent.obtain(time, time + 20, MotionEvent.ACTION_UP, 100, 200, 0));
        return taken;
    }
}
