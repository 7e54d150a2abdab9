/*
 * Provides one shared HttpUtils and a lazily created singleton for the app's server calls.
 * Synchronous POSTs like or delete a photo, report a crash text, check for a new version and
 * download JSON files into the user JSON directory. They block the calling thread, and Android
 * rejects network I/O on the main thread. Connectivity checks read ConnectivityManager.
 * syncStudyRecord fetches the server time, builds a study record from MyDbHelper, encrypts it with
 * DesUtil and posts it asynchronously. Its callback writes the returned course progress back to
 * the database and sends 301 to the course list and class detail handlers.
 */
package com.callerix.cloudclassroom_sxgbjy.tools;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.callerix.cloudclassroom_sxgbjy.MyApplication;
import com.callerix.cloudclassroom_sxgbjy.bean.CourseData;
import com.callerix.cloudclassroom_sxgbjy.bean.CourseDataBean;
import com.callerix.cloudclassroom_sxgbjy.bean.CourseSco;
import com.callerix.cloudclassroom_sxgbjy.bean.Scorm;
import com.callerix.cloudclassroom_sxgbjy.bean.Scorm_data;
import com.callerix.cloudclassroom_sxgbjy.bean.StudySync;
import com.callerix.cloudclassroom_sxgbjy.bean.StudySyncBean;
import com.callerix.cloudclassroom_sxgbjy.db.MyDbHelper;
import com.callerix.cloudclassroom_sxgbjy.ui.ClassDetailActivity;
import com.callerix.cloudclassroom_sxgbjy.ui.CourseListActivity;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.ResponseStream;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class NetWorkUtil {

    /**
     * Holds the context of the first getInstance call for as long as the singleton lives; the
     * contexts passed to later calls are ignored.
     */
    Context context;
    /**
     * Static and shared by every caller; getHttp recreates it if it is null.
     */
    private static HttpUtils httpUtils = null;
    private static NetWorkUtil instance = null;
    /**
     * Last study-sync outcome: "0" at start and after a failed upload, the decrypted reply after a
     * successful one, or the raw reply when decryption failed.
     */
    protected String sync_result = "0";

    private NetWorkUtil(Context context) {
        super();
        this.context = context;
        httpUtils = new HttpUtils();
    }

    /**
     * Creates the instance on the first call only, which also replaces the static HttpUtils; every
     * later call returns that same object.
     */
    public static NetWorkUtil getInstance(Context context) {
        if (instance == null) {
            instance = new NetWorkUtil(context);
        }
        return instance;
    }

    public HttpUtils getHttp() {
        if (httpUtils == null) {
            httpUtils = new HttpUtils();
        }
        return httpUtils;
    }

    public String clickFavour(String photoId, String userId, String relation_id) throws Exception {
        RequestParams params = new RequestParams();
        // Concatenating with "" turns a null id into the text "null" rather than leaving the
        // parameter out.
        params.addBodyParameter("relation_id", "" + relation_id);
        params.addBodyParameter("user_id", "" + userId);
        params.addBodyParameter("photo_id", photoId);
        ResponseStream responseStream = getHttp().sendSync(HttpRequest.HttpMethod.POST, "http://www.server.example/device/photo!zan", params);
        // Any status other than 200 yields "0"; a read failure on a 200 reply surfaces as an
        // exception through throws Exception.
        return responseStream.getStatusCode() == 200 ? responseStream.readString() : "0";
    }

    public String deletePhoto(String photoId, String userId, String relation_id) throws Exception {
        RequestParams params = new RequestParams();
        params.addBodyParameter("relation_id", "" + relation_id);
        params.addBodyParameter("user_id", "" + userId);
        params.addBodyParameter("photo_id", photoId);
        ResponseStream responseStream = getHttp().sendSync(HttpRequest.HttpMethod.POST, "http://www.server.example/device/photo!delete", params);
        return responseStream.getStatusCode() == 200 ? responseStream.readString() : "0";
    }

    /**
     * 检测网络是否可用
     *
     * @return
     */
    public boolean isNetworkAvailable() {
        // Reports true whenever Android names an active network, without checking its connected
        // state.
        boolean flag = false;
        ConnectivityManager conMan = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = conMan.getActiveNetworkInfo();
        if (info != null) {
            flag = true;
        }
        return flag;
    }

    public static boolean isWifi(Context mContext) {
        ConnectivityManager connectivityManager = (ConnectivityManager) mContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = null;
        // False when the service is unavailable or there is no active network; true only for an
        // active network of type TYPE_WIFI.
        if (null != connectivityManager) {
            activeNetInfo = connectivityManager.getActiveNetworkInfo();
            return activeNetInfo != null && activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI;
        } else {
            return false;
        }

    }

    public void putCatchException(String exception) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("exception", exception);
        // Device code "2" is sent here and in checkUpdateVersion alike.
        params.addBodyParameter("device", "2");
        try {
            // UserStatistics.out runs before the report is posted, and only when an instance
            // exists.
            if (UserStatistics.instance() != null) {
                UserStatistics.instance().out();
            }
            // The reply is not read, and an HttpException is only logged, so the caller learns
            // nothing about delivery.
            getHttp().sendSync(HttpRequest.HttpMethod.POST, "http://www.server.example/device/exception!push", params);
        } catch (HttpException e) {
            e.printStackTrace();
        }
    }

    public String checkUpdateVersion(String version) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("version", version);
        params.addBodyParameter("device", "2");
        try {
            ResponseStream stream = getHttp().sendSync(HttpRequest.HttpMethod.POST, "http://www.server.example/device/version_check", params);
            // The body is returned whatever the status code; null comes back only when the request
            // or the read throws, or the body is null.
            String result = stream.readString();
            if (result != null) {
                return result;
            }
        } catch (HttpException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    public Integer getFile(String path, String url, RequestParams params) {
        try {
            ResponseStream responseStream = getHttp().sendSync(HttpRequest.HttpMethod.POST, url, params);
            // Returns 1 only when the reply is 200 and the body was written to path; other
            // statuses and exceptions give 0.
            if (responseStream.getStatusCode() == 200) {
                responseStream.readFile(path);
                return 1;
            }
        } catch (HttpException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return 0;
    }

    public Integer downloadGroup(String user_id) {
        String path = MyApplication.getUserJsonDir() + "/group.json";
        String url = "http://www.server.example/device/group!list";
        RequestParams params = new RequestParams();
        params.addBodyParameter("user_id", user_id);
        return getFile(path, url, params);
    }

    public Integer downloadGroupUser(String idString, String uuid, boolean isChooseGroup) {
        String url;
        String path;
        Integer result;
        // Without a chosen group, class members are fetched by class_id; otherwise group members
        // are fetched by group_id. Both write <uuid>_user.json, so the latest download replaces
        // the file.
        if (!isChooseGroup) {
            url = "http://www.server.example/device/clazz!user";
            path = MyApplication.getUserJsonDir() + "/" + uuid + "_user.json";
            RequestParams params = new RequestParams();
            params.addBodyParameter("class_id", idString);
            result = getFile(path, url, params);
        } else {
            url = "http://www.server.example/device/group!user";
            path = MyApplication.getUserJsonDir() + "/" + uuid + "_user.json";
            RequestParams params = new RequestParams();
            params.addBodyParameter("group_id", idString);
            result = getFile(path, url, params);
        }

        return result;
    }

    /**
     * 同步学习记录
     */
    public String syncStudyRecord(final MyDbHelper dbHelper, final String uuid, final String user_id) {
        // Only the course ids of these rows are used; each id then drives its own lookup of
        // per-sco study rows.
        List<Scorm> list = dbHelper.getCourseID();
        try {
            // The server time comes first because it is both the record's datetime and part of the
            // digest; any status but 200 skips the upload entirely.
            ResponseStream sendSync = getHttp().sendSync(HttpRequest.HttpMethod.POST, "http://www.server.example/device/datetime");

            if (sendSync.getStatusCode() == 200) {
                String time = sendSync.readString();
                StudySync mStudySync = new StudySync();
                mStudySync.setDatetime(time);
                // The digest input is time, uuid and the fixed text joined with no separator, so
                // time T and uuid U pass "TUCloudStudy" to MD5.toMd5.
                String md5 = MD5.toMd5(time + uuid + "CloudStudy");
                mStudySync.setDigest(md5);
                mStudySync.setUser_id(user_id);
                List<CourseSco> listSco = new ArrayList<CourseSco>();
                for (int i = 0; i < list.size(); i++) {
                    CourseSco courseSco = new CourseSco();
                    int course_id = list.get(i).getCourse_id();
                    courseSco.setCourse_id(course_id);
                    List<Scorm> user_scorm = dbHelper.getUserStudyInfo(course_id);

                    List<Scorm_data> scorm_data = new ArrayList<Scorm_data>();
                    for (int j = 0; j < user_scorm.size(); j++) {
                        String scoId = user_scorm.get(j).getSco_id();
                        // Keeps the part after the first underscore, so "12_345" becomes "345".
                        // Each stored sco id must contain '_', or split leaves no index 1 and an
                        // ArrayIndexOutOfBoundsException escapes this method.
                        scoId = scoId.split("_")[1];
                        String last_learn_time = user_scorm.get(j).getLast_learn_time();
                        int learn_time = user_scorm.get(j).getLearn_times();
                        int last_position = user_scorm.get(j).getLesson_location();
                        int session_time = user_scorm.get(j).getSession_time();

                        Scorm_data data = new Scorm_data();
                        // A row with a null or empty last_learn_time is sent with the current time
                        // from FileUtil instead.
                        if (last_learn_time == null || TextUtils.isEmpty(last_learn_time)) {
                            data.setLast_learn_time(FileUtil.getCurrentTime());
                        } else {
                            data.setLast_learn_time(last_learn_time);
                        }

                        data.setLearn_times(learn_time);
                        data.setLesson_location(last_position);
                        data.setSco_id(scoId);
                        data.setSession_time(session_time);
                        scorm_data.add(data);
                    }
                    courseSco.setScorm_data(scorm_data);
                    listSco.add(courseSco);
                }
                mStudySync.setCourse(listSco);
                StudySyncBean studySyncBean = new StudySyncBean();
                studySyncBean.setStatus(1);
                studySyncBean.setStudy_sync(mStudySync);
                Gson gson = new Gson();
                String json = gson.toJson(studySyncBean);
                RequestParams params = new RequestParams();
                try {
                    // If encryption throws, the error is logged and the request still goes out
                    // without a data parameter.
                    String encrypt = DesUtil.encrypt(json);
                    params.addBodyParameter("data", encrypt);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Sends asynchronously: this call returns at once, and the callback below runs
                // after the server answers.
                getHttp().send(HttpRequest.HttpMethod.POST, "http://www.server.example/device/study_sync", params, new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        sync_result = responseInfo.result;
                        try {
                            // On a decryption failure, sync_result keeps the raw reply and the
                            // database is left untouched.
                            sync_result = DesUtil.decrypt(sync_result);
                        } catch (IOException e) {
                            e.printStackTrace();
                            return;
                        } catch (Exception e) {
                            e.printStackTrace();
                            return;
                        }
                        Gson gson = new Gson();
                        CourseDataBean bean = gson.fromJson(sync_result, CourseDataBean.class);
                        // Status 1 means the server accepted the sync; each returned course then
                        // has its progress and sco time written to the database before both
                        // screens are told.
                        if (bean.getStatus() == 1) {

                            List<CourseData> course = bean.getCourse();
                            if (course != null) {

                                for (int i = 0; i < course.size(); i++) {
                                    dbHelper.setCourseProgress(course.get(i).getCourse_id(), course.get(i)
                                            .getProgress());
                                    dbHelper.setScoTime(course.get(i).getCourse_id());
                                }
                                // Each static handler is messaged with 301 only when it is
                                // non-null, so either screen may be absent.
                                if (CourseListActivity.mHandler != null) {
                                    CourseListActivity.mHandler.sendEmptyMessage(301);
                                }
                                if (ClassDetailActivity.mHandler != null) {
                                    ClassDetailActivity.mHandler.sendEmptyMessage(301);
                                }

                            }
                        }


                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // A failed upload resets the outcome to "0".
                        sync_result = "0";
                    }
                });
            }
            // Returned before the upload's callback has run, so the value is the one left by the
            // previous sync, which is "0" on the first call.
            return sync_result;
        } catch (HttpException e) {
        } catch (IOException e) {
        }
        // Reached when fetching the server time throws; the earlier outcome is returned unchanged.
        return sync_result;

    }


}
