/*
 * Binds each bought-goods order to a list row showing its number, date, name, unit price, count,
 * total and state label; orders in state "1" or "3" also get an action label that cancels the
 * order or confirms receipt. A tap calls chageState, which shows a progress dialog and sends the
 * update on a new thread. That thread passes the parsed response code, row position and requested
 * state through hand to the Looper of the thread that built the adapter. hand closes the dialog;
 * on code 100 it writes the new state into the shared list and redraws, and any other code only
 * shows a toast.
 */
package com.albetia.shopunion.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.albetia.shopunion.R;
import com.albetia.shopunion.data.JsonParse;
import com.albetia.shopunion.data.UserDataManger;
import com.albetia.shopunion.model.MyBoughtModel;
import com.albetia.utils.adapter.SimpleBaseAdapter;
import com.albetia.utils.tools.TipUtils;

import java.util.List;

/**
 * 购买的商品ListView的适配器
 */
public class MyBoughtAdapter extends SimpleBaseAdapter<MyBoughtModel>
{
	/**
	 * 标记状态改变完毕的值
	 */
	private final int CHAGE = 2;
	
	public MyBoughtAdapter(Context context, List<MyBoughtModel> list) 
	{
		super(context, list);
	}


	/**
	 * Reuses convertView when one is given and reads its ViewHolder from the tag, so the view
	 * lookups run only when a row is first inflated.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) 
	{
		ViewHolder holder = null;
		if (convertView == null)
		{
			convertView = View.inflate(context, R.layout.item_bought_good, null);
			holder = new ViewHolder();
			holder.codeTextView = getViewByID(convertView, R.id.tv_bought_sn); //订单编号
			holder.timeTextView = getViewByID(convertView, R.id.tv_bought_time); //订单提交时间
			holder.nameTextView = getViewByID(convertView, R.id.tv_bought_name); //商品名称
			holder.typeTextView = getViewByID(convertView, R.id.tv_bought_type); //订单操作类型
			holder.priceTextView = getViewByID(convertView, R.id.tv_bought_price);//单价
			holder.countTextView = getViewByID(convertView, R.id.tv_bought_count);//数量
			holder.totalTextView = getViewByID(convertView, R.id.tv_bought_total);//总价格
			holder.stateTextView = getViewByID(convertView, R.id.tv_bought_state);//订单状态
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		/***********赋值************/
		final MyBoughtModel model = list.get(position);
		holder.codeTextView.setText(new StringBuilder(context.getString(R.string.bought_sn)).append(model.getOrder_sn()).toString());
		// Only the text before the first space is shown, so the time part is dropped and just the
		// date remains; a value with no space shows whole.
		if (!TextUtils.isEmpty(model.getAdd_time())) {
			//截取日期
			String date = model.getAdd_time().split(" ")[0];
			holder.timeTextView.setText(date);
		}else {
			// An empty or null time clears the text, so a recycled row does not keep the previous
			// order's date.
			holder.timeTextView.setText("");
		}
		
		// Hiding first and showing only for states "1" and "3" matters because rows are recycled;
		// without it a reused row would keep an earlier order's action label.
		holder.typeTextView.setVisibility(View.GONE);
		final String state = model.getOrder_state();
		if (state.equals("1")) {
			holder.typeTextView.setVisibility(View.VISIBLE);
			holder.typeTextView.setText(context.getString(R.string.cancel));
		}else if(state.equals("3")){
			holder.typeTextView.setVisibility(View.VISIBLE);
			holder.typeTextView.setText(context.getString(R.string.make_good_sure));
		}
		//设置点击事件
		holder.typeTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// state is captured when the row is bound: "3" requests state "4" (confirm
				// receipt) and "1" requests "5" (cancel). Any other state makes the click do
				// nothing, even though the listener is set on every row.
				if (state.equals("3")) {
					//确认收货
					chageState(model.getOrder_id(),position, "4");
				}else if (state.equals("1")) {
					//取消订单
					chageState(model.getOrder_id(),position, "5");
				}
			}
		});
		Log.i("shop", "name=="+model.getGoods_name());
		holder.nameTextView.setText(model.getGoods_name());
		//设置状态
		setTextState(model.getOrder_state(),holder.stateTextView);
		holder.priceTextView.setText(new StringBuilder(context.getString(R.string.bought_price)).append(model.getGoods_price()).toString());
		holder.countTextView.setText(new StringBuilder(context.getString(R.string.bought_count)).append(model.getBuy_num()).toString());
		holder.totalTextView.setText(new StringBuilder(context.getString(R.string.bought_total)).append(model.getTotal_price()).toString());
		return convertView;
	}
	
	/**
	 * 设置订单状态文字
	 */
	private void setTextState(String orderState,TextView textView)
	{
		// State n shows entry n-1 of the good_bought_state array, so "1" shows the first entry and
		// "4" the fourth.
		String[] state = context.getResources().getStringArray(R.array.good_bought_state);
		int code = 0 ;
		// A state that fails to parse leaves code at 0 and shows entry 0, the same label as state
		// "1".
		try {
			code = Integer.parseInt(orderState);
		} catch (Exception e) {
		}
		if (code > 0) {
			textView.setText(state[code-1]);
		}else {
			textView.setText(state[code]);
		}
	}
	
	/**
	 * Holds the row's eight TextViews and is stored as the row view's tag.
	 */
	private class ViewHolder
	{
		/**
		 * 订单编号
		 */
		TextView codeTextView;
		/**
		 * 日期
		 */
		TextView timeTextView;
		/**
		 * 订单操作类型
		 */
		TextView typeTextView;
		/**
		 * 商品名称
		 */
		TextView nameTextView;
		/**
		 * 状态
		 */
		TextView stateTextView;
		/**
		 * 单价
		 */
		TextView priceTextView;
		/**
		 * 数量
		 */
		TextView countTextView;
		/**
		 * 总价
		 */
		TextView totalTextView;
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
		// Mark "5" is the cancel request and gets the cancelling message; any other mark gets the
		// editing message.
		if (mark.equals("5")) {
			TipUtils.showProgressDialog(context, R.string.cancle_order);
		}else {
			TipUtils.showProgressDialog(context, R.string.editing);
		}
		// The server call runs off the UI thread; position and mark ride in the Message so the
		// handler knows which row to update once the reply arrives.
		new Thread(new Runnable() {
			@Override
			public void run() {
				String submit = UserDataManger.updateGoodState(id, mark);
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
	 * Built with no Looper argument, so messages run on the thread that created the adapter, where
	 * touching views and the list is allowed.
	 */
	private Handler hand = new Handler()
	{
		public void handleMessage(Message msg) 
		{
			super.handleMessage(msg);
			// The dialog opened in chageState is closed for every reply, whatever the code.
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
					// The new state is written into the shared list. Because neither "4" nor "5"
					// is an actionable state, the redraw also hides the action label.
					int position = msg.arg2;
					String mark = msg.obj.toString();
					if (mark.equals("5")) {
						list.get(position).setOrder_state("5");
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
				// Any code not listed above gets a generic failure toast, picked by whether the
				// request was a cancel ("5") or a receipt confirmation.
				default:
					if (msg.obj.toString().equals("5")) {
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
