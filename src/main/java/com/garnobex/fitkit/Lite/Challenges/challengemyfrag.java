/*
 * Lists the user's challenges under three tabs (active, achieved, expired) and turns a broadcast
 * about one listed item into a claim request, whose reply is recorded in Firebase Realtime
 * Database. When the view is created, it observes a shared newrewVM for the status nodes, shows
 * only the tabs whose node is non-empty, and selects one by clicking it. Each tab then refills the
 * single shared ActiveChallengeList from its own LiveData; the expired tab also loads more items
 * as the user scrolls and mixes in native ads. A "voucher-api" local broadcast, heard only between
 * onResume and onPause, records the item, loads an interstitial, gets the encryption key and posts
 * to the server. onresponse then either updates the database and ends with an ad, a confetti
 * animation or a points sheet, copies a code and opens a browser, or shows an error; gpDialog
 * carries the choice of ending into the ad callbacks.
 */
package com.garnobex.fitkit.Lite.Challenges;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.mediation.nativeAds.adPlacer.MaxAdPlacerSettings;
import com.applovin.mediation.nativeAds.adPlacer.MaxRecyclerAdapter;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.garnobex.fitkit.CustomFunctions.Custom_functions;
import com.garnobex.fitkit.Firebaseinterfaces.GPHistoryupdate;
import com.garnobex.fitkit.Lite.Profile.profile_lite;
import com.garnobex.fitkit.Lite.localDB.database.AppDatabase;
import com.garnobex.fitkit.Lite.newrewVM;
import com.garnobex.fitkit.R;
import com.garnobex.fitkit.Services.Server_post_service;
import com.garnobex.fitkit.Services.Serverpostlistenerinterface;

import dagger.hilt.android.AndroidEntryPoint;
import dagger.hilt.android.internal.managers.FragmentComponentManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hilt injects appDatabase into this fragment. The fragment is its own tab click listener, its own
 * server reply listener (onresponse) and its own interstitial listener, so all three kinds of
 * callback read and write the same fields.
 */
@AndroidEntryPoint
public class challengemyfrag extends Hilt_challengemyfrag implements View.OnClickListener, Serverpostlistenerinterface, MaxAdListener {

    Context ctx;
    TextView activeButton, achieveButton, expireButton;
    LottieAnimationView active_notify, achieve_notify, expire_notify, konfettiView, anim_loader;
    FrameLayout load;
    RecyclerView recyclerView;
    ConstraintLayout showerror;
    HorizontalScrollView filtertab;
    /**
     * One list backs every tab. The active and achieved loads clear it and refill it; the expired
     * load appends to it without duplicates. Both activechallengeAdapter and the ad-wrapping
     * maxRecyclerAdapter read this same list, and position indexes into it when a claim is built.
     */
    ArrayList<Challengemodel> ActiveChallengeList = new ArrayList<>();
    ActiveChallengeAdapter activechallengeAdapter;

    @Inject
    AppDatabase appDatabase;

    /**
     * A new instance is built each time the expired tab is selected. It wraps
     * activechallengeAdapter with the placer settings below, and onDestroy releases it.
     */
    MaxRecyclerAdapter maxRecyclerAdapter;
    MaxAdPlacerSettings maxAdPlacerSettings;

    /**
     * expsize is the number of expired items already shown. It is passed to the view model as the
     * paging argument and is the start index of the next inserted range. Selecting the expired tab
     * resets it to 0.
     */
    int achsize = 0;
    int expsize = 0;
    /**
     * fcflag holds the selected tab: 0 is active, 1 is achieved, 2 is expired, and -1 means none
     * yet. onClick skips a tab whose value already matches, so a repeated click does not reload.
     */
    int fcflag = -1;
    /**
     * position is the list index from the last "voucher-api" broadcast. callVoucherApi,
     * externalLinkApiCall and the gp branch of onresponse all read ActiveChallengeList at this
     * index.
     */
    int position = -1;

    /**
     * vc_to_send is taken from the broadcast. It is sent as "voucher" in the redirect request and
     * copied to the clipboard when the reply carries a "url".
     */
    String vc_to_send;
    SharedPreferences settings;
    SharedPreferences.Editor editor;
    ColorStateList defaultcolor;
    FirebaseAnalytics firebaseAnalytics;

    Custom_functions custfunc = new Custom_functions();
    /**
     * gp comes from the broadcast's "points" extra; whether it is null picks the branch in
     * onresponse. cc is read from the "countrycode" preference and names the database child under
     * "lite" that every update writes to.
     */
    String gp, cc;
    /**
     * goalType holds a copy of the broadcast's whichApi. The gp branch of onresponse uses it to
     * pick which transaction fields to write.
     */
    int goalType;

    /**
     * gpDialog is set just before the interstitial is shown. onAdHidden and onAdDisplayFailed read
     * it: true ends with the points sheet, false ends with the confetti animation.
     */
    boolean gpDialog = false;
    /**
     * isScrollable is true only after an expired page has been applied. The scroll listener clears
     * it before asking for more, so one scroll gesture cannot start several loads at once.
     */
    boolean isScrollable = false;

    MaxInterstitialAd interstitialAd;

