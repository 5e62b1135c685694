/*
 * Forwards passive-provider fixes to DeviceStateCollector.handleLocation, skipping null fixes and
 * fixes whose accuracy radius is over 500 metres, and asks the collector to drop its location
 * updates when the passive provider is disabled.
 */
package welvilio.com.welvilio.agent.android.harvest;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

final class PassiveLocationListener
  implements LocationListener
{
  private DeviceStateCollector collector;

  PassiveLocationListener(DeviceStateCollector paramDeviceStateCollector)
  {
    this.collector = paramDeviceStateCollector;
  }

  public final void onLocationChanged(Location paramLocation)
  {
    // A fix with accuracy exactly 500 still passes.
    if ((paramLocation != null) && (500.0F >= paramLocation.getAccuracy()))
      this.collector.handleLocation(paramLocation);
  }

  public final void onProviderDisabled(String paramString)
  {
    if ("passive".equals(paramString))
      this.collector.removeLocationUpdates();
  }

  public final void onProviderEnabled(String paramString)
  {
  }

  public final void onStatusChanged(String paramString, int paramInt, Bundle paramBundle)
  {
  }
}
