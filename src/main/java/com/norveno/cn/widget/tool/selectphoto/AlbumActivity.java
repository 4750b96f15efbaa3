/*
 * Photo picker grid whose selection lives in the shared Bimp.tempSelectBitmap, capped at
 * SelectPhotoUtils.num items. Image buckets come from AlbumHelper into the static contentList.
 * select_folder_index picks one bucket, or 0 for all buckets merged, and in that merged view grid
 * position 0 opens the camera. A folder panel slides up over a dimmed backdrop, and picking a
 * folder closes it and refills the grid. The done button, a confirmed preview or a camera shot
 * finishes every screen in activityList and returns RESULT_OK. Back clears the selection, and a
 * "data.broadcast.action" broadcast redraws the grid.
 */
package com.norveno.cn.widget.tool.selectphoto;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.AbsoluteLayout;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.norveno.cn.BaseActivity;
import com.norveno.cn.R;
import com.norveno.cn.asntask.ToastDialog;
import com.norveno.cn.util.FileUtil;

import java.util.ArrayList;
import java.util.List;

public class AlbumActivity extends BaseActivity {
    /**
     * Backing list handed to the grid adapter; refreshDataList refills it in place so the adapter
     * keeps the same reference.
     */
    private ArrayList<ImageItem> dataList;
    private AlbumHelper helper;
    private Button preview;

    private Button done_button;

    /**
     * Static and reloaded on every onCreate; refreshDataList indexes it with select_folder_index.
     */
    public static List<ImageBucket> contentList;
    private AlbumGridViewAdapter gridImageAdapter;

    /**
     * File URI the camera writes to; saved in onSaveInstanceState and restored in onCreate so
     * onActivityResult can still read it after the screen is recreated.
     */
    private Uri mSelectPhotoUri;

    // 显示选择文件夹
    private Button go_to_imagefile;
    // 显示选择文件夹的layout
    private RelativeLayout select_layout;
    private GridView gridView;
    private RelativeLayout layout_choose_imagefolder;
    /**
     * Redraws the grid from the current data on each broadcast.
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            gridImageAdapter.notifyDataSetChanged();
        }
    };

    private TextView empty_tv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_camera_album);
        if (savedInstanceState != null) {
            // The camera's file, kept while this screen was recreated behind the camera.
            mSelectPhotoUri = savedInstanceState.getParcelable("mSelectPhotoUri");
        }
        // The index is static, so it is reset here; otherwise a new screen would open on the
        // folder chosen in an earlier instance.
        select_folder_index = 0;
        // initLayout must run first: it creates the buttons, dataList and the grid adapter that
        // refreshViewData and refreshDataList use.
        initLayout();
        refreshViewData();
        refreshDataList();
        // 在弹出窗体中的listview中显示文件夹名称
        mFolderAdapter = new FolderAdapter(mBaseContext,mSelectPhotoListener);
        folder_listview.setAdapter(mFolderAdapter);
        IntentFilter intentFilter = new IntentFilter(
                "data.broadcast.action");
        // Paired with unregisterReceiver in onDestroy.
        registerReceiver(broadcastReceiver, intentFilter);
        gridView
                .setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        // The camera cell exists only in the all-images view, at grid position 0.
                        if (select_folder_index == 0 && position == 0) {
                            // At the limit the photo could not be added, so the camera is not opened.
                            if (Bimp.tempSelectBitmap.size() >= SelectPhotoUtils.num) {
                                ToastDialog.showToast(mBaseContext,getString(R.string.only_choose_num));
                                return;
                            }
                            mSelectPhotoUri = FileUtil.getCameraTempFile(mBaseContext);
                            // 调用相机拍照
                            Intent intentFromCapture = new Intent(
                                    MediaStore.ACTION_IMAGE_CAPTURE);
                            intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT,
                                    mSelectPhotoUri);

                            // Request code 1209 is matched in onActivityResult, which adds the
                            // shot to the selection.
                            startActivityForResult(intentFromCapture, 1209);
                        }
                    }
                });
    }

    View.OnClickListener clickEvent = new View.OnClickListener() {
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.activity_back_btn:
                    // Every non-null entry in activityList is finished along with this screen.
                    for (int i = 0; i < activityList.size(); i++) {
                        if (null != activityList.get(i)) {
                            activityList.get(i).finish();
                        }
                    }
                    // Back discards the shared selection, while the done button keeps it for the
                    // caller.
                    Bimp.tempSelectBitmap.clear();
                    AlbumActivity.this.finish();
                    break;
                case R.id.done_button:
                    for (int i = 0; i < activityList.size(); i++) {
                        if (null != activityList.get(i)) {
                            activityList.get(i).finish();
                        }
                    }
                    // The selection stays in Bimp.tempSelectBitmap for the caller to read.
                    setResult(Activity.RESULT_OK);
                    AlbumActivity.this.finish();
                    break;
                case R.id.select_layout:
                case R.id.go_to_imagefile:
                    gridView.requestFocus();
                    // folderPanelState is 0 when the folder panel is hidden and 1 when it is shown; the panel
                    // itself updates it.
                    if (folderPanelState == 0) {
                        showPopupWindow();
                    } else {
                        closePopupWindow();
                    }
                    break;
                case R.id.preview:
                    // Preview opens only with at least one item selected; its RESULT_OK comes back
                    // as request code 1222.
                    if (Bimp.tempSelectBitmap.size() > 0) {
                        Intent intent = new Intent();
                        intent.putExtra("position", "1");
                        intent.setClass(AlbumActivity.this, BendiGalleryActivity.class);
                        startActivityForResult(intent, 1222);
                    }
                    break;
            }
        }
    };

    /**
     * Static; 0 means all images merged, and any other value is a direct index into contentList.
     */
    public static int select_folder_index = 0; // 选择具体哪个文件的图片
    private int folderPanelState = 0;// 点击变暗布局
    private FolderAdapter mFolderAdapter;
    private ListView folder_listview;
    private RelativeLayout layout_out;
    private AbsoluteLayout.LayoutParams topLayoutParams;
    /**
     * Closes the panel before reloading, and stores the list position directly as the contentList
     * index used by refreshDataList.
     */
    SelectPhotoListener mSelectPhotoListener = new SelectPhotoListener() {
        @Override
        public void execute(int position, Intent intent, ImageView choose_back) {
            closePopupWindow();
            select_folder_index = position;
            refreshDataList();
        }
    };

