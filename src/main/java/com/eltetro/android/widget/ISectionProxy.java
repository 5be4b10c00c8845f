package com.eltetro.android.widget;

/**
 * 该接口用来告知分组的宿主被分组view中的属性值，如：子view的位置。
 */
public interface ISectionProxy
{
	/**
	 * 得到该section与屏幕顶端的相对位置
	 * @return 相对于屏幕顶端的距离。顶边界在屏幕上面的话，返回负值。
	 */
	int getTopOnScreen();
	
	/**
	 * 该section中，如果存在上下滚动的列表的话，是否在起始处。
	 * 
	 * @return 如果位于起始处，返回true；否则，返回false。
	 */
	boolean isScrollStart();
}
