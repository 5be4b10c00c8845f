/*
 * Shows one book, chosen by the "id" extra of the launching intent: its cover, texts, counts and
 * first related book, plus two paged lists of the users who favourited it and of its comments.
 * onCreate wires the views and starts three independent requests through the application's
 * managers. Each answer returns to a listener field that updates the views and, for the lists, the
 * page counter it keeps. The detail request and the like and comment actions share one loading
 * dialog, which each of their callbacks hides whether or not it succeeded.
 */
package com.eltetro.android.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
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
import com.eltetro.android.api.Book;
import com.eltetro.android.api.BookDetail;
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
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class BookDetailActivity extends Activity {
	/**
	 * Read from the "id" intent extra and 0 when the extra is missing; every detail, list, like
	 * and comment request made here is keyed by it.
	 */
	private int mBookId;
	
	/**
	 * Stays null until a detail request succeeds, which is why the related click handler checks it
	 * before use.
	 */
	private BookDetail mBookDetail;
	/**
	 * Last page number the server confirmed for each list; 0 means none yet, so the first pull
	 * asks for page 1. A failed request leaves the counter unchanged, so the next pull asks for
	 * the same page again.
	 */
	private int mCurrentPageFavourite = 0;
	private int mCurrentPageComment = 0;
	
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
	private PullToRefreshListView mListFavourite;
	private PullToRefreshListView mListComment;
	private ViewSwitcher mViewSwitcher;
	private SegmentBar mSegmentBar;
	private SectionScrollView mSectionScrollView;
	
	private List<User> mFavouriteList;
	private FavouriteAdapter mFavouriteAdapter;
	private List<Comment> mCommentList;
	private CommentAdapter mCommentAdapter;
	private Dialog mProgressDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_book_detail);

		mBookId = getIntent().getIntExtra("id", 0);
		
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
		// Looked up inside the related row because its children reuse the ids of the top book
		// views; a lookup on the whole activity would return the first match in the tree instead.
		mImgRelatedPic = (ImageView) mLayoutRelated.findViewById(R.id.img_pic);
		mTxtRelatedName = (TextView) mLayoutRelated.findViewById(R.id.txt_name);
		mTxtRelatedAuthor = (TextView) mLayoutRelated.findViewById(R.id.txt_author);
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
		// The label is set on the end-side loading layout only, so it is what shows when the user
		// pulls up from the bottom of the list.
		mListFavourite.getLoadingLayoutProxy(false, true).setPullLabel(pullMore);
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
		// The three requests run independently; only the detail one shows the loading dialog, and
		// each list fills whenever its own answer comes.
		getBookDetail();
		getBookFavourites(1);
		getBookComments(1);
	}

	@Override
	protected void onDestroy() {
		// Dismissed here so its window goes away with the activity; everywhere else it is only
		// hidden, then shown again for the next request.
		mProgressDialog.dismiss();
		super.onDestroy();
	}

	private LearnManager.OnGetBookDetailFinishedListener mOnGetBookDetailFinishedListener = new LearnManager.OnGetBookDetailFinishedListener() {
		@Override
		public void onGetBookDetailFinished(boolean result, BookDetail bookDetail) {
			// On failure the views keep their layout defaults, but the dialog is still hidden
			// below.
			if (result)
			{
				mBookDetail = bookDetail;
				ElteTroApplication.getImageManager().setImage(mImgPic, bookDetail.getBook().getCover());
				mTxtName.setText(bookDetail.getBook().getTitle());

				mTxtCatalog.setText(String.format(getResources().getString(R.string.catalog_desc), bookDetail.getBook().getCatalog()));
				mTxtAuthor.setText(String.format(getResources().getString(R.string.author_desc), bookDetail.getBook().getAuthor()));
				mTxtDesc.setText(bookDetail.getBook().getDescription());
				// Line count is read right after setText; the three-line cap and the "more" arrow
				// both follow from it, e.g. 5 lines gives a cap of 3 and a visible arrow, 2 lines
				// gives a cap of 2 and no arrow. Before the view's first layout it reads 0: then the
				// cap is 3 and the arrow shows, so the text can still be opened.
				int lineCount = mTxtDesc.getLineCount();
				mTxtDesc.setMaxLines(lineCount == 0 ? 3 : Math.min(lineCount, 3));
				mImgDescMore.setVisibility(lineCount > 3 || lineCount == 0 ? View.VISIBLE : View.GONE);
				mTxtFavouriteCount.setText(String.valueOf(bookDetail.getBook().getFansCount()));
				mTxtCommentCount.setText(String.valueOf(bookDetail.getBook().getCommentsCount()));

				// Only the first related book is shown, and the same entry is reused by the
				// related click handler. A detail without related books leaves the row empty.
				if (!mBookDetail.getRelated().isEmpty())
				{
					Book relatedBook = mBookDetail.getRelated().get(0);
					ElteTroApplication.getImageManager().setImage(mImgRelatedPic, relatedBook.getCover());
					mTxtRelatedName.setText(relatedBook.getTitle());
					mTxtRelatedAuthor.setText(String.format(getResources().getString(R.string.author_desc), relatedBook.getAuthor()));
					mTxtRelatedDesc.setText(relatedBook.getDescription());
				}
			}
			
			mProgressDialog.hide();
		}
	};
	
	private void getBookDetail()
	{
		mProgressDialog.show();
		ElteTroApplication.getLearnManager().getBookDetail(mBookId, mOnGetBookDetailFinishedListener);
	}

	/**
	 * A pull asks for the page after the last confirmed one, e.g. page 3 once pages 1 and 2 have
	 * loaded.
	 */
	private PullToRefreshBase.OnRefreshListener<ListView> mFavouriteOnRefreshListener = new PullToRefreshBase.OnRefreshListener<ListView>() {
		@Override
		public void onRefresh(PullToRefreshBase<ListView> refreshView) {
			getBookFavourites(mCurrentPageFavourite + 1);
		}
	};

	private FavouriteManager.OnGetFavouritesFinishedListener mOnGetFavouritesFinishedListener = new FavouriteManager.OnGetFavouritesFinishedListener() {
		@Override
		public void onGetFavouritesFinished(boolean result, Page page, List<User> userList) {
			if (result)
			{
				// The page number comes from the server's answer, not from the request. Page 1
				// replaces the list and any later page is appended: with a counter of 2, an answer
				// for page 3 with 10 users grows the list by 10 and sets the counter to 3.
				mCurrentPageFavourite = page.getCurrentPage();
				if (mCurrentPageFavourite == 1)
				{
					mFavouriteList.clear();
					mFavouriteList.addAll(userList);
					mFavouriteAdapter.notifyDataSetInvalidated();
				}
				else
				{
					mFavouriteList.addAll(userList);
					mFavouriteAdapter.notifyDataSetChanged();
				}
			}
			
			// Ends the pull animation whether or not the request succeeded, so the list never
			// stays in its loading state.
			mListFavourite.onRefreshComplete();
		}
	};
	
	private void getBookFavourites(int currentPage)
	{
		ElteTroApplication.getFavouriteManager().getFavourites(mBookId, "Book", currentPage, mOnGetFavouritesFinishedListener);
	}

	/**
	 * Same paging scheme as the favourites list, with its own counter.
	 */
	private PullToRefreshBase.OnRefreshListener<ListView> mCommentOnRefreshListener = new PullToRefreshBase.OnRefreshListener<ListView>() {
		@Override
		public void onRefresh(PullToRefreshBase<ListView> refreshView) {
			getBookComments(mCurrentPageComment + 1);
		}
	};

	private CommentManager.OnGetCommentsFinishedListener mOnGetCommentsFinishedListener = new CommentManager.OnGetCommentsFinishedListener() {
		@Override
		public void onGetCommentsFinished(boolean result, Page page, List<Comment> commentList) {
			if (result)
			{
				mCurrentPageComment = page.getCurrentPage();
				if (mCurrentPageComment == 1)
				{
					mCommentList.clear();
					mCommentList.addAll(commentList);
					mCommentAdapter.notifyDataSetInvalidated();
				}
				else
				{
					mCommentList.addAll(commentList);
					mCommentAdapter.notifyDataSetChanged();
				}
			}
			
			mListComment.onRefreshComplete();
		}
	};
	
	private void getBookComments(int currentPage)
	{
		ElteTroApplication.getCommentManager().getComments(mBookId, "Book", currentPage, mOnGetCommentsFinishedListener);
	}
	
	private View.OnClickListener mBtnBackOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	};

	private View.OnClickListener mBtnRelatedOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Nothing to open until a detail with a related book has come.
			if (mBookDetail == null || mBookDetail.getRelated().isEmpty())
			{
				return;
			}
			Intent intent = new Intent(BookDetailActivity.this, BookDetailActivity.class);
			intent.putExtra("id", mBookDetail.getRelated().get(0).getId());
			startActivity(intent);
		}
	};

	private View.OnClickListener mLayoutDescOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Expands only once: the arrow is hidden afterwards, so later taps do nothing and the
			// text stays uncapped.
			if (mImgDescMore.getVisibility() == View.VISIBLE)
			{
				mTxtDesc.setMaxLines(Integer.MAX_VALUE);
				mImgDescMore.setVisibility(View.GONE);
			}
		}
	};

	private SegmentBar.OnTabSelectionChanged mOnTabSelectionChanged = new SegmentBar.OnTabSelectionChanged() {
		@Override
		public void onTabSelectionChanged(int index) {
			// The tab index goes straight to the switcher, so the tab order must match the order
			// of the two lists inside it.
			mViewSwitcher.setDisplayedChild(index);
		}
	};

	private View.OnClickListener mBtnCommentOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// A new dialog is built on each tap, sized to full width and pinned to the bottom of
			// the screen.
			final Dialog dialog = new Dialog(BookDetailActivity.this, R.style.custom_dialog);
			dialog.setContentView(R.layout.dialog_comment);
			
			TextView btnComment = (TextView) dialog.findViewById(R.id.btn_comment);
			btnComment.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mProgressDialog.show();
					EditText editBody = (EditText) dialog.findViewById(R.id.edit_body);
					// The body is trimmed before sending. The input dialog closes as soon as the
					// request starts, while the loading dialog stays up until the answer arrives.
					String body = editBody.getText().toString().trim();
					ElteTroApplication.getCommentManager().comment(mBookId, "Book", body, mOnCommentFinishedListener);
					dialog.dismiss();
				}
			});
			dialog.getWindow().setLayout(WindowManager.LayoutParams.FILL_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
			dialog.getWindow().setGravity(Gravity.BOTTOM);
			dialog.show();
		}
	};

	private CommentManager.OnCommentFinishedListener mOnCommentFinishedListener = new CommentManager.OnCommentFinishedListener() {
		@Override
		public void onCommentFinished(boolean result, Comment comment) {
			if (result)
			{
				// The returned comment is put at the top of the loaded list without reloading any
				// page.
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
			ElteTroApplication.getFavouriteManager().like(mBookId, "Book", mOnLikeFinishedListener);
		}
	};

	private FavouriteManager.OnLikeFinishedListener mOnLikeFinishedListener = new FavouriteManager.OnLikeFinishedListener() {
		@Override
		public void onLikeFinished(boolean result, int fansCount) {
			if (result)
			{
				mTxtFavouriteCount.setText(String.valueOf(fansCount));
			}
			mProgressDialog.hide();
		}
	};
}
