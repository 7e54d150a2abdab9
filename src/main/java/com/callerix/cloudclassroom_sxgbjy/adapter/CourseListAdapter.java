/*
 * Binds DownCourse records to course rows. Each row shows a cover image, name, lecturer, elective
 * count, study hours, upload time, a "new" badge and, for some course types, a progress footer
 * read from the local database. The constructor obtains the shared image loader, the database
 * helper and a network helper. Rows are recycled, so getView sets every visible field again on
 * each call. setList and setVisflag change state and redraw the list, and taps on a row's delete
 * action are passed by position to the registered OnDeleteListioner.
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
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.callerix.cloudclassroom_sxgbjy.CourseType;
import com.callerix.cloudclassroom_sxgbjy.MyApplication;
import com.callerix.cloudclassroom_sxgbjy.R;
import com.callerix.cloudclassroom_sxgbjy.bean.DownCourse;
import com.callerix.cloudclassroom_sxgbjy.db.MyDbHelper;
import com.callerix.cloudclassroom_sxgbjy.tools.BitmapHelp;
import com.callerix.cloudclassroom_sxgbjy.tools.DateUtil;
import com.callerix.cloudclassroom_sxgbjy.tools.NetWorkUtil;
import com.callerix.cloudclassroom_sxgbjy.widget.OnDeleteListioner;
import com.lidroid.xutils.BitmapUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 显示课程列表的适配器
 */
public class CourseListAdapter extends BaseAdapter {

	public List<DownCourse> list;
	private LayoutInflater mInflater;
	private Context ctx;
	/**
	 * When true, every row shows its selection checkbox. It is changed by setVisflag.
	 */
	private boolean visflag = false;
	public Boolean mClick = false;
	private BitmapUtils bitmapUtils;
	/**
	 * Set by the caller. getView uses it to decide whether a progress footer may appear: values of
	 * 5 or more, other than 9, hide it.
	 */
	private int courseType;
	private MyDbHelper dbHelper;
	private OnDeleteListioner mOnDeleteListioner;
	private NetWorkUtil netWorkUtil;

	/**
	 * 课程列表的构造方法
	 * 
	 * @param context
	 *            上下文
	 * @param lisItem
	 *            课程对象
	 */
	public CourseListAdapter(Context context, List<DownCourse> lisItem,
			int courseType) {
		this.ctx = context;
		this.list = lisItem;
		this.courseType = courseType;
		mInflater = (LayoutInflater) ctx
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		bitmapUtils = BitmapHelp.getBitmapUtils(ctx);
		dbHelper = MyDbHelper.getInstance(ctx);
		netWorkUtil = NetWorkUtil.getInstance(ctx);
	}

