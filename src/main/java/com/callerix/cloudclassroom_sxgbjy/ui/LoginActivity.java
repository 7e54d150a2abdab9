/*
 * Handles sign-in in two modes held in loginType. Mode 1 sends a username and a DES-encrypted
 * password; mode 2 sends a phone number and a code that the tv_code button asks the server to
 * send. Both requests download the reply to login.json under the app's JSON dir, whose path is
 * kept in target, and getLogindatainfo then parses that file. On status 1 it stores the packed
 * user info and credentials in the config preferences and opens MainActivity. A resize listener on
 * the root layout posts messages to InputHandler, which hides the logo and phone line while the
 * keyboard shrinks the screen.
 */
package com.callerix.cloudclassroom_sxgbjy.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.trinea.android.common.util.ToastUtils;

import com.google.gson.Gson;
import com.callerix.cloudclassroom_sxgbjy.MyApplication;
import com.callerix.cloudclassroom_sxgbjy.R;
import com.callerix.cloudclassroom_sxgbjy.bean.Login;
import com.callerix.cloudclassroom_sxgbjy.bean.User;
import com.callerix.cloudclassroom_sxgbjy.db.MyDbHelper;
import com.callerix.cloudclassroom_sxgbjy.tools.AppManager;
import com.callerix.cloudclassroom_sxgbjy.tools.DesUtil;
import com.callerix.cloudclassroom_sxgbjy.tools.Encrypt;
import com.callerix.cloudclassroom_sxgbjy.tools.FileUtil;
import com.callerix.cloudclassroom_sxgbjy.tools.NetWorkUtil;
import com.callerix.cloudclassroom_sxgbjy.tools.UIs;
import com.callerix.cloudclassroom_sxgbjy.tools.UserStatistics;
import com.callerix.cloudclassroom_sxgbjy.view.ResizeLayout;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.File;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint({ "HandlerLeak", "HandlerLeak" })
public class LoginActivity extends Activity {
	private SharedPreferences sp;
	private String username, password;
	@ViewInject(R.id.enter2)
	ImageView enter2;
	@ViewInject(R.id.tv_telephone)
	TextView tv_telephone;
	@ViewInject(R.id.et_name)
	EditText et_name;
	@ViewInject(R.id.et_password)
	EditText et_password;
	@ViewInject(R.id.enter)
	ImageView iv_login;
	@ViewInject(R.id.logo)
	ImageView iv_logo;
	@ViewInject(R.id.main)
	ResizeLayout layout;
	@ViewInject(R.id.tv_code)
	View tv_code;
	@ViewInject(R.id.ll_edit)
	LinearLayout ll_edit;
	private InputMethodManager imm;

	// These are the arg1 values carried by MSG_RESIZE: BIGGER restores the full layout, and
	// SMALLER strips it down.
	private static final int BIGGER = 1;
	private static final int SMALLER = 2;
	private static final int MSG_RESIZE = 3;

	private InputHandler mHandler = new InputHandler();
	private String encrypt = "";
	private String decrypt = "";
	private NetWorkUtil netWorkUtil;
	private String target;
	private ProgressDialog m_Dialog;
	// 1 is password login and 2 is phone-code login. The enter2 view toggles between them, and
	// both doLogin and the error toasts in getLogindatainfo branch on this value.
	int loginType = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		UserStatistics.releaseInstance();
		MyDbHelper.releaseInstance();
		setContentView(R.layout.activity_login);
		ViewUtils.inject(this);

		tv_telephone.setText(Html.fromHtml("联系电话：<b><tt>000-55501234、55505678</tt></b>"));

