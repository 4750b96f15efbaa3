/*
 * Full-screen gallery that pages through up to three image URLs taken from a DeptReplyDetail in
 * the starting intent, and can save the shown image to storage. onCreate builds the URL list,
 * hands it to a UrlPagerAdapter and opens the pager at the intent's index; the adapter's
 * item-change callback keeps currentIndex and the counter text in step with the visible page. The
 * download button starts a SaveImageTask for imgList.get(currentIndex), which fetches and decodes
 * the bitmap off the main thread, then saves it or reports failure on the main thread.
 */
package com.norveno.cn.widget;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norveno.cn.BaseActivity;
import com.norveno.cn.R;
import com.norveno.cn.asntask.ToastDialog;
import com.norveno.cn.bean.DeptReplyDetail;
import com.norveno.cn.util.FileUtil;
import com.norveno.cn.util.ImageUtils;
import com.norveno.cn.util.SDCardTool;
import com.norveno.cn.widget.tool.gallery.BasePagerAdapter;
import com.norveno.cn.widget.tool.gallery.GalleryViewPager;
import com.norveno.cn.widget.tool.gallery.InputStreamWrapper;
import com.norveno.cn.widget.tool.gallery.UrlPagerAdapter;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

public class BBsGalleryActivity extends BaseActivity implements View.OnClickListener {

	private GalleryViewPager mViewPager;
	private ImageView close_gallery_img, download_img;
	private TextView show_img_text;
	/**
	 * currentIndex is the visible page and indexes both the pager list and imgList; these line up
	 * because the list holds imgList's first entries in order. total is the page count shown in
	 * the counter.
	 */
	private int currentIndex = 0, total = 0;

	private DeptReplyDetail deptReplyDetail;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.apk_gallery_imageview);
		setupView();
		deptReplyDetail = (DeptReplyDetail) getIntent().getExtras().getSerializable("imageurls");
		List<String> items = new ArrayList<String>();
		// Caps the pages at three: five images give picCount 3, two images give 2.
		int picCount = deptReplyDetail.imgList.size() > 3 ? 3 : deptReplyDetail.imgList.size();
		for (int i = 0; i < picCount; i++) {
			items.add(deptReplyDetail.imgList.get(i).getPhotoPath());
		}
		currentIndex = getIntent().getIntExtra("index", 0);
		total = items.size();
		UrlPagerAdapter pagerAdapter = new UrlPagerAdapter(this, items);
		pagerAdapter.setOnItemChangeListener(new BasePagerAdapter.OnItemChangeListener() {
			@Override
			public void onItemChange(int currentPosition) {
				currentIndex = currentPosition;
				// The counter is one-based, so page index 1 of 3 shows 2/3.
				show_img_text.setText((currentIndex + 1) + "/" + total);
			}
		});
		mViewPager = (GalleryViewPager) findViewById(R.id.viewer);
		// With at most three pages, a limit of 3 keeps every page alive once it has been created.
		mViewPager.setOffscreenPageLimit(3);
		mViewPager.setAdapter(pagerAdapter);
		mViewPager.setCurrentItem(currentIndex);
	}

	private void setupView() {
		close_gallery_img = (ImageView) findViewById(R.id.close_gallery_img);
		close_gallery_img.setOnClickListener(this);

		download_img = (ImageView) findViewById(R.id.download_img);
		download_img.setOnClickListener(this);

		show_img_text = (TextView) findViewById(R.id.show_img_text);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.close_gallery_img:
			finish();
			break;

		case R.id.download_img:
			SaveImageTask imageTask = new SaveImageTask();
			imageTask.execute(deptReplyDetail.imgList.get(currentIndex).getPhotoPath());
			break;
		}
	}

	public class SaveImageTask extends AsyncTask<String, Integer, Bitmap> {

		private String url = "";

		@Override
		protected Bitmap doInBackground(String... strings) {
			this.url = strings[0];
			Bitmap bm = null;
			// Any failure in connecting, reading or decoding is caught below, which leaves bm null
			// so that onPostExecute reports a download failure.
			try {
				URL aURL = new URL(url);
				URLConnection conn = aURL.openConnection();
				conn.connect();
				InputStream is = conn.getInputStream();
				// 取得文件的大小--- 注意，不一定是100%地保证准确
				int totalLen = conn.getContentLength();
				// getContentLength returns -1 when the server sends no length, and that value is
				// passed to the wrapper as is.
				InputStreamWrapper bis = new InputStreamWrapper(is, 8192, totalLen);
				// 解析http返回的流
				bm = BitmapFactory.decodeStream(bis);
				bis.close();
				is.close();
			} catch (Exception e) {
				e.printStackTrace();
			}

			return bm;
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			if (bitmap == null) {
				ToastDialog.showToast(mBaseContext, "图片下载失败");
			} else {
				try {
					// If storage is not writable, the bitmap is dropped without any message.
					if (SDCardTool.canWriteDataToSDcard()) {
						File dir = new File(FileUtil.IMAGE_DL);
						ImageUtils.saveImageToSD(mBaseContext, dir, bitmap);
					}
				} catch (IOException e) {
					e.printStackTrace();
					ToastDialog.showToast(mBaseContext, "图片保存失败");
				}

			}

		}
	}

}
