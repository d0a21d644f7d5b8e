/*
 * A base Activity for a detail page: it loads one item, fills a shared header, and lets subclasses
 * add their own top view, detail content and tab fragments. initView inflates the layout and binds
 * the views. initValues reads the "id", "type" and "is_center" extras and starts
 * getDetailInfoThread, which calls the subclass's getDetailInfo on a worker thread. The result
 * code goes back through the single handler, which on code 100 runs setDefaultValue and then
 * setDetailInfo. The follow and collect actions also run on worker threads and post reply codes to
 * the same handler, which updates the views and the flags kept in mDetailInfoImp.
 */
package com.albetia.shopunion;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albetia.shopunion.adapter.DetailPicAdapter;
import com.albetia.shopunion.data.DataManager;
import com.albetia.shopunion.data.JsonParse;
import com.albetia.shopunion.fragment.CommentListFragment;
import com.albetia.shopunion.fragment.DetailFragAdapter;
import com.albetia.shopunion.imp.DetailInfoImp;
import com.albetia.shopunion.utils.UserInfoUtils;
import com.albetia.shopunion.view.PagerSlidingTabStrip;
import com.albetia.shopunion.view.StickyNavLayout;
import com.albetia.shopunion.wheelview.DensityUtil;
import com.albetia.utils.tools.DensityUtils;
import com.albetia.utils.tools.FormatUtils;
import com.albetia.utils.tools.ScreenUtils;
import com.albetia.utils.ui.BaseDataActivity;
import com.albetia.utils.view.SelectCircleView;

import java.util.ArrayList;
import java.util.List;

/**
 * 抽象详情父类----详情部分
 */
public abstract class AbsDetailActivity extends BaseDataActivity implements View.OnClickListener,ViewPager.OnPageChangeListener {
	private static final String tag = AbsDetailActivity.class.getSimpleName();
	/**
	 * These values go into Message.what so the one handler can tell the follow, detail-load and
	 * collect replies apart; arg1 carries the parsed response code.
	 */
	private static final int MSG_USER_CARE = 1;// 关注
	private static final int MSG_DETAIL_INFO = 2;// 详情
	private static final int MSG_DETAIL_COLLECT = 3;//收藏
	private static final int REQUEST_CODE_COMMENT = 0;
	/**
	 * Stays false through the first onResume, so the first resume does not repeat the load that
	 * initValues has already started.
	 */
	private boolean is_resume = false;
	
	/**
	 * Worker threads can post after the activity is destroyed, so the handler checks this flag and
	 * skips every view update once onDestroy has run.
	 */
	private boolean mIsDestory = false;
	/**
	 * Filled once in initValues from the "id" extra, falling back to "0", then sent with collect
	 * requests, the comment screen and the comment-list fragment.
	 */
	private String mID = "";
	/**
	 * Picks the back-button title, the bottom operation text, how the state number becomes text,
	 * and the third tab title.
	 */
	private String mType = "";// 0咕噜 1一撸  2筑梦
	/**
	 * When true, the top-right view shows an edit label, and setDefaultValue greys the bottom
	 * operation view and gives it no click listener.
	 */
	protected boolean is_center=false;

	// 两个布局
	private FrameLayout mPicLayout;// 图片的布局（含有图片的顶部标题的布局）
	private LinearLayout mBottomLayout;// 详情（含评论的收藏）

	// 空间
	private StickyNavLayout mParentLayout;// 找到父容器布局
	private ViewPager mPicViewPager;// 图片部分的viewPager
	private SelectCircleView mCircleView;// 选中的圆点
	private TextView mCareTextView;// 关注
	private TextView mNameTextView;// 名称部分
	private TextView mUserTextView;// 用户名字
	private TextView mSelledTextView;// 已销量（这个不是必须）
	private TextView mNopassTextView;// 未通过原因（不是必须）
	private TextView mStateTextView;// 状态，（指详情说明部分）
	private TextView mCollectTextView;// 收藏
	private TextView mCommenTextView;// 评论
	private TextView mOperTextView;// 您最关心对象
	private ViewPager mFragViewPager;// fragment的viewPager
	private PagerSlidingTabStrip mPagerIndecator;// indicator

	/**
	 * Replaced on every load by the worker thread; the follow and collect branches update its
	 * flags so that later redraws show the toggled state.
	 */
	private DetailInfoImp mDetailInfoImp;// 详细信息的实体类

