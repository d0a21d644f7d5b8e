/*
 * Shows one of two same-city lists for the signed-in user, chosen by mark. A mark of 0 loads the
 * items the user started, and any other value loads the items the user supports. mark also steers
 * the adapter, the delete endpoint, whether started items in state "2" may be deleted, and whether
 * the detail screen gets is_center. Rows are deleted through a swipe menu and a confirmation
 * dialog. The network call runs on a worker thread, and its result comes back through the hand
 * Handler, which removes the row only on code 100.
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

import com.albetia.shopunion.R;
import com.albetia.shopunion.SameCityDetailActivity;
import com.albetia.shopunion.adapter.SameCityAdapter;
import com.albetia.shopunion.data.JsonParse;
import com.albetia.shopunion.data.UserDataManger;
import com.albetia.shopunion.imp.OnOptionDialogClickListener;
import com.albetia.shopunion.model.MySameCityItemListModel;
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
 * [描述:我的同城界面]
 */
public class MySameCityFragment extends BaseListViewFragment<MySameCityItemListModel> implements
		AdapterView.OnItemClickListener {

	/**
	 * Message what value for a delete reply, checked in hand.
	 */
	private final int DELETE = 2;
	
	/**
	 * Stays 0 when the no-argument constructor is used; it is read on each load, delete and tap
	 * rather than cached.
	 */
	private int mark=0;
	public MySameCityFragment() {
		
	}
	public MySameCityFragment(int mark) {
		this.mark=mark;
	}

	@Override
	protected void initValues() {
		super.initValues();
		// 移除TopBaseLayout
		topBaseLayout.removeAllViews();

		// Every row gets one identical delete item; posi is ignored.
		listView.setMenuCreator(new SwipeMenuCreator() {

			@Override
			public boolean create(SwipeMenu menu, int posi) {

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
			public boolean onMenuItemClick(final int position, SwipeMenu menu,
					int index) {

				DialogUtils.showOptionDialog(context,
						getString(R.string.delete_this_collect),
						new OnOptionDialogClickListener() {

							@Override
							public void onClick(Dialog paramDialog,
									View paramView) {
								// For started items (mark 0), a row whose state is "2" is refused
								// with a toast and nothing is sent; supported items skip this
								// check. Either way the dialog closes afterwards.
								if (mark == 0) {
									if (list.get(position).getState().equals("2")) {
										TipUtils.showToast(context,
												R.string.not_delete_activity);
									} else {
										delete(position,
												list.get(position)
														.getSame_city_item_id());
									}
								} else {
									delete(position, list.get(position)
											.getSame_city_item_id());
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
	protected List<MySameCityItemListModel> getDataList(int pageindex) {
		// 这里执行请求网络获取数据的代码
		String json ;
		// Only mark 0 selects the started list; mark 1, or any other nonzero value, falls through
		// to mySupportList.
		if(mark == 0){
			//获取我发起的同城列表
			json = UserDataManger.mySameCityItemList(UserInfoUtils.getUserInfo(context, "user_id"), pageindex);
			Log.i("shop", "我发起的同城=="+json);
		}else{
			//获取我参与的同城列表
			 json = UserDataManger.mySupportList(UserInfoUtils.getUserInfo(context, "user_id"), pageindex);
			 Log.i("wen", " 我参与的同城列表=="+json);
		}
		
		// 解析数据，将状态码保存下来
		code = JsonParse.getResponceCode(json);
		// 获得集合
		return ModelUtils.getModelList("code",
				"result", MySameCityItemListModel.class, json, true);
	}

	@Override
	protected SimpleBaseAdapter<MySameCityItemListModel> instanceAdapter(
			List<MySameCityItemListModel> list) {

		// mark is passed to the adapter as well as being used here.
		return new SameCityAdapter(context, list,mark);
	}

	private void delete(final int posi, final String id) {
		// 删除
		showProgressDialog(R.string.is_delete);
		new Thread(new Runnable() {

			@Override
			public void run() {
				// Endpoint and is_promoter start with the started-item values; only mark == 1
				// switches them to "delsupportinfo" and false.
				String url = "delsamecityiteminfo";
				boolean is_promoter = true;

				if (mark == 1) {
					url = "delsupportinfo";
					is_promoter = false;
				}
				String submit = UserDataManger.deleteSameCity(url, id,
						UserInfoUtils.getUserInfo(context, "user_id"),
						is_promoter);
				Log.i("shop", "submit==" + submit);
				int code = JsonParse.getResponceCode(submit);
				// The server code and row position travel in arg1 and arg2 so hand removes the row
				// that was swiped.
				Message msg = hand.obtainMessage();
				msg.what = DELETE;
				msg.arg1 = code;
				msg.arg2 = posi;
				hand.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * Created with no Looper argument, so it runs on the thread that built the fragment and may
	 * touch list and adapter.
	 */
	private Handler hand = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			dismissProgressDialog();
			switch (msg.what) {
			case DELETE:
				switch (msg.arg1) {
				// Code 100 removes the row at the saved position and refreshes the adapter. This
				// switch has no 103 case, so that code falls to the delete_fail toast.
				case 100:

					list.remove(msg.arg2);
					adapter.notifyDataSetChanged();
					TipUtils.showToast(context, R.string.delete_suc);
					// Deleting the last row switches to the empty-data state.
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

			default:
				break;
			}

		};
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Taps on header rows only end the refresh. With 2 headers and 3 items, positions 2 to 4
		// open items 0 to 2, and any position past that does nothing.
		if(position < listView.getHeaderViewsCount()){
			listView.onRefreshComplete();
        }else if(position <= list.size()+ listView.getHeaderViewsCount()-1){
        	// 跳转到详情界面
			Intent intent = new Intent();
			intent.setClass(context, SameCityDetailActivity.class);
			intent.putExtra("id", list.get(position-listView.getHeaderViewsCount()).getSame_city_item_id());
			intent.putExtra("type", "2");
			intent.putExtra("info_id","0");
			// 只有我发起的同城才传 is_center
			if(mark == 0){
				intent.putExtra("is_center", true);
			}
			startActivity(intent);
        }
	

	}
}
