/*
 * Lays out a content area filling the view, with a bar pinned to the bottom edge. Depending on the
 * slide type, the bar either overlays the content, takes space away from it, or can be dragged out
 * of view. The content and the bar each live in an inner ViewGroup that lays its children at its
 * own top-left. The outer onMeasure measures the bar first, so onLayout and the drag handlers can
 * use its height. Drags from the base class's gesture callbacks move the bar through scrollY, and
 * the end of a drag or a tap settles it with a short translate animation.
 */
package com.fenvatix.kindergarten.base.set;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;

public class SlideViewGroup extends myBaseView {
	public static final int Slide_flowUp = 10;
	/**
	 * 上漂,上移动,移动动画
	 */
	public static final int Slide_flowUpMove = 20;

	/**
	 * 底部,不能移动,覆盖效果
	 */
	public static final int Slide_bottom = 30;

	/**
	 * Slide_flowUp is the default: the bar overlays the content and ignores drags. Only
	 * Slide_flowUpMove reacts to scrolls and taps, and only Slide_bottom shrinks the content.
	 */
	private int Slide_Type = Slide_flowUp;

	/**
	 * The bar's natural height, taken in onMeasure. It is the drag clamp bound and the animation
	 * distance, and it is 0 until the first measure pass.
	 */
	private int slideViewHeight;

	private ViewGroup slideGroupBottom;
	private ViewGroup contentViewGroup;
	private Activity activity;
	
	private View slideviewBottom;
	private View content;

	public SlideViewGroup(Context context) {
		super(context);
		// The context must be an Activity, because its layout inflater is used by addContent and
		// addSlideView. The cast throws for any other context.
		this.activity = (Activity) context;
		initView();
	}

