/*
 * Home screen that shows a swipeable strip of announcements with an icon indicator, plus four
 * tiles that open other screens. onCreate builds the list, adapter, pager and indicator, wires the
 * tiles, then calls getCenterHome. That method shows the progress dialog and asks the center
 * manager for the home data. The callback refills the announcement list in place, refreshes both
 * adapter and indicator, and hides the dialog.
 */
package com.eltetro.android.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.eltetro.android.ElteTroApplication;
import com.eltetro.android.R;
import com.eltetro.android.adapter.AnnouncementAdapter;
import com.eltetro.android.api.Announcement;
import com.eltetro.android.manager.CenterManager;
import com.eltetro.android.util.AppUtils;
import com.viewpagerindicator.IconPageIndicator;

import java.util.ArrayList;
import java.util.List;

public class CenterActivity extends Activity {

    private Dialog mProgressDialog;

    /**
     * The same list instance is handed to AnnouncementAdapter in onCreate; the callback clears and
     * refills it rather than assigning a new list.
     */
    private List<Announcement> mAnnouncementList;
    private AnnouncementAdapter mAnnouncementAdapter;

    private ViewPager mViewPager;
    private IconPageIndicator mIndicator;

    private CenterManager.OnGetCenterHomeFinishedListener
            mOnGetCenterHomeFinishedListener
            = new CenterManager.OnGetCenterHomeFinishedListener() {

        @Override
        public void onGetCenterHomeFinished(boolean result, List<Announcement> announcementList) {
            if (result) {
                // Each successful response replaces all announcements instead of adding to them.
                mAnnouncementList.clear();
                mAnnouncementList.addAll(announcementList);
                mAnnouncementAdapter.notifyDataSetChanged();
                // The indicator keeps its own row of icons and rebuilds it on this call; it comes
                // after the adapter update so the new page count is used.
                mIndicator.notifyDataSetChanged();
            }

            // Hidden on both outcomes; after a failure the pager keeps its earlier content, which
            // is empty on the first load.
            mProgressDialog.hide();
        }
    };

    private View.OnClickListener mBtnBackOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            finish();
        }
    };

    /**
     * Each tile listener only starts its target screen with no extras; this activity stays on the
     * back stack under it.
     */
    private View.OnClickListener mBtnDepartmentSearchOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(CenterActivity.this, DepartmentSearchActivity.class);
            startActivity(intent);
        }
    };

    private View.OnClickListener mBtnTopicOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(CenterActivity.this, TopicActivity.class);
            startActivity(intent);
        }
    };

    private View.OnClickListener mBtnDepartmentPostOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(CenterActivity.this, DepartmentPostActivity.class);
            startActivity(intent);
        }
    };

    private View.OnClickListener mBtnDepartmentOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(CenterActivity.this, DepartmentActivity.class);
            startActivity(intent);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_center);

        ImageButton btnBack = (ImageButton) findViewById(R.id.btn_back);
        btnBack.setOnClickListener(mBtnBackOnClickListener);
        mAnnouncementList = new ArrayList<Announcement>();
        mAnnouncementAdapter = new AnnouncementAdapter(this, mAnnouncementList);
        mViewPager = (ViewPager) findViewById(R.id.view_pager);
        mViewPager.setAdapter(mAnnouncementAdapter);
        mIndicator = (IconPageIndicator) findViewById(R.id.page_indicator);
        // The indicator is bound only after the pager has its adapter, which the indicator library
        // needs when it is attached.
        mIndicator.setViewPager(mViewPager);

        LinearLayout btnDepartmentSearch = (LinearLayout) findViewById(R.id.btn_department_search);
        btnDepartmentSearch.setOnClickListener(mBtnDepartmentSearchOnClickListener);

        LinearLayout btnTopic = (LinearLayout) findViewById(R.id.btn_topic);
        btnTopic.setOnClickListener(mBtnTopicOnClickListener);

        LinearLayout btnDepartmentPost = (LinearLayout) findViewById(R.id.btn_department_post);
        btnDepartmentPost.setOnClickListener(mBtnDepartmentPostOnClickListener);

        LinearLayout btnDepartment = (LinearLayout) findViewById(R.id.btn_department);
        btnDepartment.setOnClickListener(mBtnDepartmentOnClickListener);

        // Created before getCenterHome, which shows it right away.
        mProgressDialog = AppUtils.createLoadingDialog(this);

        getCenterHome();
    }

    @Override
    protected void onDestroy() {
        // The callback only hides the dialog, so it is dismissed here when the activity ends.
        mProgressDialog.dismiss();
        super.onDestroy();
    }

    /**
     * Called once from onCreate; there is no pull-to-refresh on this screen.
     */
    private void getCenterHome() {
        mProgressDialog.show();
        ElteTroApplication.getCenterManager().getCenterHome(mOnGetCenterHomeFinishedListener);
    }
}
