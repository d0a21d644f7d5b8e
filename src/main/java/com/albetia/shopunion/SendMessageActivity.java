/*
 * Sends a private message to the user passed in the "id" extra, whose "name" extra titles the
 * page. The send button checks the text, shows a progress dialog and starts a worker thread that
 * calls UserDataManger.addLetter with the stored user id. The worker posts the parsed response
 * code to the handler, which closes the dialog and shows a toast by code: 100 means sent and
 * closes the page, -1 network error, 100001 data error, any other value send failure.
 */
package com.albetia.shopunion;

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
import com.albetia.utils.ui.BaseActivity;

/**
 * ClassName 发私信页面
 */
public class SendMessageActivity extends BaseActivity {

    private EditText editText;
    private TextView sendTextView;

    /**
     * what code of the one message the worker sends; its arg1 holds the response code.
     */
    private final int SEND_MSG = 2;
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Closes the dialog opened in sendMsg before any branch, so each result, failure
            // included, removes it.
            dismissProgressDialog();
            switch (msg.what) {
                case SEND_MSG:
                    switch (msg.arg1) {
                        case 100:
                            showToast(R.string.send_suc);
                            finish();
                            break;
                        case -1:
                            showToast(R.string.net_error);
                            break;
                        case 100001:
                            showToast(R.string.data_error);
                            break;
                        default:
                            showToast(R.string.send_fail);
                            break;
                    }
                    break;

                default:
                    break;
            }
        }
    };

    @Override
    protected void initView() {
        View view = View.inflate(context, R.layout.activity_send_msg, null);
        editText = getView(view, R.id.et_send_content);
        sendTextView = getView(view, R.id.tv_send_send);
        addViewToContainer(view);
    }

    @Override
    protected void initValues() {
        String name = getIntent().getStringExtra("name");
        backBaseTextView.setText(name);
        backBaseTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.back_line, 0, 0, 0);
    }

    @Override
    protected void initListeners() {
        sendTextView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                String content = editText.getText().toString();
                // Only empty text is refused; text of spaces alone passes and is sent.
                if (TextUtils.isEmpty(content)) {
                    showToast(R.string.msg_is_null);
                } else {
                    sendMsg(content);
                }
            }
        });
    }

    /**
     * 发送私信
     *
     * @param content
     */
    private void sendMsg(final String content) {
        showProgressDialog(R.string.sending);
        new Thread(new Runnable() {

            @Override
            public void run() {
                // Runs off the main thread, so the network call in addLetter does not block the
                // UI; the handler brings the result back to the thread it was created on.
                String uid = UserInfoUtils.getUserInfo(context, "user_id");
                // The receiver id is read from the intent inside the worker.
                String id = getIntent().getStringExtra("id");
                String responce = UserDataManger.addLetter(id, uid, content);
                Log.i("shop", "res==" + responce);
                int code = JsonParse.getResponceCode(responce);
                Message msg = handler.obtainMessage();
                msg.what = SEND_MSG;
                msg.arg1 = code;
                handler.sendMessage(msg);
            }
        }).start();

    }

}
