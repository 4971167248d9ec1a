/*
 * Runs print jobs from start to finish. push() sends a Print task into EventResponse, and
 * background threads then fetch the image from Backend and lay out a page. await() idles the main
 * looper between 50 ms sleeps until the job shows up in the spool's jobs.log and as a /Print
 * request on Backend. Coin jobs open InsertCoinActivity, which coinScreen() builds from the
 * started intent, and CoinAcceptor drops the coins. errorRecord() looks in CoinRecordManager for a
 * coin record with the job's URL. setUp resets the shared config, the print flag and Backend, and
 * writes one test image per name; unplug stops the acceptor after each test.
 */
package com.dalrafen.scrollplayer.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalrafen.scrollplayer.AppConfig;
import com.dalrafen.scrollplayer.Log;
import com.dalrafen.scrollplayer.PlayerHost;
import com.dalrafen.scrollplayer.R;
import com.dalrafen.scrollplayer.activity.insertcoin.InsertCoinActivity;
import com.dalrafen.scrollplayer.param.ServerMessageParams;
import com.dalrafen.scrollplayer.param.morescreen.CoinRecord;
import com.dalrafen.scrollplayer.util.database.CoinRecordManager;
import com.dalrafen.scrollplayer.util.database.print.PrintDataManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import standin.Backend;
import standin.CoinAcceptor;

