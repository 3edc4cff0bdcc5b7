/*
 * Handles the achievements list reply for DevSettingsSynchronizer. It records each usable
 * achievement's server id as a setting and updates the synchronizer's shared bit flags. After
 * either kind of reply, it checks those flags to tell the listener whether both syncs finished or
 * both requests have at least answered. On success it also triggers upload of pending local
 * records.
 */
package com.talvetro.gamecenter.core;

import com.talvetro.gamecenter.bean.Achievement;
import com.talvetro.gc.db.LocalDatabase;
import com.talvetro.lib.internal.RequestCallback;
import com.talvetro.lib.internal.RequestError;

import java.util.ArrayList;

final class AchievementSyncCallback implements RequestCallback {
	AchievementSyncCallback(DevSettingsSynchronizer synchronizer) {
		this.synchronizer = synchronizer;
	}

	private DevSettingsSynchronizer synchronizer;

	@Override
	public final void onSuccess(Object result) {
		DGCLogger.debug("DevSettingsSynchronizer", "listAchievements suc");
		// Both bits are set on success: the requested bit marks that an answer arrived, and the
		// completed bit marks that the data is usable.
		this.synchronizer.requestedFlags |= DevSettingsSynchronizer.ACHIEVEMENTS_BIT;
		this.synchronizer.completedFlags |= DevSettingsSynchronizer.ACHIEVEMENTS_BIT;
		for (Achievement achievement : (ArrayList<Achievement>) result) {
			String identifier = achievement.identifier;
			String id = achievement.id;
			// Entries with a missing or empty identifier or id are skipped, so no "A_" key is
			// written for them.
			if ((identifier == null) || (identifier.length() <= 0)
					|| (id == null) || (id.length() <= 0))
				continue;
			DGCInternal.getInstance().putSetting(
					DevSettingsSynchronizer.ACHIEVEMENT_PREFIX + identifier, id);
			DGCLogger.debug("listAchievements+achievement:" + identifier, id);
		}
		// Returns early after onSynced, so onRequestsDone is not also fired when everything
		// succeeded.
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
		DGCLogger.debug("DevSettingsSynchronizer", "listAchievements fail");
		// Only the requested bit is set, so isAllSynced stays false while isAllRequested can still
		// become true.
		this.synchronizer.requestedFlags |= DevSettingsSynchronizer.ACHIEVEMENTS_BIT;

		this.synchronizer.listener.onError(DevSettingsSynchronizer.SyncListener.ERROR_ACHIEVEMENTS);
		if (this.synchronizer.isAllRequested()) {
			this.synchronizer.listener.onRequestsDone();
		}
	}
}
