package com.garnobex.fitkit.Lite.Profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.garnobex.fitkit.AppRunner;
import com.garnobex.fitkit.R;
import com.garnobex.fitkit.TestServer;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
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
        try (TestServer server = TestServer.start().reply("/lite/fetchanalytics", "{\"status\":\"1\",\"data\":{\"reward\":"
                + "{\"r1\":[{\"name\":\"Book voucher\",\"worth\":\"250\",\"rt\":\"5\"}]},\"challenge\":\"[]\",\"rc\":\"3\"}}")) {
            Activity home = AppRunner.startLauncher();
            home.findViewById(R.id.settings).performClick();
            Activity links = AppRunner.follow(shadowOf(home).getNextStartedActivity());
            assertEquals(QuickLinksActivity.class, links.getClass());
            assertTrue(AppRunner.visibleTexts(links).contains("Asha Rao"));

            links.findViewById(R.id.useranalytics_link).performClick();
            Activity analytics = AppRunner.follow(shadowOf(links).getNextStartedActivity());
            AppRunner.waitUntil(() -> AppRunner.visibleTexts(analytics).contains("Rewards won worth of Rs.250"));
            assertTrue(server.requests.get(0).startsWith("POST /lite/fetchanalytics?access-token="));
            assertTrue(AppRunner.visibleTexts(analytics).contains("You've referred 3 friends"));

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
        int day = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
        settings.edit().putString("email_token" + day, "tok42").putString("email_for_token" + day, "asha@new.example").commit();
        Map<String, Object> user = new HashMap<>();
        user.put("e", "asha@old.example");
        FirebaseFirestore.getInstance().collection("liteusers_91").document("u1").set(user);

        try (TestServer server = TestServer.start().reply("/lite/updateemail", "{\"status\":\"1\"}")) {
            AppRunner.follow(emailLink("tok41"));
            assertFalse(readUser().getData().containsKey("ev"));
            assertEquals("", settings.getString("email_verify", ""));

            AppRunner.follow(emailLink("tok42"));
            AppRunner.waitUntil(() -> !server.requests.isEmpty());
            DocumentSnapshot doc = readUser();
            assertEquals("1", doc.getString("ev"));
            assertEquals("asha@new.example", doc.getString("e"));
            assertEquals("1", settings.getString("email_verify", ""));
            assertEquals("asha@new.example", settings.getString("email_lite", ""));
            assertTrue(server.requests.get(0), server.requests.get(0).startsWith("POST /lite/updateemail?access-token="));
            assertTrue(server.requests.get(0), server.requests.get(0).contains("e=asha%40new.example"));
        }
    }

    /** The verification link the e-mail carries, opened in the app (splash reads it as a dynamic link). */
    private Intent emailLink(String token) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.stridewell.example/app/verify?email_token=" + token));
    }

    private static DocumentSnapshot readUser() {
        Task<DocumentSnapshot> read = FirebaseFirestore.getInstance().collection("liteusers_91").document("u1").get();
        AppRunner.waitUntil(read::isComplete);
        return read.getResult();
    }
}
