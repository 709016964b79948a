package com.garnobex.fitkit.Lite.FunZone.Wheels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import appserver.AppServer;
import com.garnobex.fitkit.AppRunner;
import com.garnobex.fitkit.FirebaseModels.WheelData;
import com.garnobex.fitkit.Lite.GFPoints.gpMyRewards;
import com.garnobex.fitkit.R;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class DynamicwheelsTest {

    private static DatabaseReference lite() {
        return FirebaseDatabase.getInstance().getReference().child("lite").child("91");
    }

    private static DataSnapshot read(DatabaseReference ref) {
        DataSnapshot[] out = new DataSnapshot[1];
        ref.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot s) {
                out[0] = s;
            }

            @Override
            public void onCancelled(DatabaseError e) {
            }
        });
        AppRunner.waitUntil(() -> out[0] != null);
        return out[0];
    }

    private static Map<String, Object> part(String key, Object value, long p) {
        Map<String, Object> m = new HashMap<>();
        m.put(key, value);
        m.put("p", p);
        return m;
    }

    // Opens the 20 GP wheel w1 (s1, no chance left, and the prize s2) with 90 GP to spend and spins it to s2
    private static Activity spin(Map<String, Object> prize) {
        AppRunner.resetServices();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        Context ctx = RuntimeEnvironment.getApplication();
        ctx.getSharedPreferences("PREFS_NAME", 0).edit().putString("lite_id", "u1").putString("countrycode", "91").commit();
        lite().child("GPHistory").child("u1").child("te").setValue("100");
        lite().child("GPHistory").child("u1").child("ts").setValue("10");
        Map<String, Object> wheel = new HashMap<>();
        wheel.put("id", "w1");
        wheel.put("n", "Lucky wheel");
        wheel.put("g", "20");
        wheel.put("a", "1");
        wheel.put("re", "0");
        wheel.put("sd", "2020-01-01");
        wheel.put("ed", "2099-12-31");
        wheel.put("wd", "s1,s2");
        lite().child("spinWheel").child("w1").setValue(wheel);
        // s1 has no chance left, so the draw is s2
        lite().child("spinRewards").child("s1").setValue(part("b", "1", 0L));
        lite().child("spinRewards").child("s2").setValue(prize);

        WheelData wheelData = read(lite().child("spinWheel").child("w1")).getValue(WheelData.class);
        Activity page = AppRunner.follow(new Intent(ctx, Dynamicwheels.class)
                .putExtra("parentData", wheelData).putExtra("wheelPartsData", wheelData.getWd()));
        page.findViewById(R.id.play).performClick();
        AppRunner.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("30", read(lite().child("GPHistory").child("u1").child("ts")).getValue());
        return page;
    }

    @Test
    public void paidSpinLandsOnTheDrawnPrizeAndClaimingCreditsIt() {
        spin(part("g", 50L, 100L));
        AlertDialog won = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("50 GP", shadowOf(won).getTitle().toString());
        assertEquals("Hooray!! You won", shadowOf(won).getMessage().toString());

        // the app keys GP history by the second: claim in a later second than the spend, as a user does
        long spendSecond = System.currentTimeMillis() / 1000;
        AppRunner.waitUntil(() -> System.currentTimeMillis() / 1000 > spendSecond);
        won.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppRunner.waitUntil(() -> "Points added successfully!!".equals(ShadowToast.getTextOfLatestToast()));

        assertEquals("150", read(lite().child("GPHistory").child("u1").child("te")).getValue());
        boolean spent = false;
        boolean won50 = false;
        for (DataSnapshot e : read(lite().child("GPHistory").child("u1")).getChildren()) {
            spent |= "-20".equals(e.child("p").getValue()) && "sw".equals(e.child("d").getValue());
            won50 |= "50".equals(e.child("p").getValue()) && "sw".equals(e.child("d").getValue());
        }
        assertTrue(spent && won50);
        DataSnapshot spins = read(lite().child("spinTransactions").child("u1").child("w1"));
        assertEquals(1L, ((Number) spins.child("c").getValue()).longValue());
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), spins.child("d").getValue());
        assertEquals(1L, ((Number) read(lite().child("spinRewards").child("s2").child("c")).getValue()).longValue());
    }

    @Test
    public void voucherPrizeIsClaimedFromTheServerAndOpensMyRewards() throws Exception {
        try (AppServer server = AppServer.start()) {
            Activity page = spin(part("n", "Coffee voucher", 100L));
            AlertDialog won = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("Coffee voucher", shadowOf(won).getTitle().toString());
            won.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            AppRunner.waitUntil(page::isFinishing);

            // cl names the new entry, w1/<txnid the server drew>
            String cl = (String) AppRunner.read("lite/91/GPTransactions/u1/cl");
            assertTrue(cl.startsWith("w1/"));
            Map<?, ?> txn = (Map<?, ?>) AppRunner.read("lite/91/GPTransactions/u1/" + cl);
            assertEquals("Coffee voucher", txn.get("d"));
            assertEquals("s2", txn.get("spid"));
            assertFalse(((String) txn.get("vc")).isEmpty());
            assertEquals(1L, ((Number) AppRunner.read("lite/91/spinTransactions/u1/w1/c")).longValue());
            assertEquals(1L, ((Number) AppRunner.read("lite/91/spinRewards/s2/c")).longValue());

            Activity mine = AppRunner.follow(AppRunner.settle(page));
            assertEquals(gpMyRewards.class, mine.getClass());
        }
    }

    @Test
    public void myRewardsOpensForAUserWithNoRewardsOnAPhoneAnEarlierAccountUsed() {
        AppRunner.resetServices();
        Context ctx = RuntimeEnvironment.getApplication();
        // an earlier account has opened My rewards on this phone
        ctx.getSharedPreferences("PREFS_NAME", 0).edit().putString("lite_id", "u2").putString("countrycode", "91")
                .putBoolean("isGPTFirstTime", false).commit();
        Activity mine = AppRunner.follow(new Intent(ctx, gpMyRewards.class));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(mine.isFinishing());
    }

    @Test
    public void freeWheelWithNoGpCostSpinsWhenPlayIsPressed() {
        AppRunner.resetServices();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        Context ctx = RuntimeEnvironment.getApplication();
        ctx.getSharedPreferences("PREFS_NAME", 0).edit().putString("lite_id", "u1").putString("countrycode", "91").commit();
        lite().child("GPHistory").child("u1").child("te").setValue("100");
        // a free wheel: no "g"
        Map<String, Object> wheel = new HashMap<>(Map.of("id", "w2", "n", "Free wheel", "a", "1", "re", "0"));
        wheel.putAll(Map.of("sd", "2020-01-01", "ed", "2099-12-31", "wd", "s2"));
        lite().child("spinWheel").child("w2").setValue(wheel);
        lite().child("spinRewards").child("s2").setValue(part("g", 50L, 100L));

        WheelData wheelData = read(lite().child("spinWheel").child("w2")).getValue(WheelData.class);
        Activity page = AppRunner.follow(new Intent(ctx, Dynamicwheels.class)
                .putExtra("parentData", wheelData).putExtra("wheelPartsData", wheelData.getWd()));
        page.findViewById(R.id.play).performClick();
        AppRunner.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("50 GP", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }
}
