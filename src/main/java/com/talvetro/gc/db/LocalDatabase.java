package com.talvetro.gc.db;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;

public final class LocalDatabase {
	private static LocalDatabase instance;
	private final Context context;

	private LocalDatabase(Context context) {
		this.context = context.getApplicationContext();
	}

	public static LocalDatabase getInstance(Context context) {
		if (instance == null) {
			instance = new LocalDatabase(context);
		}
		return instance;
	}

	public void syncPendingRecords() {
		throw new UnsupportedOperationException("issue 5");
	}

	public void removePendingAchievement(String playerId, String achievementId) {
		throw new UnsupportedOperationException("issue 5");
	}

	/** Stores a pay product to upload: type, price, quantity, payment method and product id. */
	public void addPayProduct(String type, String price, String quantity, String method, String productId) {
		throw new UnsupportedOperationException("issue 4");
	}

	public ArrayList<HashMap<String, String>> getPendingPayProducts() {
		throw new UnsupportedOperationException("issue 4");
	}

	public boolean deletePayProduct(String id) {
		throw new UnsupportedOperationException("issue 4");
	}
}
