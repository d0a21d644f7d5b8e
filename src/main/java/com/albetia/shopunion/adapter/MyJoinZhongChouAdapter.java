/*
 * Binds each crowdfunding order the user joined to a row showing its serial number, time, item
 * name, price, count and comment and dynamic totals. Orders in state "1" or "3" get a button that
 * cancels the order or confirms receipt. A tap calls chageState, which shows a progress dialog and
 * posts the change through UserDataManger.updateCrowState on a new thread. The thread hands the
 * response code, row position and requested state to hand on the adapter's thread. On code 100,
 * hand updates the shared list and redraws; other codes only show a toast.
 */
package com.albetia.shopunion.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.albetia.shopunion.R;
import com.albetia.shopunion.data.JsonParse;
import com.albetia.shopunion.data.UserDataManger;
import com.albetia.shopunion.model.MyCrowdFundingItemOrderListModel;
import com.albetia.utils.adapter.SimpleBaseAdapter;
import com.albetia.utils.tools.TipUtils;

import java.util.List;

/**
 * 参与众筹listView 适配器
 */
public class MyJoinZhongChouAdapter extends SimpleBaseAdapter<MyCrowdFundingItemOrderListModel> {
	/**
	 * 标记状态改变完毕的值
	 */
	private final int CHAGE = 2;
	public MyJoinZhongChouAdapter(Context context, List<MyCrowdFundingItemOrderListModel> list) {
		super(context, list);
	}

	/**
	 * Reuses convertView and its tagged ViewHolder when given; a new row is inflated from
	 * item_my_same_city_fragment only when it is null.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_my_same_city_fragment, null);
			holder = new ViewHolder();
			holder.serialNumberTextView = getViewByID(convertView, R.id.tv_mscf_serial_number);
			holder.timeTextView = getViewByID(convertView, R.id.tv_mscf_time);
			holder.typeTextView = getViewByID(convertView, R.id.tv_mscf_type);
			holder.nameTextView = getViewByID(convertView, R.id.tv_mscf_serial_name);
			holder.sureTextView = getViewByID(convertView, R.id.tv_mscf_sure);
			holder.stateTextView = getViewByID(convertView, R.id.tv_mscf_state);
			holder.finishTextView = getViewByID(convertView, R.id.tv_mscf_finish);
			holder.commentCountTextView = getViewByID(convertView, R.id.tv_mscf_comment_count);
			holder.dynamicCountTextView = getViewByID(convertView, R.id.tv_mscf_dynamic_count);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final MyCrowdFundingItemOrderListModel model = list.get(position);
		holder.serialNumberTextView.setText(new StringBuilder(context.getString(R.string.serial_number)).append(model.getOrder_sn()).toString());
		holder.timeTextView.setText(model.getAdd_time());
		// typeTextView is hidden on every bind and never shown again in this adapter.
		holder.typeTextView.setVisibility(View.GONE);
		holder.nameTextView.setText(model.getCrowd_item_name());
		// Hiding first and showing only for states "1" and "3" keeps a recycled row from carrying
		// over another order's button.
		holder.sureTextView.setVisibility(View.GONE);
		final String state = model.getOrder_state();
		if (state.equals("1")) {
			holder.sureTextView.setVisibility(View.VISIBLE);
			holder.sureTextView.setText(context.getString(R.string.cancel));
		}else if(state.equals("3")){
			holder.sureTextView.setVisibility(View.VISIBLE);
			holder.sureTextView.setText(context.getString(R.string.make_good_sure));
		}
		//设置点击事件
		holder.sureTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Here a cancel requests state "6", not the "5" used for bought goods; "3" still
				// requests "4". Any other state makes the click do nothing.
				if (state.equals("3")) {
					//确认收货
					chageState(model.getOrder_id(),position, "4");
				}else if (state.equals("1")) {
					//取消订单
					chageState(model.getOrder_id(),position, "6");
				}
			}
		});
		// stateTextView is filled with the price, prefixed by the qian string.
		holder.stateTextView.setText(context.getString(R.string.qian) + model.getGoods_price());
		holder.finishTextView.setText(model.getBuy_num() + context.getString(R.string.jian));
		// Shows the label with the count in parentheses, for example the comment label followed by
		// "(12)".
		holder.commentCountTextView.setText(context.getString(R.string.comment) + "(" + model.getComment_count() + ")");
		holder.dynamicCountTextView.setText(context.getString(R.string.dynamic) + "(" + model.getDynamic_count() + ")");
		
		return convertView;
	}

	/**
	 * Static, so it holds no adapter reference; it keeps the nine views found when the row is
	 * inflated.
	 */
	private static class ViewHolder {
		/**
		 * 流水号
		 */
		TextView serialNumberTextView;
		/**
		 * 时间
		 */
		TextView timeTextView;
		/**
		 * 类型
		 */
		TextView typeTextView;
		/**
		 * 项目名称
		 */
		TextView nameTextView;
		/**
		 * 取消订单/确认收货按钮
		 */
		TextView sureTextView;
		/**
		 * 价格
		 */
		TextView stateTextView;
		/**
		 * 购买数量
		 */
		TextView finishTextView;
		/**
		 * 评论数
		 */
		TextView commentCountTextView;
		/**
		 * 动态数
		 */
		TextView dynamicCountTextView;
	}
	
