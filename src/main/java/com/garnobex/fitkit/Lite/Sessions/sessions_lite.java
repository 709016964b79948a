package com.garnobex.fitkit.Lite.Sessions;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.garnobex.fitkit.CustomFunctions.AppLovinBannerAd;
import com.garnobex.fitkit.CustomFunctions.Custom_functions;
import com.garnobex.fitkit.Firebaseinterfaces.Fbsesslistener;
import com.garnobex.fitkit.Lite.Pojo.Session_history;
import com.garnobex.fitkit.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

public class sessions_lite extends AppCompatActivity implements Fbsesslistener {

    /**
     * Static, so it outlives the activity instance; onCreate clears it only when a lite_id exists,
     * just before the first load.
     */
    static ArrayList<String[]> histry_subs=new ArrayList<>();
    static session_adapter  adapter;
    RecyclerView recyclerView;
    Context ctx;
    Intent intent;
    ArrayList<String> activities=new ArrayList<>();
    static ConstraintLayout pb;
    TextView fitkit_last_date;
    /**
     * Set to the current activity in onCreate; every loader delivers its records through it.
     */
    static Fbsesslistener fbsesslistener;
    static SharedPreferences.Editor editor;
    static SharedPreferences settings;
    /**
     * last_key is the paging cursor: empty means either no further page is known or a page request
     * is already in flight.
     */
    String last_key="",countryCode,currentTime="",databasePath;
    private LinearLayoutManager mLayoutManager;
    private ArrayList<Session_history> fikit_session_histories=new ArrayList<>();
    private TextView sessions;
    TextView error;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.litesessions);
        sessions=findViewById(R.id.sessions);
        fitkit_last_date=findViewById(R.id.fitkit_last_date);
        sessions.setText("");
        ctx=this;
        intent=getIntent();

        settings=getSharedPreferences(ctx.getResources().getString(R.string.PREFS_NAME),MODE_PRIVATE);
        editor=settings.edit();

        // Any path extra switches to the FitkitSessions node and shows the fitkit_ed preference as
        // a validity date; an empty or unparseable preference throws ParseException and hides that
        // line.
        if(intent.getStringExtra("path")!=null){
            databasePath="FitkitSessions";
            fitkit_last_date.setVisibility(View.VISIBLE);
            SimpleDateFormat sdf=new SimpleDateFormat("dd MMM yyyy");
            try{
                Date date=sdf.parse(settings.getString("fitkit_ed",""));
                fitkit_last_date.setText("Your fitkit is valid till "+sdf.format(date));
            }catch (ParseException e){
                e.printStackTrace();
                fitkit_last_date.setVisibility(View.GONE);
            }


        }else{
            databasePath="Sessions";
        }
        fbsesslistener=this;
        pb=findViewById(R.id.progressBar4);
        new Custom_functions().randomtext(pb);
        ImageView info=findViewById(R.id.scan);
        info.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {

                finish();
            }
        });
        error=findViewById(R.id.errortext);
        // lookup the recyclerview in activity layout
        recyclerView = (RecyclerView) findViewById(R.id.rvAnimals);
        mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        // The adapter wraps the static histry_subs list directly, so rows appended in
        // Onresponsefromfirebase appear after notifyDataSetChanged.
        adapter= new session_adapter(this, histry_subs);
        recyclerView.setAdapter(adapter);
        // Without a stored lite_id no query runs, so pb is never hidden and the list keeps
        // whatever histry_subs already held.
        if(!settings.getString("lite_id","").equals("")){
            fikit_session_histories.clear();
            histry_subs.clear();
            activities.clear();
            countryCode=settings.getString("countrycode","");
            OfflineSessionsfromFBstore(settings.getString("lite_id",""));
        }


        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // canScrollVertically(1) is false at the bottom of the list; a page is requested
                // only when a cursor is set.
                if (!recyclerView.canScrollVertically(1)) {
                    if(!last_key.equals("")){
                        getMoreSessions(settings.getString("lite_id",""));
                    }

                }

            }
        });
    }

    private void getMoreSessions(String indkey) {
        String id_key;
        final ArrayList<Session_history> temp_list=new ArrayList<>();
        // The cursor is cleared before querying so repeated scroll events can't send the same
        // request twice; it is set again only if a full page arrives.
        if(!last_key.equals("")){
            id_key=last_key;
            last_key="";
                DatabaseReference dbr=FirebaseDatabase.getInstance().getReference();
                // endAt is inclusive, so the 15 records ending at the cursor include the one
                // already shown as the previous page's last row.
                dbr.child("lite").child(countryCode).child(databasePath).child(indkey).orderByKey().endAt(id_key).limitToLast(15).addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                        if(snapshot.exists()){
                            for(DataSnapshot dataSnapshot:snapshot.getChildren()){
                                Session_history sess=dataSnapshot.getValue(Session_history.class);
                                temp_list.add(sess);
                                Collections.sort(temp_list,new Sesscomp());
                            }
                            //remove first last key object
                            temp_list.remove(0);
                            fikit_session_histories.addAll(temp_list);
                            if(temp_list.size()==14)
                                last_key=temp_list.get(temp_list.size()-1).getI().split(" ")[0];
                        }
                        if(temp_list.size()>0){
                            if(activities.size()>0){
                                fbsesslistener.Onresponsefromfirebase(temp_list,0);
                            }else {
                                // Activity names are fetched only when still empty; if
                                // lite/activity has no value the page is never delivered.
                                FirebaseDatabase.getInstance().getReference().child("lite")
                                        .child("activity").addListenerForSingleValueEvent(new ValueEventListener() {
                                    @Override
                                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                                        if (dataSnapshot!=null&&dataSnapshot.getValue()!=null)
                                        {
                                            activities=(ArrayList<String>)dataSnapshot.getValue();
                                            fbsesslistener.Onresponsefromfirebase(temp_list,0);
                                        }
                                    }
                                    @Override
                                    public void onCancelled(@NonNull DatabaseError databaseError) {

                                    }
                                });
                            }
                        }else{
                            // Passing 0 keeps an empty later page from showing the no-history
                            // message.
                            fbsesslistener.Onresponsefromfirebase(temp_list,0);
                        }
                    }
                    @Override
                    public void onCancelled(@NonNull DatabaseError databaseError) {

                    }
                });

            }

        }
    private void OfflineSessionsfromFBstore(String indkey) {

        FirebaseDatabase.getInstance().getReference().child("lite")
                .child(countryCode).child(databasePath).child(indkey).orderByKey().limitToLast(15).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                if(dataSnapshot.exists())
                    {
                        for(DataSnapshot dataSnapshot1:dataSnapshot.getChildren())
                        {
                            Session_history sess=dataSnapshot1.getValue(Session_history.class);
                            fikit_session_histories.add(sess);
                            Collections.sort(fikit_session_histories,new Sesscomp());
                        }
                        if(fikit_session_histories.size()==15)
                        last_key=fikit_session_histories.get(fikit_session_histories.size()-1).getI().split(" ")[0];
                    }
            // An empty result still reaches Onresponsefromfirebase with 1, which shows the
            // no-history text.
            if (fikit_session_histories.size()>0)
            {
                if(activities.size()>0)
                {
                    fbsesslistener.Onresponsefromfirebase(fikit_session_histories,1);
                }else {
                    FirebaseDatabase.getInstance().getReference().child("lite")
                            .child("activity").addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                            if (dataSnapshot!=null&&dataSnapshot.getValue()!=null)
                            {
                                activities=(ArrayList<String>)dataSnapshot.getValue();
                                fbsesslistener.Onresponsefromfirebase(fikit_session_histories,1);
                            }
                        }
                        @Override
                        public void onCancelled(@NonNull DatabaseError databaseError) {

                        }
                    });
                }
            }else{
                fbsesslistener.Onresponsefromfirebase(fikit_session_histories,1);
            }
            }
            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                // On a cancelled read only a toast appears; pb stays visible.
                Toast.makeText(ctx,ctx.getResources().getString(R.string.nodatafound),Toast.LENGTH_SHORT).show();

            }
        });
    }

    @Override
    public void Onresponsefromfirebase(ArrayList<Session_history> temp_list,int internet) {
        // Runs on each delivery, including every later page, so a new banner ad is created in the
        // adView frame each time.
        FrameLayout frameLayout=findViewById(R.id.adView);
        new AppLovinBannerAd().createBannerAd(ctx.getResources().getString(R.string.profile_banner),frameLayout,ctx);
        pb.setVisibility(View.INVISIBLE);
        try{
            if(temp_list.size()==0&&internet==1) {
                error.setText(ctx.getResources().getString(R.string.nohis));
            }
            for(int j=0;j<temp_list.size();j++){
                String[] vall=new String[10];
                try{
                    // C is read as two parts joined by |; with no | or a null C the catch sets
                    // both to empty, which makes the adapter hide center and city.
                    vall[0]=temp_list.get(j).getC().split("\\|")[0];
                    vall[2]=temp_list.get(j).getC().split("\\|")[1];

                }catch (Exception e) {
                    vall[0]="";
                    vall[2]="";
                }
                vall[3]=temp_list.get(j).getI();
                currentTime=vall[3];
                vall[3]=currentTime.split(" ")[0];
                vall[4]=temp_list.get(j).getI();
                currentTime=vall[4];
                vall[4]=currentTime.split(" ")[1];
                // Slot 6 ends up equal to O in both branches; an empty value means no check-out to
                // the adapter.
                vall[6]=temp_list.get(j).getO();
                currentTime=vall[6];
                if(currentTime.equals(""))
                    vall[6]="";
                else
                    vall[6]=currentTime;
                vall[7]=vall[3].split("-")[0];
                // A is an index into the activities list loaded from lite/activity; a non-numeric
                // or out-of-range A throws into the outer catch.
                vall[8]=activities.get(Integer.parseInt(temp_list.get(j).getA()));
                histry_subs.add(vall);
            }
            // An exception anywhere above skips this call, so rows already appended stay in
            // histry_subs but aren't shown until a later notify.
            adapter.notifyDataSetChanged();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    /**
     * Opens the session info dialog built from string resources through
     * Custom_functions.sucessdialog.
     */
    public void showinfosession(View view) {
        Custom_functions Custom_functions=new Custom_functions();
        Custom_functions.sucessdialog(ctx,null,1,ctx.getResources().getString(R.string.sess_title),
                ctx.getResources().getString(R.string.sess_info),ctx.getResources().getString(R.string.greatbut));
    }

    class Sesscomp implements Comparator<Session_history> {
        @Override
        public int compare(Session_history e1, Session_history e2) {
            if(e1.getI().compareTo(e2.getI())>0)
                return -1;
            else if(e1.getI().compareTo(e2.getI())==0)
                return 0;
            else return 1;
        }
    }

}
