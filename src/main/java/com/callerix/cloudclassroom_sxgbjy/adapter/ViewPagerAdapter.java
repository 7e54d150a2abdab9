/*
 * Feeds a pager of recommendation banners that seems endless: getCount reports Integer.MAX_VALUE
 * and each position maps to the list entry at position modulo the list size. Each page inflates a
 * layout whose image is the app's full width and half as tall, then loads the banner picture.
 * Tapping the image starts a course detail, a subject course list or a web page, chosen by the
 * banner's type. The size is read once in the constructor, so the list must be non-empty then, and
 * later length changes are not seen.
 */
package com.callerix.cloudclassroom_sxgbjy.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.callerix.cloudclassroom_sxgbjy.MyApplication;
import com.callerix.cloudclassroom_sxgbjy.R;
import com.callerix.cloudclassroom_sxgbjy.bean.RecommendBig;
import com.callerix.cloudclassroom_sxgbjy.tools.BitmapHelp;
import com.callerix.cloudclassroom_sxgbjy.ui.CourseDetailOneActivity;
import com.callerix.cloudclassroom_sxgbjy.ui.CourseListActivity;
import com.callerix.cloudclassroom_sxgbjy.ui.LocalWebActivity;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

public class ViewPagerAdapter extends PagerAdapter {

    private int size;
    private Activity ctx;
    private List<RecommendBig> list;
    private BitmapUtils bitmapUtils;

    public ViewPagerAdapter(Activity ctx, List<RecommendBig> list) {
        this.ctx = ctx;
        this.list = list;
        size = list.size();
        bitmapUtils = BitmapHelp.getBitmapUtils(ctx);
    }

    @Override
    public int getCount() {
        // Integer.MAX_VALUE pages let the pager be swiped onward without reaching an end.
        return Integer.MAX_VALUE;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Each dropped page is removed here and instantiateItem inflates a fresh one, so page
        // views are not reused.
        container.removeView((View) object);
    }

    @Override
    public float getPageWidth(int position) {
        return (1f);
    }

    @Override
    public int getItemPosition(Object object) {
        return super.getItemPosition(object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as its key, so comparing by identity is
        // enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = LayoutInflater.from(ctx).inflate(R.layout.recommend_hotinfo_item, null);

        ImageView iv_hotinfo = (ImageView) view.findViewById(R.id.iv_hotinfo);
        int w = MyApplication.getWidth();
        // For a width of 720, the image is 720 by 360.
        iv_hotinfo.setLayoutParams(new LinearLayout.LayoutParams(w, w / 2));
        // With 4 banners, position 10 shows entry 10 % 4 = 2.
        final RecommendBig Info = list.get(position % size);
        String image_url = "http://www.learning-portal.example" + Info.getLogo2_phone();
        bitmapUtils.configDefaultLoadFailedImage(R.drawable.hotcourse_iphone);
        bitmapUtils.configDefaultLoadingImage(R.drawable.hotcourse_iphone);
        bitmapUtils.display(iv_hotinfo, image_url);
        iv_hotinfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type 1 opens a course, 2 a subject's course list, 3 a web page. Other types, and
                // 1 or 2 with a non-numeric param, do nothing.
                if (Info.getType() == 1 && String.valueOf(Info.getParam()).matches("\\d{1,9}")) {
                    Info.getCategory();
                    Intent intent = new Intent(ctx, CourseDetailOneActivity.class);
                    intent.putExtra("course_id", Integer.parseInt(Info.getParam()));
                    intent.putExtra("homeAndSearch", 1);
                    ctx.startActivity(intent);
                } else if (Info.getType() == 2 && String.valueOf(Info.getParam()).matches("\\d{1,9}")) {
                    Intent intent = new Intent(ctx, CourseListActivity.class);
                    // The list screen receives type 8, the subject id and the category name.
                    intent.putExtra("type", 8);
                    intent.putExtra("subject_id", Integer.parseInt(Info.getParam()));
                    intent.putExtra("name", Info.getCategory_name());
                    ctx.startActivity(intent);
                } else if (Info.getType() == 3) {

                    Intent intent = new Intent(ctx, LocalWebActivity.class);
                    intent.putExtra("name", "推荐");
                    // A URL with a scheme is used as is; a relative path gets the site's base
                    // address in front.
                    if (Info.getUrl().contains("://")) {
                        intent.putExtra("url", Info.getUrl());
                    } else {
                        intent.putExtra("url", "http://www.learning-portal.example" + Info.getUrl());
                    }
                    ctx.startActivity(intent);
                }
            }
        });
        container.addView(view, 0);
        return view;
    }

    @Override
    public Parcelable saveState() {
        // Null means the pager saves no adapter state.
        return null;
    }

    @Override
    public void startUpdate(ViewGroup container) {

    }

}
