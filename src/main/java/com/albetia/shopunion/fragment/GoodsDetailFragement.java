/*
 * Shows a product's price, delivery, payment percentage, description and quantity-based price
 * tiers. The values always travel through the fragment arguments. Public setValues either writes
 * into the existing bundle and re-renders, if the view exists, or stores a new bundle for
 * initValues to render later. The private setValues reads the bundle and rebuilds the tier rows.
 */
package com.albetia.shopunion.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albetia.shopunion.R;
import com.albetia.shopunion.model.PriceModel;
import com.albetia.utils.ui.frag.HHBaseFragment;

import java.io.Serializable;
import java.util.List;

public class GoodsDetailFragement extends HHBaseFragment{

	private TextView priceTextView;
	private TextView deliveryTextView;
	private TextView persentTextView;
	private TextView detailTextView;
	private LinearLayout layout;
	@Override
	protected void initListeners() {
	}

	@Override
	protected void initValues() {
		topBaseLayout.setVisibility(View.GONE);
		setValues();
	}

	private void setValues() {
		if(getArguments() != null){
			String price = getArguments().getString("price");
			priceTextView.setText("¥"+price);
			String delivery = getArguments().getString("delivery");
			deliveryTextView.setText(delivery);
			String persent = getArguments().getString("persont");
			persentTextView.setText(persent);
			String detail = getArguments().getString("detail");
			detailTextView.setText(detail);
			// The tier list comes back from the bundle as a Serializable, so setArgsInfo must
			// store a list that is serializable.
			List<PriceModel> priceList = (List<PriceModel>) getArguments().getSerializable("list");
			Log.i("test", "priceList=="+priceList);
			// Old rows are cleared so that a repeated setValues call does not stack duplicate
			// rows, nor keep them for goods that no longer have tiers.
			layout.removeAllViews();
			// A missing or empty list leaves the tier area empty, because it was cleared just
			// above.
			if (priceList == null || priceList.size() == 0) {
				return;
			}
			for (int i = 0; i < priceList.size(); i++) {
				//加⼊拼购价格
				View addView = View.inflate(context, R.layout.include_layout_add_price, null);
				EditText countEditText = getView(addView, R.id.et_pg_num);
				EditText priceEditText = getView(addView, R.id.et_add_peice);
				TextView delTextView = getView(addView, R.id.tv_del);
				priceEditText.setTextColor(getResources().getColor(R.color.common_red));
				delTextView.setVisibility(View.GONE);
				countEditText.setTextColor(getResources().getColor(R.color.defult_color));
				countEditText.setEnabled(false);
				priceEditText.setEnabled(false);
				Log.i("test", "数量=="+priceList.get(i).getLimit_buy_num());
				Log.i("test", "价格=="+priceList.get(i).getGoods_new_price());
				countEditText.setText(priceList.get(i).getLimit_buy_num());
				priceEditText.setText(priceList.get(i).getGoods_new_price());
				layout.addView(addView);
			}
		}
	}

	@Override
	protected void initView(LayoutInflater inflater, Bundle savedInstanceState) {
		View view = View.inflate(context, R.layout.frag_same_goods_detail, null);
		addViewToContainer(view);
		priceTextView = getView(view, R.id.tv_gd_price);
		deliveryTextView = getView(view, R.id.tv_gd_peisong);
		persentTextView = getView(view, R.id.tv_gd_pay_percent);
		detailTextView = getView(view, R.id.tv_gd_detail);
		layout = getView(view, R.id.ll_add_price);
	}
	

	public void setValues(String price,String delivery,String persont,String detail,List<PriceModel> priceList){
		Log.i("detail", "设置显示的内容=====");
		// When the view exists, the values go into the current bundle and are redrawn at once. If
		// there is no bundle yet, nothing is stored and the redraw uses nothing new.
		if(getView() != null){
			Bundle bundle = getArguments();
			if(bundle != null){
				setArgsInfo(price, delivery, persont, detail, priceList, bundle);
			}
			setValues();
		}else{
			// When there is no view yet, the values wait in a new argument bundle until initValues
			// draws them.
			Bundle bundle = new Bundle();
			setArgsInfo(price, delivery, persont, detail, priceList, bundle);
			setArguments(bundle);
		}
		
		
		
	}

	/**
	 * The keys, including the spelling "persont", must match the ones the private setValues reads.
	 */
	private void setArgsInfo(String price, String delivery, String persont,
			String detail, List<PriceModel> priceList, Bundle bundle) {
		bundle.putString("price", price);
		bundle.putString("delivery", delivery);
		bundle.putString("persont", persont);
		bundle.putString("detail", detail);
		bundle.putSerializable("list",(Serializable) priceList);
	}
	

}
