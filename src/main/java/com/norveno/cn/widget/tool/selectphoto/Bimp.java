package com.norveno.cn.widget.tool.selectphoto;

import java.util.ArrayList;

/**
 * The photos picked or handed over for preview, shared between the picker, its preview and the
 * screens that start them.
 */
public class Bimp {
	public static ArrayList<ImageItem> tempSelectBitmap = new ArrayList<ImageItem>();
}
