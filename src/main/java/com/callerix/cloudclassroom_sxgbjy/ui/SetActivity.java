/*
 * Runs the settings screen for the signed-in user: it shows the avatar and name, replaces the
 * avatar, checks for and installs an update, clears caches and logs out. Avatar replacement goes
 * from the popup's camera or gallery choice through startActivityForResult, the crop step and
 * onActivityResult into saveimage, uploadImage and disposeImage. disposeImage rewrites the stored
 * user record and reloads the image. The two avatar files are fixed by setPopUpload during
 * onCreate, and later steps read them from fields. Version checking runs in the VersionUpdate
 * task: its result code picks the dialog, and its confirm button downloads a package that is
 * installed only when its package name and signatures match this app.
 */
package com.callerix.cloudclassroom_sxgbjy.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.callerix.cloudclassroom_sxgbjy.MyApplication;
import com.callerix.cloudclassroom_sxgbjy.R;
import com.callerix.cloudclassroom_sxgbjy.bean.DownCourse;
import com.callerix.cloudclassroom_sxgbjy.tools.AppUtils;
import com.callerix.cloudclassroom_sxgbjy.tools.BitmapCompress;
import com.callerix.cloudclassroom_sxgbjy.tools.Encrypt;
import com.callerix.cloudclassroom_sxgbjy.tools.FileUtil;
import com.callerix.cloudclassroom_sxgbjy.tools.UIs;
import com.callerix.cloudclassroom_sxgbjy.view.CircularImage;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SetActivity extends BaseActivity {
	@ViewInject(R.id.top_view) View top_view;
	@ViewInject(R.id.btn0) ImageView btn0;
	@ViewInject(R.id.btn1) ImageView btn1;
	@ViewInject(R.id.btn2) ImageView btn2;
	@ViewInject(R.id.btn3) ImageView btn3;
	@ViewInject(R.id.btn4) ImageView btn4;
	@ViewInject(R.id.tv_user_name) TextView tv_user_name;
	@ViewInject(R.id.roundImage_two_border) CircularImage iv_head_portrait;
	@ViewInject(R.id.iv_exit) ImageView iv_exit;
	/**
	 * Built once in setPopUpload; closing it hides top_view through poponDismissListener.
	 */
	private SelectPicPopupWindow menuWindow;
	private File sdcardTempFile;// 头像原图保存路径
	private File sdcardCLIPFile;// 头像剪切后的路径
	/**
	 * picPath carries a timestamp, so each activity instance gets a new camera file, while
	 * fileName is fixed and every crop overwrites the same file.
	 */
	private String picPath;
	private String fileName;
	/**
	 * Request codes matched in onActivityResult: camera and gallery results both lead to the crop
	 * step, and only the crop result leads to saving.
	 */
	public static final int SELECT_PIC_BY_TACK_PHOTO = 1;
	public static final int SELECT_PIC_BY_PICK_PHOTO = 2;
	public static final int SELECT_PIC_BY_CLIP_PHOTO = 3;
	/**
	 * Sent as outputX and outputY with a 1:1 aspect, so crops are requested at 300 by 300 pixels.
	 */
	private int crop = 300; // 头像剪切尺寸

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set);
		ViewUtils.inject(this);
		// Both placeholders are set before display, so nullpic shows while loading and on failure.
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.nullpic);
		bitmapUtils.configDefaultLoadingImage(R.drawable.nullpic);
		// avatar holds a server-relative path appended to the host.
		bitmapUtils.display(iv_head_portrait, "http://www.portal.example" + avatar);
		tv_user_name.setText(realname);
		// Must run here, since the popup and both file fields stay null until it does and btn0 or
		// any result would use them.
		setPopUpload();
	}


	@Override
	protected void onStart() {
		super.onStart();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	// 剪切页面返回
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) { // 如果返回码是可以用的
			switch (requestCode) {
			case SELECT_PIC_BY_TACK_PHOTO:
				// The camera wrote into sdcardTempFile through EXTRA_OUTPUT, so data is not read
				// here and the crop starts from that file.
				startPhotoZoom(Uri.fromFile(sdcardTempFile));
				break;
			case SELECT_PIC_BY_PICK_PHOTO: // 直接从相册获取
				// A gallery result carries the picked image's Uri in data, which is cropped again.
				startPhotoZoom(data.getData());
				break;
			case SELECT_PIC_BY_CLIP_PHOTO:
				// 剪切结果写在 EXTRA_OUTPUT 文件中(data 可能为空)
				if ( !sdcardCLIPFile.exists() ) {
					Toast.makeText(this,"选择文件不正确!",Toast.LENGTH_LONG).show();
				} else {
					saveimage();
				}
				break;
			}
		}
	}
	
	/**
	 * The annotation binds this handler to every listed id once ViewUtils.inject has run in
	 * onCreate.
	 */
	@OnClick({R.id.iv_back, R.id.btn0, R.id.btn1, R.id.btn3, R.id.btn2,R.id.btn4,R.id.iv_exit})
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.btn0:
			top_view.setVisibility(View.VISIBLE);
			// top_view is shown as a backdrop behind the popup, which is anchored to the bottom of
			// the main layout.
			menuWindow.showAtLocation((View) findViewById(R.id.main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		case R.id.btn1:
			UIs.showToast(this, "目前不允许密码修改，请在电脑端进行密码修改", Toast.LENGTH_SHORT);
			break;
		case R.id.btn3:
			intent = new Intent(this,AboutActivity.class);
			startActivity(intent);
			break;
		case R.id.btn2:
			new VersionUpdate().execute();
			break;
		case R.id.iv_exit:
			loginOut();
			break;
		case R.id.btn4:
			bitmapUtils.clearMemoryCache();
			bitmapUtils.clearCache();
			bitmapUtils.clearDiskCache();
			
			// Among database files whose name contains CloudClassRoom, only the current user's
			// database and its journal are kept; with user_id 42, 42_CloudClassRoom.db stays and
			// 7_CloudClassRoom.db is deleted. Other database files are untouched.
			File database = new File(getApplicationInfo().dataDir+"/databases");
			File[] databasefiles = database.listFiles();
			for(int i=0;i<databasefiles.length;i++){
				String path = databasefiles[i].getAbsolutePath();
				// The last path segment is the bare file name.
				String[] pathinfos = path.split("/");
				String databaseName = pathinfos[pathinfos.length-1];
				if(databaseName.indexOf("CloudClassRoom")!=-1){
					if(!databaseName.equals(user_id+"_CloudClassRoom.db") &&
							!databaseName.equals(user_id+"_CloudClassRoom.db-journal")){
						databasefiles[i].delete();
					}
				}
			}
			
			File file = new File(MyApplication.getUserJsonDir());
			File[] Jsonfile = file.listFiles();
			
			// The course numbers returned by this query form the list of JSON folders to keep.
			List<DownCourse> Downcourse = dbHelper.getCourseList(4, 0, null);
			List<String> Course_no = new ArrayList<String>();
			for(int i=0;i<Downcourse.size();i++){
				String course_no = Downcourse.get(i).getCourse_no();
				Course_no.add(course_no);
			}
			
			// Only directories are checked: a folder is removed when its name matches no kept
			// course number, and loose files stay.
			for(int i=0;i<Jsonfile.length;i++){
				if(Jsonfile[i].isDirectory()){
					String path = Jsonfile[i].getAbsolutePath();
					String[] pathinfos = path.split("/");
					String jsondir = pathinfos[pathinfos.length-1];
					if(!Course_no.contains(jsondir)){
						FileUtil.delete(Jsonfile[i]);
					}
				}
			}
			
			
			// Under rootFile each directory not named after user_id is removed; plain files at
			// that level stay.
			File Rootfile = MyApplication.rootFile;
			File[] Rootfiles = Rootfile.listFiles();
			for(int i=0;i<Rootfiles.length;i++){
				if(Rootfiles[i].isDirectory()){
					String path = Rootfiles[i].getAbsolutePath();
					String[] pathinfos = path.split("/");
					String folder = pathinfos[pathinfos.length-1];
					if(!folder.equals(user_id)){
						FileUtil.delete(Rootfiles[i]);
					}
				}
			}
			
			UIs.showToast(this, "缓存清除完毕!", Toast.LENGTH_SHORT);
			break;
		}
	}

	// 开启一个异步任务，查询是否有新版本号
	class VersionUpdate extends AsyncTask<String, Integer, Integer> {
		/**
		 * Stays false if the network check throws, which makes doInBackground return -2.
		 */
		private boolean serverConnected;
		private String version;
		private ProgressDialog update_progress;
		private AlertDialog.Builder update_dialog;
		/**
		 * Created and shown when the task object is built in onClick, and dismissed in
		 * onPostExecute.
		 */
		private ProgressDialog proDialog = ProgressDialog.show(SetActivity.this, "",	"检测中,请稍后....", true, true);

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Download progress dialog with a horizontal bar; back cancels it, touching outside
			// does not.
			update_progress = new ProgressDialog(SetActivity.this);
			update_progress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			update_progress.setMessage("正在下载...");
			update_progress.setCancelable(true);
			update_progress.setCanceledOnTouchOutside(false);
			update_dialog =	new AlertDialog.Builder(SetActivity.this);
			// Only confirm starts the download; cancel just closes the dialog.
			update_dialog.setNegativeButton(R.string.cancel, null).setPositiveButton(R.string.confirm,	new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,	int which) {
					update_progress.show();
					HttpUtils http = netWorkUtil.getHttp();
					http.download("http://cs.download.example/sx/CloudClassRoom.apk", MyApplication.rootFile+ "/new.apk",	new RequestCallBack<File>() {
						@Override
						public void onLoading(long count, long current, boolean isUploading) {
							super.onLoading(count, current, isUploading);
							// The maximum is reset only when the reported total changes; both
							// total and position are cast to int.
							if (update_progress.getMax() != count)
								update_progress.setMax((int) count);
							update_progress.setProgress((int) current);
						}

						@Override
						public void onSuccess(ResponseInfo<File> arg0) {
							if ( update_progress != null &&	update_progress.isShowing())
								update_progress.dismiss();
							File apkFile = new File(MyApplication.rootFile+ "/new.apk");
							// The package is installed only if its name and signatures match;
							// otherwise the file is deleted and a download error is shown.
							if (!hasSameSignature(apkFile)) {
								apkFile.delete();
								UIs.callDialogMsgPositiveButton(SetActivity.this,R.string.download_err,null );
								return;
							}
							AppUtils.installApk(ctx,apkFile);
						}

						@Override
						public void onFailure(HttpException arg0, String arg1) {
							UIs.callDialogMsgPositiveButton(SetActivity.this,R.string.download_err,null );
							if ( update_progress != null
									&& update_progress.isShowing())
								update_progress.dismiss();
						}
					});
				}
			});
		}

		@Override
		protected Integer doInBackground(String... params) {
			proDialog.show();
			try {
				serverConnected = netWorkUtil.isNetworkAvailable();
			} catch (Exception e2) {
				e2.printStackTrace();
			}

			if (serverConnected) {
				try {
					// The reply maps to result codes: "1" gives 1; "1:Fix bugs" gives 2 with
					// message "Fix bugs" (only the text between the first and second colon); "1:"
					// has length 2 and gives 1; "0" gives 3; null gives -1.
					version = netWorkUtil.checkUpdateVersion(getVersion());
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				if (version != null) {
					if (version.equals("1") || version.startsWith("1:")){ // 需要升级
						if(version.length()>2){
							update_dialog.setMessage(version.split(":")[1]);
							return 2;
						}else{
							return 1;
						}
					}
					else if (version.equals("0")){// 不需要升级
						return 3;
					}
				} else {
					// 服务器正常连接，但查询新版本出错
					return -1;
				}
			} else {
				// 服务器连接失败
				return -2;
			}
			// Reached by any other non-null reply, which is then reported as already up to date.
			return 0;
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			proDialog.dismiss();
			// 1.是否有新版本 2.是否连接失败
			switch (result) {
			case 1:
				update_dialog.setMessage(getResources().getString(R.string.is_update));
				update_dialog.create().show();
				break;
			case 2:
				update_dialog.create().show();
				break;
			case 3:
				UIs.showToast(ctx, R.string.version_is_lastest,	Toast.LENGTH_SHORT);
				break;
			case -1:
				UIs.callDialogMsgPositiveButton(SetActivity.this,R.string.dialog_connect_server_err, null);
				break;
			case -2:
				UIs.callDialogMsgPositiveButton(SetActivity.this,R.string.dialog_connect_server_err, null);
				break;
			case 0:
				UIs.showToast(ctx, R.string.version_is_lastest, Toast.LENGTH_SHORT);
				break;
			}

		}
	}

	// 启动新版本apk的安装程序
	private void installApk(File apkFile) {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		// The package-archive MIME type makes the system open its installer for the file Uri.
		intent.setDataAndType(Uri.fromFile(apkFile),"application/vnd.android.package-archive");
		startActivity(intent);
	}

	// 校验下载的apk与当前应用包名和签名一致
	private boolean hasSameSignature(File apkFile) {
		try {
			PackageManager pm = getPackageManager();
			// Reads the archive's package name and signatures without installing; null means the
			// file could not be parsed.
			PackageInfo archive = pm.getPackageArchiveInfo(apkFile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
			if (archive == null || !getPackageName().equals(archive.packageName)) {
				return false;
			}
			PackageInfo current = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
			// Arrays.equals compares element by element, so the same signatures are needed in the
			// same count and order; an archive with no signatures is rejected, and any exception
			// gives false.
			return archive.signatures != null && archive.signatures.length > 0
					&& Arrays.equals(archive.signatures, current.signatures);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	// 获得当前应用的版本号
	private String getVersion() {
		String versionName;
		try {
			PackageManager pkgManager = this.getPackageManager();
			PackageInfo packageInfo = pkgManager.getPackageInfo(getPackageName(),0);
			versionName = packageInfo.versionName;
		} catch (Exception e) {
			e.printStackTrace();
			// This fallback text is what checkUpdateVersion receives when the lookup fails.
			versionName = "版本号未知";
		}
		return versionName;
	}

	// 设置照片选择器
	private void setPopUpload() {
		this.menuWindow = new SelectPicPopupWindow(SetActivity.this, itemsOnClick);
		this.menuWindow.setOnDismissListener(new poponDismissListener());
		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyyMMddhhmmss");
		String date = sDateFormat.format(new Date());
		picPath = MyApplication.getImgDir()+"/pic_" + date + ".jpg";
		fileName = MyApplication.getImgDir()+ "/tmp_pic_icon.jpg";
		sdcardTempFile = new File(picPath);
		// 不存在创建该文件夹
		if (!sdcardTempFile.getParentFile().exists())
			sdcardTempFile.getParentFile().mkdirs();
		sdcardCLIPFile = new File(fileName);
		// 不存在创建该文件夹
		if (!sdcardCLIPFile.getParentFile().exists())
			sdcardCLIPFile.getParentFile().mkdirs();
	}

	// 照片选择器的点击事件
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {
		public void onClick(View v) {
			// Dismissing first fires poponDismissListener, which hides the backdrop before the
			// next screen opens.
			menuWindow.dismiss();
			switch (v.getId()) {
			case R.id.btn_take_photo:
				// 拍照
				Intent intentFromCapture = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				// The camera writes the full image to sdcardTempFile, which onActivityResult then
				// sends to the crop step.
				intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(sdcardTempFile));
				startActivityForResult(intentFromCapture,
						SELECT_PIC_BY_TACK_PHOTO);
				break;
			case R.id.btn_pick_photo: // 从相册里选取照片
				Intent intent = new Intent(Intent.ACTION_PICK); // 调用Action_pick
																// 组件
				intent.setDataAndType(
						MediaStore.Images.Media.INTERNAL_CONTENT_URI,
						"image/*"); // 设置intent 的Data 源
				// The picker is asked to crop into sdcardCLIPFile, yet its result still goes
				// through SELECT_PIC_BY_PICK_PHOTO, which crops the returned Uri again.
				intent.putExtra(MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(sdcardCLIPFile)); // 剪切结果保存路径
				intent.putExtra("crop", "true");
				intent.putExtra("aspectX", 1);
				intent.putExtra("aspectY", 1);
				intent.putExtra("outputX", crop);
				intent.putExtra("outputY", crop);
				startActivityForResult(intent, SELECT_PIC_BY_PICK_PHOTO);
				break;
			default:
				break;
			}
		}
	};

	// 保存图片
	private void saveimage() {
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// Decodes at half width and height, so a 300 by 300 crop becomes 150 by 150.
			options.inSampleSize = 2;
			Bitmap bitmap = BitmapFactory.decodeFile(sdcardCLIPFile.getPath(),options);
			// The rotation stored in the file's EXIF data is applied before the file is
			// overwritten.
			int degree = BitmapCompress.readPictureDegree(sdcardCLIPFile.getPath());
			bitmap = BitmapCompress.rotaingImageView(degree, bitmap);
			if ( bitmap != null ) {
				// Overwrites the crop file in place as a quality-100 JPEG, then uploads that same
				// path.
				FileOutputStream fos = new FileOutputStream(sdcardCLIPFile);
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos); // 写入SD
																		// 卡中
				fos.flush();
				fos.close();
				String path = sdcardCLIPFile.getAbsolutePath();
				uploadImage(path);
			} else {
				Toast.makeText(this,"选择图片文件出错,请重新拍照选择。",Toast.LENGTH_LONG).show();
			}
		} catch (Exception e) {
			// Any failure in decoding, rotating or writing shows this message and skips the
			// upload.
			Toast.makeText(this,"选择图片文件出错,请重新拍照选择。",Toast.LENGTH_LONG).show();
		}
	}

	// 上传图片到服务器
	private void uploadImage(String path) {
		// The dialog is cancelable and is dismissed in both callbacks.
		final ProgressDialog m_Dialog = ProgressDialog.show(this, "请等待...",	"正在上传中...", true, true); // 进度框
		m_Dialog.show();
		RequestParams params = new RequestParams();
		params.addBodyParameter("user_id", user_id);
		// Multipart body with the user id and the image file.
		params.addBodyParameter("image", new File(path), "image/pjpeg");
		netWorkUtil.getHttp().send(HttpRequest.HttpMethod.POST,"http://www.portal.example/device/upload_avatar", params,
			new RequestCallBack<String>() {
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					String json = responseInfo.result;
					JSONObject jsonObj = null;
					try {
						// A body that is not JSON leaves jsonObj null, which disposeImage reports
						// as a failed upload.
						jsonObj = new JSONObject(json);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					m_Dialog.dismiss();
					disposeImage(jsonObj);
				}
				@Override
				public void onFailure(HttpException error, String msg) {
					m_Dialog.dismiss();
					UIs.showToast(SetActivity.this, "上传失败", Toast.LENGTH_SHORT);
				}
			});
	}

	// 处理返回结果
	private void disposeImage(JSONObject jsonObj) {
		// 返回内容不是合法的JSON
		if (jsonObj == null) {
			UIs.showToast(this, "上传失败", Toast.LENGTH_SHORT);
			return;
		}
		// optInt gives 0 when status is missing, which counts as failure; optString gives an empty
		// string when avatar is missing.
		int status = jsonObj.optInt("status");
		String avatar = jsonObj.optString("avatar");
		if (status == 1) {
			UIs.showToast(this, "上传成功", Toast.LENGTH_SHORT);
			String info = Encrypt.getUserInfo(context);
			try {
				// The stored record is decrypted and split on colons, and only the sixth field is
				// replaced: "a:b:c:d:e:old:g" becomes "a:b:c:d:e:/new.jpg:g". Only the first seven
				// fields are written back.
				info = Encrypt.decrypt("ENCRYPTION_KEY_PLACEHOLDER", info);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			String[] resultArr = info.split(":");
			String user_info = resultArr[0] + ":" + resultArr[1] + ":"
					+ resultArr[2] + ":" + resultArr[3] + ":" + resultArr[4]
					+ ":" + avatar + ":" + resultArr[6];
			try {
				// A failed save is ignored, and the displayed avatar is still refreshed.
				Encrypt.saveUserInfo(context, user_info);
			} catch (Exception e) {
			}
			bitmapUtils.configDefaultLoadFailedImage(R.drawable.nullpic);
			bitmapUtils.configDefaultLoadingImage(R.drawable.nullpic);
			bitmapUtils.display(iv_head_portrait, "http://www.portal.example" + avatar);
		} else {
			UIs.showToast(this, "上传失败", Toast.LENGTH_SHORT);
		}
	}

	// 开始裁剪图片
	private void startPhotoZoom(Uri uri) {
		// Requests a square crop of crop pixels per side written to sdcardCLIPFile, whose
		// existence onActivityResult checks.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", crop);
		intent.putExtra("outputY", crop);
		intent.putExtra("return-data", true);
		intent.putExtra("return-data", true);
		intent.putExtra("noFaceDetection", true);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(sdcardCLIPFile));
		intent.putExtra("outputFormat", "jpg");
		startActivityForResult(intent, SELECT_PIC_BY_CLIP_PHOTO);
	}

	// 图片poppupwindow 的associated 的背景
	class poponDismissListener implements PopupWindow.OnDismissListener {
		public void onDismiss() {
			// Runs however the popup closes, so the backdrop never stays visible after it.
			top_view.setVisibility(View.GONE);
		}
	}
}
