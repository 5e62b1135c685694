/*
 * Tracks the foreground activity and keeps its protobuf record for upload. Static hooks, called
 * from activity lifecycle methods, check that the agent is enabled and running, then post messages
 * to the host's send handler. The instance methods do the bookkeeping: a stack of resumed names, a
 * pending started class, and a lock-guarded list of start records that getActivites drains.
 * finishActivity and exitActivity detect when the last activity is gone and then end the session.
 * All state is static, and the hooks rely on the constructor having bound the host, config, sender
 * and builder. Times are uptime minus the host offset, in microseconds.
 */
package com.welvilio.agent.android.harvest;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.os.SystemClock;

import welvilio.com.welvilio.agent.android.IdHash;
import welvilio.com.welvilio.agent.android.harvest.HarvestConfig;
import welvilio.com.welvilio.agent.android.harvest.UploadDataBuilder;
import welvilio.com.welvilio.agent.android.harvest.HarvestSender;
import welvilio.logging.Logger;
import welvilio.logging.LoggerFactory;
import welvilio.logging.LogConfig;

import com.welvilio.agent.android.Agent;
import com.welvilio.agent.android.AgentHost;
import com.welvilio.agent.android.Welvilio;
import com.welvilio.sdk.proto.PBSDKData;

import java.util.ArrayList;
import java.util.Stack;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * activity应用启动消息构造
 */
public class ActivityInfo {
    /**
     * These codes go in msg.what. RESUME, PAUSE, STOP and START are sent to the send handler from
     * this class, and DESTROY to the work handler.
     */
    public static final int RESUME_ACTIVITY = 0;
    public static final int PAUSE_ACTIVITY = 1;
    public static final int ADD_UNCLOSED_DATA = 2;
    public static final int STOP_ACTIVITY = 3;
    public static final int FINISH_ACTIVITY = 4;
    public static final int THREAD_END = 5;
    public static final int DESTROY_ACTIVITY = 6;
    public static final int START_ACTIVITY = 7;
    private static PBSDKData.ActivityInfo.Builder activityInfoBuilder;
    // app的运行时
    private static AgentHost agentHost;
    // 收获配置
    private static HarvestConfig harvestConfig;
    private static HarvestSender harvester;
    /**
     * Start and end times of the current activity in microseconds of agent time, that is, uptime
     * in ms minus the offset, times 1000.
     */
    private static long activityStartUs = 0L;
    private static long activityEndUs = 0L;
    private static final Logger log = LoggerFactory.getLogger();
    /**
     * Set when an intent with an explicit component is launched, and cleared by finishActivity or
     * by a pause that finds the stack empty. While it is set, exit and finish treat the app as
     * still alive.
     */
    private static String startingClassName;
    /**
     * Holds the name finishActivity popped, so that activity's later pause can still close its
     * record even though the name is no longer on the stack.
     */
    private static String lastPoppedName;
    private static int activityId = 0;
    private static String activityName = "Launching";
    private static Stack activityStack = new Stack();
    /**
     * Entries are strings of the form time@name, and lastRecordStartUs is the start of the newest
     * entry. A value of 0 means there is no earlier entry to rewrite; it is reset to 0 whenever
     * the list is cleared.
     */
    private static ArrayList activityRecords = new ArrayList();
    private static long lastRecordStartUs = 0L;
    /**
     * Set to true by the first startActivity(String) call. It is volatile, so a write on one
     * thread is visible to the others.
     */
    public static volatile boolean codeInserted = false;
    /**
     * Guards only activityRecords and lastRecordStartUs; the stack and the other fields are used
     * without it.
     */
    private static Lock recordLock = new ReentrantLock();

    public ActivityInfo(AgentHost agentHost) {
        ActivityInfo.agentHost = agentHost;
        harvestConfig = agentHost.getHarvestConfig();
        harvester = harvestConfig.getSender();
        activityInfoBuilder = PBSDKData.ActivityInfo.newBuilder();
    }

    /**
     * 应用时间 = 当前时间  - 偏移时间
     */
    private static long toAgentTime(long eventTime) {
        // Example: uptime 5000 ms with offset 200 gives 4800. Callers multiply by 1000 for
        // microseconds.
        return eventTime - agentHost.getTimeOffset();
    }

