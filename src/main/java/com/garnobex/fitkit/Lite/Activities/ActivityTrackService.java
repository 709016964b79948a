/*
 * Keeps a foreground notification up for a set time while an activity is in progress, then clears
 * the is_activity_ongoing preference and stops. onCreate opens the preferences editor that every
 * later callback reuses. onStartCommand reads title, body, goal and serviceTime from the intent,
 * shows the notification and starts the countdown.
 */
package com.garnobex.fitkit.Lite.Activities;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.CountDownTimer;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.garnobex.fitkit.CustomFunctions.Custom_functions;
import com.garnobex.fitkit.R;

public class ActivityTrackService extends Service {

    CountDownTimer fetch_timer;
    Context ctx;
    SharedPreferences.Editor editor;
    SharedPreferences settings;
    NotificationCompat.Builder builder;

    NotificationManagerCompat notificationManagerCompat;


    Custom_functions custom_functions;

    @Override
    public void onCreate() {
        super.onCreate();
        ctx = this;
        settings = getSharedPreferences(getResources().getString(R.string.PREFS_NAME), MODE_PRIVATE);
        editor = settings.edit();
        custom_functions = new Custom_functions();
        notificationManagerCompat = NotificationManagerCompat.from(ctx);

    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {


        builder = new NotificationCompat.Builder(ctx, "GarnobexLocal")
                .setContentTitle(intent.getStringExtra("title"))
                .setContentText(intent.getStringExtra("body"))
                .setStyle(new NotificationCompat.BigTextStyle()
                        .bigText(intent.getStringExtra("body")))

                .setColor(ctx.getResources().getColor(R.color.brand_Primary))
                .setSmallIcon(R.mipmap.notify_ico)
                .setProgress(60, 0, false)

                .setAutoCancel(true);


        // The goal extra is used as the notification id, and it falls back to 0 when the extra is
        // absent.
        startForeground(intent.getIntExtra("goal", 0), builder.build());

        long serviceTime = intent.getLongExtra("serviceTime", 0);

        // The ticks every 2000 ms do nothing; only onFinish has an effect. With serviceTime 60000
        // the flag is cleared and the service stops after about 60 s. With the extra missing (0),
        // that happens almost at once.
        fetch_timer = new CountDownTimer(serviceTime, 2000) {
            @Override
            public void onTick(long l) {
            }

            @Override
            public void onFinish() {

                if (editor != null) {
                    editor.putBoolean("is_activity_ongoing", false);
                    editor.apply();
                }

                // stopSelf leads to onDestroy, which writes the same false flag again and cancels
                // the already finished timer.
                stopSelf();
            }
        }.start();

        // Android does not recreate the service after its process is killed, so an unfinished
        // countdown is lost.
        return START_NOT_STICKY;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops onFinish from firing after the service is gone, for example when it is
        // stopped from outside before serviceTime elapses.
        if (fetch_timer != null) {
            fetch_timer.cancel();
        }

        if (editor != null) {
            editor.putBoolean("is_activity_ongoing", false);
            editor.apply();
        }
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        // Swiping the app away from recents also ends the tracked activity: the flag is cleared
        // before the service stops.
        if (editor != null) {
            editor.putBoolean("is_activity_ongoing", false);
            editor.apply();
        }
        stopSelf();

    }
}
