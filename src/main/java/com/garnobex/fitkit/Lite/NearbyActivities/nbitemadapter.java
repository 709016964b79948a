/*
 * Binds each String[] row into a nearby-centre list item that shows the centre's distance, name,
 * location and activity types. Only one row can be expanded at a time; mExpandedPosition holds its
 * index, and each bind compares against it. Tapping a row's header toggles that row, animates the
 * change across the RecyclerView, and rebinds both the tapped row and the row that was expanded
 * before. The scan button opens qr_scan_lite with the row's name and then closes the current
 * screen, so ctx must be an Activity.
 */
package com.garnobex.fitkit.Lite.NearbyActivities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.transition.TransitionManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garnobex.fitkit.Lite.ScanQr.qr_scan_lite;
import com.garnobex.fitkit.R;

import java.util.ArrayList;

public class nbitemadapter extends RecyclerView.Adapter<nbitemadapter.MyViewHolder> {

    /**
     * -1 means no row is expanded; since only one index is stored, expanding a row implicitly
     * collapses the previous one.
     */
    int mExpandedPosition = -1;
    /**
     * Used only as the scene root for the delayed transition on expand and collapse.
     */
    RecyclerView recyclerView;
    Context ctx;

    // class to hold the views in the specified layout
    public static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView center_dist, center_name, center_loc, fit_types, scan, map;
        LinearLayout linearLayout, expand;
        public MyViewHolder(View itemView) {
            super(itemView);
            center_dist = itemView.findViewById(R.id.center_dist);
            center_name = itemView.findViewById(R.id.center_name);
            center_loc = itemView.findViewById(R.id.center_loc);
            fit_types = itemView.findViewById(R.id.fit_types);
            linearLayout = itemView.findViewById(R.id.center_name_loc);
            scan = itemView.findViewById(R.id.scan);
            map = itemView.findViewById(R.id.view_on_map);
            expand = itemView.findViewById(R.id.expand);
        }
    }

    /**
     * Row layout read here: index 0 is the name, 1 the location, 2 the distance text and 4 the
     * types. Only the first three characters of the distance are shown, e.g. "1.234567" becomes
     * "1.2 km".
     */
    private ArrayList<String[]> mData;

    //Constructor
    public nbitemadapter(ArrayList<String[]> myDataset, RecyclerView rv, Context context) {
        mData = myDataset;
        recyclerView = rv;
        ctx = context;
    }

    // Create new views (invoked by the layout manager)
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent,
                                                   int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.nearby_item, parent, false);
       MyViewHolder  holder = new MyViewHolder(v);
        return holder;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // - get element from your dataset at this position
        // - replace the contents of the view with that element

        holder.center_dist.setText(mData.get(position)[2].substring(0,3)+" km");
        holder.center_name.setText(mData.get(position)[0]+",");
        holder.center_loc.setText(mData.get(position)[1]);
        holder.fit_types.setText(mData.get(position)[4]);


        // Captured by the click listener, so a tap acts on the state the row had when it was last
        // bound.
        final boolean isExpanded = position==mExpandedPosition;
        holder.expand.setVisibility(isExpanded?View.VISIBLE:View.GONE);
        holder.linearLayout.setActivated(isExpanded);

        holder.linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int previousPosition = mExpandedPosition;
                // Tapping the expanded row collapses it (-1); tapping any other row expands it.
                // Example: row 2 open, tap row 5, so previousPosition is 2 and mExpandedPosition
                // becomes 5.
                mExpandedPosition = isExpanded ? -1:position;
                // The transition must start before the notify calls so the resulting layout
                // changes are animated; the API needs KitKat or later.
                if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT) {
                    TransitionManager.beginDelayedTransition(recyclerView);
                }
                notifyItemChanged(position);
                // Rebinding the old row collapses it; this is skipped when nothing was open or
                // when the tapped row was already notified above.
                if (previousPosition != -1 && previousPosition != position) {
                    notifyItemChanged(previousPosition);
                }
            }
        });

        holder.scan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ctx, qr_scan_lite.class);
                intent.putExtra("vi", mData.get(position)[0]);
                // The hosting activity is finished right after launch, so going back does not
                // return to this list.
                ctx.startActivity(intent);
                ((Activity)ctx).finish();
            }
        });
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return mData.size();
    }
}
