/*
 * Shows an endless column of slot images in a RecyclerView. getItemCount reports
 * Integer.MAX_VALUE, and onBindViewHolder maps each adapter position back onto the finite
 * SlotModel list with a modulo, so the images repeat in order. Each row comes from
 * single_slot_item, and its ImageView is kept in the ViewHolder.
 */
package com.garnobex.fitkit.CustomFunctions.views.viewadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.garnobex.fitkit.R;

import java.util.List;

public class SlotColumnAdapter extends RecyclerView.Adapter<SlotColumnAdapter.ViewHolder> {
    private List<SlotModel> data;
    private Context context;


    public SlotColumnAdapter(List<SlotModel> data, Context context) {
        this.data = data;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself. The parent
        // is still passed so the row's layout params resolve against it.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.single_slot_item, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {

        // Wraps the position onto the list: with 3 items, position 7 gives 7 % 3 = 1, the second
        // image. The list must not be empty, because a modulo by zero throws ArithmeticException.
        int i = position % (data.size());
        // getDrawable() on the model supplies a drawable resource id, which ContextCompat resolves
        // against the stored context.
        holder.ivSlot.setImageDrawable(ContextCompat.getDrawable(context, data.get(i).getDrawable()));

    }


    @Override
    public int getItemCount() {
        // Effectively endless so the slot column can keep scrolling; items wrap around the data list
        return Integer.MAX_VALUE;
    }


    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivSlot;

        ViewHolder(View itemView) {
            super(itemView);
            ivSlot = itemView.findViewById(R.id.ivSlot);

        }

    }
}
