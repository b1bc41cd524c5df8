/*
 * Shows a picture-book reading screen. Each page of a book unpacked on storage becomes a ViewPager
 * page. The page image is scaled to fit the screen, and invisible touch hotspots laid over it play
 * a voice clip when tapped. onCreate builds the per-book folder path, initViews reads and parses
 * conf.json from it and restores the remembered page, and initData then wires up the pager. Each
 * page's image-load callback locks the orientation, records the screen size, computes
 * xScale/yScale and places the hotspots. One MediaPlayer field is shared by the hotspots, the
 * read-all button and the page menu, and each page change or pause stops and releases it.
 */
package com.fenvatix.kindergarten;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvatix.kindergarten.base.MyBaseAdapter;
import com.fenvatix.kindergarten.base.MybaseActivity;
import com.fenvatix.kindergarten.base.ViewHolder;
import com.fenvatix.kindergarten.base.set.MToast;
import com.fenvatix.kindergarten.base.set.MyappInfo;
import com.fenvatix.kindergarten.base.set.Setting;
import com.fenvatix.kindergarten.data.LessionDetailData;
import com.fenvatix.kindergarten.data.LessionPointData;
import com.fenvatix.kindergarten.data.TextBookDetailData;
import com.fenvatix.kindergarten.json.JsonObject;
import com.fenvatix.kindergarten.utils.BitmapUtil;
import com.fenvatix.kindergarten.utils.FileUtil;
import com.fenvatix.kindergarten.utils.MyLog;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.List;

public class TouchReadActivity2 extends MybaseActivity{
	private View rootView;
	/**
	 * Self-reference assigned in onCreate and used as the Context inside listeners, adapters and
	 * load callbacks.
	 */
	private TouchReadActivity2 activity;
	private AssetManager assetManager;
	private String bookName;//课本英文名
	private String bookShowName;//课本中文意思
	private String bookId;//课本ID
	
	private ViewPager viewpager;
	private ImageView click_read_guide,currImageview;
	private TextBookDetailData data;//从json解析出来的数据
	/**
	 * Lesson of the selected page; the read-all button plays its voice and the page grid
	 * highlights the entry whose name matches it.
	 */
	private LessionDetailData currentLessionData;//当前页面的书本
	private PopupWindow popWindow;
	private GridViewAdapter adapter;
	private MyPageAdapter pageAdapter;
	
	//屏幕宽高
	private int mScreenWidth;
	/**
	 * Screen size is written only in the page image callback, so both stay 0 until the first page
	 * image loads; the height has the status bar subtracted.
	 */
	private int mScreenHeight;
	
	//缩放比例
	private float xScale = 1,yScale = 1;
	
	private View read_all_view;//全部朗读按钮
	private View popView;
	/**
	 * Hotspot last tapped; its background goes back to the clear round drawable when audio is
	 * stopped, finishes, the page changes or read-all is pressed.
	 */
	private TextView currentView;//当前点选的View
	
	private View show_title_bottom_view;//弹出框底部
	
	/**
	 * Prefix of the unpacked books folder; onCreate appends "<bookName>/book_<bookId>/", under
	 * which conf.json and one folder per lesson id are expected.
	 */
	private String basePath = FileUtil.getFilePath(activity)+"Kindergarten/unzip/";
	
