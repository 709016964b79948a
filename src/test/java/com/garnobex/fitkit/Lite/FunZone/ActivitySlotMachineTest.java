package com.garnobex.fitkit.Lite.FunZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.TextView;

import com.garnobex.fitkit.AppRunner;
import com.garnobex.fitkit.Lite.Challenges.ChallengeDetail;
import com.garnobex.fitkit.R;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/** The Fittest City slot machine (challenge 213): 5 spins a day, counted in FCTransactions/<id>/213/1. */
@RunWith(RobolectricTestRunner.class)
public class ActivitySlotMachineTest {

    private final Context ctx = RuntimeEnvironment.getApplication();
    private final SharedPreferences settings = ctx.getSharedPreferences("PREFS_NAME", 0);
    private final DatabaseReference lite = FirebaseDatabase.getInstance().getReference().child("lite").child("91");

    /** Opens the slot machine as ActiveChallengeAdapter does, after a fresh read of the user's challenge 213 node. */
    private Activity open(Map<String, Object> txn) {
        settings.edit().remove("smlsd").remove("spc").remove("sgp").commit();
        lite.child("FCTransactions").child("9876543210").child("213").child("1").setValue(txn);
        return AppRunner.follow(new Intent(ctx, ActivitySlotMachine.class).putExtra("cid", "213").putExtra("txnid", "1"));
    }

    private static Map<String, Object> txn(int dayOffset, int spins, int gp) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_YEAR, dayOffset);
        Map<String, Object> txn = new HashMap<>();
        txn.put("ref", "/213/1");
        txn.put("lsd", String.valueOf(day.get(Calendar.DAY_OF_YEAR)));
        txn.put("spc", spins);
        txn.put("sgp", gp);
        return txn;
    }

    @Test
    public void spinsLeftTodayComeFromTheChallengeNodeAndOnlyJoinedUsersSpin() {
        AppRunner.resetServices();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        settings.edit().putString("acesstoken", "token-1").putString("lite_login_final", "yes").putString("corpid", "192")
                .putString("lite_id", "9876543210").putString("countrycode", "91").putString("firstname", "asha").commit();
        SimpleDateFormat time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Map<String, Object> challenge = new HashMap<>();
        challenge.put("id", "213");
        challenge.put("n", "Fittest City");
        challenge.put("sd", time.format(System.currentTimeMillis() - 2 * 86400000L));
        challenge.put("ed", time.format(System.currentTimeMillis() + 30 * 86400000L));
        challenge.put("te", "30");
        challenge.put("t", "1");
        challenge.put("ce", challenge.get("ed"));
        challenge.put("lu", time.format(System.currentTimeMillis()));
        lite.child("Challenges").child("list").child("213").setValue(challenge);
        lite.child("Challenges").child("stats").child("213").setValue(challenge);
        lite.child("FCTransactions").child("9876543210").child("act").setValue("213");

        // the Fittest City card of My challenges opens the slot machine
        Map<String, Object> joined = txn(0, 3, 7);
        joined.putAll(challenge);
        joined.put("ref", "9876543210/213/1");
        joined.put("s", "1");
        lite.child("FCTransactions").child("9876543210").child("213").child("1").setValue(joined);
        Activity home = AppRunner.startLauncher();
        home.findViewById(R.id.navigation_challenge).performClick();
        AppRunner.settle(home);
        AppRunner.clickText(home, "My challenges");
        AppRunner.waitUntil(() -> AppRunner.visibleTexts(home).contains("Earn upto 1000 GP daily"));
        AppRunner.clickText(home, "Earn upto 1000 GP daily");
        Activity slot = AppRunner.follow(shadowOf(home).getNextStartedActivity());
        assertEquals(ActivitySlotMachine.class, slot.getClass());
        assertEquals("2", ((TextView) slot.findViewById(R.id.tv_spins_completed)).getText().toString());
        assertEquals("7", ((TextView) slot.findViewById(R.id.tv_earnings)).getText().toString());

        // the day's five spins run to their end; what they score (the 3s) is offered to collect
        slot = open(txn(0, 0, 7));
        int won = 0;
        for (int left = 4; left >= 0; left--) {
            ShadowToast.reset();
            slot.findViewById(R.id.spin).performClick();
            AppRunner.settle(slot);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            assertEquals(String.valueOf(left), ((TextView) slot.findViewById(R.id.tv_spins_completed)).getText().toString());
            String toast = ShadowToast.getTextOfLatestToast();
            int spun = toast == null ? 0 : Integer.parseInt(toast.replaceAll("\\D", ""));
            assertTrue(Arrays.asList(0, 1, 2, 5).contains(spun));
            won += spun;
        }
        TextView collect = ShadowDialog.getLatestDialog() == null ? null : ShadowDialog.getLatestDialog().findViewById(R.id.body);
        assertEquals(won == 0 ? null : "You have played very well, Collect your " + won + " Garnobex Points!",
                collect == null ? null : collect.getText().toString());
        if (won > 0) {
            // Collect now: with no ad to show (onAdDisplayFailed), the day's score is written to the challenge node
            ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
            AppRunner.settle(slot);
        }
        DatabaseReference day = lite.child("FCTransactions").child("9876543210").child("213").child("1");
        assertEquals(7L + won, AppRunner.read(day.child("sgp")));
        assertEquals(won == 0 ? 0L : 5L, AppRunner.read(day.child("spc")));

        slot = open(txn(0, 5, 7));
        assertEquals("0", ((TextView) slot.findViewById(R.id.tv_spins_completed)).getText().toString());
        assertFalse(slot.findViewById(R.id.spin).isEnabled());

        slot = open(txn(-1, 5, 7));
        assertEquals("5", ((TextView) slot.findViewById(R.id.tv_spins_completed)).getText().toString());

        lite.child("FCTransactions").child("9876543210").child("213").setValue(null);
        settings.edit().remove("smlsd").commit();
        slot = AppRunner.follow(new Intent(ctx, ActivitySlotMachine.class).putExtra("cid", "213").putExtra("txnid", "1"));
        slot.findViewById(R.id.spin).performClick();
        Intent join = AppRunner.settle(slot);
        assertEquals(ChallengeDetail.class.getName(), join.getComponent().getClassName());
        assertEquals("213", join.getStringExtra("rid"));
    }
}
