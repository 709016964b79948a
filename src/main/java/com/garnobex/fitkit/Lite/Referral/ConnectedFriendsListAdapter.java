/*
 * Shows connected friends as list rows, built from a map whose value arrays hold a name at index
 * 0, a number that doubles as the user id at index 1, and a color index at index 4. The
 * constructor copies the map's keys into an array once, so row positions map to keys in the map's
 * own iteration order. Each bound row shows an initials badge on a colored circle, the name, the
 * number, and a button that opens UserAnalytics for that friend.
 */
package com.garnobex.fitkit.Lite.Referral;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.garnobex.fitkit.Lite.Profile.UserAnalytics;
import com.garnobex.fitkit.R;

import java.util.Map;

public class ConnectedFriendsListAdapter extends RecyclerView.Adapter<ConnectedFriendsListAdapter.ViewHolder> {

    Context context;

    private Map<String, String[]> mData;
    /**
     * Row position n reads mData.get(mKeys[n]); the array is filled once in the constructor and is
     * not rebuilt afterwards.
     */
    private String[] mKeys;

    private LayoutInflater mInflater;


    // data is passed into the constructor
    public ConnectedFriendsListAdapter(Context ctx, Map<String, String[]> data, SharedPreferences settings) {
        context = ctx;
        this.mInflater = LayoutInflater.from(ctx);
        this.mData = data;
        this.mKeys = data.keySet().toArray(new String[data.size()]);
    }


    // inflates the row layout from xml when needed
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.friends_logo, parent, false);
        return new ViewHolder(view);
    }

    // binds the data to the TextView in each row
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {

        // initials: first letters of the first two words, else the first one or two characters
        try{
            // Example: "Red Fox" splits to ["Red","Fox"] and gives "RF". "Sam" has no second word,
            // so out[1] throws and the catch shows "Sa". A one-character name is shown whole. An
            // empty name makes substring(0,1) throw and ends as empty text.
            String[] out = mData.get(mKeys[position])[0].split(" ");
            holder.logo.setText(out[0].substring(0,1) + out[1].substring(0,1));
        }catch (Exception e){
            e.printStackTrace();
            if (mData.get(mKeys[position])[0].length() > 1){
                holder.logo.setText(mData.get(mKeys[position])[0].substring(0,2));
            }else{
                holder.logo.setText(mData.get(mKeys[position])[0]);
            }
        }

        // mutate() gives this view its own drawable state, so setting the color does not also
        // recolor other rows that share the same background resource.
        GradientDrawable shapeDrawable = (GradientDrawable) holder.logo.getBackground().mutate();

        // Index 4 is expected to be "0" to "5", each choosing one fixed color; any other value
        // leaves the circle's current color unchanged.
        switch (mData.get(mKeys[position])[4]){
            case "0": shapeDrawable.setColor(Color.parseColor("#16A085")); break;
            case "1": shapeDrawable.setColor(Color.parseColor("#2980B9")); break;
            case "2": shapeDrawable.setColor(Color.parseColor("#27AE60")); break;
            case "3": shapeDrawable.setColor(Color.parseColor("#2C3E50")); break;
            case "4": shapeDrawable.setColor(Color.parseColor("#8E44AD")); break;
            case "5": shapeDrawable.setColor(Color.parseColor("#F1C40F")); break;
        }

        holder.name.setText(mData.get(mKeys[position])[0]);
        holder.phno.setText(mData.get(mKeys[position])[1]);
        holder.connect.setText(context.getResources().getString(R.string.connected_analytics_text));

        // The listener captures the position from bind time and reads the id and name from that
        // entry when tapped.
        holder.connect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, UserAnalytics.class);
                intent.putExtra("userid", mData.get(mKeys[position])[1]);
                intent.putExtra("username", mData.get(mKeys[position])[0]);
                context.startActivity(intent);
            }
        });

    }

    // total number of rows
    @Override
    public int getItemCount() {
        return mData.size();
    }


    // stores and recycles views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * Looked up once when a row is inflated and reused on every later bind of that holder.
         */
        TextView name;
        TextView phno;
        TextView logo;
        TextView connect;

        ViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.name);
            phno = itemView.findViewById(R.id.phno);
            logo = itemView.findViewById(R.id.logo_txt);
            connect = itemView.findViewById(R.id.connect_button);
        }

    }

}
