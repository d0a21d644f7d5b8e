/*
 * Shows the signed-in user's system messages in a pull-to-refresh swipe list. Tapping a row opens
 * a detail screen chosen by the message type, and a swipe action deletes the message. Pages load
 * through getDataList, which stores the unread count in count and posts GET_DATA, so the handler
 * passes that count to the owning MessageActivity. A delete runs its server call on a new thread
 * and hands the result code and row index to the handler, which updates the list. Opening a row
 * records its index in posi so that onActivityResult can mark it read and lower the unread count.
 */
package com.albetia.shopunion.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.albetia.shopunion.CrowdfuningActivity;
import com.albetia.shopunion.GoodsDetailActivity;
import com.albetia.shopunion.MessageActivity;
import com.albetia.shopunion.R;
import com.albetia.shopunion.SameCityDetailActivity;
import com.albetia.shopunion.SystemMessageDetailActivity;
import com.albetia.shopunion.adapter.SystemMessageAdapter;
import com.albetia.shopunion.data.JsonParse;
import com.albetia.shopunion.data.UserDataManger;
import com.albetia.shopunion.model.SystemMessageModel;
import com.albetia.shopunion.model.SystemMsgModel;
import com.albetia.shopunion.utils.UserInfoUtils;
import com.albetia.shopunion.view.swipe.SwipeMenu;
import com.albetia.shopunion.view.swipe.SwipeMenuCreator;
import com.albetia.shopunion.view.swipe.SwipeMenuItem;
import com.albetia.shopunion.view.swipe.SwipeRefreshListView;
import com.albetia.utils.adapter.SimpleBaseAdapter;
import com.albetia.utils.tools.DensityUtils;
import com.albetia.utils.tools.ModelUtils;
import com.albetia.utils.tools.TipUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 系统消息列表
 *
 */
public class MineMessageFragment extends BaseListViewFragment<SystemMessageModel> {

	/**
	 * Last parsed page response, replaced on every successful load.
	 */
	private SystemMsgModel model;
	/**
	 * Signed-in user id, read in initValues before the first load and sent with both list and
	 * delete requests.
	 */
	private String uid = "";
	/**
	 * Unread count, kept as the server's string; GET_DATA and onActivityResult pass it to
	 * activity.refresh.
	 */
	private String count = "0";

	/**
	 * Handler message codes that tell a delete result apart from a finished page load.
	 */
	private final int DELETE = 2;
	private final int GET_DATA = 3;

	private MessageActivity activity;
	/**
	 * List index of the row last opened, or -1 once its result has been handled; onActivityResult
	 * reloads page 1 when it is -1.
	 */
	private int posi = 0;

	/**
	 * Keeps the activity whose refresh receives the unread count; onAttach sets it again for a
	 * rebuilt fragment.
	 */
	public MineMessageFragment(MessageActivity messageActivity) {
		activity = messageActivity;
	}

	/** The system rebuilds the fragment through this one, after a configuration change or a restart. */
	public MineMessageFragment() {
	}

