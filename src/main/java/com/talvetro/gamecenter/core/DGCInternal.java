package com.talvetro.gamecenter.core;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.talvetro.gamecenter.DGCDelegate;
import com.talvetro.gamecenter.DGCSettings;
import com.talvetro.gamecenter.config.GameCenterConfig;
import com.talvetro.gamecenter.resource.GameInfo;
import com.talvetro.gamecenter.resource.Player;
import com.talvetro.gamecenter.resource.UpdateInfo;
import com.talvetro.gamecenter.ui.WebCacheManager;
import com.talvetro.lib.internal.LibraryImpl;
import com.talvetro.lib.internal.RequestError;

/**
 * The game center's core: settings, session, player, and the requests behind the DGC facade.
 */
public final class DGCInternal {
	private static final String TAG = "DGCInternal";
	private static DGCInternal instance;

	public static int prefetchInitCount;
	public static String licenseId;

	public ProgressDialog progressDialog;
	DGCDelegate gameListener;
	DevSettingsSynchronizer devSettingsSynchronizer = DevSettingsSynchronizer.getInstance();
	DevSettingsSynchronizer.SyncListener devSettingsListener = new SyncLogger();
	int integralType;
	public String sessionToken;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private Context context;
	private Activity activity;
	private Activity currentActivity;
	private DGCSettings settings;
	private final GameInfo gameInfo = new GameInfo();
	private Player currentPlayer;
	private String currentPlayerId;
	private boolean adsDisabled;

	public interface ResultListener {
		void onResultSuccess(String detail);

		void onResultFailure(String detail);
	}

	public interface PurchaseCallback {
		void onPurchased();
	}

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

	public static DGCInternal getInstance() {
		if (instance == null) {
			instance = new DGCInternal();
		}
		return instance;
	}

