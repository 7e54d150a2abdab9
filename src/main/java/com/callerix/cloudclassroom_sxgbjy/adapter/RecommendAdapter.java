/*
 * Feeds a grid of recommended courses, showing at most six. Each cell's image is half the screen
 * width less 20 pixels, at a 326:252 aspect. The course logo loads through xUtils BitmapUtils with
 * a placeholder, and the cell shows the course name and lecturer. A third line depends on type:
 * the creation time for 1, or the learner count with the number in blue for 2.
 */
package com.callerix.cloudclassroom_sxgbjy.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.callerix.cloudclassroom_sxgbjy.MyApplication;
import com.callerix.cloudclassroom_sxgbjy.R;
import com.callerix.cloudclassroom_sxgbjy.bean.RecommendCourse;
import com.callerix.cloudclassroom_sxgbjy.tools.BitmapHelp;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

/**
 * 共同学习
 * 推荐课程
 *
 */
public class RecommendAdapter extends BaseAdapter {

	private Context ctx;
	private LayoutInflater mInflater;
	private List<RecommendCourse> mList;
	private BitmapUtils bitmapUtils;
	private int type=0;

	public RecommendAdapter(Context c, List<RecommendCourse> list,int type) {
		this.ctx = c;
		this.mList = list;
		this.type=type;
		this.mInflater = (LayoutInflater) ctx
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.bitmapUtils = BitmapHelp.getBitmapUtils(ctx);

	}

	@Override
	public int getCount() {
		// Caps the grid at six: a list of 9 yields 6, a list of 4 yields 4.
		return mList.size() <= 6 ? mList.size() : 6;
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MyHolder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.grid_course_item, null);
			holder = new MyHolder();
			// xUtils fills MyHolder's @ViewInject fields from the inflated layout by id, once per
			// new cell.
			ViewUtils.inject(holder, convertView);
			convertView.setTag(holder);
		} else {
			holder = (MyHolder) convertView.getTag();
		}
		
		RecommendCourse recommendCourse = mList.get(position);
		int width = MyApplication.getWidth() / 2-20;
		// Worked example: on a 720-pixel-wide screen, width = 720 / 2 - 20 = 340 and height = 340
		// * 252 / 326 = 262 after integer division.
		int height = width * 252 / 326;

		holder.iv_course.setLayoutParams(new LinearLayout.LayoutParams(width,
				height));
		String url = "http://www.classroom.example" + recommendCourse.getLogo1();
		// The placeholder is set on the shared BitmapUtils before each display and is used both
		// while loading and when loading fails.
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.bg_course_image);
		bitmapUtils.configDefaultLoadingImage(R.drawable.bg_course_image);
		bitmapUtils.display(holder.iv_course, url);
		holder.tv_coursename.setText(recommendCourse.getCourse_name());
		holder.tv_courselecturer.setText(recommendCourse.getLecturer());
		
		// For any type other than 1 or 2, tv_create_time is not set here.
		if(type==1){
			holder.tv_create_time.setText(recommendCourse.getCreate_time());
		}else if (type==2){
			String textstr = recommendCourse.getElective_count() + "人在学";
			// The count leads the string, so start is 0: a count of 35 gives "35人在学" with the span
			// over indices 0 to 2.
			int start = textstr.indexOf(String.valueOf(recommendCourse.getElective_count()));
			int end = start + String.valueOf(recommendCourse.getElective_count()).length();
			SpannableStringBuilder textNew = new SpannableStringBuilder(textstr);
			textNew.setSpan(new ForegroundColorSpan(ctx.getResources().getColor(R.color.blue)),
					start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			holder.tv_create_time.setText(textNew);
		}
		
		return convertView;
	}

	static class MyHolder {
		@ViewInject(R.id.iv_course)
		private ImageView iv_course;
		@ViewInject(R.id.tv_coursename)
		private TextView tv_coursename;
		@ViewInject(R.id.tv_courselecturer)
		private TextView tv_courselecturer;
		@ViewInject(R.id.tv_create_time)
		private TextView tv_create_time;
	}

}
