/*
 * Shows the user's system messages as a paged list with a swipe-to-delete menu on each row, and
 * keeps the host MessageActivity's unread count in step. getDataList stores the unread count of
 * each fetched page and posts GET_DATA, so the handler passes that count to activity.refresh.
 * Deletes run on a worker thread and post DELETE back to the same handler. Tapping a row opens a
 * detail screen chosen by the message type and records the row's index in posi. onActivityResult
 * then uses posi to mark that message read and lower the count by one.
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
 * 系统消息页面的fragment
 * 
 */
public class SystemMessageFragment extends BaseListViewFragment<SystemMessageModel> {
	/**
	 * Current user's id, read from stored user info in initValues and sent with every list and
	 * delete request.
	 */
	private String uid = "";
	private MessageActivity activity;
	/**
	 * Last parsed page response; only its message list and unread count are used.
	 */
	private SystemMsgModel model;
	/**
	 * Unread count kept as a string; it is passed to activity.refresh and lowered by one in
	 * onActivityResult.
	 */
	private String count = "0";

	/**
	 * Used when the host activity creates the fragment directly; the activity is kept for later
	 * refresh calls.
	 */
	public SystemMessageFragment(MessageActivity messageActivity) {
		activity = messageActivity;
	}

	/** The system rebuilds the fragment through this one, after a configuration change or a restart. */
	public SystemMessageFragment() {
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
		// The creator gives every row it is asked about a single red delete item, 90 dp wide, and
		// returns true for each of them.
		listView.setMenuCreator(new SwipeMenuCreator() {

			@Override
			public boolean create(SwipeMenu menu,int posi) {
				// 创建菜单
				SwipeMenuItem deleteItem = new SwipeMenuItem(getActivity().getApplicationContext());
				// 设置背景
				deleteItem.setBackground(new ColorDrawable(Color.rgb(0xf9, 0x3f, 0x25)));
				// 设置宽度
				deleteItem.setWidth(DensityUtils.dip2px(context, 90));
				deleteItem.setTitle(R.string.del);
				deleteItem.setTitleSize(18);
				deleteItem.setTitleColor(Color.WHITE);
				// 给滑动菜单添加删除项
				menu.addMenuItem(deleteItem);
				return true;
			}
		});
		// The first load starts only after uid is read, because getDataList sends it with the
		// request.
		getDataListInThread();
	}

