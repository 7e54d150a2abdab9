/*
 * Lists the courses of one recommended plan, received as a serialized "plan" extra. When online,
 * getData downloads the plan's courses with a GET request into a per-plan cache file. After
 * success, after failure, or straight away when offline, it reads that file through getFileJson.
 * getFileJson parses it into a DownCourseBean and shows the courses with course type 8. Views and
 * the back button are wired by xUtils annotations.
 */
package com.callerix.cloudclassroom_sxgbjy.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.callerix.cloudclassroom_sxgbjy.MyApplication;
import com.callerix.cloudclassroom_sxgbjy.R;
import com.callerix.cloudclassroom_sxgbjy.adapter.CourseListAdapter;
import com.callerix.cloudclassroom_sxgbjy.bean.DownCourse;
import com.callerix.cloudclassroom_sxgbjy.bean.DownCourseBean;
import com.callerix.cloudclassroom_sxgbjy.bean.RecommendPlan;
import com.callerix.cloudclassroom_sxgbjy.tools.FileUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.File;

public class CoursePlanActivity extends BaseActivity {

    @ViewInject(R.id.tv_title)
    TextView tvTitle;
    @ViewInject(R.id.listView)
    ListView listView;

    private RecommendPlan coursePlan;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_plan);
        // Injection must run before tvTitle is used on the next lines, or the annotated fields
        // would still be null.
        ViewUtils.inject(this);
        coursePlan = (RecommendPlan) getIntent().getSerializableExtra("plan");
        tvTitle.setText(coursePlan.planName);
        getData();
    }

    private void getData() {
        // One cache file per planID, so a failed download still shows that plan's last saved
        // result.
        final String filePath = MyApplication.getUserJsonDir() + "/" + "course_pan" + coursePlan.planID + ".json";
        if (netWorkUtil.isNetworkAvailable()) {
            dialog_loading.show();
            RequestParams params = new RequestParams();
            params.addQueryStringParameter("user_id", user_id);
            // A plan with tag 1 sends an empty plan_id; any other plan sends its planID.
            params.addQueryStringParameter("plan_id", coursePlan.tag == 1 ? "" : coursePlan.planID + "");
            params.addQueryStringParameter("sort_id", "");
            netWorkUtil.getHttp().download(HttpRequest.HttpMethod.GET,
                    "http://www.classroom.example/device/courseBySortIdPlanId", filePath, params, false,
                    new RequestCallBack<File>() {
                        @Override
                        public void onSuccess(ResponseInfo<File> responseInfo) {
                            getFileJson(filePath);
                        }

                        @Override
                        public void onFailure(HttpException e, String s) {
                            // Failure also reads the cached file, so an earlier download is shown
                            // if there is one.
                            getFileJson(filePath);
                        }
                    });
        } else {
            getFileJson(filePath);
        }
    }

    void getFileJson(String filePath) {
        // getFileJson runs after every outcome and also offline, so the dialog is dismissed here
        // even when it was never shown.
        dialog_loading.dismiss();
        String json = FileUtil.ReadTxtFile(filePath);
        if (FileUtil.isJson(json)) {
            Gson gson = new Gson();
            DownCourseBean downCourseBean = gson.fromJson(json, DownCourseBean.class);
            // The list is filled only when status is 1 and courses are present; otherwise it stays
            // empty with no message.
            if (downCourseBean.getStatus() == 1 && downCourseBean.getCourse() != null) {
                listView.setAdapter(new CourseListAdapter(this, downCourseBean.getCourse(), 8));
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // There is no header here, so the position maps straight to the adapter's
                        // course.
                        DownCourse course = (DownCourse) parent.getItemAtPosition(position);
                        Intent intent = new Intent(ctx, CourseDetailOneActivity.class);
                        intent.putExtra("course_id", course.getId());
                        ctx.startActivity(intent);
                    }
                });
            }

        }
    }

    @OnClick(R.id.iv_back)
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            default:
                break;
        }
    }
}
