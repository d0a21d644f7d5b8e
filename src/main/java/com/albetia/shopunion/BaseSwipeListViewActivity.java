/*
 * Shows pages of rows in a pull-to-refresh, swipeable list, with the rows fetched off the main
 * thread by a subclass. getDataListInThread runs getDataList(pageIndex) on a new thread, keeps the
 * rows in tempList and their number in pageCount, then posts GET_DATA_LIST to the handler. The
 * handler then updates the list on the main thread using code, pageIndex and pageCount. A pull
 * sets pageIndex back to 1, which rebuilds the list. Scrolling to the last row after a full page
 * of 30 raises pageIndex, and that page is appended. The loading flag keeps fetches from
 * overlapping.
 */
package com.albetia.shopunion;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;

import com.albetia.shopunion.view.swipe.SwipeMenu;
import com.albetia.shopunion.view.swipe.SwipeMenuCreator;
import com.albetia.shopunion.view.swipe.SwipeMenuItem;
import com.albetia.shopunion.view.swipe.SwipeRefreshListView;
import com.albetia.utils.adapter.SimpleBaseAdapter;
import com.albetia.utils.tools.DensityUtils;
import com.albetia.utils.tools.LoggerUtils;
import com.albetia.utils.ui.BaseDataActivity;
import com.albetia.utils.view.RefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Subclasses supply the fetch and the adapter for rows of type T; the title, delete menu and
 * paging come from the "title", "menu" and "next" intent extras.
 */
