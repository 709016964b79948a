package com.garnobex.fitkit.Lite.celfit;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.webkit.WebView;
import android.widget.TextView;

import appserver.AppServer;
import com.garnobex.fitkit.AppRunner;
import com.garnobex.fitkit.R;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class CelfitActivityTest {

    @Test
    public void celebritySessionWatchedToItsEndGivesAnActiveDay() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        AppRunner.resetServices();
        ctx.getSharedPreferences("PREFS_NAME", 0).edit().putString("acesstoken", "token-1")
                .putString("lite_login_final", "yes").putString("lite_id", "u1").putString("countrycode", "91")
                .putString("corpid", "1").putString("celfit_id", "cf9").commit();
        // on 4G: the checkout refuses slow (GPRS/EDGE) connections, Robolectric's default mobile network
        shadowOf((ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(ConnectivityManager.TYPE_MOBILE,
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE,
                        TelephonyManager.NETWORK_TYPE_LTE, true, NetworkInfo.State.CONNECTED));
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        try (AppServer server = AppServer.start()) {
            Activity celfit = AppRunner.follow(new Intent(ctx, CelfitActivity.class));
            WebView web = celfit.findViewById(R.id.web_celfit);
            AppRunner.waitUntil(() -> shadowOf(web).getLastLoadedUrl() != null);
            String session = ((Map<?, ?>) AppRunner.read("lite/celfitsession/cf9")).keySet().iterator().next().toString();
            assertEquals("https://www.virtuallyfit.io/rewards/vfit-api/watch/?celfitid=cf9&session_id=" + session,
                    shadowOf(web).getLastLoadedUrl());
            assertEquals(today, AppRunner.read("lite/91/ActTransactions/5/u1"));

            // the partner marks the session watched
            FirebaseDatabase.getInstance().getReference("lite/celfitsession/cf9/" + session).setValue(1L);
            shadowOf(Looper.getMainLooper()).idle();
            Dialog done = ShadowDialog.getLatestDialog();
            assertEquals(ctx.getString(R.string.celfit_act_success), ((TextView) done.findViewById(R.id.body)).getText().toString());
            done.findViewById(R.id.close).performClick();

            celfit.findViewById(R.id.checkout).performClick();
            AppRunner.waitUntil(() -> "5".equals(AppRunner.read("lite/91/Sessions/u1/" + today + "/a")));
            assertEquals("1", AppRunner.read("lite/91/DashboardData/u1/" + today.substring(0, 4)));
        }
    }
}
