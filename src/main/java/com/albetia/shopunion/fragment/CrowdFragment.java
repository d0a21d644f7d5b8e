/*
 * Crowd list screen on top of MainBaseListFragment, with a filter bar of three selectors: class,
 * order and state. initView inflates the bar, initValues sets mark to 1 and places the bar under
 * the head layout, and onClick opens a popup for the selector tapped. getDataList builds each
 * request from class_id, the stored city_id (default "1"), state, order_mark, the page and mark,
 * parses it into MainCrowdModel, sets code, and on code 100 keeps the returned class list for the
 * class popup. Each pick stores the new filter value, updates that selector's label, shows the
 * loading view and reloads the data.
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
import com.albetia.shopunion.model.MainCrowdModel;
import com.albetia.shopunion.utils.UserInfoUtils;
import com.albetia.shopunion.utils.WindowUtils;
import com.albetia.utils.tools.ModelUtils;
import com.albetia.utils.tools.TipUtils;

import java.util.Arrays;
import java.util.List;

public class CrowdFragment extends MainBaseListFragment{
	
	private View filterView;
	private LinearLayout classLayout;
	private TextView classTextView;
	private LinearLayout stateLayout;
	private TextView stateTextView;
	private LinearLayout orderLayout;
	private TextView orderTextView;
	
	private String class_id = "0";
	/**
	 * Position picked in the filter_crowd_order array.
	 */
	private int order_mark = 0;//排序标识
	/**
	 * Position picked in the filter_crowd_state array.
	 */
	private int state = 0;//状态（0：全部）
	
	private MainCrowdModel model;
	private List<String> orderList;
	private List<String> stateList;
	/**
	 * Stays null until the first code 100 reply, so until then tapping the class selector only
	 * shows a toast.
	 */
	private List<ClassListModel> classModels;
	
	/**初始化顶部筛选栏控件*/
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
	/**为控件赋值*/
	@Override
	protected void initValues() {
		// mark is set before the base setup runs and is sent as the last argument of every
		// getMainBaseList request.
		mark = 1;
		super.initValues();
		addViewBelowHead(filterView);
		orderList = Arrays.asList(getResources().getStringArray(R.array.filter_crowd_order));
		stateList = Arrays.asList(getResources().getStringArray(R.array.filter_crowd_state));
	}
	
	/**添加监听事件*/
	@Override
	protected void initListeners() {
		super.initListeners();
		classLayout.setOnClickListener(this);
		orderLayout.setOnClickListener(this);
		stateLayout.setOnClickListener(this);
	}
	
	public void changeData(String id,String class_name) {
		// A null or empty id is ignored, so the current class filter and label stay.
		if (!TextUtils.isEmpty(id)) {
			class_id = id;
			classTextView.setText(class_name);
			onReloadData();
		}
	}

	@Override
	protected ChangModel getDataList(int pageindex) {
		String city_id = UserInfoUtils.getUserInfo(context, "city_id");
		if (TextUtils.isEmpty(city_id)) {
			city_id = "1";
		}
		String result = MainDataManager.getMainBaseList(class_id,city_id,"",state,order_mark,pageindex,mark);
		Log.i("xiao", "众筹result=="+result);
		model = ModelUtils.getModel("code", "result", MainCrowdModel.class, result, true);
		code = JsonParse.getResponceCode(result);
		// classModels is replaced only on code 100, so a failed request keeps the class list from
		// the last successful one.
		if (code == 100) {
			classModels = model.getClass_list();
		}
		return new ChangModel(model);
	}

	
	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.ll_filter_class:
			if (classModels!=null&&classModels.size()>0) {
				showFilterWindow(classModels, null, 0);
			}else {
				TipUtils.showToast(context, R.string.no_more_data);
			}
			break;
		case R.id.ll_filter_order:
			showFilterWindow(null, orderList, 1);
			break;
		case R.id.ll_filter_state:
			showFilterWindow(null, stateList, 2);
			break;

		default:
			break;
		}
	}
	
	/**
	 * 筛选框
	 * @param classList
	 * @param list
	 * @param mark
	 */
	private void showFilterWindow(final List<ClassListModel> classList, final List<String> list, final int mark){
		// The class popup gets classList and a null string list; order and state popups get the
		// reverse. The first listener handles picks in the top level and the second handles picks
		// in the child lists.
		WindowUtils.showStringWindow(topBaseLayout, topBaseLayout, classList, list, new OnWindowItemClickListener() {
			public void onWindowItemClick(List<ClassChildListModel> lists, int position) {
				// A null classList means an order or state popup; mark 1 selects order, anything
				// else selects state.
				if (classList==null) {
					if (mark==1) {
						order_mark = position;
						orderTextView.setText(orderList.get(position));
					}else {
						state = position;
						// Position 0 shows the default state label rather than an entry from the
						// array.
						if (position==0) {
							stateTextView.setText(R.string.filter_state);
						}else {
							stateTextView.setText(stateList.get(position));
						}
					}
				}else {
					// position indexes classModels, the same list that was passed in as classList;
					// class id "0" shows the default class label.
					class_id = classModels.get(position).getClass_id();
					if (class_id.equals("0")) {
						classTextView.setText(R.string.filter_class);
					}else {
						classTextView.setText(classModels.get(position).getClass_name());
					}
					
				}
				showAnim();
				onReloadData();
			}
			public void onWindowDismiss() {
				
			}
		}, new OnWindowItemClickListener() {
			
			@Override
			public void onWindowItemClick(List<ClassChildListModel> lists, int position) {
				class_id = lists.get(position).getClass_id();
				// For child position 0 the label comes from the top-level class whose id matches;
				// for example, id "5" takes the name of the classModels entry with id "5".
				if (position == 0) {
					for (int i=0;i<classModels.size();i++) {
						ClassListModel classModel = classModels.get(i);
						if (classModel.getClass_id().equals(class_id)) {
							classTextView.setText(classModels.get(i).getClass_name());
						}
					}
				}else {
					classTextView.setText(lists.get(position).getClass_name());
				}
				
				showAnim();
				onReloadData();
			}
			
			@Override
			public void onWindowDismiss() {
				
			}
		});
	}
	/**
	 * 向头布局下加View(顶部筛选栏)
	 */
	private void addViewBelowHead(View view){
		// The filter bar takes the full width and only the height it needs.
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.BELOW,topBaseLayout.getId());
		topBaseLayout.addView(view,layoutParams);
	}
	
	/**
	 * Shows the loading view and hides both the error and content views until the reload answers.
	 */
	private void showAnim(){
		loaddingView.setVisibility(View.VISIBLE);
		errorView.setVisibility(View.GONE);
		containerBaseLayout.setVisibility(View.GONE);
		animationDrawable.start();
	}
	
}