	public SlideViewGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		this.activity = (Activity) context;
		initView();
	}

	private void initView() {
		slideGroupBottom = new ViewGroup(getContext()) {

			@Override
			protected void onMeasure(int widthMeasureSpec,
					int heightMeasureSpec) {
				int childCont = getChildCount();

				if (childCont < 1) {
					super.onMeasure(widthMeasureSpec, heightMeasureSpec);
				} else {
					int height = 0;
					for (int i = 0; i < childCont; i++) {
						View view = getChildAt(i);
						view.measure(widthMeasureSpec, heightMeasureSpec);
						// The height ends as the last child's height. Only one child is expected
						// here because addView clears the group first.
						height = view.getMeasuredHeight();
					}
					super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(
							height, MeasureSpec.EXACTLY));
				}
			}

			@Override
			protected void onLayout(boolean changed, int l, int t, int r, int b) {
				int childCont = getChildCount();
				if (childCont >= 1) {
					for (int i = 0; i < childCont; i++) {
						View view = getChildAt(i);
						view.layout(0, 0, view.getMeasuredWidth(), view
								.getMeasuredHeight());
					}
				}
			}

			@Override
			public void addView(View child) {
				// Only the one-argument addView is overridden. Through this path the bar group
				// holds at most one view.
				slideGroupBottom.removeAllViews();
				super.addView(child);
				slideviewBottom = child;
			}
		};

		contentViewGroup = new ViewGroup(activity) {

			@Override
			protected void onMeasure(int widthMeasureSpec,
					int heightMeasureSpec) {
				int childCont = getChildCount();
				super.onMeasure(widthMeasureSpec, heightMeasureSpec);
				if (childCont >= 1) {
					for (int i = 0; i < childCont; i++) {
						View view = getChildAt(i);
						view.measure(widthMeasureSpec, heightMeasureSpec);
					}
				}
			}

			@Override
			protected void onLayout(boolean changed, int l, int t, int r, int b) {
				int childCont = getChildCount();
				if (childCont >= 1) {
					for (int i = 0; i < childCont; i++) {
						View view = getChildAt(i);
						view.layout(0, 0, view.getMeasuredWidth(), view
								.getMeasuredHeight());
					}
				}
			}

			@Override
			public void addView(View child) {
				super.addView(child);
				content = child;
			}
		};

		contentViewGroup.setBackgroundResource(android.R.color.white);

		// The content is added before the bar, so the bar draws on top of the content.
		removeAllViews();
		addView(contentViewGroup);
		addView(slideGroupBottom);

		// These fixed ids must match what getContentGroupID and getSlideGroupID return.
		contentViewGroup.setId(android.R.id.text1);
		slideGroupBottom.setId(android.R.id.text2);
	}

	public int getContentGroupID() {
		return android.R.id.text1;
	}

	public ViewGroup getContentGroupView() {
		return contentViewGroup;
	}
	public View getContentView() {
		return content;
	}

	public int getSlideGroupID() {
		return android.R.id.text2;
	}

	public View getSlideViewContent() {
		return slideviewBottom;
	}
	
	public void addContent(View content) {
		contentViewGroup.addView(content);
		this.content = content;
	}
	public void addContent(int layout_ContentId) {
		View content = activity.getLayoutInflater().inflate(layout_ContentId,
				contentViewGroup, false);
		addContent(content);

	}
	public void addSlideView(View slideview, int slideType) {
		// Resets any offset left by an earlier drag, so a new bar starts in place.
		slideGroupBottom.scrollTo(0, 0);
		Slide_Type = slideType;
		slideviewBottom = slideview;
		slideGroupBottom.removeAllViews();
		slideGroupBottom.addView(slideview);
	}

	public void addSlideView(int layout_slideId, int slideType) {
		View slide = activity.getLayoutInflater().inflate(layout_slideId,
				slideGroupBottom, false);
		// In bottom mode the bar does not cover the content, so its background is made
		// transparent.
		if (slideType == Slide_bottom) {
			slide.setBackgroundResource(android.R.color.transparent);
		}
		addSlideView(slide, slideType);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// An UNSPECIFIED height lets the bar report its natural height whatever the parent's
		// height limit is.
		slideGroupBottom.measure(widthMeasureSpec,MeasureSpec.makeMeasureSpec(
				0, MeasureSpec.UNSPECIFIED));
		slideViewHeight = slideGroupBottom.getMeasuredHeight();

		contentViewGroup.measure(widthMeasureSpec, heightMeasureSpec);

		if (Slide_Type == Slide_bottom) {
			// Gives the content the parent height minus the bar, keeping the parent's mode.
			// Example: 800 - 120 = 680.
			contentViewGroup.measure(widthMeasureSpec,MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec)- slideViewHeight, MeasureSpec.getMode(heightMeasureSpec)));

		} else{
			contentViewGroup.measure(widthMeasureSpec, heightMeasureSpec); 
		}

	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		contentViewGroup.layout(0, 0, contentViewGroup.getMeasuredWidth(),
				contentViewGroup.getMeasuredHeight());

		// Aligns the bar's bottom with this view's bottom. Example: with a height of 800 and a bar
		// of 120, the bar spans 680 to 800.
		slideGroupBottom.layout(
				0,
				getMeasuredHeight() - slideViewHeight,
				slideGroupBottom.getMeasuredWidth(),
				getMeasuredHeight() );
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onMyDown(MotionEvent e) {
		return super.onMyDown(e);
	}

	@Override
	public boolean onMyScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		boolean r = true;
		if (Slide_Type == Slide_flowUpMove) {
			setScrollingCacheEnabled(true);
			// The first scroll event of a drag records the starting scrollY. Later events add the
			// total finger movement since the down event, not the per-event distance.
			if (!mIsDragging) {
				mCurrentOffset = slideGroupBottom.getScrollY();
				mIsDragging = true;
			}
			float currentScrollDelta = e2.getY() - e1.getY();
			int scrollOffset = Math.round(mCurrentOffset + currentScrollDelta);

			// 限定最大最小值
			if (scrollOffset > 0) {
				scrollOffset = 0;
			} else if (scrollOffset < -slideViewHeight) {
				scrollOffset = -slideViewHeight;
			}
			slideGroupBottom.scrollTo(0, scrollOffset);

			r = super.onMyScroll(e1, e2, distanceX, distanceY);
		}
		return r;
	}

	@Override
	public boolean onMySingleTapUp(MotionEvent e) {
		boolean r = true;
		if (Slide_Type == Slide_flowUpMove) {
			// A tap outside a drag, while the bar is displaced, animates the bar back to offset 0.
			if (!mIsDragging) {
				int curr = slideGroupBottom.getScrollY();
				if (curr != 0) {
					moveAnimation(true);
				}
				r = super.onMySingleTapUp(e);
			}
		}
		return r;
	}

	@Override
	protected void onEndDrag(MotionEvent ev) {
		super.onEndDrag(ev);
		if (mIsDragging) {
			mIsDragging = false;
			int curr = slideGroupBottom.getScrollY();
			if (curr != 0) {
				// A bar already at -slideViewHeight stays where it is without animating.
				if (curr == -slideViewHeight) {
					// close menu
				} else {
					// 超过一半高度则回到原位,否则收起
					boolean needup = curr > -slideViewHeight / 2;
					// Example with a bar of 120: an offset of -40 is above -60, so the bar returns
					// to 0; an offset of -80 animates out to -120.
					moveAnimation(needup);
				}
			}

		}
	}

	private void moveAnimation(final boolean needup) {

		// Scroll is reset to 0 and the translation starts at -scrollY, so the bar keeps its visual
		// position. Example: scrollY -80 starts the animation 80 pixels down.
		int from = -slideGroupBottom.getScrollY();
		int to = needup ? 0 : slideViewHeight;

		slideGroupBottom.scrollTo(0, 0);
		slideGroupBottom.clearAnimation();
		Animation anim = new TranslateAnimation(0.0f, 0.0f, from, to);
		anim.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// fillAfter is false, so the translation is dropped when the animation ends.
				// Setting scrollY to -slideViewHeight keeps a hidden bar out of view. The return
				// case needs nothing more, because scrollY is already 0.
				if (!needup) {
					slideGroupBottom.scrollTo(0, -slideViewHeight);
				}
			}
		});
		anim.setDuration(200);
		anim.setFillAfter(false);
		anim.setInterpolator(new DecelerateInterpolator());
		slideGroupBottom.startAnimation(anim);
	}
}
