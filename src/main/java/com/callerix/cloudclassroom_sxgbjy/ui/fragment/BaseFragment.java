/*
 * Base fragment that, on attach, gathers the shared helpers its subclasses use (database, network,
 * parser, course download manager, bitmap loader and a loading dialog) and the signed-in user's
 * fields. The user id first comes from the "config" preferences, defaulting to "no", and is
 * overwritten by the stored user info when that is present.
 */
package com.callerix.cloudclassroom_sxgbjy.ui.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;

import com.callerix.cloudclassroom_sxgbjy.MyApplication;
import com.callerix.cloudclassroom_sxgbjy.R;
import com.callerix.cloudclassroom_sxgbjy.db.MyDbHelper;
import com.callerix.cloudclassroom_sxgbjy.download.DownloadCourseManager;
import com.callerix.cloudclassroom_sxgbjy.download.DownloadCourseService;
import com.callerix.cloudclassroom_sxgbjy.tools.BitmapHelp;
import com.callerix.cloudclassroom_sxgbjy.tools.Encrypt;
import com.callerix.cloudclassroom_sxgbjy.tools.NetWorkUtil;
import com.callerix.cloudclassroom_sxgbjy.tools.Parse;
import com.lidroid.xutils.BitmapUtils;

/**
 * Fragment 基类: 与 BaseActivity 相同的公共对象和用户信息
 */
public class BaseFragment extends Fragment {

	public Activity ctx;
	public Context context;
	public MyApplication app;
	public LayoutInflater mInflater;
	public MyDbHelper dbHelper;
	public NetWorkUtil netWorkUtil;
	public Parse parse;
	/** 下载管理器 */
	public DownloadCourseManager downloadManager;
	/** 图片利用类 */
	public BitmapUtils bitmapUtils;
	public Dialog dialog_loading;
	public String user_id, uuid, system_uuid, realname, is_class_teacher = "0";

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		ctx = activity;
		context = activity;
		app = (MyApplication) activity.getApplication();
		mInflater = LayoutInflater.from(activity);
		// Read before isUserActivated, so the fragment still has an id when no stored user info
		// exists.
		user_id = activity.getSharedPreferences("config", Context.MODE_PRIVATE).getString("user_id", "no");
		isUserActivated();
		dbHelper = MyDbHelper.getInstance(ctx);
		netWorkUtil = NetWorkUtil.getInstance(ctx);
		parse = new Parse(ctx);
		downloadManager = DownloadCourseService.getDownloadManager(ctx);
		bitmapUtils = BitmapHelp.getBitmapUtils(ctx);

		// Created once per attach; being cancelable lets the back key close it, while touches
		// outside do not.
		dialog_loading = new Dialog(ctx, R.style.mydialog);
		dialog_loading.setContentView(R.layout.dialog_loading);
		dialog_loading.setCancelable(true);
		dialog_loading.setCanceledOnTouchOutside(false);
	}

	/**
	 * 解析保存的用户信息 system_uuid:user_id:uuid:status:realname:avatar:is_class_teacher
	 */
	private void isUserActivated() {
		String info = Encrypt.getUserInfo(ctx);
		if (!TextUtils.isEmpty(info)) {
			try {
				info = Encrypt.decrypt("YOUR_ENCRYPTION_KEY", info);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			// The decrypted record is colon-separated and must have at least five fields; e.g.
			// "s:42:t:1:Li:a.png:1" gives user_id 42, realname Li and is_class_teacher 1.
			String[] resultArr = info.split(":");
			system_uuid = resultArr[0];
			user_id = resultArr[1];
			uuid = resultArr[2];
			realname = resultArr[4];
			// Records with six or fewer fields keep the default "0" for is_class_teacher.
			if (resultArr.length > 6) {
				is_class_teacher = resultArr[6];
			}
			// Published to the application-wide field, so code outside this fragment sees the same
			// user.
			MyApplication.user_id = user_id;
		}
	}
}
