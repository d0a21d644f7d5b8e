/*
 * Pairs a quantity threshold with a unit price and orders instances by that quantity alone.
 */
package com.albetia.shopunion.model;

/**
 * 阶梯价格：购买数量达到 count 时的单价 price，按 count 从小到大排序
 */
public class GetPriceModel implements Comparable<GetPriceModel> {

	private float price;
	private int count;

	public GetPriceModel(float price, int count) {
		this.price = price;
		this.count = count;
	}

	public float getPrice() {
		return price;
	}

	public void setPrice(float price) {
		this.price = price;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	@Override
	public int compareTo(GetPriceModel another) {
		// Difference of the counts: 10 against 5 gives 5, so the 5 sorts first; equal counts give
		// 0 whatever the prices.
		return count - another.getCount();
	}
}
