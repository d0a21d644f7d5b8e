/*
 * Common read view over the detail models: CrowdDetailModel and GoodsDetailModel each map their
 * own fields onto these methods, so one screen can read either. Collect and care flags are read
 * and written as booleans.
 */
package com.albetia.shopunion.imp;

import java.util.ArrayList;
import java.util.List;

public interface DetailInfoImp {

    String getStartTime();
    List<PictureInfoImp> getPictureList();
    String getDetailName();
    String getCommentCount();
    String getOrderCount();
    int getDetailState();
    String getUserId();
    int getAuditState();
    boolean getCareState();
    boolean getCollectState();
    void setCollectState(boolean state);
    void setCareState(boolean state);
    String getAttentionUserName();
    String getAttentionUserID();
    String getNopassResult();
    /**
     * A field declared in an interface is implicitly public static final, so this is one list
     * instance shared by every implementation; both models pass it to
     * DetailTrasferUtils.getPictureList.
     */
    List<PictureInfoImp> imageListIgnore = new ArrayList<>();

}
