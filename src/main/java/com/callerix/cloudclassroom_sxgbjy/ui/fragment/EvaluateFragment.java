/*
 * Shows a course's comments under a header that shows either a rate prompt or the user's own
 * rating, and posts new comments. downloadJson fetches one page of comments into a per-page JSON
 * file, and getFileJson parses that file, replaces or extends list and refreshes the adapter. The
 * next page is keyed by the last comment's id and is loaded by pulling at the list end or by
 * updateData with code -30. Tapping edit or picking a header star opens a popup whose submit posts
 * score and text. On success, handler switches the header to the my-rating row. When scrolling
 * stops, the parent activity's title is shown if the list is at its top and hidden otherwise.
 */
package com.callerix.cloudclassroom_sxgbjy.ui.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.RatingBar.OnRatingBarChangeListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.callerix.cloudclassroom_sxgbjy.CourseType;
import com.callerix.cloudclassroom_sxgbjy.MyApplication;
import com.callerix.cloudclassroom_sxgbjy.R;
import com.callerix.cloudclassroom_sxgbjy.adapter.EvaluateAdapter;
import com.callerix.cloudclassroom_sxgbjy.bean.Comment;
import com.callerix.cloudclassroom_sxgbjy.bean.CommentBean;
import com.callerix.cloudclassroom_sxgbjy.bean.Course;
import com.callerix.cloudclassroom_sxgbjy.tools.FileUtil;
import com.callerix.cloudclassroom_sxgbjy.tools.UIs;
import com.callerix.cloudclassroom_sxgbjy.ui.CourseDetailOneActivity;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 评价
 * 
 */
public class EvaluateFragment extends BaseFragment {
	/**
	 * Cast from getActivity() in onCreate, so the host must be CourseDetailOneActivity or a
	 * ClassCastException is thrown; its course fields and its title and height methods are used
	 * throughout.
	 */
	private CourseDetailOneActivity parentActivity;
	private int courseware_type;
	/** 课程编号 */
	private String course_no;
	/** 课程详情数据对象 */
	private Course mCourse;
	/**
	 * The user's own comment from the last parsed response, or null; it decides which header row
	 * is shown.
	 */
	private Comment mycomment;
	private LayoutInflater mInflater;
	private ListView mListView;
	private EvaluateAdapter evaluateAdapter;
	private PullToRefreshListView mPullRefreshListView;
	/**
	 * JSON file path for the most recent downloadJson call; the download callbacks read this field
	 * when they run, not a copy taken at request time.
	 */
	private String target;
	/**
	 * Star value shared by the header stars, the popup and submitComment. It is set from the saved
	 * comment, from the header RatingBar or from the score just submitted, and it presets the
	 * popup's stars.
	 */
	private int EvaluateRating;
	/**
	 * Text used to prefill the popup; a new rating started from the header stars clears it.
	 */
	private String evaluateText;

	/**
	 * Message 0 is sent after a successful submit. It hides the rate prompt, shows the my-rating
	 * row and sets rb to the submitted score.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				ll_pj.setVisibility(View.GONE);
				ll_mypj.setVisibility(View.VISIBLE);
				rb.setRating(EvaluateRating);
				break;

			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Header views assigned in infoTitleView; they stay null until onCreateView has added the
	 * header, and getFileJson and handler use them.
	 */
	RelativeLayout ll_mypj;
	LinearLayout ll_pj;
	RatingBar rb;
	RatingBar rb_t;
	TextView tv_edit;
	private LinearLayout ll_main;
	/** 列表集合 */
	private List<Comment> list = new ArrayList<Comment>();
	/** 弹窗评价控件 */
	private PopupWindow mPopupWindow;
	private TextView tv_poptitle;
	private RatingBar rb_pop;
	private EditText et_comment;
	private boolean scrollFlag = false;// 标记是否滚动
	private int lastVisibleItemPosition=0;//标记上次滑动位置
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		parentActivity = (CourseDetailOneActivity) getActivity();
		mCourse = parentActivity.mCourse;
		course_no = parentActivity.course_no;
		courseware_type = parentActivity.courseware_type;