	/**
	 * Holds the first fragment, the comment list and the last fragment, in that order;
	 * onActivityResult relies on the comment list being at index 1.
	 */
	private List<Fragment> mFragList = null;// 装fragment的集合

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The dialog is dismissed for every message, including detail loads, which never show
			// one.
			dismissProgressDialog();
			if (!mIsDestory) {
				switch (msg.what) {
				case MSG_USER_CARE:
					// userCare sends the same request to follow or to unfollow, so the reply code
					// alone decides which look the button takes: 100 sets followed, 104 sets not
					// followed.
					switch (msg.arg1) {
					case 100://关注成功之后，需要设计关注部分的标志的改变
						showToast(R.string.user_care);
						mCareTextView.setBackgroundResource(R.drawable.user_uncare);//设置背景为已关注
						mDetailInfoImp.setCareState(true);//设置状态为已关注
						break;
					case 104://取关成功后，也是需要进行改变的赋值
						showToast(R.string.user_uncare);
						mCareTextView.setBackgroundResource(R.drawable.detail_user_care);
						mDetailInfoImp.setCareState(false);
						break;
					case -1:
						showToast(R.string.net_error);
						break;
					default:
						showToast(R.string.oper_failed);
						break;
					}
					break;
					
				case MSG_DETAIL_INFO:
					// Example: code -1 calls onFirstLoadDataFailed, 100 draws the page, and any
					// other code, such as 0, calls onFirstLoadNoData.
					if (msg.arg1 == -1) {
						onFirstLoadDataFailed();
					} else if (msg.arg1 == 100) {
						onFirstLoadSuccess();
						// The shared header is filled before the subclass draws its own part, and
						// both read the mDetailInfoImp that the worker has just set.
						setDefaultValue();//设置默认数据
						setDetailInfo();//设置详细数据
					} else {
						onFirstLoadNoData();
					}
					break;
					
				case MSG_DETAIL_COLLECT://收藏
					// Mirrors the follow branch: 100 marks the item collected, 104 marks it not
					// collected, and both change the label and icon.
					switch (msg.arg1) {
					case 100://收藏成功之后，需要改变收藏部分的标志
						showToast(R.string.collect_has);
						mCollectTextView.setText(R.string.collect_has);
						mCollectTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.collect_yes, 0, 0, 0);
						mDetailInfoImp.setCollectState(true);//设置状态为已收藏
						break;
					case 104://取消收藏成功后，也是需要进行改变的赋值
						showToast(R.string.coolect_cancel);
						mCollectTextView.setText(R.string.collect);
						mCollectTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.collect, 0, 0, 0);
						mDetailInfoImp.setCollectState(false);
						break;
					case -1:
						showToast(R.string.net_error);
						break;
					default:
						showToast(R.string.oper_failed);
						break;
					}
					break;
				default:
					break;
				}
			}
			
		}
		
	};
	
	
	@Override
	protected void initListeners() {
		// The bottom operation view gets its listener later, in setDefaultValue, and only when
		// is_center is false.
		mCareTextView.setOnClickListener(this);
		mCollectTextView.setOnClickListener(this);
		mCommenTextView.setOnClickListener(this);
		// Each picture page maps to one dot, so a page change moves the selection.
		mPicViewPager.setOnPageChangeListener(this);
	}

	@Override
	protected void initValues() {
		mCircleView.setChildCircleWidth(DensityUtils.dip2px(context, 8f));

		// 设置ViewPager控件的长宽
		int width = ScreenUtils.getScreenWidth(context);
		// The height is three fifths of the screen width, with the division done first: a width of
		// 1080 gives 216 * 3 = 648 px, and 1082 also gives 648.
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(width, width / 5 * 3);
		mPicViewPager.setLayoutParams(lp);

		// The sticky layout is given the bottom bar as its depend view.
		mParentLayout.setDependView(mBottomLayout);
		is_center=getIntent().getBooleanExtra("is_center", false);
		if (is_center) {
			moreBaseTextView.setText(R.string.edit);
			int pad=DensityUtil.dip2px(context, 10);
			moreBaseTextView.setPadding(pad, pad, pad, pad);
			moreBaseTextView.setOnClickListener(this);
		}else {
			moreBaseTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.mine_share, 0);
			int pad=DensityUtil.dip2px(context, 5);
			moreBaseTextView.setPadding(pad, pad, pad, pad);
		}

		// An empty or missing extra falls back to "0", so later equals calls and requests never
		// see null; with no "type" extra, the page shows the crowd-details title.
		if (TextUtils.isEmpty(mID)) {
			mID = getIntent().getStringExtra("id");
			if (TextUtils.isEmpty(mID)) {
				mID = "0";
			}
		}
		if (TextUtils.isEmpty(mType)) {
			mType = getIntent().getStringExtra("type");
			if (TextUtils.isEmpty(mType)) {
				mType = "0";
			}
		}

		backBaseTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.back_line, 0, 0, 0);
		if (mType.equals("0")) {
			backBaseTextView.setText(R.string.crowd_details);
		} else if (mType.equals("1")) {
			backBaseTextView.setText(R.string.goods_details);
		} else {
			backBaseTextView.setText(R.string.same_city_details);
		}
		// Starts the first load; the handler fills the views when the result comes back.
		getDetailInfoThread();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// 第一次不刷新；之后回到界面时，如果详情是自己发布的就重新获取详情
		if (is_resume) {
			if (mDetailInfoImp != null && mDetailInfoImp.getUserId().equals(UserInfoUtils.getUserInfo(context, "user_id"))) {
				getDetailInfoThread();
			}
		} else {
			is_resume = true;
		}
	}
	

	/**
	 * 加载应该是加载头部的部分
	 */
	@Override
	protected void initView() {
		View view = View.inflate(context, R.layout.activity_abs_detail, null);
		// The inflated layout is placed in the container supplied by BaseDataActivity; all fields
		// below are looked up in it, so initView must run before initListeners and initValues use
		// them.
		addViewToContainer(view);
		mCareTextView = getView(view, R.id.tv_detail_care);
		mCircleView = getView(view, R.id.scv_index);
		mNopassTextView = getView(view, R.id.tv_no_pass);

		mCollectTextView = getView(view, R.id.tv_detail_collect);
		mCommenTextView = getView(view, R.id.tv_detail_comment);
		mFragViewPager = getView(view, R.id.id_stickynavlayout_viewpager);

		mNameTextView = getView(view, R.id.tv_detail_name);
		mOperTextView = getView(view, R.id.tv_detail_oper);
		mPicViewPager = getView(view, R.id.viewpager);
		mSelledTextView = getView(view, R.id.tv_detail_selled);
		mStateTextView = getView(view, R.id.tv_detail_state);
		mUserTextView = getView(view, R.id.tv_detail_user);

		mPicLayout = getView(view, R.id.fl_detail_pic);
		mPagerIndecator = getView(view, R.id.id_stickynavlayout_indicator);
		mBottomLayout = getView(view, R.id.ll_detail_bottom);

		mParentLayout = getView(view, R.id.snl_parent);

		// 子类提供的附加布局，加到顶部
		View addedView = getAddedView();
		if (addedView != null) {
			LinearLayout topView = getView(view, R.id.tv_top);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			// The added view gets 10 dp margins above and below, inside the top container.
			layoutParams.topMargin = DensityUtils.dip2px(context, 10);
			layoutParams.bottomMargin = DensityUtils.dip2px(context, 10);
			topView.addView(addedView, layoutParams);
		}
	}

	@Override
	public void onClick(View v) {
		// Follow and collect need a login; without one, the login screen opens and the action is
		// not sent.
		switch (v.getId()) {
		case R.id.tv_detail_care:
			if (UserInfoUtils.isLogin(context)) {
				userCare();
			} else {
				// 启动登录界面，走登录流程
				Intent intent = new Intent(this, LoginActivity.class);
				startActivity(intent);
			}
			break;
		// This case is only reached when setDefaultValue has set the listener, that is when
		// is_center is false.
		case R.id.tv_detail_oper:
			onBottomTextClick();
			break;
		case R.id.tv_detail_comment:
			onCommentClick();
			break;
		case R.id.tv_detail_collect:
			if(UserInfoUtils.isLogin(context)==true){
				detailCollect();
			}else{
				Intent intent=new Intent(context,LoginActivity.class);
				startActivity(intent);
			}
			break;

		default:
			break;
		}
	}

	/**
	 * 做收藏的操作
	 */
	private void detailCollect() {
	// The handler dismisses this dialog when the reply message arrives.
	showProgressDialog();
	new Thread(new Runnable() {
		@Override
		public void run() {
			String userID=UserInfoUtils.getUserInfo(context, "user_id");
			// The request runs off the UI thread, and the item is identified by both mID and
			// mType.
			String value=DataManager.detailCollect(userID, mID, mType);
			Log.i("xiao", "userID=="+userID+"mID=="+mID+"mType=="+mType);
			Log.i("xiao", "result=="+value);
			// The parsed code is posted as arg1, and the handler maps 100, 104 and -1 to the
			// results.
			int code=JsonParse.getResponceCode(value);
			Message msg=handler.obtainMessage();
			msg.what=MSG_DETAIL_COLLECT;
			msg.arg1=code;
			handler.sendMessage(msg);
		}
	}).start();
		
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int page) {
		mCircleView.setSelected(page);
	}

	private void userCare() {
		showProgressDialog();
		// The followed user's id comes from the loaded detail, so this relies on mDetailInfoImp
		// having been set by a load.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				// 查看关注
				String userID=UserInfoUtils.getUserInfo(context, "user_id");
				String result=DataManager.userCare(userID,mDetailInfoImp.getAttentionUserID());
				Log.i(tag, "result"+result);
				int code=JsonParse.getResponceCode(result);
				Message msg=handler.obtainMessage();
				msg.what=MSG_USER_CARE;
				msg.arg1=code;
				handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * 更新详细信息
	 */
	private void getDetailInfoThread() {
		// Shared by the first load, onLoad and the resume reload; the field is assigned before the
		// message is sent, so the handler reads the new object.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				DetailResult result=getDetailInfo();
				// Assigned for failure codes too, but setDefaultValue runs only for code 100.
				mDetailInfoImp=result.getDetailInfoImp();
				Message msg=handler.obtainMessage();
				msg.what=MSG_DETAIL_INFO;
				msg.arg1=result.getCode();
				handler.sendMessage(msg);
			}
		}).start();
	}

	@Override
	protected void onLoad() {
		super.onLoad();
		// Reruns the same background load.
		getDetailInfoThread();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mIsDestory = true;
	}

	/**
	 * 设置默认的信息
	 */
	protected void setDefaultValue() {
		// A null or empty picture list hides the whole picture area. A single picture hides only
		// the dots. A reload with more pictures shows them again.
		if (mDetailInfoImp.getPictureList() == null || mDetailInfoImp.getPictureList().size() == 0) {
			mPicLayout.setVisibility(View.GONE);
		} else {
			mPicLayout.setVisibility(View.VISIBLE);
			// A fresh adapter is created on every load, so reloaded pictures replace the old ones.
			mPicViewPager.setAdapter(new DetailPicAdapter(this, mDetailInfoImp.getPictureList()));
			if (mDetailInfoImp.getPictureList().size() == 1) {
				mCircleView.setVisibility(View.GONE);
			} else {
				mCircleView.setVisibility(View.VISIBLE);
				// Old dots are removed before new ones are added, so a reload does not stack extra
				// dots.
				mCircleView.removeAllButtons();
				Log.i(tag, "添加显示的圆点====");
				mCircleView.addRadioButtons(mDetailInfoImp.getPictureList().size());
			}
		}

		if(is_center){
			mOperTextView.setBackgroundResource(R.drawable.detail_oper_no_click);
		}else {
			mOperTextView.setOnClickListener(this);
		}
		
		//这里有个未通过的原因的判断
		if (mDetailInfoImp.getAuditState()==2) {
			mNopassTextView.setVisibility(View.VISIBLE);
			mNopassTextView.setText(String.format(getString(R.string.no_pass), mDetailInfoImp.getNopassResult()));
		} else {
			mNopassTextView.setVisibility(View.INVISIBLE);
		}

		mNameTextView.setText(mDetailInfoImp.getDetailName());
		mUserTextView.setText(mDetailInfoImp.getAttentionUserName());
		// The follow background and the collect label and icon are redrawn from the loaded flags,
		// matching what the handler sets after a toggle.
		mCareTextView.setBackgroundResource(mDetailInfoImp.getCareState()?R.drawable.user_uncare:R.drawable.detail_user_care);
		mCollectTextView.setText(mDetailInfoImp.getCollectState() ? R.string.collect_has : R.string.collect);
		if (mDetailInfoImp.getCollectState()) {
			mCollectTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.collect_yes, 0, 0, 0);
		} else {
			mCollectTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.collect, 0, 0, 0);
		}

		// 如果是如果是自身无关注按钮
		if (mDetailInfoImp.getUserId().equals(UserInfoUtils.getUserInfo(context, "user_id"))) {
			mCareTextView.setVisibility(View.INVISIBLE);
		}

		// A state with no matching case leaves this empty, which clears the state text.
		String stateInfo = "";
		if (mType.equals("0")) {
			//跳转咕噜圈
			mOperTextView.setText(R.string.detail_comment_1);
			Log.i("cyb", "audit=="+mDetailInfoImp.getAuditState());
			int audit = mDetailInfoImp.getAuditState();
			// Audit state 0 shows "not audited" whatever the detail state is.
			if (audit == 0) {
				stateInfo = getString(R.string.not_audit);
			} else {
				int state = mDetailInfoImp.getDetailState();
				Log.i("cyb", "state=="+state);
				switch (state) {
				case 1:
					stateInfo = getString(R.string.detail_state_1);
					break;
				case 2:
					// The start time is reformatted from date-and-time to the date alone, then the
					// start label is added.
					stateInfo =FormatUtils.getFormatDateString("yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd", mDetailInfoImp.getStartTime())+getString(R.string.start);
					break;
				case 3:
					stateInfo = getString(R.string.detail_state_5);
					break;
				case 4:
					stateInfo = getString(R.string.detail_state_7);
					break;
				case 5:
					stateInfo = getString(R.string.is_fa_huo);
					break;
				case 6:
					stateInfo = getString(R.string.detail_state_3);
					break;
				case 7:
					stateInfo = getString(R.string.is_no);
					break;
				default:
					break;
				}
			}
		} else if (mType.equals("1")) {
			//跳转一撸核销页面
			mOperTextView.setText(R.string.detail_comment_2);
			int audit = mDetailInfoImp.getAuditState();
			Log.i("cyb", "audit=="+audit);
			if (audit == 0) {
				stateInfo = getString(R.string.not_audit);
			} else {
				int state = mDetailInfoImp.getDetailState();
				// Type "1" puts the state number straight into the detail_state_6 format instead
				// of picking a string per case.
				stateInfo = String.format(getString(R.string.detail_state_6), state);
			}

			// 设置销量
			if (getSelledCountString() != null) {
				mSelledTextView.setVisibility(View.VISIBLE);
				mSelledTextView.setText(Html.fromHtml(getSelledCountString()));
			}
		} else {
			//跳转筑梦核销页面
			mOperTextView.setText(R.string.detail_comment_3);
			int audit = mDetailInfoImp.getAuditState();
			Log.i("cyb", "audit=="+audit);
			if (audit == 0) {
				stateInfo = getString(R.string.not_audit);
			} else {
				int state = mDetailInfoImp.getDetailState();
				Log.i("cyb", "state=="+state);
				// Any type other than "0" and "1" uses this mapping, which numbers its states
				// differently from type "0".
				switch (state) {
				case 1:
					stateInfo =FormatUtils.getFormatDateString("yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd", mDetailInfoImp.getStartTime())+getString(R.string.start);
					break;
				case 2:
					stateInfo = getString(R.string.detail_state_2);
					break;
				case 3:
					stateInfo = getString(R.string.detail_state_7);
					break;
				case 4:
					stateInfo = getString(R.string.detail_state_3);
					break;
				case 5:
					stateInfo = getString(R.string.is_no);
					break;
				default:
					break;
				}
			}

		}
		mStateTextView.setText(stateInfo);

	}

	/**
	 * Sends the same id and type to the comment screen; REQUEST_CODE_COMMENT lets onActivityResult
	 * refresh the list when it returns.
	 */
	protected void onCommentClick() {
		// 如果登录了启动发表评论，否则启动登录
		if (UserInfoUtils.isLogin(context)) {
			// 启动页面
			Intent intent = new Intent(this, CommentAddActivity.class);
			intent.putExtra("id", mID);
			intent.putExtra("type", mType);
			startActivityForResult(intent, REQUEST_CODE_COMMENT);

		} else {
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
		}
	}

	// 子类重写后返回销量的文字，默认返回null时不显示销量
	protected String getSelledCountString() {
		return null;
	}

	/**
	 * 设置fragment的值，用于主界面的信息的介绍，以及后面的两个tab页面的添加
	 */
	protected void setFragment(Fragment firstFragment, Fragment lastFragment) {
		// The list is reused and cleared, so a second call after a reload does not append a second
		// set of tabs.
		if (mFragList == null) {
			mFragList = new ArrayList<Fragment>();
		} else {
			mFragList.clear();
		}

		List<String> titles = new ArrayList<String>();
		mFragList.add(firstFragment);

		// The comment list gets the same type and id as the page, as arguments.
		CommentListFragment commentListFragment = new CommentListFragment();
		Bundle bundle = new Bundle();
		bundle.putString("type", mType);
		bundle.putString("id", mID);
		commentListFragment.setArguments(bundle);
		mFragList.add(commentListFragment);

		mFragList.add(lastFragment);

		titles.add(getString(R.string.detail_info));
		// Tab titles carry counts from the loaded detail; for example, a comment count of 12 gives
		// the comment label followed by "(12)".
		titles.add(getString(R.string.detail_comment)+"("+mDetailInfoImp.getCommentCount()+")");
		// Types "0" and "2" use one order-tab label, and every other type uses the goods-order
		// label.
		if (mType.equals("0")||mType.equals("2")) {
			titles.add(getString(R.string.detail_dy)+"("+mDetailInfoImp.getOrderCount()+")");
		} else {
			titles.add(getString(R.string.goods_order_list)+"("+mDetailInfoImp.getOrderCount()+")");
		}

		DetailFragAdapter adapter = new DetailFragAdapter(getSupportFragmentManager(), mFragList, titles);
		mFragViewPager.setAdapter(adapter);
		mPagerIndecator.setViewPager(mFragViewPager);

	}
	
	/**
	 * Gives subclasses the bottom operation view, for example to change its text or look.
	 */
	protected TextView getBottomTextView(){
		return mOperTextView;
	}
	/**
	 * Called from initView, once, before any detail data exists.
	 */
	protected abstract View getAddedView();

	/**
	 * Runs on a worker thread, so it may block on the network but must not touch views; its code
	 * must be 100 for the page to be drawn.
	 */
	protected abstract DetailResult getDetailInfo();

	/**
	 * 设置详细
	 */
	protected abstract void setDetailInfo();

	/**
	 * Called when the bottom operation view is clicked; that click is only wired when is_center is
	 * false.
	 */
	protected abstract void onBottomTextClick();

	/**
	 * 自定义一个结果类。封装返回码和对象
	 */
	public class DetailResult {
		private int code = -1;
		private DetailInfoImp detailInfoImp;
		public DetailResult(int code, DetailInfoImp detailInfoImp) {
			this.code = code;
			this.detailInfoImp = detailInfoImp;
		}
		public int getCode() {
			return code;
		}
		public void setCode(int code) {
			this.code = code;
		}
		public DetailInfoImp getDetailInfoImp() {
			return detailInfoImp;
		}
		public void setDetailInfoImp(DetailInfoImp detailInfoImp) {
			this.detailInfoImp = detailInfoImp;
		}
		
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a RESULT_OK return from the comment screen triggers a refresh.
		if (resultCode==RESULT_OK) {
			switch (requestCode) {
			case REQUEST_CODE_COMMENT:
				// An empty or null list means setFragment has not run yet, so there is no comment
				// list to refresh.
				if (mFragList==null||mFragList.size()==0) {
					// fragment还没有设置，不需要刷新
				}else {
					//取出评论的fragment刷新列表
					CommentListFragment fragment=(CommentListFragment) mFragList.get(1);
					fragment.refresh();
				}
				break;

			default:
				break;
			}
		}
	}
	
	/**
	 * 对外提供刷新评论数量的方法
	 */
	public void refreshCommentCount(int size){
		// Nothing changes before the first load has set the detail.
		if (mDetailInfoImp!=null) {
			int preSize=Integer.valueOf(mDetailInfoImp.getCommentCount());
			TextView tabItem=mPagerIndecator.getTabItem(1);
			// The tab count only goes up from the loaded value: with 5 loaded, a size of 6 shows
			// "(6)", while a size of 4 leaves the title as it is.
			if (preSize<size) {
				tabItem.setText(getString(R.string.detail_comment)+"("+size+")");
			}
		}
	}
}
