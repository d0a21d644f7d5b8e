/*
 * Shows the user's personal page. The user info saved on the device is drawn first, then worker
 * threads fetch fresh user data and send the stored city to the server. Both the fetch and the
 * image-cache size or clear jobs post their results to one handler, which updates the views. The
 * fields model and size are written on worker threads and read in that handler. Clicks open the
 * matching screens, and many of them require the isLogin flag, which only onRefresh sets. The
 * version check hands a mapped server response to VersionUtils.
 */
package com.albetia.shopunion.fragment;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.albetia.hhbaseutils.HHImageUtils;
import com.albetia.hhbaseutils.model.HHShareModel;
import com.albetia.hhbaseutils.share.ShareUtils;
import com.albetia.shopunion.AddressListActivity;
import com.albetia.shopunion.FeedBackActivity;
import com.albetia.shopunion.LoginActivity;
import com.albetia.shopunion.MessageActivity;
import com.albetia.shopunion.MineGoodActivity;
import com.albetia.shopunion.MyAttentionListActivity;
import com.albetia.shopunion.MyCollectActivity;
import com.albetia.shopunion.MyEvaluateActivity;
import com.albetia.shopunion.MySameCityActivity;
import com.albetia.shopunion.PersonalDetailsActivity;
import com.albetia.shopunion.PointDetailActivity;
import com.albetia.shopunion.PurseActivity;
import com.albetia.shopunion.R;
import com.albetia.shopunion.SetActivity;
import com.albetia.shopunion.UsingHelpActivity;
import com.albetia.shopunion.constant.ConstantParam;
import com.albetia.shopunion.data.JsonParse;
import com.albetia.shopunion.data.UserDataManger;
import com.albetia.shopunion.model.CheckVersionModel;
import com.albetia.shopunion.model.UserInfoModel;
import com.albetia.shopunion.utils.UserInfoUtils;
import com.albetia.utils.model.VersionModel;
import com.albetia.utils.tools.FileUtils;
import com.albetia.utils.tools.ModelUtils;
import com.albetia.utils.tools.TipUtils;
import com.albetia.utils.tools.VersionUtils;
import com.albetia.utils.ui.frag.HHBaseFragment;
import com.albetia.utils.view.CircleImageView;

/**
 * 我的界面
 */
public class MineFragment extends HHBaseFragment implements View.OnClickListener {
	private RelativeLayout headLayout;
	private LinearLayout lvLayout;
	private LinearLayout dataLayout;
	private TextView helpTextView;
	private TextView aboutTextView;
	private TextView followTextView;
	private TextView feedTextView;
	private TextView shareTextView;
	private TextView versionTextView;
	private TextView addrTextView;
	private TextView collectTextView;
	private TextView evaluateTextView;
	private LinearLayout clearLayout;
	private TextView cacheTextView;
	private CircleImageView headImageView;
	private TextView purseTextView;
	private TextView pointTextView;
	private TextView nameTextView;
	private TextView lvTextView;
	private TextView cityTextView;
	private TextView raiseTextView;
	private TextView goodTextView;
	private TextView backTextView;
	private FrameLayout rightFrameLayout;
	private TextView msgTextView;
	private TextView codeTextView;
	/**
	 * Message code for the user-data result; it must differ from CLEAR because both go through the
	 * same handler.
	 */
	private final int GET_DATA = 1;// 获取用户数据
	/**
	 * Starts false and is only set in onRefresh, so until the first refresh every login-gated
	 * click opens the login screen.
	 */
	private boolean isLogin = false;// 是否登录
	private HHImageUtils imageUtils;
	/**
	 * Filled on a worker thread in getUserData, and only when the response code is 100; any other
	 * code leaves the previous value in place.
	 */
	private UserInfoModel model;
	/**
	 * Holds kilobytes after clear(false), zero after a clear, and megabytes once the handler has
	 * shown a value of 1024 or more; onClick compares it with zero to decide whether there is
	 * anything to clear.
	 */
	private float size = 0; // 缓存大小

