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
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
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
import androidx.core.content.ContextCompat;

import com.airbnb.lottie.LottieAnimationView;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxAdView;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.fitness.FitnessOptions;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.SettingsClient;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.garnobex.fitkit.CustomFunctions.Custom_functions;
import com.garnobex.fitkit.R;
import com.garnobex.fitkit.Services.Serverpostlistenerinterface;
import com.garnobex.fitkit.Welcome_slider.Permission_activity;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class sess_act extends AppCompatActivity implements Serverpostlistenerinterface, MaxAdViewAdListener, MaxRewardedAdListener {
    TextView acti, act_min, step_count, count_min, date_todays, chout_text, speed_text,total_dis;
    TextView  act_main, str_tm;
    ImageView finish, activity_image, speed_meter, speed_tick;
    View low_sig, medium_sig, high_sig, loc_low_sig, loc_medium_sig, loc_high_sig;
    SharedPreferences settings;
    static Dialog dialog,dialogmain;
    Button checkout, startnow;
    private boolean started;
    ProgressBar mins_progress;
    RelativeLayout steps_lay, progress_details, str_screen,fetchlocation,fetchdata;
    LinearLayout sess_data, act_detail_lay,gps_lay;
    String activity = "", cc, actid = "", token;
    ConstraintLayout cl;
    Vibrator vibrator;
    LottieAnimationView anim_loader;

    SimpleDateFormat sdf,sdf_month,sdf1;

    private Location chinloc;

    CountDownTimer Session_timer, fetch_timer, str_timer, thread;
    private boolean after_refresh = false;
    SharedPreferences.Editor editor;

    Bundle global_saved_instance;
    Intent global_saved_intent, intent;

    Context ctx;
    int actmin = 0, actsec = 0, elapsedTime = 0, goalmain,totalmain;
    float dist_total = 0;
    long startTime, endTime, actmilis, extramilis;
    String show_steps = "0",n_fail;

    private Boolean mRequestingLocationUpdates;
    private Location mCurrentLocation;

    private FusedLocationProviderClient mFusedLocationClient;
    private SettingsClient mSettingsClient;
    FrameLayout adcontainer;

    String actlabel="walk";
    boolean showGps=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.session_act);
        ctx = this;
        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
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
        actid = intent.getStringExtra("an");

        editor.putBoolean("allowuser"+actid,true);
        editor.apply();

        final Calendar currentcal =  Calendar.getInstance();
        if (actid.equals("1")) {
            n_fail = ctx.getResources().getString(R.string.outdoor_walk_failure_start)+ctx.getResources().getString(R.string.outdoor_failure_end);
            activity = "7";
            goalmain = 30;
            totalmain = 40;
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

        thread = new CountDownTimer(25000, 1000) {
            @Override
            public void onTick(long l) {

            }

            @Override
            public void onFinish() {
                success_steps_dialog(ctx,11);
            }
        };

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
                chinloc = mCurrentLocation;
                if (chinloc != null) {
                    editor.putString("session_start_loc"+actid, chinloc.getLatitude() + "," + chinloc.getLongitude());
                    editor.apply();
                }
                startnow.setVisibility(View.GONE);
                sess_data.setVisibility(View.VISIBLE);
                act_detail_lay.setVisibility(View.VISIBLE);
                str_screen.setVisibility(View.GONE);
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

        checkout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkout.setEnabled(false);
                choutprocess();
            }
        });


        recreateUI();
    }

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


    private void createService() {
        Intent serviceIntent = new Intent(ctx, ActivityTrackService.class);
        serviceIntent.putExtra("title", acti.getText().toString()+" started");
        serviceIntent.putExtra("body", actlabel+" for " + goalmain + " minutes in next "+totalmain+" minutes\nDon't close the app and keep app open while activity for better accuracy");
        serviceIntent.putExtra("serviceTime", actmilis);
        serviceIntent.putExtra("goal", goalmain);
        ContextCompat.startForegroundService(ctx, serviceIntent);
    }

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
            mins_progress.setMax(goalmain * 60);
            mins_progress.setSecondaryProgress((actmin * 60));
            mins_progress.setProgress(goalmain * 60);
            progress_details.setVisibility(View.VISIBLE);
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
            Intent permission = new Intent(ctx, Permission_activity.class);
            permission.putExtra("layoutlist", per_to_ask);
            safedk_sess_act_startActivity_62ee97c3b7d147919781f076c1055b63(this, permission);
        } else {
            checksession();
        }

    }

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


}
