/*
 * Holds a single download URL in a public field.
 */
package com.talvetro.gamecenter.bean;

public final class DownloadInfo {
	public String url;
}
