/*
 * Home screen: a pager of tips loaded at start-up, plus six buttons that each open another
 * section. getHome shows the loading dialog and asks the common manager for home data. The
 * listener then refills the tip list in place and refreshes both the pager adapter and its page
 * indicator.
 */
package com.eltetro.android.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import com.eltetro.android.ElteTroApplication;
import com.eltetro.android.R;
import com.eltetro.android.adapter.TipAdapter;
import com.eltetro.android.api.Tip;
import com.eltetro.android.manager.CommonManager;
import com.eltetro.android.util.AppUtils;
import com.viewpagerindicator.IconPageIndicator;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends Activity {

	/**
	 * The TipAdapter holds this same list, so it must be changed in place with clear and addAll,
	 * never replaced by a new list.
	 */
	private List<Tip> mTipList;
	private TipAdapter mTipAdapter;
	private ViewPager mViewPager;
	private IconPageIndicator mIndicator;
	private Dialog mProgressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		mTipList = new ArrayList<Tip>();
		mTipAdapter = new TipAdapter(this, mTipList);
		mViewPager = (ViewPager) findViewById(R.id.view_pager);
		mViewPager.setAdapter(mTipAdapter);
		mIndicator = (IconPageIndicator) findViewById(R.id.page_indicator);
		// The indicator is bound to the pager after the adapter is set, so it reads its pages from
		// that adapter.
		mIndicator.setViewPager(mViewPager);
		
		LinearLayout btnLearn = (LinearLayout) findViewById(R.id.btn_main_learn);
		btnLearn.setOnClickListener(mBtnLearnOnClickListener);
		LinearLayout btnCenter = (LinearLayout) findViewById(R.id.btn_main_center);
		btnCenter.setOnClickListener(mBtnCenterOnClickListener);
		LinearLayout btnMap = (LinearLayout) findViewById(R.id.btn_main_map);
		btnMap.setOnClickListener(mBtnMapOnClickListener);
		LinearLayout btnEpisode = (LinearLayout) findViewById(R.id.btn_main_episode);
		btnEpisode.setOnClickListener(mBtnEpisodeOnClickListener);
		LinearLayout btnEvent = (LinearLayout) findViewById(R.id.btn_main_event);
		btnEvent.setOnClickListener(mBtnEventOnClickListener);
		LinearLayout btnAgency = (LinearLayout) findViewById(R.id.btn_main_agency);
		btnAgency.setOnClickListener(mBtnAgencyOnClickListener);
		
		mProgressDialog = AppUtils.createLoadingDialog(this);

		getHome();
	}

	@Override
	protected void onDestroy() {
		mProgressDialog.dismiss();
		
		super.onDestroy();
	}

	private CommonManager.OnGetHomeFinishedListener mOnGetHomeFinishedListener = new CommonManager.OnGetHomeFinishedListener() {

		@Override
		public void onGetHomeFinished(boolean result, List<Tip> tipList) {
			if (result) {
				mTipList.clear();
				mTipList.addAll(tipList);

				mTipAdapter.notifyDataSetChanged();
				// The indicator keeps its own view of the page count, so it has to be notified as
				// well, after the adapter.
				mIndicator.notifyDataSetChanged();
			}

			// Also hidden on failure, which leaves the pager with no tips.
			mProgressDialog.hide();
		}
	};
	
	private View.OnClickListener mBtnLearnOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(MainActivity.this, LearnActivity.class);
			startActivity(intent);
		}
	};
	
	private View.OnClickListener mBtnCenterOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The destination is chosen at tap time from the config manager's login state:
			// CenterActivity when logged in, otherwise LoginActivity. Because LoginActivity
			// finishes after a successful sign-in, the next tap can reach CenterActivity.
			boolean isLogined = ElteTroApplication.getConfigManager().isLogined();			
			Intent intent = new Intent(MainActivity.this, isLogined ? CenterActivity.class : LoginActivity.class);
			startActivity(intent);
		}
	};
	
	private View.OnClickListener mBtnMapOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The map button opens ShopActivity.
			Intent intent = new Intent(MainActivity.this, ShopActivity.class);
			startActivity(intent);
		}
	};
	
	private View.OnClickListener mBtnEpisodeOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(MainActivity.this, EpisodeActivity.class);
			startActivity(intent);
		}
	};
	
	private View.OnClickListener mBtnEventOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(MainActivity.this, EventActivity.class);
			startActivity(intent);
		}
	};
	
	private View.OnClickListener mBtnAgencyOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(MainActivity.this, AgencyActivity.class);
			startActivity(intent);
		}
	};
	
	private void getHome() {
		// Shown before the request; mOnGetHomeFinishedListener hides it on either outcome.
		mProgressDialog.show();
		ElteTroApplication.getCommonManager()
				.getHome(mOnGetHomeFinishedListener);
	}
}
