/*
 * Screen for writing and posting a forum thread with text, inline emoji, up to three photos and an
 * optional place name. initData starts a reverse-geocode lookup. Its listener fills the location
 * label, the default bbsAddressDetail and a list of places that the position screen edits. Posting
 * is a chain: submitQuestion uploads photos one at a time through UploadMyImage, and each success
 * stores the photo's URLs, advances upLoadImageIndex and calls submitQuestion again. Once every
 * photo has its URLs, SubmitQuestionTask sends the text, the place and the URL lists. The emoji
 * panel and the soft keyboard replace each other, tracked by mIsFaceShow.
 */
package com.norveno.cn.bbs;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.norveno.cn.BaseActivity;
import com.norveno.cn.MyApplication;
import com.norveno.cn.R;
import com.norveno.cn.asntask.DataForApi;
import com.norveno.cn.asntask.HttpUtils_2;
import com.norveno.cn.asntask.LocationListener;
import com.norveno.cn.asntask.NurseHttpLocation;
import com.norveno.cn.asntask.ToastDialog;
import com.norveno.cn.bbs.adapter.AddPhotoAdapter;
import com.norveno.cn.bbs.adapter.FacePageAdeapter;
import com.norveno.cn.bbs.adapter.FaceAdapter;
import com.norveno.cn.bbs.bean.BBSAddressDetail;
import com.norveno.cn.bbs.bean.BBSCurrentPositionListDetail;
import com.norveno.cn.bean.DataDetailDo;
import com.norveno.cn.bean.ForumDetail;
import com.norveno.cn.bean.ImageDetail;
import com.norveno.cn.config.ConfigUtils;
import com.norveno.cn.util.DeviceInfo;
import com.norveno.cn.util.ImageUtils;
import com.norveno.cn.util.JsonUtil;
import com.norveno.cn.util.LocationUtil;
import com.norveno.cn.util.StringUtil;
import com.norveno.cn.widget.CirclePageIndicator;
import com.norveno.cn.widget.tool.selectphoto.AlbumActivity;
import com.norveno.cn.widget.tool.selectphoto.BendiGalleryActivity;
import com.norveno.cn.widget.tool.selectphoto.Bimp;
import com.norveno.cn.widget.tool.selectphoto.ImageItem;
import com.norveno.cn.widget.tool.selectphoto.ListClickListener;
import com.norveno.cn.widget.tool.selectphoto.SelectPhotoUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 论坛提问
 */
public class BBSAskQuestion extends BaseActivity implements View.OnTouchListener {

	private EditText question_edittext;

	private GridView image_gridview;

	private ImageView select_photo;
	private ImageView select_emoji;

	private RelativeLayout layout_location;
	private TextView text_location;

	private LinearLayout mFaceRoot;
	private ViewPager mFaceViewPager;// 表情

	private LinearLayout question_layout;

	private TextView btn_right;

	/**
	 * Photos attached to the post. mAddPhotoAdapter holds this same list, so notifyDataSetChanged
	 * is enough to redraw the grid, and each entry gets its server URLs filled in during upload.
	 */
	private List<ImageDetail> mImageDetailList = new ArrayList<ImageDetail>();
	private Dialog mDialog;
	private ForumDetail mForumDetail;
	private AddPhotoAdapter mAddPhotoAdapter;

	/**
	 * Stays null until the location listener succeeds. The location row uses this to choose
	 * between opening the place picker and retrying the lookup.
	 */
	private BBSCurrentPositionListDetail bbsCurrentPositionListDetail = null;
	/**
	 * Place choices built by the location listener: entry 0 is the "hide location" option, then
	 * one entry per POI with the first POI preselected.
	 */
	private List<BBSAddressDetail> bbsAddressDetails = new ArrayList<BBSAddressDetail>();

	private List<PoiInfo> mPoiInfos;

	/**
	 * Created in initData with mLocationListener as its callback; restartLoacation(false) is
	 * called both at startup and from the location row.
	 */
	private NurseHttpLocation httpLocation;

