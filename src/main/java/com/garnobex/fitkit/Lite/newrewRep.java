/*
 * Loads reward, challenge, banner, partner and points-reward data from Firebase Realtime Database,
 * Firestore, Cloud Functions, two Retrofit services and Room DAOs, and returns results through
 * LiveData. Most read methods create a new MutableLiveData, attach a Firebase listener or start a
 * worker thread, and return at once, so the value arrives later. The getMore paging methods
 * instead append to LiveData fields held on the instance and take their next cursor from the last
 * row already loaded. The status-node methods write comma lists into SharedPreferences, and the
 * getMyActive, getMyAchieve and getMyExpire loaders read those lists, so the status-node methods
 * must run first. Challenge loaders go through getDataFromStats, which fills shared String fields
 * that each Challengemodel is then built from.
 */
package com.garnobex.fitkit.Lite;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.QuerySnapshot;
import com.google.firebase.functions.FirebaseFunctions;
import com.google.firebase.functions.HttpsCallableResult;
import com.garnobex.fitkit.CustomFunctions.Custom_functions;
import com.garnobex.fitkit.FirebaseModels.BannerModel;
import com.garnobex.fitkit.FirebaseModels.WheelData;
import com.garnobex.fitkit.FirebaseModels.literewardmodel;
import com.garnobex.fitkit.FirebaseModels.literwtransmodel;
import com.garnobex.fitkit.FirebaseModels.refrewmodel;
import com.garnobex.fitkit.Firebaseinterfaces.GPHistoryupdate;
import com.garnobex.fitkit.Lite.Challenges.Challengemodel;
import com.garnobex.fitkit.Lite.localDB.daos.ChallengeDao;
import com.garnobex.fitkit.Lite.localDB.daos.GPTDao;
import com.garnobex.fitkit.Lite.localDB.daos.GpDao;
import com.garnobex.fitkit.Lite.localDB.daos.LastSyncDao;
import com.garnobex.fitkit.Lite.localDB.daos.PawDao;
import com.garnobex.fitkit.Lite.localDB.daos.RewardDao;
import com.garnobex.fitkit.Lite.localDB.daos.ShopDao;
import com.garnobex.fitkit.Lite.localDB.entities.GPReward;
import com.garnobex.fitkit.Lite.localDB.entities.LastSync;
import com.garnobex.fitkit.Lite.localDB.entities.MyChallenge;
import com.garnobex.fitkit.Lite.localDB.entities.MyReward;
import com.garnobex.fitkit.Lite.localDB.mappers.MyChallengeMapper;
import com.garnobex.fitkit.Lite.localDB.mappers.MyRewardMapper;
import com.garnobex.fitkit.Lite.remoteDB.api.RemoteApi;
import com.garnobex.fitkit.Lite.remoteDB.models.RewardList;
import com.garnobex.fitkit.Lite.shop.store.api.APIClient;
import com.garnobex.fitkit.Lite.shop.store.api.pojo.ProductCollectionResponse;
import com.garnobex.fitkit.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.inject.Inject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Nothing in this class resets the paging fields or the challenge scratch fields, so both carry
 * over between calls for the lifetime of one instance; each getMore method continues from whatever
 * the previous call on the same instance left behind.
 */
public class newrewRep {
    /**
     * Page accumulator for getMoreFRewards: each call copies the current value, derives the next
     * cursor from its last element's id and pos, appends the next page and sets the grown list
     * back. getFRewards fills its own fresh LiveData, not this one, so the first getMore call uses
     * the cursor the caller passes in.
     */
    MutableLiveData<ArrayList<literewardmodel>> mfrData = new MutableLiveData<>();

    /**
     * Page accumulator for getMoreFGPRewards; rows are String[11] arrays in the layout
     * getFGPRewards builds. Slot 0 (the key) and slot 2 (the "p" value as text) of the last row
     * become the next cursor.
     */
    MutableLiveData<ArrayList<String[]>> mfgpData = new MutableLiveData<>();

    /**
     * Page accumulator for getMoreFChallenges; the last Challengemodel's id and pos form the
     * cursor for the next page.
     */
    MutableLiveData<ArrayList<Challengemodel>> mfcData = new MutableLiveData<>();

    /**
     * Page accumulator for getMorebanners; unlike the other cursors, the ordering value here is
     * the banner's "p" string, not a number.
     */
    MutableLiveData<ArrayList<BannerModel>> mbannerData = new MutableLiveData<>();


    /**
     * Page accumulator for getMoreRewpartners; rows are String[3] {key, "n", "p" as text}, and the
     * last row's key and parsed third slot form the next cursor.
     */
    MutableLiveData<ArrayList<String[]>> mrpData = new MutableLiveData<>();

    /**
     * Page accumulator for getMoreGPUrewards; only the last row's id feeds the cursor, and
     * incoming rows whose id is already present are skipped.
     */
    MutableLiveData<ArrayList<refrewmodel>> mgpuData = new MutableLiveData<>();

    MutableLiveData<ArrayList<WheelData>> mWheelData = new MutableLiveData<>();
    /**
     * Scratch values that getDataFromStats writes from a challenge's stats node. The challenge
     * callbacks then overwrite some of them from the transaction snapshot and pass them to the
     * Challengemodel constructor. They hold whatever the most recent stats read stored, so each
     * model has to be built inside the callback that follows its own stats read.
     */
    String name, imageTag, rewardPart, color, footerLinkColor, rewardType, partiWinLimit, partiWinCount, winningLimit, claimExp, claimDays;
    String endDate, displayDate, participationGp, winnerGp, leaderboardStatus, category, groupMaxLimit, groupWinPoints;
    /**
     * countryCode is written by the challenge list loaders before they build their database paths,
     * and then passed on to getDataFromStats.
     */
    String groupWinLimit, groupCode, gcc, lastSyncDate, quizCount, quesTaken, maxRedeem, timeInterval, countryCode;

    /**
     * Room DAOs; every call made on them in this class runs on a worker Thread that the calling
     * method starts, never directly on the caller's thread or in a Firebase callback.
     */
    ShopDao shopDao;
    PawDao pawDao;
    ChallengeDao ChallengeDao;
    GpDao gpDao;
    LastSyncDao lastSyncDao;
    RewardDao rewardDao;
    GPTDao gptDao;

    /**
     * Retrofit service used only by callRewardListApi.
     */
    RemoteApi remoteApi;

    /**
     * Receives its DAOs and the remote API through injection and only stores them; no read starts
     * until a load method is called.
     */
    @Inject
    public newrewRep(ShopDao shopDao, PawDao pawDao, ChallengeDao ChallengeDao, GpDao gpDao, LastSyncDao lastSyncDao, RewardDao rd,
                     RemoteApi ra,
                     GPTDao gptDao) {
        this.shopDao = shopDao;
        this.pawDao = pawDao;
        this.ChallengeDao = ChallengeDao;
        this.gpDao = gpDao;
        this.lastSyncDao = lastSyncDao;
        this.remoteApi = ra;
        this.rewardDao = rd;
        this.gptDao = gptDao;
    }

