/*
 * Supplies ViewPager pages for a list of tips, each page showing the author as its name and the
 * body as its description. instantiateItem inflates a page, adds it to the container and returns
 * the view itself as the page key, which isViewFromObject matches by identity and destroyItem
 * removes. The list is held by reference, so caller changes show up after the adapter is notified.
 */
package com.eltetro.android.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.eltetro.android.R;
import com.eltetro.android.api.Tip;
import com.viewpagerindicator.IconPagerAdapter;

import java.util.List;

/**
 * Pager adapter over a caller-owned tip list, one page per tip; IconPageIndicator draws one dot
 * per page.
 */
public class TipAdapter extends PagerAdapter implements IconPagerAdapter {

    /**
     * Held by reference, not copied; getCount reads its current size.
     */
    private List<Tip> mTipList;
    private Context mContext;

    public TipAdapter(Context context, List<Tip> tipList) {
        mContext = context;
        mTipList = tipList;
    }

    @Override
    public int getIconResId(int index) {
        // The same dot drawable is used for every index.
        return R.drawable.img_page_dot;
    }

    @Override
    public int getCount() {
        return mTipList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_page_text_item, container, false);
        TextView txtName = (TextView) view.findViewById(R.id.txt_name);
        // attachToRoot is false because the view is added to the container explicitly below.
        TextView txtDesc = (TextView) view.findViewById(R.id.txt_desc);

        Tip tip = mTipList.get(position);
        txtName.setText(tip.getAuthor());
        txtDesc.setText(tip.getBody());

        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the page view returned by instantiateItem, so it can be cast back.
        container.removeView((View) object);
    }
}
