/*
 * Composes and publishes a post with text, optional images, a link and a location, choosing the
 * server endpoint from the integer "model" extra. imagePaths holds the picked, shot or generated
 * image paths; the code appends a "TAKE_PHONE" placeholder after them when there is room, and
 * strips it before the paths become image0, image1… request parameters. The grid adapter is re-set
 * after each change to the list. The click, text and location listeners and the publish callback
 * are separate classes built with this activity. Unsent text is saved as a draft under "N_" plus
 * the circle id in onDestroy, and insertDraft puts it back on the next start.
 */
package elvoto.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.WriterException;
import com.lorlalia.circe.net.AttachUtils;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.zxing.view.QrCodeEncoder;

import app.elvoto.utils.AppConfig;
import app.elvoto.utils.BitmapUtils;
import app.elvoto.utils.CommonUtils;
import app.elvoto.utils.CommonUtils2;
import app.elvoto.utils.FaceConversionUtil;
import app.elvoto.utils.FileUtil;
import app.elvoto.utils.LocationHelper;
import app.elvoto.utils.LogUtils;
import app.elvoto.utils.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import lww.qqschool.R;
import lww.elvoto.App.App;
import lww.elvoto.adapter.PhotoGridAdapter;
import lww.elvoto.net.HttpRequestTask;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class WriteNewsActivity extends BaseActivity implements View.OnClickListener
{
	private EditText contentEdit;
	private View faceLayout;//表情面板
	private GridView imageGrid;
	private PhotoGridAdapter imageAdapter;
	/**
	 * Paths in display order; the "TAKE_PHONE" placeholder, when present, is kept as the last
	 * entry.
	 */
	ArrayList imagePaths;
	/**
	 * Counts the placeholder too: when the list reaches 13 entries addImagePath drops the last
	 * one, and the placeholder is re-added only while the list holds fewer than 12 entries.
	 */
	public static int maxImageCount = 13;//最大图片数
	
	/**
	 * Replaced by the "circle_id" extra in initViews. The value "1" selects the friend-notice
	 * endpoint for model 3 and is never sent as circle_id.
	 */
	private String circleId = "1";	
	private int model;//1、4=个人动态 2=圈子动态 3=通知
	private ImageButton shareButton;//分享到微信	
	private PopupWindow cancelPopup;//编辑取消弹出框
	PopupWindow uploadPopup;//上传附件选择弹出框
	/**
	 * Sent only for model 3; updateFaceCheckbox draws it checked when it is 1.
	 */
	int feedbackFlag = 1;//通知的feedback参数，默认1
	private boolean unusedFlag = true;
	String content = null;
	private String circleCover;
	private int shareState = 0;
	boolean shareToWechat = false;//是否同步到微信
	String circleKey;
	String circleName;
	private IWXAPI wxApi;
	private final String draftKeyPrefix = "N_";//草稿信息前缀
	
	@Override
	protected void clearResources()
	{
		removeActivity(this);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.writenews);
		wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
		initViews();
	}

	private View.OnClickListener clickListener = new SmileyClickListener(this);

	/**
	 * 初始化控件
	 */
	private void initViews()
	{
		contentEdit = (EditText) findViewById(R.id.edittext);
		final RelativeLayout selLayout = (RelativeLayout)findViewById(R.id.sel_rl);
		contentEdit.setOnClickListener(this);
		contentEdit.addTextChangedListener(textWatcher);
		
		// The starting intent must carry extras: model and circle_id are read from them with no
		// null check.
		model = getIntent().getExtras().getInt("model");
		imagePaths = new ArrayList();
		// The list starts with only the placeholder, which is why sendNews treats size 1 as having
		// no images.
		imagePaths.add("TAKE_PHONE");
		imageGrid = (GridView) findViewById(R.id.grid_news_image);
		imageAdapter = new PhotoGridAdapter(this, imageGrid, imagePaths, 1);
		imageGrid.setAdapter(imageAdapter);
		imageGrid.setOnItemClickListener(itemClickListener);
		
		selLayout.setVisibility(View.GONE);
		circleId = getIntent().getExtras().getString("circle_id");
		
		if (model == 1)
		{
			this.setTitleText(getString(R.string.mynews));	
		} else if (model == 2)
		{
			this.setTitleText(getString(R.string.circle_news));		
		} else if (model == 3)
		{
			this.setTitleText(getString(R.string.send_notice));
			contentEdit.setHint(R.string.notice_content);
			selLayout.setVisibility(View.VISIBLE);			
			updateFaceCheckbox(feedbackFlag);
		} else if(model == 4) 
		{
			this.setTitleText(getString(R.string.mynews));		
			circleCover = getIntent().getExtras().getString("circleconver");
			circleKey = getIntent().getExtras().getString("circle_key");
			circleName = getIntent().getExtras().getString("circle_name");		
		
			// circleCover must be non-null here; when it and circleId are both non-empty, the
			// share text is prefilled and the cover and QR images are added to the grid.
			if(!circleCover.equals("") && !circleId.equals("")){//若圈子封面不为空且圈子id不为空
				String coverAndQr = "给大家分享个不错的圈子:" + circleName + "，通过圈圈大学生搜索圈号:" + circleKey + "，或扫描二维码就能加入啦！";
				contentEdit.setText(coverAndQr);		
				saveShareImages(circleId, circleCover);
		    }
		}
		setLeftButton(R.drawable.title_back, true, this);
		setRightButton(R.drawable.send_news_s, true, this);

		// One yes/no popup serves two actions: the Integer tag on its pop_tag view decides in
		// onClick whether yes clears the text or leaves the screen.
		cancelPopup = CommonUtils.showYesNoPopup(this, R.string.cancel_edit_news, false, this);
		((ImageView)findViewById(R.id.newsinput_cancel)).setOnClickListener(this);		
		((TextView)findViewById(R.id.location)).setOnClickListener(this);		
		((ImageView)findViewById(R.id.loca_cancel)).setOnClickListener(this);
		//sharetoweixin		
		shareButton = (ImageButton) findViewById(R.id.circle_share_towechat);
		shareButton.setOnClickListener(this);
		
		faceLayout = findViewById(R.id.ll_facechoose);
		((ImageView)findViewById(R.id.select_f)).setOnClickListener(new EmojiPanelToggleListener(this));
		
		// The draft is inserted at position 0, so in model 4 it lands before the prefilled share
		// text.
		if(circleId != null && circleId.length() > 0) {
			insertDraft(draftKeyPrefix + circleId);
		}
	}
	
	/*更新选项状态*/
	void updateFaceCheckbox(int flag)
	{
		ImageView faceCheck = (ImageView)findViewById(R.id.select_f);
		// Only flag 1 shows the checked image; any other value shows it unchecked.
		if(flag == 1){
			faceCheck.setImageResource(R.drawable.checkbox_checked);		
		}else{
			faceCheck.setImageResource(R.drawable.checkbox_unchecked);		
		}
	}
	
	/**
	 * 发送新鲜事
	 */
	private void sendNews()
	{
		((ImageButton) findViewById(R.id.titleright)).setEnabled(false);
		
		EditText contentTxt = (EditText) findViewById(R.id.edittext);
		content = contentTxt.getText().toString().trim();
		
		EditText link = (EditText)findViewById(R.id.link);
		String web_url = link.getText().toString().trim();	
		
		String mLoca = ((TextView)findViewById(R.id.location)).getText().toString();

		// Size 1 means only the placeholder is present, i.e. no images. Every early return
		// re-enables the send button so the user can retry.
		if (content.equals("") && imagePaths.size() == 1)
		{
			ToastUtil.showToast(this, R.string.plsinputdynmcontent, Toast.LENGTH_SHORT);
			((ImageButton) findViewById(R.id.titleright)).setEnabled(true);
			return;
		}		
		//若链接地址不为空
		if(web_url != null && web_url.length() > 0){		
			if (!CommonUtils.isUrl(web_url)){
				ToastUtil.showToast(this, R.string.linkurl_iswrong, Toast.LENGTH_SHORT);
				((ImageButton) findViewById(R.id.titleright)).setEnabled(true);
				return;
			}
			if(!web_url.toLowerCase().startsWith("ftp") && !web_url.toLowerCase().startsWith("http"))
			{
		    	StringBuffer sb = new StringBuffer();
		    	sb.append("http://");
		    	sb.append(web_url);
		    	web_url = sb.toString();
			}
	   }
		
		// The placeholder is removed here so that it is not sent as an image path.
		imagePaths.remove("TAKE_PHONE");
		
		String requestURL = null;
			
		// Models 1 and 4 post privately, 2 to a circle and 3 as a notice; any other model leaves
		// requestURL null.
		if(model == 1 || model == 4)
		{
			requestURL = App.serverUrl + "/Api/News/AddPrivateNews";			
		} else if (model == 2)
		{
			requestURL = App.serverUrl + "/Api/News/AddCircleNews";
		} else if(model == 3)
		{
			if(circleId.equals("1")){
				requestURL = App.serverUrl + "/Api/Notice/AddFriendNotice";
			}else{
				requestURL = App.serverUrl + "/Api/Notice/AddNotice";
			}		
		}

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("content", content));
		
		if(web_url != null && web_url.length() > 0){
		   params.add(new BasicNameValuePair("web_url", web_url));
		}
		
		if(mLoca != null && !mLoca.equals("")){
		   // The key is spelled localtion and is sent only when the location view holds text.
		   params.add(new BasicNameValuePair("localtion", mLoca));
		}
		
		if((model == 2 || model == 3) && !circleId.equals("1")) 
		{
			params.add(new BasicNameValuePair("circle_id", circleId));
		}
		
		if(model == 3)
		{
			params.add(new BasicNameValuePair("feedback", String.valueOf(feedbackFlag)));
		}

		if (imagePaths.size() > 0)
		{
			for (int i = 0; i < imagePaths.size(); i++)
			{
				// Keys are numbered from 0 in list order, e.g. two images give image0 and image1
				// with their local paths.
				params.add(new BasicNameValuePair("image" + i, (String) imagePaths.get(i)));
			}
		}
		
		showLoadingDialog(true, R.string.connecting);
		// PublishNewsCallback is built with this activity to handle the reply; the URL is passed
		// to execute as its only argument.
		HttpRequestTask task = new HttpRequestTask(this, params, true, true, new PublishNewsCallback(this), null);
		task.execute(new String[] { requestURL });
	}
	
	/**
	 * Sets the activity result, using the layout id as the result code and putting tag in
	 * sendnews_tag. For tag 1 and a non-empty circle id it also broadcasts cn.wec.circle.quit,
	 * with model 3 when circleId is "1" and model 2 otherwise.
	 */
	void finishWithResult(int tag) {
		Intent intent = new Intent();

		intent.putExtra("sendnews_tag", tag);
		
		if(!circleId.equals("") && tag == 1){
			intent.setAction("cn.wec.circle.quit");
			intent.putExtra("circleid", "");
			if(circleId.equals("1")){
				intent.putExtra("model", 3);				
			}else{
				intent.putExtra("model", 2);
			}			
			WriteNewsActivity.this.sendBroadcast(intent);
		}
		setResult(R.layout.writenews, intent);
	}
	
	/**
	 * 保存分享时图片
	 * 分享图片保存
	 */
	private void saveShareImages(String circle_id, String uri) {
		//生成二维码图片
		Bitmap bitmap = createQrCode(circle_id);
		//生成缓存路径
		String qrcodePath = AppConfig.imageCacheDir+System.currentTimeMillis()+".png";
		File dir = new File(AppConfig.imageCacheDir);
		
		if(!dir.exists()){
			dir.mkdirs();
		}		 
		// A cover of "1" skips the download. Otherwise the cover is written to the first
		// timestamped path and added only if download returns non-null, before the QR image, so
		// the cover precedes the QR code in the grid.
		if(!uri.equals("1")){//封面不是默认值时下载封面
			//把下载的封面加入图片列表
			if (AttachUtils.download(uri, new File(qrcodePath)) != null) {
				addImagePath(qrcodePath);
			}
		}
		// The QR code is saved under a second timestamped path and added after the cover.
		String newQrcode = AppConfig.imageCacheDir+System.currentTimeMillis()+".png";
		//保存图片
		BitmapUtils.saveBitmap(bitmap, newQrcode, 100);
		
		//把二维码图片加入图片列表
		addImagePath(newQrcode);
	}
	
	/**
	 * Encodes the fixed address plus "#" and the circle id, with a size argument chosen by screen
	 * size. At least 1080x1920 gives 750; widths of 540 to 1079 with heights of 960 to 1919 give
	 * 350; widths of 480 to 539 with heights of 736 to 959 give 320; anything else gives 300. For
	 * example, 720x1280 gets 350. It returns null for an empty id or when encoding throws.
	 */
	private Bitmap createQrCode(String circle_id)
	{
		Bitmap bitmap = null;	
		
		if(!circle_id.equals("")){
			try
			{				
				DisplayMetrics metrics = new DisplayMetrics();
			    this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
			    //按屏幕尺寸生成不同大小二维码图片
			    if(metrics.widthPixels >= 1080 && metrics.heightPixels >= 1920 ){/*1080,1920*/
			    	bitmap = QrCodeEncoder.encode("http://d.sample-app.example" + "#" + circle_id, 750, Color.BLACK);
				} else if(metrics.widthPixels < 1080 && metrics.widthPixels >= 540 && metrics.heightPixels < 1920 && metrics.heightPixels >= 960) {/*540,960*/
					bitmap = QrCodeEncoder.encode("http://d.sample-app.example" + "#" + circle_id, 350, Color.BLACK);
				} else if(metrics.widthPixels < 540 && metrics.widthPixels >= 480 && metrics.heightPixels < 960 && metrics.heightPixels >= 736) {/*480,736*/
					bitmap = QrCodeEncoder.encode("http://d.sample-app.example" + "#" + circle_id, 320, Color.BLACK);
				}else{/*480,854*/
					bitmap = QrCodeEncoder.encode("http://d.sample-app.example" + "#" + circle_id, 300, Color.BLACK);
				}
			} catch (WriterException e){
				e.printStackTrace();
			}
		}
		
		return bitmap;	
	}

	/**
	 * Keeps the placeholder last: it removes it, appends the path, re-appends it, and drops the
	 * last entry once the list reaches maxImageCount. For example, 11 images plus the placeholder
	 * become 12 images with no placeholder.
	 */
	private void addImagePath(String imagePath)
	{

		if (imagePaths.size() > 0 && imagePaths.contains("TAKE_PHONE"))
		{
			imagePaths.remove("TAKE_PHONE");
		}

		imagePaths.add(imagePath);
		imagePaths.add("TAKE_PHONE");
		
		if (imagePaths.size() == maxImageCount)
		{
			imagePaths.remove(maxImageCount - 1);
		}
		imageGrid.setAdapter(imageAdapter);
	}

	/**
	 * Request 3 returns picked "paths", 100 may return a deleted path, and 2 returns after the
	 * camera writes to AppConfig.tempImagePath.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		switch (requestCode)
		{
		case 3:
			if (resultCode == Activity.RESULT_OK && data != null)
			{
				// Picked paths are appended after the placeholder is removed, so they follow the
				// existing images in order.
				ArrayList<String> tempPaths = data.getExtras().getStringArrayList("paths");

				imagePaths.remove("TAKE_PHONE");
				for (String s : tempPaths)
				{
					imagePaths.add(s);
				}
				// For example, 11 images get the placeholder back as the 12th entry, while 12
				// images do not.
				if(imagePaths.size() < maxImageCount - 1){
					imagePaths.add("TAKE_PHONE");//若图片数量未达到最大图片数，则添加拍照按钮
				}
				// This branch builds a new adapter, while the others reuse imageAdapter.
				imageAdapter = new PhotoGridAdapter(this, imageGrid, imagePaths, 1);
				imageGrid.setAdapter(imageAdapter);
			}
			break;
		case 100:
			// The delete screen signals a removal by returning R.id.yes as its result code, with
			// the path in delete_image_path.
			if(resultCode == R.id.yes){//若是图片删除操作
				String deleteResult = data.getExtras().getString("delete_image_path");
				imagePaths.remove(deleteResult);
			}		
			// This runs for every result of request 100, not only deletions, and appends at the
			// end of the list.
			if(imagePaths.size() < maxImageCount - 1){
				imagePaths.add(imagePaths.size(),"TAKE_PHONE");//若图片数量未达到最大图片数，则添加拍照按钮
			}
			imageAdapter.setItems(imagePaths, true);
			break;
		case 2:
			if (resultCode == Activity.RESULT_OK)
			{
				// The shot at AppConfig.tempImagePath is compressed into a timestamped cache file,
				// which is added only if it now exists.
				String fileName = System.currentTimeMillis() + ".jpg";
				String desPath = AppConfig.imageCacheDir + fileName;
				File tmpPicFile = new File(AppConfig.tempImagePath);
				File tmpCacheDir = new File(AppConfig.imageCacheDir);
				
				if(!tmpCacheDir.exists()){
					tmpCacheDir.mkdirs();
				}
			
				if (tmpPicFile.exists())
				{
					try
					{
						// 压缩图片
						AppConfig.compressImage(AppConfig.tempImagePath, desPath, 90, true);
						// compressImage writes nothing when it cannot decode the photo.
						if (new File(desPath).exists()) {
							addImagePath(desPath);
						}
					} catch (Exception e)
					{
						e.printStackTrace();
					}
				}
				
				// deleteOnExit only schedules removal for when the VM exits, so the temporary file
				// stays on disk until then.
				tmpPicFile.deleteOnExit();
			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);

	}

	@Override
	public void onBackPressed()
	{
		// uploadPopup is built in onResume. At most one popup is dismissed here before the screen
		// finishes with tag 0.
		if(uploadPopup.isShowing()){
			uploadPopup.dismiss();
		}else if(cancelPopup.isShowing()){
			cancelPopup.dismiss();
		}
		finishWithResult(0);
		finish();
		super.onBackPressed();
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.edittext:
			boolean flag = true;
			// Scans for the placeholder and re-adds it when it is missing and there is room, e.g.
			// after sendNews has stripped it.
			for (String str : (ArrayList<String>) imagePaths)
			{
				if (str.equals("TAKE_PHONE"))
				{
					flag = false;
				}
			}
			//没有拍照按钮且未达到最大图片数时补上拍照按钮
			if (flag && imagePaths.size() < maxImageCount - 1)
			{
				imagePaths.add("TAKE_PHONE");
			}
			imageGrid.setAdapter(imageAdapter);
			break;
		case R.id.titleleft:
			finishWithResult(0);
			finish();
			break;
		case R.id.titleright:
			if (CommonUtils.isNetworkConnected(this))
			{
				sendNews();
			} else
			{
				ToastUtil.showToast(this, R.string.networknotice_discon, Toast.LENGTH_LONG);
			}
			break;
		case R.id.no:
			if(cancelPopup.isShowing()){
				cancelPopup.dismiss();				
			}
			break;
		case R.id.pop_parent:
			if(cancelPopup.isShowing()){
				CommonUtils.hideSoftInput(this, (EditText)cancelPopup.getContentView().findViewById(R.id.text_et));				
				cancelPopup.dismiss();				
			}
			break;		
		case R.id.yes:
			// The tag must be an Integer: newsinput_cancel sets 1, which clears the text, and only
			// 2 leaves the screen.
			int yesTag = ((Integer)((TextView)cancelPopup.getContentView().findViewById(R.id.pop_tag)).getTag()).intValue();
			if(yesTag == 2){//取消编辑
				finishWithResult(0);
				finish();					
			}else{//清空
				((EditText) findViewById(R.id.edittext)).setText("");
				if(cancelPopup.isShowing()){
					cancelPopup.dismiss();				
				}
			}	
			break;
		case R.id.newsinput_cancel:
			TextView popupTag = ((TextView)cancelPopup.getContentView().findViewById(R.id.pop_tag));
			popupTag.setText(R.string.clearall);
			popupTag.setTag(1);
			if(cancelPopup.isShowing()){
				cancelPopup.dismiss();				
			}else{
				cancelPopup.showAtLocation((View) findViewById(R.id.write_news_ll), Gravity.BOTTOM, 0, 0);
			}						
			break;
		case R.id.location:
			// Starts a location lookup that reports to locationHandler; the location view is
			// disabled and shows a waiting hint meanwhile.
			LocationHelper lhelper = new LocationHelper(this, locationHandler, false);
			lhelper.startLocation();
			((TextView)findViewById(R.id.location)).setEnabled(false);
			((TextView)findViewById(R.id.location)).setHint(R.string.getlocation);
			break;
		// With the text cleared, sendNews omits the localtion parameter.
		case R.id.loca_cancel:
			((TextView)findViewById(R.id.location)).setText("");
			((TextView)findViewById(R.id.location)).setHint(R.string.location_hint);
			((ImageView)findViewById(R.id.loca_cancel)).setVisibility(View.GONE);		
			break;
		case R.id.circle_share_towechat://分享到微信		
			// The button image and shareToWechat flip together with shareState; 0 becomes 1 and
			// turns sharing on.
			if(shareState == 0){//未选中		
				shareButton.setBackgroundResource(R.drawable.circlesharetowechat);		
				shareState = 1;
				shareToWechat = true;
			}else{//选中
				shareButton.setBackgroundResource(R.drawable.circlesharetowechat_down);	
				shareState = 0;
				shareToWechat = false;
			}		
			break;
		default:
			break;
		}
	}
	
	/**
	 * Passed to each LocationHelper started from onClick.
	 */
	Handler locationHandler = new WriteNewsHandler(this);

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		return super.onKeyDown(keyCode, event);
	}

	AdapterView.OnItemClickListener itemClickListener = new ImageGridItemClickListener(this);

	
	@Override
	protected void onResume()
	{
		// Rebuilt on every resume so the picker gets the current count: size minus one leaves out
		// the placeholder. For example, 3 images plus the placeholder pass 3, and a list holding
		// only the placeholder passes 0.
		uploadPopup = CommonUtils.showImagePickerPopup(this, R.string.news_upload_image, 0, imagePaths.size() == 1?0:imagePaths.size() - 1, this);

		super.onResume();
	}

	@Override
	protected void onDestroy()
	{
		if(cancelPopup.isShowing()){
			cancelPopup.dismiss();
		}		
		// Deletes the whole cache directory, including camera, cover and QR files that imagePaths
		// may still name.
		FileUtil.deleteDirectory(AppConfig.imageCacheDir);
		// Non-empty text is stored under N_ plus the circle id for insertDraft to restore; empty
		// text removes that draft.
		String content = ((EditText) findViewById(R.id.edittext)).getText().toString();
		if(content.length() > 0) {
			if(circleId != null && circleId.length() > 0){//保存草稿
				saveInputCache(draftKeyPrefix + circleId, content);
			}
			
		}else{
			if(circleId != null && circleId.length() > 0){//为空去掉草稿
				removeInputCache(draftKeyPrefix + circleId);
			}
		}
		super.onDestroy();
	}
	
	public void showOrHideFaceUI(View contentEdit)
    {
    	// Flips the expression panel's visibility and hides the soft keyboard in both cases.
    	if(faceLayout.getVisibility() == View.VISIBLE){
    		faceLayout.setVisibility(View.GONE);
    	}else{
    		faceLayout.setVisibility(View.VISIBLE);
    	}
		CommonUtils.hideSoftInput(this, contentEdit);
    }
	
	private TextWatcher textWatcher = new NewsTextWatcher(this);
	
	void shareNewsToWechat(String newsId, String content, ArrayList mediaList) 
	{   
		try
		{  
			WXWebpageObject webpage = new WXWebpageObject();
			// The news id goes into the share page's query string. Content of 30 or more
			// characters is cut to its first 30 characters for the title.
			webpage.webpageUrl = App.serverUrl + "/Api/Share/ShareNews?t=2&news_id="+ newsId+"#mp.weixin.qq.com";
			WXMediaMessage msg = new WXMediaMessage(webpage);
			msg.title = content;
			
			if(msg.title.length() >= 30)
			{
				msg.title = content.substring(0,30);
			}
			
			msg.description = getString(R.string.sharetowecircle_description);			
			
			//设置缩略图
			Bitmap bmp = null;
			if(mediaList.size() > 0)
			{
				String url = (String)mediaList.get(0);
				// Inserts mid_ before the file name, e.g. .../img/a.jpg becomes .../img/mid_a.jpg.
				// That key is tried in the image loader's memory cache and then its disk cache; if
				// both miss, no thumbnail is set.
				if(!url.contains("mid_"))
				{
					url = url.substring(0,url.lastIndexOf("/")+1)+"mid_"+url.substring(url.lastIndexOf("/")+1);
				}
				bmp = (Bitmap) com.nostra13.universalimageloader.core.ImageLoader.getInstance().getMemoryCache().get(url);
				if(bmp == null)
				{
					File f = com.nostra13.universalimageloader.core.ImageLoader.getInstance().getDiskCache().get(url);
					if(f==null)
					{
						LogUtils.logMessage("NewsDetailActivity", "f==null");  
					}
					else
					{
						String path = f.getPath();
						bmp = BitmapUtils.decodeFile(path);
					}
					if(bmp == null)
					{
						LogUtils.logMessage("NewsDetailActivity", "bitmap==null");  
					}
				}
				 
			}else
			{
				// Without media, the app icon becomes the thumbnail.
				bmp = BitmapFactory.decodeResource(getResources(), R.drawable.icon);
			}
			LogUtils.logBitmap("thumb", bmp);
			if(bmp!=null)
			{
				msg.thumbData = CommonUtils2.bitmapToBytes(bmp, true); 
			}
			
			//构造一个Req  
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = makeTransaction("webpage");  
			req.message = msg;  
			// Posts to the timeline scene rather than a single chat.
			req.scene = SendMessageToWX.Req.WXSceneTimeline;    
						 
			//调用api接口发送数据到微信  
			wxApi.sendReq(req);
		}catch(Exception e) {
			// Any failure while building or sending the message is printed, and nothing is shared.
			e.printStackTrace();
		}
	}
	
	private String makeTransaction(String type) {  
		 // A null type yields just the milliseconds; otherwise the type is prefixed, e.g.
		 // "webpage" followed by the timestamp.
		 return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();   
	}
	
	/**
	 * The argument is a preference key, not text. The stored draft, or "" when absent, has its
	 * expression codes converted to images and is inserted at the start of the edit box.
	 */
	public void insertDraft(String content)
	{
		SharedPreferences sp = getInputCachePrefs();
		content = sp.getString(content, "");
		//将转义字符串解析成图片加到编辑框中
		Spannable spanned = FaceConversionUtil.getInstance().convertExpressions(WriteNewsActivity.this, content, 1);
		((EditText) findViewById(R.id.edittext)).getText().insert(0, spanned);	
	}
	
}
