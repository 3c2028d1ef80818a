/*
 * Sets up a picture-and-link advertisement for a circle, either applying for a new one or editing
 * an existing one. Intent extras choose the mode. An ad_flag of "1" shows the saved time span,
 * picture and link, with a save button that posts to Mod_Circle_Ad. Any other value shows a price
 * and an open button that posts to Apply_Circle_Ad. A picked image comes back through
 * onActivityResult, is compressed into AppConfig.tempDir, and is kept only if its integer
 * width-to-height ratio is 8. Tapping the shown picture opens a viewer whose result can clear it,
 * and the temp directory is deleted in onDestroy.
 */
package elvoto.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.elvoto.utils.LogUtils;
import lww.qqschool.R;
import lww.elvoto.App.App;
import lww.elvoto.net.HttpRequestTask;
import app.elvoto.utils.AppConfig;
import app.elvoto.utils.CommonUtils;
import app.elvoto.utils.FileUtil;
import app.elvoto.utils.ImageLoader;
import app.elvoto.utils.TimeFormatUtil;
import app.elvoto.utils.ToastUtil;

import org.apache.http.message.BasicNameValuePair;

public class AdvertisingLinkActivity extends BaseActivity implements View.OnClickListener {

    private String circleId;

    private ImageButton uploadButton;
    private ImageView pictureView;
    private EditText linkInput;
    private Button openButton, saveButton;

    /**
     * Path of the compressed picture in AppConfig.tempDir. It is set only when a picked image
     * passes the ratio check and is cleared when the viewer reports a deletion. Applying requires
     * it to be non-null.
     */
    private String imagePath = null;
    /**
     * Agreement checkbox state, which starts checked; both apply and save are refused while it is
     * false.
     */
    private Boolean agreed = true;

    private TextView timeText, agreementText;
    private RelativeLayout timeLayout;
    private LinearLayout selectTimeLayout;
    /**
     * Sent as ad_time_type when applying; nothing in this class changes it from "1".
     */
    private String adTimeType = "1";
    private String isModPic = "2"; // 是否修改图片，1：修改，2：不修改

    private String beginTime;
    private String endTime;
    private String adPicture;
    private String link;
    /**
     * Value of the ad_flag extra. "1" selects edit mode in initViews, and the extra must not be
     * null, since equals is called on it.
     */
    private String adFlag;
    private String memberCount = "0"; //圈子成员总数

    private ImageView agreeCheck;

