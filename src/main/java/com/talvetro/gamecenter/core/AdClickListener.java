/*
 * Handles a click in an advertisement dialog. If the advertised package is already installed, it
 * launches that app and leaves the dialog open. Otherwise it marks the ad for download and starts
 * the download, tagged with the dialog as source and the current channel, game and player ids. It
 * then shows a toast naming the ad and dismisses the dialog.
 */
package com.talvetro.gamecenter.core;

import android.view.View;

import com.talvetro.gamecenter.constant.DownloadSource;
import com.talvetro.gamecenter.resource.Ad;
import com.talvetro.gamecenter.service.AdDownloader;
import com.talvetro.gamecenter.ui.AdDialog;
import com.talvetro.lib.util.DeviceUtils;

/**
 * Holds the game center, the clicked ad and its dialog so that one click can act on all three.
 */
final class AdClickListener implements View.OnClickListener
{
    private final Ad ad;
    private final AdDialog dialog;
    private DGCInternal gameCenter;

    AdClickListener(DGCInternal dgcinternal, Ad clickedAd, AdDialog adDialog)
    {
        gameCenter = dgcinternal;
        ad = clickedAd;
        dialog = adDialog;
    }

    @Override
    public final void onClick(View view)
    {
        // Open the advertised app when it is already installed, otherwise start downloading it
        if (DeviceUtils.isAppInstalled(gameCenter.getContext(), ad.packageName))
        {
            DeviceUtils.launchApp(ad.packageName, gameCenter.getContext());
        } else
        {
            // Sets the ad's type and download mode before download receives the ad object itself,
            // since those fields travel with it.
            ad.type = 4;
            DGCLogger.d("DGCInternal", "\u540E\u53F0\u914D\u7F6EWIFI\u72B6\u6001\u9ED8\u8BA4\u4E0B\u8F7D");
            ad.downloadType = 1;
            DownloadSource source = DownloadSource.AD_DIALOG;
            String channelId = gameCenter.getChannelId();
            // The game id and player id stay null when there is no game info or no logged-in
            // player, and the download is still started with those nulls.
            String gameId = null;
            if (gameCenter.getGameInfo() != null)
            {
                gameId = gameCenter.getGameInfo().gameId;
            }
            String playerId = null;
            if (gameCenter.getCurrentPlayer() != null)
            {
                playerId = gameCenter.getCurrentPlayer().id;
            }
            AdDownloader.download(ad, gameCenter.getContext(), source, channelId, gameId, playerId, false);
            // The localized text is used as a format pattern with the ad name as its only
            // argument.
            gameCenter.makeToast(String.format(gameCenter.getLocalizedString("AD_CLICK_TOAST"), ad.adName));
            dialog.dismiss();
            return;
        }
    }
}
