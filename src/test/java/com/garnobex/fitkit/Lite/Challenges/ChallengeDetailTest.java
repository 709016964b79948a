package com.garnobex.fitkit.Lite.Challenges;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.garnobex.fitkit.AppRunner;
import com.garnobex.fitkit.R;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ChallengeDetailTest {

    private final Context ctx = RuntimeEnvironment.getApplication();
    private final SharedPreferences settings = ctx.getSharedPreferences("PREFS_NAME", 0);

    private static String day(int offset) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(System.currentTimeMillis() + offset * 86400000L);
    }

    /** Opens the challenge as ChallengeAdapter does, taps Join, and returns the screen opened or the message shown. */
    private String join(String cat, String ed, String... condition) {
        Map<String, Object> cond = new HashMap<>();
        cond.put("a", "1");
        cond.put("ci", "");
        cond.put("ec", "0");
        cond.put("p", "0");
        cond.put("t", "5");
        cond.put("te", "7");
        cond.put("sd", day(-1));
        cond.put("ed", ed);
        for (int k = 0; k < condition.length; k += 2) {
            cond.put(condition[k], condition[k + 1]);
        }
        FirebaseDatabase.getInstance().getReference().child("lite").child("91").child("Challenges").child("condition").child("c1").setValue(cond);
        Challengemodel model = new Challengemodel();
        model.setId("c1");
        model.setN("Walk 10k");
        model.setT("5");
        model.setTe("7");
        model.setSd(day(-1));
        model.setEd(ed);
        model.setCat(cat);
        model.setCl("112233,445566,1");
        Bundle bundle = new Bundle();
        bundle.putSerializable("challengemodel", model);
        bundle.putStringArray("lang", new String[]{"Walk 10k", ""});
        bundle.putIntArray("cl", new int[]{0, 0, 0});
        bundle.putBoolean("fromActive", false);
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        Activity detail = AppRunner.follow(new Intent(ctx, ChallengeDetail.class).putExtras(bundle));
        detail.findViewById(R.id.join_now).performClick();
        Intent next = AppRunner.settle(detail);
        if (next != null) {
            return next.getComponent().getClassName().replaceAll(".*\\.", "");
        }
        AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
        return shown == before ? "nothing" : shadowOf(shown).getMessage().toString();
    }

    @Test
    public void joinNeedsOrganisationDeadlineActiveAndPremiumRules() {
        AppRunner.resetServices();
        settings.edit().putString("lite_id", "9876543210").putString("mobile_lite", "9876543210")
                .putString("countrycode", "91").putString("corpid", "corpA").commit();
        String open = day(30);

        assertEquals("You cannot join this challenge cause of your organisation", join(null, open, "ci", "corpB"));
        assertEquals("WebActivity", join(null, open, "ci", "corpB", "ec", "1"));
        assertEquals("WebActivity", join(null, open, "ci", "corpB,corpA"));

        assertEquals("You've missed the joining date for this challenge.", join(null, day(3)));
        assertEquals("WebActivity", join("2", day(3)));
        assertEquals("You've missed the joining date for this challenge.", join("2", day(-1)));

        assertEquals("This challenge is no longer active.", join(null, open, "a", "0"));

        assertEquals("Upgrade to Premium to join this challenge.", join(null, open, "p", "1"));
        settings.edit().putString("premium_status", "1").commit();
        assertEquals("WebActivity", join(null, open, "p", "1"));
    }
}
