/*
 * Shows one course's detail screen and, for single-video courseware, plays its items in an
 * embedded video player. onCreate loads the course from the local database or the network
 * (getCourse), then getImsmanifest fetches the manifest and showUI builds the four-tab pager
 * through init and initTabLineWidth. Playback starts from bg_play, the directory or
 * nextSpeech/beforeSpeech, all of which go through PlayVideo; it saves the previous item's record
 * and starts updateProgress, whose timer posts refresh messages to the main-thread handler. Shared
 * state such as indexScoID, session_time, scromcurrent_time and itemCurrent ties these steps
 * together. Joining or dropping the course goes through netWorkCourse, onStop saves the current
 * record and onDestroy syncs study records in the background.
 */
package com.callerix.cloudclassroom_sxgbjy.ui;

import android.app.AlertDialog;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.media.AudioManager;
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
import android.view.GestureDetector;
import android.view.KeyEvent;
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
import com.callerix.cloudclassroom_sxgbjy.adapter.ELVCourseAdapter;
import com.callerix.cloudclassroom_sxgbjy.adapter.FragmentAdapter;
import com.callerix.cloudclassroom_sxgbjy.bean.Course;
import com.callerix.cloudclassroom_sxgbjy.bean.CourseBean;
import com.callerix.cloudclassroom_sxgbjy.bean.Directory;
import com.callerix.cloudclassroom_sxgbjy.bean.Scorm;
import com.callerix.cloudclassroom_sxgbjy.bean.User_Course;
import com.callerix.cloudclassroom_sxgbjy.download.DownloadCourseManager;
import com.callerix.cloudclassroom_sxgbjy.tools.DateUtil;
import com.callerix.cloudclassroom_sxgbjy.tools.DensityUtil;
import com.callerix.cloudclassroom_sxgbjy.tools.FileUtil;
import com.callerix.cloudclassroom_sxgbjy.tools.MyCallBack;
import com.callerix.cloudclassroom_sxgbjy.tools.UIs;
import com.callerix.cloudclassroom_sxgbjy.tools.XUtil;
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
 * Acts as its own seek-bar listener for the video progress bar, and as gesture and touch listener
 * for rl, where vertical swipes change the music volume.
 */
