/*
 * Fetches one URL into a local file on a background thread and hands the outcome back on the UI
 * thread. start picks the target file and launches the thread, and download copies the response
 * body into that file. The two hooks, which subclasses override, run only after the optional
 * dialog has been dismissed.
 */
package com.talvetro.common.download;

import android.app.Activity;
import android.app.ProgressDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a URL on a thread into the activity's files directory (external when there is one), with
 * a progress dialog when asked; reports onDownloaded(path) or onDownloadFailed() on the UI thread.
 */
public class DownloadTask {
	protected final Activity activity;
	protected final String url;
	private final boolean showProgress;
	private File file;

	public DownloadTask(Activity activity, String url, boolean showProgress) {
		this.activity = activity;
		this.url = url;
		this.showProgress = showProgress;
	}

	public void start() {
		File dir = activity.getExternalFilesDir(null);
		file = new File(dir != null ? dir : activity.getFilesDir(), url.substring(url.lastIndexOf('/') + 1));
		final ProgressDialog progress = showProgress ? ProgressDialog.show(activity, null, file.getName()) : null;
		new Thread(new Runnable() {
			@Override
			public void run() {
				final boolean done = download();
				// The hooks always run on the UI thread, so subclasses may touch views there.
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (progress != null)
							progress.dismiss();
						if (done)
							onDownloaded(file.getPath());
						else
							onDownloadFailed();
					}
				});
			}
		}).start();
	}

	private boolean download() {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			// Any status other than 200 counts as a failure, and nothing is written.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
				return false;
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(file);
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0;)
				out.write(buf, 0, n);
			out.close();
			in.close();
			conn.disconnect();
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Null until start has run.
	 */
	public File getFile() {
		return file;
	}

	public void onDownloaded(String path) {
	}

	protected void onDownloadFailed() {
	}
}
