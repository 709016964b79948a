/*
 * Lets a user set a new password by one of two routes, chosen from the launch extras. In the link
 * route, a token is looked up in the realtime database to get the mobile number, a timestamp and a
 * reset-done flag. In the otp route, the otp either comes in the intent or is requested from the
 * server and read back in onresponse. The submit handler checks the two password fields and the
 * third field (the last four mobile digits, or the otp), then calls resetPassword. resetPassword
 * hashes the password and writes it to the Firestore user document. It then either marks the link
 * as used, or saves the session into shared preferences and opens the home or login screen. The
 * click handler reads mob_num, liteid, cc and otp, which the asynchronous callbacks in FindUser
 * and onresponse fill in.
 */
package com.garnobex.fitkit.Lite.Login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.firestore.FirebaseFirestore;
import com.garnobex.fitkit.CustomFunctions.Custom_functions;
import com.garnobex.fitkit.Lite.litehome;
import com.garnobex.fitkit.Login.Login;
import com.garnobex.fitkit.R;
import com.garnobex.fitkit.Services.Server_get_service;
import com.garnobex.fitkit.Services.Servergetlistenerinterface;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the server listener interface so that Server_get_service can hand the otp request's
 * reply back to onresponse.
 */
public class pass_reset extends AppCompatActivity implements Servergetlistenerinterface {
    Context ctx;
    Button submit;
    EditText pass1, pass2, pass3;
    FrameLayout pb;
    ImageView pass_img;
    Custom_functions cust;
    SharedPreferences settings;
    SharedPreferences.Editor editor;
    /**
     * All of these start empty. FindUser fills mob_num, time_left, cc, reset_done and liteid from
     * the link record. otp holds the value the entered code is compared with, and comes from the
     * intent or from onresponse.
     */
    String mob_num = "", liteid = "", time_left = "", cc = "", reset_done = "", otp = "";
    Intent intent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pass_reset);
        ctx = this;
        cust = new Custom_functions();
        // The preferences and their single editor are shared by every save path below. Nothing put
        // through the editor is stored until apply is called.
        settings = ctx.getSharedPreferences(ctx.getResources().getString(R.string.PREFS_NAME), Context.MODE_PRIVATE);
        editor = settings.edit();
        intent = getIntent();
        pass1 = (EditText) findViewById(R.id.repa1);
        pass2 = (EditText) findViewById(R.id.repa2);
        pass3 = (EditText) findViewById(R.id.repa3);
        pass_img = (ImageView) findViewById(R.id.passward_img1);
        submit = (Button) findViewById(R.id.repasub);
        pb = findViewById(R.id.progbar);
        // The overlay stays visible until the form can be used: after a valid link lookup, or once
        // an otp is known. It is shown again during each submit.
        pb.setVisibility(View.VISIBLE);
        pass_img.setImageDrawable(ctx.getResources().getDrawable(R.drawable.passward_gft));
        // This is to handle dynamic link clicked for forgot password
        if (intent.getStringExtra("otp") == null) {
            // Only a link that carries a token leads to a lookup. With neither otp nor token, a
            // dialog reports that no data was found, and the overlay is never hidden.
            if (intent.getStringExtra("token_to_find") != null)
            FindUser(intent.getStringExtra("token_to_find"));
            else
                cust.sucessdialog(ctx,null,2,ctx.getResources().getString(R.string.oops),ctx.getResources().getString(R.string.nodatafound), ctx.getResources().getString(R.string.greatbut));
        }
        else {
            // otp case: the entered otp is checked instead of the mobile number
            otp = intent.getStringExtra("otp");
            // In the otp route, the third field takes the code instead of the mobile digits, so
            // its hint is changed to match.
            pass3.setHint("Enter OTP to continue");
            // otp "1" means a fresh otp has to be requested from the server
            if (intent.getStringExtra("otp").equals("1"))
                callapi();
            else
                pb.setVisibility(View.GONE);
        }

        // Each press checks the fields in order and stops at the first failure, hiding the overlay
        // and showing a toast. Only input that passes every check reaches resetPassword.
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pb.setVisibility(View.VISIBLE);
                String pa1 = pass1.getText().toString();    // New Pass
                String pa2 = pass2.getText().toString();    // Confirm Pass
                // The value sits in a one-element array because the anonymous callback below must
                // overwrite it, and locals captured by inner classes must be effectively final.
                final String[] pa3 = {pass3.getText().toString()};    // otp or registered mobile number

                // New pass and confirm pass should be equal
                if (pa1.equals("") || !pa1.equals(pa2)) {
                    pb.setVisibility(View.GONE);
                    Toast.makeText(ctx, ctx.getResources().getString(R.string.pas_chk1), Toast.LENGTH_SHORT).show();
                    return;
                }
                // Password should have at least 6 characters
                else if (pa1.length() <= 5) {
                    pb.setVisibility(View.GONE);
                    Toast.makeText(ctx, ctx.getResources().getString(R.string.pass_chk1), Toast.LENGTH_SHORT).show();
                    return;
                }
                else if (intent.getStringExtra("otp") == null){
                    if (pa3[0].equals("") || !pa3[0].equals(mob_num.substring(mob_num.length()-4)) ){
                        // user has to enter the last four digits of the registered mobile number
                        pb.setVisibility(View.GONE);
                        Toast.makeText(ctx, ctx.getResources().getString(R.string.pas_chk2), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // pa2 equals pa1 at this point, and false selects the Firestore update keyed
                    // by the liteid and cc that FindUser loaded.
                    resetPassword(pa2,false);
                }
                else {
                    if (pa3[0].equals("") ) {
                        pb.setVisibility(View.GONE);
                        Toast.makeText(ctx, "Entered otp is wrong", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The current encryption key and method are fetched, and refreshed from the
                    // saved settings if needed, before the code is compared. This is because the
                    // expected otp may be held in encrypted form.
                    Custom_functions.checkEncVersionAndUpdateIfRequired(new Custom_functions.onEncKeyUpdated() {
                        @Override
                        public void onUpdated(String encKey, String encMethod, String maintenanceString, String fbEncKey, String domain) {
                            // The entered code is prefixed with the key and a "|" and encrypted
                            // with the returned method. The check below accepts either this
                            // encrypted form or the raw text, so an otp from the intent or from
                            // the server can be held in either form.
                            pa3[0] = cust.encryptThisString(encKey+"|"+pa3[0],null,encMethod,null);
                            if (pa3[0].equals(otp) || pass3.getText().toString().equals(otp))
                                resetPassword(pa2,true);
                            else {
                                pb.setVisibility(View.GONE);
                                Toast.makeText(ctx, "Entered otp is wrong", Toast.LENGTH_SHORT).show();
                            }
                        }
                    },settings);

                }
            }
        });
    }

    /**
     * LocalFunction for calling api
     * requests an otp for the mobile number passed in the intent
     */
    private void callapi() {
        // This local instance shadows the field of the same name, and only serves the connectivity
        // check.
        Custom_functions cust = new Custom_functions();
        // The query carries the mobile_lite and cc extras. The reply is delivered to onresponse,
        // which stores the otp.
        String urlend = "login/liteotp?access-token=" + "fitkit" + "&mobile=" + intent.getStringExtra("mobile_lite") + "&country=" + intent.getStringExtra("cc");
        // The timeout is read from a string resource and parsed as an int, so a non-numeric
        // resource would throw NumberFormatException here.
        Server_get_service ss = new Server_get_service(this, ctx, Integer.parseInt(getResources().getString(R.string.timeout)));
        // Without a connection only a toast appears. No request is sent, so otp stays as it was
        // and the overlay stays visible.
        if (cust.isInternetWorking(ctx)) { //check internet connectivity
            ss.execute(urlend);
        } else {
            Toast.makeText(ctx, ctx.getResources().getString(R.string.NoInternetFoundCheckInternet), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * LocalFunction for finding user from Forget password dynamic link
     *
     * @param token_to_find token via which user will be found
     */
    private void FindUser(String token_to_find) {

        // Does one read of the ForgotPassData records whose "to" child equals the token, with no
        // lasting listener. Everything below runs in the callback, after onCreate has returned.
        final DatabaseReference databaseReference = FirebaseDatabase.getInstance().getReference();
        databaseReference.child("lite").child("ForgotPassData").orderByChild("to").equalTo(token_to_find).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                if (dataSnapshot.exists()) {
                    // Exactly one matching record is required. No match shows the token dialog
                    // further down, and two or more matches only show a toast.
                    if (dataSnapshot.getChildrenCount() == 1) {
                        // The loop runs once, since there is a single child. Its values land in
                        // the fields that the submit handler and resetPassword read later.
                        for (DataSnapshot dataSnapshot1 : dataSnapshot.getChildren()) {
                            mob_num = dataSnapshot1.child("mn").getValue(String.class); // get mobile number
                            time_left = dataSnapshot1.child("ti").getValue(String.class);   // get previous time, user must set new pass with in 30 mins
                            cc = dataSnapshot1.child("cc").getValue(String.class);  // get country code
                            reset_done = dataSnapshot1.child("rd").getValue(String.class);  // check if pass already changed or not
                            // The record key is used as the user id. It names the Firestore
                            // document to update, and also the ForgotPassData child whose rd flag
                            // is set after a reset.
                            liteid = dataSnapshot1.getKey();    // get lite id
                        }

                        Date now = new Date();
                        Date pre = null;
                        try {
                            // The timestamp is parsed in the device's default time zone. Integer
                            // division truncates the minutes: a 1,850,000 ms gap gives 30, which
                            // is still valid, while 1,860,000 ms gives 31 and counts as expired.
                            pre = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time_left);
                            long diff = now.getTime() - pre.getTime();
                            long minutes = diff / (60 * 1000);
                            if (minutes <= 30) {
                                // rd "0" means this link has not been used yet, so the form is
                                // shown. Any other value means the password was already changed
                                // through it, and a dialog is shown instead.
                                if (reset_done.equals("0")) // show view for password reset, as pass is not changed already
                                    pb.setVisibility(View.GONE);
                                else
                                    cust.sucessdialog(ctx,null,2,ctx.getResources().getString(R.string.oops),ctx.getResources().getString(R.string.pas_chk5), ctx.getResources().getString(R.string.greatbut));
                            } else {
                                // The link is more than 30 minutes old, so the form stays covered
                                // and a dialog explains why.
                                cust.sucessdialog(ctx,null,2,ctx.getResources().getString(R.string.oops),ctx.getResources().getString(R.string.pas_chk3), ctx.getResources().getString(R.string.greatbut));
                            }
                        } catch (ParseException e) {
                            // A timestamp that cannot be parsed only shows a toast, and the
                            // overlay stays up.
                            Toast.makeText(ctx, ctx.getResources().getString(R.string.SomethingWentWrong), Toast.LENGTH_SHORT).show();
                            e.printStackTrace();
                        }

                    } else {
                        Toast.makeText(ctx, ctx.getResources().getString(R.string.SomethingWentWrong), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // No record has this token, so a dialog reports the invalid token.
                    cust.sucessdialog(ctx,null,2,ctx.getResources().getString(R.string.oops),ctx.getResources().getString(R.string.token_chk), ctx.getResources().getString(R.string.greatbut));
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                // A failed or cancelled read only shows a generic toast.
                Toast.makeText(pass_reset.this, ctx.getResources().getString(R.string.SomethingWentWrong), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * LocalFunction for updating password
     *
     * @param pa2 password to update
     * @param flag false for the forgot password link, true for the otp case
     */

    private void resetPassword(String pa2, boolean flag) {
        Custom_functions cust = new Custom_functions();
        // The new password is hashed with SHA512 before storing. The otp route also saves this
        // same hash locally as app_p.
        String encpass = cust.encryptThisString(pa2, null, "SHA512", null);
        // Case when user came from Forgot password
        if (!flag) {
            // Sets the pw and lapa fields, with lapa as today's date in yyyy-MM-dd, on document
            // liteid in collection "liteusers_" + cc. Both values come from FindUser. A Firestore
            // update on a missing document fails and reaches the failure listener.
            FirebaseFirestore.getInstance().collection("liteusers_" + cc).document(liteid).update("pw", encpass, "lapa", new SimpleDateFormat("yyyy-MM-dd").format(new Date()))
                    .addOnSuccessListener(new OnSuccessListener<Void>() {
                        @Override
                        public void onSuccess(Void unused) {
                            // The record's rd is set to "1" only after the password write
                            // succeeds. A later opening of the same link then fails the reset_done
                            // check in FindUser.
                            FirebaseDatabase.getInstance().getReference().child("lite").child("ForgotPassData").child(liteid).child("rd").setValue("1")
                                    .addOnSuccessListener(new OnSuccessListener<Void>() {
                                        @Override
                                        public void onSuccess(Void unused) {
                                            pb.setVisibility(View.GONE);
                                            Intent i = new Intent(ctx.getApplicationContext(), Login.class);
                                            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                            // Both dialogs carry the same Login intent. The mode
                                            // passed to sucessdialog is 1 when lite_login_final is
                                            // "yes" in the preferences, and 0 otherwise.
                                            if (settings.getString("lite_login_final", "no").equals("yes") )
                                                pass_reset.this.cust.sucessdialog(ctx, i, 1, ctx.getResources().getString(R.string.info), ctx.getResources().getString(R.string.pass_change), ctx.getResources().getString(R.string.greatbut));
                                            else
                                                pass_reset.this.cust.sucessdialog(ctx, i, 0, ctx.getResources().getString(R.string.info), ctx.getResources().getString(R.string.pass_change), ctx.getResources().getString(R.string.greatbut));
                                        }
                                    });
                        }
                    }).addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(Exception e) {
                            // A failed Firestore update hides the overlay and shows the error's
                            // message, leaving the form ready to try again.
                            pb.setVisibility(View.GONE);
                            Toast.makeText(ctx, e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                        }
                    });
        }
        else {
            // Case when user came with an otp
            liteid = intent.getStringExtra("lite_id");  //lite id from intent

            // The otp extra decides where the country code comes from: "1" (otp fetched by
            // callapi) reads the "cc" extra, and any other otp reads "countrycode".
            if(intent.getStringExtra("otp").equals("1"))
                cc = intent.getStringExtra("cc");
            else
                cc = intent.getStringExtra("countrycode");

            FirebaseFirestore.getInstance().collection("liteusers_" + cc).document(liteid).update("pw", encpass, "lapa", new SimpleDateFormat("yyyy-MM-dd").format(new Date()))
                    .addOnSuccessListener(new OnSuccessListener<Void>() {
                        @Override
                        public void onSuccess(Void unused) {

                            // When the otp was fetched here, the session is built from login
                            // extras whose names differ from the preference keys. For example, ci
                            // is saved as corpid, cn as corpname, cc as countrycode and cic as
                            // citycode.
                            if(intent.getStringExtra("otp").equals("1")){
                                editor.putString("lite_login_final", "yes");

                                editor.putString("lite_id", intent.getStringExtra("lite_id"));
                                editor.putString("mobile_lite", intent.getStringExtra("mobile_lite"));
                                editor.putString("email_lite", intent.getStringExtra("email_lite"));
                                editor.putString("firstname", intent.getStringExtra("firstname"));
                                editor.putString("endname", intent.getStringExtra("endname"));
                                editor.putString("ms", intent.getStringExtra("ms"));
                                editor.putString("corpid", intent.getStringExtra("ci"));
                                editor.putString("corpname", intent.getStringExtra("cn"));
                                editor.putString("countrycode", intent.getStringExtra("cc"));
                                editor.putString("citycode", intent.getStringExtra("cic"));
                                // The access token is the current time in milliseconds joined to
                                // the mobile number with "|". For example, millis 1000 and mobile
                                // 5551234 give "1000|5551234".
                                String acces = Calendar.getInstance().getTimeInMillis() + "|" + intent.getStringExtra("mobile_lite");
                                editor.putString("acesstoken", acces);
                                editor.putString("ref_code", intent.getStringExtra("ref_code"));
                                editor.putString("app_p", encpass);
                                // apply updates the in-memory preferences at once and writes to
                                // disk later, so the settings reads further down already see these
                                // values.
                                editor.apply();
                                // fetch premium data from firebase for users case
                                FirebaseDatabase.getInstance().getReference().child("lite").child(intent.getStringExtra("cc"))
                                        .child("subscriptions").child(intent.getStringExtra("lite_id")).addListenerForSingleValueEvent(new ValueEventListener() {
                                    // Reads the subscriptions record for this user under the
                                    // country code. If it exists, its pid, sd, ed, s, ft and epi
                                    // children are saved as premium values, and the home screen
                                    // replaces the whole task.
                                    @Override
                                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

                                        // fetch premium details and redirect to home activity
                                        if (dataSnapshot.exists()) {
                                            editor.putString("pid", dataSnapshot.child("pid").getValue(String.class));
                                            editor.putString("premium_sd", dataSnapshot.child("sd").getValue(String.class));
                                            editor.putString("premium_ed", dataSnapshot.child("ed").getValue(String.class));
                                            editor.putString("premium_status", dataSnapshot.child("s").getValue(String.class));
                                            editor.putString("premium_free_trial", dataSnapshot.child("ft").getValue(String.class));
                                            editor.putString("premium_enc", dataSnapshot.child("epi").getValue(String.class));
                                            editor.apply();
                                            // redirect to lite home activity
                                            Intent i = new Intent(ctx.getApplicationContext(), litehome.class);
                                            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                            ctx.startActivity(i);
                                            ((Activity) ctx).finish();
                                        }
                                        else{
                                            // for fitkit user
                                            if(cust.isFitkit(settings,false)){
                                                // With no subscription, and when isFitkit holds for
                                                // the saved settings, the fitkit id and start and
                                                // end values are copied from the intent before going
                                                // home.
                                                editor.putString("fitkit_id", intent.getStringExtra("fitkit_id"));
                                                editor.putString("fitkit_sd", intent.getStringExtra("fitkit_sd"));
                                                editor.putString("fitkit_ed", intent.getStringExtra("fitkit_ed"));

                                                // redirect to lite home activity
                                                Intent i = new Intent(ctx.getApplicationContext(), litehome.class);
                                                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                                ctx.startActivity(i);
                                                ((Activity) ctx).finish();
                                            }else {
                                                // Otherwise the users record is read and its ed, sd,
                                                // vi, s and at children are saved. Status "1" goes
                                                // home, any other status shows an
                                                // inactive-membership dialog that leads to Login,
                                                // and a missing record goes home.
                                                FirebaseDatabase.getInstance().getReference().child("lite").child(intent.getStringExtra("cc"))
                                                        .child("users").child(intent.getStringExtra("lite_id")).addListenerForSingleValueEvent(new ValueEventListener() {
                                                    @Override
                                                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                                                        // The null check is extra, since exists() alone
                                                        // decides between saving the membership and going
                                                        // straight home.
                                                        if (dataSnapshot != null && dataSnapshot.exists()) {
                                                            editor.putString("ven_id_end", dataSnapshot.child("ed").getValue(String.class));
                                                            editor.putString("ven_id_start", dataSnapshot.child("sd").getValue(String.class));
                                                            editor.putString("ven_id_lite", dataSnapshot.child("vi").getValue(String.class));
                                                            editor.putString("ven_status", dataSnapshot.child("s").getValue(String.class));
                                                            editor.putString("ven_token", dataSnapshot.child("at").getValue(String.class));
                                                            editor.apply();

                                                            // This reads ven_status back from the preferences
                                                            // just applied, so it is the "s" child of this
                                                            // record.
                                                            if (settings.getString("ven_status", "").equals("1")) {

                                                                Intent i = new Intent(ctx.getApplicationContext(), litehome.class);
                                                                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                                                ctx.startActivity(i);
                                                                ((Activity) ctx).finish();
                                                            } else {

                                                                Intent i = new Intent(ctx.getApplicationContext(), Login.class);
                                                                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                                                new Custom_functions().sucessdialog(ctx, i, 0, ctx.getResources().getString(R.string.oops), "Your membership is not active", ctx.getResources().getString(R.string.greatbut));

                                                            }

                                                        } else {
                                                            Intent i = new Intent(ctx.getApplicationContext(), litehome.class);
                                                            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                                            ctx.startActivity(i);
                                                            ((Activity) ctx).finish();
                                                        }
                                                    }

                                                    // A cancelled users read does nothing, which leaves
                                                    // the overlay on screen.
                                                    @Override
                                                    public void onCancelled(@NonNull DatabaseError error) {

                                                    }
                                                });
                                            }
                                        }

                                    }

                                    // A cancelled subscriptions read is likewise ignored.
                                    @Override
                                    public void onCancelled(@NonNull DatabaseError error) {

                                    }
                                });

                            }
                            else{
                                // Redirecting directly to main screen
                                editor.putString("lite_login_final", intent.getStringExtra("lite_login_final"));

                                // For an otp passed in by the caller, the intent already holds a
                                // full session under the same names as the preference keys. Those
                                // values are copied one for one, with lite_login_final taken from
                                // the intent as well.
                                editor.putString("lite_id", intent.getStringExtra("lite_id"));
                                editor.putString("mobile_lite", intent.getStringExtra("mobile_lite"));
                                editor.putString("email_lite", intent.getStringExtra("email_lite"));
                                editor.putString("firstname", intent.getStringExtra("firstname"));
                                editor.putString("endname", intent.getStringExtra("endname"));
                                editor.putString("ms", intent.getStringExtra("ms"));
                                editor.putString("corpid", intent.getStringExtra("corpid"));
                                editor.putString("corpname", intent.getStringExtra("corpname"));
                                editor.putString("countrycode", intent.getStringExtra("countrycode"));
                                editor.putString("citycode", intent.getStringExtra("citycode"));
                                editor.putString("acesstoken", intent.getStringExtra("acesstoken"));
                                editor.putString("ref_code", intent.getStringExtra("ref_code"));
                                editor.putString("app_p", encpass);
                                // The saved keylogin preference picks which membership values are
                                // copied: "fitkit" copies the fitkit_* extras, and anything else
                                // copies the ven_* extras.
                                if(settings.getString("keylogin","").equals("fitkit")){
                                    editor.putString("fitkit_id", intent.getStringExtra("fitkit_id"));
                                    editor.putString("fitkit_sd", intent.getStringExtra("fitkit_sd"));
                                    editor.putString("fitkit_ed", intent.getStringExtra("fitkit_ed"));
                                }else {
                                    editor.putString("ven_id_lite", intent.getStringExtra("ven_id"));
                                    editor.putString("ven_id_start", intent.getStringExtra("ven_sd"));
                                    editor.putString("ven_id_end", intent.getStringExtra("ven_ed"));
                                    editor.putString("ven_status", intent.getStringExtra("ven_status"));
                                    editor.putString("ven_token", intent.getStringExtra("ven_token"));
                                }
                                editor.apply();
                                // NEW_TASK with CLEAR_TASK makes the home screen the only
                                // activity, so Back cannot return to this form.
                                Intent i = new Intent(ctx, litehome.class);
                                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(i);
                                finish();
                            }

                        }
                    }).addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(Exception e) {
                            // Same failure handling as the link route: hide the overlay and toast
                            // the error message.
                            pb.setVisibility(View.GONE);
                            Toast.makeText(ctx, e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                        }
                    });
        }

    }

    /**
     * Method to handle request response from server
     */
    @Override
    public void onresponse(String output) {
        // Handles the reply to callapi. Status 1 leads to an otp, taken either from the realtime
        // database through the returned id or from the pin in the reply. Status "0" shows the
        // server's message. Any other status shows a generic toast.
        try {
            JSONObject jobj = new JSONObject(output);
            // The status is read under a key taken from a string resource, and its text is parsed
            // as an integer before comparing with 1.
            if (Integer.valueOf(jobj.get(ctx.getResources().getString(R.string.status)).toString()) == 1) {
                // With an id, the otp is read from otp/<id> under the intent's country code. The
                // overlay is hidden only if that record exists, so a missing record leaves the
                // form covered.
                if (jobj.has("id")){
                    // if we will get id, will fetch otp from firebase
                FirebaseDatabase.getInstance().getReference().child("lite").child(intent.getStringExtra("cc")).child("otp")
                        .child(jobj.getString("id")).addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                        if(dataSnapshot.exists()){
                            // This value becomes the expected otp that the submit callback
                            // compares with the entered code.
                            otp = dataSnapshot.getValue(String.class);
                            pb.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError databaseError) {

                    }
                });
                }
                else{
                    // if we already have otp
                    otp = jobj.getString("pin");
                    // The pin in the reply becomes the expected otp, and the form is uncovered
                    // straight away.
                    pb.setVisibility(View.GONE);
                }
            }
            else if (jobj.getString("status").equals("0")) {
                // Status "0" shows the server's msg text in a dialog with mode 1, and the overlay
                // stays visible.
                new Custom_functions().sucessdialog(ctx,null,1,ctx.getResources().getString(R.string.oops),jobj.getString("msg"), ctx.getResources().getString(R.string.greatbut));
            } else {
                // Any other status only shows a generic toast.
                Toast.makeText(ctx, ctx.getResources().getString(R.string.SomethingWentWrong), Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            // A reply that is not valid JSON, or lacks a needed key, ends here with a retry toast.
            Toast.makeText(ctx, ctx.getResources().getString(R.string.err_try), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }
}
