/*
 * Runs a location-gated QR check-in. On start it reads the user's latest session from Firebase.
 * Unless that session is keyed by today's date or began less than two hours ago, it builds a ZXing
 * scanner and starts high-accuracy fused location updates, and the first location fix opens the
 * scanner. The scanned text is a vendor key, checked in turn against the device clock settings, a
 * stored mock-location block, the device's mock-location state, the vendor's Firebase record, its
 * distance from the current fix and the user's membership preferences. A chosen activity is
 * written as one multi-path Firebase update, either directly or after a server validation answered
 * in onresponse, and then the success screen opens. Context, preferences, editor, layout and
 * progress bar sit in static fields that every callback reads.
 */
package com.garnobex.fitkit.Lite.ScanQr;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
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
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.garnobex.fitkit.CustomFunctions.Custom_functions;
import com.garnobex.fitkit.CustomListAdapterDialog;
import com.garnobex.fitkit.Error_screen.Error_screen;
import com.garnobex.fitkit.Lite.CustomClasses.Errorscreen;
import com.garnobex.fitkit.Lite.Pojo.Session_history;
import com.garnobex.fitkit.Lite.litehome;
import com.garnobex.fitkit.Qrscan.Capture_activity;
import com.garnobex.fitkit.R;
import com.garnobex.fitkit.Services.Server_post_service;
import com.garnobex.fitkit.Services.Serverpostlistenerinterface;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class qr_scan_lite extends AppCompatActivity implements Serverpostlistenerinterface {

    /**
     * Static, so every callback and every instance sees the context of the most recently created
     * activity; all the casts to Activity below rely on it being this class.
     */
    private static Context ctx;
    private static SharedPreferences settings;
    private static SharedPreferences.Editor editor;

    /**
     * vendorid is filled from the vendor record in validateFBSqr and later read by callApi and
     * pushofflinesession, so it must be set before either runs; venid holds the raw scanned text.
     */
    static String companyid, vendorid, venid;
    String ven_id_lite, cc;

    private IntentIntegrator integrator;
    private static final String TAG = qr_scan_lite.class.getSimpleName();

    /**
     * Request code passed to startResolutionForResult; onActivityResult uses it to tell a
     * location-settings dialog result apart from a scanner result.
     */
    private static final int REQUEST_CHECK_SETTINGS = 1;
    private static final int REQUEST_PERMISSIONS_REQUEST_CODE = 34;

    private static RelativeLayout rlq;
    /**
     * When true, updateUI commits the editor. It is set false once a scan result arrives and true
     * again after a session has been written.
     */
    private static boolean flag ;

    /**
     * Bundle keys written by onSaveInstanceState and read back by updateValuesFromBundle; they
     * must stay identical in both places.
     */
    private static final String KEY_REQUESTING_LOCATION_UPDATES = "requesting-location-updates";
    private static final String KEY_LOCATION = "location";
    private static final String KEY_LAST_UPDATED_TIME_STRING = "last-updated-time-string";

    private String act;
    SimpleDateFormat sdf, sdf1;

    private static final long UPDATE_INTERVAL_IN_MILLISECONDS = 5000;
    /**
     * Updates are requested every 5000 ms and accepted as often as every 2500 ms when another
     * client already receives them.
     */
    private static final long FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS = UPDATE_INTERVAL_IN_MILLISECONDS / 2;

    private FusedLocationProviderClient mFusedLocationClient;
    private SettingsClient mSettingsClient;
    private LocationRequest mLocationRequest;
    private LocationSettingsRequest mLocationSettingsRequest;
    private LocationCallback mLocationCallback;
    private Location mCurrentLocation;
    /**
     * Tracks whether fused updates are active. It guards both startUpdatesButtonHandler and
     * stopLocationUpdates, so it must be reset to false before updates can be restarted.
     */
    private Boolean mRequestingLocationUpdates;
    private String mLastUpdateTime;

    /**
     * centerfire and locationfire are the two halves of the vendor's "c" value split on "|". They
     * are stored in the session record and shown on the success screen.
     */
    private String centerfire, locationfire, checkin_dt;
    DatabaseReference moffreference;
    /**
     * Set true when the callback is created and cleared after the first fix, so the scanner opens
     * only once however many location updates arrive.
     */
    private boolean fscan;
    /**
     * Result of comparing today's yyyy-MM-dd string with the last session key; zero means the last
     * session is from today.
     */
    private int todaysession;
    /**
     * Activity id remembered by callApi so that onresponse can pass it on to pushofflinesession
     * once the server answers.
     */
    String actid;

    ImageView searchloc;
    private TextView textloc;


    /**
     * Set true only when no pending session blocks a new check-in. validateFBSqr clears it on
     * entry, so vendor validation runs at most once per activity instance.
     */
    private boolean readyfbcheckin = false, is_checkedin = false;

    static ProgressBar pb;

    /**
     * Each entry is a pair {activity id, activity name}, built by chooseact. Index 0 goes to the
     * check-in, and index 1 is saved as the "activity" preference.
     */
    ArrayList<String[]> arrayList = new ArrayList<>();

    /**
     * Loads preferences and views, then decides asynchronously whether a new check-in may start.
     * Scanner and location setup happen only inside the Firebase callback, so nothing can be
     * scanned until the last-session query has answered.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qrscann);
        ctx = qr_scan_lite.this;

        searchloc = findViewById(R.id.searchloc);
        Glide.with(ctx).asGif().load(R.drawable.fetch_loc).into(searchloc);

        settings = ctx.getSharedPreferences(ctx.getResources().getString(R.string.PREFS_NAME), 0);
        editor = settings.edit();

        mRequestingLocationUpdates = false;
        rlq = (RelativeLayout) findViewById(R.id.activity_main);
        // Country code and linked vendor id, read once here. cc is part of every Firebase path
        // used below, so an empty value points every read and write at a different node.
        cc = settings.getString("countrycode", "");
        ven_id_lite = settings.getString("ven_id_lite", "");

        textloc = (TextView)findViewById(R.id.loctext);
        pb = (ProgressBar) findViewById(R.id.progressBar2);
        pb.setVisibility(View.INVISIBLE);
        flag= true;

        sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        sdf1 = new SimpleDateFormat("yyyy-MM-dd");

        Custom_functions lf = new Custom_functions();

        // Without a working connection the error screen opens and this activity is finished.
        if (!lf.isInternetWorking(ctx)) {
            Intent i = new Intent(ctx.getApplicationContext(), Errorscreen.class);
            i.putExtra("Error_Message", ctx.getResources().getString(R.string.nointernetfound));
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ctx.startActivity(i);
            ((Activity) ctx).finish();
        }

        // check for an already pending session
        moffreference = FirebaseDatabase.getInstance().getReference()
                .child("lite").child(cc).child("Sessions").child(settings.getString("lite_id",""));
        // limitToLast(1) fetches only the newest child under the user's Sessions node. Session
        // keys are the yyyy-MM-dd date part written by pushofflinesession, so this is the most
        // recent day with a check-in.
        com.google.firebase.database.Query lastQuery = moffreference.limitToLast(1);

        lastQuery.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot.exists()) {

                    // With limitToLast(1) this loop runs at most once; getI and getO are the
                    // check-in and check-out times, and getO is empty while the session is open.
                    for (DataSnapshot sh : dataSnapshot.getChildren()) {
                        Session_history sh_h = sh.getValue(Session_history.class);

                        String mm_i = sh_h.getI(), mm_o = sh_h.getO();

                        Date today_date = null;
                        try {
                            today_date = sdf.parse(mm_i);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                        Date now = new Date();

                        // The stored "i" value must be in yyyy-MM-dd HH:mm:ss form; if parsing
                        // fails, today_date stays null and getTime throws here.
                        long xdd = today_date.getTime(); // check-in time in milliseconds

                        // 60000*60*2 is 7,200,000 ms, which fits in int before being added to the
                        // long. A check-in at 09:00:00 gives a cut-off of 11:00:00.
                        xdd+= 60000*60*2;  // check-in time 2 hours later

                        String dfg = sdf.format(new Date(xdd));

                        // Comparing strings is enough here because the fixed-width yyyy-MM-dd
                        // HH:mm:ss format sorts in the same order as time.
                        String datetime = sdf.format(now);
                        String diff_date_string = sdf1.format(now);

                        // String.compareTo is zero only when the session key is exactly today's
                        // date string.
                        todaysession = diff_date_string.compareTo(String.valueOf(sh.getKey()));

                        // A new check-in needs both conditions. A session from an earlier day that
                        // began less than two hours ago is still pending: for example, a check-in
                        // at 23:30 and a reopen at 00:45.
                        if ((todaysession != 0) && (datetime.compareTo(dfg) > 0)) {
                            // no pending session
                            readyfbcheckin = true;

                            // Configures the back camera, a locked orientation, a beep, no saved
                            // barcode image and the app's own capture activity. The scan itself
                            // starts later, in updateLocationUI.
                            integrator = new IntentIntegrator((Activity) ctx);

                            integrator.setCameraId(0);
                            integrator.setOrientationLocked(true);
                            integrator.setBeepEnabled(true);
                            integrator.setBarcodeImageEnabled(false);
                            integrator.setCaptureActivity(Capture_activity.class);

                            // The Bundle is captured from onCreate, so a recreated activity can
                            // resume with the saved location state and its requesting flag.
                            updateValuesFromBundle(savedInstanceState);

                            mFusedLocationClient = LocationServices.getFusedLocationProviderClient((Activity)ctx);
                            mSettingsClient = LocationServices.getSettingsClient((Activity)ctx);
                            createLocationCallback();
                            createLocationRequest();
                            buildLocationSettingsRequest();

                            // After a restore with updates already flagged as requested, the
                            // handler's guard would skip them, so startLocationUpdates is called
                            // directly.
                            if (mRequestingLocationUpdates)
                                startLocationUpdates();
                            else
                                startUpdatesButtonHandler();
                        }

                        else {
                            // has pending session
                            String ls = settings.getString("lite_id", "");

                            Intent i = new Intent(ctx.getApplicationContext(), Errorscreen.class);

                            // A non-empty "c" value marks a fitness-center session, which
                            // pushofflinesession writes as "center|location". A session without it
                            // came from another activity type.
                            if ((sh_h.getC() != null) && (!sh_h.getC().equals(""))) {

                                // An empty check-out time means the session is still open.
                                // checkpoint_4 records "f" for open and "t" for closed, and the
                                // matching message is shown.
                                if (mm_o.equals(""))
                                {
                                    editor.putString("checkpoint_4", "f");
                                    i.putExtra("Error_Message", ctx.getResources().getString(R.string.scancheck4));
                                }
                                else
                                {
                                    editor.putString("checkpoint_4", "t");
                                    i.putExtra("Error_Message", ctx.getResources().getString(R.string.scancheck8));
                                }

                                // Saves the check-in time in epoch milliseconds under a key
                                // suffixed with the user id.
                                editor.putString("updatetime" + ls, String.valueOf(today_date.getTime()));
                                i.putExtra("activity", "10");
                            }

                            else {

                                // checkin is from another activity
                                editor.putString("actchin" + sh_h.getA() + ls, String.valueOf(today_date.getTime()));
                                // Records the other activity's check-in time and checkpoint under
                                // keys suffixed with its activity code "a".
                                editor.putString("actchpt_4" + sh_h.getA(), "t");

                                // Activity codes 1 to 5 each pick their own message. Any other
                                // code leaves Error_Message unset, but "activity" is still passed.
                                switch (sh_h.getA()) {
                                    case "1":
                                        i.putExtra("Error_Message", ctx.getResources().getString(R.string.outdoor_walk_success_start) +
                                                ctx.getResources().getString(R.string.outdoor_success_end));
                                        break;
                                    case "2":
                                        i.putExtra("Error_Message", ctx.getResources().getString(R.string.outdoor_run_success_start) +
                                                ctx.getResources().getString(R.string.outdoor_success_end));
                                        break;
                                    case "3":
                                        i.putExtra("Error_Message", ctx.getResources().getString(R.string.outdoor_cycle_success_start) +
                                                ctx.getResources().getString(R.string.outdoor_success_end));
                                        break;
                                    case "4":
                                        i.putExtra("Error_Message", ctx.getResources().getString(R.string.quiz_success));
                                        break;

                                    case "5":
                                        i.putExtra("Error_Message", ctx.getResources().getString(R.string.celfit_success_start) +
                                                ctx.getResources().getString(R.string.outdoor_success_end));
                                        break;
                                }

                                i.putExtra("activity", sh_h.getA());
                            }

                            // Writes all the preference changes made in either branch before the
                            // error screen reads them.
                            editor.apply();
                            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            ctx.startActivity(i);
                            ((Activity) ctx).finish();

                        }


                    }


                }
                else {
                    // No session history at all, so the user may check in; the setup is the same
                    // as in the no-pending-session branch.
                    readyfbcheckin = true;

                    integrator = new IntentIntegrator((Activity) ctx);

                    integrator.setCameraId(0);
                    integrator.setOrientationLocked(true);
                    integrator.setBeepEnabled(true);
                    integrator.setBarcodeImageEnabled(false);
                    integrator.setCaptureActivity(Capture_activity.class);

                    updateValuesFromBundle(savedInstanceState);

                    mFusedLocationClient = LocationServices.getFusedLocationProviderClient((Activity)ctx);
                    mSettingsClient = LocationServices.getSettingsClient((Activity)ctx);
                    createLocationCallback();
                    createLocationRequest();
                    buildLocationSettingsRequest();

                    if (mRequestingLocationUpdates)
                        startLocationUpdates();
                    else
                        startUpdatesButtonHandler();


                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                // A cancelled or denied read only shows a toast. The scanner and location updates
                // stay unset in that case.
                Toast.makeText(ctx, ctx.getResources().getString(R.string.nodatafound), Toast.LENGTH_SHORT).show();
            }
        });

    }


    /**
     * Restores only the keys present in the Bundle, leaving the field defaults for missing ones; a
     * null Bundle on first launch changes nothing.
     */
    private void updateValuesFromBundle(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            if (savedInstanceState.keySet().contains(KEY_REQUESTING_LOCATION_UPDATES)) {
                mRequestingLocationUpdates = savedInstanceState.getBoolean(
                        KEY_REQUESTING_LOCATION_UPDATES);
            }

            if (savedInstanceState.keySet().contains(KEY_LOCATION)) {
                mCurrentLocation = savedInstanceState.getParcelable(KEY_LOCATION);
            }

            if (savedInstanceState.keySet().contains(KEY_LAST_UPDATED_TIME_STRING)) {
                mLastUpdateTime = savedInstanceState.getString(KEY_LAST_UPDATED_TIME_STRING);
            }

        }
    }

    /**
     * High-accuracy priority is used because the fix is compared against the vendor's allowed
     * radius, 300 m by default.
     */
    private void createLocationRequest() {
        mLocationRequest = new LocationRequest();

        mLocationRequest.setInterval(UPDATE_INTERVAL_IN_MILLISECONDS);

        mLocationRequest.setFastestInterval(FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS);

        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }

    /**
     * The callback stores the latest fix and its local time, then lets updateLocationUI decide
     * whether to open the scanner.
     */
    private void createLocationCallback() {
        fscan = true;
        mLocationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                super.onLocationResult(locationResult);

                // getLastLocation is the newest fix in the batch and can be null, which
                // updateLocationUI handles by finishing.
                mCurrentLocation = locationResult.getLastLocation();
                mLastUpdateTime = DateFormat.getTimeInstance().format(new Date());
                updateLocationUI();
            }
        };
    }

    /**
     * Wraps mLocationRequest, so createLocationRequest must run first; the result is what
     * startLocationUpdates checks against the device settings.
     */
    private void buildLocationSettingsRequest() {
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(mLocationRequest);
        mLocationSettingsRequest = builder.build();
    }

    /**
     * Handles two kinds of results: the location-settings resolution dialog, identified by
     * REQUEST_CHECK_SETTINGS, and everything else, which is treated as a scan result.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Parsed before the request code is checked; for codes that are not the scanner's own,
        // ZXing returns null.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
        if (requestCode == REQUEST_CHECK_SETTINGS) {
            switch (resultCode) {
                case Activity.RESULT_OK:
                    Log.i(TAG, "User agreed to make required location settings changes.");
                    // The flag is cleared first so that startUpdatesButtonHandler's guard lets
                    // updates restart now that the settings are satisfied.
                    mRequestingLocationUpdates = false;
                    startUpdatesButtonHandler();
                    break;
                case Activity.RESULT_CANCELED:
                    Log.i(TAG, "User chose not to make required location settings changes.");
                    // Declining the settings change ends the check-in, because no location means
                    // no distance check.
                    mRequestingLocationUpdates = false;
                    Log.d("Settings", "Result Cancelled");
                    ((Activity) ctx).finish();
                    break;
            }
        }
        else {
            // Location tracking stops as soon as a scan returns; the fix held in mCurrentLocation
            // is the one used for every later distance and mock check.
            stopLocationUpdates();
            // Stops updateUI from committing and swaps the location animation for the progress bar
            // while validation runs.
            flag = false;
            searchloc.setVisibility(View.INVISIBLE);
            textloc.setVisibility(View.INVISIBLE);
            pb.setVisibility(View.VISIBLE);
            rlq.setVisibility(View.INVISIBLE);
            if (result != null) {
                // The scanner returns null contents when the user backs out without scanning.
                if (result.getContents() == null) {
                    Toast.makeText(this, "Empty Results From QRcode", Toast.LENGTH_LONG).show();
                    ((Activity) ctx).finish();
                } else {
                    //shared preferences for the retreived text from the QRCode Scanning

                    try {

                        Custom_functions copy = new Custom_functions();

                        // The scanned text is the vendor key that validateFBSqr reads back from
                        // "venorid_lite" as a child of the vendors node.
                        venid = result.getContents();

                        // A null mCurrentLocation makes getLatitude throw here; that exception is
                        // caught at the bottom and finishes the activity.
                        editor.putString("venorid_lite", result.getContents());
                        editor.putString(result.getContents(), result.getContents());
                        editor.putString("custlat_lite", String.valueOf(mCurrentLocation.getLatitude()));
                        editor.putString("custlong_lite", String.valueOf(mCurrentLocation.getLongitude()));
                        // commit writes synchronously, so the vendor key and coordinates are on
                        // disk before the asynchronous checks below begin.
                        editor.commit();

                        if (is_checkedin) {

                            FirebaseDatabase.getInstance().getReference().child("lite").child("activity")
                                    .child(settings .getString("activity", ""))
                                    .addListenerForSingleValueEvent(new ValueEventListener() {
                                        @Override
                                        public void onDataChange(DataSnapshot dataSnapshot) {
                                            if (dataSnapshot != null) {

                                                String dd = dataSnapshot.getValue(String.class);
                                                if (dd != null) {
                                                    editor.putString("activity", dd);
                                                    editor.apply();
                                                    updatesuccessscreen(checkin_dt);
                                                }

                                            }
                                        }

                                        @Override
                                        public void onCancelled(DatabaseError databaseError) {

                                        }
                                    });

                        }

                        else {
                            // checkTime returns 1 when check-in may proceed. It returns 2 or 3
                            // when automatic date-and-time or time zone is off, each answered with
                            // a dialog that leads to litehome.
                            int ff = copy.checkTime(ctx);

                            if (ff == 1) {
                                // Looks up the user's mock-location block record. Without one the
                                // scan continues, and with "s" equal to "0" it also continues.
                                FirebaseDatabase.getInstance().getReference()
                                        .child("lite")
                                        .child(cc)
                                        .child("Mocklocation")
                                        .child(settings.getString("lite_id", ""))
                                        .addListenerForSingleValueEvent(new ValueEventListener() {
                                            @Override
                                            public void onDataChange(DataSnapshot dataSnapshot) {
                                                if (dataSnapshot.exists()) {

                                                    String block_date = dataSnapshot.child("d").getValue(String.class);

                                                    String block = dataSnapshot.child("s").getValue(String.class);

                                                    // Any "s" value other than "0" blocks the scan; a
                                                    // null "s" makes equals throw.
                                                    if (block.equals("0"))
                                                        do_after_scan();
                                                    else {
                                                        Intent i = new Intent(ctx.getApplicationContext(), Errorscreen.class);

                                                        i.putExtra("title", ctx.getResources().getString(R.string.scanblock));

                                                        // The block date written by do_after_scan is shown
                                                        // when present; otherwise a generic block message is
                                                        // used.
                                                        if (block_date != null)
                                                            i.putExtra("Error_Message", ctx.getResources().getString(R.string.scanblock1)
                                                                    + " " + block_date + " " + ctx.getResources().getString(R.string.scanblock2));
                                                        else
                                                            i.putExtra("Error_Message", ctx.getResources().getString(R.string.scanblock3));

                                                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                        ctx.startActivity(i);
                                                        ((Activity) ctx).finish();
                                                    }

                                                }

                                                else {
                                                    // no block
                                                    do_after_scan();

                                                }

                                            }

                                            @Override
                                            public void onCancelled(DatabaseError databaseError) {
                                            }
                                        });

                            }

                            else if (ff == 2) {
                                // CLEAR_TASK together with NEW_TASK makes litehome the only
                                // activity left once the dialog hands over the intent.
                                Intent i = new Intent(ctx, litehome.class);
                                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

                                copy.sucessdialog(ctx, i, 1, "Automatic Date and Time disabled", "Enable automatic date and time to Proceed . Settings > Date and Time > Automatic Date & Time", "OK");
                            }
                            else if (ff == 3) {
                                Intent i = new Intent(ctx, litehome.class);
                                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

                                copy.sucessdialog(ctx, i, 1, "Automatic Timezone disabled", "Enable automatic timezone to Proceed . Settings > Date and Time > Automatic Timezone", "OK");

                            }

                        }

                    } catch (Exception e) {
                        ((Activity) ctx).finish();

                        // Any exception while handling the scan finishes the activity; the stack
                        // trace is logged after finish is requested.
                        e.printStackTrace();
                    }
                }
            } else {
                // A null result means the code was not one this class handles, so the scan is
                // treated as empty and the activity finishes.
                Toast.makeText(ctx, "Empty Results From QRcode", Toast.LENGTH_SHORT).show();
                ((Activity) ctx).finish();
                super.onActivityResult(requestCode, resultCode, intent);
            }
        }
    }

    /**
     * Checks the stored fix with mocky. A real fix goes on to vendor validation, while a mocked
     * one records a block that the next scan's Mocklocation lookup will refuse.
     */
    private void do_after_scan() {

        Custom_functions copy = new Custom_functions();

        // mocky receives the fix taken when the scan returned, not a fresh one.
        if (!copy.mocky(mCurrentLocation))
            validateFBSqr();

        else {
            DatabaseReference moffreference1 = FirebaseDatabase.getInstance()
                    .getReference()
                    .child("lite")
                    .child(cc);

            // "s" set to "1" is the blocked state tested in onActivityResult, and "d" stores the
            // time of the block, which later appears in the block message.
            Map<String, Object> postValues = new HashMap<>();
            postValues.put("s", "1");
            postValues.put("d", sdf.format(new Date()));

            moffreference1.child("Mocklocation").child(settings.getString("lite_id", "")).updateChildren(postValues)
                    .addOnSuccessListener(new OnSuccessListener<Void>() {
                        @Override
                        public void onSuccess(Void aVoid) {
                            // The block is written before the mock-location error screen opens; if
                            // the write fails, only a toast appears and the activity stays open.
                            Intent i = new Intent(ctx.getApplicationContext(), Error_screen.class);

                            i.putExtra("title", ctx.getResources().getString(R.string.mocktitle));
                            i.putExtra("Error_Message", ctx.getResources().getString(R.string.mockmsg));
                            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            ctx.startActivity(i);
                            ((Activity) ctx).finish();
                        }
                    })
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                            Toast.makeText(ctx, ctx.getResources().getString(R.string.SomethingWentWrong), Toast.LENGTH_SHORT).show();
                        }
                    });
        }



    }


    /**
     * Reads the scanned vendor's record and passes it through distance, connectivity, vendor
     * status and membership checks. Only a full pass reaches chooseact; every other outcome opens
     * an error screen or shows a toast and finishes.
     */
    private void validateFBSqr()
    {
        try {
            // Guarded by readyfbcheckin, which onCreate sets only when no session is pending, and
            // cleared at once so the query never runs twice.
            if (readyfbcheckin) {

                // Cleared before the read, so even a failed or cancelled read will not allow a
                // second attempt in this instance.
                readyfbcheckin = false;

                final Custom_functions libsFuncs = new Custom_functions();

                FirebaseDatabase.getInstance().getReference()
                        .child("lite").child(cc).child("vendors").child(settings.getString("venorid_lite", ""))
                        .addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

                                if (dataSnapshot.exists()) {
                                    // "a" is a comma-separated list of activity ids offered by the
                                    // vendor, and "v" is its vendor id, compared later with
                                    // ven_id_lite.
                                    act = dataSnapshot.child("a").getValue(String.class);
                                    vendorid = dataSnapshot.child("v").getValue(String.class);

                                    String cent = dataSnapshot.child("c").getValue(String.class);
                                    // "l" holds latitude at index 0 and longitude at index 1. A
                                    // missing value makes the Double null, and unboxing it in
                                    // calculatedistance throws into the outer catch.
                                    Double lat = dataSnapshot.child("l").child("0").getValue(Double.class);
                                    Double lon = dataSnapshot.child("l").child("1").getValue(Double.class);


                                    // The allowed radius is in metres; "d" overrides it, and 300
                                    // applies when the vendor has none.
                                    String distance;

                                    // allowed distance from firebase, else the default
                                    if(dataSnapshot.hasChild("d"))
                                        distance = String.valueOf(dataSnapshot.child("d").getValue());

                                    else
                                        distance = String.valueOf(300);  // in metres

                                    // "c" must contain a "|", or index 1 is out of bounds; for
                                    // example, "Center|Area" gives centerfire "Center" and
                                    // locationfire "Area".
                                    centerfire = cent.split("\\|")[0];
                                    locationfire = cent.split("\\|")[1];

                                    // The fix captured at scan time is measured against the
                                    // vendor's coordinates; see calculatedistance for the strict
                                    // comparison.
                                    if (calculatedistance(mCurrentLocation.getLatitude(), mCurrentLocation.getLongitude(), lat, lon, Double.parseDouble(distance))) {

                                        if (libsFuncs.isInternetWorking(ctx)) {

                                            // The vendor must have "s" equal to "1" to be active;
                                            // a missing "s" takes the inactive branch.
                                            if (dataSnapshot.hasChild("s") && dataSnapshot.child("s").getValue(String.class).equals("1")) {

                                                // "pa" selects the check-in kind. Values 0 and 1
                                                // check in directly, 2 needs isFitkit and the server
                                                // validation, and any other value is refused.
                                                String paid = dataSnapshot.child("pa").getValue(String.class);

                                                // An empty ven_id_lite means the user is not linked
                                                // to a particular vendor, so the vendor's "pa" value
                                                // decides.
                                                if (ven_id_lite.equals("")) {

                                                        // The layout and progress bar stay visible while
                                                        // chooseact loads the activity names.
                                                        if (paid.equals("0") || paid.equals("1")) {

                                                                pb.setVisibility(View.VISIBLE);
                                                                rlq.setVisibility(View.VISIBLE);

                                                                String acts[] = act.split(",");

                                                                chooseact(acts, false);
                                                        }
                                                        else if (paid.equals("2")) {
                                                            // fitkit checkin

                                                            if (libsFuncs.isFitkit(settings, false)) {

                                                                // true is passed to chooseact, so the chosen
                                                                // activity goes through fetchEnc and the server
                                                                // before anything is written.
                                                                pb.setVisibility(View.VISIBLE);
                                                                rlq.setVisibility(View.VISIBLE);

                                                                String acts[] = act.split(",");

                                                                chooseact(acts, true);

                                                            } else {
                                                                Intent i = new Intent(ctx.getApplicationContext(), Errorscreen.class);
                                                                i.putExtra("Error_Message", "Fitness center not included in your program");
                                                                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                                ctx.startActivity(i);
                                                                ((Activity) ctx).finish();
                                                            }

                                                        } else {
                                                            Intent i = new Intent(ctx.getApplicationContext(), Errorscreen.class);
                                                            i.putExtra("Error_Message", "Fitness center not included in your program");
                                                            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                            ctx.startActivity(i);
                                                            ((Activity) ctx).finish();
                                                        }

                                                    }  // ven_id_lite end

                                                else {

                                                    // A user linked to a vendor may check in only at
                                                    // that vendor, and only while ven_status is "1" and
                                                    // isFitkit(settings, true) holds.
                                                    if (ven_id_lite.equals(vendorid)) {

                                                        // paid fitness

                                                        String ven_stat = settings.getString("ven_status", "");

                                                        // ven_status comes from preferences, not from the
                                                        // scanned vendor's record.
                                                        if (ven_stat.equals("1")) {

                                                            // Linked users always go down the direct path with
                                                            // isFitkit set to false, never through the server
                                                            // validation.
                                                            if (libsFuncs.isFitkit(settings, true)) {

                                                                pb.setVisibility(View.VISIBLE);
                                                                rlq.setVisibility(View.VISIBLE);

                                                                    String acts[] = act.split(",");

                                                                    chooseact(acts, false);

                                                            } else {
                                                                Intent i = new Intent(ctx.getApplicationContext(), Errorscreen.class);
                                                                i.putExtra("Error_Message", "Your membership is expired");
                                                                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                                ctx.startActivity(i);
                                                                ((Activity) ctx).finish();
                                                            }

                                                        } else {
                                                            Intent i = new Intent(ctx.getApplicationContext(), Errorscreen.class);
                                                            i.putExtra("Error_Message", "Your account is inactive");
                                                            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                            ctx.startActivity(i);
                                                            ((Activity) ctx).finish();
                                                        }
                                                    }

                                                    else {
                                                        // The scanned vendor differs from the one linked to
                                                        // this user.
                                                        Intent i = new Intent(ctx.getApplicationContext(), Errorscreen.class);
                                                        i.putExtra("Error_Message", "Wrong fitness center");
                                                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                        ctx.startActivity(i);
                                                        ((Activity) ctx).finish();
                                                    }

                                                }

                                            }

                                            else {
                                                // Reached when the vendor's "s" is missing or
                                                // anything other than "1".
                                                Intent i = new Intent(ctx.getApplicationContext(), Errorscreen.class);
                                                i.putExtra("Error_Message", "The fitness center is inactive temporarily please contact your fitness center for more information");
                                                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                ctx.startActivity(i);
                                                ((Activity) ctx).finish();
                                            }

                                        } else {
                                            // Connectivity is checked again here, because the
                                            // distance check follows a network read that may have
                                            // outlasted the first check.
                                            Intent i = new Intent(ctx.getApplicationContext(), Errorscreen.class);
                                            i.putExtra("Error_Message", "Internet Not Found");
                                            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            ctx.startActivity(i);
                                            ((Activity) ctx).finish();
                                        }
                                    }
                                    else {
                                        // Error_screen receives the vendor coordinates and a Maps
                                        // flag, so it can point the user to the center.
                                        Intent i = new Intent(ctx.getApplicationContext(), Error_screen.class);

                                        i.putExtra("Maps", "1");
                                        i.putExtra("Error_Message", "Not closer to the center");
                                        i.putExtra("lattitude", String.valueOf(lat));
                                        i.putExtra("longitude", String.valueOf(lon));

                                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        ctx.startActivity(i);
                                        ((Activity) ctx).finish();
                                    }

                                } else {
                                    // The scanned key has no vendor record under this country
                                    // code.
                                    Toast.makeText(ctx, "QrCode Details not Found", Toast.LENGTH_SHORT).show();
                                    ((Activity) ctx).finish();
                                }

                            }

                            @Override
                            public void onCancelled(@NonNull DatabaseError databaseError) {
                                // A cancelled read only shows a toast; readyfbcheckin is already
                                // false, so this instance cannot retry.
                                Toast.makeText(ctx, "No data", Toast.LENGTH_SHORT).show();
                            }
                        });


            }


        }catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(ctx, ctx.getResources().getString(R.string.SomethingWentWrong), Toast.LENGTH_SHORT).show();
        }

    }


    //Function to create a list of activity when a User scans the QRCode
    private void chooseact(String ar[],boolean isFitkit)
    {

        // Loads every activity under lite/activity and keeps those whose key is among the vendor's
        // ids. More than one match opens a picker, a single match is chosen automatically, and
        // with none, neither branch runs.
        FirebaseDatabase.getInstance().getReference().child("lite").child("activity")
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                        // Cleared on every call, so positions in the dialog always match the
                        // current vendor's list.
                        arrayList.clear();

                        // Ids are matched as exact strings, so an id in "a" with spaces around a
                        // comma will not match a key.
                        ArrayList<String> actarray =   new ArrayList<>(Arrays.asList(ar));


                        for (DataSnapshot ds : dataSnapshot.getChildren()) {
                            if(actarray.contains(ds.getKey())){
                                // Entries follow the order of the Firebase children, not the order
                                // of the vendor's "a" list.
                                String details[] = {String.valueOf(ds.getKey()), ds.getValue(String.class)};
                                arrayList.add(details);
                            }

                        }

                        // The dialog and the single-match path share the same steps: save the
                        // activity name, then check in with the id.
                        if (arrayList.size() > 1) {

                            final Dialog dialog = new Dialog(ctx);

                            // The adapter receives the same list the click handler indexes by
                            // position, so both must stay in step.
                            CustomListAdapterDialog adapter = new CustomListAdapterDialog(dialog.getContext(), arrayList);

                            View dialogView = getLayoutInflater().inflate(R.layout.editlangdialog, null);

                            TextView tv = (TextView) dialogView.findViewById(R.id.select);
                            tv.setText("Choose Activity");

                            ListView listView = (ListView) dialogView.findViewById(R.id.listview);

                            listView.setAdapter(adapter);

                            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {
                                    dialog.dismiss();

                                    // The display name goes to preferences for the success screen,
                                    // and the id goes to the check-in call.
                                    editor.putString("activity", arrayList.get(position)[1]);
                                    editor.apply();

                                    // isFitkit true sends the choice to the server first, and its
                                    // response triggers the write; false writes the session
                                    // straight away.
                                    if (isFitkit)
                                        fetchEnc(arrayList.get(position)[0]);
                                    else // send from app if the fitness is free checkin
                                        pushofflinesession(arrayList.get(position)[0],false);
                                }

                            });


                            dialog.setContentView(dialogView);
                            dialog.show();
                        }

                        else if (arrayList.size() == 1) {

                            // With exactly one offered activity, no dialog is shown.
                            editor.putString("activity",  arrayList.get(0)[1]);
                            editor.apply();

                            if (isFitkit)
                                fetchEnc(arrayList.get(0)[0]);
                            else // send from app if the fitness is free checkin
                                pushofflinesession(arrayList.get(0)[0],false);

                        }

                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                });

    }

    /**
     * Reads the encryption key and method saved in preferences and passes them to callApi together
     * with the chosen activity.
     */
    private void fetchEnc(String actdoing)
    {
        String apienckey = settings.getString("api_enc_key", "");
        String apienckmethod = settings.getString("api_enc_method", "");

        callApi(actdoing,apienckey,apienckmethod);
    }

    /**
     * Sends the validation request for the paid path; Server_post_service reports back through
     * onresponse, which is registered by passing this.
     */
    private void callApi(String actdoing, String key, String method)
    {
        // Stored in the field because onresponse has no other way to learn which activity was
        // chosen.
        actid = actdoing;

        Custom_functions copy = new Custom_functions();

        // Path relative to the service's base; the access token comes from Custom_functions.
        String api_url = "lite/validateqr?access-token="+copy.getAccToken();
        JSONObject pjobj = new JSONObject();

        try {

            // A JSONException is only logged, so the request may go out with whatever fields were
            // added before it.
            pjobj.put("actid",actdoing);
            pjobj.put("cc",settings.getString("countrycode",""));
            pjobj.put("cid",settings.getString("corpid",""));
            pjobj.put("empid",settings.getString("emp_id",""));
            pjobj.put("fid",settings.getString("fitkit_id",""));
            pjobj.put("lat",String.valueOf(mCurrentLocation.getLatitude()));
            pjobj.put("long",String.valueOf(mCurrentLocation.getLongitude()));
            pjobj.put("mobile",settings.getString("lite_id",""));
            pjobj.put("vid",vendorid);
        } catch (JSONException e) {
            e.printStackTrace();
        }


        // The encrypted form is saved under "postapitoken" before the service runs, since only the
        // preferences carry it to the request.
        String api_url_enc = copy.encryptThisString(key, "validateqr", method, pjobj);
        editor.putString("postapitoken", api_url_enc);
        editor.apply();

        // execute starts the request only when connectivity is confirmed; otherwise a toast is
        // shown and the progress bar stays visible.
        Server_post_service svr = new Server_post_service(this, ctx, pjobj);

        if (copy.isInternetWorking(ctx)) {
            svr.execute(api_url);
        }
        else
            Toast.makeText(ctx, ctx.getResources().getString(R.string.NoInternetFoundCheckInternet),Toast.LENGTH_SHORT).show();
    }


    /**
     * Writes the check-in as one multi-path update under lite/cc and opens the success screen when
     * it succeeds. The user path is keyed by the date part of the check-in time, which is the key
     * onCreate compares with today.
     */
    private void pushofflinesession(final String acti,final boolean isFitkit)
    {

        final Custom_functions libsFuncs = new Custom_functions();

        // One timestamp is used for every path and for the success screen, so all copies agree.
        final  String getCheckinDateTime = sdf.format(new Date());

        // The preference "ls" gets the day of the year, which is a different value from the local
        // ls below, which holds the user id.
        editor.putString("ls", String.valueOf(Calendar.getInstance().get(Calendar.DAY_OF_YEAR)));
        editor.apply();

        // The user id and corporate id used to build the Firebase paths.
        final String ls = settings.getString("lite_id","");
        final String corpid = settings.getString("corpid","");

        DatabaseReference moffreference = FirebaseDatabase.getInstance()
                .getReference()
                .child("lite")
                .child(cc);

        // Push TO the user's sessions
        Map map_fitter = new HashMap();
        // The user's record: check-in time "i", an empty check-out "o" meaning open,
        // "center|location" in "c", the vendor id, "r" set to "a", and the activity id.
        map_fitter.put("i",getCheckinDateTime);
        map_fitter.put("o","");
        map_fitter.put("c",centerfire +"|" + locationfire);
        map_fitter.put("v", vendorid);

        map_fitter.put("r","a");
        map_fitter.put("a",acti);

        // Push TO Vendor
        Map map_ven = new HashMap();
            // The vendor-side copy leaves out the center text; the non-paid corporate branch adds
            // an "f" flag to it.
            map_ven.put("i",getCheckinDateTime);
            map_ven.put("o","");
            map_ven.put("v", vendorid);

            map_ven.put("r","a");
            map_ven.put("a",acti);

        // Keys are paths relative to lite/cc, so one updateChildren call writes every branch
        // atomically.
        Map tots = new HashMap();

        if (isFitkit) {
            // The paid path writes only to FitkitSessions, so onCreate's Sessions query will not
            // see this check-in.
            tots.put("/FitkitSessions/" + ls + "/" + getCheckinDateTime.split(" ")[0], map_fitter);
        }

        else {
            // Keying by yyyy-MM-dd means a second write on the same day would replace the node;
            // onCreate treats a last key equal to today as pending, which prevents that.
            tots.put("/Sessions/" + ls + "/" + getCheckinDateTime.split(" ")[0], map_fitter);

            // corpid "1" is handled as the non-corporate case and goes to vendor or general
            // sessions; any other value writes a corporate copy.
            if (!corpid.equals("1")) {

                // "f" is "1" only when corpfit is "1" and isFitkit(settings, false) holds.
                if (settings.getString("corpfit", "").equals("1") && libsFuncs.isFitkit(settings, false))
                    map_ven.put("f", "1");
                else
                    map_ven.put("f", "0");

                // emp_id must have at least three characters, or substring throws before anything
                // is written; for example, a 10-character id keeps its last 7.
                tots.put("/CorporateSessions/" + corpid + "/" +
                        getCheckinDateTime.split(" ")[0] + "/" + settings.getString("emp_id", "").substring(3), map_ven);
            }

            else
            {
                // A user with an active linked vendor gets a vendor copy, and everyone else is
                // recorded under gfSessions for that date.
                if (settings.getString("ven_status", "").equals("1") && libsFuncs.isFitkit(settings, true))
                {
                    tots.put("/VendorSessions/" + settings.getString("ven_id_lite", "") + "/" +
                            getCheckinDateTime.split(" ")[0] + "/" + ls, map_ven);

                }
                else
                {
                    // gfSessions is keyed by date first and then user, unlike the other branches,
                    // which put the owner id first.
                    tots.put("/gfSessions/" + getCheckinDateTime.split(" ")[0] + "/" + ls, map_ven);
                }
            }

        }


        // The progress bar is hidden only on success. On failure a toast is shown and the activity
        // stays on the progress view.
        moffreference.updateChildren(tots).addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                pb.setVisibility(View.INVISIBLE);
                rlq.setVisibility(View.VISIBLE);

                updatesuccessscreen(getCheckinDateTime);
                // Set after updatesuccessscreen has already requested finish.
                flag = true;
            }
        })
        .addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                Toast.makeText(ctx, ctx.getResources().getString(R.string.SomethingWentWrong), Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * Seeds the per-session preferences the success screen expects, all suffixed with the user id,
     * then opens SucessScreen_lite and finishes. The string must be in yyyy-MM-dd HH:mm:ss form,
     * or the parse fails and getTime throws.
     */
    private void updatesuccessscreen(String checkin_dat)
    {

        // The copy is read back straight away; apply updates the in-memory preferences at once, so
        // fit_hist_id equals lite_id.
        editor.putString("fit_history_id_copy",settings.getString("lite_id",""));
        editor.apply();

        // The fallback applies only if the key is missing, which cannot happen after the put
        // above.
        String fit_hist_id = settings.getString("fit_history_id_copy", ctx.getResources().getString(R.string.empty));

        Date dateObj = null;
        try {
            dateObj = sdf.parse(checkin_dat);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // The check-in instant in epoch milliseconds, stored as a string under "updatetime", the
        // same key onCreate writes for a pending center session.
        long ch_long = dateObj.getTime();

        // The check-out and checkpoint keys below reset the session's state to a freshly
        // checked-in one.
        editor.putString("updatetime" + fit_hist_id, String.valueOf(ch_long));

        editor.putString("chintime" + fit_hist_id, checkin_dat);
        editor.putString("bool" + fit_hist_id, "false");
        // checkpoint_4 "f" matches the open-session value that onCreate sets when "o" is empty.
        editor.putString("checkpoint_4", "f");
        editor.putString("checkpoint_3", "false");
        editor.putString("otpforsucessscreen" + fit_hist_id, "");

        // Center name and location come from the vendor's "c" split in validateFBSqr, so they are
        // only set on paths that went through it.
        editor.putString("gymnameonsucess" + fit_hist_id, centerfire);
        editor.putString("gymlocationonsucess" + fit_hist_id, locationfire);
        editor.putString("checkout" + fit_hist_id, "false");
        editor.putString("check_out_bool" + fit_hist_id, "no");
        editor.putString("checkoutbutton" + fit_hist_id, "false");
        editor.putString("checkout" + fit_hist_id, "false");

        editor.putString("fitid" + fit_hist_id, settings.getString("lite_id", "0"));
        editor.putString("maxidoncall" + fit_hist_id, settings.getString("lite_id", "0"));
        editor.commit();

        Calendar now = Calendar.getInstance();
        // The id is the sum of hour, minute and second, between 0 and 141; for example, 10:30:15
        // gives 55, and so does 10:15:30.
        int id = now.get(Calendar.HOUR_OF_DAY) + now.get(Calendar.MINUTE) + now.get(Calendar.SECOND);

        // The notification id is stored both against the session and under its own value, for the
        // success screen to read.
        editor.putString("notifid" + fit_hist_id, String.valueOf(id));
        editor.putString("notif_hist_id" + String.valueOf(id), String.valueOf(id));
        editor.putString("id" + String.valueOf(id), String.valueOf(id));
        editor.commit();

        // The success screen receives the user id as "token" and the notification id, with "link"
        // set to "false".
        Intent i = new Intent(ctx.getApplicationContext(), SucessScreen_lite.class);
        i.putExtra("link", "false");
        i.putExtra("token", fit_hist_id);
        i.putExtra("notifid", String.valueOf(id));
        // CLEAR_TOP removes activities above an existing success screen in the task instead of
        // stacking another one.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        ctx.startActivity(i);
        ((Activity) ctx).finish();
    }


    /**
     * Haversine distance between the two points, returning true only when it is strictly below the
     * limit. Coordinates are in degrees and the limit is in metres.
     */
    private boolean calculatedistance(double latitude, double longitude, double latitudefire, double longitudefire, double distance)
    {

        // Mean Earth radius in kilometres; this local R hides the resource class R inside the
        // method.
        final int R = 6371;

        double latDistance = Math.toRadians(latitudefire - latitude);
        double lonDistance = Math.toRadians(longitudefire - longitude);
        // a is the squared half-chord between the points and stays in the range 0 to 1.
        double a = Math.sin(latDistance / 2) * Math.sin(latDistance / 2)
                + Math.cos(Math.toRadians(latitude)) * Math.cos(Math.toRadians(latitudefire))
                * Math.sin(lonDistance / 2) * Math.sin(lonDistance / 2);
        // c is the central angle in radians; atan2 keeps it accurate for both very small and very
        // large separations.
        double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
        // Kilometres times 1000 gives metres. A latitude difference of 0.001 degrees is about 6371
        // × 0.0000175 × 1000, roughly 111 m, so it passes a 300 m limit.
        double distancecm = R * c * 1000;

        // Strict comparison, so a fix exactly at the limit is refused.
        if (distance > (distancecm))
            return true;

        else
            return false;

    }

    /**
     * The guard prevents duplicate requests; callers that want a restart must clear
     * mRequestingLocationUpdates first, as onActivityResult does.
     */
    public void startUpdatesButtonHandler() {
        if (!mRequestingLocationUpdates) {
            mRequestingLocationUpdates = true;
            startLocationUpdates();
        }
    }

    /**
     * Public with a View parameter, matching the signature of a layout onClick handler.
     */
    public void stopUpdatesButtonHandler(View view) {
        // It is a good practice to remove location requests when the activity is in a paused or
        // stopped state. Doing so helps battery performance and is especially
        // recommended in applications that request frequent location updates.
        stopLocationUpdates();
    }

    /**
     * Checks the device settings against mLocationSettingsRequest before requesting updates, so
     * buildLocationSettingsRequest and the clients must be set up first.
     */
    private void startLocationUpdates() {
        mSettingsClient.checkLocationSettings(mLocationSettingsRequest)
                .addOnSuccessListener(this, new OnSuccessListener<LocationSettingsResponse>() {
                    @Override
                    public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
                        Log.i(TAG, "All location settings are satisfied.");
                        // Updates arrive on the calling thread's looper; this is called from
                        // main-thread callbacks, so onLocationResult runs on the UI thread.
                        mFusedLocationClient.requestLocationUpdates(mLocationRequest,
                                mLocationCallback, Looper.myLooper());
                        // Commits pending preference edits while the flag allows it.
                        updateUI();

                    }
                })
                .addOnFailureListener(this, new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        // Only ApiException failures are expected; any other exception type makes
                        // this cast throw.
                        int statusCode = ((ApiException) e).getStatusCode();
                        switch (statusCode) {
                            case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                                Log.i(TAG, "Location settings are not satisfied. Attempting to upgrade " +
                                        "location settings ");
                                try {
                                    ResolvableApiException rae = (ResolvableApiException) e;
                                    // Opens the system dialog, whose answer comes back to
                                    // onActivityResult with REQUEST_CHECK_SETTINGS.
                                    rae.startResolutionForResult(qr_scan_lite.this, REQUEST_CHECK_SETTINGS);
                                } catch (IntentSender.SendIntentException sie) {
                                    sie.printStackTrace();

                                } catch (Exception ex) {
                                    Log.i(TAG, "PendingIntent unable to execute request.");
                                }
                                break;
                            case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                                String errorMessage = "Location settings are inadequate, and cannot be " +
                                        "fixed here. Fix in Settings.";
                                Log.e(TAG, errorMessage);

                                Toast.makeText(qr_scan_lite.this, errorMessage, Toast.LENGTH_LONG).show();
                                // The flag is cleared but the activity stays open; without a fix,
                                // the scan never starts.
                                mRequestingLocationUpdates = false;
                        }

                    }
                });
    }


    /**
     * Commits the shared editor only while flag is true, that is, before a scan result has
     * arrived.
     */
    private void updateUI() {
        if (flag) {
            editor.commit();
        }

    }

    /**
     * Opens the scanner on the first non-null fix and ignores later fixes. A null fix ends the
     * activity, since every later step needs coordinates.
     */
    private void updateLocationUI() {

        if (mCurrentLocation != null) {
            // integrator is built together with the callback in onCreate's Firebase callback, so
            // it is set before any fix can arrive.
            if(fscan) {
                integrator.initiateScan();
                fscan = false;
            }
        } else {
            // Reached when a location result carries no last location.
            Toast.makeText(ctx, "Location not found please try again", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    /**
     * Returns early when updates were never started, and clears the flag only once removal has
     * completed, so a quick restart can still see it as true.
     */
    public void stopLocationUpdates() {
        if (!mRequestingLocationUpdates) {
            Log.d(TAG, "stopLocationUpdates: updates never requested, no-op.");
            return;
        }

        // The listener is bound to this activity, so it is dropped if the activity stops before
        // removal completes.
        mFusedLocationClient.removeLocationUpdates(mLocationCallback)
                .addOnCompleteListener(this, new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        mRequestingLocationUpdates = false;
                    }
                });
    }

    /**
     * Removes updates unconditionally when both objects exist, without waiting for a result, so
     * the callback never outlives the activity.
     */
    @Override
    protected void onDestroy() {
        if(mFusedLocationClient!=null && mLocationCallback!=null)
            mFusedLocationClient.removeLocationUpdates(mLocationCallback);
        super.onDestroy();
    }

    /**
     * Stops updates only if they are active, then finishes.
     */
    @Override
    public void onBackPressed() {
        if (mRequestingLocationUpdates)
            stopLocationUpdates();

        finish();
        super.onBackPressed();
    }

    /**
     * Saves the three values that updateValuesFromBundle restores, under the same keys.
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        savedInstanceState.putBoolean(KEY_REQUESTING_LOCATION_UPDATES, mRequestingLocationUpdates);
        savedInstanceState.putParcelable(KEY_LOCATION, mCurrentLocation);
        savedInstanceState.putString(KEY_LAST_UPDATED_TIME_STRING, mLastUpdateTime);
        super.onSaveInstanceState(savedInstanceState);
    }

    /**
     * The snackbar stays until dismissed or its action is tapped.
     */
    private void showSnackbar(final int mainTextStringId, final int actionStringId, View.OnClickListener listener) {
        Snackbar.make(
                findViewById(android.R.id.content),
                getString(mainTextStringId),
                Snackbar.LENGTH_INDEFINITE).setAction(getString(actionStringId), listener).show();
    }

    /**
     * Handles the answer to a location permission request with code 34; other codes are ignored.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.i(TAG, "onRequestPermissionResult");
        if (requestCode == REQUEST_PERMISSIONS_REQUEST_CODE) {
            // An empty result array means the permission dialog was interrupted, not denied.
            if (grantResults.length <= 0) {
                Log.i(TAG, "User interaction was cancelled.");
            } else if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (mRequestingLocationUpdates) {
                    Log.i(TAG, "Permission granted, updates requested, starting location updates");
                    startLocationUpdates();
                }
            } else {
                // On denial, the snackbar offers to open the app's details page in system
                // settings.
                showSnackbar(R.string.permission_denied_explanation, R.string.settings,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent();
                                intent.setAction(
                                        Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                // The package name is written out here rather than read from the
                                // context, so it must match the installed package.
                                Uri uri = Uri.fromParts("package",
                                        "com.garnobex.fitkit", null);
                                intent.setData(uri);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            }
                        });
            }
        }
    }

    /**
     * Called by Server_post_service with the raw response text. Status "1" writes the paid
     * check-in for actid, "2" shows the server's msg, and any other status shows a generic error.
     */
    @Override
    public void onresponse(String jobj) {

        JSONObject json_st = null;
        try {
            // Invalid JSON leaves json_st null; the getString call below then throws and is
            // caught, so nothing further happens.
            json_st = new JSONObject(jobj);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {

            // Only this branch writes a session, using the isFitkit path, so it lands under
            // FitkitSessions.
            if (json_st.getString("status").equals("1")) {
                pushofflinesession(actid,true);
            }

            else if (json_st.getString("status").equals("2")) {
                // The server's own msg text is shown on the error screen.
                Intent i = new Intent(ctx.getApplicationContext(), Errorscreen.class);
                i.putExtra("Error_Message", json_st.getString("msg"));
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ctx.startActivity(i);
                ((Activity) ctx).finish();
            }

            else {
                // A missing "status" throws instead of reaching this branch.
                Intent i = new Intent(ctx.getApplicationContext(), Errorscreen.class);
                i.putExtra("Error_Message", ctx.getResources().getString(R.string.SomethingWentWrong));
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ctx.startActivity(i);
                ((Activity) ctx).finish();
            }
        } catch (Exception e) {
            // Errors here are only logged, and the activity stays on the progress view.
            e.printStackTrace();
        }

    }

}
