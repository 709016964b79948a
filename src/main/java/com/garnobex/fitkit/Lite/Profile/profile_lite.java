/*
 * Shows the signed-in lite user's profile from values cached in shared preferences, and lets the
 * user edit weight, height, profile picture and details, and verify their e-mail. onCreate binds
 * the views and fills in name, e-mail and phone. If the intent carries a token equal to today's
 * stored e-mail token, onCreate marks the e-mail verified in Firestore, and when the verified
 * address differs it also posts that address to the server. onResume checks the "pi" preference:
 * when it is empty the edit screen opens and this one closes, otherwise fetchprofile fills in
 * birth date, gender and address. A preference listener, registered in onStart and removed in
 * onDestroy, keeps the weight and height labels current.
 */
package com.garnobex.fitkit.Lite.Profile;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.firestore.FirebaseFirestore;
import com.garnobex.fitkit.CustomFunctions.AppLovinBannerAd;
import com.garnobex.fitkit.CustomFunctions.Custom_functions;
import com.garnobex.fitkit.Lite.litehome;
import com.garnobex.fitkit.R;
import com.garnobex.fitkit.Services.Server_post_service;
import com.garnobex.fitkit.Services.Serverpostlistenerinterface;
import com.safedk.android.utils.Logger;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class profile_lite extends AppCompatActivity implements Serverpostlistenerinterface, SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Request code passed to requestPermissions and matched in onRequestPermissionsResult, so only
     * this screen's own permission prompt is handled there.
     */
    private final static int REQUEST = 112;
    TextView fname,lname,dob,weight,height,gender,mobile,email,addresss;
    CircleImageView myImage;
    Custom_functions cust_func = new Custom_functions();
    /**
     * Static, so one preferences handle is shared by every instance; it is reassigned on each
     * onCreate and read by the Firestore callbacks and listeners.
     */
    static SharedPreferences settings;
    static SharedPreferences.Editor editor;
    Context ctx;
    /**
     * countryCode picks the Firestore collection and prefixes the phone label; address and
     * otherInfo are filled by fetchprofile and forwarded to the edit screen.
     */
    String countryCode,otherInfo,address;
    /**
     * Loading overlay, shown from onCreate until the profile is displayed or the e-mail update
     * finishes.
     */
    ConstraintLayout pb;
    Intent intent;
    ImageView remark_phno,remark_email,edit_height,edit_weight;
    LinearLayout addressparent;
    /**
     * True while the Firestore verification update is in flight, so that fetchprofile leaves the
     * overlay visible; both Firestore callbacks clear it.
     */
    boolean isUpdateGoing = false;
    @Override
    public void onBackPressed() {
        // When this is the only activity in the task, going back would leave the app, so the lite
        // home screen is started first.
        if (isTaskRoot()) {
            Intent intent = new Intent(ctx, litehome.class);
            safedk_profile_lite_startActivity_b8b17db1916cce1c02e1c55e1f6661e6(profile_lite.this, intent);
        }
        finish();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.profilelite);

        ctx = this;
        // Mode 0 is MODE_PRIVATE.
        settings = getSharedPreferences(getResources().getString(R.string.PREFS_NAME), 0);
        editor = settings.edit();
        intent = getIntent();
        Custom_functions cff = new Custom_functions();
        cff.registerEventToFB(ctx,null,"profile_open",null,settings);
        countryCode = settings.getString("countrycode","");

        pb = findViewById(R.id.progressBar4);
        cust_func.randomtext(pb);
        pb.setVisibility(View.VISIBLE);

        FrameLayout adContainer = (FrameLayout) findViewById(R.id.adContainer);
        AppLovinBannerAd bannerad = new AppLovinBannerAd();
        bannerad.createBannerAd(ctx.getResources().getString(R.string.profile_banner),adContainer,ctx);
        myImage = findViewById(R.id.circleView);
        dob =  findViewById(R.id.dob);

        weight =  findViewById(R.id.weight);
        height =  findViewById(R.id.height);

        gender = findViewById(R.id.gender);

        mobile = findViewById(R.id.phone);
        email = findViewById(R.id.email);
        remark_phno = findViewById(R.id.remark_phno);
        remark_email = findViewById(R.id.remark_email);
        edit_height = findViewById(R.id.edit_height);
        edit_weight = findViewById(R.id.edit_weight);

        addresss = findViewById(R.id.address);
        fname = findViewById(R.id.fname);
        lname = findViewById(R.id.lname);
        addressparent = findViewById(R.id.address_parent);
        addressparent.setVisibility(View.VISIBLE);

        email.setText(settings.getString("email_lite",""));
        // Phone is shown as "+<country code> <number>", e.g. "91" and "9876543210" give "+91
        // 9876543210".
        mobile.setText("+"+countryCode+" "+settings.getString("mobile_lite",""));
        fname.setText(settings.getString("firstname",""));
        // The leading space stays in the label text and is forwarded with it to the edit screen.
        lname.setText(" "+settings.getString("endname",""));

        edit_weight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Custom_functions cf = new Custom_functions();
                // The third argument is 1 for the weight button and 2 for the height button; saved
                // values reach the labels through onSharedPreferenceChanged.
                cf.showHeightWeightBottomSheet(ctx,settings,1);
            }
        });

        edit_height.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Custom_functions cf = new Custom_functions();
                cf.showHeightWeightBottomSheet(ctx,settings,2);
            }
        });

        // Verification runs only when profile data exists, the e-mail is not yet verified, and the
        // intent's token equals the one stored under "email_token" plus today's day of year; e.g.
        // on day 45 the key is "email_token45", so a token from another day never matches.
        if(!settings.getString("pi", "").equals("") && !settings.getString("email_verify","").equals("1")){
            if(intent.getStringExtra("token_to_find") != null){
                if(settings.getString("email_token"+ Calendar.getInstance().get(Calendar.DAY_OF_YEAR),"").equals(intent.getStringExtra("token_to_find"))){
                    // Set before the update starts, so that fetchprofile, called from onResume,
                    // keeps the overlay up until a Firestore callback clears it.
                    isUpdateGoing = true;
                    updateEmailTag();
                }
            }
        }
    }


    /**
     * Writes the verified flag "ev" and a timestamp "luev" to this user's document in
     * "liteusers_<countryCode>". When the address the token was issued for differs from the stored
     * one, it is also written under "e". On success the preferences and views are updated, and a
     * changed address is also sent to the server through callUpdateEmailApi.
     */
    private void updateEmailTag() {
        Map<String, Object> user = new HashMap<>();
        user.put("ev","1");
        // Formatted in the device's local time zone.
        String  formattedDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        user.put("luev",formattedDate);
        // The address the token was issued for, stored under the same day-of-year suffix as the
        // token.
        final String verifiedEmail = settings.getString("email_for_token"+ Calendar.getInstance().get(Calendar.DAY_OF_YEAR),"");
        // compared before the stored e-mail gets overwritten on success
        final boolean emailChanged = !verifiedEmail.equals(settings.getString("email_lite",""));
        if(emailChanged){
            user.put("e",verifiedEmail);
        }
        FirebaseFirestore db = FirebaseFirestore.getInstance();
        db.collection("liteusers_"+countryCode).document(settings.getString("lite_id",""))
                .update(user)
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        isUpdateGoing = false;
                        // Both values are stored so that later checks in onResume, fetchprofile
                        // and the next onCreate treat the address as verified.
                        editor.putString("email_verify","1");
                        editor.putString("email_lite",verifiedEmail);
                        editor.apply();
                        cust_func.sucessdialog(ctx,null, 1, ctx.getResources().getString(R.string.info), ctx.getResources().getString(R.string.verify_email_success), ctx.getResources().getString(R.string.greatbut));
                        email.setText(verifiedEmail);
                        remark_email.setImageDrawable(ctx.getResources().getDrawable(R.mipmap.verified));
                        // Disabling both views stops further verification taps on this screen
                        // instance.
                        email.setEnabled(false);
                        remark_email.setEnabled(false);
                        if(emailChanged){
                            String apiendkey = settings.getString("api_enc_key","");
                            String enc_method = settings.getString("api_enc_method","");
                            callUpdateEmailApi(verifiedEmail, apiendkey,enc_method);
                            pb.setVisibility(View.GONE);
                        }else{
                            pb.setVisibility(View.GONE);
                        }

                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        // Resetting the flag and hiding the overlay make the screen usable again;
                        // no preference is changed, so the e-mail stays unverified.
                        isUpdateGoing = false;
                        pb.setVisibility(View.GONE);
                        Toast.makeText(ctx,ctx.getResources().getString(R.string.SomethingWentWrong),Toast.LENGTH_SHORT).show();
                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // An empty value shows "---"; otherwise the stored number gets a unit, e.g. "72" shows "72
        // kg". This runs on every resume, so values changed on other screens appear on return.
        if(settings.getString("user_weight","").equals("")){
            weight.setText("---");
        }else{
            weight.setText(settings.getString("user_weight","---")+" kg");
        }
        if(settings.getString("user_height","").equals("")){
            height.setText("---");
        }else{
            height.setText(settings.getString("user_height","---")+" cm");
            // Once a height is saved, its edit button is hidden, so height cannot be changed from
            // this screen afterwards; weight stays editable.
            edit_height.setVisibility(View.GONE);
        }

        // Tap-to-verify is attached only for unverified accounts not signed up as "gsign";
        // fetchprofile shows the verified badge in exactly the opposite case.
        if(!settings.getString("email_verify","").equals("1") && !settings.getString("signup_mode","").equals("gsign")){
            email.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    checkPreviousCalls();
                }
            });
            remark_email.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    checkPreviousCalls();
                }
            });
        }

        // Same behaviour as onBackPressed: go to home if this is the task root, then finish.
        ImageView backarrow = findViewById(R.id.back);
        backarrow.setOnClickListener(new View.OnClickListener() {
            public void onClick(View ignored) {
                if (isTaskRoot()) {
                    Intent intent = new Intent(ctx, litehome.class);
                    safedk_profile_lite_startActivity_b8b17db1916cce1c02e1c55e1f6661e6(profile_lite.this, intent);
                }
                finish();
            }
        });

        // Updating Profile picture
        findViewById(R.id.circleImageView2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Before API 23, permissions are granted at install, so the picture screen opens
                // directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // From API 33 only the camera is requested; earlier versions also request
                    // writing to external storage.
                    String[] PERMISSIONS = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                            ? new String[]{Manifest.permission.CAMERA}
                            : new String[]{
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.CAMERA,
                    };

                    if(!hasPermissions(profile_lite.this, PERMISSIONS)){
                        // The answer arrives in onRequestPermissionsResult, which opens the
                        // picture screen once all are granted.
                        ActivityCompat.requestPermissions(profile_lite.this, PERMISSIONS, REQUEST );
                    }else{
                        Intent intent = new Intent(ctx, UpdateProfPic.class);
                        safedk_profile_lite_startActivity_b8b17db1916cce1c02e1c55e1f6661e6(profile_lite.this, intent);
                    }
                } else {
                    Intent intent = new Intent(ctx, UpdateProfPic.class);
                    safedk_profile_lite_startActivity_b8b17db1916cce1c02e1c55e1f6661e6(profile_lite.this, intent);
                }

            }
        });
        Button editprofile_button = findViewById(R.id.editprofile);
        editprofile_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(profile_lite.this, editprof_lite.class);
                // The current label texts, plus the address parts read by fetchprofile, pre-fill
                // the edit form.
                intent.putExtra("fname",fname.getText());
                intent.putExtra("lname",lname.getText());
                intent.putExtra("dob",dob.getText());
                intent.putExtra("gender",gender.getText());
                intent.putExtra("addresss",address);
                intent.putExtra("other",otherInfo);
                safedk_profile_lite_startActivity_b8b17db1916cce1c02e1c55e1f6661e6(profile_lite.this, intent);
            }
        });

        // code to check the conditions and call fetching of other data

        if(settings.getString("pi","").equals("")){
            // go to edit profile page because we don't have any data of this user
            Intent intent = new Intent(this, editprof_lite.class);
            // Without "pi" only the names are known, so only they pre-fill the edit form, and this
            // screen closes.
            intent.putExtra("fname",fname.getText());
            intent.putExtra("lname",lname.getText());
            safedk_profile_lite_startActivity_b8b17db1916cce1c02e1c55e1f6661e6(profile_lite.this, intent);
            finish();
        }else{
            // The user is 100% created so we can proceed with the other exsisting data.
            new Custom_functions().setProfilepicture(ctx,settings,myImage);
            // Called on every resume, so details saved on the edit screen show up on return.
            fetchprofile();
        }
    }

    /**
     * Chooses what tapping the e-mail does from today's token. With no token, the verification
     * dialog opens. If the "last_email_token" time is more than 5 whole minutes ago, the dialog
     * opens with its last argument true. Otherwise a dialog asks the user to check their inbox.
     * Minutes are truncated, e.g. 5 min 59 s gives 5, which is not > 5, so a new token is offered
     * only from 6 whole minutes on.
     */
    private void checkPreviousCalls() {
        String eEmail_token_on_date = settings.getString("email_token"+ Calendar.getInstance().get(Calendar.DAY_OF_YEAR),"");
        if(eEmail_token_on_date.equals("")){
            //No token generated on this date
            cust_func.showVerifyEmailDialog(ctx,settings,ctx.getResources().getString(R.string.ev_account),false);
        }else{
            // Token generated , So check for interval and allow new token if interval > 5 min
            Date abc = new Date();
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // Get last email token availed timestamp
            try {
                // An empty or malformed timestamp throws ParseException, caught below, so the tap
                // then shows nothing.
                Date last_time = dateFormat.parse(settings.getString("last_email_token",""));
                long difference = abc.getTime() - last_time.getTime();
                long minutes = difference / (60 * 1000);
                if(minutes > 5){
                    // this is to creat token
                    cust_func.showVerifyEmailDialog(ctx,settings,ctx.getResources().getString(R.string.ev_account),true);
                }else{
                    // If a token was created less than 5 minutes ago, then don't show the button, instead show if clicked a sheet on top saying please check your email inbox
                    new Custom_functions().sucessdialog(ctx,null, 1, ctx.getResources().getString(R.string.oops), ctx.getResources().getString(R.string.verify_email_chk3), ctx.getResources().getString(R.string.greatbut));
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Splits the "pi" preference on commas: the first field is the birth date, and the second is
     * the gender. "Male" shows the localized male label, and any other value shows the female
     * label. Any failure, e.g. "pi" with fewer than two fields, is caught and shown as a generic
     * toast, and the overlay stays visible.
     */
    public void fetchprofile() {
        try{
            ArrayList<String> dob_gender = new ArrayList<>();
            String pinfo = settings.getString("pi","");
            otherInfo = settings.getString("loi","");
            address = settings.getString("ai","");
            // E.g. "01/01/1990,Male" gives ["01/01/1990", "Male"]; fields after the second are
            // ignored.
            List<String> lst = Arrays.asList(pinfo.split(","));
            dob_gender.add(lst.get(0));dob_gender.add(lst.get(1));
            dob.setText(dob_gender.get(0));
            if(dob_gender.get(1).equals("Male")){
                gender.setText(ctx.getResources().getString(R.string.male_txt));
            }else{
                gender.setText(ctx.getResources().getString(R.string.female_txt));
            }
            // The address and the other info are joined by a comma, e.g. "Main St" and "Pune" give
            // "Main St,Pune".
            addresss.setText(address+","+otherInfo);
            if(settings.getString("email_verify","").equals("1") || settings.getString("signup_mode","").equals("gsign")){
                remark_email.setImageDrawable(ctx.getResources().getDrawable(R.mipmap.verified));
            }

            if(!isUpdateGoing){
                pb.setVisibility(View.GONE);
            }
        }catch (Exception e){
            Toast.makeText(ctx,ctx.getResources().getString(R.string.SomethingWentWrong),Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Returns false at the first permission not granted. It returns true when all are granted, and
     * also when no check applies: below API 23, a null context, a null array or an empty array.
     */
    private static boolean hasPermissions(Context context, String... permissions) {
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // This checks the current grant state rather than grantResults. If any permission is still
        // denied, a toast shows and the whole profile screen closes. An empty result, as when the
        // prompt is cancelled, does nothing.
        if(requestCode == REQUEST){
            if(grantResults.length >0){
                if(!hasPermissions(ctx, permissions)){
                    Toast.makeText(ctx,getResources().getString(R.string.PleaseProvideapppermissionsinsettingsapplications),Toast.LENGTH_LONG).show();
                    finish();
                }else{
                    Intent intent = new Intent(ctx, UpdateProfPic.class);
                    safedk_profile_lite_startActivity_b8b17db1916cce1c02e1c55e1f6661e6(profile_lite.this, intent);
                }
            }
        }

    }

    /**
     * Posts the new address, with the country code and the "corpid", "emp_id" and "lite_id"
     * preferences, to "lite/updateemail". The payload is encrypted with the stored key and method
     * and saved under "postapitoken" before the request. The request runs only when
     * isInternetWorking reports a connection, and the reply arrives in onresponse.
     */
    private void callUpdateEmailApi(String EmailId,String key, String method) {
        Custom_functions job = new Custom_functions();
        String accessToken = job.getAccToken();
        String serverpath = "lite/updateemail?access-token="+accessToken;
        JSONObject postdata =new JSONObject();
        try {
            postdata.put("cc", countryCode);
            postdata.put("cid", settings.getString("corpid", ""));
            postdata.put("e", EmailId);
            postdata.put("empid", settings.getString("emp_id", ""));
            postdata.put("uid", settings.getString("lite_id", ""));

        }catch (JSONException e){
            e.printStackTrace();
        }
        String encryptedString = job.encryptThisString(key,"updateemail",method, postdata);
        editor.putString("postapitoken",encryptedString);editor.apply();
        Server_post_service serverpostService = new Server_post_service(this,ctx,postdata);
        if (job.isInternetWorking(ctx)) serverpostService.execute(serverpath);
    }

    @Override
    public void onresponse(String response) {
        try{
            // The reply is only parsed as JSON; nothing is read from it, and a parse error is only
            // printed.
            new JSONObject(response);
        }catch (Exception e){
            e.printStackTrace();

        }
    }

    /**
     * Fires for every preference change while registered, but only the weight and height keys
     * update labels, formatted as in onResume.
     */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        if("user_weight".equals(key)){
            if(settings.getString("user_weight","").equals("")){
                weight.setText("---");
            }else{
                weight.setText(settings.getString("user_weight","---")+" kg");
            }
        }
        if("user_height".equals(key)){
            if(settings.getString("user_height","").equals("")){
                height.setText("---");
            }else{
                height.setText(settings.getString("user_height","---")+" cm");
                edit_height.setVisibility(View.GONE);
            }
        }
    }


    @Override
    protected void onStart() {
        super.onStart();
        // Removed only in onDestroy, so the labels keep updating while the activity is stopped but
        // not yet destroyed.
        settings.registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        settings.unregisterOnSharedPreferenceChangeListener(this);
    }

    /**
     * Logs the call, then starts the activity on p0; a null intent is ignored and nothing starts.
     */
    public static void safedk_profile_lite_startActivity_b8b17db1916cce1c02e1c55e1f6661e6(profile_lite p0, Intent p1) {
        Logger.d("SafeDK-Special|SafeDK: Call> Lcom/garnobex/fitkit/Lite/Profile/profile_lite;->startActivity(Landroid/content/Intent;)V");
        if (p1 == null) {
            return;
        }
        p0.startActivity(p1);
    }
}
