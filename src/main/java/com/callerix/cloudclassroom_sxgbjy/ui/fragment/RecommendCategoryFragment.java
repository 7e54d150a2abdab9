/*
 * Builds the home recommendation screen, with a search bar, a notification badge, and either a
 * list of recommended plans or a category grid followed by one course grid per recommended
 * section. onStart refreshes the badge and downloads the recommendation JSON to a file in the
 * user's JSON directory. Success and failure both end by reading that file, so the last saved copy
 * still shows when a download fails. getFileJson picks which of the two layouts is visible, and
 * intoData fills the category grid and the section rows.
 */
package com.callerix.cloudclassroom_sxgbjy.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.callerix.cloudclassroom_sxgbjy.MyApplication;
import com.callerix.cloudclassroom_sxgbjy.R;
import com.callerix.cloudclassroom_sxgbjy.adapter.MyCategoryAdapter;
import com.callerix.cloudclassroom_sxgbjy.adapter.RecomenPlanAdapter;
import com.callerix.cloudclassroom_sxgbjy.adapter.RecommendAdapter;
import com.callerix.cloudclassroom_sxgbjy.bean.Recommend;
import com.callerix.cloudclassroom_sxgbjy.bean.RecommendCategory;
import com.callerix.cloudclassroom_sxgbjy.bean.RecommendCourse;
import com.callerix.cloudclassroom_sxgbjy.bean.RecommendSmall;
import com.callerix.cloudclassroom_sxgbjy.tools.FileUtil;
import com.callerix.cloudclassroom_sxgbjy.tools.UIs;
import com.callerix.cloudclassroom_sxgbjy.ui.CourseDetailOneActivity;
import com.callerix.cloudclassroom_sxgbjy.ui.CourseListActivity;
import com.callerix.cloudclassroom_sxgbjy.ui.MainActivity;
import com.callerix.cloudclassroom_sxgbjy.ui.NotificationActivity;
import com.callerix.cloudclassroom_sxgbjy.ui.SearchHelper;
import com.callerix.cloudclassroom_sxgbjy.ui.SerachActivity;
import com.callerix.cloudclassroom_sxgbjy.ui.SetActivity;
import com.callerix.cloudclassroom_sxgbjy.ui.SubjectCourseActivity;
import com.callerix.cloudclassroom_sxgbjy.view.BadgeView;
import com.callerix.cloudclassroom_sxgbjy.view.MyGridView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.yanyusong.y_divideritemdecoration.Y_Divider;
import com.yanyusong.y_divideritemdecoration.Y_DividerBuilder;
import com.yanyusong.y_divideritemdecoration.Y_DividerItemDecoration;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class RecommendCategoryFragment extends BaseFragment {
	/**
	 * ViewUtils.inject fills these fields from the inflated layout. addView injects
	 * tv_categoryname, gv_course and iv_more again for each section row, so after it runs they
	 * refer to the last row built.
	 */
	@ViewInject(R.id.pull_refresh_scrollview)
	PullToRefreshScrollView mPullRefreshScrollView;
	@ViewInject(R.id.myGrid)
	MyGridView myGrid;
	@ViewInject(R.id.gridView)
	GridView gridView;
	@ViewInject(R.id.ll_view)
	LinearLayout ll_view;
	@ViewInject(R.id.tv_category)
	TextView tv_categoryname;
	@ViewInject(R.id.gv_course)
	MyGridView gv_course;
	@ViewInject(R.id.tv_title)
	TextView tv_title;
	@ViewInject(R.id.ll_mian)
	LinearLayout ll_mian;
	@ViewInject(R.id.fl_notice)
	FrameLayout fl_notice;
	@ViewInject(R.id.badgeView)
	BadgeView badgeView;
	@ViewInject(R.id.iv_set)
	ImageView iv_set;
	@ViewInject(R.id.iv_more)
	ImageView iv_more;
	@ViewInject(R.id.recyclerView)
	RecyclerView recyclerView;
	@ViewInject(R.id.layout_1)
	View layout_1;
	@ViewInject(R.id.layout_2)
	View layout_2;
	/**
	 * Path of the cached recommendation file, set in onCreateView. DownloadJson writes it and
	 * getFileJson reads it.
	 */
	private String recommendJson;
	/**
	 * Section kind that addView works out for each row: 1 for new, 2 for hot, 3 for anything else.
	 */
	private int type;
	private SearchHelper searchHelper;
	private List<RecommendSmall> smallList = new ArrayList<RecommendSmall>();
	private List<RecommendCategory> categoryList = new ArrayList<RecommendCategory>();
    private Activity ctx;
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		ctx = activity;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The cast requires the host to be MainActivity. Its button callback re-reads the unread
		// notice count.
		MainActivity activity = (MainActivity) getActivity();
		activity.setButtonClickedListener(new MainActivity.OnButtonClickedListener() {
			@Override
			public void onclicked() {
				setNotice();
			}
		});
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View mainView = inflater.inflate(R.layout.fragment_course_main, null);
		ViewUtils.inject(this, mainView);
		initSearch(mainView);
		recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 1));
		// The first item gets no divider and every later item gets a top side line, so lines
		// appear only between items.
		recyclerView.addItemDecoration(new Y_DividerItemDecoration(getContext()) {
			@Override
			public Y_Divider getDivider(int itemPosition) {
				Y_DividerBuilder builder;
				if (itemPosition == 0) {
					builder = new Y_DividerBuilder();
				} else {
					builder = new Y_DividerBuilder().setTopSideLine(true, 0, 15, 0, 0);
				}
				return builder.create();
			}
		});
		recommendJson = MyApplication.getUserJsonDir() + "/recommendcourseJson.json";
		mPullRefreshScrollView.getLoadingLayoutProxy().setLastUpdatedLabel("");
		mPullRefreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		mPullRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				if (netWorkUtil.isNetworkAvailable()) {
					dialog_loading.show();
					DownloadJson();
				} else {
					UIs.showToast_bottom(ctx,R.string.network_not_available);
				}
				// Completing at once closes the pull header straight away, while the download
				// carries on behind the loading dialog.
				mPullRefreshScrollView.onRefreshComplete();
			}
		});
         DisplayMetrics dm = new DisplayMetrics();
        ctx.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return mainView;
	}

	@Override
	public void onPause() {
		super.onPause();
		// Hides the soft keyboard left open by the search box when the screen goes into the
		// background.
		searchHelper.hideInputKey();
	}

	private void initSearch(View v) {
		searchHelper = new SearchHelper();
		searchHelper.setSearchLayout(v, new SearchHelper.CallBack() {
			@Override
			public void callSearch(int type, String content) {
				// Clears the search box before leaving so the old query is gone on return. The
				// search type and text travel to the search screen as extras.
				searchHelper.setSearchEdit("");
				Intent intent = new Intent(ctx, SerachActivity.class);
				intent.putExtra("type", type);
				intent.putExtra("content", content);
				startActivity(intent);
			}
		});
	}

	private void DownloadJson() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("user_id", user_id);
		// Downloads into recommendJson with the user id in the body. The false argument is the
		// xUtils autoResume flag, so an interrupted download starts over instead of resuming.
		netWorkUtil.getHttp().download(HttpRequest.HttpMethod.POST, "http://www.learning-portal.example/device/recommendCourse", recommendJson, params, false,
				new RequestCallBack<File>() {
					@Override
					public void onSuccess(ResponseInfo<File> responseInfo) {
						dialog_loading.dismiss();
						// A response can arrive after the fragment has left its activity.
						// getFileJson touches views and getResources, so it runs only while the
						// fragment is attached.
						if (isAdded()) {
							getFileJson();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						dialog_loading.dismiss();
						// On failure the previously saved file, if there is one, is still read and
						// shown.
						if (isAdded()) {
							getFileJson();
						}
					}
				});
	}

	public void getFileJson() {
		String json = FileUtil.ReadTxtFile(recommendJson);
		Gson gson = new Gson();
		// Only text that FileUtil.isJson accepts is parsed. Anything else leaves recommend null
		// and shows the data error toast.
		Recommend recommend = FileUtil.isJson(json) ? gson.fromJson(json,Recommend.class) : null;
		if (recommend != null) {
			if (recommend.getStatus() == 1) {
                // A non-empty plan list wins: layout_2 shows the plans and the category sections
                // are not built at all.
                if (recommend.recommend_plan != null && recommend.recommend_plan.size() != 0) {
					layout_2.setVisibility(View.VISIBLE);
					layout_1.setVisibility(View.GONE);
					recyclerView.setAdapter(new RecomenPlanAdapter(recommend.recommend_plan));
				} else {
					layout_1.setVisibility(View.VISIBLE);
					layout_2.setVisibility(View.GONE);
					categoryList = new ArrayList<RecommendCategory>();
					smallList = new ArrayList<RecommendSmall>();
					categoryList = recommend.category;
					List<RecommendSmall> recommendSmall = recommend.getRecommend_small();
					// Sections with a null or empty course list are dropped so no empty row
					// appears. For example, three sections holding 4, 0 and 2 courses give a
					// smallList of two.
					for (int i = 0; i < recommendSmall.size(); i++) {
						if (recommendSmall.get(i).getCourse() != null && recommendSmall.get(i).getCourse().size() > 0) {
							smallList.add(recommendSmall.get(i));
						}
					}
					intoData();
				}
			} else {
				UIs.showToast(ctx, R.string.getdata_err, Toast.LENGTH_SHORT);
			}
		} else {
			UIs.showToast(ctx, R.string.getdata_err, Toast.LENGTH_SHORT);
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		setNotice();
		if (netWorkUtil.isNetworkAvailable()) {
			dialog_loading.show();
			DownloadJson();
		} else {
			// When offline, the cached file is still shown and the user is also told there is no
			// network.
			getFileJson();
			UIs.showToast_bottom(ctx, R.string.network_not_available);
		}
	}

	void intoData() {
		if (recommendJson != null) {
			initGridCategory();
			addView();
		} else {
			UIs.showToast(ctx, R.string.dialog_updating_err, Toast.LENGTH_SHORT);
		}
	}

	@OnClick({ R.id.fl_notice, R.id.iv_set })
	public void onclick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.fl_notice:
			intent = new Intent(ctx, NotificationActivity.class);
			// Opens the notice screen for system_uuid, the same key that setNotice uses to count
			// unread notices.
			intent.putExtra("relation_id", system_uuid);
			startActivity(intent);
			break;
		case R.id.iv_set:
			intent = new Intent(ctx, SetActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	void initGridCategory() {
		MyCategoryAdapter myCategoryAdapter = new MyCategoryAdapter(ctx,categoryList);
		myGrid.setAdapter(myCategoryAdapter);
		myGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				Intent intent = new Intent(ctx, SubjectCourseActivity.class);
				// The position indexes categoryList, the same list the adapter was built from, so
				// the clicked cell's category id is sent.
				intent.putExtra("category", categoryList.get(position).id);
				startActivity(intent);
			}
		});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	private void addView() {
		// Removing the old rows first stops repeated loads from stacking duplicate sections.
		ll_view.removeAllViews();
		for (int i = 0; i < smallList.size(); i++) {
			final int j=i;
			View view = LayoutInflater.from(ctx).inflate(R.layout.recommend_category_item, null);
			// Re-injecting into this fragment points tv_categoryname, gv_course and iv_more at the
			// new row's views, which is why the lines below configure the current row.
			ViewUtils.inject(this, view);
			tv_categoryname.setText(smallList.get(i).getCategory_name());
			// The section kind comes from comparing the server's category name with the app's
			// localized strings.
			if (smallList.get(i).getCategory_name().equals(getResources().getString(R.string.newCourse))) {
				type = 1;
			} else if (smallList.get(i).getCategory_name().equals(getResources().getString(R.string.hotCourse))) {
				type = 2;
			} else {
				type = 3;
			}
			final List<RecommendCourse> CourseList = smallList.get(i).getCourse();
			final RecommendAdapter recommendAdapter = new RecommendAdapter(ctx,CourseList, type);
			gv_course.setAdapter(recommendAdapter);
			gv_course.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					RecommendCourse item = (RecommendCourse) recommendAdapter.getItem(arg2);
					Intent intent = new Intent(ctx,CourseDetailOneActivity.class);
					intent.putExtra("course_id", item.getCourse_id());
					intent.putExtra("homeAndSearch", 1);
					ctx.startActivity(intent);
				}
			});
			// The more arrow shows only for new, hot and best sections. For example, a row whose
			// name equals R.string.hotCourse gets type 2 and stays visible, and tapping it opens
			// CourseListActivity with type 6 and that name.
			iv_more.setVisibility(type < 3 || smallList.get(i).getCategory_name().equals(getResources().getString(R.string.bestCourse)) ? View.VISIBLE : View.GONE);
			iv_more.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent intent=new Intent(ctx,CourseListActivity.class);
					// The row index is captured in j so each listener reads its own section when
					// it is tapped.
					if(smallList.get(j).getCategory_name().equals(getResources().getString(R.string.newCourse))){
						intent.putExtra("type", 5);
						intent.putExtra("name", smallList.get(j).getCategory_name());
					}else if(smallList.get(j).getCategory_name().equals(getResources().getString(R.string.hotCourse))){
						intent.putExtra("type", 6);
						intent.putExtra("name", smallList.get(j).getCategory_name());
					}else if(smallList.get(j).getCategory_name().equals(getResources().getString(R.string.bestCourse))){
						intent.putExtra("type", 7);
						intent.putExtra("name", smallList.get(j).getCategory_name());
					}
					startActivity(intent);
				}
			});
			ll_view.addView(view);

		}
	}

	private void setNotice() {
		// Unread notice count for system_uuid. For example, a count of 3 shows a badge reading
		// "3", and a count of 0 or less hides the badge.
		int count = dbHelper.getIntNewNotice(system_uuid);
		if (count > 0) {
			badgeView.setVisibility(View.VISIBLE);
			badgeView.setText("" + count);
		} else {
			badgeView.setVisibility(View.GONE);
		}
	}
}
