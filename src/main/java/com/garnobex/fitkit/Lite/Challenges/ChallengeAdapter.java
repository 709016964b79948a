/*
 * Binds a list of challenge records into card rows, one per item, showing the name, description,
 * premium badge, category tag, reward images and a start or join deadline line. Each bind reads a
 * comma-separated colour string that sets the card gradient, the text colour and which tag image
 * is used. When a challenge starts within a day, a per-row CountDownTimer kept on the ViewHolder
 * ticks once a second. The holder cancels that timer on detach and rebinds itself on reattach.
 * Tapping the action button opens ChallengeDetail with the record, its texts and its colours.
 */
package com.garnobex.fitkit.Lite.Challenges;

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
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityOptionsCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.material.card.MaterialCardView;
import com.garnobex.fitkit.CustomFunctions.Custom_functions;
import com.garnobex.fitkit.Fontpackage.openmedium;
import com.garnobex.fitkit.Fontpackage.openregular;
import com.garnobex.fitkit.R;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;

public class ChallengeAdapter extends RecyclerView.Adapter<ChallengeAdapter.ViewHolder> {

    private ArrayList<Challengemodel> mData;
    private LayoutInflater mInflater;
    SharedPreferences settings;
    /**
     * Used directly for resources, and also resolved to its Activity for Glide, image loading, the
     * shared-element transition and starting the detail screen.
     */
    Context ctx;
    public ChallengeAdapter(Context context, ArrayList<Challengemodel> data, SharedPreferences settings) {
        this.mInflater = LayoutInflater.from(context);
        this.ctx=context;
        this.mData = data;
        this.settings =settings;
    }

    @Override
    public ChallengeAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = mInflater.inflate(R.layout.new_challenge_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ChallengeAdapter.ViewHolder holder, final int position) {
        try {
            // Holders are never recycled, so each row keeps its own views and timer. Any earlier
            // timer is cancelled first so a rebind, such as the one from the attach listener,
            // never leaves two timers writing to the same TextView.
            holder.setIsRecyclable(false);
            if (holder.countDownTimer != null) {
                holder.countDownTimer.cancel();
                holder.countDownTimer = null;
            }
            Custom_functions customFunctions=new Custom_functions();

            // These are one-element or small arrays rather than plain locals so the anonymous
            // click listener can read values that are assigned later in this method. cl is only
            // filled at click time, and rgb and cll stay -1 when the record has no colour string.
            int[] cl = new int[3];
            int[] rgb = {-1, -1};

            String[] lang = new String[2];
            int[] cll = {-1};
            lang[0] = mData.get(position).getN();
            lang[1] = mData.get(position).getDes();

            // Only the exact string "1" marks a premium challenge. A null value hides the badge.
            if(mData.get(position).getP()!=null && mData.get(position).getP().equals("1")){
                holder.prem_tag_lay.setVisibility(View.VISIBLE);
                Glide.with((Activity) FragmentComponentManager.findActivity(ctx))
                        .asGif()
                        .load(R.drawable.premium_white)
                        .into(holder.prem_tag);
            } else {
                holder.prem_tag_lay.setVisibility(View.GONE);
            }

            // Only categories "1", "2" and "3" get a tag, and the colour block below picks which
            // image it shows.
            if(mData.get(position).getCat()!=null && (mData.get(position).getCat().equals("1") || mData.get(position).getCat().equals("2") || mData.get(position).getCat().equals("3"))){
                holder.catimg.setVisibility(View.VISIBLE);
            }


            holder.title.setText(lang[0]);
            holder.detail.setText(lang[1]);


            SimpleDateFormat ft = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

            SimpleDateFormat format1 = new SimpleDateFormat("dd MMM hh aa");
            try {
                Calendar c = Calendar.getInstance();
                Calendar c1 = Calendar.getInstance();
                Calendar cn = Calendar.getInstance();
                // A ParseException from either date skips only this block and leaves issue_Date as
                // it was. The rest of the bind still runs.
                c.setTime(ft.parse(mData.get(position).getEd()));
                c1.setTime(ft.parse(mData.get(position).getSd()));
                // The join deadline is one day before the end for category "2", and getTe() days
                // before the end otherwise. A non-numeric getTe() throws NumberFormatException,
                // which the outer catch takes, abandoning the rest of this bind.
                if (mData.get(position).getCat() != null && mData.get(position).getCat().equals("2")) {
                    c.add(Calendar.DATE, -1);
                } else {
                    c.add(Calendar.DATE, -Integer.parseInt(mData.get(position).getTe()));
                }


                String ed = format1.format(c.getTime());
                String stdd = format1.format(c1.getTime());
                // There are three outcomes: not started yet gives a countdown or a day count,
                // started but before the deadline gives "Join before", and past the deadline hides
                // the line.
                if (cn.compareTo(c1) < 0) {
                    holder.issue_Date.setVisibility(View.VISIBLE);
                    long millis = c1.getTimeInMillis() - cn.getTime().getTime();
                    CountDownTimer countDownTimer = new CountDownTimer(millis, 1000) {
                        public void onTick(long millisUntilFinished) {
                            // For 3,723,000 ms left this gives 1 hour, 62 % 60 = 2 minutes and
                            // 3723 % 60 = 3 seconds, shown as "01:02:03".
                            String hms = String.format("%02d:%02d:%02d", TimeUnit.MILLISECONDS.toHours(millisUntilFinished),  /* TimeUnit.MILLISECONDS.toMinutes() is not the same thing */TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) % TimeUnit.HOURS.toMinutes(1), TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) % TimeUnit.MINUTES.toSeconds(1));
                            holder.issue_Date.setText("Starts in " + hms);

                        }

                        public void onFinish() {
                            holder.issue_Date.setText("Starts in 00:00:00");
                        }
                    };
                    // Beyond one day only whole days are shown, by integer division, so
                    // 200,000,000 ms gives "Starts in 2 days". The timer is never started here.
                    // Exactly 86,400,000 ms still takes the ticking path.
                    if(millis>86400000){
                        countDownTimer.cancel();
                        holder.issue_Date.setText("Starts in " + millis/86400000 + " days");
                    } else{
                        // Kept on the holder so the next bind and onViewDetachedFromWindow can
                        // cancel it.
                        holder.countDownTimer = countDownTimer;
                        countDownTimer.start();
                    }

                } else {
                    if (cn.compareTo(c) < 0) {
                        holder.issue_Date.setVisibility(View.VISIBLE);
                        holder.issue_Date.setText("Join before: " + ed);
                    } else {
                        holder.issue_Date.setVisibility(View.GONE);
                    }

                }

            } catch (ParseException e) {
                e.printStackTrace();
            }

