/*
 * Shows a paged list of departments loaded through the center manager. It works the same way as
 * the post list: a pull-down reloads page 1, and a pull-up fetches the page after the last
 * confirmed one. Each request shows the loading dialog. The shared finished listener replaces the
 * list when page 1 arrives or appends later pages, then stops the refresh animation and hides the
 * dialog. Each row shows the logo, the name, and secretary, member and address lines built from
 * string resources.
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
import com.eltetro.android.api.Department;
import com.eltetro.android.api.Page;
import com.eltetro.android.manager.CenterManager;
import com.eltetro.android.util.AppUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class DepartmentSearchActivity extends Activity {

    private PullToRefreshListView mListView;
    private List<Department> mDepartmentList;
    private DepartmentAdapter mDepartmentAdapter;
    private Dialog mProgressDialog;

    /**
     * Last page the server confirmed. It is 0 before any success, so an early pull-up requests
     * page 1.
     */
    private int mCurrentPage = 0;

    private CenterManager.OnGetCenterDepartmentsFinishedListener mOnGetCenterDepartmentsFinishedListener = new CenterManager.OnGetCenterDepartmentsFinishedListener() {

        @Override
        public void onGetCenterDepartmentsFinished(boolean result, Page page,
                List<Department> departmentList) {
            // A failed fetch leaves the list and page number unchanged, so the next pull-up asks
            // for the same page again.
            if (result) {
                mCurrentPage = page.getCurrentPage();
                // Page 1 replaces the whole list. For example, five pages loaded and then a
                // pull-down leave only the first page's departments.
                if (mCurrentPage == 1) {
                    mDepartmentList.clear();
                    mDepartmentList.addAll(departmentList);
                    mDepartmentAdapter.notifyDataSetInvalidated();
                } else {
                    mDepartmentList.addAll(departmentList);
                    mDepartmentAdapter.notifyDataSetChanged();
                }
            }
            // Must run on both outcomes so the pull indicator and the dialog are always released.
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

    private PullToRefreshBase.OnRefreshListener2<ListView> mOnRefreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {

        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            getCenterDepartments(1);
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            // Builds on the stored page: with page 4 loaded, the next pull-up requests page 5.
            getCenterDepartments(mCurrentPage + 1);
        }
    };

    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_department_search);

        ImageButton btnBack = (ImageButton) findViewById(R.id.btn_back);
        btnBack.setOnClickListener(mBtnBackOnClickListener);

        // Created before the first fetch because the finished listener fills this list and
        // notifies this adapter.
        mDepartmentList = new ArrayList<Department>();
        mDepartmentAdapter = new DepartmentAdapter();
        mListView = (PullToRefreshListView) findViewById(R.id.list_view);
        String pullMore = getResources().getString(R.string.pull_more);
        // Only the end (pull-up) loading layout gets the custom label; the start side keeps its
        // default.
        mListView.getLoadingLayoutProxy(false, true).setPullLabel(pullMore);
        mListView.setOnRefreshListener(mOnRefreshListener);
        mListView.setOnItemClickListener(mOnItemClickListener);
        mListView.setAdapter(mDepartmentAdapter);

        // Must exist before getCenterDepartments, which shows it straight away.
        mProgressDialog = AppUtils.createLoadingDialog(this);

        getCenterDepartments(1);
    }

    @Override
    protected void onDestroy() {
        // Dismissed so the dialog window is not left attached after the activity is destroyed.
        mProgressDialog.dismiss();
        super.onDestroy();
    }

    private void getCenterDepartments(int currentPage) {
        // The result comes back asynchronously to mOnGetCenterDepartmentsFinishedListener, which
        // hides this dialog.
        mProgressDialog.show();
        ElteTroApplication.getCenterManager().getCenterDepartments(currentPage,
                mOnGetCenterDepartmentsFinishedListener);
    }

    /**
     * Reads mDepartmentList directly. getItem and getItemId both return the position itself, not a
     * Department.
     */
    private class DepartmentAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mDepartmentList.size();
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
            // A row view is inflated only when no recycled one is offered. Otherwise its children
            // are found again and refilled.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.layout_department_search_item,
                        parent, false);
            }

            ImageView imgPic = (ImageView) convertView.findViewById(R.id.img_pic);
            TextView txtName = (TextView) convertView.findViewById(R.id.txt_name);
            TextView txtSecretary = (TextView) convertView.findViewById(R.id.txt_secretary);
            TextView txtMemberCount = (TextView) convertView.findViewById(R.id.txt_member_count);
            TextView txtAddress = (TextView) convertView.findViewById(R.id.txt_address);

            Department department = mDepartmentList.get(position);
            ElteTroApplication.getImageManager().setImage(imgPic, department.getLogo());
            txtName.setText(department.getName());
            // Each text line fills one argument of a format resource with a department field: the
            // secretary's name, the member count and the address.
            txtSecretary.setText(String.format(getResources().getString(R.string.secretary_desc),
                    department.getUser().getName()));
            txtMemberCount.setText(String.format(getResources().getString(R.string.member_desc),
                    department.getMembersCount()));
            txtAddress.setText(String.format(getResources().getString(R.string.address_desc),
                    department.getAddress()));

            return convertView;
        }
    }
}
