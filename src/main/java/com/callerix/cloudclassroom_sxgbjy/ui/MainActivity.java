/*
 * Main screen: four tabs, each hosting one fragment, plus background sync that runs on creation
 * and on each start while online. onCreate stores the decoded login record, fetches the user's
 * courses into the local database, and reconciles push-notification tags with the server list
 * before saving that list locally. onStart checks the account status, logging out on any numeric
 * status other than 1, and pulls notices into the database before calling the registered listener.
 * The field target is shared: several methods reassign it and later code and callbacks read it, so
 * call order decides which file is read.
 */
package com.callerix.cloudclassroom_sxgbjy.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.ImageView;
import android.widget.TabHost;

import com.google.gson.Gson;
import com.callerix.cloudclassroom_sxgbjy.MyApplication;
import com.callerix.cloudclassroom_sxgbjy.R;
import com.callerix.cloudclassroom_sxgbjy.bean.Course;
import com.callerix.cloudclassroom_sxgbjy.bean.Login;
import com.callerix.cloudclassroom_sxgbjy.bean.User;
import com.callerix.cloudclassroom_sxgbjy.bean.UserCourseBean;
import com.callerix.cloudclassroom_sxgbjy.bean.UserCourseBean1;
import com.callerix.cloudclassroom_sxgbjy.bean.User_Course;
import com.callerix.cloudclassroom_sxgbjy.tools.Encrypt;
import com.callerix.cloudclassroom_sxgbjy.tools.FileHelper;
import com.callerix.cloudclassroom_sxgbjy.tools.FileUtil;
import com.callerix.cloudclassroom_sxgbjy.tools.UserStatistics;
import com.callerix.cloudclassroom_sxgbjy.ui.abstractUtil.BackHandledFragment;
import com.callerix.cloudclassroom_sxgbjy.ui.abstractUtil.BackHandledInterface;
import com.callerix.cloudclassroom_sxgbjy.ui.fragment.DigitalBooksFragment;
import com.callerix.cloudclassroom_sxgbjy.ui.fragment.LearnCenterFragment;
import com.callerix.cloudclassroom_sxgbjy.ui.fragment.MyStudyClassesFragment;
import com.callerix.cloudclassroom_sxgbjy.ui.fragment.RecommendCategoryFragment;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.tencent.android.tpush.XGPushManager;

import java.io.File;
import java.util.List;

import org.apache.http.client.CookieStore;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.AbstractHttpClient;

/**
 * 主界面，用FragmentTabHost与Fragment配合实现四个主界面
 */
public class MainActivity extends BaseActivity implements BackHandledInterface {
	/**
	 * Path of the JSON file most recently chosen. onCreate sets it to the login file, then
	 * syncPushTags and getRegisterinfo point it at the notice-register file, and their callbacks
	 * read it back after the download.
	 */
	private String target;

	/**
	 * Recreated on each syncPushTags and getRegisterinfo call; the callbacks use whatever instance
	 * the field holds when they run.
	 */
	private FileHelper fileHelper;

	private boolean hadIntercept;


	@ViewInject(R.id.tabhost)
	private FragmentTabHost mTabHost;
	/**
	 * Fragment that gets the first chance to handle Back; set through setSelectedFragment.
	 */
	private BackHandledFragment mBackHandedFragment;

	/**
	 * Tab tags, indexed like fragmentArray and iconArray: entry i of all three builds tab i, so
	 * the arrays must keep the same order.
	 */
	private String[] titleArrays;

	/** 布局 */
	@SuppressWarnings("rawtypes")
	private Class fragmentArray[] = { RecommendCategoryFragment.class, LearnCenterFragment.class,MyStudyClassesFragment.class,
			DigitalBooksFragment.class  };
	/** 默认图标 */
	private int iconArray[] = { R.drawable.menu1, R.drawable.menu3,
			R.drawable.menu4, R.drawable.menu6 };

