package com.garnobex.fitkit.Lite.MainFragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.garnobex.fitkit.CustomFunctions.Custom_functions;
import com.garnobex.fitkit.Lite.Profile.ChangePassword;
import com.garnobex.fitkit.Login.splash;
import com.garnobex.fitkit.R;
import com.google.firebase.auth.FirebaseAuth;

// App settings (from QuickLinksActivity): change password, log out.
// Log out marks the session ended (acesstoken "no"), so splash clears the local history and opens Login.
public class SettingsActivity extends AppCompatActivity {

    private static final int LOGOUT_CONFIRM = 1;

    Context ctx;
    SharedPreferences settings;
    SharedPreferences.Editor editor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        ctx = this;
        settings = getSharedPreferences(getResources().getString(R.string.PREFS_NAME), 0);
        editor = settings.edit();

        ImageView back = findViewById(R.id.back);
        View changePassword = findViewById(R.id.change_password);
        View logout = findViewById(R.id.logout);

        back.setOnClickListener(v -> finish());
        changePassword.setOnClickListener(v -> startActivity(new Intent(ctx, ChangePassword.class)));
        logout.setOnClickListener(v -> new Custom_functions().confirmBottomDialog(ctx, null,
                "Are you sure you want to log out?", R.raw.warning, true, "Log out", "Cancel", LOGOUT_CONFIRM));
    }

    @Override
    protected void onResume() {
        super.onResume();
        LocalBroadcastManager.getInstance(ctx).registerReceiver(clickReceiver, new IntentFilter("dynamic_click"));
    }

    @Override
    protected void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(ctx).unregisterReceiver(clickReceiver);
    }

    private void logout() {
        FirebaseAuth.getInstance().signOut();
        editor.putString("acesstoken", "no");
        editor.putString("lite_login_final", "no");
        editor.apply();
        Intent intent = new Intent(ctx, splash.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    private final BroadcastReceiver clickReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getIntExtra("data", 0) == LOGOUT_CONFIRM) {
                logout();
            }
        }
    };
}
