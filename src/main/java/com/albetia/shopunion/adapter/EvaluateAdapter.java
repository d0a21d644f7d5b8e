/*
 * Lists evaluation models with a category label, the content and the date part of the add time.
 * The model's type picks both the label's left icon and its text, and every label also carries
 * right_arrow on its right side.
 */
package com.albetia.shopunion.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.albetia.shopunion.R;
import com.albetia.shopunion.model.EvaluateModel;
import com.albetia.utils.adapter.SimpleBaseAdapter;

import java.util.List;

public class EvaluateAdapter extends SimpleBaseAdapter<EvaluateModel> {

	public EvaluateAdapter(Context context, List<EvaluateModel> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_evaluate, null);
			holder = new ViewHolder();
			holder.typeTextView = getViewByID(convertView, R.id.tv_evaluate_type);
			holder.timeTextView = getViewByID(convertView, R.id.tv_evaluate_time);
			holder.contentTextView = getViewByID(convertView, R.id.tv_evaluate_content);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		EvaluateModel model = list.get(position);
		String type = model.getType();
		// Type "0" is crowdfunding, "1" is goods, and any other value falls to the local category.
		if (type.equals("0")){//众筹
			// Argument order is left, top, right, bottom; 0 means no drawable, so only the left
			// and right sides are set.
			holder.typeTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.comment_raise,
					0, R.drawable.right_arrow, 0);
			holder.typeTextView.setText(context.getString(R.string.main_crowdfunding));

		}else if (type.equals("1")){//商品
			holder.typeTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.comment_good,
					0, R.drawable.right_arrow, 0);
			holder.typeTextView.setText(context.getString(R.string.main_goods));
		}else {//同城
			holder.typeTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.comment_city,
					0, R.drawable.right_arrow, 0);
			holder.typeTextView.setText(context.getString(R.string.main_local));
		}
		holder.contentTextView.setText(model.getContent());
		// Keeps text up to the first space, dropping the time of day; a value with no space shows
		// whole.
		if (!TextUtils.isEmpty(model.getAdd_time())){
			String time = model.getAdd_time().split(" ")[0];
			holder.timeTextView.setText(time);
		}else {
			// Cleared explicitly so a recycled row does not keep the previous item's date.
			holder.timeTextView.setText("");
		}
		return convertView;
	}

	private class ViewHolder {
		TextView typeTextView,timeTextView,contentTextView;
	}

}
