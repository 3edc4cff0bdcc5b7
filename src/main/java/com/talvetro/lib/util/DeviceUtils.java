/*
 * Wraps small Android platform tasks in static methods: checking and launching installed packages,
 * opening an APK installer, hashing a package's signing certificate, reading the network state,
 * and starting dial, e-mail and list-dialog interactions. launchApp and installApk add
 * FLAG_ACTIVITY_NEW_TASK, so they can start from a non-activity context; callPhone and sendEmail
 * do not. No state is kept between calls.
 */
package com.talvetro.lib.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import java.io.File;
import java.security.MessageDigest;

public final class DeviceUtils {
	public interface OnItemSelectListener {
		void onItemSelected(String text, String value);
	}

	public static boolean isAppInstalled(Context context, String packageName) {
		try {
			// Flags 0 ask for no extra data; only whether the lookup succeeds matters.
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public static void launchApp(String packageName, Context context) {
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
		// A package that is not installed, or has no launchable activity, gives null, and nothing
		// starts.
		if (intent != null) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}

	public static void installApk(Context context, File apk) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/** MD5 of the package's first signing certificate, in hex; empty when it has none. */
	public static String getSignature(Context context) {
		return getSignature(context, context.getPackageName());
	}

	public static String getSignature(Context context, String packageName) {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(packageName,
					PackageManager.GET_SIGNATURES);
			// A package with no signatures gives "", the same result as a failed lookup or digest.
			if (info.signatures == null || info.signatures.length == 0)
				return "";
			StringBuilder hex = new StringBuilder();
			// Only the first certificate is hashed; %02x writes each of the 16 digest bytes as two
			// lowercase hex digits, for 32 characters in all, with negative bytes printed
			// unsigned, e.g. -1 as ff.
			for (byte b : MessageDigest.getInstance("MD5").digest(info.signatures[0].toByteArray())) {
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (Exception e) {
			return "";
		}
	}

	public static boolean isNetworkAvailable(Context context) {
		NetworkInfo info = activeNetwork(context);
		// Needs an active network that is also connected; one that is still connecting counts as
		// unavailable.
		return info != null && info.isConnected();
	}

	/** The active network's type name, such as "WIFI" or "MOBILE"; null when offline. */
	public static String getNetworkType(Context context) {
		NetworkInfo info = activeNetwork(context);
		return info == null ? null : info.getTypeName();
	}

	private static NetworkInfo activeNetwork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm.getActiveNetworkInfo();
	}

	public static void callPhone(Context context, String number) {
		// ACTION_DIAL only opens the dialer with the number filled in; the user still places the
		// call.
		context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number)));
	}

	/** A list of texts; the chosen one goes to the listener with its value. */
	public static void showListDialog(Context context, String title, final String[] texts, final String[] values,
			final OnItemSelectListener listener) {
		new AlertDialog.Builder(context).setTitle(title).setItems(texts, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// which is the index of the chosen text, so values must be at least as long as
				// texts and in the same order.
				listener.onItemSelected(texts[which], values[which]);
			}
		}).show();
	}

	public static void sendEmail(Context context, String subject, String email, String body, String chooserTitle) {
		// The mailto uri limits the chooser to e-mail apps; the body is added only when given.
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + email));
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		if (body != null)
			intent.putExtra(Intent.EXTRA_TEXT, body);
		context.startActivity(Intent.createChooser(intent, chooserTitle));
	}
}
