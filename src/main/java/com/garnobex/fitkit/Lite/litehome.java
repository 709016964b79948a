package com.garnobex.fitkit.Lite;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.navigation.NavController;
import androidx.navigation.NavOptions;
import androidx.navigation.fragment.NavHostFragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.garnobex.fitkit.CustomFunctions.Custom_functions;
import com.garnobex.fitkit.R;

import java.util.Arrays;

import dagger.hilt.android.AndroidEntryPoint;

// Main screen: bottom navigation over the home, challenge, rewards, scan and shop tabs.
@AndroidEntryPoint
public class litehome extends Hilt_litehome {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_litehome);

        BottomNavigationView navView = findViewById(R.id.nav_view);
        NavController nav = ((NavHostFragment) getSupportFragmentManager().findFragmentById(R.id.container)).getNavController();
        NavOptions tab = new NavOptions.Builder().setLaunchSingleTop(true).setPopUpTo(R.id.navigation_home, false).build();
        navView.setOnNavigationItemSelectedListener(item -> {
            nav.navigate(item.getItemId(), null, tab);
            return true;
        });
        nav.addOnDestinationChangedListener((c, destination, args) -> navView.getMenu().findItem(destination.getId()).setChecked(true));

        if (savedInstanceState != null) {
            return;
        }
        String gpId = getIntent().getStringExtra("gp_id");
        if (gpId != null) {
            Bundle b = new Bundle();
            b.putString("gp_id", gpId);
            nav.navigate(R.id.navigation_shop, b, tab);
        } else if (getIntent().getStringExtra("challenge_id") != null || getIntent().getStringExtra("challenge") != null) {
            Bundle b = new Bundle();
            b.putString("which", getIntent().getStringExtra("challenge"));
            nav.navigate(R.id.navigation_challenge, b, tab);
        } else if (getIntent().getStringExtra("reward") != null) {
            Bundle b = new Bundle();
            b.putString("which", getIntent().getStringExtra("reward"));
            nav.navigate(R.id.navigation_rewards, b, tab);
        }
    }

    // A tap in the bell inbox (NotificationHistory) leaves its "type|extra" in redirectTo and comes back here:
    // open that page as a tap on the push it came from does (bell types as Myfirebasemessagingservice names them).
    @Override
    protected void onResume() {
        super.onResume();
        SharedPreferences settings = getSharedPreferences(getString(R.string.PREFS_NAME), 0);
        String[] page = settings.getString("redirectTo", "").split("\\|", 2);
        settings.edit().remove("redirectTo").apply();
        int k = Arrays.asList("rw", "fc", "p", "s", "gh").indexOf(page[0]);
        if (k >= 0) {
            String key = new String[]{"reward", "challenge", "profile", "subscription", "gphistory"}[k];
            startActivity(new Custom_functions().getIntentData(this, new Intent().putExtra(key, page.length > 1 ? page[1] : ""), settings));
        }
    }
}
