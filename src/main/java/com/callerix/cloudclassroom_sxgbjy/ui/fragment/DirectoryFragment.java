/*
 * Shows a course's directory as an always-expanded grouped list with a download bar above it that
 * reports the downloaded size and free space and offers delete-all and download-all. Groups are
 * built from the database by taking each top-level item of type 1 and attaching its child items;
 * the same walk is repeated to decide whether download-all is shown and which items it starts.
 * Other code drives refreshes through the handler registered with the application (message 100) or
 * by calling updateData. After each layout change, calculateH reports the content height to the
 * host activity.
 */
package com.callerix.cloudclassroom_sxgbjy.ui.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.callerix.cloudclassroom_sxgbjy.CourseType;
import com.callerix.cloudclassroom_sxgbjy.DownloadStatus;
import com.callerix.cloudclassroom_sxgbjy.MyApplication;
import com.callerix.cloudclassroom_sxgbjy.R;
import com.callerix.cloudclassroom_sxgbjy.adapter.ELVCourseAdapter;
import com.callerix.cloudclassroom_sxgbjy.bean.Course;
import com.callerix.cloudclassroom_sxgbjy.bean.Directory;
import com.callerix.cloudclassroom_sxgbjy.bean.Scorm;
import com.callerix.cloudclassroom_sxgbjy.download.DownloadCourseManager;
import com.callerix.cloudclassroom_sxgbjy.tools.FileUtil;
import com.callerix.cloudclassroom_sxgbjy.tools.UIs;
import com.callerix.cloudclassroom_sxgbjy.ui.CourseDetailOneActivity;
import com.callerix.cloudclassroom_sxgbjy.view.CustomExpandableListView;

import org.xutils.common.Callback.Cancelable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 课程目录
 */
@SuppressWarnings("static-access")
public class DirectoryFragment extends BaseFragment {

	private CustomExpandableListView elvList;
	private ScrollView mScrollView;
	private ELVCourseAdapter elvAdapter;
	private LayoutInflater mInflater;

	private TextView tv_delete, tv_downloaded, tv_downAll;
	private LinearLayout rl_downLoadCourse, ll_scroll;