    /**
     * 添加activity记录
     */
    private static void appendActivityRecord(ArrayList records) {
        // Rewrites the previous entry's absolute start as the time it lasted before this activity
        // started, then appends the new absolute start. Example: [1000000@A] with activityStartUs
        // 3500000 becomes [2500000@A, 3500000@B]. The newest entry keeps its absolute start until
        // the next call.
        recordLock.lock();
        try {
            String lastStart;
            String curStart;
            if (lastRecordStartUs != 0L) { // activity 跳转
                int lastIndex = records.size() - 1;
                lastStart = (String) records.get(lastIndex);
                String lastAcName = lastStart.split("@")[1];
                long delta = activityStartUs - lastRecordStartUs;
                curStart = delta + "@" + lastAcName;
                records.remove(lastIndex);
                records.add(curStart);
            }

            lastStart = activityStartUs + "@" + activityName;
            lastRecordStartUs = activityStartUs;
            records.add(lastStart);
        } catch (Exception e) {
            log.error("ActivityInfo -- update createACStream exception");
        } finally {
            recordLock.unlock();
        }
    }

    public static void exitActivity() {
        // MonActivity calls this from onDestroy. It returns early while any name is on the stack
        // or a start is pending, so only the last destroy ends the session. With saving and
        // uploading enabled and the hooks active, it blocks until the upload thread ends, posts
        // DESTROY_ACTIVITY and sleeps 500 ms on the calling thread. Otherwise the agent exits at
        // once.
        try {
            if (Welvilio.enabled() && Agent.getImpl().isRunning()) {
                if (harvestConfig.shouldSaveData()) {
                    if (activityStack.size() > 0 || startingClassName != null) {
                        return;
                    }

                    log.info("destroy -- exit and release");
                    if (harvestConfig.shouldUpload() && isCodeInserted()) {
                        agentHost.getUploadThread().join();
                        agentHost.getWorkHandler().sendEmptyMessage(DESTROY_ACTIVITY);
                        Thread.sleep(500L);
                    } else {
                        log.warn("No need to upload or inserted failed, agent exit.");
                        agentHost.exitAgent();
                    }
                } else {
                    log.warn("No need to save data, agent exit.");
                    agentHost.exitAgent();
                }
            }
        } catch (Exception e) {
            log.exception("BRSDK-ACI", e);
        }

    }

    public static void finishActivity(String name) {
        // An empty stack returns without doing anything. The stack is popped only when the given
        // name is on top, and the popped name is kept for the pause that follows. Once the stack
        // is empty with no start pending, the session ends as in exitActivity. Otherwise a pending
        // start is cleared, so a later finish or destroy can end it.
        try {
            if (Welvilio.enabled() && Agent.getImpl().isRunning()) {
                if (harvestConfig.shouldSaveData()) {
                    if (activityStack.size() <= 0) {
                        return;
                    }

                    if (((String) activityStack.peek()).equals(name)) {
                        lastPoppedName = (String) activityStack.pop();
                    }

                    if (activityStack.size() == 0 && startingClassName == null) {
                        log.info("finish -- exit and release");
                        if (harvestConfig.shouldUpload() && isCodeInserted()) {
                            agentHost.getUploadThread().join();
                            agentHost.getWorkHandler().sendEmptyMessage(DESTROY_ACTIVITY);
                            Thread.sleep(500L);
                        } else {
                            log.warn("No need to upload or inserted failed, agent exit.");
                            agentHost.exitAgent();
                        }
                    } else if (startingClassName != null) {
                        startingClassName = null;
                    }
                } else {
                    log.warn("No need to save data, agent exit.");
                    agentHost.exitAgent();
                }
            }
        } catch (Exception e) {
            log.exception("BRSDK-ACI", e);
        }

    }

