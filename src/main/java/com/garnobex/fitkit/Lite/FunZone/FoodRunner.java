/*
 * Runs a one-minute lane-runner game: five falling food images come down three lanes, the player
 * swipes a runner between lanes, and each catch changes a weight score that must drop to a target.
 * onCreate wires views, sounds, the daily-limit check and the earnings lookup. The first touch
 * measures the layout and starts the CountDownTimer and a java.util.Timer, whose 20 ms task posts
 * changeposition to the main-thread Handler. changeposition moves, recycles and collides the
 * objects and updates score, the runner's width and the scoreboard. When the countdown ends, a win
 * leads through resultBottomSheet to updateGp, which records a point in Firebase, and a loss
 * offers a replay behind an interstitial ad. The Back view pauses both timers, and a local
 * broadcast with code 13 either resumes from lastKnownTime or leaves.
 */
package com.garnobex.fitkit.Lite.FunZone;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Point;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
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
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.MutableData;
import com.google.firebase.database.Transaction;
import com.google.firebase.database.ValueEventListener;
import com.garnobex.fitkit.CustomFunctions.AppLovinBannerAd;
import com.garnobex.fitkit.CustomFunctions.Custom_functions;
import com.garnobex.fitkit.Firebaseinterfaces.GetFBDataInterface;
import com.garnobex.fitkit.Lite.CustomClasses.OnSwipeTouchListener;
import com.garnobex.fitkit.Lite.FunZone.PredictAndWin.DigitTextView;
import com.garnobex.fitkit.Lite.localDB.daos.GpDao;
import com.garnobex.fitkit.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.TimerTask;

import javax.inject.Inject;

import dagger.hilt.android.AndroidEntryPoint;

/**
 * Hilt-injected activity that is also its own AppLovin interstitial listener, so closing an ad or
 * failing to show one leads back into doAfterAdShown.
 */
@AndroidEntryPoint
public class FoodRunner extends Hilt_FoodRunner implements MaxAdListener {

    /**
     * Two celebration views for a win and one animation for a loss; onFinish toggles them and
     * waits for their animations to end before opening the result sheet.
     */
    LottieAnimationView ltcongrats1, ltcongrats2, ltlose;
    ImageView Touchtostart;
    ImageView man, Back, Pause, Play;
    ProgressBar timer_progress;
    ImageView soundon;
    ImageView soundoff;
    ImageView Taphere;
    ImageView T1, T3;
    TextView weight, finish;
    TextView time;
    TextView target;
    DigitTextView digitTextView1, digitTextView2, digitTextView3;
    LinearLayout scoreBoard;

    /**
     * These stay 0 until the first touch reads them after layout; changeposition uses them for the
     * bottom edge and the catch test.
     */
    int frameheight;
    int framewidth;
    int movingX;
    int screenwidth;
    /**
     * The runner's left and top in pixels; swipes shift manX by movingX, and the catch test
     * measures from these.
     */
    int manY, manX;
    /**
     * Pixels each object descends per loop step.
     */
    int objSpeed;
    int manheight;
    int manwidth;
    int screenheight;

    float[][] objPos = new float[5][2]; //first index for objects number; 0to4; second index: 0 for x and 1 for y;

    /**
     * Score change per active slot, indexed like objImg: the unhealthy slots 0, 2 and 4 add 2 kg,
     * the healthy slots 1 and 3 take off 1 kg.
     */
    int[] objScore = {2, -1, 2, -1, 2};
    /**
     * Pools of seven healthy and seven unhealthy views from the layout; onCreate copies five of
     * them into objImg and initFrame parks all of them off-screen first.
     */
    ImageView[] objImgHealthy = new ImageView[7];
    ImageView[] objImgUnhealthy = new ImageView[7];
    /**
     * The five views that actually fall; even slots hold unhealthy food and odd slots hold healthy
     * food.
     */
    ImageView[] objImg = new ImageView[5];
    MediaPlayer[] objsound = new MediaPlayer[2];
    MediaPlayer hit;
    MediaPlayer over;
    /**
     * Current weight shown on the scoreboard; a win needs it at or below targetscore when the
     * countdown ends. initFrame can raise the starting value in steps of 5.
     */
    int score = 100;
    int targetscore = 80;
    /**
     * Field initialisers run in order, so this starts at 100 - 80 = 20; each catch recomputes it
     * and clamps it at 0.
     */
    int reduceweight = score - targetscore;
    int obj_dist = 0;
    //Flag to detect action touch of the finger
    private boolean action_flag = false;

    //Flag to detect the game has started
    private boolean start_flag = false;

    /**
     * Set while the Back confirmation is open, so a second press of Back does not cancel the
     * timers again.
     */
    public boolean pause_flag = false;
    /**
     * Milliseconds left on the countdown, saved on every tick so that a resume can build a new
     * CountDownTimer for just the remainder.
     */
    long lastKnownTime = 0;

    //Timer - Countdown
    CountDownTimer wordGuessTimer;

