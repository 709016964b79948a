/*
 * Runs a prize-wheel screen. It loads the wheel's reward segments from the Firebase Realtime
 * Database and picks the winning segment in advance by a weighted random draw. The wheel spins
 * only after the stored checks pass. Pressing play reloads the wheel record, then checks the point
 * balance, the date window and the user's spin history, and deducts points first when getG() holds
 * an amount. When the wheel stops, a bottom dialog shows the prize. Its answer comes back as a
 * local broadcast, which leads through an optional interstitial ad to either crediting points or
 * claiming a voucher from a remote API. While playbtnclicked is set, leaving the screen is
 * blocked.
 */
package com.garnobex.fitkit.Lite.FunZone.Wheels;

import android.animation.Animator;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.airbnb.lottie.LottieAnimationView;
import com.amazon.device.ads.AdError;
import com.amazon.device.ads.DTBAdCallback;
import com.amazon.device.ads.DTBAdRequest;
import com.amazon.device.ads.DTBAdResponse;
import com.amazon.device.ads.DTBAdSize;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.example.wheellib.LuckyWheelView;
import com.example.wheellib.model.LuckyItem;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.card.MaterialCardView;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.MutableData;
import com.google.firebase.database.ServerValue;
import com.google.firebase.database.Transaction;
import com.google.firebase.database.ValueEventListener;
import com.garnobex.fitkit.CustomFunctions.AppLovinBannerAd;
import com.garnobex.fitkit.CustomFunctions.Custom_functions;
import com.garnobex.fitkit.FirebaseModels.WheelData;
import com.garnobex.fitkit.Firebaseinterfaces.GPHistoryupdate;
import com.garnobex.fitkit.Lite.GFPoints.gpMyRewards;
import com.garnobex.fitkit.Lite.localDB.daos.GPTDao;
import com.garnobex.fitkit.Lite.remoteDB.api.RemoteApi;
import com.garnobex.fitkit.Lite.remoteDB.models.SpinVoucher;
import com.garnobex.fitkit.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import dagger.hilt.android.AndroidEntryPoint;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Hilt injects gptDao and remoteApi through the generated base class, so they are ready once
 * super.onCreate has run. The activity is its own interstitial listener, so ad close and display
 * failure both lead on to doAfterAd.
 */
@AndroidEntryPoint
public class Dynamicwheels extends Hilt_Dynamicwheels implements MaxAdListener{
    Context ctx;
    FrameLayout container;
    LuckyWheelView luckyWheelView;
    /**
     * Segments in the order their database replies arrived. A wheel index, indexToStop or the
     * selected-item callback, refers to this order.
     */
    List<LuckyItem> data = new ArrayList<>();
    SharedPreferences settings;
    SharedPreferences.Editor editor;
    WheelData parentData;
    /**
     * Position in data where the spin must stop. It stays 0 when no segment has a positive weight.
     */
    int indexToStop=0;
    /**
     * Running sum of every positive segment weight. After loading, it is the upper bound of the
     * random draw.
     */
    long curTotalProb=0;
    /**
     * Maps a segment id to the cumulative weight reached when that segment was added. Each entry
     * is the top of that segment's band in the draw.
     */
    Map<String,Long> luckyPot = new HashMap<>();
    Custom_functions custFunc = new Custom_functions();
    MediaPlayer playbtnsound;
    MediaPlayer wheelbottomsheet;
    MaterialCardView playBtn;
    /**
     * Set when play is pressed. It blocks the back button and the back arrow. Each failure path
     * clears it so the user can try again or leave.
     */
    boolean playbtnclicked =false;
    /**
     * The segment the wheel landed on. The claim, voucher and reward-counter code all read its id
     * and topText.
     */
    LuckyItem luckyItemSelected;
    TextView points,spin_for;
    LinearLayout points_label_info;
    FrameLayout load;
    LottieAnimationView anim_loader;

    @Inject
    GPTDao gptDao;
    MaxInterstitialAd mInterstitialAd;
    LinearLayout voucher_lay;
    @Inject
    RemoteApi remoteApi;
    ImageView back,pbimg,wheel_stand;
    TextView banner;
    Intent wheelIntent;
    /**
     * Points to credit, taken from a GP segment's label. It stays null for other prizes, and
     * doAfterAd uses that null to choose the voucher path.
     */
    String gp;
    /**
     * Counts database replies so the wheel is built only after the last requested segment has
     * answered.
     */
    int partsFetched = 0;

