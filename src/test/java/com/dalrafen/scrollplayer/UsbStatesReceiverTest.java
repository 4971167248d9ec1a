package com.dalrafen.scrollplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.dalrafen.scrollplayer.activity.player.PlayerActivity;
import com.dalrafen.scrollplayer.param.MediaCache;
import com.dalrafen.scrollplayer.param.MediaInfo;
import com.dalrafen.scrollplayer.param.ScreenTaskParam;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashSet;
import java.util.Set;

/** A stick mounted while the program runs: the manifest's UsbStatesReceiver imports its media. */
@RunWith(RobolectricTestRunner.class)
public class UsbStatesReceiverTest {

	@Before
	public void freshConfig() {
		AppConfig.getInstance().init();
		MediaCache.getInstance().clearCache();
	}

	private static void write(File file, int size) throws Exception {
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(new byte[size]);
		}
	}

	@Test
	public void mountedFolderMediaEndInThePlayersCacheAndThePlayerShowsThem() throws Exception {
		File stick = new File(Application.getInstance().getCacheDir(), "stick");
		stick.mkdirs();
		write(new File(stick, "a.jpg"), 3000);
		write(new File(stick, "b.mp4"), 5000);
		write(new File(stick, "notes.txt"), 10);
		// an empty file is skipped, and the others are still copied
		write(new File(stick, "empty.jpg"), 0);

		Intent mounted = new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.fromFile(stick));
		// Robolectric's manifest reader keeps only the actions of a receiver's intent-filter (not its
		// <data> scheme), so the broadcast names the manifest's receiver.
		mounted.setClass(Application.getInstance(), UsbStatesReceiver.class);
		Application.getInstance().sendBroadcast(mounted);

		// The copy runs on the receiver's own thread; its last step starts the player.
		Intent started = null;
		for (long end = System.currentTimeMillis() + 10000; started == null && System.currentTimeMillis() < end; Thread.sleep(20)) {
			shadowOf(Looper.getMainLooper()).idle();
			started = shadowOf(Application.getInstance()).getNextStartedActivity();
		}
		assertNotNull("the player was not started", started);
		assertEquals(PlayerActivity.class.getName(), started.getComponent().getClassName());
		ScreenTaskParam task = (ScreenTaskParam) started.getSerializableExtra("UItask");
		assertEquals(ScreenTaskParam.UICommands.ShowCommpont, task.getCommand());
		assertEquals("0", task.getValue());

		String media = AppConfig.getInstance().Media_DIR;
		Set<String> paths = new HashSet<String>();
		for (MediaInfo info : MediaCache.getInstance().mediaQueue) {
			paths.add(info.getPath());
		}
		Set<String> expected = new HashSet<String>();
		expected.add(media + "/ua.jpg");
		expected.add(media + "/ub.mp4");
		assertEquals(expected, paths);
		assertEquals(3000, new File(media, "ua.jpg").length());
		assertEquals(5000, new File(media, "ub.mp4").length());
		assertEquals(0, new File(AppConfig.getInstance().Temp_DIR).list().length);
	}
}
