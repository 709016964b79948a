/*
 * Shows home-screen quick links as cards, each described by a string array: title, drawable
 * resource id, colour triple and action key. Binding sets the icon, an optional spin animation and
 * a vertical gradient background. Tapping a card sends a local broadcast named home_quick_links
 * that carries the action key, and handling is left to the receivers of that broadcast.
 */
package com.garnobex.fitkit.Lite.Adapters;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.card.MaterialCardView;
import com.garnobex.fitkit.R;

import java.util.ArrayList;

public class HomeQuickLinksAdapter extends RecyclerView.Adapter<HomeQuickLinksAdapter.ViewHolder> {

    private ArrayList<String[]> mData;
    private LayoutInflater mInflater;

    private final Context context;


    // data is passed into the constructor
    public HomeQuickLinksAdapter(Context context, ArrayList<String[]> data, SharedPreferences settings) {
        this.context=context;
        this.mInflater = LayoutInflater.from(context);
        this.mData = data;
    }

    // inflates the row layout from xml when needed
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.home_quick_link_item, parent, false);
        return new ViewHolder(view);
    }

    // binds the data to the textview in each row
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        holder.name.setText(mData.get(position)[0]);
        // Index 1 must hold a drawable resource id written in decimal; a non-numeric value throws
        // NumberFormatException.
        holder.logo.setImageDrawable(context.getResources().getDrawable(Integer.parseInt(mData.get(position)[1])));


        // Index 3 serves two purposes. It is the action key sent on click, and the value SPIN
        // starts the clockwise animation on the icon.
        if(mData.get(position)[3].equals("SPIN")){
            Animation myAnim = AnimationUtils.loadAnimation(context.getApplicationContext(),R.anim.clockwise_motion);
            holder.logo.startAnimation(myAnim);
        }

        String colorText=mData.get(position)[2];
        // Index 2 must hold three comma-separated hex colours without '#'. For example,
        // "FF0000,0000FF,FFFFFF" gives a red-to-blue top-to-bottom background with white text.
        // Fewer parts throw ArrayIndexOutOfBoundsException, and bad hex throws
        // IllegalArgumentException.
        String[] splitcolorText=colorText.split(",");
        String backcolor1=splitcolorText[0];
        String backcolor2=splitcolorText[1];
        String textcolor=splitcolorText[2];

        holder.name.setTextColor(Color.parseColor("#"+textcolor));
        GradientDrawable gD = new GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{Color.parseColor("#"+backcolor1), Color.parseColor("#"+backcolor2)});

        // A zero radius keeps square corners on the gradient.
        gD.setCornerRadius(0f);
        holder.parent.setBackground(gD);


        holder.ql_card_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A local broadcast is delivered only within this app's process.
                Intent i = new Intent("home_quick_links");
                i.putExtra("item",mData.get(position)[3]);
                LocalBroadcastManager.getInstance(context).sendBroadcast(i);
            }
        });

    }

    // total number of rows
    @Override
    public int getItemCount() {
        return mData.size();
    }


    // stores and recycles views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder{
         TextView name;
         ImageView logo;
         MaterialCardView ql_card_home;
         LinearLayout parent;

        ViewHolder(View itemView) {
            super(itemView);
            ql_card_home=itemView.findViewById(R.id.ql_card_home);
            parent=itemView.findViewById(R.id.parentlay);
            name = itemView.findViewById(R.id.title);
            logo = itemView.findViewById(R.id.img);
        }




    }

}
