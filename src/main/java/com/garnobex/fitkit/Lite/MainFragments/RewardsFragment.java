/*
 * Shows two child fragments, one per tab, switched by hiding and showing them inside rewcontainer
 * through the child fragment manager, and logs an analytics event on each tab change. All setup
 * happens in onViewCreated, which also starts a one-time intro video. onResume badges the second
 * tab from shared-preference flags. It then consumes one of two one-shot flags, either selecting
 * the second tab or navigating to the scan destination with a stored activity id, and finally
 * applies tab requests passed in the arguments.
 */
package com.garnobex.fitkit.Lite.MainFragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.navigation.Navigation;

import com.google.android.material.badge.BadgeDrawable;
import com.google.android.material.bottomnavigation.BottomNavigationMenuView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.garnobex.fitkit.CustomFunctions.Custom_functions;
import com.garnobex.fitkit.Lite.MyRewards.rewardmyfrag;
import com.garnobex.fitkit.Lite.NewRewards.rewardnewfrag;
import com.garnobex.fitkit.Lite.VideoActivity;
import com.garnobex.fitkit.R;
import com.garnobex.fitkit.Welcome_slider.PrefManager;

import dagger.hilt.android.AndroidEntryPoint;
import dagger.hilt.android.internal.managers.FragmentComponentManager;

@AndroidEntryPoint
public class RewardsFragment extends Hilt_RewardsFragment {


    /**
     * active holds the child last made visible; the next tab switch hides it.
     */
    Fragment fragment1, fragment2, active;
    FragmentManager fm;
    Context ctx;
    Custom_functions custfunc = new Custom_functions();
    TabLayout rewardtab;
    SharedPreferences settings;
    SharedPreferences.Editor editor;
    FirebaseAnalytics firebaseAnalytics;
    PrefManager prefManager;

