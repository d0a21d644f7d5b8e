/*
 * Shows followed users as rows with an avatar and a nickname, and turns each row's
 * tv_mal_delete_attention view into a button that opens SendMessageActivity for that user. Each
 * bind loads the avatar into the cached image view with default_head as the placeholder and
 * attaches a fresh click listener.
 */
package com.albetia.shopunion.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.albetia.hhbaseutils.HHImageUtils;
import com.albetia.shopunion.R;
import com.albetia.shopunion.SendMessageActivity;
import com.albetia.shopunion.constant.ConstantParam;
import com.albetia.shopunion.model.MyAttentionListModel;
import com.albetia.utils.adapter.SimpleBaseAdapter;

import java.util.List;

/**
 * 我的关注adapter
 */
public class AttentionAdapter extends SimpleBaseAdapter<MyAttentionListModel> {

    public AttentionAdapter(Context context, List<MyAttentionListModel> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_my_attention_list, null);
            holder = new ViewHolder();
            holder.headImageView = getViewByID(convertView, R.id.img_mal_head_img);
            holder.nickNameTextView = getViewByID(convertView, R.id.tv_mal_nick_name);
            holder.deleteAttentionTextView = getViewByID(convertView, R.id.tv_mal_delete_attention);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Declared final so the click listener captures this row's model; the listener is replaced
        // on every bind, so a recycled row never opens a screen for the user it showed before.
        final MyAttentionListModel model = list.get(position);
        Log.i("devlog", "image==" + model.getHead_img());
        // default_head is the placeholder resource passed with the head image address.
        HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE).loadImage(R.drawable.default_head, model.getHead_img(), holder.headImageView, true);
        holder.nickNameTextView.setText(model.getNick_name());
        holder.deleteAttentionTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The new screen receives the nickname under "name" and the followed user's id
                // under "id".
                Intent intent = new Intent(context, SendMessageActivity.class);
                intent.putExtra("name", model.getNick_name());
                intent.putExtra("id", model.getAttention_user_id());
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    /**
     * Static, so holders keep no reference to the adapter.
     */
    private static class ViewHolder {
        ImageView headImageView;
        TextView nickNameTextView, deleteAttentionTextView;
    }

}
