package com.garnobex.fitkit.Lite.Insurance;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garnobex.fitkit.R;

import java.util.ArrayList;

/**
 * Adapter for the advantage cards. Each row is a String[] whose index 1 is parsed back into a
 * resource id and whose index 2 is split into three colours.
 */
public class insuranceAdvantageAdapter extends RecyclerView.Adapter<insuranceAdvantageAdapter.ViewHolder> {
    private LayoutInflater mInflater;
    private ArrayList<String[]> mData;
    private final Context context;

    // data is passed into the constructor
    public insuranceAdvantageAdapter(Context context, ArrayList<String[]> data) {
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
        // mData is the caller's list itself, not a copy. Changes to that list appear here after a
        // notify call.
        this.mData = data;
    }

    // inflates the row layout from xml when needed
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.advantege_item, parent, false);
        return new ViewHolder(view);
    }

    // binds the data to the views in each item
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        String title = this.mData.get(position)[0];
        holder.title.setText(title);

        // Index 1 must be the decimal form of a drawable id, because Integer.parseInt throws
        // NumberFormatException on anything else.
        Drawable img = context.getResources().getDrawable(Integer.parseInt(this.mData.get(position)[1]));
        holder.img.setImageDrawable(img);

        // colors are "gradientTop,gradientBottom,textColor" as hex without '#'
        String[] colors = this.mData.get(position)[2].split(",");
        // Needs three comma-separated parts, or colors[2] throws. Each part must be 6 or 8 hex
        // digits, or Color.parseColor throws. For example, "ffc964,ffffff,cc4b11" gives a gradient
        // from #ffc964 to #ffffff with text in #cc4b11.
        holder.title.setTextColor(Color.parseColor("#" + colors[2]));
        // create a new gradient color
        GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{Color.parseColor("#" + colors[0]),Color.parseColor("#" + colors[1])});

        // apply a shape to it
        gd.setCornerRadius(0f);

        // set the gradient as the background
        holder.parentlay.setBackground(gd);

    }

    // total number of items
    @Override
    public int getItemCount() {
        return mData.size();
    }


    // stores and recycles views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        ImageView img;
        LinearLayout parentlay;

        ViewHolder(View itemView) {
            super(itemView);
            parentlay = itemView.findViewById(R.id.parentlay);
            title = itemView.findViewById(R.id.title);
            img = itemView.findViewById(R.id.img);
        }


    }

}
