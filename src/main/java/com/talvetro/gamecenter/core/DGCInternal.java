/*
 * Holds the SDK's state in one lazily created singleton and carries out what the DGC facade asks.
 * initialize stores the activity, settings and delegate, loads the asset settings and starts the
 * session. resumeSession reuses a saved token or logs in with remembered credentials, and
 * SessionCallback records the token and player that a login returns. Scores and achievements go to
 * the local database first and are sent only when a player is logged in and their ids are synced.
 * UI work goes through a main-looper Handler, and settings persist in a private SharedPreferences
 * file.
 */
package com.talvetro.gamecenter.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import cn.emagsoftware.gamebilling.api.GameInterface;
import cn.emagsoftware.gamebilling.view.BillingView;

import com.talvetro.gamecenter.DGCDelegate;
import com.talvetro.gamecenter.DGCSettings;
import com.talvetro.gamecenter.bean.AchievementUnlocker;
import com.talvetro.gamecenter.config.GameCenterConfig;
import com.talvetro.gamecenter.resource.GameInfo;
import com.talvetro.gamecenter.resource.LoginResult;
import com.talvetro.gamecenter.resource.Player;
import com.talvetro.gamecenter.resource.UpdateInfo;
import com.talvetro.gamecenter.ui.DGCWebNav;
import com.talvetro.gamecenter.ui.WebCacheManager;
import com.talvetro.gamecenter.ui.WebNav;
import com.talvetro.gc.db.LocalDatabase;
import com.talvetro.lib.internal.LibraryImpl;
import com.talvetro.lib.internal.RequestCallback;
import com.talvetro.lib.internal.RequestError;
import com.talvetro.lib.internal.RequestFactory;

import java.util.HashMap;

/**
 * The game center's core: settings, session, player, and the requests behind the DGC facade.
 */
public final class DGCInternal {
	private static final String TAG = "DGCInternal";
	private static DGCInternal instance;

	public static int prefetchInitCount;
	public static String licenseId;

	/**
	 * Shared by login and purchase; it exists only after initialize.
	 */
	public ProgressDialog progressDialog;
	DGCDelegate gameListener;
	DevSettingsSynchronizer devSettingsSynchronizer = DevSettingsSynchronizer.getInstance();
	/**
	 * Logs sync events, and only in debug. resumeSession installs it on the synchronizer.
	 */
	DevSettingsSynchronizer.SyncListener devSettingsListener = new SyncLogger();
	int integralType;
	/**
	 * Set by a login or read back from the saved "session_token" setting; cleared when resuming
	 * fails.
	 */
	public String sessionToken;

	/**
	 * Bound to the main looper, so everything passed to post and postDelayed runs on the UI thread
	 * in the order it was posted.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	private Context context;
	/**
	 * The activity given to initialize or setActivity. The ad and install dialogs and the
	 * dashboard check in notifyLoginStateChanged use it.
	 */
	private Activity activity;
	/**
	 * The activity the game reports as in front. The dashboard launch and the exit alert use this
	 * one.
	 */
	private Activity currentActivity;
	private DGCSettings settings;
	private final GameInfo gameInfo = new GameInfo();
	private Player currentPlayer;
	private String currentPlayerId;
	/**
	 * When true, initAfterLogin skips the ad request.
	 */
	private boolean adsDisabled;
	/**
	 * Read by login, together with password; both are set through setUserName and setPassword.
	 */
	private String userName;
	private String password;

	public interface ResultListener {
		void onResultSuccess(String detail);

		void onResultFailure(String detail);
	}

	public interface PurchaseCallback {
		void onPurchased();

		void onPurchaseFailed(String message);
	}

	/**
	 * Only writes log lines, and only while GameCenterConfig.debug is on.
	 */
	static final class SyncLogger extends DevSettingsSynchronizer.SyncListener {
		@Override
		public void onSynced() {
			DGCLogger.debug(TAG, "settings synced");
		}

		@Override
		public void onRequestsDone() {
			DGCLogger.debug(TAG, "settings requests done");
		}

		@Override
		public void onError(int code) {
			DGCLogger.debug(TAG, "settings sync error " + code);
		}
	}

	/**
	 * Created on first use, and every caller shares that one instance.
	 */
	public static DGCInternal getInstance() {
		if (instance == null) {
			instance = new DGCInternal();
		}
		return instance;
	}

