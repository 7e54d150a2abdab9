/*
 * Shows a list of courses, and the integer extra "type" decides where the list comes from. Most
 * types POST to a course portal and save the reply as a JSON file under the user JSON directory.
 * getFileJson may then write those courses into the local database, and getViewData rebuilds the
 * list from the database or from that file. When the device is offline or the request fails,
 * getViewData reads whatever was saved before. The fields coursePath and url are shared state:
 * each request path sets both before DownloadJson or DownloadNewOrHotJson reads them. Type 4 adds
 * checkbox editing, bulk delete and a storage bar. Type 5 adds period and year/month pickers, and
 * type 12 adds a strip of year tabs.
 */
package com.callerix.cloudclassroom_sxgbjy.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.callerix.cloudclassroom_sxgbjy.MyApplication;
import com.callerix.cloudclassroom_sxgbjy.R;
import com.callerix.cloudclassroom_sxgbjy.adapter.CourseListAdapter;
import com.callerix.cloudclassroom_sxgbjy.adapter.DateAdapter;
import com.callerix.cloudclassroom_sxgbjy.adapter.MonthDateAdapter;
import com.callerix.cloudclassroom_sxgbjy.adapter.CourseListAdapter.ViewHolder;
import com.callerix.cloudclassroom_sxgbjy.bean.Channel;
import com.callerix.cloudclassroom_sxgbjy.bean.Course;
import com.callerix.cloudclassroom_sxgbjy.bean.CourseBean;
import com.callerix.cloudclassroom_sxgbjy.bean.DownCourse;
import com.callerix.cloudclassroom_sxgbjy.bean.DownCourseBean;
import com.callerix.cloudclassroom_sxgbjy.bean.Scorm;
import com.callerix.cloudclassroom_sxgbjy.bean.UserCourseBean;
import com.callerix.cloudclassroom_sxgbjy.bean.UserCourseBean1;
import com.callerix.cloudclassroom_sxgbjy.bean.User_Course;
import com.callerix.cloudclassroom_sxgbjy.download.DownloadCourseManager;
import com.callerix.cloudclassroom_sxgbjy.tools.ActionSheet;
import com.callerix.cloudclassroom_sxgbjy.tools.DateUtil;
import com.callerix.cloudclassroom_sxgbjy.tools.FileUtil;
import com.callerix.cloudclassroom_sxgbjy.tools.UIs;
import com.callerix.cloudclassroom_sxgbjy.view.HorizontalListViewdate;
import com.callerix.cloudclassroom_sxgbjy.widget.DelSlideListView;
import com.callerix.cloudclassroom_sxgbjy.widget.OnDeleteListioner;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import org.xutils.common.Callback;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens for three things: OnDeleteListioner for swipe-delete requests from the list and adapter,
 * ActionSheet.OnActionSheetSelected for the confirm sheet those open, and OnCancelListener, whose
 * handler is empty.
 */
public class CourseListActivity extends BaseActivity implements OnDeleteListioner, ActionSheet.OnActionSheetSelected, DialogInterface.OnCancelListener {

    @ViewInject(R.id.delListView)
    DelSlideListView mListView;
    @ViewInject(R.id.iv_back)
    ImageView iv_back;
    @ViewInject(R.id.tv_title)
    TextView tv_title;
    @ViewInject(R.id.tv_edit)
    TextView tv_edit;
    @ViewInject(R.id.ll)
    LinearLayout ll;
    @ViewInject(R.id.download_bottom)
    RelativeLayout download_bottom;

    @ViewInject(R.id.tv_sc)
    TextView tv_sc;
    @ViewInject(R.id.tv_qx)
    TextView tv_qx;
    @ViewInject(R.id.pb_tv)
    TextView pb_tv;
    @ViewInject(R.id.pb_size)
    ProgressBar pb_size;

    /**
     * The list shown now. Most loads replace it with a new list and pass that to adapter.setList.
     * The edit flags, the select-all toggle and bulk delete all work on this field.
     */
    private List<DownCourse> courseList = new ArrayList<DownCourse>();

    private CourseListAdapter adapter;
    /**
     * Comes from the "type" extra, which defaults to 0. It picks the branch in putValue,
     * getFileJson and getViewData, and the deletion rules in isCandelete and deleteItem.
     */
    private int courseType;
    /**
     * Comes from the "subject_id" extra and names the cache files of types 8, 10 and 12. The type
     * 3 branch of getViewData sets it to the current calendar year.
     */
    private int subject_id;
    private String teacher_name;
    private int teacher_id;
    /**
     * Holds the value given to onDelete until the action sheet reports a choice; onClick(int) then
     * passes it to deleteItem. For types 1 and 2, deleteItem reads it as an index into courseList.
     */
    private int delId;
    /**
     * True while edit mode is on. In that mode a row tap toggles its checkbox instead of opening
     * the course detail.
     */
    private boolean visflag = false;
    /**
     * True when every row is checked. It decides whether tv_qx reads 全选 or 取消 and what the next
     * tap on it does.
     */
    private boolean visall = false;

    /**
     * The last list parsed with status 1 for types 5 and 6. If a later reply has another status,
     * this list stays as it was and is shown again.
     */
    private List<DownCourse> newORhotcourse = new ArrayList<DownCourse>();

    /**
     * The file that the next download is written to, and the file that cached data is read from.
     * Every branch that starts a request sets it, together with url, before the call.
     */
    private String coursePath;
    private String url;

