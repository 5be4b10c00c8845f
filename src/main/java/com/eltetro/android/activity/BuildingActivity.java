/*
 * Shows a paged list of buildings loaded through the agency manager, where pulling down reloads
 * page 1 and pulling up asks for the next page. onCreate wires the views and adapter, then
 * requests page 1. getAgencyBuildings shows the progress dialog and passes the shared listener to
 * the manager. Its callback replaces or extends mBuildingList, then stops the refresh indicator
 * and hides the dialog. BuildingAdapter draws rows straight from mBuildingList, which the
 * item-click handler also reads to open a building's detail screen.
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
import com.eltetro.android.api.Building;
import com.eltetro.android.api.Page;
import com.eltetro.android.manager.AgencyManager;
import com.eltetro.android.util.AppUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class BuildingActivity extends Activity {

    private PullToRefreshListView mListView;
    private Dialog mProgressDialog;

    /**
     * Last page number the server reported; stays 0 until the first successful response, so after
     * page 2 loads a pull-up asks for page 3.
     */
    private int mCurrentPage = 0;
    /**
     * Backing list shared by the adapter, the load callback and the click handler; it is created
     * in onCreate before any request is sent.
     */
    private List<Building> mBuildingList;
    private BuildingAdapter mBuildingAdapter;

    private AgencyManager.OnGetAgencyBuildingsFinishedListener
            mOnGetAgencyBuildingsFinishedListener
            = new AgencyManager.OnGetAgencyBuildingsFinishedListener() {

        @Override
        public void onGetAgencyBuildingsFinished(boolean result, Page page, List<Building> buildingList) {
            if (result) {
                // A response for page 1 comes from the first load or a pull-down, so it replaces
                // the list; any later page is appended, e.g. page 3 adds its items after those of
                // pages 1 and 2.
                mCurrentPage = page.getCurrentPage();
                if (mCurrentPage == 1) {
                    mBuildingList.clear();
                    mBuildingList.addAll(buildingList);
                    mBuildingAdapter.notifyDataSetInvalidated();

                } else {
                    mBuildingList.addAll(buildingList);
                    mBuildingAdapter.notifyDataSetChanged();
                }
            }

            // Reached on success and on failure, so neither the refresh indicator nor the dialog
            // stays up; after a failure mCurrentPage is unchanged and the next pull-up asks for
            // the same page again.
            mListView.onRefreshComplete();
            mProgressDialog.hide();
        }
    };

    private View.OnClickListener mBtnBackOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            finish();
        }
    };

    private PullToRefreshBase.OnRefreshListener2<ListView> mOnRefreshListener
            = new PullToRefreshBase.OnRefreshListener2<ListView>() {

        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            getAgencyBuildings(1);
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            getAgencyBuildings(mCurrentPage + 1);
        }
    };

    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent intent = new Intent(BuildingActivity.this, BuildingDetailActivity.class);
            // The click position indexes mBuildingList directly, and the detail screen gets the
            // building id under the "id" extra.
            intent.putExtra("id", mBuildingList.get(position).getId());
            startActivity(intent);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_building);

        ImageButton btnBack = (ImageButton) findViewById(R.id.btn_back);
        btnBack.setOnClickListener(mBtnBackOnClickListener);

        mBuildingList = new ArrayList<Building>();
        mBuildingAdapter = new BuildingAdapter();
        mListView = (PullToRefreshListView) findViewById(R.id.list_view);
        String pullMore = getResources().getString(R.string.pull_more);
        // getLoadingLayoutProxy(false, true) covers only the bottom loading layout, so only the
        // pull-up label is replaced.
        mListView.getLoadingLayoutProxy(false, true).setPullLabel(pullMore);
        mListView.setOnRefreshListener(mOnRefreshListener);
        mListView.setOnItemClickListener(mOnItemClickListener);
        mListView.setAdapter(mBuildingAdapter);

        // The dialog must exist before getAgencyBuildings runs, since that method shows it at
        // once.
        mProgressDialog = AppUtils.createLoadingDialog(this);

        getAgencyBuildings(1);
    }

    @Override
    protected void onDestroy() {
        // The callbacks only hide the dialog, so it is dismissed here to release its window along
        // with the activity.
        mProgressDialog.dismiss();
        super.onDestroy();
    }

    /**
     * Every load goes through here: the dialog is shown first and hidden again in the manager's
     * callback.
     */
    private void getAgencyBuildings(int currentPage) {
        mProgressDialog.show();
        ElteTroApplication.getAgencyManager().getAgencyBuildings(currentPage, mOnGetAgencyBuildingsFinishedListener);
    }

    private class BuildingAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mBuildingList.size();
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
            // Rows are reused when convertView is given, so each field is set again for every
            // position.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.layout_building_item, parent, false);
            }

            ImageView imgPic = (ImageView) convertView.findViewById(R.id.img_pic);
            TextView txtName = (TextView) convertView.findViewById(R.id.txt_name);
            TextView txtAddress = (TextView) convertView.findViewById(R.id.txt_address);
            TextView txtDesc = (TextView) convertView.findViewById(R.id.txt_desc);

            Building building = mBuildingList.get(position);
            ElteTroApplication.getImageManager().setImage(imgPic, building.getCover());
            txtName.setText(building.getName());
            // The address is inserted into a string resource template rather than shown bare.
            txtAddress.setText(String.format(getResources().getString(R.string.address_desc), building.getAddress()));
            txtDesc.setText(building.getDescription());

            return convertView;
        }
    }
}
