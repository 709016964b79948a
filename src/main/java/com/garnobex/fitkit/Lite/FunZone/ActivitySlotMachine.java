/*
 * Runs a three-reel slot-machine screen tied to the challenge key FITTEST_CITY_CHALLENGE_KEY. A
 * joined user may spin up to ALLOWED_SPINS_PER_DAY times a day and earns points for each symbol 3
 * in a result. onCreate loads the day's spin count and earned points, from shared preferences when
 * a last-spin day marker "smlsd" is stored and from the Realtime Database otherwise, and then
 * enables the spin button. Each finished spin is scored by checkResult and counted by
 * deductSpinCount. To collect, a bottom sheet shows an interstitial whose hidden or failed-display
 * callback runs doAfterAd, which writes the totals back and plays a closing animation. The static
 * helpers updateGp, updateGPT and getSgp let other screens read or credit the stored points
 * without this activity.
 */
package com.garnobex.fitkit.Lite.FunZone;

import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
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
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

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
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.garnobex.fitkit.CustomFunctions.Custom_functions;
import com.garnobex.fitkit.CustomFunctions.views.SlotMachineView;
import com.garnobex.fitkit.CustomFunctions.views.viewadapter.SlotModel;
import com.garnobex.fitkit.Firebaseinterfaces.GPHistoryupdate;
import com.garnobex.fitkit.Lite.Challenges.ChallengeDetail;
import com.garnobex.fitkit.Lite.Challenges.Challengemodel;
import com.garnobex.fitkit.R;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The activity is its own MAX interstitial listener. Only the hidden and display-failed events are
 * handled, and both lead to doAfterAd.
 */
public class ActivitySlotMachine extends AppCompatActivity implements MaxAdListener {

    public static final String FITTEST_CITY_CHALLENGE_KEY = "213";
    public static final int ALLOWED_SPINS_PER_DAY = 5;
    public static final int DEFAULT_GIFT_AMOUNT_PER_SPIN = 0;
    public static final String TAG = "ACTIVITY_SLOT_MACHINE";
    /**
     * These references are static and shared with updateGp, updateGPT and getSgp, which each
     * rebuild them from their own settings, so the most recent caller decides which node they
     * point at.
     */
    private static DatabaseReference fcTransactionReference;
    private static DatabaseReference challengeStatsReference;
    private static DatabaseReference challengeReference;
    /**
     * Spins used today. Being static, the value outlives an instance until onCreate reloads it
     * from "spc".
     */
    private static int spinsCount = 0;
    SharedPreferences.Editor editor;
    MaxInterstitialAd mInterstitialAd;
    ImageButton spin;
    private Challengemodel challengemodel;
    private Handler handler = new Handler();
    private HorizontalScrollView horizontalScrollView;
    private LinearLayout linearLayout;
    private int scrollSpeed = 5;
    /**
     * Set true only when the challenge node exists in the database or a local "smlsd" marker is
     * present. While it is false, tapping spin opens ChallengeDetail instead of spinning.
     */
    public boolean isChallengeJoined = false;
    private boolean isChallengeRunning = true;
    private TextView tvSpinsCompleted;
    private TextView tvEarnings;
    private ConstraintLayout earningsLayout;
    private ImageView ivBack;
    private FirebaseDatabase database;
    /**
     * earnedCount is the running total including this session's wins, and oldEarnedCount is the
     * total at load. Their difference is what the collect sheet offers: 4 loaded plus wins of 2
     * and 1 gives 7 − 4 = 3.
     */
    private int earnedCount = 0;
    private int oldEarnedCount = 0;
    /**
     * Gates the spin click handler. It is set only in the load callback, so no spin starts before
     * spinsCount is known.
     */
    private boolean isDataLoaded = false;
    /**
     * Set after any scored spin. onBackPressed offers the collect sheet only once this is true.
     */
    boolean pointsCollected = false;
    private SharedPreferences settings;

    /**
     * While either flag is true, onBackPressed ignores the back key. One covers a running spin;
     * the other is set once doAfterAd's database write completes.
     */
    private boolean isSlotMachineSpinning = false;
    private boolean isRewardCollecting = false;

    @Override
    public void onAdLoaded(MaxAd maxAd) {

    }

    @Override
    public void onAdDisplayed(MaxAd maxAd) {

    }

    @Override
    public void onAdHidden(MaxAd maxAd) {
        // Collection runs once the ad closes, so the database write and the closing animation
        // follow the interstitial.
        doAfterAd();
    }

    @Override
    public void onAdClicked(MaxAd maxAd) {

    }

    @Override
    public void onAdLoadFailed(String s, MaxError maxError) {

    }

