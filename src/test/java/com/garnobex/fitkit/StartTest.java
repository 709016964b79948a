package com.garnobex.fitkit;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.SharedPreferences;

import com.garnobex.fitkit.Lite.litehome;
import com.garnobex.fitkit.Login.Login;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void freshInstallReachesLogin() {
        Activity reached = AppRunner.startLauncher();
        assertEquals(Login.class, reached.getClass());
    }

    @Test
    public void loggedInUserReachesTheHomeTab() {
        SharedPreferences settings = RuntimeEnvironment.getApplication().getSharedPreferences("PREFS_NAME", 0);
        settings.edit().putString("acesstoken", "token-1").putString("lite_login_final", "yes")
                .putString("lite_id", "u1").putString("countrycode", "91").commit();
        Activity reached = AppRunner.startLauncher();
        assertEquals(litehome.class, reached.getClass());
    }
}
