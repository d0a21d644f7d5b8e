/*
 * Shows a full-screen drop-down popup below changeView that lists either plain strings or a
 * two-level category picker. With no category list, a tap on the left list dismisses the popup and
 * reports the position. With categories, tapping a parent that has children fills the right list
 * with an "all" entry plus those children, while tapping a parent without children dismisses and
 * reports it. The static childList holds the right list's entries so the child-tap handler can
 * pass them on.
 */
package com.albetia.shopunion.utils;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;

import com.albetia.shopunion.R;
import com.albetia.shopunion.adapter.ClassChildListAdapter;
import com.albetia.shopunion.adapter.ClassListAdapter;
import com.albetia.shopunion.adapter.CommStringListAdapter;
import com.albetia.shopunion.imp.OnWindowItemClickListener;
import com.albetia.shopunion.model.ClassChildListModel;
import com.albetia.shopunion.model.ClassListModel;
import com.albetia.utils.tools.TipUtils;
import com.albetia.utils.tools.ViewHelper;

import java.util.ArrayList;
import java.util.List;

public class WindowUtils {
	/**
	 * Rebuilt on every parent tap and handed to the child listener, so index 0 is always the added
	 * "all" entry.
	 */
	private static List<ClassChildListModel> childList ;
	public static void showStringWindow(View clickView,View changeView,final List<ClassListModel> classList,
			final List<String> list,final OnWindowItemClickListener itemClickListener,final OnWindowItemClickListener childClickListener){		
		final Context context = clickView.getContext();
		View contentView = View.inflate(context, R.layout.popup_common_string, null);
		final PopupWindow window = new PopupWindow(context);
		window.setWidth(LayoutParams.MATCH_PARENT);
		window.setHeight(LayoutParams.MATCH_PARENT);
		final ListView leftListView = (ListView) ViewHelper.getView(contentView, R.id.lv_left);
		final ListView rightListView = (ListView) ViewHelper.getView(contentView, R.id.lv_right);		
		// A null classList selects plain string mode, where the right column stays hidden.
		if (classList==null) {
			rightListView.setVisibility(View.GONE);
			CommStringListAdapter adapter = new CommStringListAdapter(context, list);
			leftListView.setAdapter(adapter);
		} else if(classList.size()>0){		

			// Inserts an "all" entry with id "0" into the caller's own list unless one is already
			// first, so reopening with the same list adds it only once; left-list positions count
			// this entry.
			if(!classList.get(0).getClass_id().equals("0")){
				ClassListModel m = new ClassListModel();
				m.setClass_id("0");
				m.setClass_name(context.getString(R.string.all));
				classList.add(0, m);
			}
			ClassListAdapter adapter = new ClassListAdapter(context, classList);
			leftListView.setAdapter(adapter);

		}else{
			// An empty list only shows a toast; the popup still opens with an empty left column.
			TipUtils.showToast(context, R.string.no_more_class);
		}
		window.setContentView(contentView);
		window.setFocusable(true);
		window.setOutsideTouchable(true);

		// 为popWindow设置背景
		ColorDrawable colorDrawable = new ColorDrawable(R.color.black);
		window.setBackgroundDrawable(colorDrawable);
		window.setAnimationStyle(R.style.anim_window_select);	

		leftListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			
				if (classList==null) {
					window.dismiss();
					if (itemClickListener!=null) {
						itemClickListener.onWindowItemClick(null, position);
					}
				}else{
					childList = new ArrayList<ClassChildListModel>();
					List<ClassChildListModel> list = classList.get(position).getChild_list();
					if (list!=null&&list.size()>0) {
						rightListView.setVisibility(View.VISIBLE);
						rightListView.setBackgroundColor(context.getResources().getColor(R.color.layout_bg));
						if (childList!=null&&childList.size()>0) {
							childList.clear();
						}
						// 子分类列表第一项为“全部”，使用父分类的id
						ClassChildListModel m = new ClassChildListModel();
						// The "all" child carries the parent's id, so choosing it selects the
						// whole parent category.
						m.setClass_id(classList.get(position).getClass_id());
						m.setClass_name(context.getString(R.string.all));
						childList.add(0, m);
						childList.addAll(list);
						ClassChildListAdapter adapter = new ClassChildListAdapter(context, childList);
						rightListView.setAdapter(adapter);
						// getChildAt counts only rows currently laid out, from the first visible one,
						// so rows that are not on screen return null and are skipped.
						for (int i = 0; i < classList.size(); i++) {
							View child = leftListView.getChildAt(i - leftListView.getFirstVisiblePosition());
							if (child == null) {
								continue;
							}
							LinearLayout ll= (LinearLayout) child.findViewById(R.id.ll_class);
							// The tapped parent gets the right column's background and every other
							// laid-out row turns white.
							if (position==i) {
								ll.setBackgroundColor(context.getResources().getColor(R.color.layout_bg));
							}else{
								ll.setBackgroundColor(context.getResources().getColor(R.color.white));
							}
						}
					}else{
						// A parent without children is a final choice, reported by its position in
						// the left list.
						window.dismiss();
						if (itemClickListener!=null) {
							itemClickListener.onWindowItemClick(null, position);
						}
					}
				}
			
			}
		});
		rightListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {
				window.dismiss();
				if(childClickListener!=null){
					// pos indexes childList, so 0 is the "all" entry and pos k > 0 is child k-1 of
					// the tapped parent.
					childClickListener.onWindowItemClick(childList, pos);
				}
			}
		});

		contentView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Taps on the content view outside the lists close the popup.
				window.dismiss();

			}
		});
		window.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				// Runs for every dismissal, including those from item taps, but only
				// itemClickListener is told.
				if (itemClickListener!=null) {
					itemClickListener.onWindowDismiss();
				}				
			}
		});
		window.showAsDropDown(changeView);
	}
}
