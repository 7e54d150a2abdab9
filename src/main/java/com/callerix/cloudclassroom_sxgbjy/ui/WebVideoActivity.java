/*
 * Shows one chapter of a web courseware course in a WebView, given by the "scrom" and "course"
 * extras. It prefers a downloaded copy under the course folder and otherwise loads the same
 * relative path from the course server.
 */
package com.callerix.cloudclassroom_sxgbjy.ui;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.callerix.cloudclassroom_sxgbjy.MyApplication;
import com.callerix.cloudclassroom_sxgbjy.R;
import com.callerix.cloudclassroom_sxgbjy.bean.Course;
import com.callerix.cloudclassroom_sxgbjy.bean.Scorm;

import java.io.File;

/**
 * 网页课件(courseware_type 5): 显示课程某一章节的网页, 本地有副本时打开本地副本
 */
public class WebVideoActivity extends BaseActivity {

	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_local_web);
		// Both extras are required, because the title and the path below are read from them
		// without checks.
		Scorm scorm = (Scorm) getIntent().getSerializableExtra("scrom");
		Course course = (Course) getIntent().getSerializableExtra("course");
		((TextView) findViewById(R.id.tv_title)).setText(scorm.getSco_name());
		findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		webView = (WebView) findViewById(R.id.web_view);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setAllowFileAccess(true);
		webView.setWebViewClient(new WebViewClient());
		webView.setWebChromeClient(new WebChromeClient());

		// 本地副本: <课程目录>/<sco_url>, 与服务器上 /course/<course_no>/<sco_url> 同结构
		File local = new File(MyApplication.getCourseDir(course.getCourse_no()), scorm.getSco_url());
		// isFile is false both for a missing path and for a directory; e.g. an empty sco_url
		// resolves to the course folder itself, so the remote page is loaded instead.
		if (local.isFile()) {
			webView.loadUrl(Uri.fromFile(local).toString());
		} else {
			webView.loadUrl("http://www.course-portal.example/course/" + course.getCourse_no() + "/" + scorm.getSco_url());
		}
	}

	@Override
	protected void onDestroy() {
		webView.destroy();
		super.onDestroy();
	}
}
