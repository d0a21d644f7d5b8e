/*
 * Lists the signed-in user's own goods page by page, opens a goods detail screen on tap, and
 * deletes a row from a swipe menu after a confirmation dialog. getDataList fetches and parses each
 * page for the inherited list logic, and instanceAdapter supplies the adapter that renders it. A
 * delete runs its network call on a new worker thread. It then posts the server code and row
 * position to the hand Handler, which dismisses the progress dialog and updates the shared list
 * and adapter only when the code is 100.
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

import com.albetia.shopunion.GoodsDetailActivity;
import com.albetia.shopunion.R;
import com.albetia.shopunion.adapter.MyPublishAdapter;
import com.albetia.shopunion.data.JsonParse;
import com.albetia.shopunion.data.UserDataManger;
import com.albetia.shopunion.imp.OnOptionDialogClickListener;
import com.albetia.shopunion.model.MyPublishModel;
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

public class MyPublishFragment extends  BaseListViewFragment<MyPublishModel> implements  AdapterView.OnItemClickListener{
	/**
	 * Message what value for a delete reply; hand ignores messages with any other value.
	 */
	private final int DELETE=2;
	@Override
	protected void initValues() {
		super.initValues();
		// Every row gets the same single delete item; the posi argument is not used.
		listView.setMenuCreator(new SwipeMenuCreator() {

			@Override
			public boolean create(SwipeMenu menu,int posi) {
				
				
				SwipeMenuItem deleteItem = new SwipeMenuItem(
						getActivity().getApplicationContext());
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
			public boolean onMenuItemClick( final int position,  SwipeMenu menu,
					int index) {
				// Confirm starts the delete and then closes the dialog, while cancel only closes
				// it and leaves the list untouched.
				DialogUtils.showOptionDialog(context, getString(R.string.delete_this_collect), new OnOptionDialogClickListener() {
					
					@Override
					public void onClick(Dialog paramDialog, View paramView) {
						delete(position, list.get(position).getGoods_id());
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
	@Override
	protected List<MyPublishModel> getDataList(int pageindex) {
		// 这里执行请求网络获取数据的代码
		String id=UserInfoUtils.getUserInfo(context, "user_id");
		// The page index is sent as a decimal string, so pageindex 2 becomes "2", together with
		// the stored user_id.
		String json=UserDataManger.getMyGood(pageindex+"", id);
		
		Log.i("shop", "dddd=="+json);
		// 解析数据
		code = JsonParse.getResponceCode(json);
		// 获得集合
		return ModelUtils.getModelList("code", "result",
				MyPublishModel.class, json, true);
	}
	@Override
	protected SimpleBaseAdapter<MyPublishModel> instanceAdapter(
			List<MyPublishModel> list) {
		
		return new MyPublishAdapter(context, list);
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
		// Positions count header views first. With 1 header and 5 items, taps on 1 through 5 open
		// items 0 through 4, while position 0 or anything past the last item only ends the refresh
		// state.
		if(position>=listView.getHeaderViewsCount()&&position<=list.size()+listView.getHeaderViewsCount()-1){
			Intent intent=new Intent();
			intent.setClass(context, GoodsDetailActivity.class);
			intent.putExtra("id", list.get(position-listView.getHeaderViewsCount()).getGoods_id());
			intent.putExtra("is_center", true);
			intent.putExtra("info_id","0");
			intent.putExtra("type", "1");
			startActivity(intent);
		}else {
			listView.onRefreshComplete();
		}
	}
	
	/**
	 * posi is carried through the message so the handler can remove the same row once the server
	 * answers; the progress dialog stays up until hand gets that reply.
	 */
	private void delete(final int posi,final String id){
		showProgressDialog(R.string.is_delete);
		// The blocking network call runs on its own thread and reaches the UI only through hand.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				String submit = UserDataManger.deleteMyGood(id);
				Log.i("shop", "submit=="+submit);
				int code = JsonParse.getResponceCode(submit);
				Message msg = hand.obtainMessage();
				msg.what=DELETE;
				msg.arg1=code;
				msg.arg2=posi;
				hand.sendMessage(msg);
			}
		}).start();
	}
	
	/**
	 * The no-argument Handler binds to the Looper of the thread that creates the fragment, so
	 * handleMessage runs there and may safely change list and adapter.
	 */
	private Handler hand=new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// Dismissed before the what check, so any message closes the dialog.
			dismissProgressDialog();
			switch (msg.what) {
			case DELETE:
				switch (msg.arg1) {
				// Only code 100 changes the list; every other code, including -1, just shows a
				// toast and keeps the row.
				case 100:
				
					list.remove(msg.arg2);
					adapter.notifyDataSetChanged();
					TipUtils.showToast(context, R.string.delete_suc);
					// Removing the last row switches to the empty-data state.
					if(list.size()==0){
						onFirstLoadNoData();
					}
					
					break;
				case 100001:
					TipUtils.showToast(context, R.string.data_error);
					break;
					
				case 103:
					TipUtils.showToast(context, R.string.can_not_delete_good);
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

}
