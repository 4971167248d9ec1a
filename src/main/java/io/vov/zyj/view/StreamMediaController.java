/*
 * An overlay control panel for a StreamView player, with two modes chosen by setIsTV. Video mode
 * has a title, a clock, a seek bar and a play toggle. TV mode has a channel list that can be
 * switched between categories. Two main-thread Handlers drive it: mHandler refreshes the panel
 * once a second while it is visible and hides it on a FADE_OUT message posted after show(false),
 * and MediaHander builds the channel list once a background fetch returns. Child views are looked
 * up only in setIsTV, so the fields that point to them stay null until that has run.
 */
package io.vov.zyj.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.android.view.Toast;

import io.vov.vitamio.demo.R;
import io.vov.zyj.adapter.ChannelListAdapter;
import io.vov.zyj.api.control.ChannelListBusiness;
import io.vov.zyj.api.model.POChannelList;
import io.vov.zyj.utils.StringUtils;
import io.vov.zyj.utils.ThreadUtil;

import java.util.List;

@SuppressLint({ "HandlerLeak", "ClickableViewAccessibility" })
public class StreamMediaController extends RelativeLayout {

	// Delay in milliseconds between show(false) and the FADE_OUT message that hides the panel.
	private static final int sDefaultTimeout = 8000;
	private static final int FADE_OUT = 1;
	private static final int SHOW_PROGRESS = 2;
	private Boolean isTV = false;
	private RelativeLayout playerOverlayHeader;
	private RelativeLayout seekbarOverlay;
	private RelativeLayout mLinearLayoutChannelList;
	private RelativeLayout tvController;
	private TextView mSysTime;
	private TextView mCurrentTime;
	private TextView mEndTime;
	private TextView mTitle;
	private TextView tvTitle;
	private SeekBar mSeekBarProgress;
	private StreamView mPlayer;
	private ImageButton mImageButtonTogglePlay;
	private ImageButton mInageBuutonSelectorMenu;
	private ImageButton videoPause;
	private ImageView mSortLeft;
	private TextView mSortName;
	private ImageView mSortRight;
	private ListView channel_list;
	private TextView list_load;
	private ImageButton channelList;
	private ImageButton settingList;
	// The seek bar works as a percentage from 0 to 100 of mDuration; positions are divided by 1000
	// before formatting.
	private SeekBar.OnSeekBarChangeListener mSeekListener = new SeekBar.OnSeekBarChangeListener() {

		@Override
		public void onStartTrackingTouch(SeekBar bar) {
			// Passing true posts no fade timer, so the panel stays up for the whole drag.
			show(true);
			mDragging = true;
		}

		@Override
		public void onProgressChanged(SeekBar bar, int progress, boolean fromuser) {
			// Changes made by setProgress are not from the user and are ignored, so a refresh
			// never triggers a seek.
			if (!fromuser)
				return;
			// Example: mDuration 200000 and progress 25 give 5000000, then current 50000, shown as
			// generateTime(50).
			long newposition = (mDuration * progress);
			current = newposition / 100;
			String time = StringUtils.generateTime((int) current / 1000);
			if (mInstantSeeking)
				seekTo(current);
			if (mCurrentTime != null)
				mCurrentTime.setText(time);
			mDragging = true;
			// Stops the one-second refresh so it cannot overwrite the dragged position; mDragging
			// also makes setProgress return early.
			mHandler.removeMessages(SHOW_PROGRESS);
		}

		@Override
		public void onStopTrackingTouch(SeekBar bar) {
			// Multiplies before dividing so the integer percentage is not truncated to zero.
			current = mDuration * bar.getProgress() / 100;
			if (!mInstantSeeking)
				seekTo(current);
			// show(false) arms the fade timer again, and the refresh restarts one second later.
			show(false);
			mDragging = false;
			mHandler.sendEmptyMessageDelayed(SHOW_PROGRESS, 1000);
		}
	};

	Context context;
	LayoutInflater inflater;

	public StreamMediaController(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating into this layout makes the overlay's children reachable through this view's
		// findViewById.
		inflater.inflate(R.layout.player_control, this);

	}

