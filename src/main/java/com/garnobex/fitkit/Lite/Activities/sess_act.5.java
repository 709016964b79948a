package com.garnobex.fitkit.Lite.Activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.CountDownTimer;
import android.os.Looper;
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
import androidx.core.app.ActivityCompat;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxRewardedAdListener;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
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
import com.google.firebase.database.ServerValue;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FieldValue;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.WriteBatch;
import com.garnobex.fitkit.CustomFunctions.Custom_functions;
import com.garnobex.fitkit.Firebaseinterfaces.GPHistoryupdate;
import com.garnobex.fitkit.Lite.CustomClasses.Errorscreen;
import com.garnobex.fitkit.R;
import com.garnobex.fitkit.Services.Serverpostlistenerinterface;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class sess_act extends AppCompatActivity implements Serverpostlistenerinterface, MaxAdViewAdListener, MaxRewardedAdListener {
    TextView acti;
    Button checkout;
    RelativeLayout fetchlocation;
    LinearLayout gps_lay;

    View high_sig, medium_sig, low_sig;
    View loc_medium_sig, loc_low_sig, loc_high_sig;

    ImageView finish;

    private FusedLocationProviderClient mFusedLocationClient;

    private Boolean mRequestingLocationUpdates;

    private LocationRequest mLocationRequest;

    private SettingsClient mSettingsClient;

    private LocationSettingsRequest mLocationSettingsRequest;

    private LocationCallback mLocationCallback;

    private Location mCurrentLocation;

    private long mLastUpdateTime = Calendar.getInstance().getTimeInMillis();

    Context ctx;

    CountDownTimer str_timer, fetch_timer, Session_timer, thread;

    String chin_time, cc;

    String actid = "";

    SimpleDateFormat sdf;

    String token;

    SharedPreferences settings;
    SharedPreferences.Editor editor;

    double prev_lat = 0, prev_lon = 0;

    Intent intent;
    private Location chinloc;


    private boolean start_sess = false, chout = false, choutclick = false;

    String activity_prefix = "";

    int gp_awarded = 0;

    boolean showGps = false;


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

    private void buildLocationSettingsRequest() {
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(mLocationRequest);
        mLocationSettingsRequest = builder.build();
    }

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

    public void startUpdatesButtonHandler() {
        if (!mRequestingLocationUpdates) {
            mRequestingLocationUpdates = true;
            startLocationUpdates();
        }
    }

    public void stopUpdatesButtonHandler(View view) {
        stopLocationUpdates();
    }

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

    private void updateLocationUI() {
        if (mCurrentLocation != null) {
            if (chout) {
                if (new Custom_functions().mocky(mCurrentLocation)) {

                    // Saving Logs in Firebase dB
                    DatabaseReference listen = FirebaseDatabase.getInstance().getReference().child("lite").child(cc);
                    Map<String, Object> map = new HashMap<>();
                    map.put("s", "1");
                    map.put("d", sdf.format(new Date()));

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
                    if (choutclick) {
                        chout = false;
                        success_steps_dialog(ctx, 1);
                        updatecheckout();
                    }
                    if (showGps) {
                        if (gps_lay.getVisibility() != View.VISIBLE)
                            gps_lay.setVisibility(View.VISIBLE);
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


    void updatecheckout() {
        if (!settings.getString("checkpoint_3", "false").equals("true")) {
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
                    int c = snapshot.exists() ? Integer.parseInt(snapshot.getValue(String.class)) : 0;
                    c = c + 1;

                    Map<String, Object> csessiondata = new HashMap<>();
                    Map<String, Object> sessdata = new HashMap<>();
                    csessiondata.put("i", chin_time);
                    csessiondata.put("o", Checkout);
                    csessiondata.put("r", "a");
                    csessiondata.put("a", actid);

                    if(chinloc!=null){
                        csessiondata.put("l", chinloc.getLatitude() + "," + chinloc.getLongitude() + "|" + mCurrentLocation.getLatitude() + "," + mCurrentLocation.getLongitude());
                    }
                    else{
                        csessiondata.put("l", "");
                    }

                    sessdata.put("/Sessions/" + settings.getString("lite_id", "") + "/" + chin_time.split(" ")[0], csessiondata);
                    sessdata.put("/DashboardData/" + liteid + "/" + tyear, String.valueOf(c));
                    sessdata.put("/DashboardData/" + liteid + "/" + actid, ServerValue.increment(1));

                    sessdata.put("/Leaderboards/" + liteid + "/" + tyear + "/" + (Calendar.getInstance().get(Calendar.MONTH) + 1) + "/ad", ServerValue.increment(1));
                    sessdata.put("/Leaderboards/" + liteid + "/" + tyear + "/ad", ServerValue.increment(1));

                    if (!corp.equals("1"))
                        sessdata.put("/CorporateSessions/" + corp + "/" + chin_time.split(" ")[0] + "/" + settings.getString("emp_id", "").substring(3), csessiondata);
                    else
                        sessdata.put("/gfSessions/" + chin_time.split(" ")[0] + "/" + liteid, csessiondata);

                    Custom_functions cust = new Custom_functions();

                    if (c == 1 && !settings.getString("referral_by", "").equals("") && cust.isNewlyInstalled(settings)) {
                        sess.child("GPHistory").child(settings.getString("referral_by", "")).child("te").addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(@NonNull DataSnapshot snapshot) {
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
}
