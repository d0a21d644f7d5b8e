/*
 * Binds crowd dynamic entries to item_crowd_dynamic_list rows showing an avatar, a nickname, the
 * raw add time and a signed purchase count. The image loader is obtained once in the constructor.
 * Child views are looked up through ViewHelper.getView when a row is first inflated and then
 * reused from the ViewHolder tag.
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
import com.albetia.shopunion.model.CrowdDynamicListModel;
import com.albetia.utils.adapter.SimpleBaseAdapter;
import com.albetia.utils.tools.ViewHelper;

import java.util.List;

public class CrowdDynamicListAdapter extends SimpleBaseAdapter<CrowdDynamicListModel> {

    private HHImageUtils imageUtils;

    public CrowdDynamicListAdapter(Context context, List<CrowdDynamicListModel> list) {
        super(context, list);
        imageUtils = HHImageUtils.getInstance(ConstantParam.IMAGE_SAVE_CACHE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        // A new holder is filled only for a freshly inflated row; recycled rows get theirs back
        // from the tag.
        if (convertView == null){
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.item_crowd_dynamic_list, null);
            holder.imageView = ViewHelper.getView(convertView, R.id.iv_dynamic_image);
            holder.nameTextView = ViewHelper.getView(convertView, R.id.tv_dynamic_name);
            holder.timeTextView = ViewHelper.getView(convertView, R.id.tv_dynamic_time);
            holder.numTextView = ViewHelper.getView(convertView, R.id.tv_dynamic_num);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }

        CrowdDynamicListModel model = list.get(position);
        imageUtils.loadImage(R.drawable.default_image, model.getHead_img(), holder.imageView, true);

        holder.nameTextView.setText(model.getNick_name());
        // Shown as received, with no formatting.
        holder.timeTextView.setText(model.getAdd_time());
        // Prefixes the count with a plus sign: a buy_num of 3 shows "+3".
        holder.numTextView.setText("+" + model.getBuy_num());

        return convertView;
    }

    /**
     * Static nested class, so holders hold no adapter reference.
     */
    private static class ViewHolder{
        ImageView imageView;
        TextView nameTextView,timeTextView,numTextView;
    }
}
