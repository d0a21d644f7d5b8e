/*
 * Shows the user's same-city items, either ones they published (mark 0) or ones they subscribed to
 * (mark 1), with serial number, time, buy or sell type, status, and comment and dynamic counts.
 * Published items still being accepted get a cancel button; tapping it calls cancle, which sends
 * the cancel request on a new thread and posts the response code to the Handler hand. On success
 * the handler sets the item's state to "5" in the shared list and refreshes, so the row is redrawn
 * with its new status.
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
import com.albetia.shopunion.model.MySameCityItemListModel;
import com.albetia.shopunion.utils.TurnsUtils;
import com.albetia.utils.adapter.SimpleBaseAdapter;
import com.albetia.utils.tools.TipUtils;

import java.util.List;

/**
 * 我的同城里面的listview数据加载类
 * 
 */
public class SameCityAdapter extends SimpleBaseAdapter<MySameCityItemListModel> {

	/** 0为自己发布的同城，1为自己认购的同城 */
	private int mark = 0;
	/**
	 * Message tag set by cancle in msg.what; the handler ignores any other value.
	 */
	private final int CANCLE = 2;

	public SameCityAdapter(Context context, List<MySameCityItemListModel> list,
			int mark) {
		super(context, list);
		// mark is fixed for the adapter's lifetime and picks one of the two status branches in
		// getView.
		this.mark = mark;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = View.inflate(context,
					R.layout.item_my_same_city_fragment, null);
			viewHolder = new ViewHolder();
			viewHolder.serialNumberTextView = getViewByID(convertView,
					R.id.tv_mscf_serial_number);// 流水号

			viewHolder.timeTextView = getViewByID(convertView,
					R.id.tv_mscf_time);// 产生时间
			viewHolder.typeTextView = getViewByID(convertView,
					R.id.tv_mscf_type);// 进货/出货
			viewHolder.nameTextView = getViewByID(convertView,
					R.id.tv_mscf_serial_name);// 名称
			viewHolder.sureTextView = getViewByID(convertView,
					R.id.tv_mscf_sure);// 操作按钮
			viewHolder.stateTextView = getViewByID(convertView,
					R.id.tv_mscf_state);// 操作状态
			viewHolder.finishTextView = getViewByID(convertView,
					R.id.tv_mscf_finish);// 完成百分比
			viewHolder.commentCountTextView = getViewByID(convertView,
					R.id.tv_mscf_comment_count);// 评论数量
			viewHolder.dynamicCountTextView = getViewByID(convertView,
					R.id.tv_mscf_dynamic_count);// 动态数量
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		final MySameCityItemListModel model = list.get(position);
		viewHolder.serialNumberTextView.setText(context
				.getString(R.string.serial_number) + model.getSame_city_item_sn());// 流水号
		viewHolder.timeTextView.setText(model.getAdd_time());// 产生时间

		// 1进货；2出货
		if (model.getType().equals("1")) {
			viewHolder.typeTextView.setText(R.string.jinhuo);

		} else if (model.getType().equals("2")) {
			viewHolder.typeTextView.setText(R.string.chuhuo);

		} else {
			viewHolder.typeTextView.setText(R.string.qita);
		}
		viewHolder.nameTextView.setText(model.getSame_city_item_name());
		// Both views are hidden on every bind and only the matching state branch shows them again,
		// since a recycled row may still show the previous item's button or percentage.
		viewHolder.sureTextView.setVisibility(View.GONE);
		viewHolder.finishTextView.setVisibility(View.GONE);

		if (mark == 0) {
			// 自己发布的同城
			String audit = model.getIs_audit();
			// Audit flags are checked before state, so an unaudited or rejected item never gets a
			// cancel button, whatever its state.
			if (audit.equals("0")) {
				viewHolder.stateTextView.setText(R.string.not_audit);
			} else if (audit.equals("2")) {
				viewHolder.stateTextView.setText(R.string.audit_not_pass);
			} else if (model.getState().equals("1")) {
				// 1 录用中 2 进行中 3 已完成 4 已结束 5 已取消
				viewHolder.stateTextView.setText(R.string.lu_yan_zhong);
				viewHolder.sureTextView.setVisibility(View.VISIBLE);
				viewHolder.sureTextView.setText(context
						.getString(R.string.cancel));// 取消
				// The listener is set only in this branch; in the other branches the button is
				// hidden, so an old listener left on a recycled row cannot be clicked.
				viewHolder.sureTextView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						cancle(model.getSame_city_item_id(), position);
					}
				});

			} else if (model.getState().equals("2")) {
				// 1 录用中 2 进行中 3 已完成 4 已结束 5 已取消
				viewHolder.stateTextView.setText(R.string.jin_xing_zhong);
				viewHolder.finishTextView.setVisibility(View.VISIBLE);
				// Multiply before dividing so the result is a whole percent: finish 3 of count 8
				// gives 300 / 8 = 37. A count of 0 (an "other" item has none) shows 0.
				int finishPer = TurnsUtils.getInt(model.getCount()) == 0 ? 0 : TurnsUtils.getInt(model.getFinish_num()) * 100 / TurnsUtils.getInt(model.getCount());
				viewHolder.finishTextView.setText(finishPer + context.getString(R.string.baifenhao));// 完成百分比

			} else if (model.getState().equals("3")) {
				// 1 录用中 2 进行中 3 已完成 4 已结束 5 已取消
				viewHolder.stateTextView.setText(R.string.yi_wan_cheng);
			} else if (model.getState().equals("4")) {// 操作状态
														// 1.录用中;2.进行中;3.已完成;4.已结束；5.已取消
				viewHolder.stateTextView.setText(R.string.yi_jie_shu);
			} else {
				// States 5 (cancelled) and anything unlisted fall here; after a successful cancel
				// the item's state becomes "5", so its row shows this label.
				viewHolder.stateTextView.setText(R.string.is_no);
			}
		} else {
			// 自己认购的同城
			if (model.getState().equals("1")) {
				// 1 录用中 2 进行中 3 已完成 4 已结束 5 已取消
				viewHolder.stateTextView.setText(R.string.lu_yan_zhong);
			} else if (model.getState().equals("2")) {
				// For subscribed items the finish view shows support_num as given, not a
				// percentage.
				viewHolder.stateTextView.setText(R.string.jin_xing_zhong);
				viewHolder.finishTextView.setVisibility(View.VISIBLE);
				viewHolder.finishTextView.setText(model.getSupport_num());//认购数量

			} else if (model.getState().equals("3")) {

				viewHolder.stateTextView.setText(R.string.yi_wan_cheng);
			} else {
				// Every state other than 1, 2 or 3, including cancelled "5", shows the ended label
				// for subscribed items.
				viewHolder.stateTextView.setText(R.string.yi_jie_shu);
			}

		}
		// Counts are appended in parentheses, e.g. a comment count of 2 shows the label followed
		// by "(2)".
		viewHolder.commentCountTextView.setText(context
				.getString(R.string.comment)+"("+model.getComment_count()+")");// 评论数量
		viewHolder.dynamicCountTextView.setText(context
				.getString(R.string.dynamic)+"("+model.getDynamic_count()+")");// 动态数量

		return convertView;
	}

	/**
	 * Static holder stored as the row's tag to avoid repeated view lookups on recycled rows.
	 */
	private static class ViewHolder {
		/** 流水号 */
		TextView serialNumberTextView;
		/** 产生时间 */
		TextView timeTextView;
		/** 进货/出货 */
		TextView typeTextView;
		/** 产品名称 */
		TextView nameTextView;
		/** 操作 */
		TextView sureTextView;
		/** 状态 */
		TextView stateTextView;
		/** 完成度 */
		TextView finishTextView;
		/** 评论数量 */
		TextView commentCountTextView;
		/** 动态数量 */
		TextView dynamicCountTextView;
	}

	private void cancle(final String id, final int position) {
		// Shown on the caller's thread before the worker starts; the handler dismisses it whatever
		// the response.
		TipUtils.showProgressDialog(context, R.string.editing);
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Sends the cancel with state "5", the same value the handler writes into the list
				// on success.
				String submit = UserDataManger.cancleSameCity(id, "5");
				Log.i("shop", "submit==" + submit);
				int responceCode = JsonParse.getResponceCode(submit);
				// obtainMessage targets hand, so the code and row position are delivered back to
				// the handler's thread.
				Message msg = hand.obtainMessage();
				msg.what = CANCLE;
				msg.arg1 = responceCode;
				msg.arg2 = position;
				hand.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * Created with the no-argument constructor during construction, so messages are handled on
	 * that thread's looper, where updating the list and calling notifyDataSetChanged belong.
	 */
	private Handler hand = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			TipUtils.dismissProgressDialog();
			switch (msg.what) {
			case CANCLE:
				switch (msg.arg1) {
				case -1:
					TipUtils.showToast(context, R.string.net_error);
					break;
				// Code 100 is success: the item at the click-time position is marked "5" and all
				// rows redraw; -1 and 100001 are network and data errors, and any other code shows
				// the cancel-failed toast.
				case 100:
					TipUtils.showToast(context, R.string.cancle_suc);
					list.get(msg.arg2).setState("5");
					notifyDataSetChanged();
					break;
				case 100001:
					TipUtils.showToast(context, R.string.data_error);
					break;
				default:
					TipUtils.showToast(context, R.string.cancle_fail);
					break;
				}
				break;
			default:
				break;
			}
		};
	};
}
