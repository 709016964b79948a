/*
 * Builds the profile hub screen: user details read from shared preferences fill the header, and
 * each link row opens another activity. onCreate binds views and click listeners once. onResume
 * runs after it and on every return, re-reading flags that decide the chat indicator, the
 * premium/subscription row and the corporate link. The preferences and editor are static, so every
 * instance shares them and each onCreate reassigns them.
 */
package com.garnobex.fitkit.Lite.Profile;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.garnobex.fitkit.CustomFunctions.Custom_functions;
import com.garnobex.fitkit.Lite.Actfitkit;
import com.garnobex.fitkit.Lite.LiteHelp.litehelp;
import com.garnobex.fitkit.Lite.MainFragments.SettingsActivity;
import com.garnobex.fitkit.Lite.MainFragments.myAccountRedirect;
import com.garnobex.fitkit.Lite.Referral.referActivity;
import com.garnobex.fitkit.Lite.Sessions.Dashboard;
import com.garnobex.fitkit.Lite.subscribe.NewSubscriptionActivity;
import com.garnobex.fitkit.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class QuickLinksActivity extends AppCompatActivity {

    Context ctx;
    /**
     * Static, so a newer instance's onCreate replaces these for any older instance still alive.
     */
    static SharedPreferences settings;
    static SharedPreferences.Editor editor;
    CircleImageView hprof;
    ImageView comp_icon, prem_badge, premium_ic, back;
    TextView corp_name, hname, phno, version, prem_title, prem_info;
    LinearLayout help, refer, plans, profile, myaccount, app_settings, actfitkit, dashboard, useranalytics_link;
    String cc;
    LottieAnimationView chat_notify;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quick_links);
        ctx = this;
        settings = getSharedPreferences(getResources().getString(R.string.PREFS_NAME), 0);
        editor = settings.edit();

        // On API 23 and up, the AND with the complement clears only the light-status-bar flag and
        // keeps all others, so status-bar icons draw light over the profile_back colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            getWindow().setStatusBarColor(ContextCompat.getColor(ctx, R.color.profile_back));
        }

        // Written false each time this screen is created; the flag is read outside this class.
        editor.putBoolean("on_home",false);
        editor.apply();

        cc = settings.getString("countrycode","");

        hprof = findViewById(R.id.hprof);
        Custom_functions cust = new Custom_functions();
        // Passes the shared preferences and the header image to the custom helper that fills in
        // the picture.
        cust.setProfilepicture(ctx,settings,hprof);

        String cn = settings.getString("corpname","");
        corp_name = findViewById(R.id.corp_name);
        comp_icon = findViewById(R.id.comp_icon);
        prem_badge = findViewById(R.id.prem_badge);
        premium_ic = findViewById(R.id.premium_ic);
        back = findViewById(R.id.back);
        hname = findViewById(R.id.hname);
        phno = findViewById(R.id.phno);
        version = findViewById(R.id.app_ver);
        useranalytics_link = findViewById(R.id.useranalytics_link);
        myaccount = findViewById(R.id.link_account);

        // No company name hides both the company icon and its label instead of showing an empty
        // row.
        if(cn.equals("")){
            comp_icon.setVisibility(View.GONE);
            corp_name.setVisibility(View.GONE);
        }else{
            corp_name.setText(cn);
        }

        // Missing names leave a single space; with countrycode "1" and mobile_lite "5550100" the
        // phone line reads "+1 5550100".
        hname.setText(settings.getString("firstname", "")+" "+settings.getString("endname", ""));
        phno.setText("+"+cc+" "+settings.getString("mobile_lite", ""));
        version.setText("v"+" "+settings.getString("appversion", ""));

        help = findViewById(R.id.link_5);
        chat_notify = findViewById(R.id.chat_notify);
        refer = findViewById(R.id.link_4);
        plans = findViewById(R.id.link_7);
        profile = findViewById(R.id.link_1);
        app_settings = findViewById(R.id.link_6);
        actfitkit = findViewById(R.id.link_8);

        dashboard = findViewById(R.id.link_3);
        prem_title = findViewById(R.id.link_7_title);
        prem_info = findViewById(R.id.link_7_info);

        // Hidden by default; onResume shows it only when "corpfit" is "1".
        actfitkit.setVisibility(View.GONE);


        // Closes this screen and returns to the previous one on the back stack.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        refer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ctx, referActivity.class);
                startActivity(intent);
            }
        });

        actfitkit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ctx, Actfitkit.class);
                startActivity(intent);
            }
        });

        dashboard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ctx, Dashboard.class);
                startActivity(intent);
            }
        });
        plans.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Custom_functions cust = new Custom_functions();
                // The subscription screen opens only when checkTimeWithDialog returns 1; any other
                // value leaves the user on this screen.
                if(cust.checkTimeWithDialog(ctx) == 1){
                    Intent intent = new Intent(ctx, NewSubscriptionActivity.class);
                    startActivity(intent);
                }
            }
        });

        help.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ctx, litehelp.class);
                startActivity(intent);
            }
        });

        useranalytics_link.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ctx, UserAnalytics.class);
                startActivity(intent);
            }
        });

        myaccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ctx, myAccountRedirect.class);
                startActivity(intent);
            }
        });

        app_settings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ctx, SettingsActivity.class);
                startActivity(intent);
            }
        });

        profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ctx, profile_lite.class);
                // The flag is passed as the string "0", not an int, so the receiver must read it
                // with getStringExtra.
                intent.putExtra("flag","0");
                // ctx is this activity, so this behaves the same as calling startActivity
                // directly.
                ctx.startActivity(intent);
            }
        });
    }

    /**
     * Everything below is re-evaluated whenever the screen comes back, so preference changes made
     * in the opened activities show up without recreating it.
     */
    @Override
    protected void onResume() {
        super.onResume();

        // When "open_ticket_chat" is true, the chat Lottie view is made visible and its animation
        // started.
        if(settings.getBoolean("open_ticket_chat",false)){
            chat_notify.setVisibility(View.VISIBLE);
            chat_notify.playAnimation();
        }
        // An empty "ven_id_lite" reveals the plans row; the visibility check means the
        // premium_home GIF is loaded into premium_ic only the first time, not on every resume.
        if(settings.getString("ven_id_lite","").equals("")){
            if(plans.getVisibility() != View.VISIBLE){
                plans.setVisibility(View.VISIBLE);
                Glide.with(ctx).asGif().load(R.drawable.premium_home).into(premium_ic);
            }
        }
        // Needs a non-empty "pid" and premium_status "1" or "2": for example, status "2" switches
        // the row to the manage-subscriptions texts, shows the white badge GIF and hides
        // premium_ic. Status "0" or an empty pid leaves the row as it was.
        if(!settings.getString("pid","").equals("") &&
                (settings.getString("premium_status","").equals("1")
                        || settings.getString("premium_status","").equals("2")
                )){
            prem_title.setText(ctx.getResources().getString(R.string.manage_subscriptions));
            prem_info.setText(ctx.getResources().getString(R.string.manage_subscriptions_info));
            prem_badge.setVisibility(View.VISIBLE);
            premium_ic.setVisibility(View.GONE);
            Glide.with(ctx).asGif().load(R.drawable.premium_white).into(prem_badge);
        }

        // "1" shows the corporate link and any other value hides it, so this overrides the hide
        // done in onCreate on each resume.
        if(settings.getString("corpfit","").equals("1")){
            actfitkit.setVisibility(View.VISIBLE);
        }else{
            actfitkit.setVisibility(View.GONE);
        }
    }
}
