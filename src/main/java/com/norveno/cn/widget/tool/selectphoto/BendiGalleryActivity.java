package com.norveno.cn.widget.tool.selectphoto;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norveno.cn.BaseActivity;
import com.norveno.cn.R;
import com.norveno.cn.util.ImageUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen preview of the pictures in Bimp.tempSelectBitmap (local paths or URLs), opened at
 * the 1-based String extra "position", with a "n/total" counter.
 * Started for a result (AlbumActivity's preview of its selection) the list is the picker's live
 * selection: it is kept, and "完成" answers RESULT_OK. Started plainly, the screens filled the list
 * only to hand the pictures over, so it is emptied again when the preview closes.
 */
public class BendiGalleryActivity extends BaseActivity implements View.OnClickListener {
	private ViewPager pager;
	private TextView titleText;
	/**
	 * A copy of the paths taken in onCreate, so the pager doesn't follow later changes to
	 * Bimp.tempSelectBitmap. A null path is stored as "" so the adapter's contains() check never
	 * meets null.
	 */
	private final List<String> paths = new ArrayList<String>();
	private boolean forResult;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_bendi_gallery);
		// getCallingActivity() is non-null only when the screen was started with
		// startActivityForResult.
		forResult = getCallingActivity() != null;
		for (int i = 0; i < Bimp.tempSelectBitmap.size(); i++) {
			String path = Bimp.tempSelectBitmap.get(i).imagePath;
			paths.add(path == null ? "" : path);
		}
		int position = 0;
		String extra = getIntent().getStringExtra("position");
		if (extra != null) {
			try {
				// An extra of "2" gives index 1, and the title then reads "2/2" for two pictures.
				position = Integer.parseInt(extra.trim()) - 1;
			} catch (NumberFormatException e) {
				position = 0;
			}
		}
		// An unparsable or out-of-range value falls back to the first page. With an empty list the
		// position stays 0 and the title reads "0/0".
		if (position < 0 || position >= paths.size()) {
			position = 0;
		}

		findViewById(R.id.comm_top_bar_left_btn).setOnClickListener(this);
		titleText = (TextView) findViewById(R.id.comm_top_bar_mid_text);
		TextView rightBtn = (TextView) findViewById(R.id.comm_top_bar_right_btn);
		if (forResult) {
			rightBtn.setText("完成");
			rightBtn.setVisibility(View.VISIBLE);
			rightBtn.setOnClickListener(this);
		} else {
			rightBtn.setVisibility(View.GONE);
		}

		pager = (ViewPager) findViewById(R.id.gallery01);
		pager.setAdapter(new LocalPagerAdapter());
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showTitle(position);
			}
		});
		// When the page does not change (position 0), the listener is not told, so the first title
		// is set directly.
		pager.setCurrentItem(position);
		showTitle(position);
	}

	private void showTitle(int position) {
		// Page index 0 of three pictures shows "1/3".
		titleText.setText(paths.isEmpty() ? "0/0" : (position + 1) + "/" + paths.size());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.comm_top_bar_left_btn:
				finish();
				break;
			case R.id.comm_top_bar_right_btn:
				// Only reachable in forResult mode, since the button is hidden otherwise. The back
				// button leaves the default result.
				setResult(Activity.RESULT_OK);
				finish();
				break;
			default:
				break;
		}
	}

	@Override
	public void finish() {
		// Both buttons end here, so a plain preview always gives the handed-over pictures back by
		// emptying the shared list, while a picker preview keeps the live selection.
		if (!forResult) {
			Bimp.tempSelectBitmap.clear();
		}
		super.finish();
	}

	private class LocalPagerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return paths.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView imageView = new ImageView(container.getContext());
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			String path = paths.get(position);
			ImageUtils.setImageFast(path.contains("://") ? path : "file://" + path, imageView,
					R.drawable.no_photo);
			container.addView(imageView, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// The page object is the view itself (isViewFromObject compares identity), so removing
			// it from the container is all the cleanup.
			container.removeView((View) object);
		}
	}
}
