/*
 * Lets the user post a text notice for one class. The class id comes from the launching intent,
 * the text comes from the single edit field, and a tap on the publish view sends both, with the
 * user id, as a POST form. A loading dialog is shown before the request and dismissed in either
 * callback. The screen closes only when the server answers with the body 1; on any other reply or
 * failure it stays open with its text.
 */
package com.callerix.cloudclassroom_sxgbjy.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.callerix.cloudclassroom_sxgbjy.R;
import com.callerix.cloudclassroom_sxgbjy.tools.UIs;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class FabuActivity extends BaseActivity {
	@ViewInject(R.id.iv_back)
	ImageView iv_back;
	@ViewInject(R.id.tv_fabu)
	TextView tv_fabu;
	@ViewInject(R.id.et_advise)
	EditText et_advise;
	private String class_id;
	private InputMethodManager imm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fabu);
		ViewUtils.inject(this);
		// Read once here and reused for every post sent from this screen.
		class_id = getIntent().getStringExtra("class_id");
		imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
	}

	@OnClick({ R.id.iv_back, R.id.tv_fabu })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			finish();
			break;
		case R.id.tv_fabu:
			String content = et_advise.getText().toString();
			// Empty text is stopped here with a dialog, so no request or loading dialog starts for
			// it.
			if (TextUtils.isEmpty(content)) {
				UIs.showDialogNull(FabuActivity.this, R.string.content_not_null);
			} else {
				if (netWorkUtil.isNetworkAvailable()) {
					dialog_loading.show();
					send_notice(content);
				} else {
					UIs.showToast_bottom(ctx, getResources().getString(R.string.network_not_available));
				}
			}
			break;
		}
	}

	private void send_notice(String content) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("class_id", class_id);
		params.addBodyParameter("content", content);
		params.addBodyParameter("user_id", user_id);
		netWorkUtil.getHttp().send(HttpRequest.HttpMethod.POST, "http://www.service.example/device/notice!send", params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				dialog_loading.dismiss();
				// Only an exact body of 1 counts as success. Any other text, including an empty
				// body, gets the failure toast and keeps the activity open for another try.
				if (responseInfo.result.equals("1")) {
					UIs.showToast_bottom(ctx, "发布成功!");
					imm.hideSoftInputFromWindow(tv_fabu.getWindowToken(), 0);
					finish();
				} else {
					UIs.showToast_bottom(ctx, "发布失败!");
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				dialog_loading.dismiss();
				UIs.showToast_bottom(ctx, "发布失败!");
			}
		});
	}
}
