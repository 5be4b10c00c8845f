/*
 * Hosts four learning screens as TabHost tabs, each tab launching its own activity. A custom
 * segment bar, not the tab indicators, chooses which tab is shown.
 */
package com.eltetro.android.activity;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TabHost;

import com.eltetro.android.R;
import com.eltetro.android.widget.SegmentBar;

public class LearnActivity extends TabActivity {

	private TabHost mTabHost;
	private SegmentBar mSegmentBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_learn);

		ImageButton btnBack = (ImageButton) findViewById(R.id.btn_back);
		btnBack.setOnClickListener(mBtnBackOnClickListener);

		mTabHost = getTabHost();
		// Indicators are empty strings because the segment bar does the switching. Tabs are
		// indexed in the order added: 0 consultation, 1 educational resource, 2 learn task, 3
		// knowledge test.
		mTabHost.addTab(mTabHost
				.newTabSpec("Consultation")
				.setIndicator("")
				.setContent(new Intent(LearnActivity.this,
						ConsultationActivity.class)));
		mTabHost.addTab(mTabHost
				.newTabSpec("EducationalResource")
				.setIndicator("")
				.setContent(new Intent(LearnActivity.this,
						EducationalResourceActivity.class)));
		mTabHost.addTab(mTabHost
				.newTabSpec("LearnTask")
				.setIndicator("")
				.setContent(
						new Intent(LearnActivity.this, LearnTaskActivity.class)));
		mTabHost.addTab(mTabHost
				.newTabSpec("KnowledgeTest")
				.setIndicator("")
				.setContent(
						new Intent(LearnActivity.this,
								KnowledgeTestActivity.class)));

		mSegmentBar = (SegmentBar) findViewById(R.id.segment_bar);
		mSegmentBar.setTabSelectionListener(mOnTabSelectionChanged);
	}

	private View.OnClickListener mBtnBackOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			finish();
		}
	};

	private SegmentBar.OnTabSelectionChanged mOnTabSelectionChanged = new SegmentBar.OnTabSelectionChanged() {

		@Override
		public void onTabSelectionChanged(int index) {
			// The segment index is passed straight to setCurrentTab, so the bar's segments must
			// follow the tab order above.
			mTabHost.setCurrentTab(index);
		}
	};
}
