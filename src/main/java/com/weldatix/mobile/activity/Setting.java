/*
 * Settings screen that binds each settings row and the head images to one shared
 * SettingClickListener, shows the user's head image and name, and starts worker threads for the
 * version check, background upload, logout and cache cleaning. Changing the head image takes three
 * activity results in turn: a gallery pick (request 20) or a camera shot (request 21) goes to
 * cropImage, and the crop result (requestCrop) goes to saveCroppedImage. saveCroppedImage queues a
 * "headUploadImg" message on the application's message queue. When the queue broadcasts
 * "typeMessageQueueSended" for that message, onBroadcastReceived hides the loading animation and,
 * unless the upload failed, reloads the head image. Pressing back sends the user to the home
 * screen instead of finishing this activity.
 */
package com.weldatix.mobile.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.weldatix.mobile.R;
import com.weldatix.mobile.codec.ConfigReader;
import com.weldatix.mobile.codec.NameFormatter;
import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.common.base.BaseActivity;
import com.weldatix.mobile.common.constant.FileType;
import com.weldatix.mobile.common.sdk.SignUtils;
import com.weldatix.mobile.entity.CommonPicUploadVO;
import com.weldatix.mobile.entity.CommonResult;
import com.weldatix.mobile.entity.MessageEntity;
import com.weldatix.mobile.entity.PersonFullInfo;
import com.weldatix.mobile.entity.VersionEntity;
import com.weldatix.mobile.log.Logger;
import com.weldatix.mobile.imgcache.ImageLoader;
import com.weldatix.mobile.tool.AttachDirUtil;
import com.weldatix.mobile.tool.BitmapUtils;
import com.weldatix.mobile.tool.FileTypeUtil;
import com.weldatix.mobile.tool.StringUtils;
import com.weldatix.mobile.view.GifView;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.UUID;

import org.json.JSONObject;

public class Setting extends BaseActivity {
    
    private final int modeOne = 1;
    private final int modeTwo = 2;
    private final int modeSix = 6;
    private final int modeSeven = 7;
    private final int modeEight = 8;
    private final int modeNine = 9;
    private final int modeTen = 10;
    private final int modeEleven = 11;
    /**
     * Request code that cropImage passes to startActivityForResult and that onActivityResult
     * matches. It must stay distinct from the literal codes 20 and 21 and from requestRefresh
     * (100).
     */
    private final int requestCrop = 3;
    private final String fromLocationKey = "from_locarion";
    
    CommonResult<VersionEntity> versionResult;
    int statusCode;
    String statusMessage;
    String passportId;
    String accountId;
    long lastTime;
    int retryCount;

    PersonFullInfo personInfo;
    
    /**
     * Set by initViews from the "isTestMode" config value. When true, the three test rows are made
     * visible.
     */
    boolean isTestMode;
    
    // 拍照图片的保存路径
    String cameraPath;
    

    private RelativeLayout warmLayout;// 提醒
    private RelativeLayout logoutLayout;// 退出登录
    private RelativeLayout myCardLayout;// 我的名片
    private RelativeLayout appControlLayout;// 应用管理
    private RelativeLayout guideLayout;// 使用指南
    private RelativeLayout feedbackLayout;// 意见反馈
    private RelativeLayout checkVersionLayout;// 检测版本
    private RelativeLayout cleanCacheLayout;// 清理缓存
    private RelativeLayout connectOurLayout;// 联系我们
    private RelativeLayout changeModeLayout;

    RelativeLayout test1Layout;
    RelativeLayout test2Layout;
    RelativeLayout test3Layout;

    private ImageView editHeadView;
    private ImageView userHeadView;
    TextView usernameText;
    TextView cacheText;
    TextView versionText;
    /**
     * A single instance serves every settings row plus editHeadView and userHeadView, so it has to
     * tell clicks apart by view.
     */
    private SettingClickListener clickListener;

    /**
     * Assigned only in showLoading, not in initViews.
     */
    private GifView loadingView;

    

    /**
     * On a result for this code, onActivityResult re-reads the display name and starts a
     * cache-cleaning thread.
     */
    private final int requestRefresh = 100;
    

    

    Handler handler = new SettingHandler(this);
    
    Handler broadcastHandler = new SettingBroadcastHandler(this);
    


