/*
 * Builds and shows a full-width dialog at the bottom of the screen with a delete and a cancel
 * button. Delete reports button 0 to the caller and closes the sheet, while cancel only closes it.
 * The cancel listener is hooked to dismissal, so it runs on every close.
 */
package com.callerix.cloudclassroom_sxgbjy.tools;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.callerix.cloudclassroom_sxgbjy.R;

/**
 * 底部弹出的操作菜单: 按钮 0 = 删除
 */
public class ActionSheet {

	public interface OnActionSheetSelected {
		void onClick(int whichButton);
	}

	/**
	 * The returned dialog is already showing; the caller may keep it to dismiss it later.
	 */
	public static Dialog showSheet(Context context, final OnActionSheetSelected actionSheetSelected,
			final DialogInterface.OnCancelListener cancelListener, int courseType) {
		final Dialog dialog = new Dialog(context);
		// Must come before setContentView, because window features cannot be requested once
		// content is set.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.actionsheet);
		dialog.findViewById(R.id.actionsheet_delete).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The callback runs before dismiss, while the sheet is still open. The dismiss
				// listener then fires cancelListener as well.
				actionSheetSelected.onClick(0);
				dialog.dismiss();
			}
		});
		dialog.findViewById(R.id.actionsheet_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface d) {
				if (cancelListener != null) {
					cancelListener.onCancel(d);
				}
			}
		});
		dialog.setCanceledOnTouchOutside(true);
		// Gravity and size are set on the window so the sheet sits at the bottom and spans the
		// screen width.
		Window window = dialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		dialog.show();
		return dialog;
	}
}
