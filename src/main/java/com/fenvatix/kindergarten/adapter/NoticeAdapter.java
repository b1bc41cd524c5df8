/*
 * Binds notices to rows showing time, content and a receipt icon whose image and visibility come
 * from the notice's receipt state.
 */
package com.fenvatix.kindergarten.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.fenvatix.kindergarten.R;
import com.fenvatix.kindergarten.base.MyBaseAdapter;
import com.fenvatix.kindergarten.base.ViewHolder;
import com.fenvatix.kindergarten.data.NoticeData;

import java.util.List;

public class NoticeAdapter extends MyBaseAdapter<NoticeData> {

    public NoticeAdapter(Context context, List<NoticeData> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_notify, null);
        }
        NoticeData data = list.get(position);
        ViewHolder.setTextView(convertView, R.id.tv_time, data.create_time);
        ViewHolder.setTextView(convertView, R.id.tv_content, data.content);
        ImageView ivCallback = (ImageView) ViewHolder.get(convertView, R.id.iv_callback);
        // isReceipted picks the receipted or unreceipted image. When dontReceipt is true the icon
        // is INVISIBLE rather than GONE, so it keeps its space and the rows stay aligned.
        ivCallback.setImageResource(data.isReceipted() ? R.mipmap.icon_callback : R.mipmap.icon_uncallback);
        ivCallback.setVisibility(data.dontReceipt() ? View.INVISIBLE : View.VISIBLE);
        return convertView;
    }
}
