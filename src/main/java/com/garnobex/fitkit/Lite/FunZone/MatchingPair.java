/*
 * Runs a timed memory game in which the player flips tiles on a grid to find matching pairs and
 * can earn one reward point per completed round. On start the activity checks the daily reward
 * count in Firebase and the image theme timestamp. The theme either brings remote tile images or
 * falls back to bundled mipmaps, and then the same shuffle and grid-building steps run. Tile
 * clicks go through onClick, which keeps the one or two selected tiles and an isBusy lock, and
 * shows stars as pairs are found. Winning writes a history entry and increments a total in a
 * Firebase transaction, while a timeout offers a replay. Both paths can end by showing an AppLovin
 * MAX interstitial, whose close or failure callbacks finish or restart the activity.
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
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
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
import com.garnobex.fitkit.Lite.localDB.daos.GpDao;
import com.garnobex.fitkit.R;
import com.safedk.android.utils.Logger;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import javax.inject.Inject;

/**
 * Activity that is both the click listener for every tile and the listener for the interstitial
 * ad, so tile taps and ad events all come back to this instance.
 */
public class MatchingPair extends Hilt_MatchingPair implements View.OnClickListener, MaxAdListener {

    /**
     * Grid size read from the "Row" and "Col" extras; both must be positive, since
     * initeMemoryButtons divides by them.
     */
    private int numCol;
    private int numRow;
    /**
     * Row times column; for example 4 by 4 gives 16 tiles and 8 pairs.
     */
    private int numOfElements;
    FrameLayout container;

    GridLayout theGridLayout;
    /**
     * Drawable ids for each pair, one entry per pair; filled from the first numOfElements / 2
     * entries of Images.
     */
    private int[] allButtonsGraphics;
    /**
     * For each tile position, an index into allButtonsGraphics and ImagesUrl; after shuffling,
     * each pair index appears at two positions when the tile count is even.
     */
    private int[] allButtonsGraphicLocation;
    /**
     * Tiles in row-major order, so the tile at (row, column) is at index row * numCol + column.
     */
    private MemoryButton[] allButtons;
    /**
     * First tile of the current attempt; it is cleared once the attempt is resolved, either by a
     * match animation or by the mismatch flip-back.
     */
    private MemoryButton selectButton1;
    /**
     * Second tile of a failed attempt, held only until the 800 ms flip-back clears it.
     */
    private MemoryButton selectButton2;


    /**
     * Fifteen bundled images, which caps a board at 30 tiles, because the graphics are copied from
     * here by pair count.
     */
    private int[] Images = new int[15];
    /**
     * Remote image URLs matching Images by index; entries stay null unless the ts node supplies a
     * timestamp.
     */
    private String[] ImagesUrl = new String[15];
    Context context;
    private String BgUrl = "";
    SharedPreferences settings;
    SharedPreferences.Editor editor;
    String lastupd;
    /**
     * Set while a mismatched pair is still face up; onClick ignores all taps until both tiles have
     * flipped back.
     */
    private boolean isBusy = false;
    /**
     * Set on timeout so that later taps are ignored.
     */
    private boolean isEnded = false;
    MediaPlayer flipsound, rightflipsound;
    final String FOR_TIMER = "forTimer";
    private int level;
    /**
     * Seconds allowed per level; the "forTimer" extra selects the entry and must be 0, 1 or 2.
     */
    private int[] timerSeconds = {30, 60, 90};
    /**
     * Selected time limit, also used as the progress bar's maximum and starting value.
     */
    private int numOfSeconds;
    private Timer timer;
    private TextView timer_txt;
    ImageView speakeron, speakeroff;
    Drawable vlondrawable, vloffdrawable, mDrawable, mDrawable1, mDrawable2;
    ConstraintLayout MatchinPairBg;
    FrameLayout loader;
    LottieAnimationView timeup, partypopper, winningcup;
    /**
     * Number of pairs matched so far in this round; it drives the first two stars.
     */
    int found;
    ProgressBar timeprogress;
    ImageView hollowstar1, hollowstar2, hollowstar3, popstar1, popstar2, popstar3, star1, star2, star3;
    TextView Title;
    Custom_functions customFunctions;
    /**
     * Set after a successful reward write, so that doAfterAdShown only shows a toast instead of
     * restarting the game.
     */
    boolean collectPoint;
    /**
     * Rewards already taken today, as read from the user record; updateGp stores count + 1 in the
     * history entry.
     */
    int count;
    /**
     * Local database access, supplied by dependency injection and passed to updateRoomData after a
     * reward is written.
     */
    @Inject
    GpDao gpDao;
    /**
     * Interstitial created in showInterstitialAd; it stays null when the daily-time check does not
     * pass, and each use first checks it for null.
     */
    MaxInterstitialAd gameInterstitialAd;

    /**
     * Resets the match count and reward flag and creates the helper before any lifecycle method
     * runs.
     */
    public MatchingPair() {
        found = 0;
        collectPoint = false;
        customFunctions = new Custom_functions();
    }

