/*
 * Shows a searchable list of users handed over by the launching screen. The title and an
 * ArrayList<Users> come from intent extras, and the adapter receives that list. Each change in the
 * search field either restores the full list or runs the adapter's filter on the typed text. The
 * back icon hides the keyboard and closes the screen.
 */
package com.callerix.cloudclassroom_sxgbjy.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.callerix.cloudclassroom_sxgbjy.R;
import com.callerix.cloudclassroom_sxgbjy.adapter.UserAdapter;
import com.callerix.cloudclassroom_sxgbjy.bean.Users;

import java.util.ArrayList;

public class GroupListActivity extends BaseActivity implements View.OnClickListener, SearchView.OnQueryTextListener {
	private SearchView searchView;
	private TextView mTitle;
	private ListView mListView;
	private UserAdapter adapter;
	private ArrayList<Users> userList;
	private InputMethodManager imm;
	boolean flag = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_list);
		findView();
		imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		String name = getIntent().getStringExtra("name");
		userList = (ArrayList<Users>) getIntent().getSerializableExtra("list");
		mTitle.setText(name);
		adapter.setData(userList);
	}

	private void findView() {
		mTitle = (TextView) findViewById(R.id.tv_title);
		ImageView iv_back = (ImageView) findViewById(R.id.iv_back);
		searchView = (SearchView) findViewById(R.id.search);
		mListView = (ListView) findViewById(R.id.mList);
		// findView runs before onCreate reads the list, so userList is still null when the adapter
		// is built; the data arrives through setData right after.
		adapter = new UserAdapter(this, userList);
		mListView.setAdapter(adapter);
		searchView.setIconifiedByDefault(false);
		searchView.setOnQueryTextListener(this);
		searchView.setSubmitButtonEnabled(false);
		iv_back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			finish();
			break;
		}
	}

	@Override
	public boolean onQueryTextSubmit(String query) {
		// Returning false leaves submit to SearchView's default handling, so filtering happens
		// only on text changes.
		return false;
	}

	@Override
	public boolean onQueryTextChange(String newText) {
		// Clearing the field resets to the original list instead of filtering with an empty
		// pattern. Non-empty text goes through the Filter, which publishes its result
		// asynchronously.
		if (TextUtils.isEmpty(newText)) {
			adapter.setData(userList);
		} else {
			adapter.getFilter().filter(newText);
		}
		return true;
	}

}
