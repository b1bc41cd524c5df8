/*
 * A ViewGroup base that passes every touch event through a GestureDetector and forwards the
 * detector's callbacks to overridable onMy* hooks. It also animates its own scroll position with
 * Scroller objects: smoothScrollTo starts a scroller, the redraw it requests brings the framework
 * to computeScroll, and computeScroll keeps moving the view until the scroller finishes.
 * completeScroll then runs the scrollFinish hook. onLayout places nothing, so subclasses must do
 * the layout and supply the gesture hooks. Display density is held in a static field shared by all
 * instances.
 */
package com.fenvatix.kindergarten.base.set;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.BounceInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.Scroller;

public class myBaseView extends ViewGroup {
	  protected final boolean DEBUG = false;
	  protected static final boolean USE_CACHE=false;
	  protected int currentDimensionIndex;
	  public static final int PhysicalDimensions_Big=0;
	  public static final int PhysicalDimensions_Middle=1;
	  public static final int PhysicalDimensions_Small=2;
	  public static int anchorLeft1=100;
	  public static int anchorLeft2=200;
	  protected int galleryShdowWidth=11;
	  //记录当前view的宽或高必须对称的比例
	  protected int galldryTosRadio=3;
	 //背景顶部padding debug
	  protected int backgroundTopPadding=48;
	  protected boolean mIsDragging;
	  protected static int needOFFSETPath;
	  //swipe：手势动作
	  protected final int swipe_min_distance = 50;//最小距离 
	  protected final int swipe_max_off_path = 250;//平行移动距离 
	  protected final int swipe_threshold_veloicty = 100;//最小速度
	  protected String TAG;
	  protected int mViewPaddingWidth=0;
	  protected int leftwidht;
	  protected static int anchorTitleHeight = 50;
	  protected static int anchorTitleButtonRight = 68;
	  protected static int left_space = 0;
	  protected static int right_space = 0;
	  protected static int mGalleryWidth = 0;
	  protected int duration=450;
	  protected int mAnimationDuration=600;
	  protected float mSnapBorderRatio=0.5f;
	  protected static boolean isLANDSCAPE = false;
	  protected static int displayHeight = 0;
	  protected static int displayWidth = 0;
	  /**
	   * Density read from the first instance's Activity. Because it is static and initBaseView
	   * only reads it while it is still 0, every later instance of any subclass reuses that value.
	   */
	  public static float scale = 0;
	  static DisplayMetrics dm=null;
	  private Animation TranslateAnimation;
	  
	  protected int mChildHeightMeasureSpec;
	    
	  protected int mChildWidthMeasureSpec;
	    
