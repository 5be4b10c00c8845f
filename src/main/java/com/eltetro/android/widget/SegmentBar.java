/*
 * Selection lives only in each child's selected state; no index is stored. A click marks exactly
 * the clicked child and reports its position to the listener, if one is set.
 */
package com.eltetro.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 分栏条。子view即各个分栏，点击某个分栏时选中它，并把它的序号告知OnTabSelectionChanged。
 */
public class SegmentBar extends LinearLayout
{
	private OnTabSelectionChanged mTabSelectionListener;
	
	public SegmentBar(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
	
	public void setTabSelectionListener(OnTabSelectionChanged listener)
	{
		this.mTabSelectionListener = listener;
	}
	
	@Override
	protected void onFinishInflate()
	{
		super.onFinishInflate();
		// Only children present when inflation finishes get the shared click listener.
		for ( int i = 0; i < this.getChildCount(); ++i ) {
			this.getChildAt(i).setOnClickListener(this.mTabOnClickListener);
		}
		// Marks the first tab selected without notifying the listener. With no children, this
		// changes nothing.
		this.setSelectedTab(0);
	}
	
	private void setSelectedTab(int index)
	{
		for ( int i = 0; i < this.getChildCount(); ++i ) {
			// With an index in range, exactly one child ends up selected. An index of -1 deselects
			// all of them.
			this.getChildAt(i).setSelected(i == index);
		}
	}
	
	private View.OnClickListener mTabOnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View view)
		{
			int index = SegmentBar.this.indexOfChild(view);
			SegmentBar.this.setSelectedTab(index);
			// The index is reported even when the tapped tab was already selected.
			if ( SegmentBar.this.mTabSelectionListener != null ) {
				SegmentBar.this.mTabSelectionListener.onTabSelectionChanged(index);
			}
		}
	};
	
	/**
	 * 分栏选中事件的回调接口
	 */
	public interface OnTabSelectionChanged
	{
		/**
		 * @param index 被选中的分栏序号
		 */
		void onTabSelectionChanged(int index);
	}
}
