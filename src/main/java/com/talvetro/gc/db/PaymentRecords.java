/*
 * Records a payment order's latest status in LocalDatabase's payment_records table. order_id is
 * the key there, so a later status for the same order replaces the earlier row instead of adding a
 * second one.
 */
package com.talvetro.gc.db;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.talvetro.gamecenter.core.DGCInternal;

/**
 * The status of each payment order, kept in LocalDatabase's store.
 */
public final class PaymentRecords {
	public static void setStatus(String orderId, String status) {
		ContentValues values = new ContentValues();
		values.put("order_id", orderId);
		values.put("status", status);
		LocalDatabase.getInstance(DGCInternal.getInstance().getContext()).db().insertWithOnConflict(
				"payment_records", null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}
}
