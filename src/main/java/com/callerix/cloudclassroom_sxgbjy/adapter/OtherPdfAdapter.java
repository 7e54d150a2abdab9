/*
 * Lists course chapter entries by title with a fixed cell icon and highlights one row. The
 * highlighted row is the one whose position equals the activity's index field, read at bind time.
 * Callers therefore redraw through refresh or refreshList after that value changes.
 */
package com.callerix.cloudclassroom_sxgbjy.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.callerix.cloudclassroom_sxgbjy.R;
import com.callerix.cloudclassroom_sxgbjy.bean.CourseNavchild;
import com.callerix.cloudclassroom_sxgbjy.ui.StudyCourseActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

public class OtherPdfAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private List<CourseNavchild> list;
    private StudyCourseActivity ctx;
    private int index;

    /**
     * children must not be null, because getCount reads its size directly.
     */
    public OtherPdfAdapter(StudyCourseActivity c, List<CourseNavchild> children) {
        this.ctx = c;
        this.list = children;
        mInflater = (LayoutInflater) ctx
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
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
    public View getView(int position, View convertView, ViewGroup parent) {
        MessageHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_elv_child, null);
            holder = new MessageHolder();
            // ViewUtils fills the @ViewInject fields of MessageHolder from this row, so the holder
            // needs no findViewById calls.
            ViewUtils.inject(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (MessageHolder) convertView.getTag();
        }
        CourseNavchild mCourseNavchild = list.get(position);
        holder.tv_name.setText(mCourseNavchild.getTitle());
        holder.iv_child.setImageResource(R.drawable.cell);
        // When the activity's index is 2, position 2 is drawn in blue rgb(81, 115, 164) and every
        // other row uses the white colour resource.
        if (ctx.index == (position)) {
            holder.tv_name.setTextColor(Color.rgb(81, 115, 164));
        } else {
            holder.tv_name.setTextColor(ctx.getResources().getColor(R.color.white));
        }
        return convertView;
    }

    /**
     * Swaps in a new list and redraws. Like the constructor's list, it must not be null.
     */
    public void refreshList(List<CourseNavchild> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * Stores index and redraws, so getView recolours the rows.
     */
    public void refresh(int index) {
        this.index = index;
        notifyDataSetChanged();
    }

    private class MessageHolder {
        @ViewInject(R.id.tv_child)
        TextView tv_name;
        @ViewInject(R.id.iv_child)
        ImageView iv_child;
    }
}
