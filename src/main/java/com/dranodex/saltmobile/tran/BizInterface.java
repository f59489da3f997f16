package com.dranodex.saltmobile.tran;

/**
 * 서버 트랜젝션 호출 화면 공통 인터페이스
 * <p>
 * ComTran finds msgTrRecv, msgTrError and msgTrNotFound by reflection with getMethod, so they
 * must stay public and take (String, Object).
 */
public interface BizInterface {

    /**
     * Builds and sends the request for trCode.
     */
    Boolean msgTrSend(String trCode);

    /**
     * Success; data is a JSONObject or, for an OBJ array, a JSONArray.
     */
    void msgTrRecv(String trCode, Object data);

    /**
     * Business error passed on without the common alert.
     */
    void msgTrError(String trCode, Object data) throws Exception;

    /**
     * Error already shown through the common alert.
     */
    void msgTrNotFound(String trCode, Object data);
}
