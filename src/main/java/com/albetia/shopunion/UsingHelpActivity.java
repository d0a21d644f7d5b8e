/*
 * Shows a web page in a WebView that stays hidden until the page finishes loading and then fades
 * in. With mark 0 the URL comes from the intent, and onLoad may rebuild it into a full page
 * address. Any other mark asks the server for the URL on a worker thread, and the Handler loads it
 * on the UI thread. The Handler also reports success, no data or failure to BaseDataActivity.
 */
package com.albetia.shopunion;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.albetia.shopunion.data.JsonParse;
import com.albetia.shopunion.data.UserDataManger;
import com.albetia.shopunion.model.UsingHelpModel;
import com.albetia.shopunion.utils.UserInfoUtils;
import com.albetia.utils.tools.ModelUtils;
import com.albetia.utils.ui.BaseDataActivity;

/**
 * 使用帮助
 */
public class UsingHelpActivity extends BaseDataActivity {
	private int mark = 0;
	private String url = "";
	private WebView usingHelpWebView;
	private Animation animation;
	private final int GET_USING_HELP = 0;
	/**使用帮助*/
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case GET_USING_HELP:
				switch (msg.arg1) {
				case 100:
					onFirstLoadSuccess();
					UsingHelpModel model = (UsingHelpModel) msg.obj;
					showWebView(model.getUrl());
					break;
				case 101:
					onFirstLoadNoData();
					break;
				default:
					onFirstLoadDataFailed();
					break;
				}
				break;

			default:
				break;
			}

		};
	};

	@Override
	protected void initView() {
		View view = View.inflate(context, R.layout.activity_using_help, null);
		usingHelpWebView = getView(view, R.id.wv_using_help);
		containerBaseLayout.addView(view);
	}

	@Override
	protected void initValues() {
		backBaseTextView.setCompoundDrawablesWithIntrinsicBounds(
				R.drawable.back_line, 0, 0, 0);
		// Starts hidden so that the fade-in from showWebView is the first thing the user sees.
		usingHelpWebView.setVisibility(View.INVISIBLE);
		usingHelpWebView.getSettings().setJavaScriptEnabled(true);
		usingHelpWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		String title = getIntent().getStringExtra("title");
		backBaseTextView.setText(title);
		mark = getIntent().getIntExtra("mark", 0);
		url = getIntent().getStringExtra("url");
		// With mark 0 the passed URL is loaded as given; onLoad may later rebuild and reload it.
		if (mark == 0) {
			Log.i("xiao", "ad_id==" + url);
			showWebView(url);
		}else {
			getUrl(mark);
		}
		
	}
	@Override
	protected void onLoad() {
		super.onLoad();
		if (mark == 0) {
			//非直接显示的url时拼接完整地址
			if (!getIntent().getBooleanExtra("is_show", false)) {
				String user_id;
				// A user id of "0" is used when no user is logged in.
				if (UserInfoUtils.isLogin(context)) {
					user_id = UserInfoUtils.getUserInfo(context, "user_id");
				}else {
					user_id = "0";
				}
				url = "http://master.example-host.example/adverthtml/"+url+"/"+user_id+".html";
			}
			Log.i("xiao", "ad_id==" + url);
			showWebView(url);
		}else {
			getUrl(mark);
		}
	}

	@Override
	protected void initListeners() {

	}
	
	/**获取url*/
	private void getUrl(final int mark){
		// The mark parameter is sent as a string. Only the Handler, not this thread, touches the
		// WebView.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				String result = UserDataManger.getUsingHelp(mark+"");
				Log.i("wen", "使用帮助==" + result);
				UsingHelpModel model = ModelUtils.getModel("code", "result", UsingHelpModel.class, result, true);
				int code = JsonParse.getResponceCode(result);
				Message msg = handler.obtainMessage();
				msg.arg1 = code;
				msg.obj = model;
				msg.what = GET_USING_HELP;
				handler.sendMessage(msg);
			}
		}).start();
	}
	
	/**加载网页，加载完成后渐显*/
	private void showWebView(String url) {
		// Each call builds a new 800 ms alpha animation from transparent to opaque, and fillAfter
		// keeps the view opaque once it ends.
		animation = new AlphaAnimation(0.0f, 1.0f);
		animation.setDuration(800);
		animation.setFillAfter(true);
		// Setting a new client replaces any earlier one, so only the latest load triggers the
		// fade-in.
		usingHelpWebView.setWebViewClient(new WebViewClient(){
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				onFirstLoadSuccess();
				usingHelpWebView.setAnimation(animation);
				animation.start();
				usingHelpWebView.setVisibility(View.VISIBLE);
			}
		});
		usingHelpWebView.loadUrl(url);
	}

}
