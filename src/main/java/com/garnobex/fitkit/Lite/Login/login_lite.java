package com.garnobex.fitkit.Lite.Login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import com.airbnb.lottie.LottieAnimationView;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.auth.api.phone.SmsRetrieverClient;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FacebookAuthProvider;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.dynamiclinks.DynamicLink;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.ShortDynamicLink;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.WriteBatch;
import com.google.firebase.functions.FirebaseFunctions;
import com.google.firebase.functions.HttpsCallableResult;
import com.garnobex.fitkit.CustomFunctions.Custom_functions;
import com.garnobex.fitkit.CustomFunctions.SmsBroadcastReceiver;
import com.garnobex.fitkit.Firebaseinterfaces.GPHistoryupdate;
import com.garnobex.fitkit.Lite.SignUp.sign_up_lite;
import com.garnobex.fitkit.Lite.litehome;
import com.garnobex.fitkit.Lite.remoteDB.api.RemoteApi;
import com.garnobex.fitkit.Lite.remoteDB.models.Customer;
import com.garnobex.fitkit.Lite.remoteDB.models.SignUpOtp;
import com.garnobex.fitkit.Login.Login;
import com.garnobex.fitkit.Model.Customerjson;
import com.garnobex.fitkit.R;
import com.garnobex.fitkit.Services.Server_post_service;
import com.garnobex.fitkit.Services.Serverpostlistenerinterface;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.inject.Inject;

import org.json.JSONException;
import org.json.JSONObject;

import dagger.hilt.android.AndroidEntryPoint;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@AndroidEntryPoint
public class login_lite extends Hilt_login_lite implements Serverpostlistenerinterface {

    Intent intent;
    Context ctx;
    boolean FreeUsersApi, newDeviceApi;
    SharedPreferences settings;
    TextInputLayout g_otp_1_layout, e_otp_1_layout;
    RelativeLayout lobo, otbo, otpemail, otpsms;
    String mo, eo, lite_iden, forgot_token, referral_code;
    EditText passlite;
    TextView smsresent, smstext, forgot, emailtext, emailresent;
    private static int RC_SIGN_IN = 25;
    FirebaseAuth mAuth;
    GoogleSignInClient mGoogleSignInClient;
    String fitkitId = "";
    String fitkitSd = "";
    String fitkitEd = "";
    SharedPreferences.Editor editor;
    CardView gsbut, fsbut;
    LoginButton fsign;
    FrameLayout pb;
    TextInputEditText m1, g1;
    ImageView pass_img, iv;
    Button sub, otpsub;

