/*
 * Copies a picture list into a caller-owned list and returns that same list. The target is always
 * cleared first, so a null or empty source yields an empty target.
 */
package com.albetia.shopunion.utils;

import com.albetia.shopunion.imp.PictureInfoImp;

import java.util.List;

public class DetailTrasferUtils {

    /**
     * 拿到当前的详情图集合
     * @param photo_list
     * @param ignore
     * @return
     */
    public static List<PictureInfoImp> getPictureList(List<? extends PictureInfoImp> photo_list, List<PictureInfoImp> ignore){
        // The target is cleared before the null check, so a null photo_list still empties it, and
        // a null ignore list throws here.
        ignore.clear();
        if (photo_list != null && photo_list.size() != 0) {
            for (int i = 0; i < photo_list.size(); i++) {
                ignore.add(photo_list.get(i));
            }
            return ignore;
        }
        return ignore;
    }

}
