package com.fenvatix.kindergarten.view.albumImage;

/**
 * Fixed-size ring of children. The first and last pointers move together, so the window slides
 * without copying.
 */
public class ChildManager<T> {

	private T[] mChildContainer;
	private int mFirstPointer = 0;
	private int mLastPointer = -1;
	private int mChildCount;

	public ChildManager(int childCount) {
		this.mChildCount = childCount;
		mChildContainer = (T[]) new Object[childCount];// 不可以new T[] 的
	}

	public void addChild(T child) {
		mLastPointer = (mLastPointer + 1) % mChildCount;
		mChildContainer[mLastPointer] = child;
	}

	public void addChildAtFrist(T child) {
		mChildContainer[mFirstPointer] = child;
	}

	public void addChildAtLast(T child) {
		mLastPointer = (mLastPointer + 1) % mChildCount;
		mChildContainer[mLastPointer] = child;
	}

	/**
	 * The old head slot becomes the new tail and keeps its child until it is overwritten.
	 */
	public void removeHeadAndAddToEnd() {
		mFirstPointer = (mFirstPointer + 1) % mChildCount;
		mLastPointer = (mLastPointer + 1) % mChildCount;
	}

	public void removeEndAndAddToFirst() {
		if (mLastPointer - 1 == -1) {
			mLastPointer = mChildCount - 1;
		} else {
			// The value here is already 0..count-2. The -1 case is handled above because Java %
			// keeps the sign.
			mLastPointer = (mLastPointer - 1) % mChildCount;
		}

		if (mFirstPointer - 1 == -1) {
			mFirstPointer = mChildCount - 1;
		} else {
			mFirstPointer = (mFirstPointer - 1) % mChildCount;
		}
	}

	public T getFirstChild() {
		return mChildContainer[mFirstPointer];
	}

	public T getMiddleChild() {
		// Half the distance from the head, counted around the ring: first 0 and last 2 give slot 1,
		// first 1 and last 0 give slot 2.
		return getChildAt((getChildCount() - 1) / 2);
	}

	public T getLastChild() {
		return mChildContainer[mLastPointer];
	}

	public int getChildCount() {
		// The count comes from the pointer distance around the ring: first 0 and last 2 give 3, and
		// so do first 1 and last 0.
		return (mLastPointer - mFirstPointer + mChildCount) % mChildCount + 1;
	}

	public T getChildAt(int position) {
		if (position < 0 || position > mChildCount - 1) {
			throw new IllegalArgumentException("the required child index is out of the bound ---> from RenRenChildManager!");
		}
		// The position is counted from the head and wraps. For example, size 3, head 2 and
		// position 1 give slot 0.
		return mChildContainer[(mFirstPointer + position) % mChildCount];
	}
}
