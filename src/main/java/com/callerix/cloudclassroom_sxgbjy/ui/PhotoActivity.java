/*
 * Shows a pull-to-refresh grid of photos for one relation id, read from the local database and
 * synced with the server. On create, a stored max id of 0 triggers a first server fetch (type 1);
 * otherwise the first page comes from the database. Pulling down requests photos newer than the
 * highest stored id (type 2), and pulling up first widens the database window, then asks the
 * server for older photos past the last shown one (type 3). Each fetch writes a JSON file that
 * parse stores through dbHelper, then download() refreshes like counts. The camera button picks
 * images, which are compressed, uploaded and followed by a type-2 fetch.
 */
package com.callerix.cloudclassroom_sxgbjy.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.callerix.cloudclassroom_sxgbjy.MyApplication;
import com.callerix.cloudclassroom_sxgbjy.R;
import com.callerix.cloudclassroom_sxgbjy.adapter.PhotoAdapter;
import com.callerix.cloudclassroom_sxgbjy.bean.MyPhotoComparator;
import com.callerix.cloudclassroom_sxgbjy.bean.Photo;
import com.callerix.cloudclassroom_sxgbjy.tools.BitmapCompress;
import com.callerix.cloudclassroom_sxgbjy.tools.UIs;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PhotoActivity extends BaseActivity implements View.OnClickListener {


	private PullToRefreshGridView mPullToRefreshGridView;
	private GridView mGridView;
	/**
	 * Highest stored photo id for this relation; 0 means nothing is stored yet.
	 */
	private int paramsId;
	/**
	 * Page size used both for database reads and for the server's count parameter.
	 */
	private int count = 20;
	private PhotoAdapter photoAdapter;
	/**
	 * Shared by the adapter, the item-click handler and the merge in downloadNewPhoto; it is
	 * sometimes replaced by a fresh database read and sometimes edited in place.
	 */
	private List<Photo> photos = new ArrayList<Photo>();
	private ProgressDialog m_Dialog;
	/**
	 * Paths of the compressed copies made for the current upload; both upload callbacks delete
	 * these files.
	 */
	private ArrayList<String> listPhoto;

	public Activity activity;
	private List<String> imageList;
	private String picPath;
	private String relation_id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo);
		relation_id = getIntent().getStringExtra("uuid");
		findView();
		
		paramsId = dbHelper.getMaxPhotoId(relation_id);
		if (paramsId == 0) {
			downloadNewPhoto(paramsId, 1);// 首次从服务器下载数据
			
		}else{
			// The local database already holds photos, so the grid fills from it without a network
			// request.
			photos = dbHelper.getPhotos(count,relation_id);
			photoAdapter.setPhoto(photos);
			mPullToRefreshGridView.onRefreshComplete();
		}
	}

	private void findView() {
		TextView tView = (TextView) findViewById(R.id.tv_title);
		ImageView iv_back = (ImageView) findViewById(R.id.iv_back);
		ImageView iv_photo = (ImageView) findViewById(R.id.iv_group);
		iv_photo.setImageResource(R.drawable.button_camera);
		iv_photo.setVisibility(View.VISIBLE);
		iv_photo.setOnClickListener(this);
		iv_back.setOnClickListener(this);

		tView.setText(getIntent().getStringExtra("name"));
		// 加载控件
		mPullToRefreshGridView = (PullToRefreshGridView) findViewById(R.id.gv_photo);
		mGridView = mPullToRefreshGridView.getRefreshableView();
		// BOTH enables both gestures: pull-down goes to onPullDownToRefresh and pull-up to
		// onPullUpToRefresh.
		mPullToRefreshGridView.setMode(PullToRefreshBase.Mode.BOTH);
		mPullToRefreshGridView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<GridView> refreshView) {//下拉的时候重新刷新例表
						//先取出最新的id
						int maxPhotoId = dbHelper.getMaxPhotoId(relation_id);
						downloadNewPhoto(maxPhotoId, 2);
						
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<GridView> refreshView) {//上拉到底部时加载更早的图片
						// The database window grows by count on each pull; with 20 shown and 35
						// stored, getPhotos reads up to 40 and replaces the list.
						if (photos.size() < dbHelper.getPhotoSize(relation_id)) { // 本地数据库还有未显示的数据时，从数据库加载
							photos = dbHelper.getPhotos(photos.size() + count,relation_id);
							photoAdapter.setPhoto(photos);
							mPullToRefreshGridView.onRefreshComplete();
						} else { // 超过本地数据库存储的数据后，从服务器去获取更多的地址
							// The last photo's id is the boundary for the older-photos request; an
							// empty grid sends 0.
							int id = photos.isEmpty() ? 0 : photos.get(photos.size() - 1).getId();
							downloadNewPhoto(id, 3);
						}
					}
				});

		photoAdapter = new PhotoAdapter(this, photos);
		mGridView.setAdapter(photoAdapter);
		// Clears any refreshing indicator left by the setup above.
		mPullToRefreshGridView.onRefreshComplete();// 取消更新刷新状态

		// gridView 点击事件，点击后跳转到详情界面
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				Intent intent = new Intent(PhotoActivity.this,
						PhotoDetailActivity.class);
				// The position indexes the photos list, and the whole list goes to the detail
				// screen along with it.
				intent.putExtra("id", photos.get(position).getId());
				intent.putExtra("position", position);
				intent.putExtra("listPhoto", (Serializable) photos);
				intent.putExtra("relation_id", relation_id);

				startActivity(intent);
			}
		});
	}

	/**
	 * Fetches like counts, and whether this user likes each photo, for this relation into a
	 * per-relation JSON file, hands it to the parser
	 * with dbHelper, then redraws the grid.
	 */
	public void download() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("relation_id", "" + relation_id);
		params.addBodyParameter("user_id", "" + user_id);
		// Like counts go to a per-relation file separate from the photo-list file, so both
		// downloads can run together without sharing a target.
		final String target = MyApplication.getUserJsonDir() + "/"
				+ relation_id + "_" + "photo_zancount" + ".json";
		final String url = "http://www.portal.example"
				+ "/device/photo!zancount";
		dialog_loading.show();
		netWorkUtil.getHttp().download(HttpRequest.HttpMethod.POST, url, target, params,
				true, new RequestCallBack<File>() {
					@Override
					public void onSuccess(ResponseInfo<File> responseInfo) {
						dialog_loading.dismiss();
						// parse writes the counts through dbHelper, and the grid is redrawn
						// without reloading the photos list.
						parse.getPhotosZanCount(target, dbHelper);
						photoAdapter.notifyDataSetChanged();
						mPullToRefreshGridView.onRefreshComplete();// 取消更新刷新状态
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						dialog_loading.dismiss();
						mPullToRefreshGridView.onRefreshComplete();// 取消更新刷新状态
						UIs.showToast(ctx, R.string.getdata_err, Toast.LENGTH_SHORT);
					}
				});
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onActivityResult(final int requestCode,
			final int resultCode, Intent data) {
		// Request code 3 matches the picker launched from the camera button; any other outcome,
		// including a cancelled pick, only dismisses the loading dialog.
		if (resultCode == RESULT_OK && requestCode == 3) {
			ArrayList<String> list = data
					.getStringArrayListExtra("photo_path");
			uploadPhoto(list);
		} else {
			dialog_loading.dismiss();
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Returning to this screen reloads only the first page from the database, which drops
		// pages added by pull-up.
		photos =dbHelper.getPhotos(count,relation_id);
		photoAdapter.setPhoto(photos);
		mPullToRefreshGridView.onRefreshComplete();// 取消更新刷新状态
	}

	/*
	 * 上传文件方法
	 */
	public void uploadPhoto(List<String> paths) {
		// The two true flags make the dialog indeterminate and cancelable.
		m_Dialog = ProgressDialog.show(PhotoActivity.this, "请等待...", "正在上传中...",
				true, true);
		RequestParams params = new RequestParams();
		params.addBodyParameter("user_id", "" + user_id);
		params.addBodyParameter("relation_id", "" + relation_id);
		params.addBodyParameter("title", "");
		listPhoto = new ArrayList<String>();
		String zip = "";
		// Each picked image is compressed to a new file and sent as a numbered part, so three
		// picks become image0, image1 and image2.
		for (int j = 0; j < paths.size(); j++) {


				zip = BitmapCompress.saveBitmap(paths
						.get(j));
			
			listPhoto.add(zip);
			params.addBodyParameter("image" + j, new File(zip));
		}
		String url = "http://www.portal.example"
				+ "/device/photo!upload";
		netWorkUtil
				.getHttp()
				.send(HttpRequest.HttpMethod.POST, url, params,
						new RequestCallBack<String>() {
							@Override
							public void onSuccess(
									ResponseInfo<String> responseInfo) {
								String result = responseInfo.result;
								m_Dialog.dismiss();

								// The server replies with the body "1" on success; any other body
								// counts as failure.
								if (result.equals("1")) {// 1为成功
									// The max id is read before fetching, so the type-2 request
									// asks only for photos newer than those already stored.
									paramsId = dbHelper
											.getMaxPhotoId(relation_id);// 取出最新的id
									UIs.showToast(ctx, "上传成功",
											Toast.LENGTH_SHORT);
									downloadNewPhoto(paramsId, 2);// 上传成功后拉取最新的数据
									download();
								} else {
									UIs.showToast(ctx, "上传失败",
											Toast.LENGTH_SHORT);
								}

								// Only the compressed copies are deleted; the picked originals are
								// left in place.
								for (int j = 0; j < listPhoto.size(); j++) {
									File f = new File(listPhoto.get(j));
									f.delete();
								}
							}

							@Override
							public void onFailure(HttpException error,
									String msg) {
								m_Dialog.dismiss();
								
								for (int j = 0; j < listPhoto.size(); j++) {
									File f = new File(listPhoto.get(j));
									f.delete();
								}
							}
						});
	}

	/**
	 * 刷新列表方法
	 * 
	 * @param paramsId
	 * @param type
	 */
	public void downloadNewPhoto(int paramsId, final int type) {
		// 通过接口取得照片列表
		RequestParams params = new RequestParams();
		// The id is the boundary of the request: the newest stored id for types 1 and 2, or the
		// last shown id for type 3.
		params.addBodyParameter("id", "" + paramsId);

		params.addBodyParameter("count", "" + count);
		
		if (type == 3) {// type为3时请求更早的数据，否则请求最新的数据
			params.addBodyParameter("type", "1");
		} else {
			params.addBodyParameter("type", "2");
		}
		params.addBodyParameter("user_id", user_id);
		params.addBodyParameter("relation_id",""+ relation_id);
		// 通过接口取得照片列表
		final String url = "http://www.portal.example"
				+ "/device/photo";
		final String target = MyApplication.getUserJsonDir() + "/"
				+ relation_id + "_" + "photo" + ".json";
		netWorkUtil.getHttp().download(HttpRequest.HttpMethod.POST, url, target, params,
				true, new RequestCallBack<File>() {
					@Override
					public void onSuccess(ResponseInfo<File> responseInfo) {

						// Both calls read the same downloaded file; nowList holds the photos in
						// the response, and result holds ids the server reports as deleted.
						List<Photo> nowList = parse.getListPhotos(target, dbHelper,relation_id);
						// 此时取到的是删除图片的id集合
						int[] result = parse.getDelPhotos(target, dbHelper);
						// 下载图片地址附带点赞数字的json文件，写入数据库
						download();
						// First load replaces the list with the database's first page, since there
						// is nothing in memory to merge with.
						if (type == 1) {
							photos = dbHelper.getPhotos(count,relation_id);
							photoAdapter.setPhoto(photos);
							mPullToRefreshGridView.onRefreshComplete();
						} else {
							if (result != null) {
								// After a removal, i is stepped back so the element that shifted
								// into slot i is checked next; with ids [9,8,7] and result [8],
								// index 1 is removed and 7 is then checked at index 1.
								for (int i = 0; i < photos.size(); i++) {
									int id = photos.get(i).getId();
									for (int j = 0; j < result.length; j++) {
										if (id == result[j]) {
											photos.remove(i);
											i--;
											break;
										}
									}
								}
							}

							if (nowList != null) {
								for (int i = 0; i < nowList.size(); i++) {
									Photo mJsonPhoto = nowList.get(i);
									// contains uses Photo.equals, so a photo already in the list
									// is not added a second time.
									if (!photos.contains(mJsonPhoto)) {
										photos.add(mJsonPhoto);// 原先数据列表的基础上加上从本地json文件中读出的数据
									}
								}
							}
							// Newly fetched and existing photos are mixed together, so the
							// comparator reorders the list before it is handed to the adapter.
							Collections.sort(photos, new MyPhotoComparator());
							photoAdapter.setPhoto(photos);
							mPullToRefreshGridView.onRefreshComplete();// 取消更新刷新状态
						}

					}

					@Override
					public void onFailure(HttpException error, String msg) {
						mPullToRefreshGridView.onRefreshComplete();// 取消更新刷新状态
						UIs.showToast(ctx, R.string.getdata_err, Toast.LENGTH_SHORT);
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();

			break;
		case R.id.iv_group:// 上传图片
			Intent intent = new Intent(this, SelectPicActivity.class);
			startActivityForResult(intent, 3);
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the screen directly; every key path returns false.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return false;
		} else {
			return false;
		}

	}
	

}
