/*
 * Shows the user's predict-and-win history and lets them collect winnings. Older predictions come
 * from a Room cache and newer ones from Firebase Realtime Database transactions; both are merged
 * into arrayList, which the adapter displays. A spinner selection sets the month window and runs
 * getDataFromRoom. That either shows cached rows and then refreshes from Firebase, or fetches from
 * Firebase alone. fetchMyPredictions and getMorePreds read date-keyed transaction nodes and
 * resolve each question through getQuesData, which passes its result back through shared fields.
 * Local broadcasts update a stored answer or start a prize claim, which credits points, calls the
 * server, shows an interstitial and then plays confetti.
 */
package com.garnobex.fitkit.Lite.FunZone.PredictAndWin;

import android.animation.Animator;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ServerValue;
import com.google.firebase.database.ValueEventListener;
import com.garnobex.fitkit.CustomFunctions.AppLovinBannerAd;
import com.garnobex.fitkit.CustomFunctions.Custom_functions;
import com.garnobex.fitkit.Firebaseinterfaces.GPHistoryupdate;
import com.garnobex.fitkit.Lite.localDB.daos.LastSyncDao;
import com.garnobex.fitkit.Lite.localDB.daos.PawDao;
import com.garnobex.fitkit.Lite.localDB.entities.LastSync;
import com.garnobex.fitkit.Lite.localDB.entities.MyPrediction;
import com.garnobex.fitkit.R;
import com.garnobex.fitkit.Services.Server_post_service;
import com.garnobex.fitkit.Services.Serverpostlistenerinterface;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import dagger.hilt.android.AndroidEntryPoint;

import org.json.JSONException;
import org.json.JSONObject;

@AndroidEntryPoint
public class PAWMyPredictions extends Hilt_PAWMyPredictions implements Serverpostlistenerinterface, MaxAdListener, AdapterView.OnItemSelectedListener {

    Context ctx;
    SharedPreferences settings;
    SharedPreferences.Editor editor;
    RecyclerView recyclerView;
    ImageView back;
    FrameLayout loader;
    LottieAnimationView anim_loader, konfettiView;
    PAWMyQuizAdapter pawMyQuizAdapter;
    ArrayList<PAWmodel> arrayList = new ArrayList<>();
    TextView total_points, errorMsg;
    /**
     * Paging cursor holding the oldest loaded date key. An empty string means there is no older
     * page or a page request is already running; both the scroll listener and getMorePreds check
     * it.
     */
    String last_key_id = "";
    Boolean adShown = false;
    /**
     * True when Room already returned rows, so Firebase results are put in front of the list
     * instead of replacing it, the cursor is kept, and no empty-result message is shown.
     */
    boolean fetchInBackground = false;
    String[] filter = {"Last 30 days", "Last 3 months", "Last 6 months"};
    /**
     * Months to look back. onItemSelected sets it from spinner positions 0, 1 and 2 to 1, 3 and 6.
     */
    int monthfilter = 1;
    Calendar startFilter;
    /**
     * getQuesData writes these just before it invokes its callback, and the callback reads them to
     * build a PAWmodel. Both steps happen in one main-thread onDataChange, so each callback sees
     * its own values.
     */
    String ed, iden, que, aopt, bopt, copt, dopt, cc;
    /**
     * Makes sure the first Room load that finds rows also starts one Firebase fetch. Later loads
     * with rows skip the fetch and hide the loader themselves.
     */
    boolean doAtStart = true;
    /**
     * yyyy-MM-dd strings sort lexicographically in date order. The string comparisons in dateComp,
     * the threshold checks and the Firebase key ranges all depend on that.
     */
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Collects Firebase results that are not yet in arrayList. getDataFromRoom puts whatever
     * remains here ahead of the cached rows before sorting.
     */
    ArrayList<PAWmodel> tempList = new ArrayList<>();

    @Inject
    PawDao pawDao;

    @Inject
    LastSyncDao lastSyncDao;

    /**
     * Sync record read from Room. Its getMyPred date is where fetchMyPredictions starts re-reading
     * Firebase, because older entries are expected in the cache.
     */
    LastSync lastSyncMyPred;
    /**
     * Today minus three days. Predictions whose end date is on or before this are written to Room;
     * newer ones are only read from Firebase.
     */
    Calendar lastthreedaysdate;

