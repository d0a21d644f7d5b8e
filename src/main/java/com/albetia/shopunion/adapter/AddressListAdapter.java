/*
 * Lists address models in item_shop_receive_address rows and lets the user make a non-default
 * address the default. The type passed in picks the labels: "0" uses the send-name and
 * send-address strings, anything else the receive strings. Tapping the marker on a non-default row
 * starts a background request with that address id and the stored user id. A Handler on the
 * binding thread receives the response code, shows a toast and, on success, rewrites every model's
 * default flag and redraws the list. A progress dialog stays up from the tap until that Handler
 * runs.
 */
package com.albetia.shopunion.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.albetia.shopunion.R;
import com.albetia.shopunion.data.JsonParse;
import com.albetia.shopunion.data.UserDataManger;
import com.albetia.shopunion.model.AddressModel;
import com.albetia.shopunion.utils.UserInfoUtils;
import com.albetia.utils.adapter.SimpleBaseAdapter;
import com.albetia.utils.tools.TipUtils;

import java.util.List;

/**
 * 收货地址列表 的adapter
 */
public class AddressListAdapter extends SimpleBaseAdapter<AddressModel> {

    /**
     * Label mode set by the constructor; only "0" selects the send labels.
     */
    private String type = "0";

    public AddressListAdapter(Context context, List<AddressModel> list, String type) {
        super(context, list);
        this.type = type;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_shop_receive_address, null);
            holder = new ViewHolder();
            holder.consignerTextView = getViewByID(convertView, R.id.tv_isra_address_name);
            holder.telTextView = getViewByID(convertView, R.id.tv_isra_address_tel);
            holder.addressTextView = getViewByID(convertView, R.id.tv_isra_address);
            holder.isDefaultImageView = getViewByID(convertView, R.id.img_isra_default);
            holder.addr = getViewByID(convertView, R.id.tv_isra_addr);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        AddressModel model = list.get(position);
        if (type.equals("0")) {
            holder.consignerTextView.setText(String.format(context.getString(R.string.send_name), model.getContact()));
            holder.addr.setText(context.getText(R.string.send_address));
        } else {
            holder.consignerTextView.setText(String.format(context.getString(R.string.address_name), model.getContact()));
            holder.addr.setText(context.getText(R.string.receive_addr));
        }
        holder.telTextView.setText(model.getTelephone());
        // Address and detail are joined with no separator between them.
        holder.addressTextView.setText(new StringBuilder(String.valueOf(model.getAddress())).append(model.getAddress_detail()).toString());
        // Is_default "0" means not default: only those rows get a click listener, so tapping the
        // current default does nothing.
        if (model.getIs_default().equals("0")) {
            holder.isDefaultImageView.setImageResource(R.drawable.set_select);
            holder.isDefaultImageView.setOnClickListener(new DefaultImageViewOnClickListener(position));
        } else {
            holder.isDefaultImageView.setImageResource(R.drawable.set_selected);
            // Clears any listener a recycled row kept from an earlier non-default binding.
            holder.isDefaultImageView.setOnClickListener(null);
        }
        return convertView;
    }

    private class ViewHolder {
        TextView consignerTextView, telTextView, addressTextView, addr;
        ImageView isDefaultImageView;
    }

    /**
     * 设置默认地址的点击监听
     */
    private class DefaultImageViewOnClickListener implements View.OnClickListener {

        /**
         * 默认地址的编辑状态
         */
        private static final int UPDATE_DEFAULT_ADDRESS = 0;

        /**
         * Row index captured at bind time; both the request and the success update use it to pick
         * the address.
         */
        private int position;

        public DefaultImageViewOnClickListener(int position) {
            this.position = position;
        }

        /**
         * Created on the thread that runs getView, so handleMessage runs there and may touch the
         * views and the adapter.
         */
        @SuppressLint("HandlerLeak")
        private Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Runs before the switch so the dialog closes whatever code arrives.
                TipUtils.dismissProgressDialog();
                switch (msg.what) {
                    case UPDATE_DEFAULT_ADDRESS:
                        switch (msg.arg1) {
                            case -1:
                                TipUtils.showToast(context, R.string.net_error);
                                break;
                            // Code 100 is success. With three rows and position 1 tapped, the
                            // flags become "0", "1", "0", so exactly one address is default;
                            // notifyDataSetChanged then rebinds every row.
                            case 100:
                                TipUtils.showToast(context, R.string.edit_suc);
                                for (int i = 0; i < list.size(); i++) {
                                    if (i == position) {
                                        list.get(i).setIs_default("1");//默认
                                    } else {
                                        list.get(i).setIs_default("0");//不是默认
                                    }
                                }
                                notifyDataSetChanged();
                                break;
                            // Any code other than -1 and 100 shows the edit-failed toast.
                            default:
                                TipUtils.showToast(context, R.string.edit_fail);
                                break;
                        }
                        break;

                    default:
                        break;
                }
            }

        };

        @Override
        public void onClick(View v) {
            updateDefaultAddress();
        }

        /**
         * The network call and response parsing run on a new thread; the result code travels back
         * in arg1 of a message tagged UPDATE_DEFAULT_ADDRESS.
         */
        private void updateDefaultAddress() {
            // Read before the thread starts, on the calling thread.
            final String user_id = UserInfoUtils.getUserInfo(context, "user_id");
            TipUtils.showProgressDialog(context, R.string.editing_default_address);
            new Thread(new Runnable() {

                @Override
                public void run() {
                    String json = UserDataManger.updateDefaultAddress(list.get(position).getAddress_id(), user_id);
                    int code = JsonParse.getResponceCode(json);
                    Message msg = handler.obtainMessage();
                    msg.arg1 = code;
                    msg.what = UPDATE_DEFAULT_ADDRESS;
                    handler.sendMessage(msg);
                }
            }).start();
        }

    }

}
