/*
 * Shows one media item at a time from MediaCache and steps to the next or previous item, either
 * when the user asks or on a timer. Each switch goes through swith, which sets the cache index and
 * passes the item to play. play sends video and stream items to videoContentView and other types
 * to mediaContentView, and for non-sound items it schedules delayRunnable. When that timer fires
 * it calls scrollPlus or scrollMIn, which lead back to swith and play. The static isScroll flag
 * controls whether the timer is scheduled. Overlay views (connection icon, top bar, index label,
 * ticker, loading text, user badge, lottery view) sit in the same RelativeLayout.
 */
package com.dalrafen.scrollplayer.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.view.Toast;
import com.android.view.util.DisplayUtil;
import com.dalrafen.scrollplayer.AppConfig;
import com.dalrafen.scrollplayer.R;
import com.dalrafen.scrollplayer.broadcast.MessageBroadcastReceiver;
import com.dalrafen.scrollplayer.param.MediaCache;
import com.dalrafen.scrollplayer.param.MediaCache.MediaType;
import com.dalrafen.scrollplayer.param.MediaInfo;
import com.dalrafen.scrollplayer.param.ScreenTaskParam;
import com.dalrafen.scrollplayer.param.VideoData;
import com.dalrafen.scrollplayer.task.XmppManager;
import com.dalrafen.scrollplayer.util.GlobalConfig;
import com.dalrafen.scrollplayer.view.cards.BaseView;
import com.dalrafen.scrollplayer.view.cards.BaseView.Direction;
import com.dalrafen.scrollplayer.view.cards.BaseView.OnPlayEventListener;
import com.dalrafen.scrollplayer.view.cards.FindAwardView;

public class PlayView extends RelativeLayout {
	private Context context;
	private BaseView.Direction rollDirection;
	/**
	 * Static, so all PlayView instances share one pause and scroll state.
	 */
	public static boolean isScroll = true;
	/**
	 * Auto-advance delay in milliseconds, computed as (period + 1) * 1000; a period of 4 gives
	 * 5000.
	 */
	public int roll_TIME;

	private DelayMediaView mediaContentView;
	private CompleteMediaView videoContentView;
	private FindAwardView awardView;
	private TextView txtIdView;
	private ImageView wifi;
	private UserView userView;
	private TopBar topbar;
	private DelayRunnable delayRunnable = new DelayRunnable();

	private ScrollTextView scrollText;
	private ImageView status;

	/**
	 * oel is used for video items when it is set; changeMenu is told to hide after every play
	 * call.
	 */
	private BaseView.OnPlayEventListener oel,changeMenu;

	/**
	 * The item currently shown; getType and every isXxx check read it, so null counts as
	 * MediaType.Default.
	 */
	private MediaInfo nowinfo;
	class DelayRunnable implements Runnable {
		Direction fDirection;

		public void setDirection(Direction d) {
			this.fDirection = d;
		}

		@Override
		public void run() {
			// The direction used comes from AppConfig when the timer fires, and this replaces any
			// value setDirection stored: "right" steps forward, anything else steps back.
			if (AppConfig.getInstance().getDirection().equals("right"))
				this.fDirection = Direction.right;
			else
				this.fDirection = Direction.left;

			if (this.fDirection == Direction.left) {
				scrollMIn();
			} else if (this.fDirection == Direction.right) {
				scrollPlus();
			}
		}
	}

	private TextView loadingtext;

	public PlayView(Context screenContext) {
		super(screenContext);

		this.context = screenContext;
		// Any configured value other than "right" means left.
		if (AppConfig.getInstance().getDirection().equals("right")) {
			rollDirection = Direction.right;
		} else {
			rollDirection = Direction.left;
		}
		initViews();
	}

