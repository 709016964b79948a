/*
 * Hosts two child fragments, one per tab of a TabLayout. It switches between them by hiding and
 * showing them inside a container owned by the child fragment manager, so each child is created
 * once and keeps its state while hidden. onCreate finds or creates both children and the manager,
 * and onViewCreated relies on those fields, so the two must run in that order. A tab change logs
 * an analytics event and moves the shared active reference. onResume reads shared-preference flags
 * to badge the second tab, to show a one-time confirmation sheet, and to jump to the second tab
 * when the arguments ask for it.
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
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.badge.BadgeDrawable;
import com.google.android.material.bottomnavigation.BottomNavigationMenuView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.garnobex.fitkit.CustomFunctions.Custom_functions;
import com.garnobex.fitkit.Lite.ChallengeVideoActivity;
import com.garnobex.fitkit.Lite.Challenges.challengemyfrag;
import com.garnobex.fitkit.Lite.Challenges.challengenewfrag;
import com.garnobex.fitkit.R;
import com.garnobex.fitkit.Welcome_slider.PrefManager;

import dagger.hilt.android.AndroidEntryPoint;
import dagger.hilt.android.internal.managers.FragmentComponentManager;

@AndroidEntryPoint
public class ChallengeFragment extends Hilt_ChallengeFragment {

    Context ctx;
    Custom_functions custfunc = new Custom_functions();
    SharedPreferences settings;
    SharedPreferences.Editor editor;
    /**
     * active holds the child that was last made visible; the next tab switch hides it before
     * showing the other child.
     */
    Fragment fragment1, fragment2, active;
    FragmentManager fm;
    TabLayout challengetab;
    FirebaseAnalytics firebaseAnalytics;
    PrefManager prefManager;
    public static ChallengeFragment newInstance(String param1, String param2) {
        return new ChallengeFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ctx = getContext();
        // getContext is null when the fragment is not attached. In that case firebaseAnalytics
        // stays null, and every event call below checks for that before logging.
        if (ctx != null) {
            firebaseAnalytics = FirebaseAnalytics.getInstance(ctx);
        }
        prefManager = new PrefManager(ctx);

        // Dark status bar icons on a white bar; this path runs only on API 23 and above, where the
        // light status bar flag exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decorView = getActivity().getWindow().getDecorView();
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            getActivity().getWindow().setStatusBarColor(ContextCompat.getColor(getContext(), R.color.white));
        }

        // Children are looked up by tag first, so that after a configuration change or process
        // restore the instances the manager re-attached are reused instead of adding a second copy
        // to the same container.
        fragment1 = getChildFragmentManager().findFragmentByTag("C1");
        if (fragment1 == null) fragment1 = new challengenewfrag();
        fragment2 = getChildFragmentManager().findFragmentByTag("C2");
        if (fragment2 == null) fragment2 = new challengemyfrag();
        // After a restore with C2 visible, active starts as fragment2, and onViewCreated then
        // hides it while showing fragment1; in every other case it starts as fragment1.
        active = (fragment2.isAdded() && !fragment2.isHidden()) ? fragment2 : fragment1;
        // Mode 0 is Context.MODE_PRIVATE. The editor is kept in a field and reused by onResume to
        // clear the one-shot activation flag.
        settings = getActivity().getSharedPreferences(ctx.getResources().getString(R.string.PREFS_NAME), 0);
        editor = settings.edit();
        editor.putBoolean("on_home", false);
        editor.apply();
        fm = getChildFragmentManager();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_challenge, container, false);


        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        challengetab = view.findViewById(R.id.challengetab);

        // Each new view starts on fragment1. If fragment1 already exists, it is shown and the
        // previous active child is hidden (for example C2 after a restore). Otherwise it is added
        // under tag C1, so the lookup in onCreate finds it the next time.
        if (fragment1.isAdded() ) { // if the fragment is already in container
            fm.beginTransaction().hide(active).show(fragment1).commit();
        } else { // fragment needs to be added to frame container
            fm.beginTransaction().add(R.id.challcontainer, fragment1, "C1").commit();
        }
        active = fragment1;
        challengetab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Position 0 shows fragment1; any other position shows fragment2.
                if (tab.getPosition() == 0 ) {
                    if (firebaseAnalytics != null) {
                        custfunc.registerEventToFB(ctx,firebaseAnalytics,"fc_new",null, settings);

                    }

                    if (fragment1.isAdded() ) { // if the fragment is already in container
                        fm.beginTransaction().hide(active).show(fragment1).commit();
                    } else { // fragment needs to be added to frame container
                        fm.beginTransaction().add(R.id.challcontainer, fragment1, "C1").commit();
                    }
                    active = fragment1;
                }
                else {
                    if (firebaseAnalytics != null) {
                        custfunc.registerEventToFB(ctx,firebaseAnalytics,"fc_my",null, settings);

                    }

                    if (fragment2.isAdded() ) { // if the fragment is already in container
                        fm.beginTransaction().hide(active).show(fragment2).commit();
                    } else { // fragment needs to be added to frame container
                        // On the first visit fragment2 is added and the current child is hidden in
                        // the same transaction, so the two never appear together.
                        fm.beginTransaction().add(R.id.challcontainer, fragment2, "C2").hide(active).commit();
                    }
                    active = fragment2;
                    // Opening the second tab removes the badge that onResume sets. getBadge
                    // returns null if no badge was ever created, and the catch absorbs that case.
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

            // Reselecting a tab does nothing, so calling select() on the tab that is already
            // selected does not run the switch again.
            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

    }


    // Opens the challenge intro video once, animating from the bottom navigation item
    private void setUptutorial() {

        if (!prefManager.getChallengeVideo()) {

            try {

                BottomNavigationView bottomNavigationView = getActivity().findViewById(R.id.nav_view);
                BottomNavigationMenuView bottomNavigationMenuView =
                        (BottomNavigationMenuView) bottomNavigationView.getChildAt(0);
                View v = bottomNavigationMenuView.findViewById(R.id.navigation_challenge);


                prefManager.setChallengeVideo(true);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation((Activity) FragmentComponentManager.findActivity(ctx),
                                v, "learn_more_videos");
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("show_skip", true);
                        Intent intent = new Intent(ctx, ChallengeVideoActivity.class);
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

            } catch (Exception e) {
                e.printStackTrace();
            }


        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Any of the three "recent" flags puts a badge on the second tab. The flags are not
            // cleared here, so the badge comes back on every resume while one of them stays true,
            // even after the tab hid it.
            if (settings.getBoolean("active_challenge_recent", false) || settings.getBoolean("achieve_challenge_recent", false) || settings.getBoolean("expire_challenge_recent", false) ) {
                BadgeDrawable badge = challengetab.getTabAt(1).getOrCreateBadge();
                badge.setBackgroundColor(ctx.getResources().getColor(R.color.brand_Primary));
                badge.setBadgeTextColor(ctx.getResources().getColor(R.color.liteTextWhite));
                badge.setMaxCharacterCount(2);
                badge.setBadgeGravity(BadgeDrawable.TOP_END);
                badge.setVisible(true);
            }


            // The flag is cleared before the sheet is built, so the confirmation appears once per
            // activation even if building or showing the sheet throws.
            if (challengetab != null && settings.getBoolean("challenge_activated", false)) {
                editor.putBoolean("challenge_activated", false);
                editor.apply();
                String title = "Challenge activated";
                String body = "You have successfully participated" +
                        " in challenge";
                String buttext = "See my challenges";
                int rawres = R.raw.success_tick;
                showActivationSuccess(body, title, buttext, rawres);
            }

            // A "which" argument of "-1" opens the second tab. Selecting it runs onTabSelected,
            // which switches to fragment2 and clears the badge.
            if (getArguments() != null ) {
                if (getArguments().getString("which") != null ) {
                    if (getArguments().getString("which").equals("-1")) {
                        challengetab.getTabAt(1).select();
                    }
                }


            }



            // If the second tab is already selected, select() only reaches onTabReselected, which
            // is empty, so nothing changes.
            if (getArguments() != null && getArguments().getBoolean("from_home_quiz", false)) {
                challengetab.getTabAt(1).select();

            }


        } catch (Exception e) {
            // Any exception silently ends the remaining steps of this resume; for example, a
            // failure while badging also skips the activation sheet and the argument checks.
            e.printStackTrace();
        }

    }

    /**
     * Shows a bottom sheet with the given Lottie animation resource, title, body and button text.
     * Back and outside touches do not close it, so the button is the only way out, and the button
     * also moves to the second tab.
     */
    private void showActivationSuccess(String bodyVal, String titleVal, String button_text, int rawres) {
        BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(ctx);
        // Runs when the sheet appears. It replaces the sheet container's background with the
        // curved drawable and expands the sheet fully, so the whole layout is visible without
        // dragging.
        bottomSheetDialog.setOnShowListener(dialog -> {
            BottomSheetDialog d = (BottomSheetDialog) dialog;
            FrameLayout bottomSheet =  d.findViewById(com.garnobex.fitkit.R.id.design_bottom_sheet);
            bottomSheet.setBackground(ctx.getResources().getDrawable(R.drawable.bs_curv));
            BottomSheetBehavior.from(bottomSheet)
                    .setState(BottomSheetBehavior.STATE_EXPANDED);
        });
        bottomSheetDialog.setContentView(R.layout.subscription_activated_with_anim);
        bottomSheetDialog.setCancelable(false);
        bottomSheetDialog.setCanceledOnTouchOutside(false);

        LottieAnimationView lottieAnimationView = bottomSheetDialog.findViewById(R.id.success_icon);
        lottieAnimationView.setAnimation(rawres);

        TextView title = bottomSheetDialog.findViewById(R.id.rti);
        TextView body = bottomSheetDialog.findViewById(R.id.act_text);
        TextView button = bottomSheetDialog.findViewById(R.id.start_but);


        title.setText(titleVal);
        body.setText(bodyVal);
        button.setText(button_text);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomSheetDialog.dismiss();
                challengetab.getTabAt(1).select();

            }
        });
        if (((Activity) FragmentComponentManager.findActivity(ctx)).isFinishing() && ((Activity) FragmentComponentManager.findActivity(ctx)).isDestroyed()) {
        } else {
            bottomSheetDialog.show();
            // Playback starts only on the path where the sheet is actually shown.
            lottieAnimationView.playAnimation();
        }



    }
}
