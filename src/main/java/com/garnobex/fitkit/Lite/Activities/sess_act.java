package com.garnobex.fitkit.Lite.Activities;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Vibrator;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.airbnb.lottie.LottieAnimationView;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.google.android.gms.fitness.data.Session;
import com.google.android.gms.fitness.request.OnDataPointListener;
import com.google.android.gms.fitness.request.SessionReadRequest;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.SettingsClient;
import com.google.gson.Gson;
import com.garnobex.fitkit.CustomFunctions.Custom_functions;
import com.garnobex.fitkit.R;
import com.garnobex.fitkit.Services.Serverpostlistenerinterface;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class sess_act extends AppCompatActivity implements Serverpostlistenerinterface, MaxAdViewAdListener, MaxRewardedAdListener  {
    private final static int REQUEST_CHECK_SETTINGS = 1;

    private final static int REQUEST_PERMISSIONS_REQUEST_CODE = 34;
    private static final int GOOGLE_FIT_PERMISSIONS_REQUEST_CODE = 2;
    private static final String KEY_REQUESTING_LOCATION_UPDATES = "requesting-location-updates";

    private static final String KEY_LOCATION = "location";
    // Update interval in milliseconds
    private static final long UPDATE_INTERVAL_IN_MILLISECONDS = 5000;
    private static final String KEY_ACTIVITY_GPS_PASS = "activity_gps_pass";
    private static final String KEY_ACTIVITY_GPS_FAIL = "activity_gps_fail";
    private static final String KEY_ACTIVITY_TIME_SECS = "activity_time_secs";
    private static final String KEY_ACTIVITY_TIME_MINS = "activity_time_mins";
    private static final String KEY_START_TIME = "session_start";
    private static final String KEY_END_TIME = "session_end";
    private static final String KEY_CHECKIN_LOCATION = "checkin_location";
    private static final String KEY_CHECK_IN_TIME = "checkin_time";
    private static final String KEY_TOTAL_CALORIES = "total_calories";
    private static final String KEY_TOTAL_DISTANCE = "total_dist";
    private static final String KEY_TOTAL_STEPS = "total_steps";
    private static final String KEY_ACTIVITY_DATA_LIST = "activity_data";

    private static final long FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS = 3000;
    private static final String KEY_LAST_UPDATED_TIME_STRING = "last-updated-time-string";

    CountDownTimer Session_timer;
    CountDownTimer str_timer;
    CountDownTimer thread;
    private boolean started;

    long endTime;
    long startTime;
    Session session;
    SessionReadRequest readRequest;
    CountDownTimer fetch_timer;

    private FusedLocationProviderClient mFusedLocationClient;
    private SettingsClient mSettingsClient;
    private LocationRequest mLocationRequest;
    private LocationSettingsRequest mLocationSettingsRequest;
    private LocationCallback mLocationCallback;
    private Location mCurrentLocation;
    private Location chinloc;
    private OnDataPointListener mListener;

    TextView total_dis;
    private Boolean mRequestingLocationUpdates;
    long actmilis;
    long extramilis;
    SharedPreferences settings;
    ArrayList<String[]> addtolist = new ArrayList<>();
    String n_fail;
    ConstraintLayout cl;
    ImageView finish, speed_tick;
    LinearLayout act_detail_lay;
    ImageView speed_meter;
    ImageView activity_image;
    TextView speed_text, act_main;
    TextView date_todays;
    FrameLayout adcontainer;
    TextView step_count, chout_text;
    TextView str_tm;
    Button startnow;
    Button checkout;
    LinearLayout gps_lay;
    ProgressBar mins_progress;
    TextView count_min;
    RelativeLayout fetchdata;
    RelativeLayout fetchlocation;
    RelativeLayout str_screen;

    TextView acti, act_min;
    RelativeLayout steps_lay;
    LinearLayout sess_data;
    RelativeLayout progress_details;
    Intent intent;
    Bundle global_saved_instance;
    Intent global_saved_intent;
    String token;
    String cc;
    private long mLastUpdateTime = Calendar.getInstance().getTimeInMillis();
    static Dialog dialog_back;
    String activity = "", actid = "";
    Dialog dialogSyncData;
    int elapsedTime = 0, gp_awarded = 0;
    Bitmap ActBitmap;
    Context ctx;
    SharedPreferences.Editor editor;
    boolean dp_flag = false;
    int actmin = 0;
    int actsec = 0;
    int curr_activity = -1;
    int gps_pass = 0, gps_fail = 0, gps_neutral = 0;
    long totalsecs = 0, diff_secs = 0, gps_secs = 0, act_last_dpst =0;
    long last_dpst =0, speed_last_st = 0, dist_last_dpst = 0, cal_last_dpst = 0;
    private boolean start_sess = false, chout = false, choutclick = false, after_refresh = false;
    float cal_total = 0, dist_total = 0;
    float curr_speed = 0, total_speed = 0;
    Map<Long, Float> speedlist = new HashMap<>();
    int totalmain, goalmain;

    double prev_lat = 0, prev_lon = 0;
    private int count = 0;
    SimpleDateFormat sdf,sdf1,sdf_month;

    String unique,chin_time;
    Gson gson = new Gson();
    long milisAfterActivity = 0;
    int[] last_dp_index = new int[9];
    String activity_prefix = "";
    String show_steps = "0";
    String actlabel = "walk";
    boolean showGps = false;

    static Dialog dialog;
    static Dialog dialogGP;
    static Dialog dialogmain;
    View low_sig,medium_sig,high_sig;
    View loc_low_sig,loc_medium_sig,loc_high_sig;

    boolean isLocationPopupShowing = false;

    NotificationManagerCompat notifmanager;
    NotificationCompat.Builder notifbuilder;
    Vibrator vibrator;

    LottieAnimationView anim_loader;
    MaxRewardedAd mRewardedAd;
    boolean showAutomaticAd = false;
    private int retryAttempt = 0;
    boolean rewardedAdShown = false;
    boolean shownActivityNotif = false;
    // Package names of apps that fake or sync step data
    String blocklist = "com.nauman.fakesync|com.binarygraft.pokewalk|io.github.felixzheng98.sitsync|nl.appyhapps.healthsync|pl.bubson.stepme|com.sma.smartv3|com.fitness.debugger|com.fitsim.testfit|com.getpebble.android.basalt|com.hypearth.flibble.app|com.moftware.fitzer";

    private boolean isFirstLoad = true; // Track the first load


    public BroadcastReceiver mPermissionDialog = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getIntExtra("data", 0) == 1) {
                if(Build.VERSION.SDK_INT>=29){
                    ActivityCompat.requestPermissions((Activity) ctx, new String[]{Manifest.permission.ACCESS_BACKGROUND_LOCATION}, 24);
                }else{
                    ActivityCompat.requestPermissions((Activity) ctx, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 25);
                }
            }
            else if (intent.getIntExtra("data", 0) == 2) {
                Custom_functions cf = new Custom_functions();
                if(cf.checkTimeWithDialog(ctx)==1){
                    if(!cf.isBatterySaver(ctx)) {
                        if (cf.isIgnoringBatteryOptimization(ctx)) {
                            if (!activity.equals("")) {
                                start_sess = true;
                                fetchlocation.setVisibility(View.VISIBLE);
                                createLocationCallback();
                                createLocationRequest();
                                buildLocationSettingsRequest();
                                startUpdatesButtonHandler();
                            } else {
                                Toast.makeText(ctx, "Please select activity for session", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            cf.confirmBottomDialog(ctx, ctx.getResources().getString(R.string.warn), "Please switch off the battery optimization for this app in order to accurately track "+acti.getText().toString()+"\nGo to All apps -> Garnobex -> Don't Optimise", 0, false, "TURN OFF", "Not now", 11);
                        }
                    }else{
                        cf.sucessdialog(ctx, null, 1, "Warning", "Please switch off the battery saver mode", ctx.getResources().getString(R.string.greatbut));
                    }
                }
            } else if (intent.getIntExtra("data", 0) == 3) {
                ClaimGP();
            }
        }
    };
    public BroadcastReceiver mClickListener = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getIntExtra("data",0)==11){
                try {
                    safedk_sess_act_startActivity_62ee97c3b7d147919781f076c1055b63(sess_act.this, new Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS));
                }catch (ActivityNotFoundException e){
                    e.printStackTrace();
                }
            }
            else if (intent.getIntExtra("data",0)==13) {
                mRequestingLocationUpdates=false;
                startUpdatesButtonHandler();

            }
            if(intent.getIntExtra("data_later",0)==10){
                if (mRequestingLocationUpdates) {
                    stopLocationUpdates();
                }
                stopService(new Intent(ctx, ActivityTrackService.class));
                editor.putBoolean("allowuser"+actid, false);
                editor.putString(KEY_END_TIME, "0");
                editor.apply();
                Custom_functions cf = new Custom_functions();
                cf.registerEventToFB(ctx,null,"act_"+acti.getText().toString().toLowerCase()+"_cancel",null,settings);
                finish();
            }
            else if(intent.getIntExtra("data_later",0)==11){
                if(!activity.equals("")) {
                    start_sess = true;
                    fetchlocation.setVisibility(View.VISIBLE);
                    createLocationCallback();
                    createLocationRequest();
                    buildLocationSettingsRequest();
                    startUpdatesButtonHandler();
                }else {
                    Toast.makeText(ctx, "Please select activity for session", Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

}
