/*
 * Fills the web cache with downloaded page resources and reports progress to a callback. setTotal
 * starts a batch and zeroes the count. Each fetch downloads a missing or expired file, counts it
 * and reports. Both methods are synchronized on the class, so fetches run one at a time and the
 * callback runs inside the lock on the caller's thread.
 */
package com.talvetro.gamecenter.core;

import com.talvetro.gamecenter.ui.WebCacheManager;
import com.talvetro.lib.internal.RequestCallback;
import com.talvetro.lib.internal.RequestError;
import com.talvetro.lib.util.FileUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Downloads the page's resources into the web cache, under the URL's path. A copy younger than its
 * expiration (seconds) is kept. Each fetch reports {success, url, file, loaded, total}; a failed
 * one gives a RequestError whose message is the URL.
 */
public final class ResourcePrefetcher {
	private static int total;
	private static int loaded;

	public static synchronized void setTotal(int total) {
		ResourcePrefetcher.total = total;
		loaded = 0;
	}

	public static synchronized void fetch(String url, long expiration, RequestCallback callback) {
		try {
			String path = new URL(url).getPath().replaceFirst("^/", "");
			File file = new File(WebCacheManager.getCachePath(), path);
			// Expiration is in seconds: 3600 keeps a copy for 3,600,000 ms, and 0 downloads every
			// time because the age is always at least 0.
			if (!file.isFile() || System.currentTimeMillis() - file.lastModified() >= expiration * 1000L) {
				FileUtils.writeFile(file, download(url));
			}
			// Cached and downloaded files are counted alike, but a failure is not counted. After
			// setTotal(3) and two successes, the report says loaded 2, total 3.
			loaded++;
			HashMap<String, Object> progress = new HashMap<String, Object>();
			progress.put("success", true);
			progress.put("url", url);
			progress.put("file", WebCacheManager.getCacheUrl() + path);
			progress.put("loaded", loaded);
			progress.put("total", total);
			callback.onSuccess(new JSONObject(progress));
		} catch (IOException e) {
			DGCLogger.debug("ResourcePrefetcher", url + ": " + e);
			// A malformed URL or a non-200 status also lands here, since both surface as
			// IOExceptions.
			callback.onFail(new RequestError("prefetch_failed", url));
		}
	}

	private static byte[] download(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(10000);
		try {
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
				throw new IOException("HTTP " + conn.getResponseCode());
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) > 0;)
				out.write(buf, 0, n);
			in.close();
			return out.toByteArray();
		} finally {
			conn.disconnect();
		}
	}
}
