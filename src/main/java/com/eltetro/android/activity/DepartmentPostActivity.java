/*
 * Shows a paged list of department posts loaded through the center manager. Pulling down reloads
 * page 1, and pulling up asks for the page after the last one loaded. Every request shows the
 * loading dialog. The shared finished listener then either replaces or extends
 * mDepartmentPostList, stops the refresh animation and hides the dialog. The adapter and the
 * row-click handler both read that one list, and a tapped row opens a web screen for that post's
 * id.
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
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.eltetro.android.ElteTroApplication;
import com.eltetro.android.R;
import com.eltetro.android.api.DepartmentPost;
import com.eltetro.android.api.Page;
import com.eltetro.android.manager.CenterManager;
import com.eltetro.android.util.AppUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class DepartmentPostActivity extends Activity {

    private PullToRefreshListView mListView;
    private List<DepartmentPost> mDepartmentPostList;
    private DepartmentPostAdapter mDepartmentPostAdapter;
    private Dialog mProgressDialog;

    /**
     * Last page number the server confirmed. It stays 0 until the first successful load, so a
     * pull-up before then asks for page 1.
     */
    private int mCurrentPage = 0;

    private CenterManager.OnGetCenterDepartmentPostsFinishedListener mOnGetCenterDepartmentPostsFinishedListener = new CenterManager.OnGetCenterDepartmentPostsFinishedListener() {

        @Override
        public void onGetCenterDepartmentPostsFinished(boolean result, Page page,
                List<DepartmentPost> departmentPostList) {
            // On failure the list and mCurrentPage stay as they were, so the next pull-up asks for
            // the same page again. The refresh indicator and dialog are still cleared below.
            if (result) {
                mCurrentPage = page.getCurrentPage();
                // Page 1 means a fresh load (the first one or a pull-down), so old rows are
                // dropped instead of kept. For example, after pages 1 to 3 a pull-down leaves only
                // page 1's items.
                if (mCurrentPage == 1) {
                    mDepartmentPostList.clear();
                    mDepartmentPostList.addAll(departmentPostList);
                    // The whole content was swapped, so the data set is reported invalidated
                    // rather than just changed.
                    mDepartmentPostAdapter.notifyDataSetInvalidated();
                } else {
                    mDepartmentPostList.addAll(departmentPostList);
                    mDepartmentPostAdapter.notifyDataSetChanged();
                }
            }
            // Runs on success and failure alike; otherwise the pull indicator would keep spinning.
            mListView.onRefreshComplete();
            mProgressDialog.hide();
        }
    };

    private View.OnClickListener mBtnBackOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            finish();
        }
    };

    private PullToRefreshBase.OnRefreshListener2<ListView> mOnRefreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {

        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            getCenterDepartmentPosts(1);
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            // Continues from the last confirmed page: after page 2 has loaded, a pull-up requests
            // page 3.
            getCenterDepartmentPosts(mCurrentPage + 1);
        }
    };

    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The post's id is taken from the backing list and put into the detail URL. A
            // localized title is passed along with it.
            int postId = mDepartmentPostList.get(position).getId();
            Intent intent = new Intent(DepartmentPostActivity.this, WebActivity.class);
            intent.putExtra("title", getResources().getString(R.string.detail));
            intent.putExtra("url",
                    String.format("http://portal.example/wx/department_posts/%d", postId));
            startActivity(intent);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_department_post);

        ImageButton btnBack = (ImageButton) findViewById(R.id.btn_back);
        btnBack.setOnClickListener(mBtnBackOnClickListener);

        // The list and adapter must exist before the first request, because the finished listener
        // writes into both.
        mDepartmentPostList = new ArrayList<DepartmentPost>();
        mDepartmentPostAdapter = new DepartmentPostAdapter();
        mListView = (PullToRefreshListView) findViewById(R.id.list_view);
        String pullMore = getResources().getString(R.string.pull_more);
        // The (false, true) arguments select only the end-side loading layout, so only the pull-up
        // label is replaced.
        mListView.getLoadingLayoutProxy(false, true).setPullLabel(pullMore);
        mListView.setOnRefreshListener(mOnRefreshListener);
        mListView.setOnItemClickListener(mOnItemClickListener);
        mListView.setAdapter(mDepartmentPostAdapter);

        // Created before the first fetch, because getCenterDepartmentPosts shows it right away.
        mProgressDialog = AppUtils.createLoadingDialog(this);

        getCenterDepartmentPosts(1);
    }

    @Override
    protected void onDestroy() {
        // Dismissed here so the dialog window does not outlive the activity.
        mProgressDialog.dismiss();
        super.onDestroy();
    }

    private void getCenterDepartmentPosts(int currentPage) {
        // The manager call returns at once. The result arrives in
        // mOnGetCenterDepartmentPostsFinishedListener, which hides the dialog again.
        mProgressDialog.show();
        ElteTroApplication.getCenterManager().getCenterDepartmentPosts(currentPage,
                mOnGetCenterDepartmentPostsFinishedListener);
    }

    /**
     * Reads the activity's list directly, so the count always matches the list's current size.
     * getItem and getItemId both return the position itself.
     */
    private class DepartmentPostAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mDepartmentPostList.size();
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
            // A recycled row is reused, and a row is inflated only when none is offered. Passing
            // false attaches the row to the list through the adapter, not by the inflater.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(
                        R.layout.layout_department_post_single_item, parent, false);
            }

            ImageView imgPic = (ImageView) convertView.findViewById(R.id.img_pic);
            TextView txtName = (TextView) convertView.findViewById(R.id.txt_name);
            TextView txtTime = (TextView) convertView.findViewById(R.id.txt_time);
            TextView txtDesc = (TextView) convertView.findViewById(R.id.txt_desc);

            DepartmentPost departmentPost = mDepartmentPostList.get(position);
            // The cover image is loaded by the shared image manager into the row's ImageView.
            ElteTroApplication.getImageManager().setImage(imgPic, departmentPost.getCover());
            txtName.setText(departmentPost.getTitle());
            txtTime.setText(departmentPost.getCreatedAt());
            txtDesc.setText(departmentPost.getDescription());

            return convertView;
        }
    }
}
