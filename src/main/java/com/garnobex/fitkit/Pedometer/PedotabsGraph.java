/*
 * Reads the signed-in user's step counts from the Google Fit history API and draws them as bar
 * charts on three swipeable tabs: today in three-hour buckets, the current Monday-to-Sunday week
 * by day, and the current month by day. onCreate starts three AsyncTasks. Each one blocks on a Fit
 * read in doInBackground, then on the main thread passes the result through listcreater, which
 * flattens the data points into [start ms, end ms, steps] string rows, and an add*graph method,
 * which turns those rows into BarData kept in static fields. Each tab fragment inflates the same
 * layout and records its root view in the static pages array. showPage points the shared static
 * view fields at the selected page, and the page-change listener swaps which BarData that page's
 * chart shows. The Submit button and the date picker query one chosen day in one-hour buckets
 * through CustomStepCountTask, and that result replaces the current chart's data directly.
 */
package com.garnobex.fitkit.Pedometer;

import android.app.DatePickerDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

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
import com.google.android.gms.tasks.Tasks;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;
import com.garnobex.fitkit.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/**
 * Activity that hosts the tabbed charts and acts as its own listener for three things: spinner
 * selection (whose callbacks are empty), clicks on the Submit button and the date field, and the
 * date chosen in the picker dialog.
 */
public class PedotabsGraph extends AppCompatActivity implements AdapterView.OnItemSelectedListener, View.OnClickListener, DatePickerDialog.OnDateSetListener {
    /**
     * Set in onCreate. The fetch methods use it to build the Fit history client, and onClick and
     * addcustomgraph use it for toasts and colour resources.
     */
    private static Context ctx;
    static Spinner spin;
    /**
     * The shared view fields textView, barChart, Submit and startdate are reassigned by every
     * fragment's onCreateView and by showPage. They point at whichever page was last inflated or
     * selected, not at one fixed page.
     */
    static TextView textView;
    static Button Submit;
    static BarChart barChart;
    /**
     * Chart of section 1 (the day tab), set only in onCreateView. It lets adddaygraph push data
     * straight onto the day chart if that page was created before the day task finished.
     */
    static BarChart daychart;
    /**
     * Three slots indexed by tab position, which is section number minus one, filled by
     * onCreateView. A null slot means that page's view does not exist yet, and showPage does
     * nothing for it.
     */
    static View[] pages;
    /**
     * Holds the picked date as yyyy-MM-dd. onDateSet writes it, onClick reads it on Submit, and
     * onPageScrolled clears it.
     */
    static EditText startdate;
    /**
     * Index of the selected tab: 0 for day, 1 for week, 2 for month. onPageSelected sets it, and
     * onClick and onDateSet branch on it.
     */
    static int globe;
    /**
     * Created in onCreate. It formats the header text as short weekday, short month, day and a
     * two-digit year; the doubled single quote in the pattern prints a literal apostrophe.
     */
    static SimpleDateFormat simpleDateFormat;
    /**
     * Written by CustomStepCountTask.doInBackground and read in its onPostExecute. The other task
     * classes each declare their own temp field, which hides this one inside them.
     */
    static List<DataSet> temp;
    static CustomStepCountTask customStepCountTask;
    /**
     * Each BarData is built by the matching add*graph method and stays null until its task's
     * onPostExecute has run. onPageSelected and addcustomgraph put them on the visible chart.
     */
    static BarData daydata, weekdata, monthdata, custom;
    /**
     * Instance lists that addcustomgraph clears and refills on every call, so the custom BarData
     * always wraps these same two list objects.
     */
    ArrayList<BarEntry> entries= new ArrayList<>();
    ArrayList<String> labels= new ArrayList<>();
    static ArrayList<String[]> customsteps;
    /**
     * onDateSet sets this to the picked date and then resets it to an empty string in each tab
     * branch.
     */
    static String glostring;
    /**
     * Holds the numbering choices for the current tab. onPageSelected refills it from daydrop,
     * weekdrop or monthdrop.
     */
    static ArrayList<String> time = new ArrayList<>();
    /**
     * listcreater reassigns listarray and returns it. After each call, timesteps and listarray
     * therefore refer to the same list.
     */
    private ArrayList<String[]> timesteps,listarray;
     /**
      * onCreate fills these with "1" up to the number of days in the current month, "1" up to the
      * number of weeks in the current year, and "1" to "12".
      */
     public ArrayList<String> daydrop= new ArrayList<>(); public ArrayList<String> weekdrop= new ArrayList<>();public ArrayList<String> monthdrop= new ArrayList<>();
    static ArrayAdapter aa;
    private SectionsPagerAdapter mSectionsPagerAdapter;
    private ViewPager mViewPager;

