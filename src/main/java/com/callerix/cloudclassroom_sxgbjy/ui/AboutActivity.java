/*
 * Shows the app's label and its installed version name, with a back button that closes the screen.
 */
package com.callerix.cloudclassroom_sxgbjy.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.callerix.cloudclassroom_sxgbjy.R;

/**
 * 关于: 应用名称与版本号
 */
public class AboutActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((TextView) findViewById(R.id.tv_app_name)).setText(getApplicationInfo().loadLabel(getPackageManager()));
		String version;
		try {
			// Any failure in this lookup falls back to a fixed unknown-version label, so the
			// screen still opens.
			version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (Exception e) {
			version = "版本号未知";
		}
		((TextView) findViewById(R.id.tv_version)).setText("版本 " + version);
	}
}