	public void initViews() {
		if (mediaContentView == null) {
			mediaContentView = new DelayMediaView(this.context);
			addView(mediaContentView);
		}

		if (videoContentView == null) {
			videoContentView = new CompleteMediaView(this.context);
			addView(videoContentView);
		}
		if (wifi == null) {
			wifi = new ImageView(this.context);
			// The id must be set before topbar is laid out, because topbar is placed RIGHT_OF this
			// id.
			wifi.setId(0x306c);
			RelativeLayout.LayoutParams lpOnline = new LayoutParams(40, 40);
			lpOnline.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			lpOnline.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			lpOnline.leftMargin = 10;
			lpOnline.topMargin = 10;
			wifi.setLayoutParams(lpOnline);
			addView(wifi);
		}
		if (topbar == null) {
			topbar = new TopBar(context);
			RelativeLayout.LayoutParams topbarparams = new LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			topbarparams.topMargin = 10;
			topbarparams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			topbarparams.addRule(RelativeLayout.RIGHT_OF, wifi.getId());
			topbar.setLayoutParams(topbarparams);
			addView(topbar);
		}

		/* TXT */
		txtIdView = new TextView(this.context);
		txtIdView.setId(0x1f0500);
		txtIdView.setTextSize(GlobalConfig.getTextSize() - 2);
		txtIdView.setTextColor(Color.WHITE);
		txtIdView.setVisibility(INVISIBLE);
		RelativeLayout.LayoutParams indexparams = new LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		indexparams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		indexparams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		indexparams.topMargin = 10;
		indexparams.rightMargin = 10;
		txtIdView.setLayoutParams(indexparams);
		addView(txtIdView);

		if (scrollText == null) {
			RelativeLayout.LayoutParams lpScroll = new LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			lpScroll.addRule(ALIGN_PARENT_BOTTOM);
			scrollText = new ScrollTextView(context, 1, -1,
					DisplayUtil.sp2px(getResources(), 40.0F));
			scrollText.setLayoutParams(lpScroll);
			scrollText.setBackgroundColor(Color.rgb(80, 80, 80));
			scrollText.getBackground().setAlpha(80);
			addView(scrollText);
			// 刷新滚动条
			ScrollMessge();
		}

		if (status == null) {
			status = new ImageView(this.context);
			RelativeLayout.LayoutParams userlp = new LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			userlp.addRule(CENTER_HORIZONTAL);
			userlp.addRule(ALIGN_PARENT_BOTTOM);
			userlp.setMargins(0, 0, 0, 20);
			status.setLayoutParams(userlp);
			addView(status);
		}

		if (loadingtext == null) {
			loadingtext = new TextView(context);
			loadingtext.setTextSize(GlobalConfig.getTextSize());
			loadingtext.setTextColor(Color.DKGRAY);
			addView(loadingtext);
			// Added, then hidden at once with a 0x0 size, until showLoadingInfo gives it real
			// layout params.
			hideLoadingInfo();
		}

		if (userView == null) {
			userView = new UserView(this.context);
			addView(userView);
		}

		// The content views set their layout params only after every overlay has been added.
		mediaContentView.initLayoutParams();
		videoContentView.initLayoutParams();

		showTop();

		// Reads the period from AppConfig again, so calling initViews a second time also refreshes
		// the delay.
		roll_TIME = (AppConfig.getInstance().getPeriod() + 1) * 1000;
		showConnected();
	}

	public void addAngle(int angle) {
		if (getType() == MediaType.Picture)
			mediaContentView.addAngle(angle);
	}

	public void minAngle(int angle) {
		if (getType() == MediaType.Picture)
			mediaContentView.minAngle(angle);
	}

	public void showhead(Boolean head) {
		if (head && nowinfo != null) {
			userView.show(nowinfo.getIndex());
		} else {
			userView.setVisibility(View.GONE);
		}
	}

	public void setback() {
		if (!isVideo()) {
			mediaContentView.setback(true);
		}
	}

	public void updatePeriod() {
		roll_TIME = (AppConfig.getInstance().getPeriod() + 1) * 1000;
	}

	public void updateParams() {
		mediaContentView.updateParams();
	}

	/**
	 * 网络链接标识
	 */
	public void showConnected() {
		// If there is no XmppManager, the icon is left as it is, but the screen number below is
		// still refreshed.
		if (XmppManager.getInstance() != null) {
			if (XmppManager.getInstance().isConnected())
				showConnected(true);
			else
				showConnected(false);
		}
		updateScreenNumber(AppConfig.getInstance().getPlayerId());
	}

	/**
	 * 网络链接标识
	 */
	public void showConnected(Boolean on) {
		if (on) {
			wifi.setImageResource(R.drawable.wificonnect);
			updateScreenNumber(AppConfig.getInstance().getPlayerId());
		} else {
			wifi.setImageResource(R.drawable.wifiunconnect);
		}
	}

