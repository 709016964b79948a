package com.garnobex.fitkit.Lite.Activities;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.VectorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.airbnb.lottie.LottieAnimationView;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxRewardedAdListener;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.fitness.Fitness;
import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.data.Field;
import com.google.android.gms.fitness.request.OnDataPointListener;
import com.google.android.gms.fitness.request.SensorRequest;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.garnobex.fitkit.CustomFunctions.Custom_functions;
import com.garnobex.fitkit.Lite.CustomClasses.Errorscreen;
import com.garnobex.fitkit.Lite.Pojo.Session_history;
import com.garnobex.fitkit.R;
import com.garnobex.fitkit.Services.Serverpostlistenerinterface;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public class sess_act extends AppCompatActivity implements Serverpostlistenerinterface, MaxAdViewAdListener, MaxRewardedAdListener {
    String activity_prefix = "";
    TextView acti, act_main;
    ConstraintLayout cl;

    CountDownTimer Session_timer, fetch_timer;

    SharedPreferences.Editor editor;
    SimpleDateFormat sdf;
    String activity = "";
    long startTime;
    long actmilis;
    Intent intent;
    Context ctx;
    String cc;
    SharedPreferences settings;
    String actid = "";
    SimpleDateFormat sdf1;
    int actmin = 0;

    Bitmap ActBitmap;

    private OnDataPointListener mListener;
    String n_fail;

    LottieAnimationView anim_loader;
    ImageView finish, activity_image;
    Bundle global_saved_instance;
    RelativeLayout fetchdata, str_screen;
    boolean showGps = false;
    Intent global_saved_intent;
    String actlabel = "walk";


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
                        if (currentdate.compareTo(String.valueOf(ds1.getKey())) != 0) {
                            checkact(db);
                        } else {

                            if (outstant_milis.equals("")) {
                                checkact(db);
                            } else {
                                String cid = settings.getString("lite_id", "");
                                Intent intent = new Intent(ctx.getApplicationContext(), Errorscreen.class);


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

    private static Bitmap getBitmap(VectorDrawable vectorDrawable) {
        Bitmap bitmap = Bitmap.createBitmap(
                vectorDrawable.getIntrinsicWidth(),
                vectorDrawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        vectorDrawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        vectorDrawable.draw(canvas);
        return bitmap;
    }

}