	/**
	 * 默认初始化
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		ViewUtils.inject(this);
		UserStatistics.instance(user_id + "", realname);
		dbHelper.updateAllDownload();
		// Titles come from string resources, so they follow the device locale; their order must
		// match fragmentArray.
		titleArrays = new String[]{getResources().getString(R.string.fm_recommend),getResources().getString(R.string.fm_learn_center),getResources().getString(R.string.fm_class),getResources().getString(R.string.fm_book)};
		// Must be set before getLogindatainfo runs, because that method reads the login file from
		// this path.
		target = MyApplication.getJsonDir() + "/login.json";
		// 首先判断一次网络
		if (netWorkUtil.isNetworkAvailable()) {
			// Runs before syncPushTags because that method reassigns target. Swapping the two
			// calls would make getLogindatainfo read the notice-register file instead of the login
			// file.
			getLogindatainfo();
			syncPushTags();
		}

		// Tabs are built whether or not the network is up, so the screen still opens offline.
		setupTabView(titleArrays);

	}

	/**
	 * Posts the saved username and password, with "no" as the fallback when either is missing, and
	 * stores the reply as login.json under the user JSON dir. On success it copies the HTTP
	 * client's cookies into the WebView cookie store, so web pages share the session, then
	 * reparses the login file. Failures are ignored.
	 */
	private void getLogin() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("username", sp.getString("username", "no"));
		params.addBodyParameter("password", sp.getString("password", "no"));

		// Retargets target at the user JSON dir, so the getLogindatainfo call in the callback
		// reads this fresh reply rather than the file onCreate chose.
		target = MyApplication.getUserJsonDir() + "/login.json";