    //-----------------------------New Reward List APi------------------------------//
    public MutableLiveData<RewardList> callRewardListApi(final Context ctx, final String custid, final Map<String,String> params, final String langtemp, final String apires){

        // A new LiveData is created for each call. If the maintenance check reports true, no
        // request goes out and this LiveData is never set, so the caller sees only the dialog.
        // Otherwise it receives the response body on a 2xx reply and null on an HTTP error or
        // transport failure.
        final MutableLiveData<RewardList> apiData=new MutableLiveData<>();
        // The preferences file name comes from a string resource; here the file is read only for
        // the maintenance check.
        final SharedPreferences settings = ctx.getSharedPreferences(ctx.getResources().getString(R.string.PREFS_NAME), Context.MODE_PRIVATE);

        if (Custom_functions.isUnderMaintenance(settings, ctx)) {
            // Posting to the main looper builds the dialog on the UI thread whatever thread
            // called; the inner post queues it once more, so it appears one message-loop pass
            // later.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            new Custom_functions().sucessdialog(ctx, null, 6,ctx.getString(R.string.dialog_header),
                                    ctx.getString(R.string.maintenance_body),ctx.getString(R.string.okay));
                        }
                    });


                }
            });

        }else {

            // Retrofit runs the call asynchronously and, on Android, delivers callbacks on the
            // main thread, which is why setValue is used rather than postValue.
            remoteApi.getRewardListData(custid, params, langtemp, apires).enqueue(new Callback<RewardList>() {
                @Override
                public void onResponse(Call<RewardList> call, Response<RewardList> response) {
                    if (response.isSuccessful()) {
                        // body() can itself be null for an empty successful reply, so observers
                        // see null for that case as well as for failures.
                        apiData.setValue(response.body());
                    } else {
                        apiData.setValue(null);
                    }
                }

                @Override
                public void onFailure(Call<RewardList> call, Throwable t) {
                    apiData.setValue(null);
                }
            });
        }
        return apiData;
    }


    /**
     * Keeps a persistent listener on lite/activity: every server change sets the node's whole
     * snapshot again, and a cancelled listener sets null. Each call attaches its own listener and
     * LiveData.
     */
    public MutableLiveData<DataSnapshot> getActivity() {
        final MutableLiveData<DataSnapshot> actData = new MutableLiveData<>();
        FirebaseDatabase.getInstance().getReference().child("lite").child("activity").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                actData.setValue(dataSnapshot);
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                actData.setValue(null);
            }
        });
        return actData;
    }

    /**
     * Same persistent-listener pattern as getActivity, for the top-level version node; null means
     * the read was cancelled.
     */
    public MutableLiveData<DataSnapshot> getVersion() {
        final MutableLiveData<DataSnapshot> verData = new MutableLiveData<>();
        FirebaseDatabase.getInstance().getReference().child("version").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                verData.setValue(dataSnapshot);
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                verData.setValue(null);
            }
        });
        return verData;
    }

    /**
     * Persistent listener on lite/{countrycode}/poweredby. The country is read from the
     * "countrycode" preference at call time, so a later change to that preference does not move
     * the listener.
     */
    public MutableLiveData<DataSnapshot> getPoweredBy(SharedPreferences prefs) {
        final MutableLiveData<DataSnapshot> verData = new MutableLiveData<>();
        FirebaseDatabase.getInstance().getReference().child("lite").child(prefs.getString("countrycode", "")).child("poweredby").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                verData.setValue(dataSnapshot);
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                verData.setValue(null);
            }
        });
        return verData;
    }

    /**
     * Listens on lite/Corporatelist under the first three characters of the "emp_id" preference;
     * for example, "AB1234" reads child "AB1". An id shorter than three characters makes substring
     * throw StringIndexOutOfBoundsException before any listener is attached.
     */
    public MutableLiveData<DataSnapshot> getCorpdata(SharedPreferences settings) {
        final MutableLiveData<DataSnapshot> corpData = new MutableLiveData<>();
        FirebaseDatabase.getInstance().getReference().child("lite").child("Corporatelist").child(settings.getString("emp_id", "").substring(0, 3)).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                corpData.setValue(dataSnapshot);
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                corpData.setValue(null);
            }
        });
        return corpData;
    }

    /**
     * Persistent listener on the user's own node, lite/{countrycode}/users/{lite_id}, with both
     * path parts taken from preferences when called.
     */
    public MutableLiveData<DataSnapshot> getVendordata(SharedPreferences settings) {
        final MutableLiveData<DataSnapshot> venData = new MutableLiveData<>();
        FirebaseDatabase.getInstance().getReference().child("lite").child(settings.getString("countrycode", "")).child("users").child(settings.getString("lite_id", "")).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                venData.setValue(dataSnapshot);
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                venData.setValue(null);
            }
        });
        return venData;
    }

    /**
     * Live Firestore query on the collection named "liteusers_" plus the country code, filtered to
     * documents whose "mn" equals the stored "mobile_lite" value. A listener error leaves the
     * LiveData at its last value instead of setting null, unlike the Realtime Database readers
     * above.
     */
    public MutableLiveData<QuerySnapshot> getUserdata(SharedPreferences settings) {
        final MutableLiveData<QuerySnapshot> userData = new MutableLiveData<>();
        FirebaseFirestore.getInstance().collection("liteusers_" + settings.getString("countrycode", "")).
                whereEqualTo("mn", settings.getString("mobile_lite", "")).addSnapshotListener(new EventListener<QuerySnapshot>() {
            @Override
            public void onEvent(@Nullable QuerySnapshot value, @Nullable FirebaseFirestoreException error) {
                if (error == null) {
                    userData.setValue(value);
                }
            }
        });
        return userData;
    }

    /**
     * One-shot read of the first six children under FeaturedData/rp, ordered ascending by their
     * "p" child. Each becomes a String[3] of key, "n" and "p" as text; String.valueOf turns a
     * numeric "p" into text such as "3" or "2.5". Cancellation and an absent node both emit the
     * list, empty or partly filled, so observers never get null.
     */
    public MutableLiveData<ArrayList<String[]>> getRewpartners(SharedPreferences settings) {
        final MutableLiveData<ArrayList<String[]>> rpData = new MutableLiveData<>();
        final ArrayList<String[]> list = new ArrayList<>();
        FirebaseDatabase.getInstance().getReference().child("lite").child(settings.getString("countrycode", "")).child("FeaturedData").
                child("rp").orderByChild("p").limitToFirst(6). // asc sort
                addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // A snapshot with no children skips the loop, and the empty list is still emitted
                // below.
                if (snapshot.exists()) {
                    for (DataSnapshot data : snapshot.getChildren()) {
                        String[] sd = new String[3];
                        sd[0] = data.getKey();
                        sd[1] = data.child("n").getValue(String.class);
                        sd[2] = String.valueOf(data.child("p").getValue());
                        list.add(sd);
                    }
                }
                rpData.setValue(list);
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                rpData.setValue(list);
            }
        });
        return rpData;
    }


    /**
     * Appends the next six partners to mrpData. On the first call the caller's key_value and
     * key_id form the cursor. Once mrpData holds rows, both are replaced by the last row's key and
     * its "p" text parsed back to a double; for example, a last row {"k9", .., "12"} gives
     * startAfter(12.0, "k9").
     */
    public MutableLiveData<ArrayList<String[]>> getMoreRewpartners(SharedPreferences settings, double key_value, String key_id) {
        final ArrayList<String[]> list = new ArrayList<>();
        if (mrpData != null && mrpData.getValue() != null && mrpData.getValue().size() > 0) {
            list.addAll(mrpData.getValue());
            key_id = list.get(list.size() - 1)[0];
            // The third slot must hold numeric text, as the loaders write it from "p"; parseDouble
            // throws NumberFormatException on anything else.
            key_value = Double.parseDouble(list.get(list.size() - 1)[2]);
        }

        // startAfter with a key continues past rows that tie on "p" in key order, so equal values
        // are neither repeated nor skipped between pages.
        FirebaseDatabase.getInstance().getReference().child("lite").child(settings.getString("countrycode", "")).child("FeaturedData").
                child("rp").orderByChild("p").startAfter(key_value, key_id).limitToFirst(6). // asc sort
                addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                if (snapshot.exists()) {
                    for (DataSnapshot data : snapshot.getChildren()) {
                        String[] sd = new String[3];
                        sd[0] = data.getKey();
                        sd[1] = data.child("n").getValue(String.class);
                        sd[2] = String.valueOf(data.child("p").getValue());
                        list.add(sd);
                    }
                }
                // Sets the old rows plus the new page, so observers always receive the full
                // accumulated list; an empty page re-emits a list of the same size.
                mrpData.setValue(list);
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                mrpData.setValue(list);
            }
        });
        // Returns the shared field, so repeated calls hand back the same LiveData instance, and an
        // observer attached once sees every later page.
        return mrpData;
    }

    /**
     * Loads featured rewards from FeaturedData/reward ordered by "pos" from 1 upward: forty when
     * isdirect is true, three otherwise. Children with no "pos", or a "pos" below 1, fall before
     * the start point and are left out.
     */
    public MutableLiveData<ArrayList<literewardmodel>> getFRewards(SharedPreferences prefs, boolean isdirect) {
        final MutableLiveData<ArrayList<literewardmodel>> rewData = new MutableLiveData<>();
        final ArrayList<literewardmodel> list = new ArrayList<>();
        if (isdirect) {

            FirebaseDatabase.getInstance().getReference().child("lite").child(prefs.getString("countrycode", "")).child("FeaturedData").
                    child("reward").orderByChild("pos").startAt(1.0).limitToFirst(40). // asc sort
                    addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot snapshot) {
                    if (snapshot.exists()) {
                        for (DataSnapshot data : snapshot.getChildren()) {
                            literewardmodel li = data.getValue(literewardmodel.class);
                            // The child key is copied into the model's id because getValue maps
                            // only the child's fields, and the key is not one of them.
                            li.setId(data.getKey());
                            list.add(li);
                        }
                    }
                    rewData.setValue(list);
                }

                @Override
                public void onCancelled(@NonNull DatabaseError error) {
                    rewData.setValue(list);
                }
            });
            return rewData;
        } else {
            // Same query with a limit of three; getMoreFRewards pages on from its last item.
            FirebaseDatabase.getInstance().getReference().child("lite").child(prefs.getString("countrycode", "")).child("FeaturedData").
                    child("reward").orderByChild("pos").startAt(1.0).limitToFirst(3). // asc sort
                    addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot snapshot) {
                    if (snapshot.exists()) {
                        for (DataSnapshot data : snapshot.getChildren()) {
                            literewardmodel li = data.getValue(literewardmodel.class);
                            li.setId(data.getKey());
                            list.add(li);
                        }
                    }
                    rewData.setValue(list);
                }

                @Override
                public void onCancelled(@NonNull DatabaseError error) {
                    rewData.setValue(list);
                }
            });
            return rewData;

        }
    }

    /**
     * Appends the next three featured rewards to mfrData. Once any rows exist, the last loaded
     * item's pos and id form the startAfter cursor; otherwise the caller's key_value and key_id
     * start the page. Returns the shared field.
     */
    public MutableLiveData<ArrayList<literewardmodel>> getMoreFRewards(SharedPreferences settings, double key_value, String key_id) {
        final ArrayList<literewardmodel> list = new ArrayList<>();
        if (mfrData != null && mfrData.getValue() != null && mfrData.getValue().size() > 0) {
            list.addAll(mfrData.getValue());
            key_id = list.get(list.size() - 1).getId();
            key_value = list.get(list.size() - 1).getPos();
        }

        // startAfter(value, key) resumes strictly after that exact pair, so several rewards
        // sharing one pos still page through in key order.
        FirebaseDatabase.getInstance().getReference().child("lite").child(settings.getString("countrycode", "")).child("FeaturedData").
                child("reward").orderByChild("pos").startAfter(key_value, key_id).limitToFirst(3). // asc sort
                addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                if (snapshot.exists()) {
                    for (DataSnapshot data : snapshot.getChildren()) {
                        literewardmodel li = data.getValue(literewardmodel.class);
                        li.setId(data.getKey());
                        list.add(li);
                    }
                }
                mfrData.setValue(list);
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                mfrData.setValue(list);
            }
        });
        return mfrData;
    }

    /**
     * Featured challenges from FeaturedData/fc: the first three with a "pos" of at least 1, each
     * given its child key as id. Cancellation emits the empty list.
     */
    public MutableLiveData<ArrayList<Challengemodel>> getFChallenges(SharedPreferences settings) {
        final MutableLiveData<ArrayList<Challengemodel>> rewData = new MutableLiveData<>();
        final ArrayList<Challengemodel> list = new ArrayList<>();

        FirebaseDatabase.getInstance().getReference().child("lite").child(settings.getString("countrycode", "")).child("FeaturedData").
                child("fc").orderByChild("pos").startAt(1.0).limitToFirst(3). // asc sort
                addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                if (snapshot.exists()) {
                    for (DataSnapshot data : snapshot.getChildren()) {
                        Challengemodel li = data.getValue(Challengemodel.class);
                        li.setId(data.getKey());
                        list.add(li);
                    }
                }
                rewData.setValue(list);
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                rewData.setValue(list);
            }
        });
        return rewData;
    }

    /**
     * Appends the next three featured challenges to mfcData. The cursor comes from the last loaded
     * item's pos and id when rows exist, otherwise from the arguments.
     */
    public MutableLiveData<ArrayList<Challengemodel>> getMoreFChallenges(SharedPreferences settings, double key_value, String key_id) {

        final ArrayList<Challengemodel> list = new ArrayList<>();
        if (mfcData != null && mfcData.getValue() != null && mfcData.getValue().size() > 0) {
            list.addAll(mfcData.getValue());
            key_id = list.get(list.size() - 1).getId();
            key_value = list.get(list.size() - 1).getPos();
        }

        FirebaseDatabase.getInstance().getReference().child("lite").child(settings.getString("countrycode", "")).child("FeaturedData").
                child("fc").orderByChild("pos").startAfter(key_value, key_id).limitToFirst(3). // asc sort
                addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                if (snapshot.exists()) {
                    for (DataSnapshot data : snapshot.getChildren()) {
                        Challengemodel li = data.getValue(Challengemodel.class);
                        li.setId(data.getKey());
                        list.add(li);
                    }
                }
                mfcData.setValue(list);
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                mfcData.setValue(list);
            }
        });
        return mfcData;
    }

    /**
     * Builds up to three BannerModel objects from the country's banner node, ordered by "p" from
     * the string "1". Because the start point is a string, "p" values compare as text, so "10"
     * sorts before "2", and children whose "p" is stored as a number sort before every string and
     * are left out.
     */
    public MutableLiveData<ArrayList<BannerModel>> getbanners(SharedPreferences settings) {

        final MutableLiveData<ArrayList<BannerModel>> bannerData = new MutableLiveData<>();

        final ArrayList<BannerModel> list = new ArrayList<>();


        FirebaseDatabase.getInstance().getReference().child("lite").child(settings.getString("countrycode", "")).
                child("banner").orderByChild("p").startAt("1").limitToFirst(3). // asc sort
                addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                if (snapshot.exists()) {
                    for (DataSnapshot data : snapshot.getChildren()) {
                        BannerModel li = new BannerModel();
                        li.setId(data.getKey());
                        li.setLt(data.child("lt").getValue(String.class));
                        li.setR(data.child("r").getValue(String.class));
                        li.setRa(data.child("ra").getValue(String.class));
                        li.setRid(data.child("rid").getValue(String.class));
                        li.setP(data.child("p").getValue(String.class));
                        li.setCi(data.child("ci").getValue(String.class));
                        li.setS(data.child("s").getValue(String.class));
                        li.setE(data.child("e").getValue(String.class));
                        // The fields "t" and "g" become empty strings when absent, while every
                        // other copied field is left null when its child is missing.
                        if (data.hasChild("t")) {
                            li.setT(data.child("t").getValue(String.class));
                        } else {
                            li.setT("");
                        }
                        if (data.hasChild("g")) {
                            li.setG(data.child("g").getValue(String.class));
                        } else {
                            li.setG("");
                        }
                        list.add(li);
                    }
                }
                // The list is emitted even when no banner matched, so observers get an empty list
                // rather than null.
                bannerData.setValue(list);
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                bannerData.setValue(list);
            }
        });
        return bannerData;
    }

    /**
     * Appends the next three banners to mbannerData. key_value is a String here because "p"
     * compares as text; once rows exist, it is replaced by the last banner's getP(), with getId()
     * as the tie-breaking key.
     */
    public MutableLiveData<ArrayList<BannerModel>> getMorebanners(SharedPreferences settings, String key_value, String key_id) {
        final ArrayList<BannerModel> list = new ArrayList<>();

        if (mbannerData != null && mbannerData.getValue() != null && mbannerData.getValue().size() > 0) {
            list.addAll(mbannerData.getValue());
            key_id = list.get(list.size() - 1).getId();
            key_value = list.get(list.size() - 1).getP();
        }
        FirebaseDatabase.getInstance().getReference().child("lite").child(settings.getString("countrycode", "")).
                child("banner").orderByChild("p").startAfter(key_value, key_id).limitToFirst(3). // asc sort
                addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                if (snapshot.exists()) {
                    for (DataSnapshot data : snapshot.getChildren()) {
                        BannerModel li = new BannerModel();
                        li.setId(data.getKey());
                        li.setLt(data.child("lt").getValue(String.class));
                        li.setR(data.child("r").getValue(String.class));
                        li.setRa(data.child("ra").getValue(String.class));
                        li.setRid(data.child("rid").getValue(String.class));
                        li.setP(data.child("p").getValue(String.class));
                        li.setCi(data.child("ci").getValue(String.class));
                        li.setS(data.child("s").getValue(String.class));
                        li.setE(data.child("e").getValue(String.class));
                        if (data.hasChild("t")) {
                            li.setT(data.child("t").getValue(String.class));
                        } else {
                            li.setT("");
                        }
                        if (data.hasChild("g")) {
                            li.setG(data.child("g").getValue(String.class));
                        } else {
                            li.setG("");
                        }
                        list.add(li);
                    }
                }
                mbannerData.setValue(list);
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                mbannerData.setValue(list);
            }
        });
        return mbannerData;
    }

    /**
     * Featured points rewards from FeaturedData/gp: the first six with a "p" of at least 1. Each
     * row is a String[11]: the key, then "n", "p" as text, "g", "a", "l", "ac", "sd", "ed", "ug",
     * and finally "i" as text. Any absent string child leaves its slot null.
     */
    public MutableLiveData<ArrayList<String[]>> getFGPRewards(SharedPreferences prefs) {
        final MutableLiveData<ArrayList<String[]>> fgpData = new MutableLiveData<>();
        final ArrayList<String[]> list = new ArrayList<>();

        FirebaseDatabase.getInstance().getReference().child("lite").child(prefs.getString("countrycode", "")).child("FeaturedData").
                child("gp").orderByChild("p").startAt(1.0).limitToFirst(6). // asc sort
                addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                if (snapshot.exists()) {
                    for (DataSnapshot data : snapshot.getChildren()) {
                        String[] sd = new String[11];
                        sd[0] = data.getKey();
                        sd[1] = data.child("n").getValue(String.class);
                        sd[2] = String.valueOf(data.child("p").getValue());
                        sd[3] = data.child("g").getValue(String.class);
                        sd[4] = data.child("a").getValue(String.class);
                        sd[5] = data.child("l").getValue(String.class);
                        sd[6] = data.child("ac").getValue(String.class);
                        sd[7] = data.child("sd").getValue(String.class);
                        sd[8] = data.child("ed").getValue(String.class);
                        sd[9] = data.child("ug").getValue(String.class);
                        // "i" goes through String.valueOf so that a numeric value also becomes
                        // text; when "i" is absent, slot 10 is set to "1", so that slot is never
                        // null.
                        if (data.hasChild("i")) {
                            sd[10] = String.valueOf(data.child("i").getValue());
                        } else {
                            sd[10] = "1";
                        }
                        list.add(sd);
                    }
                }
                fgpData.setValue(list);
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                fgpData.setValue(list);
            }
        });
        return fgpData;
    }

    /**
     * Appends to mfgpData with a page size of five, one fewer than the six that getFGPRewards
     * loads first. The cursor is the last row's key and slot 2 parsed back to a double, so slot 2
     * has to hold numeric text.
     */
    public MutableLiveData<ArrayList<String[]>> getMoreFGPRewards(SharedPreferences settings, double key_value, String key_id) {
        final ArrayList<String[]> list = new ArrayList<>();
        if (mfgpData != null && mfgpData.getValue() != null && mfgpData.getValue().size() > 0) {
            list.addAll(mfgpData.getValue());
            key_id = list.get(list.size() - 1)[0];
            key_value = Double.parseDouble(list.get(list.size() - 1)[2]);
        }
        FirebaseDatabase.getInstance().getReference().child("lite").child(settings.getString("countrycode", "")).child("FeaturedData").
                child("gp").orderByChild("p").startAfter(key_value, key_id).limitToFirst(5). // asc sort
                addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                if (snapshot.exists()) {
                    for (DataSnapshot data : snapshot.getChildren()) {
                        String[] sd = new String[11];
                        sd[0] = data.getKey();
                        sd[1] = data.child("n").getValue(String.class);
                        sd[2] = String.valueOf(data.child("p").getValue());
                        sd[3] = data.child("g").getValue(String.class);
                        sd[4] = data.child("a").getValue(String.class);
                        sd[5] = data.child("l").getValue(String.class);
                        sd[6] = data.child("ac").getValue(String.class);
                        sd[7] = data.child("sd").getValue(String.class);
                        sd[8] = data.child("ed").getValue(String.class);
                        sd[9] = data.child("ug").getValue(String.class);
                        if (data.hasChild("i")) {
                            sd[10] = String.valueOf(data.child("i").getValue());
                        } else {
                            sd[10] = "1";
                        }
                        list.add(sd);
                    }
                }
                mfgpData.setValue(list);
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                mfgpData.setValue(list);
            }
        });
        return mfgpData;
    }

    /**
     * Reads the comma list in the "apires" preference, where each entry is either "country|id" or
     * a bare id, for example "0|r12,r7". The language defaults to "en", which skips the
     * translation lookup. fetchNewRewards fills the returned LiveData entry by entry.
     */
    public MutableLiveData<List<literewardmodel>> getRewards(SharedPreferences prefs) {
        final MutableLiveData<List<literewardmodel>> rewData = new MutableLiveData<>();
        final ArrayList<literewardmodel> list = new ArrayList<>();
        String CountryCode = prefs.getString("countrycode", "");
        String lang = prefs.getString("lang_code", "en");
        String api_rewardlist = prefs.getString("apires", "");
        List<String> rewArray = new ArrayList<>(Arrays.asList(api_rewardlist.split(",")));
        fetchNewRewards(rewArray, list, rewData, lang, CountryCode);
        return rewData;

    }


    /**
     * Starts one independent single-value read per entry, so results arrive in network order, not
     * list order. Every arrival appends to the shared mainlist and sets the same list instance
     * again, so observers see it grow one item at a time. An entry whose node is missing, or whose
     * read is cancelled, adds nothing and emits nothing.
     */
    private void fetchNewRewards(List<String> rewlist, List<literewardmodel> mainlist, MutableLiveData<List<literewardmodel>> rewData, String lang, String CountryCode) {
        for (int z = 0; z < rewlist.size(); z++) {
            String cc;
            String re;
            // split("\\|") on "0|r12" gives ["0","r12"]. On a bare "r7" it gives ["r7"], index 1
            // throws, and the catch falls back to country "91" with the whole entry as the id.
            try {
                cc = rewlist.get(z).split("\\|")[0];
                re = rewlist.get(z).split("\\|")[1];
            } catch (Exception e) {
                cc = "91";
                re = rewlist.get(z).split("\\|")[0];
            }
            final String finalCountryPath = cc;
            // The reward is read from the country named in its entry, but the translation is read
            // from the user's own country, so a reward listed under another country still appears
            // in the user's language.
            DatabaseReference mRewRef = FirebaseDatabase.getInstance().getReference().child("lite").child(cc).child("Reward").child("list");
            final DatabaseReference mainRef = FirebaseDatabase.getInstance().getReference().child("lite").child(CountryCode).child("translation").child(lang).child("reward");
            mRewRef.child(re).addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot snapshot) {
                    if (snapshot != null && snapshot.exists()) {


                        // A reward read from country "0" gets gb set to "1"; getDataFromStats uses
                        // the same flag the other way, sending gb "1" to country "0".
                        final literewardmodel mainModel = snapshot.getValue(literewardmodel.class);
                        if (finalCountryPath.equals("0")) {
                            mainModel.setGb("1");
                        }
                        // For any language other than "en", reads translation/{lang}/reward/{id}
                        // and overrides n and des only where the translation has them; the reward
                        // is added even when no translation exists. The id comes from the model's
                        // own getId(), so the stored value must carry its id field, unlike the
                        // featured loaders that set it from the key.
                        if (!lang.equals("en")) {
                            mainRef.child(mainModel.getId()).addListenerForSingleValueEvent(new ValueEventListener() {
                                @Override
                                public void onDataChange(@NonNull DataSnapshot snapshot) {
                                    if (snapshot.exists()) {
                                        if (snapshot.hasChild("n")) {
                                            mainModel.setN(snapshot.child("n").getValue(String.class));
                                        }
                                        if (snapshot.hasChild("des")) {
                                            mainModel.setDes(snapshot.child("des").getValue(String.class));
                                        }
                                    }
                                    mainlist.add(mainModel);
                                    rewData.setValue(mainlist);

                                }

                                // A cancelled translation read drops this reward without emitting.
                                @Override
                                public void onCancelled(@NonNull DatabaseError error) {

                                }
                            });
                        } else {
                            mainlist.add(mainModel);
                            rewData.setValue(mainlist);
                        }
                    }

                }

                @Override
                public void onCancelled(@NonNull DatabaseError error) {

                }
            });
        }
    }

    public MutableLiveData<Map<String, String>> getStatusNodesData(SharedPreferences settings) {
        // One editor is shared by every nested callback. Each apply() updates the in-memory
        // preferences at once, and the rebuild branch relies on this when it reads its own writes
        // back.
        final SharedPreferences.Editor editor = settings.edit();
        final MutableLiveData<Map<String, String>> statusData = new MutableLiveData<>();
        final Map<String, String> statusMap = new HashMap<>();
        String country = settings.getString("countrycode", "");
        // Base path of the user's reward transactions. Its children "active", "group", "achieve"
        // and "expire" hold comma-joined strings kept by this method, and every other child holds
        // a group of transaction entries.
        DatabaseReference dbRWtrans = FirebaseDatabase.getInstance().getReference().child("lite").child(country).child("RWTransactions").
                child(settings.getString("lite_id", ""));
        // Only this first read is a persistent listener: every change to "active" reruns the whole
        // chain, group then achieve then expire, and emits again into the same map instance. If
        // "active" is absent, the map is emitted as it stands, which is empty on the first run.
        dbRWtrans.child("active").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // The active value is copied to three preference keys. The "_from_direct" copy is
                // compared with the rebuilt list later, and "active_node_to_fetch" is the key that
                // getMyActiveRewards reads.
                if (snapshot.exists()) {
                    statusMap.put("active", snapshot.getValue(String.class));
                    editor.putString("active_node_from_direct", snapshot.getValue(String.class));
                    editor.putString("active_node", snapshot.getValue(String.class));
                    editor.putString("active_node_to_fetch", snapshot.getValue(String.class));
                    editor.apply();
                    // "group" is optional: when it is absent, only the preference writes are
                    // skipped, and the chain still goes on to "achieve".
                    dbRWtrans.child("group").addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(@NonNull DataSnapshot snapshot) {
                            if (snapshot.exists()) {
                                editor.putString("group_node_from_direct", snapshot.getValue(String.class));
                                editor.putString("group_node", snapshot.getValue(String.class));
                                editor.apply();
                            }
                            dbRWtrans.child("achieve").addListenerForSingleValueEvent(new ValueEventListener() {
                                @Override
                                public void onDataChange(@NonNull DataSnapshot snapshot) {
                                    // When "achieve" is present, the stored index is used as is.
                                    // The map is emitted only once "expire" also exists, so this
                                    // branch emits nothing when "expire" is missing.
                                    if (snapshot.exists()) {
                                        statusMap.put("achieve", snapshot.getValue(String.class));
                                        editor.putString("achieve_node_to_fetch", snapshot.getValue(String.class));
                                        editor.apply();
                                        dbRWtrans.child("expire").addListenerForSingleValueEvent(new ValueEventListener() {
                                            @Override
                                            public void onDataChange(@NonNull DataSnapshot snapshot) {
                                                if (snapshot.exists()) {
                                                    statusMap.put("expire", snapshot.getValue(String.class));
                                                    editor.putString("expire_node_to_fetch", snapshot.getValue(String.class));
                                                    editor.apply();
                                                    statusData.setValue(statusMap);
                                                }

                                            }

                                            @Override
                                            public void onCancelled(@NonNull DatabaseError error) {
                                                statusData.setValue(null);
                                            }
                                        });
                                    } else {
                                        // Without an "achieve" index, every transaction under the
                                        // user is read once, and the lists are rebuilt from the
                                        // entries' status values. The "_from_list" keys are
                                        // cleared first so the appends below start from empty.
                                        dbRWtrans.addListenerForSingleValueEvent(new ValueEventListener() {
                                            @Override
                                            public void onDataChange(@NonNull DataSnapshot snapshot) {
                                                editor.putString("active_node_from_list", "");
                                                editor.putString("group_node_from_list", "");
                                                editor.apply();
                                                if (snapshot.exists()) {
                                                    StringBuilder achieveMap = new StringBuilder();
                                                    StringBuilder expireMap = new StringBuilder();
                                                    for (DataSnapshot trans : snapshot.getChildren()) {
                                                        // Skips the four index children so that only
                                                        // transaction groups are scanned.
                                                        if (trans.getKey().equals("active") ||
                                                                trans.getKey().equals("group") ||
                                                                trans.getKey().equals("achieve") ||
                                                                trans.getKey().equals("expire")) {
                                                        } else {
                                                            for (DataSnapshot data : trans.getChildren()) {
                                                                literwtransmodel li = data.getValue(literwtransmodel.class);
                                                                 try {

                                                                    // The status picks the bucket, and ref is a slash
                                                                    // path whose third and fourth segments are used. For
                                                                    // example, ref "a/b/R7/T3" adds "R7" to the active
                                                                    // list for status "1", or "R7/T3" to achieve for "2"
                                                                    // or "4", or to expire for "5"; other statuses are
                                                                    // ignored. A null status, or a ref too short for the
                                                                    // segments used, throws, and the catch skips that
                                                                    // entry.
                                                                    switch (li.getS()) {
                                                                        case "1":
                                                                            //active state
                                                                            if (settings.getString("active_node_from_list", "").equals("")) {
                                                                                // The active list is built in preferences rather
                                                                                // than in a local builder: each apply() is visible
                                                                                // to the next getString at once, so the value grows
                                                                                // from "R1" to "R1,R4". The group list grows in
                                                                                // step, so positions in the two lists match.
                                                                                editor.putString("active_node_from_list", li.getRef().split("/")[2]);
                                                                                editor.putString("group_node_from_list", li.getGr());
                                                                            } else {
                                                                                editor.putString("active_node_from_list", settings.getString("active_node_from_list", "") + "," + li.getRef().split("/")[2]);
                                                                                editor.putString("group_node_from_list", settings.getString("group_node_from_list", "") + "," + li.getGr());
                                                                            }
                                                                            editor.apply();
                                                                            break;
                                                                        case "4":
                                                                        case "2":
                                                                            if (achieveMap.toString().equals("")) {
                                                                                achieveMap.append(li.getRef().split("/")[2]).append("/").append(li.getRef().split("/")[3]);
                                                                            } else {
                                                                                achieveMap.append(",").append(li.getRef().split("/")[2]).append("/").append(li.getRef().split("/")[3]);
                                                                            }
                                                                            break;
                                                                        case "5":
                                                                            //expired state
                                                                            if (expireMap.toString().equals("")) {
                                                                                expireMap.append(li.getRef().split("/")[2]).append("/").append(li.getRef().split("/")[3]);
                                                                            } else {
                                                                                expireMap.append(",").append(li.getRef().split("/")[2]).append("/").append(li.getRef().split("/")[3]);
                                                                            }
                                                                            break;
                                                                    }
                                                                } catch (Exception e) {
                                                                    e.printStackTrace();
                                                                }
                                                            }
                                                        }
                                                    }
                                                    // Both rebuilt index strings are always written.
                                                    // Whether "active" and "group" are also rewritten
                                                    // depends on whether the rebuilt values match what
                                                    // the direct nodes held.
                                                    Map<String, Object> updates = new HashMap<String, Object>();
                                                    updates.put("achieve", achieveMap.toString());
                                                    updates.put("expire", expireMap.toString());
                                                    //check if node is correct or not
                                                    if (settings.getString("active_node_from_list", "").equals(settings.getString("active_node_from_direct", ""))
                                                            && settings.getString("group_node_from_list", "").equals(settings.getString("group_node_from_direct", ""))) {
                                                        // The lists agree, so only "achieve" and "expire"
                                                        // are written, and the emitted map takes "active"
                                                        // from the direct value. Emission waits for the
                                                        // write to succeed, so a failed write emits nothing.
                                                        dbRWtrans.updateChildren(updates).addOnSuccessListener(new OnSuccessListener<Void>() {
                                                            @Override
                                                            public void onSuccess(Void unused) {
                                                                statusMap.put("active", settings.getString("active_node_from_direct", ""));
                                                                statusMap.put("achieve", achieveMap.toString());
                                                                statusMap.put("expire", expireMap.toString());
                                                                statusData.setValue(statusMap);
                                                            }
                                                        });
                                                    } else {
                                                        // The lists differ, so the rebuilt active and group
                                                        // strings overwrite the server nodes. After success,
                                                        // the same values replace every preference copy,
                                                        // including "grp", before the map is emitted.
                                                        updates.put("active", settings.getString("active_node_from_list", ""));
                                                        updates.put("group", settings.getString("group_node_from_list", ""));
                                                        dbRWtrans.updateChildren(updates).addOnSuccessListener(new OnSuccessListener<Void>() {
                                                            @Override
                                                            public void onSuccess(Void unused) {
                                                                editor.putString("active_node_from_direct", settings.getString("active_node_from_list", ""));
                                                                editor.putString("group_node_from_direct", settings.getString("group_node_from_list", ""));
                                                                editor.putString("active_node", settings.getString("active_node_from_list", ""));
                                                                editor.putString("group_node", settings.getString("group_node_from_list", ""));
                                                                editor.putString("grp", settings.getString("group_node_from_list", ""));
                                                                editor.apply();
                                                                statusMap.put("active", settings.getString("active_node_from_direct", ""));
                                                                statusMap.put("achieve", achieveMap.toString());
                                                                statusMap.put("expire", expireMap.toString());
                                                                statusData.setValue(statusMap);
                                                            }
                                                        });
                                                    }
                                                }
                                            }

                                            @Override
                                            public void onCancelled(@NonNull DatabaseError error) {
                                                statusData.setValue(null);
                                            }
                                        });

                                    }

                                }

                                @Override
                                public void onCancelled(@NonNull DatabaseError error) {
                                    statusData.setValue(null);
                                }
                            });
                        }

                        @Override
                        public void onCancelled(@NonNull DatabaseError error) {
                            statusData.setValue(null);
                        }
                    });

                } else {
                    // No "active" child: the map is emitted without touching preferences.
                    statusData.setValue(statusMap);
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                statusData.setValue(null);
            }
        });

        return statusData;
    }


    /**
     * Shows the latest entry of each active reward. The ids come from "active_node_to_fetch",
     * which getStatusNodesData stores, and each id gets its own persistent listener limited to its
     * last child by key. Results collect in a map keyed by ref, held in a one-element array so
     * that the anonymous listeners can replace the map after sorting.
     */
    public MutableLiveData<ArrayList<literwtransmodel>> getMyActiveRewards(SharedPreferences prefs) {
        final SharedPreferences.Editor edit = prefs.edit();

        final MutableLiveData<ArrayList<literwtransmodel>> myActrewData = new MutableLiveData<>();
        Map<String, literwtransmodel> listMap = new HashMap<>();
        final Map<String, literwtransmodel>[] l = new Map[]{listMap};
        String country = prefs.getString("countrycode", "");
        String[] active_node = prefs.getString("active_node_to_fetch", "").split(",");
        // Walks the ids from last to first; the order has no effect on the output, since the map
        // is sorted before emitting.
        for (int i = active_node.length - 1; i >= 0; i--) {
            FirebaseDatabase.getInstance().getReference().child("lite").child(country).child("RWTransactions").child(prefs.getString("lite_id", ""))
                    .child(active_node[i]).limitToLast(1).addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot snapshot) {
                    if (snapshot.exists()) {
                        for (DataSnapshot data : snapshot.getChildren()) {
                            literwtransmodel li = data.getValue(literwtransmodel.class);
                            // A ref already present stays only while its status is "1" and is
                            // dropped on any other status; a ref seen for the first time is added
                            // whatever its status.
                            if (l[0].containsKey(li.getRef())) {
                                if (li.getS().equals("1")) {
                                    l[0].put(li.getRef(), li);
                                } else {
                                    l[0].remove(li.getRef());
                                }
                            } else {
                                l[0].put(li.getRef(), li);
                            }
                        }
                    }
                    // The id list is read again from preferences on each callback, so the count is
                    // compared against the current preference rather than the value at call time.
                    String[] active_node = prefs.getString("active_node_to_fetch", "").split(",");
                    // Emits only once the map holds as many refs as there are ids; for example,
                    // ids "R1,R2" emit nothing after the first callback and the full list after
                    // the second. A later change that drops a ref leaves the map short, and
                    // nothing is emitted until the count matches again.
                    if (l[0].size() == active_node.length) {
                        // sortByValue3 returns a map whose iteration order becomes the order of
                        // the emitted list.
                        l[0] = new Custom_functions().sortByValue3(l[0]);
                        ArrayList<literwtransmodel> list = new ArrayList<>();
                        for (Map.Entry<String, literwtransmodel> mapElement : l[0].entrySet()) {
                            list.add(mapElement.getValue());
                        }
                        myActrewData.setValue(list);
                    }
                }

                @Override
                public void onCancelled(@NonNull DatabaseError error) {
                    myActrewData.setValue(null);
                }
            });
        }
        return myActrewData;
    }

    /**
     * Like getMyActiveRewards, but for achieved entries. Each id in "achieve_node_to_fetch" is a
     * two-segment path built by getStatusNodesData, so child() addresses one transaction directly
     * and the whole snapshot maps to a single model. Duplicate ids collapse through a HashSet,
     * whose order is arbitrary; the map is sorted before emission anyway.
     */
    public MutableLiveData<ArrayList<literwtransmodel>> getMyAchieveRewards(SharedPreferences prefs) {
        final SharedPreferences.Editor edit = prefs.edit();

        final MutableLiveData<ArrayList<literwtransmodel>> myActrewData = new MutableLiveData<>();
        Map<String, literwtransmodel> listMap = new HashMap<>();
        final Map<String, literwtransmodel>[] l = new Map[]{listMap};
        String country = prefs.getString("countrycode", "");
        String[] active_node = prefs.getString("achieve_node_to_fetch", "").split(",");
        Set<String> set = new HashSet<>(Arrays.asList(active_node));
        final String[] node_data = set.toArray(new String[0]);
        for (int i = node_data.length - 1; i >= 0; i--) {

            FirebaseDatabase.getInstance().getReference().child("lite").child(country).child("RWTransactions").child(prefs.getString("lite_id", ""))
                    .child(node_data[i]).addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot snapshot) {
                    if (snapshot.exists()) {
                        // A known ref is kept while its status is "2" or "4" and removed
                        // otherwise; a new ref is added regardless of its status.
                        literwtransmodel li = snapshot.getValue(literwtransmodel.class);
                        if (l[0].containsKey(li.getRef())) {
                            if (li.getS().equals("2") || li.getS().equals("4")) {
                              l[0].put(li.getRef(), li);
                           } else {
                                l[0].remove(li.getRef());
                            }
                        } else {
                            l[0].put(li.getRef(), li);
                        }
                    }
                    // Emits once every distinct id has contributed a ref.
                    if (l[0].size() == node_data.length) {
                        l[0] = new Custom_functions().sortByValue3(l[0]);
                        ArrayList<literwtransmodel> list = new ArrayList<>();
                        for (Map.Entry<String, literwtransmodel> mapElement : l[0].entrySet()) {
                            list.add(mapElement.getValue());
                        }
                        myActrewData.setValue(list);
                    }
                }

                @Override
                public void onCancelled(@NonNull DatabaseError error) {
                    myActrewData.setValue(null);
                }
            });
        }
        return myActrewData;
    }

    /**
     * Loads one page of up to 20 expired rewards starting at postion. It prefers the Room cache
     * and falls back to Firebase, taking the ids from "expire_node_to_fetch".
     */
    public MutableLiveData<ArrayList<literwtransmodel>> getMyExpireRewards(SharedPreferences prefs, int postion) {
        final MutableLiveData<ArrayList<literwtransmodel>> myExprewData = new MutableLiveData<>();
        final ArrayList<literwtransmodel> arrayList = new ArrayList<>();
        String country = prefs.getString("countrycode", "");

        final DatabaseReference dbRWtrans = FirebaseDatabase.getInstance().getReference().child("lite").child(country).child("RWTransactions").
                child(prefs.getString("lite_id", ""));

        List<String> lnodes = Arrays.asList(prefs.getString("expire_node_to_fetch", "").split(","));
        // Arrays.asList is backed by the split array, so reversing it in place works. The
        // LinkedHashSet then drops repeats while keeping first occurrences, so ids appended last
        // come first; for example, "A,B,A,C" becomes C, A, B.
        Collections.reverse(lnodes);
        Set<String> set = new LinkedHashSet<>(lnodes);
        final String[] node_Data = set.toArray(new String[0]);
        // Page window example: with 45 distinct ids and postion 40, fromRange is 40 and toRange is
        // min(60, 45) = 45, a page of five. A postion at or past the end gives an empty window,
        // and nothing is emitted.
        final int load_more = 20;
        final int fromRange = postion;
        final int toRange = Math.min(postion + load_more, node_Data.length);
        Thread t1 = new Thread(new Runnable() {
            @Override
            public void run() {
                // The Room lookup runs on this worker thread and returns the cached rows for the
                // given ids.
                List<MyReward> ex = rewardDao.getMyExpRewards(node_Data);

                for (int i = fromRange; i < toRange; i++) {
                    // Firebase is used when the cache is empty or holds fewer rows than toRange;
                    // otherwise the cached row at the same index is taken.
                    if (ex.isEmpty() || ex.size() < toRange) {

                        // The listener is registered from the worker thread, but Firebase delivers
                        // onDataChange on the main thread. That is why setValue is used there,
                        // while the cache branch uses postValue.
                        dbRWtrans.child(node_Data[i]).addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(@NonNull DataSnapshot snapshot) {
                                if (snapshot.exists()) {

                                    final literwtransmodel js = snapshot.getValue(literwtransmodel.class);
                                    arrayList.add(js);

                                    //Add My Reward in Room
                                    Thread t1 = new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Each fetched entry is written to Room on its own
                                            // thread, so later pages can come from the cache.
                                            rewardDao.insertMyReward(MyRewardMapper.getMyReward(js));
                                        }
                                    });
                                    t1.start();
                                    // Emits only when every id in the window has returned a
                                    // snapshot; a missing node keeps the count short.
                                    if (arrayList.size() == toRange - fromRange) {
                                        try {
                                            // Sorts newest first by the "ed" string, with ties
                                            // ordered by "sd" ascending. Plain string comparison
                                            // puts dates in time order only while they all share
                                            // one fixed-width format. A null ed or sd throws, the
                                            // catch logs it, and the list is emitted in whatever
                                            // order the sort left it.
                                            Collections.sort(arrayList, new Comparator<literwtransmodel>() {
                                                @Override
                                                public int compare(literwtransmodel o1, literwtransmodel o2) { // For String Sorting
                                                    if (o1.getEd().compareTo(o2.getEd()) > 0) {
                                                        return -1;
                                                    } else if (o1.getEd().compareTo(o2.getEd()) == 0) {
                                                        return o1.getSd().compareTo(o2.getSd());
                                                    } else {
                                                        return 1;
                                                    }
                                                }
                                            });
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        myExprewData.setValue(arrayList);
                                    }
                                }
                            }

                            @Override
                            public void onCancelled(@NonNull DatabaseError error) {
                                myExprewData.setValue(null);
                            }
                        });
                    } else {
                        // Cache branch: converts the Room row and posts from this worker thread
                        // once the window is full.
                        arrayList.add(MyRewardMapper.getRewardModel(ex.get(i)));
                        if (arrayList.size() == toRange - fromRange) {
                            myExprewData.postValue(arrayList);
                        }
                    }
                }
            }
        });
        t1.start();
        return myExprewData;
    }