    private Handler handler = new AdvertisingLinkHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.open_cover_link);

        initViews();
    }

    private void initViews() {
        setLeftButton(R.drawable.title_back, true, this);
        // Every value is read from the launching intent's extras, so the intent must carry a
        // Bundle. Absent string extras come back as null.
        circleId = getIntent().getExtras().getString("circleid");
        adFlag = getIntent().getExtras().getString("ad_flag");
        beginTime = getIntent().getExtras().getString("begintime");
        endTime = getIntent().getExtras().getString("endtime");
        adPicture = getIntent().getExtras().getString("ad_pic");
        link = getIntent().getExtras().getString("link");

        memberCount = getIntent().getExtras().getString("member_count");

        uploadButton = (ImageButton) findViewById(R.id.upload_picture_iv);
        pictureView = (ImageView) findViewById(R.id.upload_picture_image);
        linkInput = (EditText) findViewById(R.id.input_web);
        openButton = (Button) findViewById(R.id.determine_open);
        saveButton = (Button) findViewById(R.id.save_revise_link);
        agreeCheck = (ImageView) findViewById(R.id.chk_agree);
        agreementText = (TextView) findViewById(R.id.agreement);
        timeText = (TextView) findViewById(R.id.tv_time);
        timeLayout = (RelativeLayout) findViewById(R.id.effective_time_rl);
        selectTimeLayout = (LinearLayout) findViewById(R.id.cover_link_select_time);

        uploadButton.setOnClickListener(this);
        pictureView.setOnClickListener(this);
        agreeCheck.setOnClickListener(this);
        agreementText.setOnClickListener(this);
        openButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);

        // member_count must be a decimal integer, because Integer.parseInt throws on null or other
        // text. The price is one unit per ten members, rounded down, with a floor of 1 at ten or
        // fewer members. For example, 57 members gives 5 and shows "￥5.00", and 10 members gives
        // 1.
        int num = Integer.parseInt(memberCount);
        int price;
        if (num > 10) {
            price = num / 10;
        } else {
            price = 1;
        }
        TextView textPrice = (TextView) findViewById(R.id.select_time_tv1);
        textPrice.setText("￥" + price + ".00");

        if (adFlag.equals("1")) {
            setTitleText(getString(R.string.set_ad_title));
            saveButton.setVisibility(View.VISIBLE);
            openButton.setVisibility(View.GONE);

            timeText.setVisibility(View.GONE);
            selectTimeLayout.setVisibility(View.GONE);

            // The time row appears only when both begin and end times were passed. Each time is
            // formatted by TimeFormatUtil.formatDotDate and the two are joined with "至".
            if (beginTime != null && endTime != null) {
                timeLayout.setVisibility(View.VISIBLE);

                String time = TimeFormatUtil.formatDotDate(beginTime)
                        + "至" + TimeFormatUtil.formatDotDate(endTime);
                TextView tvTime = (TextView) findViewById(R.id.effective_time);
                tvTime.setText(time);
            }

            // A saved picture replaces the upload button. isModPic stays "2", so a save without a
            // new picture sends no image.
            if (adPicture != null) {
                pictureView.setVisibility(View.VISIBLE);
                uploadButton.setVisibility(View.GONE);
                ImageLoader.getInstance().displayImage(adPicture, pictureView, R.drawable.default_circle_logo,null);
            }

            linkInput.setText(link);
        } else {
            setTitleText(getString(R.string.open_link_title));
            timeLayout.setVisibility(View.GONE);
            timeText.setVisibility(View.VISIBLE);
            selectTimeLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Posts the new ad, with image carrying the local compressed path from imagePath. onClick
     * checks that this path is non-null before calling.
     */
    private void applyAd(String link) {

        String url = App.serverUrl + "/Api/Circles/Apply_Circle_Ad";
        List<BasicNameValuePair> mPairs = new ArrayList<BasicNameValuePair>();

        mPairs.add(new BasicNameValuePair("circle_id", circleId));
        mPairs.add(new BasicNameValuePair("link", link));
        mPairs.add(new BasicNameValuePair("ad_time_type", adTimeType));
        mPairs.add(new BasicNameValuePair("image", imagePath));
        new HttpRequestTask(this, mPairs, true, true, new AdvertisingLinkCallback(this), null).execute(url);
    }

    /**
     * image is added only when isModPic is "1", which happens after a new picture passes the check
     * in onActivityResult. Otherwise is_mod_pic "2" is sent with no image.
     */
    private void modifyAd(String link) {

        String url = App.serverUrl + "/Api/Circles/Mod_Circle_Ad";
        List<BasicNameValuePair> mPairs = new ArrayList<BasicNameValuePair>();

        mPairs.add(new BasicNameValuePair("circle_id", circleId));
        mPairs.add(new BasicNameValuePair("link", link));
        mPairs.add(new BasicNameValuePair("is_mod_pic", isModPic));
        if (isModPic.equals("1")) {
            mPairs.add(new BasicNameValuePair("image", imagePath));
        }

        new HttpRequestTask(this, mPairs, true, true, new AdvertisingLinkModifyCallback(this), null).execute(url);
    }

    @Override
    protected void clearResources() {
        this.removeActivity(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Request code 3 is handled as a picked image whose content Uri is in data. Results that
        // are not RESULT_OK, or that have null data, are ignored.
        if (requestCode == 3) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    // 从数据取得Uri,再通过Uri得到相应的图片路径
                    String imagePath = FileUtil.getRealPathFromUri(this, data.getData());

                    // Each pick gets a new file name from the current time in milliseconds. The
                    // temp directory is created first if it is absent, so compression has
                    // somewhere to write.
                    String compressedPath = AppConfig.tempDir + System.currentTimeMillis() + ".jpg";
                    File imageDir = new File(AppConfig.tempDir);
                    if (!imageDir.exists()) {
                        imageDir.mkdirs();
                    }

                    // 压缩图片
                    AppConfig.compressImage(imagePath, compressedPath, 90, true);

                    // Bounds are read from the original file, not the compressed copy, and no
                    // pixels are decoded.
                    BitmapFactory.Options opts = new BitmapFactory.Options();
                    opts.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(imagePath , opts);
                    // Integer ratio of width to height. The guard turns a zero or negative height
                    // into b = 0 instead of dividing by it. Only 8 is accepted: 1600x200 gives 8,
                    // and 1790x200 also gives 8 because of rounding down, while 1500x200 gives 7
                    // and is rejected.
                    int b = opts.outHeight > 0 ? opts.outWidth/opts.outHeight : 0;
                    // A rejected image still leaves its compressed copy in tempDir until onDestroy
                    // removes the directory.
                    if (b != 8) {
                        ToastUtil.showToast(this,R.string.image_not_rule,Toast.LENGTH_SHORT);
                    } else {
                        // Accepting the image shows it in place of the upload button and marks the
                        // picture as modified for modifyAd. It also sets adPicture, so the viewer
                        // opened from the picture shows this file.
                        this.imagePath = compressedPath;
                        pictureView.setVisibility(View.VISIBLE);
                        uploadButton.setVisibility(View.GONE);
                        ImageLoader.getInstance().displayImage(this.imagePath, pictureView, R.drawable.user_sign_image,null);
                        isModPic = "1";

                        imageDir.deleteOnExit();
                        adPicture = this.imagePath;
                        LogUtils.debug("RETURN_CODE_CAMERA_PHOTO", imagePath);
                    }
                }
            }
        } else if (requestCode == 10001) {
            // Request 10001 comes from the viewer opened in onClick. A result of R.id.yes with a
            // delete_image_path extra clears the picture and brings back the upload button.
            if (data == null) {
                return;
            }
            if (resultCode == R.id.yes) {
                String filePath = data.getExtras().getString("delete_image_path");
                pictureView.setVisibility(View.GONE);
                uploadButton.setVisibility(View.VISIBLE);
                pictureView.setImageBitmap(null);
                imagePath = null;
                // Set back to "2" so that a later save sends no image.
                isModPic = "2";
                //删除缓存图片
                String cachePath = filePath+"_"+App.screenWidth+"x"+App.screenHeight;
                com.nostra13.universalimageloader.utils.DiskCacheUtils.removeFromCache(filePath, com.nostra13.universalimageloader.core.ImageLoader.getInstance().getDiskCache());
                com.nostra13.universalimageloader.core.ImageLoader.getInstance().getMemoryCache().remove(cachePath);
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titleleft:
                AdvertisingLinkActivity.this.finish();
                break;
            case R.id.upload_picture_iv:
                AppConfig.startAction(this, 1, 0);
                break;

            case R.id.upload_picture_image:
                // The viewer gets a one-item list holding adPicture, or an empty list if none is
                // set, and starts at index 0 in model 1. Its answer comes back under request
                // 10001.
                List<String> imagelist = new ArrayList<String>();
                if (adPicture != null) {
                    imagelist.add(adPicture);
                }
                Intent intentShowImage = new Intent(this, LookLargeImageActivity.class);
                intentShowImage.putExtra("begin_show_id", 0);
                intentShowImage.putExtra("imagepath", (ArrayList<String>) imagelist);
                intentShowImage.putExtra("model", 1);
                startActivityForResult(intentShowImage, 10001);
                break;

            case R.id.chk_agree:
                if (agreed) {
                    agreed = false;
                    agreeCheck.setImageResource(R.drawable.checkbox_unchecked);
                } else {
                    agreed = true;
                    agreeCheck.setImageResource(R.drawable.checkbox_checked);
                }
                break;

            case R.id.agreement: {
                // Opens the agreement page from the server in an outside viewer through
                // ACTION_VIEW.
                String url = App.serverUrl + "/Api/Agreement/QQSchoolAgreement";
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            }
            break;

            case R.id.determine_open: {
                String link = linkInput.getText().toString();
                // A link that CommonUtils.containsHttpUrl rejects stops here with a toast.
                if (!CommonUtils.containsHttpUrl(link)) {
                    ToastUtil.showToast(this, getString(R.string.input_exactness_web), Toast.LENGTH_SHORT);
                    break;
                }
                // Applying needs a link, a picture that passed the ratio check, a circle id and a
                // ticked agreement. Any gap shows the same accomplish_data toast.
                if (link != "" && imagePath != null) {
                    if (circleId != null && agreed) {
                        applyAd(link);
                    } else {
                        ToastUtil.showToast(this, getString(R.string.accomplish_data), Toast.LENGTH_SHORT);
                    }
                } else {
                    ToastUtil.showToast(this, getString(R.string.accomplish_data), Toast.LENGTH_SHORT);
                }

            }
            break;

            case R.id.save_revise_link: {
                String link = linkInput.getText().toString();
                if (!CommonUtils.containsHttpUrl(link)) {
                    ToastUtil.showToast(this, getString(R.string.input_exactness_web), Toast.LENGTH_SHORT);
                    break;
                }
                // Saving needs no new picture, because modifyAd sends one only when isModPic is
                // "1".
                if (circleId != null && agreed) {
                    modifyAd(link);
                } else {
                    ToastUtil.showToast(this, getString(R.string.accomplish_data), Toast.LENGTH_SHORT);
                }
            }
            break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Deletes the whole temp directory, including every compressed copy written by
        // onActivityResult, and runs after super.onDestroy().
        FileUtil.deleteDirectory(AppConfig.tempDir);
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }


}
