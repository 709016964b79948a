/*
 * Shows the result of a QR check-in and carries out the matching check-out. onCreate reads the
 * check-in record from shared preferences, using keys suffixed with the token chosen in source,
 * fills the header and decides whether the check-out controls appear. A tap in onClick checks the
 * network and the time window, then builds and starts high-accuracy location updates. The first
 * usable fix flows through updateLocationUI, integrate and validateFBSqr, which reads the vendor
 * node from the Realtime Database and gates on distance and status before updatecheckout.
 * updatecheckout writes the session and counters, then updatetransactioncount and firebasepush
 * advance reward counters. A full-screen step dialog shows progress, a 25-second timer turns it
 * into a retry view, and the preference flags checkpoint_3 and checkpoint_4 record the finished
 * stages so a retry resumes at the right stage.
 */
package com.garnobex.fitkit.Lite.ScanQr;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FieldValue;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.WriteBatch;
import com.garnobex.fitkit.CustomFunctions.Custom_functions;
import com.garnobex.fitkit.Error_screen.Error_screen;
import com.garnobex.fitkit.FirebaseModels.literwtransmodel;
import com.garnobex.fitkit.Lite.CustomClasses.Errorscreen;
import com.garnobex.fitkit.Lite.Pojo.Session_history;
import com.garnobex.fitkit.Parser.Parser;
import com.garnobex.fitkit.R;
import com.safedk.android.utils.Logger;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/**
 * Registered as the click listener of the check-out button in onCreate, so the onClick below
 * handles that button. Location, Firebase and dialog callbacks all run through the instance fields
 * declared here.
 */
public class SucessScreen_lite extends AppCompatActivity implements View.OnClickListener {
    /**
     * Bundle keys that updateValuesFromBundle looks for when the activity is recreated. Each one
     * is read only if present, so an absent key leaves the field's onCreate value.
     */
    private static final String KEY_REQUESTING_LOCATION_UPDATES = "requesting-location-updates";
    private static final String KEY_LOCATION = "location";
    private static final String KEY_LAST_UPDATED_TIME_STRING = "last-updated-time-string";
    /**
     * Location request interval: one fix per 1000 ms is requested, and fixes may arrive as often
     * as every 500 ms.
     */
    private static final long UPDATE_INTERVAL_IN_MILLISECONDS = 1000;
    private static final long FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS = UPDATE_INTERVAL_IN_MILLISECONDS / 2;
    /**
     * Matches the literal 1 passed to startResolutionForResult, so onActivityResult recognises the
     * result of the location-settings dialog by this value.
     */
    private static final int REQUEST_CHECK_SETTINGS = 1;
    private static final String TAG = SucessScreen_lite.class.getSimpleName();
    /**
     * token is set by source and is appended to most per-session preference keys ("checkout",
     * "updatetime", "checkouttextview" and others). source must run before any of those keys is
     * read.
     */
    static String Id, token;
    static TextView textout, checkouttext;
    static Button button;
    private static Context ctx;
    private static TextView statustext;
    static ImageView myImage;
    static LinearLayout linear, hding;
    static TextView textview;
    static RelativeLayout info_but;
    static BitmapDrawable d;
    Calendar calendar;
    /**
     * Counts reward writes in firebasepush that succeeded during the current check-out. It is
     * compared against the number of reward ids and reset to 0 on completion and on retry.
     */
    private int count = 0;
    private static SharedPreferences settings;
    private static SharedPreferences.Editor editor;
    FirebaseFirestore FBstore;
    Dialog dialog,dialog_back;
    Parser parser;
    String cc, ven_id_lite;
    SimpleDateFormat sdf;
    private DatabaseReference mPostReference;
    private FusedLocationProviderClient mFusedLocationClient;
    private SettingsClient mSettingsClient;
    private LocationRequest mLocationRequest;
    private LocationSettingsRequest mLocationSettingsRequest;
    private LocationCallback mLocationCallback;
    private Location mCurrentLocation;
    /**
     * Guards location updates. It is set true before updates are requested and false once removal
     * completes, so start and stop calls are not doubled.
     */
    private Boolean mRequestingLocationUpdates;
    private String mLastUpdateTime;
    /**
     * Set true when a callback is created by a check-out tap and cleared after the first fix is
     * handled. A single tap therefore triggers at most one server validation, however many fixes
     * arrive.
     */
    private boolean apiflag;
    private NotificationManager notificationManager;
    /**
     * Watchdog for the network stages. It is started by updatecheckout, by status 2 of the dialog
     * and by retry, and cancelled when a stage completes. If it runs out, onFinish shows the retry
     * state.
     */
    private CountDownTimer thread;

