/*
 * Shows a swipeable pager of images listed in the DeptReplyDetail passed by the launching intent,
 * and saves the image on the current page on request. onCreate builds one URL per imgList entry.
 * It uses getPhotoPathMin when the "isFromServer" extra is "yes" and getImgUrl otherwise, and
 * hands the URLs to the pager adapter. The adapter's item-change callback keeps currentIndex and
 * the "n/total" label in step with the visible page. The download button reads currentIndex, runs
 * SaveImageTask to fetch and decode the image off the UI thread, and writes it to
 * FileUtil.IMAGE_DL on the UI thread.
 */
package com.norveno.cn.widget.tool.gallery;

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

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

public class GalleryActivity extends BaseActivity implements View.OnClickListener{
    private GalleryViewPager mViewPager;
    /**
     * Source of both the shown URLs and the download URLs; onClick indexes imgList with the pager
     * position, so the two must stay in the same order.
     */
    private DeptReplyDetail deptReplyDetail;
    private ImageView close_gallery_img;
    private ImageView download_img;
    private TextView show_img_text;
    // 当前页面Index
    private int currentIndex = 0;
    // 总页数
    private int total = 0;
    /**
     * Only the exact string "yes" selects the photo-path getters; any other value uses getImgUrl
     * for both display and download.
     */
    private String urlTag;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.apk_gallery_imageview);
        setupView();

        deptReplyDetail = (DeptReplyDetail) getIntent().getExtras().getSerializable("imageurls");
        urlTag = getIntent().getExtras().getString("isFromServer");
        List<String> items = new ArrayList<String>();
        int loopNum = 0;
        if(deptReplyDetail.imgList.size()> deptReplyDetail.imgList.size()){
            loopNum = deptReplyDetail.imgList.size();
        }else{
            loopNum = deptReplyDetail.imgList.size();
        }
        // Adds one URL per entry in imgList order, so pager page i always corresponds to imgList
        // index i.
        for (int i = 0; i < loopNum; i++) {
            if(urlTag.equals("yes")){
                    items.add(deptReplyDetail.imgList.get(i).getPhotoPathMin());
            }else{
                items.add(deptReplyDetail.imgList.get(i).getImgUrl());
            }
        }
        // 把当前点击的位置传过来
        currentIndex =getIntent().getIntExtra("index", 0);

        // 传过来的全部图片
        total  = items.size();

        UrlPagerAdapter adapter = new UrlPagerAdapter(this, items);
        adapter.setOnItemChangeListener(new BasePagerAdapter.OnItemChangeListener() {
            @Override
            public void onItemChange(int currentPosition) {
                currentIndex = currentPosition;
                // The label is 1-based: position 0 of 5 images shows "1/5".
                show_img_text.setText((currentIndex+1)+"/"+total);
            }
        });
        mViewPager = (GalleryViewPager) findViewById(R.id.viewer);
        // Keeps up to three pages on each side of the current one alive, so swiping back a few
        // pages does not rebuild them.
        mViewPager.setOffscreenPageLimit(3);
        mViewPager.setAdapter(adapter);
        // Called after setAdapter because ViewPager ignores setCurrentItem while it has no
        // adapter.
        mViewPager.setCurrentItem(currentIndex);
    }

    private void setupView() {
        close_gallery_img = (ImageView) findViewById(R.id.close_gallery_img);
        close_gallery_img.setOnClickListener(this);
        download_img = (ImageView) findViewById(R.id.download_img);
        download_img.setOnClickListener(this);
        show_img_text = (TextView) findViewById(R.id.show_img_text);
    }

    /**
     * Takes a single URL argument and yields the decoded Bitmap, or null for any failure, which
     * onPostExecute turns into a toast.
     */
    public class SaveImageTask extends AsyncTask<String, Integer, Bitmap> {
        private String url = "";

        @Override
        protected Bitmap doInBackground(String... strings) {
            url = strings[0];
            Bitmap bm = null;
            try {
                URL aURL = new URL(url);
                URLConnection conn = aURL.openConnection();
                conn.connect();
                InputStream is = conn.getInputStream();
                // The length is -1 when the server sends none; it is passed on to the wrapper with
                // an 8192 buffer size.
                int totalLen = conn.getContentLength();
                InputStreamWrapper bis = new InputStreamWrapper(is,8192,totalLen);
                // decodeStream returns null when the bytes are not a decodable image, which is
                // reported as a download failure.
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
                ToastDialog.showToast(GalleryActivity.this.mBaseContext, "图片下载失败");

            } else {
                try {
                    // When the SD card is not writable the bitmap is silently not saved and no
                    // toast is shown.
                    if (SDCardTool.canWriteDataToSDcard()) {
                        File dir = new File(FileUtil.IMAGE_DL);
                        ImageUtils.saveImageToSD(GalleryActivity.this.mBaseContext, dir, bitmap);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    ToastDialog.showToast(GalleryActivity.this.mBaseContext, "图片保存失败");
                }
            }
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.close_gallery_img:
                finish();
                break;
            case R.id.download_img:
                if(urlTag.equals("yes")){
                    // Saves the full-size getPhotoPath image while the pager shows the
                    // getPhotoPathMin version of the same entry.
                    new SaveImageTask().execute(deptReplyDetail.imgList.get(currentIndex).getPhotoPath());
                }else{
                    new SaveImageTask().execute(deptReplyDetail.imgList.get(currentIndex).getImgUrl());
                }
                break;
        }
    }
}
