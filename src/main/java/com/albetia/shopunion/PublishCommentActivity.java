/*
 * Extends BaseActivity with initView, initValues and initListeners left empty, adding no views or
 * listeners.
 */
package com.albetia.shopunion;

import com.albetia.utils.ui.BaseActivity;

public class PublishCommentActivity extends BaseActivity{

	@Override
	protected void initView() {
		
		
	}

	@Override
	protected void initValues() {
		
		
	}

	@Override
	protected void initListeners() {
		
		
	}

}
