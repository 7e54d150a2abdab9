/*
 * Binds Notice records to message rows that show single-line content, time, creator and an unread
 * dot. Read state is looked up in the local database for each row. Rows alternate white and gray
 * backgrounds and recycle an injected holder. refreshList replaces the list and redraws.
 */
package com.callerix.cloudclassroom_sxgbjy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.callerix.cloudclassroom_sxgbjy.R;
import com.callerix.cloudclassroom_sxgbjy.bean.Notice;
import com.callerix.cloudclassroom_sxgbjy.db.MyDbHelper;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

/**
 * 消息页面的适配器
 */
public class MessageAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private Context ctx;
	private List<Notice> list;
	private MyDbHelper dbUtil;

	public MessageAdapter(Context c, List<Notice> notice) {
		ctx = c;
		list = notice;
		dbUtil = MyDbHelper.getInstance(ctx);
		mInflater = (LayoutInflater) ctx
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	private class MessageHolder {
		@ViewInject(R.id.tv_notificationTime)
		TextView tv_time;
		@ViewInject(R.id.tv_notificationName)
		TextView tv_name;

		@ViewInject(R.id.iv_notificationDot)
		ImageView iv;

		@ViewInject(R.id.tv_creator)
		TextView tv_creator;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		MessageHolder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.message_item, null);
			holder = new MessageHolder();
			ViewUtils.inject(holder, convertView); // 注入view和事件
			convertView.setTag(holder);
		} else {
			holder = (MessageHolder) convertView.getTag();
		}

		Notice notice = list.get(position);

		// Carriage returns and line feeds are removed and the ends trimmed so the content shows on
		// one line; for example, "Hi\r\nall " becomes "Hiall".
		holder.tv_name.setText(notice.getContent().replaceAll("\r", "")
				.replaceAll("\n", "").trim());
		holder.tv_time.setText(notice.getCreate_time());
		holder.tv_creator.setText(notice.getCreator());
		// A stored value of 0 shows the dot, and any other value hides it. INVISIBLE keeps the
		// dot's space, so the row layout does not shift.
		int Is_read = dbUtil.getIsRead(notice.getId());
		if (Is_read == 0) {
			holder.iv.setVisibility(View.VISIBLE);
		} else {
			holder.iv.setVisibility(View.INVISIBLE);
		}
		// Even positions get a white background and odd positions gray.
		convertView
				.setBackgroundResource((position & 1) == 0 ? R.color.white
						: R.color.gray);
		return convertView;
	}

	/**
	 * 刷新通知列表
	 */
	public void refreshList(List<Notice> mNotices) {
		list = mNotices;
		notifyDataSetChanged();
	}
}
