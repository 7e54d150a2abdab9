/*
 * Static helpers for Android screens: alert dialogs built from string resources, soft-keyboard
 * control, display metrics and dp/px conversion. It also shows toasts, centered or at the bottom,
 * that inflate the app's toast layout, and formats resource templates. Nothing is kept between
 * calls; each method works only from the Context or Activity it is given. showDialog and
 * showDialogNull delegate to callDialogMsgPositiveButton, and ShowNetWorkErr delegates to the
 * resource-id showToast.
 */
package com.callerix.cloudclassroom_sxgbjy.tools;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.callerix.cloudclassroom_sxgbjy.R;

public class UIs {

	/**
	 * 加载layout
	 *@return View
	 */
	public static View inflate(Context context,int id,ViewGroup viewGroup){  
	     // With a non-null viewGroup, LayoutInflater attaches the inflated layout to it and
	     // returns viewGroup itself, not the new view. With null it returns the unattached layout
	     // root.
	     return LayoutInflater.from(context).inflate(id, viewGroup);  
	}
	
	/**显示消息提示对话框 ，带返回*/
	public static void callDialogMsgPositiveButton(
			Context activity,
			int msgID,
			android.content.DialogInterface.OnClickListener positiveListener) {
		// A null context shows nothing instead of failing.
		if (activity != null) {
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder( activity);
			String strMsg =  activity.getResources().getString(msgID);
			// An empty message resource also suppresses the dialog entirely.
			if (!"".equals(strMsg)) {
				AlertDialog alertDialog = alertDialogBuilder
						.setIcon(android.R.drawable.ic_dialog_alert)
						.setTitle(R.string.dialog_title).setMessage(strMsg)
						.setPositiveButton(R.string.confirm, positiveListener)
						.create();		
				alertDialog.show();
			}
		}
	}
	
