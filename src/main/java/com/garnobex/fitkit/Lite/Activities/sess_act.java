/*
 * Runs one timed outdoor walk, run or cycle session from eligibility checks to checkout.
 * Permission, once-a-day and Google Fit subscription checks lead to initui; a precise GPS fix then
 * inserts a Fit session window and starts a countdown. Background reads every 20 seconds rebuild
 * active seconds, steps, distance, calories and speed from that window, and UpdateStats turns
 * them, with GPS displacement between reads, into credited minutes capped by step pace and GPS
 * pass rate. Reaching the goal unlocks checkout, which writes session, dashboard, leaderboard and
 * reward-progress records to Firebase behind a step dialog, then offers points and a rewarded ad.
 */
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
import android.content.pm.PackageManager;
import android.os.VibrationEffect;
import android.util.Log;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import androidx.core.content.ContextCompat;
import com.applovin.mediation.ads.MaxAdView;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.fitness.FitnessOptions;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.location.LocationServices;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.garnobex.fitkit.Welcome_slider.Permission_activity;
import android.graphics.Canvas;
import android.graphics.drawable.VectorDrawable;
import android.view.Window;
import androidx.annotation.NonNull;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.fitness.Fitness;
import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.Field;
import com.google.android.gms.fitness.request.SensorRequest;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.garnobex.fitkit.Lite.CustomClasses.Errorscreen;
import com.garnobex.fitkit.Lite.Pojo.Session_history;
import java.text.ParseException;
import java.util.Date;
import java.util.concurrent.TimeUnit;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import com.amazon.device.ads.AdError;
import com.amazon.device.ads.DTBAdCallback;
import com.amazon.device.ads.DTBAdRequest;
import com.amazon.device.ads.DTBAdResponse;
import com.amazon.device.ads.DTBAdSize;
import com.google.gson.reflect.TypeToken;
import com.garnobex.fitkit.Firebaseinterfaces.GPHistoryupdate;
import java.lang.reflect.Type;
import java.util.Objects;
import android.annotation.SuppressLint;
import android.content.IntentSender;
import android.os.Looper;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.database.ServerValue;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FieldValue;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.WriteBatch;
import android.content.IntentFilter;
import android.net.Uri;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.google.android.gms.fitness.request.SessionInsertRequest;
import com.google.android.material.snackbar.Snackbar;
import com.garnobex.fitkit.FirebaseModels.literwtransmodel;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.result.SessionReadResponse;
import java.util.List;
import com.google.android.gms.fitness.data.DataSource;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.garnobex.fitkit.Services.Server_post_service;
import com.safedk.android.utils.Logger;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The screen is its own listener for server post results, banner events and rewarded-ad events.
 * Both ad kinds call setListener(this), so onAdLoaded and the failure and hide callbacks below
 * fire for the banner as well as for the rewarded ad, and each callback guards on its own flags.
 */
public class sess_act extends AppCompatActivity implements Serverpostlistenerinterface, MaxAdViewAdListener, MaxRewardedAdListener  {
    /**
     * Request codes. The methods below compare against the literals 1 and 34 rather than these
     * constants: 1 is passed to startResolutionForResult and handled in onActivityResult, and 34
     * is the only code onRequestPermissionsResult acts on.
     */
    private final static int REQUEST_CHECK_SETTINGS = 1;
    private final static int REQUEST_PERMISSIONS_REQUEST_CODE = 34;
    private static final int GOOGLE_FIT_PERMISSIONS_REQUEST_CODE = 2;
    /**
     * Bundle keys. Their values match the string literals that onSaveInstanceState writes and
     * updateValuesFromBundle reads, so a change here must be matched in both places.
     */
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
    /**
     * Same value as the literal passed to setFastestInterval in createLocationRequest.
     */
    private static final long FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS = 3000;
    private static final String KEY_LAST_UPDATED_TIME_STRING = "last-updated-time-string";
    /**
     * Session_timer counts the session window down to zero. fetch_timer starts a Fit read every 20
     * seconds. thread is a 25-second watchdog on the checkout writes. str_timer drives the
     * four-second start countdown. All four are built in onCreate before recreateUI can start any
     * of them.
     */
    CountDownTimer Session_timer;
    CountDownTimer str_timer;
    CountDownTimer thread;
    /**
     * Set once the session is inserted (pushActTrans) or restored; onBackPressed uses it to choose
     * between leaving at once and showing the warning.
     */
    private boolean started;
    /**
     * Session window in epoch milliseconds, set in insertSession as start plus totalmain minutes
     * or restored from saved state. Every Fit data point is filtered against the half-open range
     * [startTime, endTime).
     */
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
    /**
     * actmilis is how long Session_timer runs. extramilis is 20 s longer, so fetch_timer ends one
     * tick after the session timer and runs a final read.
     */
    long actmilis;
    long extramilis;
    SharedPreferences settings;
    /**
     * Rows for the trackactivity upload: a header {check-in time, actid}, then one six-field
     * sample per periodic read. The list is saved in the bundle and mirrored in prefs as JSON
     * after each read.
     */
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
    /**
     * Time of the latest location fix. UpdateStats raises the location-reset warning once this is
     * 60 s or more old.
     */
    private long mLastUpdateTime = Calendar.getInstance().getTimeInMillis();
    static Dialog dialog_back;
    String activity = "", actid = "";
    Dialog dialogSyncData;
    /**
     * elapsedTime is seconds since the full totalmain window began, taken from Session_timer
     * ticks. gp_awarded is the points value chosen at checkout: 0, 5 or 10.
     */
    int elapsedTime = 0, gp_awarded = 0;
    Bitmap ActBitmap;
    Context ctx;
    SharedPreferences.Editor editor;
    /**
     * Becomes true when an activity segment reaches the session end, or after the retry budget
     * runs out. It tells the post-window read to settle pass or fail instead of waiting.
     */
    boolean dp_flag = false;
    int actmin = 0;
    int actsec = 0;
    int curr_activity = -1;
    /**
     * Outcome of the GPS displacement check on each read. gps_neutral counts consecutive fails and
     * is cleared by a pass.
     */
    int gps_pass = 0, gps_fail = 0, gps_neutral = 0;
    /**
     * totalsecs holds active seconds already closed off, and diff_secs the length of the latest
     * counted activity segment; credited active time is their sum. act_last_dpst is the start of
     * the last counted segment. The other *_last_dpst fields keep the previous point's start per
     * data type, so a repeat of the same start is not added twice.
     */
    long totalsecs = 0, diff_secs = 0, gps_secs = 0, act_last_dpst =0;
    long last_dpst =0, speed_last_st = 0, dist_last_dpst = 0, cal_last_dpst = 0;
    /**
     * start_sess makes the next precise fix insert the session. chout lets updateLocationUI act on
     * fixes. choutclick makes the next fix start the checkout writes. after_refresh marks reads
     * made after the session window ended.
     */
    private boolean start_sess = false, chout = false, choutclick = false, after_refresh = false;
    float cal_total = 0, dist_total = 0;
    float curr_speed = 0, total_speed = 0;
    /**
     * Speed samples keyed by point start time. total_speed adds each key's value only on first
     * sight, so total_speed divided by the map size is the mean speed in m/s.
     */
    Map<Long, Float> speedlist = new HashMap<>();
    int totalmain, goalmain;
    /**
     * Previous fix used by calculatedistance; zero in either coordinate means there is none yet.
     */
    double prev_lat = 0, prev_lon = 0;
    /**
     * Number of reward transactions firebasepush has finished in the current round. It is compared
     * with the count of active reward ids and reset to 0 when they match.
     */
    private int count = 0;
    SimpleDateFormat sdf,sdf1,sdf_month;
    String unique,chin_time;
    Gson gson = new Gson();
    /**
     * Post-window retry waiting in milliseconds, grown by 5000 per retry.
     */
    long milisAfterActivity = 0;
    /**
     * Read cursor per dataset, indexed by dataset position plus 2 as assigned in readsessions.
     */
    int[] last_dp_index = new int[9];
    /**
     * One-letter code for the activity ('w', 'r' or 'c'), set in initui and passed with points
     * updates.
     */
    String activity_prefix = "";
    String show_steps = "0";
    String actlabel = "walk";
    /**
     * Shows and refreshes the in-session GPS strength bar while the session timers run.
     */
    boolean showGps = false;
    static Dialog dialog;
    static Dialog dialogGP;
    static Dialog dialogmain;
    View low_sig,medium_sig,high_sig;
    View loc_low_sig,loc_medium_sig,loc_high_sig;
    /**
     * Keeps the stale-location dialog and notification to one showing until a fresh fix resets it.
     */
    boolean isLocationPopupShowing = false;
    NotificationManagerCompat notifmanager;
    NotificationCompat.Builder notifbuilder;
    Vibrator vibrator;
    LottieAnimationView anim_loader;
    MaxRewardedAd mRewardedAd;
    /**
     * Set when points were added but no rewarded ad was ready. The next onAdLoaded then shows the
     * ad, or onAdLoadFailed closes the screen.
     */
    boolean showAutomaticAd = false;
    private int retryAttempt = 0;
    /**
     * Set just before showAd. onAdHidden and onAdDisplayFailed close the screen only when it is
     * set.
     */
    boolean rewardedAdShown = false;
    /**
     * Limits the walking break or indoor notification to one per run of fails; a GPS pass clears
     * it.
     */
    boolean shownActivityNotif = false;
    // Package names of apps that fake or sync step data
    String blocklist = "com.nauman.fakesync|com.binarygraft.pokewalk|io.github.felixzheng98.sitsync|nl.appyhapps.healthsync|pl.bubson.stepme|com.sma.smartv3|com.fitness.debugger|com.fitsim.testfit|com.getpebble.android.basalt|com.hypearth.flibble.app|com.moftware.fitzer";
    /**
     * The first loadRewarded call requests an Amazon video bid before loading. Later calls load
     * directly.
     */
    private boolean isFirstLoad = true; // Track the first load
    /**
     * Handles 'location_permit' broadcasts while the screen is resumed. data 1 asks for location
     * permission (background location on API 29 and up, fine location below). data 2 runs the
     * pre-start checks and, if they pass, starts searching for a GPS fix with start_sess set. data
     * 3 claims points.
     */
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
                // The checks run in order: device time, battery saver off, then battery
                // optimisation ignored for the app. Only when all pass and an activity is set does
                // the GPS search start. The optimisation prompt passes code 11, the same value
                // mClickListener answers by opening the optimisation settings.
                Custom_functions cf = new Custom_functions();
                if(cf.checkTimeWithDialog(ctx)==1){
                    if(!cf.isBatterySaver(ctx)) {
                        if (cf.isIgnoringBatteryOptimization(ctx)) {
                            if (!activity.equals("")) {
                                // start_sess makes updateLocationUI call insertSession on the
                                // first fix within the accuracy threshold. The four calls must run
                                // in this order, because the settings request is built from
                                // mLocationRequest and startLocationUpdates uses both it and the
                                // callback.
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
    /**
     * Handles 'dynamic_click' broadcasts from dialogs. data 11 opens the battery optimisation
     * settings, data 13 forces location updates to be requested again, data_later 10 abandons the
     * session and data_later 11 starts the GPS search. The data and data_later checks are separate
     * if-chains, so one intent can trigger one of each.
     */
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
                // The flag is cleared first because startUpdatesButtonHandler does nothing while
                // it is true. This lets a location reset re-request updates even if the old
                // request is still marked active.
                mRequestingLocationUpdates=false;
                startUpdatesButtonHandler();

            }
            // Abandon: stop GPS and the tracking service, mark this activity as not allowed, clear
            // the stored session end, log a cancel event and close. Code 10 is also what
            // showwarning passes to its confirm dialog.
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
    private static final String TAG = "dgl";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.session_act);
        ctx = this;
        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        // Every state key lives in this one preferences file; the single editor is reused across
        // the screen and its callbacks.
        settings = getSharedPreferences(ctx.getResources().getString(R.string.PREFS_NAME), 0);
        editor = settings.edit();
        fetchlocation=(RelativeLayout)findViewById(R.id.fetchlo);
        cl=(ConstraintLayout)findViewById(R.id.cl);
        fetchdata=(RelativeLayout)findViewById(R.id.data_load);
        anim_loader = (LottieAnimationView) findViewById(R.id.anim_loader);
        progress_details = (RelativeLayout) findViewById(R.id.progress_detail_lay);
        activity_image = (ImageView) findViewById(R.id.activity_image);
        str_screen = (RelativeLayout) findViewById(R.id.str_sc);
        str_tm = (TextView) findViewById(R.id.str_tm);
        sess_data = (LinearLayout) findViewById(R.id.sess_data);
        date_todays = (TextView) findViewById(R.id.date_todays);
        startnow = (Button) findViewById(R.id.str_but);
        steps_lay = (RelativeLayout) findViewById(R.id.steps_lay);

        checkout = (Button) findViewById(R.id.che_out);
        chout_text = (TextView) findViewById(R.id.chout_text);

        acti = (TextView) findViewById(R.id.activity);
        act_min = (TextView) findViewById(R.id.actmin1);
        act_detail_lay = (LinearLayout) findViewById(R.id.act_detail_lay);

        mins_progress = (ProgressBar) findViewById(R.id.mins_progress);

        speed_meter = (ImageView) findViewById(R.id.speed_meter);
        speed_tick = (ImageView) findViewById(R.id.speed_tick);
        speed_text = (TextView) findViewById(R.id.speed_text);
        count_min = (TextView) findViewById(R.id.min1);
        act_main = (TextView) findViewById(R.id.goal);
        finish = (ImageView) findViewById(R.id.finish_strong);
        low_sig = findViewById(R.id.low_sig);
        medium_sig = findViewById(R.id.medium_sig);
        high_sig = findViewById(R.id.high_sig);
        loc_low_sig = findViewById(R.id.loc_low_sig);
        loc_medium_sig = findViewById(R.id.loc_medium_sig);
        loc_high_sig = findViewById(R.id.loc_high_sig);
        gps_lay=(LinearLayout)findViewById(R.id.gps_lay);

        total_dis=(TextView)findViewById(R.id.total_dis);
        step_count=(TextView)findViewById(R.id.step_count);
        mRequestingLocationUpdates = false;
        global_saved_instance = savedInstanceState;
        // A saved bundle takes precedence over the launch intent. The intent is used for restoring
        // only when it carries a non-zero session_start.
        if (savedInstanceState != null) {
            updateValuesFromBundle(savedInstanceState);
        } else if (getIntent().getLongExtra("session_start", 0) != 0){
            global_saved_intent = getIntent();
            updateValuesFromIntent(getIntent());
        }
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        mSettingsClient = LocationServices.getSettingsClient(this);



        started = false;
        cc = settings.getString("countrycode", "");
        sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        sdf1 = new SimpleDateFormat("yyyy-MM-dd");
        sdf_month=new SimpleDateFormat("dd MMM");
        dialog = new Dialog(this);
        dialogmain = new Dialog(this);
        intent = getIntent();
        // The 'an' extra selects the activity: '1' walk, '2' run, anything else cycle. Each branch
        // sets the Fit code stored in activity, the credited-minute goal and the window length.
        actid = intent.getStringExtra("an");

        // Marks this activity as allowed for now. The abandon path and checkact set it back to
        // false.
        editor.putBoolean("allowuser"+actid,true);
        editor.apply();

        final Calendar currentcal =  Calendar.getInstance();
        // Walk: activity code '7', a goal of 30 credited minutes within a 40-minute window.
        if (actid.equals("1")) {
            n_fail = ctx.getResources().getString(R.string.outdoor_walk_failure_start)+ctx.getResources().getString(R.string.outdoor_failure_end);
            activity = "7";
            goalmain = 30;
            totalmain = 40;
            // A fresh session runs the full window, for example 40 × 60 × 1000 = 2,400,000 ms. A
            // restored one runs only the time left before endTime, or 20 s when that has passed,
            // so the closing read still happens.
            if ((savedInstanceState == null && global_saved_intent == null) || startTime == 0) {
                actmilis = totalmain * 60 * 1000;
                extramilis = actmilis + (20000);
                count_min.setText("40:00");
            } else {
                if(currentcal.getTimeInMillis()<endTime){
                    actmilis=endTime-currentcal.getTimeInMillis();
                } else {
                    actmilis=20000;
                }
                extramilis = actmilis + (20000);
            }
        } else if(actid.equals("2")) {
            // Run: activity code '8', a goal of 20 credited minutes within a 30-minute window; the
            // timing rules match the walk branch.
            n_fail = ctx.getResources().getString(R.string.outdoor_run_failure_start)+ctx.getResources().getString(R.string.outdoor_failure_end);
            activity = "8";
            goalmain = 20;
            totalmain = 30;
            if ((savedInstanceState == null && global_saved_intent == null) || startTime == 0) {
                actmilis = totalmain * 60 * 1000;
                extramilis = actmilis + (20000);
                count_min.setText("30:00");
            } else{
                if(currentcal.getTimeInMillis()<endTime){
                    actmilis=endTime-currentcal.getTimeInMillis();
                } else {
                    actmilis=20000;
                }
                extramilis = actmilis + (20000);
            }
        } else{
            // Cycle: activity code '1', 30 of 40 minutes. The steps panel is hidden because
            // UpdateStats applies no step-pace cap to cycling.
            n_fail = ctx.getResources().getString(R.string.outdoor_cycle_failure_start)+ctx.getResources().getString(R.string.outdoor_failure_end);
            activity = "1";
            goalmain=30;
            totalmain=40;
            steps_lay.setVisibility(View.GONE);
            if ((savedInstanceState == null && global_saved_intent == null) || startTime == 0) {
                actmilis = totalmain * 60 * 1000;
                extramilis = actmilis + (20000);
                count_min.setText("40:00");
            } else{
                if(currentcal.getTimeInMillis()<endTime){
                    actmilis=endTime-currentcal.getTimeInMillis();
                } else {
                    actmilis=20000;
                }

                extramilis = actmilis + 20000;
            }
        }

        // Ticks once a second. With 125,000 ms left, s is '5', padded to '05', so the label shows
        // '2:05'. elapsedTime is measured from the full window, so for a 40-minute walk it becomes
        // (2,400,000 − 125,000) / 1000 = 2275 s, even after a restore.
        Session_timer = new CountDownTimer(actmilis, 1000) {

            @Override
            public void onTick(long l) {
                String s = String.valueOf(l / 1000 % 60);
                if (s.length() == 1) {
                    s = "0" + s;
                }
                String ds = String.valueOf(l / 60000 + ":" + s.substring(0, 2));
                count_min.setText(ds);
                elapsedTime = (int) (((totalmain * 60 * 1000) - l) / 1000);
            }

            @Override
            public void onFinish() {
                // Stops the periodic reads and runs the closing read with after_refresh set, so
                // readsessions settles the outcome instead of adding samples. The loader stays
                // visible until that read resolves.
                fetch_timer.cancel();
                count_min.setText("00:00");
                after_refresh = true;
                anim_loader.playAnimation();
                fetchdata.setVisibility(View.VISIBLE);
                final Thread th;
                th=(new Thread(new Runnable() {
                    @Override
                    public void run() {
                        readsessions();

                    }
                }));
                th.start();
            }
        };

        // Ticks every 20 s. The first tick arrives with about extramilis left, which exceeds
        // actmilis, so it is skipped; each later tick starts a read on a new thread. onFinish,
        // about 20 s after the session timer ends, starts one more.
        fetch_timer = new CountDownTimer(extramilis, 20000) {

            @Override
            public void onTick(long l) {
                if (l <= actmilis) {
                    (new Thread(new Runnable() {
                        @Override
                        public void run() {
                             readsessions();
                        }
                    })).start();
                }
            }

            @Override
            public void onFinish() {
                (new Thread(new Runnable() {
                    @Override
                    public void run() {
                        readsessions();

                    }
                })).start();
            }
        };

        // Watchdog for the checkout writes. If they don't finish and cancel it within 25 s, the
        // step dialog switches to its retry state (status 11).
        thread = new CountDownTimer(25000, 1000) {
            @Override
            public void onTick(long l) {

            }

            @Override
            public void onFinish() {
                success_steps_dialog(ctx,11);
            }
        };

        // Each tick shows the whole seconds left with a short zoom and a 200 ms buzz; at zero it
        // shows 'Start' with a 250 ms buzz.
        str_timer = new CountDownTimer(4000, 1000) {

            @Override
            public void onTick(long l) {
                long bnf = l / 1000;
                long vib = 0;
                if (bnf == 0) {
                    str_tm.setText("Start");
                    vib = 250;
                } else {
                    str_tm.setText(String.valueOf(bnf));
                    vib = 200;
                }
                Animation anim = AnimationUtils.loadAnimation(ctx, R.anim.zoomin);
                str_tm.setAnimation(anim);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    vibrator.vibrate(VibrationEffect.createOneShot(vib, VibrationEffect.DEFAULT_AMPLITUDE));
                } else {
                    vibrator.vibrate(vib);
                }
            }

            @Override
            public void onFinish() {
                // The check-in location is the latest fix when the countdown ends. It is saved per
                // activity and later written, joined with the checkout fix, into the session
                // record's 'l' field.
                chinloc = mCurrentLocation;
                if (chinloc != null) {
                    editor.putString("session_start_loc"+actid, chinloc.getLatitude() + "," + chinloc.getLongitude());
                    editor.apply();
                }
                startnow.setVisibility(View.GONE);
                sess_data.setVisibility(View.VISIBLE);
                act_detail_lay.setVisibility(View.VISIBLE);
                str_screen.setVisibility(View.GONE);
                // The session timers, the tracking service, the banner and the ongoing
                // notification all begin only here, after the countdown, not when the Fit session
                // is inserted.
                Session_timer.start();
                fetch_timer.start();
                showGps=true;
                loadBannerAd();
                createService();
                buildOngoingNotification(acti.getText().toString()+" started",  actlabel+" for " + goalmain + " minutes in "+totalmain+" minutes\nDon't close the app and keep app open while activity for better accuracy",ctx,goalmain,totalmain*60000,0);
                try{
                    Bundle params = new Bundle();
                    params.putString("screen_name", acti.getText().toString().toLowerCase());
                    params.putString("screen_class", "sess_act");
                    FirebaseAnalytics.getInstance(ctx).logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, params);
                } catch (Exception e){
                    e.printStackTrace();
                }
            }
        };

        finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        // The button is disabled at once to block double taps. choutprocess enables it again on
        // each path that does not go on to checkout.
        checkout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkout.setEnabled(false);
                choutprocess();
            }
        });


        // Called last so that every timer already exists when the restore path starts them.
        recreateUI();
    }

    /**
     * Each call adds a new banner view to the container. Because this screen is the banner's
     * listener, a successful load makes the container visible through onAdLoaded.
     */
    private void loadBannerAd() {
        adcontainer=(FrameLayout)findViewById(R.id.adView);
        MaxAdView maxAdView = new MaxAdView( ctx.getResources().getString(R.string.act_banner), this );
        maxAdView.setListener(this);
        int width = ViewGroup.LayoutParams.MATCH_PARENT;
        int heightPx = ctx.getResources().getDimensionPixelSize( R.dimen.banner_height );
        maxAdView.setLayoutParams(new FrameLayout.LayoutParams( width, heightPx ) );
        maxAdView.setBackgroundColor( ctx.getResources().getColor(R.color.zxing_transparent) );
        adcontainer.addView( maxAdView );
        maxAdView.loadAd();
    }

    /**
     * Starts the foreground tracking service with the same title and goal text as the notification
     * and actmilis as its run time. readsessions stops it when the goal is met, and the abandon
     * path stops it too.
     */
    private void createService() {
        Intent serviceIntent = new Intent(ctx, ActivityTrackService.class);
        serviceIntent.putExtra("title", acti.getText().toString()+" started");
        serviceIntent.putExtra("body", actlabel+" for " + goalmain + " minutes in next "+totalmain+" minutes\nDon't close the app and keep app open while activity for better accuracy");
        serviceIntent.putExtra("serviceTime", actmilis);
        serviceIntent.putExtra("goal", goalmain);
        ContextCompat.startForegroundService(ctx, serviceIntent);
    }

    /**
     * Restore path: with saved state and a non-zero startTime it redraws the running session,
     * restarts GPS, and resubscribes to Fit, which leads through check_to_access to initui and the
     * timers. Without saved state it starts the permission and eligibility checks instead.
     */
    private void recreateUI() {

        if ((global_saved_intent != null || global_saved_instance != null) && startTime != 0) {

            token=settings.getString("lite_id","");
            started = true;
            mRequestingLocationUpdates = false;
            date_todays.setText(settings.getString("activity_date", ""));
            act_min.setText(String.valueOf(actmin) + " : " + String.valueOf(actsec));
            if (actmin > 0 || actsec > 0) {
                step_count.setText(show_steps);
                total_dis.setText(String.valueOf(Math.round(dist_total)));
            }
            startnow.setVisibility(View.GONE);
            sess_data.setVisibility(View.VISIBLE);
            act_detail_lay.setVisibility(View.VISIBLE);
            activity_image.setVisibility(View.GONE);
            mins_progress.setVisibility(View.VISIBLE);
            // Secondary progress carries the credited seconds against goalmain × 60; the primary
            // bar is filled to the maximum as the track.
            mins_progress.setMax(goalmain * 60);
            mins_progress.setSecondaryProgress((actmin * 60));
            mins_progress.setProgress(goalmain * 60);
            progress_details.setVisibility(View.VISIBLE);
            // mRequestingLocationUpdates was just set to false, so startUpdatesButtonHandler
            // requests updates again for the restored screen.
            createLocationCallback();
            createLocationRequest();
            buildLocationSettingsRequest();
            startUpdatesButtonHandler();
            sub_to_fit();
            if (actmilis <= 0) {
                count_min.setText("00:00");
                if (actmin >= goalmain) {
                    checkout.setVisibility(View.VISIBLE);
                } else {
                    after_refresh = true;
                    anim_loader.playAnimation();
                    fetchdata.setVisibility(View.VISIBLE);
                    Thread th;
                    th=(new Thread(new Runnable() {
                        @Override
                        public void run() {
                            readsessions();
                        }
                    }));
                    th.start();

                }
            }
        } else {
            buildGoogleClient();
        }
    }

    /**
     * Success dialog shown when the goal is reached. Submit disables itself, closes the dialog and
     * runs the same choutprocess as the checkout button.
     */
    private void Checkout_dialog() {
        try {
            final Dialog dialog = new Dialog(ctx);
            dialog.setContentView(R.layout.loginerrorscreen);
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            lp.copyFrom(dialog.getWindow().getAttributes());
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialog.getWindow().setLayout(lp.width, lp.height);
            TextView head = (TextView) dialog.findViewById(R.id.header);
            TextView body = (TextView) dialog.findViewById(R.id.body);
            final Button ok = (Button) dialog.findViewById(R.id.close);
            head.setText(ctx.getResources().getString(R.string.congratulations));
            body.setText(ctx.getResources().getString(R.string.outdoor_act_success));
            ok.setText(ctx.getResources().getString(R.string.submit));
            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ok.setEnabled(false);
                    dialog.dismiss();
                    choutprocess();
                }
            });
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the list of permission screens still needed, at most three. On API 29 and up it
     * checks activity recognition, Google Fit and location; background location is only checked
     * once fine location is granted. Below API 29 only Fit and fine location count. Example: with
     * everything but background location granted, the list is [welcome3]. With nothing missing it
     * goes straight to checksession.
     */
    private void buildGoogleClient() {
        Custom_functions custom_functions = new Custom_functions();
        int per[] = new int[3];
        int count = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (ContextCompat.checkSelfPermission(ctx, Manifest.permission.ACTIVITY_RECOGNITION) != PackageManager.PERMISSION_GRANTED) {
                per[count] = R.layout.welcome1;
                count++;
            }
            if (!custom_functions.GoogleFitPermissionGiven(ctx)) {
                per[count] = R.layout.welcome2;
                count++;
            }
            if (ContextCompat.checkSelfPermission(ctx, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                per[count] = R.layout.welcome3;
                count++;
            } else if (ContextCompat.checkSelfPermission(ctx, Manifest.permission.ACCESS_BACKGROUND_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                per[count] = R.layout.welcome3;
                count++;
            }
        } else {
            if (!custom_functions.GoogleFitPermissionGiven(ctx)) {
                per[count] = R.layout.welcome2;
                count++;
            }
            if (ContextCompat.checkSelfPermission(ctx, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                per[count] = R.layout.welcome3;
                count++;
            }
        }
        if(count>0){
            int per_to_ask[] = new int[count];
            for (int i = 0; i < count; i++) {
                per_to_ask[i] = per[i];
            }
            // The permission flow runs in another screen; onResume picks up the
            // 'checkpermissionfrom' flag afterwards and either closes or continues to
            // checksession.
            Intent permission = new Intent(ctx, Permission_activity.class);
            permission.putExtra("layoutlist", per_to_ask);
            safedk_sess_act_startActivity_62ee97c3b7d147919781f076c1055b63(this, permission);
        } else {
            checksession();
        }

    }

    /**
     * Asks for the Fit data types this screen reads and writes, using request code 2.
     * onActivityResult continues to checksession on success or closes on cancel. With permissions
     * already held it continues at once.
     */
    private void checkOAuth() {
        FitnessOptions fitnessOptions =
                FitnessOptions.builder()
                        .accessActivitySessions(FitnessOptions.ACCESS_READ)
                        .addDataType(DataType.TYPE_SPEED,FitnessOptions.ACCESS_READ)
                        .addDataType(DataType.TYPE_ACTIVITY_SEGMENT, FitnessOptions.ACCESS_READ)
                        .addDataType(DataType.TYPE_ACTIVITY_SEGMENT, FitnessOptions.ACCESS_WRITE)
                        .addDataType(DataType.TYPE_DISTANCE_DELTA, FitnessOptions.ACCESS_READ)
                        .addDataType(DataType.TYPE_STEP_COUNT_DELTA, FitnessOptions.ACCESS_READ)
                        .build();
        if (!GoogleSignIn.hasPermissions(
                GoogleSignIn.getLastSignedInAccount(ctx), fitnessOptions)) {
            GoogleSignIn.requestPermissions(
                    ((Activity) ctx),
                    2,
                    GoogleSignIn.getLastSignedInAccount(ctx),
                    fitnessOptions);
        } else {
            checksession();
        }
    }

    /**
     * Code 2 is the Fit permission request from checkOAuth. Code 1 is the location settings dialog
     * from startLocationUpdates: OK clears the flag and asks for updates again; cancel closes the
     * screen.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 2:
                if(resultCode==RESULT_OK){
                    checksession();
                } else if(resultCode==RESULT_CANCELED){
                    Toast.makeText(ctx, getResources().getString(R.string.PleaseProvideapppermissionsinsettingsapplications), Toast.LENGTH_SHORT).show();
                    finish();
                }
                break;
            case 1:
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        mRequestingLocationUpdates = false;
                        startUpdatesButtonHandler();
                        break;
                    case Activity.RESULT_CANCELED:
                        mRequestingLocationUpdates = false;
                        Log.d("Settings", "Result Cancelled");
                        ((Activity) ctx).finish();
                        break;
                }
        }


    }

    /**
     * Reads the user's newest session record under lite/<cc>/Sessions. No record, a record from
     * another day, or a started but unfinished one today all lead on to checkact. A completed
     * session today instead sends the user to the error screen with a message for that record's
     * activity and closes this screen.
     */
    private void checksession() {
        DatabaseReference db = FirebaseDatabase.getInstance().getReference().child("lite").child(cc);
        db.child("Sessions").child(settings.getString("lite_id", "")).limitToLast(1).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                Date d = new Date();
                String currentdate = sdf1.format(d);
                if (dataSnapshot.exists()) {

                    for (DataSnapshot ds1 : dataSnapshot.getChildren()) {
                        Session_history sh = ds1.getValue(Session_history.class);
                        String instant_milis = sh.getI();
                        String outstant_milis = sh.getO();
                        Date instant_date = null;
                        try {
                            instant_date = sdf.parse(instant_milis);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        // Session records are keyed by check-in date (yyyy-MM-dd), the key
                        // updatecheckout writes, so a different key means today has no session
                        // yet.
                        if (currentdate.compareTo(String.valueOf(ds1.getKey())) != 0) {
                            checkact(db);
                        } else {

                            // An empty check-out time means today's session was started but never
                            // completed, which still allows a new start.
                            if (outstant_milis.equals("")) {
                                checkact(db);
                            } else {
                                String cid = settings.getString("lite_id", "");
                                Intent intent = new Intent(ctx.getApplicationContext(), Errorscreen.class);


                                // A non-empty 'c' field selects activity 10 and its message.
                                // Otherwise the check-in time and checkpoint are stored per the
                                // record's activity id, and the message is picked by that id; ids
                                // outside 1–5 get no message.
                                if (sh.getC() != null && !sh.getC().equals("")) {
                                    editor.putString("updatetime" + cid, String.valueOf(instant_date.getTime()));
                                    editor.putString("checkpoint_4", "t");
                                    intent.putExtra("activity", "10");
                                    String reee = ctx.getResources().getString(R.string.scancheck8);
                                    intent.putExtra("Error_Message", reee);
                                } else {
                                    editor.putString("actchin" + sh.getA() + cid, String.valueOf(instant_date.getTime()));
                                    editor.putString("actchpt_4" + sh.getA(), "t");
                                    intent.putExtra("activity", sh.getA());
                                    switch (sh.getA()) {
                                        case "1":
                                            String assessee = ctx.getResources().getString(R.string.outdoor_walk_success_start);
                                            String assessee1 = ctx.getResources().getString(R.string.outdoor_success_end);
                                            intent.putExtra("Error_Message", assessee + assessee1);
                                            break;
                                        case "2":
                                            String eee1 = ctx.getResources().getString(R.string.outdoor_run_success_start);
                                            String eee2 = ctx.getResources().getString(R.string.outdoor_success_end);
                                            intent.putExtra("Error_Message", eee1 + eee2);
                                            break;
                                        case "3":
                                            String ee1 = ctx.getResources().getString(R.string.outdoor_cycle_success_start);
                                            String ee2 = ctx.getResources().getString(R.string.outdoor_success_end);
                                            intent.putExtra("Error_Message", ee1 + ee2);
                                            break;
                                        case "4":
                                            String aa = ctx.getResources().getString(R.string.quiz_success);
                                            intent.putExtra("Error_Message", aa);
                                            break;
                                        case "5":
                                            String aaq = ctx.getResources().getString(R.string.celfit_success_start);
                                            String aaq1 = ctx.getResources().getString(R.string.outdoor_success_end);
                                            intent.putExtra("Error_Message", aaq + aaq1);
                                            break;
                                    }
                                }
                                editor.apply();
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                ctx.startActivity(intent);
                                ((Activity) ctx).finish();
                            }
                        }
                    }
                } else {
                    checkact(db);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                Toast.makeText(ctx, ctx.getResources().getString(R.string.nodatafound), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Corporate id '192' skips the once-a-day check. Everyone else is checked against
     * userstats/<id>/<actid>.
     */
    private void checkact(DatabaseReference db) {
        if (settings.getString("corpid", "").equals("192")) {
            sub_to_fit();
        } else {
            db.child("userstats").child(settings.getString("lite_id", "")).child(actid).addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    if (dataSnapshot.exists()) {
                        Date d = new Date();
                        String currentdate = sdf.format(new Date());
                        // That node holds the date of this activity's last start, written by
                        // pushActTrans. Matching today blocks a second start: the activity is
                        // marked not allowed and the failure message is shown.
                        if (currentdate.split(" ")[0].compareTo(dataSnapshot.getValue(String.class)) != 0) {
                            sub_to_fit();
                        } else {
                            editor.putBoolean("allowuser" + actid, false);
                            editor.putString("actchin" + actid + settings.getString("lite_id", ""), String.valueOf(d.getTime()));
                            editor.apply();
                            Intent intent = new Intent(ctx.getApplicationContext(), Errorscreen.class);
                            intent.putExtra("activity", actid);
                            intent.putExtra("Error_Message", n_fail);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            ctx.startActivity(intent);
                            ((Activity) ctx).finish();
                        }

                    } else {
                        sub_to_fit();
                    }

                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                    Toast.makeText(ctx, ctx.getResources().getString(R.string.nodatafound), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Five recording subscriptions complete independently, and each completion calls
     * check_to_access. Successes are recorded as pref flags, so the last of the five to succeed
     * finds all flags set and starts accessGoogleFit. If the first call throws, the toast is shown
     * and no completion follows.
     */
    private void sub_to_fit() {
        try {
            Fitness.getRecordingClient((Activity) ctx, GoogleSignIn.getLastSignedInAccount(ctx))
                    .subscribe(DataType.TYPE_SPEED)
                    .addOnCompleteListener(
                            new OnCompleteListener<Void>() {
                                @Override
                                public void onComplete(@NonNull Task<Void> task) {
                                    int status = 0;
                                    if (task.isSuccessful()) {
                                        editor.putBoolean("speed", true);
                                        editor.apply();
                                        status = 1;

                                    }
                                    check_to_access(status);
                                }
                            });
            Fitness.getRecordingClient((Activity) ctx, GoogleSignIn.getLastSignedInAccount(ctx))
                    .subscribe(DataType.TYPE_ACTIVITY_SEGMENT)
                    .addOnCompleteListener(
                            new OnCompleteListener<Void>() {
                                @Override
                                public void onComplete(@NonNull Task<Void> task) {
                                    int status = 0;
                                    if (task.isSuccessful()) {
                                        editor.putBoolean("acti", true);
                                        editor.apply();
                                        status = 1;
                                    }
                                    check_to_access(status);
                                }
                            });
            Fitness.getRecordingClient((Activity) ctx, GoogleSignIn.getLastSignedInAccount(ctx))
                    .subscribe(DataType.TYPE_DISTANCE_DELTA)
                    .addOnCompleteListener(
                            new OnCompleteListener<Void>() {
                                @Override
                                public void onComplete(@NonNull Task<Void> task) {
                                    int status = 0;
                                    if (task.isSuccessful()) {
                                        editor.putBoolean("dist", true);
                                        editor.apply();
                                        status = 1;

                                    }
                                    check_to_access(status);
                                }
                            });
            Fitness.getRecordingClient((Activity) ctx, GoogleSignIn.getLastSignedInAccount(ctx))
                    .subscribe(DataType.TYPE_STEP_COUNT_DELTA)
                    .addOnCompleteListener(
                            new OnCompleteListener<Void>() {
                                @Override
                                public void onComplete(@NonNull Task<Void> task) {
                                    int status = 0;
                                    if (task.isSuccessful()) {
                                        editor.putBoolean("steps_del", true);
                                        editor.apply();
                                        status = 1;
                                    }
                                    check_to_access(status);
                                }
                            });
            Fitness.getRecordingClient((Activity) ctx, GoogleSignIn.getLastSignedInAccount(ctx))
                    .subscribe(DataType.TYPE_CALORIES_EXPENDED)
                    .addOnCompleteListener(
                            new OnCompleteListener<Void>() {
                                @Override
                                public void onComplete(@NonNull Task<Void> task) {
                                    int status = 0;
                                    if (task.isSuccessful()) {
                                        editor.putBoolean("steps_cal", true);
                                        editor.apply();
                                        status = 1;
                                    }
                                    check_to_access(status);
                                }
                            });
        } catch (Exception e) {
            Toast.makeText(ctx, ctx.getResources().getString(R.string.err_try), Toast.LENGTH_SHORT)
                    .show();

        }
    }

    /**
     * Example: speed, segments, distance and steps have succeeded when calories completes with
     * status 1; all five flags are now true, so accessGoogleFit runs once and the flags are
     * cleared for the next session.
     */
    private void check_to_access(int status) {
        if (status == 1 && settings.getBoolean("speed", false)
                && settings.getBoolean("acti", false) && settings.getBoolean("dist", false)
                && settings.getBoolean("steps_del", false) && settings.getBoolean("steps_cal", false)) {
            accessGoogleFit();
            editor.putBoolean("dist", false);
            editor.putBoolean("speed", false);
            editor.putBoolean("steps_del", false);
            editor.putBoolean("steps_cal", false);
            editor.putBoolean("acti", false);
            editor.apply();
        } else {
            // Only a failure while 'firstfailed' is still true (the default) signs the user out of
            // Google and re-runs the Fit permission flow; the flag is then stored false, so later
            // failures only leave the screen waiting.
            if (status == 0 && settings.getBoolean("firstfailed", true)) {
                editor.putBoolean("firstfailed", false);
                editor.apply();
                Toast.makeText(ctx, ctx.getResources().getString(R.string.err_try), Toast.LENGTH_SHORT).show();
                GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                        .requestEmail()
                        .build();
                GoogleSignInClient sgininclient = GoogleSignIn.getClient(ctx, gso);
                sgininclient.signOut();
                checkOAuth();
            }
        }
    }

    /**
     * Without fine location it asks again with code 112 and shows a toast. With it, initui sets up
     * the screen for the chosen activity.
     */
    private void accessGoogleFit() {
        String[] perms = {Manifest.permission.ACCESS_FINE_LOCATION};
        if (!hasPermissions(ctx, perms)) {
            ActivityCompat.requestPermissions((Activity) ctx, perms, 112);
            Toast.makeText(ctx,
                    getResources().getString(R.string.PleaseProvideapppermissionsinsettingsapplications), Toast.LENGTH_LONG).show();


        } else {
            initui();
        }
    }

    /**
     * Registers a live activity-segment sensor listener sampling every 20 s (fastest 15 s) for up
     * to 50 minutes. The listener reads each field but posts nothing to the screen. unsub_to_fit
     * removes it when mListener is set.
     */
    private void registerFitnessDataListener() {
        mListener =
                new OnDataPointListener() {
                    @Override
                    public void onDataPoint(DataPoint dataPoint) {
                        for (Field field : dataPoint.getDataType().getFields()) {
                            dataPoint.getValue(field);
                            runOnUiThread(
                                    new Runnable() {
                                        @Override
                                        public void run() {

                                        }
                                    });
                        }
                    }
                };

        Fitness.getSensorsClient((Activity) ctx, GoogleSignIn.getLastSignedInAccount(ctx))
                .add(
                        new SensorRequest.Builder()
                                .setDataType(DataType.TYPE_ACTIVITY_SEGMENT)
                                .setSamplingRate(20, TimeUnit.SECONDS)
                                .setFastestRate(15, TimeUnit.SECONDS)
                                .setMaxDeliveryLatency(1, TimeUnit.SECONDS)
                                .setTimeout(50, TimeUnit.MINUTES)
                                .build(),
                        mListener)
                .addOnCompleteListener(
                        new OnCompleteListener<Void>() {
                            @Override
                            public void onComplete(@NonNull Task<Void> task) {
                                if (task.isSuccessful()) {
                                    Log.i("nsen", "Listener registered!");
                                } else {
                                    Log.e("nsenfail", "Listener not registered.", task.getException());
                                }
                            }
                        });
    }

    /**
     * Applies the colours, icon and texts for the activity code, then hides the loader. For a
     * restored session with time left it also starts the timers and banner and logs a restart or
     * resume event. Finally it picks the notification label and large icon.
     */
    public void initui() {


        if (activity.equals("7")) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Window window = getWindow();
                View decor = window.getDecorView();
                decor.setSystemUiVisibility(~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR & decor.getSystemUiVisibility());
                //Change status bar color
                window.setStatusBarColor(ContextCompat.getColor(ctx, R.color.walk_back));
            }
            cl.setBackgroundColor(getResources().getColor(R.color.walk_back));
            str_screen.setBackgroundColor(getResources().getColor(R.color.walk_back));
            activity_image.setImageDrawable(getResources().getDrawable(R.drawable.walk_ic));
            act_main.setText(ctx.getResources().getString(R.string.walk) + " " + ctx.getResources().getString(R.string.mincheck1));
            acti.setText(ctx.getResources().getString(R.string.walking));

            activity_prefix = "w";


        } else if (activity.equals("8")) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Window window = getWindow();
                View decor = window.getDecorView();
                decor.setSystemUiVisibility(~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR & decor.getSystemUiVisibility());
                //Change status bar color
                window.setStatusBarColor(ContextCompat.getColor(ctx, R.color.run_back));
            }
            cl.setBackgroundColor(getResources().getColor(R.color.run_back));
            str_screen.setBackgroundColor(getResources().getColor(R.color.run_back));
            activity_image.setImageDrawable(getResources().getDrawable(R.drawable.run_ic));
            act_main.setText(ctx.getResources().getString(R.string.run) + " " + ctx.getResources().getString(R.string.mincheck));
            acti.setText(ctx.getResources().getString(R.string.running));
            activity_prefix = "r";

        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Window window = getWindow();
                View decor = window.getDecorView();
                decor.setSystemUiVisibility(~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR & decor.getSystemUiVisibility());
                //Change status bar color
                window.setStatusBarColor(ContextCompat.getColor(ctx, R.color.cycle_back));
            }
            cl.setBackgroundColor(getResources().getColor(R.color.cycle_back));
            str_screen.setBackgroundColor(getResources().getColor(R.color.cycle_back));
            activity_image.setImageDrawable(getResources().getDrawable(R.drawable.cycle_ic));
            act_main.setText(ctx.getResources().getString(R.string.cycle) + " " + ctx.getResources().getString(R.string.mincheck1));
            acti.setText(ctx.getResources().getString(R.string.cycling));
            activity_prefix = "c";

        }
        if (fetchdata.getVisibility() == View.VISIBLE) {
            anim_loader.cancelAnimation();
            fetchdata.setVisibility(View.GONE);
        }


        // Resume path: an intent or bundle restore with a real startTime and time left restarts
        // the timers directly, skipping the GPS fix and countdown that a new session needs. Only a
        // bundle restore shows the info dialog.
        if ((global_saved_instance != null || global_saved_intent != null) && (startTime != 0L && actmilis > 0)) {
            Custom_functions cf = new Custom_functions();
            if (global_saved_instance != null) {
                cf.sucessdialog(ctx, null, 1, ctx.getResources().getString(R.string.info), ctx.getResources().getString(R.string.recreate_act_info), ctx.getResources().getString(R.string.greatbut));
            }
            Session_timer.start();
            fetch_timer.start();
            showGps = true;
            loadBannerAd();
            try {
                Bundle bndl = new Bundle();
                bndl.putString("lite_id", settings.getString("lite_id", ""));
                bndl.putString("act_mins", String.valueOf(actmin));
                Custom_functions cf1 = new Custom_functions();
                // A bundle restore is logged as '_restart' with session_sr set; an intent restore
                // as '_resume' with session_ur set. updatesuccessscreen resets both flags to '0'
                // for each new session.
                if (global_saved_instance != null) {
                    cf1.registerEventToFB(ctx, null, "act_" + acti.getText().toString().toLowerCase() + "_restart", bndl, settings);
                    editor.putString("session_sr" + actid, "1");
                } else {
                    cf1.registerEventToFB(ctx, null, "act_" + acti.getText().toString().toLowerCase() + "_resume", bndl, settings);
                    editor.putString("session_ur" + actid, "1");
                }
                editor.apply();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Matches on the displayed label text just set above; a label outside the three cases
        // leaves actlabel at its default and ActBitmap null.
        switch (acti.getText().toString()) {
            case "Walking":
                actlabel = "Walk";
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    ActBitmap = getBitmap((VectorDrawable) ctx.getResources().getDrawable(R.drawable.walk));
                }
                break;
            case "Running":
                actlabel = "Run";
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    ActBitmap = getBitmap((VectorDrawable) ctx.getResources().getDrawable(R.drawable.run));
                }
                break;
            case "Cycling":
                actlabel = "Cycle";
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    ActBitmap = getBitmap((VectorDrawable) ctx.getResources().getDrawable(R.drawable.cycling));
                }
                break;
        }


    }

    /**
     * Draws the vector at its intrinsic size onto a new ARGB bitmap, used as the ongoing
     * notification's large icon.
     */
    private static Bitmap getBitmap(VectorDrawable vectorDrawable) {
        Bitmap bitmap = Bitmap.createBitmap(
                vectorDrawable.getIntrinsicWidth(),
                vectorDrawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        vectorDrawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        vectorDrawable.draw(canvas);
        return bitmap;
    }

    /**
     * Checkout runs only with a usable connection, a correct device time, and the current time
     * inside the checkout window. Failing any check enables the button again so the user can
     * retry.
     */
    public void choutprocess() {
        ConnectivityManager connectivityManager;
        NetworkInfo activeNetwork, mobNetInfo;
        boolean isConnected;
        connectivityManager = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        Objects.requireNonNull(connectivityManager);
        // Despite the variable names, activeNetwork is the mobile network and mobNetInfo is Wi-Fi.
        // A connected mobile link counts only when it is not EDGE, GPRS or 1xRTT; otherwise Wi-Fi
        // decides. Any exception, such as a missing network info, is treated as connected.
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
                // Preloads a rewarded ad so it can be ready by the time points are claimed.
                if (mRewardedAd == null) {
                    loadRewarded();
                }
                // The window is built from the stored check-in time: it opens goalmain minutes
                // later and closes two hours after check-in. Example: check-in at 10:00 with a
                // 30-minute goal allows checkout after 10:30 and before 12:00.
                Calendar limit = Calendar.getInstance();
                Calendar final_check = Calendar.getInstance();
                Calendar now = Calendar.getInstance();
                limit.setTimeInMillis(Long.parseLong(settings.getString("actchin" + actid + token, ctx.getResources().getString(R.string.empty))));
                final_check.setTimeInMillis(Long.parseLong(settings.getString("actchin" + actid + token, ctx.getResources().getString(R.string.empty))));
                limit.add(Calendar.MINUTE, (goalmain));
                final_check.add(Calendar.HOUR_OF_DAY, 2);
                if ((now.getTimeInMillis() > limit.getTimeInMillis()) && now.getTimeInMillis() < final_check.getTimeInMillis()) {
                    success_steps_dialog(ctx, 0);
                    // Resets the reward checkpoint and sets choutclick. The location chain is
                    // restarted so that the next fix runs updatecheckout with a fresh checkout
                    // location.
                    editor.putString("actchpt_4" + actid, "f");
                    editor.apply();
                    choutclick = true;
                    createLocationCallback();
                    createLocationRequest();
                    buildLocationSettingsRequest();
                    startUpdatesButtonHandler();
                } else {
                    checkout.setEnabled(true);
                    // Too early shows a countdown to the opening time; too late shows the closed
                    // message. The exact boundary instants match neither branch and show nothing.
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

    /**
     * Gets the shared rewarded-ad instance and points its callbacks here. The first call sends an
     * Amazon video bid request and hands its response or error to the ad as a local extra before
     * loading; later calls load directly.
     */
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

    /**
     * With 5 points chosen at checkout it shows a loader, adds the points, and then shows the
     * rewarded ad if ready; otherwise it loads one with showAutomaticAd set, so onAdLoaded or
     * onAdLoadFailed continues. Other values show a ready ad or mark the day done and close.
     */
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

    /**
     * Full-screen, non-cancellable progress dialog for the three checkout steps. The layout is set
     * on every call, so each status redraws its state from scratch. Status 0 opens it, 1 and 2
     * mark steps done (2 also starts the watchdog), 3 marks all done and shows Continue, 10 closes
     * it, and 11 shows Retry.
     */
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
            // Retry resumes from the first unfinished step: the session write when checkpoint_3 is
            // not 'true', otherwise the reward counting when actchpt_4 is not 't'. count is reset
            // so the counting round starts again from zero.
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
            // Continue closes the dialog and finishes checkout with the points dialogs.
            continue_steps.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogmain.dismiss();
                    doafterupdatecheckout();

                }
            });
            // Status 2 also starts the 25 s watchdog; updatesession cancelled it before the reward
            // counting started.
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

    /**
     * Back from the step dialog: once rewards are counted (actchpt_4 is 't') it completes
     * checkout; otherwise it asks first. 'Wait' keeps the dialog, 'Back' closes both dialogs and
     * the screen.
     */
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
        // Each value is applied only when its key is present, so absent keys leave the field
        // defaults. A present session_start also marks the activity as ongoing in prefs.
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

    /**
     * Unlike the bundle path, a zero or null extra counts as absent, so a stored 0 never
     * overwrites a field. The activity rows arrive as JSON and are parsed into ArrayList<String[]>
     * with Gson.
     */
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

    /**
     * Fixes every 5 s at high accuracy, never faster than every 3 s.
     */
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

    /**
     * Setting chout re-enables fix handling in updateLocationUI. Each fix is stored with its
     * arrival time before the screen reacts to it.
     */
    private void createLocationCallback() {
        chout = true;
        mLocationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                super.onLocationResult(locationResult);

                mCurrentLocation = locationResult.getLastLocation();
                mLastUpdateTime = Calendar.getInstance().getTimeInMillis();

                updateLocationUI();
            }
        };
    }

    /**
     * Wraps mLocationRequest for the settings check, so createLocationRequest must run first.
     */
    private void buildLocationSettingsRequest() {
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(mLocationRequest);
        mLocationSettingsRequest = builder.build();
    }

    /**
     * Distance in metres between the current fix and the fix from the previous call, after which
     * the current fix becomes the previous one. The first call has no previous fix and returns 0.
     * Because UpdateStats calls this once per read, the result is the movement over roughly 20 s.
     * A missing fix throws and returns 0.
     */
    private double calculatedistance() {

        double dist = 0.0;

        try {
            double curr_lat = mCurrentLocation.getLatitude();
            double curr_lon = mCurrentLocation.getLongitude();

            if (prev_lat == 0 || prev_lon == 0) {
                prev_lat = mCurrentLocation.getLatitude();
                prev_lon = mCurrentLocation.getLongitude();
            }

            Location locationA = new Location("locationA");
            locationA.setLatitude(curr_lat);
            locationA.setLongitude(curr_lon);

            Location locationB = new Location("locationA");
            locationB.setLatitude(prev_lat);
            locationB.setLongitude(prev_lon);

            prev_lat = mCurrentLocation.getLatitude();
            prev_lon = mCurrentLocation.getLongitude();

            dist = (double) locationA.distanceTo(locationB);

        } catch (Exception e) {
            return 0;
        }

        return dist;
    }

    /**
     * Guarded by the flag so repeated calls don't stack requests; callers that must force a new
     * request clear the flag first.
     */
    public void startUpdatesButtonHandler() {
        if (!mRequestingLocationUpdates) {
            mRequestingLocationUpdates = true;
            startLocationUpdates();
        }
    }

    /**
     * Takes a View for use as a layout click handler.
     */
    public void stopUpdatesButtonHandler(View view) {
        stopLocationUpdates();
    }

    /**
     * Checks location settings first. When they are satisfied, updates are requested on the
     * calling thread's looper, provided a location permission is held. A resolvable failure opens
     * the system settings dialog with request code 1. An unresolvable one shows a toast and clears
     * the flag so a later call can try again.
     */
    @SuppressWarnings("MissingPermission")
    private void startLocationUpdates() {
        mSettingsClient.checkLocationSettings(mLocationSettingsRequest)
                .addOnSuccessListener(this, new OnSuccessListener<LocationSettingsResponse>() {
                    @SuppressLint("MissingPermission")
                    @Override
                    public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
                        Log.i("dgl", "All location settings are satisfied.");
                        //noinspection MissingPermission
                        if (ActivityCompat.checkSelfPermission(ctx, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(ctx, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                            return;
                        }
                        mFusedLocationClient.requestLocationUpdates(mLocationRequest,
                                mLocationCallback, Looper.myLooper());
                    }
                })
                .addOnFailureListener(this, new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        // Exceptions that are not ApiException end the handler with no retry.
                        int statusCode = 0;
                        try {
                            statusCode = ((ApiException) e).getStatusCode();
                        } catch (Exception e1) {
                            e1.printStackTrace();
                            return;
                        }
                        switch (statusCode) {
                            case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                                Log.i("dgl", "Location settings are not satisfied. Attempting to upgrade location settings ");
                                try {
                                    // Show the dialog by calling startResolutionForResult().
                                    ResolvableApiException rae = (ResolvableApiException) e;
                                    try {
                                        rae.startResolutionForResult(sess_act.this, 1);
                                    } catch (IntentSender.SendIntentException sie) {
                                        sie.printStackTrace();
                                    }
                                } catch (Exception e1) {
                                    Log.i("dgl", "PendingIntent unable to execute request.");
                                }
                                break;
                            case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                                String errorMessage = "Location settings are inadequate, and cannot be " +
                                        "fixed here. Fix in Settings.";
                                Log.e("dgl", errorMessage);
                                Toast.makeText(sess_act.this, errorMessage, Toast.LENGTH_LONG).show();
                                mRequestingLocationUpdates = false;
                        }
                    }
                });
    }

    /**
     * Handles each fix. A mock location is logged to Firebase and sends the user to the error
     * screen. Otherwise a pending start waits for accuracy, a pending checkout runs once, and the
     * GPS bar is refreshed. A null fix closes the screen.
     */
    private void updateLocationUI() {
        if (mCurrentLocation != null) {
            // chout is false after the checkout fix has been used, so later fixes do nothing.
            if (chout) {
                if (new Custom_functions().mocky(mCurrentLocation)) {

                    // Saving Logs in Firebase dB
                    DatabaseReference listen = FirebaseDatabase.getInstance().getReference().child("lite").child(cc);
                    Map<String, Object> map = new HashMap<>();
                    map.put("s", "1");
                    map.put("d", sdf.format(new Date()));

                    // The error screen opens only after the log write succeeds; a failed write
                    // just shows a toast and the session continues.
                    listen.child("Mocklocation").child(settings.getString("lite_id", "")).updateChildren(map).addOnSuccessListener(new OnSuccessListener<Void>() {
                        @Override
                        public void onSuccess(Void unused) {
                            Intent intent = new Intent(ctx.getApplicationContext(), Errorscreen.class);
                            intent.putExtra("flag", "1");
                            intent.putExtra("Error_Message", "Mock Location Enabled\nIt seems you have App(s) that enable mock GPS location. Please raise a ticket from the Help section to know more");
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            ctx.startActivity(intent);
                            ((Activity) ctx).finish();
                        }
                    }).addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                            Toast.makeText(ctx, ctx.getResources().getString(R.string.SomethingWentWrong), Toast.LENGTH_SHORT).show();
                        }
                    });

                } else {
                    if(start_sess) {
                        double accuracy = (double) mCurrentLocation.getAccuracy();
                        double threshold;
                        // The threshold in metres comes from 'gps_radius' when set, else the
                        // premium or free default (15 or 20). Example with 20: accuracy 12 goes
                        // green and inserts the session; 25 is below 30, so yellow and waiting; 35
                        // is red with the weak-signal text.
                        if(!settings.getString("gps_radius", "").equals("")){
                            threshold = Double.parseDouble(settings.getString("gps_radius", ""));
                        }
                        else{
                            if(settings.getString("premium_status", "").equals("1") || settings.getString("premium_status", "").equals("2")) {
                                threshold = Double.parseDouble(settings.getString("all_gpsr_threshold_premium", "15"));
                            }
                            else{
                                threshold = Double.parseDouble(settings.getString("all_gpsr_threshold_free", "20"));
                            }
                        }

                        if (accuracy < (threshold)) {
                            loc_low_sig.setBackgroundColor(ctx.getResources().getColor(R.color.greensignal));
                            loc_medium_sig.setBackgroundColor(ctx.getResources().getColor(R.color.greensignal));
                            loc_high_sig.setBackgroundColor(ctx.getResources().getColor(R.color.greensignal));
                            // Clearing start_sess before insertSession ensures later fixes cannot
                            // insert a second session.
                            start_sess = false;
                            insertSession();
                        } else if (accuracy < (threshold + 10)) {
                            loc_low_sig.setBackgroundColor(ctx.getResources().getColor(R.color.yellowsignal));
                            loc_medium_sig.setBackgroundColor(ctx.getResources().getColor(R.color.yellowsignal));
                            loc_high_sig.setBackgroundColor(ctx.getResources().getColor(R.color.greysignal));
                        } else {
                            loc_low_sig.setBackgroundColor(ctx.getResources().getColor(R.color.redsignal));
                            loc_medium_sig.setBackgroundColor(ctx.getResources().getColor(R.color.greysignal));
                            loc_high_sig.setBackgroundColor(ctx.getResources().getColor(R.color.greysignal));
                            TextView loc_text = (TextView) fetchlocation.findViewById(R.id.loctext);
                            loc_text.setText("Your gps signal is weak, kindly step outdoors and continue");
                        }
                    }
                    // Checkout uses this fix as the end location for the session record, so chout
                    // is cleared first and the writes start only once.
                    if (choutclick) {
                        chout = false;
                        success_steps_dialog(ctx, 1);
                        updatecheckout();
                    }
                    if (showGps) {
                        if (gps_lay.getVisibility() != View.VISIBLE)
                            gps_lay.setVisibility(View.VISIBLE);
                        // The in-session bar uses fixed cut-offs: under 15 m green, under 25 m
                        // yellow, otherwise red.
                        double acc = (double) mCurrentLocation.getAccuracy();
                        if (acc < 15) {
                            low_sig.setBackgroundColor(ctx.getResources().getColor(R.color.greensignal));
                            medium_sig.setBackgroundColor(ctx.getResources().getColor(R.color.greensignal));
                            high_sig.setBackgroundColor(ctx.getResources().getColor(R.color.greensignal));
                        } else if (acc < 25) {
                            low_sig.setBackgroundColor(ctx.getResources().getColor(R.color.yellowsignal));
                            medium_sig.setBackgroundColor(ctx.getResources().getColor(R.color.yellowsignal));
                            high_sig.setBackgroundColor(ctx.getResources().getColor(R.color.greysignal));
                        } else {
                            low_sig.setBackgroundColor(ctx.getResources().getColor(R.color.redsignal));
                            medium_sig.setBackgroundColor(ctx.getResources().getColor(R.color.greysignal));
                            high_sig.setBackgroundColor(ctx.getResources().getColor(R.color.greysignal));
                        }
                    }
                }
            }
        } else {
            Toast.makeText(ctx, "Location not found please try again", Toast.LENGTH_SHORT).show();
            if (mRequestingLocationUpdates)
                stopLocationUpdates();
            finish();
        }
    }

    /**
     * Builds one multi-path update for the session, yearly count, per-activity count, leaderboard
     * counters and a corporate or public copy. It then picks the points value (10 for a referral
     * credit, otherwise 5 or 0) and hands everything to updatesession. Nothing is written while
     * checkpoint_3 is 'true', which makes a retry safe.
     */
    void updatecheckout() {
        if (!settings.getString("checkpoint_3", "false").equals("true")) {
            // Starts the 25 s watchdog; updatesession cancels it on success.
            thread.start();
            String Checkout = sdf.format(new Date());
            String liteid = settings.getString("lite_id", "");
            String corp = settings.getString("corpid", "");
            DatabaseReference sess = FirebaseDatabase.getInstance().getReference().child("lite").child(cc);


            SimpleDateFormat df = new SimpleDateFormat("yyyy");
            SimpleDateFormat dfm = new SimpleDateFormat("MM");

            String tyear = df.format(new Date());

            sess.child("DashboardData").child(liteid).child(tyear).addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot snapshot) {
                    // The yearly counter is stored as a string; c is the new session count for
                    // this year, so c == 1 means this is the first session of the year.
                    int c = snapshot.exists() ? Integer.parseInt(snapshot.getValue(String.class)) : 0;
                    c = c + 1;

                    Map<String, Object> csessiondata = new HashMap<>();
                    Map<String, Object> sessdata = new HashMap<>();
                    csessiondata.put("i", chin_time);
                    csessiondata.put("o", Checkout);
                    csessiondata.put("r", "a");
                    csessiondata.put("a", actid);

                    // The 'l' field is 'checkinLat,checkinLon|checkoutLat,checkoutLon', or empty
                    // when no check-in fix was saved.
                    if(chinloc!=null){
                        csessiondata.put("l", chinloc.getLatitude() + "," + chinloc.getLongitude() + "|" + mCurrentLocation.getLatitude() + "," + mCurrentLocation.getLongitude());
                    }
                    else{
                        csessiondata.put("l", "");
                    }

                    // Keyed by check-in date, the key checksession reads to allow one session per
                    // day.
                    sessdata.put("/Sessions/" + settings.getString("lite_id", "") + "/" + chin_time.split(" ")[0], csessiondata);
                    sessdata.put("/DashboardData/" + liteid + "/" + tyear, String.valueOf(c));
                    sessdata.put("/DashboardData/" + liteid + "/" + actid, ServerValue.increment(1));

                    // Monthly and yearly leaderboard counters are incremented on the server, so
                    // concurrent writes don't lose counts.
                    sessdata.put("/Leaderboards/" + liteid + "/" + tyear + "/" + (Calendar.getInstance().get(Calendar.MONTH) + 1) + "/ad", ServerValue.increment(1));
                    sessdata.put("/Leaderboards/" + liteid + "/" + tyear + "/ad", ServerValue.increment(1));

                    // Corporate users other than id '1' get a copy under their company keyed by
                    // date and the employee id from its fourth character on; id '1' users get a
                    // copy under gfSessions instead.
                    if (!corp.equals("1"))
                        sessdata.put("/CorporateSessions/" + corp + "/" + chin_time.split(" ")[0] + "/" + settings.getString("emp_id", "").substring(3), csessiondata);
                    else
                        sessdata.put("/gfSessions/" + chin_time.split(" ")[0] + "/" + liteid, csessiondata);

                    Custom_functions cust = new Custom_functions();

                    // A referral credit applies only to the first session of the year by a newly
                    // installed user who has a referrer. Every other case writes with 5 points.
                    if (c == 1 && !settings.getString("referral_by", "").equals("") && cust.isNewlyInstalled(settings)) {
                        sess.child("GPHistory").child(settings.getString("referral_by", "")).child("te").addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(@NonNull DataSnapshot snapshot) {
                                // With an existing 'te' node for the referrer, points and a
                                // challenge update go to the referrer before the session is
                                // written with 10. Without one, the referrer's Firestore counters
                                // 'rc' and 'rt' are incremented and points added before writing
                                // with 10; a missing document or a failed read writes with 0.
                                if (snapshot.exists()) {
                                    cust.updateGP(settings, cc, 10, activity_prefix, settings.getString("referral_by", ""), new GPHistoryupdate() {
                                        @Override
                                        public void onCallback(boolean value) {
                                            if (value) {
                                                cust.UpdateChallengeData(ctx, "6", settings, settings.getString("referral_by", ""), new GPHistoryupdate() {
                                                    @Override
                                                    public void onCallback(boolean value) {
                                                        if (value) {
                                                            updatesession(sess, sessdata, 10);
                                                        }
                                                    }
                                                });
                                            }
                                        }
                                    });
                                } else {
                                    FirebaseFirestore db = FirebaseFirestore.getInstance();
                                    db.collection("liteusers_" + cc).document(settings.getString("referral_by", "")).get().addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
                                        @Override
                                        public void onSuccess(DocumentSnapshot documentSnapshot) {
                                            if (documentSnapshot.exists()) {
                                                WriteBatch batch = db.batch();
                                                Map<String, Object> restat = new HashMap<>();
                                                restat.put("rc", FieldValue.increment(1));
                                                restat.put("rt", FieldValue.increment(1));
                                                batch.update(db.collection("liteusers_" + cc).document(settings.getString("referral_by", "")), restat);
                                                batch.commit().addOnCompleteListener(new OnCompleteListener<Void>() {
                                                    @Override
                                                    public void onComplete(@NonNull Task<Void> task) {
                                                        cust.updateGP(settings, cc, 10, activity_prefix, null, new GPHistoryupdate() {
                                                            @Override
                                                            public void onCallback(boolean value) {
                                                                if (value) {
                                                                    updatesession(sess, sessdata, 10);
                                                                }
                                                            }
                                                        });
                                                    }
                                                });
                                            } else
                                                updatesession(sess, sessdata, 0);
                                        }
                                    }).addOnFailureListener(new OnFailureListener() {
                                        @Override
                                        public void onFailure(@NonNull Exception e) {
                                            updatesession(sess, sessdata, 0);
                                        }
                                    });
                                }
                            }

                            @Override
                            public void onCancelled(@NonNull DatabaseError error) {

                            }
                        });
                    } else {
                        updatesession(sess, sessdata, 5);
                    }
                }

                @Override
                public void onCancelled(@NonNull DatabaseError error) {

                }
            });
        }
    }

    /**
     * Writes the whole update in one call, but only while checkpoint_3 is not 'true'. Success sets
     * the checkpoint and the last checkout day, stops the watchdog, records the points value,
     * advances the dialog to step 2 and starts reward counting. A failed write leaves the watchdog
     * to show Retry.
     */
    public void updatesession(DatabaseReference sess, Map<String, Object> sessdata, int gp) {
        if (!settings.getString("checkpoint_3", "false").equals("true")) {
            sess.updateChildren(sessdata).addOnSuccessListener(new OnSuccessListener<Void>() {
                @Override
                public void onSuccess(Void unused) {
                    editor.putString("checkpoint_3", "true");
                    editor.putString("last_checkout_day", chin_time.split(" ")[0]);
                    editor.apply();
                    thread.cancel();
                    gp_awarded = gp;
                    success_steps_dialog(ctx, 2);
                    updatetransactioncount(settings, ctx);
                }
            });
        }
    }

    /**
     * Stores the completion flags under the session token, stops the timers and hides the checkout
     * button. Then it shows the points dialog: 10 says the extra points were already added, 5
     * offers a claim, and 0 shows plain success.
     */
    public void doafterupdatecheckout() {

        editor.putString("checkout" + token, "true");
        editor.putString("check_out_bool" + settings.getString("lite_id", ""), "yes");
        editor.putString("checkoutbutton" + token, "false");
        editor.putString("bool" + token, "true");
        editor.commit();

        if (Session_timer != null && fetch_timer != null && str_timer != null) {
            Session_timer.cancel();
            fetch_timer.cancel();
            str_timer.cancel();
            showGps = false;
        }

        checkout.setVisibility(View.GONE);
        Custom_functions custom_functions = new Custom_functions();

        if (gp_awarded != 0) {
            if (gp_awarded == 10)
                custom_functions.Show_GP_Claimed(ctx, "You've earned an active day & also additional " + gp_awarded + " Garnobex Points for completing " + acti.getText().toString() + " activity", String.valueOf(gp_awarded), 0, "Explore Garnobex points");
            else
                custom_functions.Show_GP_Claimed(ctx, "You've just earned an active day. You can now claim additional " + gp_awarded + " Garnobex points", String.valueOf(gp_awarded), 1, "Claim now");
        } else {
            custom_functions.sucessdialog(ctx, null, 2, ctx.getResources().getString(R.string.great), ctx.getResources().getString(R.string.checkoutsuccess), ctx.getResources().getString(R.string.greatbut));
        }
    }

    /**
     * Reads the comma-separated list of active reward ids for the user. Each id is counted by
     * firebasepush, and the round ends once all of them report back. With no active rewards the
     * reward step is marked done, the step dialog closes and checkout completes at once.
     */
    public void updatetransactioncount(final SharedPreferences settings, final Context ctx) {
        String uid = settings.getString("lite_id","");

        DatabaseReference postRef = FirebaseDatabase.getInstance().getReference().child("lite")
                .child(cc)
                .child("RWTransactions").child(uid).child("active");

        // keepSynced keeps this node cached locally, so the read can be served from the synced
        // copy.
        postRef.keepSynced(true);


        postRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                try {
                    if (snapshot.exists() && !snapshot.getValue(String.class).equals("")) {
                        String data[] = snapshot.getValue(String.class).split(",");
                        // Example: 'r1,r2' gives count_match 2, so the step dialog reaches status
                        // 3 after both firebasepush calls succeed.
                        int count = data.length;
                        for(String reward_id:data)
                           firebasepush(count,reward_id,settings,ctx);



                    } else {
                        // no active rewards
                        thread.cancel();


                        editor.putString("actchpt_4"+actid,"t");
                        editor.apply();

                        success_steps_dialog(ctx,10);
                        doafterupdatecheckout();

                    }


                }catch (Exception e){e.printStackTrace();
                }

            }

            @Override
            public void onCancelled(DatabaseError error) {

            }
        });


    }

    /**
     * Takes the newest transaction for one reward and raises its success count 'sc' by at most one
     * per day. The 'ls' field stores the day-of-year stamp set at session start, so a second call
     * with the same stamp adds nothing. The updated count and stamp are written back, and a failed
     * write retries the whole call.
     */
    void firebasepush(int count_match, String rewardid, final SharedPreferences settings, final Context ctx)
    {

        final DatabaseReference mDatabase = FirebaseDatabase.getInstance().getReference().child("lite").child(cc).child("RWTransactions");
        mDatabase.child(settings.getString("lite_id","")).child(rewardid).limitToLast(1)
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot snapshot) {
                        if(snapshot.exists()) {
                            literwtransmodel fbtransReward = null;
                            for (DataSnapshot data : snapshot.getChildren()) {
                                fbtransReward  = data.getValue(literwtransmodel.class);
                            }

                            // Count and goal are stored as strings; an unreadable number throws
                            // out of the callback.
                            int S_count = Integer.parseInt(fbtransReward.getSc());
                            final int goal = Integer.parseInt(fbtransReward.getG());

                            SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd");
                            Calendar endcal;
                            Calendar currdate;
                            try {
                                currdate = Calendar.getInstance();
                                endcal = Calendar.getInstance();
                                // The reward ends t − 1 days after its start date 'sd'. Example: t
                                // = 30 makes the thirtieth day the last; today equal to that day
                                // still counts because the comparison allows equality.
                                currdate.setTime(sd.parse(sd.format(new Date())));
                                endcal.setTime(sd.parse(fbtransReward.getSd()));
                                endcal.add(Calendar.DATE, Integer.parseInt(fbtransReward.getT()) - 1);
                                boolean isgreat;
                                // A non-null 'a' field restricts the reward to activities whose id
                                // appears in that string; null allows every activity.
                                if (fbtransReward.getA() != null && !fbtransReward.getA().contains(actid))
                                {
                                    isgreat = false;
                                }
                                else
                                    isgreat = true;

                                if((!fbtransReward.getLs().equals(settings.getString("ls",""))) && goal>S_count && endcal.getTime().compareTo(currdate.getTime())>=0 && isgreat) {
                                    // Without a 'pid' every qualifying day counts. With one, a 'p'
                                    // of '0' counts. Otherwise, under hard grace only rewards of
                                    // 30 days or less without 'p' count, and without hard grace
                                    // premium status 1 or 2 makes the rest count.
                                    if (!settings.getString("pid", "").equals(""))
                                    {
                                        if (settings.getBoolean("hard_grace", false)) {

                                            if (fbtransReward.getP() != null) {
                                                if (fbtransReward.getP().equals("0")) {
                                                    S_count++;
                                                }
                                            } else {
                                                if (Integer.parseInt(fbtransReward.getT()) <= 30) {
                                                    S_count++;
                                                }
                                            }
                                        } else { // no hardgrace
                                            if (fbtransReward.getP() != null) {
                                                if (fbtransReward.getP().equals("0")) {
                                                    S_count++;
                                                } else {
                                                    if (settings.getString("premium_status", "").equals("1") || settings.getString("premium_status", "").equals("2")) {
                                                        S_count++;
                                                    }
                                                }
                                            } else {
                                                if (Integer.parseInt(fbtransReward.getT()) <= 30) {

                                                    S_count++;
                                                } else {
                                                    if (settings.getString("premium_status", "").equals("1") || settings.getString("premium_status", "").equals("2")) {
                                                        S_count++;
                                                    }
                                                }
                                            }

                                        }

                                    } else {
                                        S_count++;
                                    }
                                }
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            final Map<String, Object> map = new HashMap<>();
                            map.put("sc", String.valueOf(S_count));
                            map.put("ls", settings.getString("ls",""));
                            final int finalS_count = S_count;
                            final literwtransmodel finalFbtransReward = fbtransReward;
                            mDatabase.child(fbtransReward.getRef()).updateChildren(map).addOnSuccessListener(new OnSuccessListener<Void>() {
                                @Override
                                public void onSuccess(Void aVoid) {
                                    // Reaching the goal adds a bell entry, posts a notification
                                    // with the reward id as its id, and sets achieve_recent.
                                    if (finalS_count >= goal) {
                                        Bundle extras = new Bundle();
                                        extras.putString("reward", "0");

                                        Custom_functions cf = new Custom_functions();

                                        String header = "Hey " + settings.getString("firstname", "");
                                        cf.addToBell(settings, header, "Congratulations! You have successfully achieved your reward goal.", "rw", null);
                                        cf.buildLocalNotification(true, extras, true, header, "Congratulations! You have successfully achieved your reward goal.", null, ctx, Integer.parseInt(rewardid), null, null, null);

                                        editor.putBoolean("achieve_recent", true);
                                        editor.apply();
                                    }
                                    finalFbtransReward.setSc(String.valueOf(finalS_count));
                                    finalFbtransReward.setLs(settings.getString("ls",""));
                                    // count is shared by every reward in the round; the last
                                    // reward to finish marks the reward step done, stops the
                                    // watchdog and advances the dialog to status 3.
                                    count = count + 1;
                                    if (count >= count_match) {
                                        count = 0;
                                        editor = settings.edit();
                                        editor.putString("donefullcheckout", "1");
                                        editor.putString("actchpt_4"+actid,"t");
                                        editor.apply();
                                        thread.cancel();
                                        success_steps_dialog(ctx,3);
                                    }
                                }
                            }).addOnFailureListener(new OnFailureListener() {
                                @Override
                                public void onFailure(Exception e) {
                                    firebasepush(count_match, rewardid, settings, ctx);
                                }
                            });

                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError error) {

                    }
                });
    }

    /**
     * Does nothing unless updates were requested. The flag clears only when removal completes, so
     * a start issued before that completes is still ignored.
     */
    public void stopLocationUpdates() {
        try {

            if (!mRequestingLocationUpdates) {
                Log.d(TAG, "stopLocationUpdates: updates never requested, no-op.");
                return;
            }

            mFusedLocationClient.removeLocationUpdates(mLocationCallback)
                    .addOnCompleteListener(this, new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(Task<Void> task) {
                            mRequestingLocationUpdates = false;
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Before a session is inserted, back just stops GPS and closes; afterwards it goes through
     * showwarning.
     */
    @Override
    public void onBackPressed() {

        if(!started) {if(mRequestingLocationUpdates) {stopLocationUpdates();}finish();} else showwarning(ctx);



    }

    /**
     * Once rewards are counted (actchpt_4 is 't') leaving is allowed. Otherwise the confirm dialog
     * uses code 10, which mClickListener treats as abandoning the session.
     */
    private void showwarning(Context ctx) {
        if (settings.getString("actchpt_4"+actid, "f").equals("t")) {
            if(mRequestingLocationUpdates) {stopLocationUpdates();}finish();}
        else {
            Custom_functions cf = new Custom_functions();
            cf.confirmBottomDialog(ctx, null, ctx.getResources().getString(R.string.actwarn), R.raw.warning, true, ctx.getResources().getString(R.string.waitbut), ctx.getResources().getString(R.string.backbut), 10);
        }
    }

    /**
     * After the permission screen ('checkpermissionfrom' set) the flag is cleared and the screen
     * either closes, when the user chose 'not now', or continues to checksession. The receivers
     * are registered here and removed in onPause, so broadcasts are handled only while the screen
     * is in the foreground.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if(settings.getBoolean("checkpermissionfrom",false)) {
            editor.putBoolean("checkpermissionfrom",false);
            editor.apply();
            if(settings.getBoolean("notnow",false)){

                editor.putBoolean("notnow", false);
                editor.putBoolean("show_screen",false);
                editor.apply();

                finish();}
            else
                checksession();
        }
        LocalBroadcastManager.getInstance(ctx).registerReceiver(mPermissionDialog, new IntentFilter("location_permit")); // for permission changes
        LocalBroadcastManager.getInstance(ctx).registerReceiver(mClickListener, new IntentFilter("dynamic_click"));


    }

    @Override
    protected void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(ctx).unregisterReceiver(mPermissionDialog);
        LocalBroadcastManager.getInstance(ctx).unregisterReceiver(mClickListener);

        // Only a real exit clears is_activity_ongoing; a pause for another screen leaves it set.
        if (this.isFinishing()) {
            if (editor != null) {
                editor.putBoolean("is_activity_ongoing", false);
                editor.apply();
            }
        }


    }

    /**
     * Drops the Fit subscriptions, stops the timers, removes the ongoing notification (its id is
     * goalmain) and stops GPS before the base teardown.
     */
    @Override
    protected void onDestroy() {
            unsub_to_fit();


        if(Session_timer!=null && fetch_timer!=null && str_timer!=null)
        {
            Session_timer.cancel();
            fetch_timer.cancel();
            str_timer.cancel();
            showGps =false;
        }


        if (notifmanager != null)
            notifmanager.cancel(goalmain);

        if(mRequestingLocationUpdates) {stopLocationUpdates();}

        super.onDestroy();
    }

    /**
     * Unsubscribes the same five data types sub_to_fit subscribed, and removes the sensor listener
     * if one was registered. Errors from the unsubscribe calls are only logged.
     */
    private void unsub_to_fit() {
        try {
            Fitness.getRecordingClient((Activity) ctx, GoogleSignIn.getLastSignedInAccount(ctx))
                    .unsubscribe(DataType.TYPE_SPEED);

            Fitness.getRecordingClient((Activity) ctx, GoogleSignIn.getLastSignedInAccount(ctx))
                    .unsubscribe(DataType.TYPE_ACTIVITY_SEGMENT);

            Fitness.getRecordingClient((Activity) ctx, GoogleSignIn.getLastSignedInAccount(ctx))
                    .unsubscribe(DataType.TYPE_DISTANCE_DELTA);

            Fitness.getRecordingClient((Activity) ctx, GoogleSignIn.getLastSignedInAccount(ctx))
                    .unsubscribe(DataType.TYPE_STEP_COUNT_DELTA);

            Fitness.getRecordingClient((Activity) ctx, GoogleSignIn.getLastSignedInAccount(ctx))
                    .unsubscribe(DataType.TYPE_CALORIES_EXPENDED);

        } catch (Exception e) {
            e.printStackTrace();
        }
        if (mListener != null)
            Fitness.getSensorsClient((Activity) ctx, GoogleSignIn.getLastSignedInAccount(ctx))
                    .remove(mListener);
    }

    /**
     * Stores activity data in the Bundle.
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Saves everything needed to resume mid-session under the keys updateValuesFromBundle
        // reads; startTime is what later tells onCreate that a session was running.
        savedInstanceState.putBoolean("requesting-location-updates", mRequestingLocationUpdates);
        savedInstanceState.putParcelable("location", mCurrentLocation);
        savedInstanceState.putLong("last-updated-time-string", mLastUpdateTime);

        savedInstanceState.putLong("session_start", startTime);
        savedInstanceState.putLong("session_end", endTime);
        savedInstanceState.putInt("activity_time_mins", actmin);
        savedInstanceState.putInt("activity_time_secs", actsec);
        savedInstanceState.putInt("activity_gps_pass", gps_pass);
        savedInstanceState.putInt("activity_gps_fail", gps_fail);
        savedInstanceState.putString("total_steps", show_steps);
        savedInstanceState.putFloat("total_dist", dist_total);
        savedInstanceState.putFloat("total_calories", cal_total);
        savedInstanceState.putString("checkin_time", chin_time);
        savedInstanceState.putSerializable("activity_data", addtolist);
        savedInstanceState.putParcelable("checkin_location", chinloc);

        super.onSaveInstanceState(savedInstanceState);
    }

    /**
     * Indefinite snackbar with one action; used when location permission is denied.
     */
    private void showSnackbar(final int mainTextStringId, final int actionStringId, View.OnClickListener listener) {
        Snackbar.make(findViewById(android.R.id.content), getString(mainTextStringId), Snackbar.LENGTH_INDEFINITE)
                .setAction(getString(actionStringId), listener).show();
    }

    /**
     * Callback received when a permissions request has been completed.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // Only request code 34 is handled. An empty result means the prompt was dismissed; a grant
        // restarts updates if they were requested; a denial offers a snackbar that opens this
        // app's settings page.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 34) {

            // Check if the only required permission has been granted
            if (grantResults.length <= 0) {
                // If the request is cancelled, the result arrays are empty.
                Log.i("dgl", "User interaction was cancelled.");
            } else if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                if (mRequestingLocationUpdates) {
                    Log.i("dgl", "Permission granted, updates requested, starting location updates");
                    startLocationUpdates();
                }

            } else {

                showSnackbar(R.string.permission_denied_explanation, R.string.settings,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Build intent that displays the App settings screen.
                                Intent intent = new Intent();
                                intent.setAction(
                                        Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                Uri uri = Uri.fromParts("package",
                                        "com.garnobex.fitkit", null);
                                intent.setData(uri);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                safedk_sess_act_startActivity_62ee97c3b7d147919781f076c1055b63(sess_act.this, intent);
                            }
                        });
            }
        }
    }

    /**
     * Layout click handler for the start button; it shows the how-to screen for the chosen
     * activity.
     */
    public void startsession(View view) {

        showHTP();


    }

    /**
     * Shows the how-to screen with texts and images for the activity code; any code other than
     * '1', '7' or '8' shows nothing.
     */
    private void showHTP() {
        Custom_functions cf = new Custom_functions();

        switch (activity) {
            case "1":


                cf.Show_How_To_Play(ctx, null, R.string.start_but, R.string.submit, R.string.earn,
                        R.string.htp_desc_one_cycle, ctx.getResources().getString(R.string.htp_desc_two_acti),
                        R.string.earn_an_active_day_amp_add_to_your_reward_goal,
                        R.drawable.htpcycle, R.drawable.htpqtwo,
                        R.drawable.box_gft,
                        ctx.getResources().getString(R.string.note_cycle), ctx.getResources().getString(R.string.cycling), null);

                break;
            case "7":
                cf.Show_How_To_Play(ctx, null, R.string.start_but, R.string.submit, R.string.earn,
                        R.string.htp_desc_one_walk, ctx.getResources().getString(R.string.htp_desc_two_acti),
                        R.string.earn_an_active_day_amp_add_to_your_reward_goal,
                        R.drawable.htpwalk, R.drawable.htpqtwo,
                        R.drawable.box_gft,
                        ctx.getResources().getString(R.string.note_walk), ctx.getResources().getString(R.string.walking), null);
                break;
            case "8":


                cf.Show_How_To_Play(ctx, null, R.string.start_but, R.string.submit, R.string.earn,
                        R.string.htp_desc_one_run, ctx.getResources().getString(R.string.htp_desc_two_acti),
                        R.string.earn_an_active_day_amp_add_to_your_reward_goal,
                        R.drawable.htprun, R.drawable.htpqtwo,
                        R.drawable.box_gft,
                        ctx.getResources().getString(R.string.note_run), ctx.getResources().getString(R.string.running), null);
                break;
        }
    }

    /**
     * Creates the Fit session for this run. Its window starts now and lasts totalmain minutes, and
     * its id is the start time in milliseconds. That window bounds every later read and filter.
     * Success continues to pushActTrans; failure shows the error and closes the screen.
     */
    private void insertSession() {

        // Clears the rows of any earlier run so the first read writes a new header.
        addtolist.clear();

        Calendar cal = Calendar.getInstance();
        startTime = cal.getTimeInMillis();
        unique = String.valueOf(startTime);
        cal.add(Calendar.MINUTE, totalmain);
        endTime = cal.getTimeInMillis();

        // Example: a walk started at 10:00:00 gets endTime 10:40:00 and the id of the 10:00:00
        // millisecond value.
        session = new Session.Builder()
                .setName("Daily-Sessions-Garnobex")
                .setDescription("earn rewards with activities")
                .setIdentifier(unique)
                .setStartTime(startTime, TimeUnit.MILLISECONDS)
                .setEndTime(endTime, TimeUnit.MILLISECONDS)
                .build();

        // This read request lists four types without calories; readsessions builds its own
        // request, with calories, only when none exists, as after a restore.
        readRequest = new SessionReadRequest.Builder()
                .setTimeInterval(startTime, endTime, TimeUnit.MILLISECONDS)
                .setSessionName("Daily-Sessions-Garnobex")
                .setSessionId(unique)
                .read(DataType.TYPE_SPEED)
                .read(DataType.TYPE_ACTIVITY_SEGMENT)
                .read(DataType.TYPE_DISTANCE_DELTA)
                .read(DataType.TYPE_STEP_COUNT_DELTA)
                .enableServerQueries()
                .build();

        SessionInsertRequest insertRequest = new SessionInsertRequest.Builder()
                .setSession(session)
                .build();


        Fitness.getSessionsClient((Activity) ctx, GoogleSignIn.getLastSignedInAccount(ctx))
                .insertSession(insertRequest)
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override

                    public void onSuccess(Void unused) {

                        pushActTrans(actid);
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {

                        Toast.makeText(ctx, e.getMessage(), Toast.LENGTH_SHORT).show();
                        finish();

                    }
                });


    }

    /**
     * Sets started, records the check-in time, and writes today's date under userstats, which
     * checkact compares against to block a second start today. The start screen follows only after
     * the write succeeds.
     */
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

    /**
     * Persists the new session's identifiers and resets every per-session counter and checkpoint
     * in prefs, then shows the start countdown. The 'actchin' value written here is the check-in
     * time that choutprocess measures its checkout window from.
     */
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
        // The day-of-year stamp that firebasepush compares, limiting each reward to one increment
        // per day.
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
        // chin_time was just produced by sdf, so parsing it back gives the check-in instant in
        // milliseconds.
        long mischeckin = date.getTime();
        editor.putBoolean("is_activity_ongoing", true);
        editor.putBoolean("mock_activity", false);
        editor.putBoolean("hundred_steps_warning", false);
        editor.putString("actchin" + actid + token, String.valueOf(mischeckin));
        editor.putString("bool" + token, "false");
        // Both checkout checkpoints start unfinished, so the step dialog and retry logic begin
        // from the first step.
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
        // commit writes synchronously, so the values are stored before the countdown can start
        // anything that reads them.
        editor.commit();

        try {
            Custom_functions custom_functions_new = new Custom_functions();

            custom_functions_new.registerEventToFB(ctx, null, "act_" + acti.getText().toString().toLowerCase() + "_start", null, settings);
            // Cancels and reschedules the daily reminder with id 24.
            custom_functions_new.cancelAlert(ctx, "Hey " + settings.getString("firstname", "user"),
                    "Wear your running shoes, hit the start button, and complete your daily activity ⚡️", false, 24);
            custom_functions_new.startAlert(ctx, "Hey " + settings.getString("firstname", "user"),
                    "Wear your running shoes, hit the start button, and complete your daily activity ⚡️", false, 24, "act");


        } catch (Exception e) {
            e.printStackTrace();
        }


        // Swaps the locating screen for the countdown only when the locating screen is showing.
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

    /**
     * Returns true below API 23 or when the context or the list is null; otherwise false as soon
     * as one permission is missing.
     */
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

    /**
     * Reads the Fit session for the current window and rebuilds the totals from its datasets.
     * During the window it adds an upload row. At the goal it opens checkout, and after the window
     * it settles pass or fail, retrying while data is still arriving. Without fine location it
     * asks for it on the main thread instead.
     */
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
                            // Only the last session returned is used; with none, this read changes
                            // nothing.
                            List<Session> sessions = sessionReadResponse.getSessions();
                            if (sessions.size() > 0) {
                                Session session = sessions.get(sessions.size() - 1);
                                String[] one_entry = new String[6];
                                // Datasets are numbered from 2 in the order returned, and
                                // showDataSet keys its resets and cursors on that number.
                                int i = 2;

                                List<DataSet> dataSets =
                                        sessionReadResponse.getDataSet(session);

                                for (DataSet dataSet : dataSets) {
                                    showDataSet(dataSet, i++);
                                }

                                // Row layout: [time HH:mm:ss, distance in whole metres, steps,
                                // 'lat|lon' or empty, current speed, active seconds].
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

                                // The header row {check-in time, actid} is written once, when the
                                // list is empty.
                                if (addtolist.size() == 0) {
                                    String[] str = {chin_time, actid};
                                    addtolist.add(str);
                                }
                                // Reads after the window ended add no samples.
                                if (!one_entry[0].equals("-1") && !after_refresh) {
                                    addtolist.add(one_entry);
                                }

                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Reads run on background threads; stats, prefs and views
                                        // are updated on the main thread.
                                        UpdateStats();
                                        Custom_functions custom_functions = new Custom_functions();
                                        String bs, bo;
                                        bs = custom_functions.isBatterySaver(ctx) ? "on" : "off";
                                        // bo is 'off' when the app ignores battery optimisation
                                        // and 'on' otherwise, so it records whether optimisation
                                        // is active.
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
                                        // The goal is reached: credited minutes are at least
                                        // goalmain and checkout is still hidden. Making checkout
                                        // visible also ensures this block runs once. It stops the
                                        // tracking service and timers, changes the notification,
                                        // uploads the rows, shows the success dialog and logs a
                                        // success event.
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
                                            // Once dp_flag is set the outcome is final and the
                                            // goal was not met. The step count is converted into
                                            // seconds at the required pace and compared with
                                            // active seconds to choose the message.
                                            if (dp_flag) {
                                                after_refresh = false;
                                                checkout.setVisibility(View.GONE);
                                                anim_loader.cancelAnimation();
                                                fetchdata.setVisibility(View.GONE);

                                                int today_steps = Integer.parseInt(show_steps);
                                                int today_dur = (int) (totalsecs + diff_secs);

                                                // Example: a walk with 2000 steps gives 2000 × 60 /
                                                // 100 = 1200 s; with 1500 active seconds, 1500 >
                                                // 1200, so the 'not fast enough' message is shown.
                                                // Cycling and counts of 3000 or more skip the
                                                // conversion.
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
                                                // One loading dialog covers all retries; it is
                                                // dismissed when the outcome is settled.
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
                                                        // Reaching 45,000 takes nine 5-second retries;
                                                        // dp_flag is then forced, so the read that follows
                                                        // settles the outcome.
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

/**
 * Reapplies a dataset's points to the totals. For positions 2–6 the cursor is reset to 0, and 3,
 * 4, 5 and 6 also clear active seconds, distance, steps and calories, so each read rebuilds those
 * totals from the first point. Points from manual entry or a listed app are logged once and not
 * counted.
 */
private void showDataSet(DataSet dataSet,int idx) {
    List<DataPoint> dataPoints = dataSet.getDataPoints();

    if(dataPoints.size()>0){

    // A zero cursor jumps to the last point, but every position from 2 to 6 resets it to 0 next;
    // any other position keeps this jump and its cursor.
    if(last_dp_index[idx]==0)last_dp_index[idx]=dataPoints.size()-1;
    if(idx==3) {
        last_dp_index[idx] = 0;
        totalsecs = 0;
        diff_secs = 0;
    }
    else if(idx==5) {
        last_dp_index[idx] = 0;
        show_steps="0";
    }
    else if(idx==4) {
        last_dp_index[idx] = 0;
        dist_total = 0;
    }
    else if(idx==2) {
        last_dp_index[idx] = 0;
    }
    else if(idx==6) {
        last_dp_index[idx]  = 0;
        cal_total = 0;
    }

    // Walks from the cursor to the end; after the last point the method returns with the cursor
    // left on it.
    for(;last_dp_index[idx]<dataPoints.size();) {
        DataPoint dp = dataPoints.get(last_dp_index[idx]);
        for (Field field : dp.getDataType().getFields()) {
            DataSource ds = dp.getOriginalDataSource();
            // Points from the 'user_input' stream are not counted. The first one in a session logs
            // the time under MockActivity, and mock_activity is set until updatesuccessscreen
            // resets it.
            if (ds.getStreamName().equals("user_input")){
                if (!settings.getBoolean("mock_activity",false))
                {
                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    Date date = new Date();
                    String contime = formatter.format(date);
                    DatabaseReference literef = FirebaseDatabase.getInstance().getReference().child("lite");
                    literef.child(settings.getString("countrycode","")).child("MockActivity").child(settings.getString("lite_id","")).child(contime.split(" ")[0]).setValue(contime.split(" ")[1]);
                    editor.putBoolean("mock_activity",true);
                    editor.apply();
                }

            }
            else if(ds.getAppPackageName() != null && !ds.getAppPackageName().contains("com.google") && blocklist.contains(ds.getAppPackageName())){

                // A package name listed in the block list (checked as a substring) and not
                // containing 'com.google' means the point is not counted; the first such point
                // logs the time and package under Wearables.
                if (ds.getAppPackageName() != null && !ds.getAppPackageName().contains("com.google"))
                {
                    if (!settings.getBoolean("wearable_from_activity",false))
                    {
                        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        Date date = new Date();
                        String contime = formatter.format(date);
                        DatabaseReference literef = FirebaseDatabase.getInstance().getReference().child("lite");
                        literef.child(settings.getString("countrycode","")).child("Wearables").child(settings.getString("lite_id","")).child(contime.split(" ")[0]).setValue(contime.split(" ")[1]+" | "+ds.getAppPackageName()+" | "+"act");
                        editor.putBoolean("wearable_from_activity",true);
                        editor.apply();
                    }
                }

            }
            else {


                switch (field.getName()) {
                    case "activity":
                        long act_dpst = dp.getStartTime(TimeUnit.MILLISECONDS);
                        long act_dpet = dp.getEndTime(TimeUnit.MILLISECONDS);
                        // A segment ending at or after the window end means Fit has data up to the
                        // end, which lets the post-window read settle.
                        if (act_dpet >= endTime) {
                            dp_flag = true;
                        }
                        curr_activity = dp.getValue(field).asInt();
                        boolean cond_flag = false;
                        // Each activity code accepts a fixed set of Fit activity values: '1'
                        // accepts 1, 15 and 16, '7' accepts 7, 93, 8 and 56. '8' accepts 8, 56 and
                        // 7 in its own branch below, so cond_flag stays false for it.
                        switch (activity) {
                            case "1":
                                if (curr_activity == 1 || curr_activity == 15 || curr_activity == 16) {
                                    cond_flag = true;
                                }
                                break;
                            case "7":
                                if (curr_activity == 7 || curr_activity == 93 || curr_activity == 8 || curr_activity == 56) {
                                    cond_flag = true;
                                }
                                break;
                            case "8":
                                if (curr_activity == 8 || curr_activity == 56 || curr_activity == 7) {
                                    int k = 0;
                                    float sumspeed = 0;
                                    if (curr_activity == 7) {
                                        for (Map.Entry<Long, Float> en : speedlist.entrySet()) {
                                            if (en.getKey() >= act_dpst && en.getKey() <= act_dpet) {
                                                k += 1;
                                                sumspeed += en.getValue();
                                            }
                                        }
                                    } else {
                                        sumspeed = 0;
                                    }
                                    sumspeed = sumspeed / k;
                                    // walking time only counts above an average speed of 1.5
                                    if (startTime >= act_dpst && startTime < act_dpet) {
                                        if (curr_activity != 7 || sumspeed > 1.5) {
                                            // A segment that began before the session counts only
                                            // from startTime. Example: session from 10:00:00,
                                            // segment 09:58–10:05 gives 300 s.
                                            totalsecs = (act_dpet - startTime) / (1000);
                                        }
                                        act_last_dpst = act_dpst;
                                    } else if (act_dpst >= startTime && act_dpst < endTime) {

                                        // same activity non zero start and end dp
                                        if (act_last_dpst != 0 && (act_dpst > act_last_dpst)) {
                                            // When a new segment starts after the last counted
                                            // one, the previous length is folded into totalsecs
                                            // before diff_secs takes the new length, so credited
                                            // time is totalsecs + diff_secs.
                                            totalsecs = totalsecs + diff_secs;
                                            diff_secs = 0;
                                        }

                                        if (curr_activity != 7 || sumspeed > 1.5) {
                                            diff_secs = (dp.getEndTime(TimeUnit.MILLISECONDS) - dp.getStartTime(TimeUnit.MILLISECONDS)) / (1000);
                                        }
                                        act_last_dpst = act_dpst;
                                    }
                                }
                                break;
                        }
                        if (cond_flag) {
                            // Example: 09:58–10:05 gives totalsecs 300. Segment 10:06–10:10 adds
                            // the old diff of 0 and sets diff_secs 240 (total 540). Segment
                            // 10:12–10:15 folds 240 into totalsecs (540) and sets diff_secs 180,
                            // for 720 s in all.
                            if (startTime >= act_dpst && startTime < act_dpet) {
                                totalsecs = (act_dpet - startTime) / (1000);
                                act_last_dpst = act_dpst;
                            } else if (act_dpst >= startTime && act_dpst < endTime) {

                                // same activity non zero start and end dp
                                if (act_last_dpst != 0 && (act_dpst > act_last_dpst)) {
                                    totalsecs = totalsecs + diff_secs;
                                }

                                diff_secs = (dp.getEndTime(TimeUnit.MILLISECONDS) - dp.getStartTime(TimeUnit.MILLISECONDS)) / (1000);
                                act_last_dpst = act_dpst;
                            }
                        }

                        break;
                    // Calories, steps and distance each add a point whose start lies inside the
                    // window and differs from the previous point's start, so only consecutive
                    // repeats are skipped.
                    case "calories":
                        long cal_st = dp.getStartTime(TimeUnit.MILLISECONDS);
                        if (cal_st >= startTime && cal_st < endTime) {
                            if (cal_st != cal_last_dpst) {
                                cal_total = cal_total + dp.getValue(field).asFloat();
                                cal_last_dpst = cal_st;
                            }
                        }
                        break;

                    case "speed":
                        long speed_st = dp.getStartTime(TimeUnit.MILLISECONDS);
                        // A speed sample counts once per start time inside the window. total_speed
                        // grows only for start times not seen before, while the map keeps the
                        // latest value for each.
                        if (speed_st >= startTime && speed_st < endTime && speed_st != speed_last_st) {
                                curr_speed = dp.getValue(field).asFloat();
                                speed_last_st = speed_st;
                                if (!speedlist.containsKey(speed_last_st)) {
                                    total_speed = total_speed + curr_speed;
                                }
                                speedlist.put(speed_last_st, curr_speed);
                                // Dial ceiling in km/h: 36 for cycling, 7.5 for walking, 15 for
                                // running; any other code leaves it 0.
                                float upper_limit = 0;
                                switch (activity) {
                                    case "1":
                                        upper_limit = 10 * 3.6f;
                                        break;
                                    case "7":
                                        upper_limit = 7.5f;
                                        break;
                                    case "8":
                                        upper_limit = 15f;
                                        break;
                                }
                                // Mean speed in m/s times 3.6 gives km/h, capped at the ceiling
                                // and mapped onto 0–180 degrees. Example walk: samples 1.4 and 1.6
                                // m/s give a mean of 1.5 m/s, 5.4 km/h, and 5.4 × 180 / 7.5 =
                                // 129.6 degrees.
                                float finalSpeed = (float) (((Math.min(upper_limit,total_speed*3.6 / speedlist.size())) * 180 )/ upper_limit);
                                this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        DecimalFormat df = new DecimalFormat("0.0");
                                        df.setRoundingMode(RoundingMode.DOWN);
                                        // The label rounds the mean down to one decimal, e.g. 5.46
                                        // km/h shows as '5.4 Km/hr'.
                                        speed_text.setText(df.format(total_speed*3.6 / speedlist.size())+" Km/hr");
                                        speed_tick.setRotation(finalSpeed);
                                    }
                                });
                        }
                        else if(curr_activity == 3) {
                            // still activity: speed is reset to zero
                            curr_speed = 0f;
                        }
                        break;
                    case "steps":
                        long steps_st = dp.getStartTime(TimeUnit.MILLISECONDS);
                        if (steps_st >= startTime && steps_st < endTime) {
                            if (steps_st != last_dpst) {
                                show_steps = String.valueOf(Integer.parseInt(show_steps) + dp.getValue(field).asInt());
                                last_dpst = steps_st;
                            }
                        }
                        break;
                    case "distance":
                        long dist_st = dp.getStartTime(TimeUnit.MILLISECONDS);
                        if (dist_st >= startTime && dist_st < endTime) {
                            if (dist_st != dist_last_dpst) {
                                dist_total = dist_total + dp.getValue(field).asFloat();
                                dist_last_dpst = dist_st;
                            }
                        }
                        break;
                }
            }
        }
        // Returning at the last point leaves the cursor there; otherwise it moves to the next
        // point.
        if(last_dp_index[idx]==dataPoints.size()-1){
            return;
        }
        last_dp_index[idx]++;
    }
}
    }

    /**
     * Turns the totals from the latest read into credited time. It starts from active seconds,
     * caps them by step pace for walks and runs, and can lift them with GPS credit once time
     * stalls. Walks are further capped by the GPS pass rate. The result updates the progress bar,
     * time label and notification. Runs once per read, right after showDataSet.
     */
    private void UpdateStats() {
        int temp_mins = (int) (totalsecs + diff_secs);     // elapsed Time in seconds
        // Called once per update, so the GPS displacement covers the interval since the previous
        // read.
        double distance = calculatedistance();

        // Minimum walking displacement in metres per read: 'gps_threshold' when set, else the
        // premium or free default, 10 if unset.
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

        // No fix for 60 s or more opens a location-reset dialog and notification 903, only once
        // until a fresh fix. Code 13 is the one mClickListener answers by requesting updates
        // again.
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
        // Steps per minute required for walking credit; 100 unless configured.
        int walk_step_threshold = Integer.parseInt(settings.getString("walk_step_threshold", "100"));

        boolean should_update_time = false;
        String label = "";
        // time in seconds that the counted steps allow for the current activity
        int gmins = 0;

        if (activity.equals("7")) {
            label = "walking";

            if (!after_refresh) {
                // A walk read passes when it moved between gps_thresh and 75 m. Example with
                // threshold 10: 40 m passes, 5 m or 90 m fails.
                if (distance >= gps_thresh && distance <= 75) {
                    gps_pass++;

                    // A single fail followed by a pass turns into a pass: the sequence pass, fail,
                    // pass ends at 3 passes and 0 fails. Two or more fails in a row stay counted.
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
            // Example: 1500 steps at 100 per minute allow 900 s.
            gmins = ((stepn * 60) / walk_step_threshold);

            // While active time is within what the steps allow it may later take GPS credit;
            // otherwise it is cut to the step-backed time.
            if (temp_mins <= gmins) {
                should_update_time = true;
            } else {
                try {
                    // The pace warning fires once per session, when time outruns steps by more
                    // than a minute and fewer than 31 minutes remain on the countdown;
                    // updatesuccessscreen resets the flag.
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
                // Example: 1500 active seconds with 720 s allowed by steps credits 720 s.
                temp_mins = gmins;
            }
        }

        // Runs use a fixed band of 45–110 m per read and a fixed pace of 150 steps per minute.
        // Cycling matches neither branch, so its credited time is the Fit active time unchanged.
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
            // Example: 1500 steps at 150 per minute allow 600 s.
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
                // gps_secs resets while the session is in its first half and steps allow under a
                // fifth of the window, or while credited time still moves between reads. When time
                // stalls later and the read is within the GPS band (walk 15–75 m, run 45–120 m),
                // gps_secs grows by 20.
                if ((actmin < (totalmain / 2) && gmins < (totalmain * 60 / 5)) || temp_mins / 60 != actmin || temp_mins % 60 != actsec) {
                    gps_secs = 0;
                } else if ((activity.equals("7") && distance >= 15 && distance <= 75) || (activity.equals("8") && distance >= 45 && distance <= 120)) {
                    gps_secs += 20;
                    // When active time plus GPS credit reaches the goal and the steps alone
                    // support it, credited time is lifted to the step-backed value. Example with a
                    // 30-minute goal: 1700 s plus 120 s of credit reaches 1800, and with gmins of
                    // 1850 credited time becomes 1850.
                    if (temp_mins + gps_secs >= (goalmain * 60) && gmins >= (goalmain * 60)) {
                        temp_mins = gmins;
                    }
                }
            }
        }

        if(activity.equals("7")){
            // Walks only: the share of passing GPS reads.
            float passLevel = (float) gps_pass / (gps_pass + gps_fail);
            boolean should_reset = true;

            // A pass rate under 0.73 marks the walk as indoor when there are at least 15 fails, or
            // more than 3 fails with fewer than 3 passes. Example: 20 passes and 10 fails give
            // 0.67 but too few fails, so it is not indoor; 2 passes and 4 fails is indoor.
            if (passLevel < 0.73 && (gps_fail >= 15 || gps_fail > 3 && gps_pass < 3)) {
                should_reset = false;
                editor.putBoolean("indoor_activity" + actid, true);
            } else {
                editor.putBoolean("indoor_activity" + actid, false);
            }

            if (passLevel > 0 && elapsedTime > 0) {
                // Caps credited seconds at elapsed time scaled by the pass rate, but never below
                // 20 s per passing read. Example: 600 s elapsed at 0.8 gives 480; with 20 passes
                // the floor is 400, so credited time is capped at 480.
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

            // The indoor dialog appears only while elapsed time is between 300 and 339 s, a window
            // that 20-second reads can hit at most twice.
            if (passLevel <= 0.25) {
                if (elapsedTime >= 300) {
                    if(elapsedTime < 340) {
                        Custom_functions custom_functions = new Custom_functions();
                        custom_functions.sucessdialog(ctx, null, 1, "Warning", "It seems you are doing this activity indoors, we request you to do this activity outdoors for an accurate tracking experience. Also, please maintain a consistent speed while doing the activity. Thank you for cooperating. Contact the Fitmark team if assistance is required.", "Ok");
                    }
                }
            }

            // Outdoor walks clear warning 902. Indoor walks show it once per run of fails: with 3
            // or more passes it warns about breaks, with fewer it warns about walking indoors.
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

        // Credited seconds are drawn as secondary progress against goalmain × 60.
        mins_progress.setMax(goalmain * 60);
        mins_progress.setSecondaryProgress(temp_mins);
        mins_progress.setProgress(goalmain * 60);

        // These values are compared on the next call to tell whether credited time has stalled.
        actmin = (int) (temp_mins / 60);        // actual minute
        actsec = (int) (temp_mins % 60);        // actual second

        if (actsec > 9) {
            act_min.setText(actmin + " : " + actsec);
        } else {
            act_min.setText(actmin + " : 0" + actsec);
        }

        // Once 28 or more minutes are credited and no rewarded ad object exists yet, one is loaded
        // ahead of checkout.
        if (actmin >= 28 && elapsedTime <= 2280000 && mRewardedAd == null) {
            loadRewarded();
        }

        if (actmin > 0 || actsec > 0) {
            step_count.setText(show_steps);
            total_dis.setText(String.valueOf(Math.round(dist_total)));
        }

        // ticker_min is the goal minutes still missing, never below 0. diff is the whole minutes
        // left in the window, or −1 once it has passed.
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
            // When more goal minutes are missing than window minutes remain, the text is blanked
            // and only progress shows. Example: 10 missing with 12 left shows 'for 10 minutes in
            // next 13 minutes', since diff + 1 is displayed.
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
            // Without a builder yet, the ongoing notification is created with the current
            // progress.
            buildOngoingNotification(acti.getText().toString() + " started", actlabel + " for " + ticker_min + " minutes in next " + (diff + 1) + " minutes\nDon't close the app and keep app open while activity for better accuracy", ctx, goalmain, totalmain * 60000, temp_mins);
        }
    }

    /**
     * Creates a notification channel named after the activity label the first time that label is
     * seen, remembered in prefs. It then posts an ongoing, alert-once notification with progress
     * out of goalmain × 60 that times out after the given milliseconds. Its id is goalmain, which
     * readsessions and onDestroy reuse.
     */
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

    /**
     * Uploads the activity rows only when 'trackactivity' is '1', using the stored key and method.
     */
    private void sendDataApi() {
        String activity_on = settings.getString("trackactivity", "");
        if (activity_on.equals("1")) {
            callApi(settings.getString("api_enc_key", ""), settings.getString("api_enc_method", ""));
        }
    }

    /**
     * Posts the rows as 'ad', with country code and user id, to lite/trackactivity; the result
     * returns through onresponse.
     */
    private void callApi(String txnKey, String enctype) {
        Custom_functions cf = new Custom_functions();

        String Url = "lite/trackactivity" + "?access-token=" + cf.getAccToken();
        JSONObject data = new JSONObject();
        try {
            // Each String[] row becomes a nested JSON array, so the header and samples keep their
            // positions.
            JSONArray jsonArray = new JSONArray(addtolist);
            data.put("ad", jsonArray);
            data.put("cc", settings.getString("countrycode", ""));
            data.put("uid", settings.getString("lite_id", ""));

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The encrypted form of the payload is stored under 'postapitoken' before the request is
        // made; the request is sent only when the internet check passes.
        String encstr = cf.encryptThisString(txnKey, "trackactivity", enctype, data);
        editor.putString("postapitoken", encstr).apply();
        Server_post_service serverrequest = new Server_post_service(this, ctx, data);
        if (cf.isInternetWorking(ctx)) {
            serverrequest.execute(Url);
        }
    }

    /**
     * Parses the server reply; nothing is taken from it.
     */
    @Override
    public void onresponse(String jobj) {
        try {
            JSONObject response = new JSONObject(jobj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Layout click handler for the info icon: shows the steps rule for walks and runs, and nothing
     * for cycling.
     */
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

    /**
     * Banner and rewarded loads both arrive here. The first load hides the finish icon and shows
     * the ad container. With showAutomaticAd set, a ready rewarded ad is shown at once.
     */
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

    /**
     * Closing a rewarded ad that was shown marks the activity done for today and closes the
     * screen.
     */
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

    /**
     * When points were added and an ad was awaited, a failed load still marks the day done and
     * closes.
     */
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

    /**
     * A rewarded ad that fails to display after showAd closes the screen the same way as hiding
     * it.
     */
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

    /**
     * Logs the call, ignores a null intent, and otherwise starts the activity from the given
     * screen.
     */
    public static void safedk_sess_act_startActivity_62ee97c3b7d147919781f076c1055b63(sess_act p0, Intent p1) {
        Logger.d("SafeDK-Special|SafeDK: Call> Lcom/garnobex/fitkit/Lite/Activities/sess_act;->startActivity(Landroid/content/Intent;)V");
        if (p1 == null) {
            return;
        }
        p0.startActivity(p1);
    }

    /**
     * Clicks, expand and collapse, rewards and video start or end need no action; closing is
     * driven by the hide, load-failure and display-failure callbacks.
     */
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
