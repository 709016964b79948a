package com.garnobex.fitkit.Lite.CustomClasses;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.garnobex.fitkit.Lite.ScanQr.qr_scan_lite;
import com.garnobex.fitkit.R;

// Generic error screen: optional title, the message, and "scan again" unless flag is "1" or an activity code is given.
public class Errorscreen extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_errorscreen);
        Intent i = getIntent();

        TextView title = findViewById(R.id.errortitle);
        if (i.getStringExtra("title") != null) {
            title.setText(i.getStringExtra("title"));
        } else {
            title.setVisibility(View.GONE);
        }
        ((TextView) findViewById(R.id.errorid)).setText(i.getStringExtra("Error_Message"));
        findViewById(R.id.go_back).setOnClickListener(v -> finish());

        View scanagain = findViewById(R.id.scanagain);
        if ("1".equals(i.getStringExtra("flag")) || i.getStringExtra("activity") != null) {
            scanagain.setVisibility(View.GONE);
        }
        scanagain.setOnClickListener(v -> {
            if (!getSharedPreferences(getResources().getString(R.string.PREFS_NAME), 0).getString("lite_id", "").equals("")) {
                startActivity(new Intent(this, qr_scan_lite.class));
            }
            finish();
        });
    }
}
