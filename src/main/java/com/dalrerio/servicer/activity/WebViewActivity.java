/*
 * Displays a web page described by a WebViewInfo passed in the starting intent, lets the user
 * share its URL through the Umeng social SDK, and reports a successful share to the server. Share
 * platforms and per-platform content are registered once in onCreate, the header's right button
 * opens the share panel, and the shared listener reacts to the outcome by starting
 * AddForwardCountTask. For pages whose URL contains "writevisitreport", a chrome client answers
 * the page's file inputs: it stores the page's callback in mUploadMessage and shows a
 * camera-or-gallery sheet, and onActivityResult answers and clears that callback once the picked
 * or captured image is ready. Some URL patterns are handled before the WebView loads them.
 */
package com.dalrerio.servicer.activity;

import android.content.Intent;
import android.media.MediaScannerConnection;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Toast;

import com.dalrerio.servicer.AppConfig;
import com.dalrerio.servicer.AppConstantNames;
import com.dalrerio.servicer.R;
import com.dalrerio.servicer.dto.Result;
import com.dalrerio.servicer.dto.addforwardcount.TrendsForwardCountInfo;
import com.dalrerio.servicer.dto.webview.WebViewInfo;
import com.dalrerio.servicer.util.FileUtils;
import com.dalrerio.servicer.util.GsonUtil;
import com.dalrerio.servicer.util.HttpUtil;
import com.dalrerio.servicer.util.StringUtil;
import com.dalrerio.servicer.util.ToastUtil;
import com.dalrerio.servicer.util.exception.EagleException;
import com.dalrerio.servicer.widget.ActionSheet;
import com.dalrerio.servicer.widget.LoadingDialog;
import com.umeng.socialize.bean.CallbackConfig;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.TencentWBSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import java.io.File;

import org.apache.commons.lang3.StringUtils;

public class WebViewActivity extends BaseWebViewActivity {

    protected static final String tag = WebViewActivity.class.getSimpleName();
    public final static int FILECHOOSER_RESULTCODE = 1;
    private final static int REQ_CAMERA = 2;
    private final static int REQ_CHOOSE = 3;
    /**
     * Callback of the page's pending file request; it is non-null from openFileChooser until the
     * request is answered, and while it is set any further request is ignored.
     */
    private ValueCallback<Uri> mUploadMessage;
    private WebViewInfo info;
    /**
     * Destination of the compressed image copy; selectImage sets it to the writevisitreport folder
     * plus "c_", the current milliseconds and ".jpg", and it is empty until the first pick.
     */
    private String compressPath = "";
    /**
     * File Uri the camera app is asked to write to; after a successful capture this is the Uri the
     * page receives.
     */
    private Uri cameraUri;
    private String imagePaths;
    private UMSocialService mController ;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The intent must carry a WebViewInfo under this key, or the next line throws; info is
        // later read by the share setup, URL loading and the share listener.
        info = (WebViewInfo) getIntent().getSerializableExtra(AppConstantNames.WEBVIEWINFO);
        getHeaderLayout().setCenterTitle(info.getTitle());
        getHeaderLayout().getLeftImage().setImageResource(R.drawable.header_left);
        getHeaderLayout().getLeftText().setText(R.string.common_return);
        if(info.isShare()){
            getHeaderLayout().getRightImage().setImageResource(R.drawable.share);
        }
        mController = UMServiceFactory.getUMSocialService("com.umeng.share");
        // Must be matched by the unregister call in onDestroy, using the same listener instance.
        mController.registerListener(listener);
        // Platforms are configured before the content is set, and both happen before the share
        // panel can be opened from the header.
        configPlatforms();
        setShareContent();
        loadUrl(info.getUrl());
        // Only upload-form pages get the chrome client that handles file inputs; indexOf > 0 needs
        // the text to appear after the first character, which holds for any full URL.
        if(info.getUrl().indexOf("writevisitreport")>0) {
            mWebView.setWebChromeClient(new MyWebChromeClient());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The share service outlives this screen
        mController.unregisterListener(listener);
    }

