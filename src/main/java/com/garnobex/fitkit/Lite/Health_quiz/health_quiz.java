/*
 * Runs a ten-question timed health quiz and, when the user scores at least 7, walks through a
 * three-step checkout that records the session and advances reward counters. On launch it checks
 * the Realtime Database for a session or quiz already started today and either shows the intro or
 * redirects; a resumed quiz arrives with its progress in intent extras. Each question is read by
 * key from per-difficulty key lists, the next one is prefetched while the current one is on
 * screen, and every answer or timeout passes through fetchNextQue. Progress is mirrored into
 * SharedPreferences as it happens, and broadcast receivers registered while resumed turn dialog
 * choices into starting, claiming points or leaving. Each checkout step arms a 25-second watchdog
 * and sets a preference flag, so a retry resumes at the first unfinished step.
 */
package com.garnobex.fitkit.Lite.Health_quiz;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.airbnb.lottie.LottieAnimationView;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.card.MaterialCardView;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ServerValue;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FieldValue;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.WriteBatch;
import com.garnobex.fitkit.CustomFunctions.Custom_functions;
import com.garnobex.fitkit.FirebaseModels.Quizmodel;
import com.garnobex.fitkit.FirebaseModels.literwtransmodel;
import com.garnobex.fitkit.Firebaseinterfaces.GPHistoryupdate;
import com.garnobex.fitkit.Lite.CustomClasses.Errorscreen;
import com.garnobex.fitkit.Lite.Pojo.Session_history;
import com.garnobex.fitkit.Lite.subscribe.NewSubscriptionActivity;
import com.garnobex.fitkit.Parser.Parser;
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

/**
 * Also serves as the rewarded-ad listener: the ad is loaded when checkout starts, shown later from
 * ClaimGP, and the activity finishes once the ad is hidden or fails to display.
 */
public class health_quiz extends AppCompatActivity implements MaxRewardedAdListener {
    TextView checkout;
    TextView question;
    RelativeLayout option1lay,option2lay,option3lay,option4lay;
    MaterialCardView option1,option2,option3,option4,quizcard;
    LottieAnimationView option1anim,option2anim,option3anim,option4anim;
    TextView opt1txt, opt2txt, opt3txt, opt4txt,result,outof;
    TextView timer_text,greeting_text,greeting_detail;
    ConstraintLayout quiz_info_lay,result_lay,quiz_lay;
    FrameLayout pb;
    /**
     * fetch_timer counts down the question on screen; color_timer is the one-second pause after an
     * answer before moving on; thread is the 25-second watchdog that each checkout step starts and
     * cancels when its write succeeds.
     */
    CountDownTimer fetch_timer,color_timer,thread;
    ProgressBar timer_progress;
    /**
     * Per-question time in milliseconds, set from the question's t value as (t + 1) * 1000; the
     * default of 16000 equals a 15-second question plus one second.
     */
    long question_time=16000;
    /**
     * Letter of the correct answer (a to d) for the question on screen; afterClicked compares the
     * tapped option's letter against it.
     */
    String ca;
    ImageView iv1;
    ImageView iv2;
    ImageView iv3;
    ImageView iv4;
    ImageView iv5;
    ImageView iv6;
    ImageView iv7;
    ImageView iv8;
    ImageView iv9;
    ImageView iv10;
    ImageView back_to_main;
    TextView total_questions;

    /**
     * Country code from preferences, used as the child under lite for every per-user database path
     * in this activity.
     */
    String cc;
    Dialog dialog;
    Dialog dialog_back;
    String liteid;
    Context ctx;
    Parser parser;
    SharedPreferences settings;
    SharedPreferences.Editor editor;
    String Checkin,ch_out;
    /**
     * Points outcome of checkout: 10 when the referral path credited points during checkout, 5
     * when points are left for the user to claim, 0 otherwise; doaftercheckout and ClaimGP branch
     * on it.
     */
    int gp_awarded=0;
    /**
     * Set once the final result is written, so onBackPressed stops treating the quiz as in
     * progress and uses the result-screen branch instead.
     */
    boolean ch_out_flag=false;
    SimpleDateFormat sdf;

