/*
 * Shows a paged list of CrowdDynamicListModel rows for one crowd_item_id: setValues stores the id
 * as the "id" argument, and initValues reads it and starts the first fetch. getDynamicList fetches
 * page pageIndex on a new thread, parses it into tempList, records its size in pageCount and posts
 * GET_LIST. The handler then shows the failure view on null, replaces the list on page 1 or
 * appends on later pages. The loading flag, set when a next page is requested and cleared in the
 * handler, keeps onScrollStateChanged from requesting another page while one is still pending.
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
import com.albetia.shopunion.adapter.CrowdDynamicListAdapter;
import com.albetia.shopunion.data.MainDataManager;
import com.albetia.shopunion.model.CrowdDynamicListModel;
import com.albetia.utils.tools.ModelUtils;
import com.albetia.utils.ui.frag.HHBaseDataFragment;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("HandlerLeak")
public class CrowdDynamicListFragment extends HHBaseDataFragment implements AbsListView.OnScrollListener {

	private int pageIndex = 1;//当前页
	private int pageCount = 0;//页面条数
	private int visibleCount = 0;//滑动时可见条数
	private ListView listView;//显示列表
	private CrowdDynamicListAdapter adapter;
	private List<CrowdDynamicListModel> list;
	private List<CrowdDynamicListModel> tempList;
	private View footerView;
	/**
	 * Set in onScrollStateChanged, cleared when the handler gets the reply, whether it failed or
	 * succeeded.
	 */
	private boolean loading = false;//下一页加载中

	private String crowd_item_id="";

	private static final int GET_LIST = 0;

	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case GET_LIST:
				loading = false;
				if (pageCount != 30 && listView.getFooterViewsCount() > 0) {
					listView.removeFooterView(footerView);
				}
				// A null parse result shows the failure view even when a later page was asked for.
				if (tempList == null) {//网络出现异常（String==null//有可能是json异常）
					onFirstLoadDataFailed();
				} else {//取到数据
					// An empty page only switches to the content state; the list and adapter stay
					// as they are.
					if (tempList.size() == 0) {
						onFirstLoadSuccess();
					} else {
						if (pageIndex == 1) {

							onFirstLoadSuccess();
							// ---将数据存入list
							list = new ArrayList<CrowdDynamicListModel>();
							list.addAll(tempList);
							//----添加加载更多布局
							if (pageCount == 30&& listView.getFooterViewsCount()==0) {
								footerView= View.inflate(context, R.layout.item_footer, null);
								listView.addFooterView(footerView);
							}
							// ---适配
							adapter = new CrowdDynamicListAdapter(context, list);
							listView.setAdapter(adapter);
						} else {
							// A reload after a later page failed comes here, so the list shows again.
							onFirstLoadSuccess();
							list.addAll(tempList);
							adapter.notifyDataSetChanged();
						}
					}
				}

				break;
			default:
				break;
			}
		};
	};

	@Override
	protected void onReloadData() {
		getDynamicList();
	}
	@Override
	protected void initListeners() {
		listView.setOnScrollListener(this);
	}
	@Override
	protected void initValues() {
		topBaseLayout.setVisibility(View.GONE);
		//----接收跳转页面传递过来的值
		if (getArguments() != null) {
			crowd_item_id = getArguments().getString("id");
		}
		//----默认展示第一页数据数据
		getDynamicList();
	}

	/**
	 * 获取动态列表
	 */
	private void getDynamicList(){
		//开启线程
		new Thread(new Runnable() {
			public void run() {
				// pageIndex is read when the thread runs, so the page asked for is whatever
				// pageIndex holds at that moment.
				String result = MainDataManager.getDynamicList(crowd_item_id,pageIndex,0);
				Log.i("xiao","result=="+result);
				tempList = ModelUtils.getModelList("code", "result", CrowdDynamicListModel.class, result, true);
				pageCount = tempList == null ? 0 : tempList.size();
				handler.sendEmptyMessage(GET_LIST);
			}
		}).start();
		
	}
	@Override
	protected void initView(LayoutInflater inflater, Bundle savedInstanceState) {
		View contentView = View.inflate(context, R.layout.frag_comment_list, null);
		addViewToContainer(contentView);
		listView = getView(contentView, R.id.id_stickynavlayout_innerscrollview);
	}
	//滑动状态变化监听
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Next-page trigger: the last page was full, the last row is visible, the list is idle,
		// and no page is still loading.
		if (!loading && pageCount == 30 && adapter.getCount() == visibleCount && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			loading = true;
			pageIndex++;
			getDynamicList();
		}
	}
	//滑动时监听
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Example: first item 20, 10 visible, one footer give 29, short of 30 rows; one more row
		// down gives 30 and allows the next page.
		visibleCount = firstVisibleItem + visibleItemCount-listView.getFooterViewsCount();
	}

	/**
	 * 传递页面传过来的值
	 */
	public void setValues(String id) {
		// Must be called before initValues, which is where the "id" argument is read.
		Bundle bundle = new Bundle();
		bundle.putString("id", id);
		setArguments(bundle);
	}
}
