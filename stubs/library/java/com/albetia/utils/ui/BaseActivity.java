// Replacement for the maker's base library (com.albetia.utils), written from this app's callers.
package com.albetia.utils.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albetia.utils.R;
import com.albetia.utils.tools.TipUtils;

/**
 * Base screen: layout activity_base with the top bar (back button with the page title, centred
 * title, "more" action on the right) and a container for the screen's content. onCreate sets
 * everything up, then calls initView, initValues and initListeners in that order.
 */
public abstract class BaseActivity extends FragmentActivity {
	/** This activity. */
	protected Context context;
	/** Root of the base layout. */
	protected View parentBaseLayout;
	/** Vertical holder of the top bar; views added to it stack below the bar. */
	protected LinearLayout topBaseLayout;
	/** The standard top bar inside topBaseLayout. */
	protected View topHeaderLayout;
	/** Left button of the top bar; tapping it finishes the screen unless a subclass replaces the listener. */
	protected TextView backBaseTextView;
	protected TextView titleBaseTextView;
	protected TextView moreBaseTextView;
	/** Clickable holder of moreBaseTextView. */
	protected LinearLayout moreBaseLayout;
	/** Holder of the screen's content. */
	protected ViewGroup containerBaseLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		context = this;
		setContentView(R.layout.activity_base);
		initBaseViews();
		initView();
		initValues();
		initListeners();
	}

	/** Finds the base views; BaseDataActivity adds its loading and error views. */
	void initBaseViews() {
		parentBaseLayout = findViewById(R.id.ll_base_parent);
		topBaseLayout = (LinearLayout) findViewById(R.id.ll_base_top);
		topHeaderLayout = findViewById(R.id.rl_base_top);
		backBaseTextView = (TextView) findViewById(R.id.tv_base_top_back);
		titleBaseTextView = (TextView) findViewById(R.id.tv_base_top_title);
		moreBaseTextView = (TextView) findViewById(R.id.tv_base_top_more);
		moreBaseLayout = (LinearLayout) findViewById(R.id.ll_base_top_more);
		containerBaseLayout = (ViewGroup) findViewById(R.id.ll_base_container);
		backBaseTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/** Builds the content views and adds them to the container. */
	protected abstract void initView();

	/** Fills the views; runs after initView. */
	protected abstract void initValues();

	/** Sets the listeners; runs after initValues. */
	protected abstract void initListeners();

	@SuppressWarnings("unchecked")
	protected <T extends View> T getView(View parent, int id) {
		return (T) parent.findViewById(id);
	}

	/** Adds v to the content container, filling it. */
	protected void addViewToContainer(View v) {
		containerBaseLayout.addView(v, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
	}

	protected void showToast(int resId) {
		TipUtils.showToast(this, resId);
	}

	/** The shared progress dialog of TipUtils, with the default "loading" text. */
	protected void showProgressDialog() {
		TipUtils.showProgressDialog(this, R.string.loadding);
	}

	protected void showProgressDialog(int msgResId) {
		TipUtils.showProgressDialog(this, msgResId);
	}

	protected void dismissProgressDialog() {
		TipUtils.dismissProgressDialog();
	}
}
