/*
 * Binds a list of challenge records into home-screen cards, choosing a joined layout or a join
 * layout by whether the record's ref value is set. The joined layout shows quiz or start
 * countdowns and a goal progress bar. The join layout shows a start countdown or a join deadline
 * and opens a detail screen. Colors come from the record's comma-separated cl field, and scores
 * come from the record or from SharedPreferences keys built from the id after the slash in ref.
 * Each ViewHolder keeps the CountDownTimer it last started, so a later bind of that holder can
 * cancel it before reusing the views. When a quiz is due or nearly due, showLayout sends a local
 * broadcast with the same extras the quiz screen gets, plus the milliseconds left.
 */
package com.garnobex.fitkit.Lite.Adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityOptionsCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.card.MaterialCardView;
import com.garnobex.fitkit.CustomFunctions.Custom_functions;
import com.garnobex.fitkit.Fontpackage.openmedium;
import com.garnobex.fitkit.Lite.Challenges.ChallengeDetail;
import com.garnobex.fitkit.Lite.Challenges.Challengemodel;
import com.garnobex.fitkit.Lite.Health_quiz.healthQuizChallenge;
import com.garnobex.fitkit.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;

/**
 * Adapter for the home challenge list; it holds no per-row state of its own, since any running
 * timer lives on the ViewHolder it writes to.
 */
public class HomeChallengeAdapter extends RecyclerView.Adapter<HomeChallengeAdapter.ViewHolder> {
    /**
     * Cast to Activity in the navigation and detail-screen click handlers, so it must be an
     * Activity context for those taps to work.
     */
    Context ctx;
    /**
     * Kept as passed in and read by position both during binding and later inside click handlers
     * and timer callbacks, so its contents at tap time decide what is launched.
     */
    private ArrayList<Challengemodel> mData;

    private LayoutInflater mInflater;
    /**
     * Source of the locally stored challenge scores, and the adapter clears its chall_lds entry
     * whenever a quiz countdown is started.
     */
    SharedPreferences settings;

    /**
     * Builds the inflater once from the given context so onCreateViewHolder can reuse it for every
     * row.
     */
    public HomeChallengeAdapter(Context context, ArrayList<Challengemodel> data, SharedPreferences settings) {
        this.mInflater = LayoutInflater.from(context);
        this.ctx = context;
        this.mData = data;
        this.settings = settings;
    }

