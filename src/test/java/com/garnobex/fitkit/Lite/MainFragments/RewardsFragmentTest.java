package com.garnobex.fitkit.Lite.MainFragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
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
}
