/*
 * Renders comment models as rows with an avatar, a nickname, the content text and a posting time
 * cut down to hours and minutes. One HHImageUtils instance, obtained in the constructor for the
 * IMAGE_SAVE_CACHE setting, serves every row, and each row's child views are cached in a
 * ViewHolder tag.
 */
package com.albetia.shopunion.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.albetia.hhbaseutils.HHImageUtils;
import com.albetia.shopunion.R;
import com.albetia.shopunion.constant.ConstantParam;
import com.albetia.shopunion.model.CommentListModel;
import com.albetia.utils.adapter.SimpleBaseAdapter;
import com.albetia.utils.tools.FormatUtils;

import java.util.List;

/**
 * 评论列表Adapter
 */
public class CommentListAdapter extends SimpleBaseAdapter<CommentListModel> {

    /**
     * Fetched once so each bind reuses the same loader rather than looking it up per row.
     */
    private HHImageUtils imageUtils;

    public CommentListAdapter(Context context, List<CommentListModel> list) {
        super(context, list);
        imageUtils = HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_comment_list, null);
            holder = new ViewHolder();
            holder.nameTextView = getViewByID(convertView, R.id.tv_name);
            holder.headImageView = getViewByID(convertView, R.id.img_head);
            holder.timeTextView = getViewByID(convertView, R.id.tv_time);
            holder.commentTextView = getViewByID(convertView, R.id.tv_content);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        CommentListModel model = list.get(position);
        // default_image is the placeholder resource for the avatar.
        imageUtils.loadImage(R.drawable.default_image, model.getHead_img(), holder.headImageView);
        holder.nameTextView.setText(model.getNick_name());
        holder.commentTextView.setText(model.getContent());
        // Reformats add_time from the yyyy-MM-dd HH:mm:ss pattern to HH:mm; a time part of
        // 14:05:30 shows as "14:05", dropping the date and the seconds.
        holder.timeTextView.setText(FormatUtils.getFormatDateString("yyyy-MM-dd HH:mm:ss", "HH:mm", model.getAdd_time()));

        return convertView;
    }

    private class ViewHolder {
        ImageView headImageView;
        TextView nameTextView, timeTextView, commentTextView;
    }

}
