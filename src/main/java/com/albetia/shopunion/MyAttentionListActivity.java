/*
 * Lists the users the current user follows, loading pages through getDataList into the base
 * swipe-list screen. Swiping a row and picking its menu item sends the server call for that user
 * on a worker thread. The response code comes back through a Handler. On success the row is
 * removed on the UI thread, and an empty list switches to the no-data state. Tapping a row opens
 * SendMessageActivity with that user's nickname and id.
 */
package com.albetia.shopunion;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.albetia.shopunion.adapter.AttentionAdapter;
import com.albetia.shopunion.data.JsonParse;
import com.albetia.shopunion.data.UserDataManger;
import com.albetia.shopunion.model.MyAttentionListModel;
import com.albetia.shopunion.utils.UserInfoUtils;
import com.albetia.shopunion.view.swipe.SwipeMenu;
import com.albetia.shopunion.view.swipe.SwipeRefreshListView;
import com.albetia.utils.adapter.SimpleBaseAdapter;
import com.albetia.utils.tools.ModelUtils;

import java.util.List;

/*
 * 我的关注
 * */
public class MyAttentionListActivity extends
		BaseSwipeListViewActivity<MyAttentionListModel> implements
		AdapterView.OnItemClickListener {
	/**
	 * The message 'what' value that the handler uses to recognise the result of a delete.
	 */
	private final int DELETE_MY_ATTENTION = 0;
	/**
	 * Created in a field initializer, so it is bound to the thread that builds the activity, and
	 * list and adapter are changed there rather than on the worker thread.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// The progress dialog shown by deleteAttention is closed for every message, whatever
			// the outcome.
			dismissProgressDialog();
			super.handleMessage(msg);
			switch (msg.what) {
			case DELETE_MY_ATTENTION:
				switch (msg.arg1) {
				// -1 is shown as a network error, 104 as success and 105 as failure; any other
				// code is shown as a data error.
				case -1:
					showToast(R.string.net_error);
					break;
				case 104:
					// 删除成功后，刷新页面
					list.remove(msg.arg2);
					adapter.notifyDataSetChanged();
					// Removing the last row switches the screen to its empty state.
					if (list.size() == 0)
						onFirstLoadNoData();
					showToast(R.string.delete_attention_su);
					break;
				case 105:
					showToast(R.string.delete_attention_fa);
					break;
				default:
					showToast(R.string.data_error);
					break;
				}
				break;
			}
		};
	};

	@Override
	protected void initValues() {
		super.initValues();
		backBaseTextView.setText(R.string.my_attention);
	}

	@Override
	protected void initListeners() {
		super.initListeners();
		listView.setOnItemClickListener(this);
		listView.setOnMenuItemClickListener(new SwipeRefreshListView.OnMenuItemClickListener() {

			@Override
			public boolean onMenuItemClick(int position,
					SwipeMenu menu, int index) {
				// position is passed on as the index into list.
				deleteAttention(position);
				return false;
			}
		});
	}

	@Override
	protected List<MyAttentionListModel> getDataList(int pageIndex) {
		String user_id = UserInfoUtils.getUserInfo(context, "user_id");
		String myAttentionListStr = UserDataManger.myAttentionList(user_id,
				pageIndex);
		Log.i("shop", "我的关注=="+myAttentionListStr);
		code = JsonParse.getResponceCode(myAttentionListStr);
		return ModelUtils.getModelList(
				"code", "result", MyAttentionListModel.class,
				myAttentionListStr, true);
	}

	@Override
	protected SimpleBaseAdapter<MyAttentionListModel> instanceAdapter(
			List<MyAttentionListModel> list) {
		return new AttentionAdapter(context, list);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
		Intent intent = new Intent(context, SendMessageActivity.class);
		// A tap on a header row only ends the refresh state.
		if (position < listView.getHeaderViewsCount()) {
			listView.onRefreshComplete();
			return;
		} else if (position > list.size() + listView.getHeaderViewsCount() - 1) {
			return;
		} else {
			// position - 1 maps a row to its list index, e.g. row 1 is item 0; this matches a
			// single header row.
			intent.putExtra("name", list.get(position - 1).getNick_name());
			intent.putExtra("id", list.get(position - 1).getAttention_user_id());
		}
		startActivity(intent);
	}

	/**
	 * 取消对该用户的关注
	 * 
	 * @param posi 列表中的位置
	 */
	private void deleteAttention(final int posi) {
		showProgressDialog(R.string.deling);
		new Thread(new Runnable() {
			@Override
			public void run() {
				String user_id = UserInfoUtils.getUserInfo(context, "user_id");
				// The worker thread reads list.get(posi), so the row must still be at that index
				// when this runs.
				String result = UserDataManger.addAttentionInfo(user_id, list
						.get(posi).getAttention_user_id());
				int responceCode = JsonParse.getResponceCode(result);
				Message msg = handler.obtainMessage();
				msg.what = DELETE_MY_ATTENTION;
				msg.arg1 = responceCode;
				// The index goes into arg2 so the handler removes the same row.
				msg.arg2 = posi;
				handler.sendMessage(msg);
			}
		}).start();
	}
}
