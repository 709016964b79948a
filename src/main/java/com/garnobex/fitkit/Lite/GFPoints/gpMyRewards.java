/*
 * An Android activity that lists the user's points-spend history and opens purchase links for
 * rewards. On create it shows a loader, builds the list and a bottom-of-list scroll listener, then
 * loadRedeemRewards copies transaction records from Firebase Realtime Database into a local DAO:
 * the whole user node on the first run, and later only the paths named in the user's "cl" child,
 * which is then cleared. showCollectedRewards observes a window of rows from the DAO that grows by
 * PAGE_SIZE on each call and swaps it into the adapter's list. Local broadcasts, registered only
 * between onResume and onPause, open the profile screen, show an address warning, or start
 * externalLinkApiCall. That call encrypts user details from preferences into a token, sends them
 * to the remote API, and handleApiResponse maps the returned status to a browser launch, a dialog
 * or a toast.
 */
package com.garnobex.fitkit.Lite.GFPoints;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.LiveData;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.garnobex.fitkit.CustomFunctions.AppLovinBannerAd;
import com.garnobex.fitkit.CustomFunctions.Custom_functions;
import com.garnobex.fitkit.Lite.Profile.profile_lite;
import com.garnobex.fitkit.Lite.localDB.daos.GPTDao;
import com.garnobex.fitkit.Lite.remoteDB.api.RemoteApi;
import com.garnobex.fitkit.Lite.remoteDB.models.GpMyRewards;
import com.garnobex.fitkit.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.inject.Inject;

import dagger.hilt.android.AndroidEntryPoint;

import org.json.JSONException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@AndroidEntryPoint
public class gpMyRewards extends Hilt_gpMyRewards {
    FrameLayout load;
    FirebaseAnalytics firebaseAnalytics;
    LottieAnimationView anim_loader;
    ImageView back;
    Context ctx;
    SharedPreferences settings;
    SharedPreferences.Editor editor;
    ConstraintLayout showerror;
    RecyclerView recyclerView;
    DatabaseReference redeemRewardshistory;
    Custom_functions custfunc = new Custom_functions();
    /**
     * Backing list owned by this activity and shared with pointHistoryAdapter; the DAO observer
     * clears and refills it in place, so the adapter never needs a new list.
     */
    ArrayList<pointsHistorymodel> pointsSpendslist = new ArrayList<>();
    PointHistoryAdapter pointHistoryAdapter;
    Intent intent;
    String cc;
    private DatabaseReference mDatabase;
    /**
     * Number of windows already requested from the DAO; showCollectedRewards reads it to size the
     * next query and then increments it.
     */
    private int currentPage = 0;
    /**
     * Counts DAO inserts finished during an incremental sync; it is written from the insert
     * threads and compared with the number of "cl" entries.
     */
    int gptCount = 0;
    /**
     * The LiveData currently observed; kept so its observer can be removed before a larger window
     * replaces it.
     */
    private LiveData<List<pointsHistorymodel>> rewardsPage;
    @Inject
    RemoteApi remoteApi;
    @Inject
    GPTDao gptDao;

