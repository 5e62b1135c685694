/*
 * Holds a static list of thread-info builders that all instances share, guarded by a static
 * reentrant lock. getThreadInfos optionally logs each entry and then returns the live list itself,
 * so callers read it without the lock unless they take getLock themselves. removeFinishedThreads
 * swaps in a new list that keeps only entries whose end time is 0, so a reference taken earlier
 * still points at the old list. Each constructor that takes a host overwrites the static host
 * field.
 */
package welvilio.com.welvilio.agent.android.harvest;

import com.welvilio.agent.android.AgentHost;
import com.welvilio.sdk.proto.PBSDKData;

import welvilio.logging.LogConfig;
import welvilio.logging.Logger;
import welvilio.logging.LoggerFactory;

import java.util.ArrayList;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public final class ThreadInfoManager
{
  private static final Logger logger = LoggerFactory.getLogger();
  private static AgentHost agentImpl;
  /**
   * Raw list whose entries are read as PBSDKData.ThreadInfo.Builder; an end time of 0 marks a
   * thread that has not finished.
   */
  private static ArrayList threadInfos = new ArrayList();
  private static Lock lock = new ReentrantLock();

  public ThreadInfoManager(AgentHost agentHost)
  {
    agentImpl = agentHost;
    agentHost.getSendHandler();
  }

  public ThreadInfoManager()
  {
  }

  /**
   * Exposed so callers can hold the same lock while iterating the list returned by getThreadInfos.
   */
  public static Lock getLock()
  {
    return lock;
  }

  public static ArrayList getThreadInfos()
  {
    lock.lock();
    try
    {
      if (LogConfig.debugEnabled)
        for (int i = 0; i < threadInfos.size(); i++)
        {
          PBSDKData.ThreadInfo.Builder localBuilder = (PBSDKData.ThreadInfo.Builder)threadInfos.get(i);
          String str1 = localBuilder.getName();
          int j = localBuilder.getType();
          long l1 = localBuilder.getStartTimeUs();
          long l2 = localBuilder.getEndTimeUs();
          Logger localLogger = logger;
          String str2 = "ThreadInfo { name='" + str1 + "' type='" + String.valueOf(j) + "' start='" + String.valueOf(l1) + "' end='" + String.valueOf(l2) + "' }";
          localLogger.info(str2);
        }
      ArrayList localArrayList = threadInfos;
      return localArrayList;
    }
    catch (Exception localException)
    {
      logger.error("", localException);
      ArrayList localArrayList1 = threadInfos;
      return localArrayList1;
    }
    finally
    {
      lock.unlock();
    }
  }

  public static void removeFinishedThreads()
  {
    lock.lock();
    try
    {
      ArrayList localArrayList1 = new ArrayList();
      if (threadInfos.size() != 0)
      {
        // For example, entries with end times 0, 1500 and 0 leave a new list holding the first and
        // third entries.
        for (int k = 0; k < threadInfos.size(); k++)
        {
          PBSDKData.ThreadInfo.Builder localBuilder1 = (PBSDKData.ThreadInfo.Builder)threadInfos.get(k);
          if (localBuilder1.getEndTimeUs() != 0L)
          {
            if (LogConfig.debugEnabled)
            {
              Logger localLogger = logger;
              String str = "remove ThreadInfo the record name='" + null + "'";
              localLogger.debug(str);
            }
          }
          else
            localArrayList1.add(localBuilder1);
        }
        // The field is reassigned rather than edited in place, so lists handed out earlier are not
        // changed.
        threadInfos = localArrayList1;
      }
      else
      {
        // An empty list is left as it is, with only a warning logged.
        Logger localLogger1 = logger;
        localLogger1.warn("while removing ThreadInfo record, the ThreadInfo size 0!!!!!!!!! ");
      }
    }
    catch (Exception localException)
    {
      logger.error("", localException);
    }
    finally
    {
      lock.unlock();
    }
  }

  public final String toString()
  {
    return "ThreadInfo { startTimeUs='" + 0L + "', endTimeUs='" + 0L + "', type='" + 0 + "', name='" + null + "' }";
  }
}
