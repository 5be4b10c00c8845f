/*
 * Builds the department home screen: a swipeable pager of notice cards with a dot indicator, four
 * entry buttons and a department intro. The pager's page count comes from mNotifyList, which
 * onCreate fills with five empty strings. Every page is inflated with the same fixed text whatever
 * its position. The intro fields are set from fixed literals too, so nothing is loaded from the
 * server here. The entry buttons, and the "more" image, each start another activity with an
 * explicit intent and no extras.
 */
package com.eltetro.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltetro.android.R;
import com.viewpagerindicator.IconPageIndicator;
import com.viewpagerindicator.IconPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class DepartmentActivity extends Activity {
    /**
     * Only its size is used, as the pager's page count; its entries are never read.
     */
    private List<String> mNotifyList;
    private NotifyAdapter mNotifyAdapter;
    private ViewPager mViewPager;
    private IconPageIndicator mIndicator;
    
    private View.OnClickListener mBtnBackOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };
    
    private View.OnClickListener mBtnDepartmentMemberOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Starts the member screen on top of this one, so pressing back returns here.
            Intent intent = new Intent(DepartmentActivity.this, DepartmentMemberActivity.class);
            DepartmentActivity.this.startActivity(intent);
        }
    };
    
    private View.OnClickListener mBtnDepartmentAccountOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Opens the account screen, which loads its own data on creation.
            Intent intent = new Intent(DepartmentActivity.this, DepartmentAccountActivity.class);
            DepartmentActivity.this.startActivity(intent);
        }
    };
    
    private View.OnClickListener mBtnDepartmentPostOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(DepartmentActivity.this, DepartmentPostActivity.class);
            DepartmentActivity.this.startActivity(intent);
        }
    };
    
    private View.OnClickListener mBtnVoteOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(DepartmentActivity.this, VoteActivity.class);
            DepartmentActivity.this.startActivity(intent);
        }
    };
    
    private View.OnClickListener mBtnMoreOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Opens the same member screen as the member entry button.
            Intent intent = new Intent(DepartmentActivity.this, DepartmentMemberActivity.class);
            DepartmentActivity.this.startActivity(intent);
        }
    };
    
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_department);
		
		ImageButton btnBack = (ImageButton)findViewById(R.id.btn_back);
		btnBack.setOnClickListener(mBtnBackOnClickListener);
		
        // Notify
        mNotifyList = new ArrayList<String>();
        
        // Five entries give five pages and five indicator dots.
        for (int i = 0; i < 5; ++i) {
            mNotifyList.add("");
        }
        
        mNotifyAdapter = new NotifyAdapter();
        
        mViewPager = (ViewPager)findViewById(R.id.view_pager);
        mViewPager.setAdapter(mNotifyAdapter);
        
        mIndicator = (IconPageIndicator)findViewById(R.id.page_indicator);
        // IconPageIndicator reads the page count and icon ids from the pager's adapter, so it is
        // bound only after setAdapter.
        mIndicator.setViewPager(mViewPager);
        
        LinearLayout btnDepartmentMember = (LinearLayout)findViewById(R.id.btn_department_member);
        btnDepartmentMember.setOnClickListener(mBtnDepartmentMemberOnClickListener);
        
        LinearLayout btnDepartmentAccount = (LinearLayout)findViewById(R.id.btn_department_account);
        btnDepartmentAccount.setOnClickListener(mBtnDepartmentAccountOnClickListener);
        
        LinearLayout btnDepartmentPost = (LinearLayout)findViewById(R.id.btn_department_post);
        btnDepartmentPost.setOnClickListener(mBtnDepartmentPostOnClickListener);
        
        LinearLayout btnVote = (LinearLayout)findViewById(R.id.btn_vote);
        btnVote.setOnClickListener(mBtnVoteOnClickListener);
        
        // Department Intro
        TextView txtName = (TextView)findViewById(R.id.txt_name);
        TextView txtDesc = (TextView)findViewById(R.id.txt_desc);
        TextView txtUserName = (TextView)findViewById(R.id.txt_user_name);
        TextView txtUserBio = (TextView)findViewById(R.id.txt_user_bio);
        
        // The intro is filled from fixed literals rather than from loaded data.
        txtName.setText("静安区街道支部");
        txtDesc.setText("静安区街道支部成立于1985年，是一个很好的支部。静安区街道支部成立于静安区街道支部成立于静安区街道支部成立静安区街道支部成立于。");
        txtUserName.setText("陈立新  书记");
        txtUserBio.setText("有困难记得找书记谈一谈哦！");
        
        ImageView btnMore = (ImageView)findViewById(R.id.btn_more);
        btnMore.setOnClickListener(mBtnMoreOnClickListener);
	}
	
	/**
	 * Also implements IconPagerAdapter so the indicator can ask for one dot drawable per page.
	 */
	private class NotifyAdapter extends PagerAdapter implements IconPagerAdapter {
        @Override
        public int getIconResId(int index) {
            // Returns the same drawable for every index.
            return R.drawable.img_page_dot;
        }
        
        @Override
        public int getCount() {
            return mNotifyList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as its key object, so identity
            // comparison matches a page to its key.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Inflated without a parent because the view is added to the container by hand below.
            View view = getLayoutInflater().inflate(R.layout.layout_page_text_item, null);
            
            TextView txtName = (TextView)view.findViewById(R.id.txt_name);
            TextView txtDesc = (TextView)view.findViewById(R.id.txt_desc);
            
            txtName.setText("王书记");
            txtDesc.setText("5月14至16日，乐业县移民局党组书记、局长林志远到龙滩库区幼平乡百安村开展“换位沉底”查“四风”活动。");
            
            // The pager expects instantiateItem to add the view itself; destroyItem later removes
            // this same object.
            container.addView(view, 0);
            
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The cast holds because every key object is the View returned by instantiateItem.
            container.removeView((View)object);
        }
    }
}