		mInflater = (LayoutInflater) ctx.getSystemService(ctx.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.fragment_evaluate, null);
		// Replaces the course taken from the activity in onCreate with the application-wide one;
		// downloadJson and submitComment send this object's id.
		mCourse = MyApplication.getmCourse();
		findView(view);
		// Only pull-up at the end is enabled, so every refresh loads the next page rather than
		// reloading from the top.
		mPullRefreshListView.setMode(Mode.PULL_FROM_END);
		mPullRefreshListView.setOnRefreshListener(new OnRefreshListener<ListView>() {
			@SuppressLint("NewApi")
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// With 12 comments held, the request carries the twelfth comment's id; with none,
				// it asks for the first page.
				if(list.size()>0){
					downloadJson(""+list.get(list.size()-1).getId());
				}else{
					downloadJson("");
				}
			}
		});
		evaluateAdapter = new EvaluateAdapter(ctx, list);
		// The header is added before setAdapter, and infoTitleView also assigns ll_pj, ll_mypj, rb
		// and rb_t, which getFileJson needs.
		mListView.addHeaderView(infoTitleView());
		mListView.setAdapter(evaluateAdapter);
		// 加载数据
		 downloadJson("");
		// 滑动列表
		mListView.setOnScrollListener(new OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				case OnScrollListener.SCROLL_STATE_IDLE:// 不滚动
					scrollFlag = false;
					// 列表回到顶部时显示标题，否则隐藏
					if (mListView.getFirstVisiblePosition() == 0) {
						parentActivity.showTitle();
					} else {
						parentActivity.hideTitle();
					}

					break;
				case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:// 手指触着滚动
					scrollFlag = true;
					break;
				case OnScrollListener.SCROLL_STATE_FLING:// 正在滚动
					scrollFlag = false;
					break;
				}
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				
			}
		});

		return view;

	}

	/**
	 * 获取评论list
	 */
	private void downloadJson(final String comment_id) {
		// An empty id means the first page and the file comment.json; id 57 would use
		// comment_57.json in the user's JSON directory.
		if(TextUtils.isEmpty(comment_id)){
			target = MyApplication.getUserJsonDir() + "/comment.json";
		}else{
			target = MyApplication.getUserJsonDir() + "/comment_" + comment_id + ".json";
		}
		// Success, failure and offline all end in getFileJson on the same path, so a page cached
		// by an earlier download is shown when a new one cannot be fetched.
		if (netWorkUtil.isNetworkAvailable()) {
			dialog_loading.show();
			RequestParams params = new RequestParams();
			params.addBodyParameter("course_id", "" + mCourse.getId());
			params.addBodyParameter("comment_id", comment_id);
			params.addBodyParameter("user_id", user_id);
			// xUtils writes the response body to target; the two true flags are the download's
			// auto-resume and auto-rename options.
			netWorkUtil.getHttp().download(HttpMethod.POST,
					"http://www.classroom.example/device/comment!list", target, params, true, true,
					new RequestCallBack<File>() {
						@Override
						public void onSuccess(ResponseInfo<File> responseInfo) {
							dialog_loading.dismiss();
							getFileJson(target,comment_id);
						}

						@Override
						public void onFailure(HttpException error, String msg) {

							dialog_loading.dismiss();
							// 如果没网络，尝试读取本地文件。
							getFileJson(target,comment_id);
							UIs.showToast_bottom(ctx, R.string.network_not_available);
						}
					});
		} else {
			// 如果没网络，尝试读取本地文件。
			getFileJson(target,comment_id);
			UIs.showToast_bottom(ctx, R.string.network_not_available);
		}
	}

	/**
	 * Reads the file and parses it with Gson only if FileUtil.isJson accepts it; the
	 * pull-to-refresh spinner ends in every case. A first-page read (empty comment_id) starts a
	 * new list and a later page appends to it. A missing or non-JSON file, or a status other than
	 * 1, shows an error toast and leaves list unchanged.
	 */
	protected void getFileJson(String target,String comment_id) {
		String json = FileUtil.ReadTxtFile(target);
		Gson gson = new Gson();
		CommentBean mBean = FileUtil.isJson(json) ? gson.fromJson(json, CommentBean.class) : null;
		mPullRefreshListView.onRefreshComplete();
		if (mBean != null) {
			if (mBean.getStatus() == 1) {
				if (TextUtils.isEmpty(comment_id)) {
					// A new list object is created, so the adapter gets it only through the
					// refresh(list) call below.
					list = new ArrayList<Comment>();
				}
				List<Comment> comment = mBean.getComment();
				mycomment = mBean.getMycomment();
				// The returned comment counts as the user's own only when its realname equals the
				// realname field; otherwise the rate prompt is shown.
				if (mycomment != null && mycomment.getRealname() != null && mycomment.getRealname().equals(realname)) {
					ll_pj.setVisibility(View.GONE);
					ll_mypj.setVisibility(View.VISIBLE);
					// The score is truncated and capped for the stars: 7.0 shows 5 and 4.6 shows
					// 4. EvaluateRating keeps the truncated, uncapped value (7) for the popup.
					int score = (int) mycomment.getScore();
					EvaluateRating = (int) mycomment.getScore();
					evaluateText = mycomment.getComment();
					if (score > 5) {
						score = 5;
					}
					rb.setNumStars(5);
					rb.setMax(5);
					rb.setRating(score);
				} else {
					ll_pj.setVisibility(View.VISIBLE);
					ll_mypj.setVisibility(View.GONE);
				}
				// Comments are appended in server order, with no check for ids already in list.
				for (int i = 0; i < comment.size(); i++) {
					list.add(comment.get(i));
				}
				evaluateAdapter.refresh(list);
				
			} else {
				UIs.showToast_bottom(ctx, R.string.getdata_err);
			}
			// Runs 300 ms later whether or not status was 1, and passes 3 and the current item
			// count to the parent activity.
			ll_pj.postDelayed(new Runnable() {
				@Override
				public void run() {
					parentActivity.setHeight(3, list.size());
				}
			}, 300);
		} else {
			UIs.showToast_bottom(ctx, R.string.getdata_err);
		}
	}

	private void findView(View view) {
		mPullRefreshListView = (PullToRefreshListView) view.findViewById(R.id.pull_refresh_list);
		// ll_main is the anchor the popup is shown over.
		ll_main = (LinearLayout) view.findViewById(R.id.ll_main);
		mListView = mPullRefreshListView.getRefreshableView();

	}

	/** 弹窗 */
	public void initPopup() {
		// 获取屏幕的宽度
		DisplayMetrics dpMetrics = new DisplayMetrics();
		// Builds a new PopupWindow on each call, prefilled from evaluateText and EvaluateRating;
		// callers show it afterwards, and submitComment reads rb_pop and et_comment from the
		// latest one.
		ctx.getWindow().getWindowManager().getDefaultDisplay().getMetrics(dpMetrics);
		// The popup is three quarters of this width, so a 1080 px screen gives an 810 px popup.
		int width = dpMetrics.widthPixels;
		// 声明一个popupwindow的布局
		View popup = LayoutInflater.from(ctx).inflate(R.layout.popup_evaluate, null);
		// 设置popupwindow显示的宽高
		mPopupWindow = new PopupWindow(popup, width * 3 / 4, LayoutParams.WRAP_CONTENT, true);
		// 设置点击popupwindow外屏幕其它地方消失
		mPopupWindow.setTouchable(true);
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.getContentView().setFocusable(true);
		mPopupWindow.getContentView().setFocusableInTouchMode(true);
		mPopupWindow.setBackgroundDrawable(ctx.getResources().getDrawable(android.R.color.white));// 设置背景图片，不能在布局中设置，要通过代码来设置
		mPopupWindow.setAnimationStyle(R.style.main_tab_but_linear);
		// 提交按钮
		Button iv_sub = (Button) popup.findViewById(R.id.iv_sub);
		// 初始化控件
		rb_pop = (RatingBar) popup.findViewById(R.id.rb_pop);
		et_comment = (EditText) popup.findViewById(R.id.et_comment);
		et_comment.setText(evaluateText);
		rb_pop.setRating(EvaluateRating);
		// This fires BigRatingBarChangeListener with 0 whenever the header rating was non-zero, so
		// EvaluateRating is reset to 0 right after the popup stars are set from it.
		rb_t.setRating(0);
		tv_poptitle = (TextView) popup.findViewById(R.id.tv_title);
		// 设置监听
		rb_pop.setOnRatingBarChangeListener(new RatingBarChangeListener());
		iv_sub.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Offline, the popup stays open and keeps the typed text, and submitComment shows
				// the network toast.
				if (netWorkUtil.isNetworkAvailable()) {
					mPopupWindow.dismiss();
				}
				submitComment();
			}
		});
	}

	/**
	 * 提交评论
	 */
	protected void submitComment() {
		// Posts the popup stars truncated to int (3.5 becomes 3) and the typed text; on success
		// both are cached in the fields and message 0 switches the header.
		if (netWorkUtil.isNetworkAvailable()) {
			dialog_loading.show();
			// 评论分数
			final int score = (int) rb_pop.getRating();
			final String content = et_comment.getText().toString();
			RequestParams params = new RequestParams();
			params.addBodyParameter("course_id", "" + mCourse.getId());
			params.addBodyParameter("comment", content);
			params.addBodyParameter("score", "" + score);
			params.addBodyParameter("user_id", user_id);
			netWorkUtil.getHttp().send(HttpMethod.POST,
					"http://www.classroom.example/device/comment!send", params, new RequestCallBack<String>() {
						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							dialog_loading.dismiss();
							// Only a body exactly equal to 1 counts as success; anything else,
							// including 1 with surrounding whitespace, shows the failure toast.
							if (responseInfo.result.equals("1")) {
								UIs.showToast_bottom(ctx, "提交评论成功！");
								evaluateText = content;
								EvaluateRating = score;
								handler.sendEmptyMessage(0);
							} else {
								UIs.showToast_bottom(ctx, "提交评论失败！");
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							dialog_loading.dismiss();
							UIs.showToast_bottom(ctx, R.string.network_not_available);
						}
					});
		} else {
			UIs.showToast_bottom(ctx, R.string.network_not_available);
		}
	}

	private View infoTitleView() {
		View title_view = LayoutInflater.from(ctx).inflate(R.layout.fragment_evaluate_top, null);
		ll_pj = (LinearLayout) title_view.findViewById(R.id.ll_pj);
		ll_mypj = (RelativeLayout) title_view.findViewById(R.id.ll_mypj);
		tv_edit = (TextView) title_view.findViewById(R.id.tv_edit);
		rb = (RatingBar) title_view.findViewById(R.id.rb);
		rb_t = (RatingBar) title_view.findViewById(R.id.rb_t);
		// 初始化
		ll_pj.setVisibility(View.GONE);
		ll_mypj.setVisibility(View.GONE);
		// 设置监听
		rb_t.setOnRatingBarChangeListener(new BigRatingBarChangeListener());
		// 设置点击事件
		tv_edit.setOnClickListener(new OnClickListener() {

			// Opens a new popup with the current text and rating, centred over ll_main.
			@Override
			public void onClick(View v) {
				// 加载popup
				initPopup();
				// 在中间弹出窗口
				mPopupWindow.showAtLocation(ll_main, Gravity.CENTER, 0, 0);
			}
		});
		return title_view;
	}

	// 更新数据方法
	public void updateData(boolean isUserHave, int code, int extra) {
		// Only code -30 does anything: it loads the page after the last comment held, or the first
		// page if list is empty.
		switch (code) {
		case -30:
			if (list.size() > 0) {
				downloadJson(""+list.get(list.size() - 1).getId());
			} else {
				downloadJson("");
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 评分监听器
	 * 
	 * 
	 */
	class BigRatingBarChangeListener implements OnRatingBarChangeListener {

		@Override
		public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
			// Re-reads the course from the activity and asks dbHelper whether the user has joined
			// it; only joined users get the popup.
			Course mCourse = parentActivity.mCourse;
			boolean isUserHave = dbHelper.isUserCourseHave(mCourse.getId());// 是否已加入课程。
			// The float is truncated, so 2.5 counts as 2; any other value outside 0–5 leaves
			// EvaluateRating as it was.
			switch ((int) rating) {
			case 1:
				EvaluateRating = 1;
				break;
			case 2:
				EvaluateRating = 2;
				break;
			case 3:
				EvaluateRating = 3;
				break;
			case 4:
				EvaluateRating = 4;
				break;
			case 5:
				EvaluateRating = 5;
				break;
			case 0:
				EvaluateRating = 0;
				break;
			default:
				break;
			}
			// A joined user with a non-zero rating gets the popup with empty text. A zero rating
			// resets the stars. A user who has not joined also gets the stars reset and a
			// join-course toast.
			if (isUserHave && EvaluateRating != 0) {
				evaluateText = "";
				initPopup();
				mPopupWindow.showAtLocation(ll_main, Gravity.CENTER, 0, 0);
			} else if (isUserHave && EvaluateRating == 0) {
				rb_t.setRating(0);
			} else {
				rb_t.setRating(0);
				UIs.showToast(ctx, R.string.tv_jion_course, Toast.LENGTH_SHORT);
			}

		}

	}

	class RatingBarChangeListener implements OnRatingBarChangeListener {

		@Override
		public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
			// Whole-star values 1–5 each set a popup title string; 0 leaves the title as it was.
			switch ((int) rating) {
			case 1:
				tv_poptitle.setText(ctx.getResources().getString(R.string.eva_one));
				break;
			case 2:
				tv_poptitle.setText(ctx.getResources().getString(R.string.eva_two));
				break;
			case 3:
				tv_poptitle.setText(ctx.getResources().getString(R.string.eva_three));
				break;
			case 4:
				tv_poptitle.setText(ctx.getResources().getString(R.string.eva_four));
				break;
			case 5:
				tv_poptitle.setText(ctx.getResources().getString(R.string.eva_five));
				break;

			default:
				break;
			}
		}

	}

	/**
	 * Shows or hides the parent title on move events depending on scroll position and course type;
	 * returning false leaves each touch to the view.
	 */
	private class TouchListenerImpl implements OnTouchListener {

		@Override
		public boolean onTouch(View view, MotionEvent e) {
			int scrollY = 0;
			int y = 0;
			switch (e.getAction()) {
			case MotionEvent.ACTION_DOWN:
				y = (int) e.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				int y1 = (int) e.getY();
				scrollY = view.getScrollY();
				if (scrollY == 0 && y1 - y > 10 && courseware_type == CourseType.SINGLEVIDEO) {
					parentActivity.showTitle();
				} else {
					parentActivity.hideTitle();
				}
				break;
			}
			return false;
		}
	}
}
