/*
 * Shows one course's details with an embedded video player, a four-tab pager, and a button that
 * enrolls or unenrolls the user. onCreate either fetches the course from the server and stores it
 * in the local database, or reads it from the database. getImsmanifest then downloads and parses
 * the course manifest, and showUI fills in the header and builds the tabs. PlayVideo chooses a
 * local or remote mp4, seeks to the saved position and starts a one-second timer task. That task
 * posts message 987 to refresh the seek bar and records session time. nextSpeech and beforeSpeech
 * walk a chapter/child tree rebuilt from the database, sharing indexScoID and scromcurrent_time
 * with PlayVideo and onStop; mCourse must be set before showUI, PlayVideo or either of them runs.
 */
package com.callerix.cloudclassroom_sxgbjy.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.google.gson.Gson;
import com.callerix.cloudclassroom_sxgbjy.CourseType;
import com.callerix.cloudclassroom_sxgbjy.MyApplication;
import com.callerix.cloudclassroom_sxgbjy.R;
import com.callerix.cloudclassroom_sxgbjy.adapter.FragmentAdapter;
import com.callerix.cloudclassroom_sxgbjy.bean.Course;
import com.callerix.cloudclassroom_sxgbjy.bean.CourseBean;
import com.callerix.cloudclassroom_sxgbjy.bean.Directory;
import com.callerix.cloudclassroom_sxgbjy.bean.Scorm;
import com.callerix.cloudclassroom_sxgbjy.bean.User_Course;
import com.callerix.cloudclassroom_sxgbjy.download.DownloadCourseManager;
import com.callerix.cloudclassroom_sxgbjy.tools.DateUtil;
import com.callerix.cloudclassroom_sxgbjy.tools.FileUtil;
import com.callerix.cloudclassroom_sxgbjy.tools.UIs;
import com.callerix.cloudclassroom_sxgbjy.ui.fragment.DirectoryFragment;
import com.callerix.cloudclassroom_sxgbjy.ui.fragment.EvaluateFragment;
import com.callerix.cloudclassroom_sxgbjy.ui.fragment.IntroFragment;
import com.callerix.cloudclassroom_sxgbjy.ui.fragment.NotesFragment;
import com.callerix.cloudclassroom_sxgbjy.view.MyViewPager;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 课程介绍
 *
 */
