package com.garnobex.fitkit.Notifications;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import androidx.navigation.Navigation;

import com.garnobex.fitkit.AppRunner;
import com.garnobex.fitkit.Lite.litehome;
import com.garnobex.fitkit.Login.splash;
import com.garnobex.fitkit.R;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.messaging.RemoteMessage;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NotificationTapTest {

    @Test
    public void loggedInUserTappingANotificationReachesTheTabItNames() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        app.getSharedPreferences("PREFS_NAME", 0).edit().putString("acesstoken", "token-1")
                .putString("lite_login_final", "yes").putString("lite_id", "u1").putString("countrycode", "91").commit();
        app.getSharedPreferences("welcome_slider", 0).edit().putBoolean("ChallengeVideo", true)
                .putBoolean("AppLaunchVideo", true).commit();

        // the reminder alarm set with redirect "fcmy" fires: its notification opens My challenges
        new AlarmNotificationReceiver().onReceive(app, new Intent(app, AlarmNotificationReceiver.class)
                .putExtra("title", "Your challenges").putExtra("body", "Keep going").putExtra("redirect", "fcmy"));
        Activity reached = AppRunner.follow(tapNotification(app));
        assertEquals(R.id.navigation_challenge, tabShown(reached));
        assertEquals(1, ((TabLayout) reached.findViewById(R.id.challengetab)).getSelectedTabPosition());

        // a push with "reward" = -1 opens My rewards
        Myfirebasemessagingservice fcm = Robolectric.setupService(Myfirebasemessagingservice.class);
        fcm.onMessageReceived(new RemoteMessage.Builder("app").addData("title", "Reward unlocked")
                .addData("body", "Claim it now").addData("reward", "-1").build());
        reached = AppRunner.follow(tapNotification(app));
        assertEquals(R.id.navigation_rewards, tabShown(reached));
        assertEquals(1, ((TabLayout) reached.findViewById(R.id.rewardtab)).getSelectedTabPosition());
    }

    // The one notification posted; a tap opens its PendingIntent and removes the auto-cancel notification.
    private static Intent tapNotification(Application app) {
        NotificationManager notifications = (NotificationManager) app.getSystemService(Application.NOTIFICATION_SERVICE);
        List<Notification> posted = shadowOf(notifications).getAllNotifications();
        assertEquals(1, posted.size());
        Intent tap = shadowOf(posted.get(0).contentIntent).getSavedIntent();
        posted.get(0).contentIntent.cancel();
        notifications.cancelAll();
        assertEquals(splash.class.getName(), tap.getComponent().getClassName());
        return tap;
    }

    private static int tabShown(Activity reached) {
        assertEquals(litehome.class, reached.getClass());
        return Navigation.findNavController(reached, R.id.container).getCurrentDestination().getId();
    }
}
