/*
 * Shows episodes grouped under their catalogues in an expandable list. onCreate sets up an empty
 * list and adapter, shows a loading dialog and asks the episode manager for catalogues. The finish
 * listener swaps in the returned list, refreshes the adapter and expands every group, then hides
 * the dialog whether or not the call succeeded. CatalogAdapter reads mCatalogList afresh on every
 * call, so replacing that field is enough for the list to pick up new data. A tap on an episode
 * starts WebActivity with the episode's title and a URL built from its id.
 */
package com.eltetro.android.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.eltetro.android.ElteTroApplication;
import com.eltetro.android.R;
import com.eltetro.android.api.Catalog;
import com.eltetro.android.api.Episode;
import com.eltetro.android.constant.WebConstant;
import com.eltetro.android.manager.EpisodeManager;
import com.eltetro.android.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Episodes grouped by catalogue in an expandable list, every group expanded; a tap on an episode
 * opens its web page.
 */
public class EpisodeActivity extends Activity {

    /**
     * Replaced wholesale by the finish listener; it starts as an empty list so the adapter reports
     * zero groups until a response arrives.
     */
    private List<Catalog> mCatalogList;
    private CatalogAdapter mCatalogAdapter;
    private ExpandableListView mListView;
    private Dialog mProgressDialog;

    private EpisodeManager.OnGetEpisodesFinishedListener mOnGetEpisodesFinishedListener = new EpisodeManager.OnGetEpisodesFinishedListener() {

        @Override
        public void onGetEpisodesFinished(boolean success, List<Catalog> catalogList) {
            // On failure the previous list stays in place, which on the first load means the
            // screen stays empty.
            if (success) {
                mCatalogList = catalogList;
                // Makes the list rebuild from the new catalogues, so the group count read in the
                // loop below is the new one.
                mCatalogAdapter.notifyDataSetInvalidated();
                // Groups of an ExpandableListView start collapsed, so each is opened here; with 3
                // catalogues this calls expandGroup for 0, 1 and 2.
                for (int i = 0; i < mCatalogAdapter.getGroupCount(); ++i) {
                    mListView.expandGroup(i);
                }
            }
            // Hidden on success and failure alike; onDestroy dismisses it for good.
            mProgressDialog.hide();
        }
    };

    private View.OnClickListener mBtnBackOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            finish();
        }
    };

    private ExpandableListView.OnChildClickListener mOnChildClickListener = new ExpandableListView.OnChildClickListener() {

        @Override
        public boolean onChildClick(ExpandableListView parent, View view, int groupPosition,
                int childPosition, long id) {
            // Looks the episode up by the same group and child positions the adapter used to draw
            // the row.
            Episode episode = mCatalogList.get(groupPosition).getEpisodes().get(childPosition);
            Intent intent = new Intent(EpisodeActivity.this, WebActivity.class);
            intent.putExtra("title", episode.getTitle());
            // WebConstant.EPISODES is used as a format string with the episode id as its argument;
            // WebActivity reads the "title" and "url" extras.
            intent.putExtra("url", String.format(WebConstant.EPISODES, episode.getId()));
            startActivity(intent);
            // Returning true marks the click as handled.
            return true;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_episode);

        ImageButton btnBack = (ImageButton) findViewById(R.id.btn_back);
        btnBack.setOnClickListener(mBtnBackOnClickListener);

        mCatalogList = new ArrayList<Catalog>();
        mCatalogAdapter = new CatalogAdapter();
        mListView = (ExpandableListView) findViewById(R.id.list_view);
        mListView.setOnChildClickListener(mOnChildClickListener);
        mListView.setAdapter(mCatalogAdapter);

        // The dialog covers the screen from before the request starts until the listener hides it.
        mProgressDialog = AppUtils.createLoadingDialog(this);
        mProgressDialog.show();
        ElteTroApplication.getEpisodeManager().getEpisodes(mOnGetEpisodesFinishedListener);
    }

    @Override
    protected void onDestroy() {
        // Dismissed here so the dialog window does not outlive the activity.
        mProgressDialog.dismiss();
        super.onDestroy();
    }

    /**
     * Holds no data of its own: every count and view comes from mCatalogList at the time of the
     * call.
     */
    private class CatalogAdapter extends BaseExpandableListAdapter {

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            // Returns the position rather than the episode; the click listener and getChildView
            // fetch episodes through mCatalogList instead.
            return childPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                View convertView, ViewGroup parent) {
            // A recycled row is reused as is, and a new one is inflated only when none is given.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.layout_episode_item, parent, false);
            }
            TextView txtName = (TextView) convertView.findViewById(R.id.txt_name);
            TextView txtDesc = (TextView) convertView.findViewById(R.id.txt_desc);
            Episode episode = mCatalogList.get(groupPosition).getEpisodes().get(childPosition);
            txtName.setText(episode.getTitle());
            txtDesc.setText(episode.getDescription());
            return convertView;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // Each catalogue's episode list must be non-null, since its size is read directly.
            return mCatalogList.get(groupPosition).getEpisodes().size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return groupPosition;
        }

        @Override
        public int getGroupCount() {
            return mCatalogList.size();
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
                ViewGroup parent) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.layout_episode_catalog_item, parent, false);
            }
            TextView txtName = (TextView) convertView.findViewById(R.id.txt_name);
            txtName.setText(mCatalogList.get(groupPosition).getName());
            return convertView;
        }

        @Override
        public boolean hasStableIds() {
            // Ids are only positions, so they are declared unstable.
            return false;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }
    }
}
