/*
 * Shows the pedometer screen: a ring of today's steps against a goal, a points progress bar, month
 * and year totals, and a seven-day step bar chart read from Google Fit history. onCreate fills the
 * cached values from shared preferences, then buildGoogleClient either sends the user to
 * Permission_activity or calls sub_to_fit directly; after a permission round trip, onResume
 * continues the same path. sub_to_fit subscribes to the cumulative and then the delta step types,
 * accessGoogleFit builds the data source, and viewWeekstep reads daily buckets into week.
 * ViewWeekStepCountTask flattens week into rows, saves them to preferences and hands them to
 * addweekgraph for drawing.
 */
package com.garnobex.fitkit.Pedometer;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.nativeAds.MaxNativeAdListener;
import com.applovin.mediation.nativeAds.MaxNativeAdLoader;
import com.applovin.mediation.nativeAds.MaxNativeAdView;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.fitness.Fitness;
import com.google.android.gms.fitness.data.Bucket;
import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.DataSource;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.data.Field;
import com.google.android.gms.fitness.request.DataReadRequest;
import com.google.android.gms.fitness.result.DataReadResponse;
import com.google.android.gms.tasks.OnSuccessListener;
import com.garnobex.fitkit.CustomFunctions.Custom_functions;
import com.garnobex.fitkit.R;
import com.garnobex.fitkit.Welcome_slider.Permission_activity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class PedometerActivity extends AppCompatActivity {
    /**
     * Built in accessGoogleFit just before viewWeekstep reads with it, so it is null until the Fit
     * subscriptions have succeeded.
     */
    DataSource ESTIMATED_STEP_DELTAS;
    /**
     * Collects the datasets of every successful history read; it is only appended to here, so each
     * read adds to whatever an earlier read left.
     */
    List<DataSet> week = new ArrayList<>();
    /**
     * Rows of {start millis, end millis, step value} as strings; listcreater reassigns this static
     * field on every call.
     */
    static ArrayList<String[]> listarray = new ArrayList<>();
    static BarChart barChart;
    ImageView back, menu, step_progress;
    TextView gp_count, this_month_count, this_year_count, week_dates;
    ProgressBar gp_progress;
    /**
     * Step goal passed to addProgressBar as the denominator of the ring's sweep.
     */
    String goal_progress;
    /**
     * Static so the inner AsyncTask can write through editor; both are assigned in onCreate before
     * any other method uses them.
     */
    static SharedPreferences settings;
    static SharedPreferences.Editor editor;
    private Context ctx;
    private MaxNativeAdLoader nativeAdLoader;
    private MaxAd nativeAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pedometer2);
        ctx = PedometerActivity.this;
        settings = getSharedPreferences(getResources().getString(R.string.PREFS_NAME), Context.MODE_PRIVATE);
        editor = settings.edit();
        step_progress = (ImageView) findViewById(R.id.step_progress);
        gp_count = (TextView) findViewById(R.id.gp_count);
        gp_progress = (ProgressBar) findViewById(R.id.gp_progress);
        this_month_count = (TextView) findViewById(R.id.this_month_count);
        this_year_count = (TextView) findViewById(R.id.this_year_count);
        week_dates = (TextView) findViewById(R.id.week_dates);
        back = (ImageView) findViewById(R.id.back);
        menu = (ImageView) findViewById(R.id.menu);
        barChart = (BarChart) findViewById(R.id.weekchartmain);
        buildGoogleClient();

        // Premium users get a 10000-step goal and a points bar out of 10, everyone else 5000 steps
        // and 5 points.
        if (settings.getString("premium_status", "").equals("1")) {
            goal_progress = "10000";
            gp_count.setText(settings.getString("today_points", "0") + " of 10");
            gp_progress.setMax(10);
        } else {
            goal_progress = "5000";
            gp_count.setText(settings.getString("today_points", "0") + " of 5");
            gp_progress.setMax(5);
        }
        // today_points is parsed as an int, so a stored non-integer string would throw here and
        // stop onCreate.
        gp_progress.setProgress(Integer.parseInt(settings.getString("today_points", "0")));
        // The ring is drawn from the cached today_steps value straight away, before any Fit data
        // has been fetched.
        step_progress.setImageBitmap(addProgressBar(settings.getString("today_steps", "0"), goal_progress));
        this_month_count.setText(settings.getString("steps_month", "0"));
        this_year_count.setText(settings.getString("steps_year", "0"));

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupMenu popup = new PopupMenu(PedometerActivity.this, menu);
                popup.getMenuInflater().inflate(R.menu.pedomenu, popup.getMenu());
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem item) {
                        // Menu items are matched by their title text, so the titles in the
                        // pedomenu resource must stay exactly "Graph View" and "List view" for
                        // navigation to work.
                        if (item.getTitle().toString().equals("Graph View")) {
                            startActivity(new Intent(PedometerActivity.this, PedotabsGraph.class));
                        }
                        if (item.getTitle().toString().equals("List view")) {
                            startActivity(new Intent(PedometerActivity.this, PedometerCustomlist.class));
                        }
                        return true;
                    }
                });
                popup.show();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before acting on it so the branch runs once per return from the
        // permission screen; notnow closes this screen, otherwise the Fit subscription starts.
        if (settings.getBoolean("checkpermissionfrom", false)) {
            editor.putBoolean("checkpermissionfrom", false);
            editor.apply();
            if (settings.getBoolean("notnow", false)) {
                editor.putBoolean("notnow", false);
                editor.apply();
                finish();
            } else {
                sub_to_fit();
            }
        }
    }

    /**
     * Builds the list of permission slides still needed, at most two in a three-slot array, and
     * trims it to the count used; for example, on Android Q+ with neither permission granted it
     * sends {welcome1, welcome2}. With nothing missing it subscribes to Fit at once; otherwise the
     * subscription waits for the onResume path.
     */
    private void buildGoogleClient() {
        Custom_functions cf = new Custom_functions();
        int[] layout = new int[3];
        int i = 0;
        // ACTIVITY_RECOGNITION is a runtime permission only from Android Q, so older versions skip
        // this slide.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (ContextCompat.checkSelfPermission(ctx, Manifest.permission.ACTIVITY_RECOGNITION) != PackageManager.PERMISSION_GRANTED) {
                layout[i] = R.layout.welcome1;
                i++;
            }
        }
        if (!cf.GoogleFitPermissionGiven(ctx)) {
            layout[i] = R.layout.welcome2;
            i++;
        }
        if (i > 0) {
            int[] newlayout = new int[i];
            for (int f = 0; f < i; f++) {
                newlayout[f] = layout[f];
            }
            Intent intent = new Intent(ctx, Permission_activity.class);
            intent.putExtra("layoutlist", newlayout);
            startActivity(intent);
        } else {
            sub_to_fit();
        }
    }

    /**
     * The ad load starts first and runs independently of Fit. The delta subscription is requested
     * only after the cumulative one succeeds, and the history read only after both succeed; either
     * failure shows a toast and ends the chain. ctx is this activity, so the Activity cast holds.
     */
    private void sub_to_fit() {
        createNativeAd();
        try {
            Fitness.getRecordingClient(((Activity) ctx), GoogleSignIn.getLastSignedInAccount(ctx))
                    .subscribe(DataType.TYPE_STEP_COUNT_CUMULATIVE)
                    .addOnCompleteListener(task -> {
                        if (task.isSuccessful()) {
                            Fitness.getRecordingClient(((Activity) ctx), GoogleSignIn.getLastSignedInAccount(ctx))
                                    .subscribe(DataType.TYPE_STEP_COUNT_DELTA)
                                    .addOnCompleteListener(task1 -> {
                                        if (task1.isSuccessful()) {
                                            accessGoogleFit();
                                        } else {
                                            Toast.makeText(ctx, "Something went wrong!", Toast.LENGTH_SHORT).show();
                                        }
                                    });
                        } else {
                            Toast.makeText(ctx, "Something went wrong!", Toast.LENGTH_SHORT).show();
                        }
                    });
        } catch (Exception ex) {
            ex.printStackTrace();
            Toast.makeText(ctx, ctx.getResources().getString(R.string.err_try), Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    private void accessGoogleFit() {
        // Same derived estimated_steps stream from the Google Play services package that the
        // aggregate read in viewWeekstep queries.
        ESTIMATED_STEP_DELTAS = new DataSource.Builder()
                .setDataType(DataType.TYPE_STEP_COUNT_DELTA)
                .setType(DataSource.TYPE_DERIVED).setStreamName("estimated_steps")
                .setAppPackageName("com.google.android.gms")
                .build();
        viewWeekstep();
    }


    /**
     * Covers the seven full days before today: if today is the 10th, the range runs from the 3rd
     * at 00:00 to the 9th at 23:59. Only hour and minute are set, so both ends keep the current
     * seconds and milliseconds.
     */
    private void viewWeekstep() {
        try {
            Calendar cal = Calendar.getInstance();
            cal.add(Calendar.DATE, -1);
            cal.set(Calendar.HOUR_OF_DAY, 23);
            cal.set(Calendar.MINUTE, 59);
            long endTime = cal.getTimeInMillis();
            // The same calendar, still on yesterday, is reset to midnight before stepping back six
            // more days.
            cal.set(Calendar.HOUR_OF_DAY, 0);
            cal.set(Calendar.MINUTE, 0);
            cal.add(Calendar.DATE, -6);
            long startTime = cal.getTimeInMillis();
            DataReadRequest readRequest = new DataReadRequest.Builder()
                    .aggregate(ESTIMATED_STEP_DELTAS, DataType.AGGREGATE_STEP_COUNT_DELTA)
                    .bucketByTime(1, TimeUnit.DAYS)
                    .setTimeRange(startTime, endTime, TimeUnit.MILLISECONDS)
                    .build();
            Fitness.getHistoryClient(ctx, GoogleSignIn.getLastSignedInAccount(ctx))
                    .readData(readRequest)
                    .addOnSuccessListener(new OnSuccessListener<DataReadResponse>() {
                        @Override
                        public void onSuccess(DataReadResponse dataReadResponse) {
                            // A bucketed response is expected from bucketByTime; plain datasets
                            // are the fallback. If neither holds data, or the read fails (no
                            // failure listener), the chart is left untouched.
                            if (dataReadResponse.getBuckets().size() > 0) {
                                for (Bucket bucket : dataReadResponse.getBuckets()) {
                                    List<DataSet> dataSets = bucket.getDataSets();
                                    for (DataSet dataSet : dataSets) {
                                        week.add(dataSet);
                                    }
                                }
                                new ViewWeekStepCountTask().execute();
                            } else if (dataReadResponse.getDataSets().size() > 0) {
                                for (DataSet dataSet : dataReadResponse.getDataSets()) {
                                    week.add(dataSet);
                                }
                                new ViewWeekStepCountTask().execute();
                            }
                        }
                    });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * doInBackground only captures the week reference and a calendar; all parsing, saving and
     * drawing happen in onPostExecute on the main thread.
     */
    private class ViewWeekStepCountTask extends AsyncTask<Void, Void, Void> {
        List<DataSet> temp = null;
        private Calendar calendar = Calendar.getInstance();

        @Override
        protected Void doInBackground(Void... voids) {
            calendar = Calendar.getInstance();
            temp = week;
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            try {
                super.onPostExecute(aVoid);
                // The local list declared next shadows this static field; listcreater reassigns
                // the static field and returns that same list, so both end up referring to one
                // list.
                listarray = new ArrayList<>();
                ArrayList<String[]> listarray = listcreater(temp);
                // every step value must be an integer, otherwise nothing is stored
                for (String[] st : listarray) {
                    Integer.parseInt(st[2]);
                }

                // Serializes rows as start;end;value joined by '#', e.g. "s1;e1;120#s2;e2;340"
                // once the trailing '#' is cut. With no rows the cut calls substring(0, -1), which
                // throws, so nothing is saved and no chart is drawn.
                StringBuilder sb = new StringBuilder();
                for (String st[] : listarray) {
                    sb.append(st[0]);
                    sb.append(";");
                    sb.append(st[1]);
                    sb.append(";");
                    sb.append(st[2]);
                    sb.append("#");
                }
                sb = new StringBuilder(sb.substring(0, sb.length() - 1));

                calendar = Calendar.getInstance();

                editor.putString("Weekgraphdata", sb.toString());
                // Records the day of year of this save next to the data; commit writes
                // synchronously before the chart is built.
                editor.putString("Weekgraphtime", String.valueOf(calendar.get(Calendar.DAY_OF_YEAR)));
                editor.commit();
                addweekgraph(listarray);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Walks from seven days ago to yesterday (seven iterations, since both calendars share the
     * current time of day) and gives each day its bar at x index j plus a day-of-month label. Rows
     * are matched to days by DAY_OF_YEAR only, ignoring the year.
     */
    private void addweekgraph(ArrayList<String[]> listarray) {
        ArrayList<BarEntry> entries = new ArrayList<>();
        ArrayList<String> labels = new ArrayList<String>();

        Calendar cal_i = Calendar.getInstance();
        Calendar cal_check = Calendar.getInstance();
        cal_check.add(Calendar.DATE, -1);
        cal_i.add(Calendar.DATE, -7);
        int j = 0;
        for (Calendar day = (Calendar) cal_i.clone(); !day.after(cal_check); day.add(Calendar.DATE, 1)) {
            int i = day.get(Calendar.DAY_OF_YEAR);
            Calendar cal_calendar = Calendar.getInstance();
            boolean hit = false;
            for (String[] strings : listarray) {
                cal_calendar.setTimeInMillis(Long.parseLong(strings[0]));

                // A day with several rows adds several bars and shifts later days right; the
                // seven-entry cap then drops the last bars, while labels still get one per day.
                if (cal_calendar.get(Calendar.DAY_OF_YEAR) == i && entries.size() < 7) {
                    entries.add(new BarEntry(Float.parseFloat(strings[2]), j));
                    j++;
                    hit = true;
                }
            }

            // days without data get an empty bar
            if (!hit && entries.size() < 7) {
                entries.add(new BarEntry(0f, j));
                j++;
            }


            Calendar cal_calendar1 = Calendar.getInstance();
            // Setting DAY_OF_YEAR on a calendar in the current year turns the matched day back
            // into its day of month for the label.
            cal_calendar1.set(Calendar.DAY_OF_YEAR, i);
            labels.add((String.valueOf(cal_calendar1.get(Calendar.DAY_OF_MONTH))));
        }
        BarDataSet bardataset = new BarDataSet(entries, "Steps");
        bardataset.setColor(getResources().getColor(R.color.liteTextWhite));
        // This BarData constructor pairs the x labels with entries by their x index, which is why
        // j counts up from 0 in step with the labels.
        BarData data = new BarData(labels, bardataset);
        data.setHighlightEnabled(false);
        data.setValueTextColor(getResources().getColor(R.color.liteTextWhite));
        barChart.invalidate();
        barChart.setData(data);
        barChart.getXAxis().setTextColor(Color.WHITE);
        barChart.setDescription("");

        barChart.getXAxis().setDrawGridLines(false);
        barChart.getXAxis().setDrawAxisLine(false);
        barChart.getAxisLeft().setDrawGridLines(false);
        barChart.getAxisRight().setDrawGridLines(false);
        barChart.getAxisLeft().setDrawLabels(false);
        barChart.getAxisRight().setDrawLabels(false);
        barChart.getAxisLeft().setDrawAxisLine(false);
        barChart.getAxisRight().setDrawAxisLine(false);
    }


    /**
     * Produces one row per field of each data point, storing start and end as decimal millisecond
     * strings that addweekgraph parses back with Long.parseLong. The same array object is added
     * once per field, so with several fields the rows share one array holding the last field's
     * value.
     */
    private ArrayList<String[]> listcreater(List<DataSet> week) {
        listarray = new ArrayList<>();
        for (DataSet put : week) {
            Calendar cal = Calendar.getInstance();
            for (DataPoint dp : put.getDataPoints()) {
                String temp_array[] = new String[3];
                cal.setTimeInMillis(dp.getStartTime(TimeUnit.MILLISECONDS));
                cal.setTimeInMillis(dp.getEndTime(TimeUnit.MILLISECONDS));
                temp_array[0] = dp.getStartTime(TimeUnit.MILLISECONDS) + "";
                temp_array[1] = dp.getEndTime(TimeUnit.MILLISECONDS) + "";
                for (Field field : dp.getDataType().getFields()) {
                    temp_array[2] = String.valueOf(dp.getValue(field));
                    listarray.add(temp_array);
                }
            }
        }
        return listarray;
    }


    /**
     * Draws onto a fixed 500x500 bitmap: a translucent 275-degree track starting at 135 degrees, a
     * brand-coloured arc over it, the step count at the centre and a label below. The 25-pixel
     * inset keeps the 40-pixel stroke inside the bitmap. Text sizes are pixel dimensions divided
     * by density, giving sizes that do not change with screen density.
     */
    private Bitmap addProgressBar(String today_steps, String steps_goal) {
        float scale = ctx.getResources().getDisplayMetrics().density;
        Paint p1 = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
        p1.setStrokeWidth(40);
        p1.setStyle(Paint.Style.STROKE);
        p1.setStrokeCap(Paint.Cap.ROUND);
        Paint txtPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        txtPaint.setTextSize((int) (ctx.getResources().getDimension(R.dimen.pedometer_step_count) / scale));
        txtPaint.setColor(Color.BLACK);
        txtPaint.setFakeBoldText(true);
        txtPaint.setTypeface(Typeface.createFromAsset(ctx.getAssets(), "fonts/Gilroy-SemiBold.otf"));
        txtPaint.setTextAlign(Paint.Align.CENTER);
        RectF rectf = new RectF();
        rectf.set(25, 25, 475, 475);
        Bitmap.Config conf = Bitmap.Config.ARGB_8888;
        Bitmap bmp = Bitmap.createBitmap(500, 500, conf);
        Canvas canvas = new Canvas(bmp);
        p1.setColor(Color.argb(65, 255, 51, 0));
        canvas.drawArc(rectf, 135, 275, false, p1);
        p1.setColor(ctx.getResources().getColor(R.color.brand_Primary));
        // sweep angle proportional to the goal, capped at the full 275 degree arc
        float user_perc = Float.parseFloat(String.valueOf(Math.round(Float.parseFloat(today_steps) * 275 / Float.parseFloat(steps_goal))));
        user_perc = user_perc > 275 ? 275 : user_perc;
        canvas.drawArc(rectf, 135, user_perc, false, p1);
        canvas.drawText(today_steps, bmp.getWidth() / 2, bmp.getHeight() / 2, txtPaint);
        txtPaint.setTypeface(Typeface.createFromAsset(ctx.getAssets(), "fonts/Gilroy-Regular.otf"));
        txtPaint.setTextSize((int) (ctx.getResources().getDimension(R.dimen.pedometer_step_label) / scale));
        // Because ascent is negative, this puts the label's baseline two ascents below the
        // bitmap's centre, under the step count.
        canvas.drawText("Today's steps", bmp.getWidth() / 2, (float) (bmp.getHeight() - (txtPaint.ascent() * 4)) / 2, txtPaint);
        return bmp;
    }

    /**
     * Each loaded ad replaces the one shown before, which is destroyed first; load failures and
     * clicks are ignored, so the container stays as it was. It is called from sub_to_fit, so every
     * subscription attempt starts a new loader.
     */
    public void createNativeAd() {
        final RelativeLayout nativeAdContainer = findViewById( R.id.native_ad_layout );
        nativeAdLoader = new MaxNativeAdLoader( getResources().getString(R.string.step_native), this);
        nativeAdLoader.setNativeAdListener(new MaxNativeAdListener() {
            @Override
            public void onNativeAdLoaded(final MaxNativeAdView nativeAdView, final MaxAd ad)
            {
                if ( nativeAd != null )
                {
                    nativeAdLoader.destroy( nativeAd );
                }
                nativeAd = ad;
                nativeAdContainer.removeAllViews();
                nativeAdContainer.addView( nativeAdView );
                nativeAdContainer.setVisibility(View.VISIBLE);
            }

            @Override
            public void onNativeAdLoadFailed(final String adUnitId, final MaxError error) {}

            @Override
            public void onNativeAdClicked(final MaxAd ad) {}
        });
        nativeAdLoader.loadAd();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
