/*
 * Supplies gallery bitmaps by position and loads missing ones in the background. getBitmap serves
 * from a DataCache keyed by each position's getDefault address; on a miss it queues the position
 * in requestList and returns a one-pixel placeholder. A thread started in the constructor
 * repeatedly takes the head of the queue and loads it with xUtils BitmapUtils. It then scales the
 * bitmap to screen width, caches it, removes the position from the queue and posts a message, so
 * that notifyDataSetChanged tells the OnBitmapCallBackListener on the main thread. requestList and
 * loadingPosition are guarded by locking on the context, and destroy clears the cache and ends the
 * loop.
 */
package com.fenvatix.kindergarten.view.imagegallery;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.fenvatix.kindergarten.R;
import com.fenvatix.kindergarten.net.datacache.DataCache;
import com.fenvatix.kindergarten.utils.BitmapUtil;
import com.fenvatix.kindergarten.utils.MyLog;
import com.fenvatix.kindergarten.view.albumImage.AlbumView;
import com.fenvatix.kindergarten.view.albumImage.RRBitmapAdapter;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

import java.util.Vector;

public class GalleryAdapter extends RRBitmapAdapter implements AlbumView.ScrollEndListener {
	private int screenWidth;
	public final String TAG = GalleryAdapter.class.getName();



