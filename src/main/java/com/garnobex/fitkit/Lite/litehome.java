package com.garnobex.fitkit.Lite;

import android.os.Bundle;

import androidx.navigation.NavController;
import androidx.navigation.NavOptions;
import androidx.navigation.fragment.NavHostFragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.garnobex.fitkit.R;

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
}
