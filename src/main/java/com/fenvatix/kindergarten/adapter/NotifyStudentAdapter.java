/*
 * Binds students to checkbox rows for picking who gets a notice. The selection is kept in each
 * StudentData.isSelect, so callers read it back from the list, not from the views.
 */
package com.fenvatix.kindergarten.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.fenvatix.kindergarten.R;
import com.fenvatix.kindergarten.base.MyBaseAdapter;
import com.fenvatix.kindergarten.base.ViewHolder;
import com.fenvatix.kindergarten.data.StudentData;

import java.util.List;

/**
 * 选择通知对象：每行一个学生，勾选框记录在StudentData.isSelect里。
 */
public class NotifyStudentAdapter extends MyBaseAdapter<StudentData> {

    public NotifyStudentAdapter(Context context, List<StudentData> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_notify_student, null);
        }
        final StudentData data = list.get(position);
        showHead(ViewHolder.get(convertView, R.id.iv_head), data.avator);
        ViewHolder.setTextView(convertView, R.id.tv_name, data.name);
        final CheckBox cbSelect = ViewHolder.get(convertView, R.id.cb_select);
        cbSelect.setChecked(data.isSelect);
        // A click listener, not a checked-change one, is used so that setChecked during binding
        // never writes back. It is set again on every bind, so a recycled row updates the student
        // now at its position.
        cbSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                data.isSelect = cbSelect.isChecked();
            }
        });
        return convertView;
    }
}
