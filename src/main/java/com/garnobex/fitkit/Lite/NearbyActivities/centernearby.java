/*
 * Shows vendors within a chosen radius of the device's current position and lists them in a
 * RecyclerView, using a GeoFire index in Firebase Realtime Database. Once fine-location permission
 * is granted, onCreate builds a high-accuracy location request, checks device location settings
 * and starts fused location updates. The first fix loads the activity-name list once, then
 * getNearby runs a GeoFire radius query whose listener filters vendors into centerdata, the list
 * shared with the adapter. The Apply button reruns the query for a new radius. The "fromvendor"
 * extra runs the scan button's handler instead of location setup, and a "location_permit" local
 * broadcast leads to the QR scan screen.
 */
package com.garnobex.fitkit.Lite.NearbyActivities;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.firebase.geofire.GeoFire;
import com.firebase.geofire.GeoLocation;
import com.firebase.geofire.GeoQuery;
import com.firebase.geofire.GeoQueryDataEventListener;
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
import com.google.zxing.integration.android.IntentIntegrator;
import com.garnobex.fitkit.CustomFunctions.Custom_functions;
import com.garnobex.fitkit.Lite.ScanQr.qr_scan_lite;
import com.garnobex.fitkit.R;
import com.safedk.android.utils.Logger;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

public class centernearby extends AppCompatActivity {

    Context ctx;
    RecyclerView nearby_rv;
    /**
     * Backing list shared with mAdapter. Each entry is a five-element array filled by getNearby's
     * listener: name, address, distance in km as text, the "v" value and the joined activity
     * names.
     */
    ArrayList<String[]> centerdata;
    nbitemadapter mAdapter;
    Button scannow,apply;
    DatabaseReference ref;
    GeoFire geoFire;
    /**
     * Most recent radius query; getNearby replaces it on each call, and onDestroy detaches
     * eventListener from it.
     */
    GeoQuery query;
    DiscreteSeekBar discreteSeekBar;
    TextView label;
    private static SharedPreferences settings;
    private static SharedPreferences.Editor editor;
    ImageView back;
    Intent intentdata;
    RelativeLayout pbar;
    /**
     * Set true by createLocationCallback and cleared on the first fix, so updateLocationUI starts
     * the initial load once rather than on every update.
     */
    private boolean fscan;
    /**
     * Activity names indexed by the numeric ids in a vendor's "a" field; getActivities must fill
     * it before getNearby reads it.
     */
    ArrayList<String> activities=new ArrayList<>();
    /**
     * Radius used by the last Apply press, 0 until Apply first queries; the automatic first query
     * does not set it.
     */
    int prog_apply;
    ConstraintLayout showerror;

    /**
     * Updates are requested about every 5 seconds and accepted no faster than every 1 second.
     */
    private static final long UPDATE_INTERVAL_IN_MILLISECONDS = 5000;
    private static final long FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS = 1000;
    /**
     * Request code passed to startResolutionForResult and matched in onActivityResult.
     */
    private static final int REQUEST_CHECK_SETTINGS = 1;
    private FusedLocationProviderClient mFusedLocationClient;
    private SettingsClient mSettingsClient;
    private LocationRequest mLocationRequest;
    private LocationSettingsRequest mLocationSettingsRequest;
    private LocationCallback mLocationCallback;
    private Location mCurrentLocation;
    /**
     * True while updates are requested or pending. It keeps startUpdatesButtonHandler from
     * registering twice and tells the back handlers whether to stop updates.
     */
    private Boolean mRequestingLocationUpdates;
    private String mLastUpdateTime;
    private static boolean flag;
    private IntentIntegrator integrator;
    private final static int REQUEST_PERMISSIONS_REQUEST_CODE = 34;


    /**
     * Logs the call, then starts the given activity from the passed instance; a null intent
     * returns without effect.
     */
    public static void safedk_centernearby_startActivity_957412b388cc6a90431461350668fcef(centernearby centernearby, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Lcom/garnobex/fitkit/Lite/NearbyActivities/centernearby;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        centernearby.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_centernearby);

