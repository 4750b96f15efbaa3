package com.norveno.cn.widget.tool.selectphoto;

import java.io.Serializable;

/**
 * One picture of the phone (or one handed over for preview): its MediaStore id, file path and
 * whether it is picked.
 */
public class ImageItem implements Serializable {
	/**
	 * AlbumHelper fills only imagePath, so imageId stays null for its items. Serializable writes
	 * every field, so any field added must be serializable too.
	 */
	public String imageId;
	public String imagePath;
	private boolean isSelected = false;

	public String getImageId() {
		return imageId;
	}

	public void setImageId(String imageId) {
		this.imageId = imageId;
	}

	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public boolean isSelected() {
		return isSelected;
	}

	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}
}
