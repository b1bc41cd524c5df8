/*
 * A HorizontalScrollView that reports its horizontal offset to one listener on every touch event
 * and keeps reporting after the finger lifts, until the position stops changing.
 */
package com.fenvatix.kindergarten.base.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

public class CustomHorizontalScrollView extends HorizontalScrollView {
	public final static String TAG = CustomHorizontalScrollView.class
			.getName();
	private int lastScrollX;
	
	public interface OnScrollListener{
		public void onScroll(int scroll);
	}
	private OnScrollListener onScrollListener;
	/**
	 * Polls scrollX after release. While it differs from the last reading, the new value is stored
	 * and another poll is sent 5 ms later, which follows a fling step by step. The listener gets
	 * every reading, including the unchanged one that ends the loop.
	 */
	private Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			int scrollX = CustomHorizontalScrollView.this.getScrollX();
			// 此时的距离和记录下的距离不相等，在隔5毫秒给handler发送消息
			if (lastScrollX != scrollX) {
				lastScrollX = scrollX;
				handler.sendMessageDelayed(handler.obtainMessage(), 5);
			}
			if (onScrollListener != null) {
				onScrollListener.onScroll(scrollX);
			}

		}

	};
	
	public CustomHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public CustomHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomHorizontalScrollView(Context context) {
		super(context);
	}
	
	public void setOnScrollListener(OnScrollListener onScrollListener) {
		this.onScrollListener = onScrollListener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		
		if (onScrollListener != null) {
			lastScrollX = getScrollX();
			onScrollListener.onScroll(lastScrollX);
		}

		switch (ev.getAction()) {
 
		case  MotionEvent.ACTION_UP:
			// The first poll runs 20 ms after the finger lifts.
			handler.sendMessageDelayed(handler.obtainMessage(), 20);
			break;
		case  MotionEvent.ACTION_DOWN:

		default:
			break;
		}
		return super.onTouchEvent(ev);
	}
}
