/*
 * Shows an activity-and-rewards summary for one user: the signed-in user, or another user whose id
 * and name arrive as intent extras. onCreate chooses `liteid`, sets the menu button to share (own
 * profile) or nudge (someone else), then starts single-value Realtime Database reads under
 * `lite/<cc>`. Those reads fill the last-active line, the session pie chart and the month/year
 * step stats, plus the earnings panel for the user's own profile. Reward, lucky-draw and challenge
 * lists are read from SharedPreferences cached per `liteid`. At most once per day-of-year, a
 * server post refreshes that cache, and `onresponse` stores the result and then reruns the three
 * list loaders. Sharing builds a Firebase short dynamic link and opens the system chooser, while a
 * nudge sends a topic notification and records the day so it cannot repeat that day.
 */
package com.garnobex.fitkit.Lite.Profile;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.dynamiclinks.DynamicLink;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.ShortDynamicLink;
import com.garnobex.fitkit.CustomFunctions.AppLovinMrecAd;
import com.garnobex.fitkit.CustomFunctions.Custom_functions;
import com.garnobex.fitkit.Firebaseinterfaces.GPHistoryupdate;
import com.garnobex.fitkit.Lite.Friends.LeaderboardModel;
import com.garnobex.fitkit.Lite.litehome;
import com.garnobex.fitkit.Notifications.FcmNotificationSender;
import com.garnobex.fitkit.R;
import com.garnobex.fitkit.Services.Server_post_service;
import com.garnobex.fitkit.Services.Serverpostlistenerinterface;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implementing Serverpostlistenerinterface lets the `Server_post_service` started in
 * `callAnalyticsApi` hand its result back through `onresponse`.
 */
public class UserAnalytics extends AppCompatActivity implements Serverpostlistenerinterface {

    /**
     * Text views bound once in onCreate; the async database and cache loaders write into them
     * later, so they must be bound before any loader is started.
     */
    TextView activity_title,last_active,walking_data,running_data,cycling_data,nb_data,earnings,balance,spends,quiz_data,
            refer_button,refer_count_txt,monthtext,yeartext,fl_active_days,fl_steps,fl_dist,fl_actTime,name,
            lucky_rewards_won_txt,rewards_won_txt,challenge_won_txt;
    /**
     * Ring chart of session counts per activity, filled by `showPieChart`.
     */
    PieChart pieChart;
    ImageView menu;
    LottieAnimationView animationView;
    FrameLayout frameLayout;
    /**
     * Progress spinner that replaces the menu button while a nudge is being sent.
     */
    ProgressBar pb;

    /**
     * Horizontal lists for won rewards, lucky-draw rewards and won challenges, each built from the
     * matching `String[]` list below.
     */
    RecyclerView rewards_won_rv,lucky_rewards_won_rv,challenge_won_rv;
    rewardsWonAdapter rewardAdapter;
    challengeWonAdapter challengeAdapter;

    LinearLayout monthcontainer,yearcontainer;
    View monthline,yearline;
    ConstraintLayout refer_card_lay,gp_lay,rewards_won_lay,lucky_rewards_won_lay,challenge_won_lay;
    /**
     * Points at `lite/<cc>`; every database path in this class is relative to it.
     */
    DatabaseReference mDatabase;
    Context ctx;
    SharedPreferences settings;
    SharedPreferences.Editor editor;
    Intent intent;
    /**
     * `liteid` is whose data is shown and is part of every preference key and database path read
     * here; `month` and `year` are used as child keys under Leaderboards.
     */
    String liteid,cc,month,year;
    /**
     * Running totals of reward worth that feed the section headings; they are added to on each
     * load call.
     */
    long worth =0,luckyworth=0, won =0;

    /**
     * Rows of five strings: name, worth, type id, type name, image.
     */
    ArrayList<String[]> rewardlist = new ArrayList<String[]>();
    /**
     * Same five-string row layout as `rewardlist`, for lucky-draw rewards.
     */
    ArrayList<String[]> luckyrewardlist = new ArrayList<String[]>();
    /**
     * Rows of eight strings: reward points, name, score, type, rank, color, goal, id; the rank
     * slot is filled later by `fetchRank`.
     */
    ArrayList<String[]> challengelist = new ArrayList<String[]>();

    // date/time formatter
    SimpleDateFormat sdfDMY,sdf,sdfDT;
    /**
     * Shared helper used to log the screen-view, share and nudge events.
     */
    Custom_functions custForEvent = new Custom_functions();

