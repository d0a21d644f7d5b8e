/*
 * Shows and edits the user's message settings. getData fetches them on a worker thread; on code
 * 100 the parsed MessageSetModel is drawn by setData and its remind classes become tags in
 * setUpData. The server-held switches share one path: a tap stores the opposite value in push, the
 * switch number in mark (1 to 7) and calls update, which sends both; only on code 100 does
 * alterData write push into the matching model field and redraw. Sound and vibration live only in
 * local storage through UserInfoUtils and toggle without a request. The tag list is edited in
 * AddFollowActivity, whose returned list replaces the model's.
 */
package com.albetia.shopunion;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albetia.shopunion.data.JsonParse;
import com.albetia.shopunion.data.UserDataManger;
import com.albetia.shopunion.model.MessageSetModel;
import com.albetia.shopunion.model.MindListModel;
import com.albetia.shopunion.utils.UserInfoUtils;
import com.albetia.utils.tools.DensityUtils;
import com.albetia.utils.tools.ModelUtils;
import com.albetia.utils.ui.BaseDataActivity;
import com.niceapp.lib.tagview.widget.Tag;
import com.niceapp.lib.tagview.widget.TagListView;

import java.util.ArrayList;
import java.util.List;

/**
 * ClassName 消息设置页面
 */
public class SetActivity extends BaseDataActivity implements OnClickListener {
    private TextView msgTextView;
    private TextView soundTextView;
    private TextView shockTextView;
    private TextView tipTextView;
    private TextView systemMsgTextView;
    private TextView publishTextView;
    private TextView privaTextView;
    private TextView followTextView;
    private TextView f_publishTextView;
    private TextView collecTextView;
    private LinearLayout msgLayout;
    private LinearLayout followLayout;

    /**
     * what code for the load result; arg1 carries the response code.
     */
    private final int GET_DATA = 2;
    /**
     * what code for the result of a switch change.
     */
    private final int UPDATE = 3;

    /**
     * Null until a load succeeds; setData, setUpData, alterData and most taps dereference it.
     */
    private MessageSetModel model;
    /**
     * Value for the next update: the opposite of the tapped switch's current value, e.g. "0"
     * becomes "1". In setData "0" draws set_select and any other value set_selected.
     */
    private String push = "";
    private String sound = "";
    private String shock = "";

