package com.garnobex.fitkit.Lite.FunZone;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.garnobex.fitkit.AppRunner;
import com.garnobex.fitkit.R;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FoodRunnerTest {

    private static final List<Integer> HEALTHY = Arrays.asList(R.id.orange, R.id.berry, R.id.strawberry, R.id.pear,
            R.id.banana, R.id.watermelon, R.id.kiwi);
    private static final int[] FOODS = {R.id.cupcake, R.id.coldcoffe, R.id.fries, R.id.burger, R.id.sausage, R.id.pizza,
            R.id.donut, R.id.orange, R.id.berry, R.id.strawberry, R.id.pear, R.id.banana, R.id.watermelon, R.id.kiwi};

    private static DatabaseReference lite() {
        return FirebaseDatabase.getInstance().getReference().child("lite").child("91");
    }

    // a phone's resumed activity has a visible window; Robolectric tells its views so only on request (Lottie's autoPlay waits for it)
    @BeforeClass
    public static void windowsVisible() {
        System.setProperty("robolectric.areWindowsMarkedVisible", "true");
    }

    @AfterClass
    public static void windowsAsBefore() {
        System.clearProperty("robolectric.areWindowsMarkedVisible");
    }

    /** A finger on the screen at (x, y) of the window, moved by dx and lifted: a tap (dx 0) or a swipe. */
    private static void touch(Activity game, float x, float y, float dx) {
        long t = SystemClock.uptimeMillis();
        game.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        game.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x + dx / 2, y, 0));
        game.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x + dx, y, 0));
    }

    /** The lane (-1 left, 0 middle, 1 right) of a view's centre on the road. */
    private static int lane(View v, View road) {
        float x = v.getX() + v.getWidth() / 2f;
        return x < road.getWidth() * 0.35f ? -1 : x > road.getWidth() * 0.65f ? 1 : 0;
    }

    @Test
    public void reachingTheTargetWeightCreditsTodaysDailyReward() throws InterruptedException {
        AppRunner.resetServices();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        Context ctx = RuntimeEnvironment.getApplication();
        ctx.getSharedPreferences("PREFS_NAME", 0).edit().putString("lite_id", "u1").putString("countrycode", "91").commit();
        lite().child("GPEarnings").child("u1").setValue("50");
        lite().child("GPHistory").child("u1").child("te").setValue("50");
        lite().child("GPHistory").child("u1").child(AppRunner.DAILY_REWARD_KEY).child("p").setValue("3");

        FoodRunner game = (FoodRunner) AppRunner.follow(new Intent(ctx, FoodRunner.class));
        AppRunner.waitUntil(() -> game.findViewById(R.id.loader).getVisibility() == View.GONE);
        View road = game.findViewById(R.id.frame);
        View man = game.findViewById(R.id.cycle);
        TextView[] board = {game.findViewById(R.id.digitTextView1), game.findViewById(R.id.digitTextView2), game.findViewById(R.id.digitTextView3)};
        int[] at = new int[2];
        road.getLocationInWindow(at);
        int catchTop = (int) man.getY() - 24; // a food's top when its centre reaches the runner
        touch(game, 5, 5, 0); // touch to start, above the road
        // the minute's play: run under the healthy food about to reach the runner, out of the way of the rest,
        // until the board shows the target weight (80 kg); the game clock keeps time with the clock on the wall
        for (long end = System.currentTimeMillis() + 60000; System.currentTimeMillis() < end
                && Integer.parseInt("" + board[0].getText() + board[1].getText() + board[2].getText()) > 80; ) {
            int[] want = new int[3];
            for (int id : FOODS) {
                View food = game.findViewById(id);
                if (food.getY() > catchTop - 120 && food.getY() < catchTop + 48) {
                    want[lane(food, road) + 1] += HEALTHY.contains(id) ? 1 : -10;
                }
            }
            int here = lane(man, road);
            int best = here;
            for (int l = -1; l <= 1; l++) {
                best = want[l + 1] > want[best + 1] ? l : best;
            }
            if (best != here) {
                touch(game, at[0] + road.getWidth() / 2f, at[1] + 50, best > here ? 150 : -150);
            }
            long before = System.currentTimeMillis();
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(System.currentTimeMillis() - before));
        }
        // the rest of the minute runs out; the congratulations play to their end, then the result sheet opens
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(62));
        Dialog result = ShadowDialog.getLatestDialog();
        assertEquals("WOOHOO!", ((TextView) result.findViewById(R.id.title)).getText().toString());
        result.findViewById(R.id.ok).performClick();
        AppRunner.waitUntil(() -> "51".equals(AppRunner.read(lite().child("GPHistory").child("u1").child("te"))));

        assertEquals("4", AppRunner.read(lite().child("GPHistory").child("u1").child(AppRunner.DAILY_REWARD_KEY).child("p")));
        assertEquals("dr", AppRunner.read(lite().child("GPHistory").child("u1").child(AppRunner.DAILY_REWARD_KEY).child("d")));
        assertEquals("51", AppRunner.read(lite().child("GPEarnings").child("u1")));
    }
}
