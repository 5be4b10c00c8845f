/*
 * Shows a paged list of topics from the center manager. Pull-down reloads from the first page and
 * pull-up loads the next one. Both gestures and the initial load go through getCenterTopic, which
 * shows the loading dialog and passes the page number to the manager. The finish listener then
 * replaces or extends mTopicList, which the inner adapter reads directly. Tapping a row opens the
 * detail screen with that topic's id, and the edit button opens the publish screen.
 */
package com.eltetro.android.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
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
import com.eltetro.android.api.Topic;
import com.eltetro.android.manager.CenterManager;
import com.eltetro.android.util.AppUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class TopicActivity extends Activity {

    private PullToRefreshListView mListView;
    private TopicAdapter mTopicAdapter;
    /**
     * Backing list shared with TopicAdapter; it is changed only in the finish listener, and each
     * change is followed by an adapter notification.
     */
    private List<Topic> mTopicList;
    /**
     * Last page the server confirmed, not the last one requested; it stays 0 until the first
     * successful load, so a pull-up before then asks for page 1.
     */
    private int mCurrentPage = 0;
    private Dialog mProgressDialog;

    private CenterManager.OnGetCenterTopicsFinishedListener mOnGetCenterTopicsFinishedListener
     = new CenterManager.OnGetCenterTopicsFinishedListener() {
        @Override
        public void onGetCenterTopicsFinished(boolean result, Page page, List<Topic> topicList) {
            if (result) {
                mCurrentPage = page.getCurrentPage();

                if (mCurrentPage == 1) {
                    mTopicList.clear();
                    mTopicList.addAll(topicList);
                    mTopicAdapter.notifyDataSetInvalidated();
                } else {
                    mTopicList.addAll(topicList);
                    mTopicAdapter.notifyDataSetChanged();
                }
            }

            // Runs on failure too, so the pull indicator and loading dialog are cleared even when
            // nothing changed, and mCurrentPage keeps its old value for a retry.
            mListView.onRefreshComplete();
            mProgressDialog.hide();
        }
    };

    /**
     * Two-way listener: pulling down from the top restarts at page 1, and pulling up from the
     * bottom asks for the page after the last one received.
     */
    private PullToRefreshBase.OnRefreshListener2<ListView> mOnRefreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            getCenterTopic(1);
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            getCenterTopic(mCurrentPage + 1);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic);

        ImageButton btnBack = (ImageButton) findViewById(R.id.btn_back);
        btnBack.setOnClickListener(mBtnBackOnClickListener);

        ImageButton btnEdit = (ImageButton) findViewById(R.id.btn_edit);
        btnEdit.setOnClickListener(mBtnEditOnClickListener);

        mTopicList = new ArrayList<Topic>();
        mTopicAdapter = new TopicAdapter();
        mListView = (PullToRefreshListView) findViewById(R.id.list_view);
        String pullMore = getResources().getString(R.string.pull_more);
        // Only the end (pull-up) loading layout gets the "pull more" label; the start layout keeps
        // the library's default text.
        mListView.getLoadingLayoutProxy(false, true).setPullLabel(pullMore);
        mListView.setOnRefreshListener(mOnRefreshListener);
        mListView.setOnItemClickListener(mOnItemClickListener);
        // Set after mTopicList is created because the adapter's getCount reads its size as soon as
        // the list asks for it.
        mListView.setAdapter(mTopicAdapter);

        // The dialog must exist before the first getCenterTopic call, which shows it.
        mProgressDialog = AppUtils.createLoadingDialog(this);

        // 初始话题列表
        getCenterTopic(1);
    }

    @Override
    protected void onDestroy() {
        // Dismissed before the activity is torn down so the dialog's window is not left attached
        // after the activity is destroyed.
        mProgressDialog.dismiss();
        super.onDestroy();
    }

    /**
     * Shows the loading dialog, then asks the manager for the given page, starting from 1; the
     * result comes back through mOnGetCenterTopicsFinishedListener, which hides the dialog again.
     */
    private void getCenterTopic(int currentPage) {
        mProgressDialog.show();
        ElteTroApplication.getCenterManager().getCenterTopics(currentPage, mOnGetCenterTopicsFinishedListener);
    }

    private View.OnClickListener mBtnBackOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            finish();
        }
    };

    private View.OnClickListener mBtnEditOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Intent intent = new Intent(TopicActivity.this, TopicPublishActivity.class);
            startActivity(intent);
        }
    };

    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            Intent intent = new Intent(TopicActivity.this, TopicDetailActivity.class);
            // Passes the topic id under the "id" key, which TopicDetailActivity reads with a
            // default of 0.
            intent.putExtra("id", mTopicList.get(position).getId());
            startActivity(intent);
        }
    };

    /**
     * Holds no data of its own and renders mTopicList by position, so it always reflects whatever
     * the finish listener last put there.
     */
    private class TopicAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mTopicList.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself rather than the Topic; code in this class reads
            // mTopicList directly instead of going through getItem.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            // Reuses a recycled row when one is passed in and inflates only when there is none;
            // every field is set below, so data left from a previous row is overwritten.
            if (view == null) {
                view = getLayoutInflater().
                        inflate(R.layout.layout_topic_item, viewGroup, false);
            }

            ImageView imgUser = (ImageView)view.findViewById(R.id.img_user);
            TextView txtUserName = (TextView)view.findViewById(R.id.txt_user_name);
            TextView txtTime = (TextView)view.findViewById(R.id.txt_time);
            TextView txtDesc = (TextView)view.findViewById(R.id.txt_desc);
            TextView txtReplyCount = (TextView)view.findViewById(R.id.txt_reply_count);
            TextView txtFavouriteCount = (TextView)view.findViewById(R.id.txt_favourite_count);
            ImageView btnMore = (ImageView)view.findViewById(R.id.btn_more);

            Topic topic = mTopicList.get(position);
            ElteTroApplication.getImageManager().setImage(imgUser, topic.getUser().getAvatar());
            txtUserName.setText(topic.getUser().getName());
            txtTime.setText(topic.getCreatedAt());
            txtDesc.setText(topic.getBody());
            txtReplyCount.setText(String.valueOf(topic.getRepliesCount()));
            txtFavouriteCount.setText(String.valueOf(topic.getFansCount()));
            // A new listener is attached on every bind, and each tap opens the same bottom dialog
            // whichever row it came from.
            btnMore.setOnClickListener(new BtnMoreOnClickListener());

            return view;
        }
    }

    /**
     * Builds a new full-width dialog anchored to the bottom of the screen with the custom_dialog
     * style on every click.
     */
    private class BtnMoreOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            Dialog dialog = new Dialog(TopicActivity.this, R.style.custom_dialog);
            dialog.setContentView(R.layout.dialog_topic_more);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            dialog.show();
        }
    }
}
