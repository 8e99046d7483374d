// Stand-in for AMap location 1.x (com.amap.api.location.LocationManagerProxy; the old SDK is served
// by no registry). It wraps Android's LocationManager: requestLocationUpdates listens to the
// Android providers (for AMap's "lbs" provider: the network and GPS providers the device has) and
// hands every fix to the AMapLocationListener as an AMapLocation on the main thread;
// removeUpdates and destory() stop the listening: a fix queued before that reaches nobody. A test
// feeds fixes through Robolectric's shadow of the LocationManager.
package com.amap.api.location;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class LocationManagerProxy {

    private static final String TAG = "LocationManagerProxy";
    /** AMap's own provider: network location, with GPS beside it. */
    private static final String LBS = "lbs";

    private final LocationManager locationManager;
    private final Map<AMapLocationListener, LocationListener> listeners = new HashMap<AMapLocationListener, LocationListener>();

    private LocationManagerProxy(Context context) {
        locationManager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
    }

    public static LocationManagerProxy getInstance(Activity activity) {
        return new LocationManagerProxy(activity);
    }

    public void requestLocationUpdates(String provider, long minTime, float minDistance, final AMapLocationListener listener) {
        removeUpdates(listener);
        LocationListener forward = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                if (listeners.get(listener) == this) {
                    listener.onLocationChanged(new AMapLocation(location));
                }
            }
        };
        listeners.put(listener, forward);
        String[] wanted = LBS.equals(provider)
                ? new String[] {LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER}
                : new String[] {provider};
        for (String name : wanted) {
            if (!locationManager.getAllProviders().contains(name)) {
                continue;
            }
            try {
                locationManager.requestLocationUpdates(name, minTime, minDistance, forward, Looper.getMainLooper());
            } catch (SecurityException e) {
                Log.w(TAG, "no location permission for " + name, e);
            }
        }
    }

    public void removeUpdates(AMapLocationListener listener) {
        LocationListener forward = listeners.remove(listener);
        if (forward != null) {
            locationManager.removeUpdates(forward);
        }
    }

    public void destory() {
        for (LocationListener forward : listeners.values()) {
            locationManager.removeUpdates(forward);
        }
        listeners.clear();
    }
}