    /******新课或热门课程数据*************/
    @ViewInject(R.id.times_date)
    RelativeLayout rl_date;
    @ViewInject(R.id.times_month)
    HorizontalListViewdate hl_month;
    @ViewInject(R.id.times_year)
    HorizontalListViewdate hl_year;
    @ViewInject(R.id.times_riqi)
    HorizontalListViewdate hl_rq;
    @ViewInject(R.id.btn_select)
    ImageView iv_date;
    /**
     * Labels for the type 5 period strip. DatePicker maps each position to the day counts {30, 60,
     * 90, 182, 365}.
     */
    String[] periods = new String[]{"30天", "60天", "90天", "半年", "一年"};
    String[] periods_date = new String[]{"30", "60", "90", "半年", "一年"};

    @ViewInject(R.id.include_new)
    View include_new;
    private DateAdapter periods_dateAdapter;

    /**
     * Index into the years array from DateUtil.Arr_YearsDate(). The month-strip listener combines
     * it with the tapped month to build the date it sends.
     */
    protected int selectYear;
    /**
     * The month labels in the month strip right now. Tapping a year swaps this array, and the
     * month listener reads labels from it by position.
     */
    private String[] months;

    /**
     * True while the year/month picker is shown in place of the period strip. The btn_select tap
     * flips it.
     */
    private boolean isYearsHiden = false;


    /******观产教投*************/
    @ViewInject(R.id.hsv_view)
    HorizontalScrollView hsv_view;
    @ViewInject(R.id.hsv_content)
    LinearLayout hsv_content;
    /**
     * The year tab views built by getGCJTYear. A tap walks this list to set every tab back to the
     * unselected style before it marks the tapped one.
     */
    private ArrayList<View> view_list;

    public static Handler mHandler;
    /**
     * This instance's own handler. onRestart puts it back into mHandler, and onDestroy clears its
     * queue.
     */
    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView must run before ViewUtils.inject. The inject call fills every @ViewInject
        // field and binds the @OnClick method; until it runs those fields are null.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_course);
        ViewUtils.inject(this);

