/*
 * Lists the user's fund records one page at a time on top of BaseListViewFragment, filtered by the
 * "mark" argument. It reloads through onRefresh on each resume.
 */
package com.albetia.shopunion.fragment;

import android.util.Log;

import com.albetia.shopunion.adapter.FundWaterAdapter;
import com.albetia.shopunion.data.JsonParse;
import com.albetia.shopunion.data.UserDataManger;
import com.albetia.shopunion.model.FundWaterModel;
import com.albetia.shopunion.utils.UserInfoUtils;
import com.albetia.utils.adapter.SimpleBaseAdapter;
import com.albetia.utils.tools.ModelUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 资金流水
 * 
 */
public class FundWaterFragment extends BaseListViewFragment<FundWaterModel> {

	private String mark = "1" ;

	
	@Override
	protected void initValues() {
		super.initValues();
		// Replaces the default mark with the caller's value, so the arguments must contain "mark".
		mark = getArguments().getString("mark");
		getDataListInThread();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		onRefresh();
	}

	@Override
	protected List<FundWaterModel> getDataList(int pageIndex) {
		String user_id = UserInfoUtils.getUserInfo(context, "user_id");
		String result = UserDataManger.getUserFeesRecord(pageIndex+"",user_id,mark);
		Log.i("shop", "dd=="+result);
		code = JsonParse.getResponceCode(result);
		if (code == 100) {
			return ModelUtils.getModelList("code","result", FundWaterModel.class, result, true);
		}else {
			code = 110;
			return  new ArrayList<FundWaterModel>();
		}
	}

	@Override
	protected SimpleBaseAdapter<FundWaterModel> instanceAdapter(List<FundWaterModel> list) {
		return new FundWaterAdapter(context, list);
	}

}
