/*
 * Keeps the signed-in user's session as string key/value pairs in the map returned by
 * getMemoryPrefMap. Each key has a typed setter/getter pair that wraps the generic put and get.
 * The two session loaders take a login response JSON, set the login and business flags, and spread
 * its fields across those keys, which later code reads back through the getters. Absent keys read
 * as the empty string, so callers test for "" rather than null. A lazily created singleton serves
 * callers, and two JSON snapshots plus a test menu list live in static fields outside the map.
 */
package com.dranodex.saltmobile.app;

import android.content.Intent;

import com.dranodex.saltmobile.comm.DranodexApplication;
import com.dranodex.saltmobile.ui.join.UpdateUserSimple_11115_R2;
import com.dranodex.saltmobile.ui.join.UpdateUserSimple_11115_startup_R2;
import com.dranodex.saltmobile.util.ComUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * In-memory preference store backed by the application's memory map.
 */

public class MemoryPreferenceDelegator extends DranodexApplication {
    /**
     * Single shared instance handed out by getInstance; null until the first request and again
     * after clear().
     */
    private static MemoryPreferenceDelegator sInstance;

    /**
     * Creates the instance with a plain constructor on the first call and returns that same object
     * afterwards until clear() resets it.
     */
    public static MemoryPreferenceDelegator getInstance() {
        if (sInstance == null) {
            sInstance = new MemoryPreferenceDelegator();
        }

        return sInstance;
    }

    /**
     * Drops only the singleton reference; the map contents reached through getMemoryPrefMap and
     * the static JSON fields below are not touched here.
     */
    public static void clear() {
        sInstance = null;
    }

    /**
     * Static, so these values are shared by every instance and survive clear() and removeAll();
     * they are not stored in the key/value map.
     */
    public static JSONObject st_jObjClipShopInfo;
    public static JSONObject jObjcBC;
    public static ArrayList<String> sArrTestMenuList;

    /**
     * True even when the stored value is "" or null, unlike testing get(key) against "".
     */
    public boolean contains(String key) {
        return getMemoryPrefMap().containsKey(key);
    }

    /**
     * Returns "" for an absent key instead of null, so the getters below need no containsKey
     * check; a key present with a null value returns null.
     */
    public String get(String key) {
        String value = "";

        if (getMemoryPrefMap().containsKey(key)) {
            value = (String) getMemoryPrefMap().get(key);
        }

        return value;
    }

    /**
     * Overwrites any earlier value for the key; the string setters below all go through here.
     */
    public void put(String key, String value) {
        getMemoryPrefMap().put(key, value);

    }

    public void remove(String key) {
        getMemoryPrefMap().remove(key);
    }

    /**
     * Empties the whole map, so afterwards every string getter here returns "", getIsLogin
     * included.
     */
    public void removeAll() {
        getMemoryPrefMap().clear();
    }

    public void setIsLogin(String value) {
        put("isLogin", value);
    }

    public String getIsLogin() {
        return get("isLogin");
    }

    public void setIsLogout(String value) {
        put("isLogout", value);
    }

    public String getIsLogout() {
        return get("isLogout");
    }

    public void setMenuListInfo(String value) {
        put("menuListInfo", value);
    }

    public String getMenuListInfo() {
        return get("menuListInfo");
    }

    public void setSaltUserInfo(String value) {
        put("saltUserInfo", value);
    }

    public String getSaltUserInfo() {
        return get("saltUserInfo");
    }

