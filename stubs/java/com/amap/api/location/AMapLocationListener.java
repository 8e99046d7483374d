// Stand-in for AMap location 1.x (com.amap.api.location.AMapLocationListener; the old SDK is
// served by no registry): an Android LocationListener that also receives fixes as AMapLocation,
// the form LocationManagerProxy delivers them in.
package com.amap.api.location;

import android.location.LocationListener;

public interface AMapLocationListener extends LocationListener {

    void onLocationChanged(AMapLocation location);
}
