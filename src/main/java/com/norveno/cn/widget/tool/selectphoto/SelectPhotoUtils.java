package com.norveno.cn.widget.tool.selectphoto;

/**
 * Limits of the photo picker: maxNum photos a post may hold, num of them still free (set by the
 * screen before it opens AlbumActivity).
 */
public class SelectPhotoUtils {
	public static int maxNum = 3;
	/**
	 * This is copied from maxNum once, when the class loads. Later changes to maxNum leave num as
	 * it was.
	 */
	public static int num = maxNum;

	/** Text of the picker's Done button, for example "完成(1/3)". */
	public static String getPreViewContent() {
		return "完成(" + Bimp.tempSelectBitmap.size() + "/" + num + ")";
	}
}
