/*
 * A content observer that refreshes the collector's isGpsOpen flag on each change, running on the
 * handler passed to its constructor.
 */
package welvilio.com.welvilio.agent.android.harvest;

import android.database.ContentObserver;
import android.os.Handler;

/**
 * Re-reads whether GPS is on when the allowed location providers change.
 */
final class LocationProviderObserver extends ContentObserver {
    private final DeviceStateCollector collector;

    LocationProviderObserver(DeviceStateCollector deviceStateCollector, Handler handler) {
        super(handler);
        collector = deviceStateCollector;
    }

    @Override
    public void onChange(boolean selfChange) {
        // The provider state is read fresh each time, and selfChange is not used.
        collector.isGpsOpen = collector.locationManager.isProviderEnabled("gps");
    }
}
