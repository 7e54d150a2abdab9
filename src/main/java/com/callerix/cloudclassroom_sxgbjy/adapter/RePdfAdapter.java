/*
 * Lists the pages of a MuPDF document, one row per page, each rendered in the background as a
 * bitmap the width of the screen. getView sizes the ImageView to the page's aspect ratio and shows
 * a progress bar. It then starts an AsyncTask that draws the page with core.drawPage1. The bitmap
 * is shown only if the view is still bound to that page when rendering ends.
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

import com.callerix.cloudclassroom_sxgbjy.MyApplication;
import com.callerix.cloudclassroom_sxgbjy.R;
import com.callerix.pdf.MuPDFCore;

public class RePdfAdapter extends BaseAdapter {

	private MuPDFCore core;
	private LayoutInflater mLayoutInflater;
	private View parentView;

	public RePdfAdapter(LayoutInflater layoutInflater, MuPDFCore mCore, View view) {
		this.mLayoutInflater = layoutInflater;
		this.core = mCore;
		parentView = view;
	}

	@Override
	public int getCount() {
		// Row count follows the document's page count.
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
		ViewHolder holder;
		// A recycled row reuses the holder stored in its tag; a new row is inflated and tagged
		// once.
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.item_vp_pdf, null);
			holder = new ViewHolder();
			holder.iv = (ImageView) convertView.findViewById(R.id.iv);
			holder.pb = (ProgressBar) convertView.findViewById(R.id.pb);
			if (mSharedHqBm == null || mSharedHqBm.getWidth() != MyApplication.getWidth()
					|| mSharedHqBm.getHeight() != MyApplication.getHeight()) {
				mSharedHqBm = Bitmap.createBitmap(MyApplication.getWidth(),
						MyApplication.getHeight(), Bitmap.Config.ARGB_8888);
			}
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		PointF labSize = core.getPageSize(position);
		int labWidth = MyApplication.getWidth();
		// Height keeps the page's aspect ratio at full screen width: a 595 by 842 page on a
		// 1080-wide screen gives 842 * 1080 / 595 = 1528 after truncation.
		int labHeight = (int) (labSize.y * labWidth / labSize.x);
		holder.iv.setLayoutParams(new FrameLayout.LayoutParams(labWidth, labHeight));

		final ViewHolder pageHolder = holder;
		// Tagging the image view with its position lets onPostExecute detect that the row was
		// recycled for another page before rendering finished.
		holder.iv.setTag(position);
		holder.pb.setVisibility(View.VISIBLE);// 显示进度条
		holder.iv.setVisibility(View.INVISIBLE);// 隐藏图片

		AsyncTask<Void, Void, Bitmap> mDrawEntire = new AsyncTask<Void, Void, Bitmap>() {

			@Override
			protected Bitmap doInBackground(Void... params) {
				// Runs off the UI thread and recomputes the size with the same formula as getView,
				// so the bitmap matches the view's layout params.
				PointF labSize = core.getPageSize(position);
				int labWidth = MyApplication.getWidth();
				int labHeight = (int) (labSize.y * labWidth / labSize.x);
				return core.drawPage1(position, labWidth, labHeight, 0, 0, labWidth, labHeight, 0L);
			}

			@Override
			protected void onPostExecute(Bitmap bm) {
				// A stale render is dropped, leaving the progress bar for the newer task on that
				// row to hide.
				if ((Integer) pageHolder.iv.getTag() == position) {
					pageHolder.pb.setVisibility(View.GONE);// 隐藏进度条
					pageHolder.iv.setVisibility(View.VISIBLE);// 显示图片
					pageHolder.iv.setImageBitmap(bm);
				}
			}
		};
		mDrawEntire.execute();

		return convertView;
	}

	/**
	 * 屏幕大小的共享位图
	 */
	private Bitmap mSharedHqBm;

	class ViewHolder {
		private ImageView iv;
		private ProgressBar pb;
	}

}
