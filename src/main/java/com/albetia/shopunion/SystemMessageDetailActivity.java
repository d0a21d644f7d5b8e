/*
 * Shows one message in a web view. It either loads the intent's "url" directly or, when that is
 * empty, fetches the message content and fills a local HTML template from assets. The fetch runs
 * on a worker thread: the system flag chooses between the system-info and letter-info requests,
 * and on code 100 the content field is filled before the main-thread handler is told. The handler
 * then either reports failure or builds the page. For non-system messages, the more button opens a
 * reply screen with the sender's name and id. Leaving by the back button or the back key sets
 * result 101.
 */
package com.albetia.shopunion;

import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.albetia.shopunion.constant.ConstantParam;
import com.albetia.shopunion.data.JsonParse;
import com.albetia.shopunion.data.UserDataManger;
import com.albetia.shopunion.utils.UserInfoUtils;
import com.albetia.utils.ui.BaseDataActivity;

/**
 * 系统消息
 *
 */
public class SystemMessageDetailActivity extends BaseDataActivity {

	private String url = "";
	private String id = "";
	private WebView webView;
	/**
	 * Written on the worker thread before the message is sent and read on the main thread
	 * afterwards; it stays "" until a reply with code 100 arrives.
	 */
	private String content = "";
	private String send = "";
	private String nick_name = "";

	private final int GET_DATA = 1;

	@Override
	protected void initView() {
		View view = View.inflate(context, R.layout.activity_system_message_detail, null);
		webView = getView(view, R.id.wv_msg_message);
		addViewToContainer(view);
	}

	@Override
	protected void initValues() {
		Intent intent = getIntent();
		url = intent.getStringExtra("url");
		backBaseTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.back_line, 0, 0, 0);
		backBaseTextView.setText(intent.getStringExtra("title"));
		// An empty or absent url selects the fetch path; system, id, send and nick_name are only
		// read on this path.
		if (TextUtils.isEmpty(url)) {
			system = intent.getBooleanExtra("system", false);
			id = intent.getStringExtra("id");
			send = intent.getStringExtra("send");
			nick_name = intent.getStringExtra("nick_name");
			getData();
		}else{
			setData();
		}
	}

	private void setData() {
		// Hidden until onPageFinished, which shows it and reports success.
		webView.setVisibility(View.GONE);
		webView.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				webView.setVisibility(View.VISIBLE);
				onFirstLoadSuccess();
			}
		});
		webView.loadUrl(url);
	}

	@Override
	protected void initListeners() {
		backBaseTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The back button and the back key both return result 101 to the caller before
				// closing.
				setResult(101);
				finish();

			}
		});
	}

	@Override
	protected void onLoad() {
		super.onLoad();
		// A retry repeats the fetch with the same stored system flag and id.
		getData();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setResult(101);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Set in initValues before getData reads it on the worker thread.
	 */
	private boolean system = false;

	private void getData() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				String uid = UserInfoUtils.getUserInfo(context, "user_id");
				String result;
				if (system)
					result = UserDataManger.getSystemInfo(uid, id);
				else
					result = UserDataManger.getLetterInfo(id);
				Log.i("shop", "submit==" + result);
				int code = JsonParse.getResponceCode(result);
				Message msg = hand.obtainMessage();
				// Content is parsed only on success, so any other code leaves the earlier content
				// in place.
				if (code == 100) {
					content = JsonParse.getResult(result, "result", "content", 1);
				}
				msg.what = GET_DATA;
				msg.arg1 = code;
				hand.sendMessage(msg);
			}
		}).start();

	}

	private Handler hand = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case GET_DATA:
				// Only -1 and 100001 count as failure. Any other code, even one that is not 100,
				// goes on to build the page with whatever content holds, for example "" on a first
				// load.
				if (msg.arg1 == -1 || msg.arg1 == 100001) {
					onFirstLoadDataFailed();
					return;
				}
				// Success is reported here and again from onPageFinished once the page has
				// rendered.
				onFirstLoadSuccess();

				setDataString();
				break;
			}
		};
	};

	private void setDataString() {
		String html = ConstantParam.getFromAssets(context, "mobilearticletem_new.htm");
		if (!system) {
			moreBaseTextView.setBackgroundResource(R.drawable.mine_msg);
			moreBaseLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, SendMessageActivity.class);
					intent.putExtra("name", nick_name);
					intent.putExtra("id", send);
					startActivity(intent);
				}
			});
		}
		// $title and $subtitle are blanked and $content is replaced with the fetched text.
		html = html.replace("$title", "");
		html = html.replace("$subtitle", "");
		html = html.replace("$content", content);
		webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		// The HTML is passed inline as UTF-8 with empty base and history URLs.
		webView.loadDataWithBaseURL("", html, "text/html", "utf-8", "");
		webView.setBackgroundColor(Color.WHITE);
		// Hidden again until the new client's onPageFinished shows it.
		webView.setVisibility(View.GONE);
		webView.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				webView.setVisibility(View.VISIBLE);
				onFirstLoadSuccess();
			}
		});
	}
}
