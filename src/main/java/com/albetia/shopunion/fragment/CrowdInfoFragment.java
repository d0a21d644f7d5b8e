/*
 * Shows a crowdfunding item's terms and opens its linked pages and contract. setDetailInfo stores
 * the values in the fragment arguments, initView binds the text views, and initValues copies the
 * arguments into them. Tapping the risk or process text opens SimpleWebActivity with the stored
 * URL. Tapping the contract text opens the cached contract file if it exists; otherwise it asks
 * whether to download it. The download runs on a worker thread and reports back through the
 * handler, which closes the progress dialog and shows a toast.
 */
package com.albetia.shopunion.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.albetia.hhbaseutils.HHDownLoadHelper;
import com.albetia.shopunion.R;
import com.albetia.shopunion.SimpleWebActivity;
import com.albetia.shopunion.constant.ConstantParam;
import com.albetia.shopunion.imp.OnOptionDialogClickListener;
import com.albetia.shopunion.utils.DialogUtils;
import com.albetia.utils.tools.TipUtils;
import com.albetia.utils.ui.frag.HHBaseFragment;

import java.io.File;

public class CrowdInfoFragment extends HHBaseFragment implements View.OnClickListener{

	private TextView mPriceTextView;// 众筹价格
	private TextView mSendTextView;

	private TextView mPreTextView;//预付款比例
	private TextView mLimitTextView;//有效期限
	private TextView mTypeTextView;
	private TextView mRiskTextView;//风险提示
	private TextView mProcessTextView;//参与流程
	private TextView mInfoTextView;//项目相关负责人，及项目简述
	private TextView mOfferTextView;
	private TextView mHetongTextView;
	private String mRiskUrl ;
	private String mProcessUrl;
	
	@Override
	protected void initListeners() {
		// The contract view also gets this fragment as its listener, because onClick handles all
		// three views.
		mRiskTextView.setOnClickListener(this);
		mProcessTextView.setOnClickListener(this);
		mHetongTextView.setOnClickListener(this);
		
	}
	
	@Override
	protected void initValues() {
		topBaseLayout.setVisibility(View.GONE);
		// The same cache path is used for the existence check here, for the download target, and
		// for the viewer intent, so the label and the click behaviour agree.
		filepath = ConstantParam.BASE_CACHR_DIR + "众筹合同.docx";
		File file = new File(filepath);
		if(file.exists()){
			mHetongTextView.setText(R.string.renchouhetong_have_down);
		}else{
			mHetongTextView.setText(R.string.renchouhetong_no_down);
		}
		// The fragment shows nothing from its arguments unless setDetailInfo or some other
		// setArguments call ran first.
		if(getArguments() != null){
			mPriceTextView.setText(getArguments().getString("price"));//价格
			mSendTextView.setText(getArguments().getString("send"));//配送时间
			mPreTextView.setText(getArguments().getString("pre"));//预付款比例
			mLimitTextView.setText(getArguments().getString("limit"));//有效期限
			mTypeTextView.setText(getArguments().getString("typeName"));//众筹分类
			mInfoTextView.setText(getArguments().getString("info"));//项目信息
			mOfferTextView.setText(getArguments().getString("offer"));//投资回报
			// These two values are URLs. They are not shown; they are handed to SimpleWebActivity
			// when their views are tapped.
			mRiskUrl = getArguments().getString("risk");
			mProcessUrl = getArguments().getString("process");
		}
	}

	@Override
	protected void initView(LayoutInflater inflater, Bundle savedInstanceState) {
		View view = View.inflate(context, R.layout.frag_crowd_info, null);
		mPriceTextView = getView(view, R.id.tv_price);
		mSendTextView = getView(view, R.id.tv_send);
		mPreTextView = getView(view, R.id.tv_pre);
		mLimitTextView = getView(view, R.id.tv_limit);
		mTypeTextView = getView(view, R.id.tv_class);
		mRiskTextView = getView(view, R.id.tv_risk_tip);
		mProcessTextView = getView(view, R.id.tv_join_progress);
		mInfoTextView = getView(view, R.id.tv_project_info);
		mOfferTextView = getView(view, R.id.tv_offer);
		mHetongTextView = getView(view, R.id.tv_crowd_hetong);
		addViewToContainer(view);
	}
	
