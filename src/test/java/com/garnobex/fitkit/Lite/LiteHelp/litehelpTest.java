package com.garnobex.fitkit.Lite.LiteHelp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.EditText;

import appserver.AppServer;
import com.garnobex.fitkit.AppRunner;
import com.garnobex.fitkit.R;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class litehelpTest {

    @Test
    public void faqsByCategoryAndARaisedTicketIsListed() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        AppRunner.resetServices();
        SharedPreferences settings = ctx.getSharedPreferences("PREFS_NAME", 0);
        settings.edit().putString("acesstoken", "token-1").putString("lite_login_final", "yes")
                .putString("lite_id", "u1").putString("countrycode", "91").putString("firstname", "Asha").commit();
        DatabaseReference lite = FirebaseDatabase.getInstance().getReference().child("lite");
        lite.child("faqcategory").child("en").child("4").setValue("Rewards");
        lite.child("91").child("litefaq").child("en").child("4").child("0").setValue(Map.of("q", "How do I redeem?", "a", "Open My rewards."));
        lite.child("91").child("translation").child("en").child("issue").child("3").setValue("Reward issue");
        lite.child("91").child("translation").child("en").child("subissue").child("3").child("2").setValue("Voucher not received");

        Activity help = AppRunner.follow(new Intent(ctx, litehelp.class));
        assertTrue(AppRunner.visibleTexts(help).contains("Rewards"));
        help.findViewById(R.id.faq_cat_card).performClick();
        Activity faqs = AppRunner.follow(shadowOf(help).getNextStartedActivity());
        assertEquals(liteFaqs.class, faqs.getClass());
        assertTrue(AppRunner.visibleTexts(faqs).contains("How do I redeem?"));

        Activity form;
        try (AppServer server = AppServer.start()) {
            AppRunner.clickText(help, "Raise a ticket");
            form = AppRunner.follow(shadowOf(help).getNextStartedActivity());
            AppRunner.clickText(form, "Reward issue");
            AppRunner.clickText(form, "Voucher not received");
            ((EditText) form.findViewById(R.id.mention)).setText("My voucher never came");
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
            Location here = new Location(LocationManager.GPS_PROVIDER);
            here.setLatitude(12.97);
            here.setLongitude(77.59);
            here.setTime(System.currentTimeMillis());
            shadowOf((LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
            AppRunner.clickText(form, "Submit");
            AppRunner.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        }
        Map<?, ?> written = (Map<?, ?>) AppRunner.read("lite/91/Support/ticket/u1/1");
        assertEquals("3", written.get("i"));
        assertEquals("2", written.get("p"));
        assertEquals("0", written.get("s"));

        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Activity tickets = AppRunner.follow(shadowOf(form).getNextStartedActivity());
        assertEquals(ticketActivity.class, tickets.getClass());
        assertTrue(AppRunner.visibleTexts(tickets).contains("Reward issue"));
    }

    @Test
    public void myTicketsListsTheOpenTicketBesideAnOldOneWithoutSubIssue() {
        Context ctx = RuntimeEnvironment.getApplication();
        AppRunner.resetServices();
        ctx.getSharedPreferences("PREFS_NAME", 0).edit().putString("acesstoken", "token-1").putString("lite_login_final", "yes")
                .putString("lite_id", "u1").putString("countrycode", "91").commit();
        DatabaseReference cc = FirebaseDatabase.getInstance().getReference().child("lite").child("91");
        cc.child("translation").child("en").child("issue").child("3").setValue("Reward issue");
        cc.child("translation").child("en").child("subissue").child("3").child("2").setValue("Voucher not received");
        // an old ticket stored with an issue but no sub-issue, and a current one with both
        cc.child("Support").child("ticket").child("u1").child("1").setValue(Map.of("i", "3", "s", "1", "d", "2024-01-05"));
        cc.child("Support").child("ticket").child("u1").child("2").setValue(Map.of("i", "3", "p", "2", "s", "0", "d", "2024-03-10"));

        Activity help = AppRunner.follow(new Intent(ctx, litehelp.class));
        help.findViewById(R.id.ticketOpen).performClick();
        Activity tickets = AppRunner.follow(shadowOf(help).getNextStartedActivity());
        assertTrue(AppRunner.visibleTexts(tickets).contains("Voucher not received"));
    }
}
