/*
 * Base for screens that publish or edit an item. It builds a shared form into the base container
 * and keeps a horizontal strip of photos, where an entry whose thumb is "add" acts as the
 * add-image cell. Subclasses supply the publish, edit and addPhoto network calls. Those calls run
 * on background threads and report their response codes through handler, which closes the progress
 * dialog, shows a toast and finishes on code 100. Address and class pickers are started for result
 * and read back in onActivityResult. initValues uses the views found in initView, and a subclass
 * may fill imgList, maxSize and is_edit before initValues runs.
 */
package com.albetia.shopunion;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albetia.hhbaseutils.HHImageUtils;
import com.albetia.shopunion.adapter.UserImgAdapter;
import com.albetia.shopunion.constant.ConstantParam;
import com.albetia.shopunion.data.JsonParse;
import com.albetia.shopunion.imp.GetAddressClickListener;
import com.albetia.shopunion.model.AddressModel;
import com.albetia.shopunion.model.PhotoModel;
import com.albetia.shopunion.view.HorizontalListView;
import com.albetia.utils.tools.DensityUtils;
import com.albetia.utils.tools.ModelUtils;
import com.albetia.utils.tools.TipUtils;
import com.albetia.utils.ui.BaseImageActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 发布的基类
 * 
 */
public abstract class PublicActivity extends BaseImageActivity implements
		AdapterView.OnItemClickListener {
	protected TextView hintNameTextView;
	protected EditText publishNameEditText;
	protected EditText publishDetailEditText;
	protected EditText publishOtherEditText;
	protected TextView publishTecxtView;
	private TextView classTextView;
	protected LinearLayout baseAddLayout;
	protected HorizontalListView imgListView;
	private UserImgAdapter adapter;
	/**
	 * Most entries the strip holds. A photo added at the front can push the list to maxSize + 1,
	 * and onImageSelectFinish then drops the last entry. With 3, [b, a, add] plus c gives [c, b,
	 * a], so the add cell is gone once the strip is full.
	 */
	protected int maxSize = 1;
	private TextView addimgTextView;
	protected List<PhotoModel> imgList;
	protected TextView otherTextView;
	protected int clazz_type = 0;
	protected String class_id = "";
	/**
	 * is_save is set only when onCreate gets a saved state.
	 */
	protected boolean is_edit = false,is_save=false;
	/**
	 * PUBLISH, EDIT and ADD_PHOTO tag handler messages, while GET_ADDRESS and CHOOSE_CLAZZ are
	 * request codes for the pickers.
	 */
	private final int PUBLISH = 0, GET_ADDRESS = 1, CHOOSE_CLAZZ = 2,
			ADD_PHOTO = 3,EDIT=4;
	/**
	 * Where the compressed copy of a picked image is written. A new path is made each time the add
	 * cell is tapped.
	 */
	private String smallPath ;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.i("cyb","onCreate  Bundle=="+savedInstanceState);
		// The flag is set before super.onCreate runs.
		if(savedInstanceState!=null){
			is_save=true;
		}
		super.onCreate(savedInstanceState);
	}
	@Override
	protected void initView() {
		View view = View.inflate(context, R.layout.activity_base_public, null);
		hintNameTextView = getView(view, R.id.tv_publishname);
		publishNameEditText = getView(view, R.id.et_public_goods_name);
		publishDetailEditText = getView(view, R.id.et_public_goods_detail);
		publishOtherEditText = getView(view, R.id.et_public_goods_other);
		publishTecxtView = getView(view, R.id.tv_publih_sure);
		baseAddLayout = getView(view, R.id.ll_publish_add);
		imgListView = getView(view, R.id.lv_publish);
		otherTextView = getView(view, R.id.tv_publish_other);
		addimgTextView = getView(view, R.id.tv_publish_add_img);
		// The form goes into the inherited container rather than replacing the content view.
		containerBaseLayout.addView(view);
	}

	@Override
	protected void initValues() {
		onFirstLoadSuccess();
		backBaseTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.back_line, 0, 0, 0);
		// The label is filled with maxSize, so it shows 1 under the default.
		addimgTextView.setText(String.format(getString(R.string.add_img),
				maxSize));
		if(imgList == null) {
			imgList = new ArrayList<PhotoModel>();
		}
		// The entry whose thumb is "add" is the add-image cell. In edit mode, a full list or one
		// already ending in that cell is trimmed from the front down to maxSize; otherwise (an
		// empty list too) the cell is appended.
		if (is_edit) {
			// For example, with maxSize 3 and four photos the first one is removed, leaving three.
			if (imgList.size() >= maxSize || !imgList.isEmpty() && imgList.get(imgList.size() - 1).getThumb_img().equals("add")) {
				while(imgList.size() > maxSize) {
					imgList.remove(0);
				}
			} else {
				imgList.add(imgList.size(), new PhotoModel("", "", "add", ""));
			}
		}else{
			if(imgList.size() == 0){
				imgList.add(imgList.size(), new PhotoModel("", "", "add", ""));
			}else{
				// Outside edit mode, a list already at maxSize photos gets no add cell.
				if(imgList.size() < maxSize && !imgList.get(imgList.size() - 1).getThumb_img().equals("add")){
					imgList.add(imgList.size(), new PhotoModel("", "", "add", ""));
				}
			}
		}
		// A new adapter is made on each call and gets is_edit and clazz_type.
		adapter = new UserImgAdapter(context, imgList, is_edit, clazz_type);
		imgListView.setAdapter(adapter);
		LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, DensityUtils.dip2px(context, 120));
		imgListView.setLayoutParams(ll);
	}

	/**
	 * Set by chooseAddress to tell onActivityResult which picker answered: true for the map, false
	 * for the address list.
	 */
	private boolean from_map=true;
	/**
	 * Puts the add cell back when the list is below maxSize and does not already end in it. It
	 * then attaches a new adapter instead of notifying the old one, so subclasses can call it
	 * after replacing or changing imgList.
	 */
	protected void upDataListView() {
		if(imgList.size() < maxSize && (imgList.isEmpty() || !imgList.get(imgList.size() - 1).getThumb_img().equals("add"))){
			imgList.add(imgList.size(), new PhotoModel("", "", "add", ""));
		}
		adapter = new UserImgAdapter(context, imgList, is_edit, clazz_type);
		imgListView.setAdapter(adapter);
		LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, DensityUtils.dip2px(context, 120));
		imgListView.setLayoutParams(ll);
	}

	private Map<String, String> map;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled picker changes nothing.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case GET_ADDRESS:
				map = new HashMap<String, String>();
				// The map picker returns four string extras. The address list returns an
				// AddressModel. Both are put under the same keys la, lo, address and
				// detail_address.
				if(from_map){
				String la = data.getStringExtra("la");
				String lo = data.getStringExtra("lo");
				String address = data.getStringExtra("address");
				String detail_address = data.getStringExtra("detail_address");
				map.put("la", la);
				map.put("lo", lo);
				map.put("address", address);
				map.put("detail_address", detail_address);
				}else{
					AddressModel model = (AddressModel) data.getSerializableExtra("model");
					map.put("la", model.getLatitude());
					map.put("lo", model.getLongitude());
					map.put("address", model.getAddress());
					map.put("detail_address", model.getAddress_detail());
				}
				// listener is the one passed to the last chooseAddress call, which is never null
				// because chooseAddress starts no picker without one.
				listener.GetAddressClickListener(map);
				break;
			case CHOOSE_CLAZZ:
				map = new HashMap<String, String>();
				class_id = data.getStringExtra("id");
				String class_name = data.getStringExtra("class_name");
				// classTextView is the view last passed to chooseClazz.
				classTextView.setText(class_name);
				break;

			}
		}
	}

	/**
	 * Shows a progress dialog and calls publish() on a new thread. The reply's response code goes
	 * to handler as arg1, and handler runs on the main thread, closes the dialog and acts on the
	 * code.
	 */
	protected void publishInTheard(){
		showProgressDialog(R.string.publishing);
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				String result=publish();
				int code=JsonParse.getResponceCode(result);
				Message msg=handler.obtainMessage();
				msg.what=PUBLISH;
				msg.arg1=code;
				handler.sendMessage(msg);
			}
		}).start();
	}
	
	protected void editInTheard(){
		showProgressDialog(R.string.editing);
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				String result=edit();
				int code=JsonParse.getResponceCode(result);
				Message msg=handler.obtainMessage();
				msg.what=EDIT;
				msg.arg1=code;
				handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * Both run on a worker thread and must return the raw JSON reply. They must not touch views.
	 */
	protected abstract String publish();
	protected abstract String edit();

	private GetAddressClickListener listener;

	/**
	 * Built with the no-argument constructor while the activity is created, so its messages run on
	 * the main looper. Each message first dismisses the progress dialog. Code -1 is shown as a
	 * network error and 100 as success.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			dismissProgressDialog();
			switch (msg.what) {
			case PUBLISH:
				switch (msg.arg1) {
				case -1:
					showToast(R.string.net_error);
					break;
				case 100:
					showToast(R.string.publish_su);
					// Only a successful publish sets result code 111 for the caller. A successful
					// edit finishes without setting a result.
					setResult(111);
					finish();
					break;
				case 105:
					showToast(R.string.have_goods);
					break;
				case 103:
					showToast(R.string.img_up_error);
					break;
				default:
					showToast(R.string.publish_fa);
					break;
				}
				break;
			case EDIT:
				switch (msg.arg1) {
				case -1:
					showToast(R.string.net_error);
					break;
				case 100:
					
					showToast(R.string.edit_su);
					finish();
					break;		
				default:
					showToast(R.string.edit_fa);
					break;
				}
				break;		
			
			// Assumes the photo being uploaded is still first in the list. On failure it is
			// removed and the add cell is restored if missing, so [new, p1, p2] with maxSize 3
			// becomes [p1, p2, add].
			case ADD_PHOTO:
				switch (msg.arg1) {
				case -1:
					TipUtils.showToast(context, R.string.net_error);
					imgList.remove(0);
					if(imgList.isEmpty() || !imgList.get(imgList.size() - 1).getThumb_img().equals("add")) {
						imgList.add(imgList.size(), new PhotoModel("", "", "add", ""));
					}
					adapter.notifyDataSetChanged();
					break;
				case 100:
					TipUtils.showToast(context, R.string.add_img_su);
					PhotoModel imgmodel=(PhotoModel) msg.obj;
					// On success only the server's photo_id is copied onto the local entry. Its
					// paths stay as the local file.
					imgList.get(0).setPhoto_id(imgmodel.getPhoto_id());
					break;
				default:
					TipUtils.showToast(context, R.string.add_img_fa);
					imgList.remove(0);
					if(imgList.isEmpty() || !imgList.get(imgList.size() - 1).getThumb_img().equals("add")) {
						imgList.add(imgList.size(), new PhotoModel("", "", "add", ""));
					}
					adapter.notifyDataSetChanged();
					break;
				}
				break;
			}

		};
	};

	/**
	 * Type 0 opens the saved-address list with index 1, and any other type opens the map. A null
	 * listener starts nothing.
	 */
	protected void chooseAddress(int type,GetAddressClickListener listener) {
		if(listener != null) {
			this.listener=listener;
			Intent intent=new Intent();
			if(type==0){
				intent.setClass(context, AddressListActivity.class);
				intent.putExtra("index", 1);
				from_map=false;
			}else{
				from_map=true;
				intent.setClass(context, MapActivity.class);
			}
			startActivityForResult(intent, GET_ADDRESS);
		}
	}

	protected void chooseClazz(TextView textView) {
		classTextView=textView;
		Intent intent=new Intent();
		intent.setClass(context, FirstClazzListAcivity.class);
		startActivityForResult(intent, CHOOSE_CLAZZ);
	}
	
	
	/**
	 * Uploads one image for edit mode. msg.obj carries the first parsed PhotoModel only when the
	 * code is 100, which is the only case handler reads it.
	 */
	protected void addImgInTheard(String img){
		showProgressDialog(R.string.adding_img);
		new Thread(new Runnable() {
			@Override
			public void run() {
				String result=addPhoto(img);
				int code=JsonParse.getResponceCode(result);
				Message msg=handler.obtainMessage();
				msg.what=ADD_PHOTO;
				msg.arg1=code;
				List<PhotoModel> list=ModelUtils.getModelList("code", "result", PhotoModel.class, result, true);
				if(code==100){
					msg.obj=list.get(0);
				}
				handler.sendMessage(msg);

			}
		}).start();
	}

	protected abstract String addPhoto(String img);

	@Override
	protected void initListeners() {
		imgListView.setOnItemClickListener(this);
	}

	@Override
	protected void onImageSelectFinish(String imagePath,Intent data) {
		// Compresses to fit 1200×1200 at quality 70 into smallPath. That one path is then used for
		// all three image fields of the new entry.
		boolean compressed = HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE).compressImageFile(imagePath, 1200, 1200, smallPath, 70);
		if (compressed) {
			imgList.add(0, new PhotoModel(smallPath, smallPath, smallPath, ""));
		} else {
			// The toast appears only when a path came back, so no image at all stays silent.
			if (!TextUtils.isEmpty(imagePath)) {
				TipUtils.showToast(context, R.string.commpress_img_error);
			}
		}
		// A new photo is added at the front, so the last entry, usually the add cell, is the one
		// dropped.
		if(imgList.size() == maxSize + 1) {
			imgList.remove(maxSize);
		}
		// When editing, each photo that was added is uploaded at once; otherwise it waits for
		// publish.
		if (is_edit && compressed) {
			addImgInTheard(smallPath);
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		if (imgList.get(position).getThumb_img().equals("add")) {
			// savePath is inherited and set with smallPath just before the picker dialog opens.
			savePath = ConstantParam.IMAGE_SAVE_CACHE+ System.currentTimeMillis() + ".jpg";
			smallPath = ConstantParam.IMAGE_SAVE_CACHE+ System.currentTimeMillis() + ".jpg";
			showSelectPhotoDialog(false);
		}

	}
}
