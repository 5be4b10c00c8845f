/*
 * Builds the agency home screen: onCreate finds and wires the views, creates the loading dialog,
 * and asks the agency manager for the home data. The callback fills the tip pager and its
 * indicator, shows the description collapsed to at most three lines, and binds the posts to a
 * fixed set of row views that already exist in the layout. The rows are bound by position, so row
 * i shows mPostList entry i, and extra rows are hidden. Each button opens either a web page, with
 * a title and url extra passed to WebActivity, or another activity.
 */
package com.eltetro.android.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltetro.android.ElteTroApplication;
import com.eltetro.android.R;
import com.eltetro.android.adapter.TipAdapter;
import com.eltetro.android.api.Post;
import com.eltetro.android.api.Tip;
import com.eltetro.android.manager.AgencyManager.OnGetAgencyHomeFinishedListener;
import com.eltetro.android.util.AppUtils;
import com.viewpagerindicator.IconPageIndicator;

import java.util.ArrayList;
import java.util.List;

public class AgencyActivity extends Activity {

	/**
	 * Holds a reference to mTipList, so the tip list must be changed in place rather than
	 * replaced.
	 */
	private TipAdapter mTipAdapter;

	private ViewPager mViewPager;
	private IconPageIndicator mIndicator;

	private TextView mTxtDesc;
	private ImageView mImgDescMore;

	private LinearLayout mLayoutPost;

	/**
	 * Shared with the adapter created in onCreate; it starts out empty and is filled by the home
	 * callback.
	 */
	private List<Tip> mTipList;
	/**
	 * Reassigned by the home callback; row click handling indexes into it by row position.
	 */
	private List<Post> mPostList;

	/**
	 * Created in onCreate before getAgencyHome, which shows it right away; it is hidden in the
	 * callback and dismissed in onDestroy.
	 */
	private Dialog mProgressDialog;

	/**
	 * Runs when the agency manager finishes; on failure the screen keeps its previous content and
	 * only the dialog is hidden.
	 */
	private OnGetAgencyHomeFinishedListener mOnGetAgencyHomeFinishedListener = new OnGetAgencyHomeFinishedListener() {
		@Override
		public void onGetAgencyHomeFinished(boolean result, String desc, List<Tip> tipList, List<Post> postList) {
			if (result) {
				// Clearing and refilling the same list keeps the adapter's reference valid;
				// assigning a new list here would leave the pager showing stale data.
				mTipList.clear();
				mTipList.addAll(tipList);
				mTipAdapter.notifyDataSetChanged();
				// The indicator keeps its own page count, so it must be told separately or its
				// dots would not match the pager.
				mIndicator.notifyDataSetChanged();

				mTxtDesc.setText(desc);
				// getLineCount is 0 until the view's first layout; the text is then capped at three
				// lines with the arrow shown, so it can still be opened.
				int lines = mTxtDesc.getLineCount();
				mTxtDesc.setMaxLines((lines == 0) ? 3 : Math.min(lines, 3));
				// The expand arrow shows when the text exceeds three lines (or the count is not
				// known yet), and it doubles as the flag the description click handler checks.
				mImgDescMore.setVisibility((lines > 3 || lines == 0) ? View.VISIBLE : View.GONE);

				// Replaced before initPostViewList, which reads mPostList to decide which rows to
				// show.
				mPostList = postList;
				initPostViewList();
			}
			// Hidden rather than dismissed, so the same dialog can be shown again; it is dismissed
			// only in onDestroy.
			mProgressDialog.hide();
		}
	};

