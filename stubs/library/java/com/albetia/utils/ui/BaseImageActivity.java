// Replacement for the maker's base library (com.albetia.utils), written from this app's callers.
package com.albetia.utils.ui;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.albetia.utils.R;
import com.albetia.utils.tools.ScreenUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Base screen that lets the user pick one picture with the camera or from the album. The
 * subclass sets savePath, opens a chooser and gets the local file in onImageSelectFinish.
 */
public abstract class BaseImageActivity extends BaseDataActivity {
	/** The camera writes the picture here; an album pick is copied here. Set before opening a chooser. */
	protected String savePath;
	private static final int REQUEST_CAMERA = 1001;
	private static final int REQUEST_ALBUM = 1002;

	/**
	 * Called with the local file of the picked picture (savePath) and the result intent.
	 */
	protected abstract void onImageSelectFinish(String imagePath, Intent data);

	/** Camera/album chooser as a dialog. flag: callers pass false; it changes nothing here. */
	protected void showSelectPhotoDialog(boolean flag) {
		final Dialog dialog = new Dialog(this, R.style.albetia_dialog);
		View view = View.inflate(this, R.layout.dialog_select_photo, null);
		view.findViewById(R.id.tv_dialog_camera).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				openCamera();
			}
		});
		view.findViewById(R.id.tv_dialog_album).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				openAlbum();
			}
		});
		view.findViewById(R.id.tv_dialog_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setContentView(view);
		dialog.show();
		dialog.getWindow().setLayout(ScreenUtils.getScreenWidth(this) * 4 / 5, ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	/** Camera/album chooser as a window at the bottom. flag: callers pass false; it changes nothing here. */
	protected void showSelectPhotoWindow(boolean flag) {
		View view = View.inflate(this, R.layout.window_select_photo, null);
		final PopupWindow window = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		window.setOutsideTouchable(true);
		window.setAnimationStyle(R.style.window_select_photo_amin);
		view.findViewById(R.id.tv_window_camera).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				window.dismiss();
				openCamera();
			}
		});
		view.findViewById(R.id.tv_window_album).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				window.dismiss();
				openAlbum();
			}
		});
		view.findViewById(R.id.tv_window_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				window.dismiss();
			}
		});
		window.showAtLocation(parentBaseLayout, Gravity.BOTTOM, 0, 0);
	}

	private void openCamera() {
		File file = new File(savePath);
		if (file.getParentFile() != null) {
			file.getParentFile().mkdirs();
		}
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		startChooser(intent, REQUEST_CAMERA);
	}

	private void openAlbum() {
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		startChooser(intent, REQUEST_ALBUM);
	}

	private void startChooser(Intent intent, int requestCode) {
		try {
			startActivityForResult(intent, requestCode);
		} catch (ActivityNotFoundException e) {
			showToast(R.string.select_photo_failed);
		}
	}

	/** Subclasses call super first; request codes 1001 and 1002 are used here. */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK) {
			return;
		}
		if (requestCode == REQUEST_CAMERA) {
			onImageSelectFinish(savePath, data);
		} else if (requestCode == REQUEST_ALBUM) {
			if (data != null && data.getData() != null && copyToSavePath(data.getData())) {
				onImageSelectFinish(savePath, data);
			} else {
				showToast(R.string.select_photo_failed);
			}
		}
	}

	private boolean copyToSavePath(Uri uri) {
		try {
			File file = new File(savePath);
			if (file.getParentFile() != null) {
				file.getParentFile().mkdirs();
			}
			InputStream in = getContentResolver().openInputStream(uri);
			if (in == null) {
				return false;
			}
			OutputStream out = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			out.close();
			in.close();
			return true;
		} catch (Exception e) {
			return false;
		}
	}
}
