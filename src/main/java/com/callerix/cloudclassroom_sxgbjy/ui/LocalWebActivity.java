/*
 * Opens a JavaScript-enabled WebView on a page chosen from the launching intent: a course exam, a
 * given link, a class exam, or by default the book page for the signed-in user. The title comes
 * from the "name" extra, and the WebView is destroyed together with the activity.
 */
package com.callerix.cloudclassroom_sxgbjy.ui;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.callerix.cloudclassroom_sxgbjy.HttpUrls;
import com.callerix.cloudclassroom_sxgbjy.R;

/**
 * 网页界面: 课程考试(course_id)、班级考试(class_id)、推荐链接(url)、图书收藏(无参数)
 */
public class LocalWebActivity extends BaseActivity {

	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_local_web);
		((TextView) findViewById(R.id.tv_title)).setText(getIntent().getStringExtra("name"));
		findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		webView = (WebView) findViewById(R.id.web_view);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDomStorageEnabled(true);
		// A plain WebViewClient keeps link navigation inside this view instead of handing it to
		// another app.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(getPageUrl());
	}

	/** 根据传入的参数确定页面地址 */
	private String getPageUrl() {
		String course_id = getIntent().getStringExtra("course_id");
		String class_id = getIntent().getStringExtra("class_id");
		String url = getIntent().getStringExtra("url");
		// The order decides when several extras are set: course_id wins over url, and url over
		// class_id; e.g. course_id "7" with user "u1" gives COURSE_EXAM_URL plus
		// ?user_id=u1&course_id=7.
		if (course_id != null) {
			return Uri.parse(HttpUrls.COURSE_EXAM_URL).buildUpon().appendQueryParameter("user_id", user_id)
					.appendQueryParameter("course_id", course_id).build().toString();
		} else if (url != null) {
			return url;
		} else if (class_id != null) {
			return Uri.parse(HttpUrls.EXAM_URL).buildUpon().appendQueryParameter("user_id", user_id)
					.appendQueryParameter("class_id", class_id).build().toString();
		}
		return booksUrl(user_id, uuid);
	}

	/** 以该用户登录的好书网页地址 (图书收藏与数字图书标签共用) */
	public static String booksUrl(String user_id, String uuid) {
		return Uri.parse(HttpUrls.DIGITAL_BOOKS_URL).buildUpon().appendQueryParameter("user_id", user_id)
				.appendQueryParameter("token", uuid == null ? "" : uuid).build().toString();
	}

	@Override
	protected void onDestroy() {
		// Destroying the WebView here releases it before the activity goes.
		webView.destroy();
		super.onDestroy();
	}
}
