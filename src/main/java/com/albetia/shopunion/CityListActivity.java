/*
 * Shows the list of served cities, tells whether the device's located city is one of them, and
 * lets the user pick a city by tapping a row, by tapping the location label, or after filtering
 * with the search box. initValues gets the location from BDLocationUtils. When that location has
 * no city name, a reverse geocode through GeoCoder supplies one later. getCityList fetches and
 * sorts the list on a worker thread. The handler then builds the parallel name and spelling arrays
 * and the adapter data on the main thread. A chosen city is saved through UserInfoUtils, and then
 * either MainActivity starts or the city is returned as the result, depending on is_first.
 */
package com.albetia.shopunion;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.albetia.shopunion.data.MainDataManager;
import com.albetia.shopunion.model.CityListModel;
import com.albetia.shopunion.utils.BDLocationUtils;
import com.albetia.shopunion.utils.UserInfoUtils;
import com.albetia.utils.adapter.IndexAdapter;
import com.albetia.utils.imp.Indexable;
import com.albetia.utils.tools.ModelUtils;
import com.albetia.utils.ui.BaseDataActivity;
import com.albetia.utils.view.HHIndexListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 城市列表页面
 */
public class CityListActivity extends BaseDataActivity implements
		OnItemClickListener, OnClickListener, OnGetGeoCoderResultListener {
	/**
	 * Message code the loader thread sends once list holds the parsed response, which may be null.
	 */
	private static final int GET_CITY_LIST = 0x00;
	/**
	 * Cities that row clicks index into; replaced on each load and filtered in place by search,
	 * kept in the same order as indexList.
	 */
	private List<CityListModel> list;
	private EditText searchEditText;
	private TextView cityTextView;
	private HHIndexListView listView;

	/**
	 * Adapter data; holds the same models as list, typed as Indexable.
	 */
	private List<Indexable> indexList;
	private IndexAdapter adapter;

	/**
	 * Full unfiltered copy made on each load; search filters from this, so an earlier search does
	 * not narrow a later one.
	 */
	private List<CityListModel> tempList;
	private String key_word = "";
	private String city_name = "";
	private String city_id = "";
	/**
	 * cityList and letterList hold name and spelling at the same index as tempList, which
	 * getSearchList relies on; cityList stays null until a non-empty list loads.
	 */
	private String[] cityList;
	private String[] letterList;
	/**
	 * Index in cityList of the first list name found inside the located city name; set by isHave.
	 */
	private int posi = 0;
	/**
	 * Read from the intent extra; when true, a pick starts MainActivity instead of returning a
	 * result.
	 */
	private boolean is_first = false;// 是否是第一进入

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			dismissProgressDialog();
			switch (msg.what) {
			// Runs on the main thread after the worker's load: null goes to the base class failure
			// state, empty to its no-data state.
			case GET_CITY_LIST:
				if (list == null) {
					onFirstLoadDataFailed();
				} else if (list.size() == 0) {
					onFirstLoadNoData();
				} else {
					onFirstLoadSuccess();
					indexList = new ArrayList<Indexable>();
					tempList = new ArrayList<CityListModel>();
					// Both arrays are sized to the list and filled at the same index as tempList.
					cityList = new String[list.size()];
					letterList = new String[list.size()];
					CityListModel model = null;
					for (int i = 0; i < list.size(); i++) {
						model = list.get(i);
						cityList[i] = model.getCity_name();
						indexList.add(model);
						tempList.add(model);
						letterList[i] = model.getChinese_spell();
					}
					Log.i("xiao", "city_name==" + city_name);
					// The located name is tested against the sorted names; the first city whose
					// name appears inside it gives city_id through posi.
					if (isHave(cityList, city_name)) {
						city_id = list.get(posi).getCity_id();
						cityTextView.setText(city_name);
					} else {
						// 该城市未开通处理
						cityTextView.setText(String.format(
								getString(R.string.format_city_dredge_no),
								city_name));
						// With no served city, the label no longer reacts to taps.
						cityTextView.setOnClickListener(null);
					}
					adapter = new IndexAdapter(context, indexList);
					listView.setAdapter(adapter);
				}
				break;
			default:
				break;
			}
		};
	};
	/**
	 * Reverse geocoder, used only when the location has no city name; released in onDestroy.
	 */
	GeoCoder coder = null;

	@Override
	protected void initView() {
		View view = View.inflate(context, R.layout.activity_city_list, null);
		listView = getView(view, R.id.lv_country_all_list);
		searchEditText = getView(view, R.id.et_city_search);
		cityTextView = getView(view, R.id.tv_city_location);
		addViewToContainer(view);
	}

	@Override
	protected void initValues() {
		titleBaseTextView.setText(R.string.city_list);
		is_first = getIntent().getBooleanExtra("is_first", false);
		searchEditText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		searchEditText.setSingleLine();
		// 获取地址名称
		coder = GeoCoder.newInstance();
		coder.setOnGetGeoCodeResultListener(this);
		// The callback stores the coordinates and a city name, then starts the list load; "la" and
		// "lo" are saved as "0" when no city name came back.
		BDLocationUtils.getInstance().getLocation(context,
				new BDLocationUtils.onGetLocationListener() {
					@Override
					public void getLocation(BDLocation location) {
						Log.i("xiao", "getLocation=="
								+ location.getLatitude()+"=="+ location.getLongitude()+"=="+location.getCity());
						if (TextUtils.isEmpty(location.getCity())) {
							UserInfoUtils.saveUserInfo(context, "la", "0");
							UserInfoUtils.saveUserInfo(context, "lo", "0");
							city_name = getString(R.string.default_city_name);
							UserInfoUtils.saveUserInfo(context, "city_name",
									city_name);
							// The reverse geocode still uses the reported coordinates; its answer
							// arrives in onGetReverseGeoCodeResult and replaces the default name
							// set above.
							ReverseGeoCodeOption reverseGeoCodeOption = new ReverseGeoCodeOption();  
							reverseGeoCodeOption.location(new LatLng(location.getLatitude(), location.getLongitude()));  
							// 获取反向地理编码结果  
							coder.reverseGeoCode(reverseGeoCodeOption);
						} else {
							UserInfoUtils.saveUserInfo(context, "la",
									location.getLatitude() + "");
							UserInfoUtils.saveUserInfo(context, "lo",
									location.getLongitude() + "");
							// 定位城市需要去掉 市字
							city_name = location.getCity().substring(0,
									location.getCity().length() - 1);
							Log.i("xiao", "getLocation=="
									+ city_name);
						}
						// Loads the list straight away. A reverse geocode result that comes after
						// it loads the list again, so the label's name and id follow that result.
						getCityList();
					}
				});
	}

	@Override
	protected void initListeners() {
		listView.setOnItemClickListener(this);
		cityTextView.setOnClickListener(this);
		searchEditText.setOnEditorActionListener(new OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					// Trimmed and upper-cased before the substring tests in getSearchList, so
					// matching uses the upper-case form of what was typed.
					key_word = searchEditText.getText().toString().trim();
					key_word = key_word.toUpperCase();
					// cityList is null until a non-empty list has loaded, so a search before that
					// shows the network error.
					if (cityList != null) {
						showProgressDialog(R.string.search_city_now);
						getSearchList(cityList, letterList, key_word);
					} else {
						showToast(R.string.net_error);
					}
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(searchEditText.getWindowToken(),
							0);
				}
				// Returning false leaves the editor's default handling of the action in place.
				return false;
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Label tap: uses the city_id and city_name the handler last matched, saving them either
		// way before finishing.
		Intent intent = new Intent(context, MainActivity.class);
		if (is_first) {
			startActivity(intent);
		} else {
			intent.putExtra("id", city_id);
			intent.putExtra("name", city_name);
			setResult(RESULT_OK, intent);
		}
		UserInfoUtils.saveUserInfo(context, "city_id", city_id);
		UserInfoUtils.saveUserInfo(context, "city_name", city_name);
		finish();
	}

	@Override
	protected void onLoad() {
		super.onLoad();
		// Retry hook from the base class; reloads the whole list.
		getCityList();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Positions count header rows, so the index into list is position minus the header count;
		// taps on headers or past the end of list are ignored.
		if (position >= listView.getHeaderViewsCount()
				&& position < list.size() + listView.getHeaderViewsCount()) {
			UserInfoUtils.saveUserInfo(context, "city_id",
					list.get(position - listView.getHeaderViewsCount())
							.getCity_id());
			UserInfoUtils.saveUserInfo(context, "city_name",
					list.get(position - listView.getHeaderViewsCount())
							.getCity_name());

			Intent intent = new Intent(context, MainActivity.class);
			if (is_first) {
				startActivity(intent);
			} else {
				intent.putExtra("id",
						list.get(position - listView.getHeaderViewsCount())
								.getCity_id());
				intent.putExtra("name",
						list.get(position - listView.getHeaderViewsCount())
								.getCity_name());
				setResult(RESULT_OK, intent);
			}
			finish();
		}
	}

	// 开始搜索
	private void getSearchList(String[] city_list, String[] letter_list,
			String key_word) {
		// An empty keyword matches every city, because indexOf of an empty string is 0, so it
		// restores the full list.
		dismissProgressDialog();
		// list and indexList are cleared in place, so row clicks index into the filtered list
		// afterwards.
		indexList.clear();
		list.clear();
		// Index i walks tempList and both arrays together; a city is kept if the keyword appears
		// inside its name or its spelling.
		for (int i = 0; i < tempList.size(); i++) {
			if (city_list[i].indexOf(key_word) != -1
					|| letter_list[i].indexOf(key_word) != -1) {
				list.add(tempList.get(i));
			}
		}
		if (list != null && list.size() > 0) {
			for (CityListModel cityListModel : list) {
				indexList.add(cityListModel);
			}
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * Looks for the first list name contained in location_city, not the reverse; a located name
	 * with extra characters around a list name still matches.
	 */
	private boolean isHave(String[] city_list, String location_city) {
		boolean res = false;

		for (int i = 0; i < city_list.length; i++) {
			if (location_city.indexOf(city_list[i]) != -1) {
				res = true;
				posi = i;
				break;
			}
		}
		return res;
	}

	// 获取城市列表
	private void getCityList() {
		// The network call and the parsing run off the main thread; results reach the UI only
		// through the handler message.
		new Thread(new Runnable() {
			@Override
			public void run() {
				String result = MainDataManager.getCityList();
				Log.i("xiao", "result==" + result);
				// list is replaced here on the worker thread and read by the handler on the main
				// thread.
				list = ModelUtils.getModelList("code", "result",
						CityListModel.class, result, true);

				if (list != null && list.size() != 0) {
					// 对列表进行排序
					Collections.sort(list);
				}

				handler.sendEmptyMessage(GET_CITY_LIST);
			}
		}).start();
	}

	/**
	 * Forward geocoding is not requested here, so this stays empty.
	 */
	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {

	}

	/**
	 * Only city_name is updated here. A null result falls back to the default name and clears the
	 * saved city_id. A list already shown was matched with the name before: it loads again, so
	 * the located city's id goes with its name.
	 */
	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		if (result != null) {
			ReverseGeoCodeResult.AddressComponent component = result.getAddressDetail();
			if (component != null) {
				String temp_city_name = component.city;
				if (!TextUtils.isEmpty(temp_city_name)) {
					city_name = temp_city_name.substring(0,
							temp_city_name.length() - 1);
				}
			}
		}else {
			city_name = getString(R.string.default_city_name);
			UserInfoUtils.saveUserInfo(context, "city_id", "");
		}
		if (cityList != null) {
			getCityList();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the geocoder created in initValues.
		coder.destroy();
	}

}
