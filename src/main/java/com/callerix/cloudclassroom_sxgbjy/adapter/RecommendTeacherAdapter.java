/*
 * Fills an adapter view with teachers, each row showing an avatar loaded through xUtils
 * BitmapUtils, the teacher's name and a short duty title. The type given at construction changes
 * two things: type 1 caps the count at nine and shows a badge at positions 0, 3 and 6. That badge
 * is picked by comparing the teacher type with three string resources. Rows are recycled through a
 * ViewHolder kept in the view tag, and setList swaps the backing list and redraws.
 */
package com.callerix.cloudclassroom_sxgbjy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.callerix.cloudclassroom_sxgbjy.MyApplication;
import com.callerix.cloudclassroom_sxgbjy.R;
import com.callerix.cloudclassroom_sxgbjy.bean.Teacher;
import com.callerix.cloudclassroom_sxgbjy.tools.BitmapHelp;
import com.callerix.cloudclassroom_sxgbjy.tools.FileUtil;
import com.lidroid.xutils.BitmapUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

public class RecommendTeacherAdapter extends BaseAdapter {

    private Context ctx;
    private List<Teacher> mList;
    private LayoutInflater mInflater;
    private BitmapUtils bitmapUtils;
    /**
     * 1 selects the capped, badged mode; any other value shows every teacher and leaves the badge
     * alone.
     */
    private int type;

    public RecommendTeacherAdapter(Context c, List<Teacher> list, int type) {
        this.ctx = c;
        this.mList = list;
        this.type = type;
        mInflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        bitmapUtils = BitmapHelp.getBitmapUtils(ctx);
    }

    @Override
    public int getCount() {
        // A null list gives 0 rows. In type 1, twelve teachers give 9 and five give 5.
        int count = 0;
        if (mList != null) {
            if (type == 1) {
                if (mList.size() > 9)
                    count = 9;
                else
                    count = mList.size();
            } else {
                count = mList.size();
            }
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.teacher_item, null);
            holder = new ViewHolder();
            holder.iv_avatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
            holder.tv_teacher_name = (TextView) convertView.findViewById(R.id.tv_teacher_name);
            holder.tv_total_course = (TextView) convertView.findViewById(R.id.tv_total_course);
            holder.iv = (ImageView) convertView.findViewById(R.id.iv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // A null entry is allowed: it hides the row's views instead of filling them.
        Teacher teacher = mList.get(position);
        // For an app width of 720: w = 720/3 - 10 = 230 and h = (230 - 24) * 4 / 3 = 824 / 3 = 274
        // with integer division.
        int w = MyApplication.getWidth() / 3 - 10;
        int h = (w - 24) * 4 / 3;
        holder.iv_avatar.setLayoutParams(new LinearLayout.LayoutParams(w, h));
        if (teacher != null) {
            String url = "http://www.learning-portal.example" + teacher.getAvatar();
            try {
                // Only the part returned by FileUtil.getFileName is encoded. URLEncoder turns a
                // space into '+', so the next replace turns it into %20, e.g. "a b.jpg" becomes
                // "a+b.jpg" and then "a%20b.jpg". UTF-8 is always supported by the Java platform.
                String fn = URLEncoder.encode(FileUtil.getFileName(url), "UTF-8");
                url = url.replace(FileUtil.getFileName(url), fn).replace("+", "%20");
                // The loading and failure images are set on bitmapUtils before each display call.
                bitmapUtils.configDefaultLoadFailedImage(R.drawable.bg_subject_image);
                bitmapUtils.configDefaultLoadingImage(R.drawable.bg_subject_image);
                bitmapUtils.display(holder.iv_avatar, url);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // 设置院内院外
            if (type == 1) {
                // Only these three positions show the badge; other rows hide it as INVISIBLE,
                // which keeps its space. When the teacher type matches none of the three strings,
                // no image is set here.
                if (position == 0 || position == 3 || position == 6) {
                    holder.iv.setVisibility(View.VISIBLE);
                    if (teacher.getTeacher_type().equals(ctx.getResources().getString(R.string.nosocomial))) {
                        holder.iv.setImageResource(R.drawable.btn_yuannei);
                    } else if (teacher.getTeacher_type().equals(ctx.getResources().getString(R.string.lobby))) {
                        holder.iv.setImageResource(R.drawable.btn_yuanwai);
                    } else if (teacher.getTeacher_type().equals(ctx.getResources().getString(R.string.abroad))) {
                        holder.iv.setImageResource(R.drawable.btn_yuanguoji);
                    }
                } else {
                    holder.iv.setVisibility(View.INVISIBLE);
                }
            }
            holder.tv_teacher_name.setText(teacher.getTeacher_name());
            holder.tv_total_course.setText(teacher.getDuty_title_short());
            // Visibility is restored because a recycled view may have been hidden for a null
            // entry.
            holder.iv_avatar.setVisibility(View.VISIBLE);
            holder.tv_teacher_name.setVisibility(View.VISIBLE);
            holder.tv_total_course.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE, so the empty cell keeps its size.
            holder.iv.setVisibility(View.INVISIBLE);
            holder.iv_avatar.setVisibility(View.INVISIBLE);
            holder.tv_teacher_name.setVisibility(View.INVISIBLE);
            holder.tv_total_course.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

    /**
     * getCount re-reads the new list, so the type 1 cap of nine still applies.
     */
    public void setList(List<Teacher> list) {
        mList = list;
        notifyDataSetChanged();
    }

    class ViewHolder {
        ImageView iv;
        ImageView iv_avatar;
        TextView tv_teacher_name;
        TextView tv_total_course;
    }
}
