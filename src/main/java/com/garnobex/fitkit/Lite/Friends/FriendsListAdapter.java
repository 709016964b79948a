package com.garnobex.fitkit.Lite.Friends;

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
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garnobex.fitkit.R;

import java.util.Map;

// Friends on the app that are not connected yet. Value: [name, phone, friend type, s_stat, colour 0-5];
// s_stat "2" = request sent, "3" = request received, else not connected. Connect / Accept broadcast
// "connect-api" with the map key in "item" and "isconnect" (true = send a request, false = accept).
public class FriendsListAdapter extends RecyclerView.Adapter<FriendsListAdapter.ViewHolder> {

    private static final String[] COLORS = {"#16A085", "#2980B9", "#27AE60", "#2C3E50", "#8E44AD", "#F1C40F"};

    private final Context context;
    private final Map<String, String[]> mData;
    private final String[] mKeys;
    private final LayoutInflater mInflater;

    public FriendsListAdapter(Context ctx, Map<String, String[]> data, SharedPreferences settings) {
        context = ctx;
        this.mInflater = LayoutInflater.from(ctx);
        this.mData = data;
        this.mKeys = data.keySet().toArray(new String[data.size()]);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.friends_logo, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final String key = mKeys[position];
        String[] friend = mData.get(key);
        String name = friend[0] == null ? "" : friend[0].trim();

        holder.logo.setText(initials(name));
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(Color.parseColor(COLORS[colorIndex(friend)]));
        holder.logo.setBackground(circle);

        holder.name.setText(name);
        holder.phno.setText(friend[1]);

        String status = friend.length > 3 && friend[3] != null ? friend[3] : "0";
        if (status.equals("2")) {
            holder.connect.setText("Requested");
            holder.connect.setEnabled(false);
            holder.connect.setOnClickListener(null);
        } else {
            final boolean isconnect = !status.equals("3");
            holder.connect.setText(isconnect ? "Connect" : "Accept");
            holder.connect.setEnabled(true);
            holder.connect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent("connect-api");
                    intent.putExtra("item", key);
                    intent.putExtra("isconnect", isconnect);
                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                }
            });
        }
    }

    private static String initials(String name) {
        if (name.isEmpty()) {
            return "";
        }
        String[] words = name.split("\\s+");
        if (words.length > 1) {
            return words[0].substring(0, 1) + words[1].substring(0, 1);
        }
        return name.substring(0, Math.min(2, name.length()));
    }

    private static int colorIndex(String[] friend) {
        try {
            int i = Integer.parseInt(friend[4]);
            return i >= 0 && i < COLORS.length ? i : 0;
        } catch (Exception e) {
            return 0;
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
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
