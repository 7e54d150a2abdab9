/*
 * Fills a three-column grid with photo thumbnails and their like counts. Each cell loads a
 * thumbnail URL built from the photo's stored path through BitmapUtils, which shows a placeholder
 * while loading or after a failure. The cell also reads the like count for the photo's id from the
 * local database.
 */
package com.callerix.cloudclassroom_sxgbjy.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.callerix.cloudclassroom_sxgbjy.R;
import com.callerix.cloudclassroom_sxgbjy.bean.Photo;
import com.callerix.cloudclassroom_sxgbjy.db.MyDbHelper;
import com.callerix.cloudclassroom_sxgbjy.tools.BitmapHelp;
import com.callerix.cloudclassroom_sxgbjy.tools.ImageLoader;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapCommonUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;

import java.util.List;

public class PhotoAdapter extends BaseAdapter {

    private Context ctx;
    private List<Photo> list;
    private LayoutInflater mInflater;
    private ImageLoader mImageLoader;
    private MyDbHelper dbHelper;
    private BitmapUtils bitmapUtils;
    private BitmapDisplayConfig bigPicDisplayConfig;

    public PhotoAdapter(Context c, List<Photo> photos) {
        this.ctx = c;
        this.list = photos;
        dbHelper = MyDbHelper.getInstance(ctx);
        mInflater = (LayoutInflater) ctx
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mImageLoader = new ImageLoader(ctx);
        bitmapUtils = BitmapHelp.getBitmapUtils(ctx);
        bitmapUtils.configDefaultLoadFailedImage(R.drawable.bg_subject_image);
        bitmapUtils.configDefaultLoadingImage(R.drawable.bg_subject_image);
        // Thumbnails are decoded as RGB_565 and capped at the screen size to limit memory use.
        bigPicDisplayConfig = new BitmapDisplayConfig();
        bigPicDisplayConfig.setBitmapConfig(Bitmap.Config.RGB_565);
        bigPicDisplayConfig.setBitmapMaxSize(BitmapCommonUtils
                .getScreenSize(c));
    }

    @Override
    public int getCount() {
        return list.size();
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
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = mInflater.inflate(R.layout.photo_item, null);
        ImageView iv = (ImageView) view.findViewById(R.id.iv_photo);
        TextView tv_zan = (TextView) view.findViewById(R.id.tv_zan);
        // Cells are square, a third of the grid width after 3 px: a grid 723 px wide gives (723 -
        // 3) / 3 = 240 px per side.
        view.setLayoutParams(new AbsListView.LayoutParams((parent.getWidth() - 3) / 3, (parent.getWidth() - 3) / 3));
        Photo photo = list.get(position);
        // The stored path must split into at least four parts. For example, "/photo/album/x.jpg"
        // splits into "", "photo", "album" and "x.jpg", which yields the server path
        // photo/album/s_x.jpg.
        String url = "http://www.classroom.example/" + photo.getUrl().split("/")[1] + "/"
                + photo.getUrl().split("/")[2] + "/s_"
                + photo.getUrl().split("/")[3];
        bitmapUtils.display(iv, url, bigPicDisplayConfig);
        // The like count is read from the local database by photo id, on the main thread, at each
        // bind.
        int count = dbHelper.getZanCount(photo.getId());
        tv_zan.setText(String.valueOf(count));
        return view;
    }

    /**
     * Replaces the photos and redraws. The list must not be null, because getCount reads its size
     * directly.
     */
    public void setPhoto(List<Photo> photos) {
        this.list = photos;
        notifyDataSetChanged();
    }

}
