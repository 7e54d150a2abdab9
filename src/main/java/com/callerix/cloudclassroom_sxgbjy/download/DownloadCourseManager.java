/*
 * Queues and runs course downloads, keeping each course's status and progress in the database
 * through MyDbHelper, keyed by course_sco_id. downloadCourse acts as a toggle: a course that is
 * running is cancelled, and any other course is started or queued as WAIT, depending on whether
 * getDownloadingCourseCount reports a running download. downloadVideo first handles study courses
 * that lack data.xml. It fetches data.zip through DataRequestCallBack, unzips it in UnZipTask and
 * then calls downloadVideo again, which fetches the single media file through
 * VideoRequestCallBack. Every callback below that finishes or fails calls onNewDownLoad, which
 * starts the first waiting row. The static maps are shared across instances: callbacks read views
 * from them to update the UI, and downloadHandlers keeps the request handle per course so it can
 * be cancelled later.
 */
package com.callerix.cloudclassroom_sxgbjy.download;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.callerix.cloudclassroom_sxgbjy.CourseType;
import com.callerix.cloudclassroom_sxgbjy.DownloadStatus;
import com.callerix.cloudclassroom_sxgbjy.MyApplication;
import com.callerix.cloudclassroom_sxgbjy.R;
import com.callerix.cloudclassroom_sxgbjy.bean.Course;
import com.callerix.cloudclassroom_sxgbjy.bean.Download_Course;
import com.callerix.cloudclassroom_sxgbjy.bean.Scorm;
import com.callerix.cloudclassroom_sxgbjy.db.MyDbHelper;
import com.callerix.cloudclassroom_sxgbjy.tools.DateUtil;
import com.callerix.cloudclassroom_sxgbjy.tools.FileUtil;
import com.callerix.cloudclassroom_sxgbjy.tools.MyProgressCallBack;
import com.callerix.cloudclassroom_sxgbjy.tools.NetWorkUtil;
import com.callerix.cloudclassroom_sxgbjy.tools.XUtil;
import com.callerix.cloudclassroom_sxgbjy.tools.ZipUtil;
import com.callerix.cloudclassroom_sxgbjy.view.RoundProgressBar;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.common.Callback;

public class DownloadCourseManager {
    private MyDbHelper dbHelper;
    private NetWorkUtil netWorkUtil;
    /**
     * Static maps are shared by every manager instance and by whatever code registers views under
     * a course_sco_id. The callbacks read these maps at callback time, so a view registered later
     * still receives updates.
     */
    public static Map<String, RoundProgressBar> pbMaps = new HashMap<String, RoundProgressBar>();
    public static Map<String, ImageView> ivMaps = new HashMap<String, ImageView>();
    public static Map<String, ImageView> datapbMaps = new HashMap<String, ImageView>();
    public static Map<String, TextView> tvMaps = new HashMap<String, TextView>();
    /**
     * Holds the latest request handle for each course_sco_id. downloadCourse cancels through this
     * handle, and downloadVideo overwrites the data.zip handle with the media handle for the same
     * id.
     */
    public static Map<String, Callback.Cancelable> downloadHandlers = new HashMap<String, Callback.Cancelable>();
    /**
     * A single Animation object is shared by every data spinner. It is started in
     * DataRequestCallBack.onStarted and cleared when the media stage starts or completes.
     */
    private Animation operatingAnim;

    DownloadCourseManager(Context mContext) {
        dbHelper = MyDbHelper.getInstance(mContext);
        netWorkUtil = NetWorkUtil.getInstance(mContext);
        operatingAnim = AnimationUtils.loadAnimation(mContext, R.anim.tip);
        operatingAnim.setInterpolator(new LinearInterpolator());
    }

    /**
     * Takes the first row from getWaitDownloadCourse. If its course and scorm records both exist,
     * it starts downloading that course. Otherwise it deletes the row and recurses. For example,
     * with a queue of [A without records, B], A is deleted and B starts. An empty or null list
     * stops the recursion.
     */
    public void onNewDownLoad() {
        List<Download_Course> waitList = dbHelper.getWaitDownloadCourse();
        if (waitList != null && waitList.size() > 0) {
            String scoID = waitList.get(0).getCourse_sco_id();
            Course courseD = dbHelper.getCourseD(scoID);
            Scorm scormD = dbHelper.getScormD(scoID);
            if (courseD != null && scormD != null) {
                downloadVideo(courseD, scormD);
            } else {
                try {
                    dbHelper.getDbUtils().delete(Download_Course.class, WhereBuilder.b("course_sco_id", "=", scoID));
                } catch (DbException e) {
                    e.printStackTrace();
                }
                onNewDownLoad();
            }
        }

    }

