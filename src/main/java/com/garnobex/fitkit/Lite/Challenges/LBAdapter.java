/*
 * Renders leaderboard rows in a RecyclerView from String arrays, where each array's length and
 * which entries are non-null decide what a row shows: a rank number or medal, a name, a score with
 * an optional goal and progress bar, a team name, and whether the card can be tapped. Tapping a
 * group row ranked 20 or better opens a bottom sheet. The sheet reads that group's members once
 * from Firebase Realtime Database, sorts them with Scorecomp and lists them through a nested
 * LBAdapter using the white layout. If the members' summed score differs from the row's score, it
 * writes the sum back. The same SharedPreferences object is passed to the nested adapters and
 * caches the user's team rank and score per challenge.
 */
package com.garnobex.fitkit.Lite.Challenges;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.card.MaterialCardView;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.garnobex.fitkit.CustomFunctions.Custom_functions;
import com.garnobex.fitkit.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

public class LBAdapter extends RecyclerView.Adapter<LBAdapter.ViewHolder> {

    /**
     * Used only to format the goal text through getBigNUmberText.
     */
    Custom_functions custom_func = new Custom_functions();

    /**
     * Row arrays indexed by position: 0 name, 1 score, 2 goal, 3 fitness type; group rows also use
     * 4 as the group id, 5 as rank or team name, 6 as the challenge id, 7 as the member goal, 8 as
     * a non-empty own-team marker and 9 as the country flag.
     */
    private ArrayList<String[]> mData;
    private LayoutInflater mInflater;
    SharedPreferences settings;
    Context ctx;
    /**
     * 1 selects the white row layout, which the member lists opened by showMyGroup use; any other
     * value uses the default layout.
     */
    int whichCard;

    // data is passed into the constructor
    public LBAdapter(Context context, ArrayList<String[]> data, SharedPreferences settings, int whichCard) {
        this.mInflater = LayoutInflater.from(context);
        this.ctx = context;
        this.mData = data;
        this.settings = settings;
        this.whichCard = whichCard;
    }