    /**
     * Sets up the views and ads, then starts one asynchronous read per segment id. The spin target
     * is chosen inside the read callbacks, once all replies have arrived. The click and wheel-stop
     * listeners are installed at the end, and they depend on data and indexToStop filled by those
     * callbacks.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        System.runFinalization();
        Runtime.getRuntime().gc();
        System.gc();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dynamicwheels);
        ctx = this;
        // Mode 0 is private mode. The preferences supply countrycode, lite_id, the API key
        // settings and the per-wheel spin caches written later.
        settings = getSharedPreferences(getResources().getString(R.string.PREFS_NAME), 0);
        editor =settings.edit();
        wheelIntent = getIntent();
        // The caller must pass the wheel record as a serializable extra. Almost every later step
        // reads parentData, and it is replaced by a fresh copy when play is pressed.
        parentData = (WheelData)wheelIntent.getSerializableExtra("parentData");
        load = findViewById(R.id.frameLayout);
        playBtn =  findViewById(R.id.play);
        points_label_info=findViewById(R.id.points_label_info);
        points = findViewById(R.id.points);
        spin_for = findViewById(R.id.spin_for);
        container = findViewById(R.id.adView);
        AppLovinBannerAd appLovinBannerAd = new AppLovinBannerAd();
        appLovinBannerAd.createBannerAd(ctx.getResources().getString(R.string.profile_banner), container,ctx);
        loadInterstitialAd();
        voucher_lay=findViewById(R.id.voucher_lay);
        back=findViewById(R.id.back);
        pbimg=findViewById(R.id.pbimg);
        wheel_stand=findViewById(R.id.wheel_stand);
        banner=findViewById(R.id.wheel_title);
        luckyWheelView = findViewById(R.id.luckyWheel);
        anim_loader= (LottieAnimationView)findViewById(R.id.anim_loader);
        anim_loader.playAnimation();
        playbtnsound= MediaPlayer.create(ctx, R.raw.playbtnclick);
        wheelbottomsheet= MediaPlayer.create(ctx, R.raw.wheelbottomsheet);
        load.setVisibility(View.VISIBLE);
        banner.setSelected(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = getWindow().getDecorView();
            decor.setSystemUiVisibility(decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            getWindow().setStatusBarColor(ContextCompat.getColor(ctx, R.color.wheel_status));
        }
        // A non-empty amount other than "0" is shown as the price. Otherwise the label reads
        // "Spin" and the points box is hidden. The play button applies the same test to decide
        // whether to deduct points.
        if(parentData.getG()!=null && !parentData.getG().equals("") && !parentData.getG().equals("0")){
            points.setText(parentData.getG());
        }else{
            spin_for.setText("Spin");
            points_label_info.setVisibility(View.GONE);
        }
        String[] colourArray = new String[2];
        if(parentData.getCl()!=null && !parentData.getCl().equals(""))
            colourArray=parentData.getCl().split(",");
        else {
            colourArray[0] = "ff3300";
            colourArray[1] = "ffffff";
        }
        final String[] finalColourArray = colourArray;

        banner.setText(parentData.getN());
        if(parentData.getRp()!=null) {
            custFunc.imagedownloadlite(pbimg,parentData.getRp(),parentData.getImg(),"rp",ctx);
            pbimg.setVisibility(View.VISIBLE);
        }

        // The caller also passes the segment ids as one comma-separated extra. Each id becomes one
        // read under lite/<countrycode>/spinRewards.
        List<String> wheelPartsData = Arrays.asList(wheelIntent.getStringExtra("wheelPartsData").split(","));

        DatabaseReference rewardRef = FirebaseDatabase.getInstance().getReference().child("lite").child(settings.getString("countrycode","")).child("spinRewards");
        for (String key:wheelPartsData) {
            rewardRef.child(key).addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot snapshot) {
                    if (snapshot.exists()) {
                        final LuckyItem luckyItem = new LuckyItem();
                        luckyItem.id = snapshot.getKey();
                        // The label is taken from the first key present: "g" gives a points prize
                        // with " GP" appended, "n" gives a named prize, and "b" gives the no-prize
                        // sentinel text. The receiver later splits "g" labels on the space.
                        if (snapshot.hasChild("g")) {
                            luckyItem.topText = snapshot.child("g").getValue() + " GP";
                            luckyItem.isGp = true;
                        } else if (snapshot.hasChild("n")) {
                            luckyItem.topText = snapshot.child("n").getValue(String.class);
                            luckyItem.isGp = false;
                        } else if (snapshot.hasChild("b")) {
                            luckyItem.topText = "Better luck|next time";
                            luckyItem.isGp = false;
                        }
                        if(snapshot.hasChild("i")){
                            // The number is read as a Long and narrowed. It is added as a query
                            // value on the image URL, so a new value makes a different URL and
                            // makes Glide fetch afresh instead of reusing a cached image.
                            luckyItem.icon = ((Long) snapshot.child("i").getValue()).intValue();
                            String imageUrl = "https://www.garnobex.com/backend/uploads/spinreward/" + luckyItem.id + ".png?ver=" + luckyItem.icon;
                            // The bitmap loads on its own schedule and is attached to the item
                            // whenever it arrives, which may be after the wheel has been given its
                            // data.
                            Glide.with(ctx).asBitmap().load(imageUrl).
                                    into(new CustomTarget<Bitmap>() {
                                        @Override
                                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                            luckyItem.bm = resource;
                                        }

                                        @Override
                                        public void onLoadCleared(@Nullable Drawable placeholder) {

                                        }
                                    });
                        }
                        if (snapshot.hasChild("s")) {
                            luckyItem.secondaryText = snapshot.child("s").getValue(String.class);
                        }
                        // Colours go by arrival position. With three palette entries, the segments
                        // at positions 0, 1, 2 and 3 get entries 0, 1, 2 and 0 again.
                        luckyItem.color = Color.parseColor("#" + finalColourArray[data.size() % finalColourArray.length]);
                        data.add(luckyItem);
                        long prob;
                        long cappedProb = 0;
                        if (snapshot.hasChild("c")) {
                            cappedProb = (Long) snapshot.child("c").getValue();
                        }
                        //prob subtracts value of capped probability if any
                        prob = (Long) snapshot.child("p").getValue() - cappedProb;
                        if (prob > 0) {
                            // Stores the running total, not the segment's own weight. Weights 50,
                            // 20 and 30 give bands with tops 50, 70 and 100, and curTotalProb
                            // becomes 100.
                            curTotalProb = curTotalProb + prob;
                            luckyPot.put(snapshot.getKey(), curTotalProb);
                        }
                    }
                    // Missing snapshots still count, so the build runs once the last onDataChange
                    // reply arrives, even if some ids had no record.
                    if (++partsFetched == wheelPartsData.size()){
                        luckyWheelView.setTouchEnabled(false);
                        luckyWheelView.setData(data);
                        luckyWheelView.setRound(9);

                        if (luckyPot.size() > 0) {
                            // The scan below takes the first entry, in the returned map's order,
                            // whose top exceeds the draw. That matches the bands only when entries
                            // come in ascending order of their running totals.
                            luckyPot = custFunc.sortByValue4(luckyPot);
                            Random random = new Random();
                            // Draws from 0 up to curTotalProb minus one. With tops 50, 70 and 100,
                            // a draw of 60 is not below 50 but is below 70, so the second segment
                            // wins. It wins 20 draws out of 100, which is its weight.
                            long rand = random.nextInt((int)curTotalProb);
                            for (Map.Entry<String, Long> entry : luckyPot.entrySet()){
                                if (rand < entry.getValue()) {  //if true means selected row
                                    //then find index of this row to calculated where to stop angle
                                    for (int i = 0; i < data.size(); i++) {
                                        if (entry.getKey().equals(data.get(i).id)) {
                                            indexToStop = i;
                                        }
                                    }
                                    break;
                                }
                            }
                        } else {
                            // No segment has a positive weight, so the user is told the wheel is
                            // gone. indexToStop stays at 0.
                            custFunc.sucessdialog(ctx,null,2,ctx.getResources().getString(R.string.oops),"Wheel no longer available to spin",ctx.getResources().getString(R.string.greatbut));
                        }
                        checkScreenHeight();
                        custFunc.registerEventToFB(ctx,null,"dw_open",null,settings);
                        // The wheel is revealed and the loader removed one second after the build.
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                luckyWheelView.setVisibility(View.VISIBLE);
                                anim_loader.cancelAnimation();
                                load.setVisibility(View.GONE);
                            }
                        }, 1000);
                    }
                }
                @Override
                public void onCancelled(@NonNull DatabaseError error) {
                }
            });
        }

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While a spin is running, the back arrow does nothing, just like onBackPressed.
                if(!playbtnclicked)
                finish();
            }
        });
        voucher_lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent =new Intent(ctx, gpMyRewards.class);
                startActivity(intent);

            }
        });
        playBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playbtnclicked =true;
                // Same price test as at load. true means points must be deducted before spinning.
                if(parentData.getG()!=null && !parentData.getG().equals("") && !parentData.getG().equals("0")){
                    doAfterSpinClick(true);
                }else {
                    doAfterSpinClick(false);
                }
            }
        });
        luckyWheelView.setLuckyRoundItemSelectedListener(new LuckyWheelView.LuckyRoundItemSelectedListener() {
            @Override
            public void LuckyRoundItemSelected(int index) {
                // The wheel reports the index it stopped at. It is looked up in data, which shares
                // the same order.
                luckyItemSelected = data.get(index);
                if(!luckyItemSelected.topText.equals("Better luck|next time") ) {

                    wheelbottomsheet.start();
                    // The "|" line break in the label becomes a space for the dialog. The values
                    // 15 and 16 are the codes mDynamicClickReceiver looks for in its "data" extra.
                    custFunc.confirmBottomDialogwheel(ctx,data.get(index).topText.replace("|"," "),"Hooray!! You won",0,false, "Claim now",15,luckyItemSelected);
                }else {
                    custFunc.confirmBottomDialogwheel(ctx,"Oh no!","Better luck next time",R.raw.emptybox, true,"Back",16,luckyItemSelected);
                    custFunc.registerEventToFB(ctx,null,"dw_norew",null,settings);
                }
            }
        });
    }

    /**
     * Uses the compact layout on short screens. For example, 1600 px tall at density 2.75 is about
     * 582 dp, which is under 670, so the title is hidden and the wheel and stand shrink to 280 dp
     * and 170 dp in pixels.
     */
    private void checkScreenHeight() {
        DisplayMetrics displayMetrics = ctx.getResources().getDisplayMetrics();
        int screenHeight = displayMetrics.heightPixels;
        float screenDensity = displayMetrics.density;
        float dpHeight = screenHeight / screenDensity;
        if(dpHeight<670){
            banner.setVisibility(View.GONE);
            luckyWheelView.getLayoutParams().height=(int)(280*screenDensity);
            wheel_stand.getLayoutParams().height=(int)(170*screenDensity);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The dialog's result broadcast is received only while this screen is in the foreground.
        // It is unregistered in onPause.
        LocalBroadcastManager.getInstance(ctx).registerReceiver(mDynamicClickReceiver, new IntentFilter("dynamic_click"));
    }

    @Override
    protected void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(ctx).unregisterReceiver(mDynamicClickReceiver);
    }

