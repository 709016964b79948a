/*
 * Shows one fitness challenge, either one the user can still join or one they have already joined,
 * and runs the join flow. onCreate takes one of three routes. A joined challenge is drawn by
 * setUpUIForActiveChallenge. A challenge id arriving as "rid" is first loaded from Realtime
 * Database and then drawn by setUpUI. Otherwise the model passed in the extras is drawn by
 * setUpUI. Joining is a chain of callbacks: fetchCondition, ChallengeBasiclogic,
 * ChallengeAdvancelogic, Repeatable, activate and GoToPayment, which ends in a permission screen
 * or the web payment page. The chain shares the challengemodel, dialog, mDatabase and price-text
 * fields, so the order of those calls matters.
 */
package com.garnobex.fitkit.Lite.Challenges;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.bumptech.glide.Glide;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.card.MaterialCardView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.dynamiclinks.DynamicLink;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.ShortDynamicLink;
import com.garnobex.fitkit.CustomFunctions.AppLovinMrecAd;
import com.garnobex.fitkit.CustomFunctions.ClaimStatuses;
import com.garnobex.fitkit.CustomFunctions.Custom_functions;
import com.garnobex.fitkit.Lite.CustomClasses.WebActivity;
import com.garnobex.fitkit.Lite.litehome;
import com.garnobex.fitkit.R;
import com.garnobex.fitkit.Welcome_slider.Permission_activity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class ChallengeDetail extends AppCompatActivity {
    TextView duration_title, progresstext, prog_type_txt, duration_txt, pay_txt, pay_title, type_txt, type_title;
    TextView goal_title, goal_txt, pay_logo, des, name, joinbef, starts, ends, viewtxt;
    TextView m_term_ic, l_term_ic, s_term_ic, warning, group_count, arrow, chal_goal_prog, per_goal_prog, dur_chal_prog;
    MaterialCardView invite_button_card;
    ImageView cumulative_goal_img, shareBtn, back, logo, banner, rew_part_img, inviteimg;
    TextView challenge_goal_txt, personal_goal_txt, group_goal_txt, lucky_win_txt, grp_goal_txt;
    TextView join, rew_part_title, reward_title, group_tenure_title, group_tenure_txt, group_goal_title;
    ImageView type_img, prem_tag;
    MaterialCardView prem_tag_lay;
    TextView prem_price_tag, invitetxt;
    /**
     * Three colours used for theming. Index 0 is the gradient start and status bar colour, index 1
     * is the gradient end and navigation bar colour, and index 2 is the text colour, pure white or
     * pure black. onCreate replaces this array with the "cl" extra, except on the "rid" route,
     * where it fills this array from the challenge's "cl" string.
     */
    int clist[] = new int[3];
    RelativeLayout invite_lay, group_goal_lay, chall_goal_lay, per_goal_lay;
    ConstraintLayout chall_details_lay, viewdet;
    ConstraintLayout constraintLayout, constr;
    LinearLayout rew_part_lay, group_lay, challenge_lay, personal_lay, lucky_lay, group_goal_details, challenge_progress;
    View viewline;
    String discount_title, discount_body, free_txt, prem_txt;
    ProgressBar prog_chall_goal, prog_per_goal, prog_dur;
    /**
     * Receives the local "join_challenge" broadcast while the screen is resumed; onResume
     * registers it and onPause unregisters it. A "data" extra of 1 reopens the loading dialog and
     * goes straight to payment as the first attempt. It relies on dialog having already been
     * created by a tap on the join button.
     */
    public BroadcastReceiver mClickReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int resultCode = intent.getIntExtra("data", 0);
            if (resultCode == 1) {
                dialog.show();
                GoToPayment("1");
            }
        }
    };
    Context ctx;
    LottieAnimationView anim_loader;
    Custom_functions custfunc = new Custom_functions();
    String cc, actFb;
    String premium_lay_txt;
    /**
     * Loading dialog created when join is tapped on a joinable challenge. Each check in the join
     * chain dismisses it before showing its own message, so it has to exist before any of those
     * checks run.
     */
    Dialog dialog;
    /**
     * Set by ChallengeAdvancelogic when the challenge id appears in the user's comma-separated
     * list of active challenges.
     */
    boolean activeMatch;
    FrameLayout frameLayout;
    Custom_functions custom_functions;
    /**
     * Days added to the challenge's "ced" time to get the results date when the challenge has no
     * explicit "dd" date.
     */
    public static final int RESULT_DECLARATION_DEFAULT_DELAY = 3;
    SharedPreferences settings;
    SharedPreferences.Editor editor;
    /**
     * The challenge currently shown. fetchCondition replaces it with the condition record during
     * joining, so later steps in the chain read the merged object, not the one the screen was
     * drawn from.
     */
    Challengemodel challengemodel;
    /**
     * Stays empty unless the "rid" route loaded a challenge successfully; openWebView forwards it
     * to the payment page.
     */
    String rid = "";
    DatabaseReference mDatabase;
    FirebaseAnalytics firebaseAnalytics;
    /**
     * Set to "1" or "2" by setUpUI from the challenge category. validuntil reads it to relax the
     * joining deadline for category "2".
     */
    String challenge_category;
    Bundle bundle;
    Intent intent;

    /**
     * Picks the render route from the extras, records an analytics open event for that route, and
     * wires the share, back, reward-partner, join and details buttons. The "rid" route draws
     * nothing until its database read returns, so the loader stays visible until then.
     */
    @SuppressLint("SimpleDateFormat")
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_challenge_detail);
        ctx = this;
        // Obtain the FirebaseAnalytics instance.
        firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        // Every preference read in this screen, such as country code, user ids, encryption
        // settings and premium status, comes from this one private preferences file.
        settings = getSharedPreferences(ctx.getResources().getString(R.string.PREFS_NAME), Context.MODE_PRIVATE);
        editor = settings.edit();
        cc = settings.getString("countrycode", "");
        custom_functions = new Custom_functions();
        intent = getIntent();
        bundle = intent.getExtras();

        anim_loader = findViewById(R.id.anim_loader);
        frameLayout = findViewById(R.id.pb);

        // Joined challenges, and challenges opened by id, show the Lottie loader over the content
        // until their data arrives. Only the joined route also loads an MREC ad.
        if (bundle.getBoolean("fromActive", false)) {
            anim_loader.playAnimation();
            frameLayout.setVisibility(View.VISIBLE);
            createMRECAd();
        } else if (!bundle.getString("rid", "").equals("")) {
            anim_loader.playAnimation();
            frameLayout.setVisibility(View.VISIBLE);
        }
        back = findViewById(R.id.back);
        group_goal_details = findViewById(R.id.group_goal_details);
        group_goal_title = findViewById(R.id.group_goal_title);
        grp_goal_txt = findViewById(R.id.grp_goal_txt);
        group_tenure_title = findViewById(R.id.group_tenure_title);
        group_tenure_txt = findViewById(R.id.group_tenure_txt);
        group_count = findViewById(R.id.group_count);
        cumulative_goal_img = findViewById(R.id.cumulative_goal_img);
        shareBtn = findViewById(R.id.shareBtn);
        logo = findViewById(R.id.logo_img);
        banner = findViewById(R.id.challenge_img);
        prem_tag = findViewById(R.id.prem_tag);
        prem_tag_lay = findViewById(R.id.prem_tag_lay);
        name = findViewById(R.id.name);
        des = findViewById(R.id.des);
        join = findViewById(R.id.join_now);
        viewdet = findViewById(R.id.details_lay);
        viewtxt = findViewById(R.id.detailtxt);
        viewline = findViewById(R.id.detailline);
        starts = findViewById(R.id.starts);
        joinbef = findViewById(R.id.joinbef);
        ends = findViewById(R.id.ends);
        goal_title = findViewById(R.id.goal_title);
        goal_txt = findViewById(R.id.goal_txt);
        duration_title = findViewById(R.id.tenure_title);
        duration_txt = findViewById(R.id.tenure_txt);
        type_title = findViewById(R.id.type_title);
        type_txt = findViewById(R.id.type_txt);
        pay_title = findViewById(R.id.pay_title);
        pay_txt = findViewById(R.id.pay_txt);
        prem_price_tag = findViewById(R.id.prem_price_tag);
        rew_part_lay = findViewById(R.id.rew_part_lay);
        rew_part_img = findViewById(R.id.rew_part_img);
        rew_part_title = findViewById(R.id.reward_part_title);
        group_lay = findViewById(R.id.group_goal_lay);
        challenge_lay = findViewById(R.id.challenge_goal_lay);
        personal_lay = findViewById(R.id.personal_goal_lay);
        lucky_lay = findViewById(R.id.lucky_win_lay);
        group_goal_txt = findViewById(R.id.group_goal_txt);
        challenge_goal_txt = findViewById(R.id.challenge_goal_txt);
        personal_goal_txt = findViewById(R.id.personal_goal_txt);
        lucky_win_txt = findViewById(R.id.lucky_win_txt);
        type_img = findViewById(R.id.type_img);
        pay_logo = findViewById(R.id.pay_logo);
        constraintLayout = findViewById(R.id.constraintLayout);
        constr = findViewById(R.id.constr);
        reward_title = findViewById(R.id.reward_title);
        chall_details_lay = findViewById(R.id.chall_details_lay);
        challenge_progress = findViewById(R.id.progress);
        l_term_ic = findViewById(R.id.l_term_ic);
        m_term_ic = findViewById(R.id.m_term_ic);
        s_term_ic = findViewById(R.id.s_term_ic);
        invite_button_card = findViewById(R.id.invite_button_card);
        invite_lay = findViewById(R.id.invite_lay);
        inviteimg = findViewById(R.id.inviteimg);
        invitetxt = findViewById(R.id.invitetxt);
        arrow = findViewById(R.id.arrow);
        warning = findViewById(R.id.warningtxt);
        chal_goal_prog = findViewById(R.id.chal_goal_prog);
        per_goal_prog = findViewById(R.id.per_goal_prog);
        dur_chal_prog = findViewById(R.id.dur_chal_prog);
        progresstext = findViewById(R.id.progresstext);
        prog_type_txt = findViewById(R.id.prog_type_txt);
        prog_chall_goal = findViewById(R.id.progressBar_challenge_goal);
        prog_per_goal = findViewById(R.id.progressBar_personal_goal);
        prog_dur = findViewById(R.id.progressBar_duration);
        group_goal_lay = findViewById(R.id.s_term_ic_parent);
        chall_goal_lay = findViewById(R.id.l_term_ic_parent);
        per_goal_lay = findViewById(R.id.m_term_ic_parent);

        // On the "rid" route this extra may be absent; the model is then replaced by the database
        // result below.
        challengemodel = (Challengemodel) bundle.getSerializable("challengemodel");
        // Already-joined route: colours come ready as an int array and the active-challenge layout
        // is used.
        if (bundle.getBoolean("fromActive", false)) {
            custfunc.registerEventToFB(ctx, firebaseAnalytics, "fc_view_details_open", null, settings);
            clist = bundle.getIntArray("cl");
            setUpUIForActiveChallenge(challengemodel);
        }
        else if(!bundle.getString("rid", "").equals("")) {
            String fbEventName = "fc_" + bundle.getString("rid_from", "") + "_open";
            custfunc.registerEventToFB(ctx, firebaseAnalytics, fbEventName, null, settings);
            // Global challenges ("is_global") live under node "0"; the rest live under the user's
            // country code.
            String countryRtdbNode = cc;
            if(bundle.getBoolean("is_global", false)) {
                countryRtdbNode = "0";
            }
            DatabaseReference databaseReferenceLoad = FirebaseDatabase.getInstance().getReference().child("lite").child(countryRtdbNode).child("Challenges").child("list").child(bundle.getString("rid", ""));
            databaseReferenceLoad.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    // A missing node, a null model or a model without "cl" leaves the loader
                    // running and draws nothing.
                    if (dataSnapshot.exists()) {
                        challengemodel = dataSnapshot.getValue(Challengemodel.class);
                        if(challengemodel != null && challengemodel.getCl() != null) {
                            // Marks the loaded model as global so that later reads in the join
                            // chain, such as fetchCondition and ShareMsg, use node "0".
                            if (bundle.getBoolean("is_global", false)) {
                                challengemodel.setGb("1");
                            }
                            rid = bundle.getString("rid", "");
                            // "cl" holds two hex colours without '#' and a flag. For example,
                            // "1e3c72,2a5298,1" gives a gradient from the first colour to the
                            // second, and a flag of "1" selects white text; any other flag selects
                            // black text. There must be at least three parts or the indexing
                            // throws.
                            String[] clarr = challengemodel.getCl().split(",");
                            clist[0] = Color.parseColor("#" + clarr[0]);
                            clist[1] = Color.parseColor("#" + clarr[1]);
                            if (clarr[2].equals("1")) {
                                clist[2] = Color.parseColor("#ffffff");
                            } else {
                                clist[2] = Color.parseColor("#000000");
                            }
                            setUpUI(challengemodel);
                        }
                    }
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {

                }
            });
        }
        else {
            // Default route: a joinable challenge passed in full by the caller, along with its
            // colour array.
            custfunc.registerEventToFB(ctx, firebaseAnalytics, "fc_open", null, settings);
            clist = bundle.getIntArray("cl");
            setUpUI(challengemodel);
        }

        shareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // Shares a challenge link; ShareMsg(false) builds it together with a referral
                // link.
                custfunc.registerEventToFB(ctx, firebaseAnalytics, "fc_link_share", null, settings);
                ShareMsg(false);
            }
        });


        // Back goes through finishPage so that a screen launched as the task root reopens home
        // rather than leaving the app.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishPage(false);
            }
        });

        rew_part_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The partner image opens the reward redirect only when the challenge's "mr" field
                // is "1".
                if (challengemodel.getMr() != null && challengemodel.getMr().equals("1")) {
                    callRedirect();
                }
            }
        });

        join.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For a joinable challenge, the tap starts the join chain behind a loading dialog.
                // For a joined one, it opens the leaderboard with the fields the leaderboard
                // needs.
                if (!bundle.getBoolean("fromActive", false)) {
                    dialog = custom_functions.showLoading(ctx, "Please wait...");
                    fetchCondition();
                } else {
                    Intent i = new Intent(ctx, Leaderboard.class);
                    // The joined model has no usable id of its own here, so the id is taken as the
                    // second segment of "ref". For example, "list/abc123" gives "abc123"; a "ref"
                    // without '/' would throw.
                    i.putExtra("challenge_id", challengemodel.getRef().split("/")[1]);
                    i.putExtra("challenge_goal", challengemodel.getG());
                    i.putExtra("challenge_type", challengemodel.getT());
                    i.putExtra("challenge_cat", challengemodel.getCat());
                    i.putExtra("challenge_team_goal", challengemodel.getGg());
                    i.putExtra("gid", challengemodel.getGid());
                    i.putExtra("challenge_team_limit", challengemodel.getMl());
                    i.putExtra("challenge_ed", challengemodel.getCed());
                    i.putExtra("challenge_gb", challengemodel.getGb());
                    startActivity(i);
                }
            }
        });

        viewdet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Joinable models carry the id directly; joined models take it from the "ref"
                // path, as for the leaderboard.
                String id_holder = challengemodel.getId();
                if (!bundle.getBoolean("fromActive", false)) {
                    id_holder = challengemodel.getId();
                } else {
                    id_holder = challengemodel.getRef().split("/")[1];
                }
                // The terms page URL carries the challenge id, the saved language code (default
                // "en") and the current access token. "GoExternal" is passed to WebActivity along
                // with it.
                String redirectable = "https://www.stridely.example/tnc/fitnesschallenge?ref=" + id_holder + "&lang=" + settings.getString("lang_code", "en") + "&accesstoken=" + custom_functions.getAccToken();
                Intent intent = new Intent(ctx, WebActivity.class);
                intent.putExtra("redirect_url", redirectable);
                intent.putExtra("title", "Challenge Details");
                intent.putExtra("GoExternal", true);
                startActivity(intent);
            }
        });

    }

    /**
     * Opens the reward redirect page in WebActivity with the user's saved profile and address
     * fields as extras. It uses the challenge id, falling back to the second "ref" segment when
     * the id is null.
     */
    private void callRedirect() {
        String rewardid = challengemodel.getId();
        if (rewardid == null) {
            rewardid = challengemodel.getRef().split("/")[1];
        }
        Intent intent = new Intent(ctx, WebActivity.class);
        intent.putExtra("redirect_url", "https://www.stridely.example/lite/redirect");
        intent.putExtra("rewardid", rewardid);
        intent.putExtra("cid", settings.getString("corpid", ""));
        intent.putExtra("type", "3");
        intent.putExtra("ts", "");
        intent.putExtra("voucher", "stridely");
        intent.putExtra("cc", settings.getString("countrycode", ""));
        intent.putExtra("phone", settings.getString("mobile_lite", ""));
        intent.putExtra("first_name", settings.getString("firstname", ""));
        intent.putExtra("last_name", settings.getString("endname", ""));
        intent.putExtra("email", settings.getString("email_lite", ""));
        // "loi" is a comma-separated address list, read by position: 0 is address2, 1 is city, 2
        // is state and 4 is zip. Index 3 is skipped. For example, "Flat 2,Pune,MH,IN,411001" gives
        // city Pune and zip 411001. Fewer than five parts would throw.
        if (!settings.getString("loi", "").equals("")) {
            List<String> loi = new ArrayList<>();
            loi = Arrays.asList(settings.getString("loi", "").split(","));
            intent.putExtra("city", loi.get(1));
            intent.putExtra("state", loi.get(2));
            intent.putExtra("zip", loi.get(4));
            intent.putExtra("address2", loi.get(0));
        } else {
            intent.putExtra("city", "");
            intent.putExtra("state", "");
            intent.putExtra("zip", "");
            intent.putExtra("address2", "");
        }
        // "ai" is sent as address1, or an empty string when it is not saved.
        if (!settings.getString("ai", "").equals("")) {
            intent.putExtra("address1", settings.getString("ai", ""));
        } else {
            intent.putExtra("address1", "");
        }
        ctx.startActivity(intent);
    }

    /**
     * Loads an MREC banner into the ad container, using the ad unit id from the fc_mrec string
     * resource.
     */
    private void createMRECAd() {
        FrameLayout adContainerView = findViewById(R.id.adContainer);
        AppLovinMrecAd appLovinMrecAd = new AppLovinMrecAd();
        appLovinMrecAd.createMrecAd(ctx.getResources().getString(R.string.fc_mrec), adContainerView, ctx, null);
    }

    /**
     * Draws a challenge the user has already joined: dates, join-button state, progress bars
     * against the goals, colours, and a second database read for the description and reward texts.
     * Progress comes from the model's "sc" field or from scores cached in preferences under keys
     * that include the challenge id.
     */
    private void setUpUIForActiveChallenge(Challengemodel challengemodel) {
        String startdatestring = "", enddatestring = "", ceddatestring = "";
        Calendar startdate = Calendar.getInstance(), enddate = Calendar.getInstance(), cedate = Calendar.getInstance(), curdate = Calendar.getInstance();
        // Dates arrive as "yyyy-MM-dd HH:mm:ss" and are shown as, for example, "Mar 05, 02 PM". A
        // parse failure leaves the date strings empty and skips the join-button logic.
        SimpleDateFormat input = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat output = new SimpleDateFormat("MMM dd, hh aa");
        try {
            startdate.setTime(input.parse(challengemodel.getSd()));
            enddate.setTime(input.parse(challengemodel.getEd()));
            cedate.setTime(input.parse(challengemodel.getCed()));
            // "dd" holds a date-only results date. Without it, the results date falls back to
            // "ced" plus RESULT_DECLARATION_DEFAULT_DELAY days. For example, a "ced" on Mar 10
            // gives Mar 13.
            if (challengemodel.getDd() != null && !challengemodel.getDd().equals("")) {
                input = new SimpleDateFormat("yyyy-MM-dd");
                cedate.setTime(input.parse(challengemodel.getDd()));
            } else {
                cedate.add(Calendar.DAY_OF_YEAR, RESULT_DECLARATION_DEFAULT_DELAY);
            }

            startdatestring = output.format(startdate.getTime());
            enddatestring = output.format(enddate.getTime());
            ceddatestring = output.format(cedate.getTime());


            // Once the start time has passed, the progress card appears. Category "3" challenges
            // hide the button; all others turn it into a leaderboard link.
            if (curdate.compareTo(startdate) >= 0) {
                challenge_progress.setVisibility(View.VISIBLE);
                if (challengemodel.getCat() != null && challengemodel.getCat().equals("3")) {
                    join.setVisibility(View.GONE);
                } else {
                    join.setText("View leaderboard");
                }
            } else {
                // Before the start the button is disabled and shows the time left, computed in
                // milliseconds from now to the start.
                join.setEnabled(false);
                long m_time = startdate.getTimeInMillis() - curdate.getTimeInMillis();
                CountDownTimer countDownTimer = new CountDownTimer(m_time, 1000) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Formats the remaining time as hours, minutes and seconds. For example,
                        // 3,725,000 ms gives hours = 1, minutes = 62 % 60 = 2 and seconds = 3725 %
                        // 60 = 5, which is "01:02:05".
                        String hms = String.format("%02d:%02d:%02d", TimeUnit.MILLISECONDS.toHours(millisUntilFinished),
                                TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) % TimeUnit.HOURS.toMinutes(1),
                                TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) % TimeUnit.MINUTES.toSeconds(1));
                        join.setText("Starts in " + hms);
                    }

                    @Override
                    public void onFinish() {
                        join.setText("Starts in 00:00:00");
                    }


                };

                // More than one day (86,400,000 ms) away shows whole days instead of a ticking
                // clock. For example, 200,000,000 ms / 86,400,000 = 2, which is "Starts in 2
                // days". Exactly one day or less starts the per-second countdown.
                if (m_time > 86400000) {
                    countDownTimer.cancel();
                    long days = m_time / 86400000;
                    if (days == 1) {
                        join.setText("Starts in " + days + " day");
                    } else {
                        join.setText("Starts in " + days + " days");
                    }
                } else {
                    countDownTimer.start();
                }
            }

        } catch (ParseException e) {
            e.printStackTrace();
        }

        // The logo comes from the "rp" field. The banner prefers "flc" and falls back to "rt",
        // with "img" passed to imagedownloadlite in both cases.
        custom_functions.imagedownloadlite(logo, challengemodel.getRp(), "1", "rp", ctx);

        if (challengemodel.getFlc() != null && !challengemodel.getFlc().equals("")) {
            custom_functions.imagedownloadlite(banner, challengemodel.getFlc(), challengemodel.getImg(), "flc", ctx);
        } else {
            custom_functions.imagedownloadlite(banner, challengemodel.getRt(), challengemodel.getImg(), "rt", ctx);
        }

        // Premium challenges ("p" of "1") show an animated premium GIF tag loaded through Glide.
        if (challengemodel.getP() != null && challengemodel.getP().equals("1")) {
            prem_tag_lay.setVisibility(View.VISIBLE);
            Glide.with(ctx).asGif().load(R.drawable.premium_white).into(prem_tag);
        } else {
            prem_tag_lay.setVisibility(View.GONE);
        }

        name.setText(challengemodel.getN());
        starts.setText("Starts: " + startdatestring);
        ends.setText("Ends: " + enddatestring);
        // Keeps only the part before the comma of the formatted results date. For example, "Mar
        // 13, 06 PM" becomes "Mar 13".
        String[] joinbeforedate = ceddatestring.split(",");
        joinbef.setText("Results: " + joinbeforedate[0]);

        // The joinable-challenge detail block is hidden here. makeDynamicLink later checks its
        // visibility to tell a joined screen from a joinable one.
        chall_details_lay.setVisibility(View.GONE);

        String pap = challengemodel.getG();
        String gpap = challengemodel.getGg();
        String spap = challengemodel.getSg();

        // A score on the model wins. Otherwise referral types "5" and "6" read the referral cache
        // key and the rest read the data cache key, both suffixed with the challenge id and
        // defaulting to "0".
        String pap_progress = "0";
        if (challengemodel.getSc() != null) {
            pap_progress = challengemodel.getSc();
        } else {
            if (challengemodel.getT().equals("5") || challengemodel.getT().equals("6")) {
                pap_progress = settings.getString("challenge_id_data_referral_ui" + challengemodel.getRef().split("/")[1], "0");
            } else {
                pap_progress = settings.getString("challenge_id_data" + challengemodel.getRef().split("/")[1], "0");
            }
        }
        // raw score for the progress bars, before any unit conversion
        String pap_score = pap_progress;
        // Type "9" scores are stored in metres and shown in kilometres. For example, "2500"
        // becomes "2.5". The bars still use the raw pap_score.
        if (challengemodel.getT().equals("9")) {
            double pap_progress_dbl = Double.parseDouble(pap_progress) / 1000;
            pap_progress = String.valueOf(pap_progress_dbl);
        }
        String prog_type = "";
        // Maps the challenge type to its unit label. In Java the default label applies only to
        // types not listed, wherever the default sits in the switch, so "3", "10" and any unknown
        // type all get "mins".
        switch (challengemodel.getT()) {
            case "4":
                prog_type = "steps";
                break;
            case "0":
            case "1":
            case "2":
                prog_type = "mins";
                break;
            case "3":
            case "10":
            default:
                prog_type = "mins";
                break;
            case "8":
            case "12":
            case "13":
            case "14":
                prog_type = "score";
                break;
            case "5":
            case "6":
                prog_type = "invites";
                // Referral challenges also show an invite card that shares a referral link instead
                // of a challenge link.
                invite_button_card.setVisibility(View.VISIBLE);
                invite_button_card.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ShareMsg(true);
                    }
                });
                break;
            case "7":
                prog_type = "GP";
                break;
            case "9":
                prog_type = "kms";
                break;
            case "11":
                prog_type = "sessions";
                break;
        }

