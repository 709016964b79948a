package com.garnobex.fitkit.Lite.leapNear.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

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

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class WalletCreationTest {

    @Test
    public void createAWalletInTheWalletAppAndComeBackToTheMedals() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        AppRunner.resetServices();
        ctx.getSharedPreferences("PREFS_NAME", 0).edit().putString("acesstoken", "token-1").putString("lite_login_final", "yes")
                .putString("lite_id", "u1").putString("countrycode", "91").putString("firstname", "Asha").commit();
        FirebaseFirestore.getInstance().collection("liteusers_91").document("u1").set(new HashMap<>());

        Activity wallet = AppRunner.follow(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.stridewell.example/app/web3?web3=1")));
        assertEquals(WalletCreation.class, wallet.getClass());
        assertTrue(AppRunner.visibleTexts(wallet).contains("Congratulations Asha!"));
        wallet.findViewById(R.id.createWallet).performClick();
        Intent tab = shadowOf(wallet).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, tab.getAction());
        assertTrue(tab.getDataString(), tab.getDataString().startsWith("https://auth.leapwallet.io/?leapConfig="));
        assertTrue(wallet.isFinishing());

        try (AppServer server = AppServer.start()) {
            Intent back = new Intent(Intent.ACTION_VIEW, Uri.parse("garnobex://app?LeapNearAddress=asha.near")).setPackage(ctx.getPackageName());
            android.content.pm.ActivityInfo target = ctx.getPackageManager().resolveActivity(back, 0).activityInfo;
            back.setComponent(new android.content.ComponentName(target.packageName, target.name));
            Activity medals = AppRunner.follow(back);
            AppRunner.waitUntil(() -> AppRunner.visibleTexts(medals).contains("Silver Medal"));
        }
        Task<DocumentSnapshot> user = FirebaseFirestore.getInstance().collection("liteusers_91").document("u1").get();
        AppRunner.waitUntil(user::isComplete);
        assertEquals("asha.near", user.getResult().getString("lna"));
        assertEquals("1", user.getResult().getString("lnw"));
    }
}
