package com.garnobex.fitkit.Lite.FunZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.garnobex.fitkit.AppRunner;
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

import java.time.Duration;
import java.util.Arrays;
import java.util.Map;

/** The fun zone's GP slot machine: 5 spins, three of a kind pays 1, 5, 10, 50 or 100 GP and offers to collect it. */
@RunWith(RobolectricTestRunner.class)
public class ActivityGenericSlotMachineTest {

    @Test
    public void spinsRunToTheirEndUntilThreeOfAKindPay() {
        AppRunner.resetServices();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        Context ctx = RuntimeEnvironment.getApplication();
        ctx.getSharedPreferences("PREFS_NAME", 0).edit().putString("lite_id", "u1").putString("countrycode", "91").commit();
        // today only the 5 GP prize (symbol 2) is left: the reels stop on 1 GP (half the odds, fixed in the app) or 5 GP,
        // and neither three of a kind is avoided
        DatabaseReference lite = FirebaseDatabase.getInstance().getReference("lite/91");
        lite.child("Funzone/SlotMachine/limit/2").setValue(10L);
        lite.child("GPHistory/u1/te").setValue("40");

        Activity hub = AppRunner.follow(new Intent(ctx, rewardedAd.class));
        hub.findViewById(R.id.slotMachineClaimLayout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.start_but).performClick();
        Activity slot = AppRunner.follow(AppRunner.settle(hub));

        int won = 0;
        for (int left = 4; left >= 0 && won == 0; left--) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700)); // the spin button comes back 700 ms after a spin
            slot.findViewById(R.id.spin).performClick();
            AppRunner.settle(slot);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            assertEquals(String.valueOf(left), ((TextView) slot.findViewById(R.id.tv_spins_completed)).getText().toString());
            String toast = ShadowToast.getTextOfLatestToast();
            won = toast == null ? 0 : Integer.parseInt(toast.replaceAll("\\D", ""));
        }
        assertTrue(Arrays.asList(0, 1, 5).contains(won));
        TextView collect = ShadowDialog.getLatestDialog().findViewById(R.id.body);
        assertEquals(won == 0 ? null : "You have played very well, Collect your " + won + " Pacely Points!",
                collect == null ? null : collect.getText().toString());
        if (won > 0) {
            // Collect now: with no ad to show (onAdDisplayFailed), the GP goes to today's entry and the total, and the screen closes
            ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
            AppRunner.settle(slot);
            assertTrue(slot.isFinishing());
        }
        long today = (System.currentTimeMillis() + 19800000) / 86400000 * 86400 + 60;
        assertEquals(won == 0 ? null : Map.of("p", String.valueOf(won), "d", "Daily Slot Machine"), AppRunner.read("lite/91/GPHistory/u1/" + today));
        assertEquals(String.valueOf(40 + won), AppRunner.read("lite/91/GPHistory/u1/te"));
        assertEquals(won == 5 ? 9L : 10L, AppRunner.read("lite/91/Funzone/SlotMachine/limit/2"));
    }
}
