/*
 * Lists learning posts for the category chosen in a segment bar, with pull-down reload and pull-up
 * paging. The order is fixed: onCreate fetches categories first; their callback labels the tabs,
 * picks the first category id and only then requests page 1 of posts. The posts callback replaces
 * or extends mLearnPostList, then stops the refresh indicator and hides the dialog. Tab changes
 * and pull gestures request posts again using the shared mPostCategory and mCurrentPage. Tapping a
 * row opens a web view with a title and a post address built from the post id.
 */
package com.eltetro.android.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.eltetro.android.ElteTroApplication;
import com.eltetro.android.R;
import com.eltetro.android.api.LearnPost;
import com.eltetro.android.api.LearnPostCategory;
import com.eltetro.android.api.Page;
import com.eltetro.android.manager.LearnManager;
import com.eltetro.android.util.AppUtils;
import com.eltetro.android.widget.SegmentBar;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class ConsultationActivity extends Activity {

    private SegmentBar mSegmentBar;
    private PullToRefreshListView mListView;
    private Dialog mProgressDialog;

    /**
     * Starts as an empty list so the tab handler can check its size before categories arrive; on
     * success it is replaced by the server's list.
     */
    private List<LearnPostCategory> mLearnPostCategoryList;
    /**
     * Last page number the server reported; 0 until the first posts response arrives.
     */
    private int mCurrentPage = 0;
    /**
     * Category id sent with every posts request; 0 when there are no categories or a tab has no
     * matching entry.
     */
    private int mPostCategory = 0;
    private List<LearnPost> mLearnPostList;
    private LearnPostAdapter mLearnPostAdapter;

    private LearnManager.OnGetLearnPostCategoriesFinishedListener
            mOnGetLearnPostCategoriesFinishedListener
            = new LearnManager.OnGetLearnPostCategoriesFinishedListener() {

        @Override
        public void onGetLearnPostCategoriesFinished(boolean result, List<LearnPostCategory> learnPostCategoryList) {
            if (result) {
                mLearnPostCategoryList = learnPostCategoryList;
                // Tab child i gets the name of category i, so tab order matches the order of the
                // server's category list.
                for (int i = 0; i < mSegmentBar.getChildCount(); i++) {
                    TextView textView = (TextView) mSegmentBar.getChildAt(i);
                    textView.setText(learnPostCategoryList.get(i).getName());
                }

                // With categories whose ids are 7 and 9, the first load uses 7; with an empty list
                // it uses 0.
                mPostCategory = mLearnPostCategoryList.size() > 0 ? mLearnPostCategoryList.get(0).getId() : 0;
                // Posts are fetched only after categories so the request carries a real category
                // id; the dialog stays up until the posts callback hides it.
                getLearnPosts(1);

            } else {
                // No posts request follows a failure, so the dialog has to be hidden here.
                mProgressDialog.hide();
            }
        }
    };

    private LearnManager.OnGetLearnPostsFinishedListener mOnGetLearnPostsFinishedListener
            = new LearnManager.OnGetLearnPostsFinishedListener() {

        @Override
        public void onGetLearnPostsFinished(boolean result, Page page, List<LearnPost> learnPostList) {
            if (result) {
                mCurrentPage = page.getCurrentPage();
                // Page 1 comes from a first load, a pull-down or a tab change, so it replaces the
                // list; any later page is appended.
                if (mCurrentPage == 1) {
                    mLearnPostList.clear();
                    mLearnPostList.addAll(learnPostList);
                    mLearnPostAdapter.notifyDataSetInvalidated();

                } else {
                    mLearnPostList.addAll(learnPostList);
                    mLearnPostAdapter.notifyDataSetChanged();
                }
            }

            // Runs on both outcomes; after a failure mCurrentPage is unchanged, so a later pull-up
            // retries the same page.
            mListView.onRefreshComplete();
            mProgressDialog.hide();
        }
    };

    private SegmentBar.OnTabSelectionChanged mOnTabSelectionChanged = new SegmentBar.OnTabSelectionChanged() {

        @Override
        public void onTabSelectionChanged(int index) {
            // Tab 1 with two categories picks the second id; an index past the end falls back to
            // 0. Page 1 is requested so the new category replaces the old rows.
            mPostCategory = mLearnPostCategoryList.size() > index ? mLearnPostCategoryList.get(index).getId() : 0;
            getLearnPosts(1);
        }
    };

    private PullToRefreshBase.OnRefreshListener2<ListView> mOnRefreshListener
            = new PullToRefreshBase.OnRefreshListener2<ListView>() {

        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            getLearnPosts(1);
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            // Continues paging within the current category, e.g. page 4 after page 3.
            getLearnPosts(mCurrentPage + 1);
        }
    };

    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent intent = new Intent(ConsultationActivity.this, WebActivity.class);
            // WebActivity receives a fixed localized title and a URL into which the clicked post's
            // numeric id is inserted with %d.
            intent.putExtra("title", getResources().getString(R.string.consultation_detail));
            intent.putExtra("url", String.format("http://newsportal.example/wx/posts/%d", mLearnPostList.get(position).getId()));
            startActivity(intent);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_consultation);

        // Must be set before the tab listener is registered, since a selection event reads its
        // size.
        mLearnPostCategoryList = new ArrayList<LearnPostCategory>();
        mSegmentBar = (SegmentBar) findViewById(R.id.segment_bar);
        mSegmentBar.setTabSelectionListener(mOnTabSelectionChanged);

        mLearnPostList = new ArrayList<LearnPost>();
        mLearnPostAdapter = new LearnPostAdapter();
        mListView = (PullToRefreshListView) findViewById(R.id.list_view);
        String pullMore = getResources().getString(R.string.pull_more);
        // getLoadingLayoutProxy(false, true) changes only the bottom (pull-up) label.
        mListView.getLoadingLayoutProxy(false, true).setPullLabel(pullMore);
        mListView.setOnRefreshListener(mOnRefreshListener);
        mListView.setOnItemClickListener(mOnItemClickListener);
        mListView.setAdapter(mLearnPostAdapter);

        mProgressDialog = AppUtils.createLoadingDialog(this);

        // Only categories are requested here; the first posts request starts from their callback.
        getLearnPostCategories();
    }

    @Override
    protected void onDestroy() {
        mProgressDialog.dismiss();
        super.onDestroy();
    }

    private void getLearnPostCategories() {
        mProgressDialog.show();
        ElteTroApplication.getLearnManager().getLearnPostCategories(mOnGetLearnPostCategoriesFinishedListener);
    }

    /**
     * All post loads pass through here with the current mPostCategory, so a tab change must set it
     * before calling.
     */
    private void getLearnPosts(int currentPage) {
        mProgressDialog.show();
        ElteTroApplication.getLearnManager().getLearnPosts(mPostCategory, currentPage, mOnGetLearnPostsFinishedListener);
    }

    private class LearnPostAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mLearnPostList.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are reused when convertView is given, so the title, source and time are set
            // again on every call.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.layout_consultation_item, parent, false);
            }

            TextView txtName = (TextView) convertView.findViewById(R.id.txt_name);
            TextView txtFrom = (TextView) convertView.findViewById(R.id.txt_from);
            TextView txtTime = (TextView) convertView.findViewById(R.id.txt_time);

            LearnPost learnPost = mLearnPostList.get(position);
            txtName.setText(learnPost.getTitle());
            txtFrom.setText(learnPost.getSourceFrom());
            txtTime.setText(learnPost.getPubTime());

            return convertView;
        }
    }
}
