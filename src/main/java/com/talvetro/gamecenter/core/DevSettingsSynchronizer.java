/*
 * Process-wide singleton that syncs leaderboard and achievement definitions from the server and
 * tracks progress with two bit masks shared with its request callbacks. loadLeaderboards and
 * loadAchievements send GET requests. Their callbacks set a bit in requestedFlags on any answer
 * and in completedFlags on success, and store identifier-to-id settings under "L_" or "A_" keys.
 * They report through the SyncListener, which must be set before a reply arrives. Example:
 * leaderboards succeed and achievements fail, giving requestedFlags 272 and completedFlags 256, so
 * onRequestsDone fires but onSynced does not.
 */
package com.talvetro.gamecenter.core;

import com.talvetro.gamecenter.bean.Leaderboard;
import com.talvetro.lib.internal.RequestFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class DevSettingsSynchronizer {
	static final int ACHIEVEMENTS_BIT = 16;

	static final int LEADERBOARDS_BIT = 256;

	/**
	 * 16 | 256 = 272; both isAllSynced and isAllRequested compare against it exactly.
	 */
	private static final int ALL_BITS = ACHIEVEMENTS_BIT | LEADERBOARDS_BIT;

	static final String LEADERBOARD_PREFIX = "L_";

	static final String ACHIEVEMENT_PREFIX = "A_";

	private static final String TAG = "DevSettingsSynchronizer";

	/**
	 * Lazily creates the single instance on first call; every caller shares its flags, listener
	 * and leaderboard list.
	 */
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
		this.leaderboards = new ArrayList<Leaderboard>();
	}

	int completedFlags;

	int requestedFlags;

	/**
	 * Empty until a leaderboards reply succeeds; the callback then replaces it with the server's
	 * list.
	 */
	List<Leaderboard> leaderboards;

	public final void setListener(SyncListener listener) {
		this.listener = listener;
	}

	SyncListener listener;

	/**
	 * Linear scan by identifier; returns null if the identifier is absent or nothing has loaded
	 * yet. identifier must be non-null whenever the list has entries, since equals is called on
	 * it.
	 */
	public final Leaderboard findLeaderboard(String identifier) {
		for (Leaderboard leaderboard : this.leaderboards) {
			if (identifier.equals(leaderboard.identifier))
				return leaderboard;
		}
		return null;
	}

	public final void loadLeaderboards() {
		// Skipped once leaderboards have completed, so calls made after a success send nothing.
		if ((this.completedFlags & LEADERBOARDS_BIT) == 0) {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("game_id", DGCInternal.getInstance().getGameInfo().gameId);
			RequestFactory.sendRequest("GET", "leaderboards", params, 257, 10, new LeaderboardSyncCallback(this));
		}
	}

	/**
	 * Invoked by the sync callbacks; onError receives ERROR_LEADERBOARDS or ERROR_ACHIEVEMENTS.
	 */
	public static abstract class SyncListener {
		public abstract void onSynced();

		public abstract void onRequestsDone();

		static final int ERROR_LEADERBOARDS = 128;
		static final int ERROR_ACHIEVEMENTS = 129;
		private static final int ERROR_ALL = 130;

		public abstract void onError(int code);
	}

	public final void loadAchievements() {
		if ((this.completedFlags & ACHIEVEMENTS_BIT) == 0) {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("game_id", DGCInternal.getInstance().getGameInfo().gameId);
			RequestFactory.sendRequest("GET", "achievements", params, 257, 19, new AchievementSyncCallback(this));
		}
	}

	public final boolean isLeaderboardsSynced() {
		return (this.completedFlags & LEADERBOARDS_BIT) != 0;
	}

	public final boolean isAchievementsSynced() {
		return (this.completedFlags & ACHIEVEMENTS_BIT) != 0;
	}

	public final boolean isAllSynced() {
		return this.completedFlags == ALL_BITS;
	}

	/**
	 * Looks up the server id stored for a developer identifier. For example, "high" reads key
	 * "L_high", which holds whatever the leaderboards callback last wrote.
	 */
	public static String getLeaderboardIdentifier(String identifier) {
		return DGCInternal.getInstance().getSetting(LEADERBOARD_PREFIX + identifier);
	}

	public static String getAchievementIdentifier(String identifier) {
		return DGCInternal.getInstance().getSetting(ACHIEVEMENT_PREFIX + identifier);
	}

	private void reset() {
		this.completedFlags = 0;
		this.requestedFlags = 0;
	}

	public final boolean isAllRequested() {
		return this.requestedFlags == ALL_BITS;
	}
}
