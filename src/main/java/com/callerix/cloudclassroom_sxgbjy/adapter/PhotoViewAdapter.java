/*
 * Supplies a ViewPager with full-size photo pages and lets the owner of a photo delete it.
 * instantiateItem inflates a page and shows the image. It reads a local file when one exists under
 * the app image directory, or else hands the URL to ImageLoader. It shows a delete button only on
 * photos whose owner id matches the current user. A delete click records the page position in
 * index, asks for confirmation, then runs the deletePhoto task. That task reads index both to call
 * the server and to remove the local database row.
 */
package com.callerix.cloudclassroom_sxgbjy.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.callerix.cloudclassroom_sxgbjy.MyApplication;
import com.callerix.cloudclassroom_sxgbjy.R;
import com.callerix.cloudclassroom_sxgbjy.bean.Photo;
import com.callerix.cloudclassroom_sxgbjy.db.MyDbHelper;
import com.callerix.cloudclassroom_sxgbjy.tools.FileUtil;
import com.callerix.cloudclassroom_sxgbjy.tools.ImageLoader;
import com.callerix.cloudclassroom_sxgbjy.tools.NetWorkUtil;
import com.callerix.cloudclassroom_sxgbjy.tools.UIs;
import com.callerix.cloudclassroom_sxgbjy.view.ZoomImageView;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;

import java.io.File;
import java.util.List;

/**
 * Photo Detail大图
 * 
 */
public class PhotoViewAdapter extends PagerAdapter {
	private LayoutInflater mInflater;
	private Activity ctx;
	private List<Photo> list;
	private ImageLoader mImageLoader;
	private int type = 0;
	private MyDbHelper dbHelper;
	private NetWorkUtil netWorkUtil;
	private String user_id;
	private String uuid;
	private BitmapDisplayConfig bigPicDisplayConfig;
	private BitmapUtils bitmapUtils;// xutils图片框架

	/**
	 * Overwritten on every instantiateItem call with the cached-file path of the page being built,
	 * so it holds only the most recently built page's path.
	 */
	private String mPath;

	// 传入参数为上下文,LayoutInflater,List<Photo>,第一次选择的位置
	public PhotoViewAdapter(Activity ctx, LayoutInflater layoutInflater,
			List<Photo> mList, int position, ImageLoader mImageLoader,
			final NetWorkUtil netWorkUtil, MyDbHelper dbHelper, String user_id,String uuid) {
		this.ctx = ctx;
		this.mInflater = layoutInflater;
		this.list = mList;
		// Starts as the first shown position; a delete click later replaces it with the clicked
		// page's position.
		this.index = position;
		this.mImageLoader = mImageLoader;
		this.netWorkUtil = netWorkUtil;
		this.dbHelper = dbHelper;
		this.user_id = user_id;
		this.uuid=uuid;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Each page object is its own inflated view, because instantiateItem returns mView, so an
		// identity comparison is enough.
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		View mView = mInflater.inflate(R.layout.photo_detail_item, null);
		// 右上角删除按钮
		final ImageView iv_delete = (ImageView) mView
				.findViewById(R.id.iv_delete);
		// 下载中界面
		final ProgressBar pb_downloading = (ProgressBar) mView
				.findViewById(R.id.pb_downloading);
		ZoomImageView zoomImageView = (ZoomImageView) mView.findViewById(R.id.div);

		Photo mPhotoDetail = list.get(position);
		String url = "http://www.classroom.example" + mPhotoDetail.getUrl();
		pb_downloading.setVisibility(View.GONE);
		// The cache path joins the app image directory with the file name FileUtil derives from
		// the full URL, so a photo already saved there is decoded from disk instead of fetched.
		mPath = MyApplication.getImgDir()+"/"+new FileUtil().getFileName(url);
		if(fileIsExists(mPath)){
			Bitmap bitmap = BitmapFactory.decodeFile(mPath);
			zoomImageView.setImageBitmap(bitmap);
		}else{
			mImageLoader.DisplayImage1(url, zoomImageView, false);
		}
		// Integer.parseInt throws NumberFormatException if user_id is not a decimal integer, so
		// the constructor's user_id must be numeric; the button appears only when it equals the
		// photo owner's id.
		if (mPhotoDetail.getUser_id() == Integer.parseInt(user_id)) {
			iv_delete.setVisibility(View.VISIBLE);
			iv_delete.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (netWorkUtil.isNetworkAvailable()) {
						// Records which page was clicked; the dialog and background task read this
						// shared field rather than receiving the position.
						index = position;
						deletePhoto();
					} else {
						UIs.showToast(ctx,
								ctx.getResources().getString(
										R.string.network_not_available),
								Toast.LENGTH_SHORT);
					}
				}
			});
		} else {
			iv_delete.setVisibility(View.GONE);
		}

		// The page must be attached to the container here; destroyItem removes the same view when
		// the pager discards it.
		container.addView(mView);

		return mView;
	}

	private int index = 0;

	public void deletePhoto() {
		AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
		builder.setTitle(R.string.multimedia_surelogout);
		builder.setPositiveButton(R.string.sure,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// A fresh task instance each time, since an AsyncTask can be executed only
						// once.
						new deletePhoto().execute();
					}
				});
		builder.setNegativeButton(R.string.cancel,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.show();
	}

	class deletePhoto extends AsyncTask<String, Integer, Integer> {

		@Override
		protected Integer doInBackground(String... params) {
			// Result codes: 1 deleted, 0 refused by the server, -1 for no network or any
			// exception, including a server reply that is not an integer.
			Integer res = 0;
			try {
				if (netWorkUtil.isNetworkAvailable()) {
					res = Integer.parseInt(netWorkUtil.deletePhoto(list.get(index)
							.getId() + "", user_id,uuid));
				} else {
					res = -1;
				}

			} catch (Exception e) {
				res = -1;
			}
			return res;
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			// Any code other than -1, 0 or 1 produces no message and no change.
			if (result == -1) {
				UIs.showToast(ctx, ctx.getResources().getString(
						R.string.network_not_available), Toast.LENGTH_SHORT);
			} else if (result == 0) {
				UIs.showToast(ctx, "删除失败!", Toast.LENGTH_SHORT);
			} else if (result == 1) {
				UIs.showToast(ctx, "删除成功!", Toast.LENGTH_SHORT);
				// On success the local row is removed and the hosting activity closes, so the
				// pager is not refreshed in place.
				dbHelper.deletePhoto(list.get(index).getId());
				ctx.finish();
			}
		}

	}
	
	/**
	 * 判断文件是否存在
	 * @param FilePath 文件路径
	 * @return true or false
	 */
	public boolean fileIsExists(String FilePath){
		try{
			// Returns true only when File.exists reports the path present; any exception, such as
			// a null path, yields false.
			File f=new File(FilePath);
			if(!f.exists()){
				return false;
			}
			
		}catch (Exception e) {
			return false;
		}
		return true;
	}
}
