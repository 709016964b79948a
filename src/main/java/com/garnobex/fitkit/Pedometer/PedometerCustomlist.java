/*
 * Shows Google Fit step counts for a start and end date the user picks. Tapping From or To opens a
 * date dialog, and the shared counter tells onDateSet which of the static calendars str and edt to
 * fill. Submit runs ViewCustumStepCountTask, which reads per-day aggregated steps in the
 * background through displayMonthlyData. On the UI thread the task turns the results into rows
 * with listcreater, puts them in the static timesteps list the adapter displays, and refreshes the
 * list.
 */
package com.garnobex.fitkit.Pedometer;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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
import com.google.android.gms.tasks.Tasks;
import com.garnobex.fitkit.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class PedometerCustomlist extends AppCompatActivity implements PedometerCustomlistadapter.ItemClickListener, DatePickerDialog.OnDateSetListener {

    /**
     * Filled by the background task and read in onPostExecute, which runs after doInBackground has
     * finished.
     */
    List<DataSet> temp = new ArrayList<>();
    /**
     * The adapter holds this same list, so it is updated in place rather than replaced.
     */
    static ArrayList<String[]> timesteps = new ArrayList();
    static Context ctx;
    static SharedPreferences settings;
    /**
     * Picks what onDateSet updates: 1 sets the start date, 2 sets the end date, and 0 leaves both
     * unchanged.
     */
    static int counter;
    static PedometerCustomlistadapter adapter;
    private FrameLayout norecords;
    /**
     * Set only in onDateSet, so they stay null until a date is picked.
     */
    static Calendar str, edt;
    static FrameLayout prog;
    private ArrayList<String[]> listarray = new ArrayList<>();
    static TextView fromtext, totext;
    static Button Submit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pedometer_customlist);
        ctx = this;
        prog = findViewById(R.id.prog);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        final Calendar cal = Calendar.getInstance();
        RelativeLayout parent = (RelativeLayout) findViewById(R.id.parent);
        LinearLayout from = (LinearLayout) findViewById(R.id.from);
        LinearLayout to = (LinearLayout) findViewById(R.id.to);
        fromtext = (TextView) findViewById(R.id.fromtext);
        totext = (TextView) findViewById(R.id.totext);
        Submit = (Button) findViewById(R.id.Submit);
        norecords = (FrameLayout) findViewById(R.id.norecords);
        Calendar calendar = Calendar.getInstance();
        DatePickerDialog datePickerDialog = new DatePickerDialog(this, this, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_YEAR));
        Submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The labels contain "/" only after onDateSet has written a date into them, so
                // this checks that both dates were chosen.
                if (fromtext.getText().toString().contains("/")) {
                    if (totext.getText().toString().contains("/")) {
                        prog.setVisibility(View.VISIBLE);
                        // Setting counter to 0 makes onDateSet ignore any further date until From
                        // or To is tapped again.
                        counter = 0;
                        new ViewCustumStepCountTask().execute();
                    } else
                        Toast.makeText(ctx, "Select End date", Toast.LENGTH_SHORT).show();

                } else
                    Toast.makeText(ctx, "Select Start date", Toast.LENGTH_SHORT).show();

            }
        });

        from.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marks the next picked date as the start date.
                counter = 1;
                Calendar now = Calendar.getInstance();
                DatePickerDialog dpd = new DatePickerDialog(ctx, PedometerCustomlist.this,
                        now.get(Calendar.YEAR),
                        now.get(Calendar.MONTH),
                        now.get(Calendar.DAY_OF_MONTH)
                );
                dpd.show();
                // AlertDialog creates its buttons only when the dialog is shown, so they are
                // recolored after show().
                dpd.getButton(DatePickerDialog.BUTTON_POSITIVE).setTextColor(0xFF000000);
                dpd.getButton(DatePickerDialog.BUTTON_NEGATIVE).setTextColor(0xFF000000);
            }
        });

        to.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marks the next picked date as the end date.
                counter = 2;
                Calendar now = Calendar.getInstance();
                DatePickerDialog dpd = new DatePickerDialog(ctx, PedometerCustomlist.this,
                        now.get(Calendar.YEAR),
                        now.get(Calendar.MONTH),
                        now.get(Calendar.DAY_OF_MONTH)
                );
                dpd.show();
                dpd.getButton(DatePickerDialog.BUTTON_POSITIVE).setTextColor(0xFF000000);
                dpd.getButton(DatePickerDialog.BUTTON_NEGATIVE).setTextColor(0xFF000000);
            }
        });

        RecyclerView rvAnimals = (RecyclerView) findViewById(R.id.rvAnimals);
        rvAnimals.setLayoutManager(new LinearLayoutManager(this));
        // Passing the static timesteps list means refreshing only needs notifyDataSetChanged once
        // the list's contents change.
        adapter = new PedometerCustomlistadapter(this, timesteps);
        adapter.setClickListener(this);
        rvAnimals.setAdapter(adapter);

         }

    @Override
    public void onItemClick(View view, int position) {
    }

    /**
     * Runs the Fit read off the main thread because displayMonthlyData blocks in Tasks.await.
     */
    private class ViewCustumStepCountTask extends AsyncTask<Void, Void, Void> {
        private Calendar calendar = Calendar.getInstance();
        private int weekstochange = 0;

        @Override
        protected Void doInBackground(Void... voids) {
            calendar = Calendar.getInstance();
            // Clearing first stops a second Submit from adding to the previous results.
            temp.clear();
            temp.addAll(displayMonthlyData(calendar, weekstochange));
            Log.e("temp", String.valueOf(temp.size()));
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            prog.setVisibility(View.INVISIBLE);
            super.onPostExecute(aVoid);
            listarray.clear();
            listarray = new ArrayList<>();
            // Clear followed by addAll keeps the list object the adapter holds.
            timesteps.clear();
            timesteps.addAll(PedometerCustomlist.this.listcreater(temp));
            Log.e("timestemo", String.valueOf(timesteps.size()));

            // An empty result, including one after a failed read, shows the no-records view.
            if (timesteps.size() == 0)
                norecords.setVisibility(View.VISIBLE);
            else
                norecords.setVisibility(View.INVISIBLE);

            adapter.notifyDataSetChanged();
        }
    }


    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        // The start is set to 00:00:00.000 and the end to 23:59:59.999, so the range covers both
        // chosen days in full.
        if (counter == 1) {
            str = Calendar.getInstance();
            str.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            str.set(Calendar.MONTH, monthOfYear);
            // This call sets year, month, day, hour, minute and second together, replacing the two
            // separate set calls above it.
            str.set(year, monthOfYear, dayOfMonth, 0, 0, 0);
            // The multi-field set leaves milliseconds unchanged, so they are cleared here.
            str.set(Calendar.MILLISECOND, 0);
            // monthOfYear starts at zero, so 1 is added for the label: a monthOfYear of 0 is shown
            // as 1.
            fromtext.setText(String.valueOf(year) + "/" + String.valueOf(monthOfYear + 1) + "/" + String.valueOf(dayOfMonth));
        }else if (counter == 2) {

            edt = Calendar.getInstance();
            edt.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            edt.set(Calendar.MONTH, monthOfYear);
            // Ending at the last second of the day means a one-day range gives exactly one daily
            // bucket.
            edt.set(year, monthOfYear, dayOfMonth, 23, 59, 59);
            edt.set(Calendar.MILLISECOND, 999);
            totext.setText(String.valueOf(year) + "/" + String.valueOf(monthOfYear + 1) + "/" + String.valueOf(dayOfMonth));
        }
    }


    /**
     * Makes one row per data point and field: start time in milliseconds, end time in
     * milliseconds, then the step value as text.
     */
    private ArrayList<String[]> listcreater(List<DataSet> Set) {
        listarray = new ArrayList<>();
        for (DataSet Sets : Set) {

            Calendar cal = Calendar.getInstance();

            for (DataPoint dp : Sets.getDataPoints()) {

                String[] array = new String[3];
                cal.setTimeInMillis(dp.getStartTime(TimeUnit.MILLISECONDS));
                cal.setTimeInMillis(dp.getEndTime(TimeUnit.MILLISECONDS));
                array[0] = String.valueOf(dp.getStartTime(TimeUnit.MILLISECONDS));
                array[1] = String.valueOf(dp.getEndTime(TimeUnit.MILLISECONDS));
                for (Field field : dp.getDataType().getFields()) {
                    DataSource dataSource = dp.getOriginalDataSource();
                    // Because && binds more tightly than ||, proc is true when the stream is
                    // user_input, or when a package name is present and does not contain
                    // com.google. A null package name alone leaves proc false.
                    boolean proc = false;
                    // Manually entered or third-party step data counts as zero
                    if (dataSource.getStreamName().equals("user_input") || dataSource.getAppPackageName() != null && !dataSource.getAppPackageName().contains("com.google")) {
                        proc = true;
                    } else {
                        proc = false;
                    }

                    // Excluded sources give "0" and keep their row, so the row count stays the
                    // same.
                    array[2] = String.valueOf(proc ? 0 : dp.getValue(field).asInt());
                    listarray.add(array);
                }

            }
        }
        return listarray;
    }

    private List<DataSet> displayMonthlyData(Calendar thiscalendar, int weekstochange) {
        List<DataSet> todaystepcount = new ArrayList<DataSet>();
        try {
            // If either date is still null, the exception is caught below and an empty list is
            // returned.
            long startTime = str.getTimeInMillis();
            long endTime = edt.getTimeInMillis();

            // Asks for the derived estimated_steps stream from Google Play services.
            DataSource ESTIMATED_STEP_DELTAS = new DataSource.Builder()
                    .setDataType(DataType.TYPE_STEP_COUNT_DELTA)
                    .setType(DataSource.TYPE_DERIVED)
                    .setStreamName("estimated_steps")
                    .setAppPackageName("com.google.android.gms")
                    .build();

            // One-day buckets mean a range from one day's start to two days later gives three
            // buckets, and so at most three data sets.
            DataReadRequest readRequest = new DataReadRequest.Builder()
                    .aggregate(ESTIMATED_STEP_DELTAS, DataType.AGGREGATE_STEP_COUNT_DELTA)
                    .bucketByTime(1, TimeUnit.DAYS)
                    .setTimeRange(startTime, endTime, TimeUnit.MILLISECONDS).build();

            // Tasks.await blocks until the read finishes and is not allowed on the main thread.
            // The read uses the last signed-in Google account.
            DataReadResponse dataReadResult = Tasks.await(Fitness.getHistoryClient(ctx, GoogleSignIn.getLastSignedInAccount(ctx))
                    .readData(readRequest));

            // A bucketed request returns its results through getBuckets. The getDataSets branch
            // covers a response that has no buckets.
            if (dataReadResult.getBuckets().size() > 0) {
                for (Bucket bucket : dataReadResult.getBuckets()) {
                    todaystepcount.addAll(bucket.getDataSets());
                }
            } else if (dataReadResult.getDataSets().size() > 0) {
                todaystepcount.addAll(dataReadResult.getDataSets());
            }


        } catch (Exception e) {
            // Any failure, whether from signing in, the read or the wait, is logged. The list is
            // returned with whatever it held at that point.
            e.printStackTrace();
        }
        return todaystepcount;
    }
}
