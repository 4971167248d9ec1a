/*
 * Tests DownloadManager against files written into the backend's root. served fills a file with
 * random bytes seeded by its size, so each size always gives the same bytes to compare against.
 * The first test places partial .bak files in Temp_DIR beforehand to tell resuming apart from
 * starting over; the second checks the size below which a download counts as missing.
 */
package com.dalrafen.scrollplayer.net;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.dalrafen.scrollplayer.AppConfig;
import com.dalrafen.scrollplayer.Application;
import com.dalrafen.scrollplayer.PlayerHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Random;

import standin.Backend;

/** The downloader's rules: resuming a part, and what Content-Length lets through. */
@RunWith(RobolectricTestRunner.class)
public class DownloadManagerTest {
	private Backend backend;

	@Before
	public void setUp() {
		PlayerHost.fresh();
		backend = Backend.start();
		backend.reset();
	}

	private byte[] served(String path, int size) throws Exception {
		byte[] body = new byte[size];
		// Seeding with the size makes the content repeatable, e.g. 5000 always gives the same 5000
		// bytes.
		new Random(size).nextBytes(body);
		File file = new File(backend.root(), path);
		// Paths such as dl/r.jpg need their directory created under the root.
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), body);
		return body;
	}

	@Test
	public void aPartDownloadedBeforeIsResumedAndWithoutResumeStartedAgain() throws Exception {
		byte[] body = served("dl/r.jpg", 5000);
		String temp = AppConfig.getInstance().Temp_DIR;
		// 77.bak holds the true first 2000 bytes, so resuming from byte 2000 gives the whole file.
		// 78.bak holds 2000 zero bytes, so a correct file from the non-resumed call shows the part
		// was thrown away; resuming it would leave the first 2000 bytes zero.
		Files.write(new File(temp, "77.bak").toPath(), Arrays.copyOf(body, 2000));
		Files.write(new File(temp, "78.bak").toPath(), new byte[2000]);

		// The arguments are URL, id, resume flag and extension; the file is saved as
		// Media_DIR/<id>.<extension>.
		String resumed = new DownloadManager().DownloadFileByPno("http://media.example/dl/r.jpg", "77", true, "jpg");
		String again = new DownloadManager().DownloadFileByPno("http://media.example/dl/r.jpg", "78", false, "jpg");

		assertEquals(AppConfig.getInstance().Media_DIR + "/77.jpg", resumed);
		assertArrayEquals(body, Files.readAllBytes(new File(resumed).toPath()));
		assertArrayEquals(body, Files.readAllBytes(new File(again).toPath()));
		// The part file is removed once the download is complete.
		assertFalse(new File(temp, "77.bak").exists());
	}

	@Test
	public void aFileOfAHundredBytesOrLessCountsAsMissing() throws Exception {
		served("ads/a.jpg", 100);
		byte[] body = served("ads/b.jpg", 101);
		File dir = new File(Application.getInstance().getFilesDir(), "screens");
		dir.mkdirs();

		// 100 bytes gives null while 101 bytes is saved, so a file must be larger than 100 bytes.
		assertNull(new DownloadManager().downFile(dir.getPath(), "http://media.example/ads/a.jpg", "1"));
		String saved = new DownloadManager().downFile(dir.getPath(), "http://media.example/ads/b.jpg", "2");
		assertEquals(dir.getPath() + "/2.jpg", saved);
		assertArrayEquals(body, Files.readAllBytes(new File(saved).toPath()));
		// The refused 100-byte download leaves no file behind in the directory.
		assertEquals(1, dir.list().length);
	}
}
