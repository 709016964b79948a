/*
 * Renders a list of reward models as coloured cards. Binding sets the title and description first.
 * If a colour string is present, it builds a diagonal gradient from two hex colours and picks a
 * white or black theme from its third part. It then shows or hides the premium tag and term label
 * and loads the logo and reward images. The action button opens RewExpandlite with the model, its
 * two texts and the colour triple, using a shared-card transition on Android O and later. The
 * whole bind runs inside one try/catch, so any failure is only logged and leaves that row partly
 * bound.
 */
package com.garnobex.fitkit.Lite.NewRewards;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.app.ActivityOptionsCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.material.card.MaterialCardView;
import com.garnobex.fitkit.CustomFunctions.Custom_functions;
import com.garnobex.fitkit.FirebaseModels.literewardmodel;
import com.garnobex.fitkit.Fontpackage.openmedium;
import com.garnobex.fitkit.Fontpackage.openregular;
import com.garnobex.fitkit.R;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

import java.util.ArrayList;

public class newrewadapter extends RecyclerView.Adapter<newrewadapter.ViewHolder> {
    private ArrayList<literewardmodel> mData;
    private LayoutInflater mInflater;
    /**
     * May be a wrapped context; FragmentComponentManager.findActivity unwraps it to the hosting
     * Activity wherever an Activity is needed.
     */
    Context ctx;
    SharedPreferences settings;

    // data is passed into the constructor
    public newrewadapter(Context context, ArrayList<literewardmodel> data, SharedPreferences settings) {
        this.mInflater = LayoutInflater.from(context);
        this.ctx=context;
        this.mData=data;
        this.settings = settings;
    }

