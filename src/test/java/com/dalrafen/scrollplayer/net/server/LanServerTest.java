package com.dalrafen.scrollplayer.net.server;

import static com.dalrafen.scrollplayer.PlayerHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.AudioManager;

import com.dalrafen.scrollplayer.AppConfig;
import com.dalrafen.scrollplayer.Application;
import com.dalrafen.scrollplayer.PlayerHost;
import com.dalrafen.scrollplayer.activity.player.PlayerActivity;
import com.dalrafen.scrollplayer.param.MediaCache;
import com.dalrafen.scrollplayer.services.MediaPlayService;
import com.dalrafen.scrollplayer.util.AudioManagerUtil;
import com.dalrafen.scrollplayer.util.OSUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

/**
 * The LAN control server on port 7766, through real HTTP requests to the server that
 * the player screen starts (PlayerActivity.onCreate → Application.start → startLocalServer).
 */
@RunWith(RobolectricTestRunner.class)
public class LanServerTest {

	private ActivityController<PlayerActivity> controller;
	private PlayerActivity player;

	@Before
	public void startPlayer() throws Exception {
		PlayerHost.fresh();
		// Fails fast with a clear message instead of timing out while waiting for a server that
		// never starts.
		assertFalse("the server starts only when this machine has a non-loopback IPv4 address",
				OSUtil.getLocalIPAddress().isEmpty());
		controller = Robolectric.buildActivity(PlayerActivity.class).setup();
		player = controller.get();
		// Polls by opening a socket until a connection succeeds; try-with-resources closes each
		// probe socket.
		waitFor("the server on port 7766", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				try (Socket s = new Socket("127.0.0.1", 7766)) {
					return true;
				} catch (Exception e) {
					return false;
				}
			}
		});
	}

	@After
	public void stopPlayer() {
		controller.pause().stop().destroy();
		Application.getInstance().stopLocalServer();
	}

	/** An answer: status, body; each carries the header a browser page on the LAN needs. */
	private static final class Answer {
		final int code;
		final String body;

		Answer(HttpURLConnection c) throws Exception {
			code = c.getResponseCode();
			// Every reply, errors included, must allow any origin, so each request also checks
			// this header.
			assertEquals("*", c.getHeaderField("Access-Control-Allow-Origin"));
			// HttpURLConnection throws from getInputStream for codes of 400 and above, so the
			// error stream is read instead; it can be null, and then the body is empty.
			InputStream in = code < 400 ? c.getInputStream() : c.getErrorStream();
			ByteArrayOutputStream b = new ByteArrayOutputStream();
			if (in != null) {
				byte[] buf = new byte[4096];
				// Reads until read returns -1 at the end of the stream.
				for (int n; (n = in.read(buf)) > 0; ) {
					b.write(buf, 0, n);
				}
			}
			body = b.toString("UTF-8");
		}
	}

	private static HttpURLConnection open(String method, String path, String type) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:7766" + path).openConnection();
		c.setRequestMethod(method);
		// Closing each connection keeps the server from getting reused keep-alive connections
		// between requests.
		c.setRequestProperty("Connection", "close");
		// Output is enabled only when a content type is given, i.e. when a body will be sent.
		if (type != null) {
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", type);
		}
		return c;
	}

	private static Answer get(String path) throws Exception {
		return new Answer(open("GET", path, null));
	}

	private static Answer post(String path, String form) throws Exception {
		HttpURLConnection c = open("POST", path, "application/x-www-form-urlencoded");
		// The body is closed before Answer asks for the response code.
		try (OutputStream o = c.getOutputStream()) {
			o.write(form.getBytes(StandardCharsets.UTF_8));
		}
		return new Answer(c);
	}

	/** A multipart POST with one file part, as the upload page sends it, after any text fields. */
	private static Answer upload(String query, String fileName, byte[] data, String... fields) throws Exception {
		// nanoTime makes each boundary unique, so it can't appear in the file bytes by accident.
		String boundary = "----lan" + System.nanoTime();
		HttpURLConnection c = open("POST", "/doupload" + query, "multipart/form-data; boundary=" + boundary);
		try (OutputStream o = c.getOutputStream()) {
			// Each field is given as name=value and split at '=' into the part name and its text.
			for (String field : fields)
				o.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + field.split("=")[0]
						+ "\"\r\n\r\n" + field.split("=")[1] + "\r\n").getBytes(StandardCharsets.UTF_8));
			// The file part is named file; the server stores it under the id from the query, not
			// under this file name.
			o.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\""
					+ fileName + "\"\r\nContent-Type: application/octet-stream\r\n\r\n")
					.getBytes(StandardCharsets.UTF_8));
			o.write(data);
			// The final boundary ends with "--" to close the multipart body.
			o.write(("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
		}
		return new Answer(c);
	}

	/**
	 * A blank 40×30 PNG encoded in memory gives the picture routes a real image.
	 */
	private static byte[] png() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", out);
		return out.toByteArray();
	}

	@Test
	public void testAnswersOkWithTheFreeSpace() throws Exception {
		Answer a = get("/test");
		assertEquals(200, a.code);
		// The body is "ok", two spaces, a number and M, e.g. "ok  512M".
		assertTrue(a.body, a.body.matches("ok  \\d+M"));
	}

	@Test
	public void contentSetsAndClearsTheScrollText() throws Exception {
		// The form's + signs decode to spaces in the stored text.
		assertEquals("ok", post("/content", "caption=Welcome+to+the+shop").body);
		assertEquals("Welcome to the shop", AppConfig.getInstance().getScrollText());

		assertEquals("ok", post("/content", "captionclear=clear").body);
		assertEquals("", AppConfig.getInstance().getScrollText());

		// A form with neither caption nor captionclear is refused with 400.
		assertEquals(400, post("/content", "text=x").code);
	}

	@Test
	public void controlPressesTheKeyAndThePlayerStepsToTheNextItem() throws Exception {
		// the first item's slide-in ends before the player takes the next step
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		// Read before the key is sent: the index the cache should reach after one step.
		final int next = MediaCache.getInstance().plus();

		assertEquals("ok", post("/control", "control=right").body);
		// the key arrives from a background task
		waitFor("the next item", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return MediaCache.getInstance().getIndex() == next;
			}
		});

		// An unknown control value and a missing control field are both refused.
		assertEquals(400, post("/control", "control=jump").code);
		assertEquals(400, post("/control", "").code);
	}

	@Test
	public void scontrolRaisesAndLowersTheVolume() throws Exception {
		// Read by reflection so the test checks the same AudioManager that the volume commands act
		// on.
		AudioManager audio = ReflectionHelpers.getField(AudioManagerUtil.getInstance(player), "audioManager");
		int volume = 5; // Robolectric's AudioManager raises no volume from 0
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);

		assertEquals("ok", post("/scontrol", "control=volup").body);
		// The volume change runs on the main looper, so it is idled before reading the volume.
		ShadowLooper.idleMainLooper();
		assertEquals(volume + 1, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

		assertEquals("ok", post("/scontrol", "control=voldown").body);
		ShadowLooper.idleMainLooper();
		assertEquals(volume, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

		// Only volup and voldown are accepted.
		assertEquals(400, post("/scontrol", "control=mute").code);
	}

	@Test
	public void uploadedPictureIsStoredUnderItsIdAndShown() throws Exception {
		Answer a = upload("?doupload=normal&id=42", "holiday.png", png());
		assertEquals(200, a.code);
		assertEquals("ok", a.body);
		String stored = AppConfig.getInstance().Media_DIR + "/42.png";
		assertTrue(new File(stored).isFile());
		// The uploaded file name is not kept; only the id and extension are.
		assertFalse(new File(AppConfig.getInstance().Media_DIR, "holiday.png").exists());

		// Lets the player pick up the new item, which then becomes the current media.
		ShadowLooper.idleMainLooper();
		assertEquals(stored, MediaCache.getInstance().getNowMedia().getPath());

		// A finished upload reports progress 100.
		assertEquals("100", get("/doprogress?id=42").body);

		// a text field before the file is skipped, and the file is still stored
		assertEquals(200, upload("?doupload=normal&id=43", "beach.png", png(), "note=from the phone").code);
		assertTrue(new File(AppConfig.getInstance().Media_DIR, "43.png").isFile());
	}

	@Test
	public void uploadedSoundPlaysAndUploadedPictureBecomesTheBackground() throws Exception {
		assertEquals("ok", upload("?doupload=backsound&id=s1", "song.mp3", new byte[] {1, 2, 3}).body);
		String sound = AppConfig.getInstance().Sound_DIR + "/s1.mp3";
		assertTrue(new File(sound).isFile());
		ShadowLooper.idleMainLooper();
		Intent play = shadowOf(player).getNextStartedService();
		// Other services may start too, so intents are skipped until the one for MediaPlayService.
		while (play != null && !MediaPlayService.class.getName().equals(play.getComponent().getClassName())) {
			play = shadowOf(player).getNextStartedService();
		}
		assertEquals("NEWSOUND", play.getAction());
		assertEquals(sound, play.getStringExtra("newFile"));

		assertEquals("ok", upload("?doupload=background&id=b1", "wall.png", png()).body);
		String back = AppConfig.getInstance().Back_DIR + "/b1.png";
		assertTrue(new File(back).isFile());
		// getback now returns the stored picture as the background.
		assertEquals(back, AppConfig.getInstance().getback(player));
	}

	@Test
	public void uploadAndProgressRefuseWhatTheyCheckFor() throws Exception {
		// GET on the upload route is refused with 403, a missing id gives 400 and an unknown
		// upload kind gives 403.
		assertEquals(403, get("/doupload?doupload=normal&id=1").code);
		assertEquals(400, upload("?doupload=normal", "a.png", png()).code);
		assertEquals(403, upload("?doupload=elsewhere&id=1", "a.png", png()).code);

		assertEquals(400, get("/doprogress").code);
		// An id that was never uploaded reports 0 instead of an error.
		assertEquals("0", get("/doprogress?id=never").body);
	}

	@Test
	public void deleteTakesOnlyPostAndRemovesOneItemOrAll() throws Exception {
		File media = new File(AppConfig.getInstance().Media_DIR);
		File seven = new File(media, "7.jpg");
		File eight = new File(media, "8.jpg");
		// Both files must be newly created for the single and clear deletes to be checked.
		assertTrue(seven.createNewFile() && eight.createNewFile());

		// A GET is refused and deletes nothing.
		assertEquals(403, get("/delete?delete=clear").code);
		assertTrue(seven.exists());

		assertEquals("ok", post("/delete", "delete=single&deleteno=7").body);
		assertFalse(seven.exists());
		assertTrue(eight.exists());

		assertEquals("ok", post("/delete", "delete=clear").body);
		// clear empties Media_DIR entirely.
		assertEquals(0, media.list().length);

		assertEquals(400, post("/delete", "delete=some").code);
	}

	@Test
	public void awardRunsAndEndsTheLottery() throws Exception {
		assertEquals("ok", post("/doaward", "award=run").body);
		ShadowLooper.idleMainLooper();
		// The flag is static and is set only once the posted work runs on the main looper.
		assertTrue(PlayerActivity.isAward);

		assertEquals("ok", post("/doaward", "award=normal").body);
		ShadowLooper.idleMainLooper();
		assertFalse(PlayerActivity.isAward);

		// Only run and normal are accepted.
		assertEquals(400, post("/doaward", "award=pause").code);
	}
}
