package com.dranodex.saltmobile.util;

import android.os.Environment;

/**
 * 외장 메모리
 */
public class SdCard {

    /**
     * True when external storage is mounted read-write.
     */
    public static boolean exist() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
