package com.garnobex.fitkit.Lite.MainFragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import appserver.AppServer;
import com.garnobex.fitkit.AppRunner;
import com.garnobex.fitkit.Lite.CustomClasses.WebActivity;
import com.garnobex.fitkit.Lite.litehome;
import com.garnobex.fitkit.R;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import storeserver.StoreServer;

@RunWith(RobolectricTestRunner.class)
public class ShopFragmentTest {

    @Before
    public void freshServices() {
        AppRunner.resetServices();
    }

    private static DatabaseReference lite() {
        return FirebaseDatabase.getInstance().getReference().child("lite").child("91");
    }

    private static Map<String, Object> reward(String cost) {
        Map<String, Object> r = new HashMap<>();
        r.put("id", "r1");
        r.put("n", "Coffee voucher");
        r.put("d", "One coffee");
        r.put("g", cost);
        r.put("l", "10");
        r.put("ac", "0");
        r.put("uc", "0");
        r.put("a", "1");
        r.put("p", "1");
        r.put("sd", "2020-01-01");
        r.put("ed", "2099-12-31");
        r.put("ce", "2099-12-31");
        r.put("sp", "0");
        Map<String, Object> cat = new HashMap<>();
        cat.put("20", 1);
        r.put("cat", cat);
        return r;
    }

    /** Logged-in user with te earned and ts spent opens the shop tab. */
    private static Activity openShop(String te, String ts, Map<String, Object> reward) {
        Context ctx = RuntimeEnvironment.getApplication();
        ctx.getSharedPreferences("PREFS_NAME", 0).edit().putString("acesstoken", "token-1")
                .putString("lite_login_final", "yes").putString("lite_id", "u1").putString("countrycode", "91")
                .putString("email_verify", "1").putString("loi", "Street,Pune,MH,IN,411001").commit();
        lite().child("GPHistory").child("u1").child("te").setValue(te);
        lite().child("GPHistory").child("u1").child("ts").setValue(ts);
        lite().child("GPRewards").child("r1").setValue(reward);
        Activity home = AppRunner.startLauncher();
        home.findViewById(R.id.navigation_shop).performClick();
        AppRunner.settle(home);
        return home;
    }

    /** Taps "Unlock for" on the first unlock deal and confirms "Unlock deal". */
    private static void unlockFirstDeal(Activity home) {
        RecyclerView unlockrv = home.findViewById(R.id.unlockrv);
        AppRunner.waitUntil(() -> unlockrv.getChildCount() > 0);
        unlockrv.getChildAt(0).findViewById(R.id.redeem_now).performClick();
        AppRunner.settle(home);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppRunner.settle(home);
    }

    @Test
    public void userWithEnoughPointsUnlocksADeal() throws Exception {
        try (AppServer server = AppServer.start()) {
            Activity home = openShop("300", "100", reward("50"));
            TextView total = home.findViewById(R.id.total_points);
            AppRunner.waitUntil(() -> total.getText().toString().equals("200"));

            unlockFirstDeal(home);
            AppRunner.waitUntil(() -> "1".equals(AppRunner.read(lite().child("GPRewards").child("r1").child("uc"))));

            assertEquals("150", AppRunner.read(lite().child("GPHistory").child("u1").child("ts")));
            assertEquals("150", total.getText().toString());
            assertTrue(AppRunner.read(lite().child("GPRewards").child("r1").child("ut")) != null);
            boolean logged = false;
            for (Object e : ((Map<?, ?>) AppRunner.read(lite().child("GPHistory").child("u1"))).values()) {
                logged |= e instanceof Map && "-50".equals(((Map<?, ?>) e).get("p")) && "uc".equals(((Map<?, ?>) e).get("d"));
            }
            assertTrue(logged);
        }
    }

    private static String product(int id, String name, int category, int points) {
        return "{\"id\":" + id + ",\"name\":\"" + name + "\",\"enabled\":true,\"categoryIds\":[" + category
                + "],\"attributes\":[{\"name\":\"Points\",\"value\":\"" + points + "\"}]}";
    }

