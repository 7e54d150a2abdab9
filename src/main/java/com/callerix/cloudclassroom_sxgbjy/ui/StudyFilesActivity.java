/*
 * Shows a user's required, elective and total study hours for one year, with a row of year tabs
 * along the top. getYWCdate builds the tabs and loads the first year, and a tap on a tab restyles
 * the row and loads that year. With the network up, loading downloads the year's record into
 * user_record.json; without it, loading reads the file kept from an earlier download. Either way
 * getUserLRecordJson parses that file and fills the three hour fields. The file path is a field
 * that is set before each download, and every year uses the same file.
 */
package com.callerix.cloudclassroom_sxgbjy.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.callerix.cloudclassroom_sxgbjy.MyApplication;
import com.callerix.cloudclassroom_sxgbjy.R;
import com.callerix.cloudclassroom_sxgbjy.bean.UserRecord;
import com.callerix.cloudclassroom_sxgbjy.tools.DateUtil;
import com.callerix.cloudclassroom_sxgbjy.tools.FileUtil;
import com.callerix.cloudclassroom_sxgbjy.tools.UIs;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.util.ArrayList;

public class StudyFilesActivity extends BaseActivity implements View.OnClickListener {

	private ImageView iv_back;
	/**
	 * Endpoint for the per-year record; DownloadUserLRecordJson posts user_id and year to it.
	 */
	private String url = "http://www.training.example/device/user_record";
	private LinearLayout hsv_content;
	private HorizontalScrollView hsv_view;
	private TextView biXiuHours, xuanXiuHours, totalHours;
	/**
	 * Path of the cached record file. The download callbacks read it back, so it must be assigned
	 * before DownloadUserLRecordJson is called.
	 */
	private String userRecodJson;
	/**
	 * Holds every year tab's view, so a tap can reset all tabs to the unselected style before
	 * marking the tapped one.
	 */
	private ArrayList<View> view_list;
	private TextView tv_edit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_study_files);
		findView();
		getYWCdate();
		tv_edit.setVisibility(View.VISIBLE);
		// realname is inherited from BaseActivity and is shown in the title bar's edit slot.
		tv_edit.setText(realname);
	}

	public void findView() {
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);
		biXiuHours = (TextView) findViewById(R.id.tv_bixiuhours);
		xuanXiuHours = (TextView) findViewById(R.id.tv_xuanxiuhours);
		totalHours = (TextView) findViewById(R.id.tv_totalhours);
		hsv_content = (LinearLayout) findViewById(R.id.hsv_content);
		hsv_view = (HorizontalScrollView) findViewById(R.id.hsv_view);
		tv_edit = (TextView) findViewById(R.id.tv_edit);
	}

	private void getYWCdate() {
		/*
		 * 初始化年份Date数组
		 */
		view_list = new ArrayList<View>();
		// Index 0 is treated as the current year: it is loaded first, labelled 本年度 and styled as
		// selected, while the other entries are labelled with their own year.
		final String[] years = DateUtil.Arr_YearsDate();
		if (netWorkUtil.isNetworkAvailable()) {
			/* 初始化本年度数据 */
			userRecodJson = MyApplication.getUserJsonDir()
					+ "/user_record.json";
			DownloadUserLRecordJson(years[0]);
		} else {
			/* 初始化本年度数据 */
			userRecodJson = MyApplication.getUserJsonDir()
					+ "/user_record.json";
			getFileJson(userRecodJson);
		}
		for (int i = 0; i < years.length; i++) {
			View item_ywcdate = LayoutInflater.from(ctx).inflate(
					R.layout.item_ywcdate, null);
			final TextView tv = (TextView) item_ywcdate.findViewById(R.id.tv);
			final View line = item_ywcdate.findViewById(R.id.line);
			final int j = i;
			if (i == 0) {
				tv.setText("本年度");
			} else {
				tv.setText(years[i] + "年");
			}
			tv.setGravity(Gravity.CENTER);
			view_list.add(item_ywcdate);
			// Each tab is a quarter of the screen width, so four fit on screen and the rest
			// scroll.
			hsv_content
					.addView(item_ywcdate, MyApplication.getWidth() / 4,
							LinearLayout.LayoutParams.MATCH_PARENT);
			// Every tab starts unselected with its underline gone; only index 0 is then switched
			// to the selected style with a visible underline.
			tv.setTextAppearance(ctx, R.style.Variable_date_black);
			line.setVisibility(View.GONE);
			if (i == 0) {
				tv.setTextAppearance(ctx, R.style.VariableCheck_date);
				line.setVisibility(View.VISIBLE);
			}
			item_ywcdate.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Scrolls so the tapped tab sits one slot from the left, using a fifth of the
					// screen width per slot. With a 1080-pixel width, tab 3 scrolls to (3 − 1) ×
					// 216 = 432. Tab 0 gives a negative offset, which the scroll view clamps to 0.
					hsv_view.smoothScrollTo(
							(j - 1)
									* (int) (MyApplication.getWidth() / 5 + 0.5f),
							0);
					for (View views : view_list) {
						TextView tv = (TextView) views.findViewById(R.id.tv);
						View line = views.findViewById(R.id.line);
						tv.setTextAppearance(ctx, R.style.Variable_date_black);
						line.setVisibility(View.GONE);
					}
					tv.setTextAppearance(ctx, R.style.VariableCheck_date);
					line.setVisibility(View.VISIBLE);
					// Offline, the tap reads whatever user_record.json holds. Since all years
					// share that file, this is the last record downloaded, for whichever year it
					// was.
					if (netWorkUtil.isNetworkAvailable()) {
						userRecodJson = MyApplication.getUserJsonDir()
								+ "/user_record.json";
						DownloadUserLRecordJson(years[j]);
					} else {
						userRecodJson = MyApplication.getUserJsonDir()
								+ "/user_record.json";
						getFileJson(userRecodJson);
					}
				}
			});
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		}
	}

	/**
	 * Parses the cached file only when it holds text. A missing or empty file leaves the fields as
	 * they are and shows no toast.
	 */
	protected void getFileJson(String userRecodJson) {
		String json = FileUtil.ReadTxtFile(userRecodJson);
		if (!TextUtils.isEmpty(json)) {
			getUserLRecordJson(userRecodJson);
		}
	}

	protected void getUserLRecordJson(String userRecodJson) {
		String json = FileUtil.ReadTxtFile(userRecodJson);
		Gson gson = new Gson();
		UserRecord mBean = null;
		try {
			mBean = gson.fromJson(json, UserRecord.class);
		} catch (JsonParseException e) {
			e.printStackTrace();
		}
		// Status 1 marks a valid record. A null bean, which Gson returns for empty input or which
		// stays when the body is no JSON (a server's error page), falls to the error toast.
		if (mBean != null && mBean.getStatus() == 1) {
			/*
			 * elective_period选修 required_period必修
			 */
			biXiuHours.setText("" + mBean.getRequired_period());
			xuanXiuHours.setText("" + mBean.getElective_period());
			// The parentheses make the two periods add numerically before the "" concatenation.
			// Without them, 12 and 8 would show as "128" instead of 20. The sum is rounded to one
			// decimal place, so 0.1 and 0.2 show as 0.3.
			totalHours.setText("" + Math.round((mBean.getRequired_period() + mBean.getElective_period()) * 10) / 10.0);
		} else {
			UIs.showToast(ctx, R.string.getdata_err, Toast.LENGTH_SHORT);
		}
	}

	/**
	 * Shows the loading dialog, posts user_id and year, and saves the response to userRecodJson.
	 * Success parses that file. Failure falls back to an existing copy from an earlier download,
	 * or shows an update-error toast when there is none.
	 */
	public void DownloadUserLRecordJson(String year) {
		dialog_loading.show();
		RequestParams params = new RequestParams();
		params.addBodyParameter("user_id", user_id);
		params.addBodyParameter("year", year);
		netWorkUtil
				.getHttp()
				.download(HttpRequest.HttpMethod.POST, url, userRecodJson, params, true,
						new RequestCallBack<File>() {

							@Override
							public void onSuccess(ResponseInfo<File> responseInfo) {
								dialog_loading.dismiss();
								getUserLRecordJson(userRecodJson);
							}

							@Override
							public void onFailure(HttpException error,
									String msg) {
								dialog_loading.dismiss();
								if (FileUtil.isExists(userRecodJson)) {
									getFileJson(userRecodJson);
								} else {
									UIs.showToast(ctx,
											R.string.dialog_updating_err, Toast.LENGTH_SHORT);
								}
							}
						});
	}
}
