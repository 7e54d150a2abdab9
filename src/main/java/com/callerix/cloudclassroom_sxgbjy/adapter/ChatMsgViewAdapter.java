/*
 * Feeds a list with chat rows and picks one of two layouts for each row by comparing the sender's
 * name with the name given to the constructor. Time, name, text and avatar are then bound onto
 * views cached in a ViewHolder. setlist swaps the data and triggers a redraw. getViewTypeCount and
 * getItemViewType make the list hand back only recycled views of the same layout, so the holder
 * taken from a recycled view matches that layout.
 */
package com.callerix.cloudclassroom_sxgbjy.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.callerix.cloudclassroom_sxgbjy.R;
import com.callerix.cloudclassroom_sxgbjy.bean.Chat;
import com.callerix.cloudclassroom_sxgbjy.tools.BitmapHelp;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

/**
 * Chat messages, oldest first. Messages whose sender name equals the user's own realname are drawn
 * on the right (item_chat_right), the others on the left with the sender's name (item_chat_left).
 */
public class ChatMsgViewAdapter extends BaseAdapter {
	/**
	 * These values also serve as the recycler's type indices, so they must stay within
	 * 0..getViewTypeCount()-1.
	 */
	private static final int TYPE_OTHER = 0, TYPE_SELF = 1;
	private List<Chat> list;
	/**
	 * Each message's sender name is compared with this value; when it is null, every row is drawn
	 * as another person's message.
	 */
	private final String realname;
	private final LayoutInflater mInflater;
	private final BitmapUtils bitmapUtils;

	public ChatMsgViewAdapter(Context context, List<Chat> list, String realname) {
		this.list = list;
		this.realname = realname;
		mInflater = LayoutInflater.from(context);
		bitmapUtils = BitmapHelp.getBitmapUtils(context);
	}

	public void setlist(List<Chat> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the adapter can be attached before any data arrives.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// equals is called on realname, so a message with a null sender name gives TYPE_OTHER (0)
		// instead of throwing.
		return realname != null && realname.equals(list.get(position).getRealname()) ? TYPE_SELF : TYPE_OTHER;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// The layout is chosen only when inflating; a recycled view already has the layout of
			// its type.
			convertView = mInflater.inflate(getItemViewType(position) == TYPE_SELF
					? R.layout.item_chat_right : R.layout.item_chat_left, parent, false);
			holder = new ViewHolder();
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_chat_time);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_chat_name);
			holder.tv_content = (TextView) convertView.findViewById(R.id.tv_chat_content);
			holder.iv_avatar = (ImageView) convertView.findViewById(R.id.iv_chat_avatar);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Chat chat = list.get(position);
		holder.tv_time.setText(chat.getCreate_time());
		holder.tv_name.setText(chat.getRealname());
		holder.tv_content.setText(chat.getContent());
		// The default icon is set first, so a recycled row never keeps the previous message's
		// avatar while loading, or when this message has none.
		holder.iv_avatar.setImageResource(android.R.drawable.sym_def_app_icon);
		if (!TextUtils.isEmpty(chat.getAvatar())) {
			// Avatar paths arrive relative and are joined to a fixed host prefix; BitmapUtils sets
			// the image on the view once it is loaded.
			bitmapUtils.display(holder.iv_avatar, "http://www.portal.example" + chat.getAvatar());
		}
		return convertView;
	}

	private static class ViewHolder {
		TextView tv_time, tv_name, tv_content;
		ImageView iv_avatar;
	}
}
