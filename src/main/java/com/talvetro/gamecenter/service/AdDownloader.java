/*
 * Every download goes through fetch, which runs a DownloadTask on DGCInternal's current activity.
 * Records live in the private dgc_ad_downloads preferences and are keyed by package name, so a
 * second download of the same package overwrites its url.
 */
package com.talvetro.gamecenter.service;

import android.content.Context;
import android.content.SharedPreferences;

import com.talvetro.common.download.DownloadTask;
import com.talvetro.gamecenter.constant.DownloadSource;
import com.talvetro.gamecenter.core.DGCInternal;
import com.talvetro.gamecenter.resource.Ad;
import com.talvetro.lib.util.DeviceUtils;

import java.util.Map;

/**
 * Downloads an ad's APK and installs it. A download record (package -> url) is kept until the
 * download is done, so an unfinished one is started again by resumeDownloads after the next login.
 */
public final class AdDownloader {
	public static void download(Ad ad, Context context, DownloadSource source, String channelId, String gameId,
			String playerId, boolean silent) {
		// Committed before the fetch starts, so a download cut short when the process ends still
		// has its url for resumeDownloads.
		records(context).edit().putString(ad.packageName, ad.url).commit();
		fetch(context, ad.packageName, ad.url);
	}

	public static void resumeDownloads() {
		Context context = DGCInternal.getInstance().getContext();
		// Every record still present is started again, with the package name as the key and the
		// url as the value.
		for (Map.Entry<String, ?> record : records(context).getAll().entrySet()) {
			fetch(context, record.getKey(), (String) record.getValue());
		}
	}

	private static void fetch(final Context context, final String packageName, String url) {
		new DownloadTask(DGCInternal.getInstance().getActivity(), url, false) {
			@Override
			public void onDownloaded(String path) {
				// The record is removed only on success and before the install, so a failed
				// download stays listed.
				records(context).edit().remove(packageName).commit();
				// Installs the file the task holds, not the path argument.
				DeviceUtils.installApk(context, getFile());
			}
		}.start();
	}

	private static SharedPreferences records(Context context) {
		return context.getSharedPreferences("dgc_ad_downloads", Context.MODE_PRIVATE);
	}
}
