package com.dalrafen.scrollplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalrafen.scrollplayer.activity.player.AdvertActivity;
import com.dalrafen.scrollplayer.activity.player.PlayerActivity;
import com.dalrafen.scrollplayer.param.MediaCache;
import com.dalrafen.scrollplayer.param.ScreenTaskParam;
import com.dalrafen.scrollplayer.param.ServerMessageParams;
import com.dalrafen.scrollplayer.task.DownTaskManager;
import com.dalrafen.scrollplayer.view.PlayView;
import com.dalrafen.scrollplayer.view.dialog.ConfirmDialog;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

/** What the player tests share: a fresh program state, pictures, and waiting for downloads. */
public class PlayerHost {

	/**
	 * AppConfig and the player's singletons live as long as the JVM; each test gets a new
	 * Application and files, so they start again here.
	 */
	public static void fresh() {
		AppConfig.getInstance().init();
		MediaCache.getInstance().clearCache();
		DownTaskManager.closeself();
		PlayerActivity.show = false;
		PlayerActivity.isAward = false;
		AdvertActivity.isPlayAdvert = false;
		Log.isHome = false;
		PlayView.isScroll = true;
	}

	/** A picture of one colour: a PNG or GIF when the name says so, else a JPEG. */
	public static File picture(File file, int rgb) throws IOException {
		file.getParentFile().mkdirs();
		BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < 48; y++)
			for (int x = 0; x < 64; x++)
				image.setRGB(x, y, rgb);
		String name = file.getName();
		ImageIO.write(image, name.endsWith(".png") ? "png" : name.endsWith(".gif") ? "gif" : "jpg", file);
		return file;
	}

	public static File picture(File file) throws IOException {
		return picture(file, 0x1565C0);
	}

	/**
	 * An MP4 of the given size whose header (moov/mvhd) gives the duration; the rest is an empty
	 * mdat box. The Vitamio stand-in plays it for that long.
	 */
	public static File video(File file, int durationMs, int size) throws IOException {
		file.getParentFile().mkdirs();
		ByteBuffer mp4 = ByteBuffer.allocate(size);
		mp4.putInt(20).put("ftypisom".getBytes("US-ASCII")).putInt(0x200).put("isom".getBytes("US-ASCII"));
		mp4.putInt(8 + 108).put("moov".getBytes("US-ASCII"));
		mp4.putInt(108).put("mvhd".getBytes("US-ASCII")).putInt(0).putInt(0).putInt(0);
		mp4.putInt(1000).putInt(durationMs).putInt(0x10000).putShort((short) 0x100);
		mp4.position(mp4.position() + 10 + 36 + 24);
		mp4.putInt(2);
		mp4.putInt(size - mp4.position()).put("mdat".getBytes("US-ASCII"));
		Files.write(file.toPath(), mp4.array());
		return file;
	}

	/**
	 * Runs the main looper, its clock keeping pace with real time, while background work
	 * (downloads, posts, players) goes on; at most 20 s.
	 */
	public static void waitFor(String what, Callable<Boolean> done) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (!done.call()) {
			if (System.currentTimeMillis() > end)
				fail("timed out waiting for " + what);
			Thread.sleep(20);
			ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
		}
	}

	/** A task as MyTaskAnaylysis hands it to EventResponse.dealEvent. */
	public static ServerMessageParams task(String type, String value, String pno) {
		ServerMessageParams params = new ServerMessageParams();
		params.setTypeOrCmd(type);
		params.setValueOrUrl(value);
		params.setMsgPno(pno);
		return params;
	}

	/** The first shown view of that class under root, or null. */
	public static <T extends View> T find(View root, Class<T> type) {
		if (root.getVisibility() != View.VISIBLE)
			return null;
		if (type.isInstance(root))
			return type.cast(root);
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				T found = find(((ViewGroup) root).getChildAt(i), type);
				if (found != null)
					return found;
			}
		}
		return null;
	}

	/** The UI commands broadcast so far (MessageBroadcastReceiver.sendBroadcast). */
	public static List<ScreenTaskParam> uiCommands() {
		List<ScreenTaskParam> commands = new ArrayList<ScreenTaskParam>();
		// a download thread may broadcast meanwhile: read the list by index, not by iterator
		List<Intent> intents = shadowOf(Application.getInstance()).getBroadcastIntents();
		for (int i = 0; i < intents.size(); i++) {
			Intent intent = intents.get(i);
			if (intent.hasExtra("ScreenTaskParam"))
				commands.add((ScreenTaskParam) intent.getSerializableExtra("ScreenTaskParam"));
		}
		return commands;
	}

	/** The player the program started (MessageBroadcastReceiver.startSendBroad), on screen. */
	public static ActivityController<PlayerActivity> startedPlayer() {
		Intent intent = shadowOf(Application.getInstance()).getNextStartedActivity();
		assertNotNull("the player was not started", intent);
		assertEquals(PlayerActivity.class.getName(), intent.getComponent().getClassName());
		ActivityController<PlayerActivity> player = Robolectric.buildActivity(PlayerActivity.class, intent).setup();
		ShadowLooper.idleMainLooper();
		return player;
	}

	/** Waits for a shown ConfirmDialog whose message holds the text. */
	public static ConfirmDialog confirmDialog(final String text) throws Exception {
		final ConfirmDialog[] found = new ConfirmDialog[1];
		waitFor("a dialog saying " + text, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				for (Dialog d : ShadowDialog.getShownDialogs()) {
					if (d instanceof ConfirmDialog && d.isShowing() && ((TextView) d.findViewById(R.id.dialog_message))
							.getText().toString().contains(text)) {
						found[0] = (ConfirmDialog) d;
					}
				}
				return found[0] != null;
			}
		});
		return found[0];
	}
}
