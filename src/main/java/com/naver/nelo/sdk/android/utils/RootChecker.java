/*
 * Reports whether an su binary exists, first in a fixed list of directories, then in each entry of
 * the PATH environment variable. It returns true at the first match, and false when nothing is
 * found or any error escapes the scan.
 */
package com.naver.nelo.sdk.android.utils;

import java.io.File;
import java.util.Arrays;
import java.util.List;

public class RootChecker {

    /**
     * Each entry ends with a slash, so appending su gives a full path such as /sbin/su.
     */
    private final static String[] rootPaths =
            new String[]{
                    "/sbin/",
                    "/system/bin/",
                    "/system/xbin/",
                    "/data/local/xbin/",
                    "/data/local/bin/",
                    "/system/sd/xbin/",
                    "/system/bin/failsafe/",
                    "/data/local/",};

    private final static String suCommand = "su";

    private List<String> getPathList() throws Exception {
        // If PATH is unset, getenv returns null and split throws; isRooted catches that and
        // returns false.
        return Arrays.asList(System.getenv("PATH").split(":"));
    }

    private boolean fileExists(String filename) {
        try {
            File file = new File(filename);
            return file.exists();
        } catch (Throwable e) {
            LogTag.getInstance().logError("RootChecker, An error occured while checking " + filename, e);
        }
        return false;
    }

    public boolean isRooted() {

        try {
            for (String path : rootPaths) {
                if (fileExists(path + suCommand)) {
                    LogTag.getInstance().logMessage(path + suCommand + " was found!");
                    return true;
                }
            }

            List<String> pathList = getPathList();
            if (pathList != null) {
                for (String path : pathList) {
                    // PATH entries carry no trailing slash, so /su is appended.
                    if (fileExists(path + "/su")) {
                        LogTag.getInstance().logMessage(path + "/su was found!");
                        return true;
                    }
                }
            }
        } catch (Throwable e) {
            LogTag.getInstance().logError("RootChecker,su find error occur : ", e);
        }
        return false;
    }
}
