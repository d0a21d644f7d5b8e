/*
 * Draws adapter items as a turning vertical wheel and moves it by touch, fling and snap
 * animations. Touch moves and Scroller steps all go through setScrollPos, which clamps or wraps
 * scrollPos and derives currentItem from it, and onDraw places every row from scrollPos. state
 * records which motion runs: computeScroll advances fling and justify, a fling ends in a justify
 * and a justify ends in finishScrolling. Changing listeners hear each change of currentItem;
 * scrolling listeners hear when a touch turn starts and when it settles.
 */
package com.albetia.shopunion.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import com.albetia.shopunion.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical wheel picker. Shows five rows of its adapter's items with the current one in the
 * middle band and the label after it. Dragging or flinging turns the wheel; it always comes to
 * rest on an item. A cyclic wheel runs past its last item back to the first.
 */
public class WheelView extends View {
	private static final int VISIBLE_ITEMS = 5;
	private static final int STATE_IDLE = 0;
	private static final int STATE_DRAGGING = 1;
	private static final int STATE_FLINGING = 2;
	private static final int STATE_JUSTIFYING = 3;

	private WheelAdapter adapter;
	private int currentItem = 0;
	private boolean cyclic = false;
	private String label;
	private List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();

	private Paint itemPaint;
	private Paint valuePaint;
	private Paint labelPaint;
	private Drawable centerDrawable;
	private int itemHeight;
	private int labelGap;
	/** Turn of the wheel in px: item i sits in the middle band when this is i * itemHeight. */
	private int scrollPos = 0;
	private int state = STATE_IDLE;
	private Scroller scroller;
	private VelocityTracker velocityTracker;
	private int minFlingVelocity;
	private int maxFlingVelocity;
	private float lastY;

