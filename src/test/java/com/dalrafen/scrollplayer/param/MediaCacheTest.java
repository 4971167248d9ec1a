package com.dalrafen.scrollplayer.param;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dalrafen.scrollplayer.AppConfig;
import com.dalrafen.scrollplayer.PlayerHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;

/** The play list's rules: its order, its cap, a new copy of an item, and deleting the one shown. */
@RunWith(RobolectricTestRunner.class)
public class MediaCacheTest {
	private MediaCache cache;
	private String dir;

	@Before
	public void setUp() {
		PlayerHost.fresh();
		cache = MediaCache.getInstance();
		dir = AppConfig.getInstance().Media_DIR;
	}

	private File file(String name) throws IOException {
		File file = new File(dir, name);
		file.createNewFile();
		return file;
	}

	private String ids() {
		StringBuilder ids = new StringBuilder();
		for (MediaInfo media : cache.mediaQueue)
			ids.append(ids.length() == 0 ? "" : ",").append(media.getIndex());
		return ids.toString();
	}

	@Test
	public void theListIsOrderedByNumberAndKeepsTheNewestUpToTheSize() throws Exception {
		for (String name : new String[] { "10.jpg", "9.mp4", "100.card", "2.mp3", "b.png", "a.png", "notes.txt", "7" })
			file(name);
		AppConfig.getInstance().setPlayerSize(5);
		cache.initResource();
		// numbers in order, names after them; no suffix or one the player can't show stays out
		assertEquals("9,10,100,a,b", ids());

		AppConfig.getInstance().setPlayerSize(50);
		cache.initResource();
		assertEquals("2,9,10,100,a,b", ids());
	}

	@Test
	public void anItemComesLastAndOnlyOnceAndTheOldestGoesAtTheSize() throws Exception {
		AppConfig.getInstance().setPlayerSize(3);
		cache.initResource();
		assertEquals(0, cache.addMedia(dir + "/1.jpg"));
		assertEquals(1, cache.addMedia(dir + "/2.jpg"));
		// the same number again (a new download of it) moves to the end
		assertEquals(1, cache.addMedia(dir + "/1.mp4"));
		assertEquals("2,1", ids());
		assertEquals(2, cache.addMedia(dir + "/3.jpg"));
		assertEquals(2, cache.addMedia(dir + "/4.jpg"));
		assertEquals("1,3,4", ids());
	}

	@Test
	public void deletingTheShownItemRemovesItsFileAndTheNextIsTheOneAfterIt() throws Exception {
		File one = file("1.jpg");
		File two = file("2.jpg");
		file("3.jpg");
		cache.initResource();
		cache.setIndex(1);

		cache.deleteNow();
		assertFalse(two.exists());
		assertTrue(one.exists());
		assertEquals("1,3", ids());
		assertEquals("3", cache.getMedia(cache.plus()).getIndex());

		// the first one shown: the next is the new first, the one before it the last
		cache.setIndex(0);
		cache.deleteNow();
		assertFalse(one.exists());
		assertEquals("3", cache.getMedia(cache.plus()).getIndex());
		assertEquals("3", cache.getNowMedia().getIndex());
	}
}
