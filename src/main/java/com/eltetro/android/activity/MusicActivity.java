/*
 * Shows a paged list of audios fetched through the learn manager and opens a detail screen for the
 * tapped one. onCreate wires the pull-to-refresh list to an adapter that reads mAudioList, then
 * requests page 1. Pulling down asks for page 1 again, and pulling up asks for the page after
 * mCurrentPage. The single finished listener is the only place where the list and mCurrentPage
 * change: page 1 replaces the contents and any other page is appended. The loading dialog is shown
 * before each request and hidden when its answer arrives, whether the request succeeded or not.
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
import com.eltetro.android.api.Audio;
import com.eltetro.android.api.Page;
import com.eltetro.android.manager.LearnManager;
import com.eltetro.android.util.AppUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class MusicActivity extends Activity {
	private List<Audio> mAudioList;
	private AudioAdapter mAudioAdapter;
	private PullToRefreshListView mListView;
	private Dialog mProgressDialog;
	/**
	 * Last page number the server confirmed; it stays 0 until the first successful response, so a
	 * pull-up before then asks for page 1.
	 */
	private int mCurrentPage = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_music);

		ImageButton btnBack = (ImageButton) findViewById(R.id.btn_back);
		btnBack.setOnClickListener(mBtnBackOnClickListener);

		mAudioList = new ArrayList<Audio>();
		mAudioAdapter = new AudioAdapter();

		mListView = (PullToRefreshListView) findViewById(R.id.list_view);

		String pullMore = getResources().getString(R.string.pull_more);
		// The arguments (false, true) select only the end, pull-up loading layout, so only the
		// "load more" label changes and the pull-down label is left as it is.
		mListView.getLoadingLayoutProxy(false, true).setPullLabel(pullMore);
		mListView.setOnRefreshListener(mOnRefreshListener);
		mListView.setOnItemClickListener(mOnItemClickListener);
		mListView.setAdapter(mAudioAdapter);

		mProgressDialog = AppUtils.createLoadingDialog(this);

		// Starts the first load; the list stays empty until the listener fills it.
		getLearnAudios(1);
	}

	@Override
	protected void onDestroy() {
		mProgressDialog.dismiss();

		super.onDestroy();
	}

	private void getLearnAudios(int currentPage) {
		mProgressDialog.show();

		ElteTroApplication.getLearnManager().getLearnAudios(currentPage,
				mOnGetLearnAudiosFinishedListener);
	}

	private LearnManager.OnGetLearnAudiosFinishedListener mOnGetLearnAudiosFinishedListener = new LearnManager.OnGetLearnAudiosFinishedListener() {
		@Override
		public void onGetLearnAudiosFinished(boolean result, Page page,
				List<Audio> audioList) {
			if (result) {
				// Takes the page number from the response rather than the one requested, so
				// mCurrentPage follows what the server returned.
				mCurrentPage = page.getCurrentPage();
				// Page 1 means a fresh load (first start or pull-down), so the old rows are
				// dropped. For example, after pages 1 to 3 have loaded, pulling down leaves only
				// page 1's items.
				if (mCurrentPage == 1) {
					mAudioList.clear();
					mAudioList.addAll(audioList);
					mAudioAdapter.notifyDataSetInvalidated();
				} else {
					mAudioList.addAll(audioList);
					mAudioAdapter.notifyDataSetChanged();
				}
			}

			// Ends the pull animation on both success and failure; otherwise the list would stay
			// in its refreshing state.
			mListView.onRefreshComplete();
			mProgressDialog.hide();
		}
	};

	private OnClickListener mBtnBackOnClickListener = new OnClickListener() {
		@Override
		public void onClick(View view) {
			finish();
		}
	};

	private OnRefreshListener2<ListView> mOnRefreshListener = new OnRefreshListener2<ListView>() {
		@Override
		public void onPullDownToRefresh(
				PullToRefreshBase<ListView> refreshView) {
			getLearnAudios(1);
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			// Example: with pages 1 and 2 loaded, pulling up requests page 3.
			getLearnAudios(mCurrentPage + 1);
		}
	};

	private OnItemClickListener mOnItemClickListener = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent intent = new Intent(MusicActivity.this,
					MusicDetailActivity.class);
			// The detail screen reads this value back under the same "id" key in its onCreate.
			intent.putExtra("id", mAudioList.get(position).getId());
			startActivity(intent);
		}
	};

	private class AudioAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return mAudioList.size();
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
			// Reuses the recycled row view when one is offered and inflates the row layout only
			// otherwise. Every field is set again below, so no values from an earlier row remain.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.layout_music_item, parent, false);
			}

			ImageView imgPic = (ImageView) convertView
					.findViewById(R.id.img_pic);
			TextView txtName = (TextView) convertView
					.findViewById(R.id.txt_name);
			TextView txtAuthor = (TextView) convertView
					.findViewById(R.id.txt_author);
			TextView txtDesc = (TextView) convertView
					.findViewById(R.id.txt_desc);

			Audio audio = mAudioList.get(position);
			ElteTroApplication.getImageManager().setImage(imgPic,
					audio.getCover());
			txtName.setText(audio.getTitle());
			// singer_desc is a format string that takes the author as its argument.
			txtAuthor.setText(String.format(
					getResources().getString(R.string.singer_desc),
					audio.getAuthor()));
			txtDesc.setText(audio.getDescription());

			return convertView;
		}
	}
}
