/*
 * Lists the subjects of one category fetched from the portal and opens a course list for the
 * tapped subject. Online, it shows the loading dialog, downloads the subject JSON to micro.json
 * and parses that file on success and failure alike. Offline, it parses whatever was cached there
 * before. Parsed subjects replace the adapter's contents.
 */
package com.callerix.cloudclassroom_sxgbjy.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.callerix.cloudclassroom_sxgbjy.MyApplication;
import com.callerix.cloudclassroom_sxgbjy.R;
import com.callerix.cloudclassroom_sxgbjy.adapter.SubjectListAdapter;
import com.callerix.cloudclassroom_sxgbjy.bean.Subject;
import com.callerix.cloudclassroom_sxgbjy.tools.FileUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MicroActivity extends BaseActivity implements View.OnClickListener  {
	private TextView tv_title;
	private ImageView iv_back;
	private ListView listView;
	private SubjectListAdapter adapter;
	private ArrayList<Subject> list;
	/**
	 * Fixed cache file: download writes it and getFileJson reads it, so a failed download falls
	 * back to the previous copy.
	 */
	private String jsonPath = MyApplication.getUserJsonDir() + "/micro.json";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_micro);
		intiView();
		list = new ArrayList<Subject>();
		adapter = new SubjectListAdapter(this, list);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				Subject sub = (Subject) adapter.getItem(position);
				Intent intent = new Intent(ctx,
						CourseListActivity.class);
				// The subject id picks which subject's courses the list shows; type and title are
				// passed as fixed values.
				intent.putExtra("type", 8);
				intent.putExtra("subject_id", sub.getId());
				intent.putExtra("name", "课程列表");
				ctx.startActivity(intent);
			}
		});
		if (netWorkUtil.isNetworkAvailable()) {
			dialog_loading.show();
			download();
		} else {
			getFileJson(jsonPath);
		}

	}

	public void intiView() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		listView = (ListView) findViewById(R.id.listView);
		iv_back.setOnClickListener(this);
	}

	public void download() {

		RequestParams params = new RequestParams();
		params.addBodyParameter("user_id", user_id);
		params.addBodyParameter("category_id", "41");// 41微课
		netWorkUtil.getHttp().download(HttpRequest.HttpMethod.POST,
				"http://www.learning-portal.example/device/subject", jsonPath, params,
				new RequestCallBack<File>() {
					@Override
					public void onSuccess(ResponseInfo<File> arg0) {
						getFileJson(jsonPath);
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						// Reading the file even on failure shows the last cached list, if any.
						getFileJson(jsonPath);
					}
				});

	}

	public void getFileJson(String jsonPath) {
		// Dismisses the loading dialog on every path, including the offline call where it was
		// never shown.
		dialog_loading.dismiss();
		String strJson = FileUtil.ReadTxtFile(jsonPath);
		ArrayList<Subject> microsList = new ArrayList<Subject>();
		try {
			JSONObject jsonObject = new JSONObject(strJson);
			// A status other than 1 leaves the current list on screen.
			if (jsonObject.getInt("status") == 1) {
				JSONArray jsonArray = jsonObject.getJSONArray("subject");
				for (int i = 0; i < jsonArray.length(); i++) {
					Subject subject = new Subject();
					JSONObject subjectJson = jsonArray.getJSONObject(i);
					// The opt getters give 0 or an empty string for missing fields, so a partial
					// entry still becomes a Subject.
					subject.setId(subjectJson.optInt("id"));
					subject.setName(subjectJson.optString("name"));
					subject.setCreate_time(subjectJson
							.optString("create_time"));
					subject.setTotal_period(subjectJson.optInt("total_period"));
					subject.setType(subjectJson.optInt("type"));
					subject.setLogo1(subjectJson.optString("logo1"));
					subject.setLogo2(subjectJson.optString("logo2"));
					subject.setCourse_count(subjectJson.optInt("course_count"));
					microsList.add(subject);
				}
				// Called once per parse with the complete new list.
				adapter.refresh(microsList);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.micro, menu);
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;

		default:
			break;
		}

	}
}
