/*
 * Runs the XMPP task channel against XmppServer. startChannel() calls Application.start() and
 * builds TaskService from the service intent it recorded, and awaitLoggedIn() polls
 * XmppManager.uniqueInstance until it is authenticated and has no task running. Tasks pushed by
 * the server are checked by their effect on AppConfig, on the player's views, in the broadcast
 * ScreenTaskParam commands and in the acks the server records. Each test goes in that order:
 * reset, start, wait for login, push, wait for the effect. tearDown destroys the service, stops
 * the local server and waits for the manager's executor to run out, since the manager is a shared
 * static that outlives a test.
 */
package com.dalrafen.scrollplayer.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.dalrafen.scrollplayer.AppConfig;
import com.dalrafen.scrollplayer.Application;
import com.dalrafen.scrollplayer.R;
import com.dalrafen.scrollplayer.activity.main.MainActivity;
import com.dalrafen.scrollplayer.activity.player.PlayerActivity;
import com.dalrafen.scrollplayer.param.ScreenTaskParam;
import com.dalrafen.scrollplayer.param.ScreenTaskParam.UICommands;
import com.dalrafen.scrollplayer.services.TaskService;
import com.dalrafen.scrollplayer.view.ScrollTextView;
import com.dalrafen.scrollplayer.view.dialog.ConfirmDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.jivesoftware.smack.XMPPConnection;
import org.json.JSONArray;
import org.json.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import standin.Backend;
import standin.XmppServer;

/** The XMPP task channel against standin.XmppServer. */
@RunWith(RobolectricTestRunner.class)
public class XmppTaskChannelTest {
	private XmppServer server;
	private Application app;
	/**
	 * Null until startTaskService runs; tearDown destroys it only when set.
	 */
	private ServiceController<TaskService> service;

	@Before
	public void setUp() {
		AppConfig.getInstance().init();
		app = (Application) RuntimeEnvironment.getApplication();
		server = XmppServer.start();
		server.reset();
	}

	@After
	public void tearDown() throws Exception {
		// Taken before the service is destroyed, so the executor of the same manager can be
		// drained below.
		XmppManager manager = XmppManager.uniqueInstance;
		if (service != null) {
			service.destroy();
		}
		app.stopLocalServer();
		// killconnect() queues the disconnect on the manager's single thread; the next test's
		// manager must not start before that task (and its runTask()) is over.
		if (manager != null) {
			// The empty task's get() returns only after everything queued before it has run, with
			// a 30 s limit.
			manager.getExecutorService().submit(new Runnable() {
				public void run() {
				}
			}).get(30, TimeUnit.SECONDS);
		}
	}

	/** Application.start() asks for TaskService; this does the host's part and starts it. */
	private void startChannel() {
		app.start();
		startTaskService();
	}

	private void startTaskService() {
		// Fails when no service intent was recorded or it is for another service.
		Intent intent = shadowOf(app).getNextStartedService();
		assertEquals(TaskService.class.getName(), intent.getComponent().getClassName());
		service = Robolectric.buildService(TaskService.class, intent).create().startCommand(0, 1);
	}

	/** Waits until the login task has finished: logged in, listeners added. */
	private void awaitLoggedIn() throws Exception {
		await(new Callable<Boolean>() {
			public Boolean call() {
				XmppManager m = XmppManager.uniqueInstance;
				// nowrunTask being null means the login task has finished, listeners included, not
				// merely that the connection is authenticated.
				return m != null && m.isAuthenticated() && m.nowrunTask == null;
			}
		});
	}

	/** Polls (idling the main looper) until the condition holds, at most 30 s. */
	static void await(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 30000;
		while (!condition.call()) {
			// The 30 s limit is checked before each idle and sleep.
			assertTrue("timed out", System.currentTimeMillis() < end);
			ShadowLooper.idleMainLooper();
			Thread.sleep(20);
		}
	}

