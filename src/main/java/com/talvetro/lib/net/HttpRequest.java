/*
 * Performs one blocking HTTP exchange with HttpURLConnection. execute URL-encodes the params into
 * a single query string; a form POST writes it as the body, and every other request appends it to
 * the url. The answer body is read in full and returned as UTF-8 text, whatever the status code,
 * so error JSON still reaches the parser.
 */
package com.talvetro.lib.net;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * One HTTP exchange: GET sends the params in the query, a form POST in the body. Gives the body of
 * the answer, whatever its status.
 */
public final class HttpRequest {
	public final String method;
	public final String url;
	public final Map<String, String> params;
	private final boolean form;

	public HttpRequest(String method, String url, Map<String, String> params, boolean form) {
		this.method = method;
		this.url = url;
		this.params = params;
		this.form = form;
	}

	public String execute() throws IOException {
		StringBuilder query = new StringBuilder();
		for (Map.Entry<String, String> e : params.entrySet()) {
			// Params with a null value are left out entirely, not sent empty.
			if (e.getValue() == null)
				continue;
			if (query.length() > 0)
				query.append('&');
			query.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
					.append(URLEncoder.encode(e.getValue(), "UTF-8"));
		}
		boolean inBody = form && "POST".equals(method);
		String target = inBody || query.length() == 0 ? url : url + (url.contains("?") ? "&" : "?") + query;
		HttpURLConnection conn = (HttpURLConnection) new URL(target).openConnection();
		conn.setRequestMethod(method);
		// Both timeouts are in milliseconds.
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(10000);
		if (inBody) {
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = conn.getOutputStream();
			out.write(query.toString().getBytes("UTF-8"));
			out.close();
		}
		// Codes of 400 and above are read from the error stream; a null stream gives an empty
		// body.
		InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		// read returns -1 at the end of the stream, and any count that is not positive stops the
		// loop.
		for (int n; in != null && (n = in.read(buf)) > 0;) {
			body.write(buf, 0, n);
		}
		conn.disconnect();
		return body.toString("UTF-8");
	}
}
