package com.callerix.cloudclassroom_sxgbjy.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.callerix.cloudclassroom_sxgbjy.ui.fragment.DirectoryFragment;

import java.util.List;

/**
 * Pages of the course detail screens: intro, directory, evaluation and notes fragments.
 */
public class FragmentAdapter extends FragmentPagerAdapter {
	private final List<Fragment> fragments;

	public FragmentAdapter(FragmentManager fm, List<Fragment> fragments) {
		super(fm);
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

	/**
	 * Refreshes the directory page: groupPosition -1 redraws it all, otherwise the given group and
	 * child (see DirectoryFragment.updateData).
	 */
	public void updateDirectory(DirectoryFragment f, boolean courseLeft, int groupPosition, int childPosition) {
		f.updateData(courseLeft, groupPosition, childPosition);
	}
}