    /**
     * ctx and pages are set before the ViewPager gets its adapter. Fragment creation writes into
     * pages and the fetch tasks read ctx, so moving these lines later would leave null references.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pedotabs_graph);
        ctx = this;
        // Length 3 matches the page count returned by SectionsPagerAdapter.getCount.
        pages = new View[3];
        // Starts on the day tab, matching the ViewPager's initial page 0.
        globe = 0;
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Create the adapter that will return a fragment for each of the three
        // primary sections of the activity.
        mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());

        // Set up the ViewPager with the sections adapter.
        mViewPager = (ViewPager) findViewById(R.id.container);
        mViewPager.setAdapter(mSectionsPagerAdapter);

        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs);
        // The two listeners keep the tab strip and the pager in step in both directions: swiping
        // selects the tab, and tapping a tab moves the pager.
        mViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(mViewPager));

        // The floating button only shows a snackbar with an action that has no listener.
        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Snackbar.make(view, "Replace with your own action", Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();
            }
        });
        // Each task blocks on a Fit read in the background and then builds its BarData on the main
        // thread. Their onPostExecute calls run one after another on the main thread, so the
        // shared timesteps and listarray fields are never written by two of them at once.
        new ViewDayStepCountTask().execute();
        new ViewWeekStepCountTask().execute();
        new ViewMonthlyStepCountTask().execute();
        simpleDateFormat = new SimpleDateFormat("EEE, MMM d, ''yy");
        Calendar calendar=Calendar.getInstance();
        // getActualMaximum gives the real length of the current month, for example 30 for a 30-day
        // month, producing "1" to "30".
        for(int i=1;i<=calendar.getActualMaximum(Calendar.DAY_OF_MONTH);i++){
            daydrop.add(String.valueOf(i));
        }
        // The actual maximum week of the current year, usually 52 or 53.
        for(int i=1;i<=calendar.getActualMaximum(Calendar.WEEK_OF_YEAR);i++){
            weekdrop.add(String.valueOf(i));
        }
        for(int i=1;i<=12;i++){
            monthdrop.add(String.valueOf(i));
        }
        // A second page listener, added alongside the tab synchronisation listener. It updates the
        // header, the chart data and the numbering choices when the page changes.
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
               // Called repeatedly during any swipe, so a date typed or picked on one page is
               // wiped as soon as the pages move. It clears whichever date field showPage last
               // assigned.
               startdate.setText("");
            }

            @Override
            public void onPageSelected(int position) {
                Calendar calendar=Calendar.getInstance();
              // globe is updated, and showPage repoints the shared fields, before the chart is
              // touched. As a result, barChart below is the selected page's own chart.
              globe=position;
              showPage(position);
                // Day tab: shows the three-hour buckets from adddaygraph, with today's date as the
                // header.
                if (position==0){
                    barChart.notifyDataSetChanged();
                    barChart.invalidate();
                    time.clear();
                    time.addAll(daydrop);
                    barChart.setData(daydata);
                    textView.setText(String.valueOf(simpleDateFormat.format(calendar.getTime())));
                    barChart.invalidate();
                    barChart.setDescription("Steps");
                    // Both value axes hide their labels, so only the bar values and x labels are
                    // shown.
                    barChart.getAxisLeft().setDrawLabels(false);
                    barChart.getAxisRight().setDrawLabels(false);
                }
                else if(position==1){
                    globe=position;
                    time.clear();
                    time.addAll(weekdrop);
                    barChart.notifyDataSetChanged();
                    barChart.invalidate();
                    barChart.setData(weekdata);
                    // The week header uses the same bounds as the weekly fetch: the Monday at
                    // midnight on or before today, and the Sunday at midnight on or after today.
                    // For a Wednesday, that is two days back and four days forward.
                    Calendar instanace=Calendar.getInstance();
                    long enddate=getWeekEndDate(instanace,0);
                    long startdate=getWeekStartDate(instanace,0);
                    Calendar calendar1=Calendar.getInstance(),calendar2=Calendar.getInstance();
                    calendar1.setTimeInMillis(startdate);
                    calendar2.setTimeInMillis(enddate);
                   textView.setText(simpleDateFormat.format(calendar1.getTime())+"  -  "+simpleDateFormat.format(calendar2.getTime()));
                   barChart.notifyDataSetChanged();
                   barChart.invalidate();
                    barChart.setDescription("Steps");
                    barChart.getAxisLeft().setDrawLabels(false);
                    barChart.getAxisRight().setDrawLabels(false);
                }
                else if (position==2){
                    globe=position;
                    time.clear();
                    time.addAll(monthdrop);
                    barChart.notifyDataSetChanged();
                    barChart.invalidate();
                    barChart.setData(monthdata);
                    // Month header: calendar1 is moved to day 1 of this month but keeps the
                    // current clock time, and calendar2 is now. The format shows only dates, so
                    // the header runs from the first of the month to today.
                    Calendar calendar1=Calendar.getInstance(),calendar2=Calendar.getInstance();
                    calendar1.set(Calendar.DAY_OF_MONTH,1);
                    textView.setText(simpleDateFormat.format(calendar1.getTime())+"  -  "+simpleDateFormat.format(calendar2.getTime()));
                    barChart.invalidate();
                        barChart.setDescription("Steps");
                        barChart.getAxisLeft().setDrawLabels(false);
                        barChart.getAxisRight().setDrawLabels(false);

                }
            }
            @Override
            public void onPageScrollStateChanged(int state) { }
        });
    }
  /**
   * Reads today's steps in three-hour buckets. The request range runs from cal2, which is today
   * with hour and minute set to zero, up to the current time. The week bounds computed first do
   * not enter the request.
   */
  private List<DataSet> displayDayData(Calendar cal, int weekstomove) {

         List<DataSet> temp=new ArrayList<>();
        try {
            long endTime = getWeekEndDate(cal, weekstomove);
            long startTime = getWeekStartDate(cal, weekstomove);
            Calendar cal2 = Calendar.getInstance();
            // Only hour and minute are zeroed here; the seconds and milliseconds keep the values
            // of the moment this runs.
            cal2.set(Calendar.HOUR_OF_DAY, 0);
            cal2.set(Calendar.MINUTE, 0);
            long startTime2= cal2.getTimeInMillis();

                 endTime = Calendar.getInstance().getTimeInMillis();
            // Derived "estimated_steps" stream published by the Google Play services package,
            // aggregated into step-count deltas per bucket.
            DataSource ESTIMATED_STEP_DELTAS = new DataSource.Builder()
                    .setDataType(DataType.TYPE_STEP_COUNT_DELTA)
                    .setType(DataSource.TYPE_DERIVED)
                    .setStreamName("estimated_steps")
                    .setAppPackageName("com.google.android.gms")
                    .build();
            DataReadRequest request = new DataReadRequest.Builder()
                    .aggregate(ESTIMATED_STEP_DELTAS, DataType.AGGREGATE_STEP_COUNT_DELTA)
                    .bucketByTime(3, TimeUnit.HOURS)
                    .setTimeRange(startTime2, endTime, TimeUnit.MILLISECONDS)
                    .build();

            // Tasks.await blocks the calling thread until the read completes and throws if called
            // on the main thread. That is why every fetch method is only called from an
            // AsyncTask's doInBackground.
            DataReadResponse dataReadResponse = Tasks.await(Fitness.getHistoryClient(ctx, GoogleSignIn.getLastSignedInAccount(ctx))
                    .readData(request));

            // A bucketed request returns its results inside buckets. Appending each bucket's data
            // sets in turn keeps temp in time order, and the flat data set list is used only when
            // no buckets came back.
            if (dataReadResponse.getBuckets().size() > 0) {
                for (Bucket bucket : dataReadResponse.getBuckets()) {
                    temp.addAll(bucket.getDataSets());
                }
            } else if (dataReadResponse.getDataSets().size() > 0) {
                temp.addAll(dataReadResponse.getDataSets());
            }

        } catch (Exception e) {
            // Any failure, such as no signed-in account, an interrupted wait or a Fit error, is
            // only printed. The method then returns whatever was collected, possibly an empty
            // list, so callers never get null.
            e.printStackTrace();
        }
        return temp;
    }


