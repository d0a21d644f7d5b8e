// Replacement for the maker's base library (com.albetia.utils), written from this app's callers.
package com.albetia.utils.ui;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.albetia.utils.R;

/**
 * Base screen whose content is loaded: it opens in the loading state (content hidden, animation
 * running). The subclass fetches the data itself and reports with onFirstLoadSuccess,
 * onFirstLoadNoData or onFirstLoadDataFailed. Tapping the no-data/failed view calls onLoad.
 */
public abstract class BaseDataActivity extends BaseActivity {
	protected View loaddingView;
	protected View errorView;
	/** The loading animation inside loaddingView. */
	protected AnimationDrawable animationDrawable;
	private ImageView errorImageView;
	private TextView errorTextView;

	@Override
	void initBaseViews() {
		super.initBaseViews();
		loaddingView = findViewById(R.id.ll_loadding);
		errorView = findViewById(R.id.ll_loadding_error);
		errorImageView = (ImageView) findViewById(R.id.img_layout_loadding_error);
		errorTextView = (TextView) findViewById(R.id.tv_loadding_error_tip);
		animationDrawable = (AnimationDrawable) findViewById(R.id.img_layout_loadding).getBackground();
		errorView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onLoad();
			}
		});
		showLoading();
	}

	/**
	 * Retry hook, also called when the user taps the no-data/failed view. This base switches back
	 * to the loading state; overrides call super, then fetch again.
	 */
	protected void onLoad() {
		showLoading();
	}

	private void showLoading() {
		containerBaseLayout.setVisibility(View.GONE);
		errorView.setVisibility(View.GONE);
		loaddingView.setVisibility(View.VISIBLE);
		animationDrawable.start();
	}

	/** Shows the content; may be called any number of times. */
	protected void onFirstLoadSuccess() {
		animationDrawable.stop();
		loaddingView.setVisibility(View.GONE);
		errorView.setVisibility(View.GONE);
		containerBaseLayout.setVisibility(View.VISIBLE);
	}

	protected void onFirstLoadNoData() {
		showError(R.drawable.loadding_no_data, R.string.no_data);
	}

	protected void onFirstLoadDataFailed() {
		showError(R.drawable.loadding_error, R.string.loadding_error_tip);
	}

	private void showError(int imageResId, int textResId) {
		animationDrawable.stop();
		loaddingView.setVisibility(View.GONE);
		containerBaseLayout.setVisibility(View.GONE);
		errorImageView.setImageResource(imageResId);
		errorTextView.setText(textResId);
		errorView.setVisibility(View.VISIBLE);
	}
}
