/*
 * Shows a user's quiz history read from the Firebase Realtime Database under lite, then the stored
 * country code, Quizhistory and the lite id. When the screen is opened to check for a quiz in
 * progress, it may reopen health_quiz instead. The first query loads the 15 highest keys, shows
 * the newest score in the header with pass or fail colours, and hands the remaining entries to
 * updateUi. Scrolling to the bottom pages back through older entries with getMoreData while
 * last_key is set. updateUi splits each entry's first field into a date and a time and appends
 * rows to histry_subs1, the list the adapter displays.
 */
package com.garnobex.fitkit.Lite.Health_quiz;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.garnobex.fitkit.CustomFunctions.AppLovinBannerAd;
import com.garnobex.fitkit.CustomFunctions.Custom_functions;
import com.garnobex.fitkit.R;
import com.inmobi.ads.InMobiBanner;
import com.safedk.android.utils.Logger;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;

public class quizhistory extends AppCompatActivity  {
    RecyclerView quizrv;
    ConstraintLayout history_lay,progressbar;
    ImageView back;
    quiz_history_adapter adapter;
    LinearLayoutManager mLayoutManager;
    /**
     * last_key holds the first word of the oldest listed entry's first field; it is non-empty only
     * after a full page, and while it is empty no further page is requested.
     */
    String last_key="",cc,liteid;
    Context ctx;
    TextView result,outof,msg;
    SharedPreferences settings;
    SharedPreferences.Editor editor;
    /**
     * histry_subs collects raw entries {i, o, ca} from the database, while histry_subs1 holds the
     * four-field rows {date, time, o, ca} that the adapter shows.
     */
    ArrayList<String[]> histry_subs=new ArrayList<>();
    ArrayList<String[]> histry_subs1=new ArrayList<>();
    InMobiBanner mAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quizhistory);
        ctx=quizhistory.this;

        progressbar=findViewById(R.id.pbhelp);
        Custom_functions g=new Custom_functions();
        g.randomtext(progressbar);
        // Only updateUi hides this loading view, so it stays visible until a query answers with
        // data.
        progressbar.setVisibility(View.VISIBLE);
        quizrv=findViewById(R.id.quizrv);
        back=findViewById(R.id.go_back);
        result=findViewById(R.id.result);
        outof=findViewById(R.id.outof);
        msg=findViewById(R.id.greeting_detail);
        history_lay=findViewById(R.id.history_lay);
        settings = getSharedPreferences(ctx.getResources().getString(R.string.PREFS_NAME),0);
        editor=settings.edit();

        cc=settings.getString("countrycode","");
        liteid=settings.getString("lite_id","");
        mLayoutManager=new LinearLayoutManager(ctx);
        quizrv.setLayoutManager(mLayoutManager);
        // The adapter is bound to the empty histry_subs1 before any data arrives; updateUi later
        // appends to that same list.
        adapter=new quiz_history_adapter(ctx,histry_subs1);
        quizrv.setAdapter(adapter);

        // With no stored lite id, no query runs and no banner is created.
        if(!liteid.equals("")) {
            // The resume check runs only when the launching intent sets checkifQuiz and the
            // isOpenedAfterResume flag is false.
            if(getIntent().getBooleanExtra("checkifQuiz",false) && !settings.getBoolean("isOpenedAfterResume",false)){
                Calendar calendar=Calendar.getInstance();
                Calendar last_check=Calendar.getInstance();
                // The stored value is parsed as epoch milliseconds and moved 5 minutes later; for
                // example, a stored 10:00:00 gives a deadline of 10:05:00.
                last_check.setTimeInMillis(Long.parseLong(settings.getString("actchin4"+settings.getString("lite_id",""),ctx.getResources().getString(R.string.empty))));
                last_check.add(Calendar.MINUTE,5);

                    // In that example, opening at 10:03 reopens the quiz if allowuser4 is not
                    // false and total_que_taken is anything but 10; otherwise the history loads.
                    if (calendar.getTimeInMillis() < last_check.getTimeInMillis() && settings.getBoolean("allowuser4", true) && settings.getInt("total_que_taken", 0) != 10) {
                        // The saved counters and the states of the first nine question circles are
                        // passed on so the quiz can continue where it stopped.
                        Intent i = new Intent(ctx, health_quiz.class);
                        i.putExtra("total_que_taken",settings.getInt("total_que_taken",0));
                        i.putExtra("total_correct_ans",settings.getInt("total_correct_ans",0));
                        i.putExtra("Checkin",settings.getString("Checkin",""));
                        i.putExtra("ez_que",settings.getInt("ez_que",0));
                        i.putExtra("med_que",settings.getInt("med_que",0));
                        i.putExtra("hard_que",settings.getInt("hard_que",0));
                        i.putExtra("first_que_circle",settings.getString("first_que_circle",""));
                        i.putExtra("second_que_circle",settings.getString("second_que_circle",""));
                        i.putExtra("third_que_circle",settings.getString("third_que_circle",""));
                        i.putExtra("fourth_que_circle",settings.getString("fourth_que_circle",""));
                        i.putExtra("fifth_que_circle",settings.getString("fifth_que_circle",""));
                        i.putExtra("sixth_que_circle",settings.getString("sixth_que_circle",""));
                        i.putExtra("seventh_que_circle",settings.getString("seventh_que_circle",""));
                        i.putExtra("eight_que_circle",settings.getString("eight_que_circle",""));
                        i.putExtra("ninth_que_circle",settings.getString("ninth_que_circle",""));
                        safedk_quizhistory_startActivity_8a46a802935215c6975fc47022e5b38b(this, i);
                        // Closing this screen means that on this path the history is never
                        // queried.
                        finish();
                    } else {
                        histry_subs.clear();
                        histry_subs1.clear();
                        getQuizhistory(liteid);
                    }

            }else {
                histry_subs.clear();
                histry_subs1.clear();
                getQuizhistory(liteid);
            }
        }

        quizrv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // canScrollVertically(1) is false once the list cannot scroll further down,
                // meaning its end is visible.
                if (!recyclerView.canScrollVertically(1)){
                    if(!last_key.equals(""))
                        getMoreData();
                }
            }


        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

    @Override
    protected void onStart() {
        super.onStart();
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Loads the next older page: up to 15 entries whose keys are at or before last_key, which are
     * then sorted by Sesscomp.
     */
    private void getMoreData() {
        ArrayList<String[]> temp_data=new ArrayList<>();
        if(!last_key.equals("")) {
            String lst_key=last_key;
            // Clearing last_key before the request keeps repeated scroll-state events from asking
            // for the same page again; it is set again only if a full page returns.
            last_key="";
            FirebaseDatabase.getInstance().getReference().child("lite").child(cc).child("Quizhistory")
                    .child(liteid).orderByKey().endAt(lst_key).limitToLast(15).addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot snapshot) {
                    if(snapshot.exists()) {
                        for (DataSnapshot data : snapshot.getChildren()) {
                            String iid = data.child("i").getValue(String.class);
                            String time = data.child("o").getValue(String.class);
                            String ca = data.child("ca").getValue(String.class);
                            String[] subs = {iid, time, ca};
                            temp_data.add(subs);
                            // Re-sorting after each add leaves the page in descending order of its
                            // first field.
                            Collections.sort(temp_data, new quizhistory.Sesscomp());

                        }
                        // endAt is inclusive, so the page can contain the boundary entry; the
                        // first element after the descending sort is dropped.
                        temp_data.remove(0);
                        histry_subs.addAll(temp_data);
                        // A count of 14 means all 15 requested entries came back, so older ones
                        // may remain. For example, 9 returned leaves 8 rows and last_key stays
                        // empty, which ends paging.
                        if (temp_data.size() == 14) {
                            last_key = temp_data.get(temp_data.size() - 1)[0].split(" ")[0];
                        }
                    }
                    // With call 0, rows are appended without the banner or the no-records toast;
                    // an empty snapshot simply adds nothing.
                    updateUi(temp_data,0);
                }

                @Override
                public void onCancelled(DatabaseError error) {

                }
            });
        }
    }

    /**
     * Reads the 15 highest keys for this user; the newest entry goes to the header and the rest go
     * to the list.
     */
    private void getQuizhistory(String liteid) {
        FirebaseDatabase.getInstance().getReference().child("lite").child(cc).child("Quizhistory").
                child(liteid).orderByKey().limitToLast(15).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                if(snapshot.exists()){
                    for(DataSnapshot data:snapshot.getChildren()){
                        String iid=data.child("i").getValue(String.class);
                        String time=data.child("o").getValue(String.class);
                        String ca=data.child("ca").getValue(String.class);

                        String[] subs={iid,time,ca};
                        histry_subs.add(subs);
                        Collections.sort(histry_subs,new quizhistory.Sesscomp());
                    }

                    // After the descending sort, element 0 is the newest entry. A ca score below
                    // 7, for example 5, selects the fail background, message and red text, while 7
                    // or more changes only the status bar.
                    if(Integer.parseInt(histry_subs.get(0)[2]) <7){
                        history_lay.setBackground(ctx.getResources().getDrawable(R.drawable.quiz_fail_background));
                        msg.setText(ctx.getResources().getString(R.string.quiz_his_fail_msg));
                        result.setTextColor(ctx.getResources().getColor(R.color.quiz_fail_red));
                        outof.setTextColor(ctx.getResources().getColor(R.color.quiz_fail_red));
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            View decor = getWindow().getDecorView();
                            // Clearing the light-status-bar flag, which exists only from API 23,
                            // gives light icons over the coloured bar.
                            decor.setSystemUiVisibility(decor.getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                            getWindow().setStatusBarColor(ContextCompat.getColor(ctx, R.color.quiz_fail_end));
                        }
                    }else{
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            View decor = getWindow().getDecorView();
                            decor.setSystemUiVisibility(decor.getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                            getWindow().setStatusBarColor(ContextCompat.getColor(ctx, R.color.quiz_success_end));
                        }
                    }
                    result.setText(histry_subs.get(0)[2]);
                    // The header's entry is removed so it is not repeated in the list.
                    histry_subs.remove(0);
                    // This is the same full-page test as in getMoreData: 15 returned minus the
                    // header entry leaves 14.
                    if(histry_subs.size()==14){
                        last_key=histry_subs.get(histry_subs.size()-1)[0].split(" ")[0];
                    }
                }

                // Runs even for an empty snapshot, so the banner still loads and the no-records
                // toast appears.
                updateUi(histry_subs,1);
            }

            @Override
            public void onCancelled(DatabaseError error) {
                // A cancelled read only shows a toast; updateUi is not called.
                Toast.makeText(ctx,ctx.getResources().getString(R.string.SomethingWentWrong),Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Turns raw entries into adapter rows and refreshes the list; call is 1 for the first load and
     * 0 for later pages.
     */
    private void updateUi(ArrayList<String[]> histrysubs,int call) {
        if(call==1) {
            FrameLayout adContainerView = findViewById(R.id.adView);
            AppLovinBannerAd a=new AppLovinBannerAd();
            // The banner is created only on the first load.
            a.createBannerAd(ctx.getResources().getString(R.string.act_banner),adContainerView,ctx);
        }
        progressbar.setVisibility(View.GONE);
        try {

            if (histrysubs.size() == 0&&call==1) {
                Toast.makeText(ctx, ctx.getResources().getString(R.string.no_prev_records), Toast.LENGTH_SHORT).show();

            }
            for (int i = 0; i < histrysubs.size(); i++) {
                String[] updates = new String[4];
                String time = histrysubs.get(i)[0];
                // The first field is split on spaces, so "A B" gives date A and time B; a field
                // with no space throws here and is caught below.
                updates[0] = time.split(" ")[0];
                updates[1] = time.split(" ")[1];
                updates[2] = histrysubs.get(i)[1];
                updates[3] = histrysubs.get(i)[2];


                histry_subs1.add(updates);
            }
            // Refreshes the whole list, since rows are only ever appended to histry_subs1.
            adapter.notifyDataSetChanged();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        if (mAdView != null) {
            mAdView.destroy();
        }
        super.onDestroy();
    }

    /**
     * Writes a debug log line, then starts the given intent on the activity; a null intent is
     * ignored.
     */
    public static void safedk_quizhistory_startActivity_8a46a802935215c6975fc47022e5b38b(quizhistory p0, Intent p1) {
        Logger.d("SafeDK-Special|SafeDK: Call> Lcom/garnobex/fitkit/Lite/Health_quiz/quizhistory;->startActivity(Landroid/content/Intent;)V");
        if (p1 == null) {
            return;
        }
        p0.startActivity(p1);
    }


    // comparison for sorting via time
    class Sesscomp implements Comparator<String[]> {
        @Override
        public int compare(String[] e1, String[] e2) {
            if(e1[0].compareTo(e2[0])>0) {
                return -1;
            }else if(e1[0].compareTo(e2[0])==0) {
                return 0;
            }else {
                return 1;
            }
        }
    }
}
