/*
 * Shows the home recommendation screen: a rotating banner pager with indicator dots, then one row
 * per course category, each with a course grid and a "more" button. Data comes from a
 * recommendation JSON that is downloaded to a per-user cache file and then always read back from
 * that file, so offline starts and failed downloads use the last saved copy. getFileJson parses
 * the file and calls intoData, which builds the banner and the category rows. A shared Timer
 * advances the banner every five seconds and posts to a Handler so the page change runs on the
 * handler's thread. Touching the pager pauses the rotation.
 */
package com.callerix.cloudclassroom_sxgbjy.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.callerix.cloudclassroom_sxgbjy.MyApplication;
import com.callerix.cloudclassroom_sxgbjy.R;
import com.callerix.cloudclassroom_sxgbjy.adapter.RecommendAdapter;
import com.callerix.cloudclassroom_sxgbjy.adapter.ViewPagerAdapter;
import com.callerix.cloudclassroom_sxgbjy.bean.Recommend;
import com.callerix.cloudclassroom_sxgbjy.bean.RecommendBig;
import com.callerix.cloudclassroom_sxgbjy.bean.RecommendCourse;
import com.callerix.cloudclassroom_sxgbjy.bean.RecommendSmall;
import com.callerix.cloudclassroom_sxgbjy.tools.FileUtil;
import com.callerix.cloudclassroom_sxgbjy.tools.UIs;
import com.callerix.cloudclassroom_sxgbjy.ui.CourseDetailOneActivity;
import com.callerix.cloudclassroom_sxgbjy.ui.CourseListActivity;
import com.callerix.cloudclassroom_sxgbjy.ui.MainActivity;
import com.callerix.cloudclassroom_sxgbjy.ui.NotificationActivity;
import com.callerix.cloudclassroom_sxgbjy.ui.SetActivity;
import com.callerix.cloudclassroom_sxgbjy.view.BadgeView;
import com.callerix.cloudclassroom_sxgbjy.view.FloatView;
import com.callerix.cloudclassroom_sxgbjy.view.MyGridView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class RecommendFragment extends BaseFragment {

	@ViewInject(R.id.pull_refresh_scrollview)
	PullToRefreshScrollView mPullRefreshScrollView;
	@ViewInject(R.id.badgeView)
	BadgeView badgeView;
	@ViewInject(R.id.fl_notice)
	FrameLayout fl_notice;
	@ViewInject(R.id.vp)
	ViewPager mViewPager;
	@ViewInject(R.id.ll_view)
	LinearLayout ll_view;
	@ViewInject(R.id.iv_set)
	ImageView iv_set;
	@ViewInject(R.id.iv_more)
	ImageView iv_more;
	@ViewInject(R.id.tv_category)
	TextView tv_categoryname;
	@ViewInject(R.id.gv_course)
	MyGridView gv_course;
	@ViewInject(R.id.tv_title)
	TextView tv_title;
	@ViewInject(R.id.page_view)
	FrameLayout page_view;
	@ViewInject(R.id.ll_dot)
	LinearLayout ll_dot;
	@ViewInject(R.id.ll_mian)
	LinearLayout ll_mian;

	/**
	 * One indicator dot per banner, sized in initHotViewPager before initHotDots fills it;
	 * onPageSelected indexes it by page position.
	 */
	private ImageView[] imageViews;
	/**
	 * Next banner page to show; autoSwitch sets it to the current page plus one and the handler
	 * moves the pager there.
	 */
	private int currentItem;

	private List<RecommendBig> bigList = new ArrayList<RecommendBig>();
	private List<RecommendSmall> smallList = new ArrayList<RecommendSmall>();
	private String recommendJson;
	private Activity ctx;
	private ScrollView mScrollView;
	private int type;// 1新课程，2热门课程，3分类推荐课程
	/**
	 * False while a finger is on the pager, so a timer tick that still fires skips the page
	 * change.
	 */
	private boolean isContinue = true;
	private ArrayList<TextView> list;
	private Timer timer = new Timer();
	/**
	 * Screen size in pixels, captured in onCreateView and used by createView to size and place the
	 * floating button.
	 */
	private int width;
	private int height;
	private FloatView floatView;
	private WindowManager windowManager;
	private WindowManager.LayoutParams windowManagerParams;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Kept as the context for toasts, inflation and intents, including inside network
		// callbacks.
		this.ctx = activity;
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Assumes the host activity is MainActivity; its button callback re-reads the unread
		// notice count into the badge.
		MainActivity mainActivity = (MainActivity) getActivity();
		mainActivity.setButtonClickedListener(new MainActivity.OnButtonClickedListener() {

			public void onclicked() {
				setNotice();
			}
		});
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_main, null);
		// Binds the @ViewInject fields and @OnClick handler to this layout; addView later rebinds
		// some of them to each row it inflates.
		ViewUtils.inject(this, view);
		recommendJson = MyApplication.getUserJsonDir() + "/recommendJson.json";
		mPullRefreshScrollView.getLoadingLayoutProxy().setLastUpdatedLabel("");
		// Only a pull down from the top triggers a refresh.
		mPullRefreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		mPullRefreshScrollView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {

					@Override
					public void onRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						if (netWorkUtil.isNetworkAvailable()) {
							dialog_loading.show();
							DownloadJson();
						} else {
							UIs.showToast_bottom(ctx,
									R.string.network_not_available);
						}
						// The pull spinner is closed at once; download progress is shown by
						// dialog_loading instead.
						mPullRefreshScrollView.onRefreshComplete();
					}
				});
		if (netWorkUtil.isNetworkAvailable()) {
			dialog_loading.show();
			DownloadJson();
		} else {
			// Without a network, the screen is built from the last cached JSON, if any.
			getFileJson();
			UIs.showToast_bottom(ctx, R.string.network_not_available);
		}

		 // Screen size is read after the download starts, but it is only used by createView, not
		 // by the data path.
		 DisplayMetrics metrics = new DisplayMetrics();
		 ctx.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		 width = metrics.widthPixels;
		 height = metrics.heightPixels;
		return view;

	}

	/**
	 * Prepares a floating button window: a non-focusable, non-touch-modal system alert window with
	 * a transparent RGBA_8888 format, anchored top-right.
	 */
	private void createView() {
		 windowManager = (WindowManager)
		 ctx.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
		 windowManagerParams = ((MyApplication)
		 ctx.getApplication()).getWindowParams();
		 // 设置window type
		 windowManagerParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
		 // 设置图片格式，效果为背景透明
		 windowManagerParams.format = PixelFormat.RGBA_8888;
		 windowManagerParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
		 | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
		 floatView = new FloatView(ctx.getApplicationContext(), width,
		 windowManager);
		 floatView.setImageResource(R.drawable.btn_group);
		 windowManagerParams.gravity = Gravity.TOP | Gravity.RIGHT;
		 windowManagerParams.x = 0;
		 // Integer math places it about two ninths above the bottom: height 1920 gives 1920/9 =
		 // 213, times 2 = 426, so y = 1494.
		 windowManagerParams.y = height - height / 9 * 2;
		 windowManagerParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		 windowManagerParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
	}

	/**
	 * Posts user_id and saves the response straight into the cache file at recommendJson.
	 */
	private void DownloadJson() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("user_id", user_id);
		netWorkUtil.getHttp().download(HttpRequest.HttpMethod.POST,
				"http://learning.example/device/recommend", recommendJson,
				params, true, new RequestCallBack<File>() {

					@Override
					public void onSuccess(ResponseInfo<File> responseInfo) {
						dialog_loading.dismiss();
						// The callback may arrive after the fragment is detached, when resources
						// and views are no longer usable, so the file is only read while attached.
						if (isAdded()) {
							getFileJson();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						dialog_loading.dismiss();
						// On failure the cache file is still read, so the screen falls back to the
						// previous successful response.
						if (isAdded()) {
							getFileJson();
						}
					}
				});
	}

	/**
	 * Parses the cached file and rebuilds both lists before calling intoData; a status other than
	 * 1 or unparsable text only shows an error toast and keeps the current screen.
	 */
	public void getFileJson() {
		String json = FileUtil.ReadTxtFile(recommendJson);
		Gson gson = new Gson();
		// Text that is not JSON (a missing, blank or cut-off cache) is not parsed, so it ends in the
		// error toast.
		Recommend recommend = FileUtil.isJson(json) ? gson.fromJson(json, Recommend.class) : null;
		if (recommend != null) {
			if (recommend.getStatus() != 1) {
				UIs.showToast(ctx, R.string.getdata_err, Toast.LENGTH_SHORT);
			} else {
				bigList = new ArrayList<RecommendBig>();
				smallList = new ArrayList<RecommendSmall>();
				bigList = recommend.getRecommend_big();
				List<RecommendSmall> recommend_small = recommend
						.getRecommend_small();
				// Categories with a null or empty course list are dropped, so with three
				// categories where one has no courses only two rows are built.
				for (int i = 0; i < recommend_small.size(); i++) {
					if (recommend_small.get(i).getCourse() != null
							&& recommend_small.get(i).getCourse().size() > 0) {
						smallList.add(recommend_small.get(i));
					}
				}

				intoData();
			}
		} else {
			UIs.showToast(ctx, R.string.getdata_err, Toast.LENGTH_SHORT);
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// Refreshes the notice badge each time the fragment becomes visible.
		setNotice();
	}

	public void intoData() {

		// recommendJson is assigned in onCreateView, so the data path reached from there takes the
		// first branch.
		if (recommendJson != null) {
			initHotViewPager();// 初始化图片
			addView();
			// After the rows are added the pager requests focus, so focus sits on the banner at
			// the top rather than on a grid below it.
			mViewPager.setFocusable(true);
			mViewPager.setFocusableInTouchMode(true);
			mViewPager.requestFocus();
			mViewPager.requestFocusFromTouch();
		} else {
			UIs.showToast(ctx, R.string.dialog_updating_err, Toast.LENGTH_SHORT);
		}
	}

	public void onResume() {
		super.onResume();
		// A new task is needed on each resume because onPause cancels the previous one; the first
		// switch comes five seconds after resuming.
		task = new TimerTask() {

			@Override
			public void run() {
				autoSwitch();
			}
		};
		timer.scheduleAtFixedRate(task, 5000, 5000);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Stops rotation while the fragment is paused; the shared timer itself keeps running until
		// onDestroy.
		if (task != null)
			task.cancel();
	}

	@OnClick({ R.id.fl_notice, R.id.iv_set })
	public void onclick(View v) {
		switch (v.getId()) {
		case R.id.fl_notice:
			Intent intent6 = new Intent(ctx, NotificationActivity.class);
			// The notification screen is opened for system_uuid, the same key setNotice counts
			// unread notices for.
			intent6.putExtra("relation_id", system_uuid);
			startActivity(intent6);
			break;
		case R.id.iv_set:
			Intent intent = new Intent(ctx, SetActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	private void initHotViewPager() {
		mViewPager.removeAllViews();
		// The banner height is half the app width, a 2:1 frame: width 1080 gives 540 px.
		int pageHeight = MyApplication.getWidth() / 2;
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				pageHeight);
		page_view.setLayoutParams(params);
		final int big_size = bigList.size();

		imageViews = new ImageView[big_size];
		initHotDots();
		// With no banners no adapter is set, and only the listeners below are attached.
		if (big_size > 0) {
			ViewPagerAdapter adapter = new ViewPagerAdapter(ctx, bigList);
			mViewPager.setAdapter(adapter);
			mViewPager.setCurrentItem(0);
		}
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				currentItem = position;
				for (int i = 0; i < imageViews.length; i++) {
					// Position is reduced modulo the banner count before indexing the dots: with 3
					// banners, position 4 lights dot 1 green and turns dots 0 and 2 gray.
					imageViews[position % big_size]
							.setImageResource(R.drawable.bg_dot_green);
					if ((position % big_size) != i) {
						imageViews[i].setImageResource(R.drawable.bg_dot_gray);
					}
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
		mViewPager.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				// Pressing or dragging pauses rotation and cancels the pending task, so the page
				// does not jump under the finger.
				case MotionEvent.ACTION_DOWN:
					isContinue = false;
					if (task != null)
						task.cancel();
					break;
				case MotionEvent.ACTION_MOVE:
					isContinue = false;
					if (task != null)
						task.cancel();
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					isContinue = true;
					// A cancelled TimerTask cannot be scheduled again, so a fresh task is built
					// each time the finger lifts or a parent takes the touch over.
					task = new TimerTask() {
						@Override
						public void run() {
							autoSwitch();
						}
					};
					timer.scheduleAtFixedRate(task, 5000, 5000);
					break;
				default:
					break;
				}
				// Returning false leaves the event to the ViewPager, so swiping still works.
				return false;
			}
		});

	}

	/**
	 * 填充hotDots
	 */
	private void initHotDots() {
		// Clears old dots first, since a refresh calls this again with a new banner list.
		ll_dot.removeAllViews();
		for (int i = 0; i < bigList.size(); i++) {
			ImageView myImage = new ImageView(ctx);
			myImage.setImageResource(R.drawable.bg_dot_gray);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			// Ten pixels on each side separate adjacent dots.
			params.setMargins(10, 0, 10, 0);
			myImage.setLayoutParams(params);
			imageViews[i] = myImage;
			if (i == 0) {
				imageViews[i].setImageResource(R.drawable.bg_dot_green); // 默认选中第一页
			} else {
				imageViews[i].setImageResource(R.drawable.bg_dot_gray);
			}
			ll_dot.addView(imageViews[i]);
		}
	}

	/**
	 * 自动切换图片
	 */
	private void autoSwitch() {
		// Runs on the Timer thread, so it only computes the target page and leaves the page change
		// to the handler.
		if (isContinue) {
			currentItem = mViewPager.getCurrentItem();
			currentItem++;
			// Dropping any queued message 500 first keeps at most one pending page change.
			if (handler.hasMessages(500)) {
				handler.removeMessages(500);
			}
			handler.sendEmptyMessage(500);
		}
	}

	private TimerTask task;
	@SuppressLint("HandlerLeak")
	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 500:
				mViewPager.setCurrentItem(currentItem);
				break;
			}
		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Ends the timer thread and discards any scheduled tasks; the timer is not created again.
		timer.cancel();
	}

	/**
	 * Builds one inflated row per entry in smallList, in list order, after clearing rows from an
	 * earlier load.
	 */
	private void addView() {
		ll_view.removeAllViews();
		for (int i = 0; i < smallList.size(); i++) {
			// j keeps this row's index for the "more" click listener, which runs after the loop
			// ends.
			final int j = i;// 这个自己写在for循环中为了防止接口回调的使用。
			View view = LayoutInflater.from(ctx).inflate(
					R.layout.recommend_category_item, null);
			// Rebinds tv_categoryname, gv_course and iv_more to the views of the row just
			// inflated, so the setup below applies to this row only.
			ViewUtils.inject(this, view);
			tv_categoryname.setText(smallList.get(i).getCategory_name());
			// The adapter type comes from the category name matched against string resources: the
			// newCourse name gives 1, the hotCourse name 2, and any other name 3.
			if (smallList.get(i).getCategory_name()
					.equals(getResources().getString(R.string.newCourse))) {
				type = 1;
			} else if (smallList.get(i).getCategory_name()
					.equals(getResources().getString(R.string.hotCourse))) {
				type = 2;
			} else {
				type = 3;
			}
			List<RecommendCourse> CourseList = smallList.get(i).getCourse();
			final RecommendAdapter recommendAdapter = new RecommendAdapter(ctx,
					CourseList, type);
			gv_course.setAdapter(recommendAdapter);
			gv_course.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					// The tapped position is looked up in this row's own adapter, captured as a
					// final local.
					RecommendCourse item = (RecommendCourse) recommendAdapter
							.getItem(arg2);
					Intent intent = new Intent(ctx,
							CourseDetailOneActivity.class);
					intent.putExtra("course_id", item.getCourse_id());
					intent.putExtra("homeAndSearch", 1);
					ctx.startActivity(intent);

				}
			});

			/*
			 * 标题下面更多的点击事件
			 */
			iv_more.setVisibility(View.VISIBLE);
			iv_more.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(ctx, CourseListActivity.class);
					// "More" opens the course list with type 5 for the newCourse name, 6 for
					// hotCourse and 7 for bestCourse, passing the category name as its title.
					if (smallList
							.get(j)
							.getCategory_name()
							.equals(getResources().getString(
									R.string.newCourse))) {
						intent.putExtra("type", 5);
						intent.putExtra("name", smallList.get(j)
								.getCategory_name());
					} else if (smallList
							.get(j)
							.getCategory_name()
							.equals(getResources().getString(
									R.string.hotCourse))) {
						intent.putExtra("type", 6);
						intent.putExtra("name", smallList.get(j)
								.getCategory_name());
					} else if (smallList
							.get(j)
							.getCategory_name()
							.equals(getResources().getString(
									R.string.bestCourse))) {
						intent.putExtra("type", 7);
						intent.putExtra("name", smallList.get(j)
								.getCategory_name());
					}
					startActivity(intent);

				}
			});
			ll_view.addView(view);
		}

	}

	/**
	 * Downloads the notice list to notice.json, stores it through parse into dbHelper, and shows
	 * the unread count for uuid on the badge.
	 */
	private void getNotice() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("user_id", user_id);
		final String jsonPath = MyApplication.getUserJsonDir() + "/notice.json";
		netWorkUtil.getHttp().download(HttpRequest.HttpMethod.POST,
				"http://learning.example/device/notice", jsonPath, params, true,
				true, new RequestCallBack<File>() {

					@Override
					public void onSuccess(ResponseInfo<File> responseInfo) {
						parse.parseNotice(jsonPath, dbHelper);
						int count = dbHelper.getIntNewNotice(uuid);
						if (count > 0) {
							badgeView.setVisibility(View.VISIBLE);
							badgeView.setText("" + count);
						} else {
							badgeView.setVisibility(View.GONE);
						}
					}

					// A failed request leaves the badge as it was.
					@Override
					public void onFailure(HttpException error, String msg) {

					}
				});
	}

	/**
	 * Reads the unread count for system_uuid from the local database and shows it on the badge, or
	 * hides the badge when the count is zero.
	 */
	private void setNotice() {
		int count = dbHelper.getIntNewNotice(system_uuid);
		if (count > 0) {
			badgeView.setVisibility(View.VISIBLE);
			badgeView.setText("" + count);
		} else {
			badgeView.setVisibility(View.GONE);
		}
	}

	/**
	 * Sets the grid's height to fit all rows, so a grid placed inside a scroll view can show every
	 * item without scrolling on its own.
	 */
	public void setGridViewHeightBasedOnChildren(GridView gridView) {
		// 获取GridView对应的Adapter
		ListAdapter listAdapter = gridView.getAdapter();
		if (listAdapter == null) {
			return;
		}

		int rows;
		int columns = 0;
		int horizontalBorderHeight = 0;
		Class<?> clazz = gridView.getClass();
		try {
			// 利用反射，取得每行显示的列数
			Field column = clazz.getDeclaredField("mRequestedNumColumns");
			column.setAccessible(true);
			columns = (Integer) column.get(gridView);
			// 利用反射，取得横向间距
			Field horizontalSpacing = clazz
					.getDeclaredField("mRequestedHorizontalSpacing");
			horizontalSpacing.setAccessible(true);
			horizontalBorderHeight = (Integer) horizontalSpacing.get(gridView);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// 判断数据总数除以每行列数是否包含小数点，如果有小数点则行数等于总数除以每行列数 + 1，否则行数等于总数除以每行列数
		if (listAdapter.getCount() % columns > 0) {
			rows = listAdapter.getCount() / columns + 1;
		} else {
			rows = listAdapter.getCount() / columns;
		}
		int totalHeight = 0;
		for (int i = 0; i < rows; i++) { // 只计算每项高度*行数
			// 获取listAdapter中的每一项
			View listItem = listAdapter.getView(i, null, gridView);
			// measure(0, 0) passes unspecified width and height specs, so each item reports its
			// natural height.
			listItem.measure(0, 0); // 计算子项View 的宽高
			totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
		}
		// 设置GridView布局参数
		ViewGroup.LayoutParams params = gridView.getLayoutParams();
		// The spacing is added once for each gap between rows: 3 rows of 200 px with spacing 10
		// give 620 px.
		params.height = totalHeight + horizontalBorderHeight * (rows - 1);
		gridView.setLayoutParams(params);
	}
}
