/*
 * Lists agency brands page by page in a pull-to-refresh list and opens a web page for a tapped
 * brand. Every page request goes through getAgencyBrands, which shows the loading dialog first.
 * The callback stores the confirmed page number and replaces the list on page 1 or appends
 * otherwise. It then ends the pull and hides the dialog. Pulling down reloads page 1, and pulling
 * up asks for the page after the last one loaded.
 */
package com.eltetro.android.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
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
import com.eltetro.android.api.Brand;
import com.eltetro.android.api.Page;
import com.eltetro.android.manager.AgencyManager;
import com.eltetro.android.util.AppUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class BrandActivity extends Activity {
	private PullToRefreshListView mListView;
	private BrandAdapter mBrandAdapter;
	private List<Brand> mBrandList;
	/**
	 * Last page confirmed by the server, 0 before the first answer; a failed request leaves it as
	 * it was.
	 */
	private int mCurrentPage = 0;
	private Dialog mProgressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_post);

		ImageButton btnBack = (ImageButton) findViewById(R.id.btn_back);
		btnBack.setOnClickListener(mBtnBackOnClickListener);

		mBrandList = new ArrayList<Brand>();
		mBrandAdapter = new BrandAdapter();
		mListView = (PullToRefreshListView) findViewById(R.id.list_view);
		
		String pullMore = getResources().getString(R.string.pull_more);
		mListView.getLoadingLayoutProxy(false, true).setPullLabel(pullMore);
		mListView.setOnRefreshListener(mOnRefreshListener);
		mListView.setOnItemClickListener(mOnItemClickListener);
		mListView.setAdapter(mBrandAdapter);
		
		mProgressDialog = AppUtils.createLoadingDialog(this);
		getAgencyBrands(1);
	}
	
	@Override
	protected void onDestroy() {
		mProgressDialog.dismiss();
		super.onDestroy();
	}

	private AgencyManager.OnGetAgencyBrandsFinishedListener mOnGetAgencyBrandsFinishedListener = new AgencyManager.OnGetAgencyBrandsFinishedListener() 
	{
		@Override
		public void onGetAgencyBrandsFinished(boolean result, Page page, List<Brand> brandList) {
			// Example: with the counter at 1, a pull up asks for page 2, and on success its rows
			// are appended and the counter becomes 2. A later pull down brings page 1 back, which
			// clears the list before filling it.
			if (result)
			{
				mCurrentPage = page.getCurrentPage();
				if (mCurrentPage == 1)
				{
					mBrandList.clear();
					mBrandList.addAll(brandList);
					mBrandAdapter.notifyDataSetInvalidated();
				}
				else
				{
					mBrandList.addAll(brandList);
					mBrandAdapter.notifyDataSetChanged();
				}
			}
			
			// Both run even on failure, so neither the pull indicator nor the loading dialog stays
			// up.
			mListView.onRefreshComplete();
			mProgressDialog.hide();
		}
	};
	
	private void getAgencyBrands(int currentPage)
	{
		mProgressDialog.show();
		ElteTroApplication.getAgencyManager().getAgencyBrands(currentPage, mOnGetAgencyBrandsFinishedListener);
	}
	
	private View.OnClickListener mBtnBackOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	};
	
	private PullToRefreshBase.OnRefreshListener2<ListView> mOnRefreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			getAgencyBrands(1);
		}
		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			getAgencyBrands(mCurrentPage + 1);
		}
	};

	private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The tapped row's position indexes the backing list directly. The brand id fills the
			// %d placeholder of the web address, and a fixed title string goes along with it.
			int brandId = mBrandList.get(position).getId();
			Intent intent = new Intent(BrandActivity.this, WebActivity.class);
			intent.putExtra("title", getResources().getString(R.string.brand));
			intent.putExtra("url", String.format("http://app-host.example/wx/agency_brands/%d", brandId));
			startActivity(intent);
		}
	};

	/**
	 * Reads the activity's mBrandList directly, so changing that list and calling the notify
	 * methods is all it needs to redraw. getItem returns the position rather than the brand.
	 */
	private class BrandAdapter extends BaseAdapter 
	{
		@Override
		public int getCount() {
			return mBrandList.size();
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
		public View getView(int position, View convertView, ViewGroup parent) 
		{
			// Recycled rows are reused and only new ones are inflated; the child views are still
			// looked up again on every call.
			if (convertView == null)
			{
				convertView = getLayoutInflater().inflate(R.layout.layout_brand_item, parent, false);
			}
			
			ImageView imgPic = (ImageView) convertView.findViewById(R.id.img_pic);
			TextView txtName = (TextView) convertView.findViewById(R.id.txt_name);
			TextView txtDesc = (TextView) convertView.findViewById(R.id.txt_desc);
			
			Brand brand = mBrandList.get(position);
			ElteTroApplication.getImageManager().setImage(imgPic, brand.getLogo());
			txtName.setText(brand.getName());
			txtDesc.setText(brand.getDescription());
			
			return convertView;
		}
		
	}
}
