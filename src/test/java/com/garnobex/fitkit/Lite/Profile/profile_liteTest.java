package com.garnobex.fitkit.Lite.Profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;

import appserver.AppServer;
import com.garnobex.fitkit.AppRunner;
import com.garnobex.fitkit.R;
import com.google.android.gms.tasks.Task;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class profile_liteTest {

    private final Context ctx = RuntimeEnvironment.getApplication();

    private SharedPreferences loggedIn() {
        AppRunner.resetServices();
        SharedPreferences settings = ctx.getSharedPreferences("PREFS_NAME", 0);
        settings.edit().putString("acesstoken", "token-1").putString("lite_login_final", "yes")
                .putString("lite_id", "u1").putString("countrycode", "91").putString("firstname", "Asha")
                .putString("endname", "Rao").putString("mobile_lite", "9876543210").putString("email_lite", "asha@old.example")
                .putString("pi", "1990-01-01,Female").commit();
        return settings;
    }

    @Test
    public void quickLinksOpenAnalyticsFromTheServerAndTheProfile() throws Exception {
        loggedIn();
        DatabaseReference lite = FirebaseDatabase.getInstance().getReference("lite/91");
        lite.child("Reward/list/r1").setValue(Map.of("n", "Book voucher", "w", 250L, "rt", "5"));
        lite.child("RWTransactions/u1/r1/1").setValue(Map.of("n", "Book voucher", "s", "4", "vc", "BK77"));
        FirebaseFirestore.getInstance().collection("liteusers_91").document("f1").set(Map.of("li", "f1", "rb", "u1"));
        try (AppServer server = AppServer.start()) {
            Activity home = AppRunner.startLauncher();
            home.findViewById(R.id.settings).performClick();
            Activity links = AppRunner.follow(shadowOf(home).getNextStartedActivity());
            assertEquals(QuickLinksActivity.class, links.getClass());
            assertTrue(AppRunner.visibleTexts(links).contains("Asha Rao"));

            links.findViewById(R.id.useranalytics_link).performClick();
            Activity analytics = AppRunner.follow(shadowOf(links).getNextStartedActivity());
            AppRunner.waitUntil(() -> AppRunner.visibleTexts(analytics).contains("Rewards won worth of Rs.250"));
            assertTrue(AppRunner.visibleTexts(analytics).contains("You've referred 1 friends"));

            links.findViewById(R.id.link_1).performClick();
            Activity profile = AppRunner.follow(shadowOf(links).getNextStartedActivity());
            assertEquals(profile_lite.class, profile.getClass());
            List<String> texts = AppRunner.visibleTexts(profile);
            assertTrue(texts.toString(), texts.contains("asha@old.example") && texts.contains("+91 9876543210") && texts.contains("1990-01-01"));
        }
    }

    @Test
    public void theEmailLinkVerifiesOnlyWithTodaysToken() throws Exception {
        SharedPreferences settings = loggedIn();
        Map<String, Object> user = new HashMap<>();
        user.put("e", "asha@old.example");
        FirebaseFirestore.getInstance().collection("liteusers_91").document("u1").set(user);

        try (AppServer server = AppServer.start()) {
            Activity profile = AppRunner.follow(new Intent(ctx, profile_lite.class));
            profile.findViewById(R.id.email).performClick();
            AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
            ((EditText) shadowOf(ask).getView()).setText("asha@new.example");
            String mail = AppRunner.printed(() -> {
                ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
                shadowOf(Looper.getMainLooper()).idle();
            });
            assertTrue(mail, mail.contains("E-mail to asha@new.example: verify your e-mail address: "));

            AppRunner.follow(emailLink("https://www.stridewell.example/app/verify?email_token=tok41"));
            assertFalse(readUser().getData().containsKey("ev"));
            assertEquals("", settings.getString("email_verify", ""));

            AppRunner.follow(emailLink(mail.substring(mail.indexOf("address: ") + 9).trim()));
            AppRunner.waitUntil(() -> "1".equals(readUser().getString("ev")));
            assertEquals("asha@new.example", readUser().getString("e"));
            assertEquals("1", settings.getString("email_verify", ""));
            assertEquals("asha@new.example", settings.getString("email_lite", ""));
        }
    }

    @Test
    public void allowingTheCameraOnThePictureOpensThePictureScreen() throws Exception {
        loggedIn();
        try (AppServer server = AppServer.start()) {
            Activity profile = AppRunner.follow(new Intent(ctx, profile_lite.class));
            profile.findViewById(R.id.circleImageView2).performClick();
            ShadowActivity.PermissionsRequest ask = shadowOf(profile).getLastRequestedPermission();
            // the user allows the camera; Android 13+ grants no WRITE_EXTERNAL_STORAGE
            shadowOf(profile.getApplication()).grantPermissions(Manifest.permission.CAMERA);
            int[] results = new int[ask.requestedPermissions.length];
            for (int i = 0; i < results.length; i++) {
                results[i] = profile.checkSelfPermission(ask.requestedPermissions[i]);
            }
            profile.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, results);

            Intent next = AppRunner.settle(profile);
            assertFalse(profile.isFinishing());
            assertEquals(UpdateProfPic.class.getName(), next.getComponent().getClassName());
        }
    }

    /** The verification link the e-mail carries, opened in the app (splash reads it as a dynamic link). */
    private Intent emailLink(String link) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(link));
    }

    private static DocumentSnapshot readUser() {
        Task<DocumentSnapshot> read = FirebaseFirestore.getInstance().collection("liteusers_91").document("u1").get();
        AppRunner.waitUntil(read::isComplete);
        return read.getResult();
    }
}
