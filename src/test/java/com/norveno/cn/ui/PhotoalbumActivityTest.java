/*
 * Tests the nurse's photo album against the server's "photos" table and the device pictures set up
 * by PhonePictures. The album lists the server photos, then picks pictures by folder in
 * AlbumActivity and uploads them. It also covers the picker's selection limit, its camera cell
 * across a recreated activity, previews of server photos and unsent pictures, deleting ticked
 * photos, and uploads that fail or are rejected. Picked pictures pass between screens in the
 * static list Bimp.tempSelectBitmap. So the tests check that it is empty when a flow ends, and
 * clear it themselves where a flow leaves it filled.
 */
package com.norveno.cn.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.norveno.cn.PhonePictures;
import com.norveno.cn.R;
import com.norveno.cn.ScreenTest;
import com.norveno.cn.bean.ImageDetail;
import com.norveno.cn.config.ConfigUtils;
import com.norveno.cn.widget.tool.selectphoto.AlbumActivity;
import com.norveno.cn.widget.tool.selectphoto.BendiGalleryActivity;
import com.norveno.cn.widget.tool.selectphoto.Bimp;
import com.norveno.cn.widget.tool.selectphoto.SelectPhotoUtils;
import com.norveno.server.ApiServer;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

public class PhotoalbumActivityTest extends ScreenTest {

	/** The album as MyCenterActivity opens it, after a real login. */
	private PhotoalbumActivity openAlbum() {
		MainTabActivity main = login();
		Intent intent = new Intent(main, PhotoalbumActivity.class);
		// Passes the stored ranking as the "localpostion" extra.
		intent.putExtra("localpostion", ConfigUtils.getRanking(main));
		return start(PhotoalbumActivity.class, intent);
	}

