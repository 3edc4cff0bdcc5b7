/*
 * Keeps the id of the last player in a private shared-preferences file through one process-wide
 * instance built from the application context. Saving commits synchronously, and reading gives
 * null until an id has been saved.
 */
package com.talvetro.gc.data;

import android.content.Context;
import android.content.SharedPreferences;

public final class PlayerPreferences {
	private static PlayerPreferences instance;
	private final SharedPreferences prefs;

	private PlayerPreferences(Context context) {
		prefs = context.getApplicationContext().getSharedPreferences("dgc_player", Context.MODE_PRIVATE);
	}

	public static PlayerPreferences getInstance(Context context) {
		if (instance == null) {
			instance = new PlayerPreferences(context);
		}
		return instance;
	}

	public void saveLastPlayerId(String id) {
		prefs.edit().putString("last_player_id", id).commit();
	}

	public String getLastPlayerId() {
		return prefs.getString("last_player_id", null);
	}
}
