package com.garnobex.fitkit.Login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.Parcelable;
import android.provider.Settings;
import android.widget.EditText;

import appserver.AppServer;
import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.FacebookActivity;
import com.facebook.FacebookSdk;
import com.garnobex.fitkit.AppRunner;
import com.garnobex.fitkit.CustomFunctions.Custom_functions;
import com.garnobex.fitkit.Lite.Login.login_lite;
import com.garnobex.fitkit.Lite.Login.pass_reset;
import com.garnobex.fitkit.Lite.litehome;
import com.garnobex.fitkit.R;
import com.google.android.gms.tasks.Task;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    private static final String MOBILE = "9876543210";

    @Before
    public void freshServices() {
        AppRunner.resetServices();
    }

    @Test
    public void registeredUserLogsInWithPasswordAndReachesTheHomeTab() {
        Application app = RuntimeEnvironment.getApplication();
        Activity home = registeredUserLogsIn();

        assertEquals(litehome.class, home.getClass());
        SharedPreferences settings = app.getSharedPreferences("PREFS_NAME", 0);
        assertEquals("yes", settings.getString("lite_login_final", ""));
        assertEquals(MOBILE, settings.getString("lite_id", ""));
        assertEquals("91", settings.getString("countrycode", ""));
        assertEquals("Asha", settings.getString("firstname", ""));
        DocumentSnapshot doc = stored();
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), doc.getString("lalo"));
        assertEquals("dev-1", doc.getString("di"));
    }

    @Test
    public void loggedInUserChangesThePasswordAndLogsInWithTheNewOne() {
        Application app = RuntimeEnvironment.getApplication();
        Activity appSettings = appSettings(registeredUserLogsIn());
        Activity change = changePasswordScreen(appSettings);

        assertEquals(app.getString(R.string.curpasscheck), changePassword(change, "abc124", "new789"));
        changedTo(change, "abc123", "new789");

        // log out from Settings, then in with the new password
        AppRunner.clickText(appSettings, "Log out");
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(Login.class, AppRunner.follow(AppRunner.settle(appSettings)).getClass());
        assertEquals(litehome.class, logInWithPassword("new789").getClass());
    }

    @Test
    public void onAFreshInstallAllowingThePermissionsGoesOnWithTheNumber() {
        Application app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "dev-1");
        FirebaseDatabase.getInstance().getReference().child("domain").setValue("http://localhost:8080/");
        Activity login = AppRunner.startLauncher();
        ((EditText) login.findViewById(R.id.edit_id)).setText(MOBILE);
        login.findViewById(R.id.otp).performClick();
        ShadowActivity.PermissionsRequest ask = shadowOf(login).getLastRequestedPermission();
        shadowOf(app).grantPermissions(ask.requestedPermissions);
        login.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, new int[ask.requestedPermissions.length]);

        assertEquals(Customer_select.class.getName(), AppRunner.settle(login).getComponent().getClassName());
        SharedPreferences settings = app.getSharedPreferences("PREFS_NAME", 0);
        assertEquals(MOBILE, settings.getString("mobile_lite", ""));
        assertEquals("+91", settings.getString("country", ""));
        assertEquals("http://localhost:8080/", settings.getString("domain", ""));
    }

    // Settings of the home tab, as its menu opens them.
    private static Activity appSettings(Activity home) {
        home.findViewById(R.id.settings).performClick();
        Activity links = AppRunner.follow(shadowOf(home).getNextStartedActivity());
        links.findViewById(R.id.link_6).performClick();
        return AppRunner.follow(shadowOf(links).getNextStartedActivity());
    }

    private static Activity changePasswordScreen(Activity appSettings) {
        AppRunner.clickText(appSettings, "Change password");
        return AppRunner.follow(shadowOf(appSettings).getNextStartedActivity());
    }

    // The change is let through: the success dialog shows and pw holds the new password's hash.
    private static void changedTo(Activity change, String current, String newPassword) {
        assertNull(changePassword(change, current, newPassword));
        AppRunner.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals(change.getString(R.string.pass_change_success), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(new Custom_functions().encryptThisString(newPassword, null, "SHA512", null), stored().getString("pw"));
    }

    private static String changePassword(Activity change, String current, String newPassword) {
        ShadowToast.reset();
        ((EditText) change.findViewById(R.id.chpa1)).setText(current);
        ((EditText) change.findViewById(R.id.chpa2)).setText(newPassword);
        ((EditText) change.findViewById(R.id.chpa3)).setText(newPassword);
        change.findViewById(R.id.chpasub).performClick();
        AppRunner.settle(change);
        return ShadowToast.getTextOfLatestToast();
    }

    // Asha, registered on this phone with the password abc123, logs in from the launcher.
    private static Activity registeredUserLogsIn() {
        AppRunner.loginPhone();
        FirebaseFirestore.getInstance().collection("liteusers_91").document(MOBILE)
                .set(user("1", "dev-1", daysAgo(2), new Custom_functions().encryptThisString("abc123", null, "SHA512", null)));
        return logInWithPassword("abc123");
    }

    private static DocumentSnapshot stored() {
        Task<DocumentSnapshot> read = FirebaseFirestore.getInstance().collection("liteusers_91").document(MOBILE).get();
        AppRunner.waitUntil(read::isComplete);
        return read.getResult();
    }

    // From the launcher: the number on Login, then the password on login_lite; gives the screen reached.
    private static Activity logInWithPassword(String pass) {
        Activity login = AppRunner.startLauncher();
        ((EditText) login.findViewById(R.id.edit_id)).setText(MOBILE);
        login.findViewById(R.id.otp).performClick();
        Activity password = AppRunner.follow(AppRunner.settle(login));
        assertEquals(login_lite.class, password.getClass());
        ((EditText) password.findViewById(R.id.passlite)).setText(pass);
        password.findViewById(R.id.loginsubmit).performClick();
        return AppRunner.follow(AppRunner.settle(password));
    }

    @Test
    public void fitkitMemberPicksAMembershipAndSetsAPasswordWithTheTextedPin() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppRunner.loginPhone();
        try (AppServer server = AppServer.start().addMember("91", "fitkit", customer("FK101", "asha@fitzone.example"))
                .addMember("91", "fitkit", customer("FK202", "asha@work.example"))) {
            Activity[] reached = new Activity[1];
            String sms = memberLogsIn(reached, select -> {
                AppRunner.waitUntil(() -> AppRunner.visibleTexts(select).contains("asha@work.example"));
                return select;
            });
            Activity select = reached[0];
            assertEquals(Customer_select.class, select.getClass());
            assertTrue(AppRunner.visibleTexts(select).contains("asha@fitzone.example"));
            String pin = pinIn(sms);

            AppRunner.clickText(select, "asha@work.example");
            Activity reset = passReset();
            assertNull(setPassword(reset, "fit789", pin.equals("0000") ? "1111" : "0000"));
            assertEquals("Entered otp is wrong", ShadowToast.getTextOfLatestToast());
            Activity home = setPassword(reset, "fit789", pin);

            assertEquals(litehome.class, home.getClass());
            assertEquals("FK202", app.getSharedPreferences("PREFS_NAME", 0).getString("fitkit_id", ""));
            DocumentSnapshot member = stored();
            assertEquals("FK202", member.getString("fid"));
            assertEquals("2027-03-31", member.getString("fited"));
            assertEquals(new Custom_functions().encryptThisString("fit789", null, "SHA512", null), member.getString("pw"));
        }
    }

    @Test
    public void fitkitMemberWithOneMembershipGoesStraightToSetAPasswordAndCanChangeIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppRunner.loginPhone();
        try (AppServer server = AppServer.start().addMember("91", "fitkit", customer("FK101", "asha@fitzone.example"))) {
            Activity[] reached = new Activity[1];
            // Customer_select goes on by itself, at once or when the membership is stored
            String sms = memberLogsIn(reached, first -> first instanceof pass_reset ? first : passReset());
            Activity home = setPassword(reached[0], "fit789", pinIn(sms));

            assertEquals(litehome.class, home.getClass());
            assertEquals("FK101", app.getSharedPreferences("PREFS_NAME", 0).getString("fitkit_id", ""));
            changedTo(changePasswordScreen(appSettings(home)), "fit789", "new789");
        }
    }

    @Test
    public void numberWithNoMembershipIsToldSoAndTakenBackToLogin() throws Exception {
        AppRunner.loginPhone();
        try (AppServer server = AppServer.start()) {
            Activity[] reached = new Activity[1];
            memberLogsIn(reached, select -> select);
            assertEquals(Customer_select.class, reached[0].getClass());
            AppRunner.waitUntil(() -> "No FitKit membership is registered for this number".equals(ShadowToast.getTextOfLatestToast()));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            assertEquals(Login.class.getName(), shadowOf(reached[0]).getNextStartedActivity().getComponent().getClassName());
        }
    }

    // From the launcher, the member's number on Login; reached[0] is the screen goOn gives from the one that follows.
    // Gives what the server texted meanwhile: it texts the pin as Customer_select starts, so the capture begins with the tap.
    private static String memberLogsIn(Activity[] reached, Function<Activity, Activity> goOn) {
        Activity login = AppRunner.startLauncher();
        ((EditText) login.findViewById(R.id.edit_id)).setText(MOBILE);
        return AppRunner.printed(() -> {
            login.findViewById(R.id.otp).performClick();
            reached[0] = goOn.apply(AppRunner.follow(AppRunner.settle(login)));
        });
    }

    private static String pinIn(String sms) {
        return sms.replaceAll("(?s).*SMS to \\+91 " + MOBILE + ": (\\d+) is your FitKit OTP.*", "$1");
    }

    // pass_reset, as Customer_select starts it once the membership is stored.
    private static Activity passReset() {
        AppRunner.waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Activity reset = AppRunner.follow(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals(pass_reset.class, reset.getClass());
        return reset;
    }

    // The new password twice and the pin on pass_reset; gives the screen it goes to (null when it stays).
    private static Activity setPassword(Activity reset, String password, String pin) {
        ((EditText) reset.findViewById(R.id.repa1)).setText(password);
        ((EditText) reset.findViewById(R.id.repa2)).setText(password);
        ((EditText) reset.findViewById(R.id.repa3)).setText(pin);
        reset.findViewById(R.id.repasub).performClick();
        Intent next = AppRunner.settle(reset);
        return next == null ? null : AppRunner.follow(next);
    }

    // A FitKit membership of the number, as the maker's member records give it.
    private static Map<String, String> customer(String id, String email) {
        Map<String, String> customer = new HashMap<>();
        customer.put("id", id);
        customer.put("name", "Asha Rao");
        customer.put("email", email);
        customer.put("sd", "2026-04-01");
        customer.put("ed", "2027-03-31");
        customer.put("mobile", MOBILE);
        customer.put("token", "at-" + id);
        customer.put("vi", "v7");
        customer.put("s", "1");
        return customer;
    }

    @Test
    public void accountStatusAndDeviceRulesDecideWhoMayLogIn() {
        Application app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "dev-1");
        String recent = daysAgo(5);
        String old = daysAgo(40);

        assertEquals(app.getString(R.string.inactive_warn), refusal(lookUp(user("2", "dev-1", recent, "x"))));
        assertEquals("Your account has been deleted!", refusal(lookUp(user("4", "dev-1", recent, "x"))));
        assertEquals(app.getString(R.string.block_warn), refusal(lookUp(user("3", "dev-1", recent, "x"))));
        // registered on another phone, last login 5 days ago: refused; 40 days ago: moves to this phone
        assertEquals(app.getString(R.string.device_warn), refusal(lookUp(user("1", "dev-9", recent, "x"))));
        Activity moved = lookUp(user("1", "dev-9", old, "x"));
        assertEquals(login_lite.class, moved.getClass());
        assertEquals("dev-9", moved.getIntent().getStringExtra("old_device"));
        // this phone already belongs to another number that logged in recently
        Map<String, Object> other = user("1", "dev-1", recent, "x");
        other.put("mn", "9123456789");
        FirebaseFirestore.getInstance().collection("liteusers_91").document("9123456789").set(other);
        assertEquals(app.getString(R.string.mobno_warn), refusal(lookUpAgain(user("1", null, recent, "x"))));

        // wrong password: stays on the password screen
        ((EditText) moved.findViewById(R.id.passlite)).setText("abc124");
        moved.findViewById(R.id.loginsubmit).performClick();
        assertNull(AppRunner.settle(moved));
        assertEquals(app.getString(R.string.passcheck), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void facebookAccountLinkedToTheNumberReachesTheHomeTab() throws Exception {
        assertEquals(litehome.class, logInWithFacebook("fb-1").getClass());
        assertEquals("yes", RuntimeEnvironment.getApplication().getSharedPreferences("PREFS_NAME", 0).getString("lite_login_final", ""));
    }

    @Test
    public void facebookAccountNotLinkedToTheNumberIsRefused() throws Exception {
        Activity reached = logInWithFacebook("fb-2");
        assertEquals(login_lite.class, reached.getClass());
        assertTrue(AppRunner.visibleTexts(reached).contains("This facebook account is not linked with provided phone number."));
    }

    // A user who signed up with Facebook (user id fb-1) reaches login_lite from Customer_select; its Facebook button starts
    // FacebookActivity, which answers as the SDK's LoginFragment does: a token for the Facebook user who logged in.
    private static Activity logInWithFacebook(String facebookUser) throws ReflectiveOperationException {
        Map<String, Object> user = user("1", "dev-1", daysAgo(2), "");
        user.put("mo", "fsign");
        user.put("id", "fb-1");
        AppRunner.loginPhone();
        AppRunner.createProviders();
        Activity select = Robolectric.buildActivity(Customer_select.class, customerSelect(user)).setup().get();
        Activity login = Robolectric.buildActivity(login_lite.class, AppRunner.settle(select)).setup().get();
        Intent facebook = AppRunner.settle(login);
        assertEquals(FacebookActivity.class.getName(), facebook.getComponent().getClassName());
        Parcelable request = facebook.getBundleExtra("com.facebook.LoginFragment:Request").getParcelable("request");
        AccessToken token = new AccessToken("fb-token", FacebookSdk.getApplicationId(), facebookUser,
                Arrays.asList("public_profile", "email"), null, null, AccessTokenSource.WEB_VIEW, null, null, null);
        Method result = Class.forName("com.facebook.login.LoginClient$Result").getDeclaredMethod("createTokenResult", request.getClass(), AccessToken.class);
        result.setAccessible(true);
        shadowOf(login).receiveResult(facebook, Activity.RESULT_OK,
                new Intent().putExtra("com.facebook.LoginFragment:Result", (Parcelable) result.invoke(null, request, token)));
        Intent next = AppRunner.settle(login);
        return next == null ? login : AppRunner.follow(next);
    }

    // Customer_select as Login opens it, for a user stored in liteusers_91.
    private static Activity lookUp(Map<String, Object> user) {
        AppRunner.resetServices();
        return lookUpAgain(user);
    }

    private static Activity lookUpAgain(Map<String, Object> user) {
        return AppRunner.follow(customerSelect(user));
    }

    private static Intent customerSelect(Map<String, Object> user) {
        FirebaseFirestore.getInstance().collection("liteusers_91").document(MOBILE).set(user);
        Application app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("PREFS_NAME", 0).edit().putString("mobilenumber", MOBILE)
                .putString("mobile_lite", MOBILE).putString("country", "+91").commit();
        return new Intent(app, Customer_select.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
    }

    private static String refusal(Activity reached) {
        assertEquals(Customer_select.class, reached.getClass());
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    private static String daysAgo(int days) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() - days * 86400000L));
    }

    public static Map<String, Object> user(String status, String device, String lastLogin, String pw) {
        Map<String, Object> user = new HashMap<>();
        user.put("s", status);
        user.put("li", MOBILE);
        user.put("mn", MOBILE);
        user.put("f", "Asha");
        user.put("l", "Rao");
        user.put("e", "asha@example.com");
        user.put("mo", "formsign");
        user.put("pw", pw);
        user.put("di", device);
        user.put("lalo", lastLogin);
        user.put("cc", "91");
        user.put("ci", "1");
        user.put("cn", "");
        user.put("cic", "");
        user.put("ms", "");
        user.put("id", "");
        user.put("ref", "ASHAX7K2");
        return user;
    }
}
