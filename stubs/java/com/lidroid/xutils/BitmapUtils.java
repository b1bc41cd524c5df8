// Stand-in for xUtils 2's com.lidroid.xutils.BitmapUtils: loads a picture from an http(s) URL (kept
// in a disk cache folder) or a local file with BitmapFactory on a worker thread, then on the main
// thread shows it in the ImageView, or hands it to the given callback instead.
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

import java.io.File;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

public class BitmapUtils {
	/** The latest display call of each view: a late result of an earlier call on a reused view is dropped. */
	private static final Map<View, Object> latest = Collections.synchronizedMap(new WeakHashMap<View, Object>());
	private final File diskCacheDir;
	private final BitmapDisplayConfig config = new BitmapDisplayConfig();
	private int loadingImage;

	public BitmapUtils(Context context) {
		this(context, new File(context.getCacheDir(), "xBitmapCache").getPath());
	}

	public BitmapUtils(Context context, String diskCachePath) {
		this.diskCacheDir = new File(diskCachePath);
	}

	/** The picture a view shows while its bitmap loads. */
	public void configDefaultLoadingImage(int resId) {
		loadingImage = resId;
	}

	public <T extends View> void display(T container, String uri) {
		display(container, uri, null);
	}

	public <T extends View> void display(T container, String uri, BitmapLoadCallBack<T> callBack) {
		if (callBack != null) callBack.onPreLoad(container, uri, config);
		Object token = new Object();
		latest.put(container, token);
		if (loadingImage != 0) ((ImageView) container).setImageResource(loadingImage);
		HttpUtils.EXECUTOR.execute(() -> {
			if (callBack != null) HttpUtils.post(() -> callBack.onLoadStarted(container, uri, config));
			BitmapLoadFrom from = BitmapLoadFrom.URI;
			Bitmap bitmap = null;
			try {
				File file = new File(uri);
				if (uri.startsWith("http://") || uri.startsWith("https://")) {
					String name = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(uri.getBytes("UTF-8"))));
					file = new File(diskCacheDir, name);
					if (file.isFile()) {
						from = BitmapLoadFrom.DISK_CACHE;
					} else {
						diskCacheDir.mkdirs();
						File part = File.createTempFile(name, ".tmp", diskCacheDir);
						try {
							HttpUtils.get(uri, null, part, null);
							part.renameTo(file);
						} finally {
							part.delete();
						}
					}
				}
				if (file.isFile()) bitmap = BitmapFactory.decodeFile(file.getPath());
			} catch (Exception e) {
				Log.w("BitmapUtils", "load failed: " + uri, e);
			}
			Bitmap result = bitmap;
			BitmapLoadFrom source = from;
			HttpUtils.post(() -> {
				if (latest.get(container) != token) return;
				latest.remove(container);
				if (callBack == null) {
					if (result != null) ((ImageView) container).setImageBitmap(result);
				} else if (result != null) {
					callBack.onLoadCompleted(container, uri, result, config, source);
				} else {
					callBack.onLoadFailed(container, uri, null);
				}
			});
		});
	}
}