    //新增下载
    public void downloadCourse(String course_sco_id) {
        int downloadStatus = dbHelper.check_Download_Status(course_sco_id); //课件下载状态
        dbHelper.getDownloadingCourseCount();
        // -1 means no row exists yet. The WAIT row is saved before the network check, so a tap
        // while offline still queues the course. With network, -1 then reaches the else branch
        // below: it is started directly when nothing is running, or set to WAIT again when
        // something is.
        if (downloadStatus == -1) {//判断表中是否已存在可用
            Download_Course download_Course = new Download_Course();
            download_Course.setCourse_sco_id(course_sco_id);
            download_Course.setStatus(DownloadStatus.WAIT);
            download_Course.setCreate_time(DateUtil.getCurrentTime());
            dbHelper.saveDownloadCourse(download_Course);
            if (MyApplication.getHandler() != null) {
                MyApplication.getHandler().sendEmptyMessage(100);
            }
        }
        if (netWorkUtil.isNetworkAvailable()) {
            //由3正在下载 2数据文件下载 取消
            if (downloadStatus == DownloadStatus.DOWNLOADING || downloadStatus == DownloadStatus.INIT) {
                // The row is deleted only when a handle was stored for this id. onNewDownLoad then
                // starts the next waiting course.
                Callback.Cancelable httpHandler = downloadHandlers.get(course_sco_id);
                if (httpHandler != null) {
                    httpHandler.cancel();
                    dbHelper.deleteCourseItem(course_sco_id);
                }
                if (MyApplication.getHandler() != null) {
                    MyApplication.getHandler().sendEmptyMessage(100);
                }
                onNewDownLoad();
            } else {
                //1等待 6下载出错 -1下载已删除或者从未下载
                int count = dbHelper.getDownloadingCourseCount();
                Course courseD = dbHelper.getCourseD(course_sco_id);
                Scorm scormD = dbHelper.getScormD(course_sco_id);
                // Another download is running. A course that is already waiting is removed from
                // the queue. A paused course is requeued. Any other status, including -1 and
                // errors, becomes WAIT.
                if (count >= 1) {
                    if (downloadStatus == DownloadStatus.PAUSE_WAIT || downloadStatus == DownloadStatus.WAIT) {
                        dbHelper.deleteCourseItem(course_sco_id);
                        if (MyApplication.getHandler() != null) {
                            MyApplication.getHandler().sendEmptyMessage(100);
                        }
                    } else if (downloadStatus == DownloadStatus.PAUSE || downloadStatus == DownloadStatus.WAIT_PAUSE) {
                        // When the count is zero, the paused course restarts at once through
                        // downloadVideo instead of waiting.
                        if (dbHelper.getDownloadingCourseCount() >= 1) {
                            dbHelper.updateDownloadCourseStatus(course_sco_id, DownloadStatus.WAIT);
                            if (MyApplication.getHandler() != null) {
                                MyApplication.getHandler().sendEmptyMessage(100);
                            }
                        } else {
                            downloadVideo(courseD, scormD);
                        }
                    } else {
                        dbHelper.updateDownloadCourseStatus(course_sco_id, DownloadStatus.WAIT);
                    }
                } else {
                    downloadVideo(courseD, scormD);
                }

            }
            // Message 100 goes to the application handler after every network branch. The branches
            // may already have sent it, so listeners can receive it more than once per call.
            if (MyApplication.getHandler() != null) {
                MyApplication.getHandler().sendEmptyMessage(100);
            }
        }
    }

