/*
 * Pushes media and background tasks into EventResponse and follows each one: the file fetched from
 * Backend into the player's folders, then MediaCache and the database, and on to PlayerActivity.
 * Downloads finish off the main thread, so the tests wait with PlayerHost.waitFor on a file
 * length, a cache count, a started activity or a changed drawable before asserting. setUp resets
 * the host and Backend. tearDown closes any player a test built, stops the local server and clears
 * the location properties set by the card test, so none of these carry into later tests.
 */
package com.dalrafen.scrollplayer.task;

import static com.dalrafen.scrollplayer.PlayerHost.find;
import static com.dalrafen.scrollplayer.PlayerHost.picture;
import static com.dalrafen.scrollplayer.PlayerHost.task;
import static com.dalrafen.scrollplayer.PlayerHost.uiCommands;
import static com.dalrafen.scrollplayer.PlayerHost.video;
import static com.dalrafen.scrollplayer.PlayerHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrafen.scrollplayer.AppConfig;
import com.dalrafen.scrollplayer.Application;
import com.dalrafen.scrollplayer.PlayerHost;
import com.dalrafen.scrollplayer.R;
import com.dalrafen.scrollplayer.activity.player.PlayerActivity;
import com.dalrafen.scrollplayer.param.Item;
import com.dalrafen.scrollplayer.param.MediaCache;
import com.dalrafen.scrollplayer.param.ScreenTaskParam;
import com.dalrafen.scrollplayer.param.ScreenTaskParam.UICommands;
import com.dalrafen.scrollplayer.param.ServerMessageParams;
import com.dalrafen.scrollplayer.util.FileUtil;
import com.dalrafen.scrollplayer.view.DelayMediaView;
import com.dalrafen.scrollplayer.view.MyWebView;
import com.dalrafen.scrollplayer.view.UserView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.List;
import java.util.concurrent.Callable;

import standin.Backend;

/**
 * Pushed media and the pushed background: a task through EventResponse, the file from
 * the backend stand-in into the player's folders, and on to the player.
 */
@RunWith(RobolectricTestRunner.class)
public class PushedMediaTest {
	private Backend backend;
	/**
	 * Set only by tests that open a player; tearDown takes it down.
	 */
	private ActivityController<PlayerActivity> player;

	@Before
	public void setUp() {
		PlayerHost.fresh();
		backend = Backend.start();
		backend.reset();
	}

	@After
	public void tearDown() {
		// Null when the test never built a player.
		if (player != null)
			player.pause().stop().destroy();
		Application.getInstance().stopLocalServer();
		System.clearProperty("location.latitude");
		System.clearProperty("location.longitude");
		System.clearProperty("location.city");
	}

