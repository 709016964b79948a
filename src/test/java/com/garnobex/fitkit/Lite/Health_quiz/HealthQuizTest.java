package com.garnobex.fitkit.Lite.Health_quiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garnobex.fitkit.AppRunner;
import com.garnobex.fitkit.R;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class HealthQuizTest {

    private final String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());

    @Test
    public void tenRightAnswersEarnAnActiveDayAndFiveGp() {
        Activity quizScreen = startQuiz();
        String tiers = answer(quizScreen, 10);
        assertEquals("10", ((TextView) quizScreen.findViewById(R.id.result)).getText().toString());
        assertTrue(tiers, tiers.startsWith("e") && tiers.endsWith("h") && tiers.matches("e+m+h+"));

        quizScreen.findViewById(R.id.chout).performClick();
        AppRunner.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog claimed = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Claim now", claimed.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        claimed.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppRunner.waitUntil(quizScreen::isFinishing);

        assertEquals("4", AppRunner.read("lite/91/Sessions/u1/" + today + "/a"));
        assertEquals("10", AppRunner.read("lite/91/Quizhistory/u1/" + today + "/ca"));
        assertEquals("1", AppRunner.read("lite/91/DashboardData/u1/" + today.substring(0, 4)));
        Map<?, ?> gp = (Map<?, ?>) AppRunner.read("lite/91/GPHistory/u1");
        assertEquals("5", gp.remove("te"));
        Map<?, ?> entry = (Map<?, ?>) gp.values().iterator().next();
        assertEquals("5", entry.get("p"));
        assertEquals("h", entry.get("d"));
    }

    @Test
    public void sixRightAnswersFailWithoutAnActiveDay() {
        Activity quizScreen = startQuiz();
        answer(quizScreen, 6);
        assertEquals("6", ((TextView) quizScreen.findViewById(R.id.result)).getText().toString());
        TextView checkout = quizScreen.findViewById(R.id.chout);
        assertEquals("Okay", checkout.getText().toString());
        assertEquals("6", AppRunner.read("lite/91/Quizhistory/u1/" + today + "/ca"));
        assertEquals(6, ((String) AppRunner.read("lite/91/Correctques/u1")).split(",").length);

        checkout.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(quizScreen.isFinishing());
        assertNull(AppRunner.read("lite/91/Sessions/u1"));
        assertNull(AppRunner.read("lite/91/GPHistory/u1"));
    }

    @Test
    public void quizChallengeAsksAMediumQuestionWhenEveryEasyOneIsAnsweredRightAlready() {
        Context ctx = seedQuiz();
        FirebaseDatabase.getInstance().getReference().child("lite").child("91").child("Correctques").child("u1").setValue("e1,e2,e3,e4,e5");
        Activity quizScreen = AppRunner.follow(new Intent(ctx, healthQuizChallenge.class).putExtra("challenge_id", "c1")
                .putExtra("challenge_ref", "u1/c1/t1").putExtra("challenge_ques_taken", "0").putExtra("challenge_ques", 3)
                .putExtra("challenge_goal", 10L).putExtra("challenge_type", "7").putExtra("challenge_cat", "0")
                .putExtra("challenge_ed", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(System.currentTimeMillis() + 86400000L)));
        ((BottomSheetDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.start_but).performClick();
        TextView question = quizScreen.findViewById(R.id.question);
        AppRunner.waitUntil(() -> question.getText().toString().startsWith("Question m"));
    }

    /** A logged-in free user with ten easy, medium and hard questions (answer "a") opens the quiz and starts it. */
    private static Activity startQuiz() {
        Context ctx = seedQuiz();
        Activity quizScreen = AppRunner.follow(new Intent(ctx, health_quiz.class));
        withText(quizScreen.getWindow().getDecorView(), "Start").performClick();
        ((BottomSheetDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.start_but).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return quizScreen;
    }

    private static Context seedQuiz() {
        AppRunner.resetServices();
        Context ctx = RuntimeEnvironment.getApplication();
        ctx.getSharedPreferences("PREFS_NAME", 0).edit().putString("acesstoken", "token-1")
                .putString("lite_login_final", "yes").putString("lite_id", "u1").putString("countrycode", "91")
                .putString("corpid", "1").commit();
        DatabaseReference quiz = FirebaseDatabase.getInstance().getReference().child("lite").child("HealthQuiz").child("en");
        String[][] seeds = {{"1", "et", "e1", "e2", "e3", "e4", "e5"}, {"2", "mt", "m1", "m2", "m3"}, {"3", "ht", "h1", "h2", "h3"}};
        for (String[] tier : seeds) {
            StringBuilder keys = new StringBuilder();
            for (int i = 2; i < tier.length; i++) {
                Map<String, Object> q = new HashMap<>();
                q.put("q", "Question " + tier[i] + "?");
                q.put("a", "Right");
                q.put("b", "Wrong");
                q.put("c", "Also wrong");
                q.put("d", "Never");
                q.put("ca", "a");
                quiz.child(tier[0]).child(tier[i]).setValue(q);
                keys.append(keys.length() == 0 ? "" : ",").append(tier[i]);
            }
            quiz.child(tier[1]).setValue(keys.toString());
        }
        return ctx;
    }

    /** Answers the ten questions, the first `right` of them rightly; returns the tier (e, m, h) of each question. */
    private static String answer(Activity quizScreen, int right) {
        TextView question = quizScreen.findViewById(R.id.question);
        TextView counter = quizScreen.findViewById(R.id.total_questions);
        StringBuilder tiers = new StringBuilder();
        for (int n = 1; n <= 10; n++) {
            assertEquals(n + "/10", counter.getText().toString());
            tiers.append(question.getText().charAt("Question ".length()));
            quizScreen.findViewById(n <= right ? R.id.option1 : R.id.option2).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        }
        return tiers.toString();
    }

    private static View withText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
