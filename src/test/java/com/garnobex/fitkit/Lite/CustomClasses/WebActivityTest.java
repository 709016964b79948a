package com.garnobex.fitkit.Lite.CustomClasses;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.webkit.WebView;

import com.garnobex.fitkit.AppRunner;
import com.garnobex.fitkit.Lite.GFPoints.GPVideoActivity;
import com.garnobex.fitkit.Lite.VideoActivity;
import com.garnobex.fitkit.Lite.subscribe.NewSubscriptionActivity;
import com.garnobex.fitkit.Login.splash;
import com.garnobex.fitkit.R;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {

    private final Context ctx = RuntimeEnvironment.getApplication();

    private SharedPreferences loggedIn() {
        AppRunner.resetServices();
        SharedPreferences settings = ctx.getSharedPreferences("PREFS_NAME", 0);
        settings.edit().putString("acesstoken", "token-1").putString("lite_login_final", "yes")
                .putString("lite_id", "u1").putString("countrycode", "91").putString("firstname", "Asha").commit();
        return settings;
    }

    @Test
    public void aLinkPushOpensThePageAndOtherAppsGetTheirLinks() {
        loggedIn();
        Activity web = AppRunner.follow(new Intent(ctx, splash.class).putExtra("url", "https://www.app-portal.example/offers"));
        assertEquals(WebActivity.class, web.getClass());
        WebView page = web.findViewById(R.id.webview);
        assertEquals("https://www.app-portal.example/offers", shadowOf(page).getLastLoadedUrl());

        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, request("upi://pay?pa=fit@bank")));
        Intent other = shadowOf(web).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, other.getAction());
        assertEquals("upi://pay?pa=fit@bank", other.getDataString());
        assertEquals(false, shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, request("https://www.app-portal.example/next")));
    }

    @Test
    public void thePaymentPageTakesAPaidSubscriptionIntoThePrefs() {
        SharedPreferences settings = loggedIn();
        Map<String, Object> sub = new HashMap<>();
        sub.put("s", "1");
        sub.put("pid", "p7");
        sub.put("sd", "2026-12-11");
        sub.put("ed", "2027-12-11");
        sub.put("ft", "0");
        sub.put("t", "365");
        FirebaseDatabase.getInstance().getReference().child("lite").child("91").child("subscriptions").child("u1").setValue(sub);
        Intent consent = new Intent(ctx, WebActivity.class).putExtra("redirect_url", "https://www.app-portal.example/subscription/consent")
                .putExtra("postdata", "sub").putExtra("email", "").putExtra("name", "Asha ").putExtra("ref", "p7")
                .putExtra("tenure", "365").putExtra("mobile", "").putExtra("enc_key", "").putExtra("enc_method", "")
                .putExtra("corpid", "").putExtra("liteid", "").putExtra("cc", "91").putExtra("lite_id", "u1");

        Activity web = Robolectric.buildActivity(WebActivity.class, consent).setup().get();
        Intent reached = AppRunner.settle(web);
        assertEquals(NewSubscriptionActivity.class.getName(), reached.getComponent().getClassName());
        assertTrue(reached.getBooleanExtra("show_success", false));
        assertTrue(web.isFinishing());
        assertEquals("1", settings.getString("premium_status", ""));
        assertEquals("p7", settings.getString("pid", ""));
        assertEquals("2027-12-11", settings.getString("premium_ed", ""));
        assertEquals("365", settings.getString("premium_tenure", ""));
    }

    @Test
    public void tutorialVideosPlayTheirRawClipsAndClose() {
        loggedIn();
        Activity home = AppRunner.startLauncher();
        home.findViewById(R.id.learn_app_videos).performClick();
        Intent learn = shadowOf(home).getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), learn.getComponent().getClassName());
        Activity video = AppRunner.follow(learn);
        assertEquals("android.resource://com.garnobex.fitkit/" + R.raw.app_flow_video,
                shadowOf((android.widget.VideoView) video.findViewById(R.id.videoViewRelative)).getVideoURIString());
        assertTrue(video.isFinishing());

        home.findViewById(R.id.gpbannerimg).performClick();
        Intent gpIntent = shadowOf(home).getNextStartedActivity();
        Activity gp = Robolectric.buildActivity(GPVideoActivity.class, gpIntent).setup().get();
        assertEquals("android.resource://com.garnobex.fitkit/" + R.raw.gp_video,
                shadowOf((android.widget.VideoView) gp.findViewById(R.id.videoViewRelative)).getVideoURIString());
        gp.findViewById(R.id.skipBtn).performClick();
        assertTrue(gp.isFinishing());
    }

    private static android.webkit.WebResourceRequest request(String url) {
        return new android.webkit.WebResourceRequest() {
            public Uri getUrl() {
                return Uri.parse(url);
            }

            public boolean isForMainFrame() {
                return true;
            }

            public boolean isRedirect() {
                return false;
            }

            public boolean hasGesture() {
                return true;
            }

            public String getMethod() {
                return "GET";
            }

            public Map<String, String> getRequestHeaders() {
                return new HashMap<>();
            }
        };
    }
}
