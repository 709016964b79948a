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
import com.google.firebase.database.DataSnapshot;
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

        DataSnapshot gp = AppRunner.read(history);
        assertEquals("55", gp.child("te").getValue(String.class));
        assertEquals("10", gp.child("ts").getValue(String.class));
        boolean entry = false;
        for (DataSnapshot day : gp.getChildren()) {
            entry |= "15".equals(day.child("p").getValue(String.class))
                    && "Referral points converted to Stridely points".equals(day.child("d").getValue(String.class));
        }
        assertTrue(entry);
        Object[] rc = new Object[1];
        FirebaseFirestore.getInstance().collection("liteusers_91").document("9876543210").get()
                .addOnSuccessListener(doc -> rc[0] = doc.get("rc"));
        AppRunner.waitUntil(() -> rc[0] != null);
        assertEquals(0L, ((Number) rc[0]).longValue());
    }
}
