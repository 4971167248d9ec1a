/*
 * Robolectric tests of PlayerActivity, started either directly or the way the program opens it:
 * through EventResponse tasks, MessageBroadcastReceiver broadcasts or download progress. Media
 * files are placed in Media_DIR before the player starts. Time runs only as the tests advance the
 * main looper, so item intervals, menu timeouts and media ends are measured in looper time.
 * shownId, which reads the id label on screen, is the main probe, and text() collects every
 * visible text. tearDown destroys the player only if a test created or picked one up, then stops
 * the local server.
 */
package com.dalrafen.scrollplayer.activity.player;

import static com.dalrafen.scrollplayer.PlayerHost.find;
import static com.dalrafen.scrollplayer.PlayerHost.picture;
import static com.dalrafen.scrollplayer.PlayerHost.task;
import static com.dalrafen.scrollplayer.PlayerHost.video;
import static com.dalrafen.scrollplayer.PlayerHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalrafen.scrollplayer.AppConfig;
import com.dalrafen.scrollplayer.Application;
import com.dalrafen.scrollplayer.PlayerHost;
import com.dalrafen.scrollplayer.R;
import com.dalrafen.scrollplayer.activity.main.MainActivity;
import com.dalrafen.scrollplayer.broadcast.MessageBroadcastReceiver;
import com.dalrafen.scrollplayer.net.DownloadManager;
import com.dalrafen.scrollplayer.param.Item;
import com.dalrafen.scrollplayer.param.MediaCache;
import com.dalrafen.scrollplayer.param.ScreenTaskParam.UICommands;
import com.dalrafen.scrollplayer.param.ServerMessageParams;
import com.dalrafen.scrollplayer.services.MediaPlayService;
import com.dalrafen.scrollplayer.task.EventResponse;
import com.dalrafen.scrollplayer.util.FileUtil;
import com.dalrafen.scrollplayer.view.CompleteMediaView;
import com.dalrafen.scrollplayer.view.MyWebView;
import com.dalrafen.scrollplayer.view.PlayView;
import com.dalrafen.scrollplayer.view.SImageView;
import com.dalrafen.scrollplayer.view.ScrollTextView;
import com.dalrafen.scrollplayer.view.TopBar;
import com.dalrafen.scrollplayer.view.UserView;
import com.dalrafen.scrollplayer.view.cards.FindAwardView;
import com.dalrafen.scrollplayer.view.cards.PlayImageView;
import com.dalrafen.scrollplayer.view.cards.PlaySoundView;
import com.dalrafen.scrollplayer.view.dialog.ListDialog;
import com.dalrafen.scrollplayer.view.dialog.PhotoMenu;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import pl.droidsonroids.gif.GifDrawable;
import standin.Backend;

