package com.garnobex.fitkit.Lite.Activities;

import android.app.Dialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.garnobex.fitkit.CustomFunctions.Custom_functions;
import com.garnobex.fitkit.R;
import com.garnobex.fitkit.Services.Server_post_service;
import com.garnobex.fitkit.Services.Serverpostlistenerinterface;
import com.safedk.android.utils.Logger;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class sess_act extends AppCompatActivity implements Serverpostlistenerinterface, MaxAdViewAdListener, MaxRewardedAdListener {

    TextView act_min, count_min, step_count, total_dis, acti;
    ProgressBar mins_progress;
    String activity = "", actid = "";
    FrameLayout adcontainer;
    ImageView finish;
    ArrayList<String[]> addtolist = new ArrayList<>();

    Context ctx;
    int elapsedTime = 0, goalmain, totalmain;
    String show_steps = "0";
    String actlabel = "walk";
    int actmin = 0, actsec = 0, gps_pass = 0, gps_fail = 0, gps_neutral = 0;
    long totalsecs = 0;
    long diff_secs = 0, gps_secs = 0;
    Bitmap ActBitmap;

    NotificationManagerCompat notifmanager;
    NotificationCompat.Builder notifbuilder;
    SharedPreferences settings;
    SharedPreferences.Editor editor;

    float dist_total = 0;
    long endTime;
    static Dialog dialogGP;
    private long mLastUpdateTime = Calendar.getInstance().getTimeInMillis();
    boolean isLocationPopupShowing = false;
    MaxRewardedAd mRewardedAd;


    boolean showAutomaticAd = false, rewardedAdShown = false, shownActivityNotif = false;

    private boolean after_refresh = false;
    private void UpdateStats() {
        int temp_mins = (int) (totalsecs + diff_secs);     // elapsed Time in seconds
        double distance = calculatedistance();

        int gps_thresh;
        if (!settings.getString("gps_threshold", "").equals("")) {
            gps_thresh = Integer.parseInt(settings.getString("gps_threshold", "10"));
        } else {
            if (settings.getString("premium_status", "").equals("1") || settings.getString("premium_status", "").equals("2")) {
                gps_thresh = Integer.parseInt(settings.getString("all_gps_threshold_premium", "10"));
            } else {
                gps_thresh = Integer.parseInt(settings.getString("all_gps_threshold_free", "10"));
            }
        }

        if (Calendar.getInstance().getTimeInMillis() - mLastUpdateTime >= 60000) {
            if (!isLocationPopupShowing) {
                isLocationPopupShowing = true;
                new Custom_functions().confirmBottomDialog(ctx, "Location reset required", "Your location is not getting updated. Kindly turn your location access off and back on. Thank you for cooperating. Contact the Fitmark team if assistance is required", R.raw.warning, true, "Turn on", null, 13);

                NotificationCompat.Builder notifbuilder = new NotificationCompat.Builder(ctx, "GarnobexLocal")
                        .setContentTitle("Warning!")
                        .setContentText("Your location is not getting updated. Kindly turn your location access off and back on. Thank you for cooperating. Contact the Fitmark team if assistance is required")
                        .setColor(ctx.getResources().getColor(R.color.brand_Primary))
                        .setStyle(new NotificationCompat.BigTextStyle().bigText("Your location is not getting updated. Kindly turn your location access off and back on. Thank you for cooperating. Contact the Fitmark team if assistance is required"))
                        .setSmallIcon(R.mipmap.notify_ico)
                        .setAutoCancel(true);

                NotificationManagerCompat.from(ctx).notify(903, notifbuilder.build());
            }
        } else {
            isLocationPopupShowing = false;
            try {
                NotificationManagerCompat.from(ctx).cancel(903);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        int stepn = Integer.parseInt(show_steps);
        int walk_step_threshold = Integer.parseInt(settings.getString("walk_step_threshold", "100"));

        boolean should_update_time = false;
        String label = "";
        // time in seconds that the counted steps allow for the current activity
        int gmins = 0;

        if (activity.equals("7")) {
            label = "walking";

            if (!after_refresh) {
                if (distance >= gps_thresh && distance <= 75) {
                    gps_pass++;

                    if (gps_neutral == 1) {
                        gps_pass++;
                        gps_fail--;
                    }
                    gps_neutral = 0;
                    shownActivityNotif = false;
                } else {
                    gps_fail++;
                    gps_neutral++;
                }
            }
            gmins = ((stepn * 60) / walk_step_threshold);

            if (temp_mins <= gmins) {
                should_update_time = true;
            } else {
                try {
                    if (!settings.getBoolean("hundred_steps_warning", false) && temp_mins - gmins > 60 && Integer.parseInt(count_min.getText().toString().split(":")[0]) < 31) {
                        editor.putBoolean("hundred_steps_warning", true);
                        editor.apply();
                        Custom_functions cf = new Custom_functions();
                        Bundle settings_bundle = new Bundle();
                        cf.buildLocalNotification(false, settings_bundle, true, "Speed up!", "You are not walking at required pace (100 steps per minute) to complete your active day", null, ctx, 1002, null, null, null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                temp_mins = gmins;
            }
        }

        if (activity.equals("8")) {
            label = "running";

            if (!after_refresh) {
                if (distance >= 45 && distance <= 110) {
                    gps_pass++;
                    if (gps_neutral == 1) {
                        gps_pass++;
                        gps_fail--;
                    }
                    gps_neutral = 0;
                    shownActivityNotif = false;
                } else {
                    gps_fail++;

                    gps_neutral++;
                }
            }
            gmins = ((stepn * 60) / 150);

            if (temp_mins <= gmins) {
                should_update_time = true;
            } else {
                try {
                    if (!settings.getBoolean("hundred_steps_warning", false) && temp_mins - gmins > 60 && Integer.parseInt(count_min.getText().toString().split(":")[0]) < 31) {
                        editor.putBoolean("hundred_steps_warning", true);
                        editor.apply();
                        Custom_functions cf = new Custom_functions();
                        Bundle settings_bundle = new Bundle();
                        cf.buildLocalNotification(false, settings_bundle, true, "Speed up!", "You are not running at required pace (150 steps per minute) to complete your active day", null, ctx, 1002, null, null, null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                temp_mins = gmins;
            }
        }
        if (should_update_time) {
            if (!after_refresh) {
                if ((actmin < (totalmain / 2) && gmins < (totalmain * 60 / 5)) || temp_mins / 60 != actmin || temp_mins % 60 != actsec) {
                    gps_secs = 0;
                } else if ((activity.equals("7") && distance >= 15 && distance <= 75) || (activity.equals("8") && distance >= 45 && distance <= 120)) {
                    gps_secs += 20;
                    if (temp_mins + gps_secs >= (goalmain * 60) && gmins >= (goalmain * 60)) {
                        temp_mins = gmins;
                    }
                }
            }
        }

        if(activity.equals("7")){
            float passLevel = (float) gps_pass / (gps_pass + gps_fail);
            boolean should_reset = true;

            if (passLevel < 0.73 && (gps_fail >= 15 || gps_fail > 3 && gps_pass < 3)) {
                should_reset = false;
                editor.putBoolean("indoor_activity" + actid, true);
            } else {
                editor.putBoolean("indoor_activity" + actid, false);
            }

            if (passLevel > 0 && elapsedTime > 0) {
                int modifiedMins = Math.round(elapsedTime * passLevel);

                if (modifiedMins < gps_pass * 20) {
                    modifiedMins = gps_pass * 20;
                }

                if (temp_mins > modifiedMins) {
                    temp_mins = modifiedMins;
                }

                editor.putInt("gps_sec" + actid, modifiedMins);
            }
            editor.apply();

            if (passLevel <= 0.25) {
                if (elapsedTime >= 300) {
                    if(elapsedTime < 340) {
                        Custom_functions custom_functions = new Custom_functions();
                        custom_functions.sucessdialog(ctx, null, 1, "Warning", "It seems you are doing this activity indoors, we request you to do this activity outdoors for an accurate tracking experience. Also, please maintain a consistent speed while doing the activity. Thank you for cooperating. Contact the Fitmark team if assistance is required.", "Ok");
                    }
                }
            }

            if(should_reset){
                try {
                    NotificationManagerCompat.from(ctx).cancel(902);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }else{
                if(!shownActivityNotif){
                    if (gps_pass >= 3 && gps_neutral >= 3){
                        shownActivityNotif = true;

                        NotificationCompat.Builder notifbuilder = new NotificationCompat.Builder(ctx, "GarnobexLocal")
                                .setContentTitle("Warning!")
                                .setContentText("It seems you are taking too many breaks while walking. Also, If you are walking within a very small area kindly walk in a larger area for better tracking.")
                                .setColor(ctx.getResources().getColor(R.color.brand_Primary))
                                .setStyle(new NotificationCompat.BigTextStyle().bigText("It seems you are taking too many breaks while walking"))
                                .setSmallIcon(R.mipmap.notify_ico)
                                .setAutoCancel(true);

                        NotificationManagerCompat.from(ctx).notify(902, notifbuilder.build());
                    }else if(gps_pass < 3 && gps_neutral >= 3){
                        shownActivityNotif = true;

                        NotificationCompat.Builder notifbuilder = new NotificationCompat.Builder(ctx, "GarnobexLocal")
                                .setContentTitle("Warning!")
                                .setContentText("It seems you are " + label + " indoors, please do this activity outdoors for an accurate tracking experience")
                                .setColor(ctx.getResources().getColor(R.color.brand_Primary))
                                .setStyle(new NotificationCompat.BigTextStyle().bigText("It seems you are " + label + " indoors, please do this activity outdoors for an accurate tracking experience"))
                                .setSmallIcon(R.mipmap.notify_ico)
                                .setAutoCancel(true);

                        NotificationManagerCompat.from(ctx).notify(902, notifbuilder.build());
                    }
                }
            }
        }else{
            try {
                NotificationManagerCompat.from(ctx).cancel(902);
            }catch (Exception e) {
                e.printStackTrace();
            }
        }

        mins_progress.setMax(goalmain * 60);
        mins_progress.setSecondaryProgress(temp_mins);
        mins_progress.setProgress(goalmain * 60);

        actmin = (int) (temp_mins / 60);        // actual minute
        actsec = (int) (temp_mins % 60);        // actual second

        if (actsec > 9) {
            act_min.setText(actmin + " : " + actsec);
        } else {
            act_min.setText(actmin + " : 0" + actsec);
        }

        if (actmin >= 28 && elapsedTime <= 2280000 && mRewardedAd == null) {
            loadRewarded();
        }

        if (actmin > 0 || actsec > 0) {
            step_count.setText(show_steps);
            total_dis.setText(String.valueOf(Math.round(dist_total)));
        }

        int ticker_min = (int) (goalmain - actmin);
        if (ticker_min < 0) {
            ticker_min = 0;
        }

        Calendar now = Calendar.getInstance();
        long diff = (endTime - now.getTimeInMillis()) / (60 * 1000);
        if (diff < 0) {
            diff = -1;
        }


        if (notifbuilder != null) {
            if (ticker_min > diff) {
                notifbuilder.setContentText("")
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(""))
                        .setProgress(goalmain * 60, temp_mins, false);
            } else {
                notifbuilder.setContentText(actlabel + " for " + ticker_min + " minutes in next " + (diff + 1) + " minutes")
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(actlabel + " for " + ticker_min + " minutes in next " + (diff + 1) + " minutes\nDon't close the app and keep app open while activity for better accuracy"))
                        .setProgress(goalmain * 60, temp_mins, false);
            }
            notifmanager.notify(goalmain, notifbuilder.build());
        } else {
            buildOngoingNotification(acti.getText().toString() + " started", actlabel + " for " + ticker_min + " minutes in next " + (diff + 1) + " minutes\nDon't close the app and keep app open while activity for better accuracy", ctx, goalmain, totalmain * 60000, temp_mins);
        }
    }

    public void buildOngoingNotification(String title, String notifText, Context c, int id, long timeout, int progress) {
        if(!settings.getBoolean("MadeChannelFor" + acti.getText().toString(), false)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                CharSequence name = acti.getText().toString();
                String description = "Fitmark activity";
                int importance = NotificationManager.IMPORTANCE_DEFAULT;
                NotificationChannel channel = new NotificationChannel(acti.getText().toString(), name, importance);
                channel.setDescription(description);
                // Register the channel with the system. You can't change the importance
                // or other notification behaviors after this.
                NotificationManager notificationManager = getSystemService(NotificationManager.class);
                notificationManager.createNotificationChannel(channel);
            }
            editor.putBoolean("MadeChannelFor" + acti.getText().toString(), true);
            editor.apply();
        }

        notifbuilder =
                new NotificationCompat.Builder(c, acti.getText().toString())
                        .setContentTitle(title)
                        .setContentText(notifText).setOngoing(true).setOnlyAlertOnce(true)
                        .setColor(c.getResources().getColor(R.color.brand_Primary))
                        .setChannelId(acti.getText().toString())
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(notifText))
                        .setSmallIcon(R.mipmap.notify_ico)
                        .setLargeIcon(ActBitmap)
                        .setProgress(goalmain * 60,
                                progress, false)
                        .setTimeoutAfter(timeout)
                        .setAutoCancel(true);
        notifmanager = NotificationManagerCompat.from(this);
        notifmanager.notify(id, notifbuilder.build());
    }


    private void sendDataApi() {
        String activity_on = settings.getString("trackactivity", "");
        if (activity_on.equals("1")) {
            callApi(settings.getString("api_enc_key", ""), settings.getString("api_enc_method", ""));
        }
    }

    private void callApi(String txnKey, String enctype) {
        Custom_functions cf = new Custom_functions();

        String Url = "lite/trackactivity" + "?access-token=" + cf.getAccToken();
        JSONObject data = new JSONObject();
        try {
            JSONArray jsonArray = new JSONArray(addtolist);
            data.put("ad", jsonArray);
            data.put("cc", settings.getString("countrycode", ""));
            data.put("uid", settings.getString("lite_id", ""));

        } catch (JSONException e) {
            e.printStackTrace();
        }
        String encstr = cf.encryptThisString(txnKey, "trackactivity", enctype, data);
        editor.putString("postapitoken", encstr).apply();
        Server_post_service serverrequest = new Server_post_service(this, ctx, data);
        if (cf.isInternetWorking(ctx)) {
            serverrequest.execute(Url);
        }
    }

    @Override
    public void onresponse(String jobj) {
        try {
            JSONObject response = new JSONObject(jobj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void showinfosession(View v) {
        Custom_functions cf = new Custom_functions();
        if (activity.equals("7")) {
            String message = ctx.getResources().getString(R.string.walking_steps);
            cf.sucessdialog(ctx, null, 1, ctx.getResources().getString(R.string.info), message, ctx.getResources().getString(R.string.greatbut));
        } else if (activity.equals("8")) {
            String message = ctx.getResources().getString(R.string.running_steps);
            cf.sucessdialog(ctx, null, 1, ctx.getResources().getString(R.string.info), message, ctx.getResources().getString(R.string.greatbut));
        }
    }

    @Override
    public void onAdLoaded(MaxAd ad) {
        if(adcontainer.getVisibility() != View.VISIBLE) {
            finish.setVisibility(View.INVISIBLE);
            adcontainer.setVisibility(View.VISIBLE);
        }

        if(showAutomaticAd) {
            if (mRewardedAd != null) {
                if (mRewardedAd.isReady()) {
                    rewardedAdShown = true;
                    mRewardedAd.showAd();
                }
            }
        }
    }

    @Override
    public void onAdHidden(MaxAd ad) {
        if(rewardedAdShown) {
            if (dialogGP != null) {
                dialogGP.dismiss();
            }
            editor.putBoolean("activity_done_today", true);
            editor.apply();
            finish();
        }
    }

    @Override
    public void onAdDisplayed(MaxAd ad) {

    }

    @Override
    public void onAdLoadFailed(String adUnitId, MaxError error) {
        if(showAutomaticAd) {
            if (dialogGP != null) {
                dialogGP.dismiss();
            }
            editor.putBoolean("activity_done_today", true);
            editor.apply();
            finish();
        }
    }

    @Override
    public void onAdDisplayFailed(MaxAd ad, MaxError error) {
        if(rewardedAdShown) {
            if (dialogGP != null) {
                dialogGP.dismiss();
            }
            editor.putBoolean("activity_done_today", true);
            editor.apply();
            finish();
        }
    }

    public static void safedk_sess_act_startActivity_62ee97c3b7d147919781f076c1055b63(sess_act p0, Intent p1) {
        Logger.d("SafeDK-Special|SafeDK: Call> Lcom/garnobex/fitkit/Lite/Activities/sess_act;->startActivity(Landroid/content/Intent;)V");
        if (p1 == null) {
            return;
        }
        p0.startActivity(p1);
    }

    @Override
    public void onAdClicked(MaxAd ad) {

    }

    @Override
    public void onAdCollapsed(MaxAd ad) {

    }

    @Override
    public void onAdExpanded(MaxAd ad) {

    }

    @Override
    public void onUserRewarded(final MaxAd ad, final MaxReward reward) {

    }

    @Override
    public void onRewardedVideoStarted(MaxAd ad) {

    }

    @Override
    public void onRewardedVideoCompleted(MaxAd ad) {

    }
}