    /**
     * Growth step of the visible window: each showCollectedRewards call asks for 6 more rows than
     * the previous one.
     */
    private final int PAGE_SIZE = 6;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gp_my_rewards);

        ctx = this;
        firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        intent = getIntent();

        settings = getSharedPreferences(ctx.getResources().getString(R.string.PREFS_NAME), MODE_PRIVATE);
        editor = settings.edit();

        load = findViewById(R.id.frameLayout);
        anim_loader = findViewById(R.id.anim_loader);
        // The loader stays visible until the first DAO emission arrives in showCollectedRewards.
        load.setVisibility(View.VISIBLE);
        anim_loader.playAnimation();

        FrameLayout adView = findViewById(R.id.adView);
        new AppLovinBannerAd().createBannerAd(ctx.getResources().getString(R.string.gp_banner), adView, ctx);

        back = findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        showerror = findViewById(R.id.showerror);

        recyclerView = findViewById(R.id.points_history_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(ctx));

        pointHistoryAdapter = new PointHistoryAdapter(ctx, pointsSpendslist, settings);
        recyclerView.setAdapter(pointHistoryAdapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // canScrollVertically(1) returning false means the list cannot move further down,
                // so every scroll-state change while at the bottom requests a larger window; a
                // list shorter than the screen also counts as being at the bottom.
                if (!recyclerView.canScrollVertically(1)) {
                    showCollectedRewards();
                }
            }
        });

        // Must be read before loadRedeemRewards, which builds the Firebase path from it; it is an
        // empty string when the preference was never saved.
        cc = settings.getString("countrycode", "");

        custfunc.registerEventToFB(ctx, firebaseAnalytics, "gp_spends", null, settings);

        //get redeem rewards
        loadRedeemRewards();
    }


    /**
     * Copies the user's transactions from Firebase into the local DAO and then shows them; the two
     * paths depend on whether this device has completed a sync before.
     */
    private void loadRedeemRewards() {
        // Path is lite/<country code>/GPTransactions/<lite_id>; the later branches read either
        // this whole node or children named by its "cl" value.
        mDatabase = FirebaseDatabase.getInstance().getReference().child("lite").child(cc).child("GPTransactions").child(settings.getString("lite_id", ""));
        // The flag defaults to true, so a fresh install takes the full copy; showCollectedRewards
        // sets it false, so every later launch takes the incremental branch.
        if (settings.getBoolean("isGPTFirstTime", true)) {
            mDatabase.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                    // Records sit two levels below the user node: each child is a group and each
                    // grandchild is one transaction. A plain string child such as "cl" has no
                    // children, so it adds nothing here.
                    for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                        for (DataSnapshot ds : snapshot.getChildren()) {
                            pointsHistorymodel spendmodel = new pointsHistorymodel(
                                    ds.child("d").getValue(String.class),
                                    ds.child("t").getValue(String.class),
                                    ds.child("g").getValue(String.class),
                                    ds.child("vc").getValue(String.class),
                                    ds.child("id").getValue(String.class),
                                    ds.child("ed").getValue(String.class),
                                    ds.child("lt").getValue(String.class),
                                    ds.child("o").getValue(String.class),
                                    ds.child("sw").getValue(String.class),
                                    ds.child("spid").getValue(String.class));
                            spendmodel.setKey(ds.getKey());
                            // Each insert runs on its own thread so the DAO write stays off the
                            // main thread; showCollectedRewards below is called without waiting
                            // for these threads.
                            new Thread(() -> {
                                gptDao.insertGpt(spendmodel);
                            }).start();
                        }
                    }

                    // After a full copy, "cl" is emptied so the next incremental sync finds
                    // nothing pending.
                    Map<String, Object> hopperUpdates = new HashMap<>();
                    hopperUpdates.put("cl", "");

                    FirebaseDatabase.getInstance().getReference().child("lite").child(settings.getString("countrycode", "91")).child("GPTransactions").child(settings.getString("lite_id", "")).updateChildren(hopperUpdates);
                    showCollectedRewards();
                }

                @Override
                public void onCancelled(@NonNull DatabaseError databaseError) {
                }
            });
        } else {
            // Incremental sync: "cl" holds a comma-separated list of paths, relative to the user
            // node, that changed since the last copy.
            mDatabase.child("cl").addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot snapshot) {
                    // A missing or empty "cl" means nothing to copy, so the list is shown straight
                    // from the DAO.
                    if (snapshot.exists() && !Objects.equals(snapshot.getValue(String.class), "")) {
                        String[] cl_sync = snapshot.getValue(String.class).split(",");
                        for (String cl : cl_sync) {
                            mDatabase.child(cl).addListenerForSingleValueEvent(new ValueEventListener() {
                                @Override
                                public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                                    pointsHistorymodel spendmodel;
                                    // A path with "/" names a single transaction (group/record)
                                    // and is inserted as one row; a bare group name is read as a
                                    // group and each of its children is inserted. For "g1/r5,g2",
                                    // r5 becomes one row and every record under g2 becomes a row.
                                    if (cl.contains("/")) {
                                        spendmodel = new pointsHistorymodel(
                                                dataSnapshot.child("d").getValue(String.class),
                                                dataSnapshot.child("t").getValue(String.class),
                                                dataSnapshot.child("g").getValue(String.class),
                                                dataSnapshot.child("vc").getValue(String.class),
                                                dataSnapshot.child("id").getValue(String.class),
                                                dataSnapshot.child("ed").getValue(String.class),
                                                dataSnapshot.child("lt").getValue(String.class),
                                                dataSnapshot.child("o").getValue(String.class),
                                                dataSnapshot.child("sw").getValue(String.class),
                                                dataSnapshot.child("spid").getValue(String.class));
                                        spendmodel.setKey(dataSnapshot.getKey());

                                        pointsHistorymodel finalSpendmodel2 = spendmodel;
                                        new Thread(new Runnable() {
                                            @Override
                                            public void run() {
                                                gptDao.insertGpt(finalSpendmodel2);
                                                // When the count reaches the number of "cl" entries
                                                // the list is refreshed; the refresh is posted to
                                                // the main looper because LiveData.observe must be
                                                // called on the main thread.
                                                gptCount = gptCount + 1;
                                                if (gptCount == cl_sync.length) {
                                                    new Handler(getMainLooper()).post(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            showCollectedRewards();
                                                        }
                                                    });
                                                }
                                            }
                                        }).start();

                                    } else {
                                        for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                                            spendmodel = new pointsHistorymodel(
                                                    snapshot.child("d").getValue(String.class),
                                                    snapshot.child("t").getValue(String.class),
                                                    snapshot.child("g").getValue(String.class),
                                                    snapshot.child("vc").getValue(String.class),
                                                    snapshot.child("id").getValue(String.class),
                                                    snapshot.child("ed").getValue(String.class),
                                                    snapshot.child("lt").getValue(String.class),
                                                    snapshot.child("o").getValue(String.class),
                                                    snapshot.child("sw").getValue(String.class),
                                                    snapshot.child("spid").getValue(String.class));
                                            spendmodel.setKey(snapshot.getKey());
                                            pointsHistorymodel finalSpendmodel1 = spendmodel;
                                            new Thread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    gptDao.insertGpt(finalSpendmodel1);
                                                    gptCount = gptCount + 1;
                                                    if (gptCount == cl_sync.length) {
                                                        new Handler(getMainLooper()).post(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                showCollectedRewards();
                                                            }
                                                        });
                                                    }
                                                }
                                            }).start();
                                        }
                                    }
                                    // "cl" is reset after each entry's read so the same paths are
                                    // not copied again on the next launch.
                                    Map<String, Object> hopperUpdates = new HashMap<>();
                                    hopperUpdates.put("cl", "");
                                    FirebaseDatabase.getInstance().getReference().child("lite").child(settings.getString("countrycode", "91")).child("GPTransactions").child(settings.getString("lite_id", "")).updateChildren(hopperUpdates);
                                }

                                @Override
                                public void onCancelled(@NonNull DatabaseError databaseError) {
                                }
                            });
                        }
                    } else {
                        showCollectedRewards();
                    }
                    // This preference is cleared as soon as "cl" has been read, before the nested
                    // reads above have finished.
                    editor.putString("claimed_gp_rewards", "");
                    editor.apply();
                }

                @Override
                public void onCancelled(@NonNull DatabaseError error) {
                }
            });
        }
    }

    /**
     * Replaces the observed DAO query with one covering a larger window and marks the first sync
     * as done.
     */
    public void showCollectedRewards() {
        editor.putBoolean("isGPTFirstTime", false);
        editor.apply();
        // The first rewardsByDate argument is 6, 12, 18 and so on for currentPage 0, 1, 2, while
        // the second stays 0. The observer replaces the whole list each time, so every call
        // reloads all rows shown so far rather than appending a page.
        int offset = currentPage * PAGE_SIZE;
        // Dropping the old observer keeps a smaller, earlier window from overwriting the list
        // after the new one arrives.
        if (rewardsPage != null) {
            rewardsPage.removeObservers(this);
        }
        rewardsPage = gptDao.rewardsByDate(offset + PAGE_SIZE, 0);
        rewardsPage.observe(this, list -> {
            pointsSpendslist.clear();
            pointsSpendslist.addAll(list);
            pointHistoryAdapter.notifyDataSetChanged();
            // Hides the loader on every emission, including the first one after a sync or an API
            // error path left it visible.
            load.setVisibility(View.GONE);
        });

        // Incremented after the query is built, so the next call asks for the next larger window.
        currentPage++;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // mDynamicClickReceiver listens on "external_link" and mClickReceiver on "dynamic_click";
        // both are unregistered in onPause, so broadcasts are handled only while this screen is in
        // front.
        LocalBroadcastManager.getInstance(ctx).registerReceiver(mDynamicClickReceiver,
                new IntentFilter("external_link"));

        LocalBroadcastManager.getInstance(ctx).registerReceiver(mClickReceiver,
                new IntentFilter("dynamic_click"));
    }

    /**
     * A "data" extra of 11 opens the profile screen; 11 is also the last argument passed to
     * confirmBottomDialog in the receiver below.
     */
    BroadcastReceiver mClickReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getIntExtra("data", 0) == 11) {
                Intent intent1 = new Intent(ctx, profile_lite.class);
                startActivity(intent1);
            }
        }
    };


    /**
     * Handles two independent extras from the same intent: "data" == 12 shows the address warning,
     * and any "pos" other than -1 starts the purchase-link request. Both can fire for one
     * broadcast.
     */
    BroadcastReceiver mDynamicClickReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getIntExtra("data", -1) == 12) {
                Custom_functions custfunc = new Custom_functions();
                custfunc.confirmBottomDialog(ctx, "Warning",
                        "You must enter your address to unlock this reward.", R.raw.warning,
                        true, "Give address", "Maybe later", 11);
            }
            //position
            if (intent.getIntExtra("pos", -1) != -1) {
                // The loader is shown before the request; the response handlers hide it on their
                // paths.
                load.setVisibility(View.VISIBLE);
                String enc_key = settings.getString("api_enc_key", "");
                String enc_method = settings.getString("api_enc_method", "");
                try {
                    // "type" defaults to 1 when the sender omits it, and it is sent to the API as
                    // a string.
                    externalLinkApiCall(String.valueOf(intent.getIntExtra("type", 1)), intent.getStringExtra("rewid"), intent.getStringExtra("voucher"), enc_key, enc_method);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    @Override
    protected void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(ctx).unregisterReceiver(mDynamicClickReceiver);
        LocalBroadcastManager.getInstance(ctx).unregisterReceiver(mClickReceiver);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Repeats the onPause unregistration; LocalBroadcastManager ignores a receiver that is no
        // longer registered.
        LocalBroadcastManager.getInstance(ctx).unregisterReceiver(mDynamicClickReceiver);
        LocalBroadcastManager.getInstance(ctx).unregisterReceiver(mClickReceiver);
    }


    //API call to get external link for buying gp items
    private void externalLinkApiCall(String type, String reward_id, String voucher, String enc_key, String enc_method) throws JSONException {
        // Every value sent to the API is a string; missing preferences become empty strings rather
        // than absent keys.
        HashMap<String, String> userdata = new HashMap<String, String>();
        String address1, address2, city, state, zip;

        address1 = "";
        address2 = "";
        city = "";
        state = "";
        zip = "";

        // address1 stays empty unless "ai" holds a non-empty value.
        if (!settings.getString("ai", "").equals(""))
            address1 = settings.getString("ai", "");
        if (!settings.getString("loi", "").equals("")) {
            ArrayList<String> arr = new ArrayList<>();
            // "loi" is comma-separated with address2 at index 0, city at 1, state at 2 and zip at
            // 4; index 3 is skipped. A value with fewer than five fields makes get(4) throw
            // IndexOutOfBoundsException.
            List<String> loi_string = (Arrays.asList(settings.getString("loi", "").split(",")));
            city = loi_string.get(1);
            state = loi_string.get(2);
            zip = loi_string.get(4);
            address2 = loi_string.get(0);
        }

        userdata.put("address1", address1);
        userdata.put("address2", address2);
        userdata.put("cc", settings.getString("countrycode", ""));
        userdata.put("cid", settings.getString("corpid", ""));
        userdata.put("city", city);
        userdata.put("email", settings.getString("email_lite", ""));
        userdata.put("first_name", settings.getString("firstname", ""));
        userdata.put("last_name", settings.getString("endname", ""));
        userdata.put("os", "1");
        userdata.put("phone", settings.getString("mobile_lite", ""));
        userdata.put("rewardid", reward_id);
        userdata.put("state", state);
        userdata.put("ts", "");
        userdata.put("type", type);
        userdata.put("voucher", voucher);
        userdata.put("zip", zip);

        // The same map is encrypted into the token and also sent as the request body; the token is
        // saved under "postapitoken" before the maintenance check.
        String token = custfunc.encryptFromHashmap(enc_key, "redirect",
                enc_method, userdata);

        editor.putString("postapitoken", token);
        editor.apply();

        // In maintenance mode a dialog is shown instead of the request, so no API call is made.
        if (Custom_functions.isUnderMaintenance(settings, ctx)) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            new Custom_functions().sucessdialog(ctx, null,
                                    6, ctx.getString(R.string.dialog_header), ctx.getString(R.string.maintenance_body)
                                    , ctx.getString(R.string.okay));
                        }
                    });
                }
            });
        } else {
            // Sends the token, the user data, an access token and the stored version code, which
            // is "999" when never saved.
            Call<GpMyRewards> call = remoteApi.redirectToGpBuy(token, userdata, custfunc.getAccToken(),
                    settings.getString("version_code", "999"));

            // Retrofit runs the request off the main thread and delivers these callbacks on the
            // main thread, so they can touch views directly.
            call.enqueue(new Callback<GpMyRewards>() {
                @Override
                public void onResponse(Call<GpMyRewards> call, Response<GpMyRewards> response) {
                    // Only a 2xx response with a parsed body reaches handleApiResponse; any other
                    // result shows a generic toast.
                    if (response.isSuccessful() && response.body() != null)
                        handleApiResponse(response.body());
                    else
                        Toast.makeText(ctx, ctx.getResources().getString(R.string.SomethingWentWrong), Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onFailure(Call<GpMyRewards> call, Throwable t) {
                    // On a network or parsing failure the loader is hidden and a generic error
                    // toast is shown.
                    call.cancel();
                    load.setVisibility(View.GONE);
                    Toast.makeText(ctx, ctx.getResources().getString(R.string.SomethingWentWrong), Toast.LENGTH_SHORT).show();
                }
            });
        }

    }

    /**
     * Maps the server status string to an action; a null status would make the switch throw
     * NullPointerException.
     */
    private void handleApiResponse(GpMyRewards response) {
        String responseCode = response.getStatus();

        switch (responseCode) {
            // Status "1" with a URL opens it in a browser app; without a URL nothing is shown for
            // this status.
            case "1": {
                if (response.getUrl() != null) {
                    String order_url = response.getUrl();
                    try {
                        // makeMainSelectorActivity targets any app in the browser category; if no
                        // such app exists, startActivity throws and the catch falls back to a
                        // Custom Tab for the same URL.
                        Intent selectorIntent = Intent.makeMainSelectorActivity(Intent.ACTION_MAIN, Intent.CATEGORY_APP_BROWSER);
                        Uri mUrl = Uri.parse(order_url);
                        selectorIntent.setData(mUrl);
                        ctx.startActivity(selectorIntent);
                    } catch (Exception e) {
                        CustomTabsIntent.Builder mIntentBuilder = new CustomTabsIntent.Builder();
                        CustomTabsIntent mCustomTabsIntent = mIntentBuilder.build();
                        mCustomTabsIntent.launchUrl(ctx, Uri.parse(order_url));
                    }
                    load.setVisibility(View.GONE);
                }
                break;
            }
            // Statuses "0" and "2" show the server-supplied message in a dialog instead of a
            // toast.
            case "0":
            case "2": {
                load.setVisibility(View.GONE);
                new Custom_functions().sucessdialog(ctx, null, 0,
                        ctx.getResources().getString(R.string.oops), response.getMsg(),
                        ctx.getResources().getString(R.string.greatbut));
                break;
            }
            // The remaining known codes each map to a fixed string resource; any unlisted status
            // falls to the default message.
            case "1003": {
                load.setVisibility(View.GONE);
                Toast.makeText(ctx, ctx.getResources().getString(R.string.JsonException), Toast.LENGTH_SHORT).show();
                break;
            }
            case "1002": {
                load.setVisibility(View.GONE);
                Toast.makeText(ctx, ctx.getResources().getString(R.string.IOException), Toast.LENGTH_SHORT).show();
                break;
            }
            case "1004": {
                load.setVisibility(View.GONE);
                Toast.makeText(ctx, ctx.getResources().getString(R.string.SomethingWentWrong), Toast.LENGTH_SHORT).show();
                break;
            }
            case "1005": {
                load.setVisibility(View.GONE);
                Toast.makeText(ctx, ctx.getResources().getString(R.string.InvalidResponsefromServer), Toast.LENGTH_SHORT).show();
                break;
            }
            case "10022": {
                load.setVisibility(View.GONE);
                Toast.makeText(ctx, ctx.getResources().getString(R.string.SomethingWentWrong22), Toast.LENGTH_SHORT).show();
                break;
            }
            case "10023": {
                load.setVisibility(View.GONE);
                Toast.makeText(ctx, ctx.getResources().getString(R.string.SomethingWentWrong23), Toast.LENGTH_SHORT).show();
                break;
            }
            case "10024": {
                load.setVisibility(View.GONE);
                Toast.makeText(ctx, ctx.getResources().getString(R.string.SomethingWentWrong24), Toast.LENGTH_SHORT).show();
                break;
            }
            default: {
                load.setVisibility(View.GONE);
                Toast.makeText(ctx, ctx.getResources().getString(R.string.error_try_later), Toast.LENGTH_SHORT).show();
            }
        }
    }


    /**
     * Orders records by getT in descending string order. Comparison is by characters, not by
     * number, so "9" comes before "10" and "b" before "a".
     */
    class Sesscomp implements Comparator<pointsHistorymodel> {
        @Override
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

}
