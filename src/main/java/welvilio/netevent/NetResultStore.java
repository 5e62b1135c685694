package welvilio.netevent;

import welvilio.record.NetResultRecord;

import com.welvilio.sdk.proto.PBSDKData;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Hands the finished network records of the live event handler to an upload.
 */
public final class NetResultStore {
    private static final NetResultStore instance = new NetResultStore();
    private volatile NetEventHandler handler;

    public static NetResultStore getInstance() {
        return instance;
    }

    /**
     * The handler the net hook feeds; null when no hook is installed.
     */
    public void setHandler(NetEventHandler eventHandler) {
        handler = eventHandler;
    }

    /**
     * The results of closed records (connect or DNS result, then requests and responses); those
     * records are taken out of the handler.
     */
    public ArrayList<PBSDKData.NetResult.Builder> getNetResults() {
        ArrayList<PBSDKData.NetResult.Builder> results = new ArrayList<PBSDKData.NetResult.Builder>();
        NetEventHandler eventHandler = handler;
        if (eventHandler == null) {
            return results;
        }
        eventHandler.resultLock.lock();
        try {
            synchronized (eventHandler.resultList) {
                Iterator iterator = eventHandler.resultList.iterator();
                while (iterator.hasNext()) {
                    NetResultRecord record = (NetResultRecord) iterator.next();
                    if (record.isClosed()) {
                        results.add(record.getConnectBuilder());
                        results.addAll(record.getRequests());
                        results.addAll(record.getResponses());
                        iterator.remove();
                    }
                }
            }
        } finally {
            eventHandler.resultLock.unlock();
        }
        return results;
    }
}
