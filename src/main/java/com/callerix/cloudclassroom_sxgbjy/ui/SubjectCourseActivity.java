/*
 * Lists the courses of one category, split into subject tabs. onCreate reads the category id and
 * wires up the list, then downloadSubject fetches the category's subjects into a per-category JSON
 * file. getFileSubjectJson parses that file, builds one tab per subject with showSubject and loads
 * the first subject's courses. Each subject's courses go through DownloadSubjectCourseJson into a
 * per-subject file, and getFileCourseJson parses that file, passes the courses to dbHelper and
 * fills the list. Successful and failed downloads both end by reading the local file, and offline
 * the download is skipped.
 */
package com.callerix.cloudclassroom_sxgbjy.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.callerix.cloudclassroom_sxgbjy.MyApplication;
import com.callerix.cloudclassroom_sxgbjy.R;
import com.callerix.cloudclassroom_sxgbjy.adapter.CourseListAdapter;
import com.callerix.cloudclassroom_sxgbjy.bean.Course;
import com.callerix.cloudclassroom_sxgbjy.bean.CourseBean;
import com.callerix.cloudclassroom_sxgbjy.bean.DownCourse;
import com.callerix.cloudclassroom_sxgbjy.bean.DownCourseBean;
import com.callerix.cloudclassroom_sxgbjy.bean.SortChild;
import com.callerix.cloudclassroom_sxgbjy.bean.SortChildBean;
import com.callerix.cloudclassroom_sxgbjy.tools.FileUtil;
import com.callerix.cloudclassroom_sxgbjy.tools.UIs;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/*
 * 分类列表
 */
public class SubjectCourseActivity extends BaseActivity {

