/*
 * Posts the game id and the saved login time to statistics. Success is ignored, and a failure only
 * logs the error code.
 */
package com.talvetro.gc.data;

import com.talvetro.gamecenter.core.DGCInternal;
import com.talvetro.gamecenter.core.DGCLogger;
import com.talvetro.lib.internal.RequestCallback;
import com.talvetro.lib.internal.RequestError;
import com.talvetro.lib.internal.RequestFactory;

import java.util.HashMap;

public final class LoginStatistics {
	/** Reports the last login time of the player. */
	public static void report() {
		DGCInternal internal = DGCInternal.getInstance();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("game_id", internal.getGameInfo().gameId);
		// getSavedTime's value goes out as decimal text; it is meaningful only after
		// AccountService.onUserLoggedIn has saved a time under the same key.
		params.put("login_time", String.valueOf(internal.getSavedTime("login_time")));
		RequestFactory.sendRequest("POST", "statistics", params, 0x1101, 0, new RequestCallback() {
			@Override
			public void onSuccess(Object result) {
			}

			@Override
			public void onFail(RequestError error) {
				DGCLogger.debug("LoginStatistics", "report fail " + error.code);
			}
		});
	}
}
