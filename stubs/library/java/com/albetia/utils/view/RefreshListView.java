// Replacement for the maker's base library (com.albetia.utils), written from this app's callers.
package com.albetia.utils.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.albetia.utils.R;

/**
 * ListView with pull-to-refresh: at the top of the list, pulling down reveals a header (its only
 * header view, layout include_pull_to_refreshing_header); releasing it after a full header
 * height starts the refresh and calls OnRefreshListener.onRefresh. The owner calls
 * onRefreshComplete when the data is in. The owner keeps its own OnScrollListener and passes the
 * first visible item through setFirstVisibleItem.
 */
public class RefreshListView extends ListView {

	public interface OnRefreshListener {
		void onRefresh();
	}

	private static final int DONE = 0;
	private static final int PULL_TO_REFRESH = 1;
	private static final int RELEASE_TO_REFRESH = 2;
	private static final int REFRESHING = 3;
	/** The header follows the finger at half its travel. */
	private static final int RATIO = 2;

	private View headerView;
	private int headerHeight;
	private ImageView arrowImageView;
	private ImageView loadingImageView;
	private ImageView cancelImageView;
	private TextView titleTextView;
	private TextView timeTextView;
	private OnRefreshListener refreshListener;
	private int state = DONE;
	private int firstVisibleItem = 0;
	/** The gesture started (or reached) the top of the list, so it may become a pull. */
	private boolean recording = false;
	/** A pull is in progress; the list itself does not get these moves. */
	private boolean pulling = false;
	private float startY;
	private long lastRefreshTime = 0;
	/** Finger travel below which a gesture is still a tap. */
	private int touchSlop;

	public RefreshListView(Context context) {
		super(context);
		init(context);
	}

	public RefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public RefreshListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		headerView = View.inflate(context, R.layout.include_pull_to_refreshing_header, null);
		arrowImageView = (ImageView) headerView.findViewById(R.id.refreshing_header_iv_arrow);
		loadingImageView = (ImageView) headerView.findViewById(R.id.refreshing_header_iv_loading);
		cancelImageView = (ImageView) headerView.findViewById(R.id.refreshing_header_iv_cancel);
		titleTextView = (TextView) headerView.findViewById(R.id.refreshing_header_htv_title);
		timeTextView = (TextView) headerView.findViewById(R.id.refreshing_header_htv_time);
		cancelImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onRefreshComplete();
			}
		});
		int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		headerView.measure(unspecified, unspecified);
		headerHeight = headerView.getMeasuredHeight();
		setHeaderTop(-headerHeight);
		addHeaderView(headerView);
		setState(DONE);
	}

	public void setOnRefreshListener(OnRefreshListener refreshListener) {
		this.refreshListener = refreshListener;
	}

	/** The first visible item from the owner's OnScrollListener.onScroll. */
	public void setFirstVisibleItem(int firstVisibleItem) {
		this.firstVisibleItem = firstVisibleItem;
	}

	/** Ends the refreshing state and hides the header. */
	public void onRefreshComplete() {
		lastRefreshTime = System.currentTimeMillis();
		setState(DONE);
		setHeaderTop(-headerHeight);
	}

	private boolean isAtTop() {
		return firstVisibleItem == 0 && getFirstVisiblePosition() == 0;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			recording = isAtTop();
			startY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (state == REFRESHING) {
				break;
			}
			if (!recording && isAtTop()) {
				recording = true;
				startY = ev.getY();
			}
			if (recording) {
				if (!pulling && ev.getY() - startY > touchSlop) {
					pulling = true;
					startY += touchSlop;
					// the list must not take this gesture as a tap or a scroll
					MotionEvent cancel = MotionEvent.obtain(ev);
					cancel.setAction(MotionEvent.ACTION_CANCEL);
					super.onTouchEvent(cancel);
					cancel.recycle();
				}
				if (pulling) {
					int shown = Math.max(0, (int) ((ev.getY() - startY) / RATIO));
					setHeaderTop(shown - headerHeight);
					setState(shown >= headerHeight ? RELEASE_TO_REFRESH : PULL_TO_REFRESH);
					return true;
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			recording = false;
			if (pulling) {
				pulling = false;
				if (state == RELEASE_TO_REFRESH && ev.getAction() == MotionEvent.ACTION_UP) {
					setState(REFRESHING);
					setHeaderTop(0);
					if (refreshListener != null) {
						refreshListener.onRefresh();
					}
				} else {
					setState(DONE);
					setHeaderTop(-headerHeight);
				}
				return true;
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	private void setHeaderTop(int top) {
		headerView.setPadding(0, top, 0, 0);
	}

	private void setState(int newState) {
		if (newState == state && newState != DONE) {
			return;
		}
		state = newState;
		switch (state) {
		case PULL_TO_REFRESH:
		case RELEASE_TO_REFRESH:
			loadingImageView.clearAnimation();
			loadingImageView.setVisibility(View.GONE);
			cancelImageView.setVisibility(View.GONE);
			arrowImageView.setVisibility(View.VISIBLE);
			arrowImageView.setRotation(state == RELEASE_TO_REFRESH ? 180 : 0);
			titleTextView.setText(state == RELEASE_TO_REFRESH ? R.string.realse_refresh : R.string.pull_refresh);
			showLastRefreshTime();
			break;
		case REFRESHING:
			arrowImageView.setVisibility(View.GONE);
			loadingImageView.setVisibility(View.VISIBLE);
			loadingImageView.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.loadding));
			cancelImageView.setVisibility(View.VISIBLE);
			titleTextView.setText(R.string.refresh_ing);
			break;
		default:
			loadingImageView.clearAnimation();
			loadingImageView.setVisibility(View.GONE);
			cancelImageView.setVisibility(View.GONE);
			arrowImageView.setVisibility(View.VISIBLE);
			arrowImageView.setRotation(0);
			titleTextView.setText(R.string.pull_refresh);
			showLastRefreshTime();
			break;
		}
	}

	private void showLastRefreshTime() {
		if (lastRefreshTime == 0) {
			timeTextView.setVisibility(View.GONE);
			return;
		}
		long minutes = (System.currentTimeMillis() - lastRefreshTime) / 60000;
		String time;
		if (minutes < 60) {
			time = getContext().getString(R.string.minute_time_dif, minutes);
		} else {
			time = getContext().getString(R.string.hour_time_dif, minutes / 60);
		}
		timeTextView.setText(getContext().getString(R.string.last_refresh, time));
		timeTextView.setVisibility(View.VISIBLE);
	}
}
