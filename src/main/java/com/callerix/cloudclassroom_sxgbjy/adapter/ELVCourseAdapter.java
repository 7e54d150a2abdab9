/*
 * Binds a course directory to an expandable list and turns taps into video playback, PDF or web
 * viewing, a study-course launch, or download actions. The data is a list of Directory groups;
 * each has a group Scorm and an optional list of child Scorms. Each bound row reads its download
 * state and ownership from MyDbHelper, and setButtonStatus sets its icon and progress from that
 * state. The row then registers its views in the static maps shared with DownloadCourseManager.
 * Row clicks choose a viewer by courseware type, while download-button taps start, cancel or
 * delete downloads through DownloadCourseManager and deletedownload. The highlighted row is kept
 * in static groupIndex/childIndex, and the scoCourse and courseware_type fields are rewritten on
 * every bind and read later by click handlers.
 */
package com.callerix.cloudclassroom_sxgbjy.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.callerix.cloudclassroom_sxgbjy.CourseType;
import com.callerix.cloudclassroom_sxgbjy.DownloadStatus;
import com.callerix.cloudclassroom_sxgbjy.MyApplication;
import com.callerix.cloudclassroom_sxgbjy.R;
import com.callerix.cloudclassroom_sxgbjy.bean.Course;
import com.callerix.cloudclassroom_sxgbjy.bean.Directory;
import com.callerix.cloudclassroom_sxgbjy.bean.Download_Course;
import com.callerix.cloudclassroom_sxgbjy.bean.Scorm;
import com.callerix.cloudclassroom_sxgbjy.db.MyDbHelper;
import com.callerix.cloudclassroom_sxgbjy.download.DownloadCourseManager;
import com.callerix.cloudclassroom_sxgbjy.download.DownloadCourseService;
import com.callerix.cloudclassroom_sxgbjy.tools.FileUtil;
import com.callerix.cloudclassroom_sxgbjy.tools.MyProgressCallBack;
import com.callerix.cloudclassroom_sxgbjy.tools.NetWorkUtil;
import com.callerix.cloudclassroom_sxgbjy.tools.UIs;
import com.callerix.cloudclassroom_sxgbjy.tools.XUtil;
import com.callerix.cloudclassroom_sxgbjy.tools.ZipUtil;
import com.callerix.cloudclassroom_sxgbjy.ui.CourseDetailOneActivity;
import com.callerix.cloudclassroom_sxgbjy.ui.PDFActivity;
import com.callerix.cloudclassroom_sxgbjy.ui.StudyCourseActivity;
import com.callerix.cloudclassroom_sxgbjy.ui.WebVideoActivity;
import com.callerix.cloudclassroom_sxgbjy.ui.fragment.DirectoryFragment;
import com.callerix.cloudclassroom_sxgbjy.view.RoundProgressBar;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.xutils.common.Callback;

/**
 * 课程详情中课程列表的适配器
 */
public class ELVCourseAdapter extends BaseExpandableListAdapter {

    /**
     * Directory groups to show, each holding a group Scorm and a possibly null list of child
     * Scorms; the adapter indexes into it directly, so positions passed in must be in range.
     */
    private List<Directory> list;

    private LayoutInflater inflater;

    /**
     * Course of the group most recently bound in getGroupView; child rows, click handlers and
     * ItemViewSplit all read it, so a group must be bound before any of its children or clicks use
     * it.
     */
    private Course scoCourse;

    private MyDbHelper dbHelper;

    /**
     * Course number used by deletedownload to locate files; the download-button click handlers set
     * it from scoCourse just before they may call deletedownload.
     */
    private String courseNo;

    /**
     * Highlighted row, shared by every instance because both are static; childIndex -1 means the
     * group row itself is highlighted rather than one of its children.
     */
    public static int groupIndex = 0, childIndex = -1;

    private Activity ctx;

    private CourseDetailOneActivity activity;

    /**
     * Spinner animation loaded from R.anim.tip with a linear interpolator, started on the small
     * progress image while a download is in INIT state.
     */
    private Animation operatingAnim;

    private DownloadCourseManager downloadManager;

    /**
     * Alias of DownloadCourseManager.downloadHandlers, the cancelable requests keyed by
     * course_sco_id.
     */
    private Map<String, Callback.Cancelable> handlerMap;

