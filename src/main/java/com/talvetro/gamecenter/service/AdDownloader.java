package com.talvetro.gamecenter.service;

import android.content.Context;

import com.talvetro.gamecenter.constant.DownloadSource;
import com.talvetro.gamecenter.resource.Ad;

public final class AdDownloader {
	public static void download(Ad ad, Context context, DownloadSource source, String channelId, String gameId,
			String playerId, boolean silent) {
		throw new UnsupportedOperationException("issue 8");
	}

	public static void resumeDownloads() {
		return; // TEMP: issue 8 placeholder
	}
}
