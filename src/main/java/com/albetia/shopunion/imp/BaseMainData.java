/*
 * Contract for a source that supplies a list of main data entries together with a list of class
 * list models.
 */
package com.albetia.shopunion.imp;

import com.albetia.shopunion.model.ClassListModel;

import java.util.List;

public interface BaseMainData {
    List<MainDataList> getDataList();
    List<ClassListModel> getClassList();
}
