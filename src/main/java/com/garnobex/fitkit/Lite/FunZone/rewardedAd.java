/*
 * Runs the daily reward screen, where a user earns points by watching a rewarded ad or by opening
 * one of four mini games. onCreate wires the buttons. fetchUserAdsData reads today's earned count
 * from Firebase and calls updateUI. updateUI either locks everything at the daily limit or sets
 * each button's cooldown from the last-played times kept in SharedPreferences. Game buttons only
 * record a choice, and the broadcast receiver later starts the chosen game. The ad path runs
 * fetchRewardedAd, onAdLoaded and onUserRewarded, then updateGp, which writes the new count and
 * total and refreshes the UI. Shared state is count, limit, the game flags, the preferences editor
 * and the lazily created rewarded ad.
 */
package com.garnobex.fitkit.Lite.FunZone;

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
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.airbnb.lottie.LottieAnimationView;
import com.amazon.device.ads.AdError;
import com.amazon.device.ads.DTBAdCallback;
import com.amazon.device.ads.DTBAdRequest;
import com.amazon.device.ads.DTBAdResponse;
import com.amazon.device.ads.DTBAdSize;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.card.MaterialCardView;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.MutableData;
import com.google.firebase.database.Transaction;
import com.google.firebase.database.ValueEventListener;
import com.garnobex.fitkit.CustomFunctions.AppLovinBannerAd;
import com.garnobex.fitkit.CustomFunctions.Custom_functions;
import com.garnobex.fitkit.Lite.FunZone.PredictAndWin.PAWMainPage;
import com.garnobex.fitkit.Lite.localDB.daos.GpDao;
import com.garnobex.fitkit.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

/**
 * Activity screen that also acts as the listener for its own rewarded ad, so the load, display and
 * reward callbacks below all run against this instance's fields.
 */
public class rewardedAd extends Hilt_rewardedAd implements MaxRewardedAdListener {

    TextView gp_progresstext, guessWordLoadTxt,slotMachineGameLoadText,FoodrunLoadTxt, adLoadTxt,MemoryGameLoadTxt;
    Context ctx;
    LottieAnimationView konfettiView;
    RelativeLayout adClaimButton, wordGameClaimButton,Foodrunclaimbutton,slotMachineClaimButton,MemoryGameclaimbutton;
    LottieAnimationView animationView;
    /**
     * count is the number of rewards collected today, loaded from Firebase and raised after each
     * reward. limit is the daily cap: 8 by default, and 15 when premium_status is "1" or "2".
     * updateUI compares the two to decide whether buttons stay usable.
     */
    int count = 0, limit = 8;
    SharedPreferences settings;
    SharedPreferences.Editor editor;
    ProgressBar progress_gp, loadingAnim;
    ImageView back, playButtonAd;
    /**
     * Created on the first fetchRewardedAd call and reused afterwards. The retry and reload paths
     * call loadAd on it directly.
     */
    MaxRewardedAd mRewardedAd ;
    SimpleDateFormat sdf;
    FrameLayout frameLayout;
    /**
     * Counts consecutive load failures. onAdLoaded sets it back to 0, and onAdLoadFailed uses it
     * for the backoff delay and the give-up check after three retries.
     */
    private int retryAttempt = 0;
    /**
     * True until the first ad request. That first request goes through the Amazon bid before the
     * MAX load, and every later request skips the bid.
     */
    private boolean isFirstLoad = true;
    /**
     * Records which game button was tapped last. resetFlags clears all four before one is set, so
     * at most one is true when gameStartReceiver checks them in order.
     */
    boolean slotMachineStartFlag=false, wordgame_boolean=false, foodrungame_boolean=false,memorygame_boolean=false;
    /**
     * Extra minutes added to the slot machine cooldown, chosen in updateUI from gp_earnings_game
     * and passed to the slot machine as wait_time. It keeps its previous value (initially 0) when
     * no last slot time is stored or earnings are 0.
     */
    private int minutes_to_add=0;
    final String Row = "Row", Col = "Col";
    final int HARD = 2;
    final String FOR_TIMER = "forTimer";
    Custom_functions custF = new Custom_functions();
    MaterialCardView predictPlay;
    /**
     * Injected through the generated Hilt base class. It is only passed to custF.updateRoomData
     * after a successful Firebase write.
     */
    @Inject
    GpDao gpDao;