	@Override
	protected void initView(LayoutInflater inflater, Bundle savedInstanceState) {
		// The view is inflated with no parent and then handed to addViewToContainer, so the base
		// fragment attaches it.
		View view = View.inflate(context, R.layout.fragment_mine, null);
		headLayout = getView(view, R.id.rl_mine_head);
		headImageView = getView(view, R.id.iv_mine_head);
		nameTextView = getView(view, R.id.tv_mine_name);
		lvTextView = getView(view, R.id.tv_mine_lv);
		purseTextView = getView(view, R.id.tv_mine_purse);
		pointTextView = getView(view, R.id.tv_mine_point);
		lvLayout = getView(view, R.id.rl_mine_lv);
		dataLayout = getView(view, R.id.ll_mine_data);
		followTextView = getView(view, R.id.tv_mine_follow);
		feedTextView = getView(view, R.id.tv_mine_feed);
		helpTextView = getView(view, R.id.tv_mine_help);
		aboutTextView = getView(view, R.id.tv_mine_about);
		clearLayout = getView(view, R.id.ll_mine_clear);
		cacheTextView = getView(view, R.id.tv_mine_size);
		shareTextView = getView(view, R.id.tv_mine_share);
		versionTextView = getView(view, R.id.tv_mine_version);
		codeTextView = getView(view, R.id.tv_mine_version_code);
		addrTextView = getView(view, R.id.tv_mine_addr);
		collectTextView = getView(view, R.id.tv_mine_collect);
		evaluateTextView = getView(view, R.id.tv_mine_evaluate);
		collectTextView = getView(view, R.id.tv_mine_collect);
		cityTextView = getView(view, R.id.tv_mine_city);
		raiseTextView = getView(view, R.id.tv_mine_raise);
		goodTextView = getView(view, R.id.tv_mine_good);
		msgTextView = getView(view, R.id.tv_mine_top_msg);
		backTextView = getView(view, R.id.tv_mine_top_back);
		rightFrameLayout = getView(view, R.id.fl_mine_top_more);
		addViewToContainer(view);
	}