	public void initialize(Activity activity, DGCSettings settings, DGCDelegate delegate) {
		this.context = activity.getApplicationContext();
		this.activity = activity;
		this.currentActivity = activity;
		this.settings = settings;
		this.gameListener = delegate;
		gameInfo.gameId = settings.gameKey;
		try {
			GameCenterConfig.loadSettings(context);
		} catch (Exception e) {
			throw new IllegalStateException("assets/dgc.properties", e);
		}
		progressDialog = new ProgressDialog(activity);
		WebCacheManager.getInstance(context);
		WebCacheManager.initCacheDirectory();
		ServerConfigLoader.loadConfig();
		ServerConfigLoader.fetchInitConfig();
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
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
			}
		});
	}

	public boolean isToastEnabled() {
		return settings.toastEnabled;
	}

	/** The SDK's string table: the string resource of that name, or the key itself. */
	public String getLocalizedString(String key) {
		int id = context.getResources().getIdentifier(key, "string", context.getPackageName());
		return id == 0 ? key : context.getString(id);
	}

	public String getErrorMessage(RequestError error) {
		return error.message != null && error.message.length() > 0 ? error.message
				: getLocalizedString("UNKNOWN_ERROR");
	}

	public void post(Runnable r) {
		handler.post(r);
	}

	public void postDelayed(Runnable r, long delay) {
		handler.postDelayed(r, delay);
	}

	public void runOnUiThread(Runnable r) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			r.run();
		} else {
			handler.post(r);
		}
	}

	private SharedPreferences prefs() {
		return context.getSharedPreferences("dgc_settings", Context.MODE_PRIVATE);
	}

	public void putSetting(String key, String value) {
		prefs().edit().putString(key, value).commit();
	}

	public String getSetting(String key) {
		return prefs().getString(key, null);
	}

	public long getSavedTime(String key) {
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

	// ---- session and login (issue 4)

	public void login(LibraryImpl.AccountCallback callback, boolean remember, boolean silent) {
		throw new UnsupportedOperationException("issue 4");
	}

	public void createAccount(String userName, String password, LibraryImpl.AccountCallback callback) {
		throw new UnsupportedOperationException("issue 7");
	}

	public void saveCredentials(String userName, String password) {
		throw new UnsupportedOperationException("issue 4");
	}

	public void setUserName(String userName) {
		throw new UnsupportedOperationException("issue 4");
	}

	public void setPassword(String password) {
		throw new UnsupportedOperationException("issue 4");
	}

	public void setRememberLogin(boolean remember) {
		throw new UnsupportedOperationException("issue 4");
	}

	public void setCurrentPlayerId(String id) {
		this.currentPlayerId = id;
	}

	public void setCurrentPlayer(Player player) {
		this.currentPlayer = player;
		this.currentPlayerId = player.id;
	}

	public Player getCurrentPlayer() {
		return currentPlayer;
	}

	public void refreshPlayerData() {
		throw new UnsupportedOperationException("issue 4");
	}

	public void refreshGameData() {
		throw new UnsupportedOperationException("issue 4");
	}

	public void notifyLoginStateChanged() {
		throw new UnsupportedOperationException("issue 4");
	}

	public void updateLoginState() {
		refreshPlayerData();
	}

	/** The login popup the dashboard shows; finishLogin closes it. */
	public android.app.Dialog loginPopup;

	public void finishLogin() {
		if (loginPopup != null && loginPopup.isShowing()) {
			loginPopup.dismiss();
		}
		loginPopup = null;
	}

	/** Tells the open dashboard how a login went; its LoginStateReceiver passes it to the page. */
	public void notifyLoginResult(String msg, boolean suc) {
		android.content.Intent intent = new android.content.Intent(com.talvetro.gamecenter.ui.DGCWebNav.ACTION_LOGIN_STATE);
		intent.setPackage(context.getPackageName());
		intent.putExtra("loginState", msg);
		intent.putExtra("loginSuc", suc);
		context.sendBroadcast(intent);
	}

	/** The dashboard closed for a new login is ready: open it again for the new player. */
	public void onWebNavReady() {
		showDashboard(0);
	}

	/** Uploads the stored pay products on a thread (the dashboard's purchases). */
	public void uploadPayProducts() {
		access$1700(this);
	}

	static void access$1600(DGCInternal internal, String licenseId) {
		throw new UnsupportedOperationException("issue 4");
	}

	static void access$1700(DGCInternal internal) {
		throw new UnsupportedOperationException("issue 4");
	}

	public void updateSinaStatus(String msg, ResultListener listener) {
		throw new UnsupportedOperationException("issue 4");
	}

	// ---- scores and achievements (issue 5)

	public void reportScore(long score, String identifier) {
		throw new UnsupportedOperationException("issue 5");
	}

	public void updateAchievement(float progress, String identifier) {
		throw new UnsupportedOperationException("issue 5");
	}

	public void setLibraryCallback(LibraryImpl.Callback callback) {
		throw new UnsupportedOperationException("issue 5");
	}

	// ---- purchases (issue 6)

	public void purchase(String chargeCode, PurchaseCallback callback, Activity activity) {
		throw new UnsupportedOperationException("issue 6");
	}

	// ---- dashboard (issue 7)

	/** Starts the dashboard (entryMode 0) or the mall (2) from the current activity. */
	public void showDashboard(int entryMode) {
		Context from = currentActivity != null ? currentActivity : context;
		android.content.Intent intent = new android.content.Intent(from, com.talvetro.gamecenter.ui.DGCWebNav.class);
		intent.putExtra("entryMode", entryMode);
		if (!(from instanceof Activity)) {
			intent.addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		from.startActivity(intent);
	}

	// ---- updates, ads, exit (issue 8)

	public void initAfterLogin() {
		throw new UnsupportedOperationException("issue 8");
	}

	static void access$1300(DGCInternal internal, UpdateInfo info, String path) {
		throw new UnsupportedOperationException("issue 8");
	}

	public void showExitGameAlert() {
		throw new UnsupportedOperationException("issue 8");
	}
}
