/*
 * Downloads one attachment from a URL to a file on external storage, shows the progress, then
 * opens the file. Pictures go to the image screen, and other files go to whatever app handles
 * them. onCreate reads the type, URL, thumbnail URL, local path and override flag from the intent
 * extras, then starts an AttachLoader. Its doInBackground does the network and file work off the
 * main thread and reports only through handler messages, which handleMessage applies to the views
 * on the main thread. The instance field cancle links the two sides: the back button, back key and
 * cancel button set it, the read loop polls it, and the task's finally block clears it, which
 * tells the redo button whether the previous task has ended.
 */
package com.weldatix.mobile.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldatix.mobile.R;
import com.weldatix.mobile.common.MyApplication;
import com.weldatix.mobile.imgcache.ImageManager;
import com.weldatix.mobile.intent.DocumentIntent;
import com.weldatix.mobile.logutil.LogUtil;
import com.weldatix.mobile.tool.FileUtil;
import com.weldatix.mobile.tool.SDUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * 附件下载进度显示界面
 */
public class ComponentAttachDownload extends CommonBaseActivity{
    
    /** 定义参数常量 **/
    public static final String PARAM_TYPE = "type" ;
    /**
     * Extra keys read in onCreate. PARAM_OVERRIDE defaults to true when it is absent, so an
     * existing file is downloaded again unless the caller passes false.
     */
    public static final String PARAM_URL = "url" ;
    public static final String PARAM_URL_SMALL = "urlSmall" ;
    public static final String PARAM_PATH = "path" ;
    public static final String PARAM_OVERRIDE = "override" ;
    
    /**
     * Values for PARAM_TYPE. Only TYPE_PIC is tested, so any other value, TYPE_DOC included, takes
     * the document branch in doOpen and keeps the default title.
     */
    public static final String TYPE_PIC = "pic" ;
    public static final String TYPE_DOC = "doc" ;
    
    private Resources          resource;               //系统资源
    private static String      type ;                  //附件类型
    private String             path ;                  //附件下载到本地的路径
    private String             url ;                   //附件路径
    private String             urlSmall ;              //附件小图路径
    private boolean            override ;              //如果存在是否覆盖
    /**
     * Set from the connection's content length at the start of each download, so it is -1 when the
     * server sends no length. The handler reads it to size the bar and to format the byte counts.
     */
    private static int         fileSize = 0 ;          //下载文件的长度
    /**
     * True from a cancel request until the running task's finally block resets it. The redo button
     * refuses to start a task while it is true.
     */
    private boolean            cancle = false ;        //是否取消下载
    
    private static String      DOWN_STATE = "free" ;                       //下载状态
    private static final String DOWN_STATE_FREE = "free" ;                 //空闲下载状态
    private static final String DOWN_STATE_DOWNLOADDING = "downloadding" ;   //下载中的状态
    
    /**UI界面元素定义*/
    private static RelativeLayout   rlytJindu ;                //进度的整个Layout
    private static RelativeLayout   rlytJindutiao  ;           //进度条
    private static RelativeLayout   rlytJindutiaoBg ;          //进度背景条
    private static Button btnCancle ;                          //取消下载
    private static Button btnRedo ;                            //重新下载按钮
    private static RelativeLayout   rlytRedo ;                 //重下下载控件
    private static Button  btnBack ;                   //返回按钮
    private static TextView tvTitle;                         //标题
    private static TextView tvDesc ;                   //描述
    private static int screenWidth ;                           //屏宽
    private static int screenHeight ;                          //屏高
    /**
     * Full bar width in pixels: the screen width less the attach_jindutiao_width dimension. The
     * finished and already-present cases set the bar to exactly this width.
     */
    private static int jindutiaoWidth;                         //进度条宽度
    private static int jindutiaoHeight ;                       //进度条高度
    private static ImageView ivIcon ;                          //图标
    
