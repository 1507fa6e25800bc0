/*
 * Keeps one shared last-known position: startLocation asks every enabled provider for its cached
 * fix and holds the newest one, and getLocation returns it, which stays null until some provider
 * has had a fix.
 */
package com.weldevel.yijiada.util;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.weldevel.yijiada.library.utils.AppUtils;

/**
 * The phone's last known position, from any enabled provider.
 */
public class BaseLocation {
    private static final BaseLocation INSTANCE = new BaseLocation();
    private Location location;

    public static BaseLocation getInstance() {
        return INSTANCE;
    }

    public void startLocation() {
        LocationManager manager = (LocationManager) AppUtils.getContext().getSystemService(Context.LOCATION_SERVICE);
        try {
            for (String provider : manager.getProviders(true)) {
                Location last = manager.getLastKnownLocation(provider);
                // A fix replaces the held one only when its getTime is later, so a provider with
                // an older fix never overwrites a fresher one kept from an earlier call.
                if (last != null && (location == null || last.getTime() > location.getTime())) {
                    location = last;
                }
            }
        } catch (SecurityException ignored) {
            // no location permission yet: the position stays unknown
        }
    }

    public Location getLocation() {
        return location;
    }
}