        // Public and static, so 301 (reload the list) and 302 (reload storage figures) can be
        // posted without a reference to this activity. It is null after onDestroy, so senders must
        // check it first. onRestart puts back this screen's own handler after another instance
        // replaced or cleared it.
        mHandler = handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 301://刷新课程列表
                        getViewData();
                        break;
                    case 302://刷新存储空间信息
                        getFreeSpace();
                        break;
                    default:
                        break;
                }
            }
        };

        iv_back.setVisibility(View.VISIBLE);
        Intent inintent = getIntent();
        // A missing "type" extra gives 0, which runs the case 0 path in putValue.
        courseType = inintent.getIntExtra("type", 0);
        subject_id = inintent.getIntExtra("subject_id", 0);

        String name = inintent.getStringExtra("name");
        teacher_id = inintent.getIntExtra("teacher_id", 0);
        teacher_name = inintent.getStringExtra("teacher_name");
        tv_title.setText(name);

        // Measures the back and edit views with no constraint to get their natural widths. The
        // title's minimum width is the screen width minus both. For example, a 720 px screen with
        // a 96 px back icon and a 120 px edit label gives a 504 px title.
        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        iv_back.measure(w, h);
        int width = iv_back.getMeasuredWidth();
        tv_edit.measure(w, h);
        int tv_width = tv_edit.getMeasuredWidth();
        tv_title.setMinWidth(MyApplication.getWidth() - width - tv_width);

        // The adapter is made with an empty list before putValue runs, because every load path
        // ends in adapter.setList.
        courseList = new ArrayList<DownCourse>();
        adapter = new CourseListAdapter(ctx, courseList, courseType);
        mListView.setAdapter(adapter);
        mListView.setDeleteListioner(this);
        adapter.setOnDeleteListioner(this);

        putValue();

        // In edit mode a tap toggles the row's checkbox and updates the select-all label.
        // Otherwise it opens CourseDetailOneActivity with the row's course id as "course_id".
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View view,
                                    int position, long arg3) {
                if (visflag) {
                    ViewHolder holder = (ViewHolder) view.getTag();
                    // 改变CheckBox的状态
                    holder.checkBox.toggle();
                    // 将CheckBox的选中状况记录下来
                    adapter.list.get(position).setFlag(holder.checkBox.isChecked());
                    // 调整选定条目
                    int num = 0;
                    // Counts unchecked rows. With 5 rows of which 2 are checked, num is 3 > 0, so
                    // the label becomes 全选. Only when every row is checked does it switch to
                    // 取消.
                    for (int i = 0; i < adapter.list.size(); i++) {
                        if (adapter.list.get(i).getFlag() == false) {
                            num++;
                        }
                    }
                    if (num > 0) {
                        visall = false;
                        tv_qx.setText("全选");
                    } else {
                        visall = true;
                        tv_qx.setText("取消");
                    }
                } else {
                    DownCourse item = (DownCourse) adapter.getItem(position);
                    Intent intent = new Intent(ctx, CourseDetailOneActivity.class);
                    intent.putExtra("course_id", item.getId());
                    ctx.startActivity(intent);
                }
            }
        });
    }

    /**
     * Builds the POST body, sets coursePath and url for the current courseType, then starts
     * DownloadJson. Type 4 makes no request and reads the database directly, and type 5 also wires
     * the period strip. Case 0 has no break, so it runs on into the case 1–3 branch, whose
     * coursePath and url replace the ones it just set before the download starts.
     */
    public void putValue() {
        RequestParams params = new RequestParams();
        switch (courseType) {
            case 0:
                // 继续执行下面的用户课程请求
                params.addBodyParameter("user_id", user_id);
                coursePath = MyApplication.getUserJsonDir() + "/user_course.json";
                url = "http://www.course-portal.example/device/user_course";
            case 1: // 必修课
            case 2: // 选修课
            case 3: // 已完成
                // Types 0 to 3 show realname in tv_edit and remove its click listener, so tapping
                // the name does nothing.
                tv_edit.setVisibility(View.VISIBLE);
                tv_edit.setText(realname);
                tv_edit.setOnClickListener(null);
                params.addBodyParameter("user_id", user_id);
                params.addBodyParameter("course_type", "");
                coursePath = MyApplication.getUserJsonDir() + "/1user_course.json";
                url = "http://www.course-portal.example/device/user_course";
                DownloadJson(params);
                break;
            // No network call is made here. The storage bar is shown, the select/delete bar ll
            // stays hidden until tv_edit is tapped, and the list comes from the database.
            case 4: // 已下载
                tv_edit.setVisibility(View.VISIBLE);
                //编辑删除---获取剩余的存储空间用来显示
                download_bottom.setVisibility(View.VISIBLE);
                ll.setVisibility(View.GONE);
                getFreeSpace();
                getViewData();
                break;
            // Type 5 starts on the 30-day period, cached as 30_newcourse.json. DatePicker runs
            // before the download so the strip works while the request is in flight.
            case 5: // 新课程
                include_new.setVisibility(View.VISIBLE);
                params.addBodyParameter("user_id", user_id);
                params.addBodyParameter("type", "1");
                params.addBodyParameter("date", "30");
                coursePath = MyApplication.getUserJsonDir() + "/30_newcourse.json";
                url = "http://www.course-portal.example/device/channel!newCourse";
                DatePicker();
                DownloadJson(params);
                break;
            case 6: // 热门课程
                params.addBodyParameter("user_id", user_id);
                coursePath = MyApplication.getUserJsonDir() + "/hostcourse.json";
                url = "http://www.course-portal.example/device/channel!hot";
                DownloadJson(params);
                break;
            case 7: // 试题库
                params.addBodyParameter("user_id", user_id);
                params.addBodyParameter("channel_id", "3");
                coursePath = MyApplication.getUserJsonDir() + "/testcourse.json";
                url = "http://www.course-portal.example/device/channel!course";
                DownloadJson(params);
                break;
            case 8: // 课程专业分类
            case 10: // 专业课列表-直接点击课程
                params.addBodyParameter("user_id", user_id);
                params.addBodyParameter("subject_id", subject_id + "");
                // The file is named by subject id, so types 8, 10 and 12 with the same subject
                // share one cache file. For example, subject 42 uses 42course.json.
                coursePath = MyApplication.getUserJsonDir() + "/" + subject_id + "course.json";
                url = "http://www.course-portal.example/device/course!list";
                DownloadJson(params);
                break;
            case 11: // 专家
                params.addBodyParameter("teacher_id", teacher_id + "");
                params.addBodyParameter("user_id", user_id);
                // Named by teacher id. For example, teacher 7 uses 7teacher.json.
                coursePath = MyApplication.getUserJsonDir() + "/" + teacher_id + "teacher.json";
                url = "http://www.course-portal.example/device/teacher!course";
                DownloadJson(params);
                break;
            case 12//观产教投
                    :
                params.addBodyParameter("user_id", user_id);
                params.addBodyParameter("subject_id", subject_id + "");
                coursePath = MyApplication.getUserJsonDir() + "/" + subject_id + "course.json";
                url = "http://www.course-portal.example/device/course!list";
                DownloadJson(params);
                break;
            default:
                break;
        }

    }

    /**
     * With a network connection it shows the loading dialog and POSTs to url, saving the reply at
     * coursePath. On success getFileJson parses the reply and stores it, then refreshes the list.
     * On failure, or with no network, getViewData shows what was cached before.
     */
    private void DownloadJson(RequestParams params) {
        if (netWorkUtil.isNetworkAvailable()) {
            dialog_loading.show();
            netWorkUtil.getHttp().download(HttpRequest.HttpMethod.POST, url, coursePath, params, true, new RequestCallBack<File>() {
                @Override
                public void onSuccess(ResponseInfo<File> objectResponseInfo) {
                    dialog_loading.dismiss();
                    getFileJson();
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    dialog_loading.dismiss();
                    getViewData();
                }
            });
        } else {
            getViewData();
        }
    }

    //新课或者热门课程发送请求
    private void DownloadNewOrHotJson(RequestParams params) {
        // Unlike DownloadJson, this path never writes to the database. It parses the file at
        // coursePath straight into the list, in the same way on success, on failure when a cache
        // file exists, and offline when a cache file exists. With no usable file the list is
        // emptied.
        if (netWorkUtil.isNetworkAvailable()) {
            dialog_loading.show();
            netWorkUtil.getHttp().download(HttpRequest.HttpMethod.POST, url, coursePath, params, true, new RequestCallBack<File>() {
                @Override
                public void onSuccess(ResponseInfo<File> objectResponseInfo) {
                    dialog_loading.dismiss();
                    String json = FileUtil.ReadTxtFile(coursePath);
                    Gson gson = new Gson();
                    DownCourseBean newJson = gson.fromJson(json, DownCourseBean.class);
                    if (newJson != null && newJson.getStatus() == 1) {
                        newORhotcourse = newJson.getCourse();
                    }
                    // courseList is rebuilt as a copy of newORhotcourse, so changes to the shown
                    // list leave the kept list as it was.
                    courseList = new ArrayList<DownCourse>();
                    courseList.addAll(newORhotcourse);
                    adapter.setList(courseList);
                    if (courseList.size() > 0) {
                        mListView.setSelection(0);
                    }
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    dialog_loading.dismiss();
                    // On failure it uses the file at coursePath only if one exists, for example
                    // one left by an earlier download for the same period or month. Otherwise it
                    // shows an empty list.
                    if (fileIsExists(coursePath)) {
                        String json = FileUtil.ReadTxtFile(coursePath);
                        Gson gson = new Gson();
                        DownCourseBean newJson = gson.fromJson(json, DownCourseBean.class);
                        if (newJson != null && newJson.getStatus() == 1) {
                            newORhotcourse = newJson.getCourse();
                        }
                        courseList = new ArrayList<DownCourse>();
                        courseList.addAll(newORhotcourse);
                        adapter.setList(courseList);
                        if (courseList.size() > 0) {
                            mListView.setSelection(0);
                        }
                    } else {
                        courseList = new ArrayList<DownCourse>();
                        adapter.setList(courseList);
                        if (courseList.size() > 0) {
                            mListView.setSelection(0);
                        }
                    }

                }
            });
        } else {
            // Offline handling matches the failure branch, but it checks for the file with
            // File.exists directly.
            File file = new File(coursePath);
            if (file.exists()) {
                String json = FileUtil.ReadTxtFile(coursePath);
                Gson gson = new Gson();
                DownCourseBean newJson = gson.fromJson(json, DownCourseBean.class);
                if (newJson != null && newJson.getStatus() == 1) {
                    newORhotcourse = newJson.getCourse();
                }
                courseList = new ArrayList<DownCourse>();
                courseList.addAll(newORhotcourse);
                adapter.setList(courseList);
                if (courseList.size() > 0) {
                    mListView.setSelection(0);
                }
            } else {
                courseList = new ArrayList<DownCourse>();
                adapter.setList(courseList);
            }
        }
    }

    /**
     * Parses the saved reply and writes it to the database only if FileUtil.isJson accepts it.
     * getViewData runs at the end either way, so the screen is rebuilt even from invalid JSON.
     */
    private void getFileJson() {
        String json = FileUtil.ReadTxtFile(coursePath);
        if (FileUtil.isJson(json)) {
            Gson gson = new Gson();
            switch (courseType) {
                case 1:
                case 2:
                // The same JSON is parsed twice, into Course and User_Course lists. Each course
                // takes the course_id of the User_Course at the same index, so both lists must
                // have the same order and the user list must be at least as long. Each course row
                // is deleted by id, all user-course rows are deleted, and then both lists are
                // saved.
                case 3: {
                    //当为课程已修读-后台没有对应的字段，deletcourseid根据user_course来判断
                    UserCourseBean coursebean = gson.fromJson(json, UserCourseBean.class);
                    UserCourseBean1 usercoursebean = gson.fromJson(json, UserCourseBean1.class);
                    if (coursebean.getStatus() == 1) {
                        List<Course> course = coursebean.getUser_course();
                        List<User_Course> user_course = usercoursebean.getUser_course();
                        for (int i = 0; i < course.size(); i++) {
                            course.get(i).setId(user_course.get(i).getCourse_id());
                            dbHelper.deleteCourseById(course.get(i).getId());
                        }
                        dbHelper.deleteUserCourse();
                        try {
                            dbUtil.configAllowTransaction(true);
                            dbUtil.saveAll(course);
                            dbUtil.saveAll(user_course);
                        } catch (DbException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                }
                // For types 5 and 6, each incoming course's old row is deleted by id before
                // saveAll, so a course that appears again replaces its stale copy.
                case 5:
                case 6: {
                    CourseBean new_hot_bean = gson.fromJson(json, CourseBean.class);
                    if (new_hot_bean.getStatus() == 1) {
                        List<Course> course = new_hot_bean.getCourse();
                        dbUtil.configAllowTransaction(true);
                        try {
                            for (int i = 0; i < course.size(); i++) {
                                dbUtil.delete(Course.class, WhereBuilder.b("id", "=", course.get(i).getId()));
                            }
                            dbUtil.saveAll(course);
                        } catch (DbException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                }
                // Each course is linked to channel courseType - 4, which is 3 for type 7 and
                // matches the channel_id "3" sent in putValue. The old links for channel 3 are
                // deleted first and the new set is saved, so the channel holds exactly the courses
                // in this reply.
                case 7: {
                    CourseBean fromJson = gson.fromJson(json, CourseBean.class);
                    if (fromJson.getStatus() == 1) {
                        List<Course> course = fromJson.getCourse();
                        List<Channel> ChannelList = new ArrayList<Channel>();
                        for (int i = 0; i < course.size(); i++) {
                            Channel channel = new Channel();
                            channel.setChannel_id(courseType - 4);
                            channel.setCourse_id(course.get(i).getId());
                            channel.setSn(course.get(i).getSn());
                            ChannelList.add(channel);
                            dbHelper.deleteCourseById(course.get(i).getId());
                        }
                        try {
                            dbUtil.configAllowTransaction(true);
                            dbUtil.delete(Channel.class, WhereBuilder.b("channel_id", "=", courseType - 4));
                            dbUtil.saveAll(ChannelList);
                            dbUtil.saveOrUpdateAll(course);
                        } catch (DbException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                }
                case 8:
                case 10:
                // Types 8, 10 and 12 give the parsed list and the subject id to
                // dbHelper.deleteSubjectCourse.
                case 12: {
                    CourseBean subjectCourse = gson.fromJson(json, CourseBean.class);
                    if (subjectCourse.getStatus() == 1) {
                        List<Course> course = subjectCourse.getCourse();
                        dbHelper.deleteSubjectCourse(subject_id, course);
                    }
                    break;
                }
                // Teacher courses get the same delete-by-id then saveAll step as types 5 and 6.
                case 11: {
                    CourseBean teacherCourse = gson.fromJson(json, CourseBean.class);
                    if (teacherCourse.getStatus() == 1) {
                        List<Course> course = teacherCourse.getCourse();
                        try {
                            dbUtil.configAllowTransaction(true);
                            for (int i = 0; i < course.size(); i++) {
                                dbUtil.delete(Course.class, WhereBuilder.b("id", "=", course.get(i).getId()));
                            }
                            dbUtil.saveAll(course);
                        } catch (DbException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                }
                default:
                    break;
            }
        }
        getViewData();
    }

    /**
     * Picks the data source by type. Types 3, 1, 2 and 4 read the database. Types 5, 6, 10, 11 and
     * the rest read the cached JSON at coursePath. Type 12 builds the year tabs, which query the
     * database themselves. In the file branches, a reply whose status is not 1 leaves courseList
     * as it was, and that old list is shown again.
     */
    public void getViewData() {
        if (courseType == 3) {
            courseList = dbHelper.getCourseListYWC();
            adapter.setList(courseList);
            if (courseList.size() > 0) {
                mListView.setSelection(0);
            }
            subject_id = Calendar.getInstance().get(Calendar.YEAR);
        } else if (courseType == 10) {
            // The list scrolls to the last row whose id equals the "courseid" extra, which
            // defaults to 1. For example, ids [5, 9, 12] with courseID 9 give position 1. If
            // nothing matches, the list stays at position 0.
            int position = 0;
            int courseID = getIntent().getIntExtra("courseid", 1);
            String json = FileUtil.ReadTxtFile(coursePath);
            if (fileIsExists(coursePath) && FileUtil.isJson(json)) {
                Gson gson = new Gson();
                DownCourseBean newJson = gson.fromJson(json, DownCourseBean.class);
                if (newJson != null && newJson.getStatus() == 1) {
                    courseList = newJson.getCourse();
                }
                for (int i = 0; i < courseList.size(); i++) {
                    int id = courseList.get(i).getId();
                    if (id == courseID) {
                        position = i;
                    }
                }
                adapter.setList(courseList);
                mListView.setSelection(position);
            } else {
                courseList = new ArrayList<DownCourse>();
                adapter.setList(courseList);
            }
        } else if (courseType == 5 || courseType == 6) {
            Gson gson = new Gson();
            if (fileIsExists(coursePath)) {
                String json = FileUtil.ReadTxtFile(coursePath);
                DownCourseBean newJson = gson.fromJson(json, DownCourseBean.class);
                if (newJson != null && newJson.getStatus() == 1) {
                    newORhotcourse = newJson.getCourse();
                }
                courseList = new ArrayList<DownCourse>();
                courseList.addAll(newORhotcourse);
                adapter.setList(courseList);
                if (courseList.size() > 0) {
                    mListView.setSelection(0);
                }
            } else {
                courseList = new ArrayList<DownCourse>();
                adapter.setList(courseList);
            }
        } else if (courseType == 11) {
            // The type 11 branch and the final else accept any non-empty file. Type 10 instead
            // requires FileUtil.isJson.
            String json = FileUtil.ReadTxtFile(coursePath);
            if (fileIsExists(coursePath) && !TextUtils.isEmpty(json)) {
                Gson gson = new Gson();
                DownCourseBean newJson = gson.fromJson(json, DownCourseBean.class);
                if (newJson != null && newJson.getStatus() == 1) {
                    courseList = newJson.getCourse();
                }
                adapter.setList(courseList);
                mListView.setSelection(0);
            } else {
                courseList = new ArrayList<DownCourse>();
                adapter.setList(courseList);
            }
        } else if (courseType == 12) {
            // Shows the year strip. getGCJTYear then loads the first year's courses.
            hsv_view.setVisibility(View.VISIBLE);
            getGCJTYear();
        } else if (courseType == 1
                || courseType == 2 || courseType == 4) {
            // Reads the courses for this type and subject from the database, with null as the
            // third argument.
            courseList = dbHelper.getCourseList(courseType, subject_id, null);
            adapter.setList(courseList);
        } else {
            String json = FileUtil.ReadTxtFile(coursePath);
            if (fileIsExists(coursePath) && !TextUtils.isEmpty(json)) {
                Gson gson = new Gson();
                DownCourseBean newJson = gson.fromJson(json, DownCourseBean.class);
                if (newJson != null && newJson.getStatus() == 1) {
                    courseList = newJson.getCourse();
                }
                adapter.setList(courseList);
                mListView.setSelection(0);
            } else {
                courseList = new ArrayList<DownCourse>();
                adapter.setList(courseList);
            }

        }

    }

    //观产教投获取年度数据
    private void getGCJTYear() {
        // Builds one tab for each entry of DateUtil.Arr_YearsDate(), each a quarter of the screen
        // wide, so four tabs fit across. Every tab starts in the unselected style. Tab 0 is
        // labelled 本年度, is marked selected, and its courses are loaded at once.
        view_list = new ArrayList<View>();
        hsv_content.removeAllViews();
        final String[] years = DateUtil.Arr_YearsDate();
        for (int i = 0; i < years.length; i++) {
            View view = LayoutInflater.from(ctx).inflate(R.layout.item_ywcdate, null);
            final TextView tv = (TextView) view.findViewById(R.id.tv);
            final View line = view.findViewById(R.id.line);
            if (i == 0) {
                tv.setText("本年度");
            } else {
                tv.setText(years[i] + "年");
            }
            tv.setGravity(Gravity.CENTER);
            view_list.add(view);
            hsv_content.addView(view, MyApplication.getWidth() / 4, ViewGroup.LayoutParams.MATCH_PARENT);
            // A final copy of the loop index, so each click listener keeps the year index of its
            // own tab.
            final int j = i;
            tv.setTextAppearance(ctx, R.style.Variable_date_black);
            line.setVisibility(View.GONE);
            if (i == 0) {
                tv.setTextAppearance(ctx, R.style.VariableCheck_date);
                line.setVisibility(View.VISIBLE);
                //默认显示本年度的课程
                courseList = getGCJTList(years[0]);
                adapter.setList(courseList);
                if (courseList.size() > 0) {
                    mListView.setSelection(0);
                }
            }

            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Scrolls so that the tab before the tapped one is at the left edge, in steps
                    // of a fifth of the screen width. On a 720 px screen each step is 144 px, so
                    // tapping tab 3 scrolls to x = 288.
                    hsv_view.smoothScrollTo((j - 1) * (int) ((MyApplication.getWidth() / 5) + 0.5f), 0);
                    // Sets every tab back to the unselected style, then marks the tapped tab and
                    // loads the courses for its year.
                    for (View view : view_list) {
                        TextView tv = (TextView) view.findViewById(R.id.tv);
                        View line = view.findViewById(R.id.line);
                        tv.setTextAppearance(ctx, R.style.Variable_date_black);
                        line.setVisibility(View.GONE);
                    }
                    tv.setTextAppearance(ctx, R.style.VariableCheck_date);
                    line.setVisibility(View.VISIBLE);
                    //查数据库
                    courseList = getGCJTList(years[j]);
                    adapter.setList(courseList);
                    if (courseList.size() > 0) {
                        mListView.setSelection(0);
                    }
                }

            });
        }
    }

    //观产教投: 本专业(subject_id)中该年度的课程
    private List<DownCourse> getGCJTList(String year) {
        // Takes the type 8 list for subject_id from the database and keeps the courses whose
        // create_time, as text, begins with the year string. Tab 0 is labelled 本年度 but filters by
        // years[0] in the same way.
        List<DownCourse> list = new ArrayList<DownCourse>();
        for (DownCourse course : dbHelper.getCourseList(8, subject_id, null)) {
            if (String.valueOf(course.getCreate_time()).startsWith(year)) {
                list.add(course);
            }
        }
        return list;
    }

    /**
     * The adapter is refreshed on every start. Type 4 also recomputes the storage figures, because
     * the bar is not updated anywhere else while the screen is away.
     */
    @Override
    protected void onStart() {
        super.onStart();
        adapter.notifyDataSetChanged();
        if (courseType == 4) {
            getFreeSpace();
        }
    }

    /**
     * Puts this instance back into the static mHandler, since another instance may have replaced
     * or cleared it. Then it queues 302 for type 4 or 301 for types 1 and 2, so those screens
     * refresh once control returns to the message loop.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        mHandler = handler;
        if (courseType == 4) {
            mHandler.sendEmptyMessage(302);
        } else if (courseType == 1 || courseType == 2) {
            mHandler.sendEmptyMessage(301);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending 301/302 messages are dropped and the static field cleared if it still holds this
        // one, so no message reaches a destroyed activity.
        handler.removeCallbacksAndMessages(null);
        if (mHandler == handler) {
            mHandler = null;
        }
    }

    /**
     * Only type 2 reports rows as deletable; every other type returns false.
     */
    @Override
    public boolean isCandelete(int position) {
        if (courseType == 2) {
            return true;
        }
        return false;
    }

    /**
     * Keeps the value and opens the action sheet for this type. Only button 0 in onClick(int) goes
     * on to deleteItem.
     */
    @Override
    public void onDelete(int ID) {

        delId = ID;
        ActionSheet.showSheet(this, this, this, courseType);
    }

    @Override
    public void onBack() {

    }

    /**
     * Type 4 reads downCourse.getCourse_no(), so callers on that path must pass the DownCourse;
     * the bulk delete in onClick(View) does this. For types 1 and 2, id is used as an index into
     * courseList, and downCourse is not read.
     */
    private void deleteItem(int id, DownCourse downCourse) {
        // 已下载的课程
        if (courseType == 4) {
            // Any running download for the course's parts is cancelled first, looked up in
            // DownloadCourseManager.downloadHandlers by course_sco_id. Then the download manager
            // is told to move on, and the course's database rows are deleted.
            final int course_id = id;
            final DownCourse course = downCourse;
            List<Scorm> scormList = dbHelper.getScormList(course_id);
            for (int i = 0; i < scormList.size(); i++) {
                Callback.Cancelable httpHandler = DownloadCourseManager.downloadHandlers.get(scormList.get(i).getCourse_sco_id());
                if (httpHandler != null) {
                    httpHandler.cancel();
                }
            }
            downloadManager.onNewDownLoad();
            dbHelper.deleteCourse(course_id, course.getCourse_no());
            mListView.deleteItem();
            adapter.notifyDataSetChanged();
        } else if (courseType == 2 || courseType == 1) {
            // 退选课程
            final DownCourse course = courseList.get(id);
            // Removing a course from the user's selection needs a network connection. Offline, the
            // adapter is only refreshed and the row stays. The reply is saved to unelective.json,
            // and each request overwrites that file.
            final int course_id = course.getId();
            if (netWorkUtil.isNetworkAvailable()) {
                dialog_loading.show();
                RequestParams params = new RequestParams();
                params.addBodyParameter("user_id", user_id);
                params.addBodyParameter("course_id", course_id + "");
                final String path = MyApplication.getUserJsonDir() + "/unelective.json";
                netWorkUtil.getHttp().download(HttpRequest.HttpMethod.POST, "http://www.course-portal.example/device/course!unelective", path, params, new RequestCallBack<File>() {
                    @Override
                    public void onSuccess(ResponseInfo<File> objectResponseInfo) {
                        dialog_loading.dismiss();
                        String json = FileUtil.ReadTxtFile(path);
                        if (FileUtil.isJson(json)) {
                            JSONObject jsonObj = null;
                            try {
                                jsonObj = new JSONObject(json);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // optInt returns 0 when a key is missing, so a reply without "status"
                            // counts as a failure, and a missing "elective_count" is stored as 0.
                            int status = jsonObj.optInt("status");
                            String message = jsonObj.optString("message");
                            int elective_count = jsonObj.optInt("elective_count");
                            // Only status 1 changes anything: the course is removed from the
                            // user's selection in the database, its elective count is updated, and
                            // its row is removed. The server's message is shown whether or not the
                            // call succeeded.
                            if (status == 1) {
                                dbHelper.unelectiveCourse(course_id, course.getCourse_no());
                                dbHelper.updateCourseElectiveCount(course_id, elective_count);
                                courseList.remove(id);
                                mListView.deleteItem();
                                adapter.notifyDataSetChanged();
                                UIs.showToast(ctx, message, Toast.LENGTH_SHORT);
                            } else {
                                UIs.showToast(ctx, message, Toast.LENGTH_SHORT);
                            }
                        } else {
                            UIs.showToast(ctx, "请检查网络连接！", Toast.LENGTH_SHORT);
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        dialog_loading.dismiss();
                        UIs.showToast_bottom(ctx, "请检查网络连接！");
                    }
                });
            } else {
                adapter.notifyDataSetChanged();
            }
        }

    }

    @Override
    public void onCancel(DialogInterface arg0) {

    }

    /**
     * Handles the action sheet choice. Button 0 confirms the delete for delId; any other button
     * does nothing.
     */
    @Override
    public void onClick(int whichButton) {
        switch (whichButton) {
            case 0:
                deleteItem(delId, null);
                break;
            default:
                break;
        }
    }

    /**
     * 日期选择
     */
    private void DatePicker() {

        // The period strip shows the five labels from periods. A tap selects that position and
        // posts a type "1" request for its day count.
        periods_dateAdapter = new DateAdapter(this, periods);
        hl_rq.setAdapter(periods_dateAdapter);

        hl_rq.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                periods_dateAdapter.setSelectPosition(position);
                periods_dateAdapter.notifyDataSetChanged();
                String date = "";
                int[] days = {30, 60, 90, 182, 365};

                // Picks days[position]. For example, position 3 gives "182" and the cache file
                // 182_newcourse.json. A position outside 0–4 leaves date empty.
                for (int i = 0; i < 5; i++) {
                    if (i == position) {
                        date = days[position] + "";
                    }
                }

                RequestParams params = new RequestParams();
                params.addBodyParameter("user_id", user_id);
                params.addBodyParameter("type", "1");
                params.addBodyParameter("date", date);
                // Each period has its own cache file, so when offline each period shows its own
                // last reply.
                coursePath = MyApplication.getUserJsonDir() + "/" + date + "_newcourse.json";
                url = "http://www.course-portal.example/device/channel!newCourse";
                DownloadNewOrHotJson(params);
            }
        });
    }

    /**
     * 月份选择
     */
    public void MonthlyPicker() {

        // Sets up the year and month strips with the first entry of each selected. It requests the
        // live Calendar year joined to the first label from DateUtil.Arr_MonthDate(), in the form
        // year-month, and caches the reply as that text plus "_newcourse.json".
        Calendar cal = Calendar.getInstance();
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH) + 1;

        final String[] years = DateUtil.Arr_YearsDate();
        final String[] cal_month = DateUtil.Arr_MonthDate();
        months = new String[month];
        months = cal_month;

        //月份
        final MonthDateAdapter month_dateAdapter = new MonthDateAdapter(this, months);
        hl_month.setAdapter(month_dateAdapter);
        hl_month.setSelection(0);
        month_dateAdapter.setSelectPosition(0);
        //年份
        final DateAdapter year_dateAdapter = new DateAdapter(this, years);
        hl_year.setAdapter(year_dateAdapter);
        year_dateAdapter.setSelectPosition(0);
        year_dateAdapter.notifyDataSetChanged();
        selectYear = 0;

        String select_date = year + "-" + months[0];

        RequestParams params = new RequestParams();
        params.addBodyParameter("user_id", user_id);
        params.addBodyParameter("type", "2");
        params.addBodyParameter("date", select_date);
        coursePath = MyApplication.getUserJsonDir() + "/" + select_date + "_newcourse.json";
        url = "http://www.course-portal.example/device/channel!newCourse";
        DownloadNewOrHotJson(params);

        // Tapping year 0 brings back the current-year month labels. Any other year uses all twelve
        // months from "12" down to "01". The month selection goes back to the first label and a
        // request is sent. For example, position 2 requests years[2] + "-12".
        hl_year.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectYear = position;
                String select_date = "";
                year_dateAdapter.setSelectPosition(position);
                year_dateAdapter.notifyDataSetChanged();

                if (position == 0) {
                    months = cal_month;
                    month_dateAdapter.refresh(months, 0);
                    month_dateAdapter.setSelectPosition(0);
                    month_dateAdapter.notifyDataSetInvalidated();
                    select_date = years[0] + "-" + months[0];
                } else {
                    months = new String[]{"12", "11", "10", "09", "08", "07", "06", "05", "04", "03", "02", "01"};
                    month_dateAdapter.refresh(months, 0);
                    month_dateAdapter.setSelectPosition(0);
                    month_dateAdapter.notifyDataSetInvalidated();
                    select_date = years[position] + "-" + months[0];
                }

                RequestParams params = new RequestParams();
                params.addBodyParameter("user_id", user_id);
                params.addBodyParameter("type", "2");
                params.addBodyParameter("date", select_date);
                coursePath = MyApplication.getUserJsonDir() + "/" + select_date + "_newcourse.json";
                url = "http://www.course-portal.example/device/channel!newCourse";
                DownloadNewOrHotJson(params);
            }
        });

        // Joins the remembered year index to the tapped month label from the current months array.
        // For example, selectYear 1 and position 3 in the twelve-month list give years[1] + "-09".
        hl_month.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                month_dateAdapter.setSelectPosition(position);
                month_dateAdapter.notifyDataSetChanged();
                String select_date = years[selectYear] + "-" + months[position];

                RequestParams params = new RequestParams();
                params.addBodyParameter("user_id", user_id);
                params.addBodyParameter("type", "2");
                params.addBodyParameter("date", select_date);
                coursePath = MyApplication.getUserJsonDir() + "/" + select_date + "_newcourse.json";
                url = "http://www.course-portal.example/device/channel!newCourse";
                DownloadNewOrHotJson(params);
            }
        });

    }


    /**
     * ViewUtils.inject binds this to five views. tv_edit switches edit mode: entering it swaps the
     * storage bar for the select/delete bar and turns on the adapter's checkboxes. Leaving it
     * reverses the swap and clears every row flag, so the next edit starts with no rows checked.
     */
    @OnClick({R.id.iv_back, R.id.tv_edit, R.id.tv_qx, R.id.tv_sc, R.id.btn_select})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back://返回键
                finish();
                break;
            case R.id.tv_edit://编辑完成键
                if (visflag == false) {
                    download_bottom.setVisibility(View.GONE);
                    ll.setVisibility(View.VISIBLE);
                    getFreeSpace();
                    adapter.setVisflag(true);
                    visflag = true;
                    tv_edit.setText("完成");
                } else {
                    download_bottom.setVisibility(View.VISIBLE);
                    ll.setVisibility(View.GONE);
                    getFreeSpace();
                    adapter.setVisflag(false);
                    visflag = false;
                    tv_edit.setText("编辑");
                    for (int i = 0; i < courseList.size(); i++) {
                        courseList.get(i).setFlag(false);
                    }
                }
                break;
            case R.id.tv_qx://全选
                // Sets every row flag to the same value and flips the label between 全选 and 取消.
                if (visall == false) {
                    tv_qx.setText("取消");
                    for (int j = 0; j < courseList.size(); j++) {
                        courseList.get(j).setFlag(true);
                    }
                    adapter.notifyDataSetChanged();
                    visall = true;
                } else {
                    tv_qx.setText("全选");
                    for (int j = 0; j < courseList.size(); j++) {
                        courseList.get(j).setFlag(false);
                    }
                    visall = false;
                    adapter.notifyDataSetChanged();
                }
                break;
            case R.id.tv_sc://删除
                // The checked rows are collected first, then removed from the shown list and the
                // list is redrawn. After that each one goes to deleteItem with its course id and
                // object. If nothing is checked, the tap does nothing.
                List<DownCourse> deleteList = new ArrayList<DownCourse>();
                for (int i = 0; i < courseList.size(); i++) {
                    if (courseList.get(i).getFlag() == true) {
                        deleteList.add(courseList.get(i));
                    }
                }
                if (deleteList.size() > 0) {
                    tv_qx.setText("全选");
                    visall = false;
                    courseList.removeAll(deleteList);
                    adapter.notifyDataSetChanged();
                    for (int i = 0; i < deleteList.size(); i++) {
                        deleteItem(deleteList.get(i).getId(), deleteList.get(i));
                    }
                    deleteList.clear();
                }
                break;
            case R.id.btn_select://看新课、热门课程日期选择按钮
                // Switches between the period strip and the year/month picker. Going back to the
                // period strip resets it to 30 days and requests that period again. Opening the
                // picker calls MonthlyPicker, which sends its own first request.
                if (isYearsHiden) {
                    isYearsHiden = false;
                    iv_date.setImageResource(R.drawable.botton_qijian);
                    rl_date.setVisibility(View.GONE);
                    hl_rq.setVisibility(View.VISIBLE);
                    hl_rq.setSelection(0);
                    periods_dateAdapter.setSelectPosition(0);

                    RequestParams params = new RequestParams();
                    params.addBodyParameter("user_id", user_id);
                    params.addBodyParameter("type", "1");
                    params.addBodyParameter("date", "30");
                    coursePath = MyApplication.getUserJsonDir() + "/30_newcourse.json";
                    url = "http://www.course-portal.example/device/channel!newCourse";
                    DownloadNewOrHotJson(params);
                } else {
                    isYearsHiden = true;
                    iv_date.setImageResource(R.drawable.botton_nianyue);
                    rl_date.setVisibility(View.VISIBLE);
                    hl_rq.setVisibility(View.GONE);
                    MonthlyPicker();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 获取内存容量信息
     */
    public void getFreeSpace() {
        // Reads block figures for external storage from StatFs. Total size is block size times
        // block count, and free size is available blocks times block size. The bar shows the used
        // share as a percent, with the multiply by 100 done before the integer divide. For
        // example, 4096-byte blocks, 1,000,000 in total and 250,000 free give progress 75.
        File path = Environment.getExternalStorageDirectory();
        StatFs statfs = new StatFs(path.getPath());
        // 获取每一个块儿的大小
        long blocSize = statfs.getBlockSize();
        // 获取块儿的总个数
        long totalblocks = statfs.getBlockCount();
        // 空闲块儿的总数
        long availaBlock = statfs.getAvailableBlocks();

        // 总空间
        long totalSize = blocSize * totalblocks;
        // 可用空间
        long availSize = availaBlock * blocSize;

        long fileSize = FileUtil.getFileSize();

        String total = Formatter.formatFileSize(context, totalSize);
        String avail = Formatter.formatFileSize(context, availSize);
        String fileS = Formatter.formatFileSize(context, fileSize);
        String available = Formatter.formatFileSize(context, totalSize - fileSize - availSize);

        String sizeString = "总空间:" + total + "/" + "剩余:" + avail;
        pb_tv.setText(sizeString);
        long progress = ((totalSize - availSize) * 100) / totalSize;
        pb_size.setMax(100);
        pb_size.setProgress((int) progress);
    }

    /**
     * Returns false when the file is absent or when building or checking the File throws. A null
     * path, for example, makes new File throw NullPointerException, which is caught here.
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
}
