/*
 * Loads a paged list of dynamic entries for one same-city id and shows them in a ListView,
 * fetching the next page when the user scrolls to the end. Each request runs on a new thread,
 * which stores the parsed page in tempList and its size in pageCount, then posts GET_LIST. The
 * handler reads that shared state to build or extend the list and adapter. A page of exactly 30
 * rows counts as full and means another page may follow.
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
import com.albetia.shopunion.adapter.SameCityDynamicListAdapter;
import com.albetia.shopunion.data.MainDataManager;
import com.albetia.shopunion.model.SameCityDynamicListModel;
import com.albetia.utils.tools.ModelUtils;
import com.albetia.utils.ui.frag.HHBaseDataFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 同城详情页 动态界面
 *
 */
@SuppressLint("HandlerLeak")
public class SameCityDynamicListFragment extends HHBaseDataFragment implements AbsListView.OnScrollListener{

	/**
	 * The only message the handler acts on; the worker thread sends it after each fetch.
	 */
	private static final int GET_LIST = 0x00;
	private ListView listView;
	private SameCityDynamicListAdapter adapter;
	private View footerView;
	/**
	 * Starts at 1 and goes up by one before each next-page request; page 1 rebuilds the list.
	 */
	private int pageIndex = 1;
	/**
	 * Size of the last fetched page, or 0 when parsing gave null; only 30 allows further paging.
	 */
	private int pageCount = 0;
	/**
	 * Rows shown through the bottom of the screen, footer excluded; set in onScroll.
	 */
	private int visibleCount = 0;
	private boolean loading = false;//下一页加载中
	private String same_city_id = "";
	private List<SameCityDynamicListModel> tempList;
	private List<SameCityDynamicListModel> list;
	/**
	 * The no-argument Handler binds to the looper of the thread that creates the fragment, so
	 * handleMessage touches views on that thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case GET_LIST:
				loading = false;
				// A short page means no more data, so the "load more" footer row is removed. For
				// example, a final page of 12 rows removes the footer and stops paging.
				if (pageCount != 30) {
					// 如果不满一页，就不加脚布局
					if (listView.getFooterViewsCount() > 0) {
						listView.removeFooterView(footerView);
					}
				}
				// Null means the request or parse failed and shows the error view; an empty page
				// counts as success and leaves the current rows unchanged.
				if (null == tempList) {
					onFirstLoadDataFailed();
				} else if (tempList.size() == 0) {
					onFirstLoadSuccess();
				} else {
					if (pageIndex == 1) {
						onFirstLoadSuccess();
						list = new ArrayList<SameCityDynamicListModel>();
						list.addAll(tempList);
						// The footer is added only after a full first page, and only once.
						if (pageCount == 30) {
							// 如果超过一页，加脚布局
							if (listView.getFooterViewsCount() == 0) {
								footerView = View.inflate(context,
										R.layout.item_footer, null);
								listView.addFooterView(footerView);
							}
						}
						adapter = new SameCityDynamicListAdapter(context, list);
						listView.setAdapter(adapter);
					} else {
						// A reload after a later page failed comes here, so the list shows again.
						onFirstLoadSuccess();
						list.addAll(tempList);
						adapter.notifyDataSetChanged();
					}
				}
				break;
			}
		}
	};

	@Override
	protected void initView(LayoutInflater inflater, Bundle savedInstanceState) {
		View view = View.inflate(context, R.layout.frag_comment_list, null);
		addViewToContainer(view);
		listView = getView(view,R.id.id_stickynavlayout_innerscrollview);
	}
	@Override
	protected void initValues() {
		topBaseLayout.setVisibility(View.GONE);
		if(getArguments()!=null){
			same_city_id = getArguments().getString("id");
		}
		getDynamicList();
	}

	@Override
	protected void initListeners() {
		listView.setOnScrollListener(this);
	}

	@Override
	protected void onReloadData() {
		getDynamicList();
	}
	
	/**
	 * 获取动态列表
	 */
	private void getDynamicList(){
		new Thread(new Runnable() {
			@Override
			public void run() {
				String result = MainDataManager.getDynamicList(same_city_id, pageIndex, 3);//3为同城动态
				Log.i("dev_two", "result=="+result);
				tempList = ModelUtils.getModelList("code", "result",SameCityDynamicListModel.class, result, true);
				//判断是否拿到有用的数据
				if (null == tempList) {
					pageCount = 0;
				} else {
					pageCount = tempList.size();
				}
				// Hands tempList and pageCount over to the handler, which reads them only after
				// this message arrives.
				handler.sendEmptyMessage(GET_LIST);
			}
		}).start();
	}
	
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// The next page loads only when the last page was full, the last data row is on screen,
		// scrolling has stopped, and no page is still loading.
		if (!loading && pageCount == 30 && adapter.getCount() == visibleCount) {
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
				// Set before the request so that further idle events cannot fetch the same page
				// twice; the handler clears it.
				loading = true;
				pageIndex++;
				getDynamicList();
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Example: with the first visible row at 22, 9 rows on screen and 1 footer, the result is
		// 30. That equals the adapter count once the footer shows, so the next page loads.
		visibleCount = firstVisibleItem + visibleItemCount
				- listView.getFooterViewsCount();
	}

	/**
	 * 设置加载的值
	 * @param id
	 */
	public void setValues(String id) {
		Bundle bundle=new Bundle();
		// Read in initValues; if it is not set, same_city_id stays an empty string.
		bundle.putString("id", id);
		setArguments(bundle);
	}

}
