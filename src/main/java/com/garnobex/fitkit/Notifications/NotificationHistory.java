/*
 * Shows the bell-icon notifications stored in shared preferences as a JSON array of string arrays,
 * in reverse stored order so the last stored entry appears first, loading them in pages of 20 as
 * the user scrolls. onCreate reads the stored list and clears the unseen flag; the first onResume
 * builds the list and its paging, then records the current time as the last-seen time. Two local
 * broadcast receivers, registered on each resume and removed on pause, handle a redirect request
 * and the clear-all confirmation; both close the screen.
 */
package com.garnobex.fitkit.Notifications;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garnobex.fitkit.CustomFunctions.AppLovinBannerAd;
import com.garnobex.fitkit.CustomFunctions.Custom_functions;
import com.garnobex.fitkit.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;

public class NotificationHistory extends AppCompatActivity {

    FrameLayout adContainer;
    Context ctx;
    FrameLayout pb;
    ImageView back;
    ImageView delete;

    ArrayList<String[]> allNotifs;
    ArrayList<String[]> showNotifs = new ArrayList<>();
    SharedPreferences settings;
    SharedPreferences.Editor editor;
    /**
     * Makes the setup in onResume run once per instance; later resumes only register the receivers
     * again.
     */
    boolean fromOnCreate = true;
    /**
     * Index in allNotifs of the next older entry to append when the user reaches the bottom.
     */
    int index_to_start = 0;

    RecyclerView notifrv;
    NotificationHistoryAdapter notificationHistoryAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_history);
        ctx = this;
        settings = ctx.getSharedPreferences(ctx.getResources().getString(R.string.PREFS_NAME), 0);
        editor = settings.edit();
        back = (ImageView) findViewById(R.id.back);
        adContainer = (FrameLayout) findViewById(R.id.adContainer);
        delete = (ImageView) findViewById(R.id.delete);
        pb = (FrameLayout) findViewById(R.id.loading);
        pb.setVisibility(View.VISIBLE);
        new AppLovinBannerAd().createBannerAd(ctx.getResources().getString(R.string.profile_banner), adContainer, ctx);

        Gson gson = new Gson();
        Type userType = new TypeToken<ArrayList<String[]>>() {}.getType();
        allNotifs = gson.fromJson(settings.getString("bell_icon_notifications", ""), userType);
        if (allNotifs == null) allNotifs = new ArrayList<>();

        // Opening this screen marks all notifications as seen.
        editor.putBoolean("unseen_notifications", false);
        editor.apply();

    }

    @Override
    protected void onResume() {
        super.onResume();

        if (fromOnCreate) {
            fromOnCreate = false;
            notifrv = (RecyclerView) findViewById(R.id.notif_rv);
            notifrv.setLayoutManager(new LinearLayoutManager(ctx, RecyclerView.VERTICAL, false));

            notifrv.setHasFixedSize(false);

            // Lists of up to 20 entries are shown whole in one pass, reversed, with no paging.
            if (allNotifs.size() < 21) {
                for (int i = allNotifs.size() - 1; i >= 0; i--) {
                    showNotifs.add(allNotifs.get(i));
                }
                // The adapter gets the last-seen time from the previous visit, because it is read
                // here before the new time is saved at the end of this block.
                notificationHistoryAdapter = new NotificationHistoryAdapter(settings, showNotifs, ctx, settings.getString("unseen_notifications_time", ""));
                notifrv.setAdapter(notificationHistoryAdapter);
            } else {
                // Example with 50 entries: indices 49 down to 30 are shown first and
                // index_to_start becomes 29.
                addToShow(allNotifs.size() - 1);
                index_to_start = allNotifs.size() - 1 - 20;
            }

            notifrv.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    // canScrollVertically(1) is false only at the bottom of the list; the size
                    // check stops paging once every entry is shown.
                    if (!recyclerView.canScrollVertically(1) && showNotifs.size() != allNotifs.size()) {
                        //Check if reached end of the page..
                        if (index_to_start - 20 < 1) {
                            for (int i = index_to_start; i >= 0; i--) {
                                showNotifs.add(allNotifs.get(i));
                            }
                            notificationHistoryAdapter.notifyDataSetChanged();
                        } else {
                            addToShow(index_to_start);
                            index_to_start -= 20;
                        }
                    }
                }
            });

            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });

            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The dialog is offered only when a stored list exists; an empty string is the
                    // cleared state, and mClickReceiver acts only on a data extra of 10, the value
                    // passed here.
                    if (!settings.getString("bell_icon_notifications", "").equals("")) {
                        new Custom_functions().confirmBottomDialog(ctx, null,
                            "Are you sure you want to clear all the notifications?",
                            R.raw.warning, true, "Clear all", "Not now", 10);
                    }
                }
            });

            pb.setVisibility(View.GONE);

            // Saved only after the adapter has read the previous value, so the next visit compares
            // against this one.
            editor.putString("unseen_notifications_time", String.valueOf(Calendar.getInstance().getTimeInMillis()));
            editor.apply();
        }
        // Registered on every resume and unregistered in onPause, so both receivers act only while
        // this screen is in front.
        LocalBroadcastManager.getInstance(ctx).registerReceiver(mClickReceiver,
            new IntentFilter("dynamic_click"));
        LocalBroadcastManager.getInstance(ctx).registerReceiver(broadcastReceiver,
            new IntentFilter("redirectLogic"));
    }

    @Override
    protected void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(ctx).unregisterReceiver(mClickReceiver);
        LocalBroadcastManager.getInstance(ctx).unregisterReceiver(broadcastReceiver);
    }

    /**
     * Appends 20 entries from the given index downward; callers only call it when at least 20
     * entries remain at or below that index, so no negative index is read.
     */
    private void addToShow(int index_to_start) {

        for (int i = index_to_start; i > index_to_start - 20; i--) {
            showNotifs.add(allNotifs.get(i));
        }

        // Only the first page starts at the last index, so that call creates and attaches the
        // adapter and later pages just refresh it.
        if (index_to_start == allNotifs.size() - 1) {
            notificationHistoryAdapter = new NotificationHistoryAdapter(settings, showNotifs, ctx, settings.getString("unseen_notifications_time", ""));
            notifrv.setAdapter(notificationHistoryAdapter);
        } else {
            notificationHistoryAdapter.notifyDataSetChanged();
        }

    }

    public BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Saves the requested page under redirectTo, then closes this screen.
            editor.putString("redirectTo", intent.getStringExtra("whichPage"));
            editor.apply();
            finish();
        }
    };

    public BroadcastReceiver mClickReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getIntExtra("data", 0) == 10) {
                // Writing an empty string clears the list; the null check in onCreate turns it
                // back into an empty list on the next open.
                editor.putString("bell_icon_notifications", "");
                editor.apply();
                Toast.makeText(ctx, "All notifications cleared successfully!", Toast.LENGTH_SHORT).show();
                finish();
            }
        }
    };
}