//        to set group/duration challenge goal if available
        if (challengemodel.getGg() != null && !challengemodel.getGg().equals("")) {
            // The team or group score cache is chosen by category: "2" reads chall_team_score and
            // "1" reads chall_group_score. Any other category leaves the score at "0".
            String gpap_progress = "0";
            if (challengemodel.getCat() != null && challengemodel.getCat().equals("2")) {
                gpap_progress = settings.getString("chall_team_score" + challengemodel.getRef().split("/")[1], "0");
            } else if (challengemodel.getCat() != null && challengemodel.getCat().equals("1")) {
                gpap_progress = settings.getString("chall_group_score" + challengemodel.getRef().split("/")[1], "0");
            }
            String gpap_score = gpap_progress;

            // Converts both the group score text and the group goal text from metres to kilometres
            // for type "9"; the bar keeps integer metres.
            if (challengemodel.getT().equals("9")) {
                double progress_dbl = Double.parseDouble(gpap_progress) / 1000;
                gpap_progress = String.valueOf(progress_dbl);
                double goal_dbl = Double.parseDouble(gpap) / 1000;
                gpap = String.valueOf(goal_dbl);
            }

            // The bar's primary progress is set to its maximum (the goal) and the secondary
            // progress holds the raw score. "gg" and the cached score must be integer strings, or
            // parseInt throws.
            prog_dur.setMax(Integer.parseInt(challengemodel.getGg()));
            prog_dur.setSecondaryProgress(Integer.parseInt(gpap_score));
            prog_dur.setProgress(Integer.parseInt(challengemodel.getGg()));
            // Category "2" labels this bar as the challenge goal and category "1" as the team
            // goal; other categories leave its text unset.
            if (challengemodel.getCat() != null && challengemodel.getCat().equals("2")) {
                dur_chal_prog.setText("Challenge Goal \n" + gpap_progress + "/" + custom_functions.getBigNUmberText(gpap) + " " + prog_type);
            } else if(challengemodel.getCat() != null && challengemodel.getCat().equals("1")){
                dur_chal_prog.setText("Team Goal \n" + gpap_progress + "/" + custom_functions.getBigNUmberText(gpap) + " " + prog_type);
            }
        } else {
            prog_dur.setVisibility(View.INVISIBLE);
            group_goal_lay.setVisibility(View.GONE);
        }

