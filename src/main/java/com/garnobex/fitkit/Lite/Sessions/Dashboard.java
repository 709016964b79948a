/*
 * Runs a fitness dashboard screen. When a user id is stored in preferences and the network works,
 * it starts a native ad load and three Firebase Realtime Database reads under lite/<countrycode>/
 * for that id: yearly session counts with earned rewards, active reward goals, and the latest 31
 * sessions. Each read's callback fills its views, sets its own loaded flag and hides the loading
 * overlay once the other two flags are also set. The sessions callback hands the newest 15 records
 * back through the Fbsesslistener interface, which turns them into two seven-day strips of session
 * icons and may show a reminder dialog.
 */
package com.garnobex.fitkit.Lite.Sessions;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.nativeAds.MaxNativeAdListener;
import com.applovin.mediation.nativeAds.MaxNativeAdLoader;
import com.applovin.mediation.nativeAds.MaxNativeAdView;
import com.google.android.material.card.MaterialCardView;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.garnobex.fitkit.CustomFunctions.Custom_functions;
import com.garnobex.fitkit.FirebaseModels.literwtransmodel;
import com.garnobex.fitkit.Firebaseinterfaces.Fbsesslistener;
import com.garnobex.fitkit.Lite.Pojo.Session_history;
import com.garnobex.fitkit.Pedometer.PedometerActivity;
import com.garnobex.fitkit.R;
import com.garnobex.fitkit.Welcome_slider.PrefManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * Implements Fbsesslistener so the sessions read can deliver its records to Onresponsefromfirebase
 * through the static fbchildlistner reference.
 */
public class Dashboard extends AppCompatActivity implements Fbsesslistener {

    TextView view_sessions,view_step;

    // Max ad define here...
    private MaxAd nativeAd;
    /**
     * Kept so the previous native ad can be destroyed when a new one arrives.
     */
    private MaxNativeAdLoader nativeAdLoader;
    Context ctx;
    TextView l_term_ic,m_term_ic;
    TextView s_term_ic;

    ScrollView dash_scroll;

    ProgressBar prog,prog1,prog2;

    TextView earned;

    TextView longTermGoal;
    TextView midTermGoal;
    TextView shortTermGoal;
    TextView longTermTenure;
    TextView midTermTenure;
    TextView shortTermTenure;
    TextView longTermText;
    TextView midTermText;
    TextView shortTermText;

    RelativeLayout l_term_rl;
    RelativeLayout m_term_rl;
    RelativeLayout s_term_rl;

    MaterialCardView progcard,progdetail;
    LinearLayout earnedrew;

    TextView dayLabel1,dayLabel2,dayLabel3,dayLabel4,dayLabel5,dayLabel6,dayLabel7;
    TextView secondWeekDayLabel1,secondWeekDayLabel2,secondWeekDayLabel3,secondWeekDayLabel4,secondWeekDayLabel5,secondWeekDayLabel6,secondWeekDayLabel7;
    /**
     * Set to true by outstring as soon as any of the last seven days holds a session; it decides
     * whether the third reminder branch can apply.
     */
    boolean last_seven_days_session = false;
    /**
     * Labels for this year's sessions, this month's sessions, and all sessions (past years plus
     * this year), filled by fetchDashData and OfflineSessionsfromFBstore.
     */
    TextView y_rewards_count,m_rewards_count,t_rewards_count;

    /**
     * Holds the first-time flag and the two stored dates that limit how often the reminder dialogs
     * appear.
     */
    PrefManager prefManager;

    ImageView dayIcon1,dayIcon2,dayIcon3,dayIcon4,dayIcon5,dayIcon6,dayIcon7;
    ImageView secondWeekDayIcon1,secondWeekDayIcon2,secondWeekDayIcon3,secondWeekDayIcon4,secondWeekDayIcon5,secondWeekDayIcon6,secondWeekDayIcon7;
    TextView starttext,endtext;

    ArrayList<literwtransmodel> data;



    /**
     * Static and set to this activity in onCreate; OfflineSessionsfromFBstore calls back through
     * it, so the most recently created Dashboard receives the sessions.
     */
    static Fbsesslistener fbchildlistner;
    static int[] dayCounts;
    FrameLayout frameLayout;
    ConstraintLayout showerror;
    TextView errtext;
    /**
     * One flag per Firebase read. Each callback sets its own flag and hides the loading overlay
     * only when the other two are already true, so the overlay goes once all three reads have
     * answered, whatever their order.
     */
    boolean rewardsLoaded,sessionsLoaded,dashDataLoaded;

    /**
     * earnedRewards comes from the "er" key and yearSessionCount from the current year's key.
     * totalSessionCount sums all other year keys above 2019, and monthSessionCount counts fetched
     * sessions whose "o" timestamp has the current month.
     */
    int earnedRewards,yearSessionCount,totalSessionCount,monthSessionCount;
    /**
     * Today as yyyy-MM-dd; stored in preferences after a reminder dialog so that dialog is not
     * shown again the same day.
     */
    String todaysdate;

