package com.garnobex.fitkit.Lite.Challenges;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;

import appserver.AppServer;
import com.garnobex.fitkit.AppRunner;
import com.garnobex.fitkit.R;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ChallengeClaimTest {

    private static String day(int offset) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(System.currentTimeMillis() + offset * 86400000L);
    }

    private static Map<String, Object> map(Object... pairs) {
        Map<String, Object> m = new HashMap<>();
        for (int k = 0; k < pairs.length; k += 2) {
            m.put((String) pairs[k], pairs[k + 1]);
        }
        return m;
    }

    @Test
    public void winnerOfAnEndedChallengeClaimsTheVoucherTheServerDraws() throws Exception {
        AppRunner.resetServices();
        SharedPreferences settings = RuntimeEnvironment.getApplication().getSharedPreferences("PREFS_NAME", 0);
        settings.edit().putString("acesstoken", "token-1").putString("lite_login_final", "yes")
                .putString("lite_id", "9876543210").putString("mobile_lite", "9876543210")
                .putString("countrycode", "91").putString("firstname", "asha").putString("email_verify", "1")
                .putString("loi", "Indiranagar,Bengaluru,Karnataka,India,560038").commit();
        DatabaseReference lite = FirebaseDatabase.getInstance().getReference().child("lite");
        lite.child("enc").setValue(map("version", "1", "key", "k1", "method", "SHA512"));
        Map<String, Object> challenge = map("id", "c1", "n", "Walk 10k", "cl", "112233,445566,1", "sd", day(-8), "ed", day(-1),
                "te", "7", "t", "1", "wl", "2", "ls", "1", "ce", day(5), "lu", day(-2));
        lite.child("91").child("Challenges").child("list").child("c1").setValue(challenge);
        lite.child("91").child("Challenges").child("stats").child("c1").setValue(challenge);
        lite.child("91").child("FCTransactions").child("9876543210").setValue(map("act", "c1",
                "c1", map("t1", map("ref", "9876543210/c1/t1", "sd", day(-8), "ed", day(-1), "te", "7", "t", "1",
                        "g", "10000", "s", "1", "sc", "12000"))));
        // scores only: the ranks are for updateLeaderboardRank to write
        lite.child("91").child("FCLeaderboard").child("c1").setValue(map("u2", map("s", 15000), "9876543210", map("s", 12000),
                "u3", map("s", 9000), "u4", map("s", 8000)));

        try (AppServer server = AppServer.start()) {
            Activity home = AppRunner.startLauncher();
            home.findViewById(R.id.navigation_challenge).performClick();
            AppRunner.settle(home);
            AppRunner.clickText(home, "My challenges");
            AppRunner.waitUntil(() -> AppRunner.visibleTexts(home).contains("Claim"));
            AppRunner.clickText(home, "View leaderboard");
            Activity board = AppRunner.follow(shadowOf(home).getNextStartedActivity());
            assertEquals(Leaderboard.class, board.getClass());
            // the ranked board: the user's 12000 at rank 2, the leader's 15000
            assertTrue(AppRunner.visibleTexts(board).containsAll(Arrays.asList("2", "12000", "15000")));
            // the card refreshed the ended challenge's leaderboard (its stats were older than the update interval)
            assertEquals(2L, AppRunner.read("lite/91/FCLeaderboard/c1/9876543210/r"));
            assertEquals("2", AppRunner.read("lite/91/FCTransactions/9876543210/c1/t1/r"));

            AppRunner.clickText(home, "Claim");
            AppRunner.waitUntil(() -> AppRunner.read("lite/91/FCTransactions/9876543210/c1/t1/wv") != null);
            String code = (String) AppRunner.read("lite/91/FCTransactions/9876543210/c1/t1/wv");
            assertTrue(code.length() > 0);
            AppRunner.waitUntil(() -> AppRunner.visibleTexts(home).contains(code));
            assertFalse(AppRunner.visibleTexts(home).contains("Claim"));
            assertTrue(AppRunner.visibleTexts(home).contains("How to use"));
        }
    }

    @Test
    public void leaderboardOpensForAUserWithAnEmptyLastName() throws Exception {
        AppRunner.resetServices();
        RuntimeEnvironment.getApplication().getSharedPreferences("PREFS_NAME", 0).edit().putString("acesstoken", "token-1")
                .putString("lite_login_final", "yes").putString("lite_id", "9876543210").putString("countrycode", "91")
                .putString("firstname", "asha").putString("endname", "").putString("email_verify", "1").commit();
        DatabaseReference cc = FirebaseDatabase.getInstance().getReference().child("lite").child("91");
        Map<String, Object> challenge = map("id", "c1", "n", "Walk 10k", "cl", "112233,445566,1", "sd", day(-8), "ed", day(-1),
                "te", "7", "t", "1", "wl", "2", "ls", "1", "ce", day(5), "lu", day(-2));
        cc.child("Challenges").child("list").child("c1").setValue(challenge);
        cc.child("Challenges").child("stats").child("c1").setValue(challenge);
        cc.child("FCTransactions").child("9876543210").setValue(map("act", "c1", "c1", map("t1", map("ref", "9876543210/c1/t1",
                "sd", day(-8), "ed", day(-1), "te", "7", "t", "1", "g", "10000", "s", "1", "sc", "12000"))));
        // the user's entry has a score but no name "n" yet
        cc.child("FCLeaderboard").child("c1").setValue(map("u2", map("s", 15000), "9876543210", map("s", 12000)));

        try (AppServer server = AppServer.start()) {
            Activity home = AppRunner.startLauncher();
            home.findViewById(R.id.navigation_challenge).performClick();
            AppRunner.settle(home);
            AppRunner.clickText(home, "My challenges");
            AppRunner.waitUntil(() -> AppRunner.visibleTexts(home).contains("View leaderboard"));
            AppRunner.clickText(home, "View leaderboard");
            Activity board = AppRunner.follow(shadowOf(home).getNextStartedActivity());
            assertTrue(AppRunner.visibleTexts(board).containsAll(Arrays.asList("12000", "15000")));
            assertEquals("asha", AppRunner.read("lite/91/FCLeaderboard/c1/9876543210/n"));
        }
    }
}
