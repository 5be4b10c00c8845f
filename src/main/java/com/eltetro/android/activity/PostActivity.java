/*
 * Shows a paged list of agency posts (cover, title, description) in a pull-to-refresh list, and
 * opens a tapped post in WebActivity. getAgencyPosts shows the loading dialog and asks the agency
 * manager for one page. The finished listener records the page number, replaces mPostList on page
 * 1 or appends to it otherwise, then stops the refresh indicator and hides the dialog. Pull-down
 * reloads page 1 and pull-up requests the next page. The adapter and the click handler both read
 * rows by position from the same mPostList.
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
import com.eltetro.android.api.Page;
import com.eltetro.android.api.Post;
import com.eltetro.android.manager.AgencyManager;
import com.eltetro.android.util.AppUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class PostActivity extends Activity {

    /**
     * Last page number the server reported back; it starts at 0, so a pull-up before any
     * successful load requests page 1.
     */
    private int mCurrentPage;
    private PullToRefreshListView mListView;
    private List<Post> mPostList;
    private PostAdapter mPostAdapter;
    private Dialog mProgressDialog;

    private AgencyManager.OnGetAgencyPostsFinishedListener mOnGetAgencyPostsFinishedListener =
            new AgencyManager.OnGetAgencyPostsFinishedListener() {

        @Override
        public void onGetAgencyPostsFinished(boolean result, Page page,
                List<Post> postList) {

            // A failed request changes neither the list nor mCurrentPage, so the next pull-up asks
            // for the same page again.
            if (result) {
                mCurrentPage = page.getCurrentPage();
                // Page 1 replaces the whole list, which is how a pull-down refresh discards the
                // pages loaded earlier.
                if (mCurrentPage == 1) {
                    mPostList.clear();
                    mPostList.addAll(postList);
                    mPostAdapter.notifyDataSetInvalidated();
                } else {
                    // Later pages are added after the rows already shown; e.g. 10 rows plus a page
                    // of 10 gives 20.
                    mPostList.addAll(postList);
                    mPostAdapter.notifyDataSetChanged();
                }
            }

            // Both calls run even when result is false, so a failed load still ends the refresh
            // and hides the dialog.
            mListView.onRefreshComplete();
            mProgressDialog.hide();
        }
    };

    private View.OnClickListener mBtnBackOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            finish();
        }
    };

    private PullToRefreshBase.OnRefreshListener2<ListView> mOnRefreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {

        @Override
        public void onPullDownToRefresh(
                PullToRefreshBase<ListView> refreshView) {
            getAgencyPosts(1);
        }

        @Override
        public void onPullUpToRefresh(
                PullToRefreshBase<ListView> refreshView) {
            // Example: after page 3 has loaded, this asks for page 4.
            getAgencyPosts(mCurrentPage + 1);
        }
    };

    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                int position, long id) {
            // position indexes mPostList directly, the same list the adapter draws its rows from.
            int postId = mPostList.get(position).getId();
            Intent intent = new Intent(PostActivity.this, WebActivity.class);
            // WebActivity receives its heading under the "title" extra and the page address under
            // the "url" extra.
            intent.putExtra("title", PostActivity.this.getResources().getString(R.string.post));
            // The address is built by putting the post's integer id into the %d slot of the format
            // string.
            intent.putExtra("url", String.format("http://portal.example/wx/agency_posts/%d", postId));
            startActivity(intent);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mCurrentPage = 0;
        setContentView(R.layout.activity_post);

        ImageButton btnBack = (ImageButton) this.findViewById(R.id.btn_back);
        btnBack.setOnClickListener(mBtnBackOnClickListener);

        mPostList = new ArrayList<Post>();
        mPostAdapter = new PostAdapter();
        mListView = (PullToRefreshListView) this.findViewById(R.id.list_view);

        String pullMore = this.getResources().getString(R.string.pull_more);
        // Only the end loading layout gets this label, so it applies to pulling up for more posts.
        mListView.getLoadingLayoutProxy(false, true).setPullLabel(pullMore);
        mListView.setOnRefreshListener(mOnRefreshListener);
        mListView.setOnItemClickListener(mOnItemClickListener);
        mListView.setAdapter(mPostAdapter);

        // Created before getAgencyPosts(1) below, which shows it right away.
        mProgressDialog = AppUtils.createLoadingDialog(this);

        getAgencyPosts(1);
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed so its window is closed along with the activity.
        mProgressDialog.dismiss();
        super.onDestroy();
    }

    /**
     * Works asynchronously: the page number goes to the agency manager, and the outcome is
     * delivered to mOnGetAgencyPostsFinishedListener.
     */
    private void getAgencyPosts(int currentPage) {
        mProgressDialog.show();
        ElteTroApplication.getAgencyManager().getAgencyPosts(currentPage,
                mOnGetAgencyPostsFinishedListener);
    }

    private class PostAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mPostList.size();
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
            // A recycled row keeps its old content until the image and both texts below overwrite
            // it.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(
                        R.layout.layout_post_item, parent, false);
            }

            ImageView imgPic = (ImageView) convertView.findViewById(R.id.img_pic);
            TextView txtName = (TextView) convertView.findViewById(R.id.txt_name);
            TextView txtDesc = (TextView) convertView.findViewById(R.id.txt_desc);

            Post post = mPostList.get(position);
            // Image loading is handed to the application's image manager together with the post's
            // cover value.
            ElteTroApplication.getImageManager().setImage(imgPic, post.getCover());
            txtName.setText(post.getTitle());
            txtDesc.setText(post.getDescription());

            return convertView;
        }
    }
}
