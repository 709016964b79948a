package com.garnobex.fitkit.Lite.Activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.airbnb.lottie.LottieAnimationView;
import com.amazon.device.ads.AdError;
import com.amazon.device.ads.DTBAdCallback;
import com.amazon.device.ads.DTBAdRequest;
import com.amazon.device.ads.DTBAdResponse;
import com.amazon.device.ads.DTBAdSize;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.google.android.gms.location.LocationRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garnobex.fitkit.CustomFunctions.Custom_functions;
import com.garnobex.fitkit.Firebaseinterfaces.GPHistoryupdate;
import com.garnobex.fitkit.R;
import com.garnobex.fitkit.Services.Serverpostlistenerinterface;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Objects;

public class sess_act extends AppCompatActivity implements Serverpostlistenerinterface, MaxAdViewAdListener, MaxRewardedAdListener {
    ImageView finish;
    Button checkout;
    private Location mCurrentLocation;
    private LocationRequest mLocationRequest;
    private Boolean mRequestingLocationUpdates;
    private long mLastUpdateTime = Calendar.getInstance().getTimeInMillis();
    String actid = "";
    CountDownTimer thread;
    long startTime;
    long endTime;
    int actmin = 0;
    int actsec = 0;
    int gps_pass = 0;
    int gps_fail = 0;
    float cal_total = 0;
    float dist_total = 0;
    private Location chinloc;
    private int count = 0;
    static Dialog dialogmain;
    static Dialog dialog_back;
    String chin_time;
    String token, cc;
    SharedPreferences settings;
    SharedPreferences.Editor editor;
    int goalmain;
    boolean showAutomaticAd = false;
    MaxRewardedAd mRewardedAd;
    private boolean choutclick = false;
    static Dialog dialogGP;
    String activity_prefix = "";
    Context ctx;
    ArrayList<String[]> addtolist = new ArrayList<>();
    Gson gson = new Gson();
    private boolean isFirstLoad = true;
    int gp_awarded = 0;
    String show_steps = "0";
    boolean rewardedAdShown = false;
    public void choutprocess() {
        ConnectivityManager connectivityManager;
        NetworkInfo activeNetwork, mobNetInfo;
        boolean isConnected;
        connectivityManager = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        Objects.requireNonNull(connectivityManager);
        activeNetwork = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        mobNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        try {
            if (activeNetwork.isConnected()) {
                isConnected = activeNetwork.getSubtype() == TelephonyManager.NETWORK_TYPE_EDGE || activeNetwork.getSubtype() == TelephonyManager.NETWORK_TYPE_GPRS || activeNetwork.getSubtype() == TelephonyManager.NETWORK_TYPE_1xRTT;
                if (isConnected) {
                    Toast.makeText(ctx, ctx.getResources().getString(R.string.SlowInternet), Toast.LENGTH_SHORT).show();
                    isConnected = false;
                } else {
                    isConnected = true;
                }
            } else {
                isConnected = mobNetInfo.isConnected();
            }
        } catch (Exception e) {
            e.printStackTrace();
            isConnected = true;
        }
        if (isConnected) {
            Custom_functions custom_functions = new Custom_functions();
            if (custom_functions.checkTimeWithDialog(ctx) == 1) {
                if (mRewardedAd == null) {
                    loadRewarded();
                }
                Calendar limit = Calendar.getInstance();
                Calendar final_check = Calendar.getInstance();
                Calendar now = Calendar.getInstance();
                limit.setTimeInMillis(Long.parseLong(settings.getString("actchin" + actid + token, ctx.getResources().getString(R.string.empty))));
                final_check.setTimeInMillis(Long.parseLong(settings.getString("actchin" + actid + token, ctx.getResources().getString(R.string.empty))));
                limit.add(Calendar.MINUTE, (goalmain));
                final_check.add(Calendar.HOUR_OF_DAY, 2);
                if ((now.getTimeInMillis() > limit.getTimeInMillis()) && now.getTimeInMillis() < final_check.getTimeInMillis()) {
                    success_steps_dialog(ctx, 0);
                    editor.putString("actchpt_4" + actid, "f");
                    editor.apply();
                    choutclick = true;
                    createLocationCallback();
                    createLocationRequest();
                    buildLocationSettingsRequest();
                    startUpdatesButtonHandler();
                } else {
                    checkout.setEnabled(true);
                    if (now.getTimeInMillis() < limit.getTimeInMillis()) {
                        custom_functions.timer(ctx, getIntent(), 0, ctx.getResources().getString(R.string.choutunsuc), String.valueOf((limit.getTimeInMillis() - (now.getTimeInMillis()))), ctx.getResources().getString(R.string.greatbut));
                    } else if (now.getTimeInMillis() > final_check.getTimeInMillis()) {
                        custom_functions.sucessdialog(ctx, null, 1, ctx.getResources().getString(R.string.choutunsuc), ctx.getResources().getString(R.string.choutcheck), ctx.getResources().getString(R.string.greatbut));
                    }
                }

            } else {
                checkout.setEnabled(true);
            }

        } else {
            checkout.setEnabled(true);
        }
    }
    private void loadRewarded() {
        mRewardedAd = MaxRewardedAd.getInstance( ctx.getResources().getString(R.string.activity_rewarded), (Activity) ctx);
        mRewardedAd.setListener(this);
        if(isFirstLoad){
            isFirstLoad =false;
            if (mRewardedAd == null) {
                mRewardedAd = MaxRewardedAd.getInstance(ctx.getResources().getString(R.string.activity_rewarded), (Activity) ctx);
                mRewardedAd.setListener(this);
            }
            DTBAdRequest loader = new DTBAdRequest();
            loader.setSizes(new DTBAdSize.DTBVideo(320, 480, "YOUR_AMAZON_SLOT_UUID"));
            loader.loadAd(new DTBAdCallback() {
                @Override
                public void onSuccess(@NonNull final DTBAdResponse dtbAdResponse) {
                    mRewardedAd.setLocalExtraParameter("amazon_ad_response", dtbAdResponse);
                    mRewardedAd.loadAd();
                }

                @Override
                public void onFailure(@NonNull final AdError adError) {
                    mRewardedAd.setLocalExtraParameter("amazon_ad_error", adError);
                    mRewardedAd.loadAd();
                }
            });
        }
        else {
            mRewardedAd.loadAd();
        }
    }
    private void ClaimGP(){
        if(gp_awarded ==5){
            Custom_functions custom_functions = new Custom_functions();
            dialogGP = custom_functions.showLoading(ctx,"Adding Stridely Points");
            custom_functions.updateGP(settings, cc, 5L, activity_prefix, null , new GPHistoryupdate() {
                @Override
                public void onCallback(boolean value) {
                    if(value){
                        if(mRewardedAd!=null && mRewardedAd.isReady()){
                            rewardedAdShown = true;
                            mRewardedAd.showAd();
                        }
                        else {
                            showAutomaticAd = true;
                            loadRewarded();
                        }
                    }
                }
            });
        }
        else{
            if(mRewardedAd!=null && mRewardedAd.isReady()){
                rewardedAdShown = true;
                mRewardedAd.showAd();
            }else {
                editor.putBoolean("activity_done_today",true);
                editor.apply();
                finish();
            }
        }
    }
    private void success_steps_dialog(Context ctx, int status) {
        try {
            dialogmain.setContentView(R.layout.lite_success_steps);
            dialogmain.setCancelable(false);
            dialogmain.setCanceledOnTouchOutside(false);
            dialogmain.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            ImageView step_1 = dialogmain.findViewById(R.id.step_1);
            ImageView step_2 = dialogmain.findViewById(R.id.step_2);
            ImageView step_3 = dialogmain.findViewById(R.id.step_3);
            TextView step_1_line = dialogmain.findViewById(R.id.step_1_line);
            TextView step_2_line = dialogmain.findViewById(R.id.step_2_line);
            TextView step_1_text = dialogmain.findViewById(R.id.step_1_text);
            TextView step_2_text = dialogmain.findViewById(R.id.step_2_text);
            TextView step_3_text = dialogmain.findViewById(R.id.step_3_text);
            TextView progress_text = dialogmain.findViewById(R.id.progress_text);
            LottieAnimationView pb = dialogmain.findViewById(R.id.progress_steps);
            Button retry_steps = dialogmain.findViewById(R.id.retry_steps);
            Button continue_steps = dialogmain.findViewById(R.id.continue_steps);
            RelativeLayout backtomain = dialogmain.findViewById(R.id.backtomain);
            backtomain.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    show_warning(ctx);
                }
            });
            retry_steps.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    progress_text.setVisibility(View.VISIBLE);
                    pb.setVisibility(View.VISIBLE);
                    retry_steps.setVisibility(View.GONE);
                    if (!settings.getString("checkpoint_3", "false").equals("true")) {
                        progress_text.setText(ctx.getResources().getString(R.string.sesscheck));
                        updatecheckout();
                    } else if (!settings.getString("actchpt_4" + actid, "f").equals("t")) {
                        progress_text.setText(ctx.getResources().getString(R.string.sesscountcheck));
                        thread.start();
                        count = 0;
                        updatetransactioncount(settings, ctx);
                    }

                }
            });
            continue_steps.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogmain.dismiss();
                    doafterupdatecheckout();

                }
            });
            if (dialogmain.isShowing() && status == 1) {
                step_1.setImageDrawable(ctx.getResources().getDrawable(R.drawable.ic_session));
                step_1_line.setBackgroundColor(ctx.getResources().getColor(R.color.green_steps));
                step_1_text.setTextColor(ctx.getResources().getColor(R.color.green_steps));
                progress_text.setText(ctx.getResources().getString(R.string.sesscheck));
            } else if (dialogmain.isShowing() && status == 2) {
                step_1.setImageDrawable(ctx.getResources().getDrawable(R.drawable.ic_session));
                step_1_line.setBackgroundColor(ctx.getResources().getColor(R.color.green_steps));
                step_1_text.setTextColor(ctx.getResources().getColor(R.color.green_steps));
                step_2.setImageDrawable(ctx.getResources().getDrawable(R.drawable.ic_session));
                step_2_line.setBackgroundColor(ctx.getResources().getColor(R.color.green_steps));
                step_2_text.setTextColor(ctx.getResources().getColor(R.color.green_steps));
                progress_text.setText(ctx.getResources().getString(R.string.sesscountcheck));
                thread.start();
            } else if (dialogmain.isShowing() && status == 3) {
                step_1.setImageDrawable(ctx.getResources().getDrawable(R.drawable.ic_session));
                step_1_line.setBackgroundColor(ctx.getResources().getColor(R.color.green_steps));
                step_1_text.setTextColor(ctx.getResources().getColor(R.color.green_steps));
                step_2.setImageDrawable(ctx.getResources().getDrawable(R.drawable.ic_session));
                step_2_line.setBackgroundColor(ctx.getResources().getColor(R.color.green_steps));
                step_2_text.setTextColor(ctx.getResources().getColor(R.color.green_steps));
                step_3.setImageDrawable(ctx.getResources().getDrawable(R.drawable.ic_session));
                step_3_text.setTextColor(ctx.getResources().getColor(R.color.green_steps));
                progress_text.setVisibility(View.GONE);
                pb.setVisibility(View.GONE);
                retry_steps.setVisibility(View.GONE);
                editor.putString("checkpoint_3","false");
                editor.apply();
                continue_steps.setVisibility(View.VISIBLE);
            } else if (dialogmain.isShowing() && status == 10) {
                dialogmain.dismiss();
                if (dialog_back != null && dialog_back.isShowing()) {
                    dialog_back.dismiss();
                }
            } else if (dialogmain.isShowing() && status == 11) {
                if (!settings.getString("checkpoint_3", "false").equals("true")) {
                    step_1.setImageDrawable(ctx.getResources().getDrawable(R.drawable.ic_session));
                    step_1_line.setBackgroundColor(ctx.getResources().getColor(R.color.green_steps));
                    step_1_text.setTextColor(ctx.getResources().getColor(R.color.green_steps));

                } else if (!settings.getString("actchpt_4" + actid, "f").equals("t")) {
                    step_1.setImageDrawable(ctx.getResources().getDrawable(R.drawable.ic_session));
                    step_1_line.setBackgroundColor(ctx.getResources().getColor(R.color.green_steps));
                    step_1_text.setTextColor(ctx.getResources().getColor(R.color.green_steps));
                    step_2.setImageDrawable(ctx.getResources().getDrawable(R.drawable.ic_session));
                    step_2_line.setBackgroundColor(ctx.getResources().getColor(R.color.green_steps));
                    step_2_text.setTextColor(ctx.getResources().getColor(R.color.green_steps));
                }
                progress_text.setVisibility(View.GONE);
                pb.setVisibility(View.GONE);
                retry_steps.setVisibility(View.VISIBLE);
            } else {
                if (!dialogmain.isShowing()) {
                    dialogmain.show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private void show_warning(Context ctx){
        if(settings.getString("actchpt_4"+actid,"").equals("t")) {
            dialogmain.dismiss();
            doafterupdatecheckout();
        }
        else {
            dialog_back = new Dialog(ctx);
            dialog_back.setContentView(R.layout.playstoreupdate);
            dialog_back.setCancelable(false);
            dialog_back.setCanceledOnTouchOutside(false);
            TextView update_text = dialog_back.findViewById(R.id.update_text);
            update_text.setText(ctx.getResources().getString(R.string.backwarning));
            Button update_btn = dialog_back.findViewById(R.id.buttonok);
            Button back_btn = dialog_back.findViewById(R.id.buttonlater);
            update_btn.setText(ctx.getResources().getString(R.string.waitbut));
            back_btn.setText(ctx.getResources().getString(R.string.backbut));
            update_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog_back.dismiss();
                }
            });
            back_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog_back.dismiss();
                    dialogmain.dismiss();
                    finish();
                }
            });
            dialog_back.show();
        }

    }

    /**
     * Updates fields based on data stored in the bundle.
     *
     * @param savedInstanceState The activity state saved in the Bundle.
     */
    private void updateValuesFromBundle(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Update the value of mRequestingLocationUpdates from the Bundle.
            if (savedInstanceState.keySet().contains(
                    "requesting-location-updates")) {
                mRequestingLocationUpdates = savedInstanceState.getBoolean(
                        "requesting-location-updates");

            }

            // Update the value of mCurrentLocation from the Bundle.
            if (savedInstanceState.keySet().contains("location")) {
                mCurrentLocation = savedInstanceState.getParcelable("location");
            }

            // Update the value of mLastUpdateTime from the Bundle.
            if (savedInstanceState.keySet().contains("last-updated-time-string")) {
                mLastUpdateTime = savedInstanceState.getLong(
                        "last-updated-time-string");
            }

            if (savedInstanceState.keySet().contains("session_start")) {
                editor.putBoolean("is_activity_ongoing", true);
                editor.apply();
                startTime = savedInstanceState.getLong("session_start");
            }

            if (savedInstanceState.keySet().contains("session_end")) {
                endTime = savedInstanceState.getLong("session_end");
            }

            if (savedInstanceState.keySet().contains("activity_time_mins")) {
                actmin = savedInstanceState.getInt("activity_time_mins");
            }

            if (savedInstanceState.keySet().contains("activity_time_secs")) {
                actsec = savedInstanceState.getInt("activity_time_secs");
            }

            if (savedInstanceState.keySet().contains("activity_gps_pass")) {
                gps_pass = savedInstanceState.getInt("activity_gps_pass");
            }

            if (savedInstanceState.keySet().contains("activity_gps_fail")) {
                gps_fail = savedInstanceState.getInt("activity_gps_fail");
            }

            if (savedInstanceState.keySet().contains("total_dist")) {
                dist_total = savedInstanceState.getFloat("total_dist");
            }

            if (savedInstanceState.keySet().contains("total_calories")) {
                cal_total = savedInstanceState.getFloat("total_calories");
            }

            if (savedInstanceState.keySet().contains("total_steps")) {
                show_steps = savedInstanceState.getString("total_steps");
            }

            if (savedInstanceState.keySet().contains("checkin_time")) {
                chin_time = savedInstanceState.getString("checkin_time");
            }

            if (savedInstanceState.keySet().contains("checkin_location")) {
                chinloc = savedInstanceState.getParcelable("checkin_location");
            }
            try {
                if (savedInstanceState.keySet().contains("activity_data")) {
                    addtolist = (ArrayList) savedInstanceState.getSerializable("activity_data");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void updateValuesFromIntent(Intent saveIntentData) {
        if (saveIntentData != null) {
            if (saveIntentData.getBooleanExtra("requesting-location-updates", false)) {
                mRequestingLocationUpdates = saveIntentData.getBooleanExtra("requesting-location-updates", false);
            }

            // Update the value of mCurrentLocation from the Intent.
            if (saveIntentData.getParcelableExtra("location") != null) {
                mCurrentLocation = saveIntentData.getParcelableExtra("location");
            }

            // Update the value of mLastUpdateTime from the Intent.
            if (saveIntentData.getLongExtra("last-updated-time-string", 0) != 0) {
                mLastUpdateTime = saveIntentData.getLongExtra("last-updated-time-string", 0);
            }

            if (saveIntentData.getLongExtra("session_start", 0) != 0) {
                editor.putBoolean("is_activity_ongoing", true);
                editor.apply();
                startTime = saveIntentData.getLongExtra("session_start", 0);
            }

            if (saveIntentData.getLongExtra("session_end", 0) != 0) {
                endTime = saveIntentData.getLongExtra("session_end", 0);
            }

            if (saveIntentData.getIntExtra("activity_time_mins", 0) != 0) {
                actmin = saveIntentData.getIntExtra("activity_time_mins", 0);
            }

            if (saveIntentData.getIntExtra("activity_time_secs", 0) != 0) {
                actsec = saveIntentData.getIntExtra("activity_time_secs", 0);
            }

            if (saveIntentData.getIntExtra("activity_gps_pass", 0) != 0) {
                gps_pass = saveIntentData.getIntExtra("activity_gps_pass", 0);
            }

            if (saveIntentData.getIntExtra("activity_gps_fail", 0) != 0) {
                gps_fail = saveIntentData.getIntExtra("activity_gps_fail", 0);
            }

            if (saveIntentData.getFloatExtra("total_dist", 0) != 0) {
                dist_total = saveIntentData.getFloatExtra("total_dist", 0);
            }

            if (saveIntentData.getFloatExtra("total_calories", 0) != 0) {
                cal_total = saveIntentData.getFloatExtra("total_calories", 0);
            }

            if (saveIntentData.getStringExtra("total_steps") != null) {
                show_steps = saveIntentData.getStringExtra("total_steps");
            }

            if (saveIntentData.getStringExtra("checkin_time") != null) {
                chin_time = saveIntentData.getStringExtra("checkin_time");
            }

            if (saveIntentData.getParcelableExtra("checkin_location") != null) {
                chinloc = saveIntentData.getParcelableExtra("checkin_location");
            }
            try {
                if (saveIntentData.getStringExtra("activity_data") != null) {
                    Type type = new TypeToken<ArrayList<String[]>>() {
                    }.getType();
                    addtolist = gson.fromJson(saveIntentData.getStringExtra("activity_data"), type);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void createLocationRequest() {
        mLocationRequest = new LocationRequest();

        // Sets the desired interval for active location updates. This interval is
        // inexact. You may not receive updates at all if no location sources are available, or
        // you may receive them slower than requested. You may also receive updates faster than
        // requested if other applications are requesting location at a faster interval.
        mLocationRequest.setInterval(5000);

        // Sets the fastest rate for active location updates. This interval is exact, and your
        // application will never receive updates faster than this value.
        mLocationRequest.setFastestInterval(3000);

        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }

}
