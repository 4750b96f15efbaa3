package com.norveno.cn.widget.tool.selectphoto;

import java.util.List;

/**
 * One folder (MediaStore bucket) of pictures. The first bucket of AlbumHelper's list stands for
 * all pictures: its count is the total and its imageList stays empty.
 */
public class ImageBucket {
	/**
	 * The count is kept by hand: AlbumHelper raises it once for each image it adds.
	 */
	public int count = 0;
	public String bucketName;
	public List<ImageItem> imageList;
}
