/*
 * Sends the request and parses its body by type code, so execute blocks its thread and never
 * throws.
 */
package com.talvetro.lib.internal;

import com.talvetro.lib.net.HttpRequest;
import com.talvetro.lib.parser.ResponseParser;

/**
 * Runs a request on the calling thread; gives the parsed result or a RequestError.
 */
public final class RequestExecutor {
	private final HttpRequest request;

	public RequestExecutor(HttpRequest request) {
		this.request = request;
	}

	public Object execute(int type) {
		try {
			return ResponseParser.parse(type, request.execute()).getResult();
		} catch (Exception e) {
			// Every exception, from the connection or from parsing, becomes a network_error; a
			// null message becomes the text "null".
			return new RequestError("network_error", String.valueOf(e.getMessage()));
		}
	}
}