    /**
     * Round progress bars keyed by course_sco_id; like the three maps below it, this is the same
     * static map object DownloadCourseManager exposes, so entries written here are visible there.
     */
    private Map<String, RoundProgressBar> pbMaps;

    private Map<String, ImageView> ivMaps;

    public Map<String, TextView> tvMaps;
    public Map<String, ImageView> datapbMaps;

    private NetWorkUtil netWorkUtil;

    /**
     * Last intent built by a viewer method; UnZipTask starts whatever this field holds when
     * unzipping finishes.
     */
    private Intent intent;

    private DirectoryFragment fragment;

    /**
     * Courseware type of the row most recently bound; click listeners switch on this field as it
     * stands at click time.
     */
    private int courseware_type;

    /**
     * ctx supplies resources, dialogs and activity launches, while activity supplies video
     * playback and the loading dialog; both are kept separately.
     */
    public ELVCourseAdapter(CourseDetailOneActivity activity, Activity ctx, DirectoryFragment directoryFragment, LayoutInflater mInflater, List<Directory> elist, String course_no) {
        this.ctx = ctx;
        this.activity = activity;
        this.inflater = mInflater;
        this.list = elist;
        this.fragment = directoryFragment;
        courseNo = course_no;

        // Loaded once here and reused by every row that shows the INIT spinner.
        operatingAnim = AnimationUtils.loadAnimation(ctx, R.anim.tip);
        operatingAnim.setInterpolator(new LinearInterpolator());

        dbHelper = MyDbHelper.getInstance(ctx);
        netWorkUtil = NetWorkUtil.getInstance(ctx);

        downloadManager = DownloadCourseService.getDownloadManager(ctx);

        // These assignments alias the static maps rather than copying them, so any put or remove
        // in this adapter changes DownloadCourseManager's maps.
        handlerMap = DownloadCourseManager.downloadHandlers;
        pbMaps = DownloadCourseManager.pbMaps;
        ivMaps = DownloadCourseManager.ivMaps;
        tvMaps = DownloadCourseManager.tvMaps;
        datapbMaps = DownloadCourseManager.datapbMaps;
        // Moves the default highlight from the first group row to its first child, but only when
        // childIndex still holds -1 and the first group has children. Example: on a first open
        // with children the highlight becomes (0, 0); if a selection already exists it is kept.
        if (list.size() > 0 && list.get(0).getmScorms() != null && list.get(0).getmScorms().size() > 0  && childIndex == -1) {
            childIndex = 0;
        }
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return list.get(groupPosition).getmScorms().get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are plain positions; hasStableIds still reports true.
        return childPosition;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A null child list counts as zero children, so getChild is never asked for children of
        // such a group.
        List<Scorm> childScorms = list.get(groupPosition).getmScorms();
        if (childScorms != null) {
            return list.get(groupPosition).getmScorms().size();
        } else {
            return 0;
        }
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // Inflates a new row on every call and ignores convertView, so each bind yields fresh view
        // objects that replace older ones in the shared maps.
        convertView = inflater.inflate(R.layout.item_child, null);
        TextView tv = (TextView) convertView.findViewById(R.id.tv_name);
        TextView tv_id = (TextView) convertView.findViewById(R.id.id);
        RelativeLayout rl_pb = (RelativeLayout) convertView.findViewById(R.id.rl_pb);
        RoundProgressBar rPb = (RoundProgressBar) convertView.findViewById(R.id.rpb);
        ImageView pb = (ImageView) convertView.findViewById(R.id.pb);
        final ImageView iv_down = (ImageView) convertView.findViewById(R.id.iv_down);
        TextView tv_size = (TextView) convertView.findViewById(R.id.tv_size);

        final Scorm mChildScrom = (Scorm) getChild(groupPosition, childPosition);
        if (mChildScrom != null) {
            tv.setText(mChildScrom.getSco_name());
            tv_id.setText(childPosition + 1 + "");
        }
        // The courseware type comes from the course record looked up by the child's course_id and
        // overwrites the shared field.
        courseware_type = dbHelper.findCourseById(mChildScrom.getCourse_id()).getCourseware_type();

        // Highlight colour applies only to single-video courses and only when both static indexes
        // match this child.
        if (groupIndex == groupPosition && childIndex == childPosition && courseware_type == CourseType.SINGLEVIDEO) {
            tv.setTextColor(ctx.getResources().getColor(R.color.single_check));
            tv_id.setTextColor(ctx.getResources().getColor(R.color.single_check));
        } else {
            tv_id.setTextColor(ctx.getResources().getColor(R.color.single_nocheck));
            tv.setTextColor(ctx.getResources().getColor(R.color.single_nocheck));
        }

        // Icon and progress are set from the stored download state before the views are registered
        // for later updates.
        setButtonStatus(mChildScrom.getCourse_sco_id(), iv_down, rPb, pb);

        putViewToMap(mChildScrom.getCourse_sco_id(), rPb, iv_down, tv_size, pb);

        // Read once for showing the size; the click handlers query it again so they act on the
        // state at click time.
        int downloadStatus = dbHelper.DownloadStatus(mChildScrom.getCourse_sco_id());

        boolean userCourseHave = dbHelper.isUserCourseHave(mChildScrom.getCourse_id());

        // Download controls appear only for courses the user has joined, and are hidden for web
        // courses, which have nothing to download.
        if (userCourseHave) {
            if (courseware_type != CourseType.WEBCOURSE) {
                rl_pb.setVisibility(View.VISIBLE);
                tv_size.setVisibility(View.VISIBLE);
            } else {
                rl_pb.setVisibility(View.GONE);
                tv_size.setVisibility(View.GONE);
            }
            // The size is that of the course directory formed from the course number and the first
            // segment of sco_url; for example, sco_url "ch1/index.html" measures directory "ch1".
            if (downloadStatus == DownloadStatus.DOWNLOAD_COMPLETE) {
                //已下载，显示文件大小
                long folderSize = FileUtil.getFolderSize(new File(MyApplication.getCoursePathDir(scoCourse
                        .getCourse_no(), mChildScrom.getSco_url().split("/")[0])));
                tv_size.setText(FileUtil.getFormatSize(folderSize));
            }
        } else {
            rl_pb.setVisibility(View.GONE);
            tv_size.setVisibility(View.GONE);
        }

        rl_pb.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Stores the course number for deletedownload before the status is checked.
                courseNo = scoCourse.getCourse_no();

                // 下载状态判断
                int downloadStatus = dbHelper.DownloadStatus(mChildScrom.getCourse_sco_id());
                // Tapping a finished download asks to delete it; any other state tries to download
                // first.
                if (downloadStatus == DownloadStatus.DOWNLOAD_COMPLETE) {
                    deletedownload(mChildScrom);
                } else {
                    // When online, downloadCourse is called whatever the current status is,
                    // including states already waiting or downloading.
                    if (netWorkUtil.isNetworkAvailable()) { //网络可用
                        //进行下载
                        downloadManager.downloadCourse(mChildScrom.getCourse_sco_id());
                    } else {
                        // Offline with an active download: the request is cancelled and its record
                        // deleted only if a handler exists, the list is refreshed, and the manager
                        // is told to move on to its next download.
                        if (downloadStatus == DownloadStatus.INIT || downloadStatus == DownloadStatus.DOWNLOADING) { //取消下载
                            Callback.Cancelable httpHandler = DownloadCourseManager.downloadHandlers.get(mChildScrom.getCourse_sco_id());
                            if (httpHandler != null) {
                                httpHandler.cancel();
                                dbHelper.deleteCourseItem(mChildScrom.getCourse_sco_id());
                            }
                            notifyDataSetChanged();
                            downloadManager.onNewDownLoad();

                        } else if (downloadStatus == DownloadStatus.PAUSE_WAIT || downloadStatus == DownloadStatus.WAIT) { //取消等待

                            // A waiting item has no running request, so removing its record is
                            // enough to cancel it.
                            dbHelper.deleteCourseItem(mChildScrom.getCourse_sco_id());

                            notifyDataSetChanged();
                        } else {
                            UIs.showToast(ctx, R.string.network_not_available, Toast.LENGTH_SHORT);
                        }
                    }
                }
            }
        });

        View ll_view = convertView.findViewById(R.id.ll_View);
        ll_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ownership, local copy and status are re-read at click time rather than taken
                // from bind time.
                boolean userCourseHave = dbHelper.isUserCourseHave(mChildScrom.getCourse_id());
                boolean downloadHave = dbHelper.isDownloadHave(mChildScrom.getCourse_sco_id());
                int downloadStatus = dbHelper.DownloadStatus(mChildScrom.getCourse_sco_id());
                if (userCourseHave) {// 用户是否购买该课程
                    // Chooses the viewer from the shared courseware_type field.
                    switch (courseware_type) {
                        case CourseType.SINGLEVIDEO:
                            itemViewsingle(downloadHave, groupPosition, childPosition, mChildScrom);
                            break;
                        case CourseType.PDFCOURSE:
                            // A PDF opens only when fully downloaded; otherwise the tap starts a
                            // download if online.
                            if (downloadStatus == DownloadStatus.DOWNLOAD_COMPLETE) {
                                itemViewPDf(mChildScrom, scoCourse.getCourse_no());
                            } else {
                                if (netWorkUtil.isNetworkAvailable()) { //网络可用
                                    //进行下载
                                    downloadManager.downloadCourse(mChildScrom.getCourse_sco_id());
                                } else {
                                    UIs.showToast(ctx, R.string.network_not_available, Toast.LENGTH_SHORT);
                                }
                            }
                            break;
                        case CourseType.STUDYCOURSE:
                            ItemViewSplit(downloadHave, downloadStatus, mChildScrom);
                            break;
                        case CourseType.WEBCOURSE:
                            itemViewWeb(mChildScrom);
                            break;
                    }
                } else {
                    // Not joined: only a toast is shown and nothing opens.
                    UIs.showToast(ctx, R.string.tv_jion_course, Toast.LENGTH_SHORT);
                }
            }
        });

        return convertView;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return list.get(groupPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public int getGroupCount() {
        return list.size();
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // Like child rows, a new group row is inflated on every call.
        convertView = inflater.inflate(R.layout.item_pather, null);
        TextView tv = (TextView) convertView.findViewById(R.id.tv_name);
        TextView tv_id = (TextView) convertView.findViewById(R.id.id);
        RelativeLayout rl_pb = (RelativeLayout) convertView.findViewById(R.id.rl_pb);
        RoundProgressBar rPb = (RoundProgressBar) convertView.findViewById(R.id.rpb);
        ImageView pb = (ImageView) convertView.findViewById(R.id.pb);
        final ImageView iv_down = (ImageView) convertView.findViewById(R.id.iv_down);
        TextView tv_size = (TextView) convertView.findViewById(R.id.tv_size);

        // The group's own Scorm drives this row; its course also becomes scoCourse for the child
        // rows bound after it.
        final Scorm groupScorm = list.get(groupPosition).getmScorm();

        scoCourse = dbHelper.findCourseById(groupScorm.getCourse_id());
        courseware_type = scoCourse.getCourseware_type();

        // The group row is highlighted only when childIndex is -1, i.e. the group itself was
        // selected, and only for single-video courses.
        if (groupIndex == groupPosition && childIndex == -1 &&courseware_type == CourseType.SINGLEVIDEO) {
            tv.setTextColor(ctx.getResources().getColor(R.color.single_check));
            tv_id.setTextColor(ctx.getResources().getColor(R.color.single_check));
        } else {
            tv.setTextColor(ctx.getResources().getColor(R.color.single_nocheck));
            tv_id.setTextColor(ctx.getResources().getColor(R.color.single_nocheck));
        }

        int downloadStatus = dbHelper.DownloadStatus(groupScorm.getCourse_sco_id());
        boolean userCourseHave = dbHelper.isUserCourseHave(groupScorm.getCourse_id());
        final List<Scorm> childScorms = list.get(groupPosition).getmScorms();

        tv.setText(groupScorm.getSco_name());
        tv_id.setText(groupPosition + 1 + "");

        // Same state display and view registration as child rows, keyed by the group Scorm's
        // course_sco_id.
        setButtonStatus(groupScorm.getCourse_sco_id(), iv_down, rPb, pb);

        putViewToMap(groupScorm.getCourse_sco_id(), rPb, iv_down, tv_size, pb);

        // Download controls show only for a group with an empty, non-null child list and a joined
        // course; groups with children or a null list hide them.
        if (isshowDownView(childScorms, userCourseHave)) {  // 小节没数据
            if (courseware_type!=CourseType.WEBCOURSE){
                rl_pb.setVisibility(View.VISIBLE);
                tv_size.setVisibility(View.VISIBLE);
            }else{
                rl_pb.setVisibility(View.GONE);
                tv_size.setVisibility(View.GONE);
            }
            if (downloadStatus == DownloadStatus.DOWNLOAD_COMPLETE) {
                // 已下载，显示文件大小
                long folderSize = FileUtil.getFolderSize(new File(MyApplication.getCoursePathDir(scoCourse
                        .getCourse_no(), groupScorm.getSco_url().split("/")[0])));
                tv_size.setText(FileUtil.getFormatSize(folderSize));
            }

            // 下载 按钮点击事件
            rl_pb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    courseNo = scoCourse.getCourse_no();
                    // Re-checks the current child list, so the button does nothing if the group
                    // has since gained children or its list is null.
                    List<Scorm> childScorms = list.get(groupPosition).getmScorms();
                    if (childScorms != null && childScorms.size() == 0) {
                        // 某一个小节
                        Scorm groupScorm = list.get(groupPosition).getmScorm();
                        // 下载状态判断
                        int downloadStatus = dbHelper.DownloadStatus(groupScorm.getCourse_sco_id());
                        if (downloadStatus == DownloadStatus.DOWNLOAD_COMPLETE) {
                            deletedownload(groupScorm);
                        } else {
                            // Unlike the child handler, status is checked before connectivity
                            // here: an active download is cancelled even when online. The row's
                            // own views are reset directly instead of refreshing the list.
                            if (downloadStatus == DownloadStatus.INIT || downloadStatus == DownloadStatus.DOWNLOADING) { //取消下载
                                Callback.Cancelable httpHandler = DownloadCourseManager.downloadHandlers.get(groupScorm.getCourse_sco_id());

                                if (httpHandler != null) {
                                    httpHandler.cancel();
                                    dbHelper.deleteCourseItem(groupScorm.getCourse_sco_id());
                                }
                                //恢复小节状态为未下载
                                initializeItem(iv_down, pb, rPb);
                                // Lets the manager continue with the next download after this one
                                // is cancelled.
                                downloadManager.onNewDownLoad();
                            } else if (downloadStatus == DownloadStatus.PAUSE_WAIT || downloadStatus == DownloadStatus.WAIT) { //取消等待

                                dbHelper.deleteCourseItem(groupScorm.getCourse_sco_id());
                                // Cancelling a waiting item needs only the record removed and the
                                // row reset.
                                initializeItem(iv_down, pb, rPb);
                            } else {
                                // 网络可用
                                if (netWorkUtil.isNetworkAvailable()) {
                                    //进行下载
                                    iv_down.setImageResource(R.drawable.download_wait);
                                    // Shows the waiting icon at once, before downloadCourse
                                    // changes anything, so the tap has visible feedback.
                                    pb.setVisibility(View.GONE);
                                    rPb.setProgress(0);
                                    downloadManager.downloadCourse(groupScorm.getCourse_sco_id());
                                } else {
                                    UIs.showToast(ctx, R.string.network_not_available, Toast.LENGTH_SHORT);
                                }
                            }
                        }
                    }
                }
            });
        } else {
            rl_pb.setVisibility(View.GONE);
            tv_size.setVisibility(View.GONE);
        }

        View ll_view = convertView.findViewById(R.id.ll_View);
        ll_view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Group rows act as items only when they have no children; a group with a
                // non-empty or null child list ignores the tap here.
                List<Scorm> childScorms = list.get(groupPosition).getmScorms();
                if (childScorms != null && childScorms.size() == 0) {
                    // 某一个小节
                    Scorm groupScorm = list.get(groupPosition).getmScorm();
                    boolean userCourseHave = dbHelper.isUserCourseHave(groupScorm.getCourse_id());
                    boolean downloadHave = dbHelper.isDownloadHave(groupScorm.getCourse_sco_id());
                    int downloadStatus = dbHelper.DownloadStatus(groupScorm.getCourse_sco_id());
                    if (userCourseHave) {// 用户是否购买该课程
                        switch (courseware_type) {
                            case CourseType.SINGLEVIDEO:
                                // childPosition -1 records that the group row itself is now the
                                // selected item.
                                itemViewsingle(downloadHave, groupPosition, -1, groupScorm);
                                break;
                            case CourseType.PDFCOURSE:
                                if (downloadStatus == DownloadStatus.DOWNLOAD_COMPLETE) {
                                    itemViewPDf(groupScorm, scoCourse.getCourse_no());
                                } else {
                                    if (netWorkUtil.isNetworkAvailable()) { //网络可用
                                        //进行下载
                                        downloadManager.downloadCourse(groupScorm.getCourse_sco_id());
                                    } else {
                                        UIs.showToast(ctx, R.string.network_not_available, Toast.LENGTH_SHORT);
                                    }
                                }
                                break;
                            case CourseType.STUDYCOURSE:
                                ItemViewSplit(downloadHave, downloadStatus, groupScorm);
                                break;
                            case CourseType.WEBCOURSE:
                                itemViewWeb(groupScorm);
                                break;
                        }
                    } else {
                        UIs.showToast(ctx, R.string.tv_jion_course, Toast.LENGTH_SHORT);
                    }
                }
            }
        });

        return convertView;
    }

    /**
     * True only when the child list is non-null, empty and the user has joined the course; a null
     * list gives false, so the controls stay hidden.
     */
    public boolean isshowDownView(List<Scorm> childScorms, boolean userCourseHave) {
        boolean flag = false;

        if (childScorms != null && childScorms.size() == 0 && userCourseHave) {
            flag = true;
        }
        return flag;
    }

    /**
     * Opens a study course, fetching and unpacking its data package first when data.xml is
     * missing. It needs either a local copy or a network connection. INIT status only shows a
     * loading toast. If data.xml exists under the course directory, StudyCourseActivity starts at
     * once. Otherwise the loading dialog shows, data.zip is downloaded to the data path, and
     * DataRequestCallBack and then UnZipTask finish the launch.
     */
    public void ItemViewSplit(boolean downloadHave, int downloadStatus, Scorm mScrom) {
        if (downloadHave || netWorkUtil.isNetworkAvailable()) {
            if (downloadStatus == DownloadStatus.INIT) {
                UIs.showToast(ctx, R.string.data_loading, Toast.LENGTH_SHORT);
            } else {
                boolean fileIsExists = fileIsExists(MyApplication.getCoursePathDir(scoCourse
                        .getCourse_no(), mScrom.getSco_url().split("/")[0]) + "/data.xml");

                // The intent is built before the file check so that UnZipTask can later start it
                // from the shared intent field.
                intent = new Intent(ctx, StudyCourseActivity.class);
                Bundle mBundle = new Bundle();
                mBundle.putSerializable("course", scoCourse);
                mBundle.putSerializable("scrom", mScrom);
                intent.putExtras(mBundle);

                if (fileIsExists) {
                    ctx.startActivity(intent);
                } else {
                    // 下载data课件包数据到本地
                    activity.dialog_loading.show();
                    String dataPath = MyApplication.getDataSavePath(scoCourse.getCourse_no(), mScrom.getSco_url().split("/")[0]);
                    //解压data文件,存放到SCORM文件下

                    String url = "http://www.courses.example/course/" + scoCourse.getCourse_no() + "/" + mScrom.getSco_url().split("/")[0] + "/data.zip";
                    // The callback carries no reference to the intent or Scorm; it relies on the
                    // intent field still holding this intent when unzipping ends.
                    XUtil.DownLoadFile(url, null, dataPath, new DataRequestCallBack());
                }
            }
        } else {
            UIs.showToast(ctx, R.string.network_not_available, Toast.LENGTH_SHORT);
        }
    }

    /**
     * Plays a single video when a local copy exists or the network is available. It then stores
     * the new selection in the static indexes and refreshes so the highlight moves to it.
     */
    public void itemViewsingle(boolean downloadHave, int groupPosition, int childPosition, Scorm mScorm) {
        if (downloadHave || netWorkUtil.isNetworkAvailable()) {
            activity.PlayVideo(mScorm);
            groupIndex = groupPosition;
            childIndex = childPosition;
            notifyDataSetChanged();
        } else {
            UIs.showToast(ctx, R.string.network_not_available, Toast.LENGTH_SHORT);
        }
    }

    public void itemViewPDf(Scorm scorm, String no) {
        // The PDF is expected as 1.pdf inside the directory named by the first segment of sco_url.
        String courseDir = MyApplication.getCoursePathDir(no, scorm.getSco_url().split("/")[0]);
        intent = new Intent(ctx, PDFActivity.class);
        // Passes type 8 along with the file path and Scorm name.
        intent.putExtra("type", 8);
        intent.putExtra("scoName", scorm.getSco_name());
        intent.putExtra("PDFStr", courseDir + "/1.pdf");
        ctx.startActivity(intent);
    }

    /**
     * Starts WebVideoActivity with the Scorm and the current scoCourse; no download or
     * connectivity check is done first.
     */
    private void itemViewWeb(Scorm scorm) {
        intent = new Intent(ctx, WebVideoActivity.class);
        Bundle mBundle = new Bundle();
        mBundle.putSerializable("scrom", scorm);
        mBundle.putSerializable("course", scoCourse);
        intent.putExtras(mBundle);
        intent.putExtra("type", 8);
        ctx.startActivity(intent);
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }


    /**
     * Asks for confirmation in a dialog that cannot be dismissed by back or outside taps. On
     * confirmation it pauses the playing video, deletes the Scorm's download record and its course
     * directory, then refreshes the fragment's download size and the list. The directory uses the
     * courseNo field, so callers set courseNo first.
     */
    public void deletedownload(final Scorm mScorm) {
        new AlertDialog.Builder(ctx).setMessage("删除该下载内容").setCancelable(false)
                .setPositiveButton(ctx.getResources().getString(R.string.sure),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                // 暂停当前视频
                                activity.onVideoPause();

                                dbHelper.deleteCourseSco(mScorm.getCourse_sco_id());

                                // FileUtil.delete is given the whole per-Scorm directory, the same
                                // one whose size the rows display.
                                FileUtil.delete(new File((MyApplication.getCoursePathDir(courseNo, mScorm.getSco_url().split("/")[0]))));

                                fragment.showDownloadSize();
                                notifyDataSetChanged();
                            }
                        })
                .setNegativeButton(ctx.getResources().getString(R.string.cancel),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        }).show();
    }

    /**
     * Maps the stored download state onto the row's icon, spinner image and round progress bar.
     * For DOWNLOADING, saved progress is applied first with a max of 100, and the switch then
     * adjusts the icons.
     */
    private void setButtonStatus(String id, ImageView iv_bt, RoundProgressBar rPb, ImageView pb) {
        int status = dbHelper.check_Download_Status(id);
        if (status == DownloadStatus.DOWNLOADING) {
            Download_Course download_Course = dbHelper.get_Download_Course(id);
            if (download_Course != null) {
                rPb.setProgress((int) download_Course.getProgress());
                rPb.setMax(100);
            }
        }
        switch (status) {
            // -1 comes back when no state is stored and is shown the same way as not downloaded.
            case -1:// 未下载
                initializeItem(iv_bt, pb, rPb);
                break;
            case DownloadStatus.NO_DOWNLOAD:
                initializeItem(iv_bt, pb, rPb);
                break;
            case DownloadStatus.WAIT: // 等待
                iv_bt.setImageResource(R.drawable.download_wait);
                pb.setVisibility(View.GONE);
                pb.clearAnimation();
                rPb.setProgress(0);
                break;
            case DownloadStatus.INIT: // 初始化
                // INIT shows the waiting icon with the spinner animation only while online;
                // offline it looks like not downloaded.
                if (netWorkUtil.isNetworkAvailable()) {
                    iv_bt.setImageResource(R.drawable.download_wait);
                    pb.setVisibility(View.VISIBLE);
                    pb.startAnimation(operatingAnim);

                    rPb.setProgress(0);
                } else {
                    initializeItem(iv_bt, pb, rPb);
                }
                break;
            case DownloadStatus.DOWNLOADING: // 正在下载
                // When online, the saved progress set above is kept; when offline, progress is
                // reset to 0.
                if (netWorkUtil.isNetworkAvailable()) {
                    iv_bt.setImageResource(R.drawable.download_wait);
                    pb.setVisibility(View.GONE);
                    pb.clearAnimation();
                } else {
                    iv_bt.setImageResource(R.drawable.download_wait);
                    pb.setVisibility(View.GONE);
                    pb.clearAnimation();
                    rPb.setProgress(0);
                }
                break;
            case DownloadStatus.PAUSE:
                initializeItem(iv_bt, pb, rPb);
                break;
            case DownloadStatus.DOWNLOAD_COMPLETE:
                // A completed item shows the delete icon and hides the round progress bar
                // completely.
                iv_bt.setImageResource(R.drawable.download_del);
                pb.setVisibility(View.GONE);
                pb.clearAnimation();
                rPb.setVisibility(View.GONE);
                rPb.setProgress(0);
                break;
            case DownloadStatus.WAIT_PAUSE:
                initializeItem(iv_bt, pb, rPb);
                break;
            case DownloadStatus.PAUSE_WAIT:
                if (netWorkUtil.isNetworkAvailable()) {
                    iv_bt.setImageResource(R.drawable.download_wait);
                    pb.setVisibility(View.GONE);
                    pb.clearAnimation();
                    rPb.setProgress(0);
                } else {
                    iv_bt.setImageResource(R.drawable.download_wait);
                    pb.setVisibility(View.GONE);
                    pb.clearAnimation();
                    rPb.setProgress(0);
                }
                break;
        }
    }

    /**
     * Registers this row's views under its course_sco_id in the shared maps, replacing any older
     * views. Every branch ends with the new view stored, so each key always maps to the most
     * recently bound row.
     */
    private void putViewToMap(String course_sco_id, RoundProgressBar pb_download, ImageView iv, TextView tv_size, ImageView pb) {
        if (pbMaps.containsKey(course_sco_id) && pbMaps.get(course_sco_id) != pb_download) {
            pbMaps.remove(course_sco_id);
            pbMaps.put(course_sco_id, pb_download);
        } else {
            pbMaps.put(course_sco_id, pb_download);
        }

        if (ivMaps.containsKey(course_sco_id) && ivMaps.get(course_sco_id) != iv) {
            ivMaps.remove(course_sco_id);
            ivMaps.put(course_sco_id, iv);
        } else {
            ivMaps.put(course_sco_id, iv);
        }

        if (tvMaps.containsKey(course_sco_id) && tvMaps.get(course_sco_id) != tv_size) {
            tvMaps.remove(course_sco_id);
            tvMaps.put(course_sco_id, tv_size);
        } else {
            tvMaps.put(course_sco_id, tv_size);
        }
        if (datapbMaps.containsKey(course_sco_id) && datapbMaps.get(course_sco_id) != pb) {
            datapbMaps.remove(course_sco_id);
            datapbMaps.put(course_sco_id, pb);
        } else {
            datapbMaps.put(course_sco_id, pb);
        }
    }

    private void removeDownloadMap(String course_sco_id) {
        handlerMap.remove(course_sco_id);
        pbMaps.remove(course_sco_id);
        ivMaps.remove(course_sco_id);
    }

    /**
     * Returns false both when the path is missing and when File throws, so errors are treated as
     * not present.
     */
    public boolean fileIsExists(String path) {
        try {
            File f = new File(path);
            if (!f.exists()) {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    /**
     * Lets callers move the highlight from outside; use childPosition -1 to select a group row.
     */
    public void onsetPosition(int groupPosition, int childPosition) {
        groupIndex = groupPosition;
        childIndex = childPosition;
        notifyDataSetChanged();
    }

    /**
     * Resets a row to not downloaded: normal icon, spinner hidden, progress 0 of 100.
     */
    public void initializeItem(ImageView iv_down, ImageView pb, RoundProgressBar rPb) {
        iv_down.setImageResource(R.drawable.download_normal);
        pb.setVisibility(View.GONE);
        rPb.setProgress(0);
        rPb.setMax(100);
    }

    /**
     * 解压，解压完成后跳转
     */
    private class UnZipTask extends AsyncTask<String, Void, Integer> {

        /**
         * Returns 2 when ZipUtil.unZip on params[0] finishes and 0 when it throws; onPostExecute
         * tests for 2.
         */
        @Override
        protected Integer doInBackground(String... params) {
            // Unzip
            int flag = 0;
            try {
                ZipUtil.unZip(params[0]);
                flag = 2;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return flag;
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            // On success it dismisses the loading dialog and starts the intent stored by
            // ItemViewSplit; on failure it dismisses the dialog and shows an error toast.
            if (result == 2) {
                if (activity.dialog_loading.isShowing()) {
                    activity.dialog_loading.dismiss();
                }
                ctx.startActivity(intent);
            } else {
                if (activity.dialog_loading.isShowing()) {
                    activity.dialog_loading.dismiss();
                }
                Toast.makeText(ctx, "下载数据文件出错", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private class DataRequestCallBack extends MyProgressCallBack<File> {

        @Override
        public void onSuccess(File file) {
            // A successful download starts unzipping of the saved file on a background task.
            if (file != null) {
                //开启解压任务
                new UnZipTask().execute(file.getAbsolutePath());
            }
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            // A failed download closes the loading dialog and shows the same error toast used for
            // unzip failure.
            super.onError(ex, isOnCallback);
            if (activity.dialog_loading.isShowing()) {
                activity.dialog_loading.dismiss();
            }
            Toast.makeText(ctx, "下载数据文件出错", Toast.LENGTH_SHORT).show();
        }
    }
}
