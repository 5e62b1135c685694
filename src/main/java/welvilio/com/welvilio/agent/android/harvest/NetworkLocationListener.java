/*
 * A location listener that writes the first non-null fix's latitude and longitude into the shared
 * collector, then asks the collector to stop location updates.
 */
package welvilio.com.welvilio.agent.android.harvest;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

/**
 * Takes one network-provider fix, then stops the updates.
 */
final class NetworkLocationListener implements LocationListener {
    private final DeviceStateCollector collector;

    NetworkLocationListener(DeviceStateCollector deviceStateCollector) {
        collector = deviceStateCollector;
    }

    @Override
    public void onLocationChanged(Location location) {
        if (location != null) {
            collector.gpsLatitude = location.getLatitude();
            collector.gpsLongitude = location.getLongitude();
            // Stopping after storing keeps later fixes from overwriting the coordinates; a null
            // location leaves the updates running.
            collector.removeLocationUpdates();
        }
    }

    /**
     * Provider and status events need no action here.
     */
    @Override
    public void onProviderDisabled(String provider) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }
}