    /**
     * Orders predictions by end date string, newest first. If a's date is later than b's, compare
     * returns -1 and a goes first. Equal dates return 0, so Collections.sort, which is stable,
     * keeps their existing order.
     */
    static class dateComp implements Comparator<PAWmodel> {

        @Override
        public int compare(PAWmodel a, PAWmodel b) {
            if (a.getEd().compareTo(b.getEd()) > 0) {
                return -1;
            } else if (a.getEd().compareTo(b.getEd()) == 0) {
                return 0;
            } else {
                return 1;
            }
        }
    }

    MaxInterstitialAd interstitialAd;

    /**
     * Sets up the views, the adapter and the scroll paging. The data load itself runs from
     * onItemSelected, which the Spinner reports for its initial selection.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pawmy_predictions);
        ctx = this;
        settings = getSharedPreferences(getResources().getString(R.string.PREFS_NAME), 0);
        editor = settings.edit();

        // Status Bar Color
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decorView = getWindow().getDecorView();
            // Clears the light-status-bar flag so the status bar icons show light on the black
            // bar. The flag and setStatusBarColor need API 23 or later, hence the version check.
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            getWindow().setStatusBarColor(ContextCompat.getColor(ctx, R.color.black));
        }
        // Country code that selects the Firebase subtree for every read and write below; it is
        // empty when no value is stored.
        cc = settings.getString("countrycode", "");

        anim_loader = findViewById(R.id.anim_loader);
        loader = findViewById(R.id.frameLayout);
        // The loader stays visible until data arrives or an empty result is reported.
        anim_loader.playAnimation();
        loader.setVisibility(View.VISIBLE);

        Spinner spin = (Spinner) findViewById(R.id.days_spinner);
        spin.setOnItemSelectedListener(this);

        //Creating the ArrayAdapter instance having the filter list
        ArrayAdapter aa = new ArrayAdapter(ctx, R.layout.paw_spinner_item, filter);
        aa.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        //Setting the ArrayAdapter data on the Spinner
        spin.setAdapter(aa);

        // Total points
        total_points = findViewById(R.id.total_points);
        // A balance passed by the caller takes precedence over the cached balance_points value,
        // which defaults to "0".
        if (getIntent().getStringExtra("balance") != null) {
            total_points.setText(getIntent().getStringExtra("balance"));
        } else {
            total_points.setText(settings.getString("balance_points", "0"));
        }

        errorMsg = findViewById(R.id.errorMsg);

        back = findViewById(R.id.back);
        konfettiView = findViewById(R.id.konfettiView);

        // Plays a coin sound each time the confetti animation starts.
        konfettiView.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                MediaPlayer mp = MediaPlayer.create(ctx, R.raw.coins_drop_pirate_gold);
                mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        // Each playback creates its own player, which is reset and released when
                        // the sound finishes.
                        mp.reset();
                        mp.release();
                    }
                });
                mp.start();
            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

        });
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(ctx));
        pawMyQuizAdapter = new PAWMyQuizAdapter(ctx, arrayList, settings);
        recyclerView.setAdapter(pawMyQuizAdapter);
        // Infinite scroll: once the list cannot scroll further down, an older page is requested.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // An empty cursor blocks the request, both when nothing older exists and while a
                // page is loading, because getMorePreds clears the cursor first.
                if (!recyclerView.canScrollVertically(1) && !last_key_id.equals("")) {
                    getMorePreds();
                }

            }
        });

        createBannerAd();


    }

    /**
     * Runs the Room queries on a new thread, since Room rejects main-thread queries by default.
     * The start date is today minus monthfilter months; with monthfilter 3 it is the date three
     * months back, formatted with sdf and passed to getMyPredictions.
     */
    private void getDataFromRoom() {
        new Thread(new Runnable() {
            @Override
            public void run() {

                // This must be loaded before fetchMyPredictions runs, because that method picks
                // its query from it.
                lastSyncMyPred = lastSyncDao.getLastSyncData();

                startFilter = Calendar.getInstance();
                // startFilter also bounds the paging query in getMorePreds.
                startFilter.add(Calendar.MONTH, -monthfilter);

                lastthreedaysdate = Calendar.getInstance();
                lastthreedaysdate.add(Calendar.DATE, -3);

                List<MyPrediction> myPredictions = pawDao.getMyPredictions(sdf.format(startFilter.getTime()));
                // If the cache has rows they are shown first and Firebase only adds newer entries.
                // Otherwise the Firebase fetch fills the list on its own.
                if (!myPredictions.isEmpty()) {

                    ArrayList<PAWmodel> roomList = new ArrayList<>();

                    for (MyPrediction mp : myPredictions) {
                        PAWmodel pawModel = new PAWmodel(mp.getQ(), mp.getA(), mp.getB(), mp.getC(), mp.getD());
                        pawModel.setEd(mp.getEd());
                        pawModel.setId(mp.getId());
                        pawModel.setSa(mp.getSa());
                        pawModel.setMba(mp.getMba());
                        pawModel.setBw(mp.getBw());
                        pawModel.setCa(mp.getCa());
                        pawModel.setPc(mp.getPc());

                        roomList.add(pawModel);
                    }

                    // arrayList is bound to the adapter, so it is changed and the adapter notified
                    // on the UI thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            arrayList.clear();

                            if (tempList.size() > 0) {
                                arrayList.addAll(0, tempList);
                            }
                            arrayList.addAll(roomList);

                            Collections.sort(arrayList, new dateComp());
                            // After the newest-first sort the last item is the oldest, so its date
                            // becomes the paging cursor. roomList is non-empty here, so the list
                            // is too.
                            last_key_id = arrayList.get(arrayList.size() - 1).getEd();

                            pawMyQuizAdapter.notifyDataSetChanged();

                            // On the first load the loader stays up until the Firebase fetch
                            // finishes; on later spinner changes the Room result alone hides it.
                            if (!doAtStart) {
                                anim_loader.cancelAnimation();
                                loader.setVisibility(View.GONE);
                            }
                        }
                    });
                    fetchInBackground = true;
                    if (doAtStart) {
                        doAtStart = false;
                        fetchMyPredictions();
                    }
                } else {
                    fetchInBackground = false;
                    // Nothing is cached, so this fetch runs in the foreground: it replaces the
                    // list, sets the cursor and may show the empty message.
                    fetchMyPredictions();
                }
            }
        }).start();
    }

    private void createBannerAd() {
        FrameLayout container = findViewById(R.id.adContainer);
        AppLovinBannerAd banner = new AppLovinBannerAd();
        banner.createBannerAd(ctx.getResources().getString(R.string.game_banner), container, ctx);
    }

    /**
     * Reads the user's transaction node, whose children are date keys in sdf format, each holding
     * one child per question id. With a sync record, every date key from the saved date onward is
     * read, because older entries come from Room. Without one, only the newest three date keys on
     * or after the filter start are read.
     */
    private void fetchMyPredictions() {

        DatabaseReference mDatabase = FirebaseDatabase.getInstance().getReference().child("lite").child(cc).child("PWTransactions").child(settings.getString("lite_id", ""));
        Query q;

        if (lastSyncMyPred != null && lastSyncMyPred.getMyPred() != null) {

            q = mDatabase.orderByKey().startAt(lastSyncMyPred.getMyPred());

        } else {
            q = mDatabase.orderByKey().startAt(sdf.format(startFilter.getTime())).limitToLast(3);
        }

        q.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                if (snapshot.exists()) {
                    // tempList is reused to collect this result from an empty state.
                    tempList.clear();

                    boolean keyRecorded = false;
                    ArrayList<PAWmodel> tempList2 = new ArrayList<>();
                    long totalChilds = 0;

                    // Counts the question entries across all returned dates so the merge can tell
                    // when every lookup has answered. For example, two dates holding 3 and 1
                    // entries give 4.
                    for (DataSnapshot uSnap : snapshot.getChildren()) {
                        totalChilds = totalChilds + uSnap.getChildrenCount();
                    }
                    final long finalTotalChilds = totalChilds;

                    for (DataSnapshot dateSnap : snapshot.getChildren()) {

                        // The snapshot's children come in key order, so the first one is the
                        // oldest date. When three or more dates came back it becomes the cursor;
                        // with fewer, the cursor is left as it was.
                        if (!fetchInBackground && !keyRecorded && snapshot.getChildrenCount() >= 3) {
                            last_key_id = dateSnap.getKey();
                            keyRecorded = true;
                        }
                        for (DataSnapshot child : dateSnap.getChildren()) {

                            // One question lookup per entry. The lookups finish asynchronously, so
                            // completion is detected by counting rather than by loop order.
                            getQuesData(dateSnap.getKey(), child.getKey(), new GPHistoryupdate() {
                                @Override
                                public void onCallback(boolean response) {
                                    if (response) {

                                        PAWmodel pawmodel = new PAWmodel(que, aopt, bopt, copt, dopt);
                                        pawmodel.setEd(ed);
                                        pawmodel.setId(iden);
                                        pawmodel.setSa(child.child("sa").getValue(String.class));
                                        pawmodel.setMba(child.child("mba").getValue(String.class));
                                        pawmodel.setBw(child.child("bw").getValue(String.class));

                                        if (child.hasChild("ca")) {
                                            pawmodel.setCa(child.child("ca").getValue(String.class));
                                        }
                                        if (child.hasChild("pc")) {
                                            pawmodel.setPc(child.child("pc").getValue(String.class));
                                        }

                                        // An entry already shown, matched by both question id and
                                        // end date, is not added again. It still goes into
                                        // tempList2 so it counts toward completion.
                                        boolean contains = false;
                                        for (PAWmodel pawModel1 : arrayList) {
                                            if (pawModel1.getId().equals(pawmodel.getId()) && pawModel1.getEd().equals(pawmodel.getEd())) {
                                                contains = true;
                                                break;
                                            }
                                        }

                                        if (!contains) {
                                            tempList.add(pawmodel);
                                        } else {
                                            tempList2.add(pawmodel);
                                        }

                                        // Entries dated on or before the three-day threshold are
                                        // written to Room with row id made of the end date plus
                                        // the question key. Newer ones are left to be re-read from
                                        // Firebase.
                                        if (pawmodel.getEd().compareTo(sdf.format(lastthreedaysdate.getTime())) <= 0) {
                                            new Thread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    MyPrediction mp = new MyPrediction(pawmodel);
                                                    mp.setRowId(ed + child.getKey());
                                                    pawDao.insertMyPrediction(mp);
                                                }
                                            }).start();
                                        }


                                    } else {
                                        // A missing question still counts toward completion
                                        // through a null placeholder.
                                        tempList2.add(null);
                                    }

                                    // Runs once when the added and skipped entries together reach
                                    // the total counted above; for example, with 4 entries the
                                    // fourth callback merges.
                                    if (tempList2.size() + tempList.size() == finalTotalChilds) {
                                        Collections.sort(tempList, new dateComp());

                                        // A foreground fetch replaces the list; a background fetch
                                        // puts the new entries in front of the cached ones.
                                        if (!fetchInBackground) {
                                            arrayList.clear();
                                            arrayList.addAll(tempList);
                                        } else {
                                            arrayList.addAll(0, tempList);
                                        }

                                        tempList.clear();

                                        pawMyQuizAdapter.notifyDataSetChanged();

                                        anim_loader.cancelAnimation();
                                        loader.setVisibility(View.GONE);
                                    }
                                }
                            });
                        }
                    }

                    // Saves the three-day threshold as the next sync start, so the following fetch
                    // starts from that date key. Row 1 is inserted the first time and updated
                    // after that.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            if (lastSyncMyPred == null) {
                                LastSync lastSync = new LastSync(1, null, null, null, null, null, sdf.format(lastthreedaysdate.getTime()), null, null);
                                lastSyncDao.insertLastSyncData(lastSync);
                            } else {
                                lastSyncDao.updateLastMyPredictionDate(sdf.format(lastthreedaysdate.getTime()), 1);
                            }
                        }
                    }).start();

                } else {
                    // An empty result still hides the loader. The empty message appears only when
                    // nothing cached is shown.
                    anim_loader.cancelAnimation();
                    loader.setVisibility(View.GONE);

                    if (!fetchInBackground) {
                        errorMsg.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });
    }

    /**
     * Loads the three date keys just older than the cursor, within the current filter window, and
     * appends them. The cursor is cleared first so repeated scroll events do not send the same
     * request twice.
     */
    private void getMorePreds() {

        if (!last_key_id.equals("")) {
            String recentKey = last_key_id;
            last_key_id = "";
            DatabaseReference mDatabase = FirebaseDatabase.getInstance().getReference().child("lite").child(cc).child("PWTransactions").child(settings.getString("lite_id", ""));
            Query more = mDatabase.orderByKey().endBefore(recentKey).limitToLast(3);

            // If building the window-bounded query throws, the query without a lower bound stays
            // in use.
            try {
                more = mDatabase.orderByKey().startAt(sdf.format(startFilter.getTime())).endBefore(recentKey).limitToLast(3);
            } catch (Exception e) {
                e.printStackTrace();
            }
            more.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot snapshot) {
                    if (snapshot.exists()) {

                        boolean keyRecorded = false;
                        // A local list shadows the field, so paging does not touch the tempList
                        // state used by the Room merge.
                        ArrayList<PAWmodel> tempList = new ArrayList<>();
                        ArrayList<PAWmodel> tempList2 = new ArrayList<>();
                        long totalChilds = 0;

                        for (DataSnapshot uSnap : snapshot.getChildren()) {
                            totalChilds = totalChilds + uSnap.getChildrenCount();
                        }
                        final long finalTotalChilds = totalChilds;
                        for (DataSnapshot dateSnap : snapshot.getChildren()) {

                            // A full page of three dates moves the cursor to the oldest one. A
                            // shorter page leaves it empty, which stops further paging.
                            if (!keyRecorded && snapshot.getChildrenCount() >= 3) {
                                last_key_id = dateSnap.getKey();
                                keyRecorded = true;
                            }

                            for (DataSnapshot child : dateSnap.getChildren()) {
                                getQuesData(dateSnap.getKey(), child.getKey(), new GPHistoryupdate() {
                                    @Override
                                    public void onCallback(boolean response) {
                                        if (response) {
                                            PAWmodel pawmodel = new PAWmodel(que, aopt, bopt, copt, dopt);
                                            pawmodel.setEd(ed);
                                            pawmodel.setId(iden);
                                            pawmodel.setSa(child.child("sa").getValue(String.class));
                                            pawmodel.setMba(child.child("mba").getValue(String.class));
                                            pawmodel.setBw(child.child("bw").getValue(String.class));

                                            if (child.hasChild("ca")) {
                                                pawmodel.setCa(child.child("ca").getValue(String.class));
                                            }

                                            if (child.hasChild("pc")) {
                                                pawmodel.setPc(child.child("pc").getValue(String.class));
                                            }

                                            boolean contains = false;
                                            for (PAWmodel pawModel : arrayList) {
                                                if (pawModel.getId().equals(pawmodel.getId()) && pawModel.getEd().equals(pawmodel.getEd())) {
                                                    contains = true;
                                                    break;
                                                }
                                            }

                                            if (!contains) {
                                                tempList.add(pawmodel);
                                            } else {
                                                tempList2.add(pawmodel);
                                            }

                                            if (pawmodel.getEd().compareTo(sdf.format(lastthreedaysdate.getTime())) <= 0) {
                                                new Thread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        MyPrediction mp = new MyPrediction(pawmodel);
                                                        mp.setRowId(ed + child.getKey());
                                                        pawDao.insertMyPrediction(mp);
                                                    }
                                                }).start();
                                            }

                                        } else {
                                            tempList2.add(null);
                                        }
                                        // Older pages go to the end of the list, after the newer
                                        // items already shown.
                                        if (tempList2.size() + tempList.size() == finalTotalChilds) {
                                            Collections.sort(tempList, new dateComp());
                                            arrayList.addAll(tempList);

                                            pawMyQuizAdapter.notifyDataSetChanged();
                                        }
                                    }
                                });
                            }
                        }

                        // Records the same three-day sync date as fetchMyPredictions does.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                if (lastSyncMyPred == null) {
                                    LastSync lastSync = new LastSync(1, null, null, null, null, null, sdf.format(lastthreedaysdate.getTime()), null, null);
                                    lastSyncDao.insertLastSyncData(lastSync);
                                } else {
                                    lastSyncDao.updateLastMyPredictionDate(sdf.format(lastthreedaysdate.getTime()), 1);
                                }
                            }
                        }).start();
                    }

                }

                @Override
                public void onCancelled(@NonNull DatabaseError error) {

                }
            });
        }
    }

    /**
     * Reads question id from the PredictAndWin subtree. When it exists, the end date, id, question
     * text and four options are stored in the shared fields and the callback gets true; a missing
     * node gives false. A cancelled read never calls the callback.
     */
    private void getQuesData(String endDate, String id, GPHistoryupdate gpHistoryupdate) {
        FirebaseDatabase.getInstance().getReference().child("lite").child(cc).child("PredictAndWin").child(id).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                if (snapshot.exists()) {
                    ed = endDate;
                    PAWMyPredictions.this.iden = id;

                    que = snapshot.child("q").getValue(String.class);
                    aopt = snapshot.child("a").getValue(String.class);
                    bopt = snapshot.child("b").getValue(String.class);
                    copt = snapshot.child("c").getValue(String.class);
                    dopt = snapshot.child("d").getValue(String.class);

                    gpHistoryupdate.onCallback(true);
                } else {
                    gpHistoryupdate.onCallback(false);
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });
    }

    /**
     * Receives an "answer_update" broadcast carrying a list position in "data" and a new "ca"
     * value. It updates that row, and also the Room copy when the row is old enough to be cached.
     * The position must be a valid index into arrayList.
     */
    BroadcastReceiver answerUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context ctx, Intent intent) {
            int pos = intent.getIntExtra("data", -1);
            PAWmodel pawmodel = arrayList.get(pos);
            pawmodel.setCa(intent.getStringExtra("ca"));

            // Only rows on or before the threshold were stored in Room, so only those need a local
            // update.
            if (pawmodel.getEd().compareTo(sdf.format(lastthreedaysdate.getTime())) <= 0) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        pawDao.updateMyPrediction(pawmodel.getCa(), pawmodel.getPc(), pawmodel.getEd(), pawmodel.getId());
                    }
                }).start();
            }
            // Puts the updated model back at the same position and refreshes the list.
            arrayList.remove(pos);
            arrayList.add(pos, pawmodel);
            pawMyQuizAdapter.notifyDataSetChanged();
        }
    };

    /**
     * Handles a "price_collect" broadcast. It starts loading an interstitial, shows the loader,
     * logs a win event and credits the bw amount through updateGP. Only when that succeeds is the
     * transaction marked collected, and the row, counters, server and balance are updated after
     * that write succeeds.
     */
    BroadcastReceiver prizeCollectReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            createInterstitialAd();
            anim_loader.playAnimation();
            loader.setVisibility(View.VISIBLE);

            new Custom_functions().registerEventToFB(ctx, null, "pw_won", null, settings);

            final int pos = intent.getIntExtra("data", -1);

            new Custom_functions().updateGP(settings, cc, Long.parseLong(intent.getStringExtra("bw")), "pw", null, new GPHistoryupdate() {
                @Override
                public void onCallback(boolean response) {
                    if (response) {
                        // Writes pc = "1" at PWTransactions / lite_id / end date / question id for
                        // the row at pos.
                        FirebaseDatabase.getInstance().getReference().child("lite").child(cc).child("PWTransactions").child(settings.getString("lite_id", "")).child(arrayList.get(pos).getEd()).child(arrayList.get(pos).getId()).child("pc").setValue("1").addOnSuccessListener(new OnSuccessListener<Void>() {
                            @Override
                            public void onSuccess(Void unused) {
                                PAWmodel pawmodel = arrayList.get(pos);
                                pawmodel.setCa(intent.getStringExtra("ca"));
                                pawmodel.setPc("1");

                                // If Predictions is available in Synced List, then update
                                if (pawmodel.getEd().compareTo(sdf.format(lastthreedaysdate.getTime())) <= 0) {
                                    new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            pawDao.updateMyPrediction(pawmodel.getCa(), pawmodel.getPc(), pawmodel.getEd(), pawmodel.getId());
                                        }
                                    }).start();
                                }

                                arrayList.remove(pos);
                                arrayList.add(pos, pawmodel);
                                pawMyQuizAdapter.notifyDataSetChanged();

                                Map<String, Object> map = new HashMap<>();
                                // Server-side atomic increments: pw counts one more win and pwg
                                // adds the row's bw value.
                                map.put("/pw", ServerValue.increment(1));
                                map.put("/pwg", ServerValue.increment(Long.parseLong(arrayList.get(pos).getBw())));

                                FirebaseDatabase.getInstance().getReference().child("lite").child(cc).child("userstats").child(settings.getString("lite_id", "")).updateChildren(map);

                                callapi(pawmodel, settings.getString("api_enc_key", ""), settings.getString("api_enc_method", ""));

                                // New balance is the displayed total plus bw; for example, 120
                                // shown with bw "30" gives "150", which is saved to balance_points
                                // and displayed.
                                String new_balpoints = String.valueOf(Integer.parseInt(total_points.getText().toString()) + Integer.parseInt(arrayList.get(pos).getBw()));
                                editor.putString("balance_points", new_balpoints);
                                editor.apply();
                                total_points.setText(new_balpoints);
                            }
                        });
                    }
                }
            });
        }
    };

    /**
     * The receivers are registered only while the activity is in the foreground, so broadcasts
     * sent while it is paused are not handled.
     */
    @Override
    protected void onResume() {
        super.onResume();

        //Register receivers for prize collection and answer updates
        LocalBroadcastManager.getInstance(ctx)
                .registerReceiver(prizeCollectReceiver, new IntentFilter("price_collect"));

        LocalBroadcastManager.getInstance(ctx)
                .registerReceiver(answerUpdateReceiver, new IntentFilter("answer_update"));
    }

    @Override
    protected void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(ctx).unregisterReceiver(prizeCollectReceiver);
        LocalBroadcastManager.getInstance(ctx).unregisterReceiver(answerUpdateReceiver);
    }

    /**
     * Builds the claim payload from the prediction and the stored country code and user id, and
     * stores its encrypted form under postapitoken. It then posts the JSON object to the relative
     * claim URL with the access token, only when the internet check passes.
     */
    private void callapi(PAWmodel pawmodel, String appkey, String apimethod) {
        Custom_functions cs = new Custom_functions();
        String accesstoken = cs.getAccToken();
        String url = "lite/claim-prediction?access-token=" + accesstoken;

        //request body
        JSONObject payload_obj = new JSONObject();
        try {
            payload_obj.put("ab", pawmodel.getMba());
            payload_obj.put("bw", pawmodel.getBw());
            payload_obj.put("ca", pawmodel.getCa());
            payload_obj.put("cc", settings.getString("countrycode", ""));
            payload_obj.put("po", pawmodel.getEd());
            payload_obj.put("qid", pawmodel.getId());
            payload_obj.put("uid", settings.getString("lite_id", ""));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The encrypted string is saved to preferences before the post service is created.
        String payload = cs.encryptThisString(appkey, "claim-prediction", apimethod, payload_obj);
        editor.putString("postapitoken", payload);
        editor.apply();

        Server_post_service server_post_service = new Server_post_service(this, ctx, payload_obj);
        if (cs.isInternetWorking(ctx)) {
            server_post_service.execute(url);
        }
    }

    /**
     * Parses the server reply as JSON but keeps nothing from it; a malformed reply is only logged.
     */
    @Override
    public void onresponse(String jobj) {
        try {
            JSONObject jsonObject = new JSONObject(jobj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps spinner positions 0, 1 and 2 to 1, 3 and 6 months, shows the loader and reloads
     * starting from the Room cache.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        loader.setVisibility(View.VISIBLE);
        if (position == 0) {
            monthfilter = 1;
        } else if (position == 1) {
            monthfilter = 3;
        } else if (position == 2) {
            monthfilter = 6;
        }

        getDataFromRoom();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Creates a new interstitial for each prize collection with this activity as listener;
     * onAdLoaded shows it as soon as it loads.
     */
    public void createInterstitialAd() {
        interstitialAd = new MaxInterstitialAd(ctx.getResources().getString(R.string.pw_inter), (Activity) ctx);
        interstitialAd.setListener(this);

        interstitialAd.loadAd();
    }

    @Override
    public void onAdLoaded(MaxAd ad) {
        interstitialAd.showAd();
    }

    @Override
    public void onAdDisplayed(MaxAd ad) {

    }

    /**
     * Closing the ad hides the loader and plays the confetti, whose start triggers the coin sound.
     */
    @Override
    public void onAdHidden(MaxAd ad) {
        anim_loader.cancelAnimation();
        loader.setVisibility(View.GONE);

        konfettiView.setVisibility(View.VISIBLE);
        konfettiView.playAnimation();
    }

    @Override
    public void onAdClicked(MaxAd ad) {

    }

    /**
     * A load failure ends the same way as a closed ad, so the confetti still plays.
     */
    @Override
    public void onAdLoadFailed(String adUnitId, MaxError error) {
        anim_loader.cancelAnimation();
        loader.setVisibility(View.GONE);

        konfettiView.setVisibility(View.VISIBLE);
        konfettiView.playAnimation();
    }

    /**
     * A display failure also ends with the loader hidden and the confetti played.
     */
    @Override
    public void onAdDisplayFailed(MaxAd ad, MaxError error) {
        anim_loader.cancelAnimation();
        loader.setVisibility(View.GONE);

        konfettiView.setVisibility(View.VISIBLE);
        konfettiView.playAnimation();
    }

}
