/*
 * Abstract bitmap source for the album view. A subclass reports the count, says whether an entry
 * follows an index and returns the bitmap at an index. Listeners signal a dataset change or the
 * arrival of one bitmap by index. DatasListener supplies url and default strings for each index.
 */
package com.fenvatix.kindergarten.view.albumImage;

import android.graphics.Bitmap;

public abstract class RRBitmapAdapter {

	public abstract int getCount();

	public abstract boolean hasNext(int index);

	public abstract Bitmap getBitmap(int index);

	public abstract void setOnBitmapCallBackListener(OnBitmapCallBackListener l);

	public abstract void setDatasetChangeListener(OnDataSetChangeListener listener);

	public interface OnDataSetChangeListener {
		public abstract void dataSetChanged();
	}

	public interface OnBitmapCallBackListener {
		public abstract void bitmapCallBack(int index);
	}

	public interface DatasListener {

		public abstract int getDataCount();

		public abstract String getUrl(int index);

		public abstract String getDefault(int index);
	}

}
