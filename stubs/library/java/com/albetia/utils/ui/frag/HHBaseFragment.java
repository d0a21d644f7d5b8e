// Replacement for the maker's base library (com.albetia.utils), written from this app's callers.
package com.albetia.utils.ui.frag;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.albetia.utils.R;
import com.albetia.utils.tools.TipUtils;

/**
 * Base fragment on the same layout as BaseActivity (activity_base). onCreateView sets it up, then
 * calls initView, initValues and initListeners in that order, and returns the root.
 */
public abstract class HHBaseFragment extends Fragment {
	/** The host activity. */
	protected Context context;
	/** Vertical holder of the top bar; views added to it stack below the bar. */
	protected LinearLayout topBaseLayout;
	/** The standard top bar inside topBaseLayout. */
	protected View topHeaderLayout;
	/** Holder of the fragment's content. */
	protected ViewGroup containerBaseLayout;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		context = getActivity();
		View view = inflater.inflate(R.layout.activity_base, container, false);
		initBaseViews(view);
		initView(inflater, savedInstanceState);
		initValues();
		initListeners();
		return view;
	}

	/** Finds the base views; HHBaseDataFragment adds its loading and error views. */
	void initBaseViews(View view) {
		topBaseLayout = (LinearLayout) view.findViewById(R.id.ll_base_top);
		topHeaderLayout = view.findViewById(R.id.rl_base_top);
		containerBaseLayout = (ViewGroup) view.findViewById(R.id.ll_base_container);
	}

	/** Builds the content views and adds them to the container. */
	protected abstract void initView(LayoutInflater inflater, Bundle savedInstanceState);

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

	/** The shared progress dialog of TipUtils, with the default "loading" text. */
	protected void showProgressDialog() {
		TipUtils.showProgressDialog(context, R.string.loadding);
	}

	protected void showProgressDialog(int msgResId) {
		TipUtils.showProgressDialog(context, msgResId);
	}

	protected void dismissProgressDialog() {
		TipUtils.dismissProgressDialog();
	}
}