    /**
     * Builds the screen, shows the full-screen loading overlay (hidden again at the end of
     * updateUI), resets the game result flags and attaches every click handler. The banner and
     * today's count are loaded only when custF.checkTimeWithDialog returns 1.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rewarded_ad);
        ctx = this;
        // On API 23 and later this clears the light-status-bar flag with a bitwise AND of its
        // complement, so the status bar icons turn light over the page's background color. Older
        // versions keep their defaults.
        if(Build.VERSION.SDK_INT>=23){
            getWindow().getDecorView().setSystemUiVisibility( getWindow().getDecorView().getSystemUiVisibility()& ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            getWindow().setStatusBarColor(ContextCompat.getColor(ctx, R.color.rewarded_page_back));
        }
        // Pattern used both to write and to parse the last_*_time strings in preferences. Both
        // sides must keep exactly this pattern, or the parse in updateUI fails.
        sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Mode 0 is Context.MODE_PRIVATE. The same editor instance is reused for every later write
        // on this screen.
        settings = getSharedPreferences(ctx.getResources().getString(R.string.PREFS_NAME), 0);
        editor = settings.edit();
        animationView = findViewById(R.id.anim_loader);
        frameLayout = findViewById(R.id.frameLayout);

        animationView.playAnimation();
        frameLayout.setVisibility(View.VISIBLE);
        // Both flags are cleared on each creation, so onResume reacts only to values written after
        // this screen opened.
        editor.putBoolean("gw_gp_collected",false);
        editor.putBoolean("gw_closed",false);
        editor.apply();
        custF.registerEventToFB(ctx,null,"dr_open",null,settings);
        guessWordLoadTxt = findViewById(R.id.guessWordLoadTxt);
        slotMachineGameLoadText=findViewById(R.id.slotMachineGameLoadText);
        FoodrunLoadTxt=findViewById(R.id.FoodRunLoadTxt);
        MemoryGameLoadTxt=findViewById(R.id.Memorygame_loadtext);
        adLoadTxt = findViewById(R.id.adLoadTxt);
        predictPlay=findViewById(R.id.predictplay);
        adClaimButton = findViewById(R.id.adClaimButton);
        wordGameClaimButton = findViewById(R.id.wordGameClaimButton);
        slotMachineClaimButton=findViewById(R.id.slotMachineClaimLayout);
        Foodrunclaimbutton=findViewById(R.id.FoodRunGameClaimButton);
        MemoryGameclaimbutton=findViewById(R.id.MemoryGameClaimButton);
        playButtonAd = findViewById(R.id.playButtonAd);
        gp_progresstext = findViewById(R.id.gp_progresstext);
        progress_gp = findViewById(R.id.progress_gp);
        back = findViewById(R.id.back);
        konfettiView = findViewById(R.id.konfettiView);
        loadingAnim = findViewById(R.id.loadingAnim);
        // Each time the confetti animation starts, a fresh MediaPlayer plays the coin sound. The
        // player releases itself when playback completes, so repeated rewards do not pile up
        // players.
        konfettiView.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                final MediaPlayer coinDrop = MediaPlayer.create(ctx, R.raw.coins_drop_pirate_gold);
                coinDrop.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        mp.reset();
                        mp.release();
                    }
                });
                coinDrop.start();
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
        // Swaps the play icon for a spinner and shows a loading label. The ad then appears from
        // onAdLoaded without another tap. updateUI may replace this listener later once the daily
        // limit is hit.
        adClaimButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                loadingAnim.setVisibility(View.VISIBLE);
                playButtonAd.setVisibility(View.INVISIBLE);
                adLoadTxt.setText("Loading..");

                custF.registerEventToFB(ctx,null,"rad_open",null,settings);
                fetchRewardedAd();


            }
        });

        // Each game button only records which game was chosen and shows its how-to-play dialog.
        // The game activity is started later by gameStartReceiver.
        slotMachineClaimButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetFlags();
                slotMachineStartFlag=true;
                custF.Show_How_To_Play(ctx, null, R.string.play,  R.string.target, R.string.win, R.string.slot_machine_game_short_description, ctx.getResources().getString(R.string.slot_machine_detail_description), R.string.slot_machine_generic_desc, R.drawable.slot_machine, R.mipmap.home_winner, R.mipmap.rewarded_win, null, ctx.getResources().getString(R.string.how_to_play), null);

            }
        });

        wordGameClaimButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetFlags();
                wordgame_boolean=true;
                custF.Show_How_To_Play(ctx, null, R.string.play,  R.string.rules, R.string.win, R.string.htp_desc_one_wordgame, ctx.getResources().getString(R.string.htp_desc_two_wordgame), R.string.htp_desc_three_wordgame, R.mipmap.rewarded_play, R.mipmap.rewarded_rules, R.mipmap.rewarded_win, null, ctx.getResources().getString(R.string.how_to_play), null);
            }
        });
        Foodrunclaimbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetFlags();
                foodrungame_boolean=true;
                // The food run target grows with today's count: with dr_count at 3, the dialog
                // asks for 20 + 5*3 = 35 kgs in 60 secs. dr_count is the value updateUI last
                // stored.
                int c=settings.getInt("dr_count",0);
                custF.Show_How_To_Play(ctx, null, R.string.play,  R.string.target, R.string.win,R.string.htp_desc_one_Foodrungame, ctx.getResources().getString(R.string.htp_desc_two_FoodRungame)+ (20+(5*(c)))+" kgs in 60 secs.", R.string.htp_desc_three_Foodrungame, R.mipmap.foodrun, R.mipmap.target, R.mipmap.rewarded_win, null, ctx.getResources().getString(R.string.how_to_play), null);
            }
        });
        MemoryGameclaimbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetFlags();
                memorygame_boolean=true;
                custF.Show_How_To_Play(ctx, null, R.string.play,  R.string.target, R.string.win, R.string.htp_desc_one_memorygame, ctx.getResources().getString(R.string.htp_desc_two_memorygame), R.string.htp_desc_three_memorygame, R.mipmap.memorygameicon, R.mipmap.rewarded_rules, R.mipmap.rewarded_win, null, ctx.getResources().getString(R.string.how_to_play), null);

            }
        });

        // Predict-and-win opens directly, with no flag, cooldown or daily limit check.
        predictPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                 Intent intent = new Intent(ctx, PAWMainPage.class);
                 startActivity(intent);
            }
        });

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // A result other than 1 skips the banner and the count fetch. In that case updateUI is not
        // reached from here, and the loading overlay stays up.
        if(custF.checkTimeWithDialog(ctx) == 1){
            createBannerAd();
            fetchUserAdsData();
        }

    }

    /**
     * Run before setting a new flag so that a previously tapped game cannot win the if/else chain
     * in gameStartReceiver.
     */
    private void resetFlags() {
        foodrungame_boolean = false;
        wordgame_boolean = false;
        memorygame_boolean = false;
        slotMachineStartFlag = false;
    }

