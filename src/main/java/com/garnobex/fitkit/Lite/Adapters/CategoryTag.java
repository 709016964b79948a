package com.garnobex.fitkit.Lite.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garnobex.fitkit.R;

import java.util.ArrayList;

/**
 * Single-select tag list; each row is a String[] whose label sits at index 1, so every row needs
 * at least two entries.
 */
public class CategoryTag extends RecyclerView.Adapter<CategoryTag.ViewHolder> {

    private ArrayList<String[]> mData;
    private LayoutInflater mInflater;
    private ItemClickListener mClickListener;

    /**
     * The first tag starts selected; with an empty list this index simply matches no row.
     */
    private int lastCheckedposition = 0;
    private final Context context;


    // data is passed into the constructor
    public CategoryTag(Context context, ArrayList<String[]> data) {
        this.context=context;
        this.mInflater = LayoutInflater.from(context);
        this.mData = data;
    }

    // inflates the row layout from xml when needed
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.category_filter_item, parent, false);
        return new ViewHolder(view);
    }

    // binds the data to the textview in each row
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        holder.name.setText(mData.get(position)[1]);

        if(lastCheckedposition==position){
            holder.name.setBackground(context.getResources().getDrawable(R.drawable.filterbutfill));
            holder.name.setTextColor(context.getResources().getColor(R.color.brand_Primary));
        }
        else
        {
            holder.name.setBackground(context.getResources().getDrawable(R.drawable.tabbutton));
            holder.name.setTextColor(context.getResources().getColor(R.color.liteTextgray));
        }
    }

    // total number of rows
    @Override
    public int getItemCount() {
        return mData.size();
    }


    // stores and recycles views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
         TextView name;

        ViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.filter_tag);
            name.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {

            // A holder that is being removed or not yet laid out reports NO_POSITION, and the
            // click is ignored.
            if(getAdapterPosition() == RecyclerView.NO_POSITION) return;
            // Updating old as well as new positions
            notifyItemChanged(lastCheckedposition);
            lastCheckedposition = getAdapterPosition();
            notifyItemChanged(lastCheckedposition);

            // The listener is optional and receives the adapter position of the tapped tag.
            if (mClickListener != null)
                mClickListener.onItemClick(view, getAdapterPosition());
        }

    }

    // allows clicks events to be caught
    public void setClickListener(ItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }

    // parent activity will implement this method to respond to click events
    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }
}
