/*
 * Runs a timed multiple-choice quiz challenge in one activity, loading questions from Firebase
 * Realtime Database and writing the results back after the last question. Once the intent extras
 * are read and the attempt-window check passes, Show_How_To_Play waits for Start, which calls
 * getCorrectQues. That method either loads an ordered list of sponsored questions (type "12") or
 * builds three key lists by difficulty, from which fetchQue draws at random. Each shown question
 * starts fetch_timer. An answer (through color_timer) or a timeout leads to fetchNextQue, which
 * shows the question prefetched while the previous one was on screen. After total_ques questions,
 * doAfterLastQue writes the totals and may add to a team or group leaderboard in a transaction;
 * doAfterLbUpdate then shows the result sheet.
 */
package com.garnobex.fitkit.Lite.Health_quiz;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.card.MaterialCardView;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.MutableData;
import com.google.firebase.database.Transaction;
import com.google.firebase.database.ValueEventListener;
import com.garnobex.fitkit.CustomFunctions.Custom_functions;
import com.garnobex.fitkit.FirebaseModels.Quizmodel;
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

public class healthQuizChallenge extends AppCompatActivity {
    TextView question,opt1txt,opt2txt,opt3txt,opt4txt,total_questions,timer_text,pbtxt;
    MaterialCardView quizcard,option1,option2,option3,option4;
    LottieAnimationView option1anim,option2anim,option3anim,option4anim;
    RelativeLayout option1lay,option2lay,option3lay,option4lay;
    /**
     * One editor is shared by every method; each group of puts is followed by apply(), so progress
     * counters in preferences follow the on-screen state.
     */
    SharedPreferences settings;
    SharedPreferences.Editor editor;
    SimpleDateFormat sdf;
    LinearLayout pb;
    /**
     * Filled from intent extras and preferences in onCreate. liteidPath and countrycodePath start
     * equal to liteid and cc, are changed only in the challenge_gb case, and are used only for the
     * leaderboard paths.
     */
    String liteid,id,type,gid,ref,cat,lds,ed,cc,liteidPath,countrycodePath,ca;
    /**
     * One-second pause started after every answer so the marked choice stays visible; its onFinish
     * advances exactly as a timeout does.
     */
    CountDownTimer color_timer;
    /**
     * Question keys read from Correctques for this user. They are removed from the difficulty
     * lists, and for type "8" each correctly answered key is appended and the whole list is saved
     * back at the end.
     */
    List<String> cqList=new ArrayList<>();
    ConstraintLayout quiz_lay;
    /**
     * Ordered questions for type "12", filled once by fetchSponsoredQuerange and then read by
     * index.
     */
    List<Quizmodel> sponsoredlist=new ArrayList<>();
    /**
     * ez, med and hard hold the list sizes after filtering. The *_que fields count questions asked
     * per difficulty. total_que_taken is the running question count, which starts from the
     * intent's value when a quiz is resumed.
     */
    int ez=0,med=0,hard=0,ez_que=0,med_que=0,hard_que=0,total_correct_ans=0,total_que_taken=0,total_ques=0;
    int ti;
    int qt=0;
    /**
     * sc is added to total_correct_ans for the saved total. sc, or the question number when ti is
     * 0, is compared with thirds of goal to choose the next difficulty.
     */
    long sc=0,goal=0;
    List<String> ezlist,medlist,hardlist;
    /**
     * Replaced by createTimer for every question, so a cancel always reaches the current
     * question's timer.
     */
    CountDownTimer fetch_timer;
    /**
     * Default length in ms; 16000 gives a first tick showing 15, which matches timer_progress's
     * maximum. Each question replaces it with (getT()+1)*1000 when that value is set.
     */
    long question_time=16000;

