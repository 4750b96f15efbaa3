/*
 * Shared constants: a page size of 10 rows, two broadcast action strings, and codes 1 to 7 that
 * separate list load actions (init, refresh, scroll) from data states.
 */
package com.norveno.cn.config;

public interface UIHelper {
    /** 对ListView就行下拉刷新相关工作 **/
    int PAGE_SIZE = 10;// 默认分页大小
    String UPDATETOPNUMRECEIVER = "com.jyyel.doctor.UPDATETOPNUMRECEIVER";
    String UPDATEPORTRAITRECEIVER = "com.jyyel.doctor.UPDATEPORTRAITRECEIVER";
    int LISTVIEW_ACTION_INIT = 0x01;
    int LISTVIEW_ACTION_REFRESH = 0x02;
    int LISTVIEW_ACTION_SCROLL = 0x03;
    int LISTVIEW_DATA_FULL = 0x04;
    int LISTVIEW_DATA_MORE = 0x05;
    int LISTVIEW_DATA_EMPTY = 0x06;
    int LISTVIEW_DATA_LOADING=0x07;
}
