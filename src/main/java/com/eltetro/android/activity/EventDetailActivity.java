/*
 * Shows one event's details, the users who favourited it and its comments, and lets the user post
 * a comment or a like. onCreate reads the event id from the intent, wires the views and adapters,
 * then starts three requests through the application's managers: the detail, page 1 of favourites
 * and page 1 of comments. Each request reports to a listener field, which writes into the views or
 * into the list behind an adapter. A pull on either list asks for the page after the last one
 * loaded. The shared loading dialog is shown for the detail, comment and like requests and hidden
 * in their listeners, while list requests end with onRefreshComplete instead.
 */
package com.eltetro.android.activity;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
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
import com.eltetro.android.api.Event;
import com.eltetro.android.api.Page;
import com.eltetro.android.api.User;
import com.eltetro.android.manager.CommentManager;
import com.eltetro.android.manager.EventManager;
import com.eltetro.android.manager.FavouriteManager;
import com.eltetro.android.util.AppUtils;
import com.eltetro.android.widget.GroupSectionProxy;
import com.eltetro.android.widget.SectionScrollView;
import com.eltetro.android.widget.SegmentBar;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class EventDetailActivity extends Activity {

	/**
	 * Event id from the "id" intent extra, 0 when the extra is missing; every manager call sends
	 * it together with the type "Event".
	 */
	private int mEventId;

	private ImageView mImgPic;
	private TextView mTxtName;
	private TextView mTxtTime;
	private TextView mTxtAddress;
	private TextView mTxtDesc;
	private ImageView mImgDescMore;
	private TextView mTxtFavouriteCount;
	private TextView mTxtCommentCount;
	private SectionScrollView mSectionScrollView;
	private ViewSwitcher mViewSwitcher;
	private SegmentBar mSegmentBar;
	private PullToRefreshListView mListFavourite;
	private List<User> mFavouriteList;
	private FavouriteAdapter mFavouriteAdapter;
	/**
	 * Number of the last favourites page that loaded successfully; it stays 0 until the first page
	 * arrives, so a pull before then asks for page 1.
	 */
	private int mCurrentPageFavourite = 0;
	private PullToRefreshListView mListComment;
	private List<Comment> mCommentList;
	private CommentAdapter mCommentAdapter;
	/**
	 * Same paging rule as mCurrentPageFavourite, but for comments.
	 */
	private int mCurrentPageComment = 0;
	/**
	 * One loading dialog shared by the detail, comment and like requests; it is created in
	 * onCreate and dismissed in onDestroy.
	 */
	private Dialog mProgressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_event_detail);

		mEventId = getIntent().getIntExtra("id", 0);

		ImageButton btnBack = (ImageButton) findViewById(R.id.btn_back);
		btnBack.setOnClickListener(mBtnBackOnClickListener);

		mImgPic = (ImageView) findViewById(R.id.img_pic);
		mTxtName = (TextView) findViewById(R.id.txt_name);
		mTxtTime = (TextView) findViewById(R.id.txt_time);
		mTxtAddress = (TextView) findViewById(R.id.txt_address);
		mTxtDesc = (TextView) findViewById(R.id.txt_desc);
		mImgDescMore = (ImageView) findViewById(R.id.img_desc_more);
		mTxtFavouriteCount = (TextView) findViewById(R.id.txt_favourite_count);
		mTxtCommentCount = (TextView) findViewById(R.id.txt_comment_count);
		LinearLayout layoutDesc = (LinearLayout) findViewById(R.id.layout_desc);
		layoutDesc.setOnClickListener(mLayoutDescOnClickListener);

		mViewSwitcher = (ViewSwitcher) findViewById(R.id.view_switcher);
		mSectionScrollView = (SectionScrollView) findViewById(R.id.scroll_view);
		mSectionScrollView.setSectionProxy(new GroupSectionProxy(mViewSwitcher));
		mSegmentBar = (SegmentBar) findViewById(R.id.segment_bar);
		mSegmentBar.setTabSelectionListener(mOnTabSelectionChanged);

		String pullMore = getResources().getString(R.string.pull_more);

		mFavouriteList = new ArrayList<User>();
		mFavouriteAdapter = new FavouriteAdapter(this, mFavouriteList);
		mListFavourite = (PullToRefreshListView) findViewById(R.id.list_favourite);
		// getLoadingLayoutProxy(false, true) selects only the end loading layout, so the "pull
		// more" label applies to loading further pages, not to the top of the list.
		mListFavourite.getLoadingLayoutProxy(false, true)
				.setPullLabel(pullMore);
		mListFavourite.setOnRefreshListener(mFavouriteOnRefreshListener);
		mListFavourite.setAdapter(mFavouriteAdapter);

		mCommentList = new ArrayList<Comment>();
		mCommentAdapter = new CommentAdapter(this, mCommentList);
		mListComment = (PullToRefreshListView) findViewById(R.id.list_comment);
		mListComment.getLoadingLayoutProxy(false, true).setPullLabel(pullMore);
		mListComment.setOnRefreshListener(mCommentOnRefreshListener);
		mListComment.setAdapter(mCommentAdapter);

		LinearLayout btnComment = (LinearLayout) findViewById(R.id.btn_comment);		
		btnComment.setOnClickListener(mBtnCommentOnClickListener);
		LinearLayout btnFavourite = (LinearLayout) findViewById(R.id.btn_favourite);		
		btnFavourite.setOnClickListener(mBtnFavouriteOnClickListener);

		// The dialog must exist before getEventDetail runs, because that method shows it.
		mProgressDialog = AppUtils.createLoadingDialog(this);

		// The three requests start together. Only the detail request uses the loading dialog; the
		// two page-1 requests finish through their list's onRefreshComplete.
		getEventDetail();
		getEventFavourites(1);
		getEventComments(1);
	}

	@Override
	protected void onDestroy() {
		// dismiss rather than hide, so the dialog window does not outlive the activity; the
		// listeners only hide it between requests.
		mProgressDialog.dismiss();

		super.onDestroy();
	}

	private EventManager.OnGetEventDetailFinishedListener mOnGetEventDetailFinishedListener = new EventManager.OnGetEventDetailFinishedListener() {

		@Override
		public void onGetEventDetailFinished(boolean result, Event event) {
			// On failure the views keep their layout defaults, but the dialog below is still
			// hidden.
			if (result) {
				ElteTroApplication.getImageManager().setImage(mImgPic,
						event.getCover());

				mTxtName.setText(event.getSubject());
				// The start and end values are joined with " - " and then put into the time_desc
				// template; for example, start "10:00" and end "12:00" give "10:00 - 12:00" inside
				// that string.
				mTxtTime.setText(String.format(getResources().getString(
						R.string.time_desc),
						event.getStartAt() + " - " + event.getEndAt()));
				mTxtAddress.setText(String.format(getResources().getString(
						R.string.address_desc), event.getAddress()));
				mTxtDesc.setText(event.getBody());
				// The line count comes from the layout that is current when the text is set;
				// before the view has been laid out this is 0.
				int lineCount = mTxtDesc.getLineCount();
				// Collapses long text to three lines; the arrow is shown when lines were cut off,
				// or when the count is not known yet, so the text can always be opened.
				mTxtDesc.setMaxLines(lineCount == 0 ? 3 : Math.min(lineCount, 3));
				mImgDescMore.setVisibility(lineCount > 3 || lineCount == 0 ? View.VISIBLE
						: View.GONE);
				mTxtFavouriteCount.setText(String.valueOf(event.getFansCount()));
				mTxtCommentCount.setText(String.valueOf(event.getCommentsCount()));
			}
			mProgressDialog.hide();
		}
	};

	private PullToRefreshBase.OnRefreshListener<ListView> mFavouriteOnRefreshListener = new PullToRefreshBase.OnRefreshListener<ListView>() {

		@Override
		public void onRefresh(PullToRefreshBase<ListView> refreshView) {
			// Requests the page after the last one loaded; once page 2 has arrived, a pull asks
			// for page 3.
			getEventFavourites(mCurrentPageFavourite + 1);
		}
	};

	private FavouriteManager.OnGetFavouritesFinishedListener mOnGetFavouritesFinishedListener = new FavouriteManager.OnGetFavouritesFinishedListener() {

		@Override
		public void onGetFavouritesFinished(boolean result, Page page,
				List<User> userList) {
			if (result) {
				// The page number is taken from the response, not from the request, so the counter
				// follows what was actually loaded.
				mCurrentPageFavourite = page.getCurrentPage();

				// Page 1 replaces the whole list and invalidates the adapter, so a first load
				// starts clean. Any later page is appended and only reported as a change.
				if (mCurrentPageFavourite == 1) {
					mFavouriteList.clear();
					mFavouriteList.addAll(userList);
					mFavouriteAdapter.notifyDataSetInvalidated();
				} else {
					mFavouriteList.addAll(userList);
					mFavouriteAdapter.notifyDataSetChanged();
				}
			}

			// Runs after success and after failure, so the pull indicator always stops.
			mListFavourite.onRefreshComplete();
		}
	};

	private PullToRefreshBase.OnRefreshListener<ListView> mCommentOnRefreshListener = new PullToRefreshBase.OnRefreshListener<ListView>() {

		@Override
		public void onRefresh(PullToRefreshBase<ListView> refreshView) {
			getEventComments(mCurrentPageComment + 1);
		}
	};

	private CommentManager.OnGetCommentsFinishedListener mOnGetCommentsFinishedListener = new CommentManager.OnGetCommentsFinishedListener() {

		@Override
		public void onGetCommentsFinished(boolean result, Page page,
				List<Comment> commentList) {
			if (result) {
				// Same page bookkeeping as for favourites: page 1 replaces the comments, later
				// pages append.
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
		public void onClick(View view) {
			finish();
		}
	};

	private View.OnClickListener mLayoutDescOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			// The arrow's visibility marks the collapsed state. A tap removes the line limit and
			// hides the arrow, so later taps do nothing and the text stays expanded.
			if (mImgDescMore.getVisibility() == View.VISIBLE) {
				mTxtDesc.setMaxLines(Integer.MAX_VALUE);
				mImgDescMore.setVisibility(View.GONE);
			}
		}
	};

	private SegmentBar.OnTabSelectionChanged mOnTabSelectionChanged = new SegmentBar.OnTabSelectionChanged() {

		@Override
		public void onTabSelectionChanged(int index) {
			// The segment index is used directly as the switcher child index, so the segment order
			// must match the child order in the layout.
			mViewSwitcher.setDisplayedChild(index);
		}
	};

	private View.OnClickListener mBtnCommentOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			// A new dialog is built on every tap, so text typed earlier is not kept.
			final Dialog dialog = new Dialog(EventDetailActivity.this,
					R.style.custom_dialog);
			dialog.setContentView(R.layout.dialog_comment);

			TextView btnComment = (TextView) dialog.findViewById(R.id.btn_comment);
			btnComment.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					// The loading dialog stays up until onCommentFinished. The input dialog is
					// closed right after the trimmed body is sent, without waiting for the result.
					mProgressDialog.show();

					EditText editBody = (EditText) dialog.findViewById(R.id.edit_body);
					String body = editBody.getText().toString().trim();
					ElteTroApplication.getCommentManager().comment(mEventId,
							"Event", body, mOnCommentFinishedListener);
					
					dialog.dismiss();
				}
			});

			// Sizing and gravity are set on the window after setContentView: full width, height
			// fitted to content, placed at the bottom of the screen.
			dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
			dialog.getWindow().setGravity(Gravity.BOTTOM); 

			dialog.show();
		}
	};

	private CommentManager.OnCommentFinishedListener mOnCommentFinishedListener = new CommentManager.OnCommentFinishedListener() {
		
		@Override
		public void onCommentFinished(boolean result, Comment comment) {
			if (result) {
				// The new comment goes in at index 0 so it shows first; no page is reloaded, so
				// mCurrentPageComment is unchanged.
				mCommentList.add(0, comment);
				mCommentAdapter.notifyDataSetChanged();
			}
			
			mProgressDialog.hide();
		}
	};

	private View.OnClickListener mBtnFavouriteOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			mProgressDialog.show();
			ElteTroApplication.getFavouriteManager().like(mEventId, "Event",
					mOnLikeFinishedListener);
		}
	};
	
	private FavouriteManager.OnLikeFinishedListener mOnLikeFinishedListener = new FavouriteManager.OnLikeFinishedListener() {

		@Override
		public void onLikeFinished(boolean result, int fansCount) {
			if (result) {
				// The favourite count shown is replaced by the count the like call returns.
				mTxtFavouriteCount.setText(String.valueOf(fansCount));
			}
			mProgressDialog.hide();
		}
	};

	/**
	 * The dialog is shown before the request and hidden in mOnGetEventDetailFinishedListener on
	 * either outcome.
	 */
	private void getEventDetail() {
		mProgressDialog.show();
		ElteTroApplication.getEventManager().getEventDetail(mEventId,
				mOnGetEventDetailFinishedListener);
	}

	/**
	 * Pages are numbered from 1: onCreate passes 1, and a pull passes the last loaded page plus 1.
	 */
	private void getEventFavourites(int currentPage) {
		ElteTroApplication.getFavouriteManager().getFavourites(mEventId,
				"Event", currentPage, mOnGetFavouritesFinishedListener);
	}

	private void getEventComments(int currentPage) {
		ElteTroApplication.getCommentManager().getComments(mEventId, "Event",
				currentPage, mOnGetCommentsFinishedListener);
	}
}