	private LatLng mLatLng = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bbs_ask_question);
		// The launching intent must carry a serializable ForumDetail under this key; initTitle
		// reads its name and SubmitQuestionTask reads its id.
		mForumDetail = (ForumDetail) getIntent().getExtras().getSerializable("mForumDetail");
		initTitle();
		// Runs after initTitle because it uses mFaceViewPager and mFaceRoot, which are looked up
		// there.
		initFacePage();
		initData();
		mInputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Forces the keyboard open only on the first focus gain so typing can start at once; after
		// that isFirstInit stays false for the life of the activity.
		if (isFirstInit) {
			mInputMethodManager.showSoftInput(question_edittext, InputMethodManager.SHOW_FORCED);
			isFirstInit = false;
		}
	}

	private void initTitle() {
		findViewById(R.id.comm_top_bar_left_btn).setOnClickListener(clickEvent);
		question_edittext = (EditText) findViewById(R.id.question_edittext);
		((TextView) findViewById(R.id.comm_top_bar_mid_text)).setText("发帖-" + mForumDetail.getForumName());
		btn_right = (TextView) findViewById(R.id.comm_top_bar_right_btn);
		image_gridview = (GridView) findViewById(R.id.image_gridview);
		select_photo = (ImageView) findViewById(R.id.select_photo);
		select_emoji = (ImageView) findViewById(R.id.select_emoji);
		mFaceViewPager = (ViewPager) findViewById(R.id.vp_contains);
		mFaceRoot = (LinearLayout) findViewById(R.id.emojiLayout);

		question_layout = (LinearLayout) findViewById(R.id.question_layout);

		layout_location = (RelativeLayout) findViewById(R.id.layout_location);
		text_location = (TextView) findViewById(R.id.text_location);

		// The adapter gets the same list object as mImageDetailList, and its item callbacks
		// (preview, delete, add) arrive in mListClickListener.
		mAddPhotoAdapter = new AddPhotoAdapter(mBaseContext, mImageDetailList, true, mListClickListener);
		image_gridview.setAdapter(mAddPhotoAdapter);

		btn_right.setText("发表");
		btn_right.setVisibility(View.VISIBLE);
		btn_right.setOnClickListener(clickEvent);

		select_photo.setOnClickListener(clickEvent);
		select_emoji.setOnClickListener(clickEvent);

		layout_location.setOnClickListener(clickEvent);

		// Touching the text area or its container closes the emoji panel and the keyboard through
		// onTouch.
		question_layout.setOnTouchListener(this);
		question_edittext.setOnTouchListener(this);
	}

	private void initData() {
		// Copies the face map's keys into a list so an emoji code can be looked up by index;
		// getGridView relies on this index lining up with the order of the map's values().
		Set<String> keySet = MyApplication.getInstance().getFaceMap().keySet();
		mFaceMapKeys = new ArrayList<String>();
		mFaceMapKeys.addAll(keySet);
		httpLocation = new NurseHttpLocation(mBaseContext, null, mLocationListener);
		// Without a connection the lookup is skipped and the label asks the user to tap it to
		// retry, which the layout_location click handles.
		if (DeviceInfo.isNetworkConnected(mBaseContext)) {
			httpLocation.restartLoacation(false);
		} else {
			text_location.setText("定位失败，请检查你的网络后点击此处重新定位！");
		}
	}

	private void initFacePage() {
		List<View> lv = new ArrayList<View>();
		// Two fixed pages of emoji grids, each FaceAdapter getting its page number.
		for (int i = 0; i < 2; i++)
			lv.add(getGridView(i));
		FacePageAdeapter adapter = new FacePageAdeapter(lv);
		mFaceViewPager.setAdapter(adapter);
		mFaceViewPager.setCurrentItem(mCurrentPage);
		CirclePageIndicator indicator = (CirclePageIndicator) findViewById(R.id.indicator);
		indicator.setViewPager(mFaceViewPager);
		adapter.notifyDataSetChanged();

		// The panel starts hidden; the select_emoji button shows it.
		mFaceRoot.setVisibility(View.GONE);

		// Only onPageSelected matters: mCurrentPage turns a cell position into a global emoji
		// index in getGridView.
		indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}

			@Override
			public void onPageSelected(int position) {
				mCurrentPage = position;
			}

		});
	}

	/**
	 * 表情列表显示
	 */
	private GridView getGridView(final int i) {
		// Six columns per page; the touch listener from forbidenScroll swallows drag moves so the
		// grid itself never scrolls inside the pager.
		GridView gv = new GridView(this);
		gv.setNumColumns(6);
		gv.setSelector(new ColorDrawable(Color.TRANSPARENT));
		gv.setBackgroundColor(Color.TRANSPARENT);
		gv.setCacheColorHint(Color.TRANSPARENT);
		gv.setHorizontalSpacing(1);
		gv.setVerticalSpacing(24);
		gv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		gv.setGravity(Gravity.CENTER);
		gv.setAdapter(new FaceAdapter(this, i));
		gv.setOnTouchListener(forbidenScroll());
		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position MyApplication.NUM on each page is the delete key; emoji cells take
				// positions 0 to NUM-1.
				if (position == MyApplication.NUM) {// 点击删除图片
					int selection = question_edittext.getSelectionStart();
					String text = question_edittext.getText().toString();
					// Nothing is deleted when the cursor is at the start. Emoji codes end with
					// ':', so a ':' just before the cursor removes everything back to the previous
					// ':' as one token. For example, "hi:ab:" with the cursor at 6 finds ':' at 2,
					// deletes 2 to 6 and leaves "hi". With no earlier ':' only that one character
					// goes.
					if (selection > 0) {
						String lastChar = text.substring(selection - 1, selection);
						if (":".equals(lastChar)) {// 若删除位置为表情符号结束，则删除整个表情符号
							String textBefore = text.substring(0, selection - 1);
							int start = textBefore.lastIndexOf(":");
							int end = selection;
							question_edittext.getText().delete(start < 0 ? selection - 1 : start, end);
						} else {
							question_edittext.getText().delete(selection - 1, selection);
						}
					}
				} else {
					// Global emoji index is page times NUM plus cell; if NUM were 20, page 1 cell
					// 3 would give 23. The same index picks the drawable from values() and the
					// code text from mFaceMapKeys, so both must follow one iteration order.
					int count = mCurrentPage * MyApplication.NUM + position;
					Bitmap bitmap = BitmapFactory.decodeResource(getResources(), (Integer) MyApplication.getInstance().getFaceMap().values()
							.toArray()[count]);
					if (bitmap != null) {
						int rawHeigh = bitmap.getHeight();
						int rawWidth = bitmap.getWidth();
						// Icons are scaled to 40 by 40 pixels whatever their source size; for
						// example, an 80 by 60 bitmap gets a width scale of 0.5 and a height scale
						// of about 0.667.
						int newHeight = 40;
						int newWidth = 40;
						// 计算缩放因子
						float heightScale = ((float) newHeight) / rawHeigh;
						float widthScale = ((float) newWidth) / rawWidth;
						// 新建立矩阵
						Matrix matrix = new Matrix();
						matrix.postScale(widthScale, heightScale);
						// 创建新图片
						Bitmap newBitmap = Bitmap.createBitmap(bitmap, 0, 0, rawWidth, rawHeigh, matrix, true);
						// The span draws the scaled icon over the code text, so the editable still
						// holds the plain code that gets submitted and that the delete key parses.
						// The span is appended at the end of the text, not at the cursor.
						ImageSpan imageSpan = new ImageSpan(mBaseContext, newBitmap);
						String emojiStr = mFaceMapKeys.get(count);
						SpannableString spannableString = new SpannableString(emojiStr);
						spannableString.setSpan(imageSpan, emojiStr.indexOf(':'), emojiStr.indexOf(':') + emojiStr.length(),
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						question_edittext.append(spannableString);
					} else {
						// When the drawable can't be decoded, the raw code is inserted at the
						// cursor and the cursor is moved past it; inserting a 4-character code at
						// 3 leaves the cursor at 7.
						String ori = question_edittext.getText().toString();
						int index = question_edittext.getSelectionStart();
						StringBuilder stringBuilder = new StringBuilder(ori);
						stringBuilder.insert(index, mFaceMapKeys.get(count));
						question_edittext.setText(stringBuilder.toString());
						question_edittext.setSelection(index + mFaceMapKeys.get(count).length());
					}
				}
			}
		});
		return gv;
	}

	/**
	 * Consumes ACTION_MOVE events only; taps pass through so item clicks still fire.
	 */
	private View.OnTouchListener forbidenScroll() {
		return new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_MOVE) {
					return true;
				}
				return false;
			}
		};
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (v.getId()) {
		case R.id.question_layout:
		case R.id.question_edittext:// 文本
			hideView();
			break;
		}
		return false;
	}

	/**
	 * Shared reset to the text-entry state: keyboard hidden, panel gone, icons restored and
	 * mIsFaceShow cleared, so the next emoji tap opens the panel again.
	 */
	private void hideView() {
		mInputMethodManager.hideSoftInputFromWindow(question_edittext.getWindowToken(), 0);
		select_photo.setImageDrawable(getResources().getDrawable(R.drawable.btn_camera_selector));
		mFaceRoot.setVisibility(View.GONE);
		select_emoji.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_emoji_selector));
		mIsFaceShow = false;
	}

	/**
	 * Runs on the main thread. Every message first dismisses the progress dialog, then 1219 (sent
	 * from onActivityResult) refreshes the photo grid and 1220 reports a load error.
	 */
	final Handler cameraHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			dismissProgressDialog();
			switch (msg.what) {
			case 1219:
				mAddPhotoAdapter.notifyDataSetChanged();
				break;
			case 1220:
				ToastDialog.showToast(mBaseContext, "图片加载出错");
				break;
			}
		}
	};

	ListClickListener mListClickListener = new ListClickListener() {
		@Override
		public void execute(int flag, int position, int subIndex, int type) {
			switch (flag) {
			// Preview: copies every attached path into the shared Bimp.tempSelectBitmap list for
			// the gallery screen and passes the tapped position as a 1-based string.
			case 1222:
				Intent intent = new Intent(mBaseContext, BendiGalleryActivity.class);
				for (int i = 0; i < mImageDetailList.size(); i++) {
					ImageItem mImageItem = new ImageItem();
					mImageItem.setImagePath(mImageDetailList.get(i).getPhotoDir().toString());
					Bimp.tempSelectBitmap.add(mImageItem);
				}
				intent.putExtra("position", position + 1 + "");
				startActivity(intent);
				break;
			// Removes the tapped photo; because the grid shares the list, a refresh is enough.
			case 1223:
				mImageDetailList.remove(position);
				mAddPhotoAdapter.notifyDataSetChanged();
				break;
			// Add: capped at three attached photos. SelectPhotoUtils.num tells the album screen
			// how many more may be picked, and the result returns under request code 1208.
			case 1224:// 添加照片
				if (mImageDetailList.size() == 3) {
					ToastDialog.showToast(mBaseContext, "目前图片限制为三张");
					return;
				}
				SelectPhotoUtils.num = SelectPhotoUtils.maxNum - mImageDetailList.size();
				startActivityForResult(new Intent(mBaseContext, AlbumActivity.class), 1208);

				break;
			}
		}
	};

	View.OnClickListener clickEvent = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.comm_top_bar_left_btn:
				finish();
				break;
			// Needs a connection and non-empty text. The progress dialog shown here is dismissed
			// by whichever task ends the upload chain.
			case R.id.comm_top_bar_right_btn:// 提交
				if (!DeviceInfo.isNetworkConnected(mBaseContext)) {
					ToastDialog.showToast(mBaseContext, getString(R.string.network_error));
					return;
				}
				if (StringUtil.isEmpty(question_edittext.getText().toString())) {
					Toast.makeText(mBaseContext, "请输入内容...", Toast.LENGTH_LONG).show();
					return;
				}
				showProgressDialog("正在提交...");
				submitQuestion();
				break;
			case R.id.select_emoji:// 表情
				// Opening the panel hides the keyboard and waits 80 ms on the UI thread before
				// showing the panel. Closing it forces the keyboard back and restores both icons.
				if(!mIsFaceShow){
					 mInputMethodManager.hideSoftInputFromWindow(question_edittext.getWindowToken(), 0);
					 try {
							Thread.sleep(80);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					 mFaceRoot.setVisibility(View.VISIBLE);
					 select_emoji.setBackgroundDrawable(getResources().getDrawable(R.drawable.apk_all_keyboard_selector));
					 mIsFaceShow = true;
				}else{
					mInputMethodManager.showSoftInput(question_edittext, InputMethodManager.SHOW_FORCED);
					select_photo.setImageDrawable(getResources().getDrawable(R.drawable.btn_camera_selector));
					mFaceRoot.setVisibility(View.GONE);
					select_emoji.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_emoji_selector));
					mIsFaceShow = false;
				}
		 		
				break;
			// Same three-photo cap as the add tile. The dialog's buttons report back to this
			// listener, as the cancel case shows.
			case R.id.select_photo:
				hideView();
				if (mImageDetailList.size() == 3) {
					ToastDialog.showToast(mBaseContext, "目前图片限制为三张");
					return;
				}
				mDialog = ConfigUtils.createPhotoDialog(mBaseContext, clickEvent);// 弹出照相Dialog
				break;
			case R.id.cancel:
				mDialog.dismiss();
				break;
			case R.id.layout_location:
				// If the location listener has built a place list, the picker opens with it and
				// answers under 1225; otherwise the tap retries the lookup when online.
				if (bbsCurrentPositionListDetail != null) {
					Intent location_Intent = new Intent(mBaseContext, BBSCurrentPositionListActivity.class);
					location_Intent.putExtra("BBSCurrentPositionListDetail", bbsCurrentPositionListDetail);
					startActivityForResult(location_Intent, 1225);
				} else {
					if (DeviceInfo.isNetworkConnected(mBaseContext)) {
						httpLocation.restartLoacation(false);
						ToastDialog.showToast(mBaseContext, "正在重新定位.....");

					} else {
						ToastDialog.showToast(mBaseContext, "定位失败，无法获取所在位置！");
						text_location.setText("定位失败，请检查你的网络后点击此处重新定位！");
					}
				}
				break;
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode != RESULT_CANCELED) {
			switch (requestCode) {
			case 1208:
				// Appends each picked path as a new ImageDetail, then clears the shared Bimp list
				// so the next pick starts empty. The grid refresh goes through cameraHandler,
				// which also dismisses any progress dialog.
				if (Bimp.tempSelectBitmap.size() > 0) {

					for (int i = 0; i < Bimp.tempSelectBitmap.size(); i++) {
						ImageDetail mImageDetail = new ImageDetail();
						mImageDetail.setPhotoDir(Bimp.tempSelectBitmap.get(i).imagePath);
						mImageDetailList.add(mImageDetail);
					}
				}
				Bimp.tempSelectBitmap.clear();
				cameraHandler.sendEmptyMessage(1219);
				break;
			case 1225:
				// Replaces the default place with the picker's choice. Choosing the "hide
				// location" entry makes SubmitQuestionTask send empty location fields.
				bbsAddressDetail = (BBSAddressDetail) data.getSerializableExtra("BBSAddressDetail");
				text_location.setText(bbsAddressDetail.getName());
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	// 上传图片序列
	private int upLoadImageIndex = 0;
	// 是否显示表情
	private boolean mIsFaceShow = false;
	// 表情图片 map的key值的 MyApplication的faceMapKeys
	private List<String> mFaceMapKeys;
	private int mCurrentPage = 0;// 表情页数
	private InputMethodManager mInputMethodManager;
	/**
	 * Place sent with the post. The location listener sets it to the first POI and the picker
	 * result replaces it; while null, empty location fields are sent.
	 */
	private BBSAddressDetail bbsAddressDetail;

	/**
	 * One step of the upload chain: while upLoadImageIndex is below the photo count the next photo
	 * is uploaded, otherwise the post is sent. With two photos it runs three times: upload 0,
	 * upload 1, then submit. The index is only ever incremented, so a later submit resumes at the
	 * photo that failed.
	 */
	private void submitQuestion() {
		if (mImageDetailList.size() > upLoadImageIndex) {
			new UploadMyImage().execute();
		} else {
			new SubmitQuestionTask().execute();
		}
	}

	// 上传图片集合
	private class UploadMyImage extends AsyncTask<String, Integer, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			// Reads the photo at upLoadImageIndex on the background thread and sends its
			// compressed bytes as FileBytes under a timestamp file name. A JSONException skips
			// only the fields not yet put.
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("FileBytes", ImageUtils.getByteByFileCompress(mBaseContext, mImageDetailList.get(upLoadImageIndex).getPhotoDir()));
				jsonObject.put("Type", "8");
				jsonObject.put("FileName", System.currentTimeMillis() + ".jpg");
				jsonObject.put("UserId", ConfigUtils.getUserId(mBaseContext));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return HttpUtils_2.doPost("https://api.example/WebServiceMobileClientApi.asmx/Excute", new DataForApi(mBaseContext, "UploadFile", jsonObject).getNameValueWithSign());
		}

		@Override
		protected void onPostExecute(String result) {
			// Back on the main thread. Code "0" stores the full and thumbnail URLs on the current
			// photo, advances the index and continues the chain. Any other code, or a reply that
			// can't be parsed, ends the chain, dismisses the dialog and shows a message.
			try {

				JSONObject jo = new JSONObject(result);
				String resultCode = jo.getString("Code");
				if (resultCode.equals("0")) {
					JSONObject mData = jo.getJSONObject("Data");
					mImageDetailList.get(upLoadImageIndex).setPhotoPath(mData.getString("ImgUrl"));
					mImageDetailList.get(upLoadImageIndex).setPhotoPathMin(mData.getString("ImgUrlMin"));
					upLoadImageIndex = upLoadImageIndex + 1;
					submitQuestion();
				} else {
					dismissProgressDialog();
					ToastDialog.showToast(mBaseContext, jo.getString("Msg"));
				}
			} catch (JSONException e) {
				dismissProgressDialog();
				ToastDialog.showToast(mBaseContext, getString(R.string.network_error));
				e.printStackTrace();
			}
		}
	}

	// 提交数据
	private class SubmitQuestionTask extends AsyncTask<String, Integer, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			// Content and location text are URL-encoded before going into the JSON. Image fields
			// are added only when photos exist, built from the URLs that UploadMyImage stored.
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("UserId", ConfigUtils.getUserId(mBaseContext));
				jsonObject.put("Content", StringUtil.getStringURLEncoder(question_edittext.getText().toString()));
				jsonObject.put("ForumId", mForumDetail.getForumId());
				jsonObject.put("UserType", "4");
				// The "hide location" entry is recognised by its display name.
				if (bbsAddressDetail != null && !"不显示位置".equals(bbsAddressDetail.getName())) {
					jsonObject.put("LocationName", StringUtil.getStringURLEncoder(bbsAddressDetail.getName()));
					jsonObject.put("LocationCity", StringUtil.getStringURLEncoder(bbsAddressDetail.getCity()));
				} else {
					jsonObject.put("LocationName", "");
					jsonObject.put("LocationCity", "");
				}
				if (mImageDetailList.size() > 0) {
					jsonObject.put("ImgMinUrl", StringUtil.getImagesMinString(mImageDetailList));
					jsonObject.put("ImgUrl", StringUtil.getImagesString(mImageDetailList));
					jsonObject.put("ImgNum", mImageDetailList.size() + "");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return HttpUtils_2.doPost("https://api.example/WebServiceMobileClientApi.asmx/Excute", new DataForApi(mBaseContext, "AddBBS", jsonObject).getNameValueWithSign());
		}

		@Override
		protected void onPostExecute(String result) {
			// The literal "doPostError" reply is treated as a network failure. On code "0" the
			// form is cleared and RESULT_OK goes back to the caller; for other codes the server
			// message is shown unless StringUtil.isNoData accepts the code.
			dismissProgressDialog();
			if ("doPostError".equals(result)) {
				ToastDialog.showToast(mBaseContext, getString(R.string.network_error));
				return;
			}
			DataDetailDo mResult = JsonUtil.Json2T(result, DataDetailDo.class);
			if (mResult.getCode().equals("0")) {
				Toast.makeText(mBaseContext, "发表成功", Toast.LENGTH_LONG).show();
				question_edittext.setText("");
				mImageDetailList.clear();
				setResult(RESULT_OK);
				finish();
			} else if (!StringUtil.isNoData(mResult.getCode())) {
				ToastDialog.showToast(mBaseContext, mResult.getMsg());
			}
		}
	}

	LocationListener mLocationListener = new LocationListener() {
		@SuppressLint("UseSparseArrays")
		@Override
		public void execute(int flag, ReverseGeoCodeResult result) {
			// Runs when the reverse-geocode finishes. Success needs a city that
			// LocationUtil.getLoactionId knows, and one region name is swapped for a fixed city
			// name before use.
			if (!StringUtil.isEmpty(LocationUtil.getLoactionId(mBaseContext, result.getAddressDetail().city))) {
				if (result.getAddressDetail().city.equals("海南省直辖县级行政单位")) {
					result.getAddressDetail().city = "琼海市";
				}
				// The first POI becomes the default place, both in the label and in
				// bbsAddressDetail.
				text_location.setText(result.getPoiList().get(0).name);
				bbsAddressDetail = new BBSAddressDetail();
				bbsAddressDetail.setAddr(result.getPoiList().get(0).address);
				bbsAddressDetail.setCity(result.getAddressDetail().city);
				bbsAddressDetail.setName(result.getPoiList().get(0).name);
				
				mLatLng = result.getLocation();
				LocationUtil.saveLocationData(mBaseContext, result);
				mPoiInfos = result.getPoiList();
				// Builds POI count plus one entries: index 0 is the "hide location" entry with
				// zero coordinates, and index i maps to POI i-1, with index 1 preselected. Three
				// POIs give four entries. The city of each POI entry comes from the saved city id.
				for (int i = 0; i < mPoiInfos.size() + 1; i++) {
					BBSAddressDetail bbsAddressDetail = new BBSAddressDetail();
					if (i == 0) {
						bbsAddressDetail.setAddr("");
						bbsAddressDetail.setCity("");
						bbsAddressDetail.setName("不显示位置");
						bbsAddressDetail.setLatitude(0.0);
						bbsAddressDetail.setLongitude(0.0);
						bbsAddressDetail.setSelected(false);
					} else {
						if (i == 1) {
							bbsAddressDetail.setSelected(true);
						} else {
							bbsAddressDetail.setSelected(false);
						}
						bbsAddressDetail.setAddr(mPoiInfos.get(i - 1).address);
						bbsAddressDetail.setCity(LocationUtil.getLoactionName(mBaseContext, LocationUtil.getCityID(mBaseContext)));
						bbsAddressDetail.setName(mPoiInfos.get(i - 1).name);
						bbsAddressDetail.setLatitude(mPoiInfos.get(i - 1).location.latitude);
						bbsAddressDetail.setLongitude(mPoiInfos.get(i - 1).location.longitude);
					}
					bbsAddressDetails.add(bbsAddressDetail);
				}
				bbsCurrentPositionListDetail = new BBSCurrentPositionListDetail();
				bbsCurrentPositionListDetail.setBbsAddressDetails(bbsAddressDetails);
			} else {
				ToastDialog.showToast(mBaseContext, "定位失败，无法获取所在位置！");
				text_location.setText("定位失败，请检查你的网络后点击此处重新定位！");
			}
		}
	};

	/**
	 * Cleared in onWindowFocusChanged after the first forced keyboard show.
	 */
	private boolean isFirstInit = true;
}