    Custom_functions custom_functions = new Custom_functions();
    /**
     * Daily dr count fetched in onCreate; updateGp writes count + 1 into the history entry.
     */
    int count;
    SharedPreferences settings;
    SharedPreferences.Editor editor;

    FrameLayout frame, container, loader;
    /**
     * Game-loop timer. A cancelled java.util.Timer cannot schedule again, so a resume creates a
     * new one and onFinish sets this to null.
     */
    java.util.Timer timer = new java.util.Timer();
    /**
     * Created on the main thread together with the activity, so runnables posted to it from the
     * timer thread run where views may be changed.
     */
    Handler handler = new Handler();
    Context ctx;

    /*--- applovin ---*/
    MaxInterstitialAd gameInterstitialAd;
    /**
     * Decides what happens after an interstitial closes: true finishes with the award toast, false
     * relaunches the game.
     */
    boolean collectPoint = false;
    /**
     * When true, updateGp shows an interstitial before finishing; when false, it finishes right
     * after the award.
     */
    boolean showLastAd = true;

    /*-- Hilt Inject --*/
    @Inject
    GpDao gpDao;

    /**
     * Binds the views, picks the five food views, sets up sounds, swipes and the Back view,
     * prepares a 60 s countdown without starting it, and runs initFrame; gameplay then waits for
     * the first touch. When checkTimeWithDialog returns 1, an interstitial is loaded and the
     * user's daily dr count is fetched. Under the limit, the earnings lookup hides the loader; at
     * the limit, a dialog with code 7 is shown instead.
     */
    @SuppressLint("ClickableViewAccessibility")
    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_food_runner);

        ctx = FoodRunner.this;
        timer_progress = findViewById(R.id.timer_progress);
        timer_progress.setMax(60);
        timer_progress.setProgress(60);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { // for >API Level 23
            View decorView = getWindow().getDecorView();
            // Change the status bar icon's color
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            getWindow().setStatusBarColor(ContextCompat.getColor(ctx, R.color.Foodrun_game_top));
        }

        settings = getSharedPreferences(ctx.getResources().getString(R.string.PREFS_NAME), Context.MODE_PRIVATE);
        editor = settings.edit();
        frame = (FrameLayout) findViewById(R.id.frame);
        man = (ImageView) findViewById(R.id.cycle);
        objImgUnhealthy[0] = (ImageView) findViewById(R.id.cupcake);
        objImgUnhealthy[1] = (ImageView) findViewById(R.id.coldcoffe);
        objImgUnhealthy[2] = (ImageView) findViewById(R.id.fries);
        objImgUnhealthy[3] = (ImageView) findViewById(R.id.burger);
        objImgUnhealthy[4] = (ImageView) findViewById(R.id.sausage);
        objImgUnhealthy[5] = (ImageView) findViewById(R.id.pizza);
        objImgUnhealthy[6] = (ImageView) findViewById(R.id.donut);
        objImgHealthy[0] = (ImageView) findViewById(R.id.orange);
        objImgHealthy[1] = (ImageView) findViewById(R.id.berry);
        objImgHealthy[2] = (ImageView) findViewById(R.id.strawberry);
        objImgHealthy[3] = (ImageView) findViewById(R.id.pear);
        objImgHealthy[4] = (ImageView) findViewById(R.id.banana);
        objImgHealthy[5] = (ImageView) findViewById(R.id.watermelon);
        objImgHealthy[6] = (ImageView) findViewById(R.id.kiwi);

        // randnum is 0 to 6, and each later slot takes the next index modulo 7. With randnum 5 the
        // slots get unhealthy[5], healthy[6], unhealthy[0], healthy[1], unhealthy[2]. Views drawn
        // from the same pool are two indexes apart, so none repeats.
        int randnum = (new Random()).nextInt(objImgHealthy.length);
        objImg[0] = objImgUnhealthy[randnum % objImgUnhealthy.length];
        randnum++;
        objImg[1] = objImgHealthy[randnum % objImgHealthy.length];
        randnum++;
        objImg[2] = objImgUnhealthy[randnum % objImgUnhealthy.length];
        randnum++;
        objImg[3] = objImgHealthy[randnum % objImgHealthy.length];
        randnum++;
        objImg[4] = objImgUnhealthy[randnum % objImgUnhealthy.length];

        container = findViewById(R.id.adView);
        ltcongrats1 = findViewById(R.id.congrats1);
        ltcongrats2 = findViewById(R.id.congrats2);
        ltlose = findViewById(R.id.lose);

        new AppLovinBannerAd().createBannerAd(ctx.getResources().getString(R.string.profile_banner), container, ctx); // Ads

        objsound[0] = hit;
        objsound[1] = over;

        loader = findViewById(R.id.loader);
        loader.setVisibility(View.VISIBLE);

        scoreBoard = findViewById(R.id.score_board);
        digitTextView1 = findViewById(R.id.digitTextView1);
        digitTextView2 = findViewById(R.id.digitTextView2);
        digitTextView3 = findViewById(R.id.digitTextView3);

        target = findViewById(R.id.target);
        soundon = findViewById(R.id.speakeron);
        soundoff = findViewById(R.id.speakeroff);
        time = findViewById(R.id.timer);
        weight = findViewById(R.id.weight);
        T1 = findViewById(R.id.tree1);
        T3 = findViewById(R.id.tree3);
        Touchtostart = findViewById(R.id.touchtostart);
        Taphere = findViewById(R.id.taphere);
        Back = findViewById(R.id.back);
        // The players must exist before the volume calls and click listeners below use them.
        hit = MediaPlayer.create(this, R.raw.hit);
        over = MediaPlayer.create(this, R.raw.wronghit5);
        // Display size in pixels; it drives the lane step, the object speed and the lane
        // positions.
        Display screenmetrics = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        screenmetrics.getSize(size);
        screenheight = size.y;
        screenwidth = size.x;

        movingX = screenwidth / 3;    //lane step of the runner per swipe

        manX = (int) man.getX();
        manY = (int) man.getY();

        Glide.with(FoodRunner.this).load(R.drawable.walkingman2).into(man);
        Glide.with(FoodRunner.this).load(R.drawable.movingtree).into(T1);
        Glide.with(FoodRunner.this).load(R.drawable.movingtree).into(T3);
        Glide.with(FoodRunner.this).load(R.drawable.swiperighthand).into(Touchtostart);
        Glide.with(FoodRunner.this).load(R.drawable.swipe).into(Taphere);

        // On a 1080 px wide screen this is round(27.0) = 27 px per 20 ms step.
        objSpeed = Math.round(screenwidth / 40.0f);  //speed of objects;

        // initFrame reads the pools, objImg, settings, target and the digit views, all assigned
        // above, so it has to stay after them.
        initFrame();

        // A swipe moves the runner by one movingX step: right only while manX < 2 * movingX, left
        // only while manX > 0. On a 1080 px screen the step is 360, so a runner at 360 can reach 0
        // or 720 and no further. After each move manX is read back from the view.
        frame.setOnTouchListener(new OnSwipeTouchListener(ctx) {
            public void onSwipeRight() {
                if (movingX * 2 > manX) {
                    manX = manX + movingX;
                    man.setX(manX);
                    manX = (int) man.getX();
                }
            }

            public void onSwipeLeft() {
                if (manX > 0) {
                    manX = manX - movingX;
                    man.setX(manX);
                    manX = (int) man.getX();
                }
            }

        });

        // Sound starts muted. Clicking soundon silences both players and clicking soundoff
        // restores full volume, and each click swaps which of the two buttons is visible.
        hit.setVolume(0f, 0f);
        over.setVolume(0f, 0f);

        soundon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                soundon.setVisibility(View.INVISIBLE);
                soundoff.setVisibility(View.VISIBLE);
                hit.setVolume(0f, 0f);
                over.setVolume(0f, 0f);
            }
        });

        soundoff.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                soundoff.setVisibility(View.INVISIBLE);
                soundon.setVisibility(View.VISIBLE);
                hit.setVolume(1f, 1f);
                over.setVolume(1f, 1f);
            }
        });
        // The 60 s countdown is built here, but it starts only on the first touch in onTouchEvent.
        lastKnownTime = 60 * 1000;
        createTimer(lastKnownTime);
        // Before the game starts, Back just closes the activity. Afterwards it asks for
        // confirmation with code 13, which backReceiver handles, and freezes both timers until an
        // answer comes.
        Back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (!start_flag) {
                    finish();
                } else {
                    Custom_functions custom_functions = new Custom_functions();
                    custom_functions.confirmBottomDialog(ctx,
                            "Are you sure?",
                            "You will lose your progress if you exit now. You can then play again after 15 minutes.",
                            0,
                            false,
                            "Keep playing",
                            "Leave now",
                            13);
                    if (!pause_flag) {
                        if (start_flag) {
                            pause_flag = true;
                            // If onFinish has already set timer to null, the NullPointerException
                            // from cancel lands in this catch and the countdown cancel is not
                            // reached.
                            try {
                                timer.cancel();
                                timer = null;
                                wordGuessTimer.cancel();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        });

        // The ad and the daily-limit checks run only when checkTimeWithDialog returns 1; otherwise
        // nothing here hides the loader shown above.
        if (custom_functions.checkTimeWithDialog(ctx) == 1) {
            showInterstitialAd();
            custom_functions.fetchUserDr(settings, new GetFBDataInterface() {
                @Override
                public void onStart() {

                }

                @Override
                public void onSuccess(DataSnapshot dataSnapshot) {
                    // A missing node counts as 0; the stored value is a numeric string.
                    count = 0;
                    if (dataSnapshot.exists()) {
                        count = Integer.parseInt(dataSnapshot.getValue(String.class));
                    }
                    // Premium status "1" or "2" allows 15 rewarded games a day and everyone else
                    // 8. For example, count 8 on a free account shows the limit dialog with code
                    // 7, which backReceiver turns into finish().
                    int lim = settings.getString("premium_status", "").equals("1") || settings.getString("premium_status", "").equals("2") ? 15 : 8;
                    if (count < lim) {
                        fetchUserEarnings();
                    } else {
                        Custom_functions custom_functions = new Custom_functions();
                        custom_functions.confirmBottomDialog(FoodRunner.this.ctx,
                                "Sorry",
                                "You’ve reached the daily rewards limit. Play again tomorrow.",
                                0,
                                false,
                                "Go to home",
                                null,
                                7);
                    }
                }

                @Override
                public void onFailure() {
                    Toast.makeText(FoodRunner.this.ctx, ctx.getResources().getString(R.string.SomethingWentWrong), Toast.LENGTH_SHORT).show();

                }
            });

        }

    }

    /**
     * Reads this user's GPEarnings once, under the country code (default "91") and lite_id, and
     * caches it in preferences as the long gp_earnings_game. The loader is hidden once data
     * arrives, whether or not the node exists; if the read is cancelled, the loader stays up.
     */
    private void fetchUserEarnings() {
        FirebaseDatabase database = FirebaseDatabase.getInstance();
        DatabaseReference mDatabase = database.getReference();
        mDatabase.child("lite").child(settings.getString("countrycode", "91"))
                .child("GPEarnings").child(settings.getString("lite_id", ""))
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                        if (dataSnapshot.exists()) {
                            long earnings = Long.parseLong(dataSnapshot.getValue(String.class));
                            editor.putLong("gp_earnings_game", earnings);
                            editor.apply();
                        }
                        loader.setVisibility(View.GONE);
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError error) {

                    }
                });
    }

    @Override
    protected void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(ctx).unregisterReceiver(backReceiver);
    }

    /**
     * The receiver is registered only between onResume and onPause, so dialog results are handled
     * only while the activity is in the foreground.
     */
    @Override
    protected void onResume() {
        super.onResume();
        LocalBroadcastManager.getInstance(ctx).registerReceiver(backReceiver,
                new IntentFilter("dynamic_click"));
    }

    /**
     * Reacts to the bottom-dialog results keyed by the codes passed to confirmBottomDialog above.
     * A "data" value of 7 finishes; a "data" value of 13 resumes the paused game; a "data_later"
     * value of 13 stops both timers and leaves. "data" is checked before "data_later".
     */
    BroadcastReceiver backReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getIntExtra("data", 0) == 7) {
                /* go to FunZone immediately */
                finish();
            } else if (intent.getIntExtra("data", 0) == 13) {
                pause_flag = false;
                // A new countdown built from lastKnownTime carries on where the pause stopped; for
                // example, 23400 ms left restarts the display at 23.
                createTimer(lastKnownTime);
                wordGuessTimer.start();
                // A new Timer is needed because the paused one was cancelled; unlike the first
                // start, the loop resumes with no initial delay.
                timer = new java.util.Timer();
                timer.schedule(new TimerTask() {
                    public void run() {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {

                                changeposition();
                            }
                        });
                    }

                }, 0, 20);
            } else if (intent.getIntExtra("data_later", 0) == 13) {
                if (null != wordGuessTimer) {
                    wordGuessTimer.cancel();
                }
                if (null != timer) {
                    timer.cancel();
                }
                finish();
            }
        }
    };

    /**
     * Builds, without starting, a countdown of totalTime ms that ticks once a second. onTick saves
     * the remainder and shows whole seconds; onFinish stops the game loop, hides the objects and
     * chooses the result path.
     */
    private void createTimer(long totalTime) {
        wordGuessTimer = new CountDownTimer(totalTime, 1000) {
            //Callback called on each count down -- displays the digit
            public void onTick(long millisUntilFinished) {
                lastKnownTime = millisUntilFinished;
                // For 45300 ms left, 45300 / 1000 = 45 and 45 % 60 = 45; the modulo keeps the
                // displayed value between 0 and 59.
                long sec = (millisUntilFinished / 1000) % 60;
                timer_progress.setSecondaryProgress((int) sec);
                time.setText(String.valueOf(sec));
            }

            //Callback called when the count down ends -- displays digit 0
            public void onFinish() {
                lastKnownTime = 0;
                time.setText("0");
                // Stopping the loop here ends further changeposition steps before the objects are
                // hidden.
                if (null != timer) {
                    timer.cancel();
                }
                timer = null;
                objImg[0].setVisibility(View.INVISIBLE);
                objImg[1].setVisibility(View.INVISIBLE);
                objImg[2].setVisibility(View.INVISIBLE);
                objImg[3].setVisibility(View.INVISIBLE);
                objImg[4].setVisibility(View.INVISIBLE);
                ltcongrats1.setVisibility(View.VISIBLE);
                ltcongrats2.setVisibility(View.VISIBLE);
                // A win needs score at or below targetscore, for example 78 against 80. The award
                // sheet, with status 1, opens only after the first celebration animation ends.
                if (score <= targetscore) {
                    ltcongrats1.addAnimatorListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            ltcongrats1.setVisibility(View.GONE);
                            ltcongrats2.setVisibility(View.GONE);
                            resultBottomSheet(FoodRunner.this.ctx, "WOOHOO!",
                                    "You have achieved your target weight and won 1 Garnobex Point.",
                                    0, false,
                                    "Collect now", null, 1);
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    });
                } else {
                    // On a loss the celebration views are hidden again, and the end of the lose
                    // animation opens a replay sheet with status 0 and a "No thanks" button.
                    ltcongrats1.setVisibility(View.GONE);
                    ltcongrats2.setVisibility(View.GONE);
                    ltlose.setVisibility(View.VISIBLE);
                    ltlose.addAnimatorListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            ltlose.setVisibility(View.GONE);
                            resultBottomSheet(FoodRunner.this.ctx, "Target weight not achieved",
                                    "No worries, you can play again. Watch a quick ad to restart the game! Or play again in 15 mins.",
                                    0, false,
                                    "Replay", "No thanks", 0);
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    });

                }


            }
        };
    }

    /**
     * Sets up the starting board: hides the food views, stacks the five chosen ones above the
     * frame, applies the stored difficulty to targetscore and score, sizes the runner and draws
     * the scoreboard.
     */
    public void initFrame() {

        // Parks all fourteen pool views at x = -500 so the unused ones stay out of sight; the next
        // loop then moves the five chosen ones.
        for (int i = 0; i < 7; i++) {
            objImgHealthy[i].setX(-500);
            objImgUnhealthy[i].setX(-500);

        }

        // The chosen objects start above the frame, 60 px apart: y = -150, -210, -270, -330 and
        // -390.
        for (int i = 0; i < 5; i++) {
            objImg[i].setX(-200);
            objImg[i].setY(-150 - i * 60);
        }

        // Each stored dr_count step either lowers the target or raises the starting weight by 5,
        // alternating; for 3 steps the target goes to 75, the score to 105 and the target to 70.
        int ld = settings.getInt("dr_count", 0);
        for (int i = 0; i < ld; i++) {
            if (i % 2 == 0)
                this.targetscore -= 5;
            else
                this.score += 5;
        }

        target.setText("Target weight " + targetscore + " kg");
        // Widens the runner by how far it is above the target. With 100 and 80, (80 - 100) / (100
        // - 80) = -1, which gives scale 2; with 105 and 70, the scale is 1 + 35/30, about 2.17.
        float percentage = ((float) (targetscore - score)) / ((float) (100 - targetscore));
        float percentageis = 1 - percentage;
        man.setScaleX(percentageis);

        updatescoreboard();

    }

    /**
     * Returns a respawn height that is further above the frame the more objects are still waiting
     * above it. Starting at -150, each object with negative y adds its y minus 120, so one object
     * waiting at -200 gives -150 - 320 = -470. Java's % keeps the sign, so the result stays
     * between -1000 and 0; for example, -1110 becomes -110.
     */
    public float getRandomObjImgY() {
        float temp = -150;
        for (int i = 0; i < 5; i++) {
            if (objImg[i].getY() < 0) {
                temp += objImg[i].getY() - 120;
            }
        }
        return temp % 1000;
    }

    /**
     * One game step for each of the five objects: it reads the position, picks lanes or respawns,
     * checks for a catch, drifts the object sideways and moves it down. It then writes the
     * position and a depth scale back to the view and redraws the scoreboard.
     */
    public void changeposition() {

        for (int i = 0; i < 5; i++) {

            // The position is re-read from the view every step, so whatever this step sets is
            // where the next step starts.
            objPos[i][1] = (int) objImg[i].getY();

            // While an object is still fully above the frame, its lane is redrawn every step, so
            // it falls in the last lane drawn before it appears. Lane centres sit at 30 %, 50 %
            // and 70 % of the width, which on a 1080 px screen is 324, 540 and 756 px, each minus
            // half the object's width.
            if (objPos[i][1] <= -objImg[i].getHeight()) {
                objPos[i][0] = (int) (Math.random() * 3) * screenwidth / 5 + screenwidth * 3 / 10 - objImg[i].getWidth() / 2;
            }
            // An object that passes the frame bottom goes back above the top through
            // getRandomObjImgY, with a new lane.
            if (objPos[i][1] >= frameheight) {
                objPos[i][1] = getRandomObjImgY();
                objPos[i][0] = (int) (Math.random() * 3) * screenwidth / 5 + screenwidth * 3 / 10 - objImg[i].getWidth() / 2;
            }

            // Catches and drift apply only once the object's top edge is inside the frame.
            if (objPos[i][1] > 0) {
                float objCenterX = objPos[i][0] + objImg[i].getWidth() / 2;
                float objCenterY = objPos[i][1] + objImg[i].getHeight() / 2;

                // A catch needs the object's centre inside the runner's width and inside the upper
                // half of its height; manwidth and manheight come from the first touch.
                if (objCenterX >= manX && objCenterX <= manX + manwidth) {
                    if (objCenterY >= manY && objCenterY <= manY + manheight / 2) {

                        // Unhealthy slots add 2 and healthy ones subtract 1. reduceweight is the
                        // kilos still above the target and is clamped at 0, so score 83 against
                        // target 80 gives 3.
                        score = score + objScore[i];
                        reduceweight = score - targetscore;
                        if (reduceweight < 0) {
                            reduceweight = 0;
                        }

                        // A caught object goes straight back above the frame, so it can score only
                        // once per fall.
                        objPos[i][1] = getRandomObjImgY();
                        objPos[i][0] = (int) (Math.random() * 3) * screenwidth / 5 + screenwidth * 3 / 10 - objImg[i].getWidth() / 2;
                        // Slots 1 and 3, the healthy ones, play hit; slots 0, 2 and 4 play over.
                        if (objImg[i] == objImg[1] || objImg[i] == objImg[3]) {
                            hit.start();
                        } else {
                            over.start();
                        }
                        // Runner width after a catch is 1 - (target - score) / 25, with a floor of
                        // 1. Score 100 against 80 gives 1 + 20/25 = 1.8; at score 75 the raw value
                        // 0.8 is raised to 1.
                        float temppp = targetscore - score;
                        temppp = temppp / 25;
                        float temp2 = 1 - (temppp);
                        float percentage = Math.max(1f, temp2);
                        man.setScaleX(percentage);
                    }
                }

                // An object whose left edge is in the left two-fifths drifts left, and one at or
                // past three-fifths drifts right, by screenwidth / 250 per step (4 px on a 1080 px
                // screen); this spreads them outward as they fall.
                if (objPos[i][0] <= screenwidth * 2 / 5) {
                    objPos[i][0] -= (screenwidth / 250);
                } else if (objPos[i][0] >= screenwidth * 3 / 5) {
                    objPos[i][0] += (screenwidth / 250);
                }
            }

            // Descent applies to every object, on screen or not, so objects waiting above keep
            // approaching the top.
            objPos[i][1] += objSpeed;

            objImg[i].setX(objPos[i][0]);
            objImg[i].setY(objPos[i][1]);
            // The scale grows from 1 at the frame top to 2 at the bottom. Above the top it is
            // below 1; for example, it is 0.5 at minus half the frame height.
            float temp = ((objPos[i][1] / frameheight) + 1);
            objImg[i].setScaleX(temp);
            objImg[i].setScaleY(temp);
            // This call is inside the loop, so the scoreboard is redrawn after each object, five
            // times per step.
            updatescoreboard();
        }
    }

    /**
     * The first touch event the activity receives starts the game; later events only set
     * action_flag on down and clear it on move.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        if (!start_flag) {
            start_flag = true;
            FrameLayout frame = (FrameLayout) findViewById(R.id.frame);
            // The sizes are read here rather than in onCreate because views have no measured size
            // until layout has run.
            frameheight = frame.getHeight();
            framewidth = frame.getWidth();
            manheight = man.getHeight();
            manwidth = man.getWidth();

            wordGuessTimer.start();

            Touchtostart.setVisibility(View.GONE);
            Taphere.setVisibility(View.GONE);

            manY = (int) man.getY();
            manX = (int) man.getX();

            // Stores the local start time as text under a key that includes lite_id, and sets
            // gw_closed.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            editor.putString("last_fr_time" + settings.getString("lite_id", ""), sdf.format(new Date()));
            editor.putBoolean("gw_closed", true);
            editor.apply();
            // The loop starts after 1 s and repeats every 20 ms on the timer's thread; posting to
            // handler moves changeposition onto the main thread.
            timer.schedule(new TimerTask() {
                public void run() {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            changeposition();
                        }
                    });
                }
            }, 1000, 20);

        } else {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                action_flag = true;
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                action_flag = false;
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * Shows a bottom sheet that cannot be cancelled; each text view is hidden when its text is
     * null, and the animation is hidden when showAnim is false. With status 1 the main button
     * collects the point through updateGp. Any other status makes it a replay: through a ready
     * interstitial, whose close relaunches via doAfterAdShown, or otherwise by relaunching
     * directly. The second button dismisses the sheet and finishes.
     */
    public void resultBottomSheet(Context ctx, String title, String body,
                                  int anim, boolean showAnim, String oktxt,
                                  String latertxt, int status) {
        final BottomSheetDialog mBottomSheetDialog = new BottomSheetDialog(ctx);
        // Give the sheet rounded corners and show it fully expanded
        mBottomSheetDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface d) {
                BottomSheetDialog dialg = (BottomSheetDialog) d;
                FrameLayout bottomSheet =
                        (FrameLayout) dialg.findViewById(R.id.design_bottom_sheet);

                bottomSheet.setBackground(ctx.getResources().getDrawable(R.drawable.bs_curv));

                BottomSheetBehavior behavior = BottomSheetBehavior.from(bottomSheet);
                behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            }
        });
        mBottomSheetDialog.setContentView(R.layout.result_word_game);
        // Neither Back nor a tap outside closes the sheet, so the player has to pick one of its
        // buttons.
        mBottomSheetDialog.setCancelable(false);
        mBottomSheetDialog.setCanceledOnTouchOutside(false);

        LottieAnimationView animationView = mBottomSheetDialog.findViewById(R.id.animationView);
        TextView titletv = mBottomSheetDialog.findViewById(R.id.title);
        TextView bodytv = mBottomSheetDialog.findViewById(R.id.body);
        TextView oktv = mBottomSheetDialog.findViewById(R.id.ok);
        TextView latertv = mBottomSheetDialog.findViewById(R.id.later);

        if (title != null) {
            titletv.setText(title);
        } else {
            titletv.setVisibility(View.GONE);
        }

        if (body != null) {
            bodytv.setText(body);
        } else {
            bodytv.setVisibility(View.GONE);
        }

        if (oktxt != null) {
            oktv.setText(oktxt);
        } else {
            oktv.setVisibility(View.GONE);
        }

        if (latertxt != null) {
            latertv.setText(latertxt);
        } else {
            latertv.setVisibility(View.GONE);
        }

        if (showAnim) {
            animationView.setAnimation(anim);
            animationView.playAnimation();
        } else {
            animationView.setVisibility(View.GONE);
        }

        oktv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mBottomSheetDialog.dismiss();
                if (status == 1) {
                    loader.setVisibility(View.VISIBLE);
                    updateGp();
                } else {
                    // gameInterstitialAd is null when onCreate skipped showInterstitialAd, and
                    // then this falls through to logging fr_replay and starting a new FoodRunner
                    // in place of this one.
                    if (gameInterstitialAd != null && gameInterstitialAd.isReady() && !((Activity) ctx).isFinishing() && !((Activity) ctx).isDestroyed()) {
                        gameInterstitialAd.showAd();
                        //app lovin ad display
                    } else {
                        new Custom_functions().registerEventToFB(ctx, null, "fr_replay", null, settings);
                        Intent i = new Intent(ctx, FoodRunner.class);
                        startActivity(i);
                        finish();
                    }
                }
            }
        });

        latertv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mBottomSheetDialog.dismiss();
                finish();
            }
        });

        // The sheet is skipped when the activity is finishing or destroyed, since a dialog window
        // cannot be attached then.
        if (!((Activity) ctx).isFinishing() && !((Activity) ctx).isDestroyed()) {
            mBottomSheetDialog.show();
        }

    }

    /**
     * Awards one point: it writes today's dr history entry, mirrors it through updateRoomData,
     * then raises the running total te in a transaction and copies the committed total to
     * GPEarnings. Finally it marks the point collected, logs fr_win, and either shows an
     * interstitial or finishes.
     */
    private void updateGp() {
        DatabaseReference mDatabase = FirebaseDatabase.getInstance().getReference()
                .child("lite")
                .child(settings.getString("countrycode", "91"))
                .child("GPHistory").child(settings.getString("lite_id", ""));
        Map<String, String> map = new HashMap<>();
        map.put("p", String.valueOf(count + 1));
        map.put("d", "dr");

        // Adds 19,800,000 ms (5.5 h) to the current time and truncates to whole days. The next
        // line turns that day count back into seconds plus 60, so day 20000 gives the key
        // 1728000060, and a second award on the same day writes to the same key.
        long curr_time_sec = Math.round((new Date().getTime() + 19800000) / 86400000);
        curr_time_sec = curr_time_sec * 86400000 / 1000 + 60;
        Map<String, Object> postValues = new HashMap<>();
        postValues.put("/" + String.valueOf(curr_time_sec), map);
        // A final copy of the key for the listener below, because curr_time_sec is reassigned.
        long finalCurr_time_sec = curr_time_sec;
        mDatabase.updateChildren(postValues).addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void unused) {
                custom_functions.updateRoomData(gpDao, count, String.valueOf(finalCurr_time_sec), "dr");
                // Firebase may run doTransaction more than once with fresher data, so the new
                // value is derived only from currentData. A missing total becomes "1"; otherwise
                // the string is parsed, increased by one and stored as a string again.
                mDatabase.child("te").runTransaction(new Transaction.Handler() {
                    @NonNull
                    @Override
                    public Transaction.Result doTransaction(@NonNull MutableData currentData) {
                        String value = currentData.getValue(String.class);
                        if (value == null) {

                            currentData.setValue("1");

                        } else {


                            long earnings = Long.parseLong(value);
                            long addValue = earnings + 1;

                            String addValueStr = String.valueOf(addValue);
                            currentData.setValue(addValueStr);

                        }

                        return Transaction.success(currentData);
                    }

                    @Override
                    public void onComplete(@Nullable DatabaseError error, boolean committed, @Nullable DataSnapshot currentData) {
                        // Only a committed, non-null total is copied to GPEarnings. The collected
                        // flag, the fr_win event and the ending below run even when the
                        // transaction did not commit.
                        if (committed && currentData != null && currentData.getValue(String.class) != null) {
                            FirebaseDatabase database = FirebaseDatabase.getInstance();
                            database.getReference().child("lite").child(settings.getString("countrycode", "91"))
                                    .child("GPEarnings").child(settings.getString("lite_id", ""))
                                    .setValue(currentData.getValue(String.class));
                        }
                        editor.putBoolean("gw_gp_collected", true);
                        editor.apply();
                        new Custom_functions().registerEventToFB(ctx, null, "fr_win", null, settings);

                        if (showLastAd) {
                            // Setting collectPoint makes the ad's close finish the activity
                            // instead of starting a replay.
                            collectPoint = true;
                            if (gameInterstitialAd != null && gameInterstitialAd.isReady() && !((Activity) ctx).isFinishing() && !((Activity) ctx).isDestroyed()) {
                                gameInterstitialAd.showAd();
                            } else {
                                Toast.makeText(FoodRunner.this.ctx, "GP awarded!!", Toast.LENGTH_SHORT).show();
                                finish();
                            }
                        } else {
                            Toast.makeText(FoodRunner.this.ctx, "GP awarded!!", Toast.LENGTH_SHORT).show();
                            finish();
                        }

                    }
                });
            }
        });
    }


    /**
     * Creates the AppLovin interstitial with this activity as its listener, then first asks Amazon
     * for a 320x480 video bid. Whether the bid succeeds or fails, its response or error is
     * attached as a local extra parameter and the interstitial is loaded anyway.
     */
    private void showInterstitialAd() {
        //app lovin
        gameInterstitialAd = new MaxInterstitialAd(ctx.getResources().getString(R.string.game_inter), (Activity) ctx);
        String slot_id = ctx.getResources().getString(R.string.amazon_game_inter);
        gameInterstitialAd.setListener(this);
        final DTBAdRequest loader2 = new DTBAdRequest();
        loader2.setSizes(new DTBAdSize.DTBVideo(320, 480, slot_id));
        loader2.loadAd(new DTBAdCallback() {
            @Override
            public void onSuccess(final DTBAdResponse dtbAdResponse) {
                gameInterstitialAd.setLocalExtraParameter("amazon_ad_response", dtbAdResponse);
                gameInterstitialAd.loadAd();
            }

            @Override
            public void onFailure(final AdError adError) {
                gameInterstitialAd.setLocalExtraParameter("amazon_ad_error", adError);
                gameInterstitialAd.loadAd();
            }
        });
    }

    /**
     * The system Back action is ignored, so leaving goes through the Back view and its
     * confirmation.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void onAdLoaded(MaxAd ad) {

    }

    @Override
    public void onAdDisplayed(MaxAd ad) {

    }

    /**
     * Closing the ad continues the flow that was waiting on it: the point award or the replay.
     */
    @Override
    public void onAdHidden(MaxAd ad) {
        doAfterAdShown();

    }
    /**
     * A display failure takes the same path as a close, but only while the activity is still
     * alive.
     */
    @Override
    public void onAdDisplayFailed(MaxAd ad, MaxError error) {

        if(!((Activity) ctx).isFinishing() && !((Activity) ctx).isDestroyed()) {
            doAfterAdShown();
        }

    }

    /**
     * If a point was just collected, shows the award toast and finishes; otherwise logs fr_replay
     * and replaces this activity with a new game.
     */
    private void doAfterAdShown() {
        if(collectPoint) {
            Toast.makeText(ctx, "GP awarded!!", Toast.LENGTH_SHORT).show();
            finish();
        }else{
            new Custom_functions().registerEventToFB(ctx, null, "fr_replay", null, settings);
            startActivity(new Intent(FoodRunner.this, FoodRunner.class));
            finish();
        }
    }

    @Override
    public void onAdClicked(MaxAd ad) {

    }

    @Override
    public void onAdLoadFailed(String adUnitId, MaxError error) {

    }
    /**
     * Splits score across three digit views and colours the board by the score. At 100 or more the
     * digits read 1, score/10 - 10, score % 10, so 107 shows 1 0 7; below 100, 95 shows 0 9 5.
     */
    public void updatescoreboard(){
        if(score>=100){
            digitTextView1.setValue(1);
            digitTextView2.setValue((score/10)-10);
        }else{
            digitTextView1.setValue(0);
            digitTextView2.setValue(score/10);
        }
        digitTextView3.setValue(score%10);
        // Above 125 the board turns red, above targetscore amber, otherwise green; the starting
        // 100 against 80 is amber.
        if(score>125){
            digitTextView1.setBackColor(Color.parseColor("#FF0000"));
            digitTextView2.setBackColor(Color.parseColor("#FF0000"));
            digitTextView3.setBackColor(Color.parseColor("#FF0000"));
            scoreBoard.setBackgroundColor(Color.parseColor("#FF0000"));
        }else if(score>targetscore) {
            digitTextView1.setBackColor(Color.parseColor("#F1B000"));
            digitTextView2.setBackColor(Color.parseColor("#F1B000"));
            digitTextView3.setBackColor(Color.parseColor("#F1B000"));
            scoreBoard.setBackgroundColor(Color.parseColor("#F1B000"));
        }else{
            digitTextView1.setBackColor(Color.parseColor("#009635"));
            digitTextView2.setBackColor(Color.parseColor("#009635"));
            digitTextView3.setBackColor(Color.parseColor("#009635"));
            scoreBoard.setBackgroundColor(Color.parseColor("#009635"));
        }

    }

}
