/*
 * Hosts one full-screen player built from two stacked media views: one for pictures and other
 * non-video items, one for video and streams. Overlays show connection state, screen number, item
 * index, a ticker, a pause icon and a loading message. Navigation calls pick an index from the
 * shared MediaCache, store it there and hand its MediaInfo to play(), which shows one of the two
 * views and clears the other. For non-video items play() posts delayRunnable after roll_TIME; when
 * it fires it advances again, so slides keep rolling until isScroll is cleared. A lottery view can
 * replace playback until the next play() removes it.
 */
package com.dalrafen.View;

import android.content.Context;
import android.graphics.Color;
import android.media.AudioManager;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalrafen.Data.MediaCache;
import com.dalrafen.Data.MediaCache.MediaType;
import com.dalrafen.Data.MediaInfo;
import com.dalrafen.Data.VideoData;
import com.dalrafen.cards.BaseView;
import com.dalrafen.cards.BaseView.Direction;
import com.dalrafen.cards.FindAwardView;
import com.dalrafen.scrollplayer.LogUtil;
import com.dalrafen.scrollplayer.MessageBroadcastReceiver;
import com.dalrafen.scrollplayer.R;
import com.dalrafen.scrollplayer.UITaskData.UICommands;
import com.dalrafen.task.XmppManager;
import com.dalrafen.utils.AppConfig;
import com.dalrafen.utils.DisplayUtil;
import com.dalrafen.utils.GlobalConfig;

public class PlayView extends RelativeLayout {
	/**
	 * Static, so pausing or starting the roll in one PlayView changes it for every instance;
	 * play() and postDelayed() only schedule the next slide while it is true.
	 */
	public static boolean isScroll = true;

	public DelayMediaView mediaView;
	public CompleteMediaView videoView;
	public Topbar topbar;
	public UserView userview;
	public TextView loadingtext;
	/**
	 * Milliseconds each non-video item stays on screen before the next one is posted; initViews
	 * and updatePeriod overwrite it with (period + 1) * 1000, so a period of 11 gives the starting
	 * 12000.
	 */
	private int roll_TIME = 12000;
	ScrollTextView scrollText;
	MediaInfo nowinfo;
	BaseView.Direction rollDirection;
	public ImageView status, wifi;
	public TextView txt_index;
	FindAwardView awardView;
	/**
	 * Receives onEvent(1, "hide") after every play(); set through setEventListener.
	 */
	BaseView.OnEventListener changeMenu;
	/**
	 * When set, replaces the built-in end/error handler for video items only; picture items always
	 * use the built-in one.
	 */
	private BaseView.OnEventListener oel;
	/**
	 * The single pending auto-advance task; every scheduling path removes it before posting, so at
	 * most one is queued.
	 */
	DelayRunnable delayRunnable = new DelayRunnable();
	int MAJOR_MOVE = 200;
	Context cxt;
	AudioManager mAM;

	public PlayView(Context context) {
		super(context);
		cxt = context;
		mAM = (AudioManager) cxt.getSystemService(Context.AUDIO_SERVICE);
		// Any configured direction other than "right" rolls left here, while start() treats
		// anything other than "left" as right.
		if (AppConfig.getInstance().getDirection().equals("right")) {
			rollDirection = Direction.right;
		} else {
			rollDirection = Direction.left;
		}
		initViews();
	}