    /**
     * Reads one week of steps in one-day buckets, between the Monday and Sunday bounds from
     * getWeekStartDate and getWeekEndDate, moved by weekstomove weeks. The week task and
     * ViewcallStep both use it.
     */
    private List<DataSet> displayLastWeeksData(Calendar cal, int weekstomove) {

         List<DataSet> temp=new ArrayList<>();
        try {
            long endTime = getWeekEndDate(cal, weekstomove);
            long startTime = getWeekStartDate(cal, weekstomove);

            DataSource ESTIMATED_STEP_DELTAS = new DataSource.Builder()
                    .setDataType(DataType.TYPE_STEP_COUNT_DELTA)
                    .setType(DataSource.TYPE_DERIVED)
                    .setStreamName("estimated_steps")
                    .setAppPackageName("com.google.android.gms")
                    .build();
            DataReadRequest request = new DataReadRequest.Builder()
                    .aggregate(ESTIMATED_STEP_DELTAS, DataType.AGGREGATE_STEP_COUNT_DELTA)
                    .bucketByTime(1, TimeUnit.DAYS)
                    .setTimeRange(startTime, endTime, TimeUnit.MILLISECONDS)
                    .build();

            DataReadResponse dataReadResponse = Tasks.await(Fitness.getHistoryClient(ctx, GoogleSignIn.getLastSignedInAccount(ctx))
                    .readData(request));

            if (dataReadResponse.getBuckets().size() > 0) {
                for (Bucket bucket : dataReadResponse.getBuckets()) {
                    temp.addAll(bucket.getDataSets());
                }
            } else if (dataReadResponse.getDataSets().size() > 0) {
              temp.addAll(dataReadResponse.getDataSets());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return temp;
    }


    /**
     * Issues the same one-day-bucket request over the same week bounds as displayLastWeeksData.
     */
    private List<DataSet> displaycustomData(Calendar cal, int weekstomove) {

         List<DataSet> temp=new ArrayList<>();
        try {
            long endTime = getWeekEndDate(cal, weekstomove);
            long startTime = getWeekStartDate(cal, weekstomove);

            DataSource ESTIMATED_STEP_DELTAS = new DataSource.Builder()
                    .setDataType(DataType.TYPE_STEP_COUNT_DELTA)
                    .setType(DataSource.TYPE_DERIVED)
                    .setStreamName("estimated_steps")
                    .setAppPackageName("com.google.android.gms")
                    .build();
            DataReadRequest request = new DataReadRequest.Builder()
                    .aggregate(ESTIMATED_STEP_DELTAS, DataType.AGGREGATE_STEP_COUNT_DELTA)
                    .bucketByTime(1, TimeUnit.DAYS)
                    .setTimeRange(startTime, endTime, TimeUnit.MILLISECONDS)
                    .build();

            DataReadResponse dataReadResponse = Tasks.await(Fitness.getHistoryClient(ctx, GoogleSignIn.getLastSignedInAccount(ctx))
                    .readData(request));

            if (dataReadResponse.getBuckets().size() > 0) {
                for (Bucket bucket : dataReadResponse.getBuckets()) {
                    temp.addAll(bucket.getDataSets());
                }
            } else if (dataReadResponse.getDataSets().size() > 0) {
                temp.addAll(dataReadResponse.getDataSets());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return temp;
    }

    /**
     * General form of the read. The request is built only from the caller's bucket size (step and
     * timeunit) and the range given as epoch milliseconds (startime to endtime).
     * CustomStepCountTask uses this with one-hour buckets over a single day.
     */
    private List<DataSet> displaycustomData(Calendar cal, int weekstomove,TimeUnit timeunit,int step,long startime,long endtime) {
        List<DataSet> temp=new ArrayList<>();
        try {
            DataSource ESTIMATED_STEP_DELTAS = new DataSource.Builder()
                    .setDataType(DataType.TYPE_STEP_COUNT_DELTA)
                    .setType(DataSource.TYPE_DERIVED)
                    .setStreamName("estimated_steps")
                    .setAppPackageName("com.google.android.gms")
                    .build();
            DataReadRequest request = new DataReadRequest.Builder()
                    .aggregate(ESTIMATED_STEP_DELTAS, DataType.AGGREGATE_STEP_COUNT_DELTA)
                    .bucketByTime(step,timeunit)
                    .setTimeRange(startime,endtime,TimeUnit.MILLISECONDS)
                    .build();

            DataReadResponse dataReadResponse = Tasks.await(Fitness.getHistoryClient(ctx, GoogleSignIn.getLastSignedInAccount(ctx))
                    .readData(request));

            if (dataReadResponse.getBuckets().size() > 0) {
                for (Bucket bucket : dataReadResponse.getBuckets()) {
                    temp.addAll(bucket.getDataSets());
                }
            } else if (dataReadResponse.getDataSets().size() > 0) {
                temp.addAll(dataReadResponse.getDataSets());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return temp;
    }

    /**
     * Reads Step count Data from Google Fit
     */
    private List<DataSet> displayMonthlyData(Calendar cal, int weekstomove) {

         // Reads the current month's steps in one-day buckets and returns an empty list if the
         // read fails.
         List<DataSet> temp=new ArrayList<>();
        try {
            Calendar cal2=Calendar.getInstance();
            long endTime = cal2.getTimeInMillis();
            // Moving to day 1 keeps the current clock time. If this runs at 15:30, the range
            // starts at 15:30 on the first of the month and ends at 15:30 today.
            cal2.set(Calendar.DAY_OF_MONTH,1);
            long startTime= cal2.getTimeInMillis();
            DataSource ESTIMATED_STEP_DELTAS = new DataSource.Builder()
                    .setDataType(DataType.TYPE_STEP_COUNT_DELTA)
                    .setType(DataSource.TYPE_DERIVED)
                    .setStreamName("estimated_steps")
                    .setAppPackageName("com.google.android.gms")
                    .build();
            DataReadRequest request = new DataReadRequest.Builder()
                    .aggregate(ESTIMATED_STEP_DELTAS, DataType.AGGREGATE_STEP_COUNT_DELTA)
                    .bucketByTime(1, TimeUnit.DAYS)
                    .setTimeRange(startTime, endTime, TimeUnit.MILLISECONDS)
                    .build();

            DataReadResponse dataReadResponse = Tasks.await(Fitness.getHistoryClient(ctx, GoogleSignIn.getLastSignedInAccount(ctx))
                    .readData(request));

            if (dataReadResponse.getBuckets().size() > 0) {
                for (Bucket bucket : dataReadResponse.getBuckets()) {
                    temp.addAll(bucket.getDataSets());
                }
            } else if (dataReadResponse.getDataSets().size() > 0) {
                temp.addAll(dataReadResponse.getDataSets());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return temp;
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_pedotabs_graph, menu);
        // Returning true makes the inflated menu appear in the toolbar.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The settings item is consumed without any action, and every other item falls through to
        // the default handling.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    // points the shared view fields at the views of the page the user is on
    static void showPage(int position) {
        // Returns without changing anything if the page's view has not been created yet, so the
        // shared fields keep pointing at the previous page.
        if (pages[position] == null) return;
        textView = pages[position].findViewById(R.id.duration);
        barChart = pages[position].findViewById(R.id.weekchart);
        Submit = pages[position].findViewById(R.id.Submit);
        startdate = pages[position].findViewById(R.id.startdate);
    }

    /**
     * Registers the activity as the click listener for whatever Submit and startdate the shared
     * fields currently hold; onClick then tells them apart by view id.
     */
    public void sette(){

        Submit.setOnClickListener(this);
        startdate.setOnClickListener(this);
    }


    /**
     * The spinner callbacks are empty, so a selection has no effect.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * For Submit, every tab runs the same steps. An empty date shows a toast; otherwise the
     * yyyy-MM-dd text is turned into that day's 00:00 to 23:59 range and queried in one-hour
     * buckets. For the date field, it opens a picker seeded with today.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.Submit:
                Log.d("called",String.valueOf(globe));
              if (globe==0){
                  Log.e("called", String.valueOf(startdate.getText().toString()));
                  // An empty field stops here with a toast and no query.
                  if (startdate.getText().toString().equals("")) {
                      Toast.makeText(ctx, "Enter Time", Toast.LENGTH_SHORT).show();

                  } else {
                      // This pattern matches the text that onDateSet writes into the field.
                      SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                      Log.i("called", startdate.getText().toString());
                      final TimeUnit tunit = TimeUnit.HOURS;
                      final int t = 1;
                      Calendar cal = Calendar.getInstance();
                      try {
                          // If parsing throws, the calendar keeps the current moment and execution
                          // continues, so today's range is queried instead.
                          cal.setTime(sdf.parse(startdate.getText().toString()));
                      } catch (ParseException e) {
                          e.printStackTrace();
                      }
                      // The parsed date is midnight with zero seconds and milliseconds. Setting
                      // hour 23 and minute 59 afterwards gives end minus start of 86,340,000 ms,
                      // which is 24 one-hour buckets with the last one lasting 59 minutes.
                      cal.set(Calendar.HOUR_OF_DAY, 0);
                      cal.set(Calendar.MINUTE, 0);
                      final long start = cal.getTimeInMillis();
                      cal.set(Calendar.HOUR_OF_DAY, 23);
                      cal.set(Calendar.MINUTE, 59);
                      final long end = cal.getTimeInMillis();
                      // weekchange 0 with a one-hour bucket. Each Submit creates a new task,
                      // because an AsyncTask can be executed only once.
                      customStepCountTask = new CustomStepCountTask(0, tunit, t, start,end);
                      customStepCountTask.execute();

                  }
              }
              else if (globe==1){
                  Log.d("called","weeky");
                  if (startdate.getText().toString().equals("")) {
                      Toast.makeText(ctx, "Enter Time", Toast.LENGTH_SHORT).show();

                  } else {
                      SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                      Log.i("called", startdate.getText().toString());
                      final TimeUnit tunit = TimeUnit.HOURS;
                      final int t = 1;
                      Calendar cal = Calendar.getInstance();
                      try {
                          cal.setTime(sdf.parse(startdate.getText().toString()));
                      } catch (ParseException e) {
                          e.printStackTrace();
                      }
                      cal.set(Calendar.HOUR_OF_DAY, 0);
                      cal.set(Calendar.MINUTE, 0);
                      final long start = cal.getTimeInMillis();
                      cal.set(Calendar.HOUR_OF_DAY, 23);
                      cal.set(Calendar.MINUTE, 59);
                      final long end = cal.getTimeInMillis();
                      customStepCountTask = new CustomStepCountTask(0, tunit, t, start,end);
                      customStepCountTask.execute();

                  }
              }
             else if (globe==2){
                if (startdate.getText().toString().equals("")) {
                    Toast.makeText(ctx, "Enter Time", Toast.LENGTH_SHORT).show();

                } else {
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                    Log.i("called", startdate.getText().toString());
                    final TimeUnit tunit = TimeUnit.HOURS;
                    final int t = 1;
                    Calendar cal = Calendar.getInstance();
                    try {
                        cal.setTime(sdf.parse(startdate.getText().toString()));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    cal.set(Calendar.HOUR_OF_DAY, 0);
                    cal.set(Calendar.MINUTE, 0);
                    final long start = cal.getTimeInMillis();
                    cal.set(Calendar.HOUR_OF_DAY, 23);
                    cal.set(Calendar.MINUTE, 59);
                    final long end = cal.getTimeInMillis();
                    customStepCountTask = new CustomStepCountTask(0, tunit, t, start,end);
                    customStepCountTask.execute();

                }
           }

               break;




            // Opens a picker on today's date with this activity as its listener, so the choice
            // arrives in onDateSet.
            case R.id.startdate:
                final Calendar calendar = Calendar.getInstance();
                DatePickerDialog datePickerDialog =new DatePickerDialog(ctx,this,calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),calendar.get(Calendar.DAY_OF_MONTH));
                datePickerDialog.show();
                // getButton returns the dialog's buttons only after show() has created them, so
                // the colour is set after showing.
                datePickerDialog.getButton(DatePickerDialog.BUTTON_POSITIVE).setTextColor(Color.BLACK);
                datePickerDialog.getButton(DatePickerDialog.BUTTON_NEGATIVE).setTextColor(Color.BLACK);


        }
    }
    /**
     * Writes the picked date into the current page's date field in the yyyy-MM-dd form that
     * onClick parses.
     */
    public void onDateSet(DatePicker view, int year, int month,
                          int day) {

        Log.i("ondate", String.valueOf(year)+"-"+String.valueOf(month)+"-"+String.valueOf(day));
        // DatePicker months are zero-based, hence the +1. %02d pads single digits, so month 0 and
        // day 7 become "01" and "07".
        String Time = String.valueOf(year)+"-"+ String.format("%02d", month+1) +"-"+
                String.format("%02d",day);
        glostring= Time;
        if(globe==0){

            startdate.setText(Time);
            glostring="";

        }
        else if(globe==1){

            startdate.setText(Time);
            glostring="";

        }
        else if (globe==2){
            startdate.setText(Time);
            glostring="";

        }



    }

    /**
     * Fetches today's three-hour buckets off the main thread, then builds daydata on the main
     * thread through listcreater and adddaygraph.
     */
    private  class ViewDayStepCountTask extends AsyncTask<Void, Void, Void> {
        private Calendar calendar = Calendar.getInstance();
        List<DataSet> temp=null;
        private int weekstochange = 0;

        @Override
        protected Void doInBackground(Void... params) {
            // Reset when the task runs, so the calendar reflects the fetch time rather than the
            // time the task was created.
            calendar = Calendar.getInstance();
             temp=displayDayData(calendar, weekstochange);
            // displayDayData always returns a list, possibly empty, so size() is safe here.
            Log.e("daytemp",String.valueOf(temp.size()));
            return null;
        }

        @Override
        protected void onPostExecute(final Void aVoid) {
            super.onPostExecute(aVoid);
            // listcreater replaces listarray again anyway, so this fresh list is not the one the
            // graph reads.
            listarray = new ArrayList<>();
            timesteps=listcreater(temp);
            adddaygraph(timesteps,calendar,weekstochange);
        }
    }



    /**
     * Fetches the current week's daily totals and stores them in weekdata. The week tab shows them
     * only when it is selected.
     */
    private  class ViewWeekStepCountTask extends AsyncTask<Void, Void, Void> {
        private Calendar calendar = Calendar.getInstance();
        List<DataSet> temp=null;
        private int weekstochange = 0;

        @Override
        protected Void doInBackground(Void... params) {
            calendar = Calendar.getInstance();
            temp=displayLastWeeksData(calendar, weekstochange);
            Log.e("temp",String.valueOf(temp.size()));
            return null;
        }

        @Override
        protected void onPostExecute(final Void aVoid) {
            super.onPostExecute(aVoid);
            listarray = new ArrayList<>();
            timesteps=listcreater(temp);
            addweekgraph(timesteps,calendar,weekstochange);
        }
    }

    /**
     * Runs one caller-defined range and bucket size, then replaces the current chart's data with
     * the result. It writes the activity's static temp field, because it declares no temp of its
     * own.
     */
    private  class CustomStepCountTask extends AsyncTask<Void, Void, Void> {
        private Calendar calendar = Calendar.getInstance();
        private int weekstochange;
        private TimeUnit timeunit;
        private int step;
        private final long end,start;

        /**
         * Stores the bucket size, the unit and the epoch-millisecond range that doInBackground
         * passes to displaycustomData.
         */
        CustomStepCountTask(int weekchange,TimeUnit timeUnit,int step,long start,long end){
         this.weekstochange=weekchange;
         this.timeunit=timeUnit;
         this.step=step;
         this.end=end;
         this.start=start;
        }

        @Override
        protected Void doInBackground(Void... params) {
            calendar = Calendar.getInstance();
            // The calendar and weekstochange are passed along, but the request uses only the unit,
            // the step and the two bounds.
            temp=displaycustomData(calendar, weekstochange,timeunit,step,start,end);
            Log.e("start",String.valueOf(start));
            Log.e("end",String.valueOf(end));
           Log.e("customtemp",String.valueOf(temp.size()));
           return null;
        }

        @Override
        protected void onPostExecute(final Void aVoid) {
            super.onPostExecute(aVoid);
           customsteps=listcreater(temp);
             // The 11 is passed through to Calendar.get in addcustomgraph as the calendar field
             // whose value labels each bar.
             addcustomgraph(customsteps,calendar,weekstochange,11);


        }
    } private  class ViewcallStep extends AsyncTask<Void, Void, Void> {
        private Calendar calendar = Calendar.getInstance();
        List<DataSet> temp=null;
        private int weekstochange = 0;

        @Override
        protected Void doInBackground(Void... params) {
            calendar = Calendar.getInstance();
            temp=displayLastWeeksData(calendar, weekstochange);
            Log.e("temp",String.valueOf(temp.size()));
            return null;
        }

        @Override
        protected void onPostExecute(final Void aVoid) {
            super.onPostExecute(aVoid);
            listarray = new ArrayList<>();
            timesteps=listcreater(temp);
            addweekgraph(timesteps,calendar,weekstochange);
        }
    }

    /**
     * Fetches this month's daily totals and stores them in monthdata for the month tab.
     */
    private  class ViewMonthlyStepCountTask extends AsyncTask<Void, Void, Void> {
        private Calendar calendar = Calendar.getInstance();
        List<DataSet> temp=null;
        private int weekstochange = 0;

        @Override
        protected Void doInBackground(Void... params) {
            calendar = Calendar.getInstance();
            temp=displayMonthlyData(calendar, weekstochange);
            Log.e("temp",String.valueOf(temp.size()));
            return null;
        }

        @Override
        protected void onPostExecute(final Void aVoid) {
            super.onPostExecute(aVoid);
            listarray = new ArrayList<>();
            timesteps=listcreater(temp);

            addmonthgraph(timesteps,calendar,weekstochange);
        }
    }

    /**
     * Logs the start time (index 0) and the step count (index 2) of each row produced by
     * listcreater.
     */
    private void showstepsandtime(ArrayList<String[]> lista){
        for (String[] strings:lista){
            Log.e("showingtime",strings[0]);
            Log.e("showingsteps",strings[2]);
        }
    }
    /**
     * Starts from now, moved by weekstomove weeks, switches the calendar to the "Asia/Calcutta"
     * zone, and zeroes hour, minute and second there. It then steps back one day at a time until
     * DAY_OF_WEEK is 2, which is Monday in java.util.Calendar. A Thursday steps back three days; a
     * Monday does not move.
     */
    public long getWeekStartDate(Calendar cal, int weekstomove) {
        Calendar cal1 = Calendar.getInstance();
        cal1.add(Calendar.WEEK_OF_YEAR, weekstomove);
        cal1.setTimeZone(TimeZone.getTimeZone("Asia/Calcutta"));
        cal1.set(Calendar.HOUR_OF_DAY, 0);
        cal1.set(Calendar.MINUTE, 0);
        cal1.set(Calendar.SECOND, 0);

        while (cal1.get(Calendar.DAY_OF_WEEK) != 2) {
            cal1.add(Calendar.DATE, -1);
        }

        return cal1.getTimeInMillis();
    }

    /**
     * Uses the same starting point as getWeekStartDate and ends on the Sunday of that week at
     * midnight. Any day other than Monday moves forward to the next Monday and then back one day,
     * so a Thursday moves forward four days and back one. A Monday moves forward six days.
     */
    public long getWeekEndDate(Calendar cal, int weekstomove) {
        Calendar cal1 = Calendar.getInstance();
        cal1.add(Calendar.WEEK_OF_YEAR, weekstomove);
        cal1.setTimeZone(TimeZone.getTimeZone("Asia/Calcutta"));
        cal1.set(Calendar.HOUR_OF_DAY, 0);
        cal1.set(Calendar.MINUTE, 0);
        cal1.set(Calendar.SECOND, 0);

        if (cal1.get(Calendar.DAY_OF_WEEK) != 2) {
            while (cal1.get(Calendar.DAY_OF_WEEK) != 2) {
                cal1.add(Calendar.DATE, 1);
            }
            cal1.add(Calendar.DATE, -1);
        } else {
            cal1.add(Calendar.DATE, 6);
        }

        return cal1.getTimeInMillis();
    }


    /**
     * Turns the day rows into bars in row order, with the x index counting from 0. The labels are
     * the bucket's start hour followed by "H", for example "3H" for a bucket starting at 03:00. A
     * bucket with no data points produces no row, so no bar or label appears for it.
     */
    private  void adddaygraph(ArrayList<String[]> bbb,Calendar cal,int weekstomove){
        ArrayList<BarEntry> barentries = new ArrayList<>();
        ArrayList<String> barlabels = new ArrayList<>();
        Calendar cal1= Calendar.getInstance();
        cal1.setTimeInMillis(getWeekStartDate(cal,weekstomove));
        Calendar cal2= Calendar.getInstance();
        cal2.setTimeInMillis(getWeekEndDate(cal,weekstomove));
        Calendar graphcal;
        graphcal=Calendar.getInstance();
        int id=0,loopi;
        for (String[] strings : bbb) {
            graphcal.setTimeInMillis(Long.parseLong(strings[0]));
            loopi=cal1.get(Calendar.DAY_OF_YEAR);
            Log.e("loopi", String.valueOf(loopi));
            Log.e("strings", String.valueOf(graphcal.get(Calendar.DAY_OF_YEAR)));
            // This chart API pairs each BarEntry's x index with the label at the same position in
            // the BarData's label list. Both loops walk bbb in the same order so that entry i and
            // label i describe the same bucket.
            barentries.add(new BarEntry(Float.parseFloat(strings[2]), id));
            id++;
            Log.e("barentry", strings[2]);
            Log.e("bari", String.valueOf(id));

        } for (String[] strings : bbb) {
            graphcal=Calendar.getInstance();
            graphcal.setTimeInMillis(Long.parseLong(strings[0]));
            barlabels.add(String.valueOf(graphcal.get(Calendar.HOUR_OF_DAY)+"H"));
        }
        graphcal=Calendar.getInstance();
        BarDataSet barDataSet = new BarDataSet(barentries, "Steps");
        barDataSet.setColor(getResources().getColor(R.color.brand));
        daydata = new BarData(barlabels, barDataSet);
        daydata.setHighlightEnabled(false);
        daydata.setValueTextColor(getResources().getColor(R.color.brand));
        // If the day page already exists, its chart gets the new data right away. Otherwise
        // onCreateView applies daydata when it creates section 1.
        if (daychart != null) {
            daychart.setData(daydata);
            daychart.invalidate();
        }
    }

    /**
     * Builds weekdata with one bar per day row, labelled by the Calendar DAY_OF_WEEK number of the
     * bucket start, so Monday shows as "2". It is only stored; onPageSelected puts it on the
     * chart.
     */
    private  void addweekgraph(ArrayList<String[]> bbb,Calendar cal,int weekstomove){
        ArrayList<BarEntry> barentries = new ArrayList<>();
        ArrayList<String> barlabels = new ArrayList<>();
        Calendar cal1= Calendar.getInstance();
        int id=0;
        for (String[] strings : bbb) {
            cal1.setTimeInMillis(Long.parseLong(strings[0]));
            barentries.add(new BarEntry(Float.parseFloat(strings[2]), id));
            id++;
        } for (String[] strings : bbb) {
            Calendar  graphcal=Calendar.getInstance();
            graphcal.setTimeInMillis(Long.parseLong(strings[0]));
            barlabels.add(String.valueOf(graphcal.get(Calendar.DAY_OF_WEEK)));
        }
        BarDataSet barDataSet = new BarDataSet(barentries, "Steps");
        barDataSet.setColor(getResources().getColor(R.color.brand));
        weekdata = new BarData(barlabels, barDataSet);
        weekdata.setHighlightEnabled(false);
        weekdata.setValueTextColor(getResources().getColor(R.color.brand));
              }

    /**
     * Refills the shared entries and labels lists, wraps them in the custom BarData, and sets it
     * directly on whichever chart barChart currently points to. Each label is
     * graphcal.get(calendarvalue) for the row's start time.
     */
    private  void addcustomgraph(ArrayList<String[]> bbb,Calendar cal,int weekstomove,int calendarvalue){
        Calendar cal1= Calendar.getInstance();
        entries.clear();
        labels.clear();
        int id=0;

        for (String[] strings : bbb) {
            cal1.setTimeInMillis(Long.parseLong(strings[0]));
            entries.add(new BarEntry(Float.parseFloat(strings[2]), id));
            id++;
        } for (String[] strings : bbb) {
            Calendar  graphcal=Calendar.getInstance();
            graphcal.setTimeInMillis(Long.parseLong(strings[0]));
            labels.add(String.valueOf(graphcal.get(calendarvalue)));
        }
        BarDataSet barDataSet = new BarDataSet(entries, "Steps");
        barDataSet.setColor(ctx.getResources().getColor(R.color.brand));
        custom = new BarData(labels, barDataSet);
        custom.setHighlightEnabled(false);
        custom.setValueTextColor(ctx.getResources().getColor(R.color.brand));
        barChart.notifyDataSetChanged();
        barChart.invalidate();
        barChart.setData(custom);
        // After the first loop, cal1 holds the last row's start time, so the header shows the
        // queried day. With no rows, cal1 is still now and the header shows today.
        textView.setText(String.valueOf(simpleDateFormat.format(cal1.getTime())));
          barChart.setDescription("Steps");
        barChart.getAxisLeft().setDrawLabels(false);
        barChart.getAxisRight().setDrawLabels(false);
             }

    /**
     * Builds monthdata with one bar per day row, labelled by day of month, for example "1" to "10"
     * on the tenth. Days without data points get no bar.
     */
    private  void addmonthgraph(ArrayList<String[]> bbb,Calendar cal,int weekstomove){
        ArrayList<BarEntry> barentries = new ArrayList<>();
        ArrayList<String> barlabels = new ArrayList<>();
        Calendar cal1= Calendar.getInstance();
        int id=0;
        for (String[] strings : bbb) {
            cal1.setTimeInMillis(Long.parseLong(strings[0]));
            barentries.add(new BarEntry(Float.parseFloat(strings[2]), id));
            id++;
        } for (String[] strings : bbb) {
            Calendar  graphcal=Calendar.getInstance();
            graphcal.setTimeInMillis(Long.parseLong(strings[0]));
            barlabels.add(String.valueOf(graphcal.get(Calendar.DAY_OF_MONTH)));
        }
        BarDataSet barDataSet = new BarDataSet(barentries, "Steps");

        barDataSet.setColor(getResources().getColor(R.color.brand));
        monthdata = new BarData(barlabels, barDataSet);
        monthdata.setHighlightEnabled(false);
        monthdata.setValueTextColor(getResources().getColor(R.color.brand));


    }

    /**
     * Flattens Fit data into rows of [start ms, end ms, steps] as strings, in data set order and
     * then data point order. Callers rely on index 0 as the start time and index 2 as the step
     * count.
     */
    private ArrayList<String[]> listcreater(List<DataSet> dataSets){
        // Reassigns the activity field, so the returned list is also the one stored in listarray.
        listarray= new ArrayList<>();
        for (DataSet dataSet : dataSets) {
            Calendar localcal = Calendar.getInstance();
            for (DataPoint dp : dataSet.getDataPoints()) {
                String[] stringing=new  String[3];

                localcal.setTimeInMillis(dp.getStartTime(TimeUnit.MILLISECONDS));
                localcal.setTimeInMillis(dp.getEndTime(TimeUnit.MILLISECONDS));

                stringing[0]= String.valueOf(dp.getStartTime(TimeUnit.MILLISECONDS));

                stringing[1]= String.valueOf(dp.getEndTime(TimeUnit.MILLISECONDS));
                // One array is added per field. The aggregate step type has a single steps field,
                // so each data point gives one row; a type with several fields would add the same
                // array repeatedly, holding the last field's value.
                for (Field field : dp.getDataType().getFields()) {
                    int a=0;
                    DataSource original_source = dp.getOriginalDataSource();
                    // Manually entered or non-Google steps count as zero
                    if (original_source.getStreamName().equals("user_input") ||
                            (original_source.getAppPackageName() != null && !original_source.getAppPackageName().contains("com.google")))
                        a=0;
                    else{
                        a=dp.getValue(field).asInt();
                    }
                    stringing[2]= String.valueOf(a);
                    listarray.add(stringing);

                }

            }
        }
        return listarray;
    }

    /**
     * A placeholder fragment containing a simple view.
     */
    public static class PlaceholderFragment extends Fragment {
        /**
         * The fragment argument representing the section number for a
         * fragment.
         */
        private static final String ARG_SECTION_NUMBER = "section_number";
        PedotabsGraph pedotabsGraph=new PedotabsGraph();


        /**
         * Fragments need a public no-argument constructor so the framework can recreate them; the
         * section number travels in the arguments Bundle instead.
         */
        public PlaceholderFragment() {
        }

        /**
         * Returns a new instance of this fragment for the given section
         * number.
         */
        public static PlaceholderFragment newInstance(int sectionNumber) {
            // Stores the section number, 1 to 3, in the arguments, where onCreateView reads it to
            // pick the pages slot and to recognise the day chart.
            PlaceholderFragment fragment = new PlaceholderFragment();
            Bundle args = new Bundle();
            args.putInt(ARG_SECTION_NUMBER, sectionNumber);
            fragment.setArguments(args);
            return fragment;
        }
        void setter(){
            Log.d("here","Came");
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            // Every section inflates the same layout, so the same view ids exist on every page.
            // The shared static fields are set to this page's views first.
            View rootView = inflater.inflate(R.layout.fragment_pedotabs_graph, container, false);
            textView = (TextView) rootView.findViewById(R.id.duration);

            barChart = (BarChart) rootView.findViewById(R.id.weekchart);
            // Section 1 is the day tab. Its chart becomes daychart and takes daydata at once if
            // the day task has already finished.
            if (getArguments().getInt(ARG_SECTION_NUMBER) == 1) {
                daychart = barChart;
                if (daydata != null) daychart.setData(daydata);
            }
            Submit=(Button) rootView.findViewById(R.id.Submit);
            startdate=(EditText) rootView.findViewById(R.id.startdate);
            pedotabsGraph.sette();
            // Records the page in pages at section minus one. showPage(globe) then points the
            // shared fields back at the selected page, because the ViewPager also inflates
            // neighbouring pages that are not on screen.
            pages[getArguments().getInt(ARG_SECTION_NUMBER) - 1] = rootView;
            showPage(globe);



            return rootView;
        }
    }

    /**
     * A [FragmentPagerAdapter] that returns a fragment corresponding to
     * one of the sections/tabs/pages.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Pager positions 0 to 2 become section numbers 1 to 3.
         */
        @Override
        public Fragment getItem(int position) {
            // getItem is called to instantiate the fragment for the given page.
            return PlaceholderFragment.newInstance(position + 1);

        }
        /**
         * This count must match the length of the pages array and the positions 0 to 2 that
         * onPageSelected handles.
         */
        @Override
        public int getCount() {

            // Show 3 total pages.
            return 3;

        }
    }
}
