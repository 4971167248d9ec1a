/*
 * Plays network video and TV streams through the app and checks what happens. A VideoStream task
 * goes through EventResponse.dealEvent, which starts an activity; the test builds PlayerActivity
 * from that intent, waits for PlayView to play, then moves the main looper past the video's length
 * to check that its history was saved. The TV tests build the library PlayVideoView on a bare
 * activity and write or delete playlists in the backend's root so that a source succeeds or fails.
 * They then count the backend's requests and the player's events. waitFor drives the main looper
 * while background threads do the network work.
 */
package com.dalrafen.scrollplayer.activity.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dalrafen.scrollplayer.AppConfig;
import com.dalrafen.scrollplayer.Application;
import com.dalrafen.scrollplayer.R;
import com.dalrafen.scrollplayer.param.MediaCache.MediaType;
import com.dalrafen.scrollplayer.param.ServerMessageParams;
import com.dalrafen.scrollplayer.param.VideoData;
import com.dalrafen.scrollplayer.task.EventResponse;
import com.dalrafen.scrollplayer.view.PlayView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import io.vov.zyj.api.control.TVAppConfig;
import io.vov.zyj.view.PlayVideoView;
import io.vov.zyj.view.StreamMediaController;
import standin.Backend;

/**
 * Network video and TV streams: a stream task through EventResponse into the player,
 * and the library player's switch to the next source of a channel on error. The sources come from
 * the backend stand-in; the Vitamio stand-in plays them.
 */
@RunWith(RobolectricTestRunner.class)
public class StreamTaskTest {
	/** The product intro (PersonalCenterView); the stand-in serves a 20 s video there. */
	private static final String INTRO = "http://media.example/file/wpm.flv";
	/**
	 * The channel name passed with each URL; the switching tests depend on it to tie a URL to the
	 * channel's other sources.
	 */
	private static final String CCTV1 = "CCTV-1 综合";

	private Backend backend;
	private Application app;
	/**
	 * Only the first test builds a PlayerActivity, so this stays null in the TV tests.
	 */
	private ActivityController<PlayerActivity> controller;

	@Before
	public void setUp() {
		AppConfig.getInstance().init();
		app = Application.getInstance();
		backend = Backend.start();
		// The null check on the request log in the switch test needs a backend that starts each
		// test without earlier requests.
		backend.reset();
		// The channel list counts as just fetched, so no refresh runs beside the test.
		app.getSharedPreferences(TVAppConfig.SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE).edit()
				.putLong(TVAppConfig.Updatetime, System.currentTimeMillis()).commit();
	}

	@After
	public void tearDown() {
		// The TV tests build their own activities and leave this unset, so there is nothing to
		// tear down for them.
		if (controller != null)
			controller.pause().stop().destroy();
		// Frees the local server that PlayerActivity starts, so the next test can start its own.
		Application.getInstance().stopLocalServer();
	}