    // inflates the row layout from xml when needed
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.newrewitem, parent, false);
        return new ViewHolder(view);
    }

    // binds the data to the views in each row
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        try {
            Custom_functions cf = new Custom_functions();
            // Title then description; the same array is passed to the detail screen under "lang".
            final String[] lang = {mData.get(position).getN(),mData.get(position).getDes()};

            holder.title.setText(lang[0]);
            holder.detail.setText(lang[1]);
            // Defaults stay -1 when no colour string is set; as an ARGB int, -1 is 0xFFFFFFFF,
            // opaque white.
            int[] rgb = {-1,-1};
            // Final so the click listener can fill it; it is only written at click time, from rgb
            // and ti.
            final int[] cl = {-1,-1,-1};
            // A one-element array holding the text colour chosen below, so the listener can read
            // it.
            int[] ti = {-1};
            if (mData.get(position).getCl() != null) {
                // Expects at least three comma-separated parts, e.g. "ff5722,ffc107,1": two hex
                // colours without '#' and a theme flag.
                String[] color = mData.get(position).getCl().split(",");
                // "1" selects white text with a white action button and a translucent white term
                // chip; any other value selects the black variants.
                if (color[2].equals("1")) {
                    // The backgrounds are mutated before recolouring so the change does not spread
                    // to other views that share the same drawable state.
                    ti[0] = Color.parseColor("#ffffff");
                    ((GradientDrawable) holder.actrew.getBackground().mutate()).setColor(Color.WHITE);
                    ((GradientDrawable) holder.srtrm.getBackground().mutate()).setColor(Color.parseColor("#45ffffff"));
                    holder.actrew.setTextColor(Color.parseColor("#000000"));
                } else {
                    ti[0] = Color.parseColor("#000000");
                    ((GradientDrawable) holder.actrew.getBackground().mutate()).setColor(Color.BLACK);
                    ((GradientDrawable) holder.srtrm.getBackground().mutate()).setColor(Color.parseColor("#10000000"));
                    holder.actrew.setTextColor(Color.parseColor("#ffffff"));
                }
                holder.srtrm.setTextColor(ti[0]);
                // parseColor needs six or eight hex digits after '#'; a malformed part throws
                // IllegalArgumentException, which the outer catch swallows.
                rgb[0] = Color.parseColor("#" + color[0]);
                rgb[1] = Color.parseColor("#" + color[1]);
                //gradient
                GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.TL_BR, new int[]{rgb[0], rgb[1]});
                gd.setCornerRadius(0f);
                holder.st.setBackground(gd);
                holder.title.setTextColor(ti[0]);
                holder.detail.setTextColor(ti[0]);
            }

            // Null is checked first, so a missing flag simply hides the tag; only "1" counts as
            // premium.
            if (mData.get(position).getP()!=null && mData.get(position).getP().equals("1")){
                //premium showing
                holder.prem_tag_lay.setVisibility(View.VISIBLE);
                // Loading the GIF through the host activity ties Glide's request to that
                // activity's lifecycle.
                Glide.with((Activity)FragmentComponentManager.findActivity(ctx)).asGif().load(R.drawable.premium_white).into(holder.prem_tag);
            } else {
                holder.prem_tag_lay.setVisibility(View.GONE);
            }

            String gr = mData.get(position).getGr();
            // "0" hides the term chip but keeps its space (INVISIBLE); "1" to "3" show the short,
            // mid and long term labels.
            switch (gr){
                case "0":
                    holder.srtrm.setVisibility(View.INVISIBLE);
                    break;
                case "1":
                    holder.srtrm.setVisibility(View.VISIBLE);
                    holder.srtrm.setText(ctx.getResources().getString(R.string.short_term));
                    break;
                case "2":
                    holder.srtrm.setVisibility(View.VISIBLE);
                    holder.srtrm.setText(ctx.getResources().getString(R.string.mid_term));
                    break;
                case "3":
                    holder.srtrm.setVisibility(View.VISIBLE);
                    holder.srtrm.setText(ctx.getResources().getString(R.string.long_term));
                    break;
            }


            cf.imagedownloadlite(holder.logo,mData.get(position).getRp(),mData.get(position).getImg(),"rp",(Activity) FragmentComponentManager.findActivity(ctx));
            // The flr image takes priority over rt whenever it is non-null and non-empty; each
            // call passes a matching tag string.
            if (mData.get(position).getFlr()!=null && !mData.get(position).getFlr().equals("")) {
                cf.imagedownloadlite(holder.rewimg,mData.get(position).getFlr(),mData.get(position).getImg(),"flr",(Activity)FragmentComponentManager.findActivity(ctx));
            } else {
                cf.imagedownloadlite(holder.rewimg,mData.get(position).getRt(),mData.get(position).getImg(),"rt",(Activity)FragmentComponentManager.findActivity(ctx));
            }

        holder.actrew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Colours are copied when the button is tapped; rows without a colour string
                // therefore send white (-1) for all three.
                cl[0] = rgb[0];
                cl[1] = rgb[1];
                cl[2] = ti[0];
                // The shared element name "cardMain" pairs this card with a view that has the same
                // transition name in the launched screen.
                ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation((Activity)FragmentComponentManager.findActivity(ctx),holder.maincard,"cardMain");
                Bundle bundle = new Bundle();
                bundle.putSerializable("fbrewardsmodel", mData.get(position));
                bundle.putStringArray("lang", lang);
                bundle.putIntArray("cl",cl);
                Intent p = new Intent(ctx,RewExpandlite.class);
                p.putExtras(bundle);
                // The animation options are used only from Android O; older versions start the
                // screen without the shared-card transition.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    ctx.startActivity(p, options.toBundle());
                } else {
                    ctx.startActivity(p);
                }
            }
        });
        } catch (Exception e){
            e.printStackTrace();
        }
    }



    // total number of rows
    @Override
    public int getItemCount() {
        return mData.size();
    }


    // stores and recycles views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout st;
        MaterialCardView maincard;
        openregular srtrm;
        openmedium title;
        openregular detail;
        ImageView logo,rewimg;
        openmedium actrew;
        MaterialCardView prem_tag_lay;
        ImageView prem_tag;
        View shine;

        ViewHolder(View itemView) {
            super(itemView);
            st = itemView.findViewById(R.id.st);
            maincard = itemView.findViewById(R.id.maincard);
            srtrm = itemView.findViewById(R.id.rewardtype);
            title = itemView.findViewById(R.id.title);
            detail = itemView.findViewById(R.id.detail);
            logo = itemView.findViewById(R.id.logo);
            actrew = itemView.findViewById(R.id.actrew);
            rewimg = itemView.findViewById(R.id.rewimg);
            shine = itemView.findViewById(R.id.shine);

            prem_tag_lay = itemView.findViewById(R.id.prem_tag_lay);
            prem_tag = itemView.findViewById(R.id.prem_tag);
        }
    }
}
