/*
 * Shows one same-city project's detail texts and opens a web page for its risk tip or its
 * subscription progress. setValues packs the values into the arguments Bundle, and initValues
 * later reads them back under the same keys. initValues fills views that initView assigns, so
 * initView must run first. A tap on either link view builds an Intent for SimpleWebActivity with a
 * title and the URL kept from the arguments.
 */
package com.albetia.shopunion.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albetia.shopunion.R;
import com.albetia.shopunion.SimpleWebActivity;
import com.albetia.utils.ui.frag.HHBaseFragment;

/**
 * 同城详情
 *
 */
public class SameCityDetailFragment extends HHBaseFragment implements View.OnClickListener {

    /**
     * Assigned in initView from frag_same_city_detail. Only the risk and progress views get click
     * handling; the others only show text.
     */
    private TextView mRiskTextView,mProgressTextView,mPriceTextView,mTypeTextView,mInfoTextView,mJoinEarnTextView;//风险提示点击
    private String mRiskTipUrl;//参与风险提示
    private String mProgressUrl;//认购详情
    private LinearLayout layout;
	
	@Override
	protected void initListeners() {
        // Only these two views are registered, so onClick only ever sees their ids.
        mRiskTextView.setOnClickListener(SameCityDetailFragment.this);
        mProgressTextView .setOnClickListener(SameCityDetailFragment.this);
	}

	@Override
	protected void initValues() {
	       //假头部不添加
        topBaseLayout.setVisibility(View.GONE);
        Log.i("dev_one", "开始显示内容===="+getArguments());
        // Without arguments the views keep their layout text and both URLs stay null.
        if (null!=getArguments()) {
			mRiskTipUrl=getArguments().getString("risk");
			mProgressUrl=getArguments().getString("joinProgress");
			mInfoTextView.setText(getArguments().getString("info"));
			mTypeTextView.setText(getArguments().getString("clazz"));
			mPriceTextView.setText(getArguments().getString("price"));
			mJoinEarnTextView.setText(getArguments().getString("join"));
			
			String type=getArguments().getString("type");
			// A type of "3" hides the ll_is_other block; any other value leaves it as the layout
			// defines it.
			if(type.equals("3")){
				layout.setVisibility(View.GONE);
			}
		}
        
	}

	@SuppressLint("InflateParams")
	@Override
	protected void initView(LayoutInflater inflater, Bundle savedInstanceState) {
        Log.i("dev_one", "开始初始化==========");
        View view = inflater.inflate(R.layout.frag_same_city_detail, null);
        addViewToContainer(view);
        mRiskTextView=getView(view, R.id.tv_risk_tip);
        mProgressTextView=getView(view, R.id.tv_join_progress);
        mPriceTextView=getView(view, R.id.tv_price);
        mTypeTextView=getView(view, R.id.tv_class);
        mInfoTextView=getView(view, R.id.tv_project_info);
        mJoinEarnTextView=getView(view, R.id.tv_jion_earn);
        // The block that initValues hides for type "3".
        layout=getView(view, R.id.ll_is_other);
	}

	/**
	 * 设置显示的内容
	 */
	public void setValues(String risk,String joinProgress,String projectInfo,String needCount,String price,
			String className,String join,String type) {
		
		Log.i("dev_one", "设置显示的内容=====");
		// The keys here must match the ones initValues reads, or the views stay at their layout
		// text.
		Bundle bundle=new Bundle();
		bundle.putString("risk", risk);
		bundle.putString("joinProgress", joinProgress);
		bundle.putString("info", projectInfo);
		bundle.putString("count", needCount);
		bundle.putString("price", price);
		bundle.putString("clazz", className);
		bundle.putString("join", join);
		bundle.putString("type", type);
		// Call this before the fragment is initialized, because initValues reads the arguments
		// then.
		setArguments(bundle);
	}

	@Override
	public void onClick(View v) {
        // Each branch adds the "title" and "url" extras that SimpleWebActivity receives.
        Intent intent = new Intent(getActivity(), SimpleWebActivity.class);
        switch (v.getId()) {
		case R.id.tv_risk_tip://风险提示
			intent.putExtra("title",getString(R.string.risk_tip));
			intent.putExtra("url", mRiskTipUrl);
			break;
		case R.id.tv_join_progress://参与进度
			intent.putExtra("title",getString(R.string.subscription_process));
			intent.putExtra("url", mProgressUrl);
			break;
		}
        startActivity(intent);
		
	}

}
