/*
 * Reads one group of FAQ questions and answers from Firebase a single time and lists them.
 * onCreate takes the country code and the language (default "en") from preferences, plus the
 * intent extras "faq_title" for the header and "faq_key" for the group, and reads
 * lite/<country>/litefaq/<language>/<key>. The results fill two lists handed to Faq_adapter, where
 * the nth question pairs with the nth answer. The back arrow and the system back button both close
 * the screen through finishPage.
 */
package com.garnobex.fitkit.Lite.LiteHelp;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.garnobex.fitkit.CustomFunctions.Custom_functions;
import com.garnobex.fitkit.R;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.List;

public class liteFaqs extends AppCompatActivity {
    Context ctx;
    private RecyclerView recyclerView;
    TextView title;
    private Faq_adapter mAdapter;
    private DatabaseReference mFaqDatabase;
    ConstraintLayout progressbar;
    /**
     * Kept index-aligned: both lists are filled in the same loop, one entry per child, with null
     * where a child lacks "q" or "a".
     */
    List<String> faqque = new ArrayList<>();
    List<String> faqans = new ArrayList<>();
    RelativeLayout backtomain;
    Intent intent;
    SharedPreferences settings;
    private String cc;
    private String lang;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lite_faqs);
        ctx = liteFaqs.this;
        intent=getIntent();
        recyclerView = findViewById(R.id.faq_recyclerview);
        progressbar = findViewById(R.id.pbtab);
        new Custom_functions().randomtext(progressbar);
        settings = getSharedPreferences(ctx.getResources().getString(R.string.PREFS_NAME), Context.MODE_PRIVATE);
        cc = settings.getString("countrycode","");
        lang=settings.getString("lang_code","en");
        title=findViewById(R.id.texttoolhelp);
        title.setText(intent.getStringExtra("faq_title"));
        recyclerView.setLayoutManager(new LinearLayoutManager(ctx));
        mAdapter = new Faq_adapter(faqque, faqans);
        recyclerView.setAdapter(mAdapter);
        backtomain=findViewById(R.id.backtomain);
        mFaqDatabase=FirebaseDatabase.getInstance().getReference().child("lite").child(cc).child("litefaq").child(lang).child(intent.getStringExtra("faq_key"));
        // A single read, so later changes to the node are not shown. Both lists are cleared first,
        // so a repeated result would not duplicate rows. The progress view is hidden only when the
        // node exists; for a missing key, or a cancelled read, which does nothing, it stays
        // visible.
        mFaqDatabase.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NotNull DataSnapshot snapshot) {
                faqque.clear();
                faqans.clear();
                if (snapshot.exists()){
                    for (DataSnapshot ds:snapshot.getChildren()){
                        faqque.add(ds.child("q").getValue(String.class));
                        faqans.add(ds.child("a").getValue(String.class));
                    }
                    mAdapter.notifyDataSetChanged();
                    progressbar.setVisibility(View.GONE);
                }
            }
            @Override
            public void onCancelled(@NotNull DatabaseError error) {

            }
        });
        backtomain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishPage();
            }
        });
    }
    /**
     * From API 26 calls supportFinishAfterTransition so an exit transition can run before the
     * activity closes; below that it finishes directly.
     */
    private void finishPage() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            supportFinishAfterTransition();
        } else {
            finish();
        }
    }

    /**
     * Routed through finishPage instead of calling super, so the back button closes the screen the
     * same way as the back arrow.
     */
    @Override
    public void onBackPressed() {
        finishPage();
    }
}
