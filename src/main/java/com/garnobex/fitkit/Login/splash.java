/*
 * Splash screen that plays a muted bundled video and, when the video ends, decides which screen to
 * open. onCreate sets the preferences and the video listeners, and onResume starts playback. The
 * completion listener runs checker, which records the app version, then calls either redirectLogic
 * directly or mauthfb first. mauthfb tries an anonymous sign-in once per install and then calls
 * redirectLogic. redirectLogic checks a stored session window and any dynamic link, and falls back
 * to navigateLogic to choose Login or the home screen. All steps share the static settings, editor
 * and ad fields.
 */
package com.garnobex.fitkit.Login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.FirebaseFirestore;
import com.garnobex.fitkit.CustomFunctions.Custom_functions;
import com.garnobex.fitkit.Lite.Challenges.ChallengeDetail;
import com.garnobex.fitkit.Lite.CustomClasses.Errorscreen;
import com.garnobex.fitkit.Lite.FunZone.PredictAndWin.PAWMainPage;
import com.garnobex.fitkit.Lite.Insurance.InsuranceLaunchPage;
import com.garnobex.fitkit.Lite.Login.pass_reset;
import com.garnobex.fitkit.Lite.NewRewards.RewExpandlite;
import com.garnobex.fitkit.Lite.Profile.UserAnalytics;
import com.garnobex.fitkit.Lite.Profile.profile_lite;
import com.garnobex.fitkit.Lite.SignUp.slider_signupinfo;
import com.garnobex.fitkit.Lite.leapNear.ui.WalletCreation;
import com.garnobex.fitkit.Lite.litehome;
import com.garnobex.fitkit.R;
import com.safedk.android.utils.Logger;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class splash extends Activity {

    /**
     * Holds this activity as a Context; the routing code casts it back to Activity so it can call
     * finish after starting the next screen.
     */
    Context ctx;
    /**
     * Static and reassigned on every onCreate, so every instance and every callback reads the same
     * "PREFS_NAME" store opened with mode 0 (private).
     */
    static SharedPreferences settings;
    /**
     * Shared editor used by onCreate, checker, mauthfb and navigateLogic; apply writes
     * asynchronously, while commit in checker writes synchronously.
     */
    static SharedPreferences.Editor editor;
    /**
     * Public static holder for the most recent navigation intent; each route overwrites it just
     * before passing it to the start helper.
     */
    public static Intent ad;
    boolean LoadingFinished;
    /**
     * Only assigned inside mauthfb, and only when the stored "anonymous" flag is not "1".
     */
    private FirebaseAuth mAuth;
    /**
     * Plays the bundled raw splash video; its completion listener is the single entry into all
     * routing in this class.
     */
    VideoView videoview;
    /**
     * Covers the video until the first frame renders; onResume shows it and the render-start info
     * callback hides it.
     */
    RelativeLayout placeholder;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        ctx = this;

        LoadingFinished = false;
        // Mode 0 is MODE_PRIVATE, so only this app can read the store.
        settings = getSharedPreferences("PREFS_NAME", 0);
        editor =settings.edit();
        // Set to true on every launch before anything else runs; apply writes it without blocking
        // the UI thread.
        editor.putBoolean("dailystepflag", true);
        editor.apply();
        // Clear light status bar icons and tint the status bar
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            View decor = getWindow().getDecorView();
            // The bitwise AND with the complement clears only the light-status-bar bit and keeps
            // every other visibility flag that is already set.
            decor.setSystemUiVisibility(decor.getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            getWindow().setStatusBarColor(ContextCompat.getColor(ctx,R.color.below_logo_line));
        }
        placeholder = findViewById(R.id.placeholder);
        videoview = findViewById(R.id.splash_video);

        // Builds an android.resource URI from the package name and the integer raw resource id, so
        // VideoView loads the video packaged in the APK.
        final String videoPath = "android.resource://" + getPackageName() + "/" + R.raw.splash_video;
        videoview.setVideoURI(Uri.parse(videoPath));
        // setAudioFocusRequest exists only from API 26; AUDIOFOCUS_NONE stops the silent splash
        // from taking audio focus from other apps.
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O){
            videoview.setAudioFocusRequest(AudioManager.AUDIOFOCUS_NONE);
        }
        videoview.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                // Both channel volumes are set to 0, so playback is silent even on devices below
                // API 26 where the focus request is skipped.
                mediaPlayer.setVolume(0, 0);
                mediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                    @Override
                    public boolean onInfo(MediaPlayer mediaPlayer, int i, int i1) {
                        // Only the first-rendered-frame event is handled and reported as consumed
                        // with true; every other info code returns false.
                        if (i == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {

                            // video started; hide the placeholder.
                            placeholder.setVisibility(View.GONE);
                            return true;
                        }
                        return false;
                    }
                });
            }
        });
        // Navigation waits for the whole video to finish, so the splash always lasts at least the
        // length of the clip.
        videoview.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                try{
                    // Runs before routing so the version values are committed to preferences
                    // before any next screen reads them.
                    checker();
                    // Uses "no" as the default when no token is stored; navigateLogic later treats
                    // a value of "no" as logged out.
                    String checker = settings.getString("acesstoken", "no");
                    // Users whose "lite_login_final" is "yes" skip the anonymous sign-in and go
                    // straight to routing.
                    if(settings.getString("lite_login_final", "no").equals("yes")){
                        redirectLogic(checker);
                    }
                    else {
                        mauthfb(checker);
                    }
                }
                catch(Exception e){
                    e.printStackTrace();
                }
            }
        });


    }

    @Override
    protected void onResume() {
        super.onResume();
        // The placeholder is shown again each time the activity resumes, because the render-start
        // callback hides it once playback draws a frame.
        placeholder.setVisibility(View.VISIBLE);
        // Also runs when the user returns to this activity, so the video and its completion
        // routing can happen again.
        videoview.start();
    }

    /**
     * Reads this package's versionName and versionCode and commits them with an empty
     * "appstoreversion". It compares versionName with the stored "fb_app_ver". If that value is
     * non-empty and different, it writes the new version and a timestamp to the user's Firestore
     * document. For example, "fb_app_ver" "2.1" with appver "2.2" updates v to "2.2", while an
     * empty "fb_app_ver" skips the update.
     */
    private void checker() {
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            String appver = pInfo.versionName;
            int verCode = pInfo.versionCode;
            editor.putString("appversion", appver);
            editor.putString("appstoreversion", "");
            editor.putString("version_code", String.valueOf(verCode));
            // commit blocks until the write reaches disk, unlike the apply calls elsewhere.
            editor.commit();
            String fbvar = settings.getString("fb_app_ver", "");
            String countrycode = settings.getString("countrycode", "");
            if(!fbvar.equals("") && !fbvar.equals(appver))
            {
                FirebaseFirestore ff = FirebaseFirestore.getInstance();
                // The collection name ends with the stored country code, e.g. "liteusers_" plus
                // "IN" gives "liteusers_IN", and the document id is the stored "lite_id".
                DocumentReference dr = ff.collection("liteusers_"+countrycode).document(settings.getString("lite_id", ""));
                // The pattern gives a 24-hour local-time stamp using the device's default time
                // zone.
                String laup = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
                // Firestore update changes only an existing document, and the returned task is not
                // observed, so routing goes on without waiting for it.
                dr.update("v", appver, "laup", laup);
            }
        } catch (PackageManager.NameNotFoundException e) {
            // Only a missing-package lookup is caught here; the completion listener catches any
            // other exception.
            e.printStackTrace();
        }
    }

    /**
     * Attempts an anonymous Firebase sign-in when the stored "anonymous" flag is not "1". Success
     * and failure both continue to redirectLogic with the same token value, so a failed sign-in
     * never blocks navigation. Only a success stores the flag, so a failure is retried on the next
     * launch.
     */
    private void mauthfb(final String value) {
        if(!settings.getString("anonymous", "").equals("1")) {
            mAuth = FirebaseAuth.getInstance();
            final String val = value;
            mAuth.signInAnonymously()
                    .addOnCompleteListener((Activity) ctx, new OnCompleteListener<AuthResult>() {
                        @Override
                        public void onComplete(@NonNull Task<AuthResult> task) {
                            if (task.isSuccessful()) {
                                // Stored only after success; later launches then take the else
                                // branch and skip sign-in.
                                editor.putString("anonymous", "1");
                                editor.apply();
                                redirectLogic(val);

                            } else {
                                // If sign in fails, display a message to the user.
                                Toast.makeText(getApplicationContext(), "Authentication failed.",
                                        Toast.LENGTH_SHORT).show();
                                redirectLogic(val);
                            }
                        }
                    });
        }
        else{
            redirectLogic(value);
        }
    }

    /**
     * Routes based on a stored session window. If the current time is before "session_end", it
     * opens the link-based routes only when the per-activity flag is "t", and otherwise shows the
     * error screen. Outside the window it always tries link-based routing. Any link that matches
     * no route, or a failed link lookup, falls back to navigateLogic.
     */
    private void redirectLogic(String value) {
        Calendar c = Calendar.getInstance();
        // The stored activity id is added to the flag key below and passed to the error screen.
        String mact = settings.getString("session_act","");
        // "session_end" holds epoch milliseconds as a string; the default "0" is earlier than any
        // current time, so with no stored session this takes the else branch.
        if(c.getTimeInMillis()<Long.parseLong(settings.getString("session_end","0"))) {
            // The key is built by concatenation, e.g. session_act "3" reads "actchpt_43"; any
            // value other than "t", including the default "f", leads to the error screen.
            if(settings.getString("actchpt_4"+mact,"f").equals("t")){
                // Resolves a Firebase Dynamic Link carried by the launching intent; a launch with
                // no link succeeds with null data.
                FirebaseDynamicLinks.getInstance()
                        .getDynamicLink(getIntent())
                        .addOnSuccessListener(this, new OnSuccessListener<PendingDynamicLinkData>() {
                            @Override
                            public void onSuccess(PendingDynamicLinkData pendingDynamicLinkData) {
                                // Get deep link from result (may be null if no link is found)
                                if (pendingDynamicLinkData!=null) {
                                    Uri deepLink = pendingDynamicLinkData.getLink();

                                    if(deepLink!=null) {
                                        // Checks run in a fixed order and the first match wins;
                                        // for example, a link carrying both "token" and "ref"
                                        // opens the password-reset screen. "token" and
                                        // "email_token" need no login, while most later routes
                                        // also need a stored "lite_id" and no ongoing activity.
                                        if (deepLink.getQueryParameter("token") != null) {
                                            ad = new Intent(splash.this, pass_reset.class);
                                            ad.putExtra("token_to_find", deepLink.getQueryParameter("token"));
                                            // The next screen is started before this activity
                                            // finishes, so the splash is removed from the back
                                            // stack.
                                            safedk_Context_startActivity_97cb3195734cf5c9cc3418feeafa6dd6(ctx, ad);
                                            ((Activity) ctx).finish();
                                        } else if (deepLink.getQueryParameter("email_token") != null) {
                                            ad = new Intent(splash.this, profile_lite.class);
                                            ad.putExtra("token_to_find", deepLink.getQueryParameter("email_token"));
                                            safedk_Context_startActivity_97cb3195734cf5c9cc3418feeafa6dd6(ctx, ad);
                                            ((Activity) ctx).finish();
                                        } else if (deepLink.getQueryParameter("question_id") != null && !settings.getString("lite_id", "").equals("") && !settings.getBoolean("is_activity_ongoing", false)) {
                                            ad = new Intent(splash.this, PAWMainPage.class);
                                            safedk_Context_startActivity_97cb3195734cf5c9cc3418feeafa6dd6(ctx, ad);
                                            ((Activity) ctx).finish();
                                        } else if (deepLink.getQueryParameter("web3") != null && !settings.getString("lite_id", "").equals("") && !settings.getBoolean("is_activity_ongoing", false)) {
                                            ad = new Intent(splash.this, WalletCreation.class);
                                            safedk_Context_startActivity_97cb3195734cf5c9cc3418feeafa6dd6(ctx, ad);
                                            ((Activity) ctx).finish();
                                        } else if (deepLink.getQueryParameter("ref") != null && settings.getString("ref_code", "").equals("")) {
                                            ad = new Intent(splash.this, slider_signupinfo.class);
                                            ad.putExtra("refby", deepLink.getQueryParameter("ref"));
                                            safedk_Context_startActivity_97cb3195734cf5c9cc3418feeafa6dd6(ctx, ad);
                                            ((Activity) ctx).finish();
                                        } else if (deepLink.getQueryParameter("insurance") != null && !settings.getString("lite_id", "").equals("") && !settings.getBoolean("is_activity_ongoing", false)) {
                                            ad = new Intent(splash.this, InsuranceLaunchPage.class);
                                            safedk_Context_startActivity_97cb3195734cf5c9cc3418feeafa6dd6(ctx, ad);
                                            ((Activity) ctx).finish();
                                        }
                                        else if (deepLink.getQueryParameter("challenge_id") != null && !settings.getString("lite_id", "").equals("") && !settings.getBoolean("is_activity_ongoing", false)) {
                                            ad = new Intent(splash.this, ChallengeDetail.class);
                                            String rid = deepLink.getQueryParameter("challenge_id");
                                            // Splits on a literal pipe, which is escaped because
                                            // split takes a regex. "c7|G2" gives rid "c7" and
                                            // group_code "G2", while "c7" gives only rid; trailing
                                            // empty parts are dropped, so "c7|" also has length 1.
                                            String[] rides = rid.split("\\|");
                                            ad.putExtra("rid_from", "dlink");
                                            ad.putExtra("rid",rides[0]);
                                            if(rides.length>1) {
                                                ad.putExtra("group_code",rides[1]);
                                            }
                                            safedk_Context_startActivity_97cb3195734cf5c9cc3418feeafa6dd6(ctx, ad);
                                            ((Activity) ctx).finish();
                                        }
                                        else if (deepLink.getQueryParameter("gchallenge_id") != null && !settings.getString("lite_id", "").equals("") && !settings.getBoolean("is_activity_ongoing", false)) {
                                            ad = new Intent(splash.this, ChallengeDetail.class);
                                            String rid = deepLink.getQueryParameter("gchallenge_id");
                                            String[] rides = rid.split("\\|");
                                            ad.putExtra("rid_from", "dlink");
                                            ad.putExtra("rid",rides[0]);
                                            // The global variant opens the same detail screen and
                                            // differs only by this extra plus the parameter it
                                            // reads.
                                            ad.putExtra("is_global",true);
                                            if(rides.length>1) {
                                                ad.putExtra("group_code",rides[1]);
                                            }
                                            safedk_Context_startActivity_97cb3195734cf5c9cc3418feeafa6dd6(ctx, ad);
                                            ((Activity) ctx).finish();
                                        }
                                        else if (deepLink.getQueryParameter("reward_id") != null && !settings.getString("lite_id", "").equals("") && !settings.getBoolean("is_activity_ongoing", false)) {
                                            ad = new Intent(splash.this, RewExpandlite.class);
                                            ad.putExtra("rid_from", "dlink");
                                            ad.putExtra("rid", deepLink.getQueryParameter("reward_id"));
                                            safedk_Context_startActivity_97cb3195734cf5c9cc3418feeafa6dd6(ctx, ad);
                                            ((Activity) ctx).finish();
                                        }
                                        else if (deepLink.getQueryParameter("greward_id") != null && !settings.getString("lite_id", "").equals("") && !settings.getBoolean("is_activity_ongoing", false)) {
                                            ad = new Intent(splash.this, RewExpandlite.class);
                                            ad.putExtra("rid_from", "dlink");
                                            ad.putExtra("rid", deepLink.getQueryParameter("greward_id"));
                                            // The same reward screen as the previous route; only
                                            // the extra marks it as global.
                                            ad.putExtra("is_global",true);
                                            safedk_Context_startActivity_97cb3195734cf5c9cc3418feeafa6dd6(ctx, ad);
                                            ((Activity) ctx).finish();
                                        }
                                        else if (deepLink.getQueryParameter("gp_id") != null && !settings.getString("lite_id", "").equals("") && !settings.getBoolean("is_activity_ongoing", false)) {
                                            // This route opens the home screen and hands it the
                                            // gp_id value instead of opening a separate screen.
                                            ad = new Intent(splash.this, litehome.class);
                                            ad.putExtra("rid_from", "dlink");
                                            ad.putExtra("gp_id", deepLink.getQueryParameter("gp_id"));
                                            safedk_Context_startActivity_97cb3195734cf5c9cc3418feeafa6dd6(ctx, ad);
                                            ((Activity) ctx).finish();
                                        } else if (deepLink.getQueryParameter("ua_id") != null && !settings.getString("lite_id", "").equals("") && !settings.getBoolean("is_activity_ongoing", false)) {
                                            ad = new Intent(splash.this, UserAnalytics.class);
                                            ad.putExtra("ua_id_from", "dlink");
                                            ad.putExtra("userid", deepLink.getQueryParameter("ua_id"));
                                            // getQueryParameter returns null when "ua_name" is
                                            // absent, so the screen may receive a null username.
                                            ad.putExtra("username", deepLink.getQueryParameter("ua_name"));
                                            safedk_Context_startActivity_97cb3195734cf5c9cc3418feeafa6dd6(ctx, ad);
                                            ((Activity) ctx).finish();
                                        } else {
                                            // Reached when no parameter matches or its login and
                                            // activity conditions fail.
                                            navigateLogic(value);
                                        }
                                    }
                                    else{
                                        navigateLogic(value);
                                    }
                                }
                                else {
                                    navigateLogic(value);
                                }
                            }
                        })
                        .addOnFailureListener(this, new OnFailureListener() {
                            @Override
                            public void onFailure(@NonNull Exception e) {
                                // A failed link lookup is treated like having no link.
                                navigateLogic(value);
                            }
                        });
            }
            else {
                // Inside the session window but the per-activity flag is not "t": opens the error
                // screen with the activity id.
                ad = new Intent(ctx, Errorscreen.class);
                // Activity id "5" is the only value that omits the checkout flag; every other id,
                // including an empty one, sets it.
                if(!mact.equals("5"))
                    ad.putExtra("checkout_left",true);
                ad.putExtra("Error_Message","You have already tried this activity today.");
                ad.putExtra("activity", mact);
                safedk_Context_startActivity_97cb3195734cf5c9cc3418feeafa6dd6(ctx, ad);
                ((Activity) ctx).finish();
            }
        }
        else {
            // Outside the session window the same chain runs without the per-activity check; any
            // route added or changed must be edited in both chains to keep them alike.
            FirebaseDynamicLinks.getInstance()
                    .getDynamicLink(getIntent())
                    .addOnSuccessListener(this, new OnSuccessListener<PendingDynamicLinkData>() {
                        @Override
                        public void onSuccess(PendingDynamicLinkData pendingDynamicLinkData) {
                            // Get deep link from result (may be null if no link is found)
                            if (pendingDynamicLinkData != null) {
                                Uri deepLink = pendingDynamicLinkData.getLink();

                                if (deepLink != null) {
                                    // Order and conditions match the chain above: first matching
                                    // parameter wins, and login-gated routes fall through when
                                    // "lite_id" is empty or an activity is ongoing.
                                    if (deepLink.getQueryParameter("token") != null) {
                                        ad = new Intent(splash.this, pass_reset.class);
                                        ad.putExtra("token_to_find", deepLink.getQueryParameter("token"));
                                        safedk_Context_startActivity_97cb3195734cf5c9cc3418feeafa6dd6(ctx, ad);
                                        ((Activity) ctx).finish();
                                    } else if (deepLink.getQueryParameter("email_token") != null) {
                                        ad = new Intent(splash.this, profile_lite.class);
                                        ad.putExtra("token_to_find", deepLink.getQueryParameter("email_token"));
                                        safedk_Context_startActivity_97cb3195734cf5c9cc3418feeafa6dd6(ctx, ad);
                                        ((Activity) ctx).finish();
                                    } else if (deepLink.getQueryParameter("question_id") != null && !settings.getString("lite_id", "").equals("") && !settings.getBoolean("is_activity_ongoing", false)) {
                                        ad = new Intent(splash.this, PAWMainPage.class);
                                        safedk_Context_startActivity_97cb3195734cf5c9cc3418feeafa6dd6(ctx, ad);
                                        ((Activity) ctx).finish();
                                    } else if (deepLink.getQueryParameter("web3") != null && !settings.getString("lite_id", "").equals("") && !settings.getBoolean("is_activity_ongoing", false)) {
                                        ad = new Intent(splash.this, WalletCreation.class);
                                        safedk_Context_startActivity_97cb3195734cf5c9cc3418feeafa6dd6(ctx, ad);
                                        ((Activity) ctx).finish();
                                    } else if (deepLink.getQueryParameter("ref") != null && settings.getString("ref_code", "").equals("")) {
                                        ad = new Intent(splash.this, slider_signupinfo.class);
                                        ad.putExtra("refby", deepLink.getQueryParameter("ref"));
                                        safedk_Context_startActivity_97cb3195734cf5c9cc3418feeafa6dd6(ctx, ad);
                                        ((Activity) ctx).finish();
                                    } else if (deepLink.getQueryParameter("insurance") != null && !settings.getString("lite_id", "").equals("") && !settings.getBoolean("is_activity_ongoing", false)) {
                                        ad = new Intent(splash.this, InsuranceLaunchPage.class);
                                        safedk_Context_startActivity_97cb3195734cf5c9cc3418feeafa6dd6(ctx, ad);
                                        ((Activity) ctx).finish();
                                    }
                                    else if (deepLink.getQueryParameter("challenge_id") != null && !settings.getString("lite_id", "").equals("") && !settings.getBoolean("is_activity_ongoing", false)) {
                                        ad = new Intent(splash.this, ChallengeDetail.class);
                                        String rid = deepLink.getQueryParameter("challenge_id");
                                        // Same pipe split as above: part 0 is the id, and an
                                        // optional part 1 becomes group_code.
                                        String[] rides = rid.split("\\|");
                                        ad.putExtra("rid_from", "dlink");
                                        ad.putExtra("rid",rides[0]);
                                        if(rides.length>1) {
                                            ad.putExtra("group_code",rides[1]);
                                        }
                                        safedk_Context_startActivity_97cb3195734cf5c9cc3418feeafa6dd6(ctx, ad);
                                        ((Activity) ctx).finish();
                                    }
                                    else if (deepLink.getQueryParameter("gchallenge_id") != null && !settings.getString("lite_id", "").equals("") && !settings.getBoolean("is_activity_ongoing", false)) {
                                        ad = new Intent(splash.this, ChallengeDetail.class);
                                        String rid = deepLink.getQueryParameter("gchallenge_id");
                                        String[] rides = rid.split("\\|");
                                        ad.putExtra("rid_from", "dlink");
                                        ad.putExtra("rid",rides[0]);
                                        ad.putExtra("is_global",true);
                                        if(rides.length>1) {
                                            ad.putExtra("group_code",rides[1]);
                                        }
                                        safedk_Context_startActivity_97cb3195734cf5c9cc3418feeafa6dd6(ctx, ad);
                                        ((Activity) ctx).finish();
                                    }
                                    else if (deepLink.getQueryParameter("reward_id") != null && !settings.getString("lite_id", "").equals("") && !settings.getBoolean("is_activity_ongoing", false)) {
                                        ad = new Intent(splash.this, RewExpandlite.class);
                                        ad.putExtra("rid_from", "dlink");
                                        ad.putExtra("rid", deepLink.getQueryParameter("reward_id"));
                                        safedk_Context_startActivity_97cb3195734cf5c9cc3418feeafa6dd6(ctx, ad);
                                        ((Activity) ctx).finish();
                                    }
                                    else if (deepLink.getQueryParameter("greward_id") != null && !settings.getString("lite_id", "").equals("") && !settings.getBoolean("is_activity_ongoing", false)) {
                                        ad = new Intent(splash.this, RewExpandlite.class);
                                        ad.putExtra("rid_from", "dlink");
                                        ad.putExtra("rid", deepLink.getQueryParameter("greward_id"));
                                        ad.putExtra("is_global",true);
                                        safedk_Context_startActivity_97cb3195734cf5c9cc3418feeafa6dd6(ctx, ad);
                                        ((Activity) ctx).finish();
                                    }
                                    else if (deepLink.getQueryParameter("gp_id") != null && !settings.getString("lite_id", "").equals("") && !settings.getBoolean("is_activity_ongoing", false)) {
                                        ad = new Intent(splash.this, litehome.class);
                                        ad.putExtra("rid_from", "dlink");
                                        ad.putExtra("gp_id", deepLink.getQueryParameter("gp_id"));
                                        safedk_Context_startActivity_97cb3195734cf5c9cc3418feeafa6dd6(ctx, ad);
                                        ((Activity) ctx).finish();
                                    } else if (deepLink.getQueryParameter("ua_id") != null && !settings.getString("lite_id", "").equals("") && !settings.getBoolean("is_activity_ongoing", false)) {
                                        ad = new Intent(splash.this, UserAnalytics.class);
                                        ad.putExtra("ua_id_from", "dlink");
                                        ad.putExtra("userid", deepLink.getQueryParameter("ua_id"));
                                        ad.putExtra("username", deepLink.getQueryParameter("ua_name"));
                                        safedk_Context_startActivity_97cb3195734cf5c9cc3418feeafa6dd6(ctx, ad);
                                        ((Activity) ctx).finish();
                                    } else {
                                        // Falls back to plain login-based navigation when no route
                                        // applies.
                                        navigateLogic(value);
                                    }
                                } else {
                                    navigateLogic(value);
                                }
                            } else {
                                navigateLogic(value);
                            }
                        }
                    })
                    .addOnFailureListener(this, new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                            // A failed lookup falls back the same way as a missing link.
                            navigateLogic(value);
                        }
                    });
        }


    }

    /**
     * Chooses the default screen. With no "acesstoken" key it opens Login. When the key holds "no"
     * it deletes four local databases and opens Login. Otherwise, if "lite_login_final" is "yes",
     * it opens the home screen or an extras-based target. If none of these apply, the splash just
     * finishes.
     */
    private void navigateLogic(String value) {
        if(settings.contains("acesstoken")) {
                // The value comes from getString with default "no"; since the key is known to
                // exist here, this branch means the stored token is literally "no".
                if (value.equals("no")) {
                    // deleteDatabase returns false rather than throwing when a database does not
                    // exist, so this runs safely on fresh installs.
                    getApplicationContext().deleteDatabase("History");
                    getApplicationContext().deleteDatabase("Fit_history_manager");
                    getApplicationContext().deleteDatabase("HistoryUpdate");
                    getApplicationContext().deleteDatabase("Fit_history_managerupdate");
                    ad = new Intent(this, Login.class);
                    safedk_Context_startActivity_97cb3195734cf5c9cc3418feeafa6dd6(ctx, ad);
                    ((Activity) ctx).finish();
                } else {
                    if(settings.getString("lite_login_final", "no").equals("yes")) {
                        // Marks that the user has passed the first-time flow before leaving for
                        // the main screen.
                        editor.putString("firsttime_lite", "No");
                        editor.apply();
                        // When the launching intent carries extras, the helper builds the target
                        // from those extras and the preferences; if it returns null, the start
                        // helper launches nothing but the splash still finishes.
                        if (getIntent().getExtras() != null) {
                            ad = new Custom_functions().getIntentData(ctx, getIntent(), settings);
                        } else {
                            ad = new Intent(this, litehome.class);
                        }
                        safedk_Context_startActivity_97cb3195734cf5c9cc3418feeafa6dd6(ctx, ad);
                        ((Activity) ctx).finish();
                    }
                    else {
                        ((Activity) ctx).finish();
                    }
                }
            }
        else {
                // No token key at all, as on a fresh install, so the user goes to Login and local
                // data is left as is.
                ad = new Intent(this, Login.class);
                safedk_Context_startActivity_97cb3195734cf5c9cc3418feeafa6dd6(ctx, ad);
                ((Activity) ctx).finish();
            }
    }

    // Logs the call, then starts the activity unless the intent is null
    public static void safedk_Context_startActivity_97cb3195734cf5c9cc3418feeafa6dd6(Context p0, Intent p1) {
        // Writes a fixed debug log line before every start attempt, including ones that are
        // skipped.
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        // A null intent returns quietly without throwing, so callers that finish afterwards leave
        // no screen open from this flow.
        if (p1 == null) {
            return;
        }
        p0.startActivity(p1);
    }
}