        ctx=centernearby.this;
        pbar=findViewById(R.id.pb);
        nearby_rv=findViewById(R.id.nearby_rv);
        nearby_rv.setLayoutManager(new LinearLayoutManager(ctx));
        nearby_rv.setHasFixedSize(true);
        scannow=findViewById(R.id.scannow);
        apply=findViewById(R.id.applybutton);
        back=findViewById(R.id.back);
        showerror=findViewById(R.id.showerror);
        discreteSeekBar = findViewById(R.id.dicreteseekbar);
        // Progress starts at 1, so the first query covers a 1 km radius.
        discreteSeekBar.setProgress(1);
        label=findViewById(R.id.label);
        intentdata=getIntent();
        label.setText(ctx.getResources().getString(R.string.distance)+" : "+discreteSeekBar.getProgress()+" KM");

        // These preferences supply the country code for the vendor path and the values the vendor
        // filter in getNearby compares against.
        settings=getSharedPreferences(ctx.getResources().getString(R.string.PREFS_NAME), 0);
        editor = settings.edit();


        mRequestingLocationUpdates = false;

        flag=true;
        prog_apply=0;

        // Vendors are read under lite/<countrycode>/vendors, and GeoFire keeps its location index
        // at this reference.
        ref= FirebaseDatabase.getInstance().getReference().child("lite").child(settings.getString("countrycode","")).child("vendors");
        geoFire=new GeoFire(ref);

