package com.norveno.cn.widget.tool.selectphoto;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Reads the phone's pictures from MediaStore and groups them by folder (bucket). Entry 0 of the
 * list is the "所有图片" bucket that AlbumActivity shows by default.
 */
public class AlbumHelper {
	private static AlbumHelper instance;

	private ContentResolver cr;
	private final List<ImageBucket> bucketList = new ArrayList<ImageBucket>();
	private boolean hasBuilt = false;

	private AlbumHelper() {
	}

	public static AlbumHelper getHelper() {
		if (instance == null) {
			instance = new AlbumHelper();
		}
		return instance;
	}

	/** A list built for another resolver (an earlier process of the app) is read again. */
	public void init(Context context) {
		ContentResolver resolver = context.getContentResolver();
		// Compared by identity: any other resolver object counts as new and forces a rebuild on
		// the next read.
		if (cr != resolver) {
			cr = resolver;
			hasBuilt = false;
		}
	}

	/**
	 * The folders with their pictures, newest first. With refresh false a list built before is
	 * returned as it is; with true (or on first use) MediaStore is read again.
	 */
	public List<ImageBucket> getImagesBucketList(boolean refresh) {
		if (refresh || !hasBuilt) {
			buildImagesBucketList();
		}
		return bucketList;
	}

	private void buildImagesBucketList() {
		// Callers hold this same list object, so a rebuild also changes the list they already
		// have.
		bucketList.clear();
		// Insertion order keeps folders in the order of their newest picture, because rows come
		// newest first.
		LinkedHashMap<String, ImageBucket> buckets = new LinkedHashMap<String, ImageBucket>();
		int total = 0;
		String[] columns = new String[]{MediaStore.Images.Media.DATA,
				MediaStore.Images.Media.BUCKET_ID,
				MediaStore.Images.Media.BUCKET_DISPLAY_NAME};
		Cursor cur = null;
		try {
			if (cr != null) {
				cur = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null, null,
						MediaStore.Images.Media.DATE_MODIFIED + " DESC");
			}
			if (cur != null && cur.moveToFirst()) {
				int dataIndex = cur.getColumnIndex(MediaStore.Images.Media.DATA);
				int bucketIdIndex = cur.getColumnIndex(MediaStore.Images.Media.BUCKET_ID);
				int bucketNameIndex = cur.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
				do {
					String path = cur.getString(dataIndex);
					if (path == null || path.length() == 0) {
						// In a do-while, continue still runs moveToNext(), so a row without a path
						// is skipped, not read again.
						continue;
					}
					String bucketId = cur.getString(bucketIdIndex);
					String bucketName = cur.getString(bucketNameIndex);
					if (bucketName == null) {
						File parent = new File(path).getParentFile();
						bucketName = parent == null ? "" : parent.getName();
					}
					// Without a bucket id, folders are grouped by name, so two folders with the
					// same name merge into one.
					String key = bucketId == null ? bucketName : bucketId;
					ImageBucket bucket = buckets.get(key);
					if (bucket == null) {
						bucket = new ImageBucket();
						bucket.bucketName = bucketName;
						bucket.imageList = new ArrayList<ImageItem>();
						buckets.put(key, bucket);
					}
					ImageItem item = new ImageItem();
					item.setImagePath(path);
					bucket.imageList.add(item);
					bucket.count++;
					total++;
				} while (cur.moveToNext());
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
		} finally {
			if (cur != null) {
				cur.close();
			}
		}
		// This entry is added even when the query failed or found nothing, so after a build the
		// list always has entry 0.
		ImageBucket all = new ImageBucket();
		all.bucketName = "所有图片";
		all.imageList = new ArrayList<ImageItem>();
		all.count = total;
		bucketList.add(all);
		bucketList.addAll(buckets.values());
		hasBuilt = true;
	}
}
