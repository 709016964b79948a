/*
 * Decides where a phone-number login goes next. On create it shows a loader, starts a 25-second
 * fallback timer and looks up the saved lite mobile number in the country's Firestore liteusers
 * collection. A matching record is routed by its status and a device-binding check either to a
 * lite password or login screen, or back to Login with a warning dialog. With no record, it calls
 * the OTP endpoint through Server_get_service, and onresponse fills the customer list, picking a
 * lone entry automatically. A picked customer's device id, id and name go into shared preferences,
 * and in qrr or fitkit mode a new lite user record is written before pass_reset opens.
 */
package com.garnobex.fitkit.Login;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;
import com.garnobex.fitkit.CustomFunctions.Custom_functions;
import com.garnobex.fitkit.Lite.Login.login_lite;
import com.garnobex.fitkit.Lite.Login.pass_reset;
import com.garnobex.fitkit.Model.Customerjson;
import com.garnobex.fitkit.Parser.Parser;
import com.garnobex.fitkit.R;
import com.garnobex.fitkit.Services.Server_get_service;
import com.garnobex.fitkit.Services.Servergetlistenerinterface;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Acts as the adapter's click listener, so a tapped row reaches onItemClick, and as the server
 * callback, so the OTP response reaches onresponse.
 */
public class Customer_select extends AppCompatActivity implements Customer_select_adapter.ItemClickListener,  Servergetlistenerinterface {

