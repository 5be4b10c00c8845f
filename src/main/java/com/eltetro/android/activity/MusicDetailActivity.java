/*
 * Shows one audio's details together with two paged lists, the users who favourited it and its
 * comments, and lets the user comment, like it, or open its first related audio. onCreate reads
 * the audio id from the launching intent, wires the views, then fires three independent requests:
 * the detail, favourites page 1 and comments page 1. Each list keeps its own data list, adapter
 * and current page, which only its finished listener changes, and a pull on either list requests
 * its next page. The segment bar chooses which list the view switcher shows. The loading dialog
 * covers the detail load, posting a comment and liking, but not the list pages.
 */
package com.eltetro.android.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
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
import com.eltetro.android.api.Audio;
import com.eltetro.android.api.AudioDetail;
import com.eltetro.android.api.Comment;
import com.eltetro.android.api.Page;
import com.eltetro.android.api.User;
import com.eltetro.android.manager.CommentManager;
import com.eltetro.android.manager.FavouriteManager;
import com.eltetro.android.manager.LearnManager;
import com.eltetro.android.util.AppUtils;
import com.eltetro.android.widget.GroupSectionProxy;
import com.eltetro.android.widget.SectionScrollView;
import com.eltetro.android.widget.SegmentBar;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class MusicDetailActivity extends Activity {
	/**
	 * Id of the audio shown. It is sent with every request and is 0 when the intent carries no
	 * "id" extra.
	 */
	private int mAudioId;
	/**
	 * Null until the detail request succeeds; the related-row click checks it before use.
	 */
	private AudioDetail mAudioDetail;
	private SectionScrollView mSectionScrollView;
	private ImageView mImgPic;
	private TextView mTxtName;
	private TextView mTxtCatalog;
	private TextView mTxtAuthor;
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
	private SegmentBar mSegmentBar;
	private List<User> mFavouriteList;
	private FavouriteAdapter mFavouriteAdapter;
	private PullToRefreshListView mListFavourite;
	/**
	 * Last page the server returned for the favourites list, 0 before the first success; the next
	 * pull asks for this value plus one.
	 */
	private int mCurrentPageFavourite = 0;
	private List<Comment> mCommentList;
	private CommentAdapter mCommentAdapter;
	private PullToRefreshListView mListComment;
	/**
	 * Same rule as mCurrentPageFavourite, kept separately for the comments list.
	 */
	private int mCurrentPageComment = 0;
	private Dialog mProgressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_music_detail);

		mAudioId = getIntent().getIntExtra("id", 0);

		ImageButton btnBack = (ImageButton) findViewById(R.id.btn_back);
		btnBack.setOnClickListener(mBtnBackOnClickListener);

		mImgPic = (ImageView) findViewById(R.id.img_pic);
		mTxtName = (TextView) findViewById(R.id.txt_name);
		mTxtCatalog = (TextView) findViewById(R.id.txt_catalog);
		mTxtAuthor = (TextView) findViewById(R.id.txt_author);
		mTxtDesc = (TextView) findViewById(R.id.txt_desc);
		mImgDescMore = (ImageView) findViewById(R.id.img_desc_more);
		mTxtFavouriteCount = (TextView) findViewById(R.id.txt_favourite_count);
		mTxtCommentCount = (TextView) findViewById(R.id.txt_comment_count);

		mLayoutRelated = (LinearLayout) findViewById(R.id.layout_related);
		mLayoutRelated.setOnClickListener(mBtnRelatedOnClickListener);
		// These lookups are scoped to mLayoutRelated because the same ids (img_pic, txt_name,
		// txt_author, txt_desc) are also looked up for the main header above.
		mImgRelatedPic = (ImageView) mLayoutRelated
				.findViewById(R.id.img_pic);
		mTxtRelatedName = (TextView) mLayoutRelated
				.findViewById(R.id.txt_name);
		mTxtRelatedAuthor = (TextView) mLayoutRelated
				.findViewById(R.id.txt_author);
		mTxtRelatedDesc = (TextView) mLayoutRelated.findViewById(R.id.txt_desc);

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
		// Only the end, pull-up loading layout gets the "more" label, because onRefresh below only
		// loads the next page.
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

		mProgressDialog = AppUtils.createLoadingDialog(this);

		// The three requests go out together and their listeners run independently, so the views
		// fill in whatever order the answers arrive.
		getAudioDetail();
		getAudioFavourites(1);
		getAudioComments(1);
	}

	@Override
	protected void onDestroy() {
		mProgressDialog.dismiss();

		super.onDestroy();
	}

	private void getAudioDetail() {
		mProgressDialog.show();

		ElteTroApplication.getLearnManager().getAudioDetail(mAudioId,
				mOnGetAudioDetailFinishedListener);
	}

	/**
	 * Unlike getAudioDetail, this does not show the loading dialog; completion is signalled by
	 * onRefreshComplete in the listener.
	 */
	private void getAudioFavourites(int currentPage) {
		// "Audio" names the kind of item the id refers to; the comment and like calls pass the
		// same value.
		ElteTroApplication.getFavouriteManager().getFavourites(mAudioId,
				"Audio", currentPage, mOnGetFavouritesFinishedListener);
	}

	private void getAudioComments(int currentPage) {
		ElteTroApplication.getCommentManager().getComments(mAudioId, "Audio",
				currentPage, mOnGetCommentsFinishedListener);
	}

	private LearnManager.OnGetAudioDetailFinishedListener mOnGetAudioDetailFinishedListener = new LearnManager.OnGetAudioDetailFinishedListener() {
		@Override
		public void onGetAudioDetailFinished(boolean result,
				AudioDetail audioDetail) {
			if (result) {
				// Kept for the related-row click, which reads its related list later.
				mAudioDetail = audioDetail;
				ElteTroApplication.getImageManager().setImage(mImgPic,
						audioDetail.getAudio().getCover());
				mTxtName.setText(audioDetail.getAudio().getTitle());
				mTxtCatalog.setText(String.format(getResources().getString(
						R.string.catalog_desc), audioDetail.getAudio()
						.getCatalog()));
				mTxtAuthor.setText(String.format(
						getResources().getString(R.string.singer_desc),
						audioDetail.getAudio().getAuthor()));
				mTxtDesc.setText(audioDetail.getAudio().getDescription());
				// Reads the line count right after setText. The result depends on whether the view
				// has already been laid out at this point; before that it is 0.
				int lineCount = mTxtDesc.getLineCount();
				// Collapses the description to at most 3 lines. For example, 5 lines are capped at
				// 3 and the "more" icon is shown; 2 lines stay at 2 and the icon is hidden. With 0
				// (not laid out yet) the cap is 3 and the icon shows, so the text can be opened.
				mTxtDesc.setMaxLines(lineCount == 0 ? 3 : Math.min(lineCount, 3));
				mImgDescMore.setVisibility(lineCount > 3 || lineCount == 0 ? View.VISIBLE
						: View.GONE);
				// Both counts come from the detail response; a later like updates only the
				// favourite count.
				mTxtFavouriteCount.setText(String.valueOf(audioDetail.getAudio().getFansCount()));
				mTxtCommentCount.setText(String.valueOf(audioDetail.getAudio().getCommentsCount()));
				// Only the first related audio is shown; without one the row stays empty.
				if (!mAudioDetail.getRelated().isEmpty()) {
					Audio relatedAudio = mAudioDetail.getRelated().get(0);
					ElteTroApplication.getImageManager().setImage(mImgRelatedPic, relatedAudio.getCover());
					mTxtRelatedName.setText(relatedAudio.getTitle());
					mTxtRelatedAuthor.setText(String.format(getResources().getString(R.string.singer_desc), relatedAudio.getAuthor()));
					mTxtRelatedDesc.setText(relatedAudio.getDescription());
				}
			}

			mProgressDialog.hide();
		}
	};

	private OnRefreshListener<ListView> mFavouriteOnRefreshListener = new OnRefreshListener<ListView>() {
		@Override
		public void onRefresh(PullToRefreshBase<ListView> refreshView) {
			// Example: after favourites pages 1 and 2 have loaded, a pull requests page 3; before
			// any success it requests page 1.
			getAudioFavourites(mCurrentPageFavourite + 1);
		}
	};

	private FavouriteManager.OnGetFavouritesFinishedListener mOnGetFavouritesFinishedListener = new FavouriteManager.OnGetFavouritesFinishedListener() {
		@Override
		public void onGetFavouritesFinished(boolean result, Page page,
				List<User> userList) {
			if (result) {
				mCurrentPageFavourite = page.getCurrentPage();
				// Page 1 replaces the list contents, and later pages append to it.
				if (mCurrentPageFavourite == 1) {
					mFavouriteList.clear();
					mFavouriteList.addAll(userList);
					mFavouriteAdapter.notifyDataSetInvalidated();
				} else {
					mFavouriteList.addAll(userList);
					mFavouriteAdapter.notifyDataSetChanged();
				}
			}

			// Called on success and on failure, so the pull indicator always stops.
			mListFavourite.onRefreshComplete();
		}
	};

	private OnRefreshListener<ListView> mCommentOnRefreshListener = new OnRefreshListener<ListView>() {
		@Override
		public void onRefresh(PullToRefreshBase<ListView> refreshView) {
			getAudioComments(mCurrentPageComment + 1);
		}
	};

	private CommentManager.OnGetCommentsFinishedListener mOnGetCommentsFinishedListener = new CommentManager.OnGetCommentsFinishedListener() {
		@Override
		public void onGetCommentsFinished(boolean result, Page page,
				List<Comment> commentList) {
			if (result) {
				mCurrentPageComment = page.getCurrentPage();
				// Page 1 replaces the loaded comments; any other page is appended after them.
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
	
	private OnClickListener mBtnBackOnClickListener = new OnClickListener() {
		@Override
		public void onClick(View view) {
			finish();
		}
	};

	private OnClickListener mBtnRelatedOnClickListener = new OnClickListener() {
		@Override
		public void onClick(View view) {
			// Nothing to open until a detail with a related audio has come.
			if (mAudioDetail == null || mAudioDetail.getRelated().isEmpty()) {
				return;
			}
			Intent intent = new Intent(MusicDetailActivity.this,
					MusicDetailActivity.class);
			// Opens a new instance of this same screen for the related audio.
			intent.putExtra("id", mAudioDetail.getRelated().get(0).getId());
			startActivity(intent);
		}
	};

	private OnClickListener mLayoutDescOnClickListener = new OnClickListener() {
		@Override
		public void onClick(View view) {
			// Expands only while the icon is visible, which means the text is collapsed. After
			// expanding, the icon is gone, so further clicks do nothing and the text stays open.
			if (mImgDescMore.getVisibility() == View.VISIBLE) {
				mTxtDesc.setMaxLines(Integer.MAX_VALUE);
				mImgDescMore.setVisibility(View.GONE);
			}
		}
	};
	
	private SegmentBar.OnTabSelectionChanged mOnTabSelectionChanged = new SegmentBar.OnTabSelectionChanged() {
		@Override
		public void onTabSelectionChanged(int index) {
			// The segment bar's index is used directly as the switcher's child index, so the tab
			// order must match the order of the switcher's children.
			mViewSwitcher.setDisplayedChild(index);
		}
	};
	
	private OnClickListener mBtnCommentOnClickListener = new OnClickListener() {
		@Override
		public void onClick(View view) {
			// A new dialog is built on every tap, so text typed in an earlier one is not kept.
			final Dialog dialog = new Dialog(MusicDetailActivity.this, R.style.custom_dialog);

			dialog.setContentView(R.layout.dialog_comment);
			
			TextView btnComment = (TextView) dialog
					.findViewById(R.id.btn_comment);
			btnComment.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Shown here and hidden in mOnCommentFinishedListener once the server answers.
					mProgressDialog.show();
					EditText editBody = (EditText) dialog
							.findViewById(R.id.edit_body);
					String body = editBody.getText().toString().trim();
					ElteTroApplication.getCommentManager().comment(mAudioId,
							"Audio", body, mOnCommentFinishedListener);
					// The dialog closes right after sending, before the answer arrives; a failure
					// shows only in that the comment does not appear in the list.
					dialog.dismiss();
				}
			});
			
			// Stretches the dialog across the screen width and pins it to the bottom, where it
			// sits like an input bar.
			dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			dialog.getWindow().setGravity(Gravity.BOTTOM);
			dialog.show();
		}
	};
	
	private CommentManager.OnCommentFinishedListener mOnCommentFinishedListener = new CommentManager.OnCommentFinishedListener() {
		@Override
		public void onCommentFinished(boolean result, Comment comment) {
			if (result) {
				// The new comment goes to the top of the already loaded list without a reload;
				// mCurrentPageComment is left unchanged.
				mCommentList.add(0, comment);
				mCommentAdapter.notifyDataSetChanged();
			}
			mProgressDialog.hide();
		}
	};
	
	private OnClickListener mBtnFavouriteOnClickListener = new OnClickListener() {
		@Override
		public void onClick(View view) {
			mProgressDialog.show();
			// Each tap sends a like request; the listener receives the server's new fan count.
			ElteTroApplication.getFavouriteManager().like(mAudioId, "Audio",
					mOnLikeFinishedListener);
		}
	};
	
	private FavouriteManager.OnLikeFinishedListener mOnLikeFinishedListener = new FavouriteManager.OnLikeFinishedListener() {
		@Override
		public void onLikeFinished(boolean result, int fansCount) {
			if (result) {
				// Shows the count returned by the server rather than adding one locally.
				mTxtFavouriteCount.setText(String.valueOf(fansCount));
			}
			mProgressDialog.hide();
		}
	};
}
