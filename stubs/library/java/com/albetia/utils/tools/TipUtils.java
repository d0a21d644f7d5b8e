// Replacement for the maker's base library (com.albetia.utils), written from this app's callers.
package com.albetia.utils.tools;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.albetia.utils.R;

/**
 * Toasts, and the one progress dialog that the base screens' show/dismissProgressDialog share.
 */
public class TipUtils {

	private static Dialog progressDialog;

	public static void showToast(Context context, int resId) {
		showToast(context, context.getString(resId));
	}

	public static void showToast(Context context, String text) {
		Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT).show();
	}

	/** Shows the progress dialog with the message resId on context (an Activity), replacing any open one. */
	public static void showProgressDialog(Context context, int resId) {
		dismissProgressDialog();
		Dialog dialog = new Dialog(context, R.style.albetia_dialog);
		View view = View.inflate(context, R.layout.dialog_albetia_custom, null);
		TextView contentTextView = (TextView) view.findViewById(R.id.tv_dialog_content);
		contentTextView.setText(resId);
		dialog.setContentView(view);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		progressDialog = dialog;
	}

	/** Closes the progress dialog if one is open; safe to call at any time. */
	public static void dismissProgressDialog() {
		if (progressDialog != null) {
			try {
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
			} catch (IllegalArgumentException e) {
				// its activity is already gone
			}
			progressDialog = null;
		}
	}
}
