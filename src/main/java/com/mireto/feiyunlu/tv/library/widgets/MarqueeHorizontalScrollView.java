/*
 * When its child is wider than the view itself, scrolls the child left in small steps, pauses at
 * the end, scrolls back to the start and repeats. onMeasure starts or stops the loop by comparing
 * the child's measured width with the view's own, and a Handler drives each step through message
 * 1. The isStartMarquee flag is shared between the view and the handler; clearing it makes the
 * next pending message do nothing.
 */
package com.mireto.feiyunlu.tv.library.widgets;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

/**
 * 类似跑马灯效果的水平滑动
 */
public class MarqueeHorizontalScrollView extends HorizontalScrollView {
	/**
	 * 移动多少时间停止1s
	 */
	private static final int STOP_TIME = 1000;
	/**
	 * 每多少毫秒移动1次
	 */
	private static final int INTERVAL_TIME = 50;
	/**
	 * 每次移动多少像素
	 */
	private int speed = 3;
	/**
	 * 是否启动跑马灯
	 */
	private boolean isStartMarquee = false;
	private MyHandler handler = new MyHandler();

	public MarqueeHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public MarqueeHorizontalScrollView(Context context) {
		this(context, null);
	}

	public MarqueeHorizontalScrollView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int scrollViewWidth = getMeasuredWidth();
		// A child must be present whenever the view is measured.
		int itemWidth = getChildAt(0).getMeasuredWidth();
		if (itemWidth > scrollViewWidth && !isStartMarquee) {
			startMarquee(scrollViewWidth, itemWidth);
		} else if (itemWidth <= scrollViewWidth && isStartMarquee) {
			stopMarquee();
		}
	}

	private void startMarquee(int scrollViewWidth, int itemWidth) {
		isStartMarquee = true;
		// The scroll range is the overflow: a 900px child in a 600px view scrolls to x=300.
		handler.init(itemWidth - scrollViewWidth);
		handler.sendEmptyMessageDelayed(1, INTERVAL_TIME);
	}

	/**
	 * 停止
	 */
	public void stopMarquee() {
		if (isStartMarquee) {
			isStartMarquee = false;
			handler.reSet();
			handler.removeMessages(1);
		}
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// A detached view stops ticking; the next measure after it is attached again restarts it.
		stopMarquee();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// No touches are consumed, so the user cannot scroll it by hand.
		return false;
	}

	class MyHandler extends Handler {

		int endX = 0; // 结束的X位置
		int nowX = 0;

		public void init(int endX) {
			this.endX = endX;
			nowX = 0;
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (isStartMarquee) {

				// A tick that arrives at the end position scrolls back to 0, and the next tick
				// starts stepping again.
				if (nowX >= endX) {
					reSet();
				} else {
					// Each step moves by speed but is clamped to endX; with endX at 10 and speed
					// at 3, positions go 3, 6, 9, 10.
					int ss = nowX + speed;
					if (ss >= endX) {
						nowX = endX;
						smoothScrollTo(endX, 0);
					} else {
						nowX = nowX + speed;
						smoothScrollTo(nowX, 0);
					}
				}

				if (nowX >= endX) {
					// 需要停留几秒
					sendEmptyMessageDelayed(1, STOP_TIME);
				} else {
					sendEmptyMessageDelayed(1, INTERVAL_TIME);
				}
			}
		}

		/**
		 * 滚动回起点
		 */
		private void reSet() {
			smoothScrollTo(0, 0);
			nowX = 0;
		}

	}

}
