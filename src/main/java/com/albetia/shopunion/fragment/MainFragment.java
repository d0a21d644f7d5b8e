/*
 * Shows the shop's home screen: a top bar with a city picker, a search entry and an unread-message
 * badge, then a paging banner, a category grid, three fixed ad images, a goods grid and a
 * crowdfunding list. initView inflates the layouts, initValues mounts the top bar, reads the
 * stored city and starts getMainData, and initListeners wires every tap to onClick or onItemClick.
 * getMainData fetches and parses the home data on a worker thread into the shared model field. The
 * handler then picks the base class's failed, empty or success state and fills each section from
 * that model. A city chosen in CityListActivity comes back through onActivityResult and triggers a
 * fresh load.
 */
package com.albetia.shopunion.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albetia.hhbaseutils.HHImageUtils;
import com.albetia.shopunion.CityListActivity;
import com.albetia.shopunion.CrowdfuningActivity;
import com.albetia.shopunion.GoodsDetailActivity;
import com.albetia.shopunion.LoginActivity;
import com.albetia.shopunion.MainActivity;
import com.albetia.shopunion.MessageActivity;
import com.albetia.shopunion.R;
import com.albetia.shopunion.SameCityDetailActivity;
import com.albetia.shopunion.SearchListActivity;
import com.albetia.shopunion.UsingHelpActivity;
import com.albetia.shopunion.adapter.MainAdvertAdapter;
import com.albetia.shopunion.adapter.MainClassListAdapter;
import com.albetia.shopunion.adapter.MainCrowdListAdapter;
import com.albetia.shopunion.adapter.MainGoodsListAdapter;
import com.albetia.shopunion.constant.ConstantParam;
import com.albetia.shopunion.data.MainDataManager;
import com.albetia.shopunion.model.MainAdListModel;
import com.albetia.shopunion.model.MainClassListModel;
import com.albetia.shopunion.model.MainCrowdListModel;
import com.albetia.shopunion.model.MainDataModel;
import com.albetia.shopunion.model.MainGoodsListModel;
import com.albetia.shopunion.utils.UserInfoUtils;
import com.albetia.utils.tools.ModelUtils;
import com.albetia.utils.tools.ScreenUtils;
import com.albetia.utils.tools.SystemUtils;
import com.albetia.utils.ui.frag.HHBaseDataFragment;
import com.albetia.utils.view.AtMostGridView;
import com.albetia.utils.view.AtMostListView;
import com.albetia.utils.view.SelectCircleView;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：首页
 */