	public WheelView(Context context) {
		super(context);
		init(context);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics());
		itemPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		itemPaint.setTextSize(textSize);
		itemPaint.setColor(0xFF999999);
		valuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		valuePaint.setTextSize(textSize);
		valuePaint.setColor(0xFF222222);
		valuePaint.setFakeBoldText(true);
		labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		labelPaint.setTextSize(textSize * 0.8f);
		labelPaint.setColor(0xFF222222);
		centerDrawable = getResources().getDrawable(R.drawable.wheel_val);
		// Row height and gap scale with the 18sp text; where 18sp is 40px, rows are 88px and the
		// gap 10px.
		itemHeight = (int) (textSize * 2.2f);
		labelGap = (int) (textSize / 4);
		scroller = new Scroller(context);
		ViewConfiguration configuration = ViewConfiguration.get(context);
		minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
		maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
	}

	private int getItemsCount() {
		return adapter == null ? 0 : adapter.getItemsCount();
	}

	/** Keeps the current item if the new adapter still has it, else moves to its last item. */
	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		int count = getItemsCount();
		if (currentItem >= count) {
			currentItem = Math.max(0, count - 1);
		}
		// Any running fling or justify is dropped and the wheel snaps onto the kept item, so it
		// never rests between rows of the new adapter; no changing listener is told even when
		// currentItem moves.
		scroller.forceFinished(true);
		state = STATE_IDLE;
		scrollPos = currentItem * itemHeight;
		requestLayout();
		invalidate();
	}

	public WheelAdapter getAdapter() {
		return adapter;
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		int count = getItemsCount();
		// An empty wheel ignores the call and keeps its current item.
		if (count == 0) {
			return;
		}
		// Cyclic wheels wrap the index and others clamp it: with 12 items, -1 becomes 11 when
		// cyclic and 0 otherwise.
		if (cyclic) {
			index = mod(index, count);
		} else {
			index = Math.max(0, Math.min(index, count - 1));
		}
		scroller.forceFinished(true);
		state = STATE_IDLE;
		scrollPos = index * itemHeight;
		changeCurrentItem(index);
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
		invalidate();
	}

	public void setLabel(String label) {
		this.label = label;
		requestLayout();
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	/**
	 * Java's % keeps the sign of the dividend, so adding count folds negatives into 0..count-1:
	 * mod(-1, 12) is (-1 + 12) % 12 = 11.
	 */
	private static int mod(int value, int count) {
		return ((value % count) + count) % count;
	}

	private void changeCurrentItem(int index) {
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			for (OnWheelChangedListener listener : changingListeners) {
				listener.onChanged(this, old, index);
			}
		}
		invalidate();
	}

	/**
	 * The current item is the nearest row: with itemHeight 88, pos 131 rounds 1.49 to item 1 and
	 * pos 132 rounds 1.5 up to item 2.
	 */
	private void setScrollPos(int pos) {
		int count = getItemsCount();
		if (count == 0) {
			return;
		}
		// Only non-cyclic wheels stop at the first and last rows; a cyclic turn may grow past the
		// end or go negative and is wrapped into an index by mod.
		if (!cyclic) {
			pos = Math.max(0, Math.min(pos, (count - 1) * itemHeight));
		}
		scrollPos = pos;
		int index = Math.round(pos / (float) itemHeight);
		changeCurrentItem(cyclic ? mod(index, count) : index);
	}

	private String getWidestText() {
		StringBuilder text = new StringBuilder();
		int length = adapter == null ? 2 : adapter.getMaximumLength();
		for (int i = 0; i < length; i++) {
			text.append('0');
		}
		return text.toString();
	}

	private float getLabelWidth() {
		return label == null ? 0 : labelGap + labelPaint.measureText(label);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = (int) (valuePaint.measureText(getWidestText()) + getLabelWidth()) + 4 * labelGap
				+ getPaddingLeft() + getPaddingRight();
		int height = itemHeight * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = getItemsCount();
		if (count == 0) {
			return;
		}
		int width = getWidth();
		int centerY = getHeight() / 2;
		centerDrawable.setBounds(0, centerY - itemHeight / 2, width, centerY + itemHeight / 2);
		centerDrawable.draw(canvas);

		// The value column and the label are centred together.
		float textWidth = valuePaint.measureText(getWidestText());
		float textCenterX = (width - getLabelWidth()) / 2f;
		Paint.FontMetrics fm = valuePaint.getFontMetrics();
		float baselineShift = -(fm.ascent + fm.descent) / 2f;
		// floor rather than a cast, so negative cyclic positions still give the row at or above
		// the centre: -10 gives -1 where a cast would give 0.
		int first = (int) Math.floor(scrollPos / (float) itemHeight);
		int half = VISIBLE_ITEMS / 2 + 1;
		// From first - 3 to first + 4, eight rows: the five visible ones plus partly shown rows at
		// both edges during a turn.
		for (int i = first - half; i <= first + half + 1; i++) {
			int index = i;
			if (cyclic) {
				index = mod(i, count);
			} else if (i < 0 || i >= count) {
				continue;
			}
			String text = adapter.getItem(index);
			if (text == null) {
				continue;
			}
			// Row i is in the centre exactly when scrollPos equals i * itemHeight; cyclic rows are
			// placed by i, not by the wrapped index, so the wheel runs on smoothly across the
			// wrap.
			float y = centerY + i * itemHeight - scrollPos;
			float distance = Math.abs(y - centerY);
			Paint paint;
			if (distance < itemHeight / 2f) {
				paint = valuePaint;
			} else {
				// Alpha falls linearly with distance from the centre, down to 15%: with itemHeight
				// 88 and centerY 220, a row 176px away gets 1 - 176/264 = 0.33, alpha 85.
				paint = itemPaint;
				// Rows fade towards the edges.
				paint.setAlpha((int) (255 * Math.max(0.15f, 1f - distance / (centerY + itemHeight / 2f))));
			}
			canvas.drawText(text, textCenterX - paint.measureText(text) / 2f, y + baselineShift, paint);
		}
		if (label != null) {
			Paint.FontMetrics lfm = labelPaint.getFontMetrics();
			// The label starts a gap after the right edge of the widest-value column, not after
			// the item drawn, so it stays put as items change width.
			canvas.drawText(label, textCenterX + textWidth / 2f + labelGap, centerY - (lfm.ascent + lfm.descent) / 2f, labelPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (getItemsCount() == 0) {
			return true;
		}
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(ev);
		float y = ev.getY();
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastY = y;
			scroller.forceFinished(true);
			getParent().requestDisallowInterceptTouchEvent(true);
			// A touch that interrupts a fling or justify continues the same turn, so
			// onScrollingStarted is not sent again.
			if (state == STATE_IDLE) {
				for (OnWheelScrollListener listener : scrollingListeners) {
					listener.onScrollingStarted(this);
				}
			}
			state = STATE_DRAGGING;
			break;
		case MotionEvent.ACTION_MOVE:
			// Moving the finger up makes lastY - y positive and turns the wheel toward later
			// items.
			setScrollPos(scrollPos + (int) (lastY - y));
			lastY = y;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
			int velocity = (int) velocityTracker.getYVelocity();
			velocityTracker.recycle();
			velocityTracker = null;
			if (Math.abs(velocity) > minFlingVelocity) {
				// A cyclic fling gets half the int range on each side, which leaves the Scroller
				// room to move far in either direction.
				int min = cyclic ? Integer.MIN_VALUE / 2 : 0;
				int max = cyclic ? Integer.MAX_VALUE / 2 : (getItemsCount() - 1) * itemHeight;
				state = STATE_FLINGING;
				// Velocity is negated because an upward finger has negative y velocity but must
				// raise scrollPos.
				scroller.fling(0, scrollPos, 0, -velocity, 0, 0, min, max);
				invalidate();
			} else {
				justify();
			}
			break;
		}
		return true;
	}

	/** Turns the wheel to the nearest item. */
	private void justify() {
		// Nearest multiple of itemHeight: with 88, scrollPos 200 rounds 2.27 to 2, aims at 176 and
		// runs a 200ms scroll of -24.
		int target = Math.round(scrollPos / (float) itemHeight) * itemHeight;
		if (target == scrollPos) {
			finishScrolling();
		} else {
			state = STATE_JUSTIFYING;
			scroller.startScroll(0, scrollPos, 0, target - scrollPos, 200);
			invalidate();
		}
	}

	private void finishScrolling() {
		state = STATE_IDLE;
		// Snaps onto the current item's row, which also folds a cyclic turn that went negative or
		// past the end back into 0..(count-1) * itemHeight.
		scrollPos = currentItem * itemHeight;
		invalidate();
		for (OnWheelScrollListener listener : scrollingListeners) {
			listener.onScrollingFinished(this);
		}
	}

	@Override
	public void computeScroll() {
		// The Scroller is read only during a fling or justify; while dragging or at rest the turn
		// comes from touches or setters.
		if (state != STATE_FLINGING && state != STATE_JUSTIFYING) {
			return;
		}
		if (scroller.computeScrollOffset()) {
			setScrollPos(scroller.getCurrY());
			postInvalidate();
		} else if (state == STATE_FLINGING) {
			justify();
		} else {
			finishScrolling();
		}
	}
}
