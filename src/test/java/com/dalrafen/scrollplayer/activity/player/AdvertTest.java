/*
 * Robolectric tests drive the split-screen advert flow from start to finish: they push publish
 * tasks into EventResponse or broadcast MoreScreen commands, then check what the program started,
 * stored on disk and in its database, and sent to the backend. Each test starts from fresh(),
 * which resets the host, the backend and three static singletons so that no state from an earlier
 * test's Application carries over. close() then tears down the activity controllers collected in
 * `started` and stops the local server. Helpers build Ads JSON in three levels (ads, then area,
 * then advert) and insert database rows directly. They also drain started intents and search an
 * AdvertActivity's view tree for its ContentView areas. Time moves only when the main looper
 * shadow is advanced by hand, or while a PlayerHost.waitFor condition is polled.
 */
package com.dalrafen.scrollplayer.activity.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalrafen.scrollplayer.AppConfig;
import com.dalrafen.scrollplayer.Application;
import com.dalrafen.scrollplayer.PlayerHost;
import com.dalrafen.scrollplayer.R;
import com.dalrafen.scrollplayer.activity.main.MainActivity;
import com.dalrafen.scrollplayer.broadcast.MessageBroadcastReceiver;
import com.dalrafen.scrollplayer.broadcast.MoreScreenBroadcastReceiver;
import com.dalrafen.scrollplayer.param.ScreenTaskParam.UICommands;
import com.dalrafen.scrollplayer.param.morescreen.MoreMediaCache;
import com.dalrafen.scrollplayer.param.morescreen.MoreScreenTaskParam;
import com.dalrafen.scrollplayer.param.morescreen.MoreScreenTaskParam.MoreCommand;
import com.dalrafen.scrollplayer.param.morescreen.print.AdvertInfo;
import com.dalrafen.scrollplayer.task.EventResponse;
import com.dalrafen.scrollplayer.task.MoreScreenDownTaskManager;
import com.dalrafen.scrollplayer.util.database.advert.AdvertManager;
import com.dalrafen.scrollplayer.util.database.downadvert.DownDataManger;
import com.dalrafen.scrollplayer.view.CompleteMediaView;
import com.dalrafen.scrollplayer.view.cards.PlayImageView;
import com.dalrafen.scrollplayer.view.morescreens.AdvertImageView;
import com.dalrafen.scrollplayer.view.morescreens.ContentView;
import com.dalrafen.scrollplayer.view.morescreens.TipView;
import com.dalrafen.scrollplayer.view.QrCodeView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

import standin.Backend;

