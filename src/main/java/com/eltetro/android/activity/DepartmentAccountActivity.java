/*
 * Shows department account entries grouped into collapsible sections, each with a month header and
 * incoming and outgoing totals. onCreate attaches an adapter over an empty group list, shows a
 * loading dialog and asks CenterManager for the accounts. The finished listener replaces the list,
 * tells the adapter to rebuild, expands every group and hides the dialog. The adapter holds no
 * data of its own: every count and row lookup reads mDepartmentAccountGroupList at call time, so
 * swapping that field and then notifying is what makes the new data appear.
 */
package com.eltetro.android.activity;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.eltetro.android.ElteTroApplication;
import com.eltetro.android.R;
import com.eltetro.android.api.DepartmentAccount;
import com.eltetro.android.api.DepartmentAccountGroup;
import com.eltetro.android.manager.CenterManager;
import com.eltetro.android.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class DepartmentAccountActivity extends Activity {
    /**
     * Read directly by the adapter on every call. It starts empty so the list shows zero groups
     * until a request succeeds, and on success it is replaced by the list the callback receives.
     */
    private List<DepartmentAccountGroup> mDepartmentAccountGroupList;
    private DepartmentAccountAdapter mDepartmentAccountAdapter;
    private ExpandableListView mListView;
    
    private Dialog mProgressDialog;
    
    /**
     * Callback from CenterManager. On failure the previous group list stays as it was, and only
     * the dialog is hidden.
     */
    private CenterManager.OnGetCenterDepartmentAccountsFinishedListener mOnGetCenterDepartmentAccountsFinishedListener = new CenterManager.OnGetCenterDepartmentAccountsFinishedListener() {
        @Override
        public void onGetCenterDepartmentAccountsFinished(
                boolean succeed,
                List<DepartmentAccountGroup> departmentAccountGroupList) {
            if (succeed) {
                mDepartmentAccountGroupList = departmentAccountGroupList;
                // Replacing the field does not redraw anything by itself. notifyDataSetInvalidated
                // makes the list drop its rows and query the adapter again.
                mDepartmentAccountAdapter.notifyDataSetInvalidated();
                
                // getGroupCount already reflects the new list here, so every returned group opens.
                // For example, 3 groups expand indices 0, 1 and 2.
                for (int i = 0; i < mDepartmentAccountAdapter.getGroupCount(); ++i) {
                    mListView.expandGroup(i);
                }
            }
            
            // Runs whether or not the request succeeded, so the loading dialog never stays up
            // after a response.
            mProgressDialog.hide();
        }
    };
    
    private View.OnClickListener mBtnBackOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_department_account);
        
        ImageButton btnBack = (ImageButton)findViewById(R.id.btn_back);
        btnBack.setOnClickListener(mBtnBackOnClickListener);
        
        // Must exist before the adapter is attached, because getGroupCount dereferences it as soon
        // as the list asks for rows.
        mDepartmentAccountGroupList = new ArrayList<DepartmentAccountGroup>();
        mDepartmentAccountAdapter = new DepartmentAccountAdapter();
        
        mListView = (ExpandableListView)this.findViewById(R.id.list_view);
        mListView.setAdapter(mDepartmentAccountAdapter);
        
        // Created before getCenterDepartmentAccounts, which shows it at once.
        mProgressDialog = AppUtils.createLoadingDialog(this);
        
        getCenterDepartmentAccounts();
    }
    
	@Override
	protected void onDestroy() {
	    // The callback only hides the dialog. Dismissing it here releases its window together with
	    // the activity.
	    mProgressDialog.dismiss();
	    
		super.onDestroy();
	}
	
	private void getCenterDepartmentAccounts() {
	    mProgressDialog.show();
	    
		ElteTroApplication.getCenterManager().getCenterDepartmentAccounts(mOnGetCenterDepartmentAccountsFinishedListener);
	}
	
	/**
	 * Positions double as item objects and ids. hasStableIds returns false, so the list does not
	 * rely on those ids across reloads.
	 */
	private class DepartmentAccountAdapter extends BaseExpandableListAdapter {
		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public View getChildView(
		        int groupPosition, int childPosition,
		        boolean isLastChild, View convertView,
                ViewGroup parent) {
		    // Inflates a row only when there is no recycled view to reuse. Passing false leaves
		    // attaching the row to the list.
		    if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.layout_department_account_child_item, parent, false);
            }
		    
			TextView txtName = (TextView)convertView.findViewById(R.id.txt_name);
			TextView txtTime = (TextView)convertView.findViewById(R.id.txt_time);
			TextView txtDesc = (TextView)convertView.findViewById(R.id.txt_desc);
			
			// Looks up the entry by group and then child index. Both indices come from
			// getGroupCount and getChildrenCount over the same list, so they stay in range until
			// the list is replaced.
			DepartmentAccount departmentAccount = mDepartmentAccountGroupList.get(groupPosition).getDepartmentAccounts().get(childPosition);
			
			txtName.setText(departmentAccount.getBody());
			txtTime.setText(departmentAccount.getCreatedAt());
			txtDesc.setText(departmentAccount.getAmount());
			
			return convertView;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return mDepartmentAccountGroupList.get(groupPosition).getDepartmentAccounts().size();
		}

		@Override
		public Object getGroup(int groupPosition) {
			return groupPosition;
		}

		@Override
		public int getGroupCount() {
			return mDepartmentAccountGroupList.size();
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public View getGroupView(
		        int groupPosition,
		        boolean isExpanded,
                View convertView,
                ViewGroup parent) {
		    if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.layout_department_account_group_item, parent, false);
            }
		    
			TextView txtMonth = (TextView)convertView.findViewById(R.id.txt_account_month);
			TextView txtIncoming = (TextView)convertView.findViewById(R.id.txt_account_incoming);
			TextView txtOutgoing = (TextView)convertView.findViewById(R.id.txt_account_outgoing);
			
			DepartmentAccountGroup departmentAccountGroup = mDepartmentAccountGroupList.get(groupPosition);
			
			// Each resource string is used as a String.format pattern with a single argument: the
			// month or one of the two totals.
			String accountMonth = getResources().getString(R.string.account_month);
			String accountIncoming = getResources().getString(R.string.account_incoming);
			String accountOutgoing = getResources().getString(R.string.account_outgoing);
			
			txtMonth.setText(String.format(accountMonth, departmentAccountGroup.getMonth()));
			txtIncoming.setText(String.format(accountIncoming, departmentAccountGroup.getTotalIncoming()));
			txtOutgoing.setText(String.format(accountOutgoing, departmentAccountGroup.getTotalOutgoing()));
			
			return convertView;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			// Child rows never react to selection.
			return false;
		}
	}
}