    String countryCode;
    /**
     * Static copy of the received session records, read by onboardsession when building each week
     * strip.
     */
    static List<Session_history> list;

    SharedPreferences settings;
    SharedPreferences.Editor editor;

    /**
     * Reward links that stay visible only for goal groups without an active goal, as decided in
     * showData and updateUI.
     */
    TextView gotorews,gotorewm,gotorewl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);
        ctx = Dashboard.this;
        // Both the user id ("lite_id") and the country code that make up every database path are
        // read from these preferences.
        settings = this.getSharedPreferences(ctx.getResources().getString(R.string.PREFS_NAME), Context.MODE_PRIVATE);
        editor = settings.edit();

        // On API 23 and later the status bar is made white with dark icons through the
        // light-status-bar flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = getWindow().getDecorView();
            decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            getWindow().setStatusBarColor(ContextCompat.getColor(ctx,R.color.white));
        }

        prefManager = new PrefManager(this);

        fbchildlistner = (Fbsesslistener) Dashboard.this;

        // To get today's date
        todaysdate = new SimpleDateFormat("yyyy-MM-dd").format(new Date());

        frameLayout = findViewById(R.id.loading);
        // The overlay is shown from the start and hidden only by the read callbacks or by the
        // offline branch below.
        frameLayout.setVisibility(View.VISIBLE);
        progcard = findViewById(R.id.progcard);
        showerror = findViewById(R.id.showerror);
        errtext = findViewById(R.id.errtext);
        dash_scroll = findViewById(R.id.scrolldash);
        progdetail = findViewById(R.id.progdetail);
        l_term_ic = findViewById(R.id.l_term_ic);
        m_term_ic = findViewById(R.id.m_term_ic);
        s_term_ic = findViewById(R.id.s_term_ic);
        view_sessions = findViewById(R.id.view_sessions);
        view_step = findViewById(R.id.view_steps);
        l_term_rl = findViewById(R.id.l_goal_term);
        m_term_rl = findViewById(R.id.m_goal_term);
        s_term_rl = findViewById(R.id.s_goal_term);
        longTermText = findViewById(R.id.l_term_txt);
        midTermText = findViewById(R.id.m_term_txt);
        shortTermText = findViewById(R.id.s_term_txt);
        earnedrew = findViewById(R.id.earned);
        gotorews = findViewById(R.id.gotorews);
        gotorewm = findViewById(R.id.gotorewm);
        gotorewl = findViewById(R.id.gotorewl);
        prog = findViewById(R.id.progressBar_cyclicback);
        prog1 = findViewById(R.id.progressBar_cyclicback1);
        prog2 = findViewById(R.id.progressBar_cyclicback2);
        data = new ArrayList<>();
        rewardsLoaded = false;
        sessionsLoaded = false;
        dashDataLoaded = false;

        // These backgrounds are cast to GradientDrawable, so the layout must give each of these
        // views a shape drawable; only its fill colour is changed here.
        GradientDrawable shape = (GradientDrawable) l_term_ic.getBackground();
        shape.setColor(getResources().getColor(R.color.longterm_text));
        GradientDrawable shape1 = (GradientDrawable) m_term_ic.getBackground();
        shape1.setColor(getResources().getColor(R.color.midterm_text));
        GradientDrawable shape2 = (GradientDrawable) s_term_ic.getBackground();
        shape2.setColor(getResources().getColor(R.color.shortterm_text));
        GradientDrawable shape3 = (GradientDrawable) earnedrew.getBackground();
        shape3.setColor(getResources().getColor(R.color.brand_Primary));
        earned = findViewById(R.id.progresstext);


        longTermGoal = findViewById(R.id.l_goal);
        midTermGoal = findViewById(R.id.m_goal);
        shortTermGoal = findViewById(R.id.s_goal);
        longTermTenure = findViewById(R.id.l_tenure);
        midTermTenure = findViewById(R.id.m_tenure);
        shortTermTenure = findViewById(R.id.s_tenure);

        dayLabel1 = findViewById(R.id.d1);
        dayLabel2 = findViewById(R.id.d2);
        dayLabel3 = findViewById(R.id.d3);
        dayLabel4 = findViewById(R.id.d4);
        y_rewards_count = findViewById(R.id.y_rewards_count);
        m_rewards_count = findViewById(R.id.m_rewards_count);
        t_rewards_count = findViewById(R.id.t_rewards_count);
        dayLabel5 = findViewById(R.id.d5);
        dayLabel6 = findViewById(R.id.d6);
        dayLabel7 = findViewById(R.id.d7);
        starttext = findViewById(R.id.start);
        endtext = findViewById(R.id.end);

        secondWeekDayLabel1 = findViewById(R.id.d21);
        secondWeekDayLabel2 = findViewById(R.id.d22);
        secondWeekDayLabel3 = findViewById(R.id.d23);
        secondWeekDayLabel4 = findViewById(R.id.d24);
        secondWeekDayLabel5 = findViewById(R.id.d25);
        secondWeekDayLabel6 = findViewById(R.id.d26);
        secondWeekDayLabel7 = findViewById(R.id.d27);

        dayIcon1 = findViewById(R.id.iv1);
        dayIcon2 = findViewById(R.id.iv2);
        dayIcon3 = findViewById(R.id.iv3);
        dayIcon4 = findViewById(R.id.iv4);
        dayIcon5 = findViewById(R.id.iv5);
        dayIcon6 = findViewById(R.id.iv6);
        dayIcon7 = findViewById(R.id.iv7);

        secondWeekDayIcon1 = findViewById(R.id.iv21);
        secondWeekDayIcon2 = findViewById(R.id.iv22);
        secondWeekDayIcon3 = findViewById(R.id.iv23);
        secondWeekDayIcon4 = findViewById(R.id.iv24);
        secondWeekDayIcon5 = findViewById(R.id.iv25);
        secondWeekDayIcon6 = findViewById(R.id.iv26);
        secondWeekDayIcon7 = findViewById(R.id.iv27);

        dayCounts = new int[7];
        countryCode = settings.getString("countrycode","");


        // Everything below runs only when a non-empty lite_id is stored; otherwise no read starts
        // and the overlay stays visible.
        if(!settings.getString("lite_id","").equals("")){
            // Counts are reset first because the read callbacks add onto them with += rather than
            // assigning.
            fikit_session_histories.clear();
            yearSessionCount = 0;
            totalSessionCount = 0;
            monthSessionCount = 0;
            earnedRewards = 0;

            Custom_functions customFunctions = new Custom_functions();
            // With a working connection the ad and the three reads start together; their callbacks
            // arrive asynchronously in any order, which is why completion is tracked with flags.
            // Without a connection the overlay is swapped for the error panel with a no-internet
            // message.
            if(customFunctions.isInternetWorking(ctx)){
                createNativeAd();
                fetchDashData();
                fetchmyrewards();
                OfflineSessionsfromFBstore();
            }else {
                frameLayout.setVisibility(View.GONE);
                showerror.setVisibility(View.VISIBLE);
                errtext.setText(ctx.getResources().getString(R.string.nointernetfound));
            }

        }



    }

    /**
     * Loads one native ad for the ad unit id held in a string resource and, on success, puts its
     * view into the ad container and makes the container visible. Load failures and clicks are
     * ignored, so the container keeps whatever it had.
     */
    public void createNativeAd () {
        //Native ad find id from layout
        final RelativeLayout nativeAdContainer = findViewById( R.id.native_ad_layout );

        //Find the id for the native ad in our string file
        nativeAdLoader = new MaxNativeAdLoader( ctx.getResources().getString( R.string.step_native ), this );
        nativeAdLoader.setNativeAdListener( new MaxNativeAdListener() {
            @Override
            public void onNativeAdLoaded(final MaxNativeAdView nativeAdView, final MaxAd ad) {
                // Destroy the previous ad before showing the new one
                if ( nativeAd != null ) {
                    // The earlier ad is destroyed before its reference is overwritten so the
                    // loader can release it; the container's old view is removed just after.
                    nativeAdLoader.destroy( nativeAd );
                }

                nativeAd = ad;
                nativeAdContainer.removeAllViews();
                nativeAdContainer.addView(nativeAdView);
                nativeAdContainer.setVisibility(View.VISIBLE);
            }

            @Override
            public void onNativeAdLoadFailed(final String adUnitId, final MaxError error) {
                // Native ad failed to load
            }

            @Override
            public void onNativeAdClicked(final MaxAd ad) {
                // Optional click callback
            }
        });
        nativeAdLoader.loadAd();
    }

    /**
     * Click listeners are set on each start; setting one again replaces the previous listener on
     * that view.
     */
    @Override
    protected void onStart() {
        super.onStart();
        // Opens the sessions list screen here and the step counter screen below.
        view_sessions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ctx, sessions_lite.class);
                startActivity(intent);
            }
        });

        view_step.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ctx, PedometerActivity.class);
                startActivity(intent);
            }
        });

        gotorews.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        gotorewm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        gotorewl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    /**
     * Reads the user's DashboardData node once. Its children are keyed either "er" (earned
     * rewards) or by four-digit year, and each value is a number stored as a string; the totals go
     * into three labels.
     */
    private void fetchDashData(){
        FirebaseDatabase firebaseDatabase = FirebaseDatabase.getInstance();
        DatabaseReference databaseReference = firebaseDatabase.getReference()
                .child("lite")
                .child(settings.getString("countrycode",""))
                .child("DashboardData")
                .child(settings.getString("lite_id","")) ;
        databaseReference.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                if(snapshot.exists()){
                    // The current year as four digits, compared as text with each year key.
                    String currentYear = new SimpleDateFormat("yyyy").format(new Date());
                    for (DataSnapshot snapshot1: snapshot.getChildren()) {
                        if(snapshot1.getKey().equals("er")){
                            earnedRewards = Integer.parseInt(snapshot1.getValue(String.class));
                        }else {
                            try{
                                // Non-numeric keys make parseLong throw, and the catch below
                                // swallows that, so such children are skipped. Example: keys for
                                // two earlier years holding "10" and "3" and the current year's
                                // key holding "4" give yearSessionCount 4 and totalSessionCount
                                // 13, so the total label shows 17.
                                if(Long.parseLong(snapshot1.getKey()) > 2019){
                                    if(snapshot1.getKey().equals(currentYear)){
                                        yearSessionCount = Integer.parseInt(snapshot1.getValue(String.class));
                                    }else{
                                        totalSessionCount += Integer.parseInt(snapshot1.getValue(String.class));
                                    }
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }

                    }
                }
                // Set even when the node does not exist, in which case all three labels show 0.
                dashDataLoaded = true;
                earned.setText(String.valueOf(earnedRewards));
                y_rewards_count.setText(String.valueOf(yearSessionCount));
                t_rewards_count.setText(String.valueOf(totalSessionCount + yearSessionCount));

                if(sessionsLoaded && rewardsLoaded){
                    frameLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });
    }

    /**
     * Reads the comma-separated "active" key list under the user's RWTransactions node, then
     * fetches the last child of each listed key as a literwtransmodel. Results are gathered in
     * dataToShow and passed to showData once as many items as keys have arrived. An absent list
     * calls showData at once with nothing.
     */
    private void fetchmyrewards() {
        final ArrayList<literwtransmodel> dataToShow = new ArrayList<>();
        FirebaseDatabase firebaseDatabase = FirebaseDatabase.getInstance();
        DatabaseReference databaseReference = firebaseDatabase.getReference()
        .child("lite")
        .child(settings.getString("countrycode",""))
        .child("RWTransactions")
        .child(settings.getString("lite_id",""));

        databaseReference.child("active").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                if(snapshot.exists() && !snapshot.getValue(String.class).equals("")){
                    String[] ss = snapshot.getValue(String.class).split(",");
                    // an array to get how much iterations are done
                    final int[] counter = new int[1];
                    // A one-element array holds the count because the anonymous listeners below
                    // can only capture effectively final locals, yet they must all increment one
                    // shared value.
                    counter[0] = 0;
                    final int[] sharedCounter = counter;
                    // The target is the number of keys; with "a,b,c" three reads start, and
                    // showData runs when the third item is added.
                    final int count_match = ss.length;
                    for (String key:ss){
                        // Each key gets its own single-value read; limitToLast(1) keeps only the
                        // last entry under that key.
                        databaseReference.child(key).limitToLast(1).addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(@NonNull DataSnapshot childsnap) {
                                if(childsnap.exists()){
                                    for (DataSnapshot ds:childsnap.getChildren()){
                                        literwtransmodel custmodel = ds.getValue(literwtransmodel.class);
                                        dataToShow.add(custmodel);
                                        final int[] innerCounter = sharedCounter;
                                        innerCounter[0]++;
                                        // Checked after every added item, so showData fires on the
                                        // read that brings the count up to the number of keys.
                                        if(innerCounter[0] >= count_match){
                                            showData(dataToShow);
                                        }
                                    }
                                }
                            }

                            @Override
                            public void onCancelled(@NonNull DatabaseError error) {

                            }
                        });
                    }

                }else{
                    showData(dataToShow);
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });
    }

    /**
     * With at least one goal, all three goal rows and their progress bars are first hidden and all
     * three reward links shown. updateUI then re-shows the row of each goal group present, so a
     * link stays visible only for a group with no goal. With no goals the layout is left as
     * inflated. Either way the rewards flag is set and the overlay may be hidden.
     */
    private void showData(ArrayList<literwtransmodel> dataToShow){
        if(dataToShow.size() > 0){
            prog.setVisibility(View.INVISIBLE);
            prog1.setVisibility(View.INVISIBLE);
            prog2.setVisibility(View.INVISIBLE);
            l_term_rl.setVisibility(View.GONE);
            m_term_rl.setVisibility(View.GONE);
            s_term_rl.setVisibility(View.GONE);
            longTermText.setVisibility(View.GONE);
            midTermText.setVisibility(View.GONE);
            shortTermText.setVisibility(View.GONE);
            gotorews.setVisibility(View.VISIBLE);
            gotorewm.setVisibility(View.VISIBLE);
            gotorewl.setVisibility(View.VISIBLE);
            for (literwtransmodel custmodel:dataToShow) {
                updateUI(custmodel);
            }
        }
        rewardsLoaded = true;
        if(sessionsLoaded && dashDataLoaded){
            frameLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Fills one goal row chosen by the group code getGr(): "1" for short term, "2" for mid term,
     * "3" for long term; other codes change nothing. getSc() and getG() must be integer strings
     * because they feed parseInt.
     */
    private void updateUI(literwtransmodel rwtmodel) {
        switch (rwtmodel.getGr()){
            case "1":
                shortTermGoal.setText(rwtmodel.getSc());
                shortTermTenure.setText("/"+rwtmodel.getG());
                prog.setVisibility(View.VISIBLE);
                s_term_rl.setVisibility(View.VISIBLE);
                shortTermText.setVisibility(View.VISIBLE);
                gotorews.setVisibility(View.GONE);
                // Max and primary progress are both the goal, so the primary bar is always full,
                // and the secondary bar shows the achieved count. Example: goal "30" and achieved
                // "12" show "12" over "/30", with the secondary bar at 12 of 30.
                prog.setMax(Integer.parseInt(rwtmodel.getG()));
                prog.setProgress(Integer.parseInt(rwtmodel.getG()));
                prog.setSecondaryProgress(Integer.parseInt(rwtmodel.getSc()));
                break;
            case "2":
                midTermGoal.setText(rwtmodel.getSc());
                midTermTenure.setText("/"+rwtmodel.getG());
                prog1.setVisibility(View.VISIBLE);
                m_term_rl.setVisibility(View.VISIBLE);
                midTermText.setVisibility(View.VISIBLE);
                gotorewm.setVisibility(View.GONE);
                prog1.setMax(Integer.parseInt(rwtmodel.getG()));
                prog1.setProgress(Integer.parseInt(rwtmodel.getG()));
                prog1.setSecondaryProgress(Integer.parseInt(rwtmodel.getSc()));
                break;
            case "3":
                longTermGoal.setText(rwtmodel.getSc());
                longTermTenure.setText("/"+rwtmodel.getG());
                prog2.setVisibility(View.VISIBLE);
                l_term_rl.setVisibility(View.VISIBLE);
                longTermText.setVisibility(View.VISIBLE);
                gotorewl.setVisibility(View.GONE);
                prog2.setMax(Integer.parseInt(rwtmodel.getG()));
                prog2.setProgress(Integer.parseInt(rwtmodel.getG()));
                prog2.setSecondaryProgress(Integer.parseInt(rwtmodel.getSc()));
                break;
        }
    }

    /**
     * Reads the user's last 31 Sessions children by key once and counts how many have an "o"
     * timestamp in the current month. It keeps the newest 15 in fikit_session_histories, shows the
     * month count and hands the kept list to Onresponsefromfirebase.
     */
    private void OfflineSessionsfromFBstore() {
        FirebaseDatabase firebaseDatabase = FirebaseDatabase.getInstance();
        DatabaseReference databaseReference = firebaseDatabase.getReference()
                .child("lite")
                .child(settings.getString("countrycode",""))
                .child("Sessions")
                .child(settings.getString("lite_id","")) ;

        databaseReference.orderByKey().limitToLast(31).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                if(snapshot.exists()){
                    // "o" is parsed as yyyy-MM-dd HH:mm:ss and reformatted as MM, so only the
                    // two-digit month is compared; an unparsable "o" is logged and not counted.
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM");
                    SimpleDateFormat validDateFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    int i = 0;
                    // Threshold index for keeping the newest 15; children arrive in ascending key
                    // order.
                    long last_15_sessions = snapshot.getChildrenCount() - 15L;
                    for (DataSnapshot snapshot1:snapshot.getChildren()){
                        final Session_history eachSessionHistory = snapshot1.getValue(Session_history.class);

                        if(!eachSessionHistory.getO().equals("")){
                            try {
                                String currentMonth = simpleDateFormat.format(new Date());
                                String currentMonthFromSession = simpleDateFormat.format(validDateFormatter.parse(eachSessionHistory.getO()));
                                if (currentMonth.equals(currentMonthFromSession)) {
                                    monthSessionCount += 1;
                                }
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        }
                        i++;
                        // i is 1-based here because it is incremented before the test. Example: 31
                        // children give a threshold of 16, so children 17 to 31 (15 records) are
                        // kept; with 10 children the threshold is -5 and all 10 are kept.
                        if(i > last_15_sessions){
                            fikit_session_histories.add(eachSessionHistory);
                        }
                    }
                }
                // sessionsLoaded is set before the callback, so Onresponsefromfirebase need only
                // check the other two flags.
                sessionsLoaded = true;
                m_rewards_count.setText(String.valueOf(monthSessionCount));
                fbchildlistner.Onresponsefromfirebase(fikit_session_histories,1);
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });
    }



    /**
     * Returns the "i" date strings (yyyy-MM-dd) of sessions in the static list whose "o" is
     * non-empty and that pass the calendar check against StartCaledar and the current date.
     * reddeemer then matches them to the days of the requested week (0 for the recent week, any
     * other value for the older one). A date that fails to parse shows a toast and ends the scan,
     * returning what was collected so far.
     */
    private ArrayList<String> onboardsession(int passedweek){
        settings = ctx.getSharedPreferences(ctx.getResources().getString(R.string.PREFS_NAME), Context.MODE_PRIVATE);
        ArrayList<String> useable = new ArrayList<>();

        int firstWeekStart = 0;
        int firstWeekEnd = 6;
        int secondweekstart = 7;
        int secondWeekEnd = -13;

        int startDatetoCal;
        int endDatetoCal;

        if(passedweek==0) {
            startDatetoCal = firstWeekStart;
            endDatetoCal = firstWeekEnd;
        }else {
            startDatetoCal = secondweekstart;
            endDatetoCal = secondWeekEnd;
        }

        try {
            GregorianCalendar startDate = new GregorianCalendar();
            GregorianCalendar endDate = new GregorianCalendar();

            Calendar currentDate = Calendar.getInstance();

            // The start calendar is moved back by both offsets; for week 0 that is 0 plus 6 days.
            Calendar StartCaledar = Calendar.getInstance();
            StartCaledar.add(Calendar.DAY_OF_MONTH, -startDatetoCal);
            StartCaledar.add(Calendar.DAY_OF_MONTH, -endDatetoCal);
            for (Session_history fitkitsessionentity:list){
                Calendar todcal = new GregorianCalendar();
                if(!fitkitsessionentity.getO().equals("")){
                    // Convert String i to Date to Calender
                    todcal.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(fitkitsessionentity.getI()));
                    if((todcal.compareTo(StartCaledar)) <= 1 && todcal.compareTo(currentDate)>=-1){
                        useable.add(fitkitsessionentity.getI());
                    }
                }

            }
        }
        catch (ParseException e) {
            Toast.makeText(ctx, "Parse exception" + e.getMessage(), Toast.LENGTH_LONG).show();
        }
        return useable;
    }

    /**
     * Reassigned with each reddeemer result, which has 8 rows, of which only the first 7 are
     * filled.
     */
    static String[][] finalvalue = new String[7][2];
    /**
     * The field initializer runs before onCreate, so the list exists when onCreate clears it; it
     * holds at most the 15 newest sessions.
     */
    private ArrayList<Session_history> fikit_session_histories = new ArrayList<>();


    /**
     * Receives the kept sessions and copies them into the static list that onboardsession reads.
     * It then builds and renders the recent week (six days ago to today) and the older week (13 to
     * 7 days ago). Any exception is logged, so a failure here leaves the rest of the screen
     * running.
     */
    @Override
    public void Onresponsefromfirebase(ArrayList<Session_history> fikit_session_histories, int internet) {
        // sessionsLoaded was already set by the caller, so only the other two flags are checked.
        if(rewardsLoaded && dashDataLoaded){
            frameLayout.setVisibility(View.GONE);
        }
        String tdate = "";
        try{
            list = new ArrayList<>();
            list.addAll(fikit_session_histories);
            final List<Session_history> list_oct = new ArrayList<>();
            Calendar previousWeekstartcal = Calendar.getInstance();
            int addafter = 6;
            previousWeekstartcal.add(Calendar.DAY_OF_MONTH, -addafter);
            Date startdate = previousWeekstartcal.getTime();

            SimpleDateFormat monthdate = new SimpleDateFormat("dd MMMM");

            Calendar c3 = Calendar.getInstance();
            addafter = addafter + 0;
            c3.add(Calendar.DATE, addafter);
            Date mydate = c3.getTime();
            tdate = monthdate.format(mydate);

            // The recent week is rendered first because outstring sets last_seven_days_session and
            // decides on the reminder dialog from it.
            finalvalue = reddeemer(onboardsession(0),0);
            outstring(finalvalue);


            // Second Weekly Logic

            Calendar twoweekstartcal = Calendar.getInstance();
            // The label runs from 13 days ago to today: the calendar is moved back 13 days and
            // formatted, then moved forward 13 days and formatted again, giving for example "07
            // <month> - 20 <month>" in dd MMMM form.
            int addafter1 = 13;
            twoweekstartcal.add(Calendar.DAY_OF_MONTH, -addafter1);
            Date twostartdate = twoweekstartcal.getTime();

            SimpleDateFormat scond_montdate = new SimpleDateFormat("dd MMMM");

            String twosdate = scond_montdate.format(twostartdate);

            // Second week end date
            addafter1 = addafter1 + 0;
            twoweekstartcal.add(Calendar.DATE, addafter1);
            Date mydate1 = twoweekstartcal.getTime();
            String todate = scond_montdate.format(mydate1);

            String tdate1 = twosdate + " - " + todate;
            starttext.setText(tdate1);

            Calendar c2 = Calendar.getInstance();
            int addafter2 = 13;
            c2.add(Calendar.DAY_OF_MONTH, -addafter2);
            c2.add(Calendar.DAY_OF_MONTH, 6);

            finalvalue = reddeemer(onboardsession(1),1);
            outstring2(finalvalue);

        }
        catch (Exception e){
            e.printStackTrace();
        }

    }


    /**
     * Builds the seven day cells of one week strip. Week 0 covers the seven days from 6 days ago
     * to today, and any other value covers the seven days from 13 to 7 days ago. Each row holds
     * "1" or "-1" for session or none, then "day,Abbr" with the day of month and the first three
     * letters of the weekday name in the default locale.
     */
    private String[][] reddeemer(ArrayList<String> passeddate, int week) {
        int startDateFirstWeek = 6;
        int startDateSecondWeek = 13;
        int addToFirstWeekStart = 0;
        int addToSecondWeekStart = 7;

        int dateToBeUsed;
        int startDateToBeUsed;

        if(week == 0) {
            dateToBeUsed = startDateFirstWeek;
            startDateToBeUsed = addToFirstWeekStart;
        }else {
            dateToBeUsed = startDateSecondWeek;
            startDateToBeUsed = addToSecondWeekStart;
        }

        final String[][] finaldatearray = new String[8][2];
        ArrayList<String> datearray = new ArrayList<>();
        ArrayList<String> simpledate = new ArrayList<>();
        Calendar sevenreduce = Calendar.getInstance();
        Calendar sevenreduce1 = Calendar.getInstance();
        sevenreduce.add(Calendar.DAY_OF_YEAR, -startDateToBeUsed);
        sevenreduce1.add(Calendar.DAY_OF_YEAR, -dateToBeUsed);
        Date sevenreducedate = sevenreduce1.getTime();

        for(String s : passeddate){
            try {
                Date date1 = new SimpleDateFormat("yyyy-MM-dd").parse(s);
                datearray.add(String.valueOf(date1));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        // Produces the seven yyyy-MM-dd strings, oldest first, by stepping the calendar forward
        // one day at a time.
        for (int g=0;  g<7; g++){
            Date புதுமை = sevenreduce1.getTime();
            String date1formatted = new SimpleDateFormat("yyyy-MM-dd").format(புதுமை);
            simpledate.add(date1formatted);
            sevenreduce1.add(Calendar.DAY_OF_YEAR, 1);
        }

        int count = 0;

        for(String ss : simpledate){
            boolean issessionfound = false;
            for(String as : passeddate){
                // Substring match, so a passed string equal to or starting with the date marks the
                // day; several matches just rewrite the same row.
                if(as.contains(ss)){
                    try {
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                        Date date1 = sdf.parse(as);

                        Calendar c = Calendar.getInstance();
                        c.setTime(date1);

                        SimpleDateFormat sdf1 = new SimpleDateFormat("EEEE");
                        String dayofweek = sdf1.format(c.getTime());
                        // Example in an English locale: a session on a Saturday the 14th gives
                        // {"1", "14,Sat"}; with no session that day the row is {"-1", "14,Sat"}.
                        finaldatearray[count][0] = "1"; // Session on this day
                        String todaydate = String.valueOf(c.get(Calendar.DAY_OF_MONTH));
                        finaldatearray[count][1] = todaydate+ "," + dayofweek.substring(0,3);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    issessionfound = true;
                }
            }

                if(!issessionfound){
                    try {
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                        Date date1 = sdf.parse(ss);

                        Calendar c = Calendar.getInstance();
                        c.setTime(date1);

                        SimpleDateFormat sdf1 = new SimpleDateFormat("EEEE");
                        String dayofweek = sdf1.format(c.getTime());
                        finaldatearray[count][0] = "-1"; // No session on this day
                        String todaydate = String.valueOf(c.get(Calendar.DAY_OF_MONTH));
                        finaldatearray[count][1] = todaydate+ "," +dayofweek.substring(0,3);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
            // count tracks the row and ends at 7, so row 7 of the 8-row result stays null.
            count++;
        }
        return finaldatearray;
    }

    /**
     * Draws the recent week: each of the seven rows sets the day icon and label by view id, with
     * different icons for the session and no-session cases. The no-session case also greys the
     * connector line. Afterwards the last cell is relabelled as today, and one reminder dialog may
     * be shown.
     */
    private void outstring(final String[][] date) {
        int[] ids = {R.id.iv1,R.id.iv2,R.id.iv3,R.id.iv4,R.id.iv5,R.id.iv6,R.id.iv7};
        int[] Labelsids = {R.id.d1,R.id.d2,R.id.d3,R.id.d4,R.id.d5,R.id.d6,R.id.d7};
        int[] linesids = {R.id.line11,R.id.line11,R.id.line12,R.id.line13,R.id.line14,R.id.line15,R.id.line16};
        try{
            for(int kk = 0; kk<7; kk++){
                // Rows are read in order 0 to 6, oldest day first, matching iv1 to iv7 and d1 to
                // d7.
                if (date[kk][0].equals("-1")){
                    ((ImageView) findViewById(ids[kk])).setImageResource(R.drawable.ic_no_session);
                    ((TextView) findViewById(Labelsids[kk])).setText(date[kk][1]);
                    ((TextView) findViewById(linesids[kk])).setBackground(getResources().getDrawable(R.drawable.greycolor));
                }else {
                    // Any session in the seven days sets this flag, which the third dialog branch
                    // checks.
                    last_seven_days_session = true;
                    ((ImageView) findViewById(ids[kk])).setImageResource(R.drawable.heart);
                    ((TextView) findViewById(Labelsids[kk])).setText(date[kk][1]);
                }
            }

            // The last cell is today, so its "day,Abbr" text is replaced by the today string in
            // the brand colour.
            dayLabel7.setText(ctx.getResources().getString(R.string.today));
            dayLabel7.setTextColor(ctx.getResources().getColor(R.color.brand_Primary));

            // The session total here comes from fields filled by fetchDashData's callback, and
            // they read 0 until that callback has run. Exactly one session overall shows a welcome
            // dialog, guarded by a first-time flag that is then cleared so the dialog does not
            // repeat.
            if(totalSessionCount + yearSessionCount == 1 && prefManager.isFirstTimeDashboard()){
                new Custom_functions().sucessdialog(ctx,null,1,
                        ctx.getResources().getString(R.string.hola),
                        ctx.getResources().getString(R.string.one_session),
                        ctx.getResources().getString(R.string.greatbut));
                prefManager.setFirstTimeDashboard(false);
            }else if(totalSessionCount + yearSessionCount == 0 && !prefManager.getNoSession().equals(todaysdate)){
                // No sessions at all: the no-session dialog may be shown, and storing today's date
                // afterwards keeps it to at most once per day.
                if(!prefManager.getNoSession().equals("")){
                    new Custom_functions().sucessdialog(ctx,null,1,
                            ctx.getResources().getString(R.string.info),
                            ctx.getResources().getString(R.string.no_session),
                            ctx.getResources().getString(R.string.greatbut));
                    prefManager.setNoSession(todaysdate);
                }
            }else if(totalSessionCount + yearSessionCount > 0 && !last_seven_days_session && !prefManager.getLastSevenDays().equals(todaysdate)){
                // Sessions exist but none in the last seven days: the same once-per-day scheme
                // applies, with its own stored date.
                if(!prefManager.getLastSevenDays().equals("")){
                    new Custom_functions().sucessdialog(ctx,null,1,
                            ctx.getResources().getString(R.string.info),
                            ctx.getResources().getString(R.string.no_session_last_seven_days),
                            ctx.getResources().getString(R.string.greatbut));
                    prefManager.setLastSevenDays(todaysdate);
                }
            }


        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Draws the older week into the second row of views the same way as outstring, but without the
     * today label, the session flag or any dialog.
     */
    private void outstring2(final String[][] date){
        int[] ids = {R.id.iv21,R.id.iv22,R.id.iv23,R.id.iv24,R.id.iv25,R.id.iv26,R.id.iv27};
        int[] Labelsids = {R.id.d21,R.id.d22,R.id.d23,R.id.d24,R.id.d25,R.id.d26,R.id.d27};
        int[] linesids = {R.id.line21,R.id.line21,R.id.line22,R.id.line23,R.id.line24,R.id.line25,R.id.line26};
        try{
            for(int kk = 0; kk<7; kk++){
                if (date[kk][0].equals("-1")){
                    ((ImageView) findViewById(ids[kk])).setImageResource(R.drawable.ic_no_session);
                    ((TextView) findViewById(Labelsids[kk])).setText(date[kk][1]);
                    ((TextView) findViewById(linesids[kk])).setBackground(getResources().getDrawable(R.drawable.greycolor));
                }else {
                    ((ImageView) findViewById(ids[kk])).setImageResource(R.drawable.heart);
                    ((TextView) findViewById(Labelsids[kk])).setText(date[kk][1]) ;
                }
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }

}
