package com.garnobex.fitkit.Lite.SignUp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.TextView;

import appserver.AppServer;
import com.garnobex.fitkit.AppRunner;
import com.garnobex.fitkit.CustomFunctions.Custom_functions;
import com.garnobex.fitkit.Lite.Login.login_lite;
import com.garnobex.fitkit.Lite.litehome;
import com.garnobex.fitkit.R;
import com.google.android.gms.tasks.Task;
import com.google.android.material.textfield.TextInputLayout;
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
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SignUpTest {

    private Application app;

    @Before
    public void device() {
        AppRunner.resetServices();
        app = RuntimeEnvironment.getApplication();
        AppRunner.loginPhone();
        Map<String, Object> friend = new HashMap<>();
        friend.put("s", "1");
        friend.put("li", "9123456789");
        friend.put("mn", "9123456789");
        friend.put("e", "asha@example.com");
        friend.put("di", "dev-9");
        friend.put("ref", "ASHAX7K2");
        FirebaseFirestore.getInstance().collection("liteusers_91").document("9123456789").set(friend);
    }

    @Test
    public void friendsReferralLinkLeadsToSignUpAndTheNewUserReachesHome() throws Exception {
        try (AppServer server = AppServer.start()) {
            Uri link = Uri.parse("https://app.stridely.example/?link="
                    + Uri.encode("https://www.stridely.example/app/refer-user?ref=ASHAX7K2"));
            Activity intro = AppRunner.follow(new Intent(Intent.ACTION_VIEW, link));
            Activity form = formFrom(intro);
            assertEquals("ASHAX7K2", text(form, R.id.refer_li));
            fill(form, "Ravi", "Kumar", "9988776655", "ravi@example.com", "pq7rs9", "pq7rs9");
            form.findViewById(R.id.create_lite).performClick();

            Activity home = homeAfterTextedOtp(AppRunner.follow(AppRunner.settle(form)));

            assertEquals(litehome.class, home.getClass());
            Task<DocumentSnapshot> read = FirebaseFirestore.getInstance().collection("liteusers_91").document("9988776655").get();
            AppRunner.waitUntil(read::isComplete);
            DocumentSnapshot user = read.getResult();
            assertEquals("Ravi", user.getString("f"));
            assertEquals("9123456789", user.getString("rb"));
            assertEquals("dev-1", user.getString("di"));
            assertEquals(new Custom_functions().encryptThisString("pq7rs9", null, "SHA512", null), user.getString("pw"));
            assertEquals("10", AppRunner.read("lite/91/GPHistory/9988776655/te"));
            assertEquals("10", AppRunner.read("lite/91/GPHistory/9123456789/te"));
            assertEquals("9988776655", app.getSharedPreferences("PREFS_NAME", 0).getString("lite_id", ""));
        }
    }

    @Test
    public void membershipVoucherGivesPremiumAtSignUpOnlyOnce() throws Exception {
        Map<String, String> plan = new HashMap<>();
        plan.put("t", "30");
        plan.put("pid", "p3");
        plan.put("epid", "e3");
        try (AppServer server = AppServer.start().addVoucher("GYM30", plan)) {
            Activity login = AppRunner.startLauncher();
            AppRunner.clickText(login, "Don't have an account? Sign up");
            Activity form = formFrom(AppRunner.follow(AppRunner.settle(login)));
            ((EditText) form.findViewById(R.id.refer_li)).setText("gym30");
            fill(form, "Ravi", "Kumar", "9988776655", "ravi@example.com", "pq7rs9", "pq7rs9");
            form.findViewById(R.id.create_lite).performClick();
            AppRunner.waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
            assertEquals(litehome.class, homeAfterTextedOtp(AppRunner.follow(shadowOf(app).getNextStartedActivity())).getClass());

            Calendar end = Calendar.getInstance();
            end.add(Calendar.DATE, 29);
            Map<?, ?> subscription = (Map<?, ?>) AppRunner.read("lite/91/subscriptions/9988776655");
            assertEquals("p3", subscription.get("pid"));
            assertEquals("e3", subscription.get("epi"));
            assertEquals("2", subscription.get("s"));
            assertEquals("1", subscription.get("ft"));
            assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(end.getTime()), subscription.get("ed"));

            // the same voucher on another phone
            Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "dev-2");
            Activity again = AppRunner.follow(new Intent(app, sign_up_lite.class).putExtra("mode", "formsign").putExtra("cc", "91"));
            ((EditText) again.findViewById(R.id.refer_li)).setText("GYM30");
            fill(again, "Mira", "Shah", "9811122233", "mira@example.com", "pq7rs9", "pq7rs9");
            again.findViewById(R.id.create_lite).performClick();
            AppRunner.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
            assertEquals("This voucher code is not valid", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
            assertNull(AppRunner.read("lite/91/subscriptions/9811122233"));
        }
    }

    // On the OTP screen, the code the server sent by SMS (kept where the app reads it) is typed and submitted; gives the screen reached.
    private Activity homeAfterTextedOtp(Activity otp) {
        assertEquals(login_lite.class, otp.getClass());
        AppRunner.waitUntil(() -> AppRunner.read("lite/91/otp") != null);
        String sms = ((Map<?, ?>) AppRunner.read("lite/91/otp")).values().iterator().next().toString();
        ((EditText) otp.findViewById(R.id.e_otp_1)).setText(sms);
        AppRunner.waitUntil(() -> {
            otp.findViewById(R.id.e_otp_1).performClick();
            otp.findViewById(R.id.otpsubmit).performClick();
            return ((TextInputLayout) otp.findViewById(R.id.e_otp_1_layout)).getError() == null;
        });
        AppRunner.waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        return AppRunner.follow(shadowOf(app).getNextStartedActivity());
    }

    // From the sign-up intro, skipped, the form sign-up ("mobile") card.
    private static Activity formFrom(Activity intro) {
        assertEquals(slider_signupinfo.class, intro.getClass());
        intro.findViewById(R.id.skip).performClick();
        intro.findViewById(R.id.next).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.su_card_mo).performClick();
        return AppRunner.follow(AppRunner.settle(intro));
    }

    @Test
    public void signUpFormRejectsEachInvalidEntryWithItsMessage() {
        Activity form = AppRunner.follow(new Intent(app, sign_up_lite.class).putExtra("mode", "formsign").putExtra("cc", "91"));

        assertEquals(R.string.first_chk1, attempt(form, R.id.fname_lay, "", "Kumar", "9988776655", "ravi@example.com", "pq7rs9", "pq7rs9"));
        assertEquals(R.string.first_length_chk, attempt(form, R.id.fname_lay, "Al", "Kumar", "9988776655", "ravi@example.com", "pq7rs9", "pq7rs9"));
        assertEquals(R.string.first_chk, attempt(form, R.id.fname_lay, "Ra1vi", "Kumar", "9988776655", "ravi@example.com", "pq7rs9", "pq7rs9"));
        assertEquals(R.string.end_chk, attempt(form, R.id.lname_lay, "Ravi", "Ku-mar", "9988776655", "ravi@example.com", "pq7rs9", "pq7rs9"));
        assertEquals(R.string.mob_chk, attempt(form, R.id.mobile_lite_lay, "Ravi", "Kumar", "99887766554433", "ravi@example.com", "pq7rs9", "pq7rs9"));
        assertEquals(R.string.email_chk, attempt(form, R.id.email_lite_lay, "Ravi", "Kumar", "9988776655", "ravi@example", "pq7rs9", "pq7rs9"));
        assertEquals(R.string.pass_chk1, attempt(form, R.id.pass_li_lay, "Ravi", "Kumar", "9988776655", "ravi@example.com", "pq7rs", "pq7rs"));
        assertEquals(R.string.pass_chk, attempt(form, R.id.pass_li_lay, "Ravi", "Kumar", "9988776655", "ravi@example.com", "pq7 s9", "pq7 s9"));
        assertEquals(R.string.conf_pass_chk, attempt(form, R.id.conf_pass_li_lay, "Ravi", "Kumar", "9988776655", "ravi@example.com", "pq7rs9", "pq7rs8"));
        // already registered: the friend's number, then the friend's email
        assertEquals(R.string.mob_reg, attempt(form, R.id.mobile_lite_lay, "Ravi", "Kumar", "9123456789", "ravi@example.com", "pq7rs9", "pq7rs9"));
        assertEquals(R.string.email_reg, attempt(form, R.id.email_lite_lay, "Ravi", "Kumar", "9988776655", "asha@example.com", "pq7rs9", "pq7rs9"));

        ((EditText) form.findViewById(R.id.refer_li)).setText("ASH-X7");
        fill(form, "Ravi", "Kumar", "9988776655", "ravi@example.com", "pq7rs9", "pq7rs9");
        form.findViewById(R.id.create_lite).performClick();
        assertEquals(app.getString(R.string.code_chk), ShadowToast.getTextOfLatestToast());
        assertNull(AppRunner.settle(form));
    }

    // Fills the form, taps Sign up, and gives the string id of the error the field's layout then shows.
    private int attempt(Activity form, int layout, String first, String last, String mobile, String email, String pass, String confirm) {
        for (int id : new int[]{R.id.fname, R.id.lname, R.id.mobile_lite, R.id.email_lite, R.id.pass_li, R.id.conf_pass_li}) {
            form.findViewById(id).performClick();
        }
        fill(form, first, last, mobile, email, pass, confirm);
        form.findViewById(R.id.create_lite).performClick();
        assertNull(AppRunner.settle(form));
        CharSequence error = ((TextInputLayout) form.findViewById(layout)).getError();
        for (int id : new int[]{R.string.first_chk, R.string.first_chk1, R.string.first_length_chk, R.string.end_chk, R.string.mob_chk,
                R.string.email_chk, R.string.pass_chk, R.string.pass_chk1, R.string.conf_pass_chk, R.string.mob_reg, R.string.email_reg}) {
            if (app.getString(id).equals(String.valueOf(error))) {
                return id;
            }
        }
        throw new AssertionError("error shown: " + error);
    }

    static void fill(Activity form, String first, String last, String mobile, String email, String pass, String confirm) {
        ((EditText) form.findViewById(R.id.fname)).setText(first);
        ((EditText) form.findViewById(R.id.lname)).setText(last);
        ((EditText) form.findViewById(R.id.mobile_lite)).setText(mobile);
        ((EditText) form.findViewById(R.id.email_lite)).setText(email);
        ((EditText) form.findViewById(R.id.pass_li)).setText(pass);
        ((EditText) form.findViewById(R.id.conf_pass_li)).setText(confirm);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
