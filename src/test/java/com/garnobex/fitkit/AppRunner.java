package com.garnobex.fitkit;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.VideoView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import com.google.android.gms.fitness.data.FitStore;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.firestore.FirebaseFirestore;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

/** Starts FitKit under Robolectric as Android would: the manifest's launcher activity, then each activity it starts. */
public final class AppRunner {

    private AppRunner() {
    }

    /** Launches the launcher entry of the manifest and follows the activities it starts; returns the one reached. */
    public static Activity startLauncher() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        return follow(launch);
    }

    /** Starts the activity the intent names and follows each activity started after it. */
    public static Activity follow(Intent intent) {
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
        if (view instanceof VideoView && ((VideoView) view).isPlaying()) {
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

    /** Empties the in-process services (databases, Fit store, sign-in) as on a new device. */
    public static void resetServices() {
        FirebaseDatabase.reset();
        FirebaseFirestore.reset();
        FitStore.reset();
        FirebaseAuth.getInstance().signOut();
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

    /** The value stored at the Realtime Database location (maps for inner nodes), or null. */
    public static Object valueAt(DatabaseReference ref) {
        AtomicReference<Object> value = new AtomicReference<>();
        boolean[] read = {false};
        ref.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                value.set(snapshot.getValue());
                read[0] = true;
            }

            @Override
            public void onCancelled(DatabaseError error) {
                read[0] = true;
            }
        });
        waitUntil(() -> read[0]);
        return value.get();
    }
}
