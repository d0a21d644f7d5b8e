// Replacement for the maker's base library (com.albetia.hhbaseutils), written from this app's callers.
package com.albetia.hhbaseutils.imp;

import android.graphics.Bitmap;

/**
 * Receives the image loaded by HHImageUtils.loadImage(int, String, ImageView, LoadImageListener),
 * on the main thread: first its size, then the bitmap.
 */
public interface LoadImageListener {
	void onSizeChangedListener(int w, int h);

	void onGetBitmap(Bitmap bitmap);
}
