package com.albetia.shopunion.wheelview;

/**
 * 滑动滚轮变化的监听
 */
public interface OnWheelScrollListener {
    /**
     * 滚动开始
     * 
     * @param wheel 滑轮组件
     */
    void onScrollingStarted(WheelView wheel);
    
    /**
     * 滚动结束
     * 
     * @param wheel 滑轮组件
     */
    void onScrollingFinished(WheelView wheel);
}
