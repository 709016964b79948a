package com.garnobex.fitkit.Lite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.widget.EditText;

import appserver.AppServer;
import com.garnobex.fitkit.AppRunner;
import com.garnobex.fitkit.R;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ActfitkitTest {

    private final Context ctx = RuntimeEnvironment.getApplication();

    @Test
    public void corporateUserActivatesFitkitMembershipWithAVoucher() throws Exception {
        AppRunner.resetServices();
        ctx.getSharedPreferences("PREFS_NAME", 0).edit().putString("acesstoken", "token-1").putString("lite_login_final", "yes")
                .putString("lite_id", "9876543210").putString("countrycode", "91").putString("corpid", "ACM")
                .putString("corpfit", "1").putString("firstname", "Asha").commit();
        FirebaseFirestore.getInstance().collection("liteusers_91").document("9876543210").set(Map.of("f", "Asha", "fid", ""));

        try (AppServer server = AppServer.start().addVoucher("FIT90", Map.of("t", "90"))) {
            Activity home = AppRunner.startLauncher();
            home.findViewById(R.id.settings).performClick();
            Activity links = AppRunner.follow(shadowOf(home).getNextStartedActivity());
            links.findViewById(R.id.link_8).performClick();
            Activity fitkit = AppRunner.follow(shadowOf(links).getNextStartedActivity());
            assertEquals(Actfitkit.class, fitkit.getClass());

            fitkit.findViewById(R.id.joining_date).performClick();
            AppRunner.settle(fitkit);
            ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
            AppRunner.settle(fitkit);
            ((EditText) fitkit.findViewById(R.id.voucher)).setText("FIT60");
            fitkit.findViewById(R.id.submit).performClick();
            AppRunner.waitUntil(() -> "This voucher code is not valid".equals(ShadowToast.getTextOfLatestToast()));

            ((EditText) fitkit.findViewById(R.id.voucher)).setText("FIT90");
            fitkit.findViewById(R.id.submit).performClick();
            Calendar day = Calendar.getInstance();
            Date today = day.getTime();
            day.add(Calendar.DATE, 89);
            Date end = day.getTime();
            SimpleDateFormat shown = new SimpleDateFormat("dd MMMM yyyy");
            AppRunner.waitUntil(() -> AppRunner.visibleTexts(fitkit).contains(shown.format(end)));
            assertTrue(AppRunner.visibleTexts(fitkit).contains(shown.format(today)));
            Task<DocumentSnapshot> read = FirebaseFirestore.getInstance().collection("liteusers_91").document("9876543210").get();
            AppRunner.waitUntil(read::isComplete);
            SimpleDateFormat stored = new SimpleDateFormat("yyyy-MM-dd");
            assertEquals(stored.format(today), read.getResult().getString("fitsd"));
            assertEquals(stored.format(end), read.getResult().getString("fited"));
        }
    }
}
