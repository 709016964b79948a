package com.garnobex.fitkit.Lite.subscribe;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.TextView;

import appserver.AppServer;
import com.garnobex.fitkit.AppRunner;
import com.garnobex.fitkit.Lite.CustomClasses.WebActivity;
import com.garnobex.fitkit.R;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class NewSubscriptionActivityTest {

    @Test
    public void plansFromTheServerLeadToThePaymentPageAndTheUserStaysUnpaid() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        AppRunner.resetServices();
        SharedPreferences settings = ctx.getSharedPreferences("PREFS_NAME", 0);
        settings.edit().putString("acesstoken", "token-1").putString("lite_login_final", "yes")
                .putString("lite_id", "u1").putString("countrycode", "91").commit();
        Map<String, Object> plan = new HashMap<>();
        plan.put("a", "1");
        plan.put("pn", "Gold");
        plan.put("p", "99");
        plan.put("h", "Double step GP|More spins");
        plan.put("sp", Map.of("30", "99", "365", "999"));
        DatabaseReference lite = FirebaseDatabase.getInstance().getReference().child("lite").child("91");
        lite.child("fitkitliteplan").child("en").child("p7").setValue(plan);

        Activity plans;
        try (AppServer server = AppServer.start()) {
            plans = AppRunner.follow(new Intent(ctx, NewSubscriptionActivity.class));
            Activity shown = plans;
            AppRunner.waitUntil(() -> AppRunner.visibleTexts(shown).contains("Gold"));
        }

        plans.findViewById(R.id.select_a_plan_layout).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertEquals("\u20b9 99", ((TextView) sheet.findViewById(R.id.tv_monthly_sell_price)).getText().toString());
        assertEquals("\u20b9 999", ((TextView) sheet.findViewById(R.id.tv_yearly_sell_price)).getText().toString());
        sheet.findViewById(R.id.year).performClick();
        TextView cta = sheet.findViewById(R.id.tv_cta_purchase);
        assertEquals("Subscribe for 999", cta.getText().toString());
        cta.performClick();
        AppRunner.waitUntil(() -> shadowOf(plans).peekNextStartedActivity() != null);

        Intent payment = shadowOf(plans).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), payment.getComponent().getClassName());
        assertEquals("365", payment.getStringExtra("tenure"));
        assertEquals("p7", payment.getStringExtra("ref"));
        assertEquals("0", AppRunner.read("lite/91/subscriptions/u1/s"));
        assertEquals("", settings.getString("premium_status", ""));
    }
}
