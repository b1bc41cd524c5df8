/*
 * A LinearLayout holding a single ImageView, where setBackgroundResource sets that child's image
 * instead of the layout's own background.
 */
package com.fenvatix.kindergarten.base.set;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class PlusImageView extends LinearLayout {


    public PlusImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        iv = new ImageView(context);
        addView(iv);
    }

    private ImageView iv;

    @Override
    public void setBackgroundResource(int resid) {
        iv.setImageResource(resid);
    }
}
