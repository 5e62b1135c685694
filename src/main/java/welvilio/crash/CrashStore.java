/*
 * Appends crashes to a file in the app's private files directory as length-delimited protobuf
 * records, and reads them all back at once. save adds one record and then drops the crash from
 * CrashCollector's pending list, so the next collect does not carry it twice. takeSaved parses
 * records until the end of the stream and deletes the file. Both lock the instance while they
 * touch the file.
 */
package welvilio.crash;

import android.content.Context;

import welvilio.crashlog.CrashCollector;
import welvilio.crashlog.CrashInfo;
import welvilio.logging.Logger;
import welvilio.logging.LoggerFactory;

import com.welvilio.sdk.proto.PBSDKData;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Crashes that could not be reported, kept in the app's files until the next upload takes them.
 */
public final class CrashStore {
    private static final Logger logger = LoggerFactory.getLogger();
    private final File file;

    public CrashStore(Context context) {
        // The path is the same for every store of the app, so a store built in a later run reads
        // what earlier runs saved.
        file = new File(context.getFilesDir(), "welvilio_crashes");
    }

    public boolean save(CrashInfo crashInfo) {
        try {
            synchronized (this) {
                // Append mode keeps earlier records. writeDelimitedTo prefixes each record with
                // its length, which parseDelimitedFrom needs to find the boundaries.
                OutputStream out = new FileOutputStream(file, true);
                try {
                    crashInfo.getCrash().writeDelimitedTo(out);
                } finally {
                    out.close();
                }
            }
            // kept on file now, so no longer pending in memory
            CrashCollector.remove(crashInfo);
            return true;
        } catch (IOException e) {
            logger.error("save crash failed", e);
            return false;
        }
    }

    /**
     * The saved crashes; the file is emptied.
     */
    public synchronized ArrayList<PBSDKData.CrashLog.Crash> takeSaved() {
        ArrayList<PBSDKData.CrashLog.Crash> list = new ArrayList<PBSDKData.CrashLog.Crash>();
        if (!file.exists()) {
            return list;
        }
        try {
            InputStream in = new FileInputStream(file);
            try {
                PBSDKData.CrashLog.Crash crash;
                // parseDelimitedFrom returns null at a clean end of stream, which ends the loop.
                while ((crash = PBSDKData.CrashLog.Crash.parseDelimitedFrom(in)) != null) {
                    list.add(crash);
                }
            } finally {
                in.close();
            }
        } catch (IOException e) {
            logger.error("load saved crashes failed", e);
        }
        // The file is deleted even after a read error. The records parsed before the failure are
        // returned, and the rest are gone.
        file.delete();
        return list;
    }
}
