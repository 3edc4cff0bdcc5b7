package com.talvetro.gamecenter.core;

import com.talvetro.gamecenter.bean.Leaderboard;
import com.talvetro.gc.db.LocalDatabase;
import com.talvetro.lib.internal.RequestCallback;
import com.talvetro.lib.internal.RequestError;

import java.util.ArrayList;
import java.util.Iterator;

final class LeaderboardSyncCallback implements RequestCallback {
	LeaderboardSyncCallback(DevSettingsSynchronizer paramDevSettingsSynchronizer) {
		this.synchronizer = paramDevSettingsSynchronizer;
	}

	private DevSettingsSynchronizer synchronizer;

	@Override
	public final void onSuccess(Object paramObject) {
		DevSettingsSynchronizer localDevSettingsSynchronizer = this.synchronizer;
		localDevSettingsSynchronizer.requestedFlags |= 256;
		DevSettingsSynchronizer localDevSettingsSynchronizer2 = this.synchronizer;
		localDevSettingsSynchronizer2.completedFlags |= 256;
		ArrayList localArrayList = (ArrayList) paramObject;
		Iterator localIterator = localArrayList.iterator();
		while (true) {
			if (!localIterator.hasNext()) {
				this.synchronizer.leaderboards = localArrayList;
				if (!this.synchronizer.isAllSynced())
					break;
				this.synchronizer.listener.onSynced();
				LocalDatabase.getInstance(
						DGCInternal.getInstance().getContext())
						.syncPendingRecords();
				return;
			}
			Leaderboard localLeaderboard = (Leaderboard) localIterator.next();
			String str1 = localLeaderboard.identifier;
			String str2 = localLeaderboard.id;
			if ((str1 == null) || (str1.length() <= 0)
					|| (str2 == null) || (str2.length() <= 0))
				continue;
			DGCInternal.getInstance().putSetting(
					"L_" + str1, str2);
			DGCLogger.debug("leaderbord+identifier:" + str1, str2);
		}
		if (this.synchronizer.isAllRequested()) {
			this.synchronizer.listener.onRequestsDone();
		}
		LocalDatabase.getInstance(
				DGCInternal.getInstance().getContext())
				.syncPendingRecords();
	}

	@Override
	public final void onFail(RequestError paramError) {
		DevSettingsSynchronizer localDevSettingsSynchronizer = this.synchronizer;
		localDevSettingsSynchronizer.requestedFlags |= 256;

		DevSettingsSynchronizer.SyncListener localSyncListener = this.synchronizer.listener;
		String str = paramError.code;

		localSyncListener.onError(128);
		if (this.synchronizer.isAllRequested()) {
			this.synchronizer.listener.onRequestsDone();
			return;
		}
	}
}
