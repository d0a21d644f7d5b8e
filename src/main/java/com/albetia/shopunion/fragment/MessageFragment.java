/*
 * Shows the user's private letters in a pull-to-refresh list with a swipe-to-delete menu, on top
 * of BaseListViewFragment, whose inherited list, adapter, listView, pageIndex and code fields it
 * uses. getDataList fetches a page for the stored user id and posts GET_DATA, so
 * MessageActivity.refresh gets the unread count on the handler's thread. A delete runs on a worker
 * thread, and the handler removes the row on code 100. Opening a letter starts the detail screen
 * with request code 11. On return, the opened row is marked read and the count lowered by one;
 * with no opened row, the list reloads from page 1.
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

import com.albetia.shopunion.MessageActivity;
import com.albetia.shopunion.R;
import com.albetia.shopunion.SystemMessageDetailActivity;
import com.albetia.shopunion.adapter.PrivateMessageAdapter;
import com.albetia.shopunion.data.JsonParse;
import com.albetia.shopunion.data.UserDataManger;
import com.albetia.shopunion.model.UserMessageModel;
import com.albetia.shopunion.model.UserMsgModel;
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
 * 私信列表
 */
public class MessageFragment extends BaseListViewFragment<UserMessageModel> {
	/**
	 * The user_id read in initValues, sent with every page and delete request.
	 */
	private String uid = "";
	private MessageActivity activity;
	/**
	 * The model of the most recently parsed successful page.
	 */
	private UserMsgModel model;
	/**
	 * The unread count as a string. It stays "0" until a non-empty page arrives, and is passed to
	 * the activity for tab "3".
	 */
	private String count = "0";

	/**
	 * DELETE and GET_DATA tell the two message kinds on hand apart.
	 */
	private final int DELETE = 2;
	private final int GET_DATA = 3;
	// 从详情页返回时刷新未读条数，posi 为打开的那一行，-1 表示没有
	private int posi = 0;

	/**
	 * Takes the activity directly when the fragment is built in code.
	 */
	public MessageFragment(MessageActivity messageActivity) {
		activity = messageActivity;
	}

	/** The system rebuilds the fragment through this one, after a configuration change or a restart. */
	public MessageFragment() {
	}

