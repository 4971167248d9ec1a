/*
 * Drives a pushed APK from start to finish under Robolectric. push() feeds an Apk task into
 * EventResponse and idles the main looper so the resulting service start is recorded, then builds
 * APKService from that intent. Each test answers the service's confirm dialogs, which it finds by
 * their content text, and checks the files on disk and the started activities. setUp must run
 * first because it mounts storage and resets the host and Backend. downloaded() must build the
 * same URL string as push(), because the downloaded file is named from that URL's hash.
 */
package com.dalrafen.scrollplayer.services;

import static com.dalrafen.scrollplayer.PlayerHost.task;
import static com.dalrafen.scrollplayer.PlayerHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.TextView;

import com.dalrafen.scrollplayer.AppConfig;
import com.dalrafen.scrollplayer.Application;
import com.dalrafen.scrollplayer.PlayerHost;
import com.dalrafen.scrollplayer.R;
import com.dalrafen.scrollplayer.task.EventResponse;
import com.dalrafen.scrollplayer.view.dialog.ConfirmDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.concurrent.Callable;

import standin.Backend;

/**
 * A pushed APK: the Apk task through EventResponse, the manifest-registered
 * OtherBroadCastReciver, APKService's dialogs and the download from the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ApkPushTest {
	/**
	 * Set by push(); the tests read its shadow to see whether it stopped itself, so push() has to
	 * run before any check on it.
	 */
	private APKService service;

	@Before
	public void setUp() {
		// Storage is marked mounted before the host is reset, so code that checks the external
		// storage state sees it as usable.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		PlayerHost.fresh();
		Backend.start().reset();
	}

	/** The Apk task for that APK of the stand-in, on to the service the receiver starts. */
	private void push(String apk) {
		// The JSON intro is the text the first dialog is found by, and its title is what that
		// dialog shows as its title.
		EventResponse.getIntance().dealEvent(task("Apk", "{\"url\":\"http://m.vendor.example/d/software/" + apk
				+ "\",\"intro\":\"A game for the waiting room\",\"title\":\"New game\"}", "0"));
		// Without idling, the broadcast is not handled yet, and getNextStartedService would return
		// null.
		ShadowLooper.idleMainLooper();
		Intent start = shadowOf(Application.getInstance()).getNextStartedService();
		assertEquals(APKService.class.getName(), start.getComponent().getClassName());
		// startCommand(0, 1) passes no flags and start id 1 to onStartCommand.
		service = Robolectric.buildService(APKService.class, start).create().startCommand(0, 1).get();
	}


	private static File downloaded(String apk) {
		String url = "http://m.vendor.example/d/software/" + apk;
		// Follows the download's naming: Down_File, then the URL's String.hashCode(), then ".apk";
		// if the URL in push() changes, it must change here too.
		return new File(AppConfig.getInstance().Down_File + url.hashCode() + ".apk");
	}

	@Test
	public void aPushedApkIsDownloadedAndHandedToTheInstaller() throws Exception {
		push("other.apk");
		ConfirmDialog offer = PlayerHost.confirmDialog("A game for the waiting room");
		assertEquals("New game", ((TextView) offer.findViewById(R.id.dialog_title)).getText().toString());
		// Confirming the offer is what starts the download.
		offer.findViewById(R.id.dialog_confirm).performClick();

		// a package that is not installed goes to the installer at once
		waitFor("the installer", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Stopping itself is the point after which the installer intent has been started,
				// so that intent can be read next.
				return shadowOf(service).isStoppedBySelf();
			}
		});
		// getNextStartedActivity removes the intent it returns from the recorded list.
		Intent install = shadowOf(Application.getInstance()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals(Uri.fromFile(downloaded("other.apk")), install.getData());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The equal length shows the whole APK arrived from Backend.
		assertEquals(new File(System.getProperty("standin.apks"), "other.apk").length(), downloaded("other.apk").length());
	}

	@Test
	public void anInstalledAppsApkShowsBothVersionsAndCancelDeletesIt() throws Exception {
		push("w.apk");
		PlayerHost.confirmDialog("A game for the waiting room").findViewById(R.id.dialog_confirm).performClick();

		// installed 1.0, pushed 2.0: the installed one is the old one
		ConfirmDialog install = PlayerHost.confirmDialog(String.format(
				Application.getInstance().getString(R.string.install_confirm_content), "1.0", "2.0", "旧"));
		// The file exists while the dialog is shown, so its absence afterwards is due to the back
		// button.
		assertTrue(downloaded("w.apk").isFile());
		install.findViewById(R.id.dialog_back).performClick();

		assertFalse(downloaded("w.apk").exists());
		// Cancelling starts no activity, so no installer was opened.
		assertNull(shadowOf(Application.getInstance()).getNextStartedActivity());
	}
}