	// Looks up both sets of views on every call and then hides the set the other mode uses. In TV
	// mode it also shows the channel list and arms the fade timer.
	public void setIsTV(Boolean isTV) {
		this.isTV = isTV;
		initVideoViews();
		initTVViews();
		if (isTV) {
			hideVideoViews();
			showTVViews();
		} else {
			hideTVViews();
		}
	}

	private void hideVideoViews() {
		playerOverlayHeader.setVisibility(View.GONE);
		seekbarOverlay.setVisibility(View.GONE);
	}

	private void hideTVViews() {
		mLinearLayoutChannelList.setVisibility(View.GONE);
		tvController.setVisibility(View.GONE);
	}

	private void showTVViews() {
		showChannelList();
		show(false);
	}

	public StreamMediaController(Context context) {
		this(context, null);
	}

	TextView program_txt;

	// Ends by hiding the whole panel; in TV mode, setIsTV shows it again through showTVViews.
	private void initVideoViews() {
		mTitle = (TextView) findViewById(R.id.player_overlay_title);
		mSysTime = (TextView) findViewById(R.id.player_overlay_systime);

		mCurrentTime = (TextView) findViewById(R.id.player_text_position);
		mSeekBarProgress = (SeekBar) findViewById(R.id.player_seekbar_progress);
		mSeekBarProgress.setOnSeekBarChangeListener(mSeekListener);
		mEndTime = (TextView) findViewById(R.id.player_text_length);
		mImageButtonTogglePlay = (ImageButton) findViewById(R.id.player_button_toggle_play);
		mImageButtonTogglePlay.setOnClickListener(click);

		mInageBuutonSelectorMenu = (ImageButton) findViewById(R.id.player_button_selector_menu);
		mInageBuutonSelectorMenu.setOnClickListener(click);

		videoPause = (ImageButton) findViewById(R.id.video_is_pause);

		seekbarOverlay = (RelativeLayout) findViewById(R.id.seekbar_overlay);
		// Consumes touches on the seek bar strip, so their only effect is to restart the fade
		// timer.
		seekbarOverlay.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				resetShowTime();
				return true;
			}
		});

		playerOverlayHeader = (RelativeLayout) findViewById(R.id.player_overlay_header);

		hide();
	}

	// Returns 0 without changing the display when there is no player or the user is dragging.
	// Otherwise it returns the current position. The seek bar is skipped while the duration is 0,
	// which avoids a long division by zero; for example, 30000 of 120000 gives 25.
	private long setProgress() {
		if (mPlayer == null || mDragging)
			return 0;
		current = mPlayer.getCurrentPosition();
		mDuration = mPlayer.getDuration();
		if (mSeekBarProgress != null) {
			if (mDuration > 0) {
				int pos = (int) (100 * current / mDuration);
				mSeekBarProgress.setProgress(pos);
			}
		}

		if (mEndTime != null) {
			mEndTime.setText(StringUtils.generateTime((int) mDuration / 1000));
		}
		if (mCurrentTime != null)
			mCurrentTime.setText(StringUtils.generateTime((int) current / 1000));
		return current;
	}

	private void initTVViews() {
		program_txt = (TextView) findViewById(R.id.program_txt);
		tvTitle = (TextView) findViewById(R.id.tv_title);

		mLinearLayoutChannelList = (RelativeLayout) findViewById(R.id.player_channellist);
		mLinearLayoutChannelList.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				resetShowTime();
				return true;
			}
		});
		tvController = (RelativeLayout) findViewById(R.id.tv_controller);
		mSortName = (TextView) findViewById(R.id.channel_sort_name);
		channel_list = (ListView) findViewById(R.id.channel_list);
		list_load = (TextView) findViewById(R.id.load_name);
		mSortLeft = (ImageView) findViewById(R.id.sort_left);
		mSortRight = (ImageView) findViewById(R.id.sort_right);
		channelList = (ImageButton) findViewById(R.id.channellist_imagebutton);
		settingList = (ImageButton) findViewById(R.id.setting_imagebutton);

		channelList.setOnClickListener(click);
		settingList.setOnClickListener(click);
		mSortName.setOnClickListener(click);
		mSortLeft.setOnClickListener(click);
		mSortRight.setOnClickListener(click);

		channel_list.setCacheColorHint(0); // 设置拖动列表的时候背景为透明色
	}

	// Six category labels indexed by selectTypeIndex; selectTypeIndex + 1 is sent as the "types"
	// query value.
	private String[] chSorts = { "1.央视", "2.卫视", "3.地方", "4.体育", "5.港澳台", "6.其他" };
	private int chSortNum = chSorts.length;

	// A dec of 1 steps forward and 2 steps back, wrapping at the ends (5 + 1 becomes 0, 0 - 1
	// becomes 5). Any other value reloads the current category. While a load is running it shows a
	// toast instead.
	public void sortChange(int dec) {

		if (isListLoading) {
			Toast.show(context, context.getString(R.string.please_wait), 0);
			return;
		}
		if (dec == 1) {
			selectTypeIndex++;
			if ((selectTypeIndex + 1) > chSortNum) {
				selectTypeIndex = 0;
			}
		} else if (dec == 2) {
			selectTypeIndex--;
			if (selectTypeIndex < 0) {
				selectTypeIndex = chSortNum - 1;
			}
		}

		sortNameChange();
	}

	// Marks the list as loading, swaps it for the loading text and drops the old data before the
	// fetch. Until the fetch returns, addChannel and minChannel return null.
	private void sortNameChange() {
		isListLoading = true;
		channel_list.setVisibility(View.GONE);
		list_load.setVisibility(View.VISIBLE);
		if (channel_infos != null) {
			channel_infos.clear();
			channel_infos = null;
		}
		startRefreshList();
		mSortName.setText(chSorts[selectTypeIndex]);
	}

	ChannelListAdapter channeladapter;

	// Runs on the main thread through MediaHander. The playing channel is highlighted only when
	// the listed category is the one it came from; in any other category mCurrentIndex is -1.
	private void createChannelList() {

		channel_list.setVisibility(View.VISIBLE);
		channel_list.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				resetShowTime();
				// Returning false lets the list still scroll and receive item clicks.
				return false;
			}
		});
		list_load.setVisibility(View.GONE);
		channeladapter = new ChannelListAdapter(context, channel_infos);
		if (selectTypeIndex == CurrentTypeIndex) {
			channeladapter.mCurrentIndex = ChannelIndex;
			channel_list.setAdapter(channeladapter);
			if (ChannelIndex >= 0)
				channel_list.setSelection(ChannelIndex);
		} else {
			channeladapter.mCurrentIndex = -1;
			channel_list.setAdapter(channeladapter);
		}

		channel_list.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// viewHolderOld remembers the last focused row, so that row is painted back to
				// white and gray and the new row is painted black.
				if (viewHolderOld != null) {
					viewHolderOld.textName.setTextColor(Color.WHITE);
					viewHolderOld.textIndex.setTextColor(Color.WHITE);
					viewHolderOld.pgmtext.setTextColor(Color.GRAY);
				}
				ChannelListAdapter.ViewHolder viewHolder = (ChannelListAdapter.ViewHolder) view.getTag();
				viewHolder.textName.setTextColor(Color.BLACK);
				viewHolder.textIndex.setTextColor(Color.BLACK);
				viewHolder.pgmtext.setTextColor(Color.BLACK);
				viewHolderOld = viewHolder;

				resetShowTime();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				resetShowTime();
			}
		});

		channel_list.requestFocus();

		channel_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Records this channel and its category as current, so addChannel and minChannel
				// step from here.
				ChannelIndex = position;
				CurrentTypeIndex = selectTypeIndex;
				channeladapter.mCurrentIndex = position;
				channeladapter.notifyDataSetChanged();
				POChannelList POchannel = (POChannelList) channel_list.getItemAtPosition(position);
				oclic.onItemClick(POchannel);

				mTitleName = POchannel.name;
				updateInfo();
				resetShowTime();
			}
		});

		// The loading flag is cleared only after the list is built; sortNameChange and
		// showChannelList set it.
		isListLoading = false;
	}

	boolean isListLoading = false;

	public void setOnChannelListItemClickListener(PlayVideoView.OnChannelListItemClickListener oclic) {
		this.oclic = oclic;
	}

	// Fetches on a worker thread and assigns channel_infos from that thread. LOADChannels is
	// posted only for a non-null result; a null result posts nothing, so the loading text stays
	// and isListLoading stays set.
	private void startRefreshList() {
		ThreadUtil.executeMore(new Runnable() {

			@Override
			public void run() {

				channel_infos = ChannelListBusiness.getAllSearchChannels("types", String.valueOf((selectTypeIndex + 1)));
				if (channel_infos != null)
					MediaHander.sendEmptyMessage(LOADChannels);
			}
		});

	}

	// The first call loads the category at CurrentTypeIndex; later calls only reveal the panel and
	// focus the list.
	private void showChannelList() {
		if (mFirstLoad) {
			mFirstLoad = false;
			isListLoading = true;
			mSortName.setText(chSorts[CurrentTypeIndex]);
			mLinearLayoutChannelList.setVisibility(View.VISIBLE);
			channel_list.setVisibility(View.GONE);
			list_load.setVisibility(View.VISIBLE);
			startRefreshList();
		} else {
			mLinearLayoutChannelList.setVisibility(View.VISIBLE);
			channel_list.requestFocus();
		}
	}

	// Works only while the panel is hidden; otherwise it returns null. With no current channel, or
	// while another category is listed, it starts at index 0 of the listed category. Otherwise it
	// steps forward and wraps, so index 9 of 10 becomes 0.
	public POChannelList addChannel() {

		POChannelList list = null;
		if (getIsShow() == false) {
			if (channel_infos == null || channel_infos.size() == 0) {
				return list;
			} else if (ChannelIndex == -1 || CurrentTypeIndex != selectTypeIndex) {
				ChannelIndex = 0;
				CurrentTypeIndex = selectTypeIndex;
			} else if (ChannelIndex == (channel_infos.size() - 1)) {
				ChannelIndex = 0;
			} else {
				ChannelIndex++;
			}
			if (channel_infos != null) {
				list = channel_infos.get(ChannelIndex);
			}
		}
		return list;
	}

	// Works like addChannel but steps backward, so index 0 of 10 wraps to 9.
	public POChannelList minChannel() {

		POChannelList list = null;
		if (getIsShow() == false) {
			if (channel_infos == null || channel_infos.size() == 0) {
				return list;
			} else if (ChannelIndex == -1 || CurrentTypeIndex != selectTypeIndex) {
				ChannelIndex = 0;
				CurrentTypeIndex = selectTypeIndex;
			} else if (ChannelIndex == 0) {
				ChannelIndex = (channel_infos.size() - 1);
			} else {
				ChannelIndex--;
			}
			if (channel_infos != null) {
				list = channel_infos.get(ChannelIndex);

			}
		}
		return list;
	}

	// TV mode updates only the title; video mode also refreshes the clock as hours and minutes.
	public void updateInfo() {
		if (isTV) {
			tvTitle.setText(mTitleName);
		} else {
			mSysTime.setText(DateFormat.format("kk:mm", System.currentTimeMillis()));
			mTitle.setText(mTitleName);
		}
	}

	public View.OnClickListener getOnClickListener() {
		return onclick;
	}

	public void setOnClick(View.OnClickListener onclick) {
		this.onclick = onclick;
	}

	// Always makes the panel visible, but seeks only in video mode once the duration is known.
	public void seekTo(long time) {
		if (getVisibility() != View.VISIBLE)
			setVisibility(View.VISIBLE);
		if (mDuration > 0 && !isTV) {
			videoPause.setVisibility(View.INVISIBLE);
			mPlayer.seekTo(time);
		}
	}

	// toggleControl runs at once and reads mPlayer in video mode, so the player is stored first.
	public void setMediaPlayer(StreamView player) {
		mPlayer = player;
		toggleControl(true, false);

	}

	// Cancels any pending fade, then show(false) starts the full timeout again; video mode also
	// refreshes the play button.
	public void resetShowTime() {
		mHandler.removeMessages(FADE_OUT);
		show(false);
		if (!isTV)
			updateControl(false);
	}

	// Pending fades are cancelled; the one-second refresh stops itself on its next tick because
	// the panel is now GONE.
	public void hide() {
		setIsShow(false);
		mHandler.removeMessages(FADE_OUT);
		setVisibility(View.GONE);
	}

	private long mDuration;
	private long current;
	private boolean mDragging;
	private boolean mInstantSeeking = true;
	// Created with the no-argument constructor, so it uses the Looper of the thread that built the
	// view.
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case FADE_OUT:
				hide();
				break;

			case SHOW_PROGRESS:
				if (!isTV)
					setProgress();
				updateInfo();
				if (!mDragging && (getVisibility() == View.VISIBLE)) {
					// Removing before posting keeps a single pending refresh, even after show has
					// posted an extra one.
					removeMessages(SHOW_PROGRESS);
					sendEmptyMessageDelayed(SHOW_PROGRESS, 1000);
				}

				break;
			}
		}
	};

	// With alwayShow true no FADE_OUT stays pending, so the panel remains until hide or a later
	// show(false).
	private void show(Boolean alwayShow) {
		setIsShow(true);
		setVisibility(View.VISIBLE);
		mHandler.sendEmptyMessage(SHOW_PROGRESS);
		mHandler.removeMessages(FADE_OUT);
		if (!alwayShow)
			mHandler.sendMessageDelayed(mHandler.obtainMessage(FADE_OUT), sDefaultTimeout);
	}

	// Updated by show and hide; addChannel and minChannel act only while it is false.
	private Boolean isShow = true;
	String mTitleName = "";
	ChannelListAdapter.ViewHolder viewHolderOld;
	int SourceIndex = 0;
	// -1 means no channel picked yet. CurrentTypeIndex is the category of the playing channel;
	// selectTypeIndex is the category being listed.
	int ChannelIndex = -1;
	int CurrentTypeIndex = 0;
	int selectTypeIndex = 0;
	boolean mFirstLoad = true;

	private Handler MediaHander = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LOADChannels:  // 中异步加载频道列表
				createChannelList();
				break;
			}
		}
	};
	View.OnClickListener onclick;

	// Shared by every button and forwarded to onclick when one is set, so outside code tells the
	// buttons apart by the view it receives.
	View.OnClickListener click = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (onclick != null)
				onclick.onClick(v);
		}
	};
	private final int LOADChannels = 1;
	PlayVideoView.OnChannelListItemClickListener oclic;
	List<POChannelList> channel_infos = null;

	public Boolean getIsShow() {
		return isShow;
	}

	public void setIsShow(Boolean isShow) {
		this.isShow = isShow;
	}

	// Does nothing if the video views were never looked up. The pause indicator appears only when
	// isPause is true and the player is stopped.
	private void updateControl(Boolean isPause) {
		if (mImageButtonTogglePlay == null) {
			return;
		}

		if (mPlayer.isPlaying()) {
			videoPause.setVisibility(View.INVISIBLE);
			mImageButtonTogglePlay.setBackgroundResource(R.drawable.mediacontroller_pause01);
		} else {
			if (isPause)
				videoPause.setVisibility(View.VISIBLE);
			mImageButtonTogglePlay.setBackgroundResource(R.drawable.mediacontroller_play01);
		}
	}

	// TV mode always shows the channel list and the panel. Video mode hides the panel while the
	// player is playing and shows it when playback is stopped.
	public void toggleControl(Boolean alwayShow, Boolean isPause) {
		if (isTV) {
			showChannelList();
			show(alwayShow);
		} else {
			updateControl(isPause);
			if (mPlayer.isPlaying())
				hide();
			else
				show(alwayShow);
		}
	}
}
