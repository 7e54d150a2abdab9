/*
 * Shows a swipeable pager of photos passed in through the launching Intent, with an uploader label
 * and a like button for the photo on screen. onCreate reads the start position, relation id and
 * photo list, then findView wires the views and the pager. The page listener keeps current_PageNum
 * and mPhotoDetail pointing at the visible photo, and both the like button and the background like
 * task read them. After a page change the like icon is taken from the local database through
 * dbHelper, and a successful like is written back there.
 */
package com.callerix.cloudclassroom_sxgbjy.ui;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.callerix.cloudclassroom_sxgbjy.R;
import com.callerix.cloudclassroom_sxgbjy.adapter.PhotoViewAdapter;
import com.callerix.cloudclassroom_sxgbjy.bean.Photo;
import com.callerix.cloudclassroom_sxgbjy.tools.ImageLoader;
import com.callerix.cloudclassroom_sxgbjy.tools.UIs;

import java.util.List;

// 图片详情
public class PhotoDetailActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Index into mList of the photo on screen; starts from the "position" extra (0 if absent) and
	 * is updated on every page selection.
	 */
	private int current_PageNum;
	private ImageLoader mImageLoader;
	private List<Photo> mList;
	private Photo mPhotoDetail;
	private ImageView iv_zan;
	private TextView tv;
	private String relation_id;
	/**
	 * Last edge-of-list toast, kept so a new one is made only once the previous one is no longer
	 * showing.
	 */
	private Toast toast;
	// 记录viewpager页面状态
	private int currentPageScrollStatus;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo_detail);
		current_PageNum = getIntent().getIntExtra("position", 0);
		relation_id = getIntent().getStringExtra("relation_id");
		// The list must be present and contain current_PageNum, since findView indexes it straight
		// away.
		mList = (List<Photo>) getIntent().getSerializableExtra("listPhoto");
		mImageLoader = new ImageLoader(this);
		findView();
	}

	private void findView() {
		TextView tView = (TextView) findViewById(R.id.tv_title);
		tv = (TextView) findViewById(R.id.tv);
		ImageView iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);
		tView.setText(getResources().getString(R.string.person_detail));
		iv_zan = (ImageView) findViewById(R.id.iv_zan);
		iv_zan.setOnClickListener(this);
		// The first page's like icon comes from the Photo in the passed list; later pages read it
		// from the database in onPageSelected.
		mPhotoDetail = mList.get(current_PageNum);
		tv.setVisibility(View.VISIBLE);
		iv_zan.setVisibility(View.VISIBLE);
		tv.setText("上传者：" + mList.get(current_PageNum).getRealname());
		if (mPhotoDetail.getZan() == 0) {
			iv_zan.setImageResource(R.drawable.button_bg_dianzan);
		} else {
			iv_zan.setImageResource(R.drawable.button_bg_yizan);
		}

		PhotoViewAdapter photoViewAdapter = new PhotoViewAdapter(this,
				getLayoutInflater(), mList, current_PageNum, mImageLoader,
				netWorkUtil, dbHelper, user_id, relation_id);
		ViewPager mViewPager = (ViewPager) findViewById(R.id.vp_photo);
		mViewPager.setAdapter(photoViewAdapter);
		// Opens on the tapped photo; the adapter is also given the start index.
		mViewPager.setCurrentItem(current_PageNum);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			public void onPageSelected(int position) {
				current_PageNum = position;
				mPhotoDetail = mList.get(current_PageNum);
				tv.setText("上传者：" + mPhotoDetail.getRealname());
				// 获取照片的id，去获取存在sqlite中的信息
				int id = mPhotoDetail.getId();
				Photo mPhoto = dbHelper.getPhoto(id, relation_id);
				if (mPhoto.getZan() == 0) {
					iv_zan.setImageResource(R.drawable.button_bg_dianzan);
				} else {
					iv_zan.setImageResource(R.drawable.button_bg_yizan);
				}
			}

			public void onPageScrolled(int arg0, float arg1, int positionOffsetPixels) {
				// Edge hint: a drag that leaves the offset at 0 on the first or last page means
				// the pager cannot move, so a toast says so. With 5 photos, dragging past index 4
				// gives the last-page message; with a single photo only the first-page branch can
				// run.
				if (current_PageNum == 0) {
					if (positionOffsetPixels == 0 && currentPageScrollStatus == ViewPager.SCROLL_STATE_DRAGGING) {
						// Skipped while an earlier edge toast is still visible, so repeated scroll
						// callbacks during one drag do not stack toasts.
						if (toast == null || !toast.getView().isShown()) {
							toast = Toast.makeText(PhotoDetailActivity.this,getResources().getString(R.string.first_page), Toast.LENGTH_SHORT);
							toast.setGravity(Gravity.CENTER, 0, 0);
							toast.show();
						}
					}
				} else if (current_PageNum == mList.size() - 1) {
					if (positionOffsetPixels == 0 && currentPageScrollStatus == ViewPager.SCROLL_STATE_DRAGGING) {
						if (toast == null || !toast.getView().isShown()) {
							toast = Toast.makeText(PhotoDetailActivity.this,getResources().getString(R.string.last_page),Toast.LENGTH_SHORT);
							toast.setGravity(Gravity.CENTER, 0, 0);
							toast.show();
						}
					}
				}
			}

			public void onPageScrollStateChanged(int state) {
				// Recorded for onPageScrolled, which shows edge toasts only while the user is
				// dragging.
				currentPageScrollStatus = state;
			}

		});

	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.iv_zan:
			// 获取照片的id，去获取存在sqlite中的信息
			mPhotoDetail = mList.get(current_PageNum);
			// The database copy decides whether a like is allowed; if its zan value is nonzero the
			// tap does nothing.
			Photo mPhoto = dbHelper.getPhoto(mPhotoDetail.getId(), relation_id);
			if (mPhoto.getZan() == 0) {
				try {
					if (netWorkUtil.isNetworkAvailable()) {
						// Connectivity is checked here and again in doInBackground; any exception
						// from this check shows the same no-network toast.
						new clickFavour().execute();
					} else {
						UIs.showToast(ctx, getResources().getString(
								R.string.network_not_available),
								Toast.LENGTH_SHORT);
					}
				} catch (Exception e) {
					UIs.showToast(
							ctx,
							getResources().getString(
									R.string.network_not_available),
							Toast.LENGTH_SHORT);
				}
			}
			break;
		}

	}

	/**
	 * Sends one like request off the UI thread and reports the outcome. The photo field is set
	 * when the task is constructed on the UI thread. A reply that arrives after the user has
	 * swiped therefore still updates the right photo's record and leaves the new page's icon
	 * alone.
	 */
	class clickFavour extends AsyncTask<String, Integer, Integer> {
		// The photo tapped, kept while the user may page to another one before the reply.
		private final Photo photo = mPhotoDetail;

		@Override
		protected Integer doInBackground(String... arg0) {
			// Stays -1 when there is no network, the request throws, or the reply is not an
			// integer; otherwise the parsed reply is returned.
			int result = -1;
			try {
				if (netWorkUtil.isNetworkAvailable()) {
					String result_ = netWorkUtil.clickFavour(photo.getId() + "", user_id + "", relation_id + "");
					result = Integer.parseInt(result_);
				}
			} catch (Exception e) {
				result = -1;
			}
			return result;
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			// -1 gives the no-network toast, 0 a failure toast, and any other value is treated as
			// success.
			if (result == -1) {
				UIs.showToast(ctx, getResources().getString(R.string.network_not_available), Toast.LENGTH_SHORT);
			} else if (result == 0) {
				UIs.showToast(ctx, "点赞失败!", Toast.LENGTH_SHORT);
			} else {
				UIs.showToast(ctx, "点赞成功!", Toast.LENGTH_SHORT);
				// Identity comparison: the icon changes only if the same Photo object is still on
				// screen.
				if (photo == mPhotoDetail) {
					iv_zan.setImageResource(R.drawable.button_bg_yizan);
				}
				// Marks the photo as liked in the database and stores the returned value with it,
				// so later onPageSelected and onClick calls see it.
				dbHelper.setzan(photo.getId(), 1, result);
				if (photo == mPhotoDetail && dbHelper.getZanCount(photo.getId()) > 0) {
					iv_zan.setImageResource(R.drawable.button_bg_yizan);
				}
			}
		}
	}

}