    /**
     * Returns false when the file is missing or when building the File throws, for example with a
     * null path, which makes the File constructor throw NullPointerException.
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
     * The folder name is the first segment of sco_url. For example, "abc/index.html" gives "abc",
     * so a single video goes to getCoursePathDir(courseNo, "abc") + "/1.mp4", fetched from the
     * same courseNo/abc path on the server.
     */
    public void downloadVideo(final Course mCourse, final Scorm mScorm) {
        if (MyApplication.getHandler() != null) {
            MyApplication.getHandler().sendEmptyMessage(100);
        }
        Callback.Cancelable handler = null;
        final int CourseWareType = mCourse.getCourseware_type();
        String courseNo = mCourse.getCourse_no();
        String sco_url = mScorm.getSco_url().split("/")[0];
        boolean fileIsExists = fileIsExists(MyApplication.getCoursePathDir(mCourse.getCourse_no(), mScorm.getSco_url().split("/")[0]) + "/data.xml");
        // A study course without data.xml only downloads its data here and returns. UnZipTask
        // calls downloadVideo again after unzipping, and the check passes if the zip placed
        // data.xml in that folder.
        if (!fileIsExists && mCourse.getCourseware_type() == CourseType.STUDYCOURSE) {
            downloadDataZip(mCourse, mScorm);
        } else {
            dbHelper.updateDownloadCourseStatus(mScorm.getCourse_sco_id(), DownloadStatus.DOWNLOADING);
            final String target;
            final String url;
            // Each courseware type maps to exactly one file: single video to 1.mp4, PDF to 1.pdf,
            // and study course to 1.mp3. All three share VideoRequestCallBack.
            if (CourseWareType == CourseType.SINGLEVIDEO) {
                target = MyApplication.getCoursePathDir(courseNo, sco_url) + "/1.mp4";
                url = "http://www.course-host.example/course/" + courseNo + "/" + mScorm.getSco_url().split("/")[0] + "/1.mp4";
                handler = XUtil.DownLoadFile(url, null, target, new VideoRequestCallBack(mCourse, mScorm));
            } else if (CourseWareType == CourseType.PDFCOURSE) {
                target = MyApplication.getCoursePathDir(courseNo, sco_url) + "/1.pdf";
                url = "http://www.course-host.example/course/" + courseNo + "/" + mScorm.getSco_url().split("/")[0] + "/1.pdf";
                handler = XUtil.DownLoadFile(url, null, target, new VideoRequestCallBack(mCourse, mScorm));
            } else if (CourseWareType == CourseType.STUDYCOURSE) {
                target = MyApplication.getCoursePathDir(courseNo, sco_url) +  "/1.mp3";
                url = "http://www.course-host.example/course/" + courseNo + "/" + mScorm.getSco_url().split("/")[0] + "/1.mp3";
                handler = XUtil.DownLoadFile(url, null, target, new VideoRequestCallBack(mCourse, mScorm));
            }
            downloadHandlers.put(mScorm.getCourse_sco_id(), handler);
        }
    }

    /**
     * Handles the media-file stage. isFirst limits message 100 to the first progress callback that
     * finds a registered round bar.
     */
    private class VideoRequestCallBack extends MyProgressCallBack<File> {

        private Course courseD;
        private Scorm scormD;
        private boolean isFirst = true;

        public VideoRequestCallBack(Course courseD, Scorm scormD) {
            this.courseD = courseD;
            this.scormD = scormD;
        }

        @Override
        public void onStarted() {
            super.onStarted();
            // Status returns to DOWNLOADING, and the data spinner is hidden because the data stage
            // for this course is over.
            dbHelper.updateDownloadCourseStatus(scormD.getCourse_sco_id(), DownloadStatus.DOWNLOADING);
            final ImageView progressBar = datapbMaps.get(scormD.getCourse_sco_id());
            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
                progressBar.clearAnimation();
            }
        }

        @Override
        public void onLoading(long total, long current, boolean isUploading) {
            super.onLoading(total, current, isUploading);
            int progress = 0;
            if (total > 0) {
                // The product is computed in long before the int cast. For example, 100 * 512 /
                // 2048 gives 25. A total of 0 or less leaves progress at 0.
                progress = (int) (100 * current / total);
            }
            RoundProgressBar progressBar = pbMaps.get(scormD.getCourse_sco_id());
            if (progressBar != null) {
                if (MyApplication.getHandler() != null && isFirst) {
                    isFirst = false;
                    MyApplication.getHandler().sendEmptyMessage(100);
                }
                progressBar.setProgress(progress);
                progressBar.setMax(100);
            }
            // Progress is written to the database on every callback, even when no bar is
            // registered, so a list built later can show it.
            dbHelper.updateDownloadCourseProgress(scormD.getCourse_sco_id(), progress);
        }

        @Override
        public void onSuccess(File result) {
            super.onSuccess(result);
            dbHelper.updateDownloadCourseStatus(scormD.getCourse_sco_id(), DownloadStatus.DOWNLOAD_COMPLETE);
            ImageView progressBar = datapbMaps.get(scormD.getCourse_sco_id());
            RoundProgressBar roundPB = pbMaps.get(scormD.getCourse_sco_id());
            ImageView iv = ivMaps.get(scormD.getCourse_sco_id());
            TextView tv = tvMaps.get(scormD.getCourse_sco_id());
            // Only the spinner lookup is null-checked. The round bar, icon and text view are read
            // from their maps together with it.
            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
                progressBar.clearAnimation();
                roundPB.setVisibility(View.GONE);
                iv.setImageResource(R.drawable.download_del);
                // Measures the whole course folder, so the shown size includes unzipped data files
                // as well as the media file.
                long sizeL = FileUtil.getFolderSize(new File(MyApplication.getCoursePathDir(courseD.getCourse_no(), scormD.getSco_url().split("/")[0])));
                String size = FileUtil.getFormatSize(sizeL);
                tv.setText(size);
            }

