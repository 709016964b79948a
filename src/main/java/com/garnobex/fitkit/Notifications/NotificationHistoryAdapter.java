package com.garnobex.fitkit.Notifications;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garnobex.fitkit.R;

import java.util.ArrayList;

// Bell inbox rows (NotificationHistory). Entry: [title, body, type, extra data, time millis] as stored by
// Custom_functions.addToBell. Entries newer than unseenTime are marked new; a tap broadcasts "redirectLogic"
// with "whichPage" = type, or type + "|" + extra when there is extra data.
public class NotificationHistoryAdapter extends RecyclerView.Adapter<NotificationHistoryAdapter.ViewHolder> {

    private final ArrayList<String[]> mData;
    private final Context ctx;
    private final long unseenTime;

    public NotificationHistoryAdapter(SharedPreferences settings, ArrayList<String[]> data, Context ctx, String unseenTime) {
        this.mData = data;
        this.ctx = ctx;
        long t = 0;
        try {
            t = Long.parseLong(unseenTime);
        } catch (NumberFormatException e) {
            // never opened before: everything is new
        }
        this.unseenTime = t;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(ctx).inflate(R.layout.notification_history_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final String[] notif = mData.get(position);
        holder.title.setText(field(notif, 0));
        holder.body.setText(field(notif, 1));
        long time = 0;
        try {
            time = Long.parseLong(field(notif, 4));
        } catch (NumberFormatException e) {
            // no time stored
        }
        holder.time.setText(time > 0 ? DateUtils.getRelativeTimeSpanString(time) : "");
        holder.unseen.setVisibility(time > unseenTime ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String type = field(notif, 2);
                if (type.isEmpty()) {
                    return;
                }
                String extra = field(notif, 3);
                Intent intent = new Intent("redirectLogic");
                intent.putExtra("whichPage", extra.isEmpty() ? type : type + "|" + extra);
                LocalBroadcastManager.getInstance(ctx).sendBroadcast(intent);
            }
        });
    }

    private static String field(String[] notif, int i) {
        return notif.length > i && notif[i] != null ? notif[i] : "";
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        TextView body;
        TextView time;
        View unseen;

        ViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            body = itemView.findViewById(R.id.body);
            time = itemView.findViewById(R.id.time);
            unseen = itemView.findViewById(R.id.unseen);
        }
    }
}