		sp = getSharedPreferences("config", MODE_PRIVATE);
		imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		netWorkUtil = NetWorkUtil.getInstance(this);
		// hide the logo and phone line while the soft keyboard shrinks the layout
		layout.setOnResizeListener(new ResizeLayout.OnResizeListener() {

			public void OnResize(int w, int h, int oldw, int oldh) {
				int change = BIGGER;
				// This is integer math: with oldh 1200 the threshold is 800, so a new height of
				// 700 counts as SMALLER and 900 as BIGGER. Any shrink to under two thirds is taken
				// as the keyboard opening.
				if (h < oldh * 2 / 3) {
					change = SMALLER;
				}
				// The change is posted to mHandler rather than applied here, so the view updates
				// run in a later pass of the main looper.
				Message msg = new Message();
				msg.what = MSG_RESIZE;
				msg.arg1 = change;
				mHandler.sendMessage(msg);
			}
		});

		// "no" is the default for an absent key, so the fields stay empty on first launch.
		String sp_usrename = sp.getString("username", "no");
		String sp_password = sp.getString("password", "no");

		if (!sp_usrename.equals("no")) {
			et_name.setText(sp_usrename);
		}
		if (!sp_password.equals("no")) {
			try {
				// The stored password is DES-encrypted, the same form getLogin sends. If
				// decryption throws, decrypt stays empty and that is what the field gets.
				decrypt = DesUtil.decrypt(sp_password);
			} catch (IOException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// loginType is still 1 at this point, so a saved password is always filled in on
			// start.
			if (loginType == 1) {
				et_password.setText(decrypt);
			}
		}

		FileUtil.deleteApp(this);
	}