public abstract class BaseSwipeListViewActivity<T> extends BaseDataActivity implements AbsListView.OnScrollListener, RefreshListView.OnRefreshListener {
    /**
     * The only message what value that the handler acts on.
     */
    protected static final int GET_DATA_LIST = 0;
    private static final String tag = BaseListViewActivity.class.getName();
    /**
     * 当前是第几页
     */
    protected int pageIndex = 1;
    /**
     * 本次获取到的条数
     */
    protected int pageCount = 0;
    /**
     * 当前可见的数据条数（到最后一条可见项为止）
     */
    protected int visibleCount = 0;
    protected SwipeRefreshListView listView;
    protected SimpleBaseAdapter<T> adapter;
    protected List<T> list;
    /**
     * Written on the worker thread just before the message is sent, and read only in the handler.
     */
    private List<T> tempList;
    private View footerView;
    private boolean isAddDeleteMenu = false;
    /**
     * Chooses the handler's branch: -1 means a network error, 101 means no data, 100 means rows.
     * Any other value, including its starting 0, ends in onFirstLoadDataFailed.
     */
    protected int code = 0;
    //是否支持上拉加载更多
    private boolean nextPage = false;
    /**
     * A fetch is running: set when it starts, cleared by the handler, so no second fetch (a
     * refresh or the next page) overlaps it on tempList, pageCount and code.
     */
    private boolean loading = false;
    /**
     * Created with no Looper argument, so it runs on the thread that builds the activity; all list
     * and adapter changes happen here.
     */
    private Handler handler = new Handler() {

        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            dismissProgressDialog();
            switch (msg.what) {
                case GET_DATA_LIST:
                    loading = false;
                    listView.onRefreshComplete();
                    // A page with fewer than 30 rows is the last one, so the load-more footer is
                    // dropped.
                    if (pageCount != 30 && listView.getFooterViewsCount() > 0) {
                        listView.removeFooterView(footerView);
                    }
                    if (code == -1) {
                        if (pageIndex == 1) {
                            onFirstLoadDataFailed();
                        } else {//上拉加载更多 无网络
                            showToast(R.string.net_error);
                        }
                    } else if (code == 101) {
                        if (pageIndex == 1) {
                            onFirstLoadNoData();
                        } else {//上拉加载更多 无更多数据
                            showToast(R.string.no_more_data);
                        }
                    } else if (code == 100) {
                        // A 100 with a null or empty tempList is treated as no data, even on a
                        // later page.
                        if (tempList != null && tempList.size() > 0) {
                            onFirstLoadSuccess();
                            // Page 1 makes a new list and adapter, so a refresh replaces the old
                            // rows instead of adding to them.
                            if (pageIndex == 1) {
                                // The footer is added only on page 1; on later pages a full page
                                // leaves it as it is.
                                if (pageCount == 30 && listView.getFooterViewsCount() == 0 && nextPage) {
                                    listView.addFooterView(footerView);
                                }
                                list = new ArrayList<T>();
                                list.addAll(tempList);
                                adapter = instanceAdapter(list);
                                listView.setAdapter(adapter);
                            } else {
                                // Later pages extend the list the adapter already holds, so
                                // notifyDataSetChanged is enough.
                                list.addAll(tempList);
                                adapter.notifyDataSetChanged();
                            }
                        } else {
                            onFirstLoadNoData();
                        }
                    } else {
                        onFirstLoadDataFailed();
                    }
                    break;

                default:
                    break;
            }
        }
    };

    @Override
    protected void initView() {
        // 加载listivew和底部view
        View view = View.inflate(context, R.layout.activity_base_swipe_listview, null);
        listView = getView(view, R.id.srlv_base);
        footerView = View.inflate(context, R.layout.item_footer, null);
        addViewToContainer(view);
    }

    @Override
    protected void initValues() {
        String title = getIntent().getStringExtra("title");
        if (!TextUtils.isEmpty(title)) {
            backBaseTextView.setText(title);
        }
        backBaseTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.back_line, 0, 0, 0);
        // Both flags default to false when the extra is missing.
        isAddDeleteMenu = getIntent().getBooleanExtra("menu", false);
        nextPage = getIntent().getBooleanExtra("next", false);
        if (isAddDeleteMenu) {
            // Every row gets one red delete item 90dp wide, and true is returned for every
            // position.
            listView.setMenuCreator(new SwipeMenuCreator() {
                @Override
                public boolean create(SwipeMenu menu, int posi) {

                    SwipeMenuItem deleteItem = new SwipeMenuItem(getApplicationContext());
                    deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));
                    // set item width
                    deleteItem.setWidth(DensityUtils.dip2px(context, 90));
                    // set item title
                    deleteItem.setTitle(R.string.del);
                    // set item title fontsize
                    deleteItem.setTitleSize(18);
                    // set item title font color
                    deleteItem.setTitleColor(Color.WHITE);
                    // add to menu
                    menu.addMenuItem(deleteItem);
                    return true;
                }
            });
        }
        // The first fetch, with pageIndex at 1.
        getDataListInThread();
    }

    @Override
    protected void initListeners() {
        // Without a scroll listener, onScrollStateChanged never runs, so no next page loads.
        // Because nextPage is read here, initValues has to set it first.
        if (nextPage) {
            listView.setOnScrollListener(this);
        }
        listView.setOnRefreshListener(this);
    }

    @Override
    protected void onLoad() {
        super.onLoad();
        getDataListInThread();
    }

    protected void getDataListInThread() {
        // Set on the calling thread before the worker starts, so a second call in between sees it.
        loading = true;
        new Thread(new Runnable() {

            @Override
            public void run() {
                tempList = getDataList(pageIndex);
                // A null result counts as 0 rows, so it never looks like a full page.
                pageCount = tempList == null ? 0 : tempList.size();
                handler.sendEmptyMessage(GET_DATA_LIST);
            }
        }).start();
    }

    /**
     * 子线程获取数据
     */
    protected abstract List<T> getDataList(int pageIndex);

    /**
     * 实例化adapter
     */
    protected abstract SimpleBaseAdapter<T> instanceAdapter(List<T> list);

    @Override
    public void onRefresh() {
        // Resetting to 1 makes the handler rebuild the list from scratch. While a fetch runs it is
        // not started: the pull ends, and the list shows what that fetch brings.
        if (loading) {
            listView.onRefreshComplete();
            return;
        }
        pageIndex = 1;
        getDataListInThread();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // 滑动到最底部并加载下一页数据
        LoggerUtils.i(tag, "onScrollStateChanged pagecount===" + pageCount);
        LoggerUtils.i(tag, "onScrollStateChanged visibleCount===" + visibleCount);
        // Loads the next page only when no fetch runs, the last page was full, the last adapter row
        // is on screen, and scrolling has stopped.
        if (!loading && pageCount == 30 && adapter.getCount() == visibleCount && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            // Raised before the fetch so that getDataList gets the next page and the handler's
            // pageIndex > 1 branch appends the rows.
            pageIndex++;
            // 加载更多
            showProgressDialog();
            // The progress dialog shown above is dismissed by the handler for every message.
            getDataListInThread();
        }

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        listView.setFirstVisibleItem(firstVisibleItem);
        // Counts data rows up to the last visible one. With 1 header and 1 footer,
        // firstVisibleItem 20 and 12 visible items give 20 + 12 - 1 - 1 = 30, which equals
        // adapter.getCount() for a 30-row list.
        visibleCount = firstVisibleItem + visibleItemCount - listView.getHeaderViewsCount() - listView.getFooterViewsCount();
    }
}
