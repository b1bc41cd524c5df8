/*
 * Binds messages to rows showing title, content and creation time, and makes each row open the
 * message's action through ParserActivityAction when tapped.
 */
package com.fenvatix.kindergarten.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.fenvatix.kindergarten.R;
import com.fenvatix.kindergarten.base.MyBaseAdapter;
import com.fenvatix.kindergarten.base.ViewHolder;
import com.fenvatix.kindergarten.base.set.ParserActivityAction;
import com.fenvatix.kindergarten.data.MessageData;

import java.util.List;

public class MessageAdapter extends MyBaseAdapter<MessageData> {

    public MessageAdapter(Context context, List<MessageData> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_message, null);
        }
        final MessageData data = list.get(position);
        ViewHolder.setTextView(convertView, R.id.tv_title, data.title);
        ViewHolder.setTextView(convertView, R.id.tv_content, data.content);
        ViewHolder.setTextView(convertView, R.id.tv_date, data.create_time);
        // A new listener replaces the old one on each bind and captures the final data local, so a
        // reused row always opens the action of the message it now shows.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ParserActivityAction.gotoHrefLinkAction(context, data.action);
            }
        });
        return convertView;
    }
}