    Context ctx;
    /**
     * Key of the question on screen, set in UpdateUI. For type "8" it is removed from the lists on
     * advance and added to cqList when answered right; withoutCurrent keeps it out of the
     * prefetch.
     */
    String KEYTOADD;
    ProgressBar timer_progress;
    Intent intent;
    /**
     * Set when the intent carries a non-zero total_que_taken; it changes how fetchQuerange picks
     * the first question and makes UpdateUI store isChallengeOpenedAfterResume.
     */
    boolean isFromMiddle=false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_health_quiz_challenge);

        ctx=this;
        settings = this.getSharedPreferences(this.getResources().getString(R.string.PREFS_NAME), Context.MODE_PRIVATE);
        editor = settings.edit();
        liteid=settings.getString("lite_id","");
        cc=settings.getString("countrycode","");
        countrycodePath=cc;
        liteidPath=liteid;
        pb = findViewById(R.id.loading);
        pbtxt = findViewById(R.id.loadingtxt);
        // The loader is visible from the start. fetchQue reads this visibility to decide whether a
        // result is shown at once or stashed, so the first question fetched goes straight to
        // UpdateUI.
        pb.setVisibility(View.VISIBLE);
        pbtxt.setVisibility(View.GONE);
        option1=findViewById(R.id.option1);
        option2=findViewById(R.id.option2);
        option3=findViewById(R.id.option3);
        option4=findViewById(R.id.option4);
        option1anim=findViewById(R.id.option1anim);
        option2anim=findViewById(R.id.option2anim);
        option3anim=findViewById(R.id.option3anim);
        option4anim=findViewById(R.id.option4anim);
        option1lay=findViewById(R.id.option1lay);
        option2lay=findViewById(R.id.option2lay);
        option3lay=findViewById(R.id.option3lay);
        option4lay=findViewById(R.id.option4lay);
        opt1txt=findViewById(R.id.opt1txt);
        opt2txt=findViewById(R.id.opt2txt);
        opt3txt=findViewById(R.id.opt3txt);
        opt4txt=findViewById(R.id.opt4txt);
        question=findViewById(R.id.question);
        total_questions=findViewById(R.id.total_questions);
        timer_text=findViewById(R.id.q_timer);
        quizcard=findViewById(R.id.quizcard);
        timer_progress = findViewById(R.id.timer_progress);
        // The bar spans 0 to 15; onTick writes the whole seconds left into its secondary progress.
        timer_progress.setMax(15);
        timer_progress.setProgress(15);
        // Every timestamp written to Firebase and to chall_lds uses this pattern, and the date
        // checks in onCreate and doAfterLbUpdate parse with the same one.
        sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        final Custom_functions custom_functions=new Custom_functions();
        // Runs for 1000 ms; the 100 ms ticks do nothing, so only onFinish matters.
        color_timer = new CountDownTimer(1000, 100) {

            public void onTick(long millisUntilFinished) {
            }

            public void onFinish() {
                // For type "8", the key just shown is dropped from whichever list holds it so
                // later random draws cannot pick it again.
                if(type.equals("8")){
                    ezlist.remove(KEYTOADD);
                    medlist.remove(KEYTOADD);
                    hardlist.remove(KEYTOADD);
                }
                // The next question is fetched only when isInternetWorking reports a connection;
                // otherwise a dialog is shown and the quiz stays on the answered question.
                if(custom_functions.isInternetWorking(ctx)){
                    fetchNextQue();
                }else{
                    custom_functions.sucessdialog(ctx,null,2,"Sorry","No internet connection found","Ok");
                }
            }
        };

        intent=getIntent();
        // For challenge_gb "1", leaderboard entries go under country node "0", keyed by cc plus
        // liteid. For example, cc "X" and liteid "Y" give "0/FCLeaderboard/<id>/XY/s".
        if(intent.getStringExtra("challenge_gb")!=null && intent.getStringExtra("challenge_gb").equals("1")){
            countrycodePath="0";
            liteidPath=cc+liteid;
        }
        id=intent.getStringExtra("challenge_id");
        gid=intent.getStringExtra("challenge_grp_id");
        ref=intent.getStringExtra("challenge_ref");
        sc=intent.getLongExtra("challenge_sc",0);
        goal=intent.getLongExtra("challenge_goal",0);
        // qt arrives as a string extra. It sets the sponsored start key and is advanced by
        // total_ques in doAfterLastQue for type "12".
        qt=Integer.parseInt(intent.getStringExtra("challenge_ques_taken"));
        // Hours between sessions, 8 when the extra is absent. A value of 0 switches difficulty
        // selection to question position and marks the challenge as ended in doAfterLbUpdate.
        ti=intent.getIntExtra("challenge_time_interval",8);
        type=intent.getStringExtra("challenge_type");
        cat=intent.getStringExtra("challenge_cat");
        ed=intent.getStringExtra("challenge_ed");
        lds=intent.getStringExtra("challenge_lds");
        total_ques=intent.getIntExtra("challenge_ques",0);
        total_que_taken=intent.getIntExtra("total_que_taken",0);

        // The attempt-window check runs only for launches from home with a stored start time.
        // chall_lds plus ti hours is the earliest time the next attempt may begin.
        if(intent.getBooleanExtra("fromHome",false) && !settings.getString("chall_lds","").equals("")){
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Calendar startcal = Calendar.getInstance();
            Calendar edcal = Calendar.getInstance();
            Calendar currentcal= Calendar.getInstance();
            try {
                startcal.setTime(sdf.parse(settings.getString("chall_lds","")));
                startcal.add(Calendar.HOUR_OF_DAY,ti);
                edcal.setTime(sdf.parse(ed));
            } catch (ParseException e) {
                e.printStackTrace();
            }

            // Example: chall_lds 10:00 and ti 8 give 18:00; opening at 12:00 with ed later than
            // that closes the activity. With ti 0, startcal equals chall_lds, so any later launch
            // from home closes it.
            if(currentcal.getTimeInMillis()<startcal.getTimeInMillis() && currentcal.getTimeInMillis()<edcal.getTimeInMillis()){
                Toast.makeText(ctx,"Quiz already attempted",Toast.LENGTH_SHORT).show();
                finish();
                return;
            }else if(ti==0 && currentcal.getTimeInMillis()>startcal.getTimeInMillis()){
                Toast.makeText(ctx,"Quiz already attempted",Toast.LENGTH_SHORT).show();
                finish();
                return;
            }
        }

        // Setup continues only when checkTimeWithDialog returns 1.
        if(custom_functions.checkTimeWithDialog(ctx)==1) {
            if(custom_functions.isInternetWorking(ctx)){
                // This is used to change the status bar color
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // We need to change the status icons color here
                    // Get the root view
                    View decor = getWindow().getDecorView();
                    // Change the status bar icons color
                    decor.setSystemUiVisibility(decor.getSystemUiVisibility() & ~ View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                    // Set desired status bar color
                    getWindow().setStatusBarColor(ContextCompat.getColor(ctx, R.color.gft_splash_start));
                }
                // Resuming mid-quiz restores the per-difficulty and correct-answer counts from the
                // intent, so the final totals include the questions answered before.
                if(total_que_taken!=0){
                    //if Quiz Started from the middle
                    ez_que=intent.getIntExtra("ez_que",0);
                    med_que=intent.getIntExtra("med_que",0);
                    hard_que=intent.getIntExtra("hard_que",0);
                    total_correct_ans=intent.getIntExtra("total_correct_ans",0);
                    isFromMiddle=true;
                }

                // Nothing loads yet; the sheet's Start button calls getCorrectQues.
                Show_How_To_Play();
            }else{
                Toast.makeText(ctx,ctx.getResources().getString(R.string.nointernetfound),Toast.LENGTH_SHORT).show();
                finish();
            }
        }
    }

    /**
     * Builds a new fetch_timer of que_time ms that ticks every second. Callers start it
     * themselves, and afterClicked cancels it before the answer pause.
     */
    private void createTimer(long que_time) {
        final Custom_functions custom_functions=new Custom_functions();
        fetch_timer = new CountDownTimer(que_time, 1000) {

            public void onTick(long millisUntilFinished) {
                // Whole seconds left, rounded down by integer division; for example, 10999 ms
                // shows 10.
                timer_progress.setSecondaryProgress((int) millisUntilFinished / 1000);
                timer_text.setText(String.valueOf(millisUntilFinished / 1000));
            }
            // A timeout advances exactly like an answer, so an unanswered question counts as taken
            // with no correct answer added.
            public void onFinish() {
                if(type.equals("8")){
                    ezlist.remove(KEYTOADD);
                    medlist.remove(KEYTOADD);
                    hardlist.remove(KEYTOADD);
                }
                if(custom_functions.isInternetWorking(ctx)){
                    fetchNextQue();
                }else{
                    custom_functions.sucessdialog(ctx,null,2,"Sorry","No internet connection found","Ok");
                }

            }
        };
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Each listener disables all four cards before afterClicked. A second tap therefore cannot
        // score twice or restart color_timer; the next question's UI re-enables them.
        option1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                option1.setEnabled(false);
                option2.setEnabled(false);
                option3.setEnabled(false);
                option4.setEnabled(false);
                afterClicked("a",option1lay,option1,option1anim);
            }
        });
        option2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                option1.setEnabled(false);
                option2.setEnabled(false);
                option3.setEnabled(false);
                option4.setEnabled(false);
                afterClicked("b",option2lay,option2,option2anim);
            }
        });
        option3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                option1.setEnabled(false);
                option2.setEnabled(false);
                option3.setEnabled(false);
                option4.setEnabled(false);
                afterClicked("c",option3lay,option3,option3anim);
            }
        });
        option4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                option1.setEnabled(false);
                option2.setEnabled(false);
                option3.setEnabled(false);
                option4.setEnabled(false);
                afterClicked("d",option4lay,option4,option4anim);
            }
        });
    }

    /**
     * Chooses the question source by type. Only the default branch loads Correctques first. For
     * "13" and "14", cqList is still the empty list it starts as, so fetchQuerange removes
     * nothing.
     */
    private void getCorrectQues() {
        if(type.equals("12")){
            fetchSponsoredQuerange();
        }else if(type.equals("13")){
            fetchQuerange("AptitudeQuiz");
        }else if(type.equals("14")){
            fetchQuerange("TechnicalQuiz");
        }else{
            FirebaseDatabase.getInstance().getReference().child("lite").child(cc)
                    .child("Correctques")
                    .child(liteid)
                    .addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {
                            if (dataSnapshot.exists()) {
                                String val=dataSnapshot.getValue(String.class);
                                // The node holds one comma-separated string; for example, "q1,q7"
                                // becomes [q1, q7].
                                cqList=new ArrayList<>(Arrays.asList(val.split(",")));
                            }else{
                                // A missing node means no questions are excluded.
                                cqList=new ArrayList<>();
                            }
                            fetchQuerange("HealthQuiz");
                        }

                        @Override
                        public void onCancelled(DatabaseError databaseError) {
                            Toast.makeText(ctx,ctx.getResources().getString(R.string.SomethingWentWrong),Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    });
        }
    }

    /**
     * Reads the sponsored questions by key from qt+1 onward. For example, qt 4 and total_ques 5
     * start at key "5" and take at most 5 children. Fewer than total_ques results give a toast and
     * leave the loader showing; an empty snapshot shows nothing.
     */
    private void fetchSponsoredQuerange() {
        FirebaseDatabase.getInstance().getReference().child("lite")
                .child("ChallengeQuiz")
                .child(settings.getString("lang_code","en"))
                .child(id)
                .orderByKey()
                .startAt(String.valueOf(qt+1))
                .limitToFirst(total_ques)
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot snapshot) {
                        if (snapshot.exists()){
                            for(DataSnapshot sap:snapshot.getChildren()){
                                sponsoredlist.add(sap.getValue(Quizmodel.class));
                            }
                            if(sponsoredlist.size()>=total_ques){
                                // The quiz starts from index 0; UpdateSponsoredUI stashes each
                                // following item for fetchNextQue.
                                UpdateSponsoredUI(sponsoredlist.get(0),0);
                            }else{
                                Toast.makeText(ctx,ctx.getResources().getString(R.string.nodatafound),Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError error) {
                        Toast.makeText(ctx,ctx.getResources().getString(R.string.SomethingWentWrong),Toast.LENGTH_SHORT).show();
                        finish();
                    }
                });
    }

    /**
     * Resets all four cards to their unanswered look, shows the question, and hides options C and
     * D when they are null. It then starts the timer, re-enables the cards, and stashes the next
     * sponsored item for fetchNextQue.
     */
    private void UpdateSponsoredUI(Quizmodel quizmodel,int index){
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
        question.setText(quizmodel.getQ());
        // afterClicked compares this against "a" to "d".
        ca=quizmodel.getCa();
        opt1txt.setText("A. "+quizmodel.getA());
        opt2txt.setText("B. "+quizmodel.getB());
        if(quizmodel.getC()!=null){
            opt3txt.setText("C. "+quizmodel.getC());
        }else{
            option3.setVisibility(View.GONE);
        }
        if(quizmodel.getD()!=null){
            opt4txt.setText("D. "+quizmodel.getD());
        }else{
            option4.setVisibility(View.GONE);
        }
        total_questions.setText((total_que_taken+1)+"/"+total_ques);
        // Only the first question stamps lds in FCTransactions and chall_lds locally, so the
        // onCreate window check counts from the moment play actually begins.
        if(total_que_taken==0){
            DatabaseReference df2 = FirebaseDatabase.getInstance().getReference().child("lite").child(cc);
            Map<String, Object> updates = new HashMap<String, Object>();
            updates.put("FCTransactions/" + ref + "/lds", sdf.format(new Date()));
            df2.updateChildren(updates);
            editor.putString("chall_lds", sdf.format(new Date()));
            editor.apply();
            if(intent.getBooleanExtra("fromHome",false)){
                editor.putBoolean("isQuizChallengeStarted",true);
                editor.apply();
            }
        }
        pb.setVisibility(View.GONE);
        Animation animation1 = AnimationUtils.loadAnimation(ctx, R.anim.right_to_left_visible);
        quizcard.startAnimation(animation1);
        createTimer(question_time);
        fetch_timer.start();
        option1.setEnabled(true);
        option2.setEnabled(true);
        option3.setEnabled(true);
        option4.setEnabled(true);
        // Stores the next item only while another question remains; for example, with total_ques
        // 5, index 3 stashes item 4 and index 4 stashes nothing.
        if (total_que_taken<total_ques-1){
            try {
                quizmodelForUI=sponsoredlist.get(index+1);
                indexForUI=index+1;
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Reads the et, mt and ht strings one after another, each nested in the previous callback, so
     * all three lists exist before their sizes are taken. Each list is split on commas and cleared
     * of cqList keys. The chain continues only while each node exists.
     */
    private void fetchQuerange(String path) {
        FirebaseDatabase.getInstance().getReference().child("lite")
                .child(path)
                .child(settings.getString("lang_code","en"))
                .child("et")
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        if (dataSnapshot.exists()) {
                            String val=dataSnapshot.getValue(String.class);
                            ezlist=new ArrayList<>(Arrays.asList(val.split(",")));
                            //Remove correct ques ids
                            ezlist.removeAll(cqList);
                            FirebaseDatabase.getInstance().getReference().child("lite")
                                    .child(path)
                                    .child(settings.getString("lang_code","en"))
                                    .child("mt")
                                    .addListenerForSingleValueEvent(new ValueEventListener() {
                                        @Override
                                        public void onDataChange(DataSnapshot dataSnapshot) {
                                            if (dataSnapshot.exists()) {
                                                String val=dataSnapshot.getValue(String.class);
                                                medlist=new ArrayList<>(Arrays.asList(val.split(",")));
                                                //Remove correct ques ids
                                                medlist.removeAll(cqList);
                                                FirebaseDatabase.getInstance().getReference().child("lite")
                                                        .child(path)
                                                        .child(settings.getString("lang_code","en"))
                                                        .child("ht")
                                                        .addListenerForSingleValueEvent(new ValueEventListener() {
                                                            @Override
                                                            public void onDataChange(DataSnapshot dataSnapshot) {
                                                                if (dataSnapshot.exists()) {
                                                                    String val=dataSnapshot.getValue(String.class);
                                                                    hardlist=new ArrayList<>(Arrays.asList(val.split(",")));
                                                                    //Remove correct ques ids
                                                                    hardlist.removeAll(cqList);
                                                                    // Sizes after filtering; a fresh start needs their
                                                                    // sum to be at least total_ques.
                                                                    ez=ezlist.size();
                                                                    med=medlist.size();
                                                                    hard=hardlist.size();
                                                                    // A resumed quiz skips the size check. It picks a
                                                                    // difficulty if questions remain, or goes straight
                                                                    // to finishing if all were already taken.
                                                                    if(isFromMiddle){
                                                                        //If opened from middle
                                                                        if(total_que_taken< total_ques){
                                                                            // Example: goal 30 gives Math.round(9.9) = 10 and
                                                                            // Math.round(19.8) = 20, so sc 10 picks easy, 15
                                                                            // picks medium and 21 picks hard.
                                                                            if(sc<=Math.round(goal*0.33)){
                                                                                fetchQue("1",ezlist);
                                                                            }else if(sc<=Math.round(goal*0.66)){
                                                                                fetchQue("2",medlist);
                                                                            }else{
                                                                                fetchQue("3", hardlist);
                                                                            }
                                                                        }else if(total_que_taken== total_ques){
                                                                            doAfterLastQue();
                                                                        }
                                                                    }else{
                                                                        // With ti 0 the first question is always easy;
                                                                        // UpdateUI then chooses later ones by question
                                                                        // number.
                                                                        if(ti==0){
                                                                            if((ez+med+hard)>=total_ques){
                                                                                fetchQue("1",ezlist);
                                                                            }else{
                                                                                Toast.makeText(ctx,ctx.getResources().getString(R.string.nodatafound),Toast.LENGTH_SHORT).show();
                                                                            }
                                                                        }else{
                                                                            if((ez+med+hard)>=total_ques){
                                                                                if(sc<=Math.round(goal*0.33)){
                                                                                    fetchQue("1",ezlist);
                                                                                }else if(sc<=Math.round(goal*0.66)){
                                                                                    fetchQue("2",medlist);
                                                                                }else{
                                                                                    fetchQue("3", hardlist);
                                                                                }
                                                                            }else{
                                                                                Toast.makeText(ctx,ctx.getResources().getString(R.string.nodatafound),Toast.LENGTH_SHORT).show();
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }

                                                            @Override
                                                            public void onCancelled(DatabaseError databaseError) {
                                                                Toast.makeText(ctx,ctx.getResources().getString(R.string.SomethingWentWrong),Toast.LENGTH_SHORT).show();
                                                                finish();
                                                            }
                                                        });
                                            }
                                        }

                                        @Override
                                        public void onCancelled(DatabaseError databaseError) {
                                            Toast.makeText(ctx,ctx.getResources().getString(R.string.SomethingWentWrong),Toast.LENGTH_SHORT).show();
                                            finish();
                                        }
                                    });
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        Toast.makeText(ctx,ctx.getResources().getString(R.string.SomethingWentWrong),Toast.LENGTH_SHORT).show();
                        finish();
                    }
                });
    }

    /**
     * Collects every result field into one multi-path updateChildren under "lite", so Firebase
     * applies them together. The leaderboard transaction and the result sheet follow only on
     * success.
     */
    private void doAfterLastQue() {
        pb.setVisibility(View.VISIBLE);
        pbtxt.setVisibility(View.VISIBLE);
        final DatabaseReference df2 = FirebaseDatabase.getInstance().getReference().child("lite");
        Map<String, Object> updates = new HashMap<String, Object>();
        // Saved as a string of this run's correct answers plus sc; for example, 3 and 12 give
        // "15". The leaderboard entry below stores the same sum as a number.
        updates.put(cc + "/FCTransactions/" + ref + "/sc", String.valueOf(total_correct_ans + sc));
        updates.put(cc + "/FCTransactions/" + ref + "/lds", sdf.format(new Date()));
        if(type.equals("12")){
            // For type "12", qt moves past this run's questions. For example, qt 4 and total_ques
            // 5 store "9", so the next run starts at key "10".
            updates.put(cc + "/FCTransactions/" + ref + "/qt", String.valueOf(qt + total_ques));
        }
        // Correctques is rewritten only for type "8", and only when this run had at least one
        // correct answer.
        if(total_correct_ans>0){
            if(cqList.size()>0){
                if(type.equals("8")){
                    //Save correct question ids
                    String cqString = TextUtils.join(",", cqList);
                    updates.put(cc+"/Correctques/"+liteid,cqString);
                }
            }
        }
        // Every category except "3", including a null cat, writes the per-user leaderboard score.
        if(cat==null || !cat.equals("3")){
            updates.put(countrycodePath + "/FCLeaderboard/" + id + "/" + liteidPath + "/s", total_correct_ans + sc);
        }
        // Update Firebase here
        df2.updateChildren(updates).addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                if(cat!=null && cat.equals("2")){
                    // Firebase may call doTransaction more than once, at first with no cached
                    // value, so the stored team score ends up as the value from the last run. Null
                    // counts up from 0.
                    df2.child(countrycodePath).child("FCLeaderboard").child(id).child("s").runTransaction(new Transaction.Handler() {
                        @Override
                        public Transaction.Result doTransaction(MutableData mutableData) {
                            long value = mutableData.getValue() == null ?
                                    0 : (long) mutableData.getValue();
                            value = value + total_correct_ans;
                            mutableData.setValue(value);
                            editor.putString("chall_team_score"+id, String.valueOf(value));
                            editor.apply();
                            return Transaction.success(mutableData);
                        }
                        @Override
                        public void onComplete(DatabaseError databaseError, boolean b,
                                               DataSnapshot dataSnapshot) {
                            // Called whether or not the transaction committed, so the result sheet
                            // always appears.
                            doAfterLbUpdate();
                        }
                    });
                }else if(cat!=null && cat.equals("1")){
                    // Same as the team case, but a null starting value falls back to the group
                    // score last stored in preferences, read as "0" when none was stored.
                    df2.child(countrycodePath).child("GFCLeaderboard").child(id).child(gid).child("s").runTransaction(new Transaction.Handler() {
                        @Override
                        public Transaction.Result doTransaction(MutableData mutableData) {
                            long value = mutableData.getValue() == null ?
                                    Long.parseLong(settings.getString("chall_group_score"+id, "0")) : (long) mutableData.getValue();
                            value = value + total_correct_ans;
                            mutableData.setValue(value);
                            editor.putString("chall_group_score"+id, String.valueOf(value));
                            editor.apply();
                            return Transaction.success(mutableData);
                        }
                        @Override
                        public void onComplete(DatabaseError databaseError, boolean b,
                                               DataSnapshot dataSnapshot) {
                            doAfterLbUpdate();
                        }
                    });
                }else{
                    doAfterLbUpdate();
                }
            }
        });
    }

    /**
     * Stamps chall_lds with the finish time and decides whether the challenge has ended. With ti 0
     * it has. Otherwise, when lds plus ti hours is still on or before ed, a reminder is scheduled
     * and the sheet offers the next session. When lds is null, isEnded stays false and no reminder
     * is set.
     */
    private void doAfterLbUpdate() {
        editor.putString("chall_lds", sdf.format(new Date()));
        editor.apply();
        boolean isEnded=false;
        // For type "8", the resume flag is cleared once the quiz is finished.
        if(type.equals("8")){
            editor.putBoolean("isChallengeOpenedAfterResume",false);
            editor.apply();
        }
        if (ti == 0) {
            isEnded = true;
        } else if (lds != null) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Calendar edcal = Calendar.getInstance();
            Calendar startcal = Calendar.getInstance();
            try {
                edcal.setTime(sdf.parse(ed));
                startcal.setTime(sdf.parse(lds));
                startcal.add(Calendar.HOUR_OF_DAY, ti);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // Example: lds 10:00 with ti 8 gives 18:00; an ed at or after that keeps the challenge
            // open.
            if (startcal.getTimeInMillis() <= edcal.getTimeInMillis()) {
                Custom_functions custom_functions = new Custom_functions();
                try {
                    // The delay is ti hours in ms; for example, ti 8 gives 28,800,000.
                    custom_functions.startAlert(ctx,"Hey "+settings.getString("firstname","user"), "It's time for your challenge quiz", false, (long) (ti*60*60*1000L),"fcmy");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }else{
                isEnded = true;
            }
        }
        pb.setVisibility(View.GONE);
        quizResultDialog(isEnded);

    }

    /**
     * Returns a copy without KEYTOADD so the prefetch does not redraw the question on screen. When
     * removing it would empty the list, the original list is returned. For example, [a, b] with
     * KEYTOADD a gives [b], and [a] stays [a].
     */
    private List<String> withoutCurrent(List<String> list) {
        List<String> rest = new ArrayList<>(list);
        rest.remove(KEYTOADD);
        return rest.isEmpty() ? list : rest;
    }
    /**
     * Draws a random key from listtofetch and reads lite/<path>/<lang>/<difficulty>/<key>, using
     * the same path choice by type as getCorrectQues.
     */
    private void fetchQue(String difficulty, List<String> listtofetch){
        if (listtofetch.isEmpty() && !(ezlist.isEmpty() && medlist.isEmpty() && hardlist.isEmpty())) {
            // every question of this difficulty is answered: ask one of the first difficulty that has some left
            fetchQue(!ezlist.isEmpty() ? "1" : !medlist.isEmpty() ? "2" : "3", !ezlist.isEmpty() ? ezlist : !medlist.isEmpty() ? medlist : hardlist);
            return;
        }
        String path;
        if(type.equals("13")){
            path="AptitudeQuiz";
        }else if(type.equals("14")){
            path="TechnicalQuiz";
        }else{
            path="HealthQuiz";
        }
        FirebaseDatabase.getInstance().getReference().child("lite")
                .child(path)
                .child(settings.getString("lang_code","en"))
                .child(difficulty)
                .child(listtofetch.get(new Random().nextInt(listtofetch.size())))
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        if (dataSnapshot.exists()) {
                            // Set on every result, including prefetches; fetchNextQue uses it to
                            // choose which difficulty counter to increase.
                            difficultyForUI=difficulty;
                            // A visible loader means the screen is waiting, either for the first
                            // question or because fetchNextQue found no prefetch yet, so the
                            // result is shown now. Otherwise it is stashed for fetchNextQue.
                            if(pb.getVisibility()==View.VISIBLE){
                                UpdateUI(dataSnapshot.getKey(),dataSnapshot.getValue(Quizmodel.class),difficulty);
                            }else{
                                keyForUI=dataSnapshot.getKey();
                                quizmodelForUI=dataSnapshot.getValue(Quizmodel.class);
                            }
                        }else{
                            Toast.makeText(ctx,"Question not found",Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        // A failure only shows a toast; if the loader was showing, it stays.
                        Toast.makeText(ctx,"Something went wrong  "+databaseError.getMessage(),Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Hand-off between a prefetch and fetchNextQue. An empty keyForUI means nothing has been
     * stashed since the last UpdateUI.
     */
    String difficultyForUI;
    String keyForUI;
    Quizmodel quizmodelForUI;
    int indexForUI;

    /**
     * Shows a question from the difficulty lists, starts its timer and prefetches the next one.
     * The first question also stamps start times and resets stored progress; later questions only
     * re-enable the screen.
     */
    private void UpdateUI(String key,Quizmodel quizmodel,String difficulty) {
        // A fresh quiz zeroes the stored per-difficulty counters before counting starts.
        if(total_que_taken==0){
            editor.putInt("ez_que_chall",0);
            editor.putInt("med_que_chall",0);
            editor.putInt("hard_que_chall",0);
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
        // Set before the timers start so their handlers and afterClicked act on this question's
        // key.
        KEYTOADD=key;
        question.setText(quizmodel.getQ());
        ca=quizmodel.getCa();
        opt1txt.setText("A. "+quizmodel.getA());
        opt2txt.setText("B. "+quizmodel.getB());
        if(quizmodel.getC()!=null){
            opt3txt.setText("C. "+quizmodel.getC());
        }else{
            option3.setVisibility(View.GONE);
        }
        if(quizmodel.getD()!=null){
            opt4txt.setText("D. "+quizmodel.getD());
        }else{
            option4.setVisibility(View.GONE);
        }
        // Clears the stash, so fetchNextQue waits for the prefetch below unless its result arrives
        // first.
        keyForUI="";
        total_questions.setText((total_que_taken+1)+"/"+total_ques);
        if(total_que_taken!=0){
            pb.setVisibility(View.GONE);
            // A resumed session records isChallengeOpenedAfterResume as true; doAfterLbUpdate
            // clears it for type "8".
            if(isFromMiddle){
                editor.putBoolean("isChallengeOpenedAfterResume",true);
                editor.apply();
            }
            Animation animation1 = AnimationUtils.loadAnimation(ctx, R.anim.right_to_left_visible);
            quizcard.startAnimation(animation1);
            option1.setEnabled(true);
            option2.setEnabled(true);
            option3.setEnabled(true);
            option4.setEnabled(true);
            if(quizmodel.getT()!=null && !quizmodel.getT().equals("")){
                // Example: a getT of "10" gives 11000 ms, so the first tick shows 10.
                question_time=(Integer.parseInt(quizmodel.getT()) + 1) * 1000L;
            }else{
                question_time=16000;
            }
            createTimer(question_time);
            fetch_timer.start();
            //Prefetch the next question
            if (total_que_taken<total_ques-1){
                //If session interval is 0
                if(ti==0){
                    // With ti 0 the choice follows the next question's number. For example, goal 9
                    // gives thresholds 3 and 6, so question 4 is medium and question 7 is hard.
                    if((total_que_taken+1)<=Math.round(goal*0.33)){
                        fetchQue("1",withoutCurrent(ezlist));
                    }else if((total_que_taken+1)<=Math.round(goal*0.66)){
                        fetchQue("2",withoutCurrent(medlist));
                    }else{
                        fetchQue("3",withoutCurrent(hardlist));
                    }
                }else{
                    // Otherwise the difficulty for the whole run follows sc, so every prefetch
                    // uses the same list.
                    if(sc<=Math.round(goal*0.33)){
                        fetchQue("1",withoutCurrent(ezlist));
                    }else if(sc<=Math.round(goal*0.66)){
                        fetchQue("2",withoutCurrent(medlist));
                    }else{
                        fetchQue("3",withoutCurrent(hardlist));
                    }
                }
            }

        }else{
            // First question only: stamps lds in FCTransactions and chall_lds locally so the
            // onCreate window check counts from here, and marks a launch from home as started.
            DatabaseReference df2 = FirebaseDatabase.getInstance().getReference().child("lite").child(cc);
            Map<String, Object> updates = new HashMap<String, Object>();
            updates.put("FCTransactions/" + ref + "/lds", sdf.format(new Date()));
            df2.updateChildren(updates);
            editor.putString("chall_lds", sdf.format(new Date()));
            editor.apply();
            if(intent.getBooleanExtra("fromHome",false)){
                editor.putBoolean("isQuizChallengeStarted",true);
                editor.apply();
            }

            option1.setEnabled(true);
            option2.setEnabled(true);
            option3.setEnabled(true);
            option4.setEnabled(true);
            // Resets the stored progress so a later resume does not carry over values from an
            // earlier run.
            editor.putBoolean("isChallengeOpenedAfterResume",false);
            editor.putInt("total_que_taken_chall",0);
            editor.putInt("total_correct_ans_chall",0);
            editor.putString("first_que_circle_chall","");
            editor.putString("second_que_circle_chall","");
            editor.putString("third_que_circle_chall","");
            editor.putString("fourth_que_circle_chall","");
            editor.putString("fifth_que_circle_chall","");
            editor.apply();
            pb.setVisibility(View.GONE);
            Animation animation1 = AnimationUtils.loadAnimation(ctx, R.anim.right_to_left_visible);
            quizcard.startAnimation(animation1);
            if(quizmodel.getT()!=null && !quizmodel.getT().equals("")){
                question_time=(Integer.parseInt(quizmodel.getT()) + 1) * 1000L;
            }else{
                question_time=16000;
            }
            createTimer(question_time);
            fetch_timer.start();
            if (total_que_taken<total_ques-1){
                //If session interval is 0
                if(ti==0){
                    if((total_que_taken+1)<=Math.round(goal*0.33)){
                        fetchQue("1",withoutCurrent(ezlist));
                    }else if((total_que_taken+1)<=Math.round(goal*0.66)){
                        fetchQue("2",withoutCurrent(medlist));
                    }else{
                        fetchQue("3",withoutCurrent(hardlist));
                    }
                }else{
                    if(sc<=Math.round(goal*0.33)){
                        fetchQue("1",withoutCurrent(ezlist));
                    }else if(sc<=Math.round(goal*0.66)){
                        fetchQue("2",withoutCurrent(medlist));
                    }else{
                        fetchQue("3",withoutCurrent(hardlist));
                    }
                }
            }
        }
    }

    /**
     * Compares the tapped letter with ca. A right answer counts, is saved and marked green; a
     * wrong one is marked red, and type "12" also reveals the right card. Either way, fetch_timer
     * is cancelled so its timeout cannot also advance, and color_timer then pauses one second
     * before fetchNextQue.
     */
    private void afterClicked(String clickedopt, RelativeLayout opttxt, MaterialCardView qcard, LottieAnimationView anim) {
        if(ca.equals(clickedopt)){
            total_correct_ans++;
            editor.putInt("total_correct_ans_chall",total_correct_ans);
            editor.apply();
            fetch_timer.cancel();
            opttxt.setBackground(ctx.getResources().getDrawable(R.drawable.quiz_right));
            qcard.setStrokeColor(Color.parseColor("#00892D"));
            anim.setVisibility(View.VISIBLE);
            anim.setAnimation(R.raw.green_tick);
            anim.playAnimation();
            if(type.equals("8")){
                // Only type "8" remembers correctly answered keys; doAfterLastQue saves them to
                // Correctques.
                cqList.add(KEYTOADD);
            }
        }else{
            fetch_timer.cancel();
            opttxt.setBackground(ctx.getResources().getDrawable(R.drawable.quiz_wrong));
            qcard.setStrokeColor(Color.parseColor("#FF0000"));
            anim.setVisibility(View.VISIBLE);
            anim.setAnimation(R.raw.red_tick);
            anim.playAnimation();
            // Only type "12" shows the right option after a wrong answer; ca picks which card
            // turns green.
            if(type.equals("12")){
                switch (ca) {
                    case "a":
                        option1lay.setBackground(ctx.getResources().getDrawable(R.drawable.quiz_right));
                        option1.setStrokeColor(Color.parseColor("#00892D"));
                        option1anim.setVisibility(View.VISIBLE);
                        option1anim.setAnimation(R.raw.green_tick);
                        option1anim.playAnimation();
                        break;
                    case "b":
                        option2lay.setBackground(ctx.getResources().getDrawable(R.drawable.quiz_right));
                        option2.setStrokeColor(Color.parseColor("#00892D"));
                        option2anim.setVisibility(View.VISIBLE);
                        option2anim.setAnimation(R.raw.green_tick);
                        option2anim.playAnimation();
                        break;
                    case "c":
                        option3lay.setBackground(ctx.getResources().getDrawable(R.drawable.quiz_right));
                        option3.setStrokeColor(Color.parseColor("#00892D"));
                        option3anim.setVisibility(View.VISIBLE);
                        option3anim.setAnimation(R.raw.green_tick);
                        option3anim.playAnimation();
                        break;
                    case "d":
                        option4lay.setBackground(ctx.getResources().getDrawable(R.drawable.quiz_right));
                        option4.setStrokeColor(Color.parseColor("#00892D"));
                        option4anim.setVisibility(View.VISIBLE);
                        option4anim.setAnimation(R.raw.green_tick);
                        option4anim.playAnimation();
                        break;
                }
            }

        }
        editor.apply();
        color_timer.start();
    }

    /**
     * Counts the question as taken, saves the count, and for types "8", "13" and "14" increases
     * the counter of the difficulty in difficultyForUI. It then shows the next question or
     * finishes.
     */
    private void fetchNextQue() {
        total_que_taken++;
        editor.putInt("total_que_taken_chall",total_que_taken);
        editor.apply();
        if(type.equals("8") || type.equals("13") || type.equals("14")){
            switch(difficultyForUI){
                case "1":
                    ez_que++;
                    editor.putInt("ez_que_chall",ez_que);
                    editor.apply();
                    break;
                case "2":
                    med_que++;
                    editor.putInt("med_que_chall",med_que);
                    editor.apply();
                    break;
                case "3":
                    hard_que++;
                    editor.putInt("hard_que_chall",hard_que);
                    editor.apply();
                    break;
            }
        }
        // Example with total_ques 5: after the fifth question total_que_taken becomes 5, and
        // doAfterLastQue runs.
        if (total_que_taken<total_ques){
            //fetch que from sponsored list
            if(!type.equals("8") && !type.equals("13") && !type.equals("14")){
                UpdateSponsoredUI(quizmodelForUI,indexForUI);
            }else{
                //fetch que from normal Database
                if (keyForUI.equals("")){
                    pb.setVisibility(View.VISIBLE);
                }else{
                    UpdateUI(keyForUI,quizmodelForUI,difficultyForUI);
                }
            }
        }else if(total_que_taken==total_ques){
            doAfterLastQue();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The receiver is registered only while the activity is in the foreground and removed
        // again in onPause.
        LocalBroadcastManager.getInstance(ctx).registerReceiver(mDynamicClickReceiver,new IntentFilter("dynamic_click"));
    }

    @Override
    protected void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(ctx).unregisterReceiver(mDynamicClickReceiver);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling both timers stops a pending onFinish from fetching or finishing the quiz
        // after the activity is gone.
        if(fetch_timer!=null){
            fetch_timer.cancel();
        }
        if(color_timer!=null){
            color_timer.cancel();
        }
    }

    @Override
    public void onBackPressed() {
        //logic to show confirm back press dialog
        Custom_functions custom_functions=new Custom_functions();
        // Back does not call super, so leaving goes through the confirm dialog. Its last argument
        // is 7, the value the receiver below checks before finishing.
        custom_functions.confirmBottomDialog(ctx,null,ctx.getResources().getString(R.string.actwarn),0,false, ctx.getResources().getString(R.string.waitbut), ctx.getResources().getString(R.string.backbut), 7);
    }

    /**
     * Shows this run's correct answers, total_ques, and the total including sc. When the challenge
     * continues it names the hours until the next session; when it has ended it hides that line
     * and relabels the button. The button finishes the activity. The sheet is shown only while the
     * activity is neither finishing nor destroyed, since this runs from a Firebase callback.
     */
    public void quizResultDialog(boolean isEnded) {
        final BottomSheetDialog dialog = new BottomSheetDialog(ctx);
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                BottomSheetDialog d = (BottomSheetDialog) dialog;
                FrameLayout bottomSheet = (FrameLayout) d.findViewById(R.id.design_bottom_sheet);
                bottomSheet.setBackground(ctx.getResources().getDrawable(R.drawable.bs_curv));
                BottomSheetBehavior.from(bottomSheet).setState(BottomSheetBehavior.STATE_EXPANDED);
            }
        });
        dialog.setContentView(R.layout.quiz_challenge_instructions_page);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        TextView close=dialog.findViewById(R.id.submit);
        TextView scoreView=dialog.findViewById(R.id.scoreView);
        TextView totalscoreView=dialog.findViewById(R.id.totalscoreView);
        TextView outofView=dialog.findViewById(R.id.outof);
        TextView timervisiblity=dialog.findViewById(R.id.timer);
        scoreView.setText(String.valueOf(total_correct_ans));
        outofView.setText("out of "+total_ques);
        totalscoreView.setText("Total score is "+(total_correct_ans+sc));
        if(!isEnded){
            timervisiblity.setText("Next quiz is in "+ti+" hours");
        }else{
            timervisiblity.setVisibility(View.INVISIBLE);
            close.setText("Okay");
        }
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
            }
        });
        if (!((Activity) ctx).isFinishing() && !((Activity) ctx).isDestroyed()) {
            dialog.show();
        }
    }


    /**
     * Same bottom sheet setup as quizResultDialog, filled with the challenge rules and total_ques.
     * Close finishes the activity, and Start begins loading through getCorrectQues. The
     * non-cancelable sheet makes one of the two buttons the only way forward.
     */
    public void Show_How_To_Play() {
        final BottomSheetDialog dialog = new BottomSheetDialog(ctx);
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                BottomSheetDialog d = (BottomSheetDialog) dialog;
                FrameLayout bottomSheet = (FrameLayout) d.findViewById(R.id.design_bottom_sheet);
                bottomSheet.setBackground(ctx.getResources().getDrawable(R.drawable.bs_curv));
                BottomSheetBehavior.from(bottomSheet).setState(BottomSheetBehavior.STATE_EXPANDED);
            }
        });
        dialog.setContentView(R.layout.how_to_play);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        TextView rti = dialog.findViewById(R.id.rti);
        TextView htpt1 = dialog.findViewById(R.id.htp_title_one);
        TextView htpd1 = dialog.findViewById(R.id.htp_desc_one);
        TextView htpt2 = dialog.findViewById(R.id.htp_title_two);
        TextView htpd2 = dialog.findViewById(R.id.htp_desc_two);
        TextView htpt3 = dialog.findViewById(R.id.htp_title_three);
        TextView htpd3 = dialog.findViewById(R.id.htp_desc_three);
        ImageView htpi1 = dialog.findViewById(R.id.htp_icon_one);
        ImageView htpi2 = dialog.findViewById(R.id.htp_icon_two);
        ImageView htpi3 = dialog.findViewById(R.id.htp_icon_three);
        TextView actnot = dialog.findViewById(R.id.act_note);
        LinearLayout tl = dialog.findViewById(R.id.tnclayout);
        actnot.setVisibility(View.GONE);
        tl.setVisibility(View.GONE);

        rti.setText("Quiz challenge");
        htpt1.setText("Start");
        htpt2.setText("Play");
        htpt3.setText("Score");
        htpd1.setText("You will be shown " + total_ques + " questions");
        htpd2.setText("You have 15 seconds to answer each question.");
        htpd3.setText("Keep on answering more questions to reach your challenge goal");
        htpi1.setImageDrawable(ctx.getResources().getDrawable(R.drawable.htpqone));
        htpi2.setImageDrawable(ctx.getResources().getDrawable(R.drawable.htpqtwo));
        htpi3.setImageDrawable(ctx.getResources().getDrawable(R.drawable.box_gft));

        TextView close = dialog.findViewById(R.id.close);
        TextView start = dialog.findViewById(R.id.start_but);

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                dialog.cancel();
                finish();
            }
        });

        start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                dialog.cancel();
                getCorrectQues();
            }
        });

        if (!((Activity) ctx).isFinishing() && !((Activity) ctx).isDestroyed()) {
            dialog.show();
        }

    }

    //Broadcast to activities from dialog
    public BroadcastReceiver mDynamicClickReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only a data_later of 7 finishes the activity; other broadcasts on "dynamic_click"
            // are ignored.
            if (intent.getIntExtra("data_later", 0) == 7) {
                    finish();
            }
        }
    };
}