    /**
     * 获取activity链表
     */
    public static ArrayList getActivites() {
        // Hands back the collected entries, empties the list and resets lastRecordStartUs, so the
        // next resume starts a new sequence. With no entries it returns one stamped now as
        // Launching; agent time 4800 ms gives 4800000@Launching.
        recordLock.lock();

        ArrayList copiedRecord;
        try {
            copiedRecord = new ArrayList();
            if (activityRecords.size() > 0) {
                copiedRecord.addAll(activityRecords);
                activityRecords.clear();
                lastRecordStartUs = 0L;
            } else {
                copiedRecord.add(toAgentTime(SystemClock.uptimeMillis()) * 1000L + "@" + "Launching");
            }
        } finally {
            recordLock.unlock();
        }

        return copiedRecord;
    }

    public static int getActivityId() {
        return activityId;
    }

    public static String getActivityName() {
        return activityName;
    }

    public static boolean isCodeInserted() {
        return codeInserted;
    }

    public static void pauseActivity(String name, long pauseTime) {
        try {
            if (Welvilio.enabled() && Agent.getImpl().isRunning()) {
                // Only queues the name and the time supplied by the caller; the stack and builder
                // are not touched here.
                Message msg = new Message();
                msg.what = PAUSE_ACTIVITY;
                Bundle data = new Bundle();
                data.putString("name", name);
                data.putLong("time", pauseTime);
                msg.setData(data);
                agentHost.getSendHandler().sendMessage(msg);
            }
        } catch (Exception e) {
            log.exception("BRSDK-ACI", e);
        }

    }

    public static void resetActivities() {
        recordLock.lock();

        try {
            lastRecordStartUs = 0L;
            if (activityRecords.size() > 0) {
                activityRecords.clear();
            }
        } finally {
            recordLock.unlock();
        }

    }

    public static void startActivity(Intent intent) {
        try {
            if (Welvilio.enabled() && Agent.getImpl().isRunning()) {
                // The intent itself travels as msg.obj; nothing is read from it on this thread.
                Message msg = new Message();
                msg.what = START_ACTIVITY;
                msg.obj = intent;
                agentHost.getSendHandler().sendMessage(msg);
            }
        } catch (Exception e) {
            log.exception("BRSDK-ACI", e);
        }

    }

    public static void startActivity(String name) {
        try {
            if (Welvilio.enabled() && Agent.getImpl().isRunning()) {
                // The first resume sets codeInserted. exitActivity and finishActivity require it
                // before they take the upload path.
                if (!codeInserted) {
                    codeInserted = true;
                    Welvilio.log.info("BRAgent running");
                }

                Message msg = agentHost.getSendHandler().obtainMessage();
                msg.what = RESUME_ACTIVITY;
                msg.obj = name;
                msg.sendToTarget();
            }
        } catch (Exception e) {
            log.exception("BRSDK-ACI", e);
        }

    }

    public static void stopActivity() {
        try {
            if (Welvilio.enabled() && Agent.getImpl().isRunning()) {
                Message msg = new Message();
                msg.what = STOP_ACTIVITY;
                agentHost.getSendHandler().sendMessage(msg);
            }
        } catch (Exception e) {
            log.exception("BRSDK-ACI", e);
        }

    }

    public void welvilioOnPause(String activityName, long pauseTime) {
        // Closes the record only for the activity being left: either the one finishActivity just
        // popped, or the stack top, which is popped here. Any other name returns without sending.
        // An empty stack also returns, after clearing a pending start. On a match the end time is
        // stamped and an upload built with false is sent.
        if (harvestConfig.shouldSaveData()) {
            if (activityName == null) {
                log.error("activity name null!!!");
            } else {
                String popName;
                if (lastPoppedName != null && lastPoppedName.equals(activityName)) {
                    popName = lastPoppedName;
                    lastPoppedName = null;
                } else {
                    if (activityStack.size() <= 0) {
                        if (startingClassName != null) {
                            startingClassName = null;
                        }

                        return;
                    }

                    if (!((String) activityStack.peek()).equals(activityName)) {
                        return;
                    }

                    popName = (String) activityStack.pop();
                }

                // Example: pauseTime 9000 with offset 200 gives an end of 8800000 µs.
                long endTime = ActivityInfo.toAgentTime(pauseTime);
                activityEndUs = endTime * 1000L;
                activityInfoBuilder.setEndTimeUs(activityEndUs);
                if (LogConfig.debugEnabled) {
                    log.debug("ActivityInfo { name=\'" + popName + "\' id=\'" + activityId + "\' start=\'" + activityStartUs + "\' end=\'" + activityEndUs + "\' }");
                }

                UploadDataBuilder uploadDataBuilder = new UploadDataBuilder();
                harvester.send(uploadDataBuilder.buildUploadData(Boolean.valueOf(false)));
            }
        }
    }

