/*
 * Binds a list of four-string quiz history rows to cards in a RecyclerView. Each row supplies a
 * date at index 0, which is passed through Custom_functions.datetolang before it is shown, a time
 * at index 1 and a score at index 3. The card and score colours switch between fail and success
 * styles at a score of 7. The adapter uses the list it is given, so rows the caller appends show
 * once the caller notifies the adapter.
 */
package com.garnobex.fitkit.Lite.Health_quiz;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.garnobex.fitkit.CustomFunctions.Custom_functions;
import com.garnobex.fitkit.R;

import java.util.Collections;
import java.util.List;

public class quiz_history_adapter extends RecyclerView.Adapter<quiz_history_adapter.ViewHolder> {
    private List<String[]> mData = Collections.emptyList();
    private LayoutInflater mInflater;
    Context ctx;

    // data is passed into the constructor
    public quiz_history_adapter(Context context, List<String[]> data) {
        this.mInflater = LayoutInflater.from(context);
        // Keeps the caller's list itself rather than a copy, so rows the activity appends later
        // appear after it calls notifyDataSetChanged.
        this.mData = data;
        ctx=context;
    }

    // inflates the row layout from xml when needed
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.quizitem, parent, false);
        return new ViewHolder(view);
    }

    // binds the data to the TextView in each row
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Custom_functions u=new Custom_functions();
        String hist_date = mData.get(position)[0];
        hist_date=u.datetolang(hist_date);
        holder.date.setText(hist_date);
        holder.time.setText(mData.get(position)[1]);
        holder.result.setText(mData.get(position)[3]);
        // Index 3 must parse as an integer or parseInt throws; a score of 6 gets the red fail
        // card, and 7 or more gets the green success card.
        if(Integer.parseInt(mData.get(position)[3])<7){
            // Both branches set the background and both text colours, because a recycled holder
            // still carries the styling of the row it showed before.
            holder.card_lay.setBackground(ctx.getResources().getDrawable(R.drawable.quiz_fail_background));
            holder.result.setTextColor(ctx.getResources().getColor(R.color.quiz_fail_red));
            holder.outof.setTextColor(ctx.getResources().getColor(R.color.quiz_fail_red));
        }else{
            holder.card_lay.setBackground(ctx.getResources().getDrawable(R.drawable.quiz_success_background));
            holder.result.setTextColor(ctx.getResources().getColor(R.color.quiz_success_green));
            holder.outof.setTextColor(ctx.getResources().getColor(R.color.quiz_success_green));
        }

    }

    // total number of rows
    @Override
    public int getItemCount() {
        return mData.size();
    }


    // stores and recycles views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder  {
        ConstraintLayout card_lay;
        TextView date,time,result,outof;

        public ViewHolder(View itemView) {
            super(itemView);
            card_lay=itemView.findViewById(R.id.card_lay);
            result=itemView.findViewById(R.id.result);
            date=itemView.findViewById(R.id.quiz_date);
            time=itemView.findViewById(R.id.quiz_time);
            outof=itemView.findViewById(R.id.outof);
        }

    }

}