public class CourseDetailOneActivity extends BaseActivity implements
		SeekBar.OnSeekBarChangeListener, GestureDetector.OnGestureListener, View.OnTouchListener {
	@ViewInject(R.id.iv_back)
	ImageView iv_back;@ViewInject(R.id.iv_full_back)
	ImageView iv_full_back;
	@ViewInject(R.id.iv_play)
	ImageView iv_play;
	@ViewInject(R.id.iv_zoom)
	ImageView iv_zoom;
	@ViewInject(R.id.llView)
	LinearLayout llView;
	@ViewInject(R.id.iv_exam)
	ImageView iv_exam;
	@ViewInject(R.id.sc)
	ScrollView mScrollView;
	@ViewInject(R.id.rl_full_title)
	RelativeLayout rl_full_title;

	@ViewInject(R.id.rlController)
	RelativeLayout mediaControler;
	@ViewInject(R.id.mvideo)
	VideoView mVideoView;
	@ViewInject(R.id.bg_play)
	ImageView bg_play;
	@ViewInject(R.id.bg_video)
	ImageView bg_video;
	@ViewInject(R.id.video_right)
	LinearLayout video_right;
	@ViewInject(R.id.sc_ll)
	LinearLayout sc_ll;
	@ViewInject(R.id.ll_tab)
	LinearLayout ll_tab;

	@ViewInject(R.id.tv_time)
	TextView tv_time;
	@ViewInject(R.id.tv_title)
	TextView tv_title;
	@ViewInject(R.id.tv_full_title)
	TextView tv_full_title;
	@ViewInject(R.id.ll_top)
	LinearLayout ll_top;
	@ViewInject(R.id.ll_video)
	FrameLayout ll_video;
	@ViewInject(R.id.ll_video_cache)
	LinearLayout ll_video_cache;

	private AudioManager audiomanager;// 音频管理器

	/**
	 * Read once in onCreate; onScroll re-reads currentVolume on each swipe event and keeps it
	 * between 0 and maxVolume.
	 */
	private int maxVolume, currentVolume;
	@ViewInject(R.id.tv_current_time)
	TextView tv_current_time;
	@ViewInject(R.id.sb_video_progress)
	SeekBar sbar;// 视频进度条
	@ViewInject(R.id.other_course_detail)
	LinearLayout course_other_detail;
	@ViewInject(R.id.tv_other_course_name)
	TextView tv_other_course_name;
	@ViewInject(R.id.other_rb)
	RatingBar other_rb;
	@ViewInject(R.id.tv)
	TextView tv;
	@ViewInject(R.id.person_other_num)
	TextView person_other_num;
	@ViewInject(R.id.rl_title)
	RelativeLayout rl_title;
	@ViewInject(R.id.rl_top)
	LinearLayout rl_top;
	/**
	 * Whether the local database held a user-course row for this course at creation. It picks the
	 * first tab (directory when joined, intro otherwise) and the tab line's starting offset, and
	 * netWorkCourse changes it.
	 */
	private boolean userCourseHave;

	@ViewInject(R.id.ll_detail)
	LinearLayout ll_detail;
	@ViewInject(R.id.tv_full_before_speech)
	TextView tv_full_before_speech;
	@ViewInject(R.id.tv_full_speech)
	TextView tv_full_speech;
	/**
	 * Null until loaded from the database or network; showUI, the play handlers and
	 * nextSpeech/beforeSpeech dereference it, so they must run only after loading.
	 */
	public Course mCourse;
	@ViewInject(R.id.tv_other_num)
	TextView tv_other_num;

	@ViewInject(R.id.rl)
	RelativeLayout rl;

	/**
	 * Empty until the first item plays. PlayVideo compares against it to decide whether to reload,
	 * and nextSpeech/beforeSpeech find the current position by it.
	 */
	private String indexScoID; // 当前课程ID
	/**
	 * Page index as of the last onPageSelected; onPageScrolled pairs it with the scroll position
	 * to place the tab line.
	 */
	private int currentIndex;
	private OnMainListener mainListener;
	@ViewInject(R.id.id_intro_tv)
	private TextView mTabIntroTv;
	@ViewInject(R.id.id_directory_tv)
	private TextView mTabDirectoryTv;
	@ViewInject(R.id.id_evaluate_tv)
	private TextView mTabEvaluateTv;
	@ViewInject(R.id.id_page_vp)
	MyViewPager mPageVp;
	@ViewInject(R.id.id_notes_tv)
	private TextView mTabNotesTv;
	@ViewInject(R.id.id_tab_line_iv)
	private ImageView mTabLineIv;
	/**
	 * Both hold the display width in pixels; the tab line is a quarter of sWitdth wide and moves
	 * in quarter steps.
	 */
	private int screenWidth;
	private IntroFragment mIntroFg;
	private DirectoryFragment mDirectoryFg;
	private EvaluateFragment mEvaluateFg;
	private NotesFragment mNotesFg;
	private int sWitdth;
	/**
	 * Order matters: index 0 intro, 1 directory, 2 evaluate, 3 notes. The page numbers used in the
	 * listeners, tab clicks and itemCurrent all follow it.
	 */
	private List<Fragment> mFragmentList = new ArrayList<Fragment>();
	private FragmentAdapter mFragmentAdapter;
	private InputMethodManager imm;
	/**
	 * Height of llView, measured 300 ms after showUI; used as the base height of ll_detail.
	 */
	private int mPageVpheight;
	/**
	 * Height of the tab bar, added to ll_detail while the tabs are shown.
	 */
	private int mPageVpll_tabheight;

	/**
	 * Created lazily by updateProgress and cancelled and cleared in onStop.
	 */
	private Timer timer;
	private TimerTask videoProgressTask;

	/**
	 * Content heights reported by the fragments through setHeight; the height methods use them to
	 * grow ll_detail when a page is taller than the visible area.
	 */
	int oneH = 0, twoH = 0, threeH = 0, fourH = 0;

	/**
	 * Runs on the main thread. Message 789 hides the controller and full-screen title, 500
	 * schedules a 789 five seconds later, and 987 refreshes the seek bar and both time labels.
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
				// A fresh Timer for each 500 message; its thread only sends 789 back through the
				// handler, because views must be changed on the main thread.
				Timer singleController = new Timer();
				singleController.schedule(new TimerTask() {
					public void run() {
						handler.sendEmptyMessage(789);
					}
				}, 5000);
				break;

			case 987:
				// The seek bar works in whole seconds, so progress equals the played seconds and
				// onProgressChanged multiplies by 1000 to seek.
				duration = mVideoView.getDuration() / 1000; // 获取视频的总时间，单位为秒
				current_time = mVideoView.getCurrentPosition() / 1000; // 当前播放时间
				// Kept apart from current_time so PlayVideo and onStop can save the last known
				// position.
				scromcurrent_time = current_time;
				int max = sbar.getMax();
				sbar.setProgress(current_time);
				// The maximum changes only when the reported duration differs, so repeated ticks
				// don't reset it.
				if (max != duration) {
					sbar.setMax(duration);
				}
				// Example: duration 125 and current 61 give "01:01/02:05" on both labels.
				int min = duration / 60;
				int s = duration % 60;
				int current_min = current_time / 60;
				int current_s = current_time % 60;
				tv_current_time.setText(String.format("%02d:%02d", current_min,
						current_s)
						+ "/"
						+ String.format("%02d:%02d", min, s));
				tv_time.setText(String.format("%02d:%02d", current_min,
						current_s)
						+ "/"
						+ String.format("%02d:%02d", min, s)); // 设置显示的时间
				break;
			default:
				break;
			}

		}
	};
	/**
	 * Set from the loaded course; CourseType.SINGLEVIDEO turns on the video area and the
	 * page-height adjustments.
	 */
	public int courseware_type = 0;
	/**
	 * Minimum vertical scroll, in dp, for one volume step in onScroll; at density 3 it becomes 6
	 * px.
	 */
	private static final float STEP_VOLUME = 2f;
	private int duration = 0;
	private int current_time = 0;
	private int scromcurrent_time = 0;
	/**
	 * Seeded from the Scorm in PlayVideo, then raised by one each second while the video plays and
	 * written to the database for indexScoID.
	 */
	private int session_time;
	/**
	 * Video area plus title bar plus join button, measured once on the first global layout in
	 * showUI.
	 */
	public int ohterHeight = 0;// 视频+标题。
	private Timer dismissLoadingTimer = new Timer(true);

	/**
	 * Called from showUI after the course is loaded. The adapter must be set before
	 * setCurrentItem, and itemCurrent mirrors the chosen page so setHeight applies the right
	 * height.
	 */
	private void init() {
		mIntroFg = new IntroFragment();
		mDirectoryFg = new DirectoryFragment();
		mEvaluateFg = new EvaluateFragment();
		mNotesFg = new NotesFragment();

		mFragmentList.add(mIntroFg);
		mFragmentList.add(mDirectoryFg);
		mFragmentList.add(mEvaluateFg);
		mFragmentList.add(mNotesFg);
		mFragmentAdapter = new FragmentAdapter(getSupportFragmentManager(),
				mFragmentList);
		mPageVp.setAdapter(mFragmentAdapter);
		if (userCourseHave) {
			resetTextView();
			mTabDirectoryTv.setTextColor(getResources().getColor(R.color.blue1));
			mPageVp.setCurrentItem(1);
			itemCurrent = 1;
		} else {
			resetTextView();
			mTabIntroTv.setTextColor(getResources().getColor(R.color.blue1));
			mPageVp.setCurrentItem(0);
			itemCurrent = 0;
		}
		// Moves the tab line while dragging and, on selection, recolours the tabs and resizes
		// ll_detail for the new page.
		mPageVp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageScrolled(int position, float offset,
					int offsetPixels) {//当前索引 下一条
				// leftMargin = currentIndex quarter plus or minus the drag fraction. Example with
				// sWitdth 1080 (quarter 270): from page 1 dragging right at offset 0.5 gives
				// 0.5*270+270 = 405; from page 1 dragging left with position 0 at offset 0.25
				// gives -(0.75)*270+270 = 67. Pairs that are not listed leave the margin as it
				// was.
				LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mTabLineIv
						.getLayoutParams();
				if (currentIndex == 0 && position == 0) {
					lp.leftMargin = (int) (offset * (sWitdth * 1d / 4) + currentIndex
							* (sWitdth / 4));
				} else if (currentIndex == 1 && position == 0) {
					lp.leftMargin = (int) (-(1 - offset)
							* (sWitdth * 1d / 4) + currentIndex * (sWitdth / 4));
				} else if (currentIndex == 1 && position == 1) {
					lp.leftMargin = (int) (offset * (sWitdth * 1d / 4) + currentIndex
							* (sWitdth / 4));
				} else if (currentIndex == 2 && position == 1) {
					lp.leftMargin = (int) (-(1 - offset)
							* (sWitdth * 1d / 4) + currentIndex * (sWitdth / 4));
				} else if (currentIndex == 2 && position == 2) {
					lp.leftMargin = (int) (offset * (sWitdth * 1d / 4) + currentIndex
							* (sWitdth / 4));
				}else if(currentIndex == 3 && position == 2){
					lp.leftMargin = (int) (-(1 - offset)
							* (sWitdth * 1d / 4) + currentIndex * (sWitdth / 4));
				} 

				mTabLineIv.setLayoutParams(lp);
			}

			@Override
			public void onPageSelected(int position) {
				// Entering the notes page while the single-video area is hidden shows it again,
				// with the cover images only when the video is not playing. The tab bar is shown
				// unless the evaluate tab was the previous one; in that case the scroll view is
				// sent to the top on the next loop pass.
				if (position == 3 && ll_top.getVisibility() == View.GONE && courseware_type == CourseType.SINGLEVIDEO) {
					ll_top.setVisibility(View.VISIBLE);
					if (mVideoView.isPlaying()) {
						bg_play.setVisibility(View.GONE);
						bg_video.setVisibility(View.GONE);
					} else {
						bg_play.setVisibility(View.VISIBLE);
						bg_video.setVisibility(View.VISIBLE);
					}if(itemCurrent != 2){
						ll_tab.setVisibility(View.VISIBLE);
					}else{
						handler.post(new Runnable() {
							@Override
							public void run() {
								if(itemCurrent ==2){
									mScrollView.fullScroll(ScrollView.FOCUS_UP);
								}
							}
						});
						
					}
				} else {
					// In every other case the soft keyboard is hidden.
					imm.hideSoftInputFromWindow(mPageVp.getWindowToken(), 0);
				}
				resetTextView();
				switch (position) {
				case 0:
					mTabIntroTv.setTextColor(getResources().getColor(
							R.color.blue1));
					itemCurrent = 0;
					ll_tab.setVisibility(View.VISIBLE);
					oneH();
					break;
				case 1:
					mTabDirectoryTv.setTextColor(getResources().getColor(
							R.color.blue1));
					itemCurrent = 1;
					ll_tab.setVisibility(View.VISIBLE);
					if (userCourseHave) {
					}
					twoH();
					break;
				case 2:
					mTabEvaluateTv.setTextColor(getResources().getColor(
							R.color.blue1));
					itemCurrent = 2;
					threeH();
					break;
				case 3:
					mTabNotesTv.setTextColor(getResources().getColor(
							R.color.blue1));
					ll_tab.setVisibility(View.VISIBLE);
					itemCurrent = 3;
					fourH();
					break;
				}
				// Stored last, so the next drag computes the line offset from the page just
				// selected.
				currentIndex = position;
			}
		});
	}

	/**
	 * Greys all four tabs; callers then colour the selected one.
	 */
	private void resetTextView() {
		mTabIntroTv.setTextColor(Color.DKGRAY);
		mTabDirectoryTv.setTextColor(Color.DKGRAY);
		mTabEvaluateTv.setTextColor(Color.DKGRAY);
		mTabNotesTv.setTextColor(Color.DKGRAY);

	}

	private void initTabLineWidth() {
		DisplayMetrics dpMetrics = new DisplayMetrics();
		getWindow().getWindowManager().getDefaultDisplay()
				.getMetrics(dpMetrics);
		screenWidth = dpMetrics.widthPixels;
		sWitdth = screenWidth;
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mTabLineIv
				.getLayoutParams();
		lp.width = sWitdth / 4; // sWidth为屏幕宽度

		if (userCourseHave) {
			lp.leftMargin = sWitdth / 4; // leftMargin可以确定初始位置
			mTabLineIv.setLayoutParams(lp);
		} else {
			mTabLineIv.setLayoutParams(lp);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_course_detail_one);
		// Fills the @ViewInject fields and binds the @OnClick method, so it must follow
		// setContentView and come before any view access.
		ViewUtils.inject(this);

		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		// Button, video area and pager stay hidden until showUI has the course data.
		tv.setVisibility(View.INVISIBLE);
		ll_top.setVisibility(View.INVISIBLE);
		llView.setVisibility(View.INVISIBLE);
		int width = MyApplication.getWidth();
		// 16:9 video box from the app width; e.g. 1080 gives 1080*9/16 = 607 px in integer
		// division.
		ll_video.setLayoutParams(new LinearLayout.LayoutParams(width, width * 9
				/ 16));
		// A missing extra gives 0; course_id keeps the string form for requests and later parsing.
		int courseId = getIntent().getIntExtra("course_id", 0);
		course_id = courseId + "";
		tv_title.setText("课程信息");

		// Also picks the button label: the drop text when joined, the join text otherwise.
		userCourseHave = dbHelper.isUserCourseHave(courseId);
		if (userCourseHave) {
			tv.setText("退选该课程");
		} else {
			tv.setText("参加该课程");
		}

		gestureDetector = new GestureDetector(this, this);
		// rl is long-clickable so it consumes the down event and keeps receiving the move events
		// the detector needs, since onDown returns false.
		rl.setLongClickable(true);
		gestureDetector.setIsLongpressEnabled(true);
		rl.setOnTouchListener(this);
		audiomanager = (AudioManager) getSystemService(Service.AUDIO_SERVICE);
		maxVolume = audiomanager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);// AudioManager.STREAM_MUSIC
																				// 音频流类型
		currentVolume = audiomanager
				.getStreamVolume(AudioManager.STREAM_MUSIC);

		// 判断是否有网络

		int homeAndsearch = getIntent().getIntExtra("homeAndSearch", 0);
		// Opening from home or search with a network refreshes from the server; otherwise the
		// local copy is used, and the server is tried only when no local row exists.
		if (homeAndsearch == 1 && netWorkUtil.isNetworkAvailable()) {
			// 联网请求课程

			dialog_loading.show();
			getCourse(courseId);
		} else {
			mCourse = dbHelper.findCourseById(courseId);

			if (mCourse != null) {
				MyApplication.setmCourse(mCourse);
				courseware_type = mCourse.getCourseware_type();
				course_no = mCourse.getCourse_no();
				getImsmanifest();
			} else {
				dialog_loading.show();
				getCourse(courseId);
			}
		}

		// Listeners are attached on every path, whether or not the course has loaded yet.
		initVideoView();
	}

	/**
	 * POSTs course_id and writes the response to a file, then reads and parses it. Any failure,
	 * non-JSON body or status other than 1 dismisses the loading dialog and shows the network
	 * toast.
	 */
	private void getCourse(int courseId) {
		final String target = MyApplication.getUserJsonDir() + "/oneCourse.json";

		// 请求参数
		RequestParams params = new RequestParams();
		params.addBodyParameter("course_id", course_id);
		// 网络请求
		netWorkUtil.getHttp().download(HttpRequest.HttpMethod.POST,
				"http://www.course-portal.example/device/course", target, params, true, true,
				new RequestCallBack<File>() {

					@Override
					public void onSuccess(ResponseInfo<File> responseInfo) {
						String json = FileUtil.ReadTxtFile(target);
						if (!FileUtil.isJson(json)) {
							dialog_loading.dismiss();
							UIs.showToast_bottom(ctx, R.string.network_not_available);
							return;
						}
						Gson gson = new Gson();
						CourseBean mBean = gson.fromJson(json, CourseBean.class);
						if (mBean.getStatus() == 1) {
							List<Course> course = mBean.getCourse();
							// Existing rows are deleted by id first, so saveAll stores fresh
							// copies instead of duplicating them.
							for (int i = 0; i < course.size(); i++) {
								dbHelper.deleteCourseById(course.get(i).getId());
							}
							try {
								dbUtil.configAllowTransaction(true);
								dbUtil.saveAll(course);
							} catch (DbException e) {
								e.printStackTrace();
							}
							
							
							// Only the first returned course is used; a deleted flag other than 0
							// stops loading with a toast.
							if (course.get(0).getDeleted() == 0) {
								mCourse = course.get(0);
								course_no = mCourse.getCourse_no();
								courseware_type = mCourse.getCourseware_type();
								getImsmanifest();
							} else {
								dialog_loading.dismiss();
								UIs.showToast_bottom(ctx, "该课程已移除！");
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
	 * Requires course_no to be set. On success the manifest is parsed into the course structure
	 * before showUI; on error an earlier copy on disk still allows showUI.
	 */
	public void getImsmanifest() {
		dialog_loading.show();

		String url = "http://www.course-portal.example/course/" + course_no
				+ "/imsmanifest.xml";
		final String courseFile = MyApplication.getCourseDir(course_no)
				+ "/imsmanifest.xml";

		XUtil.DownLoadFile(url, courseFile, new MyCallBack<File>() {
			@Override
			public void onSuccess(File result) {
				super.onSuccess(result);
				parse.getManifestList(mCourse, courseFile);
				showUI();
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				super.onError(ex, isOnCallback);
				if (fileIsExists(courseFile)) {
					showUI();
				}else{
					dialog_loading.dismiss();
					UIs.showToast_bottom(ctx, R.string.network_not_available);
				}
			}
		});
	}
	
	/**
	 * Any exception while checking is treated as the file being absent.
	 */
	public boolean  fileIsExists(String str){
		try{
		    File f=new File(str);
		    if(!f.exists()){
		        return false;
		    }
		    
		}catch (Exception e) {
		    return false;
		}
		return true;
	}

	public void showUI() {
		// dismissLoadingTimer is a daemon timer. The loading dialog is closed 2 s after the UI is
		// built, whether or not the manifest download finished earlier.
		dismissLoadingTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (dialog_loading.isShowing()) {
                    dialog_loading.dismiss();
                }

            }
        }, 2000);
		// The exam icon appears only when is_test is not 0.
		if (mCourse.getIs_test() != 0) {
			iv_exam.setVisibility(View.VISIBLE);
		}
		if (courseware_type != CourseType.SINGLEVIDEO) {
			ll_top.setVisibility(View.GONE);
		} else {
			ll_top.setVisibility(View.VISIBLE);
		}

		tv.setVisibility(View.VISIBLE);
		llView.setVisibility(View.VISIBLE);
		// The listener is never removed; isFirst makes it record the height on the first layout
		// pass only.
		ll_tab.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					boolean isFirst = true;

					@Override
					public void onGlobalLayout() {
						if (isFirst) {
							isFirst = false;
							ohterHeight = ll_top.getHeight()
									+ rl_title.getHeight() + tv.getHeight();
						}
					}
				});

		MyApplication.setmCourse(mCourse);
		tv_other_course_name.setText(mCourse.getCourse_name());
		BigDecimal score = new BigDecimal(mCourse.getComment_score());
		// Half-up rounding to a whole star: a score of 3.5 shows 4 stars and 3.49 shows 3.
		score = score.setScale(0, BigDecimal.ROUND_HALF_UP);
		other_rb.setRating(score.intValue());
		tv_other_num.setText("(" + mCourse.getComment_count() + ")");
		person_other_num.setText(mCourse.getElective_count() + "人在学");
		// Heights are read after a 300 ms delay so layout has run; ll_detail is then set to
		// llView's height.
		llView.postDelayed(new Runnable() {
			@Override
			public void run() {
				mPageVpheight = llView.getHeight();
				mPageVpll_tabheight = ll_tab.getHeight();
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, mPageVpheight);
				ll_detail.setLayoutParams(params);
			}
		}, 300);
		mScrollView.setOnTouchListener(new TouchListenerImpl());
		// The pager is built last, once the course fields and listeners are in place.
		init();
		initTabLineWidth();
	}

	public void showTitle() {
		ll_tab.setVisibility(View.VISIBLE);
	}

	/**
	 * With the tabs gone, ll_detail drops back to llView's height without the tab bar's share.
	 */
	public void hideTitle() {
		ll_tab.setVisibility(View.GONE);
		// 设置Viewpager的高度
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, mPageVpheight);
		ll_detail.setLayoutParams(params);
	}

	@OnClick({ R.id.iv_back, R.id.iv_exam, R.id.tv, R.id.iv_full_back,
			R.id.tv_full_before_speech, R.id.tv_full_speech, R.id.iv_play,
			R.id.iv_zoom, R.id.bg_play, R.id.id_intro_tv,
			R.id.id_directory_tv, R.id.id_evaluate_tv, R.id.id_notes_tv })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();

			break;
		case R.id.iv_exam:
			Intent intent = new Intent(this, LocalWebActivity.class);
			intent.putExtra("name", "课程考试");
			intent.putExtra("course_id", course_id);
			startActivity(intent);

			break;
		case R.id.tv:
			// Membership is re-read from the database. Dropping asks for confirmation and shows
			// the loading dialog; joining calls the server directly.
			boolean userCourseHave = dbHelper
					.isUserCourseHave(Integer.parseInt(course_id));
			if (userCourseHave) {
				AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
				builder.setMessage("是否退选该课程")
						.setCancelable(false)
						.setPositiveButton(
								ctx.getResources().getString(R.string.sure),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {
										dialog_loading.show();
										netWorkCourse(true);
									}
								})
						.setNegativeButton(
								ctx.getResources().getString(R.string.cancel),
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
		// Leaves full screen with the same steps as the back key and the second branch of the zoom
		// button.
		case R.id.iv_full_back:
			rl_title.setVisibility(View.VISIBLE);
			tv.setVisibility(View.VISIBLE);
			int width = MyApplication.getHeight();
			rl_full_title.setVisibility(View.GONE);
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			ll_video.setLayoutParams(new LinearLayout.LayoutParams(width,
					width * 9 / 16));
			iv_zoom.setImageResource(R.drawable.btn_fullsrc_blue);
			fullscreen = false;
			tv_current_time.setVisibility(View.GONE);
			tv_time.setVisibility(View.VISIBLE);
			llView.setVisibility(View.VISIBLE);

			break;
		case R.id.tv_full_before_speech:

			beforeSpeech();
			break;
		case R.id.tv_full_speech:
			nextSpeech();
			break;
		case R.id.iv_play:
			if (mVideoView.isPlaying()) {
				mVideoView.pause();
			} else {
				// seekbar_video of -1 means no pending jump; any other value is a second count
				// applied once, then cleared.
				if (seekbar_video != -1) {
					mVideoView.seekTo(seekbar_video * 1000);
					seekbar_video = -1;
				}
				mVideoView.start();
			}
			setVideoStatus();
			break;
		// Toggles full screen: landscape orientation, a video box sized from the app's height and
		// width, and the tabs and pager hidden; the second branch restores portrait.
		case R.id.iv_zoom:
			if (!fullscreen) {
				rl_title.setVisibility(View.GONE);
				tv.setVisibility(View.GONE);

				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				ll_video.setLayoutParams(new LinearLayout.LayoutParams(
						MyApplication.getHeight(), MyApplication.getWidth()));
				iv_zoom.setImageResource(R.drawable.btn_closesrc_blue);
				rl_full_title.setVisibility(View.VISIBLE);
				mediaControler.setVisibility(View.VISIBLE);
				tv_current_time.setVisibility(View.VISIBLE);
				tv_time.setVisibility(View.GONE);
				llView.setVisibility(View.GONE);
				fullscreen = true;
			}else{
				rl_title.setVisibility(View.VISIBLE);
				tv.setVisibility(View.VISIBLE);
				int width1 = MyApplication.getHeight();
				rl_full_title.setVisibility(View.GONE);
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				ll_video.setLayoutParams(new LinearLayout.LayoutParams(width1,
						width1 * 9 / 16));
				iv_zoom.setImageResource(R.drawable.btn_fullsrc_blue);
				fullscreen = false;
				tv_current_time.setVisibility(View.GONE);
				tv_time.setVisibility(View.VISIBLE);
				llView.setVisibility(View.VISIBLE);

				
			}
			break;
		case R.id.bg_play:
			// 开始播放
			boolean isUserHave = dbHelper.isUserCourseHave(Integer
					.parseInt(course_id));
			// Non-members can't start playback from the cover.
			if (!isUserHave) {
				break;
			}
			// Builds chapters from rows of type 1 with their children, then plays the first child
			// of the first chapter, or the chapter itself when it has none.
			ArrayList<Directory> elist = new ArrayList<Directory>();
			List<Scorm> listsco = dbHelper.getScrom(mCourse.getId());
			for (int i = 0; i < listsco.size(); i++) {
				Scorm mScorm = listsco.get(i);
				Directory directory = new Directory();
				if (mScorm.getType() == 1) {
					directory.setmScorm(mScorm);
					List<Scorm> childScrom = dbHelper.getChildScrom(mScorm
							.getCourse_sco_id());
					directory.setmScorms(childScrom);
					elist.add(directory);
					continue;
				}
			}
			if (elist.size() > 0) {
				List<Scorm> childmScorms = elist.get(0).getmScorms();
				if (childmScorms.size() > 0) {
					PlayVideo(childmScorms.get(0));
					indexScoID = childmScorms.get(0).getCourse_sco_id();
					return;
				}
				PlayVideo(elist.get(0).getmScorm());
				indexScoID = elist.get(0).getmScorm().getCourse_sco_id();
			}

			break;
		// Tab clicks set itemCurrent before changing page; onPageSelected then also runs for the
		// new page.
		case R.id.id_intro_tv:
			itemCurrent = 0;
			mPageVp.setCurrentItem(0);
			oneH();
			break;
		case R.id.id_directory_tv:
			itemCurrent = 1;
			mPageVp.setCurrentItem(1);
			if (this.userCourseHave) {
			}
			twoH();
			break;
		case R.id.id_evaluate_tv:
			itemCurrent = 2;
			mPageVp.setCurrentItem(2);
			threeH();
			break;
		case R.id.id_notes_tv:
			itemCurrent = 3;
			mPageVp.setCurrentItem(3);
			threeH();
			break;
		}
	}
	
	
		private void updateProgress(final Scorm mScorm) {
			// A cancelled Timer can't schedule again, so onStop clears it and a new one is made
			// here.
			if (timer == null) {
				timer = new Timer();
			}
			// Runs on the timer thread, so UI refresh goes through the main-thread handler
			// (message 987). Each tick while playing adds one second to session_time and saves it
			// for the current item. The previous item's task stops, so only one task counts.
			if (videoProgressTask != null) {
				videoProgressTask.cancel();
			}
			videoProgressTask = new TimerTask() {
				public void run() {
					// 视频播放时刷新进度并累计学习时长
					if (mVideoView != null && mVideoView.isPlaying()) {
						handler.sendEmptyMessage(987);
						session_time += 1;
						dbHelper.updateScoSessionTime(session_time, indexScoID);
					}
				}
			};
			// Zero delay: the first tick runs at once, then once per second.
			timer.scheduleAtFixedRate(videoProgressTask, 0, 1000); // 开启定时器
		}
	

	/**
	 * Reloads when nothing has played yet, the item differs, or the video is not playing. On a
	 * switch between items, the previous item's position, time and learn count are saved before
	 * indexScoID changes. The stored position in seconds is then sought.
	 */
	public void PlayVideo(Scorm mScorm) {

		// Buffering indicator; onPrepared hides it.
		ll_video_cache.setVisibility(View.VISIBLE);
		// 是否更新课程状态
		if (TextUtils.isEmpty(indexScoID)
				|| !mScorm.getCourse_sco_id().equals(indexScoID)||!mVideoView.isPlaying()) {
			if (!TextUtils.isEmpty(indexScoID)
					&& !mScorm.getCourse_sco_id().equals(indexScoID)) { // 切换课件时保存上一个课件的学习记录
				dbHelper.updateScormJL(scromcurrent_time,
						DateUtil.getCurrentTime(), indexScoID);
				dbHelper.updateSingleLearnTimes(indexScoID);
			}
			// 更新课程状态

			indexScoID = mScorm.getCourse_sco_id();
			ScoCurrentTime = dbHelper.getScormTime(indexScoID);
			dbHelper.updateLearnTimes(mScorm);
			session_time = mScorm.getSession_time();
			bg_play.setVisibility(View.GONE);
			bg_video.setVisibility(View.GONE);
			// Remote path from course_no and the first segment of sco_url; e.g. "ch1/index.html"
			// gives ".../ch1/1.mp4". A downloaded item uses the local course folder instead.
			String url = "http://www.course-portal.example/course/"
					+ mCourse.getCourse_no() + "/"
					+ mScorm.getSco_url().split("/")[0] + "/1.mp4";
			boolean downloadHave = dbHelper.isDownloadHave(mScorm
					.getCourse_sco_id());
			if (downloadHave) {
				url = MyApplication.getCoursePathDir(mCourse.getCourse_no(),
						mScorm.getSco_url().split("/")[0]) + "/1.mp4";
			}
			tv_full_title.setText(mScorm.getSco_name());
			mVideoView.setVideoURI(Uri.parse(url));
			mVideoView.seekTo(ScoCurrentTime * 1000);
			mVideoView.start();
			// 设置自动隐藏
			handler.sendEmptyMessage(500);
			iv_play.setImageResource(R.drawable.btn_pause_blue);

			// 一秒更新一次
			updateProgress(mScorm);
		}
	}

	private void initVideoView() {
		sbar.setOnSeekBarChangeListener(this);
		// Returning false lets the touch continue to other handlers after the controls are shown.
		mVideoView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				showMediaControler();
				return false;
			}
		});
		mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			// 当视频可以播放的时候。
			@Override
			public void onPrepared(MediaPlayer mp) {
				ll_video_cache.setVisibility(View.GONE);
				iv_play.setImageResource(R.drawable.btn_pause_blue);
			}
		});
		mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				// Position reset before advancing, so the finished item is not saved at its end
				// time.
				scromcurrent_time = 0;
				nextSpeech();
			}
		});

	}

	/**
	 * Shows the controls and restarts the five-second hide countdown by dropping any pending 789.
	 */
	private void showMediaControler() {

		mediaControler.setVisibility(View.VISIBLE);
		if (fullscreen) {
			rl_full_title.setVisibility(View.VISIBLE);
		}
		// 如果5秒钟内进行操作，则不隐藏
		if (handler.hasMessages(789)) {
			handler.removeMessages(789);
		}
		handler.sendEmptyMessageDelayed(789, 5000);
	}

	public void setVideoStatus() {
		if (mVideoView.isPlaying()) {
			// 开始播放
			iv_play.setImageResource(R.drawable.btn_pause_blue);
		} else { // 如果之前是播放状态则切换为暂停状态
			iv_play.setImageResource(R.drawable.btn_play_blue);
		}
	}

	/**
	 * Resets the directory adapter's static selection to group 0 with no child, so the next screen
	 * starts unselected. Records are synced in the background only while online.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		ELVCourseAdapter.groupIndex = 0;
		ELVCourseAdapter.childIndex = -1;
		mVideoView.pause();
		if (netWorkUtil.isNetworkAvailable()) {
			new syncLearningRecordTask().execute();
		}
	}
	
	/**
	 * Stops the progress ticks. For single-video courses the position is saved once a duration has
	 * been read.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		if(videoProgressTask != null){
			videoProgressTask.cancel();
		}
		if (mCourse != null && mCourse.getCourseware_type() == CourseType.SINGLEVIDEO
				&& duration != 0) {
			dbHelper.updateScormJL(scromcurrent_time,
					DateUtil.getCurrentTime(), indexScoID);
			dbHelper.updateSingleLearnTimes(indexScoID);
		}
	}

	// 仅在用户拖动进度条时跳转
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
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
	 * Callback type with a show flag, a duration and a current position; OnMainListener(...) below
	 * stores one in mainListener.
	 */
	public interface OnMainListener {
		void onMainAction(boolean show, int duration_time, int scom_current_time);
	}

	public void OnMainListener(OnMainListener buttonClickedListener) {
		mainListener = buttonClickedListener;
	}

	/**
	 * course_id is the intent id as text; course_no comes from the course record and names the
	 * manifest and video paths.
	 */
	public String course_id;
	public String course_no;

	/**
	 * isUserHave true calls the drop endpoint and false the join endpoint. The JSON reply carries
	 * status, message and elective_count; on status 1 the local data, button label, learner count
	 * and directory page are updated.
	 */
	public void netWorkCourse(boolean isUserHave) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("user_id", user_id);
		params.addBodyParameter("course_id", course_id);
		String url;
		if (!isUserHave) {
			url = "http://www.course-portal.example/device/course!elective";
		} else {
			url = "http://www.course-portal.example/device/course!unelective";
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
						// A body that is not JSON ends with the network toast.
						if (jsonObj == null) {
							UIs.showToast(ctx, "请检查网络连接！", Toast.LENGTH_SHORT);
							return;
						}
						int status = jsonObj.optInt("status");
						String message = jsonObj.optString("message");
						int elective_count = jsonObj.optInt("elective_count");
						if (status == 1) {
							if (isUserHave) {
								// 退选逻辑
								List<Scorm> scormList = dbHelper
										.getScormList(mCourse.getId());
								// Each item's running download is cancelled before the course's
								// local data is deleted.
								for (int i = 0; i < scormList.size(); i++) {
									org.xutils.common.Callback.Cancelable httpHandler = DownloadCourseManager.downloadHandlers
											.get(scormList.get(i)
													.getCourse_sco_id());
									if (httpHandler != null) {
										httpHandler.cancel();
									}
								}
								downloadManager.onNewDownLoad();
								// 在这里执行删除。
								dbHelper.deleteCourse(mCourse.getId(),
										mCourse.getCourse_no());
								dbHelper.unelectiveCourse(
										Integer.parseInt(course_id),
										mCourse.getCourse_no());
								if (courseware_type == CourseType.SINGLEVIDEO) {
									if(ll_top.getVisibility() == View.VISIBLE){
										bg_play.setVisibility(View.VISIBLE);
										bg_video.setVisibility(View.VISIBLE);
									}else{
										bg_play.setVisibility(View.GONE);
										bg_video.setVisibility(View.GONE);
									}
									mVideoView.pause();
								}
								tv.setText("参加该课程");
								userCourseHave = false;
							} else {
								// Any old user-course row is replaced by one stamped with the
								// current time.
								dbHelper.deleteUserCourseById(
										Integer.parseInt(course_id));
								User_Course user_Course = new User_Course();
								user_Course.setCourse_id(Integer
										.parseInt(course_id));
								user_Course.setElective_time(DateUtil
										.getCurrentTime());
								try {
									dbHelper.getDbUtils().save(user_Course);
								} catch (DbException e) {
									e.printStackTrace();
								}
								tv.setText("退选该课程");
							}
							dbHelper.updateCourseElectiveCount(
									Integer.parseInt(course_id),
									elective_count);
							person_other_num.setText(elective_count + "人在学");
							// After either action the pager moves to the directory and the
							// directory fragment refreshes for the new state.
							mPageVp.setCurrentItem(1);
							userCourseHave = true;
							mFragmentAdapter
									.updateDirectory(mDirectoryFg, isUserHave, -1,
											-1);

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
	


// 暂停时触发
public void onVideoPause() {
	// Acts only for single-video courses whose current item is downloaded; the cover images follow
	// the video area's visibility.
	boolean downloadHave = dbHelper.isDownloadHave(indexScoID);
	if (courseware_type == CourseType.SINGLEVIDEO && downloadHave) {
		if(ll_top.getVisibility() == View.VISIBLE){
			bg_play.setVisibility(View.VISIBLE);
			bg_video.setVisibility(View.VISIBLE);
		}else{
			bg_play.setVisibility(View.GONE);
			bg_video.setVisibility(View.GONE);
		}
		
		mVideoView.pause();
	}

}

/**
 * Moves to the next item in chapter order. If the current item is a chapter, the next chapter's
 * first child plays, or the next chapter itself when it has no children. If it is a child, the
 * next child plays, or else the first child of the next chapter. The
 * last item overall only resets the play icon, and before any item has played it does nothing. The
 * directory highlight is updated with the chapter index and the child index, using -1 when a chapter
 * row itself plays.
 */
public void nextSpeech(){
		


		// Chapters are rebuilt from the database on every call: type-1 rows become chapters with
		// their children, and other rows are reached only through a chapter.
		ArrayList<Directory> elist = new ArrayList<Directory>();
		List<Scorm> listsco = dbHelper.getScrom(mCourse.getId());
		for (int i = 0; i < listsco.size(); i++) {
			Scorm mScorm = listsco.get(i);
			Directory directory = new Directory();
			if (mScorm.getType() == 1) {

				directory.setmScorm(mScorm);
				List<Scorm> childScrom = dbHelper.getChildScrom(mScorm
						.getCourse_sco_id());
				directory.setmScorms(childScrom);
				elist.add(directory);
				continue;
			}
		}
		if (elist.size() > 0) {
			for (int i = 0; i < elist.size(); i++) {
				if (elist.get(i).getmScorm().getCourse_sco_id()
						.equals(indexScoID)) {
					if (i == elist.size() - 1) {
						iv_play.setImageResource(R.drawable.btn_play_blue);

						// 播放完
						return;
					}
					playChapterItem(elist.get(i + 1), i + 1, false);
					return;
				}
				List<Scorm> childmScorms = elist.get(i).getmScorms();
				for (int j = 0; j < childmScorms.size(); j++) {
					if (childmScorms.get(j).getCourse_sco_id()
							.equals(indexScoID)) {
						if (j != childmScorms.size() - 1) {
							PlayVideo(childmScorms.get(j + 1));
							indexScoID = childmScorms.get(j + 1).getCourse_sco_id();
							// +1+j is the new child's index. Example: chapters A (a1, a2) and B
							// (no children); from a1 this plays a2 with group 0 and child 1, and
							// from a2 it calls playChapterItem(B, 1, false), which plays B itself
							// with child -1.
							mFragmentAdapter.updateDirectory(mDirectoryFg,true,i,+1+j);
							return;
						} else if (j == childmScorms.size() - 1
								&& i == elist.size() - 1) {
							iv_play.setImageResource(R.drawable.btn_play_blue);
							return;
						} else if (j == childmScorms.size() - 1
								&& i != elist.size() - 1) {
							playChapterItem(elist.get(i + 1), i + 1, false);

							return;
						}
					}
				}
			}
		}


	
}

/**
 * Mirror of nextSpeech for going back. From a chapter or the first child of a chapter it steps to
 * the last child of the previous chapter, or to that chapter itself when it has no children. At
 * the very first item it only resets the play icon.
 */
public void beforeSpeech(){
	// 播放上一个课件

	ArrayList<Directory> elist = new ArrayList<Directory>();
	// Same chapter list as nextSpeech. Example: chapters A (a1, a2) and B (b1); from b1 the
	// previous chapter A's last child a2 plays, with group 0 and child 1.
	List<Scorm> listsco = dbHelper.getScrom(mCourse.getId());
	for (int i = 0; i < listsco.size(); i++) {
		Scorm mScorm = listsco.get(i);
		Directory directory = new Directory();
		if (mScorm.getType() == 1) {

			directory.setmScorm(mScorm);
			List<Scorm> childScrom = dbHelper.getChildScrom(mScorm
					.getCourse_sco_id());
			directory.setmScorms(childScrom);
			elist.add(directory);
			continue;
		}
	}
	if (elist.size() > 0) {
		for (int i = 0; i < elist.size(); i++) {
			if (elist.get(i).getmScorm().getCourse_sco_id()
					.equals(indexScoID)) {
				if (i == 0) {
					return;
				}
				playChapterItem(elist.get(i - 1), i - 1, true);
				return;
			}
			List<Scorm> childmScorms = elist.get(i).getmScorms();
			for (int j = 0; j < childmScorms.size(); j++) {
				if (childmScorms.get(j).getCourse_sco_id()
						.equals(indexScoID)) {
					if (j != 0) {
						PlayVideo(childmScorms.get(j - 1));
						indexScoID = childmScorms.get(j - 1).getCourse_sco_id();
						mFragmentAdapter.updateDirectory(mDirectoryFg,true,i,j-1);
						break;
					} else if (j == 0
							&& i == 0) {
						iv_play.setImageResource(R.drawable.btn_play_blue);
						break;
					} else if (j == 0
							&& i != 0) {
						playChapterItem(elist.get(i - 1), i - 1, true);
					}
				}
			}
		}
	}


}

/**
 * Plays a chapter's first item, or its last one when last is set, or the chapter itself when it has
 * no items, and highlights it in the directory.
 */
private void playChapterItem(Directory chapter, int group, boolean last) {
	List<Scorm> items = chapter.getmScorms();
	// Example: three items give child 2 when last is set and 0 otherwise; no items give -1, and
	// the chapter row itself plays.
	int child = items.isEmpty() ? -1 : last ? items.size() - 1 : 0;
	Scorm item = child == -1 ? chapter.getmScorm() : items.get(child);
	PlayVideo(item);
	indexScoID = item.getCourse_sco_id();
	mFragmentAdapter.updateDirectory(mDirectoryFg,true,group,child);
}

	/**
	 * Selected tab index, set by the tab clicks and onPageSelected; setHeight uses it to choose
	 * which height to reapply.
	 */
	private int itemCurrent;

	/**
	 * Fragments report content heights; types 1 and 5 both go to oneH. For single-video courses,
	 * the current tab's height is reapplied, and on the intro tab any type other than 1 also
	 * scrolls to the bottom after layout.
	 */
	public void setHeight(int type, int height) {
		if (type == 1 || type == 5) {
			oneH = height;
		} else if (type == 2) {
			twoH = height;
		} else if (type == 3) {
			threeH = height;
		} else if (type == 4) {
			fourH = height;
		}
		if (itemCurrent == 2 && courseware_type == CourseType.SINGLEVIDEO) {
			threeH();
		} else if (itemCurrent == 1 && courseware_type == CourseType.SINGLEVIDEO) {
			twoH();
		} else if (itemCurrent == 0 && courseware_type == CourseType.SINGLEVIDEO) {
			if (type == 1) {
				oneH();
			} else {
				oneH();
				handler.post(new Runnable() {
					@Override
					public void run() {
						mScrollView.fullScroll(ScrollView.FOCUS_DOWN);
					}
				});
			}
		} else if (itemCurrent == 3 && courseware_type == CourseType.SINGLEVIDEO) {
			fourH();
		}

	}

	/**
	 * ll_detail becomes the larger of llView's height and the intro content, plus the tab bar.
	 * Example: 800, 1200 and tab 100 give 1300; with content 600 it gives 900.
	 */
	public void oneH() {
		if (courseware_type == CourseType.SINGLEVIDEO) {
			if (mPageVpheight < oneH) {
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, oneH + mPageVpll_tabheight);
				ll_detail.setLayoutParams(params);
			} else {
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, mPageVpheight
								+ mPageVpll_tabheight);
				ll_detail.setLayoutParams(params);
			}
		}
	}
	/**
	 * The notes page always uses llView's height plus the tab bar.
	 */
	public void fourH() {
		if (courseware_type == CourseType.SINGLEVIDEO) {
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, mPageVpheight
							+ mPageVpll_tabheight);
			ll_detail.setLayoutParams(params);
		}
	}

	/**
	 * Same rule as oneH, using the directory content height.
	 */
	public void twoH() {
		if (courseware_type == CourseType.SINGLEVIDEO) {
			if (mPageVpheight < twoH) {
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, twoH + mPageVpll_tabheight);
				ll_detail.setLayoutParams(params);
			} else {
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, mPageVpheight
								+ mPageVpll_tabheight);
				ll_detail.setLayoutParams(params);
			}
		}
	}

	/**
	 * The evaluate page drops the tab bar's share while the tabs are hidden, as set by hideTitle
	 * when scrolled to the bottom.
	 */
	public void threeH() {
		if (courseware_type == CourseType.SINGLEVIDEO) {
				if(ll_tab.getVisibility() == View.GONE){
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT, mPageVpheight);
					ll_detail.setLayoutParams(params);
				}else{
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT, mPageVpheight
									+ mPageVpll_tabheight);
					ll_detail.setLayoutParams(params);
				}
		}
	}

	private GestureDetector gestureDetector;
	/**
	 * True from onDown until the first scroll event of the same touch, so the gesture mode is
	 * chosen once per touch.
	 */
	private boolean firstScroll = false;
	/**
	 * 1 while the current touch adjusts volume; reset on finger up.
	 */
	private int GESTURE_FLAG = 0;// 1,调节音量
	private int seekbar_video = -1;// 播放时跳转到的时间，-1表示不跳转
	private boolean fullscreen = false;
	/**
	 * Stored position in seconds for the current item, loaded in PlayVideo.
	 */
	private int ScoCurrentTime;

	/**
	 * ACTION_UP clears the volume mode before the event reaches the detector.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			GESTURE_FLAG = 0;// 手指离开屏幕后，重置调节音量的标记
		}
		return gestureDetector.onTouchEvent(event);
	}

	@Override
	public boolean onDown(MotionEvent e) {
		firstScroll = true;// 设定是触摸屏幕后第一次scroll的标志
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	/**
	 * GestureDetector reports distanceY as previous minus current Y, so an upward move is
	 * positive. Only moves more vertical than horizontal count, and each event past the step
	 * threshold changes one volume level within 0..maxVolume. setStreamVolume then applies
	 * currentVolume directly.
	 */
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		if (firstScroll)// 以触摸屏幕后第一次滑动为标准，避免在屏幕上操作切换混乱
		{

			GESTURE_FLAG = 1;// 滑动音量调节

		}
		if (GESTURE_FLAG == 1) {
			currentVolume = audiomanager
					.getStreamVolume(AudioManager.STREAM_MUSIC);
			// 向上滑动，distanceY为正；向下滑动，distanceY为负
			if (Math.abs(distanceY) > Math.abs(distanceX)) {
				if (distanceY >= DensityUtil.dip2px(this, STEP_VOLUME)) {// 音量调大
					if (currentVolume < maxVolume) {// 为避免调节过快，distanceY应大于一个设定值
						currentVolume++;

						audiomanager.adjustStreamVolume(
								AudioManager.STREAM_MUSIC,
								AudioManager.ADJUST_RAISE,
								AudioManager.FLAG_SHOW_UI);

					}

				} else if (distanceY <= -DensityUtil.dip2px(this, STEP_VOLUME)) {// 音量调小
					if (currentVolume > 0) {
						currentVolume--;
						if (currentVolume == 0) {// 静音
						}
						audiomanager.adjustStreamVolume(
								AudioManager.STREAM_MUSIC,
								AudioManager.ADJUST_LOWER,
								AudioManager.FLAG_SHOW_UI);
					}
				}
				// 设置音量
				audiomanager.setStreamVolume(AudioManager.STREAM_MUSIC,
						currentVolume, 0);
			}
		}
		firstScroll = false;// 第一次scroll执行完成，修改标志
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back in full screen returns to portrait instead of closing; other keys go to the default
		// handling.
		boolean handled = true;
		// 在这里进行退出全屏操作
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (fullscreen) {
				rl_title.setVisibility(View.VISIBLE);
				tv.setVisibility(View.VISIBLE);
				int width = MyApplication.getHeight();
				rl_full_title.setVisibility(View.GONE);
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				ll_video.setLayoutParams(new LinearLayout.LayoutParams(width,
						width * 9 / 16));
				iv_zoom.setImageResource(R.drawable.btn_fullsrc_blue);
				fullscreen = false;
				tv_current_time.setVisibility(View.GONE);
				tv_time.setVisibility(View.VISIBLE);
				llView.setVisibility(View.VISIBLE);

			} else {
				finish();
			}
		} else {
			handled = super.onKeyDown(keyCode, event);
		}

		return handled;
	}

	// 滑到底部监听
	private class TouchListenerImpl implements View.OnTouchListener {

		@Override
		public boolean onTouch(View view, MotionEvent motionEvent) {
			switch (motionEvent.getAction()) {
			case MotionEvent.ACTION_DOWN:
				break;// 按下
			case MotionEvent.ACTION_UP:
				break;
			case MotionEvent.ACTION_MOVE:
				int scrollY = view.getScrollY(); // 滚动控件的Y轴滚动距离
				int height = view.getHeight(); // 实际滚动 ScrollView的高度
				int scrollViewMeasuredHeight = mScrollView.getChildAt(0)
						.getMeasuredHeight(); // getChildAt(0)该控件的孩子控件，在本例中就是包含所有控件的LinearLayout控件

				// Bottom reached when scroll offset plus visible height equals the content height;
				// e.g. content 2000, view 1200 and scrollY 800.
				if ((scrollY + height) == scrollViewMeasuredHeight) {
					if (courseware_type == CourseType.SINGLEVIDEO && itemCurrent == 2
							) {
						hideTitle();
						break;
					}
				} 

				break;
			}
			return false;
		}

	}

	/**
	 * Runs the study-record sync off the main thread; the result string is always null and the pre
	 * and post steps only call super.
	 */
	private class syncLearningRecordTask extends AsyncTask<String, Integer, String> {

		String studyRecord = null;


		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			netWorkUtil.syncStudyRecord(dbHelper, uuid, user_id);
			return studyRecord;
		}

		@Override
		protected void onPostExecute(final String result) {
			super.onPostExecute(result);
		}
	}
}
