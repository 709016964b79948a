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

/** The fun zone's GP slot machine: 5 spins, three of a kind pays 1, 5, 10, 50 or 100 GP and offers to collect it. */
@RunWith(RobolectricTestRunner.class)
public class ActivityGenericSlotMachineTest {

    @Test
    public void spinsRunToTheirEndUntilThreeOfAKindPay() {
        AppRunner.resetServices();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        Context ctx = RuntimeEnvironment.getApplication();
        ctx.getSharedPreferences("PREFS_NAME", 0).edit().putString("lite_id", "u1").putString("countrycode", "91").commit();
        DatabaseReference limit = FirebaseDatabase.getInstance().getReference("lite/91/Funzone/SlotMachine/limit");
        for (int symbol = 1; symbol <= 5; symbol++) {
            limit.child(String.valueOf(symbol)).setValue(10L);
        }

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
        assertTrue(Arrays.asList(0, 1, 5, 10, 50, 100).contains(won));
        TextView collect = ShadowDialog.getLatestDialog().findViewById(R.id.body);
        assertEquals(won == 0 ? null : "You have played very well, Collect your " + won + " Pacely Points!",
                collect == null ? null : collect.getText().toString());
    }
}