    @Override
    public void onAdDisplayFailed(MaxAd maxAd, MaxError maxError) {
        // A failed display still runs collection, so earned points are saved even when no ad
        // appears.
        doAfterAd();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_slot_machine2);
        spin = this.findViewById(R.id.spin);
        tvSpinsCompleted = this.findViewById(R.id.tv_spins_completed);
        tvEarnings = this.findViewById(R.id.tv_earnings);
        ivBack = this.findViewById(R.id.back);
        earningsLayout = findViewById(R.id.earnings);

        database = FirebaseDatabase.getInstance();
        loadInterstitialAd();

        // "spc" and "sgp" are read before the asynchronous load so the counters hold the last
        // local values. loadSlotMachineData may overwrite them.
        settings = getSharedPreferences(getResources().getString(R.string.PREFS_NAME), MODE_PRIVATE);
        editor = settings.edit();
        spinsCount = settings.getInt("spc", 0);
        earnedCount = settings.getInt("sgp", 0);

        // The back arrow goes through the overridden onBackPressed, so the spinning, collecting
        // and collect-sheet rules apply to it as well.
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Tapping the earnings area opens the terms page through Custom_functions.showTnc.
        earningsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Custom_functions custom_functions = new Custom_functions();
                String slptnc = "https://www.garnobex.com/tnc/slotmachine-tnc?lang=en&accesstoken=fitkit";
                custom_functions.showTnc(ActivitySlotMachine.this,slptnc,"0");
            }
        });

        // The per-user node is lite/<countrycode, default 91>/FCTransactions/<lite_id>. This
        // challenge's spin data sits under its key and child "1", and its end date sits under the
        // Challenges/stats path built below.
        fcTransactionReference = database.getReference("lite").child(settings.getString("countrycode", "91")).child("FCTransactions").child(settings.getString("lite_id", ""));
        challengeReference = fcTransactionReference.child(FITTEST_CITY_CHALLENGE_KEY).child("1");
        challengeStatsReference = database.getReference("lite").child(settings.getString("countrycode", "91")).child("Challenges").child("stats").child("213");
        loadSlotMachineData(new SpinDataLoad() {
            @Override
            public void onSpinDataLoaded(int data) {
                // The label shows spins left, not spins used: with spinsCount 2, 5 − 2 = 3. At 0
                // the button is disabled and its listener cleared, and since the load callback
                // also fires on a cancelled read, this state is always set.
                int spinsCompleted = ALLOWED_SPINS_PER_DAY - spinsCount;
                // If no spins are left for today
                if (spinsCompleted == 0) {
                    spin.setEnabled(false);
                    spin.setClickable(false);
                    spin.setFocusable(false);
                    spin.setOnClickListener(null);
                } else {
                    spin.setEnabled(true);
                    spin.setClickable(true);
                    spin.setFocusable(true);
                }
                tvSpinsCompleted.setText(String.valueOf(spinsCompleted));
                tvEarnings.setText(String.valueOf(earnedCount));
                isDataLoaded = true;
            }
        });

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        horizontalScrollView = findViewById(R.id.horizontalMarqueeScroll);
        linearLayout = findViewById(R.id.horizontalMarqueeLL);

        // The marquee starts after 500 ms. From then on startMarqueeEffect reposts itself every 30
        // ms on the field handler.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startMarqueeEffect();
            }
        }, 500);

        // The background alternates between these two drawables every 200 ms. i is wrapped with a
        // modulo so it cycles 0, 1, 0, 1.
        int[] imageResIds = {R.drawable.grp_even, R.drawable.grp_odd};

        final ImageView imageView = (ImageView) findViewById(R.id.background);

        // This is the field handler, not the local one above, so removeCallbacksAndMessages in
        // onDestroy stops this loop.
        final Handler handler2 = this.handler;
        handler2.postDelayed(new Runnable() {
            private int i = 0;

            @Override
            public void run() {
                i %= imageResIds.length;

                Animation fadeOutAnimation = new AlphaAnimation(1f, 1f);
                fadeOutAnimation.setInterpolator(new DecelerateInterpolator());
                fadeOutAnimation.setDuration(100);
                Animation fadeInAnimation = new AlphaAnimation(1f, 1f);
                fadeInAnimation.setInterpolator(new AccelerateInterpolator());
                fadeInAnimation.setStartOffset(100);
                fadeInAnimation.setDuration(100);
                AnimationSet animation = new AnimationSet(false);
                animation.addAnimation(fadeOutAnimation);
                animation.addAnimation(fadeInAnimation);
                imageView.setAnimation(animation);
                imageView.setImageResource(imageResIds[i]);
                i++;
                handler2.postDelayed(this, 200);
            }
        }, 200);

