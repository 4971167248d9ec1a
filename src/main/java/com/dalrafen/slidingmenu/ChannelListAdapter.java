/*
 * Feeds a list view with one row per VideoData, showing the entry's name. Each bind sets the row's
 * tag to its VideoData and gives the row the shared click listener. The click handler can then
 * read the tag to find out which entry was picked, without tracking positions.
 */
package com.dalrafen.slidingmenu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalrafen.scrollplayer.param.VideoData;
import com.dalrafen.scrollplayer.R;
import com.dalrafen.scrollplayer.util.GlobalConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists VideoData entries by name; every row forwards its clicks to the given listener
 * and carries its VideoData as tag.
 */
public class ChannelListAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private View.OnClickListener itemlistener;
	
	/**
	 * The constructor replaces this with the caller's list. That list is held by reference, not
	 * copied.
	 */
	private List<VideoData> channelBeanList = new ArrayList<VideoData>();// 设置初始内容，也可以不写这一步

	public ChannelListAdapter(Context context,List<VideoData> channelBeanList,View.OnClickListener itemlistener) {
		this.channelBeanList=channelBeanList;
		this.itemlistener=itemlistener;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return channelBeanList.size();
	}

	@Override
	public Object getItem(int position) {
		return channelBeanList.get(position);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A recycled row from the list is reused when one is given, and a new row is inflated only
		// when none is.
		View layout = convertView;
		if (layout == null) {
			layout = mInflater.inflate(R.layout.channel_item, null);
			// The background is set only on a new inflation, because a recycled row already has
			// it.
			layout.setBackgroundResource(R.drawable.selector_setting_item);
		}
		TextView text = ((TextView) layout.findViewById(R.id.channel_text));
		
		// The text size is read from GlobalConfig on every bind, so a recycled row picks up the
		// current size.
		text.setTextSize(GlobalConfig.getTextSize());
		String texts=channelBeanList.get(position).getName();
		// An entry with a null name shows as "unknown" instead of empty text.
		text.setText(texts==null?"unknown":texts);
		layout.setFocusable(true);
		// The row is rebound each time, so the tag and listener always match the entry at this
		// position.
		layout.setTag(channelBeanList.get(position));
		layout.setOnClickListener(itemlistener);
		return layout;
	}
}
