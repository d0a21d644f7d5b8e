package com.albetia.shopunion.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.albetia.shopunion.AbsDetailActivity;
import com.albetia.shopunion.R;
import com.albetia.shopunion.adapter.CommentListAdapter;
import com.albetia.shopunion.data.DataManager;
import com.albetia.shopunion.model.CommentListModel;
import com.albetia.utils.tools.ModelUtils;
import com.albetia.utils.ui.frag.HHBaseDataFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 评论列表类
 */
@SuppressLint("HandlerLeak")
public class CommentListFragment extends HHBaseDataFragment implements AbsListView.OnScrollListener {

	/**
	 * Paged comment list for the type and id passed in the arguments.
	 */
	private int mPageIndex = 1;//当前页
	private int mPageCount = 0;//页面条数
	private int mVisibleCount = 0;//滑动时可见条数
	private ListView mListView;//显示列表
	private CommentListAdapter mAdapter;//进行适配
	private List<CommentListModel> mList;//接收集合
	private List<CommentListModel> mTempList;//临时接收集合
	private View mFooterView;//加载更多
	private boolean mLoading = false;//下一页加载中
	
	private String mType="";//评论类型
	private String mKeyID="";//评论对象id
	
	private static final int MSG_GET_LIST = 0;
	
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_GET_LIST:
				mLoading = false;
				// A fetch that returned other than 30 rows means no more pages, so the footer
				// goes.
				if (mPageCount != 30 && mListView.getFooterViewsCount() > 0) {
					mListView.removeFooterView(mFooterView);
				}
				// A null result is treated as a first-load failure even when a later page was
				// requested.
				if (mTempList == null) {//网络出现异常（String==null//有可能是json异常）
					onFirstLoadDataFailed();
				} else {//取到数据
					if (mPageIndex == 1) {
						
						onFirstLoadSuccess();
						
						// ---将数据存入list
						mList = new ArrayList<CommentListModel>();
						mList.addAll(mTempList);
						//----添加加载更多布局
						if (mPageCount == 30 && mListView.getFooterViewsCount()==0) {
							// A new footer view is inflated each time. The removal above always
							// targets the latest one.
							mFooterView=View.inflate(context, R.layout.item_footer, null);
							mListView.addFooterView(mFooterView);
						}
						// ---适配
						mAdapter=new CommentListAdapter(context, mList);
						mListView.setAdapter(mAdapter);
					} else {
						// ---请求下一页，直接将数据加入集合然后更新数据
						// A reload after a later page failed comes here, so the list shows again.
						onFirstLoadSuccess();
						mList.addAll(mTempList);
						// Later pages append to the list the adapter already holds.
						mAdapter.notifyDataSetChanged();
					}
					// 给数量赋值 (context, not getActivity(): the answer may come after the user left
					// the screen and the fragment was detached)
					((AbsDetailActivity)context).refreshCommentCount(mList.size());
				}
				break;
			default:
				break;
			}
		};
	};

	/* (non-Javadoc)
	 * @see com.albetia.utils.ui.frag.HHBaseDataFragment#onReloadData()
	 */
	@Override
	protected void onReloadData() {
		getCommentList();
	}
	/* (non-Javadoc)
	 * @see com.albetia.utils.ui.frag.HHBaseDataFragment#initListeners()
	 */
	@Override
	protected void initListeners() {
		//---列表滑动事件监听
		mListView.setOnScrollListener(this);
	}
	/* (non-Javadoc)
	 * @see com.albetia.utils.ui.frag.HHBaseDataFragment#initValues()
	 */
	@Override
	protected void initValues() {
		//----隐藏头布局
		topBaseLayout.setVisibility(View.GONE);
		//----接收跳转页面传递过来的值
		if (getArguments() != null) {
			// A missing or empty value falls back to "0". Without arguments both fields stay "".
			mType = getArguments().getString("type");
			if (TextUtils.isEmpty(mType)) {
				mType="0";
			}
			mKeyID = getArguments().getString("id");
			if (TextUtils.isEmpty(mKeyID)) {
				mKeyID="0";
			}
		}
		//----默认展示第一页数据数据
		getCommentList();
	}
	/**
	 * 获取评论列表
	 */
	private void getCommentList(){
		//开启线程
		new Thread(new Runnable() {
			public void run() {
				// Runs on a worker thread. mTempList and mPageCount are read by the handler after
				// the message.
				String result = DataManager.getCommentList(mPageIndex, mType, mKeyID);
				Log.i("chenyuan", "评论result:"+result);
				mTempList = ModelUtils.getModelList("code", "result", CommentListModel.class, result, true);
				mPageCount = mTempList == null ? 0 : mTempList.size();
				handler.sendEmptyMessage(MSG_GET_LIST);
			}
		}).start();
		
	}
	/* (non-Javadoc)
	 * @see com.albetia.utils.ui.frag.HHBaseDataFragment#initView(android.view.LayoutInflater, android.os.Bundle)
	 */
	@Override
	protected void initView(LayoutInflater inflater, Bundle savedInstanceState) {
		View contentView = View.inflate(context, R.layout.frag_comment_list, null);
		addViewToContainer(contentView);
		mListView = getView(contentView, R.id.id_stickynavlayout_innerscrollview);
	}
	/**
	 * 滑动状态变化监听
	 */
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// The next page is fetched only after a full page, with the last row visible and scrolling
		// stopped, and not while one is still loading.
		if (!mLoading && mPageCount == 30 && mAdapter.getCount() == mVisibleCount && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			mLoading = true;
			mPageIndex++;
			getCommentList();
		}
	}
	/**
	 * 滑动时监听
	 */
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// This layout has no header, so only footers are subtracted. Example: first 21, visible
		// 10, one footer gives 30.
		mVisibleCount = firstVisibleItem + visibleItemCount-mListView.getFooterViewsCount();
	}
	
	/**
	 * Refetches the first page, which replaces the list, so a new comment shows first and no
	 * page is appended twice.
	 */
	public void refresh() {
		mPageIndex = 1;
		onReloadData();
	}
	
}
