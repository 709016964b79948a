package com.garnobex.fitkit.Qrscan;

import com.journeyapps.barcodescanner.CaptureActivity;

// ZXing scanner screen used by qr_scan_lite (IntentIntegrator.setCaptureActivity).
public class Capture_activity extends CaptureActivity {
}
