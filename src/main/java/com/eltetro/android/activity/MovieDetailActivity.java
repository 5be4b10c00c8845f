/*
 * Shows one video's details, chosen by the "id" extra, together with two paged lists, users who
 * favourited it and comments on it, that share a switchable area under a segment bar. onCreate
 * binds every view and creates the lists and adapters before firing three independent requests:
 * the detail, page 1 of favourites and page 1 of comments. Each finish listener fills its own part
 * of the screen, and the list listeners replace their list on page 1 and append otherwise, keeping
 * separate page counters for the next pull. Posting a comment and liking also go through the
 * managers, and their results update the comment list and the fan count in place.
 */
package com.eltetro.android.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.eltetro.android.ElteTroApplication;
import com.eltetro.android.R;
import com.eltetro.android.adapter.CommentAdapter;
import com.eltetro.android.adapter.FavouriteAdapter;
import com.eltetro.android.api.Comment;
import com.eltetro.android.api.Page;
import com.eltetro.android.api.User;
import com.eltetro.android.api.Video;
import com.eltetro.android.api.VideoDetail;
import com.eltetro.android.manager.CommentManager;
import com.eltetro.android.manager.FavouriteManager;
import com.eltetro.android.manager.LearnManager;
import com.eltetro.android.util.AppUtils;
import com.eltetro.android.widget.GroupSectionProxy;
import com.eltetro.android.widget.SectionScrollView;
import com.eltetro.android.widget.SegmentBar;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class MovieDetailActivity extends Activity {
    
    /**
     * Id of the video shown, from the launching intent's "id" extra; 0 when the extra is absent.
     * Every request this screen makes uses it.
     */
    private int mVideoId;
    
    /**
     * Null until the detail request succeeds; the related-row click handler checks for that before
     * reading it.
     */
    private VideoDetail mVideoDetail;
    
    private ImageView mImgPic;
    
    private TextView mTxtName;
    
    private TextView mTxtAuthor;
    
    private TextView mTxtCatalog;
    
    private TextView mTxtDesc;
    
    private ImageView mImgDescMore;
    
    private TextView mTxtFavouriteCount;
    
    private TextView mTxtCommentCount;
    
    private LinearLayout mLayoutRelated;
    
    private ImageView mImgRelatedPic;
    
    private TextView mTxtRelatedName;
    
    private TextView mTxtRelatedAuthor;
    
    private TextView mTxtRelatedDesc;
    
    private ViewSwitcher mViewSwitcher;
    
    private SectionScrollView mSectionScrollView;
    
    private SegmentBar mSegmentBar;
    
    private PullToRefreshListView mListFavourite;
    
    private FavouriteAdapter mFavouriteAdapter;
    
    private List<User> mFavouriteList;
    
    /**
     * Last favourites page the server confirmed, 0 before the first success; a failed load leaves
     * it unchanged, so the next pull asks for the same page again.
     */
    private int mCurrentPageFavourite = 0;
    
    private PullToRefreshListView mListComment;
    
    private CommentAdapter mCommentAdapter;
    
    private List<Comment> mCommentList;
    
    /**
     * Same role as mCurrentPageFavourite, but for the comment list.
     */
    private int mCurrentPageComment = 0;
    
    private Dialog mProgressDialog;
    
    private LearnManager.OnGetVideoDetailFinishedListener mOnGetVideoDetailFinishedListener = 
            new LearnManager.OnGetVideoDetailFinishedListener() {

        @Override
        public void onGetVideoDetailFinished(boolean result,
                VideoDetail videoDetail) {
            // On failure the header keeps its layout values and mVideoDetail stays null, yet the
            // dialog is still hidden below.
            if (result) {
                mVideoDetail = videoDetail;
                ElteTroApplication.getImageManager().setImage(mImgPic, 
                        videoDetail.getVideo().getCover());
                mTxtName.setText(videoDetail.getVideo().getTitle());
                mTxtCatalog.setText(String.format(getResources().getString(
                        R.string.catalog_desc), videoDetail.getVideo().getCatalog()));
                mTxtAuthor.setText(String.format(getResources().getString(
                        R.string.starring_desc), videoDetail.getVideo().getAuthor()));
                mTxtDesc.setText(videoDetail.getVideo().getDescription());
                // getLineCount reflects layout, so this value depends on mTxtDesc having been laid
                // out when it is read; before that it is 0.
                int lineCount = mTxtDesc.getLineCount();
                // Collapses to at most 3 lines. The "more" icon appears when the text is longer,
                // or its length is not known yet, and tapping it expands the text.
                mTxtDesc.setMaxLines(lineCount == 0 ? 3 : Math.min(lineCount, 3));
                mImgDescMore.setVisibility(lineCount > 3 || lineCount == 0 ? View.VISIBLE : View.GONE);
                mTxtFavouriteCount.setText(
                        String.valueOf(videoDetail.getVideo().getFansCount()));
                mTxtCommentCount.setText(
                        String.valueOf(videoDetail.getVideo().getCommentsCount()));
                
                // Shows the first related video; a detail without one leaves the row empty.
                if (!mVideoDetail.getRelated().isEmpty()) {
                    Video relatedVideo = mVideoDetail.getRelated().get(0);
                    ElteTroApplication.getImageManager().setImage(mImgRelatedPic, 
                            relatedVideo.getCover());
                    mTxtRelatedName.setText(relatedVideo.getTitle());
                    mTxtRelatedAuthor.setText(String.format(getResources().getString(
                            R.string.starring_desc), relatedVideo.getAuthor()));
                    mTxtRelatedDesc.setText(relatedVideo.getDescription());
                }
            }
            // Hidden whether or not the request worked, so a failed detail load does not leave the
            // screen blocked.
            mProgressDialog.hide();
        }
    };
    
    private PullToRefreshBase.OnRefreshListener<ListView> mFavouriteOnRefreshListener = 
            new PullToRefreshBase.OnRefreshListener<ListView>() {

        @Override
        public void onRefresh(PullToRefreshBase<ListView> refreshView) {
            // Only one pull direction is handled, and it always asks for the following page, e.g.
            // page 2 once page 1 has arrived. Page 1 is requested in onCreate, or by a pull while
            // no page has loaded yet.
            getVideoFavourites(mCurrentPageFavourite + 1); 
        }
    };
    
    private FavouriteManager.OnGetFavouritesFinishedListener mOnGetFavouritesFinishedListener = 
            new FavouriteManager.OnGetFavouritesFinishedListener() {

        @Override
        public void onGetFavouritesFinished(boolean result, Page page,
                List<User> userList) {
            if (result) {
                mCurrentPageFavourite = page.getCurrentPage();
                // Page 1 replaces any rows already held; later pages are appended after them.
                if (mCurrentPageFavourite == 1) {
                    mFavouriteList.clear();
                    mFavouriteList.addAll(userList);
                    mFavouriteAdapter.notifyDataSetInvalidated();
                } else {
                    mFavouriteList.addAll(userList);
                    mFavouriteAdapter.notifyDataSetChanged();
                }
            }
            // Ends the pull indicator whether or not the load worked. List loads never show the
            // progress dialog, so it is not touched here.
            mListFavourite.onRefreshComplete();
        }
    };
    
    private PullToRefreshBase.OnRefreshListener<ListView> mCommentOnRefreshListener = 
            new PullToRefreshBase.OnRefreshListener<ListView>() {

        @Override
        public void onRefresh(PullToRefreshBase<ListView> refreshView) {
            // Mirrors the favourites pull by asking for mCurrentPageComment + 1, which is 1 while
            // nothing has loaded.
            getVideoComments(mCurrentPageComment + 1); 
        }
    };
    
    private CommentManager.OnGetCommentsFinishedListener mOnGetCommentsFinishedListener = 
            new CommentManager.OnGetCommentsFinishedListener() {

        @Override
        public void onGetCommentsFinished(boolean result, Page page,
                List<Comment> commentList) {
            if (result) {
                mCurrentPageComment = page.getCurrentPage();
                if (mCurrentPageComment == 1) {
                    mCommentList.clear();
                    mCommentList.addAll(commentList);
                    mCommentAdapter.notifyDataSetInvalidated();
                } else {
                    mCommentList.addAll(commentList);
                    mCommentAdapter.notifyDataSetChanged();
                }
            }
            mListComment.onRefreshComplete();
        }
    };
    
    private View.OnClickListener mBtnBackOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            finish();
        }
    };
    
    private View.OnClickListener mBtnRelatedOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Nothing to open until a detail with a related video has come.
            if (mVideoDetail == null || mVideoDetail.getRelated().isEmpty()) {
                return;
            }
            Intent intent = new Intent(MovieDetailActivity.this, MovieDetailActivity.class);
            // Opens another instance of this activity for the related video.
            intent.putExtra("id", mVideoDetail.getRelated().get(0).getId());
            startActivity(intent);
        }
    };
    
    private View.OnClickListener mLayoutDescOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Expands only while the more icon is showing. Hiding the icon afterwards makes later
            // taps do nothing, so the text cannot be collapsed again from here.
            if (mImgDescMore.getVisibility() == View.VISIBLE) {
                mTxtDesc.setMaxLines(Integer.MAX_VALUE);
                mImgDescMore.setVisibility(View.GONE);
            }
        }
    };
    
    private SegmentBar.OnTabSelectionChanged mOnTabSelectionChanged = new SegmentBar.OnTabSelectionChanged() {

        @Override
        public void onTabSelectionChanged(int index) {
            // The tab index is used directly as the ViewSwitcher child index, so the tab order
            // must match the order of the children in the layout.
            mViewSwitcher.setDisplayedChild(index);
        }
        
    };
    
    private View.OnClickListener mBtnCommentOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // A new input dialog is built on each tap, and its send button reaches this same
            // instance through the final local.
            final Dialog dialog = new Dialog(MovieDetailActivity.this, 
                    R.style.custom_dialog);
            dialog.setContentView(R.layout.dialog_comment);
            TextView btnComment = (TextView)dialog.findViewById(R.id.btn_comment);
            btnComment.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The loading dialog is shown before the input dialog is dismissed, and it
                    // stays up until mOnCommentFinishedListener hides it.
                    mProgressDialog.show();
                    EditText editBody = (EditText)dialog.findViewById(R.id.edit_body);
                    // Leading and trailing whitespace is trimmed before the text is sent along
                    // with mVideoId and the "Video" type string.
                    String body = editBody.getText().toString().trim();
                    ElteTroApplication.getCommentManager().comment(mVideoId, 
                            "Video", body, mOnCommentFinishedListener);
                    dialog.dismiss();
                }
            });
            // Layout and gravity are set on the window after setContentView, which gives a
            // full-width sheet at the bottom of the screen.
            dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, 
                    LayoutParams.WRAP_CONTENT);
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            dialog.show();
        }
    };
    
    private CommentManager.OnCommentFinishedListener mOnCommentFinishedListener = 
            new CommentManager.OnCommentFinishedListener() {

        @Override
        public void onCommentFinished(boolean result, Comment comment) {
            if (result) {
                // The new comment goes to the top of the list without changing
                // mCurrentPageComment, so later pages still append below it.
                mCommentList.add(0, comment);
                mCommentAdapter.notifyDataSetChanged();
            }
            mProgressDialog.hide();
        }
    };
    
    private View.OnClickListener mBtnFavouriteOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            mProgressDialog.show();
            // Sends a like for this video; the listener then replaces the fan count shown on
            // screen.
            ElteTroApplication.getFavouriteManager().like(mVideoId, 
                    "Video", mOnLikeFinishedListener);
        }
    };
    
    private FavouriteManager.OnLikeFinishedListener mOnLikeFinishedListener = 
            new FavouriteManager.OnLikeFinishedListener() {

        @Override
        public void onLikeFinished(boolean result, int fansCount) {
            if (result) {
                // Uses the count returned with the result rather than adding one to the value
                // already shown.
                mTxtFavouriteCount.setText(String.valueOf(fansCount));
            }
            mProgressDialog.hide();
        }
    };
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_movie_detail);
        
        mVideoId = getIntent().getIntExtra("id", 0);
        
        ImageButton btnBack = (ImageButton)findViewById(R.id.btn_back);
        btnBack.setOnClickListener(mBtnBackOnClickListener);
        
        mImgPic = (ImageView)findViewById(R.id.img_pic);
        mTxtName = (TextView)findViewById(R.id.txt_name);
        mTxtCatalog = (TextView)findViewById(R.id.txt_catalog);
        mTxtAuthor = (TextView)findViewById(R.id.txt_author);
        mTxtDesc = (TextView)findViewById(R.id.txt_desc);
        mImgDescMore = (ImageView)findViewById(R.id.img_desc_more);
        mTxtFavouriteCount = (TextView)findViewById(R.id.txt_favourite_count);
        mTxtCommentCount = (TextView)findViewById(R.id.txt_comment_count);
        
        mLayoutRelated = (LinearLayout)findViewById(R.id.layout_related);
        mLayoutRelated.setOnClickListener(mBtnRelatedOnClickListener);
        // The related row uses the same child ids as the main header, so its children are looked
        // up within mLayoutRelated rather than across the whole activity.
        mImgRelatedPic = (ImageView)mLayoutRelated.findViewById(R.id.img_pic);
        mTxtRelatedName = (TextView)mLayoutRelated.findViewById(R.id.txt_name);
        mTxtRelatedAuthor = (TextView)mLayoutRelated.findViewById(R.id.txt_author);
        mTxtRelatedDesc = (TextView)mLayoutRelated.findViewById(R.id.txt_desc);
        
        LinearLayout layoutDesc = (LinearLayout)findViewById(R.id.layout_desc);
        layoutDesc.setOnClickListener(mLayoutDescOnClickListener);
        
        mViewSwitcher = (ViewSwitcher)findViewById(R.id.view_switcher);
        
        mSectionScrollView = (SectionScrollView)findViewById(R.id.scroll_view);
        mSectionScrollView.setSectionProxy(new GroupSectionProxy(mViewSwitcher));
        
        mSegmentBar = (SegmentBar)findViewById(R.id.segment_bar);
        mSegmentBar.setTabSelectionListener(mOnTabSelectionChanged);
        
        // One pull-more label, set on the bottom loading layout of both lists.
        String pullMore = getResources().getString(R.string.pull_more);
        
        // Each adapter is built over the list object that its finish listener later clears and
        // fills in place before notifying the adapter.
        mFavouriteList = new ArrayList<User>();
        mFavouriteAdapter = new FavouriteAdapter(this, mFavouriteList);
        
        mListFavourite = (PullToRefreshListView)findViewById(R.id.list_favourite);
        mListFavourite.getLoadingLayoutProxy(false, true).setPullLabel(pullMore);
        mListFavourite.setOnRefreshListener(mFavouriteOnRefreshListener);
        mListFavourite.setAdapter(mFavouriteAdapter);
        
        mCommentList = new ArrayList<Comment>();
        mCommentAdapter = new CommentAdapter(this, mCommentList);
        
        mListComment = (PullToRefreshListView)findViewById(R.id.list_comment);
        mListComment.getLoadingLayoutProxy(false, true).setPullLabel(pullMore);
        mListComment.setOnRefreshListener(mCommentOnRefreshListener);
        mListComment.setAdapter(mCommentAdapter);
        
        LinearLayout btnComment = (LinearLayout)findViewById(R.id.btn_comment);
        btnComment.setOnClickListener(mBtnCommentOnClickListener);
        
        LinearLayout btnFavourite = (LinearLayout)findViewById(R.id.btn_favourite);
        btnFavourite.setOnClickListener(mBtnFavouriteOnClickListener);
        
        // Created before getVideoDetail, which shows it at once; the favourites and comments loads
        // below run without it.
        mProgressDialog = AppUtils.createLoadingDialog(this);
        
        // The three requests are issued together and may finish in any order, since each listener
        // touches only its own views and list.
        getVideoDetail();
        getVideoFavourites(1);
        getVideoComments(1);
    }
    
    @Override
    protected void onDestroy() {
        // The listeners only hide the dialog, so it is dismissed here when the activity goes away.
        mProgressDialog.dismiss();
        super.onDestroy();
    }
    
    private void getVideoDetail() {
        mProgressDialog.show();
        ElteTroApplication.getLearnManager().getVideoDetail(mVideoId, 
                mOnGetVideoDetailFinishedListener);
    }
    
    private void getVideoFavourites(int currentPage) {
        ElteTroApplication.getFavouriteManager().getFavourites(mVideoId, 
                "Video", currentPage, mOnGetFavouritesFinishedListener);
    }
    
    private void getVideoComments(int currentPage) {
        ElteTroApplication.getCommentManager().getComments(mVideoId, 
                "Video", currentPage, mOnGetCommentsFinishedListener);
    }
}