public class CourseDetailActivity extends BaseActivity implements
		SeekBar.OnSeekBarChangeListener {


	@ViewInject(R.id.tv_course_name)
	TextView tv_course_name;
	@ViewInject(R.id.tv_other_course_name)
	TextView tv_other_course_name;

	@ViewInject(R.id.rb)
	RatingBar rb;

	@ViewInject(R.id.other_rb)
	RatingBar other_rb;

	@ViewInject(R.id.tv_num)
	TextView tv_num;
	@ViewInject(R.id.tv_other_num)
	TextView tv_other_num;

	@ViewInject(R.id.person_num)
	TextView person_num;
	@ViewInject(R.id.person_other_num)
	TextView person_other_num;

	@ViewInject(R.id.tv_title)
	TextView tv_title;
	@ViewInject(R.id.iv_back)
	ImageView iv_back;
	@ViewInject(R.id.tv)
	TextView tv;

	@ViewInject(R.id.iv_exam)
	ImageView iv_exam;

	@ViewInject(R.id.ll_tab)
	LinearLayout ll_tab;
	@ViewInject(R.id.ll_detail)
	LinearLayout ll_detail;
	@ViewInject(R.id.course_detail)
	LinearLayout course_detail;
	@ViewInject(R.id.other_course_detail)
	LinearLayout course_other_detail;

	@ViewInject(R.id.rl_title)
	RelativeLayout rl_title;
	@ViewInject(R.id.rl_full_title)
	RelativeLayout rl_full_title;

	@ViewInject(R.id.llView)
	LinearLayout llView;
	@ViewInject(R.id.sc_ll)
	LinearLayout sc_ll;
	@ViewInject(R.id.rl)
	RelativeLayout rl;

	@ViewInject(R.id.video_right)
	LinearLayout video_right;

	@ViewInject(R.id.mvideo)
	VideoView mVideoView;
	@ViewInject(R.id.rlController)
	RelativeLayout mediaControler;
	@ViewInject(R.id.iv_zoom)
	ImageView iv_zoom;
	@ViewInject(R.id.iv_play)
	ImageView iv_play;
	@ViewInject(R.id.tv_current_time)
	TextView tv_current_time;
	@ViewInject(R.id.tv_time)
	TextView tv_time;
	@ViewInject(R.id.tv_full_title)
	TextView tv_full_title;
	@ViewInject(R.id.tv_full_before_speech)
	TextView tv_full_before_speech;
	@ViewInject(R.id.tv_full_speech)
	TextView tv_full_speech;
	@ViewInject(R.id.ll_top)
	LinearLayout ll_top;
	@ViewInject(R.id.bg_play)
	ImageView bg_play;
	@ViewInject(R.id.bg_video)
	ImageView bg_video;
	@ViewInject(R.id.iv_full_back)
	ImageView iv_full_back;

	@ViewInject(R.id.sb_video_progress)
	SeekBar sbar;

	private OnMainListener mainListener;

	/**
	 * Screen width in pixels, set by initTabLineWidth; each tab takes a quarter of it, and
	 * onPageScrolled reads 0 here until initTabLineWidth has run.
	 */
	private int sWitdth;
	private InputMethodManager imm;

	@ViewInject(R.id.ll_video)
	FrameLayout ll_video;

	@ViewInject(R.id.id_tab_line_iv)
	ImageView mTabLineIv;
	@ViewInject(R.id.id_intro_tv)
	TextView mTabIntroTv;
	@ViewInject(R.id.id_directory_tv)
	TextView mTabDirectoryTv;
	@ViewInject(R.id.id_evaluate_tv)
	TextView mTabEvaluateTv;
	@ViewInject(R.id.id_notes_tv)
	TextView mTabNotesTv;
	@ViewInject(R.id.id_page_vp)
	MyViewPager mPageVp;
	@ViewInject(R.id.sc)
	ScrollView mScrollView;

	private IntroFragment mIntroFg;
	private DirectoryFragment mDirectoryFg;
	private EvaluateFragment mEvaluateFg;
	private NotesFragment mNotesFg;

	private FragmentAdapter mFragmentAdapter;
	private List<Fragment> mFragmentList = new ArrayList<Fragment>();

	private int currentIndex; // 当前页卡编号
	private int screenWidth;
	/**
	 * Read from the database once in onCreate. It picks the button text, the first tab (directory
	 * when enrolled) and the tab line's start offset; the tv click queries the database again
	 * instead of reading this field.
	 */
	private boolean userCourseHave;

	public String course_id;
	public String course_no;

	public Course mCourse;
	/**
	 * Sum of the tab row, title bar and tv heights, measured once on the first global layout after
	 * showUI.
	 */
	public int ohterHeight;

	/**
	 * Created in initVideoView, cancelled and set to null in onStop, and created again by
	 * updateProgress when null.
	 */
	private Timer timer;


	/**
	 * course_sco_id of the sco loaded into the player, empty until PlayVideo first runs. It keys
	 * the database updates and is the position that nextSpeech and beforeSpeech step from.
	 */
	private String indexScoID;

	/**
	 * duration is the current video's length in seconds; scromcurrent_time is the last position
	 * seen by message 987, saved on sco switch and in onStop and reset to 0 on completion;
	 * ScoCurrentTime is the saved position PlayVideo seeks to.
	 */
	private int duration = 0;
	private int scromcurrent_time = 0;
	private int ScoCurrentTime;


	/**
	 * Handles three codes on the thread that built the activity: 789 hides the controller and the
	 * full-screen title, 500 schedules a 789 five seconds later, and 987 refreshes the seek bar
	 * and time labels. 987 is sent from the progress Timer thread, so going through this handler
	 * moves the view updates onto the UI thread.
	 */
	private Handler handler = new Handler() {


		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 789:
				if (mediaControler != null) {
					mediaControler.setVisibility(View.GONE);
					rl_full_title.setVisibility(View.GONE);
				}

				break;
			case 500:

				// A separate Timer for each 500 message; its thread posts 789 after 5000 ms,
				// without removing a 789 already pending.
				Timer singleController = new Timer();
				singleController.schedule(new TimerTask() {
					@Override
					public void run() {
						handler.sendEmptyMessage(789);
					}
				}, 5 * 1000);
				break;
			case 987:

				duration = mVideoView.getDuration() / 1000;// 获取影片时间长度（秒）
				current_time = mVideoView.getCurrentPosition() / 1000;// 获取目前撥放进度
				scromcurrent_time = current_time;

				int max = sbar.getMax();// seekbar最大值

				sbar.setProgress(current_time);// 按目前进度设定蓝色长条

				// Progress and max are both in seconds, so max follows the length whenever a
				// different video loads.
				if (max != duration) {// 如果换影片则seekbar长度最大值改变
					sbar.setMax(duration);
				}

				// Hours are dropped by the modulo: duration 3725 gives minute (3725/60)%60 = 62%60
				// = 2 and second 5, shown as "02:05".
				int minute = (duration / 60) % 60;// 取分钟
				int second = duration % 60;// 取秒

				int minute_current = (current_time / 60) % 60;
				int second_current = current_time % 60;

				// Both labels get the same text; zooming shows tv_current_time in full screen and
				// tv_time in portrait.
				tv_current_time.setText(String.format("%02d:%02d",
						minute_current, second_current)
						+ "/"
						+ String.format("%02d:%02d", minute, second));

				tv_time.setText(String.format("%02d:%02d", minute_current,
						second_current)

						+ "/" + String.format("%02d:%02d", minute, second));// 显示当前时间

				break;
			}
		}
	};




	/**
	 * -1 means no pending position. When it holds a value, the play button seeks to that many
	 * seconds before starting and then clears it back to -1.
	 */
	private int seekbar_video = -1;
	/**
	 * Copied from the course; compared against CourseType.SINGLEVIDEO to choose the header layout,
	 * scroll hiding and pause handling.
	 */
	public int courseware_type = 0;
	private int current_time = 0;

	private int current_index = 0;
	/**
	 * Flipped by the zoom button and the full-screen back button; it decides whether a touch also
	 * shows the full-screen title and whether scrolling may hide the header.
	 */
	private boolean fullscreen = false;


	/**
	 * Seconds played for the current sco. PlayVideo seeds it from the sco's stored value, and the
	 * progress task adds one per tick while the video plays, then writes it to the database.
	 */
	private int session_time;
	private TimerTask videoProgressTask;




	private List<Course> list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_course_detail);
		ViewUtils.inject(this);
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		tv.setVisibility(View.INVISIBLE);
		llView.setVisibility(View.INVISIBLE);
		// The video frame is kept at 16:9 of the app width; a width of 1080 gives 1080*9/16 = 607
		// pixels of height.
		int width = MyApplication.getWidth();

		LinearLayout.LayoutParams params0 = new LinearLayout.LayoutParams(
				width, width * 9 / 16);

		ll_video.setLayoutParams(params0);

		// A missing extra becomes 0; the id is also kept as a string for request parameters and
		// intent extras.
		int courseId = getIntent().getIntExtra("course_id", 0);
		course_id = courseId + "";

		int homeAndSearch = getIntent().getIntExtra("homeAndSearch", 0);

		tv_title.setText("课程信息");

		userCourseHave = dbHelper.isUserCourseHave(courseId);

		if (userCourseHave) {
			tv.setText("退选该课程");
		} else {
			tv.setText("参加该课程");
		}
		// Only callers passing homeAndSearch 1 refresh from the server, and only with network;
		// every other path uses the local copy.
		if (homeAndSearch == 1 && netWorkUtil.isNetworkAvailable()) {
			dialog_loading.show();
			getCourse(courseId);
		} else {
			// If the database has no such course, mCourse stays null, showUI never runs and tv and
			// llView stay invisible.
			mCourse = dbHelper.findCourseById(courseId);

			if (mCourse != null) {

				MyApplication.setmCourse(mCourse);

				courseware_type=mCourse.getCourseware_type();

				course_no = mCourse.getCourse_no();

				getImsmanifest();

			}

		}

		// Runs on both paths, before any download finishes, and creates the first progress timer.
		initVideoView();


	}

	/**
	 * Posts the string field course_id and writes the response into oneCourse.json, then reads it
	 * back and parses it with Gson. On status 1 the returned courses replace the local rows and
	 * the first one becomes mCourse. The loading dialog stays open on success until getImsmanifest
	 * finishes.
	 */
	private void getCourse(int course_id) {
		final String course_path = MyApplication.getUserJsonDir() + "/oneCourse.json";

		RequestParams params = new RequestParams();
		params.addBodyParameter("course_id", CourseDetailActivity.this.course_id);

		netWorkUtil.getHttp().download(HttpRequest.HttpMethod.POST, "http://www.learning-platform.example/device/course",
				course_path, params, true, true, new RequestCallBack<File>() {
					@Override
					public void onSuccess(ResponseInfo<File> responseInfo) {

						String order = FileUtil.ReadTxtFile(course_path);
						if (FileUtil.isJson(order)) {
							Gson gson = new Gson();
							CourseBean mBean = gson.fromJson(order, CourseBean.class);

							if (mBean.getStatus() == 1) {

								List<Course> list = mBean.getCourse();
									for (int i=0; i<list.size(); i++) {
									// Rows with the same ids are deleted first, so saveAll
									// replaces the stored courses rather than adding duplicates.
									dbHelper.deleteCourseById(list.get(i).getId());
								}
								try {
									// A DbException is only printed; the screen still goes on with
									// the in-memory list.
									dbUtil.configAllowTransaction(true);
									dbUtil.saveAll(list);
								} catch (DbException e) {
									e.printStackTrace();
								}

								// The first returned course is shown; an empty list would make
								// get(0) throw.
								mCourse = list.get(0);

								course_no = mCourse.getCourse_no();
								courseware_type=mCourse.getCourseware_type();
								getImsmanifest();
							}else {
								dialog_loading.dismiss();
								UIs.showToast_bottom(ctx, R.string.network_not_available);
							}

						} else {
							dialog_loading.dismiss();
							UIs.showToast_bottom(ctx, R.string.network_not_available);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						dialog_loading.dismiss();
						UIs.showToast_bottom(ctx, R.string.network_not_available);
					}

				});
	}




	/**
	 * Downloads the manifest into the course directory. On success it fills mCourse through
	 * parse.getManifestList before showing it; on failure it shows what mCourse already holds.
	 * Both paths dismiss the loading dialog.
	 */
	public void getImsmanifest() {

		String url = "http://www.learning-platform.example/course/" + course_no	+ "/imsmanifest.xml";
		final String courseFile = MyApplication.getCourseDir(course_no)	+ "/imsmanifest.xml";

		netWorkUtil.getHttp().download(url, courseFile, new RequestCallBack<File>() {

			@Override
			public void onSuccess(ResponseInfo<File> responseInfo) {


				dialog_loading.dismiss();
				parse.getManifestList(mCourse, courseFile);

				showUI();
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				dialog_loading.dismiss();
				showUI();
			}
		});
	}




	/**
	 * Requires mCourse to be non-null; it is reached only from getImsmanifest's callbacks.
	 */
	public void showUI() {

		if (mCourse.getIs_test() != 0) {

			iv_exam.setVisibility(View.VISIBLE);
		}

		// Courses that are not a single video hide the video header and show the other detail
		// block instead.
		if (courseware_type != CourseType.SINGLEVIDEO) {
			ll_top.setVisibility(View.GONE);

			course_other_detail.setVisibility(View.VISIBLE);

		}


		ll_tab.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					// The listener stays registered, but this flag limits the measurement to the
					// first layout pass.
					boolean isFirst = true;

					public void onGlobalLayout() {

						if (isFirst) {
							isFirst = false;
							ohterHeight = ll_tab.getHeight()
									+ rl_title.getHeight() + tv.getHeight();

						}
					}
				});


		MyApplication.setmCourse(mCourse);

		tv.setVisibility(View.VISIBLE);
		llView.setVisibility(View.VISIBLE);
		tv_course_name.setText(mCourse.getCourse_name());
		tv_other_course_name.setText(mCourse.getCourse_name());
		BigDecimal score = new BigDecimal(mCourse.getComment_score());
		// Rounded half up to whole stars: 3.5 gives 4 and 3.49 gives 3.
		BigDecimal roundedScore = score.setScale(0, BigDecimal.ROUND_HALF_UP);
		rb.setRating(roundedScore.intValue());
		other_rb.setRating(roundedScore.intValue());
		tv_num.setText("(" + mCourse.getComment_count() + ")");
		tv_other_num.setText("(" + mCourse.getComment_count() + ")");

		person_num.setText(mCourse.getElective_count() + "人在学");
		person_other_num.setText(mCourse.getElective_count() + "人在学");
		// Waits 300 ms so that llView, made visible just above, has a measured height before
		// ll_detail is sized to match it.
		llView.postDelayed(new Runnable() {
			@Override
			public void run() {
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT, llView
								.getHeight());

				ll_detail.setLayoutParams(params);

			}
		}, 300);

		// On finger lift in a single-video course, scrolling to the very bottom (scrollY equal to
		// content height minus viewport height) hides the header outside full screen. Returning
		// false lets the ScrollView still handle the touch.
		mScrollView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (courseware_type == CourseType.SINGLEVIDEO) {

						int mLastY = mScrollView.getScrollY();
						if (mLastY == sc_ll.getHeight()
								- mScrollView.getHeight() && !fullscreen) {
							ll_top.setVisibility(View.GONE);
							return false;
						}
					}
				}
				return false;
			}

		});

		// init builds the pager before initTabLineWidth sets sWitdth, which onPageScrolled uses to
		// place the tab line.
		init();

		initTabLineWidth();
	}

	/**
	 * Shows the video header, with the cover images only while nothing plays. The scroll to the
	 * bottom is posted so it runs after the header has been laid out.
	 */
	public void showTitle() {

		ll_top.setVisibility(View.VISIBLE);

		if (mVideoView.isPlaying()) {
			bg_play.setVisibility(View.GONE);
			bg_video.setVisibility(View.GONE);
		} else {
			bg_play.setVisibility(View.VISIBLE);
			bg_video.setVisibility(View.VISIBLE);
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				mScrollView.fullScroll(ScrollView.FOCUS_DOWN);
			}
		});
	}


	/**
	 * 初始化控件
	 */
	private void init() {

		// Pages are added in a fixed order, 0 intro, 1 directory, 2 evaluate, 3 notes; the tab
		// clicks, colours and line offsets all rely on this order.
		mIntroFg = new IntroFragment();
		mDirectoryFg = new DirectoryFragment();
		mEvaluateFg = new EvaluateFragment();
		mNotesFg = new NotesFragment();

		mFragmentList.add(mIntroFg);
		mFragmentList.add(mDirectoryFg);
		mFragmentList.add(mEvaluateFg);
		mFragmentList.add(mNotesFg);

		// 给ViewPager设置适配器
		mFragmentAdapter = new FragmentAdapter(getSupportFragmentManager(),
				mFragmentList);
		mPageVp.setAdapter(mFragmentAdapter);
		if (userCourseHave) {
			resetTextView();
			mTabDirectoryTv.setTextColor(getResources()
					.getColor(R.color.blue1));
			mPageVp.setCurrentItem(1);
		} else {
			resetTextView();
			mTabIntroTv.setTextColor(getResources().getColor(R.color.blue1));
			mPageVp.setCurrentItem(0);
		}

		mPageVp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
				// The line sits at currentIndex quarters plus the drag fraction, moving forward
				// when position equals currentIndex and back when position is one less. With width
				// 1080, currentIndex 1, position 1 and offset 0.5 give 0.5*270+270 = 405; position
				// 0 and offset 0.25 give -0.75*270+270 = 67. Other pairs leave the margin
				// unchanged.
				LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mTabLineIv
						.getLayoutParams();
				if (currentIndex == 0 && position == 0) // 0->1
				{
					lp.leftMargin = (int) (positionOffset * (sWitdth * 1.0 / 4)
							+ currentIndex * (sWitdth / 4));

				} else if (currentIndex == 1 && position == 0) // 1->0

				{
					lp.leftMargin = (int) (-(1 - positionOffset)
							* (sWitdth * 1.0 / 4) + currentIndex * (sWitdth / 4));

				} else if (currentIndex == 1 && position == 1) // 1->2
				{
					lp.leftMargin = (int) (positionOffset * (sWitdth * 1.0 / 4)
							+ currentIndex * (sWitdth / 4));

				} else if (currentIndex == 2 && position == 1) // 2->1
				{
					lp.leftMargin = (int) (-(1 - positionOffset)
							* (sWitdth * 1.0 / 4) + currentIndex * (sWitdth / 4));

				} else if (currentIndex == 2 && position == 2) // 2->3
				{
					lp.leftMargin = (int) (positionOffset * (sWitdth * 1.0 / 4)
							+ currentIndex * (sWitdth / 4));

				} else if (currentIndex == 3 && position == 2) // 3->2
				{
					lp.leftMargin = (int) (-(1 - positionOffset)
							* (sWitdth * 1.0 / 4) + currentIndex * (sWitdth / 4));

				}

				mTabLineIv.setLayoutParams(lp);

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}

			@Override
			public void onPageSelected(int position) {

				// Opening the notes tab of a single-video course shows the hidden header again,
				// with the same steps as showTitle; any other selection hides the soft keyboard.
				if (position == 3 && ll_top.getVisibility() == View.GONE
						&& courseware_type == CourseType.SINGLEVIDEO) {

					ll_top.setVisibility(View.VISIBLE);

					if (mVideoView.isPlaying()) {
						bg_play.setVisibility(View.GONE);
						bg_video.setVisibility(View.GONE);
					} else {
						bg_play.setVisibility(View.VISIBLE);
						bg_video.setVisibility(View.VISIBLE);
					}
					handler.post(new Runnable() {
						@Override
						public void run() {
							mScrollView.fullScroll(ScrollView.FOCUS_DOWN);
						}
					});

				} else {
					imm.hideSoftInputFromWindow(mPageVp.getWindowToken(), 0);

				}
				resetTextView();
				switch (position) {
				case 0:
					mTabIntroTv.setTextColor(getResources().getColor(
							R.color.blue1));
					break;
				case 1:
					mTabDirectoryTv.setTextColor(getResources().getColor(
							R.color.blue1));
					break;
				case 2:
					mTabEvaluateTv.setTextColor(getResources().getColor(
							R.color.blue1));
					break;
				case 3:
					mTabNotesTv.setTextColor(getResources().getColor(
							R.color.blue1));
					break;
				default:
					break;
				}
				// Updated last, so onPageScrolled always measures from the page that was selected
				// before.
				currentIndex = position;

			}
		});

	}

	/**
	 * 重置颜色
	 */
	private void resetTextView() {
		mTabIntroTv.setTextColor(Color.DKGRAY);
		mTabDirectoryTv.setTextColor(Color.DKGRAY);
		mTabEvaluateTv.setTextColor(Color.DKGRAY);
		mTabNotesTv.setTextColor(Color.DKGRAY);
	}

	/**
	 * 设置滑动条的宽度为屏幕的1/4(根据Tab的个数而定)
	 */
	private void initTabLineWidth() {
		// Width is in pixels. The line is a quarter wide and starts one quarter in for enrolled
		// users, who open on the directory tab: 1080 gives width 270 and margin 270.
		DisplayMetrics dpMetrics = new DisplayMetrics();
		getWindow().getWindowManager().getDefaultDisplay()
				.getMetrics(dpMetrics);
		screenWidth = dpMetrics.widthPixels;

		sWitdth = screenWidth;
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mTabLineIv.getLayoutParams();
		lp.width = sWitdth / 4;
		if (userCourseHave) {
			lp.leftMargin = sWitdth / 4;
			mTabLineIv.setLayoutParams(lp);
		} else {
			mTabLineIv.setLayoutParams(lp);
		}
	}

	@OnClick({ R.id.iv_back, R.id.iv_exam, R.id.tv, R.id.iv_full_back,
			R.id.tv_full_before_speech, R.id.tv_full_speech, R.id.iv_play,
			R.id.iv_zoom, R.id.bg_play, R.id.id_intro_tv,
			R.id.id_directory_tv, R.id.id_evaluate_tv, R.id.id_notes_tv })
	public void onClick(android.view.View v) {
		switch (v.getId()) {

		case R.id.iv_back:

			finish();

			break;

		case R.id.iv_exam:

			// Opens LocalWebActivity for the course exam, passing course_id as a string.
			Intent intent = new Intent(this, LocalWebActivity.class);
			intent.putExtra("name", "课程考试");
			intent.putExtra("course_id", course_id);
			startActivity(intent);

			break;

		case R.id.tv:

			// Reads the database rather than the field, so a change made by netWorkCourse is seen.
			// Unenrolling asks for confirmation and shows the loading dialog; enrolling is sent at
			// once.
			boolean userCourseHave = dbHelper.isUserCourseHave(Integer
					.parseInt(course_id));

			if (userCourseHave) {

				new AlertDialog.Builder(ctx)
						.setMessage("是否退选该课程")
						.setCancelable(false)
						.setPositiveButton(ctx.getResources().getString(R.string.sure),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {

										dialog_loading.show();
										netWorkCourse(true);

									}
								})
						.setNegativeButton(ctx.getResources().getString(R.string.cancel),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {
										dialog.cancel();
									}
								}).show();

			} else {
				netWorkCourse(false);

			}

			break;

		case R.id.iv_full_back:

			// Back to portrait with the same steps as the exit branch of iv_zoom below.
			rl_title.setVisibility(View.VISIBLE);
			tv.setVisibility(View.VISIBLE);
			int width = MyApplication.getHeight();

			rl_full_title.setVisibility(View.GONE);
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

			LinearLayout.LayoutParams params0 = new LinearLayout.LayoutParams(
					width, width * 9 / 16);

			ll_video.setLayoutParams(params0);
			iv_zoom.setImageResource(R.drawable.btn_fullsrc_blue);
			fullscreen = false;
			tv_current_time.setVisibility(View.GONE);
			tv_time.setVisibility(View.VISIBLE);

			course_detail.setVisibility(View.VISIBLE);
			ll_detail.setVisibility(View.VISIBLE);



			break;

		case R.id.tv_full_before_speech:
			beforeSpeech();

			break;


		case R.id.tv_full_speech:

			nextSpeech();

			break;
		case R.id.iv_play:

			// Toggles playback, then setVideoStatus picks the icon from the resulting state.
			if (mVideoView.isPlaying()) {
				mVideoView.pause();
			} else {
				if (seekbar_video != -1) {
					mVideoView.seekTo(seekbar_video * 1000);
					seekbar_video = -1;
				}

				mVideoView.start();
			}

			setVideoStatus();

			break;

		case R.id.iv_zoom:
			// Entering full screen hides the title bar and tv and sizes the frame with getHeight
			// as width and getWidth as height. It also swaps the time labels and hides the course
			// details.
			if (!fullscreen) {
				rl_title.setVisibility(View.GONE);
				tv.setVisibility(View.GONE);
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						MyApplication.getHeight(), MyApplication.getWidth());

				ll_video.setLayoutParams(params);

				iv_zoom.setImageResource(R.drawable.btn_closesrc_blue);

				rl_full_title.setVisibility(View.VISIBLE);
				mediaControler.setVisibility(View.VISIBLE);
				tv_current_time.setVisibility(View.VISIBLE);
				tv_time.setVisibility(View.GONE);

				course_detail.setVisibility(View.GONE);
				ll_detail.setVisibility(View.GONE);

				fullscreen = true;
			} else {
				rl_title.setVisibility(View.VISIBLE);
				tv.setVisibility(View.VISIBLE);
				int width0 = MyApplication.getHeight();

				rl_full_title.setVisibility(View.GONE);
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

				LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
						width0, width0 * 9 / 16);

				ll_video.setLayoutParams(params1);
				iv_zoom.setImageResource(R.drawable.btn_fullsrc_blue);
				fullscreen = false;
				tv_current_time.setVisibility(View.GONE);
				tv_time.setVisibility(View.VISIBLE);

				course_detail.setVisibility(View.VISIBLE);
				ll_detail.setVisibility(View.VISIBLE);

			}
			break;
		case R.id.bg_play:
			// Only enrolled users can start playback from the cover. The first chapter's first
			// child plays, or the chapter itself when it has no children; without chapters nothing
			// happens.
			boolean isUserHave = dbHelper.isUserCourseHave(Integer.parseInt(course_id));
			if (isUserHave) {
				List<Directory> elist = new ArrayList<Directory>();
				List<Scorm> listsco = dbHelper.getScrom(mCourse.getId());
				for (int i = 0; i < listsco.size(); i++) {
					Scorm mScorm = listsco.get(i);
					Directory directory = new Directory();
					// Only type 1 rows become chapters, each holding its children from
					// getChildScrom; nextSpeech and beforeSpeech build the same tree.
					if (mScorm.getType() == 1) {
						directory.setmScorm(mScorm);
						List<Scorm> child = dbHelper.getChildScrom(mScorm
								.getCourse_sco_id());
						directory.setmScorms(child);
						elist.add(directory);
					}
				}

				if (elist.size() > 0) {
					List<Scorm> list = elist.get(0).getmScorms();
					if (list.size() > 0) {
						PlayVideo(list.get(0));

						indexScoID = list.get(0).getCourse_sco_id();
					} else {
						PlayVideo(elist.get(0).getmScorm());
						indexScoID = elist.get(0).getmScorm().getCourse_sco_id();
					}
				}
			}
			break;
		case R.id.id_intro_tv:
			mPageVp.setCurrentItem(0);
			break;
		case R.id.id_directory_tv:
			mPageVp.setCurrentItem(1);
			break;
		case R.id.id_evaluate_tv:
			mPageVp.setCurrentItem(2);

			break;
		case R.id.id_notes_tv:
			mPageVp.setCurrentItem(3);
			break;
		default:
			break;
		}

	}





	private void updateProgress(final Scorm mScorm) {

		// onStop cancels the timer, so a video started after coming back needs a new one; the
		// previous sco's task stops, so only one task counts.
		if (timer == null) {
			timer = new Timer();
		}
		if (videoProgressTask != null) {
			videoProgressTask.cancel();
		}
		// Runs on the Timer thread at once and then every 1000 ms. It counts only while playing
		// and sends 987 so the views are updated on the UI thread.
		videoProgressTask = new TimerTask() {
			@Override
			public void run() {
				if (mVideoView != null ) {
					if (mVideoView.isPlaying()) {
						handler.sendEmptyMessage(987);

						session_time = session_time + 1 ;
						
						dbHelper.updateScoSessionTime(session_time, indexScoID);
					}
				}
			}
		};
		
		 timer.scheduleAtFixedRate(videoProgressTask, 0, 1000);
	}

	/**
	 * Loads a sco unless it is the one already playing, so tapping the playing sco does nothing,
	 * while a paused one reloads from its saved position.
	 */
	public void PlayVideo(final Scorm mScorm) {

		if (TextUtils.isEmpty(indexScoID) || !mScorm.getCourse_sco_id().equals(indexScoID) || !mVideoView.isPlaying()) {

			// When switching away from another sco, its last position and learn count are saved
			// first; reloading the same sco skips this.
			if (!TextUtils.isEmpty(indexScoID) && !mScorm.getCourse_sco_id().equals(indexScoID)) {

				dbHelper.updateScormJL(scromcurrent_time,DateUtil.getCurrentTime(), indexScoID);
			
				dbHelper.updateSingleLearnTimes(indexScoID);

			}



			// indexScoID is set before the saved position is read, because getScormTime is keyed
			// by it.
			indexScoID = mScorm.getCourse_sco_id();
			ScoCurrentTime = dbHelper.getScormTime(indexScoID);

			dbHelper.updateLearnTimes(mScorm);

			session_time = mScorm.getSession_time();

			bg_play.setVisibility(View.GONE);
			bg_video.setVisibility(View.GONE);


			// The remote URL uses the first path segment of sco_url and the file 1.mp4; sco_url
			// "ch01/index.html" gives ".../course/<course_no>/ch01/1.mp4". A downloaded sco plays
			// the same name from the local course directory.
			String sco_url = "http://www.learning-platform.example/course/" + mCourse.getCourse_no() + "/" + mScorm.getSco_url().split("/")[0] + "/" + 1 + ".mp4";
			
			boolean have = dbHelper.isDownloadHave(mScorm.getCourse_sco_id());
			
			if(have){
				sco_url = MyApplication.getCoursePathDir(mCourse.getCourse_no(), mScorm.getSco_url().split("/")[0]) + "/" + 1 + ".mp4";
						
			}
			
			tv_full_title.setText(mScorm.getSco_name());
			
			
			mVideoView.setVideoURI(Uri.parse(sco_url));
			// The saved position is in seconds and seekTo takes milliseconds. Message 500 hides
			// the controller five seconds after the start.
			mVideoView.seekTo(ScoCurrentTime * 1000);
			mVideoView.start();
			handler.sendEmptyMessage(500);
			iv_play.setImageResource(R.drawable.btn_pause_blue);
			
			updateProgress(mScorm);
			
			
		}
	}

	private void initVideoView() {

		timer = new Timer();

		sbar.setOnSeekBarChangeListener(this);

		// Any touch on the video shows the controller; returning false leaves the event to the
		// view.
		mVideoView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				showMediaControler();
				return false;
			}
		});

		mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

			public void onPrepared(MediaPlayer mp) {
				iv_play.setImageResource(R.drawable.btn_pause_blue);
			}
		});

		mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			
			public void onCompletion(MediaPlayer mp) {
				
				// The position is cleared before advancing, so when nextSpeech switches sco,
				// PlayVideo saves 0 for the finished one.
				scromcurrent_time  = 0 ;
				
				nextSpeech();
				
			}
		});

	}

	private void showMediaControler() {

		mediaControler.setVisibility(View.VISIBLE);

		if (fullscreen) {
			rl_full_title.setVisibility(View.VISIBLE);

		}

		// Each touch replaces the pending hide, so the controller stays up until 5000 ms after the
		// latest touch.
		if (handler.hasMessages(789)) {
			handler.removeMessages(789);
		}
		handler.sendEmptyMessageDelayed(789, 5000);

	}

	public void setVideoStatus() {
		if (mVideoView.isPlaying()) {// 播放或结束,显示暂停图标
			iv_play.setImageResource(R.drawable.btn_pause_blue);
		} else {// 暂停，显示播放图标
			iv_play.setImageResource(R.drawable.btn_play_blue);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		mVideoView.pause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// A cancelled Timer rejects any further schedule call, so it is dropped here and
		// updateProgress makes a new one.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		
		if (videoProgressTask != null) {
			videoProgressTask.cancel();
		}
		
		if (mCourse!=null && mCourse.getCourseware_type() == CourseType.SINGLEVIDEO) {

			// duration stays 0 until a 987 message has run, so nothing is saved for a video that
			// never reported progress.
			if (duration != 0) {

				dbHelper.updateScormJL(scromcurrent_time,DateUtil.getCurrentTime(), indexScoID);
			
				dbHelper.updateSingleLearnTimes(indexScoID);
			}
		}

		// Each stop with network starts a background sync of the study records.
		if (netWorkUtil.isNetworkAvailable()) {
			new syncLearningRecordTask().execute();
		}
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {

		// Only drags seek; progress is in seconds because max is the length in seconds.
		// setProgress from message 987 reports fromUser false, so it does not seek back.
		if (fromUser) {
			mVideoView.seekTo(progress * 1000);

		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {

	}

	/**
	 * netWorkCourse, nextSpeech and beforeSpeech call this listener without a null check, so it
	 * must be set before they run.
	 */
	public void OnMainListener(OnMainListener buttonClickedListener) {

		mainListener = buttonClickedListener;
	}

	public interface OnMainListener {
		/**
		 * Positions index the chapter list built in nextSpeech and that chapter's children; a
		 * child index of -1 means the chapter itself. netWorkCourse passes the enrollment flag
		 * with -1, -1.
		 */
		public void onMainAction(boolean play, int groupPosition,
				int childPosition);
	}

	public void netWorkCourse(final boolean isUserHave) {

		RequestParams params = new RequestParams();

		params.addBodyParameter("user_id", CourseDetailActivity.this.user_id);
		params.addBodyParameter("course_id", CourseDetailActivity.this.course_id);

		String url;
		// isUserHave true unenrolls and false enrolls. The reply is JSON with status, message and
		// elective_count.
		if (!isUserHave) {
			url = "http://www.learning-platform.example/device/course!elective";

		} else {
			url = "http://www.learning-platform.example/device/course!unelective";
		}

		netWorkUtil.getHttp().send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {

						dialog_loading.dismiss();
						String json = responseInfo.result;
						JSONObject jsonObj = null;
						try {
							jsonObj = new JSONObject(json);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// An unparseable reply shows the same network toast as a failed request.
						if (jsonObj == null) {
							UIs.showToast(ctx, "请检查网络连接！", Toast.LENGTH_SHORT);
							return;
						}
						int status = jsonObj.optInt("status");
						String message = jsonObj.optString("message");
						int elective_count = jsonObj.optInt("elective_count");

						if (status == 1) {

							if (isUserHave) {

								List<Scorm> scormList = dbHelper.getScormList(mCourse.getId());

								for (int i = 0; i < scormList.size(); i++) {
									// Downloads in progress are looked up by course_sco_id and
									// cancelled before the course's data is deleted.
									org.xutils.common.Callback.Cancelable httpHandler = DownloadCourseManager.downloadHandlers.get(scormList.get(i).getCourse_sco_id());
									if (httpHandler != null) {
										httpHandler.cancel();
									}
								}
								
								downloadManager.onNewDownLoad();
								dbHelper.deleteCourse(mCourse.getId(), mCourse.getCourse_no());
								dbHelper.unelectiveCourse(Integer.parseInt(course_id), mCourse.getCourse_no());
								
								// For a single video the player pauses, and the covers return only
								// if the header is showing.
								if(courseware_type == CourseType.SINGLEVIDEO){
									if (ll_top.getVisibility() == View.VISIBLE) {
										bg_play.setVisibility(View.VISIBLE);
										bg_video.setVisibility(View.VISIBLE);
									} else {
										bg_play.setVisibility(View.GONE);
										bg_video.setVisibility(View.GONE);
									}
									mVideoView.pause();
								}	
								
								tv.setText("参加该课程");

							} else {
								dbHelper.unelectiveCourse(Integer.parseInt(course_id), mCourse.getCourse_no());

								User_Course mUser_Course = new User_Course();
								mUser_Course.setCourse_id(Integer.parseInt(course_id));
								mUser_Course.setElective_time(DateUtil.getCurrentTime());
								try {
									dbHelper.getDbUtils().save(mUser_Course);
								} catch (DbException e) {
									e.printStackTrace();
								}

								tv.setText("退选该课程");

							}

							// The server's new count is saved and shown in both views, then the
							// directory tab is opened and the listener is notified.
							dbHelper.updateCourseElectiveCount(Integer.parseInt(course_id), elective_count);

							person_num.setText(elective_count + "人在学");
							person_other_num.setText(elective_count + "人在学");
							mPageVp.setCurrentItem(1);
							mainListener.onMainAction(isUserHave, -1, -1);
							UIs.showToast(ctx, message, Toast.LENGTH_SHORT);
						} else {
							UIs.showToast(ctx, message, Toast.LENGTH_SHORT);

						}

					}

					@Override
					public void onFailure(HttpException error, String msg) {

						dialog_loading.dismiss();

						UIs.showToast(ctx, "请检查网络连接！", Toast.LENGTH_SHORT);

					}
				});

	}
	
	/**
	 * Pauses only a single-video course whose current sco has been downloaded; the covers return
	 * only if the header is visible.
	 */
	public void onVideoPause() {
		
		boolean have = dbHelper.isDownloadHave(indexScoID);
		
		if (this.courseware_type == CourseType.SINGLEVIDEO && have) {
			if (ll_top.getVisibility() == View.VISIBLE) {
				bg_play.setVisibility(View.VISIBLE);
				bg_video.setVisibility(View.VISIBLE);
			} else {
				bg_play.setVisibility(View.GONE);
				bg_video.setVisibility(View.GONE);
			}
			mVideoView.pause();
		}
	}
	
	/**
	 * Advances from indexScoID through the chapter tree. With chapters A(a1, a2) and B without
	 * children, a1 goes to a2 with (true, 0, 1), a2 goes to B with (true, 1, -1), and B itself
	 * stops. If indexScoID matches nothing, nothing plays.
	 */
	public void nextSpeech(){
		List<Directory> elist = new ArrayList<Directory>();
		List<Scorm> listsco = dbHelper.getScrom(mCourse.getId());
		for (int i = 0; i < listsco.size(); i++) {
			Scorm mScorm = listsco.get(i);
			Directory directory = new Directory();
			if (mScorm.getType() == 1) {
				directory.setmScorm(mScorm);
				List<Scorm> child = dbHelper.getChildScrom(mScorm
						.getCourse_sco_id());
				directory.setmScorms(child);
				elist.add(directory);
			}
		}

		if (elist.size() > 0) {

			for (int i = 0; i < elist.size(); i++) {

				// indexScoID is set by PlayVideo; before anything has played nothing matches. A
				// matching chapter moves to the next chapter, and the last chapter stops here.
				if (elist.get(i).getmScorm().getCourse_sco_id().equals(indexScoID)) {

					if (i == elist.size() - 1) {
						return;
					}

					PlayVideo(elist.get(i + 1).getmScorm());
					// PlayVideo has already set indexScoID to this id; the assignment leaves it
					// unchanged.
					indexScoID = elist.get(i + 1).getmScorm().getCourse_sco_id();
					mainListener.onMainAction(true, i + 1, -1);
					break;
				}

				// Within a chapter: play the next child, or at the last child move to the first
				// child of the next chapter, or to that chapter itself when it has no children.
				// The last child of the last chapter only switches the icon to play.
				List<Scorm> list = elist.get(i).getmScorms();
				for (int j = 0; j < list.size(); j++) {
					if (list.get(j).getCourse_sco_id().equals(indexScoID)) {

						if (j != list.size() - 1) {
							PlayVideo(list.get(j + 1));
							indexScoID = list.get(j + 1).getCourse_sco_id();
							mainListener.onMainAction(true, i, j + 1);
							break;
						} else if (j == list.size() - 1
								&& i == elist.size() - 1) {
							iv_play.setImageResource(R.drawable.btn_play_blue);
							break;
						} else if (j == list.size() - 1 && i != elist.size() - 1) {
							List<Scorm> nextChildren = elist.get(i + 1).getmScorms();
							Scorm next = nextChildren.isEmpty() ? elist.get(i + 1).getmScorm() : nextChildren.get(0);
							PlayVideo(next);
							indexScoID = next.getCourse_sco_id();
							mainListener.onMainAction(true, i + 1, nextChildren.isEmpty() ? -1 : 0);
							// stop here so the next chapter is not advanced again
							return;
						}
						break;
					}
				}
			}
		}
	}
	
	/**
	 * Mirror of nextSpeech. With chapters A(a1, a2) and B(b1), b1 goes to a2 with (true, 0, 1),
	 * chapter B goes to chapter A with (true, 0, -1), and chapter A stops.
	 */
	public void beforeSpeech(){
		List<Directory> elist = new ArrayList<Directory>();
		List<Scorm> listsco = dbHelper.getScrom(mCourse.getId());
		for (int i = 0; i < listsco.size(); i++) {
			Scorm mScorm = listsco.get(i);
			Directory directory = new Directory();
			if (mScorm.getType() == 1) {
				directory.setmScorm(mScorm);
				List<Scorm> child = dbHelper.getChildScrom(mScorm.getCourse_sco_id());
				directory.setmScorms(child);
				elist.add(directory);
			}
		}

		if (elist.size() > 0) {
			for (int i = 0; i < elist.size(); i++) {
				if (elist.get(i).getmScorm().getCourse_sco_id().equals(indexScoID)) {

					if (i == 0) {
						return;
					}
					PlayVideo(elist.get(i - 1).getmScorm());
					indexScoID = elist.get(i - 1).getmScorm().getCourse_sco_id();
					mainListener.onMainAction(true, i - 1, -1);
					break;
				}
				// A child goes to its previous sibling, or from a first child to the last child of
				// the previous chapter, or to that chapter itself when it has no children; the
				// first child of the first chapter only switches the icon to play.
				List<Scorm> list = elist.get(i).getmScorms();
				for (int j = 0; j < list.size(); j++) {

					if (list.get(j).getCourse_sco_id().equals(indexScoID)) {
						if (j != 0) {
							PlayVideo(list.get(j - 1));
							indexScoID = list.get(j - 1).getCourse_sco_id();
							mainListener.onMainAction(true, i, j - 1);
							break;
						} else if (j == 0 && i == 0) {
							iv_play.setImageResource(R.drawable.btn_play_blue);
							break;
						} else if (j == 0 && i != 0) {
							List<Scorm> previousChildren = elist.get(i - 1).getmScorms();
							Scorm prev = previousChildren.isEmpty() ? elist.get(i - 1).getmScorm()
									: previousChildren.get(previousChildren.size() - 1);
							PlayVideo(prev);
							indexScoID = prev.getCourse_sco_id();
							// When the previous chapter has no children, size()-1 is -1, which
							// matches the chapter-itself index.
							mainListener.onMainAction(true, i - 1, previousChildren.size() - 1);
						}
						break;
					}
				}
			}
		}
	}
	
	
	/**
	 * Calls netWorkUtil.syncStudyRecord off the UI thread with the database helper, uuid and
	 * user_id; the result passed on is the field studyRecord, which is null.
	 */
	private class syncLearningRecordTask extends AsyncTask<String, Integer, String> {

		String studyRecord = null;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		protected String doInBackground(String... params) {

			netWorkUtil.syncStudyRecord(dbHelper, uuid, user_id);
			return studyRecord;
		}

		protected void onPostExecute(String result) {
			super.onPostExecute(result);
		}

	}

}
