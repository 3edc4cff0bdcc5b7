/*
 * Keeps the SDK's offline queues and order statuses in one SQLite file, reached through a single
 * instance. Scores and achievements are queued per player id, and syncPendingRecords later hands
 * them to DGCInternal. Scores travel with their row id, so removePendingScore can drop exactly the
 * rows the server took. Pay products are read back as plain string maps and deleted by the _id
 * found in those maps. PaymentRecords writes into the same file through the package-private db().
 */
package com.talvetro.gc.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.talvetro.gamecenter.core.DGCInternal;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The SDK's SQLite store: scores and achievements not yet taken by the server, pay products not yet
 * uploaded, and the status of payment orders.
 */
public final class LocalDatabase {
	/**
	 * One instance for the process, created by the first getInstance call.
	 */
	private static LocalDatabase instance;
	private final Context context;
	private final SQLiteOpenHelper helper;

	private LocalDatabase(Context context) {
		// Keeps only the application context, so the long-lived instance does not hold on to the
		// caller's activity.
		this.context = context.getApplicationContext();
		// Version 1: onCreate builds all four tables the first time the file is opened.
		helper = new SQLiteOpenHelper(this.context, "dgc.db", null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				db.execSQL("CREATE TABLE pending_scores (_id INTEGER PRIMARY KEY AUTOINCREMENT, player_id TEXT, identifier TEXT, score INTEGER)");
				db.execSQL("CREATE TABLE pending_achievements (_id INTEGER PRIMARY KEY AUTOINCREMENT, player_id TEXT, identifier TEXT, progress REAL)");
				db.execSQL("CREATE TABLE pay_products (_id INTEGER PRIMARY KEY AUTOINCREMENT, type TEXT, price TEXT, quantity TEXT, method TEXT, product_id TEXT)");
				// order_id is the key, so PaymentRecords' replace leaves one row per order.
				db.execSQL("CREATE TABLE payment_records (order_id TEXT PRIMARY KEY, status TEXT)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
	}

	public static LocalDatabase getInstance(Context context) {
		if (instance == null) {
			instance = new LocalDatabase(context);
		}
		return instance;
	}

	/**
	 * Package-private so PaymentRecords writes into the same file; the first call opens the file
	 * and creates the tables.
	 */
	SQLiteDatabase db() {
		return helper.getWritableDatabase();
	}

	/** player_id is "" for a record made while nobody was logged in. */
	public long addPendingScore(String playerId, String identifier, long score) {
		ContentValues values = new ContentValues();
		values.put("player_id", playerId);
		values.put("identifier", identifier);
		values.put("score", score);
		// Returns the new row id, or -1 when the insert fails.
		return db().insert("pending_scores", null, values);
	}

	public void addPendingAchievement(String playerId, String identifier, float progress) {
		ContentValues values = new ContentValues();
		values.put("player_id", playerId);
		values.put("identifier", identifier);
		values.put("progress", progress);
		db().insert("pending_achievements", null, values);
	}

	/** Sends the current player's pending records and those made while nobody was logged in. */
	public void syncPendingRecords() {
		DGCInternal internal = DGCInternal.getInstance();
		if (internal.getCurrentPlayer() == null) {
			return;
		}
		// Bound to the ? below; IN (?, '') matches both this player's rows and those stored with
		// an empty id.
		String[] player = { internal.getCurrentPlayer().id };
		Cursor c = db().rawQuery("SELECT _id, score, identifier FROM pending_scores WHERE player_id IN (?, '')", player);
		while (c.moveToNext()) {
			// The row id goes along with the score so that removePendingScore can later delete
			// this exact row.
			internal.sendScore(c.getLong(0), c.getLong(1), c.getString(2));
		}
		c.close();
		// Achievements carry no row id; removePendingAchievement matches them by identifier for
		// the player or for an empty id.
		c = db().rawQuery("SELECT progress, identifier FROM pending_achievements WHERE player_id IN (?, '')", player);
		while (c.moveToNext()) {
			internal.sendAchievement(c.getFloat(0), c.getString(1));
		}
		c.close();
	}

	public void removePendingScore(long id) {
		db().delete("pending_scores", "_id = ?", new String[] { String.valueOf(id) });
	}

	public void removePendingAchievement(String playerId, String achievementId) {
		db().delete("pending_achievements", "identifier = ? AND player_id IN (?, '')",
				new String[] { achievementId, playerId });
	}

	/** Stores a pay product to upload: type, price, quantity, payment method and product id. */
	public void addPayProduct(String type, String price, String quantity, String method, String productId) {
		ContentValues values = new ContentValues();
		values.put("type", type);
		values.put("price", price);
		values.put("quantity", quantity);
		values.put("method", method);
		values.put("product_id", productId);
		db().insert("pay_products", null, values);
	}

	public ArrayList<HashMap<String, String>> getPendingPayProducts() {
		ArrayList<HashMap<String, String>> products = new ArrayList<HashMap<String, String>>();
		// Ordered by _id, so the oldest product comes first.
		Cursor c = db().query("pay_products", null, null, null, null, null, "_id");
		while (c.moveToNext()) {
			HashMap<String, String> product = new HashMap<String, String>();
			// Every column becomes a string entry, _id included; that string is what
			// deletePayProduct expects back.
			for (int i = 0; i < c.getColumnCount(); i++) {
				product.put(c.getColumnName(i), c.getString(i));
			}
			products.add(product);
		}
		c.close();
		return products;
	}

	public boolean deletePayProduct(String id) {
		// True only when a row with that id existed and was removed.
		return db().delete("pay_products", "_id = ?", new String[] { id }) > 0;
	}
}
