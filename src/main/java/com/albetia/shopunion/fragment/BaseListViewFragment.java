/*
 * Abstract paged list: a subclass supplies getDataList for a page number and instanceAdapter for
 * the rows. getDataListInThread runs the fetch on a new thread, keeps the rows in tempList and
 * their count in pageCount, then posts GET_DATA_LIST so the handler updates the list on its looper
 * thread, branching on code. Pull-to-refresh resets pageIndex to 1, and scrolling idle to the end
 * after a full page of 30 rows fetches and appends the next page. code is never assigned here, so
 * unless a subclass sets it the handler takes its failure branch.
 */
package com.albetia.shopunion.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;

import com.albetia.shopunion.R;
import com.albetia.shopunion.view.swipe.SwipeRefreshListView;
import com.albetia.utils.adapter.SimpleBaseAdapter;
import com.albetia.utils.tools.TipUtils;
import com.albetia.utils.ui.frag.HHBaseDataFragment;
import com.albetia.utils.view.RefreshListView;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListViewFragment<T> extends HHBaseDataFragment
		implements AbsListView.OnScrollListener, RefreshListView.OnRefreshListener {

	protected int pageIndex = 1;// 当前页面序号
	/**
	 * Exactly 30 counts as a full page; any other size removes the footer and stops next-page
	 * fetches.
	 */
	protected int pageCount = 0;// 当前页的条数，只有达到一页的条数时才显示加载更多。
	/**
	 * Position just past the last visible data row, with header and footer views left out; equal
	 * to adapter.getCount() once the last row is on screen.
	 */
	protected int visibleCount = 0;
	protected SimpleBaseAdapter<T> adapter;
	protected List<T> list;
	/**
	 * Written by the fetch thread and read by the handler; a null result gives pageCount 0.
	 */
	private List<T> tempList;
	protected SwipeRefreshListView listView;
	private View footerView;
	protected static final int GET_DATA_LIST = 0;
	protected int code = 0;// 页面连接返回状态标识
	/**
	 * Built with no Looper argument, so it binds to the looper of the thread that constructs the
	 * fragment, and handleMessage runs there.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			dismissProgressDialog();
			switch (msg.what) {

			case GET_DATA_LIST:
				listView.onRefreshComplete();
				// A short page, for example a last page of 12 rows, takes the footer away so the
				// list shows no more "load more".
				if (pageCount != 30 && listView.getFooterViewsCount() > 0) {
					listView.removeFooterView(footerView);
				}
				// 100 replaces the list on page 1 or appends on later pages; 101 shows an empty
				// list on page 1 or a toast later; 110 replaces the list whatever the page; any
				// other value counts as failure.
				switch (code) {
					case 100:
						if (pageIndex == 1) {
							onFirstLoadSuccess();
							Log.i("car","code=="+code);
							// A new list on page 1 drops every earlier page, so a refresh does not
							// keep old rows.
							list = new ArrayList<T>();


							if (pageCount == 30
									&& listView.getFooterViewsCount() == 0) {
								listView.addFooterView(footerView);
							}

							list.addAll(tempList);
							adapter = instanceAdapter(list);
							listView.setAdapter(adapter);
						} else {

							// Later pages reuse the same list and adapter, so the scroll position
							// stays where it was.
							list.addAll(tempList);
							adapter.notifyDataSetChanged();
						}

						break;
					case 101:
						if (pageIndex == 1) {
							list =  new ArrayList<T>();

							list.addAll(tempList);

							adapter = instanceAdapter(list);
							listView.setAdapter(adapter);

							onFirstLoadNoData();
						} else {
							TipUtils.showToast(context, R.string.no_more_data);
						}
						break;
					case 110:

						// Unlike 100, this branch ignores pageIndex and always replaces the list
						// with the fetched rows.
						onFirstLoadSuccess();
						list = new ArrayList<T>();
						list.addAll(tempList);
						adapter = instanceAdapter(list);
						listView.setAdapter(adapter);
						break;

					default:
						if (pageIndex == 1) {
							onFirstLoadDataFailed();
						} else {
							TipUtils.showToast(context, R.string.net_error);
						}
						break;
				}
				break;
			default:
				break;
		}
		}

	};

	protected abstract SimpleBaseAdapter<T> instanceAdapter(List<T> list);

	protected void initView(LayoutInflater inflater, Bundle savedInstanceState) {
		View contentView = View.inflate(context, R.layout.fragment_base_swipe, null);

		listView = (SwipeRefreshListView) contentView.findViewById(R.id.rlv_plastic_post);
		footerView = View.inflate(context, R.layout.footer_view, null);
		addViewToContainer(contentView);
	}

	protected void initValues() {
		topHeaderLayout.setVisibility(View.GONE);
	}

	protected void initListeners() {
		listView.setOnScrollListener(this);
		listView.setOnRefreshListener(this);
	}

	/**
	 * Called on the fetch thread, not the main thread; returning null is treated as a page with 0
	 * rows.
	 */
	protected abstract List<T> getDataList(int pageIndex);

	/** 在子线程中加载当前页数据，完成后通知handler */
	protected void getDataListInThread() {
		new Thread(new Runnable() {
			public void run() {
				tempList = getDataList(pageIndex);
				pageCount = tempList == null ? 0 : tempList.size();
				handler.sendEmptyMessage(GET_DATA_LIST);
			}
		}).start();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.albetia.utils.view.RefreshListView.OnRefreshListener#onRefresh()
	 */
	public void onRefresh() {
		// Back to page 1 so the handler replaces the list instead of appending to it.
		pageIndex = 1;
		getDataListInThread();
	}

	/** 重新加载数据 */
	@Override
	protected void onReloadData() {
		// Keeps the current pageIndex, so a retry asks for the same page again.
		getDataListInThread();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.widget.AbsListView.OnScrollListener#onScrollStateChanged(android
	 * .widget.AbsListView, int)
	 */
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Example: after page 1 returns 30 rows and the user stops at the bottom, adapter count 30
		// equals visibleCount 30, so page 2 is fetched.
		if (pageCount == 30 && adapter.getCount() == visibleCount
				&& scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			pageIndex++;
			showProgressDialog();
			getDataListInThread();
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.widget.AbsListView.OnScrollListener#onScroll(android.widget.AbsListView
	 * , int, int, int)
	 */
	public void onScroll(AbsListView view, int firstVisibleItem,
						 int visibleItemCount, int totalItemCount) {
		listView.setFirstVisibleItem(firstVisibleItem);
		// Example: first item 25, 6 visible, one header and one footer give 25 + 6 - 1 - 1 = 29.
		visibleCount = firstVisibleItem + visibleItemCount
				- listView.getHeaderViewsCount()
				- listView.getFooterViewsCount();
	}

}
