package com.garnobex.fitkit.CustomFunctions;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.fitness.Fitness;
import com.google.android.gms.fitness.data.Bucket;
import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.DataSource;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.data.Field;
import com.google.android.gms.fitness.request.DataReadRequest;
import com.google.android.gms.fitness.result.DataReadResponse;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.MutableData;
import com.google.firebase.database.Transaction;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;
import com.garnobex.fitkit.Firebaseinterfaces.GPHistoryupdate;
import com.garnobex.fitkit.Lite.Challenges.Challengemodel;
import com.garnobex.fitkit.Lite.localDB.daos.GpDao;
import com.garnobex.fitkit.R;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * The Firebase listeners and Play services task listeners here are registered without an executor,
 * and AsyncTask.onPostExecute runs on the main thread, so the field updates made in these
 * callbacks happen on that thread.
 */
public class GoogleFit {
    /**
     * groupGoal comes from the transaction's "gg" key. actNode holds the comma-separated active
     * challenge id list read from "act", and updateNodes rewrites it as ids are removed.
     */
    String groupGoal, actNode;
    /**
     * Fixed-width pattern used to format lastSyncDate. Strings in this form sort in time order,
     * which is what lets endDate and today's date be compared as plain strings elsewhere.
     */
    SimpleDateFormat sdf_lds = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * curr_points and prev_points are today's step points as just computed and as last seen. i is
     * the cursor into activelist shared by every stage of the challenge walk, starting at 0.
     */
    int curr_points=0, prev_points=0, i =0;
    Context ctx;
    List<String> activelist = new ArrayList<>();
    /**
     * These values describe the challenge currently being processed. They are filled from its
     * transaction node and its stats node and read by the later stages, which is why challenges
     * are handled strictly one after another.
     */
    String txnid, ref, secondGoal, cid, cha_type, status, voucher, winnerVoucher, groupVoucher, lastSyncDate,
            finalScore, category, endDate, groupWinPoints, groupWinLimit, timeInterval, quizCount, quesTaken,
            groupMaxLimit, groupId, global, goal, countrycodePath, liteidPath, name, rewardPart, color, leaderboardStatus, mr, partiWinCount, partiWinLimit;
    /**
     * timeframe is "30" for the month pass and "365" for the year pass. MonthData carries the
     * month total from the first pass into the second.
     */
    String timeframe; long MonthData;
    /**
     * A static editor shared by every instance and reassigned from settings.edit() in several
     * places. Each write path calls apply() itself.
     */
    static SharedPreferences.Editor editor ;

    /**
     * Buffers filled by Fit read callbacks and handed to the AsyncTasks by reference. The three
     * custom lists are cleared before each new request.
     */
    List<DataSet> today = new ArrayList<>(), custom_data_list = new ArrayList<>(), custom_mins_data_list = new ArrayList<>(),
            custom_steps_data_list = new ArrayList<>();
    private ProgressBar donutprogress;
    private TextView total_points, total_steps;
    /**
     * Rows shaped as [start ms, end ms, steps], built by listcreater and monlistcreater and summed
     * by the tasks.
     */
    private ArrayList<String[]> customsteps = new ArrayList<>(), monsteps = new ArrayList<>();
    Custom_functions custom_functions = new Custom_functions();
    /**
     * Points at lite/<countrycode>/FCTransactions/<lite_id>. fetchActiveChallenges sets it and the
     * later stages reuse it, so that method has to run first.
     */
    DatabaseReference fcDatabase;
    /**
     * Maps each active challenge id to its Challengemodel. updateNodes removes finished ids, and
     * updateActiveChallengeCache stores the map as JSON once the walk reaches its end.
     */
    Map<String, Object> fcHashMap = new HashMap<>();
    /**
     * Static preferences set by sub_to_fit. Most methods read GoogleFit.settings or the bare
     * field, so sub_to_fit must run before them.
     */
    static SharedPreferences settings;
    /**
     * Pipe-joined package names. listcreater and monlistcreater test it with String.contains, so
     * any package name that appears inside this string counts as listed.
     */
    String blocklist="com.nauman.fakesync|com.binarygraft.pokewalk|io.github.felixzheng98.sitsync|nl.appyhapps.healthsync|pl.bubson.stepme|com.sma.smartv3|com.fitness.debugger|com.fitsim.testfit|com.getpebble.android.basalt|com.hypearth.flibble.app|com.moftware.fitzer";

    /**
     * May be null. In that case UpdatetodayGP never awards points.
     */
    GpDao gpDao;
    /**
     * Mirrors the flag passed to sub_to_fit. fetchChallengeData uses it to skip challenge types
     * that need Fit data.
     */
    boolean permissionAllowed =false;
    public GoogleFit(GpDao gpDao){
        this.gpDao = gpDao;
    }