	public void scrollPlus() {
		// Moves forward only when mediaContentView.isAnimation() returns true; otherwise the call
		// does nothing.
		if (mediaContentView.isAnimation()) {
			int next = MediaCache.getInstance().plus();
			swith(Direction.right, next);
		}
	}

	public void scrollMIn() {
		if (mediaContentView.isAnimation()) {
			int next = MediaCache.getInstance().min();
			swith(Direction.left, next);
		}

	}

	public void addScroll(int next) {
		// Ignored while the lottery view exists.
		if (awardView == null)
			swith(Direction.right, next);
	}

	public void ScrollLeftFling() {
		// Flings are ignored for live streams and network video; local Video items still move to
		// the next item.
		if (getType() == MediaType.Stream || getType() == MediaType.NetVideo)
			return;
		scrollPlus();
	}

	public void ScrollRightFling() {
		if (getType() == MediaType.Stream || getType() == MediaType.NetVideo)
			return;
		scrollMIn();
	}

	public void scrollNext() {
		// Keeps going in the direction of the last play call, which can differ from the configured
		// direction.
		if (rollDirection == Direction.right) {
			int next = MediaCache.getInstance().plus();
			swith(Direction.right, next);
		} else {
			int next = MediaCache.getInstance().min();
			swith(Direction.left, next);
		}

	}

	public MediaType getType() {
		return nowinfo != null ? nowinfo.getType() : MediaType.Default;
	}

	public Boolean isVideo() {
		return getType() == MediaType.Video || getType() == MediaType.Stream
				|| getType() == MediaType.NetVideo ? true : false;
	}

	public Boolean isTVorNetVideo() {
		return getType() == MediaType.Stream || getType() == MediaType.NetVideo ? true
				: false;
	}

	public Boolean isWebView() {

		return getType() == MediaType.WebView ? true : false;
	}

	public void PlayVideoStream(String Path, String Name, long progress,
			boolean islimit) {
		MediaInfo info = new MediaInfo();
		info.setType(MediaType.NetVideo);
		info.setLimit(islimit);
		info.setPath(Path);
		info.setName(Name);
		info.setProgress(progress);

		play(rollDirection, info);
	}

	public void PlayTVStream(String Path, String Name) {
		MediaInfo info = new MediaInfo();
		info.setType(MediaType.Stream);
		info.setPath(Path);
		info.setName(Name);
		play(rollDirection, info);
	}

	public void PlayVideoHistory(VideoData video) {
		MediaInfo info = new MediaInfo();
		info.setType(MediaType.valueOf(video.getType()));
		info.setPath(video.getUrl());
		info.setName(video.getName());

		play(rollDirection, info);
	}

	public void swith(Direction direction, int next) {
		// The index is stored in the cache before the item is looked up, so later plus()/min()
		// calls count from here.
		MediaCache.getInstance().setIndex(next);
		MediaInfo info = MediaCache.getInstance().getMedia(next);
		play(direction, info);

	}

	public void postDelayed() {
		// With nothing shown yet, playback starts from the cache; a video only toggles its
		// controls; other items are scheduled only while scrolling is on.
		if (nowinfo == null)
			start();
		else if (isVideo()) {
			videoContentView.toggleControl();
		} else if (isScroll) {
			postMedia(rollDirection, roll_TIME);
		}
	}

	public void start() {
		if (mediaContentView.isAnimation()) {
			int next = MediaCache.getInstance().getPlayId();
			// getPlayId returning -1 falls back to min().
			if (next == -1)
				next = MediaCache.getInstance().min();

			if (AppConfig.getInstance().getDirection().equals("left")) {
				swith(Direction.left, next);
			} else {
				swith(Direction.right, next);
			}
		}
	}

	public boolean isSound() {
		return getType() == MediaType.Sound;
	}

	public Boolean isPlaying() {
		return videoContentView != null ? videoContentView.isPlaying()
				: Boolean.valueOf(false);
	}

	public void setOnVideoEventListener(OnPlayEventListener oel) {
		this.oel = oel;
	}

