/*
 * Shows the current user's follow list as a tag list, with the entries passed in through the
 * "list" extra shown as checked, and lets each tag click toggle that follow on the server. getData
 * fetches on a worker thread and posts GET_DATA with the response code to handler, and on code 100
 * setUpData builds one Tag per entry of list. A click stores the tag and its view and calls
 * chageState; on a CHAGE reply with code 100, setChage flips the tag's checked state and icon.
 * Leaving by the back text or the back key runs setModels and returns the checked entries under
 * "list" with result code 121.
 */
package com.albetia.shopunion;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.albetia.shopunion.data.JsonParse;
import com.albetia.shopunion.data.UserDataManger;
import com.albetia.shopunion.model.MindListModel;
import com.albetia.shopunion.utils.UserInfoUtils;
import com.albetia.utils.tools.DensityUtils;
import com.albetia.utils.tools.ModelUtils;
import com.albetia.utils.ui.BaseDataActivity;
import com.niceapp.lib.tagview.widget.Tag;
import com.niceapp.lib.tagview.widget.TagListView;

import java.util.ArrayList;
import java.util.List;

public class AddFollowActivity extends BaseDataActivity{
	/**
	 * One Tag per entry of list, in list order, with each tag id equal to its index. setModels,
	 * setChage and the click listener all rely on this to map a tag back to its entry.
	 */
	private final List<Tag> mTags = new ArrayList<Tag>();
	private TagListView listView;
	/**
	 * The checked entries: they come in through the intent and go back to the caller when the
	 * screen is left.
	 */
	private ArrayList<MindListModel> models;
	/**
	 * Assigned on the worker thread in getData, and only when the code is 100; the handler reads
	 * it after GET_DATA.
	 */
	private List<MindListModel> list;
	private final int GET_DATA = 2;
	private final int CHAGE = 3;
	/**
	 * Set on each click and read when the CHAGE reply arrives, to pick the toast and flip the
	 * state.
	 */
	private Tag clickedTag;
	private View clickedView;
	private String uid = "";
	protected void initView() {
		View view = View.inflate(context, R.layout.activity_add_follow, null);
		listView = getView(view, R.id.tlv_add);
		addViewToContainer(view);
	}