	/**
	 * Each child is created only while its field is null, so calling this again just re-applies
	 * the media layouts, the roll time and the connection state. Children are added in z-order,
	 * the two media views first and the overlays above them.
	 */
	public void initViews() {

		if (mediaView == null) {
			mediaView = new DelayMediaView(cxt);
			addView(mediaView);
		}
		if (videoView == null) {
			videoView = new CompleteMediaView(cxt);
			addView(videoView);
		}

		if(txt_index==null){
		//右上角的number
		txt_index = new TextView(cxt);
		txt_index.setTextSize(GlobalConfig.getTextSize()-2);
		txt_index.setTextColor(Color.rgb(240, 240, 240));
		txt_index.setWidth(GlobalConfig.getTextSize()*5);
		txt_index.setVisibility(View.INVISIBLE);
		txt_index.setGravity(Gravity.CENTER_HORIZONTAL);
		addView(txt_index);
		}

		if (loadingtext == null) {
			loadingtext = new TextView(cxt);
			loadingtext.setTextSize(GlobalConfig.getTextSize());
			loadingtext.setTextColor(Color.DKGRAY);
			addView(loadingtext);
			// The loading text stays attached but is collapsed to zero size until showLoadingInfo.
			hideLoadingInfo();
		}

		if (userview == null) {
			userview = new UserView(cxt);
			addView(userview);
		}
		if (wifi == null) {
			wifi = new ImageView(cxt);
			// A fixed id is needed because the top bar is placed RIGHT_OF this icon, which is also
			// why the icon is created before the top bar.
			wifi.setId(12396);
			LayoutParams lpOnline = new LayoutParams(40, 40);
			lpOnline.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			lpOnline.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			lpOnline.setMargins(10, 3, 0, 0);
			wifi.setLayoutParams(lpOnline);
			addView(wifi);
		}

		if (topbar == null) {
			topbar = new Topbar(cxt);
			LayoutParams topbarparams = new LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			topbarparams.setMargins(0, 10, 10, 0);
			topbarparams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			topbarparams.addRule(RIGHT_OF, wifi.getId());
			topbar.setLayoutParams(topbarparams);
			addView(topbar);
		}

		if (scrollText == null) {
			LayoutParams lpScroll = new LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			lpScroll.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			scrollText = new ScrollTextView(cxt, 1, LayoutParams.FILL_PARENT, 
					DisplayUtil.sp2px(cxt, 40));
			scrollText.setLayoutParams(lpScroll);
			scrollText.setBackgroundColor(Color.rgb(80, 80, 80));
			scrollText.getBackground().setAlpha(80);
			addView(scrollText);
			// Loads the ticker text from AppConfig once, when the ticker is first built.
			ScrollMessge();
		}

		if (status == null) {
			status = new ImageView(cxt);
			LayoutParams userlp = new LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			userlp.addRule(RelativeLayout.CENTER_HORIZONTAL);
			userlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			userlp.setMargins(0, 0, 0, 20);
			status.setLayoutParams(userlp);
			addView(status);
		}

		mediaView.initLayoutParams();
		videoView.initLayoutParams();
		showTop();
		roll_TIME = (AppConfig.getInstance().getPeriod() + 1) * 1000;
		showConnected();
	}

	/**
	 * Rotation only reaches the picture view while a Picture item is current; other types ignore
	 * it.
	 */
	public void addAngle(int Angle) {
		if (getType() == MediaType.Picture) {
			mediaView.addAngle(Angle);
		}
	}

	public void minAngle(int Angle) {
		if (getType() == MediaType.Picture) {
			mediaView.minAngle(Angle);
		}
	}

	public void showhead(Boolean whe) {
		// Without a current item the user view is hidden even when asked to show.
		if (whe && nowinfo != null) {
			userview.show(nowinfo.getIndex());
		} else {
			userview.setVisibility(GONE);
		}
	}

	public void setback() {
		if (!isVideo()) {
			mediaView.setback(true);
		}
	}

	public void updatePeriod() {
		roll_TIME = (AppConfig.getInstance().getPeriod() + 1) * 1000;
	}

	public void updateParams() {
		mediaView.updateParams();
	}

	public void showConnected() {
		// If XmppManager has no instance the wifi icon is left as it was, but the screen number
		// below is refreshed in every case.
		if (XmppManager.getInstance() != null) {
			if (XmppManager.getInstance().isConnected()) {
				showConnected(true);
			} else {
				showConnected(false);
			}
		}
		updateScreenNumber(AppConfig.getInstance().getPlayerId() + "   "
				+ AppConfig.getInstance().getScreenInfo());
	}

	public void showConnected(Boolean on) {
		if (on) {
			wifi.setImageResource(R.drawable.wificonnect);
			updateScreenNumber(AppConfig.getInstance().getPlayerId() + "   "
					+ AppConfig.getInstance().getScreenInfo());
		} else {
			wifi.setImageResource(R.drawable.wifiunconnect);
		}
	}

	public void ScrollPlus() {
		// Advances only when the picture view reports isAnimation(); otherwise the request is
		// dropped, and this check also gates the timed roll from DelayRunnable.
		if (mediaView.isAnimation()) {
			int next = MediaCache.getInstance().plus();
			Swith(Direction.right, next);
		}
	}

	public void ScrollMIn() {
		if (mediaView.isAnimation()) {
			int next = MediaCache.getInstance().min();
			Swith(Direction.left, next);
		}
	}

	public void addScroll(int next) {
		// Ignored while the lottery view is shown.
		if (awardView == null) {
			Swith(Direction.right, next);
		}
	}

