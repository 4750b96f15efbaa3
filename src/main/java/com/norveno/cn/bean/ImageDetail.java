/*
 * Describes one image in two forms, paths and URLs, each with a smaller variant. It also holds an
 * id, a directory, a string of image bytes, an upload marker and an in-memory Bitmap. All strings
 * start empty and the Bitmap starts null. Every field is reached only through its plain getter and
 * setter.
 */
package com.norveno.cn.bean;

import android.graphics.Bitmap;

import java.io.Serializable;

public class ImageDetail implements Serializable {
	private String PhotoPath = "";

	private String PhotoPathMin = "";

	/**
	 * Image content carried as text; this class neither encodes nor decodes it.
	 */
	private String photoBytes = "";

	/**
	 * Held in memory alongside the string fields and null until a Bitmap is set.
	 */
	private Bitmap photoBitMap = null;

	private String photoDir = "";

	private String PhotoId = "";
	
	/**
	 * Upload marker kept as a string; only its accessors read or write it here.
	 */
	private String isupload="";

	private String ImgUrl="";
	
	private String ImgUrlMin="";
	
	public String getPhotoPath() {
		return PhotoPath;
	}

	public void setPhotoPath(String photoPath) {
		PhotoPath = photoPath;
	}

	public String getPhotoPathMin() {
		return PhotoPathMin;
	}

	public void setPhotoPathMin(String photoPathMin) {
		PhotoPathMin = photoPathMin;
	}

	public String getPhotoBytes() {
		return photoBytes;
	}

	public void setPhotoBytes(String photoBytes) {
		this.photoBytes = photoBytes;
	}

	public Bitmap getPhotoBitMap() {
		return photoBitMap;
	}

	public void setPhotoBitMap(Bitmap photoBitMap) {
		this.photoBitMap = photoBitMap;
	}

	public String getPhotoDir() {
		return photoDir;
	}

	public void setPhotoDir(String photoDir) {
		this.photoDir = photoDir;
	}

	public String getImgUrl() {
		return ImgUrl;
	}

	public void setImgUrl(String imgUrl) {
		ImgUrl = imgUrl;
	}

	public String getImgUrlMin() {
		return ImgUrlMin;
	}

	public void setImgUrlMin(String imgUrlMin) {
		ImgUrlMin = imgUrlMin;
	}

	public String getPhotoId() {
		return PhotoId;
	}

	public void setPhotoId(String photoId) {
		PhotoId = photoId;
	}

	public String getIsupload() {
		return isupload;
	}

	public void setIsupload(String isupload) {
		this.isupload = isupload;
	}
	


}
