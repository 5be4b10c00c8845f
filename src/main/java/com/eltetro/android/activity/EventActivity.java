/*
 * Shows a paged, pull-to-refresh list of events of one type at a time. getEvents shows the loading
 * dialog and asks the event manager for one page of the current type. The finish listener records
 * the page number the server reports and either replaces or extends mEventList, then ends the
 * refresh animation and hides the dialog. A pull-down and a tab change fetch page 1, a pull-up
 * fetches the page after mCurrentPage, and onCreate starts with page 1 of active events.
 * EventAdapter and the item click listener both index straight into mEventList.
 */
package com.eltetro.android.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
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
import com.eltetro.android.api.Event;
import com.eltetro.android.api.Page;
import com.eltetro.android.constant.EventType;
import com.eltetro.android.manager.EventManager;
import com.eltetro.android.util.AppUtils;
import com.eltetro.android.widget.SegmentBar;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Paged list of events; the segment bar chooses active (tab 0) or expired (tab 1) events, and a tap
 * opens the event's detail screen.
 */
public class EventActivity extends Activity {

    /**
     * Indexed by the segment-bar tab, so tab 0 gives active and tab 1 gives expired; the array has
     * two entries, so only those indexes are in range.
     */
    private static final String[] EVENT_TYPES = {EventType.ACTIVE, EventType.EXPIRED};

    private Dialog mProgressDialog;

    /**
     * The last page the server confirmed, not the one requested; it stays 0 until the first
     * success, so a pull-up before then asks for page 1.
     */
    private int mCurrentPage = 0;

    /**
     * Sent with every request and changed only by a tab switch.
     */
    private String mEventType = EventType.ACTIVE;

    private PullToRefreshListView mListView;

    private EventAdapter mEventAdapter;

    private List<Event> mEventList;

    private EventManager.OnGetEventsFinishedListener mOnGetEventsFinishedListener = new EventManager.OnGetEventsFinishedListener() {

        @Override
        public void onGetEventsFinished(boolean success, Page page, List<Event> eventList) {
            if (success) {
                // Page 1 replaces the list, later pages append.
                mCurrentPage = page.getCurrentPage();
                // Example: with pages 1 and 2 loaded, a pull-down brings back page 1, so the list
                // is cleared and holds that page alone.
                if (mCurrentPage == 1) {
                    mEventList.clear();
                    mEventList.addAll(eventList);
                    // Invalidated because the contents were replaced outright.
                    mEventAdapter.notifyDataSetInvalidated();
                } else {
                    mEventList.addAll(eventList);
                    // Changed rather than invalidated so the rows already shown stay and the new
                    // ones appear below them.
                    mEventAdapter.notifyDataSetChanged();
                }
            }
            // Called after failures too, so the list does not stay in its refreshing state.
            mListView.onRefreshComplete();
            mProgressDialog.hide();
        }
    };

    private View.OnClickListener mBtnBackOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            finish();
        }
    };

    private SegmentBar.OnTabSelectionChanged mOnTabSelectionChanged = new SegmentBar.OnTabSelectionChanged() {

        @Override
        public void onTabSelectionChanged(int index) {
            // The type is set before the fetch, and the page 1 result then replaces whatever the
            // other type had listed.
            mEventType = EVENT_TYPES[index];
            getEvents(1);
        }
    };

    private PullToRefreshBase.OnRefreshListener2<ListView> mOnRefreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {

        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            getEvents(1);
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            // Asks for the page after the last one loaded; a failed load leaves mCurrentPage
            // unchanged, so the next pull-up asks for the same page again.
            getEvents(mCurrentPage + 1);
        }
    };

    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            Intent intent = new Intent(EventActivity.this, EventDetailActivity.class);
            // Only the event id is passed on, as the "id" extra.
            intent.putExtra("id", mEventList.get(position).getId());
            startActivity(intent);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event);

        ImageButton btnBack = (ImageButton) findViewById(R.id.btn_back);
        btnBack.setOnClickListener(mBtnBackOnClickListener);

        SegmentBar segmentBar = (SegmentBar) findViewById(R.id.segment_bar);
        segmentBar.setTabSelectionListener(mOnTabSelectionChanged);

        mEventList = new ArrayList<Event>();
        mEventAdapter = new EventAdapter();

        mListView = (PullToRefreshListView) findViewById(R.id.list_view);
        String pullMore = getResources().getString(R.string.pull_more);
        // Relabels only the bottom loading layout, since pulling up loads more events instead of
        // refreshing.
        mListView.getLoadingLayoutProxy(false, true).setPullLabel(pullMore);
        mListView.setOnRefreshListener(mOnRefreshListener);
        mListView.setOnItemClickListener(mOnItemClickListener);
        mListView.setAdapter(mEventAdapter);

        // Created before the first getEvents call, which shows it.
        mProgressDialog = AppUtils.createLoadingDialog(this);

        // Initial load: page 1 of the default type, active events.
        getEvents(1);
    }

    @Override
    protected void onDestroy() {
        mProgressDialog.dismiss();
        super.onDestroy();
    }

    private void getEvents(int page) {
        // Each request shows the dialog, and the listener hides it once a response arrives.
        mProgressDialog.show();
        ElteTroApplication.getEventManager().getEvents(mEventType, page, mOnGetEventsFinishedListener);
    }

    private class EventAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mEventList.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position rather than the event; the click listener reads mEventList
            // itself.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.layout_event_item, viewGroup, false);
            }

            ImageView imgPic = (ImageView) convertView.findViewById(R.id.img_pic);
            TextView txtName = (TextView) convertView.findViewById(R.id.txt_name);
            TextView txtTime = (TextView) convertView.findViewById(R.id.txt_time);
            TextView txtAddress = (TextView) convertView.findViewById(R.id.txt_address);

            Event event = mEventList.get(position);
            ElteTroApplication.getImageManager().setImage(imgPic, event.getCover());
            txtName.setText(event.getSubject());
            // Joins the start and end strings with " - " into one range and fills it into the
            // time_desc format.
            txtTime.setText(String.format(getResources().getString(R.string.time_desc),
                    event.getStartAt() + " - " + event.getEndAt()));
            txtAddress.setText(String.format(getResources().getString(R.string.address_desc),
                    event.getAddress()));

            return convertView;
        }
    }
}
