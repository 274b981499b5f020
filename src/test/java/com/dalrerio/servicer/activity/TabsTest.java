/*
 * Drives the signed-in screens one at a time under Robolectric, against the test server held by
 * AppTestBase. It covers the tab host and its radio buttons, the home header and its cached brief,
 * how the home and mine web pages route their links, and photo upload from settings through camera
 * and crop. It also covers the mobile and password change forms and the about screen's update
 * check. Most tests first set up a login with login or loginAs and then build one activity.
 * Answers that arrive asynchronously are awaited with waitFor, waitForToast or waitForStarted
 * instead of being asserted at once.
 */
package com.dalrerio.servicer.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TabHost;
import android.widget.TextView;

import com.dalrerio.servicer.AppConfig;
import com.dalrerio.servicer.AppConstantNames;
import com.dalrerio.servicer.AppTestBase;
import com.dalrerio.servicer.R;
import com.dalrerio.servicer.dto.webview.WebViewInfo;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;

public class TabsTest extends AppTestBase {

    /**
     * The update.version property set in the about-screen test is a JVM-wide system property.
     * Clearing it after every test keeps later tests on the default update answer.
     */
    @After
    public void noUpdate() {
        System.clearProperty("update.version");
    }

    /**
     * Asserts the destination before casting the webViewInfo extra, so a link routed to the wrong
     * screen fails with a clear message instead of a null or ClassCastException.
     */
    private static WebViewInfo webViewInfo(Intent intent) {
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        return (WebViewInfo) intent.getSerializableExtra("webViewInfo");
    }

    @Test
    public void tabHostSwitchesTabsWithTheRadioButtons() {
        // The third and fourth arguments of loginAs reappear as userId and Token in the URLs the
        // pages load further down, e.g. userId=101&Token=tok.
        loginAs("V1001", "123456", "101", "t");
        // CURRENT_TABS_NAME is static and therefore outlives each test, so it is set here before
        // the host is built instead of being assumed to be Home.
        AppConstantNames.CURRENT_TABS_NAME = AppConstantNames.TABS_HOME;
        EagleTabHost host = Robolectric.buildActivity(EagleTabHost.class).setup().get();
        TabHost tabHost = host.getTabHost();
        assertEquals("Home", tabHost.getCurrentTabTag());
        assertTrue(host.findViewById(R.id.homeRadio).isSelected());

        // The two arrays are parallel: clicking radios[i] must select tags[i]. Home comes last, so
        // the loop also proves switching back to the first tab.
        int[] radios = { R.id.discoverRadio, R.id.oldfriendRadio, R.id.mineRadio, R.id.homeRadio };
        String[] tags = { "Discover", "Oldfriend", "Mine", "Home" };
        for (String tag : tags) {
            assertNotNull(shadowOf(tabHost).getSpecByTag(tag));
        }
        // Each click must bring three things into agreement: the TabHost's current tag, the static
        // tab name and the clicked radio's selected state.
        for (int i = 0; i < radios.length; i++) {
            host.findViewById(radios[i]).performClick();
            assertEquals(tags[i], tabHost.getCurrentTabTag());
            assertEquals(tags[i], AppConstantNames.CURRENT_TABS_NAME);
            assertTrue(host.findViewById(radios[i]).isSelected());
        }
        // Mine was clicked just before Home, so its loss of selection shows that only one radio is
        // selected at a time.
        assertFalse(host.findViewById(R.id.mineRadio).isSelected());
    }

