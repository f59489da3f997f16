package com.dranodex.saltmobile.tran;

import java.lang.reflect.Method;

/**
 * The method and its target that WrapperAsyncCaller runs in the background.
 */
public class WrapperAsyncParam {
    public Method mMethod;
    public Object mTarget;

    public WrapperAsyncParam(Method method, Object target) {
        this.mMethod = method;
        this.mTarget = target;
    }
}
