package com.talvetro.gamecenter.core;

import com.talvetro.gamecenter.bean.Achievement;
import com.talvetro.gc.db.LocalDatabase;
import com.talvetro.lib.internal.RequestCallback;
import com.talvetro.lib.internal.RequestError;

import java.util.ArrayList;
import java.util.Iterator;

final class AchievementSyncCallback implements RequestCallback {
	AchievementSyncCallback(DevSettingsSynchronizer paramDevSettingsSynchronizer) {
		this.synchronizer = paramDevSettingsSynchronizer;
	}

	private DevSettingsSynchronizer synchronizer;

	@Override
	public final void onSuccess(Object paramObject) {
		DGCLogger.debug("DevSettingsSynchronizer", "listAchievements suc");
		DevSettingsSynchronizer localDevSettingsSynchronizer = this.synchronizer;
		localDevSettingsSynchronizer.requestedFlags |= 16;
		DevSettingsSynchronizer localDevSettingsSynchronizer2 = this.synchronizer;
		localDevSettingsSynchronizer2.completedFlags |= 16;
		ArrayList localArrayList = (ArrayList) paramObject;
		Iterator localIterator = localArrayList.iterator();
		while (true) {
			if (!localIterator.hasNext()) {
				if (!this.synchronizer.isAllSynced())
					break;
				this.synchronizer.listener.onSynced();
				LocalDatabase.getInstance(
						DGCInternal.getInstance().getContext())
						.syncPendingRecords();
				return;
			}
			Achievement localAchievement = (Achievement) localIterator.next();
			String str1 = localAchievement.identifier;
			String str2 = localAchievement.id;
			if ((str1 == null) || (str1.length() <= 0)
					|| (str2 == null) || (str2.length() <= 0))
				continue;
			DGCInternal.getInstance().putSetting(
					"A_" + str1, str2);
			DGCLogger.debug("listAchievements+achievement:" + str1, str2);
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
		DGCLogger.debug("DevSettingsSynchronizer", "listAchievements fail");
		DevSettingsSynchronizer localDevSettingsSynchronizer = this.synchronizer;
		localDevSettingsSynchronizer.requestedFlags |= 16;

		DevSettingsSynchronizer.SyncListener localSyncListener = this.synchronizer.listener;
		String str = paramError.code;
		localSyncListener
				.onError(129);
		if (this.synchronizer.isAllRequested()) {
			this.synchronizer.listener.onRequestsDone();
			return;
		}
	}
}
