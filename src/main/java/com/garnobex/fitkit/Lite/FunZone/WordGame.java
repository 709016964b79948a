/*
 * Runs a timed letter-guessing game. A daily-reward check and the user's stored earnings decide a
 * word length, and a random word of that length is read from the Firebase Realtime Database and
 * shown as blank boxes. Taps on the on-screen alphabet either fill every matching box or cost a
 * life. A shared countdown, the life counter and the count of filled boxes decide whether the game
 * is won, lost on lives or lost on time; a win records the word locally and, when collected,
 * writes a point entry and increments a running total through a transaction. Interstitial ads sit
 * in front of hints, replays and the final exit, and every ad callback returns through
 * doAfterAdShown, which uses collectPoint, maxlife and lastKnownTime to choose between finishing,
 * restarting and revealing a hint.
 */
package com.garnobex.fitkit.Lite.FunZone;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Vibrator;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import javax.inject.Inject;

/**
 * The Hilt-generated base class performs the field injection of gpDao, and the MaxAdListener
 * callbacks below receive every event of the interstitial created in loadInterstitialAd.
 */
public class WordGame extends Hilt_WordGame implements MaxAdListener {
    SharedPreferences settings;
    SharedPreferences.Editor editor;
    TextView life, life_lost,timer;
    Context ctx;
    /**
     * Number of answer boxes filled so far, counting each occurrence of a letter separately; the
     * word is won when this equals Answer.length().
     */
    int presscount;
    CountDownTimer wordGuessTimer;
    EditText editText1, editText2, editText3, editText4, editText5,
            editText6, editText7;
    Animation shake, smallbigforth, smalltobig, zoomin;
    TextView letterA, letterB, letterC, letterD, letterE, letterF, letterG, letterH, letterI,
            letterJ, letterK, letterL, letterM, letterN, letterO, letterP, letterQ, letterR, letterS,
            letterT, letterU, letterV, letterW, letterX, letterY, letterZ;
    ImageView idea,idea2;
    /**
     * Lives left. A miss at 1 shows the lost-life badge and drops this to 0, and the next miss at
     * 0 ends the game, so starting from 5 the sixth wrong letter loses.
     */
    private int maxlife = 5;
    public String Answer;
    FrameLayout loader,container;
    /**
     * Milliseconds left on the countdown, refreshed on every tick. It is used to rebuild the timer
     * after a hint, and 0 means time ran out, which doAfterAdShown and onBackPressed both test.
     */
    long lastKnownTime =0;
    /**
     * Letters of the lowercased answer; index i corresponds to editText(i+1), and doAfterHint
     * reads from it to pick the hint letter.
     */
    public char[] position;
    public char letter;
    /**
     * count holds how many daily rewards were already taken, read in onCreate and written back as
     * count+1 by updateGp; howManyCalls limits how often fetchWord re-rolls a word the user has
     * already solved.
     */
    int count,howManyCalls =0;
    /**
     * collectPoint turns the next ad close into an exit after the point is recorded.
     * isFromOnCreate stays true during the start-up preload so a freshly loaded ad is not shown on
     * its own.
     */
    boolean collectPoint = false,isFromOnCreate = true;
    Custom_functions custom_functions = new Custom_functions();
    MaxInterstitialAd gameInterstitialAd;
    /**
     * Provided by Hilt and passed only to updateRoomData after a point is written online.
     */
    @Inject GpDao gpDao;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_word_game);
        ctx  = this;
        settings = getSharedPreferences(getResources().getString(R.string.PREFS_NAME), Context.MODE_PRIVATE);
        editor = settings.edit();
        // On API 23 and above the light-status-bar flag is cleared, so status-bar icons draw light
        // on the game's top colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = getWindow().getDecorView();
            decor.setSystemUiVisibility(decor.getSystemUiVisibility() &
                    ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            getWindow().setStatusBarColor(ContextCompat.getColor(ctx, R.color.word_game_top));
        }
        timer = findViewById(R.id.timer);
        idea = findViewById(R.id.idea);
        idea2 = findViewById(R.id.idea2);

        loader = findViewById(R.id.loader);
        // The loader stays up until updateUI hides it once a word has arrived, and it is shown
        // again whenever an ad or the point write is in progress.
        loader.setVisibility(View.VISIBLE);

        container = findViewById(R.id.adView);
        AppLovinBannerAd appLovinBannerAd = new AppLovinBannerAd();
        appLovinBannerAd.createBannerAd(ctx.getResources().getString(R.string.profile_banner),container,ctx);

        letterA = findViewById(R.id.a);
        letterB = findViewById(R.id.b);
        letterC = findViewById(R.id.c);
        letterD = findViewById(R.id.d);
        letterE = findViewById(R.id.e);
        letterF = findViewById(R.id.f);
        letterG = findViewById(R.id.g);
        letterH = findViewById(R.id.h);
        letterI = findViewById(R.id.i);
        letterJ = findViewById(R.id.j);
        letterK = findViewById(R.id.k);
        letterL = findViewById(R.id.l);
        letterM = findViewById(R.id.m);
        letterN = findViewById(R.id.n);
        letterO = findViewById(R.id.o);
        letterP = findViewById(R.id.p);
        letterQ = findViewById(R.id.q);
        letterR = findViewById(R.id.r);
        letterS = findViewById(R.id.s);
        letterT = findViewById(R.id.t);
        letterU = findViewById(R.id.u);
        letterV = findViewById(R.id.v);
        letterW = findViewById(R.id.w);
        letterX = findViewById(R.id.x);
        letterY = findViewById(R.id.y);
        letterZ = findViewById(R.id.z);
        editText1 = findViewById(R.id.editText1);
        editText2 = findViewById(R.id.editText2);
        editText3 = findViewById(R.id.editText3);
        editText4 = findViewById(R.id.editText4);
        editText5 = findViewById(R.id.editText5);
        editText6 = findViewById(R.id.editText6);
        editText7 = findViewById(R.id.editText7);
        life = findViewById(R.id.life);
        life_lost = findViewById(R.id.life_lost);


        smallbigforth = AnimationUtils.loadAnimation(ctx, R.anim.smallbigforth);
        smalltobig = AnimationUtils.loadAnimation(ctx, R.anim.smalltobig);
        shake = AnimationUtils.loadAnimation(ctx, R.anim.letter_shake);
        zoomin = AnimationUtils.loadAnimation(ctx, R.anim.zoom_in_same_size);
        // Hides the lost-life badge when its zoom ends, so each miss only flashes it briefly
        // instead of leaving it on screen.
        zoomin.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }
            @Override
            public void onAnimationEnd(Animation animation) {
                life_lost.setVisibility(View.GONE);
            }
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        // Besides the click listeners, this builds the 90-second timer; the timer is only started
        // in updateUI, so no time runs while the word is still loading.
        initializeListners();

        // Only a result of 1 leads to the ad preload and the word fetch; for any other result this
        // method does nothing more and the loader remains visible.
        if (custom_functions.checkTimeWithDialog(ctx)==1){
            // Preloads the interstitial while isFromOnCreate is still true, so onAdLoaded keeps it
            // ready rather than showing it right away.
            loadInterstitialAd();
            custom_functions.fetchUserDr(settings, new GetFBDataInterface() {
                @Override
                public void onSuccess(DataSnapshot snapshot) {
                    count = 0;
                    // The reward count is stored as a string and parsed here; a missing node
                    // leaves the count at 0.
                    if (snapshot.exists()) count = Integer.parseInt(snapshot.getValue(String.class));
                    // The daily limit is 8, or 15 when premium_status is "1" or "2". For example,
                    // a non-premium user with count 8 gets the limit dialog, while a premium user
                    // with count 8 goes on to play.
                    int total_dr = 8;
                    if (settings.getString("premium_status","").equals("1")
                            || settings.getString("premium_status","").equals("2")){
                        total_dr= 15;
                    }
                    if (count < total_dr){
                        fetchUserEarnings();
                    } else {
                        // The final argument 13 is the same value the bottomSheetReceiver checks
                        // in its "data" extra before closing this screen.
                        new Custom_functions().confirmBottomDialog(ctx, "Sorry"
                                ,"You’ve reached the daily rewards limit. Play again tomorrow.",
                                0,false,"Go to home",null,13);
                    }
                }

                @Override
                public void onFailure() {
                    Toast.makeText(ctx, ctx.getResources().getString(R.string.SomethingWentWrong), Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onStart() {
                }
            });
        }
    }

    /**
     * Binds each alphabet key to checkcharacter with its own uppercase letter. The hint icon leads
     * to an ad, and the timer is created last, after the listeners are in place.
     */
    private void initializeListners(){
        letterA.setOnClickListener(v -> checkcharacter("A", letterA));
        letterB.setOnClickListener(v -> checkcharacter("B", letterB));
        letterC.setOnClickListener(v -> checkcharacter("C", letterC));
        letterD.setOnClickListener(v -> checkcharacter("D", letterD));
        letterE.setOnClickListener(v -> checkcharacter("E", letterE));
        letterF.setOnClickListener(v -> checkcharacter("F", letterF));
        letterG.setOnClickListener(v -> checkcharacter("G", letterG));
        letterH.setOnClickListener(v -> checkcharacter("H", letterH));
        letterI.setOnClickListener(v -> checkcharacter("I", letterI));
        letterJ.setOnClickListener(v -> checkcharacter("J", letterJ));
        letterK.setOnClickListener(v -> checkcharacter("K", letterK));
        letterL.setOnClickListener(v -> checkcharacter("L", letterL));
        letterM.setOnClickListener(v -> checkcharacter("M", letterM));
        letterN.setOnClickListener(v -> checkcharacter("N", letterN));
        letterO.setOnClickListener(v -> checkcharacter("O", letterO));
        letterP.setOnClickListener(v -> checkcharacter("P", letterP));
        letterQ.setOnClickListener(v -> checkcharacter("Q", letterQ));
        letterR.setOnClickListener(v -> checkcharacter("R", letterR));
        letterS.setOnClickListener(v -> checkcharacter("S", letterS));
        letterT.setOnClickListener(v -> checkcharacter("T", letterT));
        letterU.setOnClickListener(v -> checkcharacter("U", letterU));
        letterV.setOnClickListener(v -> checkcharacter("V", letterV));
        letterW.setOnClickListener(v -> checkcharacter("W", letterW));
        letterX.setOnClickListener(v -> checkcharacter("X", letterX));
        letterY.setOnClickListener(v -> checkcharacter("Y", letterY));
        letterZ.setOnClickListener(v -> checkcharacter("Z", letterZ));
        idea.setOnClickListener(view -> {
            // With no lives left a hint is refused and no ad is requested.
            if (maxlife == 0) {
                Toast.makeText(ctx, "Sorry, you don't have any attempts remaining", Toast.LENGTH_SHORT).show();
            } else {
                showInterstitialAd();
            }
        });
        // 90 seconds expressed in milliseconds; createTimer takes milliseconds.
        lastKnownTime = 90*1000;
        createTimer(lastKnownTime);
    }



    /**
     * Replaces wordGuessTimer with a new one-second-interval countdown from the given
     * milliseconds, but does not start it. Callers must call start(), and they must cancel an
     * older timer themselves, since this only swaps the reference.
     */
    private void createTimer(long timeInMillis){
        wordGuessTimer = new CountDownTimer(timeInMillis,1000) {
            @Override
            public void onTick(long l) {
                lastKnownTime = l;
                // Formats the remaining time as m:ss using integer division. For example, l =
                // 65000 gives 65 seconds, shown as "1:05", and l = 9400 gives 9 seconds, shown as
                // "0:09".
                long totalSecs = l / 1000;
                long minutes = totalSecs / 60;
                long seconds = totalSecs % 60;
                if (seconds <10){
                    timer.setText(minutes+":"+"0"+seconds);
                }else {
                    timer.setText(minutes+":"+seconds);
                }
            }
            @Override
            public void onFinish() {
                // Zero marks the timeout, so when the ad from "Replay" closes, doAfterAdShown
                // takes the restart path.
                lastKnownTime = 0;
                timer.setText("0:00");
                // Status 0 means the ok button ("Replay") shows an interstitial instead of
                // collecting a point; "No thanks" closes the screen.
                resultBottomSheet(ctx,"Oh no! You ran out of time","No worries, you can play again. Watch a quick ad to restart the game! Or play again in 15 mins.",
                        0,false,"Replay","No thanks",0);
            }
        };
    }


    /**
     * Reveals every occurrence of the hinted letter, marks its key green and disabled through
     * hintcharacter, and adds one to presscount per revealed box. Answer is lowercase, so the
     * search uses the lowercase letter. For example, with Answer "apple" and c = 'p', it finds 1
     * and then 2, fills boxes 2 and 3, and adds 2 to presscount.
     */
    private void updateAfterHint(Character c) {
        String s = c.toString();
        int i = Answer.indexOf(s.toLowerCase());
        while (i >= 0) {
            switch (i) {
                case 0:
                    editText1.setText(s.toUpperCase());
                    editText1.setBackground(ctx.getResources().getDrawable(R.drawable.hidden_letter_back));
                    presscount += 1;
                    break;
                case 1:
                    editText2.setText(s.toUpperCase());
                    editText2.setBackground(ctx.getResources().getDrawable(R.drawable.hidden_letter_back));
                    presscount += 1;
                    break;
                case 2:
                    editText3.setText(s.toUpperCase());
                    editText3.setBackground(ctx.getResources().getDrawable(R.drawable.hidden_letter_back));
                    presscount += 1;
                    break;
                case 3:
                    editText4.setText(s.toUpperCase());
                    editText4.setBackground(ctx.getResources().getDrawable(R.drawable.hidden_letter_back));
                    presscount += 1;
                    break;
                case 4:
                    editText5.setText(s.toUpperCase());
                    editText5.setBackground(ctx.getResources().getDrawable(R.drawable.hidden_letter_back));
                    presscount += 1;
                    break;
                case 5:
                    editText6.setText(s.toUpperCase());
                    editText6.setBackground(ctx.getResources().getDrawable(R.drawable.hidden_letter_back));
                    presscount += 1;
                    break;
                case 6:
                    editText7.setText(s.toUpperCase());
                    editText7.setBackground(ctx.getResources().getDrawable(R.drawable.hidden_letter_back));
                    presscount += 1;
                    break;
            }
            hintcharacter(String.valueOf(c));
            // Searches again from just past the last hit; the loop ends when indexOf returns -1.
            i = Answer.indexOf(c.toString().toLowerCase(), i + 1);
        }
        // showInterstitialAd cancelled the countdown before the ad, so a new timer is built from
        // the saved remaining time and started. A game paused at 42000 ms resumes at 0:42.
        if (wordGuessTimer != null && lastKnownTime >0){
            createTimer(lastKnownTime);
            wordGuessTimer.start();
        }
        // A hint can complete the word, so the win check runs here as well as in updateScore.
        if (Answer.length() == presscount) {
            if (wordGuessTimer != null) wordGuessTimer.cancel();
            setpopupwin();
        }
    }

    /**
     * Reads this user's earnings from lite/<countrycode>/GPEarnings/<lite_id>, caches them as
     * gp_earnings_game, and picks the word length. Below 100 gives "4", below 200 gives "5", below
     * 500 gives "6", and anything else gives "7". For example, 150 gives "5", and a missing node
     * counts as 0 and gives "4".
     */
    private void fetchUserEarnings(){
        DatabaseReference mDatabase =  FirebaseDatabase.getInstance().getReference().child("lite").
                child(settings.getString("countrycode", "91"));
        mDatabase.child("GPEarnings").child(settings.getString("lite_id","")).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                long earnings = 0;
                if (snapshot.exists()) {
                    // The value is stored as a string, so it is parsed as a long; text that is not
                    // a number would throw here.
                    earnings =  Long.parseLong(snapshot.getValue(String.class));
                    editor.putLong("gp_earnings_game",earnings);
                    editor.apply();
                }
                if (earnings<100){
                    fetchWordsize(mDatabase,"4");
                }else if (earnings<200){
                    fetchWordsize(mDatabase,"5");
                }else if (earnings<500){
                    fetchWordsize(mDatabase,"6");
                }else {
                    fetchWordsize(mDatabase,"7");
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });
    }

    /**
     * Words of one length live under Funzone/WordGame/<length>, with child "s" holding how many
     * there are. The word is only requested once that count exists.
     */
    private void fetchWordsize(DatabaseReference mDatabase,String wordSize){
        DatabaseReference reference = mDatabase.child("Funzone").child("WordGame").child(wordSize);
        reference.child("s").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                if (snapshot.exists()){
                    fetchWord(reference,snapshot);
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });
    }

    /**
     * The count is cast directly to long, so the "s" node must hold a number. nextInt(size)+1
     * picks a key from 1 to size; for example, size 20 picks one of "1" to "20". A pool of one
     * always uses key "1".
     */
    private void fetchWord(DatabaseReference reference, DataSnapshot sizeSnapshot){
        long size = (long) sizeSnapshot.getValue();
        final long finalSize;
        if (size != 1){
            // pick a random word index between 1 and size
            Random r = new Random();
            finalSize = r.nextInt((int) size)+1;
        } else {
            finalSize = size;
        }
        reference.child(String.valueOf(finalSize)).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                if (snapshot.exists()) {
                    String word = snapshot.getValue(String.class);
                    // right_guessed_words is the comma-separated list that setpopupwin appends to;
                    // the default "no" stands in when nothing has been stored yet.
                    ArrayList<String> oldWords = new ArrayList<String>(Arrays.asList(
                            settings.getString("right_guessed_words", "no").split(",")));
                    if (oldWords.contains(word.toLowerCase())) {
                            // Re-rolls a word the user already solved. howManyCalls starts at 0
                            // and is raised before each re-roll, so values 0 through 5 allow six
                            // re-rolls; after that, or for a one-word pool, the repeated word is
                            // used anyway.
                            if (finalSize != 1 && howManyCalls <=5){
                                howManyCalls +=1;
                                fetchWord(reference,sizeSnapshot);
                            } else {
                                updateUI(word);
                            }
                    } else {
                        updateUI(word);
                    }
                }
            }
            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });
    }

    /**
     * Stores the lowercase answer, shows the first N boxes for lengths 3 to 7 (any other length
     * shows none), hides the loader and starts the countdown. It also saves the start time under a
     * key suffixed with lite_id, together with gw_closed.
     */
    private void updateUI(String word) {
        Answer = word.toLowerCase();
        position = Answer.toCharArray();
        int length = Answer.length();
        if(length==3){
            showEditext(editText1);
            showEditext(editText2);
            showEditext(editText3);
        }
        else if(length==4){
            showEditext(editText1);
            showEditext(editText2);
            showEditext(editText3);
            showEditext(editText4);
        }else if(length==5){
            showEditext(editText1);
            showEditext(editText2);
            showEditext(editText3);
            showEditext(editText4);
            showEditext(editText5);
        }else if(length==6){
            showEditext(editText1);
            showEditext(editText2);
            showEditext(editText3);
            showEditext(editText4);
            showEditext(editText5);
            showEditext(editText6);
        }else if(length==7){
            showEditext(editText1);
            showEditext(editText2);
            showEditext(editText3);
            showEditext(editText4);
            showEditext(editText5);
            showEditext(editText6);
            showEditext(editText7);
        }
        loader.setVisibility(View.GONE);
        // The timer exists here because initializeListners built it in onCreate before any fetch
        // started.
        wordGuessTimer.start();
        // Formatted with the device's default time zone, to second precision.
        @SuppressLint("SimpleDateFormat") SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        editor.putString("last_word_game_time"+settings.getString("lite_id",""),simpleDateFormat.format(new Date()));
        editor.putBoolean("gw_closed", true);
        editor.apply();
    }
    /**
     * Makes a box visible and plays the grow animation on it.
     */
    public void showEditext(EditText etid) {
        etid.setVisibility(View.VISIBLE);
        etid.startAnimation(smalltobig);
    }
    /**
     * Handles a tap on an alphabet key. i is the first index of the letter in Answer; -1 takes the
     * miss path, and any other value enters the loop that fills each matching box.
     */
    public void checkcharacter(String s, TextView letter_id) {
        int i = Answer.indexOf(s.toLowerCase());
        if (i < 0) {
            // A wrong key is greyed and disabled, so the same wrong letter cannot cost a second
            // life.
            letter_id.setEnabled(false);
            letter_id.setBackgroundColor(Color.parseColor("#CCCCCC"));
            letter_id.startAnimation(shake);
            letter_id.setTextColor(getResources().getColor(R.color.black));
            Vibrator v = (Vibrator) ctx.getSystemService(Context.VIBRATOR_SERVICE);
            v.vibrate(80);
            // Each miss creates its own player at low volume and releases it when playback
            // completes.
            MediaPlayer mp = MediaPlayer.create(ctx,R.raw.wrong_letter);
            mp.setVolume(0.1f,0.1f);
            mp.setOnCompletionListener(mediaPlayer -> {
                mediaPlayer.reset();
                mediaPlayer.release();
            });
            mp.start();
            // Lives are checked before they are decremented, so the out-of-lives sheet appears on
            // the miss that happens at 0. That sheet's ok button leads, after the ad, to
            // giveExtraLife.
            if (maxlife == 0) {
                if (wordGuessTimer != null) wordGuessTimer.cancel();
                resultBottomSheet(ctx,"Oh no! You ran out of lives","No worries, you can play again. Watch a quick ad to restart the game! Or play again in 15 mins.",
                        0,false,"Watch AD","No thanks",0);
            } else {
                life_lost.setVisibility(View.VISIBLE);
                life_lost.startAnimation(zoomin);
                --maxlife;
                life.setText(String.valueOf(maxlife));
            }
        }
        // Runs once per occurrence of the letter, playing the sound and filling one box each time.
        // For "hello" and "L", indices 2 and 3 fill boxes 3 and 4, and presscount rises by 2.
        while (i >= 0) {
            letter_id.setEnabled(false);
            letter_id.setBackgroundColor(Color.parseColor("#11C100"));
            letter_id.setTextColor(getResources().getColor(R.color.black));
            MediaPlayer mp = MediaPlayer.create(ctx,R.raw.right_letter);
            mp.setVolume(0.1f,0.1f);
            mp.setOnCompletionListener(mediaPlayer -> {
                mediaPlayer.reset();
                mediaPlayer.release();
            });
            mp.start();
            switch (i) {
                case 0:
                    animateText(letter_id, editText1);
                    editText1.setText(s.toUpperCase());
                    editText1.setBackground(ctx.getResources().getDrawable(R.drawable.hidden_letter_back));
                    updateScore();
                    break;
                case 1:
                    animateText(letter_id,editText2);
                    editText2.setText(s.toUpperCase());
                    editText2.setBackground(ctx.getResources().getDrawable(R.drawable.hidden_letter_back));
                    updateScore();
                    break;
                case 2:
                    animateText(letter_id,editText3);
                    editText3.setText(s.toUpperCase());
                    editText3.setBackground(ctx.getResources().getDrawable(R.drawable.hidden_letter_back));
                    updateScore();
                    break;
                case 3:
                    animateText(letter_id,editText4);
                    editText4.setText(s.toUpperCase());
                    editText4.setBackground(ctx.getResources().getDrawable(R.drawable.hidden_letter_back));
                    updateScore();
                    break;
                case 4:
                    animateText(letter_id,editText5);
                    editText5.setText(s.toUpperCase());
                    editText5.setBackground(ctx.getResources().getDrawable(R.drawable.hidden_letter_back));
                    updateScore();
                    break;
                case 5:
                    animateText(letter_id,editText6);
                    editText6.setText(s.toUpperCase());
                    editText6.setBackground(ctx.getResources().getDrawable(R.drawable.hidden_letter_back));
                    updateScore();
                    break;
                case 6:
                    animateText(letter_id,editText7);
                    editText7.setText(s.toUpperCase());
                    editText7.setBackground(ctx.getResources().getDrawable(R.drawable.hidden_letter_back));
                    updateScore();
                    break;
                default:

                    letter_id.startAnimation(shake);
                    letter_id.setTextColor(getResources().getColor(R.color.black));
                    Vibrator v = (Vibrator) ctx.getSystemService(Context.VIBRATOR_SERVICE);
                    v.vibrate(80);
                    if (maxlife == 0) {
                        if (wordGuessTimer != null) wordGuessTimer.cancel();
                        resultBottomSheet(ctx,"Oh no! You ran out of lives","No worries, you can play again. Watch a quick ad to restart the game! Or play again in 15 mins.",
                                0,false,"Watch AD","No thanks",0);

                    } else {
                        life_lost.setVisibility(View.VISIBLE);
                        life_lost.startAnimation(zoomin);
                        --maxlife;
                        life.setText(String.valueOf(maxlife));
                    }

            }
            i = Answer.indexOf(s.toLowerCase(), i + 1);
        }
    }

    /**
     * Replaces the key's click listener with one that slides the key to the box's x and y over one
     * second. The movement only runs if that listener later fires; nothing moves at the moment
     * this is called.
     */
    private void animateText(TextView letter_id,EditText editText){
        letter_id.setOnClickListener(v -> {
            float destX = editText.getX();
            float destY = editText.getY();

            letter_id.animate().x(destX).y(destY).setDuration(1000).start();
        });

    }

    /**
     * Called once per filled box. When the count reaches the answer length, it stops the countdown
     * and opens the win sheet.
     */
    private void updateScore(){
        ++presscount;
        if (Answer.length() == presscount) {
            if (wordGuessTimer != null) wordGuessTimer.cancel();
            setpopupwin();
        }
    }

    /**
     * Turns the key for a hinted letter green and disables it, so a letter revealed by a hint
     * cannot be tapped again; input that is not a-z changes nothing.
     */
    public void hintcharacter(String s) {
        switch (s.toLowerCase()) {
            case "a":
                letterA.setBackgroundColor(Color.parseColor("#11C100"));
                letterA.setTextColor(getResources().getColor(R.color.black));
                letterA.setEnabled(false);
                break;
            case "b":
                letterB.setBackgroundColor(Color.parseColor("#11C100"));
                letterB.setTextColor(getResources().getColor(R.color.black));
                letterB.setEnabled(false);
                break;
            case "c":
                letterC.setBackgroundColor(Color.parseColor("#11C100"));
                letterC.setTextColor(getResources().getColor(R.color.black));
                letterC.setEnabled(false);
                break;
            case "d":
                letterD.setBackgroundColor(Color.parseColor("#11C100"));
                letterD.setTextColor(getResources().getColor(R.color.black));
                letterD.setEnabled(false);
                break;
            case "e":
                letterE.setBackgroundColor(Color.parseColor("#11C100"));
                letterE.setTextColor(getResources().getColor(R.color.black));
                letterE.setEnabled(false);
                break;
            case "f":
                letterF.setBackgroundColor(Color.parseColor("#11C100"));
                letterF.setTextColor(getResources().getColor(R.color.black));
                letterF.setEnabled(false);
                break;
            case "g":
                letterG.setBackgroundColor(Color.parseColor("#11C100"));
                letterG.setTextColor(getResources().getColor(R.color.black));
                letterG.setEnabled(false);
                break;
            case "h":
                letterH.setBackgroundColor(Color.parseColor("#11C100"));
                letterH.setTextColor(getResources().getColor(R.color.black));
                letterH.setEnabled(false);
                break;
            case "i":
                letterI.setBackgroundColor(Color.parseColor("#11C100"));
                letterI.setTextColor(getResources().getColor(R.color.black));
                letterI.setEnabled(false);
                break;
            case "j":
                letterJ.setBackgroundColor(Color.parseColor("#11C100"));
                letterJ.setTextColor(getResources().getColor(R.color.black));
                letterJ.setEnabled(false);
                break;
            case "k":
                letterK.setBackgroundColor(Color.parseColor("#11C100"));
                letterK.setTextColor(getResources().getColor(R.color.black));
                letterK.setEnabled(false);
                break;
            case "l":
                letterL.setBackgroundColor(Color.parseColor("#11C100"));
                letterL.setTextColor(getResources().getColor(R.color.black));
                letterL.setEnabled(false);
                break;
            case "m":
                letterM.setBackgroundColor(Color.parseColor("#11C100"));
                letterM.setTextColor(getResources().getColor(R.color.black));
                letterM.setEnabled(false);
                break;
            case "n":
                letterN.setBackgroundColor(Color.parseColor("#11C100"));
                letterN.setTextColor(getResources().getColor(R.color.black));
                letterN.setEnabled(false);
                break;
            case "o":
                letterO.setBackgroundColor(Color.parseColor("#11C100"));
                letterO.setTextColor(getResources().getColor(R.color.black));
                letterO.setEnabled(false);
                break;
            case "p":
                letterP.setBackgroundColor(Color.parseColor("#11C100"));
                letterP.setTextColor(getResources().getColor(R.color.black));
                letterP.setEnabled(false);
                break;
            case "q":
                letterQ.setBackgroundColor(Color.parseColor("#11C100"));
                letterQ.setTextColor(getResources().getColor(R.color.black));
                letterQ.setEnabled(false);
                break;
            case "r":
                letterR.setBackgroundColor(Color.parseColor("#11C100"));
                letterR.setTextColor(getResources().getColor(R.color.black));
                letterR.setEnabled(false);
                break;
            case "s":
                letterS.setBackgroundColor(Color.parseColor("#11C100"));
                letterS.setTextColor(getResources().getColor(R.color.black));
                letterS.setEnabled(false);
                break;
            case "t":
                letterT.setBackgroundColor(Color.parseColor("#11C100"));
                letterT.setTextColor(getResources().getColor(R.color.black));
                letterT.setEnabled(false);
                break;
            case "u":
                letterU.setBackgroundColor(Color.parseColor("#11C100"));
                letterU.setTextColor(getResources().getColor(R.color.black));
                letterU.setEnabled(false);
                break;
            case "v":
                letterV.setBackgroundColor(Color.parseColor("#11C100"));
                letterV.setTextColor(getResources().getColor(R.color.black));
                letterV.setEnabled(false);
                break;
            case "w":
                letterW.setBackgroundColor(Color.parseColor("#11C100"));
                letterW.setTextColor(getResources().getColor(R.color.black));
                letterW.setEnabled(false);
                break;
            case "x":
                letterX.setBackgroundColor(Color.parseColor("#11C100"));
                letterX.setTextColor(getResources().getColor(R.color.black));
                letterX.setEnabled(false);
                break;
            case "y":
                letterY.setBackgroundColor(Color.parseColor("#11C100"));
                letterY.setTextColor(getResources().getColor(R.color.black));
                letterY.setEnabled(false);
                break;
            case "z":
                letterZ.setBackgroundColor(Color.parseColor("#11C100"));
                letterZ.setTextColor(getResources().getColor(R.color.black));
                letterZ.setEnabled(false);
                break;
        }
    }

    /**
     * Appends the solved word to right_guessed_words, which fetchWord checks to avoid repeats. For
     * example, "cat" followed by "dog" gives "cat,dog". It then shows the win sheet with status 1,
     * so its button calls updateGp, and the null second label hides the other button.
     */
    public void setpopupwin() {
        //adding this word to oldwords
        String oldWordsString = settings.getString("right_guessed_words","");
        String toSet;
        if (!oldWordsString.equals("")){
            toSet = oldWordsString + "," + Answer.toLowerCase();
        } else{
            toSet = Answer.toLowerCase();
        }
        editor.putString("right_guessed_words", toSet);
        editor.apply();
        resultBottomSheet(ctx,"Congratulations!","You have won 1 Garnobex Point. Come back in 15 mins to play again.",
                0,false,"Collect now",null,1);
    }

    /**
     * Writes one reward entry under lite/<countrycode>/GPHistory/<lite_id>. Once the write
     * succeeds it updates local data, increments the running total, mirrors that total into
     * GPEarnings, and then shows the closing ad.
     */
    private void updateGp(){
        DatabaseReference mDatabase =  FirebaseDatabase.getInstance().getReference().child("lite").
                child(settings.getString("countrycode", "91")).child("GPHistory").child(settings.getString("lite_id",""));
        Map<String , String> GPRoot = new HashMap<>();
        // Records the reward number as the previous count plus one; for example, a user with 3
        // rewards today writes "4".
        GPRoot.put("p", String.valueOf(count+1));
        GPRoot.put("d", "dr");

        // start of the current day (UTC+5:30) in seconds, plus one minute
        long date_in_millis = new Date().getTime() + 19800000;
        // Integer division floors the shifted time to whole days, and the day is converted back to
        // milliseconds and then to seconds. For example, 129600000 ms gives day 1, which is 86400
        // s, so the key becomes "86460". Every win on the same shifted day uses the same key.
        long days = (date_in_millis) / 86400000;
        long days2 = Math.round(days);
        final long curr_time_sec = days2 * 86400000;
        final long sec_sec = curr_time_sec/1000;
        long curr_dr_sec = sec_sec+60;

        Map<String, Object> childUpdates = new HashMap<>();
        childUpdates.put("/" + String.valueOf(curr_dr_sec), GPRoot);

        // The steps that follow run only after this history write succeeds.
        mDatabase.updateChildren(childUpdates).addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                // Mirrors the same entry into the local store through the injected gpDao.
                custom_functions.updateRoomData(gpDao,count, String.valueOf(curr_dr_sec), "dr");

                // The "te" child under the same user node holds the running total as a string.
                final DatabaseReference eranningRef = mDatabase.child("te");
                // A transaction is used so that concurrent increments are not lost: the database
                // re-runs doTransaction with the current value if it changed in the meantime. A
                // null value becomes "1"; otherwise "41" becomes "42".
                eranningRef.runTransaction(new Transaction.Handler() {
                    @Override
                    public Transaction.Result doTransaction(MutableData mutableData) {

                        String previous_gp_string = mutableData.getValue(String.class);
                        String toChange_gp;
                        if (previous_gp_string == null ){
                            toChange_gp = "1";
                            mutableData.setValue(toChange_gp);
                            return Transaction.success(mutableData);
                        } else {
                            long converted_gp = Long.parseLong(previous_gp_string);
                            converted_gp +=1;
                            toChange_gp = String.valueOf(converted_gp);
                            mutableData.setValue(toChange_gp);
                            return Transaction.success(mutableData);
                        }
                    }

                    @Override
                    public void onComplete(DatabaseError databaseError, boolean b, DataSnapshot dataSnapshot) {
                        // Only a committed transaction with a value copies the new total into
                        // GPEarnings, which fetchUserEarnings reads to choose the next word
                        // length.
                        if (b && dataSnapshot != null && dataSnapshot.getValue(String.class) != null) {
                            FirebaseDatabase.getInstance().getReference().child("lite").child(settings.getString("countrycode", "91")).child("GPEarnings").child(settings.getString("lite_id", "")).setValue(dataSnapshot.getValue(String.class));
                        }
                        // Whether or not the transaction committed, the collection is flagged, the
                        // win event is logged and collectPoint is set, so closing the ad that
                        // follows finishes the activity.
                        editor.putBoolean("gw_gp_collected", true);
                        editor.apply();
                        new Custom_functions().registerEventToFB(ctx, null, "gw_win", null, settings);
                        collectPoint =true;
                        showInterstitialAd();
                    }
                });
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Asks for confirmation only while a game is live, meaning a word is loaded with time and
        // lives remaining. The 7 matches the "data_later" value the receiver checks before
        // closing.
        if (Answer != null && lastKnownTime != 0 && maxlife != 0){
            new Custom_functions().confirmBottomDialog(ctx, "Are you sure?","You will lose your progress if " +
                    "you exit now. You can then play again after 15 minutes.",
                    0,false,"Keep playing","Leave now",7);
        }else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The receiver listens for "dynamic_click" broadcasts only while the activity is in the
        // foreground; onPause unregisters it.
        LocalBroadcastManager.getInstance(ctx).registerReceiver(bottomSheetReceiver,
                new IntentFilter("dynamic_click"));
    }

    @Override
    protected void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(ctx).unregisterReceiver(bottomSheetReceiver);
    }

    /**
     * Stops the countdown while the ad is up. The remaining time stays in lastKnownTime, and
     * updateAfterHint restarts the timer from it. A ready ad on a live activity is shown at once;
     * otherwise a fresh load is started with isFromOnCreate false, so onAdLoaded shows the ad as
     * soon as it arrives.
     */
    private void showInterstitialAd(){
        loader.setVisibility(View.VISIBLE);
        if (wordGuessTimer != null) wordGuessTimer.cancel();
        if (gameInterstitialAd != null && gameInterstitialAd.isReady() && !((Activity) ctx).isFinishing()
        && !((Activity) ctx).isDestroyed()) {
            gameInterstitialAd.showAd();
        } else {
            isFromOnCreate = false;
            loadInterstitialAd();
        }
    }

    /**
     * Creates a new interstitial on each call and first requests a 320x480 DTB video bid. Whether
     * that request succeeds or fails, the result is attached as a local extra parameter and the
     * interstitial is then loaded, so a load always follows the bid request.
     */
    private void loadInterstitialAd(){
        gameInterstitialAd = new MaxInterstitialAd(ctx.getResources().getString(R.string.game_inter), (Activity) ctx);
        String amazonAdId = ctx.getResources().getString(R.string.amazon_game_inter);
        gameInterstitialAd.setListener(this);
        // Use DTB SDK to load the ad
        DTBAdRequest adLoader = new DTBAdRequest();
        DTBAdSize dtbAdSize = new DTBAdSize.DTBVideo(320, 480, amazonAdId);
        adLoader.setSizes(dtbAdSize);
        adLoader.loadAd(new DTBAdCallback() {
            @Override
            public void onSuccess(@NonNull final DTBAdResponse dtbAdResponse) {
                gameInterstitialAd.setLocalExtraParameter( "amazon_ad_response", dtbAdResponse );
                gameInterstitialAd.loadAd();
            }

            @Override
            public void onFailure(AdError adError) {
                gameInterstitialAd.setLocalExtraParameter( "amazon_ad_error", adError );
                gameInterstitialAd.loadAd();
            }
        });
    }

    @Override
    public void onAdLoaded(MaxAd ad) {
        // A preload from onCreate stays unshown; only a load triggered by a user action is
        // displayed here.
        if (!isFromOnCreate) {
            if (gameInterstitialAd != null && gameInterstitialAd.isReady() && !((Activity) ctx).isFinishing()
                    && !((Activity) ctx).isDestroyed()) {
                gameInterstitialAd.showAd();
            }
        }
    }
    @Override
    public void onAdHidden(MaxAd ad) {
        // Every completed ad continues the flow that requested it.
        doAfterAdShown();
    }
    @Override
    public void onAdLoadFailed(String adUnitId, MaxError error) {
        // A failed load only continues the game when the user was waiting for it; a failed
        // start-up preload is ignored.
        if (!isFromOnCreate && !((Activity) ctx).isFinishing() && !((Activity) ctx).isDestroyed()) {
            doAfterAdShown();
        }
    }
    @Override
    public void onAdDisplayFailed(MaxAd ad, MaxError error) {
        // If the ad cannot be displayed, the game continues as though it had been shown, provided
        // the activity is still alive.
        if (!((Activity) ctx).isFinishing() && !((Activity) ctx).isDestroyed()) {
            doAfterAdShown();
        }
    }
    @Override
    public void onAdClicked(MaxAd ad) {
    }
    @Override
    public void onAdDisplayed(MaxAd ad) {
    }


    /**
     * Chooses the step that follows an ad. After a collected point it shows a toast and closes.
     * With no lives or no time left it restarts, and otherwise the ad was for a hint.
     */
    private void doAfterAdShown(){
        if (collectPoint){
            //awarded GP
            Toast.makeText(ctx, "GP awarded!!", Toast.LENGTH_SHORT).show();
            finish();
        }else{
            if (maxlife == 0 || lastKnownTime <=0) {
                giveExtraLife();
            } else {
                doAfterHint();
            }
        }
    }

    //START___ UI logic for Word Guess ads
    private void giveExtraLife(){
        if (wordGuessTimer != null) wordGuessTimer.cancel();
        loader.setVisibility(View.GONE);
        new Custom_functions().registerEventToFB(ctx, null, "gw_replay", null, settings);
        startActivity(new Intent(ctx,WordGame.class));
        finish();
    }

    /**
     * Hints the letter of the first empty box from left to right for words of 4 to 7 letters, and
     * updateAfterHint then fills every box holding that letter. For example, with "apple" and only
     * box 1 filled, position[1] is 'p', and boxes 2 and 3 are filled.
     */
    private void doAfterHint(){
        if (position.length == 4) {
            if (editText1.getText().toString().length() == 0) {
                updateAfterHint(position[0]);
            } else if (editText2.getText().toString().length() == 0) {
                updateAfterHint(position[1]);
            } else if (editText3.getText().toString().length() == 0) {
                updateAfterHint(position[2]);
            } else if (editText4.getText().toString().length() == 0) {
                updateAfterHint(position[3]);
            }
        }
        else if (position.length == 5) {
            if (editText1.getText().toString().length() == 0) {
                updateAfterHint(position[0]);
            } else if (editText2.getText().toString().length() == 0) {
                updateAfterHint(position[1]);
            } else if (editText3.getText().toString().length() == 0) {
                updateAfterHint(position[2]);
            } else if (editText4.getText().toString().length() == 0) {
                updateAfterHint(position[3]);
            } else if (editText5.getText().toString().length() == 0) {
                updateAfterHint(position[4]);
            }
        } else if (position.length == 6) {
            if (editText1.getText().toString().length() == 0) {
                updateAfterHint(position[0]);
            } else if (editText2.getText().toString().length() == 0) {
                updateAfterHint(position[1]);
            } else if (editText3.getText().toString().length() == 0) {
                updateAfterHint(position[2]);
            } else if (editText4.getText().toString().length() == 0) {
                updateAfterHint(position[3]);
            } else if (editText5.getText().toString().length() == 0) {
                updateAfterHint(position[4]);
            } else if (editText6.getText().toString().length() == 0) {
                updateAfterHint(position[5]);
            }
        } else if (position.length == 7) {
            if (editText1.getText().toString().length() == 0) {
                updateAfterHint(position[0]);
            } else if (editText2.getText().toString().length() == 0) {
                updateAfterHint(position[1]);
            } else if (editText3.getText().toString().length() == 0) {
                updateAfterHint(position[2]);
            } else if (editText4.getText().toString().length() == 0) {
                updateAfterHint(position[3]);
            } else if (editText5.getText().toString().length() == 0) {
                updateAfterHint(position[4]);
            } else if (editText6.getText().toString().length() == 0) {
                updateAfterHint(position[5]);
            } else if (editText7.getText().toString().length() == 0) {
                updateAfterHint(position[6]);
            }
        }
        // Hides both hint icons, so this screen allows only one hint per word.
        idea.setVisibility(View.INVISIBLE);
        idea2.setVisibility(View.INVISIBLE);
        loader.setVisibility(View.GONE);
    }
    //END___ UI logic for Word Guess ads


    public void resultBottomSheet(final Context ctx
            , String title1
            , String body1
            , int anim
            , boolean showAnim
            , String oktxt
            , String latertxt
            , int status){
        // Builds the non-dismissable result sheet. A null title, body or button label hides that
        // view. The ok button collects a point when status is 1 and shows an ad otherwise, and the
        // later button closes the screen. The ctx parameter shadows the field of the same name.
        final BottomSheetDialog dialog = new BottomSheetDialog(ctx);
        // When shown, the sheet gets the curved background and is forced fully expanded, so the
        // buttons are visible without dragging.
        dialog.setOnShowListener(dialog1 -> {
            BottomSheetDialog d1 = (BottomSheetDialog) dialog1;
            FrameLayout bottomSheet = d1.findViewById(com.garnobex.fitkit.R.id.design_bottom_sheet);
            bottomSheet.setBackground(ctx.getResources().getDrawable(R.drawable.bs_curv));
            BottomSheetBehavior.from(bottomSheet).setState(BottomSheetBehavior.STATE_EXPANDED);
        });
        dialog.setContentView(R.layout.result_word_game);
        // Outside touches and back presses do not close the sheet, so the only way out is one of
        // its buttons.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        LottieAnimationView animationView = dialog.findViewById(R.id.animationView);
        TextView title = dialog.findViewById(R.id.title);
        TextView body = dialog.findViewById(R.id.body);
        TextView ok = dialog.findViewById(R.id.ok);
        TextView later = dialog.findViewById(R.id.later);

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

        if (oktxt != null) {
            ok.setText(oktxt);
        } else {
            ok.setVisibility(View.GONE);
        }

        if (latertxt != null) {
            later.setText(latertxt);
        } else {
            later.setVisibility(View.GONE);
        }

        if (showAnim) {
            animationView.setAnimation(anim);
            animationView.playAnimation();
        } else {
            animationView.setVisibility(View.GONE);
        }

        ok.setOnClickListener(view -> {
            dialog.dismiss();
            // Status 1 comes only from setpopupwin. The loader covers the screen while updateGp
            // runs its database writes.
            if (status == 1) {
                loader.setVisibility(View.VISIBLE);
                updateGp();
            } else {
                showInterstitialAd();
            }
        });

        later.setOnClickListener(view -> {
            dialog.dismiss();
            finish();
        });

        // Shows the dialog only while the activity is alive, because showing a window on a
        // finishing or destroyed activity throws.
        Activity c = (Activity) ctx;
        if (!c.isFinishing() && !c.isDestroyed()) {
            dialog.show();
        }
    }

    /**
     * Closes this screen when a "dynamic_click" broadcast carries 13 in "data" (the limit dialog
     * from onCreate) or 7 in "data_later" (leaving from onBackPressed). A missing extra reads as 0
     * and is ignored.
     */
    BroadcastReceiver bottomSheetReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int data = intent.getIntExtra("data",0);
            if (data ==13){
                finish();
            }else {
                int data_later = intent.getIntExtra("data_later",0);
                if (data_later ==7){
                    finish();
                }
            }
        }
    };
}
