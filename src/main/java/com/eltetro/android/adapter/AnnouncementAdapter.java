/*
 * Supplies ViewPager pages for a list of announcements, each page showing the author as its name
 * and the body as its description. instantiateItem inflates a page, adds it to the container and
 * returns the view itself as the page key, which isViewFromObject matches by identity and
 * destroyItem removes. The list is held by reference, so changes the caller makes show up after
 * the adapter is notified.
 */
package com.eltetro.android.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.eltetro.android.R;
import com.eltetro.android.api.Announcement;
import com.viewpagerindicator.IconPagerAdapter;

import java.util.List;

/**
 * Pager adapter over a caller-owned announcement list, one page per announcement;
 * IconPageIndicator draws one dot per page.
 */
public class AnnouncementAdapter extends PagerAdapter implements IconPagerAdapter {

    /**
     * Held by reference, not copied; getCount reads its current size each time.
     */
    private List<Announcement> mAnnouncementList;
    private Context mContext;

    public AnnouncementAdapter(Context context, List<Announcement> announcementList) {
        mContext = context;
        mAnnouncementList = announcementList;
    }

    @Override
    public int getIconResId(int index) {
        // The same dot drawable is used for every index.
        return R.drawable.img_page_dot;
    }

    @Override
    public int getCount() {
        return mAnnouncementList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Works because instantiateItem returns the page view itself as its key.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // attachToRoot is false because the view is added to the container explicitly below.
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_page_text_item, container, false);
        TextView txtName = (TextView) view.findViewById(R.id.txt_name);
        TextView txtDesc = (TextView) view.findViewById(R.id.txt_desc);

        Announcement announcement = mAnnouncementList.get(position);
        txtName.setText(announcement.getAuthor());
        txtDesc.setText(announcement.getBody());

        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the view returned by instantiateItem, so it can be cast back and removed.
        container.removeView((View) object);
    }
}
