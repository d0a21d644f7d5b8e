/*
 * Builds and shows a message dialog from dialog_capture_tip with a sure button and an optional
 * cancel button. The dialog is sized to the screen width minus 30dp. Each button forwards the
 * dialog and the clicked view to its listener, and nothing here dismisses the dialog, so listeners
 * must do so themselves. The second overload also restyles the text and buttons and can hide the
 * hint.
 */
package com.albetia.shopunion.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.albetia.shopunion.R;
import com.albetia.shopunion.imp.OnOptionDialogClickListener;
import com.albetia.utils.tools.DensityUtils;
import com.albetia.utils.tools.ScreenUtils;
import com.albetia.utils.tools.ViewHelper;

public class DialogUtils {

    /**
     * With showMode false, the cancel button and the divider are hidden and only the sure button
     * remains.
     */
    public static void showOptionDialog(Context context, String text, final OnOptionDialogClickListener sureListener,
                                        final OnOptionDialogClickListener cancelListener, boolean showMode) {
        final Dialog dialog = new Dialog(context, R.style.albetia_dialog);
        View view = View.inflate(context, R.layout.dialog_capture_tip, null);
        TextView tv_text = (TextView) ViewHelper.getView(view, R.id.tv_dialog_msg);
        final TextView tv_cancel = (TextView) ViewHelper.getView(view, R.id.tv_dialog_cancel);
        final TextView tv_sure = (TextView) ViewHelper.getView(view, R.id.tv_dialog_sure);

        dialog.setContentView(view);
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // For example, a 1080 px wide screen at density 3 gives 1080 − 90 = 990 px.
        lp.width = ScreenUtils.getScreenWidth(context) - DensityUtils.dip2px(context, 30);
        dialog.getWindow().setAttributes(lp);
        tv_text.setText(text);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cancelListener != null) {
                    cancelListener.onClick(dialog, tv_cancel);
                }
            }
        });
        tv_sure.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (sureListener != null) {
                    sureListener.onClick(dialog, tv_sure);
                }
            }
        });
        View divider = ViewHelper.getView(view, R.id.view);
        if (!showMode) {
            divider.setVisibility(View.GONE);
            tv_cancel.setVisibility(View.GONE);
        }
        dialog.show();
    }

    /**
     * The labels are crossed over: rightStr and rightId style the sure button, while the parameter
     * named sure and sureId style the cancel button. A listener given as null leaves its button
     * with no effect.
     */
    public static void showOptionDialog(Context context, String text, final OnOptionDialogClickListener sureListener,
                                        final OnOptionDialogClickListener cancelListener, boolean showMode, boolean show, String rightStr, String sure, int rightId, int sureId) {
        final Dialog dialog = new Dialog(context, R.style.albetia_dialog);
        View view = View.inflate(context, R.layout.dialog_capture_tip, null);
        TextView tv_text = (TextView) ViewHelper.getView(view, R.id.tv_dialog_msg);
        final TextView tv_cancel = (TextView) ViewHelper.getView(view, R.id.tv_dialog_cancel);
        final TextView tv_sure = (TextView) ViewHelper.getView(view, R.id.tv_dialog_sure);
        TextView tv_hint = (TextView) ViewHelper.getView(view, R.id.tv_hint);

        dialog.setContentView(view);
        if (!show) {
            tv_hint.setVisibility(View.GONE);
        }
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = ScreenUtils.getScreenWidth(context) - DensityUtils.dip2px(context, 30);
        dialog.getWindow().setAttributes(lp);
        tv_text.setText(text);
        tv_text.setTextSize(25);
        int padding = DensityUtils.dip2px(context, 20);
        // The bottom padding is half the rest: 20dp on the other sides and 10dp below.
        tv_text.setPadding(padding, padding, padding, padding / 2);
        tv_sure.setTextColor(context.getResources().getColor(rightId));
        tv_sure.setText(rightStr);
        tv_cancel.setTextColor(context.getResources().getColor(sureId));
        tv_cancel.setText(sure);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cancelListener != null) {
                    cancelListener.onClick(dialog, tv_cancel);
                }
            }
        });
        tv_sure.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (sureListener != null) {
                    sureListener.onClick(dialog, tv_sure);
                }
            }
        });
        View divider = ViewHelper.getView(view, R.id.view);
        if (!showMode) {
            divider.setVisibility(View.GONE);
            tv_cancel.setVisibility(View.GONE);
        }
        dialog.show();
    }
}
