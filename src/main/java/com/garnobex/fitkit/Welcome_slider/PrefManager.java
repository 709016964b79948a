package com.garnobex.fitkit.Welcome_slider;

import android.content.Context;
import android.content.SharedPreferences;

// Flags for one-time intro videos, tips and carousels
public class PrefManager {

    private static final String PREF_NAME = "welcome_slider";
    private static final String APP_LAUNCH_VIDEO = "AppLaunchVideo";
    private static final String CHALLENGE_VIDEO = "ChallengeVideo";
    private static final String GP_LAUNCH_VIDEO = "GPLaunchVideo";
    private static final String FIRST_TIME_DASHBOARD = "FirstTimeDashboard";
    private static final String NO_SESSION = "NoSession";
    private static final String LAST_SEVEN_DAYS = "LastSevenDays";
    private static final String REWARD_CAROUSAL = "RewardCarousal";

    private final SharedPreferences pref;

    public PrefManager(Context context) {
        pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public boolean getAppLaunchVideo() {
        return pref.getBoolean(APP_LAUNCH_VIDEO, false);
    }

    public void setAppLaunchVideo(boolean shown) {
        pref.edit().putBoolean(APP_LAUNCH_VIDEO, shown).apply();
    }

    public boolean getChallengeVideo() {
        return pref.getBoolean(CHALLENGE_VIDEO, false);
    }

    public void setChallengeVideo(boolean shown) {
        pref.edit().putBoolean(CHALLENGE_VIDEO, shown).apply();
    }

    public boolean getGPLaunchVideo() {
        return pref.getBoolean(GP_LAUNCH_VIDEO, false);
    }

    public void setGPLaunchVideo(boolean shown) {
        pref.edit().putBoolean(GP_LAUNCH_VIDEO, shown).apply();
    }

    public boolean isFirstTimeDashboard() {
        return pref.getBoolean(FIRST_TIME_DASHBOARD, true);
    }

    public void setFirstTimeDashboard(boolean firstTime) {
        pref.edit().putBoolean(FIRST_TIME_DASHBOARD, firstTime).apply();
    }

    public String getNoSession() {
        return pref.getString(NO_SESSION, "");
    }

    public void setNoSession(String date) {
        pref.edit().putString(NO_SESSION, date).apply();
    }

    public String getLastSevenDays() {
        return pref.getString(LAST_SEVEN_DAYS, "");
    }

    public void setLastSevenDays(String date) {
        pref.edit().putString(LAST_SEVEN_DAYS, date).apply();
    }

    public void setRewardCarousal(String date) {
        pref.edit().putString(REWARD_CAROUSAL, date).apply();
    }
}