	public void initialize(Activity activity, DGCSettings settings, DGCDelegate delegate) {
		// The application context is taken first, because loadSettings and the preferences that
		// resumeSession reads both depend on it.
		this.context = activity.getApplicationContext();
		this.activity = activity;
		this.currentActivity = activity;
		this.settings = settings;
		this.gameListener = delegate;
		gameInfo.gameId = settings.gameKey;
		// A missing or unreadable dgc.properties stops initialization with an
		// IllegalStateException that carries the cause.
		try {
			GameCenterConfig.loadSettings(context);
		} catch (Exception e) {
			throw new IllegalStateException("assets/dgc.properties", e);
		}
		// The dialog is tied to the initializing activity.
		progressDialog = new ProgressDialog(activity);
		WebCacheManager.getInstance(context);
		WebCacheManager.initCacheDirectory();
		ServerConfigLoader.loadConfig();
		ServerConfigLoader.fetchInitConfig();
		// Runs last. Any login it starts ends in SessionCallback, which dismisses progressDialog,
		// so the dialog must already exist.
		resumeSession();
	}

	public Context getContext() {
		return context;
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	public Activity getActivity() {
		return activity;
	}

	public Activity getCurrentActivity() {
		return currentActivity;
	}

	public void setCurrentActivity(Activity activity) {
		this.currentActivity = activity;
	}

	public void makeToast(final String msg) {
		// Callable from any thread; the toast is shown on the UI thread with the application
		// context.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
			}
		});
	}

	public boolean isToastEnabled() {
		// Reads settings, which only initialize sets.
		return settings.toastEnabled;
	}

	/** The SDK's string table: the string resource of that name, or the key itself. */
	public String getLocalizedString(String key) {
		// getIdentifier returns 0 when no such string resource exists, so a key "OK" with no
		// resource comes back as "OK".
		int id = context.getResources().getIdentifier(key, "string", context.getPackageName());
		return id == 0 ? key : context.getString(id);
	}

	public String getErrorMessage(RequestError error) {
		// A null or empty message falls back to the localized UNKNOWN_ERROR text.
		return error.message != null && error.message.length() > 0 ? error.message
				: getLocalizedString("UNKNOWN_ERROR");
	}

	public void post(Runnable r) {
		// Always queues, even when called on the UI thread, unlike runOnUiThread.
		handler.post(r);
	}

	public void postDelayed(Runnable r, long delay) {
		handler.postDelayed(r, delay);
	}

	public void runOnUiThread(Runnable r) {
		// On the main thread the runnable runs at once, before this method returns; from any other
		// thread it is queued.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			r.run();
		} else {
			handler.post(r);
		}
	}

	private SharedPreferences prefs() {
		// Every setting below lives in the private "dgc_settings" file.
		return context.getSharedPreferences("dgc_settings", Context.MODE_PRIVATE);
	}

	public void putSetting(String key, String value) {
		// commit writes synchronously. A null value removes the key, which resumeSession relies on
		// to drop a stale token.
		prefs().edit().putString(key, value).commit();
	}

	public String getSetting(String key) {
		return prefs().getString(key, null);
	}

	public long getSavedTime(String key) {
		// -1 means the time was never saved; saveTime stores System.currentTimeMillis.
		return prefs().getLong(key, -1L);
	}

	public void saveTime(String key) {
		prefs().edit().putLong(key, System.currentTimeMillis()).commit();
	}

	public String getChannelId() {
		return GameCenterConfig.channelId;
	}

	public GameInfo getGameInfo() {
		return gameInfo;
	}

	public String getAppKey() {
		return settings.gameKey;
	}

	public DGCDelegate getDelegate() {
		return gameListener;
	}

	public void setAdsDisabled(boolean disabled) {
		this.adsDisabled = disabled;
	}

	public boolean isExternalStorageEnabled() {
		return GameCenterConfig.externalStorage;
	}

	public boolean isTopOffering() {
		return GameCenterConfig.topOffering;
	}

	public boolean isOfflinePkgManaged() {
		return GameCenterConfig.offlinePkgManaged;
	}

	// ---- session and login

	/** Logs in with the user name and password set before; remember keeps the session for the next start. */
	public void login(LibraryImpl.AccountCallback callback, boolean remember, boolean silent) {
		// userName and password must be set first, either through setUserName and setPassword or
		// by loginRemembered.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("user_name", userName);
		params.put("password", password);
		// A silent login shows no dialog; SessionCallback dismisses it either way.
		if (!silent) {
			progressDialog.show();
		}
		RequestFactory.sendRequest("POST", "login", params, 0x1100, 1, new SessionCallback(callback, remember));
	}

	public void createAccount(String userName, String password, LibraryImpl.AccountCallback callback) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("user_name", userName);
		params.put("password", password);
		// An account created here is always remembered, and no progress dialog is shown.
		RequestFactory.sendRequest("POST", "accounts", params, 0x1100, 1, new SessionCallback(callback, true));
	}

	/** Starts the session a login or a new account gives, then runs the post-login sequence. */
	final class SessionCallback implements RequestCallback {
		private final LibraryImpl.AccountCallback callback;
		private final boolean remember;

		SessionCallback(LibraryImpl.AccountCallback callback, boolean remember) {
			this.callback = callback;
			this.remember = remember;
		}

		@Override
		public void onSuccess(Object result) {
			// Dismissed first, so that every outcome closes any dialog login may have shown.
			progressDialog.dismiss();
			LoginResult login = (LoginResult) result;
			// The token and player are set before LoginListener and the caller run, so
			// getCurrentPlayer already returns the new player to them.
			sessionToken = login.session.token;
			setCurrentPlayer(login.player);
			// A remembered token lets resumeSession skip the login on the next start.
			if (remember) {
				putSetting("session_token", sessionToken);
			}
			new LoginListener(DGCInternal.this, context).onLoginSuccess(login);
			if (callback != null) {
				callback.onAccountReady(login);
			}
		}

		@Override
		public void onFail(RequestError error) {
			progressDialog.dismiss();
			DGCLogger.debug(TAG, "login fail " + error.code);
			if (callback != null) {
				callback.onAccountError(error);
			}
		}
	}

	/** Resumes the saved session, or logs in with the remembered user name and password. */
	private void resumeSession() {
		// With no saved token, this goes straight to loginRemembered. With a token, GET player
		// checks it: success loads the player and starts the sync, while failure clears the token
		// and falls back to loginRemembered the same way.
		if (getSetting("session_token") == null) {
			loginRemembered();
			return;
		}
		sessionToken = getSetting("session_token");
		RequestFactory.sendRequest("GET", "player", null, 0x1, 2, new RequestCallback() {
			@Override
			public void onSuccess(Object result) {
				new LoginListener(DGCInternal.this, context).onPlayerLoaded((Player) result);
				// The resumed session offers the dashboard's after-login actions, and the settings sync
				// sends the records an earlier process left pending.
				for (String name : new String[] { "syncProducts", "getGameProperty", "postMessage", "updateUserInfo" }) {
					ApiRegistry.getInstance().register(name);
				}
				devSettingsSynchronizer.setListener(devSettingsListener);
				devSettingsSynchronizer.loadLeaderboards();
				devSettingsSynchronizer.loadAchievements();
			}

			@Override
			public void onFail(RequestError error) {
				// Clearing both the field and the stored token keeps the next start from retrying
				// it.
				sessionToken = null;
				putSetting("session_token", null);
				loginRemembered();
			}
		});
	}

	private void loginRemembered() {
		// parseBoolean(null) is false, so nothing happens unless remember_login was set to true
		// and a user name was stored.
		if (Boolean.parseBoolean(getSetting("remember_login")) && getSetting("user_name") != null) {
			setUserName(getSetting("user_name"));
			setPassword(getSetting("password"));
			// Silent and remembered: no dialog is shown, and the new token is saved.
			login(null, true, true);
		}
	}

	public void saveCredentials(String userName, String password) {
		putSetting("user_name", userName);
		putSetting("password", password);
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setRememberLogin(boolean remember) {
		putSetting("remember_login", String.valueOf(remember));
	}

	public void setCurrentPlayerId(String id) {
		this.currentPlayerId = id;
	}

	/**
	 * A null player means no one is logged in. That makes DGC.isPlayerAuthenticated false and
	 * holds back score and achievement sends.
	 */
	public void setCurrentPlayer(Player player) {
		this.currentPlayer = player;
	}

	public Player getCurrentPlayer() {
		return currentPlayer;
	}

	public void refreshPlayerData() {
		// On failure the old player stays in place, and the error is logged only in debug.
		RequestFactory.sendRequest("GET", "player", null, 0x1, 2, new RequestCallback() {
			@Override
			public void onSuccess(Object result) {
				setCurrentPlayer((Player) result);
			}

			@Override
			public void onFail(RequestError error) {
				DGCLogger.debug(TAG, "refresh player fail " + error.code);
			}
		});
	}

	public void refreshGameData() {
		HashMap<String, String> params = new HashMap<String, String>();
		// Uses the game key that initialize copied into gameInfo.
		params.put("game_id", gameInfo.gameId);
		RequestFactory.sendRequest("GET", "game", params, 0x101, 3, new RequestCallback() {
			@Override
			@SuppressWarnings("unchecked")
			public void onSuccess(Object result) {
				// The new properties replace the old map before the delegate hears them; with no
				// delegate set they are only stored.
				gameInfo.properties = (HashMap<String, String>) result;
				if (gameListener != null) {
					gameListener.onGamePropertyFetched(gameInfo.properties);
				}
			}

			@Override
			public void onFail(RequestError error) {
				DGCLogger.debug(TAG, "refresh game fail " + error.code);
			}
		});
	}

	/** Tells the dashboard page, when it is the activity, that the login state changed. */
	public void notifyLoginStateChanged() {
		// Checks activity, not currentActivity. For any activity that is not a WebNav, nothing
		// happens.
		if (activity instanceof WebNav) {
			((WebNav) activity).executeJavascript("DGC.Application.onLoginStateChanged()");
		}
	}

	public void updateLoginState() {
		// Only reloads the player; the page is not notified.
		refreshPlayerData();
	}

	/** The login popup the dashboard shows; finishLogin closes it. */
	public Dialog loginPopup;

	public void finishLogin() {
		// The reference is cleared even when the popup was already closed, so a later call does
		// nothing.
		if (loginPopup != null && loginPopup.isShowing()) {
			loginPopup.dismiss();
		}
		loginPopup = null;
	}

	/** Tells the open dashboard how a login went; its LoginStateReceiver passes it to the page. */
	public void notifyLoginResult(String msg, boolean suc) {
		Intent intent = new Intent(DGCWebNav.ACTION_LOGIN_STATE);
		// setPackage keeps the broadcast inside this app.
		intent.setPackage(context.getPackageName());
		intent.putExtra("loginState", msg);
		intent.putExtra("loginSuc", suc);
		context.sendBroadcast(intent);
	}

	/** The dashboard closed for a new login is ready: open it again for the new player. */
	public void onWebNavReady() {
		showDashboard(0);
	}

	/** Uploads the pay products stored while offline, off the UI thread. */
	public void uploadPayProducts() {
		// Each call starts a new thread.
		new Thread(new UploadPayProductsRunnable(this, context)).start();
	}

	/** Activates the purchased licence on the server. */
	static void access$1600(DGCInternal internal, String licenseId) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("license_id", licenseId);
		// The answer goes to LicenseUpdateCallback.
		RequestFactory.sendRequest("POST", "license/update", params, 0x1101, 0, new LicenseUpdateCallback(internal));
	}

	public void updateSinaStatus(String msg, final ResultListener listener) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("status", msg);
		// Success reports the localized SHARE_SUCCESS text. Failure reports the server's message
		// or UNKNOWN_ERROR, as getErrorMessage decides.
		RequestFactory.sendRequest("POST", "sina/status", params, 0x1101, 0, new RequestCallback() {
			@Override
			public void onSuccess(Object result) {
				listener.onResultSuccess(getLocalizedString("SHARE_SUCCESS"));
			}

			@Override
			public void onFail(RequestError error) {
				listener.onResultFailure(getErrorMessage(error));
			}
		});
	}

	// ---- scores and achievements

	private LibraryImpl.Callback libraryCallback;

	public void reportScore(long score, String identifier) {
		// The score is stored as a pending record first, and the record id it gets goes to
		// sendScore. If sending is skipped or fails, the record stays for a later try.
		sendScore(LocalDatabase.getInstance(context).addPendingScore(pendingPlayerId(), identifier, score), score,
				identifier);
	}

	public void updateAchievement(float progress, String identifier) {
		// Stored before the send, so an update made offline or while logged out is not lost.
		LocalDatabase.getInstance(context).addPendingAchievement(pendingPlayerId(), identifier, progress);
		sendAchievement(progress, identifier);
	}

	/** A record made while nobody is logged in goes to the next player who logs in. */
	private String pendingPlayerId() {
		return currentPlayer == null ? "" : currentPlayer.id;
	}

	/** Sends a pending score once its leaderboard is synced and a player is logged in; removed when taken. */
	public void sendScore(final long recordId, long score, String identifier) {
		String leaderboardId = DevSettingsSynchronizer.getLeaderboardIdentifier(identifier);
		// If either condition is missing, the method returns without a request and the record
		// stays in the database.
		if (leaderboardId == null || currentPlayer == null) {
			return;
		}
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("leaderboard_id", leaderboardId);
		params.put("score", String.valueOf(score));
		RequestFactory.sendRequest("POST", "scores", params, 0x1101, 0, new RequestCallback() {
			@Override
			public void onSuccess(Object result) {
				// Only success removes the record; a failure keeps it.
				LocalDatabase.getInstance(context).removePendingScore(recordId);
			}

			@Override
			public void onFail(RequestError error) {
				DGCLogger.debug(TAG, "report score fail " + error.code);
			}
		});
	}

	/** Sends a pending achievement once it is synced and a player is logged in. */
	public void sendAchievement(float progress, String identifier) {
		String achievementId = DevSettingsSynchronizer.getAchievementIdentifier(identifier);
		// Otherwise nothing is sent, and the stored pending entry remains.
		if (achievementId != null && currentPlayer != null) {
			AchievementUnlocker.unlock(achievementId, progress, new UnlockAchievementCallback(this, progress, identifier));
		}
	}

	public void setLibraryCallback(LibraryImpl.Callback callback) {
		this.libraryCallback = callback;
	}

	// ---- purchases

	public void purchase(String chargeCode, PurchaseCallback callback, Activity activity) {
		// The billing view takes the place of the progress dialog's content: every end of the
		// billing (BillingViewCallback) dismisses that dialog.
		final BillingView view = GameInterface
				.getBillingView(activity, 0, new BillingViewCallback(this, chargeCode, callback, activity), chargeCode);
		// The handler runs these two runnables in posting order, so the dialog is shown before its
		// content is replaced with the billing view.
		post(new ShowDialogRunnable(this));
		post(new Runnable() {
			@Override
			public void run() {
				progressDialog.setContentView(view);
			}
		});
	}

	// ---- dashboard

	/** Starts the dashboard (entryMode 0) or the mall (2) from the current activity. */
	public void showDashboard(int entryMode) {
		// Falls back to the application context when no current activity is set.
		Context from = currentActivity != null ? currentActivity : context;
		Intent intent = new Intent(from, DGCWebNav.class);
		intent.putExtra("entryMode", entryMode);
		if (!(from instanceof Activity)) {
			// Starting an activity from a context that is not an activity requires
			// FLAG_ACTIVITY_NEW_TASK.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		from.startActivity(intent);
	}

	// ---- updates, ads, exit

	public void initAfterLogin() {
		// The update check always runs, and UpdateCheckCallback handles its answer.
		RequestFactory.sendRequest("GET", "updates", null, 0x101, 140, new UpdateCheckCallback(this));
		if (!adsDisabled) {
			RequestFactory.sendRequest("GET", "ads", null, 0x101, 150, new AdCallback(this));
		}
	}

	static void showInstallDialog(DGCInternal internal, UpdateInfo info, String path) {
		// The dialog is not cancelable, so the player must pick INSTALL, whose listener gets the
		// file path, or LATER, whose listener gets the update info.
		new AlertDialog.Builder(internal.getActivity()).setMessage(internal.getLocalizedString("install_msg"))
				.setCancelable(false)
				.setPositiveButton(internal.getLocalizedString("INSTALL"), new InstallApkClickListener(internal, path))
				.setNegativeButton(internal.getLocalizedString("LATER"), new ConditionalFinishClickListener(internal, info))
				.show();
	}

	public void showExitGameAlert() {
		// One listener serves both buttons and tells them apart by which one was pressed.
		ExitAlertClickListener listener = new ExitAlertClickListener(this);
		new AlertDialog.Builder(currentActivity).setMessage(getLocalizedString("EXIT_GAME_MSG"))
				.setPositiveButton(getLocalizedString("OK"), listener)
				.setNegativeButton(getLocalizedString("CANCEL"), listener).show();
	}
}