public class MainFragment extends HHBaseDataFragment implements View.OnClickListener, AdapterView.OnItemClickListener {
	// 头部布局
	private View topView;
	// 城市
	private TextView backTextView;
	// 搜索布局
	private TextView searchTextView;
	// 信件
	private ImageView letterImageView;
	// 未读消息
	private TextView numTextView;
	// 滚动布局
	private ViewPager viewPager;
	// 滚动按钮
	private SelectCircleView circleView;
	// 分类布局
	private AtMostGridView classGridView;
	// 第二个广告
	private LinearLayout adLayout;
	// 大图
	private ImageView firstImageView;
	// 小图
	private ImageView secondImageView;
	// 小图
	private ImageView thirdImageView;
	// 商品布局
	private LinearLayout goodsLayout;
	// 商品列表
	private AtMostGridView goodsGridView;
	// 众筹布局
	private LinearLayout crowdLayout;
	// 众筹列表
	private AtMostListView listView;
	// 城市id
	private String city_id = "1";
	// 首页数据
	private MainDataModel model;
	// 获取数据
	private final int GET_DATA = 0;
	//切换城市
	private final int GET_CITY = 1;
	// 图片工具类
	private HHImageUtils imageUtils;
	/**
	 * Created on the thread that builds the fragment, so handleMessage runs there. getMainData
	 * loads on a worker thread and sends GET_DATA here, so all view updates happen off that
	 * worker.
	 */
	private Handler handler = new Handler() {

		// Turns the outcome of the latest getMainData load into screen state. A null model takes
		// the failed path, an empty model takes the no-data path, and otherwise the badge and
		// every section are refreshed from it.
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GET_DATA:
				if (model == null) {
					onFirstLoadDataFailed();
				} else {
					if (model.isEmpty()) {
						onFirstLoadNoData();
					} else {
						onFirstLoadSuccess();
						// The badge compares the count as a string: exactly "0" hides it, and any
						// other text is shown as is, so "12" shows 12.
						if (model.getNot_read_count().equals("0")) {
							numTextView.setVisibility(View.GONE);
						} else {
							numTextView.setVisibility(View.VISIBLE);
							numTextView.setText(model.getNot_read_count());
						}
						// Each setter reads its own list from the same model and hides its section
						// when that list is empty, or shows it again when it is not.
						setTopImage();
						setCrowdClass();
						setGoodsAdver();
						setGoods();
						setCrowd();
					}
				}
				break;

			default:
				break;
			}
		}

	};

	/**
	 * Inflates the body and the top bar separately. The body goes into the base content container
	 * through addViewToContainer, while the top bar is only kept in topView until initValues
	 * mounts it. Each child view is looked up once here and kept in a field so the setters and
	 * click handlers can reuse it.
	 */
	@Override
	protected void initView(LayoutInflater inflater, Bundle savedInstanceState) {
		View view = View.inflate(context, R.layout.frag_main, null);
		// topView is inflated with no parent, so it has no layout params until initValues adds it
		// with explicit sizes.
		topView = View.inflate(context, R.layout.include_layout_main_top, null);
		backTextView = getView(topView, R.id.tv_main_top_back);
		searchTextView = getView(topView, R.id.tv_search_hint);
		letterImageView = getView(topView, R.id.iv_main_publish);
		numTextView = getView(topView, R.id.tv_main_num);
		viewPager = getView(view, R.id.viewpager);
		circleView = getView(view, R.id.scv_view_posi);
		classGridView = getView(view, R.id.gv_main_class);
		adLayout = getView(view, R.id.ll_main_ad);
		firstImageView = getView(view, R.id.iv_main_ad_first);
		secondImageView = getView(view, R.id.iv_mian_ad_second);
		thirdImageView = getView(view, R.id.iv_mian_ad_third);
		goodsLayout = getView(view, R.id.ll_main_goods);
		goodsGridView = getView(view, R.id.gv_main_goods);
		crowdLayout = getView(view, R.id.ll_main_crowdfunding);
		listView = getView(view, R.id.lv_main_crowdfunding);

		addViewToContainer(view);
	}

	/**
	 * Relies on topView and backTextView having been set by initView.
	 */
	@Override
	protected void initValues() {
		// Clears whatever the base class placed in its top container, so only this fragment's bar
		// is shown there.
		topBaseLayout.removeAllViews();
		// Looks the dimen up by name; a result of 0 is treated as missing, so the bar falls back
		// to wrap_content instead of a fixed pixel height.
		int topHeightID = SystemUtils.getResourceID(context, "height_base_top", "dimen");
		topBaseLayout.addView(topView, ViewGroup.LayoutParams.MATCH_PARENT,
				topHeightID == 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : getResources().getDimensionPixelSize(topHeightID));
		imageUtils = HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE);
		// The stored city id replaces the "1" default, and an empty value becomes "0" before it is
		// sent with the request.
		city_id = UserInfoUtils.getUserInfo(context, "city_id");
		if (TextUtils.isEmpty(city_id)) {
			city_id = "0";
		}
		backTextView.setText(UserInfoUtils.getUserInfo(context, "city_name"));
		// The first load starts here; its result reaches the screen later through the handler.
		getMainData();
	}

	@Override
	protected void initListeners() {
		backTextView.setOnClickListener(this);
		searchTextView.setOnClickListener(this);
		letterImageView.setOnClickListener(this);
		goodsLayout.setOnClickListener(this);
		crowdLayout.setOnClickListener(this);
		classGridView.setOnItemClickListener(this);
		goodsGridView.setOnItemClickListener(this);
		listView.setOnItemClickListener(this);
		firstImageView.setOnClickListener(this);
		secondImageView.setOnClickListener(this);
		thirdImageView.setOnClickListener(this);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Keeps the dot indicator in step with the banner page; setTopImage rebuilds the
				// dots with one per banner entry.
				circleView.setSelected(position);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}

	/**
	 * Refreshes the badge from the stored not_read_count each time the fragment comes back to the
	 * front, without a reload. An empty stored value leaves the badge as the last load set it, "0"
	 * hides it, and any other value is shown.
	 */
	@Override
	public void onResume() {
		super.onResume();
		Log.i("xiao", "count==" + UserInfoUtils.getUserInfo(context, "not_read_count"));
		if (!TextUtils.isEmpty(UserInfoUtils.getUserInfo(context, "not_read_count"))) {
			if (UserInfoUtils.getUserInfo(context, "not_read_count").equals("0")) {
				numTextView.setVisibility(View.GONE);
			} else {
				numTextView.setVisibility(View.VISIBLE);
				numTextView.setText(UserInfoUtils.getUserInfo(context, "not_read_count"));
			}
		}
	}

	/**
	 * The base class's retry reuses the same worker-thread load with the current city_id.
	 */
	@Override
	protected void onReloadData() {
		getMainData();
	}

	/**
	 * Dispatches taps by view id. Top bar items open the city list for a result, the search screen
	 * or messages, and the two section headers switch MainActivity tabs. Each ad image looks up
	 * entries in the second ad list by position id and opens a target chosen by the entry's type.
	 */
	@Override
	public void onClick(View v) {
		Intent intent = null;
		// 数据未加载成功时顶部栏仍可点击
		List<MainAdListModel> adModels = model == null ? new ArrayList<MainAdListModel>() : model.getSecond_advert_list();
		// type is reset to -1 for each matching entry, so an entry with an empty type falls to
		// default and opens nothing.
		int type = -1;
		switch (v.getId()) {
		case R.id.tv_main_top_back:
			intent = new Intent(context, CityListActivity.class);
			// GET_CITY is the request code, but onActivityResult does not check it and acts on any
			// OK result.
			startActivityForResult(intent, GET_CITY);
			break;
		case R.id.tv_search_hint:
			intent = new Intent(context, SearchListActivity.class);
			intent.putExtra("mark", 1);
			startActivity(intent);
			break;
		case R.id.iv_main_publish:
			// Users who are not logged in are sent to the login screen instead of messages.
			if (UserInfoUtils.isLogin(context)) {
				intent = new Intent(context, MessageActivity.class);
			} else {
				intent = new Intent(context, LoginActivity.class);
			}
			startActivity(intent);
			break;
		// The goods header switches MainActivity to tab 2 with an empty class name and id. The
		// crowdfunding header below uses tab 1, the same tab the category grid opens with a chosen
		// class.
		case R.id.ll_main_goods:
			((MainActivity) getActivity()).check(2, "", "");
			break;
		case R.id.ll_main_crowdfunding:
			((MainActivity) getActivity()).check(1, "", "");
			break;
		// The big image maps to position id "2", and the two small images use "3" and "4",
		// matching the slots setGoodsAdver loaded. Every entry carrying that id is handled, so two
		// entries with "2" start two activities in turn.
		case R.id.iv_main_ad_first:
			if (adModels.size() > 0) {
				for (int i = 0; i < adModels.size(); i++) {
					if (adModels.get(i).getPosition_id().equals("2")) {
						type = -1;
						if (!TextUtils.isEmpty(adModels.get(i).getType())) {
							// A non-empty type string is parsed as a number, so "2" selects the
							// goods detail branch.
							type = Integer.valueOf(adModels.get(i).getType());
						}
						Log.i("xiao","type=="+type);
						switch (type) {
						// Types 0 and 4 both open the in-app page titled adver_details: 0 passes
						// the ad's advert_content as the url and 4 passes its link_url. Types 1, 2
						// and 3 open crowdfunding, goods or same-city details with the ad's key
						// id, a "type" extra of "0", "1" or "2" and info_id "0". Any other value
						// opens nothing.
						case 0:
							Intent contentIntent = new Intent(context,UsingHelpActivity.class);
							contentIntent.putExtra("title", context.getString(R.string.adver_details));
							contentIntent.putExtra("url",adModels.get(i).getAdvert_content());
							contentIntent.putExtra("mark", 0);
							context.startActivity(contentIntent);
							break;
						case 1:
							Intent crowdIntent = new Intent(context,CrowdfuningActivity.class);
							crowdIntent.putExtra("id",adModels.get(i).getKey_id());
							crowdIntent.putExtra("type", 0+"");
							crowdIntent.putExtra("info_id","0");
							context.startActivity(crowdIntent);
							break;
						case 2:
							Intent goodsIntent = new Intent(context,GoodsDetailActivity.class);
							goodsIntent.putExtra("id",adModels.get(i).getKey_id());
							goodsIntent.putExtra("type", 1+"");
							goodsIntent.putExtra("info_id","0");
							context.startActivity(goodsIntent);
							break;
						case 3:
							Intent sameCityIntent = new Intent(context,SameCityDetailActivity.class);
							sameCityIntent.putExtra("id",adModels.get(i).getKey_id());
							sameCityIntent.putExtra("type", 2+"");
							sameCityIntent.putExtra("info_id","0");
							context.startActivity(sameCityIntent);
							break;
						case 4:
							Intent linkIntent = new Intent(context,UsingHelpActivity.class);
							linkIntent.putExtra("title", context.getString(R.string.adver_details));
							linkIntent.putExtra("url",adModels.get(i).getLink_url());
							linkIntent.putExtra("mark", 0);
							context.startActivity(linkIntent);
							break;
						default:
							break;
						}
					}
				}
			}
			break;
		// Same dispatch as the big image, for entries whose position id is "3".
		case R.id.iv_mian_ad_second:
			if (adModels.size() > 0) {
				for (int i = 0; i < adModels.size(); i++) {
					if (adModels.get(i).getPosition_id().equals("3")) {
						type = -1;
						if (!TextUtils.isEmpty(adModels.get(i).getType())) {
							type = Integer.valueOf(adModels.get(i).getType());
						}
						Log.i("xiao","type=="+type);
						switch (type) {
						case 0:
							Intent contentIntent = new Intent(context,UsingHelpActivity.class);
							contentIntent.putExtra("title", context.getString(R.string.adver_details));
							contentIntent.putExtra("url",adModels.get(i).getAdvert_content());
							contentIntent.putExtra("mark", 0);
							context.startActivity(contentIntent);
							break;
						case 1:
							Intent crowdIntent = new Intent(context,CrowdfuningActivity.class);
							crowdIntent.putExtra("id",adModels.get(i).getKey_id());
							crowdIntent.putExtra("type", 0+"");
							crowdIntent.putExtra("info_id","0");
							context.startActivity(crowdIntent);
							break;
						case 2:
							Intent goodsIntent = new Intent(context,GoodsDetailActivity.class);
							goodsIntent.putExtra("id",adModels.get(i).getKey_id());
							goodsIntent.putExtra("type", 1+"");
							goodsIntent.putExtra("info_id","0");
							context.startActivity(goodsIntent);
							break;
						case 3:
							Intent sameCityIntent = new Intent(context,SameCityDetailActivity.class);
							sameCityIntent.putExtra("id",adModels.get(i).getKey_id());
							sameCityIntent.putExtra("type", 2+"");
							sameCityIntent.putExtra("info_id","0");
							context.startActivity(sameCityIntent);
							break;
						case 4:
							Intent linkIntent = new Intent(context,UsingHelpActivity.class);
							linkIntent.putExtra("title", context.getString(R.string.adver_details));
							linkIntent.putExtra("url",adModels.get(i).getLink_url());
							linkIntent.putExtra("mark", 0);
							context.startActivity(linkIntent);
							break;
						default:
							break;
						}
					}
				}
			}
			break;
		// Same dispatch as the big image, for entries whose position id is "4".
		case R.id.iv_mian_ad_third:
			if (adModels.size() > 0) {
				for (int i = 0; i < adModels.size(); i++) {
					if (adModels.get(i).getPosition_id().equals("4")) {
						type = -1;
						if (!TextUtils.isEmpty(adModels.get(i).getType())) {
							type = Integer.valueOf(adModels.get(i).getType());
						}
						Log.i("xiao","type=="+type);
						switch (type) {
						case 0:
							Intent contentIntent = new Intent(context,UsingHelpActivity.class);
							contentIntent.putExtra("title", context.getString(R.string.adver_details));
							contentIntent.putExtra("url",adModels.get(i).getAdvert_content());
							contentIntent.putExtra("mark", 0);
							context.startActivity(contentIntent);
							break;
						case 1:
							Intent crowdIntent = new Intent(context,CrowdfuningActivity.class);
							crowdIntent.putExtra("id",adModels.get(i).getKey_id());
							crowdIntent.putExtra("type", 0+"");
							crowdIntent.putExtra("info_id","0");
							context.startActivity(crowdIntent);
							break;
						case 2:
							Intent goodsIntent = new Intent(context,GoodsDetailActivity.class);
							goodsIntent.putExtra("id",adModels.get(i).getKey_id());
							goodsIntent.putExtra("type", 1+"");
							goodsIntent.putExtra("info_id","0");
							context.startActivity(goodsIntent);
							break;
						case 3:
							Intent sameCityIntent = new Intent(context,SameCityDetailActivity.class);
							sameCityIntent.putExtra("id",adModels.get(i).getKey_id());
							sameCityIntent.putExtra("type", 2+"");
							sameCityIntent.putExtra("info_id","0");
							context.startActivity(sameCityIntent);
							break;
						case 4:
							Intent linkIntent = new Intent(context,UsingHelpActivity.class);
							linkIntent.putExtra("title", context.getString(R.string.adver_details));
							linkIntent.putExtra("url",adModels.get(i).getLink_url());
							linkIntent.putExtra("mark", 0);
							context.startActivity(linkIntent);
							break;
						default:
							break;
						}
					}
				}
			}
			break;
		default:
			break;
		}

	}

	/**
	 * Tells the lists apart by comparing parent with the fields, and anything that is not the
	 * category or goods grid is treated as the crowdfunding list. position indexes the same model
	 * list that the matching setter built the adapter from.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (parent == classGridView) {
			// A category tap switches MainActivity to tab 1 with that category's name and id,
			// where the crowdfunding header passes empty strings.
			List<MainClassListModel> classList = model.getClass_list();
			((MainActivity) getActivity()).check(1, classList.get(position).getClass_name(),
					classList.get(position).getClass_id());
		} else if (parent == goodsGridView) {
			List<MainGoodsListModel> goodsModels = model.getGoods_list();
			Intent intent = new Intent(context,GoodsDetailActivity.class);
			intent.putExtra("id",goodsModels.get(position).getGoods_id());
			// Goods detail gets type "1" and info_id "0", the same extras a goods ad sends.
			intent.putExtra("type", 1+"");
			intent.putExtra("info_id","0");
			startActivity(intent);
		} else {
			// 众筹
			List<MainCrowdListModel> crowdModels = model.getCrowd_list();
			
			Intent intent = new Intent(context,CrowdfuningActivity.class);
			intent.putExtra("id",crowdModels.get(position).getCrowd_item_id());
			intent.putExtra("type", 0+"");
			intent.putExtra("info_id","0");
			startActivity(intent);
		}
	}
	
	/**
	 * Any OK result is read as a city pick: the name extra becomes the label, the id extra becomes
	 * city_id, and the data reloads for that city. A non-OK result, such as backing out of the
	 * list, keeps the current city.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == getActivity().RESULT_OK) {
			backTextView.setText(data.getStringExtra("name"));
			city_id = data.getStringExtra("id");
			getMainData();
		}
	}

	/**
	 * 获取首页数据
	 */
	private void getMainData() {
		// Each call starts its own thread, so loads overlap when the city changes quickly; the
		// city check below settles which one shows.
		new Thread(new Runnable() {

			@Override
			public void run() {
				// A missing user id is sent as "0".
				String user_id = UserInfoUtils.getUserInfo(context, "user_id");
				if (TextUtils.isEmpty(user_id)) {
					user_id = "0";
				}
				// Captures city_id at the start so the reply can be matched against the city in
				// force when it arrives.
				String city = city_id;
				// Blocking request, hence the worker thread; the raw reply text is logged before
				// parsing.
				String result = MainDataManager.getMainData(user_id, city);
				Log.i("xiao", "首页result==" + result);
				// A load for a city that another pick has since replaced is dropped; the load for
				// that pick shows instead.
				if (!TextUtils.equals(city, city_id)) {
					return;
				}
				// Parses the reply using the "code" and "result" keys. The model is written here
				// on the worker and read by the handler only after the message below is sent.
				model = ModelUtils.getModel("code", "result", MainDataModel.class, result, true);
				// Leaves every view update to the handler.
				handler.sendEmptyMessage(GET_DATA);
			}
		}).start();
	}

	/**
	 * 设置顶部图片
	 */
	private void setTopImage() {
		// The banner height is half the screen width, so a 1080 px wide screen gives a 1080 by 540
		// banner.
		List<MainAdListModel> adListModels = model.getTop_advert_list();
		if (adListModels.size() > 0) {
			int width = ScreenUtils.getScreenWidth(context);
			FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(width, width / 2);
			viewPager.setLayoutParams(fl);
			// A single banner hides the dots. Otherwise the old dots are removed before adding one
			// per entry, so a reload with a different count leaves no stale dots.
			if (adListModels.size() == 1) {
				circleView.setVisibility(View.GONE);
			} else {
				circleView.setVisibility(View.VISIBLE);
				circleView.removeAllButtons();
				circleView.addRadioButtons(adListModels.size());
			}
			// A fresh adapter on each load replaces the previous pages.
			viewPager.setAdapter(new MainAdvertAdapter(context, adListModels));
			viewPager.setVisibility(View.VISIBLE);
		} else {
			viewPager.setVisibility(View.GONE);
		}
	}

	/**
	 * 设置分类
	 */
	private void setCrowdClass() {
		// The grid gets a new adapter over the class list, the same list onItemClick indexes by
		// position.
		List<MainClassListModel> classModels = model.getClass_list();
		if (classModels.size() > 0) {
			classGridView.setAdapter(new MainClassListAdapter(context, classModels));
			classGridView.setVisibility(View.VISIBLE);
		} else {
			classGridView.setVisibility(View.GONE);
		}
	}

	/**
	 * 设置商品广告
	 */
	private void setGoodsAdver() {
		// The ad block is sized to width by width/2 before the empty check, so the size is set
		// even when the block is hidden.
		int width = ScreenUtils.getScreenWidth(context);
		LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(width, width / 2);
		adLayout.setLayoutParams(lParams);
		List<MainAdListModel> adModels = model.getSecond_advert_list();
		if (adModels.size() == 0) {
			adLayout.setVisibility(View.GONE);
		} else {
			adLayout.setVisibility(View.VISIBLE);
			// Each entry loads its thumbnail into the slot for its position id, with default_image
			// as the placeholder. Entries with other ids are ignored, and a slot with no matching
			// entry keeps the image it already showed.
			for (int i = 0; i < adModels.size(); i++) {
				if (adModels.get(i).getPosition_id().equals("2")) {
					imageUtils.loadImage(R.drawable.default_image, adModels.get(i).getThumb_image(), firstImageView,true);
				} else if (adModels.get(i).getPosition_id().equals("3")) {
					imageUtils.loadImage(R.drawable.default_image, adModels.get(i).getThumb_image(), secondImageView,true);
				} else if (adModels.get(i).getPosition_id().equals("4")) {
					imageUtils.loadImage(R.drawable.default_image, adModels.get(i).getThumb_image(), thirdImageView,true);
				}
			}
		}
	}

	/**
	 * 设置商品
	 */
	private void setGoods() {
		// The goods grid gets a new adapter over goods_list, and onItemClick reads goods ids from
		// the same list.
		List<MainGoodsListModel> goodsModels = model.getGoods_list();
		if (goodsModels.size() > 0) {
			goodsGridView.setAdapter(new MainGoodsListAdapter(context, goodsModels));
			goodsGridView.setVisibility(View.VISIBLE);
		} else {
			goodsGridView.setVisibility(View.GONE);
		}
	}

	/**
	 * 设置众筹活动
	 */
	private void setCrowd() {
		// The crowdfunding list gets a new adapter over crowd_list, and onItemClick reads
		// crowd_item_id from the same list.
		List<MainCrowdListModel> crowdModels = model.getCrowd_list();
		if (crowdModels.size() > 0) {
			listView.setAdapter(new MainCrowdListAdapter(context, crowdModels));
			listView.setVisibility(View.VISIBLE);
		} else {
			listView.setVisibility(View.GONE);
		}
	}

}