    public challengemyfrag() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The context is captured once here and reused by every callback, receiver and dialog
        // below.
        ctx = getContext();
        firebaseAnalytics = FirebaseAnalytics.getInstance(ctx);
        // settings and editor are shared across all methods. Cached keys, tab node names,
        // notification flags and the encrypted token are all written through this one editor.
        settings = getActivity().getSharedPreferences(ctx.getResources().getString(R.string.PREFS_NAME), Context.MODE_PRIVATE);
        editor = settings.edit();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_challengemyfrag, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {

        anim_loader = view.findViewById(R.id.anim_loader);
        load = view.findViewById(R.id.loading);
        anim_loader.playAnimation();
        load.setVisibility(View.VISIBLE);

        // Native ads are placed every 5 rows, with at most 2 preloaded. These settings take effect
        // only when the expired tab wraps the list adapter in a MaxRecyclerAdapter.
        maxAdPlacerSettings = new MaxAdPlacerSettings(ctx.getResources().getString(R.string.fc_native));
        maxAdPlacerSettings.setRepeatingInterval(5);
        maxAdPlacerSettings.setMaxPreloadedAdCount(2);

        showerror = view.findViewById(R.id.showerror);
        cc = settings.getString("countrycode", "");

        filtertab = view.findViewById(R.id.filtertab);
        activeButton = view.findViewById(R.id.active);
        achieveButton = view.findViewById(R.id.achieve);
        expireButton = view.findViewById(R.id.expire);
        konfettiView = view.findViewById(R.id.konfettiView);

        active_notify = view.findViewById(R.id.active_notify);
        achieve_notify = view.findViewById(R.id.achieve_notify);
        expire_notify = view.findViewById(R.id.expire_notify);

        recyclerView = view.findViewById(R.id.fc_my_rv);
        recyclerView.setNestedScrollingEnabled(false);

        recyclerView.setLayoutManager(new LinearLayoutManager(ctx));
        activechallengeAdapter = new ActiveChallengeAdapter(ctx, ActiveChallengeList, settings);
        recyclerView.setAdapter(activechallengeAdapter);
        // The text colour is captured before any tab is highlighted, so it can later restore the
        // unselected look. Tab selection is detected everywhere by comparing a button's text
        // colour with brand_Primary.
        defaultcolor = activeButton.getTextColors();

        activeButton.setOnClickListener(this);
        achieveButton.setOnClickListener(this);
        expireButton.setOnClickListener(this);

        // Paging for the expired tab. Once the last fully visible row is within two rows of the
        // end, the next page is requested. This happens only if the expired tab is still
        // highlighted and the previous page has finished.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                int totalItemCount = recyclerView.getAdapter().getItemCount();
                int lastVisibleItem = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastCompletelyVisibleItemPosition();
                // Example: with 12 rows, seeing row 10 fully (10 >= 12 - 2) triggers a load.
                // Seeing row 9 does not. With ads mixed in, the count includes ad rows.
                if (lastVisibleItem >= totalItemCount - 2) {
                    if (isScrollable) {
                        isScrollable = false;
                        if (expireButton.getCurrentTextColor() == getResources().getColor(R.color.brand_Primary)) {
                            fetchExpiredChallenges();
                        }
                    }
                }
            }
        });

        // Status nodes are loaded only when checkTimeWithDialog returns 1 and a connection is
        // available. In every other case the loader started above keeps running.
        if (custfunc.checkTimeWithDialog((Activity) FragmentComponentManager.findActivity(ctx)) == 1) {
            if (custfunc.isInternetWorking(ctx)) {

                fetchStatusNodes();

            } else {
                Toast.makeText(ctx, ctx.getResources().getString(R.string.nointernetfound), Toast.LENGTH_SHORT).show();

            }
        }
    }

    /**
     * Observes the view model's status map on the view lifecycle, so it runs again on each change.
     * For each of the keys "active", "achieve" and "expire", it stores the value as the node to
     * fetch and shows or hides that tab. It then selects a tab.
     */
    private void fetchStatusNodes() {

        final newrewVM model = new ViewModelProvider(getActivity()).get(newrewVM.class);
        model.getChallengeStatusData().observe(getViewLifecycleOwner(), new Observer<Map<String, String>>() {
            @Override
            public void onChanged(Map<String, String> map) {
                if (map != null) {
                    if (map.size() > 0) {

                        // A key that is missing leaves that tab's visibility and preference
                        // exactly as they were.
                        if (map.containsKey("active")) {
                            editor.putString("active_node_to_fetch_challenge", map.get("active"));
                            editor.apply();

                            // An empty node hides its tab and resets the tab to the unselected
                            // look. That stops a hidden tab from still looking highlighted, which
                            // would steer the selection chain below to it.
                            if (!map.get("active").equals("")) {
                                filtertab.setVisibility(View.VISIBLE);
                                activeButton.setVisibility(View.VISIBLE);
                            } else if (map.get("active").equals("")) {
                                activeButton.setVisibility(View.GONE);
                                activeButton.setBackground(getResources().getDrawable(R.drawable.tabbutton));
                                activeButton.setTextColor(defaultcolor);
                            }
                        }

                        if (map.containsKey("achieve")) {
                            editor.putString("achieve_node_to_fetch_challenge", map.get("achieve"));
                            editor.apply();

                            if (!map.get("achieve").equals("")) {
                                filtertab.setVisibility(View.VISIBLE);
                                achieveButton.setVisibility(View.VISIBLE);
                            } else if (map.get("achieve").equals("")) {
                                achieveButton.setVisibility(View.GONE);
                                achieveButton.setBackground(getResources().getDrawable(R.drawable.tabbutton));
                                achieveButton.setTextColor(defaultcolor);
                            }
                        }

                        if (map.containsKey("expire")) {
                            editor.putString("expire_node_to_fetch_challenge", map.get("expire"));
                            editor.apply();

                            if (!map.get("expire").equals("")) {
                                filtertab.setVisibility(View.VISIBLE);
                                expireButton.setVisibility(View.VISIBLE);
                            } else if (map.get("expire").equals("")) {
                                expireButton.setVisibility(View.GONE);
                                expireButton.setBackground(getResources().getDrawable(R.drawable.tabbutton));
                                expireButton.setTextColor(defaultcolor);
                            }
                        }

                        anim_loader.cancelAnimation();
                        load.setVisibility(View.GONE);

                        // Prefers the tab that is already highlighted, then the first visible tab
                        // in the order active, achieved, expired. performClick goes through
                        // onClick, which ignores a tab whose fcflag already matches. So on a later
                        // status change, re-clicking the highlighted tab does not reload it.
                        if (activeButton.getCurrentTextColor() == getResources().getColor(R.color.brand_Primary)) {
                            activeButton.performClick();
                        } else if (achieveButton.getCurrentTextColor() == getResources().getColor(R.color.brand_Primary)) {
                            achieveButton.performClick();
                        } else if (expireButton.getCurrentTextColor() == getResources().getColor(R.color.brand_Primary)) {
                            expireButton.performClick();
                        } else if (activeButton.getVisibility() == View.VISIBLE) {
                            activeButton.performClick();
                        } else if (achieveButton.getVisibility() == View.VISIBLE) {
                            achieveButton.performClick();
                        } else if (expireButton.getVisibility() == View.VISIBLE) {
                            expireButton.performClick();
                        } else {
                            // Every tab is hidden, so the error view replaces the list.
                            showerror.setVisibility(View.VISIBLE);
                        }

                    } else {

                        // An empty map shows the error view and stops the loader.
                        showerror.setVisibility(View.VISIBLE);
                        anim_loader.cancelAnimation();
                        load.setVisibility(View.GONE);
                    }
                } else {
                    // A null map only shows a toast; the loader is left running.
                    Toast.makeText(ctx, ctx.getResources().getString(R.string.err_try), Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();

        // The dot beside a tab is shown when its "_recent" flag is set. Opening that tab clears
        // both the flag and the dot.
        if (settings.getBoolean("active_challenge_recent", false)) {
            active_notify.setVisibility(View.VISIBLE);
        }
        if (settings.getBoolean("achieve_challenge_recent", false)) {
            achieve_notify.setVisibility(View.VISIBLE);
        }
        if (settings.getBoolean("expire_challenge_recent", false)) {
            expire_notify.setVisibility(View.VISIBLE);
        }
        // Both receivers are registered here and unregistered in onPause, so broadcasts sent while
        // the fragment is not resumed are never handled.
        LocalBroadcastManager.getInstance(ctx).registerReceiver(broadcastReceiver, new IntentFilter("voucher-api"));
        LocalBroadcastManager.getInstance(ctx).registerReceiver(mDynamicClickReceiver, new IntentFilter("dynamic_click"));
    }

    @Override
    public void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(ctx).unregisterReceiver(broadcastReceiver);
        LocalBroadcastManager.getInstance(ctx).unregisterReceiver(mDynamicClickReceiver);
    }

    /**
     * Makes sure an encryption key and method exist, then sends the matching request. The cached
     * "api_enc_key" preference is used when present. Otherwise one read of lite/enc stores both
     * values first. whichApi below 4 goes to the claim call; 4 and above go to the redirect call.
     */
    private void fetchEnc(String vc_to_send, int whichApi) {

        if (!settings.getString("api_enc_key", "").equals("")) {
            // Example: whichApi 2 sends t "2" to the claim call. whichApi 5 sends vt "2" (5 - 3)
            // to the redirect call.
            if (whichApi < 4) {
                callVoucherApi(String.valueOf(whichApi), settings.getString("api_enc_key", ""), settings.getString("api_enc_method", ""));
            } else {
                externalLinkApiCall(vc_to_send, String.valueOf(whichApi - 3), settings.getString("api_enc_key", ""), settings.getString("api_enc_method", ""));
            }
        } else {

            FirebaseDatabase.getInstance().getReference().child("lite").child("enc").addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot snapshot) {
                    if (snapshot.exists()) {
                        // The key and method are stored before the request is sent, so later
                        // claims skip this database read.
                        editor.putString("api_enc_key", snapshot.child("key").getValue(String.class)).putString("api_enc_method", snapshot.child("method").getValue(String.class)).apply();
                        if (whichApi < 4) {
                            callVoucherApi(String.valueOf(whichApi), settings.getString("api_enc_key", ""), settings.getString("api_enc_method", ""));
                        } else {
                            externalLinkApiCall(vc_to_send, String.valueOf(whichApi - 3), settings.getString("api_enc_key", ""), settings.getString("api_enc_method", ""));
                        }
                    } else {
                        Toast.makeText(ctx, "Something went wrong", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onCancelled(@NonNull DatabaseError error) {

                }
            });

        }
    }


    /**
     * Builds the claim body from preferences and from the item at position, encrypts it, and posts
     * it through Server_post_service. The reply comes back in onresponse.
     */
    private void callVoucherApi(String vc_type, String key, String method) {
        String url = "lite/claim-fcvoucher?access-token=" + custfunc.getAccToken();

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("cc", settings.getString("countrycode", ""));
            jsonObject.put("cid", settings.getString("corpid", ""));
            jsonObject.put("claimexp", ActiveChallengeList.get(position).getCe());
            // getRef() is split on "/": index 1 goes out as fcid and index 2 as txnid. Example:
            // "x/R7/T42" gives fcid "R7" and txnid "T42". A ref with fewer than three parts throws
            // here.
            jsonObject.put("fcid", ActiveChallengeList.get(position).getRef().split("/")[1]);//rewardId
            jsonObject.put("sc", ActiveChallengeList.get(position).getSc());
            jsonObject.put("t", vc_type);
            jsonObject.put("txnid", ActiveChallengeList.get(position).getRef().split("/")[2]);
            jsonObject.put("uid", settings.getString("lite_id", ""));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The encrypted form of the body is stored under "postapitoken" before the post starts.
        // The plain JSON object is still handed to the service.
        String encString = custfunc.encryptThisString(key, "claim-fcvoucher", method, jsonObject);
        editor.putString("postapitoken", encString);
        editor.apply();

        // The request runs only when a connection is found. Otherwise a toast appears and the
        // loader stays on.
        Server_post_service server_post_call = new Server_post_service(this, ctx, jsonObject);
        if (custfunc.isInternetWorking(ctx)) {
            server_post_call.execute(url);
        } else {
            Toast.makeText(ctx, ctx.getResources().getString(R.string.NoInternetFoundCheckInternet), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds the redirect body from the user's stored profile and location preferences plus the
     * item's reward id, encrypts it like the claim call, and posts it. A successful reply carries
     * a "url" that onresponse opens.
     */
    private void externalLinkApiCall(String vc, String vt, String key, String method) {
        JSONObject jsonObject = new JSONObject();
        String city, state, postal_code, administrative_area_level_3;
        String ai = settings.getString("ai", "");
        String loi = settings.getString("loi", "");
        if (ai.equals("")) {
            ai = "";
        }

        // When "loi" is empty, every location field is sent as an empty string.
        if (loi.equals("")) {
            administrative_area_level_3 = "";
            city = "";
            state = "";
            postal_code = "";
        } else {

            List<String> myList = new ArrayList<String>();
            loi = settings.getString("loi", "");
            // "loi" is read as comma-separated parts: part 0 goes to address2, 1 to city, 2 to
            // state and 4 to zip; part 3 is not sent. Example: "A,B,C,D,E" gives city "B", state
            // "C" and zip "E". Fewer than five parts throws at get(4).
            myList = Arrays.asList(loi.split(","));

            city = myList.get(1);
            state = myList.get(2);
            postal_code = myList.get(4);
            administrative_area_level_3 = myList.get(0);
        }

        try {
            jsonObject.put("address1", ai);//single line address
            jsonObject.put("address2", administrative_area_level_3);
            jsonObject.put("cc", settings.getString("countrycode", ""));
            jsonObject.put("cid", settings.getString("corpid", ""));
            jsonObject.put("city", city);
            jsonObject.put("email", settings.getString("email_lite", ""));
            jsonObject.put("first_name", settings.getString("firstname", ""));
            jsonObject.put("last_name", settings.getString("endname", "")); //if not found send empty string
            jsonObject.put("os", "1");
            jsonObject.put("phone", settings.getString("mobile_lite", ""));
            jsonObject.put("rewardid", ActiveChallengeList.get(position).getRef().split("/")[1]);
            jsonObject.put("state", state);
            jsonObject.put("ts", "");
            jsonObject.put("type", "3");
            jsonObject.put("voucher", vc);
            jsonObject.put("vt", vt);
            jsonObject.put("zip", postal_code);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The same encrypt-and-store step as the claim call, with "redirect" in place of
        // "claim-fcvoucher".
        String encString = custfunc.encryptThisString(key, "redirect", method, jsonObject);
        editor.putString("postapitoken", encString);
        editor.apply();

        String url = "lite/redirect?access-token=" + custfunc.getAccToken();
        new Server_post_service(this, ctx, jsonObject).execute(url);
    }

    /**
     * Handles the server reply for both the claim and the redirect request. A reply that fails to
     * parse leaves jobj null, and the first getString below then throws. The final catch handles
     * that case, so it ends in the generic toast like any other failure.
     */
    @Override
    public void onresponse(String server_response) {

        String lt = null;
        JSONObject jobj = null;

        try {
            jobj = new JSONObject(server_response);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {

            // Status "1" with "data" is a claim reply. Status "1" with "url" is a redirect reply.
            // Status "2" carries a message for the user, and any other status is a generic
            // failure.
            if (jobj.getString("status").equals("1")) {

                if (jobj.has("data")) {
                    // With no gp, the voucher code comes from the reply. Its "t" value picks which
                    // fields of the transaction get the code, and an optional "lt" value goes with
                    // it.
                    if (gp == null) {

                        String vc = jobj.getJSONObject("data").getString("code");
                        String rewardId = jobj.getJSONObject("data").getString("fcid");
                        String txnId = jobj.getJSONObject("data").getString("txnid");
                        String vc_type = jobj.getJSONObject("data").getString("t");

                        if (jobj.getJSONObject("data").has("lt")) {
                            lt = jobj.getJSONObject("data").getString("lt");
                        }

                        String liteId = settings.getString("lite_id", "");

                        // Every key is a path under lite/<cc>. Example: liteId "U1", fcid "R7",
                        // txnid "T42" and t "3" write FCTransactions/U1/R7/T42/gwv, plus .../glt
                        // when "lt" is present.
                        Map fcupdate = new HashMap();
                        // t "2" also sets the status field s to "4". t "3" writes only the gwv
                        // fields. Any other value writes the wv fields.
                        if (vc_type.equals("2")) {
                            fcupdate.put("FCTransactions/" + liteId + "/" + rewardId + "/" + txnId + "/s", "4");
                            fcupdate.put("FCTransactions/" + liteId + "/" + rewardId + "/" + txnId + "/pv", vc);
                            if (lt != null) {
                                fcupdate.put("FCTransactions/" + liteId + "/" + rewardId + "/" + txnId + "/plt", lt);
                            }
                        } else if (vc_type.equals("3")) {
                            fcupdate.put("FCTransactions/" + liteId + "/" + rewardId + "/" + txnId + "/gwv", vc);
                            if (lt != null) {
                                fcupdate.put("FCTransactions/" + liteId + "/" + rewardId + "/" + txnId + "/glt", lt);
                            }
                        } else {
                            fcupdate.put("FCTransactions/" + liteId + "/" + rewardId + "/" + txnId + "/wv", vc);
                            if (lt != null) {
                                fcupdate.put("FCTransactions/" + liteId + "/" + rewardId + "/" + txnId + "/wlt", lt);
                            }
                        }

                        // updateChildren writes every path in the map as one multi-location
                        // update. The ending runs only on success; a failed write leaves the
                        // loader visible.
                        FirebaseDatabase.getInstance().getReference().child("lite").child(cc).updateChildren(fcupdate).addOnSuccessListener(new OnSuccessListener<Void>() {
                            @Override

                            public void onSuccess(Void unused) {
                                // A ready interstitial is shown, and its hide or display-failure
                                // callback finishes the flow. Otherwise the loader stops and
                                // confetti plays at once.
                                if (interstitialAd != null) {
                                    if (interstitialAd.isReady()) {
                                        gpDialog = false;
                                        interstitialAd.showAd();
                                    } else {

                                        anim_loader.cancelAnimation();
                                        load.setVisibility(View.GONE);
                                        konfettiView.playAnimation();
                                    }
                                } else {
                                    anim_loader.cancelAnimation();
                                    load.setVisibility(View.GONE);
                                    konfettiView.playAnimation();
                                }
                            }

                        });
                    } else {

                        // With gp set, the reply's data is not read. The points are credited
                        // through updateGP, and the transaction is marked from local state
                        // instead. Long.parseLong runs right away, so a non-numeric gp throws into
                        // the catch at the end of onresponse.
                        custfunc.updateGP(settings, cc, Long.parseLong(gp), "cp", null, new GPHistoryupdate() {
                            @Override
                            public void onCallback(boolean status) {
                                if (status) {
                                    // The code written is "GP" plus the parsed number, so leading
                                    // zeros drop. Example: gp "0050" gives "GP50". The raw gp
                                    // string is still written in the gp fields.
                                    String vc = "GP" + Long.parseLong(gp);
                                    String rewardId = ActiveChallengeList.get(position).getRef().split("/")[1];
                                    String txnId = ActiveChallengeList.get(position).getRef().split("/")[2];

                                    String goalType_str = String.valueOf(goalType);
                                    String liteId = settings.getString("lite_id", "");

                                    Map fcupdate = new HashMap();

                                    // goalType (the broadcast's whichApi) picks the fields here,
                                    // in the same way "t" does in the branch above. 2 also sets s
                                    // to "4" and writes pv/pgp, 3 writes gwv/ggp, and anything
                                    // else writes wv/wgp.
                                    if (goalType_str.equals("2")) {
                                        fcupdate.put("FCTransactions/" + liteId + "/" + rewardId + "/" + txnId + "/s", "4");
                                        fcupdate.put("FCTransactions/" + liteId + "/" + rewardId + "/" + txnId + "/pv", vc);
                                        fcupdate.put("FCTransactions/" + liteId + "/" + rewardId + "/" + txnId + "/pgp", gp);
                                    } else if (goalType_str.equals("3")) {
                                        fcupdate.put("FCTransactions/" + liteId + "/" + rewardId + "/" + txnId + "/gwv", vc);
                                        fcupdate.put("FCTransactions/" + liteId + "/" + rewardId + "/" + txnId + "/ggp", gp);
                                    } else {
                                        fcupdate.put("FCTransactions/" + liteId + "/" + rewardId + "/" + txnId + "/wv", vc);
                                        fcupdate.put("FCTransactions/" + liteId + "/" + rewardId + "/" + txnId + "/wgp", gp);
                                    }

                                    FirebaseDatabase.getInstance().getReference().child("lite").child(cc).updateChildren(fcupdate).addOnSuccessListener(new OnSuccessListener<Void>() {
                        @Override
                        public void onSuccess(Void unused) {
                            if (interstitialAd != null) {
                                if (interstitialAd.isReady()) {
                                    // gpDialog true makes the ad callbacks show the points sheet
                                    // once the interstitial closes. Without a ready ad the sheet
                                    // is shown directly.
                                    gpDialog = true;
                                    interstitialAd.showAd();
                                } else {
                                    showActivationSuccess("Your " + gp + " Garnobex Points are successfully credited", "Congratulations!", "Continue");
                                    anim_loader.cancelAnimation();
                                    load.setVisibility(View.GONE);
                                }
                            } else {
                                showActivationSuccess("Your " + gp + " Garnobex Points are successfully credited", "Congratulations!", "Continue");
                                anim_loader.cancelAnimation();
                                load.setVisibility(View.GONE);
                            }
                        }
                    });
                                }
                            }
                        });

                    }

                } else if (jobj.has("url")) {

                    // Redirect reply: vc_to_send is copied to the clipboard before the returned
                    // URL is opened, so the user can paste it on that page.
                    ClipboardManager clipboard = (ClipboardManager) ctx.getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText("copied_text", vc_to_send);
                    clipboard.setPrimaryClip(clip);
                    Toast.makeText(ctx, ctx.getResources().getString(R.string.copied), Toast.LENGTH_SHORT).show();

                    String url = jobj.getString("url");
                    // The URL is opened through a main-selector intent for the browser category,
                    // so a browser app handles it.
                    Intent selectorIntent = Intent.makeMainSelectorActivity(Intent.ACTION_MAIN, Intent.CATEGORY_APP_BROWSER);
                    selectorIntent.setData(Uri.parse(url));
                    ctx.startActivity(selectorIntent);

                    anim_loader.cancelAnimation();
                    load.setVisibility(View.GONE);

                }
            } else if (jobj.getString("status").equals("2")) {

                // Status "2": the server's "msg" text is shown in a dialog and the loader stops.
                custfunc.sucessdialog(ctx, null, 1, ctx.getResources().getString(R.string.oops), jobj.getString("msg"), ctx.getResources().getString(R.string.greatbut));

                anim_loader.cancelAnimation();
                load.setVisibility(View.GONE);

            } else {
                Toast.makeText(ctx, ctx.getResources().getString(R.string.SomethingWentWrong), Toast.LENGTH_SHORT).show();

                anim_loader.cancelAnimation();
                load.setVisibility(View.GONE);

            }
        } catch (Exception e) {
            // Any exception in parsing, reading fields, parseLong or starting activities ends up
            // here. The result is a toast and a stopped loader.
            e.printStackTrace();
            Toast.makeText(ctx, ctx.getResources().getString(R.string.SomethingWentWrong), Toast.LENGTH_SHORT).show();
            anim_loader.cancelAnimation();
            load.setVisibility(View.GONE);
        }

    }

    /**
     * Shows a non-cancellable bottom sheet with the points icon and the given texts. Only its
     * button closes it. The button then also shows the interstitial if one is ready.
     */
    private void showActivationSuccess(String postText, String titleText, String buttonText) {

        BottomSheetDialog sheetDialog = new BottomSheetDialog(ctx);
        // Expansion is forced once the dialog is shown, because before then the
        // design_bottom_sheet container is not there to style.
        sheetDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                BottomSheetDialog dialog = (BottomSheetDialog) dialogInterface;
                FrameLayout bottomSheet = (FrameLayout) dialog.findViewById(R.id.design_bottom_sheet);
                bottomSheet.setBackground(ctx.getResources().getDrawable(R.drawable.bs_curv));
                BottomSheetBehavior.from(bottomSheet).setState(BottomSheetBehavior.STATE_EXPANDED);
            }

        });
        sheetDialog.setContentView(R.layout.subscription_activated);
        sheetDialog.setCancelable(false);
        sheetDialog.setCanceledOnTouchOutside(false);

        ImageView success_icon = sheetDialog.findViewById(R.id.success_icon);
        TextView act_title = sheetDialog.findViewById(R.id.rti);
        TextView act_text = sheetDialog.findViewById(R.id.act_text);
        TextView start_but = sheetDialog.findViewById(R.id.start_but);

        success_icon.setImageDrawable(ctx.getResources().getDrawable(R.drawable.gplogo));
        act_title.setText(titleText);
        act_text.setText(postText);
        start_but.setText(buttonText);

        start_but.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sheetDialog.dismiss();
                if (interstitialAd != null) {
                    if (interstitialAd.isReady()) {
                        interstitialAd.showAd();
                    }
                }
            }
        });

        // The sheet is shown only if the hosting activity is neither finishing nor destroyed.
        // Showing a dialog on such an activity would fail.
        if (!((Activity) FragmentComponentManager.findActivity(ctx)).isFinishing() && !((Activity) FragmentComponentManager.findActivity(ctx)).isDestroyed()) {
            sheetDialog.show();
        }
    }

    /**
     * Receives "dynamic_click" broadcasts. A "data" of 11 opens profile_lite, and 12 shows a
     * confirmation sheet asking for an address. The default 0, like any other value, does nothing.
     */
    BroadcastReceiver mDynamicClickReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            int position_link = intent.getIntExtra("data", 0);

            if (position_link == 11) {
                Intent intent1 = new Intent(ctx, profile_lite.class);
                startActivity(intent1);
            } else if (position_link == 12) {
                // The sheet is shown only while the fragment is still attached to an activity.
                if (getActivity() != null) {
                    new Custom_functions().confirmBottomDialog((Activity) FragmentComponentManager.findActivity(ctx),
                            "Warning",
                            "You must enter your address to unlock this reward.",
                            R.raw.warning,
                            true,
                            "Give address",
                            "Maybe later",
                            11
                    );
                }
            }
        }
    };


    /**
     * Receives "voucher-api" broadcasts with the tapped item's index ("item"), the request kind
     * ("whichApi"), optional "points" and "vc_to_send". When both numbers are present it starts
     * the claim or redirect flow. When email verification is still needed it shows the matching
     * prompt instead.
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // The loader starts here and is stopped by whichever branch ends the flow: onresponse,
            // an ad callback, or the checks below.
            if (load.getVisibility() != View.VISIBLE) {
                anim_loader.playAnimation();
                load.setVisibility(View.VISIBLE);

            }

            position = intent.getIntExtra("item", -1);
            int whichApi = intent.getIntExtra("whichApi", -1);

            if (position != -1 && whichApi != -1) {
                gp = intent.getStringExtra("points");
                vc_to_send = intent.getStringExtra("vc_to_send");
                goalType = whichApi;

                // The request proceeds when the user signed up with "gsign", has "email_verify"
                // equal to "1", or when gp is present. A fresh interstitial is created each time
                // so it can load while the request runs.
                if (settings.getString("signup_mode", "").equals("gsign") || settings.getString("email_verify", "").equals("1") || gp != null) {

                    createInterstitialAd();
                    fetchEnc(vc_to_send, whichApi);

                } else {

                    // The email token key includes today's day of the year, so a token saved on an
                    // earlier day is not found here and the first verification dialog is shown
                    // again.
                    if (settings.getString("email_token" + Calendar.getInstance().get(Calendar.DAY_OF_YEAR), "").equals("")) {
                        custfunc.showVerifyEmailDialog((Activity) FragmentComponentManager.findActivity(ctx), settings, ctx.getResources().getString(R.string.ev_challenge), false);
                    } else {

                        Date currentTime = new Date();
                        Date resendTime = null;
                        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        try {
                            resendTime = formatter.parse(settings.getString("last_email_token", ""));
                            // Whole minutes since "last_email_token", with integer division.
                            // Example: 5 min 59 s gives 5, which is not above 5, so the "already
                            // sent" notice shows. At 6 minutes the resend dialog opens.
                            long mills = currentTime.getTime() - resendTime.getTime();
                            long minutes = mills / 60000;
                            if (minutes > 5) {
                                custfunc.showVerifyEmailDialog((Activity) FragmentComponentManager.findActivity(ctx), settings, ctx.getResources().getString(R.string.ev_challenge), true);
                            } else {
                                custfunc.sucessdialog(
                                        (Activity) FragmentComponentManager.findActivity(ctx), null, 1,
                                        ctx.getResources().getString(R.string.oops),
                                        ctx.getResources().getString(R.string.verify_email_chk3_challenge),
                                        ctx.getResources().getString(R.string.greatbut));
                            }
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }

                    // In this verification branch no request is sent, so the loader stops here.
                    anim_loader.cancelAnimation();
                    load.setVisibility(View.GONE);

                }

            } else {

                // A missing "item" or "whichApi" (-1) cancels the flow.
                anim_loader.cancelAnimation();
                load.setVisibility(View.GONE);
            }
        }

    };


    /**
     * Selects a tab: it sets fcflag, starts the loader, sets the adapter, highlights the chosen
     * button with brand_Primary and resets the other two. After a 5 ms delay it clears that tab's
     * notification flag and runs its fetch. A repeated click on the selected tab does nothing.
     */
    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.active:

                if (fcflag != 0) {
                    fcflag = 0;
                    anim_loader.playAnimation();
                    load.setVisibility(View.VISIBLE);
                    // The active and achieved tabs show the plain adapter, with no ads. That
                    // replaces any ad adapter the expired tab installed.
                    recyclerView.setAdapter(activechallengeAdapter);
                    isScrollable = false;
                    activeButton.setBackground(getResources().getDrawable(R.drawable.filterbutfill));
                    activeButton.setTextColor(getResources().getColor(R.color.brand_Primary));
                    achieveButton.setBackground(getResources().getDrawable(R.drawable.tabbutton));
                    achieveButton.setTextColor(defaultcolor);
                    expireButton.setBackground(getResources().getDrawable(R.drawable.tabbutton));
                    expireButton.setTextColor(defaultcolor);
                    if (custfunc.isInternetWorking(ctx)) {
                        showerror.setVisibility(View.GONE);
                        // The fetch runs in a posted runnable, after the highlight above, so the
                        // fetch's colour check sees this tab as selected.
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            public void run() {
                                editor.putBoolean("active_challenge_recent", false);
                                editor.apply();
                                active_notify.setVisibility(View.GONE);
                                fetchActiveChallenges();
                            }
                        }, 5);
                    } else {
                        Toast.makeText(ctx, ctx.getResources().getString(R.string.nointernetfound), Toast.LENGTH_SHORT).show();
                    }
                }

                break;
            case R.id.achieve:

                if (fcflag != 1) {
                    fcflag = 1;
                    anim_loader.playAnimation();
                    load.setVisibility(View.VISIBLE);
                    recyclerView.setAdapter(activechallengeAdapter);
                    isScrollable = false;
                    recyclerView.scrollToPosition(0);
                    activeButton.setBackground(getResources().getDrawable(R.drawable.tabbutton));
                    activeButton.setTextColor(defaultcolor);
                    achieveButton.setBackground(getResources().getDrawable(R.drawable.filterbutfill));
                    achieveButton.setTextColor(getResources().getColor(R.color.brand_Primary));
                    expireButton.setBackground(getResources().getDrawable(R.drawable.tabbutton));
                    expireButton.setTextColor(defaultcolor);
                    if (custfunc.isInternetWorking(ctx)) {
                        showerror.setVisibility(View.GONE);
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            public void run() {
                                editor.putBoolean("achieve_challenge_recent", false);
                                editor.apply();
                                achieve_notify.setVisibility(View.GONE);
                                fetchAchievedChallenges();
                            }
                        }, 5);
                    } else {
                        Toast.makeText(ctx, ctx.getResources().getString(R.string.nointernetfound), Toast.LENGTH_SHORT).show();
                    }
                }

                break;
            case R.id.expire:

                if (fcflag != 2) {
                    fcflag = 2;
                    // expsize returns to 0, so the first expired page replaces the list with
                    // notifyDataSetChanged instead of inserting a range.
                    expsize = 0;
                    anim_loader.playAnimation();
                    load.setVisibility(View.VISIBLE);

                    // A new ad-wrapping adapter is built on each selection of this tab, around the
                    // same list adapter. It is given an ad size of 300x200 and starts loading ads.
                    maxRecyclerAdapter = new MaxRecyclerAdapter(maxAdPlacerSettings, activechallengeAdapter, ((Activity) FragmentComponentManager.findActivity(ctx)));
                    recyclerView.setAdapter(maxRecyclerAdapter);
                    maxRecyclerAdapter.getAdPlacer().setAdSize(300, 200);
                    maxRecyclerAdapter.loadAds();

                    isScrollable = false;
                    recyclerView.scrollToPosition(0);
                    activeButton.setBackground(getResources().getDrawable(R.drawable.tabbutton));
                    activeButton.setTextColor(defaultcolor);
                    achieveButton.setBackground(getResources().getDrawable(R.drawable.tabbutton));
                    achieveButton.setTextColor(defaultcolor);
                    expireButton.setBackground(getResources().getDrawable(R.drawable.filterbutfill));
                    expireButton.setTextColor(getResources().getColor(R.color.brand_Primary));
                    if (custfunc.isInternetWorking(ctx)) {
                        showerror.setVisibility(View.GONE);
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            public void run() {
                                editor.putBoolean("expire_challenge_recent", false);
                                editor.apply();
                                expire_notify.setVisibility(View.GONE);
                                // The list is cleared only here, because the expired fetch appends
                                // to the list instead of replacing it.
                                ActiveChallengeList.clear();
                                fetchExpiredChallenges();
                            }
                        }, 5);
                    } else {
                        Toast.makeText(ctx, ctx.getResources().getString(R.string.nointernetfound), Toast.LENGTH_SHORT).show();
                    }
                }

                break;
        }
    }

    /**
     * Observes the active list on the view lifecycle. It returns early when the fragment has no
     * activity or no view, because the view model and the lifecycle owner both depend on them.
     */
    private void fetchActiveChallenges() {
        if (getActivity() == null) return;
        newrewVM model = new ViewModelProvider(getActivity()).get(newrewVM.class);

        if (getView() == null) return;
        model.getMyActiveAllChallenges().observe(getViewLifecycleOwner(), new Observer<ArrayList<Challengemodel>>() {
            @Override
            public void onChanged(ArrayList<Challengemodel> challengemodels) {
                if (challengemodels != null) {
                    // Results are applied only while the active tab is still highlighted. A late
                    // result therefore cannot overwrite the list after the user has switched tabs,
                    // and the loader is left to that tab.
                    if (activeButton.getCurrentTextColor() == getResources().getColor(R.color.brand_Primary)) {
                        ActiveChallengeList.clear();
                        ActiveChallengeList.addAll(challengemodels);
                        if (ActiveChallengeList.size() > 0) {
                            showerror.setVisibility(View.GONE);
                            activechallengeAdapter.notifyDataSetChanged();
                        } else {
                            // An empty result shows the error view in place of the list.
                            showerror.setVisibility(View.VISIBLE);
                        }
                        anim_loader.cancelAnimation();
                        load.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    /**
     * The same as fetchActiveChallenges, but for the achieved list, guarded by the achieved tab's
     * highlight.
     */
    private void fetchAchievedChallenges() {
        if (getActivity() == null) return;
        newrewVM model = new ViewModelProvider(getActivity()).get(newrewVM.class);

        if (getView() == null) return;
        model.getMyAchievedAllChallenges().observe(getViewLifecycleOwner(), new Observer<ArrayList<Challengemodel>>() {
            @Override
            public void onChanged(ArrayList<Challengemodel> challengemodels) {
                if (challengemodels != null) {
                    if (achieveButton.getCurrentTextColor() == getResources().getColor(R.color.brand_Primary)) {
                        ActiveChallengeList.clear();
                        ActiveChallengeList.addAll(challengemodels);
                        if (ActiveChallengeList.size() > 0) {
                            showerror.setVisibility(View.GONE);
                            activechallengeAdapter.notifyDataSetChanged();
                        } else {
                            showerror.setVisibility(View.VISIBLE);
                        }
                        anim_loader.cancelAnimation();
                        load.setVisibility(View.GONE);
                    }
                }
            }
        });
    }


    /**
     * Requests one page of expired items, starting from expsize. New items are appended to the
     * shared list, and the ad adapter is told about only the added range. isScrollable is then set
     * again so the scroll listener may ask for the next page.
     */
    private void fetchExpiredChallenges() {
        if (getActivity() == null) return;
        newrewVM model = new ViewModelProvider(getActivity()).get(newrewVM.class);

        if (getView() == null) return;

        model.getMyExpiredAllChallenges(expsize).observe(getViewLifecycleOwner(), new Observer<ArrayList<Challengemodel>>() {
            @Override
            public void onChanged(ArrayList<Challengemodel> challengemodels) {
                if (challengemodels != null) {
                    // An empty page changes nothing. The loader keeps its state and isScrollable
                    // stays false, so scrolling does not request again.
                    if (challengemodels.size() > 0) {
                        if (expireButton.getCurrentTextColor() == getResources().getColor(R.color.brand_Primary)) {

                            // Items are matched on getRef(). An item already in the list is
                            // skipped, so a page that repeats earlier results does not add
                            // duplicate rows.
                            for (Challengemodel cm : challengemodels) {
                                boolean found = false;
                                for (Challengemodel cm2 : ActiveChallengeList) {
                                    if (cm2.getRef().equals(cm.getRef())) {
                                        found = true;
                                        break;
                                    }
                                }
                                if (!found) {
                                    ActiveChallengeList.add(cm);
                                }
                            }
                            if (ActiveChallengeList.size() > 0) {
                                showerror.setVisibility(View.INVISIBLE);

                                try {
                                    // Example: with expsize 10 and the list grown to 15, the range
                                    // inserted starts at 10 and has 5 items. The first page, with
                                    // expsize 0, refreshes everything.
                                    if (expsize == 0) {
                                        maxRecyclerAdapter.notifyDataSetChanged();
                                    } else {
                                        maxRecyclerAdapter.notifyItemRangeInserted(expsize, ActiveChallengeList.size() - expsize);

                                    }
                                } catch (Exception e) {
                                    maxRecyclerAdapter.notifyDataSetChanged();
                                }
                                // expsize is set after the notification, so the next page's range
                                // starts after everything shown so far.
                                expsize = ActiveChallengeList.size();

                            } else {
                                showerror.setVisibility(View.VISIBLE);
                            }
                            anim_loader.cancelAnimation();
                            load.setVisibility(View.GONE);
                            isScrollable = true;
                        }
                    }
                }
            }
        });

    }

    @Override
    public void onDestroy() {
        // The ad adapter is released before the fragment itself is destroyed.
        if (maxRecyclerAdapter != null) {
            maxRecyclerAdapter.destroy();
        }
        super.onDestroy();
    }

    /**
     * Creates an interstitial for the challenge ad unit, tied to the hosting activity, with this
     * fragment as its listener. It starts loading at once. Readiness is checked later with isReady
     * instead of through onAdLoaded.
     */
    public void createInterstitialAd() {

        interstitialAd = new MaxInterstitialAd(ctx.getResources().getString(R.string.challenge_inter), (Activity) FragmentComponentManager.findActivity(ctx));
        interstitialAd.setListener(this);
        interstitialAd.loadAd();
    }

    @Override
    public void onAdLoaded(MaxAd maxAd) {

    }

    @Override
    public void onAdLoadFailed(String s, MaxError maxError) {

    }

    @Override
    public void onAdDisplayed(MaxAd maxAd) {

    }

    /**
     * Runs when the interstitial closes. gpDialog true shows the points sheet; false ends with
     * confetti. In both cases the loader stops.
     */
    @Override
    public void onAdHidden(MaxAd maxAd) {

        if (gpDialog) {
            showActivationSuccess("Your " + gp + " Garnobex Points are successfully credited", "Congratulations!", "Continue");
            anim_loader.cancelAnimation();
            load.setVisibility(View.GONE);
        } else {
            anim_loader.cancelAnimation();
            load.setVisibility(View.GONE);
            konfettiView.playAnimation();
        }

    }

    @Override
    public void onAdClicked(MaxAd maxAd) {

    }

    /**
     * A display failure ends the flow the same way as onAdHidden, so the user still gets the
     * ending.
     */
    @Override
    public void onAdDisplayFailed(MaxAd maxAd, MaxError maxError) {
        if (gpDialog) {

            showActivationSuccess("Your " + gp + " Garnobex Points are successfully credited", "Congratulations!", "Continue");
            anim_loader.cancelAnimation();
            load.setVisibility(View.GONE);
        } else {
            anim_loader.cancelAnimation();
            load.setVisibility(View.GONE);
            konfettiView.playAnimation();
        }
    }

}
