package com.dalrafen.scrollplayer;

import static com.dalrafen.scrollplayer.PlayerHost.task;
import static com.dalrafen.scrollplayer.PlayerHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;

import com.dalrafen.scrollplayer.activity.player.PlayerActivity;
import com.dalrafen.scrollplayer.task.EventResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.concurrent.Callable;

import standin.Backend;

/**
 * The self-update: the Update task makes the player check u.txt on the backend stand-in,
 * which serves the APKs the build makes (pom.xml "test-apks").
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateAppTest {
	/**
	 * The path the check asks for: backend.answer sets its body, and backend.last is null until it
	 * has been requested.
	 */
	private static final String U_TXT = "/WebEdit/WeiXin/update/u.txt";
	private Backend backend;
	private ActivityController<PlayerActivity> controller;
	private PlayerActivity player;

	@Before
	public void setUp() {
		// the download needs the device's storage mounted (Robolectric's default is removed)
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		PlayerHost.fresh();
		// UpdateApp keeps the download path of the AppConfig it was made under: one per process
		ReflectionHelpers.setStaticField(UpdateApp.class, "update", null);
		backend = Backend.start();
		backend.reset();
		// as on a device, the installed app carries the signature of the key its update is signed with
		PackageManager pm = Application.getInstance().getPackageManager();
		String apk = new File(System.getProperty("standin.apks"), "w.apk").getPath();
		shadowOf(pm).getInternalMutablePackageInfo(Application.getInstance().getPackageName()).signatures =
				pm.getPackageArchiveInfo(apk, PackageManager.GET_SIGNATURES).signatures;
		// setup takes the activity to resumed; player is passed to UpdateApp.check and supplies
		// the strings the assertions compare with.
		controller = Robolectric.buildActivity(PlayerActivity.class).setup();
		player = controller.get();
	}

	@After
	public void tearDown() {
		// The update is cancelled before the activity it shows its dialogs on is destroyed.
		UpdateApp.getInstance().cancel();
		controller.pause().stop().destroy();
		Application.getInstance().stopLocalServer();
	}

	/**
	 * For example, update("2", "w.apk") gives VersionInfo "2", the message "Version 2 is out" that
	 * the first dialog is found by, and a url ending in the APK's name.
	 */
	private static String update(String version, String apk) {
		return "{\"update\":{\"VersionInfo\":\"" + version + "\",\"upmsg\":\"Version " + version
				+ " is out\",\"url\":\"http://m.vendor.example/d/software/" + apk + "\"}}";
	}


	/**
	 * Polls the latest toast, not every toast shown, against the resource text; waitFor fails
	 * after 20 s.
	 */
	private static void waitForToast(final int text) throws Exception {
		waitFor("the toast " + Application.getInstance().getString(text), new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return Application.getInstance().getString(text).equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	@Test
	public void aNewerVersionLeadsThroughBothDialogsToTheInstaller() throws Exception {
		backend.answer(U_TXT, update("2", "w.apk"));
		EventResponse.getIntance().dealEvent(task("Update", "", "0"));

		PlayerHost.confirmDialog("Version 2 is out").findViewById(R.id.dialog_confirm).performClick();
		// installed 1.0, downloaded 2.0: the installed one is the old one
		PlayerHost.confirmDialog(String.format(player.getString(R.string.install_confirm_content), "1.0", "2.0", "旧"))
				.findViewById(R.id.dialog_confirm).performClick();

		// The second click hands the install to Android as a view intent on the downloaded file.
		// The equal lengths show the download ran to its end.
		Intent install = shadowOf(Application.getInstance()).getNextStartedActivity();
		File downloaded = new File(AppConfig.getInstance().Down_File, "wpm.apk");
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals(Uri.fromFile(downloaded), install.getData());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(new File(System.getProperty("standin.apks"), "w.apk").length(), downloaded.length());
		// The flag is already cleared when the installer is started.
		assertFalse(Application.getInstance().isUpdate);
	}

	@Test
	public void theInstalledVersionOnTheServerSaysItIsNew() throws Exception {
		// the stand-in's default u.txt names the installed versionCode
		EventResponse.getIntance().dealEvent(task("Update", "", "0"));

		waitForToast(R.string.isNew);
		assertFalse(Application.getInstance().isUpdate);
	}

	@Test
	public void anApkOfAnotherPackageIsRefused() throws Exception {
		backend.answer(U_TXT, update("2", "other.apk"));
		EventResponse.getIntance().dealEvent(task("Update", "", "0"));

		PlayerHost.confirmDialog("Version 2 is out").findViewById(R.id.dialog_confirm).performClick();

		waitForToast(R.string.down_failed);
		// The file is downloaded in full, yet the down_failed toast shows and no installer starts,
		// so the refusal comes after the download.
		assertEquals(new File(System.getProperty("standin.apks"), "other.apk").length(),
				new File(AppConfig.getInstance().Down_File, "wpm.apk").length());
		assertNull(shadowOf(Application.getInstance()).getNextStartedActivity());
	}

	@Test
	public void aQuietCheckWithoutStorageLeavesTheNextCheckFree() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		backend.answer(U_TXT, update("2", "w.apk"));
		UpdateApp.getInstance().check(player, false);
		waitFor("the check to end", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return backend.last(U_TXT) != null && !Application.getInstance().isUpdate;
			}
		});
	}

	@Test
	public void noCheckRunsWhileOneRunsNorOnXiaoMi() throws Exception {
		// While a check is marked running, a new check only shows the app_updateing toast.
		Application.getInstance().isUpdate = true;
		UpdateApp.getInstance().check(player, true);
		ShadowLooper.idleMainLooper();
		assertEquals(player.getString(R.string.app_updateing), ShadowToast.getTextOfLatestToast());

		Application.getInstance().isUpdate = false;
		// On this brand the check shows havexiaomi and leaves isUpdate false.
		ShadowBuild.setBrand("XiaoMi");
		UpdateApp.getInstance().check(player, true);
		ShadowLooper.idleMainLooper();
		assertEquals(player.getString(R.string.havexiaomi), ShadowToast.getTextOfLatestToast());
		assertFalse(Application.getInstance().isUpdate);

		assertNull(backend.last(U_TXT));
	}
}
