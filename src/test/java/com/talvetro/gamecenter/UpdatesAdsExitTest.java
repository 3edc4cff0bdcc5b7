/*
 * Robolectric tests for the game center's update offers, ads, exit dialog and analytics switch,
 * driven through a running LineFollower. Each test starts the test server, sets the server's
 * update, ad or init config, and triggers DGCInternal.initAfterLogin or a relaunch. It then polls
 * the main looper until a dialog or started activity appears. Install checks read the
 * application's next started activity, so each test consumes only the intents it expects.
 */
package com.talvetro.gamecenter;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;

import com.flurry.android.FlurryAgent;
import com.talvetro.gamecenter.core.DGCInternal;
import com.talvetro.gamecenter.service.AdDownloader;
import com.talvetro.gamecenter.ui.AdDialog;
import com.talvetro.linefollow.LineFollower;
import com.talvetro.stub.GameCenterServer;
import com.velsavio.pandaskynet.LandaPandaActivity;

import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UpdatesAdsExitTest {
	GameCenterServer server;
	LineFollower game;
	/**
	 * Base URL of downloadable files on the test server, built from the dgc.feed system property,
	 * which must be set before the tests run.
	 */
	String files;

	@Before
	public void launch() throws Exception {
		server = GameCenterServer.start();
		files = System.getProperty("dgc.feed") + "files/";
		// DGCInternal is reached through a shared getInstance, so ads are switched back on before
		// every launch in case an earlier test turned them off.
		DGCInternal.getInstance().setAdsDisabled(false);
		game = Robolectric.buildActivity(LineFollower.class).setup().get();
	}

	@After
	public void stop() {
		GameCenterServer.stop();
	}

	/**
	 * Polls at most 100 times with a 30 ms sleep, about 3 s, and idles the main looper each round
	 * so posted callbacks run. It returns silently on timeout, so callers must assert afterwards.
	 */
	static void until(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
			Thread.sleep(30);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	static AlertDialog alert() {
		// The newest alert dialog shown so far, or null when none has appeared since the last
		// reset.
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	static void click(int button) {
		alert().getButton(button).performClick();
		// Idling after the click lets handlers that the button posts to the main looper run before
		// the caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	void offerUpdate(String name, boolean forced, boolean auto) throws Exception {
		// The update JSON carries the file URL plus the forced and auto_install flags that the
		// tests vary; initAfterLogin makes the SDK fetch it.
		server.update = new JSONObject().put("url", files + name).put("forced", forced).put("auto_install", auto);
		DGCInternal.getInstance().initAfterLogin();
		until(() -> alert() != null);
	}

	void assertInstalls(String name) throws InterruptedException {
		// Waits without consuming the intent (peek), then takes it so a later call sees the next
		// one.
		until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// The package-archive MIME type marks an install request, and the path suffix ties it to
		// the downloaded file name.
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertTrue(install.getData().getPath().endsWith("/" + name));
	}

	@Test
	public void offeredUpdateDownloadsWithProgressAndInstalls() throws Exception {
		server.files.add("u.apk");
		offerUpdate("u.apk", false, false);
		click(AlertDialog.BUTTON_POSITIVE);
		// The progress dialog appears right after the positive button, before the download
		// finishes.
		assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
		assertInstalls("u.apk");
		// Checked after the install intent, so the progress dialog is closed once the download
		// ends.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void failedUpdateDownloadToasts() throws Exception {
		// gone.apk is never added to server.files, so the download fails and a toast reports it.
		offerUpdate("gone.apk", false, false);
		click(AlertDialog.BUTTON_POSITIVE);
		until(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("The update failed.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void laterFinishesTheGameOnlyWhenForced() throws Exception {
		offerUpdate("u.apk", false, false);
		click(AlertDialog.BUTTON_NEGATIVE);
		assertFalse(game.isFinishing());
		// Clearing the alert record makes the next offerUpdate wait for a new dialog instead of
		// returning the first one at once.
		ShadowAlertDialog.reset();
		offerUpdate("u.apk", true, false);
		click(AlertDialog.BUTTON_NEGATIVE);
		assertTrue(game.isFinishing());
	}

	@Test
	public void autoInstallUpdateDownloadsQuietlyThenAsksToInstall() throws Exception {
		server.files.add("a.apk");
		offerUpdate("a.apk", false, true);
		// With auto_install the file arrives without a progress dialog, so the install question is
		// the only dialog shown.
		assertEquals("Update downloaded. Install now?", shadowOf(alert()).getMessage());
		assertEquals(1, ShadowDialog.getShownDialogs().size());
		click(AlertDialog.BUTTON_POSITIVE);
		assertInstalls("a.apk");
	}

	LineFollower relaunch() throws InterruptedException {
		// Reset first so the wait below is satisfied only by an alert from the new launch.
		ShadowAlertDialog.reset();
		LineFollower again = Robolectric.buildActivity(LineFollower.class).setup().get();
		until(() -> alert() != null);
		return again;
	}

	@Test
	public void forcedUpdateOfInitConfigDownloadsOrExits() throws Exception {
		server.files.add("f.apk");
		// The update comes from the init config at launch rather than from initAfterLogin, so each
		// relaunch shows it.
		server.initConfig.put("force_update", true).put("update", new JSONObject().put("url", files + "f.apk"));
		LineFollower first = relaunch();
		click(AlertDialog.BUTTON_NEGATIVE);
		// Declining a forced update finishes the activity that showed it; the second launch then
		// accepts and installs.
		assertTrue(first.isFinishing());
		relaunch();
		click(AlertDialog.BUTTON_POSITIVE);
		assertInstalls("f.apk");
	}

	AdDialog offerAd(String pkg, String name) throws Exception {
		// The package name decides the ad's behaviour: an installed package is launched, a missing
		// one is downloaded from url.
		server.ad = new JSONObject().put("package_name", pkg).put("name", name).put("url", files + name + ".apk");
		DGCInternal.getInstance().initAfterLogin();
		until(() -> ShadowDialog.getLatestDialog() != null);
		return (AdDialog) ShadowDialog.getLatestDialog();
	}

	@Test
	public void adOfInstalledAppLaunchesIt() throws Exception {
		AdDialog ad = offerAd("com.talvetro.linefollow", "Line");
		assertEquals("Line", shadowOf(ad).getTitle());
		ad.findViewById(android.R.id.button1).performClick();
		Intent launch = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(LineFollower.class.getName(), launch.getComponent().getClassName());
		// Launching an installed app leaves the ad dialog open, unlike the download path below,
		// which closes it.
		assertTrue(ad.isShowing());
	}

	@Test
	public void adOfMissingAppDownloadsToastsAndInstalls() throws Exception {
		server.files.add("Racer.apk");
		AdDialog ad = offerAd("com.talvetro.racer", "Racer");
		ad.findViewById(android.R.id.button1).performClick();
		assertEquals("Downloading Racer", ShadowToast.getTextOfLatestToast());
		assertFalse(ad.isShowing());
		assertInstalls("Racer.apk");
	}

	@Test
	public void unfinishedAdDownloadResumesAfterLogin() throws Exception {
		offerAd("com.talvetro.racer", "Racer").findViewById(android.R.id.button1).performClick();
		// Runs the full 100 polling rounds so the download attempt ends before the check;
		// Racer.apk is not on the server yet, so no install starts.
		until(() -> false);
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		server.files.add("Racer.apk");
		// Once the file exists, resuming picks up the unfinished ad download and reaches the
		// install.
		AdDownloader.resumeDownloads();
		assertInstalls("Racer.apk");
	}

	@Test
	public void noAdWhenTheGameTurnedAdsOff() throws Exception {
		// The test relies on this activity's launch switching ads off; after that the ad config
		// yields no dialog even after the full wait.
		Robolectric.buildActivity(LandaPandaActivity.class).setup();
		server.ad = new JSONObject().put("package_name", "p").put("name", "n").put("url", files + "n.apk");
		DGCInternal.getInstance().initAfterLogin();
		until(() -> false);
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void backKeyExitAlertCancelsOrEndsTheProcess() {
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		game.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals("Exit the game?", shadowOf(alert()).getMessage());
		click(AlertDialog.BUTTON_NEGATIVE);
		// The negative button only dismisses the exit alert; the positive one kills the current
		// process.
		assertFalse(ShadowProcess.wasKilled(android.os.Process.myPid()));
		game.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		click(AlertDialog.BUTTON_POSITIVE);
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}

	@Test
	public void flurrySessionStartsOnlyWhenEnabled() {
		// The session key is already set by the launch; with Flurry disabled, a new session start
		// leaves it unchanged.
		assertEquals("YOUR_FLURRY_API_KEY", FlurryAgent.getSessionKey());
		DGC.setFlurryEnabled(false);
		DGC.onStartFlurrySession(game, "OTHER_KEY");
		assertEquals("YOUR_FLURRY_API_KEY", FlurryAgent.getSessionKey());
	}
}
