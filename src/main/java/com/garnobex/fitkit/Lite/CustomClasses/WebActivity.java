/*
 * Shows one web page in a WebView, and Intent extras choose how the page is fetched and what
 * happens around it. onCreate checks those extras in a fixed order and runs only the first branch
 * that matches. Most branches build a form POST with a "token" header made by encryptThisString,
 * which is a hex message digest of a pipe-joined string. The POST runs on a background thread, and
 * the returned HTML is loaded into the WebView on the UI thread with the target link as its base
 * URL. Some branches also attach Firebase Realtime Database listeners that wait for a
 * subscription, challenge join or reward claim, then update SharedPreferences, increment a counter
 * in a transaction and close the screen. onDestroy detaches those listeners, and on winner and
 * spin pages an interstitial ad stands between the close and back buttons and finish().
 */
package com.garnobex.fitkit.Lite.CustomClasses;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.amazon.device.ads.AdError;
import com.amazon.device.ads.DTBAdCallback;
import com.amazon.device.ads.DTBAdRequest;
import com.amazon.device.ads.DTBAdResponse;
import com.amazon.device.ads.DTBAdSize;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.MutableData;
import com.google.firebase.database.Transaction;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.perf.network.FirebasePerfHttpClient;
import com.garnobex.fitkit.CustomFunctions.Custom_functions;
import com.garnobex.fitkit.Lite.litehome;
import com.garnobex.fitkit.Lite.subscribe.NewSubscriptionActivity;
import com.garnobex.fitkit.R;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

/**
 * Acts as the MaxAdListener for its own interstitial, so the ad's hide and display-failure
 * callbacks can end this activity.
 */
public class WebActivity extends AppCompatActivity implements MaxAdListener {
    /**
     * The launching Intent, kept in a field because the WebView client, the database listeners,
     * back handling and ad setup read its extras long after onCreate returns.
     */
    Intent i;
    WebView webView;
    /**
     * Target address for every GET, POST and base URL in this screen. It is set from the url or
     * redirect_url extra only.
     */
    String link;
    TextView title;
    SharedPreferences settings;
    /**
     * Loading overlay, hidden by the first onPageFinished. If a background POST throws, no page is
     * ever loaded and the overlay stays on screen.
     */
    FrameLayout pb;
    CountDownTimer countDownTimer;
    ImageView close, back;
    /**
     * Shared by every listener below. Each listener batches its writes and calls apply() once
     * before it navigates or finishes.
     */
    SharedPreferences.Editor editor;
    Context ctx;
    /**
     * Created only by createInterstitialAd, which runs only on timed winner or spin pages.
     * Everywhere else it stays null, so every close path falls through to finish().
     */
    MaxInterstitialAd interstitialAd;

    /**
     * The premium, challenge-join and reward-claim branches each watch one of these locations.
     * Because only one loading branch runs, at most one of them gets a listener, and onDestroy
     * removes it.
     */
    DatabaseReference reference, Actreference, Gpreference;
    ValueEventListener valueEventListener, actEventListener, gpEventListener;

    /**
     * Request code that ties the picker started in onShowFileChooser to its result in
     * onActivityResult.
     */
    public static final int REQUEST_SELECT_FILE = 100;
    private ValueCallback<Uri> mUploadMessage;
    /**
     * File-chooser callback from the page that is still waiting for an answer. It is answered with
     * the chosen Uris or with null, then cleared, so the WebView can ask again.
     */
    public ValueCallback<Uri[]> uploadMessage;