    /**
     * Slides the panel down and disables both folder toggles until the slide ends, so a second tap
     * cannot start a new animation midway. folderPanelState changes at once, not at the end.
     */
    private void closePopupWindow() {
        AnimationSet translate = DownAnnimation();
        layout_choose_imagefolder.startAnimation(translate);

        select_layout.setClickable(false);
        go_to_imagefile.setClickable(false);

        translate.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                select_layout.setClickable(true);
                go_to_imagefile.setClickable(true);
                layout_choose_imagefolder.clearAnimation();
                topLayoutParams.x = 0;
                // For a 600 px panel this places it at y=600, the slide's end point.
                topLayoutParams.y = layout_choose_imagefolder.getHeight();
                layout_choose_imagefolder.setLayoutParams(topLayoutParams);
                layout_out.setBackgroundColor(Color.TRANSPARENT);
            }
        });
        folderPanelState = 0;
    }

    /**
     * TranslateAnimation takes pixel deltas from the current position: Y goes from 0 to the
     * panel's height over 300 ms.
     */
    private AnimationSet DownAnnimation() {
        AnimationSet animationSet = new AnimationSet(true);
        TranslateAnimation translateAnimation = new TranslateAnimation(
                0, 0, 0,
                layout_choose_imagefolder.getHeight());
        translateAnimation.setDuration(300);
        animationSet.addAnimation(translateAnimation);
        return animationSet;
    }

    /**
     * Y goes from 0 to minus the height. Starting from the closed position y=600, this ends at
     * y=0, which the end handler in showPopupWindow then sets.
     */
    private AnimationSet UpAnnimation() {
        AnimationSet animationSet = new AnimationSet(true);
        TranslateAnimation translateAnimation = new TranslateAnimation(
                0, 0, 0,
                -layout_choose_imagefolder.getHeight());
        translateAnimation.setDuration(300);
        animationSet.addAnimation(translateAnimation);
        return animationSet;
    }

    private void showPopupWindow() {
        Animation translate = UpAnnimation();
        layout_choose_imagefolder.startAnimation(translate);
        // Semi-transparent black dims the grid behind the panel; closePopupWindow clears it when
        // its slide ends.
        layout_out.setBackgroundColor(Color.parseColor("#99000000"));
        layout_choose_imagefolder.requestFocus();

        select_layout.setClickable(false);
        go_to_imagefile.setClickable(false);
        translate.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                select_layout.setClickable(true);
                go_to_imagefile.setClickable(true);
                layout_choose_imagefolder.clearAnimation();
                topLayoutParams.x = 0;
                topLayoutParams.y = 0;
                layout_choose_imagefolder.setLayoutParams(topLayoutParams);
            }
        });
        folderPanelState = 1;
    }

    @Override
    protected void onRestart() {
        // Buttons are refreshed on return from another screen, because the preview may have
        // changed the selection.
        refreshViewData();
        super.onRestart();
    }

    /**
     * 初始化布局
     */
    private void initLayout() {
        helper = AlbumHelper.getHelper();
        helper.init(getApplicationContext());
        contentList = helper.getImagesBucketList(false);
        dataList = new ArrayList<ImageItem>();
        findViewById(R.id.activity_back_btn)
                .setOnClickListener(clickEvent);

        layout_out = (RelativeLayout) this.findViewById(R.id.layout_out);
        select_layout = (RelativeLayout) this.findViewById(R.id.select_layout);
        select_layout.setOnClickListener(clickEvent);
        go_to_imagefile = (Button) this.findViewById(R.id.go_to_imagefile);
        go_to_imagefile.setOnClickListener(clickEvent);
        preview = (Button) this.findViewById(R.id.preview);
        folder_listview = (ListView) this.findViewById(R.id.folder_listview);
        preview.setOnClickListener(clickEvent);
        gridView = (GridView) this.findViewById(R.id.myGrid);
        gridImageAdapter = new AlbumGridViewAdapter(this, dataList,Bimp.tempSelectBitmap);
        gridView.setAdapter(gridImageAdapter);
        empty_tv = (TextView) this.findViewById(R.id.myText);
        layout_choose_imagefolder = (RelativeLayout) this.findViewById(R.id.layout_choose_imagefolder);
        layout_choose_imagefolder.setFocusableInTouchMode(true);
        // 取得文件夹选择layout的布局参数
        topLayoutParams = (AbsoluteLayout.LayoutParams) layout_choose_imagefolder
                .getLayoutParams();
        gridView.setEmptyView(empty_tv);
        done_button = (Button) findViewById(R.id.done_button);
        done_button.setText(SelectPhotoUtils.getPreViewContent());
        done_button.setOnClickListener(clickEvent);

        gridImageAdapter.setOnItemClickListener(new AlbumGridViewAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(final ToggleButton toggleButton, int position,
                                    boolean isChecked, Button chooseBt) {
                // At the cap the check is reverted. If the tapped item was already selected it is
                // removed, so deselecting still works; otherwise a toast shows. For example, with
                // num 9 and 9 selected, tapping a selected item leaves 8.
                if (Bimp.tempSelectBitmap.size() >= SelectPhotoUtils.num) {
                    toggleButton.setChecked(false);
                    chooseBt.setVisibility(View.GONE);
                    if (!removeOneData(dataList.get(position))) {
                        ToastDialog.showToast(mBaseContext,getString(R.string.only_choose_num));
                    }
                    return;
                }

                if (isChecked) {
                    chooseBt.setVisibility(View.VISIBLE);
                    // Items are added and removed as ImageItem objects from dataList, so the
                    // selection shares them with the grid.
                    Bimp.tempSelectBitmap.add(dataList.get(position));
                    done_button.setText(SelectPhotoUtils.getPreViewContent());
                } else {
                    Bimp.tempSelectBitmap.remove(dataList.get(position));
                    chooseBt.setVisibility(View.GONE);

                    done_button.setText(SelectPhotoUtils.getPreViewContent());
                }
                // Brings the preview and done buttons in line with the new selection count.
                refreshViewData();
            }

        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result code, such as a cancelled camera, changes nothing.
        if (resultCode == Activity.RESULT_OK) {
            ImageItem mImageItem;
            switch (requestCode) {
                case 1209:
                    // A camera shot is accepted only with external storage mounted; it is added as
                    // a selected item from the file path and the picker returns at once, without a
                    // tap on done.
                    String status = Environment.getExternalStorageState();
                    if (status.equals(Environment.MEDIA_MOUNTED)) {// 判断是否有SD卡

                        mImageItem = new ImageItem();
                        mImageItem.setImagePath(mSelectPhotoUri.getPath().toString());
                        mImageItem.setSelected(true);
                        Bimp.tempSelectBitmap.add(mImageItem);

                        for (int i = 0; i < activityList.size(); i++) {
                            if (null != activityList.get(i)) {
                                activityList.get(i).finish();
                            }
                        }
                        setResult(Activity.RESULT_OK);
                        AlbumActivity.this.finish();
                    } else {
                        Toast.makeText(mBaseContext, "未找到存储卡，无法存储照片！",
                                Toast.LENGTH_LONG).show();

                    }
                    break;
                // A confirmed preview finishes the picker with RESULT_OK just as the done button
                // does.
                case 1222:
                    for (int i = 0; i < activityList.size(); i++) {
                        if (null != activityList.get(i)) {
                            activityList.get(i).finish();
                        }
                    }
                    setResult(Activity.RESULT_OK);
                    AlbumActivity.this.finish();
                    break;
                default:
                    break;
            }

        }

    }

    /**
     * 刷新图片数据源
     */
    private void refreshDataList() {
        // In the all-images view, buckets from index 1 to the end are merged in order; with 4
        // buckets that is 1, 2 and 3. An empty result shows empty_tv through the grid's empty
        // view.
        dataList.clear();
        if (select_folder_index == 0) {// 所有文件
            for (int i = 1; i < contentList.size(); i++) {
                dataList.addAll(contentList.get(i).imageList);
            }
            ((TextView) this.findViewById(R.id.go_to_imagefile)).setText("所有图片");
        } else {// 点击具体文件夹后
            dataList.addAll(contentList.get(select_folder_index).imageList);
            ((TextView) this.findViewById(R.id.go_to_imagefile))
                    .setText(contentList.get(select_folder_index).bucketName);
        }
        gridImageAdapter.notifyDataSetChanged();
    }

    /**
     * Returns true only if the item was selected, updating both button labels in that case.
     */
    private boolean removeOneData(ImageItem imageItem) {
        if (Bimp.tempSelectBitmap.contains(imageItem)) {
            Bimp.tempSelectBitmap.remove(imageItem);
            done_button.setText(SelectPhotoUtils.getPreViewContent());
            preview.setText("预览" + "(" + Bimp.tempSelectBitmap.size() + ")");
            return true;
        }
        return false;
    }

    /**
     * Enables and brightens both buttons when anything is selected, and greys and disables them
     * otherwise. The preview label carries the count, so 3 items give "预览(3)".
     */
    public void refreshViewData() {
        if (Bimp.tempSelectBitmap.size() > 0) {
            done_button.setText(SelectPhotoUtils.getPreViewContent());
            preview.setPressed(true);
            done_button.setPressed(true);
            preview.setClickable(true);
            done_button.setClickable(true);
            done_button.setTextColor(Color.WHITE);
            preview.setTextColor(Color.WHITE);
            preview.setText("预览" + "(" + Bimp.tempSelectBitmap.size() + ")");
        } else {
            done_button.setText(SelectPhotoUtils.getPreViewContent());
            preview.setPressed(false);
            preview.setClickable(false);
            done_button.setPressed(false);
            done_button.setClickable(false);
            done_button.setTextColor(Color.parseColor("#99BA91"));
            preview.setTextColor(Color.parseColor("#828280"));
            preview.setText("预览");
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Clears the shared selection, finishes only this screen and returns true so the default
        // back handling does not also run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            for (int i = 0; i < activityList.size(); i++) {
                activityList.get(i);
            }
            Bimp.tempSelectBitmap.clear();
            AlbumActivity.this.finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back in onCreate when the screen is recreated.
        outState.putParcelable("mSelectPhotoUri", mSelectPhotoUri);
    }

    @Override
    protected void onDestroy() {
        // Paired with registerReceiver in onCreate.
        unregisterReceiver(broadcastReceiver);
        super.onDestroy();
    }

}
