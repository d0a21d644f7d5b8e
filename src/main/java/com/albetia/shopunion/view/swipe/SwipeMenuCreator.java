/*
 * Callback that fills a SwipeMenu for the row at position.
 */
package com.albetia.shopunion.view.swipe;

/**
 * 
 * 创建菜单
 */
public interface SwipeMenuCreator {
	public boolean create(SwipeMenu menu,int position);
}
