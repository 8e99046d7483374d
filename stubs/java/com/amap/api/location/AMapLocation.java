// Stand-in for AMap location 1.x (com.amap.api.location.AMapLocation; the old SDK is served by no
// registry): a fix as AMap reports it. It is a copy of the Android Location that the wrapped
// LocationManager delivered (provider, coordinates, time, accuracy and extras).
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {

    AMapLocation(Location location) {
        super(location);
    }
}