/**
 * Print jobs from the Print task through EventResponse, with the backend, the printer
 * (PRINTER_SPOOL) and the coin acceptor stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class PrintTest {

	/**
	 * The class fails to load if PRINTER_SPOOL is unset, because new File with a null path throws
	 * NullPointerException.
	 */
	private static final File SPOOL = new File(System.getenv("PRINTER_SPOOL"));
	private Backend backend;

	@Before
	public void setUp() throws Exception {
		// AppConfig is a process-wide singleton; each test has a new Application and files.
		AppConfig.getInstance().init();
		// The process-wide "printing" flag that an earlier test's print left set.
		Log.isPrint = false;
		backend = Backend.start();
		backend.reset();
		File photos = new File(backend.root(), "print");
		photos.mkdirs();
		// Black 600 by 400 JPEGs, one for each name the tests push, placed where the URLs from
		// url() point on Backend.
		for (String name : new String[] { "free", "coin", "more", "late" })
			ImageIO.write(new BufferedImage(600, 400, BufferedImage.TYPE_INT_RGB), "jpg", new File(photos, name + ".jpg"));
	}

	@After
	public void unplug() {
		CoinAcceptor.stop();
	}

	private static String url(String name) {
		return "http://media.example/print/" + name + ".jpg";
	}

	/** A Print task as the task channel hands it on; returns its value. */
	private static String push(String type, String name, int cost, int timespan) {
		// Cost and timespan travel as strings, and the third argument of task is null here; the
		// returned value is what page() hashes.
		ServerMessageParams params = PlayerHost.task("Print", "{\"type\":\"" + type + "\",\"url\":\"" + url(name) + "\",\"cost\":\""
				+ cost + "\",\"timespan\":\"" + timespan + "\",\"page\":\"1\"}", null);
		EventResponse.getIntance().dealEvent(params);
		return params.getValueOrUrl();
	}

	/** Runs the main looper until the condition holds, while the background threads work. */
	private static void await(Callable<Boolean> condition) throws Exception {
		// 600 rounds of 50 ms give a limit of about 30 s before the test fails.
		for (int i = 0; i < 600; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call())
				return;
			Thread.sleep(50);
		}
		fail("timed out");
	}

	/** The coin screen that PrintControl started for a coin task. */
	private static InsertCoinActivity coinScreen() throws Exception {
		Intent[] started = new Intent[1];
		// The one-element array lets the lambda keep the intent it took; getNextStartedActivity
		// removes it, so it can be read only once.
		await(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		return Robolectric.buildActivity(InsertCoinActivity.class, started[0]).setup().get();
	}

	/** The page PrintUtil lays out for a task's downloaded image. */
	private static File page(String task) {
		// The page name is the task value's hashCode followed by "2.JPG", which must match the
		// name the layout code writes.
		return new File(AppConfig.getInstance().Print_DIR, task.hashCode() + "2.JPG");
	}

	/** The printer stand-in's jobs.log line (job file, printer, page) for a page, or null. */
	private static String[] spooled(File page) throws Exception {
		// Each log line is tab separated as job file, printer and page path, and a line is matched
		// on the page path at its end.
		File log = new File(SPOOL, "jobs.log");
		if (log.exists())
			for (String line : Files.readAllLines(log.toPath()))
				if (line.endsWith("\t" + page.getPath()))
					return line.split("\t");
		return null;
	}

	private Backend.Request printRecord(String name) {
		// Matched on the /Print path and the form's url field, so each photo's record is told
		// apart from the other requests.
		for (Backend.Request request : backend.requests())
			if ("/Print".equals(request.path) && url(name).equals(request.form.get("url")))
				return request;
		return null;
	}

	private static CoinRecord errorRecord(String name) {
		for (CoinRecord record : CoinRecordManager.getAllCoinRecords().values())
			if (url(name).equals(record.getImgUrl()))
				return record;
		return null;
	}

	private static boolean shows(View view, String text) {
		// Searches depth first, and the first TextView whose text is exactly equal ends the
		// search.
		if (view instanceof TextView)
			return text.equals(((TextView) view).getText().toString());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				if (shows(((ViewGroup) view).getChildAt(i), text))
					return true;
		return false;
	}

	@Test
	public void freePrintLaysOutThePageSpoolsItAndSendsTheRecord() throws Exception {
		File page = page(push("free", "free", 0, 60));
		// Both the record sent to Backend and the spooled page are needed, since they come from
		// separate steps.
		await(() -> printRecord("free") != null && spooled(page) != null);

		assertEquals("free", printRecord("free").form.get("type"));
		assertEquals(AppConfig.getInstance().getPlayerId(), printRecord("free").form.get("screenId"));
		BufferedImage laidOut = ImageIO.read(page);
		// The 600 by 400 image comes out as a 1200 by 1800 page.
		assertEquals(1200, laidOut.getWidth());
		assertEquals(1800, laidOut.getHeight());
		String[] job = spooled(page);
		assertEquals("Cannon bjc-PIXMA-iP2700", job[1]);
		// The spooled copy's size equals the page's size, showing the whole page was sent to the
		// printer.
		assertEquals(page.length(), new File(SPOOL, job[0]).length());
	}

	@Test
	public void coinPrintCountsCoinsUpToTheCostThenPrints() throws Exception {
		CoinAcceptor acceptor = CoinAcceptor.start();
		File page = page(push("coin", "coin", 2, 60));
		InsertCoinActivity screen = coinScreen();
		// Two coins meet the cost of 2 exactly.
		acceptor.drop(2);
		await(() -> printRecord("coin") != null && spooled(page) != null);

		assertEquals("coin", printRecord("coin").form.get("type"));
		assertTrue(screen.isFinishing());
		// With exactly the cost paid, no coin record is written and the screen closes.
		assertEquals(null, errorRecord("coin"));
	}

	@Test
	public void aCoinBeyondTheCostWritesTheErrorRecord() throws Exception {
		CoinAcceptor acceptor = CoinAcceptor.start();
		// Cost 1 but two coins: the extra coin leads to a coin record with amount 2, and the job
		// still sends its print record.
		push("coin", "more", 1, 60);
		coinScreen();
		acceptor.drop(2);
		// Both coins come down the line before the screen handles the first.
		acceptor.awaitAllSent();
		await(() -> errorRecord("more") != null && printRecord("more") != null);

		assertEquals(2, errorRecord("more").getCoinAmount());
	}

	@Test
	public void aJobWhilePrintingWaitsAndRunsAfterTheCoinTimeoutWritesTheErrorRecord() throws Exception {
		CoinAcceptor acceptor = CoinAcceptor.start();
		// Timespan 5 is the coin wait, and idleFor of 5 s below makes it run out.
		push("coin", "late", 2, 5);
		InsertCoinActivity screen = coinScreen();
		File page = page(push("free", "free", 0, 60));
		// The free job pushed while the coin job is open is held in PrintDataManager's queue, one
		// entry, rather than printed.
		await(() -> new PrintDataManager().getPrintInfos().size() == 1);
		acceptor.drop(1);
		// The screen shows the count for one coin, so that coin was counted before the timeout.
		await(() -> shows(screen.getWindow().getDecorView(), screen.getString(R.string.insert_coin_number, 1)));

		// Moves the main looper's clock on by the coin job's 5 s so its timeout fires.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		await(() -> errorRecord("late") != null && printRecord("free") != null && spooled(page) != null);

		// After the timeout, the record holds the one coin paid, the screen is closing, the queue
		// is empty and the queued free job has printed; the unpaid job has no print record.
		assertEquals(1, errorRecord("late").getCoinAmount());
		assertTrue(screen.isFinishing());
		assertTrue(new PrintDataManager().getPrintInfos().isEmpty());
		assertEquals(null, printRecord("late"));
	}
}
