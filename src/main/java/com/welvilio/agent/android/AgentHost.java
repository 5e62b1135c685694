/*
 * Defines how agent parts reach the running environment: the Android context, handlers and upload
 * thread, collectors, configs, activity tracking, lifecycle control and the clock offset.
 * ActivityInfo uses it to post lifecycle messages to the send handler and to join the upload
 * thread. It also posts DESTROY_ACTIVITY to the work handler and subtracts getTimeOffset from
 * uptime readings.
 */
package com.welvilio.agent.android;

import android.content.Context;
import android.os.Handler;

import welvilio.com.welvilio.agent.android.harvest.HarvestConfig;
import welvilio.com.welvilio.agent.android.harvest.DeviceStateCollector;
import welvilio.com.welvilio.agent.android.Worker;

import com.welvilio.agent.android.harvest.ActivityInfo;

/**
 * Welvilio Agent运行环境
 *
 */
public interface AgentHost {
    public abstract Context getContext();  //上下文环境

    public abstract Worker getDeviceInfo();  //设备信息

    public abstract Handler getWorkHandler();  //工作

    public abstract Handler getSendHandler();  //发送

    public abstract Thread getUploadThread();  //上传线程

    public abstract DeviceStateCollector getHarvester();  //收割机

    public abstract AgentConfig getAgentConfig();  //总的配置

    public abstract HarvestConfig getHarvestConfig();  //收割配置

    public abstract ActivityInfo getActivityInfo();  //应用启动信息

    public abstract boolean isRunning();  //工作状态

    public abstract boolean isEnabled();  //是否启用

    public abstract void exitAgent();  //退出sdk

    public abstract void startAgent();  //启动sdk

    public abstract void stopAgent();  //暂停sdk

    public abstract long getTimeOffset(); //偏移时间

}