	public void setOnDeleteListioner(OnDeleteListioner l) {
		mOnDeleteListioner = l;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the adapter can be created before any data arrives.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public class ViewHolder {
		TextView tv_lecturer; // 主讲人
		TextView tv_lecturer_introduction; // 主讲人简介
		TextView tv_lecturer_period; // 学时
		ImageView iv_coursebg; // 课程背景图
		TextView tv_elective_count; // 选修人数
		TextView course_name;
		TextView course_time;
		RelativeLayout ll_bottom;
		TextView tv_delete;
		ImageView iv_type;
		TextView tv_progress;
		ProgressBar progressBar1;
		public CheckBox checkBox;
	}

	private int currentYear;

	public void setYear(int currentYear) {
		this.currentYear = currentYear;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		int white = R.color.white; // 白颜色的常量值
		int gray = R.color.gray1; // 灰色的常量值
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_course, null);
			holder = new ViewHolder();
			holder.course_name = (TextView) convertView
					.findViewById(R.id.course_name);
			holder.tv_lecturer = (TextView) convertView
					.findViewById(R.id.tv_lecturer);
			holder.tv_lecturer_introduction = (TextView) convertView
					.findViewById(R.id.tv_lecturer_introduction);
			holder.tv_lecturer_period = (TextView) convertView
					.findViewById(R.id.tv_lecturer_period);
			holder.iv_coursebg = (ImageView) convertView
					.findViewById(R.id.iv_coursebg);
			holder.tv_elective_count = (TextView) convertView
					.findViewById(R.id.tv_elective_count);
			holder.ll_bottom = (RelativeLayout) convertView
					.findViewById(R.id.ll_bottom);
			holder.tv_delete = (TextView) convertView
					.findViewById(R.id.delete_action);
			holder.iv_type = (ImageView) convertView.findViewById(R.id.iv_type);
			holder.tv_progress = (TextView) convertView
					.findViewById(R.id.tv_progress);
			holder.progressBar1 = (ProgressBar) convertView
					.findViewById(R.id.progressBar1);
			holder.checkBox = (CheckBox) convertView
					.findViewById(R.id.checkBox);
			holder.course_time = (TextView) convertView
					.findViewById(R.id.course_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Backgrounds alternate by the lowest bit of the position. For example, position 3 has its
		// low bit set, so that row is gray.
		convertView.setBackgroundResource((position & 1) == 0 ? white : gray);

		// A new listener is created on each bind so that it captures this call's position. The
		// listener left on a recycled view would report the wrong row.
		View.OnClickListener mOnClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mOnDeleteListioner != null) {
					mOnDeleteListioner.onDelete(position);
				}
			}
		};
		// The checked state comes from the course's flag, so the checkbox shows the model's state
		// rather than whatever the recycled view held.
		holder.checkBox.setChecked(list.get(position).getFlag());
		holder.checkBox.setVisibility(View.VISIBLE);
		if (visflag) {
			holder.checkBox.setVisibility(View.VISIBLE);
		} else {
			holder.checkBox.setVisibility(View.GONE);
		}
		holder.tv_delete.setOnClickListener(mOnClickListener);
		DownCourse course = list.get(position);
		// The footer is hidden here and is shown again only by the course-type branch below.
		holder.ll_bottom.setVisibility(View.GONE);

		// The cover size is derived from the application width. For a width of 1080, width = 216 *
		// 2 = 432 and height = 432 * 252 / 326 = 333 after integer division.
		int w = MyApplication.getWidth();

		int width = (w / 5) * 2;
		int height = (width * 252) / 326;
		holder.course_time.setText("上传：" + course.getCreate_time());
		holder.iv_coursebg.setLayoutParams(new LinearLayout.LayoutParams(width,
				height));
		// The loading and failure placeholders are set on the shared loader before each display
		// call.
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.bg_course_image);
		bitmapUtils.configDefaultLoadingImage(R.drawable.bg_course_image);
		String imageUrl = list.get(position).getLogo1();
		// The logo value is appended to a fixed host prefix to form the image address; if the logo
		// is null, string concatenation appends the text "null".
		bitmapUtils.display(holder.iv_coursebg,
				"http://www.classroom.example" + imageUrl);

		int elective_count = course.getElective_count();
		holder.course_name.setText(course.getCourse_name());
		holder.tv_lecturer.setText(String.format(
				ctx.getResources().getString(R.string.tv_lecturer),
				course.getLecturer()));
		// The count is formatted into the resource string and then found again with indexOf, so
		// that only the number is coloured blue. For 12, the span covers the first place "12"
		// appears.
		String electiveText = String.format(
				ctx.getResources().getString(R.string.tv_elective_count),
				elective_count + "");
		int electiveStart = electiveText.indexOf(String.valueOf(elective_count));
		int electiveEnd = electiveStart + String.valueOf(elective_count).length();
		SpannableStringBuilder electiveStyle = new SpannableStringBuilder(electiveText);
		electiveStyle.setSpan(
				new ForegroundColorSpan(ctx.getResources().getColor(
						R.color.blue)), electiveStart, electiveEnd,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		holder.tv_elective_count.setText(electiveStyle);
		holder.tv_lecturer_introduction.setText(course
				.getLecturer_introduction());
		String str = String.format(
				ctx.getResources().getString(R.string.tv_lecturer_period),
				course.getPeriod());
		// The same highlighting is applied to the study-hours value: its first occurrence in the
		// formatted text is coloured.
		int start = str.indexOf(String.valueOf(course.getPeriod()));
		int end = start + String.valueOf(course.getPeriod()).length();
		SpannableStringBuilder style = new SpannableStringBuilder(str);
		style.setSpan(
				new ForegroundColorSpan(ctx.getResources().getColor(
						R.color.blue)), start, end,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		holder.tv_lecturer_period.setText(style);

		// Courses uploaded within 30 days of today, compared by date only, get the "new" badge. A
		// gap of 30 days still shows it; a gap of 31 does not.
		int days = dateDiff(course.getCreate_time(), DateUtil.getdate());
		if (days <= 30) {
			holder.iv_type.setVisibility(View.VISIBLE);
			holder.iv_type.setImageResource(R.drawable.ico_new);
		} else {
			holder.iv_type.setVisibility(View.GONE);
		}
		// Types of 5 and above hide the footer, except type 9. Types below 5, and type 9, go on to
		// the courseware check.
		if (courseType >= 5 && courseType != 9) {
			holder.ll_bottom.setVisibility(View.GONE);
		} else {
			// PDF courseware never shows a progress footer. Other courseware shows the stored
			// percentage, which is truncated for the bar but printed in full as text; for example,
			// 37.5 gives a bar at 37 and the text "37.5%".
			if (course.getCourseware_type() == CourseType.PDFCOURSE) {
				holder.ll_bottom.setVisibility(View.GONE);
			} else {
				holder.ll_bottom.setVisibility(View.VISIBLE);
				double progress = dbHelper.getprogressBar(course.getId(), course);
				holder.progressBar1.setMax(100);
				holder.progressBar1.setProgress((int) progress);
				holder.tv_progress.setText(progress + "%");
			}
		}
		return convertView;
	}

	public void setList(List<DownCourse> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	/**
	 * Shows or hides every row's checkbox at once and redraws the list.
	 */
	public void setVisflag(Boolean flag) {
		visflag = flag;
		notifyDataSetChanged();
	}

	/**
	 * 字符串的日期格式的计算
	 */
	public static int dateDiff(String startTime, String endTime) {
		// 按yyyy-MM-dd格式解析日期
		SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd");
		// The product is computed in int arithmetic, and 86,400,000 fits within the int range.
		long dayMillis = 1000 * 24 * 60 * 60;// 一天的毫秒数
		long diff;
		int days = 0;
		// Both strings are parsed as yyyy-MM-dd, and any text after the date is ignored by parse.
		// If a string cannot be parsed, days stays 0, which the caller treats as a new course.
		try {
			Date start = sd.parse(startTime);
			Date end = sd.parse(endTime);
			// 获得两个时间的毫秒时间差异
			diff = end.getTime() - start.getTime();
			// The difference is divided before the absolute value is taken. The order of the two
			// dates therefore does not matter, and any partial day is truncated toward zero.
			days = (int) Math.abs(diff / dayMillis);// 计算差多少天
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return days;
	}

}