    /**
     * Sets up the views, sounds and ad banner, and then, only if checkTimeWithDialog returns 1,
     * starts the ad load, the daily-limit check and the theme lookup in parallel. If that check
     * fails, no grid or timer is created here.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_matching_pair);
        context = this;

        // The editor is kept in a field and shared by every callback that writes preferences; each
        // write ends with apply.
        settings = this.getSharedPreferences(getResources().getString(R.string.PREFS_NAME), Context.MODE_PRIVATE);
        editor = settings.edit();
        lastupd = settings.getString("lastupdate", "");

        bindUI();
        // On Android M and later, clears the light-status-bar flag and sets a black status bar so
        // that the status icons render light.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.black));
        }
//      set banner ad
        AppLovinBannerAd appLovinBannerAd = new AppLovinBannerAd();
        appLovinBannerAd.createBannerAd(context.getResources().getString(R.string.profile_banner), container, context);

        // Two separate players, so the flip sound and the match sound can overlap and be muted
        // together.
        flipsound = MediaPlayer.create(this, R.raw.flip_2);
        rightflipsound = MediaPlayer.create(this, R.raw.rightflip);

        // Missing extras default to 0, which leaves numOfElements at 0.
        numRow = getIntent().getIntExtra("Row", 0);
        numCol = getIntent().getIntExtra("Col", 0);
        numOfElements = numRow * numCol;

        Glide.with(this).load(R.drawable.popstar).into(popstar1);
        Glide.with(this).load(R.drawable.popstar).into(popstar2);
        Glide.with(this).load(R.drawable.popstar).into(popstar3);

        flipsound.setVolume(1, 1);
        rightflipsound.setVolume(1, 1);
        // The two speaker icons swap visibility; muting sets both players' volume to 0 rather than
        // stopping them.
        speakeron.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                speakeron.setVisibility(View.INVISIBLE);
                speakeroff.setVisibility(View.VISIBLE);
                flipsound.setVolume(0, 0);
                rightflipsound.setVolume(0, 0);
            }
        });

        speakeroff.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                speakeroff.setVisibility(View.INVISIBLE);
                speakeron.setVisibility(View.VISIBLE);
                flipsound.setVolume(1, 1);
                rightflipsound.setVolume(1, 1);
            }
        });

        // The loader stays visible until initeMemoryButtons hides it one second after the grid is
        // built.
        if (customFunctions.checkTimeWithDialog(context) == 1) {
            loader.setVisibility(View.VISIBLE);
            showInterstitialAd();
            // Reads the user's reward count for the day; a missing node counts as 0, and the
            // stored value must be a numeric string or parseInt throws.
            customFunctions.fetchUserDr(settings, new GetFBDataInterface() {
                @Override
                public void onStart() {
                }

                @Override
                public void onSuccess(DataSnapshot data) {
                    count = 0;
                    if (data.exists()) {
                        count = Integer.parseInt(data.getValue(String.class));
                    }
                    int crystal_dr;
                    // Premium status "1" or "2" allows 15 rewards a day and any other value allows
                    // 8; for example a count of 8 with a non-premium status blocks play.
                    if (settings.getString("premium_status","").equals("1") || settings.getString("premium_status","").equals("2")) {
                        crystal_dr = 15;
                    } else {
                        crystal_dr = 8;
                    }

                    // Only below the limit does fetchUserEarnings run, and that call is what
                    // starts the countdown; at or above the limit the timer never starts.
                    if (count < crystal_dr) {
                        fetchUserEarnings();
                    } else {
                        customFunctions.confirmBottomDialog(context, "Sorry", "You’ve reached the daily rewards limit. Play again tomorrow.", 0, false, "Go to home", null, 7);
                    }
                }

                @Override
                public void onFailure() {
                    Toast.makeText(context, context.getResources().getString(R.string.SomethingWentWrong), Toast.LENGTH_SHORT).show();
                }
            });
            // Runs alongside the reward check, so the grid may be built before or after the limit
            // is known.
            checkLastUpdate();
        }

        // Keeps the star and speaker drawables so the bg callback can tint them after the theme
        // loads.
        mDrawable = hollowstar1.getDrawable();
        mDrawable1 = hollowstar2.getDrawable();
        mDrawable2 = hollowstar3.getDrawable();
        vlondrawable = speakeron.getDrawable();
        vloffdrawable = speakeroff.getDrawable();

    }

    /**
     * Builds the board from the bundled images when no remote theme is available: fill Images,
     * size the arrays from numOfElements, copy the pair graphics, shuffle, then lay out tiles with
     * no URLs, so tiles are compared by image id.
     */
    private void defaultUI() {
        Images[0] = com.garnobex.fitkit.R.mipmap.walking_ua;
        Images[1] = com.garnobex.fitkit.R.mipmap.running_ua;
        Images[2] = com.garnobex.fitkit.R.mipmap.cycling_ua;
        Images[3] = com.garnobex.fitkit.R.mipmap.workout_ua;
        Images[4] = com.garnobex.fitkit.R.mipmap.quiz_ua;
        Images[5] = com.garnobex.fitkit.R.mipmap.stats_steps;
        Images[6] = com.garnobex.fitkit.R.mipmap.stats_active_days;
        Images[7] = com.garnobex.fitkit.R.mipmap.distance_ua_img;
        Images[8] = com.garnobex.fitkit.R.mipmap.hours;
        Images[9] = R.mipmap.gplogo_small;
        Images[10] = com.garnobex.fitkit.R.mipmap.notify_ico;
        Images[11] = com.garnobex.fitkit.R.mipmap.ic_biceps;
        Images[12] = R.mipmap.ic_trophy;
        Images[13] = com.garnobex.fitkit.R.mipmap.ic_walk;
        Images[14] = com.garnobex.fitkit.R.mipmap.fl_active_day;

        // Fresh arrays each time, since this and the remote-theme path both size them from
        // numOfElements.
        allButtons = new MemoryButton[numOfElements];
        allButtonsGraphics = new int[allButtons.length / 2];

        // With fewer than 100 rows the pair graphics are copied; numOfElements / 2 must not exceed
        // 15, or arraycopy throws.
        if (numRow < 100) {
            putAllButtonsGraphics();
        }

        allButtonsGraphicLocation = new int[allButtons.length];
        shuffleButtonGraphics();

        // Passes false so tiles are built without URLs and onClick compares them by drawable id.
        initeMemoryButtons(numRow, numCol, false);
    }