    /**
     * mobnum is the saved mobile number used only to build com_url, the OTP request URL sent when
     * Firestore has no lite record.
     */
    String mobnum,com_url;
    /**
     * Country calling code without a leading plus, defaulting to 91. It picks the Firestore
     * collection name liteusers_<country> and the realtime database branch.
     */
    private String country;
    Context ctx;
    LottieAnimationView anim_loader;
    ConstraintLayout animationView;
    /**
     * These list, view and adapter fields are static, so they hold whichever instance last ran
     * onCreate. onresponse refills custom_array in place so the adapter keeps the same list
     * object.
     */
    static List<Customerjson> custom_array ;
    static RecyclerView recyclerView;
    static Customer_select_adapter adapter ;
    /**
     * Also static and reassigned in onItemClick. The parser receives the same editor and settings
     * in onresponse.
     */
    static SharedPreferences settings;
    static SharedPreferences.Editor editor;
    LinearLayout cidlay;
    /**
     * Fallback timer: if no Firestore answer arrives within 25 seconds, onFinish hides the loader
     * and list, shows animationView and returns to Login 5 seconds later. Other failure paths call
     * onFinish directly to reuse this exit.
     */
    CountDownTimer timer;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cid_select);

        cidlay = findViewById(R.id.cidlayout);
        animationView = findViewById(R.id.animationView);
        anim_loader = findViewById(R.id.anim_loader);

        cidlay.setVisibility(View.INVISIBLE);
        anim_loader.playAnimation();
        anim_loader.setVisibility(View.VISIBLE);

        // 25000 ms total with 1000 ms ticks. onTick does nothing, so only the finish callback
        // matters.
        timer = new CountDownTimer(25000, 1000) { // adjust the milli seconds here
            public void onTick(long millisUntilFinished) {

            }

            public void onFinish() {
                animationView.setVisibility(View.VISIBLE);
                anim_loader.cancelAnimation();
                anim_loader.setVisibility(View.GONE);
                cidlay.setVisibility(View.GONE);
                // The 5-second delay keeps animationView on screen before Login replaces this
                // activity.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(ctx, Login.class);
                        startActivity(intent);
                        finish();
                    }
                },5000);
            }
        }.start();

        // ctx is set right after the timer starts. It is read only inside callbacks, which run
        // after onCreate returns.
        ctx = this;
        custom_array = new ArrayList<>();

        settings = getSharedPreferences(ctx.getResources().getString(R.string.PREFS_NAME), Context.MODE_PRIVATE);
        editor = settings.edit();
        mobnum = settings.getString(ctx.getResources().getString(R.string.mobilenumber),"");
        country = settings.getString("country","91");
        // A stored value such as "+91" becomes "91", so collection names read liteusers_91 rather
        // than liteusers_+91.
        country = country.replace("+","");
        com_url = ctx.getResources().getString(R.string.sendotp)+mobnum+"&country="+country;

        // Clears keylogin before any lookup. onItemClick therefore only takes the qrr/fitkit
        // branch if keylogin is written again later, for example through the editor passed to the
        // parser.
        editor.putString("keylogin","");
        editor.apply();

        Custom_functions libsFuncs = new Custom_functions();
        // devid is the device id checked against each record's di field. If it is empty, an active
        // record gets the SomethingWentWrong dialog instead of a login.
        String devid = libsFuncs.getUserDevID(ctx);

        final FirebaseFirestore db = FirebaseFirestore.getInstance();

        // The query matches on the stored mobile_lite preference, not on mobnum. Every matching
        // document runs its own status branch.
        db.collection("liteusers_"+country).whereEqualTo("mn",settings.getString("mobile_lite","")).get().addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
            @Override
            public void onComplete(@NonNull Task<QuerySnapshot> task) {
                try {
                    // The timer is stopped as soon as Firestore answers, whatever the result, so
                    // its 25-second fallback cannot fire on top of the navigation below.
                    timer.cancel();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if(task.isSuccessful()) {
                    if(task.getResult()!=null) {
                        // noentry becomes true once any document is seen. The OTP server request
                        // is made only when the query returns zero documents.
                        boolean noentry = false;
                        for(QueryDocumentSnapshot document : task.getResult()) {
                            // Status s equal to "1" is the active case. "2", "4" and any other
                            // value each send the user to Login with a different warning.
                            if(document.getString("s").equals("1")) {

                                if(!devid.equals("")) {

                                    // The current device id is saved as device_lite before the
                                    // binding check, whichever way that check later goes.
                                    editor.putString("device_lite", devid);
                                    editor.apply();

                                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                                    Calendar sd = Calendar.getInstance();
                                    Calendar ed = Calendar.getInstance();
                                    Calendar dev_sd=Calendar.getInstance();

                                    try {
                                        // sd is the record's lalo date at midnight, and ed is
                                        // today at midnight, because formatting then parsing with
                                        // yyyy-MM-dd drops the time. If lalo fails to parse, sd
                                        // stays at the current time.
                                        sd.setTime(sdf.parse(document.getString("lalo")));
                                        ed.setTime(sdf.parse(sdf.format(new Date())));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }


                                    // A second query finds every record bound to this device id,
                                    // to tell whether another mobile number already holds the
                                    // device.
                                    db.collection("liteusers_"+country).whereEqualTo("di",devid).get().addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                                        @Override
                                        public void onComplete(@NonNull Task<QuerySnapshot> task) {
                                            // value becomes true if any record on this device has
                                            // a different mn. dev_sd takes the lalo of the last
                                            // such record, and otherwise stays at the current
                                            // time.
                                            boolean value=false;
                                            if(task.isSuccessful()) {
                                                if(task.getResult()!=null) {
                                                    // another mobile number already uses this device
                                                    for(QueryDocumentSnapshot snapshot : task.getResult()) {
                                                        if(!snapshot.getString("mn").equals(document.getString("mn"))) {
                                                            value = true;
                                                            try {
                                                                dev_sd.setTime(sdf.parse(snapshot.getString("lalo")));
                                                            } catch (Exception e) {
                                                                e.printStackTrace();
                                                            }

                                                        }

                                                    }

                                                }
                                            }

                                            // Login is allowed when one of three things holds.
                                            // First: no other number uses this device, and the
                                            // record either has no device, already has this
                                            // device, or daysbetween(sd, ed) is at least 30.
                                            // Second: daysbetween(dev_sd, ed) is at least 30, and
                                            // the record has no device or its own lalo gap is at
                                            // least 30. Third: mn equals the fixed number shown.
                                            // Example: di "A", current device "B", no other owner
                                            // and lalo 40 days back passes the first clause.
                                            if(((value)==false && ((document.getString("di") == null || devid.equals(document.getString("di"))) || libsFuncs.daysbetween(sd, ed) >= 30)) || (libsFuncs.daysbetween(dev_sd, ed) >= 30 && (document.getString("di") == null || libsFuncs.daysbetween(sd, ed) >= 30)) || document.getString("mn").equals("9000000000") ) {
                                                Intent intent;
                                                // Tags crash reports with the record's li value and
                                                // the saved mobile number, joined by a pipe.
                                                FirebaseCrashlytics.getInstance().setUserId(document.getString("li")+"|"+settings.getString(ctx.getResources().getString(R.string.mobilenumber),"0"));

                                                // Records created by formsign or asign with an empty
                                                // password go to pass_reset with otp "1".
                                                // createQrrUser writes exactly such records, mo
                                                // "formsign" with pw "". All others go to
                                                // login_lite.
                                                if((document.getString("mo").equals("formsign") || document.getString("mo").equals("asign")) && document.getString("pw").equals("")) {
                                                    intent = new Intent(ctx.getApplicationContext(), pass_reset.class);
                                                    intent.putExtra("otp","1");

                                                } else {
                                                    intent = new Intent(ctx.getApplicationContext(), login_lite.class);
                                                }

                                                intent.putExtra("lite_signup", "no");

                                                // old_device is added only when the device changed.
                                                // It carries the previous id, or an empty string if
                                                // the record had none, so the next screen can tell a
                                                // rebind from a first binding.
                                                if(!devid.equals(document.getString("di"))) {
                                                    if(document.getString("di")!=null) {
                                                        intent.putExtra("old_device", document.getString("di"));
                                                    } else {
                                                        intent.putExtra("old_device", "");
                                                    }
                                                }

                                                intent.putExtra("uid", document.getString("id"));
                                                intent.putExtra("gid", document.getString("gid"));
                                                intent.putExtra("lite_id", document.getString("li"));
                                                intent.putExtra("mobile_lite", document.getString("mn"));
                                                intent.putExtra("firstname", document.getString("f"));
                                                intent.putExtra("endname", document.getString("l"));
                                                intent.putExtra("email_lite", document.getString("e"));
                                                intent.putExtra("mode", document.getString("mo"));
                                                intent.putExtra("password", document.getString("pw"));
                                                intent.putExtra("ci", document.getString("ci"));
                                                intent.putExtra("cn", document.getString("cn"));
                                                intent.putExtra("lapa", document.getString("lapa"));
                                                intent.putExtra("fitkit_id", document.getString("fid"));
                                                intent.putExtra("fitkit_sd", document.getString("fitsd"));
                                                intent.putExtra("fitkit_ed", document.getString("fited"));
                                                intent.putExtra("cic", document.getString("cic"));
                                                intent.putExtra("ms", document.getString("ms"));
                                                intent.putExtra("cc",country);

                                                if(document.getString("empid")!=null) {
                                                    intent.putExtra("empid", document.getString("empid"));
                                                }

                                                intent.putExtra("ref_code", document.getString("ref"));
                                                // Clearing the task removes this activity and
                                                // anything below it, so Back cannot return to the
                                                // selection screen.
                                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                                ctx.startActivity(intent);
                                                ((Activity)ctx).finish();

                                            } else {
                                                Intent intent = new Intent(ctx.getApplicationContext(), Login.class);
                                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                                // A refusal shows mobno_warn when another number
                                                // owns the device, and device_warn when this record
                                                // is bound elsewhere for under 30 days. Both dialogs
                                                // carry the Login intent.
                                                if (value) {
                                                    libsFuncs.sucessdialog(ctx, intent, 0, ctx.getResources().getString(R.string.oops), ctx.getResources().getString(R.string.mobno_warn), ctx.getResources().getString(R.string.greatbut));
                                                } else {
                                                    libsFuncs.sucessdialog(ctx, intent, 0, ctx.getResources().getString(R.string.oops), ctx.getResources().getString(R.string.device_warn), ctx.getResources().getString(R.string.greatbut));
                                                }

                                            }
                                        }
                                    });

                                } else {
                                    Intent intent = new Intent(ctx.getApplicationContext(), Login.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    libsFuncs.sucessdialog(ctx, intent,0, ctx.getResources().getString(R.string.oops),ctx.getResources().getString(R.string.SomethingWentWrong),ctx.getResources().getString(R.string.greatbut));
                                }

                            } else if(document.getString("s").equals("2")) {
                                Intent intent = new Intent(ctx.getApplicationContext(), Login.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                libsFuncs.sucessdialog(ctx, intent,0, ctx.getResources().getString(R.string.oops),ctx.getResources().getString(R.string.inactive_warn),ctx.getResources().getString(R.string.greatbut));

                            }  else if(document.getString("s").equals("4")) {
                                Intent intent = new Intent(ctx.getApplicationContext(), Login.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                libsFuncs.sucessdialog(ctx, intent,0, ctx.getResources().getString(R.string.oops),"Your account has been deleted!",ctx.getResources().getString(R.string.greatbut));

                            } else {
                                Intent intent = new Intent(ctx.getApplicationContext(), Login.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                libsFuncs.sucessdialog(ctx, intent,0, ctx.getResources().getString(R.string.oops),ctx.getResources().getString(R.string.block_warn),ctx.getResources().getString(R.string.greatbut));
                            }
                            noentry = true;
                        }

                        if (!noentry) {
                            // The timeout comes from a string resource, so it must parse as an
                            // integer. The response is delivered to onresponse through this
                            // activity as listener.
                            Server_get_service server_get_service = new Server_get_service(Customer_select.this, ctx, Integer.parseInt(getResources().getString(R.string.timeout)));

                            if (libsFuncs.isInternetWorking(ctx)) {
                                server_get_service.execute(com_url);
                            } else {
                                // Without a working connection, the user is sent straight to Login
                                // with a toast, and no request is sent.
                                Toast.makeText(ctx, ctx.getResources().getString(R.string.NoInternetFoundCheckInternet), Toast.LENGTH_SHORT).show();
                                Intent intent = new Intent(ctx, Login.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                ctx.startActivity(intent);

                            }
                        }

                    } else {
                        Toast.makeText(ctx, ctx.getResources().getString(R.string.SomethingWentWrong), Toast.LENGTH_SHORT).show();
                        // A successful task with a null result is treated like a failed query:
                        // calling onFinish directly runs the same show-animation-then-Login exit
                        // without waiting out the cancelled timer.
                        timer.onFinish();
                    }
                } else {
                    Toast.makeText(ctx, ctx.getResources().getString(R.string.SomethingWentWrong), Toast.LENGTH_SHORT).show();
                    timer.onFinish();
                }
            }
        });

        // The adapter is created after the queries are dispatched. Firestore delivers its
        // listeners on the main thread after onCreate returns, so the adapter exists before
        // onresponse can use it.
        recyclerView = (RecyclerView) findViewById(R.id.rvAnimals);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new Customer_select_adapter(this,custom_array);
        recyclerView.setAdapter(adapter);
        adapter.setClickListener(this);
    }

    /**
     * Stores the chosen customer and a device identifier, then either creates a lite user or
     * closes the screen. onresponse also calls it with a null view when exactly one customer came
     * back, so view must not be used here.
     */
    @Override
    public void onItemClick(View view, int position) {

        TelephonyManager teleManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        settings = getSharedPreferences(ctx.getResources().getString(R.string.PREFS_NAME), Context.MODE_PRIVATE);
        editor = settings.edit();
        String vin;

        try {
            // Missing READ_PHONE_STATE is turned into a SecurityException on purpose, so the catch
            // block's ANDROID_ID fallback handles it without touching telephony calls.
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE)
                    != PackageManager.PERMISSION_GRANTED) {
                throw new SecurityException();
            }
            // Below Android O, getDeviceId is used. If it returns null on such a device, the else
            // branch's SDK check makes vin null, which falls through to ANDROID_ID.
            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.O && teleManager.getDeviceId() != null) {
                vin = teleManager.getDeviceId().toString();
                editor.putString(ctx.getResources().getString(R.string.device), vin);
            } else {
                vin = (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O && teleManager.getImei() != null)? teleManager.getImei().toString() : null;
                if (vin == null) {
                    vin = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
                    if (vin == null) {
                        // Final fallback when ANDROID_ID is also null: "35" followed by the last
                        // digit of the length of each of 13 Build fields. For example, a MODEL of
                        // "Pixel 7" contributes 7.
                        vin = "35" +
                                Build.BOARD.length()%10+ Build.BRAND.length()%10 +

                                Build.CPU_ABI.length()%10 + Build.DEVICE.length()%10 +

                                Build.DISPLAY.length()%10 + Build.HOST.length()%10 +

                                Build.ID.length()%10 + Build.MANUFACTURER.length()%10 +

                                Build.MODEL.length()%10 + Build.PRODUCT.length()%10 +

                                Build.TAGS.length()%10 + Build.TYPE.length()%10 +

                                Build.USER.length()%10 ; //15 digits
                    }
                }
                editor.putString(ctx.getResources().getString(R.string.device), vin);

            }

        }
        catch (SecurityException e) {

            vin = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
            if (vin == null) {
                vin = "35" +
                        Build.BOARD.length()%10+ Build.BRAND.length()%10 +

                        Build.CPU_ABI.length()%10 + Build.DEVICE.length()%10 +

                        Build.DISPLAY.length()%10 + Build.HOST.length()%10 +

                        Build.ID.length()%10 + Build.MANUFACTURER.length()%10 +

                        Build.MODEL.length()%10 + Build.PRODUCT.length()%10 +

                        Build.TAGS.length()%10 + Build.TYPE.length()%10 +

                        Build.USER.length()%10; //15 digits
            }
            // Both the permission path and this fallback store vin under the device key, so one of
            // them always runs before the customer is saved.
            editor.putString(ctx.getResources().getString(R.string.device), vin);

        }

        editor.putString(ctx.getResources().getString(R.string.cid), adapter.getItem(position).getId());
        editor.putString(ctx.getResources().getString(R.string.cust_name), adapter.getItem(position).getName());
        // commit writes synchronously, so the cid and name are on disk before the next screen
        // starts.
        editor.commit();

        FirebaseCrashlytics.getInstance().setUserId(adapter.getItem(position).getId()+"|"+settings.getString(ctx.getResources().getString(R.string.mobilenumber),"0"));

        // In qrr or fitkit mode, nothing happens unless a pin is stored, and the screen stays
        // open. Any other keylogin value just closes this activity.
        if(settings.getString("keylogin","").equals("qrr") || settings.getString("keylogin","").equals("fitkit")) {
            if (!settings.getString("pin","").equals("")) {
                createQrrUser(adapter.getItem(position));
            }

        } else {
            finish();
        }

    }

    /**
     * Builds and saves a new Firestore lite user for the chosen customer, then opens pass_reset
     * with the stored pin as otp. The record uses status "1", mo "formsign" and an empty pw, which
     * are the values onCreate later routes to pass_reset. Navigation happens only after the write
     * succeeds.
     */
    private void createQrrUser( Customerjson data ) {
        String cleanMobileNumberPrefix = data.getName();
        String placeholderLastname = "";

        // The name is split on single spaces: the first token is the first name and the second, if
        // present, is the last name. Further tokens are dropped. A leading space gives an empty
        // first name.
        if(cleanMobileNumberPrefix.split(" ").length > 1) {
            placeholderLastname = cleanMobileNumberPrefix.split(" ")[1];
            cleanMobileNumberPrefix = cleanMobileNumberPrefix.split(" ")[0];
        } else {
            cleanMobileNumberPrefix = cleanMobileNumberPrefix.split(" ")[0];
        }

        String firstNamePrefixStr = cleanMobileNumberPrefix;
        int firstNamePrefixLen = cleanMobileNumberPrefix.length();

        Random randomizer = new Random();

        // The referral code is the first name cut to 4 characters, padded with random characters
        // to 8 in all and upper-cased. For example, "Alexander" gives "ALEX" plus 4 random
        // characters. An empty name gives 8 random characters.
        if(firstNamePrefixLen > 4) {
            firstNamePrefixStr = cleanMobileNumberPrefix.substring(0,4);
            firstNamePrefixLen = 4;
        }

        String alpha = "0123qwerty456789uiopasdfghjklzxcvbnm";
        int alphaLen = 8 - firstNamePrefixLen;

        StringBuilder sb = new StringBuilder(alphaLen);
        for (int i = 0; i < alphaLen; i++){
            sb.append(alpha.charAt(randomizer.nextInt(alpha.length())));
        }
        String generated_qrr_code = firstNamePrefixStr.toUpperCase() + sb.toString().toUpperCase();
        String deviceId = settings.getString("device","");

        FirebaseFirestore db = FirebaseFirestore.getInstance();

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String currentDateandTime = sdf.format(new Date());

        Map<String, Object> user = new HashMap<>();
        user.put("s", "1");
        user.put("f", cleanMobileNumberPrefix);
        user.put("l", placeholderLastname);
        user.put("e", data.getEmail());
        user.put("mn", data.getMobile());
        user.put("li",data.getMobile());
        user.put("mo", "formsign");
        user.put("pw", "");
        user.put("dt", currentDateandTime);
        user.put("v", settings.getString("appversion",""));
        user.put("di", deviceId);
        // lalo is today in yyyy-MM-dd, the same format onCreate parses when it measures the 30-day
        // device gaps.
        user.put("lalo", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
        user.put("cc", country);
        user.put("cic", "");
        user.put("ci", "1");
        user.put("ms", "");
        user.put("cn", "");
        user.put("id", "");
        user.put("ref", generated_qrr_code);

        // Only fitkit mode stores the customer's fitkit id and dates. qrr mode writes empty
        // strings for these fields.
        if(settings.getString("keylogin","").equals("fitkit")) {
            user.put("fid",data.getId());
            user.put("fitsd",data.getSd());
            user.put("fited",data.getEd());
        } else {
            user.put("fid","");
            user.put("fitsd","");
            user.put("fited","");
        }

        // The document id is the customer's mobile number, and set replaces any existing document
        // with that id.
        db.collection("liteusers_" + country)
                .document(data.getMobile())
                .set(user)
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        if(task.isSuccessful()) {
                            if(settings.getString("keylogin","").equals("fitkit")) {
                                Intent intent = new Intent(ctx, pass_reset.class);
                                intent.putExtra("otp",settings.getString("pin",""));
                                intent.putExtra("lite_login_final","yes");
                                intent.putExtra("lite_id",user.get("li").toString());
                                intent.putExtra("mobile_lite",user.get("mn").toString());
                                intent.putExtra("email_lite",user.get("e").toString());
                                intent.putExtra("firstname",user.get("f").toString());
                                intent.putExtra("endname",user.get("l").toString());
                                intent.putExtra("ms","");
                                intent.putExtra("corpid",user.get("ci").toString());
                                intent.putExtra("corpname","");
                                intent.putExtra("countrycode",user.get("cc").toString());
                                intent.putExtra("citycode","");
                                intent.putExtra("ref_code",user.get("ref").toString());
                                // The acesstoken extra is the current epoch millis and the mobile
                                // number joined by a pipe, for example "1700000000000|9876543210".
                                intent.putExtra("acesstoken",Calendar.getInstance().getTimeInMillis()+"|"+user.get("mn").toString());
                                intent.putExtra("fitkit_id", data.getId());
                                intent.putExtra("fitkit_sd", data.getSd());
                                intent.putExtra("fitkit_ed", data.getEd());
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent);
                                finish();
                            } else {
                                // In qrr mode, the vendor fields are also written to the realtime
                                // database under lite/<country>/users/<mobile>, and pass_reset
                                // opens only from its success callback.
                                Map<String, Object> data_ven = new HashMap<String, Object>();
                                data_ven.put("at", data.getAt());
                                data_ven.put("sd", data.getSd());
                                data_ven.put("ed", data.getEd());
                                data_ven.put("s", data.getS());
                                data_ven.put("vi", data.getVi());

                                FirebaseDatabase.getInstance().getReference().child("lite").child(country).child("users").child(data.getMobile()).setValue(data_ven).addOnSuccessListener(new OnSuccessListener<Void>() {
                                    @Override
                                    public void onSuccess(Void unused) {
                                        Intent intent = new Intent(ctx, pass_reset.class);
                                        intent.putExtra("otp",settings.getString("pin",""));
                                        intent.putExtra("lite_login_final","yes");
                                        intent.putExtra("lite_id",user.get("li").toString());
                                        intent.putExtra("mobile_lite",user.get("mn").toString());
                                        intent.putExtra("email_lite",user.get("e").toString());
                                        intent.putExtra("firstname",user.get("f").toString());
                                        intent.putExtra("endname",user.get("l").toString());
                                        intent.putExtra("ms","");
                                        intent.putExtra("corpid",user.get("ci").toString());
                                        intent.putExtra("corpname","");
                                        intent.putExtra("countrycode",user.get("cc").toString());
                                        intent.putExtra("citycode","");
                                        intent.putExtra("ref_code",user.get("ref").toString());
                                        intent.putExtra("acesstoken",Calendar.getInstance().getTimeInMillis()+"|"+user.get("mn").toString());
                                        // The vendor values are read back from data_ven with
                                        // toString, so each getter used above must have returned a
                                        // non-null value.
                                        intent.putExtra("ven_id",data_ven.get("vi").toString());
                                        intent.putExtra("ven_ed",data_ven.get("ed").toString());
                                        intent.putExtra("ven_sd",data_ven.get("sd").toString());
                                        intent.putExtra("ven_status",data_ven.get("s").toString());
                                        intent.putExtra("ven_token",data_ven.get("at").toString());
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                        startActivity(intent);
                                        finish();
                                    }
                                });
                            }

                        } else {
                            // A failed Firestore write only shows a toast. The list stays on
                            // screen so another row can be tapped.
                            Toast.makeText(ctx, getResources().getString(R.string.SomethingWentWrong), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * Receives the OTP endpoint's response and turns it into the customer list. More than one
     * entry shows the list, exactly one is selected automatically through onItemClick, and none
     * falls back to Login through timer.onFinish.
     */
    @Override
    public void onresponse(String jobj) {
        custom_array.clear();
        // The loader is shown again while parsing. It stays visible on the single-entry and empty
        // paths, which leave the screen.
        cidlay.setVisibility(View.INVISIBLE);
        anim_loader.playAnimation();
        anim_loader.setVisibility(View.VISIBLE);
        // The parser gets the editor and settings as well as the JSON, so it can update
        // preferences while building the list.
        ArrayList<Customerjson> tmp = new Parser().cid_select_parser(jobj,ctx,editor,settings);
        custom_array.addAll(tmp);
        adapter.notifyDataSetChanged();

        if (tmp.size()>1) {
            cidlay.setVisibility(View.VISIBLE);
            anim_loader.cancelAnimation();
            anim_loader.setVisibility(View.INVISIBLE);
        } else if (tmp.size()==1) {
            onItemClick(null, 0);
        } else {
            timer.onFinish();
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling the timer stops its onFinish from opening Login after this activity is gone.
        if (timer != null) {
            timer.cancel();
        }

        super.onDestroy();
    }

}
