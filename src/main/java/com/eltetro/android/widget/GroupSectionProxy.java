/*
 * Reports where a grouped section sits on screen and whether its list is scrolled to the top. The
 * list is the first child that is not GONE and is either an AbsListView or a pull-to-refresh
 * wrapper around one.
 */
package com.eltetro.android.widget;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Adapter;

import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;

/**
 * 能够为分组view的section进行ISectionProxy的代理类。
 */
public class GroupSectionProxy implements ISectionProxy
{
	/**
	 * 为其提供section代理的ViewGroup类型view
	 */
	private ViewGroup mViewGroup;
	
	/**
	 * @param view 为其提供section代理的ViewGroup。
	 */
	public GroupSectionProxy(ViewGroup view)
	{
		this.mViewGroup = view;
	}
	
	@Override
	public int getTopOnScreen()
	{
		int[] loc = new int[2];
		this.mViewGroup.getLocationOnScreen(loc);
		// Index 1 is the y coordinate; it is negative when the group's top is above the screen.
		return loc[1];
	}
	
	/**
	 * 该section中，如果存在上下滚动的列表的话，是否在起始处。
	 * 列表没有适配器或者里面没有任何子项时，视为位于起始处。
	 * 
	 * @return 如果位于起始处，返回true；否则，返回false。
	 */
	@Override
	public boolean isScrollStart()
	{
		// 查找第一个可见的AbsListView 或者 PullToRefreshAdapterViewBase子类的实例
		for ( int i = 0; i < this.mViewGroup.getChildCount(); ++i ) {
			View view = this.mViewGroup.getChildAt(i);
			// INVISIBLE children still count; only GONE ones are skipped. The first qualifying
			// list decides the result, and any later lists are ignored.
			if ( view.getVisibility() != View.GONE ) {
				AbsListView absListView = null;
				if ( view instanceof PullToRefreshAdapterViewBase) {
					@SuppressWarnings("unchecked")
					PullToRefreshAdapterViewBase<AbsListView> holder = (PullToRefreshAdapterViewBase<AbsListView>) view;
					absListView = holder.getRefreshableView();
				} else if ( view instanceof AbsListView ) {
					absListView = (AbsListView) view;
				}
				
				if ( absListView != null ) {
					Adapter adapter = absListView.getAdapter();
					if ( adapter == null || adapter.isEmpty() ) {
						return true;
					}
					
					if ( absListView.getFirstVisiblePosition() > 0 ) {
						return false;
					}
					
					View item0 = absListView.getChildAt(0);
					if ( item0 == null) {
						// The adapter has items but no row has been laid out yet.
						return false;
					}
					
					// The first row counts as scrolled when it sits above the padding, for example
					// a top of 3 with a padding of 8.
					if ( item0.getTop() < absListView.getPaddingTop() ) {
						return false;
					}
					
					return true;
				}
			}
		}
		
		// 没有找到上下可滚动的列表，视为位于起始处。
		return true;
	}
}