	/** A rebuilt fragment takes the activity it is attached to. */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Attaching to any activity other than MessageActivity throws ClassCastException here.
		this.activity = (MessageActivity) activity;
	}

	@Override
	protected void initValues() {
		super.initValues();
		// uid is read before the first load is started at the end of this method.
		uid = UserInfoUtils.getUserInfo(context, "user_id");
		listView.setMenuCreator(new SwipeMenuCreator() {

			@Override
			public boolean create(SwipeMenu menu, int posi) {
				// Every row gets the same single red delete item, with a width of 90 passed
				// through DensityUtils.dip2px. The creator returns true for every position.
				SwipeMenuItem deleteItem = new SwipeMenuItem(getActivity().getApplicationContext());
				deleteItem.setBackground(new ColorDrawable(Color.rgb(0xf9, 0x3f, 0x25)));
				deleteItem.setWidth(DensityUtils.dip2px(context, 90));
				deleteItem.setTitle(R.string.del);
				deleteItem.setTitleSize(18);
				deleteItem.setTitleColor(Color.WHITE);
				menu.addMenuItem(deleteItem);
				return true;
			}
		});
		getDataListInThread();
	}

	@Override
	protected void initListeners() {
		super.initListeners();
		// 单击打开私信详情
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 第 0 行是下拉刷新的头部，list.size()+1 是底部
				if (position == 0) {
					listView.onRefreshComplete();
				} else if (position != list.size() + 1) {
					// With 5 letters, positions 1 to 5 map to list indexes 0 to 4, and 6 is the
					// footer. posi keeps the index so onActivityResult can update that row.
					posi = position - 1;
					UserMessageModel message = list.get(posi);
					Intent intent = new Intent(context, SystemMessageDetailActivity.class);
					intent.putExtra("id", message.getLetter_id());
					intent.putExtra("send", message.getSend());
					intent.putExtra("nick_name", message.getNick_name());
					intent.putExtra("title", getString(R.string.personal));
					intent.putExtra("system", false);
					// Request code 11 is matched in onActivityResult.
					startActivityForResult(intent, 11);
				}
			}
		});
		// 滑动菜单删除
		listView.setOnMenuItemClickListener(new SwipeRefreshListView.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
				// The position is used as a list index unchanged, unlike the item click, which
				// subtracts one for the header.
				delete(position, list.get(position).getLetter_id());
				return false;
			}
		});
	}

	@Override
	protected List<UserMessageModel> getDataList(int pageIndex) {
		List<UserMessageModel> letterlist = null;
		// The page number is sent as a string.
		String result = UserDataManger.getPrivateList(pageIndex + "", uid);
		// The reply code is written to the inherited code field.
		code = JsonParse.getResponceCode(result);
		if (code == 100) {
			model = ModelUtils.getModel("code", "result", UserMsgModel.class, result, true);
			Message msg = hand.obtainMessage();
			// An empty page is reported as code 101 instead of 100, and the unread count is reset
			// to "0". Otherwise the count comes from not_read_count.
			if (model.getLetterlist().size() == 0) {
				code = 101;
				count = "0";
			} else {
				count = model.getNot_read_count();
			}
			// GET_DATA carries no payload. The handler reads count when it runs, so the activity
			// gets the value current at that moment.
			msg.what = GET_DATA;
			hand.sendMessage(msg);
			letterlist = model.getLetterlist();
		}
		// A failed request or any code other than 100 returns an empty list rather than null.
		if (letterlist == null) {
			letterlist = new ArrayList<UserMessageModel>();
		}
		return letterlist;
	}

	@Override
	protected SimpleBaseAdapter<UserMessageModel> instanceAdapter(List<UserMessageModel> list) {
		return new PrivateMessageAdapter(context, list);
	}

	private void delete(final int posi, final String id) {
		// The handler closes this dialog whatever the reply.
		showProgressDialog(R.string.is_delete);
		new Thread(new Runnable() {

			@Override
			public void run() {
				String result = UserDataManger.deletePersonMessage(id);
				int code = JsonParse.getResponceCode(result);
				Message msg = hand.obtainMessage();
				msg.what = DELETE;
				msg.arg1 = code;
				// The row index rides in arg2, so the handler knows which row to drop.
				msg.arg2 = posi;
				hand.sendMessage(msg);
			}
		}).start();
	}

	private Handler hand = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			dismissProgressDialog();
			switch (msg.what) {
			case DELETE:
				switch (msg.arg1) {
				case 100:
					// remove with an int argument removes by index, dropping the row at the
					// position the delete was started for.
					list.remove(msg.arg2);
					adapter.notifyDataSetChanged();
					TipUtils.showToast(context, R.string.delete_suc);
					// Deleting the last row leads to onFirstLoadNoData, the same state as an empty
					// first load.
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
				default:
					TipUtils.showToast(context, R.string.delete_fail);
					break;
				}
				break;
			case GET_DATA:
				// "3" 对应私信页签
				activity.refresh("3", count);
				break;
			}
		}
	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 11) {
			// A row was opened, so only that row and the count change and nothing is reloaded.
			if (posi > -1) {
				// content 为 "1" 表示未读，打开后改为已读，未读条数减一
				if (list.get(posi).getContent().equals("1")) {
					list.get(posi).setContent("2");
					int cou = 0;
					// Example: count "4" becomes "3". If count does not parse, cou stays 0 and
					// count becomes "-1".
					try {
						cou = Integer.parseInt(count);
					} catch (Exception e) {
					}
					count = (cou - 1) + "";
					activity.refresh("3", count);
					adapter.notifyDataSetChanged();
				}
				// Reset to -1, so a later result with no new tap takes the reload branch.
				posi = -1;
			} else {
				// Reloads from page 1, replacing the list through the base class's threaded load.
				pageIndex = 1;
				getDataListInThread();
			}
		}
	}
}