    @Inject
    RemoteApi remoteApi;
    CallbackManager callbackManager;
    Dialog dialog;
    CountDownTimer otp_timer, pass_timer, eotp_timer;
    SmsBroadcastReceiver smsBroadcastReceiver;
    private static final int REQ_USER_CONSENT = 200;
    LottieAnimationView anim_loader;
    LinearLayout poweredby;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_lite);

        ctx = this;
        intent = getIntent();
        FreeUsersApi = false;
        newDeviceApi = false;
        forgot_token = "";
        mo = intent.getStringExtra("otp_lite");
        eo = intent.getStringExtra("eotp_lite");
        mAuth = FirebaseAuth.getInstance();

        settings = getSharedPreferences(ctx.getResources().getString(R.string.PREFS_NAME), Context.MODE_PRIVATE);
        editor = settings.edit();
        fsign = findViewById(R.id.login_button);
        iv = findViewById(R.id.back);
        pass_img = findViewById(R.id.passward_img);
        m1 = findViewById(R.id.e_otp_1);
        e_otp_1_layout = findViewById(R.id.e_otp_1_layout);
        g_otp_1_layout = findViewById(R.id.s_otp_1_layout);
        g1 = findViewById(R.id.s_otp_1);
        gsbut = findViewById(R.id.login_but);
        fsbut = findViewById(R.id.sign_in_but);
        emailtext = findViewById(R.id.email_otp_text);
        smsresent = findViewById(R.id.sms_otp_resent);
        emailresent = findViewById(R.id.email_otp_resent);
        smstext = findViewById(R.id.sms_otp_text);
        otpsms = findViewById(R.id.otpbox_sms);
        otpemail = findViewById(R.id.otpbox_email);
        anim_loader = findViewById(R.id.anim_loader);
        pb = findViewById(R.id.loading_screen);
        lobo = findViewById(R.id.loginbox);
        otbo = findViewById(R.id.otpbox);
        passlite = findViewById(R.id.passlite);
        sub = findViewById(R.id.loginsubmit);
        otpsub = findViewById(R.id.otpsubmit);
        forgot = findViewById(R.id.forgot);
        poweredby = findViewById(R.id.powerdby);

        pass_img.setImageDrawable(ctx.getResources().getDrawable(R.drawable.passward_gft));
        poweredby.setVisibility(View.GONE);

        startSmartUserConsent();

        otp_timer = new CountDownTimer(60000, 1000) {

            public void onTick(long millisUntilFinished) {
                long seconds = (millisUntilFinished / 1000) % 60;
                smsresent.setText("Resend OTP in " + seconds);
            }

            public void onFinish() {
                smsresent.setText(ctx.getResources().getString(R.string.resent_mobile_otp));
                smsresent.setEnabled(true);
            }
        };

        pass_timer = new CountDownTimer(45000, 1000) {

            public void onTick(long millisUntilFinished) {
                long seconds = (millisUntilFinished / 1000) % 60;
                forgot.setText(ctx.getResources().getString(R.string.forgot_password) + "  Resend in " + seconds);
            }

            public void onFinish() {
                forgot.setText(ctx.getResources().getString(R.string.forgot_password));
                forgot.setEnabled(true);
            }
        };

        eotp_timer = new CountDownTimer(60000, 1000) {

            public void onTick(long millisUntilFinished) {
                long seconds = (millisUntilFinished / 1000) % 60;
                emailresent.setText("Resend OTP in " + seconds);
            }

            public void onFinish() {
                emailresent.setText(ctx.getResources().getString(R.string.resent_email_otp));
                emailresent.setEnabled(true);
            }
        };

        callbackManager = CallbackManager.Factory.create();
        fsign.setPermissions(Arrays.asList("public_profile", "email"));
        if (!intent.getStringExtra("lite_signup").equals("no")) {
            if (intent.getBooleanExtra("callotpApi", false)) {
                if (Custom_functions.isUnderMaintenance(settings, ctx)) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    new Custom_functions().sucessdialog(ctx, null, 6, ctx.getString(R.string.dialog_header), ctx.getString(R.string.maintenance_body), ctx.getString(R.string.okay));
                                }
                            });
                        }
                    });
                } else {
                    remoteApi.getOtpForSignup(intent.getStringExtra("mobile_lite"), intent.getStringExtra("cc"), "fitkit", settings.getString("version_code", "999"))
                            .enqueue(new Callback<SignUpOtp>() {
                                @Override
                                public void onResponse(Call<SignUpOtp> call, Response<SignUpOtp> response) {
                                    if (!response.isSuccessful()) {
                                        return;
                                    }
                                    handleApiResponse(response.body());
                                }

                                @Override
                                public void onFailure(Call<SignUpOtp> call, Throwable t) {
                                    call.cancel();
                                }
                            });
                }
            }
            lobo.setVisibility(View.INVISIBLE);
            otbo.setVisibility(View.VISIBLE);
            smsresent.setEnabled(false);
            otp_timer.start();
            if (!intent.getBooleanExtra("callotpApi", false)) {
                if (intent.getStringExtra("mode").equals("formsign")) {
                    if (!eo.equals("1")) {
                        otpemail.setVisibility(View.VISIBLE);
                        emailresent.setEnabled(false);
                        eotp_timer.start();
                    }
                } else if (intent.getStringExtra("mode").equals("fsign")) {
                    if (!intent.getBooleanExtra("fromfsign", false)) {
                        if(!eo.equals("1")) {
                            otpemail.setVisibility(View.VISIBLE);
                            emailresent.setEnabled(false);
                            eotp_timer.start();
                        }
                    }
                }
            }
            smstext.setText(getResources().getString(R.string.enter_otp) + intent.getStringExtra("mobile_lite"));
            emailtext.setText(getResources().getString(R.string.enter_otp) + intent.getStringExtra("email_lite"));
            InputMethodManager imm = (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
            }
            smsresent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    smsresent.setEnabled(false);
                    otp_timer.start();
                    callapi("0", settings.getString("api_enc_key", ""), settings.getString("api_enc_method", ""));
                }
            });
            emailresent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    emailresent.setEnabled(false);
                    eotp_timer.start();
                    callapi("1", settings.getString("api_enc_key", ""), settings.getString("api_enc_method", ""));
                }
            });

            m1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    e_otp_1_layout.setError(null);
                }
            });
            g1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    g_otp_1_layout.setError(null);
                }
            });
            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent1 = new Intent(ctx, sign_up_lite.class);
                    intent1.putExtra("mobileNo", intent.getStringExtra("mobile_lite"));
                    intent1.putExtra("email_lite", intent.getStringExtra("email_lite"));
                    intent1.putExtra("firstname", intent.getStringExtra("firstname"));
                    intent1.putExtra("endname", intent.getStringExtra("endname"));
                    intent1.putExtra("mode", intent.getStringExtra("mode"));
                    intent1.putExtra("link_refby", intent.getStringExtra("link_refby"));
                    intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent1);
                    finish();
                }
            });
        } else {
            mGoogleSignInClient = GoogleSignIn.getClient(this, new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestIdToken(getString(R.string.web_client_id)).requestEmail().build());
            if(GoogleSignIn.getLastSignedInAccount(ctx)!=null){
                mGoogleSignInClient.signOut();
            }
            AccessToken accessToken = AccessToken.getCurrentAccessToken();
            boolean isLoggedIn = accessToken != null && !accessToken.isExpired();
            if(isLoggedIn) {
               LoginManager.getInstance().logOut();
            }
            if (intent.getStringExtra("mode").equals("gsign")) {
                anim_loader.playAnimation();
                pb.setVisibility(View.VISIBLE);
                fsign.setVisibility(View.GONE);
                passlite.setVisibility(View.GONE);
                sub.setVisibility(View.GONE);
                forgot.setVisibility(View.GONE);
                fsbut.setVisibility(View.GONE);
                startActivityForResult(mGoogleSignInClient.getSignInIntent(), RC_SIGN_IN);
            } else if (intent.getStringExtra("mode").equals("fsign")) {
                anim_loader.playAnimation();
                pb.setVisibility(View.VISIBLE);
                passlite.setVisibility(View.GONE);
                sub.setVisibility(View.GONE);
                forgot.setVisibility(View.GONE);
                gsbut.setVisibility(View.GONE);
                fsign.performClick();
            } else {
                fsign.setVisibility(View.GONE);
                gsbut.setVisibility(View.GONE);
                fsbut.setVisibility(View.GONE);
            }
        }
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {

            @Override
            public void onSuccess(LoginResult loginResult) {
                handleSignInResultFacebook(loginResult.getAccessToken());
            }

            @Override
            public void onCancel() {
                Toast.makeText(ctx, "Login cancelled", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(FacebookException error) {
                Toast.makeText(ctx, error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
        sub.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                anim_loader.playAnimation();
                pb.setVisibility(View.VISIBLE);
                Custom_functions cf = new Custom_functions();
                if (passlite.getText().toString().equals(intent.getStringExtra("password")) || cf.encryptThisString(passlite.getText().toString(), null, "SHA512", null).equals(intent.getStringExtra("password"))) {
                    mauthfb();
                } else {
                    anim_loader.cancelAnimation();
                    pb.setVisibility(View.GONE);
                    Toast.makeText(ctx, ctx.getResources().getString(R.string.passcheck), Toast.LENGTH_SHORT).show();
                }
            }

        });
        otpsub.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                final String[] motp = {""};
                anim_loader.playAnimation();
                pb.setVisibility(View.VISIBLE);
                try {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                motp[0] = m1.getText().toString();
                String emailOtp = g1.getText().toString();
                if (!fitkitId.equals("")){
                    Custom_functions.checkEncVersionAndUpdateIfRequired(new Custom_functions.onEncKeyUpdated() {
                        @Override
                        public void onUpdated(String encKey, String encMethod, String maintenanceString, String fbEncKey, String domain) {
                            Custom_functions cf = new Custom_functions();
                            motp[0] = cf.encryptThisString(encKey+ "|" + motp[0], null, encMethod, null);
                            if (mo != null && motp[0].equals(mo)){
                                createUser();
                            }else {
                                anim_loader.cancelAnimation();
                                pb.setVisibility(View.GONE);
                                e_otp_1_layout.setError("Invalid otp");
                            }
                        }
                    }, settings);

                } else if (mo != null && eo != null && motp[0].equals(mo) && emailOtp.equals(eo)) {
                    createUser();
                } else if (mo != null && motp[0].equals(mo)) {
                    if (eo == null || !emailOtp.equals(eo)) {
                        if (!intent.getStringExtra("mode").equals("gsign")
                                && !intent.getBooleanExtra("fromfsign", false)
                                && !eo.equals("1")) {
                            anim_loader.cancelAnimation();
                            pb.setVisibility(View.GONE);
                            g_otp_1_layout.setError("Invalid otp");
                        } else {
                            createUser();
                        }
                    }
                } else {
                    anim_loader.cancelAnimation();
                    pb.setVisibility(View.GONE);
                    e_otp_1_layout.setError("Invalid otp");
                }
            }
        });

        forgot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                forgot.setEnabled(false);
                if (intent.getStringExtra("lapa") != null) {
                    if (intent.getStringExtra("lapa").equals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()))) {
                        Toast.makeText(ctx, ctx.getResources().getString(R.string.pas_chk4), Toast.LENGTH_SHORT).show();
                        forgot.setEnabled(true);
                    } else {
                        callFb(!settings.getString("pass_token_url" + Calendar.getInstance().get(Calendar.DAY_OF_YEAR), "").equals(""));
                    }
                } else {
                    callFb(!settings.getString("pass_token_url" + Calendar.getInstance().get(Calendar.DAY_OF_YEAR), "").equals(""));
                }
            }
        });
    }

    private void startSmartUserConsent() {
        SmsRetrieverClient client = SmsRetriever.getClient(this);
        client.startSmsUserConsent(null);
    }

    private void handleApiResponse(SignUpOtp response) {
        if (response.getStatus() == 1) {
            if (response.getKey()!=null && response.getKey().equals("fitkit")) {
                List<Customerjson> Fitkitranking = new ArrayList<Customerjson>();
                for (Customer customer : response.getData().getCustomers()) {
                    Customerjson ck = new Customerjson();
                    ck.setId(customer.getId());
                    ck.setName(customer.getName());
                    ck.setEmail(customer.getEmail());
                    if (customer.getSd()!=null) {
                        ck.setSd(customer.getSd());
                        ck.setEd(customer.getEd());
                        ck.setMobile(customer.getMobile());
                        ck.setAt(customer.getToken());
                        ck.setVi(customer.getVi());
                        ck.setS(customer.getS());
                    }
                    Fitkitranking.add(ck);
                }
                fitkitId = Fitkitranking.get(0).getId();
                fitkitSd = Fitkitranking.get(0).getSd();
                fitkitEd = Fitkitranking.get(0).getEd();
            }
            if (response.getId() == null) {
                if (response.getKey()!=null && response.getKey().equals("fitkit")) {
                    mo = response.getPin();
                    eo = "1";
                }
            } else {
                FirebaseDatabase.getInstance().getReference().child("lite").child(intent.getStringExtra("cc")).child("otp").child(response.getId()).addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                        if (snapshot.exists()) {
                            mo = snapshot.getValue(String.class);
                            eo = "1";
                        }
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError error) {

                    }
                });
            }
        } else if (response.getStatus() == 2) {
            Intent intent1 = new Intent(ctx, sign_up_lite.class);
            intent1.putExtra("mobileNo", intent.getStringExtra("mobile_lite"));
            intent1.putExtra("email_lite", intent.getStringExtra("email_lite"));
            intent1.putExtra("firstname", intent.getStringExtra("firstname"));
            intent1.putExtra("endname", intent.getStringExtra("endname"));
            intent1.putExtra("mode", intent.getStringExtra("mode"));
            intent1.putExtra("link_refby", intent.getStringExtra("link_refby"));
            intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            Custom_functions cf = new Custom_functions();
            cf.sucessdialog(ctx, intent1, 0, ctx.getResources().getString(R.string.oops), response.getMsg(), ctx.getResources().getString(R.string.greatbut));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (otp_timer != null) {
            otp_timer.cancel();
        }
        if (pass_timer != null) {
            pass_timer.cancel();
        }
        if (eotp_timer != null) {
            eotp_timer.cancel();
        }
    }

    private void callapi(String status, String key, String method) {
        Custom_functions cf = new Custom_functions();
        String URL = "lite/resendotp?access-token=" + cf.getAccToken();

        JSONObject dataSend = new JSONObject();
        try {
            dataSend.put("cc", intent.getStringExtra("cc"));
            if (status.equals("0")) {
                dataSend.put("em", "");
                dataSend.put("pn", intent.getStringExtra("mobile_lite"));
            } else {
                dataSend.put("em", intent.getStringExtra("email_lite"));
                dataSend.put("pn", "");
            }
        } catch (JSONException e) {
            anim_loader.cancelAnimation();
            pb.setVisibility(View.GONE);
            Toast.makeText(ctx, ctx.getResources().getString(R.string.SomethingWentWrong), Toast.LENGTH_SHORT).show();
        }
        String encrypted = cf.encryptThisString(key, "resendotp", method, dataSend);
        editor.putString("postapitoken", encrypted);
        editor.apply();
        Server_post_service sps = new Server_post_service(this, ctx, dataSend);
        if (cf.isInternetWorking(ctx))
            sps.execute(URL);
        else{
            anim_loader.cancelAnimation();
            pb.setVisibility(View.GONE);
            Toast.makeText(ctx, ctx.getResources().getString(R.string.NoInternetFoundCheckInternet), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onBackPressed() {
        Intent intent1 = new Intent(ctx, Login.class);
        intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent1);
        finish();
    }

    private void mauthfb() {
        if (!settings.getString("anonymous", "").equals("1")) {
            mAuth = FirebaseAuth.getInstance();
            mAuth.signInAnonymously()
                    .addOnCompleteListener((Activity) ctx, new OnCompleteListener<AuthResult>() {
                        @Override
                        public void onComplete(@NonNull Task<AuthResult> task) {
                            if (task.isSuccessful()) {
                                gotoHome();
                            } else {
                                Toast.makeText(getApplicationContext(), "Authentication failed.",
                                        Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
        } else {
            gotoHome();
        }
    }

    private void callFb(boolean prt) {
        try {
            dialog = new Dialog(ctx);
            dialog.setContentView(R.layout.lite_pass_reset);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            Window window = dialog.getWindow();
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            final FrameLayout loader = dialog.findViewById(R.id.pb_repass);
            final EditText email_edit = (EditText) dialog.findViewById(R.id.repa1);
            TextView ok = dialog.findViewById(R.id.ok);
            TextView cancel = (TextView) dialog.findViewById(R.id.cancel);

            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    forgot.setEnabled(true);
                    dialog.dismiss();
                }
            });
            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loader.setVisibility(View.VISIBLE);
                    if (email_edit.getText().toString().trim().equalsIgnoreCase(intent.getStringExtra("email_lite"))) {
                        if (prt) {
                            forgot_token = settings.getString("pass_token" + Calendar.getInstance().get(Calendar.DAY_OF_YEAR), "");
                            Custom_functions.checkEncVersionAndUpdateIfRequired(new Custom_functions.onEncKeyUpdated() {
                                @Override
                                public void onUpdated(String encKey, String encMethod, String maintenanceString, String fbEncKey, String domain) {
                                    callForgotApi(settings.getString("pass_token_url" + Calendar.getInstance().get(Calendar.DAY_OF_YEAR), ""), loader, encKey, encMethod);
                                }
                            }, settings);
                        } else {
                            // The reset token is a secret, so it needs an unpredictable generator
                            Random random = new SecureRandom();
                            int token1 = 16;

                            StringBuilder data1 = new StringBuilder(token1);
                            for (int i = 0; i < token1; i++) {
                                data1.append("0123qwerty456789uiopABCDEFGasdfghjklzxcvbnm".charAt(random.nextInt("0123qwerty456789uiopABCDEFGasdfghjklzxcvbnm".length())));
                            }
                            forgot_token = data1.toString();

                            FirebaseDynamicLinks.getInstance().createDynamicLink()
                                    .setLink(Uri.parse("https://www.wellness-app.example/app/reset-password?token=" + forgot_token))
                                    .setDomainUriPrefix("https://app.wellness-app.example/links")
                                    .setAndroidParameters(
                                            new DynamicLink.AndroidParameters.Builder("com.garnobex.fitkit").build())
                                    .buildShortDynamicLink(com.google.firebase.dynamiclinks.ShortDynamicLink.Suffix.SHORT
                                    )
                                    .addOnCompleteListener(new OnCompleteListener<ShortDynamicLink>() {
                                        @Override
                                        public void onComplete(@NonNull Task<ShortDynamicLink> task) {
                                            if (task.isSuccessful()) {
                                                Uri shortLink = task.getResult().getShortLink();
                                                if(shortLink!=null) {
                                                    Custom_functions.checkEncVersionAndUpdateIfRequired(new Custom_functions.onEncKeyUpdated() {
                                                        @Override
                                                        public void onUpdated(String encKey, String encMethod, String maintenanceString, String fbEncKey, String domain) {
                                                            callForgotApi(shortLink.toString(), loader, encKey, encMethod);
                                                        }
                                                    }, settings);
                                                } else {
                                                    forgot.setEnabled(true);
                                                    dialog.dismiss();
                                                    Toast.makeText(ctx, ctx.getResources().getString(R.string.SomethingWentWrong), Toast.LENGTH_SHORT).show();
                                                }
                                            } else {
                                                forgot.setEnabled(true);
                                                dialog.dismiss();
                                                Toast.makeText(ctx, ctx.getResources().getString(R.string.SomethingWentWrong), Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    });
                        }
                    } else {
                        forgot.setEnabled(true);
                        loader.setVisibility(View.GONE);
                        Toast.makeText(ctx, ctx.getResources().getString(R.string.email_pass_chk), Toast.LENGTH_SHORT).show();
                    }
                }
            });
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void callForgotApi(String Link, FrameLayout loader, String key, String method) {
        Custom_functions cf = new Custom_functions();
        String URL = "lite/forgotpassword?access-token=" + cf.getAccToken();

        JSONObject dataSend = new JSONObject();
        try {
            dataSend.put("cc", intent.getStringExtra("cc"));
            dataSend.put("em", intent.getStringExtra("email_lite"));
            dataSend.put("l", Link);
            dataSend.put("m", intent.getStringExtra("mobile_lite"));
            dataSend.put("n", intent.getStringExtra("firstname"));
        } catch (JSONException e) {
            loader.setVisibility(View.GONE);
            Toast.makeText(ctx, ctx.getResources().getString(R.string.SomethingWentWrong), Toast.LENGTH_SHORT).show();
        }
        String encrypted = cf.encryptThisString(key, "forgotpassword", method, dataSend);
        editor.putString("postapitoken", encrypted);
        editor.apply();
        Server_post_service sps = new Server_post_service(this, ctx, dataSend);
        if (cf.isInternetWorking(ctx)) {
            editor.putString("pass_token" + Calendar.getInstance().get(Calendar.DAY_OF_YEAR), forgot_token);
            editor.putString("pass_token_url" + Calendar.getInstance().get(Calendar.DAY_OF_YEAR), Link);
            editor.apply();
            sps.execute(URL);
        } else {
            loader.setVisibility(View.GONE);
            Toast.makeText(ctx, ctx.getResources().getString(R.string.NoInternetFoundCheckInternet), Toast.LENGTH_SHORT).show();
        }
    }

    private void createUser() {
        Custom_functions cf = new Custom_functions();
        String datetime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        String fname = intent.getStringExtra("firstname");
        String lname = intent.getStringExtra("endname");
        String s1;
        String rnm;
        int l;
        if (fname.length() <= 4) {
            l = fname.length();
            s1 = fname;
        } else {
            l = 4;
            s1 = fname.substring(0, l);
        }
        Random random = new Random();
        int token1 = 8 - l;
        StringBuilder data1 = new StringBuilder(token1);
        for (int k = 0; k < token1; k++) {
            data1.append("0123qwerty456789uiopasdfghjklzxcvbnm".charAt(random.nextInt("0123qwerty456789uiopasdfghjklzxcvbnm".length())));
        }
        rnm = data1.toString();
        rnm = (s1.toUpperCase()) + (rnm.toUpperCase());
        final String num = intent.getStringExtra("mobile_lite");
        final FirebaseFirestore db = FirebaseFirestore.getInstance();
        String cc = intent.getStringExtra("cc");
        String rb = intent.getStringExtra("referredby");
        String refco = intent.getStringExtra("refco");
        String corp = intent.getStringExtra("corpid");
        String cn = intent.getStringExtra("corpname");
        String ca = intent.getStringExtra("corpact");
        String cf1 = intent.getStringExtra("corpfit");
        String finalNum = num;
        String finalRnm = rnm;
        Map<String, Object> employee = new HashMap<>();
        employee.put("s", "1");
        employee.put("id", intent.getStringExtra("uid"));
        employee.put("f", fname);
        employee.put("l", lname);
        employee.put("e", intent.getStringExtra("email_lite"));
        employee.put("mn", intent.getStringExtra("mobile_lite"));
        employee.put("li", finalNum);
        employee.put("mo", intent.getStringExtra("mode"));
        employee.put("ref", finalRnm);
        employee.put("pw", intent.getStringExtra("password"));
        employee.put("dt", datetime);
        employee.put("v", settings.getString("appversion", ""));
        employee.put("di", intent.getStringExtra("devid"));
        employee.put("lalo", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
        employee.put("cc", cc);
        employee.put("cic", "");
        employee.put("ci", corp);
        employee.put("ms", "");
        employee.put("cn", cn);
        if (!fitkitId.equals("")) {
            employee.put("fid", fitkitId);
            employee.put("fitsd", fitkitSd);
            employee.put("fited", fitkitEd);
        } else {
            employee.put("fid", "");
            employee.put("fitsd", "");
            employee.put("fited", "");
        }
        if (rb != null) {
            employee.put("rb", rb);
        } else if (refco != null) {
            employee.put("rb", intent.getStringExtra("refby"));
        } else {
            employee.put("rb", "");
        }
        if (intent.getStringExtra("userid")!=null){
            employee.put("empid", intent.getStringExtra("userid"));
        }
        if (eo != null && !eo.equals("1") || intent.getStringExtra("mode").equals("gsign")) {
            employee.put("ev", "1");
        } else {
            employee.put("ev", "");
        }

        WriteBatch batch = db.batch();
        DocumentReference documentReference = db.collection("liteusers_" + cc).document(num);
        batch.set(documentReference, employee);
        if (intent.getStringExtra("pid") != null) {
            Map<String, Object> subscription = new HashMap<>();
            subscription.put("pid", intent.getStringExtra("pid"));
            subscription.put("epi", intent.getStringExtra("epid"));
            subscription.put("sd", intent.getStringExtra("premsd"));
            subscription.put("ed", intent.getStringExtra("premed"));
            subscription.put("s", "2");
            subscription.put("ft", "1");
            FirebaseDatabase.getInstance().getReference().child("lite").child(cc).child("subscriptions").child(num)
                    .setValue(subscription).addOnSuccessListener(new OnSuccessListener<Void>() {
                @Override
                public void onSuccess(Void aVoid) {
                    batchCommit(batch, corp, finalNum, finalRnm, fname, lname, ca, cf1, cn, cc);
                }
            });
        } else {
            if (rb != null || refco != null) {
                if (refco == null) {
                    refco = "10";
                }
                Map<String, Object> history = new HashMap<>();
                history.put("p", refco);
                history.put("d", "Sign up using referral code");
                Map<String, Object> gpHistory = new HashMap<>();
                String date = "" + (long) Math.round(new Date().getTime() / 1000);
                gpHistory.put("te", refco);
                gpHistory.put(date, history);
                FirebaseDatabase.getInstance().getReference().child("lite").child(cc).child("GPHistory").child(num)
                        .setValue(gpHistory).addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        if (rb != null) {
                            Custom_functions custom_functions = new Custom_functions();
                            custom_functions.updateGPSignUp(cc, 10L, "rf|" + fname, rb, new GPHistoryupdate() {
                                @Override
                                public void onCallback(boolean value) {
                                    if (value) {
                                        editor.putString("countrycode", cc);
                                        editor.apply();
                                        custom_functions.UpdateChallengeData(ctx, "5", settings, rb, new GPHistoryupdate() {
                                            @Override
                                            public void onCallback(boolean value) {
                                                if (value) {
                                                    batchCommit(batch, corp, finalNum, finalRnm, fname, lname, ca, cf1, cn, cc);
                                                }
                                            }
                                        });
                                    }
                                }
                            });
                        }else {
                            batchCommit(batch, corp, finalNum, finalRnm, fname, lname, ca, cf1, cn, cc);
                        }
                    }
                });
            }else {
                batchCommit(batch, corp, finalNum, finalRnm, fname, lname, ca, cf1, cn, cc);
            }
        }
    }

    private void batchCommit(WriteBatch batch, String corp, String finalNum, String finalRnm, String fname, String lname, String ca, String cf1, String cn, String cc) {
        batch.commit().addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                if (task.isSuccessful()) {
                    if (corp.equals("1")) {
                        lite_iden = finalNum;
                        referral_code = finalRnm;
                        callRegisterFreeApi(intent.getStringExtra("mobile_lite"), cc, settings.getString("api_enc_key", ""), settings.getString("api_enc_method", ""));
                    } else {
                        editor = settings.edit();
                        editor.putString("lite_login_final", "yes");
                        editor.putString("app_p", intent.getStringExtra("password"));
                        editor.putString("lite_id", finalNum);
                        editor.putString("mobile_lite", intent.getStringExtra("mobile_lite"));
                        editor.putString("email_lite", intent.getStringExtra("email_lite"));
                        editor.putString("firstname", fname);
                        editor.putString("endname", lname);
                        editor.putString("ms", "");
                        editor.putString("corpid", corp);
                        if (intent.getStringExtra("userid")!=null){
                            editor.putString("emp_id", intent.getStringExtra("userid"));
                        }
                        editor.putString("corpname", cn);
                        editor.putString("corpact", ca);
                        editor.putString("corpfit", cf1);
                        editor.putString("fitkit_id", "");
                        editor.putString("fitkit_sd", "");
                        editor.putString("fitkit_ed", "");
                        editor.putString("countrycode", cc);
                        editor.putString("citycode", "");
                        editor.putString("acesstoken", Calendar.getInstance().getTimeInMillis()+"|"+ intent.getStringExtra("mobile_lite"));
                        editor.putString("ref_code", finalRnm);
                        editor.putInt("gpStepAdShownDay", Calendar.getInstance().get(Calendar.DAY_OF_YEAR));
                        editor.apply();
                        Intent it = new Intent(ctx, litehome.class);
                        it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(it);
                        finish();

                    }
                } else {
                    anim_loader.cancelAnimation();
                    pb.setVisibility(View.GONE);
                    Toast.makeText(ctx, getResources().getString(R.string.SomethingWentWrong), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void callRegisterFreeApi(String lite_c, String cc, String key, String method) {
        Custom_functions cf = new Custom_functions();
        String URL = "lite/register-freeusers?access-token=" + cf.getAccToken();

        JSONObject dataSend = new JSONObject();
        try {
            dataSend.put("cc", cc);
            dataSend.put("m", lite_c);
            dataSend.put("os", "a");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String encrypted = cf.encryptThisString(key, "register-freeusers", method, dataSend);
        editor.putString("postapitoken", encrypted);
        editor.apply();
        Server_post_service sps = new Server_post_service(this, ctx, dataSend);
        if (cf.isInternetWorking(ctx)) {
            FreeUsersApi = true;
            sps.execute(URL);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RC_SIGN_IN) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            handleSignInResult(task);
        } else if (requestCode == REQ_USER_CONSENT) {
            if (resultCode == RESULT_OK && data != null) {
                // The whole SMS text is returned; the code is extracted with a regex
                String message = data.getStringExtra(SmsRetriever.EXTRA_SMS_MESSAGE);
                getOtpFromMessage(message);
            }
        } else {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void getOtpFromMessage(String message) {
        if (message.toLowerCase(Locale.ROOT).contains("garnobex")) {
            Pattern otpPattern = Pattern.compile("(|^)\\d{6}");
            Matcher matcher = otpPattern.matcher(message);
            if (matcher.find()) {
                m1.setText(matcher.group(0));

                otpsub.performClick();
            }
        }else {
            Toast.makeText(ctx, "We were unable to read otp automatically, Please enter otp manually.", Toast.LENGTH_SHORT).show();
        }
    }

    private void registerBroadcastReceiver() {
        smsBroadcastReceiver = new SmsBroadcastReceiver();

        smsBroadcastReceiver.smsBroadcastReceiverListener = new SmsBroadcastReceiver.SmsBroadcastReceiverListener() {
            @Override
            public void onSuccess(Intent intent) {
                startActivityForResult(intent, REQ_USER_CONSENT);
            }

            @Override
            public void onFailure() {

            }
        };
        IntentFilter intentFilter = new IntentFilter(SmsRetriever.SMS_RETRIEVED_ACTION);
        registerReceiver(smsBroadcastReceiver, intentFilter, SmsRetriever.SEND_PERMISSION, null);
    }

    @Override
    protected void onStart() {
        super.onStart();
        registerBroadcastReceiver();
    }

    @Override
    protected void onStop() {
        super.onStop();
        unregisterReceiver(smsBroadcastReceiver);
    }

    private void handleSignInResult(Task<GoogleSignInAccount> completedTask) {
        try {
            final GoogleSignInAccount account = completedTask.getResult(ApiException.class);
            if (account != null) {
                AuthCredential credential = GoogleAuthProvider.getCredential(account.getIdToken(), null);
                String uid = intent.getStringExtra("uid");
                String aid = account.getId();
                if (uid.equals(aid)) {
                    if (mAuth.getCurrentUser() != null) {
                        mAuth.signOut();
                        editor.putString("anonymous", "");
                        editor.apply();
                    }
                    mAuth.signInWithCredential(credential)
                            .addOnCompleteListener((Activity) ctx, new OnCompleteListener<AuthResult>() {
                                @Override
                                public void onComplete(@NonNull Task<AuthResult> task) {
                                    if (task.isSuccessful()) {
                                        gotoHome();
                                    } else {
                                        final Snackbar snackbar = Snackbar.make(findViewById(R.id.main_layout), "Authentication Failed.", Snackbar.LENGTH_SHORT);
                                        snackbar.show();

                                    }
                                }
                            });
                } else {
                    mGoogleSignInClient.signOut();
                    Toast.makeText(ctx, "This email is not linked with provided phone number.", Toast.LENGTH_SHORT).show();
                    Intent intent1 = new Intent(ctx, Login.class);
                    intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent1);
                    finish();
                }
            } else {
                Toast.makeText(ctx, getResources().getString(R.string.SomethingWentWrong), Toast.LENGTH_SHORT).show();
            }
        } catch (ApiException e) {
            anim_loader.cancelAnimation();
            pb.setVisibility(View.GONE);
            Toast.makeText(ctx, getResources().getString(R.string.err_try), Toast.LENGTH_SHORT).show();
        }
    }

    private void handleSignInResultFacebook(AccessToken token) {
        AuthCredential credential = FacebookAuthProvider.getCredential(token.getToken());
        String uid = intent.getStringExtra("uid");
        String aid = token.getUserId();
        if (uid.equals(aid)) {
            if (mAuth.getCurrentUser() != null) {
                mAuth.signOut();
                editor.putString("anonymous", "");
                editor.apply();
            }
            mAuth.signInWithCredential(credential)
                    .addOnCompleteListener((Activity) ctx, new OnCompleteListener<AuthResult>() {
                        @Override
                        public void onComplete(@NonNull Task<AuthResult> task) {
                            if (task.isSuccessful()) {
                                gotoHome();
                            } else {
                                Toast.makeText(login_lite.this, "Authentication failed.",
                                        Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
        } else {
            LoginManager.getInstance().logOut();
            final Snackbar snackbar = Snackbar.make(findViewById(R.id.main_layout), "This facebook account is not linked with provided phone number.", Snackbar.LENGTH_SHORT);
            snackbar.show();
        }
    }

    private void gotoHome() {
        FirebaseFirestore.getInstance().collection("liteusers_" + intent.getStringExtra("cc")).document(intent.getStringExtra("lite_id"))
                .update("di", settings.getString("device_lite", ""), "lalo", new SimpleDateFormat("yyyy-MM-dd").format(new Date())).addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                if (intent.getStringExtra("old_device") != null) {
                    Custom_functions.checkEncVersionAndUpdateIfRequired(new Custom_functions.onEncKeyUpdated() {
                        @Override
                        public void onUpdated(String encKey, String encMethod, String maintenanceString, String fbEncKey, String domain) {
                            callDeviceApi(intent.getStringExtra("old_device"), settings.getString("device_lite", ""), encKey, encMethod);
                        }
                    }, settings);
                } else {
                    settings = getSharedPreferences(ctx.getResources().getString(R.string.PREFS_NAME), Context.MODE_PRIVATE);
                    editor = settings.edit();
                    editor.putString("lite_login_final", "yes");
                    editor.putString("app_p", intent.getStringExtra("password"));
                    editor.putString("lite_id", intent.getStringExtra("lite_id"));
                    editor.putString("mobile_lite", intent.getStringExtra("mobile_lite"));
                    editor.putString("email_lite", intent.getStringExtra("email_lite"));
                    editor.putString("firstname", intent.getStringExtra("firstname"));
                    editor.putString("endname", intent.getStringExtra("endname"));
                    editor.putString("ms", intent.getStringExtra("ms"));
                    editor.putString("corpid", intent.getStringExtra("ci"));
                    editor.putString("gid", intent.getStringExtra("gid"));
                    if (intent.getStringExtra("empid")!=null){
                        editor.putString("emp_id", intent.getStringExtra("empid"));
                    }
                    editor.putString("corpname", intent.getStringExtra("cn"));
                    editor.putString("fitkit_id", fitkitId);
                    editor.putString("fitkit_sd", fitkitSd);
                    editor.putString("fitkit_ed", fitkitEd);
                    editor.putString("countrycode", intent.getStringExtra("cc"));
                    editor.putString("citycode", intent.getStringExtra("cic"));
                    editor.putString("acesstoken", Calendar.getInstance().getTimeInMillis()+"|"+ intent.getStringExtra("mobile_lite"));
                    editor.putString("ref_code", intent.getStringExtra("ref_code"));
                    editor.apply();

                    FirebaseDatabase.getInstance().getReference().child("lite").child(intent.getStringExtra("cc")).child("subscriptions").child(intent.getStringExtra("lite_id")).addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(@NonNull DataSnapshot snapshot) {
                            if (snapshot.exists()) {
                                editor.putString("pid", snapshot.child("pid").getValue(String.class));
                                editor.putString("premium_sd", snapshot.child("sd").getValue(String.class));
                                editor.putString("premium_ed", snapshot.child("ed").getValue(String.class));
                                editor.putString("premium_status", snapshot.child("s").getValue(String.class));
                                editor.putString("premium_free_trial", snapshot.child("ft").getValue(String.class));
                                editor.putString("premium_enc", snapshot.child("epi").getValue(String.class));
                                editor.apply();
                                Intent intent1 = new Intent(ctx.getApplicationContext(), litehome.class);
                                intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                ctx.startActivity(intent1);
                                ((Activity) ctx).finish();
                            } else {
                                if (!new Custom_functions().isFitkit(settings, false)) {

                                    FirebaseDatabase.getInstance().getReference().child("lite").child(intent.getStringExtra("cc")).child("users").child(intent.getStringExtra("lite_id")).addListenerForSingleValueEvent(new ValueEventListener() {
                                        @Override
                                        public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                                            if (dataSnapshot != null) {
                                                if (dataSnapshot.exists()) {
                                                    editor.putString("ven_id_end", dataSnapshot.child("ed").getValue(String.class));
                                                    editor.putString("ven_id_start", dataSnapshot.child("sd").getValue(String.class));
                                                    editor.putString("ven_id_lite", dataSnapshot.child("vi").getValue(String.class));
                                                    editor.putString("ven_status", dataSnapshot.child("s").getValue(String.class));
                                                    editor.putString("ven_token", dataSnapshot.child("at").getValue(String.class));
                                                    editor.apply();
                                                    if (settings.getString("ven_status", "").equals("1")) {
                                                        Intent i = new Intent(ctx.getApplicationContext(), litehome.class);
                                                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                                        ctx.startActivity(i);
                                                        ((Activity) ctx).finish();
                                                    } else {
                                                        Intent i = new Intent(ctx.getApplicationContext(), Login.class);
                                                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                                        Custom_functions customfunctions = new Custom_functions();
                                                        if (settings.getString("ven_status", "").equals("2")) {
                                                            customfunctions.sucessdialog(ctx, i, 0, ctx.getResources().getString(R.string.oops), ctx.getResources().getString(R.string.veninact), ctx.getResources().getString(R.string.greatbut));
                                                        } else {
                                                            customfunctions.sucessdialog(ctx, i, 0, ctx.getResources().getString(R.string.oops), ctx.getResources().getString(R.string.ven_in_act), ctx.getResources().getString(R.string.greatbut));

                                                        }
                                                    }
                                                } else {
                                                    Intent i = new Intent(ctx.getApplicationContext(), litehome.class);
                                                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                                    ctx.startActivity(i);
                                                    ((Activity) ctx).finish();
                                                }
                                            } else {
                                                Intent i = new Intent(ctx.getApplicationContext(), litehome.class);
                                                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                                ctx.startActivity(i);
                                                ((Activity) ctx).finish();
                                            }
                                        }

                                        @Override
                                        public void onCancelled(@NonNull DatabaseError error) {

                                        }
                                    });
                                } else {
                                    Intent intent1 = new Intent(ctx.getApplicationContext(), litehome.class);
                                    intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    ctx.startActivity(intent1);
                                    ((Activity) ctx).finish();
                                }
                            }
                        }

                        @Override
                        public void onCancelled(@NonNull DatabaseError error) {

                        }
                    });
                }
            }
        });
    }

    private void callDeviceApi(String old_device, String device_lite, String key, String method) {
        Custom_functions cf = new Custom_functions();
        String URL = "lite/refresh-deviceid?access-token=" + cf.getAccToken();

        JSONObject dataSend = new JSONObject();
        try {
            dataSend.put("cc", intent.getStringExtra("cc"));
            dataSend.put("ci", intent.getStringExtra("ci"));
            dataSend.put("ndi", device_lite);
            dataSend.put("odi", old_device);
            dataSend.put("uid", intent.getStringExtra("lite_id"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String encrypted = cf.encryptThisString(key, "refresh-deviceid", method, dataSend);
        editor.putString("postapitoken", encrypted);
        editor.apply();
        Server_post_service sps = new Server_post_service(this, ctx, dataSend);
        if (cf.isInternetWorking(ctx)) {
            newDeviceApi = true;
            sps.execute(URL);
        }
    }

    @Override
    public void onresponse(String jobj) {
        try {
            JSONObject obj = new JSONObject(jobj);
            if (FreeUsersApi) {
                FreeUsersApi = false;
                editor.putInt("gpStepAdShownDay", Calendar.getInstance().get(Calendar.DAY_OF_YEAR));
                editor.apply();
                GoToHome((obj.get(ctx.getResources().getString(R.string.status)).toString()));
            } else if (newDeviceApi) {
                newDeviceApi = false;
                gotoHomePage();
            } else {
                startSmartUserConsent();
                if (Integer.valueOf(obj.get(ctx.getResources().getString(R.string.status)).toString()) == 1) {
                    if (obj.has("mobile-otp")) {
                        anim_loader.cancelAnimation();
                        pb.setVisibility(View.GONE);
                        mo = obj.getString("mobile-otp").toString();

                        Custom_functions customfunctions = new Custom_functions();
                        customfunctions.sucessdialog(ctx, null, 1, ctx.getResources().getString(R.string.great), ctx.getResources().getString(R.string.otpresent), ctx.getResources().getString(R.string.greatbut));

                    } else if (obj.has("email-otp")) {
                        anim_loader.cancelAnimation();
                        pb.setVisibility(View.GONE);
                        eo = obj.getString("email-otp").toString();

                        Custom_functions customfunctions = new Custom_functions();
                        customfunctions.sucessdialog(ctx, null, 1, ctx.getResources().getString(R.string.great), ctx.getResources().getString(R.string.otpresent), ctx.getResources().getString(R.string.greatbut));

                    } else {
                        updateUserData();
                    }
                } else if (Integer.valueOf(obj.get(ctx.getResources().getString(R.string.status)).toString()) == 2) {
                    anim_loader.cancelAnimation();
                    pb.setVisibility(View.GONE);
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    Custom_functions customfunctions = new Custom_functions();
                    customfunctions.sucessdialog(ctx, null, 1, ctx.getResources().getString(R.string.info), obj.getString("msg").toString(), ctx.getResources().getString(R.string.greatbut));

                } else {
                    anim_loader.cancelAnimation();
                    pb.setVisibility(View.GONE);
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    Toast.makeText(ctx, ctx.getResources().getString(R.string.SomethingWentWrong), Toast.LENGTH_SHORT).show();
                }
            }
        } catch (Exception e) {
            anim_loader.cancelAnimation();
            pb.setVisibility(View.GONE);
            if (dialog != null) {
                dialog.dismiss();
            }
            Toast.makeText(ctx, ctx.getResources().getString(R.string.SomethingWentWrong), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    private void GoToHome(String status_free) {
        editor = settings.edit();
        editor.putString("lite_login_final", "yes");
        editor.putString("app_p", intent.getStringExtra("password"));
        editor.putString("lite_id", lite_iden);
        editor.putString("mobile_lite", intent.getStringExtra("mobile_lite"));
        editor.putString("email_lite", intent.getStringExtra("email_lite"));
        editor.putString("firstname", intent.getStringExtra("firstname"));
        editor.putString("endname", intent.getStringExtra("endname"));
        editor.putString("ms", "");
        editor.putString("corpid", intent.getStringExtra("corpid"));
        editor.putString("corpname", intent.getStringExtra("corpname"));
        editor.putString("corpact", intent.getStringExtra("corpact"));
        editor.putString("corpfit", intent.getStringExtra("corpfit"));
        editor.putString("fitkit_id", fitkitId);
        editor.putString("fitkit_sd", fitkitSd);
        editor.putString("fitkit_ed", fitkitEd);
        editor.putString("countrycode", intent.getStringExtra("cc"));
        editor.putString("citycode", "");
        editor.putString("acesstoken", Calendar.getInstance().getTimeInMillis()+"|"+ intent.getStringExtra("mobile_lite"));
        editor.putString("ref_code", referral_code);
        editor.putString("free_api_status", status_free);
        editor.apply();

        if (intent.getStringExtra("referredby") != null) {
            FirebaseDatabase.getInstance().getReference().child("lite").child(intent.getStringExtra("cc")).child("fcmtoken").child(intent.getStringExtra("referredby")).addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot snapshot) {
                    if (snapshot.exists()) {
                        addMessage(snapshot.getValue(String.class), intent.getStringExtra("firstname")).addOnCompleteListener(new OnCompleteListener<String>() {
                            @Override
                            public void onComplete(@NonNull Task<String> task) {
                                Intent intent1 = new Intent(ctx, litehome.class);
                                intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent1);
                                finish();
                            }
                        });
                    } else {
                        Intent intent1 = new Intent(ctx, litehome.class);
                        intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent1);
                        finish();
                    }
                }

                @Override
                public void onCancelled(@NonNull DatabaseError error) {
                    Intent intent1 = new Intent(ctx, litehome.class);
                    intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent1);
                    finish();
                }
            });
        } else {
            Intent intent1 = new Intent(ctx, litehome.class);
            intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent1);
            finish();
        }
    }

    private Task<String> addMessage(String refer_token, String fname) {
        Map<String, Object> data = new HashMap<>();
        data.put("token", refer_token);
        data.put("name", fname);
        return FirebaseFunctions.getInstance().getHttpsCallable("sendReferralNotification").call(data)
                .continueWith(new Continuation<HttpsCallableResult, String>() {
                    @Override
                    public String then(@NonNull Task<HttpsCallableResult> task) throws Exception {
                        String result = (String) task.getResult().getData().toString();
                        return result;
                    }
                });
    }

    private void gotoHomePage() {

        settings = getSharedPreferences(ctx.getResources().getString(R.string.PREFS_NAME), Context.MODE_PRIVATE);
        editor = settings.edit();
        editor.putString("lite_login_final", "yes");
        editor.putString("app_p", intent.getStringExtra("password"));
        editor.putString("lite_id", intent.getStringExtra("lite_id"));
        editor.putString("mobile_lite", intent.getStringExtra("mobile_lite"));
        editor.putString("email_lite", intent.getStringExtra("email_lite"));
        editor.putString("firstname", intent.getStringExtra("firstname"));
        editor.putString("endname", intent.getStringExtra("endname"));
        editor.putString("ms", intent.getStringExtra("ms"));
        editor.putString("corpid", intent.getStringExtra("ci"));
        editor.putString("gid", intent.getStringExtra("gid"));
        if (intent.getStringExtra("empid")!=null) {
            editor.putString("emp_id", intent.getStringExtra("empid"));
        }
        editor.putString("corpname", intent.getStringExtra("cn"));
        editor.putString("fitkit_id", fitkitId);
        editor.putString("fitkit_sd", fitkitSd);
        editor.putString("fitkit_ed", fitkitEd);
        editor.putString("countrycode", intent.getStringExtra("cc"));
        editor.putString("citycode", intent.getStringExtra("cic"));
        editor.putString("acesstoken", Calendar.getInstance().getTimeInMillis()+"|"+intent.getStringExtra("mobile_lite"));
        editor.putString("ref_code", intent.getStringExtra("ref_code"));
        editor.apply();

        FirebaseDatabase.getInstance().getReference().child("lite").child(intent.getStringExtra("cc")).child("subscriptions").child(intent.getStringExtra("lite_id")).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                if (snapshot.exists()) {
                    editor.putString("pid", snapshot.child("pid").getValue(String.class));
                    editor.putString("premium_sd", snapshot.child("sd").getValue(String.class));
                    editor.putString("premium_ed", snapshot.child("ed").getValue(String.class));
                    editor.putString("premium_status", snapshot.child("s").getValue(String.class));
                    editor.putString("premium_free_trial", snapshot.child("ft").getValue(String.class));
                    editor.putString("premium_enc", snapshot.child("epi").getValue(String.class));
                    editor.apply();
                    Intent intent1 = new Intent(ctx.getApplicationContext(), litehome.class);
                    intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    ctx.startActivity(intent1);
                    ((Activity) ctx).finish();
                } else {
                    if (!new Custom_functions().isFitkit(settings, false)) {

                        FirebaseDatabase.getInstance().getReference().child("lite").child(intent.getStringExtra("cc")).child("users").child(intent.getStringExtra("lite_id")).addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                                if (dataSnapshot != null) {
                                    if (dataSnapshot.exists()) {
                                        editor.putString("ven_id_end", dataSnapshot.child("ed").getValue(String.class));
                                        editor.putString("ven_id_start", dataSnapshot.child("sd").getValue(String.class));
                                        editor.putString("ven_id_lite", dataSnapshot.child("vi").getValue(String.class));
                                        editor.putString("ven_status", dataSnapshot.child("s").getValue(String.class));
                                        editor.putString("ven_token", dataSnapshot.child("at").getValue(String.class));
                                        editor.apply();
                                        if (settings.getString("ven_status", "").equals("1")) {
                                            Intent i = new Intent(ctx.getApplicationContext(), litehome.class);
                                            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                            ctx.startActivity(i);
                                            ((Activity) ctx).finish();
                                        } else {
                                            Intent i = new Intent(ctx.getApplicationContext(), Login.class);
                                            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                            Custom_functions customfunctions = new Custom_functions();
                                            if (settings.getString("ven_status", "").equals("2")) {
                                                customfunctions.sucessdialog(ctx, i, 0, ctx.getResources().getString(R.string.oops), ctx.getResources().getString(R.string.veninact), ctx.getResources().getString(R.string.greatbut));
                                            } else {
                                                customfunctions.sucessdialog(ctx, i, 0, ctx.getResources().getString(R.string.oops), ctx.getResources().getString(R.string.ven_in_act), ctx.getResources().getString(R.string.greatbut));

                                            }
                                        }
                                    } else {
                                        Intent i = new Intent(ctx.getApplicationContext(), litehome.class);
                                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                        ctx.startActivity(i);
                                        ((Activity) ctx).finish();
                                    }
                                } else {
                                    Intent i = new Intent(ctx.getApplicationContext(), litehome.class);
                                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    ctx.startActivity(i);
                                    ((Activity) ctx).finish();
                                }
                            }

                            @Override
                            public void onCancelled(@NonNull DatabaseError error) {

                            }
                        });
                    } else {
                        Intent intent1 = new Intent(ctx.getApplicationContext(), litehome.class);
                        intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        ctx.startActivity(intent1);
                        ((Activity) ctx).finish();
                    }
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });

    }

    private void updateUserData() {
        DatabaseReference rootRef = FirebaseDatabase.getInstance().getReference().child("lite").child("ForgotPassData").child(intent.getStringExtra("lite_id"));
        Map<String, Object> up = new HashMap<>();
        up.put("to", forgot_token);
        up.put("ti", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        up.put("mn", intent.getStringExtra("mobile_lite"));
        up.put("cc", intent.getStringExtra("cc"));
        up.put("rd", "0");
        rootRef.updateChildren(up).addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                Custom_functions customfunctions = new Custom_functions();
                customfunctions.sucessdialog(ctx, null, 1, ctx.getResources().getString(R.string.info), ctx.getResources().getString(R.string.email_sent), ctx.getResources().getString(R.string.greatbut));
                pass_timer.start();
            }
        });
    }
}
