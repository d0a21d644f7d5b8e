/*
 * Posts a comment for the item whose id and type came in the starting intent. addComment checks
 * the text, then sends the request on a worker thread and passes the response code and the type to
 * the handler. The handler shows a toast and then closes the page or leaves it open.
 */
package com.albetia.shopunion;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.albetia.shopunion.data.JsonParse;
import com.albetia.shopunion.data.MainDataManager;
import com.albetia.shopunion.utils.UserInfoUtils;
import com.albetia.utils.ui.BaseActivity;

/**
 * 添加评论的页面
 */
public class CommentAddActivity extends BaseActivity {

	private EditText editText;
	private TextView textView;
	// 添加评论的标识
	private final int COMM_ADD = 0x00;
	/** 通讯handler */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case COMM_ADD:
				// 获取返回的码,判断返回结果
				int code = msg.arg1;
				// -1 shows the network error; 100 is success, which sets RESULT_OK for the caller
				// before the page closes.
				if (code == -1) {
					showToast(R.string.net_error);
				} else {
					if (code == 100) {
						showToast(R.string.add_suc);

						CommentAddActivity.this.setResult(RESULT_OK);
						CommentAddActivity.this.finish();
					} else if (code == 103) {
						String type = (String) msg.obj;
						if (type.equals("0")) {
							showToast(R.string.no_join_no_bb);
						} else if (type.equals("1")) {
							showToast(R.string.no_buy_no_bb);
						} else {
							showToast(R.string.no_support_no_bb);
						}
						CommentAddActivity.this.finish();
					} else {
						// Any other code leaves the page open with the text still in place, so the
						// user can send again.
						showToast(R.string.add_fail);
					}
				}
				break;

			default:
				break;
			}
		};
	};

	/** 初始化View */
	protected void initView() {
		// 给中间父容器设置内容
		View view = View.inflate(context, R.layout.activity_comment_add, null);

		editText = getView(view, R.id.et_content);

		textView = getView(view, R.id.tv_comment);
		// 这里是添加View容器到父容器里面的方法，通常都需要添加此方法
		addViewToContainer(view);
	}

	/** 初始化默认值 */
	protected void initValues() {
		backBaseTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.back_line,0,0,0);
		backBaseTextView.setText(R.string.add_comm);
	}

	/** 初始化监听器 */
	protected void initListeners() {
		textView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				addComment();
			}
		});
	}

	private void addComment() {

		// Blank or whitespace-only text is rejected before any request is made.
		if (TextUtils.isEmpty(editText.getText().toString().trim())) {
			showToast(R.string.input_comm_content);
		} else {
			new Thread(new Runnable() {
				@Override
				public void run() {
					String user_id = UserInfoUtils.getUserInfo(context,
							"user_id");
					String key_id = getIntent().getStringExtra("id");
					String content = editText.getText().toString().trim();
					String type = getIntent().getStringExtra("type");
					String result = MainDataManager.addComment(user_id, key_id,
							content, type);
					// 测试返回数据
					Log.i("cyb", "评论结果==" + result);
					// 获取码
					int code = JsonParse.getResponceCode(result);
					// The code and type go into a Message because the handler, not this thread,
					// updates the UI.
					Message msg = handler.obtainMessage();
					msg.what = COMM_ADD;
					msg.arg1 = code;
					msg.obj = type;
					handler.sendMessage(msg);
				}
			}).start();
		}

	}
}
