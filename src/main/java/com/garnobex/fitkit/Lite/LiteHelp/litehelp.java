/*
 * Shows a two-column grid of help categories, read once from the Firebase path
 * lite/faqcategory/<language code>, and links to the ticket list and the contact form. onCreate
 * checks the connection and wires the back and ticket buttons. It then starts an asynchronous
 * single read; its callback fills faq_cat, attaches a FaqCategory adapter and hides the progress
 * overlay. onResume shows the unread-chat marker when the shared preference open_ticket_chat is
 * true, and ticketActivity sets that flag back to false when it opens.
 */
package com.garnobex.fitkit.Lite.LiteHelp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.garnobex.fitkit.CustomFunctions.Custom_functions;
import com.garnobex.fitkit.Lite.CustomClasses.Errorscreen;
import com.garnobex.fitkit.R;
import com.safedk.android.utils.Logger;

import java.util.ArrayList;

public class litehelp extends AppCompatActivity {
    RecyclerView recyclerView;
    DatabaseReference mFaqDatabase;
    Context ctx;
    RelativeLayout backtomain;
    /**
     * Each entry is a pair {child key, child value as String} from the category node. It is
     * rebuilt from scratch on every read.
     */
    ArrayList<String[]> faq_cat = new ArrayList<>();
    FaqCategory mAdapter;
    ConstraintLayout progressbar;
    SharedPreferences settings;
    SharedPreferences.Editor editor;
    String lang;
    TextView unread_chat;
    ImageView ticketOpen;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_litehelp);
        recyclerView = findViewById(R.id.recyclerViewHelp);
        ctx = litehelp.this;
        progressbar = findViewById(R.id.pbtab);
        Custom_functions custfunc = new Custom_functions();
        custfunc.randomtext(progressbar);
        // The overlay stays visible until the category read below delivers its data.
        progressbar.setVisibility(View.VISIBLE);
        // With no connection, the error screen opens in a new task with flag "1" and this activity
        // finishes. finish() only schedules the close, so the setup below still runs.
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
        ticketOpen = findViewById(R.id.ticketOpen);
        unread_chat = findViewById(R.id.unread_chat);
        // Mode 0 is Context.MODE_PRIVATE. lang_code falls back to "en" and chooses which language
        // subtree of the categories is read.
        settings = getSharedPreferences(ctx.getResources().getString(R.string.PREFS_NAME), 0);
        editor = settings.edit();
        lang = settings.getString("lang_code", "en");
        // Two columns, so categories fill the grid row by row, two per row.
        RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(ctx, 2);
        recyclerView.setLayoutManager(mLayoutManager);
        backtomain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        ticketOpen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(ctx, ticketActivity.class);
                safedk_litehelp_startActivity_c65ce8c04ac25def863ac834d39e7496(litehelp.this, i);
            }
        });
        // For example, with no stored language the path is lite/faqcategory/en.
        mFaqDatabase = FirebaseDatabase.getInstance().getReference().child("lite").child("faqcategory").child(lang);

        // The read happens once, so later database changes do not refresh the grid while this
        // screen is open.
        mFaqDatabase.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // Cleared so the list holds only this snapshot's children.
                faq_cat.clear();
                for (DataSnapshot cat : dataSnapshot.getChildren()) {
                    // Key first, value second: a child "1" holding "Payments" becomes {"1",
                    // "Payments"}.
                    String[] addfaq_catLIST = {cat.getKey(), cat.getValue(String.class)};
                    faq_cat.add(addfaq_catLIST);
                }
                mAdapter = new FaqCategory(ctx, faq_cat);
                recyclerView.setAdapter(mAdapter);
                mAdapter.notifyDataSetChanged();
                progressbar.setVisibility(View.GONE);
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // ticketActivity.onCreate clears this flag, so coming back from the ticket list hides the
        // marker.
        if (settings.getBoolean("open_ticket_chat", false)) {
            unread_chat.setVisibility(View.VISIBLE);
        }
        else{
            unread_chat.setVisibility(View.GONE);
        }
    }

    /**
     * Opens the contact form, liteform. It takes a View, the form a layout click handler needs.
     */
    public void TicketRaise(View view) {
        Intent i = new Intent(ctx, liteform.class);
        safedk_litehelp_startActivity_c65ce8c04ac25def863ac834d39e7496(this, i);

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
    public static void safedk_litehelp_startActivity_c65ce8c04ac25def863ac834d39e7496(litehelp p0, Intent p1) {
        Logger.d("SafeDK-Special|SafeDK: Call> Lcom/garnobex/fitkit/Lite/LiteHelp/litehelp;->startActivity(Landroid/content/Intent;)V");
        if (p1 == null) {
            return;
        }
        p0.startActivity(p1);
    }
}
