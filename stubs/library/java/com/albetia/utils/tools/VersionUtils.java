// Replacement for the maker's base library (com.albetia.utils), written from this app's callers.
package com.albetia.utils.tools;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.albetia.utils.R;
import com.albetia.utils.model.VersionModel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Update check. The caller supplies getNewVersionInfo (network I/O, run here on a worker thread);
 * getNewVersion compares its editionNum with the installed versionCode, offers the update in a
 * dialog, downloads the apk to apkSavePath with a progress dialog and opens the installer.
 */
public abstract class VersionUtils {

	private Context context;
	private String apkSavePath;
	/** true: the user asked, so "checking", "already latest" and failures are shown; false: silent. */
	private boolean showTip;
	private Handler handler = new Handler(Looper.getMainLooper());
	private Dialog notifyDialog;
	private ProgressBar progressBar;
	private TextView progressTextView;

	public VersionUtils(Context context, String apkSavePath, boolean showTip) {
		this.context = context;
		this.apkSavePath = apkSavePath;
		this.showTip = showTip;
	}

	/** Fetches the newest version from the server; called on a worker thread. */
	public abstract VersionModel getNewVersionInfo();

	/** Call on the main thread. */
	public void getNewVersion() {
		if (showTip) {
			TipUtils.showProgressDialog(context, R.string.check_version_update);
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				final VersionModel model = getNewVersionInfo();
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (showTip) {
							TipUtils.dismissProgressDialog();
						}
						onVersionInfo(model);
					}
				});
			}
		}).start();
	}

	private void onVersionInfo(VersionModel model) {
		int newCode = -1;
		if (model != null && !TextUtils.isEmpty(model.getEditionNum()) && !TextUtils.isEmpty(model.getAddress())) {
			try {
				newCode = Integer.parseInt(model.getEditionNum().trim());
			} catch (NumberFormatException e) {
				newCode = -1;
			}
		}
		if (newCode < 0) {
			if (showTip) {
				TipUtils.showToast(context, R.string.version_null);
			}
		} else if (newCode <= getInstalledVersionCode()) {
			if (showTip) {
				TipUtils.showToast(context, R.string.new_last_version);
			}
		} else {
			showUpdateDialog(model);
		}
	}

	private int getInstalledVersionCode() {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}

	private void showUpdateDialog(final VersionModel model) {
		final Dialog dialog = new Dialog(context, R.style.albetia_version_dialog);
		View view = View.inflate(context, R.layout.dialog_version_update, null);
		TextView titleTextView = (TextView) view.findViewById(R.id.tv_update_title);
		TextView contentTextView = (TextView) view.findViewById(R.id.tv_update_content);
		titleTextView.setText(context.getString(R.string.version_update) + " "
				+ (model.getEditionName() == null ? "" : model.getEditionName()));
		StringBuilder content = new StringBuilder();
		if (!TextUtils.isEmpty(model.getUpdateTime())) {
			content.append(model.getUpdateTime()).append("\n");
		}
		if (!TextUtils.isEmpty(model.getUpdateContent())) {
			content.append(model.getUpdateContent());
		}
		contentTextView.setText(content.toString().trim());
		view.findViewById(R.id.tv_update_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		view.findViewById(R.id.tv_update_sure).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				download(model.getAddress());
			}
		});
		dialog.setContentView(view);
		dialog.show();
	}

	private void download(final String address) {
		notifyDialog = new Dialog(context, R.style.albetia_version_dialog);
		View view = View.inflate(context, R.layout.dialog_version_notify, null);
		ImageView iconImageView = (ImageView) view.findViewById(R.id.img_app_icon);
		iconImageView.setImageDrawable(context.getApplicationInfo().loadIcon(context.getPackageManager()));
		progressBar = (ProgressBar) view.findViewById(R.id.pb_version_count);
		progressTextView = (TextView) view.findViewById(R.id.tv_progress);
		showProgress(0);
		notifyDialog.setContentView(view);
		notifyDialog.setCanceledOnTouchOutside(false);
		notifyDialog.show();
		new Thread(new Runnable() {
			@Override
			public void run() {
				final boolean success = downloadApk(address);
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (success) {
							onDownloadFinish();
						} else {
							notifyDialog.dismiss();
							TipUtils.showToast(context, R.string.net_error);
						}
					}
				});
			}
		}).start();
	}

	/** Blocking download of address to apkSavePath; reports whole percents to the dialog. */
	private boolean downloadApk(String address) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(address).openConnection();
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(30000);
			if (connection.getResponseCode() != 200) {
				return false;
			}
			long total = connection.getContentLength();
			File file = new File(apkSavePath);
			if (file.getParentFile() != null) {
				file.getParentFile().mkdirs();
			}
			InputStream in = connection.getInputStream();
			OutputStream out = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			long count = 0;
			int lastPercent = 0;
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
				count += len;
				if (total > 0) {
					final int percent = (int) (count * 100 / total);
					if (percent != lastPercent) {
						lastPercent = percent;
						handler.post(new Runnable() {
							@Override
							public void run() {
								showProgress(percent);
							}
						});
					}
				}
			}
			out.close();
			in.close();
			return true;
		} catch (Exception e) {
			LoggerUtils.i("VersionUtils", "download failed: " + e);
			return false;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	private void showProgress(int percent) {
		progressBar.setProgress(percent);
		progressTextView.setText(context.getString(R.string.version_down_count, percent));
	}

	private void onDownloadFinish() {
		showProgress(100);
		TipUtils.showToast(context, R.string.down_finish);
		progressTextView.setText(R.string.click_install);
		progressTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				install();
			}
		});
		install();
	}

	private void install() {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(apkSavePath)), "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
		} catch (RuntimeException e) {
			// no installer, or file URIs refused by the platform
			LoggerUtils.i("VersionUtils", "install failed: " + e);
		}
	}
}
