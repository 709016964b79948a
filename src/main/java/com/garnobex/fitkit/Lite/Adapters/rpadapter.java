package com.garnobex.fitkit.Lite.Adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garnobex.fitkit.CustomFunctions.Custom_functions;
import com.garnobex.fitkit.R;

import java.util.ArrayList;

/**
 * Each item is a String[] whose index 0 is the id used to load the logo and index 1 is the
 * displayed name. Every array needs at least two entries.
 */
public class rpadapter extends RecyclerView.Adapter<rpadapter.ViewHolder> {

    private ArrayList<String[]> mData;
    private LayoutInflater mInflater;
    private final Context context;

// data is passed into the constructor
    public rpadapter(Context context, ArrayList<String[]> data, SharedPreferences settings) {
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
        this.mData=data;



    }

    // inflates the cell layout from xml when needed
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Rows are inflated with the inflater built from the constructor's context, not the
        // parent's.
        View view = mInflater.inflate(R.layout.rplogo, parent, false);
        return new ViewHolder(view);
    }

    // binds the data to the cell at the position
    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        Custom_functions custom_functions=new Custom_functions();
        holder.name.setText(mData.get(position)[1]);
        // The logo is loaded by the shared helper from the item's id at index 0, with the other
        // arguments passed unchanged on every bind.
        custom_functions.imagedownloadlite(holder.logo,mData.get(position)[0],"1","rp",context);

    }

    // total number of rows
    @Override
    public int getItemCount() {
        return mData.size();
    }


    // stores and recycles views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView name;
        ImageView logo;

        ViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.p_n);
            logo=itemView.findViewById(R.id.p_ic);


        }
    }



}
