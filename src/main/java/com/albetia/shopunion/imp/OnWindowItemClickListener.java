/*
 * Callbacks for a pop-up window: one reports the chosen child position within its group, the other
 * reports that the window closed.
 */
package com.albetia.shopunion.imp;

import com.albetia.shopunion.model.ClassChildListModel;

import java.util.List;

public interface OnWindowItemClickListener {
    void onWindowItemClick(List<ClassChildListModel> group, int childposition);

    void onWindowDismiss();
}
