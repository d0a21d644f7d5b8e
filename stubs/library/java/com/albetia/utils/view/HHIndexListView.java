// Replacement for the maker's base library (com.albetia.utils), written from this app's callers.
package com.albetia.utils.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.albetia.utils.adapter.IndexAdapter;

/**
 * A-Z list for an IndexAdapter: a letter bar along the right edge; touching a letter jumps to the
 * first row of that letter (or the next one present) and shows the letter large in the middle.
 */
public class HHIndexListView extends ListView {
	private static final String LETTERS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";

	private IndexAdapter indexAdapter;
	private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint overlayPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint overlayTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float density;
	/** The letter being touched, or null. */
	private String touchedLetter;

	public HHIndexListView(Context context) {
		super(context);
		init(context);
	}

	public HHIndexListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		density = context.getResources().getDisplayMetrics().density;
		barPaint.setColor(Color.rgb(0x55, 0x55, 0x55));
		barPaint.setTextAlign(Paint.Align.CENTER);
		overlayPaint.setColor(Color.argb(0xAA, 0, 0, 0));
		overlayTextPaint.setColor(Color.WHITE);
		overlayTextPaint.setTextAlign(Paint.Align.CENTER);
		overlayTextPaint.setTextSize(36 * density);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		indexAdapter = adapter instanceof IndexAdapter ? (IndexAdapter) adapter : null;
		super.setAdapter(adapter);
	}

	private float barWidth() {
		return 24 * density;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (indexAdapter == null || indexAdapter.getCount() == 0) {
			return;
		}
		float letterHeight = (float) getHeight() / LETTERS.length();
		barPaint.setTextSize(Math.min(letterHeight * 0.8f, 12 * density));
		float x = getWidth() - barWidth() / 2;
		for (int i = 0; i < LETTERS.length(); i++) {
			canvas.drawText(LETTERS.substring(i, i + 1), x, letterHeight * (i + 0.75f), barPaint);
		}
		if (touchedLetter != null) {
			float half = 40 * density;
			float cx = getWidth() / 2f;
			float cy = getHeight() / 2f;
			canvas.drawRoundRect(new RectF(cx - half, cy - half, cx + half, cy + half), 8 * density, 8 * density, overlayPaint);
			canvas.drawText(touchedLetter, cx, cy - (overlayTextPaint.ascent() + overlayTextPaint.descent()) / 2,
					overlayTextPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (indexAdapter == null || indexAdapter.getCount() == 0) {
			return super.onTouchEvent(ev);
		}
		if (ev.getAction() == MotionEvent.ACTION_DOWN && ev.getX() < getWidth() - barWidth()) {
			return super.onTouchEvent(ev);
		}
		if (ev.getAction() != MotionEvent.ACTION_DOWN && touchedLetter == null) {
			return super.onTouchEvent(ev);
		}
		if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
			touchedLetter = null;
			invalidate();
			return true;
		}
		int index = (int) (ev.getY() / getHeight() * LETTERS.length());
		index = Math.max(0, Math.min(LETTERS.length() - 1, index));
		String letter = LETTERS.substring(index, index + 1);
		if (!letter.equals(touchedLetter)) {
			touchedLetter = letter;
			int position = indexAdapter.getPositionForLetter(letter);
			if (position >= 0) {
				setSelection(position + getHeaderViewsCount());
			}
			invalidate();
		}
		return true;
	}
}
