/*
 * Shows a screen after the session is cleared that offers two choices: close it, or go to
 * LoginActivity. Setting up, it writes login_state as "0" and resets the stored user info. The "0"
 * keeps MainActivity's onResume from treating it as a logout request again. Back is swallowed, so
 * the user has to tap a button.
 */
package com.albetia.shopunion;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.albetia.shopunion.utils.UserInfoUtils;
import com.albetia.utils.ui.BaseActivity;

public class LogoutActivity extends BaseActivity{

	private TextView exitTextView , loginTextView;
	private boolean main = false;
	@Override
	protected void initView() {
		View view = View.inflate(context, R.layout.activity_logout, null);
		exitTextView = getView(view, R.id.tv_logout_cancel);
		loginTextView = getView(view, R.id.tv_logout_sure);
		addViewToContainer(view);
	}

	@Override
	protected void initValues() {
		topHeaderLayout.setVisibility(View.GONE);
		main = getIntent().getBooleanExtra("main", false);
		// Setting "0" before the reset stops MainActivity from relaunching this screen on its next
		// resume.
		UserInfoUtils.saveUserInfo(context, "login_state", "0");
		UserInfoUtils.resetUserInfo(context);
	}

	@Override
	protected void initListeners() {
		exitTextView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only this screen closes; whatever activity is below it shows again.
				finish();
			}
		});
		loginTextView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {	
				Intent intent = new Intent(context, LoginActivity.class);
				startActivity(intent);
				finish();
			}
		});
	}
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Consuming the key-down of Back blocks the default finish.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			return true;
		}else {
			return super.dispatchKeyEvent(event);
		}
	}
	
}
