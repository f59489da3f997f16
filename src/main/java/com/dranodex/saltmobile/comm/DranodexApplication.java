package com.dranodex.saltmobile.comm;

import android.app.Application;

import com.dranodex.saltmobile.conf.biz.BizConf;

import java.util.HashMap;
import java.util.Map;

/**
 * Application class. MemoryPreferenceDelegator extends it and creates its own instance, so the
 * memory map is static and shared by every instance.
 */
public class DranodexApplication extends Application {

    private static final Map<String, Object> sMemoryPrefMap = new HashMap<String, Object>();

    public Map<String, Object> getMemoryPrefMap() {
        return sMemoryPrefMap;
    }

    /**
     * 거래 시간 갱신 - restarts the idle countdown.
     */
    public static void setTrTime() {
        BizConf.LAST_TRAN_TIME = BizConf.AUTO_LOGOUT_TIME;
    }

    /**
     * True once the idle countdown has run out.
     */
    public static boolean isTimever() {
        return BizConf.LAST_TRAN_TIME <= 0;
    }
}
