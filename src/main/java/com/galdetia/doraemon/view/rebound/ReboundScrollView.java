/*
 * Horizontal scroll view that lets its first child be pulled past either end and eases it back on
 * release, reporting the last scroll direction to a SlideListener. Touch moves at an edge scroll
 * the child itself. Release starts a handler loop that shrinks the child's offset, and
 * onScrollChanged tracks the direction that the release reports.
 */
package com.galdetia.doraemon.view.rebound;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;

import slide.SlideListener;
import slide.SlideState;

public class ReboundScrollView extends HorizontalScrollView {

	private View content;
	public static final String className = ReboundScrollView.class.getName();
	/** Rebound flag */
	private boolean rebounding = false;
	private float lastX = 0;
	private SlideListener slideListener;
	private SlideState slideState = SlideState.NON;
	private Context context;
	private float reboundFactor = (float) 0.9;
	private float scrollPosition = 0;
	/**
	 * Each message keeps 90% of the child's offset and reposts after 3 ms, e.g. 100, 90, 81 and so
	 * on, until the offset is 2 or less and is set to 0. A new edge drag clears rebounding and so
	 * stops the loop.
	 */
	Handler reboundHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			scrollPosition = content.getScrollX();
			if (scrollPosition != 0 && rebounding) {
				scrollPosition = scrollPosition * reboundFactor;
				if (Math.abs(scrollPosition) <= 2) {
					scrollPosition = 0;
				}
				content.scrollTo((int) scrollPosition, 0);
				this.sendEmptyMessageDelayed(0, 3);
			}
		}
	};

	public ReboundScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}
	/**
	 * Obtain content
	 */
	@Override
	protected void onFinishInflate() {
		
		if (getChildCount() > 0) {
			this.content = getChildAt(0);
		}
	}
	/**
	 * Handle touch
	 */
	private void handleTouch(MotionEvent ev) {
		switch (ev.getAction()){
	    	case MotionEvent.ACTION_MOVE :
	    		float nowX = ev.getX();
				// Positive when the finger moves left.
				int deltaX = (int) (lastX - nowX);
				lastX = nowX;
				if (isAtEdge()) {
					int moveOffset = content.getScrollX();
					// Each move adds 40% of the finger's travel (50 pixels gives 20) while the
					// child's offset is under 280 in either direction. Past that the pull stops
					// growing.
					if (moveOffset < 280 && moveOffset > -280) {
						moveOffset = (int) (deltaX * 0.4F);
						content.scrollBy(moveOffset, 0);
						rebounding = false;
					}
					slideState = SlideState.OVER;
				}
				break;
	    	case MotionEvent.ACTION_UP :
	    		if (content.getScrollX() != 0) {
					rebounding = true;
					startRebound();
				}
				if (slideListener != null) {
					switch (slideState) {
					case LEFT:
						slideListener.onSlideLeft();
						break;
					case RIGHT:
						slideListener.onSlideRight();
						break;
					case OVER:
						slideListener.onSlideOver();
						break;
					}
				}
				break;
	    }
	}
	/**
	 * Start rebound process
	 */
	private void startRebound() {
		reboundHandler.sendEmptyMessage(0);
	}
	/**
	 * To check whether reach the edge
	 */
	public boolean isAtEdge() {
		int offset = content.getMeasuredWidth() - this.getWidth();
		int scrollX = this.getScrollX();
		return (scrollX == 0 || scrollX == offset) ? true : false;
	}
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Recording the down point here means the first move's delta is measured from where the
		// touch began.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			lastX = ev.getX();
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// A growing scroll position means the content moved toward its right end.
		if (l > oldl) {
			slideState = SlideState.LEFT;
		} else if(l < oldl) {
			slideState = SlideState.RIGHT;
		} else {
			return;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (content != null) {
			handleTouch(ev);
		}
		return super.onTouchEvent(ev);
	}

	public void setOnSlideListener(SlideListener listener) {
		this.slideListener = listener;
	}
}
