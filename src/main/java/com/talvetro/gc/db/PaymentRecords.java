package com.talvetro.gc.db;

public final class PaymentRecords {
	public static void setStatus(String orderId, String status) {
		throw new UnsupportedOperationException("issue 4");
	}
}
