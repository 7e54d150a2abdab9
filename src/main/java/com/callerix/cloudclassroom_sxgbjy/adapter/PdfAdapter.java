/*
 * Shows one rendered PDF page per item, with the page count taken from the core. Each bind sizes
 * the image to the parent's width using the page's aspect ratio and shows a progress bar. It then
 * starts a background task that renders the page at that size. The result is applied only if the
 * image view still belongs to the same position.
 */
package com.callerix.cloudclassroom_sxgbjy.adapter;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.callerix.cloudclassroom_sxgbjy.R;
import com.callerix.pdf.MuPDFCore1;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * PDF适配器
 *
 */
public class PdfAdapter extends BaseAdapter {
    private LayoutInflater mLayoutInflater;
    private MuPDFCore1 core;
    private View parentView;

    public PdfAdapter(LayoutInflater mLayoutInflater, MuPDFCore1 core, View parentView) {
        this.mLayoutInflater = mLayoutInflater;
        this.core = core;
        this.parentView = parentView;
    }

    @Override
    public int getCount() {
        return core.countPages();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.item_vp_pdf, null);
            holder = new ViewHolder();
            ViewUtils.inject(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        PointF pageSize = core.getPageSize(position);
        int parentW = parentView.getWidth();
        // Height follows the page's proportions: a parent 1080 px wide and a page of 595 by 842
        // give 1080 * 842 / 595 = 1528 px.
        int parentH = (int) (parentW * pageSize.y / pageSize.x);
        holder.iv.setLayoutParams(new FrameLayout.LayoutParams(parentW, parentH));
        // Tagging the image with its position lets the finished task detect that a recycled view
        // now shows another page.
        holder.iv.setTag(position);
        holder.pb.setVisibility(View.VISIBLE);
        holder.iv.setVisibility(View.INVISIBLE);

        // A new render starts on every bind, including a rebind of a page already drawn, because
        // no bitmap is kept between binds.
        AsyncTask<Void, Void, Bitmap> mDrawEntire = new AsyncTask<Void, Void, Bitmap>() {

            @Override
            protected Bitmap doInBackground(Void... params) {
                // The size is recomputed in the background from the parent's current width, so it
                // matches the layout set above only while that width is unchanged.
                PointF pageSize = core.getPageSize(position);
                int parentW = parentView.getWidth();
                int parentH = (int) (parentW * pageSize.y / pageSize.x);
                return core.drawPage(position, parentW, parentH, 0, 0, parentW, parentH);
            }

            @Override
            protected void onPostExecute(Bitmap bm) {
                // Results for a position the view no longer shows are dropped, so fast scrolling
                // does not paint an old page into a reused item.
                if ((Integer) holder.iv.getTag() == position) {
                    holder.pb.setVisibility(View.GONE);
                    holder.iv.setVisibility(View.VISIBLE);
                    holder.iv.setImageBitmap(bm);
                }
            }

        };
        mDrawEntire.execute();
        return convertView;
    }

    static class ViewHolder {
        @ViewInject(R.id.item)
        private FrameLayout item;
        @ViewInject(R.id.iv)
        private ImageView iv;
        @ViewInject(R.id.pb)
        private ProgressBar pb;
    }

}
