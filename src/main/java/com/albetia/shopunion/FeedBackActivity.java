/*
 * Sends user feedback: the message is required, the contact number is optional, and both are
 * posted with the user id on a worker thread. A user who is not logged in is sent as id "0". The
 * response code returns through a main-thread Handler, which closes the screen on success and
 * shows a tip otherwise.
 */
package com.albetia.shopunion;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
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
 * 意见反馈类
 */
public class FeedBackActivity extends BaseActivity implements OnClickListener {

	private EditText contentEditText;
	private EditText telEditText;

	private TextView putTextView;

	/**
	 * Fixed once in initValues, so logging in while this screen is open does not change it.
	 */
	private String user_id = "";
	private String content = "";
	/**
	 * May be empty, because only content is checked before sending.
	 */
	private String tel = "";

	private final int FEEDBACK = 0;

	@Override
	protected void initView() {
		View containerView = View.inflate(context, R.layout.activity_feedback, null);
		contentEditText = getView(containerView, R.id.et_context);
		telEditText = getView(containerView, R.id.et_phone);
		putTextView = getView(containerView, R.id.tv_feedback_put);
		containerBaseLayout.addView(containerView);
	}

	@Override
	protected void initValues() {
		backBaseTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.back_line, 0, 0, 0);
		backBaseTextView.setText(R.string.feedback);
		int px = DensityUtils.dip2px(context, 10);
		moreBaseLayout.setPadding(px, px, px, px);
		if (UserInfoUtils.isLogin(context)) {
			user_id = UserInfoUtils.getUserInfo(context, "user_id");
		} else {
			user_id = "0";
		}
	}

	@Override
	protected void initListeners() {
		putTextView.setOnClickListener(this);
	}

	private void feedBack() {
		showProgressDialog(R.string.putting);
		new Thread(new Runnable() {

			@Override
			public void run() {
				// Reads the content and tel values that the click set just before this thread
				// started.
				String result = UserDataManger.addFeedBack(user_id, content, tel);
				int code = JsonParse.getResponceCode(result);
				Message msg = handler.obtainMessage();
				msg.what = FEEDBACK;
				msg.arg1 = code;
				handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * Created on the main thread, so its handling runs there. Any code besides -1 and 100 is
	 * reported as a failed submission, and the screen stays open.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			dismissProgressDialog();
			super.handleMessage(msg);
			switch (msg.what) {
			case FEEDBACK:
				switch (msg.arg1) {
				case -1:
					TipUtils.showToast(context, R.string.net_error);
					break;
				case 100:
					TipUtils.showToast(context, R.string.feedback_su);
					finish();
					break;
				default:
					TipUtils.showToast(context, R.string.feedback_fa);
					break;
				}
				break;

			default:
				break;
			}
		};
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_feedback_put:
			content = contentEditText.getText().toString();
			tel = telEditText.getText().toString();
			if (TextUtils.isEmpty(content)) {
				TipUtils.showToast(context, R.string.please_write_content);
			} else {
				feedBack();
			}
			break;
		}
	}

}