	public void ScrollLeftFling() {
			// Live streams and network video cannot be flung past; a local Video still advances,
			// subject to ScrollPlus's own check.
			if (getType() != MediaType.Stream
					&& getType() != MediaType.NetVideo) {
				ScrollPlus();
			}
	}

	public void ScrollRightFling() {
			if (getType() != MediaType.Stream
					&& getType() != MediaType.NetVideo) {
				ScrollMIn();
			}
	}

	public void Scrollnow() {
		// Replays the item at the cache's current index, always sliding in from the left.
		int next = MediaCache.getInstance().GetIndex();
		Swith(Direction.left, next);
	}

	public void ScrollNext() {
		// Follows rollDirection, which play() overwrites with the direction of the last item
		// shown, so after a manual step left the next end-of-item advance also goes left.
		if (rollDirection == Direction.right) {
			int next = MediaCache.getInstance().plus();
			Swith(Direction.right, next);
		} else {
			int next = MediaCache.getInstance().min();
			Swith(Direction.left, next);
		}
	}

	public MediaType getType() {
		// Default stands for nothing played yet, which makes every isVideo/isSound style check
		// below false.
		return nowinfo != null ? nowinfo.getType() : MediaType.Default;
	}

	public Boolean isVideo() {
		if (getType() == MediaType.Video || getType() == MediaType.Stream
				|| getType() == MediaType.NetVideo) {
			return true;
		} else {
			return false;
		}
	}

	public Boolean isTVorNetVideo() {
		if (getType() == MediaType.Stream || getType() == MediaType.NetVideo) {
			return true;
		} else {
			return false;
		}
	}

	public Boolean isWebView() {
		if (getType() == MediaType.WebView) {
			return true;
		} else {
			return false;
		}
	}

	public void PlayVideoStream(String url, String name, long progress,
			boolean isLimit) {
		// Builds a one-off item that is not taken from MediaCache, so the cache index stays where
		// it was.
		MediaInfo info = new MediaInfo();
		info.setType(MediaType.NetVideo);
		info.setLimit(isLimit);
		info.setPath(url);
		info.setName(name);
		info.setProgress(progress);
		play(rollDirection, info);
	}

	public void PlayTVStream(String url, String name) {
		MediaInfo info = new MediaInfo();
		info.setType(MediaType.Stream);
		info.setPath(url);
		info.setName(name);
		play(rollDirection, info);
	}

	public void PlayVideoHistory(VideoData video) {
		MediaInfo info = new MediaInfo();
		// MediaType.valueOf throws IllegalArgumentException when the stored type string matches no
		// constant.
		info.setType(MediaType.valueOf(video.getType()));
		info.setPath(video.getUrl());
		info.setName(video.getName());
		play(rollDirection, info);
	}

	public void Swith(BaseView.Direction direction, int next) {
		// The index is stored before the media is looked up so that later plus()/min() calls step
		// from this item.
		MediaCache.getInstance().setIndex(next);
		MediaInfo info = MediaCache.getInstance().getMedia(next);
		play(direction, info);
	}

	/**
	 * Used both to start and to resume playback: with nothing shown it picks a first item, for
	 * video it toggles the video controls, and for other items it reschedules the roll if
	 * scrolling is on.
	 */
	public void postDelayed() {
		if (nowinfo == null) {
			start();
		} else {
			if (isVideo()) {
				videoView.toggleControl();
			} else {
				if (isScroll) {
					PostMedia(rollDirection, roll_TIME);
				}
			}
		}
	}

	public void start() {
		if (mediaView.isAnimation()) {
			int next = MediaCache.getInstance().getPlayId();
			// -1 from getPlayId makes min() supply the starting index instead.
			if (next == -1) {
				next = MediaCache.getInstance().min();
			}
			if (AppConfig.getInstance().getDirection().equals("left")) {
				Swith(Direction.left, next);
			} else {
				Swith(Direction.right, next);
			}
		}
	}

	public boolean isSound() {
		return (getType() == MediaType.Sound);
	}

	public Boolean isPlaying() {
		if (videoView != null) {
			return videoView.isPlaying();
		} else {
			return false;
		}
	}

	public void setOnEventListener(BaseView.OnEventListener oel) {
		this.oel = oel;
	}

