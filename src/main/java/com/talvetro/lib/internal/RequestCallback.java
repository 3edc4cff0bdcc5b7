/*
 * Receives a request's outcome: the parsed result, or a RequestError.
 */
package com.talvetro.lib.internal;

public interface RequestCallback {
	void onSuccess(Object result);

	void onFail(RequestError error);
}
