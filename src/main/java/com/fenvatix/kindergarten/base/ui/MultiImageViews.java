/*
 * Shows up to nine images from a list of URLs in a grid of three per row, loading them through
 * BitmapUtils and, if asked, opening an image browser on tap. setImages shows or hides the nine
 * fixed children and requests layout. onMeasure derives cell sizes from the width and sets the
 * height to the rows used, and onLayout places the cells. A single image gets a big cell two
 * columns wide, which setImageListener narrows to the bitmap's aspect ratio when the loaded image
 * is narrower.
 */
package com.fenvatix.kindergarten.base.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.fenvatix.kindergarten.base.set.DisplayUtil;
import com.fenvatix.kindergarten.base.set.ParserActivityAction;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;

/**
 * 多图显示，浏览
 *
 */
public class MultiImageViews extends ViewGroup {

    private ArrayList<ImageView> imgs;
    private int ViewBigW;
    private int ViewBigH;
    private int ViewSmalW;
    private int ViewSmalH;
    /**
     * These two set the big cell's height-to-width ratio; since they are equal, the big cell is
     * square.
     */
    private final int View_Width=120;
    private final int View_Height=120;
    private int viewSpaceSize;
    private Activity activity;
    private final int spaceSize=10;
    private int viewItemW,viewItemH;
    private ArrayList<String> imglist;
    public BitmapUtils bitmapUtils;
    private int Height;
    /**
     * Width for a lone image, derived from its aspect ratio; 0 means the full big width is used.
     */
    private int imageWidth;

    public MultiImageViews(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public MultiImageViews(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MultiImageViews(Context context) {
        super(context);
        init(context);
    }

    private MyImageView.ObserverSetImage setImageListener=new MyImageView.ObserverSetImage() {

        @Override
        public void setImage(Bitmap bm) {
            setImageListener(bm);
        }
    };

    /**
     * Creates all nine children up front. setImages never adds or removes views, so at most nine
     * images show.
     */
    private void init(Context context){
        if(context instanceof Activity)this.activity=(Activity)context;
        viewSpaceSize=DisplayUtil.dip2px(spaceSize,context);
        imgs=new ArrayList<ImageView>();
        for(int i=0;i<9;i++){
            MyImageView imgview=new MyImageView(activity);
            imgview.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imgview.setImageViewObserverSetImage(setImageListener);
            this.addView(imgview);
            imgs.add(imgview);
        }
        if(bitmapUtils==null){
            bitmapUtils = new BitmapUtils(context);
        }

    }
    /**
     * Runs through the observer registered on each child, but only acts when the list holds
     * exactly one image. The height stays at the big cell height and the width follows the
     * bitmap's ratio: a 300x600 bitmap with ViewBigH 656 gives 656*300/600 = 328. Child 0 is
     * remeasured at once, and imageWidth is kept for later onMeasure calls.
     */
    private void setImageListener(Bitmap bm){
        if(imglist!=null&&imglist.size()==1){
            BitmapDrawable bitdrable=new BitmapDrawable(bm);
            int bnw=bitdrable.getIntrinsicWidth();
            int bmh=bitdrable.getIntrinsicHeight();
            if(bnw<ViewBigW){
                imageWidth=ViewBigH*bnw/bmh;
                viewItemW=imageWidth;
                viewItemH=ViewBigH;
                int childWidthSpec=MeasureSpec.makeMeasureSpec(viewItemW,
                        MeasureSpec.EXACTLY);
                int childHeightSpec=MeasureSpec.makeMeasureSpec(viewItemH,
                        MeasureSpec.EXACTLY);
                ImageView view=(ImageView)this.getChildAt(0);
                view.measure(childWidthSpec, childHeightSpec);
                view.setScaleType(ImageView.ScaleType.FIT_START);
            }
        }
    }

    public ArrayList<ImageView> getImages() {
        return imgs;
    }

    /**
     * Child i shows URL i, and children past the end of the list are hidden. When isClick is set,
     * each shown child gets a tap handler carrying its index.
     */
    public void setImages(ArrayList<String> imglist,boolean isClick) {
        this.imglist=imglist;
        if(imglist!=null){
            // Cleared so that a width derived for an earlier single image does not carry over
            // before the new bitmap arrives.
            imageWidth=0;
            ArrayList<ImageView> imgs=new ArrayList<ImageView>();
            for(int i=0;i<9;i++){
                ImageView view=(ImageView) this.getChildAt(i);
                if(i>imglist.size()-1){
                    view.setVisibility(View.GONE);
                }else{
                    bitmapUtils.display(view, imglist.get(i));
                    imgs.add(view);
                    if(imglist.size()==1){
                        view.setScaleType(ImageView.ScaleType.FIT_START);
                    }else{
                        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    }
                    view.setVisibility(View.VISIBLE);
                    if(isClick){
                        setImageViewOcClick(view,i);
                    }
                }

            }
            this.requestLayout();
        }
    }


    /**
     * The listener reads imglist when clicked, so it opens whatever list is bound at that time, at
     * the index captured here.
     */
    private void setImageViewOcClick(ImageView img,final int i){
        OnClickListener click=new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(imglist!=null){
                    ParserActivityAction.gotoImageBrowser(activity, imglist.get(i),
                            imglist);
                }
            }
        };
        img.setOnClickListener(click);
    }

