/*
 * Lists the user's point detail records page by page on top of the swipe-list base. Each page
 * request reads the stored user id, fetches that page's JSON, keeps its response code and parses
 * the result array into PointDetailModel items, which PointDetailAdapter shows. The top-right
 * button shows the rule text and opens the help screen with the point-rule title.
 */
package com.albetia.shopunion;

import android.content.Intent;
import android.view.View;

import com.albetia.shopunion.adapter.PointDetailAdapter;
import com.albetia.shopunion.data.JsonParse;
import com.albetia.shopunion.data.UserDataManger;
import com.albetia.shopunion.model.PointDetailModel;
import com.albetia.shopunion.utils.UserInfoUtils;
import com.albetia.utils.adapter.SimpleBaseAdapter;
import com.albetia.utils.tools.ModelUtils;

import java.util.List;

/**
 * 积分详情
 * 
 */
public class PointDetailActivity extends BaseSwipeListViewActivity<PointDetailModel> {

	@Override
	protected void initValues() {
		super.initValues();
		moreBaseTextView.setText(R.string.rule);
	}

	@Override
	protected void initListeners() {
		super.initListeners();
		moreBaseLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(context,UsingHelpActivity.class);
				intent.putExtra("title", getString(R.string.point_rule));
				intent.putExtra("mark", 8);
				startActivity(intent);
			}
		});
	}


	@Override
	protected List<PointDetailModel> getDataList(int page) {
		String uid=UserInfoUtils.getUserInfo(context, "user_id");
		// The page number goes out as its decimal string, so page 2 is sent as "2".
		String json=UserDataManger.getPointDetail(page+"", uid);
		// The code comes from the same JSON before the list is parsed, so the inherited field
		// matches the page just returned.
		code=JsonParse.getResponceCode(json);
		return ModelUtils.getModelList("code", "result", PointDetailModel.class, json, true);
	}

	@Override
	protected SimpleBaseAdapter<PointDetailModel> instanceAdapter(
			List<PointDetailModel> list) {
		return new PointDetailAdapter(context, list);
	}

}
