/*
 * Shows the teaching schedule of one class as a row of date tabs above a list of that date's
 * courses. When online, findView downloads the schedule into a per-class JSON file. showUI runs
 * after the download ends either way, or straight away when offline; it parses the file into
 * phases, sorts them by date and builds the tabs with initNav. initNav picks the tab for today or
 * the next scheduled date, scrolls it into view and shows its courses, and tapping any tab shows
 * that phase's courses. The adapter and phases are set in showUI and used by the tab taps.
 */
package com.callerix.cloudclassroom_sxgbjy.ui;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.callerix.cloudclassroom_sxgbjy.MyApplication;
import com.callerix.cloudclassroom_sxgbjy.R;
import com.callerix.cloudclassroom_sxgbjy.adapter.ScheduleAdapter;
import com.callerix.cloudclassroom_sxgbjy.bean.MyCourseComparator;
import com.callerix.cloudclassroom_sxgbjy.bean.TCourse;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * 教学日程界面
 * 
 */
public class TeachSchdeulActivity extends BaseActivity implements
		View.OnClickListener {
	private HorizontalScrollView mHorizontalScrollView;
	private LinearLayout mLinearLayout;
	private ListView mListView;// 此部分是listView展示controller
	private String jsonPath;// 此处是存储本地JOSN地址
	private String class_id;
	private int width;
	private int height;
	private List<TCourse> phases;// 此处是存储各个phase
	private ArrayList<TextView> text_list;
	/**
	 * Width of one date tab, a third of the screen rounded to nearest: 1080 pixels gives 360, so
	 * three tabs show at once.
	 */
	private int item_width;// 此处是存储各个日期的width
	/**
	 * Position of the selected phase in the sorted list; it stays 0 when no tab matches today.
	 */
	private int index = 0;

	private ScheduleAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_teach_schdeul);
		// One file per class_id, so offline it shows only this class's last download.
		class_id = getIntent().getStringExtra("class_id");
		jsonPath = MyApplication.getUserJsonDir() + "/" + class_id + "_course.json";
		// 以下内容是获取屏幕宽度和高度
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		width = metrics.widthPixels;
		height = metrics.heightPixels;
		// 根据分辨率来计算item的宽度（此处要除以每行展示的item的数量）
		item_width = (int) (width / 3.0 + 0.5);
		findView();

	}

	private void findView() {
		TextView tView = (TextView) findViewById(R.id.tv_title);
		ImageView iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);
		tView.setText("教学日程");
		mHorizontalScrollView = (HorizontalScrollView) findViewById(R.id.hsv_view);
		mLinearLayout = (LinearLayout) findViewById(R.id.hsv_content);
		mListView = (ListView) findViewById(R.id.mList);
		if (netWorkUtil.isNetworkAvailable()) {
			// The dialog is shown only here, and both download callbacks dismiss it.
			dialog_loading.show();
			DownLoadJson();
		} else {
			showUI();
		}
	}

	/**
	 * today and each course_date are compared as strings, which follows date order only while both
	 * use the same zero-padded form; substring(5) drops the first five characters for the tab
	 * label.
	 */
	private void initNav(final String today) {
		text_list = new ArrayList<TextView>();
		// 获取json中的phase列表
		for (int i = 0; i < phases.size(); i++) {
			final TextView view = new TextView(this);
			text_list.add(view);
			final String course_date = phases.get(i).getCourse_date();
			final int j = i;
			view.setText(course_date.substring(5));
			view.setGravity(Gravity.CENTER);
			mLinearLayout.addView(view, (int) (width / 3 + 0.5f), ViewGroup.LayoutParams.MATCH_PARENT);
			view.setTextAppearance(this, R.style.Variable);
			// 判断date,然后展示默认数据
			if (i == 0) {
				if (course_date.compareTo(today) >= 0) {
					view.setTextAppearance(this, R.style.VariableCheck);
					index = i;
				}
			} else if (i == phases.size() - 1) {
				if (course_date.compareTo(today) <= 0 || phases.get(i - 1).getCourse_date().compareTo(today) < 0) {
					view.setTextAppearance(this, R.style.VariableCheck);
					index = phases.size() - 1;
				}
			} else {
				final String course_date_before = phases.get(i - 1)
						.getCourse_date();
				if (course_date.compareTo(today) >= 0
						&& course_date_before.compareTo(today) < 0) {
					view.setTextAppearance(this, R.style.VariableCheck);
					index = i;
				}
			}
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Scrolls so the tapped tab is second of the three visible. Tab 0 gives a
					// negative offset, which the scroll view clamps to 0.
					mHorizontalScrollView.smoothScrollTo((j - 1) * item_width,
							0);
					for (TextView tv : text_list) {
						tv.setTextAppearance(TeachSchdeulActivity.this,
								R.style.Variable);
					}
					view.setTextAppearance(TeachSchdeulActivity.this,
							R.style.VariableCheck);
					// Fades the list in as its data is swapped for the tapped phase's courses.
					Animation alphaAnimation = AnimationUtils.loadAnimation(
							TeachSchdeulActivity.this, R.anim.alpha_up);
					mListView.startAnimation(alphaAnimation);
					adapter.setData(phases.get(j).getmCoursesList());
				}
			});
		}
		// Posted so the scroll runs after the new tabs are laid out, and scrollTo then sets the
		// position directly so the selected date is in view.
		mHorizontalScrollView.post(new Runnable() {
			@Override
			public void run() {
				mHorizontalScrollView.smoothScrollTo((index - 1) * item_width,
						0);
				mHorizontalScrollView.scrollTo((index - 1) * item_width, 0);
			}
		});
		// showUI first fills the list with phase 0; this line replaces it with the phase picked
		// above.
		adapter.setData(phases.get(index).getmCoursesList());
	}

	private void DownLoadJson() {
		String url = "http://www.training.example/device/clazz!schedule";
		RequestParams params = new RequestParams();
		params.addBodyParameter("class_id", class_id);
		netWorkUtil
				.getHttp()
				.download(HttpRequest.HttpMethod.POST, url, jsonPath, params, true,
						new RequestCallBack<File>() {

							@Override
							public void onSuccess(
									ResponseInfo<File> responseInfo) {
								dialog_loading.dismiss();
								showUI();
							}

							@Override
							public void onFailure(HttpException error,
									String msg) {
								dialog_loading.dismiss();
								showUI();
							}
						});
	}

	private void showUI() {
		// Reads the saved file whether the download succeeded, failed or was skipped. A null or
		// empty result leaves the screen without tabs or list.
		phases = parse.getMapCourse(jsonPath);
		if (phases != null && !phases.isEmpty()) {
			// initNav's date selection assumes phases are in ascending date order after this
			// sort.
			Collections.sort(phases, new MyCourseComparator());
			// Formats today in the year-month-day pattern used for the string comparisons in
			// initNav.
			SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日");
			Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
			String today = format.format(curDate);
			adapter = new ScheduleAdapter(this, phases.get(0)
					.getmCoursesList());
			mListView.setAdapter(adapter);
			initNav(today);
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
}