    /**
     * Reloads the wheel record before each spin so later checks use current values, not those
     * passed in the intent. Only a wheel whose getA() is "1" goes on to the points and history
     * checks.
     */
    private void doAfterSpinClick(boolean isCheckpoint) {
        anim_loader.playAnimation();
        load.setVisibility(View.VISIBLE);
        DatabaseReference userWheelsRef = FirebaseDatabase.getInstance().getReference().child("lite").child(settings.getString("countrycode","")).child("spinWheel").child(parentData.getId());
        userWheelsRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                if (snapshot.exists()) {
                    // Replaces the intent's copy. From here on, checkWheelConditions, spendGp and
                    // the claim code all use this fresh record.
                    parentData = snapshot.getValue(WheelData.class);
                    if(parentData.getA().equals("1"))
                         fetchPointsinfo(isCheckpoint);
                    else{
                        anim_loader.cancelAnimation();
                        load.setVisibility(View.GONE);
                        playbtnclicked =false;
                        custFunc.sucessdialog(ctx,null,1,"Sorry","This wheel is no longer active.","Got it");
                    }
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });
    }

    /**
     * Handles the dialog's answer. Code 15 claims the prize, code 16 closes the screen, and any
     * other value, including the missing-extra default -1, is ignored.
     */
    BroadcastReceiver mDynamicClickReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent.getIntExtra("data",-1)==15){
                anim_loader.playAnimation();
                load.setVisibility(View.VISIBLE);
                if (luckyItemSelected.isGp) {
                    // The points amount is the label text before the first space, so "250 GP"
                    // gives "250". For other prizes gp stays null, which sends doAfterAd to the
                    // voucher API.
                    gp = luckyItemSelected.topText.split(" ")[0];
                }
                // The ad is shown only when it is ready and the activity is alive. Otherwise the
                // reward step runs at once. When the ad is shown, onAdHidden or onAdDisplayFailed
                // runs the reward step.
                if (mInterstitialAd != null && mInterstitialAd.isReady() && !((Activity)ctx).isFinishing() && !((Activity) ctx).isDestroyed()){
                    mInterstitialAd.showAd();
                } else {
                    doAfterAd();
                }
            }else if(intent.getIntExtra("data",-1)==16){
                finish();
            }

        }
    };

    /**
     * Requests a voucher for the selected segment. The key and method come from preferences
     * through doAfterAd and are used to encrypt the parameters. During maintenance only a dialog
     * is shown and no request is made.
     */
    private void callVoucherApi(String key, String method){
        Map<String, String> params = new HashMap<>();
        params.put("cc", settings.getString("countrycode", ""));
        params.put("msid", parentData.getId());
        params.put("spid", luckyItemSelected.id);
        params.put("uid", settings.getString("lite_id", ""));
        // This local data holds the encrypted payload and hides the segment list field of the same
        // name.
        String data = custFunc.encryptFromHashmap(key, "claim-spin-voucher", method, params);
        if (Custom_functions.isUnderMaintenance(settings,ctx)) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            new Custom_functions().sucessdialog(ctx, null, 6, ctx.getString(R.string.dialog_header), ctx.getString(R.string.maintenance_body), ctx.getString(R.string.okay));
                        }
                    });
                }
            });
        } else {
            // The request sends both the encrypted payload and the plain parameters, plus an
            // access token and the stored version code, which defaults to "999".
            remoteApi.getSpinVoucher(data, params, custFunc.getAccToken(),settings.getString("version_code","999")).enqueue(new Callback<SpinVoucher>() {
                @Override
                public void onResponse(@NonNull Call<SpinVoucher> call, @NonNull Response<SpinVoucher> response) {
                    if (!response.isSuccessful()) {
                        Toast.makeText(ctx, ctx.getResources().getString(R.string.SomethingWentWrong), Toast.LENGTH_SHORT).show();
                        finish();
                    }
                    handleApiResponse(response.body());
                }

                @Override
                public void onFailure(Call<SpinVoucher> call, Throwable t) {
                    call.cancel();
                    Toast.makeText(ctx, ctx.getResources().getString(R.string.SomethingWentWrong), Toast.LENGTH_SHORT).show();
                    finish();
                }
            });
        }
    }

    private void handleApiResponse(SpinVoucher spinVoucher) {
        try {
            // Status 1 means a voucher was issued and is recorded. Status 2 shows the server's
            // message and removes the loader. Any other status only shows a toast. Any exception
            // while reading the response closes the screen.
            if(spinVoucher.getStatus() == 1){
                if (spinVoucher.getData() != null) {
                    final String countryCode = settings.getString("countrycode","");
                    final String vc =spinVoucher.getData().getCode();
                    String lt = null;
                    if(spinVoucher.getData().getLt() != null){
                        lt = spinVoucher.getData().getLt();
                    }
                    final SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    final String fitid = settings.getString("lite_id", "0");
                    Map<String, Object> map = new HashMap<>();
                    map.put("d", luckyItemSelected.topText.replace("|"," "));
                    map.put("t", inputFormat.format(new Date()));
                    map.put("g", parentData.getG());
                    map.put("vc",vc);
                    if(lt!=null) map.put("lt",lt);
                    map.put("id", parentData.getId());
                    map.put("spid", luckyItemSelected.id);
                    map.put("sw", "1");
                    Map<String, Object> map1 = new HashMap<>();
                    map1.put("c", ServerValue.increment(1));
                    // Keeps only "yyyy-MM-dd", the format checkWheelConditions parses for the spin
                    // gap.
                    map1.put("d", inputFormat.format(new Date()).split(" ")[0]);
                    final DatabaseReference mPostReference = FirebaseDatabase.getInstance().getReference().child("lite").child(countryCode);
                    Map<String, Object> postValues = new HashMap<String, Object>();
                    // The three writes go in one updateChildren call on the country node, so the
                    // Firebase client applies them together: the transaction entry keyed by the
                    // server's txnid, the user's spin counter and date for this wheel, and the
                    // segment's claimed count.
                    postValues.put("GPTransactions/" + fitid + "/" + parentData.getId() + "/" + spinVoucher.getData().getTxnid(), map);
                    postValues.put("spinTransactions/" + fitid + "/" + parentData.getId(), map1);
                    postValues.put("spinRewards/" + luckyItemSelected.id + "/c", ServerValue.increment(1));
                    mPostReference.updateChildren(postValues).addOnSuccessListener(new OnSuccessListener<Void>() {
                        @Override
                        public void onSuccess(Void aVoid) {
                            // Runs only after the multi-path write succeeds. It appends this
                            // transaction's relative path to the user's claim list.
                            updateGpTransactionCl(mPostReference.child("GPTransactions").child(fitid), parentData.getId() + "/" + spinVoucher.getData().getTxnid());
                        }
                    });
                }
            }else if(spinVoucher.getStatus() == 2){
                custFunc.sucessdialog(ctx,null,2,ctx.getResources().getString(R.string.oops),spinVoucher.getMsg(),ctx.getResources().getString(R.string.greatbut));
                anim_loader.cancelAnimation();
                load.setVisibility(View.GONE);
            }else{
                Toast.makeText(ctx, ctx.getResources().getString(R.string.SomethingWentWrong), Toast.LENGTH_SHORT).show();
            }
        }catch (Exception e){
            Toast.makeText(ctx, ctx.getResources().getString(R.string.error_try_later), Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    /**
     * Reads the comma-separated "cl" list and adds vcfrWheel. "w1/t9" becomes "w1/t9,w2/t12", and
     * an empty or missing list becomes just "w2/t12". The resulting string is also cached in
     * preferences under claimed_gp_rewards.
     */
    private void updateGpTransactionCl(DatabaseReference mPostReference, String vcfrWheel) {
        Map<String, Object> map1 = new HashMap<>();
        mPostReference.child("cl").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                String cl = snapshot.getValue(String.class);
                if (cl != null && !cl.equals("")) {
                    map1.put("cl", cl + "," + vcfrWheel);
                } else {
                    map1.put("cl", vcfrWheel);
                }
                mPostReference.updateChildren(map1).addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void unused) {
                        custFunc.registerEventToFB(ctx,null,"dw_voucher",null,settings);
                        anim_loader.cancelAnimation();
                        load.setVisibility(View.GONE);
                        Intent intent = new Intent(ctx, gpMyRewards.class);
                        startActivity(intent);
                        finish();
                        editor.putString("claimed_gp_rewards",map1.get("cl")+"");
                        editor.apply();
                    }
                }).addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        Toast.makeText(ctx, "Something went wrong try again", Toast.LENGTH_SHORT).show();
                    }
                });
            }
            @Override
            public void onCancelled(@NonNull DatabaseError error) {
            }
        });

    }

    /**
     * Computes the spendable balance as the stored "te" value minus the stored "ts" value. Both
     * are kept as strings and parsed. A missing "ts" counts as 0, but the conditions check runs
     * only if "te" exists.
     */
    private void fetchPointsinfo(boolean isCheckpoint) {
        DatabaseReference userGphistoryRef = FirebaseDatabase.getInstance().getReference().child("lite").child(settings.getString("countrycode", "")).child("GPHistory").child(settings.getString("lite_id", ""));
        userGphistoryRef.child("ts").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                final long finalSpends;
                if (snapshot.exists()) {
                    finalSpends = Long.parseLong(snapshot.getValue(String.class));
                } else {
                    finalSpends = 0;
                }
                userGphistoryRef.child("te").addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                        if (snapshot.exists()) {
                            String val = snapshot.getValue(String.class);
                            // For example, te "500" and ts "320" give a balance of 180, which
                            // checkWheelConditions compares with the wheel's amount.
                            final long finalBalancePoints = Long.parseLong(val) - finalSpends;
                            checkWheelConditions(finalBalancePoints,isCheckpoint);
                        }
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError error) {
                    }
                });
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                Toast.makeText(ctx, ctx.getResources().getString(R.string.SomethingWentWrong), Toast.LENGTH_SHORT).show();

            }
        });
    }

    /**
     * Applies the checks in order: enough balance, inside the date window checked by
     * custFunc.isBetween, then the spin-history limits. A paid wheel goes on to spendGp. A free
     * wheel spins at once. Each refusal shows a dialog, hides the loader and clears
     * playbtnclicked.
     */
    private void checkWheelConditions(long finalBalancePoints,boolean isCheckpoint) {
        // Short-circuit order matters. A null or empty amount passes without parsing, so
        // Integer.parseInt only sees a non-empty value. An amount of "0" passes whenever the
        // balance is not negative.
        if (parentData.getG() == null || parentData.getG().equals("") || Integer.parseInt(parentData.getG()) <= finalBalancePoints) {
            if (custFunc.isBetween(parentData.getSd(), parentData.getEd())) {
                String userid = settings.getString("lite_id","0");
                FirebaseDatabase.getInstance().getReference().child("lite").child(settings.getString("countrycode", "91")).child("spinTransactions").child(userid).child(parentData.getId())
                         .addListenerForSingleValueEvent(new ValueEventListener() {
                             @Override
                             public void onDataChange(@NonNull DataSnapshot snapshot) {
                                 if (snapshot.exists()) {
                                     long totalSpins = (long) snapshot.child("c").getValue();
                                     String lastDatevalue = snapshot.child("d").getValue(String.class);
                                     // Caches the count and last date per wheel id.
                                     // snapshot.getKey() is parentData.getId() here.
                                     editor.putString("last_spin_for_"+snapshot.getKey(),lastDatevalue);
                                     editor.putLong("total_spin_for_"+snapshot.getKey(),totalSpins);
                                     editor.apply();
                                     try{
                                         SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                                         Calendar startCalendar = Calendar.getInstance();
                                         startCalendar.setTime(dateFormat.parse(lastDatevalue));
                                         // When getRe() is "1", repeat spins are allowed subject
                                         // to a minimum gap of getRg() days and a cap of getRm()
                                         // spins. Any other value means an existing record always
                                         // refuses.
                                         if (parentData.getRe().equals("1")) {
                                             // The stored date parses to midnight. Thirty hours
                                             // after that midnight, daysBetween gives 1, so a gap
                                             // of 1 passes. A spin earlier the same day gives 0
                                             // days.
                                             long diffDays = daysBetween(startCalendar, Calendar.getInstance());
                                             if (diffDays >= Integer.parseInt(parentData.getRg())) {
                                                 // Example: a cap of 3 and a count of 2 allow one
                                                 // more spin. A count of 3 shows the limit dialog.
                                                 if (totalSpins <Integer.parseInt(parentData.getRm())) {
                                                     if(isCheckpoint){
                                                         spendGp(parentData.getG());
                                                     }else{
                                                         anim_loader.cancelAnimation();
                                                         load.setVisibility(View.GONE);
                                                         playbtnsound.start();
                                                         playBtn.setEnabled(false);
                                                         playBtn.setVisibility(View.INVISIBLE);
                                                         Vibrator v = (Vibrator)ctx.getSystemService(Context.VIBRATOR_SERVICE);
                                                         v.vibrate(80);
                                                         // The target index was fixed at load. The wheel
                                                         // animates to that segment and then fires the
                                                         // selected-item listener.
                                                         luckyWheelView.startLuckyWheelWithTargetIndex(indexToStop);
                                                         custFunc.registerEventToFB(ctx,null,"dw_spin",null,settings);
                                                     }
                                                 } else {
                                                     custFunc.sucessdialog(ctx,null,0,ctx.getResources().getString(R.string.oops),"You’ve reached the limit of "+ parentData.getRm()+" spins in "+ parentData.getRd()+" days for this wheel.",ctx.getResources().getString(R.string.tut_got));
                                                     load.setVisibility(View.GONE);
                                                     playbtnclicked =false;
                                                 }
                                             }
                                             else if(diffDays<Integer.parseInt(parentData.getRg())){
                                                 custFunc.sucessdialog(ctx,null,0,ctx.getResources().getString(R.string.oops),"You can spin this wheel again in "+parentData.getRg()+" days.",ctx.getResources().getString(R.string.tut_got));
                                                 load.setVisibility(View.GONE);
                                                 playbtnclicked =false;
                                             }

                                         } else {
                                             custFunc.sucessdialog(ctx,null,0,ctx.getResources().getString(R.string.oops),"You’re only allowed to spin this wheel once.",ctx.getResources().getString(R.string.tut_got));
                                             load.setVisibility(View.GONE);
                                             playbtnclicked =false;
                                         }
                                     }
                                     catch(ParseException e){ e.printStackTrace(); }
                                 } else {
                                     // No record means the user has never spun this wheel, so only
                                     // the balance and date checks apply.
                                     if(isCheckpoint){
                                         spendGp(parentData.getG());
                                     }else{
                                         anim_loader.cancelAnimation();
                                         load.setVisibility(View.GONE);
                                         playbtnsound.start();
                                         playBtn.setEnabled(false);
                                         playBtn.setVisibility(View.INVISIBLE);
                                         Vibrator v = (Vibrator)ctx.getSystemService(Context.VIBRATOR_SERVICE);
                                         v.vibrate(80);
                                         luckyWheelView.startLuckyWheelWithTargetIndex(indexToStop);
                                         custFunc.registerEventToFB(ctx,null,"dw_spin",null,settings);
                                     }
                                 }
                             }
                             @Override
                             public void onCancelled(@NonNull DatabaseError databaseError) {
                             }
                         });
            } else {
                custFunc.sucessdialog(ctx,null,0,ctx.getResources().getString(R.string.oops),"This spin no longer available.",ctx.getResources().getString(R.string.tut_got));
                load.setVisibility(View.GONE);
                playbtnclicked =false;
            }
        } else {
            custFunc.sucessdialog(ctx,null,0,ctx.getResources().getString(R.string.oops),"You don't have enough points to spin this wheel.",ctx.getResources().getString(R.string.tut_got));
            load.setVisibility(View.GONE);
            playbtnclicked =false;
        }
    }

    /**
     * Adds the wheel's amount to the user's "ts" total inside a database transaction so concurrent
     * changes are not lost. Only after that commits does it record the deduction through updateGP
     * and start the spin.
     */
    private void spendGp(String gp) {
        final String countryCode = settings.getString("countrycode", "91");
        final DatabaseReference spendsRef = FirebaseDatabase.getInstance().getReference().child("lite").child(countryCode);
        spendsRef.child("GPHistory").child(settings.getString("lite_id", "")).child("ts").runTransaction(new Transaction.Handler() {
            @NonNull
            @Override
            public Transaction.Result doTransaction(@NonNull MutableData currentData) {
                // The Firebase client may call this more than once and may start from a null local
                // value. That is why null is treated as "0". For example, "320" plus "50" is
                // stored as "370".
                String value = currentData.getValue(String.class);
                String pts = value;
                if (pts == null) {
                    pts = "0";
                } //add the spent points to the stored spend total
                currentData.setValue(String.valueOf(Long.parseLong(pts) + Long.parseLong(gp)));
                return Transaction.success(currentData);
            }

            @Override
            public void onComplete( DatabaseError databaseError, boolean committed,  DataSnapshot currentData) {
                if (databaseError != null || !committed) {
                    anim_loader.cancelAnimation();
                    load.setVisibility(View.GONE);
                    playbtnclicked =false;
                    Toast.makeText(ctx, ctx.getResources().getString(R.string.SomethingWentWrong), Toast.LENGTH_SHORT).show();
                    return;
                }
                // The negative amount records the spend with the "sw" tag. The spin starts only if
                // that call reports success.
                custFunc.updateGP(settings,settings.getString("countrycode", "91"),-Long.parseLong(gp),"sw",null, new GPHistoryupdate() {
                    @Override
                    public void onCallback(boolean value) {
                        if (value) {
                            anim_loader.cancelAnimation();
                            load.setVisibility(View.GONE);
                            playbtnsound.start();
                            playBtn.setEnabled(false);
                            playBtn.setVisibility(View.INVISIBLE);
                            Vibrator v = (Vibrator)ctx.getSystemService(Context.VIBRATOR_SERVICE);
                            v.vibrate(80);
                            luckyWheelView.startLuckyWheelWithTargetIndex(indexToStop);
                            custFunc.registerEventToFB(ctx,null,"dw_spin",null,settings);
                        } else {
                            anim_loader.cancelAnimation();
                            load.setVisibility(View.GONE);
                            playbtnclicked =false;
                            Toast.makeText(ctx, ctx.getResources().getString(R.string.SomethingWentWrong), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });
    }

    /**
     * Returns whole days between the two times, rounded down, so 47 hours gives 1. It returns -1
     * when the end is not after the start.
     */
    public static long daysBetween(Calendar startDate, Calendar endDate) {
        long end = endDate.getTimeInMillis();
        long start = startDate.getTimeInMillis();
        if (end > start) {
            return TimeUnit.MILLISECONDS.toDays(Math.abs(end - start));
        }
        return -1;
    }
    /**
     * After one second, rocks the wheel's pie view 30 degrees and back, each half over 500 ms, but
     * only if play has not been pressed.
     */
    private void createTimer() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if(!playbtnclicked) {
                    luckyWheelView.findViewById(R.id.pieView).animate().rotation(30).setDuration(500).withEndAction(new Runnable() {
                        @Override
                        public void run() {
                            luckyWheelView.findViewById(R.id.pieView).animate().rotation(0).setDuration(500).withEndAction(new Runnable() {
                                @Override
                                public void run() {
                                }
                            });
                        }
                    });
                }
            }
        }, 1000);
    }

    /**
     * Back is ignored while a spin or claim is in progress, matching the back arrow.
     */
    @Override
    public void onBackPressed() {
        if(!playbtnclicked)
            super.onBackPressed();
    }

    /**
     * Requests an Amazon video bid for a 320x480 slot first. Success or failure, the result is
     * attached as a local extra and the AppLovin MAX interstitial is then loaded, so the MAX load
     * happens either way.
     */
    private void loadInterstitialAd() {
        mInterstitialAd = new MaxInterstitialAd(ctx.getResources().getString(R.string.gp_inter), (Activity)ctx);
        String amazonSlotUId = ctx.getResources().getString(R.string.amazon_gp_inter);
        mInterstitialAd.setListener(this);
        DTBAdSize.DTBVideo videoAdSize = new DTBAdSize.DTBVideo(320, 480, amazonSlotUId);
        DTBAdRequest adLoader = new DTBAdRequest();
        adLoader.setSizes(videoAdSize);
        adLoader.loadAd(new DTBAdCallback(){
            @Override
            public void onFailure(final AdError adError) {
                // code to execute when an error occurs.
                // you can get the error code and message by calling the getCode() and getMessage() respectively.
                mInterstitialAd.setLocalExtraParameter("amazon_ad_error", adError);
                // Load the ad with AppLOvin and see if you can get the ad.
                mInterstitialAd.loadAd();
            }
            @Override
            public void onSuccess(final DTBAdResponse dtbAdResponse) {
                mInterstitialAd.setLocalExtraParameter("amazon_ad_response", dtbAdResponse);
                mInterstitialAd.loadAd();
            }
        });
    }

    @Override
    public void onAdLoaded(MaxAd ad) {

    }

    @Override
    public void onAdLoadFailed(String adUnitId, MaxError error) {

    }

    @Override
    public void onAdDisplayed(MaxAd ad) {

    }

    @Override
    public void onAdClicked(MaxAd ad) {

    }

    /**
     * Closing the ad continues the claim. Since the ad is shown only from the claim path, this
     * runs after a prize has been accepted.
     */
    @Override
    public void onAdHidden(MaxAd ad) {
        doAfterAd();
    }

    /**
     * A failed display also continues the claim, so a broken ad does not block the reward.
     */
    @Override
    public void onAdDisplayFailed(MaxAd ad, MaxError error) {
        doAfterAd();
    }

    /**
     * gp null means a non-points prize, so a voucher is requested. Otherwise the points are
     * credited with the "sw" tag. After a successful credit, the spin counter, the last date and
     * the segment's claimed count are written in one update, then the celebration plays.
     */
    private void doAfterAd() {
        if (gp == null){
            callVoucherApi(settings.getString("api_enc_key", ""), settings.getString("api_enc_method", ""));
        }else{
            final String countryCode = settings.getString("countrycode", "");
            custFunc.updateGP(settings,countryCode,Long.parseLong(gp),"sw",null, new GPHistoryupdate() {
                @Override
                public void onCallback(boolean value) {
                    if (value) {
                        final DatabaseReference mPostReference = FirebaseDatabase.getInstance().getReference().child("lite").child(countryCode);
                        final SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        Map<String, Object> map1 = new HashMap<>();
                        map1.put("c", ServerValue.increment(1));
                        map1.put("d", inputFormat.format(new Date()).split(" ")[0]);
                        Map<String, Object> postValues = new HashMap<String, Object>();
                        // Same counter and date record that checkWheelConditions reads before the
                        // next spin.
                        postValues.put("spinTransactions/" + settings.getString("lite_id", "") + "/" + parentData.getId(), map1);
                        postValues.put("spinRewards/" + luckyItemSelected.id + "/c", ServerValue.increment(1));
                        mPostReference.updateChildren(postValues).addOnSuccessListener(new OnSuccessListener<Void>() {
                            @Override
                            public void onSuccess(Void unused) {
                                custFunc.registerEventToFB(ctx,null,"dw_gp",null,settings);
                                anim_loader.cancelAnimation();
                                load.setVisibility(View.GONE);
                                showanimation();
                                Toast.makeText(ctx, "Points added successfully!!", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }
            });

        }
    }

    /**
     * Plays the confetti animation with a coin sound started at its beginning. The sound's player
     * is released when playback completes, and the screen closes when the animation ends.
     */
    private void showanimation() {
        final LottieAnimationView konfetti = findViewById(R.id.konfettiView);
        konfetti.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                final MediaPlayer mediaPlayer = MediaPlayer.create(ctx,R.raw.coins_drop_pirate_gold);
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        mp.reset();
                        mp.release();
                    }
                });
                mediaPlayer.start();
            }
            @Override
            public void onAnimationEnd(Animator animation) {
                finish();
            }
            @Override
            public void onAnimationCancel(Animator animation) {
            }
            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        konfetti.setVisibility(View.VISIBLE);
        konfetti.playAnimation();
    }
}
