/*
 * Both fields are plain mutable statics, written from outside. syncLogs hands LoggerData whatever
 * appContext holds at that moment, so it needs to be set first.
 */
package in.pelravex.mobileriskmanager;

import android.content.Context;

import in.pelravex.mobileriskmanager.logs.LoggerData;

/**
 * The risk manager's process-wide state: the application context and the extra delay of the
 * periodic sync.
 */
public final class PelraVex {
    public static Context appContext;
    public static long syncDelaySeconds = 0L;

    private PelraVex() {
    }

    /** Uploads the stored logs off the calling thread. */
    public static void syncLogs() {
        BackgroundExecutor.execute(new LoggerData(appContext));
    }
}
