/*
 * A foreground service that listens to the device step counter and mirrors each reading into its
 * notification. onCreate finds the sensor, registers this service as the listener and prepares the
 * tap intent. onStartCommand and every sensor event rebuild the notification through
 * buildStepsNotification, and onDestroy unregisters the listener.
 */
package com.garnobex.fitkit.Lite.Activities.stepstrack;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.garnobex.fitkit.CustomFunctions.Custom_functions;
import com.garnobex.fitkit.R;

public class StepsTrackService extends Service implements SensorEventListener {

    Context ctx;
    SharedPreferences.Editor editor;
    SharedPreferences settings;
    NotificationCompat.Builder builder;
    /**
     * The notification text stays "nothing" until the first step-counter event arrives.
     */
    String body="nothing";

    SensorManager sensorManager;
    boolean iscounterSensorpresent;
    Sensor mstepcounter;
    PendingIntent pendingIntent;

    Custom_functions custom_functions;

    @Override
    public void onCreate() {
        super.onCreate();
        ctx = this;
        settings = getSharedPreferences(getResources().getString(R.string.PREFS_NAME), MODE_PRIVATE);
        editor = settings.edit();
        custom_functions = new Custom_functions();

        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);

        // Tapping the notification reopens StepsTrackActivity. FLAG_IMMUTABLE is the mutability
        // flag that newer Android versions require on a PendingIntent.
        pendingIntent = PendingIntent.getActivity(this, 0,
                new Intent(this, StepsTrackActivity.class),
                PendingIntent.FLAG_IMMUTABLE);

        if(sensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER)!=null){
            mstepcounter=sensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
            iscounterSensorpresent=true;
        }
        else {
            iscounterSensorpresent=false;
        }

        // If there is no step counter, no listener is registered, so the notification keeps
        // showing the initial body.
        if(sensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER)!=null) {
            sensorManager.registerListener((SensorEventListener) this, mstepcounter, SensorManager.SENSOR_DELAY_NORMAL);
        }


    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        buildStepsNotification();
        // START_STICKY asks Android to recreate the service after its process is killed. The
        // intent is never read, so a null intent on restart is not a problem here.
        return START_STICKY;
    }




    @Override
    public void onDestroy() {
        super.onDestroy();

        if(sensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER)!=null) {
            sensorManager.unregisterListener((SensorEventListener) this, mstepcounter);
        }

    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {

    }

    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {

        if(sensorEvent.sensor.getType()== Sensor.TYPE_STEP_COUNTER) {

            // The step counter reports total steps since the last reboot as a float, so 1234 steps
            // shows as "1234.0". The timestamp appended below is in nanoseconds.
            body=String.valueOf(sensorEvent.values[0]);

            String timespanned=String.valueOf(sensorEvent.timestamp);
            body+="\n"+timespanned;

            buildStepsNotification();
        }
    }

    private void buildStepsNotification(){

        builder =

                new NotificationCompat.Builder(ctx, "GarnobexLocal")
                        .setContentIntent(pendingIntent)
                        .setContentTitle("Steps")
                        .setContentText(body)
                        .setStyle(new NotificationCompat.BigTextStyle()
                                .bigText(body))
                        .setSmallIcon(R.mipmap.notify_ico);



        // Reusing id 126 replaces the existing notification rather than adding a new one on each
        // reading.
        startForeground(126,builder.build());
    }

}
