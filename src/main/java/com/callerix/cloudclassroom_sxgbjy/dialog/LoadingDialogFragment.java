/*
 * Builds the loading dialog as a plain Dialog with the mydialog style and the dialog_loading
 * layout, and makes it cancelable with the back key.
 */
package com.callerix.cloudclassroom_sxgbjy.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.callerix.cloudclassroom_sxgbjy.R;

public class LoadingDialogFragment extends DialogFragment {

	
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		final Dialog dialog = new Dialog(getActivity(),R.style.mydialog);
        dialog.setContentView(R.layout.dialog_loading);
        dialog.setCancelable(true);
		return dialog;
	}

}
