package com.norveno.cn.widget.tool.selectphoto;

import android.content.Intent;
import android.widget.ImageView;

/**
 * Told by FolderAdapter which folder (index into AlbumActivity.contentList) was tapped.
 */
public interface SelectPhotoListener {
	/**
	 * FolderAdapter passes an empty intent; chooseBack is the check-mark view of the tapped row.
	 */
	void execute(int position, Intent intent, ImageView chooseBack);
}
