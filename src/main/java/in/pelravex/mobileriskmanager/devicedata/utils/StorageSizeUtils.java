package in.pelravex.mobileriskmanager.devicedata.utils;

import android.os.Environment;
import android.os.StatFs;

import androidx.annotation.NonNull;

import in.pelravex.logger.Logger;
import in.pelravex.mobileriskmanager.Nullable;

import java.io.File;

/**
 * Storage sizes in bytes from StatFs. Every public getter returns -1 when the volume is unmounted,
 * its directory is missing or StatFs rejects the path, so callers must treat -1 as unknown.
 */
public final class StorageSizeUtils {

    private static final String TAG = "StorageSizeUtils";

    /**
     * Available blocks times block size, e.g. 250,000 blocks of 4,096 bytes gives 1,024,000,000.
     * Both factors are long, so the product does not wrap at the int limit.
     */
    private static long availableBytes(@NonNull StatFs statFs) {
        return availableBlocks(statFs) * blockSize(statFs);
    }

    /**
     * Returns null instead of throwing when StatFs rejects the path, and logs the message.
     */
    @Nullable
    private static StatFs createStatFs(@NonNull String path) {
        try {
            return new StatFs(path);
        } catch (IllegalArgumentException e) {
            logError(e.getMessage());
            return null;
        }
    }

    /**
     * Only the fully mounted state counts, so read-only or removed media makes the external
     * getters return -1.
     */
    private static boolean isExternalStorageMounted() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    public static long getExternalAvailableSize() {
        if (isExternalStorageMounted()) {
            File externalStorage = Environment.getExternalStorageDirectory();
            if (externalStorage.exists()) {
                StatFs statFs = createStatFs(externalStorage.getAbsolutePath());
                if (statFs != null) return availableBytes(statFs);
            }
        }
        return -1;
    }

    private static long totalBytes(@NonNull StatFs statFs) {
        return statFs.getBlockCountLong() * blockSize(statFs);
    }

    private static void logError(String message) {
        Logger.getLogger(TAG).error("StatF Exception", message);
    }

    public static long getInternalAvailableSize() {
        File dataDirectory = Environment.getDataDirectory();
        if (dataDirectory.exists()) {
            StatFs statFs = createStatFs(dataDirectory.getAbsolutePath());
            if (statFs != null) return availableBytes(statFs);
        }
        return -1;
    }

    private static long availableBlocks(@NonNull StatFs statFs) {
        return statFs.getAvailableBlocksLong();
    }

    public static long getExternalTotalSize() {
        if (isExternalStorageMounted()) {
            File externalStorage = Environment.getExternalStorageDirectory();
            if (externalStorage.exists()) {
                // The StatFs failure is caught right here, so unlike the other getters a rejected
                // path is not logged.
                try {
                    return totalBytes(new StatFs(externalStorage.getAbsolutePath()));
                } catch (IllegalArgumentException ignored) {
                }
            }
        }
        return -1;
    }

    private static long blockSize(@NonNull StatFs statFs) {
        return statFs.getBlockSizeLong();
    }

    public static long getInternalTotalSize() {
        File dataDirectory = Environment.getDataDirectory();
        if (dataDirectory.exists()) {
            StatFs statFs = createStatFs(dataDirectory.getAbsolutePath());
            if (statFs != null) return totalBytes(statFs);
        }
        return -1;
    }
}
