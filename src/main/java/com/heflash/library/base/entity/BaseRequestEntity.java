package com.heflash.library.base.entity;

/** The envelope of the maker's server answers: {"status": 1, "msg": "...", "data": {...}}. status 1 is success. */
public class BaseRequestEntity<T> {
    private int status;
    private String msg;
    private T data;

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