    public RewardsFragment () {
        //default constructor
    }
    public static RewardsFragment newInstance() {
        return new RewardsFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_rewards, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // ctx and prefManager are set only when the fragment has a context; setUptutorial, called
        // below, reads prefManager.
        ctx = getContext();
        if (ctx != null) {
            firebaseAnalytics = FirebaseAnalytics.getInstance(ctx);
            prefManager = new PrefManager(ctx);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decorView = getActivity().getWindow().getDecorView();
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            getActivity().getWindow().setStatusBarColor(ContextCompat.getColor(getContext(), R.color.white));
        }

        fm = getChildFragmentManager();
        // Looking up R1 and R2 by tag reuses children the manager restored, instead of adding
        // duplicates.
        fragment1 = fm.findFragmentByTag("R1");
        if (fragment1 == null) fragment1 = new rewardnewfrag();
        fragment2 = fm.findFragmentByTag("R2");
        if (fragment2 == null) fragment2 = new rewardmyfrag();
        rewardtab = view.findViewById(R.id.rewardtab);
        settings = getActivity().getSharedPreferences(ctx.getResources().getString(R.string.PREFS_NAME), 0);
        editor = settings.edit();
        editor.putBoolean("on_home", false);
        editor.apply();
        fm = getChildFragmentManager();
        if (fragment1.isAdded() ) { // if the fragment is already in container
            // After a restore where both children exist, fragment2 is hidden and fragment1 shown.
            // When only fragment1 exists, the hide and the show both target it in one transaction,
            // and it ends up visible.
            fm.beginTransaction().hide(fragment2.isAdded() ? fragment2 : fragment1).show(fragment1).commit();
        } else { // fragment needs to be added to frame container
            fm.beginTransaction().add(R.id.rewcontainer, fragment1, "R1").commit();
        }
        active = fragment1;
        // This call runs on each view creation, but the preference check inside lets the video
        // start at most once.
        setUptutorial();
        rewardtab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (tab.getPosition() == 0 ) {
                    if (firebaseAnalytics != null) {
                        custfunc.registerEventToFB(ctx,firebaseAnalytics,"rw_new",null, settings);

                    }

                    if (fragment1.isAdded() ) { // if the fragment is already in container
                        fm.beginTransaction().hide(active).show(fragment1).commit();
                    } else { // fragment needs to be added to frame container
                        fm.beginTransaction().add(R.id.rewcontainer, fragment1, "R1").commit();
                    }
                    active = fragment1;
                }
                else {
                    if (firebaseAnalytics != null) {
                        custfunc.registerEventToFB(ctx,firebaseAnalytics,"rw_my",null, settings);

                    }

                    if (fragment2.isAdded() ) { // if the fragment is already in container
                        fm.beginTransaction().hide(active).show(fragment2).commit();
                    } else { // fragment needs to be added to frame container
                        // On the first visit fragment2 is added and the current child is hidden in
                        // the same transaction, so both are never visible at once.
                        fm.beginTransaction().add(R.id.rewcontainer, fragment2, "R2").hide(active).commit();
                    }
                    active = fragment2;

                    // Opening the second tab hides the badge; getBadge returns null if no badge
                    // was created, and the catch absorbs that.
                    try {
                        BadgeDrawable badge = tab.getBadge();
                        badge.clearNumber();
                        badge.setVisible(false);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });


    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Any of the three "recent" flags badges the second tab. They are only read here, so
            // the badge returns on each resume while one stays true.
            if (settings.getBoolean("active_recent", false) || settings.getBoolean("achieve_recent", false) || settings.getBoolean("expire_recent", false) ) {
                BadgeDrawable badge = rewardtab.getTabAt(1).getOrCreateBadge();
                badge.setBackgroundColor(ctx.getResources().getColor(R.color.brand_Primary));
                badge.setBadgeTextColor(ctx.getResources().getColor(R.color.liteTextWhite));
                badge.setMaxCharacterCount(2);
                badge.setBadgeGravity(BadgeDrawable.TOP_END);
                badge.setVisible(true);
            }


            // Both flags are one-shot and are cleared before acting. When both are set, only
            // "activated" is consumed on this resume, and "open_activity_page" waits for the next
            // one.
            if (rewardtab != null && settings.getBoolean("activated", false)) {
                editor.putBoolean("activated", false);
                editor.apply();
                rewardtab.getTabAt(1).select();
            } else if (rewardtab != null && settings.getBoolean("open_activity_page", false)) {
                editor.putBoolean("open_activity_page", false);
                editor.apply();
                Bundle bundle2 = new Bundle();
                // The stored id is copied into the bundle before its key is blanked; an absent key
                // yields an empty id.
                bundle2.putString("activity_id", settings.getString("go_to_this_activity", ""));
                editor.putString("go_to_this_activity", "");
                editor.apply();
                // Navigates the activity's nav host at R.id.container to the scan destination,
                // passing the id as "activity_id".
                Navigation.findNavController((Activity) FragmentComponentManager.findActivity(ctx), R.id.container).navigate(R.id.navigation_scan, bundle2);
            }

            // Either a true "from_activity" argument or a "which" of "-1" opens the second tab,
            // which switches children and clears the badge.
            if (getArguments().getBoolean("from_activity", false)) {
                rewardtab.getTabAt(1).select();
            }

            if (getArguments().getString("which").equals("-1")) {
                rewardtab.getTabAt(1).select();
            }

        } catch (Exception e) {
            // Any exception silently ends the remaining steps of this resume.
            e.printStackTrace();
        }

    }

    // Opens the intro video once, animating from the rewards item of the bottom navigation
    private void setUptutorial() {

        // The flag is set before the delayed launch, so the video is offered at most once, even
        // when the fragment is gone by the time the runnable fires and nothing starts.
        if (!prefManager.getAppLaunchVideo()) {

            BottomNavigationView bottomNavigationView = getActivity().findViewById(R.id.nav_view);
            BottomNavigationMenuView bottomNavigationMenuView =
                    (BottomNavigationMenuView) bottomNavigationView.getChildAt(0);
            View v = bottomNavigationMenuView.findViewById(R.id.navigation_rewards);
            prefManager.setAppLaunchVideo(true);
            // The runnable runs 100 ms later on this thread's looper, so the fragment may have
            // been detached by then; this is why it is checked again before starting the activity.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The bottom navigation's rewards item is the source view of a shared-element
                    // transition named "learn_more_videos"; the resulting options bundle is only
                    // passed on API 26 and above.
                    ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation((Activity) FragmentComponentManager.findActivity(ctx),
                            v, "learn_more_videos");
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("show_skip", false);
                    Intent intent = new Intent(ctx, VideoActivity.class);
                    intent.putExtras(bundle);
                    if (getActivity() != null && isAdded()) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            startActivity(intent, options.toBundle());
                        } else {
                            startActivity(intent);
                        }
                    }

                }
            }, 100);


        }
    }
}
