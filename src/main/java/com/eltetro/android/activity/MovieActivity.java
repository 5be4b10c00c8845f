/*
 * Shows a paged list of learn videos that grows with pull gestures and opens a video's detail
 * screen on tap. Each load goes through getLearnVideos, which shows the loading dialog and asks
 * the learn manager for one page. The finish listener then either replaces the shared mVideoList
 * (page 1) or appends to it, and notifies VideoAdapter, which renders straight from that list.
 * mCurrentPage is taken from the server's page reply and decides which page the next pull-up asks
 * for.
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
import com.eltetro.android.api.Video;
import com.eltetro.android.manager.LearnManager;
import com.eltetro.android.util.AppUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class MovieActivity extends Activity {

    private VideoAdapter mVideoAdapter;
    
    /**
     * Backing list shared by the adapter and the item click handler; adapter positions are indexes
     * into this list, so both read the same video for a given position.
     */
    private List<Video> mVideoList;

    private PullToRefreshListView mListView;
    
    /**
     * Last page the server confirmed, 0 before any load succeeds. Only the finish listener changes
     * it, so a failed load leaves it as it was and the next pull-up asks for the same page again.
     */
    private int mCurrentPage = 0;
    
    private Dialog mProgressDialog;
    
    private LearnManager.OnGetLearnVideosFinishedListener mOnGetLearnVideosFinishedListener = 
            new LearnManager.OnGetLearnVideosFinishedListener() {

                @Override
                public void onGetLearnVideosFinished(boolean result, Page page,
                        List<Video> videoList) {
                    // On failure the list is left untouched, but the refresh indicator and dialog
                    // are still closed below so the screen is not left waiting.
                    if (result) {
                        mCurrentPage = page.getCurrentPage();
                        // Page 1 means a fresh load, from onCreate or a pull-down, so the old rows
                        // are dropped; e.g. after pages 1 and 2 are shown, a pull-down yields page
                        // 1 and the list shrinks back to that page alone.
                        if (mCurrentPage == 1) {
                            mVideoList.clear();
                            mVideoList.addAll(videoList);
                            mVideoAdapter.notifyDataSetInvalidated();
                        } else {
                            mVideoList.addAll(videoList);
                            mVideoAdapter.notifyDataSetChanged();
                        }
                    }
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
            // Pull-down restarts from page 1, while pull-up asks for the page after the last
            // confirmed one, e.g. page 3 when mCurrentPage is 2.
            getLearnVideos(1);
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            getLearnVideos(mCurrentPage + 1);
        }
        
    };
    
    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                int position, long id) {
            Intent intent = new Intent(MovieActivity.this, MovieDetailActivity.class);
            // Passes the tapped video's id under the "id" key, which MovieDetailActivity reads
            // with 0 as its default.
            intent.putExtra("id", mVideoList.get(position).getId());
            startActivity(intent);
        }
        
    };
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_movie);
        
        ImageButton btnBack = (ImageButton)findViewById(R.id.btn_back);
        btnBack.setOnClickListener(mBtnBackOnClickListener);
        
        mVideoList = new ArrayList<Video>();
        mVideoAdapter = new VideoAdapter();
        
        mListView = (PullToRefreshListView)findViewById(R.id.list_view);
        String pullMore = getResources().getString(R.string.pull_more);
        // Only the bottom (end) loading layout gets the pull-more label; the top one keeps the
        // library's default text.
        mListView.getLoadingLayoutProxy(false, true).setPullLabel(pullMore);
        mListView.setOnRefreshListener(mOnRefreshListener);
        mListView.setOnItemClickListener(mOnItemClickListener);
        mListView.setAdapter(mVideoAdapter);
        
        // Created before the first load because getLearnVideos shows it immediately.
        mProgressDialog = AppUtils.createLoadingDialog(this);
        getLearnVideos(1);
    }
    
    @Override
    protected void onDestroy() {
        // The listener only hides the dialog after each load, so it is dismissed here when the
        // activity goes away.
        mProgressDialog.dismiss();
        super.onDestroy();
    }
    
    private void getLearnVideos(int currentPage) {
        mProgressDialog.show();
        ElteTroApplication.getLearnManager().getLearnVideos(currentPage, 
                mOnGetLearnVideosFinishedListener);
    }
    
    private class VideoAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mVideoList.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself rather than a Video; code in this class reads mVideoList
            // directly instead.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled row when one is given; the four child views are still looked up
            // again on every call.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(
                        R.layout.layout_movie_item, parent, false);
            }
            ImageView imgPic = (ImageView)convertView.findViewById(R.id.img_pic);
            TextView txtName = (TextView)convertView.findViewById(R.id.txt_name);
            TextView txtAuthor = (TextView)convertView.findViewById(R.id.txt_author);
            TextView txtDesc = (TextView)convertView.findViewById(R.id.txt_desc);
            Video video = mVideoList.get(position);
            ElteTroApplication.getImageManager().setImage(imgPic, video.getCover());
            txtName.setText(video.getTitle());
            txtAuthor.setText(String.format(getResources().getString(
                    R.string.starring_desc), video.getAuthor()));
            txtDesc.setText(video.getDescription());
            
            return convertView;
        }
        
    }
}
