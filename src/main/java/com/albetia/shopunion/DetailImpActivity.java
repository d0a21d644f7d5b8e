/*
 * Abstract detail activity that adds a funding progress panel to the detail page. getAddedView
 * inflates the panel and binds its five views, and setAddViewValue then fills them, so it needs
 * getAddedView to have run first. setAddViewValue compares the start and end times with the
 * current clock to show one of three states: not started, running or ended.
 */
package com.albetia.shopunion;

import android.view.View;
import android.widget.TextView;

import com.albetia.shopunion.view.MyProgressView;
import com.albetia.utils.tools.FormatUtils;

import java.util.Date;

public abstract class DetailImpActivity extends AbsDetailActivity {
	private TextView mFinishTextView;
	private TextView mTimeTextView;
	private TextView mPercentTextView;
	private MyProgressView mProgressView;
	private TextView mMarkTextView;

	protected void setAddViewValue(String startTime, String endTime,
			String finish, String total) {

		// Both times are parsed as yyyy-MM-dd HH:mm:ss; if either fails to parse, none of the
		// views is updated.
		Date startDate = FormatUtils.getFormatDate("yyyy-MM-dd HH:mm:ss",
				startTime);

		Date endDate = FormatUtils.getFormatDate("yyyy-MM-dd HH:mm:ss", endTime);
		if (startDate != null && endDate != null) {
			// Before the start, every field shows 0% and 0 of the total, with the days left until
			// the start.
			if (startDate.getTime() > System.currentTimeMillis()) {// 未开始
				mMarkTextView.setText("0%");
				mProgressView.setProgress(0);
				mPercentTextView.setText(String.format(getString(R.string.same_city_start_percent),
						"0%"));
				mFinishTextView.setText(String.format(
						getString(R.string.same_city_finish_percent),
						"0", total));
				// 距开始的天数
				long dis = (startDate.getTime() - System.currentTimeMillis()) / (24 * 60 * 60 * 1000)+1;
				mTimeTextView.setText(String.format(getString(R.string.same_city_time_start),
						dis+"")); 
			} else if (startDate.getTime() < System.currentTimeMillis()
					&& endDate.getTime() > System.currentTimeMillis()) {// 进行中
				int finish_int = Integer.valueOf(finish);
				int total_int = Integer.valueOf(total);
				// The percentage is truncated, e.g. 3 finished of a total of 8 gives 37.5, shown
				// as 37.
				int per = (int) ((finish_int / (float) total_int) * 100);
				mMarkTextView.setText(new StringBuilder().append(per)
						.append("%").toString());
				mProgressView.setProgress(per);
				mPercentTextView.setText(String.format(getString(R.string.same_city_start_percent),
						new StringBuilder().append(per).append("%").toString()));
				mFinishTextView.setText(String.format(
						getString(R.string.same_city_finish_percent),
						finish, total));
				// Days left until the end, rounded the same way as the count to the start.
				long dis = (endDate.getTime() - System.currentTimeMillis()) / (24 * 60 * 60 * 1000)+1;
				mTimeTextView.setText(String.format(getString(R.string.same_city_time_end),
						dis+"")); 
			} else {
				// Reached when neither earlier branch applies, which includes any time after the
				// end; the percentage is still shown, with the ended text in place of a day count.
				int finish_int = Integer.valueOf(finish);
				int total_int = Integer.valueOf(total);
				int per = (int) ((finish_int / (float) total_int) * 100);
				mMarkTextView.setText(new StringBuilder().append(per)
						.append("%").toString());
				mProgressView.setProgress(per);
				mPercentTextView.setText(String.format(getString(R.string.same_city_start_percent),
						new StringBuilder().append(per).append("%").toString()));
				mFinishTextView.setText(String.format(
						getString(R.string.same_city_finish_percent),
						finish, total));
				mTimeTextView.setText(R.string.detail_state_3);
			}
		}
	}

	@Override
	protected View getAddedView() {
		// Inflated and bound here; setAddViewValue writes only to the views bound in this method.
		View view = View
				.inflate(context, R.layout.include_same_city_detail, null);

		mPercentTextView = getView(view, R.id.tv_finish_percent);
		mFinishTextView = getView(view, R.id.tv_goal_percent);
		mTimeTextView = getView(view, R.id.tv_time_percent);
		mProgressView = getView(view, R.id.pv_percent);
		mMarkTextView = getView(view, R.id.tv_percent);

		return view;
	}
}