    @Test
    public void tabHostWithoutLoginOpensLogin() {
        // No login is set up in this test, so building the host must start LoginActivity and
        // finish the host itself.
        EagleTabHost host = Robolectric.buildActivity(EagleTabHost.class).setup().get();
        assertEquals(LoginActivity.class.getName(),
                shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        assertTrue(host.isFinishing());
    }

    @Test
    public void headerShowsBriefCachesItAndOpensSettings() {
        login("V1001", "123456");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        TextView name = home.findViewById(R.id.volunteerName);
        // The brief arrives asynchronously, so the name is polled first; once it appears, the
        // rating, tips and portrait have been filled from the same answer.
        waitFor(() -> "张伟".equals(name.getText().toString()));
        // The float rating is compared with a 0.01 tolerance.
        assertEquals(4.5f, ((RatingBar) home.findViewById(R.id.volunteerLevel)).getRating(), 0.01f);
        // The tips line is the header_tips text, the count 19 and the header_people text, joined
        // with no spaces.
        assertEquals(str(R.string.header_tips) + "19" + str(R.string.header_people),
                ((TextView) home.findViewById(R.id.volunteerTips)).getText().toString());
        assertEquals(R.drawable.head_portrait_default,
                shadowOf(((android.widget.ImageView) home.findViewById(R.id.head_portrait)).getDrawable()).getCreatedFromResId());
        // The brief is cached in preferences under the key birefInfo, spelled as the app spells
        // it.
        assertTrue(prefs().get("birefInfo", "").contains("张伟"));

        // built again: the cached brief shows at once
        server.stop();
        HomeActivity again = Robolectric.buildActivity(HomeActivity.class).create().get();
        assertEquals("张伟", ((TextView) again.findViewById(R.id.volunteerName)).getText().toString());

        home.findViewById(R.id.head_portrait).performClick();
        assertEquals(MineInfoActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void homeLoadsItsPageAndOpensOtherLinks() {
        loginAs("V1001", "123456", "101", "tok");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).create().get();
        // The expected URL is HOME_URL with the userId and Token given to loginAs and a fixed
        // publishChannelCode.
        String url = AppConfig.HOME_URL + "?userId=101&Token=tok&publishChannelCode=App_Bangyibang";
        assertEquals(url, shadowOf(home.mWebView).getLastLoadedUrl());

        // clickLink returns whether the load was taken over. The home page's own URL loads in
        // place (false), while a trends link is handed to a new WebViewActivity (true).
        assertFalse(clickLink(home.mWebView, url));
        assertTrue(clickLink(home.mWebView, server.baseUrl() + "yg/html/trends.html?activityId=7&Token=tok"));
        WebViewInfo info = webViewInfo(shadowOf(home).getNextStartedActivity());
        assertEquals(str(R.string.trend_title), info.getTitle());
        assertTrue(info.isShare());
        // the token stays out of the log
        assertFalse(ShadowLog.getLogsForTag("url").isEmpty());
        assertTrue(ShadowLog.getLogsForTag("url").stream().noneMatch(log -> log.msg.contains("Token=tok")));
    }

    @Test
    public void mineSwitchesPagesAndTitlesItsLinks() {
        loginAs("V1001", "123456", "101", "tok");
        // Only create() runs at first, so the last loaded URL is still the waiting-matters page
        // with the user query.
        ActivityController<MineActivity> controller = Robolectric.buildActivity(MineActivity.class).create();
        WebView webView = controller.get().findViewById(R.id.webView);
        String query = "?userId=101&Token=tok";
        assertEquals(AppConfig.MINE_WAITMATTER_URL + query, shadowOf(webView).getLastLoadedUrl());
        // After start and resume the page is refreshed by calling its initData script, which
        // replaces the last loaded URL with the javascript: call.
        MineActivity mine = controller.start().resume().visible().get();
        assertEquals("javascript:initData()", shadowOf(webView).getLastLoadedUrl());

        // A click on the tab's own page is consumed but starts nothing. Other pages open
        // WebViewActivity, and the title depends on the page: completematter gets its own title,
        // while oldfriend gets the waiting-matters title.
        assertTrue(clickLink(webView, AppConfig.MINE_WAITMATTER_URL + query));
        assertNull(shadowOf(mine).getNextStartedActivity());
        assertTrue(clickLink(webView, server.baseUrl() + "yg/html/completematter.html?id=1"));
        assertEquals(str(R.string.mine_completematter_title), webViewInfo(shadowOf(mine).getNextStartedActivity()).getTitle());
        assertTrue(clickLink(webView, server.baseUrl() + "yg/html/oldfriend.html?id=1"));
        assertEquals(str(R.string.mine_waitmatter_title), webViewInfo(shadowOf(mine).getNextStartedActivity()).getTitle());

        mine.findViewById(R.id.mine_radiobutton_timewall).performClick();
        // The WebView is looked up again after the tab switch, and on this tab the same
        // completematter link is titled as the time wall instead.
        webView = mine.findViewById(R.id.webView);
        assertEquals(AppConfig.MINE_TIMEWALL_URL + query, shadowOf(webView).getLastLoadedUrl());
        assertTrue(clickLink(webView, AppConfig.MINE_TIMEWALL_URL + query));
        assertNull(shadowOf(mine).getNextStartedActivity());
        assertTrue(clickLink(webView, server.baseUrl() + "yg/html/completematter.html?id=1"));
        assertEquals(str(R.string.mine_timewall_title), webViewInfo(shadowOf(mine).getNextStartedActivity()).getTitle());

        // A telephone link becomes an ACTION_VIEW intent carrying the same URI.
        assertTrue(clickLink(webView, "tel:4008001234"));
        Intent dial = shadowOf(mine).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, dial.getAction());
        assertEquals("tel:4008001234", dial.getDataString());
    }

    @Test
    public void settingsShowsMaskedBriefAndUploadsNewPhoto() throws Exception {
        login("V1002", "654321");
        ActivityController<MineInfoActivity> controller = Robolectric.buildActivity(MineInfoActivity.class).setup();
        MineInfoActivity info = controller.get();
        TextView phone = info.findViewById(R.id.servicerPhoneNumber);
        // The phone number is shown masked, with the middle four of eleven digits replaced by
        // asterisks: 13800000002 is shown as 138****0002.
        waitFor(() -> "138****0002".equals(phone.getText().toString()));
        assertEquals("V1002", ((TextView) info.findViewById(R.id.servicerId)).getText().toString());
        assertEquals("李娜", ((TextView) info.findViewById(R.id.servicerName)).getText().toString());

        info.findViewById(R.id.head_portrait_layout).performClick();
        // On the photo sheet, item 0 is the camera and item 1 the album, as the ACTION_PICK check
        // at the end confirms.
        clickSheetItem(0);
        Intent camera = shadowOf(info).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // No camera app runs under Robolectric, so the test writes a real JPEG at the EXTRA_OUTPUT
        // path itself. The crop request that follows then points at an existing file.
        File shot = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        shot.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(shot)) {
            Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(info).receiveResult(camera, Activity.RESULT_OK, null);
        Intent crop = shadowOf(info).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        assertEquals(Uri.fromFile(shot), crop.getData());
        // a crop that gives back no picture uploads nothing
        shadowOf(info).receiveResult(crop, Activity.RESULT_CANCELED, new Intent().putExtra("aspectX", 1));
        assertNull(info.mLoadingDialog);

        // A 150×150 bitmap under the data extra stands for the cropper's answer. The upload counts
        // as done once the cached brief holds a photo path for user 102.
        Intent cropped = new Intent().putExtra("data", Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888));
        shadowOf(info).receiveResult(crop, Activity.RESULT_OK, cropped);
        waitFor(() -> prefs().get("birefInfo", "").contains("/photo/102-"));

        info.findViewById(R.id.head_portrait_layout).performClick();
        clickSheetItem(1);
        assertEquals(Intent.ACTION_PICK, shadowOf(info).getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    public void settingsRowsOpenScreensAndLogoutFinishesAll() {
        loginAs("V1001", "123456", "101", "t");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        MineInfoActivity info = Robolectric.buildActivity(MineInfoActivity.class).setup().get();
        // The rows and screens arrays are parallel: clicking rows[i] must start screens[i].
        int[] rows = { R.id.service_mobile_layout, R.id.service_password_layout, R.id.aboutus_layout };
        Class<?>[] screens = { ModifyMobileActivity.class, ModifyPasswordActivity.class, AboutUsActivity.class };
        for (int i = 0; i < rows.length; i++) {
            info.findViewById(rows[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());
        }
        info.findViewById(R.id.logoutBtn).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());
        // The default "x" tells a missing key from an emptied one, so the test proves logout
        // stores an empty password instead of just never having stored it.
        assertEquals("", prefs().get("volunteerPass", "x"));
        assertTrue(info.isFinishing());
        // The HomeActivity built earlier must finish too, so logout closes every open screen and
        // not only the settings screen.
        assertTrue(home.isFinishing());
    }

    @Test
    public void modifyMobileChecksFieldsAndChangesTheNumber() {
        login("V1002", "654321");
        ModifyMobileActivity activity = Robolectric.buildActivity(ModifyMobileActivity.class).setup().get();
        EditText old = activity.findViewById(R.id.mf_oldmobile);
        EditText neu = activity.findViewById(R.id.mf_newmobile);
        EditText confirm = activity.findViewById(R.id.mf_cnewmobile);
        android.view.View button = activity.findViewById(R.id.modifyBtn);
        // The local checks run in a fixed order: empty old, empty new, empty confirmation, then
        // mismatch. Each is read straight from the last toast because no request is made.
        button.performClick();
        assertEquals(str(R.string.mine_info_modifymobile_empty_old), lastToast());
        old.setText("13800000009");
        button.performClick();
        assertEquals(str(R.string.mine_info_modifymobile_empty_new), lastToast());
        neu.setText("13900000002");
        button.performClick();
        assertEquals(str(R.string.mine_info_modifymobile_empty_cnew), lastToast());
        confirm.setText("13900000003");
        button.performClick();
        assertEquals(str(R.string.mine_info_modifymobile_empty_error), lastToast());
        confirm.setText("13900000002");
        button.performClick();
        // Once every local check passes the request goes to the server, and its refusal of the
        // wrong old number arrives asynchronously, hence waitForToast.
        waitForToast("原手机号不正确");

        // 13800000002 is the number shown masked as 138****0002 in the settings test. After the
        // change, a fresh settings screen must show the new number as 139****0002.
        old.setText("13800000002");
        button.performClick();
        waitFor(activity::isFinishing);
        MineInfoActivity info = Robolectric.buildActivity(MineInfoActivity.class).setup().get();
        TextView phone = info.findViewById(R.id.servicerPhoneNumber);
        waitFor(() -> "139****0002".equals(phone.getText().toString()));
    }

    @Test
    public void modifyPasswordChecksFieldsAndNewPasswordLogsIn() {
        login("V1002", "654321");
        ModifyPasswordActivity activity = Robolectric.buildActivity(ModifyPasswordActivity.class).setup().get();
        EditText old = activity.findViewById(R.id.mf_oldpass);
        EditText neu = activity.findViewById(R.id.mf_newpass);
        EditText confirm = activity.findViewById(R.id.mf_cnewpass);
        android.view.View button = activity.findViewById(R.id.modifyBtn);
        // The password form runs the same four local checks in the same order as the mobile form,
        // and then expects the server's refusal of a wrong old password.
        button.performClick();
        assertEquals(str(R.string.mine_info_modifypassword_empty_old), lastToast());
        old.setText("wrong");
        button.performClick();
        assertEquals(str(R.string.mine_info_modifypassword_empty_new), lastToast());
        neu.setText("pw2222");
        button.performClick();
        assertEquals(str(R.string.mine_info_modifypassword_empty_cnew), lastToast());
        confirm.setText("pw2223");
        button.performClick();
        assertEquals(str(R.string.mine_info_modifypassword_empty_error), lastToast());
        confirm.setText("pw2222");
        button.performClick();
        waitForToast("原密码不正确");

        old.setText("654321");
        button.performClick();
        // A successful change sends the user back to login, tagged with loginType
        // modifyPasswordOk. Logging in with pw2222 afterwards proves the server stored the new
        // password.
        Intent toLogin = waitForStarted(activity);
        assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());
        assertEquals("modifyPasswordOk", toLogin.getStringExtra("loginType"));
        login("V1002", "pw2222");
    }

    @Test
    public void refusedTokenIsShown() {
        // The token given to loginAs is expected to be refused by the server. The refusal is shown
        // as a toast and the form stays open for another try.
        loginAs("V1002", "654321", "102", "not-a-token");
        ModifyPasswordActivity activity = Robolectric.buildActivity(ModifyPasswordActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.mf_oldpass)).setText("654321");
        ((EditText) activity.findViewById(R.id.mf_newpass)).setText("pw2222");
        ((EditText) activity.findViewById(R.id.mf_cnewpass)).setText("pw2222");
        activity.findViewById(R.id.modifyBtn).performClick();
        waitForToast("登录已失效，请重新登录");
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aboutUsShowsVersionChecksUpdatesAndCalls() {
        loginAs("V1001", "123456", "101", "t");
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        // The version line is the app name, one space and the version 1.0.0.
        assertEquals(str(R.string.app_name) + " 1.0.0", ((TextView) about.findViewById(R.id.aboutus_app)).getText().toString());

        about.findViewById(R.id.aboutus_update_layout).performClick();
        waitForToast(str(R.string.aboutus_no_update));

        // With update.version set to 2.0.0, a newer major version than 1.0.0, the check must offer
        // a dialog instead of the no-update toast.
        System.setProperty("update.version", "2.0.0");
        about.findViewById(R.id.aboutus_update_layout).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // a new major version must be installed first: every screen is finished
        waitFor(about::isFinishing);

        // The about screen is finishing but its views still handle clicks, so the customer-service
        // row still yields an ACTION_VIEW call intent.
        about.findViewById(R.id.aboutus_customer_service_phone_layout).performClick();
        Intent call = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, call.getAction());
        assertEquals(str(R.string.aboutus_telnumber), call.getDataString());
    }
}