	private boolean sent(UICommands command) {
		// Walks a copy of the recorded broadcasts, so broadcasts added meanwhile do not disturb
		// the loop.
		for (Intent i : new ArrayList<Intent>(shadowOf(app).getBroadcastIntents())) {
			// Broadcasts without a ScreenTaskParam extra give null and are skipped.
			ScreenTaskParam p = (ScreenTaskParam) i.getSerializableExtra("ScreenTaskParam");
			if (p != null && p.getCommand() == command) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void firstStartRegistersAndLogsIn() throws Exception {
		startChannel();
		awaitLoggedIn();

		String id = server.registrations().get(0);
		assertEquals(id, AppConfig.getInstance().getPlayerId());
		assertEquals("[" + id + "/pw" + id + " accepted]", server.logins().toString());
		assertTrue(sent(UICommands.ON_NETWORK_CONNECTED));
	}

	/** A task list with one task, as the server's Data carries it. */
	static String task(String id, String type, String commandType, String commandValue) throws Exception {
		// CommandType and CommandValue go into EB_TASK_PARAM as a JSON string nested inside the
		// task, not as an object.
		JSONObject param = new JSONObject().put("CommandType", commandType).put("CommandValue", commandValue);
		return new JSONArray().put(new JSONObject().put("TK_ID", id).put("TK_PY_ID", "1").put("TK_TYPE", type)
				.put("USER_LOGIN_NAME", "u").put("TK_CREATE_DATE", "2016-01-01 10:00:00")
				.put("EB_TASK_PARAM", param.toString())).toString();
	}

	private static <T extends View> T find(View v, Class<T> type) {
		// Searches depth first and returns the first view of that type, or null.
		if (type.isInstance(v)) {
			return type.cast(v);
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				T found = find(((ViewGroup) v).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	@Test
	public void contentTaskIsAcknowledgedAndScrollsOnThePlayer() throws Exception {
		ActivityController<PlayerActivity> player = Robolectric.buildActivity(PlayerActivity.class).setup();
		final ScrollTextView scroll = find(player.get().getWindow().getDecorView(), ScrollTextView.class);
		// The scroll text is hidden until a Content task arrives.
		assertEquals(View.GONE, scroll.getVisibility());
		startChannel();
		awaitLoggedIn();

		assertEquals(1, server.push(task("41", "Publish", "Content", "hello")));
		await(new Callable<Boolean>() {
			public Boolean call() {
				return scroll.getVisibility() == View.VISIBLE;
			}
		});
		assertEquals("hello", AppConfig.getInstance().getScrollText());
		// Exactly one ack, for task 41.
		assertEquals(Arrays.asList("41"), server.acks());
		player.pause().stop().destroy();
	}

	@Test
	public void controlKeyTaskPressesTheKeyOnThePlayer() throws Exception {
		ActivityController<PlayerActivity> player = Robolectric.buildActivity(PlayerActivity.class).setup();
		startChannel();
		awaitLoggedIn();

		server.push(task("42", "Publish", "Control", "left"));
		await(new Callable<Boolean>() {
			public Boolean call() {
				// The Control value is stored as the player's direction.
				return "left".equals(AppConfig.getInstance().getDirection());
			}
		});
		assertEquals(Arrays.asList("42"), server.acks());
		player.pause().stop().destroy();
	}

	@Test
	public void otherThanPublishIsAcknowledgedOnly() throws Exception {
		startChannel();
		awaitLoggedIn();

		// A TK_TYPE other than Publish is acknowledged, but its content reaches neither the scroll
		// text nor a ScrollMessage broadcast.
		server.push(task("43", "Revoke", "Content", "not shown"));
		await(new Callable<Boolean>() {
			public Boolean call() {
				return server.acks().contains("43");
			}
		});
		// Idles once more after the ack, so a UI change posted by the task would have shown up
		// before the checks.
		ShadowLooper.idleMainLooper();
		assertEquals("", AppConfig.getInstance().getScrollText());
		assertFalse(sent(UICommands.ScrollMessage));
	}

	@Test
	public void droppedConnectionReconnects() throws Exception {
		startChannel();
		awaitLoggedIn();
		// Kept to show that the reconnect made a new connection object.
		XMPPConnection first = XmppManager.uniqueInstance.getConnection();

		server.drop();
		// ReconnectionThread waits 10 s before its first attempt.
		await(new Callable<Boolean>() {
			public Boolean call() {
				return sent(UICommands.ON_NETWORK_DISCONNECTED);
			}
		});
		awaitLoggedIn();
		assertNotSame(first, XmppManager.uniqueInstance.getConnection());
		// The reconnect logs in again with the stored credentials instead of registering: two
		// logins, one registration.
		assertEquals(2, server.logins().size());
		assertEquals(1, server.registrations().size());
	}

	@Test
	public void refusedCredentialsRegisterAgainAndLogIn() throws Exception {
		// Stored credentials that the server refuses, so the channel has to register again.
		AppConfig.getInstance().setUser("m.player-server.example", "old", "999");
		startChannel();
		awaitLoggedIn();

		String id = server.registrations().get(0);
		// logins() lists each attempt as user/password and its outcome, in order: the refused one
		// first, then the newly registered id.
		assertEquals("[999/old refused, " + id + "/pw" + id + " accepted]", server.logins().toString());
		assertEquals(id, AppConfig.getInstance().getPlayerId());
	}

	@Test
	public void changeNameTaskBindsTheMerchantOnConfirmUnlessRefused() throws Exception {
		Backend backend = Backend.start();
		backend.reset();
		// MainActivity starts the channel itself (Application.start()).
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		// Only the service start is left to do here.
		startTaskService();
		awaitLoggedIn();

		// The ChangeName value carries the AccountID and MerchantName that are bound on confirm.
		server.push(task("44", "Publish", "ChangeName", "{\"AccountID\":\"a1\",\"MerchantName\":\"Shop\"}"));
		await(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowDialog.getLatestDialog() instanceof ConfirmDialog && ShadowDialog.getLatestDialog().isShowing();
			}
		});
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm).performClick();
		await(new Callable<Boolean>() {
			public Boolean call() {
				return AppConfig.getInstance().getHasUser();
			}
		});
		// Confirming sends SaveScreen to Backend with the player id and account id, and the config
		// then takes the account and merchant name.
		Backend.Request save = backend.last("/API/Service");
		assertEquals("SaveScreen", save.form.get("action"));
		assertEquals(AppConfig.getInstance().getPlayerId(), save.form.get("screenId"));
		assertEquals("a1", save.form.get("accountId"));
		assertEquals("a1", AppConfig.getInstance().getScreenEmail());
		assertEquals("Shop", AppConfig.getInstance().getScreenName());
		assertEquals(Arrays.asList("44"), server.acks());

		// the merchant server refuses: no account, a toast, and the program goes on
		backend.answer("/API/Service?action=SaveScreen", "0");
		server.push(task("45", "Publish", "ChangeName", "{\"AccountID\":\"a2\",\"MerchantName\":\"Shop 2\"}"));
		await(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowDialog.getLatestDialog().isShowing();
			}
		});
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm).performClick();
		await(new Callable<Boolean>() {
			public Boolean call() {
				// HasUser returns to false after the refusal.
				return !AppConfig.getInstance().getHasUser();
			}
		});
		// The refusal shows the failure_to_bussness text as the latest toast.
		assertEquals(app.getString(R.string.failure_to_bussness), ShadowToast.getTextOfLatestToast());
		main.pause().stop().destroy();
	}
}
