/*
 * Feeds a ViewPager one page view per PDF page, drawing each page to a bitmap on a background
 * AsyncTask. The constructor fixes one render size for all pages: the screen height from
 * MyApplication, and a width taken from page 0's aspect ratio. instantiateItem inflates a page
 * layout, sizes its image to that size, starts the render and adds the view to the container, and
 * destroyItem removes that same view. The inflated view is itself the page key, so
 * isViewFromObject only compares identity.
 */
package com.callerix.cloudclassroom_sxgbjy.adapter;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.os.AsyncTask;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.callerix.cloudclassroom_sxgbjy.MyApplication;
import com.callerix.cloudclassroom_sxgbjy.R;
import com.callerix.pdf.MuPDFCore;

public class ViewPagerPdfAdapter extends PagerAdapter {

    private LayoutInflater mInflater;
    private MuPDFCore core;
    private int width, height;

    public ViewPagerPdfAdapter(LayoutInflater inflater, MuPDFCore core) {
        mInflater = inflater;
        this.core = core;
        this.height = MyApplication.getHeight();
        // Scale the page width to the screen height, keeping the first page's aspect ratio
        PointF p = core.getPageSize(0);
        // Float math, truncated by the cast: with height 1920 and a 595 by 842 page, 1920 * 595 /
        // 842 = 1356.77, so width is 1356.
        width = (int) (height * p.x / p.y);
    }

    @Override
    public int getCount() {
        return core.countPages();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // Inflated with no parent, which is why the image's layout params are set by hand below.
        View view = mInflater.inflate(R.layout.item_vp_pdf, null);
        final ImageView iv = (ImageView) view.findViewById(R.id.iv);
        final ProgressBar pb = (ProgressBar) view.findViewById(R.id.pb);
        iv.setLayoutParams(new FrameLayout.LayoutParams(width, height));
        AsyncTask<Void, Void, Bitmap> mDrawEntire = new AsyncTask<Void, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(Void... params) {
                // Runs off the UI thread, and every page uses the width and height fixed in the
                // constructor.
                return core.drawPage1(position, width, height, 0, 0, width,
                        height, 0);
            }

            @Override
            protected void onPostExecute(Bitmap bm) {
                // Runs on the UI thread once drawing ends: the spinner is hidden, then the bitmap
                // is shown.
                pb.setVisibility(View.GONE);
                iv.setImageBitmap(bm);
            }
        };
        mDrawEntire.execute();
        container.addView(view);
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

}
