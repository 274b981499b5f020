/*
 * Shows an image given by URL, trying three sources in turn: the app-wide in-memory ImageCache,
 * then a file on external storage named after the encoded URL, and finally a network download in
 * DownloadTask. The view remembers the last URL asked for in mImageUrl. Both the download's result
 * handler and its failure path compare against it, so a result that arrives after the view was
 * given another URL is not shown. A finished download is put into the memory cache and written to
 * storage, so later calls for that URL stop at the first or second step.
 */
package com.dalrerio.servicer.widget;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dalrerio.servicer.EagleApplication;
import com.dalrerio.servicer.util.ImageCache;
import com.dalrerio.servicer.util.ImageUtil;
import com.dalrerio.servicer.util.StringUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 远程图片加载控件
 * 支持从网络获取远程数据
 *
 */
public class RemoteImageView extends ImageView {

    private Context mContext;
    // Resource id of the default image, or null if none
    private Integer mDefaultImage;
    // The url last asked for; a download for an earlier url is not shown
    private String mImageUrl;

    /**
     * This path is relative to the external storage root, and getDirectory creates it on demand.
     */
    private static final String EAGLE_IMAGE_SDDIR = "Android/data/com.dalrerio.servicer/images";

    public RemoteImageView(Context context) {
        super(context);
        mContext = context;
    }

