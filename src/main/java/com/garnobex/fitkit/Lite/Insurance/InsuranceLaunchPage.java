/*
 * Builds an insurance landing screen with two lists: a horizontal strip of five fixed advantage
 * cards, and a vertical feature-comparison table read once from Firebase Realtime Database.
 * onCreate only binds views and preferences and raises a flag. The first onResume after it does
 * the setup: it wires the two web buttons, fills and attaches the advantage list, and starts the
 * comparison read. Both buttons hand a URL to WebActivity. The comparison read picks its node from
 * the stored country and language codes, and its callback either shows the table or hides the
 * whole section.
 */
package com.garnobex.fitkit.Lite.Insurance;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.garnobex.fitkit.Lite.CustomClasses.WebActivity;
import com.garnobex.fitkit.Lite.subscribe.CompAdapter;
import com.garnobex.fitkit.R;

import java.util.ArrayList;

public class InsuranceLaunchPage extends AppCompatActivity {
    /**
     * Advantage rows, each holding a title, a drawable id written as text, a colour triple and a
     * key. insuranceAdvantageAdapter turns slot 1 back into an id with Integer.parseInt and splits
     * slot 2 on commas.
     */
    ArrayList<String[]> quickLinkList = new ArrayList<>();
    /**
     * Comparison rows of four strings. They are filled only inside the database callback, so the
     * list is empty until the read returns.
     */
    ArrayList<String[]> compList = new ArrayList<>();
    insuranceAdvantageAdapter advantageAdapter;
    CompAdapter compareadvantageAdapter;
    Context ctx;

    RecyclerView inc_advantage, compare_advantage;
    RelativeLayout myPolicies;
    TextView enquiry, compare_advantage_title;

    SharedPreferences settings;
    SharedPreferences.Editor editor;

    /**
     * Makes onResume do its setup once per onCreate. Later resumes, such as coming back from
     * WebActivity, skip it, so listeners, rows and the database read are not repeated.
     */
    boolean fromOnCreate = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launch_page);

        ctx = this;

        // These preferences supply lite_id, countrycode and lang_code, which are read later.
        settings = getSharedPreferences(getResources().getString(R.string.PREFS_NAME), Context.MODE_PRIVATE);
        editor = settings.edit();

        inc_advantage = findViewById(R.id.inc_advantage);
        compare_advantage = findViewById(R.id.compare_advantage);
        compare_advantage_title = findViewById(R.id.compare_advantage_title);
        enquiry = findViewById(R.id.enquiry);
        myPolicies = findViewById(R.id.insurance_history);

        fromOnCreate = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (fromOnCreate) {
            fromOnCreate = false;
            enquiry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(ctx, WebActivity.class);
                    intent.putExtra("analytics", "1");
                    intent.putExtra("redirect_url", "https://www.fitness-app.example/health/enquiry");
                    startActivity(intent);

                }
            });
            myPolicies.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(ctx, WebActivity.class);
                    intent.putExtra("redirect_url", "https://www.fitness-app.example/health/history");
                    // The extra is already a key=value pair: the prefix "fluserid=" followed by
                    // the stored lite_id, or the bare prefix if no id is stored.
                    intent.putExtra("fluserid", "fluserid=" + settings.getString("lite_id", ""));
                    ctx.startActivity(intent);

                }
            });
            // Rows must exist before the adapter is built, because the adapter keeps this same
            // list object rather than a copy.
            addQuickLinks();
            inc_advantage.setHasFixedSize(true);
            inc_advantage.setLayoutManager(new LinearLayoutManager(ctx, LinearLayoutManager.HORIZONTAL, false));
            advantageAdapter = new insuranceAdvantageAdapter(ctx, quickLinkList);
            inc_advantage.setAdapter(advantageAdapter);

            addComparisons();
        }
    }

    private void addComparisons() {
        // Cleared first because the callback appends to this list. The read is asynchronous, so
        // this method returns before any row exists.
        compList.clear();
        // The node path is lite/<countrycode>/insurancefeature/<lang_code>, falling back to 91 and
        // en when the preferences hold no value.
        DatabaseReference ref = FirebaseDatabase.getInstance().getReference().child("lite").child(settings.getString("countrycode", "91")).child("insurancefeature").child(settings.getString("lang_code", "en"));
        ref.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                if (snapshot.exists()) {
                    // A header row goes first. Each later row fills the same four slots from
                    // children f, p, r and t in that order, and a child missing one of these
                    // yields null in that slot.
                    String[] topValues = {"Regular health", "FitPlus health", "1", "Features"};
                    compList.add(topValues);
                    for (DataSnapshot d : snapshot.getChildren()) {
                        String[] values = {d.child("f").getValue(String.class),d.child("p").getValue(String.class)
                                ,d.child("r").getValue(String.class),d.child("t").getValue(String.class)};
                        compList.add(values);
                    }
                    // The table's adapter is created only here, after every row has been appended,
                    // so it never sees a partial list.
                    compare_advantage.setHasFixedSize(true);
                    compare_advantage.setLayoutManager(new LinearLayoutManager(ctx, LinearLayoutManager.VERTICAL, false));
                    compareadvantageAdapter = new CompAdapter(compList, ctx, true);
                    compare_advantage.setAdapter(compareadvantageAdapter);
                } else {
                    // If there is no node for this country and language, both the title and the
                    // table are hidden rather than left empty.
                    compare_advantage_title.setVisibility(View.GONE);
                    compare_advantage.setVisibility(View.GONE);
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });
    }

    /**
     * Five fixed rows are shown in insertion order, which is the order of these lines and not the
     * numeric suffix of the variable names.
     */
    private void addQuickLinks() {
        String[] quickValues3 = {"Earn upto 100% of premium back", String.valueOf(R.drawable.adv_2), "ffc964,ffffff,cc4b11", "adv_2"};
        quickLinkList.add(quickValues3);
        String[] quickValue4 = {"Free Health checkup", String.valueOf(R.drawable.adv_3), "cbd9ff,ffffff,6977df", "adv_3"};
        quickLinkList.add(quickValue4);
        String[] quickValue1 = {"Pharmacy & diagnostic", String.valueOf(R.drawable.adv_4), "ffa53c,ffffff,d04c2d", "adv_4"};
        quickLinkList.add(quickValue1);
        String[] quickValue2 = {"Track your fitness data", String.valueOf(R.drawable.adv_5), "e76c6d,ffffff,b1191a", "adv_5"};
        quickLinkList.add(quickValue2);
        String[] quickValues = {"Premium starting from \u20b9 249/month", String.valueOf(R.drawable.adv_1), "89dcba,ffffff,006044", "adv_1"};
        quickLinkList.add(quickValues);

    }
}
