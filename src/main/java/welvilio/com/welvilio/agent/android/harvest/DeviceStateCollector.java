/*
 * Gathers a snapshot of device and process state into fields, and buildDeviceStateInfo copies
 * those fields into a protobuf builder. refreshDeviceState polls connectivity, Bluetooth, the
 * orientation lock, memory, CPU, ping average, screen orientation and external storage on each
 * call. Battery level and GPS coordinates are not polled there; the receiver, observer and
 * listener objects created here are each handed this collector. registerBatteryReceiver must run
 * before registerLocationListener, because it sets the content resolver that the observer
 * registration uses. CPU usage is a delta between successive calls, measured against static
 * counters that every instance shares, so the very first call only records a baseline.
 */
package welvilio.com.welvilio.agent.android.harvest;

import android.app.ActivityManager;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;

import welvilio.logging.LogConfig;
import welvilio.logging.Logger;
import welvilio.logging.LoggerFactory;

import com.welvilio.agent.android.util.NativeTcpPing;
import com.welvilio.sdk.proto.PBSDKData;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;

public final class DeviceStateCollector
{
  /**
   * Static baselines for the CPU deltas, shared by every instance; total and process both at zero
   * means no baseline has been recorded yet.
   */
  private static long lastTotalCpuTime = 0L;
  private static long lastProcessCpuTime = 0L;
  private static long lastIdleCpuTime = 0L;
  /**
   * Assigned only in registerBatteryReceiver; registerLocationListener and unregisterReceivers
   * dereference it.
   */
  private ContentResolver contentResolver;
  private BroadcastReceiver batteryReceiver;
  LocationManager locationManager;
  private ContentObserver locationObserver;
  /**
   * Coordinates stay 0 until something assigns them; requestNetworkLocation sets both to -1 when
   * the network provider is disabled.
   */
  double gpsLongitude = 0.0D;
  double gpsLatitude = 0.0D;
  /**
   * Stays -1 on Wi-Fi or before any mobile network is seen; otherwise it holds the mobile network
   * subtype.
   */
  private int netType = -1;
  private PBSDKData.AccessMode accessMode = PBSDKData.AccessMode.Wifi;
  private int signal = 0;
  private float appMemory = 0.0F;
  private float appCpu = 0.0F;
  private float systemAvailableMemory = 0.0F;
  private float systemCpu = 0.0F;
  private float systemAvailableStorage = 0.0F;
  int systemAvailableBattery = 0;
  private PBSDKData.OrientationType orientation = PBSDKData.OrientationType.Portrait;
  boolean isGpsOpen = false;
  private boolean isBluetoothOpen = false;
  private boolean isOrientationLock = false;
  Logger logger = LoggerFactory.getLogger();
  private Context context = null;
  private LocationListener locationListener = null;
  /**
   * These two flags let unregisterReceivers skip anything that was never registered or was already
   * removed.
   */
  private boolean batteryReceiverRegistered = false;
  private boolean observerRegistered = false;

  /**
   * Leaves context null; unregisterReceivers checks for that, but the other methods that reach
   * context do not.
   */
  public DeviceStateCollector()
  {
  }

  public DeviceStateCollector(Context context)
  {
    this.context = context;
  }

  /**
   * Computes both percentages from tick deltas: with total 10000→10400, process 500→520 and idle
   * 8000→8300, appCpu = 100*20/400 = 5 and systemCpu = 100*(400-300)/400 = 25. The baselines then
   * advance to the new readings.
   */
  private void updateCpuUsage()
  {
    long[] cpuTimes = readSystemCpuTimes();
    if (cpuTimes[0] == -1L)
    {
      this.logger.error("get total cpu time error");
      return;
    }
    // With no baseline yet, this call only stores the current counters and leaves the percentages
    // unchanged.
    if ((lastTotalCpuTime == 0L) && (lastProcessCpuTime == 0L))
    {
      if ((cpuTimes[0] < 0L) || (readProcessCpuTime() < 0L))
        return;
      lastTotalCpuTime = cpuTimes[0];
      lastProcessCpuTime = readProcessCpuTime();
      lastIdleCpuTime = cpuTimes[1];
      return;
    }
    long totalTime = cpuTimes[0];
    long processTime = readProcessCpuTime();
    long idleTime = cpuTimes[1];
    if ((totalTime == -1L) || (processTime == -1L))
    {
      this.logger.error("get total cpu time error");
      return;
    }
    // A zero delta would divide by zero or report a meaningless 0, so the previous percentages and
    // the old baseline are both kept.
    if ((processTime == lastProcessCpuTime) || (totalTime == lastTotalCpuTime))
      return;
    this.appCpu = (100.0F * (float)(processTime - lastProcessCpuTime) / (float)(totalTime - lastTotalCpuTime));
    this.systemCpu = (100.0F * (float)(totalTime - lastTotalCpuTime - (idleTime - lastIdleCpuTime)) / (float)(totalTime - lastTotalCpuTime));
    lastTotalCpuTime = totalTime;
    lastProcessCpuTime = processTime;
    lastIdleCpuTime = idleTime;
  }

