/*
 * Lists the items the user has collected, loading pages through getDataList into the base
 * swipe-list screen. Each item has a type: "0" opens CrowdfuningActivity, "1" opens
 * GoodsDetailActivity, and any other value opens SameCityDetailActivity. Swiping a row and picking
 * its menu item sends the server call for that item's key id and type on a worker thread. A
 * Handler then removes the row on the UI thread when the response code is 104.
 */
package com.albetia.shopunion;

import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.albetia.shopunion.adapter.MyCollectAdapter;
import com.albetia.shopunion.data.JsonParse;
import com.albetia.shopunion.data.UserDataManger;
import com.albetia.shopunion.imp.OnOptionDialogClickListener;
import com.albetia.shopunion.model.MyCollectListModel;
import com.albetia.shopunion.utils.DialogUtils;
import com.albetia.shopunion.utils.UserInfoUtils;
import com.albetia.shopunion.view.swipe.SwipeMenu;
import com.albetia.shopunion.view.swipe.SwipeRefreshListView;
import com.albetia.utils.adapter.SimpleBaseAdapter;
import com.albetia.utils.tools.ModelUtils;

import java.util.List;

/*
 * 我的收藏
 * */
public class MyCollectActivity extends
		BaseSwipeListViewActivity<MyCollectListModel> implements
		AdapterView.OnItemClickListener {
	/**
	 * The message 'what' value that the handler uses to recognise the result of a removal.
	 */
	private final int DELETE_MY_COLLECT = 0;
	/**
	 * Bound to the thread that builds the activity, so list and adapter are changed there, not on
	 * the worker thread.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			dismissProgressDialog();
			super.handleMessage(msg);
			switch (msg.what) {
			case DELETE_MY_COLLECT:
				switch (msg.arg1) {
				// -1 is shown as a network error, and 104 means the item was removed.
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
					showToast(R.string.coolect_cancel);
					break;
				// Any code other than -1 and 104 shows the "cancel failed" toast, including
				// unexpected codes.
				default:
					showToast(R.string.coolect_cancel_fail);
					break;
				}
				break;
			}
		};
	};

	@Override
	protected void initValues() {
		super.initValues();
		backBaseTextView.setText(R.string.my_collect);
	}

	@Override
	protected void initListeners() {
		super.initListeners();
		listView.setOnItemClickListener(this);
		listView.setOnMenuItemClickListener(new SwipeRefreshListView.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(int position,
					SwipeMenu menu, int index) {
				// The swipe menu removes the item at once, with no confirmation step.
				deleteCollect(position);
				return false;
			}
		});
	}

	@Override
	protected List<MyCollectListModel> getDataList(int pageindex) {
		String user_id = UserInfoUtils.getUserInfo(context, "user_id");
		String myCollectListStr = UserDataManger
				.myCollectList(user_id, pageindex);
		Log.i("shop", "我的收藏=="+myCollectListStr);
		code = JsonParse.getResponceCode(myCollectListStr);
		return ModelUtils.getModelList("code",
                "result", MyCollectListModel.class, myCollectListStr, true);
	}

	@Override
	protected SimpleBaseAdapter<MyCollectListModel> instanceAdapter(
			List<MyCollectListModel> list) {
		return new MyCollectAdapter(context, list);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// A tap on a header row only ends the refresh state; taps past the last data row are
		// ignored.
		if (position < listView.getHeaderViewsCount()) {
			listView.onRefreshComplete();
			return;
		} else if (position > list.size() + listView.getHeaderViewsCount() - 1) {
			return;
		}
		Intent intent=new Intent();
		// A null type would throw NullPointerException on equals, so every item is expected to
		// carry a type.
		String type=list.get(position-1).getType();
		if(type.equals("0")){
			//众筹
			intent.setClass(context, CrowdfuningActivity.class);
			intent.putExtra("id", list.get(position-1).getKey_id());
			intent.putExtra("title",list.get(position-1).getKey_name() );
			// info_id is "0" in all three branches.
			intent.putExtra("info_id", "0");
			intent.putExtra("type", "0");//type 0众筹1商品2同城
		}else if(type.equals("1")){
			//商品
			intent.setClass(context, GoodsDetailActivity.class);
			intent.putExtra("id", list.get(position-1).getKey_id());
			intent.putExtra("title",list.get(position-1).getKey_name() );
			intent.putExtra("info_id", "0");
			intent.putExtra("type", "1");//type 0众筹1商品2同城
		}else{
			//同城
			intent.setClass(context, SameCityDetailActivity.class);
			intent.putExtra("id", list.get(position-1).getKey_id());
			intent.putExtra("info_id", "0");
			intent.putExtra("type", "2");
		}
		startActivity(intent);
	}

	/**
	 * 弹出取消收藏的确认框
	 * 
	 * @param posi 列表中的位置
	 */
	@SuppressWarnings("unused")
	private void showDeleteDialog(final int posi) {
		DialogUtils.showOptionDialog(context,
				getString(R.string.delete_this_collect),
				new OnOptionDialogClickListener() {
					public void onClick(Dialog dialog, View view) {
						deleteCollect(posi);
						dialog.dismiss();
					}
				}, new OnOptionDialogClickListener() {
					public void onClick(Dialog dialog, View view) {
						dialog.dismiss();
					}
				}, true);
	}

	/**
	 * 取消当前收藏
	 * 
	 * @param posi 列表中的位置
	 */
	private void deleteCollect(final int posi) {
		showProgressDialog(R.string.deling);
		new Thread(new Runnable() {

			@Override
			public void run() {
				String user_id = UserInfoUtils.getUserInfo(context, "user_id");
				// Sends both the key id and the type of the row, read from list on the worker
				// thread, so the row must still be at posi when this runs.
				String result = UserDataManger.addOrDeleteCollect(user_id, list
						.get(posi).getKey_id(), list.get(posi).getType());
				Log.i("shop", "取消收藏=="+result);
				int responceCode = JsonParse.getResponceCode(result);
				Message msg = handler.obtainMessage();
				msg.what = DELETE_MY_COLLECT;
				msg.arg1 = responceCode;
				// The index goes into arg2 so the handler removes the same row.
				msg.arg2 = posi;
				handler.sendMessage(msg);
			}
		}).start();
	}

}
