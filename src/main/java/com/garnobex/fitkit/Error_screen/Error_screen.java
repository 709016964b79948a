/*
 * Shows an error message passed in through intent extras. When the "Maps" extra is "1", it also
 * shows a map of the vendor location with a 300 m circle and a running distance from the user.
 * onCreate reads the extras, stores the vendor coordinates in static fields and decides which
 * views are visible. getMapAsync later calls onMapReady, which reads those coordinates, so
 * onCreate must run first. The scan-again button is hidden for flag "1" and for certain exact
 * messages, and one message also writes "bool" = "true" to shared preferences.
 */
package com.garnobex.fitkit.Error_screen;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.garnobex.fitkit.Lite.ScanQr.qr_scan_lite;
import com.garnobex.fitkit.R;

public class Error_screen extends AppCompatActivity implements OnMapReadyCallback{

    private String flag,token;
    static Context ctx;
    private LinearLayout thislayout;
    private TextView Errordistance;
    private GoogleMap mMap;
    static Intent intent;
    /**
     * Coordinates are kept as text and parsed in onMapReady, as doubles for the distance and as
     * floats for the map. They must hold numeric text whenever the map is shown.
     */
    static String vendlat, vendlon;

    static ProgressBar pbr;

    private SharedPreferences settings;
    private SharedPreferences.Editor editor;

