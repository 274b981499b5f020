/*
 * Tests the generic WebViewActivity and the widgets it relies on, under Robolectric and against
 * the AppTestBase test server. It covers the header title and share button, link routing, share
 * reporting, the upload chooser's camera and album paths, and ActActivity's link routing. It also
 * checks how RemoteImageView finds a picture: the memory cache, the saved file or a download.
 * Small helpers build a page from a WebViewInfo, wait for queued downloads, write test JPEGs and
 * fake the media provider's answer for a picked image.
 */
package com.dalrerio.servicer.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.dalrerio.servicer.AppConfig;
import com.dalrerio.servicer.AppTestBase;
import com.dalrerio.servicer.EagleApplication;
import com.dalrerio.servicer.R;
import com.dalrerio.servicer.dto.Result;
import com.dalrerio.servicer.dto.modifyphoto.ModifyPhotoInfo;
import com.dalrerio.servicer.dto.webview.WebViewInfo;
import com.dalrerio.servicer.util.GsonUtil;
import com.dalrerio.servicer.util.HttpUtil;
import com.dalrerio.servicer.widget.RemoteImageView;
import com.dalrerio.servicer.widget.RoundImageView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaScannerConnection;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class WebViewTest extends AppTestBase {

    /**
     * Builds a WebViewActivity the way other screens start it: one WebViewInfo with title, URL and
     * share flag under the webViewInfo extra, then runs the full setup.
     */
    private WebViewActivity open(String title, String url, boolean share) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra("webViewInfo", new WebViewInfo(title, url, share));
        return Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
    }

    /** Lets the image downloads started so far end and show. */
    private static void afterDownloads() throws InterruptedException {
        // SERIAL_EXECUTOR runs its tasks one at a time in order, so once this latch is counted
        // down, every task queued before it has ended. The 15-second bound fails the test instead
        // of hanging it.
        CountDownLatch done = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        assertTrue(done.await(15, TimeUnit.SECONDS));
        // Runs the main looper so that results posted back by the finished tasks reach their
        // views.
        waitFor(() -> true);
    }

    private static void writeJpeg(File file) throws IOException {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Any readable 40×30 JPEG is enough; the size only has to survive decoding and
            // compression.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    /** The picked image's path, as the media provider would answer it. */
    private static class PathCursor extends BaseCursor {
        /**
         * The file path returned for every query, so the activity can resolve a content URI to a
         * file.
         */
        private final String path;

        PathCursor(String path) {
            this.path = path;
        }

        @Override
        public int getColumnIndexOrThrow(String column) {
            // Answering 0 for every column and ignoring the column in getString means whichever
            // column the activity asks for yields the path.
            return 0;
        }

        @Override
        public boolean moveToFirst() {
            // A single row is always there, so the activity reads the path without needing to
            // iterate.
            return true;
        }

        @Override
        public String getString(int column) {
            return path;
        }
    }

    @Test
    public void pageShowsTitleShareButtonAndRoutesLinks() {
        loginAs("V1001", "123456", "101", "tok");
        String url = server.baseUrl() + "yg/html/timewall.html?id=1";
        WebViewActivity plain = open("时光墙", url, false);
        assertEquals("时光墙", plain.getHeaderLayout().getCenterText().getText().toString());
        // With share off, the header's right image has no drawable at all.
        assertNull(plain.getHeaderLayout().getRightImage().getDrawable());
        assertEquals(url, shadowOf(plain.mWebView).getLastLoadedUrl());

        WebViewActivity page = open("动态", url, true);
        // With share on, the right image is the share icon resource.
        assertEquals(R.drawable.share, shadowOf(page.getHeaderLayout().getRightImage().getDrawable()).getCreatedFromResId());

        assertTrue(clickLink(page.mWebView, "tel:4008001234"));
        Intent dial = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, dial.getAction());
        assertEquals("tel:4008001234", dial.getDataString());

        // A visit-report link opens a new WebViewActivity under the time-wall title, carrying the
        // clicked URL unchanged.
        assertTrue(clickLink(page.mWebView, server.baseUrl() + "yg/html/visitreport.html?id=3"));
        WebViewInfo info = (WebViewInfo) shadowOf(page).getNextStartedActivity().getSerializableExtra("webViewInfo");
        assertEquals(str(R.string.mine_timewall_title), info.getTitle());
        assertEquals(server.baseUrl() + "yg/html/visitreport.html?id=3", info.getUrl());

        // An unrecognised page loads in place (false) and leaves the screen open. A
        // waiting-matters link finishes the current screen instead, so its return value is not
        // checked.
        assertFalse(clickLink(page.mWebView, server.baseUrl() + "yg/html/other.html"));
        assertFalse(page.isFinishing());
        clickLink(page.mWebView, server.baseUrl() + "yg/html/waitmatter.html");
        assertTrue(page.isFinishing());
    }

    @Test
    public void sharingReportsTheForwardOfTheActivity() {
        login("V1001", "123456");
        // The Token is read back from preferences so the URL carries the token the login stored.
        WebViewActivity page = open("动态", server.baseUrl() + "yg/html/trends.html?activityId=42&Token="
                + prefs().get("Token", ""), true);
        page.getHeaderLayout().getRightLayout().performClick();
        ShadowAlertDialog panel = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        // The share panel offers four items. Choosing one on a page with activityId=42 must report
        // exactly one forward for 42 to the server before the success toast.
        assertEquals(4, panel.getItems().length);
        panel.clickOnItem(0);
        waitFor(() -> server.forwardCount("42") == 1);
        waitForToast(str(R.string.share_success));

        // a page without activityId reports nothing
        WebViewActivity other = open("动态", server.baseUrl() + "yg/html/trends.html?id=5", true);
        // Clearing the shown dialogs first means the count below covers only this page. One
        // dialog, the share panel itself, shows that sharing a page without activityId makes no
        // report.
        ShadowDialog.reset();
        other.getHeaderLayout().getRightLayout().performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
        waitForToast(str(R.string.share_success));
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void uploadChooserTakesCameraOrAlbumImage() throws IOException {
        loginAs("V1001", "123456", "101", "tok");
        // External storage must report mounted, or the camera path could not be placed under the
        // writevisitreport directory checked below.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        WebViewActivity page = open("写报告", server.baseUrl() + "yg/html/writevisitreport.html?id=1", false);
        WebChromeClient chrome = shadowOf(page.mWebView).getWebChromeClient();
        // A one-element array lets each chooser callback lambda store what the page receives.
        Uri[][] received = new Uri[1][];
        File dir = new File(Environment.getExternalStorageDirectory(), "writevisitreport");

        // camera: the page gets the photo's file, and a compressed copy is made
        chrome.onShowFileChooser(page.mWebView, uris -> received[0] = uris, null);
        clickSheetItem(0);
        Intent camera = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri shot = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        writeJpeg(new File(shot.getPath()));
        shadowOf(page).receiveResult(camera, Activity.RESULT_OK, null);
        // The page receives the camera's own file, which is also handed to the media scanner. A
        // single c_-prefixed compressed copy is written beside it.
        assertArrayEquals(new Uri[] { shot }, received[0]);
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(shot.getPath()));
        assertEquals(new File(shot.getPath()).getParentFile(), dir);
        String[] copies = dir.list((d, name) -> name.startsWith("c_"));
        assertEquals(1, copies.length);

        // a cancelled camera hands the page nothing
        chrome.onShowFileChooser(page.mWebView, uris -> received[0] = uris, null);
        clickSheetItem(0);
        camera = shadowOf(page).getNextStartedActivityForResult().intent;
        shadowOf(page).receiveResult(camera, Activity.RESULT_CANCELED, null);
        // The cancelled camera gives the callback null and writes no further copy, so one c_ file
        // remains.
        assertNull(received[0]);
        assertEquals(1, dir.list((d, name) -> name.startsWith("c_")).length);

        // a cancelled sheet answers the page too, so the next request opens the sheet again
        received[0] = new Uri[0];
        chrome.onShowFileChooser(page.mWebView, uris -> received[0] = uris, null);
        Dialog sheet = ShadowDialog.getLatestDialog();
        clickSheetItem(2);
        waitFor(() -> received[0] == null);
        chrome.onShowFileChooser(page.mWebView, uris -> received[0] = uris, null);
        // A new sheet object proves the earlier request was closed and the chooser opened afresh.
        assertNotSame(sheet, ShadowDialog.getLatestDialog());
        clickSheetItem(2);
        waitFor(() -> true);

        // album: a picked jpg is compressed and the copy handed back
        File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.jpg");
        writeJpeg(picked);
        // The content URI is mapped to the fake cursor, so resolving it yields the JPEG in the
        // cache directory.
        Uri content = Uri.parse("content://gallery/images/7");
        shadowOf(page.getContentResolver()).setCursor(content, new PathCursor(picked.getPath()));
        chrome.onShowFileChooser(page.mWebView, uris -> received[0] = uris, null);
        clickSheetItem(1);
        Intent album = shadowOf(page).getNextStartedActivityForResult().intent;
        shadowOf(page).receiveResult(album, Activity.RESULT_OK, new Intent().setData(content));
        // For an album pick the page receives the compressed c_ copy, not the picked file.
        File copy = new File(received[0][0].getPath());
        assertTrue(copy.exists());
        assertTrue(copy.getName().startsWith("c_"));

        // another type is refused
        Uri gif = Uri.parse("content://gallery/images/8");
        // A path ending in .gif is refused: the page receives null and the upload_imgtype toast is
        // shown.
        shadowOf(page.getContentResolver()).setCursor(gif, new PathCursor("/sdcard/a.gif"));
        chrome.onShowFileChooser(page.mWebView, uris -> received[0] = uris, null);
        clickSheetItem(1);
        album = shadowOf(page).getNextStartedActivityForResult().intent;
        shadowOf(page).receiveResult(album, Activity.RESULT_OK, new Intent().setData(gif));
        assertNull(received[0]);
        assertEquals(str(R.string.upload_imgtype), lastToast());
    }

    @Test
    public void actLoadsActivityPageAndOpensOtherLinks() {
        loginAs("V1001", "123456", "101", "tok");
        ActActivity act = Robolectric.buildActivity(ActActivity.class).create().get();
        // ActActivity loads ACTIVITY_URL with no user query. Its own URL stays in place, while
        // other act pages open WebViewActivity under the act title with sharing off.
        assertEquals(AppConfig.ACTIVITY_URL, shadowOf(act.mWebView).getLastLoadedUrl());
        assertFalse(clickLink(act.mWebView, AppConfig.ACTIVITY_URL));
        assertTrue(clickLink(act.mWebView, server.baseUrl() + "yg/html/act.html?id=9"));
        WebViewInfo info = (WebViewInfo) shadowOf(act).getNextStartedActivity().getSerializableExtra("webViewInfo");
        assertEquals(str(R.string.act_title), info.getTitle());
        assertFalse(info.isShare());
    }

    @Test
    public void remoteImageComesFromCacheFileOrDownload() throws Exception {
        // a missing file decodes to nothing, as on a device
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        login("V1002", "654321");
        byte[] jpeg;
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        jpeg = out.toByteArray();
        // Uploads a 30×20 JPEG as a base64 data URI so the server returns a real photo URL. The
        // result's value is itself JSON and is parsed again into ModifyPhotoInfo.
        Result result = GsonUtil.gsonToBean(HttpUtil.getRequestByToken(AppConfig.MODIFYPHOTO_URL, GsonUtil.beanToGson(
                new ModifyPhotoInfo("102", "data:image/jpeg;base64," + Base64.encodeToString(jpeg, Base64.DEFAULT)))), Result.class);
        String url = GsonUtil.gsonToBean(result.getValue().toString(), ModifyPhotoInfo.class).getServicerPhotoUrl();

        RemoteImageView empty = new RemoteImageView(RuntimeEnvironment.getApplication());
        empty.setDefaultImage(R.drawable.head_portrait_default);
        // An empty URL leaves the default image showing.
        empty.setImageUrl("");
        assertEquals(R.drawable.head_portrait_default, shadowOf(empty.getDrawable()).getCreatedFromResId());

        // downloaded, shown, cached and saved
        RoundImageView view = new RoundImageView(RuntimeEnvironment.getApplication());
        view.setImageUrl(url);
        waitFor(() -> view.getDrawable() instanceof BitmapDrawable);
        Bitmap downloaded = EagleApplication.getInstance().getImageCache().getBitmap(url);
        assertNotNull(downloaded);
        // The saved file lives under the app's external images directory, named after the full URL
        // passed through Uri.encode.
        File saved = new File(Environment.getExternalStorageDirectory(), "Android/data/com.dalrerio.servicer/images/" + Uri.encode(url));
        assertTrue(saved.exists());

        // a view given another address before its download ends keeps the other picture
        String cachedUrl = "http://127.0.0.1:9/photos/cached.jpg";
        Bitmap cachedBitmap = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        // The cached URL is placed in the memory cache directly, so the view can take it without
        // any download.
        EagleApplication.getInstance().getImageCache().putBitmap(cachedUrl, cachedBitmap);
        RemoteImageView reused = new RemoteImageView(RuntimeEnvironment.getApplication());
        // The view first starts a download for the size=2 URL and is then switched to the cached
        // URL. After the download ends, its bitmap is cached but the view still shows the cached
        // picture.
        reused.setImageUrl(url + "?size=2");
        reused.setImageUrl(cachedUrl);
        afterDownloads();
        assertNotNull(EagleApplication.getInstance().getImageCache().getBitmap(url + "?size=2"));
        assertEquals(cachedBitmap, ((BitmapDrawable) reused.getDrawable()).getBitmap());

        // With the server stopped, every lookup below must be served from the memory cache, the
        // saved file, or the default image after a failed download.
        server.stop();
        // a failed download keeps the default picture
        RemoteImageView failed = new RemoteImageView(RuntimeEnvironment.getApplication());
        failed.setDefaultImage(R.drawable.head_portrait_default);
        failed.setImageUrl("http://127.0.0.1:9/photos/none.jpg");
        afterDownloads();
        assertEquals(R.drawable.head_portrait_default, shadowOf(failed.getDrawable()).getCreatedFromResId());
        // from the memory cache
        RemoteImageView cached = new RemoteImageView(RuntimeEnvironment.getApplication());
        cached.setImageUrl(url);
        // A memory-cache hit is applied at once, with no waiting, and it is the same bitmap object
        // as the downloaded one.
        assertEquals(downloaded, ((BitmapDrawable) cached.getDrawable()).getBitmap());
        // from the saved file: a copy saved under another address's name
        String other = "http://127.0.0.1:9/photos/other.jpg";
        // Copying the saved file under another URL's encoded name shows that a saved file is
        // decoded at once, by name alone, and then added to the memory cache.
        java.nio.file.Files.copy(saved.toPath(), new File(saved.getParentFile(), Uri.encode(other)).toPath());
        RemoteImageView fromFile = new RemoteImageView(RuntimeEnvironment.getApplication());
        fromFile.setImageUrl(other);
        assertTrue(fromFile.getDrawable() instanceof BitmapDrawable);
        assertNotNull(EagleApplication.getInstance().getImageCache().getBitmap(other));
    }
}