	public void play(Direction direction, MediaInfo info) {
		// Set first, because the sound, video and scroll checks below all read nowinfo through
		// getType.
		nowinfo = info;
		// Any play call removes an open lottery view.
		closeLottery();

		rollDirection = direction;
		// Clears any pending auto-advance so the new item gets a full roll_TIME.
		removeCallbacks(delayRunnable);

		if (AppConfig.getInstance().getPlaySound()) {
			// Background sound plays under stills and similar items and pauses for sound or video
			// items.
			if (!isSound() && !isVideo()) {
				MessageBroadcastReceiver.sendBroadcast(
						ScreenTaskParam.UICommands.SoundPlay, "PLAYSOUND");
			} else {
				MessageBroadcastReceiver.sendBroadcast(
						ScreenTaskParam.UICommands.SoundPlay, "PAUSESOUND");
			}
		}

		if (isVideo()) {
			mediaContentView.clear();
			videoContentView.setVisibility(View.VISIBLE);

			if (oel != null)
				videoContentView.play(direction, info, oel);
			else
				videoContentView.play(direction, info,
						new OnPlayEventListener() {

							@Override
							public boolean onEvent(int what, String message) {
								// 1: play next, 0: error
								if (what == 1)
									scrollNext();
								else if (what == 0)
									Toast.show(context, message);
								return false;
							}
						});

			// Limited items always hide the controller; other videos hide it only if it is
			// showing.
			if (info.isLimit()) {
				videoContentView.hideMediaController();
			} else if (videoContentView != null
					&& videoContentView.isMediaControllerShowing()) {
				videoContentView.hideMediaController();
			}
			hideTop();
			userView.setVisibility(View.INVISIBLE);
		} else {
			videoContentView.clear();
			mediaContentView.setback(false);
			mediaContentView.setVisibility(View.VISIBLE);
			mediaContentView.play(direction, info, new OnPlayEventListener() {
				@Override
				public boolean onEvent(int what, String message) {
					// 1: play next, 0: error
					if (what == 1)
						scrollNext();
					else if (what == 0) {
						Toast.show(context, message);
						// For a still or web item, an error shows the message and then skips to
						// the next item so the rotation does not stop.
						scrollNext();
					}

					return false;
				}
			});
			if (AppConfig.getInstance().getHead()) {
				userView.show(info.getIndex());
			}

			showTop();

			// Sound items are never put on the timer here.
			if (!isSound()) {
				if (isScroll) {
					postMedia(rollDirection, roll_TIME);
				}
			}
		}

		if (changeMenu != null) {
			changeMenu.onEvent(1, "hide");
		}

		ShowID(info.getIndex());
	}

	public void setOnImageEventListener(OnPlayEventListener onEventlistener) {
		this.changeMenu = onEventlistener;
	}

	public void ReStart() {
		// Only affects video: toggles between stopScroll and startScroll plus postDelayed.
		if (isVideo()) {
			if (isScroll)
				stopScroll();
			else {
				startScroll();
				postDelayed();
			}

		}
	}

	public void goRight() {
		if (!isVideo()) {
			// startScroll clears the paused state first, and scrollPlus then plays the next item,
			// which reschedules the timer.
			startScroll();
			scrollPlus();
		} else {
			videoContentView.goRight();
		}
	}

	public void goLeft() {
		if (!isVideo()) {
			startScroll();
			scrollMIn();
		} else {
			videoContentView.goLeft();
		}

	}

	public void goUP() {
		// Up and down change channels only for live streams: up calls minChannel, down calls
		// addChannel.
		if (getType() == MediaType.Stream) {
			videoContentView.minChannel();
		}
	}

	public void goDown() {
		if (getType() == MediaType.Stream) {
			videoContentView.addChannel();
		}
	}

	public void showTop() {
		if (topbar != null)
			topbar.ShowBar();
	}

	public void hideTop() {
		if (topbar != null)
			topbar.HideBar();
	}

	public int GetIndex(int count) {
		// Negative input wraps to the last index; with 5 items, -1 gives 4 and 7 gives 2.
		count = count < 0 ? MediaCache.getInstance().getMediaSize() - 1
				: count;
		return count % MediaCache.getInstance().getMediaSize();
	}

	/**
	 * 设置用户账号
	 * 
	 * @param str
	 */
	public void setAccount(String str) {
		topbar.setAccount(str);
	}

	public void updateScreenNumber(String id) {
		topbar.updateScreenNumber(id);
	}

	public Direction getRollDirection() {
		return rollDirection;
	}

	public void setRollDirection(Direction rollDirection) {
		this.rollDirection = rollDirection;
	}

	public void startScroll() {
		// Does not schedule anything by itself; the next play or postDelayed call sets up the
		// timer.
		removeCallbacks(delayRunnable);
		isScroll = true;
		status.setVisibility(View.GONE);

	}

