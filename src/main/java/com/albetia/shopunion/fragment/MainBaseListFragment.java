/*
 * Base for the main tab pages that show a paged list of records: a subclass fetches one page at a
 * time through getDataList, and this class shows, pages and opens them. initView builds the list
 * and a top bar, initValues sets the title and publish button from mark and starts the first load,
 * and initListeners hooks up clicks, scrolling and pull-to-refresh. Each load runs getDataList on
 * a new thread, which leaves its result in the shared fields model, tempList, pageCount and code
 * and then posts GET_DATA_LIST to handler. On the main thread the handler reads those fields to
 * fill or extend the adapter, add or remove the footer, or show a failed or empty state. Pages
 * hold 30 rows, and a full page enables the next load once the list is scrolled to its end.
 */
package com.albetia.shopunion.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.albetia.shopunion.CrowdfuningActivity;
import com.albetia.shopunion.GoodsDetailActivity;
import com.albetia.shopunion.LoginActivity;
import com.albetia.shopunion.PublishCrowdfundingActivity;
import com.albetia.shopunion.PublishGoodsActivity;
import com.albetia.shopunion.PublishSameCityActivity;
import com.albetia.shopunion.R;
import com.albetia.shopunion.SameCityDetailActivity;
import com.albetia.shopunion.SearchListActivity;
import com.albetia.shopunion.adapter.MainBaseListAdapter;
import com.albetia.shopunion.imp.BaseMainData;
import com.albetia.shopunion.imp.MainDataList;
import com.albetia.shopunion.utils.UserInfoUtils;
import com.albetia.utils.tools.SystemUtils;
import com.albetia.utils.tools.TipUtils;
import com.albetia.utils.ui.frag.HHBaseDataFragment;
import com.albetia.utils.view.RefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：主页面公用的ListView
 * 
 */