    /**
     * Registers single-sign-on handlers for Sina Weibo and Tencent Weibo, then adds the QQ, QZone
     * and two WeChat handlers; all app ids and keys come from string resources.
     */
    private void configPlatforms() {
        // 添加新浪SSO授权
        mController.getConfig().setSsoHandler(new SinaSsoHandler());
        // 添加腾讯微博SSO授权
        mController.getConfig().setSsoHandler(new TencentWBSsoHandler());
        addQQQZonePlatform();
        addWXPlatform();
    }

    private void addQQQZonePlatform() {
        // 添加QQ、QZone平台
        String appId = getString(R.string.qq_appid);
        String appKey = getString(R.string.qq_appkey);
        // 添加QQ支持
        UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(this, appId, appKey);
        qqSsoHandler.addToSocialSDK();
        // 添加QZone平台
        QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(this, appId, appKey);
        qZoneSsoHandler.addToSocialSDK();
    }

    /**
     * Two WeChat handlers share one app id and secret; the second, marked for the circle, gives
     * WEIXIN_CIRCLE its own handler next to plain WEIXIN.
     */
    private void addWXPlatform() {
        String appId = getString(R.string.weixin_appid);
        String appSecret = getString(R.string.weixin_appSecret);
        // 添加微信平台
        UMWXHandler wxHandler = new UMWXHandler(this, appId, appSecret);
        wxHandler.addToSocialSDK();
        // 支持微信朋友圈
        UMWXHandler wxCircleHandler = new UMWXHandler(this, appId, appSecret);
        wxCircleHandler.setToCircle(true);
        wxCircleHandler.addToSocialSDK();
    }

    /**
     * Builds one content object per platform, each using the page URL as both text and target and
     * the app logo as image; the WeChat and QQ titles are left empty, while Moments and QZone use
     * the page title.
     */
    private void setShareContent() {
        UMImage image = new UMImage(this, BitmapFactory.decodeResource(getResources(),
                R.drawable.app_logo));
        // 添加新浪SSO授权
        mController.getConfig().setSsoHandler(new SinaSsoHandler());
        // 添加腾讯微博SSO授权
        mController.getConfig().setSsoHandler(new TencentWBSsoHandler());
        QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(this, getString(R.string.qq_appid), getString(R.string.qq_appkey));
        qZoneSsoHandler.addToSocialSDK();
        mController.setShareContent(info.getUrl());
        WeiXinShareContent weixinContent = new WeiXinShareContent();
        weixinContent.setShareContent(info.getUrl());
        weixinContent.setShareImage(image);
        weixinContent.setTitle("");
        weixinContent.setTargetUrl(info.getUrl());
        mController.setShareMedia(weixinContent);
        // 设置朋友圈分享的内容
        CircleShareContent circleMedia = new CircleShareContent();
        circleMedia.setShareContent(info.getUrl());
        circleMedia.setTitle(info.getTitle());
        circleMedia.setShareImage(image);
        circleMedia.setTargetUrl(info.getUrl());
        mController.setShareMedia(circleMedia);
        // 设置QQ空间分享内容
        QZoneShareContent qzone = new QZoneShareContent();
        qzone.setShareContent(info.getUrl());
        qzone.setTargetUrl(info.getUrl());
        qzone.setTitle(info.getTitle());
        qzone.setShareImage(image);
        mController.setShareMedia(qzone);
        QQShareContent qqShareContent = new QQShareContent();
        qqShareContent.setShareContent(info.getUrl());
        qqShareContent.setTitle("");
        qqShareContent.setShareImage(image);
        qqShareContent.setTargetUrl(info.getUrl());
        mController.setShareMedia(qqShareContent);
        SinaShareContent sinaContent = new SinaShareContent();
        sinaContent.setShareImage(image);
        sinaContent.setTargetUrl(info.getUrl());
        sinaContent.setShareContent(info.getUrl());
        mController.setShareMedia(sinaContent);
    }

