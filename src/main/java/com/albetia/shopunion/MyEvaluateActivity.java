/*
 * Shows the signed-in user's own evaluations in a pull-to-refresh swipe list, with pages fetched
 * by getDataList and drawn by EvaluateAdapter. Tapping a row opens the detail screen chosen by the
 * row's type. A swipe-menu action asks for confirmation and then calls delete. delete sends the
 * server request on a new thread and reports back through the handler built in the constructor,
 * which is the only place rows are removed from the shared list.
 */
package com.albetia.shopunion;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.albetia.shopunion.adapter.EvaluateAdapter;
import com.albetia.shopunion.data.JsonParse;
import com.albetia.shopunion.data.UserDataManger;
import com.albetia.shopunion.imp.OnOptionDialogClickListener;
import com.albetia.shopunion.model.EvaluateModel;
import com.albetia.shopunion.utils.DialogUtils;
import com.albetia.shopunion.utils.UserInfoUtils;
import com.albetia.shopunion.view.swipe.SwipeMenu;
import com.albetia.shopunion.view.swipe.SwipeRefreshListView;
import com.albetia.shopunion.wheelview.DensityUtil;
import com.albetia.utils.adapter.SimpleBaseAdapter;
import com.albetia.utils.tools.ModelUtils;
import com.albetia.utils.tools.TipUtils;

import java.util.List;

/**
 * 功能:我的评价
 * 
 */
public class MyEvaluateActivity extends BaseSwipeListViewActivity<EvaluateModel> {
	/**
	 * Created in the constructor with no explicit Looper, so it binds to the constructing thread's
	 * looper and handleMessage runs there, which lets it touch list and adapter after the
	 * background delete.
	 */
	private Handler hand;
	private final int DELETE = 2;

	@Override
	protected void initValues() {
		super.initValues();
		listView.setDivider(null);
		// With no divider drawable, the divider height becomes a blank 10dp gap between cards.
		listView.setDividerHeight(DensityUtil.dip2px(context, 10));
	}

	@SuppressLint({ "HandlerLeak", "ShowToast" })
	public MyEvaluateActivity() {
		hand = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				dismissProgressDialog();
				// arg1 carries the server response code and arg2 the row index; for example, code
				// 100 with arg2 3 removes list entry 3, refreshes the adapter and, if that was the
				// last row, switches to the empty state.
				switch (msg.what) {
				case DELETE:
					switch (msg.arg1) {
					case -1:
						TipUtils.showToast(context, R.string.net_error);
						break;
					case 100:
						list.remove(msg.arg2);
						adapter.notifyDataSetChanged();
						TipUtils.showToast(context, R.string.delete_suc);
						if (list.size() == 0) {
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
				}
			}
		};
	}

	@Override
	protected void initListeners() {
		super.initListeners();
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Log.i("shop", "hede==" + list.size() + "=foot=" + position);
				// Position 0 is the list header and list.size() + 1 is the footer, so data rows
				// sit one place later and are read with position - 1.
				if (position == 0) {
					listView.onRefreshComplete();
					return;
				} else if (position == list.size() + 1) {
					return;
				}
				Intent intent = new Intent();
				String type = list.get(position - 1).getType();
				// Type "0" opens the crowdfunding screen, "1" the goods screen, and any other
				// value the same-city screen, which gets no title extra.
				if (type.equals("0")) {
					intent.setClass(context, CrowdfuningActivity.class);
					intent.putExtra("id", list.get(position - 1).getKey_id());
					intent.putExtra("title", list.get(position - 1).getKey_name());
					intent.putExtra("info_id", "0");
					intent.putExtra("type", "0");
				} else if (type.equals("1")) {
					intent.setClass(context, GoodsDetailActivity.class);
					intent.putExtra("id", list.get(position - 1).getKey_id());
					intent.putExtra("title", list.get(position - 1).getKey_name());
					intent.putExtra("info_id", "0");
					intent.putExtra("type", "1");
				} else {
					intent.setClass(context, SameCityDetailActivity.class);
					intent.putExtra("id", list.get(position - 1).getKey_id());
					intent.putExtra("info_id", "0");
					intent.putExtra("type", "2");
				}
				startActivity(intent);
			}
		});
		// 添加删除点击事件
		listView.setOnMenuItemClickListener(new SwipeRefreshListView.OnMenuItemClickListener() {

			@Override
			public boolean onMenuItemClick(final int position, SwipeMenu menu, int index) {
				DialogUtils.showOptionDialog(context, getString(R.string.delete_this_collect), new OnOptionDialogClickListener() {
					@Override
					public void onClick(Dialog dialog, View view) {
						// Here the menu position is used directly as the list index, and the same
						// index travels to the handler so the row can be removed once deletion
						// succeeds.
						delete(position, list.get(position).getComment_id());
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
	protected List<EvaluateModel> getDataList(int pageindex) {
		String uid = UserInfoUtils.getUserInfo(context, "user_id");
		String data = UserDataManger.getComment(pageindex + "", uid);
		// Stores the response code in the inherited code field before parsing the "result" array
		// into models.
		code = JsonParse.getResponceCode(data);
		return ModelUtils.getModelList("code", "result", EvaluateModel.class, data, true);
	}

	@Override
	protected SimpleBaseAdapter<EvaluateModel> instanceAdapter(List<EvaluateModel> list) {
		return new EvaluateAdapter(context, list);
	}

	private void delete(final int posi, final String id) {
		// 开启等待对话框
		showProgressDialog(R.string.is_delete);
		// The network call runs off the main thread, and its outcome comes back only as a Message,
		// never by touching the list from here.
		new Thread(new Runnable() {

			@SuppressLint("ShowToast")
			@Override
			public void run() {
				String result = UserDataManger.deleteComment(id);
				Log.i("shop", "submit==" + result);
				int code = JsonParse.getResponceCode(result);
				Message msg = hand.obtainMessage();
				msg.what = DELETE;
				msg.arg1 = code;
				msg.arg2 = posi;
				hand.sendMessage(msg);
			}
		}).start();
	}
}