	@Override
	protected void initValues() {
		// The inherited top header is hidden; this layout has its own settings and message
		// controls in the top bar.
		topHeaderLayout.setVisibility(View.GONE);
		imageUtils = HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE);
		PackageManager pm = getActivity().getPackageManager();
		PackageInfo packInfo;
		try {
			// The versionName of this app's own package is shown in codeTextView; if the lookup
			// throws, the label keeps its layout text.
			packInfo = pm.getPackageInfo(getActivity().getPackageName(), PackageManager.GET_UNINSTALLED_PACKAGES);
			codeTextView.setText(packInfo.versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// Runs the size-only branch of clear so the cache size label and the size field are filled
		// before any clear click.
		clear(false);
	}

	@Override
	protected void initListeners() {
		backTextView.setOnClickListener(this);
		rightFrameLayout.setOnClickListener(this);
		headLayout.setOnClickListener(this);
		followTextView.setOnClickListener(this);
		feedTextView.setOnClickListener(this);
		helpTextView.setOnClickListener(this);
		aboutTextView.setOnClickListener(this);
		clearLayout.setOnClickListener(this);
		shareTextView.setOnClickListener(this);
		versionTextView.setOnClickListener(this);
		addrTextView.setOnClickListener(this);
		collectTextView.setOnClickListener(this);
		evaluateTextView.setOnClickListener(this);
		collectTextView.setOnClickListener(this);
		purseTextView.setOnClickListener(this);
		pointTextView.setOnClickListener(this);
		cityTextView.setOnClickListener(this);
		raiseTextView.setOnClickListener(this);
		goodTextView.setOnClickListener(this);
	}

	/***
	 * 判断是否刷新加载
	 */
	public void onRefresh() {
		// Paints the stored values at once, before the network result arrives, so the screen is
		// not empty while the fetch runs.
		Log.i("shop", "ref");
		setUserData();
		isLogin = UserInfoUtils.isLogin(context);
		// Logged-in users get the settings and message controls plus a fresh fetch and a city
		// update; logged-out users see neither control.
		if (isLogin) {
			backTextView.setVisibility(View.VISIBLE);
			rightFrameLayout.setVisibility(View.VISIBLE);
			getUserData();
			updateUserCity();
		} else {
			backTextView.setVisibility(View.GONE);
			rightFrameLayout.setVisibility(View.GONE);
		}
	}

	/***
	 * 获取个人信息
	 */
	private void getUserData() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				// Runs off the UI thread, so it can only write model and must hand the views to
				// the handler through a message.
				String result = UserDataManger.getUserInfo(UserInfoUtils
						.getUserInfo(context, "user_id"));
				int code = JsonParse.getResponceCode(result);
				Log.i("shop", "res==" + result);
				// Code 100 is the success code that the handler also checks; only then is the
				// result parsed into a UserInfoModel.
				if (code == 100) {
					model = ModelUtils.getModel("code", "result",
							UserInfoModel.class, result, true);
				}
				Message msg = handler.obtainMessage();
				msg.what = GET_DATA;
				// The raw code travels in arg1, so the handler can choose the toast for -1 or
				// 100001 or apply the data for 100.
				msg.arg1 = code;
				handler.sendMessage(msg);
			}
		}).start();
	}

	/***
	 * 更新城市
	 */
	private void updateUserCity() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The stored user_id and city_id are sent as they are; the response is only
				// logged, and nothing on screen changes.
				String result = UserDataManger.updateCity(
						UserInfoUtils.getUserInfo(context, "user_id"),
						UserInfoUtils.getUserInfo(context, "city_id"));
				Log.i("shop", "city==" + result);
			}
		}).start();
	}

	/***
	 * 更新UI
	 */
	private void setUserData() {
		// Reads only locally saved keys, so it needs no network; the level and data rows show only
		// when logged in.
		if (UserInfoUtils.isLogin(context)) {
			imageUtils.loadImage(R.drawable.default_head,
					UserInfoUtils.getUserInfo(context, "head_img"),
					headImageView);
			nameTextView.setText(UserInfoUtils.getUserInfo(context, "nick_name"));
			lvTextView.setText(UserInfoUtils
					.getUserInfo(context, "user_level"));
			// The fee value is shown with the currency string appended, for example a stored
			// "12.5" becomes "12.5" followed by the yuan string.
			purseTextView.setText(UserInfoUtils
					.getUserInfo(context, "user_fees") + getString(R.string.yuan));
			pointTextView.setText(UserInfoUtils
					.getUserInfo(context, "user_score"));
			lvLayout.setVisibility(View.VISIBLE);
			dataLayout.setVisibility(View.VISIBLE);
		} else {
			headImageView.setImageResource(R.drawable.default_head);
			nameTextView.setText(getString(R.string.not_logged));
			lvLayout.setVisibility(View.GONE);
			dataLayout.setVisibility(View.GONE);
		}
	}

	/***
	 * 更新UI
	 */
	private void setData() {
		// Called only from the handler after code 100, so model has just been parsed; it redraws
		// the same views as setUserData, using the server values.
		lvLayout.setVisibility(View.VISIBLE);
		dataLayout.setVisibility(View.VISIBLE);
		imageUtils.loadImage(R.drawable.default_head, model.getHead_img(),
				headImageView);
		nameTextView.setText(model.getNick_name());
		lvTextView.setText(model.getUser_level());
		purseTextView
				.setText(model.getUser_fees() + getString(R.string.yuan));
		pointTextView.setText(model.getUser_score());
		int count = 0;
		try {
			// A missing or non-numeric unread count throws here, so count stays 0 and the message
			// badge is hidden.
			count = Integer.parseInt(model.getNot_read_count());
		} catch (Exception e) {
			Log.i("shop", "count==" + e.getMessage());
		}
		Log.i("shop", "count==" + count);
		if (count == 0) {
			msgTextView.setVisibility(View.GONE);
		} else {
			// The count is turned into text; for example 3 shows "3" and makes the badge visible.
			msgTextView.setText(count + "");
			msgTextView.setVisibility(View.VISIBLE);
		}
	}

	private final int CLEAR = 2; // 清除缓存

	/***
	 * 清除图片缓存
	 * 
	 * @param isClear
	 *            是否清除
	 */
	private void clear(final boolean isClear) {
		// Only a real clear shows a progress dialog; the size query runs without one, although the
		// handler's dismiss call runs for every message.
		if (isClear) {
			showProgressDialog(R.string.clearing);
		}
		new Thread(new Runnable() {

			@Override
			public void run() {
				if (isClear) {
					FileUtils.deleteFile(ConstantParam.IMAGE_SAVE_CACHE);
				} else {
					// Converts the cache size to kilobytes; for example a size of 3,145,728 gives
					// 3072.
					size = FileUtils.getFileSize(ConstantParam.IMAGE_SAVE_CACHE) / 1024L;
				}
				Message msg = handler.obtainMessage();
				// The flag is boxed into obj so the handler can tell a finished clear from a size
				// result.
				msg.obj = isClear;
				msg.what = CLEAR;
				handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * Created as a field with no Looper argument, so it handles messages on the thread that builds
	 * the fragment, where the view updates must happen.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// Runs for every message, including user data and size results, even when no dialog
			// was shown.
			dismissProgressDialog();
			String sizeString;
			switch (msg.what) {
			case GET_DATA:
				switch (msg.arg1) {
				// Code -1 shows the network error toast and code 100001 the data error toast; any
				// other code except 100 is ignored with no message.
				case -1:
					TipUtils.showToast(context, R.string.net_error);
					break;
				case 100001:
					TipUtils.showToast(context, R.string.data_error);
					break;

				case 100:
					// 保存用户信息
					UserInfoUtils.saveUserInfo(context, model);
					setData();
					break;
				default:
					break;
				}
				break;
			case CLEAR:
				boolean cleared = (Boolean) msg.obj;
				String sizeFormat;
				if (cleared) {
					cacheTextView.setText(R.string.size_zero);
					TipUtils.showToast(context, R.string.clear_success);
					// Reset so a second tap on the clear row shows the "nothing to clear" toast
					// instead of deleting again.
					size = 0;
				} else {
					// Values from 1024 KB up are shown in megabytes, for example 3072 becomes 3.00
					// and is shown as "3.00M"; 512 is shown as "512.00K".
					if (size >= 1024) {
						size /= 1024;
						sizeFormat = String.format("%.2f", size);
						sizeString = sizeFormat + "M";
					} else {
						sizeFormat = String.format("%.2f", size);
						sizeString = sizeFormat + "K";
					}
					cacheTextView.setText(sizeString);
				}
				break;

			default:
				break;
			}
		}

	};

	@Override
	public void onClick(View v) {
		// A single Intent is reused by every branch; only its target class and extras change.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.rl_mine_head: // 头像
			// Without a login, the head row and the raise, good, city, collect, follow, evaluate
			// and address rows all open LoginActivity; the other rows open their screens without
			// this check.
			if (isLogin) {
				intent.setClass(context, PersonalDetailsActivity.class);
				startActivity(intent);
			} else {
				intent.setClass(context, LoginActivity.class);
				startActivity(intent);
			}
			break;

		case R.id.tv_mine_purse: // 钱包
			intent.setClass(context, PurseActivity.class);
			startActivity(intent);
			break;
		case R.id.tv_mine_point: // 积分
			intent.setClass(context, PointDetailActivity.class);
			intent.putExtra("title", getString(R.string.point_detail));
			intent.putExtra("next", true);
			startActivity(intent);
			break;
		case R.id.tv_mine_raise: // 我的号召
			if (isLogin) {
				intent.setClass(context, MySameCityActivity.class);
				// MySameCityActivity serves two entries, told apart by the mark extra: "1" for
				// raise and "0" for city, each with its own title.
				intent.putExtra("mark", "1");
				intent.putExtra("title", getString(R.string.mine_raise));
				startActivity(intent);
			} else {
				intent.setClass(context, LoginActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.tv_mine_good: // 我的合买
			if (isLogin) {
				intent.setClass(context, MineGoodActivity.class);
				startActivity(intent);
			} else {
				intent.setClass(context, LoginActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.tv_mine_city: // 同城动态
			if (isLogin) {
				intent.setClass(context, MySameCityActivity.class);
				intent.putExtra("mark", "0");
				intent.putExtra("title", getString(R.string.mine_city));
				startActivity(intent);
			} else {
				intent.setClass(context, LoginActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.tv_mine_collect: // 我的收藏
			if (isLogin) {
				intent.setClass(context, MyCollectActivity.class);
				intent.putExtra("menu", true);
				intent.putExtra("next", true);
				startActivity(intent);
			} else {
				intent.setClass(context, LoginActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.tv_mine_follow: // 我的关注
			if (isLogin) {
				intent.setClass(context, MyAttentionListActivity.class);
				intent.putExtra("menu", true);
				intent.putExtra("next", true);
				startActivity(intent);
			} else {
				intent.setClass(context, LoginActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.tv_mine_evaluate: // 我要点评
			if (isLogin) {
				intent.setClass(context, MyEvaluateActivity.class);
				intent.putExtra("next", true);
				intent.putExtra("menu", true);
				intent.putExtra("title", getString(R.string.mine_evaluate));
				startActivity(intent);
			} else {
				intent.setClass(context, LoginActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.tv_mine_addr: // 地址
			if (isLogin) {
				intent.setClass(context, AddressListActivity.class);
				intent.putExtra("title", getString(R.string.addr_manage));
				intent.putExtra("menu", true);
				startActivity(intent);
			} else {
				intent.setClass(context, LoginActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.tv_mine_feed: // 意见反馈
			intent.setClass(context, FeedBackActivity.class);
			startActivity(intent);
			break;
		case R.id.tv_mine_version: // 版本更新
			getVersion();
			break;
		case R.id.tv_mine_share: // 推荐给朋友
			HHShareModel shareModel = new HHShareModel();
			shareModel.setTitle(getString(R.string.app_name));
			shareModel.setDescription(getString(R.string.app_name));
			Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.logo);
			// If the logo cannot be decoded, the share goes out without a thumbnail, since the
			// setter is skipped.
			if (bitmap != null) {
				shareModel.setThumpBitmap(bitmap);
			}
			shareModel.setLinkUrl("http://shop.example/download.html");
			ShareUtils.getInstance().showShareWindow(getActivity(), shareModel);
			break;
		case R.id.tv_mine_help: // 使用帮助
			intent.setClass(context, UsingHelpActivity.class);
			intent.putExtra("title", getString(R.string.help_soon));
			// UsingHelpActivity also serves two entries, told apart by the integer mark extra: 4
			// for help and 2 for about, each with its own title.
			intent.putExtra("mark", 4);
			startActivity(intent);
			break;
		case R.id.ll_mine_clear: // 清除缓存
			// size is 0 both when the cache is empty and before the first size query has finished,
			// and either case shows the no-clear toast.
			if (size == 0) {
				TipUtils.showToast(context, R.string.no_clear);
			} else {
				clear(true);
			}
			break;
		case R.id.tv_mine_about: // 关于我们
			intent.setClass(context, UsingHelpActivity.class);
			intent.putExtra("title", getString(R.string.about_us));
			intent.putExtra("mark", 2);
			startActivity(intent);
			break;
		case R.id.tv_mine_top_back: // 顶部设置按钮
			intent.setClass(context, SetActivity.class);
			startActivity(intent);
			break;
		case R.id.fl_mine_top_more: // 跳转到消息中心
			intent.setClass(context, MessageActivity.class);
			startActivity(intent);
			break;

		default:
			break;
		}
	}

	/***
	 * 检查版本
	 */
	private void getVersion() {
		// Passes an apk file path under BASE_CACHR_DIR and a true flag to VersionUtils; the
		// anonymous subclass only supplies the version info, and getNewVersion drives the rest.
		new VersionUtils(context, ConstantParam.BASE_CACHR_DIR + "shopunion.apk", true) {

			@Override
			public VersionModel getNewVersionInfo() {
				String result = UserDataManger.getVersion();
				CheckVersionModel versionModel = ModelUtils.getModel("code",
						"result", CheckVersionModel.class, result, true);
				VersionModel model = new VersionModel();
				// If the response cannot be parsed, an empty VersionModel is returned rather than
				// null.
				if (versionModel != null) {
					// Maps the server fields onto VersionModel: itunes_url becomes the address,
					// and version_num becomes the edition number.
					model.setAddress(versionModel.getItunes_url());
					model.setEditionName(versionModel.getVersion_name());
					model.setUpdateContent(versionModel.getUpdate_content());
					model.setUpdateTime(versionModel.getUpdate_time());
					model.setEditionNum(versionModel.getVersion_num());
				}
				return model;
			}
		}.getNewVersion();
	}

}
