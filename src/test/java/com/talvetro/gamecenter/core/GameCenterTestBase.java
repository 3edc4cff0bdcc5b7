/*
 * Shared fixture for game center tests that need a fresh SDK state in each test. launch starts the
 * test server, then relaunch nulls each SDK singleton's static instance field by reflection and
 * clears the API name registry before building LineFollower. Stored files, preferences and the
 * server's data survive a relaunch. account drives creation or login through DGCInternal and waits
 * first for the callback, then for integralType to reach 1. count reads row totals straight from
 * the SDK's SQLite file.
 */
package com.talvetro.gamecenter.core;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import com.talvetro.gamecenter.payment.PaymentAPI;
import com.talvetro.gamecenter.resource.LoginResult;
import com.talvetro.gamecenter.ui.WebCacheManager;
import com.talvetro.gc.data.PlayerPreferences;
import com.talvetro.gc.db.LocalDatabase;
import com.talvetro.lib.internal.LibraryImpl;
import com.talvetro.lib.internal.RequestError;
import com.talvetro.linefollow.LineFollower;
import com.talvetro.stub.GameCenterServer;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Starts the server stand-in and LineFollower (which initializes the SDK) with fresh singletons. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameCenterTestBase {
	protected GameCenterServer server;
	protected LineFollower game;
	protected DGCInternal internal;

	@Before
	public void launch() throws Exception {
		server = GameCenterServer.start();
		relaunch();
	}

	/** A new process: the SDK's singletons go, the stored files and the server stay. */
	protected void relaunch() throws Exception {
		// Every listed class must declare a static field named instance; otherwise
		// getDeclaredField throws and the test fails during setup.
		for (Class<?> c : new Class<?>[] { DGCInternal.class, DevSettingsSynchronizer.class, LocalDatabase.class,
				PlayerPreferences.class, PaymentAPI.class, WebCacheManager.class }) {
			Field f = c.getDeclaredField("instance");
			f.setAccessible(true);
			f.set(null, null);
		}
		// Cleared so tests can assert the exact API names registered after this launch.
		ApiRegistry.getInstance().names.clear();
		game = Robolectric.buildActivity(LineFollower.class).setup().get();
		// Read after the activity is set up, so it refers to the instance created during this
		// launch.
		internal = DGCInternal.getInstance();
	}

	@After
	public void stop() {
		GameCenterServer.stop();
	}

	/**
	 * Polls up to 300 times with 20 ms sleeps, about 6 s, idling the main looper each round. The
	 * final assert fails the test if the condition never became true.
	 */
	protected static void await(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 300 && !done.call(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.call());
	}

	/** Logs in (or creates the account) and waits for the post-login sequence's last answer. */
	protected Object account(boolean create, String password) throws Exception {
		// A one-element array lets the anonymous callback store a result that the lambda in await
		// can read.
		final Object[] got = { null };
		LibraryImpl.AccountCallback callback = new LibraryImpl.AccountCallback() {
			public void onAccountReady(LoginResult result) {
				got[0] = result;
			}

			public void onAccountError(RequestError error) {
				got[0] = error;
			}
		};
		// Reset to 0 so the later wait for 1 passes only when this call's sequence finishes, not
		// an earlier one.
		internal.integralType = 0;
		if (create) {
			internal.createAccount("ann", password, callback);
		} else {
			internal.setUserName("ann");
			internal.setPassword(password);
			internal.login(callback, true, false);
		}
		await(() -> got[0] != null);
		// Only a success waits for the post-login sequence; a RequestError is returned as soon as
		// the callback fires.
		if (!(got[0] instanceof RequestError))
			await(() -> internal.integralType == 1);
		return got[0];
	}

	/** Rows of the SDK's database: count("table WHERE ...", args). */
	protected long count(String where, String... args) {
		// Opens and closes the database on every call, so each count sees the current file. where
		// is placed into the SQL text as given and args bind to its ? marks. For example,
		// count("payment_records WHERE order_id = ?", "o1") runs SELECT COUNT(*) FROM
		// payment_records WHERE order_id = ? with o1 bound.
		SQLiteDatabase db = SQLiteDatabase.openDatabase(internal.getContext().getDatabasePath("dgc.db").getPath(),
				null, 0);
		try {
			return DatabaseUtils.longForQuery(db, "SELECT COUNT(*) FROM " + where, args);
		} finally {
			db.close();
		}
	}
}
