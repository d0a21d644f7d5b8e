/*
 * Lists the crowdfunding items the signed-in user started, opens CrowdfuningActivity for a tapped
 * row, and deletes a row from a swipe menu after confirmation. getDataList fetches and parses each
 * page for the inherited list logic, and instanceAdapter supplies MyZhongChouAdapter to render it.
 * A delete is first checked against the row's item state locally. It is then sent on a worker
 * thread whose reply reaches the hand Handler, which removes the row only when the code is 100.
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

import com.albetia.shopunion.CrowdfuningActivity;
import com.albetia.shopunion.R;
import com.albetia.shopunion.adapter.MyZhongChouAdapter;
import com.albetia.shopunion.data.JsonParse;
import com.albetia.shopunion.data.UserDataManger;
import com.albetia.shopunion.imp.OnOptionDialogClickListener;
import com.albetia.shopunion.model.MyCrowdFundingItemListModel;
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
 * [描述:我发起的众筹列表]
 */
public class MyStartZhongChouFragment extends
		BaseListViewFragment<MyCrowdFundingItemListModel> implements
		AdapterView.OnItemClickListener {

	/**
	 * Message what value for a delete reply; hand acts only on this value.
	 */
	private final int DELETE = 2;

	public MyStartZhongChouFragment() {

	}

	@Override
	protected void initValues() {
		super.initValues();
		// 移除TopBaseLayout
		topBaseLayout.removeAllViews();

		// Every row gets one identical delete item; the posi argument is not used.
		listView.setMenuCreator(new SwipeMenuCreator() {

			@Override
			public boolean create(SwipeMenu menu, int posi) {

				SwipeMenuItem deleteItem = new SwipeMenuItem(getActivity()
						.getApplicationContext());
				deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9,
						0x3F, 0x25)));
				deleteItem.setWidth(DensityUtils.dip2px(context, 90));
				deleteItem.setTitle(R.string.del);
				deleteItem.setTitleSize(18);
				deleteItem.setTitleColor(Color.WHITE);
				menu.addMenuItem(deleteItem);

				return false;
			}
		});
		getDataListInThread();
	}

	@Override
	protected void initListeners() {
		super.initListeners();
		listView.setOnItemClickListener(this);
		listView.setOnMenuItemClickListener(new SwipeRefreshListView.OnMenuItemClickListener() {

			@Override
			public boolean onMenuItemClick(final int position, SwipeMenu menu,
					int index) {

				DialogUtils.showOptionDialog(context,
						getString(R.string.delete_this_collect),
						new OnOptionDialogClickListener() {

							@Override
							public void onClick(Dialog paramDialog,
									View paramView) {
								// The state is read when the user confirms, from the row at the
								// swiped position.
								String state = list.get(position)
										.getItem_state();
								if (state.equals("2") || state.equals("3")
										|| state.equals("4")) {
									// 状态为 2、3、4 的众筹不能删除
									TipUtils.showToast(context,
											R.string.not_delete_activity);
								} else {
									// Only rows outside states "2", "3" and "4" reach the server,
									// so a row in state "1" is deleted while a row in state "3"
									// only gets the toast.
									delete(position,
											list.get(position)
													.getCrowd_item_id());
								}
								paramDialog.dismiss();
							}
						}, new OnOptionDialogClickListener() {

							@Override
							public void onClick(Dialog paramDialog,
									View paramView) {
								paramDialog.dismiss();
							}
						}, true);

				return false;
			}

		});
	}

	@Override
	protected List<MyCrowdFundingItemListModel> getDataList(int pageindex) {
		// 这里执行请求网络获取数据的代码
		String json = UserDataManger.myCrowdFundingItemList(
				UserInfoUtils.getUserInfo(context, "user_id"), pageindex);
		// Logged before parsing, so the raw reply is visible even when parsing yields nothing.
		Log.i("shop", "获取我发起的众筹==" + json);

		// 解析数据，将状态码保存下来
		code = JsonParse.getResponceCode(json);
		// 获得集合
		return ModelUtils.getModelList(
				"code", "result", MyCrowdFundingItemListModel.class, json, true);
	}

	@Override
	protected SimpleBaseAdapter<MyCrowdFundingItemListModel> instanceAdapter(
			List<MyCrowdFundingItemListModel> list) {

		return new MyZhongChouAdapter(context, list);
	}

	/**
	 * posi is handed through to the reply so hand removes the same row; the progress dialog stays
	 * up until that reply arrives.
	 */
	private void delete(final int posi, final String id) {
		// 删除
		showProgressDialog(R.string.is_delete);
		new Thread(new Runnable() {

			@Override
			public void run() {
				String submit = UserDataManger.deleteMyCrowd(id, "1");
				Log.i("shop", "submit==" + submit);
				int code = JsonParse.getResponceCode(submit);
				// arg1 carries the server code and arg2 the row position back to the thread that
				// owns hand.
				Message msg = hand.obtainMessage();
				msg.what = DELETE;
				msg.arg1 = code;
				msg.arg2 = posi;
				hand.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * Bound to the Looper of the thread that constructs the fragment, so list and adapter are only
	 * changed there.
	 */
	private Handler hand = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			dismissProgressDialog();
			switch (msg.what) {
			case DELETE:
				switch (msg.arg1) {
				// Code 100 removes the row and refreshes the adapter, and an emptied list switches
				// to the empty-data state.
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
				// Code 103 gets its own can_not_delete toast; -1 maps to net_error and any
				// unlisted code to delete_fail.
				case 103:
					TipUtils.showToast(context, R.string.can_not_delete);
					break;

				case -1:
					TipUtils.showToast(context, R.string.net_error);
					break;

				default:
					TipUtils.showToast(context, R.string.delete_fail);
					break;
				}
				break;

			default:
				break;
			}

		};
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// Header taps only end the refresh. With 1 header and 4 items, positions 1 to 4 open items
		// 0 to 3, and later positions do nothing.
		if (position < listView.getHeaderViewsCount()) {
			listView.onRefreshComplete();
		} else if (position <= list.size() + listView.getHeaderViewsCount() - 1) {
			// 跳转到详情界面
			Intent intent = new Intent();
			intent.setClass(context, CrowdfuningActivity.class);
			intent.putExtra("id", list.get(position - listView.getHeaderViewsCount()).getCrowd_item_id());
			intent.putExtra("info_id", "0");
			intent.putExtra("is_center", true);
			intent.putExtra("type", "0");
			startActivity(intent);
		}

	}
}
