package com.talvetro.gamecenter.core;

import com.talvetro.gamecenter.bean.Leaderboard;
import com.talvetro.lib.internal.RequestFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public final class DevSettingsSynchronizer {
	private static int ACHIEVEMENTS_BIT = 16;

	private static int LEADERBOARDS_BIT = 256;

	private static final int ALL_BITS = 16 | LEADERBOARDS_BIT;

	private static String LEADERBOARD_PREFIX = "L_";

	private static String ACHIEVEMENT_PREFIX = "A_";

	private static final String TAG = "DevSettingsSynchronizer";

	public static DevSettingsSynchronizer getInstance() {
		if (instance == null) {
			instance = new DevSettingsSynchronizer();
		}
		return instance;
	}

	private static DevSettingsSynchronizer instance;

	private DevSettingsSynchronizer() {
		this.completedFlags = 0;
		this.requestedFlags = 0;
		this.leaderboards = new ArrayList();
	}

	int completedFlags;

	int requestedFlags;

	private static final int ALL_BITS_FINAL = 272;

	private static final int ACHIEVEMENTS_MASK = 16;

	private static final int LEADERBOARDS_MASK = 256;
	List<Leaderboard> leaderboards;

	public final void setListener(SyncListener paramSyncListener) {
		this.listener = paramSyncListener;
	}

	SyncListener listener;

	public final Leaderboard findLeaderboard(String paramString) {
		Iterator localIterator = this.leaderboards.iterator();
		Leaderboard localLeaderboard;
		do {
			if (!localIterator.hasNext()) {
				localLeaderboard = null;
				break;
			}
			localLeaderboard = (Leaderboard) localIterator.next();
		} while (!paramString.equals(localLeaderboard.identifier));

		return localLeaderboard;
	}

	public final void loadLeaderboards() {
		if ((this.completedFlags & 0x100) != 0) {}
		for (int i = this.completedFlags & 0x100;; i = 0) {
			if (i == 0) {
				HashMap localHashMap = new HashMap();
				localHashMap.put("game_id", DGCInternal.getInstance().getGameInfo().gameId);
				RequestFactory.sendRequest("GET", "leaderboards", localHashMap, 257, 10, new LeaderboardSyncCallback(this));
			}
			return;
		}
	}

	public static abstract class SyncListener {
		public abstract void onSynced();

		public abstract void onRequestsDone();

		private static int ERROR_LEADERBOARDS = 128;
		private static int ERROR_ACHIEVEMENTS = 129;
		private static int ERROR_ALL = 130;

		public abstract void onError(int paramInt);
	}

	public final void loadAchievements() {
		if ((this.completedFlags & 0x10) != 0) {}
		for (int i = this.completedFlags & 0x10;; i = 0) {
			if (i == 0) {
				HashMap localHashMap = new HashMap();
				localHashMap.put("game_id", DGCInternal.getInstance().getGameInfo().gameId);
				RequestFactory.sendRequest("GET", "achievements", localHashMap, 257, 19, new AchievementSyncCallback(this));
			}
			return;
		}
	}

	public final boolean isLeaderboardsSynced() {
		return (this.completedFlags & 0x100) != 0;
	}

	public final boolean isAchievementsSynced() {
		return (this.completedFlags & 0x10) != 0;
	}

	public final boolean isAllSynced() {
		return this.completedFlags == 272;
	}

	public static String getLeaderboardIdentifier(String paramString) {
		return DGCInternal.getInstance().getSetting(LEADERBOARD_PREFIX + paramString);
	}

	public static String getAchievementIdentifier(String paramString) {
		return DGCInternal.getInstance().getSetting(ACHIEVEMENT_PREFIX + paramString);
	}

	private void reset() {
		this.completedFlags = 0;
		this.requestedFlags = 0;
	}

	public final boolean isAllRequested() {
		return this.requestedFlags == 272;
	}
}
