/*
 * Binds each account model to a reused item_account row, choosing the icon and which text fields
 * show from the account type. A row view is inflated once, its child views are cached in a
 * ViewHolder kept as the view's tag, and later binds reuse that holder. Bank cards (type "0") show
 * the bank name and a masked card tail, while type "1" and any other type show the full account
 * number with different icons.
 */
package com.albetia.shopunion.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.albetia.shopunion.R;
import com.albetia.shopunion.model.AccountModel;
import com.albetia.utils.adapter.SimpleBaseAdapter;

import java.util.List;

public class AccountAdapter extends SimpleBaseAdapter<AccountModel> {

	public AccountAdapter(Context context, List<AccountModel> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_account, null);
			holder = new ViewHolder();
			holder.imageView = getViewByID(convertView, R.id.iv_account);
			holder.nameTextView = getViewByID(convertView, R.id.tv_account_name);
			holder.cardTextView = getViewByID(convertView, R.id.tv_account_num);
			holder.accountTextView = getViewByID(convertView, R.id.tv_account_user);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final AccountModel model = list.get(position);
		String type = model.getAccount_type();
		// Hides all three text fields first, because a recycled row may still show fields from a
		// different account type; each branch then turns on only the ones it fills.
		holder.nameTextView.setVisibility(View.GONE);
		holder.cardTextView.setVisibility(View.GONE);
		holder.accountTextView.setVisibility(View.GONE);
		// Type "0" is a bank card: the card field holds at most the last four characters, never
		// the full number.
		if (type.equals("0")){//银行卡
			holder.imageView.setImageResource(R.drawable.order_pay_online);
			holder.nameTextView.setText(model.getBank_name());
			holder.nameTextView.setVisibility(View.VISIBLE);
			holder.cardTextView.setVisibility(View.VISIBLE);
			String num = model.getAccount_no();
			// Only numbers longer than four characters get a tail. For example, "6222001234" shows
			// the last-num label followed by "1234". Shorter or empty numbers show no card text.
			if (!TextUtils.isEmpty(num) && num.length()>4){
				holder.cardTextView.setText(new StringBuilder(context.getString(R.string.last_num)).append(num.substring(num.length() -4)).toString());
			}else {
				holder.cardTextView.setText("");
			}

		}else if (type.equals("1")){//支付宝
			holder.imageView.setImageResource(R.drawable.order_pay_alipay);
			holder.accountTextView.setText(model.getAccount_no());
			holder.accountTextView.setVisibility(View.VISIBLE);
		}else {
			holder.accountTextView.setText(model.getAccount_no());
			holder.accountTextView.setVisibility(View.VISIBLE);
			holder.imageView.setImageResource(R.drawable.order_pay_wechat);
		}
		return convertView;
	}

	private class ViewHolder {
		ImageView imageView;
		TextView nameTextView,cardTextView,accountTextView;
	}

}