	private int categoryId;
	private String subjectPath;
	/**
	 * Subjects of the category in tab order; tab i loads the courses of element i.
	 */
	private List<SortChild> mSubjectList = new ArrayList<SortChild>();
	/**
	 * One view per subject tab, used to reset every tab's style before the tapped one is
	 * highlighted.
	 */
	private ArrayList<View> view_list;
	@ViewInject(R.id.showtitle)
	LinearLayout showtitle;
	@ViewInject(R.id.iv_back)
	ImageView iv_back;
	@ViewInject(R.id.tv_title)
	TextView tv_title;
	@ViewInject(R.id.horizontal)
	HorizontalScrollView horizontal;
	@ViewInject(R.id.listView)
	ListView listView;
	private CourseListAdapter adapter;
	private String coursePath;
	/**
	 * Courses shown in the list; each load replaces the list rather than appending, and hands the
	 * new list to the adapter.
	 */
	private List<DownCourse> courseList = new ArrayList<DownCourse>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_subject_course);
		ViewUtils.inject(this);
		// A missing extra gives category 0, which is still sent to the server and used in the
		// cache file name.
		categoryId = getIntent().getIntExtra("category", 0);
		adapter = new CourseListAdapter(ctx, courseList, 8);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Opens the detail screen for the tapped course, passing its id.
				DownCourse item = (DownCourse) adapter.getItem(position);
				Intent intent = new Intent(ctx, CourseDetailOneActivity.class);
				intent.putExtra("course_id", item.getId());
				ctx.startActivity(intent);
			}
		});
		downloadSubject();
	}

	void downloadSubject() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("user_id", user_id);
		params.addBodyParameter("category_id", categoryId + "");
		// One cache file per category, so loading one category does not overwrite another
		// category's subjects.
		subjectPath = MyApplication.getUserJsonDir() + "/" + categoryId
				+ "_subject.json";

		if (netWorkUtil.isNetworkAvailable()) {
			dialog_loading.show();
			netWorkUtil
					.getHttp()
					.download(
							HttpRequest.HttpMethod.POST,
							"http://www.training.example/device/courseSortChild",
							subjectPath, params, true,
							new RequestCallBack<File>() {

								@Override
								public void onSuccess(
										ResponseInfo<File> responseInfo) {
									// Success and failure both parse the local file; after a
									// failure it holds the copy from an earlier download, if there
									// is one.
									getFileSubjectJson();
								}

								@Override
								public void onFailure(HttpException error,
										String msg) {
									getFileSubjectJson();
								}
							});
		} else {
			getFileSubjectJson();
		}
	}

	void getFileSubjectJson() {
		String json = FileUtil.ReadTxtFile(subjectPath);
		// Non-JSON content covers a missing file or an empty or failed body. Every path that loads
		// no courses dismisses the dialog here; dismissDialog tolerates a dialog that was never
		// shown.
		if (!FileUtil.isJson(json)) {
			dismissDialog();
			UIs.showToast(ctx, R.string.getdata_err, Toast.LENGTH_SHORT);
		} else {
			Gson gson = new Gson();
			SortChildBean mBean = gson.fromJson(json, SortChildBean.class);
			// Only status 1 counts as a valid subject list; any other status ends with an error
			// toast.
			if (mBean.status == 1) {
				mSubjectList = mBean.subject;
				if (mSubjectList.size() > 0) {
					showSubject();
					// The first subject's courses are loaded at once, so the list matches the tab
					// shown as selected; the loading dialog closes when those courses are parsed.
					DownloadSubjectCourseJson(mSubjectList.get(0).id);
				}else{
					// An empty subject list builds no tabs and loads no courses; only the dialog
					// is closed.
					dismissDialog();
				}
			} else {
				dismissDialog();
				UIs.showToast(ctx, R.string.getdata_err, Toast.LENGTH_SHORT);
			}
		}

	}

	void showSubject() {
		view_list = new ArrayList<View>();
		for (int i = 0; i < mSubjectList.size(); i++) {
			final SortChild bean = mSubjectList.get(i);
			final int j = i;
			View view = LayoutInflater.from(ctx).inflate(
					R.layout.item_sortchild, showtitle, false);
			final TextView tv = (TextView) view.findViewById(R.id.tv);
			final View line = view.findViewById(R.id.line);
			tv.setText(bean.name);
			view_list.add(view);
			showtitle.addView(view);
			// Each tab starts with the unselected style and an INVISIBLE underline that still
			// takes up space; tab 0 is then marked selected.
			tv.setTextAppearance(ctx, R.style.VariableCheck_date_subject);
			line.setVisibility(View.INVISIBLE);
			if (i == 0) {
				tv.setTextAppearance(ctx, R.style.VariableCheck_date_white);
				line.setVisibility(View.VISIBLE);
				if(courseList.size()>0){
					listView.setSelection(0);
				}
			}
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					for (View views : view_list) {
						TextView tv = (TextView) views.findViewById(R.id.tv);
						View line = views.findViewById(R.id.line);
						tv.setTextAppearance(ctx,
								R.style.VariableCheck_date_subject);
						line.setVisibility(View.INVISIBLE);
					}
					tv.setTextAppearance(ctx, R.style.VariableCheck_date_white);
					line.setVisibility(View.VISIBLE);
					// mSubjectList.get(j) is read at tap time, so the tab loads whatever subject
					// sits at that position then.
					DownloadSubjectCourseJson(mSubjectList.get(j).id);
				}
			});

		}
	}

	/**
	 * coursePath is a field that each call overwrites. getFileCourseJson reads the file of the
	 * subject it is given, so a late callback stores its own request's courses, and shows them only
	 * if coursePath is still that file.
	 */
	void DownloadSubjectCourseJson(final int id) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("user_id", user_id);
		params.addBodyParameter("sort_id", id + "");
		// Assigning coursePath marks this subject as the one whose courses the list should show.
		coursePath = MyApplication.getUserJsonDir() + "/" + id
				+ "_subjectCourse.json";
		if (netWorkUtil.isNetworkAvailable()) {
			dialog_loading.show();
			netWorkUtil
					.getHttp()
					.download(
							HttpRequest.HttpMethod.POST,
							"http://www.training.example/device/courseBySortId",
							coursePath, params, true,
							new RequestCallBack<File>() {

								@Override
								public void onSuccess(
										ResponseInfo<File> responseInfo) {
									getFileCourseJson(id);
								}

								@Override
								public void onFailure(HttpException error,
										String msg) {
									getFileCourseJson(id);
								}
							});
		} else {
			getFileCourseJson(id);
		}
	}

	void getFileCourseJson(int subject_id) {
		// The path is rebuilt from the subject id rather than read from coursePath, so each
		// callback parses its own subject's file.
		String path = MyApplication.getUserJsonDir() + "/" + subject_id + "_subjectCourse.json";
		String json = FileUtil.ReadTxtFile(path);
		if (fileIsExists(path) && FileUtil.isJson(json)) {
			Gson gson = new Gson();
			/* 获取跟分类下的所有课程数据 */
			CourseBean subjectCourse = gson.fromJson(json, CourseBean.class);
			if (subjectCourse.getStatus() == 1) {
				List<Course> course = subjectCourse.getCourse();
				// Every status-1 course list is passed to dbHelper, even for a subject that is no
				// longer selected.
				dbHelper.deleteSubjectCourse(subject_id, course);
			}
			if (!path.equals(coursePath)) { // a tab tapped since shows its own courses when they come
				return;
			}
			/* 获取设定分类下的数据 */
			DownCourseBean newJson = gson.fromJson(json, DownCourseBean.class);
			// When the status is not 1, the list is cleared instead of showing the previous
			// subject's courses.
			if (newJson != null && newJson.getStatus() == 1) {
				courseList = newJson.getCourse();
			} else {
				courseList = new ArrayList<DownCourse>();
			}
			adapter.setList(courseList);
			// Jumps back to the first row, so a new subject does not open at the previous scroll
			// position.
			if(courseList.size()>0){
				listView.setSelection(0);
			}
		} else if (path.equals(coursePath)) {
			courseList = new ArrayList<DownCourse>();
			adapter.setList(courseList);
		}
		// The stale-subject return above skips this line, so a late callback with a valid file
		// leaves the dialog of the current request open.
		dismissDialog();
	}

	@OnClick(R.id.iv_back)
	public void onClick(View v) {
		finish();
	}

	void dismissDialog() {
		// Checks isShowing, so it can be called whether or not the dialog was shown, as on the
		// offline paths.
		if (dialog_loading != null && dialog_loading.isShowing()) {
			dialog_loading.dismiss();
		}
	}

	/**
	 * Returns false instead of throwing when the path is null or File.exists raises, so a bad path
	 * reads as no file.
	 */
	public boolean fileIsExists(String path) {
		try {
			File f = new File(path);
			if (f.exists()) {
				return true;
			}

		} catch (Exception e) {
			return false;
		}
		return false;
	}
}
