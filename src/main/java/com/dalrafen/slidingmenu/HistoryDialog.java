/*
 * Lists the stored VideoData records in a dialog. init loads every record from the app database,
 * ordered by the "time" field, and shows them through a ChannelListAdapter. The caller's click
 * listener handles a row click and gets that row's VideoData from the tag.
 */
package com.dalrafen.slidingmenu;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.dalrafen.scrollplayer.param.VideoData;
import com.dalrafen.scrollplayer.R;
import com.dalrafen.scrollplayer.AppConfig;

import java.util.List;

public class HistoryDialog extends Dialog {
	private Context context;
	private ListView channelListview;
	private LayoutInflater mInflater;
	public HistoryDialog(Context context) {
		super(context, R.style.dialog);
		this.context=context;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = mInflater.inflate(R.layout.channel_list, null);
		channelListview = (ListView) layout.findViewById(R.id.channel_listView);
		channelListview.setItemsCanFocus(true);
		setContentView(layout);
		setCanceledOnTouchOutside(true);
	}
	public void init(View.OnClickListener onClickListener)
	{
		List<VideoData> video=AppConfig.getInstance().getDb().findAll(VideoData.class, "time", true);
		this.setCanceledOnTouchOutside(true);
		// With no stored records, no adapter is set and the list stays empty.
		if(video!=null&&video.size()>0)
		{
			ChannelListAdapter channnellistadapter = new ChannelListAdapter(context, video, onClickListener);
			channelListview.setAdapter(channnellistadapter);
		}
	}
	/**
	 * Before init, or when nothing was stored, the list has no adapter and this returns 0.
	 */
	public int getVideocount()
	{
		return channelListview.getCount();
	}
	
}
