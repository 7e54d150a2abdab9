/*
 * Fragments that handle the back key register with their host in onStart whenever the host
 * implements BackHandledInterface, so each one becomes the host's selected fragment when it
 * starts.
 */
package com.callerix.cloudclassroom_sxgbjy.ui.abstractUtil;

import android.support.v4.app.Fragment;

/**
 * 能处理返回键的 Fragment: 显示时向宿主登记自己
 */
public abstract class BackHandledFragment extends Fragment {

	/** @return true 表示已处理返回键 */
	public abstract boolean onBackPressed();

	@Override
	public void onStart() {
		super.onStart();
		if (getActivity() instanceof BackHandledInterface) {
			((BackHandledInterface) getActivity()).setSelectedFragment(this);
		}
	}
}