	protected void initValues() {
		// May be null when the caller passes no "list" extra; setUpData (or setModels, when the
		// screen is left first) then creates an empty list.
		models = (ArrayList<MindListModel>) getIntent().getSerializableExtra("list");
		backBaseTextView.setText(R.string.add_follow_type);
		backBaseTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.back_line, 0, 0, 0);
		// Used by chageState; getData reads the user id again on its own.
		uid = UserInfoUtils.getUserInfo(context, "user_id");
		getData();
	}

	protected void initListeners() {
		backBaseTextView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Same exit path as the back key: rebuild models from the tags, then return them
				// with result code 121.
				setModels();
				Intent intent = new Intent();
				intent.putExtra("list", models);
				setResult(121, intent);
				finish();
				
			}
		});
		listView.setOnTagClickListener(new TagListView.OnTagClickListener() {
			
			@Override
			public void onTagClick(View view, Tag tag) {
				clickedTag = tag;
				clickedView = view;
				// The tag id is the entry's index in list, which gives the class id the server
				// toggles.
				String id = list.get(tag.getId()).getClass_id();
				chageState(id);
			}
		});
	}
	@Override
	protected void onLoad() {
		super.onLoad();
		// Retries the fetch, for example after onFirstLoadDataFailed.
		getData();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK  ) {
			setModels();
			Intent intent = new Intent();
			intent.putExtra("list", models);
			setResult(121, intent);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Rebuilds models from the checked tags by position, which relies on mTags and list sharing
	 * indexes. Before the tags show (the list not loaded yet, or failed), nothing was changed
	 * here: the models passed in go back as they came, and none passed in go back as an empty list.
	 */
	private void setModels() {
		if (models == null) {
			models = new ArrayList<MindListModel>();
		}
		if (mTags.isEmpty()) {
			return;
		}
		models.clear();
		for (int i = 0; i < mTags.size(); i++) {
			if (mTags.get(i).isChecked()) {
				models.add(list.get(i));
			}
		}
	}
	/**
	 * The message always carries the response code in arg1, so the handler can tell success from
	 * failure.
	 */
	private void getData() {
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				String res = UserDataManger.getFollowList(UserInfoUtils.getUserInfo(context, "user_id"));
				Log.i("shop", "res==" + res);
				int code = JsonParse.getResponceCode(res);
				if (code == 100) {
					
					list = ModelUtils.getModelList("code", "result", MindListModel.class, res, true);
				}
				Message msg = handler.obtainMessage();
				msg.what = GET_DATA;
				msg.arg1 = code;
				handler.sendMessage(msg);
			}
		}).start();
	}
	/**
	 * Checks tags by matching class ids. Example: list holds ids a, b, c and models holds b, so
	 * tag 1 is checked and tags 0 and 2 stay unchecked.
	 */
	private void setUpData() {
		
		for (int i = 0; i < list.size(); i++) {
			Tag tag = new Tag();
			tag.setId(i);
			// The size in pixels for 10dp on this screen.
			tag.setTextSize(DensityUtils.dip2px(context, 10));

			
			tag.setTitle(list.get(i).getClass_name());
			
			mTags.add(tag);
		}
		if (models != null) {
			for (int i = 0; i < models.size(); i++) {
				String id = models.get(i).getClass_id();
				for (int f = 0; f < list.size(); f++) {
					if (id.equals(list.get(f).getClass_id())) {
						mTags.get(f).setChecked(true);
					}
				}
			}
		}else {
			// Keeps models non-null so setModels and the returned intent always have a list.
			models = new ArrayList<MindListModel>();
		}
		// The tags only reach the view after they are built and checked.
		listView.setTags(mTags);
	}
	
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// Closes the dialog shown by chageState, on every message type.
			dismissProgressDialog();
			switch (msg.what) {
			case GET_DATA:
				if (msg.arg1 == 100) {
					onFirstLoadSuccess();
					setUpData();
				} else {
					onFirstLoadDataFailed();
				}
				break;
			case CHAGE:
				switch (msg.arg1) {
				case 100:
					// clickedTag still holds its state from before the request, so a checked tag
					// means a follow was removed.
					if (clickedTag.isChecked()) {
						showToast(R.string.delete_attention_su);
					}else {
						showToast(R.string.add_suc);
					}
					// The tag changes only on success; every other code below leaves it as it was.
					setChage();
					break;
				// These two codes get their own toasts; any other failure code falls to default.
				case 100001:
					showToast(R.string.data_error);
					break;
				case -1:
					showToast(R.string.net_error);
					break;
					
				// The toast says which action failed, judged from the unchanged checked state.
				default:
					if (clickedTag.isChecked()) {
						showToast(R.string.delete_attention_fa);
					}else {
						showToast(R.string.add_fail);
					}
					break;
				}
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Sends the same request for adding and removing; the reply code only reports success or
	 * failure, and the local state is flipped afterwards.
	 */
	private void chageState(final String id) {
		showProgressDialog();
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				String res = UserDataManger.chageFollow(uid, id);
				Log.i("shop", "res==" + res);
				int code = JsonParse.getResponceCode(res);
				Message msg = handler.obtainMessage();
				msg.what = CHAGE;
				msg.arg1 = code;
				handler.sendMessage(msg);
			}
		}).start();
	}

	private void setChage() {
		// The iv_tag icon in the clicked tag's view shows whether the tag is checked.
		ImageView imageView = (ImageView) clickedView.findViewById(R.id.iv_tag);
		// Flips the entry in mTags and the icon together, so setModels later sees the new state.
		if (clickedTag.isChecked()) {
			mTags.get(clickedTag.getId()).setChecked(false);
			imageView.setVisibility(View.INVISIBLE);
		}else {
			mTags.get(clickedTag.getId()).setChecked(true);
			imageView.setVisibility(View.VISIBLE);
		}
	}
	
}
