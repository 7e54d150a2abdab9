/*
 * Search results screen: a search bar run by SearchHelper sits above a list of courses returned by
 * the search request. When the launch Intent carries a type and content, the bar is filled and a
 * search runs straight away. Later searches come from the bar's CallBack, which shows the loading
 * dialog and calls search with the shared requestCallBack. A JSON reply with status 1 replaces the
 * adapter's list, and tapping a row opens the course detail screen.
 */
package com.callerix.cloudclassroom_sxgbjy.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.trinea.android.common.util.ToastUtils;

import com.google.gson.Gson;
import com.callerix.cloudclassroom_sxgbjy.R;
import com.callerix.cloudclassroom_sxgbjy.adapter.CourseListAdapter;
import com.callerix.cloudclassroom_sxgbjy.bean.DownCourse;
import com.callerix.cloudclassroom_sxgbjy.bean.DownCourseBean;
import com.callerix.cloudclassroom_sxgbjy.tools.FileUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

public class SerachActivity extends BaseActivity {

	@ViewInject(R.id.tv_title)
	TextView tv_title;
	@ViewInject(R.id.listView)
	ListView listview;
	private SearchHelper searchHelper;
	private RequestCallBack<String> requestCallBack;
	private CourseListAdapter courseListAdapter;
	private List<DownCourse> courseList = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View inflate = View.inflate(this, R.layout.activity_serach, null);
		setContentView(inflate);
		// Injects the annotated views and binds the iv_back handler; tv_title and listview are
		// null until this runs.
		ViewUtils.inject(this);
		// Creates requestCallBack and searchHelper; both must exist before the type handling and
		// the initial search below.
		initSearch(inflate);
		tv_title.setText("检索");

		Intent intent = getIntent();
		// type is 1-based and turned into a dropdown index below; without extras it is -1: no
		// initial search.
		int type = intent.getIntExtra("type", -1);
		String content = intent.getStringExtra("content");

		if (type != -1)
			searchHelper.setSearchType(type - 1);
		searchHelper.setSearchEdit(content);

		courseListAdapter = new CourseListAdapter(this, courseList, 10);
		listview.setAdapter(courseListAdapter);

		if (type != -1)
			searchHelper.search(user_id, content, type, requestCallBack);

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				DownCourse item = (DownCourse) courseListAdapter.getItem(position);

				Intent intent_ = new Intent(SerachActivity.this,
						CourseDetailOneActivity.class);
				intent_.putExtra("course_id", item.getId());
				intent_.putExtra("homeAndSearch", 1);
				startActivity(intent_);
			}
		});
	}

	@OnClick(R.id.iv_back)
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		}
	}

	public void initSearch(View inflate) {
		requestCallBack = new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// The loading dialog is dismissed on every outcome, success or failure.
				dialog_loading.dismiss();
				// A non-JSON body or a status other than 1 falls through to the failure toast; the
				// list is replaced only on status 1.
				if (FileUtil.isJson(responseInfo.result)) {
					Gson gson = new Gson();
					DownCourseBean bean = gson.fromJson(responseInfo.result,
							DownCourseBean.class);
					if (bean.getStatus() == 1) {
						courseListAdapter.setList(bean.getCourse());
						return;
					}
				}
				ToastUtils.show(ctx, "获取数据失败！");
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				dialog_loading.dismiss();
				ToastUtils.show(ctx, "获取数据失败！");
			}
		};
		searchHelper = new SearchHelper();
		searchHelper.setSearchLayout(inflate, new SearchHelper.CallBack() {
			@Override
			public void callSearch(int type, String content) {
				dialog_loading.show();
				searchHelper.search(user_id, content, type, requestCallBack);
			}
		});

	}
}
