/*
 * Lists fund records as rows of date, record detail, change amount and running balance. The
 * balance line is built from the account_balance label, a yuan sign and the account fees. The add
 * time is cut to its date part, or cleared when empty.
 */
package com.albetia.shopunion.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.albetia.shopunion.R;
import com.albetia.shopunion.model.FundWaterModel;
import com.albetia.utils.adapter.SimpleBaseAdapter;

import java.util.List;

public class FundWaterAdapter extends SimpleBaseAdapter<FundWaterModel> {

	public FundWaterAdapter(Context context, List<FundWaterModel> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_fund_water, null);
			holder = new ViewHolder();
			holder.timeTextView = getViewByID(convertView, R.id.tv_fund_time);
			holder.projectTextView = getViewByID(convertView, R.id.tv_fund_project);
			holder.chageTextView = getViewByID(convertView, R.id.tv_fund_chage);
			holder.balaTextView = getViewByID(convertView, R.id.tv_fund_bala);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		FundWaterModel model = list.get(position);
		holder.projectTextView.setText(model.getRecord_detail());
		// Receive fees are shown as given, with no sign or currency added.
		holder.chageTextView.setText(model.getReceive_fees());
		// For an account fees value of "25.00" this shows the account_balance text followed by
		// "￥25.00".
		holder.balaTextView.setText(new StringBuilder(context.getString(R.string.account_balance)).append("￥").append(model.getAccount_fees()).toString());
		if (!TextUtils.isEmpty(model.getAdd_time())){
			// Shows only the date part before the first space; a value with no space shows whole.
			String time = model.getAdd_time().split(" ")[0];
			holder.timeTextView.setText(time);
		}else {
			// Resets the text so a recycled row does not show another record's date.
			holder.timeTextView.setText("");
		}
		return convertView;
	}

	private class ViewHolder {
		TextView timeTextView,projectTextView,chageTextView,balaTextView;
	}

}
