/*
 * Shows the Predict-and-Win questions that are open now for the user's country and lets the user
 * bid points on one option of a question. onCreate sets up the views and, when the network works,
 * loads the user's stats and the questions. A question is hidden once it has been predicted, which
 * is known from the local "predicted_ques" list or from the server's PWTransactions record. The
 * card adapter talks back through local broadcasts: "bid_submit" recomputes the payout, activate
 * checks the balance, and spendGp charges the points, counts the vote, stores the record and
 * removes the card. If the payout has dropped below the one shown, a confirm dialog answers with
 * "dynamic_click" to resume the bid.
 */
package com.garnobex.fitkit.Lite.FunZone.PredictAndWin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.card.MaterialCardView;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.MutableData;
import com.google.firebase.database.Transaction;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.messaging.FirebaseMessaging;
import com.garnobex.fitkit.CustomFunctions.AppLovinBannerAd;
import com.garnobex.fitkit.CustomFunctions.Custom_functions;
import com.garnobex.fitkit.Firebaseinterfaces.GPHistoryupdate;
import com.garnobex.fitkit.Lite.litehome;
import com.garnobex.fitkit.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PAWMainPage extends AppCompatActivity {
    SharedPreferences settings;
    Context ctx;
    SharedPreferences.Editor editor;
    ImageView back;
    TextView errorMsg;
    MaterialCardView statsLay;
    RecyclerView recyclerView;
    LottieAnimationView anim_loader;
    FrameLayout loader;
    TextView prediction_right_txt, gp_won_txt, total_points, my_pred;
    /**
     * Country code that forms the second segment of every database path under "lite"; it is empty
     * when no code is stored.
     */
    String cc;
    /**
     * Questions shown by the adapter, which holds this same list; the "data" position in a
     * broadcast indexes into it.
     */
    ArrayList<PAWmodel> arrayList = new ArrayList<>();
    PAWQuizCardAdapter pawQuizCardAdapter;
    /**
     * Incremented once per question child in fetchQuestions and never reset, so when it equals the
     * child count every child has been walked.
     */
    int iterations = 0;
    /**
     * Set only when a recomputed payout needs confirmation; dynamicClickReceiver replays this
     * intent and amount through activate.
     */
    Intent oldIntent;
    String newAmount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pawmain_page);
        final View decor;
        ctx = PAWMainPage.this;
        settings = getSharedPreferences(getResources().getString(R.string.PREFS_NAME), 0);
        editor = settings.edit();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            decor = getWindow().getDecorView();
            // Clears the light-status-bar flag so the status bar icons are drawn light against the
            // black bar set on the next line.
            decor.setSystemUiVisibility(decor.getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            getWindow().setStatusBarColor(ContextCompat.getColor(ctx, R.color.black));
        }


        cc = settings.getString("countrycode", "");
        anim_loader = findViewById(R.id.anim_loader);
        statsLay = findViewById(R.id.stats_lay);
        prediction_right_txt = findViewById(R.id.predictions_right_txt);
        gp_won_txt = findViewById(R.id.gp_won_txt);
        loader = findViewById(R.id.frameLayout);
        // The loader stays up until the question-loading callbacks or the bid flow hide it;
        // without network neither fetch runs to hide it.
        anim_loader.playAnimation();
        loader.setVisibility(View.VISIBLE);
        total_points = findViewById(R.id.total_points);
        back = findViewById(R.id.back);
        errorMsg = findViewById(R.id.errorMsg);

        my_pred = findViewById(R.id.my_pred);
        my_pred.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ctx, PAWMyPredictions.class);
                // Passes the balance exactly as displayed, read from the text view.
                intent.putExtra("balance", total_points.getText().toString());
                startActivity(intent);
            }
        });

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        recyclerView = findViewById(R.id.recyclerView);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // Hides the stats card on a downward scroll when at least one card exists, and
                // shows it again once the list cannot scroll further up, that is, at the top.
                if (dy > 0 && arrayList.size() >= 1 && statsLay.getVisibility() == View.VISIBLE) {
                    statsLay.setVisibility(View.GONE);
                } else if (!recyclerView.canScrollVertically(-1) && statsLay.getVisibility() == View.GONE) {
                    statsLay.setVisibility(View.VISIBLE);
                }
            }
        });
        Custom_functions custfunc = new Custom_functions();
        // Offline, only a toast is shown and neither stats nor questions are requested.
        if (custfunc.isInternetWorking(ctx)) {
            fetchUserStats();
            fetchQuestions();
        } else {
            Toast.makeText(ctx, ctx.getResources().getString(R.string.SomethingWentWrong), Toast.LENGTH_SHORT).show();
        }

        //==========================lite ads==================================
        createBannerAd();
    }

    private void fetchUserStats() {
        // Reads lite/<cc>/userstats/<lite_id> once, with no live listener.
        FirebaseDatabase.getInstance().getReference()
                .child("lite").child(cc)
                .child("userstats")
                .child(settings.getString("lite_id", ""))
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                        if (snapshot.exists()) {
                            // The card is revealed only when "pw" exists; "pw" and "pwg" are both
                            // read as Long values.
                            if (snapshot.hasChild("pw")) {
                                statsLay.setVisibility(View.VISIBLE);
                                prediction_right_txt.setText(String.valueOf(((Long) snapshot.child("pw").getValue()).longValue()));
                                gp_won_txt.setText(String.valueOf(((Long) snapshot.child("pwg").getValue()).longValue()));
                            }
                        }
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError error) {

                    }
                });
    }

    private void createBannerAd() {
        FrameLayout adContainerView = findViewById(R.id.adContainer);
        AppLovinBannerAd banner = new AppLovinBannerAd();
        banner.createBannerAd(ctx.getResources().getString(R.string.game_banner), adContainerView, ctx);
    }

    private void fetchQuestions() {
        // The adapter is bound to the empty list before data arrives, so the callbacks below only
        // add items and call notifyDataSetChanged.
        recyclerView.setLayoutManager(new LinearLayoutManager(ctx));
        pawQuizCardAdapter = new PAWQuizCardAdapter(ctx, arrayList);
        recyclerView.setAdapter(pawQuizCardAdapter);

        // With this fixed-width, most-significant-first pattern, comparing the strings orders the
        // times chronologically, which the start/end check below relies on.
        final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        FirebaseDatabase.getInstance().getReference()
                .child("lite").child(cc)
                .child("PredictAndWin")
                .orderByChild("p").startAt(1)
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                        if (snapshot.exists()) {

                            // Splitting an empty string gives a list holding one empty string, so
                            // get(0) is safe and equals "" exactly when nothing is stored locally;
                            // for example, "a/1,b/2" becomes ["a/1", "b/2"].
                            List<String> predictArray = new ArrayList<>(Arrays.asList(settings.getString("predicted_ques", "").split(",")));

                            // Set when a server lookup has been started, so that the synchronous
                            // branch does not declare the list empty while lookups are still
                            // pending.
                            boolean shouldAddError = false;
                            boolean activeQuestions = false;

                            DatabaseReference txtRef = FirebaseDatabase.getInstance().getReference()
                                    .child("lite").child(cc)
                                    .child("PWTransactions")
                                    .child(settings.getString("lite_id", ""));

                            for (DataSnapshot dsnap : snapshot.getChildren()) {
                                iterations++;
                                PAWmodel pawq = dsnap.getValue(PAWmodel.class);
                                pawq.setId(dsnap.getKey());
                                // A question is active when its start time sd is at or before now
                                // and its end time ed is at or after now.
                                if (pawq.getEd().compareTo(sdf.format(new Date())) >= 0 && pawq.getSd().compareTo(sdf.format(new Date())) <= 0) {
                                    activeQuestions = true;
                                    // Key of a prediction: the date part of ed, before the first
                                    // space, then the question id; for ed "yyyy-MM-dd HH:mm:ss"
                                    // and key k this gives "yyyy-MM-dd/k".
                                    String path = pawq.getEd().split(" ")[0] + "/" + pawq.getId();
                                    // Without a local list, each active question needs its own
                                    // PWTransactions lookup; a question found there is appended to
                                    // predicted_ques, so later visits skip the server.
                                    if (predictArray.get(0).equals("")) {
                                        // no local record of predictions, so check the server for this question
                                        txtRef.child(path).addListenerForSingleValueEvent(new ValueEventListener() {
                                            @Override
                                            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                                                if (!dataSnapshot.exists()) {
                                                    arrayList.add(pawq);
                                                    errorMsg.setVisibility(View.GONE);
                                                    pawQuizCardAdapter.notifyDataSetChanged();
                                                } else {
                                                    String str = settings.getString("predicted_ques", "");
                                                    if (!str.equals("")) {
                                                        // Entries are comma-separated, matching the split
                                                        // above.
                                                        editor.putString("predicted_ques", str + "," + path);
                                                    } else {
                                                        editor.putString("predicted_ques", path);
                                                    }
                                                    editor.apply();
                                                }

                                                // The empty message appears only once all children
                                                // have been counted and no card has been added.
                                                if (iterations == snapshot.getChildrenCount() && arrayList.size() == 0) {
                                                    errorMsg.setVisibility(View.VISIBLE);
                                                }
                                                anim_loader.cancelAnimation();
                                                loader.setVisibility(View.GONE);
                                            }

                                            @Override
                                            public void onCancelled(@NonNull DatabaseError error) {

                                            }
                                        });
                                        // Marks that a server lookup is pending; that lookup's
                                        // callback decides whether the list is empty.
                                        shouldAddError = true;
                                    } else {
                                        if (!predictArray.contains(path)) {
                                            arrayList.add(pawq);
                                            errorMsg.setVisibility(View.GONE);
                                            pawQuizCardAdapter.notifyDataSetChanged();
                                        }
                                        // Example: with three active questions all in the local
                                        // list, the third pass has iterations 3 equal to the child
                                        // count and an empty list, so the message is shown.
                                        if (!shouldAddError && iterations == snapshot.getChildrenCount() && arrayList.size() == 0) {
                                            errorMsg.setVisibility(View.VISIBLE);
                                        }
                                        anim_loader.cancelAnimation();
                                        loader.setVisibility(View.GONE);
                                    }
                                } else {
                                    // For an inactive question the message is shown only if no
                                    // active question has been seen; this branch also hides the
                                    // loader, since no other branch may run to do it.
                                    if (!activeQuestions && iterations == snapshot.getChildrenCount() && arrayList.size() == 0) {
                                        errorMsg.setVisibility(View.VISIBLE);
                                        anim_loader.cancelAnimation();
                                        loader.setVisibility(View.GONE);
                                    }
                                }
                            }
                        } else {
                            // No question has "p" at least 1.
                            errorMsg.setVisibility(View.VISIBLE);
                            anim_loader.cancelAnimation();
                            loader.setVisibility(View.GONE);
                        }

                        // Logs the page-open event whether or not any questions were found.
                        new Custom_functions().registerEventToFB(ctx, null, "pw_open", null, settings);
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError error) {

                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-reads the stored balance on every resume, defaulting to "0", so a change made on
        // another screen is picked up.
        total_points.setText(settings.getString("balance_points", "0"));
        // The three receivers are registered only while the page is in front and unregistered in
        // onPause, so broadcasts sent while paused are not handled.
        LocalBroadcastManager.getInstance(ctx).registerReceiver(bidSubmitReceiver, new IntentFilter("bid_submit"));
        LocalBroadcastManager.getInstance(ctx).registerReceiver(optionClickReceiver, new IntentFilter("option_click"));
        LocalBroadcastManager.getInstance(ctx).registerReceiver(dynamicClickReceiver, new IntentFilter("dynamic_click"));
    }

    @Override
    protected void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(ctx).unregisterReceiver(bidSubmitReceiver);
        LocalBroadcastManager.getInstance(ctx).unregisterReceiver(optionClickReceiver);
        LocalBroadcastManager.getInstance(ctx).unregisterReceiver(dynamicClickReceiver);
    }

    BroadcastReceiver dynamicClickReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // 12 is the code given to confirmBottomDialog for the prize-change dialog; on it the
            // saved intent and amount are replayed.
            if (intent.getIntExtra("data", -1) == 12) {
                anim_loader.playAnimation();
                loader.setVisibility(View.VISIBLE);
                activate(oldIntent, newAmount);
            }
        }
    };

    BroadcastReceiver bidSubmitReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Custom_functions custfunc = new Custom_functions();
            // A "click" extra of false means prediction time has ended; a "time" extra other than
            // 1 shows the automatic-time dialog instead of bidding.
            if (intent.getBooleanExtra("click", true)) {
                if (intent.getIntExtra("time", 1) == 1) {
                    anim_loader.playAnimation();
                    loader.setVisibility(View.VISIBLE);
                    // "aa" holds, for each option key, how many predictions that option has
                    // received.
                    DatabaseReference check_odds = FirebaseDatabase.getInstance().getReference()
                            .child("lite").child(cc)
                            .child("PredictAndWin")
                            .child(intent.getStringExtra("id"))
                            .child("aa");

                    check_odds.addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(@NonNull DataSnapshot snapshot) {
                            if (snapshot.exists()) {
                                // Payout = (all votes + 1) × bid ÷ (votes for the chosen option +
                                // 1), in integer division. Example: counts {A:3, B:1}, bid 10,
                                // option B gives 5 × 10 ÷ 2 = 25; per = min(25 ÷ 10, 50) = 2; tax
                                // = round(25 × 2 ÷ 100) = round(0.5) = 1; per = max(2, 1) = 2,
                                // which is below 10, so 25 stands.
                                Map<String, Long> checkvalue = new HashMap<>();
                                checkvalue = (Map<String, Long>) snapshot.getValue();
                                Long count = 0L;
                                for (Map.Entry<String, Long> entry : checkvalue.entrySet()) {
                                    count = count + entry.getValue();
                                }
                                Long tempbal = count + 1L;
                                Long myme = Long.parseLong(intent.getStringExtra("ba"));
                                Long finalo = (tempbal * myme) / (checkvalue.get(intent.getStringExtra("sa")) + 1);
                                Long bidamount_original = Long.parseLong(intent.getStringExtra("ba"));
                                Long per = (long) (Math.min((finalo / bidamount_original), 50));
                                Long tarp = finalo * per;
                                float mytax = tarp / 100.0F;
                                mytax = Math.round(mytax);
                                per = (long) (Math.max(per, mytax));
                                // per is subtracted only when it reaches the bid amount.
                                if (per >= bidamount_original) {
                                    finalo = finalo - per;
                                }
                                // A payout equal to the bid is raised by 10 %, but by at least 1;
                                // for example, counts {A:0, B:0} with bid 10 give exactly 10,
                                // which becomes 11.
                                if (finalo.equals(bidamount_original)) {
                                    finalo = (long) ((double) finalo + Math.max(1.0, (double) finalo * 0.1));
                                }
                                // "bw" is the winning amount the card showed; a payout at least
                                // that large goes ahead without asking.
                                if (finalo >= Long.parseLong(intent.getStringExtra("bw"))) {
                                    new Custom_functions().registerEventToFB(ctx, null, "pw_bid", null, settings);
                                    activate(intent, String.valueOf(finalo));
                                } else {
                                    // Otherwise the bid is saved for replay, the card's counts are
                                    // refreshed with the fresh ones, and the user is asked to
                                    // accept the new amount.
                                    oldIntent = intent;
                                    newAmount = String.valueOf(finalo);
                                    anim_loader.cancelAnimation();
                                    loader.setVisibility(View.GONE);
                                    int pos = intent.getIntExtra("data", -1);
                                    PAWmodel mymodel = arrayList.get(pos);
                                    mymodel.setAa(checkvalue);
                                    // Removing and re-adding at the same index replaces the model
                                    // in place.
                                    arrayList.remove(pos);
                                    arrayList.add(pos, mymodel);
                                    pawQuizCardAdapter.notifyDataSetChanged();
                                    String title = "Prize updated";
                                    String message = "Bid amount : " + intent.getStringExtra("ba") + " GP, Winning amount : " + finalo + " GP\nDo you want to continue?";
                                    custfunc.confirmBottomDialog(ctx, title, message, 0, false, "Yes", "No", 12);
                                }
                            }
                        }

                        @Override
                        public void onCancelled(@NonNull DatabaseError error) {

                        }
                    });
                } else {
                    custfunc.sucessdialog(ctx, null, 1,
                            ctx.getResources().getString(R.string.autotimehead),
                            ctx.getResources().getString(R.string.autotime),
                            ctx.getResources().getString(R.string.greatbut));
                }
            } else {
                custfunc.sucessdialog(ctx, null, 1,
                        "Times up",
                        "Prediction time for this question has ended",
                        "Ok");
            }
        }
    };

    BroadcastReceiver optionClickReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Scrolls to the "pos" extra, or to the top when it is absent.
            recyclerView.scrollToPosition(intent.getIntExtra("pos", 0));
        }
    };

    /**
     * Reads "ts" (spent) and then "te" (earned) from GPHistory; both are stored as strings and
     * count as 0 when missing. The available balance is te minus ts: for example, te "500" and ts
     * "420" leave 80, so a bid of 100 is refused.
     */
    private void activate(Intent i, String bw) {
        //to ensure that the user can spend the points selected
        DatabaseReference gpHistory = FirebaseDatabase.getInstance().getReference()
                .child("lite").child(cc)
                .child("GPHistory").child(settings.getString("lite_id", ""));
        gpHistory.child("ts").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                long finalSpends = 0L;
                if (dataSnapshot.exists()) {
                    String c = dataSnapshot.getValue(String.class);
                    finalSpends = Long.parseLong(c);
                }
                long finalSpends1 = finalSpends;
                gpHistory.child("te").addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot datasnapshot) {
                        long currentGP = 0L;
                        if (datasnapshot.exists()) {
                            String c1 = datasnapshot.getValue(String.class);
                            currentGP = Long.parseLong(c1);
                        }
                        // Uses the value captured before the nested read, since the nested
                        // callback needs an effectively final copy.
                        currentGP -= finalSpends1;
                        // Compares the balance with the bid amount "ba", not with the payout.
                        if (currentGP >= Long.parseLong(i.getStringExtra("ba"))) {
                            spendGp(i, bw);
                        } else {
                            new Custom_functions().sucessdialog(ctx, null, 0,
                                    ctx.getResources().getString(R.string.oops),
                                    "Not enough garnobex points to predict",
                                    ctx.getResources().getString(R.string.greatbut));
                            anim_loader.cancelAnimation();
                            loader.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError databaseError) {
                    }
                });
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // When this page is the only one in the task, back opens litehome instead of leaving the
        // app.
        if (isTaskRoot()) {
            startActivity(new Intent(ctx, litehome.class));
            finish();
        }
    }

    /**
     * Steps run in order, each after the previous one succeeds: add the bid to "ts" in a
     * transaction, debit it with updateGP, count the vote for the chosen option, write the
     * PWTransactions record, then update local state.
     */
    private void spendGp(Intent intent, String bw) {
        new Custom_functions().registerEventToFB(ctx, null, "pw_bid", null, settings);
        int pos = intent.getIntExtra("data", 0);
        DatabaseReference mDatabase = FirebaseDatabase.getInstance().getReference().child("lite").child(cc);
        // A transaction is used so that concurrent spends each add to "ts" rather than overwrite
        // it.
        mDatabase.child("GPHistory").child(settings.getString("lite_id", "")).child("ts").runTransaction(new Transaction.Handler() {
            @NonNull
            @Override
            public Transaction.Result doTransaction(@NonNull MutableData currentData) {
                String tempSpendS = currentData.getValue(String.class);
                // A missing "ts" counts as 0, for example on a first bid.
                if (tempSpendS == null) {
                    tempSpendS = "0";
                }
                long tempSpendL = Long.parseLong(tempSpendS);
                tempSpendL += Long.parseLong(intent.getStringExtra("ba"));
                currentData.setValue(String.valueOf(tempSpendL));
                return Transaction.success(currentData);
            }

            @Override
            public void onComplete(@Nullable DatabaseError error, boolean committed, @Nullable DataSnapshot currentData) {
                // On error or an uncommitted transaction nothing else is written and the loader is
                // dismissed.
                if (error != null || !committed) {
                    Toast.makeText(ctx, ctx.getResources().getString(R.string.SomethingWentWrong), Toast.LENGTH_SHORT).show();
                    anim_loader.cancelAnimation();
                    loader.setVisibility(View.GONE);
                    return;
                }

                Custom_functions custfunc = new Custom_functions();
                custfunc.updateGP(settings, cc, -Long.parseLong(intent.getStringExtra("ba")), "pw", null, new GPHistoryupdate() {
                    @Override
                    public void onCallback(boolean value) {

                        // The next steps run only when updateGP reports success.
                        if (value) {
                            mDatabase.child("PredictAndWin").child(arrayList.get(pos).getId()).child("aa").child(intent.getStringExtra("sa")).runTransaction(new Transaction.Handler() {
                                @NonNull
                                @Override
                                public Transaction.Result doTransaction(@NonNull MutableData currentData) {
                                    // The count is raised only if the option node already exists;
                                    // a missing option is left absent.
                                    if (currentData.getValue() != null) {
                                        Long count = currentData.getValue(Long.class);
                                        count++;
                                        currentData.setValue(count);
                                    }
                                    return Transaction.success(currentData);
                                }

                                @Override
                                public void onComplete(@Nullable DatabaseError error, boolean committed, @Nullable DataSnapshot currentData) {
                                    // The record stores the chosen option, the bid amount as "mba"
                                    // and the payout that was accepted as "bw".
                                    Map<String, Object> map = new HashMap<>();
                                    map.put("sa", intent.getStringExtra("sa"));
                                    map.put("mba", intent.getStringExtra("ba"));
                                    map.put("bw", bw);

                                    // Written at PWTransactions/<lite_id>/<ed date>/<id>, the same
                                    // path fetchQuestions checks.
                                    mDatabase.child("PWTransactions").child(settings.getString("lite_id", "")).child(arrayList.get(pos).getEd().split(" ")[0])
                                            .child(arrayList.get(pos).getId()).updateChildren(map).addOnSuccessListener(new OnSuccessListener<Void>() {
                                                @Override
                                                public void onSuccess(Void unused) {
                                                    // Same "date/id" key format as fetchQuestions;
                                                    // saving it locally hides this question on later
                                                    // visits without a server lookup.
                                                    String naam = arrayList.get(pos).getEd().split(" ")[0] + "/" + arrayList.get(pos).getId();
                                                    String str = settings.getString("predicted_ques", "");
                                                    if (!str.equals("")) {
                                                        editor.putString("predicted_ques", str + "," + naam);
                                                    } else {
                                                        editor.putString("predicted_ques", naam);
                                                    }
                                                    editor.apply();
                                                    // Subscribes to a topic per question, with the "/"
                                                    // replaced by "_", for example "pw_yyyy-MM-dd_k".
                                                    FirebaseMessaging.getInstance().subscribeToTopic("pw_" + naam.replace("/", "_"));

                                                    // Lowers the displayed balance by the model's own
                                                    // "ba" value, parsed as an int.
                                                    int myspends = Integer.parseInt(total_points.getText().toString()) - Integer.parseInt(arrayList.get(pos).getBa());
                                                    total_points.setText(String.valueOf(myspends));

                                                    anim_loader.cancelAnimation();
                                                    loader.setVisibility(View.GONE);
                                                    // Removes the card at the position given in the
                                                    // intent; later cards shift down by one.
                                                    arrayList.remove(pos);
                                                    pawQuizCardAdapter.notifyDataSetChanged();
                                                }
                                            });
                                }
                            });
                        }
                    }
                });
            }
        });
    }
}
