package com.garnobex.fitkit.CustomFunctions.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

// LinearLayout that lays out every item of a RecyclerView adapter at once (no recycling, no scrolling).
public class CustomLinearLayout extends LinearLayout {

    public CustomLinearLayout(Context context) {
        super(context);
    }

    public CustomLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    public void addItemsFromAdapter(RecyclerView.Adapter<?> adapter) {
        RecyclerView.Adapter raw = adapter;
        for (int i = 0; i < raw.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = raw.createViewHolder(this, raw.getItemViewType(i));
            raw.bindViewHolder(holder, i);
            addView(holder.itemView);
        }
    }
}
