/*
 * Runs a photo album screen: it loads the user's photos from one web service into a grid, lets the
 * user pick new images and upload them, and lets the user delete photos they select. The grid
 * adapter shares mImageDetailList and mselectlist, so changing those lists and calling
 * notifyDataSetChanged redraws the grid. The static typeId holds the screen mode, and the back
 * key, the header buttons and the tasks all switch on it. An upload runs as a chain:
 * onActivityResult calls uploadNextImage, which starts UploadMyImage, whose result calls
 * uploadNextImage again until no pending entry is left. AddPhotoTask then registers the collected
 * URLs, and GetPhotoTask reloads the album and clears the upload buffers.
 */
package com.norveno.cn.ui;

import android.content.Intent;
import android.net.ParseException;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.norveno.cn.BaseActivity;
import com.norveno.cn.R;
import com.norveno.cn.adapter.AddPhotoAdapter;
import com.norveno.cn.asntask.DataForApi;
import com.norveno.cn.asntask.HttpUtils_2;
import com.norveno.cn.asntask.ToastDialog;
import com.norveno.cn.bean.ImageDetail;
import com.norveno.cn.config.ConfigUtils;
import com.norveno.cn.util.ImageUtils;
import com.norveno.cn.util.StringUtil;
import com.norveno.cn.widget.tool.selectphoto.AlbumActivity;
import com.norveno.cn.widget.tool.selectphoto.BendiGalleryActivity;
import com.norveno.cn.widget.tool.selectphoto.Bimp;
import com.norveno.cn.widget.tool.selectphoto.ImageItem;
import com.norveno.cn.widget.tool.selectphoto.ListClickListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 相册管理。
 */
public class PhotoalbumActivity extends BaseActivity {
   