    /**
     * Launches the system crop action on uri with a 1:1 aspect and a size×size output, and asks
     * for the bitmap inline through "return-data". For example, size 150 yields a 150×150 bitmap,
     * which comes back to onActivityResult under requestCrop.
     */
    private void cropImage(Uri uri, int size) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", size);
        intent.putExtra("outputY", size);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, requestCrop);
    }
    
    /**
     * Writes the cropped bitmap as a quality-100 JPEG into the picture cache directory. It then
     * decodes the file back and queues a "headUploadImg" upload only if that succeeds. With no
     * extras, nothing happens. Any exception is printed and a short message is shown, and no
     * loading animation is shown.
     */
    private void saveCroppedImage(Intent picdata) {
        Bundle extras = picdata.getExtras();
        if (extras != null) {
            // The bitmap arrives inline under "data" because cropImage set "return-data" to true.
            Bitmap photo = (Bitmap) extras.getParcelable("data");
            try {
                /*
                 * 在专门的缓存目录下生成图片
                 */
                String savePath = AttachDirUtil.getFilePath(FileType.TYPE_PIC);
                File tempSavePath = new File(AttachDirUtil.getDirPath(FileType.TYPE_PIC));
                File savePicFile = new File(savePath);
                // The directory is created before createNewFile, which throws if the parent is
                // missing. That IOException would land in the catch below.
                if(!tempSavePath.exists()){
                	tempSavePath.mkdirs();
                }
                if(!savePicFile.exists()){
                	savePicFile.createNewFile();
                }
                FileOutputStream fos = new FileOutputStream(savePicFile);
                if (fos != null) {
                    photo.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                    fos.flush();
                    fos.close();
                }
                // 判断是否生成了图片
                Bitmap checkPhoto = BitmapUtils.decodeFile(savePath, 256, 256);
                if (checkPhoto != null) {
                    // 上传图片
                    JSONObject fileJson = new JSONObject();
                    fileJson.put("uploadtype", 0);
                    // The same random id is sent in the signed params and stored in the queued
                    // message, so both refer to one upload.
                    fileJson.put("fileid", UUID.randomUUID().toString());
                    JSONObject reqJson = new JSONObject();
                    reqJson.put("AppID", "YOUR_APP_ID");
                    reqJson.put("AccountID", MyApplication.getInstance().getAccountId());
                    String sessionID = MyApplication.getInstance().getSessionId();
                    reqJson.put("SessionID", sessionID);
                    reqJson.put("ParamsJsonString", fileJson.toString());
                    // The signature covers account id, session id, the params JSON and the app
                    // secret, concatenated in that order. The identical fileJson string is sent as
                    // ParamsJsonString, so the signed text and the sent params match.
                    String ticket = SignUtils.sign(MyApplication.getInstance().getAccountId() + sessionID + fileJson.toString()
                            + "YOUR_APP_SECRET");
                    reqJson.put("Ticket", ticket);
                    // The whole request JSON is appended to the query string as-is.
                    String postUrl = MyApplication.getInstance().getUrl(
                            "/upload.aspx?jsonData=" + reqJson.toString());
                    MessageEntity messageEntity = new MessageEntity();
                    // onBroadcastReceived matches this type to recognise the result of this
                    // upload.
                    messageEntity.setType("headUploadImg");
                    JSONObject msgJson = new JSONObject();
                    msgJson.put("uri", savePath);
                    msgJson.put("fileid", fileJson.get("fileid"));
                    msgJson.put("postUrl", postUrl);
                    msgJson.put("passportid", MyApplication.getInstance().getPassportId());
                    messageEntity.setMsg(msgJson.toString());

                    // Only queues the message; the upload itself runs outside this activity, and
                    // the outcome returns as a broadcast.
                    MyApplication.getInstance().addMessage(context, messageEntity);
                    // 显示加载动画
                    showLoading();
                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(this, "头像保存失败", Toast.LENGTH_SHORT).show();
            }
            
        }
    }
    
   
    @Override
    public void onBroadcastReceived(Intent intent) {
        if (intent.hasExtra("type")) {
            String type = intent.getStringExtra("type");
            Logger.info(getLocalClassName() + "  onReceive PARAM_TYPE: " + type);
            if ("typeMessageQueueSended".equals(type)) { // 消息发送结果
                try {
                	MessageEntity msgEntity = (MessageEntity) intent.getSerializableExtra("data");
                	if (null != msgEntity) {
                        if ("headUploadImg".equals(msgEntity.getType())) {
                            if (msgEntity.getMsg().equals("UPLOAD_Fail")) {
                                loadingView.setVisibility(View.GONE);
                                
                            } else {
                                loadingView.setVisibility(View.GONE);
                                // 删除旧头像并刷新
                                userHeadView.setImageBitmap(null);
                                ImageLoader.evict(MyApplication.getInstance().getPassportId());
                                ImageLoader
                                        .loadHead(userHeadView, MyApplication.getInstance().getPassportId());
                            }
                        }
                    }
                } catch(Exception e) {
                    // Errors such as a bad cast of the "data" extra are logged, not rethrown, so a
                    // bad broadcast cannot crash the screen.
                    Logger.e(getLocalClassName() + " receiveBroadcast error: " + e.getMessage());
                }
            }
        }
    }


    // 初始化控件
    public void initViews() {
        passportId = MyApplication.getInstance().getPassportId();
        accountId = MyApplication.getInstance().getAccountId();
        clickListener = new SettingClickListener(this);
        editHeadView = (ImageView) findViewById(R.id.iv_edit_head);
        editHeadView.setOnClickListener(this.clickListener);
        // “使用指南”功能
        guideLayout = (RelativeLayout) findViewById(R.id.rl_guilde);
        guideLayout.setOnClickListener(this.clickListener);
        // “应用管理”功能
        appControlLayout = (RelativeLayout) findViewById(R.id.rl_app_control);
        appControlLayout.setOnClickListener(this.clickListener);
        // “我的名片”功能
        myCardLayout = (RelativeLayout) findViewById(R.id.rl_my_card);
        myCardLayout.setOnClickListener(this.clickListener);
        // “检测版本”功能
        checkVersionLayout = (RelativeLayout) findViewById(R.id.rl_checke_version);
        checkVersionLayout.setOnClickListener(this.clickListener);
        // “提醒”功能
        warmLayout = (RelativeLayout) findViewById(R.id.rl_warm);
        warmLayout.setOnClickListener(this.clickListener);
        // “意见反馈”功能
        feedbackLayout = (RelativeLayout) findViewById(R.id.rl_feelback);
        feedbackLayout.setOnClickListener(this.clickListener);
        // “注销”功能
        logoutLayout = (RelativeLayout) findViewById(R.id.rl_logout);
        logoutLayout.setOnClickListener(this.clickListener);
        // “清理缓存”功能
        cleanCacheLayout = (RelativeLayout) findViewById(R.id.rl_clean_cache);
        cleanCacheLayout.setOnClickListener(this.clickListener);
        // “联系我们”功能
        connectOurLayout = (RelativeLayout) findViewById(R.id.rl_connect_our);
        connectOurLayout.setOnClickListener(this.clickListener);
        userHeadView = (ImageView) findViewById(R.id.iv_userhead);
        userHeadView.setOnClickListener(this.clickListener);
        usernameText = (TextView) findViewById(R.id.tv_username);
        cacheText = (TextView) findViewById(R.id.tv_cache);
        versionText = (TextView) findViewById(R.id.tv_version);
        startVersionCheck();
        // 模式切换 专门供测试的
        String[] tModes = ConfigReader.getValues("isTestMode");

        if (tModes != null && tModes.length > 0) {
            this.isTestMode = !StringUtils.isEmpty(tModes[0]);
        } else {
            this.isTestMode = false;
        }

        test1Layout = (RelativeLayout) findViewById(R.id.rl_test1);
        test2Layout = (RelativeLayout) findViewById(R.id.rl_test2);
        test3Layout = (RelativeLayout) findViewById(R.id.rl_test3);
        // Rows are only made visible here, never hidden, so their visibility outside test mode
        // comes from the layout.
        if (this.isTestMode) {// 是测试模式就显示
            test1Layout.setVisibility(View.VISIBLE);
            test2Layout.setVisibility(View.VISIBLE);
            test3Layout.setVisibility(View.VISIBLE);
        }

        // Listeners are attached whether or not the test rows are shown.
        test1Layout.setOnClickListener(new TestClickListener1(this));

        test2Layout.setOnClickListener(new TestClickListener2(this));

        test3Layout.setOnClickListener(new TestClickListener3(this));

        changeModeLayout = (RelativeLayout) findViewById(R.id.rlyt_change_mode);
        changeModeLayout.setOnClickListener(new ChangeModeListener(this));

    }

    /**
     * Looks the view up on each call, starts the loading animation and sizes it as a square from
     * the bigloading_w_h dimension.
     */
    public void showLoading() {
        loadingView = (GifView) findViewById(R.id.gif);
        loadingView.setVisibility(View.VISIBLE);
        loadingView.setGifImage(R.drawable.loading);
        Resources res = this.getResources();
        loadingView.setSize(res.getDimensionPixelSize(R.dimen.bigloading_w_h),
                res.getDimensionPixelSize(R.dimen.bigloading_w_h));
    }

    /**
     * Reads the current passport id from the application on each call, so it reflects a changed
     * login.
     */
    public void refreshUserInfo() {
        ImageLoader.loadHead(this.userHeadView, MyApplication.getInstance().getPassportId());
        usernameText.setText(NameFormatter.getName(MyApplication.getInstance().getPassportId(), false));
    }

    /**
     * Total size, in megabytes, of every file under the attachment root directory.
     */
    public double getCacheSize() {
        double cacheSize = 0;
        cacheSize += getFolderSize(new File(AttachDirUtil.getRootDir()));
        return cacheSize;
    }

    /**
     * Recurses into directories and converts each file's bytes to megabytes. For example, a
     * directory holding files of 1048576 and 524288 bytes gives 1.0 + 0.5 = 1.5. A path that does
     * not exist contributes 0.
     */
    public double getFolderSize(File file) {
        double size = 0;
        if (file.exists()) {
            if (!file.isFile()) {// 不是文件
                File[] fileList = file.listFiles();
                for (File realFile : fileList) {
                    size += getFolderSize(realFile);
                }
            } else {
                size = file.length() / 1024.0 / 1024.0;
            }
        }
        return size;
    }

    /**
     * Each call starts a new thread, so repeated calls run checks in parallel.
     */
    public void startVersionCheck() {
        Thread checkThread = new Thread(new VersionCheckRunnable(this));
        checkThread.start();
    }

    public void startLogout() {

        Thread logoutThread = new Thread(new LogoutRunnable(this));
        logoutThread.start();

    }

    /**
     * Deletes the whole attachment root and then clears the image loader's cache, even if the
     * deletion failed. The result reflects only the directory deletion.
     */
    public boolean clearCache() {
        
        boolean deleteSuc = AttachDirUtil.deleteDir(AttachDirUtil.getRootDir());
        ImageLoader.clearAll();
        return deleteSuc;

    }

    public void startCacheCleaning() {
        Thread clearThread = new Thread(new CacheCleanRunnable(this));
        clearThread.start();
        
    }

    // 处理获取的结果 1、调用拍照或者截屏 2、调用图库
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            
            case requestCrop:
                if (data != null) {
                    saveCroppedImage(data);
                }
                break;
            // 启动图库
            case 20:
                if (resultCode == RESULT_OK) {
                    try {
                        // Only the first picked image is used. Any exception is swallowed, leaving
                        // the head image unchanged.
                        ArrayList<CommonPicUploadVO> uploadVOArrayList = (ArrayList<CommonPicUploadVO>) data.getSerializableExtra("imagepath");
                        if (uploadVOArrayList != null && uploadVOArrayList.size() > 0) {
                            String uri = uploadVOArrayList.get(0).getPath();
                            cropImage(Uri.fromFile(new File(uri)), 150);
                        }
                    } catch (Exception e) {
                        
                    }
                }
                break;
            case 21:
                if (resultCode == RESULT_OK) {
                    // The camera photo is copied into a newly generated picture-cache path, but
                    // the crop is started on cameraPath itself.
                    String imgUrl = AttachDirUtil.getFilePath(FileType.TYPE_PIC);
                    FileTypeUtil.copyFile(cameraPath, imgUrl);
                    cropImage(Uri.fromFile(new File(cameraPath)), 150);
                }
                break;
            case requestRefresh:
                usernameText.setText(NameFormatter.getName(MyApplication.getInstance().getPassportId(), false));
                startCacheCleaning();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: the layout must be set before initViews, and initViews must assign
        // userHeadView and usernameText before refreshUserInfo uses them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings);
        initViews();
        refreshUserInfo();
        runBackgroundTask();
    }

    /**
     * Starts a new UploadRunnable thread each time onCreate runs.
     */
    public void runBackgroundTask() {
        Thread taskThread = new Thread(new UploadRunnable(this));
        taskThread.start();
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        // The first back press (repeat count 0) opens the home screen in a new task instead of
        // finishing, so this activity stays alive in its task. Held-key repeats and other keys go
        // to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addCategory(Intent.CATEGORY_HOME);
            startActivity(intent);
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        // Page end and pause tracking are paired with the page start and resume calls in onResume
        // under the same page name.
        MobclickAgent.onPageEnd("设置");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("设置");
        MobclickAgent.onResume(this);
    }

}
