package com.garnobex.fitkit.Lite.Referral;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import appserver.AppServer;
import com.garnobex.fitkit.AppRunner;
import com.garnobex.fitkit.Lite.Friends.SyncContacts;
import com.garnobex.fitkit.R;
import com.garnobex.fitkit.Services.Server_post_service;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.firestore.FirebaseFirestore;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class referActivityTest {

    @Test
    public void userConvertsReferralPointsToGp() {
        AppRunner.resetServices();
        Context ctx = RuntimeEnvironment.getApplication();
        SharedPreferences settings = ctx.getSharedPreferences("PREFS_NAME", 0);
        settings.edit().putString("lite_id", "9876543210").putString("countrycode", "91").commit();
        Map<String, Object> user = new HashMap<>();
        user.put("rc", 3);
        FirebaseFirestore.getInstance().collection("liteusers_91").document("9876543210").set(user);
        DatabaseReference history = FirebaseDatabase.getInstance().getReference().child("lite").child("91").child("GPHistory").child("9876543210");
        history.child("te").setValue("40");
        history.child("ts").setValue("10");

        Activity refer = AppRunner.follow(new Intent(ctx, referActivity.class));
        AppRunner.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog notice = ShadowDialog.getLatestDialog();
        assertEquals("Important notice", ((android.widget.TextView) notice.findViewById(R.id.rti)).getText().toString());
        notice.findViewById(R.id.continue_steps).performClick();
        AppRunner.waitUntil(refer::isFinishing);

        Map<?, ?> gp = (Map<?, ?>) AppRunner.read("lite/91/GPHistory/9876543210");
        assertEquals("55", gp.get("te"));
        assertEquals("10", gp.get("ts"));
        boolean entry = false;
        for (Object day : gp.values()) {
            entry |= day instanceof Map && "15".equals(((Map<?, ?>) day).get("p"))
                    && "Referral points converted to Stridely points".equals(((Map<?, ?>) day).get("d"));
        }
        assertTrue(entry);
        Object[] rc = new Object[1];
        FirebaseFirestore.getInstance().collection("liteusers_91").document("9876543210").get()
                .addOnSuccessListener(doc -> rc[0] = doc.get("rc"));
        AppRunner.waitUntil(() -> rc[0] != null);
        assertEquals(0L, ((Number) rc[0]).longValue());
    }

    static String friendState(SharedPreferences settings) throws Exception {
        return new JSONObject(settings.getString("FriendsMap", "{}")).getJSONArray("9123456780").getString(3);
    }

    @Test
    public void userConnectsWithAFriendFromTheContactsAndTheFriendAccepts() throws Exception {
        AppRunner.resetServices();
        Context ctx = RuntimeEnvironment.getApplication();
        SharedPreferences settings = ctx.getSharedPreferences("PREFS_NAME", 0);
        settings.edit().putString("lite_id", "9876543210").putString("countrycode", "91")
                .putString("firstname", "Asha").putString("endname", "Rao").commit();
        for (String mn : new String[]{"9876543210", "9123456780"}) {
            FirebaseFirestore.getInstance().collection("liteusers_91").document(mn).set(Collections.singletonMap("mn", mn));
        }
        RoboCursor contacts = new RoboCursor();
        contacts.setColumnNames(Arrays.asList(Phone.DISPLAY_NAME, Phone.NUMBER));
        contacts.setResults(new Object[][]{{"Ravi Kumar", "+91 91234 56780"}});
        shadowOf(ctx.getContentResolver()).setCursor(Phone.CONTENT_URI, contacts);

        try (AppServer server = AppServer.start()) {
            ActivityController<referActivity> refer = Robolectric.buildActivity(referActivity.class).setup();
            refer.get().findViewById(R.id.sync_button).performClick();
            Intent open = AppRunner.settle(refer.get());
            refer.pause();
            ActivityController<SyncContacts> sync = Robolectric.buildActivity(SyncContacts.class, open).setup();
            refer.stop();
            // the user allows the contacts permission the friends screen asks for
            ShadowActivity.PermissionsRequest ask = shadowOf(sync.get()).getLastRequestedPermission();
            assertEquals(Manifest.permission.READ_CONTACTS, ask.requestedPermissions[0]);
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(ask.requestedPermissions);
            sync.get().onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
            AppRunner.waitUntil(() -> AppRunner.visibleTexts(sync.get()).contains("Connect"));
            assertTrue(AppRunner.visibleTexts(sync.get()).contains("Ravi Kumar"));
            AppRunner.clickText(sync.get(), "Connect");
            AppRunner.waitUntil(() -> AppRunner.visibleTexts(sync.get()).contains("Requested"));

            sync.get().findViewById(R.id.back).performClick();
            sync.pause();
            refer.restart().resume();
            sync.stop().destroy();
            AppRunner.waitUntil(() -> AppRunner.visibleTexts(refer.get()).contains("Requested"));
            assertEquals("2", friendState(settings));
            assertEquals(settings.getString("fs_api_check", ""), AppRunner.read("lite/91/userstats/9876543210/fs"));

            // the friend accepts on the friend's phone: its referral screen sends this (callConnectApi, isconnect false)
            JSONObject accept = new JSONObject().put("cc", "91").put("r_n", "Asha Rao").put("r_stat", "1")
                    .put("r_uid", "9876543210").put("s_n", "Ravi Kumar").put("s_stat", "1").put("s_uid", "9123456780");
            String[] reply = new String[1];
            new Server_post_service(result -> reply[0] = result, ctx, accept).execute("lite/connect?access-token=friend");
            AppRunner.waitUntil(() -> reply[0] != null
                    && refer.get().findViewById(R.id.connected_friends_lay).getVisibility() == View.VISIBLE);
            assertEquals("1", new JSONObject(reply[0]).getString("status"));
            assertEquals("1", friendState(settings));
            assertEquals(View.GONE, refer.get().findViewById(R.id.friends_lay).getVisibility());
            RecyclerView connected = refer.get().findViewById(R.id.connected_friends_rv);
            assertEquals(1, connected.getAdapter().getItemCount());
            assertTrue(AppRunner.visibleTexts(refer.get()).containsAll(Arrays.asList("Ravi Kumar", "Connected")));
            assertFalse(AppRunner.visibleTexts(refer.get()).contains("Requested"));
        }
    }

    @Test
    public void userClaimsAReferralVoucher() throws Exception {
        AppRunner.resetServices();
        Context ctx = RuntimeEnvironment.getApplication();
        SharedPreferences settings = ctx.getSharedPreferences("PREFS_NAME", 0);
        settings.edit().putString("lite_id", "9876543210").putString("countrycode", "91").commit();
        Map<String, Object> user = new HashMap<>();
        user.put("rc", 25);
        FirebaseFirestore.getInstance().collection("liteusers_91").document("9876543210").set(user);
        DatabaseReference lite = FirebaseDatabase.getInstance().getReference().child("lite").child("91");
        lite.child("DashboardData").child("9876543210").child(new SimpleDateFormat("yyyy").format(new Date())).setValue("7");
        Map<String, Object> reward = new HashMap<>();
        reward.put("id", "rr1");
        reward.put("n", "Movie ticket");
        reward.put("d", "Two tickets for any show");
        reward.put("g", "25");
        reward.put("l", "10");
        reward.put("ac", "2");
        reward.put("a", "1");
        reward.put("cd", "30");
        reward.put("ce", "");
        reward.put("cl", "112233,445566,1");
        lite.child("RefRew").child("rr1").setValue(reward);

        try (AppServer server = AppServer.start()) {
            Activity refer = AppRunner.follow(new Intent(ctx, referActivity.class));
            AppRunner.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
            ShadowDialog.getLatestDialog().findViewById(R.id.back).performClick();
            RecyclerView rewards = refer.findViewById(R.id.refrewards);
            AppRunner.waitUntil(() -> rewards.getChildCount() == 1);
            assertTrue(AppRunner.visibleTexts(refer).contains("Movie ticket"));
            rewards.getChildAt(0).findViewById(R.id.actrew).performClick();
            AppRunner.waitUntil(refer::isFinishing);

            Map<?, ?> txn = (Map<?, ?>) AppRunner.read("lite/91/RefRewTrans/9876543210/rr1");
            String vc = (String) txn.get("vc");
            assertFalse(vc == null || vc.isEmpty());
            assertEquals("4", txn.get("s"));
            assertEquals("rr1", AppRunner.read("lite/91/RefRewTrans/9876543210/cl"));
            assertEquals("3", AppRunner.read("lite/91/RefRew/rr1/ac"));
            Object[] rc = new Object[1];
            FirebaseFirestore.getInstance().collection("liteusers_91").document("9876543210").get()
                    .addOnSuccessListener(doc -> rc[0] = doc.get("rc"));
            AppRunner.waitUntil(() -> rc[0] != null);
            assertEquals(0L, ((Number) rc[0]).longValue());

            Activity again = AppRunner.follow(AppRunner.settle(refer));
            AppRunner.waitUntil(() -> AppRunner.visibleTexts(again).contains(vc));
            assertTrue(AppRunner.visibleTexts(again).contains("Your claimed referral rewards"));
        }
    }
}
