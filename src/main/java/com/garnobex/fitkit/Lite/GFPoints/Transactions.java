/*
 * Shows the user's points history: running totals passed in by the caller, plus a list of dated
 * point entries filtered to the last 1, 3 or 6 months. Picking a filter first shows entries cached
 * in the local database, then queries the Firebase history node for newer ones and caches what
 * comes back. Scrolling to the bottom pages in older entries, 15 at a time, keyed off last_key. A
 * shared-preferences visit counter decides when to load an interstitial ad; the activity closes
 * once that ad is hidden or fails to show.
 */
package com.garnobex.fitkit.Lite.GFPoints;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.mediation.nativeAds.adPlacer.MaxAdPlacerSettings;
import com.applovin.mediation.nativeAds.adPlacer.MaxRecyclerAdapter;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.garnobex.fitkit.CustomFunctions.AppLovinBannerAd;
import com.garnobex.fitkit.CustomFunctions.Custom_functions;
import com.garnobex.fitkit.Lite.localDB.daos.GpDao;
import com.garnobex.fitkit.Lite.localDB.daos.LastSyncDao;
import com.garnobex.fitkit.Lite.localDB.entities.GpLogs;
import com.garnobex.fitkit.Lite.localDB.entities.LastSync;
import com.garnobex.fitkit.R;
import com.tomergoldst.tooltips.ToolTip;
import com.tomergoldst.tooltips.ToolTipsManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.inject.Inject;

import dagger.hilt.android.AndroidEntryPoint;

/**
 * Its two local-database DAOs are injected before super.onCreate returns, so they can be used from
 * the first spinner callback onward.
 */
@AndroidEntryPoint
public class Transactions extends Hilt_Transactions implements ToolTipsManager.TipListener, AdapterView.OnItemSelectedListener, MaxAdListener {

    Intent intent;
    LinearLayout balance_layout, earning_layout, spend_layout;
    TextView earnings, spends, balance, newofferstext;
    RecyclerView recyclerView;
    PointHistoryAdapter pointHistoryAdapter;
    SharedPreferences settings;
    SharedPreferences.Editor editor;
    ConstraintLayout parent_layout;
    Context ctx;
    Spinner days_spinner;
    /**
     * Months to look back; the spinner sets it to 1, 3 or 6.
     */
    int monthfilter = 1;
    /**
     * Start of the chosen look-back window; it stays null until the spinner reports its first
     * selection.
     */
    Calendar startFilter;
    ImageView back;
    DatabaseReference pointshistory;
    /**
     * Key of the oldest entry loaded so far. An empty string means there are no more pages to
     * fetch, or a fetch is already running.
     */
    String last_key = "";
    FirebaseAnalytics firebaseAnalytics;
    /**
     * Backing list shared by the adapter and every loader. It is kept newest-first by key.
     */
    ArrayList<pointsHistorymodel> pointsEarningslist = new ArrayList<>();
    String cc;
    boolean balanceClicked = false;
    boolean earningClicked = false;
    boolean spendClicked = false;
    Custom_functions custfunc = new Custom_functions();
    /**
     * Index order must match the position mapping in onItemSelected.
     */
    String[] filter = {"Last 30 days", "Last 3 months", "Last 6 months"};
    /**
     * Last-sync row read in onItemSelected; null when no sync has been recorded yet.
     */
    LastSync lastSyncGp;
    FrameLayout load;
    MaxAdPlacerSettings maxAdPlacerSettings;
    MaxRecyclerAdapter maxRecyclerAdapter;
    FrameLayout container;
    MaxInterstitialAd interstitialLogAd;
    ToolTipsManager toolTipsManager;