	/**************************************改变状态的方法********************************************/
	
	/**
	 * 改变状态的方法
	 * @param id 订单ID
	 * @param position
	 * @param mark
	 */
	private void chageState(final String id,final int position,final String mark)
	{
		// Mark "6" is the cancel request and gets the cancelling message; "4" gets the editing
		// message.
		if (mark.equals("6")) {
			TipUtils.showProgressDialog(context, R.string.cancle_order);
		}else {
			TipUtils.showProgressDialog(context, R.string.editing);
		}
		// The update runs off the UI thread. position and mark travel in the Message so the
		// handler can find the row and know which request was made.
		new Thread(new Runnable() {
			@Override
			public void run() {
				String submit = UserDataManger.updateCrowState(id, mark);
				Log.i("shop", "submit=="+submit);
				int code = JsonParse.getResponceCode(submit);
				Message msg = hand.obtainMessage();
				msg.what = CHAGE;
				msg.arg1 = code;
				msg.arg2 = position;
				msg.obj = mark;
				hand.sendMessage(msg);
			}
		}).start();
	}
	
	/**
	 * Has no Looper argument, so it runs on the thread that created the adapter, which lets it
	 * update views and the list.
	 */
	private Handler hand = new Handler()
	{
		public void handleMessage(Message msg) 
		{
			super.handleMessage(msg);
			// Closed for every reply so the dialog from chageState never stays open.
			TipUtils.dismissProgressDialog();
			switch (msg.what) 
			{
			case CHAGE:
				/**
				 *  100001 数据错误
					100 成功
					-1 请求网络失败
				 */
				switch (msg.arg1) 
				{
				case 100://成功了
					int position = msg.arg2;
					String mark = msg.obj.toString();
					// The state is written into the list in place; with "4" or "6" the next bind
					// hides the button, since only "1" and "3" show it.
					if (mark.equals("6")) {
						list.get(position).setOrder_state("6");
						TipUtils.showToast(context, R.string.cancle_suc);
					}else {
						list.get(position).setOrder_state("4");
						TipUtils.showToast(context, R.string.get_good);
					}
					notifyDataSetChanged();
					break;
				case 104://不能取消商品
					TipUtils.showToast(context, R.string.can_not_cancle_good);
					break;
				case 103://不是待确认商品
					TipUtils.showToast(context, R.string.good_not_sure);
					break;
				case 100001://数据错误
					TipUtils.showToast(context, R.string.data_error);
					break;
				case -1://那就是失败了
					TipUtils.showToast(context, R.string.net_error);
					break;
				// Codes not listed above get a failure toast chosen by whether the request was the
				// "6" cancel or the receipt confirmation.
				default:
					if (msg.obj.toString().equals("6")) {
						TipUtils.showToast(context, R.string.cancle_fail);
					}else {
						TipUtils.showToast(context, R.string.make_good_sure_fail);
					}
					break;
				}
				break;
			default:
				break;
			}
		};
	};

}
