/*
 * Binds reward entries, each a String array, to rows of the rewards_won_item layout. Index 0 is
 * the name, 1 the worth, 2 the image id and 3 the image source. Entries whose source is "gpi" load
 * a PNG built from the id through Glide with a default image; all others go through
 * Custom_functions.imagedownloadlite.
 */
package com.garnobex.fitkit.Lite.Profile;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.garnobex.fitkit.CustomFunctions.Custom_functions;
import com.garnobex.fitkit.R;

import java.util.ArrayList;

public class rewardsWonAdapter extends RecyclerView.Adapter<rewardsWonAdapter.ViewHolder> {

    /**
     * Every entry needs at least four elements, since onBindViewHolder reads indexes 0 to 3.
     */
    private ArrayList<String[]> mData;
    private LayoutInflater mInflater;
    Context context;

    // data is passed into the constructor
    public rewardsWonAdapter(Context context, ArrayList<String[]> data, SharedPreferences settings) {
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
        this.mData = data;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.rewards_won_item, parent, false);
        return new ViewHolder(view);
    }


    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Custom_functions cf = new Custom_functions();
        float dpi = context.getResources().getDisplayMetrics().density;
        // Glide shows the default reward image while loading and if the load fails.
        if(mData.get(position)[3].equals("gpi")){
            RequestOptions requestOptions = new RequestOptions()
                    .placeholder(context.getResources().getDrawable(R.mipmap.ua_reward_default_img))
                    .error(context.getResources().getDrawable(R.mipmap.ua_reward_default_img));
            String imag_url = "https://www.fitness-app.example/uploads/featuredgpreward/"+mData.get(position)[2]+".png";
            Glide.with(context).load(imag_url).apply(requestOptions).into(holder.logo);
        }else{
            // Other sources pass the id, "167" and the source string to imagedownloadlite.
            cf.imagedownloadlite(holder.logo,mData.get(position)[2],"167",mData.get(position)[3],context);
        }
        // 20 dp converted to pixels and rounded to nearest, e.g. at density 2.625: 52.5 + 0.5 =
        // 53.
        int padPixel = (int)(20.0F * dpi + 0.5F);
        holder.logo.setPadding(padPixel,0,padPixel,0);
        holder.name.setText(mData.get(position)[0]);
        // A worth of the literal text "null", or "0", shows "Lucky draw"; otherwise e.g. "500"
        // shows "worth Rs.500".
        if(mData.get(position)[1].equals("null") || mData.get(position)[1].equals("0")){
            holder.worth.setText("Lucky draw");
        }else{
            holder.worth.setText("worth Rs."+mData.get(position)[1]);
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * Looks up the name, worth and logo views once per row, so binding does not search the layout
     * again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView name,worth;
        ImageView logo;
        ViewHolder(View itemView) {
            super(itemView);
            name  = itemView.findViewById(R.id.reward_name);
            worth = itemView.findViewById(R.id.reward_worth);
            logo = itemView.findViewById(R.id.p_ic);
        }
    }

}
