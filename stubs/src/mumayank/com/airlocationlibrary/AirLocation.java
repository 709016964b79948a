// Stand-in for AirLocation 2.x mumayank.com.airlocationlibrary.AirLocation: reports the last known location from LocationManager.
package mumayank.com.airlocationlibrary;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;

import java.util.ArrayList;

public class AirLocation {

    public enum LocationFailedEnum {
        LOCATION_PERMISSION_NOT_GRANTED,
        HIGH_PRECISION_LOCATION_NA_TRY_AGAIN_PREFERABLY_WITH_NETWORK_CONNECTIVITY
    }

    public interface Callback {
        void onSuccess(ArrayList<Location> locations);

        void onFailure(LocationFailedEnum locationFailedEnum);
    }

    private final Activity activity;
    private final Callback callback;

    public AirLocation(Activity activity, Callback callback, boolean isLocationRequiredOnlyOneTime,
            long locationInterval, String toastTextWhenOpenAppSettingsIfPermissionsPermanentlyDenied) {
        this.activity = activity;
        this.callback = callback;
    }

    public void start() {
        Location best = null;
        boolean granted = isGranted(Manifest.permission.ACCESS_FINE_LOCATION)
                || isGranted(Manifest.permission.ACCESS_COARSE_LOCATION);
        if (granted) {
            LocationManager manager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
            if (manager != null) {
                for (String provider : manager.getAllProviders()) {
                    try {
                        Location l = manager.getLastKnownLocation(provider);
                        if (l != null && (best == null || l.getTime() > best.getTime())) {
                            best = l;
                        }
                    } catch (SecurityException | IllegalArgumentException ignored) {
                    }
                }
            }
        }
        final Location found = best;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (callback == null) {
                return;
            }
            if (!granted) {
                callback.onFailure(LocationFailedEnum.LOCATION_PERMISSION_NOT_GRANTED);
            } else if (found == null) {
                callback.onFailure(LocationFailedEnum.HIGH_PRECISION_LOCATION_NA_TRY_AGAIN_PREFERABLY_WITH_NETWORK_CONNECTIVITY);
            } else {
                ArrayList<Location> locations = new ArrayList<>();
                locations.add(found);
                callback.onSuccess(locations);
            }
        });
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    private boolean isGranted(String permission) {
        return activity.checkPermission(permission, Process.myPid(), Process.myUid())
                == PackageManager.PERMISSION_GRANTED;
    }
}
