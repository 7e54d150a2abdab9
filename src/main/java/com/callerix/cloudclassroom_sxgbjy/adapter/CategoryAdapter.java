/*
 * Supplies one row per Category to a list view, showing each category's name and highlighting a
 * single selected row. The selected index starts at 0, so the first row is highlighted until
 * refresh is called. Both refresh and refreshList change adapter state and then call
 * notifyDataSetChanged so that visible rows are bound again. Rows are recycled through a holder
 * kept in the row view's tag.
 */
package com.callerix.cloudclassroom_sxgbjy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.callerix.cloudclassroom_sxgbjy.R;
import com.callerix.cloudclassroom_sxgbjy.bean.Category;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

/**
 * 课程分类列表显示
 */
public class CategoryAdapter extends BaseAdapter {

	private List<Category> list;
	private Context context;
	private LayoutInflater mInflater;
	/**
	 * Index of the highlighted row. getView compares each position against it, so a value outside
	 * the list highlights no row.
	 */
	private int cur_pos = 0;

	/**
	 * 课程列表的构造方法
	 * 
	 * @param context
	 *            上下文
	 * @param list
	 *            分类对象
	 */
	public CategoryAdapter(Context context, List<Category> list) {
		this.context = context;
		this.list = list;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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

	private class CategoryHolder {
		@ViewInject(R.id.category_tv)
		TextView tv_name;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		CategoryHolder holder = null;
		// A row is inflated only when no recycled view is offered. The injected holder is stored
		// as the tag, so later reuse of the view skips the lookup.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_category, null);
			holder = new CategoryHolder();
			ViewUtils.inject(holder, convertView); // 注入view和事件
			convertView.setTag(holder);
		} else {
			holder = (CategoryHolder) convertView.getTag();
		}
		holder.tv_name.setText(list.get(position).getName());
		// Both branches set the text colour and the background, because a recycled view may still
		// carry the selected style of another position.
		if (cur_pos == position) {
			holder.tv_name.setTextColor(context.getResources().getColor(
					R.color.blue));
			holder.tv_name.setBackgroundResource(R.drawable.border_checked);
		} else {
			holder.tv_name.setTextColor(context.getResources().getColor(
					R.color.black));
			holder.tv_name.setBackgroundResource(R.drawable.border);
		}
		return convertView;
	}

	/**
	 * Moves the highlight to the given position and redraws the list; the list contents are
	 * unchanged.
	 */
	public void refresh(int position) {
		cur_pos = position;
		notifyDataSetChanged();
	}

	public void refreshList(List<Category> list) {
		this.list = list;
		notifyDataSetChanged();
	}
}
