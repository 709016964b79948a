/*
 * Runs the lite sign-up screen. It collects names, a mobile number with its country code, an
 * email, an optional password and a referral code, or fills them from a Google or Facebook account
 * signed in through Firebase Auth. create_lite_user validates the form. checkCodes and
 * checkReferral then resolve the referral code against Realtime Database and Firestore entries,
 * and checkUser runs three duplicate checks at once. mauthfb and updateUI prepare Firebase Auth
 * and an encryption key, and callapi either posts to the server or opens login_lite directly;
 * onresponse turns server replies into a login_lite launch.
 */
package com.garnobex.fitkit.Lite.SignUp;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.airbnb.lottie.LottieAnimationView;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FacebookAuthProvider;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;
import com.garnobex.fitkit.CustomFunctions.Custom_functions;
import com.garnobex.fitkit.Fontpackage.openregular;
import com.garnobex.fitkit.Lite.Login.login_lite;
import com.garnobex.fitkit.Login.CountryCode;
import com.garnobex.fitkit.Model.Customerjson;
import com.garnobex.fitkit.R;
import com.garnobex.fitkit.Services.Server_post_service;
import com.garnobex.fitkit.Services.Serverpostlistenerinterface;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements Serverpostlistenerinterface, whose onresponse handles the replies to the posts made
 * in callapi. The fields hold the form views plus state built up across asynchronous callbacks, so
 * any method that reads corpid, refby, refid or the mode flags depends on the steps that ran
 * before it in the chain.
 */
public class sign_up_lite extends AppCompatActivity implements Serverpostlistenerinterface {

    /**
     * Set by the three duplicate-check callbacks in checkUser. Each flag turns true only when its
     * query found no match. checkUser resets all three to false before querying, so flags from an
     * earlier attempt never carry over.
     */
    boolean userMob=false,userDevId=false,userEmail=false;
    Context ctx;
    TextInputEditText fname,lname,mob_no,email,referral,pass_lite,conf_pass;
    TextInputLayout fname_lay,lname_lay,mob_no_lay,email_lay,referral_lay,pass_lite_lay,conf_pass_lay;
    /**
     * Static, so every instance of this activity shares it; onCreate reassigns it. Holds the keys
     * country, mobile_lite, device_lite, anonymous, domain and postapitoken that this flow reads
     * and writes.
     */
    static SharedPreferences settings;
    SharedPreferences.Editor editor;
    openregular haveref;
    TextView terms_text;
    openregular version;
    Intent intent;
    FirebaseAuth mAuth;
    /**
     * refby and refco are set only when a code is found active under referralcodes, and refid only
     * when another user already owns the code. The corp fields are reset in checkCodes and filled
     * from a Corporatelist entry. uid comes from the Google or Facebook account, and todaysd is
     * set only by the activatemembership branch of callapi and read back in onresponse.
     */
    String refby,todaysd,corpid,corpact,corpfit,corpname,refco,refid,uid = "";
    /**
     * normal stays true for form sign-up. changeUI clears it and sets exactly one of googlesign or
     * facebook, so exactly one mode holds at any time. fromfsign becomes true whenever the
     * provider account supplies an email, for Google as well as Facebook, and then makes the posts
     * send m as 1.
     */
    boolean googlesign=false,facebook = false,normal=true,fromfsign =false;

    CallbackManager callbackManager;
    LoginButton signface;
    /**
     * Lets onActivityResult tell the Google sign-in result apart from the results that must go to
     * the Facebook callback manager.
     */
    private static final int RC_SIGN_IN = 22;
    GoogleSignInClient mGoogleSignInClient;

    TextView edit_country;
    ImageView logo;
    LottieAnimationView anim_loader;
    /**
     * Request code for the phone-state and internet permission prompt; onRequestPermissionsResult
     * acts only on this code.
     */
    private static final int REQUEST = 112;
    LinearLayout poweredby;
    FrameLayout pb;
    Dialog dialog;
    /**
     * Filled asynchronously by fetchAvailableCountries. Each entry is a three-element array
     * holding the country key and its n and l children. The list stays empty until that callback
     * has run.
     */
    List<String[]> availableCountries=new ArrayList<>();
    /**
     * Both come from the launching intent and are passed on to CountryCode and login_lite, so the
     * mode and the link referral survive the task being cleared.
     */
    String link_refby,modeToUse;

