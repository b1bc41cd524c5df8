/*
 * Binds schedule entries to the rows of a vertical timeline, each row showing a time range and
 * content. The connector marks and lines are shown or hidden by the row's position so the line
 * links consecutive entries. The entry's type picks a white or a coloured bubble style.
 */
package com.fenvatix.kindergarten.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvatix.kindergarten.R;
import com.fenvatix.kindergarten.base.MyBaseAdapter;
import com.fenvatix.kindergarten.base.ViewHolder;
import com.fenvatix.kindergarten.data.ScheduleData;

import java.util.List;

/**
 * 日历中公告适配器
 */
public class CalenderFragmentAdapter extends MyBaseAdapter<ScheduleData> {
    public CalenderFragmentAdapter(Context context, List<ScheduleData> datas) {
        super(context, datas);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are reused, but every mark's visibility and every background below is set on each
        // call, so no state from an earlier position remains.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.fragment_calender_event_item_layout, null);
        }
        ScheduleData data = list.get(position);
        TextView time_textview = (TextView) ViewHolder.get(convertView, R.id.time_textview);
        time_textview.setText(data.start_time + "-" + data.end_time);
        TextView content_textview = (TextView) ViewHolder.get(convertView, R.id.content_textview);
        content_textview.setText(data.content);
        View mark_top_view = ViewHolder.get(convertView, R.id.mark_top_view);
        View mark_bottom_view = ViewHolder.get(convertView, R.id.mark_bottom_view);
        View shuxian_view = ViewHolder.get(convertView, R.id.shuxian_view);
        View shuxian2_view = ViewHolder.get(convertView, R.id.shuxian2_view);
        // With a single entry, all connectors are hidden. With several, the first row hides its
        // top mark, the last row hides its bottom mark and both vertical lines, and middle rows
        // show all four. For example, with 3 entries, position 1 shows everything and position 2
        // shows only its top mark.
        if (list.size() > 1) {
            if (position == 0) {
                mark_top_view.setVisibility(View.INVISIBLE);
                mark_bottom_view.setVisibility(View.VISIBLE);
                shuxian_view.setVisibility(View.VISIBLE);
                shuxian2_view.setVisibility(View.VISIBLE);
            } else if (position == list.size() - 1) {
                mark_top_view.setVisibility(View.VISIBLE);
                mark_bottom_view.setVisibility(View.INVISIBLE);
                shuxian_view.setVisibility(View.INVISIBLE);
                shuxian2_view.setVisibility(View.INVISIBLE);
            } else {
                mark_top_view.setVisibility(View.VISIBLE);
                mark_bottom_view.setVisibility(View.VISIBLE);
                shuxian_view.setVisibility(View.VISIBLE);
                shuxian2_view.setVisibility(View.VISIBLE);
            }
        } else {
            mark_top_view.setVisibility(View.INVISIBLE);
            mark_bottom_view.setVisibility(View.INVISIBLE);
            shuxian_view.setVisibility(View.INVISIBLE);
            shuxian2_view.setVisibility(View.INVISIBLE);
        }
        View messgae_left_view = ViewHolder.get(convertView, R.id.messgae_left_view);
        // Type "1" gets the white bubble with the tab text colour; any other string gets the
        // coloured bubble with white text. equals is called on data.type, so type must not be
        // null.
        if (data.type.equals("1")) {
            messgae_left_view.setBackgroundResource(R.mipmap.message_left_white);
            content_textview.setBackgroundResource(R.drawable.bg_ffffff_round_4);
            content_textview.setTextColor(context.getResources().getColor(R.color.tabs_text_color));
        } else {
            messgae_left_view.setBackgroundResource(R.mipmap.message_left_yellow);
            content_textview.setBackgroundResource(R.drawable.bg_ffad91_round_4);
            content_textview.setTextColor(context.getResources().getColor(R.color.white));
        }
        return convertView;
    }
}