	private OnClickListener mBtnBackOnClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	};

	private OnClickListener mLayoutDescOnClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// The arrow's visibility acts as the collapsed flag: the first tap removes the line
			// limit and hides the arrow, so later taps do nothing.
			if (mImgDescMore.getVisibility() == View.VISIBLE) {
				mTxtDesc.setMaxLines(Integer.MAX_VALUE);
				mImgDescMore.setVisibility(View.GONE);
			}
		}
	};

	/**
	 * This button and the next two differ only in the title string resource and the page path they
	 * pass to WebActivity.
	 */
	private OnClickListener mBtnIdeaOnClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(AgencyActivity.this, WebActivity.class);
			intent.putExtra("title", getResources().getString(R.string.idea));
			intent.putExtra("url", "http://portal.example/wx/idea");
			startActivity(intent);
		}
	};

	private OnClickListener mBtnServiceOnClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(AgencyActivity.this, WebActivity.class);
			intent.putExtra("title", getResources().getString(R.string.service));
			intent.putExtra("url", "http://portal.example/wx/service");
			startActivity(intent);
		}
	};

	private OnClickListener mBtnWishOnClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(AgencyActivity.this, WebActivity.class);
			intent.putExtra("title", getResources().getString(R.string.wish));
			intent.putExtra("url", "http://portal.example/wx/wish");
			startActivity(intent);
		}
	};

	private OnClickListener mBtnBrandOnClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(AgencyActivity.this, BrandActivity.class);
			startActivity(intent);
		}
	};

	private OnClickListener mBtnBuildingOnClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(AgencyActivity.this, BuildingActivity.class);
			startActivity(intent);
		}
	};

	private OnClickListener mBtnPhotoOnClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(AgencyActivity.this, PhotoActivity.class);
			startActivity(intent);
		}
	};

	/**
	 * Shared by every post row, so the tapped row's index within mLayoutPost identifies the post.
	 */
	private OnClickListener mLayoutPostOnClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Works because initPostViewList binds row i to mPostList.get(i) and hides rows with
			// no post; for example, with three rows and two posts, the third row is gone and
			// tapping the second opens the post at index 1.
			int id = mPostList.get(mLayoutPost.indexOfChild(v)).getId();

			Intent intent = new Intent(AgencyActivity.this, WebActivity.class);
			intent.putExtra("title", getResources().getString(R.string.post));
			// The post id is formatted into the last path segment of the page address.
			intent.putExtra("url", String.format("http://portal.example/wx/agency_posts/%d", id));
			startActivity(intent);
		}
	};

	private OnClickListener mBtnMoreOnClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(AgencyActivity.this, PostActivity.class);
			startActivity(intent);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_agency);

		ImageButton btnBack = (ImageButton) findViewById(R.id.btn_back);
		btnBack.setOnClickListener(mBtnBackOnClickListener);

		// The list must exist before the adapter is built from it, because the adapter keeps that
		// same list.
		mTipList = new ArrayList<Tip>();
		mTipAdapter = new TipAdapter(this, mTipList);

		mViewPager = (ViewPager) findViewById(R.id.view_pager);
		mViewPager.setAdapter(mTipAdapter);

		mIndicator = (IconPageIndicator) findViewById(R.id.page_indicator);
		// Bound after the pager has its adapter, so the indicator has a page source from the
		// start.
		mIndicator.setViewPager(mViewPager);

		LinearLayout layoutDesc = (LinearLayout) findViewById(R.id.layout_desc);
		layoutDesc.setOnClickListener(mLayoutDescOnClickListener);

		mTxtDesc = (TextView) findViewById(R.id.txt_desc);
		mImgDescMore = (ImageView) findViewById(R.id.img_desc_more);

		mLayoutPost = (LinearLayout) findViewById(R.id.layout_post);

		LinearLayout btnIdea = (LinearLayout) findViewById(R.id.btn_idea);
		btnIdea.setOnClickListener(mBtnIdeaOnClickListener);

		LinearLayout btnService = (LinearLayout) findViewById(R.id.btn_service);
		btnService.setOnClickListener(mBtnServiceOnClickListener);

		LinearLayout btnWish = (LinearLayout) findViewById(R.id.btn_wish);
		btnWish.setOnClickListener(mBtnWishOnClickListener);

		LinearLayout btnBrand = (LinearLayout) findViewById(R.id.btn_brand);
		btnBrand.setOnClickListener(mBtnBrandOnClickListener);

		LinearLayout btnBuilding = (LinearLayout) findViewById(R.id.btn_building);
		btnBuilding.setOnClickListener(mBtnBuildingOnClickListener);

		LinearLayout btnPhoto = (LinearLayout) findViewById(R.id.btn_photo);
		btnPhoto.setOnClickListener(mBtnPhotoOnClickListener);

		// Starts empty so a row click or initPostViewList has a list to read before any data
		// arrives. The click listener is attached once to each existing row; rows are only shown
		// or hidden later, never added.
		mPostList = new ArrayList<Post>();
		for (int i = 0; i < mLayoutPost.getChildCount(); i++) {
			mLayoutPost.getChildAt(i).setOnClickListener(mLayoutPostOnClickListener);
		}

		ImageView btnMore = (ImageView) findViewById(R.id.btn_more);
		btnMore.setOnClickListener(mBtnMoreOnClickListener);

		// Must be created before getAgencyHome, which calls show on it.
		mProgressDialog = AppUtils.createLoadingDialog(this);

		getAgencyHome();
	}

	@Override
	protected void onDestroy() {
		// Dismissed here so the dialog window is not left attached to a destroyed activity.
		mProgressDialog.dismiss();
		super.onDestroy();
	}

	/**
	 * Shows the dialog and then starts the request; the listener field receives the result.
	 */
	private void getAgencyHome() {
		mProgressDialog.show();
		ElteTroApplication.getAgencyManager().getAgencyHome(mOnGetAgencyHomeFinishedListener);
	}

	private void initPostViewList() {
		for (int i = 0; i < mLayoutPost.getChildCount(); i++) {
			View layoutPost = mLayoutPost.getChildAt(i);
			// Rows beyond the number of posts are set to GONE, so a shorter result also hides rows
			// that an earlier result had shown.
			if (i < mPostList.size()) {
				ImageView imgPic = (ImageView) layoutPost.findViewById(R.id.img_pic);
				TextView txtName = (TextView) layoutPost.findViewById(R.id.txt_name);
				TextView txtDesc = (TextView) layoutPost.findViewById(R.id.txt_desc);

				Post post = mPostList.get(i);
				ElteTroApplication.getImageManager().setImage(imgPic, post.getCover());
				txtName.setText(post.getTitle());
				txtDesc.setText(post.getDescription());

				layoutPost.setVisibility(View.VISIBLE);
			} else {
				layoutPost.setVisibility(View.GONE);
			}
		}
	}

}
