/*
 * Shows one topic's header plus two paged lists, favouriting users and replies, switched by a
 * segment bar. onCreate reads the topic id from the "id" extra, wires the views, and fires three
 * independent requests: the detail, the first favourites page and the first replies page. Each
 * list keeps its own page counter and backing list, changed only in its finish listener with the
 * same rule: page 1 replaces, later pages append. Reply and like actions send requests with the
 * same id and patch the UI from their results. Only the detail, reply and like calls show the
 * shared loading dialog.
 */
package com.eltetro.android.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.eltetro.android.ElteTroApplication;
import com.eltetro.android.R;
import com.eltetro.android.adapter.FavouriteAdapter;
import com.eltetro.android.adapter.ReplyAdapter;
import com.eltetro.android.api.Page;
import com.eltetro.android.api.Reply;
import com.eltetro.android.api.Topic;
import com.eltetro.android.api.User;
import com.eltetro.android.manager.CenterManager;
import com.eltetro.android.manager.FavouriteManager;
import com.eltetro.android.util.AppUtils;
import com.eltetro.android.widget.GroupSectionProxy;
import com.eltetro.android.widget.SectionScrollView;
import com.eltetro.android.widget.SegmentBar;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class TopicDetailActivity extends Activity {

    private PullToRefreshListView mListFavourite;
    private FavouriteAdapter mFavouriteAdapter;
    private List<User> mFavouriteList;
    private PullToRefreshListView mListReply;
    private ReplyAdapter mReplyAdapter;
    private List<Reply> mReplyList;
    private ImageView mImgUser;
    private TextView mTxtUserName;
    private TextView mTxtTime;
    private TextView mTxtDesc;
    private TextView mTxtFavouriteCount;
    private TextView mTxtReplyCount;
    private SegmentBar mSegmentBar;
    private SectionScrollView mSectionScrollView;
    private ViewSwitcher mViewSwitcher;
    /**
     * Set once in onCreate from the "id" extra, 0 if the extra is missing; every request in this
     * class passes it.
     */
    private int mTopicId;
    /**
     * Each counter holds the last page the server returned for its list, starting at 0 so the
     * first pull asks for page 1.
     */
    private int mCurrentPageFavourite = 0;
    private int mCurrentPageReply = 0;
    private Dialog mProgressDialog;

    private CenterManager.OnGetTopicDetailFinishedListener mOnGetTopicDetailFinishedListener
     = new CenterManager.OnGetTopicDetailFinishedListener() {
        @Override
        public void onGetTopicDetailFinished(boolean result, Topic topic) {
            if (result) {
                ElteTroApplication.getImageManager().
                        setImage(mImgUser, topic.getUser().getAvatar());
                mTxtUserName.setText(topic.getUser().getName());
                mTxtTime.setText(topic.getCreatedAt());
                mTxtDesc.setText(topic.getBody());
                mTxtFavouriteCount.setText(String.valueOf(topic.getFansCount()));
                mTxtReplyCount.setText(String.valueOf(topic.getRepliesCount()));
            }

            mProgressDialog.hide();
        }
    };

    /**
     * Single-direction listener: every pull asks for the page after the last one received, and
     * there is no way to reload page 1 from here.
     */
    private PullToRefreshBase.OnRefreshListener<ListView> mFavouriteOnRefreshListener = new PullToRefreshBase.OnRefreshListener<ListView>() {
        @Override
        public void onRefresh(PullToRefreshBase<ListView> refreshView) {
            getTopicFavourites(mCurrentPageFavourite + 1);
        }
    };

    private FavouriteManager.OnGetFavouritesFinishedListener mOnGetFavouritesFinishedListener = new FavouriteManager.OnGetFavouritesFinishedListener() {
        @Override
        public void onGetFavouritesFinished(boolean result, Page page, List<User> userList) {
            if (result) {
                mCurrentPageFavourite = page.getCurrentPage();

                if (mCurrentPageFavourite == 1) {
                    mFavouriteList.clear();
                    mFavouriteList.addAll(userList);
                    mFavouriteAdapter.notifyDataSetInvalidated();
                } else {
                    mFavouriteList.addAll(userList);
                    mFavouriteAdapter.notifyDataSetChanged();
                }
            }

            // Ends the pull indicator even on failure so the list can be pulled again; the counter
            // stays unchanged, so the same page is asked for next time.
            mListFavourite.onRefreshComplete();
        }
    };

    private PullToRefreshBase.OnRefreshListener<ListView> mReplyOnRefreshListener = new PullToRefreshBase.OnRefreshListener<ListView>() {
        @Override
        public void onRefresh(PullToRefreshBase<ListView> refreshView) {
            getTopicReplies(mCurrentPageReply + 1);
        }
    };

    private CenterManager.OnGetTopicRepliesFinishedListener mOnGetTopicRepliesFinishedListener
     = new CenterManager.OnGetTopicRepliesFinishedListener() {
        @Override
        public void onGetTopicRepliesFinished(boolean result, Page page, List<Reply> replyList) {
            if (result) {
                mCurrentPageReply = page.getCurrentPage();

                if (mCurrentPageReply == 1) {
                    mReplyList.clear();
                    mReplyList.addAll(replyList);
                    mReplyAdapter.notifyDataSetInvalidated();
                } else {
                    mReplyList.addAll(replyList);
                    mReplyAdapter.notifyDataSetChanged();
                }
            }

            mListReply.onRefreshComplete();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic_detail);

        // Read before the requests at the end of onCreate, since all of them pass mTopicId.
        mTopicId = getIntent().getIntExtra("id", 0);

        ImageButton btnBack = (ImageButton) findViewById(R.id.btn_back);
        btnBack.setOnClickListener(mBtnBackOnClickListener);

        // 初始上部内容
        mImgUser = (ImageView) findViewById(R.id.img_user);
        mTxtUserName = (TextView) findViewById(R.id.txt_user_name);
        mTxtTime = (TextView) findViewById(R.id.txt_time);
        mTxtDesc = (TextView) findViewById(R.id.txt_desc);
        mTxtFavouriteCount = (TextView) findViewById(R.id.txt_favourite_count);
        mTxtReplyCount = (TextView) findViewById(R.id.txt_reply_count);

        // 初始分栏滚动
        mViewSwitcher = (ViewSwitcher) findViewById(R.id.view_switcher);
        mSectionScrollView = (SectionScrollView) findViewById(R.id.scroll_view);
        // The scroll view delegates its section handling to a proxy built around the view switcher
        // that holds the two tab pages.
        mSectionScrollView.setSectionProxy(new GroupSectionProxy(mViewSwitcher));

        // 初始分栏组
        mSegmentBar = (SegmentBar) findViewById(R.id.segment_bar);
        // Tab changes only flip the view switcher and trigger no loading, since both lists are
        // requested up front.
        mSegmentBar.setTabSelectionListener(mOnTabSelectionChanged);

        // 初始看Tab页
        String pullMore = getResources().getString(R.string.pull_more);
        mFavouriteList = new ArrayList<User>();
        // The adapters keep these exact list instances, so the listeners must change the lists in
        // place rather than assign new ones.
        mFavouriteAdapter = new FavouriteAdapter(TopicDetailActivity.this, mFavouriteList);
        mListFavourite = (PullToRefreshListView) findViewById(R.id.list_favourite);
        // Both lists set the "pull more" label only on their end (pull-up) loading layout.
        mListFavourite.getLoadingLayoutProxy(false, true).setPullLabel(pullMore);
        mListFavourite.setOnRefreshListener(mFavouriteOnRefreshListener);
        mListFavourite.setAdapter(mFavouriteAdapter);

        // 初始说Tab页
        mReplyList = new ArrayList<Reply>();
        mReplyAdapter = new ReplyAdapter(TopicDetailActivity.this, mReplyList);
        mListReply = (PullToRefreshListView) findViewById(R.id.list_reply);
        mListReply.getLoadingLayoutProxy(false, true).setPullLabel(pullMore);
        mListReply.setOnRefreshListener(mReplyOnRefreshListener);
        mListReply.setAdapter(mReplyAdapter);

        LinearLayout btnPublish = (LinearLayout)findViewById(R.id.btn_publish);
        btnPublish.setOnClickListener(mBtnPublishOnClickListener);
        LinearLayout btnReply = (LinearLayout)findViewById(R.id.btn_reply);
        btnReply.setOnClickListener(mBtnReplyOnClickListener);
        LinearLayout btnFavourite = (LinearLayout)findViewById(R.id.btn_favourite);
        btnFavourite.setOnClickListener(mBtnFavouriteOnClickListener);

        // Created before the initial requests because getTopicDetail shows it. None of the three
        // requests waits for another, and each listener touches only its own views and list.
        mProgressDialog = AppUtils.createLoadingDialog(this);

        // 初始页面数据
        getTopicDetail();
        getTopicFavourites(1);
        getTopicReplies(1);
    }

    @Override
    protected void onDestroy() {
        mProgressDialog.dismiss();
        super.onDestroy();
    }

    private void getTopicDetail() {
        mProgressDialog.show();
        ElteTroApplication.getCenterManager().
                getTopicDetail(mTopicId, mOnGetTopicDetailFinishedListener);
    }

    /**
     * Requests favourites for this topic under the "Topic" type key. Unlike getTopicDetail, it
     * shows no loading dialog; only the list's pull indicator reports progress.
     */
    private void getTopicFavourites(int currentPage) {
        ElteTroApplication.getFavouriteManager().
                getFavourites(mTopicId, "Topic", currentPage, mOnGetFavouritesFinishedListener);
    }

    /**
     * Like getTopicFavourites, this shows no loading dialog, and its result goes to
     * mOnGetTopicRepliesFinishedListener.
     */
    private void getTopicReplies(int currentPage) {
        ElteTroApplication.getCenterManager().
                getTopicReplies(mTopicId, currentPage, mOnGetTopicRepliesFinishedListener);
    }

    private View.OnClickListener mBtnBackOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            finish();
        }
    };

    private SegmentBar.OnTabSelectionChanged mOnTabSelectionChanged = new SegmentBar.OnTabSelectionChanged() {
        @Override
        public void onTabSelectionChanged(int index) {
            // The tab index is used directly as the switcher's child index, so the tab order must
            // match the child order in the layout.
            mViewSwitcher.setDisplayedChild(index);
        }
    };

    private View.OnClickListener mBtnPublishOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Intent intent = new Intent(TopicDetailActivity.this, TopicPublishActivity.class);
            startActivity(intent);
        }
    };

    private View.OnClickListener mBtnReplyOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // A fresh dialog is built per click; it is final so the inner send listener can read
            // its text field and dismiss it.
            final Dialog dialog = new Dialog(TopicDetailActivity.this, R.style.custom_dialog);
            dialog.setContentView(R.layout.dialog_topic_reply);
            TextView btnReply = (TextView)dialog.findViewById(R.id.btn_reply);
            btnReply.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Shows the loading dialog, sends the trimmed text, and closes the input
                    // dialog at once without waiting for the result; mOnReplyTopicFinishedListener
                    // later hides the loading dialog.
                    mProgressDialog.show();
                    EditText editBody = (EditText)dialog.findViewById(R.id.edit_body);
                    String body = editBody.getText().toString().trim();
                    ElteTroApplication.getCenterManager().
                            replyTopic(mTopicId, body, mOnReplyTopicFinishedListener);
                    dialog.dismiss();
                }
            });

            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            dialog.show();
        }
    };

    private CenterManager.OnReplyTopicFinishedListener mOnReplyTopicFinishedListener
     = new CenterManager.OnReplyTopicFinishedListener() {
        @Override
        public void onReplyTopicFinished(boolean result, Reply reply) {
            // A successful reply is inserted at index 0 so it appears above the loaded pages. The
            // reply page counter is not touched, so the next pull still asks for the page after
            // the last one received.
            if (result) {
                mReplyList.add(0, reply);
                mReplyAdapter.notifyDataSetChanged();
            }

            mProgressDialog.hide();
        }
    };

    private View.OnClickListener mBtnFavouriteOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Sends a like for this topic with the same "Topic" type key; the result carries the
            // new fan count.
            mProgressDialog.show();
            ElteTroApplication.getFavouriteManager().
                    like(mTopicId, "Topic", mOnLikeFinishedListener);
        }
    };

    private FavouriteManager.OnLikeFinishedListener mOnLikeFinishedListener = new FavouriteManager.OnLikeFinishedListener() {
        @Override
        public void onLikeFinished(boolean result, int fansCount) {
            if (result) {
                // The shown count is replaced with the server's fansCount rather than incremented
                // locally.
                mTxtFavouriteCount.setText(String.valueOf(fansCount));
            }
            mProgressDialog.hide();
        }
    };
}