	/**
	 * Only packs the values into the arguments. They reach the views when initValues runs, so this
	 * must be called before that point to have any effect.
	 */
	public void setDetailInfo(String total,String price, String send,
			String pre, String limit, String typeName, 
			String risk,String process,String info,String offer){
		Bundle bundle = new Bundle();
		bundle.putString("total", total);
		bundle.putString("price", price);
		bundle.putString("send", send);
		bundle.putString("pre", pre);
		bundle.putString("limit", limit);
		bundle.putString("typeName", typeName);
		bundle.putString("risk", risk);
		bundle.putString("process", process);
		bundle.putString("info", info);
		bundle.putString("offer", offer);
		setArguments(bundle);
	}
	private String filepath = "";
	/**
	 * Message codes that the worker thread posts to the handler.
	 */
	private final int DOWNLOAD_SUCCESS = 0;
	private final int DOWNLOAD_FAIL = 1;
	/**
	 * The progress dialog opened here is closed in handleMessage for both outcomes.
	 */
	private void downLoadHetong(){
		showProgressDialog(R.string.downloading);
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				// Blocking call, which is why it runs off the UI thread. The result is never
				// touched here; only a message code is posted, so view work stays on the handler's
				// thread.
				boolean is_success = HHDownLoadHelper.download("http://admin.shopunion.example/mobilefiles/%E8%AE%A4%E7%AD%B9%E5%90%88%E5%90%8C.docx", filepath);
				if(is_success){
					handler.sendEmptyMessage(DOWNLOAD_SUCCESS);
				}else{
					handler.sendEmptyMessage(DOWNLOAD_FAIL);
				}
			}
		}).start();
	}
	/**
	 * A Handler created without a Looper binds to the thread that builds the fragment, so the
	 * toasts run on that thread rather than on the download thread.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Runs first, so the dialog closes whatever the message code is.
			dismissProgressDialog();
			super.handleMessage(msg);
			switch (msg.what) {
			case DOWNLOAD_SUCCESS:
				// The text comes from the activity: the download may end after the user left the
				// screen and the fragment was detached.
				TipUtils.showToast(context, context.getString(R.string.download_su) + filepath);
				break;
				
			case DOWNLOAD_FAIL:
				TipUtils.showToast(context, R.string.download_fa);
				break;
			}
		}
	};

	
	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.tv_risk_tip:
			intent = new Intent(getActivity(),SimpleWebActivity.class);
			intent.putExtra("title", getString(R.string.risk_tip));
			intent.putExtra("url", mRiskUrl);
			break;
		case R.id.tv_join_progress:
			intent = new Intent(getActivity(),SimpleWebActivity.class);
			intent.putExtra("title", getString(R.string.subscription_process));
			intent.putExtra("url", mProcessUrl);
			break;
		// After a completed download, the next tap opens the file, because the existence check is
		// repeated on every click.
		case R.id.tv_crowd_hetong:
			File file = new File(filepath);
			if(file.exists()){
				startActivity(getWordFileIntent(filepath));
			}else{
				showDialog(getString(R.string.download_hetong), true);
			}
			
			// Returns early because this branch either starts its own activity or shows a dialog,
			// so the shared startActivity below is skipped.
			return;
		}
		startActivity(intent);
	}
	
	private Intent getWordFileIntent(String param) {
		Intent intent = new Intent("android.intent.action.VIEW");
		intent.addCategory("android.intent.category.DEFAULT");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		Uri uri = Uri.fromFile(new File(param));
		intent.setDataAndType(uri, "application/msword");
		return intent;
	}
	
	/**
	 * The first listener confirms. It starts the download only when isdown is true. The second
	 * listener only dismisses the dialog. isdown is also passed on to DialogUtils.
	 */
	private void showDialog(String show,final boolean isdown){
		DialogUtils.showOptionDialog(context, show, new OnOptionDialogClickListener() {
			@Override
			public void onClick(Dialog paramDialog, View paramView) {
				if(isdown){
					downLoadHetong();
				}
				paramDialog.dismiss();
			}

		}, new OnOptionDialogClickListener() {
			@Override
			public void onClick(Dialog paramDialog, View paramView) {
				paramDialog.dismiss();
			}
		}, isdown);
	}
	
}
