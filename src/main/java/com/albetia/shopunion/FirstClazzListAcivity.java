/*
 * Shows the first-level categories in the base list screen. Tapping one opens the second-level
 * list with that category's name and child list. A choice made there is passed back through this
 * screen to its own caller.
 */
package com.albetia.shopunion;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.albetia.shopunion.adapter.FirstClazzListAdapter;
import com.albetia.shopunion.data.DataManager;
import com.albetia.shopunion.model.FirstClazzModel;
import com.albetia.utils.adapter.SimpleBaseAdapter;
import com.albetia.utils.tools.ModelUtils;

import java.util.List;

/**
 * 类别列表
 */
public class FirstClazzListAcivity extends BaseListViewActivity<FirstClazzModel> implements OnItemClickListener {

	@Override
	protected void initValues() {
		super.initValues();
		titleBaseTextView.setText(R.string.choose_clazz);
	}

	@Override
	protected void initListeners() {
		super.initListeners();
		listView.setOnItemClickListener(this);
	}

	@Override
	protected List<FirstClazzModel> getDataList(int page) {
		// The page number is not used, so every load fetches the whole category list.
		String result = DataManager.getclasslist();
		Log.i("cyb", "类别结果===" + result);
		return ModelUtils.getModelList("code", "result", FirstClazzModel.class,
				result, true);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 3 matches the launch in onItemClick. The chosen data is forwarded
		// unchanged, and this screen closes too.
		if (requestCode == 3 && resultCode == RESULT_OK) {
			setResult(RESULT_OK, data);
			finish();
		}
	}

	@Override
	protected SimpleBaseAdapter<FirstClazzModel> instanceAdapter(List<FirstClazzModel> dataList) {
		return new FirstClazzListAdapter(context, dataList);
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		// Positions count header rows, so only positions from the header count up to the header
		// count plus size minus one map to items. With one header and five items, positions 1 to 5
		// pass, while 0 and 6 are rejected.
		if (position < listView.getHeaderViewsCount() || position > list.size() + listView.getHeaderViewsCount()-1) {
			listView.onRefreshComplete();
			return;
		}
		Intent intent = new Intent();
		intent.setClass(context, SecondClazzListAcivity.class);
		intent.putExtra("title", list.get(position - listView.getHeaderViewsCount()).getClass_name());
		intent.putExtra("list", list.get(position - listView.getHeaderViewsCount()).getChild_list());
		startActivityForResult(intent, 3);
	}
}
