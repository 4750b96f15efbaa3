/*
 * Opens post 102's detail screen the way a list row would, then taps an image in the post's photo
 * grid or the first reply's image. It checks that the full-screen viewer opens at that image and
 * that saving it reports success. External storage is set to mounted first, so the save can reach
 * its success toast.
 */
package com.norveno.cn.bbs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.norveno.cn.R;
import com.norveno.cn.widget.BBsGalleryActivity;
import com.norveno.cn.widget.tool.gallery.GalleryActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;

/** A post image or a reply image opens the full-screen viewer at it; saving it. */
public class PostImagesTest extends PostTest {

	@Test
	public void aPostImageOpensTheViewerAtItAndSavesIt() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		login();
		BBSDetailActivity a = open("102");
		// The answer list's header row holds the post body, and the first child of its photo
		// layout is the image grid.
		GridView grid = (GridView) ((ViewGroup) header(a).findViewById(R.id.detail_photoLay)).getChildAt(0);
		// The cell is built straight from the adapter; position 1 is the second of two images, so
		// the viewer reads "2/2".
		grid.getAdapter().getView(1, null, grid).findViewById(R.id.iv_item).performClick();
		GalleryActivity gallery = next(a, GalleryActivity.class);
		assertEquals("2/2", text(gallery.getWindow().getDecorView(), R.id.show_img_text));
		click(gallery, R.id.download_img);
		assertTrue(toast(), toast().startsWith("图片已保存至"));
	}

	@Test
	public void aReplyImageOpensTheViewerAndSavesIt() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		login();
		BBSDetailActivity a = open("102");
		// The first reply floor; row() adds the two leading rows of the answer list.
		View floor = row(a, 1);
		assertEquals(View.VISIBLE, floor.findViewById(R.id.reply_imageview).getVisibility());
		floor.findViewById(R.id.reply_imageview).performClick();
		BBsGalleryActivity gallery = next(a, BBsGalleryActivity.class);
		assertEquals("1/1", text(gallery.getWindow().getDecorView(), R.id.show_img_text));
		click(gallery, R.id.download_img);
		assertTrue(toast(), toast().startsWith("图片已保存至"));
	}
}
