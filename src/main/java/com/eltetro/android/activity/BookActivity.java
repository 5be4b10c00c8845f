/*
 * Shows books as a paged pull-to-refresh list. Pulling down requests page 1, pulling up requests
 * the page after mCurrentPage, and onCreate loads page 1. The learn manager's callback takes the
 * page number from the returned Page: page 1 replaces the list and any other page is appended to
 * it. The adapter reads mBookList directly, and tapping a row opens BookDetailActivity with that
 * book's id.
 */
package com.eltetro.android.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.eltetro.android.ElteTroApplication;
import com.eltetro.android.R;
import com.eltetro.android.api.Book;
import com.eltetro.android.api.Page;
import com.eltetro.android.manager.LearnManager.OnGetLearnBooksFinishedListener;
import com.eltetro.android.util.AppUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class BookActivity extends Activity {

	private BookAdapter mBookAdapter;
	private PullToRefreshListView mListView;

	private List<Book> mBookList;

	/**
	 * Holds the last page loaded successfully; it stays 0 until the first successful load and is
	 * unchanged after a failed one.
	 */
	private int mCurrentPage = 0;

	private Dialog mProgressDialog;

	private OnGetLearnBooksFinishedListener mOnGetLearnBooksFinishedListener = new OnGetLearnBooksFinishedListener() {
		@Override
		public void onGetLearnBooksFinished(boolean result, Page page, List<Book> bookList) {
			if (result) {
				// Taken from the response rather than from the request, so list state follows what
				// the server actually returned.
				mCurrentPage = page.getCurrentPage();
				// Page 1 means a fresh load, so old rows are dropped. For example, after pages 1
				// and 2 a pull-down returns page 1 and the list shrinks back to that page's books.
				if (mCurrentPage == 1) {
					mBookList.clear();
					mBookList.addAll(bookList);
					// Invalidated rather than changed because the whole data set was replaced, not
					// extended.
					mBookAdapter.notifyDataSetInvalidated();
				} else {
					mBookList.addAll(bookList);
					mBookAdapter.notifyDataSetChanged();
				}
			}
			// Called on both success and failure, so the pull indicator never stays spinning.
			mListView.onRefreshComplete();
			mProgressDialog.hide();
		}
	};

	private OnClickListener mBtnBackOnClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	};

	private OnRefreshListener2<ListView> mOnRefreshListener = new OnRefreshListener2<ListView>() {
		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			getLearnBooks(1);
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			// With pages 1 and 2 loaded this requests page 3; if that request fails, mCurrentPage
			// stays 2, so the next pull-up retries page 3.
			getLearnBooks(mCurrentPage + 1);
		}
	};

	private OnItemClickListener mOnItemClickListener = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Intent intent = new Intent(BookActivity.this, BookDetailActivity.class);
			intent.putExtra("id", mBookList.get(position).getId());
			startActivity(intent);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_book);

		ImageButton btnBack = (ImageButton) findViewById(R.id.btn_back);
		btnBack.setOnClickListener(mBtnBackOnClickListener);

		mBookList = new ArrayList<Book>();
		mBookAdapter = new BookAdapter();

		mListView = (PullToRefreshListView) findViewById(R.id.list_view);
		String pullMore = getResources().getString(R.string.pull_more);
		// The proxy for the end (pull-up) loading layout only, so only the pull-up label is
		// changed and the pull-down label keeps its default.
		mListView.getLoadingLayoutProxy(false, true).setPullLabel(pullMore);
		mListView.setOnRefreshListener(mOnRefreshListener);
		mListView.setOnItemClickListener(mOnItemClickListener);
		mListView.setAdapter(mBookAdapter);

		mProgressDialog = AppUtils.createLoadingDialog(this);

		getLearnBooks(1);
	}

	@Override
	protected void onDestroy() {
		mProgressDialog.dismiss();
		super.onDestroy();
	}

	/**
	 * Shows the loading dialog and then requests the given page; the result arrives in
	 * mOnGetLearnBooksFinishedListener.
	 */
	private void getLearnBooks(int currentPage) {
		mProgressDialog.show();
		ElteTroApplication.getLearnManager().getLearnBooks(currentPage, mOnGetLearnBooksFinishedListener);
	}

	/**
	 * Reads the activity's mBookList directly, so the count and each row always reflect the list
	 * at the time the adapter is asked.
	 */
	private class BookAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mBookList.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position rather than the Book; code that needs the book reads mBookList
			// by position.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates a row only when there is no view to reuse; a reused view is rebound below
			// from the current book.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.layout_book_item, parent, false);
			}

			ImageView imgPic = (ImageView) convertView.findViewById(R.id.img_pic);
			TextView txtName = (TextView) convertView.findViewById(R.id.txt_name);
			TextView txtAuthor = (TextView) convertView.findViewById(R.id.txt_author);
			TextView txtDesc = (TextView) convertView.findViewById(R.id.txt_desc);

			Book book = mBookList.get(position);
			ElteTroApplication.getImageManager().setImage(imgPic, book.getCover());
			txtName.setText(book.getTitle());
			// The author's name is inserted into the author_desc format string resource.
			txtAuthor.setText(String.format(getResources().getString(R.string.author_desc), book.getAuthor()));
			txtDesc.setText(book.getDescription());

			return convertView;
		}

	}

}
