/*
 * Turns each channel of the list into a row, reusing recycled row views through a ViewHolder.
 * Colour comes from mCurrentIndex, the HD and hot icons from SourceName's flags over every source
 * URL, and the guide line from a ProgramTask that fills the row's text view in the background. The
 * holder remembers which channel and task a row belongs to, so a recycled row can drop a request
 * that is still running.
 */
package io.vov.zyj.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import io.vov.vitamio.demo.R;
import io.vov.zyj.api.control.ProgramTask;
import io.vov.zyj.api.model.POChannelList;
import io.vov.zyj.utils.SourceName;

import java.util.List;

/**
 * Rows of the channel list: number, name, HD and hot marks of its sources, and the channel's
 * programme guide line. The row at mCurrentIndex (the channel playing; -1 for none) is drawn
 * yellow.
 */
public class ChannelListAdapter extends BaseAdapter {
	/**
	 * Only getView reads this, so a new value shows once the rows are redrawn, for example after
	 * notifyDataSetChanged.
	 */
	public int mCurrentIndex = -1;
	private List<POChannelList> channels;
	private LayoutInflater mInflater;
	private Context context;

	public ChannelListAdapter(Context context, List<POChannelList> channels) {
		this.context = context;
		this.channels = channels;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// The list is the caller's own object, not a copy, so its changes appear here directly.
		return channels.size();
	}

	@Override
	public Object getItem(int position) {
		return channels.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.channel_list_item2, parent, false);
			holder = new ViewHolder();
			holder.textIndex = (TextView) convertView.findViewById(R.id.channel_index);
			holder.textName = (TextView) convertView.findViewById(R.id.channel_name);
			holder.pgmtext = (TextView) convertView.findViewById(R.id.program_name);
			holder.hotIcon = (ImageView) convertView.findViewById(R.id.hot_icon);
			holder.hdIcon = (ImageView) convertView.findViewById(R.id.hd_icon);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		POChannelList channel = channels.get(position);
		// The number shown is the 1-based position, not a stored channel number: position 0 shows
		// "1".
		holder.textIndex.setText(String.valueOf(position + 1));
		holder.textName.setText(channel.name);
		int color = position == mCurrentIndex ? Color.YELLOW : Color.WHITE;
		holder.textIndex.setTextColor(color);
		holder.textName.setTextColor(color);
		holder.pgmtext.setTextColor(Color.GRAY);

		boolean hd = false;
		boolean hot = false;
		// A channel gets a mark if any of its sources sets the flag: sources giving HD false, then
		// true, leave hd true. The static flags are read right after each whichName call.
		for (String url : channel.getAllUrl()) {
			SourceName.whichName(url);
			hd |= SourceName.mHd;
			hot |= SourceName.mHot;
		}
		holder.hdIcon.setVisibility(hd ? View.VISIBLE : View.GONE);
		holder.hotIcon.setVisibility(hot ? View.VISIBLE : View.GONE);

		// A recycled row drops the guide request of the channel it showed before.
		if (holder.channel != channel) {
			holder.channel = channel;
			if (holder.programTask != null)
				holder.programTask.cancel(true);
			holder.programTask = null;
			if (channel.program_path != null) {
				// The text is emptied first so the old channel's guide does not show while the new
				// one loads.
				holder.pgmtext.setText("");
				holder.programTask = new ProgramTask(holder.pgmtext);
				// The thread pool lets several rows fetch their guides at once instead of one
				// after another.
				holder.programTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, channel.program_path);
			} else {
				holder.pgmtext.setText(context.getString(R.string.have_no_program));
			}
		}
		return convertView;
	}

	public static class ViewHolder {
		public TextView textIndex;
		public TextView textName;
		public TextView pgmtext;
		ImageView hotIcon;
		ImageView hdIcon;
		/**
		 * Tells which channel the running programTask belongs to.
		 */
		POChannelList channel;
		ProgramTask programTask;
	}
}
