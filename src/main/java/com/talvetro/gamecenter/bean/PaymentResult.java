/*
 * Holds the order id of a payment in a public field.
 */
package com.talvetro.gamecenter.bean;

public final class PaymentResult {
	public String orderId;
}
