/*
 * Tests the FinalDb from AppConfig under Robolectric: VideoData rows, keyed by their url, through
 * save, find, update, ordered listing and delete, and Item rows through repeated saves and quoted
 * values.
 */
package com.dalrafen.db.sqlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.dalrafen.scrollplayer.AppConfig;
import com.dalrafen.scrollplayer.param.Item;
import com.dalrafen.scrollplayer.param.VideoData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The data layer's rules, through the database the program uses (AppConfig.getDb()). */
@RunWith(RobolectricTestRunner.class)
public class FinalDbTest {

	@Before
	public void freshConfig() {
		// AppConfig is a process-wide singleton; each test has a new Application and files.
		AppConfig.getInstance().init();
	}

	/**
	 * Builds an unsaved VideoData; the tests below use its url as its id.
	 */
	private static VideoData video(String url, String name, long time) {
		VideoData v = new VideoData();
		v.setUrl(url);
		v.setName(name);
		v.setTime(time);
		return v;
	}

	@Test
	public void savesFindsUpdatesAndDeletesByTheGivenId() {
		FinalDb db = AppConfig.getInstance().getDb();
		db.save(video("http://media.example/a.flv", "a", 1));
		db.save(video("http://media.example/b.flv", "b", 2));

		VideoData a = db.findById("http://media.example/a.flv", VideoData.class);
		assertEquals("a", a.getName());
		a.setName("a2");
		db.update(a);
		assertEquals("a2", db.findById("http://media.example/a.flv", VideoData.class).getName());

		// true orders by time descending, so b (time 2) comes before a2 (time 1); false puts a2
		// first.
		List<VideoData> newestFirst = db.findAll(VideoData.class, "time", true);
		assertEquals("b", newestFirst.get(0).getName());
		assertEquals("a2", db.findAll(VideoData.class, "time", false).get(0).getName());

		// The condition is raw SQL; after it only a2 is left.
		db.deleteByWhere(VideoData.class, "name='b'");
		assertNull(db.findById("http://media.example/b.flv", VideoData.class));
		assertEquals(1, db.findAll(VideoData.class).size());
	}

	@Test
	public void numbersIntIdsAndKeepsQuotesInValues() {
		FinalDb db = AppConfig.getInstance().getDb();
		Item item = new Item();
		item.setPno("7");
		item.setName("O'Brien");
		db.save(item);
		// Saving the same Item twice stores two rows, one for each save.
		db.save(item);

		assertEquals(2, db.findAll(Item.class).size());
		// The where text is raw SQL, so the quote is doubled there, yet the name reads back with a
		// single quote.
		List<Item> found = db.findAllByWhere(Item.class, "name='O''Brien'");
		assertEquals(2, found.size());
		assertEquals("O'Brien", found.get(0).getName());
	}
}