    @Override
    protected void addListeners() {
        // Back runs the activity's back handling and then finish, so the screen closes after it.
        getHeaderLayout().getLeftLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
                finish();
            }
        });
        getHeaderLayout().getRightLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The platform list is set on each click, just before the panel opens, and fixes
                // the panel order as WeChat, Moments, QQ, Sina Weibo.
                mController.getConfig().setPlatforms(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.SINA);
                mController.openShare(WebViewActivity.this, false);
            }
        });
    }

    /**
     * Shared by the register and unregister calls, so it must stay the same instance for the
     * activity's lifetime.
     */
    CallbackConfig.ICallbackListener listener = new SocializeListeners.SnsPostListener() {

        @Override
        public void onStart() {
            Log.i(tag, "开始分享了");
        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {

            // Only code 200 counts as success; any other code ends without a toast or a report.
            if (eCode == 200) {
                Toast.makeText(WebViewActivity.this, getString(R.string.share_success), Toast.LENGTH_SHORT).show();
                // Report the forward to the server for the activity id in the shared url
                String[] activityIds =  StringUtils.substringsBetween(info.getUrl(),
                        "activityId=", "&Token");
                // For a URL such as ...?activityId=42&Token=abc the array is ["42"]; with no
                // activityId=...&Token pair substringsBetween yields null, so no report is sent.
                if (activityIds != null && activityIds.length > 0) {
                    new AddForwardCountTask().execute(activityIds[0]);
                }
            }
        }
    };

    private class MyWebChromeClient extends WebChromeClient {
        public void openFileChooser(ValueCallback<Uri> uploadMsg,
                                    String acceptType) {
            // A second request while one is pending is dropped, so mUploadMessage always refers to
            // the request that the sheet or onActivityResult will answer.
            if (mUploadMessage == null) {
                mUploadMessage = uploadMsg;
                selectImage();
            }
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg) {
            openFileChooser(uploadMsg, "");

        }

        // Android 5.0+ WebView calls this form instead of openFileChooser
        @Override
        public boolean onShowFileChooser(WebView webView, final ValueCallback<Uri[]> filePathCallback, FileChooserParams params) {
            // Adapts the array callback to the single-Uri path: a result Uri becomes a one-element
            // array and null stays null, which WebView treats as cancelled. Returning true tells
            // WebView that the app will invoke the callback.
            openFileChooser(uri -> filePathCallback.onReceiveValue(uri == null ? null : new Uri[] { uri }), "");
            return true;
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg,
                                    String acceptType, String capture) {
            openFileChooser(uploadMsg, acceptType);

        }
    }

    /**
     * Returns true only when the external storage state is MEDIA_MOUNTED; otherwise it shows a
     * toast, and selectImage shows no sheet.
     */
    public final boolean checkSDcard() {
        boolean flag = Environment.getExternalStorageState().equals(
                android.os.Environment.MEDIA_MOUNTED);
        if (!flag) {
            ToastUtil.showDefaultToast(getApplicationContext(), R.string.upload_no_sdcard);
        }
        return flag;
    }

    protected final void selectImage() {
        if (checkSDcard()) {
            ActionSheet actionSheet = new ActionSheet(this);
            actionSheet.setCancelButtonTitle(R.string.common_cancel);
            actionSheet
                    .addItems(getResources().getStringArray(R.array.mine_info_photo_type));
            actionSheet
                    .setItemClickListener(new ActionSheet.MenuItemClickListener() {
                        @Override
                        public void onItemClick(int itemPosition) {
                            // 0 starts the camera and 1 the gallery; any other position is treated
                            // as a cancel.
                            switch (itemPosition) {
                                case 0:
                                    openCamera();
                                    break;
                                case 1:
                                    chosePic();
                                    break;
                                default:
                                    // 取消：网页的上传请求以空结果结束，之后可再次选择
                                    mUploadMessage.onReceiveValue(null);
                                    mUploadMessage = null;
                                    return;
                            }
                            // Runs after the camera or chooser has been launched but before its
                            // result returns, since startActivityForResult does not block, so the
                            // after* methods see this new path, for example
                            // <storage>/writevisitreport/c_ followed by the milliseconds and .jpg.
                            compressPath = Environment
                                    .getExternalStorageDirectory().getPath()
                                    + "/writevisitreport/";
                            File compress = new File(compressPath);
                            compress.mkdirs();
                            compressPath += "c_" + System.currentTimeMillis() + ".jpg";
                        }
                    });
            actionSheet.setCancelableOnTouchMenuOutside(true);
            actionSheet.showMenu();
        }
    }

    private void openCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The timestamped name gives each capture a new file in the writevisitreport folder; the
        // parent folder is created so the camera app can write into it.
        imagePaths = Environment.getExternalStorageDirectory().getPath()
                + "/writevisitreport/" + System.currentTimeMillis() + ".jpg";
        File vFile = new File(imagePaths);
        if (!vFile.exists()) {
            File vDirPath = vFile.getParentFile();
            vDirPath.mkdirs();
        } else {
            if (vFile.exists()) {
                vFile.delete();
            }
        }
        cameraUri = Uri.fromFile(vFile);
        // EXTRA_OUTPUT makes the camera save the full image at cameraUri, which is why the result
        // intent is not read after a capture.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
        startActivityForResult(intent, REQ_CAMERA);
    }

    /**
     * After a successful capture, adds the photo to the gallery and writes a compressed copy to
     * compressPath; onActivityResult still hands the page cameraUri, the uncompressed capture.
     */
    private void afterOpenCamera() {
        File f = new File(imagePaths);
        addImageGallery(f);
        FileUtils.compressFile(f.getPath(), compressPath);
    }

    private void addImageGallery(File file) {
        // The media provider refuses a _data path from apps under scoped storage, so the scanner
        // adds the file to the gallery.
        MediaScannerConnection.scanFile(this, new String[] { file.getAbsolutePath() }, new String[] { "image/jpeg" }, null);
    }

    private void chosePic() {
        // At this point compressPath still holds the previous pick's compressed file, or is empty
        // on the first pick, because the sheet assigns the new path only after this method
        // returns.
        FileUtils.delFile(compressPath);
        Intent innerIntent = new Intent(Intent.ACTION_GET_CONTENT);
        innerIntent.setType("image/*"); // 查看类型
        Intent wrapperIntent = Intent.createChooser(innerIntent, null);
        startActivityForResult(wrapperIntent, REQ_CHOOSE);
    }

    /**
     * Resolves the chosen content Uri to a file path through the DATA column and accepts only
     * names ending in .png, .PNG, .jpg or .JPG, so photo.jpeg or photo.Jpg are rejected with a
     * toast. It returns a file Uri to a compressed copy at compressPath, or null when there is no
     * data, no cursor or a rejected type.
     */
    private Uri afterChosePic(Intent data) {
        Uri uri = null;
        String[] proj = {MediaStore.Images.Media.DATA};
        if (data != null && data.getData() != null) {
            Cursor cursor = managedQuery(data.getData(), proj, null, null, null);
            if (cursor == null) {
                ToastUtil.showDefaultToast(
                        getApplicationContext(),
                        R.string.upload_imgtype);
            } else {
                int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                // Only the first row of the query is read.
                cursor.moveToFirst();
                String path = cursor.getString(column_index);
                if (path != null && (path.endsWith(".png") || path.endsWith(".PNG") || path.endsWith(".jpg") || path.endsWith(".JPG"))) {
                    File newFile = FileUtils.compressFile(path, compressPath);
                    uri = Uri.fromFile(newFile);
                } else {
                    ToastUtil.showDefaultToast(getApplicationContext(),
                            R.string.upload_imgtype);
                }

            }
        }
        return uri;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent intent) {
        // Results are only handled while a page upload is pending; the callback is always answered
        // (null if nothing usable came back) and then cleared, because openFileChooser ignores new
        // requests while it is set. A cancelled sheet answers it in selectImage.
        if (null != mUploadMessage) {
            Uri uri = null;
            // A cancelled camera leaves no photo: the page gets null
            if (requestCode == REQ_CAMERA && resultCode == RESULT_OK) {
                afterOpenCamera();
                uri = cameraUri;
            } else if (requestCode == REQ_CHOOSE) {
                // Chooser results are processed whatever the resultCode is; afterChosePic returns
                // null when the intent carries no data.
                uri = afterChosePic(intent);
            }
            mUploadMessage.onReceiveValue(uri);
            mUploadMessage = null;
            // super is called only when an upload was pending, so results that arrive with nothing
            // pending are not passed on.
            super.onActivityResult(requestCode, resultCode, intent);
        }
    }

    @Override
    protected boolean baseShouldOverrideUrlLoading(WebView view, String url) {
        if (null != url) {
            // Phone links open through an ACTION_VIEW intent and return true, so the WebView does
            // not try to load them.
            if (url.startsWith("tel:")) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intent);
                return true;
            } else if (url.indexOf("waitmatter.html") > 0) {
                finish();
            }else if(url.indexOf("visitreport.html") > 0){
                // Report pages open in a new instance of this activity with the time-wall title,
                // and true stops the current WebView from loading them.
                Intent intent = new Intent(WebViewActivity.this, WebViewActivity.class);
                WebViewInfo info = new WebViewInfo();
                info.setUrl(url);
                info.setTitle(getString(R.string.mine_timewall_title));
                intent.putExtra(AppConstantNames.WEBVIEWINFO, info);
                startActivity(intent);
                return true;
            }
        }
        return super.baseShouldOverrideUrlLoading(view, url);
    }

    /**
     * Sends the forward-count request off the main thread with the activity id as its only
     * parameter; progress values carry a caught EagleException so its message can be toasted on
     * the main thread.
     */
    private class AddForwardCountTask extends AsyncTask<String, EagleException, String> {

        @Override
        protected String doInBackground(String... params) {
            String result = null;
            try {
                TrendsForwardCountInfo trendsForwardCountInfo = new TrendsForwardCountInfo(params[0]);
                String forwardCountJson = GsonUtil.beanToGson(trendsForwardCountInfo);
                // On failure result stays null, so onPostExecute skips parsing and only dismisses
                // the dialog.
                result = HttpUtil.getRequestByToken(AppConfig.ADDFORWARDCOUNT_URL, forwardCountJson);
            } catch (EagleException e) {
                e.printStackTrace();
                publishProgress(e);
            }
            return result;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is created before the background work starts and dismissed in
            // onPostExecute, whether or not the request succeeded.
            mLoadingDialog = new LoadingDialog(WebViewActivity.this);
            mLoadingDialog.setTips(R.string.login_loading);
            mLoadingDialog.show();
        }

        @Override
        protected void onProgressUpdate(EagleException... values) {
            super.onProgressUpdate(values);
            ToastUtil.showDefaultToastLong(WebViewActivity.this, values[0].getMessage());
        }

        @Override
        protected void onPostExecute(String response) {
            mLoadingDialog.dismiss();
            // A null response, which is what a caught exception leaves, skips parsing.
            if (StringUtil.isNotNil(response)) {
                Result result = GsonUtil.gsonToBean(response, Result.class);
                // A code other than SUCCESS shows the server's value as a long toast; success is
                // only logged.
                if (result.getCode().equals(AppConstantNames.SUCCESS)) {
                    Log.i(tag, "Sucess");
                } else {
                    ToastUtil.showDefaultToastLong(WebViewActivity.this, result.getValue().toString());
                }
            }
            super.onPostExecute(response);
        }
    }
}
