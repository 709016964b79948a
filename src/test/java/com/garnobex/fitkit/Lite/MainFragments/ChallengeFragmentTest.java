package com.garnobex.fitkit.Lite.MainFragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;

import androidx.recyclerview.widget.RecyclerView;

import appserver.AppServer;
import com.garnobex.fitkit.AppRunner;
import com.garnobex.fitkit.Lite.Challenges.ChallengeDetail;
import com.garnobex.fitkit.Lite.CustomClasses.WebActivity;
import com.garnobex.fitkit.R;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ChallengeFragmentTest {

    static String day(int offset) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(System.currentTimeMillis() + offset * 86400000L);
    }

    @Test
    public void userJoinsAFreeChallengeFromTheChallengeTab() throws Exception {
        AppRunner.resetServices();
        SharedPreferences settings = RuntimeEnvironment.getApplication().getSharedPreferences("PREFS_NAME", 0);
        settings.edit().putString("acesstoken", "token-1").putString("lite_login_final", "yes")
                .putString("lite_id", "9876543210").putString("mobile_lite", "9876543210")
                .putString("countrycode", "91").putString("firstname", "asha").commit();
        Map<String, Object> challenge = new HashMap<>();
        challenge.put("id", "c1");
        challenge.put("n", "Walk 10k");
        challenge.put("des", "Walk ten thousand steps a day");
        challenge.put("sd", day(-1));
        challenge.put("ed", day(30));
        challenge.put("te", "7");
        challenge.put("t", "5");
        challenge.put("cl", "112233,445566,1");
        challenge.put("p", "0");
        FirebaseDatabase.getInstance().getReference().child("lite").child("91").child("Challenges").child("list").child("c1").setValue(challenge);
        Map<String, Object> condition = new HashMap<>(challenge);
        condition.put("a", "1");
        condition.put("ci", "");
        condition.put("ec", "0");
        FirebaseDatabase.getInstance().getReference().child("lite").child("91").child("Challenges").child("condition").child("c1").setValue(condition);

        try (AppServer server = AppServer.start()) {
            Activity home = AppRunner.startLauncher();
            home.findViewById(R.id.navigation_challenge).performClick();
            AppRunner.waitUntil(() -> home.findViewById(R.id.new_fc_rv) != null
                    && ((RecyclerView) home.findViewById(R.id.new_fc_rv)).getChildCount() == 1);
            RecyclerView list = home.findViewById(R.id.new_fc_rv);
            assertTrue(AppRunner.visibleTexts(home).contains("Walk 10k"));

            list.getChildAt(0).findViewById(R.id.actrew).performClick();
            Activity detail = AppRunner.follow(AppRunner.settle(home));
            assertEquals(ChallengeDetail.class, detail.getClass());
            assertTrue(AppRunner.visibleTexts(detail).contains("Free"));

            detail.findViewById(R.id.join_now).performClick();
            Intent payment = AppRunner.settle(detail);
            assertEquals(WebActivity.class.getName(), payment.getComponent().getClassName());
            assertEquals("https://www.stridely.example/fcpayment/index", payment.getStringExtra("redirect_url"));
            assertEquals("c1", payment.getStringExtra("id"));
            assertEquals("91", payment.getStringExtra("cc"));
            assertEquals("9876543210", payment.getStringExtra("uid"));
        }
    }
}