    /** A store category row and a flash sale show their products from the store; one is bought with points, one refused. */
    @Test
    public void storeRowsShowTheStoreProductsAndBuyOneWithPoints() throws Exception {
        Map<String, Object> gear = new HashMap<>();
        gear.put("id", "11");
        gear.put("n", "Fitness gear");
        gear.put("p", "1");
        gear.put("f", "1");
        Map<String, Object> flash = new HashMap<>();
        flash.put("id", "12");
        flash.put("n", "Flash deals");
        flash.put("p", "2");
        flash.put("b", "sale.png");
        lite().child("StoreCategory").child("c1").setValue(gear);
        lite().child("StoreCategory").child("c2").setValue(flash);
        // the store key as login keeps it from lite/enc/ecwid
        RuntimeEnvironment.getApplication().getSharedPreferences("PREFS_NAME", 0).edit().putString("ecwid_api_key", "store-key").commit();
        try (StoreServer store = StoreServer.start("store-key").add(product(1, "Water bottle", 11, 150))
                .add(product(2, "Yoga mat", 11, 500)).add(product(3, "Gym bag", 12, 120)).add(product(4, "Headband", 12, 80))) {
            Activity home = openShop("300", "100", reward("50"));
            AppRunner.waitUntil(() -> AppRunner.visibleTexts(home).containsAll(Arrays.asList("Fitness gear", "Water bottle", "Yoga mat")));

            AppRunner.clickText(home, "Yoga mat");
            assertEquals("You don't have enough points to claim this reward.",
                    shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

            AppRunner.clickText(home, "Sale ends in");
            RecyclerView sale = ShadowDialog.getLatestDialog().findViewById(R.id.rangerv);
            assertEquals(2, sale.getChildCount());
            sale.getChildAt(0).performClick();
            Intent redirect = AppRunner.settle(home);
            assertEquals(WebActivity.class.getName(), redirect.getComponent().getClassName());
            assertEquals("https://www.stridely.example/lite/redirect", redirect.getStringExtra("redirect_url"));
            assertEquals("3", redirect.getStringExtra("productid"));
            assertEquals("Gym bag", redirect.getStringExtra("pname"));
            assertEquals("120", redirect.getStringExtra("gp"));
        }
    }

    /** The reward as it stands when the user confirms; returns the message the shop shows. */
    private static String confirmWith(Activity home, Map<String, Object> reward) {
        lite().child("GPRewards").child("r1").setValue(reward);
        RecyclerView specific = home.findViewById(R.id.specificrewrv);
        View redeem = specific.getChildAt(0).findViewById(R.id.redeem_now);
        assertTrue("the linked reward is on screen", redeem.isShown());
        redeem.performClick();
        AppRunner.settle(home);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppRunner.settle(home);
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void rewardIsRefusedUnlessEveryConditionHolds() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        String twoHoursAgo = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - 7200000L));
        ctx.getSharedPreferences("PREFS_NAME", 0).edit().putString("acesstoken", "token-1")
                .putString("lite_login_final", "yes").putString("lite_id", "u1").putString("countrycode", "91")
                .putString("email_verify", "1").commit();
        // the shop's first-visit video, shown 100 ms after its lists load, has been seen
        ctx.getSharedPreferences("welcome_slider", 0).edit().putBoolean("GPLaunchVideo", true).commit();
        lite().child("GPHistory").child("u1").child("te").setValue("90");
        lite().child("GPHistory").child("u1").child("ts").setValue("0");
        lite().child("GPRewards").child("r1").setValue(reward("50"));
        try (AppServer server = AppServer.start()) {
            Activity home = AppRunner.follow(new Intent(ctx, litehome.class).putExtra("rid_from", "dlink").putExtra("gp_id", "r1"));
            // the reward the link names opens in the shop once it and the balance are read
            AppRunner.waitUntil(() -> {
                RecyclerView specific = home.findViewById(R.id.specificrewrv);
                return specific != null && specific.getChildCount() > 0
                        && ((TextView) home.findViewById(R.id.total_points)).getText().toString().equals("90");
            });

            assertEquals("You don't have enough points to claim this reward.", confirmWith(home, reward("91")));
            Map<String, Object> soldOut = reward("50");
            soldOut.remove("uc");
            soldOut.put("ac", "10");
            assertEquals("Sorry, this reward has \"run\" out of stock.", confirmWith(home, soldOut));
            Map<String, Object> expired = reward("50");
            expired.put("ed", "2021-12-31");
            assertEquals("The Activation Date for this reward has expired", confirmWith(home, expired));
            assertEquals("You need at least 100 Stridely Points to redeem any reward. Please collect 10 more points and try again.",
                    confirmWith(home, reward("50")));

            // sold out (uc >= l): gone for good when l <= ac, back after t minutes (default 60) when l > ac
            Map<String, Object> gone = reward("50");
            gone.put("uc", "10");
            gone.put("ac", "10");
            gone.put("ut", twoHoursAgo);
            assertEquals("Sorry, this product is no longer available.", confirmWith(home, gone));
            Map<String, Object> justMissed = reward("50");
            justMissed.put("uc", "10");
            justMissed.put("ac", "3");
            justMissed.put("ut", now);
            assertEquals("Just missed! This deal is unavailable right now. Please check again soon.", confirmWith(home, justMissed));
            Map<String, Object> backAgain = reward("500");
            backAgain.put("uc", "10");
            backAgain.put("ac", "3");
            backAgain.put("ut", twoHoursAgo);
            assertEquals("You don't have enough points to claim this reward.", confirmWith(home, backAgain));
            assertEquals("3", AppRunner.read(lite().child("GPRewards").child("r1").child("uc")));

            // a group-only reward needs no 100 GP earned: its voucher is the code the server drew; an attempt today blocks another
            Map<String, Object> group = reward("50");
            group.put("ug", "18-60");
            confirmWith(home, group);
            AppRunner.waitUntil(() -> AppRunner.read(lite().child("GPTransactions").child("u1").child("r1")) != null);
            Map<?, ?> voucher = (Map<?, ?>) ((List<?>) AppRunner.read(lite().child("GPTransactions").child("u1").child("r1"))).get(1);
            assertTrue(voucher.toString(), ((String) voucher.get("vc")).matches("[A-Z0-9]{10}"));
            ctx.getSharedPreferences("PREFS_NAME", 0).edit().putString("gp_claimed_attempt_liter1", today).commit();
            group.put("g", "30"); // 40 left
            assertEquals("Your Voucher code is in processing. Please try again later", confirmWith(home, group));
        }

        Calendar start = Calendar.getInstance();
        Calendar end = (Calendar) start.clone();
        end.add(Calendar.HOUR, 49);
        assertEquals(2L, ShopFragment.daysBetween(start, end));
        assertEquals(-1L, ShopFragment.daysBetween(end, start));
        assertEquals(-1L, ShopFragment.daysBetween(start, start));
    }
}
