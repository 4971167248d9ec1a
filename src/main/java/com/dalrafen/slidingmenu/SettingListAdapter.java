/*
 * Binds an array of string resource ids to setting rows. The first isChecked.length rows show an
 * on/off switch that flips on click. Later rows are plain entries. Each click updates the row's
 * switch first and then calls the shared listener, with the row's position as an Integer tag.
 */
package com.dalrafen.slidingmenu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrafen.scrollplayer.R;

public class SettingListAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater mInflater;
	private int[] names;
	/**
	 * This is the caller's array held by reference, so every toggle writes into that array too. It
	 * may be shorter than names.
	 */
	private Boolean[] isChecked;
	private View.OnClickListener itemlistener;
	
	public SettingListAdapter(Context context, int[] names, Boolean[] isChecked, View.OnClickListener itemlistener) {
		this.context=context;
		this.names = names;
		this.isChecked = isChecked;
		this.itemlistener = itemlistener;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return names.length;
	}

	@Override
	public Object getItem(int position) {
		// Returns the string resource id of the label, boxed, not the label text.
		return names[position];
	}
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final View layout;
		if (convertView == null) {
			layout = mInflater.inflate(R.layout.setting_dialog_item, null);
		}else
		{
			layout=convertView;
		}
		TextView text = ((TextView) layout.findViewById(R.id.item_name));
		final ImageView image=((ImageView) layout.findViewById(R.id.close_btn));
		text.setText(context.getResources().getString(names[position]));
		// only entries with a checked state show the on/off switch
		if(position<isChecked.length)
		{
			if(isChecked[position])
			{
				image.setBackgroundResource(R.drawable.btn_on);
			}else
			{
				image.setBackgroundResource(R.drawable.btn_off);
			}
			image.setVisibility(View.VISIBLE);
		}else
		{
			image.setVisibility(View.GONE);
		}
		// The listener can read the row's position back from this tag.
		layout.setTag(Integer.valueOf(position));
		layout.setFocusable(true);
		layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only rows with a state flip. For example, with 5 names and 3 states, rows 3 and
				// 4 just forward the click.
				if(position<isChecked.length)
				{
					if(isChecked[position])
					{
						image.setBackgroundResource(R.drawable.btn_off);
						isChecked[position]=false;
					}else
					{
						image.setBackgroundResource(R.drawable.btn_on);
						isChecked[position]=true;
					}
				}
				// The state is updated before the listener runs, so getState inside the listener
				// already returns the new value.
				itemlistener.onClick(v);
			}
		});
		
		return layout;
	}
	
	public Boolean getState(int position)
	{
		// With 3 states, getState(4) returns false rather than reading past the array.
		return position<isChecked.length?isChecked[position]:Boolean.valueOf(false);
	}
}
