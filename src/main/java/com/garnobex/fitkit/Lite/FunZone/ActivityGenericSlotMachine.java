/*
 * Runs a three-reel slot-machine screen where a player gets a limited number of spins and can win
 * points. Setup runs in onCreate: a Firebase read of the per-slot "limit" counts fills limits,
 * which feeds getProbabilitiesMap and the SlotMachineView, and only then is the spin button wired.
 * Each finished spin goes through iSpinComplete, onSpinComplete and
 * calculateAndDisplayReceivedReward, and deductSpinCount ends the round on a win or when spins run
 * out by calling onBackPressed. onBackPressed picks a bottom sheet; its buttons and the
 * interstitial-ad callbacks lead either to a second chance, which doubles ALLOWED_SPINS, or to
 * updateGp, which records the win in Firebase and closes the screen.
 */
package com.garnobex.fitkit.Lite.FunZone;

import android.animation.Animator;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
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
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.MutableData;
import com.google.firebase.database.ServerValue;
import com.google.firebase.database.Transaction;
import com.google.firebase.database.ValueEventListener;
import com.garnobex.fitkit.CustomFunctions.AppLovinMrecAd;
import com.garnobex.fitkit.CustomFunctions.Custom_functions;
import com.garnobex.fitkit.CustomFunctions.views.CenterCropVideoView;
import com.garnobex.fitkit.CustomFunctions.views.SlotMachineView;
import com.garnobex.fitkit.CustomFunctions.views.viewadapter.SlotModel;
import com.garnobex.fitkit.Firebaseinterfaces.GetFBDataInterface;
import com.garnobex.fitkit.Lite.Challenges.Challengemodel;
import com.garnobex.fitkit.Lite.localDB.daos.GpDao;
import com.garnobex.fitkit.R;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import dagger.hilt.android.AndroidEntryPoint;

@AndroidEntryPoint
public class ActivityGenericSlotMachine extends Hilt_ActivityGenericSlotMachine implements MaxAdListener {

    public static final int DEFAULT_GIFT_AMOUNT_PER_SPIN = 0;
    public static final String TAG = "ACTIVITY_GENERIC_SM";

    // Spins count for this particular day
    public int ALLOWED_SPINS = 5;
    // Earnings for current day
    private int earnedCount = 0;

    /**
     * Set true at the end of onCreate; the spin click listeners refuse to spin until it is set.
     */
    private boolean isDataLoaded = false;

    /**
     * Set together with a positive earnedCount in deductSpinCount; onBackPressed shows the collect
     * sheet only while it is true.
     */
    boolean pointsCollected = false;

    /**
     * Holds the user id, country code, premium status and balance that build the Firebase paths
     * and labels; editor commits to the same preferences.
     */
    private SharedPreferences settings;
    SharedPreferences.Editor editor;
    ImageButton spin;
    private ImageView ivBack;
    private ImageView mainBg;
    private TextView tvSpinsCompleted, tvEarnings, tvAllowedSpinsCount;

    @Inject
    GpDao gpDao;

    private FirebaseDatabase database;
    SlotMachineView slotMachine;
    CenterCropVideoView videoView;
    MaxInterstitialAd mInterstitialAd;
    Custom_functions custom_functions = new Custom_functions();
    /**
     * Starts at 0 and is only ever incremented, so "<= EXTRA_CHANCES_LIMIT && != 0" in the ad
     * callbacks holds only while it equals 1; a value of 1 or more in onBackPressed means the ad
     * offer was already used.
     */
    int extraChances = 0;

    private static final int EXTRA_CHANCES_LIMIT = 1;

    /**
     * Drives the looping background-lights runnable; onDestroy clears all its callbacks to stop
     * that loop.
     */
    private Handler handler = new Handler();
    /**
     * Spins completed on this screen; it starts at 0 in onCreate and is raised only by
     * deductSpinCount, once per finished spin.
     */
    private int spinsCount;
    /**
     * True from a spin click until the reel result arrives; while it is set, onBackPressed does
     * nothing and onResume keeps the video paused.
     */
    private boolean isSlotMachineSpinning = false;
    /**
     * onBackPressed returns early while this is true; calculateAndDisplayReceivedReward clears it
     * at the start of each result.
     */
    private boolean isRewardCollecting = false;
    /**
     * Callback for fetchTodaysCollectedRewards; its only caller in this class always passes 0, so
     * implementations work from the limits field instead.
     */
    public interface SpinDataLoad {
        void onSpinDataLoaded(int pointsEarnedToday);
    }

    @Override
    public void onAdLoaded(MaxAd maxAd) {

    }

    @Override
    public void onAdDisplayed(MaxAd maxAd) {

    }

    @Override
    public void onAdClicked(MaxAd maxAd) {

    }

    /**
     * Runs after the interstitial closes. When extraChances is exactly 1 (set by the "Watch Ad"
     * path of the receiver), the spin allowance is doubled and the player keeps playing; for
     * example, extraChances 1 becomes 2 here and 3 in giveSecondChance, while 5 spins become 10.
     * Any other value goes on to doAfterAd, which stores the win.
     */
    @Override
    public void onAdHidden(MaxAd maxAd) {
        if (extraChances <= EXTRA_CHANCES_LIMIT && extraChances != 0) {
            extraChances += 1;
            ALLOWED_SPINS+=ALLOWED_SPINS;
            giveSecondChance();
        } else {
            doAfterAd();
        }
    }

    @Override
    public void onAdLoadFailed(String s, MaxError maxError) {

    }

    /**
     * Mirrors onAdHidden, so an ad that fails to show still grants the extra spins or still
     * collects the reward.
     */
    @Override
    public void onAdDisplayFailed(MaxAd maxAd, MaxError maxError) {
        if (extraChances <= EXTRA_CHANCES_LIMIT && extraChances != 0) {
            extraChances += 1;
            ALLOWED_SPINS+=ALLOWED_SPINS;
            giveSecondChance();
        } else {
            doAfterAd();
        }
    }

