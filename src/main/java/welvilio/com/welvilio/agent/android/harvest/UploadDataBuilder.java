/*
 * Assembles one UploadData builder under a static lock, so calls from any instance run one at a
 * time. It adds the collected crash log if there is one, an empty statmainid, the monitor time,
 * device info, activity results and each net result from the store. The static device-info source
 * is replaced by every new instance, using the agent's harvest configuration. If any step throws,
 * the partly filled builder is returned after logging.
 */
package welvilio.com.welvilio.agent.android.harvest;

import android.os.SystemClock;

import com.welvilio.agent.android.Agent;
import com.welvilio.agent.android.AgentHost;
import com.welvilio.sdk.proto.PBSDKData;
import com.welvilio.sdk.proto.PBSDKTransfer;

import welvilio.crashlog.CrashCollector;
import welvilio.logging.LogConfig;
import welvilio.logging.Logger;
import welvilio.logging.LoggerFactory;
import welvilio.netevent.NetResultStore;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public final class UploadDataBuilder
{
  /**
   * Static, so the most recently constructed instance decides the source for all of them.
   */
  private static DeviceInfo devInfoFactory;
  private static final Logger logger = LoggerFactory.getLogger();
  private static Lock lock = new ReentrantLock();
  private AgentHost agentImpl = Agent.getImpl();

  public UploadDataBuilder()
  {
    devInfoFactory = this.agentImpl.getHarvestConfig().getDeviceInfo();
  }

  public final PBSDKTransfer.UploadData.Builder buildUploadData(Boolean periodic)
  {
    // The lock is taken before the try block and released in finally, on both normal and
    // exceptional returns.
    lock.lock();
    if (LogConfig.debugEnabled)
    {
      logger.info("****************************************************************************");
      logger.info("************************** print UploadData infos **************************");
      logger.info("****************************************************************************");
    }
    PBSDKTransfer.UploadData.Builder localBuilder1 = PBSDKTransfer.UploadData.newBuilder();
    try
    {
      PBSDKData.CrashLog.Builder crashLog = CrashCollector.collect();
      if (crashLog != null)
        localBuilder1.setCrashInfos(crashLog);
      localBuilder1.setStatmainid("");
      // Uptime minus the agent's time offset; for example, 90000 ms uptime with a 30000 ms offset
      // gives 60000.
      localBuilder1.setMonitorTime(SystemClock.uptimeMillis() - this.agentImpl.getTimeOffset());
      if (LogConfig.debugEnabled)
      {
        logger.info("statmainid { " + localBuilder1.getStatmainid() + " }");
        logger.info("monitorTime { " + localBuilder1.getMonitorTime() + " }");
      }
      localBuilder1.setDevInfo(devInfoFactory.buildDevInfo());
      if (periodic.booleanValue())
        localBuilder1.setActivityResults(ActivityResultStore.getInstance().getActivityResults());
      else
        localBuilder1.setActivityResults(ActivityResultStore.getInstance().getActivityResults());
      for (PBSDKData.NetResult.Builder netResult : NetResultStore.getInstance().getNetResults())
        localBuilder1.addNetResults(netResult);
    }
    catch (Exception localException)
    {
      logger.error("", localException);
      // Steps that had not yet run are missing from this builder.
      return localBuilder1;
    }
    finally
    {
      lock.unlock();
    }
    return localBuilder1;
  }
}