            if (MyApplication.getHandler() != null) {
                MyApplication.getHandler().sendEmptyMessage(100);
            }

            onNewDownLoad();
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            super.onError(ex, isOnCallback);
            // A failed media download becomes PAUSE. A later tap then takes downloadCourse's PAUSE
            // branch, which restarts it or requeues it.
            dbHelper.updateDownloadCourseStatus(scormD.getCourse_sco_id(), DownloadStatus.PAUSE);
            if (MyApplication.getHandler() != null) {
                MyApplication.getHandler().sendEmptyMessage(100);
            }
            onNewDownLoad();
        }
    }

    /**
     * Marks the course INIT and fetches data.zip to dataPath. Any file already at dataPath is
     * deleted first, so a leftover from an earlier attempt is not kept.
     */
    public void downloadDataZip(final Course mCourse, final Scorm mScorm) {
        Download_Course downloadInfo = new Download_Course();
        downloadInfo.setCourse_sco_id(mScorm.getCourse_sco_id());
        final String dataPath = MyApplication.getDataSavePath(mCourse.getCourse_no(), mScorm.getSco_url().split("/")[0]);
        String url = "http://www.course-host.example/course/" + mCourse.getCourse_no() + "/" + mScorm.getSco_url().split("/")[0] + "/data.zip";
        new File(dataPath).delete();
        dbHelper.updateDownloadCourseStatus(mScorm.getCourse_sco_id(), DownloadStatus.INIT);
        Callback.Cancelable handler = XUtil.DownLoadFile(url, null, dataPath, new DataRequestCallBack(mCourse, mScorm));
        downloadHandlers.put(mScorm.getCourse_sco_id(), handler);
    }

    /**
     * Handles the data.zip stage: it shows the spinning data indicator, passes the finished zip to
     * UnZipTask, and marks failures as WAIT_PAUSE.
     */
    private class DataRequestCallBack extends MyProgressCallBack<File> {

        private Course courseD;
        private Scorm scormD;

        public DataRequestCallBack(Course courseD, Scorm scormD) {
            this.courseD = courseD;
            this.scormD = scormD;
        }

        @Override
        public void onStarted() {
            super.onStarted();
            dbHelper.updateDownloadCourseStatus(scormD.getCourse_sco_id(), DownloadStatus.INIT);
            final ImageView progressBar = datapbMaps.get(scormD.getCourse_sco_id());
            if (progressBar != null) {
                progressBar.setVisibility(View.VISIBLE);
                progressBar.startAnimation(operatingAnim);
            }
            if (MyApplication.getHandler() != null) {
                MyApplication.getHandler().sendEmptyMessage(100);
            }
        }

        @Override
        public void onSuccess(File result) {
            super.onSuccess(result);
            // Unzipping and the follow-on media download only start when a file came back.
            if (result != null) {
                new UnZipTask(courseD, scormD).execute(result.getAbsolutePath());
            }
            if (MyApplication.getHandler() != null) {
                MyApplication.getHandler().sendEmptyMessage(100);
            }
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            super.onError(ex, isOnCallback);
            // WAIT_PAUSE marks a failure in the data stage. downloadCourse treats it like PAUSE
            // when the user taps again.
            dbHelper.updateDownloadCourseStatus(scormD.getCourse_sco_id(), DownloadStatus.WAIT_PAUSE);
            if (MyApplication.getHandler() != null) {
                MyApplication.getHandler().sendEmptyMessage(100);
            }
            onNewDownLoad();
        }
    }

    /**
     * Unzips data.zip off the main thread and returns 1 on success and 0 on any exception.
     * onPostExecute runs on the main thread and either continues to the media download or marks
     * the course WAIT_PAUSE and moves on to the next queued course.
     */
    private class UnZipTask extends AsyncTask<String, Void, Integer> {

        private Course courseD;
        private Scorm scormD;

        public UnZipTask(Course courseD, Scorm scormD) {
            this.courseD = courseD;
            this.scormD = scormD;
        }

        @Override
        protected Integer doInBackground(String... params) {
            int flag = 0;
            try {
                ZipUtil.unZip(params[0]);
                flag = 1;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return flag;
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            if (result == 1) {
                downloadVideo(courseD, scormD);
            } else {
                Toast.makeText(MyApplication.getAppContext(), "下载数据文件出错", Toast.LENGTH_SHORT).show();
                dbHelper.updateDownloadCourseStatus(scormD.getCourse_sco_id(), DownloadStatus.WAIT_PAUSE);
                if (MyApplication.getHandler() != null) {
                    MyApplication.getHandler().sendEmptyMessage(100);
                }
                onNewDownLoad();
            }
        }
    }
}
