/*
 * Shows the stored notices for the relation_id passed in the intent, read from the local database.
 * Tapping a notice marks it read and opens its content in a detail screen. A publish button
 * appears only for class teachers when the caller allows it, and it forwards the caller's class_id
 * to the publish screen.
 */
package com.callerix.cloudclassroom_sxgbjy.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.callerix.cloudclassroom_sxgbjy.R;
import com.callerix.cloudclassroom_sxgbjy.adapter.MessageAdapter;
import com.callerix.cloudclassroom_sxgbjy.bean.Notice;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

public class NotificationActivity extends BaseActivity {
	@ViewInject(R.id.iv_back)
	ImageView iv_back;
	@ViewInject(R.id.mListView)
	ListView mListView;
	@ViewInject(R.id.tv_title)
	TextView tv_title;
	@ViewInject(R.id.iv_fabu)
	ImageView iv_fabu;

	private MessageAdapter adapter;
	private List<Notice> mNotice = new ArrayList<Notice>();
	 
	/**
	 * 初始化组件
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notification);
		ViewUtils.inject(this);
		tv_title.setText(getResources().getString(R.string.notification));
		String key = getIntent().getStringExtra("relation_id");
		boolean canFabu = getIntent().getBooleanExtra("fabu", false);

		// Needs all three conditions: the fabu extra is true, is_class_teacher is set, and that
		// value is not "0".
		if (canFabu&&is_class_teacher!=null&&!is_class_teacher.equals("0")) {
			iv_fabu.setVisibility(View.VISIBLE);
		} else {
			iv_fabu.setVisibility(View.GONE);
		}

		adapter = new MessageAdapter(this, mNotice);
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(new lvItemListener());
		// mNotice is reassigned after the adapter was built on the empty list. The click handler
		// reads this field, so it must hold the same list the adapter shows.
		mNotice = dbHelper.getNoticeList(key);
		if (mNotice != null && mNotice.size() > 0) {
			adapter.refreshList(mNotice);
		}		

	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onDestroy() {
		
		super.onDestroy();
	}

	@OnClick({ R.id.iv_back, R.id.iv_fabu })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			this.finish();
			break;
		case R.id.iv_fabu:
			String classid = getIntent().getStringExtra("class_id");
			Intent intent = new Intent(this,FabuActivity.class);
			intent.putExtra("class_id",classid);
			startActivity(intent);
			break;

		default:
			break;
		}
	}

	// 消息点击事件
	private class lvItemListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position,
				long arg3) {
			// Marks the row read in the database, then redraws so the adapter can show the new
			// state.
			dbHelper.updateIsRead(mNotice.get(position).getId());
			adapter.notifyDataSetChanged();
			Intent intent = new Intent(NotificationActivity.this,
					NotificationDetailActivity.class);
			// Only the content text is passed on; the detail screen receives no id.
			intent.putExtra("content", mNotice.get(position).getContent());
			startActivity(intent);
		}
	}
}
