/*
 * Shows dialog fragments through the support FragmentManager given at construction: alert dialogs
 * under the error tag, and a single loading dialog that is looked up again by its tag to avoid
 * duplicates and to dismiss it.
 */
package com.callerix.cloudclassroom_sxgbjy.tools;

import android.content.Context;
import android.support.v4.app.FragmentManager;

import com.callerix.cloudclassroom_sxgbjy.FragmentTag;
import com.callerix.cloudclassroom_sxgbjy.dialog.LoadingDialogFragment;
import com.callerix.cloudclassroom_sxgbjy.dialog.MyDialogFragment;

public class DialogUtils {
	Context context;
	private FragmentManager mFragmentManager;

	public DialogUtils(Context context, FragmentManager fragmentManager) {
		this.context = context;
		this.mFragmentManager = fragmentManager;
	}

	public void showAlertDialog(int requestType, String content) {
		// No lookup precedes this, so each call adds another alert fragment under the same tag.
		MyDialogFragment dialogFragment = MyDialogFragment.newInstance(requestType, content);
		
		// 这里不需要处理兼容，由于使用的是Support v4包里的FragmentManager。所以在介于Android 3.0 一下的版本都是使用该FragmentManager；
		dialogFragment.show(mFragmentManager, FragmentTag.ERRTAG);
	
	}

	public void showLoadingDialog() {
		LoadingDialogFragment dialogFragment = (LoadingDialogFragment) mFragmentManager.findFragmentByTag(FragmentTag.LOADINGTAG);
		// A new loading dialog is shown only when none is registered under the loading tag.
		if(dialogFragment == null){
			dialogFragment = new LoadingDialogFragment();
			dialogFragment.show(mFragmentManager, FragmentTag.LOADINGTAG);
		}
		
	}

	public void dismissLoadingDialg() {
		LoadingDialogFragment dialogFragment = (LoadingDialogFragment) mFragmentManager.findFragmentByTag(FragmentTag.LOADINGTAG);
		// Dismissing is a no-op when no loading dialog is found.
		if (dialogFragment != null) {
			dialogFragment.dismiss();
		}

	}

}
