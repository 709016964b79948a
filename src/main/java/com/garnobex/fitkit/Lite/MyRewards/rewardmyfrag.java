/*
 * Shows a user's rewards in three tabs (active, achieved and expired), fed by LiveData from an
 * activity-scoped newrewVM, and handles a reward claim when a local "claim-api" broadcast arrives.
 * Status nodes arrive first and decide which tab buttons show. The selected tab is marked by its
 * brand_Primary text colour, and every list observer checks that colour before touching the shared
 * data list, so emissions for other tabs are ignored. A claim passes the checks in
 * mMessageReceiver, then claimapicall or externalApi posts an encrypted payload through
 * Server_post_service, and onresponse handles the returned status code. A successful claim writes
 * the voucher and counters to Firebase in one multi-path update, then ends with an in-app review,
 * an interstitial ad or a toast.
 */
package com.garnobex.fitkit.Lite.MyRewards;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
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
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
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
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.tasks.Task;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ServerValue;
import com.google.firebase.database.ValueEventListener;
import com.garnobex.fitkit.CustomFunctions.Custom_functions;
import com.garnobex.fitkit.FirebaseModels.literwtransmodel;
import com.garnobex.fitkit.Lite.localDB.daos.LastSyncDao;
import com.garnobex.fitkit.Lite.localDB.daos.RewardDao;
import com.garnobex.fitkit.Lite.localDB.entities.LastSync;
import com.garnobex.fitkit.Lite.newrewVM;
import com.garnobex.fitkit.R;
import com.garnobex.fitkit.Services.Server_post_service;
import com.garnobex.fitkit.Services.Serverpostlistenerinterface;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener for the three tab buttons, its own callback for the claim and
 * redirect posts, and its own listener for the interstitial ad created for each claim.
 */
public class rewardmyfrag extends Hilt_rewardmyfrag implements Serverpostlistenerinterface, View.OnClickListener, MaxAdListener {

