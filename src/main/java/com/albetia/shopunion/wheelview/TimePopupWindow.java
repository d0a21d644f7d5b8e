/*
 * Builds a bottom popup of five numeric wheels and keeps the day wheel's range in step with the
 * chosen year and month. The constructor inflates the layout and gives each wheel its adapter,
 * showAtLocation loads a date into the wheels before showing, and onClick turns the wheel
 * positions back into a Date. Year item 0 is START_YEAR, month and hour items match Calendar's
 * zero-based fields, and day item 0 is day 1.
 */
package com.albetia.shopunion.wheelview;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.albetia.shopunion.R;

import java.util.Calendar;
import java.util.Date;

/**
 * Bottom popup for picking a date and time with five wheels (year, month, day, hour, minute).
 * The confirm button reports the picked time, seconds 0, to the listener; both buttons close it.
 */
public class TimePopupWindow extends PopupWindow implements View.OnClickListener {
	/** Which wheels are shown; ALL is year, month, day, hour and minute. */
	public enum Type {
		ALL
	}

	public interface OnTimeSelectListener {
		void onTimeSelect(Date date);
	}

	/**
	 * Bounds of the year wheel; a shown date outside them is clamped to the nearest end because
	 * the year wheel, unlike the others, is not cyclic.
	 */
	private static final int START_YEAR = 1990;
	private static final int END_YEAR = 2100;

	private WheelView wvYear;
	private WheelView wvMonth;
	private WheelView wvDay;
	private WheelView wvHours;
	private WheelView wvMins;
	private OnTimeSelectListener timeSelectListener;

	public TimePopupWindow(Context context, Type type) {
		super(context);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setBackgroundDrawable(new ColorDrawable(0x00000000));
		setOutsideTouchable(true);
		setFocusable(true);
		setAnimationStyle(R.style.timepopwindow_anim_style);

		View root = LayoutInflater.from(context).inflate(R.layout.pw_time, null);
		root.findViewById(R.id.btnSubmit).setOnClickListener(this);
		root.findViewById(R.id.btnCancel).setOnClickListener(this);
		View picker = root.findViewById(R.id.timepicker);
		wvYear = (WheelView) picker.findViewById(R.id.year);
		wvMonth = (WheelView) picker.findViewById(R.id.month);
		wvDay = (WheelView) picker.findViewById(R.id.day);
		wvHours = (WheelView) picker.findViewById(R.id.hour);
		wvMins = (WheelView) picker.findViewById(R.id.min);

		wvYear.setAdapter(new NumericWheelAdapter(START_YEAR, END_YEAR, 4));
		wvYear.setLabel(context.getString(R.string.year));
		wvMonth.setAdapter(new NumericWheelAdapter(1, 12, 2));
		wvMonth.setCyclic(true);
		wvMonth.setLabel(context.getString(R.string.month));
		wvDay.setAdapter(new NumericWheelAdapter(1, 31, 2));
		wvDay.setCyclic(true);
		wvDay.setLabel(context.getString(R.string.day));
		wvHours.setAdapter(new NumericWheelAdapter(0, 23, 2));
		wvHours.setCyclic(true);
		wvHours.setLabel(context.getString(R.string.hours));
		wvMins.setAdapter(new NumericWheelAdapter(0, 59, 2));
		wvMins.setCyclic(true);
		wvMins.setLabel(context.getString(R.string.minutes));

		// The day wheel holds as many days as the chosen month has.
		OnWheelChangedListener daysUpdater = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				updateDays();
			}
		};
		// Listeners fire on every change of current item, including mid-drag, so the day range
		// follows each step of the year or month wheel.
		wvYear.addChangingListener(daysUpdater);
		wvMonth.addChangingListener(daysUpdater);
		setContentView(root);
	}

	/**
	 * Month item m is Calendar month m, so month item 1 with year item 10 gives February 2000 and
	 * 29 days. setAdapter keeps the day item when it still fits and otherwise moves to the last
	 * day without firing change listeners, so the 31st becomes the 29th.
	 */
	private void updateDays() {
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		calendar.set(START_YEAR + wvYear.getCurrentItem(), wvMonth.getCurrentItem(), 1);
		int maxDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		wvDay.setAdapter(new NumericWheelAdapter(1, maxDay, 2));
	}

	public void setOnTimeSelectListener(OnTimeSelectListener listener) {
		this.timeSelectListener = listener;
	}

	/** Shows the popup with the wheels set to the given time (now when null). */
	public void showAtLocation(View parent, int gravity, int x, int y, Date date) {
		Calendar calendar = Calendar.getInstance();
		if (date != null) {
			calendar.setTime(date);
		}
		wvYear.setCurrentItem(calendar.get(Calendar.YEAR) - START_YEAR);
		wvMonth.setCurrentItem(calendar.get(Calendar.MONTH));
		// Called directly because setCurrentItem only notifies listeners on a change, and it must
		// run before the day is set: the day wheel is cyclic, so setting item 30 on a 28-item
		// adapter would wrap to item 2 instead of clamping.
		updateDays();
		wvDay.setCurrentItem(calendar.get(Calendar.DAY_OF_MONTH) - 1);
		wvHours.setCurrentItem(calendar.get(Calendar.HOUR_OF_DAY));
		wvMins.setCurrentItem(calendar.get(Calendar.MINUTE));
		super.showAtLocation(parent, gravity, x, y);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btnSubmit && timeSelectListener != null) {
			Calendar calendar = Calendar.getInstance();
			// clear() zeroes the milliseconds that getInstance() took from the current time, so
			// the reported Date carries only the picked fields.
			calendar.clear();
			calendar.set(START_YEAR + wvYear.getCurrentItem(), wvMonth.getCurrentItem(), wvDay.getCurrentItem() + 1,
					wvHours.getCurrentItem(), wvMins.getCurrentItem(), 0);
			timeSelectListener.onTimeSelect(calendar.getTime());
		}
		// Runs for both buttons; cancel, or confirm with no listener set, just closes the popup.
		dismiss();
	}
}