/** Split-screen advert templates: download, play, auto-play, remove, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AdvertTest {
	/**
	 * Started again for each test. The requests it records (path, form, host) are what the tests
	 * check network traffic against.
	 */
	private Backend backend;
	/**
	 * Directory the program keeps advert media in. row() writes files here, and the download test
	 * lists it by file name.
	 */
	private String dir;
	/**
	 * Holds every controller built by show() or startMain(), so close() can tear down those still
	 * alive. Tests that destroy one early leave it in the list, and the isDestroyed check in
	 * close() skips it.
	 */
	private final List<ActivityController<?>> started = new ArrayList<ActivityController<?>>();

	@Before
	public void fresh() throws Exception {
		PlayerHost.fresh();
		backend = Backend.start();
		backend.reset();
		// This static flag outlives a test. Clearing it keeps a previous test's value out of the
		// waits that check !isDownLoading.
		MoreScreenDownTaskManager.isDownLoading = false;
		// these singletons hold an AdvertManager / DownDataManger of the Application they were
		// made in; each test has a new Application and database files
		set(MoreMediaCache.class, "cache", null);
		set(MoreScreenDownTaskManager.class, "manager", null);
		set(MoreScreenDownTaskManager.class, "dataManger", null);
		// 12345 is the screen id that progress reports and the tip panel are later checked
		// against.
		AppConfig.getInstance().setUser("m.player-server.example", "", "12345");
		dir = AppConfig.getInstance().Advert_Media;
	}

	@After
	public void close() {
		// Skips controllers a test already destroyed, so a second teardown is never driven on
		// them.
		for (ActivityController<?> c : started)
			if (!c.get().isDestroyed())
				c.pause().stop().destroy();
		// AdvertActivity starts the LAN server (Application.start), which other tests bind again
		Application.getInstance().stopLocalServer();
	}

	/**
	 * Sets a private static field by name through reflection. Because getDeclaredField looks only
	 * at the owner class itself, an inherited field would throw NoSuchFieldException.
	 */
	private static void set(Class<?> owner, String name, Object value) throws Exception {
		Field f = owner.getDeclaredField(name);
		f.setAccessible(true);
		f.set(null, value);
	}

	/** As MyTaskAnaylysis hands a Publish task on. */
	private static void push(String type, String value) {
		EventResponse.getIntance().dealEvent(PlayerHost.task(type, value, null));
	}

	/**
	 * The url's last segment is the file name the download is saved under, as the first test
	 * checks. fileSize is the byte count that progress reports add up.
	 */
	private static String advert(int id, String file, long size) {
		return "{\"id\":" + id + ",\"url\":\"http://media.example/ads/" + file + "\",\"order\":1,\"type\":\"0\",\"fileSize\":" + size + "}";
	}

	/**
	 * One screen location with its adverts joined by commas. With no adverts it gives an empty
	 * array.
	 */
	private static String area(String location, String... adverts) {
		return "{\"location\":\"" + location + "\",\"adverts\":[" + String.join(",", adverts) + "]}";
	}

	/**
	 * adsNo becomes the pno under which rows are stored and progress is reported. totalFileSize is
	 * the byte total the progress reports are expected to reach.
	 */
	private static String ads(String pno, String template, long total, String... areas) {
		return "{\"adsNo\":\"" + pno + "\",\"template\":\"" + template + "\",\"totalFileSize\":" + total
				+ ",\"startDate\":\"2024-05-01\",\"areas\":[" + String.join(",", areas) + "]}";
	}

	private void row(int resId, String pno, File file, String template, String location) {
		// Inserts a row directly, with no download. resId goes into two constructor positions, and
		// the url is rebuilt from the file name. This lets tests set up templates without any
		// network traffic.
		new AdvertManager().addAdvert(new AdvertInfo(0, resId, pno, file.getPath(), resId,
				"http://media.example/ads/" + file.getName(), template, location, "0", "2024-05-01"));
	}

	/** The activities the program started, oldest first. */
	private static List<Intent> startedIntents() {
		List<Intent> intents = new ArrayList<Intent>();
		Intent i;
		// The shadow hands intents back newest first, so inserting each at index 0 restores start
		// order. This drains the queue, so a later call sees only activities started after it.
		while ((i = shadowOf(Application.getInstance()).getNextStartedActivity()) != null)
			intents.add(0, i);
		return intents;
	}

	private static MoreScreenTaskParam task(Intent intent) {
		// Fails unless the intent targets AdvertActivity, then reads the MoreScreenTaskParam
		// carried in the serializable extra "task".
		assertEquals(AdvertActivity.class.getName(), intent.getComponent().getClassName());
		return (MoreScreenTaskParam) intent.getSerializableExtra("task");
	}

	private AdvertActivity show(Intent intent) {
		// setup() runs create, start and resume. Idling the looper afterwards lets posted work run
		// before the caller inspects the views.
		ActivityController<AdvertActivity> c = Robolectric.buildActivity(AdvertActivity.class, intent).setup();
		started.add(c);
		ShadowLooper.idleMainLooper();
		return c.get();
	}

	/** The advert the program started with a Play, on screen. */
	private AdvertActivity playing(String template) {
		MoreScreenBroadcastReceiver.sendBroadcast(MoreCommand.Play, template);
		// Takes one intent from the started queue and fails if the Play started nothing.
		Intent intent = shadowOf(Application.getInstance()).getNextStartedActivity();
		assertNotNull("no advert started for template " + template, intent);
		return show(intent);
	}

	/** The first view of that class in the tree, or null. */
	private static <T extends View> T find(View v, Class<T> type) {
		// Depth-first and pre-order, and the root itself counts. A null view gives null, because
		// isInstance and instanceof are both false for null.
		if (type.isInstance(v))
			return type.cast(v);
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			T found = find(((ViewGroup) v).getChildAt(i), type);
			if (found != null)
				return found;
		}
		return null;
	}

	/** The area view in a container of the template's layout, or null. */
	private static ContentView area(AdvertActivity a, int container) {
		// Gives null when the container is absent or holds no area.
		return find(a.findViewById(container), ContentView.class);
	}

	private static List<String> areaLocations(AdvertActivity a) {
		List<String> locations = new ArrayList<String>();
		// Containers are read in layout order (start, center, end). A template missing one adds
		// nothing for it, so the list length equals the number of areas shown.
		for (int id : new int[] { R.id.start_content, R.id.center_content, R.id.end_content }) {
			ContentView area = a.findViewById(id) == null ? null : area(a, id);
			if (area != null)
				locations.add(area.getLocation());
		}
		return locations;
	}

	private static boolean showsPicture(ContentView area) {
		// Depends on the area's child order: child 0 holds the pictures and child 1 the video. A
		// picture counts only when its holder is visible and holds exactly one PlayImageView.
		AdvertImageView images = (AdvertImageView) area.getChildAt(0);
		return images.getVisibility() == View.VISIBLE && images.getChildCount() == 1
				&& images.getChildAt(0) instanceof PlayImageView;
	}

	private static boolean showsVideo(ContentView area) {
		CompleteMediaView video = (CompleteMediaView) area.getChildAt(1);
		return video.getVisibility() == View.VISIBLE && video.getChildCount() == 1;
	}

	private static void idleFor(long ms) {
		// Advances the main looper's clock by ms and runs every task that falls due in that span.
		// Area rotation and delayed starts run only through this.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	// an Ads task downloads each advert, stores it, reports progress and plays it
	@Test
	public void anAdsTaskDownloadsStoresReportsAndPlaysEachAdvert() throws Exception {
		// Files go under ads/ in the backend root, matching the url path advert() builds. Their
		// real lengths are passed as fileSize, so the progress total can be compared with their
		// sum.
		long size1 = PlayerHost.picture(new File(backend.root(), "ads/11.jpg")).length();
		long size2 = PlayerHost.picture(new File(backend.root(), "ads/12.png")).length();
		long size3 = PlayerHost.video(new File(backend.root(), "ads/13.mp4"), 3000, 4096).length();
		final long total = size1 + size2 + size3;
		push("Ads", ads("P7", "0", total, area("t", advert(11, "11.jpg", size1)),
				area("c", advert(12, "12.png", size2)), area("b", advert(13, "13.mp4", size3))));

		// Two conditions must both hold: the last SetProgress report shows the full total, and the
		// static flag says no download is running.
		PlayerHost.waitFor("the package", new Callable<Boolean>() {
			public Boolean call() {
				Backend.Request progress = backend.last("/API/Service");
				return progress != null && String.valueOf(total).equals(progress.form.get("receivedbytes"))
						&& !MoreScreenDownTaskManager.isDownLoading;
			}
		});
		assertEquals(new HashSet<String>(Arrays.asList("11.jpg", "12.png", "13.mp4")),
				new HashSet<String>(Arrays.asList(new File(dir).list())));
		List<AdvertInfo> rows = new AdvertManager().getAdvertSByPno("P7");
		assertEquals(3, rows.size());
		for (AdvertInfo row : rows) {
			assertEquals("0", row.getTemplate());
			assertTrue(new File(row.getResPath()).isFile());
		}
		long last = 0;
		// Every progress report must be a SetProgress for P7 and screen 12345. receivedbytes may
		// repeat but never falls.
		for (Backend.Request r : backend.requests()) {
			if (!r.path.equals("/API/Service"))
				continue;
			assertEquals("SetProgress", r.form.get("action"));
			assertEquals("P7", r.form.get("pno"));
			assertEquals("12345", r.form.get("screenId"));
			long received = Long.parseLong(r.form.get("receivedbytes"));
			assertTrue("progress goes up", received >= last);
			last = received;
		}

		// no template on screen: each advert starts AdvertActivity with a Play of its area
		List<Intent> plays = startedIntents();
		// Index 0 for each Play, since every area holds a single advert.
		assertEquals(3, plays.size());
		String[] locations = { "t", "c", "b" };
		for (int i = 0; i < 3; i++) {
			assertEquals(MoreCommand.Play, task(plays.get(i)).getAdvertCommands());
			assertEquals("0", task(plays.get(i)).getTemplate());
			assertEquals(locations[i], task(plays.get(i)).getLocation());
			assertEquals(0, task(plays.get(i)).getIndex());
		}
		// Showing only the first intent is enough. Template 0's layout shows all three areas,
		// t/c/b in start/center/end, with the mp4 as a video at the end.
		AdvertActivity a = show(plays.get(0));
		assertEquals(Arrays.asList(locations), areaLocations(a));
		assertTrue(showsPicture(area(a, R.id.start_content)));
		assertTrue(showsPicture(area(a, R.id.center_content)));
		assertTrue(showsVideo(area(a, R.id.end_content)));
	}

	// a Play shows the template's areas and the tip panel; each area turns its pictures and
	// videos in turn; BACK returns to the main screen without auto-play
	@Test
	public void aTemplatePlaysItsAreasInTurnBesideTheTipPanel() throws Exception {
		// Template 1: lm gets a picture and a video and so must alternate. rt and rb get one
		// picture each.
		row(1, "P1", PlayerHost.picture(new File(dir, "1.jpg")), "1", "lm");
		row(2, "P1", PlayerHost.video(new File(dir, "2.mp4"), 3000, 4096), "1", "lm");
		row(3, "P1", PlayerHost.picture(new File(dir, "3.jpg")), "1", "rt");
		row(4, "P1", PlayerHost.picture(new File(dir, "4.jpg")), "1", "rb");
		AdvertActivity a = playing("1");

		// Playing a template records it as the last template, the value the auto-start path reads.
		assertEquals("1", AppConfig.getInstance().getLastTemplate());
		assertEquals(Arrays.asList("lm", "rt", "rb"), areaLocations(a));
		assertTrue(showsPicture(area(a, R.id.center_content)));
		assertTrue(showsPicture(area(a, R.id.end_content)));
		final ContentView lm = area(a, R.id.start_content);
		Set<String> seen = new HashSet<String>();
		// Samples lm once per looper second, for at most 40 seconds, stopping as soon as both
		// kinds have been seen.
		for (int second = 0; second < 40 && seen.size() < 2; second++) {
			if (showsPicture(lm))
				seen.add("picture");
			if (showsVideo(lm))
				seen.add("video");
			idleFor(1000);
		}
		assertEquals(new HashSet<String>(Arrays.asList("picture", "video")), seen);

		TipView tip = find(a.findViewById(R.id.tip_content), TipView.class);
		final QrCodeView qr = find(tip, QrCodeView.class);
		// Child 1 of the tip panel is a row whose first view shows the screen id.
		assertTrue(((TextView) ((ViewGroup) tip.getChildAt(1)).getChildAt(0)).getText().toString().contains("12345"));
		// The QR code arrives asynchronously. The wait ends once a bitmap 210 pixels wide is set,
		// and the backend's last service request must then be GetWeiXinInfo.
		PlayerHost.waitFor("the screen QR", new Callable<Boolean>() {
			public Boolean call() {
				return qr.getDrawable() instanceof BitmapDrawable
						&& ((BitmapDrawable) qr.getDrawable()).getBitmap().getWidth() == 210;
			}
		});
		assertEquals("GetWeiXinInfo", backend.last("/API/Service").form.get("action"));

		// BACK must start MainActivity with autoStart false. The lookup defaults to true, so a
		// missing extra fails the check.
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Intent main = shadowOf(Application.getInstance()).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		assertFalse(main.getBooleanExtra("autoStart", true));
		assertTrue(a.isFinishing());
	}

	// 4 s after the main page, with AutoStart on, the last template plays
	@Test
	public void afterTheStartTheLastTemplatePlays() throws Exception {
		// Template 0 has two rows and template 1 only one, so playing template 1 shows the choice
		// follows the last template, not the row count.
		AppConfig.getInstance().setAutoStart(true);
		AppConfig.getInstance().setLastTemplate("1");
		row(1, "P1", PlayerHost.picture(new File(dir, "1.jpg")), "0", "t");
		row(2, "P1", PlayerHost.picture(new File(dir, "2.jpg")), "0", "b");
		row(3, "P2", PlayerHost.picture(new File(dir, "3.jpg")), "1", "rt");

		Intent play = startMain();
		assertEquals(MoreCommand.Play, task(play).getAdvertCommands());
		assertEquals("1", task(play).getTemplate());
	}

	/** Starts the program's main screen and returns the first activity it starts (at most 20 s). */
	private Intent startMain() throws Exception {
		// Up to 2000 rounds. Each sleeps 10 ms of real time for background threads and advances
		// the looper 100 ms, so 2000 × 100 ms gives the 20 s of looper time. Returns null if
		// nothing started.
		started.add(Robolectric.buildActivity(MainActivity.class).setup());
		for (int i = 0; i < 2000; i++) {
			Intent next = shadowOf(Application.getInstance()).getNextStartedActivity();
			if (next != null)
				return next;
			Thread.sleep(10);
			idleFor(100);
		}
		return null;
	}

	// its branches: no adverts → the player; AutoStart off → the update check, no screen
	@Test
	public void afterTheStartWithoutAdvertsThePlayerOpensAndWithoutAutoStartTheUpdateIsChecked() throws Exception {
		AppConfig.getInstance().setAutoStart(true);
		// With no advert rows, the player opens and the update file is never fetched.
		Intent player = startMain();
		assertEquals(PlayerActivity.class.getName(), player.getComponent().getClassName());
		assertNull(backend.last("/WebEdit/WeiXin/update/u.txt"));
		// Tears down the first main screen and empties the list so that the final close() does not
		// tear it down twice.
		close();
		started.clear();

		AppConfig.getInstance().setAutoStart(false);
		row(1, "P1", PlayerHost.picture(new File(dir, "1.jpg")), "0", "t");
		started.add(Robolectric.buildActivity(MainActivity.class).setup());
		// The callable advances the looper itself, since nothing else does during the wait.
		PlayerHost.waitFor("the update check", new Callable<Boolean>() {
			public Boolean call() {
				idleFor(100);
				return backend.last("/WebEdit/WeiXin/update/u.txt") != null;
			}
		});
		// No activity at all, although a template with an advert exists.
		assertNull(shadowOf(Application.getInstance()).getNextStartedActivity());
	}

	// RemoveAds of the package on screen: the template exits, the package's rows and its own
	// files go (a file another package uses stays), and the template plays again
	@Test
	public void removingThePackageOnScreenExitsDeletesAndReplays() throws Exception {
		// shared is used by both packages at lm, own only by P1 and other only by P2. Removing P1
		// must delete own and keep the other two.
		File shared = PlayerHost.picture(new File(dir, "1.jpg"));
		File own = PlayerHost.picture(new File(dir, "2.jpg"));
		File other = PlayerHost.picture(new File(dir, "3.jpg"));
		row(1, "P1", shared, "1", "lm");
		row(2, "P1", own, "1", "rt");
		row(1, "P2", shared, "1", "lm");
		row(3, "P2", other, "1", "rb");
		final AdvertActivity a = playing("1");

		push("RemoveAds", "{\"pno\":\"P1\"}");
		PlayerHost.waitFor("the exit", new Callable<Boolean>() {
			public Boolean call() {
				return a.isFinishing();
			}
		});
		// Robolectric does not destroy a finishing activity by itself. Destroying it here lets its
		// teardown run before the replay is awaited.
		started.get(0).pause().stop().destroy();
		final List<Intent> replay = new ArrayList<Intent>();
		PlayerHost.waitFor("the replay", new Callable<Boolean>() {
			public Boolean call() {
				// startedIntents drains the queue on each poll, so matches are collected across
				// polls into replay. Other activities are ignored.
				for (Intent i : startedIntents())
					if (i.getComponent().getClassName().equals(AdvertActivity.class.getName()))
						replay.add(i);
				return !replay.isEmpty();
			}
		});
		assertEquals(MoreCommand.Play, task(replay.get(0)).getAdvertCommands());
		assertEquals("1", task(replay.get(0)).getTemplate());
		assertEquals(0, new AdvertManager().getAdvertSByPno("P1").size());
		assertEquals(2, new AdvertManager().getAdvertSByPno("P2").size());
		assertFalse(own.exists());
		assertTrue(shared.exists());
		assertTrue(other.exists());
	}

	// Template locations per type: each type's layout has one area per location of its adverts
	@Test
	public void eachTemplateTypeShowsTheAreasOfItsLocations() throws Exception {
		// Each entry is a template type followed by its locations. Rows get ids 1 to 8 in that
		// order (1+1+3+3), one picture each, under package "P" plus the type.
		String[][] types = { { "-2", "fh" }, { "-1", "fv" }, { "0", "t", "c", "b" }, { "1", "lm", "rt", "rb" } };
		int id = 1;
		for (String[] type : types)
			for (int i = 1; i < type.length; i++, id++)
				row(id, "P" + type[0], PlayerHost.picture(new File(dir, id + ".jpg")), type[0], type[i]);
		for (String[] type : types) {
			AdvertActivity a = playing(type[0]);
			List<String> locations = Arrays.asList(type).subList(1, type.length);
			assertEquals("template " + type[0], locations, areaLocations(a));
			for (String location : locations)
				assertEquals("template " + type[0] + " " + location, 0, MoreMediaCache.getInstance().getPlayId(location));
			// Destroyed before the next Play, so that Play finds no template on screen.
			started.get(started.size() - 1).pause().stop().destroy();
		}
	}

	// The template on screen takes the next commands through its receiver: a Play of the same
	// template goes to its area, ShowToast, Exit; UI commands to the player are dropped meanwhile
	@Test
	public void theTemplateOnScreenTakesPlayToastAndExitAndMutesThePlayer() throws Exception {
		row(1, "P1", PlayerHost.picture(new File(dir, "1.jpg")), "0", "t");
		final AdvertActivity a = playing("0");
		assertNull("the c area has no advert yet", area(a, R.id.center_content));

		long size = PlayerHost.picture(new File(backend.root(), "ads/2.jpg")).length();
		// A new package for template 0 with an advert at c. It must appear in the running
		// activity's center container.
		push("Ads", ads("P2", "0", size, area("c", advert(2, "2.jpg", size))));
		final ContentView[] c = new ContentView[1];
		PlayerHost.waitFor("the new advert in its area", new Callable<Boolean>() {
			public Boolean call() {
				return (c[0] = area(a, R.id.center_content)) != null && showsPicture(c[0])
						&& !MoreScreenDownTaskManager.isDownLoading;
			}
		});
		assertEquals("c", c[0].getLocation());
		// No second AdvertActivity: the Play went to the one already on screen.
		assertNull("no second activity", shadowOf(Application.getInstance()).getNextStartedActivity());

		MoreScreenTaskParam toast = new MoreScreenTaskParam();
		toast.setAdvertCommands(MoreCommand.ShowToast);
		toast.setMsg("hello");
		MoreScreenBroadcastReceiver.sendBroadcast(toast);
		ShadowLooper.idleMainLooper();
		assertEquals("hello", ShadowToast.getTextOfLatestToast());

		// A UI command for the player while a template shows must not start PlayerActivity.
		MessageBroadcastReceiver.sendBroadcast(UICommands.ShowCommpont, "0");
		ShadowLooper.idleMainLooper();
		assertNull("the player is not started", shadowOf(Application.getInstance()).getNextStartedActivity());

		MoreScreenBroadcastReceiver.sendBroadcast(MoreCommand.Exit, null);
		ShadowLooper.idleMainLooper();
		assertTrue(a.isFinishing());
	}

	// AdvertManager's choice when the last template has no adverts: the one with most adverts
	@Test
	public void theTemplateWithMostAdvertsIsChosenAndNoneWhenThereAreNoAdverts() throws Exception {
		AdvertManager adverts = new AdvertManager();
		// With an empty database, getAllAdvertInfo is false, getMostTemplate is empty and a Play
		// starts nothing.
		assertFalse(adverts.getAllAdvertInfo());
		assertEquals("", adverts.getMostTemplate());
		MoreScreenBroadcastReceiver.sendBroadcast(MoreCommand.Play, "");
		assertNull("nothing to play", shadowOf(Application.getInstance()).getNextStartedActivity());

		row(1, "P1", PlayerHost.picture(new File(dir, "1.jpg")), "1", "lm");
		row(2, "P2", PlayerHost.picture(new File(dir, "2.jpg")), "-1", "fv");
		row(3, "P2", PlayerHost.picture(new File(dir, "3.jpg")), "-1", "fv");
		assertTrue(adverts.getAllAdvertInfo());
		// Template -1 has two rows against one for template 1, so it is chosen.
		assertEquals("-1", adverts.getMostTemplate());
		assertEquals(0, adverts.getAdvertSByTemplate("0").size());
	}

	// A package that arrives while one downloads waits in wpm_down_advert.db and follows after
	@Test
	public void aSecondPackageWaitsUntilTheFirstIsDownloaded() throws Exception {
		long size = 0;
		for (int i = 1; i <= 4; i++)
			size = PlayerHost.picture(new File(backend.root(), "ads/" + i + ".jpg"), 0x100000 * i).length();
		push("Ads", ads("P1", "0", 2 * size, area("t", advert(1, "1.jpg", size)), area("b", advert(2, "2.jpg", size))));
		PlayerHost.waitFor("the first download", new Callable<Boolean>() {
			public Boolean call() {
				return MoreScreenDownTaskManager.isDownLoading;
			}
		});
		String second = ads("P2", "0", 2 * size, area("t", advert(3, "3.jpg", size)), area("b", advert(4, "4.jpg", size)));
		push("Ads", second);
		// While the first package downloads, the second is queued unchanged in the download
		// database.
		assertEquals(second, new DownDataManger().getDownInfo().valueAt(0));

		PlayerHost.waitFor("both packages", new Callable<Boolean>() {
			public Boolean call() {
				return backend.last("/ads/4.jpg") != null && !MoreScreenDownTaskManager.isDownLoading;
			}
		});
		List<String> files = new ArrayList<String>();
		for (Backend.Request r : backend.requests())
			if (r.path.startsWith("/ads/"))
				files.add(r.path);
		// Files are fetched strictly in order: all of P1 before any of P2.
		assertEquals(Arrays.asList("/ads/1.jpg", "/ads/2.jpg", "/ads/3.jpg", "/ads/4.jpg"), files);
		assertEquals(2, new AdvertManager().getAdvertSByPno("P2").size());
		// The queue is empty once both packages are done.
		assertEquals(0, new DownDataManger().getDownInfo().size());
	}

	// An advert whose download fails is skipped: the rest of its package and the next package follow
	@Test
	public void aFailedAdvertIsSkippedAndTheQueueGoesOn() throws Exception {
		long size = 0;
		// 2.jpg is never created at the backend, so its download fails. size is the length of the
		// last file made and is used for every advert.
		for (int i : new int[] { 1, 3, 4 })
			size = PlayerHost.picture(new File(backend.root(), "ads/" + i + ".jpg")).length();
		push("Ads", ads("P1", "0", 3 * size, area("t", advert(1, "1.jpg", size)), area("c", advert(2, "2.jpg", size)),
				area("b", advert(3, "3.jpg", size))));
		PlayerHost.waitFor("the download", new Callable<Boolean>() {
			public Boolean call() {
				return MoreScreenDownTaskManager.isDownLoading;
			}
		});
		push("Ads", ads("P2", "0", size, area("c", advert(4, "4.jpg", size))));

		PlayerHost.waitFor("the next package", new Callable<Boolean>() {
			public Boolean call() {
				return new AdvertManager().getAdvertSByPno("P2").size() == 1;
			}
		});
		// The failed advert stores no row, which leaves P1 with two.
		assertEquals(2, new AdvertManager().getAdvertSByPno("P1").size());
		List<String> played = new ArrayList<String>();
		for (Intent play : startedIntents())
			played.add(task(play).getLocation());
		// Play order is t and b from P1, then c from P2. P1's c never plays.
		assertEquals(Arrays.asList("t", "b", "c"), played);
		// the skipped advert counts as done: P1's progress reaches its total once, and its poll ends
		List<String> received = new ArrayList<String>();
		for (Backend.Request r : backend.requests())
			if (r.path.equals("/API/Service") && "P1".equals(r.form.get("pno")))
				received.add(r.form.get("receivedbytes"));
		// Three declared sizes give a P1 total of 3 × size. It must be the last P1 report and
		// appear exactly once.
		assertEquals(String.valueOf(3 * size), received.get(received.size() - 1));
		assertEquals(1, Collections.frequency(received, String.valueOf(3 * size)));
	}
}
