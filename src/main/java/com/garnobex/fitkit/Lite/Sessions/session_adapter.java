/*
 * Binds session rows, each a String array built elsewhere, into lite_session_card views for a
 * RecyclerView list. onBindViewHolder reads fixed slots of each array: 0 and 2 for the center and
 * its city, 3 for a date that Custom_functions.datetolang turns into space-separated parts, 4 and
 * 6 for check-in and check-out times, 7 for a grouping value compared with the row above, and 8
 * for the activity text. ViewHolder looks up the card's views once and forwards taps to the
 * optional ItemClickListener with the adapter position.
 */
package com.garnobex.fitkit.Lite.Sessions;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garnobex.fitkit.CustomFunctions.Custom_functions;
import com.garnobex.fitkit.R;

import java.util.Collections;
import java.util.List;

public class session_adapter extends RecyclerView.Adapter<session_adapter.ViewHolder> {

    /**
     * Holds the caller's list itself, not a copy, so rows the caller appends show up after
     * notifyDataSetChanged; the empty default is replaced by the constructor.
     */
    private List<String[]> mData = Collections.emptyList();
    private LayoutInflater mInflater;
    private ItemClickListener mClickListener;

    // data is passed into the constructor
    public session_adapter(Context context, List<String[]> data) {
        this.mInflater = LayoutInflater.from(context);
        this.mData = data;
    }

    // inflates the row layout from xml when needed
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.lite_session_card, parent, false);
        return new ViewHolder(view);
    }

    // binds the data to the textview in each row
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        String formatted_date="" ,act_id=mData.get(position)[3];

        // An empty slot 0 hides both center name and city; the else branch makes them visible
        // again because a recycled holder may have been hidden by an earlier row.
        if(mData.get(position)[0].equals("")){
            holder.center_name.setVisibility(View.GONE);
            holder.city.setVisibility(View.GONE);
        }else {
            holder.center_name.setVisibility(View.VISIBLE);
            holder.city.setVisibility(View.VISIBLE);
            holder.center_name.setText(mData.get(position)[0]);
            String locality = mData.get(position)[2];
            holder.city.setText(locality);
        }
        // datetolang's result must have at least three space-separated parts: parts 0 and 1 go to
        // the two locality views and part 2 to the year header, otherwise split indexing throws.
        formatted_date= new Custom_functions().datetolang(act_id);
        holder.act_data.setText(mData.get(position)[8]);
        holder.locality.setText(formatted_date.split(" ")[0]);
        holder.locality2.setText(formatted_date.split(" ")[1]);
        // Hidden first so a recycled holder keeps no stale header; it is shown only for the first
        // row or when slot 7 differs from the row above, e.g. slot 7 values 2023, 2023, 2022 show
        // headers at positions 0 and 2 only.
        holder.year.setVisibility(View.GONE);
        if(position==0) {

            holder.year.setText("Year : "+formatted_date.split(" ")[2]);
            holder.year.setVisibility(View.VISIBLE);
        }else if(!mData.get(position)[7].equals(mData.get(position-1)[7])){
            holder.year.setText("Year : "+formatted_date.split(" ")[2]);
            holder.year.setVisibility(View.VISIBLE);
        }

        String recid=mData.get(position)[4];
        // Keeps the first two colon-separated fields of slot 4, e.g. 09:15:30 becomes 09:15; slot
        // 4 needs at least one colon.
        String checkin_time=recid.split(":")[0]+":"+recid.split(":")[1];
        holder.redeemed_datetime.setText(checkin_time);
        // A non-empty slot 6 means a check-out was recorded: green marker, and the check-out time
        // is the part after the first space, cut to its first two colon fields.
        if(!mData.get(position)[6].toString().equals("")){
            holder.session_stat.setImageResource(R.drawable.circle_green);
            recid=mData.get(position)[6];
            checkin_time=recid.split(" ")[1].split(":")[0]+":"+recid.split(" ")[1].split(":")[1];
            holder.chechouttime.setText(checkin_time);
            holder.chechouttime.setVisibility(View.VISIBLE);
            holder.out.setVisibility(View.VISIBLE);
        }
        else{

            // No check-out: yellow marker, and INVISIBLE rather than GONE keeps the card's layout
            // space for the missing time.
            holder.session_stat.setImageResource(R.drawable.circle_yellow);
            holder.chechouttime.setVisibility(View.INVISIBLE);
            holder.out.setVisibility(View.INVISIBLE);
        }

    }

    // total number of rows
    @Override
    public int getItemCount() {
        return mData.size();
    }



    // stores and recycles views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView act_data;
        public TextView year;
        public ImageView session_stat;
        public TextView center_name;
        public TextView city;
        public TextView locality;
        public TextView locality2;
        public TextView redeemed_datetime;
        public TextView chechouttime;
        public TextView out;

        public ViewHolder(View itemView) {
            super(itemView);
            act_data = itemView.findViewById(R.id.act_data);
            year= itemView.findViewById(R.id.year);
            session_stat = itemView.findViewById(R.id.session_stat);
            center_name = itemView.findViewById(R.id.gymname);
            city = itemView.findViewById(R.id.textView45);
            locality = itemView.findViewById(R.id.textView46);
            locality2 = itemView.findViewById(R.id.textView48);
            redeemed_datetime = itemView.findViewById(R.id.timein);
            chechouttime = itemView.findViewById(R.id.timeout);
            out = itemView.findViewById(R.id.out);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition can be NO_POSITION (-1) while a row is being removed; it is
            // passed on unchanged.
            if (mClickListener != null) mClickListener.onItemClick(view, getAdapterPosition());
        }
    }

    // convenience method for getting data at click position
    public String[] getItem(int id) {
        // Returns the same array the adapter binds, so changing it alters what the next bind
        // shows.
        return mData.get(id);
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
