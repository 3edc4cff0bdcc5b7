/*
 * Handles the leaderboards list reply for DevSettingsSynchronizer. It stores each usable
 * leaderboard's server id under an "L_" setting key, replaces the synchronizer's leaderboard list
 * and updates the shared flags. It then reports onSynced or onRequestsDone and, on success, starts
 * upload of pending local records.
 */
package com.talvetro.gamecenter.core;

import com.talvetro.gamecenter.bean.Leaderboard;
import com.talvetro.gc.db.LocalDatabase;
import com.talvetro.lib.internal.RequestCallback;
import com.talvetro.lib.internal.RequestError;

import java.util.ArrayList;

final class LeaderboardSyncCallback implements RequestCallback {
	LeaderboardSyncCallback(DevSettingsSynchronizer synchronizer) {
		this.synchronizer = synchronizer;
	}

	private DevSettingsSynchronizer synchronizer;

	@Override
	public final void onSuccess(Object result) {
		this.synchronizer.requestedFlags |= DevSettingsSynchronizer.LEADERBOARDS_BIT;
		this.synchronizer.completedFlags |= DevSettingsSynchronizer.LEADERBOARDS_BIT;
		ArrayList<Leaderboard> leaderboards = (ArrayList<Leaderboard>) result;
		for (Leaderboard leaderboard : leaderboards) {
			String identifier = leaderboard.identifier;
			String id = leaderboard.id;
			// Incomplete entries get no setting, but they still stay in the stored list that
			// findLeaderboard searches.
			if ((identifier == null) || (identifier.length() <= 0)
					|| (id == null) || (id.length() <= 0))
				continue;
			DGCInternal.getInstance().putSetting(
					DevSettingsSynchronizer.LEADERBOARD_PREFIX + identifier, id);
			DGCLogger.debug("leaderbord+identifier:" + identifier, id);
		}
		// Assigned after the loop, so findLeaderboard sees the new list only once every setting is
		// written.
		this.synchronizer.leaderboards = leaderboards;
		if (this.synchronizer.isAllSynced()) {
			this.synchronizer.listener.onSynced();
			LocalDatabase.getInstance(
					DGCInternal.getInstance().getContext())
					.syncPendingRecords();
			return;
		}
		if (this.synchronizer.isAllRequested()) {
			this.synchronizer.listener.onRequestsDone();
		}
		LocalDatabase.getInstance(
				DGCInternal.getInstance().getContext())
				.syncPendingRecords();
	}

	@Override
	public final void onFail(RequestError error) {
		// Marked requested but not completed, so a later achievements success still cannot make
		// isAllSynced true.
		this.synchronizer.requestedFlags |= DevSettingsSynchronizer.LEADERBOARDS_BIT;

		this.synchronizer.listener.onError(DevSettingsSynchronizer.SyncListener.ERROR_LEADERBOARDS);
		if (this.synchronizer.isAllRequested()) {
			this.synchronizer.listener.onRequestsDone();
		}
	}
}
