/*
 * Runs a screen for cancelling a premium subscription or choosing a plan to subscribe again. It
 * builds four warning bullets from the stored premium end date and free-trial flag, and loads the
 * user's current plan from the Firebase realtime database into a horizontal snapping list. Cancel
 * stores an encrypted request token in preferences, posts through Server_post_service, and
 * receives the reply in onresponse. On success it marks the subscription in Firebase, mirrors the
 * change in preferences and, for trials, runs ExpireRewards before finishing. A local
 * "plan_clicked" broadcast, received only between onResume and onPause, sets the tenure and label
 * that subscribeClicked hands to WebActivity.
 */
package com.garnobex.fitkit.Lite.subscribe;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.card.MaterialCardView;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.garnobex.fitkit.CustomFunctions.Custom_functions;
import com.garnobex.fitkit.FirebaseModels.planmodel;
import com.garnobex.fitkit.Lite.CustomClasses.WebActivity;
import com.garnobex.fitkit.R;
import com.garnobex.fitkit.Services.Server_post_service;
import com.garnobex.fitkit.Services.Serverpostlistenerinterface;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class EditSubscription extends AppCompatActivity implements Serverpostlistenerinterface{
    Context ctx;
    SharedPreferences settings;
    SharedPreferences.Editor editor;
    TextView edit_title,cancel_button, back_button;
    MaterialCardView subscribe;
    TextView subscribe_text;
    TextView bullet_one_text,bullet_two_text,bullet_three_text,bullet_four_text;
    RelativeLayout bullet_one_lay,bullet_two_lay,bullet_three_lay,bullet_four_lay;
    /**
     * Shared with mAdapter, which was built over this same list, so fetchPlans only appends to it
     * and calls notifyDataSetChanged.
     */
    ArrayList<planmodel> planslist = new ArrayList<>();
    plans_adapter mAdapter;
    RecyclerView plansrv;
    /**
     * tenure stays null until a plan_clicked broadcast arrives; cc is the country code used as a
     * database path segment; lang defaults to "en" when no language is stored.
     */
    String tenure,cc,lang;
    boolean cancelstart;
    /**
     * Progress overlay shown from creation; it is hidden once a plan is added, or when a cancel
     * attempt fails or finds no internet.
     */
    FrameLayout pb;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_subscription);
        ctx = this;
        settings = getSharedPreferences(getResources().getString(R.string.PREFS_NAME),0);
        editor = settings.edit();
        Custom_functions cf = new Custom_functions();
        cf.registerEventToFB(ctx,null,"edit_subscription_open",null,settings);
        cancelstart = false;
        pb = (FrameLayout) findViewById(R.id.pb);
        pb.setVisibility(View.VISIBLE);
        bullet_one_text = (TextView) findViewById(R.id.bullet_one_text);
        bullet_two_text = (TextView) findViewById(R.id.bullet_two_text);
        bullet_three_text = (TextView) findViewById(R.id.bullet_three_text);
        bullet_four_text = (TextView) findViewById(R.id.bullet_four_text);
        bullet_one_lay = (RelativeLayout) findViewById(R.id.bullet_one_lay);
        bullet_two_lay = (RelativeLayout) findViewById(R.id.bullet_two_lay);
        bullet_three_lay = (RelativeLayout) findViewById(R.id.bullet_three_lay);
        bullet_four_lay = (RelativeLayout) findViewById(R.id.bullet_four_lay);
        edit_title = (TextView) findViewById(R.id.edit_title);
        subscribe = (MaterialCardView) findViewById(R.id.subscribe);
        subscribe_text = (TextView) findViewById(R.id.sub_txt);
        // Parses premium_ed, which is stored as year-month-day; ed_orig2 below re-renders it as
        // day, full month name and year for the bullet text.
        SimpleDateFormat ed_orig1 = new SimpleDateFormat("yyyy-MM-dd");
        plansrv = (RecyclerView) findViewById(R.id.plans_rv);
        final PagerSnapHelper snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(plansrv);
        plansrv.setLayoutManager(new LinearLayoutManager(ctx,LinearLayoutManager.HORIZONTAL,false) );
        mAdapter = new plans_adapter(ctx,planslist,"1");
        plansrv.setAdapter(mAdapter);
        cancel_button = (TextView) findViewById(R.id.cancel_button);
        back_button = (TextView) findViewById(R.id.back_button);
        cc = settings.getString("countrycode","");
        lang = settings.getString("lang_code","en");
        SimpleDateFormat ed_orig2 = new SimpleDateFormat("dd MMMM yyyy");
        String edit_date = "";
        // If premium_ed is missing or malformed, edit_date stays empty and the non-trial bullets
        // are shown without a date.
        try {
            Date d = ed_orig1.parse(settings.getString("premium_ed",""));
            edit_date = ed_orig2.format(d);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Trial users get two reworded bullets and the first and fourth are hidden; every other
        // user gets all four bullets, each naming the end date.
        if(settings.getString("premium_free_trial","").equals("1")){
            bullet_one_lay.setVisibility(View.GONE);
            bullet_two_text.setText("Your Premium Rewards will expire if you cancel your Premium Subscription.");
            bullet_three_text.setText("You will not be able to activate, redeem or claim any premium reward after cancellation.");
            bullet_four_lay.setVisibility(View.GONE);
        }
        else {
            bullet_one_text.setText("Cancellation will be effective at the end of your current billing period on "+edit_date+".");
            bullet_two_text.setText("All your premium rewards will be expired automatically on "+edit_date+".");
            bullet_three_text.setText("You will not be able to activate, redeem or claim any premium reward after "+edit_date+".");
            bullet_four_text.setText("You can renew your Premium Subscription any time before "+edit_date+" to continue with your active Premium Rewards. After "+edit_date+", your premium reward progress will be lost and can not be restored.");
        }
        // Plans are stored under lite/<country code>/fitkitliteplan, keyed first by language and
        // then by plan id; premium_enc holds the id of the user's current plan.
        DatabaseReference plansref = FirebaseDatabase.getInstance().getReference().child("lite").child(cc).child("fitkitliteplan");
        fetchPlans(plansref,settings.getString("premium_enc",""));
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Registering here and unregistering in onPause means the receiver only hears plan
        // selections while the activity is in the foreground.
        LocalBroadcastManager.getInstance(ctx).registerReceiver(mPlanReceiver,
                new IntentFilter("plan_clicked"));
    }
    @Override
    protected void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(ctx).unregisterReceiver(mPlanReceiver);
    }
    public BroadcastReceiver mPlanReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String subitem = intent.getStringExtra("subitem");
            String t_text = intent.getStringExtra("t_text");
            // Kept for callWebView, which passes it to WebActivity as the "tenure" extra.
            tenure = intent.getStringExtra("t");
            // The subscribe button label becomes "subitem/t_text", built from the two broadcast
            // extras.
            subscribe_text.setText(subitem+"/"+t_text);
        }
    };
    @Override
    protected void onStart() {
        super.onStart();
        // Listeners are attached in onStart, so each time the activity starts again they are
        // replaced with equivalent ones.
        cancel_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The overlay stays up until onresponse handles a failure status or callCancelApi
                // finds no internet.
                pb.setVisibility(View.VISIBLE);
                String enc_key = settings.getString("api_enc_key","");
                String enc_method = settings.getString("api_enc_method","");
                callCancelApi(enc_key,enc_method);
            }
        });
        back_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
    /**
     * Always reads the English node first, because only that node's "a" flag decides whether the
     * plan is shown. A plan is added only when "a" is "1". For other languages a second read of
     * the same plan id overlays pn and h, and the plan is added once either way. If the English
     * node does not exist, neither the list nor the overlay changes.
     */
    private void fetchPlans(final DatabaseReference plansref, String plan_id) {
        plansref.child("en").child(plan_id).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot planankuri_snpsht) {
                if (planankuri_snpsht.exists()) {
                    final planmodel newmodel = planankuri_snpsht.getValue(planmodel.class);
                    String active = newmodel.getA();
                    if(active.equals("1")){
                        // Stores the snapshot key, which is plan_id, on the model.
                        newmodel.setRef(planankuri_snpsht.getKey());
                        if(lang.equals("en")){
                            planslist.add(newmodel);
                            mAdapter.notifyDataSetChanged();
                            pb.setVisibility(View.GONE);
                        }
                        else {
                            // Overlay the localized plan name and heading when available
                            plansref.child(lang).child(plan_id).addListenerForSingleValueEvent(new ValueEventListener() {
                                @Override
                                public void onDataChange(DataSnapshot planlang_snpsortee) {
                                    if(planlang_snpsortee.exists()){
                                        if(planlang_snpsortee.hasChild("pn")){
                                            newmodel.setPn(planlang_snpsortee.child("pn").getValue(String.class));
                                        }
                                        if(planlang_snpsortee.hasChild("h")){
                                            newmodel.setH(planlang_snpsortee.child("h").getValue(String.class));
                                        }
                                    }
                                    planslist.add(newmodel);
                                    mAdapter.notifyDataSetChanged();
                                    pb.setVisibility(View.GONE);
                                }
                                @Override
                                public void onCancelled(DatabaseError databaseError) {
                                }
                            });
                        }
                    }
                    else {
                        // Shown when the user's plan exists but its "a" flag is not "1".
                        Toast.makeText(ctx,"No active plans found",Toast.LENGTH_SHORT).show();
                    }
                }
            }
            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
    }
    /**
     * Builds the URL with the access token from Custom_functions and a body holding only fluserid,
     * taken from lite_id.
     */
    private void callCancelApi(String enc_key, String enc_method) {
        Custom_functions cf =  new Custom_functions();
        String url = "lite/cancelsubscription?access-token="+cf.getAccToken();
        JSONObject postdata = new JSONObject();
        try{
            postdata.put("fluserid",settings.getString("lite_id",""));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The token is encrypted with the stored key and method for the "cancelsubscription"
        // action and saved under postapitoken before the request is created.
        String postapitoken = cf.encryptThisString(enc_key,"cancelsubscription",enc_method,postdata);
        editor.putString("postapitoken",postapitoken);
        editor.apply();
        // Passing this as the listener routes the server reply to onresponse.
        Server_post_service postservice = new Server_post_service(this, ctx,postdata);
        // With no working connection, nothing is sent; the overlay is hidden and a toast is shown.
        if (cf.isInternetWorking(ctx)) {
            postservice.execute(url);
        }else {
            pb.setVisibility(View.GONE);
            Toast.makeText(ctx,ctx.getResources().getString(R.string.NoInternetFoundCheckInternet),Toast.LENGTH_SHORT).show();
        }
    }
    @Override
    public void onresponse(String jobj) {
        try {
            JSONObject responseresult = new JSONObject(jobj);
            String status = responseresult.get("status").toString();
            if(status.equals("1")){
                // Subscription records live under lite/<country code>/subscriptions/<lite_id>.
                DatabaseReference customerref = FirebaseDatabase.getInstance().getReference().child("lite").child(settings.getString("countrycode",""));
                if(settings.getString("premium_free_trial","").equals("1")){
                    SimpleDateFormat ed_orig1 = new SimpleDateFormat("yyyy-MM-dd");
                    String todaysd = ed_orig1.format(new Date());
                    // Both paths go into one updateChildren call, so status "3" and today's end
                    // date are written together in a single update.
                    Map premium_cancel_details = new HashMap();
                    premium_cancel_details.put("/subscriptions/"+settings.getString("lite_id","")+"/s","3");
                    premium_cancel_details.put("/subscriptions/"+settings.getString("lite_id","")+"/ed",todaysd);
                    customerref.updateChildren(premium_cancel_details).addOnSuccessListener(new OnSuccessListener<Void>() {
                        @Override
                        public void onSuccess(Void aVoid) {
                            // Local preferences change only after Firebase confirms the write, so
                            // the end date kept on the device matches the server.
                            editor.putString("premium_status","3");
                            editor.putString("premium_ed",todaysd);
                            editor.apply();
                            ExpireRewards();
                        }
                    });
                }
                else {
                    // Non-trial users only get status "2", and ed keeps its existing value. This
                    // matches the bullets, which say cancellation takes effect at the end of the
                    // billing period.
                    customerref.child("subscriptions").child(settings.getString("lite_id","")).child("s").setValue("2").addOnSuccessListener(new OnSuccessListener<Void>() {
                        @Override
                        public void onSuccess(Void aVoid) {
                            editor.putString("premium_status","2");
                            // afterCancel is set before finishing; ExpireRewards sets it on each
                            // of its finishing paths as well.
                            editor.putBoolean("afterCancel",true);
                            editor.apply();
                            finish();
                        }
                    });
                }
            }
            else if(status.equals("2")){
                pb.setVisibility(View.GONE);
                Custom_functions cf = new Custom_functions();
                cf.sucessdialog(ctx,null,0,ctx.getResources().getString(R.string.oops),responseresult.get("msg").toString(),ctx.getResources().getString(R.string.greatbut));
            }
            else {
                pb.setVisibility(View.GONE);
                Custom_functions cf = new Custom_functions();
                cf.sucessdialog(ctx,null,0,ctx.getResources().getString(R.string.oops),ctx.getResources().getString(R.string.SomethingWentWrong),ctx.getResources().getString(R.string.greatbut));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    // Reads the group, active and expire reward nodes, then expires every active premium reward before closing
    private void ExpireRewards() {
        // Reward data lives under lite/<country code>/RWTransactions/<lite_id>, with string
        // children group, active and expire read in that order.
        final DatabaseReference rewardpath = FirebaseDatabase.getInstance().getReference().child("lite").child(settings.getString("countrycode","")).child("RWTransactions").child(settings.getString("lite_id",""));
        rewardpath.child("group").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot finalsnap) {
                // A missing or empty group ends the chain early, finishing without touching any
                // rewards.
                if(finalsnap.exists() && !finalsnap.getValue(String.class).equals("")){
                    editor.putString("group_node",finalsnap.getValue(String.class));
                    editor.apply();
                    rewardpath.child("active").addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {
                            // A missing or empty active node also finishes directly, because there
                            // are no reward ids to expire.
                            if(dataSnapshot.exists() && !dataSnapshot.getValue(String.class).equals("")){
                                editor.putString("active_node",dataSnapshot.getValue(String.class));
                                editor.apply();
                                rewardpath.child("expire").addListenerForSingleValueEvent(new ValueEventListener() {
                                    @Override
                                    public void onDataChange(DataSnapshot expirnodesnap) {
                                        // expire_node_to_fetch is updated only when an expire node
                                        // exists; otherwise its previous stored value stays.
                                        if(expirnodesnap.exists()){
                                            editor.putString("expire_node_to_fetch",expirnodesnap.getValue(String.class));
                                            editor.apply();
                                        }
                                        // Reads back the active_node value written above and
                                        // splits it on commas; for example "x,y" gives two ids and
                                        // two fetch_premium_rewards calls.
                                        List<String> items = new ArrayList<String>(Arrays.asList(settings.getString("active_node", "").split(",")));
                                        Custom_functions cf = new Custom_functions();
                                        for(String s : items){
                                            cf.fetch_premium_rewards(s,rewardpath,settings,ctx);
                                        }
                                        // finish is called right after the loop that starts the
                                        // per-reward calls.
                                        editor.putBoolean("afterCancel",true);
                                        editor.apply();
                                        finish();
                                    }
                                    @Override
                                    public void onCancelled(DatabaseError databaseError) {
                                    }
                                });
                            }
                            else{
                                editor.putBoolean("afterCancel",true);
                                editor.apply();
                                finish();
                            }
                        }
                        @Override
                        public void onCancelled(DatabaseError databaseError) {
                        }
                    });
                }
                else{
                    editor.putBoolean("afterCancel",true);
                    editor.apply();
                    finish();
                }
            }
            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
    }
    /**
     * Shows a loading dialog that cannot be dismissed by back or outside touches, then hands off
     * to callWebView, which finishes this activity. tenure may still be null here if no plan was
     * selected.
     */
    public void subscribeClicked(View view) {
        final Dialog progress = new Dialog(ctx);
        progress.setContentView(R.layout.loadingwait);
        progress.setCancelable(false);
        progress.setCanceledOnTouchOutside(false);
        TextView txt = (TextView) progress.findViewById(R.id.header);
        txt.setText("Processing....");
        progress.show();
        String enc_key = settings.getString("api_enc_key","");
        String enc_method = settings.getString("api_enc_method","");
        callWebView(enc_key,enc_method);
    }
    /**
     * Sends the user's stored profile to WebActivity together with the selected tenure and the
     * encryption key and method. premium_ed goes as "updatenow" and the current plan id goes as
     * "ref".
     */
    private void callWebView(String api_enc_key, String api_enc_method) {
        Intent webintent = new Intent(ctx, WebActivity.class);
        webintent.putExtra("redirect_url", "https://www.subscriptions-portal.example/subscription/consent");
        webintent.putExtra("postdata", "sub");
        webintent.putExtra("updatenow", settings.getString("premium_ed",""));
        webintent.putExtra("email", settings.getString("email_lite",""));
        webintent.putExtra("name",settings.getString("firstname","")+" "+settings.getString("endname",""));
        webintent.putExtra("ref", settings.getString("premium_enc",""));
        webintent.putExtra("tenure", tenure);
        webintent.putExtra("mobile",settings.getString("mobile_lite",""));
        webintent.putExtra("enc_key",api_enc_key);
        webintent.putExtra("enc_method",api_enc_method);
        webintent.putExtra("corpid",settings.getString("corpid",""));
        // The liteid extra is added, taken from emp_id, only when corpid is not "1".
        if(!settings.getString("corpid","").equals("1")){
            webintent.putExtra("liteid",settings.getString("emp_id",""));
        }
        webintent.putExtra("cc",cc);
        webintent.putExtra("lite_id",settings.getString("lite_id",""));
        startActivity(webintent);
        // Finishing here removes this screen from the back stack once the web flow has started.
        finish();
    }
}
