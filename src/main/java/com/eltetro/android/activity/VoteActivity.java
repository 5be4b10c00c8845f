/*
 * Shows a paged, pull-to-refresh list of votes and opens VoteDetailActivity for a tapped row.
 * onCreate wires up the list, the adapter and the loading dialog, then asks the center manager for
 * page 1. Pulling down asks for page 1 again, and pulling up asks for the page after mCurrentPage.
 * Each request shows the dialog. One shared finished listener then replaces or extends mVoteList,
 * notifies the adapter, ends the refresh and hides the dialog. The adapter draws its rows straight
 * from mVoteList, and the click handler looks up votes there as well.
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
import com.eltetro.android.api.Page;
import com.eltetro.android.api.Vote;
import com.eltetro.android.manager.CenterManager;
import com.eltetro.android.util.AppUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class VoteActivity extends Activity {

    private Dialog mProgressDialog;

    /**
     * Last page number reported by a successful load. It starts at 0 and is left unchanged on
     * failure, so a pull-up before any success asks for page 1.
     */
    private int mCurrentPage = 0;

    private PullToRefreshListView mListView;

    private VoteAdapter mVoteAdapter;

    /**
     * Backing list shared by the adapter and the click handler. It is created in onCreate and
     * changed only in the finished listener.
     */
    private List<Vote> mVoteList;

    private CenterManager.OnGetCenterVotesFinishedListener mOnGetCenterVotesFinishedListener = new CenterManager.OnGetCenterVotesFinishedListener() {

        @Override
        public void onGetCenterVotesFinished(boolean success, Page page, List<Vote> voteList) {

            // On failure the list and mCurrentPage keep their old values, but the refresh and the
            // dialog below are still ended so the screen does not stay busy.
            if (success) {
                mCurrentPage = page.getCurrentPage();

                // Page 1 is a fresh load, so the old rows are dropped and the adapter is
                // invalidated. Any later page is appended. For example, after page 2 arrives the
                // list holds pages 1 and 2, and the next pull-up asks for page 3.
                if (mCurrentPage == 1) {
                    mVoteList.clear();
                    mVoteList.addAll(voteList);
                    mVoteAdapter.notifyDataSetInvalidated();
                } else {
                    mVoteList.addAll(voteList);
                    mVoteAdapter.notifyDataSetChanged();
                }
            }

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

    private PullToRefreshBase.OnRefreshListener2<ListView> mOnRefreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {

        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            // pull down
            getCenterVotes(1);
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            // pull up
            getCenterVotes(mCurrentPage + 1);
        }
    };

    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            Intent intent = new Intent(VoteActivity.this, VoteDetailActivity.class);
            // Passes the vote id under the "id" key, which VoteDetailActivity reads back with
            // getIntExtra.
            intent.putExtra("id", mVoteList.get(position).getId());
            startActivity(intent);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vote);

        ImageButton btnBack = (ImageButton) findViewById(R.id.btn_back);
        btnBack.setOnClickListener(mBtnBackOnClickListener);

        // The list and the adapter must exist before setAdapter and before the first load, because
        // the finished listener writes to both.
        mVoteList = new ArrayList<Vote>();

        mVoteAdapter = new VoteAdapter();

        mListView = (PullToRefreshListView) findViewById(R.id.list_view);
        String pullMore = getResources().getString(R.string.pull_more);
        // Only the end (pull-up) loading layout gets the pull_more label; the start layout keeps
        // its default.
        mListView.getLoadingLayoutProxy(false, true).setPullLabel(pullMore);
        mListView.setOnRefreshListener(mOnRefreshListener);
        mListView.setOnItemClickListener(mOnItemClickListener);
        mListView.setAdapter(mVoteAdapter);

        // Created before getCenterVotes(1), which shows it at once.
        mProgressDialog = AppUtils.createLoadingDialog(this);

        getCenterVotes(1);
    }

    @Override
    protected void onDestroy() {
        // Dismissed before super so the dialog window is torn down along with the activity.
        mProgressDialog.dismiss();
        super.onDestroy();
    }

    /** 获取投票列表内容 */
    private void getCenterVotes(int page) {
        // Shows the loading dialog; the finished listener hides it whatever the outcome.
        mProgressDialog.show();
        ElteTroApplication.getCenterManager().getCenterVotes(page, mOnGetCenterVotesFinishedListener);
    }

    private class VoteAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mVoteList.size();
        }

        @Override
        public Object getItem(int position) {
            // Both return the position rather than a Vote or its id; the click handler reads
            // mVoteList itself.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {

            View itemView = null;
            // Reuses a recycled row when one is given; otherwise it inflates layout_vote_item
            // without attaching it, because the ListView adds the row itself.
            if (convertView == null) {
                itemView = getLayoutInflater().inflate(R.layout.layout_vote_item, viewGroup, false);
            } else {
                itemView = convertView;
            }

            ImageView imgPic = (ImageView) itemView.findViewById(R.id.img_pic);
            TextView txtName = (TextView) itemView.findViewById(R.id.txt_name);
            TextView txtDesc = (TextView) itemView.findViewById(R.id.txt_desc);
            TextView txtSponsor = (TextView) itemView.findViewById(R.id.txt_sponsor);

            Vote vote = mVoteList.get(position);

            ElteTroApplication.getImageManager().setImage(imgPic, vote.getLogo());
            txtName.setText(vote.getTitle());
            txtDesc.setText(vote.getBody());
            // sponsor_desc is used as a format pattern, with the vote's user name as its only
            // argument.
            txtSponsor.setText(String.format(getResources().getString(R.string.sponsor_desc),
                    vote.getUser().getName()));
            return itemView;
        }
    }

}
