/*
 * Binds textbooks to the cells of a three-column grid, each with a rounded cover, a title in
 * book-title brackets and a download indicator. The cell size is fixed in the constructor from the
 * screen width. getView loads the cover through bitmapUtils. Once the cover arrives, it asks
 * FileUtil whether this book version's package is already unzipped, and that decides whether the
 * download icon shows. The progress bar is hidden whenever a cover loads.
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

import com.fenvatix.kindergarten.R;
import com.fenvatix.kindergarten.base.MyBaseAdapter;
import com.fenvatix.kindergarten.base.ViewHolder;
import com.fenvatix.kindergarten.base.ui.RoundImageView;
import com.fenvatix.kindergarten.data.TextbookData;
import com.fenvatix.kindergarten.utils.AppTools;
import com.fenvatix.kindergarten.utils.BitmapUtil;
import com.fenvatix.kindergarten.utils.FileUtil;
import com.fenvatix.kindergarten.utils.MyLog;
import com.fenvatix.kindergarten.view.DownloadProcessBar;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

import java.util.List;

/**
 * 课本adapter
 */
public class TextbookAdapter extends MyBaseAdapter<TextbookData> {


    private int screenWidth;
    private int itemWidth;
    private int itemHeight;

    public TextbookAdapter(Context context, List<TextbookData> datas) {
        super(context, datas);
        WindowManager wm = (WindowManager) context.getSystemService(context.WINDOW_SERVICE);
        screenWidth = wm.getDefaultDisplay().getWidth(); // 屏幕宽（像素，如：480px）
        // Three columns after 60dp of spacing. The height is the cover at 4:3 of the width plus
        // 55dp for the title. For example, if dip2px gives 180px for 60dp and 165px for 55dp on a
        // 1080px-wide screen, the width is (1080 - 180) / 3 = 300 and the height is 300 * 4 / 3 +
        // 165 = 565.
        itemWidth = (screenWidth - AppTools.dip2px(context, 60)) / 3;
        itemHeight = itemWidth * 4 / 3 + AppTools.dip2px(context, 55);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_study, null);
        }
        final TextbookData data = list.get(position);
        ViewHolder.setTextView(convertView, R.id.tv_name, "《" + data.name + "》");
        final DownloadProcessBar tasks_view = ViewHolder.get(convertView, R.id.tasks_view);
        final RoundImageView img = ViewHolder.get(convertView, R.id.iv_pic);
        final ImageView download_imageview = ViewHolder.get(convertView, R.id.download_imageview);

        img.roundPx = AppTools.dip2px(context, 10);
        img.setType(1);
        // A reused row shows neither the previous item's cover nor its download icon; both are set
        // again once this item's cover loads.
        img.setImageDrawable(null);
        download_imageview.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(data.cover_url)) {
            bitmapUtils.display(img, data.cover_url, new BitmapLoadCallBack<View>() {
                @Override
                public void onLoadCompleted(View container, String uri, Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
                    // The bitmap is scaled to the cover area, itemWidth by itemWidth * 4 / 3,
                    // which is recomputed here with the same formula as the constructor.
                    img.setImageBitmap(BitmapUtil.zoom(bitmap, (screenWidth - AppTools.dip2px(context, 60)) / 3, (screenWidth - AppTools.dip2px(context, 60)) / 3 * 4 / 3));
                    // The status key joins the name and package_version with an underscore, so a
                    // new version of the same book counts as not unzipped and shows the download
                    // icon again.
                    boolean unzipped = FileUtil.checkFileStatus(context, data.name + "_" + data.package_version);
                    MyLog.i("TextbookAdapter", "b = " + unzipped);
                    if (unzipped) {
                        tasks_view.setVisibility(View.GONE);
                        download_imageview.setVisibility(View.GONE);
                    } else {
                        tasks_view.setVisibility(View.GONE);
                        download_imageview.setVisibility(View.VISIBLE);
                    }
                }

                // On a failed load nothing changes, so the cover stays empty and the download icon
                // stays hidden as set above.
                @Override
                public void onLoadFailed(View container, String uri, Drawable drawable) {
                }
            });
        }
        // A reused cell already has layout params, which are resized in place. A newly inflated
        // cell has none, because it was inflated with a null parent, so new params are created.
        AbsListView.LayoutParams params = (AbsListView.LayoutParams) convertView.getLayoutParams();
        if (params != null) {
            params.width = itemWidth;
            params.height = itemHeight;
        } else {
            params = new AbsListView.LayoutParams(itemWidth, itemHeight);
        }
        convertView.setLayoutParams(params);
        return convertView;
    }
}
