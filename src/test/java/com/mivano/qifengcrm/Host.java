package com.mivano.qifengcrm;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.android.volley.RequestQueue;
import com.mivano.qifengcrm.sa.ui.ActivityAfterSaleMain;
import com.mivano.qifengcrm.util.ActivityCollector;
import com.mivano.qifengcrm.util.CommomUtil;
import com.mivano.qifengcrm.util.PgDialog;
import com.mivano.qifengcrm.util.RxBus;
import com.mivano.qifengcrm.volleyhttp.App;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.net.URI;
import java.util.ArrayList;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.Callable;

import chatserver.ChatServer;
import crmserver.CrmServer;
import crmserver.Session;

/**
 * The host's part for runs and tests: the stub servers on loopback, the settings that point the
 * app at them, the main looper, and starting the screens the app asks for as the system would.
 */
public final class Host {

	public static CrmServer crm;
	public static ChatServer chat;
	/** The controllers of the screens next() started, to move them on as the system would. */
	private static final Map<Activity, ActivityController<? extends Activity>> SCREENS =
			new WeakHashMap<Activity, ActivityController<? extends Activity>>();

	private Host() {
	}

	/**
	 * Starts both servers once on the ports the settings crm.app_url and crm.chat_url name (the pom
	 * gives them to every test), or on free ports, setting them, when none is given.
	 */
	public static synchronized CrmServer servers() {
		if (crm == null) {
			try {
				crm = new CrmServer().start(port("crm.app_url"), CrmServer.DEFAULT_SEED);
				chat = new ChatServer(port("crm.chat_url"), new ChatServer.SessionKeys() {
					public String sessionKey(long accountId, String sessionId) {
						Session s = crm.store().session(sessionId);
						return s != null && s.isLive() && s.accountId == accountId ? s.key : null;
					}
				}).startAndWait();
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
			System.setProperty("crm.app_url", crm.getBaseUrl());
			System.setProperty("crm.upload_host", crm.getUploadHost());
			System.setProperty("crm.chat_url", chat.getUrl());
			System.setProperty("crm.file_url", crm.getBaseUrl() + "/files/");
			System.setProperty("crm.wx_info_url", crm.getBaseUrl() + "/files/");
		}
		return crm;
	}

	private static int port(String setting) {
		String url = System.getProperty(setting);
		return url == null ? 0 : URI.create(url).getPort();
	}

	/** Runs the main looper until cond holds or ms pass; answers cond. */
	public static boolean until(Callable<Boolean> cond, long ms) {
		long end = System.currentTimeMillis() + ms;
		try {
			while (true) {
				shadowOf(Looper.getMainLooper()).idle();
				if (cond.call()) {
					return true;
				}
				if (System.currentTimeMillis() > end) {
					return false;
				}
				Thread.sleep(20);
				shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
			}
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Logs in through the login screen as a person would and follows the screens it opens (the
	 * role choice and, for a single role, the role's main screen); answers the last one.
	 */
	public static Activity login(String mobile, String password) {
		// A fresh process, as on the phone: the support library's LocalBroadcastManager singleton
		// would still hold the application of an earlier test and hand it to receivers as their
		// context, and an after-sale main screen of an earlier test (never destroyed) would leave
		// its role mark set. The event bus would still hand events to the screens of earlier tests,
		// the progress-dialog holder would keep their dialog, the screen list would keep their
		// screens, the foreground mark would keep their state, and the refresh times would still
		// be read from an earlier test's preferences. The request queue would hold back every
		// request to a URL whose reply an earlier test never took off its main looper.
		RequestQueue queue = ReflectionHelpers.getStaticField(App.class, "queue");
		if (queue != null) {
			queue.stop();
		}
		ReflectionHelpers.setStaticField(App.class, "queue", null);
		ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
		ActivityAfterSaleMain.is_sa = 0;
		ReflectionHelpers.setStaticField(RxBus.class, "instance", null);
		ReflectionHelpers.setStaticField(PgDialog.class, "instance", null);
		ReflectionHelpers.setStaticField(ActivityCollector.class, "activities", new ArrayList<Activity>());
		ReflectionHelpers.setStaticField(CommomUtil.class, "sp", null);
		App.NOT_BACKGROUND = false;
		grantPermissions();
		ActivityController<ActivityLogin> login = Robolectric.buildActivity(ActivityLogin.class).setup();
		Activity screen = login.get();
		((EditText) screen.findViewById(R.id.ed_name)).setText(mobile);
		((EditText) screen.findViewById(R.id.ed_psw)).setText(password);
		screen.findViewById(R.id.bt_login).performClick();
		for (Activity next = next(5000); next != null; next = next(1000)) {
			screen = next;
		}
		if (login.get().isFinishing()) {
			// As the system would: a finished login screen is destroyed (is_login_show back to 0).
			login.pause().stop().destroy();
		}
		return screen;
	}

	/** The user allows every permission the app asks for, as on a phone set up before. */
	public static void grantPermissions() {
		try {
			Application app = RuntimeEnvironment.getApplication();
			String[] asked = app.getPackageManager().getPackageInfo(app.getPackageName(),
					PackageManager.GET_PERMISSIONS).requestedPermissions;
			shadowOf(app).grantPermissions(asked);
		} catch (PackageManager.NameNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The intent of the next screen the app starts, without starting it; null when none comes within ms. */
	public static Intent started(long ms) {
		final Intent[] started = new Intent[1];
		until(new Callable<Boolean>() {
			public Boolean call() {
				started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
				return started[0] != null;
			}
		}, ms);
		return started[0];
	}

	/** Waits for the next screen the app starts and starts it; null when none comes within ms. */
	public static Activity next(long ms) {
		Intent started = started(ms);
		if (started == null || started.getComponent() == null) {
			return null;
		}
		try {
			Class<? extends Activity> c = Class.forName(started.getComponent().getClassName())
					.asSubclass(Activity.class);
			ActivityController<? extends Activity> screen = Robolectric.buildActivity(c, started).setup();
			SCREENS.put(screen.get(), screen);
			return screen.get();
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Starts the services the app asked for (startService), waiting up to ms for the first, as the
	 * system would: each is created and handed its start intent. Answers how many were started.
	 */
	public static int services(long ms) {
		final Application app = RuntimeEnvironment.getApplication();
		final Intent[] started = new Intent[1];
		until(new Callable<Boolean>() {
			public Boolean call() {
				started[0] = shadowOf(app).getNextStartedService();
				return started[0] != null;
			}
		}, ms);
		int n = 0;
		for (Intent i = started[0]; i != null; i = shadowOf(app).getNextStartedService()) {
			try {
				Class<? extends Service> c = Class.forName(i.getComponent().getClassName()).asSubclass(Service.class);
				Robolectric.buildService(c, i).create().startCommand(0, ++n);
			} catch (ClassNotFoundException e) {
				throw new IllegalStateException(e);
			}
		}
		return n;
	}

	/**
	 * As the system does when the screen above a screen that next() started closes: the screen
	 * below is paused (it was, while covered) and resumed again.
	 */
	public static void resume(Activity screen) {
		SCREENS.get(screen).pause().resume();
	}

	/** As the system does when a screen started for a result finishes: hands its result back. */
	public static void result(Activity caller, Activity screen) {
		shadowOf(caller).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(),
				shadowOf(screen).getResultIntent());
	}

	/** The content of the popup window that shows within ms (asserting that one does). */
	public static View popup(long ms) {
		assertTrue(until(new Callable<Boolean>() {
			public Boolean call() {
				PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
				return p != null && p.isShowing();
			}
		}, ms));
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	/** One of the phone's providers (the system's stands in): answers and keeps nothing unless a subclass does. */
	public abstract static class PhoneProvider extends ContentProvider {

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] columns, String s, String[] a, String o) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public int delete(Uri uri, String s, String[] a) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues v, String s, String[] a) {
			return 0;
		}
	}

	/** The phone's album as a provider holding one picture (the system's media store stands in). */
	public static class Album extends PhoneProvider {
		public static String path;

		@Override
		public Cursor query(Uri uri, String[] columns, String s, String[] a, String o) {
			MatrixCursor c = new MatrixCursor(columns);
			c.addRow(new Object[] {path, "camera", "Camera"});
			return c;
		}
	}
}
