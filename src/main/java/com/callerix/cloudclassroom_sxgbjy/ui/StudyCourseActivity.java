/*
 * Plays a course's audio track through a VideoView beside a paged PDF, and keeps the PDF page and
 * the outline selection in step with the playback position. onCreate parses the outline, the page
 * times and the navigation entries, counts the visit, and builds the thumbnail, menu and outline
 * popups and the PDF pager. It then starts playback and a one-second executor that posts message
 * 11 to the handler, which picks the outline entry and the page. Page swipes, thumbnail taps,
 * outline clicks and seek-bar drags seek the audio, and isFromUser holds back automatic paging
 * until it is cleared about two seconds later. onResume starts timers that refresh the seek bar
 * and add study seconds to the database; onPause saves the position and writes the last play time.
 */
package com.callerix.cloudclassroom_sxgbjy.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.ExpandableListView.OnGroupClickListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.callerix.cloudclassroom_sxgbjy.MyApplication;
import com.callerix.cloudclassroom_sxgbjy.R;
import com.callerix.cloudclassroom_sxgbjy.adapter.ELVMenuAdapter;
import com.callerix.cloudclassroom_sxgbjy.adapter.ListViewPdfAdapter;
import com.callerix.cloudclassroom_sxgbjy.adapter.MenuAdapter;
import com.callerix.cloudclassroom_sxgbjy.adapter.OtherPdfAdapter;
import com.callerix.cloudclassroom_sxgbjy.adapter.ViewPagerPdfAdapter;
import com.callerix.cloudclassroom_sxgbjy.bean.Course;
import com.callerix.cloudclassroom_sxgbjy.bean.CourseMenu;
import com.callerix.cloudclassroom_sxgbjy.bean.CourseMenuChild;
import com.callerix.cloudclassroom_sxgbjy.bean.CourseNav;
import com.callerix.cloudclassroom_sxgbjy.bean.CourseNavchild;
import com.callerix.cloudclassroom_sxgbjy.bean.Scorm;
import com.callerix.cloudclassroom_sxgbjy.tools.DensityUtil;
import com.callerix.cloudclassroom_sxgbjy.tools.DialogUtils;
import com.callerix.cloudclassroom_sxgbjy.tools.FileUtil;
import com.callerix.cloudclassroom_sxgbjy.tools.UIs;
import com.callerix.cloudclassroom_sxgbjy.view.MyGesture;
import com.callerix.pdf.MuPDFCore;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * The activity is its own seek-bar listener and gesture listener; onTouch feeds the gesture
 * detector, and onDown/onScroll turn vertical drags into music-volume steps.
 */