    /**
     * Reopens play after the spins were doubled. It shows the new remaining count (10 allowed
     * minus 5 used shows 5), enables the button after 700 ms and installs a listener that spins
     * without fetchLimitsAndAvoidSlots. The next onSpinCompleted puts the onCreate listener back.
     */
    private void giveSecondChance() {
        extraChances+=1;
        int allowedSpins = ALLOWED_SPINS - spinsCount;
        new Handler(getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // Enabling is delayed 700 ms, the same delay onSpinCompleted uses, so a tap cannot
                // land while the button is still disabled.
                spin.setEnabled(true);
                spin.setClickable(true);
                spin.setFocusable(true);
            }
        },700);
        tvSpinsCompleted.setText(String.valueOf(allowedSpins));
        spin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap after all spins are used goes to onBackPressed, which shows the
                // out-of-spins or ad-offer sheet.
                if (isDataLoaded && spinsCount < ALLOWED_SPINS) {
                    isSlotMachineSpinning = true;
                    Custom_functions customFunctions = new Custom_functions();
                    customFunctions.registerEventToFB(ActivityGenericSlotMachine.this, null, "gsm_spin", null, settings);
                    slotMachine.spin(iSpinComplete);
                }
                else if (spinsCount >= ALLOWED_SPINS) onBackPressed();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_generic_slot_machine);

        // onCreate order matters: views and the ad first, then the async limits fetch that enables
        // spinning, then reel data and the spin callbacks. The remote callbacks arrive later on
        // the main thread, after onCreate has finished, so iSpinComplete is already set when the
        // first spin can run.
        database = FirebaseDatabase.getInstance();
        spin = (ImageButton) findViewById(R.id.spin);
        tvSpinsCompleted = (TextView) findViewById(R.id.tv_spins_completed);
        tvAllowedSpinsCount = (TextView) findViewById(R.id.allowedSpinsCount);
        tvEarnings = (TextView) findViewById(R.id.tv_earnings);
        ivBack = (ImageView) findViewById(R.id.back);
        slotMachine = (SlotMachineView) findViewById(R.id.slotMachine);
        videoView = (CenterCropVideoView) findViewById(R.id.myVideo);
        Uri uri =
                Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.slot_machine_video);
        // The bundled video plays behind the reels; setLooping is applied once the player is
        // prepared, and the spin listener pauses and restarts it.
        videoView.setVideoURI(uri);
        videoView.start();
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                mediaPlayer.setLooping(true);
            }
        });
        earningsLayout =(ConstraintLayout) findViewById(R.id.earnings);
        loadInterstitialAd();
        // Mode 0 is Context.MODE_PRIVATE.
        settings = getSharedPreferences(getResources().getString(R.string.PREFS_NAME), 0);
        editor = settings.edit();
        spinsCount = 0;
        // The balance stored in preferences is shown at once; fetchUserEarnings replaces it with
        // the server value if that record exists.
        String balanceInSharedPrefs = settings.getString("balance_points", "0");
        tvEarnings.setText(balanceInSharedPrefs);

        // The button stays inert with no listener until the limits fetch completes, so no spin can
        // run against unset probabilities.
        spin.setEnabled(false);
        spin.setClickable(false);
        spin.setOnClickListener(null);
        View.OnClickListener spinClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isDataLoaded && spinsCount < ALLOWED_SPINS) {
                    // Refreshes the slot limits on every tap. The fetch is async, so reels whose
                    // limit has reached 0 are avoided only once the data arrives.
                    fetchLimitsAndAvoidSlots(slotMachine);
                    isSlotMachineSpinning = true;
                    Custom_functions customFunctions = new Custom_functions();
                    customFunctions.registerEventToFB(ActivityGenericSlotMachine.this, null, "gsm_spin", null, settings);
                    slotMachine.spin(iSpinComplete);
                }
                else if (spinsCount >= ALLOWED_SPINS) onBackPressed();
            }
        };

        // Runs after the "limit" node is read, or after a read that found nothing, so limits holds
        // the latest counts. An IllegalArgumentException from setupProbabilities is swallowed, and
        // the button is enabled either way.
        fetchTodaysCollectedRewards(new SpinDataLoad() {
            @Override
            public void onSpinDataLoaded(int data) {
                try {
                    HashMap<Integer, Float> probMap = getProbabilitiesMap();
                    slotMachine.setupProbabilities(probMap);
                } catch (IllegalArgumentException ignored) {

                }
                spin.setEnabled(true);
                spin.setClickable(true);
                spin.setOnClickListener(spinClickListener);
            }
        });

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        earningsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Custom_functions customFunctions = new Custom_functions();
                customFunctions.showTnc(ActivityGenericSlotMachine.this,"https://www.rewards.example/tnc/slotmachine-tnc?lang=en&accesstoken=fitkit", "0");


            }
        });
        // spinsCount was just set to 0, so this is normally the full allowance and the else branch
        // runs; the 5 ms branch handles an allowance of zero.
        int allowedSpins = ALLOWED_SPINS - spinsCount;
        if (allowedSpins == 0) {
            new Handler(getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    spin.setEnabled(false);
                    spin.setClickable(false);
                    spin.setFocusable(false);
                    spin.setOnClickListener(null);
                }
            },5);
        } else {
            // This only enables the view; clicks do nothing until the limits callback attaches
            // spinClickListener.
            new Handler(getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    spin.setEnabled(true);
                    spin.setClickable(true);
                    spin.setFocusable(true);
                }
            },700);
        }
        tvSpinsCompleted.setText(String.valueOf(allowedSpins));
        tvAllowedSpinsCount.setText(String.valueOf(ALLOWED_SPINS));
        isDataLoaded = true;
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // Earnings data is fetched only when checkTimeWithDialog returns 1; otherwise allEarnings
        // stays 10 and minutes_to_add stays -1.
        if(custom_functions.checkTimeWithDialog(this)==1) {

            loadInterstitialAd();
            custom_functions.fetchUserDr(settings, new GetFBDataInterface() {
                @Override
                public void onStart() {

                }

                @Override
                public void onSuccess(DataSnapshot data) {
                    // The value stored under this user's entry is a string count; count is also
                    // passed to updateRoomData after a collect.
                    count = 0;
                    if (data.exists()) {
                        count = Integer.parseInt(data.getValue(String.class));
                    }

                    int serunum;

                    // Premium status "1" or "2" allows 15 before the limit dialog, any other value
                    // allows 8; for example, a free user with count 8 sees the dialog, and one
                    // with count 7 gets the earnings fetch.
                    if(settings.getString("premium_status","").equals("1")|| settings.getString("premium_status","").equals("2")){
                        serunum = 15;
                    }else{
                        serunum = 8;
                    }
                    if(count<serunum) {
                        fetchUserEarnings();
                        fetchUserGPEarnings();
                    } else {
                        Custom_functions m = new Custom_functions();
                        // Dialog code 13; in this class only codes 7 and 8 are handled by
                        // bottomSheetReceiver, which closes the screen on their "Leave now"
                        // answers.
                        m.confirmBottomDialog(ActivityGenericSlotMachine.this, "Sorry", "You’ve reached the daily rewards limit. Play again tomorrow.", 0, false, "Go to home", null, 13);
                    }
                }

                @Override
                public void onFailure() {
                    Toast.makeText(ActivityGenericSlotMachine.this, getResources().getString(R.string.SomethingWentWrong), Toast.LENGTH_SHORT).show();
                }
            });
        }


        // Background animation (lights effect)
        ImageView background = findViewById(R.id.background);

        final Handler h = handler;
        int[] ar = {R.drawable.grp_even, R.drawable.grp_odd};

        // Alternates the two background drawables every 200 ms by reposting itself; anInt cycles
        // 0, 1, 0, and the loop runs until onDestroy clears handler.
        h.postDelayed(new Runnable() {
            int anInt = 0;
            @Override
            public void run() {
                Log.d("gsmLights", "run: Animation Started");

                Animation fadeOut = new AlphaAnimation(1, 1);
                fadeOut.setInterpolator(new DecelerateInterpolator());
                fadeOut.setDuration(100);

                Animation fadeIn = new AlphaAnimation(1, 1);
                fadeIn.setInterpolator(new AccelerateInterpolator());
                fadeIn.setStartOffset(100);
                fadeIn.setDuration(100);

                AnimationSet animation = new AnimationSet(false);
                animation.addAnimation(fadeOut);
                animation.addAnimation(fadeIn);

                background.setAnimation(animation);
                background.setImageResource(ar[anInt]);
                anInt = (anInt + 1) % ar.length;
                h.postDelayed(this, 200);
            }
        }, 200);



        // Each reel holds the same five symbols with ids 1 to 5; the three lists are shuffled on
        // their own so the reels start in different orders.
        List<SlotModel> itemList1 = new ArrayList<>(Arrays.asList(
                new SlotModel(R.drawable.trophy, 5),
                new SlotModel(R.drawable.gold, 4),
                new SlotModel(R.drawable.silver, 3),
                new SlotModel(R.drawable.slot_2, 2),
                new SlotModel(R.drawable.slot_3, 1)
        ));
        List<SlotModel> itemList2 = new ArrayList<>(Arrays.asList(
                new SlotModel(R.drawable.trophy, 5),
                new SlotModel(R.drawable.gold, 4),
                new SlotModel(R.drawable.silver, 3),
                new SlotModel(R.drawable.slot_2, 2),
                new SlotModel(R.drawable.slot_3, 1)
        ));
        List<SlotModel> itemList3 = new ArrayList<>(Arrays.asList(
                new SlotModel(R.drawable.trophy, 5),
                new SlotModel(R.drawable.gold, 4),
                new SlotModel(R.drawable.silver, 3),
                new SlotModel(R.drawable.slot_2, 2),
                new SlotModel(R.drawable.slot_3, 1)
        ));
        List<List<SlotModel>> data = new ArrayList<>();
        Collections.shuffle(itemList1);
        Collections.shuffle(itemList2);
        Collections.shuffle(itemList3);
        data.add(itemList1);
        data.add(itemList2);
        data.add(itemList3);
        slotMachine.setColumnCount(3);
        slotMachine.setData(data);
        // Tells the view never to stop on reels showing ids 3, 3 and 5.
        slotMachine.addCombinationsToAvoid(new int[]{3,3,5});
        // Clears the spinning flag at once so back handling works again, then waits 500 ms and
        // hands a copy of the result to onSpinComplete, so the reward step never holds the view's
        // own array.
        iSpinComplete = new ActivitySlotMachine.OnSpinComplete() {
            @Override
            public void onSpinComplete(int[] result) {
                isSlotMachineSpinning = false;
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        int[] combinationSlots = null;
                        combinationSlots = new int[result.length];
                        int copiedElement = 0;
                        for (int element: result) {
                            combinationSlots[copiedElement++] = element;
                        }
                        ActivityGenericSlotMachine.this.onSpinComplete(combinationSlots);
                    }
                },500);
            }
        };
        // During a spin the video pauses and the button loses its listener; when the spin ends the
        // video restarts and, 700 ms later, the button gets spinClickListener back.
        slotMachine.setOnSpinningStatusListener(new SlotMachineView.OnSpinningStatusListener() {
            @Override
            public void onSpinStarted() {
                videoView.pause();
                new Handler(getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        spin.setEnabled(false);
                        spin.setClickable(false);
                        spin.setFocusable(false);
                        spin.setOnClickListener(null);
                    }
                },5);
            }

            @Override
            public void onSpinCompleted(int[] result) {
                videoView.start();
                new Handler(getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        spin.setEnabled(true);
                        spin.setClickable(true);
                        spin.setFocusable(true);
                        spin.setOnClickListener(spinClickListener);
                    }
                },700);

            }
        });
        // Records, under a key suffixed with the user id, when the machine was last opened, and
        // sets gw_closed; both are read elsewhere through preferences.
        SimpleDateFormat parser = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        editor.putString("last_slot_machine_time"+settings.getString("lite_id",""), parser.format(new Date()));
        editor.putBoolean("gw_closed",true);
        editor.apply();
        // The MREC ad loads last, after all game setup.
        createMRECAd();
    }

    /**
     * Reads limits fresh and avoids each reel symbol whose remaining limit is 0 or less. Indexes 1
     * to 4 map to symbol ids 2 to 5 (slot_2, silver, gold, trophy); index 0, the 1-point symbol,
     * is never avoided.
     */
    private void fetchLimitsAndAvoidSlots(SlotMachineView slotMachine) {
        fetchTodaysCollectedRewards(new SpinDataLoad() {
            @Override
            public void onSpinDataLoaded(int pointsEarnedToday) {
                for (int i = 0; i < limits.length; i++) {
                    if (limits[i] <= 0) {
                        switch (i) {
                            case 1:
                                slotMachine.avoid(new SlotModel(R.drawable.slot_2, 2));
                                break;
                            case 2:
                                slotMachine.avoid(new SlotModel(R.drawable.silver, 3));
                                break;
                            case 3:
                                slotMachine.avoid(new SlotModel(R.drawable.gold, 4));
                                break;
                            case 4:
                                slotMachine.avoid(new SlotModel(R.drawable.trophy, 5));
                                break;
                            case 0:
                            default:
                        }
                    }
                }
            }
        });
    }

    /**
     * Set in onCreate and passed to every slotMachine.spin call; it carries the reel result back
     * into this activity.
     */
    ActivitySlotMachine.OnSpinComplete iSpinComplete;

    private void onSpinComplete(int[] result){
        calculateAndDisplayReceivedReward(result);
    }

    /**
     * Plays the confetti animation with a coin sound; the player is released when the sound ends.
     * When the animation ends or is cancelled it calls the superclass back handler, skipping the
     * dialogs in onBackPressed.
     */
    private void showanimation(){
        LottieAnimationView konfettiView = findViewById(R.id.konfettiView);
        konfettiView.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                final MediaPlayer mp = MediaPlayer.create(ActivityGenericSlotMachine.this, R.raw.coins_drop_pirate_gold);
                mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        mp.reset();
                        mp.release();
                    }
                });
                mp.start();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                ActivityGenericSlotMachine.super.onBackPressed();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                ActivityGenericSlotMachine.super.onBackPressed();
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        konfettiView.setVisibility(View.VISIBLE);
        konfettiView.playAnimation();
    }

    /**
     * Reward of the most recent spin; it is kept as a field because updateGp reads it later to
     * grow "te" and to pick the limit to lower.
     */
    int outcome = 0;

    /**
     * A win is counted and announced before the toast and sound; deductSpinCount may already have
     * opened the collect sheet by then, because it calls onBackPressed.
     */
    private void calculateAndDisplayReceivedReward(int[] result) {
        isRewardCollecting = false;
        outcome = getAmountFromCombination(result);
        deductSpinCount(outcome);
        if (outcome > 0) {
            Custom_functions files = new Custom_functions();
            files.registerEventToFB(this,null,"gsm_win_"+outcome,null,settings);
            Toast.makeText(ActivityGenericSlotMachine.this, "You received "+outcome+" Pacely Points! ",Toast.LENGTH_SHORT).show();
            MediaPlayer mediaPlayer = MediaPlayer.create(ActivityGenericSlotMachine.this, R.raw.coin_prize);
            mediaPlayer.start();
        }
    }
    private int getAmountFromCombination(int[] result) {
        List<Integer> combination = new ArrayList<>();
        for (int element : result
        ) {
            combination.add(element);
        }
        return checkResult(combination);
    }

    /**
     * Pays only when every reel equals the first, and the payout depends on that symbol id: 1 pays
     * 1, 2 pays 5, 3 pays 10, 4 pays 50 and 5 pays 100. For example, [4,4,4] returns 50 and
     * [4,4,2] returns 0.
     */
    private int checkResult(List<Integer> combination) {
        int rood=0;

        if(combination.get(0)==1){
            rood=1;
        } else if(combination.get(0)==2){
            rood=5;
        }else if(combination.get(0)==3){
            rood=10;
        }else if(combination.get(0)==4){
            rood=50;
        }else if(combination.get(0)==5){
            rood=100;
        }

        // With three reels, a frequency of 3 means all three match.
        if(Collections.frequency(combination, combination.get(0))==3) {

            return rood;
        }else
            return 0;
    }
    /**
     * Returns a map of slot index to probability.
     * The first slot gets a fixed probability, the remaining share is split
     * among the other slots in proportion to their raw probabilities.
     * @return map of slot index to probability
     */
    private HashMap<Integer, Float> getProbabilitiesMap() {
        // Example with allEarnings 10 and limits {1,4,2,1,1}: the raw values come out as 0.5,
        // 0.430, 0.068, 0.001 and 0.000. Slot 0 gets 0.5, and the other 0.5 is split over their
        // sum 0.499, giving about 0.431, 0.068 and 0.001. Any slot with limit 0 gets 0.
        HashMap<Integer, Float> probabilities = new HashMap<>();

        float[] rawProbabilities = new float[limits.length];

        float probSum = 0;

        for (int i = 0; i < limits.length; i++) {
            rawProbabilities[i] = limits[i] != 0 ? getRawProbability(i, allEarnings) : 0;
            probSum += rawProbabilities[i];
        }
        logProbabilities("RawProbabilities", rawProbabilities);

        Float firstItemProbability = getFirstItemProbability(allEarnings);
        probabilities.put(0, firstItemProbability);
        // Slot 0's raw value is removed from the sum so that only slots 1 and up share the rest;
        // if that sum is 0 they all stay at 0.
        probSum -= rawProbabilities[0];
        float remProbSlots = 1 - firstItemProbability;

        for (int i = 1; i < limits.length; i++) {
            float calculatedProbability = 0;
            if (probSum > 0) {
                calculatedProbability = (rawProbabilities[i] / probSum) * remProbSlots;
            }
            probabilities.put(i, calculatedProbability);
        }
        logProbabilities("NormalizedProbabilities", probabilities.values());
        float adjustedProbSum = 0;
        for (float element : probabilities.values()
             ) {
            adjustedProbSum += element;
        }
        Log.i("ProbabilitiesLogs", "Adjusted Probabilities Sum: " + adjustedProbSum);
        return probabilities;
    }

    private Float getFirstItemProbability(long allEarnings) {
        return 0.5f;
    }

    private void logProbabilities(String holder, float[] rawProbabilities) {
        List<Float> arrayList = new ArrayList<>();
        for (float element : rawProbabilities
             ) {
            arrayList.add(element);
        }
        logProbabilities(holder, arrayList);
    }

    private void logProbabilities(String holder, Collection<Float> data) {
        StringBuilder stringBuilder = new StringBuilder();
        float probabilitiesSum = 0;
        for (Float rawProbability : data) {
            stringBuilder.append("probability : ").append(rawProbability).append("\n");
            probabilitiesSum += rawProbability;
        }
        Log.d(holder, stringBuilder.toString());
        Log.d(holder, "Probabilities Sum : " + "\n" + probabilitiesSum);
    }

    /**
     * For index 0 it returns 0.5. For any other slot it returns 0.5 times that slot's share of
     * gRate, where each slot is weighted as limits[i] divided by (allEarnings + payout squared). A
     * user with more lifetime earnings therefore shifts weight toward the cheaper slots: the
     * squared payouts 25, 100, 2500 and 10000 matter less as allEarnings grows. The result is
     * rounded to three decimals with HALF_DOWN.
     */
    public float getRawProbability(int index, long allEarnings) {
        float baseProbability;
        if (index == 0) {
            baseProbability = 0.500f;
        } else {
            float gRate = 0;
            for (int i = 1; i < limits.length; i++)
                gRate += (limits[i] / (allEarnings + (float) Math.pow(getGpFromId(i+1), 2)));
            baseProbability = 0.500f * limits[index] /(allEarnings + (float) Math.pow(getGpFromId(index+1), 2f)) / gRate;
        }
        return new BigDecimal(Float.toString(baseProbability)).setScale(3, RoundingMode.HALF_DOWN).floatValue();
    }

    /**
     * Same id-to-points table as checkResult; any id outside 1 to 5 gives 0, which makes the
     * squared term in getRawProbability vanish.
     */
    private int getGpFromId(int id0) {
        int value = 0;
        switch (id0) {
            case 1:
                value = 1;
                break;
            case 2:
                value = 5;
                break;
            case 3:
                value = 10;
                break;
            case 4:
                value = 50;
                break;
            case 5:
                value = 100;
                break;
            default:
                value = 0;
                break;
        }
        return value;
    }
    // Fetch the user's total earned and spent points and show the balance
    private void fetchUserEarnings() {
        FirebaseDatabase.getInstance()
                .getReference()
                .child("lite")
                .child(settings.getString("countrycode", "91"))
                .child("GPHistory")
                .child(settings.getString("lite_id", ""))
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                        // Nothing changes when the user's history node is missing. With te 120 and
                        // ts 30 the label shows 90; with only te 120 it shows 120; with only ts 30
                        // it shows -30; with neither it shows 10.
                        if (snapshot.exists()) {
                            long balance = 10, totalEarnings = 0, totalSpent = 0;
                            if (snapshot.child("te").exists()) {
                                totalEarnings = Long.parseLong(snapshot.child("te").getValue(String.class));
                                balance = totalEarnings;
                            }

                            if (snapshot.child("ts").exists()) {
                                totalSpent = Long.parseLong(snapshot.child("ts").getValue(String.class));
                                balance = totalEarnings - totalSpent;
                            }

                            tvEarnings.setText(String.valueOf(balance));

                        }
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError error) {

                    }
                });
    }

    private void loadSlotMachineData(ActivitySlotMachine.SpinDataLoad spinDataLoad) {
        fetchUserEarnings();
    }

    /**
     * Copies each child that is present onto the model as a string; missing keys leave the model's
     * existing values unchanged.
     */
    private void setChallengeModel(DataSnapshot data, Challengemodel model) {
        if (data.hasChild("amt")) model.setAmt(data.child("amt").getValue(String.class));
        if (data.hasChild("ed")) model.setEd(data.child("ed").getValue(String.class));
        if (data.hasChild("g")) model.setG(data.child("g").getValue(String.class));
        if (data.hasChild("gg")) model.setGg(data.child("gg").getValue(String.class));
        if (data.hasChild("gid")) model.setGid(data.child("gid").getValue(String.class));
        if (data.hasChild("ref")) model.setRef(data.child("ref").getValue(String.class));
        if (data.hasChild("s")) model.setS(data.child("s").getValue(String.class));
        if (data.hasChild("sd")) model.setSd(data.child("sd").getValue(String.class));
        if (data.hasChild("sg")) model.setSg(data.child("sg").getValue(String.class));
        if (data.hasChild("t")) model.setT(data.child("t").getValue(String.class));
        if (data.hasChild("te")) model.setTe(data.child("te").getValue(String.class));
    }

    /**
     * Runs once per finished spin: it counts the spin, refreshes the remaining label, adds the
     * reward, and sends the player to onBackPressed after any win or when the last spin is used.
     * The editor.apply() here only commits edits already pending on the shared editor, since
     * spinsCount lives only in memory.
     */
    private void deductSpinCount(int gift) {
        spinsCount++;
        editor.apply();
        int allowedSpins = ALLOWED_SPINS - spinsCount;
        tvSpinsCompleted.setText(
                String.valueOf(allowedSpins));
        earnedCount+=gift;
        if (earnedCount > 0) pointsCollected = true;
        if (earnedCount > 0 || spinsCount == ALLOWED_SPINS) onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // ALLOWED_SPINS is an instance field, so this reset affects only this instance after it is
        // destroyed.
        ALLOWED_SPINS = 5;
        handler.removeCallbacksAndMessages(null);
    }
    private void loadInterstitialAd() {
        // Each call replaces mInterstitialAd with a new instance, and onCreate can call this
        // twice; the ad load starts only in the Amazon bid callback, with the bid or its error
        // attached.
        mInterstitialAd = new MaxInterstitialAd(getResources().getString(R.string.gp_inter), this);

        String app_id = getResources().getString(R.string.amazon_gp_inter);
        mInterstitialAd.setListener(this);
        // Request an Amazon bid and pass it to the interstitial before loading it
        DTBAdRequest adLoader = new DTBAdRequest();
        adLoader.setSizes(new DTBAdSize.DTBVideo(320, 480, app_id));
        adLoader.loadAd(new DTBAdCallback() {
            @Override
            public void onFailure(AdError adError) {
                mInterstitialAd.setLocalExtraParameter("amazon_ad_error", adError);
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
    public void onBackPressed() {
        // Back is ignored mid-spin. After a win it offers the collect sheet, whose button shows
        // the ad and so leads to the ad callbacks. When spins are used up with no win, it offers
        // one ad for more spins (code 8) and then a final out-of-spins sheet. In every other case
        // it asks the player to confirm leaving (code 7).
        if (isSlotMachineSpinning || isRewardCollecting) return;
        if (pointsCollected && mInterstitialAd != null && earnedCount > 0) {
            resultBottomSheet(this, "WOOHOO!", "You have played very well, Collect your "+earnedCount+" Pacely Points!", 0, false, "Collect now", null, 1);
        } else {
            String nextSpinTime = " some time";
            // minutes_to_add is -1 until fetchUserGPEarnings sets 1, 5 or 17, so the text falls
            // back to " some time".
            if (minutes_to_add != -1) nextSpinTime = String.valueOf(minutes_to_add) + " minutes";
            Log.d(TAG, "onBackPressed: spinsCount = "  + spinsCount + "  \t earnedCount = " + earnedCount);
            if (spinsCount == ALLOWED_SPINS && earnedCount <= 0) {
                // extraChances reaches 1 or more only through the receiver's "Watch Ad" handling,
                // so the ad offer appears at most once per screen.
                if (extraChances >= 1) {
                    resultBottomSheet(ActivityGenericSlotMachine.this, "Oh no! You ran out of spins", "No worries, you can play again in "+nextSpinTime, 0, false, null, "Okay", -1);

                } else {
                    Custom_functions m = new Custom_functions();
                    m.confirmBottomDialog(ActivityGenericSlotMachine.this, "Dear user,", "Please watch ad to get more chance to win GP", 0, false, "Watch Ad", "Leave now", 8);
                }
            } else {
                Custom_functions m = new Custom_functions();
                m.confirmBottomDialog(ActivityGenericSlotMachine.this, "Are you sure?", "You will lose your progress if you exit now. You can then play again after " + nextSpinTime, 0, false, "Keep playing", "Leave now", 7);
            }
        }
    }
    private ConstraintLayout earningsLayout;
    private  void doAfterAd() {
        updateGp();
    }
    /**
     * Builds an expanded, non-cancelable result sheet; a null title, body or button text hides
     * that view, and anim1 is used only when animshow is true. With status -1 the watch-ad image
     * is hidden and OK closes the screen. Any other status makes OK show the interstitial, whose
     * close or failure continues in onAdHidden or onAdDisplayFailed. ctx must be an Activity,
     * because it is cast to check whether the activity is finishing or destroyed before showing.
     */
    public void resultBottomSheet(final Context ctx, String title1, String body1, int anim1, boolean animshow, String okButtontext, String laterbuttontext, int status) {
        final BottomSheetDialog bottomSheetDialog = new BottomSheetDialog((ctx));
        bottomSheetDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                BottomSheetDialog d = (BottomSheetDialog) dialog;
                FrameLayout bottomSheet = d.findViewById(R.id.design_bottom_sheet);
                // The sheet's container is found after showing so its background can be replaced
                // and it can open fully expanded.
                bottomSheet.setBackground(getResources().getDrawable(R.drawable.bs_curv));
                BottomSheetBehavior behaviour = BottomSheetBehavior.from(bottomSheet);
                behaviour.setState(BottomSheetBehavior.STATE_EXPANDED);

            }
        });
        bottomSheetDialog.setContentView(R.layout.result_word_game);
        LottieAnimationView animationView = bottomSheetDialog.findViewById(R.id.animationView);
        TextView title = bottomSheetDialog.findViewById(R.id.title);
        TextView body = bottomSheetDialog.findViewById(R.id.body);
        TextView butOk = bottomSheetDialog.findViewById(R.id.ok);
        TextView butLater = bottomSheetDialog.findViewById(R.id.later);
        ImageView butwatchad = bottomSheetDialog.findViewById(R.id.okwatchad);
        if(status==-1)
        {
            butwatchad.setVisibility(View.GONE);
        }else {
            butwatchad.setVisibility(View.VISIBLE);
        }
        if (title1 != null) {
            title.setText(title1);
        } else {
            title.setVisibility(View.GONE);

        }
        if (body1 != null) {
            body.setText(body1);
        } else {
            body.setVisibility(View.GONE);

        }
        if (okButtontext != null) {
            butOk.setText(okButtontext);
        } else {
            butOk.setVisibility(View.GONE);

        }
        if (laterbuttontext != null) {
            butLater.setText(laterbuttontext);

        } else {
            butLater.setVisibility(View.GONE);

        }
        if (animshow) {


            animationView.setAnimation(anim1);
            animationView.playAnimation();

        } else {
            animationView.setVisibility(View.GONE);

        }
        butOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View View) {
                if(status==-1){
                    finish();
                }else {
                    bottomSheetDialog.dismiss();

                    mInterstitialAd.showAd();
                }
            }
        });
          // The only ways out of the sheet are its two buttons.
          bottomSheetDialog.setCancelable(false);
          bottomSheetDialog.setCanceledOnTouchOutside(false);

        butLater.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View View) {
                bottomSheetDialog.dismiss();
                finish();
            }
        });
        if (!((Activity) ctx).isFinishing() && !((Activity) ctx).isDestroyed()) {
            bottomSheetDialog.show();
        }
    }
    /**
     * Lifetime earnings used by the probability weights; it stays 10 until fetchUserGPEarnings
     * succeeds, and the limits callback may compute probabilities before that.
     */
    long allEarnings = 10;
    private void fetchUserGPEarnings() {
        FirebaseDatabase.getInstance()
                .getReference()
                .child("lite")
                .child(settings.getString("countrycode", "91"))
                .child("GPEarnings")
                .child(settings.getString("lite_id", ""))
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                        if (snapshot.exists()) {
                            // The stored value is a numeric string; it is cached in preferences
                            // and sets the wait shown in the back dialogs: 500 or more gives 17
                            // minutes, 100 to 499 gives 5, and below 100 gives 1.
                            allEarnings = Long.parseLong(snapshot.getValue(String.class));
                            editor.putLong("gp_earnings_game",allEarnings);
                            editor.apply();
                            if(settings.getLong("gp_earnings_game",0)>=500)
                            {
                                minutes_to_add = 17;
                            }
                            else if(settings.getLong("gp_earnings_game",0)>=100){

                                minutes_to_add = 5;
                            }
                            else
                            minutes_to_add = 1;
                        }
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError error) {

                    }
                });
    }

    /**
     * Writes the win as a history entry keyed by a per-day timestamp, then increases "te" in a
     * transaction, copies the new total to GPEarnings, lowers that payout's daily limit and closes
     * the screen. These steps are chained, so a failed history write stops the ones after it.
     */
    private void updateGp(){
        Custom_functions custom_functions = new  Custom_functions();
        DatabaseReference databaseReference = FirebaseDatabase.getInstance()
                .getReference()
                .child("lite")
                .child(settings.getString("countrycode","91"))
                .child("GPHistory")
                .child(settings.getString("lite_id",""));
        DatabaseReference sliderDiscountSettingsRef = FirebaseDatabase.getInstance().getReference()
                .child("lite")
                .child(settings.getString("countrycode","91"))
                .child("Funzone")
                .child("SlotMachine");
        Map<String, Object> user_params = new HashMap<>();
        // "p" stores earnedCount, while the "te" transaction below adds outcome, the last spin's
        // reward.
        user_params.put("p", String.valueOf(earnedCount));
        user_params.put("d", "Daily Slot Machine");
        // The time is shifted by 19800000 ms and cut down to a whole multiple of 86400000 ms by
        // long division, then changed to seconds with 60 added. For example, 1000000000000 ms
        // gives 11574 days, which is 999993600 s, and the key becomes 999993660. Each collect on
        // the same shifted day writes the same key and replaces that day's entry.
        long curr_time_sec = Math.round((new Date().getTime() + 19800000) / 86400000 * 86400000 / 1000) + 60;
        Map<String, Object> updates = new HashMap<>();
        updates.put("/"+String.valueOf(curr_time_sec), user_params);
        databaseReference.updateChildren(updates).addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
             public void onSuccess(Void unused) {
                custom_functions.updateRoomData(gpDao,count,String.valueOf(curr_time_sec),"Daily Slot Machine");


                // The transaction handler may run more than once against fresh data; "te" is kept
                // as a string, and a missing value starts the total at outcome.
                databaseReference.child("te").runTransaction(new Transaction.Handler() {
                    @NonNull
                    @Override
                    public Transaction.Result doTransaction(@NonNull MutableData mutableData) {
                        String cashValue = mutableData.getValue(String.class);
                        if (cashValue != null) {
                            String updateChallenge = String.valueOf(Long.parseLong(cashValue) + outcome);
                            mutableData.setValue(updateChallenge);
                            return Transaction.success(mutableData);
                        } else {
                            mutableData.setValue(String.valueOf(outcome));
                        }
                        return Transaction.success(mutableData);
                    }
                    @Override
                    public void onComplete(DatabaseError databaseError, boolean b,
                                           DataSnapshot dataSnapshot) {
                        // GPEarnings is overwritten only when the transaction committed and
                        // produced a string total.
                        if (b && dataSnapshot != null && dataSnapshot.getValue(String.class) != null) {
                            FirebaseDatabase.getInstance().getReference().child("lite").child(settings.getString("countrycode", "91")).child("GPEarnings").child(settings.getString("lite_id", "")).setValue(dataSnapshot.getValue(String.class));
                        }
                        // outcome 1 leaves the limits unchanged; 5, 10, 50 and 100 lower their own
                        // limit, and any other value reaches the default branch of
                        // decrementWinning, which throws.
                        if (outcome!=1){
                            decrementWinning(sliderDiscountSettingsRef, outcome);
                        }
                        editor.putBoolean("gw_gp_collected",true);
                        editor.apply();
                        Custom_functions g = new Custom_functions();
                        g.registerEventToFB(ActivityGenericSlotMachine.this,null,"gsm_collect",null,settings);
                        finish();

                    }
                });
            }
        });
    }

    /**
     * Maps a payout to its limit key (5 to "2", 10 to "3", 50 to "4", 100 to "5"), the same keys
     * fetchLimits reads, and lowers that count by one with a server-side increment, so concurrent
     * users cannot overwrite each other's changes.
     */
    private void decrementWinning(DatabaseReference sliderDiscountSettingsRef, int outcome) {
        Map<String, Object> childUpdates = new HashMap<>();
        String fieldKey;
        switch (outcome) {
            case 5:
                fieldKey = "2";
                break;
            case 10:
                fieldKey = "3";
                break;
            case 50:
                fieldKey = "4";
                break;
            case 100:
                fieldKey = "5";
                break;
            default:
                throw new RuntimeException("Unknown outcome received!");
        }
        childUpdates.put("limit/"+fieldKey, ServerValue.increment(-1));
        sliderDiscountSettingsRef.updateChildren(childUpdates);
    }

    /**
     * Remaining daily wins per payout; index i holds limit key i+1, so index 0 is the 1-point slot
     * and index 4 is the 100-point slot.
     */
    long[] limits = {0, 0, 0, 0,0};

    private void fetchTodaysCollectedRewards(SpinDataLoad jsonObjectResponseIRequestResult) {
        // Load remaining rewards for today from database to decide how many times user lands on a specific slot
        database
                .getReference()
                .child("lite")
                .child(settings.getString("countrycode", "91"))
                .child("Funzone")
                .child("SlotMachine")
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                        // The callback fires after any successful read, even when the node or
                        // "limit" is missing, so the limits in place are used. A cancelled read
                        // never calls it, and the spin button set up in onCreate then stays
                        // disabled.
                        if (snapshot.exists()) {

                            if (snapshot.child("limit").exists()){
                                DataSnapshot limitSnapshot = snapshot.child("limit");
                                fetchLimits(snapshot.child("limit"));
                            }
                        }
                        jsonObjectResponseIRequestResult.onSpinDataLoaded(0);
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError error) {

                    }
                });
    }
    /**
     * Reads keys "1" to "5" into indexes 0 to 4 and raises negative counts to 0; a missing key
     * keeps the value already stored, which starts at 0.
     */
    private void fetchLimits(DataSnapshot snapshot) {
        for (int i = 1; i < 6; i++) {
            if (snapshot.child(String.valueOf(i)).exists()){

                long val = snapshot.child(String.valueOf(i)).getValue(Long.class);
                if (val < 0) val = 0;

                limits[i-1] = val;
            }
        }

    }

    /**
     * Loads an MREC ad into native_ad_layout using the friend_mrec unit string.
     */
    private void createMRECAd() {

        FrameLayout native_ad_layout = findViewById(R.id.native_ad_layout);
        AppLovinMrecAd appLovinMrecAd = new AppLovinMrecAd();
        appLovinMrecAd.createMrecAd(getResources().getString(R.string.friend_mrec),native_ad_layout,ActivityGenericSlotMachine.this,null);

    }
    int count = 0;
    private int minutes_to_add = -1;
    @Override
    protected void onResume() {
        super.onResume();
        // The receiver is registered only while the screen is in front, so dialog answers are
        // handled only then; onPause unregisters it.
        LocalBroadcastManager.getInstance(this).registerReceiver(bottomSheetReceiver,new IntentFilter("dynamic_click"));
        Custom_functions m  = new Custom_functions();
        int checkTime = m.checkTime(this);
        // checkTime results 2 and 3 each open a settings dialog built from resource strings.
        if(checkTime==2) {

            m.sucessdialog(this, null, 5, getResources().getString(R.string.autotimehead), getResources().getString(R.string.autotime), getResources().getString(R.string.changeinsettings));

        }else if(checkTime==3) {

            m.sucessdialog(this, null, 5, getResources().getString(R.string.autotzhead), getResources().getString(R.string.autotz), getResources().getString(R.string.changeinsettings));

        }
        if(videoView!=null) {
            // The video stays paused while the reels spin, matching onSpinStarted.
            if(!isSlotMachineSpinning)
                videoView.start();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(bottomSheetReceiver);

    }
    /**
     * Handles answers from the confirmBottomDialog sheets. "data_later" 7 or 8 (the leave prompts
     * opened in onBackPressed) closes the screen. "data" 8 (Watch Ad) shows a ready ad and sets
     * extraChances to 1, so the ad's close grants the spins; when no ad is ready it doubles the
     * spins at once, with extraChances reaching 1 inside giveSecondChance.
     */
    BroadcastReceiver bottomSheetReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent.getIntExtra("data_later",0)==7||intent.getIntExtra("data_later",0)==8) {
                finish();
            }else {
                 if (intent.getIntExtra("data",0)==8){
                    if(mInterstitialAd!=null&&mInterstitialAd.isReady()){
                        extraChances+=1;
                        mInterstitialAd.showAd();
                    }else{
                        ALLOWED_SPINS+=ALLOWED_SPINS;
                        giveSecondChance();
                    }
                }
            }
        }
    };
}
