/*
 * Lists same-city business invitation entries through MainBaseListFragment with mark 3. It adds a
 * filter bar for category, order and state. getDataList builds each request from the current
 * filter fields, the user's city and the page index, and keeps the category list from a response
 * with code 100. Picking an entry in a filter popup updates one field and its label, shows the
 * loading view, and reloads the data, so the new filter takes effect on the next getDataList.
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
import com.albetia.shopunion.model.MainSameCityModel;
import com.albetia.shopunion.utils.UserInfoUtils;
import com.albetia.shopunion.utils.WindowUtils;
import com.albetia.utils.tools.ModelUtils;
import com.albetia.utils.tools.TipUtils;

import java.util.Arrays;
import java.util.List;

/**
 * 同城招商列表
 *
 */
public class SameCityFragment extends MainBaseListFragment {

	private LinearLayout classLayout,orderLayout,stateLayout;
	private TextView classTextView,orderTextView,stateTextView;
	private View filterView;
	/**
	 * "0" stands for no category chosen and shows the generic filter_class label.
	 */
	private String class_id = "0";
	/**
	 * Both hold the row position picked in their popup and are sent to getMainBaseList unchanged;
	 * 0 is the first row.
	 */
	private int order_mark = 0,state = 0;
	private MainSameCityModel model;
	private List<ClassListModel> classModels;
	private List<String> orderList,stateList;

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
		// mark also goes to getMainBaseList as the last argument in getDataList.
		mark = 3;//同城招商的标志
		super.initValues();
		addViewBelowHead(filterView);
		//将筛选的默认值写上
		stateTextView.setText(R.string.filter_sane_city_class);
		// Positions in these arrays line up with the popup rows, so a clicked position also
		// indexes the label.
		orderList = Arrays.asList(getResources().getStringArray(R.array.filter_same_city_order));
		stateList = Arrays.asList(getResources().getStringArray(R.array.filter_same_city_state));
	}

	@Override
	protected void initListeners() {
		super.initListeners();
		classLayout.setOnClickListener(this);
		orderLayout.setOnClickListener(this);
		stateLayout.setOnClickListener(this);
	}
	@Override
	protected ChangModel getDataList(int pageindex) {
		String city_id = UserInfoUtils.getUserInfo(context, "city_id");
		// Falls back to city "1" when the saved user info has no city.
		if(TextUtils.isEmpty(city_id)){
			city_id = "1";
		}
		String result = MainDataManager.getMainBaseList(class_id , city_id, "", state, order_mark, pageindex, mark);
		Log.i("dev_two", "result=="+result);
		model = ModelUtils.getModel("code", "result", MainSameCityModel.class, result, true);
		code = JsonParse.getResponceCode(result);
		// classModels changes only on code 100, so a failed load keeps the categories from the
		// last good response.
		if(code == 100){
			classModels = model.getClass_list();
		}
		return new ChangModel(model);
	}
	//-----------------------------------显示popWindow的代码--------------------------------------------
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.ll_filter_class://类别
			// The category popup needs categories from a successful load; until then only a toast
			// appears.
			if(classModels == null || classModels.size() == 0){
				TipUtils.showToast(context, R.string.no_more_data);
			}else {
				showFilterWindow(classModels,null,0);
			}
			break;
		case R.id.ll_filter_order://排序
			// mark 1 is order and 2 is state; for categories, classList is non-null, so mark is
			// not consulted.
			showFilterWindow(null, orderList, 1);
			break;
		case R.id.ll_filter_state://状态
			showFilterWindow(null, stateList, 2);
			break;

		default:
			break;
		}
	}
	/**
	 * 显示筛选弹窗
	 * @param classList 类别列表，为null时显示字符串列表
	 * @param list 字符串列表
	 * @param mark 1为排序，其他为状态
	 */
	private void showFilterWindow(final List<ClassListModel> classList,final List<String> list,final int mark) {

		// The first listener handles rows of the top list, either strings or categories. The
		// second receives ClassChildListModel rows of a category.
		WindowUtils.showStringWindow(topBaseLayout, topBaseLayout, classList, list , new OnWindowItemClickListener() {
			@Override
			public void onWindowItemClick(List<ClassChildListModel> list,int position) {
				if(classList == null){
					if(mark == 1){
						order_mark = position;
						orderTextView.setText(orderList.get(position));
					}else {
						state = position;
						// State row 0 restores the default label instead of the array text.
						if(position == 0){
							stateTextView.setText(R.string.filter_sane_city_class);
						}else {
							stateTextView.setText(stateList.get(position));
						}
					}
				}else {
					class_id = classModels.get(position).getClass_id();
					if(class_id.equals("0")){
						classTextView.setText(R.string.filter_class);
					}else {
						classTextView.setText(classModels.get(position).getClass_name());
					}
				}
				// Shows the loading view before onReloadData fetches again with the new filter.
				showAnim();
				onReloadData();
			}

			@Override
			public void onWindowDismiss() {

			}
		} , new OnWindowItemClickListener() {
			@Override
			public void onWindowItemClick(List<ClassChildListModel> list,int position) {
				class_id = list.get(position).getClass_id();
				// Child row 0 takes its label from the top-level category with the same id. For
				// example, a first child with id "5" shows the name of category "5".
				if(position == 0){
					for (int i = 0; i < classModels.size(); i++) {
						if (classModels.get(i).getClass_id().equals(class_id)) {
							classTextView.setText(classModels.get(i).getClass_name());
						}
					}
				}else {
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
	//--------------------------------------下面是简单方法---------------------------------------------
	/**
	 * 增加一个view到title的下面
	 */
	private void addViewBelowHead(View view){
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.BELOW,topBaseLayout.getId());
		// The filter bar goes into topBaseLayout at full width and wrap height, with a BELOW rule
		// on topBaseLayout's id.
		topBaseLayout.addView(view, params);
	}
	/**
	 * Shows the loading view and hides the error view and the content, so the old rows do not show
	 * while the reload runs.
	 */
	private void showAnim() {
		loaddingView.setVisibility(View.VISIBLE);
		errorView.setVisibility(View.GONE);
		containerBaseLayout.setVisibility(View.GONE);
		animationDrawable.start();
	}
}
