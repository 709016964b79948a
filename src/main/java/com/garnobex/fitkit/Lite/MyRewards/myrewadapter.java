/*
 * Shows a user's reward goals as RecyclerView rows and moves each goal's stored status forward
 * while it is bound. onBindViewHolder reads one literwtransmodel, themes the card from its colour
 * string, fills the start and end dates, and picks buttons and text by status: active, expired,
 * redeemed or claimed. For active and redeemed rows it calls checkforexpiry, which may mark the
 * goal expired through Custom_functions.updaterwtrans or pass on to checkforredeem to mark it
 * redeemed. Day counts come from daysBetween, and several button taps go to the host as local
 * "claim-api" broadcasts.
 */
package com.garnobex.fitkit.Lite.MyRewards;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityOptionsCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;
import com.garnobex.fitkit.CustomFunctions.ClaimStatuses;
import com.garnobex.fitkit.CustomFunctions.Custom_functions;
import com.garnobex.fitkit.FirebaseModels.literwtransmodel;
import com.garnobex.fitkit.Lite.CustomClasses.WebActivity;
import com.garnobex.fitkit.Lite.VideoActivity;
import com.garnobex.fitkit.R;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

/**
 * Each row reads its literwtransmodel by position from mData. Status strings are compared with
 * ClaimStatuses values, and the numeric model fields (g, sc, t, cd) are strings that are parsed
 * with Integer.parseInt on every bind.
 */
public class myrewadapter extends RecyclerView.Adapter<myrewadapter.ViewHolder> {

    private final Context context;

    /**
     * The caller's list is stored, not copied, so getItemCount and every click handler see later
     * changes the caller makes to it. Click handlers read it again by the bound position when
     * tapped.
     */
    private ArrayList<literwtransmodel> mData;
    private LayoutInflater mInflater;

    DatabaseReference mDatabase;
    DatabaseReference mPostReference;
    /**
     * Supplies the language code, profile fields and address strings. checkforexpiry replaces it
     * with the preferences file named by R.string.PREFS_NAME, so rows bound after that point read
     * that file.
     */
    private SharedPreferences settings;
    SharedPreferences.Editor editor;
    /**
     * When true, both progress bars are animated from one step below their value up to it instead
     * of being set directly.
     */
    boolean isFromAct;

    /**
     * ddb is the node whose children are keyed by the reward id taken from getRef. It is read only
     * for translated titles.
     */
    public myrewadapter(Context context, ArrayList<literwtransmodel> data, SharedPreferences sett, DatabaseReference ddb, boolean isFromAnim){
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
        this.mData = data;
        settings = sett;
        this.mDatabase = ddb;
        this.isFromAct = isFromAnim;
    }

