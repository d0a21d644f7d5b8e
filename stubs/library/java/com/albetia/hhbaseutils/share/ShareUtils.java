// Replacement for the maker's base library (com.albetia.hhbaseutils), written from this app's callers.
package com.albetia.hhbaseutils.share;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.albetia.hhbaseutils.model.HHShareModel;
import com.albetia.utils.R;

/**
 * Bottom share window with four targets. The share SDKs are not part of this build, so a target
 * hands the title, description and link to the system's text share chooser.
 */
public class ShareUtils {

	private static final int[] ICONS = { R.drawable.hh_share_qq, R.drawable.hh_share_sina, R.drawable.hh_share_wx,
			R.drawable.hh_share_wx_timeline };
	private static final int[] NAMES = { R.string.share_qq, R.string.share_sina, R.string.share_wx,
			R.string.share_wx_timeline };

	private static ShareUtils instance;

	public static synchronized ShareUtils getInstance() {
		if (instance == null) {
			instance = new ShareUtils();
		}
		return instance;
	}

	public void showShareWindow(final Activity activity, final HHShareModel model) {
		View view = View.inflate(activity, R.layout.window_share, null);
		final PopupWindow window = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		window.setOutsideTouchable(true);
		window.setAnimationStyle(R.style.window_share_anim);
		GridView gridView = (GridView) view.findViewById(R.id.gv_share);
		gridView.setAdapter(new BaseAdapter() {
			@Override
			public int getCount() {
				return ICONS.length;
			}

			@Override
			public Object getItem(int position) {
				return NAMES[position];
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				if (convertView == null) {
					convertView = View.inflate(activity, R.layout.item_window_share, null);
				}
				TextView typeTextView = (TextView) convertView.findViewById(R.id.tv_share_type);
				typeTextView.setText(NAMES[position]);
				typeTextView.setCompoundDrawablesWithIntrinsicBounds(0, ICONS[position], 0, 0);
				return convertView;
			}
		});
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
				window.dismiss();
				share(activity, model, position);
			}
		});
		view.findViewById(R.id.rv_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				window.dismiss();
			}
		});
		window.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
	}

	private void share(Activity activity, HHShareModel model, int position) {
		StringBuilder text = new StringBuilder();
		if (!TextUtils.isEmpty(model.getDescription())) {
			text.append(model.getDescription()).append("\n");
		}
		if (!TextUtils.isEmpty(model.getLinkUrl())) {
			text.append(model.getLinkUrl());
		}
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, model.getTitle());
		intent.putExtra(Intent.EXTRA_TEXT, text.toString().trim());
		activity.startActivity(Intent.createChooser(intent, activity.getString(NAMES[position])));
	}
}
