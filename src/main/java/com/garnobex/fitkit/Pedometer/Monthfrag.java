/*
 * Draws a bar chart of daily step counts read from the Google Fit history API. When the view is
 * created, a background task reads the last 30 days in one-day buckets. listcreater then flattens
 * the returned data points into string rows of start millis, end millis and steps, and each row
 * becomes one bar labelled with its day of month. Tapping the month field opens a dialog of twelve
 * tiles that writes a three-letter month name into it. Submit turns that name into the first and
 * last days of that month in the current year and runs the same read, flatten and draw path
 * through CustomStepCountTask. Reads block inside doInBackground, and the chart is only touched in
 * onPostExecute after checking that the fragment is still added.
 */
package com.garnobex.fitkit.Pedometer;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/**
 * Serves as the click listener for both the Submit button and the month field, and as a date-set
 * listener whose callback writes a year-month-day string into that same field.
 */
public class Monthfrag extends Fragment implements View.OnClickListener, DatePickerDialog.OnDateSetListener {
    /**
     * Static, so it refers to the chart from the most recently created view; both graph methods
     * draw into it.
     */
    static BarChart barChart;
    static Context ctx;
    private CustomStepCountTask customStepCountTask;
    /**
     * Chart data built by addcustomgraph for the chosen month.
     */
    static BarData custom;
    /**
     * Data sets from the last custom read; CustomStepCountTask empties the old list and then
     * replaces this reference with the new result.
     */
    private List<DataSet> temp = new ArrayList<>();
    private BarData monthdata;
    private Button Submit;
    private EditText startdate;
    /**
     * Rows of start millis, end millis and step count for the chosen month.
     */
    private ArrayList<String[]> customsteps = new ArrayList<>();
    /**
     * timesteps and customsteps end up referring to the list that listcreater filled and returned
     * on its last call.
     */
    private ArrayList<String[]> timesteps;
    private ArrayList<String[]> listarray;
    // For graph

