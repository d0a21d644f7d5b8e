package com.albetia.shopunion.wheelview;

/**
 * 滑轮改变监听器
 * 
 */
public interface OnWheelChangedListener {
    /**
     * 这个方法被调用的时候，滑轮的值已经被改变
     * 
     * @param wheel   滑轮组件
     * @param oldValue  之前被选择的值
     * @param newValue 当前被更新的值
     */
    public void onChanged(WheelView wheel, int oldValue, int newValue);
}
