/*
 * Serves as the learning-centre hub screen, whose fields and click handler are bound by xUtils
 * injection in onCreateView. Each time the fragment starts, it checks the download records kept
 * through the inherited dbHelper and shows a cancel control only while one of them is unfinished.
 * Most tiles open CourseListActivity with a numeric "type" extra and a title. Another tile opens
 * StudyFilesActivity and another opens LocalWebActivity. Cancelling stops any live task for each
 * unfinished record, using DownloadCourseManager.downloadHandlers, and deletes that record from
 * the database.
 */
package com.callerix.cloudclassroom_sxgbjy.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.callerix.cloudclassroom_sxgbjy.DownloadStatus;
import com.callerix.cloudclassroom_sxgbjy.R;
import com.callerix.cloudclassroom_sxgbjy.bean.Download_Course;
import com.callerix.cloudclassroom_sxgbjy.download.DownloadCourseManager;
import com.callerix.cloudclassroom_sxgbjy.ui.CourseListActivity;
import com.callerix.cloudclassroom_sxgbjy.ui.LocalWebActivity;
import com.callerix.cloudclassroom_sxgbjy.ui.StudyFilesActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.List;

import org.xutils.common.Callback;

public class LearnCenterFragment extends BaseFragment {

    /**
     * Hidden by default in onStart and hidden again right after a cancel, so it reflects whether
     * unfinished downloads are recorded.
     */
    @ViewInject(R.id.cancel_xiazai)
    ImageView cancel_xiazai;

    @ViewInject(R.id.rl_xiazai)
    RelativeLayout rl_xiazai;
    @ViewInject(R.id.rl_bixiu)
    RelativeLayout rl_bixiu;
    @ViewInject(R.id.rl_xuanxiu)
    RelativeLayout rl_xuanxiu;
    @ViewInject(R.id.rl_yiwancheng)
    RelativeLayout rl_yiwancheng;
    @ViewInject(R.id.rl_collect)
    RelativeLayout rl_collect;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null parent means the root element's layout parameters are not applied
        // against the container.
        View view = inflater.inflate(R.layout.fragment_learncenter, null);
        // Binds the @ViewInject fields and the @OnClick handler to this view; it must run before
        // onStart reads cancel_xiazai.
        ViewUtils.inject(this, view);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The cancel control shows only while some download record is unfinished (status not 5).
        cancel_xiazai.setVisibility(View.GONE);
        // A null list skips the loop, so the control stays hidden. For statuses [complete, 2], the
        // second record makes it visible.
        List<Download_Course> list = dbHelper.getAllDownloadCourse();
        for (int i = 0; list != null && i < list.size(); i++) {
            if (list.get(i).getStatus() != DownloadStatus.DOWNLOAD_COMPLETE) cancel_xiazai.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * One handler serves all seven ids; rl_studyfiles has no field and is bound by id alone.
     */
    @OnClick({R.id.rl_bixiu, R.id.rl_xuanxiu, R.id.rl_studyfiles, R.id.rl_yiwancheng, R.id.rl_xiazai, R.id.rl_collect, R.id.cancel_xiazai})
    public void onclick(View view) {
        switch (view.getId()) {
            case R.id.rl_bixiu:// 必修课程
                Intent intent = new Intent(ctx, CourseListActivity.class);
                // The type value (1 required, 2 elective, 3 completed, 4 downloads) is what tells
                // CourseListActivity which list to show.
                intent.putExtra("type", 1);
                intent.putExtra("name", getResources().getString(R.string.bixiu));
                startActivity(intent);
                break;
            case R.id.rl_xuanxiu:// 选修课程
                Intent intent2 = new Intent(ctx, CourseListActivity.class);
                intent2.putExtra("type", 2);
                intent2.putExtra("name", getResources().getString(R.string.xuanxiu));
                startActivity(intent2);
                break;
            case R.id.rl_studyfiles:// 学习档案
                Intent intent4 = new Intent(ctx, StudyFilesActivity.class);
                startActivity(intent4);
                break;
            case R.id.rl_yiwancheng:// 已完成
                Intent intent3 = new Intent(ctx, CourseListActivity.class);
                intent3.putExtra("type", 3);
                intent3.putExtra("name", getResources().getString(R.string.yiwancheng));
                startActivity(intent3);
                break;
            case R.id.rl_xiazai:// 下载
                Intent intent5 = new Intent(ctx, CourseListActivity.class);
                intent5.putExtra("type", 4);
                intent5.putExtra("name", getResources().getString(R.string.xiazai));
                startActivity(intent5);
                break;
            case R.id.cancel_xiazai:
                // 取消下载
                List<Download_Course> list = dbHelper.getAllDownloadCourse();
                if (list != null) {
                    for (int i = 0; i < list.size(); i++) {
                        if (list.get(i).getStatus() != DownloadStatus.DOWNLOAD_COMPLETE) {
                            // The handler map is keyed by course_sco_id; a null result means no
                            // live task is registered for that record, and the record is still
                            // deleted below.
                            Callback.Cancelable cancelable = DownloadCourseManager.downloadHandlers.get(list.get(i).getCourse_sco_id());
                            if (cancelable != null)
                                cancelable.cancel();
                            // Deletion does not depend on finding a handler, so unfinished records
                            // with no running task are cleared too.
                            dbHelper.deleteCourseItem(list.get(i).getCourse_sco_id());
                        }
                    }
                }

                // Hidden unconditionally, which matches what onStart would compute now that every
                // unfinished record has been deleted.
                cancel_xiazai.setVisibility(View.GONE);
                break;
            case R.id.rl_collect:
                // Only a title is passed here, with no "type" extra.
                Intent intent6 = new Intent(ctx, LocalWebActivity.class);
                intent6.putExtra("name", getResources().getString(R.string.book_collect));
                startActivity(intent6);
                break;
            default:
                break;
        }
    }
}