    private TagListView listView;
    /**
     * @mark 1:接收推送 2：系统消息 3：最新发布 4,私信 5:我关注的 6:关注的众筹 7:我的收藏
     */
    private int mark = 1;

    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            // Closes the dialog opened by update; a load opens none here.
            dismissProgressDialog();
            switch (msg.what) {
                case GET_DATA:
                    // onFirstLoadSuccess runs first, then the model is drawn and its tags built;
                    // any other code goes to the failed state instead.
                    if (msg.arg1 == 100) {
                        onFirstLoadSuccess();
                        setData();
                        setUpData();
                    } else {
                        onFirstLoadDataFailed();
                    }
                    break;
                case UPDATE:
                    switch (msg.arg1) {
                        case 100:
                            showToast(R.string.alter_suc);
                            // The model changes only after code 100, so on a failed change both
                            // model and switches keep their old values.
                            alterData();
                            break;
                        case -1:
                            showToast(R.string.net_error);
                            break;
                        case 100001:
                            showToast(R.string.data_error);
                            break;
                        default:
                            showToast(R.string.alter_fail);
                            break;
                    }
                    break;

                default:
                    break;
            }
        }
    };

    @Override
    protected void initView() {
        View view = View.inflate(context, R.layout.activity_set, null);
        msgLayout = getView(view, R.id.ll_set_new);
        msgTextView = getView(view, R.id.tv_set_new);
        soundTextView = getView(view, R.id.tv_set_ring);
        shockTextView = getView(view, R.id.tv_set_shock);
        tipTextView = getView(view, R.id.tv_set_system_msg_tip);
        systemMsgTextView = getView(view, R.id.tv_set_system_msg);
        publishTextView = getView(view, R.id.tv_set_new_publish);
        privaTextView = getView(view, R.id.tv_set_private_tip);
        followTextView = getView(view, R.id.tv_set_mine_follow);
        f_publishTextView = getView(view, R.id.tv_set_follow_publish);
        collecTextView = getView(view, R.id.tv_set_collect);
        followLayout = getView(view, R.id.ll_set_add_follow);
        listView = getView(view, R.id.tagview);
        addViewToContainer(view);
    }

    @Override
    protected void initValues() {
        backBaseTextView.setText(R.string.msg_set);
        backBaseTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.back_line, 0, 0, 0);
        getData();
    }

    @Override
    protected void initListeners() {
        msgTextView.setOnClickListener(this);
        soundTextView.setOnClickListener(this);
        shockTextView.setOnClickListener(this);
        tipTextView.setOnClickListener(this);
        publishTextView.setOnClickListener(this);
        privaTextView.setOnClickListener(this);
        followTextView.setOnClickListener(this);
        f_publishTextView.setOnClickListener(this);
        collecTextView.setOnClickListener(this);
        followLayout.setOnClickListener(this);
    }

    @Override
    protected void onLoad() {
        super.onLoad();
        // Fetches again the same way as the first load.
        getData();
    }

    /**
     * 请求数据
     */
    private void getData() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                String uid = UserInfoUtils.getUserInfo(context, "user_id");
                String responce = UserDataManger.getMsgSet(uid);
                Log.i("shop", "res==" + responce);
                int code = JsonParse.getResponceCode(responce);
                // model is replaced only on code 100; on other codes the handler shows the failed
                // state and the old model, if any, stays.
                if (code == 100) {
                    model = ModelUtils.getModel("code", "result", MessageSetModel.class, responce, true);
                }
                // The code is posted whatever it is, so a failed load still reaches the handler.
                Message message = handler.obtainMessage();
                message.what = GET_DATA;
                message.arg1 = code;
                handler.sendMessage(message);
            }
        }).start();

    }

    /**
     * @MethodName setData
     * @Description 根据数据设置页面
     */
    private void setData() {
        // With push off the whole group below is hidden and its switches are not redrawn; e.g.
        // is_push "0" leaves them as last drawn.
        if (model.getIs_push().equals("0")) {
            msgTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.set_select, 0);
            msgLayout.setVisibility(View.GONE);

        } else {
            msgTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.set_selected, 0);
            msgLayout.setVisibility(View.VISIBLE);
            // Sound and vibration come from local storage, not from the model; keeping them in the
            // fields lets a later tap flip them.
            sound = UserInfoUtils.getUserInfo(context, "sound");
            if (sound.equals("0")) {
                soundTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.set_select, 0);
            } else {
                soundTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.set_selected, 0);
            }
            shock = UserInfoUtils.getUserInfo(context, "shock");
            if (shock.equals("0")) {
                shockTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.set_select, 0);
            } else {
                shockTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.set_selected, 0);
            }
            if (model.getIs_system().equals("0")) {
                tipTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.set_select, 0);
            } else {
                tipTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.set_selected, 0);
            }
            if (model.getIs_system().equals("0")) {
                tipTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.set_select, 0);
            } else {
                tipTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.set_selected, 0);
            }
            if (model.getIs_new().equals("0")) {
                publishTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.set_select, 0);
            } else {
                publishTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.set_selected, 0);
            }
            if (model.getIs_letter().equals("0")) {
                privaTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.set_select, 0);
            } else {
                privaTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.set_selected, 0);
            }
            if (model.getIs_attention().equals("0")) {
                followTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.set_select, 0);
            } else {
                followTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.set_selected, 0);
            }
            if (model.getIs_attention_add_crowdfunding().equals("0")) {
                f_publishTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.set_select, 0);
            } else {
                f_publishTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.set_selected, 0);
            }
            if (model.getIs_collect_change_state().equals("0")) {
                collecTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.set_select, 0);
            } else {
                collecTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.set_selected, 0);
            }
        }
    }

    /**
     * Reused between builds; setUpData clears it before adding the new tags.
     */
    private final List<Tag> mTags = new ArrayList<Tag>();

    /**
     * @MethodName setUpData
     * @Description 设置label
     */
    private void setUpData() {
        // An empty remind list hides the tag view and leaves mTags untouched.
        if (model.getClassremindlist().size() > 0) {
            if (mTags.size() > 0) {
                mTags.clear();
            }
            for (int i = 0; i < model.getClassremindlist().size(); i++) {
                Tag mTag = new Tag();
                // Each tag's id is its index in the remind list; text size is 5 dp turned into
                // pixels.
                mTag.setId(i);
                mTag.setPadding(1);
                mTag.setTextSize(DensityUtils.dip2px(context, 5));
                mTag.setChecked(false);
                mTag.setTitle(model.getClassremindlist().get(i).getClass_name());
                mTags.add(mTag);
            }
            listView.setTags(mTags);
            listView.setVisibility(View.VISIBLE);
        } else {
            listView.setVisibility(View.GONE);
        }

    }

    /**
     * @MethodName alterData
     * @Description 修改数据
     */
    private void alterData() {
        // mark picks the field the last update changed; e.g. mark 3 with push "1" sets is_new to
        // "1", then setData redraws every switch from the model.
        switch (mark) {
            case 1:
                model.setIs_push(push);
                break;
            case 2:
                model.setIs_system(push);
                break;
            case 3:
                model.setIs_new(push);
                break;
            case 4:
                model.setIs_letter(push);
                break;
            case 5:
                model.setIs_attention(push);
                break;
            case 6:
                model.setIs_attention_add_crowdfunding(push);
                break;
            case 7:
                model.setIs_collect_change_state(push);
                break;
            default:
                break;
        }
        setData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_set_new:
                // e.g. is_push "0" gives push "1"; mark 1 tells the server and alterData that the
                // push switch changed.
                if (model.getIs_push().equals("0")) {
                    push = "1";
                } else {
                    push = "0";
                }
                mark = 1;
                update();
                break;
            case R.id.tv_set_ring:
                // Local only: the field, the stored value and the drawable change at once, with no
                // request and no dialog.
                if (sound.equals("0")) {
                    sound = "1";
                    UserInfoUtils.saveUserInfo(context, "sound", "1");
                    soundTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.set_selected, 0);
                } else {
                    sound = "0";
                    soundTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.set_select, 0);
                    UserInfoUtils.saveUserInfo(context, "sound", "0");
                }
                break;
            case R.id.tv_set_shock:
                if (shock.equals("0")) {
                    shock = "1";
                    UserInfoUtils.saveUserInfo(context, "shock", "1");
                    shockTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.set_selected, 0);
                } else {
                    shock = "0";
                    shockTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.set_select, 0);
                    UserInfoUtils.saveUserInfo(context, "shock", "0");
                }
                break;
            case R.id.tv_set_system_msg_tip:
                if (model.getIs_system().equals("0")) {
                    push = "1";
                } else {
                    push = "0";
                }
                mark = 2;
                update();
                break;
            case R.id.tv_set_new_publish:
                if (model.getIs_new().equals("0")) {
                    push = "1";
                } else {
                    push = "0";
                }
                mark = 3;
                update();
                break;
            case R.id.ll_set_add_follow:
                Intent intent = new Intent(context, AddFollowActivity.class);
                // Passes the current remind list; the edited list comes back in onActivityResult.
                intent.putExtra("list", model.getClassremindlist());
                startActivityForResult(intent, 1);
                break;
            case R.id.tv_set_private_tip:
                if (model.getIs_letter().equals("0")) {
                    push = "1";
                } else {
                    push = "0";
                }
                mark = 4;
                update();
                break;
            case R.id.tv_set_mine_follow:
                if (model.getIs_attention().equals("0")) {
                    push = "1";
                } else {
                    push = "0";
                }
                mark = 5;
                update();
                break;
            case R.id.tv_set_follow_publish:
                if (model.getIs_attention_add_crowdfunding().equals("0")) {
                    push = "1";
                } else {
                    push = "0";
                }
                mark = 6;
                update();
                break;
            case R.id.tv_set_collect:
                if (model.getIs_collect_change_state().equals("0")) {
                    push = "1";
                } else {
                    push = "0";
                }
                mark = 7;
                update();
                break;

            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // no data comes back when the follow page is left without a result
        if (data == null) {
            return;
        }
        // Request and result codes are not checked: any returned intent's "list" replaces the
        // model's list and the tags are rebuilt.
        ArrayList<MindListModel> list = (ArrayList<MindListModel>) data.getSerializableExtra("list");
        model.setClassremindlist(list);
        setUpData();
    }

    /**
     * 更新设置
     */
    private void update() {
        // The dialog is closed by the handler when the worker posts its code.
        showProgressDialog(R.string.alter_msg_set);
        new Thread(new Runnable() {

            @Override
            public void run() {
                String uid = UserInfoUtils.getUserInfo(context, "user_id");
                // mark goes as text, e.g. 4 becomes "4"; push and mark are read when the worker
                // runs, so they hold the values from the last tap.
                String responce = UserDataManger.updateSet(uid, mark + "", push);
                Log.i("shop", "res==" + responce);
                int code = JsonParse.getResponceCode(responce);
                Message message = handler.obtainMessage();
                message.what = UPDATE;
                message.arg1 = code;
                handler.sendMessage(message);
            }
        }).start();
    }

}
