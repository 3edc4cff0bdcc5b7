/*
 * Chooses and creates the directory that serves as a local file cache for web content, and also
 * offers static helpers for storage space, object serialization, URL-encoding parameters and JSON
 * conversion. The singleton from getInstance keeps the context and builds the asset URL and a
 * CacheHandler. initCacheDirectory, or prepareCacheDirectory on an instance, then picks external
 * storage when DGCInternal enables it and the card is mounted, otherwise the app's files
 * directory, and sets the static cacheUrl and cacheDirPath. getCacheUrl and getCachePath return
 * null until a directory has been chosen.
 */
package com.talvetro.gamecenter.ui;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;

import com.talvetro.gamecenter.core.DGCInternal;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONArray;

public class WebCacheManager {
	/**
	 * Created lazily by getInstance. initCacheDirectory reads it, so getInstance(context) must run
	 * first.
	 */
	private static WebCacheManager instance;
	private static String cacheUrl, cacheDirPath;
	/**
	 * MSG_CACHE_READY is the what value of the message notifyCacheReady sends to cacheHandler.
	 */
	private static int cacheState, MSG_CACHE_ERROR = 1, MSG_CACHE_READY = 2;
	/**
	 * Both handlers are built with the no-argument Handler constructor, so the thread that first
	 * calls getInstance must have a Looper, such as the main thread.
	 */
	private Handler fallbackHandler;
	private Context context;
	private Handler cacheHandler;
	private static String cacheDirName = "webViewCache";
	private static String skynetName = "skynet";
	private static String skynetDir = ".skynet";
	private static String assetUrl;
	private static String resReadyMessage = "RES_READY";

	public static WebCacheManager getInstance(Context context) {
		// The first context passed is kept for the singleton's life; later calls ignore their
		// argument.
		if (instance == null)
			instance = new WebCacheManager(context);
		return instance;
	}

	// 使用已创建的单例选择缓存目录：外部存储可用时用外部存储，否则用应用内部目录
	public static void initCacheDirectory() {
		WebCacheManager manager = instance;
		if (DGCInternal.getInstance().isExternalStorageEnabled()) {
			// A card that is not mounted falls back to the files directory even when external
			// storage is enabled.
			if ((!"mounted".equals(Environment.getExternalStorageState()))) {
				manager.useInternalCacheDirectory();
				return;
			}
			File externalDir = Environment.getExternalStorageDirectory();
			File cacheDir = new File(externalDir, skynetDir);
			// Only a directory that already exists triggers the ready message. A newly created one
			// is just made, and the paths below are set in either case.
			if ((cacheDir.exists()) && (cacheDir.isDirectory())) {
				manager.notifyCacheReady();
			} else {
				cacheDir.mkdirs();
			}
			cacheUrl = "file://" + cacheDir.getAbsolutePath() + "/";
			cacheDirPath = cacheDir.getAbsolutePath() + "/";
		} else {
			manager.useInternalCacheDirectory();
		}
	}

	public WebCacheManager() {
	}

	private WebCacheManager(Context context) {
		this.context = context;
		this.fallbackHandler = new Handler();
		assetUrl = "file:///android_asset/" + skynetName + "/";
		cacheHandler = new CacheHandler(this);
	}

	private static String formatDate(Date date, String pattern) {
		// A new SimpleDateFormat is built on each call with the default locale.
		return new SimpleDateFormat(pattern).format(date);
	}

	public static String getCacheUrl() {
		return cacheUrl;
	}

	private static Date parseDate(String text, String pattern) {
		SimpleDateFormat dateFormat = new SimpleDateFormat(
				pattern);
		try {
			Date date = dateFormat.parse(text);
			return date;
		} catch (ParseException e) {

		}
		// Unparseable text yields the current time instead of null. For example, parseDate("x",
		// "yyyy") returns now.
		return new Date();
	}

	public static String getCachePath() {
		return cacheDirPath;
	}

	public static String getAssetUrl() {
		return assetUrl;
	}

	private static boolean isEmail(String text) {
		return Pattern.compile("\\w+([-.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*").matcher(text).find();
	}

	// 11位纯数字
	private static boolean isPhoneNumber(String text) {
		// The length test runs first. For example, "13800000000" passes, "1380000000a" fails the
		// digit check, and a 10-digit string fails the length test.
		return text.length() != 11 ? false : Pattern.compile("^\\d+$").matcher(text).find();
	}

