package com.eltetro.android.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

import com.eltetro.android.R;

/**
 * Shows a web page in the app: the "title" extra in the title bar and the "url" extra in a
 * WebView.
 */
public class WebActivity extends Activity {

    private WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);

        ImageButton btnBack = (ImageButton) findViewById(R.id.btn_back);
        btnBack.setOnClickListener(mBtnBackOnClickListener);

        TextView txtTitle = (TextView) findViewById(R.id.txt_title);
        // A missing "title" extra gives null, which TextView shows as empty text.
        txtTitle.setText(getIntent().getStringExtra("title"));

        mWebView = (WebView) findViewById(R.id.web_view);
        // Links open inside this WebView rather than in a browser.
        mWebView.setWebViewClient(new WebViewClient());
        // Callers must supply the "url" extra. EpisodeActivity builds it from WebConstant.EPISODES
        // and the episode id.
        mWebView.loadUrl(getIntent().getStringExtra("url"));
    }

    private View.OnClickListener mBtnBackOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Back closes the screen instead of stepping back through the WebView's history.
            finish();
        }
    };
}
