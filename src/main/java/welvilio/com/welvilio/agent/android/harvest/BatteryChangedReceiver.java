/*
 * A broadcast receiver that turns each battery broadcast into a percentage and stores it on the
 * shared DeviceStateCollector.
 */
package welvilio.com.welvilio.agent.android.harvest;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Keeps the battery level (percent) from ACTION_BATTERY_CHANGED.
 */
final class BatteryChangedReceiver extends BroadcastReceiver {
    private final DeviceStateCollector collector;

    BatteryChangedReceiver(DeviceStateCollector deviceStateCollector) {
        collector = deviceStateCollector;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        int level = intent.getIntExtra("level", -1);
        int scale = intent.getIntExtra("scale", -1);
        if (level >= 0 && scale > 0) {
            // Integer math: level 45 of scale 50 gives 90, and level 1 of scale 3 gives 33. A
            // missing extra (-1) or a zero scale skips the update and keeps the last value.
            collector.systemAvailableBattery = level * 100 / scale;
        }
    }
}