public abstract class MainBaseListFragment extends HHBaseDataFragment implements
		AbsListView.OnScrollListener, RefreshListView.OnRefreshListener, View.OnClickListener,
		AdapterView.OnItemClickListener {

	private final String TAG = MainBaseListFragment.class.getName();
	/** ListView加载数据完成 */
	protected static final int GET_DATA_LIST = 0;
	/** 页面的ListView */
	protected RefreshListView listView;
	/** ListView底部的布局 */
	private View footerView;
	/** ListView顶部的布局 */
	private View topView;
	/** 显示当前页面标题的TextView */
	private TextView backTextView;
	/** 点击添加按钮发布信息的ImageView */
	private ImageView publishImageView;
	/** 跳转到搜索页面的TextView */
	private TextView searchTextView;
	/** 解析的数据模型 */
	private BaseMainData model;
	/** 数据的临时存储集合 */
	private List<MainDataList> tempList;
	/** 数据集合 */
	protected List<MainDataList> list;
	/** 数据适配器 */
	protected MainBaseListAdapter adapter;
	/** 数据的当前页 */
	protected int pageIndex = 1;
	/** 本次请求返回的数据个数 */
	protected int pageCount = 0;
	/** ListView当前可见的item数量，判断是否需要加载更多数据 */
	protected int visibleCount = 0;
	/** 请求加载数据接口成功与否的标识 */
	protected int code = 0;
	/** 区分各模块界面的标识 */
	protected int mark = 1;
	/** 是否有请求正在加载 */
	private boolean loading = false;

	/**
	 * 跟新UI数据
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Runs for every result, so the dialog that onScrollStateChanged opens for a next-page
			// load is closed whether the load worked or not.
			dismissProgressDialog();
			switch (msg.what) {

			case GET_DATA_LIST:
				// Cleared first so that pull-to-refresh and the end-of-list check may start
				// another request.
				loading = false;
				listView.onRefreshComplete();
				// Fewer than 30 rows means this was the last page, so the footer goes. Only a full
				// page of 30, or a failed request after one, keeps the footer and allows another
				// page load.
				if (pageCount != 30 && listView.getFooterViewsCount() > 0) {
					listView.removeFooterView(footerView);
				}
				// On a first-page failure the whole page switches to its failed state. On later
				// pages the rows already shown stay, only a toast appears, and the next stop at the
				// bottom asks for the failed page again.
				if (code == -1) {
					if (pageIndex == 1) {
						onFirstLoadDataFailed();
					} else {
						pageIndex--;
						TipUtils.showToast(context, R.string.net_error);
					}
				} else if (code == 100001
						|| code == 102) {
					// These codes end in the failed state even on later pages, and pageIndex is
					// left as it is; since the worker set pageCount to 0, the footer was removed
					// above and no further page load can start.
					onFirstLoadDataFailed();
				} else if (code == 101) {
					if (pageIndex == 1) {
						onFirstLoadNoData();
					} else {
						TipUtils.showToast(context, R.string.no_more_data);
					}
				} else if (code == 100) {
					// An empty code-100 page shows the empty state on page one or a toast on later
					// pages; break skips onFirstLoadSuccess and the adapter update, and with
					// pageCount at 0 the footer is already gone.
					if (tempList.size() == 0) {
						if (pageIndex == 1) {
							onFirstLoadNoData();
						} else {
							TipUtils.showToast(context, R.string.no_more_data);
						}
						break;
					}
					onFirstLoadSuccess();
					// Page one replaces list and adapter, so a refresh drops the earlier rows,
					// while later pages append to the same list. The footer is added only for a
					// full first page: 30 rows attach it, and 12 rows leave the list without one.
					if (pageIndex == 1) {
						if (pageCount == 30
								&& listView.getFooterViewsCount() == 0) {
							listView.addFooterView(footerView);
						}
						list = new ArrayList<MainDataList>();
						list.addAll(tempList);
						adapter = new MainBaseListAdapter(context, list, mark);
						listView.setAdapter(adapter);
					} else {
						list.addAll(tempList);
						adapter.notifyDataSetChanged();
					}
				}
				break;

			default:
				break;
			}
		}
	};

	@Override
	protected void initView(LayoutInflater inflater, Bundle savedInstanceState) {
		// topView is only inflated here; initValues places it into topBaseLayout and uses the
		// views looked up from it, so initView must run first.
		View view = View.inflate(context, R.layout.activity_main_base, null);
		listView = getView(view, R.id.lv_main_base);
		footerView = View.inflate(context, R.layout.item_footer, null);
		topView = View.inflate(context, R.layout.include_layout_main_top, null);
		backTextView = getView(topView, R.id.tv_main_top_back);
		publishImageView = getView(topView, R.id.iv_main_publish);
		searchTextView = getView(topView, R.id.tv_search_hint);
		addViewToContainer(view);
	}

	@Override
	protected void initValues() {
		backTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		publishImageView.setBackgroundResource(R.drawable.publish);
		// mark picks the title and whether publishing is offered: 1 and any value other than 2
		// show the publish button, and 2 hides it.
		if (mark == 1) {
			backTextView.setText(R.string.main_crowdfunding);
			publishImageView.setVisibility(View.VISIBLE);
		} else if (mark == 2) {
			backTextView.setText(R.string.main_goods);
			publishImageView.setVisibility(View.INVISIBLE);
		} else {
			backTextView.setText(R.string.main_local);
			publishImageView.setVisibility(View.VISIBLE);
		}
		topBaseLayout.removeAllViews();
		// The top height comes from a dimen named height_base_top, looked up by name; a result of
		// 0 is taken as not found, and the bar then wraps its content.
		int topHeightID = SystemUtils.getResourceID(context,
				"height_base_top", "dimen");
		topBaseLayout.addView(topView, LayoutParams.MATCH_PARENT, topHeightID == 0 ? LayoutParams.WRAP_CONTENT
										: getResources().getDimensionPixelSize(topHeightID));
		// First load, for page 1, since pageIndex starts at 1.
		getDataListInThread();
	}

	@Override
	protected void initListeners() {
		listView.setOnItemClickListener(this);
		listView.setOnScrollListener(this);
		listView.setOnRefreshListener(this);
		backTextView.setOnClickListener(this);
		searchTextView.setOnClickListener(this);
		publishImageView.setOnClickListener(this);
	}

	@Override
	protected void onReloadData() {
		// A reload (also after a filter change) starts again from the first page.
		pageIndex = 1;
		getDataListInThread();
	}

	/**
	 * 获取各个页面返回值的模型，由子类来返回
	 * 
	 * @param pageIndex 要获取数据的页码
	 * @return 包装了数据模型的ChangModel
	 */
	protected abstract ChangModel getDataList(int pageIndex);

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_search_hint:
			Intent searchIntent = new Intent(context, SearchListActivity.class);
			searchIntent.putExtra("mark", mark);
			startActivity(searchIntent);
			break;

		case R.id.iv_main_publish:
			Intent publishIntent;
			// Publishing needs a signed-in user; otherwise the button leads to LoginActivity
			// instead of the page's publish screen.
			if (UserInfoUtils.isLogin(context)) {
				if (mark == 1) {
					publishIntent = new Intent(context,
							PublishCrowdfundingActivity.class);
				} else if (mark == 2) {
					publishIntent = new Intent(context,
							PublishGoodsActivity.class);
				} else {
					publishIntent = new Intent(context,
							PublishSameCityActivity.class);
				}
			} else {
				publishIntent = new Intent(context, LoginActivity.class);
			}
			startActivity(publishIntent);
			break;
		default:
			break;
		}
	}

	/**
	 * 子线程获取数据
	 */
	protected void getDataListInThread() {
		loading = true;
		new Thread(new Runnable() {

			@Override
			public void run() {
				// Runs on the worker thread, so the subclass may block on the network here. The
				// values written below reach the UI only through the message sent at the end,
				// which handler processes on the thread that created the fragment.
				ChangModel changModel=getDataList(pageIndex);
				model = changModel.getBaseMainData();
				Log.i(TAG, "model=="+model);
				Log.i(TAG, "code=="+code);
				// code is read only after getDataList returns, so getDataList is where it gets set
				// for this request. tempList is replaced only on code 100. Any other answer ends the
				// paging; a failed request (-1) keeps the count, so the page can be asked for
				// again.
				if (code == 100) {
					tempList = model.getDataList();
					Log.i(TAG, "tempList=="+tempList);
					pageCount = tempList == null ? 0 : tempList.size();
				} else if (code != -1) {
					pageCount = 0;
				}
				Log.i(TAG, "pageCount=="+pageCount);
				handler.sendEmptyMessage(GET_DATA_LIST);
			}
		}).start();
	}

	@Override
	public void onRefresh() {
		// A pull while a page is still loading is let go, so two loads never run at once.
		if (loading) {
			listView.onRefreshComplete();
			return;
		}
		// Like onReloadData, a pull returns to page one, so the handler then rebuilds the adapter
		// instead of appending.
		pageIndex = 1;
		getDataListInThread();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		/* 监听当ListView是否滑动到底部，且没有正在加载的请求 */
		if (!loading && pageCount == 30 && adapter.getCount() == visibleCount) {
			/* 监听ListView滚动状态改变 */
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
				// pageIndex is raised before the request; the handler lowers it again on a network
				// failure (-1), so the same page is asked for next time.
				pageIndex++;
				showProgressDialog();
				getDataListInThread();
			}
		}
	}

	/**
	 * visibleCount is the number of data rows up to the last visible one. With one header and the
	 * footer, firstVisibleItem 25 and 7 visible items give 25 + 7 - 1 - 1 = 30, which matches a
	 * 30-row adapter, so the next idle stop loads page 2.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		/* 设置RefreshListView可见的第一个item，方便判断有没有顶部 */
		listView.setFirstVisibleItem(firstVisibleItem);

		/* 记录当前可见的item数量,firstVisibleItem为当前可见的第一个item */
		visibleCount = firstVisibleItem + visibleItemCount
				- listView.getHeaderViewsCount()
				- listView.getFooterViewsCount();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Positions count header views first, so a row's index in list is position minus the
		// header count; positions past the last row, such as the footer, do nothing.
		if (position < listView.getHeaderViewsCount()) {
			/* 表示点击顶部 */
			listView.onRefreshComplete();
		} else if (position <= list.size() + listView.getHeaderViewsCount() - 1) {
			/* 点击的是数据项，跳转到对应的详情页 */
			Intent intent = new Intent();
			if (mark == 1) {
				intent.setClass(context, CrowdfuningActivity.class);
			} else if (mark == 2) {
				intent.setClass(context, GoodsDetailActivity.class);
			} else {
				intent.setClass(context, SameCityDetailActivity.class);
			}
			intent.putExtra("id", list
					.get(position - listView.getHeaderViewsCount())
					.getDataID());
			// type is mark minus one as a string, so mark 2 sends "1".
			intent.putExtra("type", mark - 1 + "");
			intent.putExtra("info_id", "0");
			startActivity(intent);
		}
	}
    /**
     * Wraps the BaseMainData that a subclass returns from getDataList, which the worker thread
     * reads back with getBaseMainData. Being an inner class, it is created through an instance of
     * this fragment.
     */
    public class ChangModel {
    	private BaseMainData modelImp;

		public BaseMainData getBaseMainData() {
			return modelImp;
		}

		public void setBaseMainData(BaseMainData modelImp) {
			this.modelImp = modelImp;
		}

		public ChangModel(BaseMainData modelImp ){
    		this.modelImp= modelImp;
    	}
    }

}