	/**
	 * Returns without opening the screen when bookName or bookId is empty; bookShowName may be
	 * empty, and it is also the key used to remember the last page.
	 */
	public static void start(Context context,String bookName,String bookShowName,String bookId){
		if(TextUtils.isEmpty(bookName)||TextUtils.isEmpty(bookId)){
			MyLog.i("zhl", "没有传课本名称或id");
			return;
		}
		Intent intent = new Intent(context, TouchReadActivity2.class);
		intent.putExtra("bookName", bookName);
		intent.putExtra("bookShowName", bookShowName);
		intent.putExtra("bookId", bookId);
		context.startActivity(intent);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		assetManager = getAssets();
		Intent intent = getIntent();
		bookName = intent.getStringExtra("bookName");
		bookShowName= intent.getStringExtra("bookShowName");
		bookId = intent.getStringExtra("bookId");
		// For example, bookName "abc" and bookId "7" extend the prefix with "abc/book_7/".
		basePath += bookName+"/book_"+bookId+"/";
		rootView = mInflater.inflate(R.layout.activity_touch_read2, getContentGroup(), false); 
		setMyContentView(rootView);
		initViews();
		// initViews finishes the activity and leaves data null when conf.json does not parse, so
		// initData, which dereferences data, is skipped.
		if (data != null) initData();
	}
	
	/**
	 * Index into data.lessionDetailList of the shown page; kept in step with the pager by
	 * onPageSelected.
	 */
	private int currentPage = 0;//获取记录默认值
	
