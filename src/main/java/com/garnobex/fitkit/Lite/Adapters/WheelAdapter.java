/*
 * Lists spin wheels as cards with a title, a remote banner and an optional points line, and opens
 * the Dynamicwheels screen for the tapped wheel. The banner URL is built from each WheelData's id
 * and img on a fixed path with ".png" appended, with a bundled placeholder shown during loading
 * and on error. A tap hands the whole WheelData and its wd value to the new screen as intent
 * extras, started through the logging helper at the end.
 */
package com.garnobex.fitkit.Lite.Adapters;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.card.MaterialCardView;
import com.garnobex.fitkit.FirebaseModels.WheelData;
import com.garnobex.fitkit.Lite.FunZone.Wheels.Dynamicwheels;
import com.garnobex.fitkit.R;
import com.safedk.android.utils.Logger;

import java.util.ArrayList;

public class WheelAdapter extends RecyclerView.Adapter<WheelAdapter.ViewHolder> {
    Context context;
    LayoutInflater mInflater;
    ArrayList<WheelData> mData;

    public WheelAdapter(Context ctx, ArrayList<WheelData> data, SharedPreferences settings) {
        this.context=ctx;
        this.mInflater = LayoutInflater.from(ctx);
        this.mData = data;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.wheel_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        // Marks the holder non-recyclable, so RecyclerView does not put it back in its pool for
        // reuse by other positions.
        holder.setIsRecyclable(false);
        final WheelData temp=mData.get(position);
        holder.title.setText(temp.getN());
        RequestOptions requestOptions=new RequestOptions()
                .placeholder(context.getResources().getDrawable(R.mipmap.gp_placeholder))
                .error(context.getResources().getDrawable(R.mipmap.gp_placeholder));
        String url="https://www.fitness-rewards.example/uploads/gpreward/"+mData.get(position).getId()+"/"+mData.get(position).getImg()+".png";
        Glide.with(context).load(url).apply(requestOptions).into(holder.wheel_banner);
        // A points value that is null, empty or "0" hides the points row and relabels the button
        // "Spin now"; any other value is shown as given.
        if (temp.getG()!=null && !temp.getG().equals("") && !temp.getG().equals("0")){
            holder.points.setText(temp.getG());
        }else {
            holder.points_info.setVisibility(View.GONE);
            holder.spin_for.setText("Spin now");
        }

        // temp is captured at bind time, so the tap always opens the wheel this card was bound to;
        // startActivity returns without waiting for the new screen, so the card is re-enabled
        // within the same tap.
        holder.spin_now.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                holder.spin_now.setEnabled(false);
                Intent intent = new Intent(context, Dynamicwheels.class);
                // Both values travel inside the Intent, so they must be types an Intent extra can
                // carry.
                intent.putExtra("parentData", temp);
                intent.putExtra("wheelPartsData", temp.getWd());
                safedk_Context_startActivity_97cb3195734cf5c9cc3418feeafa6dd6(context, intent);
                holder.spin_now.setEnabled(true);
            }
        });
    }



    @Override
    public int getItemCount() {
        return mData.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView title,points,spin_for;
        MaterialCardView spin_now;
        ImageView wheel_banner;
        LinearLayout points_info;
        ViewHolder(View itemView) {
            super(itemView);
            title=itemView.findViewById(R.id.title);
            spin_now=itemView.findViewById(R.id.spin_now);
            wheel_banner=itemView.findViewById(R.id.wheel_banner);
            points_info=itemView.findViewById(R.id.points_label_info);
            points=itemView.findViewById(R.id.points);
            spin_for=itemView.findViewById(R.id.spin_for);
        }

    }

    // logs the call through SafeDK, then starts the activity
    public static void safedk_Context_startActivity_97cb3195734cf5c9cc3418feeafa6dd6(Context context, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        // A null intent returns without starting anything or throwing.
        if (intent == null)
        {
            return;
        }
        context.startActivity(intent);
    }
}