    public void welvilioOnResume(String activityName) {
        // A null or empty name is recorded as err. Each resume pushes the name, appends an entry,
        // resets the builder to a new start with end 0, and sets the id from IdHash applied to the
        // name.
        if (harvestConfig.shouldSaveData()) {
            long nameHash;
            if (activityName != null && activityName.length() > 0) {
                this.activityName = activityName;
            } else {
                this.activityName = "err";
            }
            long startTime = toAgentTime(SystemClock.uptimeMillis());
            activityStartUs = startTime * 1000L;
            activityStack.push(this.activityName);
            // activityStartUs and activityName must be set before this call, because
            // appendActivityRecord reads both.
            appendActivityRecord(this.activityRecords);
            activityInfoBuilder.setStartTimeUs(activityStartUs);
            activityInfoBuilder.setEndTimeUs(0L);
            nameHash = IdHash.hashName(this.activityName);
            activityId = (int) IdHash.toId(nameHash);
            activityInfoBuilder.setActivityId(activityId);
            activityInfoBuilder.setActivityName(this.activityName);
            if (LogConfig.debugEnabled) {
                log.debug("ActivityInfo add record  activityName=" + this.activityName);
                log.debug("ActivityResult { name=\'" + this.activityName + "\' id=\'" + activityId + "\' start=\'" + activityStartUs + "\' end=\'" + activityEndUs + "\' }");
            }
        }
    }

    public void welvilioStartActivity(Intent intent) {
        // Only intents with an explicit component set the pending class; implicit intents leave it
        // unchanged.
        if (harvestConfig.shouldSaveData() && intent != null) {
            ComponentName componentName = intent.getComponent();
            if (componentName != null) {
                startingClassName = componentName.getClassName();
            }
        }

    }

    public PBSDKData.ActivityInfo.Builder getActivityInfoPB() {
        // If no resume has named the builder yet, it is filled with a default Launching entry that
        // starts now and has end 0. The shared builder itself is returned, so later resumes and
        // pauses change what callers hold.
        long id = 0L;
        String acName = activityInfoBuilder.getActivityName();
        if (acName == null || acName.length() <= 0) {
            log.warn("Get ActivityInfoPB before initializing activity info, return default ActivityInfoPB.");
            long startTime = toAgentTime(SystemClock.uptimeMillis());
            activityInfoBuilder.setStartTimeUs(startTime * 1000L);
            activityInfoBuilder.setEndTimeUs(0L);
            activityInfoBuilder.setActivityName("Launching");
            id = IdHash.hashName("Launching");
            activityInfoBuilder.setActivityId((int) IdHash.toId(id));
        }

        if (LogConfig.debugEnabled) {
            acName = activityInfoBuilder.getActivityName();
            id = activityInfoBuilder.getActivityId();
            long startUs = activityInfoBuilder.getStartTimeUs();
            long endUs = activityInfoBuilder.getEndTimeUs();
            log.info("ActivityResult { name=\'" + acName + "\' id=\'" + String.valueOf(id) + "\' start=\'" + String.valueOf(startUs) + "\' end=\'" + String.valueOf(endUs) + "\' }");
        }

        return activityInfoBuilder;
    }

    public PBSDKData.ActivityInfo.Builder getUnClosedActivityInfoPb() {
        // Builds a separate builder from the static fields with end 0, describing the current
        // activity as still open. Before any resume, the name is Launching and the id is 0.
        PBSDKData.ActivityInfo.Builder acBuilder = PBSDKData.ActivityInfo.newBuilder();
        acBuilder.setStartTimeUs(activityStartUs);
        acBuilder.setEndTimeUs(0L);
        acBuilder.setActivityName(activityName);
        acBuilder.setActivityId(activityId);
        return acBuilder;
    }
}