	@Test
	public void aPushedPictureIsSavedWithItsSenderAndOpensThePlayerOnIt() throws Exception {
		// Both files are written under Backend's root at the paths the URLs below point to.
		picture(new File(backend.root(), "push/p.jpg"));
		final File head = picture(new File(backend.root(), "wx/lily.png"), 0xE53935);
		// The value is the picture's URL, and "21" is the number it is saved under, which is why
		// the file is 21.jpg.
		ServerMessageParams params = task("Picture", "http://media.example/push/p.jpg", "21");
		params.setWxUserHead("http://media.example/wx/lily.png");
		params.setWxUserName("Lily");
		EventResponse.getIntance().dealEvent(params);

		File saved = new File(AppConfig.getInstance().Media_DIR, "21.jpg");
		// The sender's head is saved in Head_DIR, named by the URL's hashCode with no suffix.
		final File savedHead = new File(AppConfig.getInstance().Head_DIR,
				String.valueOf("http://media.example/wx/lily.png".hashCode()));
		waitFor("the head and the player", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Equal length means the head download finished, and a started activity means the
				// player was asked for.
				return savedHead.length() == head.length()
						&& shadowOf(Application.getInstance()).peekNextStartedActivity() != null;
			}
		});
		// One Item row holds the sender, looked up through the config's database.
		List<Item> items = AppConfig.getInstance().getDb().findAll(Item.class);
		assertEquals(1, items.size());
		assertEquals("Lily", items.get(0).getName());

		player = PlayerHost.startedPlayer();
		// The player opens on the pushed picture.
		assertEquals(saved.getPath(), MediaCache.getInstance().getNowMedia().getPath());
		UserView sender = find(player.get().getWindow().getDecorView(), UserView.class);
		assertNotNull("the sender is not shown", sender);
		assertEquals("Lily", find(sender, TextView.class).getText().toString());
		// A drawable on the ImageView shows the saved head was loaded into the sender view.
		assertNotNull(find(sender, ImageView.class).getDrawable());
	}

	@Test
	public void aPushedCardShowsItsPageWithTheCityOfTheLocationFix() throws Exception {
		// The location fix is given through system properties, which tearDown clears.
		System.setProperty("location.latitude", "22.54");
		System.setProperty("location.longitude", "114.06");
		System.setProperty("location.city", "Shenzhen");
		Application.getInstance().postDeviceInfo("p1");
		player = Robolectric.buildActivity(PlayerActivity.class).setup();
		ShadowLooper.idleMainLooper();

		// A card's value is the page URL, saved as 30.card with that URL as its text.
		EventResponse.getIntance().dealEvent(task("Card", "http://media.example/card/news.html", "30"));
		ShadowLooper.idleMainLooper();

		File card = new File(AppConfig.getInstance().Media_DIR, "30.card");
		assertEquals("http://media.example/card/news.html", FileUtil.GetFileUTF8(card.getPath()));
		MyWebView page = find(player.get().getWindow().getDecorView(), MyWebView.class);
		assertNotNull("the card is not shown", page);
		// The card page is loaded with the fixed city added as a city query parameter.
		assertEquals("http://media.example/card/news.html?city=Shenzhen", shadowOf(page).getLastLoadedUrl());
	}

	@Test
	public void aPushedLocationDownloadsItsMapAsAPicture() throws Exception {
		// Location_X and Location_Y end up in that order in the map request's center, and Scale
		// becomes its zoom.
		EventResponse.getIntance().dealEvent(task("Location",
				"{\"Location_X\":\"22.54\",\"Location_Y\":\"114.06\",\"Scale\":\"15\"}", "31"));

		final File saved = new File(AppConfig.getInstance().Media_DIR, "31.jpg");
		waitFor("the map", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// One item in the cache means the map picture was saved.
				return MediaCache.getInstance().getSDsize() == 1;
			}
		});
		assertTrue(saved.length() > 0);
		// The last request with this path is checked for host and query, so the map came from the
		// pushed coordinates.
		Backend.Request map = backend.last("/ws/staticmap/v2");
		assertEquals("apis.map.qq.com", map.host);
		assertTrue(map.query, map.query.contains("center=22.54,114.06"));
		assertTrue(map.query, map.query.contains("zoom=15"));
	}

	@Test
	public void aPushedBackgroundBecomesThePlayersBackground() throws Exception {
		player = Robolectric.buildActivity(PlayerActivity.class).setup();
		ShadowLooper.idleMainLooper();
		final DelayMediaView media = find(player.get().getWindow().getDecorView(), DelayMediaView.class);
		// Kept by reference, so a different drawable object means the background changed.
		final Object before = media.getBackground();

		picture(new File(backend.root(), "bg/green.jpg"), 0x00C853);
		EventResponse.getIntance().dealEvent(task("ChangeBgImg", "http://media.example/bg/green.jpg", null));
		waitFor("the new background", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return media.getBackground() != before;
			}
		});

		// Back_DIR, then the URL's hashCode, then ".JPG"; getback returns this path once the
		// background is stored.
		String path = AppConfig.getInstance().Back_DIR + "/" + "http://media.example/bg/green.jpg".hashCode() + ".JPG";
		assertEquals(path, AppConfig.getInstance().getback(player.get()));
		Bitmap shown = ((BitmapDrawable) media.getBackground()).getBitmap();
		assertEquals(64, shown.getWidth());
		int pixel = shown.getPixel(10, 10);
		// In an ARGB pixel, (pixel >> 8 & 0xFF) is green and (pixel >> 16 & 0xFF) is red; for
		// 0x00C853 the green is 0xC8 and the red 0x00, and the bounds leave room for JPEG loss.
		assertTrue(Integer.toHexString(pixel), (pixel >> 8 & 0xFF) > 0xA0 && (pixel >> 16 & 0xFF) < 0x40);
	}

	@Test
	public void aBackgroundThatFailsToDownloadLeavesTheBackgroundAsItWas() throws Exception {
		player = Robolectric.buildActivity(PlayerActivity.class).setup();
		ShadowLooper.idleMainLooper();
		DelayMediaView media = find(player.get().getWindow().getDecorView(), DelayMediaView.class);
		Object before = media.getBackground();

		// missing.jpg is never written under Backend's root, so this download fails.
		EventResponse.getIntance().dealEvent(task("ChangeBgImg", "http://media.example/bg/missing.jpg", null));
		waitFor("the task to end", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// runTask back at null means DownTaskManager has ended the task.
				return DownTaskManager.getIntance().runTask == null;
			}
		});
		ShadowLooper.idleMainLooper();
		// getback still returns the empty string, and the drawable is the same object as before.
		assertEquals("", AppConfig.getInstance().getback(player.get()));
		assertTrue(media.getBackground() == before);
	}

	/** Weixin compresses videos: one from a weixin URL is kept only at 1 to 541 KB. */
	@Test
	public void aWeixinVideoIsKeptOnlyBetweenOneAnd541Kilobytes() throws Exception {
		// 1023 bytes is under 1 KB; 541 * 1024 + 1023 is the largest size kept; 542 * 1024 is the
		// first size refused; the last video, not under weixin, is kept even at 1023 bytes.
		video(new File(backend.root(), "weixin/small.mp4"), 1000, 1023);
		video(new File(backend.root(), "weixin/fits.mp4"), 1000, 541 * 1024 + 1023);
		video(new File(backend.root(), "weixin/big.mp4"), 1000, 542 * 1024);
		video(new File(backend.root(), "video/small.mp4"), 1000, 1023);
		EventResponse.getIntance().dealEvent(task("Video", "http://media.example/weixin/small.mp4", "41"));
		EventResponse.getIntance().dealEvent(task("Video", "http://media.example/weixin/fits.mp4", "42"));
		EventResponse.getIntance().dealEvent(task("Video", "http://media.example/weixin/big.mp4", "43"));
		EventResponse.getIntance().dealEvent(task("Video", "http://media.example/video/small.mp4", "44"));

		final String refused = Application.getInstance().getString(R.string.compress_use_localnet);
		waitFor("the four videos", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Two refusal toasts, for 41 and 43, and two cached items, for 42 and 44.
				return toasts(refused) == 2 && MediaCache.getInstance().getSDsize() == 2;
			}
		});
		String dir = AppConfig.getInstance().Media_DIR;
		assertFalse(new File(dir, "41.mp4").exists());
		assertTrue(new File(dir, "42.mp4").exists());
		assertFalse(new File(dir, "43.mp4").exists());
		assertTrue(new File(dir, "44.mp4").exists());
		// The kept videos are at the cache positions shown, 42 before 44.
		assertEquals("42", MediaCache.getInstance().getMedia(0).getIndex());
		assertEquals("44", MediaCache.getInstance().getMedia(1).getIndex());
	}

	private static int toasts(String text) {
		int n = 0;
		// Counts the recorded ShowToast commands whose value is exactly the text.
		for (ScreenTaskParam command : uiCommands()) {
			if (command.getCommand() == UICommands.ShowToast && text.equals(command.getValue()))
				n++;
		}
		return n;
	}
}
