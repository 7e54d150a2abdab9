/*
 * Shows one class: a header grid of three image tiles above a list of the class's courses. The
 * course list comes from a downloaded JSON file parsed by parse.getClassCourseList, or from the
 * cached copy of that file when offline. onStart and message 301 reload it from dbHelper with
 * courseType. The first tile downloads the member list and opens GroupListActivity, the second
 * opens PhotoActivity and the third opens ChatActivity. The fl_notice header opens
 * NotificationActivity with this class's ids.
 */
package com.callerix.cloudclassroom_sxgbjy.ui;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.callerix.cloudclassroom_sxgbjy.MyApplication;
import com.callerix.cloudclassroom_sxgbjy.R;
import com.callerix.cloudclassroom_sxgbjy.adapter.CourseListAdapter;
import com.callerix.cloudclassroom_sxgbjy.bean.DownCourse;
import com.callerix.cloudclassroom_sxgbjy.bean.StudyClass;
import com.callerix.cloudclassroom_sxgbjy.bean.Users;
import com.callerix.cloudclassroom_sxgbjy.tools.FileUtil;
import com.callerix.cloudclassroom_sxgbjy.view.BadgeView;
import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ClassDetailActivity extends BaseActivity implements View.OnClickListener {

	private BadgeView badgeView;// 未读信息View
	private FrameLayout fl_notice;// 未读
	private TextView tv_title;
	private ImageView iv_back;
	private View gridHeader;
	private GridView gridview;
	private String class_id;
	private String relation_id, target;
	/**
	 * Passed both to dbHelper.getCourseList and to CourseListAdapter, so the stored rows and the
	 * row layout use the same type.
	 */
	private int courseType = 9; // 课程类型 8为推荐学习课程，9为班级部分课程
	private CourseListAdapter adapter;
	private List<DownCourse> courseList = new ArrayList<DownCourse>();
	private ListView list;
	/**
	 * Static so other screens can post message 301 to reload courses. It is nulled in onDestroy,
	 * so callers must check for null. The visible instance holds it: onStart puts back this
	 * screen's own handler after another instance replaced or cleared it.
	 */
	public static Handler mHandler;
	private Handler handler;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_class_detail);
		class_id = getIntent().getStringExtra("class_id");
		relation_id = getIntent().getStringExtra("uuid");
		// The same instance is kept privately, so onStart can put it back into the static field
		// and onDestroy can clear only its own registration.
		mHandler = handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 301:
					// Integer.parseInt throws NumberFormatException if the class_id extra is
					// missing or not numeric.
					courseList = dbHelper.getCourseList(courseType, Integer.parseInt(class_id), null);
					adapter.setList(courseList);
					break;
				default:
					break;
				}
			}
		};

		findView();
		if (netWorkUtil.isNetworkAvailable()) {
			getClassJson();
		} else {
			// This is the same path getClassJson downloads to, so offline the last successfully
			// fetched file is shown.
			target = MyApplication.getUserJsonDir() + "/" + relation_id + "_class_course.json";
			courseList = parse.getClassCourseList(target, dbHelper);
			adapter.setList(courseList);
		}
		gridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
	}

	/**
	 * Downloads the class course JSON into the per-relation cache file and fills the list from it
	 * on success. On failure it only dismisses the loading dialog and leaves the current list as
	 * it is.
	 */
	private void getClassJson() {
		dialog_loading.show();
		target = MyApplication.getUserJsonDir() + "/" + relation_id + "_class_course.json";
		RequestParams params = new RequestParams();
		params.addBodyParameter("user_id", user_id);
		params.addBodyParameter("class_id", class_id);
		netWorkUtil.getHttp().download(HttpRequest.HttpMethod.POST, "http://www.classroom.example/device/clazz!course", target, params,
				new RequestCallBack<File>() {
					@Override
					public void onSuccess(ResponseInfo<File> responseInfo) {
						dialog_loading.dismiss();
						courseList = parse.getClassCourseList(target, dbHelper);
						adapter.setList(courseList);
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						dialog_loading.dismiss();
					}
				});
	}

	public void findView() {
		// Inflated without a parent because it is attached later as a list header, not added to
		// the layout.
		gridHeader = LayoutInflater.from(this).inflate(R.layout.gridview, null);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(getIntent().getStringExtra("name"));
		gridview = (GridView) gridHeader.findViewById(R.id.gridview);

		iv_back.setOnClickListener(this);
		fl_notice = (FrameLayout) findViewById(R.id.fl_notice);
		fl_notice.setOnClickListener(this);

		list = (ListView) findViewById(R.id.list);
		// The order of these drawables matches the positions handled in ItemClickListener: 0
		// members, 1 photos, 2 chat.
		int[] resourceID = new int[] { R.drawable.btn_class1, R.drawable.btn_class2, R.drawable.btn_class3 };
		ArrayList<HashMap<String, Object>> lstImageItem = new ArrayList<HashMap<String, Object>>();
		for (int i = 0; i < resourceID.length; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("ItemImage", resourceID[i]);
			lstImageItem.add(map);
		}

		SimpleAdapter saImageItems = new SimpleAdapter(this, lstImageItem, R.layout.grideview_item,
				new String[] { "ItemImage" }, new int[] { R.id.ItemImage });
		gridview.setAdapter(saImageItems);
		gridview.setOnItemClickListener(new ItemClickListener());

		// The header is added before setAdapter, so it takes list position 0.
		list.addHeaderView(gridHeader);
		adapter = new CourseListAdapter(ctx, courseList, courseType);
		list.setAdapter(adapter);

		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(ctx, CourseDetailOneActivity.class);
				// Subtracts 1 because the grid header occupies position 0 and shifts every course
				// down by one.
				intent.putExtra("course_id", courseList.get(position - 1).getId());
				ctx.startActivity(intent);
			}
		});

	}

	class ItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		{
			@SuppressWarnings("unchecked")
			HashMap<String, Object> item = (HashMap<String, Object>) parent.getItemAtPosition(position);
			setTitle((String) item.get("ItemText")); // 显示所选Item的ItemText
			Intent intent = new Intent();
			switch (position) {
			case 0:
				// 同学名单: the class's members (clazz!user by class_id), then GroupListActivity
				final String userPath = MyApplication.getUserJsonDir() + "/" + relation_id + "_user.json";
				RequestParams params = new RequestParams();
				params.addBodyParameter("class_id", class_id);
				netWorkUtil.getHttp().download(HttpRequest.HttpMethod.POST, "http://classroom.example/device/clazz!user", userPath, params,
						new RequestCallBack<File>() {
							@Override
							public void onSuccess(ResponseInfo<File> responseInfo) {
								String json = FileUtil.ReadTxtFile(userPath);
								if (FileUtil.isJson(json)) {
									// The users are copied into an ArrayList, which putExtra
									// accepts as a Serializable.
									intent.putExtra("list", new ArrayList<Users>(new Gson().fromJson(json, StudyClass.class).getUsers()));
									intent.putExtra("name", "同学名单");
									intent.setClass(ClassDetailActivity.this, GroupListActivity.class);
									startActivity(intent);
								}
							}

							@Override
							public void onFailure(HttpException error, String msg) {
							}
						});
				break;
			case 1:
				intent.putExtra("uuid", getIntent().getStringExtra("uuid"));
				intent.putExtra("name", "班级相册");
				intent.setClass(ClassDetailActivity.this, PhotoActivity.class);
				startActivity(intent);
				break;
			case 2:
				intent.putExtra("uuid", getIntent().getStringExtra("uuid"));
				intent.putExtra("name", "班级交流");
				// The realname extra is passed through, and ChatActivity's header shows this name.
				intent.putExtra("realname", getIntent().getStringExtra("realname"));
				intent.setClass(ClassDetailActivity.this, ChatActivity.class);
				startActivity(intent);
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.fl_notice:
			Intent intent = new Intent(ctx, NotificationActivity.class);
			intent.putExtra("relation_id", relation_id);
			// The fabu flag is always set to true from this screen.
			intent.putExtra("fabu", true);
			intent.putExtra("class_id", class_id);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Takes the static handler back in case another instance replaced it, then reloads courses
		// from the store each time the screen starts.
		mHandler = handler;
		mHandler.sendEmptyMessage(301);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops pending 301 messages, and clears the static field only if it still points at this
		// instance, so a newer instance's handler stays registered.
		handler.removeCallbacksAndMessages(null);
		if (mHandler == handler) {
			mHandler = null;
		}
	}
}
