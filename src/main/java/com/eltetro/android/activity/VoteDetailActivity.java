/*
 * Loads one vote by the id passed in the launching intent and shows its title, body, author
 * avatar, author name, creation time and option rows. onCreate binds the views and the loading
 * dialog, then getCenterVoteDetail shows the dialog and asks the center manager. The finished
 * listener stores the vote, fills the views, rebuilds the option rows and hides the dialog.
 */
package com.eltetro.android.activity;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltetro.android.ElteTroApplication;
import com.eltetro.android.R;
import com.eltetro.android.api.Vote;
import com.eltetro.android.api.VoteOption;
import com.eltetro.android.manager.CenterManager;
import com.eltetro.android.util.AppUtils;

import java.util.List;

public class VoteDetailActivity extends Activity {

    private Dialog mProgressDialog;

    private int mVoteId;
    /**
     * Set only on a successful load. initVoteOptionList reads its options, so it must be assigned
     * first.
     */
    private Vote mVote;

    private TextView mTxtName;
    private TextView mTxtDesc;

    private LinearLayout mLayoutOption;

    private ImageView mImgUser;
    private TextView mTxtUserName;
    private TextView mTxtTime;

    private CenterManager.OnGetCenterVoteDetailFinishedListener mOnGetCenterVoteDetailFinishedListener = new CenterManager.OnGetCenterVoteDetailFinishedListener() {

        @Override
        public void onGetCenterVoteDetailFinished(boolean success, Vote vote) {

            // On failure the views keep their layout defaults and only the dialog is hidden.
            if (success) {
                mVote = vote;

                mTxtName.setText(vote.getTitle());
                mTxtDesc.setText(vote.getBody());

                ElteTroApplication.getImageManager().setImage(mImgUser, vote.getUser().getAvatar());
                mTxtUserName.setText(vote.getUser().getName());
                mTxtTime.setText(vote.getCreatedAt());

                initVoteOptionList();
            }

            mProgressDialog.hide();
        }
    };

    private View.OnClickListener mBtnBackOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vote_detail);

        // Defaults to 0 when the "id" extra is missing; VoteActivity puts the id under the same
        // key.
        mVoteId = getIntent().getIntExtra("id", 0);

        ImageButton btnBack = (ImageButton) findViewById(R.id.btn_back);
        btnBack.setOnClickListener(mBtnBackOnClickListener);

        mTxtName = (TextView) findViewById(R.id.txt_name);
        mTxtDesc = (TextView) findViewById(R.id.txt_desc);

        mLayoutOption = (LinearLayout) findViewById(R.id.layout_option);

        mImgUser = (ImageView) findViewById(R.id.img_user);
        mTxtUserName = (TextView) findViewById(R.id.txt_user_name);
        mTxtTime = (TextView) findViewById(R.id.txt_time);

        // Created before the load call, which shows it.
        mProgressDialog = AppUtils.createLoadingDialog(this);

        // 获取投票详细信息
        getCenterVoteDetail();
    }

    @Override
    protected void onDestroy() {
        // Dismissed before super so the dialog window goes away with the activity.
        mProgressDialog.dismiss();
        super.onDestroy();
    }

    /** 获取投票详细信息 */
    private void getCenterVoteDetail() {
        mProgressDialog.show();
        ElteTroApplication.getCenterManager().getCenterVoteDetail(mVoteId, mOnGetCenterVoteDetailFinishedListener);
    }

    private void initVoteOptionList() {

        // Clearing first keeps a repeated load from stacking a second copy of the rows.
        mLayoutOption.removeAllViews();

        List<VoteOption> optionList = mVote.getOptions();
        for (int i = 0; i < optionList.size(); i++) {

            View itemView = getLayoutInflater().inflate(R.layout.layout_vote_option_item, mLayoutOption, false);
            TextView txtName = (TextView) itemView.findViewById(R.id.txt_name);

            txtName.setText(optionList.get(i).getBody());

            mLayoutOption.addView(itemView);

            // Each option row is followed by a divider 1 pixel high in the background colour.
            // Three options therefore give six children, with a divider after the last row as
            // well.
            View borderView = new View(this);
            borderView.setBackgroundColor(getResources().getColor(R.color.background));
            borderView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));

            mLayoutOption.addView(borderView);
        }
    }
}
