package com.garnobex.fitkit.Lite.Login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

import appserver.AppServer;
import com.garnobex.fitkit.AppRunner;
import com.garnobex.fitkit.CustomFunctions.Custom_functions;
import com.garnobex.fitkit.Login.Customer_select;
import com.garnobex.fitkit.Login.Login;
import com.garnobex.fitkit.Login.LoginTest;
import com.garnobex.fitkit.R;
import com.google.android.gms.tasks.Task;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PassResetTest {

    private static final String MOBILE = "9876543210";

    private Application app;
    private DatabaseReference root;

    @Before
    public void device() {
        AppRunner.resetServices();
        app = RuntimeEnvironment.getApplication();
        AppRunner.loginPhone();
        root = FirebaseDatabase.getInstance().getReference();
        FirebaseFirestore.getInstance().collection("liteusers_91").document(MOBILE).set(LoginTest.user("1", "dev-1", new SimpleDateFormat("yyyy-MM-dd").format(new Date()),
                new Custom_functions().encryptThisString("abc123", null, "SHA512", null)));
    }

    @Test
    public void userWhoForgotThePasswordSetsANewOneFromTheEmailLinkAndLogsInAgain() throws Exception {
        try (AppServer server = AppServer.start()) {
            // on the password screen: "forgot password", confirm the registered email
            app.getSharedPreferences("PREFS_NAME", 0).edit().putString("mobilenumber", MOBILE)
                    .putString("mobile_lite", MOBILE).putString("country", "+91").commit();
            Activity password = AppRunner.follow(new Intent(app, Customer_select.class));
            assertEquals(login_lite.class, password.getClass());
            password.findViewById(R.id.forgot).performClick();
            Dialog askEmail = ShadowDialog.getLatestDialog();
            ((EditText) askEmail.findViewById(R.id.repa1)).setText("asha@example.com");
            String mail = AppRunner.printed(() -> {
                askEmail.findViewById(R.id.ok).performClick();
                AppRunner.waitUntil(() -> dialogSays(R.string.email_sent));
            });

            assertTrue(mail, mail.contains("E-mail to asha@example.com: Hi Asha, reset your FitKit password here: "));
            String link = mail.substring(mail.indexOf("here: ") + 6).trim();
            assertEquals("0", AppRunner.read("lite/ForgotPassData/" + MOBILE + "/rd"));
            assertEquals("91", AppRunner.read("lite/ForgotPassData/" + MOBILE + "/cc"));

            // the link in the email opens the reset screen; new password twice and the last 4 digits of the mobile
            Activity resetScreen = AppRunner.follow(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
            assertEquals(pass_reset.class, resetScreen.getClass());
            ((EditText) resetScreen.findViewById(R.id.repa1)).setText("new456");
            ((EditText) resetScreen.findViewById(R.id.repa2)).setText("new456");
            ((EditText) resetScreen.findViewById(R.id.repa3)).setText("3210");
            resetScreen.findViewById(R.id.repasub).performClick();
            AppRunner.waitUntil(() -> dialogSays(R.string.pass_change));
            assertEquals("1", AppRunner.read("lite/ForgotPassData/" + MOBILE + "/rd"));

            Task<DocumentSnapshot> read = FirebaseFirestore.getInstance().collection("liteusers_91").document(MOBILE).get();
            AppRunner.waitUntil(read::isComplete);
            assertEquals(new Custom_functions().encryptThisString("new456", null, "SHA512", null), read.getResult().getString("pw"));
            assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), read.getResult().getString("lapa"));
            ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            assertEquals(Login.class, AppRunner.follow(AppRunner.settle(resetScreen)).getClass());
        }
    }

    @Test
    public void resetLinkMustBeKnownUnusedAndRecentAndTheFormChecked() {
        DatabaseReference reset = root.child("lite").child("ForgotPassData").child(MOBILE);
        SimpleDateFormat stamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Map<String, Object> data = new HashMap<>();
        data.put("to", "tok1");
        data.put("mn", MOBILE);
        data.put("cc", "91");
        data.put("rd", "0");
        data.put("ti", stamp.format(new Date(System.currentTimeMillis() - 31 * 60000L)));
        reset.setValue(data);

        openLink("nope");
        assertTrue(dialogSays(R.string.token_chk));
        openLink("tok1");
        assertTrue(dialogSays(R.string.pas_chk3)); // older than 30 minutes
        reset.child("ti").setValue(stamp.format(new Date(System.currentTimeMillis() - 29 * 60000L)));
        reset.child("rd").setValue("1");
        openLink("tok1");
        assertTrue(dialogSays(R.string.pas_chk5)); // already used

        reset.child("rd").setValue("0");
        Activity form = openLink("tok1");
        assertEquals(app.getString(R.string.pas_chk1), submit(form, "new456", "new457", "3210"));
        assertEquals(app.getString(R.string.pass_chk1), submit(form, "new45", "new45", "3210"));
        assertEquals(app.getString(R.string.pas_chk2), submit(form, "new456", "new456", "3211"));
        assertEquals("0", AppRunner.read("lite/ForgotPassData/" + MOBILE + "/rd"));
    }

    private Activity openLink(String token) {
        ShadowAlertDialog.reset();
        return AppRunner.follow(new Intent(app, pass_reset.class).putExtra("token_to_find", token));
    }

    private static String submit(Activity form, String pass, String confirm, String lastDigits) {
        ((EditText) form.findViewById(R.id.repa1)).setText(pass);
        ((EditText) form.findViewById(R.id.repa2)).setText(confirm);
        ((EditText) form.findViewById(R.id.repa3)).setText(lastDigits);
        form.findViewById(R.id.repasub).performClick();
        AppRunner.settle(form);
        return ShadowToast.getTextOfLatestToast();
    }

    private boolean dialogSays(int message) {
        AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
        return shown != null && shown.isShowing() && app.getString(message).equals(shadowOf(shown).getMessage().toString());
    }
}
