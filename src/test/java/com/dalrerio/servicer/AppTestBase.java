package com.dalrerio.servicer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.dalrerio.servicer.dto.Result;
import com.dalrerio.servicer.dto.login.OVolunteerLoginInfo;
import com.dalrerio.servicer.dto.login.VolunteerLoginInfo;
import com.dalrerio.servicer.util.GsonUtil;
import com.dalrerio.servicer.util.HttpUtil;
import com.dalrerio.servicer.util.SharedPreferencesUtil;
import com.dalrerio.servicer.util.exception.EagleException;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * Starts the server stand-in once per test run and points AppConfig at it before AppConfig loads.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected static StubServer server = StubServer.start("127.0.0.1", 0);
    private static final int port = java.net.URI.create(server.baseUrl()).getPort();

    static {
        System.setProperty("service.url", server.baseUrl());
    }

    /** Each test gets the seed data afresh, on the same address. */
    @Before
    public void freshServer() {
        server.stop();
        server = StubServer.start("127.0.0.1", port);
    }

    protected SharedPreferencesUtil prefs() {
        return SharedPreferencesUtil.getInstance(RuntimeEnvironment.getApplication());
    }

    /** Stores a login as LoginActivity does, with a token from the server. */
    protected void loginAs(String volunteerNo, String password, String servicerId, String token) {
        prefs().set("volunteerNo", volunteerNo);
        prefs().set("volunteerPass", password);
        prefs().set("servicerId", servicerId);
        prefs().set("Token", token);
        prefs().set("isLogin", true);
        // push alias already added: only the push test runs that path
        prefs().set("isAddAlias", true);
    }

    /** Logs in at the server stand-in and stores the login as LoginActivity does. */
    protected void login(String volunteerNo, String password) {
        try {
            Result result = GsonUtil.gsonToBean(HttpUtil.getRequest(AppConfig.LOGIN_URL,
                    GsonUtil.beanToGson(new VolunteerLoginInfo(volunteerNo, password, AppConstantNames.APPTYPE))), Result.class);
            OVolunteerLoginInfo info = GsonUtil.gsonToBean(result.getValue().toString(), OVolunteerLoginInfo.class);
            loginAs(volunteerNo, password, info.getServicerId(), info.getToken());
        } catch (EagleException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper until the condition holds (background requests finish on their own threads). */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    protected static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static void waitForToast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    protected static Intent waitForStarted(Activity activity) {
        Intent[] found = new Intent[1];
        waitFor(() -> (found[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return found[0];
    }

    /** A link tapped in the page: answers whether the app took it over. */
    protected static boolean clickLink(android.webkit.WebView webView, String url) {
        return shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, url);
    }

    /** Clicks the index'th button of the ActionSheet shown last. */
    protected static void clickSheetItem(int index) {
        android.app.Dialog sheet = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        android.view.ViewGroup root = (android.view.ViewGroup) sheet.findViewById(android.R.id.content);
        ((android.view.ViewGroup) root.getChildAt(0)).getChildAt(index).performClick();
    }

    protected static String str(int resId) {
        return RuntimeEnvironment.getApplication().getString(resId);
    }
}
