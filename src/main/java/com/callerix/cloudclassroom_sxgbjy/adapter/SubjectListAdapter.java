/*
 * Shows a list of subjects, each row with a logo, its name, a course count and a total period
 * converted to hours, with both numbers coloured blue. Rows alternate gray and white by position
 * parity. Views are found by xUtils annotation injection into a holder kept in the row tag, and
 * refresh replaces the list and redraws.
 */
package com.callerix.cloudclassroom_sxgbjy.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.callerix.cloudclassroom_sxgbjy.R;
import com.callerix.cloudclassroom_sxgbjy.bean.Subject;
import com.callerix.cloudclassroom_sxgbjy.tools.BitmapHelp;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

public class SubjectListAdapter extends BaseAdapter {
    private Context ctx;
    private List<Subject> list;
    private LayoutInflater mInflater;
    private BitmapUtils bitmapUtils;

    public SubjectListAdapter(Context c, List<Subject> mSubjects) {
        this.ctx = c;
        this.list = mSubjects;
        mInflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        bitmapUtils = BitmapHelp.getBitmapUtils(ctx);
    }

    @Override
    public int getCount() {
        // size is called on list directly, so list must not be null.
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View converView, ViewGroup parent) {
        SubjectListHolder holder;
        if (converView == null) {
            converView = mInflater.inflate(R.layout.item_subject, null);
            holder = new SubjectListHolder();
            // Fills each holder field marked @ViewInject with the view of that id in this row.
            ViewUtils.inject(holder, converView);
            converView.setTag(holder);
        } else {
            holder = (SubjectListHolder) converView.getTag();
        }

        // Even positions are gray and odd ones white. The background is set on every bind, so a
        // recycled row takes its new position's colour.
        if ((position & 1) == 0) {
            converView.setBackgroundResource(R.color.gray1);
        } else {
            converView.setBackgroundResource(R.color.white);
        }
        bitmapUtils.configDefaultLoadFailedImage(R.drawable.bg_subject_image);
        bitmapUtils.configDefaultLoadingImage(R.drawable.bg_subject_image);
        String imageUrl = "http://www.learning-portal.example" + list.get(position).getLogo1();
        bitmapUtils.display(holder.iv_course, imageUrl);
        holder.subject_name.setText(list.get(position).getName());

        // 设置了学习课程数
        int count = list.get(position).getCourse_count();
        String str = String
                .format(ctx.getResources().getString(R.string.tv_course_count), count);
        // The first occurrence of the count's digits marks the span. If the template's own text
        // held the same digits earlier, that earlier run would be coloured.
        int start = str.indexOf(String.valueOf(count));
        int end = start + String.valueOf(count).length();
        SpannableStringBuilder style = new SpannableStringBuilder(str);
        style.setSpan(new ForegroundColorSpan(ctx.getResources().getColor(R.color.blue)), start,
                end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.course_count.setText(style);

        // 设置了学习课时
        String total_period = String.valueOf(Math.round(list.get(position).getTotal_period() / 60f * 10) / 10f);
        str = String.format(ctx.getResources().getString(R.string.tv_total_period), total_period);
        start = str.indexOf(total_period);
        end = start + total_period.length();
        style = new SpannableStringBuilder(str);
        style.setSpan(new ForegroundColorSpan(ctx.getResources().getColor(R.color.blue)), start,
                end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.total_period.setText(style);
        return converView;
    }

    /**
     * The adapter holds the new reference, so later edits to the old list no longer show.
     */
    public void refresh(List<Subject> mSubjects) {
        list = mSubjects;
        notifyDataSetChanged();
    }

    private class SubjectListHolder {
        @ViewInject(R.id.iv_course)
        ImageView iv_course;
        @ViewInject(R.id.tv_subject_name)
        TextView subject_name;
        @ViewInject(R.id.tv_course_count)
        TextView course_count;
        @ViewInject(R.id.tv_total_period)
        TextView total_period;
    }
}
