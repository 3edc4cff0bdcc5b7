/*
 * An update's url; autoInstall picks a silent download over the dialog.
 */
package com.talvetro.gamecenter.resource;

public final class UpdateInfo {
	public String url;
	public boolean forced;
	public boolean autoInstall;
}
