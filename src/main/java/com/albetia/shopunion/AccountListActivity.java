/*
 * Shows a paged, pull-to-refresh list of the signed-in user's accounts. Tapping a row returns that
 * account to the caller, swiping a row offers to delete it, and the top-bar button opens
 * AddAccountActivity. Rows come from getDataList, which fetches one page for the stored user id
 * and parses it into models, and the base class feeds them through the adapter from
 * instanceAdapter. A delete runs its network call on a worker thread and posts the response code
 * and row position to hand, which edits list and adapter on the main thread. Coming back from any
 * started activity reloads the list.
 */
package com.albetia.shopunion;

import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.albetia.shopunion.adapter.AccountAdapter;
import com.albetia.shopunion.data.JsonParse;
import com.albetia.shopunion.data.UserDataManger;
import com.albetia.shopunion.imp.OnOptionDialogClickListener;
import com.albetia.shopunion.model.AccountModel;
import com.albetia.shopunion.utils.DialogUtils;
import com.albetia.shopunion.utils.UserInfoUtils;
import com.albetia.shopunion.view.swipe.SwipeMenu;
import com.albetia.shopunion.view.swipe.SwipeRefreshListView;
import com.albetia.shopunion.wheelview.DensityUtil;
import com.albetia.utils.adapter.SimpleBaseAdapter;
import com.albetia.utils.tools.ModelUtils;
import com.albetia.utils.tools.TipUtils;

import java.util.List;

public class AccountListActivity extends BaseSwipeListViewActivity<AccountModel> {
	/**
	 * Message tag that marks delete results when they reach hand.
	 */
	private final int DELETE = 2;
	@Override
	protected void initValues() {
		super.initValues();
		listView.setDivider(null);
		// Divider drawing is switched off and only its height is kept, so rows are spaced 10dp
		// apart.
		listView.setDividerHeight(DensityUtil.dip2px(context, 10));
		moreBaseTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.add, 0);
	}

	@Override
	protected void initListeners() {
		super.initListeners();
		moreBaseLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, AddAccountActivity.class);
				startActivityForResult(intent, 50);
			}
		});
		// The list has a header at position 0 and a footer after the last row, so row position p
		// maps to list index p-1; with 3 accounts, position 1 is index 0 and position 4 is the
		// footer.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				Log.i("shop", "hede=="+list.size()+"=foot="+position);
				if(position ==0){
					listView.onRefreshComplete();
				}else{
					if(position == (list.size() + 1) ){
//						foot点击无效果
					}else{
						Intent intent = new Intent();
						intent.putExtra("model", list.get(position-1));
						// Result code 100 carries the chosen AccountModel in the "model" extra
						// back to the activity that opened this list.
						setResult(100, intent);
						finish();
					}
				}
				
			}
		});
		listView.setOnMenuItemClickListener(new SwipeRefreshListView.OnMenuItemClickListener() {
			
			@Override
			public boolean onMenuItemClick(final int position, SwipeMenu menu, int index) {
				DialogUtils.showOptionDialog(context, getString(R.string.delete_this_collect), new OnOptionDialogClickListener() {
							
							@Override
							public void onClick(Dialog dialog, View view) {
								// The swipe-menu position is used as the list index here and is
								// passed on to delete, so that a successful response removes the
								// same entry.
								delete(position,list.get(position).getUser_account_id());
								dialog.dismiss();
							}
						}, new OnOptionDialogClickListener() {
							
							@Override
							public void onClick(Dialog dialog, View view) {
								dialog.dismiss();
							}
						}, true);
				return false;
			}
		});
	}

	@Override
	protected List<AccountModel> getDataList(int pageindex) {
		String uid = UserInfoUtils.getUserInfo(context, "user_id");
		String data = UserDataManger.getAccount(pageindex+"",uid);
		Log.i("shop", "data=="+data);
		// Keeps the response code in the inherited code field before the page is parsed into
		// models.
		code = JsonParse.getResponceCode(data);
		return ModelUtils.getModelList("code", "result", AccountModel.class, data, true);
	}

	@Override
	protected SimpleBaseAdapter<AccountModel> instanceAdapter(
			List<AccountModel> list) {
		return new AccountAdapter(context, list);
	}
	
	/**
	 * Created while the activity is constructed, so the handler runs on the main thread and may
	 * change list and adapter there.
	 */
	private Handler hand = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The progress dialog is dismissed first so that it closes whatever the outcome.
			dismissProgressDialog();
			switch (msg.what) {
			case DELETE:
				// arg1 holds the server code: -1 is a network error, 100 is success, 100001 is a
				// data error, and any other value is a failed delete.
				switch (msg.arg1) {
				case -1:
					TipUtils.showToast(context, R.string.net_error);
					break;
				case 100:
					// arg2 is the row index captured when delete was called, so remove(int) drops
					// that entry.
					list.remove(msg.arg2);
					adapter.notifyDataSetChanged();
					TipUtils.showToast(context, R.string.delete_suc);
					// If the last account was just removed, the empty-list state is shown.
					if(list.size() == 0){
						onFirstLoadNoData();
					}
					break;
				case 100001:
					TipUtils.showToast(context, R.string.data_error);
					break;
				default:
					TipUtils.showToast(context, R.string.delete_fail);
					break;
				}
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Shows a progress dialog, then makes the blocking delete call off the main thread and reports
	 * back to hand.
	 */
	private void delete(final int posi,final String id){
		showProgressDialog(R.string.is_delete);
		new Thread(new Runnable() {
			@Override
			public void run() {
				String result = UserDataManger.deleteAccount(id);
				Log.i("shop", "submit=="+result);
				int code = JsonParse.getResponceCode(result);
				Message msg = hand.obtainMessage();
				msg.what = DELETE;
				msg.arg1 = code;
				msg.arg2 = posi;
				hand.sendMessage(msg);
			}
		}).start();
	}
	 
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reloads for any request and result code, so a newly added account shows up and a
		// cancelled add reloads the same data.
		onRefresh();
	}
}