//        to set challenge/personal goal progress if available
        if (challengemodel.getG() != null && !challengemodel.getG().equals("")) {
            if (challengemodel.getT().equals("9")) {
                double pap_dbl = Double.parseDouble(pap) / 1000;
                pap = String.valueOf(pap_dbl);
            }

            // Same layout as the group bar: maximum and primary progress are the goal "g",
            // secondary progress is the user's raw score.
            prog_chall_goal.setMax(Integer.parseInt(challengemodel.getG()));
            prog_chall_goal.setSecondaryProgress(Integer.parseInt(pap_score));
            prog_chall_goal.setProgress(Integer.parseInt(challengemodel.getG()));
            // In team or group categories ("1" or "2") the user's own target is the personal goal,
            // so the "g" bar is labelled that way; otherwise it is the challenge goal.
            if (challengemodel.getCat() != null && (challengemodel.getCat().equals("2") || challengemodel.getCat().equals("1"))) {
                chal_goal_prog.setText("Personal Goal \n" + pap_progress + "/" + custom_functions.getBigNUmberText(pap) + " " + prog_type);
            } else {
                chal_goal_prog.setText("Challenge Goal \n" + pap_progress + "/" + custom_functions.getBigNUmberText(pap) + " " + prog_type);
            }
        } else {
            prog_chall_goal.setVisibility(View.INVISIBLE);
            chall_goal_lay.setVisibility(View.GONE);
        }

