/*
 * Password-change screen built on BaseActivity: xUtils injects the views and routes the back and
 * change clicks to onClick. Change reads the three fields, checks that none is empty and that the
 * two new entries match, then posts user_id with the DES-encrypted old and new passwords. A reply
 * of "1" stores the encrypted new password in the "config" preferences and closes the screen; any
 * other reply or a network failure shows a toast and keeps the screen open.
 */
package com.callerix.cloudclassroom_sxgbjy.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.trinea.android.common.util.ToastUtils;

import com.callerix.cloudclassroom_sxgbjy.R;
import com.callerix.cloudclassroom_sxgbjy.tools.DesUtil;
import com.callerix.cloudclassroom_sxgbjy.tools.UIs;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class ChangePasswordActivity extends BaseActivity {

	@ViewInject(R.id.tv_title)
	TextView tView;
	@ViewInject(R.id.old_password)
	EditText et_oldPassword;
	@ViewInject(R.id.new_password)
	EditText et_new_password;
	@ViewInject(R.id.again_password)
	EditText et_again_password;
	@ViewInject(R.id.Change_password)
	ImageView iv_change;
	@ViewInject(R.id.iv_back)
	ImageView iv_back;
	/**
	 * Set by doChange before checkPassword and changePassword read them.
	 */
	private String newPassword;
	private String oldPassword;
	private String againPassword;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_password);

		// Runs after setContentView so the annotated fields resolve against this layout.
		ViewUtils.inject(this);
		findView();

	}

	private void findView() {
		tView.setText(getResources().getString(R.string.change_password_title));
		// This text view belongs to the loading dialog layout that BaseActivity set up.
		TextView tv_content = (TextView) dialog_loading.findViewById(R.id.tv_content);
		tv_content.setText(getResources().getString(R.string.submit_loading));
	}

	@Override
	protected void onStart() {
		super.onStart();
	};

	@OnClick({ R.id.iv_back, R.id.Change_password })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.Change_password:
			this.doChange();

			break;
		default:
			break;
		}
	}

	/**
	 * 变更密码
	 */
	private void doChange() {
		oldPassword = et_oldPassword.getText().toString();
		newPassword = et_new_password.getText().toString();
		againPassword = et_again_password.getText().toString();
		// The network is checked only after the inputs pass, and the loading dialog is shown just
		// before the request.
		if (this.checkPassword()) {
			if (netWorkUtil.isNetworkAvailable()) {
				TextView tv_loading = (TextView) dialog_loading.findViewById(R.id.tv_content);
				tv_loading.setText(R.string.submit_loading);
				dialog_loading.show();
				try {
					this.changePassword();
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				ToastUtils.show(context, getResources().getString(R.string.network_not_available));

			}
		}
	}

	/**
	 * 变更密码
	 * 
	 * @throws Exception
	 */
	private void changePassword() throws Exception {
		RequestParams params = new RequestParams();
		// user_id comes from BaseActivity, either from preferences or from the decrypted user
		// record.
		params.addBodyParameter("user_id", user_id);
		params.addBodyParameter("old_password", DesUtil.encrypt(oldPassword));
		final String desPassword = DesUtil.encrypt(newPassword);
		params.addBodyParameter("new_password", desPassword);
		netWorkUtil.getHttp().send(HttpMethod.POST, "http://www.portal.example/device/change_password", params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				dialog_loading.dismiss();
				// Only the exact reply "1" counts as success.
				if (responseInfo.result.equals("1")) {
					ToastUtils.show(context, getResources().getString(R.string.change_password_ok));
					// Saved under "password", one of the two keys loginOut keeps.
					sp.edit().putString("password", desPassword).commit();
					finish();
				} else {
					ToastUtils.show(context, getResources().getString(R.string.change_password_err));
				}

			}

			@Override
			public void onFailure(HttpException error, String msg) {
				dialog_loading.dismiss();
				ToastUtils.show(context, getResources().getString(R.string.network_not_available));
			}
		});
	}

	/**
	 * 验证
	 * 
	 * @return
	 */
	private boolean checkPassword() {
		boolean flag = false;
		// Checks run in order and only the first failure shows a dialog. For example, old "x", new
		// "abc" and again "abd" show the mismatch message with the again field.
		if (TextUtils.isEmpty(oldPassword)) {
			UIs.showDialog(this, R.string.change_password, et_oldPassword);
		} else if (TextUtils.isEmpty(newPassword)) {
			UIs.showDialog(this, R.string.change_password, et_new_password);
		} else if (TextUtils.isEmpty(againPassword)) {
			UIs.showDialog(this, R.string.change_password, et_again_password);
		} else if (!newPassword.equals(againPassword)) {
			UIs.showDialog(this, R.string.new_again_disaffinity, et_again_password);
		} else {
			flag = true;
		}
		return flag;
	}
}
