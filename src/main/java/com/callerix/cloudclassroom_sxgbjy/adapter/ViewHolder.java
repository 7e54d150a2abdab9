/*
 * Public fields holding the views of one course row: type icon, elective count, lecturer name,
 * introduction and period, course name, bottom bar, progress bar and its text, time, delete label,
 * check box and course image. It has no behaviour of its own.
 */
package com.callerix.cloudclassroom_sxgbjy.adapter;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class ViewHolder {
    public ImageView iv_type;// 课程类型

    public TextView tv_elective_count;// 选修人数

    public TextView tv_lecturer;// 老师名字

    public TextView tv_lecturer_introduction;// 老师介绍

    public TextView tv_lecturer_period;// 课时

    public TextView course_name;// 课程名

    public RelativeLayout ll_bottom;// 最底部

    public ProgressBar progressBar1;// 最下面的进度条

    public TextView tv_progress; // 进度条描述

    public TextView course_time;// 时间描述

    public TextView tv_delete; // 删除

    public CheckBox checkBox; // 选中的

    public ImageView iv_coursebg;// 课程图片

}