    /**
     * The order of steps matters: preferences, `liteid`, `month`/`year` and `mDatabase` must all
     * be set before the loaders run, because each loader builds its path or preference key from
     * them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_analytics);
        ctx = this;

        //shared pref
        settings = this.getSharedPreferences(getResources().getString(R.string.PREFS_NAME), 0);
        // One editor, reused for every cache write in this class, including the ones made from
        // async callbacks.
        editor = settings.edit();

        intent = getIntent();
        animationView = (LottieAnimationView)findViewById(R.id.anim_loader);
        frameLayout = (FrameLayout)findViewById(R.id.frameLayout);
        // The full-screen loader stays up until the DashboardData read in `loadActivityData`
        // returns and hides it.
        animationView.playAnimation();
        frameLayout.setVisibility(View.VISIBLE);
        // date/time formatter
        sdfDMY = new SimpleDateFormat("dd MMM yyyy");
        // Parses the stored registration timestamp before it is reformatted with `sdfDMY`.
        sdfDT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Date-only format used both to parse the stored last-active day and to strip the time
        // from today.
        sdf = new SimpleDateFormat("yyyy-MM-dd");

        // Country code that forms the root segment of every database path and prefixes the uid in
        // `fetchRank`.
        cc = settings.getString("countrycode","");
        name = findViewById(R.id.name);
        menu = findViewById(R.id.menu);
        pb = findViewById(R.id.pb);
        // The ad is requested right away, independent of any data load.
        createMRECAd();

        // Both extras must be present for the screen to treat the user as coming from the intent;
        // otherwise it falls back to the signed-in user.
        if(intent.getStringExtra("userid") != null && intent.getStringExtra("username") != null){
            liteid = intent.getStringExtra("userid");
            name.setText(intent.getStringExtra("username"));
            custForEvent.registerEventToFB(ctx,null,"ua_other",null,settings);
            // Opening one's own profile through the extras still gets the share action, not the
            // nudge action.
            if(intent.getStringExtra("userid").equals(settings.getString("lite_id",""))){
                menu.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.share_black_ua, null));
                menu.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        shareAnalytics();
                    }
                });
            }else{
                menu.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Calendar calendar = Calendar.getInstance();
                        // Nudges are limited to one per day: the day-of-year saved under
                        // `user_nudged_<liteid>` is compared with today's, for example a stored 45
                        // on day 45 shows the toast instead of sending.
                        if(!settings.getString("user_nudged_"+liteid,"").equals(String.valueOf(calendar.get(Calendar.DAY_OF_YEAR)))){
                            // The button is hidden while the send is in flight, which blocks
                            // double taps; the nudge callback or `onresponse` shows it again.
                            menu.setVisibility(View.GONE);
                            pb.setVisibility(View.VISIBLE);
                            // Argument 2 routes `fetchEnc` to the nudge call rather than the
                            // analytics call.
                            fetchEnc(2);
                        }else{
                            Toast.makeText(ctx,"You have already nudged "+name.getText().toString()+" today",Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        }else{
            // With no usable extras, the screen shows the signed-in user and always offers
            // sharing.
            menu.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.share_black_ua, null));
            menu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shareAnalytics();
                }
            });
            liteid = settings.getString("lite_id","");
            // Builds the displayed name from first and last name joined by one space, so with both
            // parts empty the text is a single space.
            name.setText(settings.getString("firstname","")+" "+settings.getString("endname",""));
            custForEvent.registerEventToFB(ctx,null,"ua_self",null,settings);
        }

        // `Calendar.MONTH` is zero-based, so +1 gives "3" for March, with no zero padding; the
        // Leaderboards month children must use the same unpadded form.
        month = String.valueOf(Calendar.getInstance().get(Calendar.MONTH)+1);
        year = String.valueOf(Calendar.getInstance().get(Calendar.YEAR));

        // Scopes all reads to the user's country subtree.
        mDatabase = FirebaseDatabase.getInstance().getReference().child("lite").child(cc);
        pieChart = findViewById(R.id.piechart);
        last_active = (TextView) findViewById(R.id.last_active);
        activity_title = (TextView) findViewById(R.id.joining_day_text);
        walking_data = (TextView) findViewById(R.id.walking_data);
        running_data = (TextView) findViewById(R.id.running_data);
        cycling_data = (TextView) findViewById(R.id.cycling_data);
        nb_data = (TextView) findViewById(R.id.nb_data);
        quiz_data = (TextView) findViewById(R.id.quiz_data);
        refer_button = (TextView) findViewById(R.id.refer_button);
        refer_count_txt = (TextView) findViewById(R.id.refer_count_txt);
        refer_card_lay = (ConstraintLayout) findViewById(R.id.refer_card_lay);
        monthcontainer = (LinearLayout) findViewById(R.id.monthcontainer);
        yearcontainer = (LinearLayout) findViewById(R.id.yearcontainer);
        monthtext = (TextView) findViewById(R.id.monthtext) ;
        yeartext = (TextView) findViewById(R.id.yeartext);
        monthline = (View) findViewById(R.id.monthline);
        yearline = (View) findViewById(R.id.yearline);
        fl_steps = (TextView) findViewById(R.id.fl_steps);
        fl_active_days = (TextView) findViewById(R.id.fl_active_days);
        fl_dist = (TextView) findViewById(R.id.fl_dist);
        fl_actTime = (TextView) findViewById(R.id.fl_actTime);
        rewards_won_lay = (ConstraintLayout) findViewById(R.id.rewards_won_lay);
        rewards_won_txt = (TextView) findViewById(R.id.rewards_won_txt);
        rewards_won_rv = (RecyclerView)findViewById(R.id.rewards_won_rv);
        lucky_rewards_won_lay = (ConstraintLayout) findViewById(R.id.lucky_rewards_won_lay);
        lucky_rewards_won_txt = (TextView) findViewById(R.id.lucky_rewards_won_txt);
        lucky_rewards_won_rv = (RecyclerView)findViewById(R.id.lucky_rewards_won_rv);
        challenge_won_lay = (ConstraintLayout) findViewById(R.id.challenge_won_lay);
        challenge_won_txt = (TextView) findViewById(R.id.challenge_won_txt);
        challenge_won_rv = (RecyclerView)findViewById(R.id.challenge_won_rv);
        gp_lay = (ConstraintLayout) findViewById(R.id.gp_lay);
        earnings = (TextView) findViewById(R.id.earning_data);
        balance = (TextView) findViewById(R.id.balance_data);
        spends = (TextView) findViewById(R.id.spend_data);

        // Underlines the whole "Refer more" label so it reads as a link.
        SpannableString content = new SpannableString("Refer more");
        content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
        refer_button.setText(content);
        // These three start async reads and return at once; their callbacks fill the views in
        // whatever order the results arrive.
        loadlastActiveData();
        loadActivityData();
        loadFLData();

        // The reward and challenge sections start hidden and appear only once their list has been
        // parsed.
        rewards_won_lay.setVisibility(View.GONE);
        challenge_won_lay.setVisibility(View.GONE);
        Calendar calendar = Calendar.getInstance();
        // The cached lists are trusted for the rest of the day once `analyticsFetched_<liteid>`
        // holds today's day-of-year; any other value triggers a server fetch, whose response then
        // runs the loaders.
        if(!(settings.getString("analyticsFetched_"+liteid,"").equals(String.valueOf(calendar.get(Calendar.DAY_OF_YEAR))))){
            fetchEnc(1);
        }else{
            loadRewardsData();
            loadLuckyDrawData();
            loadChallengeData();
        }

        // The earnings/spends/balance panel is loaded only for the user's own data (no extras, or
        // a userid equal to the stored lite_id) and is hidden for anyone else.
        if(intent.getStringExtra("userid") == null && intent.getStringExtra("username") == null){
            loadGPData();
        }else if(intent.getStringExtra("userid").equals(settings.getString("lite_id",""))){
            loadGPData();
        }else{
            gp_lay.setVisibility(View.GONE);
        }
    }

    /**
     * The referral click listener is set again on every onStart; the later assignment replaces the
     * earlier one.
     */
    @Override
    protected void onStart() {
        super.onStart();

        refer_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareApp();
            }
        });
        
    }

    /**
     * Shows a non-cancellable wait dialog, asks Firebase Dynamic Links for a short link carrying
     * the referral code, then shares a text message through the system chooser. Any failure shows
     * a generic error toast.
     */
    private void shareApp(){
        final Dialog dialog = new Dialog(ctx);
        dialog.setContentView(R.layout.loadingwait);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        TextView header = dialog.findViewById(R.id.header);
        header.setText("Collecting referral info...");
        // The dialog is shown before the async link request so the user cannot interact until the
        // request completes.
        dialog.show();

        // The referral code from preferences is put in the link's `ref` query parameter; the same
        // code is repeated at the end of the message text.
        FirebaseDynamicLinks.getInstance().createDynamicLink()
                .setLink(Uri.parse("https://www.stridewell.example/app/refer-user?ref="+settings.getString("ref_code","AAAAAAAA")))
                .setDomainUriPrefix("https://app.stridewell.example")
                .setAndroidParameters(new DynamicLink.AndroidParameters.Builder("YOUR_ANDROID_PACKAGE_NAME").build())
                .setIosParameters(new DynamicLink.IosParameters.Builder("YOUR_IOS_BUNDLE_ID").setAppStoreId("YOUR_APP_STORE_ID").build())
                .setGoogleAnalyticsParameters(new DynamicLink.GoogleAnalyticsParameters.Builder().setCampaign("refer_and_earn").setSource("mobile").setMedium("android").build())
                .setSocialMetaTagParameters(new DynamicLink.SocialMetaTagParameters.Builder()
                        .setTitle("STRIDEWELL - Get fit, get rewarded")
                        .setDescription("Download now")
                        .setImageUrl(Uri.parse("https://www.stridewell.example/images/refer-preview.jpg"))
                        .build())
                .buildShortDynamicLink()
                .addOnCompleteListener(new OnCompleteListener<ShortDynamicLink>() {
                    @Override
                    public void onComplete(@NonNull Task<ShortDynamicLink> task) {
                        // Two failure cases end the same way: a failed task, or a successful task
                        // with no short link. In both, the dialog is closed and the toast shown.
                        if(task.isSuccessful()){
                            Uri shortLink = task.getResult().getShortLink();
                            if(shortLink != null){
                                String refMsg = "Hey!!\n\nI just won on Stridewell app \uD83D\uDCB0\n\nThis is a super exciting way to stay fit and win rewards !\uD83C\uDF81\n\n"+
                                        "\uD83D\uDCF2 Download the Stridewell app "+shortLink.toString()+"\n" +
                                        "Use my referral code to earn exciting rewards up to Rs 1 lac:\uD83D\uDC47\n"+
                                        settings.getString("ref_code","AAAAAAAA");

                                Intent intent = new Intent();
                                intent.setAction(Intent.ACTION_SEND);
                                intent.setType("text/plain");
                                intent.putExtra(Intent.EXTRA_TEXT, refMsg);
                                // Dismissing is skipped once the activity is finishing or
                                // destroyed, since the dialog's window is then going away; the
                                // chooser is still started afterwards.
                                if(!((Activity) ctx).isFinishing()&&!((Activity) ctx).isDestroyed()){
                                    dialog.dismiss();
                                }
                                // The chooser lets the user pick any app that accepts plain text.
                                startActivity(Intent.createChooser(intent, "Share images..."));

                            }else{
                                if(!((Activity) ctx).isFinishing()&&!((Activity) ctx).isDestroyed()){
                                    dialog.dismiss();
                                }
                                Toast.makeText(ctx,ctx.getResources().getString(R.string.SomethingWentWrong),Toast.LENGTH_SHORT).show();
                            }
                        }else{
                            if(!((Activity) ctx).isFinishing()&&!((Activity) ctx).isDestroyed()){
                                dialog.dismiss();
                            }
                            Toast.makeText(ctx,ctx.getResources().getString(R.string.SomethingWentWrong),Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * Builds a short dynamic link that points at this user's analytics and shares it as text. It
     * is only reachable from the own-profile share button, which is why the link uses the stored
     * lite_id.
     */
    private void shareAnalytics(){
        final Dialog dialog = new Dialog(ctx);
        dialog.setContentView(R.layout.loadingwait);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        TextView header = dialog.findViewById(R.id.header);
        header.setText("Collecting info...");
        dialog.show();

        // The displayed name goes through `Uri.encode` so spaces and symbols survive in the query,
        // for example "First Last" becomes "First%20Last".
        String anLink = "https://www.stridewell.example/app/share-analytics?ua_id="+settings.getString("lite_id","")+"&ua_name="+Uri.encode(name.getText().toString());
        FirebaseDynamicLinks.getInstance().createDynamicLink()
                .setLink(Uri.parse(anLink))
                .setDomainUriPrefix("https://app.stridewell.example")
                .setAndroidParameters(new DynamicLink.AndroidParameters.Builder("YOUR_ANDROID_PACKAGE_NAME").build())
                .setIosParameters(new DynamicLink.IosParameters.Builder("YOUR_IOS_BUNDLE_ID").setAppStoreId("YOUR_APP_STORE_ID").build())
                .setGoogleAnalyticsParameters(new DynamicLink.GoogleAnalyticsParameters.Builder().setCampaign("user_summary").setSource("mobile").setMedium("android").build())
                .setSocialMetaTagParameters(new DynamicLink.SocialMetaTagParameters.Builder()
                        .setTitle("STRIDEWELL - Get fit, get rewarded")
                        .setDescription("User analytics")
                        .setImageUrl(Uri.parse("https://www.stridewell.example/images/refer-preview.jpg"))
                        .build())
                .buildShortDynamicLink()
                .addOnCompleteListener(new OnCompleteListener<ShortDynamicLink>() {
                    @Override
                    public void onComplete(@NonNull Task<ShortDynamicLink> task) {
                        if(task.isSuccessful()){
                            Uri shortLink = task.getResult().getShortLink();
                            if(shortLink != null){
                                // `Character.toChars` turns each code point above the 16-bit range
                                // into its surrogate pair so the emoji can be added to the string.
                                String refMsg = "Hey!\nNever thought keeping track of my activity could be this easy "+new String(Character.toChars(0x1F605))+"\nCheck my achievements on Stridewell Rewards app "+new String(Character.toChars(0x1F389))+"\n"+shortLink;
                                Intent intent = new Intent();
                                intent.setAction(Intent.ACTION_SEND);
                                intent.setType("text/plain");
                                intent.putExtra(Intent.EXTRA_TEXT, refMsg);
                                if(dialog != null) {
                                    if (!((Activity) ctx).isFinishing() && !((Activity) ctx).isDestroyed()) {
                                        dialog.dismiss();
                                    }
                                }
                                // The share event is logged only after a link was actually made,
                                // just before the chooser opens.
                                Custom_functions custForEvent = new Custom_functions();
                                custForEvent.registerEventToFB(ctx,null,"ua_share",null,settings);
                                startActivity(Intent.createChooser(intent, "Share images..."));
                            }else{
                                // On failure the dialog is dismissed without the
                                // finishing/destroyed check used on the success path.
                                dialog.dismiss();
                                Toast.makeText(ctx,ctx.getResources().getString(R.string.SomethingWentWrong),Toast.LENGTH_SHORT).show();
                            }
                        }else{
                            dialog.dismiss();
                            Toast.makeText(ctx,ctx.getResources().getString(R.string.SomethingWentWrong),Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * Sends a push notification to the topic named after the viewed user's id, addressed by the
     * sender's full name. On success it records today so the menu handler blocks a second nudge
     * that day.
     */
    private void callNudgeApi(String enckey,String encmethod){
        String senderName = settings.getString("firstname","")+" "+settings.getString("endname","");
        String nudgemsg = "Hey";
        try {
            // Takes the first space-separated word as the greeting name, for example "Sam Roe"
            // gives "Hey Sam". A name made only of spaces splits into an empty array, so index 0
            // throws and the catch uses the full text instead.
            String nameLis[] = name.getText().toString().split(" ");
            nudgemsg = "Hey "+nameLis[0]+", look who's here \uD83D\uDC40";
        }catch (Exception e){
            nudgemsg = "Hey "+name.getText().toString()+", look who's here \uD83D\uDC40";
        }
        // The topic is `/topics/` followed by `liteid`, so every device subscribed under that id
        // gets the nudge.
        FcmNotificationSender notificationSender = new FcmNotificationSender("/topics/" + liteid, ctx, UserAnalytics.this, settings.getString("fb_enc_key", ""));
        JSONObject notifications = new JSONObject();
        try {
            notifications.put("title", nudgemsg);
            // The body names the sender from the signed-in user's own preferences, not the
            // displayed profile name.
            notifications.put("body", "Your friend "+senderName+" reminded you to walk");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The callback decides success. Only a true status stamps `user_nudged_<liteid>` and logs
        // the event.
        notificationSender.SendNotifications(null, notifications, new GPHistoryupdate() {
            @Override
            public void onCallback(boolean status) {
                if(status){
                    Toast.makeText(ctx,"Nudged successfully!",Toast.LENGTH_SHORT).show();
                    Calendar calendar = Calendar.getInstance();
                    editor.putString("user_nudged_"+liteid,String.valueOf(calendar.get(Calendar.DAY_OF_YEAR)));
                    editor.apply();
                    custForEvent.registerEventToFB(ctx,null,"ua_nudge",null,settings);
                }else{
                    Toast.makeText(ctx,ctx.getResources().getString(R.string.error_try_later),Toast.LENGTH_SHORT).show();
                }
                // Both outcomes restore the button and hide the spinner, which undoes the hiding
                // done in the click handler.
                if(menu != null && pb != null) {
                    menu.setVisibility(View.VISIBLE);
                    pb.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Reads the stored API key and method and dispatches: 1 goes to the analytics fetch, and any
     * other value goes to the nudge.
     */
    private void fetchEnc(int calledFrom){
        String enckey = settings.getString("api_enc_key","");
        String encmethod = settings.getString("api_enc_method","");
        if(calledFrom == 1){
            callAnalyticsApi(enckey,encmethod);
        }else{
            callNudgeApi(enckey,encmethod);
        }
    }

    /**
     * Posts the analytics request for `liteid`. The reply comes back in `onresponse`, which caches
     * the lists and stamps the day.
     */
    private void callAnalyticsApi(String enckey,String encmethod){
        Custom_functions custom_functions = new Custom_functions();
        String url = "lite/fetchanalytics?access-token=" + custom_functions.getAccToken();
        JSONObject jsonobject = new JSONObject();
        try {
            jsonobject.put("cc", cc);
            // The corpid field is sent only when the viewed user is the signed-in user.
            if(liteid.equals(settings.getString("lite_id",""))){
                jsonobject.put("cid",settings.getString("corpid",""));
            }
            jsonobject.put("nv", "1");
            jsonobject.put("uid", liteid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The encrypted form of the body is saved under the `postapitoken` preference before the
        // post is started.
        String encObj = custom_functions.encryptThisString(enckey, "fetchanalytics", encmethod, jsonobject);
        editor.putString("postapitoken",encObj);
        editor.apply();
        Server_post_service ServerPostService = new Server_post_service(UserAnalytics.this, ctx, jsonobject);
        // Without a working connection nothing is posted, so the day stamp is not written and the
        // next open of the screen tries again.
        if (custom_functions.isInternetWorking(ctx)) {
            ServerPostService.execute(url);
        }
    }

    /**
     * Reads `userstats/<liteid>/la` as a yyyy-MM-dd day and shows how long ago that was; a missing
     * node, missing child, bad date or negative gap hides the line.
     */
    private void loadlastActiveData(){
        mDatabase.child("userstats")
                .child(liteid)
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                        if (snapshot.exists()){
                            if(snapshot.hasChild("la")) {
                                Custom_functions custom_functions = new Custom_functions();
                                Calendar lastActiveDate = Calendar.getInstance();
                                Calendar currDate = Calendar.getInstance();
                                try {
                                    lastActiveDate.setTime(sdf.parse(snapshot.child("la").getValue(String.class)));
                                    // Formatting then parsing today's date drops the time of day,
                                    // so both calendars sit at midnight and the gap is counted in
                                    // whole days.
                                    currDate.setTime(sdf.parse(sdf.format(new Date())));
                                    // The gap sets the text: 0 gives "today", 1 gives "yesterday",
                                    // and 2 or more give "n days ago", for example 5 gives "Last
                                    // active 5 days ago"; anything below zero takes the final else
                                    // and hides the line.
                                    long daySince = custom_functions.daysBetweenWithoutAbsolute(lastActiveDate,currDate,false);
                                    if(daySince == 0){
                                        last_active.setText("Last active today");
                                    }else if(daySince == 1){
                                        last_active.setText("Last active yesterday");
                                    }else if(daySince > 1){
                                        last_active.setText("Last active "+daySince+" days ago");
                                    }else{
                                        last_active.setVisibility(View.GONE);
                                    }
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                    last_active.setVisibility(View.GONE);
                                }
                            }else{
                                last_active.setVisibility(View.GONE);
                            }
                        } else{
                            last_active.setVisibility(View.GONE);
                        }
                    }

                    // A cancelled read leaves the line as the layout defines it.
                    @Override
                    public void onCancelled(@NonNull DatabaseError error) {

                    }
                });
    }

    /**
     * Sets the period caption and draws the session pie from `DashboardData/<liteid>`. This read's
     * callback is also where the full-screen loader is removed.
     */
    private void loadActivityData(){
        try {
            // Only the user's own profile shows a "(joined - now)" range; another user's profile
            // shows a blank caption.
            if (intent.getStringExtra("userid") != null && intent.getStringExtra("username") != null) {
                activity_title.setText("");
            }else{
                // `registered_on` is parsed as `yyyy-MM-dd HH:mm:ss` and shown as `dd MMM yyyy`; a
                // missing or malformed value throws ParseException and the caption is blanked.
                activity_title.setText("("+sdfDMY.format(sdfDT.parse(settings.getString("registered_on",""))) + " - now)");
            }
        } catch (ParseException e) {
            e.printStackTrace();
            activity_title.setText("");
        }
        //pie chart
        mDatabase.child("DashboardData")
                .child(liteid)
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                        // Each child key ("1", "2", "3", "10", "4") holds a whole-number session
                        // count for one activity; each one present sets its text, adds a slice,
                        // label and color, and adds to `tc`. The values are cast to Long, so they
                        // must be stored as integers.
                        if(snapshot.exists()){
                            ArrayList noOfEmp = new ArrayList();
                            ArrayList act = new ArrayList();
                            ArrayList colors = new ArrayList();
                            long tc = 0;
                            if(snapshot.hasChild("1")){
                                walking_data.setText(String.valueOf(snapshot.child("1").getValue()));

                                // Each activity keeps a fixed x-index from 0 to 4, whichever
                                // others are missing. With only "1"=10 and "4"=5, there are two
                                // slices with indexes 0 and 4, and `tc` is 15.
                                noOfEmp.add(new Entry((Long) snapshot.child("1").getValue(), 0));
                                act.add("Walking");
                                colors.add(getResources().getColor(R.color.ua_walking));
                                tc = tc + (Long) snapshot.child("1").getValue();
                            }
                            if(snapshot.hasChild("2")){
                                running_data.setText(String.valueOf(snapshot.child("2").getValue()));

                                noOfEmp.add(new Entry((Long) snapshot.child("2").getValue(), 1));
                                act.add("Running");
                                colors.add(getResources().getColor(R.color.ua_running));
                                tc = tc + (Long) snapshot.child("2").getValue();
                            }
                            if(snapshot.hasChild("3")){
                                cycling_data.setText(String.valueOf(snapshot.child("3").getValue()));

                                noOfEmp.add(new Entry((Long) snapshot.child("3").getValue(), 2));
                                act.add("Cycling");
                                colors.add(getResources().getColor(R.color.ua_cycling));
                                tc = tc + (Long) snapshot.child("3").getValue();
                            }
                            if(snapshot.hasChild("10")){
                                nb_data.setText(String.valueOf(snapshot.child("10").getValue()));

                                noOfEmp.add(new Entry((Long) snapshot.child("10").getValue(), 3));
                                act.add("Nearby activities");
                                colors.add(getResources().getColor(R.color.ua_nearby));
                                tc = tc + (Long) snapshot.child("10").getValue();
                            }
                            if(snapshot.hasChild("4")){
                                quiz_data.setText(String.valueOf(snapshot.child("4").getValue()));

                                noOfEmp.add(new Entry((Long) snapshot.child("4").getValue(), 4));
                                act.add("Health quiz");
                                colors.add(getResources().getColor(R.color.ua_quiz));
                                tc = tc + (Long) snapshot.child("4").getValue();
                            }
                            // Even with none of the five children present, the chart is drawn
                            // empty with a total of 0.
                            showPieChart(noOfEmp,act,colors,tc);
                        }
                        // The loader is removed when any result arrives, even for a missing node;
                        // a cancelled read leaves it on screen.
                        animationView.cancelAnimation();
                        frameLayout.setVisibility(View.GONE);
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError error) {

                    }
                });
    }

    /**
     * Draws the ring chart with no value labels, no slice text and no legend, and puts the total
     * in the center, for example "15\nTotal Sessions". The boxed colors are copied into an int[]
     * because `ColorTemplate.createColors` takes a primitive array.
     */
    private void showPieChart(ArrayList noOfEmp, ArrayList act, ArrayList<Integer> colors,long tc){
        int colorArray[] = new int[colors.size()];
        for(int i=0;i<colors.size();i++){
            colorArray[i] = (int) colors.get(i);
        }
        PieDataSet dataSet = new PieDataSet(noOfEmp, "");
        dataSet.setDrawValues(false);
        dataSet.setColors(ColorTemplate.createColors(colorArray));
        // The labels list is passed alongside the data set, matched to the entries by position.
        PieData data = new PieData(act, dataSet);
        // The center-text font is loaded from the app's assets; the file must exist there.
        Typeface tf = Typeface.createFromAsset(getAssets(),"fonts/Mute-Semibold.otf");
        pieChart.setData(data);
        pieChart.setDescription(null);
        // invalidate is called before the center text and styling are set; `animateXY` afterwards
        // redraws the chart anyway.
        pieChart.invalidate();
        pieChart.setCenterText(tc+"\n" + "Total Sessions");
        pieChart.setCenterTextSize(14f);
        pieChart.setCenterTextTypeface(tf);
        pieChart.setDrawSliceText(false);
        // A hole radius of 75 (percent of the radius) leaves a thin ring with space for the center
        // text.
        pieChart.setHoleRadius(75);
        pieChart.animateXY(1000,1000);
        Legend l = pieChart.getLegend();
        l.setEnabled(false);
    }

    /**
     * Reads `Leaderboards/<liteid>/<year>`, where `st` and `ad` at the year level hold yearly
     * totals and the same keys under the month child hold monthly ones. It then wires the
     * Month/Year tabs to show either set.
     */
    private void loadFLData(){
        mDatabase.child("Leaderboards")
                .child(liteid)
                .child(year)
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                        // default to zero when no score exists
                        long monthSteps = 0, monthAD = 0, yearSteps = 0, yearAD = 0;
                        // Any missing node or child counts as 0, so the tabs always have numbers
                        // to show.
                        if(snapshot.exists()){
                            yearSteps = snapshot.hasChild("st") ? (Long) snapshot.child("st").getValue() : 0;
                            yearAD = snapshot.hasChild("ad") ? (Long) snapshot.child("ad").getValue() : 0;
                            monthSteps = snapshot.child(month).hasChild("st") ? (Long) snapshot.child(month).child("st").getValue() : 0;
                            monthAD = snapshot.child(month).hasChild("ad") ? (Long) snapshot.child(month).child("ad").getValue() : 0;
                        }

                        // The model captures the four numbers, and both click handlers read them
                        // later from this one instance.
                        final LeaderboardModel leaderboardModel = new LeaderboardModel(
                                settings.getString("firstname","")+" "+settings.getString("endname",""),
                                monthSteps,
                                monthAD,
                                yearSteps,
                                yearAD
                        );

                        // The Month tab highlights itself, dims Year, and fills the four stats
                        // from the model's `getSteps` and `getActivedays` values.
                        monthcontainer.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                monthtext.setTextColor(getResources().getColor(R.color.brand_Primary));
                                monthline.setBackgroundColor(getResources().getColor(R.color.brand_Primary));
                                monthline.setVisibility(View.VISIBLE);
                                yeartext.setTextColor(getResources().getColor(R.color.liteTextBlack));
                                yearline.setVisibility(View.INVISIBLE);
                                fl_steps.setText(String.valueOf(leaderboardModel.getSteps()));
                                //0.762m per step
                                fl_dist.setText(Math.round((leaderboardModel.getSteps() * 0.000762))+" Kms");
                                fl_active_days.setText(String.valueOf(leaderboardModel.getActivedays()));
                                //0.5hr for a day
                                if(leaderboardModel.getActivedays()>1)
                                    fl_actTime.setText((leaderboardModel.getActivedays() * 0.5)+" Hrs");
                                else
                                    fl_actTime.setText((leaderboardModel.getActivedays() * 30)+" Mins");
                            }
                        });
                        // The Year tab mirrors the Month handler, using the year getters and the
                        // same distance and time rules.
                        yearcontainer.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                monthtext.setTextColor(getResources().getColor(R.color.liteTextBlack));
                                monthline.setVisibility(View.INVISIBLE);
                                yeartext.setTextColor(getResources().getColor(R.color.brand_Primary));
                                yearline.setBackgroundColor(getResources().getColor(R.color.brand_Primary));
                                yearline.setVisibility(View.VISIBLE);
                                fl_steps.setText(String.valueOf(leaderboardModel.getYear_steps()));
                                //0.762m per step
                                fl_dist.setText(Math.round((leaderboardModel.getYear_steps() * 0.000762))+" Kms");
                                fl_active_days.setText(String.valueOf(leaderboardModel.getYear_activedays()));
                                //0.5hr for a day
                                if(leaderboardModel.getYear_activedays()>1)
                                    fl_actTime.setText((leaderboardModel.getYear_activedays() * 0.5)+" Hrs");
                                else
                                    fl_actTime.setText((leaderboardModel.getYear_activedays() * 30)+" Mins");
                            }
                        });
                        // Simulates a click so the Month tab is selected and filled as soon as the
                        // data arrives.
                        monthcontainer.performClick();
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError error) {

                    }
                });
    }

    /**
     * Fills the referral card and the won-rewards list from the cached preferences of `liteid`.
     * The rewards section is made visible only after a successful parse.
     */
    private void loadRewardsData(){
        // The referral card is shown only once a count has been cached under `ua_rc_<liteid>`,
        // worded "You've" for oneself or "<name> has" for others.
        if(!settings.getString("ua_rc_"+liteid,"").equals("")){
            String isUrSelf = !liteid.equals(settings.getString("lite_id","")) ? name.getText().toString()+" has" : "You've";
            refer_count_txt.setText(isUrSelf+" referred "+settings.getString("ua_rc_"+liteid,"")+" friends");
            refer_card_lay.setVisibility(View.VISIBLE);
        }

        try {
            String rewardstring = settings.getString("ua_rew_list_"+liteid,"");
            // An empty JSON array string means no rewards were won and the section stays hidden.
            // Otherwise the cache must be a JSON object; a cache that was never written fails to
            // parse, and the catch leaves the section hidden.
            if(!rewardstring.equals("[]")) {
                rewardlist.clear();

                JSONObject jobj = new JSONObject(rewardstring);

                // Keys are only used to reach each value; each value is an array whose first
                // element describes one reward.
                Iterator<String> it = jobj.keys();
                while (it.hasNext()){
                    String key  = it.next();

                    JSONArray jsarr = jobj.getJSONArray(key);
                    JSONObject rewardobj = jsarr.getJSONObject(0);

                    // name, worth, type id, type name, image
                    String str1[] = new String[5];
                    str1[0]=rewardobj.getString("name");
                    str1[1]=rewardobj.getString("worth");
                    // The type is taken from the first non-empty field in the order flr, rt, flc,
                    // rtc, gpi; if none match, slots 2 and 3 stay null.
                    if(rewardobj.has("flr") && !rewardobj.getString("flr").equals("")){
                        str1[2] = rewardobj.getString("flr");
                        str1[3]="flr";
                    }else if(rewardobj.has("rt") && !rewardobj.getString("rt").equals("")){
                        str1[2] = rewardobj.getString("rt");
                        str1[3]="rt";
                    }else if(rewardobj.has("flc") && !rewardobj.getString("flc").equals("")){
                        str1[2] = rewardobj.getString("flc");
                        str1[3]="flc";
                    }else if(rewardobj.has("rtc") && !rewardobj.getString("rtc").equals("")){
                        str1[2] = rewardobj.getString("rtc");
                        str1[3]="rtc";
                    }else if(rewardobj.has("gpi") && !rewardobj.getString("gpi").equals("")){
                        str1[2] = rewardobj.getString("gpi");
                        str1[3]="gpi";
                    }

                    // Slot 4 (image) is never set here, so it stays null when the row is added.
                    rewardlist.add(str1);

                    // Worths that are absent as the string "null" are skipped and the others are
                    // summed, for example "100" and "250" give "Rs.350". A non-numeric worth would
                    // throw NumberFormatException, which the JSONException catch does not handle.
                    if(str1[1]!=null && !str1[1].equals("null")){
                        worth = worth + Long.parseLong(str1[1]);
                    }
                }
                // Fixed size is safe here because the list is built completely before the adapter
                // is attached.
                rewards_won_rv.setHasFixedSize(true);
                rewards_won_rv.setLayoutManager(new LinearLayoutManager(ctx, LinearLayoutManager.HORIZONTAL, false));
                rewardAdapter = new rewardsWonAdapter(ctx,rewardlist,settings);

                rewards_won_rv.setAdapter(rewardAdapter);
                rewards_won_txt.setText("Rewards won worth of Rs."+worth);
                rewards_won_lay.setVisibility(View.VISIBLE);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void fetchImg(String gpi){
        mDatabase.child("GPRewards")
                .child(gpi)
                .child("img")
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                        if(snapshot.exists()){
                            String img = String.valueOf(snapshot.getValue());
                            String torefArr[] = snapshot.getRef().toString().split("/");
                            String gpi = torefArr[torefArr.length-2];
                            for(int i=0;i<rewardlist.size();i++){
                                if(gpi.equals(rewardlist.get(i)[2]) && rewardlist.get(i)[3].equals("gpi")){
                                    String tempxy[] = rewardlist.get(i);
                                    tempxy[4] = img;
                                    rewardlist.set(i,tempxy);
                                    final int finalI = i;
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            //changes recyclerview view
                                            if(rewardAdapter != null) {
                                                rewardAdapter.notifyItemChanged(finalI);
                                            }
                                        }
                                    });
                                    return;
                                }
                            }
                        }
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError error) {

                    }
                });
    }

    /**
     * Shows earnings, spends and balance from `GPHistory/<liteid>`, where `te` and `ts` are stored
     * as numeric strings. `ts` is read only after `te` exists, and the balance is `te` minus `ts`.
     */
    private void loadGPData(){
        mDatabase.child("GPHistory").child(liteid).child("te").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // One-element arrays let the nested anonymous listener write these totals while
                // they are captured as final.
                final long []te = {0};
                final long []ts = {0};
                final long []tb = {0};
                if (snapshot.exists()){
                    // The value must be a string holding a number, for example "500"; an
                    // unparsable value throws inside the callback.
                    te[0] = Long.parseLong(snapshot.getValue(String.class));
                    mDatabase.child("GPHistory").child(liteid).child("ts").addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(@NonNull DataSnapshot snapshot) {
                            if (snapshot.exists()){
                                ts[0] = Long.parseLong(snapshot.getValue(String.class));
                            }
                            // With `te` "500" and `ts` "120", the balance shown is 380; a missing
                            // `ts` counts as 0, so the balance equals the earnings.
                            tb[0] = te[0] - ts[0];
                            earnings.setText(String.valueOf(te[0]));
                            spends.setText(String.valueOf(ts[0]));
                            balance.setText(String.valueOf(tb[0]));
                        }

                        @Override
                        public void onCancelled(@NonNull DatabaseError error) {

                        }
                    });
                }else{
                    // With no `te` node, all three fields show 0 and no `ts` read is made.
                    earnings.setText(String.valueOf(te[0]));
                    spends.setText(String.valueOf(ts[0]));
                    balance.setText(String.valueOf(tb[0]));
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });
    }

    /**
     * Builds the won-challenges list from the cached `ua_chall_list_<liteid>` object, one row per
     * key from the first element of its array. It starts a rank lookup for each row that has an
     * id.
     */
    private void loadChallengeData(){
        try {
            String anyfliststring = settings.getString("ua_chall_list_"+liteid,"");
            if(!anyfliststring.equals("[]")){
                challengelist.clear();
                JSONObject jobj = new JSONObject(anyfliststring);

                Iterator<String> it = jobj.keys();
                while (it.hasNext()){
                    String key  = it.next();

                    JSONArray jsarr = jobj.getJSONArray(key);
                    JSONObject anyflobj = jsarr.getJSONObject(0);

                    // reward points, name, score, type, rank, color, goal, id
                    String str1[] = new String[8];

                    // `rp`, `name` and `type` are required; if any is missing, `getString` throws
                    // and the catch abandons the whole list, leaving the section hidden.
                    str1[0]=anyflobj.getString("rp");
                    str1[1]=anyflobj.getString("name");
                    if(anyflobj.has("score") && !anyflobj.getString("score").equals("null"))
                        str1[2] = anyflobj.getString("score");
                    else
                        str1[2] = "0";
                    str1[3]=anyflobj.getString("type");
                    // Rank starts as "NA" and is replaced in place when the `fetchRank` result
                    // arrives.
                    str1[4] = "NA";
                    if(anyflobj.has("color") && !anyflobj.getString("color").equals("null"))
                        str1[5]=anyflobj.getString("color");
                    else
                        str1[5]="ffffff,ffffff,1";
                    if(anyflobj.has("goal") && !anyflobj.getString("goal").equals("null"))
                        str1[6]=anyflobj.getString("goal");
                    else
                        str1[6]="0";
                    if(anyflobj.has("id") && !anyflobj.getString("id").equals("null"))
                        str1[7]=anyflobj.getString("id");
                    else
                        str1[7]="NA";
                    // Rows without an id keep "NA" as their rank, because no lookup is started for
                    // them.
                    if(anyflobj.has("id") && !anyflobj.getString("id").equals("null")){
                        String gb="0";
                        // `gb` defaults to "0", which makes `fetchRank` use the plain `liteid` as
                        // the key.
                        if(anyflobj.has("gb") && !anyflobj.getString("gb").equals("null"))
                            gb=anyflobj.getString("gb");
                        fetchRank(str1[7],gb);
                    }

                    challengelist.add(str1);
                }
                challenge_won_rv.setHasFixedSize(true);
                challenge_won_rv.setLayoutManager(new LinearLayoutManager(ctx, LinearLayoutManager.HORIZONTAL, false));
                challengeAdapter = new challengeWonAdapter(ctx,challengelist,settings);

                challenge_won_rv.setAdapter(challengeAdapter);
                // The heading counts every parsed row, for example three keys give "3 Challenges
                // won".
                challenge_won_txt.setText(challengelist.size()+" Challenges won");
                challenge_won_lay.setVisibility(View.VISIBLE);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the user's rank for one challenge from `FCLeaderboard/<chal_id>/<uid>/r`. It writes
     * the rank into the matching row's slot 4 and refreshes that item.
     */
    public void fetchRank(String chal_id,String gb){
        String uid = liteid;
        // When `gb` is "1", the leaderboard key is the country code joined to the id, for example
        // cc "XY" and liteid "42" give "XY42".
        if(gb.equals("1")) uid = cc+liteid;
        mDatabase.child("FCLeaderboard")
                .child(chal_id)
                .child(uid)
                .child("r")
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                        if (snapshot.exists()){
                            String rank = String.valueOf(snapshot.getValue());
                            // The challenge id is taken back from the snapshot's own reference
                            // URL, whose segments end in chal_id, uid, "r". The third segment from
                            // the end is therefore the id, which lets one listener class serve
                            // every lookup.
                            String torefArr[] = snapshot.getRef().toString().split("/");
                            String anfl_id = torefArr[torefArr.length-3];
                            // Only the first row with that id is updated; the loop then returns.
                            for(int i=0;i<challengelist.size();i++){
                                if(anfl_id.equals(challengelist.get(i)[7])){
                                    String tempxy[] = challengelist.get(i);
                                    tempxy[4] = rank;
                                    challengelist.set(i,tempxy);
                                    final int finalI = i;
                                    // The notify step is posted to the main thread, and the null
                                    // check covers a result that arrives before the adapter
                                    // exists.
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            //changes recyclerview view
                                            if(challengeAdapter != null) {
                                                challengeAdapter.notifyItemChanged(finalI);
                                            }
                                        }
                                    });
                                    return;
                                }
                            }
                        }
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError error) {

                    }
                });
    }

    /**
     * Handles the server reply. A status of "1" with a data object refreshes the cached lists; a
     * status of "1" without data is treated as a completed nudge; any other status changes
     * nothing.
     */
    @Override
    public void onresponse(String result) {
        JSONObject outerJobj = null;
        try {
            // An unparsable result leaves `outerJobj` null; the next `getString` then throws, the
            // outer catch absorbs it, and nothing is updated.
            outerJobj = new JSONObject(result);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            if (outerJobj.getString("status").equals("1")){
                Calendar calendar = Calendar.getInstance();
                if(outerJobj.has("data")){
                    // The reward and challenge lists are stored as JSON text, unparsed, exactly as
                    // the loaders read them back. Lucky-draw (`ldr`) and referral count (`rc`) are
                    // written only when present, so an earlier cached value is kept otherwise.
                    editor.putString("ua_rew_list_"+liteid,outerJobj.getJSONObject("data").getString("reward").toString());
                    if(outerJobj.getJSONObject("data").has("ldr")) {
                        editor.putString("ua_lucky_rew_list_" + liteid, outerJobj.getJSONObject("data").getString("ldr").toString());
                    }
                    editor.putString("ua_chall_list_"+liteid,outerJobj.getJSONObject("data").getString("challenge").toString());
                    if(outerJobj.getJSONObject("data").has("rc")) {
                        editor.putString("ua_rc_" + liteid, outerJobj.getJSONObject("data").getString("rc").toString());
                    }
                    // Stamping today's day-of-year here is what makes onCreate use the cache
                    // instead of fetching again on later opens that day.
                    editor.putString("analyticsFetched_"+liteid,String.valueOf(calendar.get(Calendar.DAY_OF_YEAR)));
                    editor.apply();
                    // The loaders run only after `apply`, and they read through the same
                    // preferences object, which already holds the new values.
                    loadRewardsData();
                    loadLuckyDrawData();
                    loadChallengeData();
                }else{
                    // This branch records the nudge day, logs the event and restores the menu
                    // button, the same steps as the success callback in `callNudgeApi`.
                    editor.putString("user_nudged_"+liteid,String.valueOf(calendar.get(Calendar.DAY_OF_YEAR)));
                    editor.apply();
                    Toast.makeText(ctx,"Nudged successfully!",Toast.LENGTH_SHORT).show();
                    custForEvent.registerEventToFB(ctx,null,"ua_nudge",null,settings);
                    if(menu != null && pb != null) {
                        menu.setVisibility(View.VISIBLE);
                        pb.setVisibility(View.GONE);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the lucky-draw list with the same row format, type priority and worth rules as
     * `loadRewardsData`. Because lucky-draw data is optional in the response, an unwritten cache
     * is also skipped outright here.
     */
    private void loadLuckyDrawData(){
        try {
            String rewardstring = settings.getString("ua_lucky_rew_list_"+liteid,"");
            if(!rewardstring.equals("") && !rewardstring.equals("[]")) {
                luckyrewardlist.clear();

                JSONObject jobj = new JSONObject(rewardstring);

                Iterator<String> it = jobj.keys();
                while (it.hasNext()){
                    String key  = it.next();

                    JSONArray jsarr = jobj.getJSONArray(key);
                    JSONObject rewardobj = jsarr.getJSONObject(0);

                    // name, worth, type id, type name, image
                    String str1[] = new String[5];
                    str1[0]=rewardobj.getString("name");
                    str1[1]=rewardobj.getString("worth");
                    if(rewardobj.has("flr") && !rewardobj.getString("flr").equals("")){
                        str1[2] = rewardobj.getString("flr");
                        str1[3]="flr";
                    }else if(rewardobj.has("rt") && !rewardobj.getString("rt").equals("")){
                        str1[2] = rewardobj.getString("rt");
                        str1[3]="rt";
                    }else if(rewardobj.has("flc") && !rewardobj.getString("flc").equals("")){
                        str1[2] = rewardobj.getString("flc");
                        str1[3]="flc";
                    }else if(rewardobj.has("rtc") && !rewardobj.getString("rtc").equals("")){
                        str1[2] = rewardobj.getString("rtc");
                        str1[3]="rtc";
                    }else if(rewardobj.has("gpi") && !rewardobj.getString("gpi").equals("")){
                        str1[2] = rewardobj.getString("gpi");
                        str1[3]="gpi";
                    }

                    luckyrewardlist.add(str1);

                    if(str1[1]!=null && !str1[1].equals("null")){
                        // The sum goes into `luckyworth`, for example "50" and "75" give "Rs.125".
                        luckyworth = luckyworth + Long.parseLong(str1[1]);
                    }
                }
                lucky_rewards_won_rv.setHasFixedSize(true);
                lucky_rewards_won_rv.setLayoutManager(new LinearLayoutManager(ctx, LinearLayoutManager.HORIZONTAL, false));
                // The `rewardAdapter` field is reassigned to this lucky-draw adapter.
                rewardAdapter = new rewardsWonAdapter(ctx,luckyrewardlist,settings);

                lucky_rewards_won_rv.setAdapter(rewardAdapter);
                lucky_rewards_won_txt.setText("Lucky draw rewards worth Rs."+luckyworth);
                lucky_rewards_won_lay.setVisibility(View.VISIBLE);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * When this screen is the only activity in its task, the home screen is started first, so
     * going back lands in the app rather than leaving it.
     */
    @Override
    public void onBackPressed() {
        if(isTaskRoot()){
            Intent intent = new Intent(ctx, litehome.class);
            startActivity(intent);
        }
        finish();
    }

    /**
     * Loads an MREC ad into the `adContainer` frame, using the unit id from the `friend_mrec`
     * string resource.
     */
    private void createMRECAd(){
        FrameLayout adContainerView = findViewById( R.id.adContainer );
        new AppLovinMrecAd().createMrecAd(ctx.getResources().getString(R.string.friend_mrec),adContainerView,ctx,null);
    }
}
