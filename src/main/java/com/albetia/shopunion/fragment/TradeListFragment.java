/*
 * Lists trade records for one goods id, 30 per page, and loads the next page once the list is
 * scrolled to its end. getTradeList fetches pageIndex on a worker thread into tempList and
 * pageCount, then posts GET_LIST. The handler builds the list and adapter on page 1, appends rows
 * on later pages, and keeps a footer only while the last page was full. The loading flag blocks
 * another next-page request until the handler has run.
 */
package com.albetia.shopunion.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.albetia.shopunion.R;
import com.albetia.shopunion.adapter.TradeListAdapter;
import com.albetia.shopunion.data.MainDataManager;
import com.albetia.shopunion.model.TradeListModel;
import com.albetia.utils.tools.ModelUtils;
import com.albetia.utils.ui.frag.HHBaseDataFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品交易列表fragment
 * 
 */
@SuppressLint("HandlerLeak")
public class TradeListFragment extends HHBaseDataFragment implements AbsListView.OnScrollListener {
	/**
	 * Page to fetch next; page 1 rebuilds the list and higher pages append to it.
	 */
	private int pageIndex = 1;
	/**
	 * Size of the last fetched page, or 0 when parsing gave null; 30 means more pages may exist.
	 */
	private int pageCount = 0;
	/**
	 * Position just past the last visible data row, set by onScroll and compared with the adapter
	 * count.
	 */
	private int visibleCount = 0;
	private boolean loading = false;//下一页加载中
	private List<TradeListModel> list;
	/**
	 * Written by the worker thread and read by the handler after GET_LIST; null sends the fragment
	 * to its failed state.
	 */
	private List<TradeListModel> tempList;
	private ListView listView;

	private View footerView;

	private TradeListAdapter adapter;
	private static final int GET_LIST = 0;
	private String goods_id = "";

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case GET_LIST:
				loading = false;
				// A short page means there is no more data, so the footer is taken away.
				if (pageCount != 30 && listView.getFooterViewsCount() > 0) {
					listView.removeFooterView(footerView);
				}
				if (tempList == null) {
					onFirstLoadDataFailed();
				} else if (tempList.size() == 0) {
					onFirstLoadSuccess();
				} else if (pageIndex == 1) {
					onFirstLoadSuccess();
					list = new ArrayList<TradeListModel>();
					list.addAll(tempList);
					// The footer is added once, before setAdapter, and only when page 1 was full.
					if (pageCount == 30 && listView.getFooterViewsCount() == 0) {
						footerView = View.inflate(context, R.layout.item_footer, null);
						listView.addFooterView(footerView);
					}
					adapter = new TradeListAdapter(context, list);
					listView.setAdapter(adapter);
				} else {
					// A reload after a later page failed comes here, so the list shows again.
					onFirstLoadSuccess();
					list.addAll(tempList);
					adapter.notifyDataSetChanged();
				}
				break;
			}

		}

	};

	@Override
	protected void initView(LayoutInflater inflater, Bundle savedInstanceState) {
		View view = View.inflate(context, R.layout.frag_comment_list, null);
		addViewToContainer(view);
		listView = getView(view, R.id.id_stickynavlayout_innerscrollview);
	}

	@Override
	protected void initValues() {
		topBaseLayout.setVisibility(View.GONE);
		if (getArguments() != null) {
			// Set through setValues; with no arguments goods_id stays empty.
			goods_id = getArguments().getString("id");
		}
		getTradeList();
	}

	@Override
	protected void initListeners() {
		listView.setOnScrollListener(this);
	}

	@Override
	protected void onReloadData() {
		getTradeList();
	}

	private void getTradeList() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				String result = MainDataManager.getTradeList(goods_id, pageIndex);
				Log.i("xiao", "result==" + result);
				tempList = ModelUtils
						.getModelList("code", "result", TradeListModel.class, result, true);
				// Computed on the worker thread so the handler and the scroll listener see this
				// page's size.
				pageCount = (tempList == null ? 0 : tempList.size());
				handler.sendEmptyMessage(GET_LIST);
			}
		}).start();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Loads the next page only after scrolling stops at the bottom, and not while one is still
		// loading. With 30 rows, first visible 22 and 9 visible including the footer, 22+9-1 = 30
		// matches the adapter count.
		if (!loading && pageCount == 30 && adapter.getCount() == visibleCount
				&& scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			loading = true;
			pageIndex++;
			getTradeList();
		}

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Footer views are subtracted, so the value counts data rows only and can equal
		// adapter.getCount().
		visibleCount = firstVisibleItem + visibleItemCount
				- listView.getFooterViewsCount();

	}

	/**
	 * Stores the goods id in the arguments bundle that initValues reads, so it must be called
	 * before the fragment's values are initialised.
	 */
	public void setValues(String id) {
		Bundle bundle = new Bundle();
		bundle.putString("id", id);
		setArguments(bundle);
	}

}