    LinearLayout  scanagain;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_error_screen);
        ctx=this;


        RelativeLayout go_back  =(RelativeLayout)findViewById(R.id.go_back);
        go_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // The progress bar starts hidden; nothing in this class shows it again.
        pbr = findViewById(R.id.progressBar3);pbr.setVisibility(View.INVISIBLE);
        scanagain=(LinearLayout)findViewById(R.id.scanagain);

        // Mode 0 is Context.MODE_PRIVATE. The same preferences file is read later for "lite_id".
        settings = ctx.getSharedPreferences(ctx.getResources().getString(R.string.PREFS_NAME), 0);
        editor = settings.edit();

        intent = getIntent();

        token = intent.getStringExtra("token");
        flag=intent.getStringExtra("flag");
        // String.valueOf turns a missing extra into the text "null", so the equals checks below
        // never run on a null reference.
        String errormessage=String.valueOf(intent.getStringExtra("Error_Message"));
        String Map=String.valueOf(intent.getStringExtra("Maps"));
        vendlat=String.valueOf(intent.getStringExtra("lattitude"));
        vendlon=String.valueOf(intent.getStringExtra("longitude"));
        thislayout=(LinearLayout)findViewById(R.id.thislayout);
        Errordistance=(TextView)findViewById(R.id.Errordistance);

        // Only the exact text "1" requests the map. getMapAsync answers later through onMapReady,
        // and the map container is made visible right away.
        if (Map.equals("1")){
            Log.d("Map" , "1");
            SupportMapFragment mapFragment = (SupportMapFragment)getSupportFragmentManager().findFragmentById(R.id.map);
            mapFragment.getMapAsync(this);
            mapFragment.getView().setVisibility(View.VISIBLE);
            thislayout.setVisibility(View.VISIBLE);
        }
        else {

            Log.d("Map" , "0");
            SupportMapFragment mapFragment = (SupportMapFragment)getSupportFragmentManager().findFragmentById(R.id.map);
            // Without a map, the fragment view, the distance text and its container are all
            // hidden, and the distance text is cleared.
            mapFragment.getView().setVisibility(View.GONE);
            Errordistance.setVisibility(View.GONE);
            Errordistance.setText("");
            thislayout.setVisibility(View.GONE);
        }

        // flag is read raw, not through String.valueOf, so it is null-checked before the
        // comparison.
        if(flag!=null && flag.equals("1"))
            scanagain.setVisibility(View.INVISIBLE);

        (( TextView)findViewById(R.id.errorid)).setText(errormessage);

        // The match is exact, case and spacing included. commit() writes synchronously, so the
        // "bool" flag is stored before the screen can finish.
        if(errormessage.equals("Done Workout for Today"))
        {
            scanagain.setVisibility(View.INVISIBLE);
            editor.putString("bool" , "true");
            editor.commit();

        }
        else if(errormessage.equals("Enable automatic date and time to Proceed . Settings > Date and Time > Automatic Date & Time") || errormessage.equals("Enable automatic timezone to Proceed . Settings > Date and Time > Automatic Timezone"))
        {
            scanagain.setVisibility(View.INVISIBLE);
        }


        // finish() runs on every tap. The QR scan screen opens only when a non-empty "lite_id" is
        // stored; otherwise the tap just closes this screen.
        scanagain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!settings.getString("lite_id", "").equals(""))
                startActivity(new Intent(Error_screen.this, qr_scan_lite.class));
                finish();


            }
        });
    }

    // Haversine distance between two coordinates, in meters
    private int calculatedistance(double srclat ,double srclon ,double desilat , double deslon)
    {


        int Radius = 6371;// radius of earth in Km
        double lat1 = srclat;
        double lat2 = desilat;
        double lon1 = srclon;
        double lon2 = deslon;
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) +
                Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) *
                        Math.sin(dLon / 2) * Math.sin(dLon / 2);
        double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
        // Radius is in km, so multiplying by the central angle c gives km. For example, a 0.001°
        // latitude difference gives c ≈ 1.745e-5 rad, times 6371 is about 0.1112 km.
        double valueResult = Radius * c;
        // Converts km to metres and truncates toward zero: 0.1112 km becomes 111.
        return (int) (valueResult * 1000);

    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;

        // If neither fine nor coarse location is granted, the method returns before the map gets
        // the location layer, marker, circle or camera move. The map then stays at its default
        // view.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

            return;
        }

        mMap.setMyLocationEnabled(true);

        // Each new location fix recomputes the distance, once for the log and once for the label.
        // The vendor is passed as the source and the user as the destination; haversine gives the
        // same result either way.
        mMap.setOnMyLocationChangeListener(new GoogleMap.OnMyLocationChangeListener() {
            @Override
            public void onMyLocationChange(Location location) {
                if (location!=null){
                    Log.d("LocationErrroScreen" , String.valueOf(location.getLongitude()));
                    Log.d("LocationScreen" , String.valueOf(calculatedistance(Double.parseDouble(vendlat) , Double.parseDouble(vendlon) ,location.getLatitude() , location.getLongitude())));

                    Errordistance.setText("You are "+String.valueOf(calculatedistance(Double.parseDouble(vendlat) , Double.parseDouble(vendlon) ,location.getLatitude() , location.getLongitude())+" m away"));
                }else {
                    Log.d("LocationErrroScreen" , "Null Value");
                }

            }
        });
        // Parsing as float keeps about seven significant digits, which is enough for a marker
        // position.
        LatLng vendorLatLng = new LatLng(Float.parseFloat(vendlat),Float.parseFloat(vendlon));
        mMap.addMarker(new MarkerOptions().position(vendorLatLng));
        // The camera jumps to the vendor first; the animated tilted view below then starts from
        // there.
        mMap.moveCamera(CameraUpdateFactory.newLatLng(vendorLatLng));
        // CircleOptions radius is in metres, so this draws a 300 m ring. Its fill is grey with
        // alpha 45 of 255, so the map shows through.
        CircleOptions circleOptions = new CircleOptions()
                .center(new LatLng(Float.parseFloat(vendlat),Float.parseFloat(vendlon)))
                .fillColor(Color.argb(45, 45, 45, 45))
                .strokeColor(Color.RED)
                .radius(300);

        // Zoom 15 with a 70° tilt gives a close, angled view centred on the vendor.
        CameraPosition googlePlex = CameraPosition.builder()
                .target(new LatLng(Float.parseFloat(vendlat),Float.parseFloat(vendlon)))
                .zoom(15)
                .tilt(70)
                .build();
        googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(googlePlex));

        mMap.addCircle(circleOptions);


    }
}