	public static void showDialog(Context activity,int id,final EditText mEditText){	
		callDialogMsgPositiveButton(activity, id, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Pressing confirm returns focus to the given field; mEditText is final so the
				// anonymous listener can capture it.
				mEditText.requestFocus();
			}
		});	
	}
	
	public static void showDialogNull(Context activity,int id){	
		// With a null listener, the confirm button only dismisses the dialog.
		callDialogMsgPositiveButton(activity, id, null);
	}

	
	/**显示消息提示对话框*/
	public static void callDialogMsgPosNeg(
			Context activity,
			int msgID, int msgIDNeg,
			android.content.DialogInterface.OnClickListener positiveListener,
			android.content.DialogInterface.OnClickListener negativeListener) {
		if (activity != null) {
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
					activity);
			String strMsg = activity.getResources().getString(msgID);
			// The negative button's label comes from msgIDNeg, while the positive label is always
			// R.string.confirm.
			String strMsgNeg = activity.getResources().getString(msgIDNeg);
			if (!"".equals(strMsg)) {
				AlertDialog alertDialog = alertDialogBuilder
						.setIcon(android.R.drawable.ic_dialog_alert)
						.setTitle(R.string.dialog_title).setMessage(strMsg)
						.setPositiveButton(R.string.confirm, positiveListener)
						.setNegativeButton(strMsgNeg, negativeListener)
						.create();
				alertDialog.show();
			}
		}
	}	
	
	/**隐藏输入法*/
	public static void hideSoftkeyboard(Context context, View v)
	{
	    InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
	    imm.hideSoftInputFromWindow(v.getWindowToken(),0);
	}
	
	/**打开输入法*/
	public static void showSoftKeyboard(Activity activity){
		InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		if(activity.getCurrentFocus()!=null) { 
	    	// The focused view, if any, is asked to show the keyboard first; the toggle below runs
	    	// whether or not a view has focus.
	    	imm.showSoftInput(activity.getCurrentFocus(), InputMethodManager.SHOW_FORCED ); 
	    } 
		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}
	
	/**
	 * 获取屏幕宽度
	 * */
	public static int getScreenWidth(Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		return metrics.widthPixels;
	}
	
	/**
	 * 获取屏幕高度
	 * 
	 * @return
	 */
	public static int getScreenHeight(Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		return metrics.heightPixels;
	}
	
	//获取屏幕尺寸
	public static double getScreentSize(Context context){
		double w = Math.pow(getScreenWidth(context), 2);
		double h = Math.pow(getScreenHeight(context), 2);
		// Dividing the pixel diagonal by 160 × density gives inches, because density is the
		// display dpi over 160. Example: 1080×1920 at density 3 gives sqrt(1166400 + 3686400) ≈
		// 2202.9 px, and 2202.9 / 480 ≈ 4.59.
		return Math.sqrt(w + h)/(160.0F * context.getResources().getDisplayMetrics().density);	
	}
	
	/** * 根据手机的分辨率从 px(像素) 的单位 转成为 dp(独立像素) */
	public static int pxToDip(Context context, float pxValue) {
		if (context == null) {
			// Without a context there is no density, so the pixel value is returned only truncated
			// to int.
			return (int) pxValue;
		} else {
			final float scale = context.getResources().getDisplayMetrics().density;
			// Adding 0.5 before the int cast rounds to nearest: 100 px at density 3 gives 33.33 +
			// 0.5, which becomes 33.
			return (int) (0.5F + pxValue / scale);
		}
	}
	
	/** * 根据手机的分辨率从 dp 的单位 转成为 px(像素) */
	public static int dipToPx(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
	    // The same rounding in the other direction: 10 dp at density 2.75 gives 27.5 + 0.5, which
	    // becomes 28 px.
	    return (int) (dpValue * scale + 0.5f);
	}
	
	/**获取状态栏高度*/
	public static int getStatusBarHeight(Activity activity){
		Rect rectgle= new Rect();
		Window window = activity.getWindow();
		window.getDecorView().getWindowVisibleDisplayFrame(rectgle);
		// The top of the window's visible frame is the space taken above it, which is the status
		// bar height while the bar is shown.
		return rectgle.top;
	}
	
	//网络不可用
	public static void ShowNetWorkErr(Activity ctx){
		UIs.showToast(ctx, R.string.network_not_available,Toast.LENGTH_SHORT);	
	}
	
	/**显示提示信息*/	
	public static void showToast(Activity ctx,int msgID,int duration){
		// Keeps LENGTH_SHORT and turns any other value into LENGTH_LONG.
		if(duration!=Toast.LENGTH_SHORT)duration = Toast.LENGTH_LONG;
		View view=ctx.getLayoutInflater().inflate(R.layout.toast,null);
		TextView textView=(TextView)view.findViewById(R.id.message);
		textView.setText(ctx.getResources().getString(msgID));
		//创建Toast
		Toast toast=new Toast(ctx);
		// Centered with no offset; the bottom variants below use Gravity.BOTTOM with a 50 px
		// offset and always LENGTH_SHORT.
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setDuration(duration);
		toast.setView(view);
		toast.show();
	}
	
	/**显示提示信息*/	
	public static void showToast(Activity ctx,String Message,int duration){
		if(duration!=Toast.LENGTH_SHORT)duration = Toast.LENGTH_LONG;
		View view=ctx.getLayoutInflater().inflate(R.layout.toast,null);
		TextView textView=(TextView)view.findViewById(R.id.message);
		textView.setText(Message);
		//创建Toast
		Toast toast=new Toast(ctx);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setDuration(duration);
		toast.setView(view);
		toast.show();
	}
	
	/**显示提示信息*/	
	public static void showToast_bottom(Activity ctx,int msgID){
		int duration = Toast.LENGTH_SHORT;
		View view=ctx.getLayoutInflater().inflate(R.layout.toast,null);
		TextView textView=(TextView)view.findViewById(R.id.message);
		textView.setText(ctx.getResources().getString(msgID));
		//创建Toast
		Toast toast=new Toast(ctx);		
		toast.setGravity(Gravity.BOTTOM, 0, 50);
		toast.setDuration(duration);
		toast.setView(view);
		toast.show();
	}
	
	/**显示提示信息*/	
	public static void showToast_bottom(Activity ctx,String Message){
		int duration = Toast.LENGTH_SHORT;
		View view=ctx.getLayoutInflater().inflate(R.layout.toast,null);
		TextView textView=(TextView)view.findViewById(R.id.message);
		textView.setText(Message);
		//创建Toast
		Toast toast=new Toast(ctx);		
		toast.setGravity(Gravity.BOTTOM, 0, 50);
		toast.setDuration(duration);
		toast.setView(view);
		toast.show();
	}	
	
	
	public static String getString(Activity ctx, int msgId, String str) {
		// The resource must be a format string with one %s slot for str; the overload below needs
		// two slots.
		return String.format(ctx.getResources().getString(msgId), str);
	}

	public static String getString(Activity ctx, int msgId, String str, String str1) {
		return String.format(ctx.getResources().getString(msgId), str, str1);
	}
	
	// 获得希望变色的文字
	public static SpannableStringBuilder getColorString(Activity ctx,int msgId,String str,int color){
		String text = String.format(ctx.getResources().getString(msgId), str);
    	// indexOf finds the first match, so if the template text already contains str before the
    	// slot, that earlier occurrence gets the color. Example: the template "共%s人" with "12"
    	// gives "共12人" and a span from 1 to 3. String.valueOf turns a null str into "null",
    	// matching what format inserted.
    	int start = text.indexOf(String.valueOf(str));
		int end = start + String.valueOf(str).length();
    	 SpannableStringBuilder style=new SpannableStringBuilder(text); 
    	 // color is a color resource id, resolved through getColor, not a raw ARGB value.
    	 style.setSpan(new ForegroundColorSpan(ctx.getResources().getColor(color)),start,end,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);  
		return style;
	}

	
	
}
