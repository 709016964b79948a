/*
 * Turns a list of won-challenge rows, each a String array read by fixed index, into RecyclerView
 * cards. onCreateViewHolder inflates one card layout and ViewHolder looks up its child views once.
 * onBindViewHolder then fills them: index 0 goes to the image helper, 1 is the title, 2 the score,
 * 3 a fitness-type code, 4 a rank or "NA", 5 an optional colour spec, and 6 the goal.
 */
package com.garnobex.fitkit.Lite.Profile;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.garnobex.fitkit.CustomFunctions.Custom_functions;
import com.garnobex.fitkit.R;

import java.util.ArrayList;

public class challengeWonAdapter extends RecyclerView.Adapter<challengeWonAdapter.ViewHolder> {
    Context context;
    private ArrayList<String[]> mData;
    private LayoutInflater mInflater;

    public challengeWonAdapter(Context context, ArrayList<String[]> data, SharedPreferences settings) {
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
        this.mData = data;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.challenge_won_item, parent, false);
        return new challengeWonAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        // Index 2 and index 6 must hold integer strings, otherwise the Integer.parseInt calls
        // below throw NumberFormatException.
        Custom_functions cf = new Custom_functions();
        String statusColor = "#ffffff";
        int white = Color.parseColor(statusColor);
        final int[] mycolor = {-1, -1};
        final int[] mytextcolor = {white};
        cf.imagedownloadlite(holder.logo, mData.get(position)[0], "1", "rp", context);
        holder.title.setText(mData.get(position)[1]);
        String scoreText = mData.get(position)[2];

        // type "9" scores are shown divided by 1000
        if (mData.get(position)[3].equals("9")) {
            // Only the displayed text is scaled; for example, "12500" is shown as "12.5". The
            // progress bar still uses the raw integer.
            double dist = Double.parseDouble(scoreText)/1000;
            scoreText = String.valueOf(dist);
        }
        holder.score.setText(scoreText);
        holder.type.setText(cf.getFitnessType(mData.get(position)[3]));
        // The goal is both the maximum and the primary progress, so the primary bar is always
        // full. The raw score is drawn as secondary progress; with goal 10000 and score 7500, the
        // secondary bar sits at 75%.
        holder.progressBar.setMax(Integer.parseInt(mData.get(position)[6]));
        holder.progressBar.setSecondaryProgress(Integer.parseInt(mData.get(position)[2]));
        holder.progressBar.setProgress(Integer.parseInt(mData.get(position)[6]));
        // Both branches set visibility because holders are reused. GONE also removes the rank's
        // space from the layout.
        if (!mData.get(position)[4].equals("NA")) {
            holder.rank.setVisibility(View.VISIBLE);
            holder.rank.setText("Rank : " + mData.get(position)[4]);
        } else {
            holder.rank.setVisibility(View.GONE);
        }

        // When index 5 is null, the card's background, text colours and progress drawable are left
        // untouched.
        if (mData.get(position)[5] != null) {
            // format: startHex,endHex,textFlag ("1" = white text, otherwise black)
            String[] colors = mData.get(position)[5].split(",");

            // The spec needs at least three comma-separated parts, or this index throws. For
            // example, "ff0000,0000ff,1" gives a red-to-blue gradient with white text.
            String textColorString = colors[2];
            if (textColorString.equals("1")) {
                mytextcolor[0] = Color.parseColor("#ffffff");
            } else {
                mytextcolor[0] = Color.parseColor("#000000");
            }


            String startColors = colors[0];
            String endColors = colors[1];
            // The hex parts are stored without "#", so it is prefixed here before
            // Color.parseColor.
            mycolor[0] = Color.parseColor("#" + startColors);
            mycolor[1] = Color.parseColor("#" + endColors);
            GradientDrawable challGradient = new GradientDrawable(
                    GradientDrawable.Orientation.TL_BR,
                    new int[]{mycolor[0], mycolor[1]});
            challGradient.setCornerRadius(0f);
            holder.st.setBackground(challGradient);

            holder.title.setTextColor(mytextcolor[0]);
            holder.score.setTextColor(mytextcolor[0]);
            holder.rank.setTextColor(mytextcolor[0]);
            holder.type.setTextColor(mytextcolor[0]);


            // The progress drawable is picked to match the text colour, so the bar contrasts with
            // the gradient the same way the text does.
            if (textColorString.equals("1")) {
                mytextcolor[0] = Color.parseColor("#ffffff");
                holder.progressBar.setProgressDrawable(context.getResources().getDrawable(R.drawable.chall_prog_white));
            } else {
                mytextcolor[0] = Color.parseColor("#000000");
                holder.progressBar.setProgressDrawable(context.getResources().getDrawable(R.drawable.chall_prog_black));
            }
        }

    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * Holds the card's views so that each rebind skips the findViewById lookups.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout st;
        TextView title, score, type, rank;
        ImageView logo;
        ProgressBar progressBar;

        ViewHolder(View itemView) {
            super(itemView);
            st = itemView.findViewById(R.id.st);
            title = itemView.findViewById(R.id.title);
            logo = itemView.findViewById(R.id.logo);
            progressBar = itemView.findViewById(R.id.progressBar_challenge_goal);
            score = itemView.findViewById(R.id.progresstext);

            type = itemView.findViewById(R.id.prog_type_txt);
            rank = itemView.findViewById(R.id.rank);
        }
    }
}
