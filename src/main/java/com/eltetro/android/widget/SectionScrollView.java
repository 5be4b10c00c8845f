/*
 * Decides on each touch whether this scroll view keeps the gesture or leaves it to the section, by
 * asking the proxy. With no proxy set, it behaves as a plain ScrollView.
 */
package com.eltetro.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * 带有分组section的ScrollView。section滚动到顶端、且其中的列表不在起始处时，
 * 不再拦截触摸事件，交给section中的列表滚动。
 */
public class SectionScrollView extends ScrollView
{
	private ISectionProxy mSectionProxy;
	
	public SectionScrollView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
	
	public void setSectionProxy(ISectionProxy proxy)
	{
		this.mSectionProxy = proxy;
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev)
	{
		if ( this.mSectionProxy != null ) {
			int[] loc = new int[2];
			this.getLocationOnScreen(loc);
			// For example, with the section's top at y 118 and this view's top at y 120, the first
			// test holds. If the proxy's list is not at its start, the method returns false and
			// the children get the gesture.
			if ( this.mSectionProxy.getTopOnScreen() <= loc[1] && !this.mSectionProxy.isScrollStart() ) {
				return false;
			}
		}
		
		return super.onInterceptTouchEvent(ev);
	}
}
