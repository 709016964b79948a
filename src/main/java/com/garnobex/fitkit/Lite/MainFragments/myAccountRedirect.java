/*
 * Shows an account menu with a back arrow, four tappable rows and a banner ad, and reads the
 * stored email and lite_id from the app's shared preferences. onCreate binds the views, starts the
 * ad and may hide link_3. onStart then attaches the click handlers, so the views must already be
 * bound by then. link_1 and link_2 open WebActivity with a page address plus one query-style extra
 * each, while link_3 and link_4 both open sessions_lite, and only link_3 passes a path extra.
 */
package com.garnobex.fitkit.Lite.MainFragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.garnobex.fitkit.CustomFunctions.AppLovinBannerAd;
import com.garnobex.fitkit.CustomFunctions.Custom_functions;
import com.garnobex.fitkit.Lite.CustomClasses.WebActivity;
import com.garnobex.fitkit.Lite.Sessions.sessions_lite;
import com.garnobex.fitkit.R;

public class myAccountRedirect extends AppCompatActivity {
    Context ctx;
    LinearLayout link_1,link_2,link_3,link_4;
    ImageView back;
    FrameLayout adContainer;
    SharedPreferences settings;
    SharedPreferences.Editor editor;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_account_redirect);
        ctx=this;
        // Mode 0 is MODE_PRIVATE, and the file name comes from a string resource, so any screen
        // using the same resource reads these same values.
        settings= getSharedPreferences(getResources().getString(R.string.PREFS_NAME), 0);;
        editor = settings.edit();



        link_1=findViewById(R.id.link_1);
        link_2=findViewById(R.id.link_2);
        link_3=findViewById(R.id.link_3);
        link_4=findViewById(R.id.link_4);
        back=findViewById(R.id.back);

        adContainer = findViewById(R.id.adContainer);
        AppLovinBannerAd appLovinBannerAd = new AppLovinBannerAd();
        // The banner's ad unit id is a string resource, and the ad is drawn into adContainer.
        appLovinBannerAd.createBannerAd(ctx.getResources().getString(R.string.profile_banner),adContainer,ctx);
        Custom_functions Bfunctions = new Custom_functions();
        boolean fitkit = Bfunctions.isFitkit(settings,false);
        // When isFitkit returns false, the sessions row is set to GONE, so it takes no space and
        // the rows below it move up.
        if(!fitkit){
            link_3.setVisibility(View.GONE);
        }
    }


    @Override
    protected void onStart() {
        super.onStart();
        // setOnClickListener replaces any earlier listener, so each restart of the activity still
        // leaves exactly one handler per view.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        link_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ctx, WebActivity.class);
                intent.putExtra("redirect_url", "https://www.fitstore.example/shopify/orderhistory");
                // The extra is a ready-made "email=" pair; if email_lite was never saved, the part
                // after '=' is empty.
                intent.putExtra("shopify_email", "email=" + settings.getString("email_lite",""));
                startActivity(intent);
            }
        });
        link_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ctx, WebActivity.class);
                intent.putExtra("redirect_url", "https://www.fitstore.example/health/history");
                intent.putExtra("fluserid", "fluserid=" + settings.getString("lite_id",""));
                startActivity(intent);
            }
        });

        link_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ctx, sessions_lite.class);
                // This path extra is the only thing that tells this launch apart from link_4,
                // which starts the same activity without it.
                intent.putExtra("path","FitkitSessions");
                startActivity(intent);
            }
        });

        link_4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ctx, sessions_lite.class);
                startActivity(intent);
            }
        });
    }
}