	public myBaseView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initBaseView();
	}

	public myBaseView(Context context){
		super(context);
		initBaseView();
	}
	
	/**
	 * Builds the gesture detector, interpolators and three scrollers, with mScroller starting on
	 * the accelerating one. While scale is still 0, the context is cast to Activity, so the view
	 * must then be created with an Activity context or the cast throws ClassCastException.
	 */
	private void initBaseView(){
		mGestureDetector = new GestureDetector( new FlingGestureDetector() );
		
		mBounceInterpolater=new BounceInterpolator();
		mDecelerateInterpolater=new DecelerateInterpolator();
		mAccelerateInterpolator=new AccelerateInterpolator(.8f);
		mIinearInterpolator=new LinearInterpolator();
		mIinearScroller=new Scroller(getContext());
		mAccelerateScroller=new Scroller(getContext(),mAccelerateInterpolator);
		 mDeceleraScroller=new Scroller(getContext(),mDecelerateInterpolater);
		 mScroller=mAccelerateScroller;
		 currentDimensionIndex=DisplayUtil.getPhysicalDimensions(getContext());
		if (scale == 0) {
			dm = new DisplayMetrics();
			Activity activity=(Activity) this.getContext();
			activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
			scale = dm.density;
		}
	}
	 
	
	protected MotionEvent firstEvent;
	protected float mLastMotionX;
	protected float mLastMotionY;
	protected Interpolator mAccelerateInterpolator;
	protected Interpolator mDecelerateInterpolater;
	protected Interpolator mIinearInterpolator;
	protected Interpolator mBounceInterpolater;
	protected Interpolator mCycleInterpolator;
	protected static final int RightDirection=-1;
	protected static final int LeftDirection=1;
	protected static final int NoDirection=0;
	protected Scroller mAccelerateScroller;
	protected Scroller mIinearScroller;
	protected Scroller mDeceleraScroller;
	/**
	 * The scroller that computeScroll and completeScroll read. smoothScrollTo switches it to the
	 * linear scroller, so any other scroller has to be assigned here before it is started.
	 */
	public Scroller mScroller;
	protected int mFlingDirection=NoDirection;
	float mCurrentOffset=0;
	protected boolean mScrollingCacheEnabled;
	 /**
	  * True from the start of a scroll until completeScroll. computeScroll and completeScroll
	  * check it so that the finish work runs once per scroll.
	  */
	 public boolean mScrolling;
	 public  long mScrollTimestamp=0;
	 
	 	public void endScroll(){
	 		mCurrentOffset=0;
	 		mScrollTimestamp=0;
	 	}
	    protected void ScrollStart(){ 
	    }
	    protected void scrollFinish(){
	    	
	    }
	    /**
	     * Animates to (x, y) over duration ms and returns true, or returns false when there are no
	     * children or nothing to move. Example: from scrollX 100, smoothScrollTo(300, 0) gives dx
	     * 200, and the scroller runs from 100 to 300 in 450 ms while computeScroll applies each
	     * step.
	     */
	    public boolean smoothScrollTo(int x, int y) {
	        if (getChildCount() == 0) {
	            // Nothing to do.
	            setScrollingCacheEnabled(false);
	            return false;
	        }
	        int sx = getScrollX();
	        int sy = getScrollY();
	        int dx = x - sx;
	        int dy = y - sy;
	            // Set before the zero-distance check because completeScroll only acts while this
	            // flag is true, so its finish steps still run for a zero-length scroll.
	            mScrolling=true;
	            if (dx == 0 && dy == 0) {
	                // completeScroll snaps to the scroller's x, so it is set to the current one first.
	                mScroller.setFinalX(sx);
	                completeScroll();
	                return false;
	            }
	            mScroller=mIinearScroller;
	            ScrollStart();
	        setScrollingCacheEnabled(true);
	        
	        mScroller.startScroll(sx, sy, dx, dy, duration);
	        invalidate();
	        return true;
	    }
	    protected void setScrollingCacheEnabled(boolean enabled) {
	        if (mScrollingCacheEnabled != enabled) {
	            mScrollingCacheEnabled = enabled;
	        }
	    }
	    //Stops the scroller and snaps to its current horizontal position
	    protected void completeScroll() {
	    	
	        // The guard means only the first call after a scroll aborts the scroller and fires
	        // scrollFinish; any later call does nothing.
	        if (mScrolling) {
	            mScrolling = false;
	            setScrollingCacheEnabled(false);
	            mScroller.abortAnimation();
	            // Only the horizontal position is compared, and when it differs the view moves to
	            // (x, 0).
	            int oldX = getScrollX();
	            int oldY = 0;
	            int x = mScroller.getCurrX();
	            int y = 0;
	            if (oldX != x || oldY != y) {
	                scrollTo(x, y);
	            }
	            scrollFinish();
	            postInvalidate();
	        }
	    }
	    @Override
	    public void computeScroll() {
	         
	        // Once the scroller is done, an open scroll is closed. Otherwise the next interpolated
	        // position is applied and postInvalidate asks for another frame, so the loop runs
	        // until isFinished.
	        if (mScroller.isFinished()) {
	        	if(this.mScrolling)completeScroll();
	           
	        } else {
	        	
	            if (mScroller.computeScrollOffset()) {
	            	
	                int oldX = getScrollX();
	                int oldY = getScrollY();
	                int x = mScroller.getCurrX();
	                int y = mScroller.getCurrY();
	                if (oldX != x || oldY != y) {
	                	scrollTo(x, y);
	                }
	                postInvalidate();
	                return;
	            }
	        }
	        
	    }
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		
		final int action = ev.getAction();
		
		// The detector sees every event before normal dispatch, and its return value is ignored,
		// so the boolean results of the onMy* hooks do not change dispatch.
		mGestureDetector.onTouchEvent( ev );
		// Cancel is handled like up, so onEndDrag also fires when the gesture is taken away.
		if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
			onEndDrag(ev);
		}
		return super.dispatchTouchEvent(ev);
	}
	protected void onEndDrag(MotionEvent ev){
		
	} 
    
    @Override 
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
     }
	 
	protected GestureDetector mGestureDetector;
	/**
	 * Forwards each detector callback unchanged to the matching public onMy* method, so subclasses
	 * override those methods instead of the listener.
	 */
	private class FlingGestureDetector extends GestureDetector.SimpleOnGestureListener{
		 
		
		public boolean onDown(MotionEvent e) {
			
			return onMyDown(e);
		}

		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			return onMyScroll(e1, e2, distanceX, distanceY);
		}

		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			
			return onMyFling(e1, e2, velocityX, velocityY);
		}

		public void onLongPress(MotionEvent e) {
			 onMyLongPress(e);
		}

		public void onShowPress(MotionEvent e) { 
			 onMyShowPress(e);
		}

		public boolean onSingleTapUp(MotionEvent e) {
			
			return onMySingleTapUp(e);
		}
	}
	
	/**
	 * Default hooks: down and scroll report handled, fling and single tap report not handled, and
	 * long press and show press do nothing.
	 */
	public boolean onMyDown(MotionEvent e){
		 return true;
	}

	public boolean onMyScroll(MotionEvent e1, MotionEvent e2,
			float distanceX, float distanceY){
		   return true;
	}

	public boolean onMyFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY){
		return false;
	}

	public void onMyLongPress(MotionEvent e){
		
	}

	public void onMyShowPress(MotionEvent e){ 
	}

	public boolean onMySingleTapUp(MotionEvent e){
		return false;
	}
	
	
}
