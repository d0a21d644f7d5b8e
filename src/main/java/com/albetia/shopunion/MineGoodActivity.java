/*
 * Shows two tabs, the goods the user published and the goods the user bought, in a pager with a
 * styled tab strip. The header's right-hand button opens PublishGoodsActivity for a result. When
 * any activity result comes back, the publish fragment reloads its list. setTypeView has to run
 * before onActivityResult, because that method reads the fragments list that setTypeView fills.
 */
package com.albetia.shopunion;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;

import com.albetia.shopunion.adapter.SlidingAdapter;
import com.albetia.shopunion.fragment.MyBoughtGoodFragment;
import com.albetia.shopunion.fragment.MyPublishFragment;
import com.albetia.shopunion.view.NoScrollViewPager;
import com.albetia.shopunion.view.PagerSlidingTabStrip;
import com.albetia.utils.tools.DensityUtils;
import com.albetia.utils.ui.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/*
 * 我的商品
 * */
public class MineGoodActivity extends BaseActivity {
	private PagerSlidingTabStrip typeView;
	private NoScrollViewPager viewPager;
	/**
	 * Kept as a field so onActivityResult can reach the publish fragment at index 0.
	 */
	private List<Fragment> fragments;

	@Override
	protected void initView() {
		View view = View.inflate(context, R.layout.activity_mine_good, null);
		typeView = getView(view, R.id.psts_mine_good);
		viewPager = getView(view, R.id.vp_mine_good);
		addViewToContainer(view);
	}

	@Override
	protected void initValues() {
		viewPager.setNoScroll(true);
		backBaseTextView.setText(R.string.mine_good);
		backBaseTextView.setCompoundDrawablesWithIntrinsicBounds(
				R.drawable.back_line, 0, 0, 0);
		// Only the icon is set on the text view; clicks are taken on the enclosing moreBaseLayout
		// in initListeners.
		moreBaseTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0,
				R.drawable.publish, 0);
		setTypeView();
	}

	@Override
	protected void initListeners() {
		moreBaseLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, PublishGoodsActivity.class);
				// Whatever code or result comes back, onActivityResult refreshes the publish tab.
				startActivityForResult(intent, 50);
			}
		});
	}

	private void setTypeView() {
		List<String> list = new ArrayList<String>();
		// Title order must match the order in which the fragments are added below.
		list.add(getString(R.string.my_publish));
		list.add(getString(R.string.my_bought));
		fragments=new ArrayList<Fragment>();
		MyPublishFragment myPublishFragment=new MyPublishFragment();
		Log.i("shop", "fragment=="+myPublishFragment);
		MyBoughtGoodFragment myBoughtFragment=new MyBoughtGoodFragment();
		fragments.add(myPublishFragment);
		fragments.add(myBoughtFragment);
		SlidingAdapter typeAdapter = new SlidingAdapter(
				getSupportFragmentManager(), context, fragments, list);
		// A limit of 2 keeps both tab pages created while the user switches between them.
		viewPager.setOffscreenPageLimit(list.size());
		viewPager.setAdapter(typeAdapter);
		Log.i("shop", "typeAdapter=="+typeAdapter);
		// 10 dp in pixels, e.g. 20 px at a density of 2.0.
		int pageMargin = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 10, getResources()
						.getDisplayMetrics());
		viewPager.setPageMargin(pageMargin);
		typeView.setViewPager(viewPager);
		typeView.setUnderlineColorResource(R.color.defult_color);
		typeView.setIndicatorHeight(DensityUtils.dip2px(context, 2));
		typeView.setUnderlineHeight(0);
		typeView.setTextSize(DensityUtils.dip2px(context, 16));
		typeView.setIndicatorColorResource(R.color.defult_color);
		typeView.setTextColorResource(R.color.gray_text);
		typeView.setSelectedTextColorResource(R.color.defult_color);
		typeView.setShouldExpand(true);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The cast relies on setTypeView having put MyPublishFragment first; if the fragments list
		// is still null, this line throws.
		MyPublishFragment myPublishFragment=(MyPublishFragment) fragments.get(0);
		myPublishFragment.onRefresh();
	}
}
