/*
 * Binds each challenge in the list to a card row. From the challenge's dates, category, type,
 * stored scores and voucher fields it decides which progress bars, result banners, voucher blocks
 * and action buttons appear. onBindViewHolder is the hub: it turns the dates into flags, themes
 * the card from a colour string, then builds one of three layouts (ended, user period ended, or in
 * progress) and hands the result sections to the UIfor helpers. Ranks and group results are read
 * from SharedPreferences first and fetched once from the Realtime Database only when nothing is
 * cached, then written back through the preferences editor. Redeem taps go out as local broadcasts
 * or start other activities, and the certificate flow runs makeDynamicLink, then
 * showCertificateShareDialog, then shareConstraintRoot.
 */
package com.garnobex.fitkit.Lite.Challenges;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.MediaStore;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityOptionsCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.card.MaterialCardView;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.dynamiclinks.DynamicLink;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.ShortDynamicLink;
import com.garnobex.fitkit.CustomFunctions.Custom_functions;
import com.garnobex.fitkit.Lite.CustomClasses.WebActivity;
import com.garnobex.fitkit.Lite.FunZone.ActivitySlotMachine;
import com.garnobex.fitkit.Lite.Health_quiz.healthQuizChallenge;
import com.garnobex.fitkit.Lite.leapNear.ui.WalletCreation;
import com.garnobex.fitkit.R;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class ActiveChallengeAdapter extends RecyclerView.Adapter<ActiveChallengeAdapter.ViewHolder> {

    /**
     * Compared with segment 1 of a challenge's slash-separated getRef value. On a match, playGame
     * becomes the certificate share button, but only once getSc parses to a number above zero.
     */
    public static final String PLOGATHON_CHALLENGE_KEY = "221";
    /**
     * The constructor stores the caller's list reference itself, so changes the caller makes are
     * seen here. Every position lookup, including lookups inside click listeners and database
     * callbacks, indexes straight into it.
     */
    private ArrayList<Challengemodel> mData;
    private LayoutInflater mInflater;
    /**
     * Used directly for inflating, resources and starting activities, and through
     * FragmentComponentManager.findActivity as the host Activity for transitions, image loading
     * and the slot-machine calls.
     */
    Context ctx;
    /**
     * Serves as input (profile fields, country, corpid, cached scores and ranks) and also as a
     * cache that the database callbacks write into through an editor.
     */
    SharedPreferences settings;
    /**
     * Database path segments for the row being bound. They are fields rather than locals, so every
     * bind reassigns them; for GB event challenges they switch to country node "0" with the
     * country code prefixed to the user id.
     */
    String liteidPath, countryCodePath;
    /**
     * Counts binds that reach the empty-list guard. recreateActivity shows its toast only when
     * this is exactly 1, so only the first such bind shows a message.
     */
    int alreadyCreated = 0;

    // data is passed into the constructor
    public ActiveChallengeAdapter(Context context, ArrayList<Challengemodel> data, SharedPreferences settings) {
        // Taken once from the constructor's context and reused for every row that is created.
        this.mInflater = LayoutInflater.from(context);
        this.ctx = context;
        this.mData = data;
        this.settings = settings;
    }

    // inflates the row layout from xml when needed
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself. The parent is still
        // passed so the layout's root params resolve against it.
        View view = mInflater.inflate(R.layout.active_challenge_item, parent, false);
        return new ViewHolder(view);
    }

    // binds the data to the views in each row
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // The holder is marked not recyclable, so RecyclerView does not hand it to a different
        // position. The many views shown, hidden or relabelled for one challenge therefore never
        // carry over into another challenge's row.
        holder.setIsRecyclable(false);

        // Left empty at bind time. It is filled only when View details is tapped, with the two
        // gradient colours and the text colour, and sent to ChallengeDetail as "cl".
        final int[] colors = new int[3];
        // One-element arrays let the anonymous listeners capture these values while the theming
        // code below still changes their contents; a plain local would have to be effectively
        // final and could not be reassigned after capture.
        String title[] = new String[1];
        int textcolor[] = new int[1];
        // Defaults are white text on a white-to-white gradient. They stay in effect only when
        // getCl is null, because the colour block below overwrites all three slots.
        textcolor[0] = Color.parseColor("#ffffff");
        int bgcolor[] = new int[2];
        bgcolor[0] = Color.parseColor("#ffffff");
        bgcolor[1] = Color.parseColor("#ffffff");
        // Display format for the date range and the result date. The completed banners later split
        // its output at the comma and keep only the month and day part.
        SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat("MMM dd, hh aa");
        String result_date = "";
        title[0] = mData.get(position).getN();
        String userScore;
        // Turns true only when getGb is exactly "1". It changes both the database path segments
        // below and the link parameter built in makeDynamicLink.
        boolean isGBEventChallenge = false;

        // isChallengeEnded turns on once now is past getCed and isUserChallengeEnded once now is
        // past getEd; together they pick which layout is built. isCorp192 starts from the stored
        // corpid but is forced true once the start date has passed.
        boolean isUserChallengeEnded = false, isChallengeEnded = false, isCorp192 = false;

        try {

            // Null or any value other than "1" keeps the normal country and user-id paths.
            if(mData.get(position).getGb()!=null) {
                if(mData.get(position).getGb().equals("1")) {
                    isGBEventChallenge = true;
                }
            }

            // Normal challenges read under lite/<countrycode> with the plain lite id. The country
            // code falls back to "91" here, while the lite id falls back to empty.
            countryCodePath = settings.getString("countrycode","91");
            liteidPath= settings.getString("lite_id","");


            if(isGBEventChallenge){
                // Example: countrycode "91" and lite_id "555" give country node "0" and user key
                // "91555". The country default here is empty, unlike the "91" used above.
                countryCodePath = "0";
                liteidPath = settings.getString("countrycode","")+settings.getString("lite_id","");
            }


            // One editor is shared by every database callback of this bind for caching ranks and
            // scores. Each write is followed by apply.
            final SharedPreferences.Editor editor = settings.edit();
            Custom_functions custom_functions = new Custom_functions();

            // Layout that getSd, getEd, getCed and getLds must follow. A value in any other layout
            // raises ParseException, which skips the date handling.
            final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");


            // This is only the initial value. The start-date check below sets the flag to true for
            // every row whose start has passed, whatever the corpid.
            if (settings.getString("corpid", "").equals("192")) {
                isCorp192 = true;
            }

            // sc1 holds the start, ec the user's end, ced the overall end and currentCal the
            // present moment. Calendar.compareTo compares instants, so a negative result means now
            // comes before the other date.
            Calendar sc1 = Calendar.getInstance();
            Calendar ec = Calendar.getInstance();
            Calendar ced = Calendar.getInstance();
            Calendar currentCal = Calendar.getInstance();

            // Only the date work is inside this try. On a parse failure the flags stay false, the
            // date label keeps its inflated text and result_date stays empty, but the rest of the
            // bind still runs.
            try {
                sc1.setTime(simpleDateFormat.parse(mData.get(position).getSd()));
                ec.setTime(simpleDateFormat.parse(mData.get(position).getEd()));
                ced.setTime(simpleDateFormat.parse(mData.get(position).getCed()));
                String start_date = simpleDateFormat2.format(sc1.getTime());
                String end_date = simpleDateFormat2.format(ec.getTime());

                // Before the start the leaderboard button is hidden. From the start on it is
                // shown, except for category "3" rows.
                if(currentCal.compareTo(sc1)<0)
                    holder.lb_open.setVisibility(View.INVISIBLE);
                else {
                    if(mData.get(position).getCat() != null && mData.get(position).getCat().equals("3")){
                        holder.lb_open.setVisibility(View.INVISIBLE);
                    }else{
                        holder.lb_open.setVisibility(View.VISIBLE);
                    }
                    // from the start date on, the quiz and game options are shown as well
                    isCorp192 = true;
                }


                // Once now passes getCed the ended layout is built further down and the bind
                // returns early from it.
                if(currentCal.compareTo(ced) > 0)
                    isChallengeEnded = true;

                // Once now passes getEd the user's own period counts as over. This drives the
                // certificate type and the second layout.
                if(currentCal.compareTo(ec) > 0)
                    isUserChallengeEnded = true;

                // The countdown label applies only before the start; afterwards the label shows
                // the date range.
                if (currentCal.compareTo(sc1) < 0) {
                    // Milliseconds until the start. This is positive here because the branch runs
                    // only when now is before sc1.
                    long timeToStart = sc1.getTimeInMillis() - currentCal.getTime().getTime();
                    CountDownTimer startTimer = new CountDownTimer(timeToStart, 1000) {
                        public void onTick(long millisUntilFinished) {
                            // Hours are not reduced modulo 24. For example, 9,045,000 ms left
                            // prints 02:30:45; the day check below keeps this branch under 24
                            // hours.
                            String hms = String.format("%02d:%02d:%02d", TimeUnit.MILLISECONDS.toHours(millisUntilFinished),
                                    TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) % TimeUnit.HOURS.toMinutes(1),
                                    TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) % TimeUnit.MINUTES.toSeconds(1));
                            holder.issue_Date.setText("Starts in " + hms);
                        }

                        public void onFinish() {
                            holder.issue_Date.setText("Starts in 00:00:00");
                        }
                    };

                    // more than a day away: show the number of days instead of a countdown
                    if (timeToStart > 86400000L) {
                        // The timer was never started, so cancel has no effect here. The label
                        // instead shows whole days by integer division: 302,400,000 ms (three and
                        // a half days) prints "Starts in 3 days".
                        startTimer.cancel();
                        holder.issue_Date.setText("Starts in " + (timeToStart / 86400000L) + " days");
                    } else {
                        // Within one day the timer rewrites the label every second and ends by
                        // showing 00:00:00.
                        startTimer.start();
                    }
                } else {
                    // After the start the label shows the formatted start and user end dates,
                    // joined by a hyphen.
                    holder.issue_Date.setText(start_date + "-" + end_date);
                }

                // The result date is one day after getCed. The completed banners use only its
                // month-and-day part, taken before the comma.
                ced.add(Calendar.DAY_OF_YEAR, 1);
                result_date = simpleDateFormat2.format(ced.getTime());
            } catch (ParseException e) {
                e.printStackTrace();
            }


            // The title comes from title[0], the same array later sent to ChallengeDetail as
            // "lang".
            holder.title.setText(title[0]);


            // userScore is getSc when present. Otherwise it is read from the preferences under
            // challenge_id_data_referral_ui plus the id for types "5" and "6", or
            // challenge_id_data plus the id for the rest, with "0" when nothing is stored. This
            // branch requires getT to be non-null.
            if(mData.get(position).getSc() != null)
                userScore = mData.get(position).getSc();
            else if ((mData.get(position).getT().equals("5") || mData.get(position).getT().equals("6"))) {
                // Segment 1 of getRef is the challenge id used in every preference key and
                // database path. For example, a ref "x/221/y" yields "221", and a ref without a
                // slash throws.
                userScore = settings.getString("challenge_id_data_referral_ui" + mData.get(position).getRef().split("/")[1], "0");
            } else {
                userScore = settings.getString("challenge_id_data" + mData.get(position).getRef().split("/")[1], "0");
            }


            // Certificate button for the PLOGATHON_CHALLENGE_KEY challenge only. It is shown when
            // getSc is non-empty and above zero, and removed otherwise.
            if (mData.size() > position && mData.get(position).getRef().split("/")[1].equals(PLOGATHON_CHALLENGE_KEY)) {
                if (mData.get(position).getSc() != null && !mData.get(position).getSc().equals("") && Integer.parseInt(mData.get(position).getSc()) > 0) {
                    holder.playGame.setVisibility(View.VISIBLE);
                    holder.playGame.setText(" View and share Certificate ");
                    boolean getUserScore = false;
                    // True when getSc reaches getG: "1200" against "1000" passes, "800" does not.
                    // A null or empty getG leaves it false.
                    if (mData.get(position).getG() != null && !mData.get(position).getG().equals("") && Integer.parseInt(mData.get(position).getSc()) >= Integer.parseInt(mData.get(position).getG())) {
                        getUserScore = true;
                    }

                    boolean finalGetUserScore = getUserScore;
                    // The completed certificate needs both the user period to be over and the goal
                    // to be reached. Either condition alone gives the participation image and
                    // wording.
                    boolean finalIsUserChallengeEnded = isUserChallengeEnded && finalGetUserScore ? true : false;
                    holder.playGame.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A fresh, non-cancellable loading dialog is created on each tap.
                            // makeDynamicLink dismisses it on every outcome.
                            Dialog mLoadingWaitDialog = new Dialog(ctx);
                            mLoadingWaitDialog.setContentView(R.layout.loadingwait);
                            mLoadingWaitDialog.setCancelable(false);
                            mLoadingWaitDialog.setCanceledOnTouchOutside(false);
                            // mData.get(position) is read when the button is tapped, not when the
                            // row is bound.
                            makeDynamicLink(mData.get(position), mLoadingWaitDialog, finalIsUserChallengeEnded);
                        }
                    });
                } else {
                    holder.playGame.setVisibility(View.GONE);
                }
            }


            /*****************
             *****************************   Below code is for getting the colour string from the response and then setting the background gradient and all text colours ***************/
            if (mData.get(position).getCl() != null) {

                // getCl must hold at least three comma-separated parts: two hex colours without
                // "#" and a theme flag. Fewer parts throw, the outer catch absorbs the error, and
                // the rest of the bind is skipped.
                String temp[] = mData.get(position).getCl().split(",");
                // Flag "1" gives white buttons with black text, white copy icons and white
                // progress drawables, on partly transparent white boxes with white borders. Any
                // other value applies the same steps in black.
                if (temp[2].equals("1")) {

                    textcolor[0] = Color.parseColor("#ffffff");
                    // mutate gives this view its own copy of the drawable's state. Recolouring one
                    // row then does not change the shared drawable that other rows were inflated
                    // from.
                    GradientDrawable backgroundGradient = (GradientDrawable) holder.viewdet.getBackground().mutate();
                    backgroundGradient.setColor(Color.WHITE);
                    holder.viewdet.setTextColor(Color.parseColor("#000000"));

                    GradientDrawable backgroundGradient3 = (GradientDrawable) holder.playGame.getBackground().mutate();
                    backgroundGradient3.setColor(Color.WHITE);
                    holder.playGame.setTextColor(Color.parseColor("#000000"));

                    GradientDrawable backgroundGradient2 = (GradientDrawable) holder.lb_open.getBackground().mutate();
                    backgroundGradient2.setColor(Color.WHITE);
                    holder.lb_open.setTextColor(Color.parseColor("#000000"));

                    GradientDrawable backgroundGradient_rv = (GradientDrawable) holder.redeem_vc.getBackground().mutate();
                    backgroundGradient_rv.setColor(Color.WHITE);
                    holder.redeem_vc.setTextColor(Color.parseColor("#000000"));

                    GradientDrawable backgroundGradient_chall_rv = (GradientDrawable) holder.chall_redeem_vc.getBackground().mutate();
                    backgroundGradient_chall_rv.setColor(Color.WHITE);
                    holder.chall_redeem_vc.setTextColor(Color.parseColor("#000000"));

                    GradientDrawable backgroundGradient_grp_chall_rv = (GradientDrawable) holder.grp_chall_redeem_vc.getBackground().mutate();
                    backgroundGradient_grp_chall_rv.setColor(Color.WHITE);
                    holder.grp_chall_redeem_vc.setTextColor(Color.parseColor("#000000"));

                    GradientDrawable backgroundGradient_quiz_button = (GradientDrawable) holder.quizButton.getBackground().mutate();
                    backgroundGradient_quiz_button.setColor(Color.WHITE);
                    holder.quizButton.setTextColor(Color.parseColor("#000000"));

                    GradientDrawable backgroundGradient_parti_redeem_button = (GradientDrawable) holder.parti_redeem_button.getBackground().mutate();
                    backgroundGradient_parti_redeem_button.setColor(Color.WHITE);

                    GradientDrawable backgroundGradient_chall_redeem_button = (GradientDrawable) holder.chall_redeem_button.getBackground().mutate();
                    backgroundGradient_chall_redeem_button.setColor(Color.WHITE);

                    GradientDrawable backgroundGradient_grp_chall_redeem_button = (GradientDrawable) holder.grp_chall_redeem_button.getBackground().mutate();
                    backgroundGradient_grp_chall_redeem_button.setColor(Color.WHITE);

                    GradientDrawable backgroundGradient_grp_voucher_block = (GradientDrawable) holder.grp_chall_voucher_block.getBackground().mutate();
                    backgroundGradient_grp_voucher_block.setColor(Color.parseColor("#45ffffff"));
                    // A stroke of width 3 with dash length and gap of 15 draws a dashed border
                    // around the voucher blocks. The section layouts below get a solid 1-pixel
                    // border instead.
                    backgroundGradient_grp_voucher_block.setStroke(3, Color.WHITE, 15, 15);

                    GradientDrawable backgroundGradient_chall_voucher_block = (GradientDrawable) holder.chall_voucher_block.getBackground().mutate();
                    backgroundGradient_chall_voucher_block.setColor(Color.parseColor("#45ffffff"));
                    backgroundGradient_chall_voucher_block.setStroke(3, Color.WHITE, 15, 15);

                    GradientDrawable backgroundGradient_voucher_block = (GradientDrawable) holder.voucher_block.getBackground().mutate();
                    backgroundGradient_voucher_block.setColor(Color.parseColor("#45ffffff"));
                    backgroundGradient_voucher_block.setStroke(3, Color.WHITE, 15, 15);

                    GradientDrawable backgroundGradient_parti_lay = (GradientDrawable) holder.parti_lay.getBackground().mutate();
                    backgroundGradient_parti_lay.setColor(Color.parseColor("#45ffffff"));
                    backgroundGradient_parti_lay.setStroke(1, Color.WHITE);

                    GradientDrawable backgroundGradient_chall_lay = (GradientDrawable) holder.chall_lay.getBackground().mutate();
                    backgroundGradient_chall_lay.setColor(Color.parseColor("#45ffffff"));
                    backgroundGradient_chall_lay.setStroke(1, Color.WHITE);

                    GradientDrawable backgroundGradient_grp_chall_lay = (GradientDrawable) holder.grp_chall_lay.getBackground().mutate();
                    backgroundGradient_grp_chall_lay.setColor(Color.parseColor("#45ffffff"));
                    backgroundGradient_grp_chall_lay.setStroke(1, Color.WHITE);

                    // Copy icons and progress drawables are swapped to the variant that matches
                    // the theme, so they stay visible on the gradient.
                    holder.copycode.setImageDrawable(ctx.getResources().getDrawable(R.drawable.copy_vcode));
                    holder.chall_copycode.setImageDrawable(ctx.getResources().getDrawable(R.drawable.copy_vcode));
                    holder.grp_chall_copycode.setImageDrawable(ctx.getResources().getDrawable(R.drawable.copy_vcode));
                    holder.grp_chall_progress_goal.setProgressDrawable(ctx.getResources().getDrawable(R.drawable.chall_prog_white));
                    holder.chall_progress_goal.setProgressDrawable(ctx.getResources().getDrawable(R.drawable.chall_prog_white));
                    holder.parti_progress_goal.setProgressDrawable(ctx.getResources().getDrawable(R.drawable.chall_prog_white));


                    // Categories "1", "2" and "3" each get their own tag image in the matching
                    // variant. Any other category keeps the inflated image.
                    if (mData.get(position).getCat() != null && mData.get(position).getCat().equals("1"))
                        holder.catimg.setImageDrawable(ctx.getResources().getDrawable(R.mipmap.team_tag_white_text));
                    else if (mData.get(position).getCat() != null && mData.get(position).getCat().equals("2"))
                        holder.catimg.setImageDrawable(ctx.getResources().getDrawable(R.mipmap.collective_tag_white));
                    else if (mData.get(position).getCat() != null && mData.get(position).getCat().equals("3"))
                        holder.catimg.setImageDrawable(ctx.getResources().getDrawable(R.mipmap.self_challenge_tag));

                    holder.parti_redeem_button.setTextColor(Color.parseColor("#000000"));
                    holder.chall_redeem_button.setTextColor(Color.parseColor("#000000"));
                    holder.grp_chall_redeem_button.setTextColor(Color.parseColor("#000000"));

                } else {
                    // Text turns black to go with the black buttons. Like the white branch, the
                    // colour is applied to every label after the if-else.
                    textcolor[0] = Color.parseColor("#000000");
                    GradientDrawable backgroundGradient = (GradientDrawable) holder.viewdet.getBackground().mutate();
                    backgroundGradient.setColor(Color.BLACK);
                    holder.viewdet.setTextColor(Color.parseColor("#ffffff"));

                    GradientDrawable backgroundGradient3 = (GradientDrawable) holder.playGame.getBackground().mutate();
                    backgroundGradient3.setColor(Color.BLACK);
                    holder.playGame.setTextColor(Color.parseColor("#ffffff"));

                    GradientDrawable backgroundGradient2 = (GradientDrawable) holder.lb_open.getBackground().mutate();
                    backgroundGradient2.setColor(Color.BLACK);
                    holder.lb_open.setTextColor(Color.parseColor("#ffffff"));

                    GradientDrawable backgroundGradient_rv = (GradientDrawable) holder.redeem_vc.getBackground().mutate();
                    backgroundGradient_rv.setColor(Color.BLACK);
                    holder.redeem_vc.setTextColor(Color.parseColor("#ffffff"));

                    GradientDrawable backgroundGradient_chall_rv = (GradientDrawable) holder.chall_redeem_vc.getBackground().mutate();
                    backgroundGradient_chall_rv.setColor(Color.BLACK);
                    holder.chall_redeem_vc.setTextColor(Color.parseColor("#ffffff"));

                    GradientDrawable backgroundGradient_grp_chall_rv = (GradientDrawable) holder.grp_chall_redeem_vc.getBackground().mutate();
                    backgroundGradient_grp_chall_rv.setColor(Color.BLACK);
                    holder.grp_chall_redeem_vc.setTextColor(Color.parseColor("#ffffff"));

                    GradientDrawable backgroundGradient_quiz_button = (GradientDrawable) holder.quizButton.getBackground().mutate();
                    backgroundGradient_quiz_button.setColor(Color.BLACK);
                    holder.quizButton.setTextColor(Color.parseColor("#ffffff"));

                    GradientDrawable backgroundGradient_parti_redeem_button = (GradientDrawable) holder.parti_redeem_button.getBackground().mutate();
                    backgroundGradient_parti_redeem_button.setColor(Color.BLACK);

                    GradientDrawable backgroundGradient_chall_redeem_button = (GradientDrawable) holder.chall_redeem_button.getBackground().mutate();
                    backgroundGradient_chall_redeem_button.setColor(Color.BLACK);

                    GradientDrawable backgroundGradient_grp_chall_redeem_button = (GradientDrawable) holder.grp_chall_redeem_button.getBackground().mutate();
                    backgroundGradient_grp_chall_redeem_button.setColor(Color.BLACK);

                    GradientDrawable backgroundGradient_grp_voucher_block = (GradientDrawable) holder.grp_chall_voucher_block.getBackground().mutate();
                    backgroundGradient_grp_voucher_block.setColor(Color.parseColor("#10000000"));
                    backgroundGradient_grp_voucher_block.setStroke(3, Color.BLACK, 15, 15);

                    GradientDrawable backgroundGradient_chall_voucher_block = (GradientDrawable) holder.chall_voucher_block.getBackground().mutate();
                    backgroundGradient_chall_voucher_block.setColor(Color.parseColor("#10000000"));
                    backgroundGradient_chall_voucher_block.setStroke(3, Color.BLACK, 15, 15);

                    GradientDrawable backgroundGradient_voucher_block = (GradientDrawable) holder.voucher_block.getBackground().mutate();
                    backgroundGradient_voucher_block.setColor(Color.parseColor("#10000000"));
                    backgroundGradient_voucher_block.setStroke(3, Color.BLACK, 15, 15);

                    GradientDrawable backgroundGradient_parti_lay = (GradientDrawable) holder.parti_lay.getBackground().mutate();
                    backgroundGradient_parti_lay.setColor(Color.parseColor("#10000000"));
                    backgroundGradient_parti_lay.setStroke(1, Color.BLACK);

                    GradientDrawable backgroundGradient_chall_lay = (GradientDrawable) holder.chall_lay.getBackground().mutate();
                    backgroundGradient_chall_lay.setColor(Color.parseColor("#10000000"));
                    backgroundGradient_chall_lay.setStroke(1, Color.BLACK);

                    GradientDrawable backgroundGradient_grp_chall_lay = (GradientDrawable) holder.grp_chall_lay.getBackground().mutate();
                    backgroundGradient_grp_chall_lay.setColor(Color.parseColor("#10000000"));
                    backgroundGradient_grp_chall_lay.setStroke(1, Color.BLACK);

                    holder.copycode.setImageDrawable(ctx.getResources().getDrawable(R.drawable.copy_black));
                    holder.chall_copycode.setImageDrawable(ctx.getResources().getDrawable(R.drawable.copy_black));
                    holder.grp_chall_copycode.setImageDrawable(ctx.getResources().getDrawable(R.drawable.copy_black));
                    holder.grp_chall_progress_goal.setProgressDrawable(ctx.getResources().getDrawable(R.drawable.chall_prog_black));
                    holder.chall_progress_goal.setProgressDrawable(ctx.getResources().getDrawable(R.drawable.chall_prog_black));
                    holder.parti_progress_goal.setProgressDrawable(ctx.getResources().getDrawable(R.drawable.chall_prog_black));

                    if (mData.get(position).getCat() != null && mData.get(position).getCat().equals("1"))
                        holder.catimg.setImageDrawable(ctx.getResources().getDrawable(R.mipmap.team_tag_black_text));
                    else if (mData.get(position).getCat() != null && mData.get(position).getCat().equals("2"))
                        holder.catimg.setImageDrawable(ctx.getResources().getDrawable(R.mipmap.collective_tag_black));
                    else if (mData.get(position).getCat() != null && mData.get(position).getCat().equals("3"))
                        holder.catimg.setImageDrawable(ctx.getResources().getDrawable(R.mipmap.self_challenge_tag_black));

                    holder.parti_redeem_button.setTextColor(Color.parseColor("#ffffff"));
                    holder.chall_redeem_button.setTextColor(Color.parseColor("#ffffff"));
                    holder.grp_chall_redeem_button.setTextColor(Color.parseColor("#ffffff"));
                }
                // Example: getCl "112233,445566,1" gives a diagonal gradient from #112233 to
                // #445566 with white labels. A part that is not a valid hex colour makes
                // parseColor throw, and the bind stops in the outer catch.
                bgcolor[0] = Color.parseColor("#" + temp[0]);
                bgcolor[1] = Color.parseColor("#" + temp[1]);
                // TL_BR runs from the top-left to the bottom-right corner. A corner radius of 0
                // keeps the strip square.
                GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.TL_BR, bgcolor);
                gd.setCornerRadius(0f);
                // The gradient replaces the st strip's background outright, so each row shows its
                // own colours.
                holder.st.setBackground(gd);
                // Every label in the three sections gets the same text colour, so they all read
                // against the gradient.
                holder.game_gp_txt.setTextColor(textcolor[0]);
                holder.title.setTextColor(textcolor[0]);
                holder.issue_Date.setTextColor(textcolor[0]);
                holder.parti_redeem_title.setTextColor(textcolor[0]);
                holder.chall_redeem_title.setTextColor(textcolor[0]);
                holder.grp_chall_redeem_title.setTextColor(textcolor[0]);

                holder.parti_title.setTextColor(textcolor[0]);
                holder.chall_title.setTextColor(textcolor[0]);
                holder.grp_chall_title.setTextColor(textcolor[0]);

                holder.grp_chall_vc.setTextColor(textcolor[0]);
                holder.chall_vc.setTextColor(textcolor[0]);
                holder.vc.setTextColor(textcolor[0]);

                holder.grp_chall_ls_title.setTextColor(textcolor[0]);
                holder.chall_ls_title.setTextColor(textcolor[0]);
                holder.parti_ls_title.setTextColor(textcolor[0]);

                holder.grp_chall_gp_block.setTextColor(textcolor[0]);
                holder.chall_gp_block.setTextColor(textcolor[0]);
                holder.parti_gp_block.setTextColor(textcolor[0]);

                holder.grp_chall_ls_lay_title.setTextColor(textcolor[0]);
                holder.chall_ls_lay_title.setTextColor(textcolor[0]);
                holder.parti_ls_lay_title.setTextColor(textcolor[0]);

                holder.grp_chall_progress_lay_title.setTextColor(textcolor[0]);
                holder.chall_progress_lay_title.setTextColor(textcolor[0]);
                holder.parti_progress_lay_title.setTextColor(textcolor[0]);

                holder.grp_chall_redeem_lay_title.setTextColor(textcolor[0]);
                holder.chall_redeem_lay_title.setTextColor(textcolor[0]);
                holder.parti_redeem_lay_title.setTextColor(textcolor[0]);

                holder.grp_chall_progresstext.setTextColor(textcolor[0]);
                holder.chall_progresstext.setTextColor(textcolor[0]);
                holder.parti_progresstext.setTextColor(textcolor[0]);

                holder.grp_chall_prog_type_txt.setTextColor(textcolor[0]);
                holder.chall_prog_type_txt.setTextColor(textcolor[0]);
                holder.parti_prog_type_txt.setTextColor(textcolor[0]);
            }


            /**********************
             ************** for downloading images from the given urls ********************/

            custom_functions.imagedownloadlite(holder.logo, mData.get(position).getRp(), "1", "rp", (Activity) FragmentComponentManager.findActivity(ctx));


            if (mData.get(position).getFlc() != null && !mData.get(position).getFlc().equals("")) // if full image link is given use that one and if not download from rt
                custom_functions.imagedownloadlite(holder.rewimg, mData.get(position).getFlc(), "1", "flc", (Activity) FragmentComponentManager.findActivity(ctx));
            else
                custom_functions.imagedownloadlite(holder.rewimg, mData.get(position).getRt(), "1", "rt", (Activity) FragmentComponentManager.findActivity(ctx));


            // Four label strings, chosen below by whether getGg is set. goal_not_met_text_self and
            // goal_not_met_text feed UIforNoPV as its completed and lost texts; date3 and
            // goal_not_met_text_chall feed UIforNoWV and the personal result banners.
            String goal_not_met_text="", goal_not_met_text_chall="", goal_not_met_text_self = "", date3 = "";
            // With a group goal, the chall section is relabelled Personal goal, and the strings
            // shift one level: participation uses the participation texts and the personal section
            // uses the personal ones.
            if(mData.get(position).getGg() != null && !mData.get(position).getGg().equals("")){
                holder.chall_progress_lay_title.setText("Personal goal");
                holder.chall_redeem_lay_title.setText("Personal goal");
                holder.chall_title.setText("Personal goal");
                holder.chall_ls_lay_title.setText("Personal goal");

                holder.parti_redeem_title.setText(ctx.getResources().getString(R.string.won_participation_goal));
                holder.chall_redeem_title.setText(ctx.getResources().getString(R.string.won_personal_goal));
                goal_not_met_text = ctx.getResources().getString(R.string.lost_participation_goal);
                goal_not_met_text_chall = ctx.getResources().getString(R.string.lost_personal_goal);
                goal_not_met_text_self = ctx.getResources().getString(R.string.completed_participation_goal);
                date3 = ctx.getResources().getString(R.string.completed_personal_goal);
            }else{
                goal_not_met_text = ctx.getResources().getString(R.string.lost_personal_goal);
                goal_not_met_text_chall = ctx.getResources().getString(R.string.lost_challenge_goal);
                goal_not_met_text_self = ctx.getResources().getString(R.string.completed_personal_goal);
                date3 = ctx.getResources().getString(R.string.completed_challenge_goal_final);
            }

            // The tag image is made visible only for categories "1" to "3"; other values keep its
            // inflated visibility.
            if (mData.get(position).getCat() != null && (mData.get(position).getCat().equals("1")||mData.get(position).getCat().equals("2")||mData.get(position).getCat().equals("3"))) {
                holder.catimg.setVisibility(View.VISIBLE);
            }


            /*************************for Setting texts from the response****************************/

            holder.viewdet.setText("View details");
            // Opens ChallengeDetail with the model, the title array, the theme colours and
            // fromActive set to true.
            holder.viewdet.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The colours are copied at tap time, so the detail screen gets the theme that
                    // the bind finally applied.
                    colors[0] = bgcolor[0];
                    colors[1] = bgcolor[1];
                    colors[2] = textcolor[0];
                    // Shared-element transition from the card. ChallengeDetail's receiving view
                    // needs the same "cardMain" transition name for the animation to match.
                    ActivityOptionsCompat options =
                            ActivityOptionsCompat.makeSceneTransitionAnimation((Activity) FragmentComponentManager.findActivity(ctx),
                                    holder.maincard,   // Starting view
                                    "cardMain"    // The String
                            );
                    Bundle bundle=new Bundle();
                    // The model is cast to Serializable because putSerializable requires it.
                    bundle.putSerializable("challengemodel",(Serializable) mData.get(position));
                    bundle.putStringArray("lang",title);
                    bundle.putIntArray("cl",colors);
                    bundle.putBoolean("fromActive", true);
                    Intent i_detail=new Intent(ctx,ChallengeDetail.class);
                    i_detail.putExtras(bundle);
                    // The transition bundle is passed only on API 26 and above. Older versions
                    // start ChallengeDetail without the animation.
                    if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O) {
                        ctx.startActivity(i_detail, options.toBundle());

                    }else{
                        ctx.startActivity(i_detail);

                    }
                }
            });
            // Leaderboard extras: the id from getRef segment 1 plus raw model fields. Null fields
            // go through as null extras.
            holder.lb_open.setText("View leaderboard");
            holder.lb_open.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent i_lb = new Intent(ctx, Leaderboard.class);
                    i_lb.putExtra("challenge_id", mData.get(position).getRef().split("/")[1]);
                    i_lb.putExtra("challenge_goal", mData.get(position).getG());
                    i_lb.putExtra("challenge_type", mData.get(position).getT());
                    i_lb.putExtra("challenge_cat", mData.get(position).getCat());
                    i_lb.putExtra("challenge_team_goal", mData.get(position).getGg());
                    i_lb.putExtra("gid", mData.get(position).getGid());
                    i_lb.putExtra("challenge_team_limit", mData.get(position).getMl());
                    i_lb.putExtra("challenge_ed", mData.get(position).getCed());
                    i_lb.putExtra("challenge_gb",mData.get(position).getGb());
                    ctx.startActivity(i_lb);
                }
            });

            // Challenge id "171" shows playGame as an entry to WalletCreation, passing scores,
            // goals and group state as extras.
            if (mData.get(position).getRef().split("/")[1].equals("171")) {
                holder.playGame.setVisibility(View.VISIBLE);
                holder.playGame.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent i_wallet = new Intent(ctx, WalletCreation.class);
                        i_wallet.putExtra("sc",mData.get(position).getSc());
                        i_wallet.putExtra("gs",settings.getString("chall_group_score"+mData.get(position).getRef().split("/")[1],"0"));

                        // A non-null getGwv forces gr to "1". Otherwise the cached chall_group_won
                        // flag is used, defaulting to "0".
                        if(mData.get(position).getGwv() != null)
                            i_wallet.putExtra("gr","1");
                        else
                            i_wallet.putExtra("gr",settings.getString("chall_group_won"+mData.get(position).getRef().split("/")[1],"0"));

                        i_wallet.putExtra("g",mData.get(position).getG());
                        i_wallet.putExtra("sg",mData.get(position).getSg());
                        i_wallet.putExtra("gg",mData.get(position).getGg());
                        ctx.startActivity(i_wallet);
                    }
                });
            }


            // Final copies of the label strings and flag so the nested listeners and helper calls
            // can capture them.
            final String finalGoal_not_met_text = goal_not_met_text;
            final String finalGoal_not_met_text_chall = goal_not_met_text_chall;
            final String finalDate2 = date3;
            final String finalGoal_not_met_text_self = goal_not_met_text_self;
            boolean finalIsUserChallengeEnded = isUserChallengeEnded;
            // Ended layout. It first sets up the GP claim, then builds rank-based results when
            // getLs is "1" and goal-based results otherwise; both branches return, so the layouts
            // below never run.
            if (isChallengeEnded) {

                // Resolved once so the outer listener and the claim tap's inner listener use the
                // same activity context.
                Context activityContext = FragmentComponentManager.findActivity(ctx);
                ActivitySlotMachine.SpinDataLoad mListener = new ActivitySlotMachine.SpinDataLoad() {
                    @Override
                    public void onSpinDataLoaded(int sgp) {
                        // An sgp of 0 leaves the claim button hidden.
                        if(sgp==0)
                            return;

                        // The claim button appears only for challenge id "213" when getGpt is zero
                        // or less. The position is checked against the current list size before
                        // indexing.
                        if(position < mData.size()&& mData.get(position).getRef().split("/")[1].equals("213") && mData.get(position).getGpt() <= 0){

                            holder.playGame.setVisibility(View.VISIBLE);
                            holder.playGame.setText(" Claim Reward ");

                            holder.playGame.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    // updateGp gets an empty listener, so its result does not
                                    // change this row. The button is relabelled and disabled right
                                    // away instead.
                                    ActivitySlotMachine.SpinDataLoad mListener = new ActivitySlotMachine.SpinDataLoad() {
                                        @Override
                                        public void onSpinDataLoaded(int sgp) {

                                        }
                                    };
                                    // Uses the same preferences and activity context as the getSgp
                                    // call that revealed the button.
                                    ActivitySlotMachine.updateGp(settings, activityContext, mListener);

                                    // Disabling the button blocks further claims from this row
                                    // until it is bound again.
                                    holder.playGame.setEnabled(false);
                                    holder.playGame.setText(" Claiming... ");

                                }
                            });
                        }
                    }
                };

                // Passes the preferences, the activity context and the listener above. The claim
                // button depends on the sgp value that the listener receives.
                ActivitySlotMachine.getSgp(settings, activityContext, mListener);



                // getLs "1" selects the rank-based result flow. Null or any other value falls
                // through to the goal-based checks after this block.
                if (mData.get(position).getLs() != null && mData.get(position).getLs().equals("1")) {
                    // With an empty list the bind counts the miss, lets recreateActivity show a
                    // toast on the first one, and stops.
                    if (mData.size() < 1) {
                        alreadyCreated++;
                        recreateActivity();
                        return;
                    }

                    // Participation section: without getPv the stored score is compared with
                    // getSg; with getPv the voucher or the credited points are shown.
                    if (mData.get(position).getPv() == null)
                        UIforNoPV(finalGoal_not_met_text_self, finalGoal_not_met_text, holder, position, true);
                    else
                        UIforPV(finalIsUserChallengeEnded, custom_functions, holder, position);


                    // mDatabase follows the GB-aware country path and is used for the leaderboard
                    // reads. mDatabaseCountry always uses the stored country code and is the node
                    // where UIforNoWV writes the rank.
                    DatabaseReference mDatabase = FirebaseDatabase.getInstance().getReference().child("lite").child(countryCodePath);
                    DatabaseReference mDatabaseCountry = FirebaseDatabase.getInstance().getReference().child("lite").child(settings.getString("countrycode", ""));
                    // Personal results are shown only when getG is non-empty.
                    if(mData.get(position).getG() != null && !mData.get(position).getG().equals("")) {
                        // Category "3" with a getSc value compares score and goal directly, with
                        // no rank. Other categories go through the leaderboard rank.
                        if (mData.get(position).getCat() != null && mData.get(position).getCat().equals("3") && mData.get(position).getSc() != null) {
                            if (mData.get(position).getWv() != null) {

                                UIforWV(isChallengeEnded, custom_functions, holder, position, colors, title, bgcolor, textcolor);

                            } else {
                                // Both values are parsed as int, so text above Integer.MAX_VALUE
                                // or non-numeric text ends in the outer catch. For example, getSc
                                // "800" against getG "1000" shows the lost banner.
                                if (Integer.parseInt(mData.get(position).getSc()) >= Integer.parseInt(mData.get(position).getG())) {
                                    holder.chall_lay.setVisibility(View.VISIBLE);
                                    holder.chall_redeem_lay.setVisibility(View.VISIBLE);
                                    holder.chall_redeem_button.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // A non-empty "loi" preference sends the redeem
                                            // request. Otherwise a dynamic_click broadcast with
                                            // data 12 goes out, and no redeem request is sent
                                            // until "loi" is stored.
                                            if(!settings.getString("loi","").equals("")) {
                                                Intent intent = new Intent("voucher-api");
                                                // The broadcast carries the adapter position as item
                                                // and whichApi 1 for the personal section. points is
                                                // added only when getWgp is set.
                                                intent.putExtra("item", position);
                                                intent.putExtra("whichApi", 1);
                                                if(mData.get(position).getWgp() != null)
                                                    intent.putExtra("points",mData.get(position).getWgp());
                                                LocalBroadcastManager.getInstance(ctx).sendBroadcast(intent);
                                            } else {
                                                Intent intent = new Intent("dynamic_click");
                                                intent.putExtra("data", 12);
                                                LocalBroadcastManager.getInstance(ctx).sendBroadcast(intent);
                                            }
                                        }
                                    });
                                } else {
                                    holder.chall_lay.setVisibility(View.VISIBLE);
                                    holder.chall_ls_lay.setVisibility(View.VISIBLE);
                                    holder.chall_ls_title.setText(ctx.getResources().getString(R.string.lost_challenge_goal));
                                }
                            }
                        } else {
                            // Non-category-3 results: a won voucher goes to UIforWV; otherwise the
                            // result depends on the user's leaderboard rank.
                            if(mData.get(position).getWv() != null) {
                                UIforWV(isChallengeEnded, custom_functions, holder, position, colors, title, bgcolor, textcolor);
                            } else {

                                // -1 means no rank is cached. Ranks are stored as longs under
                                // challenge_id_rank plus the id.
                                long user_rank = settings.getLong("challenge_id_rank" + mData.get(position).getRef().split("/")[1], -1);
                                if (user_rank != -1) { // rank already cached locally
                                    UIforNoWV(finalDate2, finalGoal_not_met_text_chall, mDatabaseCountry, user_rank, editor, userScore, holder, position, colors, title, bgcolor, textcolor, true);
                                } else {
                                    final String finalUserScore = userScore;
                                    // One read of FCLeaderboard/<id>/<liteidPath>/r. If the node
                                    // is missing, nothing is shown or cached, so the next bind
                                    // queries again.
                                    mDatabase.child("FCLeaderboard").child(mData.get(position).getRef().split("/")[1]).child(liteidPath).child("r").addListenerForSingleValueEvent(new ValueEventListener() {
                                        @Override

                                        public void onDataChange(@NonNull DataSnapshot snapshot) {
                                            // Only an existing rank produces a banner; a failed
                                            // read in onCancelled leaves the section hidden.
                                            if (snapshot.exists()) {
                                                if (mData.size() < 1) {
                                                    alreadyCreated++;
                                                    recreateActivity();
                                                    return;
                                                }

                                                // The cast expects a whole number, which the
                                                // Firebase SDK returns as a Long. A stored string or
                                                // decimal would fail the cast inside this callback.
                                                editor.putLong("challenge_id_rank" + mData.get(position).getRef().split("/")[1], (long) snapshot.getValue());
                                                editor.apply();

                                                UIforNoWV(finalDate2, finalGoal_not_met_text_chall, mDatabaseCountry, (long) snapshot.getValue(), editor, finalUserScore, holder, position, colors, title, bgcolor, textcolor, true);
                                            }
                                        }

                                        @Override
                                        public void onCancelled(@NonNull DatabaseError error) {

                                        }
                                    });
                                }
                            }
                        }
                    }

                    // Group result for category "1" with a non-empty getGg. It runs in addition to
                    // the personal result above.
                    if(mData.get(position).getGg() != null && !mData.get(position).getGg().equals("") && mData.get(position).getCat() != null && mData.get(position).getCat().equals("1")) {

                        // A won group voucher goes to UIforGWV; otherwise the won flag decides
                        // between the redeem button and the score banner.
                        if(mData.get(position).getGwv() != null) {
                            UIforGWV(isChallengeEnded, custom_functions, holder, position, colors, title, bgcolor, textcolor);
                        } else {
                            // chall_group_won holds "1" for a top group and "0" otherwise. The
                            // "-1" default means the flag was never fetched.
                            String user_grp_rank = settings.getString("chall_group_won"+mData.get(position).getRef().split("/")[1],"-1");

                            if(!user_grp_rank.equals("-1")) {

                                UIforNoGWV(user_grp_rank,editor,holder,position,colors,title,bgcolor,textcolor,true);

                            }else{
                                // orderByChild("s").limitToLast(n) returns the n groups with the
                                // highest s, where n is parsed from getGl. For example, getGl "3"
                                // returns the top three, and the user's group counts as won if
                                // getGid is one of their keys.
                                mDatabase.child("GFCLeaderboard").child(mData.get(position).getRef().split("/")[1]).orderByChild("s").limitToLast(Integer.parseInt(mData.get(position).getGl())).addListenerForSingleValueEvent(new ValueEventListener() {
                                    @Override
                                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                                        if(snapshot.exists()){

                                            String user_grp_won = "0";

                                            // Checks every returned key against getGid; a match at
                                            // any position among them sets "1".
                                            for(DataSnapshot childSnapshot : snapshot.getChildren()){
                                                if (childSnapshot.getKey().equals(mData.get(position).getGid()))
                                                    user_grp_won = "1";
                                            }

                                            // Cached so later binds skip the query. If the
                                            // leaderboard node is empty, nothing is cached and the
                                            // section stays hidden.
                                            editor.putString("chall_group_won"+mData.get(position).getRef().split("/")[1],user_grp_won);
                                            editor.apply();

                                            // apply updates the in-memory preferences immediately,
                                            // so this read returns the value just put even before
                                            // it reaches disk.
                                            String user_grp_rank = settings.getString("chall_group_won"+mData.get(position).getRef().split("/")[1],"0");

                                            UIforNoGWV(user_grp_rank,editor,holder,position,colors,title,bgcolor,textcolor,true);
                                        }
                                    }

                                    @Override
                                    public void onCancelled(@NonNull DatabaseError error) {

                                    }
                                });
                            }
                        }
                    }

                    // Returning here keeps the goal-based and in-progress code below from also
                    // running for rank-based rows.
                    return;
                }

                if (mData.get(position).getGg() != null && !mData.get(position).getGg().equals("") && mData.get(position).getCat() != null && mData.get(position).getCat().equals("1")) { // team challenge
                    // A non-empty cached chall_group_score is used as is. An empty one triggers a
                    // single read of GFCLeaderboard/<id>/<getGid>/s.
                    if(!settings.getString("chall_group_score"+mData.get(position).getRef().split("/")[1],"").equals("")) {
                        // Example: a cached "5200" against getGg "5000" shows the completed banner
                        // followed by the result date's month and day; "4800" shows the lost
                        // banner.
                        if (Long.parseLong(settings.getString("chall_group_score"+mData.get(position).getRef().split("/")[1],"0")) >= Long.parseLong(mData.get(position).getGg())) {
                            holder.grp_chall_lay.setVisibility(View.VISIBLE);
                            holder.grp_chall_ls_lay.setVisibility(View.VISIBLE);
                            holder.grp_chall_ls_title.setText(ctx.getResources().getString(R.string.completed_group_challenge_goal) + " " + result_date.split(",")[0]);
                        } else {
                            holder.grp_chall_lay.setVisibility(View.VISIBLE);
                            holder.grp_chall_ls_lay.setVisibility(View.VISIBLE);
                            holder.grp_chall_ls_title.setText(ctx.getResources().getString(R.string.lost_group_challenge_goal));
                        }
                    } else {
                        final String finalResult_date = result_date;
                        // The read uses countryCodePath, so GB event rows query country node "0".
                        FirebaseDatabase.getInstance().getReference().child("lite").child(countryCodePath).child("GFCLeaderboard").child(mData.get(position).getRef().split("/")[1]).child(mData.get(position).getGid()).child("s").addListenerForSingleValueEvent(new ValueEventListener() {

                            @Override
                            public void onDataChange(@NonNull DataSnapshot snapshot) {
                                // The callback has its own try because exceptions thrown here are
                                // outside the bind's catch. A parse failure only prints the trace
                                // and leaves the section hidden.
                                try{
                                    if(snapshot.exists()){
                                        // String.valueOf stores the returned value as text. If the
                                        // node is missing, the cache stays empty and the
                                        // comparison below falls back to "0".
                                        editor.putString("chall_group_score"+mData.get(position).getRef().split("/")[1],String.valueOf(snapshot.getValue()));
                                        editor.apply();
                                    }

                                    // The value just applied is read back from the in-memory
                                    // preferences, so the banner reflects this read.
                                    if (Long.parseLong(settings.getString("chall_group_score"+mData.get(position).getRef().split("/")[1],"0")) >= Long.parseLong(mData.get(position).getGg())) {
                                        holder.grp_chall_lay.setVisibility(View.VISIBLE);
                                        holder.grp_chall_ls_lay.setVisibility(View.VISIBLE);
                                        holder.grp_chall_ls_title.setText(ctx.getResources().getString(R.string.completed_group_challenge_goal) + " " + finalResult_date.split(",")[0]);
                                    } else {
                                        holder.grp_chall_lay.setVisibility(View.VISIBLE);
                                        holder.grp_chall_ls_lay.setVisibility(View.VISIBLE);
                                        holder.grp_chall_ls_title.setText(ctx.getResources().getString(R.string.lost_group_challenge_goal));
                                    }

                                }catch (Exception e2){
                                    e2.printStackTrace();
                                }
                            }

                            @Override
                            public void onCancelled(@NonNull DatabaseError error) {

                            }
                        });
                    }
                }

                // Personal result for ended challenges that are not rank-based, following the same
                // category "3" rules as the rank branch.
                if (mData.get(position).getG() != null && !mData.get(position).getG().equals("")) {
                    // Category "3" with getSc compares score and goal directly; the other
                    // categories use userScore below.
                    if (mData.get(position).getCat() != null && mData.get(position).getCat().equals("3") && mData.get(position).getSc() != null) {
                        if (mData.get(position).getWv() != null) {
                            UIforWV(isChallengeEnded, custom_functions, holder, position, colors, title, bgcolor, textcolor);
                        } else {
                            if (Integer.parseInt(mData.get(position).getSc()) >= Integer.parseInt(mData.get(position).getG())) {
                                holder.chall_lay.setVisibility(View.VISIBLE);
                                holder.chall_redeem_lay.setVisibility(View.VISIBLE);
                                holder.chall_redeem_button.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if(!settings.getString("loi","").equals("")) {
                                            Intent intent = new Intent("voucher-api");
                                            intent.putExtra("item", position);
                                            intent.putExtra("whichApi", 1);
                                            if(mData.get(position).getWgp() != null)
                                                intent.putExtra("points",mData.get(position).getWgp());
                                            LocalBroadcastManager.getInstance(ctx).sendBroadcast(intent);
                                        } else {
                                            Intent intent = new Intent("dynamic_click");
                                            intent.putExtra("data", 12);
                                            LocalBroadcastManager.getInstance(ctx).sendBroadcast(intent);
                                        }
                                    }
                                });
                            } else {
                                holder.chall_lay.setVisibility(View.VISIBLE);
                                holder.chall_ls_lay.setVisibility(View.VISIBLE);
                                holder.chall_ls_title.setText(ctx.getResources().getString(R.string.lost_challenge_goal));
                            }
                        }
                    } else {
                        // Compared as long values. Reaching getG shows the completed text with the
                        // result date; otherwise goal_not_met_text_chall is shown.
                        if (Long.parseLong(userScore) >= Long.parseLong(mData.get(position).getG())) {

                            holder.chall_lay.setVisibility(View.VISIBLE);
                            holder.chall_ls_lay.setVisibility(View.VISIBLE);
                            holder.chall_ls_title.setText(ctx.getResources().getString(R.string.completed_challenge_goal) + " " + result_date.split(",")[0]);

                        } else {
                            holder.chall_lay.setVisibility(View.VISIBLE);
                            holder.chall_ls_lay.setVisibility(View.VISIBLE);
                            holder.chall_ls_title.setText(goal_not_met_text_chall);
                        }
                    }
                }

                // The participation result runs last, with isChallengeEnded true, so a missed
                // participation goal shows the lost text.
                if (mData.get(position).getPv() == null) {
                    UIforNoPV(finalGoal_not_met_text_self, finalGoal_not_met_text, holder, position, true);
                } else {
                    UIforPV(finalIsUserChallengeEnded, custom_functions, holder, position);
                }

                // The ended layout is complete; the in-progress code below does not run.
                return;
            }

            // Before the end, challenge "213" shows a play button when isCorp192 holds and getGpt
            // is not 1. This block does not return, so the sections below are still built.
            if (isCorp192 && position < mData.size() && mData.get(position).getRef().split("/")[1].equals("213") && mData.get(position).getGpt() != 1) {


                holder.playGame.setVisibility(View.VISIBLE);
                holder.playGame.setText("Earn upto 1000 GP daily");

                holder.playGame.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A new Custom_functions instance is created inside the tap handler,
                        // separate from the one used during the bind.
                        Custom_functions custom_functions = new Custom_functions();

                        // registering the event
                        custom_functions.registerEventToFB(ctx, null, "sm_open", null, settings);

                        // cid and txnid come from ref segments 1 and 2, so a ref with fewer than
                        // three parts throws when tapped.
                        Intent playIntent= new Intent(ctx,ActivitySlotMachine.class);
                        playIntent.putExtra("cid",mData.get(position).getRef().split("/")[1]);
                        playIntent.putExtra("txnid",mData.get(position).getRef().split("/")[2]);
                        ctx.startActivity(playIntent);
                    }
                });
            }

            // The user's own period is over but the challenge is not closed. Results are shown
            // from local values only, with no rank or voucher lookups, and the bind then returns.
            if (isUserChallengeEnded) {
                if (mData.get(position).getG() != null && !mData.get(position).getG().equals("")) {
                    if (mData.get(position).getCat() != null && mData.get(position).getCat().equals("3") && mData.get(position).getSc() != null) {
                        if (mData.get(position).getWv() != null) {

                            UIforWV(isChallengeEnded, custom_functions, holder, position, colors, title, bgcolor, textcolor);

                        } else {

                            if (Integer.parseInt(mData.get(position).getSc()) >= Integer.parseInt(mData.get(position).getG())) {
                                holder.chall_lay.setVisibility(View.VISIBLE);
                                holder.chall_redeem_lay.setVisibility(View.VISIBLE);
                                holder.chall_redeem_button.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if(!settings.getString("loi","").equals("")) {
                                            Intent intent = new Intent("voucher-api");
                                            intent.putExtra("item", position);
                                            intent.putExtra("whichApi", 1);
                                            if(mData.get(position).getWgp() != null)
                                                intent.putExtra("points",mData.get(position).getWgp());
                                            LocalBroadcastManager.getInstance(ctx).sendBroadcast(intent);
                                        } else {
                                            Intent intent = new Intent("dynamic_click");
                                            intent.putExtra("data", 12);
                                            LocalBroadcastManager.getInstance(ctx).sendBroadcast(intent);
                                        }
                                    }
                                });
                            } else {
                                holder.chall_lay.setVisibility(View.VISIBLE);
                                holder.chall_ls_lay.setVisibility(View.VISIBLE);
                                holder.chall_ls_title.setText(ctx.getResources().getString(R.string.lost_challenge_goal));
                            }
                        }
                    } else {
                        if (Long.parseLong(userScore) >= Long.parseLong(mData.get(position).getG())) {

                            holder.chall_lay.setVisibility(View.VISIBLE);
                            holder.chall_ls_lay.setVisibility(View.VISIBLE);
                            holder.chall_ls_title.setText(ctx.getResources().getString(R.string.completed_challenge_goal) + " " + result_date.split(",")[0]);

                        } else {

                            holder.chall_lay.setVisibility(View.VISIBLE);
                            holder.chall_ls_lay.setVisibility(View.VISIBLE);
                            holder.chall_ls_title.setText(goal_not_met_text_chall);
                        }
                    }
                }

                // Group progress after the user period: category "2" reads chall_team_score and
                // category "1" reads chall_group_score; other categories keep the user's own
                // score.
                if (mData.get(position).getGg() != null && !mData.get(position).getGg().equals("")) {

                    if (mData.get(position).getCat() != null && mData.get(position).getCat().equals("2"))
                        userScore = settings.getString("chall_team_score"+mData.get(position).getRef().split("/")[1],"0");
                    else if(mData.get(position).getCat() != null && mData.get(position).getCat().equals("1"))
                        userScore = settings.getString("chall_group_score"+mData.get(position).getRef().split("/")[1],"0");

                    // The text is derived from the score; the bar still parses the undivided
                    // score.
                    String groupScoreText = userScore;
                    // Type "9" divides by 1000 for display only. For example, "12500" shows as
                    // "12.5".
                    if (mData.get(position).getT().equals("9"))
                        groupScoreText = String.valueOf(Double.parseDouble(userScore) / 1000);

                    holder.grp_chall_lay.setVisibility(View.VISIBLE);
                    holder.grp_chall_progress_lay.setVisibility(View.VISIBLE);
                    holder.grp_chall_progresstext.setText(custom_functions.getBigNUmberText(groupScoreText));
                    // Text longer than six characters gets a smaller 12dp size; "1234567" has
                    // seven characters and shrinks.
                    if (groupScoreText.length() > 6)
                        holder.grp_chall_progresstext.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                    holder.grp_chall_prog_type_txt.setText(custom_functions.getFitnessType(mData.get(position).getT()));
                    // Max and primary progress are both the goal, so the primary layer is always
                    // full and the score shows as the secondary layer. With goal 10000 and score
                    // 2500, the secondary layer covers a quarter of the bar.
                    holder.grp_chall_progress_goal.setMax(Integer.parseInt(mData.get(position).getGg()));
                    holder.grp_chall_progress_goal.setSecondaryProgress(Integer.parseInt(userScore));
                    holder.grp_chall_progress_goal.setProgress(Integer.parseInt(mData.get(position).getGg()));
                }

                if (mData.get(position).getPv() == null) {
                    UIforNoPV(finalGoal_not_met_text_self, finalGoal_not_met_text, holder, position, true);
                } else {
                    UIforPV(finalIsUserChallengeEnded, custom_functions, holder, position);
                }

                return;
            }


            // In-progress layout. It is built only when isCorp192 is true; otherwise the bind
            // returns at the else below.
            if (isCorp192) {
                // For these types the quiz button is shown, and its label and action are set
                // below.
                if (mData.get(position).getT().equals("13") || mData.get(position).getT().equals("14") || mData.get(position).getT().equals("8") || mData.get(position).getT().equals("12")) { // quiz challenges
                    holder.quizButton.setVisibility(View.VISIBLE);
                    // When getLds is set, the next quiz waits getTi hours from that time. Without
                    // getLds a quiz can start immediately.
                    if (mData.get(position).getLds() != null) {
                        // getTi "0" removes the quiz button. getTi must be non-null here.
                        if (!mData.get(position).getTi().equals("0")) {
                            Calendar lastQuesTakenDate = Calendar.getInstance();
                            Calendar endDate = Calendar.getInstance();
                            Calendar CurrentDate = Calendar.getInstance();

                            // These parses are outside the inner try, so a bad format ends in the
                            // outer catch.
                            endDate.setTime(simpleDateFormat.parse(mData.get(position).getEd()));
                            lastQuesTakenDate.setTime(simpleDateFormat.parse(mData.get(position).getLds()));
                            // Example: getLds at 10:00 with getTi "6" gives a next-quiz time of
                            // 16:00. At 13:30 the button counts down from 02:30:00.
                            lastQuesTakenDate.add(Calendar.HOUR, Integer.parseInt(mData.get(position).getTi()));

                            // The timer is built before the checks below, but it is started only
                            // in the middle case.
                            CountDownTimer timer = new CountDownTimer(lastQuesTakenDate.getTimeInMillis() - CurrentDate.getTime().getTime(), 1000) {
                                public void onTick(long millisUntilFinished) {
                                    String hms = String.format("%02d:%02d:%02d", TimeUnit.MILLISECONDS.toHours(millisUntilFinished),
                                            TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) % TimeUnit.HOURS.toMinutes(1),
                                            TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) % TimeUnit.MINUTES.toSeconds(1));
                                    holder.quizButton.setText("Next quiz in " + hms);
                                }

                                // At zero the button changes to Start a quiz and gets the same
                                // launch listener as the immediate case.
                                public void onFinish() {
                                    holder.quizButton.setText("Start a quiz");
                                    holder.quizButton.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {

                                            // The quiz screen gets the ref, score, goal, question
                                            // count, interval and taken count. getG, getQc and
                                            // getTi must parse as numbers or the tap throws.
                                            Intent intent = new Intent(ctx, healthQuizChallenge.class);

                                            intent.putExtra("challenge_id", mData.get(position).getRef().split("/")[1]);
                                            intent.putExtra("challenge_ref", mData.get(position).getRef());

                                            // A missing getSc sends 0 as the score.
                                            if (mData.get(position).getSc() != null)
                                                intent.putExtra("challenge_sc", Long.parseLong(mData.get(position).getSc()));
                                            else
                                                intent.putExtra("challenge_sc", 0);

                                            intent.putExtra("challenge_goal", Long.parseLong(mData.get(position).getG()));
                                            intent.putExtra("challenge_ques", Integer.parseInt(mData.get(position).getQc()));
                                            intent.putExtra("challenge_time_interval", Integer.parseInt(mData.get(position).getTi())); // in hours
                                            intent.putExtra("challenge_type", mData.get(position).getT());
                                            intent.putExtra("challenge_ques_taken", mData.get(position).getQt());
                                            intent.putExtra("challenge_cat", mData.get(position).getCat());
                                            intent.putExtra("challenge_ed", mData.get(position).getEd());
                                            intent.putExtra("challenge_gb",mData.get(position).getGb());
                                            intent.putExtra("challenge_grp_id",mData.get(position).getGid());
                                            ctx.startActivity(intent);

                                        }
                                    });
                                }
                            };


                            // Three outcomes: the wait is over, so the quiz starts now; the next
                            // slot still falls before getEd, so the timer counts down; otherwise
                            // no quiz slot remains before the end and the button is removed.
                            if (lastQuesTakenDate.getTimeInMillis() - CurrentDate.getTime().getTime() <= 0) {
                                holder.quizButton.setText("Start a quiz");
                                holder.quizButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                        Intent intent = new Intent(ctx, healthQuizChallenge.class);

                                        intent.putExtra("challenge_id", mData.get(position).getRef().split("/")[1]);
                                        intent.putExtra("challenge_ref", mData.get(position).getRef());

                                        if (mData.get(position).getSc() != null)
                                            intent.putExtra("challenge_sc", Long.parseLong(mData.get(position).getSc()));
                                        else
                                            intent.putExtra("challenge_sc", 0);

                                        intent.putExtra("challenge_goal", Long.parseLong(mData.get(position).getG()));
                                        intent.putExtra("challenge_ques", Integer.parseInt(mData.get(position).getQc()));
                                        intent.putExtra("challenge_time_interval", Integer.parseInt(mData.get(position).getTi())); // in hours
                                        intent.putExtra("challenge_type", mData.get(position).getT());
                                        intent.putExtra("challenge_ques_taken", mData.get(position).getQt());
                                        intent.putExtra("challenge_cat", mData.get(position).getCat());
                                        intent.putExtra("challenge_ed", mData.get(position).getEd());
                                        intent.putExtra("challenge_gb",mData.get(position).getGb());
                                        intent.putExtra("challenge_grp_id",mData.get(position).getGid());
                                        ctx.startActivity(intent);

                                    }
                                });

                            } else if (lastQuesTakenDate.getTimeInMillis() <= endDate.getTimeInMillis())
                                timer.start();
                            else
                                holder.quizButton.setVisibility(View.GONE);

                        } else {
                            holder.quizButton.setVisibility(View.GONE);
                        }
                    } else {
                        // No getLds means no wait applies, so the button can start a quiz at once.
                        holder.quizButton.setText("Start a quiz");
                        holder.quizButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                Intent intent = new Intent(ctx, healthQuizChallenge.class);

                                intent.putExtra("challenge_id", mData.get(position).getRef().split("/")[1]);
                                intent.putExtra("challenge_ref", mData.get(position).getRef());

                                if (mData.get(position).getSc() != null)
                                    intent.putExtra("challenge_sc", Long.parseLong(mData.get(position).getSc()));
                                else
                                    intent.putExtra("challenge_sc", 0);

                                intent.putExtra("challenge_goal", Long.parseLong(mData.get(position).getG()));
                                intent.putExtra("challenge_ques", Integer.parseInt(mData.get(position).getQc()));
                                intent.putExtra("challenge_time_interval", Integer.parseInt(mData.get(position).getTi())); // in hours
                                intent.putExtra("challenge_type", mData.get(position).getT());
                                intent.putExtra("challenge_ques_taken", mData.get(position).getQt());
                                intent.putExtra("challenge_cat", mData.get(position).getCat());
                                intent.putExtra("challenge_ed", mData.get(position).getEd());
                                intent.putExtra("challenge_gb",mData.get(position).getGb());
                                intent.putExtra("challenge_grp_id",mData.get(position).getGid());
                                ctx.startActivity(intent);

                            }
                        });
                    }
                }

                // userScoreText is only for display; the bars below parse userScore itself, so a
                // decimal score string throws there.
                String userScoreText = userScore;
                if (mData.get(position).getT().equals("9")) {
                    userScoreText = String.valueOf(Double.parseDouble(userScore) / 1000);
                }

                // getS "1" shows participation progress against getSg. Any other value shows the
                // participation result through the PV helpers with isChallengeEnded false, so an
                // unmet goal shows no lost banner yet.
                if (mData.get(position).getS().equals("1")) {
                    if (mData.get(position).getSg() != null && !mData.get(position).getSg().equals("")) {
                        holder.parti_lay.setVisibility(View.VISIBLE);
                        holder.parti_progress_lay.setVisibility(View.VISIBLE);
                        holder.parti_progresstext.setText(custom_functions.getBigNUmberText(userScoreText));
                        if (userScoreText.length() > 6)
                            holder.parti_progresstext.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                        holder.parti_prog_type_txt.setText(custom_functions.getFitnessType(mData.get(position).getT()));
                        // Same bar scheme as the group bar: max and primary progress are getSg,
                        // and the user's score is the secondary layer.
                        holder.parti_progress_goal.setMax(Integer.parseInt(mData.get(position).getSg()));
                        holder.parti_progress_goal.setSecondaryProgress(Integer.parseInt(userScore));
                        holder.parti_progress_goal.setProgress(Integer.parseInt(mData.get(position).getSg()));
                    }
                } else {
                    if (mData.get(position).getPv() == null)
                        UIforNoPV(finalGoal_not_met_text_self, finalGoal_not_met_text, holder, position, false);
                    else {
                        UIforPV(finalIsUserChallengeEnded, custom_functions, holder, position);
                    }
                }

                // The personal progress bar is shown whenever getG is non-empty.
                if (mData.get(position).getG() != null && !mData.get(position).getG().equals("")) {

                    holder.chall_lay.setVisibility(View.VISIBLE);
                    holder.chall_progress_lay.setVisibility(View.VISIBLE);
                    holder.chall_progresstext.setText(custom_functions.getBigNUmberText(userScoreText));
                    if (userScoreText.length() > 6)
                        holder.chall_progresstext.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                    holder.chall_prog_type_txt.setText(custom_functions.getFitnessType(mData.get(position).getT()));
                    holder.chall_progress_goal.setMax(Integer.parseInt(mData.get(position).getG()));
                    holder.chall_progress_goal.setSecondaryProgress(Integer.parseInt(userScore));
                    holder.chall_progress_goal.setProgress(Integer.parseInt(mData.get(position).getG()));

                    // Category "3" with a getSc value can replace the bar: a voucher hides the bar
                    // and shows UIforWV, and a reached goal hides the bar and shows the redeem
                    // button. Otherwise the bar stays.
                    if (mData.get(position).getCat() != null && mData.get(position).getCat().equals("3")) {
                        if (mData.get(position).getSc() != null) {

                            // With getWv set, the voucher block replaces the progress bar even
                            // while the challenge is running.
                            if(mData.get(position).getWv() != null){
                                holder.chall_progress_lay.setVisibility(View.GONE);
                                UIforWV(isChallengeEnded, custom_functions, holder, position, colors, title, bgcolor, textcolor);
                            } else {
                                if (Integer.parseInt(mData.get(position).getSc()) >= Integer.parseInt(mData.get(position).getG())) {

                                    holder.chall_lay.setVisibility(View.VISIBLE);
                                    holder.chall_progress_lay.setVisibility(View.GONE);
                                    holder.chall_redeem_lay.setVisibility(View.VISIBLE);
                                    holder.chall_redeem_button.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {

                                            if(!settings.getString("loi","").equals("")) {
                                                Intent intent = new Intent("voucher-api");
                                                intent.putExtra("item", position);
                                                intent.putExtra("whichApi", 1);
                                                if(mData.get(position).getWgp() != null)
                                                    intent.putExtra("points",mData.get(position).getWgp());
                                                LocalBroadcastManager.getInstance(ctx).sendBroadcast(intent);
                                            } else {
                                                Intent intent = new Intent("dynamic_click");
                                                intent.putExtra("data", 12);
                                                LocalBroadcastManager.getInstance(ctx).sendBroadcast(intent);
                                            }
                                        }
                                    });
                                }
                            }
                        }
                    }
                }

                // Group progress for live challenges, built independently of the personal section.
                if (mData.get(position).getGg() != null && !mData.get(position).getGg().equals("")) {

                    // Stays "0" for categories other than "1" and "2", so their group bar shows no
                    // secondary progress.
                    String groupScore = "0";
                    if (mData.get(position).getCat() != null && mData.get(position).getCat().equals("2"))
                        groupScore = settings.getString("chall_team_score"+mData.get(position).getRef().split("/")[1],"0");
                    else if(mData.get(position).getCat() != null && mData.get(position).getCat().equals("1"))
                        groupScore = settings.getString("chall_group_score"+mData.get(position).getRef().split("/")[1],"0");

                    // the shown value stays the user's own score unless a team or group score applies
                    if (mData.get(position).getCat() != null && (mData.get(position).getCat().equals("1") || mData.get(position).getCat().equals("2")))
                        userScoreText = mData.get(position).getT().equals("9") ? String.valueOf(Double.parseDouble(groupScore) / 1000) : groupScore;

                    holder.grp_chall_lay.setVisibility(View.VISIBLE);
                    holder.grp_chall_progress_lay.setVisibility(View.VISIBLE);
                    holder.grp_chall_progresstext.setText(custom_functions.getBigNUmberText(userScoreText));
                    if (userScoreText.length() > 6)
                        holder.grp_chall_progresstext.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                    holder.grp_chall_prog_type_txt.setText(custom_functions.getFitnessType(mData.get(position).getT()));
                    holder.grp_chall_progress_goal.setMax(Integer.parseInt(mData.get(position).getGg()));
                    // The secondary layer is the group or team score, while the text may still
                    // show the user's own score for other categories.
                    holder.grp_chall_progress_goal.setSecondaryProgress(Integer.parseInt(groupScore));
                    holder.grp_chall_progress_goal.setProgress(Integer.parseInt(mData.get(position).getGg()));
                }

                // Category "3" returns before the leaderboard listener is set a second time.
                if (mData.get(position).getCat() != null && mData.get(position).getCat().equals("3"))
                    return;
            } else {
                // isCorp192 is forced true once the start has passed, so this return is reached
                // only before the start, or after a date parse failure, for rows whose stored
                // corpid is not 192.
                return;
            }


            // Sets the same leaderboard listener again. Only live rows outside category "3" reach
            // this point.
            holder.lb_open.setText("View leaderboard");
            holder.lb_open.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent i_lb = new Intent(ctx, Leaderboard.class);
                    i_lb.putExtra("challenge_id", mData.get(position).getRef().split("/")[1]);
                    i_lb.putExtra("challenge_goal", mData.get(position).getG());
                    i_lb.putExtra("challenge_type", mData.get(position).getT());
                    i_lb.putExtra("challenge_cat", mData.get(position).getCat());
                    i_lb.putExtra("challenge_team_goal", mData.get(position).getGg());
                    i_lb.putExtra("gid", mData.get(position).getGid());
                    i_lb.putExtra("challenge_team_limit", mData.get(position).getMl());
                    i_lb.putExtra("challenge_ed", mData.get(position).getCed());
                    i_lb.putExtra("challenge_gb",mData.get(position).getGb());
                    ctx.startActivity(i_lb);
                }
            });
        } catch (Exception e)
        {
            // Any runtime error during the bind, such as a number parse, a missing ref segment or
            // a null field, stops the remaining steps. Views keep whatever was set before the
            // failure.
            e.printStackTrace();
        }
        /*** End onBind ***/
    }

    /**
     * Inflates share_certificate_plogathon and fills it with the title-cased name, the steps text
     * and steps divided by 5000, choosing the achievement image for completed certificates. It
     * shows the layout in a transparent full-screen AlertDialog whose share button hands the
     * certificate frame and message to shareConstraintRoot, while a tap on the backdrop closes it.
     */
    private void showCertificateShareDialog(Context ctx, boolean isUserChallengeEnded,String name, String steps, String distance, String challengeName, String body) {

        View dialog = LayoutInflater.from(ctx).inflate(R.layout.share_certificate_plogathon, null);

        ((TextView)dialog.findViewById(R.id.tvUserName)).setText(toTitleCase(name));
        ((TextView)dialog.findViewById(R.id.tvSteps)).setText(steps);
        ((TextView)dialog.findViewById(R.id.tvDistance)).setText((Integer.parseInt(steps)/5000) +" ");
        ImageView cert_type = dialog.findViewById(R.id.cert_type);

        // Completed certificates switch to the achievement image; otherwise the layout's default
        // image stays.
        if (isUserChallengeEnded){
            cert_type.setImageDrawable(ctx.getDrawable(R.drawable.cert_acheivement));
        }

        RelativeLayout btShare = dialog.findViewById(R.id.btShare);
        ConstraintLayout root = dialog.findViewById(R.id.root);
        ConstraintLayout sharableConstraintLayout = dialog.findViewById(R.id.cert_frame);
        ImageView shareGif = dialog.findViewById(R.id.shareGif);
        // Glide plays the share animation as a GIF in its ImageView.
        Glide.with(ctx).asGif().load(R.drawable.share).into(shareGif);

        // show() returns the dialog, so the listeners below can dismiss it.
        AlertDialog questionDialog = new AlertDialog.Builder(ctx).setView(dialog).show();


        btShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                questionDialog.dismiss();
                // The dialog is dismissed before the capture. The frame keeps its measured width
                // and height, which createBitmapFromView needs.
                shareConstraintRoot(sharableConstraintLayout, body);
            }
        });

        // Tapping the root backdrop closes the dialog without sharing.
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                questionDialog.dismiss();
            }
        });

        // Even a null listener makes the frame clickable, so taps on the certificate are consumed
        // there and never reach the root's dismiss listener.
        sharableConstraintLayout.setOnClickListener(null);
        // A transparent, full-screen window lets the layout's own backdrop fill the screen.
        Window window = questionDialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(params);
        }

    }

    /**
     * Passes cha_share_cert to registerEventToFB, renders the frame to a bitmap, saves it with
     * MediaStore.insertImage, and opens a share chooser with the image URI and the message as
     * text. A null or empty path from insertImage ends the flow with no message.
     */
    private void shareConstraintRoot(ConstraintLayout sharableConstraintLayout, String message) {

        new Custom_functions().registerEventToFB(ctx, null, "cha_share_cert", null, settings);

        Bitmap bitmap = createBitmapFromView(sharableConstraintLayout);

        // insertImage returns the new image's content URI as a string; that string is parsed back
        // into a Uri for EXTRA_STREAM.
        String path = MediaStore.Images.Media.insertImage(
                ctx.getContentResolver(), bitmap, "Plogathon | Stridely", null);
        if (path != null && !path.equals("")) {
            Intent intent = new Intent(android.content.Intent.ACTION_SEND);
            intent.setType("image/*");
            intent.putExtra(android.content.Intent.EXTRA_STREAM, Uri.parse(path));
            intent.putExtra(Intent.EXTRA_TEXT,message);
            ctx.startActivity(Intent.createChooser(intent,"Plogathon"));
        }

    }

    private Bitmap createBitmapFromView(View view) {
        // ARGB_8888 at the view's current size. A view that has not been laid out has zero width,
        // and createBitmap throws IllegalArgumentException for that.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // draw renders the view tree into the bitmap's canvas without showing anything on screen.
        view.draw(canvas);
        return bitmap;
    }

    /**
     * Capitalises the first non-whitespace character of each word and lowercases the rest, leaving
     * whitespace as is. Example: "hELLO  wORLD" becomes "Hello  World". null returns null and an
     * empty string returns empty.
     */
    public static String toTitleCase(String givenString) {
        if (givenString == null) {
            return null;
        }
        StringBuilder stringBuilder = new StringBuilder(givenString);
        // Starts true so the first non-space character is capitalised; leading spaces are skipped
        // without clearing the flag.
        boolean nextTitleCase = true;

        int len = stringBuilder.length();

        for (int i = 0; i < len; i++) {
            char c = stringBuilder.charAt(i);

            if (nextTitleCase) {
                if (!Character.isWhitespace(c)) {
                    c = Character.toTitleCase(c);
                    stringBuilder.setCharAt(i, c);
                    nextTitleCase = false;
                }
            } else {
                // Any whitespace character, tabs and newlines included, arms the next character
                // for title case.
                if (Character.isWhitespace(c)) {
                    nextTitleCase = true;
                } else {
                    c = Character.toLowerCase(c);
                    stringBuilder.setCharAt(i, c);
                }
            }
        }

        return stringBuilder.toString();
    }

    /**
     * Shows the error toast on the first empty-list hit only; it does not recreate anything.
     */
    private void recreateActivity() {
        if (alreadyCreated == 1) {
            Toast.makeText(ctx, ctx.getResources().getString(R.string.SomethingWentWrong), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Personal result for rank-based challenges, built from user_rank and the score in
     * total_count. It also writes the rank once to FCTransactions under the given database node.
     */
    private void UIforNoWV(String finalDate1,String lost_text,DatabaseReference mDatabase,long user_rank,SharedPreferences.Editor editor,String total_count,ViewHolder holder,int position,final int colors[],final String field[],final int bgcolor[],final int textcolor[],boolean isChallengeEnded){

        // The rank_updated flag for this id gates the write. It is set only after a successful
        // write, so a failed write is tried again on a later bind.
        if(!settings.getBoolean("rank_updated" + mData.get(position).getRef().split("/")[1],false)) {
            // Writes to FCTransactions/<ref0>/<ref1>/<ref2>/r with the rank as a string. The ref
            // must have at least three segments.
            mDatabase.child("FCTransactions").child(mData.get(position).getRef().split("/")[0]).child(mData.get(position).getRef().split("/")[1]).child(mData.get(position).getRef().split("/")[2]).child("r").setValue(String.valueOf(user_rank)).addOnSuccessListener(new OnSuccessListener<Void>() {
                @Override
                public void onSuccess(Void aVoid) {

                    editor.putBoolean("rank_updated" + mData.get(position).getRef().split("/")[1], true); /*true after the user's rank is written to the database*/
                    editor.apply();
                }
            });
        }

        // The redeem button needs both a rank within getWl and a score that reaches getG. Example:
        // wl "10", rank 4, score 12000 against 10000 shows redeem; rank 15 with the same score
        // shows the completed text followed by "10"; a score of 9000 shows the lost text
        // regardless of rank.
        if (user_rank <= Integer.parseInt(mData.get(position).getWl()) && Long.parseLong(total_count) >= Long.parseLong(mData.get(position).getG())) {
            holder.chall_lay.setVisibility(View.VISIBLE);
            holder.chall_redeem_lay.setVisibility(View.VISIBLE);
            holder.chall_redeem_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(!settings.getString("loi","").equals("")) {

                        Intent intent = new Intent("voucher-api");
                        intent.putExtra("item", position);
                        intent.putExtra("whichApi", 1);
                        if(mData.get(position).getWgp() != null)
                            intent.putExtra("points",mData.get(position).getWgp());
                        LocalBroadcastManager.getInstance(ctx).sendBroadcast(intent);


                    }else{

                        Intent intent = new Intent("dynamic_click");
                        intent.putExtra("data", 12);
                        LocalBroadcastManager.getInstance(ctx).sendBroadcast(intent);

                    }
                }
            });
        } else {

            // Reached when the rank is outside getWl or the score misses getG; the score alone
            // then chooses between the completed text and the lost text.
            if (Long.parseLong(total_count) >= Long.parseLong(mData.get(position).getG())) {
                holder.chall_lay.setVisibility(View.VISIBLE);
                holder.chall_ls_lay.setVisibility(View.VISIBLE);
                holder.chall_ls_title.setText(finalDate1 + " " + mData.get(position).getWl());
            } else {
                holder.chall_lay.setVisibility(View.VISIBLE);
                holder.chall_ls_lay.setVisibility(View.VISIBLE);
                holder.chall_ls_title.setText(lost_text);
            }
        }
    }

    /**
     * Shows a won personal voucher or credited points. getWlt picks what the redeem button does,
     * and lb_open is repurposed as How to use.
     */
    private void UIforWV(boolean isChallengeEnded, Custom_functions custom_functions, ViewHolder holder, int position, final int colors[], final String title[], final int bgcolor[], final int textcolor[]){

        // A non-null getWgp means points instead of a code: the voucher block is hidden and a
        // points-credited message shows the value.
        if(mData.get(position).getWgp()!=null){
            holder.chall_lay.setVisibility(View.VISIBLE);
            holder.chall_voucher_lay.setVisibility(View.VISIBLE);
            holder.chall_voucher_block.setVisibility(View.GONE);
            holder.chall_gp_block.setVisibility(View.VISIBLE);

            holder.chall_gp_block.setText(mData.get(position).getWgp() + " Stridely Points credited");
        } else {
            holder.chall_lay.setVisibility(View.VISIBLE);
            holder.chall_voucher_lay.setVisibility(View.VISIBLE);

            // The copy icon puts getWv on the clipboard and shows a toast.
            holder.chall_vc.setText(mData.get(position).getWv());
            holder.chall_copycode.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    ClipboardManager clipboard = (ClipboardManager) ctx.getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText("copied_text", mData.get(position).getWv());
                    clipboard.setPrimaryClip(clip);
                    Toast.makeText(ctx, ctx.getResources().getString(R.string.copied), Toast.LENGTH_SHORT).show();
                }
            });

            if (mData.get(position).getWlt() != null) {

                // Link type "1" opens a web redirect, "2" sends a voucher-api broadcast with
                // whichApi 4, and any other value shows How to use only while isChallengeEnded is
                // false.
                if (mData.get(position).getWlt().equals("1")) {

                    holder.chall_redeem_vc.setVisibility(View.VISIBLE);
                    holder.chall_redeem_vc.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            // Copies the code first, so it is on the clipboard when the web page
                            // opens.
                            holder.chall_copycode.performClick();

                            Intent intent = new Intent(ctx, WebActivity.class);

                            // The web page receives the reward id, corpid, voucher, vt "1" for
                            // this section, and the stored profile and contact fields.
                            intent.putExtra("redirect_url", "https://www.stridely.example/lite/redirect");
                            intent.putExtra("rewardid", mData.get(position).getRef().split("/")[1]);
                            intent.putExtra("cid", settings.getString("corpid", ""));
                            intent.putExtra("type", "3");
                            intent.putExtra("ts", "");
                            intent.putExtra("voucher", mData.get(position).getWv());
                            intent.putExtra("vt", "1");
                            intent.putExtra("cc", settings.getString("countrycode", ""));
                            intent.putExtra("phone", settings.getString("mobile_lite", ""));
                            intent.putExtra("first_name", settings.getString("firstname", ""));
                            intent.putExtra("last_name", settings.getString("endname", ""));
                            intent.putExtra("email", settings.getString("email_lite", ""));

                            /**********for checking if location info is available or not and passing it to the web page **********/
                            if (!settings.getString("loi", "").equals("")) {
                                List<String> user_address = new ArrayList<>();
                                // "loi" is read as a comma-separated list: index 0 is address2, 1
                                // city, 2 state and 4 zip. A value with fewer than five parts
                                // throws IndexOutOfBoundsException when tapped.
                                user_address = Arrays.asList(settings.getString("loi", "").split(","));
                                intent.putExtra("city", user_address.get(1));
                                intent.putExtra("state", user_address.get(2));
                                intent.putExtra("zip", user_address.get(4));
                                intent.putExtra("address2", user_address.get(0));
                            } else {
                                intent.putExtra("city", "");
                                intent.putExtra("state", "");
                                intent.putExtra("zip", "");
                                intent.putExtra("address2", "");
                            }
                            if (!settings.getString("ai", "").equals(""))
                                intent.putExtra("address1", settings.getString("ai", ""));
                            else
                                intent.putExtra("address1", "");

                            ctx.startActivity(intent);
                        }
                    });
                } else if (mData.get(position).getWlt().equals("2")) {

                    holder.chall_redeem_vc.setVisibility(View.VISIBLE);
                    holder.chall_redeem_vc.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The receiver gets the position and the code itself as vc_to_send,
                            // with whichApi 4 for the personal voucher.
                            Intent intent = new Intent("voucher-api");
                            intent.putExtra("item", position);
                            intent.putExtra("whichApi", 4);
                            intent.putExtra("vc_to_send", mData.get(position).getWv());
                            LocalBroadcastManager.getInstance(ctx).sendBroadcast(intent);
                        }
                    });
                } else {

                    // How to use is offered only while the flag is false. Callers on the ended
                    // paths pass true, so those rows get no secondary button here.
                    if (!isChallengeEnded) {
                        holder.chall_redeem_vc.setVisibility(View.VISIBLE);
                        holder.chall_redeem_vc.setText("How to use");
                        holder.chall_redeem_vc.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The terms URL carries the ref id, lang_code (default "en") and
                                // the access token from getAccToken, and is opened through
                                // showTnc.
                                String url = "https://www.stridely.example/tnc/fc-claimprocess?ref=" + mData.get(position).getRef().split("/")[1] + "&lang=" + settings.getString("lang_code", "en") + "&accesstoken=" + custom_functions.getAccToken();
                                custom_functions.showTnc(ctx, url, "1");
                            }
                        });
                    }
                }
            } else {

                if (!isChallengeEnded) {
                    holder.chall_redeem_vc.setVisibility(View.VISIBLE);
                    holder.chall_redeem_vc.setText("How to use");
                    holder.chall_redeem_vc.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            String url = "https://www.stridely.example/tnc/fc-claimprocess?ref=" + mData.get(position).getRef().split("/")[1] + "&lang=" + settings.getString("lang_code", "en") + "&accesstoken=" + custom_functions.getAccToken();
                            custom_functions.showTnc(ctx, url, "1");
                        }
                    });

                }
            }


            // Once a voucher is shown, lb_open is relabelled How to use and its leaderboard
            // listener is replaced.
            holder.lb_open.setVisibility(View.VISIBLE);
            holder.lb_open.setText("How to use");
            holder.lb_open.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    String url = "https://www.stridely.example/tnc/fc-claimprocess?ref=" + mData.get(position).getRef().split("/")[1] + "&lang=" + settings.getString("lang_code", "en") + "&accesstoken=" + custom_functions.getAccToken();
                    custom_functions.showTnc(ctx, url, "1");
                }
            });
        }
    }

    /**
     * Group result without a voucher. A won flag "1" shows the redeem button; otherwise the group
     * score is compared with getGg, and fetched once when it is not cached.
     */
    private void UIforNoGWV(String user_grp_rank,SharedPreferences.Editor editor,ViewHolder holder,int position,final int colors[],final String title[],final int bgcolor[],final int textcolor[],boolean isChallengeEnded){

        // Redeem sends whichApi 3, with points from getGgp when set, or a dynamic_click with data
        // 12 when "loi" is empty.
        if(user_grp_rank.equals("1")) {

            holder.grp_chall_lay.setVisibility(View.VISIBLE);
            holder.grp_chall_redeem_lay.setVisibility(View.VISIBLE);
            holder.grp_chall_redeem_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if(!settings.getString("loi","").equals("")) {

                        Intent intent = new Intent("voucher-api");
                        intent.putExtra("item", position);
                        intent.putExtra("whichApi", 3);
                        if(mData.get(position).getGgp() != null)
                            intent.putExtra("points",mData.get(position).getGgp());
                        LocalBroadcastManager.getInstance(ctx).sendBroadcast(intent);

                    }else{

                        Intent intent = new Intent("dynamic_click");
                        intent.putExtra("data", 12);
                        LocalBroadcastManager.getInstance(ctx).sendBroadcast(intent);
                    }

                }
            });

        } else {
            // The "-1" default marks a group score that has never been cached.
            String user_grp_score = settings.getString("chall_group_score"+mData.get(position).getRef().split("/")[1],"-1");

            if(!user_grp_score.equals("-1")){
                holder.grp_chall_lay.setVisibility(View.VISIBLE);
                holder.grp_chall_ls_lay.setVisibility(View.VISIBLE);

                // A reached group goal shows the final completed text followed by getGl; otherwise
                // the lost text is shown.
                if (Long.parseLong(user_grp_score) >= Long.parseLong(mData.get(position).getGg()))
                    holder.grp_chall_ls_title.setText(ctx.getResources().getString(R.string.completed_group_challenge_goal_final) + " " + mData.get(position).getGl());
                else
                    holder.grp_chall_ls_title.setText(ctx.getResources().getString(R.string.lost_group_challenge_goal));

            } else {
                // A single read of the group's s node, made only when no score is cached.
                FirebaseDatabase.getInstance().getReference().child("lite").child(countryCodePath).child("GFCLeaderboard").child(mData.get(position).getRef().split("/")[1]).child(mData.get(position).getGid()).child("s").addListenerForSingleValueEvent(new ValueEventListener() {

                    @Override
                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                        // A missing node is cached as "0", so later binds skip the read and show
                        // the lost banner. apply makes the value visible to the read just below.
                        if(snapshot.exists()){
                            editor.putString("chall_group_score"+mData.get(position).getRef().split("/")[1],String.valueOf(snapshot.getValue()));
                        } else {
                            editor.putString("chall_group_score"+mData.get(position).getRef().split("/")[1],"0");
                        }
                        editor.apply();

                        holder.grp_chall_lay.setVisibility(View.VISIBLE);
                        holder.grp_chall_ls_lay.setVisibility(View.VISIBLE);

                        if (Long.parseLong(settings.getString("chall_group_score"+mData.get(position).getRef().split("/")[1],"0")) >= Long.parseLong(mData.get(position).getGg()))
                            holder.grp_chall_ls_title.setText(ctx.getResources().getString(R.string.completed_group_challenge_goal_final) + " " + mData.get(position).getGl());
                        else
                            holder.grp_chall_ls_title.setText(ctx.getResources().getString(R.string.lost_group_challenge_goal));

                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError error) {

                    }
                });
            }
        }
    }

    /**
     * Group counterpart of UIforWV, driven by getGgp, getGwv and getGlt. Its web redirect sends vt
     * "3" and its broadcast sends whichApi 6.
     */
    private void UIforGWV(boolean isChallengeEnded, Custom_functions custom_functions, ViewHolder holder, int position, final int colors[], final String title[], final int bgcolor[], final int textcolor[]){

        // A non-null getGgp shows the points-credited message in place of the voucher block.
        if(mData.get(position).getGgp() != null){
            holder.grp_chall_lay.setVisibility(View.VISIBLE);
            holder.grp_chall_voucher_lay.setVisibility(View.VISIBLE);
            holder.grp_chall_voucher_block.setVisibility(View.GONE);
            holder.grp_chall_gp_block.setVisibility(View.VISIBLE);

            holder.grp_chall_gp_block.setText(mData.get(position).getGgp() + " Stridely Points credited");
        } else {
            holder.grp_chall_lay.setVisibility(View.VISIBLE);
            holder.grp_chall_voucher_lay.setVisibility(View.VISIBLE);

            // The code shown and copied is getGwv.
            holder.grp_chall_vc.setText(mData.get(position).getGwv());
            holder.grp_chall_copycode.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    ClipboardManager clipboard = (ClipboardManager) ctx.getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText("copied_text", mData.get(position).getGwv());
                    clipboard.setPrimaryClip(clip);
                    Toast.makeText(ctx, ctx.getResources().getString(R.string.copied), Toast.LENGTH_SHORT).show();
                }
            });

            if (mData.get(position).getGlt() != null) {

                // Same link-type rules as the personal section: "1" opens the web redirect, "2"
                // sends the broadcast, and anything else shows How to use while isChallengeEnded
                // is false.
                if (mData.get(position).getGlt().equals("1")) {
                    holder.grp_chall_redeem_vc.setVisibility(View.VISIBLE);
                    holder.grp_chall_redeem_vc.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            holder.grp_chall_copycode.performClick();
                            Intent intent = new Intent(ctx, WebActivity.class);

                            intent.putExtra("redirect_url", "https://www.stridely.example/lite/redirect");
                            intent.putExtra("rewardid", mData.get(position).getRef().split("/")[1]);
                            intent.putExtra("cid", settings.getString("corpid", ""));
                            intent.putExtra("type", "3");
                            intent.putExtra("ts", "");
                            intent.putExtra("voucher", mData.get(position).getGwv());
                            // vt "3" sets the group voucher apart from the personal ("1") and
                            // participation ("2") vouchers on the web page.
                            intent.putExtra("vt", "3");
                            intent.putExtra("cc", settings.getString("countrycode", ""));
                            intent.putExtra("phone", settings.getString("mobile_lite", ""));
                            intent.putExtra("first_name", settings.getString("firstname", ""));
                            intent.putExtra("last_name", settings.getString("endname", ""));
                            intent.putExtra("email", settings.getString("email_lite", ""));

                            /**********for checking if location info is available or not and passing it to the web page **********/
                            if (!settings.getString("loi", "").equals("")) {
                                List<String> user_address = new ArrayList<>();
                                user_address = Arrays.asList(settings.getString("loi", "").split(","));
                                intent.putExtra("city", user_address.get(1));
                                intent.putExtra("state", user_address.get(2));
                                intent.putExtra("zip", user_address.get(4));
                                intent.putExtra("address2", user_address.get(0));
                            } else {
                                intent.putExtra("city", "");
                                intent.putExtra("state", "");
                                intent.putExtra("zip", "");
                                intent.putExtra("address2", "");
                            }
                            if (!settings.getString("ai", "").equals(""))
                                intent.putExtra("address1", settings.getString("ai", ""));
                            else
                                intent.putExtra("address1", "");

                            ctx.startActivity(intent);
                        }
                    });
                } else if (mData.get(position).getGlt().equals("2")) {

                    holder.grp_chall_redeem_vc.setVisibility(View.VISIBLE);
                    holder.grp_chall_redeem_vc.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            Intent intent = new Intent("voucher-api");
                            intent.putExtra("item", position);
                            // whichApi 6 is the group counterpart of 4 (personal) and 5
                            // (participation).
                            intent.putExtra("whichApi", 6);
                            intent.putExtra("vc_to_send", mData.get(position).getGwv());
                            LocalBroadcastManager.getInstance(ctx).sendBroadcast(intent);

                        }
                    });

                } else {

                    if (!isChallengeEnded) {
                        holder.grp_chall_redeem_vc.setVisibility(View.VISIBLE);
                        holder.grp_chall_redeem_vc.setText("How to use");
                        holder.grp_chall_redeem_vc.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                String url = "https://www.stridely.example/tnc/fc-claimprocess?ref=" + mData.get(position).getRef().split("/")[1] + "&lang=" + settings.getString("lang_code", "en") + "&accesstoken=" + custom_functions.getAccToken();
                                custom_functions.showTnc(ctx, url, "1");

                            }
                        });
                    }
                }
            } else {

                if (!isChallengeEnded) {
                    holder.grp_chall_redeem_vc.setVisibility(View.VISIBLE);
                    holder.grp_chall_redeem_vc.setText("How to use");
                    holder.grp_chall_redeem_vc.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            String url = "https://www.stridely.example/tnc/fc-claimprocess?ref=" + mData.get(position).getRef().split("/")[1] + "&lang=" + settings.getString("lang_code", "en") + "&accesstoken=" + custom_functions.getAccToken();
                            custom_functions.showTnc(ctx, url, "1");

                        }
                    });

                }
            }


            holder.lb_open.setVisibility(View.VISIBLE);
            holder.lb_open.setText("How to use");
            holder.lb_open.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String url = "https://www.stridely.example/tnc/fc-claimprocess?ref=" + mData.get(position).getRef().split("/")[1] + "&lang=" + settings.getString("lang_code", "en") + "&accesstoken=" + custom_functions.getAccToken();
                    custom_functions.showTnc(ctx, url, "1");
                }
            });

        }
    }

    /**
     * Participation result without a voucher. getS "2" shows the redeem button; otherwise the
     * stored participation score is compared with getSg.
     */
    private void UIforNoPV(String finalDate1,String lost_text,ViewHolder holder,int position,boolean isChallengeEnded){

        // Redeem sends whichApi 2, adding points only when getPgp is non-empty, or a dynamic_click
        // with data 12 when "loi" is empty.
        if (mData.get(position).getSg() != null && !mData.get(position).getSg().equals("") && mData.get(position).getS().equals("2")) {
            holder.parti_lay.setVisibility(View.VISIBLE);
            holder.parti_redeem_lay.setVisibility(View.VISIBLE);
            holder.parti_redeem_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(!settings.getString("loi","").equals("")) {

                        Intent intent = new Intent("voucher-api");
                        intent.putExtra("item", position);
                        // whichApi 2 marks a participation redeem for the voucher-api receiver.
                        intent.putExtra("whichApi", 2);
                        if(mData.get(position).getPgp() != null && !mData.get(position).getPgp().equals(""))
                            intent.putExtra("points",mData.get(position).getPgp());
                        LocalBroadcastManager.getInstance(ctx).sendBroadcast(intent);

                    }else{
                        Intent intent = new Intent("dynamic_click");
                        intent.putExtra("data", 12);
                        LocalBroadcastManager.getInstance(ctx).sendBroadcast(intent);
                    }
                }
            });
        }
        else if (mData.get(position).getSg() != null && !mData.get(position).getSg().equals("")) {
            // Read from the preferences rather than getSc. Types "5" and "6" use the referral key,
            // the same split as userScore in the bind.
            String participation_score;
            if (mData.get(position).getT().equals("5") || mData.get(position).getT().equals("6"))
                participation_score = settings.getString("challenge_id_data_referral_ui" + mData.get(position).getRef().split("/")[1], "0");
            else
                participation_score = settings.getString("challenge_id_data" + mData.get(position).getRef().split("/")[1], "0");

            // Example: a stored "3000" against getSg "2500" shows the completed text followed by
            // getPl. A missing preference reads "0".
            if (Long.parseLong(participation_score) >= Long.parseLong(mData.get(position).getSg())) {
                holder.parti_lay.setVisibility(View.VISIBLE);
                holder.parti_ls_lay.setVisibility(View.VISIBLE);
                holder.parti_ls_title.setText(finalDate1 + " " + mData.get(position).getPl());
            } else {
                // The lost text appears only when the caller passes true; the in-progress layout
                // passes false, so an unmet goal shows nothing there.
                if(isChallengeEnded){
                    holder.parti_lay.setVisibility(View.VISIBLE);
                    holder.parti_ls_lay.setVisibility(View.VISIBLE);
                    holder.parti_ls_title.setText(lost_text);
                }
            }
        }
    }

    /**
     * Participation voucher or credited points. getPlt picks the redeem button's action, and
     * lb_open is repurposed as How to use.
     */
    private void UIforPV(boolean isChallengeEnded,Custom_functions custom_functions,ViewHolder holder,int position){

        // A non-empty getPgp shows the points-credited message and hides the voucher block; an
        // empty string counts as no points.
        if(mData.get(position).getPgp()!=null && !mData.get(position).getPgp().equals("")){
            holder.parti_lay.setVisibility(View.VISIBLE);
            holder.parti_voucher_lay.setVisibility(View.VISIBLE);
            holder.voucher_block.setVisibility(View.GONE);
            holder.parti_gp_block.setVisibility(View.VISIBLE);

            holder.parti_gp_block.setText(mData.get(position).getPgp() + " Stridely Points credited");
        } else {
            holder.parti_lay.setVisibility(View.VISIBLE);
            holder.parti_voucher_lay.setVisibility(View.VISIBLE);

            // The code shown and copied is getPv.
            holder.vc.setText(mData.get(position).getPv());
            holder.copycode.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    ClipboardManager clipboard = (ClipboardManager) ctx.getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText("copied_text", mData.get(position).getPv());
                    clipboard.setPrimaryClip(clip);
                    Toast.makeText(ctx, ctx.getResources().getString(R.string.copied), Toast.LENGTH_SHORT).show();
                }
            });
            if (mData.get(position).getPlt() != null) {

                // Link type "1" opens the web redirect with vt "2", "2" sends whichApi 5, and
                // anything else shows How to use while isChallengeEnded is false.
                if (mData.get(position).getPlt().equals("1")) {

                    holder.redeem_vc.setVisibility(View.VISIBLE);
                    holder.redeem_vc.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            holder.copycode.performClick();

                            Intent intent = new Intent(ctx, WebActivity.class);

                            intent.putExtra("redirect_url", "https://www.stridely.example/lite/redirect");
                            intent.putExtra("rewardid", mData.get(position).getRef().split("/")[1]);
                            intent.putExtra("cid", settings.getString("corpid", ""));
                            intent.putExtra("type", "3");
                            intent.putExtra("ts", "");
                            intent.putExtra("voucher", mData.get(position).getPv());
                            // vt "2" marks the participation voucher on the web page.
                            intent.putExtra("vt", "2");
                            intent.putExtra("cc", settings.getString("countrycode", ""));
                            intent.putExtra("phone", settings.getString("mobile_lite", ""));
                            intent.putExtra("first_name", settings.getString("firstname", ""));
                            intent.putExtra("last_name", settings.getString("endname", ""));
                            intent.putExtra("email", settings.getString("email_lite", ""));

                            /**********for checking if location info is available or not and passing it to the web page **********/
                            if (!settings.getString("loi", "").equals("")) {
                                List<String> user_address = new ArrayList<>();
                                user_address = Arrays.asList(settings.getString("loi", "").split(","));
                                intent.putExtra("city", user_address.get(1));
                                intent.putExtra("state", user_address.get(2));
                                intent.putExtra("zip", user_address.get(4));
                                intent.putExtra("address2", user_address.get(0));
                            } else {
                                intent.putExtra("city", "");
                                intent.putExtra("state", "");
                                intent.putExtra("zip", "");
                                intent.putExtra("address2", "");
                            }
                            if (!settings.getString("ai", "").equals(""))
                                intent.putExtra("address1", settings.getString("ai", ""));
                            else
                                intent.putExtra("address1", "");

                            ctx.startActivity(intent);

                        }
                    });
                } else if (mData.get(position).getPlt().equals("2")) {

                    holder.redeem_vc.setVisibility(View.VISIBLE);
                    holder.redeem_vc.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            Intent intent = new Intent("voucher-api");
                            intent.putExtra("item", position);
                            // whichApi 5 sends the participation code as vc_to_send.
                            intent.putExtra("whichApi", 5);

                            intent.putExtra("vc_to_send", mData.get(position).getPv());
                            LocalBroadcastManager.getInstance(ctx).sendBroadcast(intent);

                        }
                    });
                } else {

                    if (!isChallengeEnded) {
                        holder.redeem_vc.setVisibility(View.VISIBLE);
                        holder.redeem_vc.setText("How to use");
                        holder.redeem_vc.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                String url = "https://www.stridely.example/tnc/fc-claimprocess?ref=" + mData.get(position).getRef().split("/")[1] + "&lang=" + settings.getString("lang_code", "en") + "&accesstoken=" + custom_functions.getAccToken();
                                custom_functions.showTnc(ctx, url, "1");

                            }
                        });
                    }

                }
            } else {

                if (!isChallengeEnded) {
                    holder.redeem_vc.setVisibility(View.VISIBLE);
                    holder.redeem_vc.setText("How to use");
                    holder.redeem_vc.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            String url = "https://www.stridely.example/tnc/fc-claimprocess?ref=" + mData.get(position).getRef().split("/")[1] + "&lang=" + settings.getString("lang_code", "en") + "&accesstoken=" + custom_functions.getAccToken();
                            custom_functions.showTnc(ctx, url, "1");

                        }
                    });

                }
            }

            holder.lb_open.setVisibility(View.VISIBLE);
            holder.lb_open.setText("How to use");
            holder.lb_open.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    String url = "https://www.stridely.example/tnc/fc-claimprocess?ref=" + mData.get(position).getRef().split("/")[1] + "&lang=" + settings.getString("lang_code", "en") + "&accesstoken=" + custom_functions.getAccToken();
                    custom_functions.showTnc(ctx, url, "1");
                }
            });

        }
    }


    // total number of rows
    @Override
    public int getItemCount() {
        // Equals the list size, so every position passed to onBindViewHolder indexes straight into
        // mData.
        return mData.size();
    }


    // holds the views of one row
    public class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * The shared element for the transition to ChallengeDetail.
         */
        MaterialCardView maincard;
        ImageView logo;
        TextView title;
        TextView issue_Date;
        /**
         * Action buttons. lb_open switches between View leaderboard and How to use, and playGame's
         * label and action are set by challenge id.
         */
        TextView viewdet,lb_open,quizButton,playGame;
        /**
         * st holds the themed gradient background built from getCl.
         */
        LinearLayout st,buttons_lay;
        ImageView rewimg,catimg;

        /**
         * Three parallel sets of views, prefixed parti_, chall_ and grp_chall_ (one prefix per
         * section), each with progress, result, redeem and voucher views, plus vc, voucher_block
         * and copycode for the parti section.
         */
        private TextView redeem_vc,parti_progresstext,chall_progresstext,grp_chall_progresstext,parti_prog_type_txt,chall_prog_type_txt,grp_chall_prog_type_txt,parti_redeem_title,chall_redeem_title,grp_chall_redeem_title,parti_ls_title,chall_ls_title,grp_chall_ls_title, vc, chall_vc, grp_chall_vc, parti_gp_block, chall_gp_block, grp_chall_gp_block,parti_redeem_lay_title,chall_redeem_lay_title,grp_chall_redeem_lay_title,parti_progress_lay_title,chall_progress_lay_title,grp_chall_progress_lay_title,parti_ls_lay_title,chall_ls_lay_title,grp_chall_ls_lay_title, chall_redeem_vc, grp_chall_redeem_vc, parti_title,chall_title,grp_chall_title, game_gp_txt, game_gp_won;
        /**
         * Progress bars whose max and primary progress are the goal, with the score as the
         * secondary layer.
         */
        private ProgressBar parti_progress_goal,chall_progress_goal,grp_chall_progress_goal;
        /**
         * Progress layouts that are shown while a challenge is running and hidden when a voucher
         * or redeem result replaces them.
         */
        private ConstraintLayout parti_progress_lay,chall_progress_lay,grp_chall_progress_lay ;
        private LinearLayout parti_lay,voucher_block, chall_lay, chall_voucher_block, grp_chall_lay, grp_chall_voucher_block;
        private RelativeLayout parti_redeem_lay,chall_redeem_lay,grp_chall_redeem_lay,  parti_ls_lay, chall_ls_lay, grp_chall_ls_lay, parti_voucher_lay, chall_voucher_lay, grp_chall_voucher_lay;
        private TextView parti_redeem_button, chall_redeem_button,grp_chall_redeem_button;
        private ImageView copycode, chall_copycode, grp_chall_copycode;
        private LinearLayout showGpLay;

        /**
         * Looks up every view once per holder. Because holders are not recycled, this runs for
         * each row that is created.
         */
        ViewHolder(View itemView) {
            super(itemView);
            maincard=(MaterialCardView)itemView.findViewById(R.id.maincard);
            st = itemView.findViewById(R.id.st);
            logo=(ImageView)itemView.findViewById(R.id.logo);
            rewimg=(ImageView)itemView.findViewById(R.id.rewimg);
            catimg=(ImageView)itemView.findViewById(R.id.catimg);
            title=(TextView)itemView.findViewById(R.id.title);
            issue_Date=(TextView)itemView.findViewById(R.id.issue_date);
            parti_progress_lay=(ConstraintLayout)itemView.findViewById(R.id.parti_progress_lay);
            chall_progress_lay=(ConstraintLayout)itemView.findViewById(R.id.chall_progress_lay);
            grp_chall_progress_lay=(ConstraintLayout)itemView.findViewById(R.id.grp_chall_progress_lay);

            parti_progress_goal= itemView.findViewById(R.id.parti_progress_goal);
            chall_progress_goal= itemView.findViewById(R.id.chall_progress_goal);
            grp_chall_progress_goal= itemView.findViewById(R.id.grp_chall_progress_goal);

            parti_prog_type_txt=(TextView)itemView.findViewById(R.id.parti_prog_type_txt);
            chall_prog_type_txt=(TextView)itemView.findViewById(R.id.chall_prog_type_txt);
            grp_chall_prog_type_txt=(TextView)itemView.findViewById(R.id.grp_chall_prog_type_txt);

            parti_progresstext=(TextView)itemView.findViewById(R.id.parti_progresstext);
            chall_progresstext=(TextView)itemView.findViewById(R.id.chall_progresstext);
            grp_chall_progresstext=(TextView)itemView.findViewById(R.id.grp_chall_progresstext);

            parti_lay=(LinearLayout) itemView.findViewById(R.id.parti_lay);
            chall_lay=(LinearLayout) itemView.findViewById(R.id.chall_lay);
            grp_chall_lay=(LinearLayout) itemView.findViewById(R.id.grp_chall_lay);

            parti_redeem_lay=(RelativeLayout) itemView.findViewById(R.id.parti_redeem_lay);
            chall_redeem_lay=(RelativeLayout) itemView.findViewById(R.id.chall_redeem_lay);
            grp_chall_redeem_lay=(RelativeLayout) itemView.findViewById(R.id.grp_chall_redeem_lay);

            parti_voucher_lay=(RelativeLayout) itemView.findViewById(R.id.parti_voucher_lay);
            chall_voucher_lay=(RelativeLayout) itemView.findViewById(R.id.chall_voucher_lay);
            grp_chall_voucher_lay=(RelativeLayout) itemView.findViewById(R.id.grp_chall_voucher_lay);

            parti_ls_lay=(RelativeLayout) itemView.findViewById(R.id.parti_ls_lay);
            chall_ls_lay=(RelativeLayout) itemView.findViewById(R.id.chall_ls_lay);
            grp_chall_ls_lay=(RelativeLayout) itemView.findViewById(R.id.grp_chall_ls_lay);

            parti_redeem_title=(TextView) itemView.findViewById(R.id.parti_redeem_title);
            chall_redeem_title=(TextView) itemView.findViewById(R.id.chall_redeem_title);
            grp_chall_redeem_title=(TextView) itemView.findViewById(R.id.grp_chall_redeem_title);
            parti_redeem_button = itemView.findViewById(R.id.parti_redeem_button);
            chall_redeem_button = itemView.findViewById(R.id.chall_redeem_button);
            grp_chall_redeem_button = itemView.findViewById(R.id.grp_chall_redeem_button);

            parti_redeem_lay_title=(TextView) itemView.findViewById(R.id.parti_redeem_lay_title);
            chall_redeem_lay_title=(TextView) itemView.findViewById(R.id.chall_redeem_lay_title);
            grp_chall_redeem_lay_title=(TextView) itemView.findViewById(R.id.grp_chall_redeem_lay_title);

            parti_progress_lay_title=(TextView) itemView.findViewById(R.id.parti_progress_lay_title);
            chall_progress_lay_title=(TextView) itemView.findViewById(R.id.chall_progress_lay_title);
            grp_chall_progress_lay_title=(TextView) itemView.findViewById(R.id.grp_chall_progress_lay_title);

            parti_ls_lay_title=(TextView) itemView.findViewById(R.id.parti_ls_lay_title);
            chall_ls_lay_title=(TextView) itemView.findViewById(R.id.chall_ls_lay_title);
            grp_chall_ls_lay_title=(TextView) itemView.findViewById(R.id.grp_chall_ls_lay_title);
            parti_title=(TextView) itemView.findViewById(R.id.parti_title);
            chall_title=(TextView) itemView.findViewById(R.id.chall_title);
            grp_chall_title=(TextView) itemView.findViewById(R.id.grp_chall_title);

            voucher_block = itemView.findViewById(R.id.voucher_block);
            chall_voucher_block = itemView.findViewById(R.id.chall_voucher_block);
            grp_chall_voucher_block = itemView.findViewById(R.id.grp_chall_voucher_block);

            parti_gp_block = itemView.findViewById(R.id.parti_gp_block);
            chall_gp_block = itemView.findViewById(R.id.chall_gp_block);
            grp_chall_gp_block = itemView.findViewById(R.id.grp_chall_gp_block);

            vc=(TextView) itemView.findViewById(R.id.vc);
            chall_vc=(TextView) itemView.findViewById(R.id.chall_vc);
            grp_chall_vc=(TextView) itemView.findViewById(R.id.grp_chall_vc);

            redeem_vc = itemView.findViewById(R.id.redeemvc);
            chall_redeem_vc = itemView.findViewById(R.id.chall_redeemvc);
            grp_chall_redeem_vc = itemView.findViewById(R.id.grp_chall_redeemvc);

            copycode = itemView.findViewById(R.id.copycode);
            chall_copycode = itemView.findViewById(R.id.chall_copycode);
            grp_chall_copycode = itemView.findViewById(R.id.grp_chall_copycode);

            parti_ls_title=(TextView) itemView.findViewById(R.id.parti_ls_title);
            chall_ls_title=(TextView) itemView.findViewById(R.id.chall_ls_title);
            grp_chall_ls_title=(TextView) itemView.findViewById(R.id.grp_chall_ls_title);

            buttons_lay=(LinearLayout) itemView.findViewById(R.id.buttons_lay);
            viewdet=(TextView) itemView.findViewById(R.id.actrew);
            lb_open=(TextView) itemView.findViewById(R.id.lb_open);
            quizButton=(TextView) itemView.findViewById(R.id.quiz_button);
            playGame = itemView.findViewById(R.id.playGame);
            showGpLay = itemView.findViewById(R.id.showGpLay);

            game_gp_txt = itemView.findViewById(R.id.game_gp_txt);
            game_gp_won = itemView.findViewById(R.id.game_gp_won);

        }
    }

    /**
     * Builds a short dynamic link for the challenge, then opens the certificate dialog with a
     * share message that includes the link. The message wording, the certificate image and the
     * score depend on isUserChallengeEnded and the model. Every failure dismisses the wait dialog
     * and shows the error toast.
     */
    private void makeDynamicLink(Challengemodel cmodel, final Dialog mLoadingWaitDialog, boolean isUserChallengeEnded ){


        // GB event challenges use the gchallenge_id link parameter; all others use challenge_id.
        String shortLinkMainPath = cmodel.getGb() != null && cmodel.getGb().equals("1")?"challenge-share?gchallenge_id":"challenge-share?challenge_id";

        // getId is preferred; when it is null the id falls back to ref segment 1.
        String cid = cmodel.getId();
        if(cid == null)
            cid = cmodel.getRef().split("/")[1];

        Custom_functions custom_functions = new Custom_functions();

        // encryptThisString is given the stored api_enc_key and the id joined by "|", with the
        // stored method; its result names the preview image.
        String challShareImagePathEncryptedStringFull = custom_functions.encryptThisString(settings.getString("api_enc_key","")+"|"+cid,null, settings.getString("api_enc_method",""), null);

        // The link parameter is the id alone, or the id and getGc joined by "|" when getGc is set.
        final Uri webPage = Uri.parse("https://www.stridely.example/app/"+shortLinkMainPath+"="+ ((cmodel.getGc() != null)?(cid+"|"+cmodel.getGc()):cid));

        // The title, description and preview image shown when the link is posted to social sites.
        DynamicLink.SocialMetaTagParameters socialMetaTagParameters =
                new DynamicLink.SocialMetaTagParameters.Builder()
                        .setTitle("STRIDELY - Get fit, get rewarded")
                        .setDescription("Join now")
                        .setImageUrl(Uri.parse("https://www.stridely.example/uploads/challenge_preview/"+challShareImagePathEncryptedStringFull+".jpg"))
                        .build();


        // The campaign is the challenge name with spaces turned into underscores: "Walk Week"
        // becomes "Walk_Week".
        DynamicLink.GoogleAnalyticsParameters googleAnalyticsParameters =
                new DynamicLink.GoogleAnalyticsParameters.Builder()
                        .setCampaign(cmodel.getN().replace(" ", "_"))
                        .setSource("mobile")
                        .setMedium("android")
                        .build();

        // A SHORT suffix keeps the generated path brief. The task's listener runs on the main
        // thread, so it can show dialogs and toasts directly.
        Task<ShortDynamicLink> shortDynamicLinkTask = FirebaseDynamicLinks.getInstance().createDynamicLink()
                .setLink(webPage)
                .setDomainUriPrefix("https://app.stridely.example")
                .setAndroidParameters(
                        new DynamicLink.AndroidParameters.Builder("YOUR_ANDROID_PACKAGE_NAME")
                                .setMinimumVersion(287)
                                .build())
                .setIosParameters(
                        new DynamicLink.IosParameters.Builder("YOUR_IOS_BUNDLE_ID")
                                .setAppStoreId("YOUR_APP_STORE_ID")
                                .build())
                .setGoogleAnalyticsParameters(googleAnalyticsParameters)
                .setSocialMetaTagParameters(socialMetaTagParameters)
                .buildShortDynamicLink(ShortDynamicLink.Suffix.SHORT)
                .addOnCompleteListener(new OnCompleteListener<ShortDynamicLink>() {
                    @Override
                    public void onComplete(@NonNull Task<ShortDynamicLink> task) {
                        // An unsuccessful task, a null short link and a null result on the second
                        // read each dismiss the wait dialog and show the error toast.
                        if (task.isSuccessful()) {
                            Uri shortLink = task.getResult().getShortLink();


                            // The share message is built only from a non-null link.
                            if (shortLink == null) {
                                mLoadingWaitDialog.dismiss();
                                Toast.makeText(ctx, ctx.getResources().getString(R.string.SomethingWentWrong), Toast.LENGTH_SHORT).show();
                            } else {
                                if (task.getResult().getShortLink() != null) {
                                    // The wording switches between completed and participated in,
                                    // using the same flag that chose the certificate image.
                                    final String shareMessage = "Hey,\n"
                                            + "I've "+ ((isUserChallengeEnded)?"completed":"participated in")+ " the Ploggathon challenge! 🏆\n"
                                            + "Check out my certificate! 📑\n\n"
                                            + "But let's not stop here! The mission Continues 🌍\n"
                                            + "I invite you to join this journey - \n"
                                            + shortLink+"\n"
                                            + "lets walk & pick up trash to get fitter & make our planet cleaner";
                                    mLoadingWaitDialog.dismiss();

                                    // The name is firstname and endname joined by a space; with
                                    // both missing it is a single space, which toTitleCase leaves
                                    // unchanged.
                                    String name = settings.getString("firstname","") + " " +settings.getString("endname","");
                                    String steps = cmodel.getSc();
                                    String distance = "NA";
                                    String challengeName = cmodel.getN();
                                    // steps is getSc as is; distance and challengeName are passed
                                    // along with the share message that the dialog's share button
                                    // uses.
                                    ActiveChallengeAdapter.this.showCertificateShareDialog(ctx, isUserChallengeEnded, name, steps, distance,  challengeName, shareMessage);
                                } else {
                                    mLoadingWaitDialog.dismiss();
                                    Toast.makeText(ctx, ctx.getResources().getString(R.string.SomethingWentWrong), Toast.LENGTH_SHORT).show();
                                }
                            }
                        } else {
                            mLoadingWaitDialog.dismiss();
                            Toast.makeText(ctx, ctx.getResources().getString(R.string.SomethingWentWrong), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

}