	@Override
	protected void initListeners() {
		super.initListeners();
		// 单击跳转系统消息详情或者是活动详情，或者是同城详情
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position 0 is not a message, and tapping it only ends the refresh. Message rows
				// are offset by one, so position 3 reads list index 2, and position list.size()+1,
				// one past the last message, does nothing.
				if (position == 0) {
					listView.onRefreshComplete();
				} else if (position != list.size() + 1) {
					Intent intent = new Intent();
					String type = list.get(position - 1).getType();
					// Remembered so onActivityResult can mark this message read when the detail
					// screen returns.
					posi = position - 1;
					if (type.equals("0") || type.equals("4")) {// 0、4-系统消息详情
						intent.setClass(context, SystemMessageDetailActivity.class);
						intent.putExtra("id", list.get(position - 1).getSystem_id());
						intent.putExtra("title", getString(R.string.notice));
						intent.putExtra("system", true);
					} else if (type.equals("1")) {// 1-众筹详情
						// For types 1 to 3, the detail screen gets the linked item's id as id, a
						// screen-specific type code, and the message id as info_id.
						intent.setClass(context, CrowdfuningActivity.class);
						intent.putExtra("id", list.get(position - 1).getLogo_id());
						intent.putExtra("type", "0");
						intent.putExtra("info_id", list.get(position - 1).getSystem_id());
					} else if (type.equals("2")) {// 2-商品详情
						intent.setClass(context, GoodsDetailActivity.class);
						intent.putExtra("id", list.get(position - 1).getLogo_id());
						intent.putExtra("type", "1");
						intent.putExtra("info_id", list.get(position - 1).getSystem_id());
					} else if (type.equals("3")) {// 3-同城详情
						intent.setClass(context, SameCityDetailActivity.class);
						intent.putExtra("id", list.get(position - 1).getLogo_id());
						intent.putExtra("type", "2");
						intent.putExtra("info_id", list.get(position - 1).getSystem_id());
					}
					// Request code 11 is the one onActivityResult checks for.
					startActivityForResult(intent, 11);
				}
			}
		});
		// 滑动菜单删除
		listView.setOnMenuItemClickListener(new SwipeRefreshListView.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
				// The menu position is used as the list index with no offset; the same index comes
				// back in arg2 and is removed on success.
				delete(position, list.get(position).getSystem_id());
				return false;
			}
			
		});
	}

	@Override
	protected List<SystemMessageModel> getDataList(int pageIndex) {
		List<SystemMessageModel> list;
		String result = UserDataManger.getSystemList(pageIndex + "", uid, "1");
		code = JsonParse.getResponceCode(result);
		if (code == 100) {
			model = ModelUtils.getModel("code", "result", SystemMsgModel.class, result, true);
			Message msg = hand.obtainMessage();
			if (model.getSystemlist().size() == 0) {
				// A successful response with an empty page is reported as 101; on the first page
				// the unread count resets to "0", a later one keeps it.
				code = 101;
				if (pageIndex == 1) {
					count = "0";
				}
			} else {
				count = model.getNot_read_count();
			}
			// GET_DATA is posted for every code-100 response, empty or not, so the handler pushes
			// the current count to the activity.
			msg.what = GET_DATA;
			hand.sendMessage(msg);
			list = model.getSystemlist();
		} else {
			// Any code other than 100 gives an empty list, while code keeps the server's value.
			list = new ArrayList<SystemMessageModel>();
		}
		return list;
	}

	@Override
	protected SimpleBaseAdapter<SystemMessageModel> instanceAdapter(List<SystemMessageModel> list) {
		return new SystemMessageAdapter(context, list);
	}

	/**
	 * Shows a progress dialog, then runs the delete request on a new thread and posts the result
	 * code and row index to hand, which dismisses the dialog.
	 */
	private void delete(int posi, String id) {
		showProgressDialog(R.string.is_delete);
		new Thread(new Runnable() {

			@Override
			public void run() {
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

	/**
	 * Message kinds handled by hand.
	 */
	private final int DELETE = 2;
	private final int GET_DATA = 3;
	// 从详情页返回之后要刷新未读条数和是否已读，posi从详情页跳转的时候被赋值，这个地方判断是否从详情页返回
	private int posi = 0;

	/**
	 * Built with the no-argument constructor, so it runs messages on the looper of the thread that
	 * created the fragment. Every message, GET_DATA included, dismisses the progress dialog first.
	 */
	private Handler hand = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			dismissProgressDialog();
			switch (msg.what) {
			case DELETE:
				switch (msg.arg1) {
				case 100:
					// arg2 is the list index passed to delete; removing it and notifying the
					// adapter updates the rows without a reload.
					list.remove(msg.arg2);
					adapter.notifyDataSetChanged();
					TipUtils.showToast(context, R.string.delete_suc);
					// Deleting the last message switches the page to its no-data state.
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
				// Any code other than 100, 100001 and -1 gets the generic delete-failure toast.
				default:
					TipUtils.showToast(context, R.string.delete_fail);
					break;
				}
				break;
			case GET_DATA:
				activity.refresh("1", count);
				break;
			}
		}
	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		// Only results from the detail screens opened by a row click are handled.
		if (requestCode == 11) {
			if (posi > -1) {
				// A message in state "1" is switched to "2" and the count goes down by one, so "5"
				// becomes "4". If count cannot be parsed, unread starts at 0 and count becomes
				// "-1".
				if (list.get(posi).getState().equals("1")) {
					list.get(posi).setState("2");
					int unread = 0;
					try {
						unread = Integer.parseInt(count);
					} catch (Exception e) {
					}
					count = (unread - 1) + "";
					activity.refresh("1", count);
					adapter.notifyDataSetChanged();
				}
				// Reset so that a later result with code 11 and no new row click reloads page 1
				// instead.
				posi = -1;
			} else {
				pageIndex = 1;
				getDataListInThread();
			}
		}
	}
}
