/*
 * Binds leave requests to list rows showing the start date, duration, reason, update time and a
 * status label. The duration and status text come from HolidayData's own getters. The status
 * colour is green for status "1" and red for anything else, including null.
 */
package com.fenvatix.kindergarten.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvatix.kindergarten.R;
import com.fenvatix.kindergarten.base.MyBaseAdapter;
import com.fenvatix.kindergarten.base.ViewHolder;
import com.fenvatix.kindergarten.data.HolidayData;

import java.util.List;

public class HolidayAdapter extends MyBaseAdapter<HolidayData> {
    public HolidayAdapter(Context context, List<HolidayData> datas) {
        super(context, datas);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_leval, null);
        }
        HolidayData data = list.get(position);
        // The start date is shown after a fixed start-date label.
        ViewHolder.setTextView(convertView, R.id.tv_starttime, "起始日期：" + data.date);
        ViewHolder.setTextView(convertView, R.id.tv_duration, data.getDays());
        ViewHolder.setTextView(convertView, R.id.tv_reason, data.content);
        ViewHolder.setTextView(convertView, R.id.tv_updatetime, data.update_time);
        TextView tvstatus = (TextView) ViewHolder.get(convertView, R.id.tv_status);
        tvstatus.setText(data.getStatus());
        if (TextUtils.equals(data.status, "1")) {
            tvstatus.setTextColor(context.getResources().getColor(R.color.green));
        } else {
            tvstatus.setTextColor(context.getResources().getColor(R.color.red));
        }
        return convertView;
    }
}
