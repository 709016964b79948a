package com.garnobex.fitkit.Lite.Activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NotificationManagerCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxRewardedAdListener;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.fitness.Fitness;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.data.Session;
import com.google.android.gms.fitness.request.OnDataPointListener;
import com.google.android.gms.fitness.request.SessionInsertRequest;
import com.google.android.gms.fitness.request.SessionReadRequest;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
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
import com.garnobex.fitkit.CustomFunctions.Custom_functions;
import com.garnobex.fitkit.FirebaseModels.literwtransmodel;
import com.garnobex.fitkit.R;
import com.garnobex.fitkit.Services.Serverpostlistenerinterface;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class sess_act extends AppCompatActivity implements Serverpostlistenerinterface,MaxAdViewAdListener, MaxRewardedAdListener {
    private static final String TAG = "dgl";

    NotificationManagerCompat notifmanager;

    int goalmain,totalmain;
    Context ctx;

    private Location mCurrentLocation;
    private long mLastUpdateTime = Calendar.getInstance().getTimeInMillis();

    private boolean started;

    String cc;
    SharedPreferences settings;
    String activity = "",actid="";
    SharedPreferences.Editor editor;

    ImageView finish;

    Session session;

    SessionReadRequest readRequest;

    private OnDataPointListener mListener;



    int actmin = 0,actsec = 0,gps_pass = 0,gps_fail=0;
    float cal_total = 0f,dist_total = 0f;
    private int count = 0;
    ArrayList<String[]>addtolist = new ArrayList<>();
    String chin_time,show_steps = "0";
    private Location chinloc;



    boolean showGps = false;

    Intent intent;


    private FusedLocationProviderClient mFusedLocationClient;
    private LocationCallback mLocationCallback;
    private Boolean mRequestingLocationUpdates;

    CountDownTimer thread,Session_timer,str_timer,fetch_timer;

    long startTime,endTime;

    String unique;

    public void updatetransactioncount(final SharedPreferences settings, final Context ctx) {
        String uid = settings.getString("lite_id","");

        DatabaseReference postRef = FirebaseDatabase.getInstance().getReference().child("lite")
                .child(cc)
                .child("RWTransactions").child(uid).child("active");

        postRef.keepSynced(true);


        postRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                try {
                    if (snapshot.exists() && !snapshot.getValue(String.class).equals("")) {
                        String data[] = snapshot.getValue(String.class).split(",");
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

                            int S_count = Integer.parseInt(fbtransReward.getSc());
                            final int goal = Integer.parseInt(fbtransReward.getG());

                            SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd");
                            Calendar endcal;
                            Calendar currdate;
                            try {
                                currdate = Calendar.getInstance();
                                endcal = Calendar.getInstance();
                                currdate.setTime(sd.parse(sd.format(new Date())));
                                endcal.setTime(sd.parse(fbtransReward.getSd()));
                                endcal.add(Calendar.DATE, Integer.parseInt(fbtransReward.getT()) - 1);
                                boolean isgreat;
                                if (fbtransReward.getA() != null && !fbtransReward.getA().contains(actid))
                                {
                                    isgreat = false;
                                }
                                else
                                    isgreat = true;

                                if((!fbtransReward.getLs().equals(settings.getString("ls",""))) && goal>S_count && endcal.getTime().compareTo(currdate.getTime())>=0 && isgreat) {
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

    @Override
    public void onBackPressed() {

        if(!started) {if(mRequestingLocationUpdates) {stopLocationUpdates();}finish();} else showwarning(ctx);



    }

    private void showwarning(Context ctx) {
        if (settings.getString("actchpt_4"+actid, "f").equals("t")) {
            if(mRequestingLocationUpdates) {stopLocationUpdates();}finish();}
        else {
            Custom_functions cf = new Custom_functions();
            cf.confirmBottomDialog(ctx, null, ctx.getResources().getString(R.string.actwarn), R.raw.warning, true, ctx.getResources().getString(R.string.waitbut), ctx.getResources().getString(R.string.backbut), 10);
        }
    }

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

        if (this.isFinishing()) {
            if (editor != null) {
                editor.putBoolean("is_activity_ongoing", false);
                editor.apply();
            }
        }


    }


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

    public void startsession(View view) {

        showHTP();


    }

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

    private void insertSession() {

        addtolist.clear();

        Calendar cal = Calendar.getInstance();
        startTime = cal.getTimeInMillis();
        unique = String.valueOf(startTime);
        cal.add(Calendar.MINUTE, totalmain);
        endTime = cal.getTimeInMillis();

        session = new Session.Builder()
                .setName("Daily-Sessions-Garnobex")
                .setDescription("earn rewards with activities")
                .setIdentifier(unique)
                .setStartTime(startTime, TimeUnit.MILLISECONDS)
                .setEndTime(endTime, TimeUnit.MILLISECONDS)
                .build();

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

}
