package com.fenvatix.kindergarten.view.banner.holder;

import android.content.Context;
import android.view.View;

/**
 * A holder splits view creation (createView) from binding data at a given position (UpdateUI).
 */
public interface Holder<T> {


    /**
     * 该方法返回需要展示的view
     * @param context context上下文，可以在这里进行图片工具类的实例化
     * @return 返回需要展示的view
     */
    View createView(Context context);

    /**
     * 刷新控件内容(数据)
     *
     * @param context 可以在这里进行图片工具类的实例化
     * @param position 数据在数据list中的位置
     * @param data 当前数据的实体类
     */
    void UpdateUI(Context context,int position,T data);
}