    /**
     * Loads a regular (non-business) login response and expects a USER_INFO object inside jObj. If
     * USER_INFO is missing or not an object, the get or the cast throws before any key is written,
     * and the exception is only logged. A failure later in the block leaves the keys already
     * written in place.
     */
    public void setSaltUserSession(JSONObject jObj) {
        JSONObject jObj_user_info = null;

        try {

            jObj_user_info = (JSONObject) jObj.get("USER_INFO");
            // The flags are set first: isLogin becomes "Y", isSBiz becomes "N", and isLogout is
            // reset to "" so a previous logout mark does not linger.
            setIsLogin("Y");
            setSBizYn("N");
            setSaltUserInfo(jObj_user_info.toString());
            // The whole response is kept as a string under loginInfo, while the USER_INFO part
            // alone goes under saltUserInfo.
            setLoginInfo(jObj.toString());
            setIsLogout("");
            setKtMusicYn(ComUtil.getJsonStrValue(jObj, "KT_MUSIC_YN"));
            setSedaYn(ComUtil.getJsonStrValue(jObj, "SEDA_YN"));

            /* 사용자 정보 */
            setUserId(ComUtil.getJsonStrValue(jObj_user_info, "USER_ID"));
            setHpNo(ComUtil.getJsonStrValue(jObj_user_info, "ID_MOBILE"));
            setPhoneNo(ComUtil.getJsonStrValue(jObj_user_info, "ID_PHONE"));
            setUserType(ComUtil.getJsonStrValue(jObj_user_info, "USER_TYPE"));
            setUserNm(ComUtil.getJsonStrValue(jObj_user_info, "USER_NAME"));
            setCompNo(ComUtil.getJsonStrValue(jObj_user_info, "COMPNO"));
            setCompIdx(ComUtil.getJsonStrValue(jObj_user_info, "COMPIDX"));
            setLoCode(ComUtil.getJsonStrValue(jObj_user_info, "LO_CODE"));
            setIdDesc(ComUtil.getJsonStrValue(jObj_user_info, "ID_DESC"));
            setIDEmail(ComUtil.getJsonStrValue(jObj_user_info, "ID_EMAIL"));
            setPushYn(ComUtil.getJsonStrValue(jObj_user_info, "PUSH_YN"));
            setSmsYn(ComUtil.getJsonStrValue(jObj_user_info, "SMS_YN"));
            setEmailYn(ComUtil.getJsonStrValue(jObj_user_info, "EMAIL_YN"));
            setRpreNam(ComUtil.getJsonStrValue(jObj_user_info, "RPRENAM"));
            setRpresphNo(ComUtil.getJsonStrValue(jObj_user_info, "RPRESPHNO"));
            setIDAddr1(ComUtil.getJsonStrValue(jObj_user_info, "ID_ADDR1"));
            setIDAddr2(ComUtil.getJsonStrValue(jObj_user_info, "ID_ADDR2"));
            setIDZipc(ComUtil.getJsonStrValue(jObj_user_info, "ID_ZIPC"));
            setFileYn(ComUtil.getJsonStrValue(jObj_user_info, "FILE_YN"));
            setTempUserYn(ComUtil.getJsonStrValue(jObj_user_info, "TEMP_USER_YN"));
            setTransPath(ComUtil.getJsonStrValue(jObj_user_info, "TRANS_PATH"));
            setSmtYn(ComUtil.getJsonStrValue(jObj_user_info, "SMT_YN"));

            // A top-level PUSH_YN, when present, is also written through PreferenceDelegator. This
            // is separate from the pushYn key filled from USER_INFO above.
            if(jObj.has("PUSH_YN")){
                PreferenceDelegator.getInstance(MemoryPreferenceDelegator.this).put("PUSH_YN", jObj.getString("PUSH_YN"));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    public void setSBizUserInfo(String value) {
        put("sBizUserInfo", value);
    }

    public String getSBizUserInfo() {
        return get("sBizUserInfo");
    }

    /**
     * Business-user counterpart of setSaltUserSession. It reads the USER object, sets isSBiz to
     * "Y", and fills userId, userType, mannum, compNo and loCode. If USER is missing or not an
     * object, nothing is written and the exception is only logged. Keys that only the regular
     * loader writes, such as hpNo or saltUserInfo, are not cleared here and keep any earlier
     * value.
     */
    public void setSBizUserSession(JSONObject jObj) {
        JSONObject jObj_user = null;

        try {

            jObj_user = (JSONObject) jObj.get("USER");
            setIsLogin("Y");
            setSBizYn("Y");
            setLoginInfo(jObj.toString());
            setSBizUserInfo(jObj_user.toString());

            // Each absent field is stored as "" so that a value from a previous session cannot
            // carry over; for example, a USER without comp_no makes getCompNo return "".
            if (jObj_user.has("user_id")) {
                setUserId(jObj_user.getString("user_id"));
            } else {
                setUserId("");
            }

            if (jObj_user.has("user_type")) {
                setUserType(jObj_user.getString("user_type"));
            } else {
                setUserType("");
            }

            if (jObj_user.has("mannum")) {
                setManNum(jObj_user.getString("mannum"));
            } else {
                setManNum("");
            }

            if (jObj_user.has("comp_no")) {
                setCompNo(jObj_user.getString("comp_no"));
            } else {
                setCompNo("");
            }

            if (jObj_user.has("lo_code")) {
                setLoCode(jObj_user.getString("lo_code"));
            } else {
                setLoCode("");
            }

            setIsLogout("");

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    public void setSBizYn(String value) {
        put("isSBiz", value);
    }

    public String getSBizYn() {
        return get("isSBiz");
    }

    /**
     * Filled from SMT_YN in setSaltUserSession.
     */
    public void setSmtYn(String value){ put("isSmt", value);}

    public String getSmtYn(){ return get("isSmt");}

    public void setFreePayState(String value) {
        put("FreePayState", value);
    }

    public String getFreePayState() {
        return get("FreePayState");
    }

    public void setUserId(String value) {
        put("userId", value);
    }

    /**
     * Reads the userId key that both session loaders write.
     */
    public String getUserId_2() {
        return get("userId");
    }

    public void setUserNm(String value) {
        put("userNm", value);
    }

    public String getUserNm() {
        return get("userNm");
    }

    public void setHpNo(String value) {
        put("hpNo", value);
    }

    public String getHpNo() {
        String hpNo = get("hpNo");
        return hpNo;
    }

    public void setPhoneNo(String value) {
        put("phoneNo", value);
    }

    public String getPhoneNo() {
        return get("phoneNo");
    }


    public void setRpreNam(String value) {
        put("rPreNam", value);
    }

    public String getRpreNam() {
        return get("rPreNam");
    }

    public void setRpresphNo(String value) {
        put("rPresphNo", value);
    }

    public String getRpresphNo() {
        return get("rPresphNo");
    }

    public void setIDAddr1(String value) {
        put("idAddr1", value);
    }

    public String getIDAddr1() {
        return get("idAddr1");
    }

    public void setIDAddr2(String value) {
        put("idAddr2", value);
    }

    public String getIDAddr2() {
        return get("idAddr2");
    }

    public void setIDZipc(String value) {
        put("idZipc", value);
    }

    public String getIDZipc() {
        return get("idZipc");
    }


    public void setIDEmail(String value) {
        put("idEmail", value);
    }

    public String getIDEmail() {
        return get("idEmail");
    }


    public void setCompNo(String value) {
        put("compNo", value);
    }

    public String getCompNo() {
        return get("compNo");
    }

    /**
     * Returns the stored company number when one exists. When compNo reads as "", it instead
     * launches the startup update screen and returns "", so a caller receiving "" has no number to
     * use. The launch adds FLAG_ACTIVITY_NEW_TASK because it starts from this application object
     * rather than from an Activity.
     */
    public String checkCompNo() {

        String _retCompNo = "";
        if (getCompNo().length() == 0) {
            // No company number yet: send the user to the update screen
            if (getCompNo().length() == 0) {
                startActivity(new Intent(this, UpdateUserSimple_11115_startup_R2.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            } else {
                startActivity(new Intent(this, UpdateUserSimple_11115_R2.class));
            }
        } else {
            _retCompNo = get("compNo");
        }
        return _retCompNo;
    }


    public void setCompIdx(String value) {
        put("compIdx", value);
    }

    public String getCompIdx() {
        return get("compIdx");
    }

    public void setPrevData(String value) {
        put("prevData", value);
    }

    public String getPrevData() {
        return get("prevData");
    }

    public void setReAuth(String value) {
        put("reAuth", value);
    }

    public String getReAuth() {
        return get("reAuth");
    }

    public void setLoCode(String value) {
        put("loCode", value);
    }

    public String getLoCode() {
        return get("loCode");
    }

    public void setIdDesc(String value) {
        put("idDesc", value);
    }

    public String getIdDesc() {
        return get("idDesc");
    }

    public void setSedaYn(String value) {
        put("sedaYn", value);
    }

    public String getSedaYn() {
        return get("sedaYn");
    }


    public void setTransPath(String value) {
        put("transPath", value);
    }

    public String getTransPath() {
        return get("transPath");
    }

    /**
     * True only when the stored transPath is exactly "HG"; an absent key reads as "" and gives
     * false.
     */
    public boolean isTransPath() {
        return getTransPath().equals("HG");
    }

    public void setPushYn(String value) {
        put("pushYn", value);
    }

    public String getPushYn() {
        return get("pushYn");
    }

    public void setSmsYn(String value) {
        put("smsYn", value);
    }

    public String getSmsYn() {
        return get("smsYn");
    }

    public void setEmailYn(String value) {
        put("emailYn", value);
    }

    public String getEmailYn() {
        return get("emailYn");
    }

    public void setPwd(String value) {
        put("pwd", value);
    }

    public String getPwd() {
        return get("pwd");
    }


    public void setUserType(String value) {
        put("userType", value);
    }

    public String getUserType() {
        return get("userType");
    }


    public void setManNum(String value) {
        put("mannum", value);
    }

    public String getManNum() {
        return get("mannum");
    }


    public void setLoginInfo(String value) {
        put("loginInfo", value);
    }

    public String getLoginInfo() {
        return get("loginInfo");
    }

    public void setJoinTempNm(String value) {
        put("joinTempNm", value);
    }

    public String getJoinTempNm() {
        return get("joinTempNm");
    }

    public void setJoinTempHpNo(String value) {
        put("joinTempHpNo", value);
    }

    public String getJoinTempHpNo() {
        return get("joinTempHpNo");
    }

    public void setReAuthComplete(String value) {
        put("reAuthComplete", value);
    }

    public String getReAuthComplete() {
        return get("reAuthComplete");
    }


    public void setTempUserYn(String value) {
        put("tempUserYn", value);
    }

    public String getTempUserYn() {
        return get("tempUserYn");
    }


    public void setFileYn(String value) {
        put("fileYn", value);
    }

    public String getFileYn() {
        return get("fileYn");
    }

    public void setShowAutoIdYn(String value) {put("showAutoIdYn", value);}

    public String getShowAutoIdYn() {
        return get("showAutoIdYn");
    }

    public void setShowAutoPwYn(String value) {put("showAutoPwYn", value);}

    public String getShowAutoPwYn() {
        return get("showAutoPwYn");
    }

    public void setKtMusicYn(String value) {
        put("ktMusicYn", value);
    }

    public String getKtMusicYn() {
        return get("ktMusicYn");
    }

    /**
     * Stores a copy made by serialising and reparsing jObj, so later edits to the caller's object
     * do not change the stored one. A parse failure is logged and leaves the previous value in
     * place.
     */
    public void setJObjClipShopInfo(JSONObject jObj) {
        try {
            st_jObjClipShopInfo = new JSONObject(jObj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the stored object itself rather than a copy, and null until the setter has succeeded
     * once.
     */
    public JSONObject getJObjClipShopInfo() {
        return st_jObjClipShopInfo;
    }

    public JSONObject getjObjcBC() {
        return jObjcBC;
    }

    /**
     * Uses the same copy-by-reparse as setJObjClipShopInfo, storing into the static jObjcBC.
     */
    public void setjObjcBC(JSONObject jObj) {

        try {
            jObjcBC = new JSONObject(jObj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void setCatList(String str) {
        put("catList", str);
    }

    /**
     * Parses the catList string on every call. Returns null when the value is null, "", an empty
     * array such as "[]", or not valid JSON (the exception is logged). Otherwise it returns a
     * freshly parsed JSONArray; for example, "[\"a\",\"b\"]" gives a two-element array. A
     * non-empty value is parsed twice, once for the length test and once for the result.
     */
    public JSONArray getCatList() {
        if (get("catList") == null) {
            return null;
        } else {
            try {
                if (get("catList").equals("")) {
                    return null;
                } else if (new JSONArray(get("catList")).length() == 0) {
                    return null;
                } else
                    return new JSONArray(get("catList"));
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        return null;
    }

}
