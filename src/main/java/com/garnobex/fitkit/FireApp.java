/*
 * Prepares the process before any screen runs. It installs multidex, starts Firebase with Play
 * Integrity App Check, turns off offline persistence for the database, and applies the saved
 * language code to the default locale and to the resources. It also resets a "firebase_connected"
 * flag. settings is static, so other code in the package reads the same preferences once onCreate
 * has set it.
 */
package com.garnobex.fitkit;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.support.multidex.MultiDex;
import android.util.DisplayMetrics;

import com.google.firebase.FirebaseApp;
import com.google.firebase.appcheck.FirebaseAppCheck;
import com.google.firebase.appcheck.playintegrity.PlayIntegrityAppCheckProviderFactory;
import com.google.firebase.database.FirebaseDatabase;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

import dagger.hilt.android.HiltAndroidApp;

import java.util.Locale;

@HiltAndroidApp
public class FireApp extends Hilt_FireApp {
    Context ctx;
    /**
     * Static and null until onCreate assigns it, so any read made before then throws a
     * NullPointerException.
     */
    static SharedPreferences settings;
    SharedPreferences.Editor editor;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs straight after super, so the extra dex files are loaded before other app classes
        // are needed.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        Logger.d("SafeDK|SafeDK: App> Lcom/garnobex/fitkit/FireApp;->onCreate()V");
        DexBridge.appClassOnCreateBefore(this);
        super.onCreate();


        ctx = this;

        FirebaseApp.initializeApp(this);

        // getInstance needs the default FirebaseApp, so this must come after initializeApp.
        FirebaseAppCheck firebaseAppCheck = FirebaseAppCheck.getInstance();


        firebaseAppCheck.installAppCheckProviderFactory(PlayIntegrityAppCheckProviderFactory.getInstance());


        // setPersistenceEnabled works only before the database is first used, so it stays in
        // onCreate.
        if(!FirebaseApp.getApps(this).isEmpty()) {
             /*disable the offline persistence of the database.*/
            FirebaseDatabase.getInstance().setPersistenceEnabled(false);
        }

        // Mode 0 is MODE_PRIVATE.
        settings = getSharedPreferences(getApplicationContext().getResources().getString(R.string.PREFS_NAME), 0);
        editor = settings.edit();

        String languageCode;

        // Falls back to "en" when nothing is saved; the value is used as a bare language with no
        // region.
        languageCode = settings.getString("lang_code", "en");

        Locale myLocale = new Locale(languageCode);
        Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        // Setting both the JVM default and the resource configuration keeps formatting and
        // resource lookups in the same language.
        Locale.setDefault(myLocale);
        conf.setLocale(myLocale);
        res.updateConfiguration(conf, dm);


        // Every launch starts with the flag false; apply writes it in the background.
        editor.putBoolean("firebase_connected", false);
        editor.apply();

    }
}