    /**
     * Reads the theme timestamp under lite/<countrycode>/Funzone/MatchingPair, with country code
     * defaulting to "91". A non-empty ts switches to remote images, while a missing, empty or
     * cancelled read falls back to defaultUI. Exactly one of the two board builds runs per call.
     */
    private void checkLastUpdate() {
        FirebaseDatabase database = FirebaseDatabase.getInstance();
        DatabaseReference liteRef = database.getReference();

        DatabaseReference mDatabase = liteRef.child("lite").child(settings.getString("countrycode", "91"))
                .child("Funzone")
                .child("MatchingPair");

        // Single-value listener, so the theme is read once and never updates during play.
        mDatabase.child("ts").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                if (snapshot.exists()) {
                    // The value is compared with an empty string and then cast to String, so ts
                    // must be stored as a string.
                    if (!snapshot.getValue().equals("")) {
                        String temp = (String) snapshot.getValue();
                        // Builds fifteen URLs numbered 1 to 15 from a fixed path, each with the
                        // timestamp as a ver parameter, so a new timestamp yields new URLs and so
                        // new cache entries.
                        for (int i = 0; i <= 14; i++) {
                            ImagesUrl[i] = "https://cdn.media-host.example/newfrontend/uploads/matchingpair/" + (i + 1) + ".webp?ver=" + temp;
                        }
                        BgUrl = "https://cdn.media-host.example/newfrontend/uploads/matchingpair/background.webp?ver=" + temp;
                        // Glide is only started while the activity is alive, since Glide.with on a
                        // destroyed activity throws.
                        if (!((Activity) context).isFinishing() && !((Activity) context).isDestroyed()) {
                            Glide.with(context)
                                    .load(BgUrl)
                                    .preload(500, 500);
                            // Loads the background as a Drawable and sets it on the root layout;
                            // nothing happens on clear, so the last background stays.
                            Glide.with(context).load(BgUrl).into(new CustomTarget<Drawable>() {
                                @Override
                                public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                                    MatchinPairBg.setBackground(resource);
                                }

                                @Override
                                public void onLoadCleared(@Nullable Drawable placeholder) {
                                }
                            });
                        }
                        // Saves the timestamp under themetimestamp for use elsewhere.
                        editor.putString("themetimestamp", temp);
                        editor.apply();

                        // Same array setup as defaultUI, but the tiles get URLs, so matches are
                        // decided by URL string.
                        allButtons = new MemoryButton[numOfElements];

                        allButtonsGraphics = new int[allButtons.length / 2];
                        if (numRow < 100) {
                            putAllButtonsGraphicsString();
                        }

                        allButtonsGraphicLocation = new int[allButtons.length];
                        shuffleButtonGraphics();
                        initeMemoryButtons(numRow, numCol, true);

                        // The bg flag picks the contrast of the timer, progress bar, title, stars
                        // and speaker icons. "0" tints them white and any other existing value
                        // tints them black, while a missing node leaves the defaults.
                        mDatabase.child("bg").addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(@NonNull DataSnapshot snapshot) {
                                if (snapshot.exists()) {
                                    if (snapshot.getValue().equals("0")) {
                                        timer_txt.setTextColor(Color.parseColor("#FFFFFF"));
                                        timeprogress.setProgressBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#60FFFFFF")));
                                        timeprogress.setSecondaryProgressTintList(ColorStateList.valueOf(Color.parseColor("#FFFFFF")));
                                        Title.setTextColor(Color.parseColor("#FFFFFF"));
                                        vlondrawable.setColorFilter(Color.parseColor("#FFFFFF"), PorterDuff.Mode.SRC_IN);
                                        mDrawable.setColorFilter(Color.parseColor("#FFFFFF"), PorterDuff.Mode.SRC_IN);
                                        mDrawable1.setColorFilter(Color.parseColor("#FFFFFF"), PorterDuff.Mode.SRC_IN);
                                        mDrawable2.setColorFilter(Color.parseColor("#FFFFFF"), PorterDuff.Mode.SRC_IN);
                                        vloffdrawable.setColorFilter(Color.parseColor("#FFFFFF"), PorterDuff.Mode.SRC_IN);
                                    } else {
                                        timer_txt.setTextColor(Color.parseColor("#000000"));
                                        timeprogress.setProgressBackgroundTintList(ColorStateList.valueOf(Color.parseColor("#20000000")));
                                        timeprogress.setSecondaryProgressTintList(ColorStateList.valueOf(Color.parseColor("#000000")));
                                        Title.setTextColor(Color.parseColor("#000000"));
                                        mDrawable.setColorFilter(Color.parseColor("#000000"), PorterDuff.Mode.SRC_IN);
                                        mDrawable1.setColorFilter(Color.parseColor("#000000"), PorterDuff.Mode.SRC_IN);
                                        mDrawable2.setColorFilter(Color.parseColor("#000000"), PorterDuff.Mode.SRC_IN);
                                        vlondrawable.setColorFilter(Color.parseColor("#000000"), PorterDuff.Mode.SRC_IN);
                                        vloffdrawable.setColorFilter(Color.parseColor("#000000"), PorterDuff.Mode.SRC_IN);
                                    }
                                }
                            }

                            @Override
                            public void onCancelled(@NonNull DatabaseError error) {

                            }
                        });

                    } else {
                        defaultUI();
                    }
                } else {
                    defaultUI();
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                // A cancelled theme read still produces a playable board from bundled images.
                defaultUI();
            }
        });
    }

    /**
     * Copies the first numOfElements / 2 image ids into allButtonsGraphics; the remote path still
     * needs them for MemoryButton, even though matching uses URLs. The count is at most 15 for
     * Images and exactly the destination length.
     */
    private void putAllButtonsGraphicsString() {
        if (numOfElements / 2 >= 0)
            System.arraycopy(Images, 0, allButtonsGraphics, 0, numOfElements / 2);
    }

    /**
     * Caches the user's total earnings from GPEarnings in preferences, records the start time of
     * this round under a key that includes lite_id, and then starts the countdown. A cancelled
     * read does none of this, so the timer never starts.
     */
    private void fetchUserEarnings() {
        FirebaseDatabase database = FirebaseDatabase.getInstance();
        DatabaseReference liteRef = database.getReference();

        DatabaseReference GPRef = liteRef.child("lite").child(settings.getString("countrycode", "91"))
                .child("GPEarnings")
                .child(settings.getString("lite_id", ""));

        GPRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // The stored earnings must be a numeric string or parseLong throws inside the
                // callback.
                if (snapshot.exists()) {
                    long earnings = Long.parseLong(snapshot.getValue(String.class));
                    editor.putLong("gp_earnings_game", earnings);
                    editor.apply();
                }
                // The timer is given one extra second, so level 0 runs 31 seconds, 31000 ms, with
                // 1000 ms ticks.
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                editor.putString("last_mp_time" + settings.getString("lite_id", ""), dateFormat.format(new Date()));
                editor.putBoolean("gw_closed", true);
                editor.apply();

                // Start timer
                initForTimer(numOfSeconds + 1, timer_txt);
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });
    }

    /**
     * Converts seconds to milliseconds and starts a Timer that gets this activity and the progress
     * bar; the field is kept so that winning and onDestroy can cancel it.
     */
    private void initForTimer(long _numOfSeconds, TextView textView) {
        timer = new Timer(_numOfSeconds * 1000, 1000, textView, this, timeprogress);
        timer.start();
    }

    /**
     * Creates one MemoryButton per cell, sized so the whole grid fits, and registers this activity
     * as its click listener. The change flag decides whether tiles carry their remote URL. Call
     * only after allButtonsGraphicLocation is shuffled, since each cell reads its pair index from
     * it.
     */
    public void initeMemoryButtons(int _rows, int _columns, boolean change) {
        theGridLayout = (GridLayout) findViewById(R.id.grid_layout_for_all);
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        // The variable named height holds size.x, the horizontal size, and width holds size.y; the
        // formulas below use them in that way.
        int height = size.x;
        int width = size.y;
        // Tile side is the smaller of column width and row height. Each allows 10 px per cell, and
        // 700 px of vertical space is kept for other views. For example a 1080 by 2340 screen with
        // 4 by 4 gives wd 260 and ht 400, so tiles are 260.
        int wd = (height - (_columns * 10)) / _columns;
        int ht = (width - 700 - (_rows * 10)) / _rows;
        int size1 = Math.min(wd, ht);
        MemoryButton tempButton;
        for (int row = 0; row < _rows; row++) {
            for (int column = 0; column < _columns; column++) {
                // Both branches use the same shuffled index for image id and URL, so two tiles
                // with equal URLs also have equal image ids.
                if (change) {
                    tempButton = new MemoryButton(this, row, column, allButtonsGraphics[allButtonsGraphicLocation[row * _columns + column]], size1, ImagesUrl[allButtonsGraphicLocation[row * _columns + column]]);
                } else {
                    tempButton = new MemoryButton(this, row, column, allButtonsGraphics[allButtonsGraphicLocation[row * _columns + column]], size1, null);
                }
                // A generated view id lets onClick tell a second tap on the same tile from a tap
                // on another tile.
                tempButton.setId(View.generateViewId());
                tempButton.setOnClickListener(this);
                allButtons[row * _columns + column] = tempButton;
                theGridLayout.addView(tempButton);
            }
        }
        // Hides the loader one second after the tiles are added, on the main thread's looper.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                loader.setVisibility(View.GONE);
            }
        }, 1000);
    }

    /**
     * First writes position i % pairs, so 16 tiles give 0 to 7 twice, and then swaps each position
     * with a random position. The tile count should be even; for example 9 tiles give pair index 0
     * three times. With no tiles the loops do nothing.
     */
    protected void shuffleButtonGraphics() {
        Random rand = new Random();

        // every graphic index appears twice
        for (int i = 0; i < allButtons.length; i++) {
            allButtonsGraphicLocation[i] = i % (allButtons.length / 2);
        }

        // The swap runs only for boards under 100 tiles; larger boards keep the ordered layout.
        for (int i = 0; i < allButtons.length; i++) {
            int temp = allButtonsGraphicLocation[i];
            if (allButtons.length < 100) {
                int randomIndex = rand.nextInt(allButtons.length);
                allButtonsGraphicLocation[i] = allButtonsGraphicLocation[randomIndex];
                allButtonsGraphicLocation[randomIndex] = temp;
            }
        }

    }

    /**
     * Binds the views and reads the level, which sets the time limit and the progress bar's range
     * before any timer exists.
     */
    private void bindUI() {
        container = findViewById(R.id.adView);
        timer_txt = findViewById(R.id.timer_game);
        loader = findViewById(R.id.loader);
        star1 = findViewById(R.id.star1);
        star2 = findViewById(R.id.star2);
        star3 = findViewById(R.id.star3);
        hollowstar1 = findViewById(R.id.hollowstar1);
        hollowstar2 = findViewById(R.id.hollowstar2);
        hollowstar3 = findViewById(R.id.hollowstar3);
        popstar1 = findViewById(R.id.popstar1);
        popstar2 = findViewById(R.id.popstar2);
        popstar3 = findViewById(R.id.popstar3);
        timeup = findViewById(R.id.timeup);
        partypopper = findViewById(R.id.partypopper);
        winningcup = findViewById(R.id.winningcup);
        speakeron = findViewById(R.id.speakeron);
        speakeroff = findViewById(R.id.speakeroff);
        // Level defaults to 0, the 30-second limit; any value other than 0, 1 or 2 throws when
        // timerSeconds is indexed.
        level = getIntent().getIntExtra(FOR_TIMER, 0);
        numOfSeconds = timerSeconds[level];
        timeprogress = findViewById(R.id.timer_progress);
        // The bar starts full, at the maximum, with one unit per second of the limit.
        timeprogress.setMax(numOfSeconds);
        timeprogress.setProgress(numOfSeconds);
        MatchinPairBg = findViewById(R.id.matchingpair_constrntlayout);
        Title = findViewById(R.id.Title_matching_pair);
    }

    /**
     * Same copy as putAllButtonsGraphicsString: the first numOfElements / 2 bundled ids, one per
     * pair.
     */
    public void putAllButtonsGraphics() {
        if (numOfElements / 2 >= 0)
            System.arraycopy(Images, 0, allButtonsGraphics, 0, numOfElements / 2);
    }

    /**
     * Handles a tile tap. The first tap stores and flips a tile. A second tap on a different tile
     * either locks both as matched or flips both back after 800 ms under the isBusy lock. Taps
     * while busy, after timeout, on a matched tile or on the same tile again are ignored.
     */
    @Override
    public void onClick(View view) {
        MemoryButton button = (MemoryButton) view;

        // The guards run before any state changes, so an ignored tap never disturbs the selection.
        if (isBusy) {
            return;
        }

        if (isEnded) {
            return;
        }

        if (button.isMatched) {
            return;
        }

        // The visible flip happens halfway through a 200 ms half-turn: the tile turns to 90
        // degrees, flips its face, and resets rotation. The null check skips the flip if the
        // selection was cleared in between.
        if (selectButton1 == null) {
            selectButton1 = button;
            button.animate().rotationY(90).setDuration(200).withEndAction(new Runnable() {
                @Override
                public void run() {
                    if (selectButton1 != null) {
                        selectButton1.flip();
                        button.setRotationY(0);
                    }

                }
            }).start();
            flipsound.start();
            return;
        }

        // Comparing generated view ids rejects a second tap on the already selected tile.
        if (selectButton1.getId() == button.getId()) {
            return;
        }

        boolean result;

        // Tiles built with URLs compare by URL and bundled tiles compare by drawable id, so the
        // chosen path follows whether the first tile has a URL.
        if (selectButton1.getUrl() != null) {
            result = selectButton1.getUrl().equals(button.getUrl());
        } else {
            result = selectButton1.getFrontImageID() == button.getFrontImageID();
        }

        if (result) {

            // The match is resolved only once the first tile has reported itself flipped; a tap
            // inside its 200 ms animation changes nothing and the second tile stays face down.
            if (selectButton1.isFlipped) {
                button.animate().rotationY(90).setDuration(200).withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        button.setRotationY(0);
                        button.flip();
                        button.setMatched(true);
                        selectButton1 = null;
                    }
                }).start();
                rightflipsound.start();
                // Both tiles are disabled at once while the second tile's flip is still animating,
                // and checkIfDone counts disabled tiles. selectButton1 itself is cleared only when
                // the animation ends.
                selectButton1.setMatched(true);
                selectButton1.setEnabled(false);
                button.setEnabled(false);

                // show stars
                found++;
                // For boards under 100 tiles, the first star appears at a quarter of the tile
                // count in pairs and the second at three-eighths. For 16 tiles those are 4 and 6
                // pairs, and the third star comes only with a full clear.
                if (numOfElements < 100) {
                    if (found >= (numOfElements / 4)) {
                        popstar1.setVisibility(View.VISIBLE);
                        hollowstar1.setVisibility(View.INVISIBLE);
                        star1.setVisibility(View.VISIBLE);
                    }
                    if (found >= (numOfElements * 3 / 8)) {
                        popstar2.setVisibility(View.VISIBLE);
                        hollowstar2.setVisibility(View.INVISIBLE);
                        star2.setVisibility(View.VISIBLE);
                    }

                }

                // When every tile is disabled, the timer is stopped so it cannot time out after a
                // win, then the win animations play and the collect sheet opens when the cup
                // animation ends.
                if (checkIfDone()) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (timer != null) {
                                timer.cancel();
                            }
                            rightflipsound.start();
                            popstar3.setVisibility(View.VISIBLE);
                            hollowstar3.setVisibility(View.INVISIBLE);
                            star3.setVisibility(View.VISIBLE);
                            partypopper.setVisibility(View.VISIBLE);
                            winningcup.setVisibility(View.VISIBLE);
                            winningcup.addAnimatorListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationStart(Animator animation) {

                                }

                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    partypopper.setVisibility(View.GONE);
                                    winningcup.setVisibility(View.GONE);

                                    // Status 1 makes the sheet's button call updateGp to write the
                                    // reward.
                                    resultBottomSheet(
                                            context,
                                            "WOOHOO!",
                                            "You have matched all the tiles and earned 1 Reward Point.",
                                            0,
                                            false,
                                            "Collect now",
                                            null,
                                            1);

                                }

                                @Override
                                public void onAnimationCancel(Animator animation) {

                                }

                                @Override
                                public void onAnimationRepeat(Animator animation) {

                                }
                            });
                        }
                    });

                }

            }

        } else {
            // Mismatch: the second tile is shown and isBusy blocks further taps until the
            // flip-back. Each flip-back end action clears its own field and unlocks, so both tiles
            // must finish before the next attempt starts cleanly.
            selectButton2 = button;
            button.animate().rotationY(90).setDuration(200).withEndAction(new Runnable() {
                @Override
                public void run() {
                    if (selectButton2 != null) {
                        selectButton2.flip();
                        selectButton2.setRotationY(0);
                    }
                }
            }).start();
            flipsound.start();
            isBusy = true;

            // After 800 ms each tile turns back with a 10 ms animation; the null checks skip any
            // tile whose field was already cleared.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (selectButton1 != null) {
                        selectButton1.animate().rotationY(90).setDuration(10).withEndAction(new Runnable() {
                            @Override
                            public void run() {
                                selectButton1.setRotationY(0);
                                selectButton1.flip();
                                selectButton1 = null;
                                isBusy = false;
                            }
                        }).start();
                    }

                    if (selectButton2 != null) {
                        selectButton2.animate().rotationY(90).setDuration(10).withEndAction(new Runnable() {
                            @Override
                            public void run() {
                                selectButton2.setRotationY(0);
                                selectButton2.flip();
                                selectButton2 = null;
                                isBusy = false;
                            }
                        }).start();
                    }
                }
            }, 800);
        }
    }

    /**
     * The round is done when no tile in allButtons is enabled; matched tiles are disabled, so this
     * means all pairs are found.
     */
    private boolean checkIfDone() {
        for (int i = 0; i < numOfElements; i++) {
            if (allButtons[i].isEnabled()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Closes the activity 1.5 seconds after the call, using a Handler on the calling thread's
     * looper.
     */
    private void backToMenu() {
        new Handler().postDelayed(new Runnable() {
            public void run() {
                finish();
            }
        }, 1500);
    }

    /**
     * Ends the round on timeout: isEnded blocks taps, the time-up animation plays, and when it
     * ends a sheet with status 0 offers a replay or exit.
     */
    public void timeOutForGame() {
        isEnded = true;
        timeup.setVisibility(View.VISIBLE);
        // Disabling the grid layout does not disable its tiles; the isEnded check in onClick is
        // what stops play.
        theGridLayout.setEnabled(false);
        timeup.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                timeup.setVisibility(View.GONE);

                resultBottomSheet(
                        context,
                        "Target not achieved",
                        "No worries, you can play again. Watch a quick ad to restart the game! Or play again in 15 mins.",
                        0,
                        false,
                        "Replay",
                        "No thanks",
                        0);

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    /**
     * The receiver is registered only while the activity is in the foreground and removed in
     * onPause, so broadcasts sent while paused are missed.
     */
    @Override
    protected void onResume() {
        super.onResume();
        LocalBroadcastManager.getInstance(context).registerReceiver(backReceiver,
                new IntentFilter("dynamic_click"));
    }

    @Override
    protected void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(context).unregisterReceiver(backReceiver);
    }

    /**
     * Finishes the activity when a "dynamic_click" local broadcast carries data_later equal to 13;
     * other values are ignored.
     */
    BroadcastReceiver backReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int value = intent.getIntExtra("data_later", 0);

            // 13 is also the status onBackPressed passes to its confirm dialog.
            if (value == 13) {
                finish();
            }
        }
    };

    /**
     * Cancels the countdown so it does not keep running after the activity is gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (timer != null)
            timer.cancel();
    }

    /**
     * Back press does not leave at once; it opens a confirm dialog with status 13 instead of
     * calling super.
     */
    @Override
    public void onBackPressed() {
        new Custom_functions().confirmBottomDialog(context
                , "Are you sure?"
                , "You will lose your progress if you exit now. You can then play again after 15 minutes."
                , 0
                , false
                , "Keep playing"
                , "Leave now"
                , 13
        );
    }

    /**
     * Shows a non-cancellable bottom sheet in which null texts hide their view and a false
     * visibility hides the animation. The ok button acts on status: 1 shows the loader and writes
     * the reward, and any other value shows the interstitial if ready or else logs "mp_replay" and
     * restarts with the same extras. The later button closes the activity.
     */
    public void resultBottomSheet(Context ctx, String title, String body, int anim, boolean visibility, String oknow, String later, int status) {
        final BottomSheetDialog dialog = new BottomSheetDialog(ctx);
        // Once shown, the sheet gets its rounded background and is forced fully expanded so the
        // buttons are visible without dragging.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                BottomSheetDialog bs = (BottomSheetDialog) dialog;
                FrameLayout bottomSheet = bs.findViewById(com.google.android.material.R.id.design_bottom_sheet);
                bottomSheet.setBackground(ctx.getResources().getDrawable(R.drawable.bs_curv));
                BottomSheetBehavior.from(bottomSheet).setState(BottomSheetBehavior.STATE_EXPANDED);
            }
        });
        dialog.setContentView(R.layout.result_word_game);
        // Not cancellable by back or outside touch, so the player must choose a button.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        LottieAnimationView lottieView = dialog.findViewById(R.id.animationView);
        TextView titleTxt = dialog.findViewById(R.id.title);
        TextView bodyTxt = dialog.findViewById(R.id.body);
        TextView oktxt = dialog.findViewById(R.id.ok);
        TextView latertxt = dialog.findViewById(R.id.later);

        if (title != null)
            titleTxt.setText(title);
        else
            titleTxt.setVisibility(View.GONE);

        if (body != null)
            bodyTxt.setText(body);
        else
            bodyTxt.setVisibility(View.GONE);

        if (oknow != null)
            oktxt.setText(oknow);
        else
            oktxt.setVisibility(View.GONE);

        if (later != null)
            latertxt.setText(later);
        else
            latertxt.setVisibility(View.GONE);

        if (visibility) {
            lottieView.setAnimation(anim);
            lottieView.playAnimation();
        } else
            lottieView.setVisibility(View.GONE);

        oktxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The sheet is dismissed before acting, so it is gone before updateGp's network
                // calls or the ad begins.
                if (status == 1) { // collect points
                    loader.setVisibility(View.VISIBLE);
                    updateGp();
                } else {
                    // With an ad ready the restart waits for onAdHidden or onAdDisplayFailed,
                    // which go through doAfterAdShown with collectPoint still false.
                    if (gameInterstitialAd != null && gameInterstitialAd.isReady() && !((Activity) ctx).isFinishing() && !((Activity) ctx).isDestroyed())
                        gameInterstitialAd.showAd();
                    else {
                        new Custom_functions()
                                .registerEventToFB(
                                        ctx,
                                        null,
                                        "mp_replay",
                                        null,
                                        settings
                                );
                        // Restarts the game with the same rows, columns and level, and then closes
                        // this instance.
                        Intent intented = new Intent(ctx, MatchingPair.class);
                        intented.putExtra("Row", numRow);
                        intented.putExtra("Col", numCol);
                        intented.putExtra(FOR_TIMER, level);
                        safedk_MatchingPair_startActivity_2123b0d64c15bda9a60341fa162cf5c1(MatchingPair.this, intented);
                        finish();
                    }
                }
            }
        });

        latertxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
            }
        });

        // The sheet is shown only while the activity is alive, since showing a dialog for a
        // finished activity fails.
        if (!((Activity) ctx).isFinishing() && !((Activity) ctx).isDestroyed())
            dialog.show();
    }

    /**
     * Writes one reward. It adds a history entry keyed by a per-day second value, mirrors it to
     * the local database, and increments the te total in a transaction. It then copies the
     * committed total to GPEarnings. The outcome steps run even if the transaction did not commit.
     */
    private void updateGp() {
        FirebaseDatabase database = FirebaseDatabase.getInstance();
        DatabaseReference liteRef = database.getReference();

        DatabaseReference mDatabase = liteRef.child("lite").child(settings.getString("countrycode", "91"))
                .child("GPHistory")
                .child(settings.getString("lite_id", ""));

        Map<String, Object> userGarnobexPoints = new HashMap<>();
        // p records this as reward number count + 1 for the day, and d marks the source as "dr".
        userGarnobexPoints.put("p", String.valueOf(count + 1));
        userGarnobexPoints.put("d", "dr");

        // Shifts the current epoch milliseconds by 330 minutes before dividing by a day's
        // milliseconds, so the day number changes at the shifted midnight.
        long curr_date = (new Date().getTime() + (330 * 60 * 1000)) / (24 * 60 * 60 * 1000); // according to time zone
        // Converts the day number back to seconds and adds 60; for example day 2 gives 172800 + 60
        // = 172860. Each reward on the same shifted day therefore uses the same key and replaces
        // the earlier entry.
        long curr_time_sec = Math.round(curr_date * 24 * 60 * 60 * 1000 / 1000) + 60;

        Map<String, Object> childUpdates = new HashMap<>();
        childUpdates.put("/" + String.valueOf(curr_time_sec), userGarnobexPoints);

        // Only on success does the rest run; a failed history write leaves no loader change, no
        // increment and no exit.
        mDatabase.updateChildren(childUpdates).addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void unused) {
                customFunctions.updateRoomData(gpDao, count, String.valueOf(curr_time_sec), "dr");

                // A transaction, so concurrent increments of the string total are not lost; the
                // function may run more than once and must stay free of side effects.
                mDatabase.child("te").runTransaction(new Transaction.Handler() {
                    @NonNull
                    @Override
                    public Transaction.Result doTransaction(@NonNull MutableData currentData) {
                        String value = currentData.getValue(String.class);
                        // A missing total starts at "1"; an existing value must be a numeric
                        // string, for example "41" becomes "42".
                        if (value == null) {
                            currentData.setValue("1");
                            return Transaction.success(currentData);
                        }

                        long totEarnings = Long.parseLong(value);
                        totEarnings++;

                        String finalEarnings = String.valueOf(totEarnings);

                        currentData.setValue(finalEarnings);

                        return Transaction.success(currentData);
                    }

                    @Override
                    public void onComplete(@Nullable DatabaseError error, boolean committed, @Nullable DataSnapshot currentData) {
                        // GPEarnings is updated only from a committed, non-null total.
                        if (committed && currentData != null && currentData.getValue(String.class) != null) {
                            FirebaseDatabase.getInstance().getReference().child("lite").child(settings.getString("countrycode", "91")).child("GPEarnings").child(settings.getString("lite_id", "")).setValue(currentData.getValue(String.class));
                        }
                        // These steps run after every completion, committed or not, so the flag
                        // and event are recorded either way.
                        editor.putBoolean("gw_gp_collected", true);
                        editor.apply();
                        new Custom_functions()
                                .registerEventToFB(
                                        context,
                                        null,
                                        "mp_win",
                                        null,
                                        settings
                                );

                        // Set before the ad so that doAfterAdShown toasts and finishes instead of
                        // restarting; with no ready ad, the toast and finish happen here.
                        collectPoint = true;
                        if (gameInterstitialAd != null && gameInterstitialAd.isReady() && !((Activity)context).isFinishing() && !((Activity)context).isDestroyed())
                            gameInterstitialAd.showAd();
                        else {
                            Toast.makeText(context, "GP awarded!!", Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    }
                });
            }
        });
    }

    /**
     * Starts a preload of the interstitial: the Amazon bid request runs first, and its response or
     * error is attached to the MAX ad as a local parameter before loadAd. Either outcome leads to
     * one MAX load.
     */
    private void showInterstitialAd() {
        gameInterstitialAd = new MaxInterstitialAd(context.getResources().getString(R.string.game_inter), (Activity) context);
        String AMAZON_GAMEINTERSTITIAL = context.getResources().getString(R.string.amazon_game_inter);
        gameInterstitialAd.setListener(this);

        DTBAdRequest adLoaderInterstitial = new DTBAdRequest();
        // Requests a 320 by 480 video slot using the ad unit id from resources.
        adLoaderInterstitial.setSizes(new DTBAdSize.DTBVideo(320, 480, AMAZON_GAMEINTERSTITIAL));

        // loadAd runs on both success and failure, so a failed bid still loads a MAX interstitial.
        adLoaderInterstitial.loadAd(new DTBAdCallback() {
            @Override
            public void onFailure(AdError adError) {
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
    public void onAdClicked(MaxAd ad) {

    }

    /**
     * Closing the ad is the point where the pending action runs, either the reward toast or a
     * restart.
     */
    @Override
    public void onAdHidden(MaxAd ad) {
        doAfterAdShown();
    }

    @Override
    public void onAdLoadFailed(String adUnitId, MaxError error) {

    }

    /**
     * A failed display still continues the game flow, but only while the activity is alive.
     */
    @Override
    public void onAdDisplayFailed(MaxAd ad, MaxError error) {
        if (!((Activity)context).isFinishing() && !((Activity)context).isDestroyed()){
            doAfterAdShown();
        }
    }

    /**
     * Runs after the interstitial closes or fails to show. After a reward it only toasts;
     * otherwise it logs "mp_replay" and restarts with the same grid and level. In both cases this
     * instance is finished.
     */
    private void doAfterAdShown() {
        if (collectPoint){
            Toast.makeText(context, "GP awarded!!", Toast.LENGTH_SHORT).show();
        } else {
            new Custom_functions()
                    .registerEventToFB(
                            context,
                            null,
                            "mp_replay",
                            null,
                            settings
                    );
            // The new instance reads the same extras, so the grid, level and timer match the round
            // that just ended.
            Intent intent = new Intent(this, MatchingPair.class);
            intent.putExtra("Row", numRow);
            intent.putExtra("Col", numCol);
            intent.putExtra(FOR_TIMER, level);
            safedk_MatchingPair_startActivity_2123b0d64c15bda9a60341fa162cf5c1(this, intent);
        }
        // Runs on both branches, so a restart never leaves two game screens open.
        finish();
    }

    /**
     * Writes a debug log line and then starts the given intent from the given activity; a null
     * intent is ignored and nothing is started.
     */
    public static void safedk_MatchingPair_startActivity_2123b0d64c15bda9a60341fa162cf5c1(MatchingPair p0, Intent p1) {
        Logger.d("SafeDK-Special|SafeDK: Call> Lcom/garnobex/fitkit/Lite/FunZone/MatchingPair;->startActivity(Landroid/content/Intent;)V");
        if (p1 == null) {
            return;
        }
        p0.startActivity(p1);
    }
}
