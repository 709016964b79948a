package com.garnobex.fitkit.Lite.Insurance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.garnobex.fitkit.AppRunner;
import com.garnobex.fitkit.Lite.CustomClasses.WebActivity;
import com.garnobex.fitkit.R;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class InsuranceLaunchPageTest {

    @Test
    public void theInsuranceLinkShowsTheFeatureTableAndOpensThePolicyHistory() {
        Context ctx = RuntimeEnvironment.getApplication();
        AppRunner.resetServices();
        ctx.getSharedPreferences("PREFS_NAME", 0).edit().putString("acesstoken", "token-1").putString("lite_login_final", "yes")
                .putString("lite_id", "u1").putString("countrycode", "91").commit();
        FirebaseDatabase.getInstance().getReference().child("lite").child("91").child("insurancefeature").child("en").child("1")
                .setValue(Map.of("f", "0", "p", "1", "r", "1", "t", "Cashless claims"));

        Activity page = AppRunner.follow(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.stridewell.example/app/health?insurance=1")));
        assertEquals(InsuranceLaunchPage.class, page.getClass());
        List<String> texts = AppRunner.visibleTexts(page);
        assertTrue(texts.toString(), texts.contains("Features") && texts.contains("Cashless claims"));
        assertTrue(texts.toString(), texts.contains("Free Health checkup"));

        page.findViewById(R.id.insurance_history).performClick();
        Intent history = shadowOf(page).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), history.getComponent().getClassName());
        assertEquals("https://www.fitness-app.example/health/history", history.getStringExtra("redirect_url"));
        assertEquals("fluserid=u1", history.getStringExtra("fluserid"));
    }
}