    /**
     * Keys of easy, medium and hard questions still eligible, with already-correct keys removed,
     * plus cqlist, the keys answered correctly, which is stored in the database as one
     * comma-joined string.
     */
    List<String> ezlist,medlist,hardlist,cqlist;
    /**
     * ez, med and hard are the eligible list sizes; the *_que fields count questions served per
     * difficulty; total_que_taken is the zero-based index of the question on screen until
     * fetchNextQue increments it; count tallies finished reward writes in firebasepush.
     */
    int ez=0,med=0,hard=0,ez_que=0,med_que=0,hard_que=0,total_correct_ans=0,total_que_taken=0,count=0;
    /**
     * Key of the question currently shown; it is dropped from all three lists once answered or
     * timed out and appended to cqlist when answered correctly.
     */
    String keyToAdd;
    /**
     * True when launched with saved progress; fetchQuerange then continues by the remaining quota
     * instead of calling fetchFirstque.
     */
    boolean isfromMiddle = false;
    /**
     * keyForUI is the prefetched next question's key, emptied when UpdateUI consumes it;
     * difficultyForUI is the difficulty of the most recent fetchQue result and decides which
     * counter fetchNextQue increments.
     */
    String keyForUI,difficultyForUI;
    /**
     * True while a fetchQue read is outstanding, so fetchNextQue does not start a second read for
     * the same question slot.
     */
    boolean quePending;
    Quizmodel quizmodelForUI;
    MaxRewardedAd mRewardedAd;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_health_quiz);
        ctx=health_quiz.this;
        dialog=new Dialog(ctx);
        // Mode 0 is MODE_PRIVATE. allowuser4 is set back to true on every entry; checkact sets it
        // to false when a quiz was already started today.
        settings=getSharedPreferences(ctx.getResources().getString(R.string.PREFS_NAME), 0);
        editor=settings.edit();
        editor.putBoolean("allowuser4",true);
        editor.apply();
        liteid=settings.getString("lite_id","");
        cc=settings.getString("countrycode","");

        quiz_info_lay=(ConstraintLayout)findViewById(R.id.quiz_info_lay);
        result_lay=(ConstraintLayout)findViewById(R.id.result_lay);
        quiz_lay=(ConstraintLayout)findViewById(R.id.quiz_lay);
        back_to_main=(ImageView)findViewById(R.id.back);
        pb = findViewById(R.id.pbhelp);
        // The loader stays visible until the session checks decide whether to show the intro or
        // redirect.
        pb.setVisibility(View.VISIBLE);
        option1 = (MaterialCardView) findViewById(R.id.option1);
        option2 = (MaterialCardView) findViewById(R.id.option2);
        option3 = (MaterialCardView) findViewById(R.id.option3);
        option4 = (MaterialCardView) findViewById(R.id.option4);
        option1anim = (LottieAnimationView) findViewById(R.id.option1anim);
        option2anim = (LottieAnimationView) findViewById(R.id.option2anim);
        option3anim = (LottieAnimationView) findViewById(R.id.option3anim);
        option4anim = (LottieAnimationView) findViewById(R.id.option4anim);

        option1lay = (RelativeLayout) findViewById(R.id.option1lay);
        option2lay = (RelativeLayout) findViewById(R.id.option2lay);
        option3lay = (RelativeLayout) findViewById(R.id.option3lay);
        option4lay = (RelativeLayout) findViewById(R.id.option4lay);

        opt1txt = (TextView) findViewById(R.id.opt1txt);
        opt2txt = (TextView) findViewById(R.id.opt2txt);
        opt3txt = (TextView) findViewById(R.id.opt3txt);
        opt4txt = (TextView) findViewById(R.id.opt4txt);
        result = (TextView) findViewById(R.id.result);
        outof=(TextView)findViewById(R.id.outof);
        greeting_text=(TextView)findViewById(R.id.greeting_text);
        greeting_detail=(TextView)findViewById(R.id.greeting_detail);

        checkout = (TextView) findViewById(R.id.chout);
        question = (TextView) findViewById(R.id.question);
        iv1=(ImageView)findViewById(R.id.first);
        iv2=(ImageView)findViewById(R.id.second);
        iv3=(ImageView)findViewById(R.id.third);
        iv4=(ImageView)findViewById(R.id.fourth);
        iv5=(ImageView)findViewById(R.id.fifth);
        iv6=(ImageView)findViewById(R.id.sixth);
        iv7=(ImageView)findViewById(R.id.seven);
        iv8=(ImageView)findViewById(R.id.eight);
        iv9=(ImageView)findViewById(R.id.nine);
        iv10=(ImageView)findViewById(R.id.ten);
        total_questions=(TextView) findViewById(R.id.total_questions);
        timer_text=(TextView)findViewById(R.id.q_timer);
        quizcard=(MaterialCardView)findViewById(R.id.quizcard);
        timer_progress=(ProgressBar)findViewById(R.id.timer_progress);
        // The bar spans 15 seconds; createTimer writes the remaining whole seconds to its
        // secondary progress, and ProgressBar clamps values above the max, so longer question
        // times show a full bar until they drop under 15.
        timer_progress.setMax(15);
        timer_progress.setProgress(15);
        // Check-in and check-out timestamps use this pattern; the part before the space,
        // yyyy-MM-dd, becomes the per-day key in Quizhistory, Sessions and userstats, and compares
        // correctly as a plain string.
        sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        // Fires once after about a second so the green or red feedback stays visible; it then
        // removes the answered key from every difficulty list so it cannot be drawn again, shows
        // the loader and advances.
        color_timer=new CountDownTimer(1000, 100) {
            public void onFinish() {
                ezlist.remove(keyToAdd);
                medlist.remove(keyToAdd);
                hardlist.remove(keyToAdd);
                pb.setVisibility(View.VISIBLE);
                fetchNextQue();
            }

            @Override
            public void onTick(long l) {

            }
        };

        // Checkout watchdog: if a step's write has not cancelled it within 25 seconds, the steps
        // dialog switches to its retry state through status 11.
        thread = new CountDownTimer(25000, 1000) {
            public void onFinish() {

                success_steps_dialog(ctx,11);
            }

            @Override
            public void onTick(long l) {

            }
        };
        Intent intent = getIntent();
        // A non-zero count means an interrupted quiz is being resumed with its progress passed as
        // extras; zero takes the fresh path through checksession.
        total_que_taken= intent.getIntExtra("total_que_taken",0);
        if(total_que_taken !=0) {
            Custom_functions customFunctions = new Custom_functions();
            // Continues only when checkTimeWithDialog returns 1; otherwise nothing further is
            // loaded and the loader stays visible.
            if (customFunctions.checkTimeWithDialog(ctx) == 1) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    View decor = getWindow().getDecorView();
                    decor.setSystemUiVisibility(decor.getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                    getWindow().setStatusBarColor(ContextCompat.getColor(ctx, R.color.gft_splash_start));
                }
                ez_que = intent.getIntExtra("ez_que",0);
                med_que = intent.getIntExtra("med_que",0);
                hard_que = intent.getIntExtra("hard_que",0);
                Checkin = intent.getStringExtra("Checkin");
                total_correct_ans = intent.getIntExtra("total_correct_ans",0);
                // Each circle extra restores one progress icon: "1" shows a tick, "0" a cross, and
                // any other value leaves the default. Nine circles are restored because
                // afterClicked stores no preference for the tenth position.
                if (intent.getStringExtra("first_que_circle").equals("1")) {
                    iv1.setImageDrawable(ctx.getResources().getDrawable(R.mipmap.tick_white_back));
                } else if (intent.getStringExtra("first_que_circle").equals("0")) {
                    iv1.setImageDrawable(ctx.getResources().getDrawable(R.mipmap.wrong_white_back));
                }
                if (intent.getStringExtra("second_que_circle").equals("1")) {
                    iv2.setImageDrawable(ctx.getResources().getDrawable(R.mipmap.tick_white_back));
                } else if (intent.getStringExtra("second_que_circle").equals("0")) {
                    iv2.setImageDrawable(ctx.getResources().getDrawable(R.mipmap.wrong_white_back));
                }
                if (intent.getStringExtra("third_que_circle").equals("1")) {
                    iv3.setImageDrawable(ctx.getResources().getDrawable(R.mipmap.tick_white_back));
                } else if (intent.getStringExtra("third_que_circle").equals("0")) {
                    iv3.setImageDrawable(ctx.getResources().getDrawable(R.mipmap.wrong_white_back));
                }
                if (intent.getStringExtra("fourth_que_circle").equals("1")) {
                    iv4.setImageDrawable(ctx.getResources().getDrawable(R.mipmap.tick_white_back));
                } else if (intent.getStringExtra("fourth_que_circle").equals("0")) {
                    iv4.setImageDrawable(ctx.getResources().getDrawable(R.mipmap.wrong_white_back));
                }
                if (intent.getStringExtra("fifth_que_circle").equals("1")) {
                    iv5.setImageDrawable(ctx.getResources().getDrawable(R.mipmap.tick_white_back));
                } else if (intent.getStringExtra("fifth_que_circle").equals("0")) {
                    iv5.setImageDrawable(ctx.getResources().getDrawable(R.mipmap.wrong_white_back));
                }
                if (intent.getStringExtra("sixth_que_circle").equals("1")) {
                    iv6.setImageDrawable(ctx.getResources().getDrawable(R.mipmap.tick_white_back));
                } else if (intent.getStringExtra("sixth_que_circle").equals("0")) {
                    iv6.setImageDrawable(ctx.getResources().getDrawable(R.mipmap.wrong_white_back));
                }
                if (intent.getStringExtra("seventh_que_circle").equals("1")) {
                    iv7.setImageDrawable(ctx.getResources().getDrawable(R.mipmap.tick_white_back));
                } else if (intent.getStringExtra("seventh_que_circle").equals("0")) {
                    iv7.setImageDrawable(ctx.getResources().getDrawable(R.mipmap.wrong_white_back));
                }
                if (intent.getStringExtra("eight_que_circle").equals("1")) {
                    iv8.setImageDrawable(ctx.getResources().getDrawable(R.mipmap.tick_white_back));
                } else if (intent.getStringExtra("eight_que_circle").equals("0")) {
                    iv8.setImageDrawable(ctx.getResources().getDrawable(R.mipmap.wrong_white_back));
                }
                if (intent.getStringExtra("ninth_que_circle").equals("1")) {
                    iv9.setImageDrawable(ctx.getResources().getDrawable(R.mipmap.tick_white_back));
                } else if (intent.getStringExtra("ninth_que_circle").equals("0")) {
                    iv9.setImageDrawable(ctx.getResources().getDrawable(R.mipmap.wrong_white_back));
                }
                pb.setVisibility(View.VISIBLE);
                quiz_info_lay.setVisibility(View.GONE);
                quiz_lay.setVisibility(View.GONE);
                // Marks the resume so fetchQuerange picks the next question from the remaining
                // quota, or writes the final result straight away when all ten were already taken.
                isfromMiddle=true;
                getCorrectQues();
            }
        }
        else{
            // Fresh start: the intro appears only after checksession and checkact find no finished
            // session and no quiz started today.
            checksession();

        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Each option disables all four cards before scoring so a second tap cannot score the same
        // question twice; UpdateUI enables them again for the next question.
        option1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                option1.setEnabled(false);
                option2.setEnabled(false);
                option3.setEnabled(false);
                option4.setEnabled(false);
                afterClicked("a", option1lay, option1, option1anim);
            }
        });

        option2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                option1.setEnabled(false);
                option2.setEnabled(false);
                option3.setEnabled(false);
                option4.setEnabled(false);

                afterClicked("b", option2lay, option2, option2anim);
            }
        });

        option3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                option1.setEnabled(false);
                option2.setEnabled(false);
                option3.setEnabled(false);
                option4.setEnabled(false);

                afterClicked("c", option3lay, option3, option3anim);
            }
        });

        option4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                option1.setEnabled(false);
                option2.setEnabled(false);
                option3.setEnabled(false);
                option4.setEnabled(false);

                afterClicked("d", option4lay, option4, option4anim);
            }
        });

        checkout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Disabled to block repeat taps while the checkout chain runs; it is enabled again
                // only when the time check fails.
                checkout.setEnabled(false);
                Custom_functions customFunctions = new Custom_functions();
                if (customFunctions.checkTimeWithDialog(ctx) == 1) {
                    // 7 correct out of 10 is the pass mark. A pass loads the rewarded ad for later
                    // use in ClaimGP, resets actchpt_44 to f so step three will run, opens the
                    // steps dialog and starts step one; a fail has nothing to check out, so the
                    // screen closes.
                    if(total_correct_ans >= 7) {
                        loadInmobirewarded();
                        editor.putString("actchpt_44", "f");
                        editor.apply();
                        success_steps_dialog(ctx,0);
                        updateQuizhistory();
                    }
                    else {
                        finish();
                    }
                } else {
                    checkout.setEnabled(true);
                }
            }
        });
        back_to_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // After a pass, leaving asks for confirmation with code 6, which
                // mDynamicClickReceiver answers by finishing; after a fail the screen closes at
                // once.
                if(total_correct_ans >= 7)
                {
                    Custom_functions customFunctions = new Custom_functions();
                    customFunctions.confirmBottomDialog(ctx, null,
                            ctx.getResources().getString(R.string.res_back_warn), R.raw.warning,true,
                            ctx.getResources().getString(R.string.waitbut),
                            ctx.getResources().getString(R.string.backbut),6);
                }
                else {
                    finish();
                }
            }
        });

    }
    /**
     * Scores a tap, where s is the option's letter. Either way it cancels the question timer,
     * colours the tapped card, plays a tick or cross animation and sets the icon at index
     * total_que_taken, saving it as an X_que_circle preference for indices 0 to 8 so a resume can
     * redraw it. The tenth index saves nothing because the quiz ends there. color_timer then moves
     * on after a second, so the next question never appears before the feedback.
     */
    private void afterClicked(String s, RelativeLayout option_lay, MaterialCardView option, LottieAnimationView option_anim){
        if (ca.equals(s)) {
            // The running score is saved straight away so a resumed quiz starts from it; a wrong
            // answer leaves it unchanged.
            total_correct_ans = total_correct_ans + 1;
            editor.putInt("total_correct_ans",total_correct_ans);
            editor.apply();
            fetch_timer.cancel();
            option_lay.setBackground(ctx.getResources().getDrawable(R.drawable.quiz_right));
            option.setStrokeColor(Color.parseColor("#00892D"));
            option_anim.setVisibility(View.VISIBLE);
            option_anim.setAnimation(R.raw.green_tick);
            option_anim.playAnimation();
            // Only correctly answered keys are collected; they are later written to Correctques
            // and filtered out of future quizzes by fetchQuerange.
            cqlist.add(keyToAdd);
            // Zero-based here: index 0 is the first circle and 9 the tenth; fetchNextQue
            // increments the index only after this scoring.
            if (total_que_taken == 9) {
                iv10.setImageDrawable(ctx.getResources().getDrawable(R.mipmap.tick_white_back));
            } else if (total_que_taken == 8) {
                editor.putString("ninth_que_circle","1");
                iv9.setImageDrawable(ctx.getResources().getDrawable(R.mipmap.tick_white_back));
            } else if (total_que_taken == 7) {
                editor.putString("eight_que_circle","1");
                iv8.setImageDrawable(ctx.getResources().getDrawable(R.mipmap.tick_white_back));
            } else if (total_que_taken == 6) {
                editor.putString("seventh_que_circle","1");
                iv7.setImageDrawable(ctx.getResources().getDrawable(R.mipmap.tick_white_back));
            } else if (total_que_taken == 5) {
                editor.putString("sixth_que_circle","1");
                iv6.setImageDrawable(ctx.getResources().getDrawable(R.mipmap.tick_white_back));
            } else if (total_que_taken == 4) {
                editor.putString("fifth_que_circle","1");
                iv5.setImageDrawable(ctx.getResources().getDrawable(R.mipmap.tick_white_back));
            } else if (total_que_taken == 3) {
                editor.putString("fourth_que_circle","1");
                iv4.setImageDrawable(ctx.getResources().getDrawable(R.mipmap.tick_white_back));
            } else if (total_que_taken == 2) {
                editor.putString("third_que_circle","1");
                iv3.setImageDrawable(ctx.getResources().getDrawable(R.mipmap.tick_white_back));
            } else if (total_que_taken == 1) {
                editor.putString("second_que_circle","1");
                iv2.setImageDrawable(ctx.getResources().getDrawable(R.mipmap.tick_white_back));
            } else if (total_que_taken == 0) {
                editor.putString("first_que_circle","1");
                iv1.setImageDrawable(ctx.getResources().getDrawable(R.mipmap.tick_white_back));
            }
            editor.apply();

            color_timer.start();
        } else {
            fetch_timer.cancel();
            option_lay.setBackground(ctx.getResources().getDrawable(R.drawable.quiz_wrong));
            option.setStrokeColor(Color.parseColor("#FF0000"));
            option_anim.setVisibility(View.VISIBLE);
            option_anim.setAnimation(R.raw.red_tick);
            option_anim.playAnimation();
            if (total_que_taken == 9) {
                iv10.setImageDrawable(ctx.getResources().getDrawable(R.mipmap.wrong_white_back));
            } else if (total_que_taken == 8) {
                editor.putString("ninth_que_circle","0");
                iv9.setImageDrawable(ctx.getResources().getDrawable(R.mipmap.wrong_white_back));
            } else if (total_que_taken == 7) {
                editor.putString("eight_que_circle","0");
                iv8.setImageDrawable(ctx.getResources().getDrawable(R.mipmap.wrong_white_back));
            } else if (total_que_taken == 6) {
                editor.putString("seventh_que_circle","0");
                iv7.setImageDrawable(ctx.getResources().getDrawable(R.mipmap.wrong_white_back));
            } else if (total_que_taken == 5) {
                editor.putString("sixth_que_circle","0");
                iv6.setImageDrawable(ctx.getResources().getDrawable(R.mipmap.wrong_white_back));
            } else if (total_que_taken == 4) {
                editor.putString("fifth_que_circle","0");
                iv5.setImageDrawable(ctx.getResources().getDrawable(R.mipmap.wrong_white_back));
            } else if (total_que_taken == 3) {
                editor.putString("fourth_que_circle","0");
                iv4.setImageDrawable(ctx.getResources().getDrawable(R.mipmap.wrong_white_back));
            } else if (total_que_taken == 2) {
                editor.putString("third_que_circle","0");
                iv3.setImageDrawable(ctx.getResources().getDrawable(R.mipmap.wrong_white_back));
            } else if (total_que_taken == 1) {
                editor.putString("second_que_circle","0");
                iv2.setImageDrawable(ctx.getResources().getDrawable(R.mipmap.wrong_white_back));
            } else if (total_que_taken == 0) {
                editor.putString("first_que_circle","0");
                iv1.setImageDrawable(ctx.getResources().getDrawable(R.mipmap.wrong_white_back));
            }
            editor.apply();
            color_timer.start();
        }
    }

    /**
     * Builds a fresh countdown for the question on screen; callers start it immediately, and
     * afterClicked cancels it on any tap so onFinish cannot also advance.
     */
    private void createTimer (long q_time){
        fetch_timer = new CountDownTimer(q_time, 1000) {
            public void onTick(long l) {
                // Shows the remaining whole seconds, truncated by integer division, e.g. 15400 ms
                // left displays 15.
                timer_progress.setSecondaryProgress((int)l/1000);
                timer_text.setText(String.valueOf(l/1000));
            }
            // A timeout counts as wrong: the circle shows a cross, but no preference is saved and
            // cqlist is unchanged; the question is then dropped from the lists and the quiz
            // advances as color_timer would.
            public void onFinish() {
                if (total_que_taken == 9) {
                    iv10.setImageDrawable(ctx.getResources().getDrawable(R.mipmap.wrong_white_back));
                } else if (total_que_taken == 8) {
                    iv9.setImageDrawable(ctx.getResources().getDrawable(R.mipmap.wrong_white_back));
                } else if (total_que_taken == 7) {
                    iv8.setImageDrawable(ctx.getResources().getDrawable(R.mipmap.wrong_white_back));
                } else if (total_que_taken == 6) {
                    iv7.setImageDrawable(ctx.getResources().getDrawable(R.mipmap.wrong_white_back));
                } else if (total_que_taken == 5) {
                    iv6.setImageDrawable(ctx.getResources().getDrawable(R.mipmap.wrong_white_back));
                } else if (total_que_taken == 4) {
                    iv5.setImageDrawable(ctx.getResources().getDrawable(R.mipmap.wrong_white_back));
                } else if (total_que_taken == 3) {
                    iv4.setImageDrawable(ctx.getResources().getDrawable(R.mipmap.wrong_white_back));
                } else if (total_que_taken == 2) {
                    iv3.setImageDrawable(ctx.getResources().getDrawable(R.mipmap.wrong_white_back));
                } else if (total_que_taken == 1) {
                    iv2.setImageDrawable(ctx.getResources().getDrawable(R.mipmap.wrong_white_back));
                } else if (total_que_taken == 0) {
                    iv1.setImageDrawable(ctx.getResources().getDrawable(R.mipmap.wrong_white_back));
                }
                ezlist.remove(keyToAdd);
                medlist.remove(keyToAdd);
                hardlist.remove(keyToAdd);
                pb.setVisibility(View.VISIBLE);
                fetchNextQue();
            }
        };
    }
    /**
     * Loads a rewarded ad for the unit in the activity_rewarded string with this activity as
     * listener; ClaimGP shows it only if isReady() returns true by then.
     */
    private void loadInmobirewarded() {
        mRewardedAd = MaxRewardedAd.getInstance(ctx.getResources().getString(R.string.activity_rewarded), (Activity) ctx);
        mRewardedAd.setListener(this);
        mRewardedAd.loadAd();
    }
    /**
     * Reads the user's last Sessions entry, whose key is a yyyy-MM-dd day. No entry, an entry from
     * another day, or today's entry with an empty o (no check-out) all fall through to checkact. A
     * finished entry for today means an activity was already completed, so its start time is
     * stored in preferences and a result screen opens instead of the quiz.
     */
    private void checksession(){
        final DatabaseReference reff =  FirebaseDatabase.getInstance().getReference().child("lite").child(cc);
        reff.child("Sessions").child(liteid).limitToLast(1).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {

                Session_history fbsession = null;
                String currentDateandTime = sdf.format(new Date());

                if (snapshot.exists()) {
                    for (DataSnapshot postSnapshot : snapshot.getChildren()) {
                        fbsession = postSnapshot.getValue(Session_history.class);
                        Date lastSessioStoptDate = null;
                        try {
                            // i holds the session start in the sdf pattern; its parsed value is
                            // stored below in milliseconds.
                            lastSessioStoptDate = sdf.parse(fbsession.getI());
                        } catch (ParseException parseException) {
                            parseException.printStackTrace();
                        }
                        String[] parts = currentDateandTime.split(" ");
                        String day = parts[0];
                        String keydate = String.valueOf(postSnapshot.getKey());
                        // yyyy-MM-dd strings compare in date order, so 0 means the last session
                        // belongs to today.
                        int key = day.compareTo(keydate);
                        if (key != 0) {
                            checkact(reff);
                        } else {
                            // An empty o means today's session was started but never checked out,
                            // so it does not block the quiz.
                            if (fbsession.getO().equals("")) {
                                checkact(reff);
                            } else {
                                String id = settings.getString("lite_id", "");
                                Intent intent = new Intent(ctx.getApplicationContext(), Errorscreen.class);
                                // A non-empty c stores updatetime and checkpoint_4 and sends
                                // activity 10 with the scancheck8 message; otherwise the
                                // preference keys and message follow the session's activity code
                                // a, and code 4 opens quiz history instead of the error screen.
                                if ((fbsession.getC() != null) && (!fbsession.getC().equals(""))) {
                                    editor.putString("updatetime" + id, String.valueOf(lastSessioStoptDate.getTime()));
                                    editor.putString("checkpoint_4", "t");
                                    intent.putExtra("Error_Message", ctx.getResources().getString(R.string.scancheck8));
                                    intent.putExtra("activity", "10");
                                }
                                else {
                                    editor.putString("actchin" + fbsession.getA() + id, String.valueOf(lastSessioStoptDate.getTime()));
                                    editor.putString("actchpt_4" + fbsession.getA(), "t");
                                    switch (fbsession.getA()) {
                                        case "1":
                                            intent.putExtra("Error_Message", ctx.getResources().getString(R.string.outdoor_walk_success_start) + ctx.getResources().getString(R.string.outdoor_success_end));
                                            break;
                                        case "2":
                                            intent.putExtra("Error_Message", ctx.getResources().getString(R.string.outdoor_run_success_start) + ctx.getResources().getString(R.string.outdoor_success_end));
                                            break;
                                        case "3":
                                            intent.putExtra("Error_Message", ctx.getResources().getString(R.string.outdoor_cycle_success_start) + ctx.getResources().getString(R.string.outdoor_success_end));
                                            break;
                                        case "4":
                                            intent = new Intent(ctx.getApplicationContext(), quizhistory.class);
                                            break;
                                        case "5":
                                            intent.putExtra("Error_Message", ctx.getResources().getString(R.string.celfit_success_start) + ctx.getResources().getString(R.string.outdoor_success_end));
                                            break;
                                    }
                                    intent.putExtra("activity", fbsession.getA());
                                }
                                editor.apply();
                                // NEW_TASK because the intent is built from the application
                                // context; the activity then finishes so back does not return to
                                // it.
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                                ((Activity) ctx).finish();

                            }
                        }
                    }
                } else {
                    checkact(reff);
                }

            }

            @Override
            public void onCancelled(DatabaseError error) {
                Toast.makeText(ctx,ctx.getResources().getString(R.string.nodatafound),Toast.LENGTH_SHORT).show();
            }
        });
    }
    /**
     * Reads userstats/<id>/4, the day of the last quiz start written by updateActTransactions. A
     * missing node or a different day shows the intro; today's day means a quiz was already
     * started, so allowuser4 becomes false, the check-in time is stored and the user is sent to
     * quiz history.
     */
    private void checkact(DatabaseReference reff){
        reff.child("userstats").child(liteid).child("4").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                if (snapshot.exists())
                {

                    Date curent_date = new Date();
                    String currentDateandTime = sdf.format(new Date());
                    String[] parts = currentDateandTime.split(" ");
                    String day = parts[0];
                    String last_order_date= snapshot.getValue(String.class);
                    // Compares yyyy-MM-dd strings, so any non-zero result is a different day.
                    int compare = day.compareTo(last_order_date);
                    if (compare != 0) {
                        pb.setVisibility(View.GONE);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            View decor = getWindow().getDecorView();
                            decor.setSystemUiVisibility(decor.getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                            getWindow().setStatusBarColor(ContextCompat.getColor(ctx,R.color.quiz_banner_background));
                        }
                    } else {
                        editor.putBoolean("allowuser4",false);
                        editor.putString("actchin4"+settings.getString("lite_id",""),String.valueOf(curent_date.getTime()));
                        editor.apply();
                        Intent intent=new Intent(ctx.getApplicationContext(), quizhistory.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        ((Activity)ctx).finish();
                    }
                }
                else{
                    pb.setVisibility(View.GONE);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        View decor = getWindow().getDecorView();
                        decor.setSystemUiVisibility(decor.getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                        getWindow().setStatusBarColor(ContextCompat.getColor(ctx,R.color.quiz_banner_background));
                    }
                }
            }
            @Override
            public void onCancelled(DatabaseError error) {

                Toast.makeText(ctx,ctx.getResources().getString(R.string.nodatafound),Toast.LENGTH_SHORT).show();
            }
        });
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Receivers are registered only while resumed and removed in onPause, so dialog choices
        // broadcast while the screen is in the background are not handled.
        LocalBroadcastManager.getInstance(ctx).registerReceiver(mClickReceiver, new IntentFilter("location_permit"));
        LocalBroadcastManager.getInstance(ctx).registerReceiver(mDynamicClickReceiver, new IntentFilter("dynamic_click"));

    }

    @Override
    protected void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(ctx).unregisterReceiver(mClickReceiver);
        LocalBroadcastManager.getInstance(ctx).unregisterReceiver(mDynamicClickReceiver);
    }

    /**
     * Handles confirmation-dialog choices; the values match the codes this activity passes to
     * confirmBottomDialog. data 5 opens the subscription screen unless premium_status is 1 or 2;
     * data_later 6, 7 and 8, used by the back icon and onBackPressed, all close the screen.
     */
    public BroadcastReceiver mDynamicClickReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getIntExtra("data", 0) == 5) {
                if (!(settings.getString("premium_status", "").equals("1") || settings.getString("premium_status", "").equals("2"))) {
                    Intent popupIntent = new Intent(ctx, NewSubscriptionActivity.class);
                    startActivity(popupIntent);
                }
            }
            else if (intent.getIntExtra("data_later", 0) == 6) {
               finish();
            }
            else if (intent.getIntExtra("data_later", 0) == 7) {
                finish();
            }
            else if (intent.getIntExtra("data_later", 0) == 8) {
                finish();
            }
        }
    };
    /**
     * Handles location_permit broadcasts: data 3 claims points through ClaimGP; any other value
     * starts the quiz after the time and internet checks by hiding the intro and loading the
     * correct-answer list.
     */
    public BroadcastReceiver mClickReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getIntExtra("data", 0) == 3) {
                ClaimGP();
            } else {
                Custom_functions customFunctions = new Custom_functions();
                if (customFunctions.checkTimeWithDialog(ctx) == 1) {
                    if (customFunctions.isInternetWorking(ctx)) {
                        pb.setVisibility(View.VISIBLE);
                        quiz_info_lay.setVisibility(View.GONE);
                        quiz_lay.setVisibility(View.GONE);
                        getCorrectQues();
                    } else {
                        Toast.makeText(ctx, ctx.getResources().getString(R.string.nointernetfound), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    };
    /**
     * With 5 points pending it credits them through updateGP, then shows the rewarded ad if it is
     * loaded; with any other value it goes straight to the ad. Each path either finishes directly
     * or leaves finishing to onAdHidden or onAdDisplayFailed.
     */
    private void ClaimGP() {
        if (gp_awarded == 5) {
            Custom_functions customFunctions = new Custom_functions();
            Dialog loading = customFunctions.showLoading(ctx, "Adding Garnobex Points");
            customFunctions.updateGP(settings, cc, 5, "h", null, new GPHistoryupdate() {
                @Override
                public void onCallback(boolean passed) {
                    loading.dismiss();
                    if (passed) {
                        // A failed credit shows an error and closes without the ad.
                        if (mRewardedAd != null && mRewardedAd.isReady()) {
                            mRewardedAd.showAd();
                        }
                        else {
                            finish();
                        }
                    }
                    else {
                        Toast.makeText(ctx, ctx.getResources().getString(R.string.SomethingWentWrong), Toast.LENGTH_SHORT).show();
                        finish();
                    }
                }
            });
        }
        else {
           if (mRewardedAd != null && mRewardedAd.isReady()) {
                mRewardedAd.showAd();
            }
            else {
               finish();
            }
        }
    }

    /**
     * Called from the layout for the start button. When showWarningBeforeQuiz is set it shows a
     * warning dialog with code 5, whose button reads greatbut for premium_status 1 or 2 and an
     * upgrade label otherwise; otherwise it shows the how-to-play sheet.
     */
    public void start_clicked(View view){
        if(settings.getBoolean("showWarningBeforeQuiz",false)){
            String btntxt = ctx.getResources().getString(R.string.upgrade_plan) + " Premium";
            if (settings.getString("premium_status", "").equals("1") || settings.getString("premium_status", "").equals("2")) {
                btntxt = ctx.getResources().getString(R.string.greatbut);
            }
            Custom_functions customFunctions = new Custom_functions();
            customFunctions.confirmBottomDialog(ctx, ctx.getResources().getString(R.string.warn),
                    ctx.getResources().getString(R.string.quiz_warning_body), R.raw.warning,true, btntxt,
                    ctx.getResources().getString(R.string.backbut), 5);

        }
        else{
            Custom_functions custom_functions = new Custom_functions();
            custom_functions.Show_How_To_Play(ctx, null, R.string.play,
                    R.string.submit,
                    R.string.earn,
                    R.string.answer_minimum_7_questions_correctly,
                    ctx.getResources().getString(R.string.submit_your_score_on_completion),
                    R.string.earn_an_active_day_amp_add_to_your_reward_goal, R.drawable.htpqone, R.drawable.htpqtwo, R.drawable.box_gft, null,ctx.getResources().getString(R.string.quiz),
                    null);
        }
    }

    /**
     * Loads the comma-joined keys the user already answered correctly into cqlist, empty when the
     * node is missing, then calls fetchQuerange; cqlist must exist before the difficulty lists are
     * filtered. A read failure returns to the intro.
     */
    private void getCorrectQues(){
        FirebaseDatabase.getInstance().getReference().child("lite").child(cc).child("Correctques").child(liteid).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                if(snapshot.exists()){
                    String flist = snapshot.getValue(String.class);
                    cqlist = new ArrayList<>(Arrays.asList(flist.split(",")));
                }else{
                    cqlist = new ArrayList<>();
                }
                fetchQuerange();
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                Toast.makeText(ctx,ctx.getResources().getString(R.string.SomethingWentWrong),Toast.LENGTH_SHORT).show();
                pb.setVisibility(View.GONE);
                quiz_info_lay.setVisibility(View.VISIBLE);
                quiz_lay.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Reads the comma-joined key lists for easy (et), medium (mt) and hard (ht) questions one
     * after another, removing already-correct keys from each. These lists are read under en, while
     * fetchQue reads the questions under lang_code. Once all three are loaded, a fresh start calls
     * fetchFirstque; a resume either continues by quota or, at ten questions, writes the result.
     */
    private void fetchQuerange(){
        FirebaseDatabase.getInstance().getReference().child("lite").child("HealthQuiz").child("en").child("et").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                if(snapshot.exists()){
                    String flist = snapshot.getValue(String.class);
                    // A copy into ArrayList is needed because Arrays.asList returns a fixed-size
                    // list that removeAll and remove cannot shrink.
                    ezlist = new ArrayList<>(Arrays.asList(flist.split(",")));
                    ezlist.removeAll(cqlist);
                    FirebaseDatabase.getInstance().getReference().child("lite").child("HealthQuiz").child("en").child("mt").addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(@NonNull DataSnapshot snapshot) {
                            if(snapshot.exists()){
                                String mlist = snapshot.getValue(String.class);
                                medlist = new ArrayList<>(Arrays.asList(mlist.split(",")));
                                medlist.removeAll(cqlist);
                                FirebaseDatabase.getInstance().getReference().child("lite").child("HealthQuiz").child("en").child("ht").addListenerForSingleValueEvent(new ValueEventListener() {
                                    @Override
                                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                                        if(snapshot.exists()){
                                            String mlist = snapshot.getValue(String.class);
                                            hardlist = new ArrayList<>(Arrays.asList(mlist.split(",")));
                                            hardlist.removeAll(cqlist);
                                            if (isfromMiddle){
                                                ez =ezlist.size();
                                                med=medlist.size();
                                                hard=hardlist.size();
                                                if (total_que_taken < 10) {
                                                    // The quota is 4 easy, 3 medium and 3 hard, capped
                                                    // by what is available: with 2 eligible easy keys
                                                    // ezmax is 2, so after two easy questions the medium
                                                    // list is used.
                                                    int ezmax = Math.min(ez, 4);
                                                    int medmax = Math.min(med, 3);
                                                    int hardmax = Math.min(hard, 3);
                                                    if (ez_que < ezmax) {
                                                        fetchQue("1", ezlist);
                                                    } else if (ez_que == ezmax) {
                                                        if (med_que < medmax) {
                                                            fetchQue("2", medlist);
                                                        } else if (med_que == medmax) {
                                                            if (hard_que < hardmax) {
                                                                fetchQue("3", hardlist);
                                                            }
                                                        }
                                                    }
                                                } else if (total_que_taken == 10) {
                                                    // All ten were answered before the interruption, so
                                                    // the result is written here as fetchNextQue does at
                                                    // the end of a quiz, with isOpenedAfterResume also
                                                    // set on success.
                                                    final DatabaseReference reff = FirebaseDatabase.getInstance().getReference().child("lite").child(cc);
                                                    String cqlist_new = TextUtils.join(",", cqlist);
                                                    String ch_in = Checkin;
                                                    ch_out = sdf.format(new Date());
                                                    Map<String, Object> session = new HashMap<>();
                                                    session.put("i", ch_in);
                                                    session.put("o", ch_out);
                                                    session.put("ca", String.valueOf(total_correct_ans));
                                                    Map<String, Object> sessdata = new HashMap<>();
                                                    // One multi-path update writes the day's Quizhistory
                                                    // entry under the date part of the check-in,
                                                    // replacing the open entry made at check-in.
                                                    sessdata.put("/Quizhistory/" + liteid + "/" + ch_in.split(" ")[0], session);
                                                    // Correct keys are saved here only on a fail; on a
                                                    // pass, updateQuizhistory saves them during
                                                    // checkout.
                                                    if (total_correct_ans < 7){
                                                        if(cqlist.size()>0) {
                                                            sessdata.put("/Correctques/" + liteid, cqlist_new);
                                                        }
                                                    }
                                                    reff.updateChildren(sessdata).addOnSuccessListener(new OnSuccessListener<Void>() {
                                                        @Override
                                                        public void onSuccess(Void aVoid) {
                                                            if(total_correct_ans < 7) {
                                                                greeting_text.setText(ctx.getResources().getString(R.string.oops));
                                                                greeting_detail.setText(ctx.getResources().getString(R.string.greet_fail_start) + total_correct_ans + ctx.getResources().getString(R.string.greet_fail_end));
                                                                checkout.setTextColor(ctx.getResources().getColor(R.color.quiz_fail_red));
                                                                result.setTextColor(ctx.getResources().getColor(R.color.quiz_fail_red));
                                                                outof.setTextColor(ctx.getResources().getColor(R.color.quiz_fail_red));
                                                                result_lay.setBackground(ctx.getResources().getDrawable(R.drawable.quiz_fail_background));
                                                                checkout.setText("Okay");
                                                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                                                    View decor = getWindow().getDecorView();
                                                                    decor.setSystemUiVisibility(decor.getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                                                                    getWindow().setStatusBarColor(ContextCompat.getColor(ctx, R.color.quiz_fail_end));
                                                                }
                                                            }
                                                            else{
                                                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                                                    View decor = getWindow().getDecorView();
                                                                    decor.setSystemUiVisibility(decor.getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                                                                    getWindow().setStatusBarColor(ContextCompat.getColor(ctx, R.color.quiz_success_end));
                                                                }
                                                            }
                                                            result_lay.setVisibility(View.VISIBLE);
                                                            try {
                                                                Custom_functions customFunctions = new Custom_functions();
                                                                customFunctions.registerEventToFB(ctx, null, "quiz_end", null, settings);
                                                            } catch (Exception e) {
                                                                e.printStackTrace();
                                                            }
                                                            pb.setVisibility(View.GONE);
                                                            editor.putBoolean("isOpenedAfterResume",true);
                                                            editor.apply();
                                                            ch_out_flag = true;
                                                            result.setText(String.valueOf(total_correct_ans));
                                                        }
                                                    });
                                                }
                                            }
                                            else{
                                                fetchFirstque();
                                            }
                                        }
                                    }

                                    @Override
                                    public void onCancelled(@NonNull DatabaseError error) {
                                        Toast.makeText(ctx,ctx.getResources().getString(R.string.SomethingWentWrong),Toast.LENGTH_SHORT).show();
                                        pb.setVisibility(View.GONE);
                                        quiz_info_lay.setVisibility(View.VISIBLE);
                                        quiz_lay.setVisibility(View.GONE);
                                    }
                                });
                            }
                        }

                        @Override
                        public void onCancelled(@NonNull DatabaseError error) {
                            Toast.makeText(ctx,ctx.getResources().getString(R.string.SomethingWentWrong),Toast.LENGTH_SHORT).show();
                            pb.setVisibility(View.GONE);
                            quiz_info_lay.setVisibility(View.VISIBLE);
                            quiz_lay.setVisibility(View.GONE);
                        }
                    });
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                Toast.makeText(ctx,ctx.getResources().getString(R.string.SomethingWentWrong),Toast.LENGTH_SHORT).show();
                pb.setVisibility(View.GONE);
                quiz_info_lay.setVisibility(View.VISIBLE);
                quiz_lay.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Starts a fresh quiz only when at least 10 questions remain eligible across all difficulties,
     * drawing the first from the first non-empty list in easy, medium, hard order; with fewer it
     * reports no data and the loader stays.
     */
    private void fetchFirstque(){
        ez = ezlist.size();
        med = medlist.size();
        hard=hardlist.size();
        int questotal = ez + med + hard;
        if (questotal >= 10) {
            if (ezlist.size() != 0) {
                fetchQue("1", ezlist);
            } else {
                if (medlist.size() != 0) {
                    fetchQue("2", medlist);
                } else {
                    if (hardlist.size() != 0) {
                        fetchQue("3", hardlist);
                    }
                }
            }
        } else {
            Toast.makeText(ctx,ctx.getResources().getString(R.string.nodatafound),Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Advances after an answer or timeout: increments total_que_taken and the counter for
     * difficultyForUI, saving both, then shows the prefetched question, fetches one if none is
     * ready, or at ten writes the result. Without internet it shows a dialog and advances no
     * further.
     */
    private void fetchNextQue(){
        total_que_taken = total_que_taken + 1;
        editor.putInt("total_que_taken",total_que_taken);
        editor.apply();
        // difficultyForUI comes from the most recent fetchQue result, which includes the prefetch
        // of the next question.
        switch (difficultyForUI) {
            case "1":
                ez_que = ez_que + 1;
                editor.putInt("ez_que",ez_que);
                editor.apply();
                break;
            case "2":
                med_que = med_que + 1;
                editor.putInt("med_que",med_que);
                editor.apply();
                break;
            case "3":
                hard_que = hard_que + 1;
                editor.putInt("hard_que",hard_que);
                editor.apply();
                break;
            default:
        }
        Custom_functions customFunctions =new Custom_functions();
        if(!customFunctions.isInternetWorking(ctx)){
            customFunctions.sucessdialog(ctx,null,2,"Sorry","No internet connection found","Ok");
        }
        else {
            if (total_que_taken < 10) {
                // An empty keyForUI means no prefetched question has arrived yet. If a read is
                // already pending, its callback sees the loader visible and calls UpdateUI itself;
                // otherwise a new read starts from the first non-empty list, skipping the current
                // key where possible.
                if(keyForUI.equals("")) {
                    quiz_info_lay.setVisibility(View.GONE);
                    quiz_lay.setVisibility(View.GONE);
                    pb.setVisibility(View.VISIBLE);
                    if (!quePending) fetchQue(!ezlist.isEmpty() ? "1" : !medlist.isEmpty() ? "2" : "3", withoutCurrent(!ezlist.isEmpty() ? ezlist : !medlist.isEmpty() ? medlist : hardlist));
                 }
                 else {
                    pb.setVisibility(View.GONE);
                    UpdateUI(keyForUI, quizmodelForUI,difficultyForUI);
                }
            } else if (total_que_taken == 10) {
                // Both quiz layouts are hidden while the result is written so no stale question
                // stays on screen.
                quiz_info_lay.setVisibility(View.GONE);
                quiz_lay.setVisibility(View.GONE);
                final DatabaseReference reff = FirebaseDatabase.getInstance().getReference().child("lite").child(cc);
                String cqlist_new = TextUtils.join(",", cqlist);
                String ch_in = Checkin;
                ch_out = sdf.format(new Date());
                Map<String, Object> session = new HashMap<>();
                session.put("i", ch_in);
                session.put("o", ch_out);
                session.put("ca", String.valueOf(total_correct_ans));
                Map<String, Object> sessdata = new HashMap<>();
                // Writes the real check-out time and score, as a string, over the open entry
                // created at check-in.
                sessdata.put("/Quizhistory/" + liteid + "/" + ch_in.split(" ")[0], session);
                if (total_correct_ans < 7) {
                    if (cqlist.size() > 0) {
                        sessdata.put("/Correctques/" + liteid, cqlist_new);
                    }
                }
                // Only a success listener is attached, so the result screen appears once the write
                // is confirmed.
                reff.updateChildren(sessdata).addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        // A fail turns the result screen red with an Okay button, and the checkout
                        // click then just closes; a pass keeps the default look and its checkout
                        // click starts the checkout steps.
                        if (total_correct_ans < 7) {
                            greeting_text.setText(ctx.getResources().getString(R.string.oops));
                            greeting_detail.setText(ctx.getResources().getString(R.string.greet_fail_start) + total_correct_ans + ctx.getResources().getString(R.string.greet_fail_end));
                            checkout.setTextColor(ctx.getResources().getColor(R.color.quiz_fail_red));
                            result.setTextColor(ctx.getResources().getColor(R.color.quiz_fail_red));
                            outof.setTextColor(ctx.getResources().getColor(R.color.quiz_fail_red));
                            result_lay.setBackground(ctx.getResources().getDrawable(R.drawable.quiz_fail_background));
                            checkout.setText("Okay");
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                View decor = getWindow().getDecorView();
                                decor.setSystemUiVisibility(decor.getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                                getWindow().setStatusBarColor(ContextCompat.getColor(ctx, R.color.quiz_fail_end));
                            }
                        } else {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                View decor = getWindow().getDecorView();
                                decor.setSystemUiVisibility(decor.getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                                getWindow().setStatusBarColor(ContextCompat.getColor(ctx, R.color.quiz_success_end));
                            }
                        }
                        result_lay.setVisibility(View.VISIBLE);
                        try {
                            Custom_functions customFunctions = new Custom_functions();
                            customFunctions.registerEventToFB(ctx, null, "quiz_end", null, settings);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        pb.setVisibility(View.GONE);
                        // From here onBackPressed treats the quiz as finished and uses the
                        // result-screen branch.
                        ch_out_flag = true;
                        result.setText(String.valueOf(total_correct_ans));
                    }
                });
            }
        }
    }
    /**
     * Picks a random key from listtofetch and reads that question under the user's lang_code and
     * the given difficulty. listtofetch must not be empty, since Random.nextInt throws on zero.
     * The result goes to UpdateUI when a caller is waiting; otherwise it is held as the prefetched
     * next question.
     */
    private void fetchQue(String difficult,List<String> listtofetch){
        quePending = true;
        FirebaseDatabase.getInstance().getReference().child("lite").child("HealthQuiz").child(settings.getString("lang_code","en")).child(difficult).child(listtofetch.get(new Random().nextInt(listtofetch.size()))).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                quePending = false;
                if(snapshot.exists()){
                    difficultyForUI=difficult;

                    // The loader's visibility is the signal that a caller is waiting for this
                    // question rather than prefetching it.
                    if(pb.getVisibility()==View.VISIBLE){
                     UpdateUI(snapshot.getKey(),snapshot.getValue(Quizmodel.class),difficult);
                 }
                 else {
                     keyForUI = snapshot.getKey();
                     quizmodelForUI = snapshot.getValue(Quizmodel.class);
                 }
                }else{
                    // A missing question caches nothing and updates no view.
                    Toast.makeText(ctx, "Question not found", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                quePending = false;
                Toast.makeText(ctx, "Something went wrong  "+error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling all three timers stops their callbacks from touching views after the activity
        // is destroyed.
        if(fetch_timer!=null){
            fetch_timer.cancel();
        }
        if(color_timer!=null){
            color_timer.cancel();
        }
        if(thread!=null){
            thread.cancel();
        }
    }
    /**
     * Copies list without the key on screen so the prefetch does not pick the same question. If
     * that leaves nothing, the original list is returned: [k7] with k7 showing returns [k7], so
     * the same key can be drawn again.
     */
    private List<String> withoutCurrent(List<String> list) {
        List<String> rest = new ArrayList<>(list);
        rest.remove(keyToAdd);
        return rest.isEmpty() ? list : rest;
    }
    /**
     * Shows a question: resets option styles and both optional cards, fills the texts, records
     * keyToAdd and ca, and marks the prefetch consumed. After the first question it starts the
     * timer and prefetches the next by quota; the first question instead goes through
     * updateActTransactions, which shows the quiz only after the check-in is written.
     */
    private void UpdateUI(final String key,final Quizmodel value,final String difficult){
        // The first question clears the saved check-in and difficulty counters before a new
        // check-in is recorded.
        if (total_que_taken == 0) {
            editor.putString("Checkin","");
            editor.putInt("ez_que", 0);
            editor.putInt("med_que", 0);
            editor.putInt("hard_que", 0);
            editor.apply();
        }
        option1.setStrokeColor(Color.parseColor("#000000"));
        option2.setStrokeColor(Color.parseColor("#000000"));
        option3.setStrokeColor(Color.parseColor("#000000"));
        option4.setStrokeColor(Color.parseColor("#000000"));
        option1anim.setVisibility(View.GONE);
        option2anim.setVisibility(View.GONE);
        option3anim.setVisibility(View.GONE);
        option4anim.setVisibility(View.GONE);
        option1lay.setBackground(ctx.getResources().getDrawable(R.drawable.quiz_main));
        option2lay.setBackground(ctx.getResources().getDrawable(R.drawable.quiz_main));
        option3lay.setBackground(ctx.getResources().getDrawable(R.drawable.quiz_main));
        option4lay.setBackground(ctx.getResources().getDrawable(R.drawable.quiz_main));
        option3.setVisibility(View.VISIBLE);
        option4.setVisibility(View.VISIBLE);
        keyToAdd = key;
        question.setText(value.getQ());
        ca = value.getCa();
        opt1txt.setText("A. " + value.getA());
        opt2txt.setText("B. " + value.getB());
        // Options c and d are hidden when null, which gives a two-choice question.
        if((value.getC() != null)){
            opt3txt.setText("C. " + value.getC());
        }
        else{
            option3.setVisibility(View.GONE);
        }
        if((value.getD() != null)){
            opt4txt.setText("D. " + value.getD());
        }
        else{
            option4.setVisibility(View.GONE);
        }
        // Cleared here so fetchNextQue knows no prefetched question is waiting until the next
        // fetchQue result arrives.
        keyForUI="";
        // Shown one-based: index 0 displays 1/10.
        total_questions.setText((total_que_taken + 1 ) + "/" + "10");
        if (total_que_taken != 0) {
            pb.setVisibility(View.GONE);
            // A resumed quiz is flagged as opened after resume once its next question is on
            // screen.
            if (isfromMiddle){
                editor.putBoolean("isOpenedAfterResume",true);
                editor.apply();
            }
            quiz_info_lay.setVisibility(View.GONE);
            quiz_lay.setVisibility(View.VISIBLE);
            Animation animation = AnimationUtils.loadAnimation(ctx, R.anim.right_to_left_visible);
            quizcard.startAnimation(animation);
            option1.setEnabled(true);
            option2.setEnabled(true);
            option3.setEnabled(true);
            option4.setEnabled(true);
            // t is seconds per question and one extra second is added, e.g. t of 20 gives 21000
            // ms; a missing or empty t falls back to 16000 ms.
            if ((value.getT() != null) && (!value.getT().equals(""))) {
                question_time = (Integer.parseInt(value.getT()) + 1) * 1000L;
            } else {
                question_time = 16000;
            }
            createTimer(question_time);
            fetch_timer.start();
            // The question at index 9 is the last one, so no prefetch starts for it; index 8 still
            // prefetches the tenth.
            if (total_que_taken < 9) {
                int ezmax=Math.min(ez, 4);
                int medmax=Math.min(med, 3);
                int hardmax=Math.min(hard, 3);
                if (ez_que < ezmax) {
                    fetchQue("1", withoutCurrent(ezlist));
                } else if (ez_que == ezmax) {
                    if (med_que < medmax) {
                        fetchQue("2", withoutCurrent(medlist));
                    } else if (med_que == medmax) {
                        if (hard_que < hardmax) {
                            fetchQue("3", withoutCurrent(hardlist));
                        }
                    }
                }
            }
        } else {
            option1.setEnabled(true);
            option2.setEnabled(true);
            option3.setEnabled(true);
            option4.setEnabled(true);
            updateActTransactions(value);
        }
    }
    /**
     * Records the quiz start: saves Checkin plus the day-of-year (ls) and week-of-year (scw) that
     * firebasepush later compares with reward transactions, then writes an open Quizhistory entry
     * (empty o, ca 0) and the userstats/4 start day that checkact uses to block a second quiz that
     * day. Only after the write succeeds are saved progress keys reset and the quiz shown with its
     * timer.
     */
    private void updateActTransactions(Quizmodel value){
        String ch_in=sdf.format(new Date());
        Checkin=ch_in;
        editor.putString("Checkin",ch_in);
        editor.putString("ls", String.valueOf(Calendar.getInstance().get(Calendar.DAY_OF_YEAR)));
        editor.putString("scw", String.valueOf(Calendar.getInstance().get(Calendar.WEEK_OF_YEAR)));
        editor.apply();
        final DatabaseReference reff = FirebaseDatabase.getInstance().getReference().child("lite").child(cc);
        Map<String, Object> session = new HashMap<>();
        session.put("i", Checkin);
        session.put("o", "");
        session.put("ca", "0");
        Map<String, Object> sessdata = new HashMap<>();
        sessdata.put("/Quizhistory/" + liteid + "/" + Checkin.split(" ")[0], session);
        sessdata.put("/userstats/" + liteid + "/" + "4",Checkin.split(" ")[0]);

        // On failure only a toast appears; the quiz layout stays hidden.
        reff.updateChildren(sessdata).addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                Date date=null;
                try {
                    date = sdf.parse(Checkin);
                } catch (ParseException parseException) {
                    parseException.printStackTrace();
                }
                // actchin4 stores the check-in in milliseconds; actchpt_44, quizpoint_1 and
                // quizpoint_2 are reset to f so checkout starts from step one.
                editor.putString("actchin4"+settings.getString("lite_id",""),String.valueOf(date.getTime()));
                editor.putString("actchpt_44", "f");
                editor.putString("quizpoint_1", "f");
                editor.putString("quizpoint_2", "f");
                editor.putBoolean("isOpenedAfterResume",false);
                // Clears resume state left by an earlier quiz so this one starts from zero.
                editor.putInt("total_que_taken",0); editor.putInt("total_correct_ans",0);
                editor.putString("first_que_circle",""); editor.putString("second_que_circle","");
                editor.putString("third_que_circle",""); editor.putString("fourth_que_circle","");
                editor.putString("fifth_que_circle",""); editor.putString("sixth_que_circle","");
                editor.putString("seventh_que_circle",""); editor.putString("eight_que_circle","");
                editor.putString("ninth_que_circle","");
                editor.apply();
                pb.setVisibility(View.GONE);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    View decor = getWindow().getDecorView();
                    decor.setSystemUiVisibility(decor.getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                    getWindow().setStatusBarColor(ContextCompat.getColor(ctx, R.color.gft_splash_start));
                }
                quiz_info_lay.setVisibility(View.GONE);
                quiz_lay.setVisibility(View.VISIBLE);
                Animation animation = AnimationUtils.loadAnimation(ctx, R.anim.right_to_left_visible);
                quizcard.startAnimation(animation);
                if ((value.getT() != null) && (!value.getT().equals(""))) {
                    question_time = (Integer.parseInt(value.getT()) + 1) * 1000L;
                } else {
                    question_time = 16000;
                }
                createTimer(question_time);
                fetch_timer.start();
                // Prefetches the second question by the same quota rule UpdateUI uses.
                if (total_que_taken < 9) {
                    int ezmax=Math.min(ez, 4);
                    int medmax=Math.min(med, 3);
                    int hardmax=Math.min(hard, 3);
                    if (ez_que < ezmax) {
                        fetchQue("1", withoutCurrent(ezlist));
                    } else if (ez_que == ezmax) {
                        if (med_que < medmax) {
                            fetchQue("2", withoutCurrent(medlist));
                        } else if (med_que == medmax) {
                            if (hard_que < hardmax) {
                                fetchQue("3", withoutCurrent(hardlist));
                            }
                        }
                    }
                }
                try {
                    Custom_functions customFunctions = new Custom_functions();
                    // The quiz_start event is logged inside try so a logging failure cannot stop
                    // the quiz.
                    customFunctions.registerEventToFB(ctx, null, "quiz_start", null, settings);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                Toast.makeText(ctx,ctx.getResources().getString(R.string.SomethingWentWrong),Toast.LENGTH_SHORT).show();
            }
        });
    }



    /**
     * Shows or updates the checkout progress dialog. The layout is set again on every call, so
     * each status redraws the steps done so far: 1 marks step one, 2 steps one and two, 3 all
     * three and shows the continue button. 10 closes the dialog and the back warning without a
     * summary, and 11 is the watchdog timeout, marking steps by the saved flags and showing retry.
     * Status branches apply only when the dialog is already showing.
     */
    public void success_steps_dialog(Context ctx, int status) {
        try {
            dialog.setContentView(R.layout.lite_success_steps);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            ImageView step_1 = (ImageView) dialog.findViewById(R.id.step_1);
            ImageView step_2 = (ImageView) dialog.findViewById(R.id.step_2);
            ImageView step_3 = (ImageView) dialog.findViewById(R.id.step_3);

            TextView step_1_line=(TextView)dialog.findViewById(R.id.step_1_line);
            TextView step_2_line=(TextView)dialog.findViewById(R.id.step_2_line);

            TextView step_1_text=(TextView)dialog.findViewById(R.id.step_1_text);
            TextView step_2_text=(TextView)dialog.findViewById(R.id.step_2_text);
            TextView step_3_text=(TextView)dialog.findViewById(R.id.step_3_text);
            TextView progress_text = (TextView) dialog.findViewById(R.id.progress_text);
            step_1_text.setText("Updating quiz history");
            LottieAnimationView progress_steps = (LottieAnimationView) dialog.findViewById(R.id.progress_steps);
            Button button = (Button) dialog.findViewById(R.id.continue_steps);
            Button retry_steps = (Button) dialog.findViewById(R.id.retry_steps);
            RelativeLayout backtomain = dialog.findViewById(R.id.backtomain);
            // The back area in the dialog goes through show_warning, which lets the user leave
            // only after confirming while checkout is unfinished.
            backtomain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    show_warning(ctx);
                }
            });


            retry_steps.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    progress_text.setVisibility(View.VISIBLE);
                    progress_steps.setVisibility(View.VISIBLE);
                    retry_steps.setVisibility(View.GONE);
                    // Retry resumes at the first step whose flag is not t: quiz history
                    // (quizpoint_1), session checkout (quizpoint_2), then transaction counts
                    // (actchpt_44). count is reset so firebasepush tallies from zero.
                    if(!settings.getString("quizpoint_1","f").equals("t")){
                        progress_text.setText("quiz history update is under process do not close this window or do not click the back button.");
                        updateQuizhistory();
                    }
                    else if (!settings.getString("quizpoint_2","f").equals("t")) {
                        progress_text.setText(ctx.getResources().getString(R.string.sesscheck));
                        updatecheckout();
                    }
                    else if (!settings.getString("actchpt_44","f").equals("t")) {
                        progress_text.setText(ctx.getResources().getString(R.string.sesscountcheck));
                        count = 0;
                        updatetransactioncount(settings,ctx);
                    }
                }
            });
            // Continue hides the dialog and shows the points or success message.
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    doaftercheckout();
                }
            });
            if ((dialog.isShowing()) && (status == 0)) {
                progress_text.setText("quiz history update is under process do not close this window or do not click the back button.");
            } else if ((dialog.isShowing()) && (status == 1)) {
                step_1.setImageDrawable(ctx.getResources().getDrawable(R.drawable.ic_session));
                step_1_line.setBackgroundColor(ctx.getResources().getColor(R.color.green_steps));
                step_1_text.setTextColor(ctx.getResources().getColor(R.color.green_steps));
                progress_text.setText(ctx.getResources().getString(R.string.sesscheck));
            } else if ((dialog.isShowing()) && (status == 2)) {
                step_1.setImageDrawable(ctx.getResources().getDrawable(R.drawable.ic_session));
                step_1_line.setBackgroundColor(ctx.getResources().getColor(R.color.green_steps));
                step_1_text.setTextColor(ctx.getResources().getColor(R.color.green_steps));
                step_2.setImageDrawable(ctx.getResources().getDrawable(R.drawable.ic_session));
                step_2_line.setBackgroundColor(ctx.getResources().getColor(R.color.green_steps));
                step_2_text.setTextColor(ctx.getResources().getColor(R.color.green_steps));
                progress_text.setText(ctx.getResources().getString(R.string.sesscountcheck));
            } else if ((dialog.isShowing()) && (status == 3)) {
                step_1.setImageDrawable(ctx.getResources().getDrawable(R.drawable.ic_session));
                step_1_line.setBackgroundColor(ctx.getResources().getColor(R.color.green_steps));
                step_1_text.setTextColor(ctx.getResources().getColor(R.color.green_steps));
                step_2.setImageDrawable(ctx.getResources().getDrawable(R.drawable.ic_session));
                step_2_line.setBackgroundColor(ctx.getResources().getColor(R.color.green_steps));
                step_2_text.setTextColor(ctx.getResources().getColor(R.color.green_steps));
                step_3.setImageDrawable(ctx.getResources().getDrawable(R.drawable.ic_session));
                step_3_text.setTextColor(ctx.getResources().getColor(R.color.green_steps));
                progress_text.setVisibility(View.GONE);
                progress_steps.setVisibility(View.GONE);
                retry_steps.setVisibility(View.GONE);
                // The step flags are reset once all steps are done, so a later checkout starts
                // from step one; actchpt_44 stays t.
                editor.putString("quizpoint_1", "f");
                editor.putString("quizpoint_2", "f");
                editor.apply();
                button.setVisibility(View.VISIBLE);
            } else if ((dialog.isShowing()) && (status == 10)) {
                dialog.dismiss();
                if(dialog_back!=null && dialog_back.isShowing())
                {
                    dialog_back.dismiss();
                }
                return;
            } else if ((dialog.isShowing()) && (status == 11)) {
                // On timeout, quizpoint_2 not yet t means only step one finished; actchpt_44 not
                // yet t means steps one and two finished.
                if (!settings.getString("quizpoint_2","f").equals("t"))
                {
                    step_1.setImageDrawable(ctx.getResources().getDrawable(R.drawable.ic_session));
                    step_1_line.setBackgroundColor(ctx.getResources().getColor(R.color.green_steps));
                    step_1_text.setTextColor(ctx.getResources().getColor(R.color.green_steps));
                }
                else if (!settings.getString("actchpt_44","f").equals("t"))
                {
                    step_1.setImageDrawable(ctx.getResources().getDrawable(R.drawable.ic_session));
                    step_1_line.setBackgroundColor(ctx.getResources().getColor(R.color.green_steps));
                    step_1_text.setTextColor(ctx.getResources().getColor(R.color.green_steps));
                    step_2.setImageDrawable(ctx.getResources().getDrawable(R.drawable.ic_session));
                    step_2_line.setBackgroundColor(ctx.getResources().getColor(R.color.green_steps));
                    step_2_text.setTextColor(ctx.getResources().getColor(R.color.green_steps));
                }
                progress_text.setVisibility(View.GONE);
                progress_steps.setVisibility(View.GONE);
                retry_steps.setVisibility(View.VISIBLE);
            }
            // The first call reaches here with the dialog hidden, so it only shows the freshly set
            // layout.
            if(!dialog.isShowing()) {
                dialog.show();
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Step one: saves cqlist as one comma-joined string to Correctques, skipping the write when
     * empty, then sets quizpoint_1 and moves on to updatecheckout. The watchdog is armed first and
     * cancelled on success, so a stalled write ends in the retry state.
     */
    private void updateQuizhistory()
    {
        thread.start();
        if(cqlist.size() > 0) {
            String cqlist_new = TextUtils.join(",", cqlist);
            FirebaseDatabase.getInstance().getReference().child("lite").child(cc).child("Correctques").child(liteid).setValue(cqlist_new)
                    .addOnSuccessListener(
                            new OnSuccessListener<Void>() {
                                @Override
                                public void onSuccess(Void aVoid) {
                                    editor.putString("quizpoint_1", "t");
                                    editor.apply();
                                    thread.cancel();
                                    success_steps_dialog(ctx, 1);
                                    updatecheckout();
                                }
                            });
        }
        else{
            editor.putString("quizpoint_1", "t");
            editor.apply();
            thread.cancel();
            success_steps_dialog(ctx, 1);
            updatecheckout();
        }

    }

    /**
     * Step two: reads this year's session count, then writes in one multi-path update the day's
     * Sessions record with activity a of 4, the year count plus one, server-side increments of the
     * dashboard and leaderboard counters, and a copy under CorporateSessions or gfSessions. A
     * referred, newly installed user's first session of the year may credit 10 points first. Each
     * successful write sets quizpoint_2, saves last_checkout_day and calls updatetransactioncount.
     */
    private void updatecheckout() {
        thread.start();
        parser= new Parser();
        String chin = Checkin;
        String corp = settings.getString("corpid", "");

        DatabaseReference databaseReference = FirebaseDatabase.getInstance().getReference().child("lite").child(cc);
        final String Checkout = ch_out;
        SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy");
        SimpleDateFormat sdf3 = new SimpleDateFormat("MM");
        String tyear = sdf2.format(new Date());
        //DashboardData ref and count
        databaseReference.child("DashboardData").child(liteid).child(tyear).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                int count=0;
                if (!snapshot.exists()) {
                    count = 0;
                }
                else{
                    // The year count is a string, read and written back plus one, e.g. "12"
                    // becomes "13".
                    count = Integer.parseInt(snapshot.getValue(String.class));
                }

                int totalcount=count+1;
                final Map<String, Object> session = new HashMap<>();
                session.put("i", chin);
                session.put("o", Checkout);
                // a of 4 marks the quiz in Sessions, the same code checksession and firebasepush
                // test for.
                session.put("a", "4");
                session.put("r", "a");
                Map<String, Object> sessdata = new HashMap<>();
                sessdata.put("/Sessions/" + liteid + "/" + chin.split(" ")[0], session);
                sessdata.put("/DashboardData/"+ liteid +"/"+ tyear,String.valueOf(totalcount));
                // ServerValue.increment is applied on the server, so these counters do not depend
                // on any value read here.
                sessdata.put("/DashboardData/"+ liteid +"/4", ServerValue.increment(1));

                // Adds one active day to the month counter, with Calendar.MONTH shifted to
                // 1-based, and to the year counter.
                sessdata.put("/Leaderboards/" + liteid + "/" + tyear+"/"+(Calendar.getInstance().get(Calendar.MONTH)+1)+ "/ad", ServerValue.increment(1));
                sessdata.put("/Leaderboards/" + liteid + "/" + tyear+"/ad", ServerValue.increment(1));

                // A corpid of 1 files the session under gfSessions by day and user; any other
                // corpid files it under that corporate node by day, keyed by emp_id without its
                // first three characters, e.g. ABC123 becomes 123.
                if (!corp.equals("1")) {
                    sessdata.put("/CorporateSessions/" + corp + "/" + chin.split(" ")[0] +"/" +settings.getString("emp_id","").substring(3), session);
                }
                else{
                    sessdata.put("/gfSessions/" + chin.split(" ")[0] + "/" + liteid, session);
                }

                Custom_functions customFunctions=new Custom_functions();
                // The referral branch runs only for the year's first session when referral_by is
                // set and isNewlyInstalled holds; every other case writes the session and leaves 5
                // points to claim.
                if (totalcount == 1 && !settings.getString("referral_by", "").equals("") && customFunctions.isNewlyInstalled(settings)) {
                    databaseReference.child("GPHistory").child(settings.getString("referral_by","")).child("te").addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(@NonNull DataSnapshot snapshot) {
                            // An existing te node under the referrer's GPHistory means updateGP
                            // credits 10 with the referrer passed along; without it, the
                            // referrer's Firestore user document decides.
                            if (snapshot.exists()) {
                                customFunctions.updateGP(settings, cc, 10, "h", settings.getString("referral_by",""), new GPHistoryupdate() {
                                    @Override
                                    public void onCallback(boolean passed) {
                                        if (passed) {
                                            databaseReference.updateChildren(sessdata).addOnSuccessListener(new OnSuccessListener<Void>() {
                                                @Override
                                                public void onSuccess(Void aVoid) {
                                                    editor.putString("quizpoint_2", "t");
                                                    editor.putString("last_checkout_day", chin.split(" ")[0]);
                                                    editor.apply();
                                                    thread.cancel();
                                                    // 10 marks points already credited, so
                                                    // doaftercheckout shows them as earned rather than
                                                    // offering a claim.
                                                    gp_awarded = 10;
                                                    success_steps_dialog(ctx, 2);
                                                    updatetransactioncount(settings,ctx);
                                                }
                                            });
                                        }
                                    }
                                });
                            }else{
                                FirebaseFirestore db = FirebaseFirestore.getInstance();
                                db.collection("liteusers_"+cc).document(settings.getString("referral_by","")).get().addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
                                    @Override
                                    public void onSuccess(DocumentSnapshot documentSnapshot) {
                                        // When the referrer's document exists, its rc and rt
                                        // counters are incremented in one batch, and crediting 10
                                        // points follows once the batch completes.
                                        if(documentSnapshot.exists()) {
                                            WriteBatch batch = db.batch();
                                            Map<String, Object> userdata = new HashMap<>();
                                            userdata.put("rc", FieldValue.increment(1));
                                            userdata.put("rt",FieldValue.increment(1));
                                            batch.update(db.collection("liteusers_"+cc).document(settings.getString("referral_by","")),userdata);
                                            batch.commit().addOnCompleteListener(new OnCompleteListener<Void>() {
                                                @Override
                                                public void onComplete(@NonNull Task<Void> task) {
                                                    customFunctions.updateGP(settings, cc, 10, "h", null, new GPHistoryupdate() {
                                                        @Override
                                                        public void onCallback(boolean passed) {
                                                            if (passed) {
                                                                databaseReference.updateChildren(sessdata).addOnSuccessListener(new OnSuccessListener<Void>() {
                                                                    @Override
                                                                    public void onSuccess(Void aVoid) {
                                                                        editor.putString("quizpoint_2", "t");
                                                                        editor.putString("last_checkout_day", chin.split(" ")[0]);
                                                                        editor.apply();
                                                                        thread.cancel();
                                                                        gp_awarded = 10;
                                                                        success_steps_dialog(ctx, 2);
                                                                        updatetransactioncount(settings,ctx);
                                                                    }
                                                                });
                                                            }
                                                        }
                                                    });
                                                }
                                            });
                                        }
                                        else{
                                            // Without a referrer document, or when the read fails
                                            // below, the session is still recorded but gp_awarded
                                            // keeps its value.
                                            databaseReference.updateChildren(sessdata).addOnSuccessListener(new OnSuccessListener<Void>() {
                                                @Override
                                                public void onSuccess(Void aVoid) {
                                                    editor.putString("quizpoint_2", "t");
                                                    editor.putString("last_checkout_day", chin.split(" ")[0]);
                                                    editor.apply();
                                                    thread.cancel();
                                                    success_steps_dialog(ctx, 2);
                                                    updatetransactioncount(settings,ctx);
                                                }
                                            });
                                        }
                                    }
                                }).addOnFailureListener(new OnFailureListener() {
                                    @Override
                                    public void onFailure(@NonNull Exception e) {
                                        databaseReference.updateChildren(sessdata).addOnSuccessListener(new OnSuccessListener<Void>() {
                                            @Override
                                            public void onSuccess(Void aVoid) {
                                                editor.putString("quizpoint_2", "t");
                                                editor.putString("last_checkout_day", chin.split(" ")[0]);
                                                editor.apply();
                                                thread.cancel();
                                                success_steps_dialog(ctx, 2);
                                                updatetransactioncount(settings,ctx);
                                            }
                                        });
                                    }
                                });
                            }
                        }
                        @Override
                        public void onCancelled(@NonNull DatabaseError error) {
                        }
                    });
                }
                else {
                    databaseReference.updateChildren(sessdata).addOnSuccessListener(new OnSuccessListener<Void>() {
                        @Override
                        public void onSuccess(Void aVoid) {
                            editor.putString("quizpoint_2", "t");
                            editor.putString("last_checkout_day", chin.split(" ")[0]);
                            editor.apply();
                            thread.cancel();
                            // 5 marks points the user can still claim; ClaimGP credits them when
                            // asked.
                            gp_awarded = 5;
                            success_steps_dialog(ctx, 2);
                            updatetransactioncount(settings,ctx);
                        }
                    });
                }
            }
            @Override
            public void onCancelled(@NonNull DatabaseError error) {
            }
        });
    }
    /**
     * Step three: reads the comma-joined ids of the user's active reward transactions and runs
     * firebasepush for each, passing the total so the last finished write can complete the step.
     * With none, or an empty string, the step is marked done and checkout finishes at once without
     * the summary dialog.
     */
    public void updatetransactioncount (SharedPreferences settings,Context ctx) {
        thread.start();
        FirebaseDatabase.getInstance().getReference().child("lite").child(cc).child("RWTransactions").child(liteid).child("active").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                try {
                    if (snapshot.exists() && !snapshot.getValue(String.class).equals("")) {
                        String[] keyss = snapshot.getValue(String.class).split(",");
                        int count_match = keyss.length;
                        for (String key : keyss) {
                            firebasepush(count_match, key, settings,ctx);
                        }
                    }
                    else {
                        thread.cancel();
                        editor.putString("actchpt_44", "t");
                        editor.apply();
                        success_steps_dialog(ctx, 10);
                        doaftercheckout();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onCancelled(@NonNull DatabaseError error) {
            }
        });
    }

    /**
     * Updates one reward's latest transaction entry for today's quiz. It decides whether today
     * adds a day to sc, stamps ls with today's day-of-year so the same day is not counted twice,
     * and writes to the entry's own ref path. Each successful write increments count, and the one
     * that reaches count_match sets actchpt_44 and donefullcheckout and shows the finished dialog.
     * A failed write repeats the read and update for this reward.
     */
    void firebasepush(int count_match,String rewardid,SharedPreferences settings, Context ctx) {
        Custom_functions customFunctions = new Custom_functions();
        String user_id = liteid;
        final DatabaseReference mDatabase = FirebaseDatabase.getInstance().getReference().child("lite").child(cc).child("RWTransactions");
        mDatabase.child(user_id).child(rewardid).limitToLast(1).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                if(snapshot.exists()) {
                    literwtransmodel fbtransReward = null;
                    String fbscw=null;
                    String fbsctw=null;
                    for (DataSnapshot postSnapshot : snapshot.getChildren()) {
                        fbtransReward = postSnapshot.getValue(literwtransmodel.class);
                        fbscw = postSnapshot.child("scw").getValue(String.class);
                        if(postSnapshot.hasChild("sctw")){
                            fbsctw=postSnapshot.child("sctw").getValue(String.class);
                        }
                    }
                    // sc is the days counted so far and g the goal; t is the tenure in days from
                    // start date sd.
                    final int s_count = Integer.parseInt(fbtransReward.getSc());
                    int reward_live_day = s_count;
                    int goal_days = Integer.parseInt(fbtransReward.getG());
                    SimpleDateFormat sdf2;
                    int flag = 0;
                    String scw=null;
                    sdf2 = new SimpleDateFormat("yyyy-MM-dd");
                    try {
                        String reward_start_date = fbtransReward.getSd();
                        int reward_tenure = Integer.parseInt(fbtransReward.getT());
                        Calendar reward_plan_start_date = Calendar.getInstance();
                        Calendar today_date = Calendar.getInstance();
                        String current_date = sdf2.format(new Date());
                        today_date.setTime(sdf2.parse(current_date));
                        reward_plan_start_date.setTime(sdf2.parse(reward_start_date));
                        // The last valid day is start plus tenure minus one, e.g. a 30-day reward
                        // starting on its day 1 ends on day 30; today must not be later.
                        reward_plan_start_date.add(Calendar.DATE, reward_tenure - 1);
                        boolean isactivereward = false;
                        // A missing activity list, or one containing 4, means the quiz counts for
                        // this reward.
                        if (fbtransReward.getA() == null || fbtransReward.getA().contains("4")) {
                            isactivereward = true;
                        }
                        // Count this day at most once, only while the goal is open and the reward period has not ended
                        if (!fbtransReward.getLs().equals(settings.getString("ls","")) && (goal_days > s_count) && reward_plan_start_date.getTime().compareTo(today_date.getTime()) >= 0 && isactivereward) {
                            // scw here is the week-of-year saved at check-in, compared with the
                            // entry's scw to limit how often a week counts.
                            scw = settings.getString("scw","");
                            Boolean thisisgrace = false;
                            // Whether the day can count: with hard_grace only p of 0, or no p and
                            // a tenure of 30 days or less, qualifies; without it premium_status 1
                            // or 2 also qualifies.
                            if (settings.getBoolean("hard_grace", false)) {
                                if (fbtransReward.getP() != null) {
                                    if (fbtransReward.getP().equals("0")) {
                                        thisisgrace = true;
                                    }
                                } else if (Integer.parseInt(fbtransReward.getT()) <= 30) {
                                    thisisgrace = true;
                                }
                            } else {
                                if (fbtransReward.getP() != null) {
                                    if (fbtransReward.getP().equals("0") || settings.getString("premium_status", "").equals("1") || settings.getString("premium_status", "").equals("2")) {
                                        thisisgrace = true;
                                    }
                                } else {
                                    if (Integer.parseInt(fbtransReward.getT()) <= 30 || settings.getString("premium_status", "").equals("1") || settings.getString("premium_status", "").equals("2")) {
                                        thisisgrace = true;
                                    }
                                }
                            }
                            if (thisisgrace) {
                                flag = 1;
                                // With a pid, up to two days a week count: sctw tracks days
                                // counted in the week stored as scw. From sctw 1 in the same week
                                // the day counts and sctw becomes 2; at 2 in the same week nothing
                                // counts; a new week counts and resets sctw to 1. Without a pid
                                // only a new week counts, so at most one day a week.
                                if(!settings.getString("pid","").equals("")) {
                                    if (fbsctw != null) {
                                        if (Integer.parseInt(fbsctw) == 1) {
                                            reward_live_day = s_count + 1;
                                            if (fbscw.equals(scw)) {
                                                fbsctw = "2";
                                            }
                                            else {
                                                fbsctw = "1";
                                            }
                                        } else if (Integer.parseInt(fbsctw) == 2 && (fbscw == null || !fbscw.equals(scw))) {
                                            reward_live_day = s_count + 1;
                                            fbsctw = "1";
                                        }
                                    } else {
                                        reward_live_day = s_count + 1;
                                        fbsctw = "1";
                                    }
                                }
                                else{
                                    if (fbscw == null || !fbscw.equals(scw)) {
                                        reward_live_day = s_count + 1;
                                    }
                                }
                            }
                        }
                    } catch (ParseException parseException) {
                        parseException.printStackTrace();
                    }
                    final literwtransmodel finalFbtransReward = fbtransReward;
                    final int finalS_count = reward_live_day;
                    // sc and ls are written even when the day did not count, so ls marks today as
                    // handled; sctw and scw are written only when the grace rule passed.
                    final Map<String, Object> transupdate = new HashMap<>();
                    transupdate.put("sc", String.valueOf(reward_live_day));
                    transupdate.put("ls", settings.getString("ls",""));
                    if (flag != 0) {
                        if(fbsctw != null) {
                            transupdate.put("sctw", fbsctw);
                        }
                        else{
                            transupdate.put("sctw", "1");
                        }
                        transupdate.put("scw", scw);
                    }
                    // getRef holds this entry's path under RWTransactions.
                    mDatabase.child(fbtransReward.getRef()).updateChildren(transupdate).addOnSuccessListener(new OnSuccessListener<Void>() {
                        @Override
                        public void onSuccess(Void aVoid) {
                            finalFbtransReward.setSc(String.valueOf(finalS_count));
                            finalFbtransReward.setLs(settings.getString("ls",""));
                            // count is a field shared by all rewards in one checkout; the write
                            // that reaches count_match resets it and closes the step, e.g. with
                            // three active rewards the third success does.
                            count = count + 1;
                            if (count >= count_match) {
                                count = 0;
                                // A fresh editor is taken from settings before writing the
                                // completion flags.
                                editor = settings.edit();
                                editor.putString("donefullcheckout","1");
                                editor.putString("actchpt_44", "t");
                                editor.apply();
                                thread.cancel();
                                success_steps_dialog(ctx, 3);
                            }
                        }
                    }).addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                            firebasepush(count_match, rewardid, settings, ctx);
                        }
                    });
                }
            }
            @Override
            public void onCancelled(@NonNull DatabaseError error) {
            }
        });
    }
    /**
     * Ends checkout by hiding the checkout button and showing the outcome: 10 points already
     * added, 5 points still to claim with a Claim now action in mode 1, or a plain success dialog
     * when no points apply.
     */
    private void doaftercheckout(){
        checkout.setVisibility(View.GONE);
        Custom_functions customFunctions = new Custom_functions();
        if (gp_awarded != 0) {
            if(gp_awarded == 10)
            {
                customFunctions.Show_GP_Claimed(ctx,
                        "You've earned an active day & also additional "+gp_awarded+" Garnobex Points for completing Health quiz",
                        String.valueOf(gp_awarded),0,
                        "Explore Garnobex points");
            }
            else {
                customFunctions.Show_GP_Claimed(ctx,
                        "You've just earned an active day. You can now claim additional " + gp_awarded + " Garnobex points",
                        String.valueOf(gp_awarded),1,
                        "Claim now");
            }
        } else {
            customFunctions.sucessdialog(ctx,null,2,ctx.getResources().getString(R.string.great),ctx.getResources().getString(R.string.checkoutsuccess),ctx.getResources().getString(R.string.greatbut));
        }
    }

    /**
     * Back from the steps dialog: once actchpt_44 is t, checkout is complete and the summary
     * shows; otherwise a warning lets the user wait, and choosing to leave dismisses both dialogs
     * and closes the screen.
     */
    private void show_warning(Context ctx){
        if(settings.getString("actchpt_44","").equals("t"))
        {
            dialog.dismiss();
            doaftercheckout();
        }
        else {
            dialog_back = new Dialog(ctx);
            dialog_back.setContentView(R.layout.playstoreupdate);
            dialog_back.setCancelable(false);
            dialog_back.setCanceledOnTouchOutside(false);
            TextView textView = (TextView) dialog_back.findViewById(R.id.update_text);
            textView.setText(ctx.getResources().getString(R.string.backwarning));
            Button buttonok = (Button) dialog_back.findViewById(R.id.buttonok);
            Button buttonlater = (Button) dialog_back.findViewById(R.id.buttonlater);
            buttonok.setText(ctx.getResources().getString(R.string.waitbut));
            buttonlater.setText(ctx.getResources().getString(R.string.backbut));
            buttonok.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dialog_back.dismiss();
                }
            });
            buttonlater.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog_back.dismiss();
                    dialog.dismiss();
                    finish();
                }
            });
            dialog_back.show();
        }
    }
    /**
     * During a started quiz (Checkin set, result not yet written) back asks for confirmation with
     * code 7; on a passed result screen it asks with code 8; a failed result closes at once; any
     * other state uses the default back behaviour.
     */
    @Override
    public void onBackPressed() {
        Custom_functions customFunctions = new Custom_functions();
        if((Checkin != null) && !ch_out_flag)
        {
            customFunctions.confirmBottomDialog(ctx, null,
                    ctx.getResources().getString(R.string.actwarn), 0,false,
                    ctx.getResources().getString(R.string.waitbut),
                    ctx.getResources().getString(R.string.backbut), 7);
        }
        else if( result_lay.getVisibility() == View.VISIBLE)
        {
            if(total_correct_ans >= 7)
            {
                customFunctions.confirmBottomDialog(ctx, null,
                        ctx.getResources().getString(R.string.res_back_warn), R.raw.warning,true,
                        ctx.getResources().getString(R.string.waitbut),
                        ctx.getResources().getString(R.string.backbut), 8);
            }
            else {
                finish();
            }
        }
        else {
            super.onBackPressed();
        }
    }

    @Override
    public void onAdLoaded(MaxAd ad) {

    }

    @Override
    public void onAdDisplayed(MaxAd ad) {

    }

    /**
     * Closing the rewarded ad, or failing to show it, ends the screen and completes ClaimGP's
     * path.
     */
    @Override
    public void onAdHidden(MaxAd ad) {
        finish();
    }

    @Override
    public void onAdClicked(MaxAd ad) {

    }

    @Override
    public void onAdLoadFailed(String adUnitId, MaxError error) {

    }

    @Override
    public void onAdDisplayFailed(MaxAd ad, MaxError error) {
        finish();
    }

    @Override
    public void onUserRewarded(MaxAd ad, MaxReward reward) {

    }

    private void loadAd() {

    }

    @Override
    public void onRewardedVideoStarted(MaxAd ad) {

    }

    @Override
    public void onRewardedVideoCompleted(MaxAd ad) {

    }
}