  // Reads /proc/stat; index 0 holds the total CPU time (-1 on failure), index 1 the idle time
  private long[] readSystemCpuTimes()
  {
    // Index 0 starts at -1 so that a read or parse that gets no data is reported as a failure.
    long[] cpuTimes = new long[2];
    cpuTimes[0] = -1L;
    try
    {
      BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream("/proc/stat")), 1000);
      String line = reader.readLine();
      reader.close();
      if ((line != null) && (line.length() > 0))
      {
        // The aggregate line reads "cpu" followed by two spaces, so fields[1] is empty and
        // fields[2]..fields[8] are user, nice, system, idle, iowait, irq and softirq ticks.
        String[] fields = line.split(" ");
        // A line with fewer than nine fields leaves the total at -1.
        if (fields.length > 8)
        {
          long idleTime = Long.parseLong(fields[5]);
          // Total time is the sum of those seven counters, idle included; later columns such as
          // steal are not counted.
          cpuTimes[0] = (Long.parseLong(fields[2]) + Long.parseLong(fields[3]) + Long.parseLong(fields[4]) + idleTime + Long.parseLong(fields[6]) + Long.parseLong(fields[7]) + Long.parseLong(fields[8]));
          cpuTimes[1] = idleTime;
        }
      }
    }
    catch (IOException e)
    {
      this.logger.error("", e);
    }
    return cpuTimes;
  }

  private long readProcessCpuTime()
  {
    try
    {
      int pid = android.os.Process.myPid();
      // The per-process stat line is split on spaces, so these indices assume the process name in
      // parentheses contains no space.
      BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream("/proc/" + pid + "/stat")), 1000);
      String line = reader.readLine();
      reader.close();
      if ((line != null) && (line.length() > 0))
      {
        String[] fields = line.split(" ");
        // Fields 13 to 16 are utime, stime, cutime and cstime in clock ticks, the same unit as
        // /proc/stat, so the ratio in updateCpuUsage has no unit.
        long time = Long.parseLong(fields[13]) + Long.parseLong(fields[14]) + Long.parseLong(fields[15]);
        long childSystemTime = Long.parseLong(fields[16]);
        return time + childSystemTime;
      }
    }
    catch (IOException e)
    {
      this.logger.error("", e);
    }
    return -1L;
  }

  /**
   * Clearing the listener after removal makes repeated calls do nothing. The LocationManager is
   * fetched again here rather than taken from the field.
   */
  final void removeLocationUpdates()
  {
    if (this.locationListener != null)
    {
      LocationManager localLocationManager = (LocationManager)this.context.getSystemService("location");
      if (localLocationManager == null)
      {
        this.logger.error("Unable to retrieve reference to LocationManager. Can't unregister location listener.");
        return;
      }
      synchronized (localLocationManager)
      {
        localLocationManager.removeUpdates(this.locationListener);
        this.locationListener = null;
      }
    }
  }

  /**
   * Sets the content resolver that registerLocationListener needs. The flag is set so
   * unregisterReceivers can later remove the receiver exactly once.
   */
  public final void registerBatteryReceiver()
  {
    this.contentResolver = this.context.getContentResolver();
    this.batteryReceiver = new BatteryChangedReceiver(this);
    this.context.registerReceiver(this.batteryReceiver, new IntentFilter("android.intent.action.BATTERY_CHANGED"));
    this.batteryReceiverRegistered = true;
  }

  /**
   * Reverse-geocodes the fix to at most one address. Location updates are stopped only once that
   * address has both a country code and an admin area; until then updates keep arriving and this
   * runs again. The coordinates themselves are not stored here.
   */
  public final void handleLocation(Location location)
  {
    if (location == null)
    {
      this.logger.error("Location must not be null");
      return;
    }
    Geocoder localGeocoder = new Geocoder(this.context);
    List<Address> localList;
    try
    {
      localList = localGeocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
    }
    catch (IOException localIOException)
    {
      this.logger.error("Unable to geocode location: " + localIOException.toString());
      localList = null;
    }
    if ((localList == null) || (localList.size() == 0))
      return;
    Address localAddress = localList.get(0);
    if (localAddress == null)
      return;
    String countryCode = localAddress.getCountryCode();
    String adminArea = localAddress.getAdminArea();
    // If either value is missing, the method returns before removeLocationUpdates, so updates
    // continue.
    if ((countryCode == null) || (adminArea == null))
      return;
    if ((countryCode == null) || (adminArea == null))
      this.logger.error("Country code and administrative region are required.");
    removeLocationUpdates();
  }

  /**
   * Each unregister runs only while its flag is set; Context.unregisterReceiver throws
   * IllegalArgumentException for a receiver that is not registered.
   */
  public final void unregisterReceivers()
  {
    if ((this.context != null) && (this.batteryReceiver != null) && (this.batteryReceiverRegistered))
    {
      this.context.unregisterReceiver(this.batteryReceiver);
      this.batteryReceiverRegistered = false;
    }
    if ((this.context != null) && (this.locationObserver != null) && (this.observerRegistered))
    {
      this.contentResolver.unregisterContentObserver(this.locationObserver);
      this.observerRegistered = false;
    }
  }

  /**
   * Polls every value except battery and location. Each probe that fails only logs, so the earlier
   * value of its field is kept.
   */
  public final void refreshDeviceState()
  {
    updateAccessMode();
    ConnectivityManager localConnectivityManager = (ConnectivityManager)this.context.getSystemService("connectivity");
    if (localConnectivityManager == null)
    {
      this.logger.error("connectivityMgr null");
    }
    else
    {
      NetworkInfo localNetworkInfo = localConnectivityManager.getActiveNetworkInfo();
      if ((localNetworkInfo != null) && (localNetworkInfo.isAvailable()))
      {
        // Type 1 is ConnectivityManager.TYPE_WIFI and type 0 is TYPE_MOBILE; any other type, or no
        // network at all, leaves netType unchanged.
        if (localNetworkInfo.getType() == 1)
          this.netType = -1;
        else if (localNetworkInfo.getType() == 0)
          this.netType = localNetworkInfo.getSubtype();
      }
      else
      {
        this.logger.error("networkdInfo null or not available");
      }
    }
    // A missing Bluetooth adapter also skips the orientation lock check
    switchCheck:
    {
      {
        BluetoothAdapter localBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (localBluetoothAdapter == null)
        {
          this.logger.error("BluetoothAdapter is null while getting Bluetooth switch");
          break switchCheck;
        }
        this.isBluetoothOpen = localBluetoothAdapter.isEnabled();
      }
      try
      {
        ContentResolver localContentResolver = this.context.getContentResolver();
        if (localContentResolver == null)
          this.logger.error("ContentResolver is null while getting orientation lock");
        else
          this.isOrientationLock = Settings.System.getInt(localContentResolver, "accelerometer_rotation") == 0;
      }
      catch (Settings.SettingNotFoundException localSettingNotFoundException)
      {
        this.logger.error("", localSettingNotFoundException);
      }
    }
    int[] arrayOfInt = { android.os.Process.myPid() };
    ActivityManager localActivityManager = (ActivityManager)this.context.getSystemService("activity");
    android.os.Debug.MemoryInfo[] arrayOfMemoryInfo = localActivityManager.getProcessMemoryInfo(arrayOfInt);
    // Total PSS comes in kilobytes; -1 marks missing info, and in that case appMemory keeps its
    // earlier value.
    int i = (arrayOfMemoryInfo == null || arrayOfMemoryInfo.length == 0) ? -1 : arrayOfMemoryInfo[0].getTotalPss();
    // Converts kilobytes to megabytes, for example 51200 KB becomes 50.0.
    if (i >= 0)
      this.appMemory = ((float)(i / 1024.0D));
    ActivityManager.MemoryInfo localMemoryInfo = new ActivityManager.MemoryInfo();
    localActivityManager.getMemoryInfo(localMemoryInfo);
    // availMem is in bytes, so dividing twice by 1024 gives megabytes.
    this.systemAvailableMemory = ((float)(localMemoryInfo.availMem / 1024.0D / 1024.0D));
    updateCpuUsage();
    this.signal = NativeTcpPing.getInstance().getPingAverage();
    // A value of 1 is Configuration.ORIENTATION_PORTRAIT; every other value, including undefined,
    // is reported as Landscape.
    if (this.context.getResources().getConfiguration().orientation == 1)
      this.orientation = PBSDKData.OrientationType.Portrait;
    else
      this.orientation = PBSDKData.OrientationType.Landscape;
    File localFile1 = Environment.getExternalStorageDirectory();
    if (localFile1 != null)
    {
      File localFile2 = new File(localFile1.toString());
      StatFs localStatFs = new StatFs(localFile2.getPath());
      // Block size is turned into megabytes as a double before multiplying, which keeps the
      // product from overflowing int. For example, 4096-byte blocks give 0.00390625 MB each, and
      // 262144 available blocks give 1024 MB.
      double d = localStatFs.getBlockSize() / 1024.0D / 1024.0D;
      this.systemAvailableStorage = ((float)(localStatFs.getAvailableBlocks() * d));
    }
    else
    {
      this.logger.warn("SDCard not exist");
    }
  }

  /**
   * Returns the builder unbuilt, so callers can add further fields.
   */
  public final PBSDKData.DeviceStateInfo.Builder buildDeviceStateInfo()
  {
    PBSDKData.DeviceStateInfo.Builder localBuilder = PBSDKData.DeviceStateInfo.newBuilder();
    localBuilder.setAppCpu(this.appCpu);
    localBuilder.setAppMemory(this.appMemory);
    localBuilder.setAccessMode(this.accessMode);
    localBuilder.setGpsLatitude(this.gpsLatitude);
    localBuilder.setGpsLongitude(this.gpsLongitude);
    localBuilder.setNetType(this.netType);
    localBuilder.setSignal(this.signal);
    localBuilder.setOrientation(this.orientation);
    localBuilder.setIsGpsOpen(this.isGpsOpen);
    localBuilder.setIsBluetoothOpen(this.isBluetoothOpen);
    localBuilder.setIsOrientationLock(this.isOrientationLock);
    localBuilder.setSystemAvailableStorage(this.systemAvailableStorage);
    localBuilder.setSystemAvailableMemory(this.systemAvailableMemory);
    localBuilder.setSystemAvailableBattery(this.systemAvailableBattery);
    localBuilder.setSystemCpu(this.systemCpu);
    // A CPU value of zero or below usually means no delta has been measured yet, so one more
    // sample is taken here. On the first call ever, that sample only sets the baseline and the
    // values stay 0.
    if ((this.appCpu <= 0.0F) || (this.systemCpu <= 0.0F))
    {
      updateCpuUsage();
      localBuilder.setAppCpu(this.appCpu);
      localBuilder.setSystemCpu(this.systemCpu);
    }
    // When the stored signal equals 2000, the ping average is read again and overrides it in both
    // the field and the builder.
    if (this.signal == 2000)
    {
      this.signal = NativeTcpPing.getInstance().getPingAverage();
      localBuilder.setSignal(this.signal);
    }
    if (LogConfig.debugEnabled)
      this.logger.debug(toString());
    return localBuilder;
  }

  /**
   * Wi-Fi maps to Wifi. A mobile APN whose lowercased text contains "wap" or equals "#777" maps to
   * Wap (for example "internet.wap"). Every other case maps to Net. Returns true once accessMode
   * is set; it returns false and keeps the old mode when there is no available network or anything
   * throws, such as a null ConnectivityManager.
   */
  public final boolean updateAccessMode()
  {
    try
    {
      NetworkInfo localNetworkInfo = ((ConnectivityManager)this.context.getSystemService("connectivity")).getActiveNetworkInfo();
      if ((localNetworkInfo != null) && (localNetworkInfo.isAvailable()))
      {
        int i = localNetworkInfo.getType();
        PBSDKData.AccessMode localAccessMode;
        if (i == 1)
        {
          localAccessMode = PBSDKData.AccessMode.Wifi;
        }
        else if (i == 0)
        {
          String extraInfo = localNetworkInfo.getExtraInfo();
          if (extraInfo != null)
          {
            String apn = extraInfo.toLowerCase();
            if ((apn.contains("wap")) || (apn.equals("#777")))
              localAccessMode = PBSDKData.AccessMode.Wap;
            else if ((apn.contains("net")) || (apn.contains("lte")))
              localAccessMode = PBSDKData.AccessMode.Net;
            else
              localAccessMode = PBSDKData.AccessMode.Net;
          }
          else
          {
            localAccessMode = PBSDKData.AccessMode.Net;
          }
        }
        else
        {
          localAccessMode = PBSDKData.AccessMode.Net;
        }
        this.accessMode = localAccessMode;
        return true;
      }
      this.logger.error("NetworkInfo null or not available");
    }
    catch (Exception localException)
    {
      this.logger.error("", localException);
    }
    return false;
  }

  public final int getNetType()
  {
    return this.netType;
  }

  /**
   * Needs locationManager, which only registerLocationListener assigns. When the network provider
   * is disabled, the coordinates are set to -1/-1 instead of requesting updates.
   */
  public final void requestNetworkLocation()
  {
    if (this.locationManager == null)
    {
      this.logger.error("LocationManager null");
      return;
    }
    if (!this.locationManager.isProviderEnabled("network"))
    {
      this.gpsLatitude = -1.0D;
      this.gpsLongitude = -1.0D;
      return;
    }
    NetworkLocationListener localNetworkLocationListener = new NetworkLocationListener(this);
    this.locationListener = localNetworkLocationListener;
    // A minimum time of 0 and a minimum distance of 0 request every update the provider produces.
    this.locationManager.requestLocationUpdates("network", 0L, 0.0F, localNetworkLocationListener);
  }

  /**
   * Records whether GPS is on at registration time and watches the allowed-providers setting for
   * later changes. Passive updates are requested no more than once per 1000 ms. Throws if
   * registerBatteryReceiver has not set contentResolver first.
   */
  public final void registerLocationListener()
  {
    this.locationManager = ((LocationManager)this.context.getSystemService("location"));
    if (this.locationManager == null)
    {
      this.logger.error("Unable to retrieve reference to LocationManager. Disabling location listener.");
      return;
    }
    this.isGpsOpen = this.locationManager.isProviderEnabled("gps");
    this.locationObserver = new LocationProviderObserver(this, null);
    this.contentResolver.registerContentObserver(Settings.Secure.getUriFor("location_providers_allowed"), false, this.locationObserver);
    this.observerRegistered = true;
    PassiveLocationListener localPassiveLocationListener = new PassiveLocationListener(this);
    this.locationListener = localPassiveLocationListener;
    this.locationManager.requestLocationUpdates("passive", 1000L, 0.0F, localPassiveLocationListener);
  }

  /**
   * Used for the debug log in buildDeviceStateInfo.
   */
  public final String toString()
  {
    return "DeviceStateInfo { gpsLongitude='" + this.gpsLongitude + "', gpsLatitude='" + this.gpsLatitude + "', netType='" + this.netType + "', accessMode='" + this.accessMode + "', signal='" + this.signal + "" + this.appMemory + "', appCpu='" + this.appCpu + "" + this.systemAvailableMemory + "" + this.systemCpu + "', avaiStorage='" + this.systemAvailableStorage + "', avaiBattery='" + this.systemAvailableBattery + "', orientation='" + this.orientation + "', isGpsOpen='" + this.isGpsOpen + "" + this.isBluetoothOpen + "', isOrienLock='" + this.isOrientationLock + "' }";
  }
}