	public void play(BaseView.Direction direction, MediaInfo info) {
		// nowinfo is set first because isSound() and isVideo() below read it.
		nowinfo = info;
		closeLottery();
		rollDirection = direction;
		// A roll queued for the previous item must not fire during this one.
		removeCallbacks(delayRunnable);
		
		// When sound is enabled in config, background sound is paused for items with their own
		// audio and resumed for the others.
		if (AppConfig.getInstance().getPlaySound()) {
			if (isSound() || isVideo()) {
				MessageBroadcastReceiver.sendBroadcast(UICommands.SoundPlay,
						"PAUSESOUND");
			} else {
				MessageBroadcastReceiver.sendBroadcast(UICommands.SoundPlay, 
						"PLAYSOUND");
			}
		}

		if (isVideo()) {
			mediaView.clear();
			videoView.setVisibility(VISIBLE);
			if (oel != null) {
				videoView.play(direction, info, oel);
			} else {
				videoView.play(direction, info, new BaseView.OnEventListener() {
					@Override
					public boolean onEvent(int type, String error) {
						// Type 1 is end of item and moves on; type 0 only shows the error and
						// stays on the failed video.
						if (type == 1) {
							ScrollNext();
						} else if (type == 0) {
							Toast.makeText(cxt, " " + error,
									Toast.LENGTH_SHORT).show();
						}
						return false;
					}
				});
			}

			hideTop();
			userview.setVisibility(INVISIBLE);
		} else {
			videoView.clear();
			mediaView.setback(false);
			mediaView.setVisibility(VISIBLE);
			mediaView.play(direction, info, new BaseView.OnEventListener() {
				@Override
				public boolean onEvent(int type, String error) {
					// For non-video items an error also moves on after the toast, so a broken
					// picture does not stall the roll.
					if (type == 1) {
						ScrollNext();
					} else if (type == 0) {
						Toast.makeText(cxt, " " + error, Toast.LENGTH_SHORT)
								.show();
						ScrollNext();
					}
					return false;
				}
			});

			if (AppConfig.getInstance().gethead()) {
				userview.show(info.getIndex());
			}
			showTop();
			// Sound items and anything played while paused get no timed advance; a sound item
			// moves on through its end event instead.
			if (!isSound() && isScroll) {
				PostMedia(rollDirection, roll_TIME);
			}
		}
		if (changeMenu != null) {
			changeMenu.onEvent(1, "hide");
		}
		// Refreshes the top-right index label; a null or empty index hides it.
		ShowID(info.getIndex());
	}

	public void setEventListener(BaseView.OnEventListener onEventlistener) {
		changeMenu = onEventlistener;
	}

	/**
	 * Acts as a pause/resume toggle for video only: a running roll is stopped, and a paused one is
	 * restarted while postDelayed() toggles the controls back.
	 */
	public void ReStart() {
		if (isVideo()) {
			if (isScroll) {
				stopScroll();
			} else {
				startScroll();
				postDelayed();
			}
		}
	}

	public void goRight() {
		// startScroll clears any pause first, so a manual step also resumes the automatic roll.
		if (!isVideo()) {
			startScroll();
			ScrollPlus();
		} else {
			videoView.goRight();
		}
	}

	public void goLeft() {
		if (!isVideo()) {
			startScroll();
			ScrollMIn();
		} else {
			videoView.goLeft();
		}
	}

	public void goUP() {
		// Channel up/down only applies to TV streams.
		if (getType() == MediaType.Stream) {
			videoView.minChannel();
		}
	}

	public void goDown() {
		if (getType() == MediaType.Stream) {
			videoView.addChannel();
		}
	}

	public void showTop() {
		if (topbar != null) {
			topbar.ShowBar();
		}
	}

	public void hideTop() {
		if (topbar != null) {
			topbar.HideBar();
		}
	}

	public int GetIndex(int count) {
		// Negative counts map to the last item rather than wrapping, others are taken modulo the
		// size: with 5 items, -1 and -3 both give 4 and 7 gives 2. A cache size of zero makes the
		// modulo throw ArithmeticException.
		return (count < 0 ? MediaCache.getInstance().getMediaSize() - 1 : count)
				% MediaCache.getInstance().getMediaSize();
	}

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

	/**
	 * Only lifts the pause state; rolling resumes once something is played or posted afterwards.
	 */
	public void startScroll() {
		removeCallbacks(delayRunnable);
		isScroll = true;
		status.setVisibility(GONE);
	}

	public Boolean isScroll() {
		return isScroll;
	}

	/**
	 * Pauses: no roll stays queued, and for non-video items the pause icon appears at the bottom
	 * centre.
	 */
	public void stopScroll() {
		isScroll = false;
		removeCallbacks(delayRunnable);
		if (isVideo()) {
			videoView.toggleControl();
			LogUtil.i("stopvideo");
		} else {
			mediaView.Stop();
			status.setImageResource(R.drawable.mediacontroller_pause01);
			status.setVisibility(VISIBLE);
		}
	}