//--------------------------------------------------------------------------------------------------//
// -------------------------------------Challenges Data   ------------------------------------------//

    public MutableLiveData<ArrayList<Challengemodel>> getChallenges(SharedPreferences prefs) {
        // Same shape as getRewards, reading the "api_challengelist" preference and handing the
        // list to fetchNewChallenges.
        final MutableLiveData<ArrayList<Challengemodel>> rewData = new MutableLiveData<>();
        final ArrayList<Challengemodel> list = new ArrayList<>();

        String CountryCode = prefs.getString("countrycode", "");
        String lang = prefs.getString("lang_code", "en");
        String challList = prefs.getString("api_challengelist", "");
        List<String> challArray = new ArrayList<>(Arrays.asList(challList.split(",")));

        fetchNewChallenges(challArray, list, rewData, lang, CountryCode);

        return rewData;
    }

    /**
     * Challenge twin of fetchNewRewards, reading Challenges/list and the
     * translation/{lang}/Challenges node. One difference: a missing challenge node still emits the
     * current list, so observers get a value even when no id in the list exists.
     */
    private void fetchNewChallenges(List<String> rewlist, ArrayList<Challengemodel> mainlist, MutableLiveData<ArrayList<Challengemodel>> rewData, String lang, String CountryCode) {
        for (int z = 0; z < rewlist.size(); z++) {
            String cc;
            String re;
            try {
                // Same "country|id" parsing as for rewards, with the "91" fallback for bare ids.
                cc = rewlist.get(z).split("\\|")[0];
                re = rewlist.get(z).split("\\|")[1];
            } catch (Exception e) {
                cc = "91";
                re = rewlist.get(z).split("\\|")[0];
            }
            final String finalCountryPath = cc;
            DatabaseReference mRewRef = FirebaseDatabase.getInstance().getReference().child("lite").child(cc).child("Challenges").child("list");
            final DatabaseReference mainRef = FirebaseDatabase.getInstance().getReference().child("lite").child(CountryCode).child("translation").child(lang).child("Challenges");
            mRewRef.child(re).addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot snapshot) {
                    if (snapshot != null && snapshot.exists()) {


                        final Challengemodel mainModel = snapshot.getValue(Challengemodel.class);
                        if (finalCountryPath.equals("0")) {
                            mainModel.setGb("1");
                        }
                        if (!lang.equals("en")) {
                            mainRef.child(mainModel.getId()).addListenerForSingleValueEvent(new ValueEventListener() {
                                @Override
                                public void onDataChange(@NonNull DataSnapshot snapshot) {
                                    if (snapshot.exists()) {
                                        if (snapshot.hasChild("n")) {
                                            mainModel.setN(snapshot.child("n").getValue(String.class));
                                        }
                                        if (snapshot.hasChild("des")) {
                                            mainModel.setDes(snapshot.child("des").getValue(String.class));
                                        }
                                    }
                                    mainlist.add(mainModel);
                                    rewData.setValue(mainlist);

                                }

                                @Override
                                public void onCancelled(@NonNull DatabaseError error) {

                                }
                            });
                        } else {
                            mainlist.add(mainModel);
                            rewData.setValue(mainlist);
                        }
                    } else {
                        rewData.setValue(mainlist);
                    }

                }

                @Override
                public void onCancelled(@NonNull DatabaseError error) {

                }
            });
        }
    }


    /**
     * Challenge counterpart of getStatusNodesData, on FCTransactions, with index children "act",
     * "ach" and "exp" and no group step. The persistent listener on "act" reruns the chain on each
     * change, while "ach" and "exp" are read once per run.
     */
    public MutableLiveData<Map<String, String>> getChallStatusNodesData(SharedPreferences prefs) {
        final SharedPreferences.Editor editor = prefs.edit();
        final MutableLiveData<Map<String, String>> statusData = new MutableLiveData<>();
        final Map<String, String> statusMap = new HashMap<>();
        String country = prefs.getString("countrycode", "");
        DatabaseReference dbFCtrans = FirebaseDatabase.getInstance().getReference().child("lite").child(country).child("FCTransactions").
                child(prefs.getString("lite_id", ""));
        dbFCtrans.child("act").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // The active ids go to three preference keys: the rebuild branch below reads back
                // "active_challenges", and getMyActiveChallenges reads
                // "active_node_to_fetch_challenge".
                if (snapshot.exists()) {
                    statusMap.put("active", snapshot.getValue(String.class));
                    editor.putString("active_challenges", snapshot.getValue(String.class));
                    editor.putString("active_node_from_fetch_challenge", snapshot.getValue(String.class));
                    editor.putString("active_node_to_fetch_challenge", snapshot.getValue(String.class));
                    editor.apply();
                    dbFCtrans.child("ach").addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(@NonNull DataSnapshot snapshot) {
                            if (snapshot.exists()) {
                                statusMap.put("achieve", snapshot.getValue(String.class));
                                editor.putString("achieve_node_to_fetch_challenge", snapshot.getValue(String.class));
                                editor.apply();
                                dbFCtrans.child("exp").addListenerForSingleValueEvent(new ValueEventListener() {
                                    @Override
                                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                                        // As with rewards, this branch emits only when "exp"
                                        // exists.
                                        if (snapshot.exists()) {
                                            statusMap.put("expire", snapshot.getValue(String.class));
                                            editor.putString("expire_node_to_fetch_challenge", snapshot.getValue(String.class));
                                            editor.apply();
                                            statusData.setValue(statusMap);
                                        }
                                    }

                                    @Override
                                    public void onCancelled(@NonNull DatabaseError error) {
                                        statusData.setValue(null);
                                    }
                                });
                            } else {
                                // No "ach" index: "ach" and "exp" are rebuilt from every
                                // transaction entry, and "act" is left unchanged.
                                dbFCtrans.addListenerForSingleValueEvent(new ValueEventListener() {
                                    @Override
                                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                                        if (snapshot.exists()) {
                                            // The apply() above already placed the active value in
                                            // memory, so this read sees the current run's ids.
                                            List<String> act_challlist = new ArrayList<>(Arrays.asList(prefs.getString("active_challenges", "").split(",")));
                                            StringBuilder achieveMap = new StringBuilder();
                                            StringBuilder expireMap = new StringBuilder();
                                            for (DataSnapshot trans : snapshot.getChildren()) {
                                                if (trans.getKey().equals("act") ||
                                                        trans.getKey().equals("ach") ||
                                                        trans.getKey().equals("exp")) {
                                                } else {
                                                    for (DataSnapshot data : trans.getChildren()) {
                                                        Challengemodel li = data.getValue(Challengemodel.class);
                                                        try {
                                                            // Here the second and third ref segments are used;
                                                            // for example, ref "x/C5/T2" yields "C5/T2". Entries
                                                            // whose second segment is in the active list are
                                                            // skipped for every status. Status "2" or "4" goes
                                                            // to achieve. Status "1" goes to achieve if any of
                                                            // pv, wv or gwv is set, and to expire if none is; so
                                                            // with active "C1", status "1" and pv "3", "C5/T2"
                                                            // is added to achieve.
                                                            switch (li.getS()) {
                                                                case "4":
                                                                case "2":
                                                                    if (!act_challlist.contains(li.getRef().split("/")[1])) {
                                                                        if (achieveMap.toString().equals("")) {
                                                                            achieveMap.append(li.getRef().split("/")[1]).append("/").append(li.getRef().split("/")[2]);
                                                                        } else {
                                                                            achieveMap.append(",").append(li.getRef().split("/")[1]).append("/").append(li.getRef().split("/")[2]);
                                                                        }
                                                                    }
                                                                    break;
                                                                case "1":
                                                                    if (!act_challlist.contains(li.getRef().split("/")[1])) {
                                                                        if (li.getPv() != null || li.getWv() != null || li.getGwv() != null) {
                                                                            if (achieveMap.toString().equals("")) {
                                                                                achieveMap.append(li.getRef().split("/")[1]).append("/").append(li.getRef().split("/")[2]);
                                                                            } else {
                                                                                achieveMap.append(",").append(li.getRef().split("/")[1]).append("/").append(li.getRef().split("/")[2]);
                                                                            }
                                                                        } else {
                                                                            //expired state
                                                                            if (expireMap.toString().equals("")) {
                                                                                expireMap.append(li.getRef().split("/")[1]).append("/").append(li.getRef().split("/")[2]);
                                                                            } else {
                                                                                expireMap.append(",").append(li.getRef().split("/")[1]).append("/").append(li.getRef().split("/")[2]);
                                                                            }
                                                                        }
                                                                    }
                                                                    break;
                                                            }
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }
                                                    }
                                                }
                                            }
                                            // Only "ach" and "exp" are written back. The map is
                                            // emitted after the write succeeds, with "active" kept
                                            // from the start of the run.
                                            Map<String, Object> updates = new HashMap<String, Object>();
                                            updates.put("ach", achieveMap.toString());
                                            updates.put("exp", expireMap.toString());
                                            dbFCtrans.updateChildren(updates).addOnSuccessListener(new OnSuccessListener<Void>() {
                                                @Override
                                                public void onSuccess(Void unused) {
                                                    statusMap.put("achieve", achieveMap.toString());
                                                    statusMap.put("expire", expireMap.toString());
                                                    statusData.setValue(statusMap);
                                                }
                                            });
                                        }
                                    }

                                    @Override
                                    public void onCancelled(@NonNull DatabaseError error) {
                                        statusData.setValue(null);
                                    }
                                });
                            }
                        }

                        @Override
                        public void onCancelled(@NonNull DatabaseError error) {
                            statusData.setValue(null);
                        }
                    });

                } else {
                    // No "act" child: the map is emitted as it stands.
                    statusData.setValue(statusMap);
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                statusData.setValue(null);
            }
        });

        return statusData;
    }

    /**
     * Builds a Challengemodel for the latest transaction under each id in
     * "active_node_to_fetch_challenge". For each one it first reads the challenge's stats node
     * through getDataFromStats, which fills the shared scratch fields, then combines those fields
     * with the transaction's own children in the callback.
     */
    public MutableLiveData<ArrayList<Challengemodel>> getMyActiveChallenges(SharedPreferences prefs) {
        prefs.edit();

        final MutableLiveData<ArrayList<Challengemodel>> myActrewData = new MutableLiveData<>();
        Map<String, Challengemodel> listMap = new HashMap<>();
        // Single-element array so that the callbacks can replace the map with the one sortByValue2
        // returns.
        final Map<String, Challengemodel>[] l = new Map[]{listMap};
        countryCode = prefs.getString("countrycode", "");
        // Default stats path; getDataFromStats swaps it for country "0" when the transaction's gb
        // is "1".
        final DatabaseReference db = FirebaseDatabase.getInstance().getReference().child("lite").child(countryCode).child("Challenges").child("stats");
        String[] active_node = prefs.getString("active_node_to_fetch_challenge", "").split(",");
        for (int i = active_node.length - 1; i >= 0; i--) {

            FirebaseDatabase.getInstance().getReference().child("lite").child(countryCode).child("FCTransactions").child(prefs.getString("lite_id", ""))
                    .child(active_node[i]).limitToLast(1).addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot snapshot) {
                    if (snapshot.exists()) {
                        for (DataSnapshot childsnap : snapshot.getChildren()) {

                            // The stats key is the second segment of the transaction's ref, so
                            // "x/C5/T2" reads stats/C5. The callback runs only when that stats
                            // node exists, so a challenge without stats never reaches the map, and
                            // then the list is not emitted.
                            getDataFromStats(countryCode, childsnap.child("gb").getValue(String.class), childsnap.child("te").getValue(String.class), db, childsnap.child("ref").getValue(String.class).split("/")[1], new GPHistoryupdate() {
                                @Override
                                public void onCallback(boolean value) {
                                    if (value) {

                                        // The transaction's pgp and wgp override the stats values
                                        // only when present. gc and lds are reset to null when
                                        // absent, so one challenge's values do not pass into the
                                        // next model, and qt defaults to "0".
                                        if (childsnap.child("pgp").getValue(String.class) != null) {
                                            participationGp = childsnap.child("pgp").getValue(String.class);
                                        }
                                        if (childsnap.child("wgp").getValue(String.class) != null) {
                                            winnerGp = childsnap.child("wgp").getValue(String.class);
                                        }
                                        if (childsnap.hasChild("gc")) {
                                            groupCode = childsnap.child("gc").getValue(String.class);
                                        } else {
                                            groupCode = null;
                                        }
                                        if (childsnap.hasChild("lds")) {
                                            lastSyncDate = childsnap.child("lds").getValue(String.class);
                                        } else {
                                            lastSyncDate = null;
                                        }
                                        if (childsnap.hasChild("qt")) {
                                            quesTaken = childsnap.child("qt").getValue(String.class);
                                        } else {
                                            quesTaken = "0";
                                        }
                                        long gamePlayed = 0;
                                        if (childsnap.hasChild("gpt")) {
                                            // gpt must be stored as a whole number: Firebase
                                            // returns those as Long, and any other type fails this
                                            // cast.
                                            gamePlayed = (long) childsnap.child("gpt").getValue();
                                        }
                                        // The argument order must match the Challengemodel
                                        // constructor exactly. Values not looked up on childsnap
                                        // come from the scratch fields that getDataFromStats
                                        // filled just before.
                                        Challengemodel li = new Challengemodel(imageTag, name, rewardPart, color, footerLinkColor, rewardType,
                                                childsnap.child("ref").getValue(String.class),
                                                childsnap.child("sd").getValue(String.class),
                                                childsnap.child("ed").getValue(String.class),
                                                childsnap.child("te").getValue(String.class),
                                                childsnap.child("g").getValue(String.class),
                                                childsnap.child("sg").getValue(String.class),
                                                childsnap.child("s").getValue(String.class),
                                                childsnap.child("t").getValue(String.class),
                                                childsnap.child("amt").getValue(String.class),
                                                childsnap.child("pv").getValue(String.class),
                                                childsnap.child("wv").getValue(String.class),
                                                partiWinLimit, partiWinCount, winningLimit, claimExp, claimDays
                                                , endDate, displayDate, participationGp, winnerGp, leaderboardStatus, childsnap.child("sc").getValue(String.class), category, groupMaxLimit, childsnap.child("gg").getValue(String.class), childsnap.child("gid").getValue(String.class), childsnap.child("gwv").getValue(String.class), groupWinPoints, groupWinLimit, groupCode, lastSyncDate, timeInterval, quizCount, quesTaken, childsnap.child("gb").getValue(String.class), maxRedeem, childsnap.child("plt").getValue(String.class), childsnap.child("wlt").getValue(String.class), childsnap.child("glt").getValue(String.class), gamePlayed);


                                        // Keyed by ref, so a later change to the same transaction
                                        // replaces its model instead of adding another.
                                        l[0].put(li.getRef(), li);
                                        String[] active_node = prefs.getString("active_node_to_fetch_challenge", "").split(",");
                                        // Emits once the map holds one model per id in the current
                                        // preference, sorted through sortByValue2.
                                        if (l[0].size() == active_node.length) {
                                            l[0] = new Custom_functions().sortByValue2(l[0]);
                                            ArrayList<Challengemodel> list = new ArrayList<>();
                                            for (Map.Entry<String, Challengemodel> mapElement : l[0].entrySet()) {
                                                list.add(mapElement.getValue());
                                            }
                                            myActrewData.setValue(list);
                                        }
                                    }
                                }
                            });

                        }
                    }

                }

                @Override
                public void onCancelled(@NonNull DatabaseError error) {
                    myActrewData.setValue(null);
                }
            });
        }

        return myActrewData;
    }


    /**
     * Achieved challenges: each distinct two-segment id in "achieve_node_to_fetch_challenge" gets
     * a persistent listener on that one transaction. The stats lookup and model build then follow
     * the same steps as getMyActiveChallenges.
     */
    public MutableLiveData<ArrayList<Challengemodel>> getMyAchieveChallenges(SharedPreferences prefs) {
        final MutableLiveData<ArrayList<Challengemodel>> myActrewData = new MutableLiveData<>();
        Map<String, Challengemodel> listMap = new HashMap<>();
        final Map<String, Challengemodel>[] l = new Map[]{listMap};
        countryCode = prefs.getString("countrycode", "");
        final DatabaseReference db = FirebaseDatabase.getInstance().getReference().child("lite").child(countryCode).child("Challenges").child("stats");
        String country = prefs.getString("countrycode", "");
        String[] active_node = prefs.getString("achieve_node_to_fetch_challenge", "").split(",");
        Set<String> set = new HashSet<>(Arrays.asList(active_node));
        final String[] node_Data = set.toArray(new String[0]);
        for (int i = node_Data.length - 1; i >= 0; i--) {
            ValueEventListener valueEventListener;
            FirebaseDatabase.getInstance().getReference().child("lite").child(country).child("FCTransactions").child(prefs.getString("lite_id", ""))
                    .child(node_Data[i]).addValueEventListener(valueEventListener = new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot childsnap) {
                    if (childsnap.exists()) {
                        getDataFromStats(countryCode, childsnap.child("gb").getValue(String.class), childsnap.child("te").getValue(String.class), db, childsnap.child("ref").getValue(String.class).split("/")[1], new GPHistoryupdate() {
                            @Override
                            public void onCallback(boolean value) {
                                if (value) {
                                    if (childsnap.child("pgp").getValue(String.class) != null) {
                                        participationGp = childsnap.child("pgp").getValue(String.class);
                                    }
                                    if (childsnap.child("wgp").getValue(String.class) != null) {
                                        winnerGp = childsnap.child("wgp").getValue(String.class);
                                    }
                                    if (childsnap.hasChild("gc")) {
                                        groupCode = childsnap.child("gc").getValue(String.class);
                                    } else {
                                        groupCode = null;
                                    }
                                    if (childsnap.hasChild("lds")) {
                                        lastSyncDate = childsnap.child("lds").getValue(String.class);
                                    } else {
                                        lastSyncDate = null;
                                    }
                                    if (childsnap.hasChild("qt")) {
                                        // qt goes through toString here, so both numeric and text
                                        // values are accepted, unlike the active and expired
                                        // loaders, which read it as a String.
                                        quesTaken = childsnap.child("qt").getValue().toString();
                                    } else {
                                        quesTaken = "0";
                                    }
                                    long gamePlayed = 0;
                                    if (childsnap.hasChild("gpt")) {
                                        gamePlayed = (long) childsnap.child("gpt").getValue();
                                    }

                                    Challengemodel li = new Challengemodel(imageTag, name, rewardPart, color, footerLinkColor, rewardType,
                                            childsnap.child("ref").getValue(String.class),
                                            childsnap.child("sd").getValue(String.class),
                                            childsnap.child("ed").getValue(String.class),
                                            childsnap.child("te").getValue(String.class),
                                            childsnap.child("g").getValue(String.class),
                                            childsnap.child("sg").getValue(String.class),
                                            childsnap.child("s").getValue(String.class),
                                            childsnap.child("t").getValue(String.class),
                                            childsnap.child("amt").getValue(String.class),
                                            childsnap.child("pv").getValue(String.class),
                                            childsnap.child("wv").getValue(String.class),
                                            partiWinLimit, partiWinCount, winningLimit, claimExp, claimDays
                                            , endDate, displayDate, participationGp, winnerGp, leaderboardStatus, childsnap.child("sc").getValue(String.class), category, groupMaxLimit, childsnap.child("gg").getValue(String.class), childsnap.child("gid").getValue(String.class), childsnap.child("gwv").getValue(String.class), groupWinPoints, groupWinLimit, groupCode, lastSyncDate, timeInterval, quizCount, quesTaken, childsnap.child("gb").getValue(String.class), maxRedeem, childsnap.child("plt").getValue(String.class), childsnap.child("wlt").getValue(String.class), childsnap.child("glt").getValue(String.class), gamePlayed);

                                    l[0].put(li.getRef(), li);
                                    // Emits when every distinct id has produced a model.
                                    if (l[0].size() == node_Data.length) {
                                        l[0] = new Custom_functions().sortByValue2(l[0]);
                                        ArrayList<Challengemodel> list = new ArrayList<>();
                                        for (Map.Entry<String, Challengemodel> mapElement : l[0].entrySet()) {
                                            list.add(mapElement.getValue());
                                        }
                                        myActrewData.setValue(list);
                                    }
                                }
                            }

                        });


                    }
                }

                @Override
                public void onCancelled(@NonNull DatabaseError error) {
                    myActrewData.setValue(null);
                }
            });
        }

        return myActrewData;
    }

    /**
     * Paged expired challenges, following the same window and cache rules as getMyExpireRewards:
     * 20 per page from postion, with ids from "expire_node_to_fetch_challenge" reversed and
     * de-duplicated. Room is tried first and Firebase otherwise.
     */
    public MutableLiveData<ArrayList<Challengemodel>> getMyExpireChallenges(SharedPreferences prefs, int postion) {
        final MutableLiveData<ArrayList<Challengemodel>> myExpChallData = new MutableLiveData<>();
        final ArrayList<Challengemodel> arrayList = new ArrayList<>();
        countryCode = prefs.getString("countrycode", "");
        final DatabaseReference dbStats = FirebaseDatabase.getInstance().getReference().child("lite").child(countryCode).child("Challenges").child("stats");
        final DatabaseReference dbFCtrans = FirebaseDatabase.getInstance().getReference().child("lite").child(countryCode).child("FCTransactions").
                child(prefs.getString("lite_id", ""));
        List<String> lnodes = Arrays.asList(prefs.getString("expire_node_to_fetch_challenge", "").split(","));
        Collections.reverse(lnodes);
        Set<String> set = new LinkedHashSet<>(lnodes);
        final String[] node_Data = set.toArray(new String[0]);
        final int load_more = 20;
        final int fromRange = postion;
        final int toRange = Math.min(postion + load_more, node_Data.length);

        Thread t1 = new Thread(new Runnable() {
            @Override
            public void run() {
                // Cache lookup on the worker thread.
                List<MyChallenge> ex = ChallengeDao.getMyExpChallenges(node_Data);
                for (int i = fromRange; i < toRange; i++) {

                    if (ex.isEmpty() || ex.size() < toRange) {
                        dbFCtrans.child(node_Data[i]).addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(@NonNull DataSnapshot childsnap) {
                                if (childsnap.exists()) {
                                    // A fetched transaction first reads its stats, then builds the
                                    // model from the scratch fields and its own children, as in
                                    // getMyActiveChallenges.
                                    getDataFromStats(countryCode, childsnap.child("gb").getValue(String.class), childsnap.child("te").getValue(String.class), dbStats, childsnap.child("ref").getValue(String.class).split("/")[1], new GPHistoryupdate() {
                                        @Override
                                        public void onCallback(boolean value) {
                                            if (value) {
                                                if (childsnap.child("pgp").getValue(String.class) != null) {
                                                    participationGp = childsnap.child("pgp").getValue(String.class);
                                                }
                                                if (childsnap.child("wgp").getValue(String.class) != null) {
                                                    winnerGp = childsnap.child("wgp").getValue(String.class);
                                                }
                                                if (childsnap.hasChild("gc")) {
                                                    groupCode = childsnap.child("gc").getValue(String.class);
                                                } else {
                                                    groupCode = null;
                                                }
                                                if (childsnap.hasChild("lds")) {
                                                    lastSyncDate = childsnap.child("lds").getValue(String.class);
                                                } else {
                                                    lastSyncDate = null;
                                                }
                                                if (childsnap.hasChild("qt")) {
                                                    quesTaken = childsnap.child("qt").getValue(String.class);
                                                } else {
                                                    quesTaken = "0";
                                                }
                                                long gamePlayed = 0;
                                                if (childsnap.hasChild("gpt")) {
                                                    gamePlayed = (long) childsnap.child("gpt").getValue();
                                                }
                                                final Challengemodel ms = new Challengemodel(imageTag, name, rewardPart, color, footerLinkColor, rewardType,
                                                        childsnap.child("ref").getValue(String.class),
                                                        childsnap.child("sd").getValue(String.class),
                                                        childsnap.child("ed").getValue(String.class),
                                                        childsnap.child("te").getValue(String.class),
                                                        childsnap.child("g").getValue(String.class),
                                                        childsnap.child("sg").getValue(String.class),
                                                        childsnap.child("s").getValue(String.class),
                                                        childsnap.child("t").getValue(String.class),
                                                        childsnap.child("amt").getValue(String.class),
                                                        childsnap.child("pv").getValue(String.class),
                                                        childsnap.child("wv").getValue(String.class),
                                                        partiWinLimit, partiWinCount, winningLimit, claimExp, claimDays
                                                        , endDate, displayDate, participationGp, winnerGp, leaderboardStatus, childsnap.child("sc").getValue(String.class),
                                                        category, groupMaxLimit, childsnap.child("gg").getValue(String.class),
                                                        childsnap.child("gid").getValue(String.class), childsnap.child("gwv").getValue(String.class),
                                                        groupWinPoints, groupWinLimit, groupCode, lastSyncDate, timeInterval,
                                                        quizCount, quesTaken, childsnap.child("gb").getValue(String.class), maxRedeem,
                                                        childsnap.child("plt").getValue(String.class),
                                                        childsnap.child("wlt").getValue(String.class),
                                                        childsnap.child("glt").getValue(String.class), gamePlayed);
                                                arrayList.add(ms);

                                                //Add My Challenge in Room
                                                Thread t1 = new Thread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        // Each fetched challenge is cached in Room from its
                                                        // own thread, so later pages can come from the
                                                        // cache.
                                                        ChallengeDao.insertMyChallenge(MyChallengeMapper.getMyChallenge(ms));
                                                    }
                                                });
                                                t1.start();

                                                // Once the window is full, the list is sorted by
                                                // "ed" descending, with ties by "sd" ascending, and
                                                // emitted on the main thread.
                                                if (arrayList.size() == toRange - fromRange) {
                                                    Collections.sort(arrayList, new Comparator<Challengemodel>() {
                                                        @Override
                                                        public int compare(Challengemodel o1, Challengemodel o2) { // For String Sorting
                                                            if (o1.getEd().compareTo(o2.getEd()) > 0) {
                                                                return -1;
                                                            } else if (o1.getEd().compareTo(o2.getEd()) == 0) {
                                                                return o1.getSd().compareTo(o2.getSd());
                                                            } else {
                                                                return 1;
                                                            }
                                                        }
                                                    });
                                                    myExpChallData.setValue(arrayList);
                                                }
                                            }
                                        }
                                    });
                                }

                            }

                            @Override
                            public void onCancelled(@NonNull DatabaseError error) {
                                myExpChallData.setValue(null);
                            }
                        });

                    } else {
                        // Cache branch: the Room row at the same index is converted and posted
                        // once the window is full.
                        arrayList.add(MyChallengeMapper.getChallengeModel(ex.get(i)));
                        if (arrayList.size() == toRange - fromRange) {
                            myExpChallData.postValue(arrayList);
                        }
                    }
                }
            }
        });
        t1.start();
        return myExpChallData;
    }

    //--------------------------------------------------------------------------------------------------//
    //--------------------------------------GPU Reward Data---------------------------------------------//

    public MutableLiveData<ArrayList<refrewmodel>> getGPUrewards(SharedPreferences prefs) {
        // Loads the first four points rewards whose nested "cat/20" value is at least 1, in
        // ascending order of that value. Each child maps straight to refrewmodel and keeps
        // whatever id its fields carry.
        final MutableLiveData<ArrayList<refrewmodel>> rewData = new MutableLiveData<>();
        final ArrayList<refrewmodel> list = new ArrayList<>();

        FirebaseDatabase.getInstance().getReference().child("lite").child(prefs.getString("countrycode", "")).child("GPRewards").
                orderByChild("cat/20").startAt(1.0).limitToFirst(4). // asc sort
                addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                if (snapshot.exists()) {
                    for (DataSnapshot data : snapshot.getChildren()) {
                        refrewmodel li = data.getValue(refrewmodel.class);
                        list.add(li);
                    }
                }
                rewData.setValue(list);
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                rewData.setValue(list);
            }
        });
        return rewData;
    }

    /**
     * Fetches the next three rewards after (key_sess, key_id) on "cat/20". Only key_id is taken
     * from the last loaded row; key_sess always comes from the caller. A page can therefore
     * overlap rows already held, so each result is added only if no existing row has the same id.
     */
    public MutableLiveData<ArrayList<refrewmodel>> getMoreGPUrewards(SharedPreferences settings, int key_sess, String key_id) {
        final ArrayList<refrewmodel> list = new ArrayList<>();
        if (mgpuData != null && mgpuData.getValue() != null && mgpuData.getValue().size() > 0) {
            list.addAll(mgpuData.getValue());
            key_id = list.get(list.size() - 1).getId();
        }

        FirebaseDatabase.getInstance().getReference().child("lite").child(settings.getString("countrycode", "")).child("GPRewards").
                orderByChild("cat/20").startAfter(key_sess, key_id).limitToFirst(3). // asc sort
                addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                if (snapshot.exists()) {
                    for (DataSnapshot data : snapshot.getChildren()) {
                        refrewmodel li = data.getValue(refrewmodel.class);
                        boolean found = false;
                        for (refrewmodel gg : list) {
                            if (gg.getId().equals(li.getId())) {
                                found = true;
                                break;
                            }
                        }
                        if (!found) {
                            list.add(li);
                        }
                    }
                }
                mgpuData.setValue(list);
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                mgpuData.setValue(list);
            }
        });
        return mgpuData;
    }


    //--------------------------------------------------------------------------------------------------//
    //--------------------------------------GPE Reward Data---------------------------------------------//

    public MutableLiveData<ArrayList<refrewmodel>> getGPErewards(SharedPreferences prefs) {
        // Points rewards of category "22", cached in Room and refreshed incrementally. The worker
        // thread reads the last-sync row and the cached rows; if the cache is non-empty and the
        // stamp is set, the cache is posted at once and only children whose "lue" is at or after
        // the stored stamp are fetched. Otherwise every child with a "cat/22" of at least 1 is
        // loaded.
        final SimpleDateFormat formatter1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        final MutableLiveData<ArrayList<refrewmodel>> rewData = new MutableLiveData<>();
        final ArrayList<refrewmodel> list = new ArrayList<>();
        Thread t1 = new Thread(new Runnable() {
            @Override
            public void run() {
                final LastSync dlastSync = lastSyncDao.getLastSyncData();
                List<GPReward> gpr = shopDao.getGpRewards("22");
                final DatabaseReference gpexr = FirebaseDatabase.getInstance().getReference().child("lite").child(prefs.getString("countrycode", "")).child("GPRewards");
                Query query;
                boolean isFirstTime;
                if (!gpr.isEmpty() && dlastSync.getGpRewardsExl() != null) {
                    isFirstTime = false;
                    for (GPReward gpreward : gpr) {
                        list.add(new refrewmodel(gpreward));
                    }
                    rewData.postValue(list);
                    // Stamps are "yyyy-MM-dd HH:mm:ss" text, which sorts in time order as strings,
                    // so startAt on the stored stamp returns the rewards updated since the last
                    // sync.
                    query = gpexr.orderByChild("lue").startAt(dlastSync.getGpRewardsExl());
                } else {
                    isFirstTime = true;
                    query = gpexr.orderByChild("cat/22").startAt(1.0);
                }
                final boolean finalIsFirstTime = isFirstTime;
                query.addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot snapshot) {

                        // onDataChange runs on the main thread, so the merge and the Room writes
                        // move to another worker thread.
                        Thread t1 = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                if (snapshot.exists()) {
                                    for (DataSnapshot data : snapshot.getChildren()) {
                                        refrewmodel li = data.getValue(refrewmodel.class);
                                        // Merge by id: an existing entry is replaced at its
                                        // position, a new one is appended, and every result is
                                        // also written to Room.
                                        int index = -1;
                                        for (int i = 0; i <= list.size() - 1; i++) {
                                            if (list.get(i).getId().equals(li.getId())) {
                                                index = i;
                                                break;
                                            }
                                        }
                                        if (index != -1) {
                                            list.remove(index);
                                            list.add(index, li);
                                        } else {
                                            list.add(li);
                                        }
                                        shopDao.insertGpReward(new GPReward(li));
                                    }


                                    // After a non-empty result, the stamp is set to the current
                                    // local time, and row 1 is inserted when none existed yet. An
                                    // empty result leaves the stamp unchanged.
                                    if (dlastSync == null) {
                                        lastSyncDao.insertLastSyncData(new LastSync(1, null, null, null, formatter1.format(new Date()), null, null, null, null));
                                    } else {
                                        lastSyncDao.updateGpRewardsExl(formatter1.format(new Date()), 1);
                                    }
                                }
                                // Only the full-load path posts after the merge. On the
                                // incremental path, the merged changes go to Room and into the
                                // list already posted, without a new post.
                                if (finalIsFirstTime) {
                                    rewData.postValue(list);
                                }
                            }
                        });
                        t1.start();

                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError error) {
                        // A cancelled full load posts the empty list; a cancelled incremental load
                        // leaves the cached list as the last value.
                        if (finalIsFirstTime) {
                            rewData.postValue(list);
                        }
                    }
                });
            }
        });
        t1.start();

        return rewData;
    }

    //--------------------------------------------------------------------------------------------------//
    //--------------------------------------Spin Wheel Data---------------------------------------------//

    public MutableLiveData<ArrayList<WheelData>> getWheels(SharedPreferences prefs) {
        // Spin-wheel data, using the same cache-then-delta scheme as getGPErewards: Room rows of
        // category "25", the spinWheel node, the "luw" stamp for deltas, and "cat/25" for the full
        // load.
        final SimpleDateFormat formatter1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        final MutableLiveData<ArrayList<WheelData>> rewData = new MutableLiveData<>();
        final ArrayList<WheelData> list = new ArrayList<>();
        Thread t1 = new Thread(new Runnable() {
            @Override
            public void run() {
                final LastSync dlastSync = lastSyncDao.getLastSyncData();
                List<GPReward> gpr = shopDao.getGpRewards("25");
                final DatabaseReference gpexr = FirebaseDatabase.getInstance().getReference().child("lite").child(prefs.getString("countrycode", "")).child("spinWheel");
                Query query;
                boolean isFirstTime;
                if (!gpr.isEmpty() && dlastSync.getWheeldate() != null) {
                    isFirstTime = false;
                    for (GPReward gpreward : gpr) {
                        list.add(new WheelData(gpreward));
                    }
                    rewData.postValue(list);
                    query = gpexr.orderByChild("luw").startAt(dlastSync.getWheeldate());
                } else {
                    isFirstTime = true;
                    query = gpexr.orderByChild("cat/25").startAt(1.0);
                }
                final boolean finalIsFirstTime = isFirstTime;
                query.addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot snapshot) {

                        Thread t1 = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                if (snapshot.exists()) {
                                    for (DataSnapshot data : snapshot.getChildren()) {
                                        WheelData li = data.getValue(WheelData.class);
                                        int index = -1;
                                        for (int i = 0; i <= list.size() - 1; i++) {
                                            if (list.get(i).getId().equals(li.getId())) {
                                                index = i;
                                                break;
                                            }
                                        }
                                        if (index != -1) {
                                            list.remove(index);
                                            list.add(index, li);
                                        } else {
                                            list.add(li);
                                        }
                                        // Wheel entries are stored in the same Room table as
                                        // points rewards, through the GPReward conversion.
                                        shopDao.insertGpReward(new GPReward(li));
                                    }


                                    // The new last-sync row gets the current time in two
                                    // positions, unlike the points-reward loaders, which set one.
                                    if (dlastSync == null) {
                                        lastSyncDao.insertLastSyncData(new LastSync(1, formatter1.format(new Date()), null, null, formatter1.format(new Date()), null, null, null, null));
                                    } else {
                                        lastSyncDao.updateGpRewardsWheel(formatter1.format(new Date()), 1);
                                    }
                                }
                                if (finalIsFirstTime) {
                                    rewData.postValue(list);
                                }
                            }
                        });
                        t1.start();

                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError error) {
                        if (finalIsFirstTime) {
                            rewData.postValue(list);
                        }
                    }
                });
            }
        });
        t1.start();

        return rewData;
    }


    //--------------------------------------------------------------------------------------------------//
    //--------------------------------------GPR Reward Data---------------------------------------------//


    public MutableLiveData<ArrayList<refrewmodel>> getGPRrewards(SharedPreferences prefs) {
        // Category "21" version of the same scheme, with "lur" as the delta stamp and "cat/21" for
        // the full load.
        final SimpleDateFormat formatter1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        final MutableLiveData<ArrayList<refrewmodel>> rewData = new MutableLiveData<>();
        final ArrayList<refrewmodel> list = new ArrayList<>();

        Thread t1 = new Thread(new Runnable() {
            @Override
            public void run() {
                final LastSync dlastSync = lastSyncDao.getLastSyncData();
                List<GPReward> gpr = shopDao.getGpRewards("21");
                final DatabaseReference gpexr = FirebaseDatabase.getInstance().getReference().child("lite").child(prefs.getString("countrycode", "")).child("GPRewards");
                Query query;
                boolean isFirstTime;
                if (!gpr.isEmpty() && dlastSync.getGpRewardsRef() != null) {
                    isFirstTime = false;
                    for (GPReward gpreward : gpr) {
                        list.add(new refrewmodel(gpreward));
                    }
                    rewData.postValue(list);
                    query = gpexr.orderByChild("lur").startAt(dlastSync.getGpRewardsRef());
                } else {
                    isFirstTime = true;
                    query = gpexr.orderByChild("cat/21").startAt(1.0);
                }
                final boolean finalIsFirstTime = isFirstTime;
                query.addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                        Thread t1 = new Thread(new Runnable() {
                            @Override
                            public void run() {

                                if (snapshot.exists()) {
                                    for (DataSnapshot data : snapshot.getChildren()) {
                                        refrewmodel li = data.getValue(refrewmodel.class);
                                        int index = -1;
                                        for (int i = 0; i <= list.size() - 1; i++) {
                                            if (list.get(i).getId().equals(li.getId())) {
                                                index = i;
                                                break;
                                            }
                                        }
                                        if (index != -1) {
                                            list.remove(index);
                                            list.add(index, li);
                                        } else {
                                            list.add(li);
                                        }
                                        shopDao.insertGpReward(new GPReward(li));
                                    }
                                    if (dlastSync == null) {
                                        lastSyncDao.insertLastSyncData(new LastSync(1, null, null, formatter1.format(new Date()), null, null, null, null, null));
                                    } else {
                                        lastSyncDao.updateGpRewardsRef(formatter1.format(new Date()), 1);
                                    }
                                }
                                if (finalIsFirstTime) {
                                    rewData.postValue(list);
                                }
                            }
                        });
                        t1.start();


                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError error) {
                        if (finalIsFirstTime) {
                            rewData.postValue(list);
                        }
                    }
                });
            }
        });
        t1.start();


        return rewData;
    }

    //--------------------------------------------------------------------------------------------------//
    //--------------------------------------GP Cat Data-------------------------------------------------//

    public MutableLiveData<ArrayList<String[]>> getGpProductCat(SharedPreferences prefs) {
        // Reads GPCatSection/sec1/cat once and emits each child as a {key, string value} pair;
        // cancellation or an absent node emits the empty list.
        final MutableLiveData<ArrayList<String[]>> gpCatData = new MutableLiveData<>();
        final ArrayList<String[]> list = new ArrayList<>();

        FirebaseDatabase.getInstance().getReference().child("lite").child(prefs.getString("countrycode", "")).child("GPCatSection").
                child("sec1").child("cat").
                addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                        if (snapshot.exists()) {
                            for (DataSnapshot datasnap : snapshot.getChildren()) {
                                String[] sd = new String[2];
                                sd[0] = datasnap.getKey();
                                sd[1] = datasnap.getValue(String.class);
                                list.add(sd);
                            }
                        }
                        gpCatData.setValue(list);
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError error) {
                        gpCatData.setValue(list);
                    }
                });
        return gpCatData;
    }


    /**
     * Same as getGpProductCat, reading sec2 instead of sec1.
     */
    public MutableLiveData<ArrayList<String[]>> getGpSubCat(SharedPreferences prefs) {
        final MutableLiveData<ArrayList<String[]>> gpCatData = new MutableLiveData<>();
        final ArrayList<String[]> list = new ArrayList<>();

        FirebaseDatabase.getInstance().getReference().child("lite").child(prefs.getString("countrycode", "")).child("GPCatSection").
                child("sec2").child("cat").
                addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                        if (snapshot.exists()) {
                            for (DataSnapshot datasnap : snapshot.getChildren()) {
                                String[] sd = new String[2];
                                sd[0] = datasnap.getKey();
                                sd[1] = datasnap.getValue(String.class);
                                list.add(sd);
                            }
                        }
                        gpCatData.setValue(list);
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError error) {
                        gpCatData.setValue(list);
                    }
                });
        return gpCatData;
    }

    /**
     * Loads all cached points rewards of any category and uses the "lu" stamp for deltas. The full
     * load orders by "p" from the string "1", so children whose "p" is numeric sort before it and
     * are left out.
     */
    public MutableLiveData<ArrayList<refrewmodel>> getNormalGPRew(SharedPreferences prefs) {

        final SimpleDateFormat formatter1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        final MutableLiveData<ArrayList<refrewmodel>> rewData = new MutableLiveData<>();
        final ArrayList<refrewmodel> list = new ArrayList<>();

        Thread t1 = new Thread(new Runnable() {
            @Override
            public void run() {
                final LastSync dlastSync = lastSyncDao.getLastSyncData();
                List<GPReward> gpr = shopDao.getAllGpRewards();
                final DatabaseReference gpexr = FirebaseDatabase.getInstance().getReference().child("lite").child(prefs.getString("countrycode", "")).child("GPRewards");
                Query query;
                boolean isFirstTime;
                if (!gpr.isEmpty() && dlastSync.getGpRewards() != null) {
                    isFirstTime = false;
                    for (GPReward gpreward : gpr) {
                        list.add(new refrewmodel(gpreward));
                    }
                    rewData.postValue(list);
                    query = gpexr.orderByChild("lu").startAt(dlastSync.getGpRewards());
                } else {
                    isFirstTime = true;
                    query = gpexr.orderByChild("p").startAt("1");
                }
                final boolean finalIsFirstTime = isFirstTime;
                query.addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                        Thread t1 = new Thread(new Runnable() {
                            @Override
                            public void run() {

                                if (snapshot.exists()) {
                                    for (DataSnapshot data : snapshot.getChildren()) {
                                        refrewmodel li = data.getValue(refrewmodel.class);
                                        int index = -1;
                                        for (int i = 0; i <= list.size() - 1; i++) {
                                            if (list.get(i).getId().equals(li.getId())) {
                                                index = i;
                                                break;
                                            }
                                        }
                                        if (index != -1) {
                                            list.remove(index);
                                            list.add(index, li);
                                        } else {
                                            list.add(li);
                                        }
                                        shopDao.insertGpReward(new GPReward(li));
                                    }
                                    if (dlastSync == null) {
                                        lastSyncDao.insertLastSyncData(new LastSync(1, null, formatter1.format(new Date()), null, null, null, null, null, null));
                                    } else {
                                        lastSyncDao.updateGpRewards(formatter1.format(new Date()), 1);
                                    }
                                }
                                if (finalIsFirstTime) {
                                    rewData.postValue(list);
                                }
                            }
                        });

                        t1.start();
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError error) {
                        if (finalIsFirstTime) {
                            rewData.postValue(list);
                        }
                    }
                });
            }
        });
        t1.start();


        return rewData;

    }

    //--------------------------------------------------------------------------------------------------//
    //--------------------------------------REference Functions-----------------------------------------//


    private void getDataFromStats(String country, String gb, String tenure_to_check, DatabaseReference db, String c_key, GPHistoryupdate afterFetching) {
        // Reads a challenge's stats into the shared scratch fields, may send a leaderboard
        // refresh, and then calls back with true. The callback fires only when the stats node
        // exists; a missing node or a cancelled read never calls it.
        String usCountry = country;
        // gb "1" redirects the read to country "0", and the refresh request names that country
        // too.
        if (gb != null && gb.equals("1")) {
            db = FirebaseDatabase.getInstance().getReference().child("lite").child("0").child("Challenges").child("stats");
            usCountry = "0";
        }

        final String finalUsCountry = usCountry;
        db.child(c_key).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                if (snapshot.exists()) {

                    // Each read overwrites every field, either from the snapshot or with null or a
                    // default, so values from the previous challenge do not carry over. The one
                    // exception is imageTag, which keeps its old value when "img" is missing.
                    name = snapshot.child("n").getValue(String.class);
                    if (snapshot.hasChild("img")) {
                        imageTag = snapshot.child("img").getValue(String.class);

                    }
                    rewardPart = snapshot.child("rp").getValue(String.class);
                    color = snapshot.child("cl").getValue(String.class);
                    footerLinkColor = snapshot.child("flc").getValue(String.class);
                    rewardType = snapshot.child("rt").getValue(String.class);
                    partiWinLimit = snapshot.child("pl").getValue(String.class);
                    partiWinCount = snapshot.child("pwc").getValue(String.class);
                    winningLimit = snapshot.child("wl").getValue(String.class);
                    claimExp = snapshot.child("ce").getValue(String.class);
                    claimDays = snapshot.child("cd").getValue(String.class);
                    endDate = snapshot.child("ed").getValue(String.class);
                    if (snapshot.hasChild("dd")) {
                        displayDate = snapshot.child("dd").getValue(String.class);
                    } else {
                        displayDate = null;
                    }
                    participationGp = snapshot.child("pgp").getValue(String.class);
                    winnerGp = snapshot.child("wgp").getValue(String.class);
                    leaderboardStatus = snapshot.child("ls").getValue(String.class);
                    //get category
                    if (snapshot.hasChild("cat")) {
                        category = snapshot.child("cat").getValue(String.class);
                    } else {
                        category = null;
                    }
                    //get Group Max Limit
                    if (snapshot.hasChild("ml")) {
                        groupMaxLimit = snapshot.child("ml").getValue(String.class);
                    } else {
                        groupMaxLimit = null;
                    }
                    //get max redeem
                    if (snapshot.hasChild("mr")) {
                        maxRedeem = snapshot.child("mr").getValue(String.class);
                    } else {
                        maxRedeem = null;
                    }
                    //group win Points
                    if (snapshot.hasChild("ggp")) {
                        groupWinPoints = snapshot.child("ggp").getValue(String.class);
                    } else {
                        groupWinPoints = null;
                    }
                    //group Winning Limit
                    if (snapshot.hasChild("gl")) {
                        groupWinLimit = snapshot.child("gl").getValue(String.class);
                    } else {
                        groupWinLimit = null;
                    }
                    //fetch time interval
                    if (snapshot.hasChild("ti")) {
                        // Defaults when absent: "ti" becomes "8" and "qc" becomes "5".
                        timeInterval = snapshot.child("ti").getValue(String.class);
                    } else {
                        timeInterval = "8";
                    }
                    //fetch Quiz count
                    if (snapshot.hasChild("qc")) {
                        quizCount = snapshot.child("qc").getValue(String.class);
                    } else {
                        quizCount = "5";
                    }
                    String sd = snapshot.child("sd").getValue(String.class);
                    String lu = snapshot.child("lu").getValue(String.class);

                    //for leaderboard code
                    Calendar calLU = Calendar.getInstance();
                    Calendar calNow = Calendar.getInstance();
                    Calendar calFuture = Calendar.getInstance();
                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

                    // The tenure falls back to 7 when te is missing or is not an integer.
                    int ttl = 7;
                    try {
                        ttl = Integer.parseInt(tenure_to_check);
                    } catch (Exception ez) {
                    }

                    // Refresh interval in hours by tenure: up to 7 gives 3, up to 15 gives 6, up
                    // to 30 gives 12, and anything longer gives 24; a tenure of "20" gives 12.
                    int updatetime = 3;
                    if (ttl <= 7) {
                        updatetime = 3;
                    } else if (ttl <= 15) {
                        updatetime = 6;
                    } else if (ttl <= 30) {
                        updatetime = 12;
                    } else {
                        updatetime = 24;
                    }

                    // A refresh is sent when the current time is past lu plus the interval, and lu
                    // plus the interval is still before the day after the end date. With a 12-hour
                    // interval, an lu from 13 hours ago and an end date two days away, the refresh
                    // is sent; with an lu from 11 hours ago, it is not. Category "3" never
                    // triggers it.
                    try {
                        calLU.setTime(formatter.parse(lu));
                        calLU.add(Calendar.HOUR, updatetime);
                        calFuture.setTime(formatter.parse(endDate));
                        calFuture.add(Calendar.DAY_OF_YEAR, 1);
                        if (calNow.compareTo(calLU) > 0 && calLU.compareTo(calFuture) < 0) {
                            if (category == null || !category.equals("3")) {
                                LeaderboardRefresh(finalUsCountry, c_key, lu, formatter.format(calNow.getTime()), sd, name, endDate, category);
                            }
                        }
                    } catch (ParseException e) {
                        // A malformed lu or end date is logged and only the refresh is skipped;
                        // the callback still follows.
                        e.printStackTrace();
                    }
                    // Runs on the main thread after the scratch fields are set, so the caller can
                    // build its model from them.
                    afterFetching.onCallback(true);
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
            }
        });
    }

    //leaderboard function
    private com.google.android.gms.tasks.Task<String> LeaderboardRefresh(String country, String c_key, String lu, String updatedlu, String sd, String nameChallenge, String endDate, String cat) {
        // Create the arguments to the callable function.
        Map<String, Object> data = new HashMap();
        // Payload for the "updateLeaderboardRank" callable: challenge key, country, previous lu,
        // start date, the new time, name, end date and category.
        data.put("fcid", c_key);
        data.put("cc", country);
        data.put("lu", lu);
        data.put("sd", sd);
        data.put("time", updatedlu);
        data.put("n", nameChallenge);
        data.put("ed", endDate);
        data.put("cat", cat);
        // The returned task resolves to the callable's result data as a string. getDataFromStats
        // does not keep it, so a failure shows only inside that task.
        return FirebaseFunctions.getInstance()
                .getHttpsCallable("updateLeaderboardRank")
                .call(data)
                .continueWith(new Continuation<HttpsCallableResult, String>() {
                    @Override
                    public String then(@NonNull Task<HttpsCallableResult> task) throws Exception {
                        // This continuation runs on either success or failure, but if the task
                        // has failed then getResult() will throw an Exception which will be
                        // propagated down.
                        String result = (String) task.getResult().getData().toString();
                        return result;
                    }

                });
    }


    /**
     * On a worker thread, passes "0" to deleteGpLogs and clears the stored last gp-logs date in
     * sync row 1.
     */
    public void deleteAllGpLogs() {

        Thread t1 = new Thread(new Runnable() {
            @Override
            public void run() {
                gpDao.deleteGpLogs("0");
                lastSyncDao.updateLastGpLogsDate(null, 1);
            }
        });
        t1.start();

    }

    /**
     * On a worker thread, deletes gp logs for calDate and stores calDate with "000" appended as
     * the last gp-logs date in sync row 1.
     */
    public void updateGpLogs(final String calDate, DatabaseReference mDBRef) {

        Thread t1 = new Thread(new Runnable() {
            @Override
            public void run() {
                gpDao.deleteGpLogs(calDate);
                lastSyncDao.updateLastGpLogsDate(calDate + "000", 1);
            }
        });
        t1.start();

    }

    /**
     * Worker-thread counterpart for predictions: passes "0" to deleteMyPrediction and clears the
     * stored prediction date.
     */
    public void deleteMyPredictions() {
        Thread t1 = new Thread(new Runnable() {
            @Override
            public void run() {
                pawDao.deleteMyPrediction("0");
                lastSyncDao.updateLastMyPredictionDate(null, 1);
            }
        });
        t1.start();

    }

    /**
     * Clears the three points-reward sync stamps, then the cached rewards. With the stamps null,
     * the next getNormalGPRew, getGPRrewards or getGPErewards call takes its full-load path. The
     * wheel stamp is left unchanged.
     */
    public void deleteGpRewards() {
        Thread t1 = new Thread(new Runnable() {
            @Override
            public void run() {
                lastSyncDao.updateGpRewards(null, 1);
                lastSyncDao.updateGpRewardsRef(null, 1);
                lastSyncDao.updateGpRewardsExl(null, 1);
                shopDao.deleteGpRewards();

            }
        });
        t1.start();

    }

    /**
     * Empties the cached challenges on a worker thread.
     */
    public void deleteChallenges() {
        Thread t1 = new Thread(new Runnable() {
            @Override
            public void run() {
                ChallengeDao.deleteChallenges();
            }
        });
        t1.start();
    }

    /**
     * Empties the cached rewards on a worker thread.
     */
    public void deleteRewards() {
        Thread t1 = new Thread(new Runnable() {
            @Override
            public void run() {
                rewardDao.deleteRewards();
            }
        });
        t1.start();
    }

    /**
     * Empties the cached points transactions on a worker thread.
     */
    public void deleteGPTransaction() {
        Thread t1 = new Thread(new Runnable() {
            @Override
            public void run() {
                gptDao.deleteGPTransactions();
            }
        });
        t1.start();
    }


    /**
     * Deletes predictions for calDate and stores calDate unchanged, without the "000" suffix that
     * updateGpLogs adds.
     */
    public void updateMyPredictions(final String calDate, DatabaseReference mDBRef) {

        Thread t1 = new Thread(new Runnable() {
            @Override
            public void run() {
                pawDao.deleteMyPrediction(calDate);
                lastSyncDao.updateLastMyPredictionDate(calDate, 1);
            }
        });
        t1.start();

    }


    /**
     * Reads a slice of cached points rewards on a worker thread and posts those that pass the
     * filter below. A range of exactly 1000 switches to getRangeGpRewardsLast with that range; any
     * other range reads from start_range with range.
     */
    public LiveData<ArrayList<refrewmodel>> getRangeRewards(final int start_range, final int range, SharedPreferences settings, Custom_functions custom_functions) {
        MutableLiveData<ArrayList<refrewmodel>> gpData = new MutableLiveData<>();
        final ArrayList<refrewmodel> temp_list = new ArrayList<>();
        Thread t1 = new Thread(new Runnable() {
            @Override
            public void run() {
                List<GPReward> gpRewards;
                if (range == 1000) {
                    gpRewards = shopDao.getRangeGpRewardsLast(range);
                } else {
                    gpRewards = shopDao.getRangeGpRewards(start_range, range);
                }
                for (GPReward reward : gpRewards) {
                    refrewmodel in = new refrewmodel(reward);
                    // Corporate gate: a reward with an empty or null ci passes. Otherwise ci is a
                    // comma list that must contain the "corpid" preference; for example, ci
                    // "C1,C9" passes for corpid "C9".
                    boolean isCorporate = in.getCi() == null || in.getCi().equals("") ||
                            new ArrayList<>(Arrays.asList(in.getCi().split(","))).contains(settings.getString("corpid", ""));
                    try {
                        // A reward passes when sp is empty, null or "0"; a is "1"; l is
                        // numerically greater than ac; isBetween(sd, ed) is true; and isUserAge
                        // returns zero or more. An l of "10" with an ac of "10" fails. A null a,
                        // or a non-numeric l or ac, throws, and the catch drops only that reward.
                        if ((in.getSp() == null || in.getSp().equals("") || in.getSp().equals("0"))
                                && isCorporate && in.getA().equals("1")
                                && Integer.parseInt(in.getL()) > Integer.parseInt(in.getAc())

                                && custom_functions.isBetween(in.getSd(), in.getEd())
                                && custom_functions.isUserAge(in.getUg(), in.getEd(), settings, true) >= 0
                        ) {

                            temp_list.add(in);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Posts even when nothing passed, so observers get an empty list rather than no
                // value.
                gpData.postValue(temp_list);
            }
        });
        t1.start();
        return gpData;
    }

    /**
     * Applies the same filter as getRangeRewards to the cached rewards of one category id.
     */
    public LiveData<ArrayList<refrewmodel>> getCategoryRewards(final String catid, SharedPreferences settings, Custom_functions custfunc) {

        MutableLiveData<ArrayList<refrewmodel>> gpData = new MutableLiveData<>();
        final ArrayList<refrewmodel> temp_list = new ArrayList<>();
        Thread t1 = new Thread(new Runnable() {
            @Override
            public void run() {

                List<GPReward> gpRewards;
                gpRewards = shopDao.getGpRewards(catid);

                for (GPReward reward : gpRewards) {
                    refrewmodel in = new refrewmodel(reward);
                    boolean isCorporate = in.getCi() == null || in.getCi().equals("") ||
                            new ArrayList<>(Arrays.asList(in.getCi().split(","))).contains(settings.getString("corpid", ""));
                    try {
                        if ((in.getSp() == null || in.getSp().equals("") || in.getSp().equals("0"))
                                && isCorporate && in.getA().equals("1")
                                && Integer.parseInt(in.getL()) > Integer.parseInt(in.getAc())

                                && custfunc.isBetween(in.getSd(), in.getEd())
                                && custfunc.isUserAge(in.getUg(), in.getEd(), settings, true) >= 0
                        ) {
                            temp_list.add(in);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                gpData.postValue(temp_list);
            }
        });
        t1.start();

        return gpData;
    }

    /**
     * Writes one reward back to the Room table through insertGpReward on a worker thread.
     */
    public void updateGpReward(refrewmodel gprewmodel) {
        Thread t1 = new Thread(new Runnable() {
            @Override
            public void run() {
                shopDao.insertGpReward(new GPReward(gprewmodel));
            }
        });
        t1.start();
    }


    /**
     * Fetches a product page through APIClient for the given AppId, sending offset and limit as
     * strings. Only a successful reply with a body is posted; an HTTP error or a failure leaves
     * the LiveData unset.
     */
    public LiveData<ProductCollectionResponse> getStoreProducts(String request_tag, String AppId, int offset, int limit) {
        MutableLiveData<ProductCollectionResponse> store = new MutableLiveData<>();
        APIClient.getInstance(AppId).getApi().getProductsCollection(request_tag, String.valueOf(offset), String.valueOf(limit)).enqueue(new Callback<ProductCollectionResponse>() {
            @Override
            public void onResponse(Call<ProductCollectionResponse> call, Response<ProductCollectionResponse> response) {
                if (response.isSuccessful() && response.body() != null) {
                    store.postValue(response.body());
                }
            }

            @Override
            public void onFailure(Call<ProductCollectionResponse> call, Throwable t) {

            }
        });

        return store;
    }
}
