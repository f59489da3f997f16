// Stand-in for the RootTools library (com.stericson.roottools), which no registry serves here.
// Intro only calls isRootAvailable(): it looks for an su binary in the places Android builds and
// rooting tools put it. The host's PATH is not consulted.
package com.stericson.roottools;

import java.io.File;

public final class RootTools {

    private static final String[] SU_DIRS = {
            "/system/bin/", "/system/xbin/", "/sbin/", "/system/sd/xbin/",
            "/system/bin/failsafe/", "/data/local/xbin/", "/data/local/bin/", "/data/local/"
    };

    private RootTools() {
    }

    /** True when an su file exists in one of Android's usual binary directories. */
    public static boolean isRootAvailable() {
        for (String dir : SU_DIRS) {
            try {
                if (new File(dir + "su").exists()) {
                    return true;
                }
            } catch (SecurityException e) {
                // an unreadable directory counts as no su there
            }
        }
        return false;
    }
}
