/*
 * An ad that AdDownloader fetches by url and records by package name.
 */
package com.talvetro.gamecenter.resource;

public final class Ad {
	public String packageName;
	public String adName;
	public String url;
	public int type;
	public int downloadType;
}
