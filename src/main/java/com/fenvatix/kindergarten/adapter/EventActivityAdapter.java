/*
 * Binds event records to list rows that show the effective date, time range, repeat cycle and
 * count, and content. Rows whose status is "1" show a cancel button, which calls back into the
 * owning EventManagerActivity with the row's position. All other rows show a closed label instead.
 */
package com.fenvatix.kindergarten.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvatix.kindergarten.EventManagerActivity;
import com.fenvatix.kindergarten.R;
import com.fenvatix.kindergarten.base.MyBaseAdapter;
import com.fenvatix.kindergarten.base.ViewHolder;
import com.fenvatix.kindergarten.data.EventData;

import java.util.List;

public class EventActivityAdapter extends MyBaseAdapter<EventData> {

    private EventManagerActivity activity;

    public EventActivityAdapter(Context context, List<EventData> list, EventManagerActivity activity) {
        super(context, list);
        this.activity = activity;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.activity_event_item, null);
        }
        ViewHolder.get(convertView, R.id.tasks_view);
        EventData item = list.get(position);
        TextView start_date_textview = (TextView) ViewHolder.get(convertView, R.id.start_date_textview);
        start_date_textview.setText(item.effective_date);
        TextView time_split_textview = (TextView) ViewHolder.get(convertView, R.id.time_split_textview);
        time_split_textview.setText(item.start_time + "-" + item.end_time);
        TextView repetition_textview = (TextView) ViewHolder.get(convertView, R.id.repetition_textview);
        repetition_textview.setText(item.repeat_cycle);
        TextView repetition_num_textview = (TextView) ViewHolder.get(convertView, R.id.repetition_num_textview);
        // The repeat count is followed by the Chinese counter word for times.
        repetition_num_textview.setText(item.repeat_num + "次");
        TextView content_textview = (TextView) ViewHolder.get(convertView, R.id.content_textview);
        content_textview.setText(item.content);
        TextView close_status_textview = (TextView) ViewHolder.get(convertView, R.id.close_status_textview);
        TextView cancel_status_textview = (TextView) ViewHolder.get(convertView, R.id.cancel_status_textview);
        // TextUtils.equals accepts a null status, and a null status falls into the closed branch.
        if (TextUtils.equals(item.status, "1")) {
            cancel_status_textview.setVisibility(View.VISIBLE);
            // The position is copied to a final local for the anonymous listener. The listener is
            // set again on every bind, so a reused row passes its current position; in the other
            // branch the button is GONE and cannot be tapped.
            final int pos = position;
            cancel_status_textview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.showCnacelDialog(pos);
                }
            });
            close_status_textview.setVisibility(View.GONE);
        } else {
            cancel_status_textview.setVisibility(View.GONE);
            close_status_textview.setVisibility(View.VISIBLE);
        }

        return convertView;
    }
}