    TextView activity,corp, prof_lite;
    /**
     * Distance in metres from the last successful calculatedistance call. It is set only when the
     * device is inside the allowed radius.
     */
    Double dist;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Layout, views and preferences are set up first, because source, funcboolchanger and the
        // display code below all read from them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sucess_screen);
        ctx = this;
        dialog=new Dialog(ctx);
        parser =new Parser();
        statustext = findViewById(R.id.statustext);
        linear = findViewById(R.id.linearsucess);
        textview = findViewById(R.id.checkoutime);
        activity = findViewById(R.id.activity);
        textout = findViewById(R.id.monthout);
        prof_lite = findViewById(R.id.prof_lite);
        hding = findViewById(R.id.hding);
        corp = findViewById(R.id.job);
        checkouttext = findViewById(R.id.checkouttext);
        info_but = findViewById(R.id.info_checkout);
        // Mode 0 is Context.MODE_PRIVATE. The same preference file is used for every key in this
        // class.
        settings = getSharedPreferences(ctx.getResources().getString(R.string.PREFS_NAME), 0);
        FBstore = FirebaseFirestore.getInstance();
        mRequestingLocationUpdates = false;
        apiflag = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            getWindow().setStatusBarColor(ContextCompat.getColor(ctx, R.color.statusbar_color));
        }
        // Format for check-out timestamps. The string produced in updatecheckout is parsed back
        // with this same pattern in doafterupdatecheckout, so the two must stay identical.
        sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        hding.setVisibility(View.GONE);
        button = findViewById(R.id.checkout);
        editor = settings.edit();
        // The "countrycode" value becomes the second segment of every Realtime Database path used
        // here (lite/<cc>/...) and part of the Firestore collection name.
        cc = settings.getString("countrycode", "");
        ven_id_lite = settings.getString("ven_id_lite", "");
        // 25-second one-shot timer with no per-tick work. When it expires before a stage cancels
        // it, the dialog is switched to status 11, which shows the retry button.
        thread = new CountDownTimer(25000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }
            @Override
            public void onFinish() {
                success_steps_dialog(ctx,11);
                return;
            }
        };
        // Must come before the checks below, because they build preference keys from token.
        source();
        statustext.setText(getResources().getString(R.string.checkinsuccess));
        // A missing ("def") or "false" check-out flag means the session is still open, so
        // funcboolchanger decides the button state. A "true" flag together with checkpoint_4 "t"
        // means check-out and reward counting both finished, so the stored check-out texts are
        // restored. A "true" flag without checkpoint_4 "t" matches no branch and leaves the views
        // as the layout defines them.
        if (settings.getString("checkout" + token,"def").equals("def")) {
            funcboolchanger();
        } else if (settings.getString("checkout" + token,"def").equals("false")) {
            funcboolchanger();
        } else if(settings.getString("checkout" + token,"def").equals("true") && settings.getString("checkpoint_4","").equals("t")) {
            statustext.setText(getResources().getString(R.string.checkoutsuccess));
            button.setVisibility(View.GONE);
            info_but.setVisibility(View.GONE);
            checkouttext.setVisibility(View.GONE);
            hding.setVisibility(View.VISIBLE);
            // These texts were saved by doafterupdatecheckout, so the finished state can be
            // redrawn without any network call.
            textview.setText(settings.getString("checkouttextview" + token, ""));
            textout.setText(settings.getString("checkouttextout" + token, ""));
        }
        try {
            linear.setVisibility(View.VISIBLE);
            settings = getSharedPreferences(ctx.getResources().getString(R.string.PREFS_NAME), 0);
            editor = settings.edit();
            editor.commit();
            myImage = findViewById(R.id.circleviewheader);
            (findViewById(R.id.imgRight)).setVisibility(View.INVISIBLE);
            (findViewById(R.id.scan)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
            try {
                calendar = Calendar.getInstance();
                // The check-in time is stored as epoch milliseconds in a string. If the value is
                // missing or not numeric, parseLong throws, the catch below shows "No Ongoing
                // Session" and the screen closes.
                calendar.setTimeInMillis(Long.parseLong(settings.getString("updatetime" + token, ctx.getResources().getString(R.string.empty))));
                myImage.setVisibility(View.INVISIBLE);
                prof_lite.setVisibility(View.VISIBLE);
                // Shows the first letter of the first name as an avatar. An empty first name makes
                // substring throw, which also ends in the "No Ongoing Session" catch.
                prof_lite.setText(settings.getString("firstname","").substring(0,1));
                ((TextView) findViewById(R.id.fname)).setText(settings.getString("firstname","") + " " + settings.getString("endname",""));
                ((TextView) findViewById(R.id.checkintime)).setText(String.format("%02d", calendar.get(Calendar.HOUR_OF_DAY)) + ":" + String.format("%02d", calendar.get(Calendar.MINUTE)) + ",");
                ((TextView) findViewById(R.id.month)).setText(String.valueOf(calendar.get(Calendar.DAY_OF_MONTH)) + " " + fetcher(calendar.get(Calendar.MONTH)) + " " + String.valueOf(calendar.get(Calendar.YEAR)));
                ((TextView) findViewById(R.id.gymname)).setText(settings.getString("gymnameonsucess" + token, ""));
                ((TextView) findViewById(R.id.gymlocation)).setText(settings.getString("gymlocationonsucess" + token, ""));
                // An empty lite_id shows the stored corporate label. Otherwise the activity line
                // is shown, read from the "activity" key.
                if (settings.getString("lite_id","").equals("")) {
                    corp.setText(settings.getString("corporate" + token, ""));
                    corp.setVisibility(View.VISIBLE);
                }else{
                    activity.setVisibility(View.VISIBLE);
                    activity.setText("Activity : "+settings.getString("activity",""));
                }
            }catch (Exception e){
                Toast.makeText(getApplicationContext(), "No Ongoing Session", Toast.LENGTH_SHORT).show();
                e.printStackTrace();
                finish();
            }
        } catch(Exception e){
            e.printStackTrace();
        }
        button.setTag("checkout");
        button.setOnClickListener(this);
        // Restores location state after recreation. It runs after the views are set up but before
        // the location clients exist, and it only assigns fields.
        updateValuesFromBundle(savedInstanceState);
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        mSettingsClient = LocationServices.getSettingsClient(this);
        Custom_functions libsFuncs = new Custom_functions();
        // When isFitkit(settings, false) returns true, the check-out controls are hidden even if
        // funcboolchanger made them visible above.
        if(libsFuncs.isFitkit(settings,false)){
            button.setVisibility(View.GONE);
            checkouttext.setVisibility(View.GONE);
            info_but.setVisibility(View.GONE);
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        // mLocationCallback exists only after a check-out tap has built it, so a plain resume
        // never starts location updates. startUpdatesButtonHandler does nothing if updates are
        // already flagged as requested.
        if (mLocationCallback != null)
            startUpdatesButtonHandler();
    }
    @Override
    public void onBackPressed() {
        // Stops any active updates before leaving, so the callback cannot run validation after the
        // screen is gone.
        if (mRequestingLocationUpdates && mLocationCallback != null) {
            stopLocationUpdates();
                    }
        SucessScreen_lite.this.finish();
        super.onBackPressed();
    }
    public void startUpdatesButtonHandler() {
        // The flag is set before the asynchronous settings check, so a second call while the check
        // is pending does not register the callback twice.
        if (!mRequestingLocationUpdates) {
            mRequestingLocationUpdates = true;
            startLocationUpdates();
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles the answer from the system location-settings dialog opened in
        // startLocationUpdates.
        if (requestCode == REQUEST_CHECK_SETTINGS) {
            switch (resultCode) {
                case Activity.RESULT_OK:
                    Log.i(TAG, "User agreed to make required location settings changes.");
                    startUpdatesButtonHandler();
                    break;
                // When the user refuses, the request flag is reset and the screen closes, because
                // check-out cannot continue without a location.
                case Activity.RESULT_CANCELED:
                    Log.i(TAG, "User choose not to make required location settings changes.");
                    mRequestingLocationUpdates = false;
                    Log.d("Settings", "Result Cancelled");
                    ((Activity) ctx).finish();
                    break;
            }
        }
    }
    /**
     * Requires mLocationRequest, mLocationSettingsRequest and mLocationCallback, which onClick
     * builds in that order just before calling here. Updates are requested only after the device
     * settings pass the check.
     */
    private void startLocationUpdates() {
        mSettingsClient.checkLocationSettings(mLocationSettingsRequest)
                .addOnSuccessListener(this, new OnSuccessListener<LocationSettingsResponse>() {
                    @SuppressLint("MissingPermission")
                    @Override
                    public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
                        Log.i(TAG, "All location settings are satisfied.");
                        // Fixes are delivered on the calling thread's looper, which is the main
                        // thread here, so the callback can touch views directly.
                        mFusedLocationClient.requestLocationUpdates(mLocationRequest, mLocationCallback, Looper.myLooper());

                    }
                })
                .addOnFailureListener(this, new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        // Settings-check failures are cast to ApiException to read the status
                        // code. Only RESOLUTION_REQUIRED and SETTINGS_CHANGE_UNAVAILABLE are
                        // handled; other codes fall through silently.
                        int statusCode = ((ApiException) e).getStatusCode();
                        switch (statusCode) {
                            case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                                try {
                                    ResolvableApiException rae = (ResolvableApiException) e;
                                    try {
                                        // Opens the system dialog that lets the user enable the
                                        // needed settings. Its result arrives in onActivityResult
                                        // under request code 1.
                                        rae.startResolutionForResult(SucessScreen_lite.this, 1);
                                    } catch (IntentSender.SendIntentException sie) {
                                        sie.printStackTrace();
                                    }

                                } catch (Exception sie) {
                                    Log.i(TAG, "PendingIntent unable to execute request.");
                                }
                                break;
                            case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                                String errorMessage = "Location settings are inadequate, and cannot be fixed here. Fix in Settings.";
                                Log.e(TAG, errorMessage);
                                Toast.makeText(SucessScreen_lite.this, errorMessage, Toast.LENGTH_LONG).show();
                                // The request flag is cleared, so a later tap can try again once
                                // the user has changed the settings by hand.
                                mRequestingLocationUpdates = false;
                                break;
                        }

                    }
                });
    }
    /**
     * Wraps the current mLocationRequest for the settings check. It must run after
     * createLocationRequest, or the builder receives a null request.
     */
    private void buildLocationSettingsRequest() {
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(mLocationRequest);
        mLocationSettingsRequest = builder.build();
    }
    private void createLocationCallback() {
        // Arms the one-shot gate in updateLocationUI before any fix can arrive.
        apiflag = true;
        mLocationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                super.onLocationResult(locationResult);
                // Takes only the newest fix of a batch, and stamps it with the local time string.
                mCurrentLocation = locationResult.getLastLocation();
                mLastUpdateTime = DateFormat.getTimeInstance().format(new Date());
                updateLocationUI();
            }
        };
    }
    @Override
    protected void onPause() {
        super.onPause();
        if (mLocationCallback != null) {
            stopLocationUpdates();
        }
      }
    private void stopLocationUpdates() {
        // Nothing is removed unless updates were requested. The flag is cleared only after removal
        // completes, not at call time.
        if (!mRequestingLocationUpdates) {
            Log.d(TAG, "stopLocationUpdates: updates never requested, no-op.");
            return;
        }
        mFusedLocationClient.removeLocationUpdates(mLocationCallback)
                .addOnCompleteListener(this, new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        mRequestingLocationUpdates = false;
                            }
                });
    }

    /**
     * Wraps validateFBSqr so that an exception thrown while the query is being set up closes the
     * screen. Exceptions raised later inside the database listener are not caught here.
     */
    void integrate() {
        try {
            validateFBSqr();
        } catch (Exception e) {
            ((Activity) ctx).finish();
            e.printStackTrace();
        }

    }
    private void validateFBSqr() {
        // Stops further fixes first, so only the location that triggered this call is compared
        // with the vendor position.
        stopLocationUpdates();
        final Custom_functions libsFuncs = new Custom_functions();

        // Single read of lite/<cc>/vendors/<venorid_lite>. The result drives a chain of gates, and
        // only a node that passes all of them reaches updatecheckout.
        FirebaseDatabase.getInstance().getReference().child("lite").child(cc).child("vendors").child(settings.getString("venorid_lite", "")).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                if (dataSnapshot.exists()) {
                    // Vendor coordinates come from children 0 and 1 of node "l", used as latitude
                    // and longitude. Node "v" is compared with the stored ven_id_lite below.
                    Double lat = dataSnapshot.child("l").child("0").getValue(Double.class);
                    Double lon = dataSnapshot.child("l").child("1").getValue(Double.class);
                    String venid = dataSnapshot.child("v").getValue(String.class);
                    // The allowed radius in metres comes from node "d" when present and falls back
                    // to 300 otherwise. Any value whose text does not parse as a double makes
                    // parseDouble throw.
                    String disth = dataSnapshot.hasChild("d") ? String.valueOf(dataSnapshot.child("d").getValue()) : "300";

                    // mCurrentLocation was checked for null in updateLocationUI before this read
                    // started, and stopping updates keeps it from being replaced meanwhile.
                    if (calculatedistance(mCurrentLocation.getLatitude(), mCurrentLocation.getLongitude(), lat, lon, Double.parseDouble(disth))) {
                        if (libsFuncs.isInternetWorking(ctx)) {
                            // Node "s" must be exactly "1". A missing node or any other value
                            // sends the user to the suspension error below.
                            if (dataSnapshot.hasChild("s") && dataSnapshot.child("s").getValue(String.class).equals("1")) {
                                // Users without a stored ven_id_lite check out directly. Otherwise
                                // the scanned vendor must match it, the stored ven_status must be
                                // "1" and isFitkit(settings, true) must pass. Each failed gate
                                // opens Errorscreen with its own message and closes this screen.
                                if (ven_id_lite.equals("")) {
                                    updatecheckout();
                                }else{
                                    if (ven_id_lite.equals(venid)){
                                        if(settings.getString("ven_status","").equals("1")) {
                                            if (libsFuncs.isFitkit(settings,true)) {
                                                updatecheckout();
                                            }else {
                                                Intent payloadi = new Intent(ctx.getApplicationContext(), Errorscreen.class);
                                                payloadi.putExtra("Error_Message", "Tenure is over");
                                                payloadi.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                startActivitySafely(ctx,payloadi);
                                                ((Activity) ctx).finish();
                                            }
                                        }else{
                                            Intent payloadi = new Intent(ctx.getApplicationContext(), Errorscreen.class);
                                            payloadi.putExtra("Error_Message", "Your account is inactive");
                                            payloadi.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            startActivitySafely(ctx,payloadi);
                                            ((Activity) ctx).finish();
                                                                                  }
                                            }else{
                                        Intent payloadi = new Intent(ctx.getApplicationContext(), Errorscreen.class);
                                        payloadi.putExtra("Error_Message", "Wrong fitness center");
                                        payloadi.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        startActivitySafely(ctx,payloadi);
                                        ((Activity) ctx).finish();
                                         }
                                }
                            } else {
                                Intent payloadi = new Intent(ctx.getApplicationContext(), Errorscreen.class);
                                payloadi.putExtra("Error_Message", "An account has been suspended temporarily please contact your fitness center for more information");
                                payloadi.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivitySafely(ctx,payloadi);
                                ((Activity) ctx).finish();
                                 }
                        } else {
                            Intent payloadi = new Intent(ctx.getApplicationContext(), Errorscreen.class);
                            payloadi.putExtra("Error_Message", "Internet Not Found");
                            payloadi.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivitySafely(ctx,payloadi);
                            ((Activity) ctx).finish();
                                }
                    } else {
                        // Out of range: the map-capable error screen gets the vendor coordinates
                        // as strings, so it can show where the center is.
                        Intent payloadi = new Intent(ctx.getApplicationContext(), Error_screen.class);
                        payloadi.putExtra("Maps", "1");
                        payloadi.putExtra("Error_Message", "Not closer to the center");
                        payloadi.putExtra("lattitude", String.valueOf(lat));
                        payloadi.putExtra("longitude", String.valueOf(lon));
                        payloadi.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivitySafely(ctx,payloadi);
                        ((Activity) ctx).finish();
                            }
                } else {
                    // No vendor node exists. Only a toast is shown; the screen and any open step
                    // dialog stay as they are.
                    Toast.makeText(ctx, "QrCode Details not Found", Toast.LENGTH_SHORT).show();
                                      }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                // A cancelled read shows a generic toast and leaves the screen open.
                Toast.makeText(ctx, ctx.getResources().getString(R.string.SomethingWentWrong), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void updateLocationUI() {
        // A null fix means no location is available. Status 10 closes the step dialog and a toast
        // explains the failure.
        if (mCurrentLocation != null) {
            // apiflag lets only the first fix after a tap through. It is cleared at the end even
            // when the mock branch closes the screen.
            if (apiflag) {
                // Status 1 turns the first step green, provided the dialog opened by onClick is
                // still showing.
                success_steps_dialog(ctx,1);
                Custom_functions libsFuncs =new Custom_functions();
                // Locations for which mocky returns true are rejected with the mock-location error
                // screen instead of being validated.
                if (!libsFuncs.mocky(mCurrentLocation)) {
                    integrate();
                }else {
                    Intent payloadi = new Intent(ctx.getApplicationContext(), Errorscreen.class);
                    payloadi.putExtra("title", ctx.getResources().getString(R.string.mocktitle));
                    payloadi.putExtra("Error_Message",ctx.getResources().getString(R.string.mockmsg));
                    payloadi.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivitySafely(ctx,payloadi);
                    ((Activity) ctx).finish();
                            }
                apiflag = false;
            }
        } else {
            success_steps_dialog(ctx,10);
            Toast.makeText(ctx,ctx.getResources().getString(R.string.formlocationerror), Toast.LENGTH_SHORT).show();
        }
    }
    private void createLocationRequest() {
        // High-accuracy priority with the 1000 ms and 500 ms intervals defined at the top of the
        // class.
        mLocationRequest = new LocationRequest();
        mLocationRequest.setInterval(UPDATE_INTERVAL_IN_MILLISECONDS);
        mLocationRequest.setFastestInterval(FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }
    private void updateValuesFromBundle(Bundle savedInstanceState) {
        // A fresh start passes a null bundle, and then every field keeps the value onCreate gave
        // it.
        if (savedInstanceState != null) {
            if (savedInstanceState.keySet().contains(KEY_REQUESTING_LOCATION_UPDATES)) {
                mRequestingLocationUpdates = savedInstanceState.getBoolean(KEY_REQUESTING_LOCATION_UPDATES);
            }
            if (savedInstanceState.keySet().contains(KEY_LOCATION)) {
                mCurrentLocation = savedInstanceState.getParcelable(KEY_LOCATION);
            }
            if (savedInstanceState.keySet().contains(KEY_LAST_UPDATED_TIME_STRING)) {
                mLastUpdateTime = savedInstanceState.getString(KEY_LAST_UPDATED_TIME_STRING);
            }

            }
    }

    public void source() {
        Intent i = getIntent();
        // "link" is a string extra parsed as a boolean, so a missing extra or any text other than
        // "true" takes the else branch. Only the "true" case takes token from the intent.
        if (Boolean.valueOf(Boolean.parseBoolean(i.getStringExtra("link")))) {
            Id = i.getStringExtra("notifid");
            token = i.getStringExtra("token");
        } else {
            Id = settings.getString("fitid" + settings.getString("fit_history_id_copy", ctx.getResources().getString(R.string.empty)), "");
            // Outside the link case, token is the stored lite_id, the same value updatecheckout
            // uses as its session key.
            token = settings.getString("lite_id", ctx.getResources().getString(R.string.empty));
        }
    }

    private void funcboolchanger() {
        try {
            Calendar updtime = Calendar.getInstance();
            // Same epoch-millisecond check-in value as in onCreate. A parse failure is caught at
            // the bottom and only printed, leaving the views untouched.
            updtime.setTimeInMillis(Long.parseLong(settings.getString("updatetime" + token, ctx.getResources().getString(R.string.empty))));
            Calendar currtime = Calendar.getInstance();
            Log.d("Funcbool", Long.toString(updtime.getTimeInMillis() - currtime.getTimeInMillis()));
            Log.d("Funcbooldown", settings.getString("checkout" + settings.getString("fit_history_id_copy", ctx.getResources().getString(R.string.empty)), "false"));
            // 900000 ms is 15 minutes. With check-in at 10:00, a session still marked "false"
            // shows the button from 10:15 on; earlier, or once checked out, it is hidden.
            if (((Long) (currtime.getTimeInMillis() - updtime.getTimeInMillis())) > 900000 && settings.getString("checkout" + token, "false").equals("false")) {
                Log.d("Funcbool", "True");
                // Written through the shared editor without a commit, so the value is stored only
                // when a later commit or apply on that editor runs.
                editor.putString("checkoutbutton" + token, "true");
                button.setVisibility(View.VISIBLE);
                checkouttext.setVisibility(View.VISIBLE);
            } else {
                Log.d("Funcbool", "False");
                editor.putString("checkoutbutton" + token, "false");
                button.setVisibility(View.GONE);
                checkouttext.setVisibility(View.GONE);
            }
            button.setVisibility(View.VISIBLE);
            checkouttext.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Recomputes token when the activity returns from the background, because the preferences
        // or intent may now point at a different session.
        source();
    }

    public void doafterupdatecheckout(String ch_out){
        // Uses the same pattern that produced ch_out in updatecheckout, so the string parses back
        // to the same instant.
        sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date double_checkout_date=null;
        try { double_checkout_date = sdf.parse(ch_out); } catch (ParseException e) { e.printStackTrace(); }
        Calendar checkout_cal  = Calendar.getInstance();
        checkout_cal.setTime(double_checkout_date);
        // These flags mark the session as checked out. onCreate reads "checkout"+token on the next
        // visit to choose the finished branch.
        editor.putString("checkout" + token, "true");
        editor.putString("check_out_bool" + settings.getString("lite_id", ""), "yes");
        editor.putString("checkoutbutton" + token, "false");
        editor.commit();
        statustext.setText(ctx.getResources().getString(R.string.checkoutsuccess));
        textview.setText(String.format("%02d",checkout_cal.get(Calendar.HOUR_OF_DAY)) + ":" + String.format("%02d",checkout_cal.get(Calendar.MINUTE)) + ",");
        textout.setText(String.valueOf(checkout_cal.get(Calendar.DAY_OF_MONTH)) + " " + fetcher(checkout_cal.get(Calendar.MONTH)) + " " + String.valueOf(checkout_cal.get(Calendar.YEAR)));
        // The formatted texts are stored, so onCreate can redraw the finished state without the
        // session data.
        editor.putString("checkouttextview" + token, textview.getText().toString());
        editor.putString("checkouttextout" + token, textout.getText().toString());
        editor.putString("bool" + token, "true");
        editor.commit();
        button.setVisibility(View.GONE);
        checkouttext.setVisibility(View.GONE);
        info_but.setVisibility(View.GONE);
        hding.setVisibility(View.VISIBLE);
        textview.setText(settings.getString("checkouttextview" + token, ""));
        textout.setText(settings.getString("checkouttextout" + token, ""));

    }
    //Update the Checkout Date and get checkin time to update visit counter
    void updatecheckout() {
        // Starts the 25-second watchdog. Each success path below cancels it; a failure or a silent
        // cancel lets it expire and show the retry view.
        thread.start();
        parser =new Parser();
        settings = ctx.getSharedPreferences(ctx.getResources().getString(R.string.PREFS_NAME), 0);
        final String liteid = settings.getString("lite_id", "");
        // chintime+lite_id holds the check-in timestamp. Its part before the first space is the
        // child key under Sessions and in every session path written below.
        final String chin=settings.getString("chintime"+liteid, "");
        final String corp=settings.getString("corpid","");
        final Custom_functions cust = new Custom_functions();
        final DatabaseReference databaseReference = FirebaseDatabase.getInstance().getReference().child("lite").child(cc);

        // Reads lite/<cc>/Sessions/<lite_id>/<check-in key>. A missing node only shows a toast,
        // and the watchdog then offers retry.
        databaseReference.child("Sessions").child(liteid).child(chin.split(" ")[0]).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                if(dataSnapshot.exists()) {
                    final Session_history fbsession = dataSnapshot.getValue(Session_history.class);
                    // The check-out time is captured once, and that same string is written to
                    // every path and passed to doafterupdatecheckout.
                    final String Checkout = sdf.format(new Date());

                    // An empty value from getO means this session has no check-out yet, so the
                    // counters and session paths are written. A non-empty value skips straight to
                    // the reward stage without any write.
                    if (fbsession != null && fbsession.getO().toString().equals("")) {
                        final String tyear = new SimpleDateFormat("yyyy").format(new Date());
                        databaseReference.child("DashboardData").child(liteid).child(tyear).addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                                // The yearly count is stored as a string under
                                // DashboardData/<lite_id>/<year>. Missing becomes 0, so the first
                                // check-out of a year writes "1" and a stored "4" becomes "5".
                                int currentsession = dataSnapshot.exists() ? Integer.parseInt(dataSnapshot.getValue(String.class)) : 0;
                                currentsession++;
                                // All paths are relative to lite/<cc> and go out together in one
                                // updateChildren call, which the Realtime Database applies as a
                                // single atomic multi-location update.
                                Map<String, Object> sessdata = new HashMap<>();
                                sessdata.put("/Sessions/" + liteid + "/" + chin.split(" ")[0] + "/o", Checkout);
                                sessdata.put("/DashboardData/" + liteid + "/" + tyear, String.valueOf(currentsession));
                                // A corpid other than "1" records the check-out and the device
                                // position ("lat|lon") under CorporateSessions, keyed by emp_id
                                // without its first three characters, so "ABC123" gives "123". An
                                // emp_id shorter than three characters makes substring throw.
                                if(!corp.equals("1")){
                                    sessdata.put("/CorporateSessions/" + corp + "/" + chin.split(" ")[0] + "/" + settings.getString("emp_id", "").substring(3) +"/o", Checkout);
                                    sessdata.put("/CorporateSessions/" + corp + "/" + chin.split(" ")[0] + "/" + settings.getString("emp_id", "").substring(3) +"/l", mCurrentLocation.getLatitude() + "|" + mCurrentLocation.getLongitude());
                                }else {
                                    // Without a corporate id, active vendor users who pass
                                    // isFitkit are recorded under VendorSessions and all others
                                    // under gfSessions, each with the same check-out time and
                                    // position.
                                    if(settings.getString("ven_status","").equals("1") && cust.isFitkit(settings,true)){
                                        sessdata.put("/VendorSessions/" + settings.getString("ven_id_lite","") + "/" + chin.split(" ")[0] + "/" + liteid + "/o", Checkout);
                                        sessdata.put("/VendorSessions/" + settings.getString("ven_id_lite","") + "/" + chin.split(" ")[0] + "/" + liteid + "/l", mCurrentLocation.getLatitude() + "|" + mCurrentLocation.getLongitude());
                                    }else{
                                        sessdata.put("/gfSessions/" + chin.split(" ")[0] + "/" + liteid + "/o", Checkout);
                                        sessdata.put("/gfSessions/" + chin.split(" ")[0] + "/" + liteid + "/l", mCurrentLocation.getLatitude() + "|" + mCurrentLocation.getLongitude());
                                    }
                                }

                                Custom_functions rc_func = new Custom_functions();
                                // The referral reward applies only on the first check-out of the
                                // year, when referral_by is set and isNewlyInstalled passes. Every
                                // other case writes the session paths directly.
                                if(currentsession==1 && !settings.getString("referral_by", "").equals("") && rc_func.isNewlyInstalled(settings)) {

                                    final FirebaseFirestore db = FirebaseFirestore.getInstance();

                                    db.collection("liteusers_" + cc)
                                            .document(settings.getString("referral_by", "")).get()
                                            .addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
                                                @Override
                                                public void onSuccess(DocumentSnapshot documentSnapshot) {
                                                    if(documentSnapshot.exists()) {

                                                        // One Firestore batch adds 1 to "rc" and "rt" on
                                                        // both the user's document and the referrer's, so
                                                        // both counters move together or not at all.
                                                        WriteBatch batch = db.batch();

                                                        Map<String, Object> data = new HashMap<>();
                                                        data.put("rc", FieldValue.increment(1));
                                                        data.put("rt", FieldValue.increment(1));

                                                        batch.update(
                                                                db.collection("liteusers_"+cc).document(settings.getString("lite_id", "")), data
                                                        );
                                                        batch.update(
                                                                db.collection("liteusers_"+cc).document(settings.getString("referral_by", "")), data
                                                        );

                                                        // The completion listener runs whether the batch
                                                        // succeeded or failed, so the session write below
                                                        // happens either way.
                                                        batch.commit().addOnCompleteListener(new OnCompleteListener<Void>() {
                                                            @Override
                                                            public void onComplete(@NonNull Task<Void> task) {

                                                                databaseReference.updateChildren(sessdata).addOnSuccessListener(new OnSuccessListener<Void>() {
                                                                    @Override
                                                                    public void onSuccess(Void aVoid) {
                                                                        // checkpoint_3 "true" records that the session write
                                                                        // finished, so a retry now skips to reward counting.
                                                                        // last_checkout_day keeps the session key.
                                                                        editor.putString("checkpoint_3","true");
                                                                        editor.putString("last_checkout_day",chin.split(" ")[0]);
                                                                        editor.apply();
                                                                        thread.cancel();
                                                                        // The watchdog is cancelled before status 2, which
                                                                        // restarts it for the reward stage that
                                                                        // updatetransactioncount begins.
                                                                        success_steps_dialog(ctx,2);
                                                                        updatetransactioncount(settings, ctx,parser);
                                                                        doafterupdatecheckout(Checkout);
                                                                    }
                                                                });

                                                            }
                                                        });
                                                    }else {
                                                        // The referrer document does not exist: the batch is
                                                        // skipped and only the session paths are written.
                                                        databaseReference.updateChildren(sessdata).addOnSuccessListener(new OnSuccessListener<Void>() {
                                                            @Override
                                                            public void onSuccess(Void aVoid) {
                                                                editor.putString("checkpoint_3","true");
                                                                editor.putString("last_checkout_day",chin.split(" ")[0]);
                                                                editor.apply();
                                                                thread.cancel();
                                                                success_steps_dialog(ctx,2);
                                                                updatetransactioncount(settings, ctx,parser);
                                                                doafterupdatecheckout(Checkout);
                                                            }
                                                        });
                                                    }
                                                }
                                            }).addOnFailureListener(new OnFailureListener() {
                                        @Override
                                        public void onFailure(@NonNull Exception e) {
                                            // The referrer lookup failed: the session write still
                                            // goes ahead, so a referral problem never blocks
                                            // check-out.
                                            databaseReference.updateChildren(sessdata).addOnSuccessListener(new OnSuccessListener<Void>() {
                                                @Override
                                                public void onSuccess(Void aVoid) {
                                                    editor.putString("checkpoint_3","true");
                                                    editor.putString("last_checkout_day",chin.split(" ")[0]);
                                                    editor.apply();
                                                    thread.cancel();
                                                    success_steps_dialog(ctx,2);
                                                    updatetransactioncount(settings, ctx,parser);
                                                    doafterupdatecheckout(Checkout);
                                                }
                                            });
                                        }
                                    });
                                }else {
                                    databaseReference.updateChildren(sessdata).addOnSuccessListener(new OnSuccessListener<Void>() {
                                        @Override
                                        public void onSuccess(Void aVoid) {
                                            editor.putString("checkpoint_3","true");
                                            editor.putString("last_checkout_day",chin.split(" ")[0]);
                                            editor.apply();
                                            thread.cancel();
                                            success_steps_dialog(ctx,2);
                                            updatetransactioncount(settings, ctx,parser);
                                            doafterupdatecheckout(Checkout);
                                        }
                                    });
                                }

                            }
                            // A cancelled counter read does nothing here. The watchdog started
                            // above expires and shows the retry button.
                            @Override
                            public void onCancelled(@NonNull DatabaseError databaseError) {
                            }
                        });

                    } else if (fbsession != null && !fbsession.getO().toString().equals("")) {
                        // The session already has a check-out on the server. The stage is marked
                        // done and reward counting continues, without writing the session paths or
                        // counters again.
                        editor.putString("checkpoint_3","true");
                        editor.apply();
                        thread.cancel();
                        success_steps_dialog(ctx,2);
                        updatetransactioncount(settings, ctx,parser);
                        doafterupdatecheckout(Checkout);
                    }
                }else {
                    Toast.makeText(ctx, ctx.getResources().getString(R.string.nodatafound), Toast.LENGTH_SHORT).show();
                                   }
            }
            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                Toast.makeText(ctx, ctx.getResources().getString(R.string.SomethingWentWrong), Toast.LENGTH_SHORT).show();
                  }
        });
    }

    public void updatetransactioncount(final SharedPreferences settings, final Context ctx, Parser parser) {

        // Reward ids for this user come from lite/<cc>/RWTransactions/<lite_id>/active as one
        // comma-separated string.
        String liteid = settings.getString("lite_id", "");

        mPostReference = FirebaseDatabase.getInstance().getReference().child("lite").child(cc).child("RWTransactions").child(liteid).child("active");
        // keepSynced keeps this node cached and current on the device, so the read can be served
        // even when the connection is slow.
        mPostReference.keepSynced(true);
        mPostReference.addListenerForSingleValueEvent(new ValueEventListener() {

            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

                try {
                    if (dataSnapshot.exists() && !dataSnapshot.getValue(String.class).equals("")) {
                        // Each id gets its own firebasepush call, and all of them receive the
                        // total. With "a,b,c", n is 3 and completion waits for three successful
                        // writes.
                        String[] reward = dataSnapshot.getValue(String.class).split(",");
                        int n=reward.length;
                        for (String fb : reward) {
                            firebasepush(n,fb, parser, settings, ctx);
                        }
                    }else{
                        // No active rewards: the reward stage counts as done, checkpoint_4 becomes
                        // "t" and status 10 closes the dialog.
                        thread.cancel();
                        editor.putString("checkpoint_4","t");
                        editor.apply();
                        success_steps_dialog(ctx,10);
                    }
                } catch (Exception e) {
                    // A parse or read error is only printed. The running watchdog then shows the
                    // retry view.
                    e.printStackTrace();
                }
            }
            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
                }

    void firebasepush(final int count_match, final String rewardid, final Parser parser, final SharedPreferences
            settings, final Context ctx) {

        final DatabaseReference mDatabase = FirebaseDatabase.getInstance().getReference().child("lite").child(cc).child("RWTransactions");
        // limitToLast(1) returns at most one child under RWTransactions/<lite_id>/<reward id>, so
        // the loop leaves fbtransReward as that newest record.
        mDatabase.child(settings.getString("lite_id", "")).child(rewardid).limitToLast(1).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                    literwtransmodel fbtransReward = null;
                    if (dataSnapshot.exists()) {
                        for (DataSnapshot keyNode : dataSnapshot.getChildren()) {
                            fbtransReward = keyNode.getValue(literwtransmodel.class);
                        }
                        // getSc and getG are parsed as the current and required counts. A missing
                        // or non-numeric value makes parseInt throw inside this listener.
                        int s_count = Integer.parseInt(fbtransReward.getSc());
                        int s_need_count = Integer.parseInt(fbtransReward.getG());
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                        String cd = sdf.format(new Date());
                        Date current_date = null;
                        Date reward_end_date = null;
                        try {
                            Calendar c1 = Calendar.getInstance();
                            Calendar c2 = Calendar.getInstance();
                            current_date = sdf.parse(cd);
                            // The date from getSd is parsed as yyyy-MM-dd, and getT days minus one
                            // are added to get the last valid day. With T "30", a start on day D
                            // stays valid through D+29, counting D as day 1; today must not be
                            // after that day.
                            reward_end_date = sdf.parse(fbtransReward.getSd());
                            c1.setTime(current_date);
                            c2.setTime(reward_end_date);
                            c2.add(Calendar.DATE, Integer.parseInt(fbtransReward.getT()) - 1);
                    boolean acf=true;
                    // A null getA allows counting. Otherwise the text must contain "10", so "10"
                    // and "110" pass while "5" blocks this record.
                    if(fbtransReward.getA()!=null)
                    {
                        if(fbtransReward.getA().contains("10")) {
                            acf=true;
                        }else{
                            acf=false;
                        }
                    }else{
                        acf=true;
                    }

                            // Counting needs all of these: the record's ls differs from the stored
                            // "ls" (so the same ls value is not counted twice), the count is below
                            // the goal, both dates parsed, today is within the end day, and acf
                            // holds.
                            if (!fbtransReward.getLs().equals(settings.getString("ls", "")) && s_need_count > s_count && current_date != null && reward_end_date != null && c2.getTime().compareTo(c1.getTime()) >= 0 && acf) {
                                // With a stored pid, hard_grace allows counting only when getP is
                                // "0", or getP is absent and T is 30 days or less. Without
                                // hard_grace, premium_status "1" or "2" is accepted as well. With
                                // no pid, counting is always allowed once the outer checks pass.
                                if(!settings.getString("pid","").equals("")){
                                    if(settings.getBoolean("hard_grace", false)) {
                                        if(fbtransReward.getP()!=null){
                                            if(fbtransReward.getP().equals("0")){
                                                s_count++;
                                            }
                                        }else if(Integer.parseInt(fbtransReward.getT())<=30){
                                            s_count++;
                                        }
                                    }else{
                                        if(fbtransReward.getP()!=null){
                                            if(fbtransReward.getP().equals("0") || settings.getString("premium_status","").equals("1") ||  settings.getString("premium_status","").equals("2")){
                                                s_count++;
                                            }
                                        }else if(Integer.parseInt(fbtransReward.getT())<=30 || settings.getString("premium_status","").equals("1") ||  settings.getString("premium_status","").equals("2")){
                                            s_count++;
                                                                                      }
                                    }
                                }else{
                                    s_count++;
                                }
                                                       }
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        // sc and ls are written back even when s_count did not rise. This stamps
                        // the record with the current ls, so the same ls value is skipped on the
                        // next run.
                        Map<String, Object> updates = new HashMap<>();
                        updates.put("sc", String.valueOf(s_count));
                        updates.put("ls", settings.getString("ls", ""));
                        final int finalS_count = s_count;
                        final literwtransmodel finalFbtransReward = fbtransReward;
                        // The write goes to the child of RWTransactions named by getRef, not
                        // necessarily the node that was read.
                        mDatabase.child(fbtransReward.getRef()).updateChildren(updates).addOnSuccessListener(new OnSuccessListener<Void>() {
                            @Override
                            public void onSuccess(Void aVoid) {
                                finalFbtransReward.setSc(String.valueOf(finalS_count));
                                finalFbtransReward.setLs(settings.getString("ls", ""));
                                // count is shared by all firebasepush calls of this check-out.
                                // Only the success that brings it up to count_match finishes the
                                // stage, marks checkpoint_4 "t", cancels the watchdog and shows
                                // status 3.
                                count++;
                                if (count >= count_match) {
                                    count = 0;
                                    editor = settings.edit();
                                    editor.putString("donefullcheckout", "1");
                                    editor.putString("checkpoint_4","t");
                                    editor.apply();
                                    thread.cancel();
                                    success_steps_dialog(ctx,3);
                                }
                            }
                        }).addOnFailureListener(new OnFailureListener() {
                            @Override
                            public void onFailure(@NonNull Exception e) {
                                // A failed write re-runs the read and write for the same reward
                                // id. count rises only on success, so completion waits for a retry
                                // that succeeds.
                                firebasepush(count_match, rewardid, parser, settings, ctx);
                            }
                        });
                    }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });
                }

    //Checkout onclick to call update checkout
    @Override
    public void onClick(View v) {
        // The first gate is isInternetWorking. After that the code reads the mobile and Wi-Fi
        // networks directly to reject slow links.
        if (new Custom_functions().isInternetWorking(ctx)) {
            boolean mobileConnected = false;
            ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
            Objects.requireNonNull(cm);
            NetworkInfo activeNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            NetworkInfo activeNetwork2 = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (activeNetwork != null && activeNetwork.isConnected()) {
                // A mobile link on GPRS, EDGE or 1xRTT counts as too slow; it only raises a toast
                // and nothing else happens. Wi-Fi is checked only when mobile is not connected.
                if (activeNetwork.getSubtype() == TelephonyManager.NETWORK_TYPE_GPRS || activeNetwork.getSubtype() == TelephonyManager.NETWORK_TYPE_EDGE || activeNetwork.getSubtype() == TelephonyManager.NETWORK_TYPE_1xRTT) {
                    Toast.makeText(ctx,ctx.getResources().getString(R.string.SlowInternet), Toast.LENGTH_SHORT).show();
                } else {
                    mobileConnected = true;
                }
            } else if (activeNetwork2.isConnected()) {
                mobileConnected = true;
            }
            if (mobileConnected) {
                Custom_functions libsFuncs = new Custom_functions();
                // checkTimeWithDialog must return 1 for the check-out to go on. Any other value
                // stops here.
                if(libsFuncs.checkTimeWithDialog(ctx)==1) {
                    final Calendar currtime = Calendar.getInstance();
                    Calendar updtimeadder = Calendar.getInstance();
                    Calendar updtimeadder2 = Calendar.getInstance();
                    // Two copies of the check-in time become the window bounds: plus 30 minutes
                    // and plus 2 hours.
                    updtimeadder.setTimeInMillis(Long.parseLong(settings.getString("updatetime" + token, ctx.getResources().getString(R.string.empty))));
                    updtimeadder2.setTimeInMillis(Long.parseLong(settings.getString("updatetime" + token, ctx.getResources().getString(R.string.empty))));
                    updtimeadder.add(Calendar.MINUTE, 30);
                    updtimeadder2.add(Calendar.HOUR_OF_DAY, 2);
                    // Both bounds are exclusive. With check-in at 10:00, check-out runs strictly
                    // between 10:30 and 12:00. At 10:10 the timer dialog gets 1200000 ms
                    // remaining, after 12:00 the failure dialog appears, and exactly 10:30 or
                    // 12:00 matches no branch.
                    if (currtime.getTimeInMillis()>updtimeadder.getTimeInMillis() && currtime.getTimeInMillis() <updtimeadder2.getTimeInMillis()) {
                        // Status 0 only opens the step dialog. checkpoint_4 "f" marks reward
                        // counting as pending for this attempt.
                        success_steps_dialog(ctx,0);
                        editor.putString("checkpoint_4","f");
                        editor.apply();
                        // Order matters: the callback and request must exist before the settings
                        // request is built and before updates start.
                        createLocationCallback();
                        createLocationRequest();
                        buildLocationSettingsRequest();
                        startUpdatesButtonHandler();
                    }else if(currtime.getTimeInMillis()<updtimeadder.getTimeInMillis()) {
                        libsFuncs.timer(ctx, getIntent(), 0, ctx.getResources().getString(R.string.choutunsuc), String.valueOf(updtimeadder.getTimeInMillis() - currtime.getTimeInMillis()), ctx.getResources().getString(R.string.greatbut));
                    } else if(currtime.getTimeInMillis()>updtimeadder2.getTimeInMillis()){
                        libsFuncs.sucessdialog(ctx,null, 1, ctx.getResources().getString(R.string.choutunsuc), ctx.getResources().getString(R.string.choutcheck), ctx.getResources().getString(R.string.greatbut));

                    }
                }
            }
        } else {
            // Without internet the error screen opens on top; this screen stays in place.
            Intent payloadi = new Intent(ctx, Errorscreen.class);
            payloadi.putExtra("Error_Message", ctx.getResources().getString(R.string.nointernetfound));
            startActivitySafely(ctx,payloadi);

        }
    }

    public void success_steps_dialog(final Context ctx, int status) {
        try {
            // The content view is rebuilt on every call, which resets all step views to the
            // layout's defaults. Each status branch therefore re-applies every step it shows as
            // done.
            dialog.setContentView(R.layout.lite_success_steps);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            // -1 is MATCH_PARENT for both width and height, so the dialog covers the whole screen.
            dialog.getWindow().setLayout(-1, -1);
            ImageView step_1 = (ImageView) dialog.findViewById(R.id.step_1);
            ImageView step_2 = (ImageView) dialog.findViewById(R.id.step_2);
            ImageView step_3 = (ImageView) dialog.findViewById(R.id.step_3);
            TextView step_1_line = (TextView) dialog.findViewById(R.id.step_1_line);
            TextView step_2_line = (TextView) dialog.findViewById(R.id.step_2_line);
            TextView step_1_text = (TextView) dialog.findViewById(R.id.step_1_text);
            TextView step_2_text = (TextView) dialog.findViewById(R.id.step_2_text);
            TextView step_3_text = (TextView) dialog.findViewById(R.id.step_3_text);
            final TextView progress_text = (TextView) dialog.findViewById(R.id.progress_text);
            final LottieAnimationView pb = (LottieAnimationView) dialog.findViewById(R.id.progress_steps);
            Button continue_steps = (Button) dialog.findViewById(R.id.continue_steps);
            final Button retry_steps = (Button) dialog.findViewById(R.id.retry_steps);
            RelativeLayout backtomain = (RelativeLayout) dialog.findViewById(R.id.backtomain);
            backtomain.setOnClickListener(new View.OnClickListener() {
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
                    // Retry resumes at the first stage not yet finished: a checkpoint_3 that is
                    // not "true" re-runs the session write, otherwise a checkpoint_4 that is not
                    // "t" resets count and re-runs reward counting with a fresh watchdog.
                    if(!settings.getString("checkpoint_3","false").equals("true")) {
                        progress_text.setText(ctx.getResources().getString(R.string.sesscheck));
                        updatecheckout();
                    } else if(!settings.getString("checkpoint_4","f").equals("t")) {
                        progress_text.setText(ctx.getResources().getString(R.string.sesscountcheck));
                        thread.start();
                        count = 0;
                        parser =new Parser();
                        updatetransactioncount(settings, ctx,parser);
                    }
                }
            });
            continue_steps.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();

                }
            });
            // Statuses 1, 2, 3, 10 and 11 act only on a dialog that is already showing. Any other
            // status, such as 0 from onClick, just shows it.
            if(dialog.isShowing() && status==1){
                step_1.setImageDrawable(ctx.getResources().getDrawable(R.drawable.ic_session));
                step_1_line.setBackgroundColor(ctx.getResources().getColor(R.color.green_steps));
                step_1_text.setTextColor(ctx.getResources().getColor(R.color.green_steps));
                progress_text.setText(ctx.getResources().getString(R.string.sesscheck));
            } else if(dialog.isShowing() && status==2){
                step_1.setImageDrawable(ctx.getResources().getDrawable(R.drawable.ic_session));
                step_1_line.setBackgroundColor(ctx.getResources().getColor(R.color.green_steps));
                step_1_text.setTextColor(ctx.getResources().getColor(R.color.green_steps));
                step_2.setImageDrawable(ctx.getResources().getDrawable(R.drawable.ic_session));
                step_2_line.setBackgroundColor(ctx.getResources().getColor(R.color.green_steps));
                step_2_text.setTextColor(ctx.getResources().getColor(R.color.green_steps));
                progress_text.setText(ctx.getResources().getString(R.string.sesscountcheck));
                // Restarts the watchdog for the reward stage after updatecheckout cancelled it for
                // the session stage.
                thread.start();
            } else if(dialog.isShowing() && status==3){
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
                // Once the rewards are done, checkpoint_3 goes back to "false", so the next
                // check-out starts again from the session stage.
                editor.putString("checkpoint_3","false");
                editor.apply();
                continue_steps.setVisibility(View.VISIBLE);
            }else if(dialog.isShowing() && status==10){
                // Status 10 closes the step dialog and any open back-warning dialog without
                // showing a final state.
                dialog.dismiss();
                if(dialog_back!=null && dialog_back.isShowing()){
                    dialog_back.dismiss();
                }
            }else if(dialog.isShowing() && status==11){
                // After a timeout, finished stages are coloured from the checkpoints before the
                // retry button appears: only step 1 when the session write is pending, steps 1 and
                // 2 when only reward counting is pending.
                if(!settings.getString("checkpoint_3", "false").equals("true")) {
                    step_1.setImageDrawable(ctx.getResources().getDrawable(R.drawable.ic_session));
                    step_1_line.setBackgroundColor(ctx.getResources().getColor(R.color.green_steps));
                    step_1_text.setTextColor(ctx.getResources().getColor(R.color.green_steps));                }
                else if(!settings.getString("checkpoint_4","f").equals("t")) {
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
            }else {
                if(!dialog.isShowing()){ dialog.show();}
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    private void show_warning(final Context ctx){
        // When reward counting is already done, back simply closes the dialog. Otherwise a
        // confirmation dialog is shown first.
        if(settings.getString("checkpoint_4","").equals("t")){
            dialog.dismiss();
        }else {
            dialog_back = new Dialog(ctx);
            dialog_back.setContentView(R.layout.playstoreupdate);
            dialog_back.setCancelable(false);
            dialog_back.setCanceledOnTouchOutside(false);
            TextView update_text = (TextView) dialog_back.findViewById(R.id.update_text);
            update_text.setText(ctx.getResources().getString(R.string.backwarning));
            Button buttonok = (Button) dialog_back.findViewById(R.id.buttonok);
            Button buttonlater = (Button) dialog_back.findViewById(R.id.buttonlater);
            buttonok.setText(ctx.getResources().getString(R.string.waitbut));
            buttonlater.setText(ctx.getResources().getString(R.string.backbut));
            buttonok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog_back.dismiss();

                }
            });
            buttonlater.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Leaving closes both dialogs and the screen; any Firebase work still running
                    // is not cancelled here.
                    dialog_back.dismiss();
                    dialog.dismiss();
                    finish();

                }
            });
            dialog_back.show();

        }
    }
    /**
     * Haversine great-circle distance on a sphere of radius 6371 km, converted to metres. For
     * example, a latitude difference of 0.001° gives about 6371000 × 0.00001745 ≈ 111 m, which
     * passes the default 300 m limit.
     */
    private boolean calculatedistance(double latitude, double longitude, double ven_lattitude, double ven_longitude, double max) {
        int Radius = 6371;
        double latDiffRadius = Math.toRadians(ven_lattitude - latitude);
        double lonDiffRadius = Math.toRadians(ven_longitude - longitude);
        double sinlatDiff = Math.sin(latDiffRadius / 2);
        double sinlonDIff = Math.sin(lonDiffRadius / 2);
        double a = (sinlatDiff * sinlatDiff) + (Math.cos(Math.toRadians(latitude)) * Math.cos(Math.toRadians(ven_lattitude)) * sinlonDIff * sinlonDIff);
        double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
        double distance = Radius * c;
        distance = distance * 1000;
        // The test is strict: a distance exactly equal to the limit is rejected. Only a passing
        // call updates dist.
        if (max > distance) {
            dist = distance;
            return true;
        } else {
            return false;
        }
    }

    public void infocheckout(View v){
        Custom_functions libsFuncs = new Custom_functions();
        // Shows the check-out rules as a static dialog. The 30-minute and 2-hour limits in the
        // text match the window that onClick enforces.
        libsFuncs.sucessdialog(ctx,null, 1, ctx.getResources().getString(R.string.choutcond)
                , "Check Out to be done after 30 minutes and before 120 minutes (2hrs) for the Valid Session Count"
                , ctx.getResources().getString(R.string.greatbut));

    }
    /**
     * Maps a 0-based Calendar.MONTH value to a three-letter abbreviation. Any value outside 0–11
     * yields an empty string.
     */
    private String fetcher(int month) {
        if (month == 0) {
            return "Jan";
        } else if (month == 1) {
            return "Feb";
        } else if (month == 2) {
            return "Mar";
        } else if (month == 3) {
            return "Apr";
        } else if (month == 4) {
            return "May";
        } else if (month == 5) {
            return "Jun";
        } else if (month == 6) {
            return "Jul";
        } else if (month == 7) {
            return "Aug";
        } else if (month == 8) {
            return "Sep";
        } else if (month == 9) {
            return "Oct";
        } else if (month == 10) {
            return "Nov";
        } else if (month == 11) {
            return "Dec";
        }
        return "";
    }

    /**
     * Every error-screen launch in this class goes through here. A null intent does nothing;
     * otherwise a fixed message is logged through the imported Logger and the activity is started
     * from the given context.
     */
    public static void startActivitySafely(Context ctx,Intent payloadi)
    {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (payloadi == null)
            return;
        ctx.startActivity(payloadi);

    }
}
