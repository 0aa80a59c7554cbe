/*
 * Takes one photo and turns it into a saved media record for the current trip. initView binds the
 * views and then initData launches the camera, writing to tempFilepath. onActivityResult decodes
 * that file, scales it, shows it, saves a local copy to imgPath and starts Baidu location. The
 * first location fix stores the coordinates and stops location again. Save uploads the photo and
 * on success insertData writes a MediaRecordBean with the returned path, trip id, account,
 * coordinates and optional text, then closes. Saving before the first fix stores "0.0,0.0", the
 * default double values. Share and save both depend on imgPath being set.
 */
package com.soldeno.hifusion.business.travel.view.actvity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.soldeno.hifusion.MyApplication;
import com.soldeno.hifusion.R;
import com.soldeno.hifusion.baseui.BaseActivity;
import com.soldeno.hifusion.business.travel.dao.MediaRecordDao;
import com.soldeno.hifusion.business.travel.domain.MediaRecordBean;
import com.soldeno.hifusion.http.HttpFileRequest;
import com.soldeno.hifusion.logic.TravelManager;
import com.soldeno.hifusion.utils.BitmapUtil;
import com.soldeno.hifusion.utils.DateUtil;
import com.soldeno.hifusion.utils.FileUtil;
import com.soldeno.hifusion.utils.SharedUtil;
import com.soldeno.hifusion.utils.ToastUtil;
import com.soldeno.hifusion.utils.ToastX;
import com.soldeno.hifusion.utils.UtilMethod;

import java.io.File;

/**
 * 媒体记录编辑类
 * 
 */
public class MediaEditActivity extends BaseActivity implements OnClickListener {
    /**
     * Passed to startActivityForResult in initData and matched in onActivityResult.
     */
    static final int REQUESTCODE_CAMERA = 7;
    private ImageView imgPhoto;

    private LinearLayout btnShare;

    private LinearLayout btnText;

    private LinearLayout btnSave;

    private LinearLayout btnCancel;

    // 是否显示可编辑文本
    private Boolean isText = false;

    private RelativeLayout layoutText;

    private EditText etText;

    /**
     * Stays 0.0 until MyLocationListenner receives its first fix.
     */
    private double mCurrentLantitude;// 当前位置纬度

    private double mCurrentLongitude;// 当前位置经度

    public MyLocationListenner myListener = new MyLocationListenner();

    private LocationClient mLocClient;

    /**
     * Only the first fix is recorded, after which location is switched off.
     */
    boolean isFirstLoc = true;// 是否首次定位

    /**
     * Tracks whether myListener is registered on mLocClient, so turning location on again after it
     * was turned off re-registers it.
     */
    private boolean isRegisterMap;// 百度地图是否已经注册

    /**
     * Set only after a successful capture; while it is null, share shows an error and save does
     * nothing.
     */
    private String imgPath; // 拍摄的图片路径

    /**
     * File the camera app writes the full-size photo into; onActivityResult decodes it from here.
     */
    private String tempFilepath;

    @Override
    public void initView() {
        initTitleBar(false);
        setTitleText(getString(R.string.media_record_title));
        imgPhoto = (ImageView) findViewById(R.id.img_picture);
        btnShare = (LinearLayout) findViewById(R.id.share);
        btnText = (LinearLayout) findViewById(R.id.text);
        btnSave = (LinearLayout) findViewById(R.id.save);
        btnCancel = (LinearLayout) findViewById(R.id.cancel);
        layoutText = (RelativeLayout) findViewById(R.id.layout_edit);
        etText = (EditText) findViewById(R.id.tv_text);
        // initData starts the camera immediately, so the capture screen opens as soon as the views
        // are bound.
        initData();
    }

