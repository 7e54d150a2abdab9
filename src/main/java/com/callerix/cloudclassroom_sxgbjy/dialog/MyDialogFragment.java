/*
 * Shows a one-button alert with the given text and reports back to the host activity by request
 * type. newInstance puts requestType and content into the arguments, so both survive a fragment
 * restore. onCreateDialog reads them back: OK calls positive, and a cancel calls negative, each
 * with the same requestType.
 */
package com.callerix.cloudclassroom_sxgbjy.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.callerix.cloudclassroom_sxgbjy.tools.DialogListener;

/**
 * 提示对话框: 显示 content; 宿主实现了 DialogListener 时回调它
 */
public class MyDialogFragment extends DialogFragment {

	/**
	 * Use this factory rather than the bare constructor. A fragment made with new alone has null
	 * arguments, and onCreateDialog would then fail.
	 */
	public static MyDialogFragment newInstance(int requestType, String content) {
		MyDialogFragment fragment = new MyDialogFragment();
		Bundle args = new Bundle();
		args.putInt("requestType", requestType);
		args.putString("content", content);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Copied into a final local so that the click listener can use it.
		final int requestType = getArguments().getInt("requestType");
		return new AlertDialog.Builder(getActivity())
				.setMessage(getArguments().getString("content"))
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// If the host does not implement DialogListener, OK just closes the
						// dialog.
						if (getActivity() instanceof DialogListener) {
							((DialogListener) getActivity()).positive(requestType);
						}
					}
				}).create();
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		// Runs on a back press or an outside touch that cancels the dialog, not on OK, which
		// closes it without calling onCancel.
		super.onCancel(dialog);
		if (getActivity() instanceof DialogListener) {
			((DialogListener) getActivity()).negative(getArguments().getInt("requestType"));
		}
	}
}
