package com.fenvatix.kindergarten.base.ui;

/**
 * Page icons are indexed from 0 to getCount() - 1. getCount matches PagerAdapter's, so one adapter
 * can implement both.
 */
public interface IconPagerAdapter {
    /**
     * Get icon representing the page at {@code index} in the adapter.
     */
    int getIconResId(int index);

    // From PagerAdapter
    int getCount();
}
