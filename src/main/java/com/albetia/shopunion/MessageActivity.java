/*
 * Builds a message screen with three tabs (notice, personal, mine), each backed by a fragment that
 * is given this activity, shown in a pager with a styled tab strip. addDataToView creates the tab
 * titles, the per-tab unread counts and the fragments in the same order, so index 0, 1 and 2 mean
 * the same tab in every list. refresh later rewrites one tab's title and count, stores the unread
 * total in user info and redraws the pager and the strip. refresh depends on addDataToView having
 * run first, because it uses numList, list and typeAdapter.
 */
package com.albetia.shopunion;

import android.support.v4.app.Fragment;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;

import com.albetia.shopunion.adapter.SlidingAdapter;
import com.albetia.shopunion.fragment.MessageFragment;
import com.albetia.shopunion.fragment.MineMessageFragment;
import com.albetia.shopunion.fragment.SystemMessageFragment;
import com.albetia.shopunion.utils.UserInfoUtils;
import com.albetia.shopunion.view.NoScrollViewPager;
import com.albetia.shopunion.view.PagerSlidingTabStrip;
import com.albetia.utils.tools.DensityUtils;
import com.albetia.utils.ui.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/*
 * 消息通知
 * */
public class MessageActivity extends BaseActivity {
	private PagerSlidingTabStrip typeView;
	private NoScrollViewPager viewPager;
	private SlidingAdapter typeAdapter;
	/**
	 * Tab titles in tab order; refresh rewrites entries of this same list and then notifies the
	 * adapter and the strip.
	 */
	private List<String> list;
	private List<Fragment> fragments;
	/**
	 * Unread count per tab: index 0 notice, 1 personal, 2 mine, matching the order of list and
	 * fragments.
	 */
	private List<Integer> numList;

	@Override
	protected void initView() {
		View view = View.inflate(context, R.layout.activity_message, null);
		typeView = getView(view, R.id.psts_message);
		viewPager = getView(view, R.id.nsvp_message);
		addViewToContainer(view);
	}

	@Override
	protected void initValues() {
		viewPager.setNoScroll(true);
		backBaseTextView.setText(R.string.my_msg);
		backBaseTextView.setCompoundDrawablesWithIntrinsicBounds(
				R.drawable.back_line, 0, 0, 0);
		addDataToView();
	}

	@Override
	protected void initListeners() {

	}

	private void addDataToView() {
		list = new ArrayList<String>();
		numList = new ArrayList<Integer>();
		// Seeded with three zeros so refresh can set() each index; set() on an empty list would
		// throw IndexOutOfBoundsException.
		numList.add(0);
		numList.add(0);
		numList.add(0);
		list.add(getString(R.string.notice));
		list.add(getString(R.string.personal));
		list.add(getString(R.string.mine));
		fragments = new ArrayList<Fragment>();
		SystemMessageFragment noticeFragment = new SystemMessageFragment(this);
		MessageFragment personalFragment = new MessageFragment(this);
		MineMessageFragment mineFragment = new MineMessageFragment(this);
		fragments.add(noticeFragment);
		fragments.add(personalFragment);
		fragments.add(mineFragment);
		typeAdapter = new SlidingAdapter(getSupportFragmentManager(), context,
				fragments, list);
		// A limit equal to the tab count (3) keeps all three fragment pages alive, not only the
		// neighbours of the current one.
		viewPager.setOffscreenPageLimit(list.size());
		viewPager.setAdapter(typeAdapter);
		// 10 dp converted to pixels for this screen, e.g. 20 px at a density of 2.0.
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

	/**
	 * mark "1" updates the notice slot 0, "2" the mine slot 2, and any other value the personal
	 * slot 1. A non-numeric count throws NumberFormatException and a null mark throws
	 * NullPointerException. For example, refresh("2", "5") with the other counts at 3 and 0 sets
	 * the mine title to the mine string plus "(5)" and the total to 8.
	 */
	public void refresh(String mark, String count) {
		if (mark.equals("1")) {
			numList.set(0, Integer.parseInt(count));
			list.set(0, getString(R.string.notice) + "(" + count + ")");
		} else if (mark.equals("2")) {
			numList.set(2, Integer.parseInt(count));
			list.set(2, getString(R.string.mine) + "(" + count + ")");
		} else {
			numList.set(1, Integer.parseInt(count));
			list.set(1, getString(R.string.personal) + "(" + count + ")");
		}
		// The total always sums all three slots, so the stored value includes counts set by
		// earlier calls.
		int countInt=numList.get(0) + numList.get(1) + numList.get(2);
		Log.i("shop", "count--"+count+"=="+numList.get(0)+"=="+numList.get(1)+"=="+numList.get(2)+"--------"+countInt);
		// Saved as a string under "not_read_count", e.g. "8".
		UserInfoUtils.saveUserInfo(context, "not_read_count", countInt+"");
		// Both are notified so the pager and the tab strip pick up the changed title.
		typeAdapter.notifyDataSetChanged();
		typeView.notifyDataSetChanged();
	}
}
