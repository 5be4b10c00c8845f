/*
 * Shows a plain screen whose title bar carries the map string and a back button. onCreate inflates
 * the shared plain layout, wires the back button and sets the title, and no content is loaded.
 */
package com.eltetro.android.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.eltetro.android.R;

/**
 * Plain screen with a title bar; the server has no endpoint for its content yet.
 */
public class MapActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plain);

        ImageButton btnBack = (ImageButton) findViewById(R.id.btn_back);
        btnBack.setOnClickListener(mBtnBackOnClickListener);

        TextView txtTitle = (TextView) findViewById(R.id.txt_title);
        txtTitle.setText(R.string.map);
    }

    private View.OnClickListener mBtnBackOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // finish() closes this screen and returns to the activity that started it.
            finish();
        }
    };
}
