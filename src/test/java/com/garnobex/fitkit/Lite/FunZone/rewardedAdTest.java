package com.garnobex.fitkit.Lite.FunZone;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.applovin.mediation.MaxAd;
import com.garnobex.fitkit.AppRunner;
import com.garnobex.fitkit.R;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class rewardedAdTest {

    @Test
    public void watchingAnAdWhenNoneFillsRetriesThenReopensTheHubWithoutGpAndWhenOneFillsPaysOneGp() {
        AppRunner.resetServices();
        RuntimeEnvironment.getApplication().getSharedPreferences("PREFS_NAME", 0).edit()
                .putString("acesstoken", "token-1").putString("lite_login_final", "yes")
                .putString("lite_id", "u1").putString("countrycode", "91").commit();
        FirebaseDatabase.getInstance().getReference("lite/91/GPHistory/u1/te").setValue("40");
        Activity home = AppRunner.startLauncher();
        home.findViewById(R.id.dr_banner_lay).performClick();
        Activity hub = AppRunner.follow(AppRunner.settle(home));
        assertEquals(rewardedAd.class, hub.getClass());

        hub.findViewById(R.id.adClaimButton).performClick();
        // no rewarded ad (AppLovin) fills: the hub retries after 2, 4 and 8 s, then gives up
        AppRunner.waitUntil(() -> {
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
            return hub.isFinishing();
        });
        assertEquals("Reward not available at the moment try again later", ShadowToast.getTextOfLatestToast());
        Intent reopened = shadowOf(hub).getNextStartedActivity();
        assertEquals(rewardedAd.class.getName(), reopened.getComponent().getClassName());
        assertEquals("40", AppRunner.read("lite/91/GPHistory/u1/te"));

        // trying again when an ad fills: the ad plays, the user is rewarded and today's dr entry gets 1 GP
        Activity again = AppRunner.follow(reopened);
        MaxAd.loadsFill = true;
        again.findViewById(R.id.adClaimButton).performClick();
        AppRunner.waitUntil(() -> "GP awarded!!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("41", AppRunner.read("lite/91/GPHistory/u1/te"));
        long today = (System.currentTimeMillis() + 19800000) / 86400000 * 86400 + 60;
        assertEquals(Map.of("p", "1", "d", "dr"), AppRunner.read("lite/91/GPHistory/u1/" + today));
    }
}