	// 对HashMap的键和值进行URL编码
	public static HashMap<String, String> encodeParams(
			HashMap<String, String> params) {

		HashMap<String, String> encodedParams = new HashMap<String, String>();
		// The one-argument URLEncoder.encode is used, so a space becomes "+" and "&" becomes
		// "%26". For example, key "a b" with value "x&y" becomes "a+b" mapped to "x%26y". A null
		// value stays null.
		Iterator keyIterator = params.keySet().iterator();
		while (keyIterator.hasNext()) {
			String key = (String) keyIterator.next();
			String value = (String) params.get(key);
			String encodedKey = URLEncoder.encode(key);
			String encodedValue;
			if (value != null)
				encodedValue = URLEncoder.encode(value);
			else
				encodedValue = null;
			encodedParams.put(encodedKey, encodedValue);
		}
		return encodedParams;
	}

	public static long getAvailableExternalSpace() {
		long available = -1L;
		// Returns -1 when the card is not mounted; otherwise the free bytes on external storage.
		if ((!"mounted".equals(Environment.getExternalStorageState()))) {
			return available;
		}
		String path = Environment.getExternalStorageDirectory().getPath();
		StatFs statFs = new StatFs(path);
		long blockSize = statFs.getBlockSize();
		// The int block count is promoted to long when multiplied by the long block size. For
		// example, 1000 blocks of 4096 bytes give 4096000.
		available = statFs.getAvailableBlocks() * blockSize;
		return available;
	}

	/**
	 * Applies the same choice as initCacheDirectory, but to this instance.
	 */
	private void prepareCacheDirectory() {
		if (DGCInternal.getInstance().isExternalStorageEnabled()) {
			if ((!"mounted".equals(Environment.getExternalStorageState()))) {
				useInternalCacheDirectory();
				return;
			}
			File externalDir = Environment.getExternalStorageDirectory();
			File cacheDir = new File(externalDir, skynetDir);
			if ((cacheDir.exists()) && (cacheDir.isDirectory())) {
				notifyCacheReady();
			} else {
				cacheDir.mkdirs();
			}
			cacheUrl = "file://" + cacheDir.getAbsolutePath() + "/";
			cacheDirPath = cacheDir.getAbsolutePath() + "/";
		} else {
			useInternalCacheDirectory();
		}
	}

	private static long getAvailableInternalSpace() {
		String path = Environment.getDataDirectory().getPath();
		StatFs statFs = new StatFs(path);
		long blockSize = statFs.getBlockSize();
		// Computed the same way as external space, for the data partition. There is no mounted
		// check because that partition is always present.
		long available = statFs.getAvailableBlocks() * blockSize;
		return available;
	}

	public static void writeObject(FileOutputStream outputStream,
			Object object) {
		// The stream is flushed but not closed; the caller owns outputStream and must close it. An
		// IOException is printed and the method returns normally.
		try {
			ObjectOutputStream objectOutputStream = new ObjectOutputStream(
					outputStream);
			objectOutputStream.writeObject(object);
			objectOutputStream.flush();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static Object readObject(FileInputStream inputStream) {
		Object object;
		// Returns null on any I/O or class-loading failure, so null can mean either a failed read
		// or a stored null.
		try {
			ObjectInputStream objectInputStream = new ObjectInputStream(
					inputStream);
			object = objectInputStream.readObject();
			return object;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		object = null;
		return object;
	}

	/**
	 * Same directory rule as the other pickers, applied under a caller-chosen parent.
	 */
	private void setCacheDirectory(File parentDir) {
		File cacheDir = new File(parentDir, skynetDir);
		if ((cacheDir.exists()) && (cacheDir.isDirectory())) {
			notifyCacheReady();
		} else {
			cacheDir.mkdirs();
		}
		cacheUrl = "file://" + cacheDir.getAbsolutePath() + "/";
		cacheDirPath = cacheDir.getAbsolutePath() + "/";
	}

	private void useInternalCacheDirectory() {
		// Needs the context set by the private constructor; an instance from the public
		// no-argument constructor has a null context.
		File filesDir = context.getFilesDir();
		File cacheDir = new File(filesDir, skynetDir);
		if ((cacheDir.exists()) && (cacheDir.isDirectory())) {
			notifyCacheReady();
		} else {
			cacheDir.mkdirs();
		}
		cacheUrl = "file://" + cacheDir.getAbsolutePath() + "/";
		cacheDirPath = cacheDir.getAbsolutePath() + "/";
	}

	public static JSONArray toJsonArray(List<?> list) {
		JSONArray jsonArray = new JSONArray();
		// A null or empty list gives an empty array. Otherwise the elements are put in order, so a
		// list of 1 and "a" becomes [1,"a"].
		if ((list == null) || (list.size() == 0))
			return jsonArray;
		for (int i = 0; i < list.size(); i++) {
			jsonArray.put(list.get(i));
		}
		return jsonArray;
	}

	private void notifyCacheReady() {
		// Message.obtain binds the message to cacheHandler with what set to MSG_CACHE_READY, and
		// sendToTarget queues it on that handler's looper.
		Message message = Message.obtain(cacheHandler, MSG_CACHE_READY);
		message.sendToTarget();
	}
}
