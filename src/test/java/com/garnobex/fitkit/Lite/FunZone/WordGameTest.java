package com.garnobex.fitkit.Lite.FunZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.garnobex.fitkit.AppRunner;
import com.garnobex.fitkit.R;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class WordGameTest {

    @Before
    public void setUp() {
        AppRunner.resetServices();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        Context ctx = RuntimeEnvironment.getApplication();
        ctx.getSharedPreferences("PREFS_NAME", 0).edit().putString("lite_id", "u1").putString("countrycode", "91").commit();
        lite().child("GPEarnings").child("u1").setValue("50");
        lite().child("GPHistory").child("u1").child("te").setValue("50");
        lite().child("Funzone").child("WordGame").child("4").child("s").setValue(1L);
        lite().child("Funzone").child("WordGame").child("4").child("1").setValue("WALK");
    }

    private static DatabaseReference lite() {
        return FirebaseDatabase.getInstance().getReference().child("lite").child("91");
    }

    @Test
    public void guessingTheWordCreditsTodaysDailyReward() {
        lite().child("GPHistory").child("u1").child(AppRunner.DAILY_REWARD_KEY).child("p").setValue("3");
        Context ctx = RuntimeEnvironment.getApplication();
        Activity game = AppRunner.follow(new Intent(ctx, WordGame.class));
        AppRunner.waitUntil(() -> game.findViewById(R.id.editText4).getVisibility() == android.view.View.VISIBLE);

        for (int letter : new int[]{R.id.w, R.id.a, R.id.l, R.id.k}) {
            game.findViewById(letter).performClick();
        }
        AppRunner.settle(game);
        Dialog result = ShadowDialog.getLatestDialog();
        assertEquals("Congratulations!", ((TextView) result.findViewById(R.id.title)).getText().toString());
        result.findViewById(R.id.ok).performClick();
        AppRunner.waitUntil(() -> "51".equals(AppRunner.read(lite().child("GPHistory").child("u1").child("te"))));

        assertEquals("4", AppRunner.read(lite().child("GPHistory").child("u1").child(AppRunner.DAILY_REWARD_KEY).child("p")));
        assertEquals("dr", AppRunner.read(lite().child("GPHistory").child("u1").child(AppRunner.DAILY_REWARD_KEY).child("d")));
        assertEquals("51", AppRunner.read(lite().child("GPEarnings").child("u1")));
        assertTrue(ctx.getSharedPreferences("PREFS_NAME", 0).getString("right_guessed_words", "").contains("walk"));
    }

    /** Starts the game with count daily rewards already taken today; true if a word is dealt, false if the cap refuses. */
    private static boolean playsWith(String count, String premium) {
        Context ctx = RuntimeEnvironment.getApplication();
        ctx.getSharedPreferences("PREFS_NAME", 0).edit().putString("premium_status", premium).commit();
        lite().child("GPHistory").child("u1").child(AppRunner.DAILY_REWARD_KEY).child("p").setValue(count);
        Activity game = AppRunner.follow(new Intent(ctx, WordGame.class));
        AppRunner.waitUntil(() -> game.findViewById(R.id.editText4).getVisibility() == android.view.View.VISIBLE
                || ShadowAlertDialog.getLatestAlertDialog() != null);
        if (ShadowAlertDialog.getLatestAlertDialog() == null) {
            return true;
        }
        assertEquals("You’ve reached the daily rewards limit. Play again tomorrow.",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        ShadowAlertDialog.reset();
        return false;
    }

    @Test
    public void dailyRewardsStopAtEightOrFifteenForPremium() {
        assertTrue(playsWith("7", ""));
        assertFalse(playsWith("8", ""));
        assertTrue(playsWith("14", "1"));
        assertFalse(playsWith("15", "2"));
    }

    @Test
    public void gameStartsWhenTheOnlyWordWasAlreadyGuessed() {
        Context ctx = RuntimeEnvironment.getApplication();
        ctx.getSharedPreferences("PREFS_NAME", 0).edit().putString("right_guessed_words", "walk").commit();
        Activity game = AppRunner.follow(new Intent(ctx, WordGame.class));
        // the letter boxes show from the start; the loader goes once a word is dealt
        AppRunner.waitUntil(() -> game.findViewById(R.id.loader).getVisibility() == android.view.View.GONE);
    }
}
