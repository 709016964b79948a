package com.garnobex.fitkit;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStates;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.tasks.Tasks;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executor;

/**
 * Stands in for the Google Play services app that answers play-services-location on a device (absent under Robolectric):
 * location settings are satisfied, and the fused provider reports the locations a test gives with {@link #moveTo}.
 */
@Implements(value = LocationServices.class, isInAndroidSdk = false)
public class ShadowLocationServices {
    private static Application device;
    private static Location last;
    private static final Map<Object, Executor> updates = new LinkedHashMap<>();

    /** The device is now at this location: it becomes the last location and goes to every registered callback. */
    public static void moveTo(double latitude, double longitude, float accuracy) {
        Location location = new Location("fused");
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setAccuracy(accuracy);
        location.setTime(System.currentTimeMillis());
        state();
        last = location;
        for (Map.Entry<Object, Executor> e : new LinkedHashMap<>(updates).entrySet()) {
            Object receiver = e.getKey();
            e.getValue().execute(() -> {
                if (receiver instanceof LocationCallback) {
                    ((LocationCallback) receiver).onLocationResult(LocationResult.create(Collections.singletonList(location)));
                } else {
                    ((LocationListener) receiver).onLocationChanged(location);
                }
            });
        }
    }

    // the device of this test: state left by an earlier test's application is dropped
    private static Map<Object, Executor> state() {
        if (device != RuntimeEnvironment.getApplication()) {
            device = RuntimeEnvironment.getApplication();
            last = null;
            updates.clear();
        }
        return updates;
    }

    @Implementation
    protected static FusedLocationProviderClient getFusedLocationProviderClient(Activity activity) {
        return getFusedLocationProviderClient((Context) activity);
    }

    @Implementation
    protected static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
        return (FusedLocationProviderClient) Proxy.newProxyInstance(FusedLocationProviderClient.class.getClassLoader(),
                new Class<?>[]{FusedLocationProviderClient.class}, (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "getLastLocation":
                        case "getCurrentLocation":
                            state();
                            return Tasks.forResult(last);
                        case "requestLocationUpdates":
                            if (args.length == 3 && !(args[1] instanceof Executor)) {
                                Handler handler = new Handler(args[2] == null ? Looper.myLooper() : (Looper) args[2]);
                                state().put(args[1], handler::post);
                            } else if (args.length == 3) {
                                state().put(args[2], (Executor) args[1]);
                            }
                            return Tasks.forResult(null);
                        case "removeLocationUpdates":
                            state().remove(args[0]);
                            return Tasks.forResult(null);
                        case "hashCode":
                            return System.identityHashCode(proxy);
                        case "equals":
                            return proxy == args[0];
                        case "toString":
                            return "FusedLocationProviderClient(test device)";
                        default:
                            return Tasks.forResult(null);
                    }
                });
    }

    @Implementation
    protected static SettingsClient getSettingsClient(Activity activity) {
        return getSettingsClient((Context) activity);
    }

    @Implementation
    protected static SettingsClient getSettingsClient(Context context) {
        LocationSettingsStates states = new LocationSettingsStates(true, true, false, true, true, false);
        return (SettingsClient) Proxy.newProxyInstance(SettingsClient.class.getClassLoader(),
                new Class<?>[]{SettingsClient.class}, (proxy, method, args) -> method.getName().equals("checkLocationSettings")
                        ? Tasks.forResult(new LocationSettingsResponse(new LocationSettingsResult(Status.RESULT_SUCCESS, states)))
                        : method.getName().equals("hashCode") ? System.identityHashCode(proxy) : null);
    }
}
