/*
 * Feeds an expandable list with groups taken from a CourseMenu list and children taken from each
 * group's menu. Each row is coloured by comparing its positions with static fields of
 * StudyCourseActivity, read at bind time. The adapter keeps no selection of its own, so a change
 * of the playing item shows only after the list redraws, for example after notifyDataSetChanged.
 */
package com.callerix.cloudclassroom_sxgbjy.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.callerix.cloudclassroom_sxgbjy.bean.CourseMenu;
import com.callerix.cloudclassroom_sxgbjy.bean.CourseMenuChild;
import com.callerix.cloudclassroom_sxgbjy.R;
import com.callerix.cloudclassroom_sxgbjy.ui.StudyCourseActivity;

import java.util.List;

/**
 * Outline of a synced course (data.xml): parts as groups, their items as children. The part and
 * item being played (StudyCourseActivity.mGroupPosition / mChildPosition) are highlighted.
 */
public class ELVMenuAdapter extends BaseExpandableListAdapter {
	/**
	 * This is the same highlight colour that MenuAdapter uses, so both menus mark the current
	 * entry alike.
	 */
	private static final int HIGHLIGHT = Color.rgb(81, 115, 164);
	private final LayoutInflater mInflater;
	private final List<CourseMenu> list;

	public ELVMenuAdapter(LayoutInflater inflater, List<CourseMenu> list) {
		this.mInflater = inflater;
		this.list = list;
	}

	@Override
	public int getGroupCount() {
		// A null list yields no groups, so the list can be shown before the outline has been
		// parsed.
		return list == null ? 0 : list.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		List<CourseMenuChild> menu = list.get(groupPosition).getMenu();
		// A group whose menu is null reports zero children, so it can be shown but has no items to
		// expand.
		return menu == null ? 0 : menu.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return list.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Unlike getChildrenCount, this has no null check; the list asks only for children within
		// the counted range.
		return list.get(groupPosition).getMenu().get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Child ids repeat across groups; that is acceptable because hasStableIds returns false.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_menu_group, parent, false);
		}
		TextView tv = (TextView) convertView.findViewById(R.id.tv_menu_group);
		tv.setText(list.get(groupPosition).getTitle());
		// A group is highlighted whenever it is the playing part, whether it is expanded or
		// collapsed.
		tv.setTextColor(groupPosition == StudyCourseActivity.mGroupPosition ? HIGHLIGHT : Color.WHITE);
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_menu_child, parent, false);
		}
		TextView tv = (TextView) convertView.findViewById(R.id.tv_menu_child);
		tv.setText(list.get(groupPosition).getMenu().get(childPosition).getTitle());
		// Both indices must match: child 2 of group 1 is highlighted only when mGroupPosition is 1
		// and mChildPosition is 2, so child 2 of any other group stays white.
		boolean playing = groupPosition == StudyCourseActivity.mGroupPosition
				&& childPosition == StudyCourseActivity.mChildPosition;
		tv.setTextColor(playing ? HIGHLIGHT : Color.WHITE);
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Returning true lets child clicks reach the list's child-click listener.
		return true;
	}
}