    @Inject
    GpDao gpDao;
    @Inject
    LastSyncDao lastSyncDao;
    /**
     * True while a cached list is already on screen, so the network result is merged in rather
     * than replacing it.
     */
    boolean fetchInBackground = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transactions);
        ctx = this;


        maxAdPlacerSettings = new MaxAdPlacerSettings(ctx.getResources().getString(R.string.gp_native));
        // The ad placer inserts a native ad every 6 list items and keeps up to 2 ads preloaded.
        maxAdPlacerSettings.setRepeatingInterval(6);
        maxAdPlacerSettings.setMaxPreloadedAdCount(2);


        firebaseAnalytics = FirebaseAnalytics.getInstance(ctx);
        toolTipsManager = new ToolTipsManager(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            // Clear the light status bar flag and tint the status bar
            View decor = getWindow().getDecorView();
            // Clearing SYSTEM_UI_FLAG_LIGHT_STATUS_BAR switches the status-bar icons to light, to
            // suit the tinted bar set on the next line.
            decor.setSystemUiVisibility(decor.getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            getWindow().setStatusBarColor(ContextCompat.getColor(ctx, R.color.points_info_back));
        }
        load = findViewById(R.id.frameLayout);
        // The loading overlay stays up until a cached list or a network result has been shown.
        load.setVisibility(View.VISIBLE);

        intent = this.getIntent();
        settings = getSharedPreferences(ctx.getResources().getString(R.string.PREFS_NAME), 0);
        editor = settings.edit();

        // Visits between interstitials: 20 by default, 5 when premium_status is neither "1" nor
        // "2" and corpid is "1" (a missing corpid counts as "1").
        int ad_freq = 20;

        if (!settings.getString("premium_status", "").equals("1") && !settings.getString("premium_status", "").equals("2") && settings.getString("corpid", "1").equals("1")) {
            ad_freq = 5;
        }


        // Example: for a free user with a stored count of 5, an ad is loaded now. With a count of
        // 3, the count becomes 4 and no ad is loaded. The count is reset only by the two ad-finish
        // callbacks.
        if (settings.getInt("gp_log_count", 0) >= ad_freq) {
            createInterstitialLogAd();
        } else {
            editor.putInt("gp_log_count", settings.getInt("gp_log_count", 0) + 1);
            editor.apply();
        }


        cc = settings.getString("countrycode", "");


        container = findViewById(R.id.adView);


        AppLovinBannerAd ammad = new AppLovinBannerAd();
        ammad.createBannerAd(ctx.getResources().getString(R.string.gp_banner), container, ctx);


        balance = findViewById(R.id.total_points);

        parent_layout = findViewById(R.id.parent_layout);
        balance_layout = findViewById(R.id.balance_lay);
        earning_layout = findViewById(R.id.earnings_lay);
        spend_layout = findViewById(R.id.spends_lay);

        newofferstext = findViewById(R.id.newofferstext);

        earnings = findViewById(R.id.total_points_earned);

        spends = findViewById(R.id.total_points_spend);

        days_spinner = findViewById(R.id.days_spinner);
        days_spinner.setOnItemSelectedListener(this);
        ArrayAdapter aa = new ArrayAdapter(ctx, R.layout.gp_spinner_item, filter);
        aa.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        days_spinner.setAdapter(aa);

        // te and tb arrive as numeric strings from the caller.
        earnings.setText(intent.getStringExtra("te"));
        balance.setText(intent.getStringExtra("tb"));
        try {
            // Spends are derived, not passed in: te "500" and tb "120" give 380. A missing or
            // non-numeric extra makes parseLong throw, which shows an error toast and closes the
            // screen.
            long spnd = Long.parseLong(intent.getStringExtra("te")) - Long.parseLong(intent.getStringExtra("tb"));
            spends.setText(String.valueOf(spnd));
        } catch (Exception e) {
            Toast.makeText(ctx, ctx.getResources().getString(R.string.err_try), Toast.LENGTH_SHORT).show();
            finish();
        }
        // At most one of the three flags is true, and it tracks which tooltip is open. Tapping the
        // same card again closes its tooltip. Tapping another card closes the open one and shows
        // the new one.
        balance_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!balanceClicked) {
                    toolTipsManager.dismissAll();
                    displayToolTip("Total balance", balance_layout, 2);
                    earningClicked = false;
                    balanceClicked = true;
                    spendClicked = false;
                } else {
                    toolTipsManager.dismissAll();
                    balanceClicked = false;
                }
            }
        });


        earning_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!earningClicked) {
                    toolTipsManager.dismissAll();
                    displayToolTip("Lifetime earnings", earning_layout, 2);
                    earningClicked = true;
                    balanceClicked = false;
                    spendClicked = false;
                } else {
                    toolTipsManager.dismissAll();
                    earningClicked = false;
                }
            }
        });


        spend_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!spendClicked) {
                    toolTipsManager.dismissAll();
                    displayToolTip("Lifetime spends", spend_layout, 2);
                    earningClicked = false;
                    balanceClicked = false;
                    spendClicked = true;
                } else {
                    toolTipsManager.dismissAll();
                    spendClicked = false;
                }
            }
        });


        recyclerView = findViewById(R.id.points_history_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(ctx));
        pointHistoryAdapter = new PointHistoryAdapter(ctx, pointsEarningslist, settings);

        // The ad adapter wraps the history adapter, so list changes must be announced through
        // maxRecyclerAdapter for the ad slots to stay aligned.
        maxRecyclerAdapter = new MaxRecyclerAdapter(maxAdPlacerSettings, pointHistoryAdapter, (Activity) ctx);
        recyclerView.setAdapter(maxRecyclerAdapter);


        back = findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When an ad is shown, finish() is left to onAdHidden or onAdDisplayFailed.
                if (interstitialLogAd != null && interstitialLogAd.isReady()) {
                    interstitialLogAd.showAd();
                } else {
                    finish();
                }
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Fires when the list cannot scroll further down. Because getMoreHistory empties
                // last_key before querying, repeated scroll events do not start a second request.
                if (!recyclerView.canScrollVertically(1) && !last_key.equals("")) {
                    getMoreHistory(settings.getString("lite_id", ""));
                }
            }
        });



        // Logs an analytics event only when the caller marks the visit as coming from earnings.
        if (intent.getBooleanExtra("earning", false)) {
            custfunc.registerEventToFB(ctx, firebaseAnalytics, "gp_earnings", null, settings);
        }
        maxRecyclerAdapter.loadAds();
    }

    /**
     * Loads the next page of up to 15 entries older than last_key and appends them in newest-first
     * order. History keys are timestamps with the last three digits of the millisecond value
     * removed, so "12345678" would become "12345".
     */
    private void getMoreHistory(String lite_id) {
        final String[] lastkey = new String[1];
        ArrayList<pointsHistorymodel> temp_list = new ArrayList<>();

        if (!last_key.equals("")) {
            lastkey[0] = last_key;
            // Cleared before the query so pagination is locked until the result sets a new key.
            last_key = "";
            DatabaseReference database = FirebaseDatabase.getInstance().getReference().child("lite").child(cc).child("GPHistory").child(lite_id);
            // Fallback query with no lower bound, used if startFilter is still null and the
            // bounded query below throws.
            Query pd = database.orderByKey().endBefore(lastkey[0]).limitToLast(15);
            try {
                String tp = String.valueOf(startFilter.getTimeInMillis());
                String startAt = tp.substring(0, tp.length() - 3);
                pd = database.orderByKey().startAt(startAt).endBefore(lastkey[0]).limitToLast(15);
            } catch (Exception e) {
                e.printStackTrace();
            }


            pd.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot snapshot) {
                    if (snapshot.exists()) {
                        for (DataSnapshot snap : snapshot.getChildren()) {


                            // The entry key becomes the model's T; children "d" and "p" fill the
                            // other two stored fields.
                            pointsHistorymodel pm = new pointsHistorymodel(snap.child("d").getValue(String.class), snap.getKey(), snap.child("p").getValue(String.class), null, null, null, null, null, null, null);

                            boolean ist = false;

                            // Entries already in the list are skipped, so overlapping pages add no
                            // duplicate rows.
                            for (pointsHistorymodel e : pointsEarningslist) {
                                if (e.getT().equals(pm.getT())) {

                                    ist = true;
                                    break;
                                }

                            }

                            if (!ist) {
                                temp_list.add(pm);
                            }

                            // Every child is written to the local cache, duplicates included, each
                            // insert on its own thread so Room is kept off the main thread.
                            GpLogs gpTransactions = new GpLogs(pm.getD(), pm.getT(), pm.getG());
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    gpDao.insertGpLog(gpTransactions);
                                }
                            }).start();


                        }

                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // Moves the stored last-sync time on row 1 to now.
                                lastSyncDao.updateLastGpLogsDate(String.valueOf(Calendar.getInstance().getTimeInMillis()), 1);
                            }
                        }).start();

                        Collections.sort(temp_list, new Sesscomp());
                        pointsEarningslist.addAll(temp_list);


                        // A full page of 15 new entries means more may exist, and the smallest key
                        // becomes the next cursor. With fewer, last_key stays empty and paging
                        // stops.
                        if (temp_list.size() == 15) {
                            last_key = temp_list.get(14).getT();
                        }

                        maxRecyclerAdapter.notifyDataSetChanged();

                    }
                }

                @Override
                public void onCancelled(DatabaseError error) {
                }
            });
        }
    }

    /**
     * Fetches history from the network and merges it into the list. With a recorded last sync, it
     * asks for everything keyed from that sync time up to now plus six hours, with no limit.
     * Without one, it asks for the newest 15 keys from startFilter to the same end point. Called
     * from the worker thread in onItemSelected; the listener result is delivered on the main
     * thread.
     */
    private void loadpointshistory() {
        ArrayList<pointsHistorymodel> temp_list = new ArrayList<>();
        pointshistory = FirebaseDatabase.getInstance().getReference().child("lite").child(cc).child("GPHistory").child(settings.getString("lite_id", ""));
        Query pd = pointshistory.orderByKey().limitToLast(15);

        try {
            Calendar currentCal = Calendar.getInstance();
            // Timestamps are cut to their first digits (last three dropped) to match the history keys
            if (lastSyncGp != null && lastSyncGp.getGpHistory() != null) {
                String tp = lastSyncGp.getGpHistory();
                // The end bound is six hours (21,600,000 ms) past now, then cut to key form like
                // the start bound.
                String temp = String.valueOf(currentCal.getTimeInMillis() + (6 * 60 * 60 * 1000));
                String endAt = temp.substring(0, temp.length() - 3);
                String startAt = tp.substring(0, tp.length() - 3);
                pd = pointshistory.orderByKey().startAt(startAt).endAt(endAt);
            } else {
                String tp = String.valueOf(startFilter.getTimeInMillis());
                String startAt = tp.substring(0, tp.length() - 3);
                String temp = String.valueOf(currentCal.getTimeInMillis() + (6 * 60 * 60 * 1000));
                String endAt = temp.substring(0, temp.length() - 3);
                // If startFilter or the stored sync string is unusable and an exception is thrown,
                // the unbounded newest-15 query set above is kept.
                pd = pointshistory.orderByKey().startAt(startAt).endAt(endAt).limitToLast(15);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        pd.addListenerForSingleValueEvent(new ValueEventListener() {

            @Override
            public void onDataChange(DataSnapshot snapshot) {

                if (snapshot.exists()) {
                    for (DataSnapshot snap : snapshot.getChildren()) {
                        // Total nodes te, tb and ts sit beside the history entries, and any key
                        // longer than 10 characters is not treated as an entry.
                        if (snap.getKey().equals("te") || snap.getKey().equals("tb") || snap.getKey().equals("ts"))
                            continue;
                        else if (snap.getKey().length() > 10)
                            continue;
                        pointsHistorymodel pm = new pointsHistorymodel(snap.child("d").getValue(String.class), snap.getKey(), snap.child("p").getValue(String.class), null, null, null, null, null, null, null);

                        boolean ist = false;

                        for (pointsHistorymodel e : pointsEarningslist) {
                            if (e.getT().equals(pm.getT())) {

                                ist = true;
                                break;
                            }
                        }

                        if (!ist)
                            temp_list.add(pm);

                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                GpLogs gpTransactions = new GpLogs(pm.getD(), pm.getT(), pm.getG());
                                gpDao.insertGpLog(gpTransactions);
                            }
                        }).start();


                    }

                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // The first sync inserts row 1 with the GP-history time in its sixth
                            // argument; later syncs only update that time.
                            if (lastSyncGp == null) {
                                LastSync lastSync = new LastSync(1, null, null, null, null, String.valueOf(Calendar.getInstance().getTimeInMillis()), null, null, null);
                                lastSyncDao.insertLastSyncData(lastSync);
                            } else {
                                lastSyncDao.updateLastGpLogsDate(String.valueOf(Calendar.getInstance().getTimeInMillis()), 1);
                            }
                        }
                    }).start();


                    // Sesscomp sorts newest first, matching the list's order.
                    Collections.sort(temp_list, new Sesscomp());

                    // In foreground mode the network result replaces the list. A cursor is set
                    // only if the query returned 15 children; the te/tb/ts and long keys count
                    // toward that total.
                    if (!fetchInBackground) {
                        pointsEarningslist.clear();
                        pointsEarningslist.addAll(temp_list);
                        if (snapshot.getChildrenCount() == 15 && pointsEarningslist.size() > 0) {
                            last_key = pointsEarningslist.get(pointsEarningslist.size() - 1).getT();
                        }
                    } else {
                        // In background mode, entries since the last sync are newer than the
                        // cached ones and go to the top. Without a sync record they are appended
                        // instead.
                        if (lastSyncGp != null) {
                            pointsEarningslist.addAll(0, temp_list);
                        } else {
                            pointsEarningslist.addAll(pointsEarningslist.size(), temp_list);
                        }
                    }
                    recyclerView.setVisibility(View.VISIBLE);
                    maxRecyclerAdapter.notifyDataSetChanged();
                } else {

                    // An empty result hides the list only when no cached list is already being
                    // shown.
                    if (!fetchInBackground) {
                        recyclerView.setVisibility(View.GONE);
                        Toast.makeText(ctx, "No data found", Toast.LENGTH_SHORT).show();
                    }


                }

                load.setVisibility(View.GONE);
            }

            @Override
            public void onCancelled(DatabaseError error) {

            }


        });


    }

    /**
     * Orders entries by descending key string. For keys of equal length, which holds for
     * same-width timestamp keys, this is also newest-first by time.
     */
    class Sesscomp implements Comparator<pointsHistorymodel> {

        public int compare(pointsHistorymodel e1, pointsHistorymodel e2) {
            if (e1.getT().compareTo(e2.getT()) > 0) {
                return -1;
            } else if (e1.getT().compareTo(e2.getT()) == 0) {
                return 0;
            } else {
                return 1;
            }
        }
    }

    @Override
    public void onTipDismissed(View view, int anchorViewId, boolean byUser) {

    }


    /**
     * Any tooltip already attached to the anchor is dismissed first so taps never stack two
     * copies. The tooltip is drawn inside parent_layout in the bundled semibold font.
     */
    private void displayToolTip(String sMessage, LinearLayout balance_layout, int align) {
        toolTipsManager.findAndDismiss(balance_layout);
        ToolTip.Builder builder = new ToolTip.Builder(ctx, balance_layout, parent_layout, sMessage, 1);
        builder.setAlign(align);
        builder.setTypeface(Typeface.createFromAsset(ctx.getAssets(), "fonts/Gilroy-SemiBold.otf"));
        builder.setBackgroundColor(Color.parseColor("#ff3300"));
        toolTipsManager.show(builder.build());
    }

    /**
     * The spinner also reports its initial selection after layout, so this is where the first load
     * starts. Positions 0, 1 and 2 map to 1, 3 and 6 months, matching the filter labels.
     */
    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        load.setVisibility(View.VISIBLE);
        if (i == 0) {
            monthfilter = 1;
        } else if (i == 1) {
            monthfilter = 3;
        } else if (i == 2) {
            monthfilter = 6;
        }

        startFilter = Calendar.getInstance();
        startFilter.add(Calendar.MONTH, -monthfilter);
        // Room queries must not run on the main thread, so the cache read and the decision between
        // the two load modes happen on a worker thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                lastSyncGp = lastSyncDao.getLastSyncData();
                String tp = String.valueOf(startFilter.getTimeInMillis());
                String startAt = tp.substring(0, tp.length() - 3);
                // Cached logs are queried with the same cut-timestamp lower bound that the network
                // queries use.
                List<GpLogs> savedGpLogs = gpDao.getGpLogs(startAt);

                if (!savedGpLogs.isEmpty()) {
                    ArrayList<pointsHistorymodel> cachedList = new ArrayList<>();
                    for (GpLogs savedGp : savedGpLogs) {
                        pointsHistorymodel pm = new pointsHistorymodel(savedGp.getD(), savedGp.getT(), savedGp.getG(), null, null, null, null, null, null, null);
                        cachedList.add(pm);
                    }
                    // The last cached entry becomes the paging cursor so scrolling continues below
                    // the cached rows.
                    last_key = cachedList.get(cachedList.size() - 1).getT();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            pointsEarningslist.clear();
                            pointsEarningslist.addAll(cachedList);
                            recyclerView.setVisibility(View.VISIBLE);
                            maxRecyclerAdapter.notifyDataSetChanged();
                            load.setVisibility(View.GONE);
                        }
                    });
                    // The cached list is shown first, and the network fetch then runs in merge
                    // mode.
                    fetchInBackground = true;
                    loadpointshistory();
                } else {
                    fetchInBackground = false;
                    loadpointshistory();
                }

            }
        }).start();


    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    @Override
    public void onAdLoaded(MaxAd ad) {

    }

    @Override
    public void onAdLoadFailed(String adUnitId, MaxError error) {

    }

    @Override
    public void onAdClicked(MaxAd ad) {

    }

    @Override
    public void onAdDisplayed(MaxAd ad) {

    }

    @Override
    public void onAdHidden(MaxAd ad) {
        // The visit counter is reset whether the ad finished or failed to show, so the next ad
        // waits a full ad_freq of visits.
        editor.putInt("gp_log_count", 0);
        editor.apply();
        finish();
    }

    @Override
    public void onAdDisplayFailed(MaxAd ad, MaxError error) {
        editor.putInt("gp_log_count", 0);
        editor.apply();
        finish();
    }

    /**
     * Loads an interstitial whose finish callbacks close this screen; it is only shown when the
     * user leaves.
     */
    public void createInterstitialLogAd() {
        interstitialLogAd = new MaxInterstitialAd(ctx.getResources().getString(R.string.gp_inter), (Activity) ctx);
        interstitialLogAd.setListener(this);
        interstitialLogAd.loadAd();
    }

    @Override
    public void onBackPressed() {
        if (interstitialLogAd != null && interstitialLogAd.isReady()) {
            interstitialLogAd.showAd();
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the placer's native ads before the activity is torn down.
        maxRecyclerAdapter.destroy();
        super.onDestroy();
    }
}
