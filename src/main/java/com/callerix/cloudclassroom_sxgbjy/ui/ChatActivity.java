/*
 * Shows one conversation, identified by the "uuid" extra, by keeping the shared chats list in step
 * with a local store and a chat server. When the network is available, onStart does a type 1
 * download that is parsed into dbHelper and reloaded; when it is not, onStart reads the store
 * directly. onStart then starts a timer that polls every 5 seconds with type 0 downloads. Their
 * files reach addChat through handler message 200, and the send button's type 2 replies go to
 * addChat directly. Pull-to-refresh reads more rows from the store, and every path sorts chats
 * with MyComparator before handing it to the adapter.
 */
package com.callerix.cloudclassroom_sxgbjy.ui;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.callerix.cloudclassroom_sxgbjy.MyApplication;
import com.callerix.cloudclassroom_sxgbjy.R;
import com.callerix.cloudclassroom_sxgbjy.adapter.ChatMsgViewAdapter;
import com.callerix.cloudclassroom_sxgbjy.bean.Chat;
import com.callerix.cloudclassroom_sxgbjy.bean.MyComparator;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ChatActivity extends BaseActivity implements View.OnClickListener {
	private InputMethodManager imm;
	private ChatMsgViewAdapter mAdapter;
	private FrameLayout pd;
	private EditText mEditTextContent;
	/**
	 * True while the last row is visible; the scroll listener keeps it current and addChat reads
	 * it to decide whether to jump to the newest row.
	 */
	private boolean isBottom;
	/**
	 * The id sent in the request body: the largest stored chat id for loads and polls, or the id
	 * of the last listed chat when sending.
	 */
	private int paramsId;
	private String mContent;
	private List<Chat> chats = new ArrayList<Chat>();
	private String relation_id;
	private Activity activity;
	private int count = 20;// 默认取值20条
	private PullToRefreshListView mPullToRefreshListView;
	private ListView mListView;
	/**
	 * Path of the file the latest download writes; download sets it before the request and the
	 * callbacks and handler read it back.
	 */
	String target;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat);
		// The keyboard stays hidden until the user taps the input field.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		relation_id = getIntent().getStringExtra("uuid");

		findView();
	}

	private void findView() {
		TextView tView = (TextView) findViewById(R.id.tv_title);
		ImageView iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);
		tView.setText(getIntent().getStringExtra("name"));
		pd = (FrameLayout) findViewById(R.id.pd);
		ImageView mBtnSend = (ImageView) findViewById(R.id.iv_send);
		mBtnSend.setOnClickListener(this);
		mEditTextContent = (EditText) findViewById(R.id.et_sendmessage);
		mEditTextContent.setOnClickListener(this);
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		mListView = mPullToRefreshListView.getRefreshableView();
		mListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
		isBottom = true;
		mAdapter = new ChatMsgViewAdapter(this, chats, realname);
		mListView.setAdapter(mAdapter);
		mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				mListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
				// Example: first visible 10, 5 visible, 15 total gives 10 + 5 == 15, so the list
				// counts as at the bottom.
				if (firstVisibleItem + visibleItemCount == totalItemCount) {

					isBottom = true;
				} else {

					isBottom = false;
				}

			}
		});
		// PullToRefreshListView下拉刷新
		mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Reloads from the local store only; pulling does not contact the server.
				new GetDataTask().execute();
			}
		});

	}

	@Override
	protected void onStart() {
		super.onStart();
		if (netWorkUtil.isNetworkAvailable()) {
			// The value from getMaxChatId is sent as the request id, so the server answers
			// relative to what is already stored.
			paramsId = dbHelper.getMaxChatId("" + relation_id);
			dialog_loading.show();
			download(paramsId, 1);
		} else {
			chats = dbHelper.getChats(count, relation_id);
			Collections.sort(chats, new MyComparator());
			mAdapter.setlist(chats);
			// Jumps to the last row of the sorted list.
			mListView.setSelection(chats.size() - 1);
		}
		// Type 0 downloads are routed through handler message 200 to addChat. The poll of an
		// earlier start is cancelled, so only one runs.
		if (task != null) {
			task.cancel();
		}
		task = new TimerTask() {

			@Override
			public void run() {
				paramsId = dbHelper.getMaxChatId("" + relation_id);
				download(paramsId, 0);
			}

		};
		// The first poll runs after 5000 ms and later ones every 5000 ms, on the Timer's own
		// thread rather than the UI thread.
		timer.schedule(task, 5000, 5000);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_send:
			mContent = mEditTextContent.getText().toString();
			if (!TextUtils.isEmpty(mContent)) {
				pd.setVisibility(View.VISIBLE);
				// The field is cleared as soon as the send starts; a failed send does not restore
				// the text.
				mEditTextContent.setText("");
				if (chats.size() > 0) {// 获取最近的消息编号
					// Sends the id of the last row of the sorted list; 0 when the list is empty.
					paramsId = chats.get(chats.size() - 1).getId();
				} else {
					paramsId = 0;
				}
				download(paramsId, 2);
			}
			break;
		case R.id.iv_back:// 关闭聊天窗口
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			finish();
			break;
		default:
			break;
		}
	}

	private final Timer timer = new Timer();
	private TimerTask task;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the polling task; the Timer itself stays alive.
		task.cancel();
	}

	/**
	 * Builds the request from type: type 2 posts relation_id, user_id, the text and id to the
	 * submit endpoint and saves the reply to Mychat.json; types 0 and 1 ask for up to 9999999 rows
	 * after id and save them to Hchat.json. On failure, every type falls back to reloading count
	 * rows from the store.
	 */
	public void download(int paramsId, final int type) {
		RequestParams params = new RequestParams();
		String url;
		if (type == 2) {
			params.addBodyParameter("relation_id", "" + relation_id);
			params.addBodyParameter("user_id", "" + user_id);
			params.addBodyParameter("content", mContent);
			params.addBodyParameter("id", "" + paramsId);
			url = "http://www.classroom.example/device/chat!submit";
			target = MyApplication.getUserJsonDir() + "/Mychat.json";
		} else {
			params.addBodyParameter("relation_id", "" + relation_id);
			params.addBodyParameter("id", "" + paramsId);
			params.addBodyParameter("count", "9999999");
			params.addBodyParameter("type", "2");
			url = "http://www.classroom.example/device/chat";
			target = MyApplication.getUserJsonDir() + "/Hchat.json";
		}
		netWorkUtil.getHttp().download(HttpRequest.HttpMethod.POST, url, target, params, true, new RequestCallBack<File>() {
			@Override
			public void onSuccess(ResponseInfo<File> responseInfo) {
				dialog_loading.dismiss();
				if (type == 0) {
					// Poll results are merged by addChat through message 200 on the handler.
					handler.sendEmptyMessage(200);
				} else if (type == 1) {
					// Type 1 parses the file into dbHelper first, then reloads the list from the
					// store.
					parse.ParserChats(target, dbHelper, relation_id);
					chats = dbHelper.getChats(count, relation_id);
					Collections.sort(chats, new MyComparator());
					mAdapter.setlist(chats);
					mListView.setSelection(chats.size() - 1);
				} else if (type == 2) {
					addChat(target, 2);// 更新对话信息
				}
				// Clears any pull-to-refresh spinner; this runs only on success.
				mPullToRefreshListView.onRefreshComplete();
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				dialog_loading.dismiss();
				// Hides the pd overlay that onClick showed for a send.
				pd.setVisibility(View.GONE);
				chats = dbHelper.getChats(count, relation_id);
				Collections.sort(chats, new MyComparator());
				mAdapter.setlist(chats);
				mListView.setSelection(chats.size() - 1);
			}
		});
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 200:
				addChat(target, 200);// 服务器对话
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Merges a downloaded file into chats. It first removes rows whose ids appear in the delete
	 * array, then appends listed chats not already present by Chat.equals, then sorts. The view is
	 * refreshed only when something changed. Example: ids [1,2,3] plus new [4] gives count 3,
	 * countdel 3 and jsoncount 4, so the adapter updates.
	 */
	public void addChat(String target, int type) {
		pd.setVisibility(View.GONE);
		List<Chat> list = parse.getListChats(target, dbHelper, relation_id);
		int[] delChat = parse.getdelChats(target, dbHelper);
		// Local count shadows the page-size field; it holds the size before any removal.
		int count = chats.size();
		int delCount = 0;
		int listCount = 0;
		if (delChat != null) {
			for (int i = 0; i < chats.size(); i++) {
				int id = chats.get(i).getId();
				for (int j = 0; j < delChat.length; j++) {
					if (id == delChat[j]) {
						chats.remove(i);
						// the next item moved into slot i, check it again
						i--;
						delCount++;
						break;
					}
				}
			}

		}
		// Size after deletions and before additions; the refresh check below compares it with
		// count.
		int countdel = chats.size();

		if (list != null) {
			for (int i = 0; i < list.size(); i++) {
				Chat mJsonChat = list.get(i);
				if (!chats.contains(mJsonChat)) {
					chats.add(mJsonChat);
					listCount++;
				}
			}
		}
		if (delCount != 0 || listCount != 0) {
			int jsoncount = chats.size();
			Collections.sort(chats, new MyComparator());
			if (count != jsoncount || (count == countdel)) {// 如果添加了对话数量或者是先执行了删除操作则下面才执行刷新
				if (isBottom) {
					// At the bottom, automatic transcript scrolling is turned off and setSelection
					// below moves to the last row explicitly.
					mListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
				} else {
					mListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
				}
				mAdapter.setlist(chats);
				if (isBottom) {
					mListView.setSelection(jsoncount - 1);
				}
			}
		}
	}

	/**
	 * 下拉刷新所需方法
	 */
	class GetDataTask extends AsyncTask<Void, Void, Integer> {

		@Override
		protected Integer doInBackground(Void... params) {
			// Simulates a background job.
			try {
				// Waits one second before onPostExecute reloads from the store.
				Thread.sleep(1000);
				mListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
			} catch (InterruptedException e) {
			}
			return 0;
		}

		@Override
		protected void onPostExecute(Integer result) {
			switch (result) {
			case 0:

				int oldCount = chats.size();
				// Asks for the current size plus one page of 20, so each pull extends the window
				// by up to 20 rows.
				chats = dbHelper.getChats(chats.size() + count, relation_id);
				Collections.sort(chats, new MyComparator());
				mAdapter.setlist(chats);
				int newCount = chats.size();
				// Keeps the reading position: with 20 rows before and 40 after, position 19 goes
				// to the top of the view.
				mListView.setSelectionFromTop(newCount - oldCount - 1, 0);
				break;

			default:
				break;
			}
			mPullToRefreshListView.onRefreshComplete();
		}
	}

}
