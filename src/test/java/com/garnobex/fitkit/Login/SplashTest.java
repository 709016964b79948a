package com.garnobex.fitkit.Login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.garnobex.fitkit.AppRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    @Test
    public void loggedOutUserReachesLoginAndOldStepHistoryIsCleared() {
        Application app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("PREFS_NAME", 0).edit().putString("acesstoken", "no")
                .putString("lite_login_final", "no").putString("anonymous", "1").commit();
        app.openOrCreateDatabase("History", 0, null).close();
        app.openOrCreateDatabase("Fit_history_manager", 0, null).close();
        assertTrue(app.getDatabasePath("History").exists());

        Activity reached = AppRunner.startLauncher();

        assertEquals(Login.class, reached.getClass());
        assertFalse(app.getDatabasePath("History").exists());
        assertFalse(app.getDatabasePath("Fit_history_manager").exists());
    }
}