    @Override
    public void initListener() {
        btnShare.setOnClickListener(this);
        btnText.setOnClickListener(this);
        btnSave.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.share:
            if (imgPath != null) {
                showShare(imgPath);
            } else {
                ToastX.show(context, "读取图片出错");
            }
            break;
        case R.id.text:

            if (isText) {
                layoutText.setVisibility(View.GONE);
                isText = false;
            } else {
                layoutText.setVisibility(View.VISIBLE);
                isText = true;
            }
            break;
        case R.id.save:
            // Uploads the single saved photo; the database record is written only in the upload
            // callback.
            if (imgPath != null && imgPath.length() > 0) {
                File[] uploadFiles = new File[] { new File(imgPath) };
                doUpload(uploadFiles);
            }
            break;
        case R.id.cancel:
            finish();
            break;
        }
    }

    void doUpload(File[] files) {
        HttpFileRequest.uploadFile(files, "/ci/user/upload/avator", new HttpFileRequest.FileRequestListener() {
            @Override
            public void onComplete(String paths) {
                UtilMethod.dismissProgressDialog(MediaEditActivity.this);
                // A failed upload gives no path: nothing is stored and the photo stays to save again.
                if (paths.length() == 0) {
                    ToastX.show(context, getString(R.string.pic_save_false));
                    return;
                }
                // The path string returned by the server, not the local file path, becomes
                // media_img.
                insertData(paths);
            }
        }, this);
    }

    private void insertData(String path) {

        MediaRecordBean mrb = new MediaRecordBean();
        // Outside an active trip (COMPETE or READY state) the record gets a placeholder trip id.
        // During a trip it is attached to the current activity id.
        if (TravelManager.getInstance().getTempTravelState() == TravelManager.COMPETE
                || TravelManager.getInstance().getTempTravelState() == TravelManager.READY) {

            mrb.setApp_trip_id("111");// 临时媒体记录id
        } else {
            mrb.setApp_trip_id(TravelManager.getInstance().getCurrentActivityID());// 当前媒体记录id
        }
        // The creation time is stored as the string form of DateUtil's current time.
        mrb.setCreate_time(DateUtil.getCrurentTime() + "");
        if (TravelManager.getInstance().getCurrentDeviceNum().equals("")) {
            mrb.setDevice_num("");
        } else {
            mrb.setDevice_num(TravelManager.getInstance().getCurrentDeviceNum());
        }
        mrb.setUser_id(SharedUtil.getAccountID());
        // The six spare ext fields are always filled with "0" rather than left unset.
        mrb.setExt1("0");
        mrb.setExt2("0");
        mrb.setExt3("0");
        mrb.setExt4("0");
        mrb.setExt5("0");
        mrb.setExt6("0");
        // Stored as "lat,lng"; for example 31.2 and 121.5 become "31.2,121.5".
        mrb.setLatitudeAndLongitude(mCurrentLantitude + "," + mCurrentLongitude);
        mrb.setMedia_img(path);
        // Empty edit text is stored as "", so media_text is never left unset.
        if (!etText.getText().toString().equals("")) {
            mrb.setMedia_text(etText.getText().toString());
        } else {
            mrb.setMedia_text("");
        }
        mrb.setUser_id(SharedUtil.getAccountID());
        MediaRecordDao mrd = new MediaRecordDao();
        mrd.insert(mrb);
        ToastUtil.showMessage(MyApplication.getContext(), getString(R.string.media_record_save_success));
        // The activity closes only after the record is inserted; a failed upload keeps it open.
        finish();
    }

    @Override
    public void initData() {
        tempFilepath = FileUtil.getTempFileName();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // With EXTRA_OUTPUT the camera writes the image to this file, and onActivityResult reads
        // it back from tempFilepath.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(tempFilepath)));
        startActivityForResult(intent, REQUESTCODE_CAMERA);

    }

    @Override
    public int getLayoutResID() {
        return R.layout.activity_media_edit;
    }

    /**
     * true creates the client once, registers the listener if needed, and starts requests with
     * GPS, high accuracy, bd09ll coordinates and a 1000 ms scan interval. false unregisters the
     * listener and stops the client if one exists.
     */
    private void initBDLocation(Boolean isOpen) {
        if (isOpen) {
            if (mLocClient == null) {
                mLocClient = new LocationClient(this);
                mLocClient.registerLocationListener(myListener);
                isRegisterMap = true;
            }
            if (isRegisterMap != true) {
                mLocClient.registerLocationListener(myListener);
            }
            LocationClientOption option = new LocationClientOption();
            option.setOpenGps(true);
            option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式
            option.setCoorType("bd09ll");// 返回的定位结果是百度经纬度
            option.setScanSpan(1000);
            mLocClient.setLocOption(option);
            mLocClient.start();
        } else {
            if (mLocClient != null) {
                mLocClient.unRegisterLocationListener(myListener);
                isRegisterMap = false;
                mLocClient.stop();
            }
        }
    }

    /**
     * 生成带水印和文本的图片
     * 
     * @param src 源图片
     * @param waterMak 水印图片
     * @param title 要合成的文本
     */
    public static Bitmap createBitmap(Bitmap src, Bitmap waterMak, String title) {

        if (src != null) {
            int w = src.getWidth();
            int h = src.getHeight();
            int ww = waterMak.getWidth();
            int wh = waterMak.getHeight();
            Log.i("user01", "w = " + w + ",h = " + h + ",ww = " + ww + ",wh = " + wh);
            // create the new blank bitmap
            Bitmap newb = Bitmap.createBitmap(w, h, Config.ARGB_8888);// 创建一个新的和SRC长度宽度一样的位图
            Canvas mCanvas = new Canvas(newb);
            // draw src into
            mCanvas.drawBitmap(src, 0, 0, null);// 在 0，0坐标开始画入src
            Paint paint = new Paint();
            // 加入图片
            paint.setAlpha(100);
            mCanvas.drawBitmap(waterMak, w - ww - 5, 20, paint);// 在src的右上角画入水印
            // 加入文字
            if (title != null) {
                Paint textPaint = new Paint();
                textPaint.setColor(Color.WHITE);
                textPaint.setTextSize(23);
                Typeface font = Typeface.create("黑体", Typeface.NORMAL);
                textPaint.setTypeface(font);
                mCanvas.drawText(title, 20, 20, textPaint);// 这里是画入文字
            }

            mCanvas.save(Canvas.ALL_SAVE_FLAG);// 保存
            mCanvas.restore();
            src = newb;
        }
        return src;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK, such as cancelling the camera, closes the activity,
        // because there is no photo to edit.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
            case REQUESTCODE_CAMERA: {
                Bitmap bitmap = null;
                Bitmap scaledBitmap = null;
                // If the temp file cannot be decoded, nothing is shown and imgPath stays null.
                Bitmap camorabitmap = BitmapFactory.decodeFile(tempFilepath);
                if (camorabitmap != null) {
                    int width = camorabitmap.getWidth();
                    int height = camorabitmap.getHeight();
                    // Both sides are divided by the integer factor returned for a 500×600 bound; a
                    // factor of 4 turns 2000×2400 into 500×600.
                    int scale = BitmapUtil.reckonThumbnail(width, height, 500, 600);
                    scaledBitmap = BitmapUtil.PicZoom(camorabitmap, width / scale, height / scale);
                    // The full-size decode is released only after PicZoom has produced the scaled
                    // copy.
                    camorabitmap.recycle();
                    Bitmap bitmapWater = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
                    width = bitmapWater.getWidth();
                    height = bitmapWater.getHeight();
                    scale = BitmapUtil.reckonThumbnail(width, height, 200, 200);
                    bitmapWater = BitmapUtil.PicZoom(bitmapWater, width / scale, height / scale);
                    bitmap = scaledBitmap;
                    imgPhoto.setImageBitmap(bitmap);
                    // 保存照片到本地
                    String photoLocalPath = BitmapUtil.savaPhotoToLocal(data, bitmap);
                    imgPath = photoLocalPath;
                    // Location starts only after a photo is saved, so the recorded coordinates are
                    // from around capture time.
                    initBDLocation(true);
                }

            }
                break;

            default:
                break;
            }
        } else {
            finish();
        }

    }

    // 定位-> 百度
    public class MyLocationListenner implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {

            if (location == null) {
                return;
            }

            MyLocationData locData = new MyLocationData.Builder().accuracy(location.getRadius()).direction(0).latitude(location.getLatitude())
                    .longitude(location.getLongitude()).build();

            // Only the first fix is kept. Location is then stopped so later callbacks stop
            // updating the coordinates.
            if (isFirstLoc) {
                isFirstLoc = false;
                LatLng currentLL = new LatLng(location.getLatitude(), location.getLongitude());
                mCurrentLantitude = location.getLatitude();
                mCurrentLongitude = location.getLongitude();
                initBDLocation(false);
            }
        }

        public void onReceivePoi(BDLocation poiLocation) {

        }
    }

    @Override
    public void onDestroy() {
        // Stops the client in case no first fix arrived to stop it earlier.
        if (mLocClient != null) {
            mLocClient.stop();
        }
        super.onDestroy();
    }

    /** 分享 */
    private void showShare(String url) {
        // The SDK is initialised on each share before the one-key share screen opens with the
        // local image path, with client SSO authorisation turned off.
        ShareSDK.initSDK(this);
        OnekeyShare oks = new OnekeyShare();
        // 关闭sso授权
        oks.disableSSOWhenAuthorize();
        oks.setImagePath(url);
        oks.show(this);
    }

}
