/*
 * Runs a one-shot timed puzzle: each of 15 pictures appears on a card turned by 90, 180 or 270
 * degrees, and the player taps to turn it upright before submitting. remainingStates holds the
 * pictures not yet played, and rnd is the index of the one on screen. Submit, skip and the expiry
 * of the 15-second timer each remove that entry and then show a random remaining picture or call
 * endGame. endGame opens a result sheet whose button credits foundstates as points, records the
 * play in preferences and Firebase, shows an interstitial if one is ready, and closes with a
 * confetti animation that finishes the activity.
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
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.amazon.device.ads.AdError;
import com.amazon.device.ads.DTBAdCallback;
import com.amazon.device.ads.DTBAdRequest;
import com.amazon.device.ads.DTBAdResponse;
import com.amazon.device.ads.DTBAdSize;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.card.MaterialCardView;
import com.google.firebase.database.FirebaseDatabase;
import com.garnobex.fitkit.CustomFunctions.AppLovinBannerAd;
import com.garnobex.fitkit.CustomFunctions.Custom_functions;
import com.garnobex.fitkit.Firebaseinterfaces.GPHistoryupdate;
import com.garnobex.fitkit.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/**
 * The activity is its own interstitial listener, so a hidden ad and an ad that fails to display
 * both lead to the same confetti ending.
 */
public class RotateState extends AppCompatActivity implements MaxAdListener {


    ImageView stateimg;

