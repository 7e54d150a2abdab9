/*
 * Binds Comment records to review rows that show the reviewer's name, time, comment text, avatar
 * and a star rating. Views are injected into a holder once for each inflated row and reused
 * through the row's tag. refresh replaces the list and redraws.
 */
package com.callerix.cloudclassroom_sxgbjy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.callerix.cloudclassroom_sxgbjy.R;
import com.callerix.cloudclassroom_sxgbjy.bean.Comment;
import com.callerix.cloudclassroom_sxgbjy.tools.BitmapHelp;
import com.callerix.cloudclassroom_sxgbjy.view.CircularImage;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.math.BigDecimal;
import java.util.List;

/**
 * 评价课程列表适配器
 */
public class EvaluateAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private Context ctx;
	private List<Comment> list;
	private BitmapUtils bitmapUtils;

	/**
	 * 评价列表的构造方法
	 * 
	 * @param c
	 *            上下文
	 * @param mListItems
	 *            评价对象
	 */
	public EvaluateAdapter(Context c, List<Comment> mListItems) {
		ctx = c;
		list = mListItems;
		mInflater = (LayoutInflater) ctx
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		bitmapUtils = BitmapHelp.getBitmapUtils(ctx);
	}

	private class CourseListHolder {
		@ViewInject(R.id.roundImage_two_border)
		CircularImage iv_head_portrait;

		@ViewInject(R.id.tv_name)
		TextView tv_name;

		@ViewInject(R.id.tv_time)
		TextView tv_time;

		@ViewInject(R.id.tv_detail)
		TextView tv_detail;

		@ViewInject(R.id.rb)
		RatingBar rb;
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
		CourseListHolder holder = null;
		// A row is inflated and injected only when no recycled view is supplied. Otherwise the
		// holder is taken back from the tag.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_evaluate, null);
			holder = new CourseListHolder();
			ViewUtils.inject(holder, convertView); // 注入view和事件
			convertView.setTag(holder);
		} else {
			holder = (CourseListHolder) convertView.getTag();
		}
		Comment comment = list.get(position);
		holder.tv_name.setText(comment.getRealname());
		holder.tv_time.setText(comment.getCreate_time());
		holder.tv_detail.setText(comment.getComment());
		// The default picture is set for both the loading and the failure state before each
		// display, because the loader is shared.
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.nullpic);
		bitmapUtils.configDefaultLoadingImage(R.drawable.nullpic);
		bitmapUtils.display(holder.iv_head_portrait,
				"http://www.classroom.example" + comment.getAvatar());
		// The score is rounded half up to a whole number of stars: 3.5 becomes 4, and 3.49 becomes
		// 3.
		double score = comment.getScore();
		BigDecimal decimal = new BigDecimal(score);
		int rating = decimal.setScale(0, BigDecimal.ROUND_HALF_UP).intValue();// 四舍五入取整
		holder.rb.setRating(rating);
		return convertView;
	}

	/**
	 * 刷新数据
	 */
	public void refresh(List<Comment> mList) {
		// The adapter keeps the given list reference as its data and redraws.
		list = mList;
		notifyDataSetChanged();
	}

}
