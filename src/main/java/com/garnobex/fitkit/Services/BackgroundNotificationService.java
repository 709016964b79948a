/*
 * Reads the device's step total for today from Google Fit and may show a reward notification when
 * the count has gone up since the last stored count. onStartCommand loads the stored points and
 * starts an asynchronous history read. The success callback adds the returned DataSet to the
 * shared list and starts ViewTodaysStepCountTask. That task's onPostExecute extracts the step
 * count with showDataSet, decides whether to notify, and records today's day-of-year. showDataSet
 * reports zero steps when the data came from manual entry or from a non-Google app, and records
 * that case once in preferences and Firebase.
 */
package com.garnobex.fitkit.Services;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.fitness.Fitness;
import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.DataSource;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.data.Field;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.database.FirebaseDatabase;
import com.garnobex.fitkit.CustomFunctions.Custom_functions;
import com.garnobex.fitkit.Lite.litehome;
import com.garnobex.fitkit.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class BackgroundNotificationService extends Service {
    public static final String TAG = "Push_Notification";
    /**
     * Points are whole thousands of the stored today_steps, capped at 5 or 10. prev_points starts
     * from the stored today_points value.
     */
    int curr_points = 0;
    int prev_points = 0;
    private SharedPreferences settings;
    /**
     * Keeps every daily-total DataSet delivered to this service instance, so the newest one is
     * last; the async task reads this same list through its result field.
     */
    List<DataSet> today = new ArrayList<>();
    Custom_functions custom_functions;
    private SharedPreferences.Editor editor;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        settings = getSharedPreferences(getResources().getString(R.string.PREFS_NAME), Context.MODE_PRIVATE);
        // Throws NumberFormatException if today_points holds a non-numeric string. The day-change
        // branch in viewTodaystep writes "0" back here.
        prev_points = Integer.parseInt(settings.getString("today_points", "0"));

        custom_functions = new Custom_functions();
        editor = settings.edit();
        viewTodaystep(BackgroundNotificationService.this);
        Log.d(TAG, "onStartCommand: ");

        // START_STICKY asks the system to recreate the service after it is killed.
        return START_STICKY;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG, "onCreate: service created");
    }

    @Override
    public IBinder onBind(Intent intent) {

        Log.d(TAG, "onBind: service started" + settings.getString("version_code", "-1"));
        return null;
    }

    private void viewTodaystep(Context ctx) {

        {


            // Without a signed-in Google account nothing is read and the stored points are not
            // reset.
            if (GoogleSignIn.getLastSignedInAccount(ctx) != null) {
                Fitness.getHistoryClient(ctx, GoogleSignIn.getLastSignedInAccount(ctx))
                        .readDailyTotalFromLocalDevice(DataType.TYPE_STEP_COUNT_DELTA)
                        .addOnSuccessListener(new OnSuccessListener<DataSet>() {
                            @Override
                            public void onSuccess(DataSet dataSet) {
                                today.add(dataSet);
                                new ViewTodaysStepCountTask().execute();
                            }
                        })
                        .addOnFailureListener(new OnFailureListener() {
                            @Override
                            public void onFailure(Exception e) {

                            }
                        });

                // This check runs right after the read is queued, before the success callback
                // normally fires on the main thread. So it compares against the day written by the
                // previous run's onPostExecute, not the current one.
                if (settings.getString("today_day", "").equals(String.valueOf(Calendar.getInstance().get(Calendar.DAY_OF_YEAR)))) {


                    if (settings.getString("premium_status", "").equals("1")) {
                    } else {
                    }
                } else {

                    // a new day has started, reset the stored points
                    prev_points = 0;
                    editor = settings.edit();
                    editor.putString("today_points", "0");
                    editor.apply();

                }

            }


        }

    }

    private class ViewTodaysStepCountTask extends AsyncTask<Void, Void, Void> {

        List<DataSet> result = new ArrayList<>();

        @Override
        protected Void doInBackground(Void... params) {


            // Assigns the outer list by reference, not a copy, so onPostExecute sees every DataSet
            // added so far.
            result = today;

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {

            try {
                super.onPostExecute(aVoid);

                editor = settings.edit();

                // A premium_status of "1" raises the step cap from 5000 to 10000.
                int cap_step_count = settings.getString("premium_status", "").equals("1") ? 10000 : 5000;


                // Throws when the list is empty; the catch below then skips the rest, including
                // the today_day write.
                int steps = showDataSet(result.get(result.size() - 1));

                // The new step count is the total minus the stored today_steps, capped. Example:
                // not premium, total 7200, stored "3000" gives 7200 - min(3000, 5000) = 4200.
                int st = steps - Math.min(Integer.parseInt(settings.getString("today_steps", "0")), cap_step_count);

                // The gpn key is day-of-year plus the thousands of the total (7200 gives ",7"). So
                // at most one notification fires per thousand-step bracket per day, and only when
                // at least 1000 new steps exist. In the example above, st / 1000 is 4.
                if (st / 1000 > 0 && !settings.getString("gpn", "").equals(String.valueOf(Calendar.getInstance().get(Calendar.DAY_OF_YEAR))+","+ (steps / 1000))) {

                    settings.edit()
                            .putString("gpn", String.valueOf(Calendar.getInstance().get(Calendar.DAY_OF_YEAR))+","+ (steps / 1000)).apply();

                    displayGpEarnedNotification(st, st / 1000);
                }

                // Stores today's day-of-year for the reset check in the next viewTodaystep call.
                editor.putString("today_day", String.valueOf(Calendar.getInstance().get(Calendar.DAY_OF_YEAR)));
                editor.apply();

                int max_points = settings.getString("premium_status", "").equals("1") ? 10 : 5;

                int current_step_aux = Integer.parseInt(settings.getString("today_steps", "0"));

                // Example: premium, today_steps 12500 gives min(10, 12) = 10 points.
                curr_points = Math.min(max_points, (current_step_aux / 1000));

                if (prev_points != curr_points) {

                    prev_points = curr_points;
                }

            } catch (Exception e) {
                // Any failure here is only logged, so the service keeps running.
                e.printStackTrace();
            }
        }

    }

    private void displayGpEarnedNotification(int kp, int gp) {

        Custom_functions custom_functions = new Custom_functions();
        String title = "Congrats " + settings.getString("firstname", "user") + ",";
        String body = "You have completed " + kp + " steps" + "\uD83D\uDEB6\u200D" + "& earned a reward! \uD83C\uDF81 Collect before it expires.";
        // NEW_TASK is needed because the activity is started from a service context; CLEAR_TASK
        // replaces any existing task stack.
        Intent in = new Intent(this, litehome.class);
        in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        SharedPreferences.Editor editor = settings.edit();
        // commit writes synchronously, so the id is saved before the notification is built with
        // the same value.
        editor.putInt("notification_id", 1212);
        editor.commit();

        PendingIntent intent = null;
        // FLAG_IMMUTABLE exists only from API 23, so on older devices a null intent is passed on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            intent = PendingIntent.getActivity(BackgroundNotificationService.this, 0, in, PendingIntent.FLAG_IMMUTABLE);
        }

        custom_functions.buildLocalNotification(false, null, false, title, body, null,
                BackgroundNotificationService.this, 1212, intent, null, "Claim now");


    }

    /**
     * Returns the step value of the first field of the first data point only, because every path
     * inside the loops returns. It returns 0 when the set has no points, or when that point came
     * from manual entry or from an app outside com.google.
     */
    private int showDataSet(DataSet dataSet) {

        int st = 0;

        for (DataPoint dp : dataSet.getDataPoints()) {

            for (Field field : dp.getDataType().getFields()) {

                DataSource ds = dp.getOriginalDataSource();

                // Points entered by hand carry the stream name "user_input" and earn no steps.
                if (ds.getStreamName().equals("user_input")) {


                    // The flag limits the Firebase record to one write, but the method still
                    // returns 0 on every later call.
                    if (!settings.getBoolean("mock_activity", false)) {

                        // The date part of the formatted timestamp keys the Firebase child and the
                        // time part is stored as its value.
                        SimpleDateFormat formatter6 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        Date date = new Date();
                        String dd = formatter6.format(date);

                        FirebaseDatabase.getInstance().getReference().child("lite").child(settings.getString("countrycode", "")).child("MockActivity")
                                .child(settings.getString("lite_id", "")).child(dd.split(" ")[0]).setValue(dd.split(" ")[1]);


                        editor.putBoolean("mock_activity", true);
                        editor.apply();

                    }

                    return 0;

                } else if (ds.getAppPackageName() != null && !ds.getAppPackageName().contains("com.google")) {


                    // A source package outside com.google is logged once under Wearables with the
                    // time and package name, and its steps count as 0.
                    if (!settings.getBoolean("wearable", false)) {


                        SimpleDateFormat formatter6 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        Date date = new Date();
                        String dd = formatter6.format(date);

                        FirebaseDatabase.getInstance().getReference().child("lite").child(settings.getString("countrycode", "")).child("Wearables")
                                .child(settings.getString("lite_id", "")).child(dd.split(" ")[0]).setValue(dd.split(" ")[1] + " | " + ds.getAppPackageName());


                        editor.putBoolean("wearable", true);
                        editor.apply();

                    }

                    return 0;

                }

                // For a step-count point this is the step total of its single integer field.
                return dp.getValue(field).asInt();


            }
        }

        return st;
    }
}
