/*
 * Fills one row per ReceiptData with the parent's head, nick and receipt state. A missing
 * user_info shows the default head and an empty name.
 */
package com.fenvatix.kindergarten.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.fenvatix.kindergarten.R;
import com.fenvatix.kindergarten.base.MyBaseAdapter;
import com.fenvatix.kindergarten.base.ViewHolder;
import com.fenvatix.kindergarten.data.ReceiptData;

import java.util.List;

/**
 * 通知的回执情况：每行一位家长（头像、昵称、是否回执、回执时间）。
 */
public class ReceiptAdapter extends MyBaseAdapter<ReceiptData> {

    public ReceiptAdapter(Context context, List<ReceiptData> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_receipt, null);
        }
        ReceiptData data = list.get(position);
        showHead(ViewHolder.get(convertView, R.id.iv_head), data.user_info == null ? null : data.user_info.avator);
        ViewHolder.setTextView(convertView, R.id.tv_name, data.user_info == null ? "" : data.user_info.nick);
        // is_receipt "2" means receipted, as in NoticeData.
        boolean done = TextUtils.equals("2", data.is_receipt);
        ViewHolder.setTextView(convertView, R.id.tv_state, done ? "已回执" : "未回执");
        // The time is cleared for rows not yet receipted, so a recycled row never keeps an earlier
        // time.
        ViewHolder.setTextView(convertView, R.id.tv_time, done ? data.receipt_time : "");
        return convertView;
    }
}
