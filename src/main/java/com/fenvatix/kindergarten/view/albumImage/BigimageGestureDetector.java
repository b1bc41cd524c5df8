package com.fenvatix.kindergarten.view.albumImage;

import android.graphics.PointF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * class for detect the multi-touch gesture
 * 
 */

public class BigimageGestureDetector implements GestureDetector.OnGestureListener {

	private float mStartDistance, mStartRotateAngle;

	private PointF mPoint = new PointF();

	private GestureDetector sysGestureDetector;
	private OnBigimageGestureListener mGestureListener;

	// just avoid translation happened immediately after is in the multi-touch
	// gesture
	private boolean isCanScroll = true;

	private static final int NOT_CONSUMED_EVENT = 1;
	private static final int CONSUMED_EVENT = 0;

	/**
	 * callback for the gesture detector
	 *
	 */
	public interface OnBigimageGestureListener {

		/**
		 * touch event is or not be consumed by gallery
		 * 
		 * @return
		 */
		public boolean onTranslate(int dx, int dy);

		/**
		 * set the scale of the album
		 * 
		 * @param dscale
		 *            scale
		 */
		public void onScale(float dscale, float x, float y);

		public void onEventCycleEnd();

		public void abortScroll();

		public void onSingleTouch();
	}

	public BigimageGestureDetector(View child,
			OnBigimageGestureListener listener) {
		sysGestureDetector = new GestureDetector(this);
		mGestureListener = listener;
	}

	/**
	 * detect user touch event
	 * 
	 * @param event
	 * @return true - event has been consumed by gallery, false - event has not
	 *         been consumed by gallery
	 */
	public boolean onTouchEvent(MotionEvent event) {
		boolean isEventConsumed = true;
		// ACTION_MASK strips the pointer index, so POINTER_DOWN and POINTER_UP match for any
		// finger.
		int action = event.getAction() & MotionEvent.ACTION_MASK;

		// A new touch stops a running settle scroll and allows dragging again.
		if (action == MotionEvent.ACTION_DOWN) {
			mGestureListener.abortScroll();
			isCanScroll = true;
		}

		// Pinch handling gets the event first. The system detector sees it only when the event is
		// not a pinch move. onSingleTapUp and onFling both return false, so a lifted finger
		// reaches onEventCycleEnd.
		if (!dealMultiTouch(event) && !sysGestureDetector.onTouchEvent(event)) {
			if (action == MotionEvent.ACTION_UP) {
				mGestureListener.onEventCycleEnd();
			}
			isEventConsumed = false;
		}

		return isEventConsumed;
	}

	/**
	 * @param event
	 * @return true if the event was consumed as a multi-touch gesture
	 */
	private boolean dealMultiTouch(MotionEvent event) {

		return multiTouch(event) == CONSUMED_EVENT;
	}

	private int multiTouch(MotionEvent event) {

		int state = NOT_CONSUMED_EVENT;

		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_POINTER_DOWN:
			// The pinch focus is fixed at the midpoint from the moment the second finger goes
			// down.
			mPoint.set((event.getX(0) + event.getX(1)) / 2,
					(event.getY(0) + event.getY(1)) / 2);
			mStartDistance = GalleryComputeTool.getDistance(event.getX(0),
					event.getY(0), event.getX(1), event.getY(1));
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// After one finger of a pinch lifts, drags stay ignored until the next ACTION_DOWN, so
			// the picture does not jump under the remaining finger.
			isCanScroll = false;
			break;

		case MotionEvent.ACTION_MOVE:
			if (event.getPointerCount() >= 2) {

				float currentDistance = GalleryComputeTool.getDistance(
						event.getX(0), event.getY(0), event.getX(1),
						event.getY(1));
				state = CONSUMED_EVENT;
				// mStartDistance is replaced after every move, so each onScale gets the change
				// since the previous move, not since the pinch began.
				mGestureListener.onScale(GalleryComputeTool.countScale(
						mStartDistance, currentDistance), mPoint.x, mPoint.y);
				mStartDistance = currentDistance;
			}
			break;

		default:
			break;
		}
		return state;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent me1, MotionEvent me2, float velocityX,
			float velocityY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		if (isCanScroll) {
			// Casting to int drops fractional pixels from each scroll step.
			return mGestureListener.onTranslate((int) distanceX, (int) distanceY);
		}
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		mGestureListener.onSingleTouch();
		return false;
	}
}