/**
 * The player with its menu, background music, WeChat quick reply and lottery, entered as the
 * program enters them.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerActivityTest {
	/**
	 * Stays null until a test starts or picks up a player.
	 */
	private ActivityController<PlayerActivity> player;
	private String media;

	@Before
	public void setUp() {
		PlayerHost.fresh();
		media = AppConfig.getInstance().Media_DIR;
	}

	@After
	public void tearDown() {
		if (player != null)
			player.pause().stop().destroy();
		Application.getInstance().stopLocalServer();
	}

	private void startPlayer() {
		player = Robolectric.buildActivity(PlayerActivity.class).setup();
		ShadowLooper.idleMainLooper();
	}

	private View screen() {
		return player.get().getWindow().getDecorView();
	}

	/** The id label the player shows for the item on screen. */
	private String shownId() {
		// Looks the label up by a fixed numeric id, not an R.id constant. A missing view throws
		// NullPointerException.
		return ((TextView) player.get().findViewById(0x1f0500)).getText().toString();
	}

	private void waitForShown(final String id) throws Exception {
		waitFor("item " + id, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return id.equals(shownId());
			}
		});
	}

	/** Looper time until the next item shows (at most 20 s), in 50 ms steps. */
	private long untilNext() {
		// Uptime advances only as the looper is idled, so the result is close to a multiple of 50
		// ms. For example, a 5 s interval returns about 5000. If nothing changes, it stops after
		// 20000 ms and returns that.
		String now = shownId();
		long start = SystemClock.uptimeMillis();
		while (now.equals(shownId()) && SystemClock.uptimeMillis() - start < 20000)
			ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
		return SystemClock.uptimeMillis() - start;
	}

	/** The next start of the music service the program asked for (the XMPP service starts too). */
	private static Intent musicIntent() {
		Intent intent;
		do {
			// Started services that are not MediaPlayService are taken off the queue and dropped.
			// When the queue runs out, the assert fails.
			intent = shadowOf(Application.getInstance()).getNextStartedService();
		} while (intent != null && !MediaPlayService.class.getName().equals(intent.getComponent().getClassName()));
		assertNotNull("the music service was not started", intent);
		return intent;
	}

	private void key(int code) {
		player.get().onKeyDown(code, new KeyEvent(KeyEvent.ACTION_DOWN, code));
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void thePlaylistPlaysEachKindInTurnAndTheKeysStepAndLeave() throws Exception {
		// One item of each kind: a gif, a .card file holding a page address, an mp3 registered
		// with the media shadow as 1500 ms long, a video and a jpg. Period 1 gives 2 s per item.
		picture(new File(media, "1.gif"));
		FileUtil.SaveFileUTF8(media + "/2.card", "http://media.example/card/page.html", false);
		File sound = new File(media, "3.mp3");
		sound.createNewFile();
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(sound.getPath()), new ShadowMediaPlayer.MediaInfo(1500, 0));
		video(new File(media, "4.mp4"), 1500, 4096);
		picture(new File(media, "5.jpg"));
		AppConfig.getInstance().setPeriod(1);
		startPlayer();

		// the newest first, then one each (Period + 1) seconds, from the oldest on
		assertEquals("5", shownId());
		assertNotNull(find(screen(), PlayImageView.class));
		// 2 s is Period 1 plus 1.
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		assertEquals("1", shownId());
		assertTrue(find(screen(), SImageView.class).getDrawable() instanceof GifDrawable);
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		assertEquals("2", shownId());
		MyWebView web = find(screen(), MyWebView.class);
		assertEquals("http://media.example/card/page.html", shadowOf(web).getLastLoadedUrl());
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		assertEquals("3", shownId());
		assertTrue("the web card's page is left running", shadowOf(web).wasDestroyCalled());
		assertNotNull(find(screen(), PlaySoundView.class));
		// a sound and a video each go on when they end; OK pauses and resumes a video
		waitForShown("4");
		assertNotNull(find(screen(), CompleteMediaView.class));
		assertNull("the top bar is hidden over a video", find(find(screen(), TopBar.class), TextView.class));
		PlayView playView = find(screen(), PlayView.class);
		waitFor("the video", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return find(screen(), PlayView.class).isPlaying();
			}
		});
		// OK pauses. Three seconds later item 4 is still shown, because the paused video never
		// ends. OK again resumes it.
		key(KeyEvent.KEYCODE_DPAD_CENTER);
		assertFalse(playView.isPlaying());
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		assertEquals("4", shownId());
		key(KeyEvent.KEYCODE_DPAD_CENTER);
		assertTrue(playView.isPlaying());
		waitForShown("5");

		// RIGHT steps from the last item to the first, wrapping around, and LEFT wraps back.
		key(KeyEvent.KEYCODE_DPAD_RIGHT);
		assertEquals("1", shownId());
		key(KeyEvent.KEYCODE_DPAD_LEFT);
		assertEquals("5", shownId());
		// a fling to the left shows the next one
		long down = SystemClock.uptimeMillis();
		// Down at x 300 and up at x 20 within 40 ms: a leftward swipe of 280 pixels.
		player.get().onTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 300, 200, 0));
		player.get().onTouchEvent(MotionEvent.obtain(down, down + 20, MotionEvent.ACTION_MOVE, 200, 200, 0));
		player.get().onTouchEvent(MotionEvent.obtain(down, down + 40, MotionEvent.ACTION_UP, 20, 200, 0));
		ShadowLooper.idleMainLooper();
		assertEquals("1", shownId());
		key(KeyEvent.KEYCODE_BACK);
		// BACK starts MainActivity with autoStart false (the lookup defaults to true) and finishes
		// the player.
		Intent back = shadowOf(player.get()).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
		assertFalse(back.getBooleanExtra("autoStart", true));
		assertTrue(player.get().isFinishing());
	}

	@Test
	public void commandsChangeTheBarsTextsAndTimingOnScreen() throws Exception {
		picture(new File(media, "1.jpg"));
		picture(new File(media, "2.jpg"));
		startPlayer();
		TopBar bar = find(screen(), TopBar.class);

		// Content starts a scroll text, and ChangeWX sets the top bar text to the add prompt
		// followed by its value.
		EventResponse.getIntance().dealEvent(task("Content", "Open till ten", null));
		EventResponse.getIntance().dealEvent(task("ChangeWX", "shop-7", null));
		ShadowLooper.idleMainLooper();
		assertNotNull("no scroll text", find(screen(), ScrollTextView.class));
		assertEquals(Application.getInstance().getString(R.string.wechat_add) + "shop-7",
				find(bar, TextView.class).getText().toString());
		// TopBar 0 hides the bar's text.
		EventResponse.getIntance().dealEvent(task("TopBar", "0", null));
		ShadowLooper.idleMainLooper();
		assertNull("the top bar still shows", find(bar, TextView.class));

		// the new period counts from the next item on: (4 + 1) s
		EventResponse.getIntance().dealEvent(task("Period", "4", null));
		ShadowLooper.idleMainLooper();
		// The first call finishes the item already running under the old period. The second
		// measures a full new one, 5000 ms within ±100.
		untilNext();
		long took = untilNext();
		assertTrue(String.valueOf(took), took >= 4900 && took <= 5100);

		// as XmppManager and the downloader send them
		MessageBroadcastReceiver.sendBroadcast(UICommands.ON_NETWORK_DISCONNECTED);
		// A downloader's progress update at 45 percent shows the loading line.
		new DownloadManager().publishProgress(UICommands.UPDATE_LOADING, "", 45);
		ShadowLooper.idleMainLooper();
		// Fixed numeric id, as in shownId.
		ImageView wifi = (ImageView) player.get().findViewById(0x306c);
		assertEquals(R.drawable.wifiunconnect, shadowOf(wifi.getDrawable()).getCreatedFromResId());
		// The loading line is " 1", the download string and "( 45%)".
		String loading = " 1" + Application.getInstance().getString(R.string.download_info) + "( 45%)";
		assertTrue(text(screen()).contains(loading));
		// HideLoading removes the line again.
		new DownloadManager().publishProgress(UICommands.HideLoading, "", 100);
		ShadowLooper.idleMainLooper();
		assertFalse(text(screen()).contains(loading));
	}

	@Test
	public void theMenuPausesResizesRotatesHidesPlaysMusicAndDeletes() throws Exception {
		picture(new File(media, "1.jpg"));
		picture(new File(media, "2.jpg"));
		File third = picture(new File(media, "3.jpg"));
		// A sender saved under pno 3 matches the newest picture, so a user view shows over it.
		Item sender = new Item();
		sender.setPno("3");
		sender.setName("Lily");
		sender.setHead("lily");
		AppConfig.getInstance().getDb().save(sender);
		startPlayer();
		assertEquals("3", shownId());
		assertNotNull(find(screen(), UserView.class));

		key(KeyEvent.KEYCODE_MENU);
		Dialog menu = ShadowDialog.getLatestDialog();
		assertTrue(menu instanceof PhotoMenu && menu.isShowing());
		// An open menu stops the list; the play button starts it again.
		assertFalse("the menu pauses the list", PlayView.isScroll);
		menu.findViewById(R.id.act_play).performClick();
		assertTrue(PlayView.isScroll);

		// Full screen switches the picture to FIT_XY. A right rotation sets its angle to 90.
		menu.findViewById(R.id.act_Maxmin).performClick();
		assertTrue(AppConfig.getInstance().getFullScreen());
		SImageView picture = find(screen(), SImageView.class);
		assertEquals(ImageView.ScaleType.FIT_XY, picture.getScaleType());
		menu.findViewById(R.id.act_rotate_right).performClick();
		assertEquals(90, picture.getAngle());
		// Title and head toggles turn the config flags off and remove the bar text and the user
		// view.
		menu.findViewById(R.id.act_Title).performClick();
		assertFalse(AppConfig.getInstance().getbar());
		assertNull(find(find(screen(), TopBar.class), TextView.class));
		menu.findViewById(R.id.act_head).performClick();
		assertFalse(AppConfig.getInstance().getHead());
		assertNull(find(screen(), UserView.class));

		// The sound toggle turns on background music, which starts MediaPlayService with action
		// PLAYSOUND.
		menu.findViewById(R.id.act_play_sound).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(AppConfig.getInstance().getPlaySound());
		assertEquals("PLAYSOUND", musicIntent().getAction());

		// Deleting the shown item removes its file, leaves two in the cache and moves on to item
		// 1.
		menu.findViewById(R.id.act_delete).performClick();
		ShadowLooper.idleMainLooper();
		assertFalse(third.exists());
		assertEquals(2, MediaCache.getInstance().getSDsize());
		assertEquals("1", shownId());

		// 15 s after the last click the menu closes
		ShadowLooper.idleMainLooper(15, TimeUnit.SECONDS);
		assertFalse(menu.isShowing());
		// opened and left without a click, it closes too and the list goes on
		key(KeyEvent.KEYCODE_MENU);
		menu = ShadowDialog.getLatestDialog();
		assertTrue(menu.isShowing());
		// Opened and left untouched, the menu closes after fifteen seconds, and the list runs
		// again.
		ShadowLooper.idleMainLooper(15, TimeUnit.SECONDS);
		assertFalse(menu.isShowing());
		assertTrue(PlayView.isScroll);
	}

	@Test
	public void backgroundMusicLoopsTheBuiltInTuneThenAnUploadedOne() throws Exception {
		picture(new File(media, "1.jpg"));
		startPlayer();
		// the host's media framework knows the built-in tune and the upload
		Application app = Application.getInstance();
		// Both sources must be known to the media shadow before a player prepares them: the raw
		// resource tune and MediaPlayService.PATH.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + app.getPackageName() + "/"
				+ R.raw.last_time), new ShadowMediaPlayer.MediaInfo(3000, 0));
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(MediaPlayService.PATH), new ShadowMediaPlayer.MediaInfo(3000, 0));

		AppConfig.getInstance().setPlaySound(true);
		MessageBroadcastReceiver.sendBroadcast(UICommands.SoundPlay, "PLAYSOUND");
		ShadowLooper.idleMainLooper();
		// The service is built by hand from the intent the program asked for, since Robolectric
		// does not run started services by itself.
		ServiceController<MediaPlayService> service = Robolectric.buildService(MediaPlayService.class,
				musicIntent()).create().startCommand(0, 1);
		ShadowLooper.idleMainLooper();
		// Reads the service's private field mp.
		MediaPlayer tune = ReflectionHelpers.getField(service.get(), "mp");
		assertTrue(tune.isPlaying());
		assertTrue(tune.isLooping());

		// an upload (LAN /doupload?doupload=backsound) becomes music.mp3 and plays at once
		File upload = new File(AppConfig.getInstance().Sound_DIR, "u1.mp3");
		// The upload is copied to MediaPlayService.PATH and its own file removed. A PLAYSOUND
		// start then plays it, looping.
		FileUtil.SaveFileUTF8(upload.getPath(), "ID3", false);
		new File(MediaPlayService.PATH).getParentFile().mkdirs();
		MessageBroadcastReceiver.sendBroadcast(UICommands.SoundPlay, "NEWSOUND", upload.getPath(), false);
		ShadowLooper.idleMainLooper();
		service.withIntent(musicIntent()).startCommand(0, 2);
		ShadowLooper.idleMainLooper();
		assertTrue(new File(MediaPlayService.PATH).exists());
		assertFalse(upload.exists());
		Intent play = musicIntent();
		assertEquals("PLAYSOUND", play.getAction());
		service.withIntent(play).startCommand(0, 3);
		ShadowLooper.idleMainLooper();
		MediaPlayer uploaded = ReflectionHelpers.getField(service.get(), "mp");
		assertEquals(DataSource.toDataSource(MediaPlayService.PATH), shadowOf(uploaded).getDataSource());
		assertTrue(uploaded.isPlaying());
		assertTrue(uploaded.isLooping());
		service.destroy();
	}

	@Test
	public void aWeChatTextGetsAQuickReplyThroughTheBackend() throws Exception {
		// The picture exists only at the backend, so the program must download it, then open the
		// player for it.
		final Backend backend = Backend.start();
		backend.reset();
		picture(new File(backend.root(), "wx/text.jpg"));
		ServerMessageParams params = task("Picture", "http://media.example/wx/text.jpg", "61");
		params.setOpenId("o-61");
		params.setTxtContent("Is the shop open?");
		EventResponse.getIntance().dealEvent(params);
		waitFor("the player", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return shadowOf(Application.getInstance()).peekNextStartedActivity() != null;
			}
		});
		player = PlayerHost.startedPlayer();

		WindowManager windows = (WindowManager) Application.getInstance().getSystemService(Context.WINDOW_SERVICE);
		Button reply = null;
		// The reply button sits in a window added through the window manager, not in the activity,
		// so every added view is searched.
		for (View view : ((ShadowWindowManagerImpl) Shadow.extract(windows)).getViews()) {
			if (view.findViewById(R.id.btn_reply) != null)
				reply = (Button) view.findViewById(R.id.btn_reply);
		}
		assertNotNull("no reply button", reply);
		reply.performClick();
		ShadowLooper.idleMainLooper();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof ListDialog && dialog.isShowing());
		ListView list = (ListView) dialog.findViewById(R.id.listView_dialog);
		// The second row picks reply index 1, checked below against the user_reply array.
		list.getChildAt(1).performClick();

		waitFor("the reply", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return backend.last("/webedit/Api/Chat.ashx") != null;
			}
		});
		Backend.Request sent = backend.last("/webedit/Api/Chat.ashx");
		// The reply must carry the sender's open id, the received text, the chosen reply and this
		// screen's player id.
		assertEquals("web.service.example", sent.host);
		assertEquals("o-61", sent.form.get("openId"));
		assertEquals("Is the shop open?", sent.form.get("text"));
		assertEquals(Application.getInstance().getResources().getStringArray(R.array.user_reply)[1], sent.form.get("reply"));
		assertEquals(AppConfig.getInstance().getPlayerId(), sent.form.get("screenId"));
	}

	@Test
	public void theLotteryDrawsAmongTheSendersAndThePlaylistComesBack() throws Exception {
		picture(new File(media, "1.jpg"));
		for (String name : new String[] { "Lily", "Tom" }) {
			// as a pushed picture leaves its sender (DownTaskManager)
			Item item = new Item();
			item.setPno(name);
			item.setName(name);
			// Each head file is named by the hashCode of its sender's name, matching the saved
			// item's head field.
			item.setHead(String.valueOf(name.hashCode()));
			AppConfig.getInstance().getDb().save(item);
			picture(new File(AppConfig.getInstance().Head_DIR, String.valueOf(name.hashCode())));
		}
		EventResponse.getIntance().dealEvent(task("Award", "run", null));
		player = PlayerHost.startedPlayer();
		final FindAwardView lottery = find(screen(), FindAwardView.class);
		assertNotNull("no lottery", lottery);
		// After 200 ms the lottery counts both senders.
		ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
		assertTrue(text(lottery).contains(Application.getInstance().getString(R.string.award_num) + "2"));

		// stop draws one sender and shows their name and a count of 1.
		EventResponse.getIntance().dealEvent(task("Award", "stop", null));
		ShadowLooper.idleMainLooper();
		String shown = text(lottery);
		assertTrue(shown, shown.contains(Application.getInstance().getString(R.string.award_man)));
		assertTrue(shown, shown.contains("1：Lily") || shown.contains("1：Tom"));
		assertTrue(shown, shown.contains(Application.getInstance().getString(R.string.award_num) + "1"));

		// normal removes the lottery and shows the playlist again.
		EventResponse.getIntance().dealEvent(task("Award", "normal", null));
		ShadowLooper.idleMainLooper();
		assertNull(find(screen(), FindAwardView.class));
		assertNotNull(find(screen(), PlayImageView.class));
	}

	/** All texts shown under view, one a line. */
	private static String text(View view) {
		StringBuilder all = new StringBuilder();
		// Invisible views add nothing, and neither do their children. Text is gathered
		// depth-first, one line per TextView.
		if (view.getVisibility() != View.VISIBLE)
			return "";
		if (view instanceof TextView)
			all.append(((TextView) view).getText()).append('\n');
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				all.append(text(((ViewGroup) view).getChildAt(i)));
		}
		return all.toString();
	}
}
