package com.albetia.shopunion.wheelview;

/**
 * Wheel items for the whole numbers from min to max, each written with at least the given number
 * of digits (zero-padded).
 */
public class NumericWheelAdapter implements WheelAdapter {
	private int minValue;
	private int maxValue;
	private int digits;

	public NumericWheelAdapter(int minValue, int maxValue, int digits) {
		this.minValue = minValue;
		this.maxValue = maxValue;
		this.digits = digits;
	}

	@Override
	public int getItemsCount() {
		return maxValue - minValue + 1;
	}

	@Override
	public String getItem(int index) {
		if (index < 0 || index >= getItemsCount()) {
			return null;
		}
		String value = String.valueOf(minValue + index);
		while (value.length() < digits) {
			value = "0" + value;
		}
		return value;
	}

	@Override
	public int getMaximumLength() {
		return Math.max(digits, Math.max(String.valueOf(maxValue).length(), String.valueOf(minValue).length()));
	}
}
