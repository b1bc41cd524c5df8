/*
 * Binds StudentData to class-list rows showing head, name, sex, birthday and parent mobile.
 */
package com.fenvatix.kindergarten.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.fenvatix.kindergarten.R;
import com.fenvatix.kindergarten.base.MyBaseAdapter;
import com.fenvatix.kindergarten.base.ViewHolder;
import com.fenvatix.kindergarten.data.StudentData;

import java.util.List;

/**
 * 我的班级：每行一个学生（头像、姓名、性别、生日、家长电话）。删除由列表的长按处理。
 */
public class StudentAdapter extends MyBaseAdapter<StudentData> {

    public StudentAdapter(Context context, List<StudentData> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_student, null);
        }
        StudentData data = list.get(position);
        showHead(ViewHolder.get(convertView, R.id.iv_head), data.avator);
        ViewHolder.setTextView(convertView, R.id.tv_name, data.name);
        // Sex "1" shows 男 and "2" shows 女; any other value is shown as given.
        ViewHolder.setTextView(convertView, R.id.tv_sex, "1".equals(data.sex) ? "男" : "2".equals(data.sex) ? "女" : data.sex);
        ViewHolder.setTextView(convertView, R.id.tv_birth, data.birth);
        ViewHolder.setTextView(convertView, R.id.tv_mobile, data.mobile);
        return convertView;
    }
}