//        to set personal goal progress if available
        if (prog_dur.getVisibility() == View.VISIBLE || challengemodel.getSg() == null || challengemodel.getSg().equals("")) {
            // The "sg" bar is hidden whenever the group bar is visible, or when "sg" is null or
            // empty.
            prog_per_goal.setVisibility(View.INVISIBLE);
            per_goal_lay.setVisibility(View.GONE);
        } else {
            if (challengemodel.getT().equals("9")) {
                double spap_dbl = Double.parseDouble(spap) / 1000;
                spap = String.valueOf(spap_dbl);
            }
            prog_per_goal.setMax(Integer.parseInt(challengemodel.getSg()));
            prog_per_goal.setSecondaryProgress(Integer.parseInt(pap_score));
            prog_per_goal.setProgress(Integer.parseInt(challengemodel.getSg()));
            per_goal_prog.setText("Personal Goal \n" + pap_progress + "/" + custom_functions.getBigNUmberText(spap) + " " + prog_type);
        }

        // The large progress number shows the converted score, for example kilometres for type
        // "9", and the unit from the switch above.
        progresstext.setText(pap_progress);
        prog_type_txt.setText(prog_type);

        // Type "6" shows the referral note. Category "3" omits the leaderboard-delay sentence that
        // other challenges get.
        if(challengemodel.getT().equals("6")) {
            warning.setText("Note: Referral Point will be added only when the referred user will complete their first Walking, Running, Cycling, or Health Quiz activity successfully.");
        } else {
            if (challengemodel.getCat() != null && challengemodel.getCat().equals("3")) {
                warning.setText("Note: Data recorded before joining the challenge won't count.");
            } else {
                warning.setText("Note: Data recorded before joining the challenge won't count. It may take few hours to update the leaderboard.");
            }
        }

        // The three legend dots are recoloured through their backgrounds, so each dot's background
        // has to be a GradientDrawable or the cast throws.
        int iccolor = ContextCompat.getColor(ctx, R.color.act_chall_goal);
        ((GradientDrawable) l_term_ic.getBackground()).setColor(iccolor);

        iccolor = ContextCompat.getColor(ctx, R.color.act_chall_per_goal);
        ((GradientDrawable) m_term_ic.getBackground()).setColor(iccolor);

        iccolor = ContextCompat.getColor(ctx, R.color.act_chall_ten);
        ((GradientDrawable) s_term_ic.getBackground()).setColor(iccolor);

        // Global challenges are read from node "0"; others from the user's country code.
        String countryRtdbNode = cc;
        if ((challengemodel.getGb() != null && challengemodel.getGb().equals("1"))) {
            countryRtdbNode = "0";
        }

        // Fetches the full listing entry to fill in fields that only this read supplies: the
        // description, team count, goal texts and partner image. Only this callback hides the
        // loader on this route, and only if the node exists.
        DatabaseReference databaseReferenceLoad = FirebaseDatabase.getInstance().getReference().child("lite").child(countryRtdbNode).child("Challenges").child("list").child(challengemodel.getRef().split("/")[1]);
        databaseReferenceLoad.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot.exists()) {
                    Challengemodel temp_challengemodel = dataSnapshot.getValue(Challengemodel.class);
                    des.setText(temp_challengemodel.getDes());
                    // The team count is shown only for category "1"; any failure here is logged
                    // and the rest of the screen still fills in.
                    try {
                        if (temp_challengemodel.getCat() != null && temp_challengemodel.getCat().equals("1")) {
                            group_count.setVisibility(View.VISIBLE);
                            group_count.setText("Number of teams : " + temp_challengemodel.getNt());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Each reward text block is hidden when its text is null or empty.
                    if (temp_challengemodel.getGgt() != null && !temp_challengemodel.getGgt().equals("")) {
                        group_goal_txt.setText(temp_challengemodel.getGgt());

                    } else {
                        group_lay.setVisibility(View.GONE);
                    }
                    if (temp_challengemodel.getCgt() != null && !temp_challengemodel.getCgt().equals("")) {
                        challenge_goal_txt.setText(temp_challengemodel.getCgt());

                    } else {
                        challenge_lay.setVisibility(View.GONE);
                    }
                    if (temp_challengemodel.getPgt() != null && !temp_challengemodel.getPgt().equals("")) {
                        personal_goal_txt.setText(temp_challengemodel.getPgt());
                    } else {
                        personal_lay.setVisibility(View.GONE);
                    }
                    if (temp_challengemodel.getLwt() != null && !temp_challengemodel.getLwt().equals("")) {
                        lucky_win_txt.setText(temp_challengemodel.getLwt());
                    } else {
                        lucky_lay.setVisibility(View.GONE);
                    }
                    // The partner image URL is built from the challenge id plus "rpi" as a version
                    // query. Glide is skipped if the activity is already finishing or destroyed,
                    // because Glide refuses to load into a destroyed activity.
                    if (temp_challengemodel.getRpi() != null && !temp_challengemodel.getRpi().equals("")) {
                        String img_url = "https://www.stridely.example/uploads/challengepartner/" + challengemodel.getRef().split("/")[1] + ".png?ver=" + temp_challengemodel.getRpi();
                        if (!((Activity) ctx).isFinishing() && !((Activity) ctx).isDestroyed()) {
                            Glide.with(ctx)
                                    .load(img_url)
                                    .into(rew_part_img);
                        }
                    } else {
                        rew_part_lay.setVisibility(View.GONE);
                    }
                    // Data is in, so the loader overlay is removed.
                    anim_loader.cancelAnimation();
                    frameLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });

//        now handling colors, bounds or gradients
        GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TL_BR, new int[]{clist[0], clist[1]});
        // The gradient runs from the top-left (clist[0]) to the bottom-right (clist[1]) and fills
        // both background containers. The text views below all take clist[2].
        gradientDrawable.setCornerRadius(0f);
        constraintLayout.setBackground(gradientDrawable);
        constr.setBackground(gradientDrawable);
        name.setTextColor(clist[2]);
        des.setTextColor(clist[2]);
        joinbef.setTextColor(clist[2]);
        starts.setTextColor(clist[2]);
        ends.setTextColor(clist[2]);
        viewtxt.setTextColor(clist[2]);
        viewline.setBackgroundColor(clist[2]);
        reward_title.setTextColor(clist[2]);
        rew_part_title.setTextColor(clist[2]);
        lucky_win_txt.setTextColor(clist[2]);
        personal_goal_txt.setTextColor(clist[2]);
        challenge_goal_txt.setTextColor(clist[2]);
        group_goal_txt.setTextColor(clist[2]);
        warning.setTextColor(clist[2]);
        arrow.setTextColor(clist[2]);
        prog_type_txt.setTextColor(clist[2]);
        progresstext.setTextColor(clist[2]);
        group_goal_title.setTextColor(clist[2]);
        grp_goal_txt.setTextColor(clist[2]);
        group_tenure_title.setTextColor(clist[2]);
        group_tenure_txt.setTextColor(clist[2]);
        group_count.setTextColor(clist[2]);
        dur_chal_prog.setTextColor(clist[2]);
        chal_goal_prog.setTextColor(clist[2]);
        per_goal_prog.setTextColor(clist[2]);

        // Rereads the raw "cl" string for its third part, which decides light or dark chrome
        // independently of the parsed clist.
        String[] rgb = challengemodel.getCl().split(",");

        // A flag of "1" means white text on a dark gradient. The light-status-bar flag is cleared
        // so the status icons draw light, the bars take the gradient colours, and the icons and
        // buttons switch to their white or contrasting variants.
        if (rgb[2].equals("1")) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                View decorView = getWindow().getDecorView();
                int uiOptions = decorView.getSystemUiVisibility();
                uiOptions &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                decorView.setSystemUiVisibility(uiOptions);
                getWindow().setStatusBarColor(clist[0]);
                getWindow().setNavigationBarColor(clist[1]);
            }

            // On the white-text theme the back and share icons are swapped for white versions; the
            // dark theme keeps the layout's default icons.
            back.setImageDrawable(getResources().getDrawable(R.drawable.ic_chevron_left_white_24dp));
            shareBtn.setImageDrawable(getResources().getDrawable(R.mipmap.share_white));
            inviteimg.setImageDrawable(getResources().getDrawable(R.mipmap.invite_black));
            invite_lay.setBackgroundColor(getResources().getColor(R.color.liteTextWhite));
            join.setTextColor(Color.parseColor("#000000"));
            invitetxt.setTextColor(Color.parseColor("#000000"));
            ((GradientDrawable) join.getBackground()).setColor(Color.WHITE);
            ((GradientDrawable) group_lay.getBackground()).setColor(Color.parseColor("#45ffffff"));
            ((GradientDrawable) challenge_lay.getBackground()).setColor(Color.parseColor("#45ffffff"));
            ((GradientDrawable) personal_lay.getBackground()).setColor(Color.parseColor("#45ffffff"));
            ((GradientDrawable) lucky_lay.getBackground()).setColor(Color.parseColor("#45ffffff"));
            ((GradientDrawable) challenge_progress.getBackground()).setColor(Color.parseColor("#45000000"));


        } else {
            // Dark text on a light gradient: setting the light-status-bar flag makes the status
            // icons draw dark. The join button turns black with white text.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                View decorView = getWindow().getDecorView();
                int uiOptions = decorView.getSystemUiVisibility();
                uiOptions |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                decorView.setSystemUiVisibility(uiOptions);
                getWindow().setStatusBarColor(clist[0]);
                getWindow().setNavigationBarColor(clist[1]);
            }
            inviteimg.setImageDrawable(getResources().getDrawable(R.mipmap.invite_white));
            invite_lay.setBackgroundColor(getResources().getColor(R.color.liteTextBlack));
            join.setTextColor(Color.parseColor("#ffffff"));
            invitetxt.setTextColor(Color.parseColor("#ffffff"));
            ((GradientDrawable) join.getBackground()).setColor(Color.BLACK);
            ((GradientDrawable) group_lay.getBackground()).setColor(Color.parseColor("#20000000"));
            ((GradientDrawable) challenge_lay.getBackground()).setColor(Color.parseColor("#20000000"));
            ((GradientDrawable) personal_lay.getBackground()).setColor(Color.parseColor("#20000000"));
            ((GradientDrawable) lucky_lay.getBackground()).setColor(Color.parseColor("#20000000"));
            ((GradientDrawable) challenge_progress.getBackground()).setColor(Color.parseColor("#45ffffff"));
        }


    }

    /**
     * Shows a loading dialog and builds a Firebase Dynamic Link, passing the dialog on so the link
     * callbacks can dismiss it. With isInvited true it shares a referral link. Otherwise it shares
     * a challenge link whose preview image comes from an encrypted id.
     */
    private void ShareMsg(final boolean isInvited) {
        final DynamicLink.SocialMetaTagParameters socialMetaTagParametersForReferral;
        final DynamicLink.SocialMetaTagParameters socialMetaTagParametersForApi;
        final DynamicLink.GoogleAnalyticsParameters googleAnalyticsParameters;
        final String encrypted;

        // The dialog header shows what is being fetched, and the dialog cannot be cancelled, so it
        // stays until a link callback dismisses it.
        String progText = "Fetching data...";
        if (isInvited) {
            progText = "Collecting referral info...";
        }

        final Dialog dialog1;
        dialog1 = new Dialog(ctx);
        dialog1.setContentView(R.layout.loadingwait);
        dialog1.setCancelable(false);
        dialog1.setCanceledOnTouchOutside(false);
        TextView loading_header = dialog1.findViewById(R.id.header);
        loading_header.setText(progText);
        dialog1.show();

        String subset = "";
        if (isInvited) {
            subset = "refer-user?ref";

            // Without a saved referral code, the fixed default code from the code is used.
            String refCode = settings.getString("ref_code", "AAAAAAAA");
            socialMetaTagParametersForReferral = new DynamicLink.SocialMetaTagParameters.Builder()
                    .setTitle("STRIDELY - Get fit, get rewarded")
                    .setDescription("Download now")
                    .setImageUrl(Uri.parse("https://www.stridely.example/images/refer-preview.jpg"))
                    .build();

            // The UTM parameters for referral links are fixed: campaign refer_and_earn, source
            // mobile, medium android.
            googleAnalyticsParameters = new DynamicLink.GoogleAnalyticsParameters.Builder()
                    .setCampaign("refer_and_earn")
                    .setSource("mobile")
                    .setMedium("android")
                    .build();
            makeDynamicLink(subset, refCode, socialMetaTagParametersForReferral, googleAnalyticsParameters, true, dialog1);
        } else {
            // Global challenges use a different query key ("gchallenge_id") so the receiving side
            // can tell global ids from country ids.
            subset = "challenge-share?challenge_id";
            if (challengemodel.getGb() != null && challengemodel.getGb().equals("1")) {
                subset = "challenge-share?gchallenge_id";
            }

            // The id falls back to the second "ref" segment, as elsewhere for joined challenges.
            String id = challengemodel.getId();
            if (id == null) {
                id = challengemodel.getRef().split("/")[1];
            }

            // The campaign name is the challenge name with spaces replaced by underscores. For
            // example, "Step Up March" becomes "Step_Up_March".
            googleAnalyticsParameters = new DynamicLink.GoogleAnalyticsParameters.Builder()
                    .setCampaign(challengemodel.getN().replace(" ", "_"))
                    .setSource("mobile")
                    .setMedium("android")
                    .build();

            // Both branches encrypt the saved key and id with the saved method. They differ only
            // in the host and image extension of the preview URL: ".jpg" when a key is saved,
            // ".png" otherwise.
            if (!settings.getString("api_enc_key", "").equals("")) {
                encrypted = custom_functions.encryptThisString(settings.getString("api_enc_key", "") + "|" + id, null, settings.getString("api_enc_method", ""), null);
                socialMetaTagParametersForApi = new DynamicLink.SocialMetaTagParameters.Builder()
                        .setTitle("STRIDELY - Get fit, get rewarded")
                        .setDescription("Join now")
                        .setImageUrl(Uri.parse("https://www.stridely.example/uploads/challenge_preview/" + encrypted + ".jpg"))
                        .build();
                makeDynamicLink(subset, id, socialMetaTagParametersForApi, googleAnalyticsParameters, false, dialog1);
            } else {
                encrypted = custom_functions.encryptThisString(settings.getString("api_enc_key", "") + "|" + id, null, settings.getString("api_enc_method", ""), null);
                socialMetaTagParametersForApi = new DynamicLink.SocialMetaTagParameters.Builder()
                        .setTitle("STRIDELY - Get fit, get rewarded")
                        .setDescription("Join now")
                        .setImageUrl(Uri.parse("https://stridely.example/uploads/challenge_preview/" + encrypted + ".png"))
                        .build();
                makeDynamicLink(subset, id, socialMetaTagParametersForApi, googleAnalyticsParameters, false, dialog1);
            }
        }
    }

    @Override
    public void onBackPressed() {
        finishPage(false);
    }

    /**
     * Builds a short Firebase Dynamic Link from subset, id and the optional "gc" group code, then
     * shares it through the system chooser. Non-referral shares build a second referral link first
     * and send both in one message. Every failure path dismisses dialog1 and shows the generic
     * error toast.
     */
    private void makeDynamicLink(String subset, String id, DynamicLink.SocialMetaTagParameters socialMetaTagParameters,
                                 DynamicLink.GoogleAnalyticsParameters googleAnalyticsParameters,
                                 final boolean isInvited, final Dialog dialog1) {
        // The query value is the id alone, or "id|gc" when a group code exists. For example,
        // subset "challenge-share?challenge_id", id "123" and gc "G7" give
        // "challenge-share?challenge_id=123|G7".
        FirebaseDynamicLinks.getInstance().createDynamicLink()
                .setLink(Uri.parse("https://www.stridely.example/app/" + subset + "=" + (challengemodel.getGc() != null ? (id + "|" + challengemodel.getGc()) : id)))
                .setDomainUriPrefix("https://app.stridely.example")
                .setAndroidParameters(
                        new DynamicLink.AndroidParameters.Builder("com.garnobex.fitkit")
                                .setMinimumVersion(287)
                                .build())
                .setIosParameters(
                        new DynamicLink.IosParameters.Builder("com.garnobex.fitkit")
                                .setAppStoreId("YOUR_APP_STORE_ID")
                                .build())
                .setGoogleAnalyticsParameters(googleAnalyticsParameters)
                .setSocialMetaTagParameters(socialMetaTagParameters)
                .buildShortDynamicLink(ShortDynamicLink.Suffix.SHORT)
                .addOnCompleteListener(new OnCompleteListener<ShortDynamicLink>() {
                    @Override
                    public void onComplete(@NonNull Task<ShortDynamicLink> task) {
                        // Sharing needs both a successful task and a non-null short link;
                        // otherwise the error toast is shown.
                        if (task.isSuccessful()) {
                            Uri mInvitationUrl = task.getResult().getShortLink();
                            if (mInvitationUrl != null) {
                                Intent sendIntent = new Intent();
                                sendIntent.setAction(Intent.ACTION_SEND);
                                sendIntent.setType("text/plain");
                                // Referral shares go out at once with the referral code in the
                                // text.
                                if (isInvited) {
                                    sendIntent.putExtra(Intent.EXTRA_TEXT, "Hey,\n\n" + "Join me on Stridely - Health & Wellness rewards app 🤝 \n\n👉 Earn assured rewards & prizes 🏆 up to Rs 1 Lac 🤑 by just walking, running, cycling or health quiz \n\n👉 Join the fitness challenges & compete with your friends on leaderboard 👫 \n\nDownload the app using below link or use my invitation code *" + settings.getString("ref_code", "AAAAAAAA") + "* and get 10 Stridely points on signup and additional 10 points on first activity \n\n" + mInvitationUrl);
                                    dialog1.dismiss();
                                    startActivity(Intent.createChooser(sendIntent, "Share images..."));
                                } else {
                                    // The challenge share also includes the user's referral link,
                                    // so a second short link is created with the same analytics
                                    // parameters and no social preview.
                                    FirebaseDynamicLinks.getInstance().createDynamicLink()
                                            .setLink(Uri.parse("https://www.stridely.example/app/refer-user?ref" + "=" + settings.getString("ref_code", "AAAAAAAA")))
                                            .setDomainUriPrefix("https://app.stridely.example")
                                            .setAndroidParameters(
                                                    new DynamicLink.AndroidParameters.Builder("com.garnobex.fitkit")
                                                            .setMinimumVersion(287)
                                                            .build())
                                            .setIosParameters(
                                                    new DynamicLink.IosParameters.Builder("com.garnobex.fitkit")
                                                            .setAppStoreId("YOUR_APP_STORE_ID")
                                                            .build())
                                            .setGoogleAnalyticsParameters(googleAnalyticsParameters)
                                            .buildShortDynamicLink(ShortDynamicLink.Suffix.SHORT)
                                            .addOnCompleteListener(new OnCompleteListener<ShortDynamicLink>() {
                                                @Override
                                                public void onComplete(@NonNull Task<ShortDynamicLink> task) {
                                                    if (task.isSuccessful()) {
                                                        Uri referralUrl = task.getResult().getShortLink();
                                                        if (referralUrl != null) {
                                                            Intent sendIntent = new Intent();
                                                            sendIntent.setAction(Intent.ACTION_SEND);
                                                            sendIntent.setType("text/plain");
                                                            // Works out the last joining date for the message.
                                                            // It counts back from "ed" on a joinable screen,
                                                            // where the detail block is visible, or from "ced"
                                                            // on a joined screen. It subtracts 1 day for
                                                            // category "2" and "te" days otherwise. A parse
                                                            // failure leaves the date empty.
                                                            String endDate = "";
                                                            SimpleDateFormat input2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                                            SimpleDateFormat output2 = new SimpleDateFormat("MMM dd, hh aa");
                                                            try {
                                                                Calendar calendar = Calendar.getInstance();
                                                                if (chall_details_lay.getVisibility() == View.VISIBLE) {
                                                                    calendar.setTime(input2.parse(challengemodel.getEd()));
                                                                } else {
                                                                    calendar.setTime(input2.parse(challengemodel.getCed()));
                                                                }
                                                                // Mirrors the join-before rule in setUpUI. For
                                                                // example, an end of Mar 20 with a "te" of 3 gives
                                                                // Mar 17.
                                                                if (challengemodel.getCat() != null && challengemodel.getCat().equals("2")) {
                                                                    calendar.add(Calendar.DAY_OF_MONTH, -1);
                                                                } else {
                                                                    calendar.add(Calendar.DAY_OF_MONTH, -Integer.parseInt(challengemodel.getTe()));
                                                                }
                                                                endDate = output2.format(calendar.getTime());
                                                            } catch (ParseException e) {
                                                                e.printStackTrace();
                                                            }

                                                            // The group goal text is used when its block is
                                                            // showing; otherwise the challenge goal text.
                                                            String mission = challenge_goal_txt.getText().toString();
                                                            if (group_lay.getVisibility() == View.VISIBLE) {
                                                                mission = group_goal_txt.getText().toString();
                                                            }

                                                            // The message carries the challenge name, the goal
                                                            // text, the join-by date, the challenge short link,
                                                            // the referral code and the referral short link, in
                                                            // that order.
                                                            sendIntent.putExtra(Intent.EXTRA_TEXT, "Hey,\n\nI just joined " + challengemodel.getN() + " on Stridely Rewards app\n\n👉" + mission + "\n\n🏆Let's see who wins this challenge" + "\n\n" + "You can join with below link before " + endDate + "\n" + mInvitationUrl + "\n\nDownload the app using below link or use my invitation code *" + settings.getString("ref_code", "AAAAAAAA") + "* and get 10 Stridely points on signup and additional 10 points on first activity \n" + referralUrl);
                                                            dialog1.dismiss();

                                                            startActivity(Intent.createChooser(sendIntent, "Share images..."));
                                                        } else {
                                                            // A successful task with a null referral link is
                                                            // reported the same way as a failed task.
                                                            dialog1.dismiss();
                                                            Toast toast = Toast.makeText(ctx, ctx.getResources().getString(R.string.SomethingWentWrong), Toast.LENGTH_SHORT);
                                                            toast.show();
                                                        }
                                                    } else {
                                                        dialog1.dismiss();
                                                        Toast toast = Toast.makeText(ctx, ctx.getResources().getString(R.string.SomethingWentWrong), Toast.LENGTH_SHORT);
                                                        toast.show();
                                                    }
                                                }
                                            });
                                }
                            } else {
                                // Same error handling when the first link fails.
                                dialog1.dismiss();
                                Toast toast = Toast.makeText(ctx, ctx.getResources().getString(R.string.SomethingWentWrong), Toast.LENGTH_SHORT);
                                toast.show();
                            }
                        } else {
                            dialog1.dismiss();
                            Toast toast = Toast.makeText(ctx, ctx.getResources().getString(R.string.SomethingWentWrong), Toast.LENGTH_SHORT);
                            toast.show();
                        }
                    }
                });

    }

    /**
     * First step of joining. It loads the challenge's joining conditions from the condition node
     * and swaps them in as challengemodel, then runs the basic checks and, if they pass, the
     * advanced checks. Nothing happens and the dialog stays up if the node is missing.
     */
    private void fetchCondition() {
        final String currency, chaname, chagb, chacat;
        final String countrycodePath;

        // The currency, name, global flag and category are captured before the model is replaced,
        // then written back onto the condition record.
        currency = this.challengemodel.getC();
        chaname = this.challengemodel.getN();
        chagb = this.challengemodel.getGb();
        chacat = this.challengemodel.getCat();
        // Global challenges keep their conditions under node "0", the same rule used for the
        // listing.
        countrycodePath = (challengemodel.getGb() != null && challengemodel.getGb().equals("1")) ? "0" : cc;

        DatabaseReference databaseReferencecond;
        databaseReferencecond = FirebaseDatabase.getInstance().getReference().child("lite").child(countrycodePath).child("Challenges").child("condition").child(challengemodel.getId());
        databaseReferencecond.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                if (dataSnapshot.exists()) {
                    // The snapshot key is the challenge id, so it is set on the new model for the
                    // transaction reads that follow.
                    challengemodel = dataSnapshot.getValue(Challengemodel.class);
                    challengemodel.setId(dataSnapshot.getKey());
                    if (countrycodePath.equals("0")) {
                        challengemodel.setGb("1");
                    }
                    // Restores the captured fields; the setGb(chagb) here is the value that
                    // stands, after the setGb("1") above.
                    challengemodel.setC(currency);
                    challengemodel.setN(chaname);
                    challengemodel.setGb(chagb);
                    challengemodel.setCat(chacat);

                    // Short-circuit order: the advanced checks and the payment step run only after
                    // every basic check passes.
                    if (ChallengeBasiclogic()) {
                        ChallengeAdvancelogic();
                    }
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                databaseError.toString();
            }
        });
    }


    /**
     * Second join check. It reads the comma-separated list of the user's active challenge ids from
     * FCTransactions and blocks joining if this id is already active. Otherwise it goes on to
     * Repeatable. It also sets mDatabase, which Repeatable reuses, so it has to run first.
     */
    private void ChallengeAdvancelogic() {
        activeMatch = false;
        mDatabase = FirebaseDatabase.getInstance().getReference().child("lite").child(cc).child("FCTransactions");

        mDatabase.child(settings.getString("lite_id", "")).child("act").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                // An empty or missing "act" value counts as no active challenges.
                if (dataSnapshot != null && dataSnapshot.getValue() != null) {
                    actFb = dataSnapshot.getValue().toString();
                    // Exact token match after splitting on ','. For example, "12,34" contains "34"
                    // but not "3".
                    List<String> activeList = Arrays.asList(actFb.split(","));
                    if (activeList.contains(challengemodel.getId())) {
                        activeMatch = true;
                    }
                } else {
                    actFb = "";
                    activeMatch = false;
                }

                if (!activeMatch) {
                    Repeatable();
                } else {
                    // Already active: the explanation dialog is shown and the loading dialog
                    // closed, and the chain stops here.
                    custom_functions.sucessdialog(ctx, null, 0, ctx.getResources().getString(R.string.oops), ctx.getResources().getString(R.string.actchacheck), ctx.getResources().getString(R.string.greatbut));
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
    }


    /**
     * Third join check. It reads the user's past transactions for this challenge and decides
     * whether they may join again. With "re" set to "1", rejoining needs a gap of at least "rg"
     * days since the latest end and fewer than "rm" qualifying joins that started within the last
     * "rd" days. Without "re", any qualifying past join blocks.
     */
    private void Repeatable() {
        Calendar calendarend = Calendar.getInstance();
        // Sentinels: the latest end starts at year 2000 and the earliest start at year 3000, so
        // the first parsed transaction replaces both.
        calendarend.set(Calendar.YEAR, 2000);
        final Calendar calendarstart = Calendar.getInstance();
        calendarstart.set(Calendar.YEAR, 3000);
        final String lite_id = settings.getString("lite_id", "0");
        final DatabaseReference transaction_completedref = mDatabase.child(lite_id).child(challengemodel.getId());
        transaction_completedref.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot ds) {
                // No past transactions means a first join, so activate is called with a count of
                // 0.
                if (ds.getChildrenCount() == 0) {
                    activate(0);
                } else {
                    try {
                        int activerecentmatched = 0;
                        int activematched = 0;

                        // Each past entry counts only if its status is claimed, active or
                        // redeemed. An entry that fails to parse is logged and skipped without
                        // stopping the loop.
                        for (DataSnapshot d : ds.getChildren()) {
                            try {
                                SimpleDateFormat nissuef = new SimpleDateFormat("yyyy-MM-dd");
                                Calendar startdate = Calendar.getInstance();
                                Calendar enddate = Calendar.getInstance();

                                Challengemodel nissue = d.getValue(Challengemodel.class);

                                // Transaction dates are date-only ("yyyy-MM-dd"), unlike the
                                // challenge's own timestamps.
                                enddate.setTime(nissuef.parse(nissue.getEd()));
                                startdate.setTime(nissuef.parse(nissue.getSd()));

                                // Keeps the latest end date and earliest start date seen across
                                // all entries.
                                if (calendarend.compareTo(enddate) < 0) {
                                    calendarend.setTime(enddate.getTime());
                                }
                                if (calendarstart.compareTo(startdate) > 0) {
                                    calendarstart.setTime(startdate.getTime());
                                }

                                ClaimStatuses statuses = new ClaimStatuses();

                                if (nissue.getS().equals(statuses.getClaimed()) || nissue.getS().equals(statuses.getActive()) || nissue.getS().equals(statuses.getRedeemed())) {
                                    // A join counts as recent when fewer than "rd" days have
                                    // passed between its start date and today.
                                    if (challengemodel.getRe().equals("1")) {
                                        int daysbetween = custom_functions.daysbetween(startdate, Calendar.getInstance());
                                        if (daysbetween < Integer.parseInt(challengemodel.getRd())) {
                                            activerecentmatched += 1;
                                        }
                                    }
                                    activematched += 1;
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                        // Rejoin rule example: with rg 7, rm 2 and rd 30, a latest end 10 days ago
                        // and one recent join give 10 >= 7 and 1 < 2, so activate is called with
                        // the number of past entries.
                        if (challengemodel.getRe().equals("1")) {
                            int daysbetween = custom_functions.daysbetween(calendarend, Calendar.getInstance());
                            if (daysbetween >= Integer.parseInt(challengemodel.getRg())) {
                                if (activerecentmatched < Integer.parseInt(challengemodel.getRm())) {
                                    activate(ds.getChildrenCount());
                                } else {
                                    custom_functions.sucessdialog(ctx, null, 0, ctx.getResources().getString(R.string.oops), ctx.getResources().getString(R.string.rmchapart1) + challengemodel.getRm() + ctx.getResources().getString(R.string.rmpart2) + challengemodel.getRd() + ctx.getResources().getString(R.string.rmchapart3) + challengemodel.getRd() + ctx.getResources().getString(R.string.rmchapart4), ctx.getResources().getString(R.string.greatbut));
                                    if (dialog.isShowing()) {
                                        dialog.dismiss();
                                    }
                                }
                            } else {
                                // The gap since the last end is too short: the message states the
                                // required "rg" days.
                                custom_functions.sucessdialog(ctx, null, 0, ctx.getResources().getString(R.string.oops), ctx.getResources().getString(R.string.rgchapart1) + challengemodel.getRg() + ctx.getResources().getString(R.string.rgchapart2), ctx.getResources().getString(R.string.greatbut));
                                if (dialog.isShowing()) {
                                    dialog.dismiss();
                                }
                            }

                        } else {
                            // Non-repeatable challenge: any past qualifying join refuses another.
                            if (activematched == 0) {
                                activate(ds.getChildrenCount());
                            } else {
                                custom_functions.sucessdialog(ctx, null, 0, ctx.getResources().getString(R.string.oops), ctx.getResources().getString(R.string.rechacheck), ctx.getResources().getString(R.string.greatbut));
                                if (dialog.isShowing()) {
                                    dialog.dismiss();
                                }
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
    }

    /**
     * Last check before payment. A false device-time check stops the chain. For "GP" challenges
     * the user's points balance must cover the price. Then either the discounted-price dialog
     * opens or payment starts. count is the number of past joins, and GoToPayment receives count +
     * 1.
     */
    private void activate(long count) {
        // checkTimeWithDialog must return 1; any other value dismisses the loading dialog and
        // stops joining.
        if (custom_functions.checkTimeWithDialog(ctx) != 1) {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            return;
        } else {
            // For a "GP" currency the balance is total earned ("te") minus total spent ("ts"),
            // read one after the other from the user's GPHistory node.
            if (challengemodel.getC() != null && challengemodel.getC().equals("GP")) {
                final DatabaseReference ref_trans = FirebaseDatabase.getInstance().getReference().child("lite").child(cc).child("GPHistory").child(settings.getString("lite_id", ""));
                ref_trans.child("ts").addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                        long tmt = 0;
                        if (dataSnapshot.exists()) {
                            // A missing "ts" or "te" node counts as 0; stored values are numeric
                            // strings and parseLong throws on anything else.
                            tmt = Long.parseLong(dataSnapshot.getValue(String.class));
                        }
                        final long finalSpends = tmt;
                        ref_trans.child("te").addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                                long tmt = 0;
                                if (dataSnapshot.exists()) {
                                    tmt = Long.parseLong(dataSnapshot.getValue(String.class));
                                }
                                // Balance example: te 500 and ts 200 give 300. A price of "250" in
                                // pay_txt allows the join, since 300 >= 250.
                                long result = tmt - finalSpends;
                                // The price is the first space-separated word of the price label.
                                // For example, "250 GP" gives "250", and "Free" is read as 0.
                                String[] amount = pay_txt.getText().toString().split(" ");
                                String amount_holder = amount[0];
                                if(amount_holder.equals("Free")) {
                                    amount_holder = "0";
                                }
                                if (result >= Long.parseLong(amount_holder)) {
                                    // Any price text set by setUpUI means this challenge has a
                                    // free or premium price to show, so the discount dialog opens
                                    // instead of payment.
                                    if (free_txt != null || prem_txt != null || premium_lay_txt != null) {
                                        if (dialog.isShowing()) {
                                            dialog.dismiss();
                                        }
                                        custom_functions.showDiscountedPrice(ctx, discount_title, discount_body, free_txt, prem_txt, premium_lay_txt);
                                    } else {
                                        GoToPayment(String.valueOf(count + 1));
                                    }
                                } else {
                                    // A balance of zero or less with some points history suggests
                                    // checking the points balance. A positive balance below the
                                    // price, or no history at all, gives the not-enough-points
                                    // message.
                                    if (result <= 0 && (tmt != 0 || finalSpends != 0)) {
                                        custom_functions.sucessdialog(ctx, null, 0, ctx.getResources().getString(R.string.oops), "Open Stridely Points section to check balance", ctx.getResources().getString(R.string.greatbut));
                                    } else {
                                        custom_functions.sucessdialog(ctx, null, 0, ctx.getResources().getString(R.string.oops), "Not enough stridely points to join this challenge", ctx.getResources().getString(R.string.greatbut));
                                    }
                                    if (dialog.isShowing()) {
                                        dialog.dismiss();
                                    }
                                }
                            }

                            @Override
                            public void onCancelled(@NonNull DatabaseError databaseError) {

                            }
                        });

                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError databaseError) {

                    }
                });

            } else {
                // Non-"GP" challenges skip the balance check and make the same choice between the
                // discount dialog and payment.
                if (free_txt != null || prem_txt != null || premium_lay_txt != null) {
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    custom_functions.showDiscountedPrice(ctx, discount_title, discount_body, free_txt, prem_txt, premium_lay_txt);
                } else {
                    GoToPayment(String.valueOf(count + 1));
                }
            }
        }
    }

    /**
     * Types 5, 6, 7, 8, 11, 12, 13 and 14 go straight to the payment page; every other type needs
     * its sensor and location permissions checked first.
     */
    private void GoToPayment(String count) {
        if (challengemodel.getT().equals("5") || challengemodel.getT().equals("6") || challengemodel.getT().equals("7") || challengemodel.getT().equals("8") || challengemodel.getT().equals("13") || challengemodel.getT().equals("14") || challengemodel.getT().equals("12") || challengemodel.getT().equals("11")) {
            openWebView();
        } else {
            checkForPermissions();
        }
    }

    /**
     * Collects the onboarding layouts for each missing permission, up to three, and opens the
     * permission screen with them. With nothing missing it opens payment directly. The return from
     * the permission screen is handled in onResume.
     */
    private void checkForPermissions() {
        Custom_functions custom_functions = new Custom_functions();
        int[] layoutlist = new int[3];
        int layoutpointer = 0;
        // On API 29 and above, activity recognition is a runtime permission, so it is checked
        // here. Location is checked only for types 0 to 3.
        if (Build.VERSION.SDK_INT >= 29) {
            if (ContextCompat.checkSelfPermission(ctx, Manifest.permission.ACTIVITY_RECOGNITION) != PackageManager.PERMISSION_GRANTED) {
                layoutlist[layoutpointer] = R.layout.welcome1;
                layoutpointer++;
            }
            if (!custom_functions.GoogleFitPermissionGiven(ctx)) {
                layoutlist[layoutpointer] = R.layout.welcome2;
                layoutpointer++;
            }
            // welcome3 is added at most once: fine location is checked first, and background
            // location only when fine location is already granted.
            if (challengemodel.getT().equals("0") || challengemodel.getT().equals("1") || challengemodel.getT().equals("2") || challengemodel.getT().equals("3")) {
                if (ContextCompat.checkSelfPermission(ctx, Manifest.permission.ACCESS_FINE_LOCATION)
                        != PackageManager.PERMISSION_GRANTED) {
                    layoutlist[layoutpointer] = R.layout.welcome3;
                    layoutpointer++;
                } else if (ContextCompat.checkSelfPermission(ctx, Manifest.permission.ACCESS_BACKGROUND_LOCATION)
                        != PackageManager.PERMISSION_GRANTED) {
                    layoutlist[layoutpointer] = R.layout.welcome3;
                    layoutpointer++;
                }
            }
        } else {
            // Below API 29 the Google Fit permission and fine location are checked for every type.
            if (!custom_functions.GoogleFitPermissionGiven(ctx)) {
                layoutlist[layoutpointer] = R.layout.welcome2;
                layoutpointer++;
            }
            if (ContextCompat.checkSelfPermission(ctx, Manifest.permission.ACCESS_FINE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED) {
                layoutlist[layoutpointer] = R.layout.welcome3;
                layoutpointer++;
            }
        }
        // Copies only the filled slots. For example, if fit and location are missing,
        // layoutpointer is 2 and the extra is {welcome2, welcome3}.
        if (layoutpointer > 0) {
            int[] finalarrayrequired = new int[layoutpointer];
            for (int arraybuilder = 0; arraybuilder < layoutpointer; arraybuilder++) {
                finalarrayrequired[arraybuilder] = layoutlist[arraybuilder];
            }
            Intent pIntent = new Intent(ctx, Permission_activity.class);
            pIntent.putExtra("layoutlist", finalarrayrequired);
            startActivity(pIntent);
        } else {
            openWebView();
        }
    }

    /**
     * Opens the web payment page with the user's ids, contact fields, encryption settings and
     * challenge fields as extras, then closes this screen through finishPage(true) so home is not
     * relaunched.
     */
    private void openWebView() {
        String enckey = settings.getString("api_enc_key", "");
        String enc_method = settings.getString("api_enc_method", "");
        String corp_id = settings.getString("corpid", "");


        Intent intent = new Intent(ctx, WebActivity.class);
        intent.putExtra("redirect_url", "https://www.stridely.example/fcpayment/index");
        intent.putExtra("uid", settings.getString("mobile_lite", ""));
        intent.putExtra("id", challengemodel.getId());
        intent.putExtra("cid", corp_id);
        intent.putExtra("rid", rid);
        intent.putExtra("name", settings.getString("firstname", ""));
        intent.putExtra("email", settings.getString("email_lite", ""));

        intent.putExtra("enc_key", enckey);
        intent.putExtra("enc_method", enc_method);
        intent.putExtra("cc", cc);

        intent.putExtra("signup_loc", settings.getString("signup_loc", ""));
        intent.putExtra("lite_id", settings.getString("lite_id", ""));
        intent.putExtra("gb", challengemodel.getGb());
        intent.putExtra("cat", challengemodel.getCat());

        // A plan id is sent only for premium statuses "1" and "2".
        if (settings.getString("premium_status", "").equals("1") || settings.getString("premium_status", "").equals("2")) {
            intent.putExtra("pid", settings.getString("pid", ""));
        }

        // Tells the payment page that the challenge was opened by id rather than from a list.
        if (bundle != null && !bundle.getString("rid", "").equals("")) {
            intent.putExtra("from_direct_navigation", true);
        }

        // A group code given to this screen is passed on to payment unchanged.
        if (bundle != null && bundle.containsKey("group_code")) {
            intent.putExtra("group_code", bundle.getString("group_code", ""));
        }

        startActivity(intent);
        finishPage(true);
    }


    /**
     * Runs the eligibility checks in order: organisation match, joining deadline, active flag,
     * then premium access. The first failure shows its own dialog and returns false, and later
     * checks do not run.
     */
    private boolean ChallengeBasiclogic() {
        String premium_status = settings.getString("pid", "");
        String corpid = settings.getString("corpid", "");
        String cityid = settings.getString("citycode", "");
        if (cityid.equals("null")) {
            cityid = "";
        }
        if (checker(corpid, challengemodel.getCi(), ctx.getResources().getString(R.string.corptag), challengemodel.getEc()) && validuntil() && isChallengeActive() && isPremium()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Free-to-all challenges ("p" null or "0") pass. A premium challenge needs a premium status of
     * "1" or "2"; otherwise the upgrade dialog opens.
     */
    private boolean isPremium() {
        String premium_status = settings.getString("premium_status", "");
        boolean chapremium = false;
        // Java precedence reads this as (p not null and p is "0") or p is null.
        if (challengemodel.getP() != null && challengemodel.getP().equals("0") || challengemodel.getP() == null) {
            chapremium = true;
        }
        // Example: p "1" with status "0" fails, so the loading dialog closes and the upgrade
        // prompt shows.
        if (!chapremium && (!premium_status.equals("1") && !premium_status.equals("2"))) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            custom_functions.premiumDialog(ctx, ctx.getResources().getString(R.string.upgrade_warn_challenge));
            return false;
        } else {
            return true;
        }
    }

    /**
     * The joining deadline is "ed" minus "te" days. Category "2" (from challenge_category) may
     * also join until "ed" itself. The user must also pass isUserAge for the "ug" value. A failure
     * shows the missed-date message.
     */
    private boolean validuntil() {
        SimpleDateFormat input = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Calendar today = Calendar.getInstance();
        Calendar datetoshow = Calendar.getInstance(), varuntil = Calendar.getInstance();
        try {
            varuntil.setTime(input.parse(challengemodel.getEd()));
            datetoshow.setTime(input.parse(challengemodel.getEd()));
            // Example: "ed" ten days away with a "te" of 3 puts the cutoff seven days away, which
            // is still in the future, so the check passes.
            datetoshow.add(Calendar.DAY_OF_MONTH, -Integer.parseInt(challengemodel.getTe()));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if ((datetoshow.compareTo(today) > 0 || (challenge_category != null && challenge_category.equals("2") && varuntil.compareTo(today) > 0)) && custom_functions.isUserAge(challengemodel.getUg(), challengemodel.getEd(), settings, false) >= 0) {

            return true;
        } else {

            custom_functions.sucessdialog(ctx, null, 0, "Oops", "You've missed the joining date for this challenge.", "Ok");
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            return false;
        }
    }


    /**
     * Only an "a" value of "1" lets joining continue; a null "a" throws.
     */
    private boolean isChallengeActive() {
        if (challengemodel.getA().equals("1")) {
            return true;
        } else {
            custom_functions.sucessdialog(ctx, null, 0, "Oops", "This challenge is no longer active.", "Ok");
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            return false;
        }
    }

    /**
     * Gates joining by list overlap: the user's comma-separated ids in nodeid against the
     * challenge's ids in rewardid. An empty list on either side lets anyone join. Otherwise at
     * least one shared id is needed, unless inverter is "1".
     */
    private boolean checker(String nodeid, String rewardid, String Tag, String inverter) {
        if (nodeid.equals("") || rewardid.equals(""))
            return true;
        String[] niddc = nodeid.split(",");
        String[] rewid = rewardid.split(",");
        List<String> nodeidcity = new ArrayList<>(Arrays.asList(rewid));
        List<String> nodeidcity2 = new ArrayList<>(Arrays.asList(niddc));
        // retainAll leaves the ids found in both lists. For example, rewardid "c2,c9" and nodeid
        // "c1,c2" leave ["c2"], so the check passes.
        nodeidcity.retainAll(nodeidcity2);
        if (nodeidcity.size() != 0) {
            return true;
        } else {
            // An "ec" value of "1" lets the user through even without a shared id; any other value
            // shows the refusal with Tag.
            if (inverter.equals("1")) {
                return true;
            } else {
                custom_functions.sucessdialog(ctx, null, 0, "Oops", "You cannot join this challenge cause of " + Tag, "Ok");
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                return false;
            }
        }
    }


    /**
     * Closes the screen. As task root (for example when opened from a notification or link) it
     * first opens home, unless it is leaving for payment, and then finishes. Otherwise it finishes
     * with the shared-element transition on API 26 and above.
     */
    private void finishPage(boolean fromPayment) {
        if (isTaskRoot()) {
            if (!fromPayment) {
                startActivity(new Intent(ctx, litehome.class));
            }
            finish();
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                supportFinishAfterTransition();
            } else {
                finish();
            }
        }
    }

    /**
     * Draws a challenge the user can still join: the join-by date, goals with units, duration,
     * price labels, reward texts, type icon and colour theme. It also sets the price-text fields
     * and challenge_category that the join chain reads later. For a started category "2" challenge
     * it adds a widget of the shared score from the leaderboard.
     */
    @SuppressLint("SimpleDateFormat")
    private void setUpUI(Challengemodel temp_challengemodel) {
        String startdatestring = "", enddatestring = "", joinbeforedate_initial = "";
        Calendar startdate = Calendar.getInstance(), enddate = Calendar.getInstance(), joinbefore = Calendar.getInstance(), curdate = Calendar.getInstance();
        SimpleDateFormat input = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat output = new SimpleDateFormat("MMM dd, hh aa");
        try {
            // The join-by date starts at "ed" and is moved back 1 day for category "2" or "te"
            // days otherwise. For example, an end of Mar 20 with a "te" of 3 shows "Join before:
            // Mar 17, …".
            joinbefore.setTime(input.parse(temp_challengemodel.getEd()));
            startdate.setTime(input.parse(temp_challengemodel.getSd()));
            enddate.setTime(input.parse(temp_challengemodel.getEd()));
            if (temp_challengemodel.getCat() != null && temp_challengemodel.getCat().equals("2")) {
                joinbefore.add(Calendar.DAY_OF_MONTH, -1);
            } else {
                joinbefore.add(Calendar.DAY_OF_MONTH, -Integer.parseInt(temp_challengemodel.getTe()));
            }
            joinbeforedate_initial = output.format(joinbefore.getTime());
            startdatestring = output.format(startdate.getTime());
            enddatestring = output.format(enddate.getTime());
            // The shared-score widget is fetched only after the start time and only for category
            // "2".
            if (curdate.compareTo(startdate) >= 0) {
                if (temp_challengemodel.getCat() != null && temp_challengemodel.getCat().equals("2")) {
                    // The country node falls back to a fixed default code when none is saved, and
                    // becomes "0" for global challenges.
                    String countryCodeNode = settings.getString("countrycode", "91");
                    if (temp_challengemodel.getGb() != null && temp_challengemodel.getGb().equals("1")) {
                        countryCodeNode = "0";
                    }
                    FirebaseDatabase.getInstance().getReference().child("lite").child(countryCodeNode).child("FCLeaderboard").child(temp_challengemodel.getId()).child("s").addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {
                            if (dataSnapshot.exists()) {
                                // The widget takes 2 when the theme text is white and 1 otherwise,
                                // so the bitmap's text matches the theme.
                                int textcolor = 1;
                                if (clist[2] == Color.parseColor("#ffffff")) {
                                    textcolor = 2;
                                }
                                cumulative_goal_img.setVisibility(View.VISIBLE);
                                // The bitmap combines the leaderboard score "s" with the group
                                // goal "gg" and the challenge type.
                                cumulative_goal_img.setImageBitmap(custom_functions.getWidgetBitmap(null, null, textcolor, ctx, String.valueOf(dataSnapshot.getValue()), temp_challengemodel.getGg(), -1, temp_challengemodel.getT()));
                            }
                        }

                        @Override
                        public void onCancelled(DatabaseError databaseError) {

                        }
                    });
                }
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Same image rules as the joined view: the logo from "rp", and the banner from "flc" or
        // else "rt".
        custom_functions.imagedownloadlite(logo, temp_challengemodel.getRp(), "1", "rp", ctx);

        if (temp_challengemodel.getFlc() != null && !temp_challengemodel.getFlc().equals("")) {
            custom_functions.imagedownloadlite(banner, temp_challengemodel.getFlc(), temp_challengemodel.getImg(), "flc", ctx);
        } else {
            custom_functions.imagedownloadlite(banner, temp_challengemodel.getRt(), temp_challengemodel.getImg(), "rt", ctx);
        }

        if (temp_challengemodel.getP() != null && temp_challengemodel.getP().equals("1")) {
            prem_tag_lay.setVisibility(View.VISIBLE);
            Glide.with(ctx).asGif().load(R.drawable.premium_white).into(prem_tag);
        } else {
            prem_tag_lay.setVisibility(View.GONE);
        }

        name.setText(temp_challengemodel.getN());
        des.setText(temp_challengemodel.getDes());
        joinbef.setText("Join before: " + joinbeforedate_initial);
        starts.setText("Starts: " + startdatestring);
        ends.setText("Ends: " + enddatestring);
        // Start and end labels are filled but hidden on this screen.
        starts.setVisibility(View.GONE);
        ends.setVisibility(View.GONE);

        // Category "1" shows the group block with the team count from "nt" ("NA" if setting it
        // fails). Category "2" shows the same block without the tenure row. Both relabel the goal
        // titles.
        if (temp_challengemodel.getCat() != null && temp_challengemodel.getCat().equals("1")) {
            group_goal_details.setVisibility(View.VISIBLE);
            try {
                group_tenure_txt.setText(temp_challengemodel.getNt());
            } catch (Exception e) {
                group_tenure_txt.setText("NA");
            }
            goal_title.setText("Personal goal");
            group_goal_title.setText("Challenge goal");

            challenge_category = "1";
        } else if (temp_challengemodel.getCat() != null && temp_challengemodel.getCat().equals("2")) {
            group_goal_details.setVisibility(View.VISIBLE);
            group_tenure_txt.setVisibility(View.GONE);
            group_tenure_title.setVisibility(View.GONE);
            goal_title.setText("Personal goal");
            group_goal_title.setText("Challenge goal");

            challenge_category = "2";
        }

        // Fills the personal goal and group goal labels with the unit for the type; a null or
        // empty goal shows "NA". Steps go through getBigNUmberText, and the other unit types print
        // the raw value.
        switch (temp_challengemodel.getT()) {
            case "4":
                if (temp_challengemodel.getG() != null && !temp_challengemodel.getG().equals("")) {
                    goal_txt.setText(custom_functions.getBigNUmberText(temp_challengemodel.getG()) + " steps");
                } else {
                    goal_txt.setText("NA");
                }
                if (temp_challengemodel.getGg() != null && !temp_challengemodel.getGg().equals("")) {
                    grp_goal_txt.setText(custom_functions.getBigNUmberText(temp_challengemodel.getGg()) + " steps");
                } else {
                    grp_goal_txt.setText("NA");
                }

                break;
            case "5":
            case "6":
                if (temp_challengemodel.getG() != null && !temp_challengemodel.getG().equals("")) {
                    goal_txt.setText(temp_challengemodel.getG() + " invites");
                } else {
                    goal_txt.setText("NA");
                }
                if (temp_challengemodel.getGg() != null && !temp_challengemodel.getGg().equals("")) {
                    grp_goal_txt.setText(temp_challengemodel.getGg() + " invites");
                } else {
                    grp_goal_txt.setText("NA");
                }

                break;
            case "7":
                if (temp_challengemodel.getG() != null && !temp_challengemodel.getG().equals("")) {
                    goal_txt.setText(temp_challengemodel.getG() + " GP");
                } else {
                    goal_txt.setText("NA");
                }
                if (temp_challengemodel.getGg() != null && !temp_challengemodel.getGg().equals("")) {
                    grp_goal_txt.setText(temp_challengemodel.getGg() + " GP");
                } else {
                    grp_goal_txt.setText("NA");
                }

                break;
            case "8":
            case "12":
            case "13":
            case "14":
                if (temp_challengemodel.getG() != null && !temp_challengemodel.getG().equals("")) {
                    goal_txt.setText(temp_challengemodel.getG() + " score");
                } else {
                    goal_txt.setText("NA");
                }
                if (temp_challengemodel.getGg() != null && !temp_challengemodel.getGg().equals("")) {
                    grp_goal_txt.setText(temp_challengemodel.getGg() + " score");
                } else {
                    grp_goal_txt.setText("NA");
                }

                break;
            // Type "9" goals are metres shown as kilometres. For example, "5000" gives "5.0 kms".
            case "9":
                if (temp_challengemodel.getG() != null && !temp_challengemodel.getG().equals("")) {
                    double pap = Double.parseDouble(temp_challengemodel.getG()) / 1000;
                    goal_txt.setText(pap + " kms");
                } else {
                    goal_txt.setText("NA");
                }
                if (temp_challengemodel.getGg() != null && !temp_challengemodel.getGg().equals("")) {
                    double tenure = Double.parseDouble(temp_challengemodel.getGg()) / 1000;
                    grp_goal_txt.setText(tenure + " kms");
                } else {
                    grp_goal_txt.setText("NA");
                }
                break;
            case "11":
                if (temp_challengemodel.getG() != null && !temp_challengemodel.getG().equals("")) {
                    goal_txt.setText(temp_challengemodel.getG() + " Sessions");
                } else {
                    goal_txt.setText("NA");
                }
                if (temp_challengemodel.getGg() != null && !temp_challengemodel.getGg().equals("")) {
                    grp_goal_txt.setText(temp_challengemodel.getGg() + " Sessions");
                } else {
                    grp_goal_txt.setText("NA");
                }
                break;
            case "0":
            case "1":
            case "2":
                if (temp_challengemodel.getG() != null && !temp_challengemodel.getG().equals("")) {
                    goal_txt.setText(temp_challengemodel.getG() + " mins");
                } else {
                    goal_txt.setText("NA");
                }
                if (temp_challengemodel.getGg() != null && !temp_challengemodel.getGg().equals("")) {
                    grp_goal_txt.setText(temp_challengemodel.getGg() + " mins");
                } else {
                    grp_goal_txt.setText("NA");
                }
                break;
            case "3":
            case "10":
            // "3", "10" and any type without its own case show minutes.
            default:
                if (temp_challengemodel.getG() != null && !temp_challengemodel.getG().equals("")) {
                    goal_txt.setText(temp_challengemodel.getG() + " mins");
                } else {
                    goal_txt.setText("NA");
                }
                if (temp_challengemodel.getGg() != null && !temp_challengemodel.getGg().equals("")) {
                    grp_goal_txt.setText(temp_challengemodel.getGg() + " mins");
                } else {
                    grp_goal_txt.setText("NA");
                }
                break;
        }


        // With no category or category "2", duration is the whole days between now and "ed",
        // truncated. For example, 2.5 days away shows "2 days". Other categories show "te" days
        // directly.
        if (temp_challengemodel.getCat() == null || temp_challengemodel.getCat().equals("2")) {
            Calendar calendarnow = Calendar.getInstance(), calendared = Calendar.getInstance();
            try {
                calendared.setTime(input.parse(challengemodel.getEd()));
                // The absolute value makes an end date already in the past show as days since the
                // end rather than a negative number.
                long millis = Math.abs(calendared.getTimeInMillis() - calendarnow.getTimeInMillis());

                String daystring = String.valueOf(TimeUnit.DAYS.convert(millis, TimeUnit.MILLISECONDS));

                if (daystring.equals("1"))
                    duration_txt.setText(daystring + " day");
                else
                    duration_txt.setText(daystring + " days");
            } catch (ParseException e) {
                e.printStackTrace();
            }
        } else {
            if (temp_challengemodel.getTe().equals("1"))
                duration_txt.setText(temp_challengemodel.getTe() + " day");
            else
                duration_txt.setText(temp_challengemodel.getTe() + " days");
        }

        // A null currency means the challenge is free. Otherwise the price depends on whether the
        // user or the challenge is premium, and the texts prepared here decide whether activate
        // shows the discount dialog.
        if (temp_challengemodel.getC() != null) {
            discount_body = "You want to join " + temp_challengemodel.getN();
            // Non-premium user and non-premium challenge: the regular price "amt" applies, and a
            // different premium price "pa" is advertised beside it.
            if (!settings.getString("premium_status", "").equals("1") && !settings.getString("premium_status", "").equals("2") && (temp_challengemodel.getP() == null || !temp_challengemodel.getP().equals("1"))) {
                discount_title = ctx.getResources().getString(R.string.free_title);
                // A missing, empty or "0" amount shows "Free" and sets no join text, so activate
                // goes straight to payment.
                if (temp_challengemodel.getAmt() == null || temp_challengemodel.getAmt().equals("") || temp_challengemodel.getAmt().equals("0")) {
                    pay_logo.setVisibility(View.GONE);
                    pay_txt.setText("Free");

                } else {
                    String amt = temp_challengemodel.getAmt();
                    // USD shows a "$" logo with the bare amount. INR keeps the layout's own logo.
                    // Any other currency hides the logo and appends the currency code. For
                    // example, 100 EUR shows "100 EUR".
                    if (temp_challengemodel.getC().equals("USD")) {
                        free_txt = "Join at $ " + amt;
                        pay_logo.setText("$");
                        pay_txt.setText(amt);
                    } else if (temp_challengemodel.getC().equals("INR")) {
                        free_txt = "Join at ₹ " + amt;
                        pay_txt.setText(amt);
                    } else {
                        free_txt = "Join at " + amt + " " + temp_challengemodel.getC();
                        pay_logo.setVisibility(View.GONE);
                        pay_txt.setText(amt + " " + temp_challengemodel.getC());
                    }
                    // Example: amt 100 INR and pa 50 show "(₹ 50 for premium user)", with free_txt
                    // "Join at ₹ 100" and prem_txt "Join at ₹ 50".
                    if (temp_challengemodel.getPa() != null && !temp_challengemodel.getPa().equals("") && !temp_challengemodel.getPa().equals("0")) {
                        if (!temp_challengemodel.getAmt().equals(temp_challengemodel.getPa())) {
                            prem_price_tag.setVisibility(View.VISIBLE);
                            amt = temp_challengemodel.getPa();
                            if (temp_challengemodel.getC().equals("USD")) {
                                amt = "$ " + amt;
                            } else if (temp_challengemodel.getC().equals("INR")) {
                                amt = "₹ " + amt;
                            } else {
                                amt = amt + " " + temp_challengemodel.getC();
                            }
                            prem_txt = "Join at " + amt;
                            prem_price_tag.setText("(" + amt + " for premium user)");
                        } else {
                            // Equal regular and premium prices leave no discount to show, so the
                            // free-user join text is cleared.
                            free_txt = null;
                        }
                    } else {
                        // No premium price means premium users join free, and the tag says so.
                        prem_txt = "Free";
                        prem_price_tag.setText("(Free for premium user)");
                    }
                }
            } else {
                // A premium user or a premium challenge is charged the premium price "pa", with
                // the text kept in premium_lay_txt. A missing or "0" value shows "Free".
                discount_title = ctx.getResources().getString(R.string.prem_title);
                if (temp_challengemodel.getPa() == null || temp_challengemodel.getPa().equals("") || temp_challengemodel.getPa().equals("0")) {
                    pay_logo.setVisibility(View.GONE);
                    pay_txt.setText("Free");
                } else {
                    String amt = temp_challengemodel.getPa();

                    if (temp_challengemodel.getC().equals("USD")) {
                        premium_lay_txt = "Join at $ " + amt;
                        pay_logo.setText("$");
                        pay_txt.setText(amt);
                    } else if (temp_challengemodel.getC().equals("INR")) {
                        premium_lay_txt = "Join at ₹ " + amt;
                        pay_txt.setText(amt);
                    } else {
                        premium_lay_txt = "Join at " + amt + " " + temp_challengemodel.getC();
                        pay_logo.setVisibility(View.GONE);
                        pay_txt.setText(amt + " " + temp_challengemodel.getC());
                    }

                }
            }
        } else {
            pay_logo.setVisibility(View.GONE);
            pay_txt.setText("Free");
        }


        // The type label text comes from getFitnessTypeName.
        type_txt.setText(custom_functions.getFitnessTypeName(temp_challengemodel.getT()));

        if (temp_challengemodel.getGgt() != null && !temp_challengemodel.getGgt().equals("")) {
            group_goal_txt.setText(temp_challengemodel.getGgt());

        } else {
            group_lay.setVisibility(View.GONE);
        }
        if (temp_challengemodel.getCgt() != null && !temp_challengemodel.getCgt().equals("")) {
            challenge_goal_txt.setText(temp_challengemodel.getCgt());

        } else {
            challenge_lay.setVisibility(View.GONE);
        }
        if (temp_challengemodel.getPgt() != null && !temp_challengemodel.getPgt().equals("")) {
            personal_goal_txt.setText(temp_challengemodel.getPgt());
        } else {
            personal_lay.setVisibility(View.GONE);
        }
        if (temp_challengemodel.getLwt() != null && !temp_challengemodel.getLwt().equals("")) {
            lucky_win_txt.setText(temp_challengemodel.getLwt());
        } else {
            lucky_lay.setVisibility(View.GONE);
        }
        // Here the partner image uses the model's own id, since this model carries one; the joined
        // view builds the same URL from the "ref" segment.
        if (temp_challengemodel.getRpi() != null && !temp_challengemodel.getRpi().equals("")) {
            String img_url = "https://www.stridely.example/uploads/challengepartner/" + temp_challengemodel.getId() + ".png?ver=" + temp_challengemodel.getRpi();
            if (!((Activity) ctx).isFinishing() && !((Activity) ctx).isDestroyed()) {
                Glide.with(ctx)
                        .load(img_url)
                        .into(rew_part_img);
            }
        } else {
            rew_part_lay.setVisibility(View.GONE);
        }

        // Applies the gradient and the clist[2] text colour, as in the joined view, plus the goal,
        // duration, type and price labels this screen adds.
        GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TL_BR, new int[]{clist[0], clist[1]});
        gradientDrawable.setCornerRadius(0f);
        constraintLayout.setBackground(gradientDrawable);
        constr.setBackground(gradientDrawable);
        name.setTextColor(clist[2]);
        joinbef.setTextColor(clist[2]);
        des.setTextColor(clist[2]);
        starts.setTextColor(clist[2]);
        ends.setTextColor(clist[2]);
        goal_txt.setTextColor(clist[2]);
        goal_title.setTextColor(clist[2]);
        duration_txt.setTextColor(clist[2]);
        duration_title.setTextColor(clist[2]);
        type_txt.setTextColor(clist[2]);
        type_title.setTextColor(clist[2]);
        pay_txt.setTextColor(clist[2]);
        pay_title.setTextColor(clist[2]);
        pay_logo.setTextColor(clist[2]);
        prem_price_tag.setTextColor(clist[2]);
        viewtxt.setTextColor(clist[2]);
        viewline.setBackgroundColor(clist[2]);
        reward_title.setTextColor(clist[2]);
        rew_part_title.setTextColor(clist[2]);
        lucky_win_txt.setTextColor(clist[2]);
        personal_goal_txt.setTextColor(clist[2]);
        challenge_goal_txt.setTextColor(clist[2]);
        group_goal_txt.setTextColor(clist[2]);
        warning.setTextColor(clist[2]);
        arrow.setTextColor(clist[2]);
        group_goal_title.setTextColor(clist[2]);
        grp_goal_txt.setTextColor(clist[2]);
        group_tenure_title.setTextColor(clist[2]);
        group_tenure_txt.setTextColor(clist[2]);

        // Only type "6" gets the referral note; every other type gets the data-before-joining
        // note.
        if (temp_challengemodel.getT().equals("6")) {
            warning.setText("Note: Referral Point will be added only when the referred user will complete their first Walking, Running, Cycling, or Health Quiz activity successfully.");
        } else {
            warning.setText("Note: Data recorded before joining the challenge won't count");
        }


        String[] rgb = temp_challengemodel.getCl().split(",");

        // A third "cl" part of "1" selects the white-text chrome and the icon variant for each
        // type; otherwise dark-text chrome with the other variants.
        if (rgb[2].equals("1")) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                View decorView = getWindow().getDecorView();
                int uiOptions = decorView.getSystemUiVisibility();
                uiOptions &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                decorView.setSystemUiVisibility(uiOptions);
                getWindow().setStatusBarColor(clist[0]);
                getWindow().setNavigationBarColor(clist[1]);
            }

            back.setImageDrawable(getResources().getDrawable(R.drawable.ic_chevron_left_white_24dp));
            shareBtn.setImageDrawable(getResources().getDrawable(R.mipmap.share_white));
            // Steps and referral types are picked before the switch; the switch covers the
            // remaining types, with "0", "3", "10" and unknown types sharing the default icon.
            if (temp_challengemodel.getT().equals("4")) {
                type_img.setImageDrawable(ctx.getResources().getDrawable(R.mipmap.challenge_type_steps_black));
            } else if (temp_challengemodel.getT().equals("5") || temp_challengemodel.getT().equals("6")) {
                type_img.setImageDrawable(ctx.getResources().getDrawable(R.mipmap.challenge_type_ref_black));
            } else {
                switch (temp_challengemodel.getT()) {
                    case "1":
                        type_img.setImageDrawable(ctx.getResources().getDrawable(R.mipmap.challenge_type_run_white));
                        break;
                    case "2":
                        type_img.setImageDrawable(ctx.getResources().getDrawable(R.mipmap.challenge_type_cycle_black));
                        break;
                    case "0":
                    case "3":
                    case "10":
                    default:
                        type_img.setImageDrawable(ctx.getResources().getDrawable(R.mipmap.challenge_type_img_black_back));
                        break;
                    case "7":
                        type_img.setImageDrawable(ctx.getResources().getDrawable(R.mipmap.challenge_type_gp_black));
                        break;
                    case "8":
                    case "12":
                    case "13":
                    case "14":
                        type_img.setImageDrawable(ctx.getResources().getDrawable(R.mipmap.challenge_quiz_black));
                        break;
                    case "11":
                        type_img.setImageDrawable(ctx.getResources().getDrawable(R.mipmap.challenge_type_heart_black));
                }
            }

            join.setTextColor(Color.parseColor("#000000"));
            ((GradientDrawable) join.getBackground()).setColor(Color.WHITE);
            ((GradientDrawable) group_lay.getBackground()).setColor(Color.parseColor("#45ffffff"));
            ((GradientDrawable) challenge_lay.getBackground()).setColor(Color.parseColor("#45ffffff"));
            ((GradientDrawable) personal_lay.getBackground()).setColor(Color.parseColor("#45ffffff"));
            ((GradientDrawable) lucky_lay.getBackground()).setColor(Color.parseColor("#45ffffff"));


        } else {
            // The light-status-bar flag gives dark status icons over the lighter gradient, and the
            // join button turns black with white text.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                View decorView = getWindow().getDecorView();
                int uiOptions = decorView.getSystemUiVisibility();
                uiOptions |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                decorView.setSystemUiVisibility(uiOptions);
                getWindow().setStatusBarColor(clist[0]);
                getWindow().setNavigationBarColor(clist[1]);
            }

            if (temp_challengemodel.getT().equals("4")) {
                type_img.setImageDrawable(ctx.getResources().getDrawable(R.mipmap.challenge_type_steps_white));
            } else if (temp_challengemodel.getT().equals("5") || temp_challengemodel.getT().equals("6")) {
                type_img.setImageDrawable(ctx.getResources().getDrawable(R.mipmap.challenge_type_ref_white));
            } else {
                switch (temp_challengemodel.getT()) {
                    case "1":
                        type_img.setImageDrawable(ctx.getResources().getDrawable(R.mipmap.challenge_type_run_black));
                        break;
                    case "2":
                        type_img.setImageDrawable(ctx.getResources().getDrawable(R.mipmap.challenge_type_cycle_white));
                        break;
                    case "0":
                    case "3":
                    case "10":
                    default:
                        type_img.setImageDrawable(ctx.getResources().getDrawable(R.mipmap.challenge_type_img));
                        break;
                    case "7":
                        type_img.setImageDrawable(ctx.getResources().getDrawable(R.mipmap.challenge_type_gp_white));
                        break;
                    case "8":
                    case "12":
                    case "13":
                    case "14":
                        type_img.setImageDrawable(ctx.getResources().getDrawable(R.mipmap.challenge_quiz_white));
                        break;
                    case "11":
                        type_img.setImageDrawable(ctx.getResources().getDrawable(R.mipmap.challenge_type_heart_white));
                        break;
                }
            }

            join.setTextColor(Color.parseColor("#ffffff"));
            ((GradientDrawable) join.getBackground()).setColor(Color.BLACK);
            ((GradientDrawable) group_lay.getBackground()).setColor(Color.parseColor("#20000000"));
            ((GradientDrawable) challenge_lay.getBackground()).setColor(Color.parseColor("#20000000"));
            ((GradientDrawable) personal_lay.getBackground()).setColor(Color.parseColor("#20000000"));
            ((GradientDrawable) lucky_lay.getBackground()).setColor(Color.parseColor("#20000000"));
        }

        // On the "rid" route this is where the loader overlay is removed; on the default route it
        // was never shown.
        if (frameLayout.getVisibility() == View.VISIBLE) {
            anim_loader.cancelAnimation();
            frameLayout.setVisibility(View.GONE);
        }


    }


    /**
     * Handles the return from the permission screen. When the saved flag checkpermissionfrom is
     * set, it is cleared first so the step runs once. Then "notnow" clears itself, turns off
     * show_screen and closes the screen; otherwise payment opens.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (settings.getBoolean("checkpermissionfrom", false)) {
            editor.putBoolean("checkpermissionfrom", false);
            editor.apply();

            if (settings.getBoolean("notnow", false)) {
                editor.putBoolean("notnow", false);
                editor.putBoolean("show_screen", false);
                editor.apply();
                finish();
            } else {
                openWebView();
            }
        }

        // The join broadcast receiver is registered here and removed in onPause, so broadcasts are
        // handled only while this screen is in the foreground.
        LocalBroadcastManager.getInstance(ctx).registerReceiver(mClickReceiver, new IntentFilter("join_challenge"));
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Unregistering here matches the registration in onResume, so the receiver is never
        // registered twice.
        LocalBroadcastManager.getInstance(ctx).unregisterReceiver(mClickReceiver);
    }
}
