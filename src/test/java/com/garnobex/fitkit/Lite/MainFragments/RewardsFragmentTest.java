package com.garnobex.fitkit.Lite.MainFragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;

import androidx.recyclerview.widget.RecyclerView;

import appserver.AppServer;
import com.garnobex.fitkit.AppRunner;
import com.garnobex.fitkit.Lite.NewRewards.RewExpandlite;
import com.garnobex.fitkit.R;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class RewardsFragmentTest {

    @Test
    public void userActivatesARewardFromTheRewardsTab() throws Exception {
        AppRunner.resetServices();
        SharedPreferences settings = RuntimeEnvironment.getApplication().getSharedPreferences("PREFS_NAME", 0);
        settings.edit().putString("acesstoken", "token-1").putString("lite_login_final", "yes")
                .putString("lite_id", "9876543210").putString("countrycode", "91").commit();
        RuntimeEnvironment.getApplication().getSharedPreferences("welcome_slider", 0).edit().putBoolean("AppLaunchVideo", true).commit();
        DatabaseReference lite = FirebaseDatabase.getInstance().getReference().child("lite");
        Map<String, Object> reward = new HashMap<>();
        reward.put("id", "r1");
        reward.put("n", "Free coffee");
        reward.put("des", "Walk 5 days to earn a coffee");
        reward.put("li", "10");
        reward.put("ac", 2);
        reward.put("gr", "1");
        reward.put("cl", "112233,445566,1");
        lite.child("91").child("Reward").child("list").child("r1").setValue(reward);

        try (AppServer server = AppServer.start()) {
            Activity home = AppRunner.startLauncher();
            home.findViewById(R.id.navigation_rewards).performClick();
            AppRunner.waitUntil(() -> home.findViewById(R.id.rvnew) != null
                    && ((RecyclerView) home.findViewById(R.id.rvnew)).getChildCount() == 1);
            assertTrue(AppRunner.visibleTexts(home).contains("Free coffee"));

            ((RecyclerView) home.findViewById(R.id.rvnew)).getChildAt(0).findViewById(R.id.actrew).performClick();
            Activity detail = AppRunner.follow(AppRunner.settle(home));
            assertEquals(RewExpandlite.class, detail.getClass());
            assertTrue(AppRunner.visibleTexts(detail).contains("Free coffee"));

            detail.findViewById(R.id.actrew).performClick();
            AppRunner.waitUntil(detail::isFinishing);
            Map<?, ?> mine = (Map<?, ?>) AppRunner.read("lite/91/RWTransactions/9876543210");
            assertEquals("r1", mine.get("active"));
            assertEquals("1", mine.get("group"));
            Map<?, ?> txn = (Map<?, ?>) ((Map<?, ?>) mine.get("r1")).values().iterator().next();
            assertEquals("1", txn.get("s"));
            assertEquals("Free coffee", txn.get("n"));
            assertEquals(3L, ((Number) AppRunner.read("lite/91/Reward/list/r1/ac")).longValue());
        }
    }

    @Test
    public void userClaimsAnAchievedRewardFromMyRewards() throws Exception {
        AppRunner.resetServices();
        RuntimeEnvironment.getApplication().getSharedPreferences("PREFS_NAME", 0).edit().putString("acesstoken", "token-1")
                .putString("lite_login_final", "yes").putString("lite_id", "9876543210").putString("countrycode", "91")
                .putString("email_verify", "1").commit();
        RuntimeEnvironment.getApplication().getSharedPreferences("welcome_slider", 0).edit().putBoolean("AppLaunchVideo", true).commit();
        DatabaseReference lite = FirebaseDatabase.getInstance().getReference().child("lite").child("91");
        Map<String, Object> reward = new HashMap<>();
        reward.put("id", "r1");
        reward.put("n", "Free coffee");
        reward.put("li", "10");
        reward.put("ac", 3);
        reward.put("gr", "1");
        reward.put("cl", "112233,445566,1");
        reward.put("g", "5");
        reward.put("t", "60");
        reward.put("cd", "15");
        reward.put("ce", "");
        reward.put("lt", "2");
        lite.child("Reward").child("list").child("r1").setValue(reward);
        Map<String, Object> txn = new HashMap<>(reward);
        txn.put("s", "2");
        txn.put("sc", "5");
        txn.put("ls", "0");
        txn.put("sd", new SimpleDateFormat("yyyy-MM-dd").format(System.currentTimeMillis() - 10 * 86400000L));
        txn.put("ref", "/9876543210/r1/t1");
        lite.child("RWTransactions").child("9876543210").child("r1").child("t1").setValue(txn);
        lite.child("RWTransactions").child("9876543210").child("active").setValue("");
        lite.child("DashboardData").child("9876543210").child("er").setValue("1");

        try (AppServer server = AppServer.start()) {
            Activity home = AppRunner.startLauncher();
            home.findViewById(R.id.navigation_rewards).performClick();
            AppRunner.settle(home);
            AppRunner.clickText(home, "My rewards");
            AppRunner.waitUntil(() -> home.findViewById(R.id.rvmy) != null
                    && ((RecyclerView) home.findViewById(R.id.rvmy)).getChildCount() == 1);
            AppRunner.clickText(home, "Claim");
            AppRunner.waitUntil(() -> "4".equals(AppRunner.read("lite/91/RWTransactions/9876543210/r1/t1/s")));
            String code = (String) AppRunner.read("lite/91/RWTransactions/9876543210/r1/t1/vc");
            assertTrue(code != null && !code.isEmpty());
            assertEquals("2", AppRunner.read("lite/91/DashboardData/9876543210/er"));
            AppRunner.settle(home);
            assertEquals("Reward claimed", ShadowToast.getTextOfLatestToast());
            assertTrue(AppRunner.visibleTexts(home).contains("Redeemed"));
            assertTrue(AppRunner.visibleTexts(home).contains(code));

            AppRunner.clickText(home, "Use voucher");
            Intent[] browser = new Intent[1];
            AppRunner.waitUntil(() -> (browser[0] = AppRunner.settle(home)) != null);
            assertTrue(browser[0].getSelector().hasCategory(Intent.CATEGORY_APP_BROWSER));
            assertEquals("https://www.stridely.example/lite/redirect?rewardid=r1&voucher=" + code, browser[0].getDataString());
        }
    }
}
