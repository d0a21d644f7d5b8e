// Replacement for the maker's base library (com.albetia.utils), written from this app's callers.
package com.albetia.utils.view.scaleimage;

import android.view.View;

/**
 * Holds the tap listener type of ScaleImageView (which does the zooming itself).
 */
public class PhotoViewAttacher {

	public interface OnViewTapListener {
		/** A single tap on the view at x, y (view pixels). */
		void onViewTap(View view, float x, float y);
	}
}
