/*
 * Drives the login, splash, registration, password-reset and push-alias screens through
 * Robolectric against the server that AppTestBase restarts before each test. The tests check
 * toasts, started activities and the values left in shared preferences. Checks made before any
 * request are read at once with lastToast. Answers from background requests are awaited with
 * waitFor, waitForToast or waitForStarted, which idle the main looper for up to 15 s.
 */
package com.dalrerio.servicer.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.ConnectivityManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.dalrerio.servicer.AppTestBase;
import com.dalrerio.servicer.R;
import com.dalrerio.servicer.widget.TimeButton;
import com.umeng.message.PushAgent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;


public class AccountTest extends AppTestBase {

    /**
     * Compares only the target class name of the intent's component.
     */
    private static void assertStarts(Intent intent, Class<?> activity) {
        assertEquals(activity.getName(), intent.getComponent().getClassName());
    }

    /** Fills the login form and presses the button; answers the activity started. */
    private Intent login(LoginActivity activity, String number, String password) {
        ((EditText) activity.findViewById(R.id.loginUser)).setText(number);
        ((EditText) activity.findViewById(R.id.loginPassword)).setText(password);
        // Waits until the activity starts another one; a login that never succeeds fails the test
        // by timeout.
        activity.findViewById(R.id.loginBtn).performClick();
        return waitForStarted(activity);
    }

    @Test
    public void loginChecksFieldsShowsRefusalAndStoresLogin() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EditText user = activity.findViewById(R.id.loginUser);
        EditText pass = activity.findViewById(R.id.loginPassword);
        Button button = activity.findViewById(R.id.loginBtn);

        // Empty fields are refused before any request, user name first, so the toast is already
        // there after the click.
        button.performClick();
        assertEquals(str(R.string.login_empty_username), lastToast());
        user.setText("V1001");
        button.performClick();
        assertEquals(str(R.string.login_empty_userpass), lastToast());
        pass.setText("bad");
        button.performClick();
        // A wrong password reaches the server, so the refusal arrives later; it is matched as
        // literal text, not a string resource.
        waitForToast("志愿者编号或密码错误");

