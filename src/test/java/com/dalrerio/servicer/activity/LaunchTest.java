/*
 * Checks a cold start with nothing stored. The splash screen is built under Robolectric, and the
 * application object must be both the app's own class and its static instance. After the update
 * check the splash must start the login screen, which is then built from that same intent and must
 * contain the user, password, login, register and forgotten-password views.
 */
package com.dalrerio.servicer.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.dalrerio.servicer.AppTestBase;
import com.dalrerio.servicer.EagleApplication;
import com.dalrerio.servicer.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class LaunchTest extends AppTestBase {

    @Test
    public void launchWithoutStoredLoginOpensLogin() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertTrue(RuntimeEnvironment.getApplication() instanceof EagleApplication);
        assertEquals(RuntimeEnvironment.getApplication(), EagleApplication.getInstance());

        // the update check answers "no update", then the splash goes on to login
        Intent next = waitForStarted(splash);
        // The started intent is compared by component class name, because Robolectric only records
        // the intent and never launches the target.
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());

        // The login screen is built from the very intent the splash started, so any extras the
        // splash put there reach its onCreate.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        assertNotNull(login.findViewById(R.id.loginUser));
        assertNotNull(login.findViewById(R.id.loginPassword));
        assertNotNull(login.findViewById(R.id.loginBtn));
        assertNotNull(login.findViewById(R.id.registerText));
        assertNotNull(login.findViewById(R.id.forgetText));
    }
}