// -------------------------------------------------------------------------------------------------------------------------------SLOT MACHINE------------------------------------------------------------------

        SlotMachineView slotMachineView = findViewById(R.id.slotMachine);

        // Each reel gets its own copy of the five symbols. The copies are shuffled independently
        // below, so the reels start in different orders.
        java.util.ArrayList<SlotModel> list1 = new java.util.ArrayList<>(Arrays.asList(
                new SlotModel(R.drawable.slot_1, 1),
                new SlotModel(R.drawable.slot_2, 2),
                new SlotModel(R.drawable.slot_3, 3),
                new SlotModel(R.drawable.slot_4, 4),
                new SlotModel(R.drawable.slot_5, 5)
        ));
        java.util.ArrayList<SlotModel> list2 = new java.util.ArrayList<>(Arrays.asList(
                new SlotModel(R.drawable.slot_1, 1),
                new SlotModel(R.drawable.slot_2, 2),
                new SlotModel(R.drawable.slot_3, 3),
                new SlotModel(R.drawable.slot_4, 4),
                new SlotModel(R.drawable.slot_5, 5)
        ));
        java.util.ArrayList<SlotModel> list3 = new java.util.ArrayList<>(Arrays.asList(
                new SlotModel(R.drawable.slot_1, 1),
                new SlotModel(R.drawable.slot_2, 2),
                new SlotModel(R.drawable.slot_3, 3),
                new SlotModel(R.drawable.slot_4, 4),
                new SlotModel(R.drawable.slot_5, 5)
        ));
        // Weights are keyed 0 to 6; see getProbabilitiesMap.
        HashMap<Integer, Float> probabilities = getProbabilitiesMap();

        List<List<SlotModel>> items = new ArrayList<>();

        Collections.shuffle(list1);
        Collections.shuffle(list2);
        Collections.shuffle(list3);

        items.add(list1);
        items.add(list2);
        items.add(list3);

        slotMachineView.setColumnCount(3);
        slotMachineView.setData(items);

        // The symbols passed to avoid, and the combination {3, 3, 5} further down, are handed to
        // SlotMachineView, which decides how they restrict outcomes.
        slotMachineView.avoid(new SlotModel(R.drawable.slot_2, 2));

        slotMachineView.avoid(new SlotModel(R.drawable.slot_1, 3));
        slotMachineView.avoid(new SlotModel(R.drawable.slot_4, 4));
        slotMachineView.avoid(new SlotModel(R.drawable.slot_5, 5));


        // An IllegalArgumentException from setupProbabilities is swallowed, so the screen still
        // opens if the map is rejected.
        try {
            slotMachineView.setupProbabilities(probabilities);
        } catch (IllegalArgumentException e) {
        }

        slotMachineView.addCombinationsToAvoid(new int[]{3, 3, 5});

        // The spinning flag is cleared at once, but the result is scored 500 ms later and only for
        // a joined user. The int array passed on is what checkResult counts.
        OnSpinComplete listener = new OnSpinComplete() {
            @Override
            public void onSpinComplete(final int[] imageResIds) {
                isSlotMachineSpinning = false;
                Handler handler = new Handler(Looper.getMainLooper());
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isChallengeJoined) {
                            ActivitySlotMachine.this.onSpinComplete(imageResIds);
                        }
                    }
                }, 500);
            }
        };

        // The handler does nothing until loading finishes, or once spinsCount reaches the daily
        // limit. A joined user in a running challenge logs sm_spin and spins. A user who has not
        // joined is sent to ChallengeDetail with this challenge's key and "banner" as the source.
        // A joined user whose challenge has ended gets the button disabled and a toast.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isDataLoaded) {
                    if(spinsCount < ALLOWED_SPINS_PER_DAY) {
                        if(isChallengeJoined && isChallengeRunning){
                            isSlotMachineSpinning = true;
                            Custom_functions fn=new Custom_functions();
                            fn.registerEventToFB(ActivitySlotMachine.this,null,"sm_spin",null,settings);
                            slotMachineView.spin(listener);
                        }
                        else if(!isChallengeJoined) {
                            Intent intent = new Intent(ActivitySlotMachine.this, ChallengeDetail.class);
                            intent.putExtra("rid", FITTEST_CITY_CHALLENGE_KEY);
                            intent.putExtra("rid_from","banner");
                            startActivity(intent);
                        }
                        else if(!isChallengeRunning){
                            spin.setEnabled(false);
                            spin.setClickable(false);
                            spin.setFocusable(false);
                            spin.setOnClickListener(null);
                            Toast.makeText(ActivitySlotMachine.this, "The challenge has been ended!", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        };
        // The button is disabled for the length of a spin so a tap can't start a second one, and
        // onClickListener is reattached afterwards. After the last allowed spin the button is
        // re-enabled, but the spinsCount check in the handler blocks further spins.
        slotMachineView.setOnSpinningStatusListener(new SlotMachineView.OnSpinningStatusListener() {
            @Override
            public void onSpinStarted() {
                spin.setEnabled(false);
                spin.setClickable(false);
                spin.setFocusable(false);
                spin.setOnClickListener(null);
            }

            @Override
            public void onSpinCompleted(int[] resultIds) {
                spin.setEnabled(true);
                spin.setClickable(true);
                spin.setFocusable(true);
                spin.setOnClickListener(onClickListener);

            }
        });

        spin.setOnClickListener(onClickListener);
    }


    /**
     * Scoring is only reached through the delayed runnable in onCreate, and only when
     * isChallengeJoined is true.
     */
    private void onSpinComplete(int[] imageResIds) {
        calculateAndDisplayReceivedReward(imageResIds);
    }

    /**
     * Plays the confetti animation with a coin sound, and each MediaPlayer is reset and released
     * when its playback ends. On end or cancel, the superclass onBackPressed is called directly,
     * which skips this class's override and its collect sheet.
     */
    private void showanimation() {
        LottieAnimationView animationView = findViewById(R.id.konfettiView);
        animationView.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(@NonNull Animator animation) {
                MediaPlayer mp = MediaPlayer.create(ActivitySlotMachine.this, R.raw.coins_drop_pirate_gold);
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
            public void onAnimationEnd(@NonNull Animator animation) {
                ActivitySlotMachine.super.onBackPressed();
            }

            @Override
            public void onAnimationCancel(@NonNull Animator animation) {
                ActivitySlotMachine.super.onBackPressed();
            }

            @Override
            public void onAnimationRepeat(@NonNull Animator animation) {

            }
        });
        animationView.setVisibility(View.VISIBLE);
        animationView.playAnimation();
    }

    /**
     * Clears isRewardCollecting, scores the result and logs an "sm_gp_<points>" event, then counts
     * the spin. A win such as 2 points also shows a toast and plays a coin sound; a score of 0
     * does neither.
     */
    private void calculateAndDisplayReceivedReward(int[] imageResIds) {
        isRewardCollecting = false;
        int incrementGp = getAmountFromCombination(imageResIds);
        Custom_functions ftt = new Custom_functions();
        ftt.registerEventToFB(this,null,"sm_gp_"+incrementGp,null,settings);
        deductSpinCount(incrementGp);

        if (incrementGp > 0) {
            Toast.makeText(ActivitySlotMachine.this, "You received " + incrementGp + " Garnobex Points! ", Toast.LENGTH_SHORT).show();
            MediaPlayer mp2 = MediaPlayer.create(this, R.raw.coin_prize);
            mp2.start();
        }
    }

    /**
     * The int array is boxed into a List so that Collections.frequency can count it.
     */
    private int getAmountFromCombination(int[] imageResIds) {
        List<Integer> results = new ArrayList<>();
        for (int result : imageResIds) {
            results.add(result);
        }
        return checkResult(results);
    }

    // The reward depends only on how many times symbol 3 appears in the result
    private int checkResult(List<Integer> rList) {
        // Worked examples: {3, 1, 3} has two 3s and scores 2; {3, 3, 3} scores 5; {3, 2, 4} scores
        // 1; {1, 2, 4} scores 0.
        int i;
        if (Collections.frequency(rList, 3) == 3) {
            Log.e(TAG, "checkResult: 3*3");
            i = 5;
        } else if (Collections.frequency(rList, 3) == 2) {
            Log.e(TAG, "checkResult: 3*2");
            i = 2;
        } else if (Collections.frequency(rList, 3) == 1) {
            Log.e(TAG, "checkResult: 3*1");
            i = 1;
        } else {
            i = 0;
        }
        return i;
    }

    /**
     * Keys run 0 to 6 and the weights sum to 1.0 (0.1 + 0.4 + 0.3 + 0.2). Keys 0, 5 and 6 get 0.
     * onCreate passes this map to setupProbabilities.
     */
    private HashMap<Integer, Float> getProbabilitiesMap() {
        HashMap<Integer, Float> probabilitiesMap = new HashMap<>();
        probabilitiesMap.put(0, 0f);
        probabilitiesMap.put(1, 0.1f);
        probabilitiesMap.put(2, 0.4f);
        probabilitiesMap.put(3, 0.3f);
        probabilitiesMap.put(4, 0.2f);
        probabilitiesMap.put(5, 0f);
        probabilitiesMap.put(6, 0f);
        return probabilitiesMap;
    }

    /**
     * Uses the same keys as getProbabilitiesMap with another set of weights, which also sum to 1.0
     * (0.2 + 0.1 + 0.1 + 0.4 + 0.2).
     */
    private HashMap<Integer, Float> getValuesMap() {
        HashMap<Integer, Float> valuesMap = new HashMap<>();
        valuesMap.put(0, 0f);
        valuesMap.put(1, 0.2f);
        valuesMap.put(2, 0.1f);
        valuesMap.put(3, 0.1f);
        valuesMap.put(4, 0.4f);
        valuesMap.put(5, 0.2f);
        valuesMap.put(6, 0f);
        return valuesMap;
    }

    /**
     * Loads the slot machine state. If no last spin date is stored locally, the challenge
     * transaction is read from the database (joined state, end date, spin count and earned points);
     * otherwise the values stored in the shared preferences are used. The spin count is reset
     * when the last spin date is not today.
     */
    private void loadSlotMachineData(@NonNull SpinDataLoad spinDataLoad) {
        // An empty "smlsd" means no local marker is stored, as on a first visit or after
        // preferences are cleared, so the state has to come from the database.
        if (settings.getString("smlsd", "").equals("")) {
            challengeReference.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    // A missing node means the user has not joined. isChallengeJoined stays false,
                    // and the load callback still fires at the end.
                    if (dataSnapshot.exists()) {
                        isChallengeJoined = true;
                        challengemodel = new Challengemodel();
                        setChallengeModel(dataSnapshot, challengemodel);
                        // This stats read finishes independently of the load callback below.
                        // isChallengeRunning can therefore turn false after the button has been
                        // enabled, and the click handler reads it again on each tap.
                        challengeStatsReference.addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot dataSnapshot) {
                                // The end date is also stored as "smced", so later launches on the
                                // local branch can check it without the database.
                                if (dataSnapshot.hasChild("ed")) {
                                    String ed = dataSnapshot.child("ed").getValue(String.class);
                                    challengemodel.setEd(ed);
                                    editor.putString("smced", ed);
                                    editor.apply();
                                    try {
                                        boolean hasChallengeEnded = Custom_functions.hasTimePassed(ed);
                                        if (hasChallengeEnded)
                                            isChallengeRunning = false;
                                    } catch (ParseException e) {
                                        // A parse failure leaves isChallengeRunning at its initial
                                        // true.
                                        e.printStackTrace();
                                    }
                                }
                            }

                            @Override
                            public void onCancelled(DatabaseError databaseError) {
                            }
                        });
                        // Use the stored last spin date if there is one, otherwise initialise it
                        if (dataSnapshot.child("lsd").exists()) {
                            // Today's day-of-year is written as the local marker up front, so
                            // later launches take the local branch. The stored spin count is
                            // reused only when "lsd" equals today's day-of-year, such as "45" on
                            // day 45; otherwise the count resets to 0.
                            String lastSpinDate = dataSnapshot.child("lsd").getValue(String.class);
                            editor.putInt("spc", 0);
                            editor.putString("smlsd", String.valueOf(Calendar.getInstance().get(Calendar.DAY_OF_YEAR)));
                            editor.apply();
                            if (lastSpinDate.equals(String.valueOf(Calendar.getInstance().get(Calendar.DAY_OF_YEAR)))) {
                                if (dataSnapshot.child("spc").exists()) {
                                    spinsCount = dataSnapshot.child("spc").getValue(Integer.class);
                                    editor.putInt("spc", spinsCount);
                                } else {
                                    // When the node has "lsd" but no "spc", spc is created as 0 in
                                    // the database so later reads find it.
                                    challengeReference.updateChildren(new HashMap<String, Object>() {{
                                        put("spc", 0);
                                    }});
                                    spinsCount = 0;
                                }
                            } else {
                                spinsCount = 0;
                            }

                            // "sgp" becomes both the running and the baseline total, so a fresh
                            // session starts with nothing to collect.
                            if (dataSnapshot.child("sgp").exists()) {
                                earnedCount = dataSnapshot.child("sgp").getValue(Integer.class);
                                oldEarnedCount = earnedCount;
                                editor.putInt("sgp", oldEarnedCount);
                                editor.apply();
                            }

                        } else {
                            // On a first visit after joining, lsd is seeded with today and spc
                            // with 0 in the database, and both are mirrored locally. The earned
                            // points keep the value read from "sgp" in onCreate.
                            challengeReference.updateChildren(new HashMap<String, Object>() {{
                                put("lsd", String.valueOf(Calendar.getInstance().get(Calendar.DAY_OF_YEAR)));
                                put("spc", 0);

                            }});
                            editor.putInt("spc", 0);
                            editor.putString("smlsd", String.valueOf(Calendar.getInstance().get(Calendar.DAY_OF_YEAR)));
                            editor.apply();
                        }
                    }
                    spinDataLoad.onSpinDataLoaded(0);
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                    spinDataLoad.onSpinDataLoaded(0);
                }
            });
        } else {
            // With a local marker present, the user is treated as joined and the end date and
            // totals are read from preferences, with no database read. A new day-of-year resets
            // spc to 0 and moves the marker to today.
            isChallengeJoined = true;
            challengemodel = new Challengemodel();
            challengemodel.setEd(settings.getString("smced", ""));
            try {
                boolean hasChallengeEnded = Custom_functions.hasTimePassed(settings.getString("smced", ""));
                if (hasChallengeEnded)
                    isChallengeRunning = false;

            } catch (ParseException e) {
                e.printStackTrace();
            }
            earnedCount = settings.getInt("sgp", 0);
            oldEarnedCount = earnedCount;
            if (settings.getString("smlsd", "").equals(String.valueOf(Calendar.getInstance().get(Calendar.DAY_OF_YEAR)))) {
                spinsCount = settings.getInt("spc", 0);
            } else {
                spinsCount = 0;
                editor.putInt("spc", 0);
                editor.putString("smlsd", String.valueOf(Calendar.getInstance().get(Calendar.DAY_OF_YEAR)));
                editor.apply();
            }
            spinDataLoad.onSpinDataLoaded(0);
        }

    }

    /**
     * Copies each present child into the model as a String. Absent children leave the model's
     * fields untouched.
     */
    private void setChallengeModel(DataSnapshot dataSnapshot, @NonNull Challengemodel challengemodel) {
        if (dataSnapshot.hasChild("amt"))
            challengemodel.setAmt(dataSnapshot.child("amt").getValue(String.class));
        if (dataSnapshot.hasChild("ed"))
            challengemodel.setEd(dataSnapshot.child("ed").getValue(String.class));
        if (dataSnapshot.hasChild("g"))
            challengemodel.setG(dataSnapshot.child("g").getValue(String.class));
        if (dataSnapshot.hasChild("gg"))
            challengemodel.setGg(dataSnapshot.child("gg").getValue(String.class));
        if (dataSnapshot.hasChild("gid"))
            challengemodel.setGid(dataSnapshot.child("gid").getValue(String.class));
        if (dataSnapshot.hasChild("ref"))
            challengemodel.setRef(dataSnapshot.child("ref").getValue(String.class));
        if (dataSnapshot.hasChild("s"))
            challengemodel.setS(dataSnapshot.child("s").getValue(String.class));
        if (dataSnapshot.hasChild("sd"))
            challengemodel.setSd(dataSnapshot.child("sd").getValue(String.class));
        if (dataSnapshot.hasChild("sg"))
            challengemodel.setSg(dataSnapshot.child("sg").getValue(String.class));
        if (dataSnapshot.hasChild("t"))
            challengemodel.setT(dataSnapshot.child("t").getValue(String.class));
        if (dataSnapshot.hasChild("te"))
            challengemodel.setTe(dataSnapshot.child("te").getValue(String.class));
    }

    /**
     * Each tick scrolls by scrollSpeed (5 px). Once scrollX reaches the content width minus the
     * viewport width, the view jumps back. The method reposts itself, so the loop runs until
     * onDestroy clears the handler.
     */
    private void startMarqueeEffect() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (horizontalScrollView.getScrollX() >= (linearLayout.getWidth() - horizontalScrollView.getWidth())) {
                    // Reached the end of the marquee, reset scroll position
                    horizontalScrollView.scrollTo(-horizontalScrollView.getWidth(), 0);
                } else {
                    // Scroll the HorizontalScrollView by the scrollSpeed value
                    horizontalScrollView.scrollBy(scrollSpeed, 0);
                }

                // Start the marquee effect again
                startMarqueeEffect();
            }
        }, 30); // Adjust the delay value as per your desired animation speed
    }

    /**
     * Counts one spin and adds the win to earnedCount. Only "spc" is saved locally here; "sgp" is
     * saved in doAfterAd. On the last allowed spin, a positive gain since load opens the collect
     * sheet, and pointsCollected lets onBackPressed offer that sheet too.
     */
    private void deductSpinCount(int incrementGp) {
        spinsCount++;
        earnedCount += incrementGp;
        editor.putInt("spc", spinsCount);
        editor.apply();
        int spinsLeft = ALLOWED_SPINS_PER_DAY - spinsCount;
        tvSpinsCompleted.setText(String.valueOf(spinsLeft));
        if (spinsCount == ALLOWED_SPINS_PER_DAY) {
            if ((earnedCount - oldEarnedCount) > 0) {
                resultBottomSheet(ActivitySlotMachine.this, "WOOHOO!", "You have played very well, Collect your " + (earnedCount - oldEarnedCount) + " Garnobex Points!", 0, false, "Collect now", null, 1);
            }
        }
        pointsCollected = true;
    }

    /**
     * Credits the stored sgp points through Custom_functions.updateGP under the "slm" tag, only
     * when the node has both lsd and sgp. On success it logs "slm<points>" and hands off to
     * updateGPT. On failure, cancellation or missing children, nothing else happens and
     * spinDataLoaded is never called.
     */
    public static void updateGp(SharedPreferences settings, Context context, SpinDataLoad spinDataLoaded) {
        fcTransactionReference = FirebaseDatabase.getInstance().getReference("lite").child(settings.getString("countrycode", "91")).child("FCTransactions").child(settings.getString("lite_id", ""));
        challengeReference = fcTransactionReference.child(FITTEST_CITY_CHALLENGE_KEY).child("1");
        fcTransactionReference.child(FITTEST_CITY_CHALLENGE_KEY).child("1").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot.exists() && dataSnapshot.child("lsd").exists() && dataSnapshot.child("sgp").exists()) {
                    int slotmachineGp = dataSnapshot.child("sgp").getValue(Integer.class);
                    Custom_functions custom_functions = new Custom_functions();
                    custom_functions.updateGP(settings, settings.getString("countrycode", ""), slotmachineGp, "slm", null, new GPHistoryupdate() {
                        @Override
                        public void onCallback(boolean success) {
                            if (success) {
                                Custom_functions ft = new Custom_functions();
                                ft.registerEventToFB(context, null, "slm" + slotmachineGp, null, settings);
                                updateGPT(settings, context, slotmachineGp, spinDataLoaded);
                            }
                        }
                    });
                }

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    /**
     * Writes the credited amount to "gpt". Only after that write succeeds does it zero "sgp"
     * (without waiting for that write), call spinDataLoaded with 0 and show a toast. On failure
     * nothing follows.
     */
    private static void updateGPT(SharedPreferences settings, Context context, int slotmachineGp, SpinDataLoad spinDataLoaded) {
        fcTransactionReference = FirebaseDatabase.getInstance().getReference("lite").child(settings.getString("countrycode", "91")).child("FCTransactions").child(settings.getString("lite_id", ""));
        challengeReference = fcTransactionReference.child(FITTEST_CITY_CHALLENGE_KEY).child("1");
        Map<String, Object> map = new HashMap<>();
        map.put("gpt", slotmachineGp);
        FirebaseDatabase.getInstance().getReference().child("lite").child(settings.getString("countrycode", "91")).child("FCTransactions").child(settings.getString("lite_id", "")).child(FITTEST_CITY_CHALLENGE_KEY).child("1").updateChildren(map).addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                Map<String, Object> map = new HashMap<>();
                map.put("sgp", 0);
                challengeReference.updateChildren(map);
                spinDataLoaded.onSpinDataLoaded(0);
                Toast.makeText(context, " Reward successfully added to your garnobex wallet! ", Toast.LENGTH_SHORT).show();

            }
        });
    }

    /**
     * Reports the stored sgp through spinDataLoaded: the value itself, 0 when the node or its
     * value is missing, or -1 when the read is cancelled. This lets callers tell a failed read
     * from an empty balance.
     */
    public static void getSgp(SharedPreferences settings, Context context, SpinDataLoad spinDataLoaded) {
        fcTransactionReference = FirebaseDatabase.getInstance().getReference("lite").child(settings.getString("countrycode", "91")).child("FCTransactions").child(settings.getString("lite_id", ""));
        challengeReference = fcTransactionReference.child(FITTEST_CITY_CHALLENGE_KEY).child("1");
        FirebaseDatabase.getInstance().getReference().child("lite").child(settings.getString("countrycode", "91")).child("FCTransactions").child(settings.getString("lite_id", "")).child(FITTEST_CITY_CHALLENGE_KEY).child("1").child("sgp").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot.exists()) {
                    int sgp = 0;
                    if (dataSnapshot.getValue(Integer.class) != null) {
                        sgp = dataSnapshot.getValue(Integer.class);
                    }
                    spinDataLoaded.onSpinDataLoaded(sgp);
                } else
                    spinDataLoaded.onSpinDataLoaded(0);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                spinDataLoaded.onSpinDataLoaded(-1);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Remove any pending callbacks to prevent memory leaks
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Receives the reel results of one spin.
     */
    public interface OnSpinComplete {
        void onSpinComplete(int[] result);
    }

    /**
     * onCreate's load ignores data; getSgp passes the points, or -1 on a cancelled read.
     */
    public interface SpinDataLoad {
        void onSpinDataLoaded(int data);
    }

    /**
     * Builds the MAX interstitial from the gp_inter unit and first requests a 320×480 video bid
     * through DTBAdRequest with the amazon_gp_inter slot. On either bid outcome, the response or
     * the error is attached as a local extra parameter before the MAX ad is loaded, so the ad
     * loads whether or not the bid succeeds.
     */
    private void loadInterstitialAd() {
        mInterstitialAd = new MaxInterstitialAd(getResources().getString(R.string.gp_inter), this);
        String slotId = getResources().getString(R.string.amazon_gp_inter);
        mInterstitialAd.setListener(this);
        DTBAdRequest adLoader = new DTBAdRequest();
        adLoader.setSizes(new DTBAdSize.DTBVideo(320, 480, slotId));
        adLoader.loadAd(new DTBAdCallback() {
            @Override
            public void onFailure(final AdError adError) {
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

    /**
     * Back is ignored while a spin runs or collection is under way. With a spin scored, an ad
     * object present and a positive gain since load, the collect sheet is shown instead of
     * leaving; otherwise the screen closes normally.
     */
    @Override
    public void onBackPressed() {
        if (!isSlotMachineSpinning && !isRewardCollecting) {
            if (pointsCollected && mInterstitialAd != null && (earnedCount - oldEarnedCount) > 0) {
                resultBottomSheet(ActivitySlotMachine.this, "WOOHOO!", "You have played very well, Collect your " + (earnedCount - oldEarnedCount) + " Garnobex Points!", 0, false, "Collect now", null, 1);
            } else {
                super.onBackPressed();
            }
        }
    }

    /**
     * Saves the totals to the challenge node: sgp, today's day-of-year as lsd, and spc. The
     * completion listener runs whether the update succeeded or failed, so preferences, the
     * earnings label, the sm_collect event, the animation and the disabled button follow in both
     * cases. The animation's end then closes the screen.
     */
    private void doAfterAd() {
        Map<String, Object> map = new HashMap<>();
        map.put("sgp", earnedCount);
        map.put("lsd", String.valueOf(Calendar.getInstance().get(Calendar.DAY_OF_YEAR)));
        map.put("spc", spinsCount);
        challengeReference.updateChildren(map).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                isRewardCollecting = true;
                editor.putInt("spc", spinsCount);
                editor.putString("smlsd", String.valueOf(Calendar.getInstance().get(Calendar.DAY_OF_YEAR)));
                editor.putInt("sgp", earnedCount);
                editor.apply();
                tvEarnings.setText(String.valueOf(earnedCount));

                Custom_functions ft = new Custom_functions();
                ft.registerEventToFB(ActivitySlotMachine.this, null, "sm_collect", null, settings);
                showanimation();
                if (spin != null) {
                    spin.setEnabled(false);
                    spin.setClickable(false);
                    spin.setFocusable(false);
                    spin.setOnClickListener(null);
                }

            }
        });
    }

    /**
     * A null title, body, ok or later text hides that view, and the animation plays only when
     * showAnim is true. Ok dismisses the sheet and shows the interstitial, whose callbacks lead to
     * doAfterAd; later dismisses it and finishes the activity. At the daily limit, back and
     * outside touches can't cancel the sheet. The calls here pass null for later, so ok is then
     * the only way out.
     */
    public void resultBottomSheet(Context ctx, String title1, String body1, int anim, boolean showAnim, String oktxt, String latertxt, int status) {
        final BottomSheetDialog dialog = new BottomSheetDialog(ctx);
        // Once the sheet is shown, it gets the rounded background and is forced fully expanded.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                BottomSheetDialog d = (BottomSheetDialog) dialog;

                FrameLayout bottomSheet = (FrameLayout) d.findViewById(R.id.design_bottom_sheet);
                bottomSheet.setBackground(ctx.getResources().getDrawable(R.drawable.bs_curv));
                BottomSheetBehavior.from(bottomSheet).setState(BottomSheetBehavior.STATE_EXPANDED);

            }
        });
        dialog.setContentView(R.layout.result_word_game);
        LottieAnimationView animationView = dialog.findViewById(R.id.animationView);
        TextView title = dialog.findViewById(R.id.title);
        TextView body = dialog.findViewById(R.id.body);
        TextView ok = dialog.findViewById(R.id.ok);
        TextView later = dialog.findViewById(R.id.later);

        if (title1 != null)
            title.setText(title1);
        else
            title.setVisibility(View.GONE);

        if (body1 != null)
            body.setText(body1);
        else
            body.setVisibility(View.GONE);

        if (oktxt != null)
            ok.setText(oktxt);
        else
            ok.setVisibility(View.GONE);

        if (latertxt != null)
            later.setText(latertxt);
        else
            later.setVisibility(View.GONE);

        if (showAnim) {
            animationView.setAnimation(anim);
            animationView.playAnimation();
        } else
            animationView.setVisibility(View.GONE);

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                mInterstitialAd.showAd();
            }
        });

        if (spinsCount == ALLOWED_SPINS_PER_DAY) {
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
        }

        later.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                ActivitySlotMachine.this.finish();

            }
        });
        // The sheet is shown unless the activity is both finishing and destroyed.
        Activity ac = (Activity) ctx;
        if (!(ac.isFinishing() && ac.isDestroyed())) {
            dialog.show();
        }

    }

    /**
     * Checks the device time settings on each resume. checkTime codes 2 and 3 show dialogs built
     * from the autotime and autotz string resources; any other code shows nothing.
     */
    @Override
    protected void onResume() {
        super.onResume();

        Custom_functions function = new Custom_functions();
        int check = function.checkTime(this);
        if (check == 2) {
            function.sucessdialog(this, null, 5, getResources().getString(R.string.autotimehead), getResources().getString(R.string.autotime), getResources().getString(R.string.changeinsettings));
        } else if (check == 3) {
            function.sucessdialog(this, null, 5, getResources().getString(R.string.autotzhead), getResources().getString(R.string.autotz), getResources().getString(R.string.changeinsettings));
        }
    }
}
