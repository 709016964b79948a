/*
 * Runs a timed, web-based workout session. On start it reads the user's last session record from
 * Firebase Realtime Database, then the per-day transaction for activity 5, and either sends the
 * user to Errorscreen or asks the server for a session, registering first when no celfit id is
 * stored. The server reply arrives in onresponse, which either stores the new id and asks again,
 * or writes a fresh session node and opens the watch page in the WebView with a one-hour countdown
 * and a listener on that node. When the node's value becomes 1, checkout writes the session
 * record, the yearly total and per-transaction counters in that order, driving a step dialog.
 * SharedPreferences flags celfit_sess_point_2 and actchpt_45 record which steps finished, for
 * retries and exits.
 */
package com.garnobex.fitkit.Lite.celfit;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.firestore.FirebaseFirestore;
import com.garnobex.fitkit.CustomFunctions.Custom_functions;
import com.garnobex.fitkit.FirebaseModels.literwtransmodel;
import com.garnobex.fitkit.Lite.CustomClasses.Errorscreen;
import com.garnobex.fitkit.Lite.Pojo.Session_history;
import com.garnobex.fitkit.R;
import com.garnobex.fitkit.Services.Server_get_service;
import com.garnobex.fitkit.Services.Server_post_service;
import com.garnobex.fitkit.Services.Servergetlistenerinterface;
import com.garnobex.fitkit.Services.Serverpostlistenerinterface;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Both server services are built with this activity as their listener, and onresponse is the only
 * callback overridden here, so one handler must tell a registration reply (data.celfitid) from a
 * session reply (data.session_id).
 */