	private String course_no;
	private int courseware_type;
	private long folderSize, availSize;
	private String avail;
	private List<Directory> elist = new ArrayList<Directory>();
	public Course mCourse;
	private CourseDetailOneActivity parentActivity;
	boolean istop = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ctx = getActivity();
		// The host must be a CourseDetailOneActivity; any other activity makes this cast throw.
		// Course number and courseware type are copied once here.
		parentActivity = (CourseDetailOneActivity) getActivity();
		mCourse = parentActivity.mCourse;
		course_no = parentActivity.course_no;
		courseware_type = parentActivity.courseware_type;
		app = (MyApplication) ctx.getApplication();
		mInflater = (LayoutInflater) ctx
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}

	@SuppressWarnings("unchecked")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View rootView = inflater
				.inflate(R.layout.fragment_directory, null);
		app.setHandler(handler);
		// Replaces the course taken from the activity in onCreate, so every later database and
		// folder lookup uses the application's current course.
		mCourse = MyApplication.getmCourse();
		elvList = (CustomExpandableListView) rootView.findViewById(R.id.elv_list);
		rl_downLoadCourse = (LinearLayout) rootView
				.findViewById(R.id.rl_downLoadCourse);
		tv_delete = (TextView) rootView.findViewById(R.id.tv_delete);
		tv_downloaded = (TextView) rootView.findViewById(R.id.tv_downloaded);
		mScrollView = (ScrollView)rootView.findViewById(R.id.sco_dir);
		ll_scroll = (LinearLayout)rootView.findViewById(R.id.ll_scroll);
		tv_downAll = (TextView) rootView.findViewById(R.id.tv_downAll);
		// Runs before the adapter exists; it only registers click listeners that need the adapter,
		// so this order is valid.
		showDownloadSize();
		List<Scorm> list = dbHelper.getScrom(mCourse.getId());
		elist = new ArrayList<Directory>();
		for (int i = 0; i < list.size(); i++) {
			Scorm mScorm = list.get(i);
			Directory directory = new Directory();
			// Entries of any other type are skipped, so they never become groups.
			if (mScorm.getType() == 1) {
				directory.setmScorm(mScorm);
				List<Scorm> childScrom = dbHelper.getChildScrom(mScorm.getCourse_sco_id());
				directory.setmScorms(childScrom);
				elist.add(directory);
			}
		}
		initListData();
		elvList.setOnTouchListener(new TouchListenerImpl());
		elvList.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
								 int visibleItemCount, int totalItemCount) {
				// Any first visible row other than 0 means the list is no longer at its top.
				if(firstVisibleItem>=1)
				{
					istop = false;
				}else{
					istop = true;
				}
			}
		});
		mScrollView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				int scrollY = 0;
				int y = 0;
				switch(motionEvent.getAction()){
					case MotionEvent.ACTION_DOWN:
						y = (int) motionEvent.getY();
						break;
					case MotionEvent.ACTION_MOVE:
						int my = (int) motionEvent.getY();
						scrollY = view.getScrollY();
						if(scrollY==0&&my-y>10&&courseware_type==CourseType.SINGLEVIDEO)
						{
							if(istop)
							{
							}

						}
						break;

				}
				return false;
			}
		});
		calculateH();
		return rootView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		app.setHandler(null);
	}

	@SuppressWarnings("unchecked")
	private void initListData() {
		elvAdapter = new ELVCourseAdapter(parentActivity, ctx, this, mInflater, elist, course_no);
		elvList.setAdapter(elvAdapter);
		// Runs straight after setAdapter, while every group is still collapsed, so getCount equals
		// the number of groups and each one gets expanded.
		int groupCount = elvList.getCount();
		for (int i = 0; i < groupCount; i++) {
			elvList.expandGroup(i);
		}
		elvList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				// Returning true consumes the click, so groups stay expanded and cannot be
				// collapsed by tapping.
				return true;
			}
		});
	}

	// 获取当前可用空间
	public void getFreeSpace() {
		File path = Environment.getExternalStorageDirectory();
		StatFs statfs = new StatFs(path.getPath());
		// 获取单个数据块的大小(Byte)
		long blocSize = statfs.getBlockSize();
		// 空闲的数据块的数量
		long availaBlock = statfs.getAvailableBlocks();
		// 可用空间大小(Byte)
		availSize = availaBlock * blocSize;
		// Example: 1,000,000 free blocks of 4096 bytes give availSize 4,096,000,000 bytes, which
		// Formatter turns into a readable size string for the bar.
		avail = Formatter.formatFileSize(context, availSize);
		String courseDir = app.getCourseDir(mCourse.getCourse_no());
		folderSize = FileUtil.getFolderSize(new File(courseDir));
	}

	public void showDownloadSize() {
		getFreeSpace();
		boolean userCourseHave = dbHelper.isUserCourseHave(mCourse.getId());
		// The bar appears only when the user has a stored record for this course and the course is
		// not a web course; otherwise it is hidden and no listeners are set.
		if((userCourseHave)&&(courseware_type!=CourseType.WEBCOURSE)){
			visibilityControl();
			// The listener is registered again on every call, replacing the earlier one.
			tv_downAll.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					onDownLoadAll();
				}
			});
			rl_downLoadCourse.setVisibility(View.VISIBLE);
			boolean download = dbHelper.getDownLoad(mCourse.getId());
			if (download) {
				tv_downloaded.setText("本课程已下载"
						+ FileUtil.getFormatSize(folderSize) + ",可用空间" + avail);
				tv_delete.setTextColor(getResources().getColor(R.color.blue1));
				tv_delete.setClickable(true);
				tv_delete.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
						// setCancelable(false) means the back key cannot dismiss the dialog; one
						// of the two buttons must be chosen.
						builder.setMessage("是否确定删除？")
						.setCancelable(false)
						.setPositiveButton(ctx.getResources().getString(R.string.sure),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,int id) {
										parentActivity.onVideoPause();
										List<Scorm> scormList = dbHelper.getScormList(mCourse.getId());
										// Active transfers for every item of the course are
										// cancelled before its rows and folder are deleted, so
										// they stop before their records and files disappear.
										for (int i = 0; i < scormList.size(); i++) {
											Cancelable cancelable = DownloadCourseManager.downloadHandlers.get(scormList.get(i).getCourse_sco_id());
											if (cancelable != null) {
												cancelable.cancel();
											}
										}
										downloadManager.onNewDownLoad();
										dbHelper.deleteCourse(mCourse.getId(), mCourse.getCourse_no());
										FileUtil.delete(new File(app.getCourseDir(mCourse.getCourse_no())));
										tv_downloaded.setText("本课程已下载" + 0 + "MB"
												+ ",可用空间" + avail);
										elvAdapter.notifyDataSetChanged();
									}
								})
						.setNegativeButton(ctx.getResources().getString(R.string.cancel),
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int id) {
										dialog.cancel();
									}
								});
						builder.show();
					}
				});

			}else {
				tv_downloaded.setText("本课程已下载" + 0 + "MB" + ",可用空间" + avail);
				tv_delete.setTextColor(Color.GRAY);
				tv_delete.setClickable(false);
			}
		}else{
			rl_downLoadCourse.setVisibility(View.GONE);
		}
	}
	public void calculateH(){
		// The 300 ms delay gives the layout time to be measured before its height is read; a
		// height read too early could be zero or stale. Index 2 is passed along with the height.
		ll_scroll.postDelayed(new Runnable() {
			@Override
			public void run() {
				parentActivity.setHeight(2,ll_scroll.getHeight());
			}
		},300);
	}
	//根据模块下的课程判断是否显示下载按钮
	public void visibilityControl(){
		// Uses a local list with the same name, so the field backing the adapter is left
		// unchanged.
		ArrayList<Directory> elist = new ArrayList<Directory>();
		List<Scorm> listsco = dbHelper.getScrom(mCourse.getId());
		for(int i=0;i<listsco.size();i++){
			Scorm mScorm = listsco.get(i);
			Directory directory = new Directory();
			if (mScorm.getType() == 1) {
				directory.setmScorm(mScorm);
				List<Scorm> childScrom = dbHelper.getChildScrom(mScorm.getCourse_sco_id());
				directory.setmScorms(childScrom);
				elist.add(directory);
			}
		}
		// Shows download-all as soon as an item with status -1 is found and returns. It hides the
		// button only when the walk reaches the very last item without finding one. Example: if
		// the first group's children are all downloaded and the second group has no children and
		// status -1, the button is shown. An empty list leaves the visibility as it was.
		if(elist.size()>0){
			for(int i=0;i<elist.size();i++){
				List<Scorm> scorms = elist.get(i).getmScorms();
				if(scorms!=null&&scorms.size()>0){
					for(int j=0;j<scorms.size();j++){
						String course_sco_id = scorms.get(j).getCourse_sco_id();
						int status = dbHelper.check_Download_Status(course_sco_id);
						if(status==-1){
							if(courseware_type!=CourseType.WEBCOURSE){
								tv_downAll.setVisibility(View.VISIBLE);
							}
							return;
						} else {
							if(((i==elist.size()-1)&&(j==scorms.size()-1))){
								tv_downAll.setVisibility(View.GONE);
							}
						}
					}
				}else{
					// A group with no children is treated as a single downloadable item identified
					// by its own id.
					String course_sco_id = elist.get(i).getmScorm().getCourse_sco_id();
					int status = dbHelper.check_Download_Status(course_sco_id);
					if(status==-1){
						if(courseware_type!=CourseType.WEBCOURSE){
							tv_downAll.setVisibility(View.VISIBLE);
						}
						return;
					} else {
						if(((i==elist.size()-1))){
							tv_downAll.setVisibility(View.GONE);
						}
					}
				}
			}
		}
	}
	//下载所有课件
	public void onDownLoadAll() {
		if (netWorkUtil.isNetworkAvailable()) {
			// Hides the button before any downloads start, so a second tap cannot queue the same
			// items again.
			tv_downAll.setVisibility(View.GONE);
			ArrayList<Directory> elist = new ArrayList<Directory>();
			List<Scorm> listsco = dbHelper.getScrom(mCourse.getId());
			for(int i=0;i<listsco.size();i++){
				Scorm mScorm = listsco.get(i);
				Directory directory = new Directory();
				if (mScorm.getType() == 1) {
					directory.setmScorm(mScorm);
					List<Scorm> childScrom = dbHelper.getChildScrom(mScorm.getCourse_sco_id());
					directory.setmScorms(childScrom);
					elist.add(directory);
				}
			}
			if(elist.size()>0){
				for(int i=0;i<elist.size();i++){
					List<Scorm> scorms = elist.get(i).getmScorms();
					if(scorms!=null&&scorms.size()>0){
						for(int j=0;j<scorms.size();j++){
							String course_sco_id = scorms.get(j).getCourse_sco_id();
							int status = dbHelper.check_Download_Status(course_sco_id);
							// Only items with no status (-1), a paused one or a waiting-paused one
							// are started; items already downloading or finished are left alone.
							if(status==-1||status==DownloadStatus.PAUSE||status==DownloadStatus.WAIT_PAUSE){
								downloadManager.downloadCourse(course_sco_id);
								
							}
						}
					}else {
						String course_sco_id = elist.get(i).getmScorm().getCourse_sco_id();
						int status = dbHelper.check_Download_Status(course_sco_id);
						if(status==-1||status==DownloadStatus.PAUSE||status==DownloadStatus.WAIT_PAUSE){
							downloadManager.downloadCourse(course_sco_id);
						}
					}
				}
			}
			elvAdapter.notifyDataSetChanged();
		} else {
			// Without a network connection no download is started and the button stays as it was.
			UIs.showToast(ctx, R.string.network_not_available, Toast.LENGTH_SHORT);
		}
	}
	/**
	 * groupPosition selects the refresh: -1 refreshes the list and the download bar, -2 refreshes
	 * only the list and its height, and any value of 0 or more marks a single child in the
	 * adapter. Values below -2 do nothing, as does any call before the adapter is built.
	 */
	public void updateData(boolean courseLeft,int groupPosition,int childPosition) {
		if (elvAdapter != null) {
			if(groupPosition==-1)
			{
				elvAdapter.notifyDataSetChanged();
				showDownloadSize();
				// This overrides the visibility set by showDownloadSize. The bar shows 0 MB only
				// when courseLeft is false and courseware_type is not 5; otherwise it is
				// hidden.
				if((courseLeft==false)&&(courseware_type!=CourseType.WEBCOURSE)){
					rl_downLoadCourse.setVisibility(View.VISIBLE);
					tv_downloaded.setText("本课程已下载"+0+"MB"+",可用空间"+avail);
				} else if (courseLeft){
					rl_downLoadCourse.setVisibility(View.GONE);
				}
				else{
					rl_downLoadCourse.setVisibility(View.GONE);
				}
				// Bar visibility changes the content height, so it is reported again.
				calculateH();
			}else if(groupPosition==-2){
				elvAdapter.notifyDataSetChanged();
				calculateH();
			}else if(groupPosition>-1)
			{
				elvAdapter.onsetPosition(groupPosition,childPosition);
			}
		}
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 100:
				// Messages can arrive after the fragment is detached. showDownloadSize calls
				// getResources, which would throw without this check.
				if (isAdded()) {
					elvAdapter.notifyDataSetChanged();
					showDownloadSize();
				}
				break;
			}
		};
	};
	/**
	 * Dragging down by more than 10 pixels from the press point, while the list is scrolled to its
	 * top, shows the activity title, but only for single-video courses.
	 */
	private class TouchListenerImpl implements View.OnTouchListener {
		// 按下时的Y坐标，在多次触摸事件之间保留
		private int y = 0;

		@Override
		public boolean onTouch(View view, MotionEvent motionEvent) {
			int scrollY = 0;
			switch(motionEvent.getAction()){
				case MotionEvent.ACTION_DOWN:
					y = (int) motionEvent.getY();
					break;
				case MotionEvent.ACTION_MOVE:
					int my = (int) motionEvent.getY();
					scrollY = view.getScrollY();
					if(scrollY==0&&my-y>10&&courseware_type==CourseType.SINGLEVIDEO)
					{
						parentActivity.showTitle();
					}
					break;

			}
			// Returning false leaves the event to the list, so normal scrolling still works.
			return false;
		}
	}
}