	public Boolean isScroll() {
		return isScroll;
	}

	public void stopScroll() {
		isScroll = false;
		removeCallbacks(delayRunnable);

		if (isVideo()) {
			videoContentView.toggleControl();
		} else {
			mediaContentView.Stop();
			// For non-video items a pause icon appears at the bottom center; startScroll hides it
			// again.
			status.setImageResource(R.drawable.mediacontroller_pause01);
			status.setVisibility(View.VISIBLE);
		}
	}

	public void realse() {
		removeCallbacks(delayRunnable);

		if (isVideo()) {
			videoContentView.toggleControl();
		} else {
			mediaContentView.Stop();
		}
	}

	public void postMedia(Direction direction, int time) {
		// Only one auto-advance is pending at a time, because each call cancels the previous one.
		removeCallbacks(delayRunnable);

		delayRunnable.setDirection(direction);
		postDelayed(delayRunnable, time);
	}

	public void ShowID(String id) {
		// An empty or null id hides the label.
		if (TextUtils.isEmpty(id)) {
			txtIdView.setVisibility(GONE);
		} else {
			txtIdView.setText(id);
			txtIdView.setVisibility(VISIBLE);
		}
	}

	public void setRightTopIdVisiable(boolean visiable, String showIDStr) {
		if (visiable) {
			// Showing with an empty string keeps the previous text but still makes the label
			// visible.
			if (showIDStr != null && !"".equals(showIDStr)) {
				txtIdView.setText(showIDStr);
			}
			txtIdView.setVisibility(View.VISIBLE);
		} else {
			txtIdView.setVisibility(View.GONE);
		}
	}

	/**
	 * 刷新滚动字幕
	 */
	public void ScrollMessge() {
		String mess = AppConfig.getInstance().getScrollText();
		scrollText.ScrollMessge(mess);
	}

	public int getRoll_TIME() {
		return roll_TIME;
	}

	public void setRoll_TIME(int roll_TIME) {
		this.roll_TIME = roll_TIME;
	}

	public void hideLoadingInfo() {
		// A 0x0 size is set as well as GONE.
		RelativeLayout.LayoutParams videoclose = new LayoutParams(0, 0);
		loadingtext.setLayoutParams(videoclose);
		loadingtext.setVisibility(GONE);
	}

	public void showLoadingInfo(String ms) {
		RelativeLayout.LayoutParams lpNumber = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lpNumber.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		lpNumber.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		lpNumber.setMargins(0, 0, 20, 15);
		loadingtext.setLayoutParams(lpNumber);
		loadingtext.setVisibility(VISIBLE);
		loadingtext.setText(ms);
	}

	public void startLottery() {
		// Pauses auto-scrolling and clears both content views before the lottery view covers them.
		isScroll = false;
		removeCallbacks(delayRunnable);
		ShowID("");

		showTop();
		userView.setVisibility(View.INVISIBLE);

		mediaContentView.clear();
		videoContentView.clear();
		if (awardView == null) {
			// The cache is reset only when a new lottery view is created, not on repeated calls.
			MediaCache.getInstance().Init();
			awardView = new FindAwardView(context);
			addView(awardView);
			awardView.initView();
		}

		awardView.startLottery();
		awardView.setVisibility(View.VISIBLE);
	}

	public void StopAwardRoll() {
		if (awardView != null)
			awardView.getaward();
	}

	public void closeLottery() {
		if (awardView != null) {
			awardView.remove();
			removeView(awardView);
			awardView = null;
		}

	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Puts back the timer that onDetachedFromWindow removed, under the same rules play uses
		// for stills.
		if (nowinfo != null && !isVideo() && !isSound() && isScroll) {
			postMedia(rollDirection, roll_TIME);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Removes the pending runnable so it cannot switch items while the view is off screen.
		removeCallbacks(delayRunnable);
		super.onDetachedFromWindow();
	}

	public void setLayout() {
		videoContentView.setLayout();
	}

	public void updateWebView() {
		mediaContentView.updateWebView();
	}

	public void showSelectorMenuDialog() {
		videoContentView.showSelectorMenuDialog();
	}

	public Boolean isMediaControllerShowing() {
		return videoContentView.isMediaControllerShowing();
	}

	public void dismissSmd() {
		videoContentView.dismissSmd();
	}

	public void hideMediaController() {
		videoContentView.hideMediaController();
	}
}