public class CelfitActivity extends AppCompatActivity implements Serverpostlistenerinterface, Servergetlistenerinterface{
    WebView webView;
    /**
     * cc is the country code used as a database path segment. celfit_id is empty until
     * registration succeeds. session_id and start_time are set once a session is created, and
     * start_time holds text in the sdf pattern.
     */
    String cc,celfit_id,session_id,start_time;
    ImageView close;
    /**
     * Shared full timestamp pattern; the text before its space is the yyyy-MM-dd day used as a key
     * in Sessions and ActTransactions.
     */
    SimpleDateFormat sdf;
    TextView main_title,checkout,timer_text;
    RelativeLayout titlebar;
    ConstraintLayout checkout_lay;
    Context ctx;
    SharedPreferences settings;
    SharedPreferences.Editor editor;
    FrameLayout pb;
    /**
     * Points at lite/celfitsession; the child celfit_id/session_id holds 0 when created, and the
     * value 1 enables checkout.
     */
    DatabaseReference celfit_session_ref;
    ValueEventListener fetchSessionData;
    CountDownTimer countDownTimer;
    /**
     * Becomes true in webUI; until then, close and back simply finish, and after it they go
     * through the WebView history and the 60-minute guard.
     */
    boolean started=false;
    /**
     * dialogmain is the single step dialog reused by every success_steps_dialog call. dialog_back
     * is only dismissed here, never created.
     */
    Dialog dialog_back,dialogmain;
    /**
     * Watchdog for the checkout steps: started by updatecheckout and updatetransactioncount,
     * cancelled when a step succeeds, and if it runs out it switches the step dialog into retry
     * mode.
     */
    CountDownTimer thread;
    /**
     * Counts successful per-reference counter updates in the current pass; compared with the
     * number of references and reset to 0 on completion or retry.
     */
    int count=0;
    /**
     * Last value read from the session node; stays 0 until the listener delivers a value.
     */
    long session_val=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_celfit);
        ctx=this;
        // Mode 0 is private mode; the preferences file name comes from a string resource.
        settings = ctx.getSharedPreferences(ctx.getResources().getString(R.string.PREFS_NAME), 0);
        editor=settings.edit();
        cc=settings.getString("countrycode","");
        celfit_id=settings.getString("celfit_id","");
        sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        webView = findViewById(R.id.web_celfit);
        close = findViewById(R.id.close);
        main_title = findViewById(R.id.url);
        titlebar = findViewById(R.id.web_toolbar);
        checkout_lay = findViewById(R.id.checkout_lay);
        checkout = findViewById(R.id.checkout);
        timer_text = findViewById(R.id.timer_text);
        pb = findViewById(R.id.pb);
        // The loader stays visible through the database checks and server call and is hidden by
        // the WebView's first onPageFinished.
        pb.setVisibility(View.VISIBLE);
        celfit_session_ref= FirebaseDatabase.getInstance().getReference().child("lite").child("celfitsession");
        // Only expiry matters, so onTick is empty; 25 seconds after start without cancel, value 11
        // shows which steps completed and offers retry.
        thread= new CountDownTimer(25000,1000) {
            @Override
            public void onTick(long l) {

            }

            @Override
            public void onFinish() {
                success_steps_dialog(ctx,11);
            }
        };
        // One-hour session clock. Minutes are taken modulo 60 and seconds modulo 60, so with
        // 125000 ms left the text is 02:05 (125000 ms is 2 minutes and 125 % 60 = 5 seconds).
        countDownTimer= new CountDownTimer(3600000,1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                String time = String.format("%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) % TimeUnit.HOURS.toMinutes(1), TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished)%TimeUnit.MINUTES.toSeconds(1));
                timer_text.setText(time);
            }

            @Override
            public void onFinish() {
                // The page is hidden rather than closed, and the dialog informs the user that the
                // session expired.
                webView.setVisibility(View.INVISIBLE);
                new Custom_functions().sucessdialog(ctx, null, 2,ctx.getResources().getString(R.string.info), ctx.getResources().getString(R.string.current_session_expired), ctx.getResources().getString(R.string.greatbut));
            }
        };
        // Before a session starts, closing finishes at once. After it, the WebView history is
        // unwound first; at its root, an exit within 60 minutes of start_time while actchpt_45 is
        // still "f" shows a warning instead. Example: started at 10:00:00, at 10:30 timeBetween
        // gives 30 and warns, while at 11:01 it gives 61 and finishes.
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!started){
                    finish();
                }else{
                    if (webView.copyBackForwardList().getCurrentIndex() > 0) {
                        webView.goBack();
                    }else{
                        if(timeBetween()<=60){
                            if (settings.getString("actchpt_45", "f").equals("f")) {
                                new Custom_functions().TwobutDialog(ctx,null, ctx.getResources().getString(R.string.waitbut), ctx.getResources().getString(R.string.actwarn),0, editor);
                            }else{
                                finish();
                            }
                        }else{
                            finish();
                        }

                    }
                }
            }
        });
        // Persistent listener on the current session node. The value is cast to long, which
        // matches how the database returns whole numbers; a non-numeric value would fail the cast.
        // Reaching 1 shows the congratulation dialog and also unlocks the checkout button.
        fetchSessionData= new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                if(snapshot.getValue()!=null){
                    session_val=(long) snapshot.getValue();
                    if(session_val==1){
                        //checkout complete dialog

                        Checkout_dialog();
                    }
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
            }
        };
        // Checkout only proceeds after the session node has reported 1; before that the user gets
        // an error dialog and nothing is written.
        checkout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(session_val==1){
                    choutprocess();
                }else{
                    new Custom_functions().sucessdialog(ctx, null, 1,ctx.getResources().getString(R.string.oops), ctx.getResources().getString(R.string.celfit_checkout_error), ctx.getResources().getString(R.string.greatbut));
                }
            }
        });
        // Starts the asynchronous chain checksession, checkact, then register_api or
        // create_session_api, whose result comes back in onresponse.
        checksession();
    }

    /**
     * Reads the latest entry under lite/cc/Sessions/lite_id, whose keys are yyyy-MM-dd days
     * written by updatecheckout. No entry, an entry from another day, or today's entry with an
     * empty checkout field "o" all go on to checkact. Today's entry with a checkout value means
     * today's session is used up, so the user is sent to Errorscreen with an activity-specific
     * message.
     */
    private void checksession(){
        DatabaseReference db = FirebaseDatabase.getInstance().getReference().child("lite").child(cc);
        db.child("Sessions").child(settings.getString("lite_id", "")).limitToLast(1).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                //Checking whether the last session is from today
                Date currentTime = new Date();
                // Day-only format so the text compares directly with the Sessions child key.
                SimpleDateFormat sdf_ = new SimpleDateFormat("yyyy-MM-dd");
                String current_day= sdf_.format(currentTime);
                if (snapshot.exists()){
                    // limitToLast(1) returns at most one child, so this loop runs once at most.
                    for (DataSnapshot item_snapshot : snapshot.getChildren()) { // to loop single node data

                        // Get data from item class
                        Session_history data = item_snapshot.getValue(Session_history.class);
                        String checkout= data.getO();
                        String start_date = data.getI();
                        Date start_time = null;
                        try {
                            // Start time "i" is parsed into a Date only for the millisecond values
                            // stored in the error branch below.
                            start_time = sdf.parse(start_date);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        // Plain string comparison of the day text against the child key; any
                        // difference counts as another day.
                        if(current_day.compareTo(String.valueOf(item_snapshot.getKey()))!=0){
                            checkact(db);
                        }else{
                            String day= checkout;
                            if(day.equals("")){
                                checkact(db);
                            }else{
                                //session limit over redirect to error page
                                String user_lite_id = settings.getString("lite_id", "");
                                Intent intent = new Intent(ctx.getApplicationContext(), Errorscreen.class);
                                // A non-empty field "c" selects the other error path: the start
                                // time goes under updatetime plus the user id, checkpoint_4 is set
                                // and the screen gets activity "10".
                                if (data.getC()!=null && !data.getC().equals("")){
                                    editor.putString("updatetime" + user_lite_id, String.valueOf(start_time.getTime()));
                                    editor.putString("checkpoint_4", "t");
                                    intent.putExtra("activity", "10");
                                    intent.putExtra("Error_Message", ctx.getResources().getString(R.string.scancheck8));
                                }else{
                                    // Keys are built from the activity code "a"; for "5" the flag
                                    // key becomes actchpt_45, the same flag this class uses to
                                    // mark checkout finished.
                                    editor.putString("actchin" + data.getA() + user_lite_id, String.valueOf(start_time.getTime()));
                                    editor.putString("actchpt_4" + data.getA(), "t");
                                    intent.putExtra("activity", data.getA());
                                    // Codes 1 to 5 each pick a message; any other code leaves
                                    // Error_Message unset.
                                    switch (data.getA()) {
                                        case "1":
                                            intent.putExtra("Error_Message", ctx.getResources().getString(R.string.outdoor_walk_success_start) + ctx.getResources().getString(R.string.outdoor_success_end));
                                            break;
                                        case "2":
                                            intent.putExtra("Error_Message", ctx.getResources().getString(R.string.outdoor_run_success_start) + ctx.getResources().getString(R.string.outdoor_success_end));
                                            break;
                                        case "3":
                                            intent.putExtra("Error_Message", ctx.getResources().getString(R.string.outdoor_cycle_success_start) + ctx.getResources().getString(R.string.outdoor_success_end));
                                            break;
                                        case "4":
                                            intent.putExtra("Error_Message", ctx.getResources().getString(R.string.quiz_success));
                                            break;
                                        case "5":
                                            intent.putExtra("Error_Message", ctx.getResources().getString(R.string.celfit_success_start) + ctx.getResources().getString(R.string.outdoor_success_end));
                                            break;
                                    }
                                }
                                // Preferences are written before the next screen starts so it can
                                // read them.
                                editor.apply();
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                                ((Activity) ctx).finish();
                            }
                        }
                    }

                }else{
                    checkact(db);
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                Toast.makeText(ctx,ctx.getResources().getString(R.string.nodatafound),Toast.LENGTH_SHORT).show();
            }
        });
    }
    /**
     * Reads lite/cc/ActTransactions/5/lite_id, which onresponse sets to the day of the last
     * session start. A missing value or another day lets a session be created, via
     * create_session_api when a celfit id is stored, else register_api for a new id. The same day
     * means a session already began today, so the user is sent to Errorscreen.
     */
    private void checkact(DatabaseReference db) {
        db.child("ActTransactions").child("5").child(settings.getString("lite_id", "")).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                if (snapshot.exists()) {
                    //checking activity session ended or not.

                    Date currenttime = new Date();
                    String current_date = sdf.format(new Date());
                    // Splitting "yyyy-MM-dd HH:mm:ss" on the space leaves the day at index 0, the
                    // same form stored under ActTransactions.
                    String split_str[] = current_date.split(" ");
                    String day = snapshot.getValue(String.class);

                    if (split_str[0].compareTo(day) != 0) {
                        if (!celfit_id.equals("")) {
                            create_session_api(celfit_id);
                        } else {
                            register_api();
                        }
                    } else {
                        // Records now as the activity 5 start moment for the error screen.
                        editor.putString("actchin5" + settings.getString("lite_id", ""), String.valueOf(currenttime.getTime()));
                        editor.apply();
                        Intent intent = new Intent(ctx.getApplicationContext(), Errorscreen.class);
                        intent.putExtra("activity", "5");
                        intent.putExtra("Error_Message", ctx.getResources().getString(R.string.celfit_failure_start) + ctx.getResources().getString(R.string.outdoor_failure_end));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        ((Activity) ctx).finish();
                    }
                } else {
                    if (!celfit_id.equals("")) {
                        create_session_api(celfit_id);
                    } else {
                        register_api();
                    }
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                Toast.makeText(ctx, ctx.getResources().getString(R.string.nodatafound), Toast.LENGTH_SHORT).show();
            }
        });
    }
    /**
     * Non-cancelable dialog shown when the session node reaches 1; only its button closes it.
     * Exceptions, for example from showing a dialog after the activity is gone, are caught and
     * printed.
     */
    private void Checkout_dialog(){
        try{
            Dialog dialog=new Dialog(ctx);
            dialog.setContentView(R.layout.loginerrorscreen);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            TextView header=dialog.findViewById(R.id.header);
            TextView body=dialog.findViewById(R.id.body);
            Button positiveButton=dialog.findViewById(R.id.close);
            header.setText(ctx.getResources().getString(R.string.congratulations));
            body.setText(ctx.getResources().getString(R.string.celfit_act_success));
            positiveButton.setText(ctx.getResources().getString(R.string.greatbut));
            positiveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Sends the stored user profile as JSON to the sign-up endpoint. A successful reply carries
     * data.celfitid, and onresponse then saves it and calls create_session_api. Without a working
     * connection the user goes to Errorscreen and this activity finishes.
     */
    private void register_api() {
        JSONObject postobj=new JSONObject();
        Custom_functions cf= new Custom_functions();
        try {
            postobj.put("userid",settings.getString("lite_id",""));
            postobj.put("name",settings.getString("firstname",""));
            postobj.put("email",settings.getString("email_lite",""));
            postobj.put("mobile",settings.getString("mobile_lite",""));
            postobj.put("countrycode",cc);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Server_post_service sps= new Server_post_service(this,ctx ,postobj);
        String url="https://www.virtuallyfit.io/rewards/vfit-api/user-sign-up";
        if (cf.isInternetWorking(ctx)) {
            sps.execute(url);
        }else {
            Intent intent = new Intent(ctx.getApplicationContext(), Errorscreen.class);
            intent.putExtra("Error_Message", ctx.getResources().getString(R.string.nointernetfound));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ctx.startActivity(intent);
            ((Activity) ctx).finish();
        }
    }
    /**
     * Checks the device clock through cf.checkTime before requesting a session. Status 1 sends a
     * GET for the relative create-session path; status 2 and 3 each send the user to Errorscreen
     * with a different message. Any other status does nothing and leaves the loader visible.
     */
    private void create_session_api(String celfitid) {
        Custom_functions cf= new Custom_functions();
        int status=cf.checkTime(ctx);
        if (status==1) {
            String create_session_api = "celfit/create-session?access-token=celfit&celfitid="+celfitid;
            // The timeout comes from a string resource and must parse as an integer, or
            // Integer.parseInt throws.
            Server_get_service sgs= new Server_get_service(this,ctx,Integer.parseInt(getResources().getString(R.string.timeout)));
            if (cf.isInternetWorking(ctx)) {
                sgs.execute(create_session_api);
            }else {
                Intent intent = new Intent(ctx.getApplicationContext(), Errorscreen.class);
                intent.putExtra("Error_Message", ctx.getResources().getString(R.string.nointernetfound));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ctx.startActivity(intent);
                ((Activity) ctx).finish();
            }
        }else if (status==2) {
            Intent intent = new Intent(ctx.getApplicationContext(), Errorscreen.class);
            intent.putExtra("Error_Message", ctx.getResources().getString(R.string.autotime));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ctx.startActivity(intent);
            ((Activity) ctx).finish();
        } else if (status==3) {
            Intent intent = new Intent(ctx.getApplicationContext(), Errorscreen.class);
            intent.putExtra("Error_Message", ctx.getResources().getString(R.string.autotz));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ctx.startActivity(intent);
            ((Activity) ctx).finish();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // In landscape the title bar and checkout bar are hidden so the WebView gets the full
        // screen; portrait shows them again.
        if (getResources().getConfiguration().orientation==Configuration.ORIENTATION_LANDSCAPE) {
            titlebar.setVisibility(View.GONE);
            checkout_lay.setVisibility(View.GONE);
        }else {
            titlebar.setVisibility(View.VISIBLE);
            checkout_lay.setVisibility(View.VISIBLE);

        }
    }
    /**
     * Handles both server replies. Status is read from the key named by R.string.status. With
     * status 1, data.celfitid saves the id to Firestore, then preferences, then requests a
     * session; data.session_id creates the session and opens the page. Status 2 shows the server's
     * data.msg. Any exception, including missing keys, shows a toast and finishes.
     */
    @Override
    public void onresponse(String jobj) {
        try {
            final JSONObject obj = new JSONObject(jobj);
            final int status = Integer.valueOf(obj.get(ctx.getResources().getString(R.string.status)).toString());
            if (status==1) {
                if (obj.has("data")){
                    if ((obj.getJSONObject("data")).has("celfitid")){
                        final String cfid= (obj.getJSONObject("data")).getString("celfitid");
                        // The Firestore document liteusers_cc/lite_id gets field cfid; preferences
                        // and the celfit_id field change only after that write succeeds, so a
                        // failed write requests no session.
                        FirebaseFirestore.getInstance().collection("liteusers_" + cc)
                                .document(settings.getString("lite_id", ""))
                                .update("cfid",cfid)
                                .addOnSuccessListener(new OnSuccessListener<Void>() {
                                    @Override
                                    public void onSuccess(Void unused) {
                                        editor.putString("celfit_id",cfid);
                                        editor.apply();
                                        celfit_id=cfid;
                                        create_session_api(celfit_id);
                                    }
                                });
                    }else {
                        if ((obj.getJSONObject("data")).has("session_id")) {
                            session_id = (obj.getJSONObject("data")).getString("session_id");
                            // Provisional start time used for the ActTransactions day below; webUI
                            // sets it again once the page starts loading.
                            start_time = sdf.format(new Date());
                            // Removing everything under celfit_id first leaves only the new
                            // session there, so the listener added in webUI cannot see an old
                            // session's value.
                            celfit_session_ref.child(celfit_id).setValue(null).addOnSuccessListener(new OnSuccessListener<Void>() {
                                @Override
                                public void onSuccess(Void unused) {
                                    Map<String, Object> postvalues = new HashMap<>();
                                    // Both paths are relative to lite and are written in one
                                    // updateChildren call: the new session node set to 0, and
                                    // today's day under ActTransactions/5, which checkact uses to
                                    // refuse a second session today.
                                    postvalues.put("/celfitsession/" + celfit_id + "/"+session_id, 0);
                                    postvalues.put("/" + cc + "/ActTransactions/5/" + settings.getString("lite_id", ""), start_time.split(" ")[0]);
                                    FirebaseDatabase.getInstance().getReference().child("lite").updateChildren(postvalues)
                                            .addOnSuccessListener(new OnSuccessListener<Void>() {
                                                @Override
                                                public void onSuccess(Void unused) {
                                                    // The watch page is opened only after both database
                                                    // writes succeed.
                                                    String celfit_url = "https://www.virtuallyfit.io/rewards/vfit-api/watch/?celfitid=" + celfit_id + "&session_id=" + session_id;
                                                    webUI(celfit_url);
                                                }
                                            });
                                }
                            });
                        }
                    }
                }
            } else if (status==2) {
                Custom_functions cf= new Custom_functions();
                cf.sucessdialog(ctx, null, 2,ctx.getResources().getString(R.string.oops), obj.getJSONObject("data").getString("msg"), ctx.getResources().getString(R.string.greatbut));
            }
        }catch (Exception e){
            Toast.makeText(ctx,ctx.getResources().getString(R.string.SomethingWentWrong), Toast.LENGTH_SHORT).show();
            finish();
            e.printStackTrace();
        }
    }
    /**
     * Prepares the WebView and then marks the session as started. Pages load in the same view with
     * the loader shown while navigating, and page titles fill the toolbar. After loadUrl it stamps
     * the start time, resets the checkout flags, starts the hour clock and attaches the session
     * listener.
     */
    private void webUI(String url){
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportMultipleWindows(true);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                if (!TextUtils.isEmpty(title)) {
                    main_title.setText(title);
                }
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                // Delegates to the default alert handling; kept as an override point.
                return super.onJsAlert(view, url, message, result);
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Shows the loader for each navigation, and the URL is loaded into this same view
                // instead of another app.
                if (pb.getVisibility() != View.VISIBLE)
                    pb.setVisibility(View.VISIBLE);
                view.loadUrl(url);
                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // This method will be executed once the page is fully loaded
                if (pb.getVisibility() == View.VISIBLE)
                    pb.setVisibility(View.GONE);
            }
        });
        webView.loadUrl(url);
        // Formatting then parsing drops the milliseconds, so the stored start matches the text:
        // 10:00:00.750 is saved as the millis of 10:00:00.000.
        start_time = sdf.format(new Date());
        Date date = null;
        try {
            date = sdf.parse(start_time);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        editor.putString("actchin5" + settings.getString("lite_id", ""), String.valueOf(date.getTime()));
        // Both checkout flags go back to "f" so a new session never starts as already checked out.
        editor.putString("actchpt_45", "f");
        editor.putString("celfit_sess_point_2", "f");
        editor.apply();
        started=true;
        countDownTimer.start();
        // Persistent listener; it is removed in onDestroy using the same celfit_id and session_id.
        celfit_session_ref.child(celfit_id).child(session_id).addValueEventListener(fetchSessionData);
    }
    @Override
    public void onBackPressed() {
        // Same rules as the close button: plain back before start, WebView history first after it,
        // then the 60-minute warning while actchpt_45 is "f".
        if(!started) {
            super.onBackPressed();
        }else {
            if (webView.copyBackForwardList().getCurrentIndex() > 0) {
                webView.goBack();
            }else{
                if(timeBetween()<=60){
                    if(settings.getString("actchpt_45","f").equals("f"))
                        new Custom_functions().TwobutDialog(ctx,null, ctx.getResources().getString(R.string.waitbut), ctx.getResources().getString(R.string.actwarn),0,editor);
                    else
                        finish();
                }else{
                    finish();
                }
            }
        }
    }
    /**
     * Whole minutes elapsed since start_time, truncated by integer division: 59 minutes 59 seconds
     * gives 59, so the 60-minute guard still applies. A parse failure returns 0, which counts as
     * inside the guard.
     */
    private long timeBetween() {
        Date currentime=new Date();
        try {
            Date startime=sdf.parse(start_time);
            return (currentime.getTime() - startime.getTime()) / (60 * 1000);
        } catch (ParseException e) {
            return 0;
        }
    }
    /**
     * Checkout is allowed only on a usable connection and a valid clock. A connected mobile
     * network of GPRS, EDGE or 1xRTT type shows a slow-internet toast and stops; with no mobile
     * connection, Wi-Fi must be connected. It then requires checkTimeWithDialog to return 1 before
     * starting the steps.
     */
    public void choutprocess(){
        boolean status=true;
        ConnectivityManager cm =
                (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        Objects.requireNonNull(cm);

        NetworkInfo activeNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifiNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        if (activeNetwork != null && activeNetwork.isConnected()) {
            if (activeNetwork.getSubtype() == TelephonyManager.NETWORK_TYPE_GPRS || activeNetwork.getSubtype() == TelephonyManager.NETWORK_TYPE_EDGE || activeNetwork.getSubtype() == TelephonyManager.NETWORK_TYPE_1xRTT) {

                Toast.makeText(ctx, ctx.getResources().getString(R.string.SlowInternet), Toast.LENGTH_SHORT).show();
                status=false;
            }
        }else {
            if (!wifiNetwork.isConnected()) {
                status=false;
            }
        }
        Custom_functions cf=new Custom_functions();
        if (status && cf.checkTimeWithDialog(ctx)==1) {
            // Marks checkout as not yet complete, so close, back and the step dialog's back
            // control warn until the counters are written.
            editor.putString("actchpt_45", "f");
            editor.apply();
            // Value 0 must come first, because only that call creates dialogmain; value 1 then
            // marks step one done on the shown dialog before the database writes begin.
            success_steps_dialog(ctx,0);
            success_steps_dialog(ctx,1);
            updatecheckout();
        }
    }
    /**
     * Drives the step dialog by code: 0 creates it, 1 to 3 mark steps one to three done, 10
     * dismisses it, and 11 is the watchdog's retry state. setContentView runs on every call, so
     * the layout is rebuilt each time and each branch repaints all steps finished so far, which is
     * why step one is recolored in 2 and 3. The branches apply only once the dialog is showing;
     * the final check shows it if needed.
     */
    private void success_steps_dialog(Context ctx, int value) {
        try {
            if (value == 0)
                dialogmain = new Dialog(ctx);
            dialogmain.setContentView(R.layout.lite_success_steps);
            dialogmain.setCancelable(false);
            dialogmain.setCanceledOnTouchOutside(false);
            dialogmain.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            ImageView step1 = dialogmain.findViewById(R.id.step_1);
            ImageView step2 = dialogmain.findViewById(R.id.step_2);
            ImageView step3 = dialogmain.findViewById(R.id.step_3);
            TextView step1_line = dialogmain.findViewById(R.id.step_1_line);
            TextView step2_line = dialogmain.findViewById(R.id.step_2_line);
            TextView step1_text = dialogmain.findViewById(R.id.step_1_text);
            TextView step2_text = dialogmain.findViewById(R.id.step_2_text);
            TextView step3_text = dialogmain.findViewById(R.id.step_3_text);
            TextView progress_text = dialogmain.findViewById(R.id.progress_text);
            step1_text.setText(ctx.getResources().getString(R.string.cel_ch_start));
            LottieAnimationView pb = dialogmain.findViewById(R.id.progress_steps);
            Button continuesteps = dialogmain.findViewById(R.id.continue_steps);
            Button retry_steps = dialogmain.findViewById(R.id.retry_steps);
            RelativeLayout backtomain = dialogmain.findViewById(R.id.backtomain);
            backtomain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    show_warning(ctx);
                }
            });
            // Retry resumes at the first unfinished step: when celfit_sess_point_2 is not "t", the
            // session record is written again; otherwise, when actchpt_45 is not "t", the counters
            // restart with count set back to 0.
            retry_steps.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    progress_text.setVisibility(View.VISIBLE);
                    pb.setVisibility(View.VISIBLE);
                    retry_steps.setVisibility(View.GONE);
                    if (!settings.getString("celfit_sess_point_2", "f").equals("t")) {
                        progress_text.setText(ctx.getResources().getString(R.string.sesscheck));
                        updatecheckout();
                    } else if (!settings.getString("actchpt_45", "f").equals("t")) {
                        progress_text.setText(ctx.getResources().getString(R.string.sesscountcheck));
                        count = 0;
                        updatetransactioncount(settings, ctx);
                    }
                }
            });
            continuesteps.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Continue closes the steps and moves on to the post-checkout dialog.
                    dialogmain.dismiss();
                    doafterupdatecheckout();
                }
            });
            if (dialogmain.isShowing() && value == 0) {
                progress_text.setText(ctx.getResources().getString(R.string.cel_ch_progress));
            } else if (dialogmain.isShowing() && value == 1) {
                step1.setImageDrawable(ctx.getResources().getDrawable(R.drawable.ic_session));
                step1_line.setBackgroundColor(ctx.getResources().getColor(R.color.green_steps));
                step1_text.setTextColor(ctx.getResources().getColor(R.color.green_steps));
                progress_text.setText(ctx.getResources().getString(R.string.sesscheck));
            } else if (dialogmain.isShowing() && value == 2) {
                step1.setImageDrawable(ctx.getResources().getDrawable(R.drawable.ic_session));
                step1_line.setBackgroundColor(ctx.getResources().getColor(R.color.green_steps));
                step1_text.setTextColor(ctx.getResources().getColor(R.color.green_steps));
                step2.setImageDrawable(ctx.getResources().getDrawable(R.drawable.ic_session));
                step2_line.setBackgroundColor(ctx.getResources().getColor(R.color.green_steps));
                step2_text.setTextColor(ctx.getResources().getColor(R.color.green_steps));
                progress_text.setText(ctx.getResources().getString(R.string.sesscountcheck));
            } else if (dialogmain.isShowing() && value == 3) {
                step1.setImageDrawable(ctx.getResources().getDrawable(R.drawable.ic_session));
                step1_line.setBackgroundColor(ctx.getResources().getColor(R.color.green_steps));
                step1_text.setTextColor(ctx.getResources().getColor(R.color.green_steps));
                step2.setImageDrawable(ctx.getResources().getDrawable(R.drawable.ic_session));
                step2_line.setBackgroundColor(ctx.getResources().getColor(R.color.green_steps));
                step2_text.setTextColor(ctx.getResources().getColor(R.color.green_steps));
                step3.setImageDrawable(ctx.getResources().getDrawable(R.drawable.ic_session));
                step3_text.setTextColor(ctx.getResources().getColor(R.color.green_steps));
                progress_text.setVisibility(View.GONE);
                pb.setVisibility(View.GONE);
                retry_steps.setVisibility(View.GONE);
                // Clears the session-write flag after full success, so a later checkout starts
                // from step one.
                editor.putString("celfit_sess_point_2", "f");
                editor.apply();
                continuesteps.setVisibility(View.VISIBLE);
            } else if (dialogmain.isShowing() && value == 10) {
                // Returns before the final show check so the dismissed dialog stays closed.
                dialogmain.dismiss();
                if (dialog_back != null && dialog_back.isShowing())
                    dialog_back.dismiss();
                return;
            } else if (dialogmain.isShowing() && value == 11) {
                // The flags tell how far the steps got: if the session record is missing, only
                // step one is marked; if the counters are missing, steps one and two are marked.
                if (!settings.getString("celfit_sess_point_2", "f").equals("t")) {
                    step1.setImageDrawable(ctx.getResources().getDrawable(R.drawable.ic_session));
                    step1_line.setBackgroundColor(ctx.getResources().getColor(R.color.green_steps));
                    step1_text.setTextColor(ctx.getResources().getColor(R.color.green_steps));
                } else if (!settings.getString("actchpt_45", "f").equals("t")) {
                    step1.setImageDrawable(ctx.getResources().getDrawable(R.drawable.ic_session));
                    step1_line.setBackgroundColor(ctx.getResources().getColor(R.color.green_steps));
                    step1_text.setTextColor(ctx.getResources().getColor(R.color.green_steps));
                    step2.setImageDrawable(ctx.getResources().getDrawable(R.drawable.ic_session));
                    step2_line.setBackgroundColor(ctx.getResources().getColor(R.color.green_steps));
                    step2_text.setTextColor(ctx.getResources().getColor(R.color.green_steps));
                }
                progress_text.setVisibility(View.GONE);
                pb.setVisibility(View.GONE);
                retry_steps.setVisibility(View.VISIBLE);
            }
            if (!dialogmain.isShowing())
                dialogmain.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Back from the step dialog closes it only after the counters are written; before that a
     * warning dialog is shown.
     */
    private void show_warning(Context c) {
        if (settings.getString("actchpt_45", "f").equals("t")) {
            dialogmain.dismiss();
        } else {
            new Custom_functions().TwobutDialog(c, null, c.getResources().getString(R.string.waitbut), c.getResources().getString(R.string.backwarning), 0, editor);
        }
    }
    /**
     * Step two of checkout, guarded by the watchdog. It reads the yearly total at
     * DashboardData/lite_id/year, stored as text, and adds one; a missing value becomes 1, and "7"
     * becomes "8". One multi-path update then writes the session record keyed by the start day,
     * the new total and, unless corpid is "1", a copy under CorporateSessions. On success it sets
     * celfit_sess_point_2, cancels the watchdog, marks step two and starts the counter updates.
     */
    void updatecheckout() {
        thread.start();
        // Captured before the asynchronous read so "o" is the checkout tap time.
        String Checkout = sdf.format(new Date());
        final String liteid = settings.getString("lite_id", "");
        final String corp = settings.getString("corpid", "");
        final DatabaseReference sess = FirebaseDatabase.getInstance().getReference().child("lite").child(cc);
        SimpleDateFormat year_sdf = new SimpleDateFormat("yyyy");
        final String tyear = year_sdf.format(new Date());
        sess.child("DashboardData").child(liteid).child(tyear).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                int year_tot = 0;
                if (snapshot.exists())
                    year_tot = Integer.parseInt(snapshot.getValue(String.class));
                year_tot++;
                Map<String, Object> postdetails = new HashMap<>();
                // Record fields: "i" start, "o" checkout, "r" the fixed value "a", "a" the
                // activity code 5; checksession reads "i", "o" and "a" back.
                postdetails.put("i", start_time);
                postdetails.put("o", Checkout);
                postdetails.put("r", "a");
                postdetails.put("a", "5");
                Map<String, Object> postvalues = new HashMap<>();
                postvalues.put("/Sessions/" + settings.getString("lite_id", "") + "/" + start_time.split(" ")[0], postdetails);
                postvalues.put("/DashboardData/" + liteid + "/" + tyear, String.valueOf(year_tot));
                if (!corp.equals("1")) {
                    // The employee key drops the first three characters of emp_id, so "ABC123"
                    // becomes "123"; emp_id needs at least three characters or substring throws.
                    postvalues.put("/CorporateSessions/" + corp + "/" + start_time.split(" ")[0] + "/" + settings.getString("emp_id", "").substring(3), postdetails);
                }
                sess.updateChildren(postvalues)
                        .addOnSuccessListener(new OnSuccessListener<Void>() {
                            @Override
                            public void onSuccess(Void unused) {
                                    editor.putString("celfit_sess_point_2", "t");
                                    editor.apply();
                                    thread.cancel();
                                    success_steps_dialog(ctx,2);
                                    updatetransactioncount(settings,ctx);
                            }
                        });
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });
    }
    /**
     * Step three: RWTransactions/lite_id/active holds comma-separated references, and each is
     * updated by firebasepush with matchcount set to their number. For "r1,r2,r3" three updates
     * run and completion waits until count reaches 3. A missing or empty list completes at once:
     * the flag is set, the step dialog closes and the post-checkout dialog opens.
     */
    public void updatetransactioncount(final SharedPreferences settings, final Context ctx) {
        thread.start();
        String liteid = settings.getString("lite_id", "");
        DatabaseReference reference;
        reference = FirebaseDatabase.getInstance().getReference().child("lite").child(cc)
                .child("RWTransactions").child(liteid).child("active");
        // keepSynced keeps this node cached locally and kept up to date.
        reference.keepSynced(true);
        reference.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                try {
                    if (snapshot.exists() && !snapshot.getValue(String.class).equals("")) {
                        String[] split_ref = snapshot.getValue(String.class).split(",");
                        int matchcount = split_ref.length;
                        for (String s : split_ref) {
                            firebasepush(matchcount, s, settings, ctx);
                        }
                    } else {
                        thread.cancel();
                        editor.putString("actchpt_45", "t");
                        editor.apply();
                        success_steps_dialog(ctx,10);
                        doafterupdatecheckout();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });
    }
    /**
     * Updates the latest record under RWTransactions/lite_id/ref. Its counter sc goes up by one
     * only if ls is not today's day-of-year, sc is below the goal g, and the start date sd plus t
     * days is still in the future. Example: sc 2, g 5, ls from yesterday, an unexpired record
     * gives 3; the same record on a second checkout today stays 2. sc and ls are written even when
     * not incremented, and a failed write retries this same reference.
     */
    void firebasepush(int matchcount, final String ref, final SharedPreferences settings, final Context ctx) {
        final DatabaseReference mDatabase = FirebaseDatabase.getInstance().getReference().child("lite").child(cc)
                .child("RWTransactions");
        mDatabase.child(settings.getString("lite_id", "")).child(ref).limitToLast(1).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                literwtransmodel data = null;
                if (snapshot.exists()) {
                    for (DataSnapshot item_snapshot : snapshot.getChildren()) { // to loop for childs
                        // Get data from item class
                        data = item_snapshot.getValue(literwtransmodel.class);
                    }
                    // Counter and goal are stored as text and parsed here; non-numeric text throws
                    // out of the callback.
                    int S_count = Integer.parseInt(data.getSc());
                    int With  = Integer.parseInt(data.getG());

                    //checking expiry date
                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                    try {
                        Calendar exp_cal = Calendar.getInstance();
                        exp_cal.setTime(dateFormat.parse(data.getSd()));
                        // Expiry is sd plus t days, so with t = 30 the record counts only until 30
                        // days after its start date.
                        exp_cal.add(Calendar.DATE, Integer.parseInt(data.getT()));
                        if (!data.getLs().equals(String.valueOf(Calendar.getInstance().get(Calendar.DAY_OF_YEAR))) && With > S_count && exp_cal.getTime().compareTo(Calendar.getInstance().getTime()) > 0) {
                            S_count++;
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    Map<String, Object> postvalues = new HashMap<>();
                    postvalues.put("sc", String.valueOf(S_count));
                    postvalues.put("ls", String.valueOf(Calendar.getInstance().get(Calendar.DAY_OF_YEAR)));
                    final int finalS_count = S_count;
                    final literwtransmodel finalData = data;
                    // The write goes to the path in the record's own ref field, not necessarily
                    // the ref argument used to read it.
                    mDatabase.child(data.getRef()).updateChildren(postvalues)
                            .addOnSuccessListener(new OnSuccessListener<Void>() {
                                @Override
                                public void onSuccess(Void unused) {
                                    finalData.setSc(String.valueOf(finalS_count));
                                    finalData.setLs(String.valueOf(Calendar.getInstance().get(Calendar.DAY_OF_YEAR)));
                                    count = count + 1;
                                    // count is shared across all references in the pass, so only
                                    // the update that finishes last runs the completion block,
                                    // whatever order they arrive in.
                                    if (count >= matchcount) {
                                        count = 0;
                                        // A fresh editor from the passed-in preferences replaces
                                        // the shared field before the completion flags are
                                        // written.
                                        editor = settings.edit();
                                        editor.putString("donefullcheckout", "1");
                                        editor.putString("actchpt_45", "t");
                                        editor.apply();
                                        thread.cancel();
                                        success_steps_dialog(ctx,3);
                                    }
                                }
                            })
                            .addOnFailureListener(new OnFailureListener() {
                                @Override
                                public void onFailure(@NonNull Exception e) {
                                    firebasepush(matchcount, ref, settings, ctx);
                                }
                            });
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });
    }
    private void doafterupdatecheckout() {
        // Hiding the checkout bar stops a second checkout from this screen once the counters are
        // written.
        checkout_lay.setVisibility(View.GONE);
        Custom_functions cf = new Custom_functions();
        cf.TwobutDialog(ctx,null, ctx.getResources().getString(R.string.cont_watch),  ctx.getResources().getString(R.string.checkoutsuccess),0,editor);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the hour clock so onFinish cannot reach a destroyed activity.
        if(countDownTimer!=null)
            countDownTimer.cancel();
        // The listener was attached only in webUI, so it is removed only when a session id exists.
        if(session_id!=null && celfit_id!=null && fetchSessionData!=null){
            celfit_session_ref.child(celfit_id).child(session_id).removeEventListener(fetchSessionData);
        }
    }
}
