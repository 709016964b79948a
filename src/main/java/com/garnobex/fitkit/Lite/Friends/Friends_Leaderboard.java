/*
 * Shows a ranking of the user and their friends by steps or active days, for the current month or
 * year, read from Firebase Realtime Database under lite/<country code>/Leaderboards. onCreate
 * takes the friend list from shared preferences, either the friendslist JSON or the FriendsMap
 * entries flagged "1", and otherwise hands off to SyncContacts. Loading runs as a chain of
 * single-value reads. fetchMainData adds the user's own totals, loadFriendsPrivacyStatus reads
 * each friend's "s" flag, loadFriendsData reads each friend's yearly node, and the last callback
 * to arrive calls filterData. filterData turns main_friends_data into sorted name and score rows,
 * and the tab buttons and the timeframe spinner rerun it without new reads.
 */
package com.garnobex.fitkit.Lite.Friends;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.card.MaterialCardView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garnobex.fitkit.CustomFunctions.AppLovinBannerAd;
import com.garnobex.fitkit.CustomFunctions.Custom_functions;
import com.garnobex.fitkit.Lite.Challenges.LBAdapter;
import com.garnobex.fitkit.R;
import com.safedk.android.utils.Logger;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

/**
 * The activity is also the spinner's selection listener, so the month or year choice arrives in
 * onItemSelected.
 */