		netWorkUtil.getHttp()
				.download(HttpRequest.HttpMethod.POST, "http://www.learning-portal.example/device/login", target,
						params, true, new RequestCallBack<File>() {
							@Override
							public void onSuccess(ResponseInfo<File> arg0) {
								CookieStore cookieStore = ((AbstractHttpClient) netWorkUtil
										.getHttp().getHttpClient())
										.getCookieStore();
								CookieSyncManager.createInstance(MyApplication
										.getAppContext());
								CookieManager cookieManager = CookieManager
										.getInstance();
								// Old WebView cookies are cleared first so only the new session's
								// cookies remain.
								cookieManager.removeAllCookie();
								CookieSyncManager.getInstance().sync();
								List<Cookie> cookies = cookieStore.getCookies();
								for (Cookie cookie : cookies) {
									String cookieValue = cookie.getName() + "="
											+ cookie.getValue();
									Log.e("cookie", cookieValue);
									// Each cookie is written as name=value for the portal host;
									// attributes such as path and expiry are not copied.
									cookieManager.setCookie("http://www.learning-portal.example",
											cookieValue);
								}
								CookieSyncManager.getInstance().sync();
								getLogindatainfo();
							}

							@Override
							public void onFailure(HttpException arg0,
									String arg1) {
							}
						});
	}// 登录完成

	/**
	 * Downloads the user's course list to user_course.json and replaces the local course tables
	 * with it. The same JSON is parsed twice, once as Course entries and once as User_Course
	 * entries. Entry i of each list is treated as the same course, so user_course must have at
	 * least as many entries as course.
	 */
	public void getUserCourse() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("user_id", user_id);
		final String coursePath = MyApplication.getUserJsonDir()
				+ "/user_course.json";
		String url = "http://www.learning-portal.example/device/user_course";
		netWorkUtil.getHttp().download(HttpRequest.HttpMethod.POST, url,
				coursePath, params, true, new RequestCallBack<File>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
					}

					@Override
					public void onSuccess(ResponseInfo<File> arg0) {
						// The loading dialog is dismissed only on success; the failure callback
						// leaves it as it is.
						dialog_loading.dismiss();
						String json = FileUtil.ReadTxtFile(coursePath);
						if (!FileUtil.isJson(json)) {
							return;
						}
						Gson gson = new Gson();
						UserCourseBean coursebean = gson.fromJson(json,
								UserCourseBean.class);
						UserCourseBean1 usercoursebean = gson.fromJson(json,
								UserCourseBean1.class);
						// Any status other than 1 leaves the database untouched.
						if (coursebean.getStatus() != 1) {
							return;
						}
						List<Course> course = coursebean.getUser_course();
						List<User_Course> user_course = usercoursebean
								.getUser_course();
						for (int i = 0; i < course.size(); i++) {
							// The course id is taken from the matching User_Course entry. For
							// example, if user_course[0] has course_id 42, course[0] gets id 42,
							// and the old row with id 42 is deleted before the new one is saved.
							course.get(i).setId(
									user_course.get(i).getCourse_id());
							dbHelper.deleteCourseById(course.get(i).getId());
						}
						// Clearing all user-course rows before saving makes a refresh replace the
						// stored list instead of adding duplicates.
						dbHelper.deleteUserCourse();
						try {
							dbUtil.configAllowTransaction(true);
							dbUtil.saveAll(course);
							dbUtil.saveAll(user_course);
						} catch (DbException e) {
							e.printStackTrace();
						}
					}
				});
	}

	/** 获取个人登录信息 **/
	private void getLogindatainfo() {
		// Reads the file at target. When it holds JSON with status 1, seven fields are joined with
		// colons and handed to Encrypt.saveUserInfo: system uuid "s", id 12, uuid "u", status 1,
		// name "n", avatar "a.png" and class-teacher flag 0 become "s:12:u:1:n:a.png:0".
		String jsonStr = FileUtil.ReadTxtFile(target);
		if (FileUtil.isJson(jsonStr)) {
			Gson gson = new Gson();
			Login mBean = gson.fromJson(jsonStr, Login.class);
			if (mBean.getStatus() == 1) {
				User user = mBean.getUser();
				String user_info = mBean.getSystem_uuid() + ":" + user.getId()
						+ ":" + user.getUuid() + ":" + user.getStatus() + ":"
						+ user.getRealname() + ":" + user.getAvatar() + ":"
						+ mBean.getIs_class_teacher();

				try {
					// Errors while saving are swallowed; the course sync below still runs.
					Encrypt.saveUserInfo(context, user_info);
				} catch (Exception e) {

				}

			}
		}

		// The course fetch depends only on connectivity, not on whether the login file was valid.
		if (netWorkUtil.isNetworkAvailable()) {
			getUserCourse();
		}
	}

	/** 注册推送的接口 */
	private void getRegisterinfo() {
		// Downloads the notice-register list again and rewrites the locally saved tag list from
		// it, so the next syncPushTags compares against what the server sent this time. It is
		// started only from syncPushTags's success callback.
		target = MyApplication.getUserJsonDir() + "/notice_register.json";
		fileHelper = new FileHelper();
		RequestParams params = new RequestParams();
		params.addBodyParameter("user_id", user_id);
		netWorkUtil.getHttp().download(HttpRequest.HttpMethod.POST,
				"http://www.learning-portal.example/device/notice!register", target, params, true,
				true, new RequestCallBack<File>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {

					}

					@Override
					public void onSuccess(ResponseInfo<File> arg0) {
						List<String> registerLists = parse
								.getNoticeRegister(target);

						// The old saved file is removed first, so the list below is rebuilt from
						// the current server tags only.
						fileHelper.deleteDirectory(MyApplication.getUserDir()+ "/uuidList.txt");
						
						for (int i = 0; i < registerLists.size(); i++) {
							// 保存标签
							fileHelper.SavedToText(MainActivity.this,
									registerLists.get(i));

						}
						
					}
				});

	}

	/** 获取信鸽推送 **/
	public void syncPushTags() {
		// Fetches the server's tag list and reconciles push subscriptions with the tags saved last
		// time. Tags found only in the saved list are removed, tags found only on the server are
		// added, and shared tags are left alone. For example, saved [a, b] and server [b, c]
		// delete a and set c. With no saved list, every server tag is set.
		target = MyApplication.getUserJsonDir() + "/notice_register.json";
		fileHelper = new FileHelper();
		RequestParams params = new RequestParams();
		params.addBodyParameter("user_id", user_id);
		netWorkUtil.getHttp().download(HttpRequest.HttpMethod.POST,
				"http://www.learning-portal.example/device/notice!register", target, params, true,
				true, new RequestCallBack<File>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {

					}

					@Override
					public void onSuccess(ResponseInfo<File> arg0) {

						List<String> registerLists = parse
								.getNoticeRegister(target);
						List<String> uuidList = fileHelper
								.readFromFile(MainActivity.this);
						if (uuidList != null) {
							for (int j = 0; j < uuidList.size(); j++) {
								String tag = uuidList.get(j);
								if (!registerLists.contains(tag)) {
									// 取消订阅标签
									XGPushManager.deleteTag(context, tag);
								}
							}
							for (int i = 0; i < registerLists.size(); i++) {
								String tag = registerLists.get(i);
								// 订阅标签
								if (!uuidList.contains(tag)) {
									XGPushManager.setTag(context, tag);
								}
							}
						} else {
							for (int i = 0; i < registerLists.size(); i++) {
								// 订阅标签
								XGPushManager.setTag(context,
										registerLists.get(i));
							}
						}
						// Runs only after reconciliation, so the saved list is replaced after it
						// has been compared.
						getRegisterinfo();
					}
				});

	}

	@Override
	protected void onStart() {
		super.onStart();
		// 在前台且有网络时检查用户状态并获取通知
		if (!isBackground(this)) {
			if (netWorkUtil.isNetworkAvailable()) {
				RequestParams params = new RequestParams();
				params.addBodyParameter("user_id", user_id);
				// The status reply is plain text holding an integer: 1 keeps the session, and any
				// other number calls loginOut.
				netWorkUtil.getHttp().send(HttpRequest.HttpMethod.POST,
						"http://www.learning-portal.example/device/user_status", params,
						new RequestCallBack<String>() {
							@Override
							public void onFailure(HttpException arg0,
									String arg1) {
							}

							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {
								// A reply that is no status (e.g. an error page) logs nobody out.
								try {
									Integer status = Integer.parseInt(responseInfo.result.trim());
									if (status != 1) {
										loginOut();
									}
								} catch (NumberFormatException e) {
								}
							}
						});
				// Started alongside the status request, not after it, so notices are fetched even
				// for an account about to be logged out.
				getNotice();
			}
		}

	}

	// 获取通知
	private void getNotice() {
		// Downloads notices to notice.json and hands the file to parse.parseNotice to store them
		// through dbHelper. It then calls the registered listener so whoever set it can refresh.
		// On failure nothing is stored and the listener is not called.
		RequestParams params = new RequestParams();
		params.addBodyParameter("user_id", user_id);
		final String jsonPath = MyApplication.getUserJsonDir() + "/notice.json";
		netWorkUtil
				.getHttp()
				.download(HttpRequest.HttpMethod.POST,
						"http://www.learning-portal.example/device/notice", jsonPath, params, true,
						true, new RequestCallBack<File>() {
							@Override
							public void onSuccess(ResponseInfo<File> arg0) {
								parse.parseNotice(jsonPath, dbHelper);
								if (buttonClickedListener != null) {
									buttonClickedListener.onclicked();
								}
							}

							@Override
							public void onFailure(HttpException arg0,
									String arg1) {

							}
						});
	}

	/**
	 * 初始化Tab栏布局视图
	 */
	private void setupTabView(String[] titleArray) {
		// setup must come before any addTab; tab fragments are placed into the realtabcontent
		// container.
		mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
		// 去除分隔线
		mTabHost.getTabWidget().setDividerDrawable(null);
		// The tab count comes from fragmentArray, so titleArray and iconArray must hold at least
		// as many entries.
		int count = fragmentArray.length;

		for (int i = 0; i < count; i++) {
			// 获取标题、图标两个数组中元素，作为参数传递
			TabHost.TabSpec tabSpec = mTabHost.newTabSpec(titleArray[i])
					.setIndicator(getTabItemView(i));
			mTabHost.addTab(tabSpec, fragmentArray[i], null);
		}
	}

	/**
	 * 生成Tab项视图
	 */
	private View getTabItemView(int index) {
		// Inflated without a parent; the tab widget attaches it when the tab is added.
		View view = mInflater.inflate(R.layout.tab_indicator, null);

		ImageView iv = (ImageView) view.findViewById(R.id.iv_icon);
		iv.setImageResource(iconArray[index]);

		return view;
	}

	/**
	 * Callback fired after notices are stored. Only one listener is held, so setting a new one
	 * replaces the old.
	 */
	public interface OnButtonClickedListener {
		public void onclicked();
	}

	private OnButtonClickedListener buttonClickedListener;

	public void setButtonClickedListener(
			OnButtonClickedListener buttonClickedListener) {
		this.buttonClickedListener = buttonClickedListener;
	}

	@Override
	public void setSelectedFragment(BackHandledFragment selectedFragment) {
		this.mBackHandedFragment = selectedFragment;
	}
	@Override
	public void onBackPressed() {
		// If the fragment's onBackPressed returns true, the press is consumed. Otherwise the
		// fragment back stack is popped, and only when that stack is empty does the activity
		// handle Back itself.
		if (mBackHandedFragment == null || !mBackHandedFragment.onBackPressed()) {
			if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
				super.onBackPressed();
			} else {
				getSupportFragmentManager().popBackStack();
			}
		}
	}

}