    // inflates the row layout from xml when needed
    @Override
    public HomeChallengeAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing false for attachToRoot lets the RecyclerView add the row itself; the parent is
        // still used to resolve the root's layout parameters.
        View view = mInflater.inflate(R.layout.home_challenge_item, parent, false);
        return new HomeChallengeAdapter.ViewHolder(view);
    }

    // binds the data to the views in each row
    @Override
    public void onBindViewHolder(HomeChallengeAdapter.ViewHolder holder, int position) {
        // Any exception thrown while binding, such as a bad number or a missing split part, is
        // printed here and the rest of this row's binding is skipped, leaving whatever the views
        // held before.
        try{
            Custom_functions custom_functions = new Custom_functions();
            // Holders are recycled, so a timer started for an earlier row would keep writing into
            // these views; cancelling and clearing it first stops that, and the field is only set
            // again when this bind starts a new timer.
            if (holder.countDownTimer != null) {
                holder.countDownTimer.cancel();
                holder.countDownTimer = null;
            }


            // Two colors for the card's diagonal gradient; they are filled from cl and only used
            // when cl is present.
            int col[]={Color.WHITE,Color.WHITE};
            int tcol[]={Color.WHITE};

            holder.title.setText(mData.get(position).getN());

            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            SimpleDateFormat formatterq = new SimpleDateFormat("dd MMM hh aa");
            // cl must hold at least three comma-separated parts: two hex colors without a leading
            // '#' and a text-color flag. For example, "FF8800,2244AA,1" gives a gradient from
            // #FF8800 to #2244AA with white progress styling.
            if(mData.get(position).getCl()!=null) {
                String[] clrstr = mData.get(position).getCl().split(",");

                // Flag "1" picks the white progress drawable and white progress texts; any other
                // value picks the black ones.
                if(clrstr[2].equals("1")){
                    holder.progressBar_challenge_goal.setProgressDrawable(ctx.getResources().getDrawable(R.drawable.chall_prog_white));
                    holder.progresstext.setTextColor(Color.parseColor("#ffffff"));
                    holder.prog_type_txt.setTextColor(Color.parseColor("#ffffff"));
                }else{
                    holder.progressBar_challenge_goal.setProgressDrawable(ctx.getResources().getDrawable(R.drawable.chall_prog_black));
                    holder.progresstext.setTextColor(Color.parseColor("#000000"));
                    holder.prog_type_txt.setTextColor(Color.parseColor("#000000"));
                }

                // Title and date text turn black whenever cl is set, whatever the flag says.
                tcol[0] = Color.parseColor("#000000");

                ((GradientDrawable) holder.actrew.getBackground().mutate()).setColor(Color.BLACK);
                // The action button gets white text on the black background set just above.
                holder.actrew.setTextColor(Color.parseColor("#ffffff"));

                // The '#' is added here because Color.parseColor needs it and cl stores bare hex
                // digits.
                col[0] = Color.parseColor("#" + clrstr[0]);
                col[1] = Color.parseColor("#" + clrstr[1]);

                // Top-left to bottom-right gradient with square corners, replacing the background
                // of the card's top area.
                GradientDrawable gradient = new GradientDrawable(
                        GradientDrawable.Orientation.TL_BR, col
                );
                gradient.setCornerRadius(0f);
                holder.st.setBackground(gradient);

                holder.title.setTextColor(tcol[0]);
                holder.issue_Date.setTextColor(tcol[0]);
            }

            // The logo is loaded from the record's rp image reference through the shared image
            // helper.
            custom_functions.imagedownloadlite(holder.logo,mData.get(position).getRp(),"1","rp",ctx);


            // A non-null ref marks a joined challenge, so the progress area is shown and the
            // reward image hidden; the join branch below does the reverse.
            if (mData.get(position).getRef()!= null) { //challenge joined
                holder.actrew.setText("View details");
                holder.issue_Date.setVisibility(View.VISIBLE);
                holder.constraintLayout.setVisibility(View.VISIBLE);
                holder.rewimg.setVisibility(View.GONE);
                try {

                    Calendar c = Calendar.getInstance();
                    Calendar current = Calendar.getInstance();
                    Calendar cal = Calendar.getInstance();
                    // sd and ed must match "yyyy-MM-dd HH:mm:ss" or a ParseException skips to the
                    // handler below, leaving the date text and click handlers from before.
                    c.setTime(formatter.parse(mData.get(position).getSd()));
                    cal.setTime(formatter.parse(mData.get(position).getEd()));
                    // Start time reached or passed: show the full date range and decide the button
                    // by challenge type.
                    if (current.compareTo(c) >= 0) { //challenge started

                        SimpleDateFormat formatter2 = new SimpleDateFormat("MMM dd, hh aa");
                        // Both ends use the pattern "MMM dd, hh aa" and are joined by a hyphen
                        // with no spaces.
                        holder.issue_Date.setText(formatter2.format(c.getTime()) + "-" + formatter2.format(cal.getTime()));

                        // Types 13, 14, 8 and 12 get quiz handling; all other types send both taps
                        // to the challenge tab below.
                        if (mData.get(position).getT().equals("13") || mData.get(position).getT().equals("14") || mData.get(position).getT().equals("8") || mData.get(position).getT().equals("12")) {

                            try {
                                // No lds value means the quiz can be taken now, so the button
                                // opens the quiz screen directly.
                                if (mData.get(position).getLds() == null) {

                                    holder.actrew.setText("Start a quiz");
                                    holder.actrew.setOnClickListener(new View.OnClickListener() {

                                        @Override
                                        public void onClick(View v) {

                                            Intent intent=new Intent(ctx, healthQuizChallenge.class);

                                            // The challenge id is the part of ref after the first
                                            // slash, e.g. "challenges/abc123" gives "abc123"; a
                                            // ref without a slash throws when the button is
                                            // tapped.
                                            intent.putExtra("challenge_id",mData.get(position).getRef().split("/")[1]);

                                            intent.putExtra("challenge_ref",mData.get(position).getRef());
                                            if (mData.get(position).getSc() != null) {  //we will send the challenge score
                                                intent.putExtra("challenge_sc",Long.parseLong(mData.get(position).getSc()));
                                            }else{
                                                intent.putExtra("challenge_sc",0);
                                            }
                                            // g, qc and ti are parsed at tap time, so a
                                            // non-numeric value throws from the click handler
                                            // rather than during binding.
                                            intent.putExtra("challenge_goal",Long.parseLong(mData.get(position).getG()));
                                            intent.putExtra("challenge_ques",Integer.parseInt(mData.get(position).getQc()));

                                            intent.putExtra("challenge_time_interval",Integer.parseInt(mData.get(position).getTi()));

                                            intent.putExtra("challenge_type",mData.get(position).getT());
                                            intent.putExtra("challenge_ques_taken",mData.get(position).getQt());
                                            intent.putExtra("challenge_cat",mData.get(position).getCat());
                                            intent.putExtra("challenge_ed",mData.get(position).getEd());
                                            intent.putExtra("challenge_lds",mData.get(position).getLds());
                                            intent.putExtra("challenge_gb",mData.get(position).getGb());
                                            intent.putExtra("challenge_grp_id",mData.get(position).getGid());
                                            intent.putExtra("fromHome",true);
                                            ctx.startActivity(intent);


                                        }

                                    });

                                    // An empty listener replaces any card handler from an earlier
                                    // bind, so tapping the card does nothing while the quiz button
                                    // is the action.
                                    holder.maincard.setOnClickListener(new View.OnClickListener() {

                                        @Override
                                        public void onClick(View v) {

                                        }
                                    });

                                } else if (mData.get(position).getTi().equals("0")) {

                                    // With a time interval of "0", both the button and the card
                                    // open the challenge tab with which set to "-1" instead of
                                    // timing a next quiz.
                                    holder.actrew.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            Bundle b = new Bundle();
                                            b.putString("which", "-1");
                                            Navigation.findNavController((Activity) ctx, R.id.container).navigate(R.id.navigation_challenge, b);
                                        }
                                    });
                                    holder.maincard.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            Bundle b = new Bundle();
                                            b.putString("which", "-1");
                                            Navigation.findNavController((Activity) ctx, R.id.container).navigate(R.id.navigation_challenge, b);
                                        }
                                    });

                                } else {
                                    // The next quiz time is lds plus ti hours, measured against ed
                                    // to see if it still falls within the challenge.
                                    c = Calendar.getInstance();
                                    current = Calendar.getInstance();
                                    cal = Calendar.getInstance();
                                    cal.setTime(formatter.parse(mData.get(position).getEd()));
                                    c.setTime(formatter.parse(mData.get(position).getLds()));
                                    // For example, ti "6" with lds at 08:00:00 puts the next quiz
                                    // at 14:00:00 the same day.
                                    c.add(Calendar.HOUR, Integer.parseInt(mData.get(position).getTi()));

                                    // Milliseconds until the next quiz; zero or negative means it
                                    // is already due.
                                    long miles = c.getTimeInMillis() - current.getTime().getTime();
                                    // Ticks once a second, rewriting the button with the remaining
                                    // time until the quiz unlocks.
                                    CountDownTimer countDownTimer = new CountDownTimer(miles, 1000) {

                                        @SuppressLint("SetTextI18n")
                                        @Override
                                        public void onTick(long millisUntilFinished) {

                                            // Hours are not wrapped but minutes and seconds are;
                                            // 3,723,000 ms gives 01:02:03, and 90,000,000 ms gives
                                            // 25:00:00.
                                            String hms = String.format("%02d:%02d:%02d", TimeUnit.MILLISECONDS.toHours(millisUntilFinished),
                                                    TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) % TimeUnit.HOURS.toMinutes(1),
                                                    TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) % TimeUnit.MINUTES.toSeconds(1));

                                            holder.actrew.setText("quiz in " + hms);
                                        }

                                        // When the wait ends, the home screen is notified with
                                        // zero time left and the button switches in place to
                                        // launching the quiz.
                                        public void onFinish() {
                                            showLayout(position, 0);
                                            holder.actrew.setText("Start a quiz");
                                            holder.actrew.setOnClickListener(new View.OnClickListener() {

                                                @Override
                                                public void onClick(View v) {
                                                    Intent intent=new Intent(ctx, healthQuizChallenge.class);

                                                    intent.putExtra("challenge_id",mData.get(position).getRef().split("/")[1]);

                                                    intent.putExtra("challenge_ref",mData.get(position).getRef());
                                                    if (mData.get(position).getSc() != null) {  //we will send the challenge score
                                                        intent.putExtra("challenge_sc",Long.parseLong(mData.get(position).getSc()));
                                                    }else{
                                                        intent.putExtra("challenge_sc",0);
                                                    }
                                                    intent.putExtra("challenge_goal",Long.parseLong(mData.get(position).getG()));
                                                    intent.putExtra("challenge_ques",Integer.parseInt(mData.get(position).getQc()));

                                                    intent.putExtra("challenge_time_interval",Integer.parseInt(mData.get(position).getTi()));

                                                    intent.putExtra("challenge_type",mData.get(position).getT());
                                                    intent.putExtra("challenge_ques_taken",mData.get(position).getQt());
                                                    intent.putExtra("challenge_cat",mData.get(position).getCat());
                                                    intent.putExtra("challenge_ed",mData.get(position).getEd());
                                                    intent.putExtra("challenge_lds",mData.get(position).getLds());
                                                    intent.putExtra("challenge_gb",mData.get(position).getGb());
                                                    intent.putExtra("challenge_grp_id",mData.get(position).getGid());
                                                    intent.putExtra("fromHome",true);
                                                    ctx.startActivity(intent);

                                                }

                                            });

                                            holder.maincard.setOnClickListener(new View.OnClickListener() {

                                                @Override
                                                public void onClick(View v) {
                                                }
                                            });
                                        }

                                    };

                                    // A positive wait means the quiz is still locked.
                                    if (miles > 0) {

                                        // less than ten minutes left
                                        if (miles <= (10 * 60 * 1000)) {
                                            // Ten minutes is 600,000 ms, so a wait of 600,000 ms
                                            // or less also sends the broadcast, carrying that
                                            // remaining time.
                                            showLayout(position, miles);
                                        }

                                        // The countdown only runs if the next quiz falls at or
                                        // before the challenge end; otherwise the button just
                                        // opens the challenge tab.
                                        if (c.getTimeInMillis() <= cal.getTimeInMillis()) {
                                            SharedPreferences.Editor editor = settings.edit();
                                            // The stored chall_lds value is reset to an empty
                                            // string each time a quiz countdown is started from
                                            // here.
                                            editor.putString("chall_lds", "");
                                            editor.apply();
                                            // Stored so the next bind of this holder can cancel
                                            // it.
                                            holder.countDownTimer = countDownTimer;
                                            countDownTimer.start();
                                            // While counting down, the button only displays the
                                            // time, so any earlier handler is replaced with one
                                            // that does nothing.
                                            holder.actrew.setOnClickListener(new View.OnClickListener() {

                                                @Override
                                                public void onClick(View v) {
                                                }
                                            });
                                        } else {

                                            holder.actrew.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    Bundle b = new Bundle();
                                                    b.putString("which", "-1");
                                                    Navigation.findNavController((Activity) ctx, R.id.container).navigate(R.id.navigation_challenge, b);
                                                }
                                            });

                                        }

                                        // In every locked case, tapping the card opens the
                                        // challenge tab.
                                        holder.maincard.setOnClickListener(new View.OnClickListener() {

                                            @Override
                                            public void onClick(View v) {
                                                Bundle b = new Bundle();
                                                b.putString("which", "-1");
                                                Navigation.findNavController((Activity) ctx, R.id.container).navigate(R.id.navigation_challenge, b);
                                            }
                                        });

                                    } else {
                                        // The next quiz time has passed: notify the home screen
                                        // with zero time left and offer the quiz immediately, as
                                        // onFinish would.
                                        showLayout(position, 0);
                                        holder.actrew.setText("Start a quiz");
                                        holder.actrew.setOnClickListener(new View.OnClickListener() {

                                            @Override
                                            public void onClick(View v) {
                                                Intent intent=new Intent(ctx, healthQuizChallenge.class);

                                                intent.putExtra("challenge_id",mData.get(position).getRef().split("/")[1]);

                                                intent.putExtra("challenge_ref",mData.get(position).getRef());
                                                if (mData.get(position).getSc() != null) {  //we will send the challenge score
                                                    intent.putExtra("challenge_sc",Long.parseLong(mData.get(position).getSc()));
                                                }else{
                                                    intent.putExtra("challenge_sc",0);
                                                }
                                                intent.putExtra("challenge_goal",Long.parseLong(mData.get(position).getG()));
                                                intent.putExtra("challenge_ques",Integer.parseInt(mData.get(position).getQc()));

                                                intent.putExtra("challenge_time_interval",Integer.parseInt(mData.get(position).getTi()));

                                                intent.putExtra("challenge_type",mData.get(position).getT());
                                                intent.putExtra("challenge_ques_taken",mData.get(position).getQt());
                                                intent.putExtra("challenge_cat",mData.get(position).getCat());
                                                intent.putExtra("challenge_ed",mData.get(position).getEd());
                                                intent.putExtra("challenge_lds",mData.get(position).getLds());
                                                intent.putExtra("challenge_gb",mData.get(position).getGb());
                                                intent.putExtra("challenge_grp_id",mData.get(position).getGid());
                                                intent.putExtra("fromHome",true);
                                                ctx.startActivity(intent);

                                            }
                                        });

                                        holder.maincard.setOnClickListener(new View.OnClickListener() {

                                            @Override
                                            public void onClick(View v) {
                                            }
                                        });

                                    }

                                }
                            } catch (ParseException e) {
                                // A bad lds or ed date ends quiz handling for this row without
                                // changing its button or card handlers.
                                e.printStackTrace();

                            }
                        } else {
                            // Non-quiz types that have started send both taps to the challenge
                            // tab.
                            holder.actrew.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    Bundle b = new Bundle();
                                    b.putString("which", "-1");
                                    Navigation.findNavController((Activity) ctx, R.id.container).navigate(R.id.navigation_challenge, b);
                                }

                            });

                            holder.maincard.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    Bundle b = new Bundle();
                                    b.putString("which", "-1");
                                    Navigation.findNavController((Activity) ctx, R.id.container).navigate(R.id.navigation_challenge, b);
                                }
                            });
                        }

                    } else {
                        // Joined but not started yet: count down to sd in the date line.
                        long miles = c.getTimeInMillis() - current.getTime().getTime();

                        CountDownTimer countDownTimer = new CountDownTimer(miles, 1000) {

                            @SuppressLint("SetTextI18n")
                            @Override
                            public void onTick(long millisUntilFinished) {

                                String hms = String.format("%02d:%02d:%02d", TimeUnit.MILLISECONDS.toHours(millisUntilFinished),
                                        TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) % TimeUnit.HOURS.toMinutes(1),
                                        TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) % TimeUnit.MINUTES.toSeconds(1));

                                holder.issue_Date.setText("Starts in " + hms);
                            }

                            public void onFinish() {
                                holder.issue_Date.setText("Starts in 00:00:00");

                            }
                        };

                        // Waits over one day (86,400,000 ms) show whole days instead of a timer,
                        // e.g. 216,000,000 ms gives "Starts in 2 days"; the timer was never
                        // started, so cancel has nothing to stop and it is not kept on the holder.
                        if (miles > (24 * 60 * 60 * 1000)) {
                            countDownTimer.cancel();
                            long tupdate = miles / (24 * 60 * 60 * 1000);
                            holder.issue_Date.setText("Starts in " + tupdate + " days");


                        } else {
                            // Under a day, the timer is kept on the holder and started so its
                            // ticks update the date line.
                            holder.countDownTimer = countDownTimer;
                            countDownTimer.start();
                        }

                        // Before the start, tapping the card opens the challenge tab; the button
                        // keeps whatever handler it had before.
                        holder.maincard.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                Bundle b = new Bundle();
                                b.putString("which", "-1");
                                Navigation.findNavController((Activity) ctx, R.id.container).navigate(R.id.navigation_challenge, b);
                            }
                        });
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                // The shown score comes from a SharedPreferences key made of a prefix plus the ref
                // id, defaulting to "0", or from the record itself. Category "2" and "1" use team
                // and group keys.
                String score = "";
                // Types 5 and 6 read the referral key when the category is neither "2" nor "1" and
                // never use the record's sc value.
                if (mData.get(position).getT().equals("5") || mData.get(position).getT().equals("6")) {
                    if(mData.get(position).getCat()!=null&&mData.get(position).getCat().equals("2")) {
                        score = settings.getString("chall_team_score" + mData.get(position).getRef().split("/")[1], "0");
                    }else if(mData.get(position).getCat()!=null&&mData.get(position).getCat().equals("1")) {
                        score = settings.getString("chall_group_score" + mData.get(position).getRef().split("/")[1], "0");
                    }else {
                        score = settings.getString("challenge_id_data_referral_ui" + mData.get(position).getRef().split("/")[1], "0");
                    }
                } else {
                    if(mData.get(position).getCat()!=null&&mData.get(position).getCat().equals("2")) {
                        score = settings.getString("chall_team_score" + mData.get(position).getRef().split("/")[1], "0");
                    }else if(mData.get(position).getCat()!=null&&mData.get(position).getCat().equals("1")) {
                        score = settings.getString("chall_group_score" + mData.get(position).getRef().split("/")[1], "0");
                    }else if(mData.get(position).getSc()!=null){
                        score = mData.get(position).getSc();
                    }else{
                        score = settings.getString("challenge_id_data" + mData.get(position).getRef().split("/")[1], "0");

                    }
                }
                String progress = score;
                // Type 9 scores are divided by 1000 for display only, e.g. "2500" shows as 2.5;
                // the progress bar below still uses the undivided score.
                if(mData.get(position).getT().equals("9")){
                    double prg=Double.parseDouble(score)/1000;
                    progress=String.valueOf(prg);
                }
                // The text goes through the shared number formatter and the unit label comes from
                // the type code.
                holder.progresstext.setText(custom_functions.getBigNUmberText(progress));
                holder.prog_type_txt.setText(custom_functions.getFitnessType(mData.get(position).getT()));
                String g="";
                // A non-empty gg overrides g as the goal.
                if(mData.get(position).getGg()!=null&&!mData.get(position).getGg().equals("")){
                    g=mData.get(position).getGg();
                }else{
                    g=mData.get(position).getG();
                }

                // Max and primary progress are both the goal, so the primary layer fills the bar
                // and the secondary layer shows the score against it. Both values must be integer
                // strings or the outer handler skips the rest.
                holder.progressBar_challenge_goal.setMax(Integer.parseInt(g));
                holder.progressBar_challenge_goal.setSecondaryProgress(Integer.parseInt(score));
                holder.progressBar_challenge_goal.setProgress(Integer.parseInt(g));

            } else {

                // Not joined: work out whether the challenge has started and the last moment to
                // join.
                try {
                    Calendar c = Calendar.getInstance();
                    Calendar current = Calendar.getInstance();
                    // last day to join: end date minus the joining window
                    Calendar st = Calendar.getInstance();
                    st.setTime(formatter.parse(mData.get(position).getEd()));
                    c.setTime(formatter.parse(mData.get(position).getSd()));
                    // The last join moment is ed minus te days, e.g. te "3" with an end at
                    // 18:00:00 on the 20th gives 18:00:00 on the 17th.
                    st.add(Calendar.DATE, -Integer.parseInt(mData.get(position).getTe()));

                    String jbstr=formatterq.format(st.getTime());
                    String endstr=formatterq.format(c.getTime());
                    // Before the start, the date line shows a countdown, or a day count when over
                    // a day away, just like the joined not-started case.
                    if (current.compareTo(c) < 0) {
                        holder.issue_Date.setVisibility(View.VISIBLE);
                        long miles = c.getTimeInMillis() - current.getTime().getTime();

                        CountDownTimer countDownTimer = new CountDownTimer(miles, 1000) {

                            @SuppressLint("SetTextI18n")
                            @Override
                            public void onTick(long millisUntilFinished) {

                                String hms = String.format("%02d:%02d:%02d", TimeUnit.MILLISECONDS.toHours(millisUntilFinished),
                                        TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) % TimeUnit.HOURS.toMinutes(1),
                                        TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) % TimeUnit.MINUTES.toSeconds(1));

                                holder.issue_Date.setText("Starts in " + hms);
                            }

                            public void onFinish() {
                                holder.issue_Date.setText("Starts in 00:00:00");

                            }
                        };

                        if (miles > (24 * 60 * 60 * 1000)) {
                            countDownTimer.cancel();
                            long tupdate = miles / (24 * 60 * 60 * 1000);
                            holder.issue_Date.setText("Starts in " + tupdate + " days");


                        } else {
                            holder.countDownTimer = countDownTimer;
                            countDownTimer.start();
                        }


                    } else if (current.compareTo(st) < 0) {
                        // Started but before the join deadline: show that deadline in the pattern
                        // "dd MMM hh aa".
                        holder.issue_Date.setVisibility(View.VISIBLE);
                        holder.issue_Date.setText("Join before: " + jbstr);
                    } else{
                        // Past the join deadline, the date line is hidden.
                        holder.issue_Date.setVisibility(View.GONE);
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                // These join-layout settings run even after a date parse failure, since they
                // follow that try block.
                holder.actrew.setText("Join now");
                holder.constraintLayout.setVisibility(View.GONE);
                holder.rewimg.setVisibility(View.VISIBLE);
                // A non-empty flc image is shown as the reward picture; otherwise the rt image is
                // used.
                String flc_url = mData.get(position).getFlc();
                if (flc_url != null && !flc_url.equals("")) {
                    custom_functions.imagedownloadlite(holder.rewimg,flc_url,"1","flc",ctx);
                } else {
                    custom_functions.imagedownloadlite(holder.rewimg,mData.get(position).getRt(),"1","rt",ctx);
                }

                // Tapping the card opens the detail screen for this record's id, tagged as coming
                // from home.
                holder.maincard.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Activity activity = (Activity) ctx;
                        // The card is shared with the detail screen under the transition name
                        // "cardMain".
                        ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(activity, holder.maincard, "cardMain");
                        Bundle b = new Bundle();
                        b.putString("rid_from", "home");
                        b.putString("rid", mData.get(position).getId());
                        Intent intent = new Intent(ctx, ChallengeDetail.class);
                        intent.putExtras(b);
                        // The shared-element transition is only used on API 26 (O) and above;
                        // older versions start the detail screen without it.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            ctx.startActivity(intent, options.toBundle());
                        } else {
                            ctx.startActivity(intent);
                        }
                    }
                });

            }
        } catch (Exception e) {e.printStackTrace();
        }
    }

    // total number of rows
    @Override
    public int getItemCount() {
        // One row per record; the list must not be null.
        return mData.size();
    }


    // stores and recycles views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder  {
        /**
         * Card root that receives the row's tap handler.
         */
        MaterialCardView maincard;
        /**
         * Top area whose background is replaced by the cl gradient.
         */
        RelativeLayout st;
        ImageView logo;
        /**
         * Reward image, shown only in the join layout.
         */
        ImageView rewimg;
        openmedium title;
        TextView issue_Date;
        /**
         * Action button whose text and handler change with the row's state.
         */
        openmedium actrew;
        /**
         * Progress area, shown only for joined challenges.
         */
        ConstraintLayout constraintLayout;
        ProgressBar progressBar_challenge_goal;
        TextView progresstext;
        TextView prog_type_txt;
        /**
         * Timer started by the last bind of this holder, or null; it is set only where a timer is
         * actually started.
         */
        CountDownTimer countDownTimer;
        /**
         * Looks up all views once, so each bind only updates them.
         */
        ViewHolder(View itemView) {
            super(itemView);
            maincard=itemView.findViewById(R.id.maincard);
            st=itemView.findViewById(R.id.st);
            logo=itemView.findViewById(R.id.logo);
            rewimg=itemView.findViewById(R.id.rewimg);
            title=itemView.findViewById(R.id.title);
            issue_Date=itemView.findViewById(R.id.issue_date);
            actrew=itemView.findViewById(R.id.actrew);
            constraintLayout=itemView.findViewById(R.id.progress_bar_lay) ;
            progressBar_challenge_goal = itemView.findViewById(R.id.progressBar_challenge_goal);
            progresstext = itemView.findViewById(R.id.progresstext);
            prog_type_txt = itemView.findViewById(R.id.prog_type_txt);

        }



    }






    /**
     * Broadcasts the challenge's quiz data as a local showChallengeLayout intent. diff is the
     * remaining milliseconds until the quiz, with 0 sent when it is due. The extras match those
     * given to the quiz screen, so receivers can launch or show it the same way.
     */
    private void showLayout(int position,long diff) {

        Intent intent = new Intent("showChallengeLayout");

        // Same id rule as the quiz launch: the text after the first slash in ref.
        intent.putExtra("challenge_id",mData.get(position).getRef().split("/")[1]);

        intent.putExtra("challenge_ref",mData.get(position).getRef());
        if (mData.get(position).getSc() != null) {  //we will send the challenge score
            intent.putExtra("challenge_sc",Long.parseLong(mData.get(position).getSc()));
        }else{
            intent.putExtra("challenge_sc",0);
        }
        intent.putExtra("challenge_goal",Long.parseLong(mData.get(position).getG()));
        intent.putExtra("challenge_ques",Integer.parseInt(mData.get(position).getQc()));

        intent.putExtra("challenge_time_interval",Integer.parseInt(mData.get(position).getTi()));

        intent.putExtra("challenge_type",mData.get(position).getT());
        intent.putExtra("challenge_ques_taken",mData.get(position).getQt());
        intent.putExtra("challenge_cat",mData.get(position).getCat());
        intent.putExtra("challenge_ed",mData.get(position).getEd());
        intent.putExtra("challenge_lds",mData.get(position).getLds());
        intent.putExtra("challenge_gb",mData.get(position).getGb());
        intent.putExtra("challenge_grp_id",mData.get(position).getGid());
        // Extra only here: the remaining wait in milliseconds, e.g. 480,000 when eight minutes are
        // left.
        intent.putExtra("challenge_diff",diff);
        intent.putExtra("fromHome",true);
        // Sent through LocalBroadcastManager, so only receivers registered with it in this app get
        // the intent.
        LocalBroadcastManager.getInstance(ctx).sendBroadcast(intent);
    }


}
