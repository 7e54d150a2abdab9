/*
 * Displays the notice text passed in the "content" extra, with a back button that closes the
 * screen; a missing extra leaves the text empty.
 */
package com.callerix.cloudclassroom_sxgbjy.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.callerix.cloudclassroom_sxgbjy.R;

/**
 * 通知详情: 显示通知内容(extra "content")
 */
public class NotificationDetailActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notification_detail);
		findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((TextView) findViewById(R.id.tv_notice_content)).setText(getIntent().getStringExtra("content"));
	}
}
