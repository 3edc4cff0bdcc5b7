/*
 * Reacts to login results. On success it stores and sets the player id, then notifies the game
 * listener. It starts achievement and leaderboard sync requests only for parts not yet synced, and
 * refreshes player and game data. It then registers API names, fetches the server config when due,
 * reports statistics and lastly requests payment integral data. onPlayerLoaded repeats the
 * listener notification for the current player and reports statistics again.
 */
package com.talvetro.gamecenter.core;

import android.content.Context;
import android.preference.PreferenceManager;

import com.talvetro.gamecenter.payment.PaymentAPI;
import com.talvetro.gamecenter.resource.LoginResult;
import com.talvetro.gamecenter.resource.Player;
import com.talvetro.gamecenter.service.AccountService;
import com.talvetro.gamecenter.service.AdDownloader;
import com.talvetro.gc.data.ConfigFetcher;
import com.talvetro.gc.data.LoginStatistics;
import com.talvetro.gc.data.PlayerPreferences;
import com.talvetro.lib.internal.RequestFactory;
import com.talvetro.lib.internal.LoginCallback;

import java.util.HashMap;

final class LoginListener extends LoginCallback
{

    final DGCInternal gameCenter;
    private final Context context;

    LoginListener(DGCInternal dgcinternal, Context context)
    {
        super();
        gameCenter = dgcinternal;
        this.context = context;
    }

    @Override
    public final void onLoginSuccess(LoginResult result)
    {
        // The player id is saved to preferences and made current before anything else here runs.
        PlayerPreferences.getInstance(gameCenter.getContext()).saveLastPlayerId(result.player.id);
        gameCenter.setCurrentPlayerId(result.player.id);
        if (gameCenter.gameListener != null)
        {
            // Both listener overloads are called, first with the player and then without
            // arguments.
            gameCenter.gameListener.onUserLoggedIn(result.player);
            gameCenter.gameListener.onUserLoggedIn();
        }
        DevSettingsSynchronizer synchronizer = gameCenter.devSettingsSynchronizer;
        // The synchronizer gets its listener before either sync request is sent, so the listener
        // is in place whenever those requests finish.
        synchronizer.setListener(gameCenter.devSettingsListener);
        if (!synchronizer.isAchievementsSynced())
        {
            HashMap map1 = new HashMap();
            // Reads the game id through the singleton, and assumes game info is non-null at this
            // point.
            map1.put("game_id", DGCInternal.getInstance().getGameInfo().gameId);
            RequestFactory.sendRequest("GET", "achievements", map1, 257, 19, new AchievementSyncCallback(synchronizer));
        }
        if (!synchronizer.isLeaderboardsSynced())
        {
            HashMap map2 = new HashMap();
            map2.put("game_id", DGCInternal.getInstance().getGameInfo().gameId);
            RequestFactory.sendRequest("GET", "leaderboards", map2, 257, 10, new LeaderboardSyncCallback(synchronizer));
        }
        gameCenter.refreshPlayerData();
        gameCenter.refreshGameData();
        gameCenter.makeToast((new StringBuilder()).append(result.player.nickname).append(gameCenter.getLocalizedString("WELCOME_TO_ZONE")).toString());
        AccountService.onUserLoggedIn();
        PaymentAPI.getInstance(gameCenter.getContext()).syncProductsInternal();
        ApiRegistry registry = ApiRegistry.getInstance();
        registry.register("syncProducts");
        registry.register("getGameProperty");
        registry.register("postMessage");
        registry.register("updateUserInfo");
        // A saved time of -1 means the config has never been posted, which the check below treats
        // as due.
        long lastPostTime = gameCenter.getSavedTime("key_post_config");
        long now = System.currentTimeMillis();
        // Fetch the server config when it was never fetched or is at least seven days old
        if (lastPostTime == -1L || now - lastPostTime >= 604800000L)
        {
            DGCLogger.d("DGCInternal", "start get config");
            ConfigFetcher.fetch(result.session.token, new ServerConfigCallback(this));
        }
        LoginStatistics.report();
        gameCenter.initAfterLogin();
        gameCenter.notifyLoginStateChanged();
        // Runs the license step only when the cmbase_licensed flag is set and license_actived is
        // still false.
        if (!PreferenceManager.getDefaultSharedPreferences(context).getBoolean("license_actived", false) && PreferenceManager.getDefaultSharedPreferences(context).getBoolean("cmbase_licensed", false))
        {
            DGCInternal.access$1600(DGCInternal.getInstance(), (new StringBuilder()).append(DGCInternal.licenseId).toString());
        }
        gameCenter.uploadPayProducts();
        ServerConfigLoader.loadConfig();
        AdDownloader.resumeDownloads();
        HashMap map = new HashMap();
        // getGameInfo is dereferenced here with no null check.
        map.put("game_id", gameCenter.getGameInfo().gameId);
        map.put("channel_id", gameCenter.getChannelId());
        RequestFactory.sendRequest("GET", "paymentintegral", map, 257, 208, new IntegralTypeCallback(this));
    }

    @Override
    public final void onPlayerLoaded(Player player)
    {
        // Lets the base callback handle the loaded player before the listener is told.
        super.onPlayerLoaded(player);
        if (gameCenter.gameListener != null)
        {
            // Passes getCurrentPlayer rather than the player argument to the listener.
            gameCenter.gameListener.onUserLoggedIn(gameCenter.getCurrentPlayer());
            gameCenter.gameListener.onUserLoggedIn();
        }
        LoginStatistics.report();
    }
}
