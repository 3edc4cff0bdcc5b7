package com.talvetro.common.download;

import android.app.Activity;

import java.io.File;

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
		throw new UnsupportedOperationException("issue 8");
	}

	public File getFile() {
		return file;
	}

	public void onDownloaded(String path) {
	}

	protected void onDownloadFailed() {
	}
}
