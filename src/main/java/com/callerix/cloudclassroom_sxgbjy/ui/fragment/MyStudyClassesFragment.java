/*
 * Shows the user's own class: its year, name and introduction, plus two tappable entries that open
 * GroupListActivity with the class members. The data comes from a JSON file; when online, the file
 * is first refreshed by a POST download, and in both cases getFileJson reads it afterwards.
 * getFileJson parses the file with Gson and fills the text views. It also splits the members into
 * teacherList, for user type 4, and studentList, for everyone else. onClick later reads these two
 * lists.
 */
package com.callerix.cloudclassroom_sxgbjy.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.callerix.cloudclassroom_sxgbjy.MyApplication;
import com.callerix.cloudclassroom_sxgbjy.R;
import com.callerix.cloudclassroom_sxgbjy.bean.StudyClass;
import com.callerix.cloudclassroom_sxgbjy.bean.Users;
import com.callerix.cloudclassroom_sxgbjy.tools.FileUtil;
import com.callerix.cloudclassroom_sxgbjy.tools.UIs;
import com.callerix.cloudclassroom_sxgbjy.ui.GroupListActivity;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 我的班级
 */
public class MyStudyClassesFragment extends BaseFragment implements View.OnClickListener {

    private View view;
    private TextView studentName;
    private TextView teacherName;
    private TextView year, class_name, introduction;
    private List<Users> list;
    /**
     * Both lists start empty and non-null, so taps made before data loads are handled by the size
     * checks in onClick.
     */
    private ArrayList<Users> studentList = new ArrayList<>();
    private ArrayList<Users> teacherList = new ArrayList<>();
    /**
     * The same path MyClassFragment uses to cache its second tab, so the two screens read and
     * overwrite one file.
     */
    String userClassPath = MyApplication.getUserJsonDir() + "/user_class.json";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_study_class, null);
        findView();
        if (netWorkUtil.isNetworkAvailable()) {
            // Shown only on the online path; both download callbacks dismiss it.
            dialog_loading.show();
            downloadJson();
        } else {
            getFileJson();
        }
        return view;
    }

    public void findView() {
        studentName = (TextView) view.findViewById(R.id.tv_student_name);
        teacherName = (TextView) view.findViewById(R.id.tv_teacher_name);
        year = (TextView) view.findViewById(R.id.year);
        class_name = (TextView) view.findViewById(R.id.class_name);
        introduction = (TextView) view.findViewById(R.id.introduction);
        studentName.setOnClickListener(this);
        teacherName.setOnClickListener(this);
    }

    public void downloadJson() {
        RequestParams params = new RequestParams();
        params.addBodyParameter("user_id", user_id);
        netWorkUtil.getHttp().download(HttpRequest.HttpMethod.POST, "http://classroom.example/device/clazz!user", userClassPath, params,
                new RequestCallBack<File>() {

                    @Override
                    public void onSuccess(ResponseInfo<File> responseInfo) {
                        // Success and failure both read the file, so a failed request still shows
                        // the last saved content, or a toast if no valid JSON is there.
                        dialog_loading.dismiss();
                        getFileJson();
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        dialog_loading.dismiss();
                        getFileJson();
                    }
                });
    }

    public void getFileJson() {
        String json = FileUtil.ReadTxtFile(userClassPath);
        // FileUtil.isJson gates the Gson parse; unreadable or non-JSON content only produces the
        // error toast.
        if (FileUtil.isJson(json)) {
            Gson gson = new Gson();
            StudyClass studyClass = gson.fromJson(json, StudyClass.class);
            // Only status 1 fills the views; any other status shows the error toast and leaves the
            // earlier lists in place.
            if (studyClass.getStatus() == 1) {
                year.setText("年份：" + studyClass.getYear());
                class_name.setText(studyClass.getClass_name());
                introduction.setText("简介：\n" + studyClass.getIntroduction());
                list = studyClass.getUsers();
                // Removing each list from itself empties it, so a reload does not append the
                // members a second time.
                teacherList.removeAll(teacherList);
                studentList.removeAll(studentList);
                for (int i = 0; i < list.size(); i++) {
                    // Example: user types [1, 4, 2] give one entry in teacherList and two in
                    // studentList.
                    if (list.get(i).getUser_type() == 4) {// 导学员
                        teacherList.add(list.get(i));
                    } else {
                        studentList.add(list.get(i));
                    }
                }
            } else {
                UIs.showToast(ctx, R.string.getdata_err, Toast.LENGTH_SHORT);
            }
        } else {
            UIs.showToast(ctx, R.string.getdata_err, Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.tv_student_name:// 学生列表
                // An empty student list does nothing silently, while an empty teacher list shows a
                // toast.
                if (studentList != null && studentList.size() > 0) {
                    intent.setClass(ctx, GroupListActivity.class);
                    // The ArrayList is passed as a Serializable extra, so Users must be
                    // serializable for the Intent to carry it.
                    intent.putExtra("list", studentList);
                    // The tapped label's current text becomes the title of the list screen.
                    intent.putExtra("name", this.studentName.getText().toString());
                    startActivity(intent);
                }
                break;
            case R.id.tv_teacher_name:// 教师列表
                if (teacherList != null && teacherList.size() > 0) {
                    intent.setClass(ctx, GroupListActivity.class);
                    intent.putExtra("list", teacherList);
                    intent.putExtra("name", teacherName.getText().toString());
                    startActivity(intent);
                } else {
                    UIs.showToast(ctx, "暂无导学员", Toast.LENGTH_SHORT);
                }
                break;
        }
    }
}
