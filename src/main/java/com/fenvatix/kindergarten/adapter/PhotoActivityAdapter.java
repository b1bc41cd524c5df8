/*
 * Supplies photo thumbnails to a sticky-header grid with four cells per row, plus a header for
 * each date section. The cell size is computed once from the screen width. getView sizes each cell
 * and its image, shows a selection mark in selection mode, and loads the thumbnail through the
 * base adapter's bitmapUtils. getHeaderView and getHeaderId let the grid group items by their
 * section value.
 */
package com.fenvatix.kindergarten.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvatix.kindergarten.R;
import com.fenvatix.kindergarten.base.MyBaseAdapter;
import com.fenvatix.kindergarten.base.ViewHolder;
import com.fenvatix.kindergarten.data.PhotoData;
import com.fenvatix.kindergarten.utils.AppTools;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersSimpleAdapter;
import com.fenvatix.kindergarten.view.stickygridheaders.ui.MyImageView;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

import java.util.List;

public class PhotoActivityAdapter extends MyBaseAdapter<PhotoData> implements StickyGridHeadersSimpleAdapter {

    private int itemWidth;
    private int screenWidth;

    public PhotoActivityAdapter(Context context, List<PhotoData> list) {
        super(context, list);
        WindowManager wm = (WindowManager) context.getSystemService(context.WINDOW_SERVICE);
        screenWidth = wm.getDefaultDisplay().getWidth();
        // The width of one of four columns after 20dp of total padding. For example, if dip2px
        // gives 60px for 20dp on a 1080px-wide screen, each cell is (1080 - 60) / 4 = 255px.
        itemWidth = (screenWidth - AppTools.dip2px(context, 20)) / 4;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.activity_photo_grid_item, parent, false);
        }
        final MyImageView mImageView = (MyImageView) ViewHolder.get(convertView, R.id.grid_item);
        // The image is a square 10dp smaller than its cell; with the numbers above and 30px for
        // 10dp, it is 255 - 30 = 225px.
        mImageView.setLayoutParams(new RelativeLayout.LayoutParams(itemWidth - AppTools.dip2px(context, 10), itemWidth - AppTools.dip2px(context, 10)));
        ImageView photo_select_imageview = (ImageView) ViewHolder.get(convertView, R.id.photo_select_imageview);
        // The selection icon appears only when isShowSellect is set, and select chooses between
        // the checked and unchecked image; otherwise the icon is GONE.
        if (list.get(position).isShowSellect) {
            photo_select_imageview.setVisibility(View.VISIBLE);
            photo_select_imageview.setImageResource(list.get(position).select ? R.mipmap.photo_select : R.mipmap.photo_unselect);
        } else {
            photo_select_imageview.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(list.get(position).image_thumb_url)) {
            // The default loading image is set before each display. A failed load and an empty URL
            // both end on the same default image.
            bitmapUtils.configDefaultLoadingImage(R.mipmap.default_headimg);
            bitmapUtils.display(mImageView, list.get(position).image_thumb_url, new BitmapLoadCallBack<View>() {
                @Override
                public void onLoadCompleted(View container, String uri, Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
                    mImageView.setImageBitmap(bitmap);
                }

                @Override
                public void onLoadFailed(View container, String uri, Drawable drawable) {
                    mImageView.setImageResource(R.mipmap.default_headimg);
                }

            });
        } else {
            mImageView.setImageResource(R.mipmap.default_headimg);
        }
        // The cell's layout params are replaced on every bind with an itemWidth square, so reused
        // cells keep the computed size.
        convertView.setLayoutParams(new AbsListView.LayoutParams(itemWidth, itemWidth));
        return convertView;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.activity_photo_grid_header, parent, false);
        }
        TextView mTextView = (TextView) ViewHolder.get(convertView, R.id.header);
        mTextView.setText(list.get(position).show_date);
        return convertView;
    }

    /**
     * Returns the item's section, so items with equal section values are grouped under one header
     * whose text is the show_date of the position the grid passes in.
     */
    @Override
    public long getHeaderId(int position) {
        return list.get(position).section;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }
}
