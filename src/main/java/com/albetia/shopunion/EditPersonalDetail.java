/*
 * Lets the user change their nickname: the typed name is sent to the server on a worker thread,
 * and the response code comes back to the main thread through a Handler. The base screen's header
 * "more" area is restyled as the confirm button. On success the new name goes back to the caller
 * as the "content" extra with RESULT_OK, and the screen closes.
 */
package com.albetia.shopunion;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.TextView;

import com.albetia.shopunion.data.JsonParse;
import com.albetia.shopunion.data.UserDataManger;
import com.albetia.shopunion.utils.UserInfoUtils;
import com.albetia.utils.tools.DensityUtils;
import com.albetia.utils.tools.TipUtils;
import com.albetia.utils.ui.BaseActivity;

/**
 * 修改昵称
 */
public class EditPersonalDetail extends BaseActivity implements OnClickListener {

	private TextView sureTextView;
	private EditText nameEditText;

	/**
	 * Set from the field on each click before the request starts, so the worker thread sends the
	 * same value that the success branch returns.
	 */
	private String content = "";

	private final int EDIT_NICK_NAME = 0;

	@Override
	protected void initView() {
		View view = View.inflate(context, R.layout.activity_edit_nick_name, null);
		nameEditText = getView(view, R.id.et_nick_name);
		sureTextView = getView(view, R.id.tv_edit_sure);
		containerBaseLayout.addView(view);
	}

	@Override
	protected void initValues() {
		backBaseTextView.setText(R.string.edit_nick_name);
		backBaseTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.back_line, 0, 0, 0);
		int px = DensityUtils.dip2px(context, 10);
		moreBaseLayout.setPadding(px, px, px, px);
		moreBaseTextView.setText(R.string.sure);
		moreBaseTextView.setTextSize(16);
		// The layout's own confirm text is hidden because the header's "more" view acts as the
		// confirm button instead; that view is padded by 10dp converted to pixels.
		sureTextView.setVisibility(View.INVISIBLE);
		moreBaseTextView.setTextColor(getResources().getColor(R.color.black_text));
	}

	@Override
	protected void initListeners() {
		moreBaseLayout.setOnClickListener(this);
	}

	private void editNickName() {
		showProgressDialog(R.string.editing);
		new Thread(new Runnable() {

			@Override
			public void run() {
				// Runs off the main thread so the network call does not block the UI. The result
				// is only posted from here, because views may be touched only on the main thread.
				String user_id = UserInfoUtils.getUserInfo(context, "user_id");
				String result = UserDataManger.editNickName(user_id, content);
				Log.i("wen", "修改昵称==" + result);
				int code = JsonParse.getResponceCode(result);
				Message msg = handler.obtainMessage();
				msg.what = EDIT_NICK_NAME;
				msg.arg1 = code;
				handler.sendMessage(msg);
			}
		}).start();

	}

	/**
	 * Created on the main thread, so messages posted from the worker are handled there. The
	 * progress dialog is dismissed first for every outcome. Code 100 is success, 101 is a refused
	 * edit and -1 is a network error; any other code just closes the dialog with no tip.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			dismissProgressDialog();
			super.handleMessage(msg);
			switch (msg.what) {
			case EDIT_NICK_NAME:
				switch (msg.arg1) {
				case -1:
					TipUtils.showToast(context, R.string.net_error);
					break;
				case 100:
					TipUtils.showToast(context, R.string.edit_su);
					Intent intent = new Intent();
					intent.putExtra("content", content);
					setResult(RESULT_OK, intent);
					finish();
					break;
				case 101:
					TipUtils.showToast(context, R.string.edit_fa);
					break;

				default:
					break;
				}
				break;

			default:
				break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		// The text is not trimmed, so a name made only of spaces passes the empty check and is
		// sent.
		content = nameEditText.getText().toString();
		if (TextUtils.isEmpty(content)) {
			TipUtils.showToast(context, R.string.hint_nick_name);
		} else {
			editNickName();
		}
	}

}