        scannow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                new Custom_functions().Show_How_To_Play(ctx,null, R.string.htp_title_one_nearby,R.string.checkoutbut,R.string.earn,R.string.htp_desc_one_nearby,ctx.getResources().getString(R.string.htp_desc_two_nearby),R.string.earn_an_active_day_amp_add_to_your_reward_goal,R.drawable.htpqrscan,R.drawable.htpcheckout, R.drawable.box_gft,null,ctx.getResources().getString(R.string.nearby_activities),null);
            }
        });

        apply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Skips the query only when Apply has already run and the radius is unchanged. For
                // example, prog_apply 3 with progress 3 does nothing, while progress 5 requeries
                // at 5 km.
                if(prog_apply!=0 && prog_apply==discreteSeekBar.getProgress())
                {
                    //no need to query again
                }
                else
                {
                    // A query needs a fix, and mCurrentLocation stays null until the first
                    // location callback.
                    if(mCurrentLocation!=null) {
                        showerror.setVisibility(View.GONE);
                        pbar.setVisibility(View.VISIBLE);
                        prog_apply = discreteSeekBar.getProgress();
                        // The seek bar value is used directly as the radius in kilometres, the
                        // same unit calculatedistance returns.
                        getNearby(mCurrentLocation.getLatitude(), mCurrentLocation.getLongitude(),(double)discreteSeekBar.getProgress());
                    }
                    else
                    {
                        Toast.makeText(ctx,"Location not found please try again",Toast.LENGTH_SHORT).show();
                    }
                }

            }
        });

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Updates are stopped only if they were requested, so stopLocationUpdates is not
                // called needlessly.
                if(mRequestingLocationUpdates)
                    stopLocationUpdates();

                finish();

            }
        });

        discreteSeekBar.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
            @Override
            public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
                label.setText("Distance: "+seekBar.getProgress()+" km");
            }

            @Override
            public void onStartTrackingTouch(DiscreteSeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(DiscreteSeekBar seekBar) {

            }
        });

        centerdata=new ArrayList<>();
        // The adapter keeps this same list instance, so getNearby must clear and refill centerdata
        // rather than replace it.
        mAdapter=new nbitemadapter(centerdata,nearby_rv,ctx);
        nearby_rv.setAdapter(mAdapter);





        // Both clients are bound to this activity; the settings client checks device location
        // settings before updates start.
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient((Activity) ctx);
        mSettingsClient = LocationServices.getSettingsClient((Activity) ctx);

        // With the "fromvendor" extra, the scan button's handler runs at once and location setup
        // is skipped.
        if(intentdata.getBooleanExtra("fromvendor",false))
        {
            scannow.performClick();
        }
        else {

            // Permission request code 12 is answered in onRequestPermissionsResult, which runs the
            // same setup steps on grant.
            if (ContextCompat.checkSelfPermission(ctx, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions((Activity) ctx, new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION}, 12);
            } else {

                // Order matters: buildLocationSettingsRequest reads mLocationRequest, and
                // startLocationUpdates needs both the callback and the settings request already
                // built.
                createLocationCallback();
                createLocationRequest();
                buildLocationSettingsRequest();
                startUpdatesButtonHandler();


            }
        }


    }

    /**
     * Handles the "location_permit" local broadcast while the activity is resumed; fine location
     * must be held before qr_scan_lite opens.
     */
    public BroadcastReceiver mPermissionDialog = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {


            // Request code 11 routes the answer to the branch of onRequestPermissionsResult that
            // opens the scanner.
            if (ContextCompat.checkSelfPermission(ctx, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions((Activity) ctx, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 11);
            }
            else
            {
                // With permission already held, the scanner opens and this screen closes, so back
                // navigation skips it.
                Intent q=new Intent(ctx, qr_scan_lite.class);
                centernearby.safedk_centernearby_startActivity_957412b388cc6a90431461350668fcef(centernearby.this, q);
                finish();
            }

        }
    };



    /**
     * Code 11 comes from the broadcast receiver and leads to the QR scanner, while code 12 comes
     * from onCreate and starts location setup. A denied request, or a cancelled one with an empty
     * grant array, only shows a toast.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {

        if (requestCode == 11) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                Intent q = new Intent(ctx, qr_scan_lite.class);
                centernearby.safedk_centernearby_startActivity_957412b388cc6a90431461350668fcef(this, q);
                finish();

            } else {
                Toast.makeText(ctx,getResources().getString(R.string.PleaseProvideapppermissionsinsettingsapplications),Toast.LENGTH_SHORT).show();

            }
        }
        else if(requestCode==12)
        {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                createLocationCallback();
                createLocationRequest();
                buildLocationSettingsRequest();
                startUpdatesButtonHandler();

            }
            else
            {
                Toast.makeText(ctx,getResources().getString(R.string.PleaseProvideapppermissionsinsettingsapplications),Toast.LENGTH_SHORT).show();
            }
        }
    }


    /**
     * Clears the shared list and starts a GeoFire query around (la, lo) with the radius in
     * kilometres. Results arrive asynchronously through the listener, which appends matches and
     * refreshes the adapter once the initial set is loaded.
     */
    private void getNearby(Double la,Double lo,Double radius)
    {
        Custom_functions custom_functions=new Custom_functions();
        // The adapter is not notified here, so the old rows stay visible until onGeoQueryReady
        // calls notifyDataSetChanged.
        centerdata.clear();
        query=geoFire.queryAtLocation(new GeoLocation(la,lo),radius);
        eventListener=new GeoQueryDataEventListener() {
            @Override
            public void onDataEntered(DataSnapshot dataSnapshot, GeoLocation location) {

                // A vendor is kept only when its snapshot has a value, "s" is "1", and "pa" is
                // "0", or "2" while isFitkit accepts the stored settings, or "3" while the stored
                // ven_id_lite equals the vendor's "v". Field "c" holds name and address separated
                // by a pipe, which split escapes because it takes a regex. Distance is measured
                // from the current fix to the vendor's indexed location.
                String res[]=new String[5];

                //get vendor

                if(dataSnapshot!=null && dataSnapshot.getValue()!=null)
                {
                    //check if this vendor is active
                    if(dataSnapshot.child("s").getValue(String.class).equals("1"))
                    {
                        //check if pa is fine for this user
                        // pass 0 for all
                        //pass 2 for all fitkit user
                        //pass 3 for this vendor

                        if(dataSnapshot.child("pa").getValue(String.class).equals("0") ||
                                (dataSnapshot.child("pa").getValue(String.class).equals("2") && custom_functions.isFitkit(settings,false)) ||
                                (dataSnapshot.child("pa").getValue(String.class).equals("3") && settings.getString("ven_id_lite","").equals(dataSnapshot.child("v").getValue(String.class))))
                        {
                            //name
                            res[0]=dataSnapshot.child("c").getValue(String.class).split("\\|")[0];
                            //addr
                            res[1]=dataSnapshot.child("c").getValue(String.class).split("\\|")[1];
                            //distance
                            res[2]=calculatedistance(mCurrentLocation.getLatitude(),mCurrentLocation.getLongitude(),location.latitude,location.longitude);
                            //check in id
                            res[3]=dataSnapshot.child("v").getValue(String.class);
                            //activities
                            String ac=dataSnapshot.child("a").getValue(String.class);

                            // "a" holds comma-separated indexes into activities; for example,
                            // "2,0" becomes the names at positions 2 and 0, joined as
                            // "name2,name0".
                            String[] tt=ac.split(",");
                            // A single id maps straight to one name with no joining.
                            if(tt.length==1)
                            {
                                res[4]=activities.get(Integer.parseInt(tt[0]));
                            }
                            else
                            {
                                ArrayList<String> l=new ArrayList<>();
                                for(String s:tt)
                                {
                                    l.add(activities.get(Integer.parseInt(s)));
                                }
                                String xx="";
                                for(String tlk:l)
                                {
                                    // The last name gets no trailing comma; its position is found
                                    // with indexOf on the list.
                                    if(l.indexOf(tlk)==l.size()-1)
                                    {
                                        xx=xx+tlk;
                                    }
                                    else
                                    {
                                        xx=xx+tlk+",";
                                    }

                                }
                                res[4]=xx;
                            }

                            // The adapter is notified in onGeoQueryReady, after GeoFire has
                            // reported the initial matches.
                            centerdata.add(res);

                            // The progress view hides on the first match instead of waiting for
                            // the ready callback.
                            if(pbar.getVisibility()==View.VISIBLE)
                                pbar.setVisibility(View.GONE);
                        }
                    }
                }
            }

            @Override
            public void onDataExited(DataSnapshot dataSnapshot) {

            }

            @Override
            public void onDataMoved(DataSnapshot dataSnapshot, GeoLocation location) {

            }

            @Override
            public void onDataChanged(DataSnapshot dataSnapshot, GeoLocation location) {

            }

            // Runs once GeoFire has delivered every vendor initially inside the radius. At that
            // point the list refreshes, and an empty result reveals the error view.
            @Override
            public void onGeoQueryReady() {

                if(pbar.getVisibility()==View.VISIBLE)
                    pbar.setVisibility(View.GONE);

                mAdapter.notifyDataSetChanged();

                if(centerdata.size()==0)
                {
                    //show error
                    showerror.setVisibility(View.VISIBLE);
                }

            }

            // A query failure only shows a toast; the progress view is left as it is.
            @Override
            public void onGeoQueryError(DatabaseError error) {

                Toast.makeText(ctx,"Something went wrong",Toast.LENGTH_SHORT).show();
            }
        };

        // Attaching the listener is what makes GeoFire begin reporting matches for this query.
        query.addGeoQueryDataEventListener(eventListener);
    }

    /**
     * Listener for the latest query, kept so onDestroy can detach it.
     */
    GeoQueryDataEventListener eventListener;

    /**
     * Builds the request later reused by buildLocationSettingsRequest and requestLocationUpdates;
     * high accuracy asks for the most precise fix available.
     */
    private void createLocationRequest() {
        mLocationRequest = new LocationRequest();

        mLocationRequest.setInterval(UPDATE_INTERVAL_IN_MILLISECONDS);

        mLocationRequest.setFastestInterval(FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS);

        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }

    /**
     * Receives the outcome of the location settings dialog started in startLocationUpdates.
     */
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CHECK_SETTINGS) {
            switch (resultCode) {
                case Activity.RESULT_OK:
                    // The flag is reset first because startUpdatesButtonHandler only proceeds
                    // while it is false, and startLocationUpdates left it true.
                    mRequestingLocationUpdates = false;
                    startUpdatesButtonHandler();
                    break;
                case Activity.RESULT_CANCELED:
                    // Declining the settings change closes the screen, since without a fix no
                    // query can run.
                    mRequestingLocationUpdates = false;
                    Log.d("Settings", "Result Cancelled");
                    ((Activity) ctx).finish();
                    break;
            }
        }
    }



    @Override
    protected void onResume() {
        super.onResume();
        // The receiver is registered only between onResume and onPause, so broadcasts sent while
        // the activity is paused are not received.
        LocalBroadcastManager.getInstance(ctx).registerReceiver(mPermissionDialog, new IntentFilter("location_permit"));

    }

    @Override
    protected void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(ctx).unregisterReceiver(mPermissionDialog);
    }

    /**
     * Each fix overwrites mCurrentLocation, which Apply and the distance calculation read. fscan
     * is re-armed here, so the next fix triggers the initial load.
     */
    private void createLocationCallback() {
        fscan=true;
        mLocationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                super.onLocationResult(locationResult);

                // getLastLocation gives the newest fix in the delivered batch.
                mCurrentLocation = locationResult.getLastLocation();
                mLastUpdateTime = DateFormat.getTimeInstance().format(new Date());

                updateLocationUI();
            }
        };
    }
    /**
     * Wraps mLocationRequest so the settings client can check whether the device settings satisfy
     * it; this must run after createLocationRequest.
     */
    private void buildLocationSettingsRequest() {
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(mLocationRequest);
        mLocationSettingsRequest = builder.build();
    }

    /**
     * Location updates are stopped before closing, so the callback no longer fires.
     */
    @Override
    public void onBackPressed() {

        if (mRequestingLocationUpdates) {
            // pausing location updates
            stopLocationUpdates();
        }
        finish();
        super.onBackPressed();

    }

    /**
     * Entry point for starting updates. While the flag stays true, repeated calls register the
     * callback only once.
     */
    public void startUpdatesButtonHandler() {
        if (!mRequestingLocationUpdates) {
            mRequestingLocationUpdates = true;

            startLocationUpdates();
        }
    }

    /**
     * Device location settings are checked first. Updates begin only on success; on failure the
     * system dialog may be shown instead.
     */
    private void startLocationUpdates() {
        mSettingsClient
                .checkLocationSettings(mLocationSettingsRequest)
                .addOnSuccessListener((Activity)ctx, new OnSuccessListener<LocationSettingsResponse>() {
                    @Override
                    public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
                        // Looper.myLooper() is the looper of the thread running this success
                        // listener, so fixes are delivered on that thread.
                        mFusedLocationClient.requestLocationUpdates(mLocationRequest,
                                mLocationCallback, Looper.myLooper());
                    }
                })
                .addOnFailureListener((Activity) ctx, new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        // The cast expects the failure to be an ApiException carrying a settings
                        // status code.
                        int statusCode = ((ApiException) e).getStatusCode();
                        switch (statusCode) {
                            case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:

                                try {
                                    ResolvableApiException rae = (ResolvableApiException) e;
                                    // Shows the system dialog to turn location on; its result
                                    // returns to onActivityResult with REQUEST_CHECK_SETTINGS.
                                    rae.startResolutionForResult((Activity) ctx, REQUEST_CHECK_SETTINGS);
                                } catch (IntentSender.SendIntentException sie) {

                                    sie.printStackTrace();
                                }
                                catch (Exception e1) {

                                }
                                break;
                            // Settings that no dialog can change end the attempt. Clearing the
                            // flag lets startUpdatesButtonHandler try again later.
                            case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                                String errorMessage = "Location settings are inadequate, and cannot be fixed here. Fix in Settings.";

                                Toast.makeText((Activity) ctx, errorMessage, Toast.LENGTH_LONG).show();

                                mRequestingLocationUpdates = false;
                        }
                    }
                });
    }


    /**
     * Runs on every fix, but only the first fix after createLocationCallback starts the data load.
     */
    private void updateLocationUI() {
        if (mCurrentLocation != null) {

            if(fscan)
            {
                fscan=false;
                // Uses the seek bar radius at that moment, which is 1 km unless the user has moved
                // it.
                getActivities(mCurrentLocation.getLatitude(), mCurrentLocation.getLongitude(),(double)discreteSeekBar.getProgress());
            }

        }
        else
        {
            // A callback without a fix shows a toast and closes the screen.
            Toast.makeText(ctx,"Location not found please try again",Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    /**
     * Loads the activity-name list once, then runs getNearby with the given position and radius,
     * so the names are ready before vendors are filtered.
     */
    private void getActivities(Double la,Double lo,Double radius)
    {
        activities.clear();
        FirebaseDatabase.getInstance().getReference().child("lite").child("activity").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                if(dataSnapshot!=null && dataSnapshot.getValue()!=null)
                {
                    // Firebase returns array-like data as a list, and that list replaces the field
                    // rather than filling the cleared one.
                    activities=(ArrayList<String>) dataSnapshot.getValue();

                }
                // getNearby runs even when the read is empty, but not when the read is cancelled.
                getNearby(la,lo,radius);

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                Toast.makeText(ctx, ctx.getResources().getString(R.string.SomethingWentWrong), Toast.LENGTH_SHORT).show();

            }
        });
    }

    /**
     * Detaches the latest geo listener and stops location updates, so neither calls back into a
     * destroyed activity.
     */
    @Override
    protected void onDestroy() {

        if(query!=null && eventListener!=null)
            query.removeGeoQueryEventListener(eventListener);
        if(mFusedLocationClient!=null && mLocationCallback!=null)
            mFusedLocationClient.removeLocationUpdates(mLocationCallback);
        super.onDestroy();
    }
    /**
     * Returns early when updates were never requested or no callback exists. The flag is cleared
     * only once removal completes.
     */
    public void stopLocationUpdates() {
        if (!mRequestingLocationUpdates) {

            return;
        }

        if(mLocationCallback==null)
        {
            return;
        }
        mFusedLocationClient.removeLocationUpdates(mLocationCallback)
                .addOnCompleteListener((Activity) ctx, new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        mRequestingLocationUpdates = false;
                    }
                });
    }
    /**
     * Computes the haversine great-circle distance in kilometres between two points given in
     * degrees and returns it as unformatted double text.
     */
    private String calculatedistance(double lat1,double lon1,double lat2,double lon2)
    {
        // Mean Earth radius in km, so the result is in km.
        double g= 6371;

        double dLat = Math.toRadians(lat2-lat1);
        double dLon = Math.toRadians(lon2-lon1);

        // a is the haversine term. For example, with lat1 0, lat2 1 and the same longitude, dLat
        // is 0.017453 rad and a = sin²(0.0087266) ≈ 0.00007615.
        double a = Math.sin(dLat/2) * Math.sin(dLat/2) +
                Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) *
                        Math.sin(dLon/2) * Math.sin(dLon/2);

        // c is the central angle; in the example c ≈ 0.017453 rad, so d ≈ 6371 × 0.017453 ≈ 111.19
        // km.
        double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1-a));
        double d = g * c;
        // The string keeps full double precision, for example about "111.1949266" for the case
        // above.
        return (String.valueOf(d));
    }
}