    // inflates the row layout from xml when needed
    @Override
    public LBAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        if(whichCard == 1){
            view = mInflater.inflate(R.layout.leaderboard_item_white, parent, false);
        }else{
            view = mInflater.inflate(R.layout.leaderboard_item, parent, false);
        }
        return new ViewHolder(view);
    }



    // binds the data to the views in each row
    @Override
    public void onBindViewHolder(final LBAdapter.ViewHolder holder, final int position) {
       try {
           // Reset first because a recycled holder may still show a medal from an earlier row.
           holder.medals.setVisibility(View.GONE);
       }catch (Exception e){
           e.printStackTrace();
       }
       try {

               //rank number
               holder.rank.setVisibility(View.VISIBLE);

               String rank_text;
               // Index 5 holds the rank only in 6-entry rows; 8- and 10-entry rows use it for a
               // team name or parsed rank, so they fall back to position+1 (position 0 shows "1").
               if (mData.get(position).length == 6 && mData.get(position)[5] != null) {
                   rank_text = mData.get(position)[5];

               }else{
                   rank_text = String.valueOf((position+1));
               }

               final int size = rank_text.length();
               // Unit 1 is scaled pixels; 4 characters give 18sp, 5 give 14sp, 6 or more give
               // 12sp, and up to 3 keep the layout's size.
               if(size == 4){
                   holder.rank.setTextSize(1, 18);
               }else if(size == 5){
                   holder.rank.setTextSize(1, 14);
               }else if(size > 5){
                   holder.rank.setTextSize(1, 12);
               }

               holder.rank.setText(rank_text);

                   //rank Medal
                   try {
                       // Only the exact strings "1" to "3" get a medal; the number is made
                       // INVISIBLE rather than GONE so it keeps its space.
                       switch (rank_text) {
                           case "1":
                               holder.medals.setVisibility(View.VISIBLE);
                               holder.medals.setImageDrawable(ctx.getResources().getDrawable(R.mipmap.rank1));
                               holder.rank.setVisibility(View.INVISIBLE);
                               break;
                           case "2":
                               holder.medals.setVisibility(View.VISIBLE);
                               holder.medals.setImageDrawable(ctx.getResources().getDrawable(R.mipmap.rank2));
                               holder.rank.setVisibility(View.INVISIBLE);
                               break;
                           case "3":
                               holder.medals.setVisibility(View.VISIBLE);
                               holder.medals.setImageDrawable(ctx.getResources().getDrawable(R.mipmap.rank3));
                               holder.rank.setVisibility(View.INVISIBLE);
                               break;

                       }
                   }catch(Exception e){
                       e.printStackTrace();
                   }


               //Name
               holder.name.setEms(13);
               // Width is set to 13 ems on every bind because team rows narrow it to 6. The first
               // letter is capitalised; an empty name makes substring throw, and the raw name is
               // shown instead.
               try {
                   holder.name.setText(mData.get(position)[0].substring(0, 1).toUpperCase() +  mData.get(position)[0].substring(1));
               } catch (Exception e) {
                   holder.name.setText(mData.get(position)[0]);
                   e.printStackTrace();
               }


               //Score and Goal
               String score;
               String goal;

               //Fitness type 9: values are divided by 1000
               if (mData.get(position).length > 3 && mData.get(position)[3] != null && (mData.get(position)[3].equals("9"))) {
                   // Type "9" values are stored in thousandths, so a goal of "2500" is shown as
                   // "2.5".
                   goal = String.valueOf(Double.parseDouble(mData.get(position)[2]) / 1000.0);
                   score = String.valueOf(Double.parseDouble(mData.get(position)[1]) / 1000.0);

               }else {
                   try {
                       // A row with fewer than 3 entries has no goal, so the goal becomes empty.
                       goal = mData.get(position)[2];
                   } catch (Exception e) {
                       e.printStackTrace();
                       goal = "";
                   }
                   score = mData.get(position)[1];
               }

               holder.score.setText(score);

               if( mData.get(position).length > 3 && mData.get(position)[3] != null) {

                   holder.goal.setVisibility(View.VISIBLE);
                   holder.goal_progress.setVisibility(View.VISIBLE);

                   // The progress bar uses the raw integer goal and score, not the divided values,
                   // so the ratio is unchanged. A value that is not an int makes parseInt throw,
                   // and the outer catch ends this bind.
                   holder.goal.setText("/" + custom_func.getBigNUmberText(goal));
                   holder.goal_progress.setMax(Integer.parseInt(mData.get(position)[2]));


                   holder.goal_progress.setSecondaryProgress(Integer.parseInt(mData.get(position)[1]));

               }else{
                   holder.goal.setVisibility(View.GONE);
                   holder.goal_progress.setVisibility(View.GONE);
               }

               //Group Leaderboard
               holder.grp_name_card.setVisibility(View.GONE);
               holder.my_team_tag.setVisibility(View.GONE);
               if(mData.get(position).length > 6 && mData.get(position)[6] != null) {
                   
                   // 8-entry rows are team entries: they are never clickable, and index 5 is a
                   // team name shown beside a name narrowed to 6 ems.
                   if(mData.get(position).length == 8){
                       holder.cardView.setEnabled(false);

                       //Team Name
                       if(mData.get(position)[5] != null) {
                           holder.grp_name_card.setVisibility(View.VISIBLE);
                           holder.team_name.setText(mData.get(position)[5]);
                           holder.name.setEms(6);

                       }

                       
                   }else{
                       //Click on Rank Names
                       if(mData.get(position)[5] != null && Integer.parseInt(mData.get(position)[5]) <= 20){
                           // Only ranks at index 5 of 20 or less become clickable; parseInt throws
                           // on a non-numeric rank.
                           holder.cardView.setEnabled(true);

                           // The card is disabled during the tap to block a second open;
                           // showMyGroup re-enables it before returning.
                           holder.cardView.setOnClickListener(new View.OnClickListener() {
                               @Override
                               public void onClick(View v) {
                                   ((MaterialCardView) v).setEnabled(false);
                                   showMyGroup(position, ((MaterialCardView) v));
                               }
                           });
                       }else{
                           holder.cardView.setEnabled(false);
                       }

                       // my team tag
                       if (!mData.get(position)[8].equals("")) {
                           // Index 8 is read on every non-8-entry group row, so those rows need at
                           // least 9 entries. A non-empty value marks the user's team, and its
                           // rank position+1 is cached per challenge id.
                           holder.my_team_tag.setVisibility(View.VISIBLE);

                           SharedPreferences.Editor editor = settings.edit();
                           editor.putString("chall_group_goal_rank" + mData.get(position)[6], String.valueOf(position + 1));

                           editor.apply();
                       }

                   }
               }else{
                   //disable Click
                   holder.cardView.setEnabled(false);
               }






       }catch (Exception e){
           // Any failure above leaves the holder partly updated from this bind or an earlier one.
           e.printStackTrace();
       }

    }

    /**
     * Needs a row with at least 10 entries and a ctx that is an Activity, because of the cast
     * before show.
     */
    private void showMyGroup(final int position, final MaterialCardView cardview){

        BottomSheetDialog dialog = new BottomSheetDialog(ctx);


        // Runs once the dialog is on screen: it gives the sheet container a curved background and
        // opens it fully expanded.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                BottomSheetDialog d = (BottomSheetDialog) dialog;
                FrameLayout bottomSheet = d.findViewById(R.id.design_bottom_sheet);
                bottomSheet.setBackground(ctx.getResources().getDrawable(R.drawable.bs_curv));
                BottomSheetBehavior.from(bottomSheet).setState(BottomSheetBehavior.STATE_EXPANDED);



            }
        });

        // The content view must be set before the findViewById calls below, or they find nothing.
        dialog.setContentView(R.layout.my_group_details);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        Custom_functions custom_functions = new Custom_functions();
        TextView grp_name = dialog.findViewById(R.id.grp_name);
        grp_name.setText(mData.get(position)[0]);
        TextView activity_title = dialog.findViewById(R.id.activity_title);
        activity_title.setText(custom_functions.getFitnessType(mData.get(position)[3]));

        RecyclerView listView = dialog.findViewById(R.id.listview);

        FrameLayout loader = dialog.findViewById(R.id.loader);


        final ArrayList<String[]> arrayList = new ArrayList<>();

        // Rows without the "1" flag read under the user's stored country code, which defaults to
        // an empty string.
        final String user_country_code = settings.getString("countrycode", "");
        String country_to_use;

        //flag "1" at index 9 reads from the "0" country node
        if(mData.get(position)[9].equals("1")){
            country_to_use = "0";
        }else {
            country_to_use = user_country_code;
        }

        DatabaseReference reff = FirebaseDatabase.getInstance().getReference().child("lite").child(country_to_use);
        // Reads the members once: the children under FCLeaderboard/<challenge id> whose "g" equals
        // the group id at index 4.
        reff.child("FCLeaderboard").child(mData.get(position)[6]).orderByChild("g").equalTo(mData.get(position)[4]).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
               if (snapshot.exists()) {
                 for (final DataSnapshot data : snapshot.getChildren()) {


                    // Member arrays have 5 entries. In the nested adapter their rank comes from
                    // position, the goal and progress bar show because index 3 is set, and the
                    // card stays disabled.
                    String[] array = new String[5];
                     array[0] = data.child("n").getValue(String.class);

                     if (data.hasChild("s")) {
                         array[1] = String.valueOf(data.child("s").getValue());
                     } else {
                         // A member without an "s" child counts as score "0".
                         array[1] = "0";
                     }
                     array[2] = mData.get(position)[7];
                     array[3] = mData.get(position)[3];
                     // The key becomes index 4, which Scorecomp uses to break score ties.
                     array[4] = data.getKey();


                     arrayList.add(array);

                   }

                   // Sorting happens before the adapter is built, so position+1 in the nested list
                   // matches the order by score.
                   Collections.sort(arrayList, new Scorecomp());
                 listView.setLayoutManager(new LinearLayoutManager(ctx));
                 listView.setHasFixedSize(false);

                 LBAdapter adapter;

                 // The nested adapter gets the same settings object, so its binds write to the
                 // same preferences.
                 adapter = new LBAdapter(ctx, arrayList, settings, 1);


                 listView.setAdapter(adapter);

                 // For example, members with 120 and 80 give 200. If that differs from the group's
                 // score at index 1, the sum is written as "s" under GFCLeaderboard, not the
                 // FCLeaderboard node read above.
                 long arr_score = 0L;
                 // sum of the member scores
                 for(String[] array : arrayList){

                     arr_score += Long.parseLong(array[1]);

                 }

                 if(arr_score != Long.parseLong(mData.get(position)[1])) {

                     Map<String, Object> update_fc_score = new HashMap<>();
                     update_fc_score.put("s", arr_score);

                     final long finalArr_score = arr_score;
                     reff.child("GFCLeaderboard").child(mData.get(position)[6]).child(mData.get(position)[4]).updateChildren(update_fc_score).addOnSuccessListener(new OnSuccessListener<Void>() {
                         @Override
                         public void onSuccess(Void aVoid) {

                             //update Score in Settings
                             if (!mData.get(position)[8].equals("")) {

                                 // Caches the new sum only for the user's own team and only after
                                 // the write succeeds.
                                 SharedPreferences.Editor editor = settings.edit();
                                 editor.putString("chall_group_score" + mData.get(position)[6], String.valueOf(finalArr_score));

                                 editor.apply();
                             }
                         }
                     });
                 }

                 // Reached only when the query returned data; with no match, or on cancel, the
                 // loader stays visible.
                 loader.setVisibility(View.GONE);






                } }

            @Override
            public void onCancelled(DatabaseError databaseError) {


            }

        });

        // Re-enabled right after the query starts, not when its data arrives.
        cardview.setEnabled(true);

        // The dialog is skipped only when the Activity is both finishing and destroyed.
        if(!(((Activity) ctx).isFinishing() && ((Activity) ctx).isDestroyed())) {

            dialog.show();
        }

    }

    // total number of rows
    @Override
    public int getItemCount() {
        return mData.size();
    }

    // stores and recycles views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * Looked up once per holder, then reused across binds.
         */
        TextView name, rank, score, goal, team_name;

        MaterialCardView cardView;

        ImageView medals, my_team_tag;

        ProgressBar goal_progress;

        RelativeLayout grp_name_card;

        ViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.name);

            rank = itemView.findViewById(R.id.rank);

            goal = itemView.findViewById(R.id.goal);

            goal_progress = itemView.findViewById(R.id.goal_progress);

            score = itemView.findViewById(R.id.score);

            cardView = itemView.findViewById(R.id.lb_card);

            my_team_tag = itemView.findViewById(R.id.my_team_tag);

            medals = itemView.findViewById(R.id.medals);

            grp_name_card = itemView.findViewById(R.id.grp_name_card);

            team_name = itemView.findViewById(R.id.team_name);
        }

    }


    /**
     * Orders by score at index 1, highest first; equal scores order by the numeric key at index 4,
     * larger first. For example, keys "3" and "7" at score 50 put "7" first. Both fields must
     * parse as long.
     */
    class Scorecomp implements Comparator<String[]> {
        @Override
        public int compare(String[] lhs, String[] rhs) {

            if(Long.parseLong(lhs[1]) > Long.parseLong(rhs[1]))
                return -1;
            if (Long.parseLong(lhs[1]) == Long.parseLong(rhs[1]))
                return Long.compare(Long.parseLong(rhs[4]), Long.parseLong(lhs[4]));
            return 1;

        }
    }
}
