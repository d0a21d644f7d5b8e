/*
 * Base for screens that show a paged, pull-to-refresh list: subclasses supply getDataList, which
 * runs on a worker thread, and instanceAdapter. getDataListInThread stores one page in tempList
 * and its size in pageCount, then messages handler on the main thread. processHandlerBySelf can
 * take a message first; otherwise GET_DATA_LIST sorts the page into failure (null), no data
 * (empty), or rows, which replace the list on page 1 and are appended on later pages. A full page
 * of PAGE_SIZE rows keeps the footer and lets the next page load when scrolling stops at the end;
 * a refresh restarts at page 1.
 */
package com.albetia.shopunion;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;

import com.albetia.utils.adapter.SimpleBaseAdapter;
import com.albetia.utils.tools.LoggerUtils;
import com.albetia.utils.tools.SystemUtils;
import com.albetia.utils.ui.BaseDataActivity;
import com.albetia.utils.view.RefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 主要实现的xml是activity_base_listview.xml
 */
public abstract class BaseListViewActivity<T> extends BaseDataActivity implements AbsListView.OnScrollListener, RefreshListView.OnRefreshListener {
	/**
	 * 获取到了数据列表
	 */
	protected static final int GET_DATA_LIST = 0;
	/**
	 * 页码
	 */
	protected int pageIndex = 1;
	/**
	 * 当前页获取到的条数
	 */
	protected int pageCount = 0;
	protected RefreshListView listView;
	private View footerView;
	/**
	 * Created on the first successful page 1 and only notified after that, so onScrollStateChanged
	 * needs a page 1 with rows first.
	 */
	protected SimpleBaseAdapter<T> adapter;
	/**
	 * 当前 可见项
	 */
	protected int visibleCount = 0;
	protected List<T> list;
	/**
	 * 每页加载数
	 */
	protected int PAGE_SIZE = 30;

