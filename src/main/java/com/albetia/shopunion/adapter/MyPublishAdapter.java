/*
 * Binds each item the user published to a row showing its name, audit state, comment and order
 * counts, and current price. It only displays data: there are no click handlers and no network
 * calls.
 */
package com.albetia.shopunion.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.albetia.shopunion.R;
import com.albetia.shopunion.model.MyPublishModel;
import com.albetia.utils.adapter.SimpleBaseAdapter;

import java.util.List;

/**
 * 我发布的 商品
 */
public class MyPublishAdapter extends SimpleBaseAdapter<MyPublishModel> {

	public MyPublishAdapter(Context context, List<MyPublishModel> list) {
		super(context, list);
	}
	
	/**
	 * Reuses convertView and its tagged ViewHolder when given, and inflates item_my_publish only
	 * when it is null.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_my_publish, null);
			viewHolder = new ViewHolder();
			viewHolder.nameTextView = getViewByID(convertView, R.id.tv_good_name);
			viewHolder.commentTextView = getViewByID(convertView, R.id.tv_good_comment);
			viewHolder.orderTextView = getViewByID(convertView, R.id.tv_good_order);
			viewHolder.priceTextView = getViewByID(convertView, R.id.tv_good_price);
			viewHolder.stateTextView = getViewByID(convertView, R.id.tv_good_state);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		MyPublishModel model = list.get(position);
		viewHolder.nameTextView.setText(model.getGoods_name());
		// "0" shows the not-audited text, "2" shows the audit-failed text, and any other value
		// shows nothing. The blank case also clears text left on a recycled row.
		String audit = model.getIs_audit();
		if (audit.equals("0")) {
			viewHolder.stateTextView.setText(context.getString(R.string.not_audit));
		} else if(audit.equals("2")) {
			viewHolder.stateTextView.setText(context.getString(R.string.audit_not_pass));
		} else {
			viewHolder.stateTextView.setText("");
		}
		// The good_comment string is used as a format pattern, filled with the comment count; the
		// order line below works the same way with good_order.
		String com = String.format(context.getString(R.string.good_comment), model.getComment_count());
		viewHolder.commentTextView.setText(com);
		String order = String.format(context.getString(R.string.good_order), model.getOrder_count());
		viewHolder.orderTextView.setText(order);
		// The price is shown after a fixed yuan sign written in code rather than taken from a
		// string resource.
		viewHolder.priceTextView.setText("￥" + model.getPresent_price());
		
		return convertView;
	} 

	/**
	 * Keeps the five TextViews of a row, found once and stored as the row view's tag.
	 */
	private class ViewHolder {
		/**
		 * 商品名称
		 */
		TextView nameTextView;
		
		/**
		 * 评论数
		 */
		TextView commentTextView;
		
		/**
		 * 订单数
		 */
		TextView orderTextView;
		
		/**
		 * 审核状态
		 */
		TextView stateTextView;
		
		/**
		 * 价格
		 */
		TextView priceTextView;
	}

}