    Context ctx;
    LottieAnimationView anim_loader, active_notify, achieve_notify, expire_notify;
    FrameLayout load;
    ConstraintLayout errorscreen;
    RecyclerView recyclerView;
    TextView errortxt, activeButton, achieveButton, expireButton;
    MaxInterstitialAd interstitialAd;
    @Inject LastSyncDao lastSyncDao;
    @Inject RewardDao rewardDao;
    LastSync lastSyncReward;
    DatabaseReference reference;
    /**
     * Adapter over data. The active and achieved tabs set it on the list directly, while the
     * expired tab wraps it in maxRecyclerAdapter so native ads are placed between rows.
     */
    myrewadapter myrewadapt;
    String cc;
    /**
     * One list shared by all three tabs and by myrewadapt. The position in a claim broadcast is
     * looked up here, so it refers to whichever tab is currently filled in.
     */
    ArrayList<literwtransmodel> data;
    /**
     * Set true only after an expired-tab emission has been applied. It is cleared when the scroll
     * listener fires or a tab is selected, so each applied emission allows at most one more page
     * request.
     */
    boolean isScrollable=false,isFromActivity;
    /**
     * Number of expired rewards already held in data. It is passed to getMyExpiredAllRewards, and
     * a value of zero marks the first page of the expired tab.
     */
    int achsize = 0,expsize=0;
    /**
     * Text colours of an unselected tab. They are restored on every tab that loses selection.
     */
    ColorStateList defaultcolor;
    HorizontalScrollView filtertab;
    SharedPreferences settings;
    SharedPreferences.Editor editor;
    MaxAdPlacerSettings maxAdPlacerSettings;
    MaxRecyclerAdapter maxRecyclerAdapter;
    /**
     * Reward from the latest claim broadcast. onresponse reads it again to copy its voucher in the
     * url branch and to key the saved date on status 3.
     */
    literwtransmodel rwtmodel;
    LottieAnimationView konfettiView;
    /**
     * Index of the selected tab: 0 for active, 1 for achieved, 2 for expired. It starts at -1 so
     * the first click on any tab always loads, while a repeat click on the selected tab does
     * nothing.
     */
    int fcflag=-1;
    Custom_functions custFunc=new Custom_functions();
    /**
     * Handles a claim for the reward at the position in the "item" extra. It shows the spinner,
     * applies the verification rule and the once-a-day retry rule, then calls externalApi or
     * claimapicall depending on the "external" extra.
     */
    public BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            anim_loader.playAnimation();
            load.setVisibility(View.VISIBLE);
            // A missing extra gives -1, which, like any other out-of-range position, makes
            // data.get throw below.
            int item = intent.getIntExtra("item", -1);
            try {
                rwtmodel = data.get(item);
            } catch (Exception e) {
                e.printStackTrace();

                // On that failure an event is logged with the position and the list size, an error
                // toast shows, and the spinner is hidden before returning.
                Bundle bundle = new Bundle();
                bundle.putInt("position", item);
                bundle.putInt("data_size", data.size());
                custFunc.registerEventToFB(ctx, null, "redeem_click_crash", bundle,settings);
                Toast.makeText(ctx, ctx.getResources().getString(R.string.SomethingWentWrong), Toast.LENGTH_SHORT).show();
                anim_loader.cancelAnimation();
                load.setVisibility(View.GONE);
                return;
            }
            // Claiming needs one of three things: the Google sign-in mode, an email_verify value
            // of "1", or getT() parsed to an int of 30 or less. Without any of them, the email
            // verification branch below runs instead and no claim is sent.
            if(settings.getString("signup_mode","").equals("gsign")||settings.getString("email_verify","").equals("1")||Integer.parseInt(rwtmodel.getT())<=30){

                String todayDate = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
                // Reads the date saved by a status 3 response for this reward, keyed by segment 2
                // of the ref split on "/". For "x/u/r/t" the key suffix is "r". Both dates use
                // yyyy-MM-dd, so string order matches calendar order.
                String lastClaimedDate=settings.getString("claimed_attempt_lite"+rwtmodel.getRef().split("/")[2],"");

                // A later day lets the claim go ahead, and so does having no saved date, because
                // any formatted date sorts after the empty default. The spinner stays until
                // onresponse or an ad callback hides it.
                if (todayDate.compareTo(lastClaimedDate) > 0) {
                    // The interstitial starts loading here, before the request, so it may be ready
                    // by the time the server answers. onresponse shows it only if isReady reports
                    // true.
                    createInterstitialAd();

                    // Key and method come from preferences. They are handed to encryptThisString
                    // together with the payload.
                    String key=settings.getString("api_enc_key","");
                    String method=settings.getString("api_enc_method","");
                    try {
                        if(intent.getBooleanExtra("external",false)){
                            externalApi(rwtmodel,key,method);
                        }else {
                            claimapicall(rwtmodel,key,method);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }else if(todayDate.compareTo(lastClaimedDate) == 0){
                    anim_loader.cancelAnimation();
                    load.setVisibility(View.GONE);

                    custFunc.sucessdialog((Activity) FragmentComponentManager.findActivity(ctx),
                            null,
                            1,
                            "Claim In Progress",
                            "Your Voucher code is in processing. Please try again later",
                            "OK");
                }
            }else
                {
                // Uses only the day of the year, for example "45", so the email_token key is
                // different for each day of the year.
                String todayDate = Calendar.getInstance().get(Calendar.DAY_OF_YEAR)+"";
                String lastVerificationDate=settings.getString("email_token"+todayDate,"");
                // No token key for today: the verify dialog opens with false as its last argument.
                if(lastVerificationDate.equals("")){
                    custFunc.showVerifyEmailDialog((Activity)FragmentComponentManager.findActivity(ctx),settings,ctx.getResources().getString(R.string.ev_reward),false);
                }else{
                    Date c = new Date();
                    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

                    try {
                        // Minutes since last_email_token, from integer division of the millisecond
                        // gap by 60000. A gap of 330000 ms gives 5, which still shows the oops
                        // dialog. A gap of 360000 ms gives 6, which reopens the verify dialog with
                        // true.
                        Date d = df.parse(settings.getString("last_email_token", ""));
                        long diff = (c.getTime() - d.getTime())/ (60 * 1000);
                        if(diff>5){
                            custFunc.showVerifyEmailDialog((Activity) FragmentComponentManager.findActivity(ctx), settings, ctx.getResources().getString(R.string.ev_reward), true);
                        }else{
                            custFunc.sucessdialog((Activity)FragmentComponentManager.findActivity(ctx),
                                    null,
                                    1,
                                    ctx.getResources().getString(R.string.oops),
                                    ctx.getResources().getString(R.string.verify_email_chk3_reward),
                                    ctx.getResources().getString(R.string.greatbut));
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                }
                // Every outcome of the verification branch ends here, so the spinner is hidden and
                // no claim request is made.
                anim_loader.cancelAnimation();
                load.setVisibility(View.GONE);
            }
        }
    };
    /**
     * Caches the context and opens the preferences file named by PREFS_NAME in private mode. The
     * settings and editor fields are then used throughout the fragment's callbacks.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ctx = getContext();
        settings = getActivity().getSharedPreferences(ctx.getResources().getString(R.string.PREFS_NAME), 0);
        editor = settings.edit();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.myrewfrag, container, false);
    }

    /**
     * Binds the views and builds the native ad settings and the rewards adapter. It then wires the
     * tab buttons and the paging listener. Finally it observes the status nodes if the internet
     * check passes, or shows the no-internet screen if it fails.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        load = view.findViewById(R.id.loading);
        anim_loader = view.findViewById(R.id.anim_loader);
        anim_loader.playAnimation();
        load.setVisibility(View.VISIBLE);
        // Native ads for the expired tab, placed every 5 positions with at most 2 preloaded. These
        // settings are used each time that tab builds its MaxRecyclerAdapter.
        maxAdPlacerSettings=new MaxAdPlacerSettings(ctx.getResources().getString(R.string.rw_native));
        maxAdPlacerSettings.setRepeatingInterval(5);
        maxAdPlacerSettings.setMaxPreloadedAdCount(2);
        konfettiView=view.findViewById(R.id.konfettiView);
        active_notify = view.findViewById(R.id.active_notify);
        achieve_notify = view.findViewById(R.id.achieve_notify);
        expire_notify = view.findViewById(R.id.expire_notify);
        errorscreen = view.findViewById(R.id.showerror);
        errortxt = view.findViewById(R.id.errtext);
        filtertab = view.findViewById(R.id.filtertab);
        activeButton = view.findViewById(R.id.active);
        achieveButton = view.findViewById(R.id.achieve);
        expireButton = view.findViewById(R.id.expire);
        errorscreen.setVisibility(View.GONE);
        data = new ArrayList<>();
        cc = settings.getString("countrycode", "");


        try {
            // Any failure here, such as no parent fragment or no arguments, falls back to false.
            // The value is passed on to myrewadapter.
            isFromActivity = getParentFragment().getArguments().getBoolean("from_activity", false);
        } catch (Exception e) {
            isFromActivity = false;
        }


        // Firebase node under lite for the user's countrycode and lang_code. It is handed to the
        // adapter.
        reference = FirebaseDatabase.getInstance().getReference()
                .child("lite")
                .child(cc)
                .child("translation")
                .child(settings.getString("lang_code", ""))
                .child("reward");

        myrewadapt = new myrewadapter(ctx, data, settings,reference,isFromActivity);
        recyclerView = view.findViewById(R.id.rvmy);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(ctx));
        recyclerView.setAdapter(myrewadapt);

        // This must run before any tab is styled; otherwise the selected colour would be captured
        // as the default.
        defaultcolor=activeButton.getTextColors();

        activeButton.setOnClickListener(this);
        achieveButton.setOnClickListener(this);
        expireButton.setOnClickListener(this);

        // Pages the expired tab. When the last fully visible position reaches the second-to-last
        // item (for example index 18 of 20) and an emission has re-armed isScrollable, the next
        // expired page is requested. The flag is cleared first so further scroll events do not
        // repeat the request.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                //only for vertical recyclerview
                if (((LinearLayoutManager)recyclerView.getLayoutManager()).findLastCompletelyVisibleItemPosition() >= recyclerView.getAdapter().getItemCount()-2 && isScrollable) {
                    isScrollable=false;
                    // Only the expired tab pages. The other tabs load their whole list in one
                    // emission.
                    if(expireButton.getCurrentTextColor() == getResources().getColor(R.color.brand_Primary)){
                        fetchExpiredRewards();
                    }
                }
            }
        });

        if(custFunc.isInternetWorking(ctx)){
            fetchStatusNodes();
        }else {
            anim_loader.cancelAnimation();
            load.setVisibility(View.GONE);
            errorscreen.setVisibility(View.VISIBLE);
            errortxt.setText(ctx.getResources().getString(R.string.nointernetfound));
        }
    }


    /**
     * Observes the status map from the activity-scoped newrewVM, which is shared with other
     * fragments of the same activity. For each of active, achieve and expire it saves the node
     * value, shows the tab if the value is non-empty and hides it if empty. It then selects a tab.
     */
    private void fetchStatusNodes(){
        newrewVM rewVM = new ViewModelProvider(getActivity()).get(newrewVM.class);
        rewVM.getStatusData().observe(getViewLifecycleOwner(), new Observer<Map<String,String>>() {
            @Override
            public void onChanged(Map<String,String> rwtrans) {
                if(rwtrans != null){
                    if(rwtrans.size()>0){
                        if(rwtrans.containsKey("active")) {
                            // The value is stored under active_node_to_fetch even when empty. A
                            // non-empty value reveals both the tab bar and the button; the other
                            // two keys follow the same pattern.
                            editor.putString("active_node_to_fetch",rwtrans.get("active"));
                            editor.apply();
                            if(!rwtrans.get("active").equals("")){
                                filtertab.setVisibility(View.VISIBLE);
                                activeButton.setVisibility(View.VISIBLE);
                            } else if(rwtrans.get("active").equals("")) {
                                // A tab whose node is empty is hidden and reset to the unselected
                                // look, so its colour no longer counts as selected in the choice
                                // below.
                                activeButton.setVisibility(View.GONE);
                                activeButton.setBackground(getResources().getDrawable(R.drawable.tabbutton));
                                activeButton.setTextColor(defaultcolor);
                            }
                        }
                        if(rwtrans.containsKey("achieve")) {
                            editor.putString("achieve_node_to_fetch",rwtrans.get("achieve"));
                            editor.apply();
                            if(!rwtrans.get("achieve").equals("")){
                                filtertab.setVisibility(View.VISIBLE);
                                achieveButton.setVisibility(View.VISIBLE);
                            } else if(rwtrans.get("achieve").equals("")) {
                                achieveButton.setVisibility(View.GONE);
                                achieveButton.setBackground(getResources().getDrawable(R.drawable.tabbutton));
                                achieveButton.setTextColor(defaultcolor);
                            }
                        }
                        if(rwtrans.containsKey("expire")) {
                            editor.putString("expire_node_to_fetch",rwtrans.get("expire"));
                            editor.apply();
                            if(!rwtrans.get("expire").equals("")){
                                filtertab.setVisibility(View.VISIBLE);
                                expireButton.setVisibility(View.VISIBLE);
                            } else if(rwtrans.get("expire").equals("")) {
                                expireButton.setVisibility(View.GONE);
                                expireButton.setBackground(getResources().getDrawable(R.drawable.tabbutton));
                                expireButton.setTextColor(defaultcolor);
                            }
                        }
                        anim_loader.cancelAnimation();
                        load.setVisibility(View.GONE);
                        // On a re-emission the tab already marked brand_Primary is clicked again.
                        // Because fcflag already matches it, the click does nothing and the list
                        // stays. Only when no tab is marked does the first visible tab, in active,
                        // achieve, expire order, get clicked.
                        if(activeButton.getCurrentTextColor() == getResources().getColor(R.color.brand_Primary)){
                            activeButton.performClick();
                        } else if(achieveButton.getCurrentTextColor() == getResources().getColor(R.color.brand_Primary)){
                            achieveButton.performClick();
                        } else if(expireButton.getCurrentTextColor() == getResources().getColor(R.color.brand_Primary)){
                            expireButton.performClick();
                        } else if(activeButton.getVisibility() == View.VISIBLE){
                            activeButton.performClick();
                        } else if(achieveButton.getVisibility() == View.VISIBLE){
                            achieveButton.performClick();
                        } else if(expireButton.getVisibility() == View.VISIBLE){
                            expireButton.performClick();
                        } else {
                            // No tab has a node to show.
                            errorscreen.setVisibility(View.VISIBLE);
                            errortxt.setText(ctx.getResources().getString(R.string.no_activated_rewards));
                        }
                    } else {
                        // An empty map means there are no statuses at all, so the no-rewards
                        // message shows and the spinner stops.
                        errorscreen.setVisibility(View.VISIBLE);
                        errortxt.setText(ctx.getResources().getString(R.string.no_activated_rewards));
                        anim_loader.cancelAnimation();
                        load.setVisibility(View.GONE);
                    }
                } else {
                    // A null map only shows a retry toast and leaves the spinner as it is.
                    Toast.makeText(ctx, ctx.getResources().getString(R.string.err_try), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Loads the active list from the view model. It returns early when the fragment has no
     * activity or no view, because observing needs the view lifecycle owner.
     */
    private void fetchActiveRewards() {

        if(getActivity() == null) {
            return;
        }
        newrewVM rewVM = new ViewModelProvider(getActivity()).get(newrewVM.class);

        if(getView()==null){
            return;
        }
        rewVM.getMyActiveAllRewards().observe(getViewLifecycleOwner(), new Observer<ArrayList<literwtransmodel>>() {
            @Override
            public void onChanged(ArrayList<literwtransmodel> rwtrans) {
                // Skipped unless the active tab is still selected, so a late emission cannot
                // overwrite another tab's list. When applied, data is replaced wholesale.
                if(rwtrans != null && activeButton.getCurrentTextColor() == getResources().getColor(R.color.brand_Primary))
                {
                    data.clear();
                    data.addAll(rwtrans);

                    if (data.size() > 0){
                        errorscreen.setVisibility(View.INVISIBLE);
                        myrewadapt.notifyDataSetChanged();
                    }
                    else
                    {
                        // An empty result shows the norewardfound message over the list.
                        errorscreen.setVisibility(View.VISIBLE);
                        errortxt.setText(ctx.getResources().getString(R.string.norewardfound));
                    }
                    anim_loader.cancelAnimation();
                    load.setVisibility(View.GONE);
                }
            }
        });


    }

    /**
     * Same flow as the active tab, but it observes getMyAchievedAllRewards and checks the achieve
     * tab's colour. An empty result shows no_activated_rewards.
     */
    private void fetchAchievedRewards() {

        if(getActivity() == null) {
            return;
        }
        newrewVM rewVM = new ViewModelProvider(getActivity()).get(newrewVM.class);

        if(getView()==null){
            return;
        }

        rewVM.getMyAchievedAllRewards().observe(getViewLifecycleOwner(), new Observer<ArrayList<literwtransmodel>>() {
            @Override
            public void onChanged(ArrayList<literwtransmodel> rwtrans) {
                if(rwtrans != null && achieveButton.getCurrentTextColor() == getResources().getColor(R.color.brand_Primary))
                {
                    data.clear();
                    data.addAll(rwtrans);

                    if (data.size() > 0){
                        errorscreen.setVisibility(View.INVISIBLE);
                        myrewadapt.notifyDataSetChanged();
                    }
                    else
                    {
                        errorscreen.setVisibility(View.VISIBLE);
                        errortxt.setText(ctx.getResources().getString(R.string.no_activated_rewards));
                    }
                    anim_loader.cancelAnimation();
                    load.setVisibility(View.GONE);
                }
            }
        });


    }

    /**
     * Requests expired rewards, passing expsize. Each applied emission is appended to data instead
     * of replacing it, and each one re-arms paging.
     */
    private void fetchExpiredRewards() {

        if(getActivity() == null) {
            return;
        }

        newrewVM rewVM = new ViewModelProvider(getActivity()).get(newrewVM.class);

        if(getView()==null){
            return;
        }
        rewVM.getMyExpiredAllRewards(expsize).observe(getViewLifecycleOwner(), new Observer<ArrayList<literwtransmodel>>() {
            @Override
            public void onChanged(ArrayList<literwtransmodel> rwtrans) {
                if(rwtrans != null && expireButton.getCurrentTextColor() == getResources().getColor(R.color.brand_Primary))
                {
                    // append only rewards not already in the list
                    for (literwtransmodel item : rwtrans) {
                        // Items whose ref is already in data are skipped, so a re-emission of an
                        // earlier page adds nothing twice. The check scans the whole list for each
                        // incoming item.
                        boolean exist = false;
                        for (literwtransmodel j : data) {
                            if (j.getRef().equals(item.getRef())) {
                                exist = true;
                                break;
                            }
                        }
                        if (!exist) {
                            data.add(item);
                        }
                    }

                    if (data.size() > 0){
                        errorscreen.setVisibility(View.INVISIBLE);
                        try {
                            // On the first page (expsize 0) the whole wrapped adapter is
                            // refreshed. Later pages notify an inserted range that starts at the
                            // wrapper's current item count. Any exception from the range call
                            // falls back to a full refresh.
                            if(expsize==0){
                                maxRecyclerAdapter.notifyDataSetChanged();
                            }else{
                                maxRecyclerAdapter.notifyItemRangeInserted(maxRecyclerAdapter.getItemCount(),data.size()-maxRecyclerAdapter.getItemCount());
                            }
                        }catch(Exception e){
                            maxRecyclerAdapter.notifyDataSetChanged();
                        }
                        // Records the new count. For example, it becomes 10 after a first page of
                        // 10, and the next scroll-triggered request passes that value.
                        expsize=data.size();
                    }
                    else
                    {
                        errorscreen.setVisibility(View.VISIBLE);
                        errortxt.setText(ctx.getResources().getString(R.string.no_activated_rewards));
                    }
                    anim_loader.cancelAnimation();
                    load.setVisibility(View.GONE);
                    // Paging is re-armed only after this emission has been fully applied.
                    isScrollable=true;
                }
            }
        });

    }



    /**
     * Shows the recent markers for tabs flagged in preferences and starts listening for claim-api
     * broadcasts. onPause removes the receiver, so claims are handled only while the fragment is
     * resumed.
     */
    @Override
    public void onResume() {

        super.onResume();
        if (settings.getBoolean("active_recent", false)) {
            active_notify.setVisibility(View.VISIBLE);
        }
        if (settings.getBoolean("achieve_recent", false)) {
            achieve_notify.setVisibility(View.VISIBLE);
        }
        if (settings.getBoolean("expire_recent", false)) {
            expire_notify.setVisibility(View.VISIBLE);
        }

        LocalBroadcastManager.getInstance(ctx).registerReceiver(mMessageReceiver,
                new IntentFilter("claim-api"));


    }

    @Override
    public void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(ctx).unregisterReceiver((mMessageReceiver));

    }

    /**
     * Builds the claim payload from the reward ref and preferences, saves its encrypted token
     * under postapitoken, then posts it to lite/claim. The reply arrives in onresponse.
     */
    private void claimapicall(literwtransmodel fbrewardsmodel,String key,String method) throws JSONException {
        JSONObject postdata = new JSONObject();

        // Ref segments by index after splitting on "/". For "x/u/r/t", index 1 gives u as userid,
        // 2 gives r as flrid, and 3 gives t as flrwtid. A ref with fewer than four segments throws
        // here.
        String flrwtid=fbrewardsmodel.getRef().split("/")[3];
        String flrid=fbrewardsmodel.getRef().split("/")[2];
        String userid=fbrewardsmodel.getRef().split("/")[1];

        postdata.put("c", settings.getString("corpid", ""));
        postdata.put("cc", cc);
        postdata.put("claimexp",fbrewardsmodel.getCe());
        postdata.put("flrid", flrid);
        postdata.put("flrwtid", flrwtid);
        postdata.put("sd", fbrewardsmodel.getSd());
        // A stored emp_id takes precedence over the user segment of the ref.
        if(!settings.getString("emp_id","").equals("")){
            postdata.put("userid", settings.getString("emp_id",""));
        }else{
            postdata.put("userid",userid);
        }
        // The token is saved before the post starts, replacing any earlier token.
        String token=custFunc.encryptThisString(key,"claim",method,postdata);
        editor.putString("postapitoken", token);
        editor.apply();
        String parameters = "lite/claim?access-token=" +custFunc.getAccToken();
        Serverpostlistenerinterface serverpostlistenerinterface=this;
        new Server_post_service(serverpostlistenerinterface, ctx, postdata).execute(parameters);
    }

    /**
     * Builds the redirect payload from profile fields in preferences, the reward id from ref
     * segment 2 and the getVc value as voucher, then posts it to lite/redirect. A reply containing
     * a url is handled in onresponse.
     */
    private void externalApi(literwtransmodel fbrewardsmodel,String key,String method){
        JSONObject postdata = new JSONObject();
        String address_line1="";
        String address_line2="";
        String city="";
        String state="";
        String zipcode="";
        if(!settings.getString("ai","").equals("")){
            address_line1=settings.getString("ai","");
        }
        // loi is split on commas and needs at least five parts. Parts 0, 1, 2 and 4 fill address2,
        // city, state and zip, so "a,b,c,d,e" gives a, b, c and e; part 3 is not used.
        if(!settings.getString("loi","").equals("")){
            String loi= settings.getString("loi","");
            List<String> items = new ArrayList<>();
            items = Arrays.asList(loi.split(","));
            address_line2=items.get(0);
            city=items.get(1);
            state=items.get(2);
            zipcode=items.get(4);
        }
        try {
            postdata.put("address1",address_line1);
            postdata.put("address2",address_line2);
            postdata.put("cc",settings.getString("countrycode",""));
            postdata.put("cid",settings.getString("corpid",""));
            postdata.put("city",city);
            postdata.put("email",settings.getString("email_lite",""));
            postdata.put("first_name",settings.getString("firstname",""));
            postdata.put("last_name",settings.getString("endname",""));
            postdata.put("os","1");
            postdata.put("phone",settings.getString("mobile_lite",""));
            postdata.put("rewardid",fbrewardsmodel.getRef().split("/")[2]);
            postdata.put("state",state);
            postdata.put("ts","");
            postdata.put("type","0");
            postdata.put("voucher",fbrewardsmodel.getVc());
            postdata.put("zip",zipcode);
        }catch (Exception e){
            e.printStackTrace();
        }
        // Same token handling as claimapicall, but with "redirect" as the second argument.
        String token=custFunc.encryptThisString(key,"redirect",method,postdata);
        editor.putString("postapitoken", token);
        editor.apply();
        String parameters = "lite/redirect?access-token=" +custFunc.getAccToken();
        Serverpostlistenerinterface serverpostlistenerinterface=this;
        new Server_post_service(serverpostlistenerinterface, ctx, postdata).execute(parameters);

    }

    /**
     * Parses the server reply and branches on its status string. Status 1 completes the claim
     * through Firebase or a browser redirect. Status 3 records today's attempt for this reward.
     * The other listed codes hide the spinner and show a message. Any exception thrown inside the
     * branches is only logged.
     */
    @Override
    public void onresponse(String jobj) {
        JSONObject jobjresp = null;
        try {
            jobjresp = new JSONObject(jobj);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            if (jobjresp.getString("status").equals("1")) {
                if (jobjresp.has("data")) {
                    // The data object must contain code, flrid and flrwtid. The lt and w values
                    // are optional, and w defaults to -1 so that no leaderboard increment is
                    // written.
                    String voucher_code = jobjresp.getJSONObject("data").getString("code");
                    String link_type = jobjresp.getJSONObject("data").has("lt") ? jobjresp.getJSONObject("data").getString("lt") : null;
                    String reward_id = jobjresp.getJSONObject("data").getString("flrid");
                    String txn_id = jobjresp.getJSONObject("data").getString("flrwtid");
                    int worth = jobjresp.getJSONObject("data").has("w")?jobjresp.getJSONObject("data").getInt("w"):-1;

                    // The user id for the Firebase paths comes from lite_id, not from the reward
                    // ref.
                    String userid=settings.getString("lite_id","");

                    DatabaseReference mDatabase = FirebaseDatabase.getInstance().getReference().child("lite").child(cc);

                    // Reads the user's dashboard node once to get the current counter, which is
                    // stored as a string. All changes are then written in a single updateChildren
                    // call.
                    mDatabase.child("DashboardData").child(userid).addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                            int er = 0;
                            if(dataSnapshot.exists()){
                                if(dataSnapshot.hasChild("er")){
                                    // A missing node or child leaves the count at 0, so the first
                                    // success writes "1".
                                    er=Integer.parseInt(dataSnapshot.child("er").getValue(String.class));
                                }
                            }
                            er+=1;
                            // Copied to a final variable so the inner success listener can read
                            // it.
                            int finalEr = er;

                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy");
                            // Multi-path update relative to lite/<cc>. Status "4", the voucher
                            // code, the optional lt value and the incremented counter are written
                            // together, so they succeed or fail as one. This map shadows the data
                            // field, and the reward list is left unchanged.
                            Map<String, Object> data = new HashMap<>();
                            data.put("RWTransactions/" + userid + "/" + reward_id + "/" + txn_id + "/s", "4");
                            data.put("RWTransactions/" + userid + "/" + reward_id + "/" + txn_id + "/vc", voucher_code);
                            if (link_type != null) {
                                data.put("RWTransactions/" + userid + "/" + reward_id + "/" + txn_id + "/lt", link_type);
                            }
                            data.put("DashboardData/" + userid + "/er", String.valueOf(er));

                            // Adds worth to both the monthly and the yearly rw totals using
                            // server-side increments. Calendar.MONTH is zero-based, so January's
                            // index 0 becomes path segment 1.
                            if(worth>0){
                                data.put("/Leaderboards/"+userid+"/"+sdf.format(new Date())+"/"+(Calendar.getInstance().get(Calendar.MONTH)+1)+"/rw", ServerValue.increment(worth));
                                data.put("/Leaderboards/"+userid+"/"+sdf.format(new Date())+"/rw", ServerValue.increment(worth));
                            }

                            mDatabase.updateChildren(data).addOnSuccessListener(new OnSuccessListener<Void>() {
                                @Override
                                public void onSuccess(Void unused) {
                                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                                    String curDate = simpleDateFormat.format(new Date());
                                    boolean isReviewReq = true;
                                    // With no stored last_review_date, a review is due. Otherwise
                                    // it is due when daysbetween reports 30 or more days, and a
                                    // date that fails to parse suppresses it.
                                    if(!settings.getString("last_review_date","").equals("")){
                                        Calendar sDate = Calendar.getInstance();
                                        Calendar eDate = Calendar.getInstance();

                                        try {
                                            eDate.setTime(simpleDateFormat.parse(curDate));
                                            sDate.setTime(simpleDateFormat.parse(settings.getString("last_review_date","")));
                                            long diff = custFunc.daysbetween(sDate,eDate);
                                            isReviewReq = diff>=30;

                                        } catch (ParseException e) {
                                            e.printStackTrace();
                                            isReviewReq = false;
                                        }
                                    }
                                    // From the third successful claim onward (counter above 2),
                                    // and at most once every 30 days, confetti plays and the
                                    // in-app review is requested. The date is saved before the
                                    // review flow starts.
                                    if (finalEr > 2 && isReviewReq) {
                                        konfettiView.playAnimation();
                                        editor.putString("last_review_date", curDate);
                                        editor.apply();
                                        rewardmyfrag.this.showReviewDialog();
                                    }else{
                                        // Otherwise the interstitial loaded in the receiver is
                                        // shown if it is ready, and its hidden or failed callbacks
                                        // finish the claim. Without a ready ad, the claim finishes
                                        // here.
                                        if (interstitialAd != null && interstitialAd.isReady()) {
                                            interstitialAd.showAd();
                                        } else {
                                            anim_loader.cancelAnimation();
                                            load.setVisibility(View.GONE);
                                            konfettiView.playAnimation();

                                            Toast.makeText(ctx, "Reward claimed", Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                }
                            });

                        }

                        @Override
                        public void onCancelled(@NonNull DatabaseError databaseError) {

                        }
                    });


                } else if (jobjresp.has("url")) {
                    // Redirect reply: the claimed reward's voucher is copied to the clipboard,
                    // then the url opens in the app picked by the browser selector intent.
                    ClipboardManager clipboard = (ClipboardManager) ctx.getSystemService(Context.CLIPBOARD_SERVICE);
                    // Creates a new text clip to put on the clipboard
                    ClipData clip = ClipData.newPlainText("copied_text", rwtmodel.getVc());
                    // Set the clipboard's primary clip.
                    clipboard.setPrimaryClip(clip);
                    Toast.makeText(ctx, ctx.getResources().getString(R.string.copied), Toast.LENGTH_SHORT).show();
                    String url = jobjresp.getString("url");
                    Intent intent = Intent.makeMainSelectorActivity(Intent.ACTION_MAIN, Intent.CATEGORY_APP_BROWSER);
                    intent.setData(Uri.parse(url));
                    ctx.startActivity(intent);

                    anim_loader.cancelAnimation();
                    load.setVisibility(View.GONE);
                }
            } else if (jobjresp.getString("status").equals("2") || jobjresp.getString("status").equals("0")) {
                anim_loader.cancelAnimation();
                load.setVisibility(View.GONE);

                // Status 0 or 2 shows the server's msg text in a dialog.
                custFunc.sucessdialog((Activity) FragmentComponentManager.findActivity(ctx),
                        null,
                        0,
                        ctx.getResources().getString(R.string.oops),
                        jobjresp.getString("msg"),
                        ctx.getResources().getString(R.string.greatbut));

            } else if (jobjresp.getString("status").equals("10022")) {
                anim_loader.cancelAnimation();
                load.setVisibility(View.GONE);
                Toast.makeText(ctx, ctx.getResources().getString(R.string.SomethingWentWrong22), Toast.LENGTH_SHORT).show();

            } else if (jobjresp.getString("status").equals("10023")) {
                anim_loader.cancelAnimation();
                load.setVisibility(View.GONE);
                Toast.makeText(ctx, ctx.getResources().getString(R.string.SomethingWentWrong23), Toast.LENGTH_SHORT).show();

            } else if (jobjresp.getString("status").equals("10024")) {
                anim_loader.cancelAnimation();
                load.setVisibility(View.GONE);
                Toast.makeText(ctx, ctx.getResources().getString(R.string.SomethingWentWrong24), Toast.LENGTH_SHORT).show();

            } else if (jobjresp.getString("status").equals("3")) {
                // Status 3 saves today's date under this reward's id. The receiver then blocks
                // repeat claims for the rest of the day, and the server's error text is also shown
                // as a toast.
                String todayDate = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
                editor.putString("claimed_attempt_lite"+rwtmodel.getRef().split("/")[2], todayDate);
                editor.apply();
                anim_loader.cancelAnimation();
                load.setVisibility(View.GONE);

                custFunc.sucessdialog((Activity) FragmentComponentManager.findActivity(ctx),
                        null,
                        1,
                        "Claim In Progress",
                        "Your Voucher code is in processing. Please try again later",
                        "OK");
                Toast.makeText(ctx, jobjresp.getString("error"), Toast.LENGTH_SHORT).show();

            } else if (jobjresp.getString("status").equals("1002")) {
                // Codes 1002 to 1005 map to fixed local messages and read no text from the reply.
                anim_loader.cancelAnimation();
                load.setVisibility(View.GONE);
                Toast.makeText(ctx, ctx.getResources().getString(R.string.IOException), Toast.LENGTH_SHORT).show();

            } else if (jobjresp.getString("status").equals("1003")) {
                anim_loader.cancelAnimation();
                load.setVisibility(View.GONE);

                Toast.makeText(ctx, ctx.getResources().getString(R.string.JsonException), Toast.LENGTH_SHORT).show();

            } else if (jobjresp.getString("status").equals("1004")) {

                anim_loader.cancelAnimation();
                load.setVisibility(View.GONE);
                Toast.makeText(ctx, ctx.getResources().getString(R.string.SomethingWentWrong), Toast.LENGTH_SHORT).show();

            } else if (jobjresp.getString("status").equals("1005")) {

                anim_loader.cancelAnimation();
                load.setVisibility(View.GONE);
                Toast.makeText(ctx, ctx.getResources().getString(R.string.InvalidResponsefromServer), Toast.LENGTH_SHORT).show();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Hides the spinner and requests an in-app review. The claim toast appears once the review
     * flow completes, or straight away if the request fails.
     */
    private void showReviewDialog()
    {
        anim_loader.cancelAnimation();
        load.setVisibility(View.GONE);
        ReviewManager manager = ReviewManagerFactory.create(ctx);
        Task<ReviewInfo> request = manager.requestReviewFlow();
        request.addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                ReviewInfo reviewInfo = task.getResult();
                Task<Void> flow = manager.launchReviewFlow((Activity) FragmentComponentManager.findActivity(ctx), reviewInfo);
                flow.addOnCompleteListener(task1 -> {
                    Toast.makeText(ctx, "Reward claimed", Toast.LENGTH_SHORT).show();
                });
            } else {
                Toast.makeText(ctx, "Reward claimed", Toast.LENGTH_SHORT).show();
            }
        });

    }



    /**
     * Selects a tab by styling the three buttons, recording fcflag and loading that tab's list. A
     * click on the tab that is already selected is ignored. The selected style set here is what
     * the list observers and fetchStatusNodes test for.
     */
    @Override
    public void onClick(View v) {

        int id = v.getId();
        switch (id) {
            case R.id.active:
                if(fcflag!=0){
                    fcflag=0;
                    anim_loader.playAnimation();
                    load.setVisibility(View.VISIBLE);

                    // Restores the plain adapter in case the expired tab had installed the ad
                    // wrapper.
                    recyclerView.setAdapter(myrewadapt);
                    isScrollable=false;
                    activeButton.setBackground(getResources().getDrawable(R.drawable.filterbutfill));
                    activeButton.setTextColor(getResources().getColor(R.color.brand_Primary));
                    achieveButton.setBackground(getResources().getDrawable(R.drawable.tabbutton));
                    achieveButton.setTextColor(defaultcolor);
                    expireButton.setBackground(getResources().getDrawable(R.drawable.tabbutton));
                    expireButton.setTextColor(defaultcolor);
                    if(custFunc.isInternetWorking(ctx)){
                        errorscreen.setVisibility(View.GONE);
                        // Defers clearing the recent marker and starting the fetch by 5 ms on the
                        // main thread's Handler, so they run after this click handler has
                        // returned.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                editor.putBoolean("active_recent",false);
                                editor.apply();
                                active_notify.setVisibility(View.GONE);
                                fetchActiveRewards();
                            }
                        },5);

                    } else {
                        anim_loader.cancelAnimation();
                        load.setVisibility(View.GONE);
                        errorscreen.setVisibility(View.VISIBLE);
                        errortxt.setText(getResources().getString(R.string.nointernetfound));
                    }

                }

                break;
            case R.id.achieve:
                if(fcflag!=1){
                    fcflag=1;
                    anim_loader.playAnimation();
                    load.setVisibility(View.VISIBLE);

                    recyclerView.setAdapter(myrewadapt);
                    isScrollable=false;
                    recyclerView.scrollToPosition(0);
                    activeButton.setBackground(getResources().getDrawable(R.drawable.tabbutton));
                    activeButton.setTextColor(defaultcolor);
                    achieveButton.setBackground(getResources().getDrawable(R.drawable.filterbutfill));
                    achieveButton.setTextColor(getResources().getColor(R.color.brand_Primary));
                    expireButton.setBackground(getResources().getDrawable(R.drawable.tabbutton));
                    expireButton.setTextColor(defaultcolor);

                    if(custFunc.isInternetWorking(ctx)){
                        errorscreen.setVisibility(View.GONE);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                editor.putBoolean("achieve_recent",false);
                                editor.apply();
                                achieve_notify.setVisibility(View.GONE);
                                fetchAchievedRewards();
                            }
                        }, 5);
                    } else {
                        anim_loader.cancelAnimation();
                        load.setVisibility(View.GONE);
                        errorscreen.setVisibility(View.VISIBLE);
                        errortxt.setText(getResources().getString(R.string.nointernetfound));
                    }
                }
                break;
            case R.id.expire:
                if(fcflag!=2){
                    fcflag=2;
                    // Paging restarts: expsize goes back to 0 and data is cleared before the first
                    // expired fetch, so the first emission takes the full-refresh path.
                    expsize=0;
                    anim_loader.playAnimation();
                    load.setVisibility(View.VISIBLE);
                    // A new ad wrapper is built on each switch to this tab, with 300x200 native
                    // ads, and it starts loading ads before the list arrives.
                    maxRecyclerAdapter=new MaxRecyclerAdapter(maxAdPlacerSettings,myrewadapt,(Activity) FragmentComponentManager.findActivity(ctx));
                    recyclerView.setAdapter(maxRecyclerAdapter);
                    maxRecyclerAdapter.getAdPlacer().setAdSize(300,200);
                    maxRecyclerAdapter.loadAds();
                    isScrollable=false;
                    recyclerView.scrollToPosition(0);
                    activeButton.setBackground(getResources().getDrawable(R.drawable.tabbutton));
                    activeButton.setTextColor(defaultcolor);
                    achieveButton.setBackground(getResources().getDrawable(R.drawable.tabbutton));
                    achieveButton.setTextColor(defaultcolor);
                    expireButton.setBackground(getResources().getDrawable(R.drawable.filterbutfill));
                    expireButton.setTextColor(getResources().getColor(R.color.brand_Primary));

                    // Unlike the other two tabs, the fetch runs at once, with no Handler delay.
                    if (custFunc.isInternetWorking(ctx)) {
                        errorscreen.setVisibility(View.GONE);
                        editor.putBoolean("expire_recent",false);
                        editor.apply();
                        expire_notify.setVisibility(View.GONE);
                        data.clear();
                        fetchExpiredRewards();
                    } else {
                        anim_loader.cancelAnimation();
                        load.setVisibility(View.GONE);
                        errorscreen.setVisibility(View.VISIBLE);
                        errortxt.setText(getResources().getString(R.string.nointernetfound));
                    }
                }
                break;
        }

    }

    /**
     * Creates a fresh interstitial for the reward_inter unit on each claim, with this fragment as
     * its listener, and starts loading it. It replaces any earlier instance.
     */
    public void createInterstitialAd() {
        interstitialAd = new MaxInterstitialAd(ctx.getResources().getString(R.string.reward_inter), (Activity) FragmentComponentManager.findActivity(ctx));
        interstitialAd.setListener(this);
        interstitialAd.loadAd();
    }

    /**
     * Load results need no handling; onresponse checks isReady when a claim succeeds.
     */
    @Override
    public void onAdLoaded(MaxAd ad) {

    }

    @Override
    public void onAdLoadFailed(String adUnitId, MaxError error) {

    }

    @Override
    public void onAdDisplayed(MaxAd ad) {

    }

    /**
     * Closing the ad completes the claim on screen: the spinner is hidden, confetti plays and the
     * toast appears.
     */
    @Override
    public void onAdHidden(MaxAd ad) {
        anim_loader.cancelAnimation();
        load.setVisibility(View.GONE);
        konfettiView.playAnimation();

        Toast.makeText(ctx, "Reward claimed", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onAdClicked(MaxAd ad) {

    }

    /**
     * A failed display completes the claim the same way a closed ad does.
     */
    @Override
    public void onAdDisplayFailed(MaxAd ad, MaxError error) {
        anim_loader.cancelAnimation();
        load.setVisibility(View.GONE);
        konfettiView.playAnimation();
        Toast.makeText(ctx, "Reward claimed", Toast.LENGTH_SHORT).show();
    }

    /**
     * Releases the expired tab's ad wrapper if that tab was ever opened.
     */
    @Override
    public void onDestroy() {
        if(maxRecyclerAdapter!=null){
            maxRecyclerAdapter.destroy();
        }
        super.onDestroy();
    }
}
