package com.garnobex.fitkit.Notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import androidx.test.platform.app.InstrumentationRegistry;

import com.garnobex.fitkit.AppRunner;
import com.garnobex.fitkit.Lite.Profile.profile_lite;
import com.garnobex.fitkit.Login.splash;
import com.garnobex.fitkit.R;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyfirebasemessagingserviceTest {

    private final Context ctx = RuntimeEnvironment.getApplication();

    private SharedPreferences loggedIn() {
        AppRunner.resetServices();
        SharedPreferences settings = ctx.getSharedPreferences("PREFS_NAME", 0);
        settings.edit().putString("acesstoken", "token-1").putString("lite_login_final", "yes")
                .putString("lite_id", "u1").putString("countrycode", "91").putString("firstname", "Asha").putString("pi", "1990-01-01,Female").commit();
        return settings;
    }

    private static RemoteMessage push() {
        return new RemoteMessage.Builder("fitkit@fcm").addData("title", "Hi username")
                .addData("body", "username, see your profile").addData("profile", "1").build();
    }

    private NotificationManager notifications() {
        return (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void pushShowsTheFirstNameOpensSplashAndIsListedUnderTheBellWhoseEntryOpensItsPage() {
        loggedIn();
        Robolectric.setupService(Myfirebasemessagingservice.class).onMessageReceived(push());

        assertEquals(1, shadowOf(notifications()).getAllNotifications().size());
        Notification shown = shadowOf(notifications()).getAllNotifications().get(0);
        assertEquals("Hi Asha", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Asha, see your profile", shown.extras.getString(Notification.EXTRA_TEXT));

        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(splash.class.getName(), tap.getComponent().getClassName());
        assertEquals(profile_lite.class, AppRunner.follow(tap).getClass());

        Activity home = AppRunner.startLauncher();
        home.findViewById(R.id.bell_icon).performClick();
        Activity history = AppRunner.follow(shadowOf(home).getNextStartedActivity());
        assertEquals(NotificationHistory.class, history.getClass());
        assertTrue(AppRunner.visibleTexts(history).contains("Hi Asha"));
        assertTrue(AppRunner.visibleTexts(history).contains("Asha, see your profile"));

        // a tap on the entry closes the inbox; home, back in front, opens the profile
        AppRunner.clickText(history, "Hi Asha");
        assertTrue(history.isFinishing());
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(home);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(home);
        assertEquals(profile_lite.class, AppRunner.follow(AppRunner.settle(home)).getClass());
    }

    @Test
    public void pushForACustomScreenKeepsWhichScreenUnderTheBell() {
        SharedPreferences settings = loggedIn();
        Robolectric.setupService(Myfirebasemessagingservice.class).onMessageReceived(new RemoteMessage.Builder("fitkit@fcm")
                .addData("title", "New plans").addData("body", "See them").addData("custom_act", "plans").build());
        assertTrue(settings.getString("bell_icon_notifications", "").contains("\"act\",\"plans\""));
    }

    @Test
    public void nothingIsShownWhileAnActivityIsOngoing() {
        loggedIn().edit().putBoolean("is_activity_ongoing", true).commit();
        Robolectric.setupService(Myfirebasemessagingservice.class).onMessageReceived(push());
        assertEquals(0, shadowOf(notifications()).getAllNotifications().size());
    }
}
