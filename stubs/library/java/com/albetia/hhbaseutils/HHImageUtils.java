// Replacement for the maker's base library (com.albetia.hhbaseutils), written from this app's callers.
package com.albetia.hhbaseutils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.LruCache;
import android.widget.ImageView;

import com.albetia.hhbaseutils.imp.LoadImageListener;

import java.io.File;
import java.io.FileOutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Loads images from an http(s) URL or a local file path into ImageViews, off the main thread.
 * Downloads are kept in the cache directory given to getInstance. The view shows the default
 * image until its picture arrives; each view is tagged with its URL so that a recycled list row
 * never gets the picture of the row it showed before.
 */
public class HHImageUtils {

	private static final Map<String, HHImageUtils> instances = new HashMap<String, HHImageUtils>();

	private final String cacheDir;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final ExecutorService executor = Executors.newFixedThreadPool(3, new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread thread = new Thread(r, "HHImageUtils");
			thread.setDaemon(true);
			return thread;
		}
	});
	private final LruCache<String, Bitmap> memoryCache = new LruCache<String, Bitmap>(
			(int) (Runtime.getRuntime().maxMemory() / 1024 / 8)) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount() / 1024;
		}
	};

	private HHImageUtils(String cacheDir) {
		this.cacheDir = cacheDir;
	}

	public static synchronized HHImageUtils getInstance(String cacheDir) {
		HHImageUtils instance = instances.get(cacheDir);
		if (instance == null) {
			instance = new HHImageUtils(cacheDir);
			instances.put(cacheDir, instance);
		}
		return instance;
	}

	public void loadImage(int defaultResId, String url, ImageView view) {
		load(defaultResId, url, view, null);
	}

	/** flag: every caller passes true; it has no visible meaning in this app and changes nothing. */
	public void loadImage(int defaultResId, String url, ImageView view, boolean flag) {
		load(defaultResId, url, view, null);
	}

	/** The view shows the default image; the loaded bitmap goes to listener instead of the view. */
	public void loadImage(int defaultResId, String url, ImageView view, LoadImageListener listener) {
		load(defaultResId, url, view, listener);
	}

	private void load(int defaultResId, final String url, final ImageView view, final LoadImageListener listener) {
		view.setTag(url);
		if (TextUtils.isEmpty(url)) {
			view.setImageResource(defaultResId);
			return;
		}
		Bitmap cached = memoryCache.get(url);
		if (cached != null) {
			deliver(view, cached, listener);
			return;
		}
		view.setImageResource(defaultResId);
		DisplayMetrics metrics = view.getResources().getDisplayMetrics();
		final int maxSize = Math.max(metrics.widthPixels, metrics.heightPixels);
		executor.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = getBitmap(url, maxSize);
				if (bitmap == null) {
					return;
				}
				memoryCache.put(url, bitmap);
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (url.equals(view.getTag())) {
							deliver(view, bitmap, listener);
						}
					}
				});
			}
		});
	}

	private void deliver(ImageView view, Bitmap bitmap, LoadImageListener listener) {
		if (listener == null) {
			view.setImageBitmap(bitmap);
		} else {
			listener.onSizeChangedListener(bitmap.getWidth(), bitmap.getHeight());
			listener.onGetBitmap(bitmap);
		}
	}

	/** Worker thread: the picture of url from the disk cache (downloading it first) or from the local file. */
	private Bitmap getBitmap(String url, int maxSize) {
		File file;
		if (url.startsWith("http://") || url.startsWith("https://")) {
			file = new File(cacheDir, cacheName(url));
			if (!file.exists() && !HHDownLoadHelper.download(url, file.getPath())) {
				return null;
			}
		} else {
			file = new File(url);
		}
		return decodeFile(file.getPath(), maxSize, maxSize);
	}

	private static String cacheName(String url) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8"));
			return String.format("%032x", new BigInteger(1, digest));
		} catch (Exception e) {
			return String.valueOf(url.hashCode());
		}
	}

	/** Decodes path subsampled by powers of two so that it is at most maxWidth x maxHeight; null if unreadable. */
	private static Bitmap decodeFile(String path, int maxWidth, int maxHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			return null;
		}
		int sample = 1;
		while (options.outWidth / sample > maxWidth || options.outHeight / sample > maxHeight) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}

	/**
	 * Scales the image at srcPath to fit maxWidth x maxHeight (never enlarged) and writes it to
	 * destPath as JPEG of the given quality. False when srcPath is empty or unreadable or the
	 * write fails.
	 */
	public boolean compressImageFile(String srcPath, int maxWidth, int maxHeight, String destPath, int quality) {
		if (TextUtils.isEmpty(srcPath) || TextUtils.isEmpty(destPath)) {
			return false;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(srcPath, options);
		int width = options.outWidth;
		int height = options.outHeight;
		if (width <= 0 || height <= 0) {
			return false;
		}
		float scale = Math.min(1f, Math.min((float) maxWidth / width, (float) maxHeight / height));
		int sample = 1;
		while (width / (sample * 2) >= width * scale && height / (sample * 2) >= height * scale) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(srcPath, options);
		if (bitmap == null) {
			return false;
		}
		int targetWidth = Math.max(1, Math.round(width * scale));
		int targetHeight = Math.max(1, Math.round(height * scale));
		if (bitmap.getWidth() != targetWidth || bitmap.getHeight() != targetHeight) {
			bitmap = Bitmap.createScaledBitmap(bitmap, targetWidth, targetHeight, true);
		}
		try {
			File destFile = new File(destPath);
			if (destFile.getParentFile() != null) {
				destFile.getParentFile().mkdirs();
			}
			FileOutputStream out = new FileOutputStream(destFile);
			boolean written = bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
			out.close();
			return written;
		} catch (Exception e) {
			return false;
		}
	}
}
