package com.fenvatix.kindergarten.base.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * An ImageView that tells its observer each bitmap set on it, so the parent can size itself to
 * the picture.
 */
public class MyImageView extends ImageView {

	public interface ObserverSetImage {
		public void setImage(Bitmap bm);
	}

	private ObserverSetImage observer;

	public MyImageView(Context context) {
		super(context);
	}

	public void setImageViewObserverSetImage(ObserverSetImage observer) {
		this.observer = observer;
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		if (observer != null && bm != null) {
			observer.setImage(bm);
		}
	}
}