    SharedPreferences settings;
    SharedPreferences.Editor editor;
    MaterialCardView cardView, outercardview;
    Button sbtbutton, skipbutton, play_btn;
    LottieAnimationView tap_img;
    FrameLayout frameLayout, container;
    CountDownTimer RotateGameTimer;
    ProgressBar timer_progress;
    RelativeLayout instruction_page;
    TextView time, score;
    Context ctx;
    ArrayList<Integer> remainingStates;
    /**
     * Drawable ids of the 15 pictures; remainingStates is filled from this array once in onCreate.
     */
    int[] Images = new int[15];
    /**
     * Starting angles for a new picture; 0 is left out so a freshly shown card always needs at
     * least one tap to be upright.
     */
    int[] rotation = new int[3];
    /**
     * Count of pictures submitted upright; it is shown as the score and credited as points.
     */
    int foundstates = 0;
    /**
     * Index into remainingStates, not a drawable id, of the picture on screen; it must be re-drawn
     * after every removal so it stays in range.
     */
    int rnd = 0;
    MaxInterstitialAd gameInterstitialAd;
    /**
     * Set by any tap on the card and cleared by submit, so submit is refused until the card has
     * been turned at least once since the last submit.
     */
    boolean isRotateClicked = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rotatestate);
        ctx = this;
        settings= getSharedPreferences(getResources().getString(R.string.PREFS_NAME), 0);
        editor =settings.edit();


        stateimg = findViewById(R.id.states);
        cardView = findViewById(R.id.cardvw);
        sbtbutton = findViewById(R.id.submitbutton);
        skipbutton = findViewById(R.id.skipbutton);
        instruction_page = findViewById(R.id.instruction_page);
        play_btn = findViewById(R.id.play_btn);

        tap_img = findViewById(R.id.tap_img);
        tap_img.setAnimation(R.raw.click_tap);
        tap_img.setRepeatCount(LottieDrawable.INFINITE);
        tap_img.setRepeatMode(LottieDrawable.RESTART);
        tap_img.setVisibility(View.VISIBLE);
        tap_img.playAnimation();

        score = findViewById(R.id.score);
        frameLayout = findViewById(R.id.loader);

        time = findViewById(R.id.timer_game);

        timer_progress = findViewById(R.id.timer_progress);
        // The bar spans the 15 seconds each picture gets; createTimer moves only its secondary
        // progress.
        timer_progress.setMax(15);
        timer_progress.setProgress(timer_progress.getMax());
        container = findViewById(R.id.adView);


        outercardview = findViewById(R.id.outercardview);



        // From API 23 the light-status-bar flag is cleared, so status icons draw light over the
        // game colour set on the next line.
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            View decor = getWindow().getDecorView();
            decor.setSystemUiVisibility(decor.getSystemUiVisibility() & (~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR));
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.rotate_game_top));
        }

        new AppLovinBannerAd().createBannerAd(ctx.getResources().getString(R.string.profile_banner), container,ctx);

        // Logs the game-open event once per launch of this screen.
        new Custom_functions().registerEventToFB(ctx,null,"fsg_open",null,settings);

        Images[0] = R.mipmap.word_game_img;
        Images[1] = R.mipmap.predict_ic_2;
        Images[2] = R.mipmap.ad_img;
        Images[3] = R.mipmap.new_home_friends;
        Images[4] = R.mipmap.home_winner;
        Images[5] = R.mipmap.new_home_reward;
        Images[6] = R.mipmap.new_home_challenge;
        Images[7] = R.mipmap.new_home_analytics;
        Images[8] = R.mipmap.new_home_activity;
        Images[9] = R.mipmap.new_home_points;
        Images[10] = R.mipmap.new_home_insurance;
        Images[11] = R.mipmap.new_home_dashboard;
        Images[12] = R.mipmap.activated_onop;
        Images[13] = R.mipmap.ua_reward_default_img;
        Images[14] = R.mipmap.norewardimage;


        // Needs ctx already set, because loadInterstitialAd casts it to Activity.
        loadInterstitialAd();

        rotation[0] = 90;
        rotation[1] = 180;
        rotation[2] = 270;

        remainingStates = new ArrayList<>();

        for (int i : Images) {
            remainingStates.add(i);
        }

        outercardview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The timer starts on the very first tap of a fresh game only (all 15 pictures
                // left, no tap yet); later rounds restart it from submit or skip.
                if (remainingStates.size() == 15) {
                    if (!isRotateClicked) {
                        createTimer(1000 * 15);
                    }
                }
                isRotateClicked = true;
                tap_img.setVisibility(View.GONE);
                // Each tap grows the card by 5%, turns it a further 90 degrees in 200 ms, then
                // snaps the scale back to 1. Rotation keeps accumulating, so submit tests it
                // modulo 360.
                cardView.animate()
                        .withLayer()
                        .scaleXBy(0.05f)
                        .scaleYBy(0.05f)
                        .setDuration(200)
                        .withEndAction(new Runnable() {
                            @Override
                            public void run() {
                                cardView.animate().rotationBy(90).setDuration(200).withEndAction(new Runnable() {
                                    @Override
                                    public void run() {
                                        cardView.setScaleX(1);
                                        cardView.setScaleY(1);
                                    }
                                });
                            }
                        });
            }
        });

        // One player is created for the screen and restarted on each correct answer.
        final MediaPlayer mp = MediaPlayer.create(ctx, R.raw.coin_prize);
        sbtbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The per-picture timer restarts on every accepted submit, even while the feedback
                // animation below is still playing.
                if (isRotateClicked) {
                    createTimer(1000 * 15);
                    isRotateClicked = false;
                    if (remainingStates.size() > 0) {
                        // rnd is an int, so this calls ArrayList.remove(int index) and drops the
                        // current picture by position, not by value.
                        remainingStates.remove(rnd);
                        // The card is upright when its total rotation is a multiple of 360.
                        // Example: a start of 180 plus two taps of 90 gives 360, and 360 % 360 ==
                        // 0, so it counts; one tap gives 270, which is wrong.
                        if ((cardView.getRotation() % 360) == 0) {

                            foundstates++;
                            mp.start();
                            // Turns the feedback animation back against the card's rotation so it
                            // shows upright.
                            tap_img.setRotation(-cardView.getRotation());
                            tap_img.setAnimation(R.raw.right_answer);
                        } else {
                            tap_img.setAnimation(R.raw.wrong_answer);
                        }

                        // The controls are locked for the length of the one-shot feedback
                        // animation, and the next picture is chosen only when it ends.
                        tap_img.addAnimatorListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {
                                sbtbutton.setEnabled(false);
                                skipbutton.setEnabled(false);
                                outercardview.setEnabled(false);

                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                // The listener is removed here because each submit adds a new one;
                                // without this, later animations would run every earlier listener
                                // too.
                                tap_img.removeAllAnimatorListeners();
                                tap_img.setVisibility(View.GONE);
                                sbtbutton.setEnabled(true);
                                skipbutton.setEnabled(true);
                                outercardview.setEnabled(true);
                                score.setText(String.valueOf(foundstates));
                                if (remainingStates.size() > 0) {
                                    // A fresh random index into the shrunken list and a random
                                    // starting angle; the hint view gets the opposite angle so it
                                    // stays upright.
                                    rnd = new Random().nextInt(remainingStates.size());
                                    stateimg.setImageResource(remainingStates.get(rnd));
                                    int t = new Random().nextInt(rotation.length);
                                    cardView.setRotation(rotation[t]);
                                    tap_img.setRotation(-rotation[t]);
                                } else {
                                    endGame();
                                }
                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {

                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {

                            }
                        });
                        // A repeat count of 0 plays the feedback once, so onAnimationEnd fires,
                        // unlike the looping tap hint.
                        tap_img.setRepeatCount(0);
                        tap_img.setRepeatMode(LottieDrawable.RESTART);
                        tap_img.setVisibility(View.VISIBLE);
                        tap_img.playAnimation();
                    } else {
                        endGame();
                    }
                } else {
                    // No tap since the last submit: the looping tap hint is brought back as a
                    // prompt and nothing is removed.
                    tap_img.setAnimation(R.raw.click_tap);
                    tap_img.setRepeatCount(LottieDrawable.INFINITE);
                    tap_img.setRepeatMode(LottieDrawable.RESTART);
                    tap_img.setVisibility(View.VISIBLE);
                    tap_img.playAnimation();
                    Toast.makeText(ctx, "Rotate at least once to submit", Toast.LENGTH_SHORT).show();
                }

            }
        });

        skipbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {

                    // Same index-based removal as in submit. isRotateClicked is not reset here,
                    // and the score is refreshed only so it stays current.
                    remainingStates.remove(rnd);
                    if (remainingStates.size() > 0) {


                        // Each new picture gets its own full 15 seconds; the old timer is
                        // cancelled inside createTimer.
                        createTimer(1000 * 15);
                        rnd = new Random().nextInt(remainingStates.size());

                        score.setText(String.valueOf(foundstates));
                        stateimg.setImageResource(remainingStates.get(rnd));

                        int t = new Random().nextInt(rotation.length);
                        cardView.setRotation(rotation[t]);
                        tap_img.setRotation(-rotation[t]);
                    } else {
                        endGame();
                    }
                } catch (Exception e) {
                    // Any exception while skipping is only logged, and the game stays on the
                    // current picture.
                    e.printStackTrace();
                }

            }
        });

        play_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                instruction_page.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Only one countdown runs at a time: any earlier timer is cancelled before a new one starts.
     * On expiry the round is treated as a skip, which moves on or ends the game.
     */
    private void createTimer(long time) {
        if (RotateGameTimer != null) RotateGameTimer.cancel();
        RotateGameTimer = new CountDownTimer(time, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Whole seconds left, wrapped at 15 so a full 15000 ms shows as 0. Example: 9500
                // ms gives 9500 / 1000 = 9, and 9 % 15 = 9.
                long sec = millisUntilFinished / 1000 % 15;
                RotateState.this.time.setText(String.valueOf(sec));
                timer_progress.setSecondaryProgress((int) sec);

            }

            @Override
            public void onFinish() {
                if (remainingStates.size() == 0) {
                    endGame();
                } else {
                    // A timeout counts as a skip: the current picture is removed without scoring.
                    skipbutton.callOnClick();
                }

            }
        }.start();
    }

    public void endGame() {
        // The timer is cancelled but the field is not nulled, so onBackPressed still goes through
        // the confirmation dialog after the game ends.
        if (RotateGameTimer != null) RotateGameTimer.cancel();
        if (foundstates > 0) {
            resultBottomSheet(ctx, "Congratulations!", "You have won " + foundstates + " Garnobex Points.", 0, false, "Collect now", null, 0);
        } else {
            resultBottomSheet(ctx, "Oops!", "You didn’t win any Garnobex Points. Better luck next time.", 0, false, "Go back", null, 0);
        }
    }


    /**
     * ctx here hides the field of the same name and must be an Activity, because it is cast at the
     * end. A null text hides its view, and isAnim false hides the Lottie view. endGame passes null
     * for latertxt, so only the ok button shows.
     */
    public void resultBottomSheet(Context ctx, String title1, String body1, int anim, boolean isAnim, String oktxt, String latertxt, int status) {
        final BottomSheetDialog mBottomSheetDialog = new BottomSheetDialog(ctx);
        mBottomSheetDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                BottomSheetDialog d = (BottomSheetDialog) dialog;
                FrameLayout bottomSheet = d.findViewById(R.id.design_bottom_sheet);
                // Applied on show, once the sheet's container exists, to give it the curved
                // background and open it fully expanded.
                bottomSheet.setBackground(ctx.getResources().getDrawable(R.drawable.bs_curv));
                BottomSheetBehavior behavior = BottomSheetBehavior.from(bottomSheet);
                behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            }
        });
        mBottomSheetDialog.setContentView(R.layout.result_word_game);

        // The sheet cannot be dismissed by back or an outside tap, so the player must press ok to
        // reach the crediting flow.
        mBottomSheetDialog.setCancelable(false);
        mBottomSheetDialog.setCanceledOnTouchOutside(false);

        LottieAnimationView lottie = mBottomSheetDialog.findViewById(R.id.animationView);

        TextView title = mBottomSheetDialog.findViewById(R.id.title);
        TextView body = mBottomSheetDialog.findViewById(R.id.body);
        TextView ok = mBottomSheetDialog.findViewById(R.id.ok);
        TextView later = mBottomSheetDialog.findViewById(R.id.later);

        if (title1 != null) title.setText(title1);
        else title.setVisibility(View.GONE);

        if (body1 != null) body.setText(body1);
        else body.setVisibility(View.GONE);

        if (oktxt != null) ok.setText(oktxt);
        else ok.setVisibility(View.GONE);

        if (latertxt != null) later.setText(latertxt);
        else later.setVisibility(View.GONE);

        if (isAnim) {
            lottie.setAnimation(anim);
            lottie.playAnimation();
        } else {
            lottie.setVisibility(View.GONE);
        }

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                mBottomSheetDialog.dismiss();
                // The loader stays visible until the Firebase write, the ad or the failure path
                // hides it.
                frameLayout.setVisibility(View.VISIBLE);
                // Points go through updateGp only when something was won. With zero, the played
                // flag is saved here and the transaction is updated straight away, which records
                // gpt as 0.
                if(foundstates>0) {
                    updateGp();
                }else{
                    editor.putBoolean("isRotateStatePlayed", true);
                    editor.apply();
                    updateGPT();
                }
            }
        });
        later.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mBottomSheetDialog.dismiss();
            }
        });

        Activity activity = (Activity) ctx;
        // The sheet is shown only while the activity is alive, because a dialog cannot be shown
        // for a finishing or destroyed activity.
        if (!activity.isFinishing() && !activity.isDestroyed()) {
            mBottomSheetDialog.show();
        }
    }

    /**
     * Credits foundstates points through Custom_functions. Only on success does it log an event
     * such as "fsg_gp_7" for 7 points, save the played flag and update the transaction; failure
     * ends the screen.
     */
    private void updateGp() {

        new Custom_functions().updateGP(settings, settings.getString("countrycode", ""), foundstates, "scg", null, new GPHistoryupdate() {
            @Override
            public void onCallback(boolean b) {
                if (b) {

                    new Custom_functions().registerEventToFB(ctx, null,"fsg_gp_"+foundstates, null,settings);
                    editor.putBoolean("isRotateStatePlayed", true);
                    editor.apply();
                    updateGPT();


                } else {
                    onPointsUpdateFailed();
                }
            }
        });
    }

    /**
     * Shared failure exit for both the points call and the Firebase write: it hides the loader,
     * tells the player, and closes the activity.
     */
    private void onPointsUpdateFailed() {
        frameLayout.setVisibility(View.GONE);
        Toast.makeText(ctx, "Could not add points. Please try again later.", Toast.LENGTH_SHORT).show();
        finish();
    }

    /**
     * Writes gpt = foundstates under lite/<countrycode, default
     * "91">/FCTransactions/<lite_id>/<cid>/<txnid>, where cid and txnid come from the launching
     * intent's extras. updateChildren changes only the gpt key and leaves the node's other
     * children as they are.
     */
    private void updateGPT() {
        Map<String, Object> map = new HashMap<>();
        map.put("gpt", foundstates);
        FirebaseDatabase.getInstance().getReference().child("lite").child(settings.getString("countrycode", "91")).
                child("FCTransactions").child(settings.getString("lite_id", "")).child(getIntent().getStringExtra("cid")).child(getIntent().getStringExtra("txnid")).updateChildren(map).addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void unused) {
                showAd();
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                onPointsUpdateFailed();
            }
        });
    }

    private void showAd() {
        // The ad is shown only when loaded and the activity is alive; otherwise the success toast
        // and confetti follow at once, so the game always reaches the same ending.
        if (gameInterstitialAd != null && gameInterstitialAd.isReady() && !((Activity) ctx).isFinishing() && !((Activity) ctx).isDestroyed()) {
            gameInterstitialAd.showAd();
        } else {
            Toast.makeText(ctx, "Points added successfully!!", Toast.LENGTH_SHORT).show();
            showanimation();
        }
    }

    /**
     * Final screen for all success paths: it locks the game controls, hides the loader, and plays
     * confetti with a coin sound. The animation's end finishes the activity.
     */
    private void showanimation() {
        final LottieAnimationView konfettiView = findViewById(R.id.konfettiView);
        konfettiView.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                MediaPlayer pop = MediaPlayer.create(ctx, R.raw.coins_drop_pirate_gold);
                pop.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mediaPlayer) {
                        // Each confetti run creates its own player, which is released here once
                        // the sound completes.
                        mediaPlayer.reset();
                        mediaPlayer.release();
                    }
                });
                pop.start();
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
        sbtbutton.setEnabled(false);
        skipbutton.setEnabled(false);
        outercardview.setEnabled(false);
        frameLayout.setVisibility(View.GONE);
        konfettiView.setVisibility(View.VISIBLE);
        konfettiView.playAnimation();
    }

    /**
     * The interstitial load is started from both the success and the failure callback of the
     * Amazon video bid request. The bid response or error is attached as a local extra parameter
     * first, so the interstitial load always follows the bid's outcome.
     */
    private void loadInterstitialAd() {
        gameInterstitialAd = new MaxInterstitialAd(ctx.getResources().getString(R.string.game_inter), (Activity) ctx);

        String slotId = ctx.getResources().getString(R.string.amazon_game_inter);
        gameInterstitialAd.setListener(this);


        DTBAdRequest adLoader = new DTBAdRequest();
        adLoader.setSizes(new DTBAdSize.DTBVideo(320, 480, slotId));
        adLoader.loadAd(new DTBAdCallback() {
            @Override
            public void onFailure(final AdError adError) {
                gameInterstitialAd.setLocalExtraParameter("amazon_ad_error", adError);
                gameInterstitialAd.loadAd();
            }

            @Override
            public void onSuccess(final DTBAdResponse dtbAdResponse) {
                gameInterstitialAd.setLocalExtraParameter("amazon_ad_response", dtbAdResponse);
                gameInterstitialAd.loadAd();
            }
        });

    }


    @Override
    public void onAdLoaded(MaxAd ad) {

    }

    @Override
    public void onAdDisplayed(MaxAd ad) {

    }

    @Override
    public void onAdHidden(MaxAd ad) {
        Toast.makeText(ctx, "Points added successfully!!", Toast.LENGTH_SHORT).show();
        showanimation();
    }

    @Override
    public void onAdClicked(MaxAd ad) {

    }

    /**
     * Nothing is retried here; showAd then finds the ad not ready and falls back to the toast and
     * confetti.
     */
    @Override
    public void onAdLoadFailed(String adUnitId, MaxError error) {

    }

    @Override
    public void onAdDisplayFailed(MaxAd ad, MaxError error) {
        Toast.makeText(ctx, "Points added successfully!!", Toast.LENGTH_SHORT).show();

        showanimation();
    }

    @Override
    public void onBackPressed() {
        // A non-null timer means the game has started, so leaving asks for confirmation. Status 13
        // is the same code that backReceiver checks for before finishing.
        if (RotateGameTimer != null) {
            new Custom_functions().confirmBottomDialog(ctx, "Are you sure?", "This game can only be played once", 0, false, "Keep playing", "Leave now", 13);
        } else {
            super.onBackPressed();
        }
    }


    /**
     * Finishes the activity when a "dynamic_click" local broadcast carries data_later 13, which is
     * the code passed to the confirm dialog in onBackPressed.
     */
    BroadcastReceiver backReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int status = intent.getIntExtra("data_later", 0);
            if(status==13){
                finish();
            }

        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // The receiver is registered only between onResume and onPause, so the dialog's answer is
        // handled only while this screen is in the foreground.
        LocalBroadcastManager.getInstance(ctx).registerReceiver((backReceiver), new IntentFilter("dynamic_click"));
    }

    @Override
    protected void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(ctx).unregisterReceiver(backReceiver);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown so its onFinish cannot run skip or endGame on a destroyed activity.
        if (RotateGameTimer != null) RotateGameTimer.cancel();
    }
}
