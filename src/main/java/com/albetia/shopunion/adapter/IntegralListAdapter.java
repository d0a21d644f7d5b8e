/*
 * Reuses CommStringListAdapter unchanged, so each integral amount string is shown as one plain
 * text row.
 */
package com.albetia.shopunion.adapter;

import android.content.Context;

import java.util.List;

/**
 * 可使用的积分列表，每行一个积分数（行与 CommStringListAdapter 相同）
 */
public class IntegralListAdapter extends CommStringListAdapter {

	public IntegralListAdapter(Context context, List<String> list) {
		super(context, list);
	}

}
