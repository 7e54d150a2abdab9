/*
 * Adds search behaviour to an inflated search bar: a type dropdown, a text field and a search
 * button. setSearchLayout must run first, since it captures the host Activity and every view the
 * other methods use. It also installs touch listeners across the layout that close the soft
 * keyboard. Tapping search, or the keyboard's search action, rejects empty text and hands the
 * 1-based type and the text to the CallBack. search sends a GET request with the user id, keyword
 * and type, and the caller's RequestCallBack receives the reply.
 */
package com.callerix.cloudclassroom_sxgbjy.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.trinea.android.common.util.ToastUtils;

import com.callerix.cloudclassroom_sxgbjy.R;
import com.callerix.cloudclassroom_sxgbjy.tools.DensityUtil;
import com.callerix.cloudclassroom_sxgbjy.tools.NetWorkUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.lang.reflect.Method;

public class SearchHelper implements View.OnClickListener {

	/**
	 * Selected position in type_data; callers receive this value plus one.
	 */
	private int type_index;
	/**
	 * Dropdown labels; their order fixes the type numbers, so index 0 maps to type 1 and index 1
	 * to type 2.
	 */
	private String[] type_data = new String[] { "课程", "主讲人" };
	private Activity context;
	private PopupWindow popupWindow;
	private TextView tv_search;
	private TextView tv_type;
	private EditText ed_search;
	private CallBack mCall;

	public void setSearchLayout(View v, CallBack call) {
		this.context = (Activity) v.getContext();
		this.mCall = call;
		// Runs over the whole layout before the views are looked up, so every non-EditText view in
		// it hides the keyboard when touched.
		setupUI(v);
		tv_search = (TextView) v.findViewById(R.id.tv_search);
		tv_type = (TextView) v.findViewById(R.id.tv_type);
		ed_search = (EditText) v.findViewById(R.id.ed_search);
		tv_type.setOnClickListener(this);
		tv_search.setOnClickListener(this);

		// Shows the label for the current index, which is 0 on a new helper.
		setSearchType(type_index);

		tv_type.setTextColor(Color.parseColor("#333333"));
		ed_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					// Reuses the button path, so the empty-text check and keyboard hiding behave
					// the same. Returning false leaves the editor's default handling in place.
					onClick(tv_search);
				}
				return false;
			}
		});

		View inflate = View.inflate(context, R.layout.include_list, null);
		ListView listView = (ListView) inflate.findViewById(R.id.mList);
		listView.setBackgroundColor(Color.parseColor("#fafafa"));
		BaseAdapter adapter = new BaseAdapter() {

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				if (convertView == null)
					convertView = View
							.inflate(context, R.layout.item_search_type, null);
				TextView tv = (TextView) convertView.findViewById(R.id.tv);
				tv.setText((String) getItem(position));
				return convertView;
			}

			@Override
			public long getItemId(int position) {
				return 0;
			}

			@Override
			public Object getItem(int position) {
				return type_data[position];
			}

			@Override
			public int getCount() {
				return type_data.length;
			}
		};
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				setSearchType(position);
				popupWindow.dismiss();
			}
		});
		// Focusable popup 90dp wide; with the BitmapDrawable background set, touches outside it
		// dismiss it.
		popupWindow = new PopupWindow(inflate, DensityUtil.dip2px(context, 90),
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setContentView(inflate);
	}

	public void setSearchType(int type) {
		type_index = type;
		// type must be a valid index into type_data (0 or 1), otherwise the array lookup throws.
		tv_type.setText(type_data[type_index]);

	}

	public void setSearchEdit(String text) {
		ed_search.setText(text);
	}

	/**
	 * soft key hide...
	 * 
	 * */
	public void setupUI(View view) {
		// EditText views are skipped so that touching the field itself does not close the
		// keyboard.
		if (!(view instanceof EditText)) {
			view.setOnTouchListener(new View.OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {
					hideInputKey();
					// Returning false lets the touch continue to the view's own handling.
					return false;
				}
			});
		}
		// If a layout container, iterate over children and seed recursion.
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View innerView = ((ViewGroup) view).getChildAt(i);
				setupUI(innerView);
			}
		}
	}

	/**
	 * Calls TextView's non-public setRawTextSize through reflection; any failure only prints the
	 * stack trace.
	 */
	void setTextViewSize(TextView v, float size) {
		try {
			Method method = TextView.class.getDeclaredMethod("setRawTextSize",
					new Class[] { float.class });
			method.setAccessible(true);
			method.invoke(v, size);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_type:
			popupWindow.showAsDropDown(v);
			break;
		case R.id.tv_search:
			hideInputKey();
			// Blank text stops here with a toast, so the callback never receives an empty string.
			if (TextUtils.isEmpty(ed_search.getText().toString())) {
				ToastUtils.show(context, "检索内容不能为空！");
			} else {
				if (mCall != null)
					mCall.callSearch(type_index + 1, ed_search.getText()
							.toString());
			}
			break;
		}

	}

	public void hideInputKey() {

		// Acts only while the field has focus. Focusability is dropped for a moment and focus
		// moves to the search button, so the field loses focus before the keyboard is hidden;
		// focusability is then restored for later taps.
		if (ed_search.isFocused()) {

			ed_search.setFocusable(false);

			ed_search.setFocusableInTouchMode(false);

			tv_search.requestFocus();

			InputMethodManager imm = (InputMethodManager) context
					.getSystemService(Context.INPUT_METHOD_SERVICE);

			imm.hideSoftInputFromWindow(context.getWindow().getDecorView()
					.getWindowToken(), 0);

			ed_search.setFocusable(true);

			ed_search.setFocusableInTouchMode(true);
		}
	}

	public interface CallBack {
		void callSearch(int type, String content);
	}

	public void search(String user_id, String content, int type,
			RequestCallBack<String> callback) {
		// Uses the shared HttpUtils from NetWorkUtil; the reply and any error go to the given
		// callback.
		HttpUtils http = NetWorkUtil.getInstance(context).getHttp();
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("user_id", user_id);
		params.addQueryStringParameter("keyword", content);
		params.addQueryStringParameter("type", String.valueOf(type));
		// type is sent as given, so callers pass the 1-based value that onClick produces.
		http.send(HttpRequest.HttpMethod.GET, "http://api.example/device/search", params,
				callback);
	}
}