    public RemoteImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public RemoteImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
    }

    /**
     * Set default image id function
     *
     * @param resid
     */
    public void setDefaultImage(Integer resid) {
        mDefaultImage = resid;
    }

    /**
     * Load Default Image in display .
     *
     */
    private void loadDefaultImage() {
        if (mDefaultImage != null) {
            this.setImageResource(mDefaultImage);
        }
    }
    /**
     * Load Image From assets file.
     *
     * @param filename
     */
    public void setImageFromAssetsFile(String filename) {
        AssetManager mAssetManager = getResources().getAssets();
        Bitmap mBitmap = null;
        try {
            InputStream mInputStream = mAssetManager.open(filename);
            mBitmap = BitmapFactory.decodeStream(mInputStream);
            mInputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // If opening or decoding fails, mBitmap stays null, so the view is cleared rather than
        // keeping its old image.
        this.setImageBitmap(mBitmap);
    }


    /**
     * 复杂图片，没有高度和宽度的图片设置，使用的默认宽和高
     *
     * @param imageUrl
     */
    public void setImageUrl(String imageUrl) {
        // Recorded before any early return, so even an empty URL supersedes a download still
        // running for an earlier one.
        mImageUrl = imageUrl;
        // A null or empty URL shows the default image, or leaves the current image when no default
        // is set.
        if(StringUtil.isNil(imageUrl) ){
            loadDefaultImage();
            return;
        }

        //先从cache中获取,
        ImageCache imageCache = EagleApplication.getInstance().getImageCache();
        Bitmap mBmp =  imageCache.getBitmap(imageUrl);//memery
        if(mBmp != null){
            this.setImageBitmap(mBmp);
            return;
        }

        //判断文件是否在SD卡上
        String fileName = this.convertUrlToFileName(imageUrl);
        String dir = getDirectory();
        String pathFileName  = dir+"/"+fileName;
        // decodeFile gives null when the file is absent or unreadable, and that case falls through
        // to a download.
        mBmp =  BitmapFactory.decodeFile(pathFileName );
        if(mBmp == null){
            try {
                new DownloadTask(imageUrl, false).execute();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else{
            this.setImageBitmap(mBmp);
            // Caching the decoded file means the next call for this URL is answered from memory.
            EagleApplication.getInstance().getImageCache().putBitmap(imageUrl, mBmp);
        }

    }

    /**
     * 复杂图片，没有高度和宽度的图片设置，使用的默认宽和高
     *
     * @param imageUrl
     * @param fixedProportion 是否显示固定的宽高比例
     */
    public void setImageUrl(String imageUrl, boolean fixedProportion) {
        mImageUrl = imageUrl;
        // Read up front because both the cache branch and the file branch may scale the view to
        // full screen width.
        int display_width = EagleApplication.getInstance().getDisplayMetrics().widthPixels;

        if(StringUtil.isNil(imageUrl) ){
            loadDefaultImage();
            return;
        }

        //先从cache中获取,memery
        ImageCache imageCache = EagleApplication.getInstance().getImageCache();
        Bitmap mBmp =  imageCache.getBitmap(imageUrl);
        if(mBmp != null){
            this.setImageBitmap(mBmp);

            if(fixedProportion == true){
                int width = mBmp.getWidth();
                int height = mBmp.getHeight();
                // The cast requires this view to sit inside a LinearLayout.
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) getLayoutParams();
                lp.width = display_width;
                // The height keeps the bitmap's aspect ratio at full width. For example, a 400×300
                // bitmap on a 1080-pixel-wide screen gets 1080 × 300 / 400 = 810; multiplying
                // first keeps integer division from losing precision.
                lp.height = display_width * height/width;
                setLayoutParams(lp);
            }

            return;
        }

        //判断文件是否在SD卡上
        String fileName = this.convertUrlToFileName(imageUrl);
        String dir = getDirectory();
        String pathFileName  = dir+"/"+fileName;
        mBmp =  BitmapFactory.decodeFile(pathFileName );
        if(mBmp == null){
            try {
                new DownloadTask(imageUrl, fixedProportion).execute();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else{
            this.setImageBitmap(mBmp);

            if(fixedProportion == true){
                int width = mBmp.getWidth();
                int height = mBmp.getHeight();
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) getLayoutParams();
                lp.width = display_width;
                lp.height = display_width * height/width;
                setLayoutParams(lp);
            }

            EagleApplication.getInstance().getImageCache().putBitmap(imageUrl, mBmp);
        }

    }

    /**
     * 提供下载任务类
     *
     * 异步从网络加载图片，完成后显示并保存到SD卡上
     */
    class DownloadTask extends AsyncTask<String, Void, String> {

        /**
         * 图片加载完成之后，返回的Bitmap对象赋给mBmp
         */
        private Bitmap mBmp = null;

        /**
         * 加载的imageUrl赋给mTaskUrl
         */
        private String mTaskUrl;

        /**
         * 当flag为true时，进行缩放
         */
        private boolean flag;

        /**
         * The URL is captured here instead of being passed to execute(), so doInBackground ignores
         * its params and the task keeps the URL it was started for.
         */
        public DownloadTask(String imageUrl, boolean flag) {
            super();

            this.mTaskUrl = imageUrl;
            this.flag = flag;
        }

        @Override
        public void onPreExecute() {
            // Runs on the UI thread before the download starts, putting the placeholder up while
            // loading.
            loadDefaultImage();

            super.onPreExecute();
        }


        @Override
        protected String doInBackground(String... params) {
            try {
                // The network fetch runs off the UI thread. A hit is cached here, before
                // onPostExecute, so any view asking for the same URL meanwhile finds it in memory.
                Bitmap bmp  = ImageUtil.loadImageNetwork(mTaskUrl);
                try {
                    if(bmp != null){
                        mBmp = bmp;
                        EagleApplication.getInstance().getImageCache().putBitmap(mTaskUrl, bmp);
                    }else{
                        // views change on the UI thread only, and only while this url is still shown
                        post(new Runnable() {
                            @Override
                            public void run() {
                                if (mTaskUrl.equals(mImageUrl)) loadDefaultImage();
                            }
                        });
                    }

                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Returned even when loading failed, so onPostExecute always receives this task's URL
            // and decides from mBmp whether anything was loaded.
            return mTaskUrl;
        }


        @Override
        protected void onPostExecute(String result) {
            // The bitmap is written to storage for every successful download, even one no longer
            // shown, because saveBmpToSd only skips a null bitmap.
            super.onPostExecute(result);
            //result的值也就是DownloadTask里面doInBackgroud()返回的值

            if(StringUtil.isNotNil(result)){
                // A failed download keeps the default image, and a view given another url since
                // keeps that one's picture.
                boolean show = mBmp != null && result.equals(mImageUrl);
                //设置Bitmap
                if(show) setImageBitmap(mBmp);

                // Scaling follows the same rule as setImageUrl(String, boolean): full screen
                // width, with the height kept in proportion.
                if(flag == true && show){
                    //获得原始高度宽度
                    int width  = mBmp.getWidth();
                    int height = mBmp.getHeight();

                    // 获得屏幕分辨率宽度
                    int display_width    = EagleApplication.getInstance().getDisplayMetrics().widthPixels;  // 屏幕宽度

                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) getLayoutParams();
                    lp.width  = display_width;
                    lp.height = display_width * height/width;
                    setLayoutParams(lp);
                }

                //将bitmap保存到SD卡上
                saveBmpToSd(mBmp, result);
            }
        }

    }

    private String convertUrlToFileName(String url){
        // The whole url, encoded, names the file, so urls that end alike keep their own files.
        return Uri.encode(url);
    }

    /**
     * mkdirs runs on every call and does nothing when the folder already exists.
     */
    private String getDirectory(){
        String ext_dir = Environment.getExternalStorageDirectory().toString();
        String dir = ext_dir + "/" + EAGLE_IMAGE_SDDIR;
        File temp_dir = new File(dir);
        temp_dir.mkdirs();

        return dir;
    }

    private void saveBmpToSd(Bitmap bm, String url){
        if(bm != null){
            String filename = convertUrlToFileName(url);
            String dir = getDirectory();
            File file = new File(dir+"/"+filename);

            try {
                // createNewFile returns false for an existing file, and the stream below then
                // overwrites it.
                file.createNewFile();
                OutputStream outStream = new FileOutputStream(file);
                // Stored as JPEG at full quality regardless of the source format, under the same
                // name that setImageUrl later decodes.
                bm.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
                outStream.flush();
                outStream.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }


    }

}
