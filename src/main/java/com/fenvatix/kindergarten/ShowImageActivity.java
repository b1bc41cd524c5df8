/*
 * Shows a swipeable full-screen gallery of image URLs that the caller passes in the Intent, opened
 * at a given index. Each page is an ImageView that loads its image asynchronously and scales it to
 * the screen width. A long press opens a bottom popup whose save action downloads the current
 * page's URL, and MyHandler reports the result. currentPage is the shared state: the pager
 * listener updates it, and it drives both the "n/total" counter and the choice of image to save.
 */
package com.fenvatix.kindergarten;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fenvatix.kindergarten.base.MybaseActivity;
import com.fenvatix.kindergarten.base.set.MToast;
import com.fenvatix.kindergarten.utils.BitmapUtil;
import com.fenvatix.kindergarten.utils.FileUtil;
import com.fenvatix.kindergarten.utils.MyLog;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

import java.util.ArrayList;

public class ShowImageActivity extends MybaseActivity {
	/**
	 * This starting list is replaced in onCreate by the Intent's "datas" list. The adapter and
	 * saveImage read the replacement.
	 */
	private  ArrayList<String> datas=new ArrayList<String>();
	/**
	 * This is a zero-based index, while the counter shows it plus one.
	 */
	private  int currentPage=0;
	private MyPageAdapter adapter;
	private  ViewPager viewpager;
	/**
	 * This reference to the activity itself is used by the anonymous and inner classes below for
	 * context, finish() and toasts.
	 */
	private ShowImageActivity activity; 
	private ImageView browserimage_close;
	private LinearLayout browserimage_bottom;
	private TextView browserimage_currindex;
	private TextView browserimage_totalnum;
	/**
	 * The extra keys "datas" and "mCurPosition" must match the ones onCreate reads.
	 * overridePendingTransition is called on the caller to apply the scale-in animation.
	 */
	public static void show(Activity context,ArrayList<String> datas,int mCurPosition){
		Intent intent =new Intent(context, ShowImageActivity.class);
		intent.putStringArrayListExtra("datas", datas);
		intent.putExtra("mCurPosition", mCurPosition);
		context.startActivity(intent);
		context.overridePendingTransition(R.anim.scale_in, R.anim.still_when_up);
	}
	private View rootView;
	@Override
		protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity=this;
		// The layout is inflated against the content group with attachToRoot false, so its layout
		// params are resolved but setMyContentView does the attaching.
		rootView = mInflater.inflate(
				R.layout.activity_show_photo,
				getContentGroup(), false);
		setMyContentView(rootView);
		Intent intent=getIntent();
		datas=intent.getStringArrayListExtra("datas");
		currentPage=intent.getIntExtra("mCurPosition",0);
		initViews();
		initData();
	}


	@Override
	protected void initViews() {
		hideTitle();
		viewpager=(ViewPager) rootView.findViewById(R.id.viewpager);
		browserimage_close=(ImageView) rootView.findViewById(R.id.browserimage_close);
		browserimage_close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				activity.finish();
			}
		});
		browserimage_bottom=(LinearLayout) rootView.findViewById(R.id.browserimage_bottom);
		browserimage_currindex=(TextView) rootView.findViewById(R.id.browserimage_currindex);
		browserimage_totalnum=(TextView) rootView.findViewById(R.id.browserimage_totalnum);
	}


	@Override
	protected void initData() {
		// For example, with 10 URLs opened at index 2, the counter reads "3" followed by "/10".
		browserimage_totalnum.setText("/" + datas.size());
	    browserimage_currindex.setText(""+(currentPage+1));
		adapter=new MyPageAdapter();
		viewpager.setAdapter(adapter);
		// setCurrentItem comes after setAdapter because the pager needs the page count before it
		// can jump to an index.
		viewpager.setCurrentItem(currentPage);
		// Two pages are kept on each side of the current one, so up to five loaded ImageViews can
		// exist at once.
		viewpager.setOffscreenPageLimit(2);
		// onPageSelected fires only on a change, so the starting index text is set above instead
		// of by this listener.
		viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				MyLog.e("zhl", String.valueOf(position));
				  currentPage=position;
				  browserimage_currindex.setText(""+(currentPage+1));
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
				
			}
		});
	}

	/**
	 * The popup is anchored at the bottom of the window's content root, whatever page is showing.
	 */
	private void showSaveImageWindow(){
		initPop();
		pop.showAtLocation((View)activity.getWindow().getDecorView().findViewById(android.R.id.content),
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

	}
	private PopupWindow pop;
	private void initPop() {
		// The popup and its listeners are built on the first long press only and reused after
		// that.
		if (pop == null) {
			View popupView = mInflater.inflate(
					R.layout.activity_album_image_save_popwindow, null);
			pop = new PopupWindow(popupView);
			pop.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
			pop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
			pop.setFocusable(true);
			pop.setAnimationStyle(R.style.PopupAnimation);
			// A background drawable together with outside touch lets a tap outside the popup
			// dismiss it. The colour also dims the area behind the buttons.
			pop.setBackgroundDrawable(new ColorDrawable(0xb0000000));
			pop.setOutsideTouchable(true);
			final View saveview = popupView.findViewById(R.id.saveimg_button);
			View cancelView = popupView.findViewById(R.id.cancelsaveimg_button);
			// One listener serves both buttons: only the save view starts a download, and either
			// button closes the popup.
			View.OnClickListener click = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				    if(v==saveview){
				    saveImage();
				    }
					pop.dismiss();
				}
			};

			saveview.setOnClickListener(click);
			cancelView.setOnClickListener(click);
		}
	}
	
	/**
	 * The URL is chosen by currentPage at the moment of the tap and saved under
	 * Kindergarten/picture/ in FileUtil's base path. The dialog stays open until MyHandler
	 * receives a result.
	 */
	private void saveImage() {
		mDialog.show();
		FileUtil.download(activity, datas.get(currentPage), FileUtil.getFilePath(activity)+"Kindergarten/picture/", new MyHandler());
	}
	/**
	 * Only what 2 and what 3 hide the dialog, with the saved and failed toasts. Any other what
	 * value leaves the dialog showing.
	 */
	class MyHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 2:
				mDialog.hide();
				MToast.toast(activity, "图片保存成功");
				break;
			case 3:
				mDialog.hide();
				MToast.toast(activity, "图片保存失败，请重试");
				break;
			}
		}
	}
	
    /**
     * Each page's key object is its own ImageView, so isViewFromObject compares by identity and
     * destroyItem removes that same view.
     */
    class MyPageAdapter extends PagerAdapter{

		@Override
		public int getCount() {
			return datas.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {

			return view==object;
		}
		 
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View)object);
		}
		 
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			  final ImageView  im=new ImageView(activity);
			  // A new BitmapUtils is created for every page the pager instantiates.
			  BitmapUtils bitmapUtils=new BitmapUtils(activity);
			  bitmapUtils.display(im, datas.get(position),new BitmapLoadCallBack<View>(){
					@Override
					public void onPreLoad(View container, String uri, BitmapDisplayConfig config) {
						MyLog.i("zhl","onPreLoad。。。defultUrl = "+uri);
						super.onPreLoad(container, uri, config);
					}
					
					@Override
					public void onLoadStarted(View container, String uri, BitmapDisplayConfig config) {
						super.onLoadStarted(container, uri, config);
					}

					// The target height keeps the aspect ratio, and the multiply comes before the
					// integer divide. For example, on a 1080-wide screen an 800x600 bitmap becomes
					// 1080 by 1080*600/800 = 810.
					@Override
					public void onLoadCompleted(View view, String uri, Bitmap bitmap,
							BitmapDisplayConfig config, BitmapLoadFrom from) {
						// Scale to screen width, keeping the aspect ratio
						 bitmap=BitmapUtil.zoom(bitmap, screenWidth, screenWidth*bitmap.getHeight()/bitmap.getWidth());
						im.setImageBitmap(bitmap);
					}

					@Override
					public void onLoadFailed(View view, String uri, Drawable drawable) {
						// On failure the page stays as an empty ImageView, and only a toast is
						// shown.
						MToast.toast(activity,"图片加载失败");
					}
				});
			  im.setOnLongClickListener(new View.OnLongClickListener() {
				
				@Override
				public boolean onLongClick(View v) {
					showSaveImageWindow();
					// Returning true consumes the long press so no further handling follows it.
					return true;
				}
			  });
			 
			  // The view must be added to the container and returned as the key, or the pager
			  // cannot match pages to views.
			  container.addView(im);
			  
			  
			return im;
		}
		
	}
    
}