    /**
     * Wires up the form, the terms text and the Google and Facebook sign-in clients. Depending on
     * the mode extra, it then either starts a provider sign-in at once or shows the plain form.
     * Field values carried in the intent are restored at the very end, so they replace the
     * defaults set earlier in this method.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up_lite);
        ctx = this;
        intent = getIntent();
        mAuth = FirebaseAuth.getInstance();
        // Starts loading the country list early. Its listener fires later on the main thread,
        // never before onCreate returns.
        fetchAvailableCountries();
        settings = getSharedPreferences(ctx.getResources().getString(R.string.PREFS_NAME), Context.MODE_PRIVATE);
        editor = settings.edit();

        edit_country = findViewById(R.id.edit_country);
        // Country code precedence here is a saved country preference, then a cc extra with a plus
        // added, then +91. The cc check near the end of onCreate runs again and overrides the
        // saved preference whenever a cc extra is present.
        if(!settings.getString("country","").equals("")) {
            edit_country.setText(settings.getString("country",""));
        }
        else if(intent.getStringExtra("cc")!=null){
            edit_country.setText("+"+intent.getStringExtra("cc"));
        }
        else{
            edit_country.setText("+91");
        }
        mob_no = findViewById(R.id.mobile_lite);
        mob_no_lay = findViewById(R.id.mobile_lite_lay);
        // Restores the number that selectCountry saves under mobile_lite; the field stays empty
        // when nothing was saved.
        mob_no.setText(settings.getString("mobile_lite",""));
        version = findViewById(R.id.versionhome);
        pass_lite = findViewById(R.id.pass_li);
        conf_pass = findViewById(R.id.conf_pass_li);
        pass_lite_lay = findViewById(R.id.pass_li_lay);
        conf_pass_lay = findViewById(R.id.conf_pass_li_lay);

        // The version label reads a preference whose key is itself a string resource, so it shows
        // only "V " when nothing was stored.
        version.setText("V " +  settings.getString(getResources().getString(R.string.appversion), ""));

        fname = findViewById(R.id.fname);
        lname = findViewById(R.id.lname);
        fname_lay = findViewById(R.id.fname_lay);
        lname_lay = findViewById(R.id.lname_lay);
        terms_text =  findViewById(R.id.terms_text);
        logo = findViewById(R.id.imageView4);
        haveref = findViewById(R.id.haveref);
        email = findViewById(R.id.email_lite);
        referral = findViewById(R.id.refer_li);
        email_lay = findViewById(R.id.email_lite_lay);
        referral_lay = findViewById(R.id.refer_li_lay);
        anim_loader = findViewById(R.id.anim_loader);
        pb = findViewById(R.id.pb);

        poweredby = findViewById(R.id.powerdby);

        // The span offsets below depend on this exact sentence. Terms starts at index 36, and
        // "Terms of Services" spans 36 to 53 exclusive, 17 characters. After the three characters
        // of " & ", "Privacy Policy" spans 56 to 70, 14 characters. Editing the text means
        // recomputing both ranges.
        SpannableString ss = new SpannableString("By clicking signup you agree to the Terms of Services & Privacy Policy ");
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View textView) {
                // The page language comes from the lang_code preference, falling back to en.
                // showTnc receives the URL plus a string flag that differs between the two links.
                String url = "https://www.legal-pages.example/tnc/TERMS%20OF%20USAGE?lang=" + settings.getString("lang_code", "en") + "&accesstoken=fitkit";
                new Custom_functions().showTnc(ctx,url,"0");
            }

            // Overrides the default link look: no underline, and the brand colour instead of the
            // theme's link colour.
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
                ds.setColor(ctx.getResources().getColor(R.color.brand_Primary));
            }
        };
        ss.setSpan(clickableSpan, 36, 53, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ClickableSpan clickableSpan1 = new ClickableSpan() {
            @Override
            public void onClick(View textView) {
                String url = "https://www.legal-pages.example/tnc/PRIVACY%20POLICY?lang=" + settings.getString("lang_code","en") + "&accesstoken=fitkit";
                new Custom_functions().showTnc(ctx,url,"2");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
                ds.setColor(ctx.getResources().getColor(R.color.brand_Primary));
            }
        };
        ss.setSpan(clickableSpan1, 56, 70, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        terms_text.setText(ss);
        // Without LinkMovementMethod the spans render but never receive taps.
        terms_text.setMovementMethod(LinkMovementMethod.getInstance());
            poweredby.setVisibility(View.GONE);
            logo.setImageDrawable(ctx.getResources().getDrawable(R.drawable.logo));

        // The referral field stays hidden until this text is tapped. A link_refby extra only fills
        // its text and does not make it visible.
        haveref.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                haveref.setVisibility(View.GONE);
                referral.setVisibility(View.VISIBLE);
            }
        });

        edit_country.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectCountry();
            }
        });

      // Tapping a field clears the error that create_lite_user or checkUser put on its layout, so
      // a stale message does not linger while the user edits.
      mob_no.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
              mob_no_lay.setError(null);
          }
      });

        email.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                email_lay.setError(null);
            }
        });
        fname.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fname_lay.setError(null);
            }
        });
        lname.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                lname_lay.setError(null);
            }
        });
        pass_lite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pass_lite_lay.setError(null);
            }
        });
        conf_pass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                conf_pass_lay.setError(null);
            }
        });
        referral.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                referral_lay.setError(null);
            }
        });

        // The callback manager must exist before any Facebook login starts, because
        // onActivityResult forwards every non-Google result to it. The email permission is
        // requested so the account can supply the address that changeUI copies into the form.
        callbackManager = CallbackManager.Factory.create();
        signface = findViewById(R.id.login_button);
        signface.setPermissions(Arrays.asList(
                "public_profile", "email"));


        // requestIdToken is what makes the signed-in account carry the ID token that
        // handleSignInResult turns into a Firebase credential.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getString(R.string.web_client_id))
                .requestEmail()
                .build();
        // Build a GoogleSignInClient with the options specified by gso.
        mGoogleSignInClient = GoogleSignIn.getClient(this, gso);
        // Clearing any cached Google account and any live Facebook token makes the sign-in started
        // below ask the user again instead of reusing an earlier session.
        if (GoogleSignIn.getLastSignedInAccount(ctx) != null) {
            mGoogleSignInClient.signOut();
        }

        AccessToken accessToken = AccessToken.getCurrentAccessToken();

        if (accessToken != null && !accessToken.isExpired()) {
            LoginManager.getInstance().logOut();
        }

      // Every launching intent must carry a mode extra, since equals is called on it directly.
      // gsign and fsign hide the password layouts, which makes create_lite_user skip its password
      // checks, and start the provider sign-in at once. Any other value shows the plain form.
      link_refby = intent.getStringExtra("link_refby");
       modeToUse = intent.getStringExtra("mode");
      if(link_refby!=null) {
          referral.setText(link_refby);
      }
        if (modeToUse.equals("gsign")) {
           if(intent.getStringExtra("mobileNo")!=null){
               mob_no.setText(intent.getStringExtra("mobileNo"));
           }
            pass_lite_lay.setVisibility(View.GONE);
            pass_lite_lay.setError(null);
            conf_pass_lay.setVisibility(View.GONE);
            conf_pass_lay.setError(null);
            // Launched from onCreate itself. The account comes back in onActivityResult under
            // RC_SIGN_IN once the user has chosen.
            sign_up_lite.this.startActivityForResult(mGoogleSignInClient.getSignInIntent(), RC_SIGN_IN);
        } else if (modeToUse.equals("fsign")) {
            if(intent.getStringExtra("mobileNo")!=null){
                mob_no.setText(intent.getStringExtra("mobileNo"));
            }
            pass_lite_lay.setVisibility(View.GONE);
            conf_pass_lay.setVisibility(View.GONE);
            // performClick on the Facebook login button starts its login. The result comes back
            // through onActivityResult after onCreate has finished, by which time the callback
            // registered below is in place.
            signface.performClick();
        }
        else {
            if(intent.getStringExtra("mobileNo")!=null){
                mob_no.setText(intent.getStringExtra("mobileNo"));
                // In form mode the names and email are restored only when a mobileNo extra is also
                // present.
                fname.setText(intent.getStringExtra("firstname"));
                lname.setText(intent.getStringExtra("endname"));
                email.setText(intent.getStringExtra("email_lite"));
            }
            // Form mode needs no sign-in, so the loader is stopped here. The provider modes leave
            // it until changeUI or a failure stops it.
            anim_loader.cancelAnimation();
            pb.setVisibility(View.GONE);
        }

        // A success hands the access token to handleSignInResultFacebook. A cancel closes this
        // screen, while an error only shows its message and leaves the form open.
        LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        handleSignInResultFacebook(loginResult.getAccessToken());
                    }

                    @Override
                    public void onCancel() {
                        Toast.makeText(ctx,"Login cancelled",Toast.LENGTH_SHORT).show();
                        finish();
                    }

                    @Override
                    public void onError(FacebookException exception) {
                        Toast.makeText(ctx,exception.getMessage(),Toast.LENGTH_SHORT).show();
                    }

                });

        if (getIntent().getStringExtra("cc") != null) {
            String cc = getIntent().getStringExtra("cc");
            edit_country.setText("+" + cc);
        }
        // Restores values carried in extras under the keys selectCountry writes. mob_no is not in
        // this list; the mobile number comes from mobile_lite or mobileNo above.
        retrieveFields(email, "email");
        retrieveFields(fname, "fname");
        retrieveFields(lname, "lname");
        retrieveFields(pass_lite, "pass_lite");
        retrieveFields(referral, "referral");
        retrieveFields(conf_pass, "conf_pass");

    }

    /**
     * Reads every child of the country node once and rebuilds availableCountries from scratch, so
     * a repeated call never duplicates entries. A cancelled read leaves the list as it was.
     */
    private void fetchAvailableCountries() {
        DatabaseReference databaseReference = FirebaseDatabase.getInstance().getReference();

        databaseReference.child("country").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange( DataSnapshot dataSnapshot) {

                availableCountries.clear();
                for (DataSnapshot ds : dataSnapshot.getChildren()) {
                    // A missing n or l child gives null in that slot; the key slot always holds
                    // the child's key as a string.
                    String[] cd = {String.valueOf(ds.getKey()), ds.child("n").getValue(String.class), ds.child("l").getValue(String.class)};
                    availableCountries.add(cd);
                }
            }

            @Override
            public void onCancelled( DatabaseError databaseError) {

            }
        });
    }

    /**
     * Opens CountryCode with the current phone number, the country code and every form value as
     * extras. The flags clear the whole task, which destroys this activity, so those extras and
     * the mobile_lite preference are all that carry the entered data forward.
     */
    private void selectCountry(){
        String phoneNumber = "";
        if (!TextUtils.isEmpty(mob_no.getText())) {
            phoneNumber = mob_no.getText().toString();
        }
        Intent intent;
        intent = new Intent(this, CountryCode.class) ;
        intent.putExtra("phone_no", phoneNumber);
        intent.putExtra("openedFrom", "signup");

        // Falls back to 91 when the country text is empty. The plus is stripped before sending, so
        // +44 goes out as 44.
        String cc = "91";
        if (!TextUtils.isEmpty(edit_country.getText())) {
            cc = edit_country.getText().toString();
        }

        persistAndRetrieveFields(intent, email, "email");
        persistAndRetrieveFields(intent, mob_no, "mob_no");
        persistAndRetrieveFields(intent, fname, "fname");
        persistAndRetrieveFields(intent, lname, "lname");
        persistAndRetrieveFields(intent, pass_lite, "pass_lite");
        persistAndRetrieveFields(intent, referral, "referral");
        persistAndRetrieveFields(intent, conf_pass, "conf_pass");
        // The mode and link referral go along too, since the cleared task takes the original
        // launching intent with it.
        intent.putExtra("mode", modeToUse);
        intent.putExtra("link_refby", link_refby);

        if (mob_no != null && !TextUtils.isEmpty(mob_no.getText())) {
            editor.putString("mobile_lite",mob_no.getText().toString());
            editor.apply();
        }
        intent.putExtra("cc", cc.replace("+", ""));

        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        startActivity(intent);
    }

    /**
     * Results with RC_SIGN_IN are Google sign-ins, and all others go to the Facebook callback
     * manager, which dispatches to the callback registered in onCreate. A Google failure surfaces
     * as an ApiException from getResult and stops the loader. A success keeps the account id in
     * uid and continues with the account's ID token.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode==RC_SIGN_IN) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            try {
                // Google Sign In was successful, authenticate with Firebase
                GoogleSignInAccount account = task.getResult(ApiException.class);
                if(account!=null) {
                    uid = account.getId();
                    handleSignInResult(account.getIdToken());
                }
                else{
                    Toast.makeText(ctx, getResources().getString(R.string.SomethingWentWrong), Toast.LENGTH_SHORT).show();
                }
            } catch (ApiException e) {
                // Google Sign In failed
                Log.w("SIGNUP", "signInResult:failed code=" + e.getStatusCode());
                anim_loader.cancelAnimation();
                pb.setVisibility(View.GONE);
                Toast.makeText(ctx, getResources().getString(R.string.SomethingWentWrong), Toast.LENGTH_SHORT).show();
            }
        }
        else{
         callbackManager.onActivityResult(requestCode, resultCode, data);
        }

    }

    /**
     * Keeps the Facebook user id in uid, signs out any current Firebase user and clears the
     * anonymous preference. It then signs in to Firebase with a Facebook credential. Clearing the
     * preference makes a later form sign-up sign in anonymously again in mauthfb. On success,
     * changeUI fills the form from the Firebase user with isFacebook true.
     */
    private void handleSignInResultFacebook(AccessToken acct) {
        uid=acct.getUserId();

        if(mAuth.getCurrentUser()!=null){
            mAuth.signOut();
            editor.putString("anonymous","");
            editor.apply();
        }

        AuthCredential credential = FacebookAuthProvider.getCredential(acct.getToken());

        // Passing the activity scopes the listener to its lifecycle, so the listener is removed if
        // the activity stops before sign-in completes.
        mAuth.signInWithCredential(credential).addOnCompleteListener((Activity) ctx, new OnCompleteListener<AuthResult>() {
            @Override
            public void onComplete(@NonNull Task<AuthResult> task) {
                if (task.isSuccessful()) {
                    // Sign in success, update UI with the signed-in user's information
                    FirebaseUser user = mAuth.getCurrentUser();
                    if(user!=null) {
                        changeUI(user, true);
                    }
                    else{
                        Toast.makeText(ctx,"Account not found try again",Toast.LENGTH_SHORT).show();
                    }

                } else {
                    // If sign in fails, display a message to the user.
                    Toast.makeText(sign_up_lite.this, "Authentication failed.", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Same sequence as the Facebook handler but with a Google ID token, and no access token goes
     * to getCredential. A failed sign-in shows a Snackbar on the main layout rather than a toast.
     * On success, changeUI runs with isFacebook false, which marks the flow as Google.
     */
    private void handleSignInResult(String token) {

        if(mAuth.getCurrentUser()!=null){
            mAuth.signOut();
            editor.putString("anonymous","");
            editor.apply();
        }
        AuthCredential credential = GoogleAuthProvider.getCredential(token, null);

        mAuth.signInWithCredential(credential).addOnCompleteListener((Activity) ctx, new OnCompleteListener<AuthResult>() {
            @Override
            public void onComplete(@NonNull Task<AuthResult> task) {
                if (task.isSuccessful()) {
                    // Sign in success, update UI with the signed-in user's information
                    FirebaseUser user = mAuth.getCurrentUser();
                    if(user!=null) {
                        changeUI(user,false);
                    }
                    else{
                        Toast.makeText(ctx, getResources().getString(R.string.SomethingWentWrong), Toast.LENGTH_SHORT).show();
                    }

                } else {
                    // If sign in fails, display a message to the user.
                    Snackbar.make(findViewById(R.id.mainlayout), "Authentication Failed.", Snackbar.LENGTH_SHORT).show();
                }


            }
        });
    }

    /**
     * Fills the form from the signed-in Firebase user and switches the flow from form mode to the
     * chosen provider. The display name splits on single spaces: "Ada Lovelace King" gives Ada and
     * Lovelace and drops King. "Ada" alone gives Ada and an empty last name, which
     * create_lite_user then rejects until the user types one.
     */
    private void changeUI(FirebaseUser acct, boolean isFacebook){
       Custom_functions.checkEncVersionAndUpdateIfRequired(null, settings);

        // A null display name leaves whatever the name fields already held.
        if(acct.getDisplayName()!=null) {
            String[] parts = acct.getDisplayName().split(" ");
            fname.setText(parts[0]);
            if (parts.length > 1) {
                lname.setText(parts[1]);
            } else {
                lname.setText("");
            }
        }
        // An empty or missing provider phone falls back to the mobile_lite preference, so a number
        // typed before the country picker is kept.
        if(acct.getPhoneNumber()!=null && !acct.getPhoneNumber().equals("")) {
            mob_no.setText(acct.getPhoneNumber());
        }
        else{
            mob_no.setText(settings.getString("mobile_lite",""));
        }
        // Only a provider email locks the field and sets fromfsign. Without one the field stays
        // editable and posts send m as 0 for Facebook.
        if(acct.getEmail()!=null) {
            email.setText(acct.getEmail());
            email.setEnabled(false);
            fromfsign = true;
        }

        // Clearing normal makes mauthfb skip anonymous sign-in, because the provider sign-in
        // already left a Firebase user. It also makes callapi and onresponse send an empty
        // password.
        googlesign = !isFacebook;
        facebook = isFacebook;
        normal = false;
        anim_loader.cancelAnimation();
        pb.setVisibility(View.GONE);
    }
    /**
     * Returns true below API 23, where permissions are granted at install, and also when context
     * or permissions is null. Otherwise it returns false at the first permission not granted.
     */
    private static boolean hasPermissions(Context context, String... permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Only the first grant result is checked, which is READ_PHONE_STATE given the order of the
     * request in create_lite_user. On grant the create button is clicked again, so the sign-up
     * attempt restarts from the top.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST: {
                if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    Button btn =  findViewById(R.id.create_lite);
                    btn.performClick();
                } else {
                    Toast.makeText(ctx,getResources().getString(R.string.PleaseProvideapppermissionsinsettingsapplications),Toast.LENGTH_LONG).show();
                }
                break;
            }
        }
    }
    /**
     * Runs the form checks in a fixed order and stops at the first failure, stopping the loader
     * and setting a single error. The order is permissions, device id, connectivity, names
     * present, names at least three long, letters only, mobile, email, then the password when
     * shown. With both names empty only the first name is marked. Passing everything hands off to
     * checkCodes.
     */
    public void create_lite_user(View view){
        showLoader();

                // getCurrentFocus returns null when no view holds focus. The resulting exception
                // is caught, so hiding the keyboard never blocks the sign-up.
                try {
                    InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (inputManager != null) {
                        inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }


                anim_loader.playAnimation();
                pb.setVisibility(View.VISIBLE);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // Without both permissions the loader is stopped and the prompt is shown; the
                    // attempt resumes only through onRequestPermissionsResult.
                    if (!hasPermissions(this, Manifest.permission.READ_PHONE_STATE, Manifest.permission.INTERNET)) {
                        anim_loader.cancelAnimation();
                        pb.setVisibility(View.GONE);
                        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.INTERNET}, REQUEST);
                        return;
                    }
                }
                Custom_functions glv = new Custom_functions();
                // An empty device id stops the attempt here. A non-empty id is saved under
                // device_lite, which checkUser queries and callapi and onresponse send.
                if(glv.getUserDevID(this.ctx).equals("")){
                    anim_loader.cancelAnimation();
                    pb.setVisibility(View.GONE);
                    return;
                }
                editor.putString("device_lite", glv.getUserDevID(this.ctx));
                editor.apply();
                if (glv.isInternetWorking(this.ctx)) {
                    // Values are trimmed before checking, so surrounding spaces neither fail a
                    // check nor count toward lengths. The same trimmed values are later posted and
                    // forwarded.
                    String mob_txt = mob_no.getText().toString().trim();
                    String fname_txt = fname.getText().toString().trim();
                    String lname_txt = lname.getText().toString().trim();
                    String email_txt = email.getText().toString().trim();

                    if (fname_txt.equals("") || lname_txt.equals("")) { //checks if first and end name is empty or not
                        anim_loader.cancelAnimation();
                        pb.setVisibility(View.GONE);
                        if(fname_txt.equals("")){
                            fname_lay.setError(this.ctx.getResources().getString(R.string.first_chk1));
                        }
                        else {
                            lname_lay.setError(ctx.getResources().getString(R.string.end_chk1));
                        }
                    } else {
                        if(fname_txt.length()<3|| lname_txt.length()<3){ //checks if first or end name length are less than 3
                            anim_loader.cancelAnimation();
                            pb.setVisibility(View.GONE);
                            if(fname_txt.length()<3){
                                fname_lay.setError(this.ctx.getResources().getString(R.string.first_length_chk));
                            }
                            else {
                                lname_lay.setError(ctx.getResources().getString(R.string.end_length_chk));
                            }
                        }
                        else{
                            // matches needs the whole name to fit, so only ASCII letters pass:
                            // Anne-Marie fails on the hyphen and José on the accented letter. The
                            // empty case never reaches here, because both names were already
                            // required to be at least three characters long.
                            Pattern pepper = Pattern.compile("[a-zA-Z]*");
                            Matcher chillies = pepper.matcher(fname_txt);
                            if(chillies.matches()){ // checks if first name contains any special character or not
                                Matcher kali = pepper.matcher(lname_txt);
                                if(kali.matches()){ // checks if last name contains any special character or not
                                    // The country text and the number are joined, and the result
                                    // must be a plus followed by 7 to 15 digits. +91 and
                                    // 9876543210 give +919876543210, twelve digits, which passes.
                                    // The other conditions also reject a number that starts with 0
                                    // or is shorter than nine characters, so 12345678 fails on
                                    // length alone.
                                    String pattern = "\\+[0-9]{6,14}[0-9]$";
                                    String ks = edit_country.getText() +  mob_txt;
                                    Pattern r = Pattern.compile(pattern);
                                    Matcher m =  r.matcher(ks);
                                    if (!mob_txt.equals("") && mob_txt.charAt(0)!='0' && mob_txt.length() >= 9 && m.matches()) { //checks if mobile number is valid or not

                                        if (!email_txt.equals("") && Patterns.EMAIL_ADDRESS.matcher(email_txt).matches()) { //checks if email is valid or not

                                            // The password is checked only when both the field and
                                            // its layout are visible. The provider modes hide the
                                            // layout, so they go straight to checkCodes. A form
                                            // password must be exactly six characters, contain no
                                            // space, and equal the confirmation field.
                                            if(pass_lite.getVisibility()==View.VISIBLE && pass_lite_lay.getVisibility()==View.VISIBLE) {
                                                String pass_text =  pass_lite.getText().toString();
                                                if (pass_text.length() == 6) { // checks if entered password length is valid
                                                    if(!pass_text.contains(" ")) { //checks if entered password contains space
                                                        if (pass_text.equals(conf_pass.getText().toString())) {
                                                            checkCodes();
                                                        } else {
                                                            anim_loader.cancelAnimation();
                                                            pb.setVisibility(View.GONE);
                                                            conf_pass_lay.setError(ctx.getResources().getString(R.string.conf_pass_chk));
                                                        }
                                                    }
                                                    else{
                                                        anim_loader.cancelAnimation();
                                                        pb.setVisibility(View.GONE);
                                                        pass_lite_lay.setError(ctx.getResources().getString(R.string.pass_chk));
                                                    }
                                                } else {
                                                    anim_loader.cancelAnimation();
                                                    pb.setVisibility(View.GONE);
                                                    pass_lite_lay.setError(ctx.getResources().getString(R.string.pass_chk1));
                                                }
                                            }
                                            else {
                                                checkCodes();
                                            }
                                        }
                                        else{
                                            anim_loader.cancelAnimation();
                                            pb.setVisibility(View.GONE);
                                            email_lay.setError(ctx.getResources().getString(R.string.email_chk));
                                        }
                                    }
                                    else{
                                        anim_loader.cancelAnimation();
                                        pb.setVisibility(View.GONE);
                                        mob_no_lay.setError(ctx.getResources().getString(R.string.mob_chk));
                                    }
                                }
                                else{
                                    anim_loader.cancelAnimation();
                                    pb.setVisibility(View.GONE);
                                    lname_lay.setError(ctx.getResources().getString(R.string.end_chk));
                                }
                            }
                            else{
                                anim_loader.cancelAnimation();
                                pb.setVisibility(View.GONE);
                                fname_lay.setError(ctx.getResources().getString(R.string.first_chk));
                            }
                        }
                    }
                } else {
                    anim_loader.cancelAnimation();
                    pb.setVisibility(View.GONE);
                    // Offline, the form is not checked at all; the loader stops and an error
                    // dialog is shown.
                    glv.errordialog(ctx, null, 1, "Error", ctx.getResources().getString(R.string.NoInternetFoundCheckInternet), "OK");
                }
    }

    /**
     * Shows only the frame. The Lottie animation is started separately in create_lite_user, after
     * the keyboard is hidden.
     */
    private void showLoader() {
        pb.setVisibility(View.VISIBLE);
    }

    /**
     * Resolves the referral field into one of three continuations. An empty code goes to checkUser
     * with API 2. A code of three or more characters has its prefix looked up under
     * lite/Corporatelist: an active entry loads the corp fields and calls mauthfb with API 1, and
     * an inactive one stops. A missing entry falls through to checkReferral, as does a shorter
     * code.
     */
    private void checkCodes(){
        // Uppercasing means abc123 is treated as ABC123 in every lookup and post that follows.
        String refercode = referral.getText().toString().toUpperCase();
        Pattern pepper = Pattern.compile("[a-zA-Z0-9]*");
        Matcher chillies = pepper.matcher(refercode);

        // matches tests the whole string, so a code with a space or hyphen fails here. The empty
        // string passes and is handled by the empty-code branch below.
        if(!chillies.matches()){
            Toast.makeText(ctx,ctx.getResources().getString(R.string.code_chk), Toast.LENGTH_SHORT).show();
            anim_loader.cancelAnimation();
            pb.setVisibility(View.GONE);
            return;
        }

        // cc is the bare numeric code: +91 becomes 91, which selects the liteusers_91 collection
        // and the lite/91 subtree in later lookups.
        String cc = edit_country.getText().toString().replace("+","");

        FirebaseFirestore db = FirebaseFirestore.getInstance();
        // The corp fields are reset on every attempt, so an earlier attempt's corporate match is
        // never forwarded. corpid 1 is what goes out when no corporate entry matches.
        corpid="1";
        corpact="";
        corpfit="";
        corpname="";
        if(!refercode.equals("")){  // initial check if referral code is empty or not

          // the first three characters of the code select a corporate entry
          if(refercode.trim().length()>=3) {
              DatabaseReference databaseReference = FirebaseDatabase.getInstance().getReference();
              // For the code ABC123 the entry read is Corporatelist/ABC. An active corporate match
              // goes straight to mauthfb with API 1, registeremployee, without the duplicate
              // checks in checkUser.
              databaseReference.child("lite").child("Corporatelist").child(refercode.substring(0, 3)).addListenerForSingleValueEvent(new ValueEventListener() {
                  @Override
                  public void onDataChange(DataSnapshot dataSnapshot) {
                      // A null value means no corporate entry exists for the prefix, so the code
                      // is tried as a personal referral instead.
                      if(dataSnapshot.getValue()!=null) {
                          corpact = dataSnapshot.child("a").getValue(String.class);
                          if (corpact.equals("1")) {
                              corpid = dataSnapshot.child("i").getValue(String.class);
                              corpname = dataSnapshot.child("n").getValue(String.class);
                              corpfit = dataSnapshot.child("f").getValue(String.class);
                              mauthfb(cc, 1);
                          } else {
                              anim_loader.cancelAnimation();
                              pb.setVisibility(View.GONE);
                              Toast.makeText(ctx, getResources().getString(R.string.corpinact), Toast.LENGTH_SHORT).show();
                          }
                      }
                      else{
                          checkReferral(cc, db, refercode);
                      }
                  }

                  @Override
                  public void onCancelled(DatabaseError databaseError) {
                      anim_loader.cancelAnimation();
                      pb.setVisibility(View.GONE);
                      Toast.makeText(ctx, getResources().getString(R.string.SomethingWentWrong), Toast.LENGTH_SHORT).show();
                  }
              });
          } else{
              checkReferral(cc, db, refercode);
          }

        }
        else {

            checkUser(cc, db,2);
        }
    }


    /**
     * Looks for a user in liteusers_<cc> whose ref field equals the code; if one exists, checkUser
     * continues with API 2. Otherwise the code is looked up under lite/<cc>/referralcodes. An
     * active entry stores rc in refco and the code in refby, then continues with API 2. An
     * inactive entry stops with an error, and a missing one continues with API 3,
     * activatemembership, which posts the code as v.
     */
    private void checkReferral(String cc, FirebaseFirestore db, String refercode){
                    db.collection("liteusers_" + cc)
                            .whereEqualTo("ref", refercode)
                            .get()
                            .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                                @Override
                                public void onComplete(@NonNull Task<QuerySnapshot> task) {
                                    if (task.isSuccessful()) {
                                        if (task.getResult() != null) {

                                            boolean refExists = false;

                                            // Each matching document overwrites refid, so with
                                            // several matches the last one returned wins.
                                            // refExists only records that at least one was found.
                                            for (QueryDocumentSnapshot document : task.getResult()) {
                                                refid = document.getString("li");
                                                refExists = true;

                                            }
                                            if(!refExists){
                                                DatabaseReference databaseReference = FirebaseDatabase.getInstance().getReference();
                                                databaseReference.child("lite").child(cc).child("referralcodes").child(refercode).addListenerForSingleValueEvent(new ValueEventListener() {
                                                    @Override
                                                    public void onDataChange(DataSnapshot dataSnapshot) {
                                                        if (dataSnapshot.exists()) {
                                                            String active = dataSnapshot.child("a").getValue(String.class);
                                                            // Only the string 1 counts as active; any other
                                                            // value of a rejects the code.
                                                            if (active.equals("1")) {

                                                                refco = dataSnapshot.child("rc").getValue(String.class);
                                                                refby = refercode;
                                                                checkUser(cc, db, 2);
                                                            } else {
                                                                anim_loader.cancelAnimation();
                                                                pb.setVisibility(View.GONE);
                                                                Toast.makeText(ctx, getResources().getString(R.string.refcode_chk), Toast.LENGTH_SHORT).show();
                                                            }
                                                        } else {

                                                            // An unknown code is not rejected here; it continues
                                                            // to checkUser with API 3.
                                                            checkUser(cc, db, 3);
                                                        }
                                                    }

                                                    @Override
                                                    public void onCancelled(DatabaseError databaseError) {

                                                    }
                                                });
                                            }
                                            else{
                                                checkUser(cc, db, 2);
                                            }
                                        } else {
                                            anim_loader.cancelAnimation();
                                            pb.setVisibility(View.GONE);
                                            Toast.makeText(ctx, getResources().getString(R.string.err_try), Toast.LENGTH_SHORT).show();
                                        }
                                    } else {
                                        anim_loader.cancelAnimation();
                                        pb.setVisibility(View.GONE);
                                        Toast.makeText(ctx, getResources().getString(R.string.err_try), Toast.LENGTH_SHORT).show();
                                    }
                                }

                            });
                }

    /**
     * Starts three Firestore queries on liteusers_<cc>: the mobile number as typed, trimmed and
     * without country code; the saved device id; and the email in lowercase. Their listeners run
     * on the main thread and never interleave, so only the check that completes last with the
     * other two flags set calls mauthfb. A match stops the loader, marks a field and returns,
     * leaving its flag false so mauthfb is never reached.
     */
    final void checkUser(String cc, FirebaseFirestore db, int apitocall){
        Custom_functions glv = new Custom_functions();
        // the three checks below run in parallel; the last one to pass continues
        userMob = false;
        userDevId = false;
        userEmail = false;

        // check for mobile number already exists or not

        db.collection("liteusers_" + cc)
                .whereEqualTo("mn", mob_no.getText().toString().trim())
                .get()
                .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                    @Override
                    public void onComplete(@NonNull Task<QuerySnapshot> task) {
                        if (task.isSuccessful()) {
                            if (task.getResult() != null) {

                                boolean mobExists = false;


                                // The loop body runs at most once: the first document proves the
                                // number is taken, so it reports the error and returns.
                                for (QueryDocumentSnapshot document : task.getResult()) {
                                    anim_loader.cancelAnimation();
                                    pb.setVisibility(View.GONE);


                                    mobExists = true;
                                    mob_no_lay.setError(getResources().getString(R.string.mob_reg));
                                    return;

                                }
                                // Only after its own flag is set does this callback look at the
                                // other two. If either of them has not finished, the later one
                                // makes the call instead.
                                if (!mobExists) {
                                        userMob = true;
                                    if(userDevId&&userEmail){
                                        // all checks passed, continue with the selected API
                                        mauthfb(cc,apitocall);

                                    }
                                }
                            } else {
                                anim_loader.cancelAnimation();
                                pb.setVisibility(View.GONE);
                                Toast.makeText(ctx, getResources().getString(R.string.SomethingWentWrong), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            anim_loader.cancelAnimation();
                            pb.setVisibility(View.GONE);
                            Toast.makeText(ctx, getResources().getString(R.string.SomethingWentWrong), Toast.LENGTH_SHORT).show();
                        }
                    }
                });

        // check for device id already exists or not

        db.collection("liteusers_" + cc)
                .whereEqualTo("di", settings.getString("device_lite", ""))
                .get()
                .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                    @Override
                    public void onComplete(@NonNull Task<QuerySnapshot> task) {
                        if (task.isSuccessful()) {
                            if (task.getResult() != null) {

                                boolean devId = false;

                                // A device already registered is reported on the mobile field,
                                // because the form has no device field.
                                for (QueryDocumentSnapshot document : task.getResult()) {
                                    anim_loader.cancelAnimation();
                                    pb.setVisibility(View.GONE);
                                    devId = true;
                                    mob_no_lay.setError(getResources().getString(R.string.dev_reg));
                                    return;

                                }
                                if (!devId) {
                                        userDevId = true;
                                    if(userMob&&userEmail){
                                        // all checks passed, continue with the selected API
                                        mauthfb(cc,apitocall);

                                    }
                                }
                            } else {
                                anim_loader.cancelAnimation();
                                pb.setVisibility(View.GONE);
                                Toast.makeText(ctx, getResources().getString(R.string.SomethingWentWrong), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            anim_loader.cancelAnimation();
                            pb.setVisibility(View.GONE);
                            Toast.makeText(ctx, getResources().getString(R.string.SomethingWentWrong), Toast.LENGTH_SHORT).show();
                        }
                    }
                });

        // check for email already exists or not

        db.collection("liteusers_" + cc)
                .whereEqualTo("e", email.getText().toString().trim().toLowerCase())
                .get()
                .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                    // The email was lowercased before the query, so this lookup matches only
                    // stored e values that are already lowercase.
                    @Override
                    public void onComplete(@NonNull Task<QuerySnapshot> task) {
                        if (task.isSuccessful()) {
                            if (task.getResult() != null) {

                                boolean emailExists = false;

                                for (QueryDocumentSnapshot document : task.getResult()) {
                                    anim_loader.cancelAnimation();
                                    pb.setVisibility(View.GONE);
                                    emailExists = true;
                                    email_lay.setError(getResources().getString(R.string.email_reg));
                                    return;

                                }
                                if (!emailExists) {
                                        userEmail = true;
                                    if(userMob&&userDevId){
                                        // all checks passed, continue with the selected API
                                        mauthfb(cc,apitocall);

                                    }
                                }
                            } else {
                                anim_loader.cancelAnimation();
                                pb.setVisibility(View.GONE);
                                Toast.makeText(ctx, getResources().getString(R.string.SomethingWentWrong), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            anim_loader.cancelAnimation();
                            pb.setVisibility(View.GONE);
                            Toast.makeText(ctx, getResources().getString(R.string.SomethingWentWrong), Toast.LENGTH_SHORT).show();
                        }
                    }

                });
    }

    /**
     * Reads the domain value from the database root and saves it under domain before any server
     * call. For form sign-up it signs in anonymously unless the anonymous preference equals 1. The
     * provider modes already have a Firebase user from their sign-in, so they go straight to
     * updateUI. A missing domain value or a cancelled read makes no further call.
     */
    private void mauthfb(String cc, int whichAPI){
        DatabaseReference mrootref = FirebaseDatabase.getInstance().getReference();
        mrootref.child("domain").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange( DataSnapshot dataSnapshot) {
                String val = dataSnapshot.getValue(String.class);
                if(val!=null) {
                    editor.putString("domain", val);
                    editor.apply();
                    if(normal) {
                        if (!settings.getString("anonymous", "").equals("1")) {
                            mAuth.signInAnonymously()
                                    .addOnCompleteListener(new OnCompleteListener<AuthResult>() {
                                        @Override
                                        public void onComplete(@NonNull Task<AuthResult> task) {
                                            // A failed anonymous sign-in shows a Snackbar and goes
                                            // no further, so no server call or login_lite launch
                                            // follows.
                                            if (task.isSuccessful()) {
                                                // Sign in success, update UI with the signed-in user's information
                                                updateUI(cc, whichAPI);

                                            } else {
                                                // If sign in fails, display a message to the user.
                                                Snackbar.make(findViewById(R.id.mainlayout), getResources().getString(R.string.SomethingWentWrong), Snackbar.LENGTH_SHORT).show();
                                            }
                                        }
                                    });
                        } else {
                            updateUI(cc, whichAPI);
                        }
                    }
                    else{
                        updateUI(cc,whichAPI);
                    }
                }
            }

            @Override
            public void onCancelled( DatabaseError databaseError) { }
        });
    }

    /**
     * Makes sure the encryption key is current, then passes the key and method from the onUpdated
     * callback on to callapi along with the country code and API number.
     */
    private void updateUI(String cc, int APItocall){
        Custom_functions.checkEncVersionAndUpdateIfRequired(new Custom_functions.onEncKeyUpdated() {
            @Override
            public void onUpdated(String encKey, String encMethod, String maintenanceString, String fbEncKey, String domain) {
                callapi(cc, APItocall, encKey, encMethod);
            }
        }, settings);
    }


    /**
     * Branches on APItocall. 1 posts a registeremployee request, 2 posts nothing and opens
     * login_lite with everything gathered so far, and 3 posts an activatemembership request. For 1
     * and 3 the body is also encrypted with the given key and method and stored under postapitoken
     * before Server_post_service starts with this activity and the plain body.
     */
    private void callapi(String cc, int APItocall, String encKey, String encMethodType) {
        Custom_functions glv = new Custom_functions();
        if (APItocall == 1) {
            String url = "lite/registeremployee?access-token=" + glv.getAccToken();
            JSONObject postdata = new JSONObject();
            try {
                // ac carries the uppercased corporate code, and n joins the trimmed names with one
                // space, so Ada and Lovelace become "Ada Lovelace".
                postdata.put("ac", referral.getText().toString().toUpperCase());
                postdata.put("cc", cc);
                postdata.put("di", settings.getString("device_lite", ""));
                postdata.put("em", email.getText().toString().trim());
                // m is 1 when the email came from the provider: every Google sign-up, and a
                // Facebook one only when the account supplied an email. Form sign-ups send 0.
                if(googlesign || (facebook && fromfsign)){
                    postdata.put("m", "1");
                }
                else {
                    postdata.put("m", "0");
                }
                postdata.put("n", fname.getText().toString().trim()+" "+lname.getText().toString().trim());
                postdata.put("pn", mob_no.getText().toString().trim());

            } catch (JSONException e) {
                anim_loader.cancelAnimation();
                pb.setVisibility(View.GONE);
                Toast.makeText(ctx, ctx.getResources().getString(R.string.SomethingWentWrong), Toast.LENGTH_SHORT).show();
            }
            // The endpoint name is passed along with the key and method, and the same call is
            // repeated with activatemembership in the third branch.
            String dedata = glv.encryptThisString(encKey, "registeremployee", encMethodType, postdata);
            editor.putString("postapitoken", dedata);
            editor.apply();
            Server_post_service sps = new Server_post_service(sign_up_lite.this, ctx, postdata);
            // Connectivity is checked again right before sending. Offline, the loader stops and
            // nothing is posted.
            if (glv.isInternetWorking(ctx)) {
                sps.execute(url);
            } else {
                anim_loader.cancelAnimation();
                pb.setVisibility(View.GONE);
                Toast.makeText(ctx, ctx.getResources().getString(R.string.NoInternetFoundCheckInternet), Toast.LENGTH_SHORT).show();

            }
        }
        else if(APItocall == 2){
            // Makes no server call: login_lite receives the form values, the referral and
            // corporate state, uid and the device id, with callotpApi set to true.
            Intent oik = new Intent(ctx, login_lite.class);
            oik.putExtra("callotpApi",true);
            oik.putExtra("firstname",fname.getText().toString().trim());
            oik.putExtra("endname",lname.getText().toString().trim());
            oik.putExtra("email_lite", email.getText().toString().trim());
            oik.putExtra("mobile_lite", mob_no.getText().toString().trim());
            oik.putExtra("referredby",refid);
            oik.putExtra("refco",refco);
            oik.putExtra("refby", refby);
            oik.putExtra("devid",settings.getString("device_lite", ""));
            oik.putExtra("corpid",corpid);
            oik.putExtra("fromfsign",fromfsign);
            oik.putExtra("uid",uid);
            oik.putExtra("corpname",corpname);
            oik.putExtra("corpact",corpact);
            oik.putExtra("corpfit",corpfit);

            // Precedence is Google, then Facebook, then form. changeUI sets only one provider flag
            // and clears normal, so exactly one branch applies.
            if (googlesign) {
                oik.putExtra("mode", "gsign");
            }
            else if(facebook){
                oik.putExtra("mode", "fsign");
            }
            else if(normal){
                oik.putExtra("mode", "formsign");
            }
            // Form sign-ups pass the typed password through encryptThisString with SHA512 and no
            // key; provider sign-ups pass an empty string.
            if(normal){
                oik.putExtra("password",new Custom_functions().encryptThisString(pass_lite.getText().toString(), null, "SHA512", null));
            }
            else {
                oik.putExtra("password","");
            }
            oik.putExtra("lite_signup", "yes");
            oik.putExtra("cc", edit_country.getText().toString().replace("+", ""));
            oik.putExtra("link_refby", link_refby);
            // NEW_TASK with CLEAR_TASK empties the task before login_lite starts, so back cannot
            // return to this form.
            oik.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(oik);
            finish();
        }
        else if (APItocall == 3) {
            // The join date is today in yyyy-MM-dd in the device's default time zone. It is kept
            // in todaysd because onresponse computes a premium end date from it.
            String url = "lite/activatemembership?access-token=" + glv.getAccToken();
            String dateFormat = "yyyy-MM-dd";
            SimpleDateFormat d = new SimpleDateFormat(dateFormat);
            Date todaysdate = new Date();
            todaysd = d.format(todaysdate);

            JSONObject postdata = new JSONObject();
            try {
                postdata.put("c",corpid);
                postdata.put("cc", cc);
                postdata.put("e", email.getText().toString().trim());
                postdata.put("jd",todaysd);
                if(googlesign ||(facebook && fromfsign)){
                    postdata.put("m", "1");
                }
                else {
                    postdata.put("m", "0");
                }
                postdata.put("n", fname.getText().toString().trim()+" "+lname.getText().toString().trim());
                // The uid sent here is the trimmed mobile number, not the uid field. v is the
                // uppercased code that checkReferral found in neither Firestore nor referralcodes.
                postdata.put("uid", mob_no.getText().toString().trim());
                postdata.put("v", referral.getText().toString().toUpperCase());

            } catch (JSONException e) {
                anim_loader.cancelAnimation();
                pb.setVisibility(View.GONE);
                Toast.makeText(ctx, ctx.getResources().getString(R.string.SomethingWentWrong), Toast.LENGTH_SHORT).show();
            }
            String dedata = glv.encryptThisString(encKey, "activatemembership", encMethodType, postdata);
            editor.putString("postapitoken", dedata);
            editor.apply();
            Server_post_service sps = new Server_post_service(sign_up_lite.this, ctx, postdata);
            if (glv.isInternetWorking(ctx)) {
                sps.execute(url);
            } else {
                anim_loader.cancelAnimation();
                pb.setVisibility(View.GONE);
                Toast.makeText(ctx, ctx.getResources().getString(R.string.NoInternetFoundCheckInternet), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Parses the server reply and branches on its status field, whose key is read from resources.
     * Statuses 1 and 3 both build a login_lite intent from the form and flow state; 1 also handles
     * a customer list when key equals fitkit. Status 2 shows the server's msg in a dialog and
     * keeps the user here. Any other status shows a retry toast, and JSON that cannot be parsed
     * shows a generic error.
     */
    @Override
    public void onresponse(String jobj) {

        try {
            JSONObject json_obj = new JSONObject(jobj);
            // Integer.valueOf works on the status's string form, so both 1 and "1" in the reply
            // select this branch.
            if ((Integer.valueOf(json_obj.get(ctx.getResources().getString(R.string.status)).toString()) == 1)) {
                Intent oik = new Intent(ctx.getApplicationContext(), login_lite.class);
                oik.putExtra("firstname",fname.getText().toString().trim());
                oik.putExtra("endname",lname.getText().toString().trim());
                oik.putExtra("email_lite", email.getText().toString().trim());
                oik.putExtra("mobile_lite", mob_no.getText().toString().trim());
                oik.putExtra("referredby",refid);
                oik.putExtra("refco",refco);
                oik.putExtra("refby", refby);
                oik.putExtra("devid",settings.getString("device_lite", ""));
                oik.putExtra("corpid",corpid);
                oik.putExtra("fromfsign",fromfsign);
                oik.putExtra("uid",uid);
                oik.putExtra("corpname",corpname);
                oik.putExtra("corpact",corpact);
                oik.putExtra("corpfit",corpfit);
                // userid is forwarded only when the reply has it; login_lite otherwise gets no
                // such extra.
                if (json_obj.has("userid")) {
                    oik.putExtra("userid", json_obj.getString("userid").toString());
                }

                // Only a key of fitkit triggers parsing of data.customers, and only the first
                // customer's id, sd and ed are forwarded. The sd, ed, mobile, token, vi and s
                // fields are read only when sd exists in that customer object.
                if(json_obj.has("key") && json_obj.getString("key").equals("fitkit")) {
                        ArrayList<Customerjson> customers = new ArrayList<>();
                        JSONArray customerarray = json_obj.getJSONObject("data").getJSONArray("customers");
                        for (int a = 0; a < customerarray.length(); a++) {
                            JSONObject fitkitjson_obj = customerarray.getJSONObject(a);

                            Customerjson customerjson = new Customerjson();
                            customerjson.setId(fitkitjson_obj.getString("id"));
                            customerjson.setName(fitkitjson_obj.getString("name"));
                            customerjson.setEmail(fitkitjson_obj.getString("email"));

                            if(fitkitjson_obj.has("sd")) {
                                customerjson.setSd(fitkitjson_obj.getString("sd"));
                                customerjson.setEd(fitkitjson_obj.getString("ed"));
                                customerjson.setMobile(fitkitjson_obj.getString("mobile"));
                                customerjson.setAt(fitkitjson_obj.getString("token"));
                                customerjson.setVi(fitkitjson_obj.getString("vi"));
                                customerjson.setS(fitkitjson_obj.getString("s"));
                            }
                            customers.add(customerjson);
                        }
                        oik.putExtra("fitkit_id", customers.get(0).getId());
                        oik.putExtra("fitkit_sd", customers.get(0).getSd());
                        oik.putExtra("fitkit_ed", customers.get(0).getEd());
                }
                else {
                    oik.putExtra("fitkit_id", "");
                    oik.putExtra("fitkit_sd", "");
                    oik.putExtra("fitkit_ed", "");
                }

                // Same precedence as in callapi, so login_lite sees the mode that led here.
                if (googlesign) {
                    oik.putExtra("mode", "gsign");
                }
                else if(facebook){
                    oik.putExtra("mode", "fsign");
                }
                else if(normal){
                    oik.putExtra("mode", "formsign");
                }
                // OTPs in the reply are forwarded as given. The id branch below can replace
                // otp_lite with a value read from the database and set eotp_lite to 1.
                if (json_obj.has("mobile-otp")) {
                    oik.putExtra("otp_lite", json_obj.getString("mobile-otp").toString());
                }
                if (json_obj.has("email-otp")) {
                    oik.putExtra("eotp_lite", json_obj.getString("email-otp").toString());
                }
                if(normal){
                    oik.putExtra("password",new Custom_functions().encryptThisString(pass_lite.getText().toString(), null, "SHA512", null));
                }
                else {
                    oik.putExtra("password","");
                }
                oik.putExtra("lite_signup", "yes");
                oik.putExtra("cc", edit_country.getText().toString().replace("+", ""));
                // With a plan in the reply, the premium period starts today and ends tenure minus
                // one days later, so the start day counts as day one. A t of 30 ends 29 days after
                // todaysd, and a t of 1 ends on the same day. A parse failure is only logged,
                // which leaves the calendar at the current time.
                if (json_obj.has("pid")) {
                    oik.putExtra("pid", json_obj.getString("pid").toString());
                    oik.putExtra("epid",json_obj.getString("epid").toString());
                    String tenure = json_obj.getString("t").toString();
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                    Calendar c = Calendar.getInstance();
                    try {
                        c.setTime(sdf.parse(todaysd));
                        //Add number of days in ending date - 1
                        c.add(Calendar.DATE, Integer.parseInt(tenure)-1);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    String output = sdf.format(c.getTime());
                    oik.putExtra("premsd",todaysd);
                    oik.putExtra("premed",output);
                }
                // With an id in the reply, the OTP is read from lite/<cc>/otp/<id>. login_lite
                // opens only when that entry exists, with the stored value as otp_lite and
                // eotp_lite set to 1.
                if(json_obj.has("id")){
                    DatabaseReference mrootref = FirebaseDatabase.getInstance().getReference();
                    mrootref.child("lite").child(edit_country.getText().toString().replace("+","")).child("otp").child(json_obj.getString("id")).addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {
                            if(dataSnapshot.exists()){
                                String otp = dataSnapshot.getValue(String.class);
                                oik.putExtra("otp_lite",otp);
                                oik.putExtra("eotp_lite","1");
                                anim_loader.cancelAnimation();
                                pb.setVisibility(View.GONE);
                                oik.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(oik);
                                finish();
                            }
                        }

                        @Override
                        public void onCancelled(DatabaseError databaseError) {

                        }
                    });
                }
                else{
                    // Without an id, a fitkit reply supplies the OTP from pin and sets eotp_lite
                    // to 1, and login_lite opens at once.
                    if (json_obj.has("key")) {
                        if (json_obj.getString("key").equals("fitkit")) {
                            oik.putExtra("otp_lite", json_obj.getString("pin"));
                            oik.putExtra("eotp_lite", "1");
                        }
                    }
                    anim_loader.cancelAnimation();
                    pb.setVisibility(View.GONE);
                    oik.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(oik);
                    finish();
                }
            }
            else if ((Integer.valueOf(json_obj.get(ctx.getResources().getString(R.string.status)).toString()) == 2)) {
                // Status 2 keeps the user on this form and shows the server's message text in a
                // dialog.
                anim_loader.cancelAnimation();
                pb.setVisibility(View.GONE);
                Custom_functions glv = new Custom_functions();
                glv.sucessdialog(ctx, null, 1, ctx.getResources().getString(R.string.oops), json_obj.getString("msg").toString(), ctx.getResources().getString(R.string.greatbut));
            }
            else if ((Integer.valueOf(json_obj.get(ctx.getResources().getString(R.string.status)).toString()) == 3)) {
                // Status 3 mirrors status 1 without the fitkit customer handling and the pin
                // fallback. It forwards the same extras, OTPs and premium dates and uses the same
                // id-based OTP lookup.
                Intent oik = new Intent(ctx.getApplicationContext(), login_lite.class);
                oik.putExtra("firstname",fname.getText().toString().trim());
                oik.putExtra("endname",lname.getText().toString().trim());
                oik.putExtra("email_lite", email.getText().toString().trim());
                oik.putExtra("mobile_lite", mob_no.getText().toString().trim());
                oik.putExtra("referredby",refid);
                oik.putExtra("refco",refco);
                oik.putExtra("refby", refby);
                oik.putExtra("devid",settings.getString("device_lite", ""));
                oik.putExtra("corpid",corpid);
                oik.putExtra("fromfsign",fromfsign);
                oik.putExtra("uid",uid);
                oik.putExtra("corpname",corpname);
                oik.putExtra("corpact",corpact);
                oik.putExtra("corpfit",corpfit);
                if (json_obj.has("userid")) {
                    oik.putExtra("userid", json_obj.getString("userid").toString());
                }
                if (googlesign) {
                    oik.putExtra("mode", "gsign");
                }
                else if(facebook){
                    oik.putExtra("mode", "fsign");
                }
                else if(normal){
                    oik.putExtra("mode", "formsign");
                }
                if (json_obj.has("mobile-otp")) {
                    oik.putExtra("otp_lite", json_obj.getString("mobile-otp").toString());
                }
                if (json_obj.has("email-otp")) {
                    oik.putExtra("eotp_lite", json_obj.getString("email-otp").toString());
                }
                if(normal){
                    oik.putExtra("password",new Custom_functions().encryptThisString(pass_lite.getText().toString(), null, "SHA512", null));
                }
                else {
                    oik.putExtra("password","");
                }
                oik.putExtra("lite_signup", "yes");
                oik.putExtra("cc", edit_country.getText().toString().replace("+", ""));
                if (json_obj.has("pid")) {
                    oik.putExtra("pid", json_obj.getString("pid").toString());
                    oik.putExtra("epid",json_obj.getString("epid").toString());
                    String tenure = json_obj.getString("t").toString();
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                    Calendar c = Calendar.getInstance();
                    try {
                        c.setTime(sdf.parse(todaysd));
                        //Add number of days in ending date - 1
                        c.add(Calendar.DATE, Integer.parseInt(tenure)-1);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    String output = sdf.format(c.getTime());
                    oik.putExtra("premsd",todaysd);
                    oik.putExtra("premed",output);
                }
                if(json_obj.has("id")){
                    DatabaseReference mrootref = FirebaseDatabase.getInstance().getReference();
                    mrootref.child("lite").child(edit_country.getText().toString().replace("+","")).child("otp").child(json_obj.getString("id")).addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {
                            if(dataSnapshot.exists()){
                                String otp = dataSnapshot.getValue(String.class);
                                oik.putExtra("otp_lite",otp);
                                oik.putExtra("eotp_lite","1");
                                anim_loader.cancelAnimation();
                                pb.setVisibility(View.GONE);
                                oik.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(oik);
                                finish();
                            }
                        }

                        @Override
                        public void onCancelled(DatabaseError databaseError) {

                        }
                    });
                }
                else{
                    anim_loader.cancelAnimation();
                    pb.setVisibility(View.GONE);
                    oik.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(oik);
                    finish();
                }
            }
            else {

                // An unrecognised status stops the loader and leaves the form as it is, so the
                // user can try again.
                anim_loader.cancelAnimation();
                pb.setVisibility(View.GONE);
                Toast.makeText(ctx, ctx.getResources().getString(R.string.err_try), Toast.LENGTH_SHORT).show();
            }

        } catch (JSONException e) {
            anim_loader.cancelAnimation();
            pb.setVisibility(View.GONE);
            Toast.makeText(ctx, ctx.getResources().getString(R.string.SomethingWentWrong), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }

    }

    /**
     * Copies a non-empty field into the intent under key, then writes the intent's value back into
     * the field. With the fresh intent built in selectCountry, an empty field stores nothing and
     * is left unchanged, and a filled one keeps its own text.
     */
    public void persistAndRetrieveFields(Intent intent, TextInputEditText editText, String key) {
        if (editText != null) {
            if (!TextUtils.isEmpty(editText.getText())) {
                intent.putExtra(key, editText.getText().toString());
            }
            if (intent.getStringExtra(key) != null) {
                editText.setText(intent.getStringExtra(key));
            }
        }
    }

    /**
     * Fills a field from the launching intent's extra of the same key. A missing extra or a null
     * field leaves things as they are.
     */
    public void retrieveFields(TextInputEditText editText, String key) {
        Intent intent = getIntent();
        if (editText != null && intent.getStringExtra(key) != null) {
            editText.setText(intent.getStringExtra(key));
        }
    }

    /**
     * Back does not return through the task; it opens slider_signupinfo and finishes this screen.
     */
    @Override
    public void onBackPressed(){
         Intent i = new Intent(ctx,slider_signupinfo.class);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(i);
        finish();
    }

}