    private int parentW;

    /**
     * Recomputes cell sizes only when the width changes. Example: width 1000, no padding, gap 30:
     * columns are (1000-60)/3 = 313 wide, the big cell is 313*2+30 = 656 wide and 120*656/120 =
     * 656 high, and small cells are 313 square.
     */
    private void calcaulteValue(int parentW){
        if(imglist==null||this.parentW==parentW){
            return;
        }
        this.parentW=parentW;
        int padL=this.getPaddingLeft();
        int padR=this.getPaddingRight();
        int Views_Width=(parentW-padL-padR-viewSpaceSize*2)/3;
        ViewBigW=Views_Width*2+viewSpaceSize;
        ViewBigH=View_Height*ViewBigW/View_Width;
        ViewSmalW=Views_Width;
        ViewSmalH=Views_Width;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int specSize=MeasureSpec.getSize(widthMeasureSpec);
        if(imglist==null){
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }else{
            // Lists longer than the child count are capped at nine cells.
            int child=imglist.size();
            if(child>this.getChildCount()){
                child=this.getChildCount();
            }
            calcaulteValue(specSize);

            // Several images share the small square cell; a single image uses the big cell,
            // narrowed when imageWidth is set.
            if(child>1){
                viewItemW=ViewSmalW;
                viewItemH=ViewSmalH;
            }else{
                if(this.imageWidth>0){
                    viewItemW=imageWidth;
                }else{
                    viewItemW=ViewBigW;
                }
                viewItemH=ViewBigH;
            }


            int childWidthSpec=MeasureSpec.makeMeasureSpec(viewItemW,
                    MeasureSpec.EXACTLY);
            int childHeightSpec=MeasureSpec.makeMeasureSpec(viewItemH,
                    MeasureSpec.EXACTLY);
            for(int i=0;i<child;i++){
                View view=this.getChildAt(i);
                view.measure(childWidthSpec, childHeightSpec);
            }
            int top=this.getPaddingTop();
            int bottom=this.getPaddingBottom();
            Height=0;
            // The row count is the ceiling of child/3, and the height is that many rows of cells
            // plus one gap between each pair of rows. Example: five 313-pixel cells with a gap of
            // 30 give 2 rows and 2*313+30 = 656. An empty list gives a height of 0.
            int line=(child/3+(child%3!=0?1:0));
            Height+=viewItemH*line+viewSpaceSize*Math.max(line-1,0);
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Height,
                    MeasureSpec.EXACTLY));
        }

    }
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if(imglist!=null){
            int child=imglist.size();
            if(child>this.getChildCount()){
                child=this.getChildCount();
            }
            int x=0,y=0;
            // Places cells left to right starting at (0, 0) and starts a new row after every third
            // cell.
            for(int i=0;i<child;i++){
                View view=this.getChildAt(i);
                view.setVisibility(VISIBLE);
                view.layout(x, y, x+viewItemW, y+viewItemH);
                if((i+1)%3==0){
                    y=y+viewItemH+viewSpaceSize;
                    x=0;
                }else{
                    x=x+viewItemW+viewSpaceSize;
                }
            }
        }
    }
}
