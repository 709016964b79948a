/*
 * Lists the user's support tickets in an open tab and a closed tab, and lets a rating broadcast
 * submit feedback for a ticket. onCreate reads lite/<country code>/Support/ticket/<lite_id> once.
 * For each ticket holding s, i and p, it makes two nested reads for the translated issue and
 * sub-issue names. Only after the last of those arrives does it sort both lists and then show the
 * open tab or select the closed one. While the activity is resumed, a local "rating_click"
 * broadcast drives callApi, which posts encrypted feedback through the injected RemoteApi. On
 * status 1 it marks the ticket rated both in Firebase and in closelist.
 */
package com.garnobex.fitkit.Lite.LiteHelp;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.garnobex.fitkit.CustomFunctions.Custom_functions;
import com.garnobex.fitkit.Lite.CustomClasses.Errorscreen;
import com.garnobex.fitkit.Lite.remoteDB.api.RemoteApi;
import com.garnobex.fitkit.Lite.remoteDB.models.Feedback;
import com.garnobex.fitkit.R;
import com.safedk.android.utils.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import javax.inject.Inject;

import dagger.hilt.android.AndroidEntryPoint;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@AndroidEntryPoint
public class ticketActivity extends Hilt_ticketActivity {
    TabLayout tab;
    RelativeLayout backtomain;
    DatabaseReference mDatabasetype;
    DatabaseReference mDatabasesubtype;
    DatabaseReference mTicDatabase;
    RecyclerView recyclerViewTAB;
    /**
     * Each row has six slots: ticket key, issue name, sub-issue name, d, s and r. openlist takes
     * tickets whose s is "0", and closelist takes every other s.
     */
    ArrayList<String[]> openlist = new ArrayList<>();
    ArrayList<String[]> closelist = new ArrayList<>();
    Ticket_adapter myAdapter;
    TextView nothing;
    ConstraintLayout progressbar;
    /**
     * cc is a path segment in every database reference here. tid is the ticket key from the last
     * rating broadcast, and handleApiResponse uses it to write that ticket's r field.
     */
    String cc, lang, tid;
    /**
     * Index into closelist of the rated ticket, taken from the broadcast's pos extra. It defaults
     * to 0.
     */
    int ticketPos;
    Context ctx;
    ImageView contact_us;
    SharedPreferences settings;
    SharedPreferences.Editor editor;
    /**
     * Used by callApi for encryption and the access token. onCreate and the receiver create their
     * own local instances instead.
     */
    Custom_functions custfunc = new Custom_functions();
    /**
     * Set through ticketActivity_MembersInjector.injectRemoteApi. callApi calls postFeedback on
     * it.
     */
    @Inject
    RemoteApi remoteApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ticket);
        ctx = ticketActivity.this;
        settings = getSharedPreferences(getResources().getString(R.string.PREFS_NAME), 0);
        editor = settings.edit();
        progressbar = findViewById(R.id.pbtab);
        Custom_functions custfunc = new Custom_functions();
        custfunc.randomtext(progressbar);
        progressbar.setVisibility(View.VISIBLE);
        // Clears the flag that litehelp.onResume reads, so the unread-chat marker there hides once
        // this list has been opened.
        editor.putBoolean("open_ticket_chat", false);
        editor.apply();
        // countrycode falls back to "" and lang_code to "en". Both pick the database subtrees read
        // below.
        cc = settings.getString("countrycode", "");
        lang = settings.getString("lang_code", "en");
        // With no connection, the error screen opens in a new task with flag "1" and this activity
        // finishes. The rest of the setup still runs, because finish() only schedules the close.
        if (!custfunc.isInternetWorking(ctx)) {

            Intent i = new Intent(ctx.getApplicationContext(), Errorscreen.class);
            i.putExtra("flag", "1");
            String errorMessage = getResources().getString(R.string.NoInternetFoundCheckInternet);
            i.putExtra("Error_Message", errorMessage);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            safedk_Context_startActivity_97cb3195734cf5c9cc3418feeafa6dd6(ctx, i);
            ((Activity) ctx).finish();
        }

        backtomain = findViewById(R.id.backtomain);
        contact_us = findViewById(R.id.contact_us);
        nothing = findViewById(R.id.nothingtab);
        tab = findViewById(R.id.helptab);
        recyclerViewTAB = (RecyclerView) findViewById(R.id.recyclerViewHelptab);
        recyclerViewTAB.setHasFixedSize(true);
        recyclerViewTAB.setLayoutManager(new LinearLayoutManager(this));
        recyclerViewTAB.setNestedScrollingEnabled(false);

        backtomain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        contact_us.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(ctx, liteform.class);
                safedk_ticketActivity_startActivity_9b678639d9f5a5c5c55dc3dd89a202e7(ticketActivity.this, i);
            }
        });
        // Children of this node are tickets keyed by id. Each ticket may hold s (state), i and p
        // (issue and sub-issue ids), d and r.
        mTicDatabase = FirebaseDatabase.getInstance().getReference().child("lite").child(cc).child("Support").child("ticket").child(settings.getString("lite_id", ""));

        mTicDatabase.addListenerForSingleValueEvent(new ValueEventListener() {

            @Override
            public void onDataChange(@NonNull DataSnapshot TicketSnapshot) {
                // Counted before the loop because rows arrive one nested callback at a time, and
                // the last callback needs the total to know when to render. It uses the same s, i
                // and p filter as the loop, so incomplete tickets are skipped in both places.
                final long validTickets = countValidTickets(TicketSnapshot);
                if (TicketSnapshot.exists() && validTickets > 0) {
                    openlist.clear();
                    closelist.clear();
                    for (DataSnapshot Ticketchild : TicketSnapshot.getChildren()) {
                        if (Ticketchild.hasChild("s") && Ticketchild.hasChild("i") && Ticketchild.hasChild("p")) {
                            String pos = Ticketchild.child("s").getValue(String.class);
                            // Slots 1 to 5 stay null until both translation reads for this ticket
                            // return. The callbacks capture this array and fill it in place.
                            String[] addtolist = {String.valueOf(Ticketchild.getKey()), null, null, null, null, null};
                            // Issue names live under lite/<cc>/translation/<lang>/issue/<i>.
                            mDatabasetype = FirebaseDatabase.getInstance().getReference().child("lite").child(cc).child("translation").child(lang).child("issue");
                            mDatabasetype.child(Objects.requireNonNull(Ticketchild.child("i").getValue(String.class))).addListenerForSingleValueEvent(new ValueEventListener() {

                                @Override
                                public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                                    addtolist[1] = dataSnapshot.getValue(String.class);
                                    // Sub-issue names sit under .../subissue/<i>/<p>, so this
                                    // lookup is nested inside the issue callback and uses both ids
                                    // of the ticket.
                                    mDatabasesubtype = FirebaseDatabase.getInstance().getReference().child("lite").child(cc).child("translation").child(lang).child("subissue");
                                    mDatabasesubtype.child(Objects.requireNonNull(Ticketchild.child("i").getValue(String.class))).child(Objects.requireNonNull(Ticketchild.child("p").getValue(String.class))).addListenerForSingleValueEvent(new ValueEventListener() {

                                        @Override
                                        public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                                            addtolist[2] = dataSnapshot.getValue(String.class);
                                            // If d or r is absent, getValue returns null and that
                                            // slot stays null.
                                            addtolist[3] = Ticketchild.child("d").getValue(String.class);
                                            addtolist[4] = pos;
                                            addtolist[5] = Ticketchild.child("r").getValue(String.class);

                                            // "0" means open. Any other s value, such as "1",
                                            // sends the row to the closed list.
                                            switch (Objects.requireNonNull(pos)) {
                                                case "0":
                                                    openlist.add(addtolist);
                                                    break;
                                                default:
                                                    closelist.add(addtolist);
                                                    break;
                                            }
                                            // every ticket has been resolved
                                            if ((closelist.size() + openlist.size()) > (validTickets - 1)) {
                                                // Reached only once rows for all validTickets
                                                // tickets are in. With 3 tickets, the first two
                                                // callbacks just collect (sums 1 and 2 are not above
                                                // 2); the third gives 3 > 2 and renders. Callbacks
                                                // may finish in any order.
                                                if (closelist.size() > 1) {
                                                    // Newest first: keys are parsed as integers and
                                                    // compared in reverse, so keys 3, 12 and 7 sort as
                                                    // 12, 7, 3. A key that is not an integer makes
                                                    // Integer.valueOf throw NumberFormatException.
                                                    Collections.sort(closelist, new Comparator<String[]>() {
                                                        @Override
                                                        public int compare(String[] lhs, String[] rhs) {
                                                            return (Integer.valueOf(rhs[0])).compareTo(Integer.valueOf(lhs[0]));
                                                        }
                                                    });
                                                }
                                                // Same descending key order for the open tickets.
                                                if (openlist.size() > 1) {
                                                    Collections.sort(openlist, new Comparator<String[]>() {
                                                        @Override
                                                        public int compare(String[] lhs, String[] rhs) {
                                                            return (Integer.valueOf(rhs[0])).compareTo(Integer.valueOf(lhs[0]));
                                                        }
                                                    });
                                                }
                                                // With only closed tickets, selecting tab 1 fires
                                                // the tab listener below, which loads closelist.
                                                // Otherwise at least one open ticket exists, and it
                                                // is shown directly under the first tab.
                                                if (closelist.size() > 0 && openlist.size() < 1) {
                                                    tab.setVisibility(View.VISIBLE);
                                                    TabLayout.Tab tabs = Objects.requireNonNull(tab.getTabAt(1));
                                                    tabs.select();
                                                } else {
                                                    tab.setVisibility(View.VISIBLE);
                                                    myAdapter = new Ticket_adapter(openlist, ctx);
                                                    recyclerViewTAB.setAdapter(myAdapter);
                                                    myAdapter.notifyDataSetChanged();
                                                    nothing.setVisibility(View.GONE);
                                                    recyclerViewTAB.setVisibility(View.VISIBLE);
                                                }
                                                progressbar.setVisibility(View.GONE);
                                            }
                                        }

                                        @Override
                                        public void onCancelled(@NonNull DatabaseError databaseError) {

                                        }
                                    });
                                }

                                @Override
                                public void onCancelled(@NonNull DatabaseError databaseError) {

                                }
                            });

                        }
                    }

                } else {
                    // No ticket node, or no ticket with s, i and p: the empty-state text replaces
                    // the list.
                    tab.setVisibility(View.VISIBLE);
                    recyclerViewTAB.setVisibility(View.GONE);
                    nothing.setVisibility(View.VISIBLE);
                    progressbar.setVisibility(View.GONE);
                }
            }


            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });
        // Each selection builds a new adapter from the chosen list: tab 0 holds open tickets and
        // tab 1 closed ones. An empty list swaps the RecyclerView for the nothing text.
        // Reselecting a tab does nothing.
        tab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                if (tab.getPosition() == 0) {
                    if (openlist.size() > 0) {
                        myAdapter = new Ticket_adapter(openlist, ctx);
                        recyclerViewTAB.setAdapter(myAdapter);
                        myAdapter.notifyDataSetChanged();
                        nothing.setVisibility(View.GONE);
                        recyclerViewTAB.setVisibility(View.VISIBLE);
                    } else {
                        recyclerViewTAB.setVisibility(View.GONE);
                        nothing.setVisibility(View.VISIBLE);
                    }
                }

                if (tab.getPosition() == 1) {
                    if (closelist.size() > 0) {

                        myAdapter = new Ticket_adapter(closelist, ctx);
                        recyclerViewTAB.setAdapter(myAdapter);
                        myAdapter.notifyDataSetChanged();
                        nothing.setVisibility(View.GONE);
                        recyclerViewTAB.setVisibility(View.VISIBLE);
                    } else {
                        recyclerViewTAB.setVisibility(View.GONE);
                        nothing.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * Handles a local "rating_click" broadcast whose extras rating, id and pos carry the score,
     * the ticket key and the closelist index. It shows the overlay and passes the encryption key
     * and method from preferences to callApi.
     */
    BroadcastReceiver ratingReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Custom_functions custfunc = new Custom_functions();
            custfunc.randomtext(progressbar);
            progressbar.setVisibility(View.VISIBLE);
            callApi(intent, settings.getString("api_enc_key", ""), settings.getString("api_enc_method", ""));

        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Registered only between onResume and onPause, so ratings broadcast while this screen is
        // paused are not received.
        LocalBroadcastManager.getInstance(ctx).registerReceiver(ratingReceiver, new IntentFilter("rating_click"));
    }

    @Override
    protected void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(ctx).unregisterReceiver(ratingReceiver);
    }

    /**
     * Builds the params cc, r and tid and encrypts them with keys and usable under the tag
     * "feedback". It then shows the maintenance dialog or sends the request. tid and ticketPos are
     * stored in fields because handleApiResponse runs later, from the network callback.
     */
    private void callApi(Intent intent, String keys, String usable) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("cc", settings.getString("countrycode", ""));
        params.put("r", intent.getStringExtra("rating"));
        params.put("tid", intent.getStringExtra("id"));
        tid = intent.getStringExtra("id");
        ticketPos = intent.getIntExtra("pos", 0);
        String Requester_Response_Tag = "feedback";
        String response = custfunc.encryptFromHashmap(keys, Requester_Response_Tag, usable, params);

        // Under maintenance no request is sent, and the dialog is shown from the main looper.
        if (Custom_functions.isUnderMaintenance(settings, ctx))
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            new Custom_functions().sucessdialog(ctx, null, 6, ctx.getString(R.string.dialog_header), ctx.getString(R.string.maintenance_body), ctx.getString(R.string.okay));
                        }
                    });
                }
            });
        else
            remoteApi.postFeedback(
                            response,
                            params,
                            custfunc.getAccToken(),
                            settings.getString("version_code", "999"))
                    .enqueue(new Callback<Feedback>() {
                        // Handles the postFeedback call, which sends the encrypted body, the plain
                        // params, the access token and version_code (default "999").
                        @Override
                        public void onResponse(Call<Feedback> call, Response<Feedback> response) {
                            // A non-2xx reply ends with an error toast and never reaches
                            // handleApiResponse.
                            if (!response.isSuccessful()) {
                                Toast.makeText(ctx, ctx.getResources().getString(R.string.SomethingWentWrong), Toast.LENGTH_SHORT).show();
                                return;
                            }
                            Feedback responseBody = response.body();
                            handleApiResponse(responseBody);
                        }

                        @Override
                        public void onFailure(Call<Feedback> call, Throwable t) {
                            // On a network or conversion failure, the call is cancelled, the
                            // overlay is hidden and an error toast appears.
                            call.cancel();
                            progressbar.setVisibility(View.GONE);
                            Toast.makeText(ctx, ctx.getResources().getString(R.string.SomethingWentWrong), Toast.LENGTH_SHORT).show();
                        }
                    });
    }

    /**
     * Status 1 first sets the ticket's r field to "1" in Firebase. Only after that write succeeds
     * does it update slot 5 of the closelist row at ticketPos and refresh the adapter. Any other
     * status hides the overlay and shows an error toast.
     */
    private void handleApiResponse(Feedback responseBody) {
        switch (responseBody.getStatus()) {
            case 1:
                FirebaseDatabase.getInstance().getReference().child("lite").child(cc).child("Support")
                        .child("ticket")
                        .child(settings.getString("lite_id", ""))
                        .child(tid)
                        .child("r")
                        .setValue("1")
                        .addOnSuccessListener(new OnSuccessListener<Void>() {
                            @Override
                            public void onSuccess(Void unused) {
                                // The row is taken out and put back at the same index (index 2
                                // stays 2), so the descending order from the sort is kept.
                                String rate[] = closelist.get(ticketPos);
                                rate[5] = "1";
                                closelist.remove(ticketPos);
                                closelist.add(ticketPos, rate);
                                myAdapter.notifyDataSetChanged();
                                progressbar.setVisibility(View.GONE);
                                Toast.makeText(ctx, "Feedback submitted successfully!", Toast.LENGTH_SHORT).show();
                            }
                        });
                break;
            default:
                progressbar.setVisibility(View.GONE);
                Toast.makeText(ctx, "Something went wrong", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Counts the children holding s, i and p. For example, children {s,i,p}, {s,i} and {s,i,p}
     * give 2, and an empty snapshot gives 0.
     */
    private long countValidTickets(DataSnapshot snapshot) {
        long count = 0;
        for (DataSnapshot child : snapshot.getChildren()) {
            if (child.hasChild("s") && child.hasChild("i") && child.hasChild("p")) {
                count++;
            }
        }
        return count;
    }

    /**
     * Logs the call, then starts the intent through the given context. A null intent is ignored.
     */
    public static void safedk_Context_startActivity_97cb3195734cf5c9cc3418feeafa6dd6(Context p0, Intent p1) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (p1 == null) {
            return;
        }
        p0.startActivity(p1);
    }

    /**
     * Same as the context variant, but starts the intent through this activity.
     */
    public static void safedk_ticketActivity_startActivity_9b678639d9f5a5c5c55dc3dd89a202e7(ticketActivity p0, Intent p1) {
        Logger.d("SafeDK-Special|SafeDK: Call> Lcom/garnobex/fitkit/Lite/LiteHelp/ticketActivity;->startActivity(Landroid/content/Intent;)V");
        if (p1 == null) {
            return;
        }
        p0.startActivity(p1);
    }
}
