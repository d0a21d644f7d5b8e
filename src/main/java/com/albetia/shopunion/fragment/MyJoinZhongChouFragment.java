/*
 * Lists the crowdfunding orders the signed-in user has joined, page by page, with a confirmed
 * swipe delete and a tap that opens the order detail. The fragment itself serves as the item click
 * listener. getDataList fetches and parses each page and keeps the response code in the base
 * class's code. A confirmed delete is refused on the device for order states "2" and "3".
 * Otherwise the order is deleted on a new thread, and the handler removes the row or reports the
 * failure. A returned result with alter=true reloads the list.
 */
package com.albetia.shopunion.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.albetia.shopunion.OrderDetailActivity;
import com.albetia.shopunion.R;
import com.albetia.shopunion.adapter.MyJoinZhongChouAdapter;
import com.albetia.shopunion.data.JsonParse;
import com.albetia.shopunion.data.UserDataManger;
import com.albetia.shopunion.imp.OnOptionDialogClickListener;
import com.albetia.shopunion.model.MyCrowdFundingItemOrderListModel;
import com.albetia.shopunion.utils.DialogUtils;
import com.albetia.shopunion.utils.UserInfoUtils;
import com.albetia.shopunion.view.swipe.SwipeMenu;
import com.albetia.shopunion.view.swipe.SwipeMenuCreator;
import com.albetia.shopunion.view.swipe.SwipeMenuItem;
import com.albetia.shopunion.view.swipe.SwipeRefreshListView;
import com.albetia.utils.adapter.SimpleBaseAdapter;
import com.albetia.utils.tools.DensityUtils;
import com.albetia.utils.tools.ModelUtils;
import com.albetia.utils.tools.TipUtils;

import java.util.List;

/**
 * 我参与的众筹列表
 *
 */
public class MyJoinZhongChouFragment extends BaseListViewFragment<MyCrowdFundingItemOrderListModel> implements AdapterView.OnItemClickListener {

	/**
	 * Handler message code for a delete result.
	 */
	private final int DELETE = 2;
	/**
	 * Raw tapped position including header rows, set on each row click.
	 */
	private int posi = -1;

	@Override
	protected void initValues() {
		super.initValues();
		// Empties topBaseLayout after the base class's initValues has run.
		topBaseLayout.removeAllViews();
		// One red delete item, 90 dp wide, per row.
		listView.setMenuCreator(new SwipeMenuCreator() {

			@Override
			public boolean create(SwipeMenu menu, int posi) {
				SwipeMenuItem deleteItem = new SwipeMenuItem(getActivity().getApplicationContext());
				// set item background
				deleteItem.setBackground(new ColorDrawable(Color.rgb(249, 63, 37)));
				// set item width
				deleteItem.setWidth(DensityUtils.dip2px(context, 90));
				deleteItem.setTitle(R.string.del);
				deleteItem.setTitleSize(18);
				deleteItem.setTitleColor(Color.WHITE);
				// add to menu
				menu.addMenuItem(deleteItem);
				return true;
			}
		});
		getDataListInThread();
	}

	@Override
	protected void initListeners() {
		super.initListeners();
		listView.setOnItemClickListener(this);

		// Swiping opens a confirmation dialog; when confirmed, the position is used directly as
		// the list index.
		listView.setOnMenuItemClickListener(new SwipeRefreshListView.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(final int position, SwipeMenu menu, int index) {
				DialogUtils.showOptionDialog(context, getString(R.string.delete_this_collect), new OnOptionDialogClickListener() {
					@Override
					public void onClick(Dialog dialog, View v) {
						String state = list.get(position).getOrder_state();
						// States "2" and "3" are blocked here; other orders are deleted by order
						// id.
						if (!state.equals("2") && !state.equals("3")) {
							delete(position, list.get(position).getOrder_id());
						} else {
							TipUtils.showToast(context, R.string.can_not_delete);
						}

						dialog.dismiss();
					}
				}, new OnOptionDialogClickListener() {

					@Override
					public void onClick(Dialog dialog, View v) {
						dialog.dismiss();
					}
				}, true);
				return false;
			}
		});

	}

	@Override
	protected List<MyCrowdFundingItemOrderListModel> getDataList(int pageIndex) {
		// Sends the user id and the page index; the response code is kept for the base class.
		String json = UserDataManger.myCrowdFundingItemOrderList(UserInfoUtils.getUserInfo(context, "user_id"),pageIndex);
		Log.i("shop", "参与的众筹=="+json);
		code = JsonParse.getResponceCode(json);
		return ModelUtils.getModelList("code", "result", MyCrowdFundingItemOrderListModel.class, json,
				true);
	}

	@Override
	protected SimpleBaseAdapter<MyCrowdFundingItemOrderListModel> instanceAdapter(
			List<MyCrowdFundingItemOrderListModel> list) {
		return new MyJoinZhongChouAdapter(context, list);
	}

	/**
	 * Handler() binds to the looper of the constructing thread, and list and adapter changes
	 * happen there after the progress dialog is closed.
	 */
	Handler hand = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			dismissProgressDialog();
			switch (msg.what) {
			case DELETE:
				switch (msg.arg1) {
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
				case -1:
					TipUtils.showToast(context, R.string.net_error);
					break;

					// Code 103 means the server refused the delete, and it is reported like the
					// state check on the device.
					case 103:
						TipUtils.showToast(context, R.string.can_not_delete);
						break;
				default:
					TipUtils.showToast(context, R.string.delete_fail);
					break;
				}
				break;

			}
		}
	};

	private void delete(final int posi, final String id) {
		showProgressDialog(R.string.is_delete);
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Runs off the handler's thread; the result code and row index come back in arg1
				// and arg2.
				String json = UserDataManger.deleteOrder(id);
				Log.i("shop", "submit==" + json);
				int code = JsonParse.getResponceCode(json);
				Message msg = hand.obtainMessage();
				msg.what = DELETE;
				msg.arg1 = code;
				msg.arg2 = posi;
				hand.sendMessage(msg);
			}
		}).start();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// 点击的是headerview
		if (position < listView.getHeaderViewsCount()) {
			listView.onRefreshComplete();
		} else {
			if (position <= list.size() + listView.getHeaderViewsCount() - 1) {
				posi = position;
				Intent intent = new Intent();
				intent.setClass(context, OrderDetailActivity.class);
				intent.putExtra("order_id", list.get(position - listView.getHeaderViewsCount()).getOrder_id());
				// mark 0 goes to the order detail screen under request code 112.
				intent.putExtra("mark", 0);
				startActivityForResult(intent, 112);

			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the returned data is checked; the request and result codes are ignored.
		if (data != null) {
			boolean alter = data.getBooleanExtra("alter", false);
			if (alter) {
				getDataListInThread();
			}
		}
	}

}