    /**
     * Entry point. It records the UI views and preferences, caches profile data and then starts
     * the flows. Without permission it runs only the challenge walk, and
     * challengeRequirePermission then filters that walk.
     */
    public void sub_to_fit(Context context, ProgressBar progressBar, TextView total_step,
                           TextView totalPoints, SharedPreferences settings, boolean permissionsAllowed) {
        this.permissionAllowed = permissionsAllowed;
        GoogleFit.settings = settings;
        long curr_time_google_fit_init = Calendar.getInstance().getTimeInMillis();
        // Work runs only when more than 30,000 ms have passed since the last accepted call. A
        // second call 20 seconds after the first returns without doing anything, not even storing
        // the new context.
        if(curr_time_google_fit_init - GoogleFit.settings.getLong("last_google_fit_call",0)>30000) {
            this.ctx = context;
            editor = GoogleFit.settings.edit();
            // The timestamp is saved before any work starts, so a call that fails later still
            // blocks retries for the next 30 seconds.
            editor.putLong("last_google_fit_call", curr_time_google_fit_init);
            editor.apply();
            donutprogress = progressBar;
            total_points = totalPoints;
            total_steps = total_step;
            GoogleSignInAccount gsa = GoogleSignIn.getLastSignedInAccount(ctx);
            // The photo URL is cached on every accepted call while an account with an id is signed
            // in. String.valueOf turns a missing URL into the text "null".
            if(gsa!=null && gsa.getId() != null) {
                editor.putString("gprofurl", String.valueOf(gsa.getPhotoUrl()));
                editor.apply();
            }
            // The Firestore user document is updated only while no gid is cached locally. Caching
            // it right afterwards stops repeat writes on later calls.
            if(gsa!=null && gsa.getId() != null && GoogleFit.settings.getString("gid","").equals("")) {
                                FirebaseFirestore.getInstance().collection("liteusers_" + GoogleFit.settings.getString("countrycode", "91"))
                                        .document(GoogleFit.settings.getString("lite_id", "test")).update("gid", gsa.getId());
                                editor.putString("gid", gsa.getId());
                                editor.apply();
            }
            // Daily step target: 10,000 when premium_status is "1", otherwise 5,000. The primary
            // progress is filled to the target, and ViewTodaysStepCountTask later sets the
            // secondary progress to the actual steps.
            int max_step = GoogleFit.settings.getString("premium_status","").equals("1") ? 10000: 5000;
            donutprogress.setMax(max_step);
            donutprogress.setProgress(max_step);
            if(!permissionsAllowed)
                fetchActiveChallenges(ctx, settings);
            else {
                // This cast requires ctx to be an Activity whenever permission is granted.
                Fitness.getRecordingClient((Activity) ctx, GoogleSignIn.getLastSignedInAccount(ctx))
                        .subscribe(DataType.TYPE_STEP_COUNT_DELTA)
                        .addOnCompleteListener(new OnCompleteListener<Void>() {
                            @Override
                            public void onComplete(@NonNull Task<Void> task) {
                                if (task.isSuccessful()) {
                                    // prev_points is seeded from the cached today_points so that
                                    // ViewTodaysStepCountTask calls UpdatetodayGP only when the
                                    // computed points differ from what was already recorded.
                                    prev_points = Integer.parseInt(GoogleFit.settings.getString("today_points", "0"));
                                    viewTodaystep(ctx);
                                    fetchActiveChallenges(ctx, GoogleFit.settings);
                                    // The leaderboard pass must start with the month ("30").
                                    // customStepsDataFetch then switches to "365" and reuses the
                                    // month total.
                                    timeframe = "30";
                                    updateFriendsLeaderboard(timeframe);
                                } else {
                                    Toast.makeText(ctx, "Something went wrong!", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
            }
        }
    }
    /**
     * Reads the exp, ach and act nodes one after another, each inside the previous callback, so
     * the cached exp and ach lists are current before any challenge can append to them in
     * updateNodes. A cancelled read ends the chain silently.
     */
    public void fetchActiveChallenges(Context context, SharedPreferences settings) {
        fcDatabase = FirebaseDatabase.getInstance().getReference().child("lite").child(settings.getString("countrycode", ""))
                .child("FCTransactions").child(settings.getString("lite_id", ""));
        fcDatabase.child("exp").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                if(snapshot.exists()) {
                    // The cached expire list is the base that updateNodes appends to. If the node
                    // is absent, the cached value is left as it was.
                    editor.putString("expire_node_to_fetch_challenge", snapshot.getValue(String.class));
                    editor.apply();
                }
                fcDatabase.child("ach").addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                        if(snapshot.exists()) {
                            editor.putString("achieve_node_to_fetch_challenge", snapshot.getValue(String.class));
                            editor.apply();
                        }
                        fcDatabase.child("act").addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(@NonNull DataSnapshot snapshot) {
                                // If act is absent, nothing further happens and active_fc keeps
                                // its old value.
                                if (snapshot.exists()) {
                                    actNode = snapshot.getValue(String.class);
                                    editor.putString("active_challenges", actNode);
                                    editor.apply();
                                    // The model map is cleared so that active_fc is rebuilt only
                                    // from this run's challenges.
                                    fcHashMap.clear();
                                    if(!actNode.equals("")) {
                                        // For example, "101,205" becomes ["101", "205"], and the
                                        // walk starts at activelist.get(i).
                                        activelist = new ArrayList<String>(Arrays.asList(actNode.split(",")));
                                        fetchChallengeData(activelist.get(i), fcDatabase, context);
                                    } else {
                                        // An empty act string means no active challenges, so the
                                        // cached model JSON is cleared as well.
                                        editor.putString("active_fc", "");
                                        editor.apply();
                                    }
                                }
                            }
                            @Override
                            public void onCancelled(@NonNull DatabaseError error) { }
                        });
                    }
                    @Override
                    public void onCancelled(@NonNull DatabaseError error) { }
                });
            }
            @Override
            public void onCancelled(@NonNull DatabaseError error) { }
        });
    }
    /**
     * Loads the newest transaction under cid1, picks the Firebase path roots, applies the
     * permission gate, reads the challenge's stats, and fetches a category-specific shared score
     * before handing off to activeTransactionData.
     */
    private void fetchChallengeData(String cid1, DatabaseReference mDatabase, Context ctx) {
        // limitToLast(1) yields at most one child, so when the loop finishes childsnap is that
        // latest transaction.
        mDatabase.child(cid1).limitToLast(1).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                if (snapshot.exists()) {
                    DataSnapshot childsnap = null;
                        for (DataSnapshot ds : snapshot.getChildren()) {
                        childsnap = ds; }

                    // When "gb" is "1", the stats, leaderboard and session paths use root "0", and
                    // the user key joins countrycode and lite_id. For example, countrycode "12"
                    // and lite_id "u7" give "12u7".
                    if(childsnap.hasChild("gb")&& childsnap.child("gb").getValue(String.class).equals("1")) {
                        countrycodePath = "0";
                        liteidPath = GoogleFit.settings.getString("countrycode","")+GoogleFit.settings.getString("lite_id","");
                    } else {
                        countrycodePath = GoogleFit.settings.getString("countrycode","91");
                        liteidPath = GoogleFit.settings.getString("lite_id","");
                    }
                    cha_type = childsnap.child("t").getValue(String.class);
                    // Without permission, challenge types that read Fit data are skipped. The
                    // cursor moves on to the next id, or the cache is written after the last one,
                    // and the return stops the rest of this challenge's work.
                    if(!permissionAllowed) {
                        if(challengeRequirePermission(cha_type)) {
                            if(++i <= activelist.size()-1) {
                                fetchChallengeData(activelist.get(i), mDatabase, ctx);
                            } else {
                                updateActiveChallengeCache();
                            }
                            return;
                        }
                    }
                    DataSnapshot finalChildsnap = childsnap;
                    // Stats are read under countrycodePath, so challenges marked with "gb" read
                    // them from root "0".
                    FirebaseDatabase.getInstance().getReference().child("lite").child(countrycodePath)
                            .child("Challenges").child("stats").child(cid1).addListenerForSingleValueEvent(new ValueEventListener() {
                                @Override
                                public void onDataChange(@NonNull DataSnapshot snapshot) {
                                    if(snapshot.exists()) {
                                        leaderboardStatus = snapshot.child("ls").getValue(String.class);
                                        name = snapshot.child("n").getValue(String.class);
                                        partiWinCount = snapshot.child("pwc").getValue(String.class);
                                        partiWinLimit = snapshot.child("pl").getValue(String.class);
                                        color = snapshot.child("cl").getValue(String.class);
                                        rewardPart = snapshot.child("rp").getValue(String.class);

                                        // Optional keys are reset to null or a default when
                                        // absent, so a value from the previously processed
                                        // challenge does not carry over.
                                        if(snapshot.hasChild("cat"))
                                            category = snapshot.child("cat").getValue(String.class);
                                        else
                                            category = null;

                                        if(snapshot.hasChild("ml"))
                                            groupMaxLimit = snapshot.child("ml").getValue(String.class);
                                        else
                                            groupMaxLimit = null;

                                        if(snapshot.hasChild("mr"))
                                            mr = snapshot.child("mr").getValue(String.class);
                                        else
                                            mr = null;

                                        if(snapshot.hasChild("ggp"))
                                            groupWinPoints = snapshot.child("ggp").getValue(String.class);
                                        else
                                            groupWinPoints = null;

                                        if(snapshot.hasChild("gl"))
                                            groupWinLimit = snapshot.child("gl").getValue(String.class);
                                            else
                                            groupWinLimit = null;

                                        // When absent, ti defaults to "8" and qc to "5".
                                        if(snapshot.hasChild("ti"))
                                            timeInterval = snapshot.child("ti").getValue(String.class);
                                        else
                                            timeInterval = "8";

                                        if(snapshot.hasChild("qc"))
                                            quizCount = snapshot.child("qc").getValue(String.class);
                                        else
                                            quizCount = "5";
                                    }
                                    // UpdateFCLeaderboard writes scores only while this is "0", so
                                    // a missing "ls" leaves scoring open.
                                    if(leaderboardStatus==null)
                                        leaderboardStatus = "0";
                                    // Category "3" has no shared score. "2" reads the team score
                                    // at FCLeaderboard/<cid>/s. "1" reads the group score at
                                    // GFCLeaderboard/<cid>/<gid>/s. Any other value goes straight
                                    // to the transaction.
                                    if(category != null && category.equals("3")) {
                                        try {
                                            // The topic is subscribed once per challenge id,
                                            // tracked by a persisted flag. A thrown exception is
                                            // only logged, so the walk continues.
                                            if(!settings.getBoolean("isSubscribedToChallenge"+cid1,false)) {
                                                FirebaseMessaging.getInstance().subscribeToTopic("challenge-" + cid1);
                                                editor.putBoolean("isSubscribedToChallenge"+cid1,true);
                                                editor.apply();
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                         activeTransactionData(finalChildsnap, cid1);
                                    } else if (category != null && category.equals("2")) {
                                        FirebaseDatabase.getInstance().getReference().child("lite").child(countrycodePath)
                                                .child("FCLeaderboard").child(cid1).child("s").addListenerForSingleValueEvent(new ValueEventListener() {
                                                    @Override
                                                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                                                        String challenge_id_data = "0";
                                                        if(snapshot.exists()) {
                                                            // The score is stored as a number. The cast to long
                                                            // assumes that, and the result is cached as a string
                                                            // under chall_team_score<cid>.
                                                            challenge_id_data = String.valueOf((long) snapshot.getValue());
                                                        }
                                                        editor.putString("chall_team_score"+cid1, challenge_id_data);
                                                        editor.apply();
                                                        try {
                                                            if(!settings.getBoolean("isSubscribedToChallenge"+cid1,false)) {
                                                                FirebaseMessaging.getInstance().subscribeToTopic("challenge-" + cid1);
                                                                editor.putBoolean("isSubscribedToChallenge"+cid1,true);
                                                                editor.apply();
                                                            }
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }
                                                        activeTransactionData(finalChildsnap, cid1);
                                                    }

                                                    @Override
                                                    public void onCancelled(@NonNull DatabaseError error) {

                                                    }
                                                });
                                    } else if (category != null && category.equals("1")) {
                                        // gid comes from the user's transaction node, not from
                                        // stats, and it selects which group's score is read.
                                        if(finalChildsnap.hasChild("gid"))
                                            groupId = finalChildsnap.child("gid").getValue(String.class);
                                        else
                                            groupId = null;

                                        FirebaseDatabase.getInstance().getReference().child("lite").child(countrycodePath)
                                                .child("GFCLeaderboard").child(cid1).child(groupId).child("s").addListenerForSingleValueEvent(new ValueEventListener() {
                                                    @Override
                                                    public void onDataChange(@NonNull DataSnapshot snapshot) {

                                                        String challenge_id_data = "0";
                                                        if(snapshot.exists()) {
                                                            challenge_id_data = String.valueOf((long) snapshot.getValue());
                                                        }
                                                        // UpdateFCLeaderboard uses this cached group score
                                                        // as the base when the server node is empty during
                                                        // its transaction.
                                                        editor.putString("chall_group_score"+cid1, challenge_id_data);
                                                        editor.apply();
                                                        try {
                                                            if(!settings.getBoolean("isSubscribedToChallenge"+cid1,false)) {
                                                                FirebaseMessaging instance = FirebaseMessaging.getInstance();
                                                                // Group challenges subscribe to both the group topic
                                                                // and the challenge topic, guarded by the same
                                                                // per-challenge flag.
                                                                instance.subscribeToTopic("challenge-" + cid1 + "-" + groupId);
                                                                instance.subscribeToTopic("challenge-" + cid1);
                                                                editor.putBoolean("isSubscribedToChallenge"+cid1,true);
                                                                editor.apply();
                                                            }
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }
                                                        activeTransactionData(finalChildsnap, cid1);
                                                    }

                                                    @Override
                                                    public void onCancelled(@NonNull DatabaseError error) {

                                                    }
                                                });
                                    } else {
                                        try {
                                            if(!settings.getBoolean("isSubscribedToChallenge"+cid1,false)) {
                                                FirebaseMessaging.getInstance().subscribeToTopic("challenge-" + cid1);
                                                editor.putBoolean("isSubscribedToChallenge"+cid1,true);
                                                editor.apply();
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        activeTransactionData(finalChildsnap, cid1);
                                    }
                                }

                                @Override
                                public void onCancelled(@NonNull DatabaseError error) {

                                }
                            });

                }
            }
            @Override
            public void onCancelled(@NonNull DatabaseError error) { }
        } );
    }
    /**
     * Copies the transaction's fields into the shared fields, records a Challengemodel for the
     * cache, chooses where counting starts, and dispatches to the fetch for the challenge type.
     */
    private void activeTransactionData(DataSnapshot childsnap, String cid1) {
        if(childsnap.hasChild("gg"))
            groupGoal = childsnap.child("gg").getValue(String.class);
        else
            groupGoal = null;

        if(childsnap.hasChild("lds"))
            lastSyncDate = childsnap.child("lds").getValue(String.class);
        else
            lastSyncDate = null;

        if(childsnap.hasChild("qt"))
            quesTaken = childsnap.child("qt").getValue(String.class);
        else
            quesTaken = "0";

        if(childsnap.hasChild("sc"))
            finalScore = childsnap.child("sc").getValue(String.class);
        else
            finalScore = null;

        if(childsnap.hasChild("gb"))
            global = childsnap.child("gb").getValue(String.class);
        else
            global = null;

        // The model is built from positional arguments, so their order must match the
        // Challengemodel constructor exactly.
        ref = childsnap.child("ref").getValue(String.class);
        Challengemodel challengemodel = new Challengemodel(null, name, rewardPart, color,
                null, null, childsnap.child("ref").getValue(String.class),
                childsnap.child("sd").getValue(String.class), childsnap.child("ed").getValue(String.class),
                null, childsnap.child("g").getValue(String.class), null,
                null, childsnap.child("t").getValue(String.class),
                null, null, null,
                null, null, null, null,
                null, null, null,
                null, null, null,
                finalScore, category, groupMaxLimit, groupGoal,
                groupId, null, groupWinPoints, groupWinLimit,
                null, lastSyncDate, timeInterval, quizCount, quesTaken, global, mr,
                childsnap.child("plt").getValue(String.class), childsnap.child("wlt").getValue(String.class),
                childsnap.child("glt").getValue(String.class), 0L);
        fcHashMap.put(cid1, challengemodel);
        // ref must have at least three slash-separated segments. For example, "p/q/r" gives cid
        // "q" and txnid "r".
        cid = childsnap.child("ref").getValue(String.class).split("/")[1];
        status = childsnap.child("s").getValue(String.class);
        if(childsnap.hasChild("pv"))
            voucher = childsnap.child("pv").getValue(String.class);
        else
            voucher = null;

        if(childsnap.hasChild("wv"))
            winnerVoucher = childsnap.child("wv").getValue(String.class);
        else
            winnerVoucher = null;

        if(childsnap.hasChild("gwv"))
            groupVoucher = childsnap.child("gwv").getValue(String.class);
         else
            groupVoucher = null;

        secondGoal = childsnap.child("sg").getValue(String.class);
        goal = childsnap.child("g").getValue(String.class);
        txnid = childsnap.child("ref").getValue(String.class).split("/")[2];
        endDate = childsnap.child("ed").getValue(String.class);
        cha_type = childsnap.child("t").getValue(String.class);
        // Counting starts at "sd" unless both "lds" and "sc" exist. In that case it resumes from
        // lds, and the new count is added to sc later. Type "7" always recounts from sd because
        // its total replaces sc instead of adding to it.
        String fd;
        if(lastSyncDate == null || finalScore == null)
            fd = childsnap.child("sd").getValue(String.class);
        else {
            if (!cha_type.equals("7"))
                fd = lastSyncDate;
            else
                fd = childsnap.child("sd").getValue(String.class);
        }
        // The third argument passed to UpdateFCLeaderboard in each branch is the distance below
        // secondGoal at which checkParticipationAndWinners sends its "close to goal" notice.
        switch (cha_type){
            case "4": case "9":
                fetchStepsDataOverTimeFrame(fd, endDate, ctx);
                break;
            case "5": case "6":
                UpdateReferralFcTrans(cid1);
                break;
            case "7":
                fetchGpOverTimeFrame(fd, endDate, ctx);
                break;
            case "8": case "12": case "13": case "14":
                // These types post their stored score unchanged, with a null base. When it matches
                // the cached score, the write is skipped and only the removal check runs.
                if(finalScore!=null)
                    UpdateFCLeaderboard(Long.parseLong(finalScore), null,7);
                else
                    UpdateFCLeaderboard(0, null, 7);
                break;
            case "11":
                fetchSessionsOverTimeFrame(fd, endDate, ctx);
                break;
            default:
                // Activity segments and move minutes are both subscribed before minutes are read.
                // A failed subscription only shows a toast and calls no further stage.
                Fitness.getRecordingClient((Activity) ctx, GoogleSignIn.getLastSignedInAccount(ctx))
                        .subscribe(DataType.TYPE_ACTIVITY_SEGMENT)
                        .addOnCompleteListener(new OnCompleteListener<Void>() {
                            @Override
                            public void onComplete(@NonNull Task<Void> task) {
                                if (task.isSuccessful()) {
                                    Fitness.getRecordingClient((Activity) ctx, GoogleSignIn.getLastSignedInAccount(ctx))
                                            .subscribe(DataType.TYPE_MOVE_MINUTES)
                                            .addOnCompleteListener(new OnCompleteListener<Void>() {
                                                @Override
                                                public void onComplete(@NonNull Task<Void> task) {
                                                    if (task.isSuccessful()) {
                                                        fetchMinsDataOverTimeFrame(fd, endDate, ctx);
                                                    } else {
                                                        Toast.makeText(ctx, "Something went wrong!", Toast.LENGTH_SHORT).show();
                                                    }
                                                }
                                            });
                                } else {
                                    Toast.makeText(ctx, "Something went wrong!", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                break;
        }
    }
    /**
     * Listed types take their data from Firebase or from the stored score, so they can run without
     * Fit permission. A null type is treated as needing it.
     */
    private boolean challengeRequirePermission(String cha_type){
        if(cha_type==null) return true;
        switch (cha_type) {
            case "5": case "6": case "7": case "8":
            case "11": case "12": case "13": case "14":
                return false;
            default:
                return true;
        }
    }
    /**
     * Counts session entries under countrycodePath/Sessions/<lite_id> whose "i" value lies between
     * sd and endDate inclusive, compared as strings. Only entries with a non-empty "o" count. For
     * example, three matches with two "o" values set and sc "5" give 2 + 5 = 7.
     */
    private void fetchSessionsOverTimeFrame(String sd, String endDate, Context ctx) {
        FirebaseDatabase.getInstance().getReference().child("lite").child(countrycodePath)
                .child("Sessions").child(GoogleFit.settings.getString("lite_id", ""))
                .orderByChild("i").startAt(sd).endAt(endDate)
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                        int c = 0;
                        if (snapshot.exists()) {
                            for (DataSnapshot ds : snapshot.getChildren()) {
                                if(ds.hasChild("o") && !(ds.child("o").getValue(String.class)).equals("")){
                                    c+=1;
                                } } }
                        // The sync time is set to now, so the next run queries from this moment.
                        lastSyncDate = sdf_lds.format(new Date());
                        UpdateFCLeaderboard(c, finalScore, 3);

                    }
                    @Override
                    public void onCancelled(@NonNull DatabaseError error) { }
                });
    }
    /**
     * Sums the positive "p" values of GPHistory day entries between sd and endDate. Both dates are
     * converted to epoch seconds to match the day keys that updateGP writes, and orderByKey
     * compares these keys as strings.
     */
    private void fetchGpOverTimeFrame(String sd, String endDate, Context ctx) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

            Date from1 = sdf.parse(sd);
            Date to1 = sdf.parse(endDate);
            String jStart_date = String.valueOf(from1.getTime()/1000);
            String jEnd_date = String.valueOf(to1.getTime()/1000);
            FirebaseDatabase.getInstance().getReference().child("lite").child(GoogleFit.settings.getString("countrycode", ""))
                    .child("GPHistory").child(GoogleFit.settings.getString("lite_id", "")).orderByKey().startAt(jStart_date).endAt(jEnd_date)
                    .addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(@NonNull DataSnapshot snapshot) {
                            long c = 0;
                            if (snapshot.exists()) {
                                for (DataSnapshot ds : snapshot.getChildren()) {
                                    String gp_val = ds.child("p").getValue(String.class);
                                    // The keys te, ts and tb are skipped. te holds the running
                                    // total written by updateGP. Empty, "-" and missing values are
                                    // skipped as well.
                                    if(!ds.getKey().equals("te") && !ds.getKey().equals("ts") && !ds.getKey().equals("tb") && gp_val!=null && !gp_val.equals("-") && !gp_val.equals("")){
                                        long gp_diff = Long.parseLong(gp_val);
                                        if (gp_diff > 0) {
                                            c += gp_diff; } }
                                }
                            }
                            lastSyncDate = sdf_lds.format(new Date());
                            // The sum replaces sc. If sc is "40" and the sum is 46, then 46 is
                            // posted. If the sum is 40, then 0 is posted, which fails the c > 0
                            // write guard and leads straight to the removal check.
                            if(finalScore!=null) {
                                if(c != Long.parseLong(finalScore)) {
                                    UpdateFCLeaderboard(c, null, 25);
                                } else {
                                    UpdateFCLeaderboard(0, null, 25);
                                } } else {
                                UpdateFCLeaderboard(c, null, 25);
                            }
                        }
                        @Override
                        public void onCancelled(@NonNull DatabaseError error) {
                        }
                    });
        } catch (ParseException e) {
            // An unparsable date skips this challenge and moves on to the next id.
            i++;
            if (i <= activelist.size() - 1) {
                fetchChallengeData(activelist.get(i), fcDatabase, ctx);
            } else {
                updateActiveChallengeCache();
            } }
    }
    /**
     * Reads move-minute and activity-segment aggregates between sd and endDate, clipped to now,
     * and passes them to customMinDataFetch.
     */
    private void fetchMinsDataOverTimeFrame(String sd, String endDate, Context ctx) {
        try {
            custom_mins_data_list.clear();
            Calendar startofTime_mins = Calendar.getInstance();
            Calendar endofTime_mins = Calendar.getInstance();
            try {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                startofTime_mins.setTime(sdf.parse(sd));
                endofTime_mins.setTime(sdf.parse(endDate));

            } catch (ParseException e) {
                // If parsing fails, both calendars stay at the current time, so the window check
                // below fails and 0 is posted.
                e.printStackTrace();
            }
            long sod = startofTime_mins.getTimeInMillis();
            long eod = endofTime_mins.getTimeInMillis();
            long currdate = Calendar.getInstance().getTimeInMillis();
            // The window must be in order, already started and at least 60,000 ms long. Its end is
            // clipped to now, so a 09:00–18:00 window read at 12:30 covers 09:00–12:30.
            if (sod < eod && currdate >= sod && eod-sod>=60000) {
                if(currdate < eod)
                    eod = currdate;
                DataSource tempDataSource = new DataSource.Builder()
                        .setDataType(DataType.TYPE_MOVE_MINUTES ) //the datatype of this data source data
                        .setType(DataSource.TYPE_DERIVED) //the type of the data source
                        .setAppPackageName("com.google.android.gms")//the package name of the application
                        .build();
                // Each bucket is one activity segment lasting at least one minute. Its data sets
                // carry the activity type that minlistcreater reads.
                DataReadRequest readRequest = new DataReadRequest.Builder()
                        .aggregate(DataType.TYPE_ACTIVITY_SEGMENT)
                        .aggregate(tempDataSource, DataType.AGGREGATE_MOVE_MINUTES)
                        .bucketByActivitySegment(1, TimeUnit.MINUTES)
                        .setTimeRange(sod, eod, TimeUnit.MILLISECONDS)
                        .build();
                Fitness.getHistoryClient(ctx, GoogleSignIn.getLastSignedInAccount(ctx)).readData(readRequest)
                        .addOnSuccessListener(new OnSuccessListener<DataReadResponse>() {
                            @Override
                            public void onSuccess(DataReadResponse dataReadResponse) {
                                // Buckets are used first, then flat data sets. If neither has
                                // anything, the challenge is skipped.
                                if (dataReadResponse.getBuckets().size() > 0) {
                                    for (Bucket bucket : dataReadResponse.getBuckets()) {
                                        for (DataSet ds : bucket.getDataSets()) {
                                            custom_mins_data_list.add(ds);
                                        }
                                    }
                                    new customMinDataFetch().execute();
                                } else if (dataReadResponse.getDataSets().size() > 0) {
                                    for (DataSet ds : dataReadResponse.getDataSets()) {
                                        custom_mins_data_list.add(ds);
                                    }
                                    new customMinDataFetch().execute();
                                } else {
                                    i=i+1;
                                    if (i <= activelist.size() - 1) {
                                        fetchChallengeData(activelist.get(i), fcDatabase, ctx);
                                    } else {
                                        updateActiveChallengeCache();
                                    } } }
                        });
            } else {
                // An invalid or unstarted window posts c = 0 with finalScore as the base. The
                // score is unchanged, so only the removal check runs.
                UpdateFCLeaderboard(0, finalScore, 30);
            }
        } catch (Exception e) {
            // Any exception while building or sending the request skips this challenge.
            i=i+1;
            if (i <= activelist.size() - 1) {
                fetchChallengeData(activelist.get(i), fcDatabase, ctx);
            } else {
                updateActiveChallengeCache();
            } } }
    /**
     * Returns the whole minutes spent in the activity values that the challenge type accepts.
     * Points from manual entry, from non-Google apps and from other devices are flagged once and
     * skipped.
     */
    private Long minlistcreater(List<DataSet> typedata) {
        long c=0;
        try {
            //-------- custom_datafetch
            for (DataSet datum : typedata) {
                for (DataPoint tempDp : datum.getDataPoints()){
                    // The first field of each point is its activity value, compared below as a
                    // string.
                    Field tempF = tempDp.getDataType().getFields().get(0);
                    //-------- get the source for each data set
                    DataSource dataS = tempDp.getOriginalDataSource();
                    // Manual entries are discounted. The first one found writes the current time
                    // under MockActivity/<lite_id>/<yyyy-MM-dd> and sets mock_activity, so later
                    // ones only skip.
                    if(dataS.getStreamName().equals("user_input")){
                        if(settings.getBoolean("mock_activity",false)==false) {
                            String today_date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
                            FirebaseDatabase.getInstance().getReference().child("lite").child(GoogleFit.settings.getString("countrycode", ""))
                                    .child("MockActivity").child(GoogleFit.settings.getString("lite_id", "")).child(today_date.split(" ")[0]).setValue(today_date.split(" ")[1]);
                            GoogleFit.editor.putBoolean("mock_activity", true);
                            GoogleFit.editor.apply();
                        }
                        continue;
                    }
                    // Points from non-Google packages are skipped entirely for minutes. Step
                    // counting instead admits them with a cap.
                    if (dataS.getAppPackageName() != null && !dataS.getAppPackageName().contains("com.google")) {
                        if(settings.getBoolean("wearable", false)==false) {
                            String today_date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
                            FirebaseDatabase.getInstance().getReference().child("lite").child(settings.getString("countrycode", ""))
                                    .child("Wearables").child(settings.getString("lite_id", "")).child(today_date.split(" ")[0]).setValue(today_date.split(" ")[1] + " | " + dataS.getAppPackageName());
                            GoogleFit.editor.putBoolean("wearable", true);
                            GoogleFit.editor.apply();
                        }
                        continue;
                    }
                    // If getDevice() returns null, the exception falls back to this phone's own
                    // build values, so the point counts as local.
                    String dm,dmd;
                    try {
                        dm = dataS.getDevice().getManufacturer();
                        dmd = dataS.getDevice().getModel();
                    } catch (Exception ex) {
                        dm = Build.MANUFACTURER;
                        dmd = Build.MODEL;
                    }
                    // A point recorded on a different manufacturer or model is skipped and
                    // reported once under Extradevice.
                    if (!dm.equals(Build.MANUFACTURER) || !dmd.equals(Build.MODEL)) {
                        if(settings.getBoolean("extradevice", false)==false) {
                            String today_date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
                            FirebaseDatabase.getInstance().getReference().child("lite").child(settings.getString("countrycode", ""))
                                    .child("Extradevice").child(settings.getString("lite_id", "")).child(today_date.split(" ")[0]).setValue(today_date.split(" ")[1] + " | " +dm+","+dmd);
                            GoogleFit.editor.putBoolean("extradevice", true);
                            GoogleFit.editor.apply();
                        }
                        continue;
                    }
                    String activitytype = String.valueOf(tempDp.getValue(tempF));
                    // Times are converted to whole epoch minutes. A point from 10:00:40 to
                    // 10:25:10 gives 10:00 and 10:25, so 25 minutes. A point that stays within one
                    // minute gives 0 and adds nothing.
                    long activityStime = tempDp.getStartTime(TimeUnit.MINUTES);
                    long activityEtime = tempDp.getEndTime(TimeUnit.MINUTES);
                    long steps_duration = activityEtime - activityStime;
                    if (steps_duration > 0) {
                        // cha_type "0", "1" and "2" each accept their own set of activity values,
                        // and any other type accepts all of them together. Each accepted point
                        // moves lastSyncDate to its end time.
                        switch (cha_type) {
                            case "0":
                                if (activitytype.equals("7")||activitytype.equals("56")||activitytype.equals("93")) {
                                    c += steps_duration;
                                    lastSyncDate = sdf_lds.format(tempDp.getEndTime(TimeUnit.MILLISECONDS));
                                }
                                break;
                            case "1":
                                if (activitytype.equals("8")||activitytype.equals("56")) {
                                    c += steps_duration;
                                    lastSyncDate = sdf_lds.format(tempDp.getEndTime(TimeUnit.MILLISECONDS));
                                }
                                break;
                            case "2":
                                if (activitytype.equals("1")||activitytype.equals("15")||activitytype.equals("16")) {
                                    c += steps_duration;
                                    lastSyncDate = sdf_lds.format(tempDp.getEndTime(TimeUnit.MILLISECONDS));
                                }
                                break;
                            default:
                                if (activitytype.equals("7")||activitytype.equals("8")||
                                        activitytype.equals("1")||activitytype.equals("56")||
                                        activitytype.equals("15")||activitytype.equals("16")||activitytype.equals("93")) {
                                    c += steps_duration;
                                    lastSyncDate = sdf_lds.format(tempDp.getEndTime(TimeUnit.MILLISECONDS));
                                }
                                break;
                        } }
                }

            }
        } catch (Exception e) {
            // An exception stops the loop, and the minutes counted so far are still returned.
            e.printStackTrace();
        }
        return c;
    }
    /**
     * Asks Fit for today's local step total, which is handled later in ViewTodaysStepCountTask,
     * and meanwhile resets or checks today's cached points.
     */
    private void viewTodaystep(Context ctx) {
        //-------- view data from history api
        if(GoogleSignIn.getLastSignedInAccount(ctx)!=null) {
            Fitness.getHistoryClient(ctx, GoogleSignIn.getLastSignedInAccount(ctx))
                    .readDailyTotalFromLocalDevice(DataType.TYPE_STEP_COUNT_DELTA)
                    .addOnSuccessListener(new OnSuccessListener<DataSet>() {
                        @Override
                        public void onSuccess(DataSet dataSet) {
                            // The daily total is appended, and the task reads only the last
                            // element of the list.
                            today.add(dataSet);
                            new ViewTodaysStepCountTask().execute();
                        }
                    })
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                        }
                    });
            // This runs right after the request is sent, without waiting for its result. A new day
            // of the year resets prev_points and today_points to 0, so today's points are counted
            // from zero.
            if (!settings.getString("today_day", "").equals(String.valueOf(Calendar.getInstance().get(Calendar.DAY_OF_YEAR)))) {
                prev_points = 0;
                editor = settings.edit();
                editor.putString("today_points", "0");
                editor.apply();
            } else {
                // A non-premium user already at the 5-point cap gets the premium dialog at most
                // once per day, tracked by the day stored in step_prem.
                int max_point = GoogleFit.settings.getString("premium_status","").equals("1") ? 10: 5;
                if(max_point==5 && prev_points==max_point) {
                    Calendar cal = Calendar.getInstance();
                    if (!GoogleFit.settings.getString("step_prem", "").equals(String.valueOf(cal.get(Calendar.DAY_OF_YEAR)))) {
                        editor.putString("step_prem", String.valueOf(cal.get(Calendar.DAY_OF_YEAR)));
                        editor.apply();
                        custom_functions.premiumDialog(ctx, "Boost your potential earnings! Get 10 Garnobex Points for 10,000 steps daily. Upgrade to premium now.");
                    } }
            }

        }

    }
    /**
     * Returns the first field of the first point as the day's steps. It returns 0 for the whole
     * day when that point comes from manual entry or a non-Google package, flagging either case
     * once.
     */
    private int showDataSet(DataSet dataSet) {
        DateFormat dateFor = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // only the first field of the first data point is read
        for (DataPoint dp : dataSet.getDataPoints()) {
            for (Field field : dp.getDataType().getFields()) {
                DataSource dataS = dp.getOriginalDataSource();
                if(dataS.getStreamName().equals("user_input")){
                    if(settings.getBoolean("mock_activity",false)==false) {
                        String today_date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
                        FirebaseDatabase.getInstance().getReference().child("lite").child(settings.getString("countrycode", ""))
                                .child("MockActivity").child(settings.getString("lite_id", "")).child(today_date.split(" ")[0]).setValue(today_date.split(" ")[1]);
                        editor.putBoolean("mock_activity", true);
                        editor.apply();
                    }
                    return 0;
                }
                if (dataS.getAppPackageName() != null && !dataS.getAppPackageName().contains("com.google")) {
                    if (settings.getBoolean("wearable", false) == false) {
                        String today_date = dateFor.format(new Date());
                        FirebaseDatabase.getInstance().getReference().child("lite").child(GoogleFit.settings.getString("countrycode", ""))
                                .child("Wearables").child(GoogleFit.settings.getString("lite_id", "")).child(today_date.split(" ")[0]).setValue(today_date.split(" ")[1] + " | " + dataS.getAppPackageName());
                        editor.putBoolean("wearable", true);
                        editor.apply();
                    }
                    return 0;
                }
                return dp.getValue(field).asInt();
            }
        }
        return 0;
    }
    /**
     * Reads estimated steps for the window in one-hour buckets and passes them to customDataFetch.
     * It is used for challenge types "4" and "9".
     */
    public void fetchStepsDataOverTimeFrame(String sd, String endDate, Context ctx) {
        try {
            custom_data_list.clear();
            //-------- setting data source as Google Fit estimated steps and datatype as Stepcount
            DataSource tempDataSource = new DataSource.Builder()
                    .setDataType(DataType.TYPE_STEP_COUNT_DELTA) //the datatype of this data source data
                    .setType(DataSource.TYPE_DERIVED) //the type of the data source
                    .setStreamName("estimated_steps")
                    .setAppPackageName("com.google.android.gms")//the package name of the application
                    .build();

            //------- generate the request with aggregate method
            Calendar startofTime = Calendar.getInstance();
            Calendar endofTime = Calendar.getInstance();
            try {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                startofTime.setTime(sdf.parse(sd));
                endofTime.setTime(sdf.parse(endDate));

            } catch (ParseException e) {
                e.printStackTrace();
            }
            // As in the minutes fetch, a failed parse leaves both calendars at now and sends the
            // window to the zero-post branch. This window has no one-minute minimum.
            long sod = startofTime.getTimeInMillis();
            long eod = endofTime.getTimeInMillis();
            long currdate = Calendar.getInstance().getTimeInMillis();
            if (sod < eod && currdate >= sod) {
                if(currdate < eod)
                    eod = currdate;
                // Aggregating the derived estimated_steps source in hourly buckets gives one step
                // delta per hour with data.
                DataReadRequest readRequest = new DataReadRequest.Builder()
                        .aggregate(tempDataSource, DataType.AGGREGATE_STEP_COUNT_DELTA)
                        .bucketByTime(1, TimeUnit.HOURS)
                        .setTimeRange(sod, eod, TimeUnit.MILLISECONDS)
                        .build();
                Fitness.getHistoryClient(ctx, GoogleSignIn.getLastSignedInAccount(ctx)).readData(readRequest)
                        .addOnSuccessListener(new OnSuccessListener<DataReadResponse>() {
                            @Override
                            public void onSuccess(DataReadResponse dataReadResponse) {
                                if (dataReadResponse.getBuckets().size() > 0) {
                                    for (Bucket bucket : dataReadResponse.getBuckets()) {
                                        for (DataSet ds : bucket.getDataSets()) {
                                            custom_data_list.add(ds);
                                        }
                                    }
                                    new customDataFetch().execute();
                                } else if (dataReadResponse.getDataSets().size() > 0) {
                                    for (DataSet ds : dataReadResponse.getDataSets()) {
                                        custom_data_list.add(ds);
                                    }
                                    new customDataFetch().execute();
                                } else {
                                    // An empty response skips this challenge and moves on to the
                                    // next id.
                                    i=i+1;
                                    if (i <= activelist.size() - 1) {
                                        fetchChallengeData(activelist.get(i), fcDatabase, ctx);
                                    } else {
                                        updateActiveChallengeCache();
                                    } }
                            }
                        });

            } else {
                // A window that is inverted or has not started posts 0 with finalScore as the
                // base, which triggers only the removal check.
                UpdateFCLeaderboard(0, finalScore, 1000);
            }
        } catch (Exception e) {
            i=i+1;
            if (i <= activelist.size() - 1) {
                fetchChallengeData(activelist.get(i), fcDatabase, ctx);
            } else {
                updateActiveChallengeCache();
            } } }
    /**
     * doInBackground only grabs the shared list reference. Parsing and posting happen in
     * onPostExecute on the main thread.
     */
    private class customDataFetch extends AsyncTask<Void, Void, Void> {
        List<DataSet> typedata = new ArrayList<>();

        @Override
        protected Void doInBackground(Void... voids) {
            typedata = custom_data_list;
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                super.onPostExecute(result);
                customsteps.clear();
                customsteps = listcreater(typedata);
                long c = 0;
                for (String[] i : customsteps) {
                    long val = Long.parseLong(i[2]);
                    // For type "9", each row is scaled by 0.762 and rounded. A row of 1,000 steps
                    // adds 762, and a row of 1 adds round(0.762) = 1.
                    if(cha_type.equals("9")) {
                        c = c + Math.round(val * 0.762);
                    }else
                        c = c + val;
                }
                // The new count is added to finalScore. 1000 is the near-goal distance used for
                // step challenges.
                UpdateFCLeaderboard(c, finalScore, 1000);
            } catch (Exception e) {
                e.printStackTrace();
            } }
    }
    /**
     * Builds one [start ms, end ms, counted steps] row per data point and field, with source
     * checks applied, and moves lastSyncDate forward.
     */
    private ArrayList<String[]> listcreater(List<DataSet> typedata) {
        //-------- custom_datafetch
        ArrayList<String[]> tmp_activelist = new ArrayList<>();
        try {
            for (DataSet datum : typedata) {
                Calendar cal = Calendar.getInstance();
                for (DataPoint dp : datum.getDataPoints()) {
                    String time[] = new String[3];
                    cal.setTimeInMillis(dp.getStartTime(TimeUnit.MILLISECONDS));
                    cal.setTimeInMillis(dp.getEndTime(TimeUnit.MILLISECONDS));
                    time[0]=String.valueOf(dp.getStartTime(TimeUnit.MILLISECONDS));
                    time[1]=String.valueOf(dp.getEndTime(TimeUnit.MILLISECONDS));
                    for (Field field : dp.getDataType().getFields()) {
                        long steps_difference = 0;
                        DataSource dataS = dp.getOriginalDataSource();
                        // Manual entries count as 0 and are reported once under MockActivity.
                        if(dataS.getStreamName().equals("user_input")){
                            if(settings.getBoolean("mock_activity",false)==false) {
                                String today_date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
                                FirebaseDatabase.getInstance().getReference().child("lite").child(settings.getString("countrycode", ""))
                                        .child("MockActivity").child(settings.getString("lite_id", "")).child(today_date.split(" ")[0]).setValue(today_date.split(" ")[1]);
                                editor.putBoolean("mock_activity", true);
                                editor.apply();
                            }
                        }
                        else {
                            // Steps from other apps count only when the package name contains no
                            // "noise" and is not in blocklist. They are then capped at 2 per
                            // second of the interval, so 900 steps over 300 s count as 600. The
                            // app is reported once under Wearables whether or not it counted.
                            if (dataS.getAppPackageName() != null && !dataS.getAppPackageName().contains("com.google")) {
                                if (!dataS.getAppPackageName().contains("noise") && !blocklist.contains(dataS.getAppPackageName())) {
                                    long steps_duration = dp.getEndTime(TimeUnit.SECONDS) - dp.getStartTime(TimeUnit.SECONDS);
                                    long steps_count = (long)dp.getValue(field).asInt();
                                    steps_difference = Math.min(steps_count, steps_duration * 2);
                                } if(settings.getBoolean("wearable",false)==false) {
                                    String today_date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
                                    FirebaseDatabase.getInstance().getReference().child("lite").child(settings.getString("countrycode", ""))
                                            .child("Wearables").child(settings.getString("lite_id", "")).child(today_date.split(" ")[0]).setValue(today_date.split(" ")[1] + " | " + dataS.getAppPackageName());
                                    editor.putBoolean("wearable",true);
                                    editor.apply();
                                }
                            } else {
                                String dm,dmd;
                                try {
                                    dm = dataS.getDevice().getManufacturer();
                                    dmd = dataS.getDevice().getModel();
                                } catch (Exception ex) {
                                    dm = Build.MANUFACTURER;
                                    dmd = Build.MODEL;
                                }
                                // Google-sourced points from a different device count as 0 and are
                                // reported once. Points from this phone count in full.
                                if(!dm.equals(Build.MANUFACTURER) || !dmd.equals(Build.MODEL)){
                                    if(settings.getBoolean("extradevice", false)==false) {
                                        String today_date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
                                        FirebaseDatabase.getInstance().getReference().child("lite").child(settings.getString("countrycode", ""))
                                                .child("Extradevice").child(settings.getString("lite_id", "")).child(today_date.split(" ")[0]).setValue(today_date.split(" ")[1] + " | " +dm+","+dmd);
                                        editor.putBoolean("extradevice", true);
                                        editor.apply();
                                    }
                                } else {
                                    steps_difference = dp.getValue(field).asInt();
                                }
                            }
                        }
                        // Only rows that contribute steps move lastSyncDate, so the next run
                        // resumes from the end of the last bucket that did.
                        if (steps_difference > 0) lastSyncDate = sdf_lds.format(dp.getEndTime(TimeUnit.MILLISECONDS));
                        time[2]=String.valueOf(steps_difference);
                        tmp_activelist.add(time);
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return tmp_activelist;
    }
    /**
     * Turns the buffered daily total into today's steps, updates the progress ring and step label,
     * and derives today's points.
     */
    private class ViewTodaysStepCountTask extends AsyncTask<Void, Void, Void> {
        List<DataSet> result = new ArrayList<>();
        @Override
        protected Void doInBackground(Void... voids) {
            result = today;
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            try {
                super.onPostExecute(aVoid);
                editor = settings.edit();
                // The most recent daily total is used. If none has arrived, today's steps are 0.
                if (result.size() > 0) {
                    editor.putString("today_steps", String.valueOf(showDataSet(result.get(result.size() - 1))));
                } else
                    editor.putString("today_steps", String.valueOf(0));

                // The day of year is stored so that viewTodaystep can detect a new day next time.
                editor.putString("today_day", String.valueOf(Calendar.getInstance().get(Calendar.DAY_OF_YEAR)));
                editor.apply();
                int max_points = 5; int max_step = 5000;
                if(settings.getString("premium_status","").equals("1")) {
                    max_points = 10;
                    max_step = 10000;
                }
                donutprogress.setSecondaryProgress(Math.min(Integer.parseInt(settings.getString("today_steps", "0")), max_step));
                total_steps.setText(settings.getString("today_steps", "0"));
                // One point per full 1,000 steps, capped at 5, or at 10 for premium. For example,
                // 7,450 steps give 7, which becomes 5 without premium and stays 7 with it.
                int p = Integer.parseInt(settings.getString("today_steps", "0")) / 1000;
                curr_points = Math.min(max_points, p);
                // UpdatetodayGP is called only when the points change, which avoids a Firebase
                // read on every sync.
                if (prev_points != curr_points) {
                    prev_points = curr_points;
                        UpdatetodayGP(ctx);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * "30" covers the current month from its first day at 00:00:00 to its last day at 23:59:59 in
     * one-day buckets. Any other value covers the whole current year in 30-day buckets. The step
     * rows then go to customStepsDataFetch.
     */
    private void updateFriendsLeaderboard(String timediff){
        try {
            custom_steps_data_list.clear();
            DataSource tempDataSource = new DataSource.Builder()
                    .setDataType(DataType.TYPE_STEP_COUNT_DELTA) //the datatype of this data source data
                    .setType(DataSource.TYPE_DERIVED) //the type of the data source
                    .setStreamName("estimated_steps")
                    .setAppPackageName("com.google.android.gms")//the package name of the application
                    .build();
            Calendar startofTime = Calendar.getInstance();
            if(timediff.equals("30"))
                startofTime.set(Calendar.DAY_OF_MONTH, startofTime.getActualMinimum(Calendar.DAY_OF_MONTH));
            else {
                startofTime.set(Calendar.DAY_OF_MONTH, 1);
                startofTime.set(Calendar.MONTH, Calendar.JANUARY);
            }
            startofTime.set(Calendar.HOUR_OF_DAY, 0);
            startofTime.set(Calendar.MINUTE, 0);
            startofTime.set(Calendar.SECOND, 0);
            long sod = startofTime.getTimeInMillis();

            Calendar enofTime = Calendar.getInstance();
            if(timediff.equals("30"))
                enofTime.set(Calendar.DAY_OF_MONTH, enofTime.getActualMaximum(Calendar.DAY_OF_MONTH));
            else {
                enofTime.set(Calendar.DAY_OF_MONTH, 31);
                enofTime.set(Calendar.MONTH, Calendar.DECEMBER);
            }
            enofTime.set(Calendar.HOUR_OF_DAY, 23);
            enofTime.set(Calendar.MINUTE, 59);
            enofTime.set(Calendar.SECOND, 59);
            long eod = enofTime.getTimeInMillis();
            // One-day buckets for the month and 30-day buckets for the year, so the year fits in
            // about thirteen buckets.
            int time_data = 1;
            if(!timediff.equals("30"))
                time_data = 30;
            DataReadRequest readRequest = new DataReadRequest.Builder()
                    .aggregate(tempDataSource, DataType.AGGREGATE_STEP_COUNT_DELTA)
                    .bucketByTime(time_data, TimeUnit.DAYS)
                    .setTimeRange(sod, eod, TimeUnit.MILLISECONDS)
                    .build();
            // If the response has neither buckets nor data sets, nothing is posted and the year
            // pass does not start.
            Fitness.getHistoryClient(ctx, GoogleSignIn.getLastSignedInAccount(ctx)).readData(readRequest)
                    .addOnSuccessListener(new OnSuccessListener<DataReadResponse>() {
                        @Override
                        public void onSuccess(DataReadResponse dataReadResponse) {
                            if (dataReadResponse.getBuckets().size() > 0) {
                                for (Bucket bucket : dataReadResponse.getBuckets()) {
                                    for (DataSet ds : bucket.getDataSets()) {
                                        custom_steps_data_list.add(ds);
                                    }
                                }
                                new customStepsDataFetch().execute();
                            } else if (dataReadResponse.getDataSets().size() > 0) {
                                for (DataSet ds : dataReadResponse.getDataSets()) {
                                    custom_steps_data_list.add(ds);
                                }
                                new customStepsDataFetch().execute();
                            }
                        }
                    });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Sums the step rows. The first, monthly pass saves the month total and starts the yearly
     * pass, and the yearly pass writes both totals.
     */
    private class customStepsDataFetch extends AsyncTask<Void, Void, Void> {
        List<DataSet> monstepsdata = new ArrayList<>();

        @Override
        protected Void doInBackground(Void... voids) {
            monstepsdata = custom_steps_data_list;
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

            try {
                super.onPostExecute(result);
                monsteps.clear();
                monsteps = monlistcreater(monstepsdata);
                long c = 0;
                for (String[] i: monsteps) {
                    long val = Long.parseLong(i[2]);
                    c = c + val;
                }

                // The year pass writes Leaderboards/<lite_id>/<yyyy>/<month 1–12>/st as the month
                // total and Leaderboards/<lite_id>/<yyyy>/st as the year total in one update, then
                // caches both.
                if(timeframe.equals("365")) {
                    SimpleDateFormat simpleDateformat = new SimpleDateFormat("yyyy");
                    DatabaseReference mDatabase = FirebaseDatabase.getInstance().getReference().child("lite").child(settings.getString("countrycode",""))
                            .child("Leaderboards");
                    Map<String, Object> childupdate = new HashMap<>();
                    childupdate.put("/" + settings.getString("lite_id", "") + "/" + simpleDateformat.format(new Date())+"/"
                            + (Calendar.getInstance().get(Calendar.MONTH)+1)+"/st",MonthData);

                    childupdate.put("/" + settings.getString("lite_id", "") + "/" + simpleDateformat.format(new Date())+"/st",c);
                    mDatabase.updateChildren(childupdate);
                    editor.putString("steps_month",String.valueOf(MonthData));
                    editor.putString("steps_year",String.valueOf(c));
                    editor.apply();
                } else {
                    // The month pass must come first because MonthData is only written here.
                    MonthData = c;
                    timeframe = "365";
                    updateFriendsLeaderboard(timeframe);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Same row shape as listcreater, but without the device check, so every Google-package point
     * counts in full. Manual entries count 0, and other apps are capped at 2 steps per second
     * unless listed or named "noise".
     */
    private ArrayList<String[]> monlistcreater(List<DataSet> monstepsdata) {
        // Below we fetch the raw data set and storing in the ArrayList<String> with time duration and steps
        ArrayList<String[]> tmp_activelist = new ArrayList<>();
        try {
            for (DataSet monthly_datum : monstepsdata) {

                Calendar cal = Calendar.getInstance();
                for (DataPoint dp : monthly_datum.getDataPoints()) {
                    String time[] = new String[3];
                    cal.setTimeInMillis(dp.getStartTime(TimeUnit.MILLISECONDS));
                    cal.setTimeInMillis(dp.getEndTime(TimeUnit.MILLISECONDS));
                    time[0]=String.valueOf(dp.getStartTime(TimeUnit.MILLISECONDS));
                    time[1]=String.valueOf(dp.getEndTime(TimeUnit.MILLISECONDS));
                    for (Field field : dp.getDataType().getFields()) {
                        long steps_difference = 0;
                        DataSource dataS = dp.getOriginalDataSource();
                        if(dataS.getStreamName().equals("user_input")){
                            if(settings.getBoolean("mock_activity",false)==false) {
                                String today_date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
                                FirebaseDatabase.getInstance().getReference().child("lite").child(settings.getString("countrycode", ""))
                                        .child("MockActivity").child(settings.getString("lite_id", "")).child(today_date.split(" ")[0]).setValue(today_date.split(" ")[1]);
                                editor.putBoolean("mock_activity", true);
                                editor.apply();
                            }
                        }
                        else if (dataS.getAppPackageName() != null && !dataS.getAppPackageName().contains("com.google")) {
                            if (!dataS.getAppPackageName().contains("noise") && !blocklist.contains(dataS.getAppPackageName())) {
                                long steps_duration = dp.getEndTime(TimeUnit.SECONDS) - dp.getStartTime(TimeUnit.SECONDS);
                                long steps_count = (long)dp.getValue(field).asInt();
                                steps_difference = Math.min(steps_count, steps_duration * 2);
                            }
                            if(settings.getBoolean("wearable",false)==false) {
                                String today_date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
                                FirebaseDatabase.getInstance().getReference().child("lite").child(settings.getString("countrycode", ""))
                                        .child("Wearables").child(settings.getString("lite_id", "")).child(today_date.split(" ")[0]).setValue(today_date.split(" ")[1] + " | " + dataS.getAppPackageName());
                                editor.putBoolean("wearable",true);
                                editor.apply();
                            }
                        } else steps_difference = dp.getValue(field).asInt();
                        time[2]=String.valueOf(steps_difference);
                        tmp_activelist.add(time);
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return tmp_activelist;
    }


    /**
     * Sums the accepted activity minutes and adds them to finalScore, using 30 as the near-goal
     * distance.
     */
    private class customMinDataFetch extends AsyncTask<Void, Void, Void> {
        List<DataSet> mindata = new ArrayList<>();

        @Override
        protected Void doInBackground(Void... voids) {
            mindata = custom_mins_data_list;
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                super.onPostExecute(result);
                long c = minlistcreater(mindata);
                UpdateFCLeaderboard(c, finalScore, 30);
            } catch (Exception e) {
                e.printStackTrace();
            } }
    }
    /**
     * The user's own referral leaderboard value replaces sc. A missing node posts 0, and 3 is the
     * near-goal distance.
     */
    private void UpdateReferralFcTrans(String cid1) {
        FirebaseDatabase.getInstance().getReference().child("lite").child(countrycodePath)
                .child("FCLeaderboard").child(cid1).child(liteidPath).child("s").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                if(snapshot.exists()) {
                    lastSyncDate = sdf_lds.format(new Date());
                    UpdateFCLeaderboard( (long)snapshot.getValue(), null, 3);
                } else {
                    UpdateFCLeaderboard(0, null, 3);
                }
            }
            @Override
            public void onCancelled(@NonNull DatabaseError error) { }
        });
    }
    /**
     * c is the new count, challenge_id_data_final is the base it is added to (null means c
     * replaces the score), and timeDiff is the near-goal distance. Writes happen only for a
     * changed, positive count while the leaderboard is open. Either way the flow goes on to
     * notifications or the removal check.
     */
    private void UpdateFCLeaderboard(long c, String challenge_id_data_final, long timeDiff) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        DatabaseReference mDatabase = FirebaseDatabase.getInstance().getReference().child("lite");
        // For example, base "120" and c = 30 give ch = 150. With a null base, ch = c.
        long ch = challenge_id_data_final!=null ? (Long.parseLong(challenge_id_data_final)+c):c;
        // The write is skipped when the cached score already equals ch, when "ls" is not "0", or
        // when c is 0. The else branch then handles the challenge.
        if(!settings.getString("challenge_id_data"+cid,"").equals(String.valueOf(ch)) && leaderboardStatus.equals("0") && c>0) {
                Map<String, Object> childupdate = new HashMap<>();
                // All paths go into one multi-location update under lite, so sc, lds and the
                // leaderboard entry are applied together.
                childupdate.put(settings.getString("countrycode", "") + "/FCTransactions/" + ref + "/sc", String.valueOf(ch));
                // Types "8" and "12" update only sc. They get no sync time and no leaderboard
                // entry.
                if(!cha_type.equals("8")&&!cha_type.equals("12")) {
                    if (lastSyncDate == null) {
                        childupdate.put(settings.getString("countrycode", "") + "/FCTransactions/" + ref + "/lds", sdf.format(new Date()));
                    } else {
                        childupdate.put(settings.getString("countrycode", "") + "/FCTransactions/" + ref + "/lds", lastSyncDate);
                    }
                    // Category "3" challenges keep no per-user leaderboard entry.
                    if (category == null || !category.equals("3"))
                        childupdate.put(countrycodePath + "/FCLeaderboard/" + cid + "/" + liteidPath + "/s", ch);
                }
                long total_count = ch;
                mDatabase.updateChildren(childupdate).addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void unused) {
                        if (category != null && category.equals("3")) {
                            checkParticipationAndWinners(mDatabase, total_count, timeDiff, sdf);
                        } else if (category != null && category.equals("2")) {
                            if (!cha_type.equals("8")&&!cha_type.equals("12")) {
                                // Only the increment c is added to the team total, so repeated
                                // syncs do not count earlier steps twice. An empty node starts
                                // from 0.
                                mDatabase.child(countrycodePath).child("FCLeaderboard").child(cid).child("s").runTransaction(new Transaction.Handler() {
                                    @NonNull
                                    @Override
                                    public Transaction.Result doTransaction(@NonNull MutableData mutableData) {
                                        long chall_team_score = mutableData.getValue() == null ? 0 : (long) mutableData.getValue();
                                        long total = chall_team_score + c;
                                        mutableData.setValue(total);
                                        editor.putString("chall_team_score"+cid, String.valueOf(total));
                                        editor.apply();
                                        return Transaction.success(mutableData);
                                    }

                                    @Override
                                    public void onComplete(@Nullable DatabaseError error, boolean committed, @Nullable DataSnapshot currentData) {
                                        checkParticipationAndWinners(mDatabase, total_count,timeDiff, sdf);
                                    }
                                });
                            } else checkParticipationAndWinners(mDatabase, total_count,timeDiff, sdf);
                        } else if (category != null && category.equals("1")) {
                            if (!cha_type.equals("8")&&!cha_type.equals("12")) {
                                mDatabase.child(countrycodePath).child("GFCLeaderboard").child(cid).child(groupId).child("s").runTransaction(new Transaction.Handler() {
                                    @NonNull
                                    @Override
                                    public Transaction.Result doTransaction(@NonNull MutableData mutableData) {
                                        // An empty group node starts from the cached group score
                                        // plus c, not from 0.
                                        long total = mutableData.getValue() == null ?
                                                Long.parseLong(settings.getString("chall_group_score"+cid, "0")) + c
                                                : (long) mutableData.getValue() + c;
                                        mutableData.setValue(total);
                                        editor.putString("chall_group_score"+cid, String.valueOf(total));
                                        editor.apply();
                                        return Transaction.success(mutableData);
                                    }
                                    @Override
                                    public void onComplete(@Nullable DatabaseError error, boolean committed, @Nullable DataSnapshot currentData) {
                                        checkParticipationAndWinners(mDatabase, total_count, timeDiff, sdf);
                                    }
                                });
                            } else checkParticipationAndWinners(mDatabase, total_count, timeDiff, sdf);
                        } else {
                            checkParticipationAndWinners(mDatabase, total_count, timeDiff, sdf);
                        }
                    }
                });
            } else {
                // Once the leaderboard is closed ("1"), the challenge topic is unsubscribed a
                // single time, tracked by a flag.
                if(settings.getBoolean("challenge_unsubscribed"+cid,false)==false && leaderboardStatus.equals("1")){
                    FirebaseMessaging.getInstance().unsubscribeFromTopic("challenge-" + cid);
                    editor.putBoolean("challenge_unsubscribed"+cid,true);
                    editor.apply();
                }
                CheckForIdRemoval(sdf, ch);
            }
    }
    /**
     * Sends participation notifications, counts a goal winner, caches the new score, and marks a
     * participation win before the removal check.
     */
    private void checkParticipationAndWinners(DatabaseReference mDatabase, long total_count, long timeDiff, SimpleDateFormat sdf) {
        // This is the score cached before the current update, because the new total is only stored
        // further down. No notification or winner count happens while it is "0" or absent.
        String challenge_id_data = settings.getString("challenge_id_data"+cid,"0");
        if(!challenge_id_data.equals("0") && !secondGoal.equals("") && Long.parseLong(challenge_id_data)<Long.parseLong(secondGoal)) {

            Bundle b = new Bundle();
            String today_date = sdf.format(new Date());
            // For example, with secondGoal 5000, a previous score of 4200 and a total of 5100, the
            // "goal reached" notice is sent at most once per day, tracked by fc_home_notif_1.
            if(total_count > Long.parseLong(secondGoal) && !today_date.split(" ")[0].equals(settings.getString("fc_home_notif_1",""))) {
                b.putString("challenge", "0");
                editor.putString("fc_home_notif_1",today_date.split(" ")[0]);
                editor.apply();
                String body = "You have successfully completed participation goal of "+name+" go to my challenges to claim reward";
                String title = "Participation goal reached!";
                custom_functions.addToBell(settings, title, body,"fc",null);
                custom_functions.buildLocalNotification(true, b, true, title,body,null,ctx, Integer.parseInt(cid), null, null , null);
            } else if (Long.parseLong(secondGoal) - total_count < timeDiff  && today_date.compareTo(endDate) < 0) {
                if(!today_date.split(" ")[0].equals(settings.getString("fc_home_notif_2",""))) {
                    editor.putString("fc_home_notif_2", today_date.split(" ")[0]);
                    editor.apply();
                    String body = "You are very close to completing participation goal for " + name + " keep going";
                    String title = "Close to participation goal";
                    custom_functions.addToBell(settings, title, body, "fc", null);
                    custom_functions.buildLocalNotification(true, b, true, title, body, null, ctx, Integer.parseInt(cid), null, null, null);
                }
            }
        }
        try {
            // A winner is counted only when this sync crosses the goal, meaning the previous score
            // was below goal and the new total is at or above it.
            if(!challenge_id_data.equals("0") && !goal.equals("") && Long.parseLong(challenge_id_data) < Long.parseLong(goal) && total_count >= Long.parseLong(goal)) {
                mDatabase.child(countrycodePath).child("Challenges").child("stats").child(cid).child("wc").runTransaction(new Transaction.Handler() {
                    @NonNull
                    @Override
                    public Transaction.Result doTransaction(@NonNull MutableData mutableData) {
                        // "wc" is stored as a string counter. An absent value is left untouched
                        // instead of being created.
                        String old_curr_count = mutableData.getValue(String.class);
                        if (old_curr_count == null) {
                            return Transaction.success(mutableData);
                        }
                        long old_count = Long.parseLong(old_curr_count);
                        old_count = old_count + 1;
                        mutableData.setValue(String.valueOf(old_count));
                        return Transaction.success(mutableData);
                    }
                    @Override
                    public void onComplete(@Nullable DatabaseError error, boolean committed, @Nullable DataSnapshot currentData) {
                    }
                });
            }
        } catch ( Exception e) {
            e.printStackTrace();
        }
        // The new total becomes the baseline for the write guard in UpdateFCLeaderboard and for
        // the crossing checks on the next sync.
        editor.putString("challenge_id_data"+cid, String.valueOf(total_count));
        if (cha_type.equals("5") || cha_type.equals("6"))
            editor.putString("challenge_id_data_referral_ui"+cid, String.valueOf(total_count));
        editor.apply();
        // A participation win needs status "1", a total at or above secondGoal, and either no
        // limit or fewer wins so far than "pl". The status is then set to "2" and "pwc" is
        // incremented.
        if(status.equals("1") && !secondGoal.equals("") && total_count >= Long.parseLong(secondGoal) &&
                (partiWinLimit.equals("") || Long.parseLong(partiWinLimit) > Long.parseLong(partiWinCount))) {
            Map<String, Object> tt = new HashMap<>();
            tt.put("s", "2");
            mDatabase.child(settings.getString("countrycode", "")).child("FCTransactions").child(settings.getString("lite_id", ""))
                    .child(cid).child(txnid).updateChildren(tt).addOnSuccessListener(new OnSuccessListener<Void>() {
                        @Override
                        public void onSuccess(Void unused) {
                            mDatabase.child(countrycodePath).child("Challenges").child("stats").child(cid).child("pwc").runTransaction(new Transaction.Handler() {
                                @NonNull
                                @Override
                                public Transaction.Result doTransaction(@NonNull MutableData mutableData) {
                                    String old_curr_count = mutableData.getValue(String.class);
                                    if (old_curr_count == null) {
                                        return Transaction.success(mutableData);
                                    }
                                    long old_count = Long.parseLong(old_curr_count);
                                    old_count = old_count + 1;
                                    mutableData.setValue(String.valueOf(old_count));
                                    return Transaction.success(mutableData);
                                }
                                @Override
                                public void onComplete(@Nullable DatabaseError error, boolean committed, @Nullable DataSnapshot currentData) {
                                }
                            });
                            // The local status is set to "2" so that CheckForIdRemoval treats this
                            // challenge as rewarded.
                            status = "2";
                            CheckForIdRemoval(sdf, total_count);
                        }
                    });
        } else
            CheckForIdRemoval(sdf, total_count);
    }
    /**
     * Removes a finished challenge from the active list and sorts it into the achieved or expired
     * list. A challenge that is not finished passes straight to the next id.
     */
    private void CheckForIdRemoval(SimpleDateFormat sdf, long count) {
        // A challenge is finished when endDate has passed and it was not already removed, when a
        // category "3" challenge holds "wv", or when a type "12" challenge has ti "0" and a sync
        // time.
        if ((!settings.getBoolean("challenge_removed"+cid,false) && sdf.format(new Date()).compareTo(endDate) > 0)
                || (category !=null && category.equals("3") && winnerVoucher!=null) || (cha_type.equals("12") && timeInterval.equals("0")&&lastSyncDate!=null)) {
            if(category != null && category.equals("3") && !settings.getBoolean("challenge_unsubscribed"+cid,false)) {
                FirebaseMessaging.getInstance().unsubscribeFromTopic("challenge-" + cid);
                editor.putBoolean("challenge_unsubscribed"+cid,true);
                editor.apply();
            }
            // For example, act "12,15,20" with cid "15" becomes "12,20". The final score is
            // written alongside it.
            String[] aa = actNode.split(",");
            List<String> arr = new LinkedList<>(Arrays.asList(aa));
            arr.remove(cid);
            String myfinalstring = TextUtils.join(",",arr);
            Map<String, Object> fctransupdate = new HashMap<>();
            fctransupdate.put("act",myfinalstring);
            fctransupdate.put(cid+"/"+txnid+"/sc", String.valueOf(count));
            // Without a reward status, any voucher or a reached goal, the challenge counts as not
            // achieved, unless a group goal decides otherwise below.
            if(!status.equals("2") && !status.equals("4") && voucher==null && winnerVoucher ==null &&
                    (goal==null|| goal.equals("") || count < Long.parseLong(goal)) && groupVoucher==null) {

                // For group and team challenges, reaching the shared group goal counts as achieved
                // even when the user's own goal was missed.
                if (groupGoal != null && !groupGoal.equals("")  && (category.equals("1") || category.equals("2"))) {
                    DatabaseReference mDatabase = FirebaseDatabase.getInstance().getReference().child("lite").child(countrycodePath);
                    if (category.equals("2")) {
                        mDatabase.child("FCLeaderboard").child(cid).child("s").addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(@NonNull DataSnapshot snapshot) {
                                if(snapshot.exists()) {
                                    updateNodes(((long)snapshot.getValue() >= Long.parseLong(groupGoal)) , fctransupdate, myfinalstring);
                                }
                            }
                            @Override
                            public void onCancelled(@NonNull DatabaseError error) {

                            }
                        });
                    } else if (category.equals("1")) {
                        mDatabase.child("GFCLeaderboard").child(cid).child(groupId).child("s").addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(@NonNull DataSnapshot snapshot) {
                                if(snapshot.exists()) {
                                    updateNodes(((long)snapshot.getValue() >= Long.parseLong(groupGoal)) , fctransupdate, myfinalstring);
                                }
                            }
                            @Override
                            public void onCancelled(@NonNull DatabaseError error) {
                            }
                        });
                    }
                } else {
                    // No group goal applies, so the challenge is filed as expired.
                    updateNodes(false , fctransupdate, myfinalstring);
                }
            } else {
                updateNodes(true , fctransupdate, myfinalstring);
            } } else {
            // An unfinished challenge moves the walk on to the next id.
            if(++i <= activelist.size()-1) {
                fetchChallengeData(activelist.get(i), fcDatabase, ctx);
            } else {
                updateActiveChallengeCache();
            } } }
    /**
     * Appends cid/txnid to the achieved ("ach") or expired ("exp") list and writes it together
     * with the shrunken act list. It also drops the model from the cache, sets the flags and
     * advances the walk.
     */
    private void updateNodes(boolean ach, Map<String, Object> fctransupdate, String myfinalstring) {
        String achieve_node_to_fetch_challenge;
        // The lists change only when there is no group goal, when "ls" is "1", or when the
        // category is "0". Otherwise the walk simply advances.
        if(ach && (groupGoal==null || groupGoal.equals("") || leaderboardStatus.equals("1") || category.equals("0"))) {
            // "no" is the default and means the list was never loaded in fetchActiveChallenges, so
            // nothing is added. "" means it was loaded but empty. The duplicate test is a
            // substring check on the whole list.
            achieve_node_to_fetch_challenge = settings.getString("achieve_node_to_fetch_challenge","no");
            if(achieve_node_to_fetch_challenge.equals("")) {
                fctransupdate.put("ach", cid+"/"+txnid);
                editor.putString("achieve_node_to_fetch_challenge", cid+"/"+txnid);
                editor.apply();
            } else if(!achieve_node_to_fetch_challenge.equals("no") && !achieve_node_to_fetch_challenge.contains(cid+"/"+txnid)) {
                fctransupdate.put("ach", achieve_node_to_fetch_challenge+","+cid+"/"+txnid);
                editor.putString("achieve_node_to_fetch_challenge", achieve_node_to_fetch_challenge+","+cid+"/"+txnid);
                editor.apply();
            }
            // One update writes the act list, the score and, when changed, the ach list under the
            // user's FCTransactions node.
            fcDatabase.updateChildren(fctransupdate);
            try {
                fcHashMap.remove(cid);
            } catch ( Exception ignored) {
                ignored.printStackTrace();
            }
            editor.putBoolean("challenge_removed"+cid,true);
            editor.putBoolean("achieve_challenge_recent",true);
            editor.putString("active_challenges", myfinalstring);
            editor.apply();
            actNode = myfinalstring;
        } else if (!ach && (groupGoal==null || groupGoal.equals("") || leaderboardStatus.equals("1") || category.equals("0"))) {
            String expire_node_to_fetch_challenge;
            expire_node_to_fetch_challenge = settings.getString("expire_node_to_fetch_challenge","no");
            if(expire_node_to_fetch_challenge.equals("")) {
                fctransupdate.put("exp", cid+"/"+txnid);
                editor.putString("expire_node_to_fetch_challenge", cid+"/"+txnid);
                editor.apply();
            } else if(!expire_node_to_fetch_challenge.equals("no") && !expire_node_to_fetch_challenge.contains(cid+"/"+txnid)) {
                fctransupdate.put("exp", expire_node_to_fetch_challenge+","+cid+"/"+txnid);
                editor.putString("expire_node_to_fetch_challenge", expire_node_to_fetch_challenge+","+cid+"/"+txnid);
                editor.apply();
            }
            fcDatabase.updateChildren(fctransupdate);
            try {
                fcHashMap.remove(cid);
            } catch ( Exception ignored) {
                ignored.printStackTrace();
            }
            editor.putBoolean("challenge_removed"+cid,true);
            editor.putBoolean("expire_challenge_recent",true);
            editor.putString("active_challenges", myfinalstring);
            editor.apply();
            actNode = myfinalstring;
        }
        // Runs whichever branch was taken, so every call to updateNodes moves the walk forward.
        if(++i <= activelist.size()-1) {
            fetchChallengeData(activelist.get(i), fcDatabase, ctx);
        } else {
            updateActiveChallengeCache();
        }
    }
    /**
     * Writes the remaining models as a JSON object keyed by challenge id. This is the last step of
     * a walk that reaches the end of the list.
     */
    private void updateActiveChallengeCache() {
        Gson gson = new Gson();
        String json = gson.toJson(fcHashMap);
        editor.putString("active_fc", json);
        editor.apply();
    }

    /**
     * Awards any points that today's steps have earned but the day's GPHistory entry does not yet
     * show.
     */
    private void UpdatetodayGP(Context ctx) {
        // The day key is the current time shifted by 19,800,000 ms (5 h 30 min), floored to a
        // multiple of 86,400,000 ms and given in seconds. A shifted 1,700,000,000,000 ms floors to
        // 1,699,920,000,000, giving the key "1699920000".
        long currTime = new Date().getTime() + (5*60+30)*60*1000;
        long currDay = (currTime/(24*3600*1000)) * 24*3600*1000;
        long curr_day_sec = Math.round(currDay / 1000.0);
        FirebaseDatabase.getInstance().getReference().child("lite").child(GoogleFit.settings.getString("countrycode", "91"))
                .child("GPHistory").child(GoogleFit.settings.getString("lite_id", "")).child(String.valueOf(curr_day_sec)).child("p").addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                        long points_done;
                        if(snapshot.exists()) {
                            // The server's value for the day wins over the cache and is cached
                            // again as today_points.
                            points_done = Long.parseLong(snapshot.getValue(String.class));
                            editor = settings.edit();
                            editor.putString("today_points", String.valueOf(points_done));
                            editor.apply();
                        } else {
                            points_done = Integer.parseInt(settings.getString("today_points", "0"));
                        }
                        // The cap is 10 only for premium users without hard_grace, otherwise 5.
                        int max_pt = settings.getString("premium_status","").equals("1") && !settings.getBoolean("hard_grace", false)? 10: 5;
                        // Only the difference is awarded. With curr_points 4 and points_done 2,
                        // updateGP adds 2.
                        if(curr_points > points_done && curr_points <= max_pt && gpDao !=null) {
                            long finalPoints_done = points_done;
                            updateGP(settings, GoogleFit.settings.getString("countrycode", "91"), curr_points - points_done,
                                    "ds", new GPHistoryupdate() {
                                        @Override
                                        public void onCallback(boolean callback) {
                                            if(callback) {
                                                editor = settings.edit();
                                                editor.putString("today_points", String.valueOf(curr_points));
                                                editor.putLong("points_changed", curr_points - finalPoints_done);
                                                editor.apply();
                                                try {
                                                    // The visible total is raised by the same
                                                    // difference. A non-numeric label is only logged.
                                                    total_points.setText(String.valueOf(Integer.parseInt(total_points.getText().toString()) + curr_points - finalPoints_done));
                                                } catch(Exception e) {
                                                    e.printStackTrace();
                                                }
                                                custom_functions.registerEventToFB(ctx, null, "gp_step_"+ curr_points + "_"+ settings.getLong("points_changed",0), null, settings);
                                                custom_functions.registerEventToFB(ctx, null, "gp_step", null, settings);
                                            } } }); } }
                    @Override
                    public void onCancelled(@NonNull DatabaseError error) {
                        Toast.makeText(ctx, ctx.getResources().getString(R.string.SomethingWentWrong), Toast.LENGTH_SHORT).show();
                    }
                });

    }

    /**
     * Writes the day's entry {p: curr_points, d: s} under the day key, mirrors it to the local
     * Room store, then adds gp_to_add to the running total te. Note that p takes the field
     * curr_points, not gp_to_add.
     */
    public void updateGP(SharedPreferences settings, String country_code, long gp_to_add, String s, GPHistoryupdate myCallback) {
        DatabaseReference mDatabase = FirebaseDatabase.getInstance().getReference().child("lite").child(country_code).child("GPHistory")
                .child(settings.getString("lite_id", ""));

        Map<String, Object> child_update = new HashMap<>();
        child_update.put("p", String.valueOf(curr_points));
        child_update.put("d", s);
        // Uses the same shifted day key as UpdatetodayGP, so both read and write the same day
        // entry.
        long currTime = new Date().getTime() + (5*60+30)*60*1000;
        long currDay = (currTime/(24*3600*1000)) * 24*3600*1000;
        long curr_time_sec = Math.round(currDay / 1000.0);
        Map<String, Object> childupdate = new HashMap<>();
        childupdate.put("/" + String.valueOf(curr_time_sec), child_update);
        mDatabase.updateChildren(childupdate).addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                custom_functions.updateRoomData(gpDao, curr_points-1, String.valueOf(curr_time_sec), "ds");
                mDatabase.child("te").runTransaction(new Transaction.Handler() {
                    @NonNull
                    @Override
                    public Transaction.Result doTransaction(@NonNull MutableData mutableData) {
                        String total_earns;
                        // A missing te starts at gp_to_add and GPEarnings is not written.
                        // Otherwise the new sum is also copied to GPEarnings/<lite_id>.
                        if(mutableData.getValue(String.class) == null) {
                            mutableData.setValue(String.valueOf(gp_to_add));
                            return Transaction.success(mutableData);
                        } else {
                            total_earns = String.valueOf(Long.parseLong(mutableData.getValue(String.class)) + gp_to_add);
                            FirebaseDatabase.getInstance().getReference().child("lite").child(country_code).child("GPEarnings").child(settings.getString("lite_id","")).setValue(total_earns);
                        }
                        mutableData.setValue(total_earns);
                        return Transaction.success(mutableData);
                    }
                    @Override
                    public void onComplete(@Nullable DatabaseError error, boolean committed, @Nullable DataSnapshot currentData) {
                        // The callback receives true whether or not the transaction committed.
                        myCallback.onCallback(true);
                    }
                });
            } });

    }

}
