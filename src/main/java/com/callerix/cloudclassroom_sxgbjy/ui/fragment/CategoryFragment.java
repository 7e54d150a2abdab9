/*
 * Shows a grid of categories as the list header and, below it, the subjects of the selected
 * category, each cached as a JSON file under the user's JSON directory. When the view is created
 * with network available, the category file is downloaded and then parsed; offline, the cached
 * copy is parsed. Parsing with status 1 selects the first category, sets its per-category subject
 * file path, and downloads or reads that file. Tapping a grid cell repeats the subject step
 * through refreshView, and tapping a subject opens the course list. The callbacks share
 * mCategorys, mSubjects, subjectJson, categoryName and indexCheck, and infoTitleView must run
 * before getFileJson so that categoryAdapter exists.
 */
package com.callerix.cloudclassroom_sxgbjy.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.callerix.cloudclassroom_sxgbjy.MyApplication;
import com.callerix.cloudclassroom_sxgbjy.R;
import com.callerix.cloudclassroom_sxgbjy.adapter.CategoryAdapter;
import com.callerix.cloudclassroom_sxgbjy.adapter.SubjectListAdapter;
import com.callerix.cloudclassroom_sxgbjy.bean.Category;
import com.callerix.cloudclassroom_sxgbjy.bean.CategoryBean;
import com.callerix.cloudclassroom_sxgbjy.bean.Subject;
import com.callerix.cloudclassroom_sxgbjy.bean.SubjectBean;
import com.callerix.cloudclassroom_sxgbjy.tools.FileUtil;
import com.callerix.cloudclassroom_sxgbjy.tools.UIs;
import com.callerix.cloudclassroom_sxgbjy.ui.CourseListActivity;
import com.callerix.cloudclassroom_sxgbjy.ui.SerachActivity;
import com.callerix.cloudclassroom_sxgbjy.view.MyGridView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