	/** PhotoIds in the album grid. */
	private static List<String> photos(PhotoalbumActivity album) {
		GridView grid = (GridView) album.findViewById(R.id.image_gridview);
		List<String> ids = new ArrayList<String>();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			// Cells that are not server photos have a null item, so they are skipped and only
			// PhotoIds are collected.
			Object item = grid.getAdapter().getItem(i);
			if (item != null) {
				ids.add(((ImageDetail) item).getPhotoId());
			}
		}
		return ids;
	}

	/** The nurse's photo records the server holds. */
	private List<String> serverPhotos() {
		List<String> ids = new ArrayList<String>();
		JSONArray photos = server.db.getJSONArray("photos");
		for (int i = 0; i < photos.size(); i++) {
			// Only the records of nurse 10001, the logged-in nurse, are counted.
			if ("10001".equals(photos.getJSONObject(i).getString("NurseId"))) {
				ids.add(photos.getJSONObject(i).getString("PhotoId"));
			}
		}
		return ids;
	}

	@Test
	public void openShowsTheNursesPhotosFromTheServer() {
		PhotoalbumActivity album = openAlbum();
		assertEquals("相册管理", text(album.getWindow().getDecorView(), R.id.comm_top_bar_mid_text));
		assertEquals("编辑", text(album.getWindow().getDecorView(), R.id.comm_top_bar_right_btn));
		assertEquals("[1, 2, 3]", photos(album).toString());
		ImageDetail first = (ImageDetail) ((GridView) album.findViewById(R.id.image_gridview)).getAdapter().getItem(0);
		// The grid uses the thumbnail URL, served from the test server's upload path.
		assertEquals(server.url() + "/upload/min_album_1.png", first.getImgUrlMin());
	}

	@Test
	public void addPicksPicturesByFolderUploadsAndRegistersThem() throws Exception {
		PhonePictures.install();
		String first = PhonePictures.add("Camera", "IMG_001.jpg");
		PhonePictures.add("Screenshots", "Screenshot_1.jpg");
		String second = PhonePictures.add("Camera", "IMG_002.jpg");
		PhotoalbumActivity album = openAlbum();

		// With three photos, cell 3 is the one after them, and tapping it opens the picker.
		tap(album, R.id.image_gridview, 3, R.id.imageview);
		AlbumActivity picker = next(album, AlbumActivity.class);
		assertEquals("所有图片", text(picker.getWindow().getDecorView(), R.id.go_to_imagefile));
		click(picker, R.id.go_to_imagefile);
		// The first folder row covers all three pictures and reports "3"; the Camera row follows
		// with two.
		assertEquals(3, ((ListView) picker.findViewById(R.id.folder_listview)).getAdapter().getCount());
		assertEquals("3", text(cell(picker, R.id.folder_listview, 0), R.id.filenum));
		View camera = cell(picker, R.id.folder_listview, 1);
		assertEquals("Camera", text(camera, R.id.name));
		assertEquals("2", text(camera, R.id.filenum));
		camera.performClick();
		idle();
		assertEquals("Camera", text(picker.getWindow().getDecorView(), R.id.go_to_imagefile));
		// Ticking Camera positions 0 and 1 selects two pictures; the done button reads "2/3".
		tap(picker, R.id.myGrid, 0, R.id.toggle_button);
		tap(picker, R.id.myGrid, 1, R.id.toggle_button);
		assertEquals("完成(2/3)", text(picker.getWindow().getDecorView(), R.id.done_button));
		// Selection keeps tap order, and position 0 held IMG_002, so the second picture added
		// comes first.
		assertEquals(second, Bimp.tempSelectBitmap.get(0).imagePath);
		assertEquals(first, Bimp.tempSelectBitmap.get(1).imagePath);
		click(picker, R.id.done_button);
		back(album, picker);

		// The two uploads are registered on the server as photos 5 and 6 and are appended to the
		// grid in that order.
		assertEquals("[1, 2, 3, 5, 6]", photos(album).toString());
		assertEquals("[1, 2, 3, 5, 6]", serverPhotos().toString());
		ImageDetail added = (ImageDetail) ((GridView) album.findViewById(R.id.image_gridview)).getAdapter().getItem(4);
		assertTrue(added.getImgUrl().startsWith(server.url() + "/upload/"));
		assertEquals("编辑", text(album.getWindow().getDecorView(), R.id.comm_top_bar_right_btn));
		// The static selection is emptied after the upload, so the next pick starts with nothing
		// ticked.
		assertTrue(Bimp.tempSelectBitmap.isEmpty());
	}

	@Test
	public void theCameraCellKeepsTheLimitAndItsPhotoOutlivesARecreatedPicker() throws Exception {
		PhonePictures.install();
		for (int i = 1; i <= 3; i++) {
			PhonePictures.add("Camera", "IMG_00" + i + ".jpg");
		}
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The picker is built on its own, so that recreate() can be driven on it below.
		ActivityController<AlbumActivity> picker = Robolectric.buildActivity(AlbumActivity.class).setup();
		// Cell 0 is the camera cell, so ticking positions 1 to num fills the limit with pictures.
		for (int position = 1; position <= SelectPhotoUtils.num; position++) {
			tap(picker.get(), R.id.myGrid, position, R.id.toggle_button);
		}
		GridView grid = (GridView) picker.get().findViewById(R.id.myGrid);
		// At the limit, the camera cell only toasts and starts no activity.
		grid.performItemClick(cell(picker.get(), R.id.myGrid, 0), 0, 0);
		assertEquals("已达到可选图片的数量上限", toast());
		assertNull(shadowOf(picker.get()).getNextStartedActivity());

		// Unticking one picture frees a slot, so the camera cell now starts the capture intent.
		tap(picker.get(), R.id.myGrid, 1, R.id.toggle_button);
		grid.performItemClick(cell(picker.get(), R.id.myGrid, 0), 0, 0);
		Intent camera = shadowOf(picker.get()).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The activity is destroyed and rebuilt before the camera result arrives. The new instance
		// must still know the output path it sent.
		picker.recreate();
		// The result comes with request code 1209 and no data intent, so the picker must rely on
		// the EXTRA_OUTPUT path it sent.
		shadowOf(picker.get()).callOnActivityResult(1209, Activity.RESULT_OK, null);
		assertEquals(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath(),
				Bimp.tempSelectBitmap.get(SelectPhotoUtils.num - 1).imagePath);
		assertTrue(picker.get().isFinishing());
		// Clears the static selection so that it does not carry into later tests.
		Bimp.tempSelectBitmap.clear();
	}

	@Test
	public void tappingAServerPhotoOrAPickedOnePreviewsIt() throws Exception {
		PhotoalbumActivity album = openAlbum();
		// Cell 1 is the second of three server photos, so the preview reads "2/3" and opens at
		// page 1.
		tap(album, R.id.image_gridview, 1, R.id.imageview);
		BendiGalleryActivity preview = next(album, BendiGalleryActivity.class);
		assertEquals("2/3", text(preview.getWindow().getDecorView(), R.id.comm_top_bar_mid_text));
		assertEquals(1, ((ViewPager) preview.findViewById(R.id.gallery01)).getCurrentItem());
		// The preview fills the static list with the full image URLs; its back button empties the
		// list again.
		assertEquals(server.url() + "/upload/album_2.png", Bimp.tempSelectBitmap.get(1).imagePath);
		click(preview, R.id.comm_top_bar_left_btn);
		assertTrue(Bimp.tempSelectBitmap.isEmpty());

		// Picked without network: the picture waits in the grid and can be looked at.
		PhonePictures.install();
		String picture = PhonePictures.add("Camera", "IMG_003.jpg");
		network(false);
		// The pick starts at the cell after the last photo. With the network off, the upload fails
		// with a toast, but the picture stays in the grid at index 3.
		pick(album, photos(album).size(), 1);
		assertEquals("网络不给力，请检查网络设置", toast());
		tap(album, R.id.image_gridview, 3, R.id.imageview);
		preview = next(album, BendiGalleryActivity.class);
		// The unsent picture is counted, so the preview reads "4/4".
		assertEquals("4/4", text(preview.getWindow().getDecorView(), R.id.comm_top_bar_mid_text));
		assertEquals(picture, Bimp.tempSelectBitmap.get(3).imagePath);
		click(preview, R.id.comm_top_bar_left_btn);
	}

	@Test
	public void deleteRemovesTheTickedPhotos() {
		PhotoalbumActivity album = openAlbum();
		click(album, R.id.comm_top_bar_right_btn);
		assertEquals("删除", text(album.getWindow().getDecorView(), R.id.comm_top_bar_right_btn));
		click(album, R.id.comm_top_bar_right_btn);
		assertEquals("请至少选择一张图片", toast());
		// Ticking cells 0 and 2 deletes photos 1 and 3, which leaves only photo 2 on screen and on
		// the server.
		tap(album, R.id.image_gridview, 0, R.id.toggle_button);
		tap(album, R.id.image_gridview, 2, R.id.toggle_button);
		click(album, R.id.comm_top_bar_right_btn);
		assertEquals("图片删除成功", toast());
		assertEquals("[2]", photos(album).toString());
		assertEquals("[2]", serverPhotos().toString());
		assertEquals("编辑", text(album.getWindow().getDecorView(), R.id.comm_top_bar_right_btn));
	}

	@Test
	public void aFailedOrEmptyUploadLeavesUploadModeSoBackWorks() throws Exception {
		PhonePictures.install();
		PhonePictures.add("Camera", "IMG_003.jpg");
		// The second file is deleted after it is listed, so the picker offers a picture whose file
		// no longer exists.
		new java.io.File(PhonePictures.add("Camera", "gone.jpg")).delete();
		PhonePictures.add("Camera", "IMG_004.jpg");
		PhotoalbumActivity album = openAlbum();
		pick(album, photos(album).size(), 2);
		// The top-right button is back to its edit label, so upload mode has ended. Cell 3 shows
		// the failure label and the server still holds only three photos.
		assertEquals("编辑", text(album.getWindow().getDecorView(), R.id.comm_top_bar_right_btn));
		assertEquals("上传失败", text(cell(album, R.id.image_gridview, 3), R.id.upload));
		assertEquals("[1, 2, 3]", serverPhotos().toString());

		// The server answers UploadFile with code "1" and a message, and the screen shows that
		// message as its toast.
		server.register("UploadFile", d -> ApiServer.reply("1", "文件过大", null));
		pick(album, photos(album).size(), 1);
		assertEquals("文件过大", toast());
		assertEquals("编辑", text(album.getWindow().getDecorView(), R.id.comm_top_bar_right_btn));

		// A rejected picture does not keep the next one out of the album.
		JSONObject sent = new JSONObject();
		sent.put("ImgUrl", server.url() + "/upload/sent.jpg");
		sent.put("ImgUrlMin", server.url() + "/upload/min_sent.jpg");
		// A one-element array lets the lambda count its calls: the first upload is rejected, and
		// later ones succeed with the URLs in sent.
		int[] uploads = {0};
		server.register("UploadFile", d -> uploads[0]++ == 0 ? ApiServer.reply("1", "文件过大", null)
				: ApiServer.reply("0", "success", sent));
		// Two pictures are picked at once; the first is rejected and the second is still
		// registered as photo 5.
		pick(album, photos(album).size(), 1, 3);
		assertEquals("[1, 2, 3, 5]", serverPhotos().toString());
		// Once upload mode has ended, a back press finishes the screen.
		album.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(album.isFinishing());
	}
}