    /**
     * Only the first matching extra in the if/else chain below decides how the page loads. An
     * Intent carrying both enc_key and tid is therefore treated as a challenge page. The tid-only
     * settings and chooser block sits outside the chain, so it still applies to such an Intent.
     */
    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        ctx = this;
        // The preferences file is named by a string resource. Language, profile, version and
        // api_enc_* values are all read from it.
        settings = getSharedPreferences(getResources().getString(R.string.PREFS_NAME), Context.MODE_PRIVATE);
        // The maintenance dialog does not stop onCreate, so the page below still loads behind it.
        if (Custom_functions.isUnderMaintenance(settings, ctx)) {
            new Custom_functions().sucessdialog(ctx, null, 6, ctx.getString(R.string.dialog_header), ctx.getString(R.string.maintenance_body), ctx.getString(R.string.okay));
        }
        editor = settings.edit();
        close = findViewById(R.id.cancel);
        back = findViewById(R.id.back);
        webView = findViewById(R.id.webview);
        title = findViewById(R.id.tnchome);
        pb = findViewById(R.id.pb);
        // A ready interstitial is shown in place of closing. onAdHidden or onAdDisplayFailed then
        // calls finish(), so the screen closes either way.
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (interstitialAd != null && interstitialAd.isReady()) {
                    interstitialAd.showAd();
                } else {
                    finish();
                }
            }
        });
        // Steps back through the WebView's history first. When no history is left, it uses the
        // same ad-or-finish rule as the close button.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Check if the WebView can navigate back
                if (webView.canGoBack()) {
                    // If yes, navigate back in the WebView
                    webView.goBack();
                } else {
                    if (interstitialAd != null && interstitialAd.isReady()) {
                        interstitialAd.showAd();
                    } else {
                        WebActivity.this.finish();
                    }
                }
            }
        });
        Custom_functions custom_functions = new Custom_functions();
        i = getIntent();
        // Without a title extra, the header keeps whatever text the layout gives it.
        if (i.getStringExtra("title") != null) {
            title.setText(i.getStringExtra("title"));
        }
        // Timed pages are either a winner page or a redirect whose address contains
        // spin-the-wheel. Close is hidden so the page stays up for at least three seconds, and the
        // ad starts loading now so it may be ready when close comes back.
        if (i.getBooleanExtra("winner_page", false) || (i.getStringExtra("redirect_url") != null && i.getStringExtra("redirect_url").contains("spin-the-wheel"))) {
            close.setVisibility(View.GONE);
            // Three-second timer with one-second ticks. onTick is empty; only onFinish acts,
            // bringing close back and, on winner pages only, the back button too.
            countDownTimer = new CountDownTimer(3 * 1000, 1 * 1000) {
                @Override
                public void onTick(long millisUntilFinished) {

                }

                @Override
                public void onFinish() {
                    close.setVisibility(View.VISIBLE);
                    if (i.getBooleanExtra("winner_page", false)) {
                        back.setVisibility(View.VISIBLE);
                    }
                }
            }.start();
            createInterstitialAd();
        }
        // The url extra becomes the ref value of a fixed reward link, followed by the saved
        // language code (en when unset) and the access token from Custom_functions. A redirect_url
        // is used exactly as given, and the header title is hidden for it.
        if (i.getStringExtra("url") != null) {
            link = "https://www.app-portal.example/tnc/lite-reward?ref=" + i.getStringExtra("url") + "&lang=" + settings.getString("lang_code", "en") + "&accesstoken=" + custom_functions.getAccToken();
        } else if (i.getStringExtra("redirect_url") != null) {
            link = i.getStringExtra("redirect_url");
            title.setVisibility(View.GONE);
        }

        // Chooses, for each navigation, whether the link goes to an external browser, to another
        // app, or stays in this WebView.
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // With GoExternal set, every link goes to the default browser app picked through
                // the main-selector intent, and returning true stops the WebView from loading it.
                // If no browser app exists, returning false lets the WebView load the link itself.
                if (i.getBooleanExtra("GoExternal", false)) {
                    try {
                        Intent intent = Intent.makeMainSelectorActivity(Intent.ACTION_MAIN, Intent.CATEGORY_APP_BROWSER);
                        intent.setData(request.getUrl());
                        startActivity(intent);
                        return true;
                    } catch (ActivityNotFoundException e) {
                        return false;
                    }

                } else {
                    String url = String.valueOf(request.getUrl());

                    // Non-http schemes are handed to whichever app can open them
                    if (url != null && (!url.startsWith("http:") && !url.startsWith("https:"))) {
                        // If starting the other app fails, the error is swallowed. True is still
                        // returned, so the WebView never tries to load a non-http scheme itself.
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            view.getContext().startActivity(intent);
                        } catch (Exception e) {
                        }
                        return true;
                    }
                    // On upload-ticket pages, http(s) links are loaded by hand into this same
                    // WebView, and true is returned because the load has already been issued.
                    if (i.getStringExtra("tid") != null) {
                        view.loadUrl(String.valueOf(request.getUrl()));
                        return true;
                    }
                    // False lets the WebView load the http(s) link itself.
                    return false;
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Only the first finished page has any effect here; later pages find the overlay
                // already gone.
                if (pb.getVisibility() == View.VISIBLE) {
                    pb.setVisibility(View.GONE);
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // Load errors get only the default handling. The overlay stays visible unless some
                // page still finishes.
                super.onReceivedError(view, request, error);
            }
        });
        // JavaScript, automatic image loading and DOM storage are switched on for every branch
        // before any load starts.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.getSettings().setDomStorageEnabled(true);

        // Upload-ticket pages get file and content access, plus a chrome client that passes the
        // page's file inputs to the system picker.
        if (i.getStringExtra("tid") != null) {

            webView.getSettings().setSupportZoom(false);
            webView.getSettings().setAllowFileAccess(true);
            webView.getSettings().setAllowContentAccess(true);

            webView.setWebChromeClient(new WebChromeClient() {
                @Override
                public boolean onShowFileChooser(WebView mWebView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                    // A chooser request that is still open is cancelled with null before the new
                    // callback replaces it. The WebView waits on each callback until it receives a
                    // value.
                    if (uploadMessage != null) {
                        uploadMessage.onReceiveValue(null);
                        uploadMessage = null;
                    }

                    uploadMessage = filePathCallback;

                    // The intent comes from the page's own chooser parameters, and multiple
                    // selection is forced on no matter what the file input asks for.
                    Intent intent = fileChooserParams.createIntent();
                    intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
                    try {
                        // When no picker app exists, the callback is dropped and false tells the
                        // WebView that no chooser was shown.
                        startActivityForResult(intent, REQUEST_SELECT_FILE);
                    } catch (ActivityNotFoundException e) {
                        uploadMessage = null;
                        return false;
                    }
                    return true;
                }
            });
        }




        // Premium consent branch. The token header and the form body list the same fields: liteid
        // appears in both exactly when that extra is present, and the 1 marker in the token
        // matches the updatenow=1 body field. Any extra that is missing is joined into the token
        // as the text null.
        if (i.getStringExtra("postdata") != null) {
            // Every branch that loads HTML from a POST clears the WebView cache first.
            webView.clearCache(true);

            // One client and one request serve both places in the listener below that may post the
            // page.
            HttpClient httpclient = new DefaultHttpClient();

            HttpPost httpPost = new HttpPost(link);
            // Worked example: with liteid and updatenow both present, the digest input is
            // enc_key|consent|corpid|email|liteid|mobile|name|tenure|1|. With neither present,
            // liteid and the trailing 1| drop out. enc_method names the digest algorithm.
            httpPost.addHeader("token", i.getStringExtra("updatenow") != null ? i.getStringExtra("liteid") != null ? encryptThisString(i.getStringExtra("enc_key") + "|consent|" + i.getStringExtra("corpid") + "|" + i.getStringExtra("email") + "|" + i.getStringExtra("liteid") + "|" + i.getStringExtra("mobile") + "|" + i.getStringExtra("name") + "|" + i.getStringExtra("tenure") + "|1|", i.getStringExtra("enc_method")) : encryptThisString(i.getStringExtra("enc_key") + "|consent|" + i.getStringExtra("corpid") + "|" + i.getStringExtra("email") + "|" + i.getStringExtra("mobile") + "|" + i.getStringExtra("name") + "|" + i.getStringExtra("tenure") + "|1|", i.getStringExtra("enc_method")) : i.getStringExtra("liteid") != null ? encryptThisString(i.getStringExtra("enc_key") + "|consent|" + i.getStringExtra("corpid") + "|" + i.getStringExtra("email") + "|" + i.getStringExtra("liteid") + "|" + i.getStringExtra("mobile") + "|" + i.getStringExtra("name") + "|" + i.getStringExtra("tenure") + "|", i.getStringExtra("enc_method")) : encryptThisString(i.getStringExtra("enc_key") + "|consent|" + i.getStringExtra("corpid") + "|" + i.getStringExtra("email") + "|" + i.getStringExtra("mobile") + "|" + i.getStringExtra("name") + "|" + i.getStringExtra("tenure") + "|", i.getStringExtra("enc_method")));
            List<NameValuePair> postParameters = new ArrayList<>();
            postParameters.add(new BasicNameValuePair("corpid", i.getStringExtra("corpid")));
            postParameters.add(new BasicNameValuePair("email", i.getStringExtra("email")));
            if (i.getStringExtra("liteid") != null) {
                postParameters.add(new BasicNameValuePair("liteid", i.getStringExtra("liteid")));
            }
            postParameters.add(new BasicNameValuePair("mobile", i.getStringExtra("mobile")));
            postParameters.add(new BasicNameValuePair("name", i.getStringExtra("name")));
            // ref is URL-decoded once, because UrlEncodedFormEntity encodes it again. So a%2Fb
            // becomes a/b here and is sent as a%2Fb, not a%252Fb.
            try {
                postParameters.add(new BasicNameValuePair("ref", URLDecoder.decode(i.getStringExtra("ref"), "UTF-8")));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            postParameters.add(new BasicNameValuePair("tenure", i.getStringExtra("tenure")));
            if (i.getStringExtra("updatenow") != null) {
                postParameters.add(new BasicNameValuePair("updatenow", "1"));
            }
            // Watches the user's subscription record under cc and lite_id. addValueEventListener
            // fires once with the current data and again on every change, until onDestroy removes
            // it.
            reference = FirebaseDatabase.getInstance().getReference().child("lite").child(i.getStringExtra("cc")).child("subscriptions").child(i.getStringExtra("lite_id"));
            valueEventListener = new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot snapshot) {
                    // A missing record does nothing at all, so the screen stays on the loading
                    // overlay until the record appears.
                    if (snapshot.exists()) {
                        // If s is "1" and updatenow equals the stored ed, the consent page is
                        // posted. If s is "1" otherwise, the record is copied into prefs and the
                        // success screen opens. Any other s posts the page. Because the listener
                        // re-fires, each change posts the page again.
                        if (snapshot.child("s").getValue(String.class).equals("1")) {
                            // active premium case
                            if (i.getStringExtra("updatenow") != null && i.getStringExtra("updatenow").equals(snapshot.child("ed").getValue(String.class))) {
                                // Create a new thread to execute the HTTP request
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The request runs off the main thread because Android
                                        // throws NetworkOnMainThreadException for network I/O on
                                        // the UI thread.
                                        try {
                                            // Execute the HTTP request and get the HTML string response
                                            httpPost.setEntity(new UrlEncodedFormEntity(postParameters));
                                            // FirebasePerfHttpClient.execute sends the request
                                            // through httpclient and records a network trace.
                                            // BasicResponseHandler returns the body for any status
                                            // below 300 and throws for the rest; that exception is
                                            // only printed.
                                            HttpResponse response = FirebasePerfHttpClient.execute(httpclient,httpPost);
                                            BasicResponseHandler handler = new BasicResponseHandler();
                                            String htmlString = handler.handleResponse(response);

                                            // Load the HTML string into the WebView on the main UI thread
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // The WebView must be touched on the UI thread.
                                                    // Using link as the base URL makes relative links
                                                    // and resources in the returned HTML resolve against
                                                    // it.
                                                    webView.loadDataWithBaseURL(link, htmlString, "text/html", "utf-8", null);
                                                }
                                            });
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }).start();

                            } else {
                                // Copies each subscription field into its premium_ key, and sets
                                // the isfb key for the stored lite_id to an empty string.
                                editor.putString("pid", snapshot.child("pid").getValue(String.class));
                                editor.putString("premium_sd", snapshot.child("sd").getValue(String.class));
                                editor.putString("premium_ed", snapshot.child("ed").getValue(String.class));
                                editor.putString("premium_status", snapshot.child("s").getValue(String.class));
                                editor.putString("premium_free_trial", snapshot.child("ft").getValue(String.class));
                                editor.putString("premium_bill", snapshot.child("b").getValue(String.class));
                                editor.putString("premium_enc", snapshot.child("epi").getValue(String.class));
                                editor.putString("isfb" + settings.getString("lite_id", ""), "");
                                // When t is present, a prem_ event carrying its value is logged
                                // inside a try, so a logging failure cannot skip storing
                                // premium_tenure.
                                if (snapshot.hasChild("t")) {
                                    try {
                                        new Custom_functions().registerEventToFB(ctx, null, "prem_" + snapshot.child("t").getValue(String.class), null, settings);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    editor.putString("premium_tenure", snapshot.child("t").getValue(String.class));
                                }
                                // apply() updates the in-memory prefs at once, so the success
                                // screen started next already sees the new premium values.
                                editor.apply();
                                new Custom_functions().registerEventToFB(ctx, null, "subscription_success", null, settings);
                                Intent intent = new Intent(ctx, NewSubscriptionActivity.class);
                                intent.putExtra("show_success", true);
                                startActivity(intent);
                                // finish() removes this screen, so back from the success screen
                                // does not return to the consent page.
                                finish();
                            }
                        } else {

                            // Create a new thread to execute the HTTP request
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    // Same post-and-load steps as the branch above, taken whenever
                                    // s is not "1".
                                    try {
                                        // Execute the HTTP request and get the HTML string response
                                        httpPost.setEntity(new UrlEncodedFormEntity(postParameters));
                                        HttpResponse response = FirebasePerfHttpClient.execute(httpclient,httpPost);
                                        BasicResponseHandler handler = new BasicResponseHandler();
                                        String htmlString = handler.handleResponse(response);

                                        // Load the HTML string into the WebView on the main UI thread
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                webView.loadDataWithBaseURL(link, htmlString, "text/html", "utf-8", null);
                                            }
                                        });
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }).start();
                        }
                    }
                }

                // Database errors are ignored, which leaves the overlay and any loaded page as
                // they are.
                @Override
                public void onCancelled(@NonNull DatabaseError error) {

                }
            };
            reference.addValueEventListener(valueEventListener);
        } else if (i.getStringExtra("enc_key") != null) {
            webView.clearCache(true);
            // One-element arrays let the anonymous listener change captured state. checkAct holds
            // the first non-empty act list seen, as a baseline. isnotset records that the node was
            // missing or empty when first seen.
            final String[] checkAct = {""};
            final boolean[] isnotset = {false};
            Actreference = FirebaseDatabase.getInstance().getReference().child("lite").child(i.getStringExtra("cc")).child("FCTransactions").child(i.getStringExtra("uid")).child("act");
            actEventListener = new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot snapshot) {
                    // A first non-empty value only becomes the baseline. Later values count as a
                    // join when their length differs from the baseline and the comma-split list
                    // contains this id. Example: baseline 5,7 and new value 5,7,12 with id 12 give
                    // lengths 3 and 6 plus a match. If the node starts empty, the next value is
                    // compared with the empty baseline.
                    if (snapshot.exists() && !snapshot.getValue(String.class).equals("")) {
                        if (checkAct[0].equals("") && !isnotset[0]) {
                            checkAct[0] = snapshot.getValue(String.class);
                        } else {
                            List<String> acts = Arrays.asList(snapshot.getValue(String.class).split(","));
                            if (checkAct[0].length() != snapshot.getValue(String.class).length() && acts.contains(i.getStringExtra("id"))) {
                                // Display name is the first name with an initial capital and the
                                // rest lowercased, plus the last name's uppercased initial, so aBC
                                // and xyz give Abc X. An empty first name makes substring throw,
                                // leaving fname as stored and lname empty. A missing endname
                                // defaults to a single space.
                                String fname = settings.getString("firstname", ""), lname = "";
                                try {
                                    fname = settings.getString("firstname", "").substring(0, 1).toUpperCase() + settings.getString("firstname", "").substring(1).toLowerCase();
                                    lname = settings.getString("endname", " ").substring(0, 1).toUpperCase();
                                } catch (Exception ignored) {
                                }
                                // Leaderboard entry: n holds the display name and s starts at 0.
                                HashMap<String, Object> map = new HashMap<>();
                                map.put("n", fname + " " + lname);
                                map.put("s", 0);
                                String cc = i.getStringExtra("cc");
                                String uid = i.getStringExtra("uid");
                                // When gb is 1, the entry goes to partition 0 under a combined
                                // key: cc 3 and uid ab give lite/0/FCLeaderboard/<id>/3ab. The
                                // Challenges counter below still uses the original cc extra.
                                if (i.getStringExtra("gb") != null && i.getStringExtra("gb").equals("1")) {
                                    uid = i.getStringExtra("cc") + i.getStringExtra("uid");
                                    cc = "0";
                                }
                                // Category 3 skips the leaderboard write and only increments the
                                // challenge counter.
                                if (i.getStringExtra("cat") != null && i.getStringExtra("cat").equals("3")) {
                                    FirebaseDatabase.getInstance().getReference().child("lite").child(i.getStringExtra("cc")).child("Challenges").child("condition").child(i.getStringExtra("id")).child("ac").runTransaction(new Transaction.Handler() {
                                        @NonNull
                                        @Override
                                        public Transaction.Result doTransaction(@NonNull MutableData mutableData) {
                                            // The counter is kept as a decimal string. A missing
                                            // node is committed unchanged; otherwise, for example,
                                            // "41" becomes "42". The database may call
                                            // doTransaction again if the node changes during the
                                            // write.
                                            String value = mutableData.getValue(String.class);
                                            if (value == null) {
                                                return Transaction.success(mutableData);
                                            }
                                            mutableData.setValue(String.valueOf(Long.parseLong(value) + 1));
                                            return Transaction.success(mutableData);
                                        }

                                        @Override
                                        public void onComplete(@Nullable DatabaseError error, boolean committed, @Nullable DataSnapshot currentData) {
                                            // Runs whether the transaction committed or failed. It
                                            // saves the act list as both active and joined
                                            // challenges, sets the activation flags, clears this
                                            // id's removed flag, logs fc_join and subscribes to
                                            // the challenge-<id> messaging topic.
                                            editor.putString("active_challenges", snapshot.getValue(String.class));
                                            editor.putString("joined_challenges", snapshot.getValue(String.class));
                                            editor.putBoolean("challenge_activated", true);
                                            editor.putBoolean("active_challenge_recent", true);
                                            editor.putBoolean("challenge_removed" + i.getStringExtra("id"), false);
                                            editor.apply();
                                            try {
                                                new Custom_functions().registerEventToFB(ctx, null, "fc_join", null, settings);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            FirebaseMessaging.getInstance().subscribeToTopic("challenge-" + i.getStringExtra("id"));
                                            // When this activity is the only one in its task, home
                                            // is started first, with challenge_id 0, so finishing
                                            // does not leave the app.
                                            if (i.getBooleanExtra("from_direct_navigation", false) && isTaskRoot()) {
                                                Intent intent1 = new Intent(ctx, litehome.class);
                                                intent1.putExtra("challenge_id", "0");
                                                startActivity(intent1);
                                            }
                                            finish();
                                        }
                                    });
                                } else {
                                    // The entry is merged with updateChildren. The counter
                                    // transaction starts only after that write completes, whether
                                    // it succeeded or not.
                                    FirebaseDatabase.getInstance().getReference().child("lite").child(cc).child("FCLeaderboard").child(i.getStringExtra("id")).child(uid).updateChildren(map).addOnCompleteListener(new OnCompleteListener<Void>() {
                                        @Override
                                        public void onComplete(@NonNull Task<Void> task) {
                                            FirebaseDatabase.getInstance().getReference().child("lite").child(i.getStringExtra("cc")).child("Challenges").child("condition").child(i.getStringExtra("id")).child("ac").runTransaction(new Transaction.Handler() {
                                                @NonNull
                                                @Override
                                                public Transaction.Result doTransaction(@NonNull MutableData mutableData) {
                                                    String value = mutableData.getValue(String.class);
                                                    if (value == null) {
                                                        return Transaction.success(mutableData);
                                                    }
                                                    mutableData.setValue(String.valueOf(Long.parseLong(value) + 1));
                                                    return Transaction.success(mutableData);
                                                }

                                                @Override
                                                public void onComplete(@Nullable DatabaseError error, boolean committed, @Nullable DataSnapshot currentData) {
                                                    // Same completion steps as the category 3 path: save
                                                    // the lists and flags, log fc_join, subscribe to the
                                                    // topic, optionally open home, then finish.
                                                    editor.putString("active_challenges", snapshot.getValue(String.class));
                                                    editor.putString("joined_challenges", snapshot.getValue(String.class));
                                                    editor.putBoolean("challenge_activated", true);
                                                    editor.putBoolean("active_challenge_recent", true);
                                                    editor.putBoolean("challenge_removed" + i.getStringExtra("id"), false);
                                                    editor.apply();
                                                    try {
                                                        new Custom_functions().registerEventToFB(ctx, null, "fc_join", null, settings);
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                    FirebaseMessaging.getInstance().subscribeToTopic("challenge-" + i.getStringExtra("id"));
                                                    if (i.getBooleanExtra("from_direct_navigation", false) && isTaskRoot()) {
                                                        Intent intent1 = new Intent(ctx, litehome.class);
                                                        intent1.putExtra("challenge_id", "0");
                                                        startActivity(intent1);
                                                    }
                                                    finish();
                                                }
                                            });
                                        }
                                    });
                                }
                            }
                        }
                    } else {
                        isnotset[0] = true;
                    }
                }

                @Override
                public void onCancelled(@NonNull DatabaseError error) {

                }
            };
            // Each branch builds its own client and request. In this branch the act listener is
            // attached only after the page arrives, further down.
            HttpClient httpclient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(link);
            // Digest input is enc_key|index|cc|id|cid|email|uid|, then group_code| if present,
            // then signup_loc|name|1|, then pid| if present, then the stored version_code|. These
            // two optional extras are added to the body as gc and pid under the same conditions.
            httpPost.addHeader("token", i.getStringExtra("group_code") != null ? i.getStringExtra("pid") != null ? encryptThisString(i.getStringExtra("enc_key") + "|index|" + i.getStringExtra("cc") + "|" + i.getStringExtra("id") + "|" + i.getStringExtra("cid") + "|" + i.getStringExtra("email") + "|" + i.getStringExtra("uid") + "|" + i.getStringExtra("group_code") + "|" + i.getStringExtra("signup_loc") + "|" + i.getStringExtra("name") + "|1|" + i.getStringExtra("pid") + "|" + settings.getString("version_code", "") + "|", i.getStringExtra("enc_method")) : encryptThisString(i.getStringExtra("enc_key") + "|index|" + i.getStringExtra("cc") + "|" + i.getStringExtra("id") + "|" + i.getStringExtra("cid") + "|" + i.getStringExtra("email") + "|" + i.getStringExtra("uid") + "|" + i.getStringExtra("group_code") + "|" + i.getStringExtra("signup_loc") + "|" + i.getStringExtra("name") + "|1|" + settings.getString("version_code", "") + "|", i.getStringExtra("enc_method")) : i.getStringExtra("pid") != null ? encryptThisString(i.getStringExtra("enc_key") + "|index|" + i.getStringExtra("cc") + "|" + i.getStringExtra("id") + "|" + i.getStringExtra("cid") + "|" + i.getStringExtra("email") + "|" + i.getStringExtra("uid") + "|" + i.getStringExtra("signup_loc") + "|" + i.getStringExtra("name") + "|1|" + i.getStringExtra("pid") + "|" + settings.getString("version_code", "") + "|", i.getStringExtra("enc_method")) : encryptThisString(i.getStringExtra("enc_key") + "|index|" + i.getStringExtra("cc") + "|" + i.getStringExtra("id") + "|" + i.getStringExtra("cid") + "|" + i.getStringExtra("email") + "|" + i.getStringExtra("uid") + "|" + i.getStringExtra("signup_loc") + "|" + i.getStringExtra("name") + "|1|" + settings.getString("version_code", "") + "|", i.getStringExtra("enc_method")));
            List<NameValuePair> postParameters = new ArrayList<>();
            postParameters.add(new BasicNameValuePair("fluserid", i.getStringExtra("uid")));
            postParameters.add(new BasicNameValuePair("cc", i.getStringExtra("cc")));
            postParameters.add(new BasicNameValuePair("challengeid", i.getStringExtra("id")));
            postParameters.add(new BasicNameValuePair("cid", i.getStringExtra("cid")));
            postParameters.add(new BasicNameValuePair("name", i.getStringExtra("name")));
            postParameters.add(new BasicNameValuePair("loc", i.getStringExtra("signup_loc")));
            postParameters.add(new BasicNameValuePair("email", i.getStringExtra("email")));
            if (i.getStringExtra("group_code") != null) {
                postParameters.add(new BasicNameValuePair("gc", i.getStringExtra("group_code")));
            }
            if (i.getStringExtra("pid") != null) {
                postParameters.add(new BasicNameValuePair("pid", i.getStringExtra("pid")));
            }
            // os is always 1, and v repeats the version_code that closes the token input.
            postParameters.add(new BasicNameValuePair("os", "1"));
            postParameters.add(new BasicNameValuePair("v", settings.getString("version_code", "")));

            // Create a new thread to execute the HTTP request
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Execute the HTTP request and get the HTML string response
                        httpPost.setEntity(new UrlEncodedFormEntity(postParameters));
                        HttpResponse response = FirebasePerfHttpClient.execute(httpclient,httpPost);
                        BasicResponseHandler handler = new BasicResponseHandler();
                        String htmlString = handler.handleResponse(response);

                        // Load the HTML string into the WebView on the main UI thread
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The listener is attached here, after the response has arrived,
                                // so its first snapshot is taken while the page is on screen and
                                // becomes the baseline for the join check. If the POST throws, the
                                // listener is never attached.
                                Actreference.addValueEventListener(actEventListener);
                                webView.loadDataWithBaseURL(link, htmlString, "text/html", "utf-8", null);
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();        } else if (i.getStringExtra("tid") != null) {
            // Upload-ticket branch. Its token and key come from the stored api_enc values, not
            // from extras, and the body carries only ticket_id. The chooser and link handling set
            // up above apply to this page.
            webView.clearCache(true);
            HttpClient httpclient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(link);
            // For ticket T the digest input is <api_enc_key>|upload|T|, hashed with the stored
            // api_enc_method.
            httpPost.addHeader("token", encryptThisString(settings.getString("api_enc_key", "") + "|upload|" + i.getStringExtra("tid") + "|", settings.getString("api_enc_method", "")));
            List<NameValuePair> postParameters = new ArrayList<>();
            postParameters.add(new BasicNameValuePair("ticket_id", i.getStringExtra("tid")));

            // Create a new thread to execute the HTTP request
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Execute the HTTP request and get the HTML string response
                        httpPost.setEntity(new UrlEncodedFormEntity(postParameters));
                        HttpResponse response = FirebasePerfHttpClient.execute(httpclient,httpPost);
                        BasicResponseHandler handler = new BasicResponseHandler();
                        String htmlString = handler.handleResponse(response);

                        // Load the HTML string into the WebView on the main UI thread
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // No listener in this branch; the returned page is simply shown.
                                webView.loadDataWithBaseURL(link, htmlString, "text/html", "utf-8", null);
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();        } else if (i.getStringExtra("analytics") != null) {
            // Analytics branch. It sends no token header and builds the form from saved profile
            // prefs; back is made visible.
            back.setVisibility(View.VISIBLE);
            webView.clearCache(true);
            HttpClient httpclient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(link);
            // Each field stays an empty string when its source pref (pi or loi) is unset.
            String age = "", gender = "", country = "", states = "";
            if (!settings.getString("pi", "").equals("")) {
                List<String> pi = new ArrayList<>();
                // pi is comma-separated with age first and gender second, and needs at least two
                // entries. 30,Male gives d=30 and g=1; any other gender text gives 0.
                pi = Arrays.asList(settings.getString("pi", "").split(","));
                age = pi.get(0);
                gender = pi.get(1).equals("Male") ? "1" : "0";
            }
            if (!settings.getString("loi", "").equals("")) {
                List<String> loi = new ArrayList<>();
                // The last loi entry becomes p. a is ai joined to the whole loi, so ai A with loi
                // B,C gives a=A,B,C and p=C.
                loi = Arrays.asList(settings.getString("loi", "").split(","));
                country = loi.get(loi.size() - 1);
                states = settings.getString("ai", "") + "," + settings.getString("loi", "");
            }
            List<NameValuePair> postParameters = new ArrayList<>();
            postParameters.add(new BasicNameValuePair("a", states));
            postParameters.add(new BasicNameValuePair("d", age));
            postParameters.add(new BasicNameValuePair("e", settings.getString("email_lite", "")));
            postParameters.add(new BasicNameValuePair("g", gender));
            postParameters.add(new BasicNameValuePair("m", settings.getString("mobile_lite", "")));
            // n joins the stored first and end names with one space.
            postParameters.add(new BasicNameValuePair("n", settings.getString("firstname", "") + " " + settings.getString("endname", "")));
            postParameters.add(new BasicNameValuePair("p", country));

            // Create a new thread to execute the HTTP request
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Execute the HTTP request and get the HTML string response
                        httpPost.setEntity(new UrlEncodedFormEntity(postParameters));
                        HttpResponse response = FirebasePerfHttpClient.execute(httpclient,httpPost);
                        BasicResponseHandler handler = new BasicResponseHandler();
                        String htmlString = handler.handleResponse(response);

                        // Load the HTML string into the WebView on the main UI thread
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Same UI-thread load with link as the base URL.
                                webView.loadDataWithBaseURL(link, htmlString, "text/html", "utf-8", null);
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();        } else if (i.getStringExtra("voucher") != null && !i.getStringExtra("voucher").equals("")) {
            // Voucher branch, taken when voucher is non-empty. The token input is
            // api_enc_key|redirect| followed by the body fields in the body's own order, each
            // ending with a pipe. vt is included before zip only when that extra exists, while the
            // body always lists a vt entry.
            back.setVisibility(View.VISIBLE);
            webView.clearCache(true);
            HttpClient httpclient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(link);
            String token = i.getStringExtra("vt") != null ? encryptThisString(settings.getString("api_enc_key", "") + "|redirect|" + i.getStringExtra("address1") + "|" + i.getStringExtra("address2") + "|" + i.getStringExtra("cc") + "|" + i.getStringExtra("cid") + "|" + i.getStringExtra("city") + "|" + i.getStringExtra("email") + "|" + i.getStringExtra("first_name") + "|" + i.getStringExtra("last_name") + "|" + i.getStringExtra("phone") + "|" + i.getStringExtra("rewardid") + "|" + i.getStringExtra("state") + "|" + i.getStringExtra("ts") + "|" + i.getStringExtra("type") + "|" + i.getStringExtra("voucher") + "|" + i.getStringExtra("vt") + "|" + i.getStringExtra("zip") + "|", settings.getString("api_enc_method", "")) : encryptThisString(settings.getString("api_enc_key", "") + "|redirect|" + i.getStringExtra("address1") + "|" + i.getStringExtra("address2") + "|" + i.getStringExtra("cc") + "|" + i.getStringExtra("cid") + "|" + i.getStringExtra("city") + "|" + i.getStringExtra("email") + "|" + i.getStringExtra("first_name") + "|" + i.getStringExtra("last_name") + "|" + i.getStringExtra("phone") + "|" + i.getStringExtra("rewardid") + "|" + i.getStringExtra("state") + "|" + i.getStringExtra("ts") + "|" + i.getStringExtra("type") + "|" + i.getStringExtra("voucher") + "|" + i.getStringExtra("zip") + "|", settings.getString("api_enc_method", ""));
            httpPost.addHeader("token", token);
            List<NameValuePair> postParameters = new ArrayList<>();
            postParameters.add(new BasicNameValuePair("address1", i.getStringExtra("address1")));
            postParameters.add(new BasicNameValuePair("address2", i.getStringExtra("address2")));
            postParameters.add(new BasicNameValuePair("cc", i.getStringExtra("cc")));
            postParameters.add(new BasicNameValuePair("cid", i.getStringExtra("cid")));
            postParameters.add(new BasicNameValuePair("city", i.getStringExtra("city")));
            postParameters.add(new BasicNameValuePair("email", i.getStringExtra("email")));
            postParameters.add(new BasicNameValuePair("first_name", i.getStringExtra("first_name")));
            postParameters.add(new BasicNameValuePair("last_name", i.getStringExtra("last_name")));
            postParameters.add(new BasicNameValuePair("phone", i.getStringExtra("phone")));
            postParameters.add(new BasicNameValuePair("rewardid", i.getStringExtra("rewardid")));
            postParameters.add(new BasicNameValuePair("state", i.getStringExtra("state")));
            postParameters.add(new BasicNameValuePair("ts", i.getStringExtra("ts")));
            postParameters.add(new BasicNameValuePair("type", i.getStringExtra("type")));
            postParameters.add(new BasicNameValuePair("voucher", i.getStringExtra("voucher")));
            postParameters.add(new BasicNameValuePair("vt", i.getStringExtra("vt")));
            postParameters.add(new BasicNameValuePair("zip", i.getStringExtra("zip")));

            // Create a new thread to execute the HTTP request
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Execute the HTTP request and get the HTML string response
                        httpPost.setEntity(new UrlEncodedFormEntity(postParameters));
                        HttpResponse response = FirebasePerfHttpClient.execute(httpclient,httpPost);
                        BasicResponseHandler handler = new BasicResponseHandler();
                        String htmlString = handler.handleResponse(response);

                        // Load the HTML string into the WebView on the main UI thread
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                webView.loadDataWithBaseURL(link, htmlString, "text/html", "utf-8", null);
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();        } else if (i.getStringExtra("ts") != null) {
            // Reward branch, reached when voucher is missing or empty but ts is set. Multiple
            // windows are allowed, and the chrome client's onJsAlert just returns the default
            // result. The token uses the voucher-style fields without vt.
            back.setVisibility(View.VISIBLE);
            webView.clearCache(true);
            webView.getSettings().setSupportMultipleWindows(true);
            webView.setWebChromeClient(new WebChromeClient() {
                @Override
                public boolean onJsAlert(WebView view, String url, String message, JsResult jsResult) {
                    return super.onJsAlert(view, url, message, jsResult);
                }
            });
            // Same baseline technique as the challenge branch. It watches the claimed-reward list
            // cl under GPTransactions for the stored lite_id and looks for rewardid.
            final String[] checkAct = {""};
            final boolean[] isnotset = {false};
            Gpreference = FirebaseDatabase.getInstance().getReference().child("lite").child(i.getStringExtra("cc")).child("GPTransactions").child(settings.getString("lite_id", "")).child("cl");
            gpEventListener = new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot snapshot) {
                    if (snapshot.exists() && !snapshot.getValue(String.class).equals("")) {
                        if (checkAct[0].equals("") && !isnotset[0]) {
                            checkAct[0] = snapshot.getValue(String.class);
                        } else {
                            List<String> acts = Arrays.asList(snapshot.getValue(String.class).split(","));
                            if (checkAct[0].length() != snapshot.getValue(String.class).length() && acts.contains(i.getStringExtra("rewardid"))) {
                                // Increments this reward's ac counter in GPRewards, using the same
                                // string-counter rule: missing stays missing, otherwise "41"
                                // becomes "42".
                                FirebaseDatabase.getInstance().getReference().child("lite").child(i.getStringExtra("cc")).child("GPRewards").child(i.getStringExtra("rewardid")).child("ac").runTransaction(new Transaction.Handler() {
                                    @NonNull
                                    @Override
                                    public Transaction.Result doTransaction(@NonNull MutableData mutableData) {
                                        String value = mutableData.getValue(String.class);
                                        if (value == null) {
                                            return Transaction.success(mutableData);
                                        }
                                        mutableData.setValue(String.valueOf(Long.parseLong(value) + 1));
                                        return Transaction.success(mutableData);
                                    }

                                    @Override
                                    public void onComplete(@Nullable DatabaseError error, boolean committed, @Nullable DataSnapshot currentData) {
                                        // Runs whether or not the increment committed. It saves
                                        // the claimed list, sets the activation flag, clears this
                                        // reward's unlock time and logs gp_unlock_buy inside a
                                        // try.
                                        editor.putString("claimed_gp_rewards", snapshot.getValue(String.class));
                                        editor.putBoolean("gp_reward_activated", true);
                                        editor.putString("gp_rew_unlock_time_" + i.getStringExtra("rewardid"), "");
                                        editor.apply();
                                        try {
                                            new Custom_functions().registerEventToFB(ctx, null, "gp_unlock_buy", null, settings);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        // As in the challenge branch, home is started only when
                                        // this is the task's only activity, but here no extra is
                                        // passed.
                                        if (i.getBooleanExtra("from_direct_navigation", false) && isTaskRoot()) {
                                            Intent intent1 = new Intent(ctx, litehome.class);
                                            startActivity(intent1);
                                        }
                                        finish();
                                    }
                                });
                            }
                        }
                    } else {
                        isnotset[0] = true;
                    }
                }

                @Override
                public void onCancelled(@NonNull DatabaseError error) {

                }
            };
            HttpClient httpclient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(link);
            // Digest input mirrors the body keys address1 through zip, each followed by a pipe. vt
            // is never included in this branch.
            String token = encryptThisString(settings.getString("api_enc_key", "") + "|redirect|" + i.getStringExtra("address1") + "|" + i.getStringExtra("address2") + "|" + i.getStringExtra("cc") + "|" + i.getStringExtra("cid") + "|" + i.getStringExtra("city") + "|" + i.getStringExtra("email") + "|" + i.getStringExtra("first_name") + "|" + i.getStringExtra("last_name") + "|" + i.getStringExtra("phone") + "|" + i.getStringExtra("rewardid") + "|" + i.getStringExtra("state") + "|" + i.getStringExtra("ts") + "|" + i.getStringExtra("type") + "|" + i.getStringExtra("voucher") + "|" + i.getStringExtra("zip") + "|", settings.getString("api_enc_method", ""));
            httpPost.addHeader("token", token);

            List<NameValuePair> postParameters = new ArrayList<>();
            postParameters.add(new BasicNameValuePair("address1", i.getStringExtra("address1")));
            postParameters.add(new BasicNameValuePair("address2", i.getStringExtra("address2")));
            postParameters.add(new BasicNameValuePair("cc", i.getStringExtra("cc")));
            postParameters.add(new BasicNameValuePair("cid", i.getStringExtra("cid")));
            postParameters.add(new BasicNameValuePair("city", i.getStringExtra("city")));
            postParameters.add(new BasicNameValuePair("email", i.getStringExtra("email")));
            postParameters.add(new BasicNameValuePair("first_name", i.getStringExtra("first_name")));
            postParameters.add(new BasicNameValuePair("last_name", i.getStringExtra("last_name")));
            postParameters.add(new BasicNameValuePair("phone", i.getStringExtra("phone")));
            postParameters.add(new BasicNameValuePair("rewardid", i.getStringExtra("rewardid")));
            postParameters.add(new BasicNameValuePair("state", i.getStringExtra("state")));
            postParameters.add(new BasicNameValuePair("ts", i.getStringExtra("ts")));
            postParameters.add(new BasicNameValuePair("type", i.getStringExtra("type")));
            postParameters.add(new BasicNameValuePair("voucher", i.getStringExtra("voucher")));
            postParameters.add(new BasicNameValuePair("zip", i.getStringExtra("zip")));

            // Create a new thread to execute the HTTP request
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Execute the HTTP request and get the HTML string response
                        httpPost.setEntity(new UrlEncodedFormEntity(postParameters));
                        HttpResponse response = FirebasePerfHttpClient.execute(httpclient,httpPost);
                        BasicResponseHandler handler = new BasicResponseHandler();
                        String htmlString = handler.handleResponse(response);

                        // Load the HTML string into the WebView on the main UI thread
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Attached only after the page loads, so its first snapshot
                                // becomes the baseline for the claim check.
                                Gpreference.addValueEventListener(gpEventListener);
                                webView.loadDataWithBaseURL(link, htmlString, "text/html", "utf-8", null);
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();        } else if (i.getStringExtra("deal") != null) {
            // Store-purchase branch. Its listener keeps no baseline and acts as soon as any
            // snapshot's text contains productid, including the first one delivered after the page
            // loads.
            back.setVisibility(View.VISIBLE);
            webView.clearCache(true);
            webView.getSettings().setSupportMultipleWindows(true);
            webView.setWebChromeClient(new WebChromeClient() {
                @Override
                public boolean onJsAlert(WebView view, String url, String message, JsResult jsResult) {
                    return super.onJsAlert(view, url, message, jsResult);
                }
            });
            Gpreference = FirebaseDatabase.getInstance().getReference().child("lite").child(i.getStringExtra("cc")).child("GPTransactions").child(settings.getString("lite_id", "")).child("cl");
            gpEventListener = new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot snapshot) {
                    if (snapshot.exists() && snapshot.getValue() != null && snapshot.getValue() != "" && snapshot.getValue().toString().contains(i.getStringExtra("productid"))) {

                        // Saves the claimed list and activation flag, clears the unlock time keyed
                        // by productid and logs store_purchase, then optionally opens home and
                        // finishes.
                        editor.putString("claimed_gp_rewards", snapshot.getValue(String.class));
                        editor.putBoolean("gp_reward_activated", true);
                        editor.putString("gp_rew_unlock_time_" + i.getStringExtra("productid"), "");
                        editor.apply();
                        new Custom_functions().registerEventToFB(ctx, null, "store_purchase", null, settings);
                        if (i.getBooleanExtra("from_direct_navigation", false) && isTaskRoot()) {
                            Intent intent1 = new Intent(ctx, litehome.class);
                            startActivity(intent1);
                        }
                        finish();
                    }
                }

                @Override
                public void onCancelled(@NonNull DatabaseError error) {

                }
            };
            HttpClient httpclient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(link);
            // Digest input is
            // api_enc_key|redirect|cc|cid|email|gp|img|phone|pname|productid|deal|type|voucher|,
            // then vt| when present, hashed with api_enc_method.
            String token = i.getStringExtra("vt") != null ? encryptThisString(settings.getString("api_enc_key", "") + "|redirect|" + i.getStringExtra("cc") + "|" + i.getStringExtra("cid") + "|" + i.getStringExtra("email") + "|" + i.getStringExtra("gp") + "|" + i.getStringExtra("img") + "|" + i.getStringExtra("phone") + "|" + i.getStringExtra("pname") + "|" + i.getStringExtra("productid") + "|" + i.getStringExtra("deal") + "|" + i.getStringExtra("type") + "|" + i.getStringExtra("voucher") + "|" + i.getStringExtra("vt") + "|", settings.getString("api_enc_method", "")) : encryptThisString(settings.getString("api_enc_key", "") + "|redirect|" + i.getStringExtra("cc") + "|" + i.getStringExtra("cid") + "|" + i.getStringExtra("email") + "|" + i.getStringExtra("gp") + "|" + i.getStringExtra("img") + "|" + i.getStringExtra("phone") + "|" + i.getStringExtra("pname") + "|" + i.getStringExtra("productid") + "|" + i.getStringExtra("deal") + "|" + i.getStringExtra("type") + "|" + i.getStringExtra("voucher") + "|", settings.getString("api_enc_method", ""));
            httpPost.addHeader("token", token);

            List<NameValuePair> postParameters = new ArrayList<>();
            postParameters.add(new BasicNameValuePair("address1", i.getStringExtra("address1")));
            postParameters.add(new BasicNameValuePair("address2", i.getStringExtra("address2")));
            postParameters.add(new BasicNameValuePair("cc", i.getStringExtra("cc")));
            postParameters.add(new BasicNameValuePair("cid", i.getStringExtra("cid")));
            postParameters.add(new BasicNameValuePair("city", i.getStringExtra("city")));
            postParameters.add(new BasicNameValuePair("email", i.getStringExtra("email")));
            postParameters.add(new BasicNameValuePair("first_name", i.getStringExtra("first_name")));
            postParameters.add(new BasicNameValuePair("gp", i.getStringExtra("gp")));
            postParameters.add(new BasicNameValuePair("img", i.getStringExtra("img")));
            postParameters.add(new BasicNameValuePair("last_name", i.getStringExtra("last_name")));
            postParameters.add(new BasicNameValuePair("phone", i.getStringExtra("phone")));
            postParameters.add(new BasicNameValuePair("pname", i.getStringExtra("pname")));
            // The body renames two values: productid is sent as rewardid and deal as ts.
            postParameters.add(new BasicNameValuePair("rewardid", i.getStringExtra("productid")));
            postParameters.add(new BasicNameValuePair("state", i.getStringExtra("state")));
            postParameters.add(new BasicNameValuePair("ts", i.getStringExtra("deal")));
            postParameters.add(new BasicNameValuePair("type", i.getStringExtra("type")));
            postParameters.add(new BasicNameValuePair("voucher", i.getStringExtra("voucher")));
            postParameters.add(new BasicNameValuePair("zip", i.getStringExtra("zip")));

            // Create a new thread to execute the HTTP request
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Execute the HTTP request and get the HTML string response
                        httpPost.setEntity(new UrlEncodedFormEntity(postParameters));
                        HttpResponse response = FirebasePerfHttpClient.execute(httpclient,httpPost);
                        BasicResponseHandler handler = new BasicResponseHandler();
                        String htmlString = handler.handleResponse(response);

                        // Load the HTML string into the WebView on the main UI thread
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Listener attached after the load, same ordering as the reward
                                // branch.
                                Gpreference.addValueEventListener(gpEventListener);
                                webView.loadDataWithBaseURL(link, htmlString, "text/html", "utf-8", null);
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();        } else if (i.getStringExtra("fluserid") != null) {
            // Direct-POST branches send the extra's bytes, in the platform default charset, as the
            // raw request body without form encoding. This one also fits the page to the screen
            // width.
            webView.getSettings().setLoadWithOverviewMode(true);
            webView.getSettings().setUseWideViewPort(true);
            webView.postUrl(link, i.getStringExtra("fluserid").getBytes());
        } else if (i.getStringExtra("orderid") != null) {
            // Same raw-body POST, with the orderid extra as the whole body.
            webView.postUrl(link, i.getStringExtra("orderid").getBytes());
        } else if (i.getStringExtra("shopify_email") != null) {
            // Same raw-body POST, with the shopify_email extra as the whole body.
            webView.postUrl(link, i.getStringExtra("shopify_email").getBytes());
        } else {
            // With none of the above extras, link is loaded with a plain GET.
            webView.loadUrl(link);
        }
    }

    @Override
    protected void onDestroy() {
        // Removing the listener here stops later database changes from writing prefs, starting
        // activities or calling finish() on a destroyed screen.
        if (reference != null) {
            reference.removeEventListener(valueEventListener);
        }
        // These two checks need both the reference and the listener to be set before removing.
        if (Actreference != null && actEventListener != null) {
            Actreference.removeEventListener(actEventListener);
        }
        if (Gpreference != null && gpEventListener != null) {
            Gpreference.removeEventListener(gpEventListener);
        }
        super.onDestroy();
    }

    /**
     * Hashes input with the MessageDigest algorithm named by method, using the platform default
     * charset, and returns lowercase hex at two characters per byte. This is a one-way digest; no
     * key is applied beyond what is joined into input.
     */
    public String encryptThisString(String input, String method) {
        try {
            // getInstance() method is called with the given algorithm
            MessageDigest md = MessageDigest.getInstance(method);

            // digest() method is called
            // to calculate message digest of the input string
            // returned as array of byte
            byte[] messageDigest = md.digest(input.getBytes());

            // Convert each byte into two hex digits, keeping leading zeros
            StringBuilder hashtext = new StringBuilder();
            for (byte b : messageDigest) {
                // Adding 256 always produces three hex digits, and dropping the first keeps any
                // leading zero. Byte 0x0a gives 266, then "10a", then "0a". Byte -1 gives
                // 255+256=511, then "1ff", then "ff".
                hashtext.append(Integer.toString((b & 0xff) + 256, 16).substring(1));
            }

            // return the HashText
            return hashtext.toString();
        }

        // For specifying wrong message digest algorithms
        catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // An unknown algorithm name returns an empty string, and that empty string is then sent as
        // the token header.
        return "";
    }

    /**
     * Only the file-chooser request code is handled. parseResult returns null when the result is
     * not RESULT_OK, which tells the page nothing was chosen, and otherwise returns the picked
     * Uris.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == REQUEST_SELECT_FILE) {
            // A result that arrives with no pending callback is ignored.
            if (uploadMessage == null) return;
            uploadMessage.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, intent));
            // Clearing the callback is what allows the next onShowFileChooser to proceed without
            // cancelling anything.
            uploadMessage = null;
        }
    }

    /**
     * super is never called, so the system back gesture only does what is handled here. On a
     * winner page it shows the ad or finishes. On other pages it steps back in history or clicks
     * close. While close is hidden, which happens on timed pages before the timer ends, back does
     * nothing.
     */
    @Override
    public void onBackPressed() {
        if (i.getBooleanExtra("winner_page", false) && close.getVisibility() == View.VISIBLE) {
            if (interstitialAd != null && interstitialAd.isReady()) {
                interstitialAd.showAd();
            } else {
                finish();
            }
        } else if (!i.getBooleanExtra("winner_page", false) && close.getVisibility() == View.VISIBLE) {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                // performClick runs the close listener, so a ready ad is shown before the screen
                // ends.
                close.performClick();
            }
        }
    }

    /**
     * Chooses the winner or spin ad unit and the matching DTB slot, then asks the DTB request for
     * a 320x480 video bid. Both DTB callbacks pass their result to the interstitial as a local
     * extra parameter and then call loadAd, so loading always waits for DTB to answer.
     */
    public void createInterstitialAd() {
        String amazonSlotId;
        if (i.getBooleanExtra("winner_page", false)) {
            interstitialAd = new MaxInterstitialAd(ctx.getResources().getString(R.string.winner_inter), (Activity) ctx);
            amazonSlotId = ctx.getResources().getString(R.string.amazon_winner_inter);
        } else {
            interstitialAd = new MaxInterstitialAd(ctx.getResources().getString(R.string.spin_inter), (Activity) ctx);
            amazonSlotId = ctx.getResources().getString(R.string.amazon_spin_inter);
        }
        // Sends the ad's lifecycle callbacks to this activity's MaxAdListener methods below.
        interstitialAd.setListener(this);
        DTBAdRequest request = new DTBAdRequest();
        request.setSizes(new DTBAdSize.DTBVideo(320, 480, amazonSlotId));
        request.loadAd(new DTBAdCallback() {
            @Override
            public void onFailure(final AdError adError) {
                interstitialAd.setLocalExtraParameter("amazon_ad_error", adError);
                interstitialAd.loadAd();
            }

            @Override
            public void onSuccess(final DTBAdResponse dtbAdResponse) {
                interstitialAd.setLocalExtraParameter("amazon_ad_response", dtbAdResponse);
                interstitialAd.loadAd();
            }
        });
    }

    /**
     * Nothing to do here; both buttons and back check isReady at the moment they are pressed.
     */
    @Override
    public void onAdLoaded(MaxAd ad) {

    }

    @Override
    public void onAdDisplayed(MaxAd ad) {

    }

    /**
     * The ad only opens from a close or back path, so hiding it finishes the screen as that path
     * intended.
     */
    @Override
    public void onAdHidden(MaxAd ad) {
        finish();
    }

    @Override
    public void onAdClicked(MaxAd ad) {

    }

    /**
     * A failed load leaves isReady false, so close and back simply finish without an ad.
     */
    @Override
    public void onAdLoadFailed(String adUnitId, MaxError error) {

    }

    /**
     * If the ad cannot be shown, the screen still finishes, so pressing close always ends it.
     */
    @Override
    public void onAdDisplayFailed(MaxAd ad, MaxError error) {
        finish();
    }
}
