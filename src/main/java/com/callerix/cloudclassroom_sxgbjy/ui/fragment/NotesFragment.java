/*
 * Shows and saves one note per course inside the course detail screen. On attach it copies the
 * course type and a height from the host activity, and onCreateView sizes the note area to that
 * height and then loads the stored note with a POST. A non-empty stored note locks the editor and
 * hides the save button, while an empty one leaves editing open. Tapping save posts the editor
 * text, but only for a course that the local database records for this user.
 */
package com.callerix.cloudclassroom_sxgbjy.ui.fragment;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.callerix.cloudclassroom_sxgbjy.CourseType;
import com.callerix.cloudclassroom_sxgbjy.MyApplication;
import com.callerix.cloudclassroom_sxgbjy.R;
import com.callerix.cloudclassroom_sxgbjy.bean.Course;
import com.callerix.cloudclassroom_sxgbjy.tools.UIs;
import com.callerix.cloudclassroom_sxgbjy.ui.CourseDetailOneActivity;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

@SuppressLint("NewApi")
@TargetApi(Build.VERSION_CODES.CUPCAKE)
public class NotesFragment extends BaseFragment implements View.OnClickListener{

	private EditText et_advise;
	private TextView tv_save;
	private CourseDetailOneActivity parentActivity;
	private RelativeLayout rl_note;
	private LinearLayout ll_scroll;
	private int ohterHeight;
	private int courseware_type;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast throws ClassCastException unless the host is a CourseDetailOneActivity. The
		// values copied here are used later by onCreateView and by both requests.
		parentActivity = (CourseDetailOneActivity) getActivity();
		courseware_type=parentActivity.courseware_type;
		ohterHeight = parentActivity.ohterHeight;
		mInflater = (LayoutInflater) ctx.getSystemService(ctx.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View notesView = mInflater.inflate(R.layout.fragment_note, null);
		tv_save = (TextView) notesView.findViewById(R.id.tv_save);
		tv_save.setOnClickListener(this);
		et_advise = (EditText) notesView.findViewById(R.id.et_advise);
	
		rl_note = (RelativeLayout) notesView.findViewById(R.id.rl_note);
		ll_scroll=(LinearLayout)notesView.findViewById(R.id.ll_scroll);
		MyApplication.getHeight();
		int width = MyApplication.getWidth();
		// The note area takes the full screen width and the height copied from the host in
		// onAttach.
		rl_note.setLayoutParams(new LinearLayout.LayoutParams(width, ohterHeight));

		// Both callbacks of getNotes dismiss the loading dialog shown here.
		if (netWorkUtil.isNetworkAvailable()) {
			dialog_loading.show();
			getNotes();
		} else {
			UIs.showToast_bottom(ctx, R.string.network_not_available);
		}
		
		// Waits 300 ms so a layout pass can give ll_scroll a real height, then reports that height
		// to the host under index 4. A view that has not been laid out yet reports 0.
		ll_scroll.postDelayed(new Runnable() {

			@Override
			public void run() {
				parentActivity.setHeight(4,ll_scroll.getHeight());
			}
		}, 300);
		
		// Without this, a scrolling parent could intercept drags that start in the note box, and
		// the box could not scroll its own text. Returning false keeps the EditText's normal touch
		// handling.
		et_advise.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				//禁止父控件拦截事件
				v.getParent().requestDisallowInterceptTouchEvent(true);
				return false;
			}
		});
		return notesView;
	}

	/**
	 * Loads the note for this user and course, and takes the response body as the note text
	 * itself. For example, a body of "done" fills the box, hides save and disables editing, so a
	 * saved note becomes read-only. An empty body leaves save visible, and a failed request just
	 * clears the box.
	 */
	private void getNotes() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("user_id", user_id);
		params.addBodyParameter("course_id", parentActivity.course_id);
		netWorkUtil.getHttp().send(HttpRequest.HttpMethod.POST, "http://www.learning-portal.example/device/course_note",
				params, new RequestCallBack<String>() {
					private String result;

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						dialog_loading.dismiss();
						result=responseInfo.result;
						et_advise.setText(result);
						if(result!=null&&result.length()>0){
							tv_save.setVisibility(View.GONE);
							et_advise.setEnabled(false);
						}else{
							tv_save.setVisibility(View.VISIBLE);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						dialog_loading.dismiss();
						result="";
						et_advise.setText(result);
					}
				});
	}
	
	/**
	 * Posts str as the note for this user and course. Only a body of exactly "1" counts as saved,
	 * and any other body shows the error toast. A transport failure shows the network toast. Both
	 * paths close the loading dialog that onClick opened.
	 */
	private void setNotes(String str) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("user_id", user_id);
		params.addBodyParameter("course_id", parentActivity.course_id);
		params.addBodyParameter("note", str);
		netWorkUtil.getHttp().send(HttpRequest.HttpMethod.POST, "http://www.learning-portal.example/device/course_note!save",
				params, new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						dialog_loading.dismiss();
						if(responseInfo.result.equals("1")){
							UIs.showToast(ctx, R.string.note_save_ok, Toast.LENGTH_SHORT);
						}else{
							UIs.showToast(ctx, R.string.note_save_err, Toast.LENGTH_SHORT);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						dialog_loading.dismiss();
						
						UIs.showToast_bottom(ctx, R.string.network_not_available);
					}
				});
	}
	
	private class TouchListenerImpl implements View.OnTouchListener{

		@Override
		public boolean onTouch(View view, MotionEvent e) {
			int y = 0;
			  switch (e.getAction()) {
			  case MotionEvent.ACTION_DOWN:
			  
			  break;
			  case MotionEvent.ACTION_MOVE:
				  int y1 = (int) e.getY();  
				   //当前滚动的位置是否是scrollview的顶端  
				  int scroll = view.getScrollY();  
                   if (scroll==0&&(y1 - y) > 10&&courseware_type==CourseType.SINGLEVIDEO){  
                       
                      
                   }  
                  break;  
			  case MotionEvent.ACTION_UP:  
                  break;  
              }  
				return false;
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_save:
			Course mCourse=parentActivity.mCourse;
			// Saving is allowed only when the local database holds this course for the user.
			// Otherwise the user is told to join the course first.
			boolean userCourseHave=dbHelper.isUserCourseHave(mCourse.getId());
			if(userCourseHave){
				if (netWorkUtil.isNetworkAvailable()) {
					String str = et_advise.getText().toString();
					dialog_loading.show();
					setNotes(str);
				} else {
					UIs.showToast_bottom(ctx, R.string.network_not_available);
				}
			}else{
				UIs.showToast(ctx, R.string.tv_jion_course, Toast.LENGTH_SHORT);
			} 
			break;
		default:
			break;
		}
	}

}
