/*
 * Lists shops filtered by a category grid, with a pull-to-refresh shop list below it and buttons
 * to go back or open MapActivity. Loading is chained: onCreate calls getShopCategories, and the
 * categories listener fills the grid and requests shop page 1 only when that request succeeds. If
 * categories fail, the dialog is hidden and no shops are requested. Every shop request sends
 * mShopCategoryId and a page number; the shop listener records the page, replaces the list on page
 * 1 or appends otherwise, then stops the refresh indicator and hides the dialog. Tapping a
 * category changes mShopCategoryId and reloads page 1, and tapping a shop opens ShopDetailActivity
 * with its id.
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
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.eltetro.android.ElteTroApplication;
import com.eltetro.android.R;
import com.eltetro.android.api.Page;
import com.eltetro.android.api.Shop;
import com.eltetro.android.api.ShopCategory;
import com.eltetro.android.manager.ShopManager;
import com.eltetro.android.util.AppUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class ShopActivity extends Activity {

    /**
     * Last shop page the server reported for the current category; it is 0 before any shop load
     * succeeds.
     */
    private int mCurrentPage;
    /**
     * Category id sent with every getShops call; it starts at 0 in onCreate and is replaced when a
     * grid item is tapped.
     */
    private int mShopCategoryId;
    private GridView mGridView;
    private PullToRefreshListView mListView;
    private List<ShopCategory> mShopCategoryList;
    private ShopCategoryAdapter mShopCategoryAdapter;
    private List<Shop> mShopList;
    private ShopAdapter mShopAdapter;
    private Dialog mProgressDialog;

    private ShopManager.OnGetShopCategoriesFinishedListener mOnGetShopCategoriesFinishedListener =
            new ShopManager.OnGetShopCategoriesFinishedListener() {

        @Override
        public void onGetShopCategoriesFinished(boolean result,
                List<ShopCategory> shopCategoryList) {

            // The grid is replaced as a whole, since categories are requested only from onCreate
            // and without paging.
            if (result) {
                mShopCategoryList.clear();
                mShopCategoryList.addAll(shopCategoryList);
                mShopCategoryAdapter.notifyDataSetInvalidated();
                // getShops shows the dialog again, so it stays up across both requests and is
                // hidden only when the shop result arrives.
                getShops(1);
            } else {
                // Nothing further is requested here, so the shop list stays empty until a pull
                // gesture asks for shops.
                mProgressDialog.hide();
            }
        }
    };

    private ShopManager.OnGetShopsFinishedListener mOnGetShopsFinishedListener =
            new ShopManager.OnGetShopsFinishedListener() {

        @Override
        public void onGetShopsFinished(boolean result, Page page,
                List<Shop> shopList) {

            // A failure leaves both mShopList and mCurrentPage unchanged.
            if (result) {
                mCurrentPage = page.getCurrentPage();
                // Page 1 covers the first load, a pull-down and a category change, and each of
                // them discards the previous shops; e.g. switching category after loading three
                // pages leaves only the new category's first page.
                if (mCurrentPage == 1) {
                    mShopList.clear();
                    mShopList.addAll(shopList);
                    mShopAdapter.notifyDataSetInvalidated();
                } else {
                    mShopList.addAll(shopList);
                    mShopAdapter.notifyDataSetChanged();
                }
            }

            // These run on success and failure alike, so the indicator and dialog never stay up
            // after a shop request returns.
            mListView.onRefreshComplete();
            mProgressDialog.hide();
        }
    };

    private View.OnClickListener mBtnBackOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            finish();
        }
    };

    private View.OnClickListener mBtnMapOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            // MapActivity is started with no extras.
            Intent intent = new Intent(ShopActivity.this, MapActivity.class);
            startActivity(intent);
        }
    };

    private PullToRefreshBase.OnRefreshListener2<ListView> mOnRefreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {

        @Override
        public void onPullDownToRefresh(
                PullToRefreshBase<ListView> refreshView) {
            // Reloads page 1 of whichever category is selected at that moment.
            getShops(1);
        }

        @Override
        public void onPullUpToRefresh(
                PullToRefreshBase<ListView> refreshView) {
            // Uses the current mShopCategoryId, so paging stays within the selected category.
            getShops(mCurrentPage + 1);
        }
    };

    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                int position, long id) {
            Intent intent = new Intent(ShopActivity.this, ShopDetailActivity.class);
            // The shop id goes under the "id" extra; position indexes mShopList, the list the
            // adapter renders.
            intent.putExtra("id", mShopList.get(position).getId());
            startActivity(intent);
        }
    };

    private AdapterView.OnItemClickListener mShopCategoryOnItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                long id) {
            // The id is stored before the request because getShops reads mShopCategoryId rather
            // than taking the category as a parameter.
            mShopCategoryId = mShopCategoryList.get(position).getId();
            // Starting again at page 1 makes the listener replace the previous category's shops
            // instead of appending to them.
            getShops(1);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mCurrentPage = 0;
        mShopCategoryId = 0;
        setContentView(R.layout.activity_shop);

        ImageButton btnBack = (ImageButton) this.findViewById(R.id.btn_back);
        btnBack.setOnClickListener(mBtnBackOnClickListener);

        ImageButton btnMapView= (ImageButton) findViewById(R.id.btn_map);
        btnMapView.setOnClickListener(mBtnMapOnClickListener);

        mShopCategoryList = new ArrayList<ShopCategory>();
        mShopCategoryAdapter = new ShopCategoryAdapter();
        // The grid is the category picker; its adapter reads mShopCategoryList, which stays empty
        // until the categories callback fills it.
        mGridView = (GridView) this.findViewById(R.id.grid_view);
        mGridView.setOnItemClickListener(mShopCategoryOnItemClickListener);
        mGridView.setAdapter(mShopCategoryAdapter);

        mShopList = new ArrayList<Shop>();
        mShopAdapter = new ShopAdapter();
        mListView = (PullToRefreshListView) this.findViewById(R.id.list_view);

        String pullMore = this.getResources().getString(R.string.pull_more);
        // Only the end loading layout gets this label, so it shows when pulling up for the next
        // shop page.
        mListView.getLoadingLayoutProxy(false, true).setPullLabel(pullMore);
        mListView.setOnRefreshListener(mOnRefreshListener);
        mListView.setOnItemClickListener(mOnItemClickListener);
        mListView.setAdapter(mShopAdapter);

        mProgressDialog = AppUtils.createLoadingDialog(this);

        // Shops are not requested here; they follow from the categories callback once it succeeds.
        getShopCategories();
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed so its window closes together with the activity.
        mProgressDialog.dismiss();
        super.onDestroy();
    }

    private void getShopCategories() {
        mProgressDialog.show();
        ElteTroApplication.getShopManager().getShopCategories(
                mOnGetShopCategoriesFinishedListener);
    }

    /**
     * Sends the current mShopCategoryId with the page, so refresh and paging both follow the
     * category selected most recently.
     */
    private void getShops(int currentPage) {
        mProgressDialog.show();
        ElteTroApplication.getShopManager().getShops(mShopCategoryId, currentPage,
                mOnGetShopsFinishedListener);
    }

    private class ShopAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mShopList.size();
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
            // Recycled rows keep their old content until the image and the three texts below are
            // set again.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(
                        R.layout.layout_shop_item, parent, false);
            }

            ImageView imgPic = (ImageView) convertView.findViewById(R.id.img_pic);
            TextView txtName = (TextView) convertView.findViewById(R.id.txt_name);
            TextView txtDesc = (TextView) convertView.findViewById(R.id.txt_desc);
            TextView txtAddress = (TextView) convertView.findViewById(R.id.txt_address);

            Shop shop = mShopList.get(position);
            ElteTroApplication.getImageManager().setImage(imgPic, shop.getCover());
            txtName.setText(shop.getName());
            txtDesc.setText(shop.getDescription());
            // The address_desc string is used as a format pattern with the shop address as its
            // argument, so the address appears wherever that string puts its placeholder.
            txtAddress.setText(String.format(getResources().getString(R.string.address_desc),
                    shop.getAddress()));

            return convertView;
        }
    }

    private class ShopCategoryAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mShopCategoryList.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Category cells show only an icon and a name, both taken from mShopCategoryList at this
         * position.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(
                        R.layout.layout_shop_category_item, parent, false);
            }

            ImageView imgPic = (ImageView) convertView.findViewById(R.id.img_pic);
            TextView txtName = (TextView) convertView.findViewById(R.id.txt_name);

            ShopCategory shopCategory = mShopCategoryList.get(position);
            ElteTroApplication.getImageManager().setImage(imgPic, shopCategory.getIcon());
            txtName.setText(shopCategory.getName());

            return convertView;
        }
    }
}