            if (mData.get(position).getCl() != null) {
                // Expects at least three parts: two hex colours without "#", then a flag where "1"
                // means white text on a dark gradient. Fewer parts throws
                // ArrayIndexOutOfBoundsException, caught by the outer catch.
                String[] clstring = mData.get(position).getCl().split(",");
                if (clstring[2].equals("1")) {
                    // mutate() gives this button its own drawable state, so recolouring it does
                    // not change other views that share the same background. The cast needs the
                    // background to be a GradientDrawable.
                    cll[0] = Color.parseColor("#ffffff");
                    ((GradientDrawable) holder.actrew.getBackground().mutate()).setColor(Color.WHITE);
                    holder.actrew.setTextColor(Color.parseColor("#000000"));
                    if(mData.get(position).getCat()!=null && mData.get(position).getCat().equals("1")) {
                        holder.catimg.setImageDrawable(ctx.getResources().getDrawable(R.mipmap.team_tag_white_text));
                    } else if(mData.get(position).getCat()!=null && mData.get(position).getCat().equals("2")){
                        holder.catimg.setImageDrawable(ctx.getResources().getDrawable(R.mipmap.collective_tag_white));
                    } else if(mData.get(position).getCat()!=null && mData.get(position).getCat().equals("3")){
                        holder.catimg.setImageDrawable(ctx.getResources().getDrawable(R.mipmap.self_challenge_tag));
                    }
                } else {
                    cll[0] = Color.parseColor("#000000");
                    ((GradientDrawable) holder.actrew.getBackground().mutate()).setColor(Color.BLACK);
                    holder.actrew.setTextColor(Color.parseColor("#ffffff"));
                    if(mData.get(position).getCat()!=null && mData.get(position).getCat().equals("1")) {
                        holder.catimg.setImageDrawable(ctx.getResources().getDrawable(R.mipmap.team_tag_black_text));
                    } else if(mData.get(position).getCat()!=null && mData.get(position).getCat().equals("2")){
                        holder.catimg.setImageDrawable(ctx.getResources().getDrawable(R.mipmap.collective_tag_black));
                    } else if(mData.get(position).getCat()!=null && mData.get(position).getCat().equals("3")){
                        holder.catimg.setImageDrawable(ctx.getResources().getDrawable(R.mipmap.self_challenge_tag_black));
                    }
                }
                // For "ff0000,0000ff,1" the card fades from red at the top left to blue at the
                // bottom right, with white text and a white button carrying black text.
                rgb[0] = Color.parseColor("#" + clstring[0]);
                rgb[1] = Color.parseColor("#" + clstring[1]);
                GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.TL_BR, new int[]{rgb[0], rgb[1]});
                gd.setCornerRadius(0f);
                holder.st.setBackground(gd);
                holder.title.setTextColor(cll[0]);
                holder.detail.setTextColor(cll[0]);
                holder.issue_Date.setTextColor(cll[0]);

            }
            // The "1" and "rp"/"flc"/"rt" arguments are passed through to Custom_functions, which
            // decides how they are used.
            customFunctions.imagedownloadlite(holder.logo, mData.get(position).getRp(), "1", "rp", (Activity) FragmentComponentManager.findActivity(ctx));

            // getFlc() takes priority over getRt() whenever it is non-null and non-empty.
            if (mData.get(position).getFlc() != null && !mData.get(position).getFlc().equals("")) {
                customFunctions.imagedownloadlite(holder.rewimg, mData.get(position).getFlc(), mData.get(position).getImg(), "flc", (Activity) FragmentComponentManager.findActivity(ctx));
            } else {
                customFunctions.imagedownloadlite(holder.rewimg, mData.get(position).getRt(), mData.get(position).getImg(), "rt", (Activity) FragmentComponentManager.findActivity(ctx));
            }
            holder.actrew.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Colours are copied at click time from values this bind already set, giving
                    // the detail screen the gradient start, gradient end and text colour in that
                    // order.
                    cl[0] = rgb[0];
                    cl[1] = rgb[1];
                    cl[2] = cll[0];
                    ActivityOptionsCompat options=ActivityOptionsCompat.makeSceneTransitionAnimation

                            (  (Activity) FragmentComponentManager.findActivity(ctx), (View)holder.maincard, "cardMain"   );
                    Bundle bundle = new Bundle();
                    // The record is cast to Serializable, so Challengemodel must implement it or
                    // this throws ClassCastException. fromActive is always false from this list.
                    bundle.putSerializable("challengemodel", (Serializable) mData.get(position));
                    bundle.putStringArray("lang",lang);
                    bundle.putIntArray("cl",cl);
                    bundle.putBoolean("fromActive", false);
                    Intent i = new Intent(ctx, ChallengeDetail.class);
                    i.putExtras(bundle);
                    // The shared-element animation on maincard, named "cardMain", is only used
                    // from API 26 upward. Older devices open the screen with no transition.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        ctx.startActivity(i,options.toBundle());
                    } else {
                        ctx.startActivity(i);
                    }

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView issue_Date;
        openmedium title;
        LinearLayout st;
        MaterialCardView maincard,prem_tag_lay;
        ImageView logo,rewimg,catimg,prem_tag;
        openregular detail;
        openmedium actrew;
        CountDownTimer countDownTimer;
        /**
         * Set only when a running timer was cancelled on detach, so reattaching rebinds just the
         * rows that actually lost a countdown.
         */
        boolean timerStopped;

        ViewHolder(View itemView) {
            super(itemView);
            issue_Date = itemView.findViewById(R.id.issue_date);
            st=itemView.findViewById(R.id.st);
            maincard=itemView.findViewById(R.id.maincard);
            prem_tag_lay=itemView.findViewById(R.id.prem_tag_lay);
            prem_tag=itemView.findViewById(R.id.prem_tag);
            title=itemView.findViewById(R.id.title);
            detail=itemView.findViewById(R.id.detail);
            logo= itemView.findViewById(R.id.logo);
            actrew = itemView.findViewById(R.id.actrew);
            rewimg=itemView.findViewById(R.id.rewimg);
            catimg=itemView.findViewById(R.id.catimg);
            itemView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    if (timerStopped) {
                        timerStopped = false;
                        int pos = getAdapterPosition();
                        if (pos != RecyclerView.NO_POSITION) {
                            // Rebinding recomputes the remaining time from the current clock, so
                            // the countdown resumes correctly instead of continuing from the value
                            // shown before detach.
                            onBindViewHolder(ViewHolder.this, pos);
                        }
                    }
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    if (countDownTimer != null) {
                        countDownTimer.cancel();
                        countDownTimer = null;
                        timerStopped = true;
                    }
                }
            });
        }
    }
}
