/*
 * Binds a list of refrewmodel rewards into cards for a RecyclerView, choosing one of two row
 * layouts from the whichList number passed to the constructor. Each bind loads the banner with
 * Glide from an id/img URL, fills the text views, wires the terms link to Custom_functions.showTnc
 * and turns the value from Custom_functions.isUserAge into an "Expiring…" label. Tapping the
 * redeem card sends a local "spend_gp" broadcast carrying whichList and the item position, so the
 * redemption itself is handled by whoever receives that broadcast.
 */
package com.garnobex.fitkit.Lite.GFPoints;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.card.MaterialCardView;
import com.garnobex.fitkit.CustomFunctions.Custom_functions;
import com.garnobex.fitkit.FirebaseModels.refrewmodel;
import com.garnobex.fitkit.R;

import java.util.ArrayList;

public class newrewadapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Held by reference; getItemCount and every bind index into it by adapter position, so after
     * changing it the caller has to notify the adapter.
     */
    ArrayList<refrewmodel> mData ;
    Context ctx ;
    SharedPreferences settings ;
    /**
     * Picks the row layout (4, 5 or 6 select view_all_gp_reward, anything else gp_newrew_item) and
     * is sent back as the "spend" extra on redeem.
     */
    int whichList;

    public newrewadapter(Context context, ArrayList<refrewmodel> gprewards, SharedPreferences setting, int which_list) {
        this.ctx = context ;
        this.mData = gprewards ;
        this.settings = setting ;
        whichList = which_list;
    }

    /**
     * Looks up the child views once per row; both layouts inflated in onCreateViewHolder need
     * these ids, since a missing id leaves the field null.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder{
        TextView title,desc,date,points, tnc, redeem_for;
        ImageView  banner ;
        MaterialCardView actrew ;
        LinearLayout points_label_info ;

        public MyViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title) ;
            banner = itemView.findViewById(R.id.reward_banner) ;
            desc = itemView.findViewById(R.id.detail) ;
            date = itemView.findViewById(R.id.valid_till) ;
            points = itemView.findViewById(R.id.points) ;
            tnc = itemView.findViewById(R.id.tncrew) ;
            actrew = itemView.findViewById(R.id.redeem_now) ;
            redeem_for = itemView.findViewById(R.id.redeem_for) ;
            points_label_info = itemView.findViewById(R.id.points_label_info) ;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        if(whichList == 4|| whichList ==5 || whichList == 6){
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_all_gp_reward, parent, false);
        }else{
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.gp_newrew_item, parent, false);
        }
        return new newrewadapter.MyViewHolder(view);
    }

    @SuppressLint({"UseCompatLoadingForDrawables", "SetTextI18n"})
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder mainholder, final int position) {
        // Keeps this holder out of the recycle pool, so listeners and the INVISIBLE state set
        // below are not carried to another position's row.
        mainholder.setIsRecyclable(false);
        final MyViewHolder holder = (MyViewHolder) mainholder ;
        final Custom_functions custom_functions = new Custom_functions() ;
        // Built per item from its id, the lang_code preference (defaulting to "en") and the
        // current access token; the tnc listener below captures it.
        String linktoload = "https://www.rewards-host.example/tnc/referral-reward?ref="+mData.get(position).getId()+"&lang="+settings.getString("lang_code","en")+"&accesstoken="+custom_functions.getAccToken() ;

        // The same drawable stands in while the banner loads and when the load fails.
        RequestOptions requestOptions = new RequestOptions()
                .placeholder(ctx.getResources().getDrawable(R.mipmap.gp_placeholder))
                .error(ctx.getResources().getDrawable(R.mipmap.gp_placeholder)) ;
        String l ;
        // With id "12" and img "a", this resolves to …/uploads/gpreward/12/a.png.
        l = "https://www.rewards-host.example/uploads/gpreward/"+mData.get(position).getId()+"/"+mData.get(position).getImg()+".png" ;
        Glide.with(ctx).load(l).apply(requestOptions).into(holder.banner);

        // position is captured at bind time, which holds because the holder is never rebound to
        // another row.
        holder.actrew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The card is disabled and re-enabled within the same click, around the broadcast;
                // the extras let a receiver tell which list and which item were tapped.
                holder.actrew.setEnabled(false);
                Intent i = new Intent("spend_gp");
                i.putExtra("spend",whichList);
                i.putExtra("pos",position);
                LocalBroadcastManager.getInstance(ctx).sendBroadcast(i);
                holder.actrew.setEnabled(true);
            }
        });
        holder.points.setText(mData.get(position).getG());
        holder.title.setText(mData.get(position).getN());
        holder.desc.setText(mData.get(position).getD());
        holder.tnc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                custom_functions.showTnc(ctx,linktoload,"0") ;
            }
        });
        // remaining time in minutes, split into days, hours and minutes
        long ldata = custom_functions.isUserAge(mData.get(position).getUg(),mData.get(position).getEd(),settings,true) ;
        // Hours is the total count, not the remainder after days: ldata 1500 gives days 1, hours
        // 25, min 0; ldata 45 gives days 0, hours 0, min 45.
        int days = (int) (ldata/(60* 24)) ;
        int hours = (int) (ldata/(60)) ;
        int min = (int) (ldata%(60)) ;
        // Above 99 days the label is hidden; a negative days value matches none of the inner
        // branches, so the view keeps its inflated text.
        if(days<=99) {
            if (days == 0) {
                String expires = "Expiring in ";
                // Under an hour shows minutes (45 gives "Expiring in 45 mins"), otherwise whole
                // hours (300 gives "Expiring in 5 hours"). Division truncates toward zero, so
                // ldata from -60 to -119 gives hours -1 and takes the hours branch.
                if(hours<1 && hours!=-1){
                    expires+=min+" mins" ;
                }else {
                    expires += hours + " hours";
                }
                SpannableString ss = new SpannableString(expires);
                // Used only for styling: brand colour without underline; its onClick does nothing.
                ClickableSpan clickableSpan2 = new ClickableSpan() {
                    @Override
                    public void updateDrawState(@NonNull TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setUnderlineText(false);
                        ds.setColor(ctx.getResources().getColor(R.color.brand_Primary));
                    }

                    @Override
                    public void onClick(@NonNull View widget) {
                    }
                };
                // Indices 12 to 14 cover the two characters right after the 12-character "Expiring
                // in ", i.e. the start of the number.
                ss.setSpan(clickableSpan2, 12, 14, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.date.setText(ss);
                // A ClickableSpan only receives touches when the TextView has LinkMovementMethod
                // set.
                holder.date.setMovementMethod(LinkMovementMethod.getInstance());
            } else if (days == 1) {
                SpannableString ss = new SpannableString("Expiring tomorrow ");
                ClickableSpan clickableSpan2 = new ClickableSpan() {
                    @Override
                    public void updateDrawState(@NonNull TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setUnderlineText(false);
                        ds.setColor(ctx.getResources().getColor(R.color.brand_Primary));
                    }

                    @Override
                    public void onClick(@NonNull View widget) {
                    }
                };
                // Indices 9 to 17 cover exactly "tomorrow" after "Expiring ".
                ss.setSpan(clickableSpan2, 9, 17, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.date.setText(ss);
                holder.date.setMovementMethod(LinkMovementMethod.getInstance());
            } else if (days > 1) {
                String expires = "Expiring in ";
                expires+=days+" days" ;
                SpannableString ss = new SpannableString(expires);
                ClickableSpan clickableSpan2 = new ClickableSpan() {
                    @Override
                    public void updateDrawState(@NonNull TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setUnderlineText(false);
                        ds.setColor(ctx.getResources().getColor(R.color.brand_Primary));
                    }

                    @Override
                    public void onClick(@NonNull View widget) {

                    }
                };
                ss.setSpan(clickableSpan2, 12, 14, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.date.setText(ss);
                holder.date.setMovementMethod(LinkMovementMethod.getInstance());

            }
        }
        else{
            // INVISIBLE rather than GONE keeps the row's layout space for the label.
            holder.date.setVisibility(View.INVISIBLE);
        }

    }

    @Override
    public int getItemCount() {
        return mData.size();
    }
}
