package com.fenvatix.kindergarten.view.banner.listener;

/**
 * Callback that receives the index of the clicked banner item.
 */
public interface OnItemClickListener {

    /**
     * item点击事件
     * @param position 点击的位置
     */
    public void onItemClick(int position);
}
