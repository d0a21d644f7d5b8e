/*
 * Lists the class entries passed in the "list" extra under the title from "title", and returns the
 * tapped entry's class name and id to the caller as its result before closing.
 */
package com.albetia.shopunion;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.albetia.shopunion.adapter.SecondClazzListAdapter;
import com.albetia.shopunion.model.ClazzModel;
import com.albetia.utils.adapter.SimpleBaseAdapter;

import java.util.List;

/**
 * Description :  二级分类列表界面
 */
public class SecondClazzListAcivity extends
		BaseListViewActivity<ClazzModel> implements AdapterView.OnItemClickListener {
	@Override
	protected void initValues() {
		String title=getIntent().getStringExtra("title");
		titleBaseTextView.setText(title);
		super.initValues();
	}
	@Override
	protected void initListeners() {
		super.initListeners();
		listView.setOnItemClickListener(this);
	}
	
	@SuppressWarnings("unchecked")
	@Override
	protected List<ClazzModel> getDataList(int pageIndex) {
		// pageIndex is ignored: every call returns the same list from the intent, null if the
		// extra is absent.
		return (List<ClazzModel>) getIntent().getSerializableExtra("list");
	}
	
	@Override
	protected SimpleBaseAdapter<ClazzModel> instanceAdapter(List<ClazzModel> list) {
		return new SecondClazzListAdapter(context, list);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// With one header, positions 1 to list.size() map to rows; header and footer taps only end
		// the refresh.
		if (position < listView.getHeaderViewsCount()) {
			listView.onRefreshComplete();
		} else if (position > list.size() + listView.getHeaderViewsCount() - 1) {
			listView.onRefreshComplete();
		} else {
			Intent intent = new Intent();
			// The intent is only handed back through setResult, not started; it carries class_name
			// and id for the caller.
			intent.setClass(context, SecondClazzListAcivity.class);
			intent.putExtra("class_name", list.get(position-listView.getHeaderViewsCount()).getClass_name());
			intent.putExtra("id", list.get(position-listView.getHeaderViewsCount()).getClass_id());
			setResult(RESULT_OK, intent);
			finish();
		}
	}
}
