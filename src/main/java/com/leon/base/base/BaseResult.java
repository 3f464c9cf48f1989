package com.leon.base.base;

/**
 * Common part of the backend's answers, filled by Gson.
 */
public class BaseResult {
    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
