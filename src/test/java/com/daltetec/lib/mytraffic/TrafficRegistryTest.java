/*
 * Checks the REST layer against a real BackendServer started before each test and stopped after
 * it. Setup points the app's stored config at that server, then rebuilds the AppConfig and
 * UserSession singletons, so every test works on fresh state. The tests cover two things: a
 * refused call becoming a NetworkException with the server's message, and a request carrying the
 * session token only while the session still holds it.
 */
package com.daltetec.lib.mytraffic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.content.Context;

import com.daltetec.lib.helpers.AppConfig;
import com.daltetec.lib.helpers.UserSession;
import com.daltetec.lib.incident.NetworkException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;

/**
 * The rules the REST layer rests on, against the backend of stubs/backend on a free port.
 */
@RunWith(RobolectricTestRunner.class)
public class TrafficRegistryTest {

    private BackendServer backend;

    @Before
    public void pointAppAtBackend() throws Exception {
        // Port 0 asks for any free port; getBaseUrl then reports the one chosen.
        backend = new BackendServer().start(0);
        Context context = RuntimeEnvironment.getApplication();
        // commit writes synchronously, so the base URL is stored before AppConfig is rebuilt.
        // resetInstance has to come before init so that the new value is read rather than a kept
        // instance.
        context.getSharedPreferences("app_config", Context.MODE_PRIVATE).edit()
                .putString(AppConfig.baseUrl, backend.getBaseUrl()).commit();
        AppConfig.resetInstance();
        AppConfig.getInstance().init(context);
        UserSession.reset();
        UserSession.getInstance().load(context);
    }

    @After
    public void stopBackend() throws Exception {
        backend.stop();
    }

    @Test
    public void failedResponseBecomesNetworkExceptionWithServerMessage() {
        try {
            MyTrafficApi.checkStringPair("nobody@example.com", "wrong");
            fail("a refused sign-in must throw");
        } catch (NetworkException e) {
            assertEquals("Wrong email or password", e.getMessage());
        }
    }

    @Test
    public void signedInRequestCarriesTheUsersToken() throws Exception {
        TrafficRegistry.sendTextFlag("ann@example.com", "secret", "Ann", false);

        assertEquals("ann@example.com", MyTrafficApi.getUser().getEmail());
    }

    @Test
    public void signedOutRequestCarriesNoToken() throws Exception {
        TrafficRegistry.sendTextFlag("bob@example.com", "secret", "Bob", false);
        // forgotten on the device only: the server would still accept the token
        UserSession.getInstance().logout();

        try {
            // This server reply only makes sense if the request went out without the token,
            // because the server itself never dropped it.
            MyTrafficApi.getUser();
            fail("a signed-out request must not be taken for the user's");
        } catch (NetworkException e) {
            assertEquals("Please sign in first", e.getMessage());
        }
    }
}