	private DatasListener dataListener;
	private Context context;
	BitmapUtils bitmapUtils;
	private Bitmap mDefaultBmp;
	public Vector<Integer> requestList = new Vector<Integer>();
	private final int notifyDataSetChanged = 10000;
	private final int notifyREquest = 20000;
	/**
	 * The handler runs on the main looper, so listener callbacks reach the UI thread whichever
	 * thread sent the message; success and failure messages are handled the same way.
	 */
	private Handler mainHandler = new Handler(Looper.getMainLooper()) {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == notifyDataSetChanged) {
				MyLog.i("zhl", "------msg.arg1 = " + msg.arg1);
				GalleryAdapter.this.notifyDataSetChanged(msg.arg1);
			} else if (msg.what == notifyREquest) {
				GalleryAdapter.this.notifyDataSetChanged(msg.arg1);
			}
		};
	};

	/**
	 * volatile so the loader thread sees destroy setting it to false and leaves its loop.
	 */
	private volatile boolean request = true;

	public GalleryAdapter(Context context, DatasListener dataListener, Bitmap defaultBmp) {
		mImgCache = new DataCache<String, Bitmap>(5);
		// Bitmaps handed to the recycle callback are recycled unless already recycled, freeing
		// their memory.
		mImgCache.SetRecycleCallBack(new DataCache.RecycleCallBack<String, Bitmap>() {
			@Override
			public void recycle(String key, Bitmap value) {
				if (value != null && !value.isRecycled()) {
					value.recycle();
				}
			}
		});

		this.dataListener = dataListener;
		this.context = context;
		// mDefaultBmp, one black pixel, is what getBitmap returns on a cache miss until the real
		// image arrives.
		mDefaultBmp = Bitmap.createBitmap(new int[] { context.getResources().getColor(R.color.black) }, 1, 1, Bitmap.Config.ARGB_8888);
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		screenWidth = wm.getDefaultDisplay().getWidth();
		bitmapUtils = new BitmapUtils(context);
		// polls the request queue and loads the first pending image
		Thread requestThread = new Thread(new Runnable() {
			// loadingPosition holds the position dispatched, so the same head of the queue is not
			// requested again while it is still pending; its load's end clears it.
			private int loadingPosition = -100, position = -1;

			@Override
			public void run() {

				while (request == true) {
					// Only the head and loadingPosition are read under the lock, so a load that ends
					// meanwhile is not dispatched twice; the load itself runs outside it.
					int pending;
					synchronized (GalleryAdapter.this.context) {
						if (requestList.size() > 0) {
							position = requestList.firstElement();
						} else {
							position = -1;
						}
						pending = loadingPosition;
					}
					if(pending!=position){
						if (position >= 0) {
							loadingPosition = position;
							// The new ImageView serves only as the display target BitmapUtils
							// requires; the bitmap used is the one passed to onLoadCompleted.
							ImageView view = new ImageView(GalleryAdapter.this.context);
							bitmapUtils.display(view, dataListener.getDefault(position), new BitmapLoadCallBack<View>() {
								@Override
								public void onPreLoad(View container, String uri, BitmapDisplayConfig config) {
									super.onPreLoad(container, uri, config);
								}

								@Override
								public void onLoadCompleted(View container, String uri, Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {

									// Scaled to screen width with the aspect ratio kept: an
									// 800x600 image on a 1080-pixel screen becomes 1080x810.
									bitmap = BitmapUtil.zoom(bitmap, screenWidth, screenWidth * bitmap.getHeight() / bitmap.getWidth());
									if (mImgCache != null) {
										mImgCache.put(dataListener.getDefault(position), bitmap);
										synchronized (GalleryAdapter.this.context) {
											// Removing the position lets the loop move on to the
											// next head, and resetting loadingPosition allows a
											// later request for it to be loaded again.
											if (requestList.contains(position)) {
												requestList.remove(requestList.indexOf(position));// 应有list的remove没有将内容置空，而是直接用后面的数据向前偏移
											}
											loadingPosition = -100;
											Message msg = Message.obtain();
											msg.what = notifyDataSetChanged;
											msg.arg1 = position;
											mainHandler.sendMessage(msg);
										}

									}
								}

								@Override
								public void onLoadFailed(View container, String uri, Drawable drawable) {
									// A failed position is dropped from the queue like a loaded
									// one, so it is tried again only if getBitmap queues it anew.
									synchronized (GalleryAdapter.this.context) {
										if (requestList.contains(position)) {
											requestList.remove(requestList.indexOf(position));// 应有list的remove没有将内容置空，而是直接用后面的数据向前偏移
										}
										loadingPosition = -100;
										Message msg = Message.obtain();
										msg.what = notifyREquest;
										msg.arg1 = position;
										mainHandler.sendMessage(msg);
									}

								}
							});

						}
					}


				}
			}
		});
		requestThread.start();

	}

	@Override
	public Bitmap getBitmap(int position) {
		// A negative position skips both the cache and the queue and gets the placeholder.
		if (position >= 0) {
			String defaulturl = dataListener.getDefault(position);
			MyLog.i("zhl", "拿取图片 position = " + position);
			Bitmap b = mImgCache.get(defaulturl);
			if (b != null) {
				return b;
			}
			MyLog.i("zhl", "没有从缓存中获取到图片。。。");
			synchronized (context) {
				// The contains check keeps each position queued at most once, so repeated draws of
				// a missing page add no duplicates.
				if (!requestList.contains(position)) {
					requestList.add(position);
				}
			}
		}

		return mDefaultBmp;
	}

	

	@Override
	public int getCount() {
		return dataListener.getDataCount();
	}

	@Override
	public boolean hasNext(int position) {
		return false;
	}

	@Override
	public void scrollEnd() {

	}

	private OnDataSetChangeListener mDataSetChangeListener;
	private OnBitmapCallBackListener mBitmapCallBackListener;

	@Override
	public void setDatasetChangeListener(OnDataSetChangeListener listener) {
		mDataSetChangeListener = listener;
	}

	@Override
	public void setOnBitmapCallBackListener(OnBitmapCallBackListener listener) {
		mBitmapCallBackListener = listener;
	}

	private DataCache<String, Bitmap> mImgCache;

	/**
	 * The loader thread sees request only on its next pass, so a load already dispatched may still
	 * complete after this.
	 */
	public void destroy() {
		if (mImgCache != null) {
			mImgCache.clear();
		}
		if (mDefaultBmp != null) {
			mDefaultBmp.recycle();
			mDefaultBmp = null;
		}
		request = false;
	}

	/**
	 * Runs on the main thread through mainHandler; index is the position whose load ended.
	 */
	private void notifyDataSetChanged(int index) {
		MyLog.i("zhl", "第" + index + "张图片取回 notifyDataSetChanged");
		if (mBitmapCallBackListener != null) {
			mBitmapCallBackListener.bitmapCallBack(index);
		}
	}
}