        assertStarts(login(activity, "V1001", "123456"), EagleTabHost.class);
        assertEquals("V1001", prefs().get("volunteerNo", ""));
        assertEquals("123456", prefs().get("volunteerPass", ""));
        // the stored login, password included, stays out of backups
        assertEquals(0, activity.getApplicationInfo().flags & ApplicationInfo.FLAG_ALLOW_BACKUP);
        // The servicer id comes from the login answer, not from anything typed.
        assertEquals("101", prefs().get("servicerId", ""));
        assertFalse(prefs().get("Token", "").isEmpty());
        assertTrue(prefs().get("isLogin", false));
    }

    @Test
    public void loginWithoutNetworkShowsTheRequestError() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the request error toast is expected and nothing is stored as
        // logged in.
        shadowOf(cm).setActiveNetworkInfo(null);
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.loginUser)).setText("V1001");
        ((EditText) activity.findViewById(R.id.loginPassword)).setText("123456");
        activity.findViewById(R.id.loginBtn).performClick();
        waitForToast(str(R.string.common_nonet));
        assertFalse(prefs().get("isLogin", false));
    }

    @Test
    public void splashLogsInWithStoredAccount() {
        // Robolectric starts each test with empty preferences, so only these two values reach the
        // splash screen.
        prefs().set("volunteerNo", "V1001");
        prefs().set("volunteerPass", "123456");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertStarts(waitForStarted(splash), EagleTabHost.class);
        assertTrue(prefs().get("isLogin", false));
        assertEquals("101", prefs().get("servicerId", ""));
    }

    @Test
    public void splashRefusedLoginOpensLoginScreen() {
        prefs().set("volunteerNo", "V1001");
        // A stored password the server does not accept sends the user to the login screen instead.
        prefs().set("volunteerPass", "changed");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertStarts(waitForStarted(splash), LoginActivity.class);
        assertFalse(prefs().get("isLogin", false));
    }

    @Test
    public void registerVerifiesThenRegistersAndLogsIn() {
        RegisterVerifyActivity verify = Robolectric.buildActivity(RegisterVerifyActivity.class).setup().get();
        Spinner types = verify.findViewById(R.id.certificateType);
        // Certificate types load asynchronously, and the spinner has no adapter until they arrive.
        waitFor(() -> types.getAdapter() != null);
        assertEquals("身份证", types.getSelectedItem().toString());

        Button verifyBtn = verify.findViewById(R.id.verifyBtn);
        // The fields are checked in order, volunteer number before certificate number, each before
        // any request.
        verifyBtn.performClick();
        assertEquals(str(R.string.register_empty_volunteerNo), lastToast());
        ((EditText) verify.findViewById(R.id.volunteerNo)).setText("V1003");
        verifyBtn.performClick();
        assertEquals(str(R.string.register_empty_certificateNo), lastToast());
        ((EditText) verify.findViewById(R.id.certificateNo)).setText("310101199003033456");
        verifyBtn.performClick();
        Intent next = waitForStarted(verify);
        assertStarts(next, RegisterActivity.class);

        // no dialects loaded (server down): register still checks the fields
        server.stop();
        // Built with the server down so its dialect request fails, yet the empty-password check
        // must still work. freshServer then restarts the server on the same port with fresh data.
        RegisterActivity early = Robolectric.buildActivity(RegisterActivity.class, next).setup().get();
        early.findViewById(R.id.registerBtn).performClick();
        assertEquals(str(R.string.register_empty_volunteerPass), lastToast());
        freshServer();

        // A second screen built from the same intent shows the verified volunteer's number, name
        // and certificate number.
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, next).setup().get();
        assertEquals("V1003", ((TextView) register.findViewById(R.id.volunteerNo)).getText().toString());
        assertEquals("王芳", ((TextView) register.findViewById(R.id.volunteerName)).getText().toString());
        assertEquals("310101199003033456", ((TextView) register.findViewById(R.id.volunteerCertNo)).getText().toString());
        Spinner dialects = register.findViewById(R.id.language);
        // The dialect spinner also fills asynchronously.
        waitFor(() -> dialects.getAdapter() != null);
        assertEquals("普通话", dialects.getSelectedItem().toString());

        ((EditText) register.findViewById(R.id.volunteerPass)).setText("pw3003");
        ((EditText) register.findViewById(R.id.volunteerCPass)).setText("pw3004");
        // A confirmation that differs from the password is refused before any request.
        register.findViewById(R.id.registerBtn).performClick();
        assertEquals(str(R.string.register_password_error), lastToast());
        ((EditText) register.findViewById(R.id.volunteerCPass)).setText("pw3003");
        register.findViewById(R.id.registerBtn).performClick();
        // Success opens the login screen, which, built from that intent, shows the success toast
        // and prefills the new volunteer number.
        Intent toLogin = waitForStarted(register);
        assertStarts(toLogin, LoginActivity.class);

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
        assertEquals(str(R.string.register_ok), lastToast());
        assertEquals("V1003", ((EditText) login.findViewById(R.id.loginUser)).getText().toString());
        // Logging in with the new password shows the server stored the registration.
        assertStarts(login(login, "V1003", "pw3003"), EagleTabHost.class);
    }

    @Test
    public void registeredVolunteerIsRefusedAtVerify() {
        RegisterVerifyActivity verify = Robolectric.buildActivity(RegisterVerifyActivity.class).setup().get();
        Spinner types = verify.findViewById(R.id.certificateType);
        waitFor(() -> types.getAdapter() != null);
        ((EditText) verify.findViewById(R.id.volunteerNo)).setText("V1001");
        ((EditText) verify.findViewById(R.id.certificateNo)).setText("310101198001011234");
        verify.findViewById(R.id.verifyBtn).performClick();
        // An already registered volunteer is refused at the verify step with this literal message.
        waitForToast("该志愿者已注册，请直接登录");
    }

    @Test
    public void forgottenPasswordIsResetWithTheCode() {
        ForgetActivity forget = Robolectric.buildActivity(ForgetActivity.class).setup().get();
        TimeButton codeBtn = forget.findViewById(R.id.verificationCodeBtn);
        Button forgetBtn = forget.findViewById(R.id.forgetBtn);
        // The reset button stays disabled until a code has been requested.
        assertFalse(forgetBtn.isEnabled());

        ((EditText) forget.findViewById(R.id.phoneNumber)).setText("13800000002");
        codeBtn.performClick();
        // The reset button is enabled once the code request is answered, and by then the code
        // button is counting down.
        waitFor(forgetBtn::isEnabled);
        String after = str(R.string.forget_verificationcode_btn_miao);
        assertFalse(codeBtn.isEnabled());
        assertEquals("60" + after, codeBtn.getText().toString());
        // The paused main looper advances its clock by one second and runs one tick, so 60 becomes
        // 59. Another 59 seconds bring the count to 0, which re-enables the button with its normal
        // text.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals("59" + after, codeBtn.getText().toString());
        ShadowLooper.idleMainLooper(59, java.util.concurrent.TimeUnit.SECONDS);
        assertTrue(codeBtn.isEnabled());
        assertEquals(str(R.string.forget_verificationcode_btn_text), codeBtn.getText().toString());

        ((EditText) forget.findViewById(R.id.verificationCode)).setText("x");
        ((EditText) forget.findViewById(R.id.password)).setText("pw2002");
        ((EditText) forget.findViewById(R.id.cpassword)).setText("pw2002");
        // A wrong code is refused by the server.
        forgetBtn.performClick();
        waitForToast("验证码错误");

        ((EditText) forget.findViewById(R.id.verificationCode)).setText(server.lastCode("13800000002"));
        // lastCode reads the code the server issued for that phone number.
        forgetBtn.performClick();
        Intent toLogin = waitForStarted(forget);
        assertStarts(toLogin, LoginActivity.class);
        // A successful reset stores the volunteer number belonging to that phone number.
        assertEquals("V1002", prefs().get("volunteerNo", ""));

        // The login screen built from that intent shows the password-changed toast, and the new
        // password works.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
        assertEquals(str(R.string.modifypassword_ok), lastToast());
        assertStarts(login(login, "V1002", "pw2002"), EagleTabHost.class);
    }

    @Test
    public void pushAliasIsAddedAfterLoginAndRemovedForAnotherAccount() {
        Context app = RuntimeEnvironment.getApplication();
        PushAgent.getInstance(app).removeAlias("101", "USERID");
        loginAs("V1001", "123456", "101", "t");
        // loginAs marks the alias as added. Clearing the flag makes the next screen add it, and
        // the flag turns true once that has happened.
        prefs().set("isAddAlias", false);
        Robolectric.buildActivity(AboutUsActivity.class).setup();
        waitFor(() -> prefs().get("isAddAlias", false));

        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertStarts(login(activity, "V1002", "654321"), EagleTabHost.class);
        // Logging in as a different account clears the flag again.
        assertFalse(prefs().get("isAddAlias", false));
        // Waits for a message of true under the alias-removal log tag; the first message there
        // must be the previous account's servicer id.
        waitFor(() -> ShadowLog.getLogsForTag("RemoveAliasTask").stream().anyMatch(l -> l.msg.equals("true")));
        assertEquals("101", ShadowLog.getLogsForTag("RemoveAliasTask").get(0).msg);
    }
}