	private static final String tag = BaseListViewActivity.class.getName();
	/**
	 * Written on the worker thread and read by the handler; the loading flag keeps fetches from
	 * overlapping on it.
	 */
	private List<T> tempList;
	/**
	 * 基础类的code,供子类调用
	 */
	protected int baseCode = -1;
	/**
	 * A fetch is running: set when it starts, cleared by the handler, so no second fetch (a
	 * refresh or the next page) overlaps it on tempList and pageCount.
	 */
	private boolean loading = false;
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			dismissProgressDialog();
			// When a subclass returns true, none of the code below runs, not even clearing
			// loading.
			boolean isSelf = processHandlerBySelf(msg);
			if (!isSelf) {
				switch (msg.what) {
				case GET_DATA_LIST:
					loading = false;
					listView.onRefreshComplete();
					// A short page ends the paging. Example: PAGE_SIZE 30 and 12 rows back, so the
					// footer is removed.
					if (pageCount != PAGE_SIZE && listView.getFooterViewsCount() > 0) {
						listView.removeFooterView(footerView);
					}
					if (tempList == null) {
						if (pageIndex == 1) {
							// Page 1 failures switch to the full-screen failure state; later pages
							// only show a toast and keep the rows already shown.
							onFirstLoadDataFailed();
						} else {
							int id = SystemUtils.getResourceID(context, "net_error", "string");
							showToast(id);
						}
					} else if (tempList.size() == 0) {
						if (pageIndex == 1) {
							onFirstLoadNoData();
						} else {
							int id = SystemUtils.getResourceID(context, "no_more_data", "string");
							showToast(id);
						}
					} else {
						onFirstLoadSuccess();
						if (pageIndex == 1) {
							// The footer is added only for a full first page, for example 30 of 30
							// rows.
							if (pageCount == PAGE_SIZE && listView.getFooterViewsCount() == 0) {
								listView.addFooterView(footerView);
							}
							// A new list and adapter on page 1, so a refresh drops the rows loaded
							// before.
							list = new ArrayList<T>();
							list.addAll(tempList);
							adapter = instanceAdapter(list);
							listView.setAdapter(adapter);
						} else {
							// Later pages extend the same list the adapter already holds.
							list.addAll(tempList);
							adapter.notifyDataSetChanged();
						}
					}
					break;
				}
			}
		}
	};

	@Override
	protected void initView() {
		// The layout and ids are looked up by name through SystemUtils, not through R.
		int layoutID = SystemUtils.getResourceID(context, "activity_base_listview", "layout");
		int listViewID = SystemUtils.getResourceID(context, "listview", "id");
		int footerLayoutID = SystemUtils.getResourceID(context, "item_footer", "layout");
		View view = View.inflate(context, layoutID, null);
		listView = getView(view, listViewID);
		footerView = View.inflate(context, footerLayoutID, null);
		Log.i("cyb", "lllllllllll");
		addViewToContainer(view);
	}

	@Override
	protected void initValues() {
		String title = getIntent().getStringExtra("title");
		backBaseTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.back_line, 0, 0, 0);
		if (!TextUtils.isEmpty(title)) {
			backBaseTextView.setText(title);
		}
		getDataListInThread();
	}

	/**
	 * 获取数据列表,在子线程中执行
	 **/
	protected abstract List<T> getDataList(int pageIndex);

	/**
	 * 返回实例化的adapter,数据来源于集合list
	 */
	protected abstract SimpleBaseAdapter<T> instanceAdapter(List<T> list);

	/**
	 * 处理消息，不去掉基础的处理,子类可以重写该方法,重写后返回true，false返回基础的消息处理
	 * @param msg
	 */
	protected boolean processHandlerBySelf(Message msg) {
		// The default lets the base switch handle every message.
		return false;
	}

	@Override
	protected void initListeners() {
		listView.setOnScrollListener(this);
		listView.setOnRefreshListener(this);
	}

	/**
	 * 重新获取数据
	 */
	@Override
	protected void onLoad() {
		super.onLoad();
		// Refetches with the current pageIndex.
		getDataListInThread();
	}

	/**
	 * 在子线程中获取数据，数据放在tempList中，用handler发送，子类继承时可以调用该方法。
	 */
	protected void getDataListInThread() {
		// Set before the thread starts, so a scroll or refresh arriving meanwhile is already
		// blocked.
		loading = true;
		new Thread(new Runnable() {
			@Override
			public void run() {
				tempList = getDataList(pageIndex);
				// A null page counts as 0 rows, so the footer goes and paging stops.
				pageCount = tempList == null ? 0 : tempList.size();
				handler.sendEmptyMessage(GET_DATA_LIST);
			}
		}).start();
	}

	@Override
	public void onRefresh() {
		// A refresh restarts from the first page, so the handler rebuilds the list. While a fetch
		// runs it is not started: the pull ends, and the list shows what that fetch brings.
		if (loading) {
			listView.onRefreshComplete();
			return;
		}
		pageIndex = 1;
		getDataListInThread();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		LoggerUtils.i(tag, "onScrollStateChanged pagecount===" + pageCount);
		LoggerUtils.i(tag, "onScrollStateChanged visibleCount===" + visibleCount);
		// Loads the next page only when no fetch runs, the last page was full, all loaded rows are
		// on screen, and scrolling has stopped.
		if (!loading && pageCount == PAGE_SIZE && adapter.getCount() == visibleCount && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			// Moves to the next page before fetching; the handler then appends because pageIndex
			// is above 1.
			pageIndex++;
			showProgressDialog();
			getDataListInThread();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		listView.setFirstVisibleItem(firstVisibleItem);
		// Counts data rows up to the last visible one. Example: first 10, 22 visible, 1 header, 1
		// footer gives 30, which equals adapter.getCount() for 30 rows, so the end has been
		// reached.
		visibleCount = firstVisibleItem + visibleItemCount - listView.getHeaderViewsCount() - listView.getFooterViewsCount();
	}
}