	/** A rebuilt fragment takes the activity it is attached to. */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = (MessageActivity) activity;
	}

	@Override
	protected void initValues() {
		super.initValues();
		uid = UserInfoUtils.getUserInfo(context, "user_id");
		// Every row gets one red delete item, 90 dp wide.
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
		// The load starts only after uid is set, because getDataList sends it.
		getDataListInThread();
	}

	@Override
	protected void initListeners() {
		super.initListeners();
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position 0 is the header, so data rows start at 1 and map to list index position
				// - 1. Position list.size() + 1 lies past the last row and opens nothing.
				if (position == 0) {
					listView.onRefreshComplete();
				} else {
					if (position != list.size() + 1) {
						Intent intent = new Intent();
						String type = list.get(position - 1).getType();
						posi = position - 1;
						// Type "0" or "4" opens the notice detail by system id. Types "1", "2" and
						// "3" open the crowdfunding, goods and same-city details with the logo id,
						// the matching type "0", "1" or "2", and the system id as info_id.
						if (type.equals("0") || type.equals("4")) {
							intent.setClass(context, SystemMessageDetailActivity.class);
							intent.putExtra("id", list.get(position - 1).getSystem_id());
							intent.putExtra("title", getString(R.string.notice));
							intent.putExtra("system", true);
						} else if (type.equals("1")) {
							intent.setClass(context, CrowdfuningActivity.class);
							intent.putExtra("id", list.get(position - 1).getLogo_id());
							intent.putExtra("type", "0");// 众筹为0
							intent.putExtra("info_id", list.get(position - 1).getSystem_id());
						} else if (type.equals("2")) {
							intent.setClass(context, GoodsDetailActivity.class);
							intent.putExtra("id", list.get(position - 1).getLogo_id());// 商品为logo_id
							intent.putExtra("type", "1");// 商品为1
							intent.putExtra("info_id", list.get(position - 1).getSystem_id());
						} else if (type.equals("3")) {
							intent.setClass(context, SameCityDetailActivity.class);
							intent.putExtra("id", list.get(position - 1).getLogo_id());
							intent.putExtra("type", "2");// 同城为2
							intent.putExtra("info_id", list.get(position - 1).getSystem_id());
						}
						// Request code 11 is the one onActivityResult checks.
						startActivityForResult(intent, 11);
					}
				}
			}
		});
		listView.setOnMenuItemClickListener(new SwipeRefreshListView.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
				// The position is used directly as the list index, with no header offset.
				delete(position, list.get(position).getSystem_id());
				return false;
			}
		});

	}

	@Override
	protected List<SystemMessageModel> getDataList(int pageIndex) {
		// "2" is the same message kind that is reported to activity.refresh.
		String result = UserDataManger.getSystemList(pageIndex + "", uid, "2");
		code = JsonParse.getResponceCode(result);
		List<SystemMessageModel> systemlist = null;
		if (code == 100) {
			model = ModelUtils.getModel("code", "result", SystemMsgModel.class, result, true);
			Message msg = hand.obtainMessage();
			// An empty page sets code to 101 and the count to "0", so the base class sees a code
			// other than 100. A page with rows takes the server's unread count.
			if (model.getSystemlist().size() == 0) {
				code = 101;
				count = "0";
			} else {
				count = model.getNot_read_count();
			}
			// The count reaches the activity through the handler, not from this method.
			msg.what = GET_DATA;
			hand.sendMessage(msg);
			systemlist = model.getSystemlist();
		}
		// Any code other than 100 yields an empty list rather than null.
		if (systemlist == null) {
			systemlist = new ArrayList<SystemMessageModel>();
		}
		return systemlist;
	}

	@Override
	protected SimpleBaseAdapter<SystemMessageModel> instanceAdapter(List<SystemMessageModel> list) {
		return new SystemMessageAdapter(context, list);
	}

	/**
	 * Handler() with no looper binds to the thread that builds the fragment, and list and adapter
	 * are changed there; every message closes the progress dialog first.
	 */
	Handler hand = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			dismissProgressDialog();
			switch (msg.what) {
			case DELETE:
				switch (msg.arg1) {
				case 100:
					// arg2 carries the index passed to delete; once the list is empty, the base
					// class's no-data state is shown.
					list.remove(msg.arg2);
					adapter.notifyDataSetChanged();
					TipUtils.showToast(context, R.string.delete_suc);
					if (list.size() == 0) {
						onFirstLoadNoData();
					}
					break;
				// Codes -1 and 100001 get their own messages; any other code counts as a failed
				// delete.
				case -1:
					TipUtils.showToast(context, R.string.net_error);
					break;
				case 100001:
					TipUtils.showToast(context, R.string.data_error);
					break;
				default:
					TipUtils.showToast(context, R.string.delete_fail);
					break;
				}
				break;
			case GET_DATA:
				activity.refresh("2", count);
				break;
			}
		}
	};

	private void delete(final int posi, final String id) {
		showProgressDialog(R.string.is_delete);
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The network call stays off the handler's thread; only the code and row index
				// come back through the message.
				String result = UserDataManger.deleteSystemMessage(uid, id);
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
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 11) {
			// Example: with count "3", opening an unread row (state "1") marks it "2" and passes
			// "2" as the new count. If count does not parse, unread starts at 0.
			if (posi > -1) {
				if (list.get(posi).getState().equals("1")) {
					list.get(posi).setState("2");
					int unread = 0;
					try {
						unread = Integer.parseInt(count);
					} catch (Exception e) {
					}
					count = (unread - 1) + "";
					activity.refresh("2", (unread - 1) + "");
					adapter.notifyDataSetChanged();
				}
				// Resetting to -1 means the next result for request 11 with no row recorded
				// reloads from page 1.
				posi = -1;
			} else {
				pageIndex = 1;
				getDataListInThread();
			}

		}
	}
}
