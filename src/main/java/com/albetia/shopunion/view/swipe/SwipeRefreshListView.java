/*
 * Wraps the caller's adapter so each row is a SwipeMenuLayout, and follows each gesture with
 * touchState. A gesture stays NONE until it passes the slop, then becomes SWIPE for a mostly
 * horizontal move on a row with a menu and OTHER for any other move. It becomes SWALLOW when its
 * down only closed an open menu. Both onInterceptTouchEvent and onTouchEvent can start a swipe,
 * because the moves reach only one of them depending on whether a child took the down. openLayout
 * holds the one row left open; the next touch outside its menu closes it, and getView drops it
 * when that view is reused.
 */
package com.albetia.shopunion.view.swipe;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListAdapter;

import com.albetia.utils.view.RefreshListView;

/**
 * Pull-to-refresh list whose data rows can be swiped left to uncover a menu of buttons. The
 * creator fills the menu of each data row; a button click reports the data index (header rows
 * not counted), the menu and the button index, and closes the menu. Touching anywhere else while
 * a menu is open closes it.
 */
public class SwipeRefreshListView extends RefreshListView {
	public interface OnMenuItemClickListener {
		boolean onMenuItemClick(int position, SwipeMenu menu, int index);
	}

	private static final int TOUCH_NONE = 0;
	private static final int TOUCH_SWIPE = 1;
	private static final int TOUCH_OTHER = 2;
	/** The gesture only closed an open menu; it goes nowhere else. */
	private static final int TOUCH_SWALLOW = 3;

	private SwipeMenuCreator menuCreator;
	private OnMenuItemClickListener onMenuItemClickListener;
	private int touchSlop;
	/**
	 * Reset on each down in startTouch; SWIPE and SWALLOW last until up or cancel.
	 */
	private int touchState = TOUCH_NONE;
	private float downX;
	private float downY;
	/**
	 * The row's offset when the swipe began, so a swipe on an open row continues from its open
	 * position.
	 */
	private int startOffset;
	private SwipeMenuLayout touchLayout;
	private SwipeMenuLayout openLayout;

	public SwipeRefreshListView(Context context) {
		super(context);
		init(context);
	}

	public SwipeRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public SwipeRefreshListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setMenuCreator(SwipeMenuCreator menuCreator) {
		this.menuCreator = menuCreator;
	}

