/*
 * Extends MainBaseListFragment into a goods list with three filters: class, sort order and state.
 * The filter bar sits in the top layout. Each filter opens a popup through WindowUtils. A choice
 * updates the fields class_id, order_mark or state and its label, then shows the loading view and
 * reloads. getDataList sends those fields with the city id to the server, and after a successful
 * response it keeps the class list for the class popup.
 */
package com.albetia.shopunion.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.albetia.shopunion.R;
import com.albetia.shopunion.data.JsonParse;
import com.albetia.shopunion.data.MainDataManager;
import com.albetia.shopunion.imp.OnWindowItemClickListener;
import com.albetia.shopunion.model.ClassChildListModel;
import com.albetia.shopunion.model.ClassListModel;
import com.albetia.shopunion.model.MainGoodsModel;
import com.albetia.shopunion.utils.UserInfoUtils;
import com.albetia.shopunion.utils.WindowUtils;
import com.albetia.utils.tools.ModelUtils;
import com.albetia.utils.tools.TipUtils;

import java.util.Arrays;
import java.util.List;

public class GoodsFragment extends MainBaseListFragment {

	private List<String> orderList, stateList;
	private LinearLayout classLayout, orderLayout, stateLayout;
	private TextView classTextView, orderTextView, stateTextView;
	/**
	 * The chosen class id. Its initial value "0" is the same value that shows the generic class
	 * label.
	 */
	private String class_id = "0";
	/**
	 * Both values are popup row indexes that are sent directly to the server.
	 */
	private int order_mark = 0, state = 0;
	private View filterView;
	private MainGoodsModel model;
	private List<ClassListModel> classModels;

	@Override
	protected void initView(LayoutInflater inflater, Bundle savedInstanceState) {
		super.initView(inflater, savedInstanceState);
		filterView = View.inflate(context, R.layout.include_top_filter, null);
		classLayout = getView(filterView, R.id.ll_filter_class);
		orderLayout = getView(filterView, R.id.ll_filter_order);
		stateLayout = getView(filterView, R.id.ll_filter_state);
		classTextView = getView(filterView, R.id.tv_filter_class);
		orderTextView = getView(filterView, R.id.tv_filter_order);
		stateTextView = getView(filterView, R.id.tv_filter_state);
	}

	@Override
	protected void initValues() {
		// Set before super.initValues so the value is in place when the base class runs.
		// getDataList also sends it to the server.
		mark = 2;
		super.initValues();
		addViewBelowHead(filterView);
		stateTextView.setText(R.string.filter_goods_limit);
		orderList = Arrays.asList(getResources().getStringArray(R.array.filter_goods_order));
		stateList = Arrays.asList(getResources().getStringArray(R.array.filter_goods_state));
		
	}

	@Override
	protected void initListeners() {
		super.initListeners();
		classLayout.setOnClickListener(this);
		orderLayout.setOnClickListener(this);
		stateLayout.setOnClickListener(this);
	}
	
	

	@Override
	protected ChangModel getDataList(int pageIndex) {
		String cityId = UserInfoUtils.getUserInfo(context, "city_id");
		// A user with no stored city is queried as city "1".
		if(TextUtils.isEmpty(cityId)){
			cityId = "1";
		}
		String result = MainDataManager.getMainBaseList(class_id,
				cityId, "", state, order_mark, pageIndex, mark);
		Log.i("xiao", "result==" + result);
		model = ModelUtils.getModel("code", "result", MainGoodsModel.class,
				result, true);
		code = JsonParse.getResponceCode(result);
		if (code == 100) {
			// Refreshed only after code 100. A failed page keeps the previous class list for the
			// filter popup.
			classModels = model.getClass_list();
		}

		return new ChangModel(model);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.ll_filter_class:
			// The class popup needs the list from a successful load; until then it shows a toast
			// instead.
			if (classModels != null && classModels.size() > 0) {
				showFilterWindow(classModels, null, 0);
			} else {
				TipUtils.showToast(context, R.string.no_more_data);
			}

			break;
		case R.id.ll_filter_order:
			showFilterWindow(null, orderList, 1);
			break;
		case R.id.ll_filter_state:
			showFilterWindow(null, stateList, 2);
			break;
		}
	}

	/**
	 * classList decides the mode. A non-null value shows the class tree; null shows the string
	 * list. The parameter mark (1 = order, otherwise state) hides the field of the same name.
	 */
	private void showFilterWindow(final List<ClassListModel> classList,
			List<String> list, final int mark) {
		WindowUtils.showStringWindow(topBaseLayout, topBaseLayout, classList,
				list, new OnWindowItemClickListener() {
					@Override
					public void onWindowItemClick(List<ClassChildListModel> list, int position) {
						if (classList == null) {
							if (mark == 1) {
								// The row index is the sort code itself. For example, row 2 sends
								// order_mark 2.
								order_mark = position;
								orderTextView.setText(orderList.get(position));
							} else {
								state = position;
								// Row 0 of the state list shows the default label rather than the
								// text of its list entry.
								if (position == 0) {
									stateTextView
											.setText(R.string.filter_goods_limit);
								} else {
									stateTextView
											.setText(stateList.get(position));
								}
							}
							
						} else {
							// Reads from the field classModels, not from the callback list, so the
							// popup rows must match that list.
							class_id = classModels.get(position).getClass_id();
							if (class_id.equals("0")) {
								classTextView.setText(R.string.filter_class);
							} else {
								classTextView.setText(classModels.get(position).getClass_name());
							}
						}
						// Every choice shows the loading view first and then reloads.
						showAnim();
						onReloadData();
					}

					@Override
					public void onWindowDismiss() {

					}
				}, new OnWindowItemClickListener() {
					@Override
					public void onWindowItemClick(List<ClassChildListModel> list,
							int position) {
						// The child-level listener. Its callback list is the selected class's
						// children.
						class_id = list.get(position).getClass_id();
						// For row 0, the label comes from the top-level class whose id equals the
						// selected id. If none matches, the label stays as it was.
						if (position == 0) {
							for (int i = 0; i < classModels.size(); i++) {
								if (classModels.get(i).getClass_id()
										.equals(class_id)) {
									classTextView.setText(classModels.get(i).getClass_name());
								}
							}
						} else {
							classTextView.setText(list.get(position).getClass_name());
						}
						showAnim();
						onReloadData();
					}

					@Override
					public void onWindowDismiss() {

					}
				});
	}

	private void addViewBelowHead(View view) {
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// The rule places the view below topBaseLayout's own id, and the view is added inside that
		// same layout.
		lp.addRule(RelativeLayout.BELOW, topBaseLayout.getId());
		topBaseLayout.addView(view, lp);
	}

	private void showAnim() {
		// The loading view is shown and the error and content views are hidden, so only the
		// loading animation is visible while the reload runs.
		loaddingView.setVisibility(View.VISIBLE);
		errorView.setVisibility(View.GONE);
		containerBaseLayout.setVisibility(View.GONE);
		animationDrawable.start();
	}

}
