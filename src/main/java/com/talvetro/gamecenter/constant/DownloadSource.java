/*
 * Lists where a download was started from; the ad dialog is the only source.
 */
package com.talvetro.gamecenter.constant;

public enum DownloadSource {
	AD_DIALOG
}
