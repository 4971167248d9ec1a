package com.dalrafen.scrollplayer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.Toast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.UnsupportedAudioFileException;

import standin.Backend;
import standin.CoinAcceptor;
import standin.XmppServer;

/**
 * Starts the program (README "Run the program"); not a test, surefire's default includes skip it:
 *
 * mvn -B test -Dtest=PlayerRun -Drun.seconds=120 -Dsurefire.failIfNoSpecifiedTests=false
 *
 * It starts the stand-ins, launches the launcher activity on the Application Robolectric made from
 * the manifest, and runs the main looper in step with the clock for run.seconds while the
 * program's threads work. It does the host's part: it creates and starts the services the program
 * starts and ends those stopped (also by themselves), starts the activities it starts (the one
 * below is paused and stopped, a singleTop one on top gets the intent, a singleTask one that
 * stands already gets it and those above it are destroyed, a finished one is destroyed), fires
 * due alarms, and ends the run when the program kills its process. It gives the media player each
 * file there is that isn't empty. It prints the log, the backend's requests, each toast's text,
 * each service ended and each file the media player opens and releases, and every
 * run.shot.seconds writes a PNG of the screen (its windows, the top one last) to run.screens
 * (target/screens): NNN.png by seconds since the start, and latest.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class PlayerRun {
	private final List<ActivityController<? extends Activity>> activities = new ArrayList<ActivityController<? extends Activity>>();
	private final Map<String, ServiceController<? extends Service>> services = new HashMap<String, ServiceController<? extends Service>>();
	private final List<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();
	private Application app;

	@Test
	public void run() throws Exception {
		long seconds = Long.getLong("run.seconds", 60);
		long shotEvery = Long.getLong("run.shot.seconds", 3) * 1000;
		File screens = new File(System.getProperty("run.screens", "target/screens"));
		screens.mkdirs();
		ShadowLog.stream = System.out;
		// the program's own log (com.dalrafen.scrollplayer.Log) writes only when debug is set
		Log.debug = true;
		ShadowAlarmManager.setAutoSchedule(true);
		// a device's storage is mounted (Robolectric's default is removed)
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// a device's media framework plays each file there is (Robolectric's knows none)
		ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
			@Override
			public ShadowMediaPlayer.MediaInfo get(DataSource source) {
				String name = ReflectionHelpers.getField(source, "dataSource");
				ShadowMediaPlayer.MediaInfo info = mediaInfo(name);
				System.out.println("[run] media player opens " + name + (info != null ? ", " + info.duration + " ms" : ": can't open it (missing or empty)"));
				return info;
			}
		});
		ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
			@Override
			public void onCreate(MediaPlayer player, ShadowMediaPlayer shadow) {
				players.add(shadow);
			}
		});

		Backend backend = Backend.start();
		System.out.println("[run] backend stand-in on 127.0.0.1:80/443, files in " + backend.root());
		XmppServer.start();
		CoinAcceptor.start();
		System.out.println("[run] coin acceptor on " + System.getProperty("coin.serial.device"));
		System.out.println("[run] XMPP stand-in on 127.0.0.1:" + XmppServer.PORT + ", control on 127.0.0.1:" + XmppServer.CONTROL_PORT);

		app = Application.getInstance();
		// as on a device, the installed app is signed with the key its updates are signed with
		String apks = System.getProperty("standin.apks");
		if (apks != null) {
			PackageManager pm = app.getPackageManager();
			shadowOf(pm).getInternalMutablePackageInfo(app.getPackageName()).signatures =
					pm.getPackageArchiveInfo(new File(apks, "w.apk").getPath(), PackageManager.GET_SIGNATURES).signatures;
		}
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		System.out.println("[run] launching " + launcher.getComponent().getClassName());
		startActivity(launcher);

		long start = System.currentTimeMillis();
		long nextShot = start;
		int requestsShown = 0;
		int toastsShown = 0;
		long tick = System.nanoTime();
		while (System.currentTimeMillis() - start < seconds * 1000) {
			Thread.sleep(50);
			// the looper's clock follows the wall clock
			long nanos = System.nanoTime();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofNanos(nanos - tick));
			tick = nanos;
			host();
			for (Iterator<ShadowMediaPlayer> i = players.iterator(); i.hasNext();) {
				ShadowMediaPlayer player = i.next();
				if (player.getState() == ShadowMediaPlayer.State.END) {
					i.remove();
					System.out.println("[run] media player released " + (player.getDataSource() != null
							? ReflectionHelpers.getField(player.getDataSource(), "dataSource") : ""));
				}
			}
			List<Backend.Request> requests = backend.requests();
			for (; requestsShown < requests.size(); requestsShown++)
				System.out.println("[backend] " + requests.get(requestsShown));
			List<Toast> toasts = shadowOf(app).getShownToasts();
			for (; toastsShown < toasts.size(); toastsShown++)
				System.out.println("[run] toast: " + ReflectionHelpers.getField(Shadow.extract(toasts.get(toastsShown)), "text"));
			if (ShadowProcess.wasKilled(android.os.Process.myPid())) {
				System.out.println("[run] the program killed its process");
				break;
			}
			long now = System.currentTimeMillis();
			if (now >= nextShot) {
				shot(new File(screens, String.format("%03d.png", (now - start) / 1000)), new File(screens, "latest.png"));
				nextShot = now + shotEvery;
			}
		}
		System.out.println("[run] done after " + (System.currentTimeMillis() - start) / 1000 + " s");
	}

	/**
	 * A file (or raw resource) the player opens: its length read from it where the JDK can (WAV,
	 * AIFF, AU), else 5 s; none for a file that isn't there or is empty, so that opening it fails.
	 */
	private ShadowMediaPlayer.MediaInfo mediaInfo(String source) {
		try {
			InputStream in = new BufferedInputStream(source.startsWith("android.resource:")
					? app.getResources().openRawResource(Integer.parseInt(Uri.parse(source).getLastPathSegment()))
					: new FileInputStream(source));
			try {
				in.mark(1);
				if (in.read() < 0)
					return null;
				in.reset();
				AudioFileFormat format = AudioSystem.getAudioFileFormat(in);
				int length = (int) (format.getFrameLength() * 1000L / format.getFormat().getFrameRate());
				return new ShadowMediaPlayer.MediaInfo(length > 0 ? length : 5000, 0);
			} catch (UnsupportedAudioFileException e) {
				return new ShadowMediaPlayer.MediaInfo(5000, 0);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			return null;
		}
	}

	/** What Android does for the program: start what it started, stop what it stopped. */
	private void host() throws Exception {
		Intent intent;
		while ((intent = shadowOf(app).getNextStoppedService()) != null) {
			ServiceController<? extends Service> service = services.remove(intent.getComponent().getClassName());
			if (service != null)
				end(service);
		}
		for (Iterator<ServiceController<? extends Service>> i = services.values().iterator(); i.hasNext();) {
			ServiceController<? extends Service> service = i.next();
			if (shadowOf(service.get()).isStoppedBySelf()) {
				i.remove();
				end(service);
			}
		}
		while ((intent = shadowOf(app).getNextStartedService()) != null) {
			String name = intent.getComponent().getClassName();
			ServiceController<? extends Service> service = services.get(name);
			if (service == null) {
				service = Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent).create();
				services.put(name, service);
			}
			service.withIntent(intent).startCommand(0, 1);
		}
		while ((intent = shadowOf(app).getNextStartedActivity()) != null)
			startActivity(intent);
		for (int i = activities.size() - 1; i >= 0; i--) {
			ActivityController<? extends Activity> controller = activities.get(i);
			if (controller.get().isFinishing()) {
				boolean top = i == activities.size() - 1;
				if (top)
					controller.pause().stop();
				controller.destroy();
				activities.remove(i);
				if (top && !activities.isEmpty())
					activities.get(activities.size() - 1).restart().resume();
			}
		}
	}

	private static void end(ServiceController<? extends Service> service) {
		service.destroy();
		System.out.println("[run] service ended: " + service.get().getClass().getName());
	}

	private void startActivity(Intent intent) throws Exception {
		if (intent.getComponent() == null) {
			// an intent for another app (the package installer): Android would hand it over
			System.out.println("[run] the program hands to another app: " + intent);
			return;
		}
		String name = intent.getComponent().getClassName();
		int launchMode = app.getPackageManager().getActivityInfo(intent.getComponent(), 0).launchMode;
		// a singleTask activity that stands already: those above it are destroyed, it gets the intent
		// (onNewIntent) and comes back
		for (int i = activities.size() - 2; i >= 0 && launchMode == ActivityInfo.LAUNCH_SINGLE_TASK; i--) {
			if (activities.get(i).get().getClass().getName().equals(name)) {
				activities.remove(activities.size() - 1).pause().stop().destroy();
				while (activities.size() > i + 1)
					activities.remove(activities.size() - 1).destroy();
				activities.get(i).newIntent(intent).restart().resume();
				System.out.println("[run] " + name + " (singleTask) comes back with the new intent");
				return;
			}
		}
		if (!activities.isEmpty()) {
			ActivityController<? extends Activity> top = activities.get(activities.size() - 1);
			// a singleTop or singleTask activity on top gets the intent (onNewIntent) instead of a new instance
			if (top.get().getClass().getName().equals(name)
					&& (launchMode == ActivityInfo.LAUNCH_SINGLE_TOP || launchMode == ActivityInfo.LAUNCH_SINGLE_TASK)) {
				top.newIntent(intent);
				return;
			}
			top.pause().stop();
		}
		activities.add(Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent).setup());
	}

	/** The screen: each window drawn in order, the full-screen ones at 0,0, the others centred. */
	private void shot(File file, File latest) throws Exception {
		int w = app.getResources().getDisplayMetrics().widthPixels;
		int h = app.getResources().getDisplayMetrics().heightPixels;
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.BLACK);
		for (View window : WindowManagerGlobal.getInstance().getWindowViews()) {
			if (window.getWidth() == 0 || window.getHeight() == 0 || window.getVisibility() != View.VISIBLE)
				continue;
			canvas.save();
			canvas.translate(Math.max(0, w - window.getWidth()) / 2f, Math.max(0, h - window.getHeight()) / 2f);
			// no frame is drawn here, so the views' drawing time (animations) is set as a frame would
			Object attachInfo = ReflectionHelpers.getField(window, "mAttachInfo");
			if (attachInfo != null)
				ReflectionHelpers.setField(attachInfo, "mDrawingTime", SystemClock.uptimeMillis());
			window.draw(canvas);
			canvas.restore();
		}
		for (File f : new File[] { file, latest }) {
			FileOutputStream out = new FileOutputStream(f);
			try {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			} finally {
				out.close();
			}
		}
		System.out.println("[run] screen: " + file);
	}
}
