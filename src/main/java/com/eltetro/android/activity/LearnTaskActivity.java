package com.eltetro.android.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.eltetro.android.R;

/**
 * A tab of LearnActivity; the server has no endpoint for its content yet.
 */
public class LearnTaskActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_empty);

        // The empty layout is shared; only this message differs between the empty tabs.
        TextView txtDesc = (TextView) findViewById(R.id.txt_desc);
        txtDesc.setText(R.string.learn_task_empty);
    }
}
