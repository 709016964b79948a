package com.garnobex.fitkit.Lite.FunZone.PredictAndWin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garnobex.fitkit.AppRunner;
import com.garnobex.fitkit.R;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PAWMainPageTest {

    private static DatabaseReference lite() {
        return FirebaseDatabase.getInstance().getReference().child("lite").child("91");
    }

    @Test
    public void bidOnAnAnswerSpendsTheBidAndRecordsThePrediction() {
        AppRunner.resetServices();
        Context ctx = RuntimeEnvironment.getApplication();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String start = sdf.format(new Date(System.currentTimeMillis() - 86400000L));
        String end = sdf.format(new Date(System.currentTimeMillis() + 3 * 86400000L));
        ctx.getSharedPreferences("PREFS_NAME", 0).edit().putString("lite_id", "u1").putString("countrycode", "91")
                .putString("balance_points", "70").commit();
        lite().child("GPHistory").child("u1").child("te").setValue("100");
        lite().child("GPHistory").child("u1").child("ts").setValue("30");
        Map<String, Object> q = new HashMap<>();
        q.put("q", "Will more than 5000 people walk 10k steps tomorrow?");
        q.put("a", "Yes");
        q.put("b", "No");
        q.put("sd", start);
        q.put("ed", end);
        q.put("p", 1L);
        q.put("ba", "10");
        Map<String, Object> aa = new HashMap<>();
        aa.put("a", 4L);
        aa.put("b", 5L);
        q.put("aa", aa);
        lite().child("PredictAndWin").child("q1").setValue(q);

        Activity page = AppRunner.follow(new Intent(ctx, PAWMainPage.class));
        RecyclerView questions = page.findViewById(R.id.recyclerView);
        AppRunner.waitUntil(() -> questions.getChildCount() > 0);
        View card = questions.getChildAt(0);
        assertEquals("Yes", ((TextView) card.findViewById(R.id.opt1)).getText().toString());

        card.findViewById(R.id.cardvwopt1).performClick();
        AppRunner.settle(page);
        // pool (4 + 5 + 1) x 10 GP shared by the 4 + 1 who chose "Yes"
        assertEquals("20", ((TextView) card.findViewById(R.id.bid_amt2)).getText().toString());
        card.findViewById(R.id.submitbutton).performClick();
        String day = end.split(" ")[0];
        AppRunner.waitUntil(() -> AppRunner.read(lite().child("PWTransactions").child("u1").child(day).child("q1")) != null);
        AppRunner.settle(page);

        Map<?, ?> bid = (Map<?, ?>) AppRunner.read(lite().child("PWTransactions").child("u1").child(day).child("q1"));
        assertEquals("a", bid.get("sa"));
        assertEquals("10", bid.get("mba"));
        assertEquals("20", bid.get("bw"));
        assertEquals("40", AppRunner.read(lite().child("GPHistory").child("u1").child("ts")));
        assertEquals(5L, ((Number) AppRunner.read(lite().child("PredictAndWin").child("q1").child("aa").child("a"))).longValue());
        boolean logged = false;
        for (Object e : ((Map<?, ?>) AppRunner.read(lite().child("GPHistory").child("u1"))).values()) {
            logged |= e instanceof Map && "-10".equals(((Map<?, ?>) e).get("p")) && "pw".equals(((Map<?, ?>) e).get("d"));
        }
        assertTrue(logged);
        assertEquals("60", ((TextView) page.findViewById(R.id.total_points)).getText().toString());
        assertEquals(0, questions.getAdapter().getItemCount());
        assertEquals(day + "/q1", ctx.getSharedPreferences("PREFS_NAME", 0).getString("predicted_ques", ""));
    }
}
