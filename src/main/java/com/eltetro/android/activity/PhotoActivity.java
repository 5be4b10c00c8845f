/*
 * Shows a paged list of agency photos, each row an image and a description, inside a
 * pull-to-refresh list. Each load goes through getAgencyPhotos, which shows the loading dialog and
 * asks the agency manager for one page. The finished listener then records the returned page
 * number, replaces mPhotoList on page 1 or appends to it otherwise, and stops the refresh
 * indicator and hides the dialog. Pulling down reloads page 1, pulling up asks for the page after
 * the last one loaded, and the adapter draws straight from mPhotoList.
 */
package com.eltetro.android.activity;

import android.app.Activity;
import android.app.Dialog;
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
import com.eltetro.android.api.Page;
import com.eltetro.android.api.Photo;
import com.eltetro.android.manager.AgencyManager;
import com.eltetro.android.util.AppUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class PhotoActivity extends Activity {

    /**
     * Number of the last page that loaded successfully, taken from the server's Page; it is 0
     * until the first load returns.
     */
    private int mCurrentPage;
    private PullToRefreshListView mListView;
    private List<Photo> mPhotoList;
    private PhotoAdapter mPhotoAdapter;
    private Dialog mProgressDialog;

    private AgencyManager.OnGetAgencyPhotosFinishedListener mOnGetAgencyPhotosFinishedListener =
            new AgencyManager.OnGetAgencyPhotosFinishedListener() {

        @Override
        public void onGetAgencyPhotosFinished(boolean result,
                Page page, List<Photo> photoList) {

            // On failure neither the list nor mCurrentPage changes, so the next pull-up asks for
            // the same page again.
            if (result) {
                mCurrentPage = page.getCurrentPage();
                // Page 1 means a fresh load, from onCreate or a pull-down, so older rows are
                // dropped; e.g. after pages 1 to 3 were shown, a pull-down leaves only the page 1
                // rows.
                if (mCurrentPage == 1) {
                    mPhotoList.clear();
                    mPhotoList.addAll(photoList);
                    mPhotoAdapter.notifyDataSetInvalidated();
                } else {
                    mPhotoList.addAll(photoList);
                    mPhotoAdapter.notifyDataSetChanged();
                }
            }

            // These run whether or not the request succeeded, so the pull indicator and dialog are
            // also stopped after a failed load.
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

    private PullToRefreshBase.OnRefreshListener2<ListView> mOnRefreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {

        @Override
        public void onPullDownToRefresh(
                PullToRefreshBase<ListView> refreshView) {
            getAgencyPhotos(1);
        }

        @Override
        public void onPullUpToRefresh(
                PullToRefreshBase<ListView> refreshView) {
            // Example: with pages 1 and 2 loaded, mCurrentPage is 2 and this requests page 3.
            getAgencyPhotos(mCurrentPage + 1);
        }
    };

    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                int position, long id) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mCurrentPage = 0;
        setContentView(R.layout.activity_photo);

        ImageButton btnBack = (ImageButton) this.findViewById(R.id.btn_back);
        btnBack.setOnClickListener(mBtnBackOnClickListener);

        mPhotoList = new ArrayList<Photo>();
        mPhotoAdapter = new PhotoAdapter();
        mListView = (PullToRefreshListView) this.findViewById(R.id.list_view);

        String pullMore = this.getResources().getString(R.string.pull_more);
        // getLoadingLayoutProxy(false, true) targets only the end loading layout, so this label
        // shows on the pull-up gesture while pull-down keeps its default text.
        mListView.getLoadingLayoutProxy(false, true).setPullLabel(pullMore);
        mListView.setOnRefreshListener(mOnRefreshListener);
        mListView.setOnItemClickListener(mOnItemClickListener);
        mListView.setAdapter(mPhotoAdapter);

        // The dialog must exist before the first getAgencyPhotos call below, because that call
        // shows it at once.
        mProgressDialog = AppUtils.createLoadingDialog(this);

        getAgencyPhotos(1);
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed here so its window goes away together with the activity.
        mProgressDialog.dismiss();
        super.onDestroy();
    }

    /**
     * Takes the page number to fetch, where 1 is the first page; the outcome arrives later in
     * mOnGetAgencyPhotosFinishedListener, not as a return value.
     */
    private void getAgencyPhotos(int currentPage) {
        mProgressDialog.show();
        ElteTroApplication.getAgencyManager().getAgencyPhotos(currentPage,
                mOnGetAgencyPhotosFinishedListener);
    }

    private class PhotoAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mPhotoList.size();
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
            // A recycled row is reused as it is, and only its image and text are overwritten
            // below, so every field shown has to be set on each call.
            if (convertView == null) {
                // Passing parent with attachToRoot false gives the row the list's layout params
                // without adding it here; the ListView attaches it itself.
                convertView = getLayoutInflater().inflate(
                        R.layout.layout_photo_item, parent, false);
            }

            ImageView imgPic = (ImageView) convertView.findViewById(R.id.img_pic);
            TextView txtDesc = (TextView) convertView.findViewById(R.id.txt_desc);

            Photo photo = mPhotoList.get(position);
            ElteTroApplication.getImageManager().setImage(imgPic,
                    photo.getImageGallery());
            txtDesc.setText(photo.getDescription());

            return convertView;
        }
    }
}
