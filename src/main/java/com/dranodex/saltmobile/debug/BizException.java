package com.dranodex.saltmobile.debug;

/**
 * 업무 예외 - carries the message shown to the user.
 */
public class BizException extends Exception {
    private String mErrMsg;

    public BizException(String errMsg) {
        super(errMsg);
        this.mErrMsg = errMsg;
    }

    public String getErrMsg() {
        return mErrMsg;
    }
}
