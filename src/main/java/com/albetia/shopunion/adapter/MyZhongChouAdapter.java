/*
 * Renders one row per crowdfunding item: serial number, time, name, a status label, a completion
 * percentage and comment and dynamic counts, plus an action button whose label depends on the item
 * state. A click on that button calls chageState, which runs a cancel or ship request on a new
 * thread and posts the parsed response code to the Handler hand. The handler shows a toast and, on
 * success, rewrites the item's state in the shared list and refreshes the rows, so the next
 * getView picks up the new label. The mark ("0" cancel, "1" ship) travels in msg.obj and the row
 * position in msg.arg2, which is how the handler knows which action and item finished.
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
import com.albetia.shopunion.model.MyCrowdFundingItemListModel;
import com.albetia.shopunion.utils.TurnsUtils;
import com.albetia.utils.adapter.SimpleBaseAdapter;
import com.albetia.utils.tools.TipUtils;

import java.util.List;

/**
 * 修改众筹项目页面列表数据类
 *
 */
public class MyZhongChouAdapter extends SimpleBaseAdapter<MyCrowdFundingItemListModel> {

	/**
	 * Message tag set by chageState in msg.what; the handler ignores messages with any other what
	 * value.
	 */
	private final int CHAGE = 2;
	
	public MyZhongChouAdapter(Context context,List<MyCrowdFundingItemListModel> list) {
		super(context, list);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// Row layout is the same one used by the same-city list, so some views (the type
			// label) are simply hidden here.
			convertView = View.inflate(context, R.layout.item_my_same_city_fragment, null);
			holder = new ViewHolder();
			holder.serialNumberTextView = getViewByID(convertView, R.id.tv_mscf_serial_number);//流水号
			holder.timeTextView = getViewByID(convertView, R.id.tv_mscf_time);//产生时间
			holder.typeTextView = getViewByID(convertView, R.id.tv_mscf_type);//进行中
			holder.nameTextView = getViewByID(convertView, R.id.tv_mscf_serial_name);//名称
			holder.sureTextView = getViewByID(convertView, R.id.tv_mscf_sure);//操作按钮
			holder.stateTextView = getViewByID(convertView, R.id.tv_mscf_state);//操作状态
			holder.finishTextView = getViewByID(convertView, R.id.tv_mscf_finish);//完成百分比
			holder.commentCountTextView = getViewByID(convertView, R.id.tv_mscf_comment_count);//评论数量
			holder.dynamicCountTextView = getViewByID(convertView, R.id.tv_mscf_dynamic_count);//动态数量
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Visibility of the button, percentage and type views is reset on each bind because a
		// recycled row may still carry the previous item's settings.
		final MyCrowdFundingItemListModel model = list.get(position);
		holder.sureTextView.setVisibility(View.GONE);
		holder.finishTextView.setVisibility(View.INVISIBLE);
		holder.serialNumberTextView.setText(context.getString(R.string.serial_number)+model.getCrowd_item_sn());
		holder.timeTextView.setText(model.getAdd_time());
		holder.typeTextView.setVisibility(View.GONE);
		holder.nameTextView.setText(model.getCrowd_item_name());
		// item_state is compared with equals here and below, so it must be non-null; the same
		// holds for is_audit.
		final String state = model.getItem_state();
		// States 2 and 3 get a cancel button and state 4 a ship button. In every other state the
		// button stays hidden, so it cannot be clicked.
		if (state.equals("2")||state.equals("3")) {//2进行中 3认购中才有取消按钮
			holder.sureTextView.setVisibility(View.VISIBLE);
			holder.sureTextView.setText(context.getString(R.string.cancel));
		}else if (state.equals("4")) {//4目标完成状态才有发货按钮
			holder.sureTextView.setVisibility(View.VISIBLE);
			holder.sureTextView.setText(context.getString(R.string.send_good));
		}
		// A fresh listener is set on every bind so it captures this row's model, position and
		// state rather than those of an item the recycled view showed before. In a state other
		// than 2, 3 or 4 the click does nothing.
		holder.sureTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Ship sends mark "1" and cancel sends mark "0"; the handler reads that mark back
				// from msg.obj to choose the new state and toast.
				if (state.equals("4")) {
					//发货
					chageState(model.getCrowd_item_id(), position, "1");
				}else if (state.equals("2")||state.equals("3")) {
					//取消  2进行中 3认购中
					chageState(model.getCrowd_item_id(), position, "0");
				}
			}
		});
		// Integer percentage with the fraction dropped: finish 3 of total 8 gives 300 / 8 = 37.
		// A total of 0 (or not a number) shows 0.
		int scaledFinish = TurnsUtils.getInt(model.getFinish_num())*100;
		int finishPer = TurnsUtils.getInt(model.getTotal_num()) == 0 ? 0 : scaledFinish/TurnsUtils.getInt(model.getTotal_num());
		// Audit flags are checked before state, so an unaudited ("0") or rejected ("2") item shows
		// the audit text and no percentage even in state 2 or 3, though its button still follows
		// the state.
		String audit = model.getIs_audit();
		if (audit.equals("0")) {
			holder.stateTextView.setText(R.string.not_audit);
		}else if (audit.equals("2")) {
			holder.stateTextView.setText(R.string.audit_not_pass);
		}else if (state.equals("1")) {
			//状态1:录用中;2进行中;3认购中;4目标完成5已发货6结束;7已取消
			holder.stateTextView.setText(R.string.zan_cun);
		}else if (state.equals("2")) {
			//状态1:录用中;2进行中;3认购中;4目标完成5已发货6结束;7已取消
			holder.finishTextView.setVisibility(View.VISIBLE);
			// The percentage is shown only for states 2 and 3; in every other branch the view
			// stays INVISIBLE from the reset above.
			holder.finishTextView.setText(finishPer+context.getString(R.string.baifenhao));
			holder.stateTextView.setText(R.string.lu_yan_zhong);
		}else if (state.equals("3")) {
				//状态1:录用中;2进行中;3认购中;4目标完成5已发货6结束;7已取消
				holder.finishTextView.setVisibility(View.VISIBLE);
				holder.finishTextView.setText(finishPer+context.getString(R.string.baifenhao));
				holder.stateTextView.setText(R.string.ren_gou_zhong);
		}else if (state.equals("4")) {
			//状态1:录用中;2进行中;3认购中;4目标完成 5已发货6结束;7已取消
			holder.stateTextView.setText(R.string.target_completion);
		}else if (state.equals("5")) {
			//状态1:录用中;2进行中;3认购中;4目标完成5已发货6结束;7已取消
			holder.stateTextView.setText(R.string.send_good_suc);
		}else if (state.equals("6")) {
			//状态1:录用中;2进行中;3认购中;4目标完成5已发货6结束;7已取消
			holder.stateTextView.setText(R.string.yi_jie_shu);
		}else {
			//状态1:录用中;2进行中;3认购中;4目标完成5已发货;6结束
			holder.stateTextView.setText(R.string.is_no);
		}
		// Counts are wrapped in parentheses after the label, e.g. a comment count of 5 shows the
		// label followed by "(5)".
		holder.commentCountTextView.setText(context.getString(R.string.comment)+"("+model.getComment_count()+")");
		holder.dynamicCountTextView.setText(context.getString(R.string.dynamic)+"("+model.getDynamic_count()+")");
		return convertView;
	}
	
	
	/**
	 * Created with the no-argument constructor while the adapter is built, so handleMessage runs
	 * on that thread's looper; list updates and notifyDataSetChanged happen there, not on the
	 * worker thread.
	 */
	private Handler hand = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The progress dialog opened in chageState is dismissed first for every message,
			// whatever the outcome.
			TipUtils.dismissProgressDialog();
			switch (msg.what) {
			case CHAGE:
				// arg1 holds the code from JsonParse.getResponceCode; -1 is shown as a network
				// error.
				switch (msg.arg1) {
				case -1:
					TipUtils.showToast(context, R.string.net_error);
					break;
				case 100:
					// msg.obj is the mark from chageState: "0" (cancel) sets state 7, anything
					// else (ship) sets state 5, using arg2 as the row position captured at click
					// time.
					if (msg.obj.toString().equals("0")) {
						//跟新状态
						list.get(msg.arg2).setItem_state("7");
						TipUtils.showToast(context, R.string.cancle_suc);
					}else {
						list.get(msg.arg2).setItem_state("5");
						TipUtils.showToast(context, R.string.send_good_suc);
					}
					notifyDataSetChanged();
					break;
				case 103:
					// Codes 103 and 104 show a toast only for the matching mark ("1" for 103, "0"
					// for 104); with the other mark nothing is shown.
					if (msg.obj.toString().equals("1")) {//1有未完成的订单
						TipUtils.showToast(context, R.string.order_no_finish);
					}
					break;
				case 104:
					if (msg.obj.toString().equals("0")) {//等于0不让取消
						TipUtils.showToast(context, R.string.can_not_cancle);
					}
					break;
				case 100001:
					TipUtils.showToast(context, R.string.data_error);
					break;
				// Any other code is a failure, and the toast is chosen by mark: "0" gives the
				// cancel-failed text, otherwise the ship-failed text.
				default:
					if (msg.obj.toString().equals("0")) {
						TipUtils.showToast(context, R.string.cancle_fail);
					}else {
						TipUtils.showToast(context, R.string.send_good_fail);
					}
					
					break;
				}
				break;
			default:
				break;
			}
		};
	};
	
	/**
	 * Static holder stored as the row's tag so a recycled view skips the findViewById lookups.
	 */
	private static class ViewHolder {
		/**流水号*/
		TextView serialNumberTextView;
		/**产生时间*/
		TextView timeTextView;
		/**进行中，已发货*/
		TextView typeTextView;
		/**产品名称*/
		TextView nameTextView;
		/**操作*/
		TextView sureTextView;
		/**状态*/
		TextView stateTextView;
		/**完成度*/
		TextView finishTextView;
		/**评论数量*/
		TextView commentCountTextView;
		/**动态数量*/
		TextView dynamicCountTextView;
	}
	/**
	 * 取消停止发货
	 * @param id
	 * @param position
	 * @param mark (0.停止;1.发货)
	 */
	private void chageState(final String id,final int position,final String mark){
		// The dialog is shown on the caller's thread before the worker starts; only the handler
		// dismisses it.
		TipUtils.showProgressDialog(context, R.string.editing);
		new Thread(new Runnable() {
			@Override
			public void run() {
				String submit;
				// Mark "0" cancels through deleteMyCrowd with a fixed "0" argument; any other mark
				// ships through sendGood.
				if (mark.equals("0")) {
					submit = UserDataManger.deleteMyCrowd(id, "0");
				}else {
					submit = UserDataManger.sendGood(id);
				}
				Log.i("shop", "submit=="+submit);
				int responceCode = JsonParse.getResponceCode(submit);
				// obtainMessage targets hand, so sendMessage delivers the result back to the
				// handler's thread along with the row position and mark.
				Message msg = hand.obtainMessage();
				msg.what = CHAGE;
				msg.arg1 = responceCode;
				msg.arg2 = position;
				msg.obj = mark;
				hand.sendMessage(msg);
			}
		}).start();
	}
	
}
