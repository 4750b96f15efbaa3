/*
 * Contract for pager adapters that give an icon resource per page.
 */
package com.norveno.cn.widget;

public interface IconPagerAdapter {
    int getIconResId(int index);
    int getCount();
}
