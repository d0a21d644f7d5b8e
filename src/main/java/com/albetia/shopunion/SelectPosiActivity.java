/*
 * Lets the user pick a place: a Baidu location client in bd09ll coordinates supplies the search
 * centre la/lo, and each edit of the search box runs a nearby POI search around that point with
 * the typed keyword. Results come back in onGetPoiResult, which posts the list to the handler; the
 * handler makes it both allPoi and the list's adapter data. Tapping a row returns that POI's
 * address and coordinates to the caller with RESULT_OK and closes the screen. The views found in
 * initView are used by initValues and initListeners, so it must run before them.
 */
package com.albetia.shopunion;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.albetia.shopunion.adapter.PositionListAdapter;
import com.albetia.utils.tools.ScreenUtils;
import com.albetia.utils.ui.BaseActivity;

import java.util.List;

/**
 * ClassName 选择位置
 */
public class SelectPosiActivity extends BaseActivity implements BDLocationListener, OnGetPoiSearchResultListener, OnItemClickListener, TextWatcher {
    /**
     * listView，searchTextView, searchEditText
     */
    private ListView listView;
    private LinearLayout searchLayout;
    private TextView searchTextView;
    private TextView positionTextView;
    private EditText searchEditText;
    private String address = "";
    private String name = "";
    private String city = "";
    /**
     * Latitude and longitude of the search centre: 0 until the first fix, then the fix, or the
     * coordinates of a tapped row.
     */
    private double la;
    private double lo;
    /**
     * 定位client实例
     */
    private LocationClient client;

    private PositionListAdapter adapter;
    private PoiSearch search;
    private List<PoiInfo> allPoi;

    private PopupWindow popupWindow;

    /**
     * The only what code the handler acts on; any other message is ignored.
     */
    private final int GET_INFO = 1;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case GET_INFO:
                    // allPoi and the adapter both take the sent list, so a tapped row's position
                    // indexes the list it shows, whatever result came in between.
                    allPoi = (List<PoiInfo>) msg.obj;
                    adapter = new PositionListAdapter(context, allPoi);
                    listView.setAdapter(adapter);
                    break;

                default:
                    break;
            }
        }

    };

    @Override
    protected void initView() {
        View view = View.inflate(context, R.layout.activity_select_posi, null);
        searchEditText = getView(view, R.id.et_position_search);
        searchLayout = getView(view, R.id.ll_search);
        positionTextView = getView(view, R.id.tv_current_position);
        listView = getView(view, R.id.lv_position);
        addViewToContainer(view);
    }

    @Override
    protected void initValues() {
        titleBaseTextView.setText(R.string.my_location);
        // Shows the address the caller passed in the "address" extra until a row is chosen.
        positionTextView.setText(getIntent().getStringExtra("address"));
        client = new LocationClient(context); //声明LocationClient类
        LocationClientOption option = new LocationClientOption();
        option.setCoorType("bd09ll");
        // Asks for a new fix every 2000 ms; the client runs until the first non-null fix stops it
        // in onReceiveLocation.
        option.setScanSpan(2000);
        client.setLocOption(option);
        client.registerLocationListener(this); //注册监听函数
        client.start();

        //创建poiSearch 实例
        search = PoiSearch.newInstance();
        search.setOnGetPoiSearchResultListener(this);
    }

    @Override
    protected void initListeners() {
        listView.setOnItemClickListener(this);
        searchEditText.addTextChangedListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the POI search instance created in initValues, and stops locating when no fix
        // came before the screen was left.
        search.destroy();
        client.stop();
    }

    @Override
    public void onReceiveLocation(BDLocation bdLocation) {
        if (bdLocation == null) {
            return;
        }
        // Stopping after the first fix keeps la/lo fixed for every later search, unless a row in
        // the popup list moves them.
        client.stop();
        la = bdLocation.getLatitude();
        lo = bdLocation.getLongitude();
        // Words typed before this fix were searched around 0,0: they are searched again here.
        if (searchEditText.length() > 0) {
            // Going through afterTextChanged reuses the same search path as typing, with the new
            // la/lo.
            afterTextChanged(searchEditText.getText());
        }
    }

    @Override
    public void onReceivePoi(BDLocation arg0) {

    }

    @Override
    public void onGetPoiDetailResult(PoiDetailResult arg0) {

    }

    @Override
    public void onGetPoiResult(PoiResult poiResult) {

        if (poiResult != null) {
            allPoi = poiResult.getAllPoi();
            // A null or empty result sends no message. The rows of an earlier search go with it,
            // as allPoi no longer holds them.
            if (allPoi == null || allPoi.size() == 0) {
                listView.setAdapter(null);
                return;
            } else {
                // The loop only logs: name, address and city end up holding the last POI's values,
                // e.g. the third of three results.
                for (int i = 0; i < allPoi.size(); i++) {
                    name = allPoi.get(i).name;
                    address = allPoi.get(i).address;
                    city = allPoi.get(i).city;
                    Log.i("poi_search", "city ===" + city + "name:" + name + "," + address);
                }
                // The message carries the same list object that allPoi now holds, so the handler's
                // swap keeps both in step.
                Message.obtain(handler, GET_INFO, allPoi).sendToTarget();
            }

        }
    }

    /**
     * Inflates a second layout and points the listView field at its list, so later GET_INFO
     * results fill the popup's list instead of the page's. The popup is built once and reused on
     * each call.
     */
    public void showListView() {
        View view = View.inflate(context, R.layout.activity_position_list, null);
        if (popupWindow == null) {
            popupWindow = new PopupWindow(view);
        }
        listView = getView(view, R.id.lv_position);
        int width = ScreenUtils.getScreenWidth(context);
        popupWindow.setContentView(view);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setWidth(width);
        popupWindow.setHeight(LayoutParams.WRAP_CONTENT);
        // An empty background drawable is what lets an outside-touchable PopupWindow close on a
        // touch outside it or on the back key.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.showAsDropDown(searchLayout);

        listView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                // setText fires afterTextChanged at once, so that search still runs around the old
                // la/lo; the new point set below applies from the next edit.
                searchEditText.setText(allPoi.get(position).name + allPoi.get(position).address);
                la = allPoi.get(position).location.latitude;
                lo = allPoi.get(position).location.longitude;
                Log.i("chh", "la+lo 33===" + la + lo);
                searchTextView.setVisibility(View.GONE);
                popupWindow.dismiss();
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes allPoi, the list the handler gave the adapter; the caller reads the
        // extras "address", "la" and "lo".
        Intent output = new Intent();
        output.putExtra("address", allPoi.get(position).address);
        la = allPoi.get(position).location.latitude;
        lo = allPoi.get(position).location.longitude;
        output.putExtra("la", la);
        output.putExtra("lo", lo);
        Log.i("chh", "la+lo ===" + la + lo);
        setResult(Activity.RESULT_OK, output);
        finish();
    }


    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Searches up to 100 results on page 1 around (la, lo). The keyword is read from the box,
        // not from s, so the call from onReceiveLocation searches with the current text.
        search.searchNearby(new PoiNearbySearchOption().location(new LatLng(la, lo)).pageCapacity(100).pageNum(1).keyword(searchEditText.getText().toString().trim()));
        Log.i("chh", "la ===" + la + "lo ===" + lo + "key ===" + searchEditText.getText().toString().trim());
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {

    }

}
