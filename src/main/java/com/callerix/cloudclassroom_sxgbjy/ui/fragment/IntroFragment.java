/*
 * Shows a course's introduction, lecturer avatar, name and description. The introduction starts
 * clipped to maxDescripLine lines, and onStart shows the expand button only when the text has more
 * lines than that. Each tap on the button animates the text height between the clipped height and
 * the full height. After layout changes, the scroll container's height is passed to the parent
 * activity's setHeight.
 */
package com.callerix.cloudclassroom_sxgbjy.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.callerix.cloudclassroom_sxgbjy.CourseType;
import com.callerix.cloudclassroom_sxgbjy.MyApplication;
import com.callerix.cloudclassroom_sxgbjy.R;
import com.callerix.cloudclassroom_sxgbjy.bean.Course;
import com.callerix.cloudclassroom_sxgbjy.ui.CourseDetailOneActivity;
import com.callerix.cloudclassroom_sxgbjy.view.CircularImage;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class IntroFragment extends BaseFragment
{
	/**
	 * Set from getActivity() in onCreate and used to get the inflater service.
	 */
	private FragmentActivity ctx;

	private CourseDetailOneActivity parentActivity;

	/** 课程详情数据对象 */
	private Course course;
	private int courseware_type;

	@ViewInject(R.id.scrollView)
	ScrollView mScrollView;

	// 绑定控件
	@ViewInject(R.id.tv_intro)
	TextView tv_intro;

	@ViewInject(R.id.roundImage_two_border)
	CircularImage iv_portrait;

	@ViewInject(R.id.tv_introduce_name)
	TextView tv_name;

	@ViewInject(R.id.tv_introduce_detail)
	TextView tv_detail;

	@ViewInject(R.id.ll_scroll)
	LinearLayout ll_scroll;

	int maxDescripLine = 5;// 简介收起时最多显示的行数

	/**
	 * First argument to parentActivity.setHeight after a toggle: 1 after expanding, 5 after
	 * collapsing.
	 */
	int heightType = 1;

	private ImageView expand_view;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		ctx = getActivity();
		parentActivity = (CourseDetailOneActivity) getActivity();
		course = parentActivity.mCourse;
		courseware_type = parentActivity.courseware_type;
		mInflater = (LayoutInflater) ctx.getSystemService(ctx.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public void onStart()
	{
		super.onStart();
		// Posted so the line count is read on a later main-loop pass, after the text set in
		// onCreateView has been laid out; expand_view is already assigned there because
		// onCreateView runs before onStart.
		new Handler().post(new Runnable()
		{
			// 行数超出时显示展开按钮
			@Override
			public void run()
			{
				if (tv_intro.getLineCount() > maxDescripLine)
				{
					expand_view.setVisibility(View.VISIBLE);
				} else
				{
					expand_view.setVisibility(View.GONE);
				}
			}
		});
		// 点击展开收缩新建动画
		expand_view.setOnClickListener(new View.OnClickListener()
		{
			// Toggle state lives in this listener and starts false, so the first tap expands.
			boolean isExpand;

			@Override
			public void onClick(View v)
			{
				// 收起与展开
				isExpand = !isExpand;
				// 结束上次动画
				tv_intro.clearAnimation();
				// 开始高度
				final int startValue = tv_intro.getHeight();
				// 结束高度，展开或关闭到适合高度
				final int targetDelta;
				RotateAnimation rotateAnimation;
				int durationMillis = 100;
				if (isExpand)// 展开
				{
					// Expanding targets the full text height; with 40 px lines, 12 lines and 200
					// px now, the delta is 40×12−200 = 280.
					targetDelta = tv_intro.getLineHeight() * tv_intro.getLineCount() - startValue;
					rotateAnimation = new RotateAnimation(0, 180, Animation.RELATIVE_TO_SELF, 0.5f,
							Animation.RELATIVE_TO_SELF, 0.5f);
					rotateAnimation.setDuration(durationMillis);
					rotateAnimation.setFillAfter(true);
					expand_view.setBackgroundResource(R.drawable.btn_group_close);
					heightType = 1;
				} else
				{// 收缩
					// Collapsing returns to five lines; from 480 px with 40 px lines, the delta is
					// 200−480 = −280.
					targetDelta = tv_intro.getLineHeight() * maxDescripLine - startValue;
					rotateAnimation = new RotateAnimation(180, 0, Animation.RELATIVE_TO_SELF, 0.5f,
							Animation.RELATIVE_TO_SELF, 0.5f);
					rotateAnimation.setDuration(durationMillis);
					rotateAnimation.setFillAfter(true);
					expand_view.setBackgroundResource(R.drawable.btn_group_open);
					heightType = 5;
				}
				// 高度渐变动画
				Animation animation = new Animation()
				{
					@Override
					protected void applyTransformation(float interpolatedTime, Transformation t)
					{
						// interpolatedTime goes from 0 to 1, so the height moves from startValue
						// to startValue + targetDelta; at 0.5 it is 200 + 280×0.5 = 340.
						tv_intro.setHeight((int) (startValue + targetDelta * interpolatedTime));
					}
				};
				animation.setDuration(durationMillis);
				tv_intro.startAnimation(animation);
				
				//更新记录高度，用于滑动
				ll_scroll.postDelayed(new Runnable() {
					@Override
					public void run() {
						// Runs 200 ms after the tap, later than the 100 ms height animation, so
						// the reported height follows the new text height.
						parentActivity.setHeight(heightType, ll_scroll.getHeight());
					}
				}, 200);
			}
		});

		// 刷新不同课程记录高度
		ll_scroll.postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				// Each start reports the container height with 1, the value heightType starts at.
				parentActivity.setHeight(1, ll_scroll.getHeight());
			}
		}, 300);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		super.onCreateView(inflater, container, savedInstanceState);
		View v = inflater.inflate(R.layout.fragment_intro, null);
		// ViewUtils.inject fills the @ViewInject fields from this view, so it must run before they
		// are used below.
		ViewUtils.inject(this, v);
		/*** 匹配控件 */
		expand_view = (ImageView) v.findViewById(R.id.expand_view);

		course = MyApplication.getmCourse();
		tv_intro.setText(course.getCourse_introduction());
		// Starts clipped to five lines of height; the expand toggle animates from this height.
		tv_intro.setHeight(tv_intro.getLineHeight() * maxDescripLine);

		bitmapUtils.configDefaultLoadFailedImage(R.drawable.nullpic);
		bitmapUtils.configDefaultLoadingImage(R.drawable.nullpic);
		// 讲师头像
		try
		{
			// Only the last path segment is URL-encoded as UTF-8, so a name such as a b.jpg
			// becomes a+b.jpg while the slashes stay. replace swaps every occurrence of that name
			// in the URL.
			String url = "http://www.classroom.example" + course.getLecturer_avatar();
			String fileName = URLEncoder.encode(getFileName(url), "UTF-8");
			String imgUrl = url.replace(getFileName(url), fileName);
			bitmapUtils.display(iv_portrait, imgUrl);
		} catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}
		tv_name.setText(course.getLecturer());
		tv_detail.setText(course.getLecturer_introduction());
		// 设置滑动监听
		mScrollView.setOnTouchListener(new TouchListenerImpl());

		return v;
	}

	/**
	 * Returns the text after the last slash: img/a.png gives a.png, and a/b/ gives b because split
	 * drops trailing empty parts. A string with no slash, or an empty one, gives an empty string.
	 */
	public String getFileName(String oldFileName)
	{
		String[] segments = oldFileName.split("/");
		String fileName = "";
		if (segments.length > 1)
		{
			fileName = segments[segments.length - 1];
		}
		return fileName;
	}

	private class TouchListenerImpl implements OnTouchListener
	{

		@Override
		public boolean onTouch(View view, MotionEvent e)
		{
			int scrollY = 0;
			int y = 0;
			switch (e.getAction())
			{
			case MotionEvent.ACTION_DOWN:
				y = (int) e.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				int y1 = (int) e.getY();
				scrollY = view.getScrollY();
				if (scrollY == 0 && y1 - y > 10 && courseware_type == CourseType.SINGLEVIDEO)
				{
				}
				break;
			}
			// Returning false leaves every touch to the ScrollView, so it still scrolls normally.
			return false;
		}
	}

}
