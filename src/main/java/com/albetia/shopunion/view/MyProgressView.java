/*
 * Draws a horizontal progress bar: a thin rounded outline over the whole view and a filled rounded
 * bar covering the progress share of the width. init builds both paints once, and onDraw
 * recomputes both rectangles from the current size on each draw.
 */
package com.albetia.shopunion.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.albetia.shopunion.R;
import com.albetia.utils.tools.DensityUtils;

public class MyProgressView extends View {
	private Paint backPaint;
	private Paint proPaint;
	private RectF backgroundRectF;
	private RectF progressRectF;
    private int mMax = 100;	
    private int mProgress = 0;
	public MyProgressView(Context context) {
		super(context);
		init();
	}

	public MyProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public MyProgressView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	

	

	
	private void init(){
        backgroundRectF = new RectF();
        progressRectF = new RectF();
        
        //设置背景画笔
        backPaint = new Paint();
        backPaint.setAntiAlias(true);//抗锯齿
        backPaint.setStrokeWidth(DensityUtils.dip2px(getContext(), 1));
        backPaint.setStyle(Style.STROKE);
        backPaint.setColor(getResources().getColor(R.color.gray_dim));

        //设置进度条画笔
        proPaint = new Paint();
        proPaint.setColor(getResources().getColor(R.color.common_green));
        proPaint.setAntiAlias(true);
        proPaint.setStyle(Style.FILL);        
	}
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		backgroundRectF.set(0, 0, getWidth(), getHeight());
		// Multiplies before dividing in int math, e.g. width 200, progress 30 and max 100 give a
		// 60 px bar.
		progressRectF.set(0, 0, getWidth() * mProgress / mMax, getHeight());
		// A corner radius equal to the height gives fully rounded ends.
		int radius = getHeight();	    
		canvas.drawRoundRect(backgroundRectF, radius, radius, backPaint);
		canvas.drawRoundRect(progressRectF, radius, radius, proPaint);
	}
	public void setMax(int max){
		// Does not redraw; the new max shows on the next setProgress, which invalidates.
		mMax=max;
	}
	public void setProgress(int progress){
		mProgress=progress;
		invalidate();
	}

}
