package com.fenvatix.kindergarten.base.ui;

import android.support.v4.view.ViewPager;

/**
 * Extends OnPageChangeListener so the indicator can follow the bound pager's page changes.
 * setCurrentItem and notifyDataSetChanged let callers move or refresh it directly.
 */
public interface PageIndicator extends ViewPager.OnPageChangeListener {
    /**
     * 绑定ViewPager
     */
    void setViewPager(ViewPager view);

    /**
     * 绑定ViewPager
     * @param view 需要绑定的ViewPager
     * @param initialPosition 初始位置
     */
    void setViewPager(ViewPager view, int initialPosition);

    /**
     * 设置ViewPager.OnPageChangeListener
     */
    void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);

    /**
     * 更新数据
     */
    void notifyDataSetChanged();

    /**
     * 跳转到特定位置
     * @param item {ViewPager}
     */
    void setCurrentItem(int item);
}
