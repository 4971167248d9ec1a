/*
 * Shows a dialog anchored to the left edge that lists channels read from a bundled JSON asset. The
 * constructor inflates the list layout and lets a touch outside close the dialog. init must then
 * be called to read the asset, parse it with Gson into VideoData items and attach an adapter that
 * passes clicks to the given listener.
 */
package com.dalrafen.slidingmenu;

import android.app.Dialog;
import android.content.Context;
import android.content.res.AssetManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.dalrafen.scrollplayer.param.VideoData;
import com.dalrafen.scrollplayer.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class ChannelMenu extends Dialog{
	private Context context;
	
	private LayoutInflater mInflater;
	private ListView channelListview;

	public ChannelMenu(Context context) {
		super(context, R.style.dialog3);
		this.context=context;
		this.mInflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
		View view=mInflater.inflate(R.layout.channel_list, null);
		this.channelListview=(ListView)view.findViewById(R.id.channel_listView);
		// Lets focus move into views inside each row instead of stopping at the row itself.
		channelListview.setItemsCanFocus(true);
		setContentView(view);
		setCanceledOnTouchOutside(true);
	}
	
	/**
	 * Call this before showing the dialog, or the list has no adapter. If reading fails, txt stays
	 * null, Gson returns null for it and the list is shown empty.
	 */
	public void init(View.OnClickListener onListener){
		//从assets读取Json数据
		AssetManager manager=context.getAssets();
		String txt = null;
		try {
			txt = readStream(manager.open("channel_test.json"));
		} catch (IOException e) {
			e.printStackTrace();
		}
		Gson gson = new Gson();
		List<VideoData> cctvChannelList = gson.fromJson(txt, new TypeToken<List<VideoData>>(){}.getType());
		if (cctvChannelList == null) {
			cctvChannelList = new ArrayList<VideoData>();
		}

		//设置listview的Adapter
		channelListview.setAdapter(new ChannelListAdapter(context,cctvChannelList,onListener));
		getWindow().setGravity(Gravity.LEFT);
	}
	
	/**
	 * Lines are joined with no separator, so the result is the asset text with its line breaks
	 * removed.
	 */
	private String readStream(InputStream is) throws IOException {
		StringBuilder sb = new StringBuilder();
		BufferedReader br = new BufferedReader(new InputStreamReader(is),1000);
		String readLine = br.readLine();
		while (readLine != null) {
			sb.append(readLine);
	        readLine = br.readLine();
		}
		is.close();
		return sb.toString();
		
		} 
}
