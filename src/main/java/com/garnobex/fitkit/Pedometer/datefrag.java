/*
 * Shows Google Fit step counts for a single day as a bar chart with eight three-hour slots. On
 * creation a background task reads today's aggregated step deltas from midnight to now, flattens
 * them into string rows with listcreater and draws them with adddaygraph. Picking a date fills the
 * text field; Submit then parses that date, builds a range from midnight to 23:59 and runs a
 * second task that reads the same aggregate in three-hour buckets and redraws with addcustomgraph.
 * Both tasks block on the History API in doInBackground and only reach the views in onPostExecute,
 * after checking the fragment is still added.
 */
package com.garnobex.fitkit.Pedometer;

import android.app.DatePickerDialog;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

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
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.garnobex.fitkit.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class datefrag extends Fragment implements View.OnClickListener, DatePickerDialog.OnDateSetListener {

    /**
     * Used only by addcustomgraph, which clears both lists before each redraw; adddaygraph builds
     * its own local lists instead.
     */
    ArrayList<BarEntry> entries = new ArrayList<>();
    ArrayList<String> labels = new ArrayList<String>();
    /**
     * Static, so the reference is shared by every instance of this fragment; onCreateView
     * reassigns it to the newly inflated chart.
     */
    static BarChart barChart;
    static BarData daydata;
    TextView duration;
    private EditText startdate;
    /**
     * Reassigned by every listcreater call, so it always points at the rows from the latest
     * conversion.
     */
    private ArrayList<String[]> listarray;
    /**
     * Rows from the initial read of today, each holding start ms, end ms and steps as strings.
     */
    private ArrayList<String[]> timesteps;
    private Button Submit;
    /**
     * Data sets from the latest custom read. ViewDayStepCountTask declares its own temp field, so
     * the initial read never writes here.
     */
    private List<DataSet> temp = new ArrayList<>();
    private ArrayList<String[]> customsteps = new ArrayList<>();
    /**
     * A new task is built on every Submit, because an AsyncTask instance can be executed only
     * once.
     */
    CustomStepCountTask customStepCountTask;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The views must be bound before the task starts, because its onPostExecute writes into
        // startdate and barChart.
        View view = inflater.inflate(R.layout.datefrag, container, false);
        barChart = (BarChart) view.findViewById(R.id.weekchart);
        startdate = (EditText) view.findViewById(R.id.startdate);
        duration = (TextView) view.findViewById(R.id.duration);

        Submit = view.findViewById(R.id.Submit);
        Submit.setOnClickListener(this);
        startdate.setOnClickListener(this);
       new ViewDayStepCountTask().execute();
        return view;
    }

    @Override
    public void onClick(View v) {
        // Both the date field and the Submit button route here, so the view ID selects the action.
        switch (v.getId()) {
            case R.id.startdate:
                Log.i("ondate", "Called data");
                // The picker opens on today's date, and because this fragment is passed as the
                // listener, the chosen date arrives in onDateSet.
                Calendar c = Calendar.getInstance();
                int mYear = c.get(Calendar.YEAR); // current year
                int mMonth = c.get(Calendar.MONTH); // current month
                int mDay = c.get(Calendar.DAY_OF_MONTH);
                DatePickerDialog dd = new DatePickerDialog(getActivity(),R.style.Datepicker, this,mYear,mMonth,mDay);
                dd.show();
                // The dialog buttons exist only after show(), so recolouring them has to come
                // after that call.
                Button nbutton = dd.getButton(DatePickerDialog.BUTTON_POSITIVE);
                nbutton.setTextColor(Color.BLACK);
                Button pButton = dd.getButton(DatePickerDialog.BUTTON_NEGATIVE);
                pButton.setTextColor(Color.BLACK);

                break;
            case R.id.Submit:
                Log.e("called", startdate.getText().toString());
                // An empty field only shows a toast. Non-empty text that fails to parse is logged,
                // and cal keeps the current time, so the range falls back to today.
                if (!startdate.getText().toString().equals("")) {
                    duration.setText(startdate.getText().toString());
                    // The pattern matches the text that onDateSet and ViewDayStepCountTask write
                    // into the field.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                    Log.i("called", startdate.getText().toString());
                    TimeUnit timeinit = TimeUnit.HOURS;
                    Calendar cal = Calendar.getInstance();
                    try {
                        cal.setTime(sdf.parse(startdate.getText().toString()));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    // After a successful parse the seconds and milliseconds are already zero, so
                    // start is 00:00:00 and end is 23:59:00 of the chosen day.
                    cal.set(Calendar.HOUR_OF_DAY, 0);
                    cal.set(Calendar.MINUTE, 0);
                    long callong = cal.getTimeInMillis();
                    cal.set(Calendar.HOUR_OF_DAY, 23);
                    cal.set(Calendar.MINUTE, 59);
                    long callong2 = cal.getTimeInMillis();

                    // Three-hour buckets over a one-day range give eight buckets (24 / 3), one per
                    // chart slot. The first argument is zero weeks.
                    customStepCountTask = new CustomStepCountTask(0, timeinit, 3, callong, callong2);
                    customStepCountTask.execute();

                } else {
                    Toast.makeText(getActivity(), "Enter Time", Toast.LENGTH_SHORT).show();
                }


                break;
        }
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        Log.i("ondate", String.valueOf(year) + "-" + String.valueOf(month) + "-" + String.valueOf(dayOfMonth));
        // DatePicker months are zero-based, so month 2 is written as "03". The day is not padded,
        // so day 5 is written as "5", which the lenient "dd" field in the Submit branch still
        // parses.
        startdate.setText(String.valueOf(year) + "-" + String.format("%02d", month + 1) + "-" + String.valueOf(dayOfMonth));
    }

    static BarData custom;

    /**
     * Maps each row's start hour to one of eight x indexes, with the row's step string as the bar
     * value. The hour ranges don't overlap, so every row adds exactly one entry. For example, a
     * row starting at 14:00 has hour 14, which gives index 4 and is drawn under "12-15".
     */
    private void addcustomgraph(ArrayList<String[]> listarray, Calendar calendar1, int weekstochange, int i) {
        Calendar instance = Calendar.getInstance();

        entries.clear();
        labels.clear();
        for (String[] ts : listarray) {
            instance.setTimeInMillis(Long.parseLong(ts[0]));
            if (instance.get(Calendar.HOUR_OF_DAY) >=0 && instance.get(Calendar.HOUR_OF_DAY) < 3) {
                entries.add(new BarEntry(Float.parseFloat(ts[2]), 0));
            }
            if (3<= instance.get(Calendar.HOUR_OF_DAY) && instance.get(Calendar.HOUR_OF_DAY) < 6) {
                entries.add(new BarEntry(Float.parseFloat(ts[2]), 1));
            }
            if (6 <= instance.get(Calendar.HOUR_OF_DAY) && instance.get(Calendar.HOUR_OF_DAY) < 9) {
                entries.add(new BarEntry(Float.parseFloat(ts[2]), 2));
            }
            if (9 <= instance.get(Calendar.HOUR_OF_DAY) && instance.get(Calendar.HOUR_OF_DAY) < 12) {
                entries.add(new BarEntry(Float.parseFloat(ts[2]), 3));
            }
            if (12 <= instance.get(Calendar.HOUR_OF_DAY) && instance.get(Calendar.HOUR_OF_DAY) < 15) {
                entries.add(new BarEntry(Float.parseFloat(ts[2]), 4));
            }
            if (15 <= instance.get(Calendar.HOUR_OF_DAY) && instance.get(Calendar.HOUR_OF_DAY) < 18) {
                entries.add(new BarEntry(Float.parseFloat(ts[2]), 5));
            }
            if (18 <= instance.get(Calendar.HOUR_OF_DAY) && instance.get(Calendar.HOUR_OF_DAY) < 21) {
                entries.add(new BarEntry(Float.parseFloat(ts[2]), 6));
            }
            if (21 <= instance.get(Calendar.HOUR_OF_DAY) && instance.get(Calendar.HOUR_OF_DAY) < 24) {
                entries.add(new BarEntry(Float.parseFloat(ts[2]), 7));
            }
        }

        // The label order must match indexes 0 to 7 above, because the chart places each entry
        // under the label at its x index.
        labels.add("0-3");
        labels.add("3-6");
        labels.add("6-9");
        labels.add("9-12");
        labels.add("12-15");
        labels.add("15-18");
        labels.add("18-21");
        labels.add("21-24");


        // getActivity() is non-null here, because the only caller is onPostExecute, which returns
        // early when the fragment is not added.
        BarDataSet bardataset = new BarDataSet(entries, "Steps");
        bardataset.setColor(getActivity().getResources().getColor(R.color.brand));
        custom = new BarData(labels, bardataset);
        custom.setHighlightEnabled(false);
        custom.setValueTextColor(getActivity().getResources().getColor(R.color.brand));
        barChart.notifyDataSetChanged();
        barChart.invalidate();
        // setData replaces whatever the chart showed before, so a Submit result overwrites the
        // initial day view.
        barChart.setData(custom);
        barChart.setDescription("");
        barChart.getAxisLeft().setDrawLabels(false);
        barChart.getAxisRight().setDrawLabels(false);


    }

    /**
     * Aggregates the derived "estimated_steps" stream from Google Play services into step-count
     * buckets of step × timeinit across start to end. It blocks on Tasks.await, so it may only run
     * off the main thread, as it does from CustomStepCountTask.doInBackground. Any exception while
     * building, reading or waiting is printed, and the list gathered so far, possibly empty, is
     * returned.
     */
    private List<DataSet> displaycustomData(Calendar calendar1, int weekstochange, TimeUnit timeinit, int step, long start, long end) {
        List<DataSet> dataSets = new ArrayList<>();
        try {

            DataSource estimatedStepDeltas = new DataSource.Builder()
                    .setDataType(DataType.TYPE_STEP_COUNT_DELTA)
                    .setType(DataSource.TYPE_DERIVED)
                    .setStreamName("estimated_steps")
                    .setAppPackageName("com.google.android.gms")
                    .build();

            DataReadRequest readRequest = new DataReadRequest.Builder()
                    .aggregate(estimatedStepDeltas, DataType.AGGREGATE_STEP_COUNT_DELTA)
                    .bucketByTime(step, timeinit)
                    .setTimeRange(start, end, TimeUnit.MILLISECONDS)
                    .build();

            Task<DataReadResponse> readDailyTotalResponse = Fitness.getHistoryClient(getContext(), GoogleSignIn.getLastSignedInAccount(getContext()))
                    .readData(readRequest);

            DataReadResponse dataReadResponse = Tasks.await(readDailyTotalResponse);

            // Flattening bucket by bucket keeps the data sets in time order. The ungrouped data
            // sets are used only when the response has no buckets.
            if (dataReadResponse.getBuckets().size() > 0) {
                for (Bucket bucket : dataReadResponse.getBuckets()) {
                    List<DataSet> ds = bucket.getDataSets();
                    dataSets.addAll(ds);
                }
            } else if (dataReadResponse.getDataSets().size() > 0) {
                dataSets.addAll(dataReadResponse.getDataSets());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return dataSets;

    }

    /**
     * Uses the same hour-to-slot mapping as addcustomgraph but with local lists, so the fields
     * used by addcustomgraph are left as they are.
     */
    private void adddaygraph(ArrayList<String[]> listarray, Calendar calendar1, int weekstochange) {
        ArrayList<BarEntry> entries = new ArrayList<>();
        ArrayList<String> labels = new ArrayList<String>();


        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(getWeekStartDate(calendar1, weekstochange));
        Calendar calendarss = Calendar.getInstance();
        calendarss.setTimeInMillis(getWeekEndDate(calendar1, weekstochange));
        Calendar instance = Calendar.getInstance();
        for (String[] ts : listarray) {
            instance.setTimeInMillis(Long.parseLong(ts[0]));
            if (instance.get(Calendar.HOUR_OF_DAY) >=0 && instance.get(Calendar.HOUR_OF_DAY) < 3) {
                entries.add(new BarEntry(Float.parseFloat(ts[2]), 0));
            }
            if (3<= instance.get(Calendar.HOUR_OF_DAY) && instance.get(Calendar.HOUR_OF_DAY) < 6) {
                entries.add(new BarEntry(Float.parseFloat(ts[2]), 1));
            }
            if (6 <= instance.get(Calendar.HOUR_OF_DAY) && instance.get(Calendar.HOUR_OF_DAY) < 9) {
                entries.add(new BarEntry(Float.parseFloat(ts[2]), 2));
            }
            if (9 <= instance.get(Calendar.HOUR_OF_DAY) && instance.get(Calendar.HOUR_OF_DAY) < 12) {
                entries.add(new BarEntry(Float.parseFloat(ts[2]), 3));
            }
            if (12 <= instance.get(Calendar.HOUR_OF_DAY) && instance.get(Calendar.HOUR_OF_DAY) < 15) {
                entries.add(new BarEntry(Float.parseFloat(ts[2]), 4));
            }
            if (15 <= instance.get(Calendar.HOUR_OF_DAY) && instance.get(Calendar.HOUR_OF_DAY) < 18) {
                entries.add(new BarEntry(Float.parseFloat(ts[2]), 5));
            }
            if (18 <= instance.get(Calendar.HOUR_OF_DAY) && instance.get(Calendar.HOUR_OF_DAY) < 21) {
                entries.add(new BarEntry(Float.parseFloat(ts[2]), 6));
            }
            if (21 <= instance.get(Calendar.HOUR_OF_DAY) && instance.get(Calendar.HOUR_OF_DAY) < 24) {
                entries.add(new BarEntry(Float.parseFloat(ts[2]), 7));
            }
        }

        labels.add("0-3");
        labels.add("3-6");
        labels.add("6-9");
        labels.add("9-12");
        labels.add("12-15");
        labels.add("15-18");
        labels.add("18-21");
        labels.add("21-24");

        Calendar cal = Calendar.getInstance();

        BarDataSet bardataset = new BarDataSet(entries, "Steps");
        bardataset.setColor(getResources().getColor(R.color.brand));
        daydata = new BarData(labels, bardataset);
        daydata.setHighlightEnabled(false);
        daydata.setValueTextColor(getResources().getColor(R.color.brand));
        // invalidate() forces a redraw with the new data. The description and hidden axis labels
        // apply from then on.
        barChart.setData(daydata);
        barChart.invalidate();
        barChart.setDescription("Steps");
        barChart.getAxisLeft().setDrawLabels(false);
        barChart.getAxisRight().setDrawLabels(false);
    }

    /**
     * Runs the initial read of today. Its own temp field carries the result from doInBackground to
     * onPostExecute.
     */
    private class ViewDayStepCountTask extends AsyncTask<Void, Void, Void> {
        List<DataSet> temp = null;
        private Calendar calendar = Calendar.getInstance();
        private int weekstochange;

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // The fragment may have been detached while the read was running. Without this check,
            // getResources() in adddaygraph would throw.
            if (!isAdded()) return;
            listarray = new ArrayList<String[]>();
            timesteps = listcreater(temp);
            calendar = Calendar.getInstance();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            // Prefills the field with today's date, so pressing Submit without picking a date
            // reads today again.
            startdate.setText(sdf.format(calendar.getTime()));
            adddaygraph(timesteps, calendar, weekstochange);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // weekstochange is never assigned, so it stays 0.
            calendar = Calendar.getInstance();
            temp = displayDayData(calendar, weekstochange);
            Log.e("datefrag", String.valueOf(temp.size()));
            return null;
        }
    }

    /**
     * Starts from now shifted by weekstochange weeks and switches to a fixed zone. It then sets
     * midnight in that zone and steps back one day at a time until it reaches Monday. For example,
     * Thursday steps back three days to Monday 00:00:00. Milliseconds keep their current value.
     */
    public long getWeekStartDate(Calendar calendarss, int weekstochange) {


        Calendar c = Calendar.getInstance();
        c.add(Calendar.WEEK_OF_YEAR, weekstochange);
        // Changing the zone keeps the instant but recomputes the fields, so the hour and minute
        // set next are midnight in that zone.
        c.setTimeZone(TimeZone.getTimeZone("Asia/Calcutta"));
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        while (c.get(Calendar.DAY_OF_WEEK) != Calendar.MONDAY) {
            c.add(Calendar.DATE, -1);
        }
        return c.getTimeInMillis();
    }

    /**
     * Returns Sunday 00:00 of the same week. A Monday adds 6 days. Any other day walks forward to
     * the next Monday and then goes back one day. For example, Thursday moves forward four days to
     * Monday and back one to Sunday.
     */
    public long getWeekEndDate(Calendar calendarss, int weekstochange) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.WEEK_OF_YEAR, weekstochange);
        c.setTimeZone(TimeZone.getTimeZone("Asia/Calcutta"));
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        if(c.get(Calendar.DAY_OF_WEEK)!=Calendar.MONDAY){
            while (c.get(Calendar.DAY_OF_WEEK) != Calendar.MONDAY)
            {
                c.add(Calendar.DATE, 1);
            }
            c.add(Calendar.DAY_OF_MONTH, -1);
        }
        else
        {
            c.add(Calendar.DAY_OF_MONTH, 6);
        }
        return c.getTimeInMillis();

    }

    /**
     * The range and bucket size are fixed at construction, and start and end are final, so each
     * Submit needs a new task.
     */
    private class CustomStepCountTask extends AsyncTask<Void, Void, Void> {
        private final long start;
        private final long end;
        private Calendar calendar = Calendar.getInstance();
        private int weekstochange;
        private TimeUnit timeunit;
        private int step;

        CustomStepCountTask(int weekchange, TimeUnit timeinit, int step, long callong, long callong2) {
            this.weekstochange = weekchange;
            this.timeunit = timeinit;
            this.step = step;
            this.end = callong2;
            this.start = callong;

        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // The same guard as in the initial task, because addcustomgraph needs getActivity() to
            // be non-null.
            if (!isAdded()) return;
            customsteps.clear();
            // listcreater returns the listarray list, so after this line customsteps and listarray
            // refer to the same list.
            customsteps = listcreater(temp);
            addcustomgraph(customsteps, calendar, weekstochange, 11);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            calendar = Calendar.getInstance();
            // Clears the list left by the previous run and then replaces it with the new read, so
            // onPostExecute only sees this run's data sets.
            temp.clear();
            temp = displaycustomData(calendar, weekstochange, timeunit, step, start, end);
            Log.e("start", String.valueOf(start));
            Log.e("end", String.valueOf(end));
            Log.e("customtemp", String.valueOf(temp.size()));
            return null;
        }
    }

    /**
     * Turns every data point into a string row: start ms, end ms and steps. A row is added per
     * field of the point's type, and the step-delta aggregate carries a single steps field, so
     * each point gives one row. If an exception occurs, the rows gathered so far are returned.
     */
    private ArrayList<String[]> listcreater(List<DataSet> temps) {
        listarray = new ArrayList<String[]>();

        try {
            for (com.google.android.gms.fitness.data.DataSet dataSet : temps) {
                Calendar calendar = Calendar.getInstance();
                for (DataPoint dp : dataSet.getDataPoints()) {

                    String row[] = new String[3];
                    calendar.setTimeInMillis(dp.getStartTime(TimeUnit.MILLISECONDS));
                    calendar.setTimeInMillis(dp.getEndTime(TimeUnit.MILLISECONDS));
                    row[0] = String.valueOf(dp.getStartTime(TimeUnit.MILLISECONDS));
                    row[1] = String.valueOf(dp.getEndTime(TimeUnit.MILLISECONDS));
                    for (Field field : dp.getDataType().getFields()) {
                        DataSource datasource = dp.getOriginalDataSource();
                        // Manually entered steps and steps from non-Google apps count as zero
                        int steps = 0;
                        // A null package name does not trigger zeroing, so such points keep their
                        // real value. Zeroed points still produce a row, so their slot shows a
                        // zero bar rather than nothing.
                        if (datasource.getStreamName().equals("user_input") || (datasource.getAppPackageName() != null && !datasource.getAppPackageName().contains("com.google"))) {
                            steps = 0;
                        } else {
                            steps = dp.getValue(field).asInt();

                        }
                        // The row array is created once per data point, so a type with several
                        // fields would overwrite row[2] and add the same array again.
                        row[2] = String.valueOf(steps);
                        listarray.add(row);
                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return listarray;
    }

    /**
     * Reads today from midnight to now in three-hour buckets counted from start. For example, at
     * 10:30 this gives buckets at 0-3, 3-6, 6-9 and a partial 9-10:30, so only the first four
     * slots can get bars. Failures are printed, and an empty or partial list is returned.
     */
    private List<DataSet> displayDayData(Calendar calendar, int weekstochange) {
        List<DataSet> dataSets = new ArrayList<>();
        try {

            long endTime = getWeekEndDate(calendar, weekstochange);
            long startTime = getWeekStartDate(calendar, weekstochange);
            Calendar cal = Calendar.getInstance();
            // Seconds and milliseconds keep their current values, so start is midnight plus those
            // few seconds, which still maps the first bucket to hour 0.
            cal.set(Calendar.HOUR_OF_DAY, 0);
            cal.set(Calendar.MINUTE, 0);
            long start = cal.getTimeInMillis();
            Calendar calend = Calendar.getInstance();

            long end = calend.getTimeInMillis();
            DataSource estimatedStepDeltas = new DataSource.Builder()
                    .setDataType(DataType.TYPE_STEP_COUNT_DELTA)
                    .setType(DataSource.TYPE_DERIVED)
                    .setStreamName("estimated_steps")
                    .setAppPackageName("com.google.android.gms")
                    .build();

            DataReadRequest readRequest = new DataReadRequest.Builder()
                    .aggregate(estimatedStepDeltas, DataType.AGGREGATE_STEP_COUNT_DELTA)
                    .bucketByTime(3, TimeUnit.HOURS)
                    .setTimeRange(start, end, TimeUnit.MILLISECONDS)
                    .build();

            Task<DataReadResponse> readDailyTotalResponse = Fitness.getHistoryClient(getContext(), GoogleSignIn.getLastSignedInAccount(getContext()))
                    .readData(readRequest);

            // Blocking here is allowed only because the caller is
            // ViewDayStepCountTask.doInBackground.
            DataReadResponse dataReadResponse = Tasks.await(readDailyTotalResponse);

            if (dataReadResponse.getBuckets().size() > 0) {
                for (Bucket bucket : dataReadResponse.getBuckets()) {
                    List<DataSet> ds = bucket.getDataSets();
                    dataSets.addAll(ds);
                }
            } else if (dataReadResponse.getDataSets().size() > 0) {
                dataSets.addAll(dataReadResponse.getDataSets());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return dataSets;
    }
}
