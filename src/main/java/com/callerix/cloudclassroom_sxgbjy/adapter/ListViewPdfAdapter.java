/*
 * Presents each page of an open MuPDFCore document as a list row and renders the pages to bitmaps
 * on background tasks. getView sizes the image to the popup width, keeping the page's aspect
 * ratio, shows a progress bar and starts an AsyncTask for that page. The rendered bitmap is
 * applied only if the row's image view still carries the same position in its tag.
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
import com.callerix.pdf.MuPDFCore;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class ListViewPdfAdapter extends BaseAdapter {

	private LayoutInflater mLayoutInflater;
	private MuPDFCore core;
	private int widthPopup;

	public ListViewPdfAdapter(LayoutInflater mLayoutInflater, MuPDFCore core,
			int widthPopup) {
		this.mLayoutInflater = mLayoutInflater;
		this.core = core;
		this.widthPopup = widthPopup;
	}

	@Override
	public int getCount() {
		// The row count equals the document's page count.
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

	static class ViewHolder {
		@ViewInject(R.id.item)
		private FrameLayout item;
		@ViewInject(R.id.iv)
		private ImageView iv;
		@ViewInject(R.id.pb)
		private ProgressBar pb;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.item_vp_pdf, null);
			holder = new ViewHolder();
			ViewUtils.inject(holder, convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		PointF pageSize = core.getPageSize(position);
		// The view is 20 px narrower than the popup, and its height keeps the page's aspect ratio.
		// For example, a popup of 620 and a 600x800 page give a view of 600 by 800.
		int pw = widthPopup - 20;
		int ph = (int) (pageSize.y * pw / pageSize.x);
		holder.iv.setLayoutParams(new FrameLayout.LayoutParams(pw, ph));

		// 标记当前位置，防止复用的视图显示错位的页面
		holder.iv.setTag(position);
		// The progress bar shows and the image stays hidden until this page's bitmap arrives.
		holder.pb.setVisibility(View.VISIBLE);
		holder.iv.setVisibility(View.INVISIBLE);

		final ViewHolder pageHolder = holder;
		AsyncTask<Void, Void, Bitmap> mDrawEntire = new AsyncTask<Void, Void, Bitmap>() {
			protected Bitmap doInBackground(Void... params) {
				PointF pageSize = core.getPageSize(position);
				// The bitmap is rendered at a width 50 px less than the popup, which is narrower
				// than the view's own width; the height follows the same aspect ratio.
				int pw = widthPopup - 50;
				int ph = (int) (pageSize.y * pw / pageSize.x);
				return core.drawPage1(position, pw, ph, 0, 0, pw, ph, 0);
			}

			protected void onPostExecute(Bitmap bm) {
				// The bitmap is applied only if the tag still matches. A view that has since been
				// bound to another page discards this result and waits for its own task.
				if ((Integer) pageHolder.iv.getTag() == position) {
					pageHolder.pb.setVisibility(View.GONE);
					pageHolder.iv.setVisibility(View.VISIBLE);
					pageHolder.iv.setImageBitmap(bm);
				}
			}
		};
		// Each getView call starts a new render, including for pages that were drawn before.
		mDrawEntire.execute();

		return convertView;
	}
}
