/*
 * Posts an achievement's progress to the server and reports back through a Callback.
 */
package com.talvetro.gamecenter.bean;

import com.talvetro.lib.internal.RequestCallback;
import com.talvetro.lib.internal.RequestError;
import com.talvetro.lib.internal.RequestFactory;

import java.util.HashMap;

public final class AchievementUnlocker {
	public interface Callback extends RequestCallback {
		void onUnlocked();
	}

	/**
	 * Progress is sent as its decimal string, so 0.5f becomes "0.5". On success the callback hears
	 * onSuccess before onUnlocked; on failure it hears only onFail.
	 */
	public static void unlock(String achievementId, float progress, final Callback callback) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("achievement_id", achievementId);
		params.put("progress", String.valueOf(progress));
		RequestFactory.sendRequest("POST", "achievements/unlock", params, 0x1101, 0, new RequestCallback() {
			@Override
			public void onSuccess(Object result) {
				callback.onSuccess(result);
				callback.onUnlocked();
			}

			@Override
			public void onFail(RequestError error) {
				callback.onFail(error);
			}
		});
	}
}