	public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
		this.onMenuItemClickListener = listener;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// The open row belongs to the old views, so it is forgotten along with the old adapter.
		openLayout = null;
		super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			startTouch(ev);
			// Intercepting on the down keeps the rows from getting the touch, so the touch that
			// closes a menu clicks nothing.
			if (touchState == TOUCH_SWALLOW) {
				return true;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (touchState == TOUCH_NONE && checkSwipe(ev)) {
				startSwipe(ev);
				return true;
			}
			break;
		}
		// Any other case goes to the base list, which keeps its own scrolling and pull handling.
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int action = ev.getActionMasked();
		// The base list sees none of a swallowed gesture.
		if (touchState == TOUCH_SWALLOW) {
			if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
				touchState = TOUCH_NONE;
			}
			return true;
		}
		if (touchState == TOUCH_SWIPE) {
			moveSwipe(ev);
			return true;
		}
		// Needed when no child took the down, since moves then skip onInterceptTouchEvent and
		// arrive only here.
		if (action == MotionEvent.ACTION_MOVE && touchState == TOUCH_NONE && checkSwipe(ev)) {
			startSwipe(ev);
			return true;
		}
		return super.onTouchEvent(ev);
	}

	private void startTouch(MotionEvent ev) {
		downX = ev.getX();
		downY = ev.getY();
		touchState = TOUCH_NONE;
		touchLayout = null;
		// The position counts header rows, and subtracting the first visible position turns it
		// into a child index.
		int position = pointToPosition((int) downX, (int) downY);
		if (position != INVALID_POSITION) {
			View child = getChildAt(position - getFirstVisiblePosition());
			// Rows that are not SwipeMenuLayouts, such as headers, leave touchLayout null and
			// cannot be swiped.
			if (child instanceof SwipeMenuLayout) {
				touchLayout = (SwipeMenuLayout) child;
			}
		}
		if (openLayout != null) {
			// A touch on the open row's visible menu passes through to its buttons; subtracting
			// the row's left gives the x in row coordinates.
			if (openLayout == touchLayout && openLayout.isOnMenu(downX - openLayout.getLeft())) {
				return;
			}
			openLayout.smoothClose();
			openLayout = null;
			touchState = TOUCH_SWALLOW;
		}
	}

	/** Decides, once the finger has moved far enough, whether this gesture swipes a row. */
	private boolean checkSwipe(MotionEvent ev) {
		float dx = ev.getX() - downX;
		float dy = ev.getY() - downY;
		// While both moves stay within the slop, the gesture is still undecided and is checked
		// again on the next move.
		if (Math.abs(dx) <= touchSlop && Math.abs(dy) <= touchSlop) {
			return false;
		}
		if (touchLayout != null && touchLayout.getMenuWidth() > 0 && Math.abs(dx) > Math.abs(dy)) {
			return true;
		}
		// Marking OTHER ends further checks, since both callers run this only in NONE, and the
		// rest of the gesture goes to the list.
		touchState = TOUCH_OTHER;
		return false;
	}

	private void startSwipe(MotionEvent ev) {
		touchState = TOUCH_SWIPE;
		startOffset = touchLayout.getOffset();
		// The list and the pull header stop following this gesture.
		MotionEvent cancel = MotionEvent.obtain(ev);
		cancel.setAction(MotionEvent.ACTION_CANCEL);
		// The cancel makes the base list drop its own handling of this gesture before the row
		// starts moving.
		super.onTouchEvent(cancel);
		cancel.recycle();
		// Stops parents from taking over the horizontal drag.
		getParent().requestDisallowInterceptTouchEvent(true);
		moveSwipe(ev);
	}

	private void moveSwipe(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			// Moving left raises the offset; a swipe from x 300 to 220 with a start offset of 0
			// gives 80.
			touchLayout.setOffset(startOffset + (int) (downX - ev.getX()));
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Released past half the menu opens it: with a 200 px menu, 101 opens and 100 closes.
			if (touchLayout.getOffset() > touchLayout.getMenuWidth() / 2) {
				touchLayout.smoothOpen();
				openLayout = touchLayout;
			} else {
				touchLayout.smoothClose();
				if (openLayout == touchLayout) {
					openLayout = null;
				}
			}
			touchState = TOUCH_NONE;
			break;
		}
	}

	private SwipeMenuLayout.OnMenuClickListener menuClickListener = new SwipeMenuLayout.OnMenuClickListener() {
		@Override
		public void onMenuClick(SwipeMenuLayout layout, int index) {
			// The menu closes before the click is reported.
			layout.smoothClose();
			if (openLayout == layout) {
				openLayout = null;
			}
			if (onMenuItemClickListener != null) {
				onMenuItemClickListener.onMenuItemClick(layout.getPosition(), layout.getMenu(), index);
			}
		}
	};

	/**
	 * Wraps each row view of the caller's adapter in a SwipeMenuLayout with that row's menu.
	 * Everything else is the caller's adapter.
	 */
	private class MenuAdapter implements ListAdapter {
		private ListAdapter adapter;

		MenuAdapter(ListAdapter adapter) {
			this.adapter = adapter;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			SwipeMenuLayout layout;
			// The wrapped content is handed back as convertView, so the caller's adapter can
			// recycle it too.
			if (convertView instanceof SwipeMenuLayout) {
				layout = (SwipeMenuLayout) convertView;
				View content = adapter.getView(position, layout.getContentView(), parent);
				if (content != layout.getContentView()) {
					layout.setContentView(content);
				}
			} else {
				layout = new SwipeMenuLayout(getContext(), adapter.getView(position, null, parent), menuClickListener);
			}
			// A new menu is made on every call; if the creator adds nothing, menuWidth stays 0 and
			// checkSwipe never starts a swipe on that row.
			SwipeMenu menu = new SwipeMenu(getContext());
			if (menuCreator != null) {
				menuCreator.create(menu, position);
			}
			// A reused layout now shows another row, and bind closes it, so it is no longer the
			// open row.
			if (openLayout == layout) {
				openLayout = null;
			}
			layout.bind(menu, position);
			return layout;
		}

		@Override
		public boolean areAllItemsEnabled() {
			return adapter.areAllItemsEnabled();
		}

		@Override
		public boolean isEnabled(int position) {
			return adapter.isEnabled(position);
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
			adapter.registerDataSetObserver(observer);
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			adapter.unregisterDataSetObserver(observer);
		}

		@Override
		public int getCount() {
			return adapter.getCount();
		}

		@Override
		public Object getItem(int position) {
			return adapter.getItem(position);
		}

		@Override
		public long getItemId(int position) {
			return adapter.getItemId(position);
		}

		@Override
		public boolean hasStableIds() {
			return adapter.hasStableIds();
		}

		@Override
		public int getItemViewType(int position) {
			// Forwarding the view type makes ListView reuse a wrapper only for a row of the same
			// type, whose content the caller's adapter can recycle.
			return adapter.getItemViewType(position);
		}

		@Override
		public int getViewTypeCount() {
			return adapter.getViewTypeCount();
		}

		@Override
		public boolean isEmpty() {
			return adapter.isEmpty();
		}
	}
}
