/*
 * Lists department members page by page in a pull-to-refresh list. onCreate attaches an adapter
 * over an empty list, labels the pull-up gesture and requests page 1. Pulling down reloads page 1,
 * and pulling up requests the page after mCurrentPage. The members callback records the returned
 * page number, replaces the list for page 1 or appends for later pages, then ends the refresh
 * animation and hides the loading dialog.
 */
package com.eltetro.android.activity;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.eltetro.android.ElteTroApplication;
import com.eltetro.android.R;
import com.eltetro.android.api.Page;
import com.eltetro.android.api.User;
import com.eltetro.android.manager.CenterManager;
import com.eltetro.android.util.AppUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class DepartmentMemberActivity extends Activity {
    private PullToRefreshListView mListView;
    private List<User> mUserList;
    private UserAdapter mUserAdapter;
    private Dialog mProgressDialog;
    /**
     * Last page number reported by a successful response. Until the first one it stays 0, so a
     * pull-up before then requests page 1.
     */
    private int mCurrentPage = 0;
    
    private CenterManager.OnGetCenterMembersFinishedListener mOnGetCenterMembersFinishedListener =
            new CenterManager.OnGetCenterMembersFinishedListener() {
        @Override
        public void onGetCenterMembersFinished(
                boolean succeed,
                Page page,
                List<User> userList) {
            if (succeed) {
                // Taken from the response, so a failed request leaves it unchanged. For example,
                // after pages 1 and 2 a pull-up asks for 3; if that fails, the next pull-up asks
                // for 3 again.
                mCurrentPage = page.getCurrentPage();
                // Page 1 means a fresh load, either the first one or a pull-down, so the old rows
                // are dropped and the list is rebuilt.
                if (mCurrentPage == 1) {
                    mUserList.clear();
                    mUserList.addAll(userList);
                    mUserAdapter.notifyDataSetInvalidated();
                }
                else {
                    // Later pages are appended after the existing rows.
                    mUserList.addAll(userList);
                    mUserAdapter.notifyDataSetChanged();
                }
            }
            
            // Runs on both success and failure, so the pull spinner always stops.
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
    
    private PullToRefreshBase.OnRefreshListener2<ListView> mOnRefreshListener =
            new PullToRefreshBase.OnRefreshListener2<ListView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            getCenterMembers(1);
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            getCenterMembers(mCurrentPage + 1);
        }
    };

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_department_member);
		
        ImageButton btnBack = (ImageButton)findViewById(R.id.btn_back);
        btnBack.setOnClickListener(mBtnBackOnClickListener);
        
        mUserList = new ArrayList<User>();
        mUserAdapter = new UserAdapter();
        
        mListView = (PullToRefreshListView)findViewById(R.id.list_view);
        
        String pullMore = getResources().getString(R.string.pull_more);
        // The (false, true) arguments select only the bottom loading layout, so only the pull-up
        // label is changed.
        mListView.getLoadingLayoutProxy(false, true).setPullLabel(pullMore);
        
        mListView.setOnRefreshListener(mOnRefreshListener);
        mListView.setAdapter(mUserAdapter);
        
        mProgressDialog = AppUtils.createLoadingDialog(this);
        // The dialog is created just above because getCenterMembers shows it at once.
        getCenterMembers(1);
	}
	
	@Override
	protected void onDestroy() {
	    mProgressDialog.dismiss();
	    
		super.onDestroy();
	}
	
	private void getCenterMembers(int page) {
	    // Shown before every request, including pulls, and hidden in the callback.
	    mProgressDialog.show();
	    
	    ElteTroApplication.getCenterManager().getCenterMembers(page, mOnGetCenterMembersFinishedListener);
	}
	
	private class UserAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mUserList.size();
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
        public View getView(
                int position,
                View convertView,
                ViewGroup parent) {
            if (convertView == null) {
                // Inflates a row only when there is no recycled view to reuse.
                convertView = getLayoutInflater().inflate(R.layout.layout_department_member_item, parent, false);
            }
            
            ImageView imgUser = (ImageView)convertView.findViewById(R.id.img_user);
            TextView txtUserName = (TextView)convertView.findViewById(R.id.txt_user_name);
            TextView txtDesc = (TextView)convertView.findViewById(R.id.txt_desc);
            
            User user = mUserList.get(position);
            
            // Runs on every bind, including recycled rows, so the image manager always gets this
            // row's avatar for the reused ImageView.
            ElteTroApplication.getImageManager().setImage(imgUser, user.getAvatar());
            txtUserName.setText(user.getName());
            txtDesc.setText(user.getBio());
            
            return convertView;
        }
	}
}
