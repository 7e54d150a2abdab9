/*
 * Lets the user pick several device images from a grid and hands the chosen file paths back to the
 * caller. Paths are loaded once from MediaStore in onCreate, before the adapter is attached.
 * Tapping a cell toggles its path in the selected list and redraws the grid, whose check boxes
 * read that list. Confirming returns RESULT_OK with the list under "photo_path"; the back button
 * and the system back key both return RESULT_CANCELED.
 */
package com.callerix.cloudclassroom_sxgbjy.ui;

import android.database.Cursor;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;

import com.callerix.cloudclassroom_sxgbjy.R;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 多选图片: 列出手机中的图片, 确定后返回所选路径(photo_path)
 */
public class SelectPicActivity extends BaseActivity {

	private List<String> paths = new ArrayList<String>();
	/**
	 * Kept in tap order, so the returned list follows that order; it is an ArrayList because
	 * putStringArrayListExtra takes that type.
	 */
	private ArrayList<String> selected = new ArrayList<String>();
	private PicAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_pic);
		findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});
		findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent data = new Intent();
				data.putStringArrayListExtra("photo_path", selected);
				setResult(RESULT_OK, data);
				finish();
			}
		});
		// Runs before the adapter is set, so the first layout already counts every path.
		loadImages();
		GridView gv = (GridView) findViewById(R.id.gv_pic);
		adapter = new PicAdapter();
		gv.setAdapter(adapter);
		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String path = paths.get(position);
				// remove returns false when the path was not selected, so this one call both
				// unselects and decides whether to add.
				if (!selected.remove(path)) {
					selected.add(path);
				}
				adapter.notifyDataSetChanged();
			}
		});
	}

	/** 查询手机中的图片, 新的在前 */
	private void loadImages() {
		Cursor cursor = null;
		try {
			cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					new String[] { MediaStore.Images.Media.DATA }, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
		} catch (SecurityException e) { // 没有读取存储的权限
			e.printStackTrace();
		}
		if (cursor == null) {
			return;
		}
		while (cursor.moveToNext()) {
			String path = cursor.getString(0);
			// Rows without a file path are skipped, so Picasso is never given a null path.
			if (path != null) {
				paths.add(path);
			}
		}
		cursor.close();
	}

	@Override
	public void onBackPressed() {
		setResult(RESULT_CANCELED);
		super.onBackPressed();
	}

	private class PicAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return paths.size();
		}

		@Override
		public Object getItem(int position) {
			return paths.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.item_select_pic, parent, false);
			}
			String path = paths.get(position);
			ImageView iv = (ImageView) convertView.findViewById(R.id.iv_pic);
			// Each image is decoded at 200x200 and cropped to fill its cell, which keeps memory
			// low for large photos.
			Picasso.with(ctx).load(new File(path)).resize(200, 200).centerCrop().into(iv);
			((CheckBox) convertView.findViewById(R.id.cb_pic)).setChecked(selected.contains(path));
			return convertView;
		}
	}
}