    /** 定义消息常量 **/
    private static final int MSG_WHAT_LOAD_BEGIN = 0 ;
    /**
     * Codes sent by AttachLoader to the handler. LOADING carries the running byte count as an
     * Integer in obj, and LOADED and NOTLOAD both end in doOpen.
     */
    private static final int MSG_WHAT_LOADING = 1 ;
    private static final int MSG_WHAT_LOADED = 2 ;
    private static final int MSG_WHAT_NOTLOAD = 3 ;
    private static final int MSG_WHAT_ERROR = 4 ;
    /** 定义下载消息处理器 **/
    private Handler handler = new Handler(){
        // The handler is created with the activity on the main thread, so handleMessage runs
        // there. It is the only place where the background download reaches the views.
        @Override
        public void handleMessage(Message msg) {
            switch(msg.what){
                case MSG_WHAT_LOAD_BEGIN: //开始下载
                    rlytJindutiao.setLayoutParams(new RelativeLayout.LayoutParams(0, jindutiaoHeight));
                    tvDesc.setText("正在下载..." + "(0B/" + FileUtil.getFileSize(fileSize) + ")");
                    break;
                case MSG_WHAT_LOADING: //下载中
                    // obj is the Integer that obtainMessage boxed from totalRead; toString
                    // followed by parseInt recovers it.
                    int totalRead = Integer.parseInt(msg.obj.toString()) ; //已读字节数
                    // Bar width scales with bytes read. With 680 px, 1,000,000 read and fileSize
                    // 2,000,000, the bar is 340 px. The product is taken as a long, and an unknown
                    // length (-1) leaves the bar empty.
                    int barWidth = fileSize > 0 ? (int) ((long) jindutiaoWidth * totalRead / fileSize) : 0 ;
                    rlytJindutiao.setLayoutParams(new RelativeLayout.LayoutParams(barWidth, jindutiaoHeight));
                    tvDesc.setText("正在下载..." + "(" + FileUtil.getFileSize(totalRead) + "/" + FileUtil.getFileSize(fileSize) + ")");
                    break ;
                case MSG_WHAT_LOADED: //下载完成
                    // A finished download fills the bar whatever the byte count, so a download of
                    // unknown length still ends full.
                    rlytJindutiao.setLayoutParams(new RelativeLayout.LayoutParams(jindutiaoWidth, jindutiaoHeight));  //进度条满屏
                    btnCancle.setVisibility(View.GONE) ;
                    tvDesc.setText("下载完成" + "(" + FileUtil.getFileSize(fileSize) + "/" + FileUtil.getFileSize(fileSize) + ")");
                    // doOpen finishes this screen when the viewer starts. If no app can open a
                    // document, the screen stays on this full bar.
                    doOpen() ;
                    break ;
                case MSG_WHAT_NOTLOAD: //文件存在，不必再次下载
                    rlytJindutiao.setLayoutParams(new RelativeLayout.LayoutParams(jindutiaoWidth, jindutiaoHeight));  //进度条满屏
                    btnCancle.setVisibility(View.GONE) ;
                    tvDesc.setText("文件已存在,将直接打开!") ;
                    doOpen() ;
                    break ;
                case MSG_WHAT_ERROR: //下载出错
                    // Hides the progress layout and shows the redo layout. The task's finally
                    // block deletes any partial file.
                    rlytJindu.setVisibility(View.GONE);
                    rlytRedo.setVisibility(View.VISIBLE);    
                    break ;
            }
        }
    };
    
    
    /**
     * Reads the extras, binds the three buttons, sizes the bar from the screen width, and then
     * starts the first AttachLoader.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 去掉标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.common_attach_download);
        
        /**
         * 获取传入参数
         */
        Intent i = getIntent() ;
        Bundle b = i.getExtras() ;
        type = b.getString(ComponentAttachDownload.PARAM_TYPE) ;
        url = b.getString(ComponentAttachDownload.PARAM_URL) ;
        urlSmall = b.getString(ComponentAttachDownload.PARAM_URL_SMALL) ;
        path = b.getString(ComponentAttachDownload.PARAM_PATH) ;
        override = b.getBoolean(ComponentAttachDownload.PARAM_OVERRIDE, true) ;
        // Each screen has its own flag and path, so a task that an earlier screen cancelled still
        // stops, and deletes only its own file.
        cancle = false ;
        
