/*
 * Shows categories in a RecyclerView, each row with a name and a remotely loaded logo, and reports
 * a tapped category to the rest of the app through a local broadcast. Each data entry is a string
 * array: index 0 is the category id, which names the image file and goes into the broadcast, and
 * index 1 is the displayed name. The filter number given at construction applies to every row.
 * Names are hidden when it is 2, and it is sent with every click.
 */
package com.garnobex.fitkit.Lite.GFPoints;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.garnobex.fitkit.R;

import java.util.ArrayList;

public class GpCategoryAdapter extends RecyclerView.Adapter<GpCategoryAdapter.ViewHolder> {
    private ArrayList<String[]> mData;
    private LayoutInflater mInflater;
    private final Context context;
    private int whichFilter;

    // data is passed into the constructor
    public GpCategoryAdapter(Context context, ArrayList<String[]> data, int whichFilter) {
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
        this.mData = data;
        this.whichFilter = whichFilter;
    }

    // inflates the row layout from xml when needed
    @Override
    public GpCategoryAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.gp_cat_item, parent, false);
        return new ViewHolder(view);
    }

    // binds the data to the views in each row
    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        // Visibility is set in both branches because a recycled holder keeps whatever state its
        // previous row left behind.
        if (whichFilter == 2) {
            holder.name.setVisibility(View.GONE);
        } else {
            holder.name.setVisibility(View.VISIBLE);
        }
        holder.name.setText(mData.get(position)[1]);


        // The same drawable is shown while the image loads and again if loading fails.
        RequestOptions options = new RequestOptions()
                .placeholder(context.getResources().getDrawable(R.drawable.rpdemo))
                .error(context.getResources().getDrawable(R.drawable.rpdemo));

        // For example, an entry with id "7" loads the file 7.png from the category upload folder.
        String imgUrlPath = "https://www.fitnessvendor.example/uploads/gpcategory/" + mData.get(position)[0] + ".png";

        Glide.with(context).load(imgUrlPath).apply(options).into(holder.logo);

        holder.main_lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                holder.main_lay.setEnabled(false);
                // Receivers registered for the "openFilter" action get the filter number and the
                // category id, and the broadcast stays within this app's process.
                Intent intent = new Intent("openFilter");
                intent.putExtra("filter", whichFilter);
                intent.putExtra("catid", mData.get(position)[0]);
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                holder.main_lay.setEnabled(true);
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
        LinearLayout main_lay;



        ViewHolder(View itemView) {
            super(itemView);

            main_lay = itemView.findViewById(R.id.main_lay);
            name = itemView.findViewById(R.id.p_n);
            logo = itemView.findViewById(R.id.p_ic);

        }


    }









}
