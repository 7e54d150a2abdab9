/*
 * Lists study classes under three tabs: classes the user teaches, the user's own classes, and all
 * classes. Only users whose is_class_teacher is "1" see the first tab. onCreateView picks the
 * first tab for those users and the second for everyone else. Each tab click restyles the
 * underlines and labels, then loads that tab's list. When online, downloadData POSTs user_id to an
 * endpoint, saves the reply into a JSON file under the user JSON directory, parses it with
 * parse.getStudyClass and hands the result to managerAdapter. When offline, the saved file is
 * parsed directly. The studyClass field is shared by the adapter and the item click listener,
 * which opens ClassDetailActivity for the clicked row.
 */
package com.callerix.cloudclassroom_sxgbjy.ui.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.callerix.cloudclassroom_sxgbjy.MyApplication;
import com.callerix.cloudclassroom_sxgbjy.R;
import com.callerix.cloudclassroom_sxgbjy.adapter.MyManagerClassFragmentAdapter;
import com.callerix.cloudclassroom_sxgbjy.bean.User_Class;
import com.callerix.cloudclassroom_sxgbjy.ui.ClassDetailActivity;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.util.ArrayList;

/**
 * 学习班
 */
public class MyClassFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Created once per onCreateView; each load replaces its contents through setList, whose mode
     * argument tells it which tab is showing.
     */
    private MyManagerClassFragmentAdapter managerAdapter;

    private View view, navigationSelected;
    private LinearLayout container;
    private FragmentTransaction fTransaction;
    private RadioButton rb_StudyClassesList;
    private RadioButton rb_MyStudyClasses;
    private RadioButton rb_AllStudyClasses;

    private View line01;
    private View line02;
    private View line03;

    private TextView tv_allstudyclasses;
    private TextView tv_mystudyclasses;
    private TextView tv_studyclasseslist;
    private RadioGroup rg_Group;

    private RelativeLayout layout01;
    private RelativeLayout layout02;
    private RelativeLayout layout03;

    private ArrayList<com.callerix.cloudclassroom_sxgbjy.bean.Class> Class;
    /**
     * Holds the most recently parsed list. Item clicks index into it by position, so it must be
     * the same list last given to the adapter; every tab load reassigns both together.
     */
    private ArrayList<User_Class> studyClass;
    private ListView listView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_class, null);
        // Must run first, because findView assigns listView and the tab views used just below.
        findView();
        managerAdapter = new MyManagerClassFragmentAdapter(getActivity());
        listView.setAdapter(managerAdapter);
        tv_studyclasseslist.setTextColor(ctx.getResources().getColor(R.color.blue1));
        // A transparent selector removes the list's default press highlight.
        listView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        // Teachers get tab 1 visible and loaded first. Everyone else gets tab 1 hidden and tab 2
        // loaded, so the teacher-class list is unreachable for them.
        if (is_class_teacher.equals("1")) {
            layout01.setVisibility(View.VISIBLE);
            line01.setVisibility(View.VISIBLE);
            line02.setVisibility(View.GONE);
            line03.setVisibility(View.GONE);
            tv_studyclasseslist.setTextColor(ctx.getResources().getColor(R.color.blue1));
            tv_allstudyclasses.setTextColor(Color.BLACK);
            tv_mystudyclasses.setTextColor(Color.BLACK);
            // Online, the list appears only after the download callback fires. Offline, the cached
            // file from an earlier load is parsed at once.
            if (netWorkUtil.isNetworkAvailable()) {
                String target = MyApplication.getUserJsonDir() + "/ssuser_class.json";
                // Tab 1: teacher-class endpoint, cache ssuser_class.json, parse key 1, adapter
                // mode 1.
                downloadData("http://classroom.example/device/teacher_class", target, 1, 1);
            } else {
                String target = MyApplication.getUserJsonDir() + "/ssuser_class.json";
                studyClass = parse.getStudyClass(target, 1);
                managerAdapter.setList(getActivity(), studyClass, 1);
            }

        } else {
            // Removing layout01 removes its click target, so onClick never receives
            // relativeLayout01 for these users.
            layout01.setVisibility(View.GONE);
            line02.setVisibility(View.VISIBLE);
            line03.setVisibility(View.GONE);
            tv_mystudyclasses.setTextColor(ctx.getResources().getColor(R.color.blue1));
            tv_allstudyclasses.setTextColor(Color.BLACK);
            if (netWorkUtil.isNetworkAvailable()) {
                String target = MyApplication.getUserJsonDir() + "/user_class.json";
                downloadData("http://classroom.example/device/user_class", target, 1, 2);
            } else {
                String target = MyApplication.getUserJsonDir() + "/user_class.json";
                studyClass = parse.getStudyClass(target, 1);
                managerAdapter.setList(getActivity(), studyClass, 2);
            }
        }
        return view;

    }

    /**
     * Points all three tab layouts at this fragment's onClick and sets the list's item listener.
     */
    public void findView() {
        layout01 = (RelativeLayout) view.findViewById(R.id.relativeLayout01);
        layout02 = (RelativeLayout) view.findViewById(R.id.relativeLayout02);
        layout03 = (RelativeLayout) view.findViewById(R.id.relativeLayout03);

        line01 = view.findViewById(R.id.line01);
        line02 = view.findViewById(R.id.line02);
        line03 = view.findViewById(R.id.line03);

        tv_allstudyclasses = (TextView) view.findViewById(R.id.tv_allstudyclasses);
        tv_mystudyclasses = (TextView) view.findViewById(R.id.tv_mystudyclasses);
        tv_studyclasseslist = (TextView) view.findViewById(R.id.tv_studyclasseslist);

        layout01.setOnClickListener(this);
        layout02.setOnClickListener(this);
        layout03.setOnClickListener(this);

        listView = (ListView) view.findViewById(R.id.list);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                Intent intent = new Intent();
                // The id is turned into a String by concatenation, so the detail screen receives
                // class_id as text.
                intent.putExtra("class_id", "" + studyClass.get(arg2).getId());
                intent.putExtra("name", studyClass.get(arg2).getClass_name());
                intent.putExtra("uuid", studyClass.get(arg2).getUuid());
                intent.setClass(getActivity(), ClassDetailActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * 要下载数据的地址 要保存的路径 要解析数据的类型 key
     *
     * @param path
     * @param target
     * @param key
     */
    public void downloadData(String path, final String target, final int key, final int mode) {
        // mode is passed unchanged to adapter.setList. Tab 1 uses 1, tab 2 uses 2
        // and tab 3 uses 3. key goes only to parse.getStudyClass.
        RequestParams params = new RequestParams();
        // The server selects classes by the user_id body parameter.
        params.addBodyParameter("user_id", user_id);
        // The loading dialog is dismissed in both callbacks, so it closes whether the request
        // succeeds or fails.
        dialog_loading.show();
        // The two true flags are xUtils' autoResume and autoRename download options; the reply is
        // written to the target path.
        netWorkUtil.getHttp().download(HttpRequest.HttpMethod.POST, path, target, params, true, true, new RequestCallBack<File>() {
            @Override
            public void onSuccess(ResponseInfo<File> responseInfo) {
                // Parses from the target path rather than from responseInfo, so the saved file is
                // the single source for the list.
                studyClass = parse.getStudyClass(target, key);
                managerAdapter.setList(getActivity(), studyClass, mode);
                dialog_loading.dismiss();
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                dialog_loading.dismiss();
                // On failure, the list falls back to the file saved by an earlier successful load;
                // with no file, the adapter keeps whatever the previous tab showed.
                File file = new File(target);
                if (file.exists()) {
                    studyClass = parse.getStudyClass(target, key);
                    managerAdapter.setList(getActivity(), studyClass, mode);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        RequestParams params = new RequestParams();
        switch (v.getId()) {
            // Tab 1 repeats the teacher branch of onCreateView: underline 1 shown, label 1 blue,
            // the others black.
            case R.id.relativeLayout01:
                line01.setVisibility(View.VISIBLE);
                line02.setVisibility(View.GONE);
                line03.setVisibility(View.GONE);
                tv_studyclasseslist.setTextColor(ctx.getResources().getColor(R.color.blue1));
                tv_allstudyclasses.setTextColor(Color.BLACK);
                tv_mystudyclasses.setTextColor(Color.BLACK);
                if (netWorkUtil.isNetworkAvailable()) {
                    String target = MyApplication.getUserJsonDir() + "/ssuser_class.json";
                    downloadData("http://classroom.example/device/teacher_class", target, 1, 1);
                } else {
                    String target = MyApplication.getUserJsonDir() + "/ssuser_class.json";
                    studyClass = parse.getStudyClass(target, 1);
                    managerAdapter.setList(getActivity(), studyClass, 1);
                }
                break;
            // Tab 2 loads the user's own classes from user_class.json with parse key 1 and mode 2.
            case R.id.relativeLayout02:
                line02.setVisibility(View.VISIBLE);
                line01.setVisibility(View.GONE);
                line03.setVisibility(View.GONE);
                tv_mystudyclasses.setTextColor(ctx.getResources().getColor(R.color.blue1));
                tv_allstudyclasses.setTextColor(Color.BLACK);
                tv_studyclasseslist.setTextColor(Color.BLACK);
                if (netWorkUtil.isNetworkAvailable()) {
                    String target = MyApplication.getUserJsonDir() + "/user_class.json";
                    downloadData("http://classroom.example/device/user_class", target, 1, 2);
                } else {
                    String target = MyApplication.getUserJsonDir() + "/user_class.json";
                    studyClass = parse.getStudyClass(target, 1);
                    managerAdapter.setList(getActivity(), studyClass, 2);
                }
                break;
            // Tab 3 uses class.json and parse key 2, which is the only tab that selects a
            // different parse layout, and adapter mode 3.
            case R.id.relativeLayout03:
                line03.setVisibility(View.VISIBLE);
                line02.setVisibility(View.GONE);
                line01.setVisibility(View.GONE);
                tv_allstudyclasses.setTextColor(ctx.getResources().getColor(R.color.blue1));
                tv_mystudyclasses.setTextColor(Color.BLACK);
                tv_studyclasseslist.setTextColor(Color.BLACK);
                if (netWorkUtil.isNetworkAvailable()) {
                    String target = MyApplication.getUserJsonDir() + "/class.json";
                    downloadData("http://classroom.example/device/clazz", target, 2, 3);
                } else {
                    String target = MyApplication.getUserJsonDir() + "/class.json";
                    studyClass = parse.getStudyClass(target, 2);
                    managerAdapter.setList(getActivity(), studyClass, 3);
                }
                break;
        }
    }

}
