package io.vov.zyj.api.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import io.vov.zyj.api.model.ChannelInfo;
import io.vov.zyj.api.model.POChannelList;
import io.vov.zyj.utils.ThreadUtil;
import standin.Backend;

/** The channel list the TV player rests on: its format, its table, the search by name. */
@RunWith(RobolectricTestRunner.class)
public class ChannelListTest {
	private static final String SD = "http://m.tvapp.example/live/cctv1.m3u8";
	private static final String HD = "http://live.tvapp.example/live/cctv1hd.m3u8";

	private Context app;

	@Before
	public void firstOpenWithoutRefresh() {
		app = RuntimeEnvironment.getApplication();
		// Written before init so the first open sees a fresh list and the tests start from the
		// bundled channels.
		setUpdateTime(System.currentTimeMillis());
		TVAppConfig.getInstance().init(app);
	}

	private void setUpdateTime(long time) {
		app.getSharedPreferences(TVAppConfig.SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE).edit()
				.putLong(TVAppConfig.Updatetime, time).commit();
	}

	/** The server answers the channel list with the text; the list is opened 11 hours after its last update. */
	private Backend openAfterTenHours(String list) {
		Backend backend = Backend.start();
		backend.reset();
		backend.answer("/channel.txt", list);
		// 11 h is 39,600,000 ms, past the ten hours the refresh test names, so this init should
		// fetch /channel.txt.
		setUpdateTime(System.currentTimeMillis() - 11 * 60 * 60 * 1000L);
		ThreadUtil.start();
		TVAppConfig.getInstance().init(app);
		return backend;
	}

	@Test
	public void readsOneSourceALineAndSkipsWhatIsNoSource() {
		List<ChannelInfo> infos = ParseUtil.parse("\uFEFF# category,name,guide,url\r\n\r\n"
				+ "1,CCTV-1 综合,CCTV1,http://a.example/live.m3u8?k=1,2\r\n"
				+ "5,香港卫视,,http://b.example/hk.m3u8\n"
				+ "2,No source,GUIDE\n"
				+ "2,Blank source,GUIDE, \n");

		// The BOM-led header line, the blank line and both lines whose fourth field is missing or
		// blank are dropped, leaving two channels.
		assertEquals(2, infos.size());
		assertEquals("1", infos.get(0).types);
		assertEquals("CCTV-1 综合", infos.get(0).name);
		assertEquals("CCTV1", infos.get(0).program_path);
		// Everything after the third comma is the URL, so its own comma survives.
		assertEquals("http://a.example/live.m3u8?k=1,2", infos.get(0).url);
		// An empty guide field yields null, not an empty string.
		assertNull(infos.get(1).program_path);
		assertTrue(ParseUtil.parse((String) null).isEmpty());
	}

	@Test
	public void findsAChannelByNameWithAllItsSourcesAfterTheGivenOne() {
		POChannelList channel = TVAppConfig.getInstance().getPoChannel("http://c.example/x.m3u8", "CCTV-1 综合");
		assertEquals("CCTV-1 综合", channel.name);
		assertEquals("CCTV1", channel.program_path);
		// The given URL comes first, followed by the channel's known sources.
		assertEquals(Arrays.asList("http://c.example/x.m3u8", SD, HD), channel.getAllUrl());
		// A given URL that is already known moves to the front and is not listed twice.
		assertEquals(Arrays.asList(HD, SD), TVAppConfig.getInstance().getPoChannel(HD, "CCTV-1 综合").getAllUrl());

		POChannelList unknown = TVAppConfig.getInstance().getPoChannel("http://c.example/x.m3u8", "No such channel");
		assertNull(unknown.name);
		assertNull(unknown.program_path);
		// An unknown name still gives a channel, holding only the given URL.
		assertEquals(Collections.singletonList("http://c.example/x.m3u8"), unknown.getAllUrl());
	}

	@Test
	public void theBundledListIsReplacedByTheServersOnceTenHoursHavePassed() throws Exception {
		assertEquals(1, ChannelListBusiness.getAllSearchChannels("name", "湖南卫视").size());
		long start = System.currentTimeMillis();
		Backend backend = openAfterTenHours("4,Test Sports,TS,http://media.example/live/ts.m3u8\n");
		long end = start + 10000;
		// A stored update time at or after start means the refresh finished.
		while (TVAppConfig.getInstance().getUpdateTime() < start && System.currentTimeMillis() < end)
			Thread.sleep(10);

		assertEquals("m.tvapp.example", backend.last("/channel.txt").host);
		assertTrue(ChannelListBusiness.getAllSearchChannels("name", "湖南卫视").isEmpty());
		List<POChannelList> sports = ChannelListBusiness.getAllSearchChannels("types", "4");
		assertEquals(1, sports.size());
		assertEquals("Test Sports", sports.get(0).name);
	}

	@Test
	public void theChannelsStayAndTheUpdateIsTriedAgainWhenTheServersListCannotBeRead() throws Exception {
		long start = System.currentTimeMillis();
		Backend backend = openAfterTenHours("<html><body>Service unavailable</body></html>");
		long end = start + 10000;
		// First wait for the request itself; the next loop then allows 2 s in which the update
		// time must not move.
		while (backend.last("/channel.txt") == null && System.currentTimeMillis() < end)
			Thread.sleep(10);
		end = System.currentTimeMillis() + 2000;
		while (TVAppConfig.getInstance().getUpdateTime() < start && System.currentTimeMillis() < end)
			Thread.sleep(10);

		// The update time stays old, so a later open tries the refresh again.
		assertTrue(TVAppConfig.getInstance().getUpdateTime() < start);
		assertEquals(1, ChannelListBusiness.getAllSearchChannels("name", "湖南卫视").size());
	}
}
