/*
 * Shows Medal items in a RecyclerView, one row each with an image, name, description and a claim
 * card whose look follows the medal's collected flag. The adapter keeps the caller's list by
 * reference, so the owner must call a notify method after changing that list. Taps on the claim
 * card go from the ViewHolder to one optional ItemClickListener, along with the row position.
 */
package com.garnobex.fitkit.Lite.leapNear.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.card.MaterialCardView;
import com.garnobex.fitkit.Lite.leapNear.models.Medal;
import com.garnobex.fitkit.R;

import java.util.ArrayList;

public class MedalAdapter extends RecyclerView.Adapter<MedalAdapter.ViewHolder> {

    /**
     * This is the same list object the constructor received, not a copy.
     */
    private ArrayList<Medal> mData;
    private LayoutInflater mInflater;
    private ItemClickListener mClickListener;
    private Context context;

    public MedalAdapter(Context ctx,ArrayList<Medal> medals) {
        this.context=ctx;
        this.mInflater = LayoutInflater.from(ctx);
        this.mData = medals;

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.medal_list_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.img.setImageDrawable(mData.get(position).getDrawable());
        holder.name.setText(mData.get(position).getName());
        holder.desc.setText(mData.get(position).getDesc());
        // Both branches set every view whose state depends on the flag. Recycled holders keep the
        // previous row's settings, so setting only one branch would carry "Collected" over into
        // reused rows.
        if(mData.get(position).isCollected()){
            // A disabled card does not fire its click listener, so collected medals never reach
            // onItemClick.
            holder.claim.setEnabled(false);
            holder.collected_ic.setVisibility(View.VISIBLE);
            holder.medalClaimLay.setBackground(context.getResources().getDrawable(R.drawable.button_collected_back));
            holder.collectTxt.setText("Collected");
        }else {
            holder.claim.setEnabled(true);
            holder.collected_ic.setVisibility(View.GONE);
            holder.medalClaimLay.setBackground(context.getResources().getDrawable(R.drawable.button_background_with_black));
            holder.collectTxt.setText("Collect now");
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView name;
        TextView desc;
        MaterialCardView claim;
        ImageView img,collected_ic;
        TextView collectTxt;
        LinearLayout medalClaimLay;
        ViewHolder(View itemView) {
            super(itemView);
            name=itemView.findViewById(R.id.medalName);
            desc=itemView.findViewById(R.id.medalDesc);
            claim=itemView.findViewById(R.id.medalClaim);
            medalClaimLay=itemView.findViewById(R.id.medalClaimLay);
            collected_ic=itemView.findViewById(R.id.collected_ic);
            collectTxt=itemView.findViewById(R.id.collectTxt);
            img=itemView.findViewById(R.id.medalImg);
            claim.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // -1 is RecyclerView.NO_POSITION, which is returned while a row is being removed or
            // has not been laid out yet. Skipping it keeps the listener from getting an invalid
            // index.
            if (getAdapterPosition()==-1) return;
            if (mClickListener != null) mClickListener.onItemClick(view, getAdapterPosition());
        }
    }
    /**
     * The listener can be set or replaced at any time. While it is null, clicks are dropped.
     */
    public void setClickListener(ItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }
    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }
}
