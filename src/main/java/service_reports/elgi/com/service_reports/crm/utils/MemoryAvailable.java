package service_reports.elgi.com.service_reports.crm.utils;

import android.os.Environment;
import android.os.StatFs;

/**
 * Reads which storage the app can use and how much of it is free.
 */
public class MemoryAvailable {

    /**
     * "external" when external storage is mounted, "internal" otherwise.
     */
    public String getStorageType() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) ? "external" : "internal";
    }

    /**
     * True when at least the given number of megabytes is free on external storage, or on the
     * internal data partition when isExternal is false.
     */
    public static boolean isMemorySizeAvailableAndroid(long megabytes, boolean isExternal) {
        String path = (isExternal ? Environment.getExternalStorageDirectory() : Environment.getDataDirectory()).getPath();
        StatFs stat = new StatFs(path);
        return stat.getAvailableBytes() >= megabytes * 1024 * 1024;
    }
}
