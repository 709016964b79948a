package com.garnobex.fitkit;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import com.applovin.mediation.MaxAd;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInOptionsExtension;
import com.google.android.gms.auth.api.signin.internal.zbn;
import com.google.android.gms.fitness.data.FitStore;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.firestore.FirebaseFirestore;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Starts FitKit under Robolectric as Android would: the manifest's launcher activity, then each activity it starts. */
public final class AppRunner {

    /** Today's daily-reward entry of the games: GPHistory/<id>/<day start (UTC+5:30) in seconds + 60>. */
    public static final String DAILY_REWARD_KEY = String.valueOf(((System.currentTimeMillis() + 19800000L) / 86400000L) * 86400L + 60);

    private AppRunner() {
    }

    /** Launches the launcher entry of the manifest and follows the activities it starts; returns the one reached. */
    public static Activity startLauncher() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        return follow(launch);
    }

    /** Starts the activity the intent names (or, naming none, the one the manifest gives it, as for a link) and follows each activity started after it. */
    public static Activity follow(Intent intent) {
        createProviders();
        if (intent != null && intent.getComponent() == null) {
            intent.setComponent(intent.resolveActivity(RuntimeEnvironment.getApplication().getPackageManager()));
        }
        Activity current = null;
        for (int hop = 0; intent != null && intent.getComponent() != null && hop < 10; hop++) {
            Class<? extends Activity> cls = activityClass(intent);
            current = Robolectric.buildActivity(cls, intent).setup().get();
            intent = settle(current);
        }
        if (intent != null && intent.getComponent() == null) {
            System.out.println("Intent for another app: " + intent);
        }
        return current;
    }

    private static Application providersOf;

    /** Creates the manifest's content providers (e.g. the Facebook SDK's init provider) once, as Android does at process start. */
    @SuppressWarnings("unchecked")
    public static void createProviders() {
        Application app = RuntimeEnvironment.getApplication();
        if (providersOf == app) {
            return;
        }
        providersOf = app;
        try {
            ProviderInfo[] providers = app.getPackageManager()
                    .getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers;
            for (ProviderInfo p : providers == null ? new ProviderInfo[0] : providers) {
                Robolectric.setupContentProvider((Class<ContentProvider>) Class.forName(p.name), p.authority);
            }
        } catch (PackageManager.NameNotFoundException | ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main looper, plays any video to its end, and returns the next activity started, if any. */
    public static Intent settle(Activity activity) {
        for (int round = 0; round < 50; round++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next == null) {
                next = shadowOf(activity).getNextStartedActivity();
            }
            if (next != null) {
                return next;
            }
            if (!finishVideos(activity.getWindow().getDecorView())) {
                return null;
            }
        }
        return null;
    }

    private static boolean finishVideos(View view) {
        boolean any = false;
        if (view instanceof VideoView && ((VideoView) view).isPlaying()
                && shadowOf((VideoView) view).getOnCompletionListener() != null) {
            ((VideoView) view).stopPlayback();
            shadowOf((VideoView) view).getOnCompletionListener().onCompletion(null);
            any = true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                any |= finishVideos(((ViewGroup) view).getChildAt(i));
            }
        }
        return any;
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The phone the login screens expect: internet, phone state and notifications granted, device id "dev-1", the REST "domain" on this machine. */
    public static void loginPhone() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.POST_NOTIFICATIONS);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "dev-1");
        FirebaseDatabase.getInstance().getReference().child("domain").setValue("http://localhost:8080/");
    }

    /** Empties the in-process services (databases, Fit store, sign-in, local broadcast receivers) as on a new device. */
    public static void resetServices() {
        try {
            // its receivers would outlive the test that registered them (a static instance)
            Field instance = LocalBroadcastManager.class.getDeclaredField("mInstance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        FirebaseDatabase.reset();
        FirebaseFirestore.reset();
        FitStore.reset();
        FirebaseAuth.getInstance().signOut();
        MaxAd.loadsFill = false;
    }

    /** Runs the main looper until the condition holds (background work such as REST calls included). */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the steps and gives what was printed meanwhile: the SMS, e-mail and push messages the app server stand-in sends. */
    public static String printed(Runnable steps) {
        PrintStream console = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setOut(new PrintStream(out, true));
        try {
            steps.run();
        } finally {
            System.setOut(console);
            console.print(out);
        }
        return out.toString();
    }

    /** The value stored at a Realtime Database path (null when none), read as the app reads it. */
    public static Object read(String path) {
        return read(FirebaseDatabase.getInstance().getReference(path));
    }

    /** The value stored at a Realtime Database location (null when none), read as the app reads it. */
    public static Object read(DatabaseReference ref) {
        Object[] out = new Object[1];
        ref.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                out[0] = snapshot.getValue();
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        return out[0];
    }

    /** The texts a person sees on the activity's screen. */
    public static List<String> visibleTexts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /**
     * Signs a Google account in on the device, granted the scopes the options ask for. play-services-auth 20.7.0 keeps
     * the signed-in account in its internal store zbn (obfuscated names: zbc = instance, zbe = save, zbd = clear).
     */
    public static void signInToGoogle(GoogleSignInOptionsExtension options) {
        GoogleSignInAccount account = GoogleSignInAccount.zaa("g-1", null, "user@example.com", "User", "User", null, null,
                System.currentTimeMillis() / 1000 + 86400, "g-1", new HashSet<>(options.getImpliedScopes()));
        zbn.zbc(RuntimeEnvironment.getApplication()).zbe(GoogleSignInOptions.DEFAULT_SIGN_IN, account);
    }

    /** Signs the Google account out again (the sign-in store outlives a test). */
    public static void signOutOfGoogle() {
        zbn.zbc(RuntimeEnvironment.getApplication()).zbd();
    }

    /** Clicks the visible view showing exactly this text (or its nearest clickable parent), then runs the main looper. */
    public static void clickText(Activity activity, String text) {
        View found = find(activity.getWindow().getDecorView(), text);
        if (found == null) {
            throw new AssertionError("no visible \"" + text + "\" in " + visibleTexts(activity));
        }
        while (!found.isClickable() && found.getParent() instanceof View) {
            found = (View) found.getParent();
        }
        found.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
