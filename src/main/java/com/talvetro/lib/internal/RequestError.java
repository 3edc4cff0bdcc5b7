/*
 * An immutable error value whose code, such as "network_error" or "username_empty", callers can
 * test.
 */
package com.talvetro.lib.internal;

/**
 * The server's error: {"error": {"code": ..., "message": ...}}, or a network failure.
 */
public final class RequestError {
	public final String code;
	public final String message;

	public RequestError(String code, String message) {
		this.code = code;
		this.message = message;
	}
}