	@Override
	protected void initViews() {
		setTitleStr(bookName);
		hideTitle();
		viewpager = ((ViewPager) rootView.findViewById(R.id.viewpager));
		click_read_guide = (ImageView) rootView.findViewById(R.id.click_read_guide);
		setGuide();
		show_title_bottom_view = rootView.findViewById(R.id.show_title_bottom_view);
		// Tapping the bottom strip toggles the page menu, anchored to the window's content view.
		show_title_bottom_view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (popWindow!=null&&popWindow.isShowing()) {
					popWindow.dismiss();
				}else {
					popUpWindow(getWindow().getDecorView().findViewById(android.R.id.content));
				}
			}
		});
		
		read_all_view = rootView.findViewById(R.id.read_all_view);
		read_all_view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Read-all clears the hotspot highlight and plays the whole-page clip at
				// basePath/<lesson id>/<lesson voice>; lastPosition is left as it was.
				if (currentView != null) {
					currentView.setBackgroundResource(R.drawable.bg_00ffffff_round_10);
				}
				String allVoicePath = basePath+currentLessionData.id+"/"+currentLessionData.voice;
				playRing(allVoicePath);
			}
		});
		
		//初始化json数据
		String jsonPath = basePath+"conf.json";
		
		MyLog.i("zhl","jsonPath = "+jsonPath);
		String json = readJson(jsonPath);
		MyLog.i("zhl","json = "+json);
		data = TextBookDetailData.parser(JsonObject.parse(json));
		if(data==null){
			MToast.toast(activity, "解析出来数据为空");
			activity.finish();
			return;
		}
		// onPageSelected stores "<bookShowName>,<page>", so the field after the comma is the page
		// index; for example, a stored "Farm,4" restores currentPage 4.
		String rememberPageValue = Setting.getPreferences().getRememberPage(bookShowName);
		if(!TextUtils.isEmpty(rememberPageValue)){
			currentPage = Integer.parseInt(rememberPageValue.split("\\,")[1]);
		}
		// A negative stored index falls back to the first page.
		if(currentPage < 0){
			currentPage = 0;
		}
		// Seeding the current lesson here lets read-all and the grid highlight work before any
		// page change fires.
		currentLessionData = data.lessionDetailList.get(currentPage);
	}

	@Override
	protected void initData() {
		pageAdapter = new MyPageAdapter();
		viewpager.setAdapter(pageAdapter);
		viewpager.setCurrentItem(currentPage);
		// Keeps up to three pages on each side built, so their images and hotspots are ready when
		// swiped to.
		viewpager.setOffscreenPageLimit(3);
		viewpager.setOnPageChangeListener(new OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				MyLog.e("zhl", String.valueOf(position));
				currentPage = position;
				lastPosition = -1;
				currentLessionData = data.lessionDetailList.get(position);
				Setting.getPreferences().setRememberPage(bookShowName+","+position);
				if(player!=null){
					if (player.isPlaying()) {
						player.stop();
					}
					player.release();
				}
				player = null;
				if (currentView != null) {
					currentView.setBackgroundResource(R.drawable.bg_00ffffff_round_10);
				}
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}
	/**
	 * 弹出弹窗，竖屏和横屏使用不同布局
	 */
	private void popUpWindow(View parent) {
		// Portrait layout is chosen when the screen is at least as tall as it is wide, which
		// includes the case before any image has loaded, when both are 0.
		if (mScreenHeight>=mScreenWidth) {
			popUpPortraitWindow(parent);
		}else {
			popUpLandscapeWindow(parent);
		}
	}
	
	/**
	 * Builds the menu from scratch on each call, first dismissing any menu still showing.
	 */
	private void popUpPortraitWindow(View parent) {
		if (popWindow!=null&&popWindow.isShowing()) {
			popWindow.dismiss();
		}
		popView = mInflater.inflate(R.layout.pop_touchread, null);
		popView.findViewById(R.id.cleck_layout).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (popWindow!=null&&popWindow.isShowing()) {
					popWindow.dismiss();
				}
			}
		});
		TextView title = (TextView) popView.findViewById(R.id.fh20_title_center_text);
		title.setText(bookShowName);
		TextView gridview_title_textview = (TextView) popView.findViewById(R.id.gridview_title_textview);
		// The grid heading shows the total number of pages in the book.
		gridview_title_textview.setText("选页    共" + data.lessionDetailList.size() + "页");
		final LinearLayout gridview_layout = (LinearLayout) popView.findViewById(R.id.gridview_layout);
		GridView gridview = (GridView) popView.findViewById(R.id.gridview);
		// A new grid adapter replaces the field each time, so the arrow handlers refresh the
		// adapter of the menu just built.
		adapter = new GridViewAdapter(activity, data.lessionDetailList);
		gridview.setAdapter(adapter);
		gridview.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (player!=null) {
					if (player.isPlaying()) {
						player.stop();
					}
					player.release();
				}
				player = null;
				if (currentView != null) {
					currentView.setBackgroundResource(R.drawable.bg_00ffffff_round_10);
				}
				// setCurrentItem fires onPageSelected, which updates currentPage and
				// currentLessionData, so the grid refresh after it recolours the new page's entry;
				// the pager refresh does not rebuild pages, because PagerAdapter's default
				// getItemPosition reports them unchanged.
				viewpager.setCurrentItem(position);
				pageAdapter.notifyDataSetChanged();
				adapter.notifyDataSetChanged();
			}
		});
		TextView before_textview = (TextView) popView.findViewById(R.id.before_textview);
		before_textview.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// On the first page the previous arrow only shows a toast.
				if(currentPage == 0){
					MToast.toast(activity, "当前已经是第一页啦~");
				}else{
					if (player!=null) {
						if (player.isPlaying()) {
							player.stop();
						}
						player.release();
					}
					player = null;
					if (currentView != null) {
						currentView.setBackgroundResource(R.drawable.bg_00ffffff_round_10);
					}
					viewpager.setCurrentItem(currentPage-1);
					pageAdapter.notifyDataSetChanged();
					adapter.notifyDataSetChanged();
				}
			}
		});
		TextView mulu_textview = (TextView) popView.findViewById(R.id.mulu_textview);
		mulu_textview.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Refreshes the highlight first, then slides the page grid out or in depending on
				// whether it is visible.
				adapter.notifyDataSetChanged();
				if (gridview_layout.getVisibility() == View.VISIBLE) {
					Animation ani = AnimationUtils.loadAnimation(activity, R.anim.slide_out_to_bottom);
					gridview_layout.setAnimation(ani);
					gridview_layout.startAnimation(ani);
					gridview_layout.setVisibility(View.GONE);
				}else {
					Animation ani = AnimationUtils.loadAnimation(activity, R.anim.slide_in_from_bottom);
					gridview_layout.setAnimation(ani);
					gridview_layout.startAnimation(ani);
					gridview_layout.setVisibility(View.VISIBLE);
				}
			}
		});
		TextView after_textview = (TextView) popView.findViewById(R.id.after_textview);
		after_textview.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// On the last index the next arrow only shows a toast.
				if (currentPage==data.lessionDetailList.size()-1) {
					MToast.toast(activity, "当前已经是最后一页啦~");
				}else {
					if (player!=null) {
						if (player.isPlaying()) {
							player.stop();
						}
						player.release();
					}
					player = null;
					if (currentView != null) {
						currentView.setBackgroundResource(R.drawable.bg_00ffffff_round_10);
					}
					viewpager.setCurrentItem(currentPage+1);
					adapter.notifyDataSetChanged();
				}
			}
		});

		Animation bottomIn = AnimationUtils.loadAnimation(activity, R.anim.slide_in_from_bottom);
		AnimationUtils.loadAnimation(activity, R.anim.slide_out_to_bottom);
		Animation topIn = AnimationUtils.loadAnimation(activity, R.anim.slide_in_from_top);
		AnimationUtils.loadAnimation(activity, R.anim.slide_out_to_top);
		// The header slides in from the top and the bottom bar from the bottom as the menu opens.
		RelativeLayout top = (RelativeLayout) popView.findViewById(R.id.rootview_head);
		top.setAnimation(topIn);
		top.startAnimation(topIn);
		top.setVisibility(View.VISIBLE);
		LinearLayout bottom_layout = (LinearLayout) popView.findViewById(R.id.bottom_layout);
		bottom_layout.setAnimation(bottomIn);
		bottom_layout.startAnimation(bottomIn);
		bottom_layout.setVisibility(View.VISIBLE);
		
		popView.setFocusable(true);
		popView.setFocusableInTouchMode(true);
		// Full-screen and focusable, so the back key reaches popView's key listener instead of the
		// activity.
		popWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		popWindow.setFocusable(true);
		// Semi-transparent black backdrop behind the portrait menu; the landscape menu uses a
		// fully transparent one.
		popWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#80000000")));
		popWindow.setOutsideTouchable(true);
		
		popWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		
		popView.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean result = false;
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					// Back closes the menu and clears the field, so the next tap on the bottom
					// strip builds a fresh menu.
					popWindow.dismiss();
					popWindow = null;
					result = true;
				}
				return result;
			}
		});
		
		// Placed at the top-left of the content view with no gravity, covering the whole screen.
		popWindow.showAtLocation(parent, Gravity.NO_GRAVITY, 0, 0);
		popWindow.update();
	}
	
	/**
	 * Landscape counterpart of the portrait menu: it uses the pop_touchread2 layout and a
	 * transparent backdrop, and it has no grid toggle and no entry animations.
	 */
	private void popUpLandscapeWindow(View parent) {
		if (popWindow!=null&&popWindow.isShowing()) {
			popWindow.dismiss();
		}
		popView = mInflater.inflate(R.layout.pop_touchread2, null);
		popView.findViewById(R.id.cleck_layout).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (popWindow!=null&&popWindow.isShowing()) {
					popWindow.dismiss();
				}
			}
		});
		TextView title = (TextView) popView.findViewById(R.id.fh20_title_center_text);
		title.setText(bookShowName);
		TextView gridview_title_textview = (TextView) popView.findViewById(R.id.gridview_title_textview);
		gridview_title_textview.setText("选页    共" + data.lessionDetailList.size() + "页");
		final LinearLayout gridview_layout = (LinearLayout) popView.findViewById(R.id.gridview_layout);
		GridView gridview = (GridView) popView.findViewById(R.id.gridview);
		adapter = new GridViewAdapter(activity, data.lessionDetailList);
		gridview.setAdapter(adapter);
		gridview.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (player!=null) {
					if (player.isPlaying()) {
						player.stop();
					}
					player.release();
				}
				player = null;
				if (currentView != null) {
					currentView.setBackgroundResource(R.drawable.bg_00ffffff_round_10);
				}
				viewpager.setCurrentItem(position);
				pageAdapter.notifyDataSetChanged();
				adapter.notifyDataSetChanged();
			}
		});
		TextView before_textview = (TextView) popView.findViewById(R.id.before_textview);
		before_textview.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(currentPage == 0){
					MToast.toast(activity, "当前已经是第一页啦~");
				}else{
					if (player!=null) {
						if (player.isPlaying()) {
							player.stop();
						}
						player.release();
					}
					player = null;
					if (currentView != null) {
						currentView.setBackgroundResource(R.drawable.bg_00ffffff_round_10);
					}
					viewpager.setCurrentItem(currentPage-1);
					pageAdapter.notifyDataSetChanged();
					adapter.notifyDataSetChanged();
				}
			}
		});
		TextView after_textview = (TextView) popView.findViewById(R.id.after_textview);
		after_textview.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (currentPage==data.lessionDetailList.size()-1) {
					MToast.toast(activity, "当前已经是最后一页啦~");
				}else {
					if (player!=null) {
						if (player.isPlaying()) {
							player.stop();
						}
						player.release();
					}
					player = null;
					if (currentView != null) {
						currentView.setBackgroundResource(R.drawable.bg_00ffffff_round_10);
					}
					viewpager.setCurrentItem(currentPage+1);
					adapter.notifyDataSetChanged();
				}
			}
		});
		
		popView.setFocusable(true);
		popView.setFocusableInTouchMode(true);
		popWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		popWindow.setFocusable(true);
		popWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));
		popWindow.setOutsideTouchable(true);
		
		popWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		
		popView.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean result = false;
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					popWindow.dismiss();
					popWindow = null;
					result = true;
				}
				return result;
			}
		});
		
		popWindow.showAtLocation(parent, Gravity.NO_GRAVITY, 0, 0);
		popWindow.update();
	}
	
	/**
	 * 选页adapter
	 */
	public class GridViewAdapter extends MyBaseAdapter<LessionDetailData>{

		public GridViewAdapter(Context context, List<LessionDetailData> list) {
			super(context, list);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled cells are reused, and each cell's name and colour are set again on every
			// call.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.pop_touchread_grid_item, null);
			}
			LessionDetailData data = list.get(position);
			TextView name_textview = ViewHolder.get(convertView, R.id.name_textview);
			name_textview.setText(data.name);
			if (TextUtils.equals(currentLessionData.name, data.name)) {
				name_textview.setTextColor(getResources().getColor(R.color.base_yellow_color3));
			}else {
				name_textview.setTextColor(getResources().getColor(R.color.tabs_text_color));
			}
			return convertView;
		}
	}
	
	/**
	 * Sizes the buffer from available(), reads it in one call and decodes it as UTF-8; on
	 * IOException it logs and returns null.
	 */
	private String readJson(String path) {
		File file = new File(path);
		String result = null;
		try {
			FileInputStream fis = new FileInputStream(file);
			int size = fis.available();
			byte[] buffer = new byte[size];
			fis.read(buffer);
			fis.close();
			result = new String(buffer, "UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * One page per lesson; each page's root view is also its key object, which is why
	 * isViewFromObject compares by identity.
	 */
	class MyPageAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return data.lessionDetailList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View)object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The page view is returned at once, while the image loads asynchronously and the
			// hotspots are added only when the load callback runs.
			final LessionDetailData detailData = data.lessionDetailList.get(position);
			View itemView = mInflater.inflate(R.layout.activity_touch_read_item, null);
			final ImageView imageView = (ImageView) itemView.findViewById(R.id.imageview);
			final RelativeLayout top_layout = (RelativeLayout) itemView.findViewById(R.id.top_layout);
			BitmapUtils bitmapUtil = new BitmapUtils(activity, FileUtil.getFilePath(activity) + "Kindergarten/unzip/");
			// Page image path is basePath/<lesson id>/<lesson image file>.
			String imagePath = basePath + data.lessionDetailList.get(position).id + "/" + data.lessionDetailList.get(position).image;
			MyLog.i("zhl", "imagePath = " + imagePath);
			bitmapUtil.display(imageView, imagePath, new BitmapLoadCallBack<View>() {
				@Override
				public void onLoadCompleted(View container, String uri , Bitmap bitmap , BitmapDisplayConfig config , BitmapLoadFrom from) {
					
					int thisWidth = 0,thisHeight = 0;
					
					//宽不大于高时竖屏，否则横屏
					if(bitmap.getWidth()<=bitmap.getHeight()){
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);  
						//获取状态栏高度
						int statusBarHeight1 = getStatuBarHeight();
						MyLog.i("zhl","statusBarHeight1 = "+statusBarHeight1);
						WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
						DisplayMetrics dm = new DisplayMetrics();
						wm.getDefaultDisplay().getMetrics(dm);
						mScreenWidth = dm.widthPixels;
						mScreenHeight = dm.heightPixels - statusBarHeight1;
						MyLog.i("zhl","mScreenWidth = "+mScreenWidth+",  mScreenHeight = "+mScreenHeight);
						click_read_guide.setImageResource(R.mipmap.click_read_guide);
					}else{
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);  
						//获取状态栏高度
						int statusBarHeight1 = getStatuBarHeight();
						MyLog.i("zhl","statusBarHeight1 = "+statusBarHeight1);
						WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
						DisplayMetrics dm = new DisplayMetrics();
						wm.getDefaultDisplay().getMetrics(dm);
						mScreenWidth = dm.widthPixels;
						mScreenHeight = dm.heightPixels - statusBarHeight1;
						MyLog.i("zhl","mScreenWidth = "+mScreenWidth+",  mScreenHeight = "+mScreenHeight);
						click_read_guide.setImageResource(R.mipmap.click_read_guide_2);
					}
					// Fits the image inside the screen keeping its aspect ratio: on a 1080x1800
					// screen a 1000x2000 image (0.5 < 0.6) gets height 1800 and width
					// 1800*1000/2000 = 900; integer division truncates.
					if ( ((float)bitmap.getWidth()/bitmap.getHeight())  >=  ((float)mScreenWidth/mScreenHeight)) {
						thisWidth = mScreenWidth;
						thisHeight = (mScreenWidth * bitmap.getHeight()) / bitmap.getWidth();
					}else{
						thisHeight = mScreenHeight;
						thisWidth = (mScreenHeight * bitmap.getWidth()) / bitmap.getHeight();
					}
					// Scales map conf.json coordinates, given against the lesson's width and
					// height, onto the shown size; for example, a lesson width of 600 shown at 900
					// gives xScale 1.5.
					xScale = (float)thisWidth / detailData.width;
					yScale = (float)thisHeight / detailData.height;
					MyLog.i("zhl","width = "+thisWidth+", height = "+thisHeight);
					MyLog.i("zhl","xScale = "+xScale+", yScale = "+yScale);
					MyLog.i("zhl","bitmap.getWidth() = "+bitmap.getWidth()+",  bitmap.getHeight() = "+bitmap.getHeight());
					
					//生成按钮
					if (detailData != null && detailData.pointList != null) {
						for (int i = 0; i < detailData.pointList.size(); i++) {
							final LessionPointData item = detailData.pointList.get(i);
							pointParams = new RelativeLayout.LayoutParams((int) (item.width * xScale), (int) (item.height * yScale));
							pointParams.leftMargin = (mScreenWidth - thisWidth) / 2 + (int) (item.x * xScale);
							pointParams.topMargin = (mScreenHeight - thisHeight) / 2 + (int) (item.y * yScale);
							final TextView itemView = new TextView(activity);
							itemView.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									// lastPosition is the child index, in this page's top_layout,
									// of the previous tap; its highlight is cleared before the new
									// hotspot is highlighted and its clip played.
									if (lastPosition >= 0) {
										TextView view = (TextView) top_layout.getChildAt(lastPosition);
										view.setBackgroundResource(R.drawable.bg_00ffffff_round_10);
									}
									currentView = itemView;
									itemView.setBackgroundResource(R.drawable.bg_60ffad91_round_10);
									String voicePath = basePath + detailData.id+"/"+item.voice;
									MyLog.i("zhl", "voicePath = "+voicePath);
									playRing(voicePath);
									lastPosition = top_layout.indexOfChild(itemView);
								}
							});
							// Hotspot i is inserted at child index i of the page's top layout.
							top_layout.addView(itemView,i,pointParams);
						}
					}
					
					// The bitmap is resized to the computed fit size before display, so the image
					// lines up with the hotspot margins.
					bitmap = BitmapUtil.zoom(bitmap, thisWidth, thisHeight);
					imageView.setImageBitmap(bitmap);
				}
				@Override
				public void onLoadFailed(View container, String uri, Drawable drawable) {
					MToast.toast(activity, "图片加载失败");
				}
			});
			// Added to the container and returned as the page's key object, which destroyItem
			// later removes.
			container.addView(itemView);
			return itemView;
		}
	}
	
	/**
	 * Rebuilt for every hotspot, so each addView receives its own params instance.
	 */
	private RelativeLayout.LayoutParams pointParams;
	private MediaPlayer player = null;
	private long currentVoiceDuration = 0;
	/**
	 * -1 means no hotspot has been tapped on the current page.
	 */
	private int lastPosition = -1;
	
	@Override
	protected void onPause() {
		// Leaving the screen stops and frees the player; the next tap or read-all creates a new
		// one.
		if(player!=null){
			if (player.isPlaying()) {
				player.stop();
			}
			player.release();
		}
		player = null;
		super.onPause();
	}
	
	/**
	 * Any earlier player is stopped and released before a new one is made, so only one clip plays
	 * at a time. prepare runs synchronously on the calling thread. Any failure is only logged,
	 * leaving no sound.
	 */
	private void playRing(String path) {
		if(player!=null){
			if (player.isPlaying()) {
				player.stop();
			}
			player.release();
		}
		player = null;
		try {
			player = new MediaPlayer();
			player.reset();
			player.setDataSource(path);
			player.prepare();
			currentVoiceDuration = player.getDuration();
			player.start();
			// The completion callback clears the highlight of whatever hotspot is current when the
			// clip ends.
			player.setOnCompletionListener(new OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					if (currentView != null) {
						currentView.setBackgroundResource(R.drawable.bg_00ffffff_round_10);
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 获取状态栏高度，获取不到时返回-1
	 */
	public int getStatuBarHeight(){
		int statusBarHeight = -1;
		// Looks up the platform's "status_bar_height" dimension by name; an id of 0 means not
		// found, so -1 is kept.
		int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (resourceId > 0) {  
			statusBarHeight = getResources().getDimensionPixelSize(resourceId);        
		}
		return statusBarHeight;
	}
	
	/**
	 * The guide overlay is shown after an app update or until the guide flag is stored; tapping it
	 * stores the flag and hides it, and otherwise visibility stays as the layout sets it.
	 */
	private void setGuide(){
		boolean is_guide = Setting.getPreferences().getIsClickReadGuide();
		if(MyappInfo.isUpdate()||is_guide == false){
			click_read_guide.setVisibility(View.VISIBLE);
			click_read_guide.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Setting.getPreferences().setIsClickReadGuide(true);
					click_read_guide.setVisibility(View.GONE);
				}
			});
		}
	}
}