	@OnClick({ R.id.tv_code, R.id.enter, R.id.enter2 })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_code:
			// A code request goes out only for a number isPhone accepts; in mode 2 this same field
			// holds the phone number.
			if (isPhone(et_name.getText().toString())) {
				sendPhoneCode(et_name.getText().toString());
			} else {
				ToastUtils.show(this, "请输入正确的手机号");
			}
			break;
		case R.id.enter:
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			doLogin();
			break;
		case R.id.enter2:
			// Switching to mode 2 shows the code button and relabels the fields. Switching back
			// restores the password-mode images, hints and background.
			if (loginType == 1) {
				loginType = 2;
				iv_login.setImageResource(R.drawable.btn_login_c);
				enter2.setImageResource(R.drawable.btn_login_d);
				ll_edit.setBackgroundResource(R.drawable.login_edit2);
				tv_code.setVisibility(View.VISIBLE);
				et_password.setHint("");
				et_name.setHint("请输入您的手机号");
			} else {
				loginType = 1;
				iv_login.setImageResource(R.drawable.btn_login_a);
				enter2.setImageResource(R.drawable.btn_login_b);
				ll_edit.setBackgroundResource(R.drawable.login_edit);
				tv_code.setVisibility(View.GONE);
				et_password.setHint("请输入您的密码");
				et_name.setHint("请输入您的账号");
			}
			break;
		}
	}

	boolean isPhone(String phone) {
		// The whole string must match: an optional 0, then 1 and ten more digits. 13800000000 (11
		// digits) and 013800000000 pass, while 1380000000 (10 digits) or any text with spaces
		// fails.
		String pattern = "0?1[0-9]{10}";
		Pattern r = Pattern.compile(pattern);

		Matcher m = r.matcher(phone);
		if (m.matches()) {
			return true;
		} else {
			return false;
		}
	}

	// true if any of the given fields is empty
	private boolean editIsEmp(EditText... editTexts) {
		// Stops at the first field whose text is null or empty; with no arguments the result is
		// false.
		boolean isEmpty = false;
		for (EditText editText : editTexts) {
			Editable editable = editText.getText();
			boolean flag = true;
			if ((editable == null) || (TextUtils.isEmpty(editable.toString()))) {
				flag = false;
			}
			if (!flag) {
				isEmpty = true;
				break;
			}
		}

		return isEmpty;
	}

	private void sendPhoneCode(String phone) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("mobilePhone", phone);
		netWorkUtil.getHttp().send(HttpRequest.HttpMethod.POST, "http://www.service.example/device/sendCode", params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {
						ToastUtils.show(LoginActivity.this, "发送验证码失败！");
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String json = responseInfo.result;
						try {
							JSONObject jsonObject = new JSONObject(json);
							int status = jsonObject.optInt("status");
							String message = jsonObject.optString("message");
							// A non-empty server message is shown whenever status is not 1;
							// otherwise, and on status 1, the sent notice appears. A body that is
							// not JSON only logs the exception, so the user sees no toast.
							if (status != 1) {
								if (message != null && !TextUtils.isEmpty(message)) {
									ToastUtils.show(LoginActivity.this, message);
								} else {
									ToastUtils.show(LoginActivity.this, "发送成功，请注意查收");
								}
							} else {
								ToastUtils.show(LoginActivity.this, "发送成功，请注意查收");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	private void doLogin() {

		username = et_name.getText().toString();
		password = et_password.getText().toString();
		// Password mode validates the fields and checks the network before showing the cancelable
		// progress dialog. Phone mode checks for empty fields and the number format, and
		// quickLogin shows the dialog itself.
		if (loginType == 1) {
			if (checkLogin()) {
				if (netWorkUtil.isNetworkAvailable()) {
					m_Dialog = ProgressDialog.show(this, "请等待...", "正在登录...", true, true);
					getLogin();
				} else {
					UIs.showToast(this, R.string.network_not_available, Toast.LENGTH_SHORT);
				}
			}
		} else {
			if (editIsEmp(et_name, et_password)) {
				ToastUtils.show(LoginActivity.this, "手机号或验证码不能为空");
			} else if (!isPhone(et_name.getText().toString())) {
				ToastUtils.show(LoginActivity.this, "请输入正确的手机号");
			} else {
				quickLogin(et_name.getText().toString(), et_password.getText().toString());
			}
		}
	}

	void quickLogin(String phone, String code) {
		m_Dialog = ProgressDialog.show(this, "请等待...", "正在登录...", true, true);
		RequestParams params = new RequestParams();
		params.addBodyParameter("mobilePhone", phone);
		params.addBodyParameter("serverCode", code);
		// target is shared with getLogindatainfo, which reads this same file once the download
		// succeeds.
		target = MyApplication.getJsonDir() + "/login.json";
		netWorkUtil.getHttp().download(HttpRequest.HttpMethod.POST, "http://www.service.example/device/quickLogin", target, params, false,
				new RequestCallBack<File>() {
					@Override
					public void onSuccess(ResponseInfo<File> responseInfo) {
						getLogindatainfo();
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						m_Dialog.dismiss();
						UIs.showToast(LoginActivity.this, "快捷登录失败！", Toast.LENGTH_SHORT);
					}
				});
	}

	private void getLogin() {
		RequestParams params = new RequestParams();
		try {
			// If encryption throws, encrypt keeps its previous value, which is still sent and
			// later stored.
			encrypt = DesUtil.encrypt(password);
		} catch (Exception e) {
			e.printStackTrace();
		}
		params.addBodyParameter("username", username);
		params.addBodyParameter("password", encrypt);
		target = MyApplication.getJsonDir() + "/login.json";
		netWorkUtil.getHttp().download(HttpRequest.HttpMethod.POST, "http://www.service.example/device/login", target, params, false,
				new RequestCallBack<File>() {

					@Override
					public void onSuccess(ResponseInfo<File> responseInfo) {
						getLogindatainfo();
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						m_Dialog.dismiss();
						UIs.showToast(LoginActivity.this, "用户名密码错误!", Toast.LENGTH_SHORT);

					}
				});

	}

	private void getLogindatainfo() {
		// Reads the reply that the last download wrote to target. Anything that isn't JSON is
		// treated as a failed login for the current mode.
		String jsonStr = FileUtil.ReadTxtFile(target);
		if (FileUtil.isJson(jsonStr)) {
			Gson gson = new Gson();
			Login mBean = gson.fromJson(jsonStr, Login.class);
			String message = mBean.getMessage();
			if (mBean.getStatus() == 1) {
				User user = mBean.getUser();
				// Seven fields are joined with colons in a fixed order, such as S:42:U:1:R:A:0 for
				// user id 42. A colon inside any field adds an extra part.
				String user_info = mBean.getSystem_uuid() + ":" + user.getId() + ":" + user.getUuid() + ":"
						+ user.getStatus() + ":" + user.getRealname() + ":" + user.getAvatar() + ":"
						+ mBean.getIs_class_teacher();
				try {
					Encrypt.saveUserInfo(this, user_info);
				} catch (Exception e) {
					UIs.showToast(LoginActivity.this, R.string.activite_err, Toast.LENGTH_SHORT);
				}
				String info = Encrypt.getUserInfo(this);
				if (!TextUtils.isEmpty(info)) {
					try {
						info = Encrypt.decrypt("YOUR_USER_INFO_KEY", info);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				// Keeps the typed username and encrypted password for the next start, plus the
				// account's own username, password and id as a string. commit writes them before
				// MainActivity starts.
				SharedPreferences.Editor edit = sp.edit();

				edit.putString("username", username);
				edit.putString("password", encrypt);
				edit.putString("CX_password", user.getPassword());
				edit.putString("CX_username", user.getUsername());
				edit.putString("user_id", user.getId() + "");
				edit.commit();
				// The dialog is dismissed before finish so it is not left attached to a closing
				// window.
				m_Dialog.dismiss();
				Intent intent = new Intent(this, MainActivity.class);
				startActivity(intent);
				finish();
			} else {
				m_Dialog.dismiss();
				// Password mode prefers the server's message, while phone mode always shows its
				// fixed wrong-number-or-code text.
				if (loginType == 1) {
					if (message != null && !TextUtils.isEmpty(message)) {
						UIs.showToast(LoginActivity.this, message, Toast.LENGTH_SHORT);
					} else {
						UIs.showToast(LoginActivity.this, "用户名密码错误!", Toast.LENGTH_SHORT);
					}
				} else {
					UIs.showToast(LoginActivity.this, "手机号或验证码错误!", Toast.LENGTH_SHORT);
				}
			}
		} else {
			m_Dialog.dismiss();
			if (loginType == 1) {
				UIs.showToast(this, "用户名密码错误!", Toast.LENGTH_SHORT);
			} else {
				UIs.showToast(this, "手机号或验证码错误!", Toast.LENGTH_SHORT);
			}
		}
	}

	private boolean checkLogin() {
		boolean flag = false;
		// Shows a dialog that moves focus to the first empty field when confirmed, and returns
		// true only when both fields have text.
		if (TextUtils.isEmpty(username)) {
			UIs.callDialogMsgPositiveButton(this, R.string.name_not_null, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					et_name.requestFocus();
				}
			});
		} else if (TextUtils.isEmpty(password)) {
			UIs.callDialogMsgPositiveButton(this, R.string.name_not_null, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					et_password.requestFocus();
				}
			});
		} else {
			flag = true;
		}
		return flag;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		AppManager.getAppManager().AppExit(this);
	}

	class InputHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_RESIZE:
				// BIGGER restores the normal background with the logo and phone line. Any other
				// arg1 switches to the compact background and hides both.
				if (msg.arg1 == BIGGER) {
					findViewById(R.id.main).setBackgroundResource(R.drawable.activate_bg_xy);
					findViewById(R.id.logo).setVisibility(View.VISIBLE);
					tv_telephone.setVisibility(View.VISIBLE);
				} else {
					findViewById(R.id.main).setBackgroundResource(R.drawable.activate_bg_xys);
					findViewById(R.id.logo).setVisibility(View.GONE);
					tv_telephone.setVisibility(View.GONE);
				}
				break;
			}
			super.handleMessage(msg);
		}
	}
}
