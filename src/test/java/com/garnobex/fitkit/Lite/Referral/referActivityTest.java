package com.garnobex.fitkit.Lite.Referral;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.garnobex.fitkit.AppRunner;
import com.garnobex.fitkit.R;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.firestore.FirebaseFirestore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class referActivityTest {

    @Test
    public void userConvertsReferralPointsToGp() {
        AppRunner.resetServices();
        Context ctx = RuntimeEnvironment.getApplication();
        SharedPreferences settings = ctx.getSharedPreferences("PREFS_NAME", 0);
        settings.edit().putString("lite_id", "9876543210").putString("countrycode", "91").commit();
        Map<String, Object> user = new HashMap<>();
        user.put("rc", 3);
        FirebaseFirestore.getInstance().collection("liteusers_91").document("9876543210").set(user);
        DatabaseReference history = FirebaseDatabase.getInstance().getReference().child("lite").child("91").child("GPHistory").child("9876543210");
        history.child("te").setValue("40");
        history.child("ts").setValue("10");

        Activity refer = AppRunner.follow(new Intent(ctx, referActivity.class));
        AppRunner.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog notice = ShadowDialog.getLatestDialog();
        assertEquals("Important notice", ((android.widget.TextView) notice.findViewById(R.id.rti)).getText().toString());
        notice.findViewById(R.id.continue_steps).performClick();
        AppRunner.waitUntil(refer::isFinishing);

        Map<?, ?> gp = (Map<?, ?>) AppRunner.read("lite/91/GPHistory/9876543210");
        assertEquals("55", gp.get("te"));
        assertEquals("10", gp.get("ts"));
        boolean entry = false;
        for (Object day : gp.values()) {
            entry |= day instanceof Map && "15".equals(((Map<?, ?>) day).get("p"))
                    && "Referral points converted to Stridely points".equals(((Map<?, ?>) day).get("d"));
        }
        assertTrue(entry);
        Object[] rc = new Object[1];
        FirebaseFirestore.getInstance().collection("liteusers_91").document("9876543210").get()
                .addOnSuccessListener(doc -> rc[0] = doc.get("rc"));
        AppRunner.waitUntil(() -> rc[0] != null);
        assertEquals(0L, ((Number) rc[0]).longValue());
    }
}
