/*
 * Robolectric tests for login, session resume and what runs after login: developer settings sync,
 * API calls, weekly config fetch, license update, pending payments and pending scores. Each test
 * builds on GameCenterTestBase and uses account() to log in, relaunch() to simulate a new process,
 * and count() to inspect the SDK database. Server-side effects are read from the test server's
 * recorded reports and messages.
 */
package com.talvetro.gamecenter.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.talvetro.gamecenter.DGC;
import com.talvetro.gamecenter.config.GameCenterConfig;
import com.talvetro.gamecenter.resource.LoginResult;
import com.talvetro.gamecenter.ui.DGCWebNav;
import com.talvetro.gamecenter.ui.WebCacheManager;
import com.talvetro.gc.db.LocalDatabase;
import com.talvetro.lib.internal.RequestError;
import com.talvetro.lib.util.FileUtils;
import com.talvetro.lib.util.ParamCodec;
import com.talvetro.linefollow.R;

import java.io.File;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends GameCenterTestBase {
	/**
	 * Listener callbacks in arrival order, each token followed by a space, so the whole sequence
	 * can be compared as one string.
	 */
	private final StringBuilder events = new StringBuilder();

	private SharedPreferences settings() {
		// The store that holds key_post_config, which the weekly-fetch test backdates.
		return internal.getContext().getSharedPreferences("dgc_settings", 0);
	}

	@Test
	public void loginRunsThePostLoginSequenceAndWrongPasswordFails() throws Exception {
		LoginResult created = (LoginResult) account(true, "pw");
		// A wrong password yields a RequestError whose message the SDK turns into user text; the
		// next correct login still succeeds.
		RequestError error = (RequestError) account(false, "bad");
		assertEquals("Wrong user name or password.", internal.getErrorMessage(error));
		LoginResult result = (LoginResult) account(false, "pw");
		assertEquals(created.player.id, DGC.getCurrentPlayer().id);
		assertEquals(result.session.token, internal.sessionToken);
		assertNotNull(DevSettingsSynchronizer.getLeaderboardIdentifier("com.talvetro.linefollower.highscore"));
		assertNotNull(DevSettingsSynchronizer.getAchievementIdentifier("com.talvetro.linefollower.achievement.5"));
		assertTrue(internal.devSettingsSynchronizer.isAllSynced() && internal.devSettingsSynchronizer.isAllRequested());
		assertEquals("5", internal.getGameInfo().properties.get("achievements"));
		// relaunch cleared the registry, so this is exactly the set and order of API names
		// registered by these logins.
		assertEquals(Arrays.asList("syncProducts", "getGameProperty", "postMessage", "updateUserInfo"),
				ApiRegistry.getInstance().names);
		assertTrue(internal.getSavedTime("key_post_config") > 0);
		// Expected one per successful account call, the creation and the final login; the failed
		// login adds none.
		assertEquals(2, server.players.reports("statistics").size());
	}

	@Test
	public void initializeResumesTheSessionOrLogsInWithRememberedCredentials() throws Exception {
		String id = ((LoginResult) account(true, "pw")).player.id;
		relaunch();
		// The first relaunch resumes the stored session without a login call, keeping the same
		// player id.
		await(() -> DGC.isPlayerAuthenticated());
		assertEquals(id, DGC.getCurrentPlayer().id);
		internal.putSetting("session_token", "stale");
		internal.saveCredentials("ann", "pw");
		internal.setRememberLogin(true);
		// With a stale token but remembered credentials, this launch logs in again, and the token
		// is replaced.
		relaunch();
		await(() -> internal.integralType == 1);
		assertEquals(id, DGC.getCurrentPlayer().id);
		assertFalse("stale".equals(internal.getSetting("session_token")));
	}

	@Test
	public void resumedSessionSendsEarlierPendingScoreAndDashboardTakesApiActions() throws Exception {
		String id = ((LoginResult) account(true, "pw")).player.id;
		String board = DevSettingsSynchronizer.getLeaderboardIdentifier("com.talvetro.linefollower.highscore");
		// Added before relaunch, so only the resumed session can send it; the wait below ends when
		// the pending table is empty.
		LocalDatabase.getInstance(internal.getContext()).addPendingScore(id, "com.talvetro.linefollower.highscore", 700);
		relaunch();
		await(() -> count("pending_scores") == 0);
		assertEquals(700L, (long) server.players.score(id, board));
		DGC.showOnlineDashboard();
		DGCWebNav nav = Robolectric.buildActivity(DGCWebNav.class, shadowOf(game).getNextStartedActivity()).setup().get();
		// A page action dispatched through the dashboard must reach the server as one message.
		nav.dispatch("{\"actionName\":\"postMessage\",\"params\":{\"to\":\"1\",\"message\":\"hi\"}}");
		await(() -> server.messages.size() == 1);
	}

	@Test
	public void settingsSyncErrorsThenLoadsSendWhatIsNotSynced() throws Exception {
		internal.devSettingsListener = new DevSettingsSynchronizer.SyncListener() {
			public void onSynced() {
				events.append("synced ");
			}

			public void onRequestsDone() {
				events.append("done ");
			}

			public void onError(int code) {
				events.append(code + " ");
			}
		};
		// An empty game id makes both settings loads fail; per the final string, the errors are
		// 129 then 128, followed by two done events.
		internal.getGameInfo().gameId = "";
		internal.createAccount("ann", "pw", null);
		await(() -> events.length() > 0 && events.toString().endsWith("done "));
		// Restoring the key and reloading both lists gives a single synced event appended after
		// the earlier output.
		internal.getGameInfo().gameId = "YOUR_GAME_KEY";
		internal.devSettingsSynchronizer.loadAchievements();
		internal.devSettingsSynchronizer.loadLeaderboards();
		await(() -> internal.devSettingsSynchronizer.isAllSynced());
		assertEquals("129 128 done done synced ", events.toString());
	}

	@Test
	public void serverConfigIsStoredEncodedAndReadBack() throws Exception {
		File stored = new File(WebCacheManager.getCachePath(), "server_config.data");
		// use_local_config lets a local config.data override the fetched values later in this
		// test.
		server.initConfig.put("pf", 7).put("use_local_config", true);
		ServerConfigLoader.fetchInitConfig();
		// The stored file is encoded with the initconfig codec, so it is decoded before checking
		// for pf 7.
		await(() -> stored.exists() && new ParamCodec("initconfig").decode(FileUtils.readFile(stored)).contains("\"pf\":7"));
		ServerConfigLoader.loadConfig();
		assertEquals(7, GameCenterConfig.pf);
		// A local config.data now wins: pf becomes 3 and debug is on.
		FileUtils.writeFile(new File(WebCacheManager.getCachePath(), "config.data"), "{\"pf\":3,\"debug\":true}".getBytes());
		ServerConfigLoader.loadConfig();
		assertTrue(GameCenterConfig.pf == 3 && GameCenterConfig.debug);
		// An unreadable stored config makes loadConfig fall back to the defaults, pf -1 and debug
		// off.
		FileUtils.writeFile(stored, "broken".getBytes());
		ServerConfigLoader.loadConfig();
		assertTrue(GameCenterConfig.pf == -1 && !GameCenterConfig.debug);
		// With the dgc.feed and dgc.server overrides removed, loadSettings falls back to HTTPS
		// defaults.
		System.clearProperty("dgc.feed");
		System.clearProperty("dgc.server");
		GameCenterConfig.loadSettings(internal.getContext());
		assertTrue(GameCenterConfig.feed.startsWith("https://") && GameCenterConfig.server.startsWith("https://"));
	}

	@Test
	public void weeklyConfigFetchRunsOnlyWhenSevenDaysOld() throws Exception {
		account(true, "pw");
		// 86400000 ms is one day. At 6 days the fetch is skipped and the saved time stays equal to
		// before; at 8 days it runs and the time changes.
		for (long days : new long[] { 6, 8 }) {
			long before = System.currentTimeMillis() - days * 86400000L;
			settings().edit().putLong("key_post_config", before).commit();
			account(false, "pw");
			assertEquals(days == 6, internal.getSavedTime("key_post_config") == before);
		}
	}

	@Test
	public void licenceUpdateRunsOnlyWhenLicensedAndNotActiveAndIsRefused() throws Exception {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(internal.getContext());
		// A license id is set throughout; only the third login, licensed but not active, should
		// try the update.
		DGCInternal.licenseId = "L-1";
		account(true, "pw");
		prefs.edit().putBoolean("license_actived", true).putBoolean("cmbase_licensed", true).commit();
		account(false, "pw");
		prefs.edit().putBoolean("license_actived", false).commit();
		account(false, "pw");
		// Exactly one refusal is logged, and the active flag stays false after it.
		assertEquals(1, ShadowLog.getLogsForTag("test").stream().filter(l -> l.msg.contains("license_refused")).count());
		assertFalse(prefs.getBoolean("license_actived", false));
	}

	@Test
	public void pendingPayProductsAreUploadedDeletedAndMarked() throws Exception {
		// Stored before login, so the post-login sequence must upload it, remove it from the
		// pending list and mark its record.
		LocalDatabase.getInstance(internal.getContext()).addPayProduct("1", "2.0", "1", "26", "com.talvetro.linefollower.product");
		account(true, "pw");
		await(() -> LocalDatabase.getInstance(internal.getContext()).getPendingPayProducts().isEmpty());
		// The order id is the first space-separated token of the server's payment report, used to
		// find the record marked with status 1.
		String order = server.players.reports("payments").get(0).split(" ")[0];
		await(() -> count("payment_records WHERE order_id = ? AND status = '1'", order) == 1);
	}

	@Test
	public void sinaShareNeedsLoginAndTellsTheDelegate() throws Exception {
		game.findViewById(R.id.postSinaWeibo).performClick();
		// Before login, sharing stops at a toast without contacting the server.
		assertEquals("Please log in first.", ShadowToast.getTextOfLatestToast());
		account(true, "pw");
		game.findViewById(R.id.postSinaWeibo).performClick();
		// After login the test waits for this exact toast text and for a status report on the
		// server ending in " sns msg".
		await(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(server.players.reports("statuses").get(0).endsWith(" sns msg"));
		// An unknown session token makes the next share end with a session-ended toast.
		internal.sessionToken = "gone";
		game.findViewById(R.id.postSinaWeibo).performClick();
		await(() -> ShadowToast.getTextOfLatestToast().startsWith("The session has ended"));
	}
}
