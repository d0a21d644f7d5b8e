package com.albetia.shopunion.wheelview;

/**
 * Wheel view adapter interface.
 */
public interface WheelAdapter {
    
    /** 获取元素数量
     * @return 元素数量
     */
    int getItemsCount();
    /** 数据获取
     * @param index 条目的索引
     * @return 条目的文本
     */
    String getItem(int index);

    /** 获取元素的最大长度
     * @return 最大长度
     */
    int getMaximumLength();
    
}