    /**
     * Every task posts to this single endpoint and picks the operation by the name it passes to
     * DataForApi: "GetPhoto", "AddPhoto", "DeletePhoto" or "UploadFile".
     */
    private static final String URLPATH = "https://api.service-host.example/WebServiceMobileClientApi.asmx/ExecuteNurseService";
    /**
     * The grid's data, passed by reference to the adapter in init. Each entry's isupload string
     * tracks its state: "4" means loaded from the server, "0" picked and waiting, "2" claimed for
     * upload, "1" uploaded and "3" failed.
     */
    private List<ImageDetail> mImageDetailList = new ArrayList<ImageDetail>();
    /**
     * Index of the entry being uploaded. hasUpLoadImage sets it, and UploadMyImage reads it in
     * both its background step and its result step, so only one upload may run at a time.
     */
    private int upLoadIndex;
    private Button comm_top_bar_left_btn;
    private TextView comm_top_bar_right_btn;
    private TextView activity_title_content;
    private GridView image_gridview;
    /**
     * Photos checked in delete mode, shared with the adapter.
     */
    private List<ImageDetail> mselectlist=new ArrayList<ImageDetail>();
    /**
     * Screen mode, static so every instance shares it: 1210 is browsing, 1211 is selecting for
     * deletion and 1212 is uploading. init replaces the starting value with 1210.
     */
    private static int typeId = 1224;
    /**
     * Comma-separated ids of the selected photos, each followed by a comma; DeletePhotoTask cuts
     * off the last character.
     */
    private StringBuffer photoIds = new StringBuffer();
    /**
     * Full image URLs from each successful upload, each followed by a comma; for example, after
     * two uploads it holds "a.jpg,b.jpg," and AddPhotoTask sends "a.jpg,b.jpg". Only a successful
     * GetPhotoTask clears it.
     */
    private StringBuffer imageurl=new StringBuffer();
    private StringBuffer min_imageurl=new StringBuffer();
    /**
     * Successful uploads since the last reload, sent as ImgNum.
     */
    private int upLoadImageConut=0;
    private AddPhotoAdapter mAddPhotoAdapter;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.market_publishshop);
		// init must run before the load task, because the task's result step uses the adapter and
		// the header views.
		init();
		new GetPhotoTask().execute();
	}

	private void init() {
		comm_top_bar_left_btn=(Button)findViewById(R.id.comm_top_bar_left_btn);
		comm_top_bar_right_btn=(TextView)findViewById(R.id.comm_top_bar_right_btn);
		activity_title_content = (TextView) findViewById(R.id.comm_top_bar_mid_text);
		image_gridview=(GridView)findViewById(R.id.image_gridview);
		mAddPhotoAdapter= new AddPhotoAdapter(mBaseContext, mImageDetailList,mListClickListener,mselectlist); 
	    image_gridview.setAdapter(mAddPhotoAdapter);	    
	    comm_top_bar_left_btn.setOnClickListener(clickEvent);
	    comm_top_bar_right_btn.setOnClickListener(clickEvent);
	    activity_title_content.setText("相册管理");
	    // Starts in browse mode; the header button text is set only once the album has loaded.
	    typeId=1210;
	}
	
	/**
	 * Maps the mode to the header's right button: browse shows "编辑" (edit), select shows "删除"
	 * (delete), and upload hides it. Any other value leaves the button as it is.
	 */
	private void setTitleRightView() {
		switch (typeId) {
		case 1210:
			comm_top_bar_right_btn.setVisibility(View.VISIBLE);
			comm_top_bar_right_btn.setText("编辑");
			break;
		case 1211:
			comm_top_bar_right_btn.setVisibility(View.VISIBLE);
			comm_top_bar_right_btn.setText("删除");
			break;
		case 1212:
			comm_top_bar_right_btn.setVisibility(View.GONE);
			comm_top_bar_right_btn.setText("上传中");
			break;
		default:
			break;
		}
	}
	/**
	 * Called each time select mode is entered. Checking a tile adds its entry to mselectlist and
	 * shows chooseBt, and unchecking removes both. Entries still marked "0" are refused with a
	 * toast.
	 */
	private void AdapterListener() {
		mAddPhotoAdapter.setOnItemClickListener(new AddPhotoAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(ToggleButton toggleButton, int position,
                    boolean isChecked,Button chooseBt) {
            	if(mImageDetailList.get(position).getIsupload().equals("0")){
            		ToastDialog.showToast(mBaseContext, "图片上传失败不能编辑");
            	}else{
            		if(isChecked ){
                		chooseBt.setVisibility(View.VISIBLE);
                		mselectlist.add(mImageDetailList.get(position));
                	}else{
                		mselectlist.remove(mImageDetailList.get(position));
                		chooseBt.setVisibility(View.GONE);
                	}
            	}
            }
        });
	}	
	/**
	 * Adapter callbacks: photo_type 1224 opens the picker with request code 1208, which
	 * onActivityResult matches; 1222 opens the full-screen gallery.
	 */
	ListClickListener mListClickListener=new ListClickListener() {
		@Override
		public void execute(int photo_type,int position, int subIndex, int type) {
			 Intent intent ;
			 switch (photo_type) {
			case 1224:
				 Intent addintent=new Intent(mBaseContext,AlbumActivity.class);
		     	 startActivityForResult(addintent,1208);
		     	 break;
			case 1222:
				 intent = new Intent(mBaseContext,BendiGalleryActivity.class);
			     // Appends every entry to the static Bimp.tempSelectBitmap in list order, using
			     // the server URL for loaded photos ("4") and the local file path otherwise. The
			     // position is sent as a string one higher than the adapter's, so position 0 sends
			     // "1".
			     for (int i = 0; i < mImageDetailList.size(); i++) {
			    	ImageItem mImageItem=new ImageItem();
			    	mImageItem.setImagePath(mImageDetailList.get(i).getIsupload().equals("4") ? mImageDetailList.get(i).getImgUrl() : mImageDetailList.get(i).getPhotoDir());
			    	Bimp.tempSelectBitmap.add(mImageItem);
					 }
			        intent.putExtra("position", position+1+"");
			        startActivity(intent);
			        break;
			default:
				break;
			}	
		}
	};

	// OnClickListener
	View.OnClickListener clickEvent = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch(v.getId()){
			// The left header button behaves the same as the hardware back key in onKeyDown.
			case R.id.comm_top_bar_left_btn:
				if(typeId==1210){
					finish();
				}else if(typeId==1211){
					typeId=1210;
					setTitleRightView();
					mAddPhotoAdapter.setPhoto_type(1210);
					mAddPhotoAdapter.notifyDataSetChanged();
				}else if(typeId == 1212){
					ToastDialog.showToast(mBaseContext, "图片正在上传,请无退出");
				}
				break;
			case R.id.comm_top_bar_right_btn:
			// Entering select mode removes every entry not loaded from the server, so local
			// pending or failed images leave the grid until the next reload. After each removal
			// m-- makes the loop check the element that shifted into the same index. For example,
			// with states [4,3,4] the "3" at index 1 is removed, and index 1 is checked again and
			// now holds the last "4".
			if(typeId==1210){
				typeId=1211;
				setTitleRightView();
				mAddPhotoAdapter.setPhoto_type(1211);
				for(int m=0;m<mImageDetailList.size();m++){
					 if((!mImageDetailList.get(m).getIsupload().equals("4"))){
						 mImageDetailList.remove(mImageDetailList.get(m));
						 m--;
					 }
				}
				mAddPhotoAdapter.notifyDataSetChanged();
				AdapterListener();
			}else if(typeId==1211){
				// A selection is required, because DeletePhotoTask cuts the last character off
				// photoIds, and an empty buffer would make that substring call throw.
				if(mselectlist.size()>0){
					photoIds.setLength(0);
					for(int i=0;i<mselectlist.size();i++){	
						photoIds.append(mselectlist.get(i).getPhotoId()).append(",");
					}
					Boolean isNetworkConnected = ConfigUtils.isNetworkConnected(mBaseContext);
					if (isNetworkConnected) {
						 new DeletePhotoTask().execute();
					} else {
						ToastDialog.showToast(mBaseContext,getResources().getString(R.string.network_error));
					}
				}else{
					ToastDialog.showToast(mBaseContext, "请至少选择一张图片");
				}
			}else if(typeId==1212){
				ToastDialog.showToast(mBaseContext, "图片正在上传,请勿操作");
			}
			break;
			}
		}
	};
    @Override
    protected  void onActivityResult( int requestCode, int resultCode, Intent data) { 
         // Any result code other than 0 (RESULT_CANCELED) counts as success. The picker hands back
         // its choice through the static Bimp.tempSelectBitmap, and each item is added as a
         // pending "0" entry.
         if (resultCode != 0) {
         switch (requestCode) { 
             case  1208:  
            	 if(Bimp.tempSelectBitmap.size()>0){
            		 for(int i=0;i<Bimp.tempSelectBitmap.size();i++){
             			ImageDetail mImageDetail=new ImageDetail();
             			mImageDetail.setPhotoDir(Bimp.tempSelectBitmap.get(i).imagePath);
             			mImageDetail.setIsupload("0");
             			mImageDetailList.add(mImageDetail);
             		}
            	 }
            	 //开始上传....
            	 Boolean isNetworkConnected = ConfigUtils.isNetworkConnected(mBaseContext);
				 if (isNetworkConnected) {
					 // Upload mode is entered before the first upload, so the back key and the
					 // header buttons only show a toast until the chain ends.
					 typeId=1212;
					 mAddPhotoAdapter.setPhoto_type(1212);
					 setTitleRightView();
					 uploadNextImage();
				 } else {
					 ToastDialog.showToast(mBaseContext,getResources().getString(R.string.network_error));
				 }
	            // The shared picker list is cleared whether or not an upload started. Message 1
	            // closes any progress dialog and redraws the grid with the new pending tiles.
	            Bimp.tempSelectBitmap.clear();
				cameraHandler.sendEmptyMessage(1);
         } 
         }
         super.onActivityResult(requestCode, resultCode, data); 
    } 
	
	/**
	 * Runs on the main thread, and each message closes the progress dialog first. Messages 1 and 3
	 * show and refresh the grid, and message 2 shows a load-error toast.
	 */
	final Handler cameraHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			dismissProgressDialog();
			switch (msg.what) {
			case 1:
				image_gridview.setVisibility(View.VISIBLE);
				mAddPhotoAdapter.notifyDataSetChanged();
				break;
			case 2:					
				ToastDialog.showToast(mBaseContext, "图片加载出错");
				break;	
			case 3:
				image_gridview.setVisibility(View.VISIBLE);
				mAddPhotoAdapter.notifyDataSetChanged();
				break;
			}
		}
	};
	
	/**
	 * 逐张上传图片，全部处理完后提交到相册
	 * */
	private void uploadNextImage() {
		// hasUpLoadImage claims the next pending entry. Here the compressed bytes only serve as a
		// check: if they are empty, the entry is marked "3" and the call recurses to the next one,
		// and UploadMyImage compresses the file again in the background. With nothing left
		// pending, it registers the collected URLs, or leaves upload mode if none succeeded.
		if (hasUpLoadImage()) {
			String imageBytes = ImageUtils.getByteByFileCompress(mBaseContext,mImageDetailList.get(upLoadIndex).getPhotoDir());
			if (StringUtil.isEmpty(imageBytes)) {
				mImageDetailList.get(upLoadIndex).setIsupload("3");
				uploadNextImage();
				return;
			} else {
				new UploadMyImage().execute();
			}
		} else if (imageurl.length() == 0) {
			uploadStopped();
		} else {
			new AddPhotoTask().execute();
		}
	}

	/** Leaves upload mode when registering fails or nothing could be uploaded, so Back works again. */
	private void uploadStopped() {
		// Returns to browse mode and redraws. The upload buffers are not cleared here.
		typeId=1210;
		mAddPhotoAdapter.setPhoto_type(1210);
		setTitleRightView();
		cameraHandler.sendEmptyMessage(1);
	}
    /**
	 * 判断是否有没有上传的图片
	 * */
	private boolean hasUpLoadImage() {
		// Finds the first "0" entry in list order and marks it "2" at once, so the next scan moves
		// on to the following pending entry.
		for (int i = 0; i <mImageDetailList.size(); i++) {
			if (mImageDetailList.get(i).getIsupload().equals("0")) {
				mImageDetailList.get(i).setIsupload("2");
				upLoadIndex = i;
				return true;
			}
		}
		return false;
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is always consumed. Browse mode closes the screen, and select mode returns
		// to browse, though the entries removed on entering select mode stay hidden. Upload mode
		// only shows a toast.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(typeId==1210){
				finish();
			}else if(typeId==1211){
				typeId=1210;
				setTitleRightView();
				mAddPhotoAdapter.setPhoto_type(1210);
				mAddPhotoAdapter.notifyDataSetChanged();
			}else if(typeId == 1212){
				ToastDialog.showToast(mBaseContext, "图片正在上传,请无退出");
			}
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	
	/**
	 * 获取相册图片 。
	 * */    
    private class GetPhotoTask extends AsyncTask<String, Integer, String> {
      @Override
      protected void onPreExecute() {
          super.onPreExecute();
          showProgressDialog("正在加载...");
      }
		  @Override
		  protected String doInBackground(String... params) {
		  // Posts NurseId under "GetPhoto" with unsigned pairs, while the other tasks sign theirs.
		  // It returns null if the JSON cannot be built.
		  try {
		    JSONObject jsonObject = new JSONObject();
		    jsonObject.put("NurseId", ConfigUtils.getUserId(mBaseContext));
		    DataForApi data = new DataForApi(mBaseContext, "GetPhoto",jsonObject);
		    return HttpUtils_2.doPost(URLPATH,data.getNameValuePairWithoutSign());
		  } catch (JSONException e) {
			  e.printStackTrace();
		  } catch (ParseException e) {
			  e.printStackTrace();
		  } 
		  return null;
        }

        @Override
        protected void onPostExecute(String result) {
        	dismissProgressDialog();
        	JSONArray mList;
			try {
				JSONObject jsonObject = new JSONObject(result);
				String resultCode = jsonObject.getString("Code");
					// Only code "0" replaces the list, with each photo marked "4". Success also
					// ends upload mode and resets the URL buffers and the counter, which closes
					// the upload cycle. Any other code leaves the list and the mode as they were.
					if (resultCode.equals("0")) {
						mList = jsonObject.getJSONObject("Data").getJSONArray("List");
						mImageDetailList.clear();
						for (int i = 0; i < mList.length(); i++) {
							ImageDetail mImage = new ImageDetail();
							mImage.setPhotoId(mList.getJSONObject(i).getString("PhotoId"));
							mImage.setImgUrl(mList.getJSONObject(i).getString("PhotoPath"));
							mImage.setImgUrlMin(mList.getJSONObject(i).getString("PhotoPathMin"));
							mImage.setIsupload("4");
							mImageDetailList.add(mImage);
						}
						typeId=1210;
						mAddPhotoAdapter.setPhoto_type(1210);
						setTitleRightView();
						upLoadImageConut=0;
						imageurl.setLength(0);
						min_imageurl.setLength(0);
						cameraHandler.sendEmptyMessage(1);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
	           super.onPostExecute(result);
	        }
	    }
	/**
	 * 添加图片以后调用 添加相册接口。
	 * */
  private class AddPhotoTask extends AsyncTask<String, Integer, String> {
      @Override
      protected void onPreExecute() {
          super.onPreExecute();
          showProgressDialog("正在上传...");
      }
		  @Override
		  protected String doInBackground(String... params) {
		  try {
		    JSONObject jsonObject = new JSONObject();
		    jsonObject.put("NurseId", ConfigUtils.getUserId(mBaseContext));
		    // Cuts off the trailing commas. This task starts only when imageurl is non-empty, and
		    // min_imageurl is appended in the same step, so both buffers hold at least one
		    // character.
		    jsonObject.put("ImgUrl", imageurl.toString().substring(0,imageurl.length()-1));
		    jsonObject.put("ImgMinUrl", min_imageurl.toString().substring(0,min_imageurl.length()-1));
		    jsonObject.put("ImgNum", upLoadImageConut+"");
		    DataForApi data = new DataForApi(mBaseContext, "AddPhoto",jsonObject);
		    return HttpUtils_2.doPost(URLPATH,data.getNameValueWithSign());
		  } catch (JSONException e) {
			  e.printStackTrace();
		  } catch (ParseException e) {
			  e.printStackTrace();
		  } 
		  return null;
     }
	   @Override
	   protected void onPostExecute(String result) {
		   dismissProgressDialog();
		try {
			JSONObject jsonObject = new JSONObject(result);
			String resultCode = jsonObject.getString("Code");
			// On success it returns to browse mode and reloads, and the reload clears the buffers.
			// A failure code or bad JSON calls uploadStopped instead, which keeps the buffers and
			// the counter.
			if (resultCode.equals("0")) {
				typeId=1210;
				mAddPhotoAdapter.setPhoto_type(1210);
				setTitleRightView();
				new GetPhotoTask().execute();
			} else {
				uploadStopped();
			}
		} catch (JSONException e) {
				e.printStackTrace();
				uploadStopped();
			}
	           super.onPostExecute(result);
	        }
	    }
  /**
	 * 删除相册图片
	 * */
private class DeletePhotoTask extends AsyncTask<String, Integer, String> {
 @Override
 protected void onPreExecute() {
     super.onPreExecute();
     showProgressDialog("正在删除...");
 }
	  @Override
	  protected String doInBackground(String... params) {
	  try {
	    JSONObject jsonObject = new JSONObject();
	    jsonObject.put("NurseId", ConfigUtils.getUserId(mBaseContext));
	    // photoIds holds at least one id, because the click handler checks the selection size
	    // first.
	    jsonObject.put("PhotoId", photoIds.toString().substring(0,photoIds.length()-1));
	    DataForApi data = new DataForApi(mBaseContext, "DeletePhoto",jsonObject);
	    return HttpUtils_2.doPost(URLPATH,data.getNameValueWithSign());
	  } catch (JSONException e) {
		  e.printStackTrace();
	  } catch (ParseException e) {
		  e.printStackTrace();
	  } 
	  return null;
}
  @Override
  protected void onPostExecute(String result) {
	  dismissProgressDialog();
try {
	JSONObject jsonObject = new JSONObject(result);
	String resultCode = jsonObject.getString("Code");
	// Success clears the selection and the grid, reloads, and sets browse mode at once. The header
	// text is updated when the reload finishes.
	if (resultCode.equals("0")) {
		mselectlist.clear();
		mImageDetailList.clear();
		new GetPhotoTask().execute();
		typeId=1210;
		mAddPhotoAdapter.setPhoto_type(1210);
		mAddPhotoAdapter.notifyDataSetChanged();
		ToastDialog.showToast(mBaseContext, "图片删除成功");	
	}else{
		ToastDialog.showToast(mBaseContext, "图片删除失败");
	}
   } catch (JSONException e) {
	   e.printStackTrace();
     }
        super.onPostExecute(result);
      }
  }
 /**
  * 上传图片到服务器。
  * */
   private class UploadMyImage extends	AsyncTask<String, Integer, String> {
       @Override
       protected void onPreExecute() {
         super.onPreExecute();
         // The entry at upLoadIndex stays fixed until onPostExecute calls uploadNextImage.
         Log.i("uploader", "onPreExecute =" + upLoadIndex);
     }
       @Override
       protected String doInBackground(String... params) {
       JSONObject jsonObject = new JSONObject();
       String strResult = null;
        try {
           // Compresses the file again on the background thread and names the upload after the
           // current time in milliseconds plus ".jpg".
           jsonObject.put("FileBytes",ImageUtils.getByteByFileCompress(mBaseContext,mImageDetailList.get(upLoadIndex).getPhotoDir()));
           jsonObject.put("Type","11");  
           jsonObject.put("FileName",System.currentTimeMillis()+".jpg");
           jsonObject.put("UserId",ConfigUtils.getUserId(mBaseContext));
           DataForApi data = new DataForApi(mBaseContext, "UploadFile",jsonObject);
           strResult = HttpUtils_2.doPost(URLPATH,data.getNameValueWithSign());
           System.out.println("strResult=" + strResult);
          return strResult;
    } catch (JSONException e) {
        e.printStackTrace();
    } 
        return null;
   }
    @Override
    protected void onPostExecute(String result) {
        // Reads Data before checking the code. On success it appends both URLs with trailing
        // commas, marks the entry "1", counts it and continues. A failure code or bad JSON marks
        // the entry "3" and also continues, so one bad image does not stop the rest of the chain.
        try {
           JSONObject jsonObject = new JSONObject(result);
           String resultCode = jsonObject.getString("Code");
           JSONObject mData= jsonObject.getJSONObject("Data");
           if (resultCode.equals("0")) {
            imageurl=imageurl.append(mData.getString("ImgUrl")).append(",");
            min_imageurl=min_imageurl.append(mData.getString("ImgUrlMin")).append(",");
            mImageDetailList.get(upLoadIndex).setIsupload("1");
            upLoadImageConut++;
            mAddPhotoAdapter.notifyDataSetChanged();
            uploadNextImage();
           } else {
               ToastDialog.showToast(mBaseContext, jsonObject.getString("Msg"));
               mImageDetailList.get(upLoadIndex).setIsupload("3");
               uploadNextImage();
          }
       } catch (JSONException e) {
           e.printStackTrace();
           mImageDetailList.get(upLoadIndex).setIsupload("3");
           uploadNextImage();
          }
    }
  }
}
