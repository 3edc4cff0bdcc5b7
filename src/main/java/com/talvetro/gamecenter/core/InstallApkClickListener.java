/*
 * Dialog button handler that starts installation of the APK at the path fixed when the listener
 * was created, using DGCInternal's context.
 */
package com.talvetro.gamecenter.core;

import android.content.DialogInterface;

import com.talvetro.lib.util.DeviceUtils;

import java.io.File;

final class InstallApkClickListener implements DialogInterface.OnClickListener {
	InstallApkClickListener(DGCInternal paramDGCInternal, String paramString) {
		this.internal = paramDGCInternal;
		this.apkPath = paramString;
	}

	private DGCInternal internal;

	@Override
	public void onClick(DialogInterface paramDialogInterface,
			int paramInt) {
		// The path is wrapped in a File only at click time; the file's existence is not checked
		// here.
		DeviceUtils.installApk(this.internal.getContext(), new File(
				this.apkPath));
	}

	private final String apkPath;
}