	@Test
	public void aVideoStreamTaskPlaysThenSavesItsHistoryAndMovesOn() throws Exception {
		ServerMessageParams task = new ServerMessageParams();
		task.setTypeOrCmd("VideoStream");
		task.setValueOrUrl(INTRO);
		task.setTitle("如何使用微屏幕");
		// dealEvent handles the task the way it handles one from the server, and starts the player
		// with an intent.
		EventResponse.getIntance().dealEvent(task);

		// That intent carries the task, so building PlayerActivity from it makes the activity play
		// this URL.
		Intent started = shadowOf(app).getNextStartedActivity();
		controller = Robolectric.buildActivity(PlayerActivity.class, started).setup();
		final PlayView playView = playView(controller.get());
		// Playback starts off the main thread, so the test polls instead of asserting at once.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return playView.isPlaying();
			}
		});
		assertTrue(playView.isVideo());
		// The backend saw the request, which shows the video came over the network and not from a
		// local file.
		assertNotNull(backend.last("/file/wpm.flv"));

		// Twenty seconds is the served video's length, so the completion runs; isVideo turning
		// false shows the player moved on.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
		assertFalse(playView.isVideo());
		// The history row is keyed by the URL and records the task's title and the net-video type.
		VideoData history = AppConfig.getInstance().getDb().findById(INTRO, VideoData.class);
		assertEquals("如何使用微屏幕", history.getName());
		assertEquals(MediaType.NetVideo.Value(), history.getType());
	}

	@Test
	public void anErrorSwitchesToTheChannelsNextSource() throws Exception {
		// Only the first source's playlist exists, so the HD URL fails and the next source
		// succeeds.
		serve("cctv1.m3u8", true);
		serve("cctv1hd.m3u8", false);
		final PlayVideoView player = tvPlayer();
		final List<Integer> events = new ArrayList<Integer>();
		player.setVideoURL("http://live.tvapp.example/live/cctv1hd.m3u8", CCTV1, false);
		player.setOnEventListener(new PlayVideoView.OnEventListener() {
			public void onEvent(int event, String message) {
				events.add(event);
			}
		});
		// Waits until event 0 arrives from the failing HD source.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return events.contains(0);
			}
		});
		// No request for the other source yet, because the switch is delayed and has not run.
		assertNull(backend.last("/live/cctv1.m3u8"));

		// Five seconds of looper time lets the delayed switch to the next source run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return player.isPlaying();
			}
		});
		// The next source is fetched from a different host than the first URL, so the switch
		// picked a new source and did not retry the first one.
		assertEquals("m.tvapp.example", backend.last("/live/cctv1.m3u8").host);
	}

	@Test
	public void switchingStopsOnceEverySourceOfTheChannelFailed() throws Exception {
		serve("cctv1.m3u8", false);
		serve("cctv1hd.m3u8", false);
		PlayVideoView player = tvPlayer();
		final List<Integer> events = new ArrayList<Integer>();
		player.setVideoURL("http://m.tvapp.example/live/cctv1.m3u8", CCTV1, false);
		player.setOnEventListener(new PlayVideoView.OnEventListener() {
			public void onEvent(int event, String message) {
				events.add(event);
			}
		});
		// For error counts 1 and then 2, waits until that many events arrived, then lets the 5 s
		// switch delay pass; after the second error no further source should be tried.
		for (final int errors : new int[] { 1, 2 }) {
			waitFor(new Callable<Boolean>() {
				public Boolean call() {
					return events.size() == errors;
				}
			});
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		}

		// Two requests under /live/, one per source, so no third try was made after both failed.
		assertEquals(2, sourceRequests());
		assertEquals(app.getString(R.string.sorry_none),
				((TextView) player.findViewById(R.id.download_rate)).getText().toString());
	}

	@Test
	public void channelDownAfterBrowsingAnotherCategoryStartsThereAtItsFirstChannel() throws Exception {
		PlayVideoView player = tvPlayer();
		StreamMediaController controller = (StreamMediaController) player.findViewById(R.id.control_view);
		ListView list = (ListView) player.findViewById(R.id.channel_list);
		// The channel list fills in asynchronously; three entries means the first category has
		// loaded.
		waitFor(() -> list.getAdapter() != null && list.getCount() == 3);
		list.performItemClick(null, 2, 2);
		// from the first category back to the last one, which holds one channel
		controller.sortChange(2);
		waitFor(() -> list.getCount() == 1);
		controller.hide();
		// After hiding the controller, minChannel gives that category's first channel and not a
		// neighbour of the one clicked before.
		assertEquals("CGTN", controller.minChannel().name);
	}

	/** The library player in TV mode, the way view/cards/PlayVideoView builds it, on a screen. */
	private PlayVideoView tvPlayer() {
		// TVAppConfig is initialised before the view is constructed.
		TVAppConfig.getInstance().init(app);
		// A bare activity gives the player a window, so views found by id are laid out and
		// attached.
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		PlayVideoView player = new PlayVideoView(activity);
		player.setIsTV(true);
		player.initRaw();
		activity.setContentView(player);
		return player;
	}

	/**
	 * Writes a minimal HLS playlist with one 10 s segment when present is true; otherwise deletes
	 * the file so the backend can't serve it.
	 */
	private void serve(String name, boolean present) throws IOException {
		File file = new File(backend.root(), "live/" + name);
		if (present) {
			// After a reset the live/ directory may not exist.
			file.getParentFile().mkdirs();
			Files.write(file.toPath(), "#EXTM3U\n#EXTINF:10.0,\n0.ts\n".getBytes("UTF-8"));
		} else {
			file.delete();
		}
	}

	/**
	 * Counts every request whose path starts with /live/, whatever its host or file name.
	 */
	private int sourceRequests() {
		int n = 0;
		for (Backend.Request request : backend.requests()) {
			if (request.path.startsWith("/live/"))
				n++;
		}
		return n;
	}

	/**
	 * Searches only the direct children of rootlayout and fails the test if none of them is a
	 * PlayView.
	 */
	private static PlayView playView(PlayerActivity activity) {
		ViewGroup root = (ViewGroup) activity.findViewById(R.id.rootlayout);
		for (int i = 0; i < root.getChildCount(); i++) {
			if (root.getChildAt(i) instanceof PlayView)
				return (PlayView) root.getChildAt(i);
		}
		throw new AssertionError("no PlayView");
	}

	/** Runs the main looper until the condition holds, while the stand-ins work on their threads. */
	private static void waitFor(Callable<Boolean> condition) throws Exception {
		// A ten second wall-clock limit, so a condition that never holds fails instead of hanging.
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			// Runs tasks that background threads posted to the main looper, so their callbacks
			// land before the condition is checked.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call())
				return;
			// Gives the background threads time between polls.
			Thread.sleep(10);
		}
		fail("timed out");
	}
}