    /**
     * The receiver is registered here and removed in onPause, so game launches happen only while
     * this screen is in the foreground.
     */
    @Override
    protected void onResume() {
        super.onResume();
        LocalBroadcastManager.getInstance(ctx).registerReceiver(gameStartReceiver,new IntentFilter("location_permit"));
        // A set gw_gp_collected means a reward was collected away from this screen. count is
        // raised locally without rereading Firebase, then the UI refresh and confetti follow.
        // gw_closed only refreshes the cooldowns. Each flag is reset before use so it triggers
        // once.
        if(settings.getBoolean("gw_gp_collected",false)){
            editor.putBoolean("gw_gp_collected",false);
            editor.apply();
            count++;
            Bundle bundle = new Bundle();
            bundle.putString("lite_id", settings.getString("lite_id","").toString());
            custF.registerEventToFB(ctx,null,"dr_collect_"+count,null,settings);

            updateUI();
            konfettiView.setVisibility(View.VISIBLE);
            konfettiView.playAnimation();
        }else if(settings.getBoolean("gw_closed",false)){
            editor.putBoolean("gw_closed",false);
            editor.apply();
            updateUI();

        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Must mirror the registration in onResume. Without it, a broadcast could start a game
        // while the screen is in the background.
        LocalBroadcastManager.getInstance(ctx).unregisterReceiver(gameStartReceiver);
    }
    /**
     * Listens for local broadcasts with action "location_permit". Only an int extra "data" equal
     * to 2 starts a game, and which game is decided by the flag that the last button tap set.
     */
    BroadcastReceiver gameStartReceiver= new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int val=intent.getIntExtra("data",0);
            if(val==2){
                if(slotMachineStartFlag){

                    custF.registerEventToFB(ctx,null,"sm_open",null,settings);
                    Intent intentt = new Intent(ctx,ActivityGenericSlotMachine.class);
                    intentt.putExtra("wait_time",minutes_to_add);
                    startActivity(intentt);
                }
                else if (wordgame_boolean)
                {
                    custF.registerEventToFB(ctx,null,"gw_open",null,settings);
                    Intent intentt = new Intent(ctx,WordGame.class);
                    startActivity(intentt);
                }else if (foodrungame_boolean) {
                    custF.registerEventToFB(ctx,null,"fr_open",null,settings);
                    Intent intentt = new Intent(ctx, FoodRunner.class);
                    startActivity(intentt);
                }else if (memorygame_boolean) {
                    custF.registerEventToFB(ctx,null,"mp_open",null,settings);
                    // The memory game grid grows with lifetime game earnings: below 100 gives 4
                    // rows, 100 to 499 gives 5, and 500 or more gives 6, always with 4 columns.
                    // For example, earnings of 250 start a 5x4 grid.
                    long earning = settings.getLong("gp_earnings_game",0);
                    int img_max=4;
                    if(earning >= 100 && earning < 500){
                        img_max=5;
                    }
                    else if (earning >= 500){
                        img_max=6;
                    }
                    Intent intentt = new Intent(ctx, MatchingPair.class);
                    intentt.putExtra("Row",img_max);
                    intentt.putExtra("Col",4);
                    // The keys "Row" and "Col" are written as literals here and match the Row and
                    // Col constants. FOR_TIMER is sent as 2.
                    intentt.putExtra(FOR_TIMER,2);
                    startActivity(intentt);
                }
            }

        }
    };

    /**
     * Requests a rewarded ad. The first call creates the MAX instance, registers this activity as
     * its listener and asks Amazon for a 320x480 video bid. The MAX load starts after either
     * outcome, with the bid response or the error attached as a local extra parameter. Later calls
     * just reload.
     */
    private void fetchRewardedAd() {

        if (isFirstLoad) {
            isFirstLoad = false;

            if (mRewardedAd == null) {
                // The cast assumes ctx is this activity, as set in onCreate.
                mRewardedAd = MaxRewardedAd.getInstance(ctx.getResources().getString(R.string.gp_rewarded), (Activity) ctx);
                mRewardedAd.setListener(this);
            }

            DTBAdRequest adLoader = new DTBAdRequest();
            adLoader.setSizes(new DTBAdSize.DTBVideo(320, 480, "AMAZON_SLOT_UUID_PLACEHOLDER"));
            adLoader.loadAd(new DTBAdCallback() {
                @Override
                public void onFailure(final AdError adError) {
                    // On a failed bid the error is still handed to MAX, and the load continues
                    // without a bid.
                    mRewardedAd.setLocalExtraParameter( "amazon_ad_error", adError );
                    mRewardedAd.loadAd();
                }

                @Override
                public void onSuccess( final DTBAdResponse dtbAdResponse )
                {
                    mRewardedAd.setLocalExtraParameter( "amazon_ad_response", dtbAdResponse );
                    mRewardedAd.loadAd();
                }
            } );

        } else {
            // Every call after the first reuses the existing instance, and its listener is already
            // set.
            mRewardedAd.loadAd();
        }

    }

    /**
     * Reads today's reward count from GPHistory/<lite_id>/<day key>/p under the stored country
     * code (default "91"), then picks the daily limit and refreshes the UI. The day key matches
     * the one updateGp writes, so both sides agree on which day is "today".
     */
    private void fetchUserAdsData() {

        // start of the current IST day, in seconds, plus 60
        long ts=((new Date()).getTime()+19800000)/86400000;
        // The line above gives whole days since the epoch after shifting by 19800000 ms (5.5
        // hours). That day number times 86400 gives seconds, and 60 is added. For day number 20000
        // the key becomes 20000*86400 + 60 = 1728000060.
        ts*=60*60*24;
        ts+=60;
        FirebaseDatabase.getInstance().getReference()
                .child("lite")
                .child(settings.getString("countrycode", "91"))
                .child("GPHistory")
                .child(settings.getString("lite_id","")).child(String.valueOf(ts)).child("p")
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                        if (snapshot.exists()) {
                            // p is stored as a string by updateGp, so it is read as String and
                            // parsed. A missing node means nothing has been collected today, so
                            // count is 0.
                            count = Integer.parseInt(snapshot.getValue(String.class));
                        }else{
                            count=0;
                        }
                        // Premium status "1" or "2" raises the cap to 15. Any other value keeps
                        // the default of 8 set on the field.
                        if (settings.getString("premium_status","").equals("1") || settings.getString("premium_status","").equals("2")){
                            limit =15;
                        }
                        updateUI();

                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError error) {
                        Toast.makeText(ctx, getResources().getString(R.string.SomethingWentWrong), Toast.LENGTH_SHORT).show();
                    }
                });

    }

    /**
     * Shows today's count and stores it as dr_count. If the count has reached the limit, it locks
     * or hides the buttons; otherwise it sets each button's cooldown from its stored last time. It
     * then hides the loading overlay. It is called after the fetch, after each reward, from
     * onResume and on write failure.
     */
    private void updateUI() {
        gp_progresstext.setText(String.valueOf(count));
        editor.putInt("dr_count",count);
        editor.apply();
        // The bar always has a maximum of 15, and the primary progress is pinned full. The
        // collected count shows as secondary progress, so 8 collected fills 8 of 15.
        progress_gp.setMax(15);
        progress_gp.setSecondaryProgress(count);
        progress_gp.setProgress(15);
        // At the daily limit, free users (limit 8) keep visible buttons whose taps now open the
        // premium dialog. Premium users (limit 15) have all five buttons hidden.
        if (count >= limit) {
            if(limit==8) {
                adClaimButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        custF.premiumDialog(ctx, "You have reached your daily earning limit. Upgrade to Premium & earn " +
                                "up to 15 Garnobex Points daily!");
                    }
                });
                slotMachineClaimButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        custF.premiumDialog(ctx, "You have reached your daily earning limit. Upgrade to Premium & earn " +
                                "up to 15 Garnobex Points daily!");
                    }
                });
                wordGameClaimButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        custF.premiumDialog(ctx, "You have reached your daily earning limit. Upgrade to Premium & earn " +
                                "up to 15 Garnobex Points daily!");
                    }
                });
                Foodrunclaimbutton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        custF.premiumDialog(ctx, "You have reached your daily earning limit. Upgrade to Premium & earn " +
                                "up to 15 Garnobex Points daily!");
                    }
                });
                MemoryGameclaimbutton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        custF.premiumDialog(ctx, "You have reached your daily earning limit. Upgrade to Premium & earn " +
                                "up to 15 Garnobex Points daily!");
                    }
                });
                loadingAnim.setVisibility(View.GONE);
                playButtonAd.setVisibility(View.VISIBLE);
                adLoadTxt.setText("Claim now");
                guessWordLoadTxt.setText("Play now");
            }
            else {
                adClaimButton.setVisibility(View.GONE);
                wordGameClaimButton.setVisibility(View.GONE);
                Foodrunclaimbutton.setVisibility(View.GONE);
                MemoryGameclaimbutton.setVisibility(View.GONE);
                slotMachineClaimButton.setVisibility(View.GONE);
            }
        } else {
            // The ad cooldown is 30 minutes from last_gp_ad_time, stored per lite_id. No stored
            // time means the button is ready at once.
            if (!settings.getString("last_gp_ad_time"+settings.getString("lite_id",""), "").equals("")) {
                Calendar pastCal = Calendar.getInstance();
                Calendar futureCal = Calendar.getInstance();
                Date date2 = futureCal.getTime();
                try {
                    pastCal.setTime(sdf.parse(settings.getString("last_gp_ad_time"+settings.getString("lite_id",""), "")));
                    pastCal.add(Calendar.MINUTE, 30);

                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // diff is the time left until the cooldown ends. A negative value means it has
                // already expired. A value over 30 minutes means the stored time lies in the
                // future, and that case is also treated as ready.
                long diff = (pastCal.getTimeInMillis() - date2.getTime());

                // Example: a last ad 12 minutes ago gives diff = 18 minutes. The button is
                // disabled, and the countdown below shows 00:18:00, then ticks down each second
                // until onFinish turns it back on.
                if (diff < 0 || diff > (TimeUnit.MINUTES.toMillis(30))) {
                    adClaimButton.setEnabled(true);
                    loadingAnim.setVisibility(View.GONE);
                    playButtonAd.setVisibility(View.VISIBLE);
                    adLoadTxt.setText("Claim now");
                } else {
                    adClaimButton.setEnabled(false);
                    loadingAnim.setVisibility(View.GONE);
                    playButtonAd.setVisibility(View.GONE);
                    new CountDownTimer(diff, 1000) {
                        public void onTick(long millisUntilFinished) {
                            // Formats the remaining milliseconds as HH:MM:SS. Minutes and seconds
                            // are taken modulo 60, so 65000 ms shows as 00:01:05.
                            String hms = String.format("%02d:%02d:%02d",
                                    TimeUnit.MILLISECONDS.toHours(millisUntilFinished),
                                    TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) % TimeUnit.HOURS.toMinutes(1),
                                    TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) % TimeUnit.MINUTES.toSeconds(1));
                            adLoadTxt.setText(hms);
                        }

                        public void onFinish() {
                            adClaimButton.setEnabled(true);
                            loadingAnim.setVisibility(View.GONE);
                            playButtonAd.setVisibility(View.VISIBLE);
                            adLoadTxt.setText("Claim now");
                        }
                    }.start();

                }
            } else {
                adClaimButton.setEnabled(true);
                loadingAnim.setVisibility(View.GONE);
                playButtonAd.setVisibility(View.VISIBLE);
                adLoadTxt.setText("Claim now");
            }

            // The slot machine cooldown depends on lifetime game earnings: 500 or more gives 17
            // minutes, 100 to 499 gives 5, and any other non-zero value gives 1. At 0 earnings the
            // field keeps its previous value, and the same value is later sent to the game as
            // wait_time.
            if (!settings.getString("last_slot_machine_time"+settings.getString("lite_id",""), "").equals("")) {
                Calendar pastCal = Calendar.getInstance();
                Calendar futureCal = Calendar.getInstance();
                Date date2 = futureCal.getTime();
                if(settings.getLong("gp_earnings_game",0) != 0){
                    if (settings.getLong("gp_earnings_game",0) >= 500 ){
                        minutes_to_add = 17;
                    }else if(settings.getLong("gp_earnings_game",0) >= 100){
                        minutes_to_add = 5;
                    }
                    else{
                        minutes_to_add=1;
                    }
                }
                try {
                    pastCal.setTime(sdf.parse(settings.getString("last_slot_machine_time"+settings.getString("lite_id",""), "")));
                    pastCal.add(Calendar.MINUTE, minutes_to_add);

                } catch (ParseException e) {
                    e.printStackTrace();
                }
                long diff = (pastCal.getTimeInMillis() - date2.getTime());

                // The upper bound of 17 minutes is the longest slot cooldown above. A diff above
                // it means the stored time is in the future, and the button is enabled.
                if (diff < 0 || diff > (TimeUnit.MINUTES.toMillis(17))) {
                    slotMachineClaimButton.setEnabled(true);
                    slotMachineGameLoadText.setText("Play now");
                } else {
                    slotMachineClaimButton.setEnabled(false);
                    new CountDownTimer(diff, 1000) {
                        public void onTick(long millisUntilFinished) {
                            String hms = String.format("%02d:%02d:%02d",
                                    TimeUnit.MILLISECONDS.toHours(millisUntilFinished),
                                    TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) % TimeUnit.HOURS.toMinutes(1),
                                    TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) % TimeUnit.MINUTES.toSeconds(1));
                            slotMachineGameLoadText.setText(hms);
                        }

                        public void onFinish() {
                            slotMachineClaimButton.setEnabled(true);
                            slotMachineGameLoadText.setText("Play now");
                        }
                    }.start();

                }
            } else {
                slotMachineClaimButton.setEnabled(true);
                slotMachineGameLoadText.setText("Play now");
            }

            // The word game uses the same tiers as the slot machine (17, 5 or 1 minutes), but in a
            // local variable that starts at 0, so a user with no game earnings has no wait at all.
            if (!settings.getString("last_word_game_time"+settings.getString("lite_id",""), "").equals("")) {
                Calendar pastCal = Calendar.getInstance();
                Calendar futureCal = Calendar.getInstance();
                Date date2 = futureCal.getTime();
                int min_to_add=0;
                if (settings.getLong("gp_earnings_game",0) != 0) {
                    if (settings.getLong("gp_earnings_game", 0) >= 500) {
                        min_to_add = 17;
                    } else if (settings.getLong("gp_earnings_game", 0) >= 100) {
                        min_to_add = 5;
                    }
                    else {
                        min_to_add = 1;
                    }
                }
                try {
                    pastCal.setTime(sdf.parse(settings.getString("last_word_game_time"+settings.getString("lite_id",""), "")));
                    pastCal.add(Calendar.MINUTE, min_to_add);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                long diff = (pastCal.getTimeInMillis() - date2.getTime());

                if (diff < 0 || diff > (TimeUnit.MINUTES.toMillis(17))) {
                    wordGameClaimButton.setEnabled(true);
                    guessWordLoadTxt.setText("Play now");
                } else {
                    wordGameClaimButton.setEnabled(false);
                    new CountDownTimer(diff, 1000) {
                        public void onTick(long millisUntilFinished) {
                            String hms = String.format("%02d:%02d:%02d",
                                    TimeUnit.MILLISECONDS.toHours(millisUntilFinished),
                                    TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) % TimeUnit.HOURS.toMinutes(1),
                                    TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) % TimeUnit.MINUTES.toSeconds(1));
                            guessWordLoadTxt.setText(hms);
                        }

                        public void onFinish() {
                            wordGameClaimButton.setEnabled(true);
                            guessWordLoadTxt.setText("Play now");
                        }
                    }.start();

                }
            } else {
                wordGameClaimButton.setEnabled(true);
                guessWordLoadTxt.setText("Play now");
            }


            // Food run uses a 16-minute top tier instead of 17, and the sanity bound below uses
            // the same 16 minutes. The other tiers and the zero-earnings case match the word game.
            if (!settings.getString("last_fr_time"+settings.getString("lite_id",""), "").equals("")) {
                Calendar pastCal = Calendar.getInstance();
                Calendar futureCal = Calendar.getInstance();
                Date date2 = futureCal.getTime();
                int min_to_add=0;
                if (settings.getLong("gp_earnings_game",0) != 0) {
                    if (settings.getLong("gp_earnings_game", 0) >= 500) {
                        min_to_add = 16;
                    } else if (settings.getLong("gp_earnings_game", 0) >= 100) {
                        min_to_add = 5;
                    }
                    else {
                        min_to_add = 1;
                    }
                }
                try {
                    pastCal.setTime(sdf.parse(settings.getString("last_fr_time"+settings.getString("lite_id",""), "")));
                    pastCal.add(Calendar.MINUTE, min_to_add);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                long diff = (pastCal.getTimeInMillis() - date2.getTime());

                if (diff < 0 || diff > (TimeUnit.MINUTES.toMillis(16))) {
                    Foodrunclaimbutton.setEnabled(true);
                    FoodrunLoadTxt.setText("Play now");
                } else {
                    Foodrunclaimbutton.setEnabled(false);
                    new CountDownTimer(diff, 1000) {
                        public void onTick(long millisUntilFinished) {
                            String hms = String.format("%02d:%02d:%02d",
                                    TimeUnit.MILLISECONDS.toHours(millisUntilFinished),
                                    TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) % TimeUnit.HOURS.toMinutes(1),
                                    TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) % TimeUnit.MINUTES.toSeconds(1));
                            FoodrunLoadTxt.setText(hms);
                        }

                        public void onFinish() {
                            Foodrunclaimbutton.setEnabled(true);
                            FoodrunLoadTxt.setText("Play now");
                        }
                    }.start();

                }
            } else {
                Foodrunclaimbutton.setEnabled(true);
                FoodrunLoadTxt.setText("Play now");
            }


            // The memory game repeats the food run tiers (16, 5 or 1 minutes) and the 16-minute
            // bound, keyed on last_mp_time for the current lite_id.
            if (!settings.getString("last_mp_time"+settings.getString("lite_id",""), "").equals("")) {
                Calendar pastCal = Calendar.getInstance();
                Calendar futureCal = Calendar.getInstance();
                Date date2 = futureCal.getTime();
                int min_to_add=0;
                if (settings.getLong("gp_earnings_game",0) != 0) {
                    if (settings.getLong("gp_earnings_game", 0) >= 500) {
                        min_to_add = 16;
                    } else if (settings.getLong("gp_earnings_game", 0) >= 100) {
                        min_to_add = 5;
                    }
                    else {
                        min_to_add = 1;
                    }
                }
                try {
                    pastCal.setTime(sdf.parse(settings.getString("last_mp_time"+settings.getString("lite_id",""), "")));
                    pastCal.add(Calendar.MINUTE, min_to_add);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                long diff = (pastCal.getTimeInMillis() - date2.getTime());

                if (diff < 0 || diff > (TimeUnit.MINUTES.toMillis(16))) {
                    MemoryGameclaimbutton.setEnabled(true);
                    MemoryGameLoadTxt.setText("Play now");
                } else {
                    MemoryGameclaimbutton.setEnabled(false);
                    new CountDownTimer(diff, 1000) {
                        public void onTick(long millisUntilFinished) {
                            String hms = String.format("%02d:%02d:%02d",
                                    TimeUnit.MILLISECONDS.toHours(millisUntilFinished),
                                    TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) % TimeUnit.HOURS.toMinutes(1),
                                    TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) % TimeUnit.MINUTES.toSeconds(1));
                            MemoryGameLoadTxt.setText(hms);
                        }

                        public void onFinish() {
                            MemoryGameclaimbutton.setEnabled(true);
                            MemoryGameLoadTxt.setText("Play now");
                        }
                    }.start();

                }
            } else {
                MemoryGameclaimbutton.setEnabled(true);
                MemoryGameLoadTxt.setText("Play now");
            }
        }
        // Runs on both the limit branch and the cooldown branch, so the overlay shown in onCreate
        // or onUserRewarded is removed whenever the UI is refreshed.
        animationView.cancelAnimation();
        frameLayout.setVisibility(View.GONE);
    }


    /**
     * Fills the adContainer frame with a banner using the game_banner unit id. It is only called
     * from onCreate when the time check passes.
     */
    private void createBannerAd() {

        FrameLayout adContainer = findViewById(R.id.adContainer);
        AppLovinBannerAd appLovinBannerAd = new AppLovinBannerAd();
        appLovinBannerAd.createBannerAd(ctx.getResources().getString(R.string.game_banner), adContainer, ctx);

    }


    @Override
    public void onAdLoaded(MaxAd maxAd) {

        // A successful load ends the failure streak, so the next failure starts the backoff over
        // at 2 seconds.
        retryAttempt = 0;

        // The ad is shown as soon as it loads, because the tap already asked for it. It is skipped
        // if the activity is finishing or destroyed, since showing then could attach to a dead
        // window.
        if (mRewardedAd != null && mRewardedAd.isReady() && !((Activity) ctx).isFinishing() && !((Activity) ctx).isDestroyed()) {
            mRewardedAd.showAd();
        }

    }

    @Override
    public void onAdLoadFailed(String s, MaxError maxError) {

        // Retries with exponential backoff: failures 1, 2 and 3 wait 2, 4 and 8 seconds. On the
        // fourth failure the user sees a toast, and the screen is restarted as a fresh instance
        // with isFirstLoad true.
        if (((Activity) ctx).isDestroyed()) return;
        retryAttempt++;
        if (retryAttempt > 3) {
            Toast.makeText(ctx, "Reward not available at the moment try again later", Toast.LENGTH_SHORT).show();
            startActivity(new Intent(ctx, rewardedAd.class));
            finish();
        } else {

            // The cap of 6 on the exponent would limit the delay to 64 seconds. Because the
            // give-up check above comes first, the largest delay actually reached is 8 seconds.
            long delayMillis = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(6, retryAttempt)));

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {

                    mRewardedAd.loadAd();
                }
            }, delayMillis);
        }

    }

    /**
     * A display failure restarts the screen in the same way as the final load failure. This resets
     * the ad instance and the loading state of the claim button.
     */
    @Override
    public void onAdDisplayFailed(MaxAd maxAd, MaxError maxError) {

        if (((Activity) ctx).isDestroyed()) return;
        Toast.makeText(ctx, ctx.getResources().getString(R.string.SomethingWentWrong), Toast.LENGTH_SHORT).show();
        startActivity(new Intent(ctx, rewardedAd.class));
        finish();

    }

    @Override
    public void onAdDisplayed(MaxAd maxAd) {


    }

    @Override
    public void onAdClicked(MaxAd maxAd) {

    }

    @Override
    public void onAdHidden(MaxAd maxAd) {



    }

    /**
     * The reward is granted only through this callback. It brings back the loading overlay while
     * updateGp writes to Firebase, and updateUI removes the overlay again.
     */
    @Override
    public void onUserRewarded(MaxAd maxAd, MaxReward maxReward) {

        animationView.playAnimation();
        frameLayout.setVisibility(View.VISIBLE);

        updateGp();

    }

    @Override
    public void onRewardedVideoStarted(MaxAd maxAd) {

    }

    @Override
    public void onRewardedVideoCompleted(MaxAd maxAd) {

    }

    /**
     * Records one more reward for today. It writes {p: count+1, d: "dr"} under the day key. If
     * that write succeeds, it mirrors the change locally and raises the running total "te" in a
     * transaction. When the transaction completes, it stores the ad time, raises count and
     * refreshes the UI.
     */
    private void updateGp() {
        final DatabaseReference mDatabase = FirebaseDatabase.getInstance().getReference()
                .child("lite")
                .child(settings.getString("countrycode", "91"))
                .child("GPHistory")
                .child(settings.getString("lite_id", ""));
        final Map<String, Object> childUpdates = new HashMap<>();
        Map<String, Object> postValues = new HashMap<String, Object>();
        // The value written is count+1, while count itself is raised only in onComplete below,
        // after the transaction. That is why updateRoomData still receives the old count.
        postValues.put("p", String.valueOf(count + 1));
        postValues.put("d", "dr");

        // start of the current IST day, in seconds, plus 60
        long ts=((new Date()).getTime()+19800000)/86400000;
        // Must produce the same key as fetchUserAdsData; otherwise the next launch would read a
        // different day's count.
        ts*=60*60*24;
        ts+=60;
        long finalTs = ts;
        childUpdates.put("/" + String.valueOf(ts), postValues);

        mDatabase.updateChildren(childUpdates)
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void unused) {
                        // Room is updated only after the remote write succeeds, so the local copy
                        // does not get ahead of Firebase.
                        custF.updateRoomData(gpDao,count,String.valueOf(finalTs),"dr");
                        // A transaction is used for the running total so concurrent increments are
                        // not lost. The total is kept as a decimal string: a missing value becomes
                        // "1", and "41" becomes "42".
                        mDatabase.child("te").runTransaction(new Transaction.Handler() {

                            @NonNull
                            @Override
                            public Transaction.Result doTransaction(@NonNull MutableData currentData) {
                                String data = currentData.getValue(String.class);

                                if (data == null) {
                                    currentData.setValue("1");
                                } else {

                                    String data_up = String.valueOf(Long.parseLong(data) + 1);
                                    currentData.setValue(data_up);

                                }
                                return Transaction.success(currentData);
                            }

                            @Override
                            public void onComplete(@Nullable DatabaseError error, boolean committed, @Nullable DataSnapshot currentData) {
                                // The total is copied to GPEarnings only when the transaction
                                // committed with a value. The steps after this block still run
                                // when it did not commit, so the cooldown and local count move
                                // forward in both cases.
                                if (committed && currentData != null && currentData.getValue(String.class) != null) {
                                    FirebaseDatabase.getInstance().getReference().child("lite").child(settings.getString("countrycode", "91")).child("GPEarnings").child(settings.getString("lite_id", "")).setValue(currentData.getValue(String.class));
                                }
                                // This timestamp starts the 30-minute ad cooldown that updateUI
                                // computes next. It is keyed by lite_id, matching the read in
                                // updateUI.
                                editor.putString("last_gp_ad_time"+settings.getString("lite_id",""), sdf.format(new Date()));
                                editor.apply();
                                count = count + 1;
                                custF.registerEventToFB(ctx,null,"dr_collect_"+count,null,settings);
                                updateUI();
                                konfettiView.setVisibility(View.VISIBLE);
                                konfettiView.playAnimation();
                                Toast.makeText(ctx, "GP awarded!!", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        // If the history write fails, count is left unchanged, and the UI refresh
                        // only removes the overlay and recomputes cooldowns. Nothing runs when the
                        // activity is already destroyed.
                        if (((Activity) ctx).isDestroyed()) return;
                        updateUI();
                        Toast.makeText(ctx, ctx.getResources().getString(R.string.SomethingWentWrong), Toast.LENGTH_SHORT).show();
                    }
                });
    }


}
