/*
 * Shows a searchable, filterable, paged list of rows of one of three kinds chosen by mark, and
 * opens a detail screen for a tapped row. Each fetch goes through getSearchList, which loads a
 * page on a worker thread and posts its code, rows and request number to the handler. The handler
 * drops stale replies, then builds the adapter on page 1 or appends later pages. Searching,
 * refreshing, picking a filter and retrying all reset pageIndex to 1 before fetching, while an
 * idle scroll to the end of a full 30-row page fetches the next page.
 */
package com.albetia.shopunion;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.albetia.shopunion.adapter.MainBaseListAdapter;
import com.albetia.shopunion.data.JsonParse;
import com.albetia.shopunion.data.MainDataManager;
import com.albetia.shopunion.imp.BaseMainData;
import com.albetia.shopunion.imp.MainDataList;
import com.albetia.shopunion.imp.OnWindowItemClickListener;
import com.albetia.shopunion.model.ClassChildListModel;
import com.albetia.shopunion.model.ClassListModel;
import com.albetia.shopunion.model.MainCrowdModel;
import com.albetia.shopunion.model.MainGoodsModel;
import com.albetia.shopunion.model.MainSameCityModel;
import com.albetia.shopunion.utils.UserInfoUtils;
import com.albetia.shopunion.utils.WindowUtils;
import com.albetia.utils.tools.ModelUtils;
import com.albetia.utils.tools.SystemUtils;
import com.albetia.utils.tools.TipUtils;
import com.albetia.utils.ui.BaseDataActivity;
import com.albetia.utils.view.RefreshListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 搜索结果界面
 * 
 *
 */