    // inflates the row layout from xml when needed
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself.
        View view = mInflater.inflate(R.layout.myrewitem, parent, false);
        return new ViewHolder(view);
    }

    // binds the data to the TextView in each row
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        // All of binding sits inside one try. A malformed field stops binding at that step and
        // leaves the rest of the row as inflated, with the trace printed. Examples are a
        // non-numeric g, sc or t, a ref with fewer than three slash-separated parts, a short cl
        // string or a null status.
        try{
            // One-element arrays hold the text colour and the two gradient colours. Both start
            // white and change only when cl is present.
            int[] scolor = new int[]{Color.WHITE};
            int[] prim_color = new int[]{Color.WHITE, Color.WHITE};

            int sessnew;

            Custom_functions custom_functions = new Custom_functions();
            // The reward id is the third part of getRef split on "/", so a ref shaped "a/b/id"
            // gives "id". The same id keys the database lookup and the WebActivity extra.
            String linktoloadcoup = "https://www.wellness-app.example/tnc/fitkitlite-reward?ref=" + mData.get(position).getRef().split("/")[2] + "&lang=" + settings.getString("lang_code", "en") + "&accesstoken=" + custom_functions.getAccToken();

            String htulink = "https://www.wellness-app.example/tnc/lite-claimprocess?ref=" + mData.get
                    (position).getRef().split("/")[2]+ "&lang=" + settings.getString
                    ("lang_code", "en") + "&accesstoken=" + custom_functions.getAccToken();

            // Binding never resets visibility, listeners or mutated backgrounds; it only sets them
            // for the current status. Holders are therefore kept out of the recycle pool, so one
            // row's hidden views, voucher block or colours cannot appear on another row.
            holder.setIsRecyclable(false);

            int now = 0;
            int session = 0;

            new ClaimStatuses();

            final Calendar start = Calendar.getInstance();
            final Calendar end = Calendar.getInstance();

            final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            final SimpleDateFormat sdf2 = new SimpleDateFormat("dd MMM yyyy");


            // The model title may hold HTML and is shown first. For any language other than "en"
            // it is replaced when the database answer arrives.
            holder.header.setText(Html.fromHtml(mData.get(position).getN()));

            if(!settings.getString("lang_code","en").equals("en"))
            {
                // A single-value read fires once and does not keep listening. The holder is
                // captured directly, which works because holders here are never reused for another
                // position. A missing node leaves the model title, and a cancelled read is
                // ignored.
                mDatabase.child(mData.get(position).getRef().split("/")[2])
                        .addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot dataSnapshot) {

                                if(dataSnapshot.exists())
                                {
                                    String str=dataSnapshot.child("n")
                                            .getValue(String.class);
                                    holder.header.setText(str);

                                }

                            }

                            @Override
                            public void onCancelled(DatabaseError databaseError) {

                            }
                        });
            }


            if(mData.get(position).getCl()!=null){
                // cl: gradient start colour, gradient end colour, light-text flag
                String[] colors = mData.get(position).getCl().split(",");

                // A colors[2] of "1" means light text: white text on the card and white buttons
                // with black text. Any other value gives the dark scheme. A cl with fewer than
                // three parts throws and ends binding.
                if(colors[2].equals("1"))
                {
                    scolor[0] = Color.parseColor("#ffffff");

                    GradientDrawable bgShape;

                    // mutate gives this view its own copy of the shared background drawable, so
                    // recolouring one row's button does not recolour every view that uses the same
                    // resource. The cast requires each of these backgrounds to be a
                    // GradientDrawable.
                    bgShape = (GradientDrawable) holder.tnc.getBackground().mutate();
                    bgShape.setColor(Color.WHITE);

                    bgShape = (GradientDrawable) holder.claim.getBackground().mutate();
                    bgShape.setColor(Color.WHITE);

                    bgShape = (GradientDrawable) holder.use_voucher.getBackground().mutate();
                    bgShape.setColor(Color.WHITE);

                    holder.tnc.setTextColor(Color.parseColor("#000000"));
                    holder.claim.setTextColor(Color.parseColor("#000000"));
                    holder.use_voucher.setTextColor(Color.parseColor("#000000"));

                    GradientDrawable bgShape2 = (GradientDrawable) holder.stts.getBackground().mutate();
                    bgShape2.setStroke(3, Color.WHITE);

                    GradientDrawable bgShape3 = (GradientDrawable) holder.srtrm.getBackground().mutate();
                    // A translucent white fill; the dark branch uses a translucent black one
                    // instead.
                    bgShape3.setColor(Color.parseColor("#45ffffff"));

                    GradientDrawable bgShape4 = (GradientDrawable) holder.voucher_block.getBackground().mutate();
                    bgShape4.setColor(Color.parseColor("#45ffffff"));
                    // The last two arguments make the voucher border dashed, with 15-pixel dashes
                    // and 15-pixel gaps.
                    bgShape4.setStroke(3, Color.WHITE,15, 15);

                    holder.copy.setImageDrawable(context.getResources().getDrawable(R.drawable.copy_vcode));

                    holder.sessioncount.setProgressDrawable(context.getResources().getDrawable(R.drawable.goalprogress));
                    holder.tencount.setProgressDrawable(context.getResources().getDrawable(R.drawable.goalprogress));

                }else
                {
                    scolor[0] = Color.parseColor("#000000");

                    GradientDrawable bgShape;

                    bgShape = (GradientDrawable) holder.tnc.getBackground().mutate();
                    bgShape.setColor(Color.BLACK);

                    bgShape = (GradientDrawable) holder.claim.getBackground().mutate();
                    bgShape.setColor(Color.BLACK);

                    bgShape = (GradientDrawable) holder.use_voucher.getBackground().mutate();
                    bgShape.setColor(Color.BLACK);

                    holder.tnc.setTextColor(Color.parseColor("#ffffff"));
                    holder.claim.setTextColor(Color.parseColor("#ffffff"));
                    holder.use_voucher.setTextColor(Color.parseColor("#ffffff"));

                    GradientDrawable bgShape2 = (GradientDrawable) holder.stts.getBackground().mutate();
                    bgShape2.setStroke(3, Color.BLACK);

                    GradientDrawable bgShape3 = (GradientDrawable) holder.srtrm.getBackground().mutate();
                    bgShape3.setColor(Color.parseColor("#10000000"));

                    GradientDrawable bgShape4 = (GradientDrawable) holder.voucher_block.getBackground().mutate();
                    bgShape4.setColor(Color.parseColor("#10000000"));
                    bgShape4.setStroke(3, Color.BLACK,15, 15);

                    holder.copy.setImageDrawable(context.getResources().getDrawable(R.drawable.copy_black));

                    holder.sessioncount.setProgressDrawable(context.getResources().getDrawable(R.drawable.tenureprog));
                    holder.tencount.setProgressDrawable(context.getResources().getDrawable(R.drawable.tenureprog));
                }

                // Colours in cl are stored without the leading "#", so "ff8800" becomes "#ff8800".
                prim_color[0] = Color.parseColor("#"+colors[0]);
                prim_color[1] = Color.parseColor("#"+colors[1]);

                // A top-left to bottom-right gradient from the first cl colour to the second, with
                // square corners.
                GradientDrawable gdnew = new GradientDrawable(
                        GradientDrawable.Orientation.TL_BR, prim_color);
                gdnew.setCornerRadius(0f);

                holder.constraintLayout.setBackground(gdnew);

                // Text colours are applied only inside this cl block. Without cl, every label
                // keeps its inflated colour and the card keeps its inflated background.
                holder.stts.setTextColor(scolor[0]);
                holder.sttstxt.setTextColor(scolor[0]);
                holder.reqsess.setTextColor(scolor[0]);
                holder.header.setTextColor(scolor[0]);

                holder.srtrm.setTextColor(scolor[0]);
                holder.fromdate.setTextColor(scolor[0]);
                holder.todate.setTextColor(scolor[0]);
                holder.hyphen.setTextColor(scolor[0]);

                holder.counttotal.setTextColor(scolor[0]);
                holder.tentotal.setTextColor(scolor[0]);
                holder.countsess.setTextColor(scolor[0]);
                holder.tensess.setTextColor(scolor[0]);

                holder.sess1.setTextColor(scolor[0]);
                holder.sess2.setTextColor(scolor[0]);

                holder.in.setTextColor(scolor[0]);
                holder.to.setTextColor(scolor[0]);
                holder.r.setTextColor(scolor[0]);

                holder.vouchercode.setTextColor(scolor[0]);
                holder.vclabel.setTextColor(scolor[0]);
            }


            try {
                // sd must be yyyy-MM-dd. The last day shown is sd plus t minus one, so a tenure t
                // of 30 ends 29 days after the start, and the start day counts as day one.
                Date date = sdf.parse(mData.get(position).getSd());

                Calendar c = Calendar.getInstance();
                c.setTime(date);
                c.add(Calendar.DATE, Integer.parseInt(mData.get(position).getT()) - 1);

                holder.fromdate.setText(context.getResources().getString(R.string.st)+": "+sdf2.format(date));
                holder.todate.setText(context.getResources().getString(R.string.ed)+": "+sdf2.format(c.getTime()));

                start.setTime(date);


                // Formatting today and parsing it back drops the time of day, leaving local
                // midnight. daysBetween then counts whole days from the start's midnight to
                // today's midnight.
                Date d = sdf.parse(sdf.format(new Date()));
                end.setTime(d);

            }catch (ParseException e) {
                // After a bad date, start and end both stay at the current time, so the elapsed
                // day count below becomes zero.
                e.printStackTrace();
            }

            // A status that matches none of the four values skips all four branches. The row then
            // gets only the shared progress, image and term fields below.
            if (mData.get(position).getS().equals(ClaimStatuses.getActive())) {

                holder.status.setVisibility(View.GONE);


                // Sessions still needed are goal g minus completed sessions sc, so g 20 and sc 7
                // show 13.
                sessnew = Integer.parseInt(mData.get(position).getG())-
                        Integer.parseInt(mData.get(position).getSc());

                holder.sess1.setText(String.valueOf(sessnew)+context.getResources().getString
                        (R.string.sess2));

                // This label is a fixed English string, unlike the other labels, which come from
                // resources.
                holder.tnc.setText("How to claim");
                holder.tnc.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The scene transition needs the hosting Activity, which
                        // FragmentComponentManager.findActivity unwraps from the context.
                        ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation((Activity) FragmentComponentManager.findActivity(context),
                                holder.tnc, "learn_more_videos");
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("show_skip", true);
                        Intent in = new Intent(context, VideoActivity.class);
                        in.putExtras(bundle);
                        // The options bundle is passed only on API 26 and above. Older devices
                        // start the same screen without the shared-element transition.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            context.startActivity(in, options.toBundle());
                        } else {
                            context.startActivity(in );
                        }
                    }
                });

                // In the active state the buttons swap roles: tnc opens the claim video and claim
                // opens the terms page.
                holder.claim.setText(context.getResources().getString(R.string.terms_conditions));

                holder.claim.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        custom_functions.showTnc(context, linktoloadcoup,"0");
                    }
                });

                // This runs after the row is filled and may write a new status to the database.
                // This bind does not redraw the row for that status.
                checkforexpiry(position);

            }else if(mData.get(position).getS().equals(ClaimStatuses.getExpired())){
                holder.stts.setText(context.getResources().getString(R.string.rew_exp));

                sessnew = Integer.parseInt(mData.get(position).getG())-
                        Integer.parseInt(mData.get(position).getSc());

                // g and sc are compared as strings. When they are equal, miss_redeem is shown
                // without a session count; otherwise the count still missing, g minus sc, is
                // shown.
                if(mData.get(position).getG().equals(mData.get(position).getSc()))
                {
                    holder.sttstxt.setText(context.getResources().getString(R.string.miss_redeem));
                    holder.reqsess.setVisibility(View.GONE);
                }else{
                    holder.sttstxt.setText(context.getResources().getString(R.string.miss_rew));
                    holder.reqsess.setText(sessnew+context.getResources().getString(R.string.sess));
                }

                // Expired rows hide the remaining-days text and the whole button row, so no action
                // is offered.
                holder.textlayout.setVisibility(View.GONE);
                holder.butlay.setVisibility(View.GONE);

            }else if(mData.get(position).getS().equals(ClaimStatuses.getRedeemed())){

                holder.stts.setText(context.getResources().getString(R.string.goal_ach));

                holder.sttstxt.setText(context.getResources().getString(R.string.earn_rew));
                holder.reqsess.setText(mData.get(position).getG()+context.getResources().getString(R.string.sess));

                holder.textlayout.setVisibility(View.GONE);
                // claim is not rebound here, so it keeps the ViewHolder constructor's listener and
                // sends the "claim-api" broadcast for this position. tnc shows the terms page.
                holder.tnc.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        custom_functions.showTnc(context, linktoloadcoup, "0");
                    }
                });

                // A redeemed reward can still be moved to expired here. checkforredeem does
                // nothing for it, because checkforredeem acts only on active rows.
                checkforexpiry(position);
            }else if(mData.get(position).getS().equals(ClaimStatuses.getClaimed())){

                holder.stts.setText(context.getResources().getString(R.string.redeemed));

                holder.sttstxt.setText(context.getResources().getString(R.string.earn_rew));
                holder.reqsess.setText(mData.get(position).getG()+context.getResources().getString(R.string.sess));

                holder.textlayout.setVisibility(View.GONE);
                // Claimed rows replace the progress area with the voucher block that holds the
                // code.
                holder.progress.setVisibility(View.GONE);


                holder.voucher_block.setVisibility(View.VISIBLE);
                holder.vouchercode.setText(mData.get(position).getVc());

                holder.copy.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                        // The code is read from mData through the captured position at tap time,
                        // not from the text view.
                        ClipData clip = ClipData.newPlainText("copied_text", mData.get(position).getVc());
                        clipboard.setPrimaryClip(clip);

                        Toast.makeText(context, context.getResources().getString(R.string.copied), Toast.LENGTH_SHORT).show();
                    }
                });

                holder.tnc.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        custom_functions.showTnc(context, linktoloadcoup,"0");
                    }
                });

                holder.claim.setText(context.getResources().getString(R.string.how_to_use));
                holder.claim.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        custom_functions.showTnc(context, htulink,"1");
                    }
                });

                // A null lt leaves use_voucher as inflated, with no listener.
                if(mData.get(position).getLt()!=null)
                {
                    if(mData.get(position).getLt().equals("2"))
                    {
                        holder.use_voucher.setVisibility(View.VISIBLE);
                        holder.use_voucher.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // For lt "2" the host handles the voucher through the same
                                // "claim-api" broadcast as the claim button. The "external" extra
                                // marks this source.
                                Intent intent = new Intent("claim-api");
                                intent.putExtra("item", position);
                                intent.putExtra("external", true);
                                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                            }
                        });
                    }else{
                        holder.use_voucher.setVisibility(View.VISIBLE);
                        holder.use_voucher.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                // Fires the copy button's listener first, so the code is on the
                                // clipboard and the toast shows before the web screen opens.
                                holder.copy.performClick();

                                // The web screen gets the reward id, the voucher code and stored
                                // profile fields as extras. Missing preferences are sent as empty
                                // strings.
                                Intent intent = new Intent(context, WebActivity.class);
                                intent.putExtra("redirect_url","https://www.wellness-app.example/lite/redirect");
                                intent.putExtra("rewardid",mData.get(position).getRef().split("/")[2]);
                                intent.putExtra("cid",settings.getString("corpid",""));
                                intent.putExtra("type","0");
                                intent.putExtra("ts","");
                                intent.putExtra("voucher",mData.get(position).getVc());
                                intent.putExtra("cc",settings.getString("countrycode",""));
                                intent.putExtra("phone",settings.getString("mobile_lite",""));
                                intent.putExtra("first_name",settings.getString("firstname",""));
                                intent.putExtra("last_name",settings.getString("endname",""));
                                intent.putExtra("email",settings.getString("email_lite",""));

                                // loi is a comma-separated address whose fields 0, 1, 2 and 4
                                // become address2, city, state and zip. A stored value with fewer
                                // than five parts throws here, inside the click handler and
                                // outside the bind try block.
                                if(settings.getString("loi","").equals(""))
                                {
                                    intent.putExtra("city","");
                                    intent.putExtra("state","");
                                    intent.putExtra("zip","");
                                    intent.putExtra("address2","");
                                }else{
                                    ArrayList<String> ad = new ArrayList<String>();
                                    ad = new ArrayList<String>(Arrays.asList(settings.getString("loi", "").split(",")));

                                    intent.putExtra("city",ad.get(1));
                                    intent.putExtra("state",ad.get(2));
                                    intent.putExtra("zip",ad.get(4));
                                    intent.putExtra("address2",ad.get(0));
                                }

                                // An empty or missing ai sends an empty address1, as loi does for
                                // its fields.
                                if(!settings.getString("ai","").equals(""))
                                {
                                    intent.putExtra("address1",settings.getString("ai",""));
                                }
                                else{
                                    intent.putExtra("address1","");
                                }
                                context.startActivity(intent);

                            }
                        });
                    }
                }

            }

            // Whole days from the start date to today: 4 when the reward started four days ago,
            // and zero on the start day.
            long diff = daysBetween(start, end);

            int diffInt = (int) diff;

            now = diffInt;

            String lsreward = mData.get(position).getLs();

            // Today's day-of-year number, from 1 to 366, is what ls is compared with.
            long dayOfYear = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);

            // When ls matches today's day number, today counts as an extra day, so four elapsed
            // days become session 5.
            if (lsreward.equals(String.valueOf(dayOfYear)))
            {
                session = now + 1;
            }else{
                session = now;
            }

            // Clamped so the day count never exceeds tenure t, even after the last day.
            if(session > Integer.parseInt(mData.get(position).getT()))
            {
                session = Integer.parseInt(mData.get(position).getT());
            }

            // This bar tracks sessions against the goal; the second bar, further down, tracks days
            // against the tenure.
            holder.sessioncount.setMax(Integer.parseInt(mData.get(position).getG()));

            if(this.isFromAct)
            {
                // Only the last step is animated, from sc minus one to sc over 1000 ms.
                int afn = Integer.parseInt(mData.get(position).getSc());
                int ks = afn - 1;

                ProgressBarAnimation tenanim = new ProgressBarAnimation(holder.sessioncount,
                        ks, afn);
                tenanim.setDuration(1000);
                holder.sessioncount.startAnimation(tenanim);

            }else{
                holder.sessioncount.setProgress(Integer.parseInt(mData.get(position).getSc()));
            }

            holder.counttotal.setText(mData.get(position).getSc()+"/"+mData.get(position).getG());

            // Days left in the tenure: t 30 and session 5 give 25. The clamp above keeps this from
            // going negative.
            int rew_days = Integer.parseInt(mData.get(position).getT())-session;
            holder.sess2.setText(rew_days+context.getResources().getString(R.string.day_s1));

            holder.tencount.setMax(Integer.parseInt(mData.get(position).getT()));

            if(this.isFromAct){
                // The same one-step animation for the day bar; on day zero it starts from minus
                // one.
                ProgressBarAnimation tenanim = new ProgressBarAnimation(holder.tencount,
                        session - 1, session);
                tenanim.setDuration(1000);
                holder.tencount.startAnimation(tenanim);

            }else{
                holder.tencount.setProgress(session);
            }

            holder.tentotal.setText(session+"/"+mData.get(position).getT());

            // Loads the reward picture named by rp into offerimage, with the host Activity
            // unwrapped from the context as in the click handlers.
            custom_functions.imagedownloadlite(holder.offerimage,  mData.get(position).getRp(), "1", "rp", (Activity) FragmentComponentManager.findActivity(context));

            String gr = mData.get(position).getGr();

            int grI = -1;

            // gr codes are remapped before display: "1", "2" and "3" become short, mid and long
            // term, and "0" hides the label. Any other value leaves grI at -1, so the label keeps
            // its inflated text. A null gr throws in the string switch and ends binding.
            switch (gr) {
                case "0":
                    grI = 3;
                    break;
                case "1":
                    grI = 0;
                    break;
                case "2":
                    grI = 1;
                    break;
                case "3":
                    grI = 2;
                    break;
            }

            switch (grI) {
                case 0:
                    //short term
                    holder.srtrm.setText(context.getResources().getString(R.string.short_term));
                    break;
                case 1:
                    //mid term
                    holder.srtrm.setText(context.getResources().getString(R.string.mid_term));
                    break;
                case 2:
                    //long term
                    holder.srtrm.setText(context.getResources().getString(R.string.long_term));
                    break;
                case 3:
                    // INVISIBLE rather than GONE keeps the label's space in the layout.
                    holder.srtrm.setVisibility(View.INVISIBLE);
                    break;
            }
        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    // stores and recycles views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView offerimage;
        TextView claim, tnc;

        TextView reqsess, in, to,hyphen,  sess1, sess2, r, sttstxt;
        TextView fromdate, todate, use_voucher;

        ImageView copy;
        TextView stts, srtrm, tensess,counttotal,tentotal,vouchercode, achieve, vclabel, header;
        TextView countsess;
        LinearLayout textlayout, butlay;
        ProgressBar sessioncount, tencount;
        RelativeLayout status, voucher_block;
        LinearLayout progress;
        ConstraintLayout constraintLayout;


        /**
         * Looks up each view once per holder. onBindViewHolder then uses these references without
         * further lookups.
         */
        ViewHolder(View itemView) {
            super(itemView);

            in = itemView.findViewById(R.id.in);
            to = itemView.findViewById(R.id.to);
            r = itemView.findViewById(R.id.r);

            progress = itemView.findViewById(R.id.progress);
            voucher_block = itemView.findViewById(R.id.voucher_block);
            vouchercode = itemView.findViewById(R.id.vc);
            copy = itemView.findViewById(R.id.copycode);
            vclabel = itemView.findViewById(R.id.vclabel);

            butlay = itemView.findViewById(R.id.butlay);
            hyphen = itemView.findViewById(R.id.hyphen);

            textlayout = itemView.findViewById(R.id.textlayout);

            srtrm = itemView.findViewById(R.id.rewardtype);

            constraintLayout = itemView.findViewById(R.id.constlay);
            reqsess = itemView.findViewById(R.id.reqsess);

            claim =  itemView.findViewById(R.id.claim);
            tnc = itemView.findViewById(R.id.tnc);

            offerimage = itemView.findViewById(R.id.partnerimage);

            sess1 =  itemView.findViewById(R.id.sess1);
            sess2 = itemView.findViewById(R.id.sess2);

            status = itemView.findViewById(R.id.fs);
            stts = itemView.findViewById(R.id.stts);
            sttstxt = itemView.findViewById(R.id.sttstxt);

            sessioncount = itemView.findViewById(R.id.session_progress);
            tencount = itemView.findViewById(R.id.tenure_progress);

            header = itemView.findViewById(R.id.rewardtitle);

            fromdate = itemView.findViewById(R.id.fromdate);
            todate = itemView.findViewById(R.id.todate);

            use_voucher = itemView.findViewById(R.id.use_voucher);

            countsess = itemView.findViewById(R.id.session_progress_label);
            tensess = itemView.findViewById(R.id.tenure_progress_label);

            counttotal = itemView.findViewById(R.id.session_progress_end);
            tentotal = itemView.findViewById(R.id.tenure_progress_end);

            // Only claim gets a listener here. onBindViewHolder replaces it for active and claimed
            // rows, so it stays in effect for redeemed rows.
            claim.setOnClickListener(this);

        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition gives the row's current position, or RecyclerView.NO_POSITION
            // (-1) while the row is being removed, and that value is sent as the item.
            int click = getAdapterPosition();
            // The host receives only the position in "item" and looks the reward up itself. Unlike
            // the lt "2" voucher button, no "external" extra is added.
            Intent intent = new Intent("claim-api");
            intent.putExtra("item", click);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
    }

    /**
     * Marks an active reward as redeemed once sc reaches the goal, for example g 20 with sc 20 or
     * 21. It is called only from checkforexpiry when the reward has not expired, so a non-numeric
     * g or sc is caught by that method's catch.
     */
    private void checkforredeem(int pos) {
        int goal = Integer.parseInt(mData.get(pos).getG());
        int sessioncount = Integer.parseInt(mData.get(pos).getSc());
        new ClaimStatuses();
        if(ClaimStatuses.getActive().equals(mData.get(pos).getS()) &&
                goal <= sessioncount){
            new Custom_functions().updaterwtrans(mData.get(pos), ClaimStatuses.getRedeemed(), settings, (Activity) FragmentComponentManager.findActivity(context));
        }
    }

    @Override
    public int getItemCount() {
        // Counts the caller's list as it is now.
        return mData.size();
    }

    /**
     * Expires a reward when its remaining sessions cannot fit in the days left or its coupon end
     * date has passed; otherwise it hands off to checkforredeem. Any bad field is caught and
     * printed, leaving the status unchanged.
     */
    private void checkforexpiry(int pos){
        // Replaces the settings field for the whole adapter, not just for this check.
        settings = context.getSharedPreferences(context.getResources().getString(R.string.PREFS_NAME), 0);

        new ClaimStatuses();

        final Calendar start = Calendar.getInstance();
        final Calendar enddate = Calendar.getInstance();
        final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

        try{
            int goal = Integer.parseInt(mData.get(pos).getG());
            int sessioncount = Integer.parseInt(mData.get(pos).getSc());
            Date date = sdf.parse(mData.get(pos).getSd());
            // start becomes the last tenure day, sd plus t minus one.
            int tenure = Integer.parseInt(mData.get(pos).getT())-1;
            start.setTime(date);
            start.add(Calendar.DATE, tenure);


            Date d = sdf.parse(sdf.format(new Date()));
            enddate.setTime(d);

            // Days from today to the last tenure day. A 30-day tenure that started ten days ago
            // gives 19, and the last day itself gives zero.
            long diff = daysBetween(enddate, start);
            String lsreward = mData.get(pos).getLs();

            long dayOfYear = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
            long sesselapsed;

            // If ls equals today's day-of-year number, only the remaining days count. Otherwise
            // today adds one, giving 19 or 20 in the example above.
            if (lsreward.equals(String.valueOf(dayOfYear)))
            {
                sesselapsed = diff;
            }else{
                sesselapsed = diff +1;
            }

            Calendar ce = Calendar.getInstance();

            Calendar currentenddate = Calendar.getInstance();

            Calendar now = Calendar.getInstance();

            // Coupon end date: explicit ce, or start date plus tenure plus claim days
            if(mData.get(pos).getCe().equals(""))
            {
                Date dc = sdf.parse(mData.get(pos).getSd());
                currentenddate.setTime(dc);

                // This is the same Calendar object as currentenddate, not a copy, so the add below
                // changes both. With t 30 and cd 7, the end is sd plus 36 days.
                Calendar current_after_tenure_date = currentenddate;

                int tl = Integer.parseInt(mData.get(pos).getT());
                int cdl = Integer.parseInt(mData.get(pos).getCd());

                int totallefttodays = tl+cdl;

                int subtenuresec = totallefttodays-1;

                current_after_tenure_date.add(Calendar.DATE, subtenuresec);
                ce = current_after_tenure_date;
            }else{
                Date dc = sdf.parse(mData.get(pos).getCe());
                ce.setTime(dc);
            }

            // Sessions still needed; zero or negative once the goal is met.
            int tmp = goal-sessioncount;

            // Expire when the remaining sessions no longer fit in the days left, or the coupon end date has passed
            if (tmp > sesselapsed && tmp > 0 || (ce.compareTo(now)<0)){
                // Because && binds before ||, the tenure test needs tmp to be above zero and above
                // the days left. For example, 22 sessions needed with 20 days left expires the
                // reward. A passed coupon date alone also expires a reward whose goal is met.
                new Custom_functions().updaterwtrans(mData.get(pos), ClaimStatuses.getExpired(), settings, (Activity) FragmentComponentManager.findActivity(context));
            }else{
                // Reached only when neither test holds; checkforredeem then acts only on active
                // rows.
                checkforredeem(pos);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Shifts both times by their zone and daylight-saving offsets, so the difference is in local
     * clock time and a day that spans a clock change still counts as a full day. toDays truncates
     * toward zero, so two local midnights three days apart give 3, and a start later than the end
     * gives zero or a negative count.
     */
    private static long daysBetween(Calendar startDate, Calendar endDate) {
        long diff = (endDate.getTimeInMillis() + endDate.get(Calendar.ZONE_OFFSET) + endDate.get(Calendar.DST_OFFSET))
                - (startDate.getTimeInMillis() + startDate.get(Calendar.ZONE_OFFSET) + startDate.get(Calendar.DST_OFFSET));

        long diffDays = TimeUnit.MILLISECONDS.toDays(diff);

        return diffDays;
    }

}