public class StudyCourseActivity extends BaseActivity implements OnSeekBarChangeListener,
		OnGestureListener, OnTouchListener {
	@ViewInject(R.id.mediacontroller_progress)
	SeekBar controller_bar;
	@ViewInject(R.id.mvideo)
	VideoView mVideoView;
	@ViewInject(R.id.pause)
	ImageView iv_pause_start;
	@ViewInject(R.id.ffwd)
	ImageView iv_ffwd;
	@ViewInject(R.id.rew)
	ImageView iv_rew;
	@ViewInject(R.id.vp_pdf)
	ViewPager mViewPager;
	@ViewInject(R.id.fl_main)
	FrameLayout fl_main;
	@ViewInject(R.id.time_current)
	TextView tv_time_current;
	@ViewInject(R.id.tv_pdf)
	TextView tv_pdf;
	@ViewInject(R.id.time)
	TextView tv_time;
	@ViewInject(R.id.tv_courseName)
	TextView tv_courseName;
	@ViewInject(R.id.iv_menu)
	ImageView iv_menu;
	@ViewInject(R.id.iv_list)
	ImageView iv_list;
	@ViewInject(R.id.iv_thumb)
	ImageView iv_thumb;
	@ViewInject(R.id.root_view)
	RelativeLayout ll_main;
	@ViewInject(R.id.rl_other_pdf)
	RelativeLayout rl_other_pdf;
	@ViewInject(R.id.lv_other_pdf)
	ListView lv_other_pdf;
	@ViewInject(R.id.ll_left_layout)
	LinearLayout ll_left_layout;
	@ViewInject(R.id.ll_right_layout)
	LinearLayout ll_right_layout;
	@ViewInject(R.id.rl_title)
	RelativeLayout rl_title;
	@ViewInject(R.id.iv_back)
	ImageView iv_back;
	@ViewInject(R.id.controller)
	LinearLayout mController;
	/**
	 * Outline groups from data.xml, each with a "h:m:s" start passed to getTime and an optional
	 * list of child entries with their own starts.
	 */
	private List<CourseMenu> parserOutline;
	/**
	 * One "h:m:s" start time per PDF page, so index i is the time at which page i begins.
	 */
	private List<String> parserTime;
	/**
	 * Navigation entries from course.xml; the entry whose action is "play" is the PDF synced with
	 * the audio, and entries whose src is "exit" are dropped in parseData.
	 */
	private List<CourseNav> parsertitle;
	private String videoPath;
	private PopupWindow mMenuPopup;
	private PopupWindow mListPopup;
	private PopupWindow mThumbPopup;
	/**
	 * Full path of the synced PDF, built in parseData and opened by both the thumbnail popup and
	 * the pager.
	 */
	private String vp_Pdf_File;
	/**
	 * Menu position last chosen; playback is allowed in onResume and onPrepared only while it
	 * equals vp_pdf_index.
	 */
	public int menuIndex;
	public int total_PageNum;
	/**
	 * One-based page number for the "n/total" label; the thumbnail list scrolls to current_PageNum
	 * - 1.
	 */
	public int current_PageNum = 1;
	/**
	 * Start, in seconds, of the last outline or page seek; message 11 only picks pages starting at
	 * or after it, and a seek-bar drag resets it to 0.
	 */
	public int current_video_time = 0;
	/**
	 * Playback position in milliseconds saved in onPause; when non-zero, onResume and onPrepared
	 * seek back to it instead of to lesson_location.
	 */
	private int videoPosition = 0;
	private MenuAdapter menuAdapter;
	private ELVMenuAdapter elvAdapter;
	private ListView otherList;
	private ListViewPdfAdapter listViewAdapter;
	private ListView thumbList;
	private ListViewPdfAdapter thumbAdapter;
	private ScheduledExecutorService executor;
	private ExpandableListView elvList;
	private MuPDFCore core;
	/**
	 * Index in parsertitle of the synced PDF entry, fixed by parseData.
	 */
	public int vp_pdf_index;
	/**
	 * Last scroll state reported by the pager; automatic paging and outline selection wait for
	 * SCROLL_STATE_IDLE.
	 */
	public int mPagerState;
	/**
	 * True after a user-driven page change, so the page follows the user rather than the audio
	 * until message 7 clears it.
	 */
	private boolean isFromUser;
	private GestureDetector gestureDetector;
	public DialogUtils dialogUtils;
	private Course mCourse;
	private Scorm mScorm;
	private String courseFile;
	private Timer updateDurationTimer;
	private TimerTask updateDurationTask;
	private TimerTask videoProgressTask;
	/**
	 * Study seconds, seeded from the stored session time and raised by one for each second of
	 * playback.
	 */
	private int study_duration;
	private AudioManager mAudioManager;
	/** 上一个页面分组位置 */
	public static int mGroupPosition = 0;
	/** 上一个页面组下子位置 */
	public static int mChildPosition = -1;
	public static final int FROMLEFT = 0;
	public static final int FROMRIGHT = 1;
	/**
	 * Set by onDown so the first onScroll of a gesture can claim it for volume control.
	 */
	private boolean firstScroll = false;
	/**
	 * 1 while the current gesture controls volume; onTouch clears it on ACTION_UP.
	 */
	private int GESTURE_FLAG = 0;
	/** 自动隐藏标题栏和控制器的计时器 */
	Timer singleController;
	/** 其他PDF文件列表中当前选中的位置 */
	public int index = 0;

	/**
	 * 音频
	 */
	private int maxVolume, currentVolume;
	private AudioManager audiomanager;

	/**
	 * Created on the main thread, so these cases may touch views: 0 refreshes the seek bar and
	 * clock, 4 arms the auto-hide, 5 hides the chrome, 7 clears isFromUser and 11 syncs outline
	 * and page.
	 */
	private Handler handler = new Handler() {
		// Replaced on every message 11; when isFromUser is set it carries the delayed message 7.
		private Timer studytimer;

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0: {
				// 刷新进度条和播放时间
				int duration = mVideoView.getDuration() / 1000;
				int current_time = mVideoView.getCurrentPosition() / 1000;
				// The max and total-time label change only when the duration changes, so they are
				// set once per track. For 3725 s the label reads 01:02:05.
				if (controller_bar.getMax() != duration) {
					controller_bar.setMax(duration);
					int min = duration / 60 % 60;
					int h = duration / 60 / 60;
					int s = duration % 60;
					tv_time.setText(String.format("%02d:%02d:%02d", h, min, s));
				}
				controller_bar.setProgress(current_time);
				int minute = current_time / 60 % 60;
				int hour = current_time / 60 / 60;
				int second = current_time % 60;
				tv_time_current.setText(String.format("%02d:%02d:%02d", hour,
						minute, second));
				break;
			}
			case 4:
				// 5秒后自动隐藏顶部标题及底部控制器
				singleController = new Timer();
				singleController.schedule(new TimerTask() {
					@Override
					public void run() {
						// Runs on the timer thread, so the hiding is handed back to the main
						// thread as message 5.
						if (rl_title.getVisibility() == View.VISIBLE) {
							handler.sendEmptyMessage(5);
						}
					}
				}, 5000);
				break;
			case 5:
				rl_title.setVisibility(View.GONE);
				ll_left_layout.setVisibility(View.GONE);
				ll_right_layout.setVisibility(View.GONE);
				if (mController != null) {
					mController.setVisibility(View.GONE);
				}
				break;
			case 7:
				isFromUser = false;
				break;
			case 11:
				// 根据播放位置同步目录选中项和PDF页面
				studytimer = new Timer(true);
				// Nothing is synced while paused or stopped.
				if (mVideoView.isPlaying()) {
					int curPos = mVideoView.getCurrentPosition() / 1000;
					// Outline selection waits until the pager is idle, so a swipe in progress is
					// not fought.
					if (mPagerState == ViewPager.SCROLL_STATE_IDLE) {
						setElvSelected(curPos);
					}
					if (!isFromUser) {
						studytimer.cancel();
						// Page i is chosen when curPos lies in (time[i], time[i+1]] and time[i] is
						// not before the last outline or page seek point (a seek-bar drag clears
						// it). For times 00:00:00, 00:01:00, 00:02:30 and curPos 90, this gives
						// page 1. Past the last page's time the last page is chosen.
						for (int i = 0; i < parserTime.size(); i++) {
							int prePos = getTime(parserTime.get(i));
							// The last page has no following start, so its range is open-ended.
							int nextPos = i + 1 < parserTime.size() ? getTime(parserTime.get(i + 1)) : Integer.MAX_VALUE;
							if (curPos > prePos && curPos <= nextPos
									&& prePos >= current_video_time) {
								setPdfPage(i);
								break;
							}
						}
					}
					// Still true after a user page change: message 7 is scheduled two seconds out
					// to allow auto-paging again.
					if (isFromUser) {
						TimerTask task = new TimerTask() {
							@Override
							public void run() {
								handler.sendEmptyMessage(7);
							}
						};
						studytimer.schedule(task, 2000);
					}
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_study_course);
		ViewUtils.inject(this);
		// The intent must carry a Course under "course" and a Scorm under "scrom".
		mCourse = (Course) getIntent().getSerializableExtra("course");
		mScorm = (Scorm) getIntent().getSerializableExtra("scrom");
		// The first path segment of the SCO url names the course subfolder; "abc/index.html" gives
		// "abc".
		courseFile = mScorm.getSco_url().split("/")[0];
		tv_courseName.setText(mScorm.getSco_name());
		dialogUtils = new DialogUtils(context, mFragmentManager);
		// Must run before the popups and pager are built, because they read parsertitle,
		// parserOutline and vp_Pdf_File.
		parseData();
		// Creates updateDurationTimer, which updateProgress needs when onResume runs.
		initStudyRecord();
		// If a popup or the PDF layout fails to initialize (the PDF is missing or unreadable),
		// there is no pager or outline for the per-second sync to follow, so the screen says so
		// and closes before the audio and the sync start.
		try {
			initThumbPopup();
			initMenuPopWindow();
			initListPopWindow();
			initPPTLayout();
		} catch (Exception e) {
			e.printStackTrace();
			UIs.showToast(ctx, "解析文件错误2!", Toast.LENGTH_SHORT);
			finish();
			return;
		}
		gestureDetector = new GestureDetector(this, this); // 手势检测
		// Long-clickable views consume ACTION_DOWN, so the move events still arrive even though
		// onDown returns false.
		mViewPager.setLongClickable(true);
		ll_main.setLongClickable(true);
		gestureDetector.setIsLongpressEnabled(true);
		// Replaces the tap listener that initPPTLayout put on the pager, so pager touches now go
		// to this activity's onTouch and the gesture detector.
		mViewPager.setOnTouchListener(this);
		ll_main.setOnTouchListener(this);
		// 计算得到最大的音量值
		audiomanager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		// The maximum and starting volume bound the steps taken in onScroll.
		maxVolume = audiomanager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		currentVolume = audiomanager.getStreamVolume(AudioManager.STREAM_MUSIC);
		initMediaPlayer();
		initVlume();
		// Starts the first five-second auto-hide of the title bar and controller.
		handler.sendEmptyMessage(4);
	}
	 
	/**
	 * Only fetches the audio service into am.
	 */
	private void initVlume() {
		am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

	}

	/**
	 * PDF页面切换
	 * 
	 * @param item
	 */
	private void setPdfPage(int item) {
		int currentItem = mViewPager.getCurrentItem();
		if (item == currentItem)
			return;
		if (mPagerState == ViewPager.SCROLL_STATE_IDLE && !isFromUser) {
			mViewPager.setCurrentItem(item, true);
		}
	}

	/**
	 * 为ExpandableListView设置选择项
	 */
	private void setElvSelected(int curPos) {
		for (int i = 0; i < parserOutline.size() - 1; i++) {
			int prePos = getTime(parserOutline.get(i).getPos());
			int nextPos = getTime(parserOutline.get(i + 1).getPos());
			if (curPos >= prePos && curPos < nextPos) {
				if (mGroupPosition != i)
					mGroupPosition = i;
				List<CourseMenuChild> childList = parserOutline.get(
						mGroupPosition).getMenu();
				if (childList == null || childList.size() <= 0) {
					mChildPosition = -1;
					break;
				}
				for (int j = 0; j < childList.size() - 1; j++) {
					int pre_time_child = getTime(childList.get(j).getPos());
					int next_time_child = getTime(childList.get(j + 1).getPos());
					if (curPos >= pre_time_child && curPos < next_time_child) {
						mChildPosition = j;
						break;
					}
					// 最后一个item
					if (j == childList.size() - 2) {
						if (curPos >= next_time_child) {
							mChildPosition = childList.size() - 1;
						}
					}
				}
				break;
			}

			if (i == parserOutline.size() - 2) {
				if (curPos >= nextPos) {
					if (mGroupPosition != i + 1)
						mGroupPosition = i + 1;
					break;
				}
			}
		}
		// 展开组
		elvList.expandGroup(mGroupPosition, true);
		elvAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Resumes the saved position only when the synced PDF is shown and a position was saved;
		// on first start onPrepared does the seek and start.
		if (vp_pdf_index == menuIndex) {
			if (videoPosition != 0) {
				mVideoView.seekTo(videoPosition);
				mVideoView.start();
			} else {
				mVideoView.pause();
			}
		} else {
			mVideoView.pause();
		}

		// A cancelled TimerTask cannot be scheduled again, so every resume builds new tasks, and
		// onPause cancels them.
		updateProgress();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Saved before pausing so the next resume or prepare can seek back to it.
		videoPosition = mVideoView.getCurrentPosition();
		updateDurationTask.cancel();
		videoProgressTask.cancel();
		updateStudyProgress();
		mVideoView.pause();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	/**
	 * Builds two one-second tasks: one posts message 0 to refresh the seek bar, the other adds a
	 * study second and writes the total to the database. Both skip ticks while paused.
	 */
	private void updateProgress() {
		/** 更新视频进度 */
		videoProgressTask = new TimerTask() {

			@Override
			public void run() {
				if (mVideoView == null)
					return;
				if (!mVideoView.isPlaying())
					return;
				handler.sendEmptyMessage(0);// 发送消息

			}
		};
		/** 累计学习时长并写入数据库 **/
		updateDurationTask = new TimerTask() {

			@Override
			public void run() {
				if (mVideoView == null)
					return;
				if (!mVideoView.isPlaying())
					return;
				study_duration += 1;
				dbHelper.updateCurrentStudyDuration(
						mScorm.getCourse_sco_id(), study_duration);

			}
		};
		// 1秒后开始计时，每秒一次
		updateDurationTimer.schedule(updateDurationTask, 1000, 1000);
		Timer timer = new Timer();
		// A new Timer is created on each resume for the display task; the duration task runs on
		// the shared updateDurationTimer.
		timer.scheduleAtFixedRate(videoProgressTask, 0, 1000);
	}

	private void initMediaPlayer() {
		// Status 5 plays the mp3 from the course's local folder as <course dir>/1.mp3; any other
		// status streams the same file name from the course host.
		if (dbHelper.DownloadStatus(mScorm.getCourse_sco_id()) == 5) {// 本地文件播放
			videoPath = MyApplication.getCoursePathDir(mCourse.getCourse_no(),
					courseFile) + "/" + 1 + ".mp3";
		} else {
			videoPath = "http://www.coursehost.example/course/"
					+ mCourse.getCourse_no() + "/" + courseFile + "/1.mp3";
		}
		mVideoView.setVideoURI(Uri.parse(videoPath));
		// Playback is requested at once, and the loading dialog stays up until onPrepared.
		mVideoView.start();
		dialogUtils.showLoadingDialog();
		controller_bar.setOnSeekBarChangeListener(this);
		mVideoView.requestFocus();
		// Tapping the video area toggles the title, controller and side bars; returning false
		// leaves the event to the view.
		mVideoView.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (rl_title.getVisibility() == View.GONE) {
					rl_title.setVisibility(View.VISIBLE);
					mController.setVisibility(View.VISIBLE);
					ll_left_layout.setVisibility(View.VISIBLE);
					ll_right_layout.setVisibility(View.VISIBLE);
					// 5秒后自动隐藏顶部标题及底部控制器
					handler.sendEmptyMessage(4);
				} else {
					if (singleController != null)
						singleController.cancel();
					rl_title.setVisibility(View.GONE);
					ll_left_layout.setVisibility(View.GONE);
					ll_right_layout.setVisibility(View.GONE);
					mController.setVisibility(View.GONE);
				}
				return false;
			}
		});
		
		mVideoView.setOnPreparedListener(new OnPreparedListener() {

			public void onPrepared(MediaPlayer mp) {

				// Resumes from the saved milliseconds, or from lesson_location in seconds; a
				// stored location of 95 seeks to 95000 ms.
				if (videoPosition != 0) {
					mVideoView.seekTo(videoPosition);// 继续播放
				} else {
					int seekTime = mScorm.getLesson_location();
					mVideoView.seekTo(seekTime * 1000);
				}

				// Playback starts only while the synced PDF is the shown menu entry.
				if (vp_pdf_index == menuIndex) {
					mVideoView.start();
				}
				dialogUtils.dismissLoadingDialg();
			}
		});

		mVideoView.setOnErrorListener(new OnErrorListener() {

			@Override
			public boolean onError(MediaPlayer mediaplayer, int i, int j) {
				showVideoErrDialog();
				// Returning true marks the error handled, so VideoView shows none of its own error
				// dialog and the error dialog below is the only one.
				return true;
			}
		});
		mVideoView.setOnCompletionListener(new OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
			}
		});

		mAudioManager = (AudioManager) getSystemService(AUDIO_SERVICE);

		// 设置定时器线程
		executor = Executors.newSingleThreadScheduledExecutor();
		// Drives message 11 every second until onDestroy shuts the executor down.
		executor.scheduleAtFixedRate(progressTask, 0, 1, TimeUnit.SECONDS);
	}

	/**
	 * Stops playback and the study timer, then shows the playback error; confirming closes the
	 * screen.
	 */
	private void showVideoErrDialog() {
		dialogUtils.dismissLoadingDialg();
		updateDurationTask.cancel();
		updateDurationTask.cancel();
		mVideoView.stopPlayback();
		UIs.callDialogMsgPositiveButton(StudyCourseActivity.this,
				R.string.audio_paly_err, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				});
	}

	private void initStudyRecord() {
		updateDurationTimer = new Timer();
		// Starting from the stored session time means the database total keeps growing across
		// visits.
		study_duration = mScorm.getSession_time();
		int current_Study_Times = mScorm.getLearn_times();
		// Each visit adds one to the learn count; a stored 3 is written back as 4.
		current_Study_Times++;
		dbHelper.updateScorm(mScorm.getCourse_sco_id(), current_Study_Times);
	}

	@OnClick({ R.id.iv_back, R.id.root_view, R.id.iv_list, R.id.iv_thumb, R.id.iv_menu,
			R.id.ffwd, R.id.pause, R.id.rew, 2131689797, 2131689798 })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.root_view:
			// With the synced PDF shown, a tap toggles the controller with the title; hiding from
			// here leaves the side bars as they are.
			if (vp_pdf_index == menuIndex) {
				if (rl_title.getVisibility() == View.GONE) {
					rl_title.setVisibility(View.VISIBLE);
					mController.setVisibility(View.VISIBLE);
					ll_left_layout.setVisibility(View.VISIBLE);
					ll_right_layout.setVisibility(View.VISIBLE);
					// 5秒后自动隐藏顶部标题及底部控制器
					handler.sendEmptyMessage(4);
				} else {
					if (singleController != null)
						singleController.cancel();
					rl_title.setVisibility(View.GONE);
					mController.setVisibility(View.GONE);
				}

			} else {
				if (rl_title.getVisibility() == View.GONE) {
					rl_title.setVisibility(View.VISIBLE);
					ll_left_layout.setVisibility(View.VISIBLE);
					ll_right_layout.setVisibility(View.VISIBLE);
					// 5秒后自动隐藏顶部标题及底部控制器
					handler.sendEmptyMessage(4);
				} else {
					if (singleController != null)
						singleController.cancel();
					rl_title.setVisibility(View.GONE);
					mController.setVisibility(View.GONE);
				}

			}

			break;
		case R.id.iv_list:
			if (mListPopup == null)
				return;
			// Opening the outline popup hides all chrome so it does not overlap the list.
			if (mListPopup.isShowing()) {
				mListPopup.dismiss();
			} else {
				mListPopup.showAtLocation(ll_main, Gravity.LEFT, 0, 0);
				rl_title.setVisibility(View.GONE);
				mController.setVisibility(View.GONE);
				ll_left_layout.setVisibility(View.GONE);
				ll_right_layout.setVisibility(View.GONE);
			}
			break;
		case R.id.iv_thumb:
			if (mThumbPopup == null)
				return;
			if (mThumbPopup.isShowing()) {
				mThumbPopup.dismiss();
			} else {
				mThumbPopup.showAtLocation(ll_main, Gravity.LEFT, 0, 0);
				rl_title.setVisibility(View.GONE);
				mController.setVisibility(View.GONE);
				ll_left_layout.setVisibility(View.GONE);
				ll_right_layout.setVisibility(View.GONE);
				// Scrolls the thumbnails to the shown page and rebinds them so the current page is
				// drawn fresh.
				thumbList.setSelection(current_PageNum - 1);
				thumbAdapter.notifyDataSetInvalidated();
			}
			break;
		case R.id.iv_menu:
			if (mMenuPopup == null)
				return;
			if (mMenuPopup.isShowing()) {
				mMenuPopup.dismiss();
			} else {
				mMenuPopup.showAtLocation(ll_main, Gravity.RIGHT, 0, 0);
				rl_title.setVisibility(View.GONE);
				mController.setVisibility(View.GONE);
				ll_left_layout.setVisibility(View.GONE);
				ll_right_layout.setVisibility(View.GONE);
			}
			break;
		case R.id.ffwd:
			// Moves to the previous page; isFromUser makes onPageSelected seek the audio to that
			// page's start time.
			if (mViewPager.getCurrentItem() > 0) {
				isFromUser = true;
				mViewPager.setCurrentItem(mViewPager.getCurrentItem() - 1, true);
			}
			break;
		case R.id.pause:
			if (mVideoView.isPlaying()) {
				mVideoView.pause();
				iv_pause_start.setImageResource(R.drawable.button_play);
			} else {
				mVideoView.start();
				iv_pause_start.setImageResource(R.drawable.button_stop);
			}
			if (singleController != null)
				singleController.cancel();
			handler.sendEmptyMessage(4);
			break;
		case R.id.rew:
			// Moves to the next page, also as a user change, so the audio follows.
			if (mViewPager.getCurrentItem() < total_PageNum) {
				isFromUser = true;
				mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1, true);
			}
			break;
		}
	}

	/**
	 * 获取数据
	 */
	public void parseData() {
		// Outline and page times both come from data.xml, and the navigation entries come from
		// course.xml, all in the course subfolder.
		parserOutline = parse.parserOutline(MyApplication.getCoursePathDir(
				mCourse.getCourse_no(), mScorm.getSco_url().split("/")[0])
				+ "/data.xml");
		parserTime = parse.parserTime(MyApplication.getCoursePathDir(
				mCourse.getCourse_no(), mScorm.getSco_url().split("/")[0])
				+ "/data.xml");
		parsertitle = parse.parsertitle(MyApplication.getCoursePathDir(
				mCourse.getCourse_no(), mScorm.getSco_url().split("/")[0])
				+ "/course.xml");
		// The entry whose action is "play" is the audio-synced PDF. If there are several, the last
		// one sets vp_pdf_index and menuIndex. After an exit entry is removed, the same index is
		// looked at again, since the next entry has moved into it.
		for (int i = 0; i < parsertitle.size(); i++) {
			if (parsertitle.get(i).getAction().equals("play")) {
				vp_pdf_index = i;
				menuIndex = vp_pdf_index;
				String str = parsertitle.get(i).getSrc();
				vp_Pdf_File = MyApplication.getCoursePathDir(
						mCourse.getCourse_no(), courseFile) + "/" + str;
			}
			if (parsertitle.get(i).getSrc().equals("exit")) {
				parsertitle.remove(i--);
			}
		}
	}

	/**
	 * 菜单目录
	 * 
	 * @throws DbException
	 * 
	 */
	private void initMenuPopWindow() throws DbException {
		// A right-edge popup a quarter of the screen wide; the interceptor passes touches to a
		// MyGesture detector and returns false so the list still gets them.
		final int widthPopup = mWidth / 4;
		View menu_view = mInflater.inflate(R.layout.popup_menu, null);
		mMenuPopup = new PopupWindow(menu_view, widthPopup,
				LayoutParams.MATCH_PARENT);
		mMenuPopup.setFocusable(true);
		mMenuPopup.setAnimationStyle(R.style.menuPopupAnimation);
		mMenuPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		final GestureDetector detector = new GestureDetector(context,
				new MyGesture(mMenuPopup, widthPopup, 0));
		mMenuPopup.setTouchInterceptor(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				detector.onTouchEvent(event);
				return false;
			}
		});
		ListView mListMenu = (ListView) menu_view.findViewById(R.id.mListMenu);
		menuAdapter = new MenuAdapter(ctx, parsertitle, vp_pdf_index);
		mListMenu.setAdapter(menuAdapter);
		mListMenu
				.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Choosing another entry hides the pager, pauses the audio and lists that
						// entry's files; choosing the synced entry restores the pager, the audio
						// and the outline list.
						menuAdapter.refreshList(position);
						menuIndex = position; // 记录点击位置
						// Reset so the first file, which opens next, counts as selected.
						index = 0;
						if (vp_pdf_index != position) {
							iv_thumb.setImageResource(R.drawable.button_ppt_enable);
							iv_thumb.setClickable(false);
							iv_thumb.setVisibility(View.GONE);
							fl_main.setVisibility(View.INVISIBLE);
							rl_other_pdf.setVisibility(View.VISIBLE);
							mController.setVisibility(View.GONE);
							// The entry's first file is opened at once, so the entry needs at
							// least one file.
							String src = parsertitle.get(position).getList()
									.get(0).getSrc();
							otherList.setVisibility(View.VISIBLE);
							openOtherPdf(src);
							hidenPPTElvList();
							final List<CourseNavchild> list = parsertitle.get(
									position).getList();// 某个目录下的文件列表

							final OtherPdfAdapter otherPdfAdapter = new OtherPdfAdapter(
									StudyCourseActivity.this, list);
							otherList.setAdapter(otherPdfAdapter);
							// 其他PDF文件目录条目点击事件
							otherList
									.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {

										@Override
										public void onItemClick(
												AdapterView<?> parent,
												View view, int position, long id) {
											// Tapping the file already open does nothing.
											if (index == position)
												return;
											index = position;
											otherPdfAdapter.refresh(position);
											String src = list.get(position)
													.getSrc();
											openOtherPdf(src);
										}
									});
						} else {
							iv_thumb.setImageResource(R.drawable.button_ppt);
							iv_thumb.setClickable(true);
							iv_thumb.setVisibility(View.VISIBLE);
							mVideoView.start();
							fl_main.setVisibility(View.VISIBLE);
							rl_other_pdf.setVisibility(View.GONE);
							mController.setVisibility(View.VISIBLE);
							ll_left_layout.setVisibility(View.VISIBLE);
							ll_right_layout.setVisibility(View.VISIBLE);
							showPPTElvList();
							// Setting the adapter again rebuilds the outline list, which was
							// hidden while other files were listed.
							elvList.setAdapter(elvAdapter);
							iv_pause_start.setImageResource(R.drawable.button_stop);
						}
					}
				});

	}

	private void showListPopup() {
		if (mListPopup == null)
			return;
		mListPopup.showAtLocation(ll_main, Gravity.LEFT, 0, 0);
	}

	/**
	 * Swaps the list popup to the file list and pauses the audio.
	 */
	private void hidenPPTElvList() {
		elvList.setVisibility(View.GONE);
		mVideoView.pause();
		otherList.setVisibility(View.VISIBLE);
	}

	/**
	 * Swaps the list popup back to the outline and resumes the audio.
	 */
	private void showPPTElvList() {
		elvList.setVisibility(View.VISIBLE);
		otherList.setVisibility(View.GONE);
		mVideoView.start();
	}

	/**
	 * 缩略图弹出窗口
	 * 
	 * @throws Exception
	 */
	private void initThumbPopup() throws Exception {
		// A left popup a third of the screen wide with its own PDF core for the synced file; a
		// thumbnail tap is marked as a user change so the audio seeks to that page.
		final int widthPopup = mWidth / 3;
		View thumbView = mInflater.inflate(R.layout.popu_thumb, null);
		thumbList = (ListView) thumbView.findViewById(R.id.lv_thumb);
		mThumbPopup = new PopupWindow(thumbView, widthPopup,
				LayoutParams.MATCH_PARENT);
		mThumbPopup.setBackgroundDrawable(new ColorDrawable(0xff000000));
		mThumbPopup.setFocusable(true);
		mThumbPopup.setTouchable(true);
		mThumbPopup.setOutsideTouchable(true);
		mThumbPopup.setAnimationStyle(R.style.listPopupAnimation);
		final GestureDetector detector = new GestureDetector(context,
				new MyGesture(mThumbPopup, widthPopup, 1));
		mThumbPopup.setTouchInterceptor(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				detector.onTouchEvent(event);
				return false;
			}
		});
		MuPDFCore core = getPdfCore(vp_Pdf_File);
		thumbAdapter = new ListViewPdfAdapter(mInflater, core, widthPopup);
		thumbList.setAdapter(thumbAdapter);
		thumbList.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				isFromUser = true;
				mViewPager.setCurrentItem(position, true);
			}
		});
	}

	/**
	 * 列表弹出窗口
	 * 
	 * @throws DbException
	 * 
	 */
	private void initListPopWindow() throws DbException {
		// One popup holds both the outline and the other-file list, and only one is visible at a
		// time.
		final int widthPopup = mWidth / 3;
		View listView = mInflater.inflate(R.layout.popup_list, null);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		elvList = (ExpandableListView) listView.findViewById(R.id.elv_list);
		otherList = (ListView) listView.findViewById(R.id.other_list);
		elvList.setLayoutParams(params);
		mListPopup = new PopupWindow(listView, widthPopup,
				LayoutParams.MATCH_PARENT);
		mListPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		mListPopup.setFocusable(true);
		mListPopup.setTouchable(true);
		mListPopup.setOutsideTouchable(true);
		mListPopup.setAnimationStyle(R.style.listPopupAnimation);
		final GestureDetector detector = new GestureDetector(context,
				new MyGesture(mListPopup, widthPopup, 1));
		mListPopup.setTouchInterceptor(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				detector.onTouchEvent(event);
				return false;
			}
		});

		initList();
	}

	/**
	 * Group and child clicks seek the audio to that entry's start and store it in
	 * current_video_time, so message 11 does not move back to an earlier page. Returning false
	 * keeps the list's own expand and collapse.
	 */
	private void initList() {
		elvAdapter = new ELVMenuAdapter(mInflater, parserOutline);
		elvList.setAdapter(elvAdapter);
		elvList.setOnGroupClickListener(new OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				mGroupPosition = groupPosition;
				mChildPosition = -1;
				int pos = getTime(parserOutline.get(groupPosition).getPos());
				current_video_time = pos;
				mVideoView.seekTo(pos * 1000);
				elvAdapter.notifyDataSetChanged();
				return false;
			}
		});
		elvList.setOnChildClickListener(new OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				mGroupPosition = groupPosition;
				mChildPosition = childPosition;
				int pos = getTime(parserOutline.get(groupPosition).getMenu()
						.get(childPosition).getPos());
				current_video_time = pos;
				mVideoView.seekTo(pos * 1000);
				elvAdapter.notifyDataSetChanged();
				return false;
			}
		});
	}

	/**
	 * Sizes the pager frame to the first page's aspect ratio at full screen height; a 612×792 page
	 * at height 1080 gives width 834.
	 */
	private void initPPTLayout() throws Exception {
		MuPDFCore core = getPdfCore(vp_Pdf_File);
		int height = MyApplication.getHeight();
		PointF pageSize = core.getPageSize(0);
		int width = (int) (pageSize.x * height / pageSize.y);
		LayoutParams rParams = new LayoutParams(width, height);
		rParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		fl_main.setLayoutParams(rParams);
		ViewPagerPdfAdapter viewPagerPdfAdapter = new ViewPagerPdfAdapter(
				mInflater, core);
		total_PageNum = core.countPages();
		tv_pdf.setText("1/" + total_PageNum);
		mViewPager.setAdapter(viewPagerPdfAdapter);
		mViewPager.setOnPageChangeListener(new OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int state) {
				// Message 11 and setPdfPage read this state; a drag by the user marks the change
				// as user-driven.
				mPagerState = state;
				if (state == ViewPager.SCROLL_STATE_DRAGGING) {
					isFromUser = true;
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				// A user-driven page change seeks to the page's start and plays; "00:02:30" seeks
				// to 150000 ms.
				if (isFromUser) {
					int pos = getTime(parserTime.get(position));
					current_video_time = pos;
					mVideoView.seekTo(pos * 1000);
					mVideoView.start();
				}

				current_PageNum = position + 1;
				tv_pdf.setText(current_PageNum + "/" + total_PageNum);
			}

		});
		total_PageNum = core.countPages();
		// A release within 50 px of the press on both axes counts as a tap and toggles the chrome;
		// larger moves are page swipes.
		mViewPager.setOnTouchListener(new OnTouchListener() {
			private float DownX;
			private float DownY;
			boolean ismove = true;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {// 按住屏幕
					DownX = event.getX();
					DownY = event.getY();
				} else if (event.getAction() == MotionEvent.ACTION_UP) {// 松开屏幕
					float moveX = event.getX() - DownX;// X轴方向位移
					float moveY = event.getY() - DownY;// Y轴方向位移
					if (Math.abs(moveX) > 50 || Math.abs(moveY) > 50) {// PDF页面滑动
						ismove = true;
					} else
						ismove = false;
					if (!ismove) {
						// 点击时切换标题栏和控制器的显示状态
						if (rl_title.getVisibility() == View.GONE) {
							rl_title.setVisibility(View.VISIBLE);
							mController.setVisibility(View.VISIBLE);
							ll_left_layout.setVisibility(View.VISIBLE);
							ll_right_layout.setVisibility(View.VISIBLE);
							// 5秒后自动隐藏顶部标题及底部控制器
							handler.sendEmptyMessage(4);
						} else {
							if (singleController != null)
								singleController.cancel();
							rl_title.setVisibility(View.GONE);
							mController.setVisibility(View.GONE);
							ll_left_layout.setVisibility(View.GONE);
							ll_right_layout.setVisibility(View.GONE);
						}
						ismove = false;
					}
				} else if (event.getAction() == MotionEvent.ACTION_MOVE) {// 滑动屏幕
				}
				return false;
			}
		});
	}

	/**
	 * Returns null for a document with no pages; errors from opening the file reach the caller.
	 */
	private MuPDFCore getPdfCore(String path) throws Exception {
		MuPDFCore core = new MuPDFCore(this, path);
		if (core != null && core.countPages() == 0) {
			core = null;
		}

		return core;
	}

	/**
	 * 打开其它PDF文件
	 */
	private void openOtherPdf(String pdfName) {
		// Opens a file from the course folder into the full-width list and hides the pager; a
		// document with no pages or one that fails to open shows an alert instead.
		String pdfFile = MyApplication.getCoursePathDir(mCourse.getCourse_no(),
				courseFile) + "/" + pdfName;

		try {
			core = getPdfCore(pdfFile);
			if (core == null) {
				dialogUtils.showAlertDialog(0, "解析文件错误1!");
			} else {
				listViewAdapter = new ListViewPdfAdapter(mInflater, core,
						MyApplication.getWidth());
				lv_other_pdf.setAdapter(listViewAdapter);
				lv_other_pdf.setOnTouchListener(new OnTouchListener() {
					private float DownX;
					private float DownY;
					boolean ismove = true;

					@Override
					public boolean onTouch(View v, MotionEvent event) {
						if (event.getAction() == MotionEvent.ACTION_DOWN) {// 按住屏幕
							DownX = event.getX();
							DownY = event.getY();
						} else if (event.getAction() == MotionEvent.ACTION_UP) {// 松开屏幕
							float moveX = event.getX() - DownX;// X轴方向位移
							float moveY = event.getY() - DownY;// Y轴方向位移
							if (Math.abs(moveX) > 50 || Math.abs(moveY) > 50) {// PDF页面滑动
								ismove = true;
							} else
								ismove = false;
							if (!ismove) {
								// 点击时切换标题栏的显示状态，控制器保持隐藏
								if (rl_title.getVisibility() == View.GONE) {
									rl_title.setVisibility(View.VISIBLE);
									mController.setVisibility(View.GONE);
									ll_left_layout.setVisibility(View.VISIBLE);
									ll_right_layout
											.setVisibility(View.VISIBLE);
									// 5秒后自动隐藏顶部标题及底部控制器
									handler.sendEmptyMessage(4);
								} else {
									if (singleController != null)
										singleController.cancel();
									rl_title.setVisibility(View.GONE);
									mController.setVisibility(View.GONE);
									ll_left_layout.setVisibility(View.GONE);
									ll_right_layout.setVisibility(View.GONE);
								}
								ismove = false;
							}
						} else if (event.getAction() == MotionEvent.ACTION_MOVE) {// 滑动屏幕
						}
						return false;
					}
				});
			}
			hidenPPTLayout();
		} catch (Exception e) {
			dialogUtils.showAlertDialog(0, "解析文件错误2!");
			return;
		}
	}

	private void hidenPPTLayout() {
		fl_main.setVisibility(View.GONE);
		rl_other_pdf.setVisibility(View.VISIBLE);
	}

	/**
	 * 把时分秒转化成秒
	 * 
	 * @param pos
	 */
	public int getTime(String pos) {
		// Needs three colon-separated numbers: "01:02:05" gives 3600 + 120 + 5 = 3725. Fewer parts
		// throw ArrayIndexOutOfBoundsException, and non-digits throw NumberFormatException.
		String[] times = pos.split(":");
		int h = Integer.valueOf(times[0]);
		int m = Integer.valueOf(times[1]);
		int s = Integer.valueOf(times[2]);
		return h * 3600 + m * 60 + s;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// Progress is in seconds, since the max is the duration in seconds; only user drags seek,
		// so the one-second refresh does not seek the player.
		if (fromUser) {
			int m = progress / 60;
			int h = m / 60;
			int s = progress % 60;
			m = m % 60;
			tv_time_current.setText(String.format("%02d:%02d:%02d", h, m, s));
			// A drag may land inside a page, earlier or later, so it lifts the lower bound on the
			// page that follows playback.
			current_video_time = 0;
			mVideoView.seekTo(progress * 1000);
		}
	}

	/**
	 * Runs on the executor thread and only posts message 11, so the view work stays on the main
	 * thread.
	 */
	Runnable progressTask = new Runnable() {
		@Override
		public void run() {
			Message msg = handler.obtainMessage(11);
			handler.sendMessage(msg);
		}
	};

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		// Holds the auto-hide off while the thumb is being dragged.
		if (singleController != null)
			singleController.cancel();
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// Restarts the five-second auto-hide once the drag ends.
		handler.sendEmptyMessage(4);
	}

	/**
	 * Stores the play position in whole seconds with the current time string, so a later visit can
	 * resume from it.
	 */
	private void updateStudyProgress() {
		int playTime = mVideoView.getCurrentPosition() / 1000;
		String currentTime = FileUtil.getCurrentTime();
		dbHelper.updateScormJL(playTime, currentTime,
				mScorm.getCourse_sco_id());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// videoPosition is an instance field, so a new instance starts from lesson_location whether
		// or not it is reset here. A screen that closed in onCreate never started the tasks or the
		// executor.
		mVideoView.pause();
		if (updateDurationTask != null) {
			updateDurationTask.cancel();
		}
		if (executor != null) {
			executor.shutdown();
		}
		videoPosition = 0;
	}

	/**
	 * 音量调节
	 */
	private AudioManager am;
	/**
	 * 滑动步进值
	 */
	private static final float STEP_VOLUME = 2f;

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Clearing the flag on release makes each gesture decide afresh whether it controls
		// volume.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			GESTURE_FLAG = 0;
		}
		return gestureDetector.onTouchEvent(event);
	}

	@Override
	public boolean onDown(MotionEvent e) {
		// Returning false lets the long-clickable view keep the touch stream while marking the
		// gesture start.
		firstScroll = true;
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	/**
	 * 滑动
	 *
	 */
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		// The first scroll after a press sets the flag, and it stays set until release, so
		// vertical drags then control volume.
		if (firstScroll)
			GESTURE_FLAG = 1;
		if (GESTURE_FLAG == 1) {
			currentVolume = audiomanager
					.getStreamVolume(AudioManager.STREAM_MUSIC);
			// 滑动方向判断
			if (Math.abs(distanceY) > Math.abs(distanceX)) {
				if (distanceY >= DensityUtil.dip2px(this, STEP_VOLUME)) {
					// 增大音量
					if (currentVolume < maxVolume) {
						currentVolume++;
						audiomanager.adjustStreamVolume(
								AudioManager.STREAM_MUSIC,
								AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
					}
				} else if (distanceY <= -DensityUtil
						.dip2px(this, STEP_VOLUME)) {
					// 减小音量
					if (currentVolume > 0) {
						currentVolume--;
						if (currentVolume == 0) {
						}
						audiomanager.adjustStreamVolume(
								AudioManager.STREAM_MUSIC,
								AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
					}
				}
				// Writes the tracked value, which the checks above keep between 0 and maxVolume.
				audiomanager.setStreamVolume(AudioManager.STREAM_MUSIC,
						currentVolume, 0);
			}
		}
		firstScroll = false;
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {

		return false;
	}
}
