/*
 * Keeps the Application instance in a static field when the process starts, so code without a
 * Context of its own can reach one.
 */
package com.albetia.shopunion;

import android.app.Application;
import android.content.Context;

/**
 * 应用入口，保存全局的 Context
 */
public class ShopUnionApplication extends Application {

	private static Context context;

	@Override
	public void onCreate() {
		super.onCreate();
		context = this;
	}

	/**
	 * Returns null if called before onCreate has run.
	 */
	public static Context getContextObject() {
		return context;
	}
}