public class Friends_Leaderboard extends AppCompatActivity implements AdapterView.OnItemSelectedListener {
    Context ctx;
    TextView rank, name, score, active_days_button, steps_button, activity_title;
    ImageView back;
    MaterialCardView add_friends_button;
    FrameLayout loader;
    RecyclerView recyclerView;
    LBAdapter lbAdapter;
    /**
     * Holds the {name, score} rows shown by the list; filterData clears and refills this same list
     * object and then notifies lbAdapter, which received it at creation.
     */
    ArrayList<String[]> filter_friends_data = new ArrayList<>();
    /**
     * Holds one LeaderboardModel per person, with the user's own entry added first by
     * fetchMainData; friends skipped by privacy carry -1 in every count.
     */
    ArrayList<LeaderboardModel> main_friends_data = new ArrayList<>();
    SharedPreferences settings;
    SharedPreferences.Editor editor;
    Gson gson = new Gson();
    int i;
    String cc, month, year;
    /**
     * Holds the friends parsed from the friendslist preference; index 0 is used as the display
     * name and index 1 as the id in database paths.
     */
    ArrayList<String[]> FriendsData = new ArrayList<>();
    /**
     * Holds rows of {name, id, flag, status}; index 3 equal to "1" marks a friend whose counts are
     * not fetched when the row has fewer than five elements.
     */
    ArrayList<String[]> FriendsStatusData = new ArrayList<>();
    Intent intent;
    Custom_functions custfunc = new Custom_functions();
    Spinner days_spinner;
    /**
     * These are the spinner labels; position 0 maps to TimeSelected 1 (month) and position 1 to
     * TimeSelected 2 (year).
     */
    String[] filter = {"This month", "This year"};
    FirebaseAnalytics firebaseAnalytics;
    /**
     * TabSelected is 1 for steps and 2 for active days; TimeSelected is 1 for this month and 2 for
     * this year.
     */
    int TabSelected, TimeSelected;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friends_leaderboard);
        ctx = this;
        firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            getWindow().setStatusBarColor(ContextCompat.getColor(ctx, R.color.black));
        }
        settings = getSharedPreferences(ctx.getResources().getString(R.string.PREFS_NAME), 0);
        editor = settings.edit();
        loader = findViewById(R.id.loader);
        // The loader stays visible until filterData hides it at the end of the load chain.
        loader.setVisibility(View.VISIBLE);
        intent = getIntent();
        // The country code is the segment under lite in every database path read below.
        cc = settings.getString("countrycode", "");
        // The friendslist JSON comes first; only when it is empty does this fall back to
        // FriendsMap.
        if (!settings.getString("friendslist", "").equals("")) {
            Type type = new TypeToken<ArrayList<String[]>>() {
            }.getType();
            FriendsData = gson.fromJson(settings.getString("friendslist", ""), type);
        } else if (!settings.getString("FriendsMap", "").equals("")) {
            Type type = new TypeToken<HashMap<String, String[]>>() {
            }.getType();
            Map<String, String[]> stringMap = gson.fromJson(settings.getString("FriendsMap", ""), type);
            for (Map.Entry<String, String[]> entry : stringMap.entrySet()) {
                // Element 3 equal to "1" selects which FriendsMap entries count as friends here.
                if (entry.getValue()[3].equals("1")) {
                    FriendsStatusData.add(entry.getValue());
                }
            }
            // With no flagged friends there is nothing to rank, so it opens SyncContacts and
            // returns early, so none of the view setup or database reads run for this finishing
            // activity.
            if (FriendsStatusData.size() == 0) {
                Intent intent = new Intent(ctx, SyncContacts.class);
                intent.putExtra("open_friends", false);
                safedk_Friends_Leaderboard_startActivity_4d0d2fecfc52a81d51eac303477f4032(this, intent);
                finish();
                return;
            }
        } else {
            // Neither preference holds friends; open_friends is true only when Finalcontact is
            // also empty, as for a user with no synced contacts.
            Intent intent = new Intent(ctx, SyncContacts.class);
            if (!settings.getString("Finalcontact", "").equals(""))
                intent.putExtra("open_friends", false);
            else
                intent.putExtra("open_friends", true);
            safedk_Friends_Leaderboard_startActivity_4d0d2fecfc52a81d51eac303477f4032(this, intent);
            finish();
            return;
        }
        // Calendar months are 0-based, so +1 gives the month child name used in the database, e.g.
        // "3" for March, with no zero padding.
        month = String.valueOf(Calendar.getInstance().get(Calendar.MONTH) + 1);
        year = String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
        back = (ImageView) findViewById(R.id.back);
        activity_title = (TextView) findViewById(R.id.activity_title);
        steps_button = (TextView) findViewById(R.id.steps_button);
        add_friends_button = (MaterialCardView) findViewById(R.id.add_friends_button);
        active_days_button = (TextView) findViewById(R.id.active_days_but);
        days_spinner = findViewById(R.id.spinner);
        days_spinner.setOnItemSelectedListener(this);
        ArrayAdapter aa = new ArrayAdapter(ctx, R.layout.spinner_item, filter);
        aa.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        days_spinner.setAdapter(aa);
        recyclerView = findViewById(R.id.lb_rv);
        rank = (TextView) findViewById(R.id.rank);
        name = (TextView) findViewById(R.id.name);
        score = (TextView) findViewById(R.id.score);
        recyclerView.setHasFixedSize(true);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(ctx);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setNestedScrollingEnabled(false);
        // The adapter is bound to filter_friends_data while it is still empty; rows appear once
        // filterData fills it.
        lbAdapter = new LBAdapter(ctx, filter_friends_data, settings, 0);
        recyclerView.setAdapter(lbAdapter);
        FrameLayout adView = findViewById(R.id.adView);
        AppLovinBannerAd appLovinBannerAd = new AppLovinBannerAd();
        // Loads a banner ad into the adView frame using the lb_banner string as the unit id.
        appLovinBannerAd.createBannerAd(ctx.getResources().getString(R.string.lb_banner), adView, ctx);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // open_friends is true only when no friendslist is stored yet.
        add_friends_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ctx, SyncContacts.class);
                if (settings.getString("friendslist", "").equals(""))
                    intent.putExtra("open_friends", true);
                else
                    intent.putExtra("open_friends", false);
                safedk_Friends_Leaderboard_startActivity_4d0d2fecfc52a81d51eac303477f4032(Friends_Leaderboard.this, intent);
            }
        });
        steps_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the loader, restyles the tabs to mark Steps active and sets TabSelected
                // before filtering; no database read happens, only the in-memory data is
                // regrouped.
                if (loader.getVisibility() != View.VISIBLE) {
                    loader.setVisibility(View.VISIBLE);
                }
                activity_title.setText("Steps");
                steps_button.setBackground(getResources().getDrawable(R.drawable.trans_back_primary_border_button));
                steps_button.setTextColor(getResources().getColor(R.color.brand_Primary));
                active_days_button.setBackground(getResources().getDrawable(R.drawable.grey_back_rounded_button));
                active_days_button.setTextColor(getResources().getColor(R.color.liteTextWhite));
                TabSelected = 1;
                // filterData runs from a runnable posted 5 ms later on the main thread rather than
                // inside the click handler.
                new Handler().postDelayed(
                        new Runnable() {
                            public void run() {
                                filterData(TabSelected, TimeSelected);
                            }
                        },
                        5);

            }
        });
        // Mirrors the steps handler for active days and sets TabSelected to 2.
        active_days_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (loader.getVisibility() != View.VISIBLE) {
                    loader.setVisibility(View.VISIBLE);
                }
                activity_title.setText("Days");
                steps_button.setBackground(getResources().getDrawable(R.drawable.grey_back_rounded_button));
                steps_button.setTextColor(getResources().getColor(R.color.liteTextWhite));
                active_days_button.setBackground(getResources().getDrawable(R.drawable.trans_back_primary_border_button));
                active_days_button.setTextColor(getResources().getColor(R.color.brand_Primary));
                TabSelected = 2;
                new Handler().postDelayed(
                        new Runnable() {
                            public void run() {
                                filterData(TabSelected, TimeSelected);
                            }
                        },
                        5);
            }
        });
        // The initial tab comes from the open_st or open_ad extra; in every branch the timeframe
        // starts at this month, and with neither extra the steps tab is chosen.
        if (intent.getBooleanExtra("open_st", false)) {
            activity_title.setText("Steps");
            steps_button.setBackground(getResources().getDrawable(R.drawable.trans_back_primary_border_button));
            steps_button.setTextColor(getResources().getColor(R.color.brand_Primary));
            active_days_button.setBackground(getResources().getDrawable(R.drawable.grey_back_rounded_button));
            active_days_button.setTextColor(getResources().getColor(R.color.liteTextWhite));
            TabSelected = 1;
            TimeSelected = 1;
        } else if (intent.getBooleanExtra("open_ad", false)) {
            activity_title.setText("Days");
            steps_button.setBackground(getResources().getDrawable(R.drawable.grey_back_rounded_button));
            steps_button.setTextColor(getResources().getColor(R.color.liteTextWhite));
            active_days_button.setBackground(getResources().getDrawable(R.drawable.trans_back_primary_border_button));
            active_days_button.setTextColor(getResources().getColor(R.color.brand_Primary));
            TabSelected = 2;
            TimeSelected = 1;
        } else {
            activity_title.setText("Steps");
            steps_button.setBackground(getResources().getDrawable(R.drawable.trans_back_primary_border_button));
            steps_button.setTextColor(getResources().getColor(R.color.brand_Primary));
            active_days_button.setBackground(getResources().getDrawable(R.drawable.grey_back_rounded_button));
            active_days_button.setTextColor(getResources().getColor(R.color.liteTextWhite));
            TabSelected = 1;
            TimeSelected = 1;
        }
        // Starts the asynchronous load chain with the initial selection; these values travel as
        // parameters to the filterData call that ends the chain.
        fetchMainData(TabSelected, TimeSelected);

    }

    /**
     * Reads the user's own node lite/<cc>/Leaderboards/<lite_id>/<year> once. Yearly totals sit in
     * st and ad and monthly ones under the month child, e.g. <year>/3/st; the casts rely on the
     * database returning whole numbers as Long. A missing node or field gives 0 rather than -1, so
     * the user always appears in the ranking.
     */
    private void fetchMainData(final int lbtype, final int timeframe) {
        final FirebaseDatabase database = FirebaseDatabase.getInstance();
        DatabaseReference myRef = database.getReference().child("lite").child(cc).child("Leaderboards").child(settings.getString("lite_id", "")).child(year);
        myRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                long yy_st = 0, yy_ad = 0, mm_st = 0, mm_ad = 0;
                if (dataSnapshot.exists()) {
                    yy_st = dataSnapshot.hasChild("st") ? (long) dataSnapshot.child("st").getValue() : 0;
                    yy_ad = dataSnapshot.hasChild("ad") ? (long) dataSnapshot.child("ad").getValue() : 0;
                    mm_st = dataSnapshot.child(month).hasChild("st") ? (long) dataSnapshot.child(month).child("st").getValue() : 0;
                    mm_ad = dataSnapshot.child(month).hasChild("ad") ? (long) dataSnapshot.child(month).child("ad").getValue() : 0;
                }
                // The name is firstname and endname joined by a space; filterData later finds the
                // user's own row by comparing against this same string.
                LeaderboardModel myData = new LeaderboardModel(settings.getString("firstname", "") + " " + settings.getString("endname", ""),
                        mm_st, mm_ad, yy_st, yy_ad);
                // Caches the four totals in preferences as decimal strings.
                editor.putString("steps_month", String.valueOf(myData.getSteps()));
                editor.putString("steps_year", String.valueOf(myData.getYear_steps()));
                editor.putString("active_days_month", String.valueOf(myData.getActivedays()));
                editor.putString("active_days_year", String.valueOf(myData.getYear_activedays()));
                editor.apply();
                // Added before any friend, so main_friends_data holds one more element than the
                // friend rows; the completion checks in loadFriendsData subtract 1 for it.
                main_friends_data.add(myData);
                loadFriendsPrivacyStatus(lbtype, timeframe);
            }

            @Override
            public void onCancelled(DatabaseError error) {
                // Failed to read value
            }
        });
    }

    /**
     * With a friendslist, it issues one read per friend of lite/<cc>/Leaderboards/<id>/s and
     * collects {name, id, "1", status} rows, where a missing s node gives status "0". With no
     * friendslist but rows already loaded from FriendsMap in onCreate, it goes straight to
     * loadFriendsData; with neither, only the user is ranked.
     */
    private void loadFriendsPrivacyStatus(int lbtype, int timeframe) {
        if (!settings.getString("friendslist", "").equals("")) {
            FirebaseDatabase database = FirebaseDatabase.getInstance();
            DatabaseReference myRef = database.getReference().child("lite").child(cc).child("Leaderboards");
            for (int i = 0; i < FriendsData.size(); i++) {
                // Stores id to index in preferences so that each callback, which may arrive in any
                // order, can map its snapshot back to the right FriendsData row.
                editor.putInt("name_" + FriendsData.get(i)[1], i);
                editor.apply();
                DatabaseReference myRef_D = myRef.child(FriendsData.get(i)[1]).child("s");
                myRef_D.addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        String f_s = "0";
                        if (dataSnapshot.exists()) {
                            f_s = dataSnapshot.getValue(String.class);
                        }
                        // Recovers the friend id from the snapshot's reference URL: for
                        // .../Leaderboards/abc/s the split ends with "abc" and "s", so the
                        // second-to-last segment is the id.
                        String[] path = dataSnapshot.getRef().toString().split("/");
                        String j2 = path[path.length - 2];
                        String[] data = {FriendsData.get(settings.getInt("name_" + j2, -1))[0], j2, "1", f_s};
                        FriendsStatusData.add(data);
                        // Only the callback that brings the count up to FriendsData.size()
                        // continues, so friends load once every status read has answered.
                        if (FriendsStatusData.size() == FriendsData.size()) {
                            if (!settings.getString("FriendsMap", "").equals("")) {
                                Type type = new TypeToken<HashMap<String, String[]>>() {
                                }.getType();
                                Map<String, String[]> stringMap = gson.fromJson(settings.getString("FriendsMap", ""), type);
                                // Merges FriendsMap entries flagged "1". A row with the same id at
                                // index 1 is replaced in place by the map's array, and an id not
                                // yet present is appended. For example, an entry for id abc that
                                // was also read above swaps out the read row, while an entry for
                                // xyz, absent from friendslist, is added at the end.
                                for (Map.Entry<String, String[]> entry : stringMap.entrySet()) {
                                    if (entry.getValue()[3].equals("1")) {
                                        boolean daddy = false;
                                        for (int k = 0; k < FriendsStatusData.size(); k++) {
                                            if (entry.getValue()[1].equals(FriendsStatusData.get(k)[1])) {
                                                FriendsStatusData.remove(k);
                                                FriendsStatusData.add(k, entry.getValue());
                                                daddy = true;
                                            }
                                        }
                                        if (!daddy && !FriendsStatusData.contains(entry.getValue())) {
                                            FriendsStatusData.add(entry.getValue());
                                        }
                                    }
                                }
                            }
                            loadFriendsData(lbtype, timeframe);
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError error) {

                    }
                });
            }
        } else if (FriendsStatusData.size() > 0) {
            loadFriendsData(lbtype, timeframe);
        } else
            filterData(lbtype, timeframe);
    }

    /**
     * A row with element 3 "1" and fewer than five elements adds a placeholder model with -1
     * counts and no read; every other row triggers a read of lite/<cc>/Leaderboards/<id>/<year>,
     * parsed like fetchMainData. Because the user's model is already present, filterData runs when
     * main_friends_data.size() - 1 equals the number of rows, e.g. 3 friends need 4 models.
     */
    private void loadFriendsData(int lbtype, int timeframe) {
        FirebaseDatabase database = FirebaseDatabase.getInstance();
        DatabaseReference myRef = database.getReference().child("lite").child(cc).child("Leaderboards");
        for (int i = 0; i < FriendsStatusData.size(); i++) {
            if (FriendsStatusData.get(i)[3].equals("1") && FriendsStatusData.get(i).length < 5) {
                LeaderboardModel model = new LeaderboardModel(FriendsStatusData.get(i)[0], -1, -1, -1, -1);
                main_friends_data.add(model);
                if (main_friends_data.size() - 1 == FriendsStatusData.size())
                    filterData(lbtype, timeframe);
            } else {
                // Overwrites the id to index preference with this row's index in
                // FriendsStatusData, which can differ from the FriendsData index written earlier
                // because status rows were added in callback order.
                editor.putInt("name_" + FriendsStatusData.get(i)[1], i);
                editor.apply();
                DatabaseReference myRef_D = myRef.child(FriendsStatusData.get(i)[1]).child(year);
                myRef_D.addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        long yy_st = 0, yy_ad = 0, mm_st = 0, mm_ad = 0;
                        if (dataSnapshot.exists()) {
                            yy_st = dataSnapshot.hasChild("st") ? (long) dataSnapshot.child("st").getValue() : 0;
                            yy_ad = dataSnapshot.hasChild("ad") ? (long) dataSnapshot.child("ad").getValue() : 0;
                            mm_st = dataSnapshot.child(month).hasChild("st") ? (long) dataSnapshot.child(month).child("st").getValue() : 0;
                            mm_ad = dataSnapshot.child(month).hasChild("ad") ? (long) dataSnapshot.child(month).child("ad").getValue() : 0;
                        }
                        // Uses the same URL split as the status read: for
                        // .../Leaderboards/abc/<year> the id is again the second-to-last segment.
                        String[] path = dataSnapshot.getRef().toString().split("/");
                        String j2 = path[path.length - 2];
                        LeaderboardModel model = new LeaderboardModel(FriendsStatusData.get(settings.getInt("name_" + j2, -1))[0], mm_st,
                                mm_ad, yy_st, yy_ad);
                        main_friends_data.add(model);
                        if (main_friends_data.size() - 1 == FriendsStatusData.size())
                            filterData(lbtype, timeframe);
                    }

                    @Override
                    public void onCancelled(DatabaseError error) {
                        // Failed to read value
                    }
                });
            }
        }
    }

    /**
     * Builds {name, score} rows from main_friends_data for the chosen tab and timeframe, with
     * scores as decimal strings; for example tab 2 with timeframe 2 takes getYear_activedays.
     */
    private void filterData(int tabSelected, int timeSelected) {
        int i2;
        filter_friends_data.clear();
        for (i2 = 0; i2 < main_friends_data.size(); i2++) {
            // Monthly steps of -1 mark a placeholder from loadFriendsData; a completed read gives
            // 0 or more.
            if (main_friends_data.get(i2).getSteps() != -1) {
                String score = "";
                if (tabSelected == 1) {
                    score = timeSelected == 1 ? String.valueOf(main_friends_data.get(i2).getSteps()) :
                            String.valueOf(main_friends_data.get(i2).getYear_steps());
                } else {
                    score = timeSelected == 1 ? String.valueOf(main_friends_data.get(i2).getActivedays()) :
                            String.valueOf(main_friends_data.get(i2).getYear_activedays());
                }
                String[] data = {main_friends_data.get(i2).getName(), score};
                filter_friends_data.add(data);
            }
        }
        // Sorts highest score first. Collections.sort is stable and Scorecomp returns 0 on ties,
        // so equal scores keep load order and the user, added first, ranks above friends with the
        // same score.
        Collections.sort(filter_friends_data, new Scorecomp());
        lbAdapter.notifyDataSetChanged();
        // Finds the first row whose name equals the user's full name and shows it in the header
        // with a 1-based rank; the loop stops at that match.
        for (i2 = 0; i2 < filter_friends_data.size(); i2++) {
            if (filter_friends_data.get(i2)[0].equals(settings.getString("firstname", "") + " " + settings.getString("endname", ""))) {
                name.setText(filter_friends_data.get(i2)[0]);
                score.setText(filter_friends_data.get(i2)[1]);
                rank.setText(String.valueOf(i2 + 1));
                // Only monthly ranks are cached, under flb_rank_1 for steps and flb_rank_2 for
                // active days.
                if (timeSelected == 1) {
                    editor.putString("flb_rank_".concat(String.valueOf(tabSelected)), String.valueOf(i2 + 1));
                    editor.apply();
                }
                setRankTextSize(String.valueOf(i2 + 1));
                break;
            }
        }
        // The analytics event name is fl plus the tab and the timeframe, e.g. tab 1 with timeframe
        // 2 gives "fl_steps_year".
        StringBuilder eventname = new StringBuilder("fl");
        if (tabSelected == 1)
            eventname.append("_").append("steps");
        else
            eventname.append("_").append("ad");
        if (timeSelected == 1)
            eventname.append("_").append("month");
        else
            eventname.append("_").append("year");
        custfunc.registerEventToFB(ctx, firebaseAnalytics, eventname.toString(), null, settings);
        // Hides the loader shown by onCreate, a tab click or a spinner change.
        loader.setVisibility(View.GONE);
    }

    /**
     * Position 0 means this month and any other position means this year; when the callback
     * reports the timeframe already active, such as position 0 while TimeSelected is 1, it returns
     * without re-filtering.
     */
    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
        if (position == 0) {
            if (TimeSelected == 1) {
                return;
            } else {
                if (loader.getVisibility() != View.VISIBLE) {
                    loader.setVisibility(View.VISIBLE);
                }
                TimeSelected = 1;
            }
        } else {
            if (TimeSelected == 2) {
                return;
            } else {
                if (loader.getVisibility() != View.VISIBLE) {
                    loader.setVisibility(View.VISIBLE);
                }
                TimeSelected = 2;
            }
        }
        // Regroups the cached data only; no new database read is made.
        filterData(TabSelected, TimeSelected);

    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    /**
     * Shrinks the header rank text for longer numbers: 4 digits such as 1234 use 18dp, 5 digits
     * use 14dp and 6 or more use 12dp, while 1 to 3 digits keep the current size.
     */
    private void setRankTextSize(String rankfb) {
        switch (rankfb.length()) {
            case 4:
                rank.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
                break;
            case 5:
                rank.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                break;
            default:
                if (rankfb.length() > 5)
                    rank.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                break;
        }
    }

    // Starts the given intent, doing nothing when it is null.
    public static void safedk_Friends_Leaderboard_startActivity_4d0d2fecfc52a81d51eac303477f4032(Friends_Leaderboard p0,
            Intent p1) {
        // Logs the call through the SafeDK Logger before the null check and the delegation to
        // startActivity.
        Logger.d("SafeDK-Special|SafeDK: Call> Lcom/garnobex/fitkit/Lite/Friends/Friends_Leaderboard;->startActivity(Landroid/content/Intent;)V");
        if (p1 == null) {
            return;
        }
        p0.startActivity(p1);
    }

    /**
     * Orders rows by the score at index 1, parsed with Integer.parseInt, in descending order, e.g.
     * "900" before "120"; a score that is not numeric or lies outside the int range makes parseInt
     * throw.
     */
    class Scorecomp implements Comparator<String[]> {
        @Override
        public int compare(String[] o1, String[] o2) {
            if (Integer.parseInt(o1[1]) > Integer.parseInt(o2[1]))
                return -1;
            else if (Integer.parseInt(o1[1]) == Integer.parseInt(o2[1]))
                return 0;
            else
                return 1;
        }
    }
}
