/*
 * Click callback for an option dialog that passes both the dialog and the clicked view.
 */
package com.albetia.shopunion.imp;

import android.app.Dialog;
import android.view.View;

public interface OnOptionDialogClickListener {
    void onClick(Dialog dialog, View view);
}
