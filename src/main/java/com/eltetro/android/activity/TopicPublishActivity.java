/*
 * Lets the user compose a new topic. The publish button trims the text, rejects it if empty, and
 * otherwise sends it behind the loading dialog. On success the finish listener opens
 * TopicDetailActivity with the new topic's id and closes this screen. On failure it only hides the
 * dialog, and the typed text stays in place for another try.
 */
package com.eltetro.android.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.eltetro.android.ElteTroApplication;
import com.eltetro.android.R;
import com.eltetro.android.manager.CenterManager;
import com.eltetro.android.util.AppUtils;

public class TopicPublishActivity extends Activity {

    private EditText mEditBody;
    private Dialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic_publish);

        TextView btnBack = (TextView)findViewById(R.id.btn_back);
        btnBack.setOnClickListener(mBtnBackOnClickListener);

        TextView btnPublish = (TextView)findViewById(R.id.btn_publish);
        btnPublish.setOnClickListener(mBtnPublishOnClickListener);

        mEditBody = (EditText)findViewById(R.id.edit_body);

        mProgressDialog = AppUtils.createLoadingDialog(this);
    }

    @Override
    protected void onDestroy() {
        mProgressDialog.dismiss();
        super.onDestroy();
    }

    private View.OnClickListener mBtnBackOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            finish();
        }
    };

    private View.OnClickListener mBtnPublishOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Trimming first means input of only spaces or newlines counts as empty: "  " has
            // length 0 after trim and triggers the alert.
            String body = mEditBody.getText().toString().trim();
            if (body.length() == 0) {
                // 内容为空，提示输入
                AppUtils.showAlertDialog(TopicPublishActivity.this, R.string.content_empty);
            } else {
                // 发表
                mProgressDialog.show();
                ElteTroApplication.getCenterManager().
                        publishTopic(body, mOnPublishTopicFinishedListener);
            }
        }
    };

    private CenterManager.OnPublishTopicFinishedListener mOnPublishTopicFinishedListener
     = new CenterManager.OnPublishTopicFinishedListener() {
        @Override
        public void onPublishTopicFinished(boolean result, int topicId) {
            if (result) {
                // 发表成功，跳转至详情
                Intent intent = new Intent(TopicPublishActivity.this, TopicDetailActivity.class);
                // The new id goes under the "id" key that TopicDetailActivity reads.
                intent.putExtra("id", topicId);
                startActivity(intent);

                // Finishing after starting the detail screen means Back from there does not return
                // to this editor.
                finish();
            }

            // Reached on both paths; on success it runs after finish(), and onDestroy then
            // dismisses the dialog.
            mProgressDialog.hide();
        }
    };
}
