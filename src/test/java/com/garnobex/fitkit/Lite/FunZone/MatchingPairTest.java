package com.garnobex.fitkit.Lite.FunZone;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.GridLayout;
import android.widget.TextView;

import com.garnobex.fitkit.AppRunner;
import com.garnobex.fitkit.R;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MatchingPairTest {

    private static DatabaseReference lite() {
        return FirebaseDatabase.getInstance().getReference().child("lite").child("91");
    }

    // a phone's resumed activity has a visible window; Robolectric tells its views so only on request (Lottie's autoPlay waits for it)
    @BeforeClass
    public static void windowsVisible() {
        System.setProperty("robolectric.areWindowsMarkedVisible", "true");
    }

    @AfterClass
    public static void windowsAsBefore() {
        System.clearProperty("robolectric.areWindowsMarkedVisible");
    }

    @Test
    public void matchingAllTilesCreditsTodaysDailyReward() {
        AppRunner.resetServices();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        Context ctx = RuntimeEnvironment.getApplication();
        ctx.getSharedPreferences("PREFS_NAME", 0).edit().putString("lite_id", "u1").putString("countrycode", "91").commit();
        lite().child("GPEarnings").child("u1").setValue("50");
        lite().child("GPHistory").child("u1").child("te").setValue("50");
        lite().child("GPHistory").child("u1").child(AppRunner.DAILY_REWARD_KEY).child("p").setValue("3");

        // as the fun zone starts it for under 100 GP earned: 4 x 4 tiles, 90 seconds
        Activity game = AppRunner.follow(new Intent(ctx, MatchingPair.class)
                .putExtra("Row", 4).putExtra("Col", 4).putExtra("forTimer", 2));
        GridLayout grid = game.findViewById(R.id.grid_layout_for_all);
        AppRunner.waitUntil(() -> grid.getChildCount() == 16);
        for (int i = 0; i < 16; i++) {
            MemoryButton first = (MemoryButton) grid.getChildAt(i);
            for (int j = i + 1; j < 16 && first.isEnabled(); j++) {
                MemoryButton second = (MemoryButton) grid.getChildAt(j);
                if (second.getFrontImageID() == first.getFrontImageID()) {
                    first.performClick();
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
                    second.performClick();
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
                }
            }
        }
        // the winning cup plays to its end, then the result sheet opens
        AppRunner.waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return ShadowDialog.getLatestDialog() != null;
        });
        Dialog result = ShadowDialog.getLatestDialog();
        assertEquals("WOOHOO!", ((TextView) result.findViewById(R.id.title)).getText().toString());
        result.findViewById(R.id.ok).performClick();
        AppRunner.waitUntil(() -> "51".equals(AppRunner.read(lite().child("GPHistory").child("u1").child("te"))));

        assertEquals("4", AppRunner.read(lite().child("GPHistory").child("u1").child(AppRunner.DAILY_REWARD_KEY).child("p")));
        assertEquals("dr", AppRunner.read(lite().child("GPHistory").child("u1").child(AppRunner.DAILY_REWARD_KEY).child("d")));
        assertEquals("51", AppRunner.read(lite().child("GPEarnings").child("u1")));
    }
}