    ArrayList<BarEntry> entries = new ArrayList<>();
    /**
     * Reused on every custom redraw; addcustomgraph clears both before refilling them, unlike
     * addmonthgraph, which builds new lists.
     */
    ArrayList<String> labels = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.monthfrag, container, false);
        barChart = v.findViewById(R.id.weekchart);
        ctx = getContext();
        Submit = v.findViewById(R.id.Submit);
        startdate = v.findViewById(R.id.startdate);
        Submit.setOnClickListener(this);
        startdate.setOnClickListener(this);
        // Starts the default 30-day load as soon as the view exists; the chart is drawn and the
        // month field filled only when the task finishes.
        new ViewMonthlyStepCountTask().execute();
        return v;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.Submit:
                Log.e("called",startdate.getText().toString());
                // A read runs only when the field holds text; an empty field just shows a toast.
                if (!startdate.getText().toString().equals("")) {
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                    Log.i("called", startdate.getText().toString());
                    // One-day buckets, so the chart gets one bar per day of the month.
                    java.util.concurrent.TimeUnit timeunit = java.util.concurrent.TimeUnit.DAYS;
                    java.util.Calendar c = java.util.Calendar.getInstance();
                    // The field text is matched against the three-letter names written by the
                    // month dialog; text that matches none leaves the calendar in the current
                    // month and year.
                    if (startdate.getText().toString().equals("Jan")) {
                        c.set(java.util.Calendar.MONTH, 0);
                    } else if (startdate.getText().toString().equals("Feb")) {
                        c.set(java.util.Calendar.MONTH, 1);
                    } else if (startdate.getText().toString().equals("Mar")) {
                        c.set(java.util.Calendar.MONTH, 2);
                    } else if (startdate.getText().toString().equals("Apr")) {
                        c.set(java.util.Calendar.MONTH, 3);
                    } else if (startdate.getText().toString().equals("May")) {
                        c.set(java.util.Calendar.MONTH, 4);
                    } else if (startdate.getText().toString().equals("Jun")) {
                        c.set(java.util.Calendar.MONTH, 5);
                    } else if (startdate.getText().toString().equals("Jul")) {
                        c.set(java.util.Calendar.MONTH, 6);
                    } else if (startdate.getText().toString().equals("Aug")) {
                        c.set(java.util.Calendar.MONTH, 7);
                    } else if (startdate.getText().toString().equals("Sep")) {
                        c.set(java.util.Calendar.MONTH, 8);
                    } else if (startdate.getText().toString().equals("Oct")) {
                        c.set(java.util.Calendar.MONTH, 9);
                    } else if (startdate.getText().toString().equals("Nov")) {
                        c.set(java.util.Calendar.MONTH, 10);
                    } else if (startdate.getText().toString().equals("Dec")) {
                        c.set(java.util.Calendar.MONTH, 11);
                    }
                    // Start is midnight on the first of the chosen month in the current year;
                    // seconds and milliseconds keep their current values.
                    c.set(java.util.Calendar.HOUR_OF_DAY, 0);
                    c.set(java.util.Calendar.MINUTE, 0);
                    c.set(java.util.Calendar.DAY_OF_MONTH, 1);
                    long startTime = c.getTimeInMillis();
                    c.set(java.util.Calendar.HOUR_OF_DAY, 23);
                    c.set(java.util.Calendar.MINUTE, 59);
                    // getActualMaximum is computed for the month already set, so choosing Feb
                    // gives an end of Feb 28 or 29 at 23:59, depending on the year, while Jan
                    // gives Jan 31.
                    c.set(java.util.Calendar.DAY_OF_MONTH, c.getActualMaximum(java.util.Calendar.DAY_OF_MONTH));
                    long endTime = c.getTimeInMillis();
                    // A week offset of 0 and a step of 1 with DAYS make the task request daily
                    // buckets between the two instants.
                    customStepCountTask = new Monthfrag.CustomStepCountTask(0, timeunit, 1, startTime, endTime);
                    customStepCountTask.execute();
                } else {
                    Toast.makeText(getActivity(), "Enter Time", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.startdate:
                Log.i("ondate", "Called data");
                // The dialog is stretched to full screen with a transparent background, so only
                // the tile layout shows.
                final Dialog dialoge = new Dialog(getActivity());
                dialoge.setContentView(R.layout.monthtiles);
                WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
                layoutParams.copyFrom(dialoge.getWindow().getAttributes());
                layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
                dialoge.getWindow().setAttributes(layoutParams);
                dialoge.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                int[] Ids = new int[]{R.id.montv1, R.id.montv2, R.id.montv3, R.id.montv4, R.id.montv5, R.id.montv6, R.id.montv7, R.id.montv8, R.id.montv9, R.id.montv10, R.id.montv11, R.id.montv12};
                // Each tag holds a three-letter name followed by a two-digit month number; only
                // the first three characters are shown and written back to the field, and they are
                // what the Submit branch compares.
                String[] months = new String[]{"Jan01", "Feb02", "Mar03", "Apr04", "May05", "Jun06", "Jul07", "Aug08", "Sep09", "Oct10", "Nov11", "Dec12"};
                // Ids and months line up by index, so tile i shows month i.
                for (int i = 0; i < 12; i++) {
                    View v1 = dialoge.findViewById(Ids[i]);
                    TextView v2 = v1.findViewById(R.id.monthtext);
                    v2.setText(months[i].substring(0, 3));
                    v2.setTag(months[i]);
                    v2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v3) {
                            startdate.setText(v3.getTag().toString().substring(0, 3));
                            dialoge.dismiss();
                        }
                    });
                }
                ImageView cross = dialoge.findViewById(R.id.monthcross);
                cross.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v2) {
                        dialoge.dismiss();
                    }
                });
                dialoge.show();
        }
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        // The month arrives zero-based, so the field text adds one while this log line keeps the
        // raw value.
        Log.i("ondate", String.valueOf(year) + "-" + String.valueOf(month) + "-" + String.valueOf(dayOfMonth));
        startdate.setText(String.valueOf(year) + "-" + String.valueOf(month + 1) + "-" + String.valueOf(dayOfMonth));
    }

    /**
     * Reads the trailing 30 days off the main thread, then flattens and charts the result on the
     * main thread.
     */
    private class ViewMonthlyStepCountTask extends AsyncTask<Void, Void, Void> {
        private Calendar calendar = Calendar.getInstance();
        private int weekstochange = 0;
        /**
         * This field shadows the fragment's temp, so the default load never changes the custom
         * result list.
         */
        List<DataSet> temp = null;

        @Override
        protected Void doInBackground(Void... voids) {
            calendar = Calendar.getInstance();
            temp = displayMonthlyData(calendar, weekstochange);
            Log.e("Monthfrag", String.valueOf(temp.size()));
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Stops if the fragment was detached during the read, because drawing needs
            // getResources and the views.
            if (!isAdded()) return;
            listarray = new ArrayList<String[]>();
            timesteps = listcreater(temp);
            calendar = Calendar.getInstance();
            SimpleDateFormat month_date = new SimpleDateFormat("MMM");
            // Fills the field with the current month's short name so that Submit without picking
            // reloads the current calendar month; in an English locale this text matches the tile
            // names.
            startdate.setText(month_date.format(calendar.getTime()));
            addmonthgraph(timesteps, calendar, weekstochange);
        }
    }

    /**
     * Carries a fixed time range and bucket size into displaycustomData and charts the flattened
     * result labelled by day of month.
     */
    private class CustomStepCountTask extends AsyncTask<Void, Void, Void> {
        private Calendar calendar = Calendar.getInstance();
        private int weekstochange;
        private java.util.concurrent.TimeUnit timeunit;
        private int step;
        private final long end;
        private final long start;

        CustomStepCountTask(int weekchange, java.util.concurrent.TimeUnit timeunit, int step, long start, long end) {
            this.weekstochange = weekchange;
            this.timeunit = timeunit;
            this.step = step;
            this.end = end;
            this.start = start;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            calendar = Calendar.getInstance();
            // Empties the previous result list before the reference is replaced by the freshly
            // read list.
            temp.clear();
            temp = displaycustomData(calendar, weekstochange, timeunit, step, start, end);
            Log.e("start", String.valueOf(start));
            Log.e("end", String.valueOf(end));
            Log.e("customtemp", String.valueOf(temp.size()));
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Skips drawing if the fragment is no longer attached, since addcustomgraph calls
            // getActivity().
            if (!isAdded()) return;
            customsteps.clear();
            customsteps = listcreater(temp);
            // DAY_OF_MONTH makes each label the day number of the bucket start.
            addcustomgraph(customsteps, calendar, weekstochange, java.util.Calendar.DAY_OF_MONTH);
        }
    }

    /**
     * Builds an aggregate request over the derived estimated-steps stream, bucketed by step units
     * of timeunit within start..end, and blocks on Tasks.await, so it must run off the main
     * thread. Any failure is printed and the list collected so far is returned, which is empty
     * when the read itself fails.
     */
    private List<DataSet> displaycustomData(Calendar calendar, int weekstochange, java.util.concurrent.TimeUnit timeunit, int step, long start, long end) {
        List<DataSet> tempList = new ArrayList<>();
        try {
            DataSource stepCountCumulative = new DataSource.Builder()
                    .setDataType(DataType.TYPE_STEP_COUNT_DELTA)
                    .setType(DataSource.TYPE_DERIVED)
                    .setStreamName("estimated_steps")
                    .setAppPackageName("com.google.android.gms")
                    .build();
            DataReadRequest readRequest = new DataReadRequest.Builder().aggregate(stepCountCumulative, DataType.AGGREGATE_STEP_COUNT_DELTA)
                    .bucketByTime(step, timeunit).setTimeRange(start, end, java.util.concurrent.TimeUnit.MILLISECONDS).build();
            Task<DataReadResponse> dailytask = Fitness.getHistoryClient(getContext(), GoogleSignIn.getLastSignedInAccount(getContext()))
                    .readData(readRequest);
            DataReadResponse readDataResponse = Tasks.await(dailytask);
            // With bucketing, each bucket carries its own data sets, added in bucket order; the
            // top-level data set list is only used when no buckets came back.
            if (readDataResponse.getBuckets().size() > 0) {
                for (Bucket bucket : readDataResponse.getBuckets()) {
                    List<DataSet> dataSets = bucket.getDataSets();
                    tempList.addAll(dataSets);
                }
            } else if (readDataResponse.getDataSets().size() > 0) {
                tempList.addAll(readDataResponse.getDataSets());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return tempList;
    }

    /**
     * Makes two passes over the rows. The first turns the steps column into bars whose x index is
     * the row order. The second labels each bar with the given calendar field of its start time.
     * Example: a third row with steps "5234" that starts on the 4th becomes BarEntry(5234f, 2)
     * labelled "4".
     */
    private void addcustomgraph(ArrayList<String[]> Timesteps, java.util.Calendar calendar, int weekstochange, int field) {
        entries.clear();
        labels.clear();
        Calendar c = Calendar.getInstance();
        // A one-element array gives a counter that can be incremented within the loop expression.
        final int[] i = {0};
        for (String[] points : Timesteps) {
            c.setTimeInMillis(Long.parseLong(points[0]));
            entries.add(new BarEntry(Float.parseFloat(points[2]), i[0]++));
        }

        for (String[] points : Timesteps) {
            Calendar mCal = Calendar.getInstance();
            mCal.setTimeInMillis(Long.parseLong(points[0]));
            labels.add(String.valueOf(mCal.get(field)));
        }

        BarDataSet set = new BarDataSet(entries, "Steps");
        set.setColor(getActivity().getResources().getColor(R.color.brand));
        custom = new BarData(labels, set);
        custom.setHighlightEnabled(false);
        custom.setValueTextColor(getActivity().getResources().getColor(R.color.brand));
        barChart.notifyDataSetChanged();
        barChart.invalidate();
        barChart.setData(custom);
        barChart.setDescription("Steps");
        // Both axis label sets are hidden, so the step values drawn above the bars in the brand
        // colour are the only numbers shown.
        barChart.getAxisLeft().setDrawLabels(false);
        barChart.getAxisRight().setDrawLabels(false);
    }

    /**
     * Same drawing as addcustomgraph, but it uses new lists on every call, labels are always the
     * day of month, and the result is kept in monthdata.
     */
    private void addmonthgraph(ArrayList<String[]> montharray, java.util.Calendar calendar, int weekstochange) {
        ArrayList<BarEntry> monthentries = new ArrayList<>();
        ArrayList<String> monthlabels = new ArrayList<>();
        Calendar c = Calendar.getInstance();
        final int[] i = {0};
        for (String[] points : montharray) {
            c.setTimeInMillis(Long.parseLong(points[0]));
            monthentries.add(new BarEntry(Float.parseFloat(points[2]), i[0]++));
        }

        for (String[] points : montharray) {
            Calendar mCal = Calendar.getInstance();
            mCal.setTimeInMillis(Long.parseLong(points[0]));
            monthlabels.add(String.valueOf(mCal.get(java.util.Calendar.DAY_OF_MONTH)));
        }

        BarDataSet set = new BarDataSet(monthentries, "Steps");
        // getResources requires an attached fragment, which the isAdded check in onPostExecute
        // ensures.
        set.setColor(getResources().getColor(R.color.brand));
        monthdata = new BarData(monthlabels, set);
        monthdata.setHighlightEnabled(false);
        monthdata.setValueTextColor(getResources().getColor(R.color.brand));
        barChart.setData(monthdata);
        barChart.invalidate();
        barChart.setDescription("Steps");
        barChart.getAxisLeft().setDrawLabels(false);
        barChart.getAxisRight().setDrawLabels(false);
    }

    /**
     * The range ends at the current instant and starts exactly 30 days earlier at the same time of
     * day, read in one-day buckets; the same blocking and error handling as displaycustomData
     * apply.
     */
    private List<DataSet> displayMonthlyData(Calendar calendar, int weekstochange) {
        List<DataSet> tempList = new ArrayList<>();
        try {
            Calendar cal = Calendar.getInstance();
            long end = cal.getTimeInMillis();
            cal.add(java.util.Calendar.DAY_OF_MONTH, -30);
            long start = cal.getTimeInMillis();
            DataSource stepCountCumulative = new DataSource.Builder()
                    .setDataType(DataType.TYPE_STEP_COUNT_DELTA)
                    .setType(DataSource.TYPE_DERIVED)
                    .setStreamName("estimated_steps")
                    .setAppPackageName("com.google.android.gms")
                    .build();
            DataReadRequest readRequest = new DataReadRequest.Builder().aggregate(stepCountCumulative, DataType.AGGREGATE_STEP_COUNT_DELTA)
                    .bucketByTime(1, java.util.concurrent.TimeUnit.DAYS).setTimeRange(start, end, java.util.concurrent.TimeUnit.MILLISECONDS).build();
            Task<DataReadResponse> dailytask = Fitness.getHistoryClient(getContext(), GoogleSignIn.getLastSignedInAccount(getContext()))
                    .readData(readRequest);
            DataReadResponse readDataResponse = Tasks.await(dailytask);
            if (readDataResponse.getBuckets().size() > 0) {
                for (Bucket bucket : readDataResponse.getBuckets()) {
                    List<DataSet> dataSets = bucket.getDataSets();
                    tempList.addAll(dataSets);
                }
            } else if (readDataResponse.getDataSets().size() > 0) {
                tempList.addAll(readDataResponse.getDataSets());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return tempList;
    }

    /**
     * Moves today by weekstochange weeks, switches to the Asia/Calcutta zone, sets the time to
     * midnight in that zone and steps back to Monday; milliseconds keep their current value.
     * Example: on a Thursday with 0 it returns the Monday three days earlier at 00:00.
     */
    public long getWeekStartDate(Calendar calendar, int weekstochange) {
        java.util.Calendar calendar1 = java.util.Calendar.getInstance();
        calendar1.add(java.util.Calendar.WEEK_OF_YEAR, weekstochange);
        calendar1.setTimeZone(TimeZone.getTimeZone("Asia/Calcutta"));
        calendar1.set(java.util.Calendar.HOUR_OF_DAY, 0);
        calendar1.set(java.util.Calendar.MINUTE, 0);
        calendar1.set(java.util.Calendar.SECOND, 0);
        // On a Monday the loop does not run; otherwise it steps back at most six days.
        while (calendar1.get(java.util.Calendar.DAY_OF_WEEK) != java.util.Calendar.MONDAY) {
            calendar1.add(java.util.Calendar.DAY_OF_MONTH, -1);
        }
        return calendar1.getTimeInMillis();
    }

    /**
     * Returns the Sunday of the same Monday-to-Sunday week at 00:00, not at the end of that day.
     * Example: on a Thursday it walks forward to the next Monday and back one day; on a Monday it
     * adds six days.
     */
    public long getWeekEndDate(Calendar calendar, int weekstochange) {
        java.util.Calendar calendar2 = java.util.Calendar.getInstance();
        calendar2.add(java.util.Calendar.WEEK_OF_YEAR, weekstochange);
        calendar2.setTimeZone(TimeZone.getTimeZone("Asia/Calcutta"));
        calendar2.set(java.util.Calendar.HOUR_OF_DAY, 0);
        calendar2.set(java.util.Calendar.MINUTE, 0);
        calendar2.set(java.util.Calendar.SECOND, 0);
        if (calendar2.get(java.util.Calendar.DAY_OF_WEEK) != java.util.Calendar.MONDAY) {
            while (calendar2.get(java.util.Calendar.DAY_OF_WEEK) != java.util.Calendar.MONDAY) {
                calendar2.add(java.util.Calendar.DAY_OF_MONTH, 1);
            }
            calendar2.add(java.util.Calendar.DAY_OF_MONTH, -1);
        } else {
            calendar2.add(java.util.Calendar.DAY_OF_MONTH, 6);
        }
        return calendar2.getTimeInMillis();
    }

    /**
     * Turns every data point of every data set into a row of start millis, end millis and step
     * value, each as a string. The rows are stored in the field listarray, which is replaced on
     * each call and also returned.
     */
    private ArrayList<String[]> listcreater(List<DataSet> temp) {
        listarray = new ArrayList<String[]>();
        try {
            for (DataSet dataSet : temp) {
                Calendar calendar = Calendar.getInstance();
                for (DataPoint dataPoint : dataSet.getDataPoints()) {
                    String[] data = new String[3];
                    calendar.setTimeInMillis(dataPoint.getStartTime(java.util.concurrent.TimeUnit.MILLISECONDS));
                    calendar.setTimeInMillis(dataPoint.getEndTime(java.util.concurrent.TimeUnit.MILLISECONDS));
                    data[0] = String.valueOf(dataPoint.getStartTime(TimeUnit.MILLISECONDS));
                    data[1] = String.valueOf(dataPoint.getEndTime(TimeUnit.MILLISECONDS));
                    // One row is added per field of the point's data type, and the same array is
                    // reused for each field of that point.
                    for (Field field : dataPoint.getDataType().getFields()) {
                        DataSource source = dataPoint.getOriginalDataSource();
                        String value;
                        // Manual entries and non-Google sources count as zero steps
                        if (source.getStreamName().equals("user_input")) {
                            value = String.valueOf(0);
                        } else if (source.getAppPackageName() != null
                                && !source.getAppPackageName().contains("com.google")) {
                            value = String.valueOf(0);
                        } else {
                            // Step values are read as integers and stored as text; the graph
                            // methods parse them back into floats.
                            value = String.valueOf(dataPoint.getValue(field).asInt());
                        }
                        data[2] = value;
                        listarray.add(data);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return listarray;
    }
}
