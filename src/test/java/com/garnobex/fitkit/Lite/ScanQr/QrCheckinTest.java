package com.garnobex.fitkit.Lite.ScanQr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import appserver.AppServer;
import com.garnobex.fitkit.AppRunner;
import com.garnobex.fitkit.Error_screen.Error_screen;
import com.garnobex.fitkit.Lite.CustomClasses.Errorscreen;
import com.garnobex.fitkit.Lite.NearbyActivities.centernearby;
import com.garnobex.fitkit.R;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.firebase.database.FirebaseDatabase;
import com.google.zxing.integration.android.IntentIntegrator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/*
 * Google Play services' fused location provider (play-services-location, used as served) has no Play services
 * app to talk to under Robolectric, so no location update ever arrives. The scan screen is therefore brought back
 * as Android brings it back when the camera scanner was in front: recreated from its saved state (the location it
 * had) and handed the scanner's result.
 */
@RunWith(RobolectricTestRunner.class)
public class QrCheckinTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());

    @Test
    public void fitkitMemberScansTheCentreQrAndIsCheckedIn() throws Exception {
        signIn().putString("fitkit_id", "F1").putString("firstname", "Asha").commit();
        vendor("V7", "2", null);
        try (AppServer server = AppServer.start()) {
            Activity nearby = AppRunner.follow(new Intent(app, centernearby.class).putExtra("fromvendor", true));
            ((BottomSheetDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.start_but).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            Intent scanScreen = shadowOf(nearby).getNextStartedActivity();
            assertEquals(qr_scan_lite.class.getName(), scanScreen.getComponent().getClassName());

            Intent next = scan(scanScreen, 0.0001, "V7");
            assertEquals(SucessScreen_lite.class.getName(), next.getComponent().getClassName());
            assertEquals("Fit Hub|MG Road", AppRunner.read("lite/91/FitkitSessions/u1/" + today + "/c"));
            assertEquals("3", AppRunner.read("lite/91/FitkitSessions/u1/" + today + "/a"));

            Activity success = AppRunner.follow(next);
            assertEquals("Fit Hub", ((TextView) success.findViewById(R.id.gymname)).getText().toString());
            assertEquals("MG Road", ((TextView) success.findViewById(R.id.gymlocation)).getText().toString());
        }
    }

    @Test
    public void checkInNeedsToBeNearAnActiveCentreOpenToTheUser() {
        signIn().commit();
        vendor("FAR", "0", null);
        Intent far = scan(new Intent(app, qr_scan_lite.class), 0.0036, "FAR"); // about 400 m
        assertEquals(Error_screen.class.getName(), far.getComponent().getClassName());
        assertEquals("Not closer to the center", far.getStringExtra("Error_Message"));
        assertEquals("1", far.getStringExtra("Maps"));

        vendor("OFF", "0", null);
        FirebaseDatabase.getInstance().getReference("lite/91/vendors/OFF/s").setValue("0");
        assertTrue(error(scan(new Intent(app, qr_scan_lite.class), 0.0001, "OFF")).contains("inactive temporarily"));
        vendor("FIT", "2", null);
        assertEquals("Fitness center not included in your program", error(scan(new Intent(app, qr_scan_lite.class), 0.0001, "FIT")));
        vendor("OWN", "3", null);
        assertEquals("Fitness center not included in your program", error(scan(new Intent(app, qr_scan_lite.class), 0.0001, "OWN")));

        vendor("WIDE", "0", 500L);
        Intent wide = scan(new Intent(app, qr_scan_lite.class), 0.0036, "WIDE");
        assertEquals(SucessScreen_lite.class.getName(), wide.getComponent().getClassName());
        assertEquals("WIDE", AppRunner.read("lite/91/Sessions/u1/" + today + "/v"));
    }

    private android.content.SharedPreferences.Editor signIn() {
        AppRunner.resetServices();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        FirebaseDatabase.getInstance().getReference("lite/activity").setValue(Arrays.asList("Walk", "Run", "Cycle", "Gym workout"));
        return app.getSharedPreferences("PREFS_NAME", 0).edit().putString("acesstoken", "token-1")
                .putString("lite_login_final", "yes").putString("lite_id", "u1").putString("countrycode", "91")
                .putString("corpid", "1");
    }

    /** A centre at 12.9716, 77.5946 offering activity 3, active, open to pa, with its own check-in distance d. */
    private static void vendor(String id, String pa, Long d) {
        Map<String, Object> v = new HashMap<>();
        v.put("a", "3");
        v.put("v", id);
        v.put("c", "Fit Hub|MG Road");
        v.put("l", Arrays.asList(12.9716, 77.5946));
        v.put("s", "1");
        v.put("pa", pa);
        if (d != null) {
            v.put("d", d);
        }
        FirebaseDatabase.getInstance().getReference("lite/91/vendors/" + id).setValue(v);
    }

    /** The scan screen, recreated with the location it had (north of the centre by dLat degrees), gets the scanned code. */
    private Intent scan(Intent scanScreen, double dLat, String code) {
        Location here = new Location("fused");
        here.setLatitude(12.9716 + dLat);
        here.setLongitude(77.5946);
        Bundle saved = new Bundle();
        saved.putBoolean("requesting-location-updates", true);
        saved.putParcelable("location", here);
        Activity qr = Robolectric.buildActivity(qr_scan_lite.class, scanScreen).setup(saved).get();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(qr).callOnActivityResult(IntentIntegrator.REQUEST_CODE, Activity.RESULT_OK,
                new Intent().putExtra("SCAN_RESULT", code).putExtra("SCAN_RESULT_FORMAT", "QR_CODE"));
        Intent[] next = new Intent[1];
        AppRunner.waitUntil(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        return next[0];
    }

    private static String error(Intent screen) {
        assertEquals(Errorscreen.class.getName(), screen.getComponent().getClassName());
        return screen.getStringExtra("Error_Message");
    }
}
