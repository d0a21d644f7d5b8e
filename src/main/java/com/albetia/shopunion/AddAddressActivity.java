/*
 * Provides a form for creating or editing a contact address. The "type" extra set to "0" turns the
 * form into a sender form, and a "model" extra switches it to edit mode with its values filled in.
 * The address text and coordinates come back from MapActivity through onActivityResult. checkData
 * validates the address, detail, name and phone in that order, then addAddress sends an update or
 * an add on a worker thread. The handler shows a toast, and on code 100 it returns 111 and
 * finishes.
 */
package com.albetia.shopunion;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.albetia.shopunion.data.JsonParse;
import com.albetia.shopunion.data.UserDataManger;
import com.albetia.shopunion.model.AddressModel;
import com.albetia.shopunion.utils.UserInfoUtils;
import com.albetia.utils.ui.BaseActivity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AddAddressActivity extends BaseActivity implements View.OnClickListener {
	private EditText nameEditText;
	private EditText phoneEditText;
	private RelativeLayout mapLayout;
	private EditText detailEditText;
	private TextView cityTextView;
	private TextView defaultTextView;
	private TextView saveTextView;
	private String addr = "";
	private String detail = "";
	private String la = "";
	private String lo = "";
	/**
	 * Toggled by the default row: "1" shows the set_selected icon and "0" shows set_select, and
	 * the value is sent as is.
	 */
	private String is_default = "1";
	/**
	 * initValues always replaces this with the intent's "type" extra.
	 */
	private String type = "1";
	private final int ADD = 1;
	private AddressModel model;
	@Override
	protected void initView() {
		View view = View.inflate(context, R.layout.activity_add_address, null);
		mapLayout = getView(view, R.id.rl_add_map);
		cityTextView = getView(view, R.id.tv_add_addr);
		defaultTextView = getView(view, R.id.tv_add_defult);
		saveTextView = getView(view, R.id.tv_add_add);
		detailEditText = getView(view, R.id.et_add_detail);
		nameEditText = getView(view, R.id.et_add_name);
		phoneEditText = getView(view, R.id.et_add_phone);
		addViewToContainer(view);
	}

	@Override
	protected void initValues() {
		type = getIntent().getStringExtra("type");
		Log.i("shop", "type=="+type);
		model = (AddressModel) getIntent().getSerializableExtra("model");
		if(type.equals("0")){
			nameEditText.setHint(R.string.input_sender);
			phoneEditText.setHint(R.string.input_sender_phone);
			defaultTextView.setText(R.string.set_defult_send);
		}
		if(model !=null ){
			backBaseTextView.setText(R.string.alter_address);
			backBaseTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.back_line, 0, 0, 0);
			setData();
		}else{
			backBaseTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.back_line, 0, 0, 0);
			backBaseTextView.setText(R.string.add_address);
		}
	}
	
	@Override
	protected void initListeners() {
		mapLayout.setOnClickListener(this);
		defaultTextView.setOnClickListener(this);
		saveTextView.setOnClickListener(this);
	}
	/**
	 * Copies the model into the fields the save uses, so saving without edits sends the stored
	 * address, coordinates and default flag back.
	 */
	private void setData(){
		addr = model.getAddress();
		cityTextView.setText(addr);
		detail = model.getAddress_detail();
		detailEditText.setText(detail);
		nameEditText.setText(model.getContact());
		phoneEditText.setText(model.getTelephone());
		la = model.getLatitude();
		lo = model.getLongitude();
		is_default = model.getIs_default();
		if(is_default.equals("0")){
			defaultTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.set_select, 0, 0, 0);
		}else{
			defaultTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.set_selected, 0, 0, 0);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_add_map:
			Intent intent = new Intent(context,MapActivity.class);
			intent.putExtra("title", getString(R.string.select_address));
			// onActivityResult does not check this request code and reacts only to RESULT_OK.
			startActivityForResult(intent, 11);
			break;
		case R.id.tv_add_defult:
			if(is_default.equals("1")){
				is_default = "0";
				defaultTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.set_select, 0, 0, 0);
			}else{
				is_default = "1";
				defaultTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.set_selected, 0, 0, 0);
			}
			break;
		case R.id.tv_add_add:
			checkData();
			break;

		default:
			break;
		}
	}
	
	private void checkData() {
		// addr is filled only by setData or by a map result, so a new address cannot be saved
		// until a place is picked.
		if(TextUtils.isEmpty(addr)){
			showToast(R.string.select_address);
		}else{
			// Only the detail is trimmed, while name and phone are checked as typed.
			detail = detailEditText.getText().toString().trim();
			if(TextUtils.isEmpty(detail)){
				showToast(R.string.input_detail);
			}else{
				String name = nameEditText.getText().toString();
				if(TextUtils.isEmpty(name)){
					if(type.equals("0")){
//						type为0发件人
						showToast(R.string.input_sender);
					}else{
						showToast(R.string.input_receiver);
					}
				}else{
					String phone = phoneEditText.getText().toString();
					if(TextUtils.isEmpty(phone)){
						if(type.equals("0")){
							showToast(R.string.input_sender_phone);
						}else{
							showToast(R.string.input_receiver_phone);
						}
					}else{
						addAddress(name,phone);
					}
				}
			}
		}
	}
	
	public boolean isMobileNO(String mobiles) {
		// Matches 11 digits that start with 13, 15, 17 or 18; "13912345678" passes, while
		// "14912345678" and a 10-digit number fail.
		Pattern p = Pattern
				.compile("^((13[0-9])|(15[0-9])|(17[0-9])|(18[0-9]))\\d{8}$");

		Matcher m = p.matcher(mobiles);

		return m.matches();
	}

	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode == RESULT_OK){
			// The map result replaces addr, la and lo outright.
			addr = data.getStringExtra("address");
			String det = data.getStringExtra("detail_address");
			// An empty detail from the map keeps the previous detail value.
			if(!TextUtils.isEmpty(det)){
				detail = det;
			}
			la = data.getStringExtra("la");
			lo = data.getStringExtra("lo");
			cityTextView.setText(addr);
			// The edit box is reset to the detail field, which holds the map's detail or else the
			// value last read by checkData or setData.
			detailEditText.setText(detail);
		}
	}
	private void addAddress(final String name,final String phone){
		showProgressDialog();
		new Thread(new Runnable() {
			@Override
			public void run() {
				String uid = UserInfoUtils.getUserInfo(context, "user_id");
				String result = "";
				// An edit sends the model's address id with "1" and "updateaddress", while an add
				// sends an empty id with "0" and "addaddress".
				if(model != null){//修改
					result = UserDataManger.addAddress(model.getAddress_id(),"1", "updateaddress",uid,name,
							phone,addr,la,lo,detail,is_default,type);
				}else{//添加
					result = UserDataManger.addAddress("","0", "addaddress",uid,name,
							phone,addr,la,lo,detail,is_default,type);
				}
				
				Log.i("shop", "submit=="+result);
				int code = JsonParse.getResponceCode(result);
				if(code == 100 ){
					JsonParse.getResult(result, "result", "user_id", 1);
				}
				Message msg = handler.obtainMessage();
				msg.what = ADD;
				msg.arg1 = code;
				handler.sendMessage(msg);
			}
		}).start();
	}
	
	private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			dismissProgressDialog();
			switch (msg.what) {
			case ADD:
				switch (msg.arg1) {
				case -1:
					showToast(R.string.net_error);
					break;
				case 100:
					if(model != null){
						showToast(R.string.alter_suc);
					}else{
						showToast(R.string.add_suc);
					}
					
					// Returns 111 for both add and edit, so the caller can reload either way.
					setResult(111);
					finish();
					break;
				case 103://手机号码错误
					showToast(R.string.phone_error);
					break;
				case 100001:
					showToast(R.string.data_error);
					break;
				default:
					// Other codes get a failure toast worded to match edit or add mode.
					if(model != null){
						showToast(R.string.alter_fail);
					}else{
						showToast(R.string.add_fail);
					}
					
					break;
				}
				break;
			default:
				break;
			}
		};
	};
}
