/*
 * Processes activity and thread events on the agent's HandlerThread looper. Resume, stop, start
 * and pause events each first join InitThread, so none is applied before setup finishes; join on a
 * thread that was never started returns at once. A failure in one event is logged, and the looper
 * goes on to the next message.
 */
package welvilio.com.welvilio.agent.android;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import welvilio.com.welvilio.agent.android.harvest.ThreadInfoManager;
import welvilio.lifecycle.LifecycleManager;

import com.welvilio.agent.android.harvest.ActivityInfo;
import com.welvilio.sdk.proto.PBSDKData;

import java.util.ArrayList;

final class AgentMessageHandler extends Handler {
    private AgentImpl owner;

    AgentMessageHandler(AgentImpl origin, Looper looper) {
        super(looper);
        owner = origin;
    }

    @Override
    public final void handleMessage(Message msg) {
        // Handler's default handleMessage does nothing, so this call has no effect on dispatch.
        super.handleMessage(msg);

        switch (msg.what) {
            case ActivityInfo.RESUME_ACTIVITY:
                AgentImpl.logger.info("RESUME_ACTIVITY");
                String resumedName = (String) msg.obj;
                try {
                    // Blocks this looper until InitThread ends; later messages queue behind it.
                    owner.initThread.join();
                    LifecycleManager.getInstance().onActivityResume();
                    owner.activityInfo.welvilioOnResume(resumedName);
                } catch (Exception e1) {
                    AgentImpl.logger.error("BRSDK-AAI", e1);
                }
                break;

            case ActivityInfo.STOP_ACTIVITY:
                try {
                    owner.initThread.join();
                    LifecycleManager.getInstance().onActivityStop();
                } catch (Exception e1) {
                    AgentImpl.logger.error("BRSDK-AAI", e1);
                }
                break;

            case ActivityInfo.START_ACTIVITY:
                Intent startIntent = (Intent) msg.obj;
                try {
                    owner.initThread.join();
                    owner.activityInfo.welvilioStartActivity(startIntent);
                } catch (Exception e1) {
                    AgentImpl.logger.error("BRSDK-AAI", e1);
                }
                break;

            // Closes the first still-open entry with this thread name. With two entries named
            // pool-1, the first already ended and the second at 0, only the second gets the end
            // time; no match leaves the list unchanged.
            case ActivityInfo.THREAD_END:
                Bundle data = msg.getData();
                String name = data.getString("name");
                long endTime = data.getLong("time");
                // Reads the shared list without joining InitThread, so thread ends do not wait for
                // setup.
                ArrayList list = ThreadInfoManager.getThreadInfos();
                for (int i = 0; i < list.size(); i++) {
                    PBSDKData.ThreadInfo.Builder builder = (PBSDKData.ThreadInfo.Builder) list.get(i);
                    if (builder.getName().equals(name) && builder.getEndTimeUs() == 0L) {
                        builder.setEndTimeUs(endTime);
                        break;
                    }
                }
                break;

            case ActivityInfo.PAUSE_ACTIVITY:
                AgentImpl.logger.info("PAUSE_ACTIVITY");
                Bundle bundle = msg.getData();
                String nameRe = bundle.getString("name");
                long timeRe = bundle.getLong("time");
                try {
                    owner.initThread.join();
                    owner.activityInfo.welvilioOnPause(nameRe, timeRe);
                } catch (Exception e1) {
                    AgentImpl.logger.error("BRSDK-AAI", e1);
                    // Returning here ends handling just as the break would.
                    return;
                }
                break;

        }
    }
}