	/**
	 * Stops playback and cancels the queued roll but leaves isScroll unchanged, so a later
	 * postDelayed() resumes rolling.
	 */
	public void realse() {
		removeCallbacks(delayRunnable);
		if (isVideo()) {
			videoView.toggleControl();
		} else {
			mediaView.Stop();
		}
	}

	public void PostMedia(Direction direction, int time) {
		removeCallbacks(delayRunnable);
		// The direction stored here is replaced by the configured one inside DelayRunnable.run
		// before it is used.
		delayRunnable.setDirection(direction);
		postDelayed(delayRunnable, time);
	}
	
	public void ShowID(String id) {
		// Layout is rebuilt on every call to pin the label to the top-right corner.
		LayoutParams indexparams = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		indexparams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		indexparams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		indexparams.setMargins(0, 15, 15, 0);
		txt_index.setLayoutParams(indexparams);
		if (id != null && !id.equals("")) {
			txt_index.setText(id);
			txt_index.setVisibility(View.VISIBLE);
		}else{
			txt_index.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 开启或关闭右上角的ID显示
	 * @param visiable
	 * @param showIDStr
	 */
	public void setRightTopIdVisiable(boolean visiable,String showIDStr){
		if(visiable){
			// With visiable true and a null or empty string the label keeps its previous text.
			if(showIDStr!=null && !"".equals(showIDStr)){
				txt_index.setText(showIDStr);
			}
			txt_index.setVisibility(View.VISIBLE);
		}else{
			LogUtil.e("不显示ID");
			txt_index.setVisibility(View.GONE);
		}
	}
	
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
		// Zero-size params hide the text while keeping it attached for showLoadingInfo.
		LayoutParams videoclose = new LayoutParams(0, 0);
		loadingtext.setLayoutParams(videoclose);
	}

	public void showLoadingInfo(String ms) {
		LayoutParams lpNumber = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lpNumber.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		lpNumber.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		lpNumber.setMargins(0, 0, 20, 15);
		loadingtext.setLayoutParams(lpNumber);
		loadingtext.setText(ms);
	}

	/**
	 * Lottery mode pauses rolling and empties both media views; the award view is created once, on
	 * top of all other children, and MediaCache.Init() runs only at that creation.
	 */
	public void startLottery() {
		isScroll = false;
		removeCallbacks(delayRunnable);
		ShowID("");
		showTop();
		userview.setVisibility(INVISIBLE);
		mediaView.clear();
		videoView.clear();
		if (awardView == null) {
			MediaCache.getInstance().Init();
			awardView = new FindAwardView(cxt);
			addView(awardView);
			awardView.initView();
		}
		awardView.startLottery();
		awardView.setVisibility(VISIBLE);
	}

	public void StopAwardRoll() {
		if (awardView != null) {
			awardView.getaward();
		}
	}

	public void closeLottery() {
		if (awardView != null) {
			// Called from every play(), so showing any item ends the lottery.
			awardView.remove();
			removeView(awardView);
			awardView = null;
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}

	class DelayRunnable implements Runnable {
		Direction fDirection;

		public void setDirection(Direction d) {
			fDirection = d;
		}

		public void run() {
			// The configured direction is read on each run, so a change in AppConfig takes effect
			// at the next tick.
			if (AppConfig.getInstance().getDirection().equals("right")) {
				fDirection = Direction.right;
			} else {
				fDirection = Direction.left;
			}
			if (fDirection == Direction.left)
				ScrollMIn();
			else if (fDirection == Direction.right)
				ScrollPlus();
		}
	}

	public void SoundUp() {
		// Steps the music stream by one notch and shows the system volume panel; SoundDown does
		// the same downwards.
		mAM.adjustStreamVolume(AudioManager.STREAM_MUSIC,
				AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
	}

	public void SoundDown() {
		mAM.adjustStreamVolume(AudioManager.STREAM_MUSIC,
				AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
	}

	public void setLayout() {
			videoView.setLayout();
	}

	public void updateWebView() {
		mediaView.updateWebView();
	}

	public void showSelectorMenuDialog() {
		videoView.showSelectorMenuDialog();
	}

	public Boolean isMediaControllerShowing() {
		return videoView.isMediaControllerShowing();
	}

	public void dismissSmd() {
		videoView.dismissSmd();
	}

	public void hideMediaController() {
		videoView.hideMediaController();
	}

}