        /**
         * UI界面元素获取
         */
        rlytJindu = (RelativeLayout)findViewById(R.id.common_attach_download_rlyt_jindu) ;
        rlytRedo = (RelativeLayout)findViewById(R.id.common_attach_download_rlyt_redownload) ;
        rlytJindutiao = (RelativeLayout)findViewById(R.id.common_attach_download_rlyt_jindutiao) ;
        rlytJindutiaoBg = (RelativeLayout)findViewById(R.id.common_attach_download_rlyt_jindutiao_bg) ;
        btnBack = (Button)findViewById(R.id.common_attach_download_back_btn) ;
        // The flag is set before finish so that the still-running task stops at its next chunk and
        // deletes its partial file.
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancle = true ;
                finish() ;
            }
        });
        btnCancle = (Button)findViewById(R.id.common_attach_download_btn_cancle) ;
        // This only flags the task. The flag stays true until the task reaches its finally block,
        // so a redo tap in between gets the toast instead of a second download.
        btnCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancle = true ;
                //显示可重下载布局
                tvDesc.setText("重新下载" + "(0B/" + FileUtil.getFileSize(fileSize) + ")");
                rlytJindu.setVisibility(View.GONE);
                rlytRedo.setVisibility(View.VISIBLE);
            }
        });
        btnRedo = (Button)findViewById(R.id.common_attach_download_btn_redownload) ;
        btnRedo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(cancle){  //如果前一次的下载任务还未结束（网络慢时可能会出现）
                    MyApplication.toastMiddle("前一次下载任务还没结束，请稍后再试！");
                }else{  //如果前一次的任务已被取消或已下载完，用户重下时可继续下载
                    rlytJindu.setVisibility(View.VISIBLE);
                    rlytRedo.setVisibility(View.GONE);
                    
                    // A fresh task reopens the connection and writes the file from the first byte.
                    // The previous run deleted its partial file before clearing the flag that let
                    // this branch run.
                    new AttachLoader().execute(null, null, null);
                }
            } 
        });
        tvTitle = (TextView)findViewById(R.id.common_attach_download_title_tv) ;
        tvDesc = (TextView)findViewById(R.id.common_attach_download_tv_desc) ;
        ivIcon = (ImageView)findViewById(R.id.common_attach_download_iv_icon) ;
        //获取系统资源
        resource = getResources() ;
        screenWidth = this.getWindow().getWindowManager().getDefaultDisplay().getWidth() ;
        screenHeight = this.getWindow().getWindowManager().getDefaultDisplay().getHeight() ;
        // For example, a 720 px screen less a 40 px dimension leaves a 680 px bar.
        jindutiaoWidth = screenWidth - resource.getDimensionPixelSize(R.dimen.attach_jindutiao_width) ;
        jindutiaoHeight = resource.getDimensionPixelSize(R.dimen.attach_jindutiao_height) ;
        
        // Only pictures change the title and load the thumbnail from urlSmall into the icon.
        if(type.equals(ComponentAttachDownload.TYPE_PIC)){
            tvTitle.setText("原图下载") ;
            //异步加载小图作为图标
            ImageManager.asyncGetRemoteImage(urlSmall, new ImageManager.ImageCallback() {
                @Override
                public void imageLoaded(Bitmap bmp) {
                    ivIcon.setImageBitmap(bmp) ;
                }
            }) ;
        }
        //文件下载
        new AttachLoader().execute(null, null, null);
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    
    /**
     * 打开附件
     */
    private void doOpen(){
        // Pictures are passed to ComponentImage by remote URL and local path, and this screen
        // closes. Documents go through DocumentIntent; if no app takes the intent,
        // ActivityNotFoundException leaves this screen open with a toast.
        if(type.equals(ComponentAttachDownload.TYPE_PIC)){
            Intent i = new Intent(ComponentAttachDownload.this,ComponentImage.class) ;
            i.putExtra(ComponentImage.PARAM_URL, url) ;
            i.putExtra(ComponentImage.PARAM_LOCALADDRESS, path) ;
            startActivity(i) ;
            this.finish() ;
        }else{
            Intent i;
            try {
                i = DocumentIntent.getFileIntent(path);
                startActivity(i);
                this.finish() ;
            } catch (ActivityNotFoundException e) {
                MyApplication.toastMiddle("打开文件失败，请安装对应的文件阅读软件！") ;
            }
        }
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = true ;
        // Only the first back event is handled here. It cancels, finishes and returns true so the
        // event goes no further. Key repeats and other keys go to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            cancle = true ;
            finish() ;
        } else {
            ret = super.onKeyDown(keyCode, event);
        }
        return ret ;
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        /**请求友盟做标签*/
        MobclickAgent.onPageStart("附件下载");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        /**请求友盟做标签*/
        MobclickAgent.onPageEnd("附件下载");
        MobclickAgent.onPause(this);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onRestart() {
        super.onRestart();
    }
    /** 下载附件的异步实现 **/
    private class AttachLoader extends AsyncTask<String, String, String> {
         
        /**
         * The task is executed with nulls and returns an empty string. All results reach the UI
         * through handler messages, so these two callbacks have nothing to do.
         */
        @Override
        public void onPostExecute(String returnParam) {
        }
 
        @Override
        protected void onPreExecute() {
        }
 
        @Override
        public String doInBackground(String... params) {
            InputStream input = null ;
            FileOutputStream fileOutput = null ;
            boolean isError = false ;
            try {
                // The parent directory is everything before the last '/'. A path with no '/'
                // throws here and ends in the error branch.
                String dirFile = path.substring(0, path.lastIndexOf("/")) ;
                //如果sd卡不存在
                if(!SDUtil.existSDCard()){
                    // This early return still runs finally, which deletes nothing unless a cancel
                    // came in meanwhile.
                    Message msgError = handler.obtainMessage(
                            MSG_WHAT_ERROR, "无sd卡,不能下载查看!");
                    handler.sendMessage(msgError);
                    return "" ;
                }
                //如果目录不存在，则在sd卡上创建目录
                if(!SDUtil.isFileExist(dirFile)){
                       SDUtil.createSDDir(dirFile);
                }
                //创建下载链接
                URL url2 = new URL(url);
                // The connection is opened before the existing-file check because that check
                // compares against the server's content length.
                URLConnection urlc = url2.openConnection();
                urlc.connect();
                input = urlc.getInputStream();
                fileSize = urlc.getContentLength();
                int totalRead = 0;
                // One step is 5% of the length; for 2,000,000 bytes it is 100,000. A length of -1
                // gives 0 here, so every chunk is reported.
                int proStep = fileSize / 20 ;  //记录进度跳步
                int sendSize = 0 ; //记录上次发送进度条的值，用于计算出新的进度
                //检查本地是否存在，存在且文件完整则不需要再次下载
                if(!override && SDUtil.isFileExist(path)){
                    File f = new File(path);
                    // With a length of -1, any existing file passes. A file shorter than the
                    // reported length counts as incomplete and is downloaded again.
                    if (f != null && f.exists() && f.length() >= fileSize) {
                        Message msgNotLoad = handler.obtainMessage(
                                MSG_WHAT_NOTLOAD, "文件已存在,无需再次下载!");
                        // Returning here keeps the existing file: isError and cancle are both
                        // false, so finally only closes the input.
                        handler.sendMessage(msgNotLoad);
                        
                        return "" ;
                    }
                }
                
                if(input == null){
                    throw new RuntimeException("stream is null");
                }
                 
                // Opening the output stream truncates any file already at path.
                fileOutput = new FileOutputStream(path);
                // 开始下载
                byte[] buffer = new byte[1024];
                // 通知开始下载
                Message msgBegin = handler.obtainMessage(
                        MSG_WHAT_LOAD_BEGIN, totalRead);
                // The begin message carries 0, and the handler resets the bar to zero width.
                handler.sendMessage(msgBegin);
                // The loop checks this screen's cancel flag once per 1024-byte read, so the back
                // button, the back key or the cancel button stop the transfer at the next chunk
                // boundary.
                while (!cancle) {
                    // read returns -1 at the end of the stream. Only that exit sends LOADED, so a
                    // cancelled loop ends without opening anything.
                    int numread = input.read(buffer);
                    if (numread <= 0) { //代表下载完毕了!
                        Message msgEnd = handler.obtainMessage(
                                MSG_WHAT_LOADED, "");
                        handler.sendMessage(msgEnd);
                        
                        break;
                    }
                    fileOutput.write(buffer, 0, numread);
                    totalRead += numread;
                    // A progress message goes out once the bytes since the last one reach the
                    // smaller of proStep and 102,400. For a 10,000,000-byte file proStep is
                    // 500,000, so the 100 KB cap wins and messages go out about every 102,400
                    // bytes.
                    if ((totalRead - sendSize) < proStep && totalRead - sendSize < 100 * 1024) {  //进度跳步定义
                        continue; // 过滤比例小的读取量不发消息，防止界面卡
                    } else {
                        Message msgBack = handler.obtainMessage(
                                MSG_WHAT_LOADING, totalRead);
                        handler.sendMessage(msgBack);
                        sendSize = totalRead;
                    }
                }
            } catch (Exception e) {
                // Any failure lands here: a malformed URL, an I/O error, or the null-stream check.
                // The run is marked failed and the handler is told to show the redo layout.
                isError = true ;
                
                LogUtil.e("ComponentAttachDownload", e.getMessage());
                Message msgError = handler.obtainMessage(
                        MSG_WHAT_ERROR, "下载时出错: " + e.getMessage());
                handler.sendMessage(msgError);
            } finally {
                // Both streams are closed before the delete below, so the file is no longer held
                // open when it is removed.
                if (fileOutput != null) {
                    try {
                        fileOutput.close();
                    } catch (IOException e) {
                        LogUtil.e("ComponentAttachDownload", e.getMessage());
                    }
                }
                if (input != null) {
                    try {
                        input.close();
                    } catch (IOException e) {
                        LogUtil.e("ComponentAttachDownload", e.getMessage());
                    }
                }
                //如果下载异常或取消下载，则删除下载的文件
                if((isError || cancle) && SDUtil.isFileExist(path)){
                    // A failed or cancelled run removes whatever was written to path. A run that
                    // ended normally keeps its file.
                    SDUtil.deleteFiles(path) ;
                }
                // This reset runs on every exit, including the early returns, and it is what lets
                // the redo button start another task.
                cancle = false ;
            }
            return "";
        }
         
    }
}
