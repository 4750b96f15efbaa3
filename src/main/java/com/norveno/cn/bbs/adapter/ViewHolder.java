/*
 * Package-private holder caching a single ImageView lookup for one list row.
 */
package com.norveno.cn.bbs.adapter;

import android.widget.ImageView;

class ViewHolder {

	ImageView iv_item;
}