//课程分类
public class CategoryFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Header holding the category grid, added to the list so it scrolls with the subjects.
     */
    private View TitleView;

    private LayoutInflater mInflater;
    /**
     * Host activity set in onCreate; used for inflating, intents, toasts and finishing.
     */
    private Activity ctx;
    @ViewInject(R.id.iv_back)
    private ImageView iv_back;
    @ViewInject(R.id.tv_suspension)
    private TextView tv_suspension;
    @ViewInject(R.id.iv_search)
    private ImageView iv_search;//搜索

    private ArrayList<View> list;
    private HorizontalScrollView hsv_view;
    private LinearLayout hsv_contentView;

    /**
     * Categories from the last parsed category file; the grid and setText read it by position.
     */
    private List<Category> mCategorys = new ArrayList<Category>();
    /**
     * Subjects shown now; each parse swaps in a new list and passes it to the adapter.
     */
    private List<Subject> mSubjects = new ArrayList<Subject>();
    private CategoryAdapter categoryAdapter;
    private SubjectListAdapter subjectListAdapter;
    private MyGridView gvCategory;

    private String[] years;

    /**
     * Cached subject file of the selected category, e.g. id 5 gives "<user json
     * dir>/5_subject.json"; downloads write it and both parse methods read it.
     */
    private String subjectJson;
    private String categoryJson;
    @ViewInject(R.id.listView)
    private ListView mListView;
    private List<Subject> mSubjectList = new ArrayList<Subject>();

    /**
     * Grid position of the selected cell; setText indexes mCategorys with it.
     */
    protected int indexCheck = 0;
    private String tvCharge = "全部";
    /**
     * Name of the selected category, compared on item click to choose the course list type.
     */
    private String categoryName = "全部";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs before onCreateView, so ctx and mInflater are ready when infoTitleView
        // inflates the header.
        ctx = getActivity();
        mInflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_category, null);
        // Fills the @ViewInject fields and binds onClick; mListView and tv_suspension stay null
        // until this call.
        ViewUtils.inject(this, view);
        subjectListAdapter = new SubjectListAdapter(ctx, mSubjects);

        // Built before any parsing, since getFileJson calls refreshList on the categoryAdapter
        // created here.
        TitleView = infoTitleView();
        mListView.addHeaderView(TitleView);
        mListView.setAdapter(subjectListAdapter);
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // 头部布局滑出屏幕后显示悬浮标签
                if (firstVisibleItem >= 1) {
                    tv_suspension.setVisibility(View.VISIBLE);
                    setText();
                } else {
                    tv_suspension.setVisibility(View.GONE);
                }
            }

        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The header occupies position 0, so row 3 maps to adapter index 2.
                Subject subjectBean = (Subject) subjectListAdapter
                        .getItem(position - 1);

                Intent intent = new Intent(ctx,

                        CourseListActivity.class);
                // One fixed category name sends type 12; every other category sends type 8.
                if(categoryName.equals("高层讲坛")){
                    intent.putExtra("type", 12);
                }else {
                    intent.putExtra("type", 8);
                }
                intent.putExtra("subject_id", subjectBean.getId());
                intent.putExtra("name", "课程列表");
                ctx.startActivity(intent);
            }
        });

        // Categeory返回的JSON,用Gson解析

        categoryJson = MyApplication.getUserJsonDir() + "/category.json";

        // Online, the loading dialog stays up until the subject step ends; offline, the cached
        // file is parsed at once.
        if (netWorkUtil.isNetworkAvailable()) {
            dialog_loading.show();
            DownloadJson();
        } else {
            getFileJson();
        }

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Resets the charge label to its default each time the fragment starts.
        tvCharge = "全部";

    }

    /**
     * 下载最新Json
     */
    private void DownloadJson() {

        RequestParams params = new RequestParams();// 请求参数
        params.addBodyParameter("user_id", user_id);
        // Posts the user id and saves the response body to categoryJson, which getFileJson then
        // reads.
        netWorkUtil.getHttp().download(HttpRequest.HttpMethod.POST, "http://www.course-center.example/device/category",
                categoryJson, params, true, new RequestCallBack<File>() {

                    @Override
                    public void onSuccess(ResponseInfo<File> responseInfo) {
                        getFileJson();
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // On failure an older cached file is still parsed; without one, only a
                        // toast appears.
                        if (FileUtil.isExists(categoryJson)) {
                            getFileJson();
                        } else {
                            dialog_loading.dismiss();
                            // 提示更新失败
                            UIs.showToast(ctx, R.string.dialog_updating_err,
                                    Toast.LENGTH_SHORT);
                        }
                    }
                });
    }

    /**
     * 本地json解析
     */
    protected void getFileJson() {

        // Content that is not JSON, an empty list or a status other than 1 only closes the dialog.
        String json = FileUtil.ReadTxtFile(categoryJson);
        if (FileUtil.isJson(json)) {

            Gson gson = new Gson();
            CategoryBean mBean = gson.fromJson(json, CategoryBean.class);

            // Only status 1 is treated as success. Any other status leaves the category list
            // unchanged and closes the loading dialog.
            if (mBean.getStatus() == 1) {
                // The first category becomes the active one for the subject load and for the
                // item-click type check.
                mCategorys = mBean.getCategory();
                if (mCategorys != null && mCategorys.size() > 0) {
                    int id = mCategorys.get(0).getId();
                    categoryName = mCategorys.get(0).getName();
                    categoryAdapter.refreshList(mCategorys);
                    // 根据分类，从网上得到相应课程JSON
                    subjectJson = MyApplication.getUserJsonDir() + "/" + id + "_subject.json";

                    // Offline reads the cached file; if it is absent or invalid, getsubjectJson
                    // shows an error toast.
                    if (netWorkUtil.isNetworkAvailable()) {
                        DownloadSubjectJson(id);
                    } else {
                        getsubjectJson();
                    }
                } else {
                    dialog_loading.dismiss();
                }
            } else {
                dialog_loading.dismiss();
            }
        } else {
            dialog_loading.dismiss();
        }
    }

    /**
     * 下载对应分类课程Json
     *
     * @param id 分类id
     */
    private void DownloadSubjectJson(int id) {
        RequestParams params = new RequestParams();// 请求参数
        params.addBodyParameter("user_id", user_id);
        // Sent as text, e.g. id 5 becomes "5".
        params.addBodyParameter("category_id", id + "");
        String url;
        if (id == 0) {
            url = "http://www.course-center.example/device/subject";
        } else {
            url = "http://www.course-center.example/device/subject";
        }
        netWorkUtil.getHttp().download(HttpRequest.HttpMethod.POST, url, subjectJson,
                params, true, new RequestCallBack<File>() {

                    @Override
                    public void onSuccess(ResponseInfo<File> responseInfo) {
                        // Dismissed only if still showing, since this is the last step that uses
                        // the dialog.
                        if (dialog_loading != null && dialog_loading.isShowing()) {
                            dialog_loading.dismiss();
                        }
                        getsubjectJson();
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        if (dialog_loading != null && dialog_loading.isShowing()) {
                            dialog_loading.dismiss();
                        }

                        // Falls back to this category's older cached file; without one, the list
                        // stays as it was.
                        if (FileUtil.isExists(subjectJson)) {
                            getsubjectJson();
                        } else {
                            UIs.showToast(ctx, R.string.dialog_updating_err,
                                    Toast.LENGTH_SHORT);
                        }
                    }
                });

    }

    /**
     * Parses subjectJson into a new list for the adapter; bad content or a status other than 1
     * leaves the list unchanged and shows an error toast.
     */
    protected void getsubjectJson() {
        String json = FileUtil.ReadTxtFile(subjectJson);
        if (FileUtil.isJson(json)) {
            Gson gson = new Gson();
            SubjectBean mBean = gson.fromJson(json, SubjectBean.class);
            if (mBean.getStatus() == 1) {
                mSubjectList = mBean.getSubject();
                // A fresh list goes to the adapter through refresh instead of mutating the
                // adapter's previous list.
                mSubjects = new ArrayList<Subject>();
                subjectListAdapter.notifyDataSetChanged();
                mSubjects.addAll(mSubjectList);
                subjectListAdapter.refresh(mSubjects);
            } else {
                UIs.showToast(ctx, R.string.getdata_err, Toast.LENGTH_SHORT);
            }
        } else {
            UIs.showToast(ctx, R.string.getdata_err, Toast.LENGTH_SHORT);
        }

    }

    /**
     * Inflates the header and binds the grid to an adapter that gets data later through
     * refreshList.
     */
    private View infoTitleView() {
        View title_view = mInflater.inflate(R.layout.title_course,
                null);

        gvCategory = (MyGridView) title_view.findViewById(R.id.gv_category);
        categoryAdapter = new CategoryAdapter(getActivity(), mCategorys);
        gvCategory.setAdapter(categoryAdapter);


        // Attaches the grid click handler as soon as the header exists.
        Listener();
        return title_view;
    }

    /**
     * 监听
     */
    private void Listener() {
        // 切换分类
        gvCategory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // 刷新选中分类的状态
                indexCheck = position;
                // Redraws the grid with this cell marked as chosen.
                categoryAdapter.refresh(position);
                final int categoryID = mCategorys.get(position).getId();
                categoryName = mCategorys.get(position).getName();
                String url;
                if (categoryID == 0) {
                    url = "http://www.course-center.example/device/subject";
                } else {
                    url = "http://www.course-center.example/device/subject";
                }
                // Points the shared path at this category, so refreshView and the download both
                // use its cache.
                subjectJson = MyApplication.getUserJsonDir()
                        + "/" + categoryID + "_subject.json";
                if (netWorkUtil.isNetworkAvailable()) {
                    // Success and failure both end in refreshView, which shows whatever is cached
                    // for this category.
                    dialog_loading.show();
                    RequestParams params = new RequestParams();// 请求参数
                    params.addBodyParameter("user_id", user_id);
                    params.addBodyParameter("category_id", categoryID + "");
                    netWorkUtil.getHttp().download(HttpRequest.HttpMethod.POST, url,
                            subjectJson, params, true,
                            new RequestCallBack<File>() {
                                @Override
                                public void onSuccess(
                                        ResponseInfo<File> responseInfo) {
                                    if (dialog_loading != null
                                            && dialog_loading.isShowing()) {
                                        dialog_loading.dismiss();
                                    }
                                    refreshView();
                                }

                                @Override
                                public void onFailure(HttpException error,
                                                      String msg) {
                                    if (dialog_loading != null
                                            && dialog_loading.isShowing()) {
                                        dialog_loading.dismiss();
                                    }
                                    refreshView();
                                }
                            });
                } else {
                    refreshView();
                }
            }
        });
    }

    /**
     * Always replaces the shown list: non-JSON content or a status other than 1 gives an empty
     * list, which clears the previous category's subjects.
     */
    public void refreshView() {

        String json = FileUtil.ReadTxtFile(subjectJson);

        Gson gson = new Gson();
        if (!FileUtil.isJson(json)) {
            mSubjects = new ArrayList<Subject>();
            subjectListAdapter.notifyDataSetChanged();
            subjectListAdapter.refresh(mSubjects);

        } else {
            SubjectBean mBean = gson.fromJson(json, SubjectBean.class);
            if (mBean.getStatus() == 1) {
                mSubjects = new ArrayList<Subject>();
                subjectListAdapter.notifyDataSetChanged();
                mSubjectList = mBean.getSubject();
                tvCharge = "全部";

                // Copies the subjects into the fresh list in file order.
                for (int k = 0; k < mSubjectList.size(); k++) {
                    mSubjectList.get(k).getCreate_time();
                    mSubjects.add(mSubjectList.get(k));
                }
                subjectListAdapter.refresh(mSubjects);
            } else {
                mSubjects = new ArrayList<Subject>();
                subjectListAdapter.notifyDataSetChanged();
                subjectListAdapter.refresh(mSubjects);
            }
        }
    }

    // 点击事件
    @Override
    @OnClick({R.id.iv_back, R.id.iv_search, R.id.tv_suspension})
    public void onClick(View v) {
        // Bound through the @OnClick annotation during injection.
        switch (v.getId()) {
            case R.id.iv_back:// 返回键
                ctx.finish();
                break;
            case R.id.iv_search://搜索
                Intent intent1 = new Intent(getActivity(), SerachActivity.class);
                startActivity(intent1);
                break;
            case R.id.tv_suspension://点击悬浮标签时回到列表头
                // Selection 0 is the header; onScroll then hides the floating tag.
                mListView.setSelection(0);
                break;
            default:
                break;
        }
    }

    /**
     * Reads mCategorys at indexCheck, so the categories must already be loaded and the index in
     * range.
     */
    public void setText() {

        tv_suspension.setText(mCategorys.get(indexCheck).getName());

    }

}
