package com.garnobex.fitkit.Lite.Activities;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.airbnb.lottie.LottieAnimationView;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxRewardedAdListener;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.fitness.Fitness;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.data.Session;
import com.google.android.gms.fitness.request.SessionReadRequest;
import com.google.android.gms.fitness.result.SessionReadResponse;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.database.FirebaseDatabase;
import com.google.gson.Gson;
import com.garnobex.fitkit.CustomFunctions.Custom_functions;
import com.garnobex.fitkit.Lite.CustomClasses.Errorscreen;
import com.garnobex.fitkit.R;
import com.garnobex.fitkit.Services.Serverpostlistenerinterface;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class sess_act extends AppCompatActivity implements Serverpostlistenerinterface, MaxAdViewAdListener, MaxRewardedAdListener {

    CountDownTimer Session_timer;
    TextView acti;
    Button checkout;
    String chin_time;
    Context ctx;
    TextView date_todays;
    Dialog dialogSyncData;
    SharedPreferences.Editor editor;
    long endTime;
    CountDownTimer fetch_timer;
    RelativeLayout fetchdata;
    int goalmain;
    Intent intent;
    ProgressBar mins_progress;
    String n_fail;
    RelativeLayout progress_details;
    SimpleDateFormat sdf;
    SimpleDateFormat sdf_month;
    Session session;
    SharedPreferences settings;
    long startTime;
    CountDownTimer str_timer;
    String token;
    String unique;
    String activity = "";

    String actid = "";
    String cc;
    NotificationManagerCompat notifmanager;
    NotificationCompat.Builder notifbuilder;
    Vibrator vibrator;
    boolean dp_flag = false;

    LottieAnimationView anim_loader;

    int actmin = 0;
    int actsec = 0;
    int gps_pass = 0;
    int gps_fail = 0;

    long totalsecs = 0;
    long diff_secs = 0;

    float cal_total = 0;
    float dist_total = 0;
    float curr_speed = 0;
    private boolean after_refresh = false;
    long milisAfterActivity = 0;


    TextView str_tm;
    TextView speed_text;

    Button startnow;

    private Location mCurrentLocation;

    private boolean started;

    String show_steps = "0";

    boolean showGps = false;

    RelativeLayout str_screen;

    RelativeLayout fetchlocation;


    ImageView activity_image;

    TextView chout_text;

    ArrayList<String[]> addtolist = new ArrayList<>();
    Gson gson = new Gson();

    private void pushActTrans(String acti) {
        started = true;
        chin_time = sdf.format(new Date());
        FirebaseDatabase.getInstance().getReference().child("lite").child(cc).child("userstats").child(settings.getString("lite_id", "")).child(acti).setValue(chin_time.split(" ")[0]).addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                updatesuccessscreen();
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                Toast.makeText(ctx, ctx.getResources().getString(R.string.SomethingWentWrong), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void updatesuccessscreen() {
        chin_time = sdf.format(new Date());
        String s = sdf_month.format(new Date());
        date_todays.setText(s);
        editor.putString("session_id", settings.getString("lite_id", "0") + unique);
        editor.putString("session_start" + actid, unique);
        editor.putString("session_end" + actid, String.valueOf(endTime));
        editor.putString("session_end", String.valueOf(endTime));
        editor.putString("session_act", actid);
        editor.putString("start_at" + actid, sdf.format(startTime));
        editor.putString("activity_date", s);
        editor.putString("ls", String.valueOf(Calendar.getInstance().get(Calendar.DAY_OF_YEAR)));
        editor.putString("fit_history_id_copy", settings.getString("lite_id", ""));
        editor.apply();

        token = settings.getString("lite_id", "");

        Date date = null;
        try {
            date = sdf.parse(chin_time);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        long mischeckin = date.getTime();
        editor.putBoolean("is_activity_ongoing", true);
        editor.putBoolean("mock_activity", false);
        editor.putBoolean("hundred_steps_warning", false);
        editor.putString("actchin" + actid + token, String.valueOf(mischeckin));
        editor.putString("bool" + token, "false");
        editor.putString("actchpt_4" + actid, "f");
        editor.putString("checkpoint_3", "false");
        editor.putString("otpforsucessscreen" + token, "");
        editor.putString("checkout" + token, "false");
        editor.putString("check_out_bool" + settings.getString("lite_id", ""), "no");
        editor.putString("checkoutbutton" + token, "false");
        editor.putString("checkout" + token, "false");

        editor.putString("fitid" + token, settings.getString("lite_id", "0"));
        editor.putString("maxidoncall" + token, settings.getString("lite_id", "0"));
        editor.putString("session_steps" + actid, "0");
        editor.putString("session_mins" + actid, "0 Min");
        editor.putString("session_gps_pass" + actid, "0");
        editor.putString("session_gps_fail" + actid, "0");
        editor.putInt("gps_sec" + actid, 0);
        editor.putBoolean("indoor_activity" + actid, false);
        editor.putString("session_dist" + actid, "0");
        editor.putString("session_cal" + actid, "0");
        editor.putString("session_act_data" + actid, "");
        editor.putString("session_sr" + actid, "0");
        editor.putString("session_ur" + actid, "0");
        editor.putString("session_goal" + actid, String.valueOf(goalmain));
        editor.putString("session_chin" + actid, chin_time);
        editor.commit();

        try {
            Custom_functions custom_functions_new = new Custom_functions();

            custom_functions_new.registerEventToFB(ctx, null, "act_" + acti.getText().toString().toLowerCase() + "_start", null, settings);
            custom_functions_new.cancelAlert(ctx, "Hey " + settings.getString("firstname", "user"),
                    "Wear your running shoes, hit the start button, and complete your daily activity ⚡️", false, 24);
            custom_functions_new.startAlert(ctx, "Hey " + settings.getString("firstname", "user"),
                    "Wear your running shoes, hit the start button, and complete your daily activity ⚡️", false, 24, "act");


        } catch (Exception e) {
            e.printStackTrace();
        }


        if (fetchlocation.getVisibility() == View.VISIBLE) {
            fetchlocation.setVisibility(View.GONE);
            str_screen.setVisibility(View.VISIBLE);
        }
        activity_image.setVisibility(View.GONE);
        mins_progress.setVisibility(View.VISIBLE);
        progress_details.setVisibility(View.VISIBLE);

        str_timer.start();
        Animation ani = AnimationUtils.loadAnimation(ctx, R.anim.zoomin);
        str_tm.setAnimation(ani);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator.vibrate(VibrationEffect.createOneShot(150, VibrationEffect.DEFAULT_AMPLITUDE));
        } else {
            vibrator.vibrate(150);
        }
    }




    private static boolean hasPermissions(Context context, String... permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    SessionReadRequest readRequest;

    private void readsessions() {
        String[] PERMISSIONS = {
                Manifest.permission.ACCESS_FINE_LOCATION,
        };

        if (hasPermissions(ctx, PERMISSIONS)) {
            if (readRequest == null) {
                readRequest =
                        new SessionReadRequest.Builder()
                                .setTimeInterval(startTime, endTime, TimeUnit.MILLISECONDS)
                                .setSessionName("Daily-Sessions-Garnobex")
                                .setSessionId(String.valueOf(startTime))
                                .read(DataType.TYPE_SPEED)
                                .read(DataType.TYPE_ACTIVITY_SEGMENT)
                                .read(DataType.TYPE_DISTANCE_DELTA)
                                .read(DataType.TYPE_STEP_COUNT_DELTA)
                                .read(DataType.TYPE_CALORIES_EXPENDED)
                                .enableServerQueries()
                                .build();
            }

            Fitness.getSessionsClient((Activity) ctx, GoogleSignIn.getLastSignedInAccount(ctx))
                    .readSession(readRequest)
                    .addOnSuccessListener(new OnSuccessListener<SessionReadResponse>() {
                        @Override
                        public void onSuccess(SessionReadResponse sessionReadResponse) {
                            List<Session> sessions = sessionReadResponse.getSessions();
                            if (sessions.size() > 0) {
                                Session session = sessions.get(sessions.size() - 1);
                                String[] one_entry = new String[6];
                                int i = 2;

                                List<DataSet> dataSets =
                                        sessionReadResponse.getDataSet(session);

                                for (DataSet dataSet : dataSets) {
                                    showDataSet(dataSet, i++);
                                }

                                try {
                                    one_entry[0] = sdf.format(new Date()).split(" ")[1];
                                } catch (Exception e) {
                                    one_entry[0] = "";
                                }
                                one_entry[1] = String.valueOf(Math.round(dist_total));
                                one_entry[2] = show_steps;

                                if (mCurrentLocation != null) {
                                    one_entry[3] = mCurrentLocation.getLatitude() + "|" + mCurrentLocation.getLongitude();
                                } else {
                                    one_entry[3] = "";
                                }

                                one_entry[4] = String.valueOf(curr_speed);
                                one_entry[5] = String.valueOf(totalsecs + diff_secs);

                                if (addtolist.size() == 0) {
                                    String[] str = {chin_time, actid};
                                    addtolist.add(str);
                                }
                                if (!one_entry[0].equals("-1") && !after_refresh) {
                                    addtolist.add(one_entry);
                                }

                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        UpdateStats();
                                        Custom_functions custom_functions = new Custom_functions();
                                        String bs, bo;
                                        bs = custom_functions.isBatterySaver(ctx) ? "on" : "off";
                                        bo = custom_functions.isIgnoringBatteryOptimization(ctx) ? "off" : "on";
                                        try {
                                            editor.putString("session_speed" + actid, speed_text.getText().toString().split(" ")[0]);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        editor.putString("session_bs" + actid, bs);
                                        editor.putString("session_bo" + actid, bo);
                                        editor.putString("session_steps" + actid, show_steps);
                                        editor.putString("session_mins" + actid, actmin + " Mins");
                                        editor.putInt("session_secs" + actid, actsec);
                                        editor.putString("session_gps_pass" + actid, String.valueOf(gps_pass));
                                        editor.putString("session_gps_fail" + actid, String.valueOf(gps_fail));
                                        editor.putString("session_dist" + actid, String.valueOf(Math.round(dist_total)));
                                        editor.putString("session_cal" + actid, String.valueOf(Math.round(cal_total)));
                                        if (gson != null) {
                                            editor.putString("session_act_data" + actid, gson.toJson(addtolist));
                                        }
                                        editor.apply();
                                        if ((actmin >= goalmain) && checkout.getVisibility() != View.VISIBLE) {

                                            checkout.setVisibility(View.VISIBLE);
                                            if (dialogSyncData!=null&&dialogSyncData.isShowing()) {
                                                if ((!((Activity) ctx).isFinishing()) || !((Activity) ctx).isDestroyed()) {
                                                    dialogSyncData.dismiss();
                                                }
                                            }
                                            stopService(new Intent(ctx, ActivityTrackService.class));
                                            notifbuilder.setContentTitle("Congratulations");
                                            notifbuilder.setContentText("You have completed your goal. Check out now to submit your activity")
                                                    .setStyle(new NotificationCompat.BigTextStyle()
                                                            .bigText("You have completed your goal. Check out now to submit your activity"));
                                            notifmanager.notify(goalmain, notifbuilder.build());
                                            startnow.setVisibility(View.GONE);
                                            chout_text.setVisibility(View.GONE);

                                            if (Session_timer != null && fetch_timer != null && str_timer != null) {
                                                Session_timer.cancel();
                                                fetch_timer.cancel();
                                                str_timer.cancel();
                                                showGps = false;
                                            }
                                            if (after_refresh) {
                                                after_refresh = false;
                                            }

                                            sendDataApi();

                                            Checkout_dialog();

                                            try {
                                                Bundle params = new Bundle();
                                                params.putString("lite_id", settings.getString("lite_id", ""));
                                                params.putString("act_mins", String.valueOf(actmin));
                                                Custom_functions custom_functions_new = new Custom_functions();
                                                custom_functions_new.registerEventToFB(ctx, null, "act_" + acti.getText().toString().toLowerCase() + "_success", params, settings);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }

                                            anim_loader.cancelAnimation();
                                            fetchdata.setVisibility(View.GONE);

                                        } else if (after_refresh) {
                                            if (dp_flag) {
                                                after_refresh = false;
                                                checkout.setVisibility(View.GONE);
                                                anim_loader.cancelAnimation();
                                                fetchdata.setVisibility(View.GONE);

                                                int today_steps = Integer.parseInt(show_steps);
                                                int today_dur = (int) (totalsecs + diff_secs);

                                                if (today_steps < 3000 && !activity.equals("1")) {
                                                    if (activity.equals("7")) {
                                                        today_steps = today_steps * 60 / 100;
                                                    } else if (activity.equals("8")) {
                                                        today_steps = today_steps * 60 / 150;
                                                    }
                                                }

                                                sendDataApi();
                                                Intent intent = new Intent(ctx, Errorscreen.class);
                                                intent.putExtra("checkout_left", true);
                                                intent.putExtra("Error_Message", n_fail);
                                                intent.putExtra("activity", actid);

                                                if (today_dur > today_steps && !activity.equals("1")) {
                                                    custom_functions.sucessdialog(ctx, intent, 0, ctx.getResources().getString(R.string.oops), "You were not fast enough to complete minimum 3000 steps to get your active day. Don’t worry you can try another activity", ctx.getResources().getString(R.string.try_another));
                                                } else {
                                                    custom_functions.sucessdialog(ctx, intent, 0, ctx.getResources().getString(R.string.oops), ctx.getResources().getString(R.string.outdoor_act_failure), ctx.getResources().getString(R.string.try_another));
                                                }

                                                if (dialogSyncData!=null&&dialogSyncData.isShowing()) {
                                                    if ((!((Activity) ctx).isFinishing()) || !((Activity) ctx).isDestroyed()) {
                                                        dialogSyncData.dismiss();
                                                    }
                                                }
                                                try {
                                                    Bundle params = new Bundle();
                                                    params.putString("lite_id", settings.getString("lite_id", ""));
                                                    params.putString("act_mins", String.valueOf(actmin));
                                                    Custom_functions custom_functions_new = new Custom_functions();
                                                    custom_functions_new.registerEventToFB(ctx, null, "act_" + acti.getText().toString().toLowerCase() + "_fail", params, settings);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }

                                            } else {
                                                if (dialogSyncData == null) {
                                                    dialogSyncData = custom_functions.showLoading(ctx, "Validating your activity, this might take a minute.");
                                                }

                                                // Re-read the session every 5 s; after 45 s the result is treated as final
                                                new CountDownTimer(5000, 1000) {
                                                    @Override
                                                    public void onTick(long l) {

                                                    }

                                                    @Override
                                                    public void onFinish() {
                                                        milisAfterActivity = milisAfterActivity + 5000;
                                                        if(milisAfterActivity==45000) {
                                                            dp_flag = true;
                                                        }
                                                        readsessions();
                                                    }
                                                }.start();
                                            }
                                        }
                                    }
                                });
                            }
                        }
                    });
        } else {
            runOnUiThread(new Runnable() {
                public void run() {
                    ActivityCompat.requestPermissions(
                            (Activity) ctx, PERMISSIONS, 113);
                    Toast.makeText(ctx, getResources().getString(R.string.PleaseProvideapppermissionsinsettingsapplications), Toast.LENGTH_LONG).show();
                }
            });
        }
    }

}