public class SearchListActivity extends BaseDataActivity implements
		View.OnClickListener, AbsListView.OnScrollListener, RefreshListView.OnRefreshListener,
		AdapterView.OnItemClickListener {
	/**
	 * Rows shown by the adapter: replaced by a new list on each page-1 reply with rows and
	 * extended by later pages, so it stays null until the first such reply.
	 */
	protected List<MainDataList> list;
	protected int pageIndex = 1;// 页码
	protected int pageCount = 0;// 一页给的数据数量,用于判断是否最后一页
	/**
	 * Set in onScroll to the number of row positions up to the last visible one, without header
	 * and footer views; onScrollStateChanged compares it with the adapter's row count to detect
	 * the end.
	 */
	protected int visibleCount = 0;// 当前显示的最后一个Item条目

	/**
	 * 进行BaseMainData的转换
	 *
	 */
	public class ChangModel {
		/**
		 * Holds whichever model the current mark parsed, so getSearchList reads it through
		 * BaseMainData whatever its concrete class.
		 */
		private BaseMainData modelImp;

		public BaseMainData getBaseMainData() {
			return modelImp;
		}

		public void setBaseMainData(BaseMainData modelImp) {
			this.modelImp = modelImp;
		}

		public ChangModel(BaseMainData modelImp) {
			this.modelImp = modelImp;
		}
	}

	protected RefreshListView listView;
	private View footerView, topView, filterView;
	private LinearLayout classLayout, orderLayout, stateLayout;
	private TextView searchTextView, classTextView, orderTextView,
			stateTextView, backTextView,hintTextView;
	protected MainBaseListAdapter adapter;
	protected static final int GET_DATA_LIST = 0;
	private EditText searchEditText;// 搜索文字框
	private FrameLayout letterLayout;// 字母搜索
	private int mark = 1; //1-众筹，2-商品，3-同城
	/**
	 * Last reply code accepted by the handler; -1 before any reply.
	 */
	private int code = -1;
	/**
	 * Class filter sent with each request; "0" shows the generic class label and is restored when
	 * the kind changes.
	 */
	private String class_id = "0";
	/**
	 * Order and state are indexes of the items picked in the order and state windows; 0 is their
	 * default and is restored when the kind changes.
	 */
	private int order_mark = 0;
	private int state = 0;
	private String key_words = "";
	/**
	 * Rows of the latest accepted reply, null when its code was not 100.
	 */
	private List<MainDataList> tempList;
	/**
	 * Written by the worker thread on each code-100 reply and null until then, which the class
	 * filter reports as a network error.
	 */
	private List<ClassListModel> classModels;
	private BaseMainData model;
	private List<String> orderList;
	private List<String> stateList;
	private List<String> typeList;
	/**
	 * Makes only the first getSearchList call silent; getSearchList clears it at once.
	 */
	private boolean is_first = true;
	/** The number of the latest request: the handler shows only its reply, as it overtook the others. */
	private int requests = 0;
	/**
	 * Created with the activity on the main thread, so handleMessage runs there and may touch
	 * views; arg1 carries the reply code, arg2 the request number and obj the rows.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// The progress dialog is dismissed even for a dropped reply.
			dismissProgressDialog();
			switch (msg.what) {
			case GET_DATA_LIST:
				// An earlier request's reply is dropped: a later search, filter or refresh overtook it.
				if (msg.arg2 != requests) {
					break;
				}
				code = msg.arg1;
				tempList = (List<MainDataList>) msg.obj;
				// A null row list counts as an empty page, so pageCount 0 also blocks loading a
				// next page.
				pageCount = tempList == null ? 0 : tempList.size();
				Log.i("xiao", "pageCount==" + pageCount);
				listView.onRefreshComplete();
				// 30 rows is taken as a full page: a shorter page is the last, so the footer goes
				// and no further page is requested.
				if (pageCount != 30) {
					if (listView.getFooterViewsCount() > 0) {
						listView.removeFooterView(footerView);
					}
				}
				// Outcomes by code: -1 shows the failure view on page 1 and a network toast later;
				// 100001 always shows the failure view; 101 and an empty 100 show the no-data view
				// on page 1 and a no-more-data toast later.
				if (code == -1) {
					if (pageIndex == 1) {
						onFirstLoadDataFailed();
					} else {
						TipUtils.showToast(context, R.string.net_error);
					}
				} else if (code == 100001) {
					onFirstLoadDataFailed();
				} else if (code == 101) {
					if (pageIndex == 1) {
						onFirstLoadNoData();
					} else {
						TipUtils.showToast(context, R.string.no_more_data);
					}
				} else if (code == 100) {
					if (tempList.size() == 0) {
						if (pageIndex == 1) {
							onFirstLoadNoData();
						} else {
							TipUtils.showToast(context, R.string.no_more_data);
						}
					} else {
						onFirstLoadSuccess();
						// Page 1 builds a new list and adapter, which discards rows from an
						// earlier search; later pages append and notify.
						if (pageIndex == 1) {
							// The footer is added only on a full first page; for later pages it
							// stays while pages are full.
							if (pageCount == 30) {
								if (listView.getFooterViewsCount() == 0) {
									listView.addFooterView(footerView);
								}
							}
							list = new ArrayList<MainDataList>();
							list.addAll(tempList);
							adapter = new MainBaseListAdapter(context, list,
									mark);
							listView.setAdapter(adapter);
						} else {
							list.addAll(tempList);
							adapter.notifyDataSetChanged();
						}
					}
				}
				break;
			}
		}
	};

	@Override
	protected void initView() {
		// Views are inflated here, but the top and filter bars are attached in initValues.
		View rootView = View.inflate(context, R.layout.activity_main_base,null);
		listView = getView(rootView, R.id.lv_main_base);
		footerView = View.inflate(context, R.layout.item_footer, null);
		topView = View.inflate(context, R.layout.include_layout_main_top, null);
		backTextView = getView(topView, R.id.tv_main_top_back);
		hintTextView = getView(topView, R.id.tv_search_hint);
		searchEditText = getView(topView, R.id.et_main_top_search);
		letterLayout = getView(topView, R.id.fl_letter);
		searchTextView = getView(topView, R.id.tv_main_top_search);
		filterView = View.inflate(context, R.layout.include_top_filter, null);
		classLayout = getView(filterView,
				R.id.ll_filter_class);
		orderLayout = getView(filterView,
				R.id.ll_filter_order);
		stateLayout = getView(filterView,
				R.id.ll_filter_state);
		classTextView = getView(filterView,
				R.id.tv_filter_class);
		orderTextView = getView(filterView,
				R.id.tv_filter_order);
		stateTextView = getView(filterView,
				R.id.tv_filter_state);
		addViewToContainer(rootView);
	}

	@Override
	protected void initValues() {
		// The base header's own views are removed so the search bar and filter bar take its place.
		topBaseLayout.removeAllViews();
		is_first = true;
		// A lookup result of 0 means no such dimension, so the bar's height falls back to
		// WRAP_CONTENT.
		int heightID = SystemUtils.getResourceID(context,"height_base_top", "dimen");
		int topHeight  = heightID==0?RelativeLayout.LayoutParams.WRAP_CONTENT:getResources().getDimensionPixelSize(heightID);
		// 设置顶部标题及隐藏图片
		topBaseLayout.addView(topView,RelativeLayout.LayoutParams.MATCH_PARENT,topHeight);
		addViewBelowHead(filterView);
		hintTextView.setVisibility(View.GONE);
		searchEditText.setVisibility(View.VISIBLE);
		searchEditText.setHint(R.string.input_key_words);
		searchTextView.setVisibility(View.VISIBLE);
		letterLayout.setVisibility(View.GONE);
		
		typeList = Arrays.asList(getResources().getStringArray(R.array.filter_search_type));
		// The kind comes from the "mark" extra, 1 when absent; a value other than 1, 2 or 3 leaves
		// the labels as laid out.
		mark = getIntent().getIntExtra("mark", 1);
		switch (mark) {
		case 1:
			backTextView.setText(R.string.main_crowdfunding);
			stateTextView.setText(R.string.filter_state);
			break;
		case 2:
			backTextView.setText(R.string.main_goods);
			stateTextView.setText(R.string.filter_goods_limit);
			break;
		case 3:
			backTextView.setText(R.string.main_local);
			stateTextView.setText(R.string.filter_sane_city_class);
			break;
		}
		// With is_first set, this first fetch posts no message, so its rows are never shown. It
		// only fills classModels, and the content view is shown at once.
		getSearchList();
		onFirstLoadSuccess();
	}

	/**
	 * 绑定监听
	 */
	@Override
	protected void initListeners() {
		backTextView.setOnClickListener(this);
		searchTextView.setOnClickListener(this);
		classLayout.setOnClickListener(this);
		orderLayout.setOnClickListener(this);
		stateLayout.setOnClickListener(this);
		listView.setOnItemClickListener(this);
		listView.setOnRefreshListener(this);
		listView.setOnScrollListener(this);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_main_top_back:
			// The back text opens the kind picker (posi 0) rather than closing the screen.
			showFilterWindow(null, typeList, 0);
			break;
		case R.id.tv_main_top_search:
			// The keywords are trimmed, so a blank entry searches with "". A new search starts at page 1.
			key_words = searchEditText.getText().toString().trim();
			pageIndex = 1;
			showAnim();
			getSearchList();
			break;
		case R.id.ll_filter_class:
			// An empty class list is reported as no more data.
			if (classModels == null) {
				TipUtils.showToast(context, R.string.net_error);
			} else {
				if (classModels.size() == 0) {
					TipUtils.showToast(context,R.string.no_more_data);
				} else {
					showFilterWindow(classModels, null,0);
				}
			}
			break;
		case R.id.ll_filter_order:
			// The order items are reloaded for the current mark each time, as the kind picker may
			// have changed it; order_mark later indexes this list.
			switch (mark) {
			case 1:
				orderList=Arrays.asList(getResources().getStringArray(R.array.filter_crowd_order));
				break;
			case 2:
				orderList=Arrays.asList(getResources().getStringArray(R.array.filter_goods_order));
				break;
			case 3:
				orderList=Arrays.asList(getResources().getStringArray(R.array.filter_same_city_order));
				break;	
			}
			showFilterWindow(null,orderList,1);
			break;
		case R.id.ll_filter_state:
			switch (mark) {
			case 1:
				stateList=Arrays.asList(getResources().getStringArray(R.array.filter_crowd_state));
				break;
			case 2:
				stateList=Arrays.asList(getResources().getStringArray(R.array.filter_goods_state));
				break;
			case 3:
				stateList=Arrays.asList(getResources().getStringArray(R.array.filter_same_city_state));
				break;
			}
			showFilterWindow(null,stateList,2);
			break;
		}
	}

	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Positions count header views first: with one header, positions 1 to list.size() map to
		// rows 0 to list.size()-1; a header tap only ends the refresh and a footer tap does
		// nothing.
		if (position < listView.getHeaderViewsCount()) {
			listView.onRefreshComplete();
		} else if (position <= list.size() + listView.getHeaderViewsCount() - 1) {
			Intent intent = new Intent();
			if (mark==1) {
				intent.setClass(context, CrowdfuningActivity.class);
			} else if(mark==2){
				intent.setClass(context, GoodsDetailActivity.class);
			} else {
				intent.setClass(context, SameCityDetailActivity.class);
			}
			intent.putExtra("id",list.get(position - listView.getHeaderViewsCount()).getDataID());
			// type is mark minus one as text, so mark 2 sends "1".
			intent.putExtra("type", mark-1+"");
			intent.putExtra("info_id", "0");
			startActivity(intent);
		}
	}

	public void onRefresh() {
		// A pull to refresh restarts at page 1 with the current keywords and filters.
		pageIndex = 1;
		getSearchList();
	}

	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// A next page is requested only after a full 30-row page, when the row count equals
		// visibleCount and scrolling has stopped; getSearchList zeroes pageCount, so repeated idle
		// events cannot request the same page twice.
		if (pageCount == 30 && adapter.getCount() == visibleCount
				&& scrollState == SCROLL_STATE_IDLE) {
			pageIndex++;
			getSearchList();
		}
	}

	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		listView.setFirstVisibleItem(firstVisibleItem);
		// Example: with 30 rows, one header and one footer, firstVisibleItem 24 and 8 visible
		// items give 24 + 8 - 1 - 1 = 30, equal to the row count, so the end is reached.
		visibleCount = firstVisibleItem + visibleItemCount
				- listView.getHeaderViewsCount() - listView.getFooterViewsCount();
	}

	// 重新加载数据时: a retry or a new filter starts at page 1
	protected void onLoad() {
		// super.onLoad runs first, then the list restarts from page 1.
		super.onLoad();
		pageIndex = 1;
		getSearchList();
	}

	/**
	 * get search list
	 */
	private void getSearchList() {
		// The request runs off the main thread. Its code and rows reach the handler in its
		// message, with its number; until then no next page loads on a scroll.
		final int number = ++requests;
		final boolean silent = is_first;
		is_first = false;
		pageCount = 0;
		new Thread(new Runnable() {
			public void run() {
				String city_id=UserInfoUtils.getUserInfo(context, "city_id");
				if (TextUtils.isEmpty(city_id)) {
					city_id="1";
				}
				// The worker reads class_id, key_words, state, order_mark, pageIndex and mark when
				// it runs, so changes made between the call and this point are sent with it.
				String result = MainDataManager.getMainBaseList(class_id,
						city_id,key_words, state, order_mark,
						pageIndex, mark);
				Log.i("xiao", "result==" + result);
				int resultCode = JsonParse.getResponceCode(result);
				List<MainDataList> rows = null;
				ChangModel modelImp = null;
				// The model and class list are replaced only on code 100; any other code has no
				// rows.
				if (resultCode == 100) {
					// mark selects the model class parsed from the reply; each exposes its class
					// list and rows through BaseMainData.
					switch (mark) {
					case 1:
						MainCrowdModel crowdModel = ModelUtils.getModel("code",
								"result", MainCrowdModel.class, result,true);
						modelImp = new ChangModel(crowdModel);
						break;
					case 2:
						MainGoodsModel goodsModel = ModelUtils.getModel("code",
								"result", MainGoodsModel.class, result,true);
						modelImp = new ChangModel(goodsModel);
						break;
					case 3:
						MainSameCityModel sameCityModel = ModelUtils.getModel(
								"code", "result", MainSameCityModel.class,
								result,true);
						modelImp = new ChangModel(sameCityModel);
						break;
					}
					model = modelImp.getBaseMainData();
					classModels = model.getClassList();
					rows = model.getDataList();
				}
				// A silent call posts nothing, so the handler's state and views stay as they were.
				if (!silent)
					handler.obtainMessage(GET_DATA_LIST, resultCode, number, rows).sendToTarget();
			}
		}).start();
	}

	/**
	 * show filter window
	 * 
	 * @param classList
	 * @param filterList
	 * @param posi
	 */
	private void showFilterWindow(final List<ClassListModel> classList,final List<String> filterList,final int posi) {
		// Two listeners are passed: the first handles picks in the top-level list (kinds, orders,
		// states, or classes when classList is given), the second handles picks in a class's child
		// list.
		WindowUtils.showStringWindow(topBaseLayout, topBaseLayout,
				classList, filterList, new OnWindowItemClickListener() {
					public void onWindowItemClick(
							List<ClassChildListModel> childList, final int position) {
						// Without classList, posi tells which picker was shown: 0 kind, 1 order, 2
						// state.
						if(classList==null){
							if (posi==0) {
								mark=position+1;
								if (mark==1) {
									stateTextView.setText(R.string.filter_state);
								} else if(mark==2){
									stateTextView.setText(R.string.filter_goods_limit);
								}else{
									stateTextView.setText(R.string.filter_sane_city_class);
								}
								// A new kind resets the class, order and state filters and clears
								// the shown rows without fetching; rows for the new kind come with
								// the next search, refresh or filter pick.
								class_id="0";
								order_mark=0;
								state=0;
								backTextView.setText(typeList.get(position));
								if (list!=null) {
									list.clear();
								}
								if(adapter!=null){
									adapter.notifyDataSetChanged();
								}
							}else if(posi==1){
								order_mark=position;
								orderTextView.setText(orderList.get(position));
								onLoad();
							}else{
								state=position;
								// State item 0 shows the kind's generic state label instead of the
								// item text.
								if (position==0) {
									if (mark==1) {
										stateTextView.setText(R.string.filter_state);
									} else if(mark==2){
										stateTextView.setText(R.string.filter_goods_limit);
									}else{
										stateTextView.setText(R.string.filter_sane_city_class);
									}
								}else{
									stateTextView.setText(stateList.get(position));
								}
								onLoad();
							}
						}else{
							// Class id "0" shows the generic class label; any other shows the
							// picked class name.
							class_id = classModels.get(position).getClass_id();
							if (class_id.equals("0")) {
								classTextView.setText(R.string.filter_class);
							} else {
								classTextView.setText(classModels.get(position).getClass_name());
							}
							onLoad();
						}
					}

					@Override
					public void onWindowDismiss() {
					}
				}, new OnWindowItemClickListener() {
					public void onWindowItemClick(
							List<ClassChildListModel> childList, int position) {
						class_id = childList.get(position).getClass_id();
						// Child item 0 is labelled with the name of the top-level class whose id
						// matches it; other child items show their own name.
						if (position==0) {
							for (int i = 0; i < classModels.size(); i++) {
								if (classModels.get(i).getClass_id().equals(
										class_id)) {
									classTextView.setText(classModels.get(i)
											.getClass_name());
								}
							}
						} else {
							classTextView.setText(childList.get(position).getClass_name());
						}
						onLoad();
					}

					@Override
					public void onWindowDismiss() {
					}
				});
	}

	private void addViewBelowHead(View view) {
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.BELOW, topBaseLayout.getId());
		topBaseLayout.addView(view, params);
	}
	
	private void showAnim() {
		// Shows the loading view in place of the error and content views while a new search is
		// fetched.
		loaddingView.setVisibility(View.VISIBLE);
		errorView.setVisibility(View.GONE);
		containerBaseLayout.setVisibility(View.GONE);
		animationDrawable.start();
	}
}
