/*
 * Shows the user's addresses in a swipe list, loaded page by page through
 * UserDataManger.getAddress and mapped to AddressModel objects. The arguments type, key_id, mark
 * and index set its role. With index -1, tapping a row opens AddAddressActivity for editing and
 * swipe-to-delete is enabled; otherwise tapping a row returns its model to the calling activity
 * with RESULT_OK. Deletion runs the request on a worker thread and posts the response code and row
 * position to hand, which updates list and adapter.
 */
package com.albetia.shopunion.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.albetia.shopunion.AddAddressActivity;
import com.albetia.shopunion.R;
import com.albetia.shopunion.adapter.AddressListAdapter;
import com.albetia.shopunion.data.JsonParse;
import com.albetia.shopunion.data.UserDataManger;
import com.albetia.shopunion.imp.OnOptionDialogClickListener;
import com.albetia.shopunion.model.AddressModel;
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

public class AddressFragment extends BaseListViewFragment<AddressModel> {
	/** 区分插入类型 ： 使用 0 编辑1 */
	private String type = "";
	/**
	 * The Message.what value that hand uses to route delete results.
	 */
	private final int DELETE = 2;

	/**
	 * 索引默认为-1 订单修改 使用赋值 1，从帐户中进入 则 传0
	 */
	private int showIndex = -1;

	private String key_id = "";

	/** 标识 0 订单地址 1正常地址 */
	private String mark = "";

	@Override
	protected void initValues() {
		super.initValues();
		type = getArguments().getString("type");

		key_id = getArguments().getString("key_id");
		// key_id and mark fall back to "0" when the argument is missing or empty.
		key_id = TextUtils.isEmpty(key_id) ? "0" : key_id;
		mark = getArguments().getString("mark");
		mark = TextUtils.isEmpty(mark) ? "0" : mark;

		// Stays -1 when no index argument is given, which selects editing mode in initListeners.
		showIndex = getArguments().getInt("index", -1);
		Log.i("cyb", "pageindex==" + showIndex);
		// Each row gets the same single delete item: a red 90dp button with a white title of size
		// 18.
		listView.setMenuCreator(new SwipeMenuCreator() {

			@Override
			public boolean create(SwipeMenu menu, int posi) {
				SwipeMenuItem deleteItem = new SwipeMenuItem(getActivity().getApplicationContext());
				deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));
				deleteItem.setWidth(DensityUtils.dip2px(context, 90));
				deleteItem.setTitle(R.string.del);
				deleteItem.setTitleSize(18);
				deleteItem.setTitleColor(Color.WHITE);
				menu.addMenuItem(deleteItem);
				return true;
			}
		});

		// Loading starts only after type, key_id and mark, which getDataList reads, have been set.
		getDataListInThread();

	}

	@Override
	protected void initListeners() {
		super.initListeners();
		// The swipe menu is built in both modes, but its click listener is set only when showIndex
		// is -1.
		if (showIndex == -1) {

			listView.setOnMenuItemClickListener(new SwipeRefreshListView.OnMenuItemClickListener() {

				@Override
				public boolean onMenuItemClick(final int position, SwipeMenu menu, int index) {

					// 设置dialog
					DialogUtils.showOptionDialog(context, getString(R.string.delete_this_collect), new OnOptionDialogClickListener() {

						@Override
						public void onClick(Dialog paramDialog, View paramView) {
							// position indexes list directly and is also passed to delete, so the
							// handler later removes that same row.
							AddressModel addressModel = list.get(position);
							delete(position, addressModel.getAddress_id());
							paramDialog.dismiss();
						}
					}, new OnOptionDialogClickListener() {

						@Override
						public void onClick(Dialog paramDialog, View paramView) {
							paramDialog.dismiss();
						}
					}, true);
					return false;

				}
			});
		}
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Log.i("cyb", "position==" + position);
				Log.i("cyb", "listView.getHeaderViewsCount()==" + listView.getHeaderViewsCount());
				// Header （即ListView中的Item1）占据了第一项的位置。（所以存在position即item编号=1）
				if ((position > listView.getHeaderViewsCount() - 1) && (position <= list.size() + listView.getHeaderViewsCount() - 1)) {
					Log.i("cyb", "position  showIndex==" + showIndex);
					// 不是 调用之后的
					if (showIndex == -1) {

						Intent intent = new Intent(context, AddAddressActivity.class);
						intent.putExtra("model", list.get(position - listView.getHeaderViewsCount()));
						intent.putExtra("type", type);
						// Opens the edit screen with request code 111, passing the row's model and
						// the fragment's type.
						startActivityForResult(intent, 111);
					} else {
						// In selection mode, index 0 rejects type "0" and any other index rejects
						// type "1". A rejected tap shows a hint instead of returning the address.
						if (showIndex == 0) {
							if (type.equals("0")) {
								TipUtils.showToast(context, R.string.hint_turn_to_address_one);
								return;
							}
						} else {
							if (type.equals("1")) {
								TipUtils.showToast(context, R.string.hint_turn_to_address_two);
								return;
							}
						}
						Intent intent = new Intent();
						intent.putExtra("model", list.get(position - listView.getHeaderViewsCount()));
						getActivity().setResult(FragmentActivity.RESULT_OK, intent);
						getActivity().finish();

					}
				} else {
					listView.onRefreshComplete();
				}

			}
		});
	}

	@Override
	public void onRefresh() {
		Log.i("shop", "type===" + type);

		// Pull-to-refresh restarts at page 1 before reloading.
		pageIndex = 1;
		onReloadData();
	}

	@Override
	protected List<AddressModel> getDataList(int pageindex) {
		String uid = UserInfoUtils.getUserInfo(context, "user_id");

		// Sends the page number as text with the stored user_id and the fragment's type, key_id
		// and mark.
		String data = UserDataManger.getAddress(pageindex + "", uid, type, key_id, mark);

		// Keeps the status code in the inherited code field, separate from the model mapping,
		// which parses the same response again.
		code = JsonParse.getResponceCode(data);
		return ModelUtils.getModelList("code", "result", AddressModel.class, data, true);
	}

	@Override
	protected SimpleBaseAdapter<AddressModel> instanceAdapter(List<AddressModel> list) {
		return new AddressListAdapter(context, list, type);
	}

	// ---------------------------------------------删除收获地址
	private Handler hand = new Handler() {
		// The Handler is bound to the looper of the thread that creates the fragment, and list and
		// adapter are changed only here.
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			dismissProgressDialog();
			switch (msg.what) {
			case DELETE:
				switch (msg.arg1) {
				// arg1 holds JsonParse's code, so -1 means no usable response and 100 means
				// success.
				case -1:
					TipUtils.showToast(context, R.string.net_error);
					break;
				case 100:
					// arg2 is the position captured when the delete started; remove(int) removes
					// by index. When the list becomes empty, onFirstLoadNoData switches to the
					// empty state.
					list.remove(msg.arg2);
					adapter.notifyDataSetChanged();
					TipUtils.showToast(context, R.string.delete_suc);
					if (list.size() == 0)
						onFirstLoadNoData();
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

	private void delete(final int posi, final String id) {

		showProgressDialog(R.string.is_delete);
		new Thread(new Runnable() {

			@Override
			public void run() {

				// The network call runs on this worker thread, and only the Message goes back to
				// hand.
				String result = UserDataManger.deleteAddress(id);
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
