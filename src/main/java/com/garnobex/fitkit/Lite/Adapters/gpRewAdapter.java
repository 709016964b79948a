/*
 * Lists featured rewards, each given as a String array, showing a logo, a name and a points value.
 * A tap on a row sends that reward's id to the shop destination.
 */
package com.garnobex.fitkit.Lite.Adapters;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.garnobex.fitkit.R;

import java.util.ArrayList;

public class gpRewAdapter extends RecyclerView.Adapter<gpRewAdapter.ViewHolder>  {

    /**
     * Each row is read by fixed index: 0 is the id used in the logo URL and the click bundle, 1
     * the name, 3 the points text, and 10 the version put into the image URL. An array shorter
     * than 11 throws when the row is bound.
     */
    private ArrayList<String[]> mData;
    private LayoutInflater mInflater;
    Context context;


    public gpRewAdapter(Context context, ArrayList<String[]> data, SharedPreferences settings) {
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
        this.mData=data;
    }
    @NonNull
    @Override
    public gpRewAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.feature_gp_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull gpRewAdapter.ViewHolder holder, final int position) {
        // The same placeholder drawable shows while the logo loads and stays if the load fails.
        RequestOptions requestOptions=new RequestOptions()
                .placeholder(context.getResources().getDrawable(R.mipmap.gp_placeholder))
                .error(context.getResources().getDrawable(R.mipmap.gp_placeholder));
        // For example, id 12 with index 10 set to 3 loads .../featuredgpreward/12.png?ver=3, so
        // changing that field gives a new URL.
        String gp_img_url="https://www.sampleapp.example/uploads/featuredgpreward/"+mData.get(position)[0]+".png?ver="+mData.get(position)[10];
        Glide.with(context)
                .load(gp_img_url)
                .apply(requestOptions)
                .into(holder.logo);
        holder.name.setText(mData.get(position)[1]);
        holder.points.setText(mData.get(position)[3]);
        holder.constraintLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle=new Bundle();
                // The shop destination receives the id under gp_id; context must be the Activity
                // that holds the R.id.container nav host, or the cast throws.
                bundle.putString("gp_id",mData.get(position)[0]);
                Navigation.findNavController((Activity) context, R.id.container).navigate(R.id.navigation_shop,bundle);
            }
        });

    }

    @Override
    public int getItemCount() {
        return mData.size();
    }
    /**
     * Holds the row's clickable parent layout, the name and points texts, and the logo.
     */
    public class ViewHolder extends RecyclerView.ViewHolder{
        ConstraintLayout constraintLayout;
        TextView name,points;
        ImageView logo;

        ViewHolder(View itemView) {
            super(itemView);
            constraintLayout = itemView.findViewById(R.id.parent_lay);
            name=itemView.findViewById(R.id.name);
            logo=itemView.findViewById(R.id.gp_rew_logo);
            points=itemView.findViewById(R.id.gp_points);


        }
    }
}
