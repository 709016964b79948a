package com.garnobex.fitkit.Lite;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;

import com.garnobex.fitkit.AppRunner;
import com.garnobex.fitkit.Lite.MainFragments.ChallengeFragment;
import com.garnobex.fitkit.Lite.MainFragments.HomeFragment;
import com.garnobex.fitkit.Lite.MainFragments.RewardsFragment;
import com.garnobex.fitkit.Lite.MainFragments.ScanFragment;
import com.garnobex.fitkit.Lite.MainFragments.ShopFragment;
import com.garnobex.fitkit.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class litehomeTest {

    @Test
    public void bottomNavigationSwitchesBetweenTheTabs() {
        RuntimeEnvironment.getApplication().getSharedPreferences("PREFS_NAME", 0).edit()
                .putString("acesstoken", "token-1").putString("lite_login_final", "yes")
                .putString("lite_id", "u1").putString("countrycode", "91").commit();
        Activity home = AppRunner.startLauncher();
        assertEquals(litehome.class, home.getClass());
        assertEquals(HomeFragment.class, shownTab(home).getClass());

        int[] items = {R.id.navigation_challenge, R.id.navigation_rewards, R.id.navigation_scan, R.id.navigation_shop, R.id.navigation_home};
        Class<?>[] tabs = {ChallengeFragment.class, RewardsFragment.class, ScanFragment.class, ShopFragment.class, HomeFragment.class};
        for (int i = 0; i < items.length; i++) {
            home.findViewById(R.id.nav_view).findViewById(items[i]).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(tabs[i], shownTab(home).getClass());
        }
    }

    private static Fragment shownTab(Activity home) {
        NavHostFragment host = (NavHostFragment) ((litehome) home).getSupportFragmentManager().findFragmentById(R.id.container);
        return host.getChildFragmentManager().getPrimaryNavigationFragment();
    }
}
