/*
 * Binds RecommendCategory records to cells that show a name and a square icon loaded with Picasso.
 * Each icon is sized to one ninth of the application width. Views are injected into a holder once
 * for each inflated row and recycled through the row's tag. refresh and refreshList update state
 * and call notifyDataSetChanged.
 */
package com.callerix.cloudclassroom_sxgbjy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.callerix.cloudclassroom_sxgbjy.MyApplication;
import com.callerix.cloudclassroom_sxgbjy.R;
import com.callerix.cloudclassroom_sxgbjy.bean.RecommendCategory;
import com.callerix.cloudclassroom_sxgbjy.tools.BitmapHelp;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * 课程分类列表显示
 */
public class MyCategoryAdapter extends BaseAdapter {

	private List<RecommendCategory> list;
	private Context context;
	private LayoutInflater mInflater;
	private int cur_pos = 0;
	private BitmapUtils bitmapUtils;

	/**
	 * 分类列表的构造方法
	 * 
	 * @param context
	 *            上下文
	 * @param list
	 *            分类对象
	 */
	public MyCategoryAdapter(Context context, List<RecommendCategory> list) {
		this.context = context;
		this.list = list;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		bitmapUtils = BitmapHelp.getBitmapUtils(context);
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
		@ViewInject(R.id.tv_cate)
		TextView tv_name;
		@ViewInject(R.id.iv_cate)
		ImageView iv_cate;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		CategoryHolder holder = null;
		// A cell is inflated and injected only when no recycled view is supplied. Otherwise the
		// holder is read back from the tag.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_recommend_category,
					null);
			holder = new CategoryHolder();
			ViewUtils.inject(holder, convertView); // 注入view和事件
			convertView.setTag(holder);
		} else {
			holder = (CategoryHolder) convertView.getTag();
		}
		holder.tv_name.setText(list.get(position).name);
		String imageUrl = list.get(position).logo;
		// The icon is square. For an application width of 1080, it is 120 by 120.
		int width = MyApplication.getWidth() / 9;
		holder.iv_cate.setLayoutParams(new LinearLayout.LayoutParams(width,
				width));
		// The same drawable is shown while the icon loads and if loading fails. Picasso's into
		// cancels any earlier request for this view, so a recycled cell does not receive another
		// row's icon.
		Picasso.with(context)
				.load("http://www.classroom.example" + imageUrl)
				.placeholder(R.drawable.item_category)
				.error(R.drawable.item_category).into(holder.iv_cate);
		return convertView;
	}

	/**
	 * Stores the position and redraws the list.
	 */
	public void refresh(int position) {
		cur_pos = position;
		notifyDataSetChanged();
	}

	/**
	 * Replaces the adapter's list with the given reference and redraws.
	 */
	public void refreshList(List<RecommendCategory> list) {
		this.list = list;
		notifyDataSetChanged();
	}
}
