/*
 * Lists users by name and avatar, opens PersonDetailActivity for the tapped user, and filters by
 * name through an Android Filter. The filter is created on first request and takes its source list
 * from data at that moment. Each filtering run publishes a new data list, which getCount, getItem,
 * getView and the click handler all read.
 */
package com.callerix.cloudclassroom_sxgbjy.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;

import com.callerix.cloudclassroom_sxgbjy.R;
import com.callerix.cloudclassroom_sxgbjy.bean.Users;
import com.callerix.cloudclassroom_sxgbjy.tools.BitmapHelp;
import com.callerix.cloudclassroom_sxgbjy.ui.PersonDetailActivity;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;

public class UserAdapter extends BaseAdapter {
    private Context ctx;
    private ArrayList<Users> data;
    /**
     * Created on the first getFilter call.
     */
    private PersonFilter filter;
    private BitmapUtils bitmapUtils;

    public UserAdapter(Context ctx, ArrayList<Users> data) {
        this.ctx = ctx;
        this.data = data;
        bitmapUtils = BitmapHelp.getBitmapUtils(ctx);
        // Set once here, these default images serve every later display call by this adapter.
        bitmapUtils.configDefaultLoadFailedImage(R.drawable.person_null);
        bitmapUtils.configDefaultLoadingImage(R.drawable.person_null);
    }

    /**
     * A filter already created keeps its own source list, so it does not see the list passed here.
     */
    public void setData(ArrayList<Users> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    public Filter getFilter() {
        if (filter == null) {
            // The filter captures the current data list as the source for every later filtering.
            filter = new PersonFilter(data);
        }
        return filter;
    }

    @Override
    public int getCount() {
        // Null data gives zero rows.
        return data != null ? data.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    class ViewHolder1 {
        ImageView image;
        TextView name;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder1 holder1;
        if (convertView == null) {
            holder1 = new ViewHolder1();
            convertView = LayoutInflater.from(ctx).inflate(R.layout.person_item, null);
            holder1.image = (ImageView) convertView.findViewById(R.id.iv_bg);
            holder1.name = (TextView) convertView.findViewById(R.id.tv_name);
            convertView.setTag(holder1);
        } else {
            holder1 = (ViewHolder1) convertView.getTag();
        }
        Users user = data.get(position);
        holder1.name.setText(user.getRealname());
        bitmapUtils.display(holder1.image, "http://www.learning-portal.example" + user.getAvatar());
        // A new listener is set on each bind, so a recycled row opens the user at its current
        // position.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ctx, PersonDetailActivity.class);
                Bundle mBundle = new Bundle();
                // The user is passed under the key "Serializable".
                mBundle.putSerializable("Serializable", data.get(position));
                intent.putExtras(mBundle);
                ctx.startActivity(intent);
            }
        });
        return convertView;
    }

    private class PersonFilter extends Filter {
        private ArrayList<Users> original;

        public PersonFilter(ArrayList<Users> list) {
            original = list;
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            // A null or empty constraint returns the source list itself as the result.
            if (constraint == null || constraint.length() == 0) {
                results.values = original;
                results.count = original.size();
            } else {
                ArrayList<Users> mList = new ArrayList<Users>();
                for (Users p : original) {
                    String fname = p.getRealname();
                    // Case-insensitive substring match, e.g. "an" matches "Dan" and "ANNA".
                    if (fname.toUpperCase().contains(constraint.toString().toUpperCase())) {
                        mList.add(p);
                    }
                }
                results.values = mList;
                results.count = mList.size();
            }
            return results;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Filter runs this on the UI thread; data becomes the filtered list, which may be the
            // source list itself.
            data = (ArrayList<Users>) results.values;
            notifyDataSetChanged();
        }
    }
}
