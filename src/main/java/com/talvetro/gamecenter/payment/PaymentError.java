/*
 * Wraps a failure message handed to PaymentDelegate's failure callbacks.
 */
package com.talvetro.gamecenter.payment;

public final class PaymentError {
	private final String errorMessage;

	public PaymentError(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	public String getErrorMessage() {
		return errorMessage;
	}
}
