/*
 * Shows the profile of a Users object passed as a serialized intent extra and offers to dial, text
 * or save that person to the device contacts. findView binds every field from mUser, and the
 * avatar loads through bitmapUtils with placeholders set beforehand. onClick sends each button to
 * the matching action, and addContact writes one raw contact followed by a name row and a phone
 * row through the ContentResolver.
 */
package com.callerix.cloudclassroom_sxgbjy.ui;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.callerix.cloudclassroom_sxgbjy.R;
import com.callerix.cloudclassroom_sxgbjy.bean.Users;

public class PersonDetailActivity extends BaseActivity implements View.OnClickListener {

	private FrameLayout fl_desc;
	private boolean isShowShortText = true;
	private Intent intent;
	private Uri uri;
	private ImageView imageOpen;
	Boolean flag = true;
	private Users mUser;
	private boolean isInit = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_person_detail);
		// findView dereferences mUser on every field, so this extra has to be present before
		// findView runs below.
		mUser = (Users) getIntent().getSerializableExtra("Serializable");
		// Placeholders are set before findView so the avatar request it issues uses them both
		// while loading and on failure.
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.person_null);
		bitmapUtils.configDefaultLoadingImage(R.drawable.person_null);
		findView();
	}

	private void findView() {
		TextView tView = (TextView) findViewById(R.id.tv_title);
		ImageView iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);
		tView.setText(getResources().getString(R.string.person_detail));

		LinearLayout btn_phone = (LinearLayout) findViewById(R.id.btn_phone);
		LinearLayout btn_message = (LinearLayout) findViewById(R.id.btn_message);
		LinearLayout btn_addContact = (LinearLayout) findViewById(R.id.btn_addContact);
		TextView tv_sex_folk = (TextView) findViewById(R.id.tv_sex_folk);

		btn_phone.setOnClickListener(this);
		btn_message.setOnClickListener(this);
		btn_addContact.setOnClickListener(this);

		ImageView iv = (ImageView) findViewById(R.id.iv);
		TextView tv_name = (TextView) findViewById(R.id.tv_name);
		TextView tv_tel = (TextView) findViewById(R.id.tv_tel);
		TextView tv_post = (TextView) findViewById(R.id.tv_post);
		TextView tv_email = (TextView) findViewById(R.id.tv_email);

		// The user's avatar value is a path appended to the server base address.
		bitmapUtils.display(iv, "http://www.portal.example" + mUser.getAvatar());
		tv_name.setText(mUser.getRealname());
		tv_email.setText(mUser.getEmail());
		tv_tel.setText(mUser.getMobile());
		tv_post.setText(mUser.getIntroduction());
		// Shown as sex and folk joined by a comma, in that order.
		tv_sex_folk.setText(mUser.getSex() + "," + mUser.getFolk());

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.btn_phone:
			// ACTION_DIAL only opens the dialer with the number filled in; the user still places
			// the call.
			intent = new Intent(Intent.ACTION_DIAL);
			uri = Uri.parse("tel://" + mUser.getMobile());
			intent.setData(uri);
			startActivity(intent);
			break;
		case R.id.btn_message:
			intent = new Intent(Intent.ACTION_VIEW);
			// The smsto: scheme opens a messaging screen addressed to the same mobile number.
			uri = Uri.parse("smsto:" + mUser.getMobile());
			intent.setData(uri);
			startActivity(intent);
			break;
		case R.id.btn_addContact:
			// Any exception from addContact is printed and swallowed, so the success toast is
			// skipped and the screen stays open.
			try {
				addContact();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
	}

	/**
	 * Inserts an empty raw contact to obtain its row id, which ContentUris.parseId reads from the
	 * end of the returned URI. It then adds two data rows keyed to that id, a name row and a phone
	 * row, both taken from mUser.
	 */
	private void addContact() {
		Uri uri = Uri.parse("content://com.android.contacts/raw_contacts");
		ContentResolver resolver = getContentResolver();
		ContentValues values = new ContentValues();
		// Empty values create a raw contact with default columns; the name and number go in the
		// data rows below.
		Uri newContactUri = resolver.insert(uri, values);
		long contactid = ContentUris.parseId(newContactUri);

		uri = Uri.parse("content://com.android.contacts/data");
		// 添加姓名
		values.put("raw_contact_id", contactid);
		values.put("mimetype", "vnd.android.cursor.item/name");
		values.put("data1", mUser.getRealname());
		resolver.insert(uri, values);
		// The same ContentValues object is reused, so it is cleared and every key is set again,
		// which keeps each data row to its own mimetype and data1.
		values.clear();

		// 添加电话
		values.put("raw_contact_id", contactid);
		values.put("mimetype", "vnd.android.cursor.item/phone_v2");
		values.put("data1", mUser.getMobile());
		resolver.insert(uri, values);
		values.clear();

		// Reached only when none of the inserts above threw.
		Toast.makeText(getApplicationContext(), "添加联系人成功", Toast.LENGTH_SHORT)
				.show();

	}

}
